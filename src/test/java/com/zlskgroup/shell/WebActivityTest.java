/*
 * Tests WebActivity through the shadows of its WebView and activity: the first page load and its
 * settings, the startup permission request and its denial, the progress bar, back navigation and
 * the file chooser. The file chooser tests drive the picker library's camera and gallery paths
 * through its shared SelectorProviders config. The image compression engine is run on a generated
 * photo. Toasts and page callbacks are read through the ShellTest helpers.
 */
package com.zlskgroup.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.dev.basemvvm.ui.web.WebActivity;
import com.luck.picture.lib.PictureOnlyCameraFragment;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

public class WebActivityTest extends ShellTest {

    @Test
    public void startLoadsThePageRegistersTheBridgeAndAsksForPermissions() {
        // The page address is a fixed host rather than shell.host, with version 1.0.0 and a
        // numeric randomNo that changes on each load, hence the \d+.
        assertTrue(shadowOf(webView).getLastLoadedUrl()
                .matches("https://h5\\.example:8036/show/#/h5/\\?version=1\\.0\\.0&randomNo=\\d+"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The order of the five permissions is compared as well as the set.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void permissionsDeniedForGoodToast() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Each requested permission is denied, and the request's own code is passed back.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // The toast tells the user the permissions were refused and should be granted by hand.
        assertEquals("申请权限被拒绝，请手动授予权限", latestToast());
    }

    @Test
    public void progressBarFollowsThePageAndFadesAtHundred() {
        ProgressBar bar = activity.findViewById(R.id.pb_currency_web);
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        client.onProgressChanged(webView, 40);
        assertEquals(40, bar.getProgress());
        // After two seconds at 40 percent the bar is still fully opaque, because it only fades
        // once progress reaches 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, bar.getAlpha(), 0f);
        client.onProgressChanged(webView, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, bar.getAlpha(), 0f);
    }

    @Test
    public void backGoesBackInHistoryElseToastsThenClosesOnSecondPress() {
        // With history available, back calls goBack once and must not show the exit toast.
        shadowOf(webView).setCanGoBack(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(webView).setCanGoBack(false);
        // No time passes between these two presses: the first only toasts "press again to exit",
        // and the second finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("再按一次退出程序", latestToast());
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChooserOpensCameraForImagesGalleryOtherwiseAndHandsBackTheFile() throws Exception {
        List<Uri[]> answers = new ArrayList<>();
        WebChromeClient client = shadowOf(webView).getWebChromeClient();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Multiple selection is declined with false and is left to the WebView. A single image is
        // accepted with true and opens the camera-only fragment.
        assertFalse(client.onShowFileChooser(webView, answers::add, chooser(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, "image/*")));
        assertTrue(client.onShowFileChooser(webView, answers::add, chooser(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(PictureOnlyCameraFragment.TAG) != null);
        assertTrue(SelectorProviders.getInstance().getSelectorConfig().isOnlyCamera);
        // Cancelling must still answer the WebView's callback, here with null, which becomes the
        // first entry in answers.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onCancel();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // A non-image type opens the gallery activity instead of the camera.
        client.onShowFileChooser(webView, answers::add, chooser(WebChromeClient.FileChooserParams.MODE_OPEN, "video/*"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The result passes on the compressed path, and the file must exist so that it can be
        // shared through the FileProvider URI checked below.
        File picked = new File(activity.getExternalCacheDir(), "CMP_1.jpg");
        assertTrue(picked.createNewFile());
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picked.getPath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(Arrays.asList(media)));
        // This is the second answer, the first being the cancelled one, and it holds a single
        // content URI.
        Uri uri = answers.get(1)[0];
        assertEquals("content", uri.getScheme());
        assertEquals("com.zlskgroup.shell.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/CMP_1.jpg"));
    }

    @Test
    public void pickedImageIsCompressedUnderItsNewName() throws Exception {
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        // Seeded random noise gives a repeatable image that JPEG cannot shrink much, so the
        // compressed file must come out smaller than this one.
        BufferedImage image = new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 1200; x++) {
            for (int y = 0; y < 1200; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(image, "jpg", photo);
        List<String> compressed = new ArrayList<>();
        // Compression finishes asynchronously, so the listener collects the new path and waitFor
        // polls until it arrives.
        new WebActivity.CompressEngine().onStartCompress(activity, new ArrayList<>(Arrays.asList(Uri.fromFile(photo))),
                (source, path) -> compressed.add(path));
        waitFor(() -> !compressed.isEmpty());
        assertTrue(new File(compressed.get(0)).getName().matches("CMP_.*\\.jpg"));
        assertTrue(new File(compressed.get(0)).length() < photo.length());
    }

    @Test
    public void geolocationPromptIsGranted() {
        List<Object> answer = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answer.addAll(Arrays.asList(origin, allow, retain));
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://h5.example:8036", callback);
        // The origin is granted and retain is false, so the grant is not remembered.
        assertEquals(Arrays.asList("https://h5.example:8036", true, false), answer.subList(0, 3));
    }

    /**
     * Only the mode and the single accept type vary; the other members give fixed null or false
     * values.
     */
    private static WebChromeClient.FileChooserParams chooser(int mode, String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return mode;
            }

            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public android.content.Intent createIntent() {
                return null;
            }
        };
    }
}

/*
 * Base for the Robolectric tests that need the running shell. A single NoticeServer is shared by
 * the whole JVM, and shell.host is pointed at it before each test class. Before each test the IM
 * singleton is reset to signed out. WebActivity is then launched with a launcher intent, and the
 * WebView and the bridge registered as "android" are taken from it. latestToast and waitFor let
 * tests read toasts and poll for work that finishes on other threads.
 */
package com.zlskgroup.shell;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dev.basemvvm.ui.web.TrtcWebBridge;
import com.dev.basemvvm.ui.web.WebActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import notice.NoticeServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Starts WebActivity as Android starts the launcher, with the notice-server stand-in on this machine and
 * shell.host pointing at it, and takes the bridge registered as android from the WebView.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTest {
    static NoticeServer server;
    WebActivity activity;
    WebView webView;
    TrtcWebBridge bridge;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new NoticeServer(0);
        }
        // Set again for each class because NetworkTest changes this property while it runs.
        System.setProperty("shell.host", server.address());
    }

    @Before
    public void startApp() {
        // The IM stand-in lives for the whole process, as the SDK does; each test starts signed out.
        ReflectionHelpers.setField(V2TIMManager.getInstance(), "sdkAppId", 0);
        ReflectionHelpers.setField(V2TIMManager.getInstance(), "loginUser", null);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zlskgroup.shell", WebActivity.class.getName());
        // setup() drives the activity through create, start and resume, so the page load and the
        // permission request have already happened when a test begins.
        activity = Robolectric.buildActivity(WebActivity.class, launcher).setup().get();
        // The layout holds the SDK's WebView wrapper, and getView() gives the
        // android.webkit.WebView that Robolectric shadows.
        webView = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.web_view)).getView();
        // This is null if nothing was registered under "android", and the cast fails if some other
        // object was.
        bridge = (TrtcWebBridge) shadowOf(webView).getJavascriptInterface("android");
        // Drops activities started during launch, so each test only sees the ones it caused.
        shadowOf(activity).clearNextStartedActivities();
    }

    static String latestToast() {
        // Runs the posted work first, so that a toast queued on the main thread is already shown.
        shadowOf(Looper.getMainLooper()).idle();
        View view = ShadowToast.getLatestToast().getView();
        // getLatestToast gives null when no toast was shown, which makes this line throw.
        return ((TextView) (view instanceof TextView ? view : view.findViewById(android.R.id.message))).getText().toString();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times, 20 ms apart, for about 10 seconds. On timeout it returns
        // quietly, so the caller's next assert is what fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling each round lets callbacks posted to the main thread run while the test thread
            // waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

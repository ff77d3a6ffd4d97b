/*
 * Robolectric tests that drive the app's helpers and screens and check what the shadowed system
 * services record. The tests use App.instance, App.appViewModel and the activity field inherited
 * from the test base. App's onCreate must therefore have run before any of them start. Some checks
 * post work to the main looper, and these tests idle it or rely on it having run before the
 * assertions.
 */
package com.zlskgroup.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.dev.basemvvm.app.App;
import com.dev.basemvvm.app.base.BaseFragment;
import com.dev.basemvvm.app.util.toast.ToastUtil;
import com.dev.basemvvm.databinding.FragmentBlank2Binding;
import com.dev.basemvvm.databinding.FragmentBlank3Binding;
import com.dev.basemvvm.databinding.FragmentBlank4Binding;
import com.dev.basemvvm.databinding.FragmentBlank5Binding;
import com.dev.basemvvm.databinding.FragmentDetailBinding;
import com.dev.basemvvm.databinding.FragmentMainBinding;
import com.dev.basemvvm.ui.fragment.BlankDetailFragment;
import com.dev.basemvvm.ui.fragment.BlankFragment2;
import com.dev.basemvvm.ui.fragment.BlankFragment3;
import com.dev.basemvvm.ui.fragment.BlankFragment4;
import com.dev.basemvvm.ui.fragment.BlankFragment5;
import com.dev.basemvvm.ui.web.WebActivity;
import com.dev.basemvvm.viewmodel.state.MainViewModel;
import com.tencent.qcloud.tuicore.SimpleNotificationUtil;
import com.tencent.qcloud.tuicore.util.ClipBoardUtil;
import com.tencent.qcloud.tuicore.util.VibrateHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class AppTest extends ShellTest {

    @Test
    public void notificationOnlyInTheBackgroundAndItsClickBringsTheAppBack() throws Exception {
        SimpleNotificationUtil util = SimpleNotificationUtil.getInstance();
        util.initNotification(App.instance);
        NotificationManager manager = App.instance.getSystemService(NotificationManager.class);
        util.createForegroundNotification(SimpleNotificationUtil.NORMAL_MSG);
        // While the app counts as in the foreground, no notification is posted, so the manager's
        // count stays at 0.
        assertEquals(0, shadowOf(manager).size());

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                App.instance.getPackageName(), Process.myPid(), null);
        // Listing this process as cached makes the app look backgrounded, so the next call takes
        // the posting path.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(App.instance.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        util.createForegroundNotification(SimpleNotificationUtil.VIDEO_AUDIO_MSG);
        Notification notification = shadowOf(manager).getNotification(util.getAudioVideoNotificationId());
        assertEquals("您收到一条音视频通话的来电", shadowOf(notification).getContentText());
        // The content PendingIntent has to be created immutable.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        // Firing the content intent and then idling the main looper runs whatever the click
        // triggers. The next activity started must be WebActivity.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebActivity.class.getName(), shadowOf(App.instance).getNextStartedActivity().getComponent().getClassName());
        util.cancelAudioVideoNotification();
        // Cancelling by the audio and video id leaves the manager empty again.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void ringAndVibrateFollowTheRingerModeAndStop() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        VibrateHelper helper = VibrateHelper.getInstance();
        // In silent mode no vibration starts, but the helper still records that an incoming-call
        // alert is active.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        helper.handleStartRingAndVibrate(activity);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(helper.isIncomingCallRingAndVibrate);

        // Vibrate mode starts the vibrator, and stopping clears both the vibration and the flag.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        helper.handleStartRingAndVibrate(activity);
        assertTrue(shadowOf(vibrator).isVibrating());
        helper.handleStopRingAndVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(helper.isIncomingCallRingAndVibrate);

        // The ringer is still in vibrate mode here, so no waiting ring starts; only normal mode
        // starts it.
        helper.startCallWaitingRing(activity);
        assertFalse(helper.isCallWaitingRing);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        helper.startCallWaitingRing(activity);
        assertTrue(helper.isCallWaitingRing);
        helper.stopCallWaitingRing();
        assertFalse(helper.isCallWaitingRing);
    }

    @Test
    public void emptyClipboardPastesNothing() {
        // An empty clipboard gives an empty string, not null.
        assertEquals("", ClipBoardUtil.paste(activity));
    }

    @Test
    public void appViewModelHoldsThePrimaryColour() {
        // The primary event must already hold this colour value as soon as the application has
        // started.
        assertEquals(Integer.valueOf(0xFF2196F3), App.appViewModel.getPrimaryEvent().getValue());
    }

    @Test
    public void toastUtilShowsTheMessageWithTheDefaultThemeLook() {
        // ToastUtil posts its work to the main looper, so the toast exists only after that queued
        // task has run.
        ToastUtil.show("已保存");
        assertEquals("已保存", latestToast());
        TextView view = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(0xBB000000, ((ColorDrawable) view.getBackground()).getColor());
        // Text size is compared in pixels: 18 sp converted with the view's own display metrics, to
        // within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, view.getResources().getDisplayMetrics()),
                view.getTextSize(), 0.01f);
        assertEquals(3, view.getMaxLines());
    }

    @Test
    public void fragmentsShowTheirLayoutsAndMainBindsPagerAndBottomBar() {
        // Pairs each fragment with the binding class that its layout must produce through the
        // mapper.
        Object[][] fragments = {{new BlankDetailFragment(), FragmentDetailBinding.class},
                {new BlankFragment2(), FragmentBlank2Binding.class}, {new BlankFragment3(), FragmentBlank3Binding.class},
                {new BlankFragment4(), FragmentBlank4Binding.class}, {new BlankFragment5(), FragmentBlank5Binding.class}};
        for (Object[] pair : fragments) {
            BaseFragment<?, ?> fragment = (BaseFragment<?, ?>) pair[0];
            // commitNow runs the fragment through onCreateView and onViewCreated before it
            // returns, so mDatabind and mViewModel are set by the next line.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            assertTrue(((Class<?>) pair[1]).isInstance(fragment.mDatabind));
            // The fragment's view must be the binding root itself, not a wrapper around it.
            assertSame(fragment.mDatabind.getRoot(), fragment.getView());
            // Each fragment must resolve to MainViewModel through the first type argument that
            // createViewModel reads.
            assertTrue(fragment.mViewModel instanceof MainViewModel);
        }
        // fragment_main is inflated directly, with no fragment, to check that its binding finds
        // both the pager and the bottom bar.
        FragmentMainBinding main = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.fragment_main, null, false);
        assertNotNull(main.mainViewpager);
        assertNotNull(main.mainBottom);
    }
}

/*
 * Tests the JavaScript bridge through calls the page would make on it. The tests cover caching the
 * user and initialising IM, joining or creating a meeting from an invitation copied to the
 * clipboard, failed sign-in, and video calls that first notify each number through the notice
 * server. Call screens are started from App.instance, so callScreen reads and removes them there,
 * one per call. The state set by loginSuccess carries into the later bridge calls within a test.
 */
package com.zlskgroup.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.dev.basemvvm.app.App;
import com.dev.basemvvm.common.UserCache;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivityNew;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.util.ClipBoardUtil;
import com.tencent.qcloud.tuicore.util.DataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WebBridgeTest extends ShellTest {

    @Test
    public void loginSuccessCachesTheUserAndInitialisesIm() {
        // Initialising sets the app context, but the user is not signed in until a meeting or call
        // needs it.
        bridge.loginSuccess(1400000001, "alice", "sig-a");
        assertEquals("alice", UserCache.getInstance().getUserId());
        assertEquals("sig-a", UserCache.getInstance().getUserSign());
        assertEquals(App.instance, TUILogin.getAppContext());
        assertFalse(TUILogin.isUserLogined());
    }

    @Test
    public void doMeetingJoinsTheInvitedRoomElseCreatesOne() {
        bridge.loginSuccess(1400000001, "alice", "sig-a");
        // The invitation gives the inviter, the meeting ID 987654, and a request to copy the whole
        // text and open the app to join.
        copy("张三邀请您参加会议，会议ID：987654;请完整复制该段文字，打开App加入");
        bridge.doMeeting(1400000001, "alice", "sig-a");
        assertTrue(TUILogin.isUserLogined());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent intent = callScreen();
        assertEquals("987654", intent.getStringExtra("room_id"));
        assertEquals(TUICalling.Role.CALLED, intent.getSerializableExtra("role"));
        assertEquals("987654", DataUtil.getInstance().getPcRoomId());
        assertEquals("1", DataUtil.getInstance().getIsFromPc());
        // After joining, the invitation is cleared from the clipboard so that it is not used
        // twice.
        assertFalse(ClipBoardUtil.paste(activity).contains("会议ID"));

        // Without an invitation a room is created, and its numeric ID is stored as the PC room ID.
        copy("其他文字");
        bridge.doMeeting(1400000001, "alice", "sig-a");
        String created = callScreen().getStringExtra("room_id");
        assertTrue(Integer.parseInt(created) > 0);
        assertEquals(created, DataUtil.getInstance().getPcRoomId());

        copy("会议ID：987654");
        bridge.doMeeting(1400000001, "alice", "sig-a");
        // Only checks that some positive numeric room ID is passed, whether it is joined or
        // created.
        assertTrue(Integer.parseInt(callScreen().getStringExtra("room_id")) > 0);
    }

    @Test
    public void doMeetingWithAFailedLoginToastsAndClosesTheDialog() {
        // Without loginSuccess the IM state stays reset from startApp, so sign-in fails with code
        // 1. The toast shows that code and the SDK's message, and the progress dialog is still
        // closed.
        bridge.doMeeting(1400000001, "alice", "sig-a");
        assertEquals("TRTC登录错误1:SDK not initialised", latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(App.instance).getNextStartedActivity());
    }

    @Test
    public void videoCallNotifiesEachNumberThenCallsThemAll() throws Exception {
        bridge.loginSuccess(1400000001, "alice", "sig-a");
        bridge.videoCall("13800000001,13800000002");
        // Notices go over the network off the main thread, so the test polls until the call screen
        // has been started.
        waitFor(() -> shadowOf(App.instance).peekNextStartedActivity() != null);
        assertEquals(1, server.notices("13800000001").size());
        // Each notice sent to the server carries the channel "jiangxi".
        assertEquals("jiangxi", server.notices("13800000002").get(0).get("Channel"));
        Intent intent = callScreen();
        assertEquals(TUICalling.Type.VIDEO, intent.getSerializableExtra("type"));
        assertArrayEquals(new String[]{"13800000001", "13800000002"}, intent.getStringArrayExtra("userIDs"));
        assertTrue(TUILogin.isUserLogined());
    }

    @Test
    public void videoCallWithARefusedNumberShowsTheMessageAndPlacesNoCall() throws Exception {
        bridge.loginSuccess(1400000001, "alice", "sig-a");
        // The empty first entry is refused by the notice server. Its message is toasted, and no
        // call is placed, although the second number is still notified.
        bridge.videoCall(",13800000003");
        waitFor(() -> server.notices("13800000003").size() == 1 && shadowOf(App.instance).getShownToasts().size() == 1);
        // Gives a late call screen time to start, so that the null check below would catch it.
        Thread.sleep(200);
        assertEquals("ReceiveUserId is missing", latestToast());
        assertNull(shadowOf(App.instance).getNextStartedActivity());
    }

    @Test
    public void testShowsItsToast() {
        bridge.test("rtmp://live", 3);
        // The toast shows the second argument after the test label.
        assertEquals("测试：3", latestToast());
    }

    private void copy(String text) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("invite", text));
    }

    private static Intent callScreen() {
        // Takes and removes the next activity started from the application context, so each call
        // to this helper checks the next one.
        Intent intent = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(TRTCVideoCallActivityNew.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}

/*
 * Exposes methods to page JavaScript through @JavascriptInterface that drive Tencent TUI login,
 * meetings and video calls. loginSuccess stores the app id, user id and signature in UserCache,
 * initialises TUILogin and binds the user to Alibaba Cloud push. The fallback login in videoCall
 * reads those cached values, so it relies on loginSuccess having run first. doMeeting shows a
 * shared loading dialog and logs in if needed. It then reads the clipboard to decide between
 * joining an existing room and creating a new group, and either way it opens the video call
 * screen.
 */
package com.dev.basemvvm.ui.web;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dev.basemvvm.app.App;
import com.dev.basemvvm.app.util.RxSchedulers;
import com.dev.basemvvm.app.util.toast.ToastUtil;
import com.dev.basemvvm.app.network.ErrorHandlingObserver;
import com.dev.basemvvm.app.network.NetworkClient;
import com.dev.basemvvm.common.UserCache;
import com.dev.basemvvm.loading.LoadingDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMLogListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.model.impl.TUICallingManager;
import com.tencent.liteav.trtccalling.model.impl.base.TRTCLogger;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivityNew;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.util.ClipBoardUtil;
import com.tencent.qcloud.tuicore.util.DataUtil;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

public class TrtcWebBridge {

    private final String tag = "JavaScriptinterface";
    Context context;
    /**
     * Created lazily by doMeeting and reused across calls. It is dismissed when the clipboard is
     * read and in both login error callbacks.
     */
    private LoadingDialog loadingDialog;

    public TrtcWebBridge(Context c) {
        context = c;
    }

    @JavascriptInterface
    public void doMeeting(int sdkAppId, String userId, String userSign) {
        if (loadingDialog == null && context != null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // A user who is already logged in skips straight to the clipboard check.
        if (TUILogin.isUserLogined()) {
            joinRoomFromClipboard();
        } else {
            TUILogin.login(userId, userSign, new V2TIMCallback() {
                @Override
                public void onError(int code, String msg) {
                    Log.d(tag, "code: " + code + " msg:" + msg);
                    ToastUtil.show("TRTC登录错误" +code+":"+ msg);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(tag, "TRTCLoginSuccess");
                    joinRoomFromClipboard();
                }
            });
        }
    }

    // Joins the room whose ID was copied from a meeting invitation, or creates a new room
    private void joinRoomFromClipboard() {
        // The dialog is dismissed before either branch, so the join path and the create path both
        // leave it hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        String text = ClipBoardUtil.paste(TUILogin.getAppContext());
        Log.e("meeting", text);
        // Both markers must be present. For example, in "...会议ID:1234;请完整复制该段文字" the extracted
        // room id is "1234". Any other text, including an empty clipboard, creates a new room.
        if (text.contains("会议ID") && text.contains(";请完整复制该段文字")) {
            // The offset 5 skips the four-character marker plus one separator character.
            String roomId = text.substring(text.indexOf("会议ID") + 5, text.indexOf(";请完整复制该段文字"));
            Log.e("meeting", roomId);
            joinRoom(roomId);
            // Cleared only after a join, so the next doMeeting does not reuse the same invitation
            // and creates a room instead.
            ClipBoardUtil.clear(TUILogin.getAppContext());
        } else {
            Log.e("meeting", "createRoom");
            createRoom();
        }
    }

    private void createRoom() {
        // nextInt(Integer.MAX_VALUE) yields 0 to MAX_VALUE-1, so adding 1 gives 1 to MAX_VALUE
        // without overflow and never produces room 0.
        int roomInt = new SecureRandom().nextInt(Integer.MAX_VALUE) + 1;
        String roomId = "" + roomInt;
        // The random id serves as both the group id and the group name of a "Public" group.
        V2TIMManager.getInstance().createGroup("Public", roomId, roomId,
                new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String groupId) {
                        // Sets the same DataUtil values and starts the same intent as joinRoom,
                        // this time with the newly created room id.
                        DataUtil.getInstance().setIsFromPc("1");
                        DataUtil.getInstance().setPcRoomId(roomId);
                        String[] arr = {};
                        Intent intent = new Intent(context, TRTCVideoCallActivityNew.class);
                        intent.putExtra("role", TUICalling.Role.CALLED);
                        intent.putExtra("userIDs", arr);
                        intent.putExtra("isFromGroup", false);
                        intent.putExtra("groupId", "");
                        intent.putExtra("room_id", roomId);
                        // This flag is required because the context passed in may not be an
                        // Activity, and starting an activity from a non-Activity context needs a
                        // new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.show("TRTC create room Fail:" + code + ":" + message);
                        TRTCLogger.e(tag, "create room onError, code:" + code + " msg:" + message);
                    }
                });
    }

    /**
     * This method is public but not exposed to JavaScript. It opens the call screen in the CALLED
     * role with an empty user list, no group, and the given room id.
     */
    public void joinRoom(String roomId) {
        DataUtil.getInstance().setIsFromPc("1");
        DataUtil.getInstance().setPcRoomId(roomId);
        String[] arr = {};
        Intent intent = new Intent(context, TRTCVideoCallActivityNew.class);
        intent.putExtra("role", TUICalling.Role.CALLED);
        intent.putExtra("userIDs", arr);
        intent.putExtra("isFromGroup", false);
        intent.putExtra("groupId", "");
        intent.putExtra("room_id", roomId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void AudioCall(String phone) {
    }

    @JavascriptInterface
    public void initTRTC(int sdkAppId, String userId, String userSign) {
    }

    @JavascriptInterface
    public void loginSuccess(int sdkAppId, String userId, String userSign) {

        // These values are cached so that videoCall can log in again later without the page
        // resending them.
        UserCache.getInstance().setSdkAppid(sdkAppId);
        UserCache.getInstance().setUserId(userId);
        UserCache.getInstance().setUserSign(userSign);

        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(3);
        // The listener discards every SDK log line.
        config.setLogListener(new V2TIMLogListener() {
            @Override
            public void onLog(int logLevel, String logContent) {
            }
        });

        // Initialises with App.instance rather than the bridge's context, so the SDK is bound to
        // the application.
        TUILogin.init(App.instance, sdkAppId, config, new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                ToastUtil.show("您已被踢下线，请重新登录");
            }

            @Override
            public void onUserSigExpired() {
                ToastUtil.show("您的用户签名信息已过期");
            }
        });

        // Binds the push account to the same userId as the call login. Success and failure are
        // only logged.
        PushServiceFactory.getCloudPushService().bindAccount(userId, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(tag, "阿里云推送绑定账号成功");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(tag, "阿里云推送绑定账号失败");
            }

        });
    }

    @JavascriptInterface
    public void videoCall(String phone) {
        // Each request counts its own answers, so overlapping requests do not share one counter.
        AtomicInteger successCount = new AtomicInteger();
        Log.d(tag, "phone: " + phone);
        String[] phones;
        // For example, "a,b" becomes two numbers. Spaces are kept, and trailing empty entries are
        // dropped by split, so "a,b," also becomes two.
        if (phone.contains(",")) {
            phones = phone.split(",");
        } else {
            phones = new String[]{phone};
        }

        for (String number : phones) {
            // Sends one queryMessageNotice request per number. The responses arrive asynchronously
            // and may come back in any order.
            NetworkClient.getInstance().queryMessageNotice(number)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(RxSchedulers.handleResponse())
                    .subscribe(new ErrorHandlingObserver<Boolean>() {

                        @Override
                        public void onNext(Boolean result) {
                            // Only onNext counts, so one failed check means the count never
                            // reaches the total and no call is placed.
                            // The call starts once every number has been checked
                            if (successCount.incrementAndGet() == phones.length) {
                                if (TUILogin.isUserLogined()) {
                                    // Calls every number at once. With three numbers, only the
                                    // third onNext to arrive places the call.
                                    TUICallingManager.sharedInstance().call(phones, TUICalling.Type.VIDEO);
                                } else {
                                    // Logs in again with the credentials that loginSuccess cached.
                                    TUILogin.login(UserCache.getInstance().getUserId(),
                                            UserCache.getInstance().getUserSign(), new V2TIMCallback() {
                                                @Override
                                                public void onError(int code, String msg) {
                                                    Log.d(tag, "code: " + code + " msg:" + msg);
                                                    // This only hides a dialog left open by doMeeting. A
                                                    // failed login here shows no toast and places no
                                                    // call.
                                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                                        loadingDialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    Log.d(tag, "TRTCLoginSuccess");
                                                    TUICallingManager.sharedInstance().call(phones, TUICalling.Type.VIDEO);

                                                }
                                            });
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Delegates to ErrorHandlingObserver and does not touch successCount.
                            super.onError(t);
                        }
                    });

        }
    }

    @JavascriptInterface
    public void test(String rtmp, int posi) {
        // Shows posi in a toast; rtmp is not read.
        ToastUtil.show("测试：" + posi);

    }
}

// Stand-in for TUICore's TUILogin: keeps the application context and signs in through the IM SDK stand-in.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;

public class TUILogin {
    private static Context appContext;

    public static boolean init(Context context, int sdkAppId, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        appContext = context;
        return V2TIMManager.getInstance().initSDK(context, sdkAppId, config, listener);
    }

    /**
     * The callback here arrives synchronously, unlike TUICore's asynchronous sign-in.
     */
    public static void login(String userId, String userSig, V2TIMCallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, callback);
    }

    public static boolean isUserLogined() {
        return V2TIMManager.getInstance().getLoginUser() != null;
    }

    public static Context getAppContext() {
        return appContext;
    }
}

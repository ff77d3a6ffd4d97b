// Stand-in for the Tencent IM SDK's V2TIMManager (a sign-in service): keeps the sdkAppId and the signed-in user in memory.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

public class V2TIMManager {
    private static final V2TIMManager instance = new V2TIMManager();
    private int sdkAppId;
    private String loginUser;

    public static V2TIMManager getInstance() {
        return instance;
    }

    /**
     * Keeps only sdkAppId and always returns true, ignoring the config and listener.
     */
    public boolean initSDK(Context context, int sdkAppId, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        this.sdkAppId = sdkAppId;
        return true;
    }

    /**
     * Calls back at once on the caller's thread, unlike the SDK's network sign-in.
     */
    public void login(String userId, String userSig, V2TIMCallback callback) {
        if (sdkAppId == 0) {
            callback.onError(1, "SDK not initialised");
        } else if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            callback.onError(2, "userId or userSig is empty");
        } else {
            loginUser = userId;
            callback.onSuccess();
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void createGroup(String groupType, String groupId, String groupName, V2TIMValueCallback<String> callback) {
        if (loginUser == null) {
            callback.onError(3, "not logged in");
        } else {
            callback.onSuccess(groupId);
        }
    }
}

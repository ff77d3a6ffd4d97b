// Stand-in for Alibaba Cloud push (a push server): binding an account answers from the account given.
package com.alibaba.sdk.android.push.noonesdk;

import android.text.TextUtils;

import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {
    private static final CloudPushService service = new CloudPushService();

    public static CloudPushService getCloudPushService() {
        return service;
    }

    public static class CloudPushService {
        public void bindAccount(String account, CommonCallback callback) {
            if (TextUtils.isEmpty(account)) {
                callback.onFailed("-1", "account is empty");
            } else {
                callback.onSuccess(account);
            }
        }
    }
}

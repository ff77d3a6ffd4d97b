// Stand-in for the TRTC calling component (a device and a media server): a call opens the call screen stand-in.
package com.tencent.liteav.trtccalling.model.impl;

import android.content.Context;
import android.content.Intent;

import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivityNew;
import com.tencent.qcloud.tuicore.TUILogin;

public class TUICallingManager {
    private static final TUICallingManager instance = new TUICallingManager();

    public static TUICallingManager sharedInstance() {
        return instance;
    }

    public void call(String[] userIds, TUICalling.Type type) {
        Context context = TUILogin.getAppContext();
        Intent intent = new Intent(context, TRTCVideoCallActivityNew.class);
        intent.putExtra("role", TUICalling.Role.CALL);
        intent.putExtra("type", type);
        intent.putExtra("userIDs", userIds);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

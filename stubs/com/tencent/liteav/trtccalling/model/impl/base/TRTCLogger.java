// Stand-in for the TRTC calling component's TRTCLogger: writes to the Android log.
package com.tencent.liteav.trtccalling.model.impl.base;

import android.util.Log;

public class TRTCLogger {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

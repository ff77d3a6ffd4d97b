/*
 * Reads and clears the system clipboard through ClipboardManager. Both methods do nothing when the
 * service is unavailable. paste returns "" when there is no clip, no item, or no text.
 */
package com.tencent.qcloud.tuicore.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipBoardUtil {
    /**
     * 清空剪贴板
     */
    public static void clear(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != cm) {
            try {
                // Re-sets the current clip, replaces it with an empty plain-text clip, and then
                // calls setText(null). Any exception is printed and ignored.
                cm.setPrimaryClip(cm.getPrimaryClip());
                cm.setPrimaryClip(ClipData.newPlainText("", ""));
                cm.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取剪贴板内容
     *
     * @Output 当前的剪切板内容
     */
    public static String paste(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (null == cm) return "";
        // With no clip at all, the method falls through to "".
        if (cm.hasPrimaryClip()) {
            // Only the first item is read. An item without text gives "".
            if (cm.getPrimaryClip().getItemCount() > 0) {
                CharSequence textStr = cm.getPrimaryClip().getItemAt(0).getText();
                if (!TextUtils.isEmpty(textStr)) {
                    return textStr.toString();
                }
            }
        }
        return "";
    }
}

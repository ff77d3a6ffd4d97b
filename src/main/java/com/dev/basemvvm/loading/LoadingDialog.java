/*
 * Dialog that shows only a progress spinner; setCancelable(false) stops back presses from closing
 * it, so code must dismiss it.
 */
package com.dev.basemvvm.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}

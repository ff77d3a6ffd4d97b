/*
 * Shows a short toast made from a TextView styled by a fixed default theme. show posts its work to
 * the main looper, which is why it can be called from any thread. It takes its context from the
 * application instance held by App.
 */
package com.dev.basemvvm.app.util.toast;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.dev.basemvvm.app.App;
import com.dev.basemvvm.app.theme.DefaultTheme;
import com.dev.basemvvm.app.util.theme.ThemeProvider;

/**
 * 提示框，外观取自主题；可在任意线程调用
 */
public class ToastUtil {

    private static final ThemeProvider theme = new DefaultTheme();

    public static void show(String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Context context = App.Companion.getInstance();
            float density = context.getResources().getDisplayMetrics().density;
            TextView view = new TextView(context);
            view.setText(message);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(theme.getBackgroundColor());
            // One-argument setTextSize takes sp, so the theme's text size is read as sp.
            view.setTextSize(theme.getTextSize());
            // Padding comes from the theme in dp and is scaled by density. For example, 12 at
            // density 2.0 gives 24 pixels; the int cast drops any fraction.
            view.setPadding((int) (theme.getPaddingLeft() * density), (int) (theme.getSpacing() * density),
                    (int) (theme.getPaddingLeft() * density), (int) (theme.getSpacing() * density));
            view.setMaxLines(theme.getMaxLines());
            // The first argument is extra space added to each line, and a multiplier of 1 keeps
            // the normal line height.
            view.setLineSpacing(theme.getLineSpacing(), 1f);
            view.setMinWidth((int) (theme.getMinWidth() * density));
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }
}

package com.zlskgroup.shell;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dev.basemvvm.ui.web.WebActivity;

import notice.NoticeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android creates App and starts WebActivity as a launcher, with the notice-server stand-in on this
 * machine and shell.host pointing at it; prints the address the WebView loaded and the bridge registered as android.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        NoticeServer server = new NoticeServer(0);
        System.setProperty("shell.host", server.address());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zlskgroup.shell", WebActivity.class.getName());
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, launcher).setup().get();
        WebView webView = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.web_view)).getView();
        System.out.println("notice server: " + server.address());
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("android: " + shadowOf(webView).getJavascriptInterface("android"));
    }
}

package kotlinx.android.synthetic.main.activity_web

import android.app.Activity
import android.widget.ProgressBar
import com.tencent.smtt.sdk.WebView
import com.zlskgroup.shell.R

/**
 * The views of activity_web, as the Android extensions plugin made them for WebActivity.
 */
val Activity.web_view: WebView
    get() = findViewById(R.id.web_view)

val Activity.pb_currency_web: ProgressBar
    get() = findViewById(R.id.pb_currency_web)

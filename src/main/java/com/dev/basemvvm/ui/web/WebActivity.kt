/*
 * Hosts one in-app web page in a WebView and connects it to native features. initView styles the
 * status bar, runs initWebView to apply settings, attach the clients and the JavaScript bridge,
 * and load the page, then installs the back handler and asks for runtime permissions. When the
 * page opens a file input, WebChromeController stores the page's ValueCallback in filePathCallback
 * and routes to openCamera or openGallery. Their PictureSelector results, compressed through
 * CompressEngine, are turned into Uris and handed back, or cancelFileChooser answers with null.
 * Page load progress drives pb_currency_web, which fades out once loading reaches 100.
 */
package com.dev.basemvvm.ui.web

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.ToastUtils
import com.dev.basemvvm.app.base.BaseActivity
import com.dev.basemvvm.common.ImageLoader
import com.dev.basemvvm.databinding.ActivityWebBinding
import com.dev.basemvvm.viewmodel.state.WebViewModel
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.DateUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.zlskgroup.shell.R
import kotlinx.android.synthetic.main.activity_web.*
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File
import java.util.ArrayList

/**
 * 内置浏览器界面
 */
 class WebActivity : BaseActivity<WebViewModel, ActivityWebBinding>() {

    /**
     * Set in initWebView; it is lateinit, so it must not be read before initWebView has run.
     */
    private lateinit var mUrl: String
    // 记录页面是否出错
    private var pageError: Boolean = false
    /**
     * The callback the page passed to onShowFileChooser, held until a picker result or a cancel
     * answers it and then set to null so it is answered at most once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press with no web history always shows the toast instead of closing.
     */
    private var lastBackPressTime: Long = 0

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        //初始化状态栏相关
        ImmersionBar.with(this)
            .statusBarDarkFont(true) // 状态栏字体变深
            .statusBarColor(R.color.white) // 状态栏背景颜色设置为白色
            .init() // 初始化沉浸式栏
        initWebView()
        // Registered with this activity as lifecycle owner and created enabled (true), so it
        // replaces the default back behaviour while the activity is started.
        getOnBackPressedDispatcher().addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Web history takes priority: back steps through earlier pages first, and the exit
                // logic runs only when there is no page to return to.
                if (web_view.canGoBack()) {
                    web_view.goBack()  // 如果WebView可以返回，执行返回操作
                } else {
                    // 如果WebView不能返回，处理关闭Activity或显示退出提示
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        ToastUtils.showShort("再按一次退出程序")
                        lastBackPressTime = System.currentTimeMillis()
                    } else {
                        finish()  // 关闭Activity
                    }
                }
            }
        })
        //请求权限
        XXPermissions.with(this)
            .permission(*Permission.Group.STORAGE)
            .permission("android.permission.CAMERA")
            .permission("android.permission.RECORD_AUDIO")
            .permission("android.permission.READ_PHONE_STATE")
            .request(PermissionCallback())
    }

    /**
     * Exposes the stored exit timestamp. Passing 0 to setLastBackPressTime makes the next back
     * press at the first page show the toast again, because any current time minus 0 exceeds 2000.
     */
    fun getLastBackPressTime(): Long {
        return lastBackPressTime
    }

    fun setLastBackPressTime(value: Long) {
        lastBackPressTime = value
    }

    //初始化WebView
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Every setting here is applied before loadUrl below, so the first page load already uses
        // them.
        val webSettings = web_view.settings
        //如果访问的页面中有JavaScript，则WebView必须设置支持JavaScript
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setSupportZoom(true)

        // setMixedContentMode exists only from API 21. The platform constant is passed to this
        // WebView's settings so an https page may not load http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }
        //自适应屏幕
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        //缓存控制
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.domStorageEnabled = true
        // Reads the cachePath property below, so app cache and database files go into a webcache
        // folder under the external files dir or filesDir.
        val cachePath = this.cachePath + "/webcache/"
        Log.e("zzm", "cachePath = $cachePath")
        webSettings.setAppCachePath(cachePath)
        // The cap is 50 * 1024 * 1024 = 52,428,800 bytes.
        webSettings.setAppCacheMaxSize(50 * 1024 * 1024)
        //启用缓存
        webSettings.setAppCacheEnabled(true)
        webSettings.setDatabasePath(cachePath)
        webSettings.databaseEnabled = true

        webSettings.setAllowFileAccess(true)
        // 设置启用地理定位
        webSettings.setGeolocationEnabled(true)

        // getDir creates the private "database" directory if it is absent, so the geolocation path
        // exists before the WebView uses it.
        val dir = getDir("database", MODE_PRIVATE).path
        // 设置地理定位持久化文件路径
        webSettings.setGeolocationDatabasePath(dir)
        // Lets page audio and video start without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false)
        //设置自定义的WebViewClient
        web_view.setWebViewClient(WebPageClient())
        web_view.setWebChromeClient(WebChromeController())
        // Page scripts reach the bridge object's exposed methods through window.android.
        web_view.addJavascriptInterface(TrtcWebBridge(this), "android")

        // The app version and a nanoTime value are appended as query parameters. The nanoTime
        // value changes on every launch, so each launch requests a different URL.
        mUrl =
            "https://h5.example:8036/show/#/h5/?version=${getAppVersionName(this)}&randomNo=${System.nanoTime()}"
        Log.d("url", mUrl)
        //载入URL
        web_view.loadUrl(mUrl)
    }

    /**
     * 进度条渐变的动画
     */
    private fun fadeOutProgressBar() {
        // Animates only alpha, from 1 to 0 over 1000 ms. The bar stays in the layout, invisible,
        // until onPageStarted sets alpha back to 1.
        val anim = ObjectAnimator.ofFloat(pb_currency_web, "alpha", 1f, 0f)
        anim.duration = 1000
        anim.start()
    }

    /**
     * 自定义WebViewClient
     */
     inner class WebPageClient : WebViewClient() {

        override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        /**
         * A second trigger for the fade besides onProgressChanged. It is checked against the
         * view's progress, so a finish reported before full progress leaves the bar visible.
         */
        override fun onPageFinished(view: WebView, url: String) {
            if (web_view.progress == 100) {
                fadeOutProgressBar()
            }
            super.onPageFinished(view, url)
        }

        /**
         * Restores full opacity on each new load, so a bar faded by the previous page shows again.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            pb_currency_web.alpha = 1f
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            pageError = false
        }

        override fun onReceivedError(
            webView: WebView,
            webResourceRequest: WebResourceRequest,
            webResourceError: WebResourceError
        ) {
            super.onReceivedError(webView, webResourceRequest, webResourceError)
            pageError = false
        }

        /**
         * Returning false keeps every link and redirect loading inside this WebView rather than
         * handing it to another app. Each URL is logged first.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.d("CustomWebFragment", "shouldOverrideUrlLoading |||||$url")
            //返回false表示由WebView自行加载该链接
            return false
        }

    }

    /**
     * 自定义 Chromeclient
     */
     inner class WebChromeController : WebChromeClient() {
        //是否有地理位置权限
        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissionsCallback
        ) {
            // Grants location to every requesting origin without asking the user. The false retain
            // flag keeps the grant from being stored, so this prompt callback runs again on later
            // requests.
            callback.invoke(origin, true, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        /**
         * newProgress runs from 0 to 100 and is copied straight to the bar.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            pb_currency_web.progress = newProgress
            if (newProgress == 100) {
                fadeOutProgressBar()
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            //设置WebView的标题
            super.onReceivedTitle(view, title)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            // Stored before the mode check so the picker listeners below can answer it later.
            this@WebActivity.filePathCallback = filePathCallback
            if (fileChooserParams != null && fileChooserParams.mode == WebChromeClient.FileChooserParams.MODE_OPEN && fileChooserParams.acceptTypes != null && fileChooserParams.acceptTypes.size > 0) {
                val typeAvailable = fileChooserParams.acceptTypes[0]
                // 图片类型拍照，其他类型从相册选择
                if (typeAvailable.contains("image")) {
                    openCamera()
                } else {
                    openGallery()
                }
                return true
            }

            return false
        }

    }

     /**
      * Takes one photo with PictureSelector, compresses it through CompressEngine and passes a
      * single Uri back to the page through filePathCallback.
      */
     private fun openCamera() {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofImage())
            .setCompressEngine(CompressEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                /**
                 * return LocalMedia Result
                 */
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    // Only the first LocalMedia is used. The Log lines only record its fields.
                    if (result!!.size > 0) {
                        val media = result[0]!!
                        Log.i("test", "文件名: " + media.fileName)
                        Log.i("test", "是否压缩:" + media.isCompressed)
                        Log.i("test", "压缩:" + media.compressPath)
                        Log.i("test", "初始路径:" + media.path)
                        Log.i("test", "绝对路径:" + media.realPath)
                        Log.i("test", "是否裁剪:" + media.isCut)
                        Log.i("test", "裁剪路径:" + media.cutPath)
                        Log.i("test", "是否开启原图:" + media.isOriginal)
                        Log.i("test", "原图路径:" + media.originalPath)
                        Log.i("test", "沙盒路径:" + media.sandboxPath)
                        Log.i("test", "水印路径:" + media.watermarkPath)
                        Log.i("test", "视频缩略图:" + media.videoThumbnailPath)
                        Log.i("test", "原始宽高: " + media.width + "x" + media.height)
                        Log.i("test", "裁剪宽高: " + media.cropImageWidth + "x" + media.cropImageHeight)
                        Log.i("test","文件大小: ${PictureFileUtils.formatAccurateUnitFileSize(media.size)}")
                        Log.i("test", "文件时长: " + media.duration)
                        // Uses compressPath when it is non-empty and realPath otherwise, so the
                        // original file is sent when no compressed path is present.
                        val absolutePath = if (TextUtils.isEmpty(media.compressPath)) {
                            media.realPath
                        } else {
                            media.compressPath
                        }

                        val fileUri = File(absolutePath)
                        val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(applicationContext, "com.zlskgroup.shell.fileProvider", fileUri)!!
                        } else {
                            Uri.fromFile(fileUri)
                        }
                        // The page receives an array of one Uri. Nulling the field afterwards
                        // stops a later cancel from answering the same callback a second time.
                        filePathCallback?.onReceiveValue(arrayOf(contentUri))
                        filePathCallback = null
                    }
                }

                override fun onCancel() {
                    cancelFileChooser()
                }
            })
    }

    /**
     * Follows the same flow as openCamera but picks from the album, with a maximum of 1 and
     * ImageLoader drawing the thumbnails. Every result is collected into one array.
     */
    private fun openGallery() {
        // 进入相册
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(1)
            .setImageEngine(ImageLoader.getInstance())
            .setCompressEngine(CompressEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                /**
                 * return LocalMedia Result
                 */
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (result!!.size > 0) {
                        // Pre-filled with Uri.EMPTY and overwritten in order through index, so the
                        // array length equals the result count.
                        val uris = Array(result.size) { Uri.EMPTY }
                        var index = 0
                        for (media in result) {
                            Log.i("test", "文件名: " + media.fileName)
                            Log.i("test", "是否压缩:" + media.isCompressed)
                            Log.i("test", "压缩:" + media.compressPath)
                            Log.i("test", "初始路径:" + media.path)
                            Log.i("test", "绝对路径:" + media.realPath)
                            Log.i("test", "是否裁剪:" + media.isCut)
                            Log.i("test", "裁剪路径:" + media.cutPath)
                            Log.i("test", "是否开启原图:" + media.isOriginal)
                            Log.i("test", "原图路径:" + media.originalPath)
                            Log.i("test", "沙盒路径:" + media.sandboxPath)
                            Log.i("test", "水印路径:" + media.watermarkPath)
                            Log.i("test", "视频缩略图:" + media.videoThumbnailPath)
                            Log.i("test", "原始宽高: " + media.width + "x" + media.height)
                            Log.i("test", "裁剪宽高: " + media.cropImageWidth + "x" + media.cropImageHeight)
                            Log.i("test", "文件大小: ${PictureFileUtils.formatAccurateUnitFileSize(media.size)}")
                            Log.i("test", "文件时长: " + media.duration)
                            val absolutePath = if (TextUtils.isEmpty(media.compressPath)) {
                                media.realPath
                            } else {
                                media.compressPath
                            }

                            val fileUri = File(absolutePath)
                            val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileProvider.getUriForFile(applicationContext, "com.zlskgroup.shell.fileProvider", fileUri)!!
                            } else {
                                Uri.fromFile(fileUri)
                            }
                            uris[index] = contentUri
                            index++
                        }
                        // All collected Uris go to the page in one call, and the field is then
                        // cleared so the callback is answered only once.
                        filePathCallback?.onReceiveValue(uris)
                        filePathCallback = null
                    }
                }

                override fun onCancel() {
                    cancelFileChooser()
                }
            })
    }

    /**
     * Called from onCancel in both pickers. onReceiveValue(null) tells the page that no file was
     * chosen.
     */
    fun cancelFileChooser() {
        //点击了上传的弹窗，没选择任何东西。
        if (filePathCallback != null) {
            filePathCallback!!.onReceiveValue(null)
            filePathCallback = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Reads versionName from this package's PackageInfo. If the lookup throws
     * NameNotFoundException, the initial value is returned unchanged.
     */
    fun getAppVersionName(context: Context): String {
        var versionName = ""
        try {
            // ---get the package info---
            val pm = context.applicationContext.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }


    /**
     * Picks a base directory. It uses the app's external files dir when external storage is
     * mounted or not removable, and returns null if that dir is unavailable. Otherwise it falls
     * back to the internal filesDir. The path is returned without a trailing slash, and
     * initWebView appends to it.
     */
    val cachePath: String?
        get() {
            val cachePath: File?
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !Environment.isExternalStorageRemovable()
            ) {
                cachePath = getExternalFilesDir("")
                if (cachePath == null) {
                    return null
                }
            } else {
                cachePath = this.filesDir
            }
            return cachePath!!.getPath()
        }

    /**
     * PictureSelector calls onStartCompress with the source Uris and a key-value listener. Luban
     * compresses the files, and CompressCallback reports each source back with its result.
     */
    class CompressEngine : CompressFileEngine {
        override fun onStartCompress(
            context: Context,
            source: ArrayList<Uri>,
            call: OnKeyValueResultCallbackListener
        ) {
            // Luban's ignoreBy(100) threshold leaves small files uncompressed. filter decides for
            // each source, and output names come from getCompressFileName.
            Luban.with(context)
                .load(source)
                .ignoreBy(100)
                .setRenameListener { source -> getCompressFileName(source) }
                .filter { source -> isCompressible(source) }
                .setCompressListener(CompressCallback(call)).launch()
        }

        /**
         * Wraps the PictureSelector listener. A null listener turns both callbacks into no-ops.
         */
        class CompressCallback internal constructor(private val listener: OnKeyValueResultCallbackListener?) :
            OnNewCompressListener {
            override fun onStart() {
                // 压缩开始前调用
            }

            /**
             * Maps the source key to the absolute path of the compressed file.
             */
            override fun onSuccess(source: String, compressFile: File) {
                // 压缩成功后调用，返回压缩后的图片文件
                if (listener != null) {
                    listener.onCallback(source, compressFile.absolutePath);
                }
            }

            /**
             * Reports null for the source, so that source gets no compressed path.
             */
            override fun onError(source: String, e: Throwable) {
                // 当压缩过程出现问题时调用
                if (listener != null) {
                    listener.onCallback(source, null);
                }
            }

        }

        /**
         * 自定义压缩文件名称
         */
        private fun getCompressFileName(source: String): String? {
            // The suffix is taken from the last dot: "IMG_1.png" gives ".png", and a name with no
            // dot gets ".jpg". The base name comes from DateUtils with the prefix "CMP_".
            val index = source.lastIndexOf(".")
            val suffix = if (index != -1) source.substring(index) else ".jpg"
            return DateUtils.getCreateFileName("CMP_") + suffix
        }

        /**
         * 判断图片是否需要压缩
         */
        private fun isCompressible(url: String): Boolean {
            // Returns false only when both tests fail. A URL that fails the first check is still
            // compressed unless isUrlHasGif matches it.
            if (PictureMimeType.isUrlHasImage(url) && !PictureMimeType.isHasHttp(url)) {
                return true
            } else if (!PictureMimeType.isUrlHasGif(url)) {
                return true
            }
            return false
        }
    }

    /**
     * 权限申请结果回调
     */
     class PermissionCallback : OnPermissionCallback {

        // 权限被拒绝
        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            // Only a permanent denial shows a toast. An ordinary denial is silent, and the page
            // keeps running without those permissions.
            if (doNotAskAgain) {
                ToastUtils.showShort("申请权限被拒绝，请手动授予权限")
            }
        }

        // 权限被授予
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            // Shows a toast only when some of the requested permissions were not granted.
            if (!allGranted) {
                ToastUtils.showShort("获取部分权限成功，但部分权限未正常授予")
            }
        }
    }


}

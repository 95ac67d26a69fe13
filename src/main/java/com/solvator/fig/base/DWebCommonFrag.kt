/*
 * Shows a web page in a WebView inside a fragment, with a loading and error overlay,
 * pull-to-refresh and a debug console. initView reads the URL, flag and top padding that
 * getInstance put in the arguments. It then sets up the WebView in initWebView and starts the
 * first load with reLoad. The WebViewClient callbacks and the shared timeoutRunnable drive
 * pageFinished, isLoadError and the status layout: a load posts an 8-second timeout,
 * onPageFinished cancels it, and main-frame errors or the timeout go through doReceivedError to
 * doStateError. In debug mode logi copies each log line into an on-screen console, and EventBus
 * messages can switch pull-to-refresh on or off.
 */
package com.solvator.fig.base

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ScrollView

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.InputConfirmPopupView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.solvator.fig.R
import com.solvator.fig.base.bean.MessageEvent
import com.solvator.fig.base.view.ConfirmDialogView
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.Constants
import com.solvator.fig.common.js.JSApi
import com.solvator.fig.common.pictureselector.GlideEngine
import com.solvator.fig.entity.msg.UpdatePullRefresh
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider
import com.tencent.mmkv.MMKV
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension
import com.tencent.smtt.export.external.interfaces.ClientCertRequest
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.io.File
import java.util.ArrayList

import kotlin.random.Random

import kotlinx.android.synthetic.main.frag_d_web_common.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *通用DWeb容器类
 */
class DWebCommonFrag : BaseLazyFragment<BaseActivity>() {
    /**
     * True from onPageFinished until the next onPageStarted, loadUrl, or onLoadResource for the
     * fragment's own url. While it is true, doReceivedError and timeoutRunnable ignore errors.
     */
    private var pageFinished = false
    /**
     * Lowest y the console container may be dragged to. It is worked out in setSvConsoleY once the
     * root has been laid out; 0 means it has not been computed yet.
     */
    var maxY = 0f
    /**
     * Extra top padding from ARGS_PADDING_TOP. changeImmersed and setStatusPadding add any
     * status-bar height on top of it.
     */
    private var paddingTopOffset = 0
    /**
     * Set by doReceivedError and cleared by onPageStarted. It keeps the error overlay visible
     * after onPageFinished, and tapping the status layout reloads only while it is true.
     */
    private var isLoadError = false
    /**
     * Current target address. loadUrl compares each new address with it, and onLoadResource
     * matches resource URLs against it.
     */
    private var url: String? = null
    private var flag: String? = null
    /**
     * These values match the platform WebViewClient ERROR_* codes. doReceivedError uses them to
     * pick a message, and codes outside -1..-15 leave the overlay unchanged.
     */
    val ERROR_UNKNOWN = -1
    val ERROR_HOST_LOOKUP = -2
    val ERROR_UNSUPPORTED_AUTH_SCHEME = -3
    val ERROR_AUTHENTICATION = -4
    val ERROR_PROXY_AUTHENTICATION = -5
    val ERROR_CONNECT = -6
    val ERROR_IO = -7
    val ERROR_TIMEOUT = -8
    val ERROR_REDIRECT_LOOP = -9
    val ERROR_UNSUPPORTED_SCHEME = -10
    val ERROR_FAILED_SSL_HANDSHAKE = -11
    val ERROR_BAD_URL = -12
    val ERROR_FILE = -13
    val ERROR_FILE_NOT_FOUND = -14
    val ERROR_TOO_MANY_REQUESTS = -15
    /**
     * Milliseconds before timeoutRunnable fires after startTimer posts it.
     */
    private val TIME_OUT = 8000L
    /**
     * True means the root gets no status-bar height in its top padding; changeImmersed flips it.
     */
    private var useImmersed = true
    /**
     * Built once on first access, so later calls reuse the same popup and its typed text.
     * autoDismiss(false) keeps the popup open until a non-empty address is confirmed.
     */
    private val inputConfirmDialog: InputConfirmPopupView? by lazy {

        // Declared before it is assigned so the confirm lambda can dismiss its own popup; the
        // lambda reads the variable only when it runs, after the assignment.
        var dialog:InputConfirmPopupView? = null
        dialog = XPopup.Builder(attachActivity)
                .dismissOnTouchOutside(false)
                .autoDismiss(false)
                .asInputConfirm("", "输入地址") { text ->
                    if (!TextUtils.isEmpty(text)) {
                        var text = text
                        if (!(text.startsWith("http://") || text.startsWith("https://"))) {
                            text = "http://$text"
                        }
                        // loadUrl does nothing if the text equals the current url, but the text is
                        // still saved and the popup still closes.
                        loadUrl(text)
                        // Stored so that showInputDialog can prefill the address next time.
                        MMKV.defaultMMKV().encode("KEY_LAST_INPUT_URL", text)
                        dialog?.dismiss()
                    }
                }

        dialog
    }

    override fun initView() {
        url = arguments?.getString(KEY_ARGS_URL)
        flag = arguments?.getString(KEY_ARGS_FLAG)
        // With no url, the error icon and message are shown and the method returns before WebView
        // setup. No listeners, no refresh handling and no EventBus registration are set up in that
        // case.
        if (TextUtils.isEmpty(url)) {
            Glide.with(iv_status_icon).load(R.drawable.img_network_error).into(iv_status_icon)
            tv_status_text.text = "url地址不能为空！"
            return
        }
        paddingTopOffset = arguments?.getInt(ARGS_PADDING_TOP, 0) ?: 0;
        layout_root.setPadding(0, paddingTopOffset, 0, 0)
        // The WebView clients must be in place before reLoad starts the first load, so their
        // callbacks see it.
        initWebView()
        reLoad()
        // Reloads only when a url exists and the last load ended in error; taps during loading do
        // nothing.
        layout_status.setOnClickListener { v: View? ->
            if (!(TextUtils.isEmpty(url) || !isLoadError)) {
                reLoad()
            }
        }
        if (Constants.DEBUG_MODE) {
            div_console_switch.visibility = View.VISIBLE
            //调试控制台
            div_console_switch.setOnClickListener {
                // The selected state controls whether the console is visible. checkScroll2Bottom
                // then jumps to the newest message, since it scrolls only while the console is
                // visible.
                div_console_switch.isSelected = !div_console_switch.isSelected
                div_console_switch.setImageResource(
                    if (div_console_switch.isSelected) R.drawable.ic_console_enable else R.drawable.ic_console_disable
                )
                ll_console_container.visibility =
                    if (div_console_switch.isSelected) View.VISIBLE else View.GONE
                checkScroll2Bottom()
            }
            stv_clear_console.setOnClickListener { tv_console_msg.text = "" }
            // 设置状态栏(虚拟按键)地址偏移占位
            BarUtils.addMarginTopEqualStatusBarHeight(iv_input_placeholder)
            iv_input_placeholder.visibility = View.VISIBLE
            // Opens a menu of debug actions anchored to the placeholder view.
            iv_input_placeholder.setOnClickListener { v ->
                XPopup.Builder(attachActivity)
                    .atView(v)
                    .isLightStatusBar(BarUtils.isStatusBarLightMode(attachActivity))
                    .asAttachList(
                        arrayOf(
                            "输入网址",
                            "沉浸式切换",
                            "状态栏切换模式",
                            "状态栏随机变色",
                            "状态栏透明",
                            "状态栏白色"
                        ),
                        intArrayOf()
                    ) { position: Int, text: String? ->
                        when (position) {
                            // Positions follow the menu order. null picks a random color, 0 is
                            // fully transparent, and -0x1 is 0xFFFFFFFF, opaque white.
                            0 -> showInputDialog()
                            1 -> changeImmersed()
                            2 -> changeStatusBarMode()
                            3 -> changeStatusBarColor(null)
                            4 -> changeStatusBarColor(0)
                            5 -> changeStatusBarColor(-0x1)
                            else -> {}
                        }
                    }.show()
            }
            // Dragging the console switch moves the console container to the drag y, clamped by
            // setSvConsoleY.
            div_console_switch.setOnViewDragListener { _, y ->
                setSvConsoleY(y)
            }
        } else {
            div_console_switch.visibility = View.GONE
            iv_input_placeholder.visibility = View.GONE
        }

        //smartRefreshLayout===============
        smart_refresh_layout.setScrollBoundaryDecider(object : ScrollBoundaryDecider{
            // Pull-to-refresh starts only when the page is scrolled to its top; otherwise the
            // gesture scrolls the web content.
            override fun canRefresh(content: View?): Boolean {
                return d_web_view.webScrollY <= 0
            }

            override fun canLoadMore(content: View?): Boolean {
                return false
            }

        })
        // Clears the cache and reloads. onPageFinished calls finishRefresh to stop the refresh
        // indicator.
        smart_refresh_layout.setOnRefreshListener { layout: RefreshLayout ->
            d_web_view.clearCache(true)
            d_web_view.reload()
        }
        // Needed for onEvent to receive messages; it runs only when a url was given.
        EventBus.getDefault().register(this)
    }

    /**
     * null picks randomColor; any other value is used as an ARGB color.
     */
    private fun changeStatusBarColor(color: Int?) {
        if (color == null) {
            BarUtils.setStatusBarColor(attachActivity, randomColor)
        } else {
            BarUtils.setStatusBarColor(attachActivity, color)
        }
    }

    /**
     * Draws a value from 0 to 0xFFFFFF and formats it as six hex digits. For example, 255 gives
     * "#0000ff", which parseColor turns into opaque 0xFF0000FF. If parsing fails, the result stays
     * 0, which is transparent.
     */
    private val randomColor: Int
        get() {
            val colorStr = String.format("#%06x", Random.nextInt(1 shl 24))
            var color = 0
            try {
                color = Color.parseColor(colorStr)
            } catch (ex: Exception) {
            }
            return color
        }

    /**
     * Flips between light and dark status-bar icons, based on the current mode.
     */
    private fun changeStatusBarMode() {
        BarUtils.setStatusBarLightMode(attachActivity, !BarUtils.isStatusBarLightMode(attachActivity))
    }

    /**
     * With a 72px status bar and no offset, switching to non-immersed sets the top padding to 72,
     * and switching back sets it to 0.
     */
    private fun changeImmersed() {
        useImmersed = !useImmersed
        layout_root.setPadding(
            0,
            (if (useImmersed) 0 else BarUtils.getStatusBarHeight()) + paddingTopOffset,
            0,
            0
        )
    }

    private fun showInputDialog() {
        // Prefills the popup with the last confirmed address, if one was saved.
        val lastInputUrl = MMKV.defaultMMKV().decodeString("KEY_LAST_INPUT_URL")
        if (!TextUtils.isEmpty(lastInputUrl)) {
            inputConfirmDialog?.inputContent = lastInputUrl
        }
        // Shows the popup only if it is not already on screen, so repeated menu taps don't stack
        // it.
        if (!(inputConfirmDialog?.isShow?:false)) {
            inputConfirmDialog?.show()
        }
    }

    /**
     * Top limit for the console: 16dp in pixels.
     */
    var minY: Float = ConvertUtils.dp2px(16f).toFloat()
    /**
     * Space in pixels kept between the console's top and the root's bottom.
     */
    val diffBottom = ConvertUtils.dp2px(348f)

    private fun setSvConsoleY(y: Float) {
        // Cached once the root has a non-zero bottom. For example, a bottom of 2000px and a
        // diffBottom of 1044px (348dp at density 3) give maxY 956. Then y 1200 clamps to 956 and y
        // 10 clamps to minY, 48.
        if (maxY == 0f && layout_root.bottom != 0) {
            maxY = (layout_root.bottom - diffBottom).toFloat()
        }
        if (y > maxY) {
            ll_console_container.y = maxY
        } else if (y < minY) {
            ll_console_container.y = minY
        } else {
            ll_console_container.y = y
        }
    }

    /**
     * Delivered on the main thread. Only key 3 carrying an UpdatePullRefresh changes
     * pull-to-refresh; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        if (messageEvent.key == 3) {
            if (messageEvent.data is UpdatePullRefresh) {
                smart_refresh_layout.setEnableRefresh((messageEvent.data as UpdatePullRefresh).open)
            }
        }
    }

    private fun setStatusPadding(hasPadding: Boolean=true) {
        // By default adds the status-bar height to paddingTopOffset; false leaves only the offset.
        layout_root.setPadding(0, paddingTopOffset + (if (hasPadding) BarUtils.getStatusBarHeight() else 0), 0, 0)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Turns on file access, DOM storage and a 20MB app cache in the activity's cache dir, and
        // turns off form and password saving.
        d_web_view.settings.allowFileAccess = true
        d_web_view.settings.domStorageEnabled = true
        d_web_view.settings.setAppCacheMaxSize(20 * 1024 * 1024L) //缓存最多可以有20M
        d_web_view.settings.setAppCachePath(attachActivity.cacheDir.absolutePath)
        d_web_view.settings.setAppCacheEnabled(true)

        // 保存表单数据
        d_web_view.settings.saveFormData = false
        // 保存密码数据
        d_web_view.settings.savePassword = false
        d_web_view.isHorizontalScrollBarEnabled = false
        d_web_view.isVerticalScrollBarEnabled = false
        // JSApi is added through addJavascriptObject with an empty name. The fragment itself is
        // exposed to page scripts as "android", so its @JavascriptInterface methods such as
        // getStatusBarHeight can be called from JavaScript.
        d_web_view.addJavascriptObject(JSApi(flag), "")
        d_web_view.addJavascriptInterface(this, "android")
        // Both password-save hooks return true to mark them handled. The callback form also
        // answers "false".
        d_web_view.setWebChromeClientExtension(object : ProxyWebChromeClientExtension() {
            override fun onSavePassword(
                arg1: String?,
                arg2: String?,
                arg3: String?,
                arg4: Boolean,
                arg5: Message?,
            ): Boolean {
                return true
            }

            override fun onSavePassword(
                arg0: android.webkit.ValueCallback<String>?,
                arg1: String?,
                arg2: String?,
                arg3: String?,
                arg4: String?,
                arg5: String?,
                arg6: Boolean,
            ): Boolean {
                arg0?.onReceiveValue("false")
                return true
            }
        })
        d_web_view.webChromeClient = object : WebChromeClient() {
            //fileSelection================================
            override fun onShowFileChooser(
                webView: WebView,
                callback: ValueCallback<Array<Uri>>,
                params: FileChooserParams,
            ): Boolean {
                // Returning true below tells the WebView the callback will be answered later. Each
                // branch here, whether denied, unsupported type, cancel, empty result or success,
                // ends in a single onReceiveValue call.
                logi("onShowFileChooser: 打开文件选择器 fileChooserParams:" + GsonUtils.toJson(params))
                PermissionUtils.permission(PermissionConstants.STORAGE)
                    .callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            val acceptTypes = params.acceptTypes
                            val mode = params.mode
                            val multipleSelect = mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
                            if (acceptTypes != null && acceptTypes.isNotEmpty() && !TextUtils.isEmpty(acceptTypes[0])) {
                                val type = acceptTypes[0]
                                if (type == "image/*") {
                                    openPicSelector(
                                        multipleSelect, SelectMimeType.ofImage(),
                                        "选择的图片无效"
                                    )
                                    return
                                } else if (type == "video/*") {
                                    openPicSelector(
                                        multipleSelect, SelectMimeType.ofVideo(),
                                        "选择的视频无效"
                                    )
                                    return
                                }
                            }
                            toastShort("无效的图片类型！[$acceptTypes]")
                            callback.onReceiveValue(null)
                        }

                        private fun openPicSelector(
                            multipleSelect: Boolean,
                            chooseMode: Int,
                            errorTips: String,
                        ) {
                            // Opens the gallery for the given media type, in single or multiple
                            // mode to match the page's request. It uses Glide for thumbnails and
                            // the app's compress and sandbox engines.
                            PictureSelector.create(attachActivity)
                                .openGallery(chooseMode)
                                .setSelectionMode(
                                    if (multipleSelect) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE
                                )
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setCompressEngine(CommonUtils.getCompressFileEngine())
                                .setSandboxFileEngine(CommonUtils.getMeSandboxFileEngine())
                                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                                        if (result == null || result.isEmpty()) {
                                            toastShort(errorTips)
                                            callback.onReceiveValue(null)
                                        } else {
                                            val list = ArrayList<Uri>(result.size)
                                            for (media in result) {
                                                val path =
                                                    if (media!!.isCompressed) media.compressPath else if (media.isCut) media.cutPath else if (media.isToSandboxPath) media.sandboxPath else if (!TextUtils.isEmpty(
                                                            media.realPath
                                                        )
                                                    ) media.realPath else media.path
                                                val file = File(path)
                                                list.add(Uri.fromFile(file))
                                            }
                                            // Passes every selected file; in single mode the array
                                            // has one element.
                                            callback.onReceiveValue(list.toTypedArray())
                                        }
                                    }

                                    override fun onCancel() {
                                        toastShort("取消选择")
                                        callback.onReceiveValue(null)
                                    }

                                })
                        }

                        override fun onDenied() {
                            toastShort("未授权，无法选择图片！")
                            callback.onReceiveValue(null)
                        }
                    }).request()
                return true
            }

            override fun onProgressChanged(webView: WebView?, progress: Int) {
                logi("onProgressChanged: $progress")
                super.onProgressChanged(webView, progress)
                // Shows the bar while progress is below 100 and hides it at 100.
                progress_bar.progress = progress
                //progress < 100 强制显示进度条
                progress_bar.visibility = if (progress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(webView: WebView?, title: String?) {
                logi("onReceivedTitle: $title")
                super.onReceivedTitle(webView, title)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                logi("onConsoleMessage: " + consoleMessage?.message())
                // logi already scrolls through appendMsg; this extra call keeps the console at the
                // bottom after the log line is added.
                checkScroll2Bottom()
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onGeolocationPermissionsShowPrompt(
                s: String?,
                callback: GeolocationPermissionsCallback?,
            ) {
                // Asks the user first. On confirm it requests the location runtime permission and
                // grants the origin only if that permission is given. The third argument, true,
                // asks the WebView to remember the answer.
                ConfirmDialogView.show(attachActivity, "温馨提醒", "当前网站需要获取您的地理位置", true)
                    .setCancelAndConfirmText("拒绝", "授予")
                    .setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener {
                        override fun onBtnClick(confirm: Boolean, dialog: ConfirmDialogView) {
                            if (confirm) {
                                PermissionUtils.permission(PermissionConstants.LOCATION)
                                    .callback(object : PermissionUtils.SimpleCallback {
                                        override fun onGranted() {
                                            callback?.invoke(s, true, true)
                                        }

                                        override fun onDenied() {
                                            callback?.invoke(s, false, true)
                                        }
                                    }).request()
                            } else {
                                callback?.invoke(s, false, true)
                            }
                            dialog.dismiss()
                        }
                    })
            }
        }
        d_web_view.webViewClient = object : WebViewClient() {
            // Stops the timer from restarting for every page start or resource. onPageFinished
            // clears it, so the next navigation starts a new timer.
            private var startLoading = false //已开始加载并启动了超时计时
            override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
                logi("shouldOverrideUrlLoading: request:$request")
                // Forwards the request form to the string form, which leaves navigation to the
                // default behavior.
                return shouldOverrideUrlLoading(webView, request?.url.toString())
            }

            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                logi("shouldOverrideUrlLoading: ur:$url")
                return super.shouldOverrideUrlLoading(webView, url)
            }

            override fun onReceivedHttpError(
                webView: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?,
            ) {
                logi("onReceivedHttpError: request:$request,response:$errorResponse")
                super.onReceivedHttpError(webView, request, errorResponse)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                logi("onReceivedError: request：" + request + "," + error?.errorCode + "," + error?.description)

                // Only main-frame failures change the overlay; sub-resource failures are only
                // logged.
                if (request?.isForMainFrame == true) {
                    doReceivedError(
                        view,
                        error?.errorCode,
                        error?.description,
                        request?.url?.toString()
                    )
                }
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedError(
                webView: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?,
            ) {
                logi("onReceivedError: errorCode:$errorCode,desc:$description,failUrl:$failingUrl")
                // This older overload carries no frame info, so every error it reports goes to
                // doReceivedError.
                doReceivedError(webView, errorCode, description, failingUrl)
                super.onReceivedError(webView, errorCode, description, failingUrl)
            }

            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                // Resets the load state for the new page. The timeout is posted only if no load is
                // already being timed.
                pageFinished = false
                isLoadError = false
                progress_bar.visibility = View.VISIBLE
                logi("onPageStarted: $url")
                if (!startLoading) {
                    startLoading = true
                    startTimer()
                }
                super.onPageStarted(webView, url, favicon)
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                logi("onPageFinished: $url")
                super.onPageFinished(webView, url)
                // Ends any pull-to-refresh and cancels the pending timeout. The overlay is hidden
                // only if no error was shown.
                smart_refresh_layout.finishRefresh()
                layout_status.removeCallbacks(timeoutRunnable)
                if (!isLoadError && layout_status.visibility == View.VISIBLE) {
                    layout_status.visibility = View.GONE
                }
                pageFinished = true
                startLoading = false
            }

            override fun onLoadResource(webView: WebView?, url: String?) {
                // A resource matching the fragment's url marks the page as unfinished again. If no
                // load is being timed, the loading overlay appears and the timeout starts.
                if (url == this@DWebCommonFrag.url) {
                    pageFinished = false
                }
                if (!startLoading && !pageFinished) {
                    startLoading = true
                    showLoadingView()
                    startTimer()
                }
                super.onLoadResource(webView, url)
            }

            override fun onFormResubmission(arg0: WebView?, arg1: Message?, arg2: Message?) {
                super.onFormResubmission(arg0, arg1, arg2)
                logi("onFormResubmission: " + GsonUtils.toJson(arg1) + "," + GsonUtils.toJson(arg1))
            }

            //启动定时器
            private fun startTimer() {
                // Removing the callback first keeps at most one timeout pending on layout_status.
                layout_status.removeCallbacks(timeoutRunnable)
                logi("startTimer: ")
                layout_status.postDelayed(timeoutRunnable, TIME_OUT)
            }

            override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
                super.onReceivedClientCertRequest(view, request)
                logi("onReceivedClientCertRequest: " + GsonUtils.toJson(request))
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                logi("onReceivedSslError: handler:$handler,error:$error")
                // Asks the user whether to continue. proceed() loads the page despite the
                // certificate error, and cancel() stops the load.
                ConfirmDialogView.show(attachActivity, "当前网站安全证书已过期或不可信\n是否继续浏览")
                    .setCancelAndConfirmText("取消", "继续浏览")
                    .setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener {
                        override fun onBtnClick(confirm: Boolean, dialog: ConfirmDialogView) {
                            if (confirm) {
                                handler?.proceed()
                            } else {
                                handler?.cancel()
                            }
                            dialog.dismiss()
                        }
                    }).show()
            }
        }
    }

    public override fun logi(msg: String?) {
        // Logs through the base class, then copies the same text into the on-screen console; a
        // null msg appears as "null".
        super.logi(msg)
        appendMsg(msg.toString())
    }

    private fun appendMsg(msg: String) {
        // A dashed separator goes before each entry so that multi-line messages stay apart.
        tv_console_msg.append("\n------------------------------\n")
        tv_console_msg.append(msg)
        checkScroll2Bottom()
    }

    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        // Converts the status-bar height from px to dp for page scripts; for example, 72px at
        // density 3 returns 24.
        return ConvertUtils.px2dp(BarUtils.getStatusBarHeight().toFloat())
    }

    private fun checkScroll2Bottom() {
        if (ll_console_container.visibility == View.VISIBLE) {
            // fullScroll to FOCUS_DOWN moves to the last appended message.
            sv_console.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }

    private fun doReceivedError(
                webView: WebView ?,
                errorCode: Int?,
                description: CharSequence ?,
                url: String?,
    ):Unit {
        // Cancels the timeout first, so a reported error is not followed by a second timeout
        // error.
        layout_status.removeCallbacks(timeoutRunnable)
        if (pageFinished) { //页面加载结束了就不再处理错误
            return
        }
        // Set even for codes with no case below. Those codes leave the overlay as it is but still
        // enable tap-to-reload.
        isLoadError = true
        when (errorCode) {
            ERROR_UNKNOWN -> doStateError(R.drawable.img_network_error, errorCode, "网页加载错误！", url)
            ERROR_HOST_LOOKUP -> doStateError(R.drawable.img_network_error, errorCode, "服务器查找失败！", url)
            ERROR_UNSUPPORTED_AUTH_SCHEME -> doStateError(R.drawable.img_network_error, errorCode, "不支持的身份验证方案！", url)
            ERROR_AUTHENTICATION -> doStateError(R.drawable.img_network_error, errorCode, "服务器上的用户身份验证失败！", url)
            ERROR_PROXY_AUTHENTICATION -> doStateError(R.drawable.img_network_error, errorCode, "代理上的用户身份验证失败！", url)
            ERROR_CONNECT -> doStateError(R.drawable.img_network_error, errorCode, "无法连接到服务器！", url)
            ERROR_IO -> doStateError(R.drawable.img_network_error, errorCode, "无法读取或写入服务器！", url)
            ERROR_TIMEOUT -> doStateError(R.drawable.img_network_error, errorCode, "连接超时！", url)
            ERROR_REDIRECT_LOOP -> doStateError(R.drawable.img_network_error, errorCode, "重定向太多！", url)
            ERROR_UNSUPPORTED_SCHEME -> doStateError(R.drawable.img_network_error, errorCode, "不支持的URI方案！", url)
            ERROR_FAILED_SSL_HANDSHAKE -> doStateError(R.drawable.img_network_error, errorCode, "无法执行SSL握手！", url)
            ERROR_BAD_URL -> doStateError(R.drawable.img_network_error, errorCode, "格式错误的URL！", url)
            ERROR_FILE -> doStateError(R.drawable.img_network_error, errorCode, "通用文件错误！", url)
            ERROR_FILE_NOT_FOUND -> doStateError(R.drawable.img_network_error, errorCode, "找不到文件！", url)
            ERROR_TOO_MANY_REQUESTS -> doStateError(R.drawable.img_network_error, errorCode, "加载期间请求过多！", url)
            else -> {
            }
        }
    }

    private fun doStateError(resId: Int, code: Int, desc: String, failUrl: String?) {
        // Debug builds add the numeric code and failing URL below the message; release builds show
        // only the message.
        layout_status.visibility = View.VISIBLE
        if (Constants.DEBUG_MODE) {
            tv_status_text.text = "$desc\nErrorCode:$code\n$failUrl"
        } else {
            tv_status_text.text = desc
        }
        iv_status_icon.setImageResource(resId)
    }

    private val timeoutRunnable = Runnable {
        // Does nothing if the activity is gone or finishing, or the page already finished.
        // Otherwise it stops the load and reports ERROR_TIMEOUT through the usual error path.
        if (attachActivity == null || attachActivity.isFinishing || pageFinished) return@Runnable
        d_web_view.stopLoading()
        doReceivedError(
            d_web_view,
            ERROR_TIMEOUT,
            "请求超时",
            d_web_view.url
        )
    }

    protected open override fun getLayoutId(): Int = R.layout.frag_d_web_common

    protected override fun initData() {}

    /**
     * Shows the loading overlay and loads the current url; the timeout is posted later in
     * onPageStarted or onLoadResource.
     */
    fun reLoad() {
        showLoadingView()
        d_web_view?.loadUrl(url)
        logi("d_web_view.loadUrl($url)")
    }

    override fun onPause() {
        // Forwards the fragment's pause, resume and destroy to the WebView so its timers and
        // resources follow the fragment's lifecycle.
        d_web_view?.onPause()
        super.onPause()
    }

    override fun onResume() {
        d_web_view?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        d_web_view?.destroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes through the web history first and is passed to the base class only when there
        // is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK && d_web_view?.canGoBack() == true) {
            d_web_view?.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reloads from the network without showing the loading overlay.
     */
    fun clearAndReload() {
        d_web_view?.clearCache(true)
        d_web_view?.loadUrl(url)
    }

    fun loadUrl(indexUrl: String) {
        // Ignores a repeat of the current url. Otherwise it stops the current load and clears
        // pageFinished, so errors for the new page are handled.
        if(TextUtils.equals(indexUrl, url)){
            return
        }
        url = indexUrl
        d_web_view?.stopLoading()
        pageFinished = false
        showLoadingView()
        d_web_view?.loadUrl(indexUrl)
        logi("d_web_view.loadUrl($url)")
    }

    private fun showLoadingView() {
        // Cancels any pending timeout before showing the loading GIF and text. The next page start
        // posts a new one.
        layout_status?.let {
            it.removeCallbacks(timeoutRunnable)
            it.visibility = View.VISIBLE
            Glide.with(iv_status_icon).load(R.drawable.gif_loading).into(iv_status_icon)
            tv_status_text.text = "正在努力加载中..."
        }
    }

    companion object {
        const val KEY_ARGS_URL = "KEY_ARGS_URL"
        const val ARGS_PADDING_TOP = "ARGS_PADDING_TOP"
        const val KEY_ARGS_FLAG = "KEY_ARGS_FLAG"

        fun getInstance(flag: String, url: String, paddingTop: Int = 0): DWebCommonFrag {
            var url = url
            url = if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http://") || url.startsWith("https://")) url else "http://$url"
            } else {
                Constants.COMMON_INTACT_URL
            }
            Log.i("DWebCommonFrag", "getInstance: $url")
            val frag = DWebCommonFrag()
            val bundle = Bundle()
            bundle.putString(KEY_ARGS_FLAG, flag)
            bundle.putString(KEY_ARGS_URL, url)
            bundle.putInt(ARGS_PADDING_TOP, paddingTop)
            frag.arguments = bundle
            return frag
        }
    }
}

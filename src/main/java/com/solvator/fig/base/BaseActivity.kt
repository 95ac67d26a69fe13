/*
 * Base activity that runs a fixed start-up sequence: a light status bar, then initLayout, initView
 * and initData, in that order. It holds one lazily built loading popup and reuses it. The request
 * helpers use that popup: on failure they dismiss it and show a toast. Results of started
 * activities are routed through one pending OnActivityCallback that is matched by a random request
 * code. The keyboard is hidden on finish, on taps on the content area and before any activity is
 * started for a result, and EventBus is unregistered on destroy.
 */
package com.solvator.fig.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.solvator.fig.R
import com.solvator.fig.base.bean.RequestErrorMsg
import com.solvator.fig.base.view.LoadingDialogView
import com.solvator.fig.common.SimpleResponse
import org.greenrobot.eventbus.EventBus
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.Random
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.pow

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Tag参数 */
    var TAG: String? = javaClass.simpleName

    /** 加载框 */
    private var loadingDialog: LoadingPopupView? = null

    /** Activity回调接口 */
    private var mActivityCallback: OnActivityCallback? = null

    /**
     * Paired with mActivityCallback, and compared in onActivityResult to find the result meant for
     * that callback.
     */
    private var mActivityRequestCode = 0

    /**
     * 获取填充布局
     */
    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is styled before any layout is inflated.
        initStatusBar()
        initActivity()
    }

    fun initStatusBar() {
        // 黑色状态
        BarUtils.setStatusBarLightMode(this, true)
    }

    /**
     * The layout must be set before initView so that views can be found. initData runs last, so it
     * can use those views.
     */
    fun initActivity() {
        initLayout()
        initView()
        initData()
    }


    /**
     * A call with no arguments resolves to this overload rather than the defaulted one, so the
     * keyboard is hidden before the popup appears.
     */
    public fun showLoadingDialog() {
        KeyboardUtils.hideSoftInput(this)
        showLoadingDialog("")
    }

    /**
     * The popup is built only once and reused. Each call replaces its title. It is not shown while
     * the activity is finishing, and it is not shown a second time if it is already showing.
     */
    fun showLoadingDialog(loadingStr: String? = "") {
        if (loadingDialog == null) {
            loadingDialog = XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .hasNavigationBar(false)
                .hasStatusBar(true)
                .isLightStatusBar(true)
                .asCustom(LoadingDialogView(this)) as LoadingPopupView
        }
        if (!this.isFinishing && this.loadingDialog != null) {
            loadingDialog!!.setTitle(loadingStr)
            if (!loadingDialog!!.isShow) {
                loadingDialog!!.show()
            }
        }
    }

    fun dismissLoadingDialog() {
        // Does nothing if the popup was never built.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }


    /**
     * 处理请求错误
     */
    open fun doRequestError(msg: String? = "") {
        // Connectivity is checked first, so when offline the connect error is shown whatever msg
        // says. When online, a null or empty msg falls back to network_error. The loader is
        // dismissed in every case.
        if (NetworkUtils.isConnected()) {
            if (TextUtils.isEmpty(msg)) {
                toastShort(R.string.network_error)
            } else {
                toastShort(msg)
            }
        } else {
            toastShort(R.string.network_connect_error)
        }
        dismissLoadingDialog()
    }

    fun doRequestError(e: Throwable?): RequestErrorMsg {
        // For a null throwable the generic toast is shown and a fixed RequestErrorMsg with code 4
        // is returned. Otherwise the message derived from e is both shown and returned.
        return if (e != null) {
            val requestErrorMsg = RequestErrorMsg.doRequestError(e)
            doRequestError(requestErrorMsg.msg)
            requestErrorMsg
        } else {
            doRequestError("")
            RequestErrorMsg(4, "数据获取失败！")
        }
    }

    /**
     * 便捷响应自动确认接口
     */
    fun <T : Any?> autoConfirmResponse(
        response: SimpleResponse<T>,
        listener: OnResponseSuccessListener<T>?
    ) {
        // This overload always dismisses the loader.
        this.autoConfirmResponse(response, true, listener)
    }

    /**
     * 便捷响应自动确认接口
     */
    fun <T : Any?> autoConfirmResponse(
        response: SimpleResponse<T>,
        dismissLoading: Boolean,
        listener: OnResponseSuccessListener<T>?
    ) {
        // The loader is dismissed before the result is checked. On failure only a toast of
        // response.msg is shown. The listener may be null, and it may receive null data.
        if (dismissLoading) {
            dismissLoadingDialog()
        }
        if (response.isSuccess) {
            listener?.onResponseSuccess(response.data)
        } else {
            toastShort(response.msg)
        }
    }

    /**
     * 便捷响应成功的监听器
     */
    interface OnResponseSuccessListener<T> {
        fun onResponseSuccess(data: T?)
    }

    fun toastShort(msg: String?) = ToastUtils.showShort(msg)

    fun toastShort(msgRes: Int) = ToastUtils.showShort(msgRes)

    fun toastLong(msg: String?) = ToastUtils.showLong(msg)

    fun toastLong(msgRes: Int) = ToastUtils.showLong(msgRes)

    fun initLayout() {
        val layoutId = getLayoutId()
        // A layoutId of 0 or below skips both setContentView and the keyboard tap listener.
        if (layoutId > 0) {
            setContentView(layoutId)
            initSoftKeyboard()
        }
    }

    fun initSoftKeyboard() {
        // Tapping the content root outside views that consume clicks hides the keyboard.
        getContentView().setOnClickListener {
            hideSoftKeyboard()
        }
    }

    override fun finish() {
        hideSoftKeyboard()
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Ensures that a later getIntent returns the newest intent.
        setIntent(intent)
    }

    fun getContentView(): ViewGroup {
        return findViewById<ViewGroup>(android.R.id.content)
    }

    fun startActivity(cls: Class<out Activity>?) {
        startActivity(Intent(this, cls))
    }

    fun startActivityFinish(cls: Class<out Activity>?) {
        startActivityFinish(Intent(this, cls))
    }

    fun startActivityFinish(intent: Intent?) {
        startActivity(intent)
        finish()
    }

    fun startActivityForResult(
        clazz: Class<out Activity>?,
        callback: OnActivityCallback?
    ) {
        startActivityForResult(Intent(this, clazz), null, callback)
    }

    fun startActivityForResult(intent: Intent, callback: OnActivityCallback?) {
        startActivityForResult(intent, null, callback)
    }

    fun startActivityForResult(
        intent: Intent,
        options: Bundle?,
        callback: OnActivityCallback?
    ) {
        // While a callback is pending, later calls are ignored and no activity is started. The
        // request code is drawn from 0 to 65535, since 2^16 is 65536.
        if (mActivityCallback == null) {
            mActivityCallback = callback
            mActivityRequestCode = Random().nextInt(2.0.pow(16.0).toInt())
            startActivityForResult(intent, mActivityRequestCode, options)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The callback runs only for the matching code and is then cleared, which lets a new
        // request be made. All other results go to the normal dispatch.
        if (mActivityCallback != null && mActivityRequestCode == requestCode) {
            mActivityCallback!!.onActivityResult(resultCode, data)
            mActivityCallback = null
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Every startActivityForResult path, including the callback overloads, passes here, so the
     * keyboard is always hidden first.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        hideSoftKeyboard()
        super.startActivityForResult(intent, requestCode, options)
    }

    private fun hideSoftKeyboard() {
        // Posted to the UI thread, so it can be called from any thread. It uses the focused view
        // when there is one, and the activity otherwise.
        runOnUiThread {
            val focus = currentFocus
            if (focus != null) {
                KeyboardUtils.hideSoftInput(focus)
            } else {
                KeyboardUtils.hideSoftInput(this)
            }
        }
    }

    fun interface OnActivityCallback {
        /**
         * onActivityResult
         *
         * @param resultCode Result code
         * @param data       Intent
         */
        fun onActivityResult(resultCode: Int, data: Intent?)
    }

    fun logi(msg: String?) {
        LogUtils.i(TAG, msg)
    }

    fun loge(msg: String?) {
        LogUtils.e(TAG, msg)
    }

    open fun onCancelLoadingDialog() {
        logi("onCancelLoadingDialog")
    }

    /**
     * 可能返回null
     */
    suspend inline fun <T> launchRequest(block: suspend () -> SimpleResponse<T>): SimpleResponse<T>? {
        // Returns null when block throws. Cancellation is rethrown so that coroutine cancellation
        // still propagates. UnknownHostException and ConnectException get specific messages. Any
        // other exception gets the empty default, which becomes network_error or the connect
        // error.
        var res: SimpleResponse<T>? = null
        try {
            res = block()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            dismissLoadingDialog()
            e.printStackTrace()
            if (e is UnknownHostException) {
                doRequestError("服务器地址解析失败")
            } else if (e is ConnectException) {
                doRequestError("服务器连接失败")
            } else {
                doRequestError()
            }
        }
        return res
    }
}

/*
 * A base fragment that places a subclass's content layout in a shared container under an optional
 * toolbar, and shows one status panel for the loading, error and empty states until the subclass
 * reports success. initView does the setup: it sets the status bar colour and shows the toolbar
 * when hasTitleBar is true. It then inflates getContentLayoutId, shows the loading state and calls
 * initContentView. The error and empty overloads all lead to two methods that set curStatusType
 * and pass an icon and text to EmptyViewHelper. Tapping the status panel calls refresh, which
 * reruns initData.
 */
package com.solvator.fig.base

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.NetworkUtils
import com.solvator.fig.R
import com.solvator.fig.base.helper.EmptyViewHelper

abstract class BaseStatusFragment<A : BaseActivity> : BaseLazyFragment<A>() {

    companion object {
        const val ARGS_STR_ACTIVITY_TITLE = "ARGS_STR_ACTIVITY_TITLE"

        const val STATUS_TYPE_LOADING = 0
        const val STATUS_TYPE_SUCCESS = 1
        const val STATUS_TYPE_ERROR = 2
        const val STATUS_TYPE_EMPTY = 3

    }

    /**
     * Each view is looked up on first access and then cached by lazy.
     */
    protected val toolBarBase: androidx.appcompat.widget.Toolbar by lazy { findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolBarBase) }
    protected val frameContentContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.frameContentContainer) }
    protected val layoutStatus: LinearLayout by lazy { findViewById<LinearLayout>(R.id.layoutStatus) }
    protected val tvStatusText: TextView by lazy { findViewById<TextView>(R.id.tvStatusText) }
    protected val ivStatusIcon: ImageView by lazy { findViewById<ImageView>(R.id.ivStatusIcon) }
    protected val tvToolbarTitle: TextView by lazy { findViewById<TextView>(R.id.tvToolbarTitle) }

    /**
     * Starts as loading and is overwritten by every show method; nothing in this class reads it
     * back.
     */
    var curStatusType = STATUS_TYPE_LOADING
    var childContentView: View? = null

    override fun getLayoutId(): Int = R.layout.fragment_base_status

    open fun hasTitleBar(): Boolean = false

    override fun initView() {
        attachActivity?.let { BarUtils.setStatusBarColor(it, Color.WHITE) }
        if (hasTitleBar()) {
            toolBarBase.visibility = View.VISIBLE
            BarUtils.addMarginTopEqualStatusBarHeight(toolBarBase)
            initTitleBar()
        } else toolBarBase.visibility = View.GONE
        val contentLayoutId = getContentLayoutId()
        // A content layout id of zero or less skips inflation, the loading state and
        // initContentView together.
        if (contentLayoutId > 0) {
            childContentView = View.inflate(attachActivity, contentLayoutId, null)
            // Index 0 puts the content first among the container's children, so any sibling
            // already in the container draws over it.
            frameContentContainer.addView(childContentView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            // Loading is set before initContentView, so the subclass starts with the panel in its
            // loading state.
            showLoadingStatus()

            initContentView()
        }

        // The panel reacts to taps in any state, including loading, so a tap can start a second
        // load.
        layoutStatus.setOnClickListener { refresh() }
    }

    open fun refresh() {
        initData()
    }

    open fun getTitleStr(): String {
        return resources.getString(R.string.app_name)
    }

    //初始化标题和返回按钮
    private fun initTitleBar() {
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener { onTitleBarBackClick() }
        tvToolbarTitle.text = getTitleStr()
    }

    fun onTitleBarBackClick() {
        finish()
    }

    /**
     * 展示加载状态布局
     */
    protected fun showLoadingStatus(loadingStr: String = "正在努力加载中...") {
        curStatusType = STATUS_TYPE_LOADING
        layoutStatus.visibility = View.VISIBLE
        EmptyViewHelper.convertLoadingImage(ivStatusIcon, tvStatusText, loadingStr)
    }

    /**
     * 展示错误状态布局
     */
    protected fun showErrorStatus() {
        // With a connection, the server error image and text are shown; without one, the network
        // image and connection text are shown.
        if (NetworkUtils.isConnected()) {
            showErrorStatus(R.drawable.img_server_error, R.string.network_error)
        } else {
            showErrorStatus(R.drawable.img_network_error, R.string.network_connect_error)
        }
    }

    /**
     * 展示错误状态布局
     */
    fun showErrorStatus(@DrawableRes errorImgRes: Int, @StringRes errorStrRes: Int) {
        showErrorStatus(errorImgRes, resources.getString(errorStrRes))
    }

    /**
     * 展示错误状态布局
     */
    fun showErrorStatus(errorStr: String) {
        showErrorStatus(R.drawable.img_server_error, errorStr)
    }

    /**
     * 展示错误状态布局
     */
    fun showErrorStatus(@StringRes errorStr: Int) {
        showErrorStatus(R.drawable.img_server_error, resources.getString(errorStr))
    }

    /**
     * 展示错误状态布局
     */
    fun showErrorStatus(@DrawableRes errorImgRes: Int, errorStr: String) {
        // Only the icon, text and status type change here; the panel's visibility stays as it is,
        // which doRequestError relies on by calling this only while the panel is visible.
        curStatusType = STATUS_TYPE_ERROR
        EmptyViewHelper.convertErrorImage(ivStatusIcon, tvStatusText, errorImgRes, errorStr)
    }

    /**
     * 展示空状态布局
     */
    protected fun showEmptyStatus(emptyStr: String) {
        showEmptyStatus(R.drawable.img_empty, emptyStr)
    }

    /**
     * 展示空状态布局
     */
    protected fun showEmptyStatus(@DrawableRes emptyImgRes: Int = R.drawable.img_empty, @StringRes emptyStrRes: Int = R.string.empty_tips) {
        // Both parameters have defaults, so showEmptyStatus() with no arguments shows the standard
        // empty image and tip.
        showEmptyStatus(emptyImgRes, resources.getString(emptyStrRes))
    }

    /**
     * 展示空状态布局
     */
    fun showEmptyStatus(@DrawableRes emptyImgRes: Int, emptyStr: String) {
        // Like the error path, this leaves the panel's visibility unchanged.
        curStatusType = STATUS_TYPE_EMPTY
        EmptyViewHelper.convertImage(ivStatusIcon, tvStatusText, false, emptyImgRes, "", emptyStr)
    }

    /**
     * 加载成功后调用，隐藏状态布局
     */
    protected fun showContentStatus() {
        curStatusType = STATUS_TYPE_SUCCESS
        // Once the panel is gone, later request errors take the super.doRequestError path instead
        // of the panel.
        layoutStatus.visibility = View.GONE
        if (!hasTitleBar()) toolBarBase.visibility = View.GONE
    }

    override fun doRequestError(message: String?) {
        // The panel being visible decides where the error shows: in it, or through the parent's
        // handling.
        if (layoutStatus.visibility == View.VISIBLE) {
            //状态布局可见时，直接在状态布局中展示错误
            if (NetworkUtils.isConnected()) {
                // A null or empty message while connected falls back to the generic network error;
                // while offline, the connection error is shown whatever the message says.
                if (TextUtils.isEmpty(message)) showErrorStatus(R.string.network_error)
                else showErrorStatus(message!!)
            }else {
                showErrorStatus(R.string.network_connect_error)
            }
        } else {
            super.doRequestError(message)
        }
    }

    /**
     * 初始化内容布局，并显示数据
     */
    protected abstract fun initContentView()

    /**
     * 布局@Layout文件，不需要setContentView
     */
    protected abstract fun getContentLayoutId(): Int
}

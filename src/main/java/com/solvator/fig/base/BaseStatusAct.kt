/*
 * Wraps a subclass's own layout inside a shared activity layout that has a toolbar and a status
 * overlay for loading, error and empty states. initView inflates the layout from
 * getContentLayoutId into the content frame and calls initContentView. It sets up the toolbar when
 * hasTitleBar is true and makes a tap on the overlay retry through refresh. The show methods
 * record curStatusType and set the overlay's icon and text through EmptyViewHelper. initView must
 * run before any show method, refresh or doRequestError, because they dereference the overlay
 * views with !!.
 */
package com.solvator.fig.base

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.solvator.fig.R
import com.solvator.fig.base.helper.EmptyViewHelper

abstract class BaseStatusAct : BaseActivity() {
    companion object {
        const val STATUS_TYPE_LOADING = 0
        const val STATUS_TYPE_SUCCESS = 1
        const val STATUS_TYPE_ERROR = 2
        const val STATUS_TYPE_EMPTY = 3
        /**
         * Intent extra key read by getTitleStr.
         */
        const val ARGS_STR_ACTIVITY_TITLE = "ARGS_STR_ACTIVITY_TITLE"
    }

    protected val toolBarBase by lazy { findViewById<Toolbar>(R.id.toolbar_base) }
    protected val rootView by lazy { findViewById<View>(R.id.root_view) }

    //是否在请求接口
    var isRequesting = false

    //标题
    open fun getTitleStr(): String {
            // TextUtils.isEmpty treats both a missing extra (null) and "" as empty, so either case
            // falls back to the app name.
            var title = intent.getStringExtra(ARGS_STR_ACTIVITY_TITLE)
            if (TextUtils.isEmpty(title)) {
                title = StringUtils.getString(R.string.app_name)
            }
            return title!!
        }

    //布局文件ID
    override fun getLayoutId(): Int = R.layout.activity_base_status

    /**
     * Overlay views, assigned in initView and null before it.
     */
    private var layoutStatus: LinearLayout? = null
    private var ivStatusIcon: ImageView? = null
    private var tvStatusText: TextView? = null


    /**
     * Starts at 0, which equals STATUS_TYPE_LOADING, so refresh ignores overlay taps until some
     * other status has been shown.
     */
    var curStatusType: Int = 0//0加载loading 1请求成功 2请求失败 3空页面

    protected abstract fun getContentLayoutId(): Int

    protected abstract fun initContentView()

    override fun initView() {
        layoutStatus = findViewById(R.id.layout_status)
        tvStatusText = findViewById(R.id.tv_status_text)
        ivStatusIcon = findViewById(R.id.iv_status_icon)
        val frameLayout = findViewById<FrameLayout>(R.id.content_view)

        // 初始化状态栏沉浸
        BarUtils.setStatusBarColor(this, Color.WHITE)

        if (hasTitleBar()) {
            BarUtils.addMarginTopEqualStatusBarHeight(toolBarBase)
            toolBarBase.visibility = View.VISIBLE
        } else {
            toolBarBase.visibility = View.GONE
        }

        if (hasTitleBar()) {
            initTitleBar()
        }
        val contentLayoutId = getContentLayoutId()
        // A layout id of 0 or below skips both the inflation and initContentView.
        if (contentLayoutId > 0) {
            childContentView = View.inflate(this, contentLayoutId, null)
            // Index 0 puts the content first in the frame's drawing order, so views already in the
            // frame draw above it, and -1 is MATCH_PARENT for both dimensions.
            frameLayout.addView(
                childContentView,
                0,
                FrameLayout.LayoutParams(-1, -1)
            )

            initContentView()
        }

        layoutStatus!!.setOnClickListener { refresh() }
    }

    open fun refresh() {
        // A tap is ignored while a request is running or the overlay already shows loading;
        // otherwise the overlay switches to loading and initData runs again.
        if (isRequesting) return
        if (curStatusType == 0) return
        showLoadingStatus()
        initData()
    }

    var childContentView: View? = null

    open fun hasTitleBar(): Boolean {
        return true
    }


    private fun initTitleBar() {
        tvToolbarTitle.text = getTitleStr()
        ivToolbarBack.setOnClickListener { onToolbarBackClick() }
    }

    open fun onToolbarBackClick() {
        finish()
    }




    /**
     * 加载中图标
     */
    protected fun showLoadingStatus(msg: String = "正在努力加载中...") {
        curStatusType = STATUS_TYPE_LOADING
        // Only this method makes the overlay visible; the error and empty methods change its icon
        // and text and leave its visibility as it is.
        layoutStatus!!.visibility = View.VISIBLE
        EmptyViewHelper.convertLoadingImage(ivStatusIcon, tvStatusText, msg)
    }

    /**
     * 请求失败检查是否联网
     */
    protected fun showErrorStatus() {
        // If the device is connected, the failure is treated as a server error; if not, the
        // network image and text are used.
        if (NetworkUtils.isConnected()) {//服务器错误
            showErrorStatus(R.drawable.img_server_error, R.string.network_error)
        } else {//无网络
            showErrorStatus(R.drawable.img_network_error, R.string.network_connect_error)
        }
    }

    fun showErrorStatus(res: Int, @StringRes errorRes: Int) {
        showErrorStatus(res, StringUtils.getString(errorRes))
    }

    fun showErrorStatus(errorStr: String) {
        showErrorStatus(R.drawable.img_server_error, errorStr)
    }

    fun showErrorStatus(@StringRes errorRes: Int) {
        showErrorStatus(R.drawable.img_server_error, StringUtils.getString(errorRes))
    }

    /**
     * 请求失败
     */
    fun showErrorStatus(res: Int, errorStr: String) {
        curStatusType = STATUS_TYPE_ERROR
        EmptyViewHelper.convertErrorImage(ivStatusIcon, tvStatusText, res, errorStr)
        // On screens without a title bar, an error reveals the toolbar with its back button, which
        // calls finish. The visibility check keeps the status-bar margin from being added twice.
        if (!hasTitleBar() && toolBarBase.visibility != View.VISIBLE) {
            BarUtils.addMarginTopEqualStatusBarHeight(toolBarBase)
            toolBarBase.visibility = View.VISIBLE
            initTitleBar()
        }

    }

    /**
     * 请求成功空页面
     */
    fun showEmptyStatus(emptyStr: String) {
        showEmptyStatus(R.drawable.img_empty, emptyStr)
    }


    protected fun showEmptyStatus(
        res: Int = R.drawable.img_empty,
        @StringRes emptyRes: Int = R.string.empty_tips
    ) {
        showEmptyStatus(res, StringUtils.getString(emptyRes))
    }

    /**
     * 请求成功空页面
     */
    fun showEmptyStatus(res: Int, emptyStr: String) {
        curStatusType = STATUS_TYPE_EMPTY
        EmptyViewHelper.convertImage(ivStatusIcon, tvStatusText, false, res, "", emptyStr)
    }

    /**
     * 请求成功
     */
    fun showContentStatus() {
        curStatusType = STATUS_TYPE_SUCCESS
        layoutStatus!!.visibility = View.GONE
        // Hides the toolbar again if showErrorStatus revealed it on a screen without a title bar.
        if (!hasTitleBar()) {
            toolBarBase.visibility = View.GONE
        }
    }

    /**
     * Looked up lazily, so the first access must come after the activity's layout is set.
     */
    protected val tvToolbarTitle: TextView by lazy { findViewById(R.id.tv_toolbar_title) }
    protected val ivToolbarBack: ImageView by lazy { findViewById(R.id.iv_toolbar_back) }
    protected val ivToolbarMenu: ImageView by lazy { findViewById(R.id.iv_toolbar_menu) }
    protected val ivToolbarMenu2: ImageView by lazy { findViewById(R.id.iv_toolbar_menu2) }
    protected val tvRightMenu: TextView by lazy { findViewById(R.id.tv_right_menu) }

    /**
     * 状态页可见时显示错误页，否则交给父类处理
     */
    override fun doRequestError(msg: String?) {
        // Example: connected with a null msg shows network_error, and connected with "Timeout"
        // shows "Timeout". Disconnected shows network_connect_error whatever msg is, and goes
        // through the single-Int overload, so it uses img_server_error, not img_network_error.
        if (layoutStatus!!.visibility == View.VISIBLE) {
            when {
                NetworkUtils.isConnected() -> {
                    when {
                        TextUtils.isEmpty(msg) -> showErrorStatus(R.string.network_error)
                        else -> {
                            //非网络现象显示错误信息
                            showErrorStatus(msg!!)
                        }
                    }
                }
                else -> showErrorStatus(R.string.network_connect_error)
            }
        } else {
            super.doRequestError(msg)
        }
    }
}

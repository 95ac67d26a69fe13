/*
 * Hosts a web page inside a DWebCommonFrag fragment placed in the status layout of BaseStatusAct.
 * launch puts the URL, a title that falls back to the app name, and a title-bar flag in the
 * intent. initContentView checks the URL, may hide the toolbar and clear the status bar colour,
 * then adds the fragment to fragment_container. Key events go to the fragment first, and the lazy
 * address dialog loads typed addresses into the same fragment.
 */
package com.solvator.fig.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.annotation.LayoutRes

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.StringUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.InputConfirmPopupView
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.base.DWebCommonFrag

/**
 * The generated no-argument constructor, needed by Android, uses activity_simple_browser.
 */
class SimpleBrowserAct @JvmOverloads constructor(
    @LayoutRes private val contentLayoutId: Int = R.layout.activity_simple_browser,
)  : BaseStatusAct(){

    companion object{
        const val ARGS_STR_URL = "ARGS_STR_URL"

        /**
         * 是否显示标题栏
         */
        const val SHOW_TITLE_BAR = "SHOW_TITLE_BAR"

        const val ARGS_STR_ACTIVITY_TITLE = "ARGS_STR_ACTIVITY_TITLE"

        fun launch(context: Context? = null, url: String,title: String = "", showTitleBar: Boolean = true) {
            val topActivity = context ?: ActivityUtils.getTopActivity();

            val intent = Intent( topActivity, SimpleBrowserAct::class.java )

            intent.putExtra(ARGS_STR_URL, url)
            intent.putExtra(ARGS_STR_ACTIVITY_TITLE, if (TextUtils.isEmpty(title)) StringUtils.getString(R.string.app_name) else title)
            intent.putExtra(SHOW_TITLE_BAR, showTitleBar)
            topActivity.startActivity(intent)
        }
    }

    /**
     * Created in initContentView; stays null when the URL is empty, so onKeyDown and the address
     * dialog then skip it.
     */
    private var dWebCommonFrag: DWebCommonFrag? = null

    override fun getContentLayoutId(): Int {
        return contentLayoutId
    }

    override fun initContentView() {
        val url = intent.getStringExtra(ARGS_STR_URL)

        if (TextUtils.isEmpty(url)) {
            showErrorStatus("url地址不能为空!")
            return
        }

        // The flag defaults to true, so the title bar is hidden only when launch was called with
        // showTitleBar false.
        if (!intent.getBooleanExtra(SHOW_TITLE_BAR, true)) {
            toolBarBase.visibility = View.GONE
            BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        }
        showContentStatus()
        dWebCommonFrag = DWebCommonFrag.getInstance("simpleBrowser", url!!)
        FragmentUtils.add(supportFragmentManager, dWebCommonFrag!!, R.id.fragment_container)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // The base handler runs only when the fragment is absent or does not consume the key.
        if (dWebCommonFrag != null && dWebCommonFrag?.onKeyDown(keyCode, event) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun showTitleBar(showTitleBar: Boolean) {
        // The change is posted to the UI thread, so this may be called from other threads.
        runOnUiThread { toolBarBase?.visibility = if (showTitleBar) View.VISIBLE else View.GONE }
    }

    private val inputConfirmDialog by lazy {

        // Declared before the builder call so the confirm callback can refer to the dialog being
        // built.
        var dialog: InputConfirmPopupView? = null
        dialog = XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .autoDismiss(false)
            .asInputConfirm("",
                "输入地址") { str ->
                if (!TextUtils.isEmpty(str)) {
                    if (str.startsWith("http://") || str.startsWith(
                            "https://")
                    ) {
                        dWebCommonFrag?.loadUrl(str) ?: Unit
                    } else {
                        dWebCommonFrag?.loadUrl("http://" + str) ?: Unit
                    }
                    dialog?.dismiss()
                }
            }

        dialog
    }

    override fun initData() {}
}

/*
 * A centered popup that shows a title, a message and a confirm button, with a cancel button that
 * can be hidden. The setters store title, content and cancel visibility in fields and also write
 * them to the views once those exist. onCreate finds the views after inflation and applies the
 * stored values, so these setters work before or after the popup is built. Button clicks go to the
 * listener with a confirm flag, or simply dismiss when no listener is set. The companion show
 * builds, configures and displays the popup through XPopup.
 */
package com.solvator.fig.base.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.solvator.fig.R

class ConfirmDialogView(context: Context) : CenterPopupView(context) {


    //标题
    var tvTitle: TextView? = null

    // 内容
    var tvContent: TextView? = null

    //取消、确认按钮
    var tvCancel: SuperTextView? = null
    var tvConfirm: SuperTextView? = null

    // 标题文字
    var titleStr: String? = null

    // 内容文字
    var contentStr: String? = null

    // 是否显示取消按钮
    var showCancelBtn: Boolean = true

    // 点击监听
    private var clickListener: OnBtnClickListener? = null

    /**
     * The layout must contain tv_title, tv_content, tv_cancel and tv_confirm, because onCreate
     * looks them up by these ids.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_confirm_dialog
    }

    override fun onCreate() {
        super.onCreate()

        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)

        tvCancel = findViewById(R.id.tv_cancel)
        tvConfirm = findViewById(R.id.tv_confirm)

        // A null or empty stored string leaves the layout's default text in place.
        if (!TextUtils.isEmpty(titleStr)) {
            tvTitle?.text = titleStr
        }
        if (!TextUtils.isEmpty(contentStr)) {
            tvContent?.text = contentStr
        }

        tvCancel?.visibility = if (showCancelBtn) View.VISIBLE else View.GONE

        // With a listener set, neither button dismisses the popup, so the listener must call
        // dismiss on the dialog it receives.
        tvCancel?.setOnClickListener {
            if (clickListener == null) {
                dismiss()
            } else {
                clickListener?.onBtnClick(false, this)
            }
        }
        tvConfirm?.setOnClickListener {
            if (clickListener == null) {
                dismiss()
            } else {
                clickListener?.onBtnClick(true, this)
            }
        }
    }

    fun setTitleContent(title: String, content: String) = apply {
        titleStr = title
        contentStr = content

        tvTitle?.text = title
        tvContent?.text = content
    }

    fun getTitleView(): TextView? = tvTitle

    fun getContentView(): TextView? = tvContent

    fun setTitle(title: String) = apply {
        titleStr = title

        tvTitle?.text = title
    }

    fun setContent(content: String) = apply {
        contentStr = content

        tvContent?.text = content
    }

    fun showCancel(show: Boolean) = apply {
        showCancelBtn = show

        tvCancel?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setCancelAndConfirmText(cancelStr: String, confirmStr: String) = apply {
        tvCancel?.text = cancelStr
        tvConfirm?.text = confirmStr
    }

    /**
     * 设置点击事件监听器
     */
    fun setOnBtnClickListener(clickListener: OnBtnClickListener) = apply {
        this.clickListener = clickListener
    }

    interface OnBtnClickListener {
        /**
         * 点击事件
         * @param isConfirm 是否点击了确定
         * @param dialog
         */
        fun onBtnClick(isConfirm: Boolean, dialog: ConfirmDialogView)
    }

    companion object {
        /**
         * 显示
         */
        fun show(context: Context, content: String, showCancel: Boolean = true) =
            show(context, "温馨提示", content, showCancel)

        /**
         * 显示
         */
        fun show(context: Context, title: String, content: String, showCancel: Boolean = true) =
            ConfirmDialogView(context).run {
                // The popup is not yet built here and its view fields are still null, so these
                // calls only store the values that onCreate applies later.
                showCancel(showCancel)
                setTitleContent(title, content)
                // The cast back to ConfirmDialogView relies on show returning the same popup
                // instance passed to asCustom.
                XPopup.Builder(context)
                    .isDestroyOnDismiss(true)
                    .dismissOnTouchOutside(false) // 点击空白处不消失
                    .asCustom(this)
                    .show()
            } as ConfirmDialogView
    }
}

/*
 * Generic tip popup with an icon, a title, an optional subtitle and one button. The title and icon
 * live in fields because `show` sets them before the popup is shown. `onCreate` then applies them
 * to the views. The button hands the popup to a listener if one is set, otherwise it dismisses the
 * popup.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.solvator.fig.R

class CommonTipsView(context: Context): CenterPopupView(context) {

    /**
     * Kept so that `onCreate` can apply it once the views exist.
     */
    var title: String? = null
    /**
     * Same default as `show`, so an unset icon and the default argument look alike.
     */
    private var icon: Int = R.drawable.login_checkbox_checked_ic_green
    var onNextClickListener: OnNextClickListener?= null

    interface OnNextClickListener{
        fun onNext(commonTipsView: CommonTipsView)
    }

    companion object{
        fun show(context: Context, title: String, icon: Int = R.drawable.login_checkbox_checked_ic_green): CommonTipsView{
            // The chained setters run before `show()`. Their values reach the views through the
            // fields read in `onCreate`.
            return XPopup.Builder(context).isDestroyOnDismiss(true).dismissOnTouchOutside(false).asCustom(CommonTipsView(context).setTitleStr(title).setIcon(icon)).show() as CommonTipsView
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tips_common
    }

    private fun setIcon(icon: Int): CommonTipsView {
        this.icon = icon
        // The nullable lookup skips the view update when the view is not found. The field still
        // keeps the value for `onCreate`.
        findViewById<ImageView?>(R.id.iv_dialog_ic)?.setImageResource(icon)
        return this
    }

    private fun setTitleStr(title: String?): CommonTipsView {
        this.title = title
        findViewById<TextView?>(R.id.tv_dialog_title)?.text = title
        return this
    }

    override fun onCreate() {
        findViewById<TextView?>(R.id.tv_dialog_title)?.text = title
        findViewById<ImageView?>(R.id.iv_dialog_ic)?.setImageResource(icon)
        findViewById<SuperTextView>(R.id.stv_btn_next).setOnClickListener {
            doNext()
        }
    }

    /**
     * The text is not stored, so if the button is not found yet the call has no lasting effect.
     */
    fun setBtnText(str: String){
        findViewById<SuperTextView?>(R.id.stv_btn_next)?.text = str
    }

    /**
     * With a listener set, the popup does not dismiss itself, and the listener must call dismiss.
     */
    private fun doNext() {
        if (onNextClickListener != null){
            onNextClickListener!!.onNext(this)
        } else {
            dismiss()
        }
    }

    fun getSubtitle(): TextView {
        return findViewById(R.id.tv_dialog_subtitle)
    }

    /**
     * Returns this, so it can be chained after `show`.
     */
    fun setNextClickListener(listener: OnNextClickListener): CommonTipsView {
        this.onNextClickListener = listener
        return this
    }
}

/*
 * Provides a bottom-sheet frame with a title, a close icon and a confirm button, and inflates a
 * subclass's own layout into its content container. Subclasses supply the layout id and set up its
 * views in initChild. They may override onConfirm, which by default only dismisses the sheet.
 */
package com.solvator.fig.xpoup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.core.BottomPopupView
import com.solvator.fig.R

@SuppressLint("ViewConstructor")
abstract class BaseOrderSelectorView(context: Context) : BottomPopupView(context) {

    override fun onCreate() {
        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dismiss()
        }
        findViewById<SuperTextView>(R.id.stv_btn_confirm).run {
            setOnClickListener {
                onConfirm()
            }
        }
        // An id of zero or less skips both inflation and initChild. The child view is added at
        // full size (-1 is match parent) before initChild runs, so findViewById calls inside
        // initChild can reach the child's views.
        getChildLayoutId().takeIf { it > 0 }?.let {
            val childView = inflate(context, it, null)
            findViewById<FrameLayout>(R.id.frame_content_container).addView(
                childView,
                FrameLayout.LayoutParams(-1, -1)
            )
            initChild()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_base_order_selector
    }

    @LayoutRes
    abstract fun getChildLayoutId(): Int

    abstract fun initChild()

    open fun onConfirm() {
        dismiss()
    }

    open fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_dialog_title)?.text = title
    }

}

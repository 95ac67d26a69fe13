/*
 * Lets the user choose whether to pay part of the order with a score deduction, inside the
 * BaseOrderSelectorView frame. Two SuperTextView options show a checked or unchecked drawable. An
 * info line shows the deduction count, type and red price. The choice is not kept in a field. It
 * lives only in the visibility of that info line, which `changeSelect` sets and `onConfirm` reads
 * back for the listener. `show` builds it with isDestroyOnDismiss(true) and with outside touches
 * disabled.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.solvator.fig.R
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.Constants
import com.solvator.fig.entity.DeductEntity

/**
 * 优惠选择
 */
class DiscountsSelector(context: Context, private val deductEntity: DeductEntity, val goodsPrice: String, val goodsCount: Int, private val useScoreDeduction: Boolean) :
    BaseOrderSelectorView(context) {

    companion object {
        fun show(context: Context, deductEntity: DeductEntity, goodsPrice: String, goodsCount: Int, useScoreDeduction: Boolean): DiscountsSelector {
            return XPopup.Builder(context).isDestroyOnDismiss(true).dismissOnTouchOutside(false)
                .asCustom(DiscountsSelector(context, deductEntity, goodsPrice, goodsCount, useScoreDeduction)).show() as DiscountsSelector
        }
    }

    /**
     * Receives the choice and this popup. When it is null, confirming does nothing here.
     */
    var onConfirmListener: OnConfirmListener? = null

    override fun getChildLayoutId(): Int {
        return R.layout.dialog_score_discounts_selector
    }

    override fun initChild() {
        // The Chinese label here and the texts below are shown as written.
        setTitle("积分全额抵现")
        // Count, a fixed measure word, type and suffix in the default colour, followed by "¥" and
        // the formatted price in Constants.SEL_COLOR_RED.
        findViewById<TextView>(R.id.tv_discounts_info).text =
            SpanUtils().append(deductEntity.deductNumber.toString() + "个" + deductEntity.deductTypeStr + "抵现")
                .append("¥" + CommonUtils.formatPrice(deductEntity.deductPrice)).setForegroundColor(Constants.SEL_COLOR_RED).create()
        setOnDrawableClickedListener(findViewById(R.id.stv_discounts_false))
        setOnDrawableClickedListener(findViewById(R.id.stv_discounts_true))
        // Without the flag, no selection is applied, so the drawables and the info visibility stay
        // as the layout defines them, and `onConfirm` reports that default.
        if (useScoreDeduction) {
            changeSelect(findViewById(R.id.stv_discounts_true))
        }
    }

    private fun setOnDrawableClickedListener(view: SuperTextView) {
        // Only a click on the first drawable selects an option. Clicks on the second drawable are
        // ignored.
        view.setOnDrawableClickedListener(object : SuperTextView.OnDrawableClickedListener {
            override fun onDrawable1Clicked(stv: SuperTextView) {
                changeSelect(stv)
            }

            override fun onDrawable2Clicked(stv: SuperTextView) {
            }
        })
    }

    /**
     * Sets both options on every call, so exactly one shows the checked drawable. For example,
     * clicking stv_discounts_true checks it, unchecks stv_discounts_false and shows the info line.
     */
    private fun changeSelect(stv: SuperTextView) {
        findViewById<SuperTextView>(R.id.stv_discounts_false).setDrawable(if (stv.id == R.id.stv_discounts_false) R.drawable.ic_checked_red else R.drawable.ic_uncheck)
        findViewById<SuperTextView>(R.id.stv_discounts_true).setDrawable(if (stv.id == R.id.stv_discounts_true) R.drawable.ic_checked_red else R.drawable.ic_uncheck)
        // This visibility is the only record of the choice.
        findViewById<TextView>(R.id.tv_discounts_info).visibility = if (stv.id == R.id.stv_discounts_true) View.VISIBLE else View.GONE
    }

    override fun onConfirm() {
        // the deduction is chosen when its info line is shown
        onConfirmListener?.onConfirm(findViewById<TextView>(R.id.tv_discounts_info).visibility == View.VISIBLE, this)
    }


    /**
     * `dialog` is passed so the receiver can dismiss the popup, which `onConfirm` does not do
     * itself.
     */
    interface OnConfirmListener {
        fun onConfirm(useDeduct: Boolean, dialog: BasePopupView)
    }

}

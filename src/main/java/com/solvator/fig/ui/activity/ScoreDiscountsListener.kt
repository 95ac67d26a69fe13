/*
 * Applies the score-deduction toggle from the discounts dialog to one order item. When the choice
 * changes, it rebuilds the summary text and color, turns off a redeem code if deduction is
 * switched on, and recomputes the amount. The dialog is closed either way.
 */
package com.solvator.fig.ui.activity

import android.view.View
import android.widget.TextView

import com.lxj.xpopup.core.BasePopupView
import com.solvator.fig.common.Constants
import com.solvator.fig.entity.OrderConfirmItem
import com.solvator.fig.xpoup.DiscountsSelector

class ScoreDiscountsListener(
    private val item: OrderConfirmItem,
    private val view: View,
    private val act: OrderConfirmAct,
    private val position: Int
) : DiscountsSelector.OnConfirmListener {
    override fun onConfirm(useDeduct: Boolean, dialog: BasePopupView) {
        // Confirming the same choice again skips all updates.
        if (item.useScoreDeduction != useDeduct) {

            item.useScoreDeduction = useDeduct
            val txv = (view as TextView)
            if (useDeduct) {
                // Per-unit values are multiplied by the item count; for example, deductPrice "1.5"
                // with 3 goods gives "4.50", and deductNumber 10 gives 30.
                val rmb = String.format("%.2f", item.deductEntity.deductPrice.toDouble() * item.goodsCount)
                val numbers = item.deductEntity.deductNumber * item.goodsCount
                val typeStr = item.deductEntity.deductTypeStr
                item.scoreDiscountsStr = "${numbers}个${typeStr}抵现¥${rmb}"
                txv.setTextColor(Constants.SEL_COLOR_RED)
                if (item.useRedeemCode) {
                    //兑换码和积分抵扣，只能用其一
                    item.useRedeemCode = false
                    act.orderConfirmAdapter.notifyItemChanged(position)

                }
            } else {
                item.scoreDiscountsStr = ""
                txv.setTextColor(Constants.NORMAL_COLOR_GRAY)
            }
            txv.text = item.scoreDiscountsStr
            act.updateAmount()
        }
        dialog.dismiss()

    }

}

/*
 * Applies a redeem-code choice to one order item, where a null selection means no code. It then
 * redraws the item's row, recomputes the order amount and closes the popup.
 */
package com.solvator.fig.ui.activity

import com.lxj.xpopup.core.BasePopupView
import com.solvator.fig.entity.OrderConfirmItem
import com.solvator.fig.entity.rsp.OrderSettlementRsp
import com.solvator.fig.xpoup.RedeemCodeSelector

class RedeemCodeListener(
    private val item: OrderConfirmItem,
    private val act: OrderConfirmAct,
    private val position: Int
) : RedeemCodeSelector.OnRedeemCodeSelectListener {
    override fun onSelect(select: OrderSettlementRsp.SettlementGoodsVOListDTO.GoodsExchangeVOListDTO?, basePopupView: BasePopupView) {
        // Use follows the selection, so choosing nothing turns the code off and also clears the
        // stored code.
        item.useRedeemCode = select != null
        item.selectRedeemCode = select
        if (item.useRedeemCode && item.useScoreDeduction) {
            //兑换码和积分抵扣，只能用其一
            item.useScoreDeduction = false

        }
        act.orderConfirmAdapter.notifyItemChanged(position)
        act.updateAmount()
        basePopupView.dismiss()
    }
}

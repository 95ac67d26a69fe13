/*
 * Shows a popup listing the redeem entries of one order item as selectable rows and reports the
 * chosen entry to a listener. show builds and displays the popup through XPopup, and initChild
 * fills the adapter from item.redeemList, pre-selecting the first entry when item.useRedeemCode is
 * set. checkSelect keeps the tips line in step with the adapter's selection. onConfirm hands the
 * first selected entry's extra, or null, to onRedeemCodeSelectListener and then dismisses.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.solvator.fig.R
import com.solvator.fig.base.adapter.CommonSelectAdapter
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.Constants
import com.solvator.fig.entity.OrderConfirmItem
import com.solvator.fig.entity.SimpleFlagEntity
import com.solvator.fig.entity.rsp.OrderSettlementRsp.SettlementGoodsVOListDTO
import kotlinx.android.synthetic.main.dialog_redeem_code_selector.view.*

class RedeemCodeSelector : BaseOrderSelectorView {

    // The adapter is built lazily with canNoneSelect = true, and its rows show the entry title
    // with a checked or unchecked icon taken from item.select.
    private val adapter: CommonSelectAdapter<SimpleFlagEntity> by lazy {
        object : CommonSelectAdapter<SimpleFlagEntity>(
            resId = R.layout.item_redeem_code,
            canNoneSelect = true
        ) {
            override fun convert(holder: BaseViewHolder, item: SimpleFlagEntity) {
                holder.setText(R.id.tv_item_redeem_code_type, item.title)
                    .getView<ImageView>(R.id.iv_item_redeem_code_status)
                    .setImageResource(
                        if (item.select) R.drawable.ic_checked_full
                        else R.drawable.ic_uncheck_full
                    )
                // The tips text is recomputed on every row bind, so it follows the selection
                // whenever rows are redrawn.
                checkSelect()
            }
        }
    }

    val item: OrderConfirmItem

    var onRedeemCodeSelectListener: OnRedeemCodeSelectListener? = null

    constructor(
        context: Context,
        item: OrderConfirmItem
    ) : super(context) {
        this.item = item
    }

    companion object {
        fun show(context: Context, item: OrderConfirmItem): RedeemCodeSelector {
            // The popup is destroyed when dismissed and ignores taps outside it, so it closes only
            // through its own actions.
            val pop = XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .asCustom(RedeemCodeSelector(context, item)).show()
            return pop as RedeemCodeSelector
        }
    }

    override fun initChild() {
        setTitle("兑换券")
        rv_redeem_code_list.layoutManager = LinearLayoutManager(context)
        rv_redeem_code_list.adapter = adapter
        // A null or empty redeemList leaves the adapter empty and the tips text as the layout
        // defines it.
        item.redeemList?.takeIf { it.isNotEmpty() }?.run {
            val redeemList: MutableList<SimpleFlagEntity> = ArrayList()
            forEach {
                // Each redeem object is stored as the entity's second argument, which onConfirm
                // later reads back from extra.
                redeemList.add(SimpleFlagEntity("免单", it))
            }
            if (item.useRedeemCode) {
                // Only the first entry is pre-selected, matching onConfirm, which passes on only
                // one entry.
                redeemList[0].select = true
            }
            adapter.setNewInstance(redeemList)
            checkSelect()
        }
    }

    private fun checkSelect() {
        val selectRedeem = adapter.getSelectedList()
        if (selectRedeem.isNullOrEmpty()) {
            tv_redeem_code_tips.text = "不使用兑换券"
        } else {
            // The amount shown is item.goodsPrice, not a sum over the selected entries, and it is
            // drawn in red.
            tv_redeem_code_tips.text = SpanUtils().append("已选中兑换券，共抵扣  ")
                .append("¥" + CommonUtils.formatPrice(item.goodsPrice))
                .setForegroundColor(Constants.SEL_COLOR_RED)
                .create()
        }
    }

    override fun onConfirm() {
        if (onRedeemCodeSelectListener != null) {
            val selectRedeemList = adapter.getSelectedList()
            if (selectRedeemList.isNullOrEmpty()) {
                onRedeemCodeSelectListener!!.onSelect(null, this)
            } else {
                // The cast assumes extra holds the GoodsExchangeVOListDTO placed there in
                // initChild, and only index 0 is passed even if more are selected.
                onRedeemCodeSelectListener!!.onSelect(
                    selectRedeemList[0].extra as SettlementGoodsVOListDTO.GoodsExchangeVOListDTO,
                    this
                )
            }
        }
        // The popup is dismissed whether or not a listener is set.
        dismiss()
    }


    override fun getChildLayoutId(): Int = R.layout.dialog_redeem_code_selector

    interface OnRedeemCodeSelectListener {
        fun onSelect(
            exchangeVOListDTO: SettlementGoodsVOListDTO.GoodsExchangeVOListDTO?,
            basePopupView: BasePopupView
        )
    }
}

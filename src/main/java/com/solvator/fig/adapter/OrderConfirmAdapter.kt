/*
 * Shows an order-confirmation list of mixed rows. Each OrderConfirmItem's item type selects one of
 * the five layouts registered in init. convert then dispatches on holder.itemViewType to a bind
 * method for that row kind. The adapter starts with no data. The goods row is the most involved:
 * it adds an optional title tag, builds the score-deduction text, and puts the redeem-code view
 * into one of three states.
 */
package com.solvator.fig.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.blankj.utilcode.util.ConvertUtils
import com.coorchice.library.SuperTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.Constants
import com.solvator.fig.entity.OrderConfirmItem
import com.solvator.fig.utils.GlideUtils
import com.view.text.view.TagTextView

class OrderConfirmAdapter : BaseMultiItemQuickAdapter<OrderConfirmItem, BaseViewHolder>(null) {
    /**
     * Type keys 0–4 here must match the branches in convert. An item whose type falls outside 0–4
     * gets no binding there.
     */
    init {
        addItemType(0, R.layout.item_order_confirm_store_info)
        addItemType(1, R.layout.item_order_confirm_pli)
        addItemType(2, R.layout.item_order_confirm_goods)
        addItemType(3, R.layout.item_order_confirm_dam)
        addItemType(4, R.layout.item_order_by_scan_fig_pay)
    }

    override fun convert(holder: BaseViewHolder, item: OrderConfirmItem) {
        when (holder.itemViewType) {
            0 -> {
                bindStore(holder, item)
            }
            1 -> {
                bindPickupLocationInfo(holder, item)
            }
            2 -> {
                bindGoodsInfo(holder, item)
            }
            3 -> {
                bindDiscountsAndRemark(holder, item)
            }
            4 -> {
                bindScanByFigPay(holder, item)
            }
        }
    }

    /**
     * Shows the store name in a fixed pay prompt, and fills the VIP badge with the name and the
     * logo loaded from vipLogo.
     */
    private fun bindScanByFigPay(holder: BaseViewHolder, item: OrderConfirmItem) {
        holder
            .setText(R.id.tvPayStoreInfo, "扫二维码付款-给【${item.storeName}】")
            .getView<SuperTextView>(R.id.stvVipLevel).also {
                it.text = item.vipName
                it.setUrlImage(item.vipLogo, false)
            }
    }

    private fun bindStore(holder: BaseViewHolder, item: OrderConfirmItem) {
        GlideUtils.simpleLoadImage(
            holder.setText(R.id.tv_item_store_name, item.storeName)
                .getView<ImageView>(R.id.iv_item_store_logo), item.storeLogoUrl
        )
    }

    private fun bindPickupLocationInfo(holder: BaseViewHolder, item: OrderConfirmItem) {
        holder
            .setText(R.id.stv_pickup_location, item.pickupStoreName)
            .setText(R.id.tv_pickup_address, item.pickupLocation)
            .setText(R.id.stv_pickup_time, item.pickupTimeStr)
    }

    private fun bindGoodsInfo(holder: BaseViewHolder, item: OrderConfirmItem) {
        val goodsImg = holder.setText(R.id.ttv_item_goods_title, item.goodsTitle)
            .setText(R.id.tv_item_goods_price, "¥${CommonUtils.formatPrice(item.goodsPrice)}")
            .setText(R.id.tv_item_goods_spec, item.goodsSpec)
            .setText(R.id.tv_item_goods_count, "x${item.goodsCount}")
            .getView<RoundedImageView>(R.id.riv_item_goods_img)

        // A tag is added only when goodsTitleFlag is non-empty. Its padding, radius and margin are
        // converted from dp, and its text size from sp, to pixels.
        holder.getView<TagTextView>(R.id.ttv_item_goods_title).also {
            if (!TextUtils.isEmpty(item.goodsTitleFlag)) {
                it.addTextTag { e ->
                    e.setBackgroundColor(Color.parseColor("#FF4343"))
                    e.setPadding(ConvertUtils.dp2px(3.0f))
                    e.setText(item.goodsTitleFlag)
                    e.setRadius(ConvertUtils.dp2px(3.0f).toFloat())
                    e.setTextColor(Color.WHITE)
                    e.setTextSize(ConvertUtils.sp2px(11.0f).toFloat())
                    e.setMarginRight(ConvertUtils.dp2px(5.0f))
                }
            }
        }

        // The deduction text turns red when score deduction is in use and grey otherwise.
        holder.setTextColor(
            R.id.tv_item_score_discounts,
            if (item.useScoreDeduction) Constants.SEL_COLOR_RED else Constants.NORMAL_COLOR_GRAY
        )

        val tvScoreDiscount = holder.getView<TextView>(R.id.tv_item_score_discounts)
        val deductItem = item.deductEntity
        // The text is built per unit times the count. For example, deductNumber 10, deductPrice
        // 1.5 and goodsCount 2 give "20" units with a deduction of ¥3.00, formatted to two
        // decimals.
        if (item.useScoreDeduction && deductItem != null) {
            val itemCount = item.goodsCount
            val scoreDeductCount = deductItem.deductNumber
            val scoreUnitPrice = deductItem.deductPrice.toDouble()
            val scoreDeductPrice = scoreUnitPrice * itemCount
            val scoreType = deductItem.deductTypeStr

            tvScoreDiscount.text =
                "${scoreDeductCount * itemCount}个${scoreType}抵扣¥${
                    String.format(
                        "%.2f",
                        scoreDeductPrice
                    )
                }"

        } else {
            // The text is cleared when deduction is off or no deduct entity exists, so a recycled
            // row shows no stale amount.
            tvScoreDiscount.text = ""
        }

        val redeemCodeTv = holder.getView<SuperTextView>(R.id.stv_item_redeem_code)
        // The count badge is hidden first and shown again only when codes are available but
        // unused.
        holder.setVisible(R.id.stv_item_redeem_code_size, false)
        // There are three states. A used code shows the full goods price as a red negative amount.
        // Available but unused codes hide this view and show "N available" in the badge instead.
        // No codes at all shows the "none" text with setShowState(false).
        if (item.useRedeemCode) {
            redeemCodeTv.visibility = View.VISIBLE
            redeemCodeTv.setShowState(true)
            redeemCodeTv.text = "-¥${CommonUtils.formatPrice(item.goodsPrice)}"
            redeemCodeTv.setTextColor(Constants.SEL_COLOR_RED)
        } else {
            // isNullOrEmpty covers a null list, so redeemList.size below is read only when the
            // list is non-empty.
            val isEnable = !item.redeemList.isNullOrEmpty()
            redeemCodeTv.setTextColor(Constants.NORMAL_COLOR_GRAY)
            if (isEnable) {
                redeemCodeTv.visibility = View.GONE
                holder.setVisible(R.id.stv_item_redeem_code_size, true)
                    .setText(R.id.stv_item_redeem_code_size, "${item.redeemList.size}张可用")
            } else {
                redeemCodeTv.visibility = View.VISIBLE
                redeemCodeTv.setShowState(false)
                redeemCodeTv.text = "无"
            }
        }

        // The image view captured at the top of the method is loaded last.
        GlideUtils.simpleLoadImage(goodsImg, item.goodsImgUrl)
    }

    /**
     * Only the remark is bound for this row kind.
     */
    private fun bindDiscountsAndRemark(holder: BaseViewHolder, item: OrderConfirmItem) {
        holder
            .setText(R.id.tv_item_remark, item.remark)
    }
}

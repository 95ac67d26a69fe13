/*
 * Binds each order list row into one of three layouts chosen by the entity's item type: a store
 * header, a goods line, and a bottom bar with the price and action buttons. The list is flat, so
 * one order appears as a run of rows of these types, and each row reads only its own entity. The
 * constructor's pageType switches every branch between two modes. Value 1 shows bundled images and
 * a shorter status table. Any other value loads remote images and uses the wider status table.
 */
package com.solvator.fig.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.Constants
import com.solvator.fig.entity.OrderItemEntity
import com.solvator.fig.utils.GlideUtils
import com.view.text.view.TagTextView

/**
 * 功能描述：订单item
 */
class OrderListAdapter(val pageType: Int = 0) : BaseMultiItemQuickAdapter<OrderItemEntity, BaseViewHolder>(null) {

    /**
     * These numbers must match the item type the entities report, since convert switches on the
     * same values to pick the branch.
     */
    init {
        addItemType(0, R.layout.item_store_info)
        addItemType(1, R.layout.item_goods_info)
        addItemType(2, R.layout.item_bottom_btn)
    }

    /**
     * Called for each bound row; the view type decides which fields of the shared OrderItemEntity
     * are read, so one entity class carries store, goods and bottom-bar data.
     */
    override fun convert(holder: BaseViewHolder, item: OrderItemEntity) {
        when (holder.itemViewType) {
            0 -> {//绑定商户信息
                holder.setText(R.id.tv_item_store_name, item.storeName)
                    .setText(R.id.tv_item_order_state, item.statusStr)
                    .getView<RoundedImageView>(R.id.iv_item_store_logo).apply {
                        // In mode 1 the store logo is always the app's launcher logo and storeLogo
                        // is not read.
                        if (pageType == 1) {
                            setImageResource(R.mipmap.ic_launch_logo)
                        } else {
                            GlideUtils.simpleLoadImage(this, item.storeLogo)
                        }
                    }
            }
            1 -> {//绑定商品信息
                holder.setText(R.id.tv_item_goods_spec, item.goodsSpec)
                    .setText(R.id.tv_item_goods_count, "x"+item.goodsCount)
                    .setText(R.id.tv_item_goods_price, "¥"+CommonUtils.formatPrice(item.goodsPrice))
                    .getView<RoundedImageView>(R.id.riv_item_goods_img).apply {
                        // The title view is fetched once here so both modes can set its text; only
                        // the mode 0 path adds a tag to it.
                        val tagTextView = holder.getView<TagTextView>(R.id.ttv_item_goods_title)
                        // Mode 1 ignores the goods image URL and picks a bundled drawable from
                        // orderType: 2 and 1 get their own icons, and any other value, such as 0
                        // or 3, falls to the third icon.
                        if(pageType==1){
                            tagTextView.text = item.goodsTitle
                            setImageResource(
                                when (item.orderType) {
                                    2 -> R.drawable.ic_rpayment_generalize
                                    1 -> R.drawable.ic_rpayment_invite_code
                                    else -> R.drawable.ic_rpayment_vip
                                }
                            )
                        }else{
                            GlideUtils.simpleLoadImage(this, item.goodsImg)
                            // Without VIP info the plain title is shown. With it, for
                            // goodsVipInfoStr "X" the text becomes "【X】" in a tan colour followed
                            // by the title, built as one spannable.
                            if (TextUtils.isEmpty(item.goodsVipInfoStr)) {
                                tagTextView.text = item.goodsTitle
                            } else {
                                tagTextView.text = SpanUtils()
                                    .append("【${item.goodsVipInfoStr}】")
                                    .setForegroundColor(Color.parseColor("#DC985E"))
                                    .append(item.goodsTitle)
                                    .create()
                            }
                            // A non-empty goodsFlag is drawn as a red rounded tag with white text;
                            // padding, radius, margin and text size go through dp/sp conversion so
                            // they scale with screen density. The !! is reached only after the
                            // emptiness check has passed, which rules out null.
                            if (!TextUtils.isEmpty(item.goodsFlag)) {
                                tagTextView.addTextTag {
                                    setBackgroundColor(Color.parseColor("#FF4343"))
                                    setPadding(ConvertUtils.dp2px(3f))
                                    setText(item.goodsFlag!!)
                                    setRadius(ConvertUtils.dp2px(3f).toFloat())
                                    setTextColor(Color.WHITE)
                                    setTextSize(ConvertUtils.sp2px(11f).toFloat())
                                    setMarginRight(ConvertUtils.dp2px(5f))
                                }
                            }
                        }
                    }
            }
            // The three buttons share one layout, and each status shows, hides and relabels them;
            // every branch below sets the visibility of all three, overwriting whatever a recycled
            // row showed.
            2 -> {//绑定实价和操作按钮
                val btnDissolve001 = holder.getView<SuperTextView>(R.id.btn_dissolve001)
                val btnDissolve002 = holder.getView<SuperTextView>(R.id.btn_dissolve002)
                val btnDissolve003 = holder.getView<SuperTextView>(R.id.btn_dissolve003)
                val tvPaymentPrice = holder.getView<TextView>(R.id.tv_bottom_payment_price)
                // The price label is hidden when the formatted price comes back empty and shown
                // otherwise, independent of the status text set below, so a branch may write text
                // into a hidden label.
                val formatPrice = CommonUtils.formatPrice(item.bottomPaymentPrice)
                if(TextUtils.isEmpty(formatPrice)){
                    tvPaymentPrice.visibility=View.GONE
                }else{
                    tvPaymentPrice.visibility=View.VISIBLE
                }
                // Mode 1 handles statuses 0 (awaiting payment), 1 (completed) and 2 (cancelled).
                // Each keeps the cancel or delete button, plus a red continue-payment button for
                // 0. The price is prefixed as amount due, amount paid or amount payable.
                if (pageType == 1) {
                    when (item.status) {
                        0->{//待付款
                            btnDissolve001.visibility = View.GONE
                            btnDissolve002.visibility = View.VISIBLE
                            btnDissolve002.text="取消订单"
                            btnDissolve003.visibility = View.VISIBLE
                            btnDissolve003.text="继续付款"
                            btnDissolve003.setSolid(Constants.SEL_COLOR_RED)
                            tvPaymentPrice.text="需付款  ¥$formatPrice"
                        }
                        1->{//已完成
                            btnDissolve001.visibility = View.GONE
                            btnDissolve002.visibility = View.VISIBLE
                            btnDissolve002.text="删除订单"
                            btnDissolve003.visibility = View.GONE
                            tvPaymentPrice.text="实付款  ¥$formatPrice"
                        }
                        2->{//已取消
                            btnDissolve001.visibility = View.GONE
                            btnDissolve002.visibility = View.VISIBLE
                            btnDissolve002.text="删除订单"
                            btnDissolve003.visibility = View.GONE
                            tvPaymentPrice.text="应付款  ¥$formatPrice"
                        }
                    }
                }else{
                    // Mode 0 covers statuses 0 to 5; statuses 0 and 1 both offer cancelling, and 1
                    // drops the payment button.
                    when (item.status) {
                        0->{//待付款
                            btnDissolve001.visibility = View.GONE
                            btnDissolve002.visibility = View.VISIBLE
                            btnDissolve002.text="取消订单"
                            btnDissolve003.visibility = View.VISIBLE
                            btnDissolve003.text="继续付款"
                            btnDissolve003.setSolid(Constants.SEL_COLOR_RED)
                            tvPaymentPrice.text="需付款  ¥$formatPrice"
                        }
                        1->{//待发货
                            btnDissolve001.visibility = View.GONE
                            btnDissolve002.visibility = View.VISIBLE
                            btnDissolve002.text="取消订单"
                            btnDissolve003.visibility = View.GONE
                            tvPaymentPrice.text="实付款  ¥$formatPrice"
                        }
                        // Statuses 2 and 4 share one branch: the third button gets a label and
                        // colour but stays hidden, and only the price prefix differs, paid for 4
                        // and payable for 2.
                        2, 4->{//待评价, 待评价(待领取)
                            btnDissolve001.visibility = View.GONE
                            btnDissolve002.visibility = View.VISIBLE
                            btnDissolve002.text="删除订单"
                            btnDissolve003.visibility = View.GONE
                            btnDissolve003.text="评价"
                            btnDissolve003.setSolid(Constants.SEL_COLOR)
                            if(item.status==4){
                                tvPaymentPrice.text="实付款  ¥$formatPrice"
                            }else{
                                tvPaymentPrice.text="应付款  ¥$formatPrice"
                            }
                        }
                        // Status 3 is the only case showing all three buttons: cancel, the
                        // verification code, and go to pickup.
                        3->{//待使用
                            btnDissolve001.visibility = View.VISIBLE
                            btnDissolve001.text="取消订单"
                            btnDissolve002.visibility = View.VISIBLE
                            btnDissolve002.text="核销码"
                            btnDissolve003.visibility = View.VISIBLE
                            btnDissolve003.text="去提货"
                            btnDissolve003.setSolid(Constants.SEL_COLOR)
                            tvPaymentPrice.text="实付款  ¥$formatPrice"
                        }
                        // After a refund the label shows only the refund-success text, so the
                        // formatted price is not displayed even when the label is visible.
                        5->{//退款成功
                            btnDissolve001.visibility = View.GONE
                            btnDissolve002.visibility = View.VISIBLE
                            btnDissolve002.text="删除订单"
                            btnDissolve003.visibility = View.GONE
                            tvPaymentPrice.text="退款成功"
                        }
                    }
                }
            }
        }
    }
}

/*
 * Binds the rows of an order-detail list. Each OrderDescItem carries an itemType from 0 to 4, and
 * that value picks both the layout registered in init and the bind method that convert calls. The
 * constructor's orderType changes how status codes are labelled and whether the verification block
 * is shown. Each item's own status decides which views are hidden. The status row may rewrite
 * item.status when the payment deadline has passed, so an item's status after a bind can differ
 * from the value it arrived with.
 */
package com.solvator.fig.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.Constants
import com.solvator.fig.common.SimpleClickableSpan
import com.solvator.fig.entity.OrderDescItem
import com.solvator.fig.utils.GlideUtils
import com.view.text.config.TagConfig
import com.view.text.view.TagTextView

/**
 * 订单详情的多type类型的adapter
 *
 * @param orderType 订单类型
 */
class OrderDescAdapter @JvmOverloads constructor(val orderType: Int = 0) :
    BaseMultiItemQuickAdapter<OrderDescItem, BaseViewHolder>(null) {

    /**
     * These ints must match the OrderDescItem.itemType values; an item with any other type falls
     * into convert's empty else branch and is left unbound.
     */
    init {
        addItemType(0, R.layout.item_order_desc_status) // 订单状态
        addItemType(1, R.layout.item_order_desc_pickup_info_v2) // 配货点信息
        addItemType(2, R.layout.item_order_desc_store_info) // 供应商信息
        addItemType(3, R.layout.item_order_desc_goods_info) // 商品信息
        addItemType(4, R.layout.item_order_desc_other_info) // 其他信息
    }

    /**
     * Dispatches on the same type codes used in init, and each branch fills only the views of that
     * row's layout.
     */
    override fun convert(holder: BaseViewHolder, item: OrderDescItem) {
        when (item.itemType) {
            0 -> { // 设置订单状态
                bindStatus(holder, item)
            }
            1 -> { // 设置配货点信息
                bindPickupInfo(holder, item)
            }
            2 -> { // 设置供应商信息
                bindStoreInfo(holder, item)
            }
            3 -> { // 设置商品信息
                bindGoodsInfo(holder, item)
            }
            4 -> { // 设置其他信息
                bindOtherInfo(holder, item)
            }
            else -> {

            }
        }
    }

    /**
     * 设置订单状态
     *
     * @param holder 容器
     * @param item 数据
     */
    private fun bindStatus(holder: BaseViewHolder, item: OrderDescItem) {
        // status is assigned in every branch of both when blocks, so it is always set before use;
        // statusResId starts as the finished icon, which the 已成交 and 交易成功 cases keep.
        var status: String
        var statusResId = R.drawable.ic_order_finished
        // With orderType 2, only codes 0 and 1 are told apart and every other code reads as
        // cancelled; other order types map codes 0 to 5 and fall back to 未知状态 with the wait-pay
        // icon.
        if (orderType == 2) {
            when (item.status) {
                0 -> { // 0待付款
                    status = "待付款"
                    statusResId = R.drawable.ic_order_wait_pay
                }

                1 -> { // 1已成交
                    status = "已成交"
                }

                else -> { // 已取消
                    status = "已取消"
                    statusResId = R.drawable.ic_order_close
                }
            }
        } else {
            when (item.status) {
                0 -> { // 0待付款
                    status = "待付款"
                    statusResId = R.drawable.ic_order_wait_pay
                }

                1 -> { // 1待发货
                    status = "待发货"
                    statusResId = R.drawable.ic_order_wait_get
                }

                2 -> { // 2已取消
                    status = "已取消"
                    statusResId = R.drawable.ic_order_close
                }

                3 -> { // 3待提货
                    status = "待提货"
                    statusResId = R.drawable.ic_order_wait_get
                }

                4 -> { // 4交易成功
                    status = "交易成功"
                }

                5 -> { // 5已退款
                    status = "已退款"
                    statusResId = R.drawable.ic_order_close
                }

                else -> {
                    status = "未知状态"
                    statusResId = R.drawable.ic_order_wait_pay
                }
            }
        }
        // The countdown tip is shown only for status 0 with a non-empty payTimeOut, the same
        // condition tested just below; for example, status 0 with an empty payTimeOut shows 待付款
        // with no tip.
        holder.setText(R.id.tv_order_status, status).setImageResource(
            R.id.iv_order_status, statusResId
        ).setGone(
            R.id.tv_order_status_tips,
            !(item.status == 0 && !TextUtils.isEmpty(item.payTimeOut))
        )

        if (item.status == 0 && !TextUtils.isEmpty(item.payTimeOut)) { // 待支付
            val time: String = CommonUtils.getFormatTimeByNow(item.payTimeOut)
            // A returned "0" is treated as the deadline having passed, so the row is switched in
            // place to the cancelled text and icon and the tip is hidden.
            if (time == "0") { // 到时间了，自动关闭
                // 修改状态
                item.status = 2
                // Because item.status was just set to 2, a later bind of this same item skips the
                // countdown and reads as 已取消 under either orderType mapping.
                holder.setGone(R.id.tv_order_status_tips, true)
                    .setText(R.id.tv_order_status, "已取消").setImageResource(
                        R.id.iv_order_status, R.drawable.ic_order_close
                    )
            } else {
                // Otherwise the returned string is embedded in the tip, so a returned value t is
                // shown as 剩余t自动关闭.
                holder.setText(R.id.tv_order_status_tips, "剩余$time" + "自动关闭")
            }
        }
    }

    /**
     * 设置配货点信息
     *
     * @param holder 容器
     * @param item 数据
     */
    private fun bindPickupInfo(holder: BaseViewHolder, item: OrderDescItem) {
        // The two pickup-change views appear only while status is 0, and any other status hides
        // both of them.
        holder.setText(R.id.tv_pickup_point_name, item.pickupPointName)
            .setText(
                R.id.tv_pickup_point_manager_time,
                "营业时间：" + item.pickupBusinessStartTime + "~" + item.pickupBusinessEndTime
            ).setText(R.id.tv_pickup_point_time, item.pickupTime)
            .setGone(R.id.tv_pickup_point_change, item.status != 0)
            .setGone(R.id.tv_pickup_point_change_time, item.status != 0)
        // 配货点头像
        val pickupImg: ImageView =
            holder.getView<ImageView>(R.id.riv_pickup_img)

        // 给地址那立马设置一个复制功能
        val address: TextView = holder.getView(R.id.tv_pickup_point_address)
        // A transparent highlight keeps the clickable span from drawing a colored background when
        // it is tapped.
        address.highlightColor = Color.TRANSPARENT
        // The address is followed by four full-width spaces and a 复制 label, and only the label
        // gets the color and click span, because SpanUtils applies its setters to the most
        // recently appended segment.
        val spannableString: SpannableStringBuilder =
            SpanUtils.with(address).append(item.pickupPointAddress)
                .append("　　　　").append("复制")
                .setForegroundColor(Constants.SEL_COLOR)
                .setClickSpan(object : SimpleClickableSpan() {
                    override fun onClick(widget: View) { // 点击复制
                        // An empty address leaves the clipboard untouched and shows no toast.
                        if (!TextUtils.isEmpty(item.pickupPointAddress)) { // 地址不为空
                            ClipboardUtils.copyText(item.pickupPointAddress)
                            ToastUtils.showShort("已复制到粘贴板")
                        }
                    }
                }).create()
        address.text = spannableString

        // The pickup logo is loaded with no empty check here, whereas the store row below
        // substitutes a local logo when the URL is empty.
        GlideUtils.simpleLoadImage(pickupImg, item.pickupStoreLogo)
    }

    /**
     * 设置供应商信息
     *
     * @param holder 容器
     * @param item 数据
     */
    private fun bindStoreInfo(holder: BaseViewHolder, item: OrderDescItem) {
        // 供应商头像
        val img: RoundedImageView =
            holder.setText(R.id.tv_item_store_name, item.storeName)
                .getView(R.id.iv_item_store_logo)
        // An empty storeLogo uses the bundled launcher logo instead of a network load.
        if (TextUtils.isEmpty(item.storeLogo)) {
            img.setImageResource(R.mipmap.ic_launch_logo) //设置logo图片
        } else {
            GlideUtils.simpleLoadImage(img, item.storeLogo)
        }
    }

    /**
     * 设置商品信息
     *
     * @param holder 容器
     * @param item 数据
     */
    private fun bindGoodsInfo(holder: BaseViewHolder, item: OrderDescItem) {
        // 商品图片
        val goodsImg: RoundedImageView =
            holder.setText(R.id.ttv_item_goods_title, item.goodsTitle)
                .setText(
                    R.id.tv_item_goods_price,
                    "¥" + CommonUtils.formatPrice(item.goodsPrice)
                )
                .setText(R.id.tv_item_goods_spec, item.goodsSpec)
                .setText(R.id.tv_item_goods_count, "x" + item.goodsCount)
                .setGone(R.id.tv_refund, !(item.status == 4 && item.goodsStatus != 5))
                .getView(R.id.riv_item_goods_img)
        // 商品标题
        val title: TagTextView = holder.getView(R.id.ttv_item_goods_title)
        // 自营
        if (item.ownOperation == 1) {
            // Tags are added to the title in the order 自营, goodsFlag, 精品, and each uses the same
            // red badge style with dp and sp values converted to pixels.
            title.addTextTag {
                backgroundColor = Color.parseColor("#FF4343")
                padding = ConvertUtils.dp2px(3f)
                text = "自营"
                radius = ConvertUtils.dp2px(3f).toFloat()
                textColor = Color.WHITE
                textSize = ConvertUtils.sp2px(11f).toFloat()
                marginRight = ConvertUtils.dp2px(5f)
            }
        }
        // 是否有商品标识
        if (!TextUtils.isEmpty(item.goodsFlag)) {
            // When goodsFlag is non-empty, its own text becomes the tag label.
            title.addTextTag {
                backgroundColor = Color.parseColor("#FF4343")
                padding = ConvertUtils.dp2px(3f)
                text = item.goodsFlag
                radius = ConvertUtils.dp2px(3f).toFloat()
                textColor = Color.WHITE
                textSize = ConvertUtils.sp2px(11f).toFloat()
                marginRight = ConvertUtils.dp2px(5f)
            }
        }
        // 是否精品
        if (item.boutiquesFlag) {
            title.addTextTag {
                backgroundColor = Color.parseColor("#FF4343")
                padding = ConvertUtils.dp2px(3f)
                text = "精品"
                radius = ConvertUtils.dp2px(3f).toFloat()
                textColor = Color.WHITE
                textSize = ConvertUtils.sp2px(11f)
                    .toFloat()
                marginRight = ConvertUtils.dp2px(5f)
            }
        }
        // Without an image URL, the item's own orderType (not the adapter's) picks the
        // placeholder: 0, 1 and 2 each have a dedicated drawable, and any other value gets the
        // launcher logo.
        if (TextUtils.isEmpty(item.goodsImageUrl)) {
            if (item.orderType == 0) { // 开通vip服务
                goodsImg.setImageResource(R.drawable.ic_rpayment_vip)
            } else if (item.orderType == 1) { // 买邀请码
                goodsImg.setImageResource(R.drawable.ic_rpayment_invite_code)
            } else if (item.orderType == 2) {
                goodsImg.setImageResource(R.drawable.ic_rpayment_generalize) // 推广
            } else {
                goodsImg.setImageResource(R.mipmap.ic_launch_logo) //设置logo图片
            }
        } else {
            GlideUtils.simpleLoadImage(goodsImg, item.goodsImageUrl)
        }
    }

    /**
     * 设置其他信息
     *
     * @param holder 容器
     * @param item 数据
     */
    private fun bindOtherInfo(holder: BaseViewHolder, item: OrderDescItem) {
        // The amount label depends on status: 2 gives 应付款, 0 gives 需付款, and any other status gives
        // 实付款.
        holder.setText(
            R.id.tv_total_amount,
            "¥" + CommonUtils.formatPrice(item.payTotalAmount)
        )
            .setText(
                R.id.tv_pay_amount,
                "¥" + CommonUtils.formatPrice(item.needPayAmount)
            )
            .setText(
                R.id.tv_pay_amount_tips,
                if (item.status == 2) { // 已取消
                    "应付款："
                } else if (item.status == 0) { // 待付款
                    "需付款："
                } else {
                    "实付款："
                }
            )
            .setText(R.id.tv_order_no, item.orderNo)
            .setText(R.id.tv_order_create_time, item.orderCreateTime)
        /**
         * 支付相关信息
         */
        val isPayEmpty = TextUtils.isEmpty(item.orderPayTime)
        // The payment code, time and type rows share one flag, so an empty orderPayTime hides all
        // three; the finish-time row is hidden for status 0, 1 or 3.
        holder.setGone(R.id.layout_pay_code, isPayEmpty)
            .setGone(R.id.layout_pay_time, isPayEmpty)
            .setGone(R.id.layout_pay_type, isPayEmpty)
            .setGone(
                R.id.layout_finish_time,
                item.status == 0 || (item.status == 1 || item.status == 3) // 待付款 || 待发货 || 待提货
            )
        // 是否显示
        if (!isPayEmpty) { // 不为空的时候就有支付信息
            // These texts are set only when a payment time exists, which matches the rows being
            // visible.
            holder.setText(R.id.tv_pay_code, item.orderPayCode)
                .setText(R.id.tv_order_pay_time, item.orderPayTime)
                .setText(R.id.tv_order_pay_type, item.orderPayType)
        }
        /**
         * 订单完成时间
         */
        val tips = if (item.status == 2) { // 已取消
            "订单取消时间："
        } else if (item.status == 5) { // 已退款
            "订单退款时间："
        } else {
            "订单完成时间："
        }
        // Status 2 or 5 shows orderCanceledTime, and any other status shows orderFinishTime; for
        // example, status 5 pairs 订单退款时间 with orderCanceledTime, while status 4 pairs 订单完成时间 with
        // orderFinishTime.
        val time =
            if (item.status == 2 || item.status == 5) item.orderCanceledTime else item.orderFinishTime
        holder.setText(R.id.tv_finish_tips, tips)
            .setText(R.id.tv_order_finish_time, time)

        /**
         * 核销相关信息
         */
        if (orderType == 2) {
            // With orderType 2, the verification block is hidden whatever the status.
            holder.setGone(R.id.layout_cav_info, true) // 隐藏
        } else {
            holder.setGone(
                R.id.layout_cav_info,
                item.status == 0 || item.status == 2
            ) // 待付款 || 已取消
            // The inner rows are updated only when the block is visible; the use-time row and the
            // finished mark appear only when cavStatus is 3, so cavStatus 1 hides both.
            if (item.status != 0 && item.status != 2) {  // 不是待付款 && 不是已取消
                holder.setGone(R.id.layout_cav_use_time, item.cavStatus != 3)
                    .setGone(R.id.iv_cav_finish_flag, item.cavStatus != 3)
                if (item.cavStatus == 3) {
                    holder.setText(R.id.tv_order_cav_use_time, item.cavTime)
                }
            }
        }
        /**
         * 店铺信息相关
         */
        val isStoreInfo = item.ownOperation == 1 // 自营
        // ownOperation 1 shows the self layout and hides the other one, and any other value does
        // the reverse, so exactly one store layout is visible.
        holder.setGone(R.id.layout_store_info, isStoreInfo)
            .setGone(R.id.layout_store_info_self, !isStoreInfo)
        // storeLogo is assigned exactly once, in either branch, and points to the logo view of
        // whichever layout is visible.
        val storeLogo: RoundedImageView // 供应商头像
        // 不是自营
        if (!isStoreInfo) {
            holder.setText(R.id.tv_store_name, item.storeName)
                .setText(R.id.tv_store_address, item.storeAddress)
                .setText(R.id.tv_manager_name, item.storeManagerName)
                .setText(R.id.tv_manager_type, item.storeManagerType)
            storeLogo = holder.getView<RoundedImageView>(R.id.riv_store_logo)
            // 设置管理者头像
            GlideUtils.simpleLoadAvatar(
                holder.getView<ImageView>(R.id.riv_manager_avatar),
                item.storeManagerAvatar
            )
        } else { // 是自营
            holder.setText(R.id.tv_store_name_self, item.storeName)
                .setText(R.id.tv_store_address_self, item.storeAddress)
            storeLogo = holder.getView<RoundedImageView>(R.id.riv_store_logo_self)
        }
        // Only in this branch does the call view's visibility follow storeManagerTel, which hides
        // it when the number is empty; a non-empty storeLogo is loaded through simpleLoadAvatar
        // instead.
        if (TextUtils.isEmpty(item.storeLogo)) {
            holder.setGone(
                R.id.stv_call_manager_self,
                TextUtils.isEmpty(item.storeManagerTel)
            )
            storeLogo.setImageResource(R.mipmap.ic_launch_logo) //设置logo图片
        } else {
            GlideUtils.simpleLoadAvatar(storeLogo, item.storeLogo)
        }
    }
}

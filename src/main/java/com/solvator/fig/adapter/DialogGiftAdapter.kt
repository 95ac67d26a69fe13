/*
 * Binds each gift entry to an item_layout_gift row, choosing the title, the image, the labels and
 * which detail lines show from item.type. Type -1 gets a goods-style row with an image, a spec and
 * a count. Every other type gets a title derived from its type, a fixed "direct credit" label, a
 * drawable fallback when there is no image, and a remark line. Rows are recycled, so each branch
 * sets the visibility of the spec, count and remark views itself. After the type branch, the value
 * line is shown only when singlePrice is non-empty.
 */
package com.solvator.fig.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.formatPrice
import com.solvator.fig.entity.GiftContentDetailVOSDTO
import com.solvator.fig.utils.GlideUtils

class DialogGiftAdapter :
    BaseQuickAdapter<GiftContentDetailVOSDTO, BaseViewHolder>(R.layout.item_layout_gift) {
    override fun convert(holder: BaseViewHolder, item: GiftContentDetailVOSDTO) {
        // Type -1 is handled on its own; every other value, positive or negative, goes through the
        // shared else branch, which branches on type again.
        when (item.type) {
            -1 -> {
                holder.setText(R.id.tv_item_title, item.goodsTitle)
                    .setText(R.id.tv_item_operate, "凭兑换码\n领取")
                    .setText(R.id.tv_item_get_source, "领取地址：${item.shopName ?: ""}")
                    .setGone(R.id.tv_item_more, true)
                    .getView<ImageView>(R.id.riv_item_img)
                    .also {
                        GlideUtils.simpleLoadImage(
                            it,
                            item.goodsImage,
                        )
                    }
                // setVisible(true) and setGone(true) are written out because a recycled holder may
                // have last shown a non -1 row, where these views were hidden and the remark was
                // shown.
                holder.setText(R.id.tv_item_goods_specification, item.spec1)
                    .setText(
                        R.id.tv_item_goods_count,
                        "数量：x${item.num}",
                    )
                    .setVisible(R.id.tv_item_goods_specification, true)
                    .setVisible(R.id.tv_item_goods_count, true)
                    .setGone(R.id.tv_item_remark, true)
            }
            else -> {
                // Positive types show the goods title. Types 0 and -2 show a balance amount
                // formatted from num, labelled non-withdrawable for 0 and withdrawable for -2. Any
                // other type, such as -3, shows num followed by an invite-code label.
                val title: String? = when {
                    item.type > 0 -> {
                        item.goodsTitle
                    }
                    // A null num is passed to formatPrice as an empty string.
                    item.type == 0 || item.type == -2 -> {
                        "¥${formatPrice(item.num ?: "")} ${
                            if (item.type == 0) {
                                "不可提现"
                            } else {
                                "可提现"
                            }
                        }余额"
                    }
                    else -> {
                        "${item.num} 个邀请码"
                    }
                }
                holder.setText(R.id.tv_item_title, title)
                    .setText(R.id.tv_item_operate, "直接到账")
                    .setText(R.id.tv_item_get_source, "领取来源：${item.shopName ?: ""}")
                    .setGone(R.id.tv_item_more, true)
                    .getView<RoundedImageView>(R.id.riv_item_img)
                    .also {
                        // Positive types always load goodsImage. Non-positive types load it only
                        // when it is non-empty; otherwise 0 gets the balance icon, -3 the
                        // invite-code icon, and others such as -2 the placeholder.
                        if (item.type > 0) {
                            GlideUtils.simpleLoadImage(
                                it,
                                item.goodsImage,
                            )
                        } else {
                            if (TextUtils.isEmpty(item.goodsImage)) {
                                when (item.type) {
                                    0 -> {
                                        it.setImageResource(R.drawable.ic_balance)
                                    }
                                    -3 -> {
                                        it.setImageResource(R.drawable.ic_invite_code)
                                    }
                                    else -> {
                                        it.setImageResource(R.drawable.ic_img_placeholder)
                                    }
                                }
                            } else {
                                GlideUtils.simpleLoadImage(
                                    it,
                                    item.goodsImage,
                                )
                            }
                        }
                    }
                // Every non -1 type hides the spec and count lines and shows the remark.
                holder.setGone(R.id.tv_item_goods_specification, true)
                    .setGone(R.id.tv_item_goods_count, true)
                    .setGone(R.id.tv_item_remark, false)

                holder
                    .getView<TextView>(R.id.tv_item_remark)
                    .also {
                        // -3 and 0 get fixed remarks. Every other type, meaning positive types and
                        // -2, gets "currently N companies" text, where setForegroundColor colours
                        // only the bugCompanyNum segment appended just before it.
                        if (item.type == -3) {
                            it.text = "可用于邀请用户"
                        } else {
                            if (item.type == 0) {
                                it.text = "可用于平台消费购物等"
                            } else {
                                it.text =
                                    SpanUtils().append("当前")
                                        .append(item.bugCompanyNum.toString())
                                        .setForegroundColor(Color.parseColor("#FF4343"))
                                        .append("家企业正在收购")
                                        .create()
                            }
                        }
                    }
            }
        }

        // This runs for every type, after the when block, so a missing singlePrice hides the value
        // line whatever branch ran.
        if (TextUtils.isEmpty(item.singlePrice)) {
            holder.setGone(R.id.tv_item_value, true)
        } else {
            holder.setGone(R.id.tv_item_value, false)
                .setText(R.id.tv_item_value, "价值: ¥${CommonUtils.formatPrice(item.singlePrice)}")
        }
    }
}

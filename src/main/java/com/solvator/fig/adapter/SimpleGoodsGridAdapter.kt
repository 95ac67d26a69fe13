/*
 * Binds each SimpleGoodsRsp to one item_search_result_goods row. Every call to convert sets the
 * badges, title, sales, price and store fields on the holder through one chained expression. The
 * chain ends by fetching the RoundedImageView, which GlideUtils then fills from item.topImages.
 * Store fields show or hide from the constructor's showStore together with the mutable
 * flagIsComprehensive.
 */
package com.solvator.fig.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.entity.rsp.SimpleGoodsRsp
import com.solvator.fig.utils.GlideUtils

class SimpleGoodsGridAdapter @JvmOverloads constructor(val showStore: Boolean = true) :
    BaseQuickAdapter<SimpleGoodsRsp, BaseViewHolder>(R.layout.item_search_result_goods) {

    /** 标记是否为综合页面 */
    var flagIsComprehensive: Boolean = false

    /**
     * Each setter returns the holder, so the chain applies every text and visibility change before
     * getView returns the image view that simpleLoadImage needs.
     */
    override fun convert(holder: BaseViewHolder, item: SimpleGoodsRsp) {
        GlideUtils.simpleLoadImage(
            holder.setGone(R.id.lv_item, item.giftSign == 0)
                .setGone(R.id.stv_self_flag, item.ownOperation == 0)
                .setText(R.id.tv_item_title, item.goodsTitle)
                .setText(R.id.tv_item_sales_volume_count, "销量 ${item.saleCount}+")
                .setText(R.id.tv_item_comment_count, "")
                .setText(R.id.tv_item_price, "¥${CommonUtils.formatPrice(item.nowPrice)}")
                .setText(R.id.tv_item_2_price, "积分全额抵现")
                .setText(R.id.tv_item_store_name, item.storeName)
                .setGone(
                    R.id.tv_item_store_name,
                    !showStore || (this.flagIsComprehensive && item.ownOperation == 1)
                )
                .setGone(
                    R.id.tv_item_2_store,
                    !showStore || (this.flagIsComprehensive && item.ownOperation == 1)
                )
                .getView<RoundedImageView>(R.id.riv_item_img),
            item.topImages
        )
    }
}

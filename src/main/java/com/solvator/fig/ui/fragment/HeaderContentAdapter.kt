package com.solvator.fig.ui.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.entity.rsp.StoreFirstGoodsRsp
import com.solvator.fig.utils.GlideUtils

/**
 * Boutique / recommend / auction rows of the store page; on the auction tab the price is in the
 * goods' score currency, on the others in yuan.
 */
class HeaderContentAdapter(private val frag: StoreDetailsRecFrg) :
    BaseQuickAdapter<StoreFirstGoodsRsp, BaseViewHolder>(R.layout.item_store_rec_goods) {

    override fun convert(holder: BaseViewHolder, item: StoreFirstGoodsRsp) {
        val price = CommonUtils.formatPrice(item.nowPrice)
        GlideUtils.simpleLoadImage(
            holder.setText(R.id.tv_item_title, item.goodsTitle)
                .setText(
                    R.id.tv_item_price,
                    if (frag.curDataType == frag.DATA_AUCTION) "$price ${item.currencyName ?: ""}" else "¥$price"
                )
                .getView<RoundedImageView>(R.id.riv_item_img),
            item.topImages
        )
    }
}

/*
 * Binds a shopping cart list in which store header rows (type 0) and goods rows (type 1) sit in
 * one flat list, and reports whether any row is selected. Goods rows look at the following item to
 * choose their background, so the order of rows in data decides where each store's rounded card
 * ends.
 */
package com.solvator.fig.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.entity.ShoppingCartItemEntity
import com.solvator.fig.utils.GlideUtils

/**
 * 功能描述：商品购物车item
 */
class ShoppingCartAdapter:BaseMultiItemQuickAdapter<ShoppingCartItemEntity, BaseViewHolder>(null) {
    init {
        addItemType(0, R.layout.item_shopping_cart_store)
        addItemType(1, R.layout.item_shopping_cart_goods)
    }

    /**
     * 是否存在选中的item
     */
    fun hasSelected():Boolean{
        // Returns true at the first entity with select set, whether a store or a goods row; null
        // or empty data gives false.
        if(!data.isNullOrEmpty()){
            data.forEach {
                if(it.select){
                    return true
                }
            }
        }
        return false
    }

    override fun convert(holder: BaseViewHolder, item: ShoppingCartItemEntity) {
        when (holder.itemViewType) {
            0 ->{//商户item
                holder.setImageResource(
                    R.id.iv_item_checked,
                    if(item.select) R.drawable.ic_checked else R.drawable.ic_uncheck)
                    .setText(R.id.tv_item_store_name,item.storeName)
                    .getView<RoundedImageView>(R.id.iv_item_store_logo).let { GlideUtils.simpleLoadImage(
                        it, item.storeLogo) }
            }
            1 ->{//商品item
                // At position 3 in a list of 5, a goods row at position 4 gives the middle
                // background. The last row, or one followed by a store header, gets the
                // rounded-bottom background that closes the store's card.
                val hasNextGoods = if(holder.layoutPosition+1<itemCount) getItem(holder.layoutPosition+1).itemType==1 else false//是否存在下一个商品,确定是否需要调整布局
                // An empty or null spec hides the spec, price and quantity controls and instead
                // shows the no-spec text and the select-spec view.
                val emptySpec = TextUtils.isEmpty(item.goodsSpec)//是否存在规格,确定是否需要调整规格布局
                // The bottom placeholder is gone on every row except the last in the list, so only
                // the end of the list gets the extra gap.
                holder.setImageResource(
                    R.id.iv_item_checked,
                    if(item.select) R.drawable.ic_checked else R.drawable.ic_uncheck)
                    .setBackgroundResource(R.id.sml_container,if(hasNextGoods)R.drawable.shape_mid_white_radius_5 else R.drawable.shape_bottom_white_radius_5)
                    .setGone(R.id.view_placeholder_bottom,holder.layoutPosition<itemCount-1)//调整间隔
                    .setText(R.id.tv_item_goods_name,item.goodsTitle?:"")
                    .setText(R.id.tv_item_goods_spec,item.goodsSpec?:"")
                    .setText(R.id.tv_item_goods_price,"¥${CommonUtils.formatPrice(item.goodsPrice)}")
                    .setText(R.id.tv_item_count_input,item.goodsCount.toString())
                    .setGone(R.id.tv_item_goods_spec,emptySpec)
                    .setGone(R.id.tv_item_goods_price,emptySpec)
                    .setGone(R.id.iv_item_btn_add,emptySpec)
                    .setGone(R.id.tv_item_count_input,emptySpec)
                    .setGone(R.id.iv_item_btn_lessen,emptySpec)
                    .setGone(R.id.tv_item_goods_spec_none,!emptySpec)
                    .setGone(R.id.stv_item_select_spec,!emptySpec)
                    .getView<RoundedImageView>(R.id.riv_item_goods_img).let { GlideUtils.simpleLoadImage(it, item.goodsImgUrl) }
            }
        }
    }

}

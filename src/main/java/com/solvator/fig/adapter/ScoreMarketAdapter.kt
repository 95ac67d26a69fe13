/*
 * Binds each home-page points-exchange row from a SimpleGoodsEntity. Its texts come from the
 * title, type name, count and unit price, next to a relative time, an avatar and a points-type
 * icon. The class is open and keeps the list as dataList, so subclasses can reuse this binding.
 */
package com.solvator.fig.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.entity.SimpleGoodsEntity
import com.solvator.fig.utils.GlideUtils

/**
 * 功能描述：首页-积分兑换中心item
 */
open class ScoreMarketAdapter(val dataList: MutableList<SimpleGoodsEntity>? = null):
    BaseQuickAdapter<SimpleGoodsEntity, BaseViewHolder>(R.layout.item_home_goods_score, dataList) {


    /**
     * createTime is rendered relative to now by TimeUtils, and the unit price goes through
     * CommonUtils.formatPrice with a ¥ prefix.
     */
    override fun convert(holder: BaseViewHolder, item: SimpleGoodsEntity) {
        holder.setText(R.id.tv_item_score_tips, "${item.title}正在收购")
            .setText(R.id.tv_item_score_time, TimeUtils.getFriendlyTimeSpanByNow(item.createTime))
            .setText(R.id.tv_item_score_title, "积分类型：${item.typeName}")
            .setText(R.id.tv_item_score_count, "积分数量：${item.num}个")
            .setText(R.id.tv_item_score_unit_price, "收购单价：¥${CommonUtils.formatPrice(item.singlePrice)}")
            .getView<RoundedImageView>(R.id.riv_item_avatar).let { GlideUtils.simpleLoadAvatar(it, item.imgUrl) }
        // The points-type icon uses the plain image loader, while the avatar above uses the avatar
        // loader.
        holder.getView<ImageView>(R.id.riv_item_score_type_ic).let { GlideUtils.simpleLoadImage(
                it, item.scoreImgUrl) }
    }

}

/*
 * Binds each pickup point row from one fixed layout: store name, distance text, address and a
 * remotely loaded store image.
 */
package com.solvator.fig.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.entity.PickupPointEntity
import com.solvator.fig.utils.GlideUtils

class PickupPointAdapter(data: MutableList<PickupPointEntity>? = null):BaseQuickAdapter<PickupPointEntity, BaseViewHolder>(R.layout.item_pickup_point,data) {

    override fun convert(holder: BaseViewHolder, item: PickupPointEntity) {
        // A null distanceStr shows as "距您--", so the row never prints the word null.
        holder.setText(R.id.tv_item_title,item.storeName)
            .setText(R.id.tv_item_distance,"距您${item.distanceStr ?: "--"}")
            .setText(R.id.stv_item_address,item.address)
            .getView<RoundedImageView>(R.id.riv_item_img).let { GlideUtils.simpleLoadImage(it, item.storeHeadImg) }
    }
}

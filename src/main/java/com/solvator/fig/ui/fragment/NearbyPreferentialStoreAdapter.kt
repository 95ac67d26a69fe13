/*
 * Binds store results to item_home_store_card cards. For each item, convert sets the title,
 * address and distance text, loads the cover through GlideUtils, and shows up to three tag chips
 * from the item's tags.
 */
package com.solvator.fig.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.entity.rsp.NearbySupermarketRsp
import com.solvator.fig.utils.GlideUtils

internal class NearbyPreferentialStoreAdapter():
    BaseQuickAdapter<NearbySupermarketRsp, BaseViewHolder>(R.layout.item_home_store_card) {
    override fun convert(holder: BaseViewHolder, item: NearbySupermarketRsp) {
        // The holder's setters chain. A null distanceStr shows as 距您 -, and a distanceStr of
        // "1.2km" shows as 距您 1.2km.
        holder.setText(R.id.tv_item_title, item.storeName)
            .setText(R.id.tv_item_location, item.address)
            .setText(R.id.tv_item_distance, "距您 ${item.distanceStr ?: "-"}")
            .let {
                GlideUtils.simpleLoadImage(
                    it.getView<RoundedImageView>(R.id.riv_item_img),
                    item.cover
                )
            }

        val stvFirst = holder.getView<SuperTextView>(R.id.stv_flag_first)
        val stvSecond = holder.getView<SuperTextView>(R.id.stv_flag_second)
        val stvThird = holder.getView<SuperTextView>(R.id.stv_flag_third)
        // Rows are recycled, so all three chips are hidden first. Without this, a card reused from
        // an item with more tags would keep showing the old chips.
        stvFirst.visibility = View.GONE
        stvSecond.visibility = View.GONE
        stvThird.visibility = View.GONE
        // Chips appear in order by tag count. Two tags reveal the first two chips, a fourth tag or
        // later is never shown, and a null or empty list leaves all three hidden.
        if (!item.tags.isNullOrEmpty()) {
            stvFirst.visibility = View.VISIBLE
            stvFirst.text = item.tags!![0]
            if (item.tags?.size!! > 1) {
                stvSecond.visibility = View.VISIBLE
                stvSecond.text = item.tags!![1]
                if (item.tags?.size!! > 2) {
                    stvThird.visibility = View.VISIBLE
                    stvThird.text = item.tags!![2]
                }
            }
        }
    }
}

/*
 * Binds each menu row's text and colors it from the owning BottomMenuView's isSelf flag, which is
 * read at bind time: the highlight color when the flag is set, and dark grey otherwise.
 */
package com.solvator.fig.xpoup

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvator.fig.R

class MenuListAdapter(private val bottomMenuView: BottomMenuView) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bottom_menu) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.stv_item_menu, item)
            .setTextColor(
                R.id.stv_item_menu,
                if (bottomMenuView.isSelf) Color.parseColor("#FF4343") else Color.parseColor("#333333")
            )
    }
}

package com.solvator.fig.ui.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvator.fig.R

/**
 * Icon and label cells of the mine page's service grid.
 */
class ServiceAdapter(list: MutableList<MineFragment.TestServiceTag>) :
    BaseQuickAdapter<MineFragment.TestServiceTag, BaseViewHolder>(R.layout.item_icon_title, list) {

    override fun convert(holder: BaseViewHolder, item: MineFragment.TestServiceTag) {
        holder.setImageResource(R.id.iv_item_icon, item.imgRes)
            .setText(R.id.tv_item_title, item.title)
    }
}

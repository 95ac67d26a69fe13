package com.solvator.fig.ui.fragment

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvator.fig.R

/**
 * The seven days of login gifts on the mine page, today first; only today has the claim button
 * (type 0 claimable, 1 claimed, -1 nothing to claim).
 */
class CalendarAdapter : BaseQuickAdapter<MineFragment.LoginGiftCalendar, BaseViewHolder>(R.layout.item_login_gift_calendar) {

    override fun convert(holder: BaseViewHolder, item: MineFragment.LoginGiftCalendar) {
        holder.setText(R.id.tv_item_title, item.dateStr)
            .setTextColor(R.id.tv_item_title, if (item.selected) Color.parseColor("#43ACFF") else Color.parseColor("#333333"))
            .setGone(R.id.stv_item_get, getItemPosition(item) != 0)
            .setText(
                R.id.stv_item_get, when (item.type) {
                    0 -> "领取"
                    1 -> "已领取"
                    else -> "暂无"
                }
            )
            .setEnabled(R.id.stv_item_get, item.type != -1)
    }
}

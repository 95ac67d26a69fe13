/*
 * Binds each cancel-reason row: it sets the reason text and picks a checked or unchecked drawable
 * from the item's isSelected flag.
 */
package com.solvator.fig.xpoup

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.solvator.fig.R
import com.solvator.fig.base.adapter.CommonSelectAdapter
import com.solvator.fig.entity.SimpleFlagEntity

class CancelCauseAdapter(layoutId: Int, list: ArrayList<SimpleFlagEntity>) :
    CommonSelectAdapter<SimpleFlagEntity>(list, layoutId, true, false) {

    override fun convert(holder: BaseViewHolder, item: SimpleFlagEntity) {
        // setText returns the holder, so getView can be chained to reach the same view and set its
        // icon.
        holder.setText(R.id.stv_item_cause, item.title)
            .getView<SuperTextView>(R.id.stv_item_cause)
            .setDrawable(if (item.isSelected) R.drawable.ic_checked else R.drawable.ic_uncheck)
    }
}

/*
 * Writes a time picked in the pickup-time selector into the order item, joining month-day and time
 * with a space for display, and shows that text on the view, which must be a SuperTextView.
 */
package com.solvator.fig.ui.activity

import android.view.View

import com.coorchice.library.SuperTextView
import com.solvator.fig.entity.OrderConfirmItem
import com.solvator.fig.xpoup.PickupTimeSelector

class PickupTimeListener(
    private val item: OrderConfirmItem,
    private val view: View
) : PickupTimeSelector.OnTimeSelectListener {

    override fun onTimeSelect(monthDay: String, time: String, timeYMD: String) {
        item.pickupTimeStr = "${monthDay} ${time}"
        item.pickupTimeYMD = timeYMD
        item.pickupTimeHours = time

        (view as SuperTextView).text = item.pickupTimeStr
    }

}

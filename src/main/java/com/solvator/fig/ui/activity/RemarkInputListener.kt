/*
 * Stores the confirmed remark on the order item and shows it on the view, which must be a
 * TextView.
 */
package com.solvator.fig.ui.activity

import android.view.View
import android.widget.TextView

import com.solvator.fig.entity.OrderConfirmItem
import com.solvator.fig.xpoup.RemarkSelector

class RemarkInputListener(private val item: OrderConfirmItem, private val view: View) :
    RemarkSelector.OnInputConfirmListener {
    override fun onInputConfirm(input: String) {
        item.remark = input
        (view as TextView).text = input
    }


}

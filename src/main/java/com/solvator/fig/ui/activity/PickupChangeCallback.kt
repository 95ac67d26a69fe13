/*
 * Takes the result of the pickup-point picker and copies the chosen point's name, address, id and
 * phone onto one order item and the activity. It then clears that item's pickup time and redraws
 * its row at the stored position.
 */
package com.solvator.fig.ui.activity

import android.content.Intent

import com.solvator.fig.base.BaseActivity
import com.solvator.fig.entity.OrderConfirmItem
import com.solvator.fig.entity.PickupPointEntity

class PickupChangeCallback(
    private val item: OrderConfirmItem,
    private val act: OrderConfirmAct,
    private val position: Int
) : BaseActivity.OnActivityCallback {
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (data != null) {
            // The result is applied only when both the intent and the extra exist; otherwise the
            // item stays unchanged.
            val obj = data.getSerializableExtra("RESULT_PICKUP_POINT")
            if (obj != null) {
                obj as PickupPointEntity
                item.pickupStoreName = obj.storeName
                item.pickupLocation = obj.address
                item.pickupId = obj.id
                item.pickStoreMobile=obj.pickStoreMobile
                act.pickupId = obj.id
                // a new pickup point invalidates the previously chosen pickup time
                item.pickupTimeStr = ""
                item.pickupTimeYMD = ""
                item.pickupTimeHours = ""

                act.orderConfirmAdapter.notifyItemChanged(position)
            }
        }
    }

}

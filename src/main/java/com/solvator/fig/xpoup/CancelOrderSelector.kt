/*
 * Fills the order selector frame with a fixed list of cancel reasons and hands the chosen reason
 * to onConfirmListener. show builds the sheet so that it closes on an outside touch and is
 * destroyed when dismissed. initChild sets the title and attaches the adapter, and confirming
 * reads the first selected entry.
 */
package com.solvator.fig.xpoup

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.solvator.fig.R
import com.solvator.fig.entity.SimpleFlagEntity
import kotlin.collections.arrayListOf

class CancelOrderSelector(context: Context) :
    BaseOrderSelectorView(context) {

    var onConfirmListener: OnConfirmListener? = null

    /**
     * The first reason starts out selected, so confirming without any tap reports that reason.
     */
    private val adapter: CancelCauseAdapter by lazy {
        CancelCauseAdapter(
            R.layout.item_cancel_cause,
            arrayListOf(
                SimpleFlagEntity("不想要了", true),
                SimpleFlagEntity("价格有点贵"),
                SimpleFlagEntity("拍错了"),
                SimpleFlagEntity("其他")
            )
        )
    }

    companion object {
        fun show(context: Context): CancelOrderSelector =
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(true)
                .asCustom(CancelOrderSelector(context))
                .show() as CancelOrderSelector
    }

    override fun getChildLayoutId(): Int {
        return R.layout.dialog_cancel_order_selector
    }

    override fun initChild() {
        setTitle("取消订单")
        findViewById<RecyclerView>(R.id.rv_cause_list).run {
            layoutManager = LinearLayoutManager(this@CancelOrderSelector.context)
            adapter = this@CancelOrderSelector.adapter
        }
    }

    /**
     * Overrides the base dismiss, so the sheet stays open until the listener closes the dialog it
     * is given. With no listener set, confirming does nothing.
     */
    override fun onConfirm() {
        val selectedList = adapter.getSelectedList()
        onConfirmListener?.onConfirm(selectedList[0].title, this)
    }

    interface OnConfirmListener {
        fun onConfirm(cancelCause: String, dialog: BasePopupView)
    }
}

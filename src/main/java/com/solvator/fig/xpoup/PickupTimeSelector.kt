/*
 * Shows a pickup-time popup for one store, where the user picks a date and then a time slot on it.
 * initChild attaches two lists and wires a click on a date to fill the slot list from that date's
 * response object. It then starts an async request whose results fill the date list. Both adapters
 * keep each response entity in the item's extra, and onConfirm reads it back. onConfirm takes the
 * first selected item from each list, hands the titles and the raw date to the listener, and
 * dismisses.
 */
package com.solvator.fig.xpoup

import android.content.Context
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.solvator.fig.R
import com.solvator.fig.base.adapter.CommonSelectAdapter
import com.solvator.fig.common.Constants
import com.solvator.fig.entity.SimpleFlagEntity
import com.solvator.fig.entity.rsp.PickupTimeRsp
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class PickupTimeSelector (context : Context, val storeId: Int) : BaseOrderSelectorView(context) {
    companion object {
        /**
         * Builds the popup with dragging and outside-tap dismissal turned off, so it closes only
         * through its own actions. The cast succeeds because asCustom was given this class's
         * instance.
         */
        fun show(context: Context, storeId: Int): PickupTimeSelector {
            return XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .enableDrag(false)
                .asCustom(PickupTimeSelector(context, storeId)).show() as PickupTimeSelector
        }
    }

    /**
     * Called only from onConfirm when both lists have a selection; if it is null, confirming just
     * dismisses.
     */
    var onTimeSelectListener: OnTimeSelectListener? = null

    override fun initChild() {
        setTitle("提货时间")
        //月-日 列表适配器
        findViewById<RecyclerView>(R.id.rv_month_day).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_month_day).adapter = monthDayAdapter
        //时间 列表适配器
        findViewById<RecyclerView>(R.id.rv_time).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_time).adapter = timeAdapter

        // Replaces the slot list with the flags held by the clicked date. The cast relies on every
        // date item being built in getTimeData with a PickupTimeRsp extra.
        monthDayAdapter.setOnItemClickListener { adapter, view, position ->
            val item = monthDayAdapter.getItem(position)
            timeAdapter.setNewInstance((item.extra as PickupTimeRsp).pickUpTimeFlags)
        }

        // Runs after both adapters are attached, so the loaded dates reach the visible list.
        getTimeData()
    }

    /**
     * Created lazily on first access in initChild; the second adapter below has the same row
     * layout and coloring.
     */
    private val monthDayAdapter by lazy {
        object :CommonSelectAdapter<SimpleFlagEntity>(null,R.layout.item_classify_menu,false,false){
            /**
             * A selected row is colored with SEL_COLOR and any other row with NORMAL_COLOR.
             */
            override fun convert(holder: BaseViewHolder, item: SimpleFlagEntity) {
                holder.setText(R.id.stv_item_title, item.title)
                    .setTextColor(R.id.stv_item_title,if (item.isSelected) Constants.SEL_COLOR else Constants.NORMAL_COLOR)
            }
        }
    }

    private val timeAdapter by lazy {
        object :CommonSelectAdapter<SimpleFlagEntity>(null,R.layout.item_classify_menu,false,false){
            override fun convert(holder: BaseViewHolder, item: SimpleFlagEntity) {
                holder.setText(R.id.stv_item_title, item.title)
                    .setTextColor(R.id.stv_item_title,if (item.isSelected) Constants.SEL_COLOR else Constants.NORMAL_COLOR)
            }
        }
    }

    private fun getTimeData() {
        // Tied to lifecycleScope, so the request is cancelled with that lifecycle.
        lifecycleScope.launch {
            try {

                val rsp = KtRetrofitHelper.apiServer.getPickUpTime(storeId)
                // On a non-success response nothing is set and the date list stays as it was.
                if (rsp.isSuccess()) {

                    val dataList = arrayListOf<SimpleFlagEntity>()
                    val inSDF = TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                    // Reformats each date, so a yyyy-MM-dd string becomes the MM月dd日 form for
                    // display.
                    val outSDF = TimeUtils.getSafeDateFormat("MM月dd日")
                    for (pickupTimeRsp in rsp.data!!) {
                        //转换日期格式
                        val title = outSDF.format(inSDF.parse(pickupTimeRsp.pikeUpDate))
                        // The whole response is kept as extra, so the click handler can read
                        // pickUpTimeFlags and onConfirm can read pikeUpDate.
                        val entity = SimpleFlagEntity(title, pickupTimeRsp)

                        dataList.add(entity)
                    }
                    monthDayAdapter.setNewInstance(dataList)
                }

            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine can stop; any other failure, such as a
                // network or parse error, ends in a toast.
                if (e is CancellationException) throw e
                ToastUtils.showShort("")
            }
        }
    }

    override fun onConfirm() {
        val selectedMonthDay = monthDayAdapter.getSelectedList()
        val selectedTime = timeAdapter.getSelectedList()

        // Both a date and a slot must be selected; if not, a toast is shown and the popup stays
        // open.
        if (selectedMonthDay.isNullOrEmpty() || selectedTime.isNullOrEmpty()) {
            ToastUtils.showShort("未选择提货时间！")
            return
        }
        // Only the first selected entry of each list is used.
        val data = selectedMonthDay[0]
        val pickupTimeRsp = data.extra as PickupTimeRsp
        val time = selectedTime[0]

        // Passes the displayed date title, the slot title and the unformatted date string.
        onTimeSelectListener?.onTimeSelect(data.title,time.title,pickupTimeRsp.pikeUpDate)
        dismiss()
        return
    }

    /**
     * Returns three fixed slot entities built from their titles alone, with no response extra.
     */
    private fun getTimeDataList(): List<SimpleFlagEntity> {
        return arrayListOf(
            SimpleFlagEntity("8:00~12:00"),
            SimpleFlagEntity("12:00~18:00"),
            SimpleFlagEntity("18:00~23:00")
        )
    }

    /**
     * Supplies the content layout that holds rv_month_day and rv_time.
     */
    override fun getChildLayoutId(): Int {
        return R.layout.dialog_pickup_time_selector
    }

    interface OnTimeSelectListener{
        fun onTimeSelect(monthDay:String,time:String,timeYMD:String)
    }
}

/*
 * A RecyclerView adapter over items that each carry their own selection flag, drawn as tags
 * coloured by that flag and toggled by clicks in single or multi mode. In single mode,
 * lastSelectPosition holds the one selected index. It is seeded from the first flagged item by the
 * constructor and setNewInstance. A click runs through setOnItemClick, which updates flags and
 * changed rows and reports the new selection to onSelectedListener before the base forwards the
 * click. updateSelected selects by title or by item from code and calls the item click listener
 * directly. When canNoneSelect is false, the last selected item cannot be cleared.
 */
package com.solvator.fig.base.adapter

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.solvator.fig.R

/**
 * 通用可选列表适配器
 */
open class CommonSelectAdapter<DATA : CommonSelectAdapter.SelectableEntity>(
        dataList: MutableList<DATA>? = null,
        val resId: Int = R.layout.item_simple_flag,
        val singleMode: Boolean = true,
        val canNoneSelect: Boolean = true) : BaseQuickAdapter<DATA, BaseViewHolder>(resId, dataList) {

    val TAG = "CommonSelectAdapter"

    /**
     * The value -1 means no tracked selection; single-mode clicks, checkSelected and
     * updateSelected keep it current.
     */
    var lastSelectPosition = -1

    var onSelectedListener: OnSelectedListener<DATA>? = null

    interface OnSelectedListener<DATA> {

        /**
         * Receives null when a single-mode click clears the selection, and a one-item list when a
         * single-mode click selects; multi mode passes the full selection, which can be empty.
         */
        fun onSelected(selectedList: List<DATA>?)

    }

    interface SelectableEntity {

        val title: String

        var isSelected: Boolean

    }

    init {
        // Seeds lastSelectPosition from the items passed to the constructor.
        checkSelected(dataList)
        // A listener must be set for the base to bind item clicks; a caller's listener replaces
        // this empty one and is forwarded to from setOnItemClick after a selection is made.
        setOnItemClickListener { _, _, _ -> }
    }

    override fun setOnItemClick(v: View, position: Int) {
            if (singleMode) {
                if (lastSelectPosition != -1) {
                    // With canNoneSelect false, clicking the selected row returns at once, so
                    // nothing changes and no listener is called.
                    if (!canNoneSelect && lastSelectPosition == position) {
                        Log.i(TAG, "至少选择一项！")
                        return
                    }
                    // The previous row is cleared first; if it is the clicked row, it stays
                    // cleared, giving a toggle-off that reports null and does not forward the
                    // click.
                    getItem(lastSelectPosition).isSelected = false
                    notifyItemChanged(lastSelectPosition)
                    if (lastSelectPosition == position) {
                        lastSelectPosition = -1
                        onSelectedListener?.onSelected(null)
                        return
                    }
                }
                // For example, with row 2 selected, a click on row 5 clears row 2, sets row 5,
                // stores 5 and reports a list holding item 5.
                getItem(position).let {
                    it.isSelected = true
                    notifyItemChanged(position)
                    lastSelectPosition = position
                    onSelectedListener?.onSelected(arrayListOf(it))
                    super.setOnItemClick(v, position)
                }
            } else {
                getItem(position).let {
                    // Only the sole remaining selection is protected: with rows 1 and 3 selected,
                    // clicking row 3 still clears it.
                    if (!canNoneSelect && it.isSelected && getSelectedList().size == 1) {
                        Log.i(TAG, "至少选择一项！")
                        return
                    }
                    it.isSelected = !it.isSelected
                    notifyItemChanged(position)
                    onSelectedListener?.onSelected(getSelectedList())
                    super.setOnItemClick(v, position)
                }
            }
    }

    /**
     * Only the first flagged item is tracked in single mode; later flagged items keep their flags
     * but are not tracked. Multi mode skips the scan.
     */
    private fun checkSelected(dataList: List<DATA>?) {
        if (singleMode && !dataList.isNullOrEmpty()) {
            for ((index, item) in dataList.withIndex()) {
                if (item.isSelected) {
                    lastSelectPosition = index
                    break
                }
            }
        }
    }

    override fun setNewInstance(list: MutableList<DATA>?) {
        super.setNewInstance(list)
        // Reset before the scan, so a list with no flagged item doesn't keep a stale index from
        // the old list.
        lastSelectPosition = -1
        checkSelected(list)
    }

    fun updateSelected(str: String) {
        // An empty title is ignored, only the first item with a matching title is selected, and no
        // match does nothing.
        if (TextUtils.isEmpty(str)) return
        if (data.isNotEmpty()) {
            for (item in data) {
                if (item.title == str) {
                    updateSelected(item)
                    return
                }
            }
        }
    }

    fun updateSelected(data: DATA?) {
        if (data == null) return
        val itemPosition = getItemPosition(data)
        // An item not found in the list makes row 0 the selection instead.
        if (itemPosition == -1) {
            if (lastSelectPosition != -1) {
                getItem(lastSelectPosition).isSelected = false
                notifyItemChanged(lastSelectPosition)
            }
            getItem(0).isSelected = true
            notifyItemChanged(0)
            lastSelectPosition = 0
            getOnItemClickListener()?.onItemClick(this, recyclerView, 0)
        } else {
            if (lastSelectPosition != -1) {
                // Reselecting the current item changes nothing and fires no listener;
                // onSelectedListener is never called by this method.
                if (lastSelectPosition != itemPosition) {
                    getItem(lastSelectPosition).isSelected = false
                    notifyItemChanged(lastSelectPosition)
                    getItem(itemPosition).isSelected = true
                    notifyItemChanged(itemPosition)
                    lastSelectPosition = itemPosition
                    getOnItemClickListener()?.onItemClick(this, recyclerView, itemPosition)
                }
            } else {
                getItem(itemPosition).isSelected = true
                notifyItemChanged(itemPosition)
                lastSelectPosition = itemPosition
                getOnItemClickListener()?.onItemClick(this, recyclerView, itemPosition)
            }
        }
    }

    /**
     * Scans every item on each call, so the result follows list order.
     */
    fun getSelectedList(): List<DATA> {
        val selected = ArrayList<DATA>()
        data.forEach {
            if (it.isSelected) selected.add(it)
        }
        return selected
    }

    /**
     * Renames the property getter on the JVM so it doesn't clash with getSelectedList, which has
     * the same signature.
     */
    @get:JvmName("selectedListProp")
    val selectedList: List<DATA> get() = getSelectedList()

    override fun convert(holder: BaseViewHolder, item: DATA) {
        val superTextView = holder.getView<SuperTextView>(R.id.stv_item_flag)
        superTextView.text = item.title
        // Selected and unselected rows differ in both fill and text colour.
        superTextView.setSolid(Color.parseColor(if (item.isSelected) "#43ACFF" else "#F6F6F6"))
        superTextView.setTextColor(if (item.isSelected) Color.WHITE else Color.parseColor("#999999"))
    }

    /**
     * Clears every flag, leaves lastSelectPosition unchanged and calls no listener.
     */
    fun clearSelected() {
        if (data.isNotEmpty()) {
            for ((index, item) in data.withIndex()) {
                if (item.isSelected) {
                    item.isSelected = false
                    notifyItemChanged(index)
                }
            }
        }
    }

}

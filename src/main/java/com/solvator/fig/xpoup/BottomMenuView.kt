/*
 * Shows a bottom list of string options with a title and a cancel button, built through the
 * companion show functions. The isSelf flag sets the title color, and MenuListAdapter also reads
 * it when it binds rows, so the title and the rows share the highlight. show sets the flag, the
 * title and the data after the popup is shown. A tap on a row goes to onItemClickListener, or
 * dismisses the sheet when no listener is set.
 */
package com.solvator.fig.xpoup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.solvator.fig.R

@SuppressLint("ViewConstructor")
class BottomMenuView(context: Context) :
    BottomPopupView(context) {

    var onItemClickListener: OnItemClickListener? = null

    /**
     * Lazy, and built with this view as its argument, so each row can read isSelf when it is
     * bound.
     */
    private val menuListAdapter: MenuListAdapter by lazy { MenuListAdapter(this) }

    /**
     * Only show can assign this. The setter looks up the title view and recolors it on every
     * write.
     */
    internal var isSelf = false
        private set(value) {
            field = value
            if (value) {
                findViewById<TextView>(R.id.tv_menu_title).setTextColor(Color.parseColor("#FF4343"))
            } else {
                findViewById<TextView>(R.id.tv_menu_title).setTextColor(Color.parseColor("#999999"))
            }
        }

    companion object {
        /**
         * The short form leaves isSelf false, so the title is grey and the rows use the default
         * text color.
         */
        fun show(context: Context, title: String, dataList: MutableList<String>): BottomMenuView {
            return show(
                context = context,
                isSelf = false,
                title = title,
                dataList = dataList
            )
        }

        fun show(
            context: Context,
            isSelf: Boolean,
            title: String,
            dataList: MutableList<String>
        ): BottomMenuView {
            return XPopup.Builder(context)
                .asCustom(BottomMenuView(context))
                .show()
                .let { it as BottomMenuView }
                .also {
                    it.isSelf = isSelf
                    it.setTitle(title)
                    it.setData(dataList)
                }
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_menu_title)?.text = title
    }

    fun setData(dataList: MutableList<String>) {
        menuListAdapter.setNewInstance(dataList)
    }

    override fun onCreate() {
        findViewById<RecyclerView>(R.id.rv_menu_list).run {
            layoutManager = LinearLayoutManager(this@BottomMenuView.context)
            adapter = menuListAdapter
        }
        // run returns the listener's Unit result, which is not null, so dismiss only runs when
        // there is no listener. A listener that is set must close the sheet through the dialog it
        // receives.
        menuListAdapter.setOnItemClickListener { _, _, position ->
            onItemClickListener?.run {
                onItemClick(menuListAdapter.getItem(position), position, this@BottomMenuView)
            } ?: dismiss()
        }
        findViewById<SuperTextView>(R.id.stv_btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    interface OnItemClickListener {
        fun onItemClick(data: String, position: Int, dialog: BottomMenuView)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_menu
    }
}

/*
 * Shows a menu attached to an anchor view, listing MenuEntity rows with a title and an icon. show
 * creates the view, assigns the list and displays it with offsets. onCreate builds the adapter
 * from whatever list and click listener are stored at that moment. After that, setting the list or
 * calling setOnItemClickList also updates the adapter. Values set before onCreate are kept only in
 * fields until the adapter is built.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.AttachPopupView
import com.solvator.fig.R

/**
 * 普通菜单
 *
 */
class PopMenuView constructor(context: Context) : AttachPopupView(context) {
    companion object {
        /**
         * The offsets default to 13dp right and 11dp up from the anchor position that XPopup
         * computes.
         */
        fun show(
            context: Context,
            atView: View,
            menuList:MutableList<MenuEntity>,
            offsetX:Int = ConvertUtils.dp2px(13f),
            offsetY:Int = -ConvertUtils.dp2px(11f)
        ): PopMenuView {
            val customPop = PopMenuView(context)
            // At this point the adapter does not exist yet, so the setter only stores the list for
            // onCreate.
            customPop.menuList = menuList
            return XPopup.Builder(context)
                .atView(atView)
                .offsetX(offsetX)
                .offsetY(offsetY)
                .asCustom(customPop).show() as PopMenuView
        }
    }

    /**
     * A direct assignment takes effect only if it is made before onCreate. setOnItemClickList also
     * updates an existing adapter.
     */
    var itemClickList: OnItemClickListener? = null

    private var menuList: MutableList<MenuEntity>? = null
        set(value) {
            // Forwards to the adapter once onCreate has built it; before that the call is skipped.
            menuAdapter?.setNewInstance(value)
            field = value
        }

    private var menuAdapter: BaseQuickAdapter<MenuEntity, BaseViewHolder>? = null

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.rv_menu).layoutManager = LinearLayoutManager(context)
        menuAdapter = object : BaseQuickAdapter<MenuEntity, BaseViewHolder>(R.layout.item_pop_menu_item, menuList) {
            override fun convert(holder: BaseViewHolder, item: MenuEntity) {
                // Hides the bottom separator on the last row; with three items, only the row at
                // position 2 has none.
                holder.setGone(R.id.view_bottom_line_placeholder, holder.layoutPosition == itemCount - 1)
                    .getView<SuperTextView>(R.id.stv_item_menu).run {
                        text = item.title
                        setDrawable(item.icResId)
                    }
            }
        }.apply {
            // May be null here if no listener was set before creation.
            this.setOnItemClickListener(itemClickList)
        }
        findViewById<RecyclerView>(R.id.rv_menu).adapter = menuAdapter
    }

    //设置Item项的点击事件
    fun setOnItemClickList(listener: OnItemClickListener) {
        // Stores the listener for a later onCreate and also applies it to an adapter that already
        // exists.
        this.itemClickList = listener
        menuAdapter?.setOnItemClickListener(listener)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_pop_menu
    }

    /**
     * The title fills the row text, and icResId is passed to setDrawable as the row icon.
     */
    data class MenuEntity(val id:Int,val title:String,val icResId:Int)
}

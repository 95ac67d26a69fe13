/*
 * Shows a centered popup listing gift contents in a RecyclerView, with an activity-date line and a
 * rule-tips line. The companion show builds it with destroy-on-dismiss and then fills in date,
 * tips and list. This may happen before onCreate has inflated the layout, so the text setters
 * cache their values and onCreate reapplies them. The list goes into the lazy adapter, which
 * onCreate then attaches.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.solvator.fig.R
import com.solvator.fig.adapter.DialogGiftAdapter
import com.solvator.fig.entity.GiftContentDetailVOSDTO

class GoodsGiftDialogView(context: Context) : CenterPopupView(context)  {

    companion object {

        /**
         * 一次性自动创建并显示的方法
         */
        fun show(context: Context, date: String, tips: String, giftList: List<GiftContentDetailVOSDTO>): GoodsGiftDialogView {

            return (XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .asCustom(GoodsGiftDialogView(context)).show() as GoodsGiftDialogView)
                .apply {
                    setDateTips(date)
                    setTips(tips)
                    setDataList(giftList)
                }
        }

    }


    /**
     * Cached so onCreate can reapply text set before the views existed; null means not set yet.
     */
    private var dateText: String? = null
    private var tipsText: String? = null

    private fun setDateTips(date: String) {
        dateText = date
        // The ?. call skips the update when the view is not found yet, and the cached dateText
        // covers that case.
        findViewById<TextView>(R.id.tv_gift_act_date)?.text = "礼包活动时间：" + date
    }

    private fun setTips(tips: String) {
        tipsText = tips
        findViewById<TextView>(R.id.tv_gift_act_tips)?.text = "规则提示：" + tips
    }

    private  fun setDataList(giftList: List<GiftContentDetailVOSDTO>) {
        // toMutableList hands the adapter a new list rather than the caller's one.
        giftDialogAdapter.setNewInstance(giftList.toMutableList())
    }

     private val giftDialogAdapter by lazy { DialogGiftAdapter() }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_content).adapter = giftDialogAdapter
        dateText?.let { setDateTips(it) }
        tipsText?.let { setTips(it) }

        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_goods_gift
    }

    /**
     * Caps the popup at the screen width minus 10dp, e.g. 1080 px minus 30 px gives 1050 px at
     * density 3.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(10f)
    }

}

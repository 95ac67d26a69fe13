/*
 * Shows the outcome of an order payment or cancellation from intent extras. It offers buttons to
 * the order list or the home tab and fills a two-column grid with recommended goods. The result
 * type extra picks the icon and text: 1 success, 2 cancelled, and anything else, including the
 * default 0, the pending message. initContentView builds the static screen. initData then loads up
 * to six goods for the goods id extra, and skips the request when that id is missing or not
 * positive.
 */
package com.solvator.fig.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.entity.rsp.BoutiqueGoodsRsp
import com.solvator.fig.ui.MainActivity
import com.solvator.fig.ui.fragment.GridItemDecoration
import com.solvator.fig.utils.GlideUtils
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.widget.PriceTextView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Result of paying (1), of a payment not yet confirmed (0) or of cancelling (2) an order, with
 * the way on to the orders or home and goods like the order's.
 */
class PayResultAct @JvmOverloads constructor(@LayoutRes private val contentLayoutId: Int = R.layout.activity_pay_result) : BaseStatusAct() {
    /**
     * Intent extra keys: the result type as Int, the paid amount as String and the goods id as
     * Int.
     */
    companion object {
        const val ARGS_INT_PAY_RESULT_TYPE = "ARGS_INT_PAY_RESULT_TYPE"
        const val ARGS_PAY_PRICE = "ARGS_PAY_PRICE"
        const val ARGS_INT_GOODS_ID = "ARGS_INT_GOODS_ID"
    }

    private val recommendAdapter = object : BaseQuickAdapter<BoutiqueGoodsRsp, BaseViewHolder>(R.layout.item_goods_recommend_child) {
        override fun convert(holder: BaseViewHolder, item: BoutiqueGoodsRsp) {
            // The gift marker shows only when giftSign is 1. The image is loaded into the rounded
            // view returned at the end of the chained setters.
            GlideUtils.simpleLoadImage(
                holder.setText(R.id.tv_recommend_item_title, item.goodsTitle)
                    .setVisible(R.id.lv_item, item.giftSign == 1)
                    .getView<RoundedImageView>(R.id.sriv_recommend_item_img), item.topImages
            )
            holder.getView<PriceTextView>(R.id.ptv_recommend_item_price).setPrice(CommonUtils.formatPrice(item.nowPrice))
            holder.getView<PriceTextView>(R.id.ptv_vip_price).setPrice(CommonUtils.formatPrice(item.vipPrice))
        }
    }

    override fun getContentLayoutId() = contentLayoutId

    override fun getTitleStr() = "支付结果"

    override fun initContentView() {
        // A missing extra reads as 0, the pending case.
        val type = intent.getIntExtra(ARGS_INT_PAY_RESULT_TYPE, 0)
        findViewById<ImageView>(R.id.iv_order_status).setImageResource(
            when (type) {
                1 -> R.drawable.ic_success_green
                2 -> R.drawable.ic_order_close
                else -> R.drawable.ic_warning_tips
            }
        )
        findViewById<TextView>(R.id.tv_order_status).text = when (type) {
            1 -> "支付成功"
            2 -> "订单已取消"
            else -> "支付结果确认中，请稍后在订单中查看"
        }
        val price = intent.getStringExtra(ARGS_PAY_PRICE)
        findViewById<TextView>(R.id.tv_pay_amount).apply {
            // The amount view hides when the price extra is null or empty, but its text is still
            // set, formatted behind a yuan sign.
            visibility = if (price.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = "¥${CommonUtils.formatPrice(price)}"
        }
        findViewById<View>(R.id.stv_btn_stroke_first).setOnClickListener {
            startActivityFinish(MyOrderAct::class.java)
        }
        findViewById<View>(R.id.stv_btn_stroke_second).setOnClickListener {
            startActivityFinish(Intent(this, MainActivity::class.java).putExtra("ARGS_INT_INDEX", 0))
        }
        findViewById<RecyclerView>(R.id.rv_goods_recommend_content).apply {
            layoutManager = GridLayoutManager(this@PayResultAct, 2)
            addItemDecoration(GridItemDecoration())
            adapter = recommendAdapter
        }
        recommendAdapter.setOnItemClickListener { _, _, position ->
            GoodsDetailsAct.start(this, recommendAdapter.getItem(position).goodsId)
        }
        showContentStatus()
    }

    override fun initData() {
        val goodsId = intent.getIntExtra(ARGS_INT_GOODS_ID, 0)
        // With no goods id (default 0), no request is made and the grid stays empty.
        if (goodsId <= 0) return
        lifecycleScope.launch {
            try {
                // Six goods are asked for. A reply that is not a success leaves the grid as it is.
                val rsp = KtRetrofitHelper.apiServer.getBoutiqueGoods(goodsId, 6)
                if (rsp.isSuccess) recommendAdapter.setNewInstance(rsp.data?.toMutableList())
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine ends with the lifecycle. Other errors
                // are only printed, and the grid stays empty.
                if (e is CancellationException) throw e
                e.printStackTrace()
            }
        }
    }
}

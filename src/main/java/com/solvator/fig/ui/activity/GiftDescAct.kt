/*
 * Shows the gift packages attached to a mall product and lets the user page through them one at a
 * time. The activity reads goods, spec and config ids and a store name from its intent. initData
 * fetches the gift list once and relabels each gift item from the score config. It then shows one
 * package. setData is the only place that records the current package and refreshes the time,
 * index label and item list. The previous and next buttons move relative to that current package's
 * position in giftList.
 */
package com.solvator.fig.ui.activity

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.solvator.fig.R
import com.solvator.fig.adapter.DialogGiftAdapter
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.base.view.LabelView
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.ConfigHolder
import com.solvator.fig.entity.rsp.GiftInfoRsp
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class GiftDescAct(
    private val contentLayoutId: Int = R.layout.activity_gift_desc
) : BaseStatusAct() {

    /**
     * -1 is the default when the extra is absent; initContentView treats -1 in any of the three
     * ids as a failure.
     */
    private val goodsId: Int by lazy { intent.getIntExtra(ARGS_INT_GOODS_ID, -1) }
    private val specId: Int by lazy { intent.getIntExtra(ARGS_INT_SPEC_ID, -1) }
    private val configId: Int by lazy { intent.getIntExtra(ARGS_INT_CONFIG_ID, -1) }
    private val storeName: String? by lazy { intent.getStringExtra(ARGS_STORE_NAME) }

    private val giftDialogAdapter: DialogGiftAdapter by lazy { DialogGiftAdapter() }

    /**
     * Stays null until the fetch returns a non-empty list, so paging does nothing before the data
     * loads.
     */
    var giftList: List<GiftInfoRsp>? = null
    private var curGiftInfo: GiftInfoRsp? = null

    override fun getContentLayoutId(): Int = contentLayoutId

    override fun initContentView() {
        // Stops before wiring the list and buttons, so nothing on screen can act on the invalid
        // ids.
        if (goodsId == -1 || specId == -1 || configId == -1) {
            showErrorStatus("id获取失败")
            return
        }

        findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_content).adapter = giftDialogAdapter
        findViewById<SuperTextView>(R.id.stv_btn_last).setOnClickListener {
            updateData(-1)
        }
        findViewById<SuperTextView>(R.id.stv_btn_next).setOnClickListener {
            updateData(1)
        }
        findViewById<TextView>(R.id.tv_gift_package_count)
        findViewById<TextView>(R.id.tv_gift_time)
        findViewById<LabelView>(R.id.lv_gift_index)
    }

    /**
     * A direction of 1 moves forward and any other value moves back. The current position comes
     * from indexOf. With 3 packages and the current one at index 2, "next" gives 3, which is not
     * below 3, so the "last one" toast shows.
     */
    private fun updateData(direction: Int) {
        if (giftList.isNullOrEmpty()) return
        val giftInfo = curGiftInfo ?: return
        val index = giftList!!.indexOf(giftInfo)
        if (direction == 1) {
            val minIndex = index + 1
            if (minIndex >= giftList!!.size) {
                toastShort("已经是最后一个了~")
                return
            }

            setData(giftList!![minIndex])
        } else {
            val maxIndex = index - 1
            if (maxIndex < 0) {
                toastShort("已经是第一个了~")
                return
            }

            setData(giftList!![maxIndex])
        }
    }

    override fun initData() {
        showLoadingStatus()
        lifecycleScope.launch {
            try {
                val response = KtRetrofitHelper.apiServer.getMallBuyGiftList(goodsId, specId)
                if (!response.isSuccess) {
                    showErrorStatus(response.msg)
                    return@launch
                }
                if (response.data.isNullOrEmpty()) {
                    showEmptyStatus()
                    return@launch
                }
                giftList = response.data

                val count = giftList!!.size
                findViewById<TextView>(R.id.tv_gift_package_count).text = "共${count}个礼包活动"

                val scoreConfigMap = ConfigHolder.instance.getScoreConfigMap()
                for (giftInfo in giftList!!) {
                    for (goodsSpecInfo in giftInfo.giftContent) {
                        val currencyName = scoreConfigMap?.get(goodsSpecInfo.type)
                        // Only items with a positive type that has a config entry get a new title
                        // and image. For example, num 5 becomes "5个 " followed by the currency
                        // name. Every item gets the store name.
                        if (goodsSpecInfo.type > 0 && currencyName != null) {
                            goodsSpecInfo.goodsTitle = "${goodsSpecInfo.num}个 ${currencyName.currencyName}"
                            goodsSpecInfo.goodsImage = currencyName.currencyImageUrl
                        }
                        goodsSpecInfo.shopName = storeName
                    }
                }
                // A configId of 0, or one that matches no package, falls back to the first
                // package.
                if (configId != 0) {
                    val findIndex = giftList!!.firstOrNull { it.giftGoodsConfigId == configId }
                    if (findIndex != null) {
                        setData(findIndex)
                    } else {
                        setData(giftList!![0])
                    }
                } else {
                    setData(giftList!![0])
                }

                showContentStatus()
            } catch (e: Exception) {
                // Rethrows cancellation so that leaving the screen ends the coroutine instead of
                // showing the error state.
                if (e is CancellationException) throw e
                showErrorStatus()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setData(giftInfo: GiftInfoRsp) {
        curGiftInfo = giftInfo
        findViewById<TextView>(R.id.tv_gift_time).text = "礼包活动时间：${giftInfo.giftReceiveStartTime} ${giftInfo.giftReceiveEndTime}"
        // The label number is the one-based position passed through numberToChinese, so the first
        // package gets 1.
        findViewById<LabelView>(R.id.lv_gift_index).setText("礼包" + CommonUtils.numberToChinese((giftList?.indexOf(giftInfo) ?: 0) + 1))
        // Replaces the adapter's rows with the selected package's items.
        giftDialogAdapter.setNewInstance(giftInfo.giftContent)
    }

    override fun getTitleStr(): String = "礼包详情"

    companion object {
        const val ARGS_INT_GOODS_ID = "ARGS_INT_GOODS_ID"
        const val ARGS_INT_CONFIG_ID = "ARGS_INT_CONFIG_ID"
        const val ARGS_STORE_NAME = "ARGS_STORE_NAME"
        const val ARGS_INT_SPEC_ID = "ARGS_INT_SPEC_ID"
    }

}

/*
 * Popup with a wheel for picking one of the user's score types, reporting the picked
 * UserIntegrateRsp to onConfirmListener. initChild uses the given dataList when it has entries and
 * otherwise calls getUserScoreIntegrate, which loads holdings in a lifecycle coroutine and matches
 * them to the score config by type. dataList and txtDataList are kept index-aligned so a wheel
 * position maps back to a dataList entry. A valid confirm does not dismiss; the listener receives
 * the popup for that.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.solvator.fig.R
import com.solvator.fig.common.ConfigHolder
import com.solvator.fig.entity.rsp.UserIntegrateRsp
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.android.synthetic.main.dialog_score_type_selector.view.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Desc: ScoreTypeSelector 积分类型选择
 */
class ScoreTypeSelector : BaseOrderSelectorView {

    /**
     * Wheel labels, one per dataList entry and in the same order.
     */
    private val txtDataList: ArrayList<String> = ArrayList()

    var dataList: ArrayList<UserIntegrateRsp>? = null

    var onConfirmListener: OnConfirmListener? = null

    constructor(context: Context, dataList: ArrayList<UserIntegrateRsp>?) : super(context) {
        this.dataList = dataList
    }

    companion object {
         fun show(context: Context, dataList: ArrayList<UserIntegrateRsp>): ScoreTypeSelector {
            val pop = XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(ScoreTypeSelector(context, dataList)).show()
            return pop as ScoreTypeSelector
        }
    }

    override fun initChild() {
        setTitle("请选择积分")
        if (dataList.isNullOrEmpty()) {
            getUserScoreIntegrate()
        } else {
            try {
                txtDataList.clear()
                dataList!!.forEach {
                    txtDataList.add(
                        it.currencyPlusNameRsp.currencyName + "　　　　"
                                + it.currencyNum + "个"
                    )
                }
                wheel_view.refreshData(txtDataList)
                progress_bar.visibility = View.GONE
            } catch (e: Exception) {
                getUserScoreIntegrate()
            }
        }

    }

    private fun getUserScoreIntegrate() {
        // Gives the coroutine a non-null list to fill.
        if (dataList == null) {
            dataList = arrayListOf()
        }
        //获取“积分”相关配置
        lifecycleScope.launch {
            try {
                // Clearing both lists first drops partial labels left by a failed initChild
                // attempt and keeps the lists aligned.
                dataList!!.clear()
                txtDataList.clear()
                val scoreConfig = ConfigHolder.getInstance().getScoreConfig()
                val response = KtRetrofitHelper.getApiServer().getUserIntegrate()
                // Both holdings and config are needed. Otherwise the wheel shows a placeholder and
                // dataList stays empty, so onConfirm reports an invalid choice.
                if (!response.data.isNullOrEmpty() && !scoreConfig.isNullOrEmpty()) {
                    response.data.forEach { user ->
                        for (config in scoreConfig) {
                            if (user.type == config.type) {
                                // This writes the holding's amount into the config object returned
                                // by ConfigHolder.
                                config.currencyNum = user.currencyNum
                                user.currencyPlusNameRsp = config
                                dataList!!.add(user)
                                txtDataList.add(
                                    config.currencyName + "　　　　"
                                            + user.currencyNum + "个"
                                )
                                // Only the first config with a matching type is used, so duplicate
                                // config types never add a holding twice. Holdings with no match
                                // are left out.
                                break
                            }
                        }
                    }
                    wheel_view.refreshData(txtDataList)
                    progress_bar.visibility = View.GONE
                } else {
                    wheel_view.setData(arrayListOf("无数据~"))
                    progress_bar.visibility = View.GONE
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that stopping the coroutine is not reported as a
                // network error.
                if (e is CancellationException) throw e
                progress_bar.visibility = View.GONE
                // The error toast is chosen by connectivity.
                if (NetworkUtils.isConnected()) {
                    ToastUtils.showShort(R.string.network_error)
                } else {
                    ToastUtils.showShort(R.string.network_connect_error)
                }
            }
        }
    }

    override fun onConfirm() {
        if (dataList.isNullOrEmpty()) {
            ToastUtils.showShort("无效的选择")
            dismiss()
            return
        }
        // The modulo keeps the index inside dataList. For example, selected 5 with 3 entries picks
        // index 2.
        val item = dataList!![wheel_view.selected % dataList!!.size]
        onConfirmListener?.onConfirm(item, this)
    }

    override fun getChildLayoutId(): Int = R.layout.dialog_score_type_selector

    interface OnConfirmListener {
        fun onConfirm(item: UserIntegrateRsp, dialog: BasePopupView)
    }
}

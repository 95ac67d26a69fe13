/*
 * Screen for exchanging one kind of points for another. initData pairs each user balance with its
 * score config entry into dataList, then loads the exchange rules for the first type through
 * getUseCountByType. That method builds a two-level list: each paid amount goes to useCountAdapter
 * and carries its own list of target currencies, which exchangeTypeAdapter shows. Tapping an
 * amount swaps the target list, and the selector popup changes the source type. Confirming checks
 * all three choices, asks for a six-digit pay password and passes it to runExchangeWithPassword.
 */
package com.solvator.fig.ui.activity

import android.text.TextUtils
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.core.BasePopupView
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.ConfigHolder
import com.solvator.fig.common.Constants
import com.solvator.fig.common.SimpleResponse
import com.solvator.fig.entity.SimpleFlagEntity
import com.solvator.fig.entity.rsp.ExchangeRuleRsp
import com.solvator.fig.entity.rsp.UserIntegrateRsp
import com.solvator.fig.ui.fragment.GridItemDecoration
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.PayPwdInputView
import com.solvator.fig.xpoup.ScoreTypeSelector
import kotlinx.android.synthetic.main.activity_score_change.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Every parameter has a default, so the activity can be created with no arguments and uses
 * activity_score_change unless another layout id is passed.
 */
class ScoreExchangeAct @JvmOverloads constructor(@LayoutRes private val contentLayoutId: Int = R.layout.activity_score_change) : BaseStatusAct(){

    /**
     * Holds the source type most recently chosen. It is set before the rules request runs, so it
     * stays set even when that request fails. doConfirmExchange refuses to go on while it is null.
     */
    internal var originUserIntegrateRsp: UserIntegrateRsp? = null
    /**
     * Created on first use with dataList and then reused, so later changes to dataList reach it
     * only through that same list object.
     */
    private var scoreTypeSelector: ScoreTypeSelector? = null
    internal val exchangeTypeAdapter: ExchangeTypeAdapter by lazy {
        ExchangeTypeAdapter()
    }
    internal val useCountAdapter: UseCountAdapter by lazy {
        UseCountAdapter()
    }
    /**
     * Holds only balances that found a matching config entry in initData. This same list is handed
     * to the selector popup.
     */
    private val dataList: ArrayList<UserIntegrateRsp> = arrayListOf()

    override fun getContentLayoutId(): Int {
        return contentLayoutId
    }

    override fun initContentView() {
        tv_score_type_tips.text = "积分类型"
        tv_score_num.text = "获取中"
        initRvUseCount()
        tv_exchange_type_size_tips.text = "获取中..."
        initRvExchangeType()
        stv_confirm_exchange.setOnClickListener { doConfirmExchange() }
        tv_use_score_tips.setOnClickListener { showScoreTypeSelector() }
        tvRightMenu.visibility = View.VISIBLE
        tvRightMenu.text = "互换规则"
        tvRightMenu.setOnClickListener {
            SimpleBrowserAct.launch(this, Constants.INDEX_URL_SCORE_EXCHANGE_RULE, "互换规则")
        }
        // The loading state stays until the coroutine in initData reaches showContentStatus.
        showLoadingStatus()
    }

    private fun showScoreTypeSelector() {
        // The first call builds the popup and attaches the confirm listener. Later calls only show
        // it again if it is hidden.
        if (scoreTypeSelector == null) {
            scoreTypeSelector = ScoreTypeSelector.show(this, dataList)
            scoreTypeSelector?.onConfirmListener = object : ScoreTypeSelector.OnConfirmListener {
                override fun onConfirm(item: UserIntegrateRsp, dialog: BasePopupView) {
                    getUseCountByType(item, dialog)
                }
            }
        } else {
            if (!scoreTypeSelector!!.isShow) {
                scoreTypeSelector?.show()
            }
        }
    }

    /**
     * The dialog is dismissed only after a successful response, so a failed request leaves the
     * selector open for another try.
     */
    private fun getUseCountByType(item: UserIntegrateRsp, dialog: BasePopupView? = null) {
        originUserIntegrateRsp = item
        lifecycleScope.launch {
            val rspData = getUseCountByTypeData(item.type)
            if (rspData != null) {
                if (rspData.isSuccess) {
                    tv_score_type_tips.text = item.currencyPlusNameRsp.currencyName
                    tv_use_score_tips.text = item.currencyPlusNameRsp.currencyName
                    tv_score_num.text = item.currencyNum
                    if (null != dialog) {
                        dialog.dismiss()
                    }
                    // An empty rule list clears both grids, but the type name and balance above
                    // have already been updated.
                    if (rspData.data.isNullOrEmpty()) {
                        toastShort("无数据")
                        useCountAdapter.setNewInstance(null)
                        exchangeTypeAdapter.setNewInstance(null)
                    } else {
                        val originData = rspData.data!!
                        val processData = arrayListOf<SimpleFlagEntity>()
                        // When the config map is null or empty, nothing below runs and both
                        // adapters keep their previous lists.
                        ConfigHolder.instance.scoreConfigMap?.let { configMap ->
                            if (configMap.size() != 0) {
                                originData.forEach {
                                    // A rule with no children is dropped, so that paid amount
                                    // never appears as an option.
                                    if (!it.childVO.isNullOrEmpty()) {
                                        val exchangeTypeList = arrayListOf<SimpleFlagEntity>()
                                        it.childVO.forEach { childVo ->
                                            val exchangeScoreRsp = configMap[childVo.obtainType]
                                            if (exchangeScoreRsp != null) {
                                                exchangeTypeList.add(
                                                    SimpleFlagEntity(
                                                        "兑换${exchangeScoreRsp.currencyName}",
                                                        "${CommonUtils.formatInt(childVo.minNum)}-${CommonUtils.formatInt(childVo.maxNum)}积分",
                                                        exchangeScoreRsp
                                                    )
                                                )
                                            }
                                        }
                                        // The target list is stored as the entity's extra, which
                                        // both the preselection below and the item click listener
                                        // read back.
                                        val entity = SimpleFlagEntity("${CommonUtils.formatInt(it.payNum)}积分", exchangeTypeList)
                                        entity.payNum = it.payNum
                                        processData.add(entity)
                                    }
                                }

                                // The first paid amount is marked selected, and its targets fill
                                // the second grid so the screen opens with a valid pairing.
                                if (processData.isNotEmpty()) {
                                    processData[0].isSelected = true
                                    val exchangeTypeList = processData[0].extra as ArrayList<SimpleFlagEntity>
                                    exchangeTypeAdapter.setNewInstance(exchangeTypeList)
                                    tv_exchange_type_size_tips.text = "共${exchangeTypeList.size}种积分"
                                } else {
                                    exchangeTypeAdapter.setNewInstance(null)
                                    tv_exchange_type_size_tips.text = "共-种积分"
                                }
                                useCountAdapter.setNewInstance(processData)
                            }
                        }
                    }
                } else {
                    doRequestError(rspData.msg)
                }
            }
        }

    }


    /**
     * Returns null after reporting the error, so the caller then does nothing. Cancellation is
     * rethrown so the coroutine still stops with the lifecycle.
     */
    private suspend fun getUseCountByTypeData(type: Int): SimpleResponse<List<ExchangeRuleRsp>>? {
        try {
            return KtRetrofitHelper.apiServer.getExchangeRule(type)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            doRequestError()
        }
        return null
    }

    /**
     * The checks run in order: source type, then paid amount, then target type. Only the first one
     * that fails shows its message.
     */
    private fun doConfirmExchange() {
        if (originUserIntegrateRsp == null) {
            toastShort("请选择消耗积分类型")
            return
        }

        if (useCountAdapter.data.isNullOrEmpty() || useCountAdapter.selectedList.isNullOrEmpty()) {
            toastShort("请选择兑换数量")
            return
        }

        if (exchangeTypeAdapter.data.isNullOrEmpty() || exchangeTypeAdapter.selectedList.isNullOrEmpty()){
            toastShort("请选择兑换类型")
            return
        }
        PayPwdInputView.show(this, object : PayPwdInputView.OnNextListener {
            override fun onNext(input: String, type: Int, payPwdVi: PayPwdInputView) {
                // Only input of exactly six characters is accepted. Anything else keeps the popup
                // open with a prompt.
                if (TextUtils.isEmpty(input) || input.length != 6) {
                    toastShort("请输入支付密码")
                } else {
                    payPwdVi.dismissOrHideSoftInput()
                    lifecycleScope.launch {
                        runExchangeWithPassword(this@ScoreExchangeAct, input, payPwdVi)
                    }
                }
            }
        })

    }

    private fun initRvExchangeType(){
        // Three-column grid; the decoration is given the same column count so spacing lines up.
        rv_exchange_type.layoutManager = GridLayoutManager(this, 3)
        rv_exchange_type.addItemDecoration(GridItemDecoration(3))
        rv_exchange_type.adapter = exchangeTypeAdapter
    }

    private fun initRvUseCount(){
        rv_use_count.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_use_count.adapter = useCountAdapter
        // Replaces the target grid with the targets stored on the tapped amount. An item whose
        // extra is not a list empties the grid.
        useCountAdapter.setOnItemClickListener { _, _, position ->
            val item = useCountAdapter.getItem(position)
            if (item.extra != null && item.extra is ArrayList<*>){
                @Suppress("UNCHECKED_CAST")
                val list = item.extra as ArrayList<SimpleFlagEntity>
                exchangeTypeAdapter.setNewInstance(list)
                tv_exchange_type_size_tips.text = "共${list.size}种积分"
            }else{
                exchangeTypeAdapter.setNewInstance(null)
                tv_exchange_type_size_tips.text = "共-种积分"
            }
        }
    }

    override fun initData() {
        lifecycleScope.launch {
            try {
                // Cleared first so that calling this again does not add duplicate entries.
                dataList.clear()
                val configData = ConfigHolder.instance.getScoreConfig()
                val rspData = KtRetrofitHelper.apiServer.getUserIntegrate()
                if (rspData.data.isNullOrEmpty() || configData.isNullOrEmpty()){
                    tv_score_type_tips.text = "积分类型"
                    tv_score_num.text = "-"
                    tv_exchange_type_size_tips.text = ""
                }else{
                    // each user score type takes the first config entry of the same type
                    for (userIntegrateRsp in rspData.data!!) {
                        for (exchangeScoreRsp in configData) {
                            if (exchangeScoreRsp.type == userIntegrateRsp.type) {
                                // Copies the balance onto the config entry, so the
                                // currencyPlusNameRsp read later carries both the name and the
                                // amount.
                                exchangeScoreRsp.currencyNum = userIntegrateRsp.currencyNum
                                userIntegrateRsp.currencyPlusNameRsp = exchangeScoreRsp
                                dataList.add(userIntegrateRsp)
                                break
                            }
                        }
                    }
                    // The first matched type is loaded automatically, so the screen shows rules
                    // without needing the selector.
                    if (dataList.isNotEmpty()) {
                        getUseCountByType(dataList[0])
                    }else{
                        tv_score_type_tips.text = "积分类型"
                        tv_score_num.text = "-"
                        tv_exchange_type_size_tips.text = ""
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown and so skips showContentStatus. Any other failure is
                // reported and still falls through to it.
                if (e is CancellationException) throw e
                doRequestError()
            }
            // Runs after success and after handled errors alike, ending the loading state begun in
            // initContentView.
            showContentStatus()
        }
    }

    override fun getTitleStr(): String {
        return "积分互换"
    }
}

package com.solvator.fig.ui.activity

import android.app.Activity
import com.solvator.fig.entity.rsp.CurrencyPlusNameRsp
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.PayPwdInputView
import kotlinx.coroutines.CancellationException

/**
 * Exchanges the selected pay amount of the chosen score type into the selected target currency,
 * confirmed by the pay password; on success the page reloads and its result is RESULT_OK, which
 * makes MyScoreAct refresh.
 */
internal suspend fun runExchangeWithPassword(act: ScoreExchangeAct, password: String, dialog: PayPwdInputView) {
    val payNum = act.useCountAdapter.selectedList[0].payNum
    val target = act.exchangeTypeAdapter.selectedList[0].extra as CurrencyPlusNameRsp
    val payType = act.originUserIntegrateRsp!!.type
    act.showLoadingDialog()
    try {
        val rsp = KtRetrofitHelper.apiServer.consignForSaleStart(target.type, payNum, password, payType)
        act.dismissLoadingDialog()
        if (rsp.isSuccess) {
            act.toastShort("兑换成功")
            act.setResult(Activity.RESULT_OK)
            dialog.dismiss()
            act.initData()
        } else {
            act.doRequestError(rsp.msg)
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        e.printStackTrace()
        act.doRequestError()
    }
}

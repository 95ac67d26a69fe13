/*
 * Submits the order body through the API and hands the result back to the confirm activity. On
 * success it stores the pay number and price, then either finishes at once or starts payment. On
 * failure it reports the error and closes the loading dialog.
 */
package com.solvator.fig.ui.activity

import com.solvator.fig.utils.KtRetrofitHelper

import kotlinx.coroutines.CancellationException
import okhttp3.RequestBody

class OrderSubmitter(private val paramsBody: RequestBody, private val act:OrderConfirmAct) {

    suspend fun submit() {
        try {
            val rsp = KtRetrofitHelper.apiServer.orderSubmit(paramsBody)
            if (rsp.isSuccess) {
                act.orderPayNo = rsp.data.orderPayNo
                act.payPrice = rsp.data.payPrice
                // nothing left to pay: finish directly without starting a payment
                if (act.payPrice!!.toDouble() == 0.0) {
                    act.payFinish(true)
                } else {
                    act.doPay()
                }
            } else {
                act.doRequestError(rsp.msg)
                act.dismissLoadingDialog()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops when its scope is cancelled,
            // instead of the cancellation being reported as a request error.
            if (e is CancellationException) throw e
            act.doRequestError()
            act.dismissLoadingDialog()
        }
    }


}

/*
 * Extension on GoodsDetailsAct that posts the cart request body. It toasts on success, or passes
 * the server message or a failure to doRequestError, then dismisses loading and clears
 * isRequesting.
 */
package com.solvator.fig.ui.activity

import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import okhttp3.RequestBody

/**
 * 加入购物车
 */
internal suspend fun GoodsDetailsAct.doAdd2ShoppingCartRequest(paramsBody: RequestBody) {
    try {
        val result = KtRetrofitHelper.apiServer.join2ChoppingCart(paramsBody)
        if (result.isSuccess) {
            toastShort("已加入购物车")
        } else {
            doRequestError(result.msg)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown, so in that case the dialog and isRequesting are left
        // untouched.
        if (e is CancellationException) throw e
        doRequestError()
    }
    dismissLoadingDialog()
    isRequesting = false
}

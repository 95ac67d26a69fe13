/*
 * Handles a pay password entered to consign a goods item. A valid entry calls
 * dismissOrHideSoftInput, then a coroutine in the fragment's lifecycle scope calls consignForSale.
 * On success it refetches the collect-purchase list into scoreMarketItem and adds score images
 * from the score config map. It then redraws or appends that item in rvContentAdapter. finally
 * closes the loading dialog on every path.
 */
package com.solvator.fig.ui.fragment

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.solvator.fig.common.ConfigHolder
import com.solvator.fig.common.DataConvertHelper
import com.solvator.fig.entity.SimpleGoodsEntity
import com.solvator.fig.entity.rsp.CurrencyPlusNameRsp
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.PayPwdInputView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 寄售支付密码输入监听
 */
class HomeFragmentPayPwdNextListener(
    private val fragment: HomeFragment,
    private val entity: SimpleGoodsEntity
) : PayPwdInputView.OnNextListener {

    //密码输入结束回调
    override fun onNext(input: String, type: Int, view: PayPwdInputView) {
        // Input that is empty or not exactly six characters only shows a toast, and the view stays
        // open.
        if (TextUtils.isEmpty(input) || input.length != 6) {
            fragment.toastShort("请输入支付密码")
            return
        }
        view.dismissOrHideSoftInput()
        fragment.lifecycleScope.launch {
            try {
                fragment.showLoadingDialog()
                val paySecondResp =
                    KtRetrofitHelper.apiServer.consignForSale(entity.goodsId.toString(), input)

                //支付失败直接显示错误，加载框在下面统一关闭
                if (!paySecondResp.isSuccess) {
                    // On a failed consign the input is cleared for another try and the view is not
                    // dismissed.
                    view.clearInput()
                    fragment.doRequestError(paySecondResp.msg)
                    return@launch
                }
                fragment.toastShort("支付成功！")
                //重新获取数据刷新积分市场
                val response = KtRetrofitHelper.apiServer.getCollectPurchase()
                if (response.data.isNullOrEmpty()) {
                    fragment.scoreMarketItem.dataList = null
                } else {
                    fragment.scoreMarketItem.dataList =
                        DataConvertHelper.changeDataList(response.data)
                    //积分图片补充进去
                    if (!fragment.scoreMarketItem.dataList.isNullOrEmpty()) {
                        val scoreTypeMap = ConfigHolder.instance.getScoreConfigMap()
                        if (scoreTypeMap != null && scoreTypeMap.size() != 0) {
                            for (scoreFlag in fragment.scoreMarketItem.dataList) {
                                // Only positive score types are looked up. A type missing from the
                                // map sets scoreImgUrl to null.
                                if (scoreFlag.scoreType > 0) {
                                    val currencyPlusNameRsp: CurrencyPlusNameRsp? =
                                        scoreTypeMap[scoreFlag.scoreType]
                                    scoreFlag.scoreImgUrl = currencyPlusNameRsp?.currencyImageUrl
                                }
                            }
                        }
                    }
                }
                //更新数据
                val rvContentAdapter = fragment.rvContentAdapter
                // An item already in the adapter is redrawn in place. Otherwise it is appended,
                // and the whole list is refreshed.
                if (rvContentAdapter.data.contains(fragment.scoreMarketItem)) {
                    val position = rvContentAdapter.getItemPosition(fragment.scoreMarketItem)
                    rvContentAdapter.notifyItemChanged(position)
                } else {
                    rvContentAdapter.data.add(fragment.scoreMarketItem)
                    rvContentAdapter.notifyDataSetChanged()
                }
                //支付成功关闭支付密码输入弹框
                view.dismiss()

            } catch (e: Exception) {
                // Cancellation is rethrown so that cancelling the lifecycle scope stops the
                // coroutine instead of being reported as a request error.
                if (e is CancellationException) throw e
                e.printStackTrace()
                fragment.doRequestError()
            } finally {
                fragment.dismissLoadingDialog()
            }
        }
    }
}

/*
 * Builds the order confirmation screen for an OrderConfirmAct from the rows the user picked. The
 * picked goods go to a settlement request, and the per-store reply is turned into adapter rows
 * while money totals are added onto fields of the activity. Three services are called in a fixed
 * order: settlement, then the user's currency balances, then the wallet. Totals use += and are
 * never reset here, so a second call adds to whatever the activity already holds. Any failure
 * other than cancellation ends in an error status.
 */
package com.solvator.fig.ui.activity

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.solvator.fig.R
import com.solvator.fig.common.ConfigHolder
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.entity.DeductEntity
import com.solvator.fig.entity.OrderConfirmItem
import com.solvator.fig.entity.PickupPointEntity
import com.solvator.fig.utils.KtRetrofitHelper
import java.io.Serializable
import kotlin.coroutines.cancellation.CancellationException

/**
 * dataList must be an ArrayList of OrderConfirmItem; anything else fails the cast, and the catch
 * below turns that into the error status.
 */
internal suspend fun loadOrderSettlement(
    act: OrderConfirmAct,
    dataList: Serializable
) {
    try {
        val serviceParamsArray = ArrayList<HashMap<String, Int>>()
        (dataList as ArrayList<OrderConfirmItem>).forEach {
            // Only rows of itemType 2 are sent, and each becomes a map with goodsType fixed at 1.
            if (it.itemType == 2) {
                val map = HashMap<String, Int>()
                map["buyNum"] = it.goodsCount
                map["goodsType"] = 1
                map["specId"] = it.specId
                map["storeId"] = it.storeId
                serviceParamsArray.add(map)
            }
        }
        // A row with 2 pieces becomes an object like
        // {"buyNum":2,"goodsType":1,"specId":…,"storeId":…} inside a JSON array.
        val paramsStr = GsonUtils.toJson(serviceParamsArray)
        val paramsBody = RequestBodyHelper.getParamsBody(paramsStr)

        // call net
        val orderSettlementApi = KtRetrofitHelper.getApiServer().orderSettlement(paramsBody)
        if (orderSettlementApi.isSuccess()) {
            // A success with no stores still counts as an error, while a failed call shows the
            // server message as an empty status.
            if (orderSettlementApi.data.isNullOrEmpty()) {
                act.showErrorStatus("商品信息结算异常！")
                return
            }
        } else {
            act.showEmptyStatus(orderSettlementApi.msg)
            return
        }

        // process order data
        val newDataList = ArrayList<OrderConfirmItem>()
        val currencyPlusNameRsp = ConfigHolder.getInstance().getScoreConfig()
        val userIntegrateRsp = KtRetrofitHelper.getApiServer().getUserIntegrate()
        var totalGoodsCount = 0
        // Each store yields a header row, a pickup row built with 1, one row per goods item and a
        // closing row built with 3, in that order.
        orderSettlementApi.data.forEach {
            newDataList.add(OrderConfirmItem(it.storeId, it.storeLogo, it.storeName))
            newDataList.add(OrderConfirmItem(it.storeId, 1).apply {
                // The pickup point from the intent applies only to the store whose id matches it.
                val data = act.intent.getSerializableExtra("ARGS_PICKUP_INFO")
                if (data != null && data is PickupPointEntity && data.store_id == it.storeId) {
                    pickupId = data.id
                    act.pickupId = data.id
                    pickupStoreName = data.storeName
                    pickupLocation = data.address
                }
            })
            it.settlementGoodsVOList.forEach { dto ->
                newDataList.add(OrderConfirmItem(it.storeId, dto.specId, dto.goodsImage, "", dto.goodsTitle, dto.singlePrice, dto.spec1, dto.buyNum).apply {
                    goodsId = dto.goodsId
                    // anyGoodsId keeps the first goods id seen while it is still 0.
                    if (act.anyGoodsId == 0) act.anyGoodsId = dto.goodsId

                    if (dto.deductType > 0 && dto.deductNumber > 0) {
                        // Deduction is offered only if the user holds a positive amount of that
                        // currency type and the score config names it; null balance data counts as
                        // none.
                        val currencyEnough = userIntegrateRsp.data?.any { currency -> currency.type == dto.deductType && currency.currencyNum.toLong() > 0 } == true
                        if (currencyEnough) {
                            val anyOrNull = currencyPlusNameRsp?.find { currency -> currency.type == dto.deductType }
                            if (anyOrNull != null) {
                                deductEntity = DeductEntity(dto.goodsType, anyOrNull.currencyName, dto.deductNumber, dto.deductPrice)
                            }
                        }
                    }
                    redeemList = dto.goodsExchangeVOList
                    if (deductEntity != null) {
                        // 积分抵扣和兑换码同时存在时，默认积分抵扣优先
                        useScoreDeduction = true
                    } else {
                        if (!redeemList.isNullOrEmpty()) {
                            useRedeemCode = true
                            selectRedeemCode = redeemList[0]
                        }
                    }

                    totalGoodsCount += dto.buyNum
                })
                var amount = 0.0
                // This is the goods row just added above, so its choice of redeem code or score
                // deduction is known here.
                val item = newDataList.last()
                if (item.useRedeemCode) {
                    // Price 10, buyNum 3, code num 1: 10 goes to the redeem total and 20 to the
                    // payable total; amount stays 0, so the payable total gains nothing at the
                    // line that adds amount.
                    if (dto.buyNum != item.selectRedeemCode.num) {
                        val payNum = dto.buyNum - item.selectRedeemCode.num
                        // 兑换码支付的费用不需要算进应付金额中
                        act.redeemDeductTotalAmount += dto.singlePrice.toDouble() * item.selectRedeemCode.num
                        act.totalAmount += dto.singlePrice.toDouble() * payNum
                    } else {
                        act.redeemDeductTotalAmount += dto.singlePrice.toDouble() * dto.buyNum
                    }
                } else if (item.deductEntity != null && item.useScoreDeduction) {
                    // Price 10, deductPrice 2, buyNum 3: the score total gains 6 and amount
                    // becomes 24.
                    val scoreDeductTotalAmount = dto.deductPrice.toDouble() * dto.buyNum
                    act.scoreDeductTotalAmount += scoreDeductTotalAmount
                    amount += dto.singlePrice.toDouble() * dto.buyNum - scoreDeductTotalAmount
                } else {
                    amount += dto.singlePrice.toDouble() * dto.buyNum
                }
                // The original total always takes the full price, whatever deduction was chosen.
                act.originTotalAmount += dto.singlePrice.toDouble() * dto.buyNum
                act.totalAmount += amount
            }
            newDataList.add(OrderConfirmItem(3))
        }

        act.orderConfirmAdapter.setNewInstance(newDataList)
        act.tvGoodsCount.text = "${totalGoodsCount}件"
        val totalAmountStr = String.format("¥%.2f", act.totalAmount)
        val originTotalAmountStr = String.format("¥%.2f", act.originTotalAmount)
        act.tvGoodsAmount.text = originTotalAmountStr
        // Each discount line and its label appear only when their summed amount is above zero.
        act.tvScoreDiscountsTips.visibility = if (act.scoreDeductTotalAmount > 0) View.VISIBLE else View.GONE
        act.tvScoreDiscounts.visibility = if (act.scoreDeductTotalAmount > 0) View.VISIBLE else View.GONE
        act.tvScoreDiscounts.text = String.format("-¥%.2f", act.scoreDeductTotalAmount)
        act.tvRedeemCodeTips.visibility = if (act.redeemDeductTotalAmount > 0) View.VISIBLE else View.GONE
        act.tvRedeemCode.visibility = if (act.redeemDeductTotalAmount > 0) View.VISIBLE else View.GONE
        act.tvRedeemCode.text = String.format("-¥%.2f", act.redeemDeductTotalAmount)
        // 展示应付金额
        act.tvReceivableAmount.text = "应付款：$totalAmountStr"
        act.findViewById<TextView>(R.id.tv_order_total_prices).text = totalAmountStr

        val myWalletApi = KtRetrofitHelper.getApiServer().getMyWallet()
        // If the wallet call fails, the balances keep their previous values and the content is
        // still shown.
        if (myWalletApi.isSuccess()) {
            act.canCashBalance = myWalletApi.data.canCashBalance
            act.cannotCashBalance = myWalletApi.data.cannotCashBalance
            act.stvWalletEnableBalance.text = "可提现余额：¥ ${act.canCashBalance}"
            act.stvWalletDisableBalance.text = "不可提现余额：¥ ${act.cannotCashBalance}"
        }

        act.showContentStatus()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        act.showErrorStatus("订单数据异常，请重新选择！")
    }
}

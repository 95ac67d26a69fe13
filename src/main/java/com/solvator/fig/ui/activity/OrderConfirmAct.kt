/*
 * Drives an order confirmation screen: a RecyclerView lists shop, pickup, goods and remark rows,
 * with two footers for the price breakdown and the payment options. Item-child clicks open
 * selectors whose listener objects edit the row, and updateAmount recomputes the totals from the
 * adapter data. Submitting walks the rows in adapter order to build a SubmitOrderReq and hands it
 * to OrderSubmitter; once orderPayNo is non-empty, the same button goes straight to doPay.
 * payType, payPwd and the two wallet-balance selections are shared state read by checkSubmit and
 * doPay, and the balance strings must parse as numbers before a wallet option can be chosen.
 */
package com.solvator.fig.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.coorchice.library.SuperTextView
import com.solvator.fig.R
import com.solvator.fig.adapter.OrderConfirmAdapter
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.base.view.ConfirmDialogView
import com.solvator.fig.common.PayHelper
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.entity.OrderConfirmItem
import com.solvator.fig.entity.req.SubmitOrderReq
import com.solvator.fig.entity.rsp.OrderSettlementRsp
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.DiscountsSelector
import com.solvator.fig.xpoup.PayPwdInputView
import com.solvator.fig.xpoup.PickupTimeSelector
import com.solvator.fig.xpoup.RedeemCodeSelector
import com.solvator.fig.xpoup.RemarkSelector
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * contentLayoutId defaults to activity_order_confirm and is what getContentLayoutId returns, so
 * the base activity uses whichever layout is passed in.
 */
class OrderConfirmAct(private val contentLayoutId: Int = R.layout.activity_order_confirm) : BaseStatusAct() {

    companion object {
        /**
         * Intent extra keys: ARGS_BOOLEAN_FROM_SC is read in checkSubmit and sent to
         * SubmitOrderReq as 1 or 0, and ARGS_GOODS_INFO_LIST must hold an ArrayList of
         * OrderConfirmItem for initData.
         */
        const val ARGS_BOOLEAN_FROM_SC = "ARGS_BOOLEAN_FROM_SC"
        const val ARGS_GOODS_INFO_LIST = "ARGS_GOODS_INFO_LIST"
        const val ARGS_PICKUP_INFO = "ARGS_PICKUP_INFO"
        const val ARGS_ONLY_PAY = "ARGS_ONLY_PAY"
    }

    /**
     * Its data list is the single source for both the submit request and the totals, and row order
     * matters to checkSubmit.
     */
    internal val orderConfirmAdapter: OrderConfirmAdapter by lazy { OrderConfirmAdapter() }

    /*价格明细相关*/
    private val footerViewAmount: View by lazy { View.inflate(this, R.layout.footer_amount_of_detail, null) }
    /**
     * These lookups inflate footerViewAmount on first access; addAmountOfDetail touches them
     * before the footer is attached.
     */
    internal val tvGoodsCount: TextView by lazy { footerViewAmount.findViewById(R.id.tv_goods_count) }
    internal val tvGoodsAmount: TextView by lazy { footerViewAmount.findViewById(R.id.tv_goods_amount) }
    internal val tvScoreDiscountsTips: TextView by lazy { footerViewAmount.findViewById(R.id.tv_score_discounts_tips) }
    internal val tvScoreDiscounts: TextView by lazy { footerViewAmount.findViewById(R.id.tv_score_discounts) }
    internal val tvRedeemCodeTips: TextView by lazy { footerViewAmount.findViewById(R.id.tv_redeem_code_tips) }
    internal val tvRedeemCode: TextView by lazy { footerViewAmount.findViewById(R.id.tv_redeem_code) }
    internal val tvReceivableAmount: TextView by lazy { footerViewAmount.findViewById(R.id.tv_receivable_amount) }
    /*支付方式相关*/
    private val footerViewPay: View by lazy { View.inflate(this, R.layout.footer_pay_console, null) }
    /**
     * Pay-way rows; doChoosePayType marks one of the three with its second drawable and sets
     * payType from it.
     */
    private val stvWechatPay by lazy { footerViewPay.findViewById<SuperTextView>(R.id.stv_pay_way_wechat) }
    private val stvAliPay by lazy { footerViewPay.findViewById<SuperTextView>(R.id.stv_pay_way_alipay) }
    private val stvWalletPay: SuperTextView by lazy { footerViewPay.findViewById(R.id.stv_pay_way_wallet) }
    /**
     * The two wallet sub-options; their isSelected flags, set only through setSelectBalance,
     * decide whether checkSubmit lets a wallet payment through and which payWay doPay sends.
     */
    internal val stvWalletEnableBalance: SuperTextView by lazy { footerViewPay.findViewById(R.id.stv_wallet_enable_balance) }
    internal val stvWalletDisableBalance: SuperTextView by lazy { footerViewPay.findViewById(R.id.stv_wallet_disable_balance) }

    /*订单支付*/
    internal var orderPayNo: String? = null
    /**
     * 0, 1 or 2, assigned only by doChoosePayType; it stays 0 until the user picks another row, so
     * doPay takes the wxPay branch by default.
     */
    private var payType = 0

    /*支付密码*/
    private var payPwd: String? = null
    /**
     * Created once by showPayDialog and then reused, cleared or re-shown.
     */
    private var payPwdInputView: PayPwdInputView? = null

    /*支付信息*/
    internal var canCashBalance: String = ""
    internal var cannotCashBalance: String = ""
    /**
     * Sum to pay after deductions, rebuilt by updateAmount; it is compared against the balances,
     * and a value of 0.0 lets a wallet payment pass checkSubmit without the password dialog.
     */
    internal var totalAmount: Double = 0.0
    internal var originTotalAmount: Double = 0.0
    internal var scoreDeductTotalAmount = 0.0
    internal var redeemDeductTotalAmount = 0.0
    internal var payPrice: String? = null
    /**
     * Passed on to PayResultAct only when non-zero.
     */
    internal var anyGoodsId = 0

    var pickupId: Int? = null

    override fun getTitleStr(): String {
        return "确认订单"
    }

    override fun getContentLayoutId(): Int {
        return contentLayoutId
    }

    override fun initContentView() {
        findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this@OrderConfirmAct)
        findViewById<RecyclerView>(R.id.rv_content).adapter = orderConfirmAdapter

        // Footers are added in this order, so the price breakdown sits above the pay options.
        addAmountOfDetail()
        addPayTypeView()

        //地址、抵消、商家
        orderConfirmAdapter.addChildClickViewIds(
            R.id.tv_item_store_name,
            R.id.stv_pickup_location,
            R.id.stv_pickup_time,
            R.id.tv_item_score_discounts,
            R.id.view_item_redeem_code_click_area,
            R.id.tv_item_remark
        )
        // Each child id registered above routes to a handler with the row it belongs to;
        // tv_item_store_name only shows a toast with the store name.
        orderConfirmAdapter.setOnItemChildClickListener { adapter, view, position ->
            val orderConfirmItem = orderConfirmAdapter.getItem(position)
            when (view.id) {
                R.id.tv_item_store_name -> toastShort("跳转店铺详情页:" + orderConfirmItem.storeName)
                R.id.stv_pickup_location -> changePickup(orderConfirmItem, view, position)
                R.id.stv_pickup_time -> choosePickupTime(orderConfirmItem, view, position)
                R.id.tv_item_score_discounts -> chooseScoreDiscounts(orderConfirmItem, view, position)
                R.id.view_item_redeem_code_click_area-> chooseRedeemCode(orderConfirmItem, view, position)
                R.id.tv_item_remark -> addRemark(orderConfirmItem, view, position)
            }
        }

        /*提交订单*/
        findViewById<SuperTextView>(R.id.stv_btn_submit).setOnClickListener {
            checkSubmit()
        }

        showLoadingStatus()
    }

    /**
     * Called by the submit button and again from the password dialog after a valid entry, so each
     * pass re-checks everything from the top: with an orderPayNo it only pays, otherwise it
     * validates the rows and the payment choice and then submits the order.
     */
    private fun checkSubmit() {
        // With a non-empty orderPayNo no order request is built; the coroutine goes straight to
        // doPay.
        if(!TextUtils.isEmpty(orderPayNo)) {
            lifecycleScope.launch {
                try {
                    doPay()
                }catch (e: Exception){
                    // Cancellation is rethrown so lifecycleScope can still cancel the coroutine
                    // when the activity is destroyed; any other failure goes to doRequestError.
                    if (e is CancellationException) throw e
                    doRequestError()
                }
            }
            return
        }

        val orderList = orderConfirmAdapter.data
        // An empty or null list submits nothing.
        if (orderList.isNullOrEmpty()) return

        for (orderConfirmItem: OrderConfirmItem in orderList) {
            // Every pickup row (itemType 1) needs a chosen pickup point and a time string before
            // submission.
            if (orderConfirmItem.itemType == 1 && (orderConfirmItem.pickupId <= 0 || TextUtils.isEmpty(orderConfirmItem.pickupTimeStr))) {
                toastShort("请选择提货信息")
                return
            }
        }

        //支付处理
        if (payType == 2 && !stvWalletDisableBalance.isSelected && !stvWalletEnableBalance.isSelected) {
            toastShort("请选择支付方式！")
            return
        }
        // A wallet payment with a non-zero total asks for the password first; the dialog then
        // calls checkSubmit again with payPwd set.
        if (payType == 2 && TextUtils.isEmpty(payPwd) && totalAmount != 0.0) {
            showPayDialog()
            return
        }

        val isFromSc = intent.getBooleanExtra(ARGS_BOOLEAN_FROM_SC, false)
        val parentItem = SubmitOrderReq(if (isFromSc) 1 else 0)
        val settlementShopDTOList = arrayListOf<SubmitOrderReq.SettlementShopDTO>()

        // Rows are read in adapter order: an itemType 0 row starts a new shop DTO, the following
        // pickup and goods rows fill it, and the itemType 3 remark row adds it to the list. Rows
        // before the first shop row are skipped by the ?.apply, and a shop whose rows end without
        // a remark row is not added.
        var submitOrderShopItem: SubmitOrderReq.SettlementShopDTO? = null
        for (orderConfirmItem: OrderConfirmItem in orderList) {
            if (orderConfirmItem.itemType == 0) {
                submitOrderShopItem = SubmitOrderReq.SettlementShopDTO(orderConfirmItem.storeId)

            } else if (orderConfirmItem.itemType == 1) {//提货
                submitOrderShopItem?.apply {
                    // Each pickup row replaces the shop's pickAddressVO, so the last one for a
                    // shop wins.
                    val pickAddressVO = SubmitOrderReq.SettlementShopDTO.PickAddressVODTO()
                    this.pickAddressVO = pickAddressVO

                    pickAddressVO.pickAddress = orderConfirmItem.pickupLocation
                    pickAddressVO.pickStoreId = orderConfirmItem.pickupId
                    pickAddressVO.pickTimeString = orderConfirmItem.pickupTimeStr
                    pickAddressVO.pickStoreMobile = orderConfirmItem.pickStoreMobile
                }

            } else if (orderConfirmItem.itemType == 2) {//商品
                submitOrderShopItem?.apply {
                    if (settlementGoodsList == null) {
                        settlementGoodsList = arrayListOf()
                    }

                    val settlementGoodsList = SubmitOrderReq.SettlementShopDTO.SettlementGoodsListDTO()
                    settlementGoodsList.buyNum = orderConfirmItem.goodsCount

                    // A redeem code takes precedence: when useRedeemCode is set, deduct stays
                    // unset even if useScoreDeduction is also true.
                    if (orderConfirmItem.useRedeemCode) {
                        settlementGoodsList.exchangeDeduct = 1
                        settlementGoodsList.exchangeCodes = orderConfirmItem.selectRedeemCode.exchangeCode
                    } else if (orderConfirmItem.useScoreDeduction) {
                        settlementGoodsList.deduct = 1
                    }
                    settlementGoodsList.specId = orderConfirmItem.specId
                    settlementGoodsList.storeId = orderConfirmItem.storeId

                    // The list was created just above when null, so the !! cannot fail here.
                    this.settlementGoodsList!!.add(settlementGoodsList)
                }

            } else if (orderConfirmItem.itemType == 3) {
                //留言
                submitOrderShopItem?.apply {
                    remark = orderConfirmItem.remark
                    //添加到店商品
                    settlementShopDTOList.add(this)
                }
            }
        }

        parentItem.settlementShop = settlementShopDTOList
        val paramsBody = RequestBodyHelper.getParamsBody(GsonUtils.toJson(parentItem))
        // The loading dialog is shown before the coroutine starts; doPay's failure branches and
        // payFinish are the places here that dismiss it.
        showLoadingDialog()
        lifecycleScope.launch { OrderSubmitter(paramsBody, this@OrderConfirmAct).submit() }
    }

    /**
     * Has three states: on first use it builds the dialog with a listener that accepts only a
     * 6-character input, stores it in payPwd and re-runs checkSubmit; if the dialog is showing it
     * only clears the input; otherwise it shows the existing dialog again.
     */
    private fun showPayDialog() {
        if (payPwdInputView == null) {
            payPwdInputView = PayPwdInputView.show(this, object : PayPwdInputView.OnNextListener {
                    override fun onNext(input: String, type: Int, dialogView: PayPwdInputView) {
                        if (TextUtils.isEmpty(input) || input.length != 6) {
                            toastShort("请输入支付密码");

                        } else {
                            dialogView.dismissOrHideSoftInput()
                            payPwd = input
                            checkSubmit()
                        }
                    }

            })

        } else if (payPwdInputView != null && payPwdInputView!!.isShow) {
            payPwdInputView?.clearInput()
        } else {
            payPwdInputView?.show()
        }
    }

    /**
     * Pays the existing orderPayNo by payType: 0 and 1 check that the matching client app is
     * installed, fetch pay data from the server and hand off to PayHelper, whose callback routes
     * the error code to doPayResult; 2 settles from the wallet with the password.
     */
    internal suspend fun doPay() {
        if(TextUtils.isEmpty(orderPayNo)) return

        // params is only sent in the wallet branch.
        val params = hashMapOf<String, Any>()
        params["payNo"] = orderPayNo!!
        if (payType == 0) {//微信
            if (!PayHelper.getInstance().hasWxClient()) {
                toastShort("未安装微信！")
                return
            }

            val response = KtRetrofitHelper.getApiServer().wxPay(orderPayNo!!)
            if (response.isSuccess()) {
                showLoadingDialog()
                // The loading dialog stays up until the PayHelper callback fires.
                PayHelper.getInstance().doWxPay(response.data) { errorCode, _ ->
                    dismissLoadingDialog()
                    doPayResult(errorCode)
                }
            } else {
                dismissLoadingDialog()
            }
        } else if (payType == 1) {//支付宝
            if (!PayHelper.getInstance().hasAliPayClient()) {
                toastShort("未安装支付宝！")
                return
            }

            val response = KtRetrofitHelper.getApiServer().zfbPay(orderPayNo!!)
            if (response.isSuccess()) {
                showLoadingDialog()
                PayHelper.getInstance().doAliPay(response.data) { errorCode, _ ->
                    dismissLoadingDialog()
                    doPayResult(errorCode)
                }
            } else {
                dismissLoadingDialog()
            }
        } else {//余额
            // Reached when a non-empty orderPayNo retries a wallet payment after payPwd was
            // cleared; the dialog's confirm calls checkSubmit, which comes back here.
            if(TextUtils.isEmpty(payPwd)){
                showPayDialog()
                return
            }
            params["payPwd"] = payPwd!!
            // payWay 3 goes with the stvWalletDisableBalance option and 4 with the
            // stvWalletEnableBalance option.
            if (stvWalletDisableBalance.isSelected) {
                params["payWay"] = 3
            } else {
                params["payWay"] = 4
            }

            val paramsBody = RequestBodyHelper.getParamsBody(GsonUtils.toJson(params))
            val response = KtRetrofitHelper.getApiServer().balanceSettlement(paramsBody)
            if (response.isSuccess()) {
                payFinish(true)
            } else {
                // Any unsuccessful response is reported as a wrong password: payPwd is cleared and
                // the dialog reopened, and the next confirm retries through checkSubmit because
                // orderPayNo is still set.
                dismissLoadingDialog()
                toastShort("支付密码错误，请重试！")
                payPwd = null
                showPayDialog()
            }
        }
    }

    /**
     * 0 goes straight to the success page and -104 opens MyOrderAct on INDEX_GOODS_WAIT_PAY with
     * RESULT_CANCELED; any other code asks the user whether payment completed and passes that
     * answer to payFinish.
     */
    private fun doPayResult(errorCode: Int) {
        if (errorCode == 0) {
            payFinish(true)
        } else if (errorCode == -104) {
            setResult(Activity.RESULT_CANCELED)
            val intent = Intent(this@OrderConfirmAct, MyOrderAct::class.java)
            intent.putExtra("ARGS_PAGE_INDEX", MyOrderAct.INDEX_GOODS_WAIT_PAY)
            startActivityFinish(intent)
        } else {
            ConfirmDialogView.show(
                this,
                "支付确认",
                "是否支付成功"
            )
                .setCancelAndConfirmText("未完成支付", "已完成支付")
                .setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener {
                    override fun onBtnClick(isConfirm: Boolean, dialog: ConfirmDialogView) {
                        dialog.dismiss()
                        payFinish(isConfirm)
                    }
                })
        }
    }

    /**
     * RESULT_OK is set whether or not isSuccess is true; PayResultAct gets 1 or 0 as the result
     * type plus payPrice, and this activity finishes so Back does not return to the confirmation.
     */
    internal fun payFinish(isSuccess: Boolean) {
        setResult(Activity.RESULT_OK)
        dismissLoadingDialog()
        val intent = Intent(this@OrderConfirmAct, PayResultAct::class.java)
        intent.putExtra("ARGS_INT_PAY_RESULT_TYPE", if (isSuccess) 1 else 0)
        intent.putExtra("ARGS_PAY_PRICE", payPrice)
        if(anyGoodsId!=0){
            intent.putExtra("ARGS_INT_GOODS_ID", anyGoodsId)
        }
        startActivity(intent)
        finish()
    }

    /**
     * A missing extra, or one that is not an ArrayList, makes the cast throw, which shows the
     * error status instead of loading the settlement.
     */
    override fun initData() {
        try {
            val goodsInfoData =
                intent.getSerializableExtra(ARGS_GOODS_INFO_LIST) as ArrayList<OrderConfirmItem>
            lifecycleScope.launch { loadOrderSettlement(this@OrderConfirmAct, goodsInfoData) }
        }catch (e: Exception){
            showErrorStatus("订单数据异常，请重新选择！")
        }
    }

//地址和时间选择相关  ############################################################################

    private fun changePickup(item: OrderConfirmItem, view: View, position: Int) {
        // The row's store id goes to PickupLocationAct; PickupChangeCallback gets the row, this
        // activity and the position to apply the result.
        val intent = Intent(this, PickupLocationAct::class.java)
        intent.putExtra("ARGS_INT_SHOP_ID", item.storeId)
        startActivityForResult(intent, PickupChangeCallback(item, this, position))
    }


    private fun choosePickupTime(item: OrderConfirmItem, view: View, position: Int) {
        // Time slots are requested by pickupId, so a pickup point must be chosen first.
        if (item.pickupId <= 0) {
            toastShort("请先选择提货点！")
            return
        }

        PickupTimeSelector.show(this, item.pickupId)
            .onTimeSelectListener = PickupTimeListener(item, view)
    }

//兑换券和积分抵扣相关  ############################################################################

    private fun chooseScoreDiscounts(item: OrderConfirmItem, view: View, position: Int) {
        // Without deductEntity the row has no score deduction to offer; past this check goodsPrice
        // is also forced non-null for the selector.
        if (item.deductEntity == null) {
            toastShort("该商品无可用积分！")
            return
        }

        DiscountsSelector.show(
            this,
            item.deductEntity!!,
            item.goodsPrice!!,
            item.goodsCount,
            item.useScoreDeduction
        )
            .onConfirmListener = ScoreDiscountsListener(item, view, this, position)
    }

    /**
     * Rebuilds totalAmount, originTotalAmount and both deduction sums from the goods rows
     * (itemType 2) and writes them to the footer and tv_order_total_prices. The four sums are
     * reset first so repeated calls do not add up.
     */
    internal fun updateAmount() {
        val orderList = orderConfirmAdapter.data

        totalAmount = 0.0
        originTotalAmount = 0.0
        scoreDeductTotalAmount = 0.0
        redeemDeductTotalAmount = 0.0

        if (orderList.isNotEmpty()) {
            for (orderConfirmItem: OrderConfirmItem in orderList) {
                if (orderConfirmItem.itemType == 2) {
                    var finalAmount: Double
                    // Redeem example: goodsPrice "10" with goodsCount 3 and a code of num 1 adds
                    // 10 to redeemDeductTotalAmount and 20 to totalAmount; finalAmount stays 0
                    // because the paid part was already added.
                    if (orderConfirmItem.useRedeemCode) {
                        if (orderConfirmItem.goodsCount != orderConfirmItem.selectRedeemCode.num) {
                            val goodsItemCount =
                                orderConfirmItem.goodsCount - orderConfirmItem.selectRedeemCode.num
                            redeemDeductTotalAmount += (orderConfirmItem.selectRedeemCode.num * orderConfirmItem.goodsPrice!!.toDouble())
                            totalAmount += goodsItemCount * orderConfirmItem.goodsPrice!!.toDouble()

                        } else {
                            redeemDeductTotalAmount += (orderConfirmItem.goodsCount * orderConfirmItem.goodsPrice!!.toDouble())
                        }

                        finalAmount = 0.0
                    } else if (orderConfirmItem.deductEntity != null && orderConfirmItem.useScoreDeduction) {
                        val deductAmount = orderConfirmItem.deductEntity!!.deductPrice.toDouble()*orderConfirmItem.goodsCount
                        scoreDeductTotalAmount += deductAmount
                        finalAmount = orderConfirmItem.goodsPrice!!.toDouble()*orderConfirmItem.goodsCount - deductAmount

                    } else {
                        finalAmount = orderConfirmItem.goodsPrice!!.toDouble()*orderConfirmItem.goodsCount
                    }

                    totalAmount += finalAmount
                    // originTotalAmount is the undiscounted price times count for every goods row,
                    // so it equals totalAmount plus both deduction sums.
                    originTotalAmount += orderConfirmItem.goodsPrice!!.toDouble() * orderConfirmItem.goodsCount
                }
            }
        }

        val amountStr = String.format("¥%.2f", totalAmount)
        tvGoodsAmount.setText(String.format("¥%.2f", originTotalAmount))

        // Deduction lines appear only when their sum is above zero.
        tvScoreDiscountsTips.isVisible=(scoreDeductTotalAmount > 0)
        tvScoreDiscounts.isVisible=(scoreDeductTotalAmount > 0)
        tvScoreDiscounts.setText(String.format("¥%.2f", scoreDeductTotalAmount))

        tvRedeemCodeTips.isVisible=(redeemDeductTotalAmount > 0)
        tvRedeemCode.isVisible=(redeemDeductTotalAmount > 0)
        tvRedeemCode.setText(String.format("¥%.2f", redeemDeductTotalAmount))

        tvReceivableAmount.setText( "应付款："+amountStr)

        findViewById<TextView>(R.id.tv_order_total_prices).setText(amountStr)
    }

    /**
     * Only rows with a non-empty redeemList open the selector; RedeemCodeListener receives the
     * row, this activity and its position.
     */
    private fun chooseRedeemCode(goodsInfoItem: OrderConfirmItem, view: View, position: Int) {
        if(goodsInfoItem.redeemList.isNullOrEmpty()) {
            toastShort("无可用兑换券")
            return
        }

        RedeemCodeSelector.show(this, goodsInfoItem)
            .onRedeemCodeSelectListener = RedeemCodeListener(goodsInfoItem, this, position)
    }

//留言、价格明细、支付方式  ##########################################################################

    private fun addRemark(item: OrderConfirmItem, view: View, position: Int) {
        // The current remark is passed in as the starting text; RemarkInputListener gets the row
        // and view.
        RemarkSelector.show(this, item.remark)
            .onInputConfirmListener = RemarkInputListener(item, view)
    }

    /**
     * Fills the price footer with zero values before any data arrives and attaches it as the
     * adapter's first footer.
     */
    private fun addAmountOfDetail() {
        tvGoodsCount.setText("0件")
        tvGoodsAmount.setText("¥0.00")
        tvScoreDiscountsTips.isVisible=(false)
        tvScoreDiscounts.isVisible=(false)
        tvRedeemCodeTips.isVisible=(false)
        tvRedeemCode.isVisible=(false)
        tvReceivableAmount.setText("应付款："+"¥0.00")

        orderConfirmAdapter.addFooterView(footerViewAmount)
    }

    /**
     * Each pay-way row selects itself through doChoosePayType; the two balance rows respond to
     * taps on their first drawable.
     */
    private fun addPayTypeView() {
        stvWechatPay.setOnClickListener { v -> doChoosePayType(v as SuperTextView) }
        stvAliPay.setOnClickListener { v -> doChoosePayType(v as SuperTextView) }
        stvWalletPay.setOnClickListener { v -> doChoosePayType(v as SuperTextView)  }

        stvWalletEnableBalance.setOnDrawableClickedListener(object : SuperTextView.OnDrawableClickedListener {
            override fun onDrawable1Clicked(stv: SuperTextView) {
                try {
                    if (totalAmount > canCashBalance.toDouble()) {
                        toastShort("可用余额不足！")
                    } else {
                        setSelectBalance(true)
                    }
                } catch (e: Exception) {
                    toastShort("无法选择！")
                }
            }

            override fun onDrawable2Clicked(stv: SuperTextView) {}
        })

        stvWalletDisableBalance.setOnDrawableClickedListener(object : SuperTextView.OnDrawableClickedListener {
            override fun onDrawable1Clicked(stv: SuperTextView) {
                try {
                    // Same check against cannotCashBalance; setSelectBalance(false) selects
                    // stvWalletDisableBalance.
                    if (totalAmount > cannotCashBalance.toDouble()) {
                        toastShort("不可用余额不足！")
                    } else {
                        setSelectBalance(false)
                    }
                } catch (e: Exception) {
                    toastShort("无法选择！")
                }
            }

            override fun onDrawable2Clicked(stv: SuperTextView) {}
        })


        orderConfirmAdapter.addFooterView(footerViewPay)
    }

    /**
     * null clears both options; true or false selects exactly one and shows ic_checked_red on it,
     * keeping isSelected and the icon in step.
     */
    private fun setSelectBalance(isEnableBalance: Boolean?) {
        val drawableId = R.drawable.ic_uncheck
        if (isEnableBalance == null) {
            stvWalletEnableBalance.isSelected = false
            stvWalletEnableBalance.setDrawable(R.drawable.ic_uncheck)
            stvWalletDisableBalance.isSelected = false
            stvWalletDisableBalance.setDrawable(R.drawable.ic_uncheck)

        } else {
            stvWalletEnableBalance.isSelected = isEnableBalance
            stvWalletEnableBalance.setDrawable(if (isEnableBalance) R.drawable.ic_checked_red else R.drawable.ic_uncheck)
            stvWalletDisableBalance.isSelected = !isEnableBalance
            stvWalletDisableBalance.setDrawable(if (isEnableBalance) drawableId else R.drawable.ic_checked_red)
        }
    }


    private fun setDrawableClickListener(stv: SuperTextView) {
        stv.setOnDrawableClickedListener(object : SuperTextView.OnDrawableClickedListener {
            override fun onDrawable1Clicked(stv: SuperTextView) {}

            override fun onDrawable2Clicked(stv: SuperTextView?) {
                if(stv != null){
                    doChoosePayType(stv)
                }
            }
        })
    }

    /**
     * Updates all three icons so only the tapped row is marked, then sets payType.
     */
    private fun doChoosePayType(stv: SuperTextView) {
        stvWechatPay.setDrawable2(if (stv.id == R.id.stv_pay_way_wechat) R.drawable.ic_checked_red else R.drawable.ic_uncheck)
        stvAliPay.setDrawable2(if (stv.id == R.id.stv_pay_way_alipay) R.drawable.ic_checked_red else R.drawable.ic_uncheck)
        stvWalletPay.setDrawable2(if (stv.id == R.id.stv_pay_way_wallet) R.drawable.ic_checked_red else R.drawable.ic_uncheck)

        when (stv.id) {
            R.id.stv_pay_way_wechat -> payType = 0
            R.id.stv_pay_way_alipay -> payType = 1
        }


        // Choosing the wallet shows the balance options and pre-selects one: cannotCashBalance is
        // tried first, then canCashBalance, and if neither covers totalAmount both are cleared so
        // checkSubmit asks the user to choose. Example: total 50, cannotCashBalance "30" and
        // canCashBalance "80" select stvWalletEnableBalance.
        if (stv.id == R.id.stv_pay_way_wallet) {
            payType = 2
            stvWalletEnableBalance.visibility = View.VISIBLE
            stvWalletDisableBalance.visibility = View.VISIBLE

            // A balance that fails to parse counts as 0 here, so it never covers a positive total.
            var cannotCashBalanceDbl = 0.0
            try {
                cannotCashBalanceDbl = cannotCashBalance.toDouble()
            } catch (ignored: java.lang.Exception) {
            }

            if (totalAmount <= cannotCashBalanceDbl) {
                setSelectBalance(false)
            } else {
                var canCashBalanceDbl = 0.0
                try {
                    canCashBalanceDbl = canCashBalance.toDouble()
                } catch (ignored: java.lang.Exception) {
                }

                if (totalAmount <= canCashBalanceDbl) {
                    setSelectBalance(true)
                } else {
                    setSelectBalance(null);
                }
            }

        } else {
            // Leaving the wallet hides the options but keeps their isSelected flags.
            stvWalletEnableBalance.visibility = View.GONE
            stvWalletDisableBalance.visibility = View.GONE

        }
    }
}

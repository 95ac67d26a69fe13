/*
 * Shows the amount due for an order, lets the user pick WeChat, Alipay or wallet payment, and
 * submits payment for the order number passed in the launching Intent. initContentView parses the
 * price and wires the click listeners, and initData loads the wallet balances. The choice of
 * method lives in payType and in the selected state of the two balance rows, and doPay reads both
 * when the pay button is pressed. Wallet payment asks for a six-digit password, stores it in
 * payPwd and calls doPay again. Successful or user-confirmed outcomes end in payFinish, which
 * opens PayResultAct and finishes this screen.
 */
package com.solvator.fig.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.GsonUtils
import com.coorchice.library.SuperTextView
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.base.view.ConfirmDialogView
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.PayHelper
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.PayPwdInputView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 支付方式选择与支付
 */
class OrderRepayAct(@LayoutRes private val layoutId: Int = R.layout.activity_order_repay) :
    BaseStatusAct() {

    /**
     * Intent extra keys the caller uses to pass the price string, the order number and the goods
     * id.
     */
    companion object {
        const val ARGS_STR_PAY_PRICE = "ARGS_STR_PAY_PRICE"
        const val ARGS_STR_ORDER_NO = "ARGS_STR_ORDER_NO"
        const val ARGS_INT_GOODS_ID = "ARGS_INT_GOODS_ID"
    }

    /**
     * Defaults to -1 when the extra is absent, and payFinish forwards -1 because it only skips 0.
     */
    private val goodsId by lazy {
        intent.getIntExtra(ARGS_INT_GOODS_ID, -1)
    }
    /**
     * Raw price string: it is parsed for display and checks, and passed unparsed to the result
     * screen.
     */
    private val payPrice by lazy {
        intent.getStringExtra(ARGS_STR_PAY_PRICE)
    }
    /**
     * When this is null or empty, doPay returns before any request is made.
     */
    private val orderNo by lazy {
        intent.getStringExtra(ARGS_STR_ORDER_NO)
    }

    override fun getContentLayoutId(): Int {
        return layoutId
    }

    /**
     * The loading status stays up until getUserBalance finishes, and that method reveals the
     * content only if the price parsed here.
     */
    override fun initContentView() {
        showLoadingStatus()
        try {
            // If parsing throws, the error status is shown and the method returns before any
            // listener is attached, so nothing on the page reacts to taps.
            payPriceDouble = CommonUtils.getDoubleValue(payPrice)
            isPriceValid = true
            // A parsed value of 12.5 is displayed as ¥12.50.
            findViewById<TextView>(R.id.tv_pay_count).text = "¥${"%.2f".format(payPriceDouble)}"
        } catch (e: Exception) {
            showErrorStatus("支付金额异常，请重试！")
            return
        }
        // All three method rows share one listener type, which keeps exactly one of them checked.
        setDrawableClickListener(findViewById(R.id.stv_wechat_pay))
        setDrawableClickListener(findViewById(R.id.stv_ali_pay))
        setDrawableClickListener(findViewById(R.id.stv_wallet_pay))
        findViewById<SuperTextView>(R.id.stv_wallet_enable_balance)
            .setOnDrawableClickedListener(object : SuperTextView.OnDrawableClickedListener {
                override fun onDrawable1Clicked(stv: SuperTextView) {
                    //选择可用余额
                    try {
                        val canCashBalanceDouble = canCashBalance.toDouble()
                        if (payPriceDouble > canCashBalanceDouble) {
                            toastShort("可用余额不足！")
                            return
                        }
                        setSelectBalance(true)
                    } catch (e: Exception) {
                        toastShort("无法选择！")
                    }
                }

                override fun onDrawable2Clicked(stv: SuperTextView) {
                }
            })
        findViewById<SuperTextView>(R.id.stv_wallet_disable_balance)
            .setOnDrawableClickedListener(object : SuperTextView.OnDrawableClickedListener {
                // Same rule for the non-withdrawable balance, compared against cannotCashBalance.
                override fun onDrawable1Clicked(stv: SuperTextView?) {
                    //选择不可用余额
                    try {
                        val cannotCashBalanceDouble = cannotCashBalance.toDouble()
                        if (payPriceDouble > cannotCashBalanceDouble) {
                            toastShort("不可用余额不足！")
                            return
                        }
                        setSelectBalance(false)
                    } catch (e: Exception) {
                        toastShort("无法选择！")
                    }
                }

                override fun onDrawable2Clicked(stv: SuperTextView?) {
                }
            })
        findViewById<SuperTextView>(R.id.stv_btn_pay).setOnClickListener {
            doPay()
        }
    }

    /**
     * Created on first use and then reused by showPayDialog.
     */
    private var payPwdInputView: PayPwdInputView? = null

    /**
     * 是否选择可用余额
     */
    private fun setSelectBalance(isEnableBalance: Boolean?) {
        // null means neither balance covers the price. Both rows are unchecked and deselected, so
        // doPay would then send payWay 4.
        if (isEnableBalance == null) {
            findViewById<SuperTextView>(R.id.stv_wallet_enable_balance)
                .setDrawable(R.drawable.ic_uncheck)
            findViewById<SuperTextView>(R.id.stv_wallet_disable_balance)
                .setDrawable(R.drawable.ic_uncheck)
            findViewById<SuperTextView>(R.id.stv_wallet_disable_balance)
                .isSelected = false
            findViewById<SuperTextView>(R.id.stv_wallet_enable_balance)
                .isSelected = false
            return
        }
        // Exactly one row is checked. The drawable is only visual, and isSelected is the state
        // doPay reads.
        findViewById<SuperTextView>(R.id.stv_wallet_enable_balance)
            .setDrawable(
                if (isEnableBalance) R.drawable.ic_checked_red
                else R.drawable.ic_uncheck
            )
        findViewById<SuperTextView>(R.id.stv_wallet_disable_balance)
            .setDrawable(
                if (!isEnableBalance) R.drawable.ic_checked_red
                else R.drawable.ic_uncheck
            )
        findViewById<SuperTextView>(R.id.stv_wallet_disable_balance)
            .isSelected = !isEnableBalance
        findViewById<SuperTextView>(R.id.stv_wallet_enable_balance)
            .isSelected = isEnableBalance
    }

    /**
     * Wallet password from the dialog. Once set, later doPay calls reuse it without asking again,
     * until a 2006 response clears it.
     */
    private var payPwd: String? = null

    private fun doPay() {
        // Any exception thrown inside this coroutine, such as a failed request, goes to
        // doRequestError instead of crashing.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> doRequestError() }) {
            if (TextUtils.isEmpty(orderNo)) return@launch
            val params: MutableMap<String, Any> = HashMap()
            // params is sent only on the wallet path. The WeChat and Alipay requests take just the
            // order number.
            params["payNo"] = orderNo ?: ""
            // payType starts at 0, so WeChat is used when the user never picks a method.
            if (payType == 0) {
                //微信支付
                if (!PayHelper.getInstance().hasWxClient()) {
                    toastShort("未安装微信！")
                    return@launch
                }
                showLoadingDialog()
                val wx = KtRetrofitHelper.getApiServer().wxPay(orderNo ?: "")
                if (wx.isSuccess) {
                    showLoadingDialog()
                    // The SDK callback closes the loading dialog and hands the result code to
                    // doPayResult.
                    PayHelper.getInstance().doWxPay(wx.data) { errCode, _ ->
                        dismissLoadingDialog()
                        doPayResult(errCode)
                    }
                } else {
                    // Any unsuccessful order response is treated as an order that is already paid
                    // or cancelled.
                    doOrderCanceled()
                    dismissLoadingDialog()
                }
            } else if (payType == 1) {
                //支付宝支付
                if (!PayHelper.getInstance().hasAliPayClient()) {
                    toastShort("未安装支付宝！")
                    return@launch
                }
                showLoadingDialog()
                val pay = KtRetrofitHelper.getApiServer().zfbPay(orderNo ?: "")
                if (pay.isSuccess) {
                    showLoadingDialog()
                    PayHelper.getInstance().doAliPay(pay.data) { errCode, _ ->
                        dismissLoadingDialog()
                        doPayResult(errCode)
                    }
                } else {
                    doOrderCanceled()
                    dismissLoadingDialog()
                }
            } else {
                // The first press without a password only opens the dialog. Its onNext stores the
                // input and calls doPay again, which lands in the branch below.
                if (TextUtils.isEmpty(payPwd)) {
                    showPayDialog()
                } else {
                    params["payPwd"] = payPwd!!
                    // payWay is 3 when the non-withdrawable row is selected, and 4 in every other
                    // case, including when neither row is selected.
                    if (findViewById<SuperTextView>(R.id.stv_wallet_disable_balance).isSelected)
                        params["payWay"] = 3
                    else
                        params["payWay"] = 4
                    showLoadingDialog()
                    val body =
                        RequestBodyHelper.getParamsBody(GsonUtils.toJson(params))
                    val response =
                        KtRetrofitHelper.getApiServer().balanceSettlement(body)
                    if (response.isSuccess) {
                        payFinish(true)
                    } else {
                        dismissLoadingDialog()
                        // For code 2006 the server message is shown, the cached password is
                        // dropped and the dialog reopens for a new entry. Any other failure shows
                        // the cancelled-order dialog.
                        if (response.code == 2006) {
                            toastShort(response.msg)
                            payPwd = null
                            showPayDialog()
                        } else {
                            doOrderCanceled()
                        }
                    }
                }
            }
        }
    }

    private fun doOrderCanceled() {
        // Any button closes this screen with RESULT_CANCELED.
        ConfirmDialogView.show(this, "订单已付款或已取消", false)
            .setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener {
                override fun onBtnClick(isConfirm: Boolean, dialog: ConfirmDialogView) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                    dialog.dismiss()
                }
            })
    }

    private fun showPayDialog() {
        // Only one dialog instance is kept. Later calls clear the input if the dialog is visible,
        // or show it again if it is not.
        if (payPwdInputView == null) {
            payPwdInputView = PayPwdInputView.show(this, object : PayPwdInputView.OnNextListener {
                override fun onNext(input: String, type: Int, view: PayPwdInputView) {
                    // Exactly six characters are required. Anything else shows a toast and leaves
                    // the dialog open.
                    if (TextUtils.isEmpty(input) || input.length != 6) {
                        toastShort("请输入支付密码")
                        return
                    }
                    view.dismissOrHideSoftInput()
                    payPwd = input
                    doPay()
                }
            })
        } else {
            if (payPwdInputView!!.isShow)
                payPwdInputView!!.clearInput()
            else
                payPwdInputView!!.show()
        }
    }

    private fun doPayResult(errCode: Int) {
        // Code 0 counts as paid. Code -104 is ignored, leaving the user on this page. Any other
        // code asks the user whether payment finished, and their answer decides the result type.
        if (errCode == 0) {
            payFinish(true)
        } else if (errCode != -104) {
            ConfirmDialogView.show(this, "支付确认", "是否支付成功")
                .setCancelAndConfirmText("未完成支付", "已完成支付")
                .setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener {
                    override fun onBtnClick(isConfirm: Boolean, dialog: ConfirmDialogView) {
                        dialog.dismiss()
                        payFinish(isConfirm)
                    }
                })
        }
    }

    private fun payFinish(isSuccess: Boolean) {
        // RESULT_OK is set even when isSuccess is false. The extra value 1 or 0 tells PayResultAct
        // which outcome to show.
        setResult(Activity.RESULT_OK)
        dismissLoadingDialog()
        val intent = Intent(this, PayResultAct::class.java)
        intent.putExtra("ARGS_INT_PAY_RESULT_TYPE", if (isSuccess) 1 else 0)
        intent.putExtra("ARGS_PAY_PRICE", payPrice)
        // Goods id is forwarded unless it is 0, so an absent extra (-1) is still forwarded.
        if (goodsId != 0) intent.putExtra(
            ARGS_INT_GOODS_ID,
            goodsId
        )
        startActivity(intent)
        finish()
    }

    /**
     * 0 means WeChat, 1 means Alipay and 2 means wallet. Only the method-row listener changes it.
     */
    private var payType = 0

    /**
     * 设置点击选择支付方式事件
     */
    private fun setDrawableClickListener(stv: SuperTextView) {
        stv.setOnDrawableClickedListener(object : SuperTextView.OnDrawableClickedListener {
            // Tapping the second drawable of any method row redraws all three check marks, so only
            // the tapped row stays checked.
            override fun onDrawable2Clicked(stv: SuperTextView?) {
                //选择支付方式
                stv?.let {
                    findViewById<SuperTextView>(R.id.stv_wechat_pay).setDrawable2(
                        if (stv.id == R.id.stv_wechat_pay) R.drawable.ic_checked_red else R.drawable.ic_uncheck
                    )
                    findViewById<SuperTextView>(R.id.stv_ali_pay).setDrawable2(
                        if (stv.id == R.id.stv_ali_pay) R.drawable.ic_checked_red else R.drawable.ic_uncheck
                    )
                    findViewById<SuperTextView>(R.id.stv_wallet_pay).setDrawable2(
                        if (stv.id == R.id.stv_wallet_pay) R.drawable.ic_checked_red else R.drawable.ic_uncheck
                    )
                    // This sets the value for WeChat and Alipay only. The wallet row is handled
                    // below, where it also shows and pre-selects the balance rows.
                    when (stv.id) {
                        R.id.stv_wechat_pay -> {
                            payType = 0
                        }
                        R.id.stv_ali_pay -> {
                            payType = 1
                        }
                        else -> {
                        }
                    }
                    if (stv.id == R.id.stv_wallet_pay) {
                        payType = 2
                        findViewById<SuperTextView>(R.id.stv_wallet_enable_balance).visibility =
                            View.VISIBLE
                        findViewById<SuperTextView>(R.id.stv_wallet_disable_balance).visibility =
                            View.VISIBLE
                        // A balance that fails to parse stays 0.0, so it counts as empty.
                        var cannotCashBalanceDouble = 0.0
                        try {
                            cannotCashBalanceDouble = cannotCashBalance.toDouble()
                        } catch (_: Exception) {
                        }
                        // The non-withdrawable balance is preferred. With price 50,
                        // non-withdrawable "30" and withdrawable "80", the withdrawable row is
                        // chosen. If both are below the price, neither row is selected.
                        if (payPriceDouble <= cannotCashBalanceDouble) {
                            //优先不可用
                            setSelectBalance(false)
                        } else {
                            var canCashBalanceDouble = 0.0
                            try {
                                canCashBalanceDouble = canCashBalance.toDouble()
                            } catch (_: Exception) {
                            }
                            //再看可用
                            if (payPriceDouble <= canCashBalanceDouble) {
                                setSelectBalance(true)
                            } else {
                                //余额都不可用
                                setSelectBalance(null)
                            }
                        }
                    } else {
                        // Hiding the rows leaves their isSelected unchanged, but doPay reads that
                        // state only when payType is 2.
                        findViewById<SuperTextView>(R.id.stv_wallet_enable_balance).visibility =
                            View.GONE
                        findViewById<SuperTextView>(R.id.stv_wallet_disable_balance).visibility =
                            View.GONE
                    }
                }
            }

            override fun onDrawable1Clicked(stv: SuperTextView?) {
            }
        })
    }

    override fun initData() {
        getUserBalance()
    }

    /**
     * Stays 0.0 when the price fails to parse.
     */
    private var payPriceDouble: Double = 0.0

    /**
     * Set only after the price parses. It gates showContentStatus in getUserBalance.
     */
    private var isPriceValid = false

    /**
     * Holds "0.0" until the wallet loads. Until then, either row can be selected only for a zero
     * price.
     */
    private var canCashBalance = "0.0" //可提现可用余额

    private var cannotCashBalance = "0.0" //不可提现不可用余额

    /**
     * 获取用户可用、不可用余额
     */
    private fun getUserBalance() {
        // Launched without a handler, so failures are caught below. CancellationException is
        // rethrown so that lifecycle cancellation still stops the coroutine.
        lifecycleScope.launch {
            try {
                val rsp = KtRetrofitHelper.getApiServer().getMyWallet()
                // An unsuccessful response keeps the default balances and leaves the row texts as
                // they were.
                if (rsp.isSuccess) {
                    canCashBalance = rsp.data.canCashBalance
                    cannotCashBalance = rsp.data.cannotCashBalance
                    findViewById<SuperTextView>(R.id.stv_wallet_enable_balance).text =
                        "可提现余额：¥ $canCashBalance"
                    findViewById<SuperTextView>(R.id.stv_wallet_disable_balance).text =
                        "不可提现余额：¥ $cannotCashBalance"
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                findViewById<SuperTextView>(R.id.stv_wallet_enable_balance).text =
                    "可提现余额：¥ -"
                findViewById<SuperTextView>(R.id.stv_wallet_disable_balance).text =
                    "不可提现余额：¥ -"
            }
            // Runs after both success and a caught failure, so the content appears unless the price
            // was invalid. After a failure the balances are shown as "-".
            if (isPriceValid) showContentStatus()
        }
    }
}

/*
 * Shows one order's details as a multi-type RecyclerView list. A recharge order is loaded by id,
 * and any other order type is loaded by order number. initContentView checks the intent arguments
 * and wires row child clicks and three bottom buttons. initData fetches the detail, stores status,
 * pickup and payment fields in activity properties, builds the rows and sets button labels and
 * visibility per status. The button handlers branch on those stored fields, so they only act after
 * a successful load. Cancel and repay reload through initData, and an unpaid order (status 0) runs
 * a one-second countdown that turns it into status 2 when closeTime is reached.
 */
package com.solvator.fig.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.core.BasePopupView
import com.solvator.fig.R
import com.solvator.fig.adapter.OrderDescAdapter
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.base.view.ConfirmDialogView
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.Constants
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.common.RxJavaHelper
import com.solvator.fig.entity.OrderDescItem
import com.solvator.fig.entity.PickupPointEntity
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.BottomMenuView
import com.solvator.fig.xpoup.CancelOrderSelector
import com.solvator.fig.xpoup.CavCodeView
import com.solvator.fig.xpoup.ChangePickupResultView
import com.solvator.fig.xpoup.PickupTimeSelector
import io.reactivex.Observable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * @function 订单详情
 *
 */

class OrderDescAct constructor(private val contentLayoutId: Int = R.layout.activity_order_desc) :
    BaseStatusAct() {

    /**
     * Intent extra keys and the order type values. ARGS_INT_ORDER_TYPE is compared against these
     * values, and only ORDER_TYPE_RPAYMENT takes the recharge branches; goods and service orders
     * share the other path.
     */
    companion object {
        /**订单号  */
        const val ARGS_STR_ORDER_NO = "ARGS_STR_ORDER_NO"
        /**订单类型  */
        const val ARGS_INT_ORDER_TYPE = "ARGS_INT_ORDER_TYPE"
        /**充值订单id  */
        const val ARGS_INT_ORDER_ID = "ARGS_INT_ORDER_ID"

        /**商品订单账单  */
        const val ORDER_TYPE_GOODS = 0
        const val ORDER_TYPE_SERVICE = 1
        /**vip充值订单类型  */
        const val ORDER_TYPE_RPAYMENT = 2
    }

    /**
     * A missing extra becomes an empty string, so the TextUtils.isEmpty checks in initContentView
     * and doCancel treat it as absent.
     */
    private val orderNo by lazy { intent.getStringExtra(ARGS_STR_ORDER_NO) ?: "" }
    /**
     * Defaults to ORDER_TYPE_GOODS, so any value other than ORDER_TYPE_RPAYMENT, including a
     * missing extra, loads through orderDetail(orderNo).
     */
    private val orderArgsType by lazy { intent.getIntExtra(ARGS_INT_ORDER_TYPE, ORDER_TYPE_GOODS) }
    /**
     * -1 marks a missing id; initContentView stops with an error only when this is -1 and orderNo
     * is also empty.
     */
    private val orderId by lazy { intent.getIntExtra(ARGS_INT_ORDER_ID, -1) }
    /**
     * Created lazily on first access in initContentView, with the argument type so it can render
     * rows per order kind.
     */
    private val orderDescAdapter by lazy { OrderDescAdapter(orderArgsType) }
    /**
     * Set once the countdown reaches zero, so every later tick returns at once even though the
     * interval keeps emitting.
     */
    private var breakInterval = false
    /**
     * Stays -1 until initData succeeds, so none of the bottom button when-branches match before
     * the detail has loaded.
     */
    private var orderStatus = -1
    /**
     * storeLogo, storeName and cavCode feed the pickup code dialog; showCavQrcodeDialog needs
     * storeName and cavCode to be non-empty.
     */
    private var storeLogo: String? = null
    private var storeName: String? = null
    private var cavCode: String? = null
    /**
     * Read by doRepay, which refuses to continue while this is null or empty.
     */
    private var totalPayPrice: String? = null
    /**
     * Filled from the detail's pickStoreId and replaced when a new pickup point is picked; doRepay
     * compares it against 0.
     */
    private var pickupStoreId = -1
    /**
     * Cleared to an empty string when the pickup point changes, which blocks doRepay until a new
     * time is chosen.
     */
    private var pickupTime: String? = null
    /**
     * Keeps the first goods id seen in orderItems; it is only assigned while 0, so a reload does
     * not replace it, and 0 means no goods id is sent to the repay screen.
     */
    private var anyGoodsId = 0
    /**
     * Overwritten from the response's orderType and sent as the type parameter of the comment page
     * URL.
     */
    private var orderType = ORDER_TYPE_SERVICE

    override fun getContentLayoutId(): Int = contentLayoutId

    override fun getTitleStr(): String = "订单详情"

    /**
     * Wires the list and button listeners only; the data itself arrives later through initData,
     * which the base class is expected to call.
     */
    override fun initContentView() {
        // With neither an order number nor a recharge id there is nothing to query, so the error
        // state is shown and no listeners are attached.
        if (TextUtils.isEmpty(orderNo) && orderId == -1) {
            showErrorStatus("订单号获取失败！")
            return
        }
        showLoadingStatus()
        findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_content).adapter = orderDescAdapter
        // Only views registered here trigger the child click listener below; a new clickable id in
        // a row layout must also be added to this list.
        orderDescAdapter.addChildClickViewIds(
            R.id.tv_pickup_point_change,
            R.id.stv_call_pickup_point,
            R.id.tv_pickup_point_change_time,
            R.id.tv_btn_copy_order_no,
            R.id.tv_btn_copy_cav_code,
            R.id.iv_cav_qrcode,
            R.id.com_tv_btn_comment,
            R.id.stv_call_manager,
            R.id.stv_call_manager_self
        )
        // The branches act on the tapped row's own fields, such as its goodsId, phone numbers or
        // order number, rather than on activity state.
        orderDescAdapter.setOnItemChildClickListener { adapter, view, i ->
            val item = orderDescAdapter.getItem(i)
            when (view.id) {
                // Builds the comment page URL by appending query parameters to the base constant,
                // for example "?orderNo=A1&goodsId=7&specId=9&type=1" for goods 7, spec 9 and
                // order type 1.
                R.id.com_tv_btn_comment -> {
                    //去评价
                    val url =
                        Constants.INDEX_URL_ORDER_DESC_COMMENT + "?orderNo=" + orderNo + "&goodsId=" + item.goodsId + "&specId=" + item.goodsSpecId + "&type=" + orderType

                    Log.i(TAG, "去评价: url")
                    SimpleBrowserAct.launch(this, url,"发表评论")
                }
                R.id.tv_pickup_point_change -> {
                    //修改提货点
                    doChangePickupPoint(item, view, i)
                }
                R.id.tv_pickup_point_change_time -> {
                    //修改提货预约时间
                    doChangePickupTime(item, view, i)
                }
                R.id.tv_btn_copy_order_no -> {
                    //复制订单号
                    copyNumber(item.orderNo)
                }
                R.id.tv_btn_copy_cav_code -> {
                    //复制核销码
                    copyNumber(item.cavCode)
                }
                R.id.iv_cav_qrcode -> {
                    //展示核销码
                    showCavQrcodeDialog()
                }
                R.id.stv_call_manager -> {
                    //拨打电话: 商家
                    checkCallManager(item.storeManagerTel, "商家电话：" + item.storeManagerTel)
                }
                // Uses the same storeManagerTel field as the merchant case; the only difference is
                // isSelf = true, which is passed to BottomMenuView.
                R.id.stv_call_manager_self -> {
                    //拨打电话: 客服
                    checkCallManager(item.storeManagerTel, "客服电话：" + item.storeManagerTel, true)
                }
                R.id.stv_call_pickup_point -> {
                    //拨打电话: 提货点
                    checkCallManager(item.pickupPointTel, "提货点电话：" + item.pickupPointTel)
                }
                else -> {
                }
            }
        }
        //取消订单
        findViewById<SuperTextView>(R.id.stv_btn_stroke_second).setOnClickListener {
            // Only status 3 is handled; initData makes this button visible, labelled as cancel,
            // only for non-recharge orders in status 3, and doCancel then sends a refund because
            // the status is not 0.
            when (orderStatus) {
                3 -> {
                    //取消订单
                    doCancel()
                }
            }
        }
        //删除订单，核销码，取消订单
        findViewById<SuperTextView>(R.id.stv_btn_stroke_first).setOnClickListener {
            // The action follows the label initData set: recharge status 0 only asks the user to
            // order again and 1 or 2 delete; otherwise 0 or 1 cancel, 2 deletes, 3 shows the
            // pickup code and 4 adds the goods to the cart again.
            if (orderArgsType == ORDER_TYPE_RPAYMENT) {
                when (orderStatus) {
                    0 -> {
                        //重新下单
                        toastShort("请重新下单！")
                    }
                    1, 2 -> {
                        //删除订单
                        showDeleteTipsDialog()
                    }
                }
            } else {
                when (orderStatus) {
                    0, 1 -> {
                        //取消订单
                        doCancel()
                    }
                    2 -> {
                        //删除订单
                        showDeleteTipsDialog()
                    }
                    3 -> {
                        //核销码
                        showCavQrcodeDialog()
                    }
                    4 -> {
                        //加入购物车
                        doAddShoppingCart()
                    }
                }
            }
        }
        //继续付款，核销码
        findViewById<SuperTextView>(R.id.stv_btn_solid_full).setOnClickListener {
            // Status 0 continues payment (a recharge order, as in the order list, is placed again)
            // and status 3 shows the pickup code; other statuses do nothing.
            when (orderStatus) {
                0 -> {
                    //继续付款
                    if (orderArgsType == ORDER_TYPE_RPAYMENT) toastShort("请重新下单！") else doRepay()
                }
                3 -> {
                    //核销码
                    showCavQrcodeDialog()
                }
            }

        }
    }

    /**
     * Re-adds this order's goods to the shopping cart. Every row with itemType 3 (a goods row)
     * becomes a map of buyNum, specId and storeId, and the list is posted as JSON, for example two
     * goods rows give [{"buyNum":2,"specId":9,"storeId":4},{...}]. The response data is 1 for
     * partly added, 2 for no stock, and anything else counts as fully added.
     */
    private fun doAddShoppingCart() {
        lifecycleScope.launch {
            showLoadingDialog()
            val goodsList = ArrayList<HashMap<String, Any>>()
            orderDescAdapter.data.forEach {
                if (it.itemType == 3) {
                    //商品信息
                    val goodsInfo = HashMap<String, Any>()
                    goodsInfo["buyNum"] = it.goodsCount
                    goodsInfo["specId"] = it.goodsSpecId
                    goodsInfo["storeId"] = it.storeId
                    goodsList.add(goodsInfo)
                }
            }
            val listJson = GsonUtils.toJson(goodsList)
            val body = RequestBodyHelper.getParamsBody(listJson)
            try {
                val response = KtRetrofitHelper.apiServer.orderDescAdd2ChoppingCart(body)
                if (response.isSuccess()) {
                    when (response.data) {
                        1 -> {
                            //部分已加入购物车
                            toastShort("部分已加入购物车！")
                        }
                        2 -> {
                            //加入购物车失败, 库存不足
                            toastShort("加入购物车失败,库存不足！")
                        }
                        else -> {
                            //已加入购物车
                            toastShort("已加入购物车！")
                        }
                    }
                } else {
                    doRequestError(response.msg)
                }
            } catch (e: Exception) {
                // Rethrowing cancellation lets the coroutine stop with the lifecycle instead of
                // reporting a cancelled request as a network error.
                if (e is CancellationException) throw e
                doRequestError()
            }
            // Runs after both the success and error branches because other exceptions are caught
            // above; a rethrown cancellation skips it.
            dismissLoadingDialog()
        }
    }


    /**
     * Asks for confirmation before deleting. Confirming deletes a recharge order by orderId
     * through delRPaymentOrder and any other order by orderNo through orderDel, and success closes
     * the screen with RESULT_OK. Declining dismisses the dialog.
     */
    private fun showDeleteTipsDialog() {
        ConfirmDialogView.show(this, "确认删除订单？", "删除之后您将看不到此订单信息")
            .setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener {
                override fun onBtnClick(boolean: Boolean, dialog: ConfirmDialogView) {
                    if (boolean) {
                        lifecycleScope.launch {
                            showLoadingDialog()
                            try {
                                val response = if (orderArgsType == ORDER_TYPE_RPAYMENT) KtRetrofitHelper.apiServer.delRPaymentOrder(
                                    orderId
                                )
                                else KtRetrofitHelper.apiServer.orderDel(orderNo)
                                if (response.isSuccess()) {
                                    // RESULT_OK is set before finish so the calling screen
                                    // receives it and can update its list.
                                    setResult(RESULT_OK)
                                    toastShort("已删除！")
                                    finish()
                                } else {
                                    doRequestError(response.msg)
                                }
                            } catch (e: Exception) {
                                if (e is CancellationException) throw e
                                doRequestError()
                            }
                            dismissLoadingDialog()
                        }
                    } else {
                        dialog.dismiss()
                    }
                }
            })
    }


    /**
     * Opens the payment screen for an unpaid order. The amount, a pickup store and a pickup time
     * must all be present, since a time cleared by a pickup point change blocks payment until a
     * new time is chosen. RESULT_OK reloads this screen; RESULT_CANCELED is passed back to the
     * caller and closes this screen.
     */
    private fun doRepay() {
        if (TextUtils.isEmpty(totalPayPrice)) {
            toastShort("订单金额 获取失败！")
            return
        }
        if (pickupStoreId != 0 && !TextUtils.isEmpty(pickupTime)) {
            val args = Intent(this, OrderRepayAct::class.java)
            args.putExtra("ARGS_STR_PAY_PRICE", totalPayPrice)
            args.putExtra("ARGS_STR_ORDER_NO", orderNo)
            // The goods id extra is sent only when initData found at least one goods item.
            if (0 != anyGoodsId) {
                args.putExtra("ARGS_INT_GOODS_ID", anyGoodsId)
            }
            startActivityForResult(args, object : BaseActivity.OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    when (resultCode) {
                        RESULT_OK -> {
                            //支付成功
                            showLoadingDialog()
                            // The loading dialog is shown here because initData dismisses it when
                            // it finishes.
                            initData()
                        }
                        // Result codes other than OK and CANCELED are ignored, which leaves the
                        // screen unchanged.
                        RESULT_CANCELED -> {
                            setResult(RESULT_CANCELED)
                            finish()
                        }
                    }
                }
            })
        } else {
            toastShort("请选择提货信息！")
        }
    }

    /**
     * Does nothing when orderNo is empty. Otherwise the reason picked in CancelOrderSelector is
     * sent to orderCancel when the order is unpaid (status 0), or to orderRefund for the other
     * statuses that reach here (1 and 3). Success sets RESULT_OK and reloads, and the selector is
     * dismissed after the request whether or not it succeeded.
     */
    private fun doCancel() {
        if (!TextUtils.isEmpty(orderNo)) {
            CancelOrderSelector.show(this)
                .onConfirmListener = object : CancelOrderSelector.OnConfirmListener {
                    override fun onConfirm(cancelCause: String, dialog: BasePopupView) {
                        //取消订单
                        lifecycleScope.launch {
                            try {
                                val response = if (orderStatus == 0)
                                    KtRetrofitHelper.apiServer.orderCancel(cancelCause, orderNo)
                                else KtRetrofitHelper.apiServer.orderRefund(cancelCause, orderNo)
                                if (response.isSuccess()) {
                                    setResult(RESULT_OK)
                                    showLoadingDialog()
                                    initData()
                                } else {
                                    doRequestError(response.msg)
                                }
                            } catch (e: java.lang.Exception) {
                                if (e is CancellationException) throw e
                                doRequestError()
                            }
                            dialog.dismiss()
                        }
                    }
                }
        }
    }

    /**
     * Both the code and the store name must be non-empty. The recharge branch of initData never
     * assigns cavCode, so on a recharge order this shows the failure toast.
     */
    private fun showCavQrcodeDialog() {
        if (!TextUtils.isEmpty(cavCode) && !TextUtils.isEmpty(storeName)) {
            CavCodeView.show(this, storeLogo, storeName!!, cavCode!!)
        } else {
            toastShort("核销码获取失败")
        }
    }

    /**
     * Lets the user pick another pickup point for this row. Cancelled orders (status 2) are
     * refused, and PickupLocationAct is opened with the row's store id and source 3. The returned
     * point is copied into the row and into pickupStoreId, the pickup time is cleared and only
     * this row is redrawn. Nothing is sent to the server here; that happens once a time is chosen
     * in doChangePickupTime.
     */
    private fun doChangePickupPoint(item: OrderDescItem, view: View, position: Int) {
        if (item.status == 2) {
            toastShort("订单已取消")
            return
        }
        val args = Intent(this, PickupLocationAct::class.java)
        args.putExtra("ARGS_INT_SHOP_ID", item.storeId)
        args.putExtra("ARGS_GOODS_SOURCE", 3)
        startActivityForResult(args, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (null != data) {
                    val pickupPointEntity =
                        data.getSerializableExtra("RESULT_PICKUP_POINT")
                    if (null != pickupPointEntity) {
                        // Checked again on return because the countdown in startTimer can mark
                        // every row as status 2 while the picker is open.
                        if (item.status == 2) {
                            toastShort("订单已取消")
                            return
                        }
                        // A result extra that is not a PickupPointEntity throws ClassCastException
                        // here.
                        pickupPointEntity as PickupPointEntity
                        item.pickupPointName = pickupPointEntity.storeName
                        item.pickupPointAddress = pickupPointEntity.address
                        item.pickupPointId = pickupPointEntity.id
                        item.pickupPointTel = pickupPointEntity.pickStoreMobile
                        item.pickupStoreLogo = pickupPointEntity.storeHeadImg
                        item.pickupBusinessStartTime = pickupPointEntity.businessStartTime
                        item.pickupBusinessEndTime = pickupPointEntity.businessEndTime
                        // The old time may not fit the new point, so it is cleared in the row and
                        // in the activity, and doRepay then blocks until a new time is picked.
                        item.pickupTime = ""
                        this@OrderDescAct.pickupStoreId = pickupPointEntity.id
                        this@OrderDescAct.pickupTime = ""
                        orderDescAdapter.notifyItemChanged(position)
                    }
                }
            }
        })
    }

    /**
     * Lets the user pick a pickup time and saves it to the server. A pickup point id greater than
     * 0 is required, and cancelled orders are refused. The selected "monthDay time" text is
     * written into the row and into pickupTime. Then pickStoreId, pickTimeString and orderNo are
     * posted as JSON, and ChangePickupResultView reports either the point details or the server
     * message.
     */
    private fun doChangePickupTime(item: OrderDescItem, view: View, position: Int) {
        if (item.pickupPointId <= 0) {
            toastShort("请先选择提货点！")
            return
        }

        if (item.status == 2) {
            toastShort("订单已取消")
            return
        }

        PickupTimeSelector.show(this, item.pickupPointId)
            .onTimeSelectListener = object : PickupTimeSelector.OnTimeSelectListener {
                override fun onTimeSelect(monthDay: String, time: String, timeYMD: String) {
                    // Rechecked because the countdown may have cancelled the order while the time
                    // selector was open.
                    if (item.status == 2) {
                        toastShort("订单已取消")
                        return
                    }
                    item.pickupTime = "$monthDay $time"
                    pickupTime = item.pickupTime
                    // The time label is updated through the clicked view's parent instead of
                    // notifyItemChanged; if the parent has no such TextView, the safe call leaves
                    // the row text as it was until the next redraw.
                    val parent = view.parent as ViewGroup
                    parent.findViewById<TextView>(R.id.tv_pickup_point_time)?.text = item.pickupTime
                    //修改提货品时间
                    lifecycleScope.launch {
                        showLoadingDialog()
                        try {
                            val params = HashMap<String, Any>()
                            params["pickStoreId"] = item.pickupPointId
                            // pickupTime was assigned a non-null value from item.pickupTime just
                            // above, so the non-null assertion holds here.
                            params["pickTimeString"] = pickupTime!!
                            params["orderNo"] = orderNo
                            val listJson = GsonUtils.toJson(params)

                            val body =
                                RequestBodyHelper.getParamsBody(listJson)
                            val response = KtRetrofitHelper.apiServer.editPickupAddress(body)
                            if (response.isSuccess()) {
                                ChangePickupResultView.show(
                                    this@OrderDescAct,
                                    true,
                                    item.pickupStoreLogo,
                                    item.pickupPointName,
                                    item.pickupPointAddress
                                )
                            } else {
                                // On failure, the server message is shown in the address slot,
                                // with the logo and name left empty.
                                ChangePickupResultView.show(
                                    this@OrderDescAct,
                                    false,
                                    "",
                                    "",
                                    response.msg
                                )
                            }
                        } catch (e: Exception) {
                            if (e is CancellationException) throw e
                            doRequestError()
                            Log.i(TAG, "onTimeSelect: $e")
                        }
                        dismissLoadingDialog()
                    }
                }
            }
    }

    /**
     * A null or empty value is silently ignored, with no toast.
     */
    private fun copyNumber(cavCode: String?) {
        if (!TextUtils.isEmpty(cavCode)) {
            ClipboardUtils.copyText(cavCode)
            toastShort("已复制到粘贴板")
        }
    }

    /**
     * Offers a one-entry phone menu for the given number. An empty number gives a toast instead.
     * Tapping the entry requests the PHONE permission: if granted the number is dialled; if denied
     * it is copied and a notice is shown. The menu is dismissed right after request() is called,
     * without waiting for the permission result.
     */
    private fun checkCallManager(phoneNumber: String?, msg: String, isSelf: Boolean = false) {
        if (TextUtils.isEmpty(phoneNumber)) {
            toastShort("暂无店长联系方式")
            return
        }
        BottomMenuView.show(this, isSelf, "联系电话", arrayListOf(msg))
            .onItemClickListener = object : BottomMenuView.OnItemClickListener {
                override fun onItemClick(item: String, position: Int, dialog: BottomMenuView) {

                    PermissionUtils.permission(PermissionConstants.PHONE)
                        .callback(object : PermissionUtils.SimpleCallback {
                            override fun onGranted() {
                                //拨打电话
                                PhoneUtils.call(phoneNumber!!)
                            }

                            override fun onDenied() {
                                //复制电话号码
                                ClipboardUtils.copyText(phoneNumber)
                                ConfirmDialogView.show(
                                    this@OrderDescAct,
                                    "温馨提醒",
                                    "未授权，无法跳转至拔号页面，号码已复制到剪贴板！",
                                    false
                                )
                            }
                        }).request()
                    dialog.dismiss()
                }
            }

    }

    /**
     * Loads the detail and rebuilds the whole list with setNewInstance. A recharge order gives
     * four rows: base info, store, one goods row (itemType 3) and payment (itemType 4). Other
     * orders give base info, pickup, store, one goods row per order item, then payment. The
     * activity fields are set first so the button handlers see the new status.
     */
    override fun initData() {
        lifecycleScope.launch {
            try {
                if (orderArgsType == ORDER_TYPE_RPAYMENT) {
                    val response = KtRetrofitHelper.apiServer.rechargePaymentOrderDetail(orderId)
                    if (response.isSuccess()) {
                        val data = response.data
                        orderStatus = data.status
                        // A recharge order has no store logo, and storeName gets a fixed platform
                        // label, so the store-name part of showCavQrcodeDialog's check passes.
                        storeLogo = ""
                        storeName="无花果平台"
                        totalPayPrice = data.payPrice
                        orderType = data.orderType
                        val dataList = ArrayList<OrderDescItem>()
                        //基础信息
                        val baseInfo = OrderDescItem(
                            data.vipTopUpNo,
                            data.id,
                            data.status,
                            data.closeTime
                        )
                        dataList.add(baseInfo)
                        //门店信息
                        val storeInfo =
                            OrderDescItem(data.vipTopUpNo, data.id,data.status, "", storeName)
                        dataList.add(storeInfo)
                        //商品列表
                        val goodsItem = OrderDescItem(
                            3,
                            data.vipTopUpNo,
                            0,
                            data.status
                        )
                        goodsItem.goodsImageUrl = data.vipImage
                        goodsItem.goodsFlag = ""
                        // orderType 0 uses vipName for both title and spec; 1 and any other value
                        // get fixed texts, and the spec is empty for types other than 0 and 1.
                        goodsItem.goodsTitle =
                            if (data.orderType == 0) data.vipName else if (data.orderType == 1) "邀请码购买" else "开通推广大使"
                        goodsItem.goodsSpec =
                            if (data.orderType == 0) data.vipName else if (data.orderType == 1) "邀请码" else ""
                        goodsItem.goodsPrice = data.payPrice
                        goodsItem.goodsCount = data.buyNum
                        goodsItem.orderType = data.orderType
                        dataList.add(goodsItem)

                        //支付信息
                        val payInfoItem = OrderDescItem(
                            4,
                            data.vipTopUpNo,
                            0,
                            data.status
                        )
                        payInfoItem.payTotalAmount = data.payPrice
                        payInfoItem.needPayAmount = data.payPrice
                        payInfoItem.orderCreateTime = data.createTime
                        payInfoItem.orderPayTime = data.payTime
                        // Each known payWay code maps to a fixed label, and any code not listed,
                        // including 0, falls back to the balance label.
                        payInfoItem.orderPayType = if (data.payWay == 5) "兑换券" else if (data.payWay == 1) "支付宝" else if (data.payWay == 2) "微信" else if (data.payWay == -2) "礼包赠送" else "余额"
                        payInfoItem.orderCloseTime = data.closeTime
                        payInfoItem.orderCanceledTime = data.cancelTime
                        payInfoItem.storeLogo = ""
                        payInfoItem.storeName = storeName
                        payInfoItem.storeAddress = ""
                        //店长信息
                        payInfoItem.ownOperation = 1
                        payInfoItem.storeManagerTel="000-00000000"
                        dataList.add(payInfoItem)
                        orderDescAdapter.setNewInstance(dataList)

                        val stvSecond = findViewById<SuperTextView>(R.id.stv_btn_stroke_second)
                        val stvFirst = findViewById<SuperTextView>(R.id.stv_btn_stroke_first)
                        val stvFull = findViewById<SuperTextView>(R.id.stv_btn_solid_full)
                        // Only statuses 0, 1 and 2 set the buttons for recharge orders; any other
                        // status leaves them as the layout or a previous load left them.
                        when (data.status) {
                            1, 2 -> {
                                stvSecond.visibility = View.GONE
                                stvFirst.visibility = View.VISIBLE
                                stvFull.visibility = View.GONE
                                stvFirst.text = "删除订单"
                            }
                            0 -> {
                                stvSecond.visibility = View.GONE
                                stvFirst.visibility = View.VISIBLE
                                stvFirst.text = "取消订单"
                                stvFull.visibility = View.VISIBLE
                                stvFull.text = "继续付款"
                                stvFull.solid = Constants.SEL_COLOR_RED
                                // Only an unpaid order starts the countdown; startTimer returns at
                                // once when closeTime is empty.
                                startTimer(data.closeTime )
                            }
                        }
                        showContentStatus()
                    } else {
                        doRequestError(response.msg)
                    }
                } else {
                    val response = KtRetrofitHelper.apiServer.orderDetail(orderNo)
                    if (response.isSuccess()) {
                        val data = response.data
                        orderStatus = data.status
                        storeLogo = data.storeLogo
                        storeName = data.storeName
                        cavCode = data.pickCode
                        totalPayPrice = data.totalPayPrice
                        pickupStoreId = data.pickStoreId
                        pickupTime = data.pickTimeString
                        orderType = data.orderType

                        val dataList = ArrayList<OrderDescItem>()
                        //基础信息
                        val baseInfo = OrderDescItem(
                            data.orderNo,
                            data.storeId,
                            data.status,
                            data.closeTime
                        )
                        dataList.add(baseInfo)
                        //提货信息
                        val pickUpInfoItem = OrderDescItem(
                            data.orderNo, data.storeId,
                            data.status,
                            data.pickStoreId,
                            data.pickupStoreName,
                            data.pickupStoreLogo,
                            data.pickAddress,
                            data.pickupBusinessStarttime,
                            data.pickupBusinessEndtime,
                            data.pickStoreMobile,
                            data.pickTimeString
                        )
                        dataList.add(pickUpInfoItem)
                        //门店信息
                        val storeInfo =
                            OrderDescItem(data.orderNo, data.storeId,  data.status, data.storeLogo, data.storeName)
                        dataList.add(storeInfo)
                        // Turns true if any order item has exchangeNum greater than 0 and then
                        // stays true for the rest of the loop.
                        var isExchangeVoucher = false
                        //商品列表
                        for (orderAmountAllDTO in data.orderItems) {
                            val goodsItem = OrderDescItem(
                                3,
                                data.orderNo,
                                data.storeId,
                                data.status
                            )
                            // Only the first item's goodsId is kept, because the field is no
                            // longer 0 after that.
                            if (anyGoodsId == 0) {
                                anyGoodsId = orderAmountAllDTO.goodsId
                            }
                            goodsItem.goodsImageUrl = orderAmountAllDTO.goodsImage
                            goodsItem.goodsFlag = if (orderAmountAllDTO.isRecommendFlag) "推荐" else ""
                            goodsItem.boutiquesFlag = orderAmountAllDTO.boutiquesFlag
                            goodsItem.ownOperation = data.ownOperation
                            goodsItem.goodsTitle = orderAmountAllDTO.goodsTitle
                            goodsItem.goodsSpec = orderAmountAllDTO.spec1
                            goodsItem.goodsPrice = orderAmountAllDTO.payPrice
                            goodsItem.goodsCount = orderAmountAllDTO.buyNum
                            goodsItem.goodsSpecId = orderAmountAllDTO.specId
                            goodsItem.goodsId = orderAmountAllDTO.goodsId
                            goodsItem.goodsStatus = orderAmountAllDTO.status
                            if (!isExchangeVoucher) {
                                isExchangeVoucher = orderAmountAllDTO.exchangeNum > 0
                            }
                            dataList.add(goodsItem)
                        }
                        // Marks the last added row; when orderItems is empty, that is the store
                        // info row rather than a goods row.
                        dataList[dataList.size - 1].lastGoods = true

                        //支付信息
                        val payInfoItem = OrderDescItem(
                            4,
                            data.orderNo,
                            data.storeId,
                            data.status
                        )
                        payInfoItem.payTotalAmount = data.totalPrice
                        payInfoItem.needPayAmount = data.totalPayPrice
                        payInfoItem.orderPayCode = data.orderPayNo
                        payInfoItem.orderCreateTime = data.createTime
                        payInfoItem.orderPayTime = data.payTime
                        // payWay 5 is shown as pure voucher. Otherwise the voucher label is
                        // appended when any item used vouchers, so payWay 2 with one item whose
                        // exchangeNum is 1 shows the payWay 2 label followed by the voucher label.
                        if (data.payWay == 5) {
                            payInfoItem.orderPayType = "兑换券"
                        } else {
                            payInfoItem.orderPayType =
                                if (data.payWay == 1) "支付宝" else if (data.payWay == 2) "微信" else "余额"
                            if (isExchangeVoucher) {
                                payInfoItem.orderPayType = payInfoItem.orderPayType + "兑换券"
                            }
                        }
                        payInfoItem.orderFinishTime = data.endTime
                        payInfoItem.orderCloseTime = data.closeTime
                        payInfoItem.orderGetGoodsTime = data.receiveTime
                        payInfoItem.orderCanceledTime = data.cancelTime
                        payInfoItem.storeLogo = data.storeLogo
                        payInfoItem.storeName = data.storeName
                        payInfoItem.storeAddress = data.address
                        //店长信息
                        payInfoItem.storeManagerAvatar = data.managerLog
                        payInfoItem.storeManagerName = data.managerName
                        payInfoItem.storeManagerType = "店长"
                        payInfoItem.storeManagerTel = data.managerTel
                        payInfoItem.ownOperation = data.ownOperation
                        payInfoItem.cavStatus = data.pickStatus
                        payInfoItem.cavCode = data.pickCode
                        payInfoItem.cavTime = data.pickTimeString

                        dataList.add(payInfoItem)
                        orderDescAdapter.setNewInstance(dataList)

                        val stvSecond = findViewById<SuperTextView>(R.id.stv_btn_stroke_second)
                        val stvFirst = findViewById<SuperTextView>(R.id.stv_btn_stroke_first)
                        val stvFull = findViewById<SuperTextView>(R.id.stv_btn_solid_full)
                        // Sets the labels the click handlers rely on: status 0 shows cancel and
                        // continue payment, 1 shows cancel, 2 shows delete, 3 shows cancel and the
                        // pickup code, 4 shows add to cart and 5 hides all three buttons. Any
                        // other status leaves the buttons unchanged.
                        when (data.status) {
                            0 -> {
                                stvSecond.visibility = View.GONE
                                stvFirst.visibility = View.VISIBLE
                                stvFirst.text = "取消订单"
                                stvFull.visibility = View.VISIBLE
                                stvFull.text = "继续付款"
                                stvFull.solid = Constants.SEL_COLOR_RED
                                startTimer(data.closeTime)
                            }
                            // The full-width button is hidden here even though its text and colour
                            // are set, so only the two stroke buttons act in status 3.
                            3 -> {
                                stvSecond.visibility = View.VISIBLE
                                stvSecond.text = "取消订单"
                                stvFirst.visibility = View.VISIBLE
                                stvFirst.text = "核销码"
                                stvFull.visibility = View.GONE
                                stvFull.text = "去提货"
                                stvFull.solid = Constants.SEL_COLOR
                            }
                            2 -> {
                                stvSecond.visibility = View.GONE
                                stvFirst.visibility = View.VISIBLE
                                stvFirst.text = "删除订单"
                                stvFull.visibility =  View.GONE
                            }
                            1 -> {
                                stvSecond.visibility = View.GONE
                                stvFirst.visibility = View.VISIBLE
                                stvFirst.text = "取消订单"
                                stvFull.visibility = View.GONE
                            }
                            4 -> {
                                stvSecond.visibility = View.GONE
                                stvFirst.visibility = View.VISIBLE
                                stvFirst.text = "加入购物车"
                                stvFull.visibility = View.GONE
                                stvFull.text = "评价"
                                stvFull.solid = Constants.SEL_COLOR
                            }
                            5 -> {
                                stvSecond.visibility = View.GONE
                                stvFirst.visibility = View.GONE
                                stvFull.visibility = View.GONE
                            }
                        }
                        showContentStatus()
                    } else {
                        doRequestError(response.msg)
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that leaving the screen is not reported as a failed
                // request; every other failure is logged and shown through doRequestError.
                if (e is CancellationException) throw e
                e.printStackTrace()
                doRequestError()
            }
            // Also reached after a server-side error result, so a loading dialog opened by repay,
            // cancel or a pickup change is always closed.
            dismissLoadingDialog()
        }
    }

    /**
     * Counts down to closeTime once per second through Observable.interval, handed to
     * RxJavaHelper.autoDispose with this activity. A tick does nothing once breakInterval is set
     * or the order is no longer unpaid. When CommonUtils.getFormatTimeByNow returns "0", every row
     * is switched to status 2, the caller is given RESULT_CANCELED and the buttons switch to
     * delete only; otherwise the remaining time is written into the header row's tip text.
     */
    private fun startTimer(closeTime: String) {
        if (TextUtils.isEmpty(closeTime)) {
            return
        }
        RxJavaHelper.autoDispose(Observable.interval(1, TimeUnit.SECONDS),this,{
            if (breakInterval || orderStatus != 0) return@autoDispose

            val lastTimeStr = CommonUtils.getFormatTimeByNow(closeTime)
            if ("0" == lastTimeStr) {
                orderDescAdapter.data.forEach {
                    // Each row's status changes locally so that the pickup point and pickup time
                    // actions refuse this order from now on, without a new request to the server.
                    it.status = 2
                    orderDescAdapter.notifyItemChanged(orderDescAdapter.getItemPosition(it))
                    this@OrderDescAct.setResult(RESULT_CANCELED)
                }
                findViewById<SuperTextView>(R.id.stv_btn_stroke_second).visibility = View.GONE
                findViewById<SuperTextView>(R.id.stv_btn_stroke_first).visibility = View.VISIBLE
                findViewById<SuperTextView>(R.id.stv_btn_stroke_first).text = "删除订单"
                findViewById<SuperTextView>(R.id.stv_btn_solid_full).visibility = View.GONE
                // Status 2 makes the first button's handler delete the order for both recharge and
                // other orders, matching the label set just above.
                orderStatus = 2
                breakInterval = true
            } else {
                // Position 0 is the base info row; the cast is nullable so a row that is not
                // currently bound simply skips this tick's text update.
                val tvOrderStatusTips =
                    orderDescAdapter.getViewByPosition(0, R.id.tv_order_status_tips) as TextView?
                tvOrderStatusTips?.text = "剩余$lastTimeStr" + "自动关闭"
                Log.i(TAG, "startTimer: ${tvOrderStatusTips?.text}")
            }
        })

    }
}

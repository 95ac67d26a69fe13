/*
 * Shows one kind of the user's orders, goods orders or recharge orders, as a paged list filtered
 * by tabs, in which each server order becomes a header row, item rows and a footer row. Tapping a
 * tab, pulling to refresh or returning RESULT_OK from a detail screen sets pageIndex to 1 and
 * calls getDataByTab. getDataByTab records curTab when it starts and drops the response if the tab
 * has changed by the time it arrives. Load-more raises pageIndex first and lowers it again when
 * the page is empty or fails. Row buttons act by pageType and status: repay, cancel or refund,
 * delete, or show the verification code, and their results either change rows in place or reload
 * page 1. A one-second timer marks visible unpaid rows as closed once their closeTime runs out.
 */
package com.solvator.fig.ui.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.core.BasePopupView
import com.solvator.fig.R
import com.solvator.fig.adapter.OrderListAdapter
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseLazyFragment
import com.solvator.fig.base.view.ConfirmDialogView
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.Constants
import com.solvator.fig.common.RxJavaHelper
import com.solvator.fig.common.SimpleListConfirm
import com.solvator.fig.entity.OrderItemEntity
import com.solvator.fig.ui.activity.MyOrderAct
import com.solvator.fig.ui.activity.OrderDescAct
import com.solvator.fig.ui.activity.OrderRepayAct
import com.solvator.fig.ui.activity.PayResultAct
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.CancelOrderSelector
import com.solvator.fig.xpoup.CavCodeView
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_goods_order_list.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class OrderListPageFrag : BaseLazyFragment<BaseActivity>() {
    /**
     * changeTab compares against this so that tapping the tab already shown does not reload.
     * getDataByTab and isOtherTab read it to choose the server filter and to drop stale responses.
     * It starts at 0, and initData leaves it there when no starting tab was given.
     */
    private var curTab: Int = 0// 0-3 商品订单标签，4-7 充值订单标签
    /**
     * Starting tab given through setTab. A value of 0 makes initData load directly without calling
     * changeTab.
     */
    private var initTab = 0
    fun setTab(tab: Int) {
        initTab = tab
    }

    /**
     * Selects goods orders (0) or recharge orders (1), matching the companion constants. It must
     * be set before orderListAdapter is first read, because the lazy adapter takes its value only
     * once, when it is created.
     */
    internal var pageType = 0
    internal val orderListAdapter: OrderListAdapter by lazy { OrderListAdapter(pageType) }
    /**
     * Holder for the adapter's loading, empty and error states. It is created on first use from
     * attachActivity and the adapter, and getDataByTab passes it to every AdapterHelper state
     * change.
     */
    private val orderListEVH by lazy { AdapterHelper.setAdapterEmptyView(attachActivity, orderListAdapter) }
    /**
     * Kept as a field because the one-second timer reads the visible positions from the same
     * manager the RecyclerView uses.
     */
    private val layoutManager by lazy { LinearLayoutManager(attachActivity) }
    /**
     * Once a second, while autoDispose ties the subscription to this fragment, passes each visible
     * row to checkItem.
     */
    private fun openTimerInterval() {
        RxJavaHelper.autoDispose(
            Observable.interval(1L, TimeUnit.SECONDS),
            this
        ) {
            // findFirstVisibleItemPosition returns -1 when nothing is laid out, so the start is
            // clamped to 0, and the end is clamped to the last data index. If rows 3 to 7 are
            // visible but only 5 items exist, rows 3 and 4 are checked. With an empty list the end
            // is -1, so the loop never runs.
            var startItemP = maxOf(layoutManager.findFirstVisibleItemPosition(), 0)
            val endItemP = minOf(layoutManager.findLastVisibleItemPosition(), orderListAdapter.data.size - 1)
            // The single-row branch does the same thing the loop would do for one row.
            if (startItemP == endItemP) {
                checkItem(orderListAdapter.getItem(startItemP))
            } else {
                while (startItemP <= endItemP) {
                    checkItem(orderListAdapter.getItem(startItemP++))
                }
            }

        }
    }

    /**
     * Only rows with status 0 and a non-empty closeTime are checked. When the remaining time
     * formats as "0", the row is set to status 2 and redrawn.
     */
    private fun checkItem(item: OrderItemEntity) {
        if (item.status == 0) {
            // getDataByTab sets closeTime only on header rows, so this check acts on header rows.
            if (!TextUtils.isEmpty(item.closeTime)) {
                Log.i(TAG, "checkItem: 检查超时")
                if (CommonUtils.getFormatTimeByNow(item.closeTime) == "0") {
                    item.status = 2
                    item.resetStatusStr()
                    // The row is found again by object rather than by the loop index, then redrawn
                    // so that its new status string shows.
                    orderListAdapter.notifyItemChanged(orderListAdapter.getItemPosition(item))
                }
            }
        }
    }

    /**
     * Each tab tap passes the tapped label and the tab index for the current pageType. Recharge
     * orders reuse the same four labels with other indices.
     */
    override fun initView() {
        tv_page_type_all.setOnClickListener {
            changeTab(it, if (pageType == 0) MyOrderAct.INDEX_GOODS_ALL else MyOrderAct.INDEX_RECHARGE_PAYMENT_ALL)
        }
        tv_page_type_first.setOnClickListener {
            changeTab(it, if (pageType == 0) MyOrderAct.INDEX_GOODS_WAIT_PAY else MyOrderAct.INDEX_RECHARGE_PAYMENT_WAIT_PAY)
        }
        tv_page_type_second.setOnClickListener {
            changeTab(it, if (pageType == 0) MyOrderAct.INDEX_GOODS_WAIT_GET else MyOrderAct.INDEX_RECHARGE_PAYMENT_CANCEL)
        }
        tv_page_type_third.setOnClickListener {
            changeTab(it, if (pageType == 0) MyOrderAct.INDEX_GOODS_WAIT_COMMENT else MyOrderAct.INDEX_RECHARGE_PAYMENT_FINISH)

        }
        // For recharge orders the second and third labels are renamed, because those tabs filter
        // cancelled and completed orders instead of awaiting pickup and awaiting review.
        tv_page_type_second.text = if (pageType == 0) "待提货" else "已取消"
        tv_page_type_third.text = if (pageType == 0) "待评价" else "已成交"
        rv_order_list.layoutManager = layoutManager
        rv_order_list.adapter = orderListAdapter
        // Only these three child views report clicks to the listener below.
        orderListAdapter.addChildClickViewIds(
            R.id.stv_order_view_desc,
            R.id.stv_order_do_cancel,
            R.id.stv_order_do_pay
        )
        // The same button id means different actions depending on pageType and on the status of
        // the tapped row.
        orderListAdapter.setOnItemChildClickListener { _, view, position ->
            val item = orderListAdapter.getItem(position)

            when (view.id) {
                R.id.stv_order_do_pay -> {
                    // An unpaid recharge order cannot be resumed here. The user is only told to
                    // order again.
                    if (pageType == 1) {
                        if (item.status == 0) toastShort("请重新下单！")
                    } else {
                        // For goods orders, status 0 resumes payment and status 3 opens the order
                        // detail by orderNo.
                        if (item.status == 0) {
                            continuePay(item, position)
                        } else if (item.status == 3) {
                            val orderNo = item.orderNo
                            toOrderDesc(orderNo)
                        }
                    }
                }
                R.id.stv_order_do_cancel -> {
                    // For recharge orders, status 0 cancels, and statuses 1 and 2 offer deletion.
                    if (pageType == 1) {
                        if (item.status == 0) {
                            doCancel(item, view, position)
                        } else if (item.status == 1) {
                            //删除
                            showDeleteTipsDialog(item, view, position)
                        } else if (item.status == 2) {
                            //删除
                            showDeleteTipsDialog(item, view, position)
                        }
                    } else {
                        // Goods statuses 0 and 1 go to doCancel, which cancels an unpaid order and
                        // refunds a paid one. Statuses 2, 4 and 5 offer deletion, and status 3
                        // shows the verification code.
                        if (item.status == 0 || item.status == 1) {
                            doCancel(item, view, position)
                        } else if (item.status == 2 || item.status == 4 || item.status == 5) {
                            showDeleteTipsDialog(item, view, position)
                        } else if (item.status == 3) {
                            // Both strings are checked for emptiness first, so the non-null
                            // assertions below hold.
                            if (!TextUtils.isEmpty(item.cavCode) && !TextUtils.isEmpty(item.storeName)) {
                                CavCodeView.show(
                                    attachActivity,
                                    item.storeLogo,
                                    item.storeName!!,
                                    item.cavCode!!
                                )
                            } else {
                                toastShort("核销码获取失败")
                            }
                        }
                    }
                }
                // For status 3 this button also calls doCancel. On goods orders that takes the
                // refund path, since the status is not 0.
                R.id.stv_order_view_desc -> {
                    if (item.status == 3) {
                        doCancel(item, view, position)
                    }
                }
            }
        }
        // Recharge orders open the detail by id and reload page 1 when it returns RESULT_OK. Goods
        // orders open it by orderNo, and the tap is ignored when orderNo is empty.
        orderListAdapter.setOnItemClickListener { _, _, position ->
            val item = orderListAdapter.getItem(position)
            if (pageType == 1) {
                val intent = Intent(attachActivity, OrderDescAct::class.java)
                intent.putExtra("ARGS_INT_ORDER_TYPE", OrderDescAct.ORDER_TYPE_RPAYMENT)
                intent.putExtra("ARGS_INT_ORDER_ID", item.id)
                startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == Activity.RESULT_OK) {
                            pageIndex = 1
                            getDataByTab()
                        }
                    }
                })
            } else {
                if (!TextUtils.isEmpty(item.orderNo)) {
                    val orderNo = item.orderNo
                    toOrderDesc(orderNo)
                }
            }
        }
        // Pull-to-refresh restarts from page 1, so the response replaces the list.
        smart_refresh_layout.setOnRefreshListener { refreshLayout ->
            pageIndex = 1
            getDataByTab()
        }
        // Load-more advances the page before fetching. getDataByTab lowers pageIndex again if that
        // page is empty or fails.
        smart_refresh_layout.setOnLoadMoreListener { refreshLayout ->
            pageIndex++
            getDataByTab()
        }
        // Started in initView. Each tick reads whatever rows the adapter holds at that moment, so
        // reloading the list does not require restarting the timer.
        openTimerInterval()

    }

    /**
     * Opens the repay screen with the price, order number and goodsId of the tapped row.
     * getDataByTab sets totalPayPrice only on footer rows.
     */
    private fun continuePay(item: OrderItemEntity, position: Int) {
        val intent = Intent(attachActivity, OrderRepayAct::class.java)
        intent.putExtra("ARGS_STR_PAY_PRICE", item.totalPayPrice)
        intent.putExtra("ARGS_STR_ORDER_NO", item.orderNo)
        intent.putExtra("ARGS_INT_GOODS_ID", item.goodsId)
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == Activity.RESULT_OK) {
                    // On success the tapped row becomes status 1. The loop then walks upward to
                    // the nearest header row (itemType 0), updates it only if it has the same
                    // orderNo, and stops at the first header either way. With rows header 0, item
                    // 1, item 2, footer 3 and position 3, it skips rows 2 and 1 and updates row 0.
                    item.status = 1
                    orderListAdapter.notifyItemChanged(position)
                    for (i in position - 1 downTo 0) {
                        if (orderListAdapter.getItem(i).itemType == 0) {
                            if (orderListAdapter.getItem(i).orderNo == item.orderNo) {
                                orderListAdapter.getItem(i).status = 1
                                orderListAdapter.getItem(i).resetStatusStr()
                                orderListAdapter.notifyItemChanged(i)
                            }
                            break
                        }
                    }
                } else if (resultCode == 0) {
                    smart_refresh_layout.autoRefresh()
                }
            }
        })
    }

    /**
     * Any RESULT_OK from the detail screen reloads page 1 of the current tab.
     */
    private fun toOrderDesc(orderNo: String) {

        val intent = Intent(attachActivity, OrderDescAct::class.java)
        intent.putExtra("ARGS_STR_ORDER_NO", orderNo)
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == Activity.RESULT_OK) {
                    pageIndex = 1
                    getDataByTab()
                }
            }
        })
    }

    /**
     * Shows the cancel-reason popup. The request runs only after the user confirms a reason,
     * inside lifecycleScope, so it stops with the fragment.
     */
    private fun doCancel(item: OrderItemEntity, view: View, position: Int) {
        CancelOrderSelector.show(attachActivity)
            .onConfirmListener = object : CancelOrderSelector.OnConfirmListener {
                override fun onConfirm(cancelCause: String, dialog: BasePopupView) {
                    lifecycleScope.launch {
                        try {
                            // The endpoint depends on pageType and, for goods orders, on whether
                            // the order is still unpaid. Recharge orders are cancelled by id, and
                            // goods orders are cancelled or refunded by orderNo.
                            val data = if (pageType == 1) {//会员订单
                                KtRetrofitHelper.apiServer.cancelRPaymentOrder(cancelCause, item.id)
                            } else {//普通订单
                                if (item.status == 0) {//订单此时未支付 直接取消订单
                                    KtRetrofitHelper.apiServer.orderCancel(
                                        cancelCause,
                                        item.orderNo
                                    )
                                } else {//订单此时已支付 退款处理
                                    KtRetrofitHelper.apiServer.orderRefund(
                                        cancelCause,
                                        item.orderNo
                                    )
                                }
                            }
                            // On success the row and its header move to status 2, using the same
                            // upward walk as continuePay. The result screen then opens with result
                            // type 2 and the row's goodsId. The popup closes only on success, so
                            // after a failure it stays open for another try.
                            if (data.isSuccess) {
                                item.status = 2
                                orderListAdapter.notifyItemChanged(position)
                                for (i in position - 1 downTo 0) {
                                    if (orderListAdapter.getItem(i).itemType == 0) {
                                        if (orderListAdapter.getItem(i).orderNo == item.orderNo) {
                                            orderListAdapter.getItem(i).status = 2
                                            orderListAdapter.getItem(i).resetStatusStr()
                                            orderListAdapter.notifyItemChanged(i)
                                        }
                                        break
                                    }
                                }
                                val intent = Intent(attachActivity, PayResultAct::class.java)
                                intent.putExtra("ARGS_INT_PAY_RESULT_TYPE", 2)
                                intent.putExtra("ARGS_INT_GOODS_ID", item.goodsId)
                                startActivity(intent)
                                dialog.dismiss()
                            } else {
                                doRequestError(data.msg)
                            }
                        } catch (e: Exception) {
                            // Coroutine cancellation is rethrown, so when the fragment is
                            // destroyed the job ends without showing a request error.
                            if (e is CancellationException) throw e
                            doRequestError()
                        }
                    }
                }
            }
    }

    /**
     * Asks for confirmation, deletes the order on the server, then removes every row of that order
     * from the list.
     */
    private fun showDeleteTipsDialog(item: OrderItemEntity, view: View, position: Int) {
        ConfirmDialogView.show(
            attachActivity, "确认删除订单？",
            "删除之后您将看不到此订单信息"
        )
            .setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener {
                override fun onBtnClick(isConfirm: Boolean, dialog: ConfirmDialogView) {
                    if (isConfirm) {
                        lifecycleScope.launch {
                            showLoadingDialog()
                            try {
                                val data = if (pageType == 1) {
                                    KtRetrofitHelper.apiServer.delRPaymentOrder(item.id)
                                } else {
                                    KtRetrofitHelper.apiServer.orderDel(item.orderNo)
                                }
                                // On success the tapped row is removed first. Then the rows above
                                // it are removed one by one, up to and including the nearest
                                // header. Removing from the bottom up keeps the lower indices
                                // valid: with header 0, item 1, footer 2 and position 2, it
                                // removes row 2, then row 1, then header 0, and stops.
                                if (data.isSuccess) {
                                    dialog.dismiss()
                                    orderListAdapter.remove(item)
                                    for (i in position - 1 downTo 0) {
                                        val itemChild = orderListAdapter.getItem(i)
                                        if (itemChild.itemType == 0) {
                                            orderListAdapter.remove(itemChild)
                                            break
                                        } else {
                                            orderListAdapter.remove(itemChild)
                                        }
                                    }
                                } else {
                                    doRequestError(data.msg)
                                }
                            } catch (e: Exception) {
                                if (e is CancellationException) throw e
                                doRequestError()
                            }
                            // Reached after success, after a server failure and after a caught
                            // error, but not after a rethrown cancellation.
                            dismissLoadingDialog()

                        }
                    } else {
                        // Declining only closes the dialog.
                        dialog.dismiss()
                    }
                }
            })
    }

    /**
     * Ignores a tap on the current tab. Otherwise it highlights the matching label, moves the
     * indicator under it and reloads page 1.
     */
    private fun changeTab(view: View, tab: Int) {
        if (curTab == tab) return
        // Each label stands for one goods index and one recharge index, so one check covers both
        // page types.
        tv_page_type_all.setTextColor(
            if (tab != MyOrderAct.INDEX_GOODS_ALL && tab != MyOrderAct.INDEX_RECHARGE_PAYMENT_ALL) Constants.NORMAL_COLOR_HINT
            else Constants.SEL_COLOR
        )
        tv_page_type_first.setTextColor(
            if (tab != MyOrderAct.INDEX_GOODS_WAIT_PAY && tab != MyOrderAct.INDEX_RECHARGE_PAYMENT_WAIT_PAY) Constants.NORMAL_COLOR_HINT
            else Constants.SEL_COLOR
        )
        tv_page_type_second.setTextColor(
            if (tab != MyOrderAct.INDEX_GOODS_WAIT_GET && tab != MyOrderAct.INDEX_RECHARGE_PAYMENT_CANCEL) Constants.NORMAL_COLOR_HINT
            else Constants.SEL_COLOR
        )
        tv_page_type_third.setTextColor(
            if (tab != MyOrderAct.INDEX_GOODS_WAIT_COMMENT && tab != MyOrderAct.INDEX_RECHARGE_PAYMENT_FINISH) Constants.NORMAL_COLOR_HINT
            else Constants.SEL_COLOR
        )
        // curTab is updated before the request, so isOtherTab discards any response still pending
        // for the old tab.
        curTab = tab
        val constraint =
            ConstraintSet()//复制 cl_container 的现有约束后再修改
        constraint.clone(cl_container)
        constraint.connect(
            view_indicator.id,
            ConstraintSet.LEFT,
            view.id,
            ConstraintSet.LEFT
        )//view_indicator 的左边对齐 view 的左边
        constraint.connect(
            view_indicator.id,
            ConstraintSet.RIGHT,
            view.id,
            ConstraintSet.RIGHT
        )//view_indicator 的右边对齐 view 的右边
        constraint.applyTo(cl_container)//将修改后的约束应用到 cl_container
        pageIndex = 1
        getDataByTab()
    }

    /**
     * Page counter starting at 1, shared by refresh, load-more and the result callbacks.
     * getDataByTab uses it to decide whether to replace the list or append to it.
     */
    internal var pageIndex = 1

    /** True when the user has chosen another tab since this request; its load-more still closes. */
    private fun isOtherTab(tab: Int): Boolean {
        if (tab == curTab) return false
        smart_refresh_layout.finishLoadMore(false)
        return true
    }

    /**
     * Requests page pageIndex for curTab and turns each order into header, item and footer rows. A
     * response is dropped if the tab changed in the meantime. An empty later page or a failure
     * lowers pageIndex again, so the next load-more asks for the same page.
     */
    internal fun getDataByTab() {
        // A first-page load hides the empty-order view, shows the loading state and clears any
        // no-more-data flag left by the previous list.
        if (pageIndex == 1) {
            stv_empty_order.visibility = View.GONE
            AdapterHelper.showLoadingAdapter(orderListAdapter, orderListEVH)
            smart_refresh_layout.resetNoMoreData()
        }
        // The tab at request time, compared with curTab again when the response arrives.
        val tab = curTab

        if (pageType == 1) {//会员的订单
            // Maps the recharge tab to its server filter: awaiting payment 0, completed 1,
            // cancelled 2. The all tab sends null.
            val type: Int? = when (curTab) {
                MyOrderAct.INDEX_RECHARGE_PAYMENT_WAIT_PAY -> 0
                MyOrderAct.INDEX_RECHARGE_PAYMENT_CANCEL -> 2
                MyOrderAct.INDEX_RECHARGE_PAYMENT_FINISH -> 1
                else -> null
            }
            lifecycleScope.launch {
                try {
                    val data = KtRetrofitHelper.apiServer.myPayOrderList(pageIndex, type)
                    if (isOtherTab(tab)) return@launch
                    if (data.isSuccess) {
                        val dataList = data.data
                        // On page 1 an empty result shows the empty state. On a later page, say
                        // page 3, pageIndex goes back to 2 and the footer shows no more data.
                        if (dataList == null || dataList.isEmpty()) {
                            if (pageIndex == 1) {
                                stv_empty_order.visibility = View.VISIBLE
                                AdapterHelper.showEmptyAdapter(
                                    orderListAdapter,
                                    orderListEVH,
                                    "",
                                    R.drawable.ic_uncheck_full,
                                    true
                                )
                                smart_refresh_layout.finishRefresh()
                            } else {
                                pageIndex--
                                smart_refresh_layout.finishLoadMoreWithNoMoreData()
                            }
                        } else {
                            // Each recharge order yields exactly three rows (header, one item row,
                            // footer), and all three carry the order id and vipTopUpNo.
                            val datas = arrayListOf<OrderItemEntity>()
                            dataList.forEach { orderListRsp ->
                                run {
                                    val item0 = OrderItemEntity(
                                        0,
                                        3,
                                        orderListRsp.vipTopUpNo,
                                        orderListRsp.orderType
                                    )
                                    item0.id = orderListRsp.id
                                    item0.entityType = 2//会员类型
                                    item0.storeLogo = ""
                                    // The header of a recharge order gets an empty logo and a
                                    // fixed store name.
                                    item0.storeName = "示例商城"
                                    item0.status = orderListRsp.status
                                    item0.closeTime = orderListRsp.closeTime
                                    datas.add(item0)
                                    val item1 = OrderItemEntity(
                                        1,
                                        3,
                                        orderListRsp.vipTopUpNo,
                                        orderListRsp.orderType
                                    )
                                    item1.id = orderListRsp.id
                                    item1.entityType = 2//会员类型
                                    item1.goodsImg = ""
                                    // orderType 0 shows the VIP name. Type 1 and any other value
                                    // use fixed labels.
                                    item1.goodsTitle = if (orderListRsp.orderType == 0) orderListRsp.vipName else if (orderListRsp.orderType == 1) "邀请码购买" else "开通推广大使"
                                    item1.goodsSpec =
                                        if (orderListRsp.orderType == 0) orderListRsp.vipName else if (orderListRsp.orderType == 1) "邀请码" else ""
                                    item1.goodsPrice = orderListRsp.payPrice
                                    item1.goodsCount = orderListRsp.buyNum
                                    item1.goodsId = orderListRsp.id
                                    datas.add(item1)
                                    val item2 = OrderItemEntity(
                                        2,
                                        3,
                                        orderListRsp.vipTopUpNo,
                                        orderListRsp.orderType
                                    )
                                    item2.id = orderListRsp.id
                                    item2.entityType = 2//会员类型
                                    item2.status = orderListRsp.status
                                    item2.totalPayPrice = orderListRsp.payPrice
                                    // On recharge rows, goodsId holds the order id, and
                                    // continuePay and doCancel pass it on.
                                    item2.goodsId = orderListRsp.id
                                    item2.bottomPaymentPrice = orderListRsp.payPrice
                                    datas.add(item2)
                                }

                            }
                            // Page 1 replaces the list, and later pages append to it.
                            if (pageIndex == 1) {
                                orderListAdapter.setNewInstance(datas)
                                smart_refresh_layout.finishRefresh()
                            } else {
                                orderListAdapter.addData(datas)
                                smart_refresh_layout.finishLoadMore()
                            }
                        }

                    } else {
                        doRequestError(data.msg)
                        // A failed later page lowers pageIndex and fails the load-more. A failed
                        // first page shows the error state.
                        if (pageIndex > 1) {
                            pageIndex--
                            smart_refresh_layout.finishLoadMore(false)
                        } else {
                            AdapterHelper.showErrorAdapter(orderListAdapter, orderListEVH, data.msg)
                            smart_refresh_layout.finishRefresh()
                        }
                    }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    if (isOtherTab(tab)) return@launch
                    // The value returned by autoException becomes the new pageIndex.
                    pageIndex = SimpleListConfirm.autoException(
                        e, pageIndex, orderListAdapter, orderListEVH,
                        smart_refresh_layout
                    )
                    doRequestError()
                }
            }
        } else {
            // Maps the goods tab to its status filter: awaiting payment 0, awaiting pickup 3,
            // awaiting review 4. The all tab sends null.
            val status: Int? = when (curTab) {
                MyOrderAct.INDEX_GOODS_WAIT_PAY -> 0
                MyOrderAct.INDEX_GOODS_WAIT_GET -> 3
                MyOrderAct.INDEX_GOODS_WAIT_COMMENT -> 4
                else -> null
            }
            lifecycleScope.launch {
                try {
                    val data = KtRetrofitHelper.apiServer.myOrderList(pageIndex, status)
                    if (isOtherTab(tab)) return@launch
                    if (data.isSuccess) {
                        val dataList = data.data
                        if (dataList == null || dataList.isEmpty()) {
                            if (pageIndex == 1) {
                                stv_empty_order.visibility = View.VISIBLE
                                AdapterHelper.showEmptyAdapter(
                                    orderListAdapter,
                                    orderListEVH,
                                    "",
                                    R.drawable.ic_uncheck_full,
                                    true
                                )
                                smart_refresh_layout.finishRefresh()
                            } else {
                                pageIndex--
                                smart_refresh_layout.finishLoadMoreWithNoMoreData()
                            }
                        } else {
                            val datas = arrayListOf<OrderItemEntity>()
                            dataList.forEach { orderListRsp ->
                                run {
                                    // A goods order yields a header row, one item row for each
                                    // entry in orderItems and a footer row, all carrying
                                    // deliveryType and orderNo.
                                    val item0 = OrderItemEntity(
                                        0,
                                        orderListRsp.deliveryType,
                                        orderListRsp.orderNo,
                                        orderListRsp.orderType
                                    )
                                    item0.storeLogo = orderListRsp.storeLogo
                                    item0.storeName = orderListRsp.storeName
                                    item0.status = orderListRsp.status
                                    item0.closeTime = orderListRsp.closeTime
                                    datas.add(item0)
                                    // The footer carries the first non-zero goodsId of the order.
                                    // continuePay and PayResultAct read it from the footer row. It
                                    // stays 0 if the order has no items or every goodsId is 0.
                                    var goodsId = 0
                                    for (goods in orderListRsp.orderItems) {
                                        val item1 = OrderItemEntity(
                                            1,
                                            orderListRsp.deliveryType,
                                            orderListRsp.orderNo,
                                            orderListRsp.orderType
                                        )
                                        item1.goodsImg = goods.goodsImage
                                        item1.goodsTitle = goods.goodsTitle
                                        item1.goodsSpec = goods.spec1
                                        item1.goodsPrice = goods.payPrice
                                        item1.goodsCount = goods.buyNum
                                        item1.goodsId = goods.goodsId
                                        if (goodsId == 0) goodsId = goods.goodsId
                                        datas.add(item1)
                                    }
                                    val item2 = OrderItemEntity(
                                        2,
                                        orderListRsp.deliveryType,
                                        orderListRsp.orderNo,
                                        orderListRsp.orderType
                                    )
                                    item2.status = orderListRsp.status
                                    // The footer copies pickCode into cavCode, and also gets
                                    // storeLogo and storeName. The status-3 branch in initView
                                    // reads these three fields from the row that was tapped.
                                    item2.pickCode = orderListRsp.pickCode
                                    item2.pickStatus = orderListRsp.pickStatus
                                    item2.totalPayPrice = orderListRsp.totalPayPrice
                                    item2.goodsId = goodsId
                                    item2.bottomPaymentPrice = orderListRsp.totalPayPrice
                                    item2.cavCode = orderListRsp.pickCode
                                    item2.storeLogo = orderListRsp.storeLogo
                                    item2.storeName = orderListRsp.storeName
                                    datas.add(item2)
                                }

                            }
                            if (pageIndex == 1) {
                                orderListAdapter.setNewInstance(datas)
                                smart_refresh_layout.finishRefresh()
                            } else {
                                orderListAdapter.addData(datas)
                                smart_refresh_layout.finishLoadMore()
                            }
                        }

                    } else {
                        doRequestError(data.msg)
                        if (pageIndex > 1) {
                            pageIndex--
                            smart_refresh_layout.finishLoadMore(false)
                        } else {
                            AdapterHelper.showErrorAdapter(orderListAdapter, orderListEVH, data.msg)
                            smart_refresh_layout.finishRefresh()
                        }
                    }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    if (isOtherTab(tab)) return@launch
                    pageIndex = SimpleListConfirm.autoException(
                        e, pageIndex, orderListAdapter, orderListEVH,
                        smart_refresh_layout
                    )
                    doRequestError()
                }
            }
        }
    }

    /**
     * With a starting tab, changeTab highlights its label and loads it. Without one, the data is
     * loaded directly, because changeTab would return early while curTab still equals 0.
     */
    override fun initData() {
        if (initTab != 0) {
            // Only the goods awaiting-payment and awaiting-pickup indices have a label of their
            // own here. Every other non-zero tab uses the third label.
            val view: TextView = when (initTab) {
                MyOrderAct.INDEX_GOODS_WAIT_PAY -> tv_page_type_first
                MyOrderAct.INDEX_GOODS_WAIT_GET -> tv_page_type_second
                else -> tv_page_type_third
            }

            changeTab(view, initTab)
        } else {
            getDataByTab()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_goods_order_list

    companion object {
        const val ARGS_TYPE_GOODS_ORDER: Int = 0//商品订单
        const val ARGS_TYPE_RECHARGE_PAYMENT_ORDER: Int = 1//充值服务订单
        /**
         * Sets pageType right after construction, before the lazy adapter can be created.
         */
        fun getInstance(type: Int): OrderListPageFrag {
            val orderListPageFrag = OrderListPageFrag()
            orderListPageFrag.pageType = type
            return orderListPageFrag
        }

    }
}

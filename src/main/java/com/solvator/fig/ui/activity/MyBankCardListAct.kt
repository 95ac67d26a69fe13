/*
 * Shows the user's bank cards as a paged pull-to-refresh list and lets them add a card or unbind
 * selected ones. initData shows a loading status and fetches page 1. getBankCardList then fills or
 * extends the adapter according to pageIndex, or routes empty and failed results to showStatus.
 * The isRemoveMode flag is shared by the adapter, which reads it on every bind to shift the card
 * and show a checkbox, and by changeMode and doOperate, which flip it and decide whether the
 * bottom button unbinds or adds. Unbinding asks for a six-character pay password, deletes each
 * selected card in turn, then refreshes the list.
 */
package com.solvator.fig.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.solvator.fig.R
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.entity.rsp.BankCardListRsp
import com.solvator.fig.utils.GlideUtils
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.PayPwdInputView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import java.util.ArrayList

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class MyBankCardListAct(@LayoutRes private val layoutId: Int = R.layout.activity_my_bank_card_list) : BaseActivity() {

    /**
     * Page number for the next list request, counted from 1. Refresh and a successful add reset it
     * to 1, and load-more increments it before the call. A failed later page steps it back, so a
     * retry asks for the same page again.
     */
    private var pageIndex = 1
    /**
     * Status codes passed to showStatus, which uses them to pick the icon, its size, the text and
     * whether the add button shows.
     */
    private var STATUS_LOADING = 0
    private val STATUS_EMPTY = 1
    private val STATUS_ERROR = 2

    /**
     * convert rebinds a whole row from its item and from isRemoveMode, so a mode change only
     * appears once rows are rebound, as changeMode does with notifyDataSetChanged.
     */
    private val bankcardAdapter by lazy {
        object : BaseQuickAdapter<BankCardListRsp, BaseViewHolder>(R.layout.item_bank_card) {
            override fun convert(holder: BaseViewHolder, item: BankCardListRsp) = with(holder) {
                val cardName = item.bankCardName
                setText(R.id.tv_card_name, cardName)
                //卡类型:dc:储蓄卡; 其他:信用卡
                val bankType = item.bankType
                // A bankType of "dc" in any letter case is shown as a savings card. Every other
                // value, including an empty one, is shown as a credit card.
                setText(R.id.tv_card_type, if (bankType.lowercase() == "dc") "储蓄卡" else "信用卡")
                // Only the last four characters are shown, so "6222001234" gives "1234". An empty
                // number or one shorter than four characters shows the "----" placeholder instead.
                val cardNo = if (!TextUtils.isEmpty(item.bankCardNo) && item.bankCardNo.length >= 4) {
                    item.bankCardNo.substring(item.bankCardNo.length - 4)
                } else {
                    "----"
                }
                setText(R.id.tv_card_number_last, cardNo)
                // The background depends on whether the card name contains one of two bank names.
                // Any other name gets the default background.
                setImageResource(R.id.iv_card_bg, when {
                    cardName.contains("农业银行") -> R.drawable.ny_bank_bg
                    cardName.contains("建设银行") -> R.drawable.js_bank_bg
                    else -> R.drawable.zg_bank_bg
                })
                GlideUtils.simpleLoadImage(getView<ImageView>(R.id.iv_card_ic), item.bankLogo)
                val card_info = getView<View>(R.id.cl_card_info)
                val card_select = getView<ImageView>(R.id.iv_item_cb)
                // In remove mode the info block is scrolled by minus 45dp, which moves its content
                // right to make room for the checkbox, and the checkbox shows item.select. The
                // else branch resets the scroll and hides the checkbox, which is needed because
                // recycled row views keep the state of their last bind.
                if (isRemoveMode) {
                    card_info.scrollX = -ConvertUtils.dp2px(45f)
                    card_select.visibility = View.VISIBLE
                    card_select.setImageResource(if (item.select) R.drawable.ic_checked else R.drawable.ic_uncheck)
                } else {
                    card_info.scrollX = 0
                    card_select.visibility = View.GONE
                }
            }
        }
    }

    override fun getLayoutId(): Int = layoutId

    /**
     * Unbind (edit) mode flag. The adapter reads it on every bind, and doOperate reads it to
     * choose between unbinding and adding.
     */
    var isRemoveMode = false

    override fun initView() {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<Toolbar>(R.id.toolbar))
        findViewById<TextView>(R.id.tv_toolbar_title).text = "银行卡"
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        //添加
        findViewById<SuperTextView>(R.id.stv_add_bank_card).setOnClickListener { toAddBankCard() }
        //进入编辑模式
        findViewById<ImageView>(R.id.iv_toolbar_menu).setOnClickListener { changeMode() }
        //退出编辑模式
        findViewById<TextView>(R.id.tv_right_menu_cancel).setOnClickListener { changeMode() }
        //全选
        findViewById<TextView>(R.id.tv_left_menu_all).setOnClickListener {
            // Only items that are not yet selected are changed, and each one is refreshed by its
            // own position, so rows that are already checked are not rebound.
            bankcardAdapter.data.forEach {
                if (!it.select) {
                    it.select = true
                    bankcardAdapter.notifyItemChanged(bankcardAdapter.getItemPosition(it))
                }
            }
        }
        //编辑模式下解绑，否则添加
        findViewById<SuperTextView>(R.id.stv_btn_operate).setOnClickListener { doOperate() }

        // Refresh restarts from page 1, which replaces the list. Load-more asks for the next page,
        // which getBankCardList appends.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 1
                getBankCardList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex++
                getBankCardList()
            }
        })

        findViewById<RecyclerView>(R.id.rv_bank_card).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_bank_card).adapter = bankcardAdapter
        // The checkbox is the only child click target. A tap flips the item's select flag and
        // updates that image directly, without rebinding the row.
        bankcardAdapter.addChildClickViewIds(R.id.iv_item_cb)
        bankcardAdapter.setOnItemChildClickListener { _, view, position ->
            val bank = bankcardAdapter.getItem(position)
            bank.select = !bank.select
            (view as ImageView).setImageResource(if (bank.select) R.drawable.ic_checked else R.drawable.ic_uncheck)
        }
    }

    /**
     * Toggles the mode and rebinds every row. Leaving remove mode clears every selection, so
     * nothing carries over to the next edit session, and restores 9dp side padding. Entering it
     * removes the side padding and shows the cancel and select-all menus. Top padding is kept in
     * both cases, and bottom padding is set to 0 in both.
     */
    private fun changeMode() {
        isRemoveMode = !isRemoveMode
        bankcardAdapter.notifyDataSetChanged()
        findViewById<SuperTextView>(R.id.stv_btn_operate).text = if (isRemoveMode) "解除绑定" else "添加银行卡"
        findViewById<SuperTextView>(R.id.stv_btn_operate).solid = Color.parseColor(if (isRemoveMode) "#FF4242" else "#439FFF")
        if (!isRemoveMode) {
            bankcardAdapter.data.forEach {
                it.select = false
            }
            val pad = ConvertUtils.dp2px(9f)
            findViewById<RecyclerView>(R.id.rv_bank_card).setPadding(pad, findViewById<RecyclerView>(R.id.rv_bank_card).paddingTop,
                pad, 0)
            findViewById<TextView>(R.id.tv_right_menu_cancel).visibility = View.GONE
            findViewById<TextView>(R.id.tv_left_menu_all).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_bank_card).setPadding(0, findViewById<RecyclerView>(R.id.rv_bank_card).paddingTop, 0, 0)
            findViewById<TextView>(R.id.tv_right_menu_cancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_left_menu_all).visibility = View.VISIBLE
        }
    }

    /**
     * In remove mode this gathers the selected cards, and if none are selected nothing happens.
     * Outside remove mode the same button opens the add-card screen.
     */
    private fun doOperate() {
        if (isRemoveMode) {
            val needRemoveCardList = ArrayList<BankCardListRsp>()
            bankcardAdapter.data.forEach {
                if (it.select) {
                    needRemoveCardList.add(it)
                }
            }
            if (needRemoveCardList.isNotEmpty()) {
                PayPwdInputView.show(this, object : PayPwdInputView.OnNextListener {
                    override fun onNext(input: String, type: Int, view: PayPwdInputView) {
                        // Only input of exactly six characters goes on to the requests. Anything
                        // else leaves the dialog open and shows a prompt to enter the pay
                        // password.
                        if (!TextUtils.isEmpty(input) && input.length == 6) {
                            view.dismissOrHideSoftInput()
                            // The button stays disabled while the requests run, so a second tap
                            // cannot start another unbind run. It is enabled again at the end of
                            // the coroutine.
                            findViewById<SuperTextView>(R.id.stv_btn_operate).isEnabled = false
                            lifecycleScope.launch {
                                showLoadingDialog()
                                var result = true
                                var errorTip: String? = null
                                try {
                                    // Cards are deleted one request at a time. A failed response
                                    // does not stop the loop, so later cards are still tried, and
                                    // only the first failure message is kept in errorTip. An
                                    // exception ends the loop, so any remaining cards are not
                                    // tried.
                                    needRemoveCardList.forEach {
                                        val bean = KtRetrofitHelper.apiServer.deleteBankCard(it.id, input)
                                        if (!bean.isSuccess()) {
                                            if (TextUtils.isEmpty(errorTip)) {
                                                errorTip = bean.msg
                                            }
                                            result = false
                                        }
                                    }
                                } catch (e: Exception) {
                                    // Cancellation is rethrown so that the lifecycle scope ending
                                    // is not reported as a request error.
                                    if (e is CancellationException) throw e
                                    result = false
                                    doRequestError()
                                }
                                // After the loop, the dialog closes and the list refreshes from
                                // page 1 whether or not every deletion succeeded, so the list
                                // shows which cards are still bound.
                                view.dismiss()
                                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
                                // A saved server message is shown as a short toast. Otherwise a
                                // long toast reports success or a generic failure. For example, if
                                // every response succeeds, result stays true and errorTip stays
                                // null, which gives the success toast.
                                if (TextUtils.isEmpty(errorTip)) {
                                    toastLong(if (result) "银行卡解绑成功！" else "抱歉，您的银行卡解绑失败！")
                                } else {
                                    toastShort(errorTip)
                                }
                                dismissLoadingDialog()
                                findViewById<SuperTextView>(R.id.stv_btn_operate).isEnabled = true
                            }
                        } else {
                            toastShort("请输入支付密码")
                        }
                    }
                })
            }
        } else {
            toAddBankCard()
        }
    }

    /**
     * Opens the add-card screen. Only RESULT_OK reloads page 1, and any other result code leaves
     * the list as it is.
     */
    private fun toAddBankCard() = startActivityForResult(Intent(this@MyBankCardListAct, AddBankCardActivity::class.java),
        object : OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == Activity.RESULT_OK) {
                    pageIndex = 1
                    getBankCardList()
                }
            }
        })

    /**
     * Hides the toolbar menu, so edit mode cannot be entered while a status screen covers the
     * list.
     */
    private fun showStatus(type: Int, msg: String? = "") {
        findViewById<ImageView>(R.id.iv_toolbar_menu).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_status).visibility = View.VISIBLE
        val lp = findViewById<ImageView>(R.id.iv_status_icon).layoutParams
        lp?.let {
            // The empty-state image takes the full width with its own height. The loading and
            // error images use a 120dp square.
            if (type == STATUS_EMPTY) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                val size = ConvertUtils.dp2px(120f)
                lp.width = size
                lp.height = size
            }
            findViewById<ImageView>(R.id.iv_status_icon).layoutParams = lp
        }
        when (type) {
            STATUS_EMPTY -> {
                findViewById<ImageView>(R.id.iv_status_icon).setImageResource(R.drawable.ic_bank_card_empty)
                findViewById<TextView>(R.id.tv_status_text).text = "还没有银行卡，快去添加吧~"
                findViewById<SuperTextView>(R.id.stv_add_bank_card).visibility = View.VISIBLE
            }
            STATUS_LOADING -> {
                Glide.with(findViewById<ImageView>(R.id.iv_status_icon)).load(R.drawable.gif_loading)
                    .into(findViewById<ImageView>(R.id.iv_status_icon))
                findViewById<TextView>(R.id.tv_status_text).text = "努力加载中..."
                findViewById<SuperTextView>(R.id.stv_add_bank_card).visibility = View.GONE
            }
            STATUS_ERROR -> {
                // The error image and default text depend on NetworkUtils.isConnected. In both
                // cases a non-empty msg replaces the default text.
                if (NetworkUtils.isConnected()) {
                    findViewById<ImageView>(R.id.iv_status_icon).setImageResource(R.drawable.img_server_error)
                    findViewById<TextView>(R.id.tv_status_text).text = if (TextUtils.isEmpty(msg))
                        StringUtils.getString(R.string.network_error) else msg
                } else {
                    findViewById<ImageView>(R.id.iv_status_icon).setImageResource(R.drawable.img_network_error)
                    findViewById<TextView>(R.id.tv_status_text).text = if (TextUtils.isEmpty(msg))
                        StringUtils.getString(R.string.network_connect_error) else msg
                }
                findViewById<SuperTextView>(R.id.stv_add_bank_card).visibility = View.GONE
            }
        }
    }

    /**
     * The loading status stays visible until a non-empty page arrives or showStatus replaces it
     * with another status.
     */
    override fun initData() {
        showStatus(STATUS_LOADING)
        getBankCardList()
    }

    private fun getBankCardList() {
        lifecycleScope.launch {
            try {
                val bean = KtRetrofitHelper.apiServer.getBankCardList(pageIndex)
                if (bean.isSuccess()) {
                    // An empty first page clears the adapter and leaves remove mode if it is on,
                    // which also clears selections and padding. It then shows the empty status. An
                    // empty later page tells the refresh layout that there is no more data.
                    if (bean.data == null || bean.data.isNullOrEmpty()) {
                        if (pageIndex == 1) {
                            bankcardAdapter.setNewInstance(null)
                            if (isRemoveMode) changeMode()
                            showStatus(STATUS_EMPTY)
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        if (pageIndex == 1) {
                            // Page 1 replaces the adapter data with a new mutable list, and later
                            // pages are appended. In either case the status overlay is hidden and
                            // the edit menu is shown again.
                            bankcardAdapter.setNewInstance(bean.data?.toMutableList())
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                        } else {
                            bankcardAdapter.addData(bean.data)
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                        }
                        findViewById<LinearLayout>(R.id.layout_status).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_toolbar_menu).visibility = View.VISIBLE
                    }
                } else {
                    // A response that is not successful shows the error status with the server
                    // message on page 1. On a later page it passes the message to doRequestError,
                    // steps pageIndex back and marks the load-more as failed.
                    if (pageIndex == 1) {
                        showStatus(STATUS_ERROR, bean.msg)
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                    } else {
                        doRequestError(bean.msg)
                        pageIndex--
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                    }
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // An exception on page 1 shows the error page with the default text. On a later
                // page it marks the load-more as failed and steps the page number back.
                if (pageIndex == 1) {
                    showStatus(STATUS_ERROR)
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                } else {
                    doRequestError()
                    pageIndex--
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                }
            }
        }
    }
}

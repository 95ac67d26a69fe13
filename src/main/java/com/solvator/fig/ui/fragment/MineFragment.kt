/*
 * Builds the account tab: initView wires the fading toolbar, many navigation targets, a service
 * grid and two horizontal lists, one for a seven-day login gift calendar and one for the selected
 * day's gift contents. initData starts a pull-to-refresh, and its listener runs getUserData.
 * getUserData calls several API endpoints in turn inside lifecycleScope and fills the profile, VIP
 * badge, wallet, gift counts, calendar and order badges. It keeps today's gift list and today's
 * calendar entry in fields, so the calendar's claim button and day selection can use them until
 * the next refresh replaces them.
 */
package com.solvator.fig.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.util.isEmpty
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.solvator.fig.R
import com.solvator.fig.adapter.DialogGiftAdapter
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseLazyFragment
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.ConfigHolder
import com.solvator.fig.common.Constants
import com.solvator.fig.common.DialogHelper
import com.solvator.fig.common.formatPrice
import com.solvator.fig.entity.GiftContentDetailVOSDTO
import com.solvator.fig.entity.rsp.DayGiftInfoRsp
import com.solvator.fig.ui.activity.AccountSettingActivity
import com.solvator.fig.ui.activity.GoodsDetailsAct
import com.solvator.fig.ui.activity.MessageCenterAct
import com.solvator.fig.ui.activity.MyOrderAct
import com.solvator.fig.ui.activity.MyScoreAct
import com.solvator.fig.ui.activity.MyServiceAct
import com.solvator.fig.ui.activity.ShoppingCartAct
import com.solvator.fig.ui.activity.SimpleBrowserAct
import com.solvator.fig.utils.GlideUtils
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.android.synthetic.main.mine_fragment.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date

class MineFragment : BaseLazyFragment<BaseActivity>() {

    /**
     * Holds the empty-view holder returned when setLoginGiftContent installs the placeholder for
     * the gift content list.
     */
    private var loginGiftContentEVH: AdapterHelper.EmptyViewHolder? = null
    /**
     * Raw response list from obtainDayGiftInfo, replaced on each refresh and null until a refresh
     * reaches that call; the claim button reads it to pick the gift id sent to giftReceive.
     */
    private var todayGiftInfoList: List<DayGiftInfoRsp>? = null
    /**
     * Today's calendar entry, rebuilt on each refresh with selected = true. Because
     * LoginGiftCalendar is a data class, the == check in getUserData compares fields, and this
     * entry differs from the other six by its date and its selected flag.
     */
    private var todayLoginGiftCalendar: LoginGiftCalendar? = null
    /**
     * Scroll distance over which the toolbar fades in: the 48dp toolbar plus the status bar. For
     * example, 48dp at density 3 is 144px, and with a 72px status bar the total is 216px.
     */
    private val toolbarBaseHeight: Int by lazy { ConvertUtils.dp2px(48f) + BarUtils.getStatusBarHeight() }
    /**
     * Created once per fragment and reused; each refresh or day tap swaps its data with
     * setNewInstance.
     */
    private val loginGiftContentAdapter by lazy { DialogGiftAdapter() }

    /**
     * Holds the seven LoginGiftCalendar entries; its item and child click handlers are installed
     * in setLoginGiftCalendar.
     */
    private val calendarAdapter: CalendarAdapter by lazy { CalendarAdapter() }

    override fun getLayoutId(): Int =
        R.layout.mine_fragment

    override fun initView() {
        // Moves the toolbar content below the status bar, which matches the status-bar part of
        // toolbarBaseHeight.
        toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        BarUtils.addMarginTopEqualStatusBarHeight(cl_user_bar);
        // 监听滚动
        app_bar_layout.addOnOffsetChangedListener { _, verticalOffset ->

            logi("OnOffsetChangedListener: $verticalOffset")

            // AppBarLayout reports 0 when fully expanded and more negative offsets as it
            // collapses. Within the first toolbarBaseHeight pixels the alpha follows the distance:
            // offset -108 of 216 gives fraction 0.5. Past that, the toolbar is plain white and the
            // mini avatar and name are set fully visible here, because changeAlpha, which
            // otherwise sets their alpha, is not called.
            if (verticalOffset >= -toolbarBaseHeight) {
                toolbar.setBackgroundColor(changeAlpha(Color.WHITE, Math.abs(verticalOffset * 1f) / toolbarBaseHeight))
            } else {
                toolbar.setBackgroundColor(Color.WHITE)
                riv_avatar_mini.alpha = 1f
                tv_nick_name_mini.alpha = 1f
            }
        }
        iv_title_bar_setting.setOnClickListener { toSetting() }

        iv_title_bar_shopping_cart.setOnClickListener {
            startActivity(ShoppingCartAct::class.java)
        }

        swipe_refresh_layout.setOnRefreshListener { this.getUserData() }
        iv_title_bar_notification.setOnClickListener {
            startActivity(MessageCenterAct::class.java)
        }
        iv_title_bar_scan.setOnClickListener {
            // The camera permission is requested first; even when it is granted, only a tips
            // dialog is shown.
            PermissionUtils.permission(PermissionConstants.CAMERA).callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    DialogHelper.showBuilderTipsDialog(attachActivity, "此功能正在开发中可前往无花果网站，官方网址")
                }

                override fun onDenied() {
                    ToastUtils.showLong(R.string.permission_camera_rationale)
                }

            }).request()
        }
        layout_vip_tips.setOnClickListener { toVipCenter() }

        // Four columns for five tags, so the fifth tag wraps onto a second row; the item
        // decoration below gets the same span count.
        rv_service.layoutManager = GridLayoutManager(attachActivity, 4)
        val list = arrayListOf(
            TestServiceTag(0, R.drawable.ic_test_record, "评测记录"),
            TestServiceTag(1, R.drawable.ic_test_page, "我的试卷"),
            TestServiceTag(2, R.drawable.ic_my_company, "我的企业"),
            TestServiceTag(3, R.drawable.ic_helper_center, "帮助中心"),
            TestServiceTag(4, R.drawable.ic_my_service, "我的客服")
        )
        val serviceAdapter = ServiceAdapter(list)
        rv_service.addItemDecoration(GridItemDecoration(4))
        // Only the tag with id 4 opens a screen; every other tag shows the same tips dialog.
        serviceAdapter.setOnItemClickListener { _, _, position ->
            if (serviceAdapter.getItem(position).id == 4) {
                startActivity(MyServiceAct::class.java)
            } else {
                DialogHelper.showBuilderTipsDialog(attachActivity, "此功能正在开发中可前往无花果网站，官方网址")
            }
        }
        rv_service.adapter = serviceAdapter

        // Both gift lists start out empty here; their data arrives only when getUserData
        // completes.
        setLoginGiftCalendar()
        setLoginGiftContent()

        initListener()

    }

    private fun toSetting() {
        // A RESULT_OK from the settings screen starts a refresh, so edited profile data is
        // reloaded.
        startActivityForResult(AccountSettingActivity::class.java, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (Activity.RESULT_OK == resultCode) {
                    swipe_refresh_layout.autoRefresh()
                }
            }
        })
    }

    private fun toVipCenter() {
        SimpleBrowserAct.launch(attachActivity, Constants.INDEX_URL_VIP_CENTER + "?needBack=true", "", false)
    }

    private fun initListener() {
        // Many views share three destinations: avatar and name go to settings, wallet fields go to
        // the wallet page, and gift counters go to the gift page.
        riv_avatar.setOnClickListener { toSetting() }
        tv_nick_name.setOnClickListener { toSetting() }
        riv_avatar_mini.setOnClickListener { toSetting() }
        tv_nick_name_mini.setOnClickListener { toSetting() }
        stv_user_level.setOnClickListener { toVipCenter() }
        stv_my_wallet.setOnClickListener { toMyWallet() }
        tv_available_cash.setOnClickListener { toMyWallet() }
        tv_withdrawn_cash.setOnClickListener { toMyWallet() }
        tv_wait_draw.setOnClickListener { toMyGift() }
        tv_has_draw.setOnClickListener { toMyGift() }
        tv_has_past_due.setOnClickListener { toMyGift() }
        stv_my_gift.setOnClickListener { toMyGift() }
        stv_login_gift.setOnClickListener { SimpleBrowserAct.launch(attachActivity, Constants.INDEX_URL_DAILY_GIFT, "每日礼包") }
        stv_my_order_more.setOnClickListener { doMyOrder() }
        stv_wait_pay.setOnClickListener { doMyOrder(MyOrderAct.INDEX_GOODS_WAIT_PAY) }
        // With no index given, the wait-shipment and after-sale entries open the order page on its
        // default all-orders index.
        stv_wait_shipments.setOnClickListener { doMyOrder() }
        stv_wait_sh.setOnClickListener { doMyOrder(MyOrderAct.INDEX_GOODS_WAIT_GET) }
        stv_wait_commit.setOnClickListener { doMyOrder(MyOrderAct.INDEX_GOODS_WAIT_COMMENT) }
        stv_after_sale.setOnClickListener { doMyOrder() }
        stv_act_score.setOnClickListener { startActivity(MyScoreAct::class.java) }
        stv_act_gift.setOnClickListener { toGiftExchangePage() }
        stv_act_invitation_code.setOnClickListener { SimpleBrowserAct.launch(attachActivity, Constants.INDEX_URL_INVITATION_CODE, "我的邀请码") }
        stv_act_auction.setOnClickListener { toMyGift() }
    }

    private fun toMyWallet() {
        SimpleBrowserAct.launch(attachActivity, Constants.INDEX_URL_MY_WALLET, "我的钱包")
    }


    /**
     * The chosen tab index travels in the "ARGS_PAGE_INDEX" extra and defaults to INDEX_GOODS_ALL.
     */
    private fun doMyOrder(index: Int = MyOrderAct.INDEX_GOODS_ALL) {
        startActivity(Intent(attachActivity, MyOrderAct::class.java).also {
            it.putExtra("ARGS_PAGE_INDEX", index)
        })
    }

    private fun toMyGift() {
        SimpleBrowserAct.launch(attachActivity, "${Constants.API_H5_BASE_PATH}/#/pages/myGift/myGift", "我的礼包")
    }

    /**
     * Runs the requests one after another in lifecycleScope. Only an unsuccessful user-data
     * response stops the chain early. Later responses are read straight from data, and anything
     * thrown along the way goes to the catch block, which reports the error and ends the refresh
     * as failed.
     */
    private fun getUserData() {
        lifecycleScope.launch {
            try {
                val userDataRsp = KtRetrofitHelper.apiServer.getUserData()

                if (!userDataRsp.isSuccess) {
                    doRequestError()
                    swipe_refresh_layout.finishRefresh(false)
                    return@launch
                }

                GlideUtils.simpleLoadAvatar(riv_avatar, userDataRsp.data.photo)
                GlideUtils.simpleLoadAvatar(riv_avatar_mini, userDataRsp.data.photo)
                // Shows the phone number when the nickname is null or empty; the full and mini
                // name views get the same text.
                tv_nick_name.text = if (TextUtils.isEmpty(userDataRsp.data.nickName)) userDataRsp.data.phone else userDataRsp.data.nickName
                tv_nick_name_mini.text = if (TextUtils.isEmpty(userDataRsp.data.nickName)) userDataRsp.data.phone else userDataRsp.data.nickName

                val userInfoRsp = KtRetrofitHelper.apiServer.getUserInfo()
                // A missing vip value falls back to the default label, and matching that same
                // label selects the grey style instead of the gold VIP style.
                val level = userInfoRsp.data.vip ?: "普通用户"
                stv_user_level.text = level
                if (level == "普通用户") {
                    stv_user_level.solid = Color.parseColor("#E5E5E5")
                    stv_user_level.setTextColor(Color.parseColor("#999999"))
                    stv_user_level.setDrawable(R.drawable.ic_no_vip)
                } else {
                    stv_user_level.solid = Color.parseColor("#F5CD82")
                    stv_user_level.setTextColor(Color.parseColor("#C48D3D"))
                    stv_user_level.setDrawable(R.drawable.ic_vip_logo)
                }

                val myWalletRsp = KtRetrofitHelper.apiServer.getMyWallet()
                val walletRsp = myWalletRsp.data
                // Both amounts get the U+00A5 currency sign in front of the value formatted by
                // CommonUtils.formatPrice.
                tv_available_cash.text = "${'\u00A5'}${CommonUtils.formatPrice(walletRsp.balanceTotal)}"
                tv_withdrawn_cash.text = "${'\u00A5'}${CommonUtils.formatPrice(walletRsp.cashBalanceTotal)}"


                val giftNumRsp = KtRetrofitHelper.apiServer.getGiftNum()
                val giftNumDTO = giftNumRsp.data
                tv_wait_draw.text = "${giftNumDTO.toReceive}"
                tv_has_draw.text = "${giftNumDTO.receive}"
                tv_has_past_due.text = "${giftNumDTO.outOfDate}"

                val dayGiftInfoRsp = KtRetrofitHelper.apiServer.obtainDayGiftInfo()
                // This Calendar is advanced in the seven-day loop below, so after that loop it no
                // longer holds today.
                val calendarToday = Calendar.getInstance()
                val todayDateStr = getDateStr(calendarToday.time)
                todayLoginGiftCalendar = LoginGiftCalendar(todayDateStr, selected = true)
                todayGiftInfoList = dayGiftInfoRsp.data
                if (dayGiftInfoRsp.isSuccess && !dayGiftInfoRsp.data.isNullOrEmpty()) {
                    // The scan stops at the first status 0, so any 0 gives type 0; otherwise the
                    // last item decides. Examples: statuses [1, 0, 1] give 0, [2, 1] give 1, [1,
                    // 2] give -1.
                    var lastType = -1
                    for (it in todayGiftInfoList!!) {
                        lastType = when (it.status) {
                            0 -> 0
                            1 -> 1
                            else -> -1
                        }
                        if (lastType == 0) break
                    }
                    todayLoginGiftCalendar!!.type = lastType
                } else {
                    // A failed or empty response marks today as -1, which the claim handler treats
                    // like any type other than 1.
                    todayLoginGiftCalendar!!.type = -1
                }

                //7天
                val dayList = arrayListOf<LoginGiftCalendar>()
                dayList.add(todayLoginGiftCalendar!!)
                // Produces exactly seven entries, today plus the next six days; DAY_OF_YEAR
                // addition rolls over month and year ends.
                while (true) {
                    calendarToday.add(Calendar.DAY_OF_YEAR, 1)
                    dayList.add(LoginGiftCalendar(getDateStr(calendarToday.time)))
                    if (dayList.size >= 7) {
                        break
                    }
                }


                // Week gift dates come as yyyy-MM-dd and are reformatted to the calendar's M.dd
                // form so that they can be matched. A date that cannot be parsed throws, which
                // fails the whole refresh.
                val dateFormat = TimeUtils.getSafeDateFormat("yyyy-MM-dd")

                // Maps positive gift types to currency name and image; used only for items with
                // type > 0.
                val scoreConfigMap = ConfigHolder.instance.getScoreConfigMap()

                val giftWeekRsp = KtRetrofitHelper.apiServer.getGiftWeek();
                // The do-while(false) lets a failed or empty week response skip the matching
                // without leaving getUserData, so the calendar is still shown, with no goods
                // lists.
                do {
                    if (!giftWeekRsp.isSuccess || giftWeekRsp.data.isNullOrEmpty()) {
                        break
                    }
                    // Each week item joins the first calendar entry with the same M.dd string;
                    // items dated outside the seven days are dropped.
                    for (weekItem in giftWeekRsp.data) {
                        if (TextUtils.isEmpty(weekItem.giftDate)) continue
                        val weekDateStr = getDateStr(dateFormat.parse(weekItem.giftDate))
                        for (loginGiftCalendar in dayList) {
                            if (loginGiftCalendar.dateStr == weekDateStr) {
                                if (!weekItem.giftContentDetailVOS.isNullOrEmpty()) {
                                    //dataStr，今天特殊，所以isToday
                                    for (rspSubItem in weekItem.giftContentDetailVOS) {
                                        // Every matched item is stamped with its day's string and
                                        // with whether that day is today.
                                        rspSubItem.isToday = (loginGiftCalendar == todayLoginGiftCalendar)
                                        rspSubItem.getDate = loginGiftCalendar.dateStr

                                        // Types 0 and -2 share one balance title, with a null num
                                        // shown as 1; type 0 is labelled non-withdrawable and -2
                                        // withdrawable.
                                        if (rspSubItem.type == 0 || rspSubItem.type == -2) {
                                            rspSubItem.goodsTitle = "${'\u00A5'}${formatPrice(rspSubItem.num ?: "1")} ${if (rspSubItem.type == 0) "不可提现" else "可提现"}余额"
                                        } else if (rspSubItem.type == -3) {
                                            rspSubItem.goodsTitle = "${rspSubItem.num} 个邀请码"
                                        } else if (rspSubItem.type == -4) {
                                            rspSubItem.goodsTitle = "${rspSubItem.num} 天${rspSubItem.vip}"
                                            rspSubItem.goodsImage = rspSubItem.vipImage
                                        } else if (rspSubItem.type == -5) {
                                            // Codes 1 to 6 each set an icon and a count label; any
                                            // other code leaves the item as received.
                                            when (rspSubItem.code) {
                                                1 -> {
                                                    rspSubItem.imgResId = R.drawable.ic_type_code1
                                                    rspSubItem.goodsTitle = "${rspSubItem.num} 次邀请人数"
                                                }
                                                2 -> {
                                                    rspSubItem.imgResId = R.drawable.ic_type_code2
                                                    rspSubItem.goodsTitle = "${rspSubItem.num} 次出售/收购积分次数"
                                                }
                                                3 -> {
                                                    rspSubItem.imgResId = R.drawable.ic_type_code3
                                                    rspSubItem.goodsTitle = "${rspSubItem.num} 次积分兑换次数"
                                                }
                                                4 -> {
                                                    rspSubItem.imgResId = R.drawable.ic_type_code4
                                                    rspSubItem.goodsTitle = "${rspSubItem.num} 次竞拍次数"
                                                }
                                                5 -> {
                                                    rspSubItem.imgResId = R.drawable.ic_type_code5
                                                    rspSubItem.goodsTitle = "${rspSubItem.num} 次答题折扣次数"
                                                }
                                                6 -> {
                                                    rspSubItem.imgResId = R.drawable.ic_type_code6
                                                    rspSubItem.goodsTitle = "${rspSubItem.num} 次商品上架次数"
                                                }
                                            }
                                        } else if (rspSubItem.type > 0) {
                                            // This continue moves on to the next content item,
                                            // leaving this one's title and image as the server
                                            // sent them.
                                            if (scoreConfigMap == null || scoreConfigMap.isEmpty()) continue
                                            val scoreRsp = scoreConfigMap[rspSubItem.type] ?: continue
                                            rspSubItem.goodsTitle = "${rspSubItem.num} 个${scoreRsp.currencyName}"
                                            rspSubItem.goodsImage = scoreRsp.currencyImageUrl
                                        }
                                    }
                                }
                                // The first week item for a day hands over its own list object,
                                // and further week items for the same day are appended to it.
                                if (null == loginGiftCalendar.goodsList) {
                                    loginGiftCalendar.goodsList = weekItem.giftContentDetailVOS
                                } else {
                                    loginGiftCalendar.goodsList!!.addAll(weekItem.giftContentDetailVOS)
                                }
                                break
                            }
                        }
                    }
                } while (false)
                // The new list resets the calendar selection to today, because only today's entry
                // has selected = true.
                calendarAdapter.setNewInstance(dayList)
                loginGiftContentAdapter.setNewInstance(todayLoginGiftCalendar?.goodsList)
                stv_gift_empty.visibility = if (todayLoginGiftCalendar?.goodsList.isNullOrEmpty()) View.VISIBLE else View.GONE

                val orderInfoNumRsp = KtRetrofitHelper.apiServer.orderInfoNum()
                val orderNumRsp = orderInfoNumRsp.data
                // Each badge is visible only for a count above zero, and the count itself is
                // passed to CommonUtils.setUnreadCount.
                tv_wait_pay_unread.visibility = if (orderNumRsp.waitPayNum > 0) View.VISIBLE else View.GONE
                tv_wait_shipments_unread.visibility = if (orderNumRsp.waitDeliveryNum > 0) View.VISIBLE else View.GONE
                tv_wait_sh_unread.visibility = if (orderNumRsp.waitTakeNum > 0) View.VISIBLE else View.GONE
                tv_wait_commit_unread.visibility = if (orderNumRsp.waitEvaluateNum > 0) View.VISIBLE else View.GONE

                CommonUtils.setUnreadCount(tv_wait_pay_unread, orderNumRsp.waitPayNum)
                CommonUtils.setUnreadCount(tv_wait_shipments_unread, orderNumRsp.waitDeliveryNum)
                CommonUtils.setUnreadCount(tv_wait_sh_unread, orderNumRsp.waitTakeNum)
                CommonUtils.setUnreadCount(tv_wait_commit_unread, orderNumRsp.waitEvaluateNum)

                val unreadGiftGroupNumRsp = KtRetrofitHelper.apiServer.getMyGiftGroupNum()
                tv_act_gift_unread.visibility = if (unreadGiftGroupNumRsp.data > 0) View.VISIBLE else View.GONE
                CommonUtils.setUnreadCount(tv_act_gift_unread, unreadGiftGroupNumRsp.data)

                // The refresh is reported as successful only after every request above has
                // returned.
                swipe_refresh_layout.finishRefresh()
            } catch (e: Exception) {
                // Cancellation, for example when lifecycleScope is cancelled, is rethrown so that
                // it is not shown as a request error.
                if (e is CancellationException) throw e
                doRequestError()
                swipe_refresh_layout.finishRefresh(false)
            }
        }
    }

    private fun setLoginGiftContent() {
        rv_login_gift_content.isNestedScrollingEnabled = false
        rv_login_gift_content.layoutManager = LinearLayoutManager(attachActivity, RecyclerView.HORIZONTAL, false)
        // Type -1 opens the goods page when it has a non-zero goodsId, type -2 does nothing, and
        // any other type opens the gift exchange page.
        loginGiftContentAdapter.setOnItemClickListener { _, _, position ->
            val item = loginGiftContentAdapter.getItem(position)
            if (item.type == -1) { //实体
                if (item.goodsId != 0) {
                    GoodsDetailsAct.start(attachActivity, item.goodsId)
                }
            } else if (item.type == -2) { //余额

            } else {
                toGiftExchangePage()
            }
        }
        rv_login_gift_content.isNestedScrollingEnabled = false
        rv_login_gift_content.adapter = loginGiftContentAdapter
        // The placeholder text appears whenever the adapter has no items, including before the
        // first refresh.
        loginGiftContentEVH = AdapterHelper.setAdapterEmptyView(attachActivity, loginGiftContentAdapter, "礼包发现中~...")
    }

    private fun setLoginGiftCalendar() {
        rv_login_gift_calendar.isNestedScrollingEnabled = false
        rv_login_gift_calendar.layoutManager = LinearLayoutManager(attachActivity, RecyclerView.HORIZONTAL, false)
        // The claim button must be registered as a child click view, or taps on it never reach the
        // child click listener.
        calendarAdapter.addChildClickViewIds(R.id.stv_item_get)
        calendarAdapter.setOnItemChildClickListener { _, view, position ->
            val item = calendarAdapter.getItem(position)
            if (view.id == R.id.stv_item_get) {
                // The gift id always comes from today's list, whichever day's button was tapped.
                // The first gift whose first content entry is type -1 or -2 wins; otherwise the
                // first gift is used. For example, gift 11 with a type 3 entry and gift 12 with a
                // type -2 entry give 12.
                var hasPrize = false
                var prizeId: Int = -1
                if (!todayGiftInfoList.isNullOrEmpty()) {
                    for (todayGiftInfo in todayGiftInfoList!!) {
                        if (todayGiftInfo.giftContentDetailVOS.isNullOrEmpty()) continue
                        // only the first content entry of each gift is checked
                        for (giftContentDetailVO in todayGiftInfo.giftContentDetailVOS) {
                            if (giftContentDetailVO.type == -1 || giftContentDetailVO.type == -2) { //实体和余额
                                hasPrize = true
                                prizeId = todayGiftInfo.id
                            }
                            break
                        }
                        if (hasPrize) break
                    }
                    if (prizeId == -1) {
                        prizeId = todayGiftInfoList!![0].id
                    }
                }
                // Nothing happens when no gift was found, because the list is null or empty.
                if (prizeId == -1) return@setOnItemChildClickListener
                // Type 1 is the value set after a successful claim, so the tap opens the exchange
                // page instead of claiming again.
                if (item.type == 1) {
                    toGiftExchangePage()
                } else {
                    // The loading dialog opened here is closed in the finally block, which also
                    // covers the early return and the error paths.
                    showLoadingDialog()
                    lifecycleScope.launch {
                        try {
                            val dayReceiveGiftRsp = KtRetrofitHelper.apiServer.giftReceive(prizeId);
                            if (!dayReceiveGiftRsp.isSuccess) {
                                ToastUtils.showShort(dayReceiveGiftRsp.msg)
                                return@launch
                            }
                            ToastUtils.showShort("领取成功")
                            item.type = 1
                            // The position is looked up again, since the list may have changed
                            // while the request was running.
                            calendarAdapter.notifyItemChanged(calendarAdapter.getItemPosition(item))
                        } catch (e: Exception) {
                            if (e is CancellationException) throw e
                            e.printStackTrace()
                            doRequestError()
                        } finally {
                            dismissLoadingDialog()
                        }
                    }
                }
            }
        }
        val onCalendarItemClickListener = object : OnItemClickListener {
            // Kept across clicks, and synced from the adapter's selected flag on each click,
            // because a refresh replaces the data and reselects today.
            var selectedIndex = 0

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                calendarAdapter.data.indexOfFirst { it.selected }.let { if (it >= 0) selectedIndex = it }
                val layoutParams = rv_login_gift_content.layoutParams
                // Height is fixed only once, when the params are still MATCH_PARENT or
                // WRAP_CONTENT (both negative) and the view has been measured, so that a day with
                // fewer items does not shrink the list.
                if (layoutParams.height <= 0 && rv_login_gift_content.height > 0) {
                    layoutParams.height = rv_login_gift_content.height //记录常态高度
                    rv_login_gift_content.layoutParams = layoutParams
                }
                if (position != selectedIndex) {
                    // Runs twice when the selection moves. For example, with 0 selected and 3
                    // tapped, item 0 gets false and is redrawn, selectedIndex becomes 3, then item
                    // 3 gets true and is redrawn and the loop exits.
                    do {
                        calendarAdapter.getItem(selectedIndex).selected = (selectedIndex == position)
                        calendarAdapter.notifyItemChanged(selectedIndex)
                        if (selectedIndex == position) {
                            break
                        }
                        selectedIndex = position
                    } while (true)
                }

                val item = calendarAdapter.getItem(position)
                // Shows the tapped day's goods; the empty hint is shown when that day has none.
                loginGiftContentAdapter.setNewInstance(item.goodsList)
                if (item.goodsList.isNullOrEmpty()) {
                    stv_gift_empty.visibility = View.VISIBLE
                } else {
                    stv_gift_empty.visibility = View.GONE
                }
            }
        }
        calendarAdapter.setOnItemClickListener(onCalendarItemClickListener)
        rv_login_gift_calendar.adapter = calendarAdapter
    }

    private fun toGiftExchangePage() {
        // Same H5 page as toMyGift, with switchType=2 added as a query parameter.
        SimpleBrowserAct.launch(attachActivity, "${Constants.API_H5_BASE_PATH}/#/pages/myGift/myGift?switchType=2", "我的礼包")
    }

    private fun getDateStr(calendar: Date?): String {
        // A null date yields an empty string. The M.dd pattern gives an unpadded month and a
        // two-digit day, used for both calendar labels and date matching.
        return calendar?.let { TimeUtils.getSafeDateFormat("M.dd").format(it) } ?: ""
    }

    override fun initData() {
        // autoRefresh fires the refresh listener set in initView, which runs getUserData.
        swipe_refresh_layout.autoRefresh()
    }


    /**
     * 根据百分比改变颜色透明度
     */
    private fun changeAlpha(color: Int, fraction: Float): Int {
        // For white (alpha 255) at fraction 0.5, alpha is 127 and the result is white at half
        // opacity; at fraction 1 the check below returns opaque white.
        val a = Color.alpha(color)
        val alpha: Int = (a * fraction).toInt()
        logi("alpha:" + alpha + "  fraction:" + fraction)
        // Side effect: the mini avatar and name fade in together with the toolbar background.
        riv_avatar_mini.alpha = fraction
        tv_nick_name_mini.alpha = fraction
        if (alpha >= 255) {
            return Color.WHITE
        }
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    fun refresh() {
        // The ?. skips the call when the synthetic view lookup returns null, for example when the
        // view is not yet created.
        swipe_refresh_layout?.autoRefresh()
    }

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    private fun toUserDataAct() {
    }

    /**
     * One calendar day: dateStr in M.dd form, type holding the claim state (1 after a claim),
     * selected for the highlighted day, and the goods shown when that day is tapped.
     */
    data class LoginGiftCalendar(
            val dateStr: String,
            var type: Int = 0,
            var selected: Boolean = false,
            var goodsList: MutableList<GiftContentDetailVOSDTO>? = null
    )


    /**
     * The id selects the click action (4 opens the service screen), and imgRes and title are the
     * tag's icon and label.
     */
    data class TestServiceTag(val id: Int, val imgRes: Int, val title: String)

}

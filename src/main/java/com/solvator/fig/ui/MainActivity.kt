/*
 * Hosts the app's five-tab main screen: a ViewPager of one native home page, three web pages and a
 * native profile page, with a custom bottom tab bar. Tab taps, new intents and checkPage all go
 * through changePage, which restyles the tabs, moves the pager and refreshes the target page. A
 * pager listener separately tells fragments when they gain or lose selection. On first data load
 * and on every restart, it fetches the user's profile into MMKV and checks for a gift to show in a
 * dialog; back presses need a second press before exiting.
 */
package com.solvator.fig.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.solvator.fig.R
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseLazyFragment
import com.solvator.fig.base.DWebCommonFrag
import com.solvator.fig.base.adapter.BaseFragmentAdapter
import com.solvator.fig.common.ConfigHolder
import com.solvator.fig.common.Constants
import com.solvator.fig.entity.GiftContentDetailVOSDTO
import com.solvator.fig.other.DoubleClickHelper
import com.solvator.fig.ui.activity.SimpleBrowserAct
import com.solvator.fig.ui.fragment.HomeFragment
import com.solvator.fig.ui.fragment.MineFragment
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.NewUserGiftDialogView
import com.taobao.sophix.SophixManager
import com.tencent.mmkv.MMKV
import com.umeng.message.inapp.InAppMessageManager
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {

    private val layoutId = R.layout.activity_main

    /**
     * These indexes must match the order in which initView adds fragments to mPagerAdapter,
     * because changePage passes them straight to setCurrentItem.
     */
    private val PAGE_MAIN = 0
    private val PAGE_MALL = 1
    private val PAGE_YYG = 2
    private val PAGE_TC_LIFE = 3
    private val PAGE_MINE = 4

    override fun getLayoutId(): Int {
        return layoutId;
    }

    companion object {

        /**
         * Extra key that onNewIntent reads; any value other than -1 is passed to changePage
         * unchanged, with no range check.
         */
        const val ARGS_INT_INDEX = "ARGS_INT_INDEX"

        @JvmStatic
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }

    }

    /**
     * Each fragment is built lazily on first access, which happens when initView adds it to the
     * adapter, so all five exist once initView returns.
     */
    private val mPagerAdapter by lazy { BaseFragmentAdapter<BaseLazyFragment<BaseActivity>>(this) }
    private val homeFragment by lazy { HomeFragment() }
    private val marketPager by lazy {
        DWebCommonFrag.getInstance("market", Constants.INDEX_URL_MARKET)
    }
    private val vipCenterPager by lazy {
        DWebCommonFrag.getInstance("vipCenter", Constants.INDEX_URL_VIP_CENTER)
    }
    private val tcPager by lazy {
        DWebCommonFrag.getInstance("tc", Constants.INDEX_URL_TC)
    }
    private val mineFragment by lazy { MineFragment.newInstance() }

    /**
     * Starts at -1 so that the first changePage call never hits the early return, whatever index
     * it is given.
     */
    private var curPage: Int = -1

    override fun initView() {
        // 设置状态栏为透明样式
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)

        stv_home_tab_main.setOnClickListener { changePage(PAGE_MAIN) }
        stv_home_tab_mall.setOnClickListener { changePage(PAGE_MALL) }
        stv_home_tab_yyg.setOnClickListener { changePage(PAGE_YYG) }
        stv_home_tab_tc_life.setOnClickListener { changePage(PAGE_TC_LIFE) }
        stv_home_tab_mine.setOnClickListener { changePage(PAGE_MINE) }

        //长按商城标签刷新当前网页页面
        stv_home_tab_mall.setOnLongClickListener {
            // This reloads whatever page is showing when the mall tab is long-pressed, not only
            // the mall page; native pages are ignored.
            val currentFragment = mPagerAdapter.getItem(vp_home_pager.currentItem)
            if (currentFragment is DWebCommonFrag) {
                currentFragment.clearAndReload()
            }
            return@setOnLongClickListener true
        }

        mPagerAdapter.addFragment(homeFragment)
        mPagerAdapter.addFragment(marketPager)
        mPagerAdapter.addFragment(vipCenterPager)
        mPagerAdapter.addFragment(tcPager)
        mPagerAdapter.addFragment(mineFragment)
        vp_home_pager.adapter = mPagerAdapter

        // Swiping the pager fires this listener but not changePage, so a swipe does not update
        // curPage or the tab colors and icons.
        vp_home_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Starts at 0, the page the pager shows before any selection, so the first switch away
            // from home unselects the home fragment.
            private var lastSelectPage = 0

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Duplicate selections of the same page are ignored, so each fragment gets exactly
                // one unselected call for each selected call.
                if (position != lastSelectPage) {
                    val lastFragment = mPagerAdapter.getItem(lastSelectPage)
                    val fragment = mPagerAdapter.getItem(position)
                    lastFragment.onPageUnselected()
                    fragment.onPageSelected()
                    lastSelectPage = position
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        InAppMessageManager.getInstance(this)
            .showCardMessage(this, "Main") {
                logi("umeng 插屏消息关闭了")
            }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // -1 is the default when the extra is absent, so an intent without it leaves the current
        // page alone.
        val index = intent.getIntExtra(ARGS_INT_INDEX, -1)
        if (index != -1) {
            changePage(index)
        }
    }

    override fun onRestart() {
        super.onRestart()
        checkGift()
    }

    /**
     * Runs from both initData and onRestart, so the gift dialog can appear again each time the
     * activity comes back to the foreground. Any failure is only printed.
     */
    private fun checkGift() {
        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            try {
                // Fetched before the gift request so the gift items can be labelled with currency
                // names; a null map leaves the items unchanged.
                val scoreConfigList = ConfigHolder.instance.getScoreConfigMap()
                val resp = KtRetrofitHelper.apiServer.getEverydayOrRegister()
                val data = resp.data
                var title = ""
                val giftContents = ArrayList<GiftContentDetailVOSDTO>()
                // Gift sources are tried in priority order (register, then VIP daily, then
                // everyday). A later list is read only if every earlier one gave no items, so the
                // dialog shows a single source and its matching title.
                val registerGiftContents = data.registerEveryDayGiftList
                if (!registerGiftContents.isNullOrEmpty()) {
                    for (registerGiftContent in registerGiftContents) {
                        val rgc = registerGiftContent.giftContent
                        if (!rgc.isNullOrEmpty()) {
                            giftContents.addAll(rgc)
                        }
                    }
                    if (giftContents.isNotEmpty()) {
                        title = "注册礼包"
                    }
                }
                if (giftContents.isEmpty()) {
                    val vipGiftContents = data.vipEveryDayGiftList
                    if (!vipGiftContents.isNullOrEmpty()) {
                        for (registerGiftContent in vipGiftContents) {
                            val vgc = registerGiftContent.giftContent
                            if (!vgc.isNullOrEmpty()) {
                                giftContents.addAll(vgc)
                            }
                        }
                    }
                    if (giftContents.isNotEmpty()) {
                        title = "VIP每日礼包"
                    }
                }
                if (giftContents.isEmpty()) {
                    val giftContent = data.everyDayGiftList
                    if (!giftContent.isNullOrEmpty()) {
                        for (registerGiftContent in giftContent) {
                            val egc = registerGiftContent.giftContent
                            if (!egc.isNullOrEmpty()) {
                                giftContents.addAll(egc)
                            }
                        }
                    }
                    if (giftContents.isNotEmpty()) {
                        title = "每日礼包"
                    }
                }
                if(giftContents.isNotEmpty()){
                    for(giftContent in giftContents){
                        // Items are looked up by type in the score config. For example, num 5 with
                        // a currency named Gold becomes "5个 Gold", using that currency's image.
                        // Types with no config entry keep their own title and image.
                        val info = scoreConfigList?.get(giftContent.type)
                        if(info != null){
                            giftContent.goodsTitle = "${giftContent.num}个 ${info.currencyName}"
                            giftContent.goodsImage = info.currencyImageUrl
                        }
                    }
                    // Tapping the get button opens the gift list page in the in-app browser and
                    // then dismisses the dialog.
                    NewUserGiftDialogView.show(this@MainActivity,title,giftContents).onGetClickListener = object : NewUserGiftDialogView.OnGetClickListener{
                        override fun onGet(dialog: NewUserGiftDialogView) {
                          SimpleBrowserAct.launch(this@MainActivity,
                              Constants.API_H5_BASE_PATH + "/#/pages/myGift/myGift","我的礼包")
                          dialog.dismiss()
                        }
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that the coroutine still stops when the lifecycle
                // ends; every other error is only printed.
                if (e is CancellationException) throw e
                e.printStackTrace()
            }
        }
    }

    private fun getUserData() {
        lifecycleScope.launch {
            try {
                // The two requests run in sequence, so if getUserInfo throws, getUserData is never
                // called and none of the stored keys change.
                val resp = KtRetrofitHelper.apiServer.getUserInfo()
                val data = resp.data
                // A null vip field is stored as the default label, so the key always gets a
                // non-null string after a successful call.
                val vip = data.vip ?: "普通用户"
                MMKV.defaultMMKV().encode(
                    "KEY_LOGIN_USER_VIP",
                    vip
                )

                val userDataResp = KtRetrofitHelper.apiServer.getUserData()
                // Identity fields are written only on a successful response; on failure the values
                // stored earlier stay in place.
                if (userDataResp.isSuccess()) {
                    MMKV.defaultMMKV().encode(
                        "KEY_LOGIN_USER_ID",
                        userDataResp.data.userId
                    )
                    MMKV.defaultMMKV().encode(
                        "KEY_LOGIN_USER_PHONE",
                        userDataResp.data.phone
                    )
                    MMKV.defaultMMKV().encode(
                        "KEY_LOGIN_USER_REAL_NAME",
                        userDataResp.data.realName
                    )
                    MMKV.defaultMMKV().encode(
                        "KEY_LOGIN_USER_ID_CARD",
                        userDataResp.data.idCard
                    )
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
            }
        }
    }


    fun changePage(type: Int) {
        // Selecting the tab already shown does nothing, so tapping the active tab again neither
        // refreshes nor reloads it.
        if (curPage == type)
            return

        curPage = type

        val colorPrimary = Color.parseColor("#43ACFF")
        val colorBlack = Color.parseColor("#333333")

        stv_home_tab_main.setTextColor(if (curPage == PAGE_MAIN) colorPrimary else colorBlack)
        stv_home_tab_mall.setTextColor(if (curPage == PAGE_MALL) colorPrimary else colorBlack)
        stv_home_tab_yyg.setTextColor(if (curPage == PAGE_YYG) colorPrimary else colorBlack)
        stv_home_tab_tc_life.setTextColor(if (curPage == PAGE_TC_LIFE) colorPrimary else colorBlack)
        stv_home_tab_mine.setTextColor(if (curPage == PAGE_MINE) colorPrimary else colorBlack)

        stv_home_tab_main.setDrawable(if (curPage == PAGE_MAIN) R.drawable.home_home_on_ic else R.drawable.home_home_off_ic)
        stv_home_tab_mall.setDrawable(if (curPage == PAGE_MALL) R.drawable.ic_zy_mall_sel else R.drawable.ic_zy_mall_def)
        stv_home_tab_yyg.setDrawable(if (curPage == PAGE_YYG) R.drawable.ic_yyg_sel else R.drawable.ic_yyg_def)
        stv_home_tab_tc_life.setDrawable(if (curPage == PAGE_TC_LIFE) R.drawable.ic_tc_sel else R.drawable.ic_tc_def)
        stv_home_tab_mine.setDrawable(if (curPage == PAGE_MINE) R.drawable.home_me_on_ic else R.drawable.home_me_off_ic)

        // The pager moves first, then the target page refreshes, so every switch to a web tab
        // reloads its page and every switch to a native tab refreshes its data.
        vp_home_pager.setCurrentItem(curPage)

        when (curPage) {
            PAGE_MAIN -> {
                homeFragment.refresh()
            }
            PAGE_MALL -> {
                marketPager.reLoad()
            }
            PAGE_YYG -> {
                vipCenterPager.reLoad()
            }
            PAGE_TC_LIFE -> {
                tcPager.reLoad()
            }
            PAGE_MINE -> {
                mineFragment.refresh()
            }
        }

    }

    /**
     * getUserData runs only here, while checkGift also runs again from onRestart.
     */
    override fun initData() {
        getUserData()
        checkGift()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //拦截DWebCommonFrag的返回键处理逻辑
            if (mPagerAdapter.currentFragment is DWebCommonFrag) {
                val currentFragment = mPagerAdapter.currentFragment as BaseLazyFragment<*>
                if (currentFragment.onKeyDown(keyCode, event))
                    return true
            }

            // The first press only shows the exit hint and consumes the key. A press that
            // DoubleClickHelper counts as the second falls through.
            if (!DoubleClickHelper.isOnDoubleClick()) {
                toastShort(R.string.home_exit_hint)
                return true
            } else {
                // On a confirmed exit with the patch flag set, the Sophix patch manager kills the
                // process and the key is consumed. Without the flag, the default back handling
                // runs.
                val needKillByPatch = SPUtils.getInstance().getBoolean("KEY_NEED_KILL_BY_PATCH", false)
                if (needKillByPatch) {
                    SophixManager.getInstance().killProcessSafely()
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    fun showTabBar(showTabBar: Boolean) {
        // Posted to the bar's message queue so the change is applied on the UI thread after
        // pending layout work; GONE also frees the bar's space.
        bnv_home.post {
            bnv_home.visibility = if (showTabBar) View.VISIBLE else View.GONE
        }
    }

    fun checkPage(index: Int) {
        vp_home_pager?.post {
            // Negative indexes map to 0 and larger ones wrap by the adapter count. With five
            // pages, 7 becomes 2 and -3 becomes 0.
            val newIndex = if (index < 0) 0 else index % mPagerAdapter.count
            changePage(newIndex)
        }
    }
}

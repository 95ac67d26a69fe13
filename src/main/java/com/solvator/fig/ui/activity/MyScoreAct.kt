/*
 * Shows the user's score currencies as an infinite carousel of cards, the selected card's market
 * prices, up to three purchase offers and a rolling announcement strip, with all network work done
 * in coroutines on lifecycleScope. initContentView wires the click handlers and the card, market
 * and auction sections, and initData calls ConfigHolder.instance.clearNum() and then getData.
 * getData loads the announcement, merges the user's holdings into the locally held currency config
 * list, fetches details for the first held currency, fills the card adapter and then calls
 * updateMarket. Selecting a carousel page runs updateByPosition, which fetches a held currency's
 * details once and caches them on the item. Most buttons open SimpleBrowserAct through toBrowser,
 * and an OK result calls autoRefresh on the SmartRefreshLayout, whose refresh listener runs
 * getData again.
 */
package com.solvator.fig.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.google.gson.reflect.TypeToken
import com.leochuan.CarouselLayoutManager
import com.leochuan.CenterSnapHelper
import com.leochuan.ViewPagerLayoutManager
import com.solvator.fig.R
import com.solvator.fig.adapter.ScoreMarketAdapter
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.ConfigHolder
import com.solvator.fig.common.Constants
import com.solvator.fig.common.DataConvertHelper
import com.solvator.fig.common.SimpleResponse
import com.solvator.fig.entity.SimpleGoodsEntity
import com.solvator.fig.entity.rsp.CurrencyPlusNameRsp
import com.solvator.fig.utils.GlideUtils
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.PayPwdInputView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xiaosu.view.text.DataSetAdapter
import com.xiaosu.view.text.VerticalRollingTextView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, which
 * the system needs to create the activity; the layout id reaches BaseStatusAct through the
 * getContentLayoutId override.
 */
class MyScoreAct(
    private val contentLayoutId: Int = R.layout.activity_my_score
) : BaseStatusAct() {
    override fun getContentLayoutId() = contentLayoutId

    /**
     * Created in initScoreCard and passed to every AdapterHelper loading or empty call for the
     * card list; it stays null until then.
     */
    private var scoreCardEVH: AdapterHelper.EmptyViewHolder? = null

    private val scoreCardAdapter by lazy {
        // Each card shows the currency name, then its count in red and a unit suffix; a null
        // result from formatInt is shown as "0". setText returns the holder, which lets getView
        // pick the icon view that Glide loads the item image into.
        object : BaseQuickAdapter<CurrencyPlusNameRsp, BaseViewHolder>(R.layout.item_score_tips) {
            override fun convert(holder: BaseViewHolder, item: CurrencyPlusNameRsp) {
                val currencyValue = item.currencyValue
                logi("currencyValue:::::" + currencyValue + "," + item.currencyName + ":" + item.currencyNum + ",position:" + holder.layoutPosition)
                GlideUtils.simpleLoadImage(
                    holder.setText(
                        R.id.tv_score_name,
                        SpanUtils()
                            .append("${item.currencyName} ")
                            .append("${CommonUtils.formatInt(item.currencyNum) ?: "0"}")
                            .setForegroundColor(Constants.SEL_COLOR_RED)
                            .append(" 个")
                            .create()
                    ).getView(R.id.sriv_score_ic), item.currencyImageUrl
                )
            }
        }
    }
    /**
     * Empty view holder for the market list, set in initRvMarket and reused by updateMarket for
     * its loading and empty states.
     */
    private var scoreMarketEVH: AdapterHelper.EmptyViewHolder? = null
    private val scoreMarketAdapter by lazy { ScoreMarketAdapter() }

    /**
     * Lazy, so the activity context exists when it is built, and this one instance is read by the
     * sale button and both arrows; the second argument is the item spacing, e.g. 1080 px × 0.369 =
     * 398.52, truncated to 398.
     */
    private val carouselLayoutManager by lazy {
        return@lazy CarouselLayoutManager(this, (ScreenUtils.getAppScreenWidth() * 0.369f).toInt())
    }

    /**
     * Set by an arrow tap that wraps past either end and read once by onPageSelected, which clears
     * it and jumps straight to the selected position.
     */
    private var positionReset = false

    override fun initContentView() {
        tvRightMenu.visibility = View.VISIBLE
        tvRightMenu.text = "积分说明"
        tvRightMenu.setOnClickListener {
            toastShort("积分说明")
        }
        findViewById<ImageView>(R.id.iv_amount_of_distribution).setOnClickListener {//发行量
            toBrowser(Constants.INDEX_URL_SCORE_AMOUNT_OF_DISTRIBUTION, "发行量")
        }
        findViewById<ImageView>(R.id.iv_detail_of_income_and_expenditure).setOnClickListener {//收支明细
            toBrowser(Constants.INDEX_URL_SCORE_INCOME_OUT_DETAIL, "收支明细")
        }
        findViewById<ImageView>(R.id.iv_exchange_record).setOnClickListener {//互换记录
            toBrowser(Constants.INDEX_URL_SCORE_EXCHANGE_RECORD, "互换记录")
        }
        // The card and market sections must be set up here because getData later fills the
        // adapters and the empty view holders these calls create.
        initScoreCard()
        initRvMarket()
        initAuction()
        findViewById<SuperTextView>(R.id.stv_sale_record).setOnClickListener {//积分寄卖
            toBrowser(Constants.INDEX_URL_SCORE_RECORD, "我的寄卖记录")
        }
        findViewById<SuperTextView>(R.id.stv_bottom_score_market).setOnClickListener {//积分市场
            toBrowser(Constants.INDEX_URL_SCORE_MARKET, "积分市场")
        }
        findViewById<SuperTextView>(R.id.stv_bottom_score_change).setOnClickListener {//积分互换
            startActivityForResult(ScoreExchangeAct::class.java) { resultCode, data ->
                if (resultCode == RESULT_OK) {
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
                }
            }
        }
        // Offers the currency on the card currently centred in the carousel; the empty check keeps
        // getItem from reading a position the adapter does not have.
        findViewById<SuperTextView>(R.id.stv_bottom_score_sale).setOnClickListener {//我要出售
            if (scoreCardAdapter.data.isEmpty()) return@setOnClickListener
            val item = scoreCardAdapter.getItem(carouselLayoutManager.currentPosition)
            // An empty or "0" count stops with a toast; otherwise the type and count go into the
            // sale page URL as query parameters.
            if (TextUtils.isEmpty(item.currencyNum) || item.currencyNum == "0") {
                toastShort("您还没有${item.currencyName}可供出售！")
                return@setOnClickListener
            }
            toBrowser(
                Constants.INDEX_URL_SCORE_SALE + "?typenum=${item.type}&currencyNum=${item.currencyNum}",
                "我要出售"
            )
        }
        // Pulling to refresh, or any autoRefresh call, reloads the whole screen through getData.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshListener {
            getData()
        }
        showContentStatus()
    }

    /**
     * The URL and title travel as intent extras; an empty title falls back to the app name, and an
     * OK result from the browser triggers a refresh so balances changed there are reloaded.
     */
    private fun toBrowser(url: String, title: String) {
        val intent = Intent(this, SimpleBrowserAct::class.java)
        intent.putExtra("ARGS_STR_URL", url)
        intent.putExtra(
            "ARGS_STR_ACTIVITY_TITLE",
            if (TextUtils.isEmpty(title)) StringUtils.getString(R.string.app_name) else title
        )
        startActivityForResult(intent) { resultCode, data ->
            if (RESULT_OK == resultCode) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
            }
        }
    }

    /**
     * The auction header and layout are hidden; the list still gets a two-column grid layout
     * manager.
     */
    private fun initAuction() {
        findViewById<SuperTextView>(R.id.stv_score_auction_tips).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_auction).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_score_auction).layoutManager = GridLayoutManager(this, 2)
    }

    /**
     * Nested scrolling is turned off so the market list moves with the enclosing scroll container,
     * and it shows a loading state until updateMarket fills it.
     */
    private fun initRvMarket() {
        findViewById<RecyclerView>(R.id.rv_score_market).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_score_market).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_score_market).adapter = scoreMarketAdapter
        scoreMarketEVH = AdapterHelper.setAdapterEmptyView(this, scoreMarketAdapter)
        AdapterHelper.showLoadingAdapter(scoreMarketAdapter, scoreMarketEVH)
        scoreMarketAdapter.addChildClickViewIds(R.id.stv_btn_sale)
        // Tapping an offer's sale button asks for a payment password; the offer is read at tap
        // time and its goodsId is sent as a string together with the password.
        scoreMarketAdapter.setOnItemChildClickListener { _, _, position ->
            val item = scoreMarketAdapter.getItem(position)
            PayPwdInputView.show(this, object : PayPwdInputView.OnNextListener {
                override fun onNext(input: String, type: Int, view: PayPwdInputView) {
                    // Only an input of exactly six characters is submitted; anything else leaves
                    // the dialog open and shows a toast.
                    if (!TextUtils.isEmpty(input) && input.length == 6) {
                        view.dismissOrHideSoftInput()
                        lifecycleScope.launch {
                            showLoadingDialog()
                            try {
                                val getScore = KtRetrofitHelper.apiServer.consignForSale(item.goodsId.toString(), input)
                                // On failure the dialog stays open with the input cleared; on
                                // success the market list is reloaded with the currency map from
                                // ConfigHolder, so offer icons resolve again, and the dialog
                                // closes.
                                if (!getScore.isSuccess) {
                                    view.clearInput()
                                    doRequestError(getScore.msg)
                                } else {
                                    toastShort(getScore.msg + "！")
                                    //重新请求本地币种积分配置列表
                                    ConfigHolder.instance.getScoreConfigMap().let { updateMarket(it) }
                                    view.dismiss()
                                }
                            } catch (e: Exception) {
                                // Cancellation is rethrown so the coroutine ends when the
                                // lifecycle scope is cancelled instead of being reported as a
                                // request error.
                                if (e is CancellationException) throw e
                                e.printStackTrace()
                                doRequestError()
                            }
                            dismissLoadingDialog()
                        }
                    } else {
                        toastShort("请输入支付密码")
                    }
                }
            })
        }
        findViewById<TextView>(R.id.tv_score_market_more).setOnClickListener {
            toBrowser(Constants.INDEX_URL_SCORE_MARKET, "积分市场")
        }
    }

    /**
     * The carousel loops infinitely and scales side cards down to 0.37 of full size; the index
     * label reads "0/0" until data arrives.
     */
    private fun initScoreCard() {
        findViewById<RecyclerView>(R.id.rv_card_tips).layoutManager = carouselLayoutManager
        findViewById<RecyclerView>(R.id.rv_card_tips).adapter = scoreCardAdapter
        scoreCardEVH = AdapterHelper.setAdapterEmptyView(this, scoreCardAdapter)
        AdapterHelper.showLoadingAdapter(scoreCardAdapter, scoreCardEVH)
        findViewById<SuperTextView>(R.id.tv_card_index_tips).text = "0/0"
        carouselLayoutManager.setInfinite(true)
        carouselLayoutManager.setMinScale(0.37f)
        carouselLayoutManager.setOnPageChangeListener(object :
            ViewPagerLayoutManager.OnPageChangeListener {
            // The index label is one-based, so position 2 of 5 cards shows "3/5"; both arrows are
            // enabled again here because each tap disables its own arrow until a page is selected.
            override fun onPageSelected(position: Int) {
                Log.i(TAG, "onPageSelected: $position")
                findViewById<SuperTextView>(R.id.tv_card_index_tips).text =
                    "${position + 1}/${scoreCardAdapter.getItemCount()}"
                // After a wrapping arrow tap, scrollToPosition makes the RecyclerView jump
                // straight to the chosen position once the page is selected.
                if (positionReset) {
                    positionReset = false
                    findViewById<RecyclerView>(R.id.rv_card_tips).scrollToPosition(position)
                }
                findViewById<ImageView>(R.id.iv_arrow_left).isEnabled = true
                findViewById<ImageView>(R.id.iv_arrow_right).isEnabled = true
                updateByPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })
        findViewById<ImageView>(R.id.iv_arrow_left).setOnClickListener {
            // From the first card, nextPosition is -1, so with 5 cards the carousel scrolls to 4
            // through the layout manager and marks positionReset; otherwise it moves one card
            // left.
            val nextPosition = carouselLayoutManager.currentPosition - 1
            if (nextPosition < 0) {
                val lastPosition = scoreCardAdapter.itemCount - 1
                carouselLayoutManager.smoothScrollToPosition(
                    findViewById<RecyclerView>(R.id.rv_card_tips),
                    lastPosition
                )
                positionReset = true
            } else {
                findViewById<RecyclerView>(R.id.rv_card_tips).smoothScrollToPosition(nextPosition)
            }
            findViewById<ImageView>(R.id.iv_arrow_left).isEnabled = false
        }
        findViewById<ImageView>(R.id.iv_arrow_right).setOnClickListener {
            // From the last of 5 cards, nextPosition is 5, which is not below the item count, so
            // the carousel scrolls back to 0 and marks positionReset.
            val nextPosition = carouselLayoutManager.currentPosition + 1
            if (nextPosition >= scoreCardAdapter.getItemCount()) {
                carouselLayoutManager.smoothScrollToPosition(
                    findViewById<RecyclerView>(R.id.rv_card_tips),
                    0
                )
                positionReset = true
            } else {
                findViewById<RecyclerView>(R.id.rv_card_tips).smoothScrollToPosition(nextPosition)
            }
            findViewById<ImageView>(R.id.iv_arrow_right).isEnabled = false
        }
        // Snaps whichever card ends nearest the centre after a drag or fling, which then fires
        // onPageSelected.
        CenterSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.rv_card_tips))
    }

    /**
     * Returns without change for a position outside the adapter's range or when it has no data;
     * otherwise it updates the value title and the three price texts.
     */
    private fun updateByPosition(position: Int) {
        if (position < 0 || position > scoreCardAdapter.itemCount - 1 || scoreCardAdapter.data.size == 0) {
            return
        }
        val item = scoreCardAdapter.getItem(position)
        findViewById<TextView>(R.id.tv_score_value_tips).text = "${item.currencyName}市值"
        // Details are fetched only for a held currency that has none yet; they are stored on the
        // item, so later selections of the same card take the else branch with no network call.
        if (item.details == null && item.userHas) {
            lifecycleScope.launch {
                showLoadingDialog()
                try {
                val getIntegrate = KtRetrofitHelper.apiServer.getIntegrateDetails(item.type)
                item.currencyValue = getIntegrate.data.newPrice
                item.details = getIntegrate.data
                findViewById<TextView>(R.id.tv_new_value).text =
                    "¥" + CommonUtils.formatPrice(item.currencyValue)
                item.details?.let {
                    findViewById<TextView>(R.id.tv_yesterday_max_value).text =
                        "¥" + CommonUtils.formatPrice(it.yesterdayTopPrice)
                    findViewById<TextView>(R.id.tv_yesterday_min_value).text =
                        "¥" + CommonUtils.formatPrice(it.yesterdayLowPrice)
                } ?: let {
                    findViewById<TextView>(R.id.tv_yesterday_max_value).text = "¥-"
                    findViewById<TextView>(R.id.tv_yesterday_min_value).text = "¥-"
                }
                scoreCardAdapter.getItemPosition(item)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    e.printStackTrace()
                    doRequestError()
                }
                dismissLoadingDialog()
            }
        } else {
            findViewById<TextView>(R.id.tv_new_value).text =
                "¥" + CommonUtils.formatPrice(item.currencyValue)
            item.details?.let {
                findViewById<TextView>(R.id.tv_yesterday_max_value).text =
                    "¥" + CommonUtils.formatPrice(it.yesterdayTopPrice)
                findViewById<TextView>(R.id.tv_yesterday_min_value).text =
                    "¥" + CommonUtils.formatPrice(it.yesterdayLowPrice)
            } ?: let {
                findViewById<TextView>(R.id.tv_yesterday_max_value).text = "¥-"
                findViewById<TextView>(R.id.tv_yesterday_min_value).text = "¥-"
            }
        }
    }

    /**
     * Runs the first load; later loads come from the refresh listener.
     */
    override fun initData() {
        ConfigHolder.instance.clearNum()
        getData()
    }

    /**
     * The card progress bar stays visible while the announcement, holdings, details and market
     * requests run one after another in a single coroutine.
     */
    private fun getData() {
        lifecycleScope.launch {
            findViewById<ProgressBar>(R.id.progress_bar_score_card).visibility = View.VISIBLE
            try {
                val getInform = KtRetrofitHelper.apiServer.getInform()//跑马灯
                confirmBroadcast(getInform)//公告信息
                val localMap = ConfigHolder.instance.getScoreConfigMap()//币种本地配置map
                val localList = ConfigHolder.instance.getScoreConfig()//币种本地配置list
                val getUserIntegrate = KtRetrofitHelper.apiServer.getUserIntegrate()
                // Only the first matching currency with a nonzero count, in the server list's
                // order, gets its details here; the rest load when their card is selected.
                var isFirst = false
                if (getUserIntegrate.data != null && getUserIntegrate.data.isNotEmpty() && localList != null && localList.isNotEmpty()) {
                    for (score in getUserIntegrate.data) {
                        for (item in localList) {
                            // The inner loop stops at the first local item with the same type;
                            // server entries without a local match are ignored, and local items
                            // with no server entry keep their earlier values.
                            if (item.type == score.type) {//同币种数量改变
                                item.currencyNum = score.currencyNum//刷新本地list/cardview数据
                                // Any count other than the string "0", including an empty one,
                                // counts as held.
                                item.userHas = item.currencyNum != "0"//有此币种
                                //刷新币种市值详情//第一个有的币种改变详情
                                if (!isFirst && item.userHas) {
                                    isFirst = true
                                    val getIntegrate =
                                        KtRetrofitHelper.apiServer.getIntegrateDetails(score.type)
                                    item.currencyValue = getIntegrate.data.newPrice
                                    item.details = getIntegrate.data
                                }
                                break
                            }
                        }
                    }
                }
                if (localList == null || localList.isEmpty()) {
                    AdapterHelper.showEmptyAdapter(scoreCardAdapter, scoreCardEVH)
                } else {
                    // Prices are filled from the first local item only when it is held; otherwise
                    // the price texts keep what they showed before.
                    val getItems = localList[0]
                    if (getItems.userHas) {//第一个有的币种改变详情
                        findViewById<TextView>(R.id.tv_new_value).text =
                            "¥${CommonUtils.formatPrice(getItems.currencyValue)}"//统一赋值
                        getItems.details?.let {
                            findViewById<TextView>(R.id.tv_yesterday_max_value).text =
                                "¥${CommonUtils.formatPrice(it.yesterdayTopPrice)}"
                            findViewById<TextView>(R.id.tv_yesterday_min_value).text =
                                "¥${CommonUtils.formatPrice(it.yesterdayLowPrice)}"
                        } ?: let {
                            findViewById<TextView>(R.id.tv_yesterday_max_value).text =
                                "¥-"
                            findViewById<TextView>(R.id.tv_yesterday_min_value).text =
                                "¥-"
                        }
                    }
                    // The adapter receives a new mutable list that holds the same item objects, so
                    // the counts and details set above show on the cards.
                    scoreCardAdapter.setNewInstance(localList.toMutableList())//刷新本地list/cardview数据
                }
                //加入市场数据
                updateMarket(localMap)
                //card数字角标
                findViewById<SuperTextView>(R.id.tv_card_index_tips).text =
                    "1/${scoreCardAdapter.itemCount}"
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                doRequestError()
            }
            // Runs after both success and a handled failure, so the progress bar hides and
            // pull-to-refresh finishes either way.
            findViewById<ProgressBar>(R.id.progress_bar_score_card).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
        }
    }

    /**
     * Called from getData and after a successful sale; request exceptions are not caught here and
     * reach the caller's catch block.
     */
    suspend fun updateMarket(scoreConfigMap: SparseArray<CurrencyPlusNameRsp>?) {
        findViewById<TextView>(R.id.tv_score_market_more).visibility = View.GONE
        AdapterHelper.showLoadingAdapter(scoreMarketAdapter, scoreMarketEVH)
        val getCollectPurchase = KtRetrofitHelper.apiServer.getCollectPurchase()
        getCollectPurchase.data?.let {
            // An empty list, a null list and an empty converted list all show the same empty
            // message.
            if (it.isEmpty()) {
                AdapterHelper.showEmptyAdapter(scoreMarketAdapter, scoreMarketEVH, "暂无商家收购积分")
                return@let
            }
            var simpleGoodsList: MutableList<SimpleGoodsEntity> =
                DataConvertHelper.changeDataList(getCollectPurchase.data)
            if (simpleGoodsList.isEmpty()) {
                AdapterHelper.showEmptyAdapter(scoreMarketAdapter, scoreMarketEVH, "暂无商家收购积分")
            } else {
                // The flag is taken before truncation, so 5 offers show the first 3 and reveal the
                // "more" link, while exactly 3 show all of them without it.
                val isSizeLarge = simpleGoodsList.size > 3
                if (simpleGoodsList.size > 3) simpleGoodsList =
                    simpleGoodsList.subList(0, 3)
                simpleGoodsList.forEach { goods ->
                    if (scoreConfigMap != null && scoreConfigMap.size() != 0 && goods.scoreType > 0) {
                        goods.scoreImgUrl = scoreConfigMap[goods.scoreType]?.currencyImageUrl
                    }
                }
                if (isSizeLarge) {
                    findViewById<TextView>(R.id.tv_score_market_more).visibility = View.VISIBLE
                }
                scoreMarketAdapter.setNewInstance(simpleGoodsList)
            }
        } ?: let {
            AdapterHelper.showEmptyAdapter(scoreMarketAdapter, scoreMarketEVH, "暂无商家收购积分")
        }
    }

    /**
     * The response data is a JSON string holding a list of strings; the adapter is created on the
     * first call and its data replaced later, then the strip starts rolling. A parse or cast
     * failure is printed and leaves the strip as it was.
     */
    private fun confirmBroadcast(getInform: SimpleResponse<String>) {
        try {
            val configList = GsonUtils.fromJson<List<String>>(getInform.data,
                object : TypeToken<List<String>>() {}.type
            )
            if (findViewById<VerticalRollingTextView>(R.id.vr_text_view).dataSetAdapter == null) {
                findViewById<VerticalRollingTextView>(R.id.vr_text_view).dataSetAdapter =
                    object : DataSetAdapter<String>(configList) {
                        override fun text(t: String?): CharSequence = t ?: ""
                    }
            } else {
                (findViewById<VerticalRollingTextView>(R.id.vr_text_view).dataSetAdapter as DataSetAdapter<String>).data =
                    configList
            }
            findViewById<VerticalRollingTextView>(R.id.vr_text_view).run()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The strip is started again when the activity comes back from the stopped state, pairing with
     * the stop in onStop.
     */
    override fun onRestart() {
        super.onRestart()
        val vRollingTextView: VerticalRollingTextView? = findViewById(R.id.vr_text_view)
        if (vRollingTextView != null) {
            vRollingTextView.run()
        }
    }

    /**
     * The strip stops rolling while the activity is not visible.
     */
    override fun onStop() {
        super.onStop()
        val vRollingTextView: VerticalRollingTextView? = findViewById(R.id.vr_text_view)
        if (vRollingTextView != null) {
            vRollingTextView.stop()
        }
    }

    override fun getTitleStr(): String = "我的积分"
}

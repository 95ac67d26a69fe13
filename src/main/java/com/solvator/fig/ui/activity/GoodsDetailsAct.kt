/*
 * Shows one goods item as a single RecyclerView page, filled by initData from a chain of
 * suspending API calls run in lifecycleScope: goods detail, gift details, nearest pickup point,
 * comments, store detail and recommended goods, followed by the detail images. The three lazily
 * built rows `first`, `specItem` and `storeItem` live as long as the activity, and both loading
 * and later user actions change them; each change made after loading is followed by
 * notifyItemChanged on that row's position. A scroll listener fades the toolbar in and moves the
 * highlight across the four title tabs as sections pass, and tab clicks scroll to fixed list
 * positions. Buying needs a spec chosen in the spec dialog and a loaded store id, and then passes
 * an OrderConfirmItem list to OrderConfirmAct. A footer under the list switches between three
 * fixed explanation texts.
 */
package com.solvator.fig.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.google.gson.reflect.TypeToken
import com.solvator.fig.R
import com.solvator.fig.adapter.GoodsDetailsAdapter
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.common.ConfigHolder
import com.solvator.fig.common.Constants
import com.solvator.fig.common.GoodsDetailsItem
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.common.formatPrice
import com.solvator.fig.entity.BannerDataBean
import com.solvator.fig.entity.GiftContentDetailVOSDTO
import com.solvator.fig.entity.GoodsCommentEntity
import com.solvator.fig.entity.GoodsRecommendEntity
import com.solvator.fig.entity.OrderConfirmItem
import com.solvator.fig.entity.PickupPointEntity
import com.solvator.fig.entity.SimpleFileEntity
import com.solvator.fig.entity.rsp.GoodsNormalRsp
import com.solvator.fig.ui.MainActivity
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.BottomMenuView
import com.solvator.fig.xpoup.GoodsGiftDialogView
import com.solvator.fig.xpoup.GoodsSpecMenuView
import kotlinx.android.synthetic.main.activity_goods_details.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlin.math.abs

class GoodsDetailsAct @JvmOverloads constructor(private val contentLayoutId: Int = R.layout.activity_goods_details) :
    BaseStatusAct() {

    override fun getContentLayoutId() = contentLayoutId

    private val goodsDetailsAdapter: GoodsDetailsAdapter by lazy { GoodsDetailsAdapter() }
    /**
     * The footer is inflated without a parent, and its four views are looked up from it lazily, so
     * the first access to any of them inflates it.
     */
    private val footerView by lazy { View.inflate(this, R.layout.footer_goods_explain, null) }
    private val tv_price_explain by lazy { footerView.findViewById<TextView>(R.id.tv_price_explain) }
    private val tv_deduct_explain by lazy { footerView.findViewById<TextView>(R.id.tv_deduct_explain) }
    private val tv_redeem_code_explain by lazy { footerView.findViewById<TextView>(R.id.tv_redeem_code_explain) }
    private val rv_explain_content by lazy { footerView.findViewById<RecyclerView>(R.id.rv_explain_content) }
    private val explainAdapter by lazy(ExplainContentAdapterFactory)
    /**
     * Starts at -1 so that the first changeExplain(0) call from initFooterView is not skipped by
     * the same-index check.
     */
    private var curIndex = -1
    /**
     * List index where the store row would go, saved during loading; the description tab scrolls
     * here when the store row is not in the list (self-run stores).
     */
    private var descPosition = -1

    /**
     * Created on the first showSpecDialog call and shown again afterwards, so the choices made in
     * the dialog survive between openings.
     */
    private var specMenuView: GoodsSpecMenuView? = null
    /**
     * Set from the store detail (manager phone, falling back to the contact phone);
     * showContactTips refuses to open while it is null or empty.
     */
    var managerPhone: String? = null
    /**
     * Spec list from the last successful load; a null or empty list makes showSpecDialog show an
     * error toast instead of the dialog.
     */
    private var specList: List<GoodsNormalRsp.GoodsSpecificationsDTO>? = null
    /**
     * Quantity confirmed in the spec dialog; sent both as the cart's buyNum and in the goods row
     * of the order.
     */
    private var goodsCount = 1

    //标题指示索引
    private var INDICATOR_INDEX_FIRST = 0
    private val INDICATOR_INDEX_SPEC = 1
    private val INDICATOR_INDEX_COMMENT = 2
    private val INDICATOR_INDEX_DESC = 3

    /**
     * -1 when the extra is missing, and initData treats -1 as an invalid id and shows the error
     * state without any request.
     */
    private val goodsId: Int by lazy { intent.getIntExtra(ARGS_GOODS_ID, -1) }
    private val goodsType: Int by lazy { intent.getIntExtra(ARGS_GOODS_TYPE, 1) }
    /**
     * Source code described on start(): 1 triggers the pickup-point request, and 2 makes the store
     * count as self-run.
     */
    private val goodsSource: Int by lazy { intent.getIntExtra(ARGS_SOURCE, 0) }
    /**
     * These three rows are created once and reused on every refresh, so a field that a reload does
     * not reassign (for example bannerList when the carousel comes back empty) keeps its earlier
     * value.
     */
    private val first by lazy(FirstGoodsDetailsItemFactory)
    private val specItem by lazy(SpecGoodsDetailsItemFactory)
    private val storeItem by lazy(StoreGoodsDetailsItemFactory)

    override fun initContentView() {
        showLoadingStatus()
        // The toolbar sits under a transparent status bar, so it gets a top margin equal to the
        // status bar height to stay below it.
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        //列表内容
        val linearLayoutManager = LinearLayoutManager(this)
        rv_content.layoutManager = linearLayoutManager
        // Pixel height of status bar plus action bar plus 5dp. Tab scrolls use it as the offset so
        // the target row lands below the toolbar, and the scroll listener uses it as the distance
        // over which the toolbar fades in.
        val topOffset =
            BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight() + ConvertUtils.dp2px(5f)

        //指示页面切换
        tv_title_goods_first.setOnClickListener {
            // At the top of the page the tabs are faded out by the scroll listener; while alpha is
            // below 0.3 the tab counts as hidden and the click is ignored.
            if (it.alpha < 0.3f) {
                return@setOnClickListener
            }
            // Position 0 is always the header row, so it is scrolled to the very top with no
            // offset.
            linearLayoutManager.scrollToPositionWithOffset(0, 0)
            tv_title_goods_first.setTextColor(Color.parseColor("#333333"))
        }

        tv_title_goods_spec.setOnClickListener {
            if (it.alpha < 0.3f) {
                return@setOnClickListener
            }
            linearLayoutManager.scrollToPositionWithOffset(1, topOffset)
            tv_title_goods_spec.setTextColor(Color.parseColor("#333333"))
        }

        tv_title_goods_comment.setOnClickListener {
            if (it.alpha < 0.3f) {
                return@setOnClickListener
            }
            // Index 2 is the comment-tips row only when comments were loaded; without comments
            // this scrolls to whatever row follows the spec row.
            linearLayoutManager.scrollToPositionWithOffset(2, topOffset)
            tv_title_goods_comment.setTextColor(Color.parseColor("#333333"))
        }

        tv_title_goods_desc.setOnClickListener {
            if (it.alpha < 0.3f) {
                return@setOnClickListener
            }
            // getItemPosition gives a negative index when the store row is not in the list, and
            // takeIf turns that into a fall back to descPosition.
            linearLayoutManager.scrollToPositionWithOffset(
                goodsDetailsAdapter.getItemPosition(storeItem).takeIf { it >= 0 } ?: descPosition,
                topOffset
            )
            tv_title_goods_desc.setTextColor(Color.parseColor("#333333"))
        }

        //底部导航栏
        iv_goods_back.setOnClickListener {
            finish()
        }

        iv_goods_menu.setOnClickListener {
            toastShort("菜单")
        }

        iv_shopping_cart.setOnClickListener {
            startActivity(ShoppingCartAct::class.java)
        }

        // Only opens the spec dialog; the item is added to the cart when the dialog confirms with
        // type 2.
        stv_add_shopping_cart.setOnClickListener {
            showSpecDialog()
        }

        stv_buy_now.setOnClickListener {
            checkDoBuyNow()
        }

        stv_store_bottom_tips.setOnClickListener {
            toStore()
        }

        stv_auction_bottom_tips.setOnClickListener {
            toastShort("竞价")
        }

        stv_self_service.setOnClickListener {
            showContactTips(true)
        }

        // Pull-to-refresh reruns the whole load, which rebuilds the list and replaces the adapter
        // data.
        smart_refresh_layout.setEnableLoadMore(false)
        smart_refresh_layout.setOnRefreshListener {
            initData()
        }

        rv_content.adapter = goodsDetailsAdapter
        // Sets up the footer's listeners, adapter and first tab before the footer is attached to
        // the list adapter.
        initFooterView()

        goodsDetailsAdapter.addFooterView(footerView)

        //标题指示
        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //滚动列表时，指示栏实时切换
                Log.i(TAG, "onScrolled: $dy")
                // Only the topmost visible child is inspected, and its layout id tells which
                // section is at the top of the screen.
                if (recyclerView.childCount > 0) {
                    // This local `first` is a child View and shadows the header row field of the
                    // same name within this listener.
                    val first = recyclerView.getChildAt(0)
                    when (first.id) {
                        R.id.layout_top -> {
                            Log.i(
                                TAG,
                                "onScrolled first--> Banner: ${first.y},height${first.height}"
                            )
                            // Once the header has moved up by more than topOffset, the toolbar
                            // stays fully opaque.
                            if (first.y < -topOffset) {
                                showToolbarWhite()
                            } else {
                                // The fraction grows with the scroll distance; for example, with
                                // topOffset 200 and header y -100 it is 0.5, giving a toolbar at
                                // half alpha and tabs at alpha 0.5.
                                val fraction =
                                    abs(first.y * 1.0f) / topOffset
                                val bgColor = changeAlpha(Color.WHITE, fraction)
                                toolbar.setBackgroundColor(bgColor)
                                BarUtils.setStatusBarColor(this@GoodsDetailsAct, bgColor)

                                tv_title_goods_first.alpha = fraction
                                tv_title_goods_spec.alpha = fraction
                                tv_title_goods_comment.alpha = fraction
                                tv_title_goods_desc.alpha = fraction
                            }
                            // The header counts as passed once its distance from topOffset reaches
                            // its height; for example, with height 1000, topOffset 200 and y -850
                            // the distance is 1050, so the spec tab is highlighted.
                            if (abs(first.y - topOffset) >= first.height) { //已经滚动过了页头
                                setTitleIndicator(INDICATOR_INDEX_SPEC)
                            } else {
                                setTitleIndicator(INDICATOR_INDEX_FIRST)
                            }

                        }
                        R.id.layout_spec -> {
                            Log.i(
                                TAG,
                                "onScrolled first--> 规格: ${first.y},height${first.height}"
                            )
                            // The same distance test as for the header, this time moving the
                            // highlight from spec to comment.
                            if (abs(first.y - topOffset) >= first.height) { //已经滚动过了规格
                                setTitleIndicator(INDICATOR_INDEX_COMMENT)
                            } else {
                                setTitleIndicator(INDICATOR_INDEX_SPEC)
                            }
                            showToolbarWhite()
                        }
                        R.id.layout_comment_tips -> {
                            Log.i(
                                TAG,
                                "onScrolled first--> 评价: ${first.y},height${first.height}"
                            )
                            setTitleIndicator(INDICATOR_INDEX_COMMENT)
                            showToolbarWhite()
                        }
                        // Any description, recommendation or store section at the top selects the
                        // last tab, whichever store layout is in use.
                        R.id.layout_desc_tips, R.id.layout_recommend_goods,
                        R.id.layout_store_info, R.id.layout_store_info_self,
                        -> {
                            setTitleIndicator(INDICATOR_INDEX_DESC)
                            showToolbarWhite()
                        }
                    }
                }
            }

            // Forces an opaque toolbar and status bar and fully visible tabs, so the tabs can be
            // clicked again.
            private fun showToolbarWhite() {
                toolbar.setBackgroundColor(Color.WHITE)
                BarUtils.setStatusBarColor(this@GoodsDetailsAct, Color.WHITE)

                tv_title_goods_first.alpha = 1f
                tv_title_goods_spec.alpha = 1f
                tv_title_goods_comment.alpha = 1f
                tv_title_goods_desc.alpha = 1f
            }

        })

        // The adapter sends child clicks only for the ids registered here, so a new clickable view
        // in a row needs its id added before the listener below can see it.
        goodsDetailsAdapter.addChildClickViewIds(
            R.id.stv_goods_spec,
            R.id.view_pickup_click_area,
            R.id.stv_vip_guide,
            R.id.iv_comment_more_arrow,
            R.id.iv_store_arrow,
            R.id.view_store_click_area,
            R.id.stv_contact_manager,
            R.id.stv_store_all_goods,
            R.id.stv_store_stroll,
        )

        goodsDetailsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = goodsDetailsAdapter.getItem(position)
            when (view.id) {
                R.id.stv_goods_spec -> showSpecDialog()
                R.id.view_pickup_click_area -> doChoosePickupLocation()
                // Opens the VIP page with needBack=true in the query string and an empty title.
                R.id.stv_vip_guide -> SimpleBrowserAct.launch(
                    this,
                    Constants.INDEX_URL_VIP_CENTER + "?needBack=true",
                    "",
                    false
                )
                R.id.iv_comment_more_arrow -> toCommentList()
                // Both the arrow and the wider click area of the store row lead to the same store
                // navigation.
                R.id.iv_store_arrow, R.id.view_store_click_area,-> toStore()
                R.id.stv_contact_manager->showContactTips()
                R.id.stv_store_all_goods->toStore(1)
                R.id.stv_store_stroll->toStore()
            }
        }

        stv_goods_gift_act_tips.setOnClickListener {
            showGiftDialog()
        }

        // Only the second drawable reacts: tapping it hides the redeem-code tip until the next
        // load shows it again.
        stv_redeem_code_main_tips.setOnDrawableClickedListener(object :
            SuperTextView.OnDrawableClickedListener {
            override fun onDrawable1Clicked(stv: SuperTextView) {
            }

            override fun onDrawable2Clicked(stv: SuperTextView) {
                stv_redeem_code_main_tips.visibility = View.GONE
            }
        })
    }

    override fun initData() {
        // A missing id extra stops here, and the refresh indicator is finished as failed so it
        // does not keep spinning.
        if (goodsId == -1) {
            showErrorStatus("无效的商品id")
            smart_refresh_layout.finishRefresh(false)
            return
        }
        // Every request below runs in order inside one coroutine, so any thrown error drops the
        // whole page into the catch block and no partial list is shown.
        lifecycleScope.launch {
            try {
                //异步请求商品详细信息
                val res = KtRetrofitHelper.apiServer.getGoodsDetail(goodsId)
                // A response that is not a success ends the load with an error message and leaves
                // the earlier list untouched.
                if (!res.isSuccess) {
                    doRequestError(res.msg)
                    smart_refresh_layout.finishRefresh(false)
                    return@launch
                }
                // Rows are appended in display order: header, spec, optional comment tips and
                // comments, optional store, optional recommendations, the fixed item of type 7,
                // then detail images.
                val list = ArrayList<GoodsDetailsItem>()
                // Keeps the shop id outside the run block so the pickup-point request can use it;
                // it stays 0 when the goods cache is missing, which skips that request.
                var _shopId = 0
                //页头
                res.data.mallGoodsCacheVO?.run {
                    //封装页头banner信息
                    run {
                        // Each carousel entry becomes a BannerDataBean that carries its image URL
                        // and the source entry itself.
                        if (!carouselList.isNullOrEmpty()) {
                            val bannerSize = carouselList.size
                            val bannerList = ArrayList<BannerDataBean>(bannerSize)
                            carouselList.forEach {
                                bannerList.add(BannerDataBean(it.imageUrl, it))
                            }
                            first.bannerList = bannerList
                        }
                    }
                    _shopId = this.shopId
                    // recommend == 1 sets both the title badge text and the boolean later used for
                    // the order goods row.
                    first.titleFlagStr = if (recommend == 1) "推荐" else ""
                    first.recommend = recommend == 1
                    first.boutiques = boutiques == 1
                    first.title = this.goodsTitle
                    first.salesVolume = this.saleCount
                    first.commentCount = this.evaluateCount
                    first.transactionFinishCount = this.transactionCount
                    first.curPrice = this.nowPrice
                    first.vipPrice = this.vipPrice
                    first.originPrice = this.originalPrice
                    first.storeName = this.shopName
                    // Two flags, for full points deduction and for the gift activity, both hidden
                    // with sort 0; the steps below turn them on and give them a sort key.
                    first.flagList = arrayListOf(
                        GoodsDetailsAdapter.GoodsFlags(
                            0, false, "积分全额抵现",
                            0
                        ),
                        GoodsDetailsAdapter.GoodsFlags(
                            1, false, "礼包活动",
                            0
                        )
                    )
                    // Inside apply, `this@apply` is deductType; the deduction flag turns on only
                    // when some configured score type equals it.
                    deductType.apply {
                        if (this > 0) {
                            ConfigHolder.instance.getScoreConfig()?.run {
                                if (any { it.type == this@apply }) {
                                    first.flagList[0].hasFlags = true
                                    first.flagList[0].sort = 2
                                }
                            }
                        }
                    }
                }

                // The gift list only carries ids; the contents come from a second request, and
                // with no gifts the gift tip is hidden.
                res.data.giftVOS.apply {
                    if (isNullOrEmpty()) { //没有礼包
                        first.hasGift = false
                        stv_goods_gift_act_tips.visibility = View.GONE
                    } else {
                        //获取礼包集合
                        //本地货币配置信息
                        val localCurrencyConfig =
                            ConfigHolder.instance.getScoreConfigMap()
                        // Copies the gift ids into an IntArray in list order for the gift-detail
                        // request.
                        val ids = IntArray(size)
                        for (index in indices) {
                            ids[index] = this[index].id
                        }
                        // If this returns no data, hasGift and the tip's visibility keep whatever
                        // they were before this load.
                        val res1 = KtRetrofitHelper.apiServer.getGiftDetail(ids)
                        if (!res1.data.isNullOrEmpty()) {
                            val mallGiftResultDetailList =
                                ArrayList<GiftContentDetailVOSDTO>()
                            res1.data?.forEach { giftDetail ->
                                giftDetail.giftContent?.forEach {
                                    // Positive types that exist in the local currency config
                                    // become a synthetic entry titled with the amount and currency
                                    // name, for example "3个" plus the currency name.
                                    if (it.type > 0 && localCurrencyConfig?.get(it.type) != null) { //本地货币
                                        val giftContentDetail = GiftContentDetailVOSDTO()
                                        giftContentDetail.goodsImage = it.goodsImage
                                        giftContentDetail.num = it.num
                                        giftContentDetail.type = it.type
                                        giftContentDetail.goodsTitle =
                                            "${giftContentDetail.num}个${localCurrencyConfig[it.type].currencyName}"
                                        giftContentDetail.shopName = first.storeName
                                        mallGiftResultDetailList.add(giftContentDetail)
                                    } else if (it.type == 0 || it.type == -2) { //余额
                                        val giftContentDetail = GiftContentDetailVOSDTO()
                                        giftContentDetail.goodsImage = it.goodsImage
                                        giftContentDetail.num = it.num
                                        giftContentDetail.type = it.type
                                        giftContentDetail.goodsTitle =
                                            "${(giftContentDetail.num ?: "").formatPrice()}" +
                                                    " ${if (it.type == 0) "不可提现" else "可提现"}余额"
                                        giftContentDetail.shopName = first.storeName
                                        mallGiftResultDetailList.add(giftContentDetail)
                                    } else {
                                        it.shopName = first.storeName
                                        mallGiftResultDetailList.add(it)
                                    }
                                }
                            }
                            //顶部活动时间
                            first.giftActStartTime = res1.data!![0].giftReceiveStartTime
                            first.giftActEndTime = res1.data!![0].giftReceiveEndTime
                            first.giftVOS = mallGiftResultDetailList
                            // Gifts count as present only if at least one content entry was
                            // collected, even when gift ids exist.
                            first.hasGift = mallGiftResultDetailList.isNotEmpty()
                            if (first.hasGift) {
                                first.flagList[1].hasFlags = true
                                first.flagList[1].sort = 1
                            }
                            stv_goods_gift_act_tips.visibility =
                                if (first.giftVOS.isNullOrEmpty()) View.GONE else View.VISIBLE
                        }
                    }

                }
                // The sort is stable and the active flags carry 1 (gift) and 2 (deduction), so
                // when both are on the gift flag comes first; inactive flags keep sort 0.
                first.flagList.sortBy { it.sort }
                list += first

                // The spec list is saved for the spec dialog even when it is null.
                res.data.goodsSpecifications.apply {
                    specList = this
                    if (!specList.isNullOrEmpty()) {
                        //规格列表
                        if (TextUtils.isEmpty(first.vipPrice)) {
                            first.curPrice = specList!![0].singlePrice
                            first.vipPrice = specList!![0].vipPrice
                        }
                        // Adds up exchangeNum over all specs; for example, specs with 2 and 1 show
                        // a tip with 3 vouchers, and 0 hides the tip.
                        var sumExchangeNum = 0
                        specList!!.forEach { sumExchangeNum += it.exchangeNum }
                        if (sumExchangeNum > 0) {
                            stv_redeem_code_main_tips.visibility = View.VISIBLE
                            stv_redeem_code_main_tips.text = "优惠提示：你有${sumExchangeNum}张兑换券，即将失效"
                        } else {
                            stv_redeem_code_main_tips.visibility = View.GONE
                        }
                    }
                }
                // The spec row is added on every successful load, even with no specs, so it keeps
                // index 1, which the spec tab scrolls to.
                list += specItem

                //存在自提点时请求自提点
                if (goodsSource == 1 && _shopId != 0) {
                    //就近自提点列表
                    val res3 = KtRetrofitHelper.apiServer.getPickUpPointByStore(
                        _shopId,
                        "0.0",
                        "0.0",
                        1
                    )
                    // Only pickup goods (source 1) with a known shop ask for a pickup point, and
                    // only the first returned point is used to fill the spec row and the order.
                    if (!res3.data.isNullOrEmpty()) {
                        res3.data!![0].run {
                            specItem.pickupStoreName = this.storeName
                            specItem.pickupStoreAddress = this.address
                            specItem.pickupPointEntity = this
                        }
                    }
                }

                // Comments, store, recommendations and detail images all depend on the goods
                // cache; without it the list holds just the header and spec rows.
                if (res.data.mallGoodsCacheVO != null) {
                    res.data.mallGoodsCacheVO?.run goods@{
                        //评论
                        val res2 = KtRetrofitHelper.apiServer.getGoodsComment(id,1,5,1)
                        // An empty comment result adds neither the tips row nor any comment rows,
                        // which moves the later rows up by those indexes.
                        if (!res2.data.isNullOrEmpty()) {
                            val commentList = ArrayList<GoodsDetailsItem>()
                            for (comment in res2.data!!) {
                                val goodsComment = GoodsCommentEntity()
                                goodsComment.avatar = comment.photo
                                goodsComment.nickName = comment.nickName
                                goodsComment.score = comment.score.toString()
                                goodsComment.content = comment.content
                                goodsComment.time = comment.createTime
                                // Image attachments are a JSON array of file objects; entries with
                                // empty URLs are dropped, and a parse failure keeps the comment
                                // without images.
                                if (!TextUtils.isEmpty(comment.fileJson)) {
                                    try {
                                        val urlList = GsonUtils.fromJson<List<SimpleFileEntity>>(
                                            comment.fileJson,
                                            object : TypeToken<List<SimpleFileEntity>>() {}.type
                                        )
                                        val imgUrlList = ArrayList<String>()
                                        urlList.forEach { file ->
                                            if (!TextUtils.isEmpty(file.url)) {
                                                imgUrlList += file.url
                                            }
                                        }
                                        if (imgUrlList.isNotEmpty()) {
                                            goodsComment.imgList = imgUrlList
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                                // The loop stops after five comments, however many the response
                                // holds.
                                commentList += GoodsDetailsItem(goodsComment)

                                //最多展示5条评论
                                if (commentList.size >= 5) break
                            }
                            //更新评论总数
                            first.commentCount = res2.totalNum
                            // The tips row carries the server total, and the header's comment
                            // count is replaced by that same total.
                            list += GoodsDetailsItem.genCommentTipsItem(res2.totalNum)
                            list.addAll(commentList)
                        }
                        //店铺信息
                        descPosition = list.size
                        // descPosition was set just above to the current list size, which is the
                        // index the store row takes when it is added.
                        val res4 =
                            KtRetrofitHelper.apiServer.getStoreDetail(this.shopId)
                        // A null store detail leaves storeItem and managerPhone with their earlier
                        // values, so storeId may stay unset and buying is then refused.
                        res4.data?.run {
                            storeItem.storeId = this@goods.shopId
                            storeItem.storeName = this@goods.shopName
                            storeItem.storeLogo = this@run.logo
                            // The comment score shown reuses the overall store score rather than a
                            // separate value.
                            storeItem.storeScore = formatScore(storeScore)
                            storeItem.storeCommentScore = storeItem.storeScore
                            storeItem.storeLogisticsScore = formatScore(logisticsScore)
                            storeItem.storeServiceScore = formatScore(serviceScore)
                            //标签
                            var serviceFlags = ""
                            // serviceTag is a JSON array of strings joined with a trailing space
                            // after each; for example, ["A","B"] gives "A B ".
                            if (!TextUtils.isEmpty(serviceTag)) {
                                try {
                                    val flagsList = GsonUtils.fromJson<List<String>>(
                                        this@run.serviceTag,
                                        object : TypeToken<List<String>>() {}.type
                                    )
                                    flagsList.forEach {
                                        serviceFlags += "$it "
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            storeItem.storeMainBusiness = serviceFlags
                            storeItem.storeManager = this@run.managerName
                            storeItem.storeManagerPhone = this@run.managerTel
                            // The store number is preferred and the contact number is the
                            // fallback; the contact menu later reads this field.
                            this@GoodsDetailsAct.managerPhone = this@run.managerTel ?: this@run.contactTel
                            storeItem.storeAddress = this@run.address
                            first.isSelf = this@run.ownOperation == 1
                            // Only ordinary stores from a source other than 2 get a store row and
                            // the "店铺" (store) bottom button. Self-run stores get no row, the
                            // self-service button is shown, and the button reads "首页" (home).
                            if (goodsSource != 2 && ownOperation != 1) {
                                //普通店铺
                                stv_self_service.visibility = View.GONE
                                stv_store_bottom_tips.text = "店铺"
                                list += storeItem
                            } else { //自营店铺
                                // Sets the store row to view type 5 even though the row is not
                                // added to the list in this branch.
                                storeItem.itemType = 5
                                stv_self_service.visibility = View.VISIBLE
                                stv_store_bottom_tips.text = "首页"
                            }
                        }
                        //猜你喜欢
                        val res5 = KtRetrofitHelper.apiServer.getBoutiqueGoods(this.id,  6)
                        // Each recommended goods entry is tagged with the current goods id as its
                        // master id, and all of them go into one row.
                        if (!res5.data.isNullOrEmpty()) {
                            val recommendItems = ArrayList<GoodsRecommendEntity>(res5.data!!.size)
                            res5.data!!.forEach {
                                GoodsRecommendEntity().run {
                                    masterGoodsId = this@goods.id
                                    goodsId = it.goodsId
                                    storeId = it.shopId
                                    title = it.goodsTitle
                                    price = it.nowPrice
                                    imgUrl = it.topImages
                                    vipPrice = it.vipPrice
                                    giftSign = it.giftSign
                                    recommendItems += this
                                }
                            }
                            list += GoodsDetailsItem(recommendItems)
                        }
                        list += GoodsDetailsItem(7)

                        //加载详情
                        detailsImgList?.apply {
                            // Each detail image URL becomes its own row at the end of the list.
                            forEach {
                                list.add(GoodsDetailsItem(it.imageUrl))
                            }
                        }
                    }
                }

                // setNewInstance replaces all adapter data at once, so a refresh rebuilds every
                // row instead of merging.
                goodsDetailsAdapter.setNewInstance(list)
                smart_refresh_layout.finishRefresh(true)
                showContentStatus()
            } catch (e: Exception) {
                // Cancellation is rethrown so that leaving the screen cancels the coroutine
                // quietly instead of showing the error state.
                if (e is CancellationException) throw e
                doRequestError()
                smart_refresh_layout.finishRefresh(false)
            }
        }
    }

    /**
     * The guards run in order: missing spec opens the dialog, zero stock shows a toast and opens
     * the dialog, and a missing store id (0 or less) only shows a toast.
     */
    private fun checkDoBuyNow() {
        if (specItem.selectSpec == null) {
            showSpecDialog()
            return
        }
        if (specItem.selectSpec!!.stock == 0) {
            toastShort("该规格库存不足~")
            showSpecDialog()
            return
        }
        if (storeItem.storeId <= 0) {
            toastShort("店铺信息获取失败，无法下单！")
            return
        }
        // Order rows are built in the order store, address or pickup, goods, then payment, which
        // is the sequence OrderConfirmAct receives.
        val list = ArrayList<OrderConfirmItem>()
        //店铺信息
        list += OrderConfirmItem(
            storeItem.storeId,
            storeItem.storeLogo,
            storeItem.storeName
        )
        //地址和自提信息
        if (specItem.pickupPointEntity != null) {
            list += OrderConfirmItem(
                storeItem.storeId, specItem.pickupPointEntity!!.id,
                specItem.pickupPointEntity!!.storeName,
                specItem.pickupPointEntity!!.address, ""
            )
            // The pickup entity is stamped with the store id before it is also passed on its own
            // as ARGS_PICKUP_INFO.
            specItem.pickupPointEntity!!.store_id = storeItem.storeId
        } else {
            list += OrderConfirmItem(1)
        }
        //商品信息
        list += OrderConfirmItem(
            storeItem.storeId, specItem.selectSpec!!.id, specItem.selectSpec!!.goodsImage,
            if (first.recommend) "推荐" else "",
            first.title, specItem.selectSpec!!.singlePrice, specItem.selectSpec!!.spec1,
            goodsCount
        )
        //支付信息
        list += OrderConfirmItem(3)
        startActivity(Intent(this, OrderConfirmAct::class.java).apply {
            putExtra("ARGS_GOODS_INFO_LIST", list)
            //全局自提点信息
            if (specItem.pickupPointEntity != null) {
                putExtra("ARGS_PICKUP_INFO", specItem.pickupPointEntity)
            }
        })
    }

    /**
     * Same spec guard as buying; isRequesting is checked and set before the coroutine starts, so
     * repeated taps are dropped while the flag is set.
     */
    private fun doAdd2ShoppingCart() {
        if (specItem.selectSpec == null) {
            showSpecDialog()
            return
        }
        if (isRequesting)
            return
        isRequesting = true
        showLoadingDialog()
        val param = HashMap<String, Any>()
        param["buyNum"] = goodsCount
        param["specId"] = specItem.selectSpec!!.id
        param["storeId"] = storeItem.storeId
        // The cart body is JSON with buyNum, specId and storeId.
        val body = RequestBodyHelper.getParamsBody(GsonUtils.toJson(param))
        //加入
        lifecycleScope.launch { doAdd2ShoppingCartRequest(body) }
    }

    /**
     * isSelf true shows the customer service menu title and label; false shows the store phone.
     */
    private fun showContactTips(isSelf: Boolean = false) {
        if (TextUtils.isEmpty(managerPhone)) {
            toastShort("暂无店长联系方式")
            return
        }
        // The empty check above runs on the stored store number first, and only then is the field
        // overwritten with the fixed hotline text for the self-service menu.
        if (isSelf) {
            managerPhone = "000-00000000"
        }
        BottomMenuView.show(
            this, isSelf,
            if (isSelf) "无花果官方客服" else "联系电话",
            arrayListOf("${if (isSelf) "客服热线" else "商家电话"}：$managerPhone")
        ).onItemClickListener = object : BottomMenuView.OnItemClickListener {
            override fun onItemClick(data: String, position: Int, dialog: BottomMenuView) {
                // Calling dials directly, so the PHONE permission is requested first. A denial
                // copies the number instead, and the menu closes either way.
                PermissionUtils.permission(PermissionConstants.PHONE)
                    .callback(ContactPermissionCallback(this@GoodsDetailsAct))
                    .request()
                dialog.dismiss()
            }
        }
    }

    /**
     * type 1 opens the store page on tab index 1 (the all-goods button); any other value opens the
     * default tab.
     */
    private fun toStore(type: Int = 0) {
        // Self-run is read from the self-service button's visibility, which initData sets, and in
        // that case the app goes to MainActivity tab 1 instead of a store page.
        if (stv_self_service.isVisible) { // 自营店铺
            startActivity(Intent(this, MainActivity::class.java).apply {
                putExtra("ARGS_INT_INDEX", 1)
            })
            return
        }
        startActivity(Intent(this, StoreDetailsAct::class.java).apply {
            putExtra("ARGS_INT_STORE_ID", storeItem.storeId)
            if (type == 1) {
                putExtra("ARGS_DEF_PAGE_INDEX", 1)
            }
        })
    }

    /**
     * Opens the H5 comment list with the goods type and id in the query string.
     */
    private fun toCommentList() {
        SimpleBrowserAct.launch(
            this,
            "${Constants.API_H5_BASE_PATH}/#/pages/evaluate/ecommodity?type=$goodsType&goodsId=$goodsId",
            "评论列表"
        )
    }

    /**
     * The picker is scoped by store id and goods source; a result without data, or without a point
     * extra, leaves the current pickup choice as it is.
     */
    private fun doChoosePickupLocation() {
        startActivityForResult(
            Intent(this, PickupLocationAct::class.java).apply {
                putExtra("ARGS_INT_SHOP_ID", storeItem.storeId)
                putExtra("ARGS_GOODS_SOURCE", goodsSource)
            }, object : BaseActivity.OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    data?.run {
                        val pickupLocationEntity =
                            getSerializableExtra("RESULT_PICKUP_POINT")
                        (pickupLocationEntity as PickupPointEntity?)?.let {
                            specItem.pickupStoreName = it.storeName
                            specItem.pickupStoreAddress = it.address
                            specItem.pickupPointEntity = it
                            goodsDetailsAdapter.notifyItemChanged(
                                goodsDetailsAdapter.getItemPosition(specItem)
                            )
                        }
                    }
                }

            })
    }

    /**
     * Without specs there is nothing to choose, so an error toast is shown and no dialog is
     * created.
     */
    private fun showSpecDialog() {
        if (specList.isNullOrEmpty()) {
            toastShort("规格信息错误！")
            return
        }
        // The dialog gets the store name and spec list only when it is first created, so a later
        // refresh does not update an existing dialog.
        if (specMenuView == null) {
            specMenuView =
                GoodsSpecMenuView.show(this, storeItem.storeName, specList).apply {
                    onConfirmListener = object : GoodsSpecMenuView.OnConfirmListener {
                        // The choice is written into specItem and goodsCount before the action
                        // runs, so checkDoBuyNow and doAdd2ShoppingCart find a selected spec and
                        // do not reopen the dialog.
                        override fun onConfirm(
                            type: Int,
                            entity: GoodsNormalRsp.GoodsSpecificationsDTO,
                            count: Int,
                            dialog: GoodsSpecMenuView
                        ) {
                            //更新已选规格
                            specItem.selectSpec = entity
                            specItem.specStr = entity.spec1
                            goodsDetailsAdapter.notifyItemChanged(
                                goodsDetailsAdapter.getItemPosition(specItem)
                            )
                            //价格
                            first.curPrice = entity.singlePrice
                            first.vipPrice = entity.vipPrice
                            first.originPrice = entity.originalPrice
                            goodsCount = count
                            goodsDetailsAdapter.notifyItemChanged(
                                goodsDetailsAdapter.getItemPosition(
                                    first
                                )
                            )
                            // Type 2 adds to the cart and type 1 buys at once; any other type only
                            // saves the selection.
                            when (type) {
                                2 -> { //加入购物车
                                    doAdd2ShoppingCart()
                                }
                                1 -> { //直接购买
                                    checkDoBuyNow()
                                }
                            }

                            dialog.dismiss()
                        }

                    }
                }
        } else {
            specMenuView!!.show()
        }
    }

    /**
     * Does nothing unless the last load produced gift entries; the dialog header is built from the
     * first gift's start and end times.
     */
    private fun showGiftDialog() {
        first.giftVOS?.apply {
            if (!isNullOrEmpty()) {
                GoodsGiftDialogView.show(
                    this@GoodsDetailsAct,
                    "${first.giftActStartTime} - ${first.giftActEndTime} ",
                    "购买本商品最少可获得以下礼品之一，商品确认收货且评价后礼包会发送至“我的礼包”账户中；",
                    this
                )
            }
        }
    }

    /**
     * 标题滚动指示
     */
    private fun setTitleIndicator(indicatorIndex: Int) {
        // The selected tab gets the default text color at 16sp, and every other tab gets the hint
        // color at 13sp.
        val colorDefTitle = ColorUtils.getColor(R.color.def_text_black)
        val colorSubTitle = ColorUtils.getColor(R.color.def_text_hint)
        tv_title_goods_first.setTextColor(if (indicatorIndex == INDICATOR_INDEX_FIRST) colorDefTitle else colorSubTitle)
        tv_title_goods_first.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (indicatorIndex == INDICATOR_INDEX_FIRST) 16f else 13f
        )

        tv_title_goods_spec.setTextColor(if (indicatorIndex == INDICATOR_INDEX_SPEC) colorDefTitle else colorSubTitle)
        tv_title_goods_spec.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (indicatorIndex == INDICATOR_INDEX_SPEC) 16f else 13f
        )

        tv_title_goods_comment.setTextColor(if (indicatorIndex == INDICATOR_INDEX_COMMENT) colorDefTitle else colorSubTitle)
        tv_title_goods_comment.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (indicatorIndex == INDICATOR_INDEX_COMMENT) 16f else 13f
        )

        tv_title_goods_desc.setTextColor(if (indicatorIndex == INDICATOR_INDEX_DESC) colorDefTitle else colorSubTitle)
        tv_title_goods_desc.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (indicatorIndex == INDICATOR_INDEX_DESC) 16f else 13f
        )
    }

    /**
     * Called once from initContentView; selecting index 0 here fills the explanation list before
     * the footer is first shown.
     */
    private fun initFooterView(): View {
        tv_price_explain.setOnClickListener {
            changeExplain(0)
        }
        tv_deduct_explain.setOnClickListener {
            changeExplain(1)
        }
        tv_redeem_code_explain.setOnClickListener {
            changeExplain(2)
        }
        // Nested scrolling is turned off so the inner list inside the outer list's footer does not
        // take scroll gestures from it.
        rv_explain_content.isNestedScrollingEnabled = false
        rv_explain_content.layoutManager = LinearLayoutManager(this)
        rv_explain_content.adapter = explainAdapter
        changeExplain(0)
        return footerView
    }

    /**
     * Reselecting the current tab returns at once; otherwise the chosen tab is bold at 15sp and
     * the rest are regular at 13sp before the content is replaced.
     */
    private fun changeExplain(index: Int) {
        if (curIndex == index) return
        tv_price_explain.setTextColor(if (index == 0) Constants.NORMAL_COLOR else Constants.NORMAL_COLOR_HINT)
        tv_deduct_explain.setTextColor(if (index == 1) Constants.NORMAL_COLOR else Constants.NORMAL_COLOR_HINT)
        tv_redeem_code_explain.setTextColor(if (index == 2) Constants.NORMAL_COLOR else Constants.NORMAL_COLOR_HINT)

        tv_price_explain.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (index == 0) 15f else 13f)
        tv_deduct_explain.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (index == 1) 15f else 13f)
        tv_redeem_code_explain.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (index == 2) 15f else 13f)

        tv_price_explain.setTypeface(if (index == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        tv_deduct_explain.setTypeface(if (index == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        tv_redeem_code_explain.setTypeface(if (index == 2) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        curIndex = index
        // Index 1 shows the points-deduction rules, 2 the redeem-voucher rules, and any other
        // value the price explanations.
        when (index) {
            1 -> {
                explainAdapter.setNewInstance(
                    arrayListOf(
                        Explain("", "1.使用相应积分购买的商品，积分抵扣部分金额不提供发票，如发生取消、退货，则结算时所使用的积分会返回至个人积分账户，实际支付金额会原路退回。\n" +
                                "2.积分抵扣比例以实际交易情况为准。\n" +
                                "3.积分与折扣价同时存在时，具体以无花果平台规则为准，如该折扣活动允许使用积分抵现，则支付时可以选择；如不可同时使用时，则结算时积分抵现不可操作；积分抵现不可与兑换券、电子券和优惠券等同时使用。\n" +
                                "4.仅限无花果实名账号兑换，每位用户可兑换多次（如缺少手机号码或实名认证身份，则无法兑换），具体根据用户账户积分余额为准。\n" +
                                "5.用户下单时可在支付页面选择积分抵现，结算时，会根据用户会员等级及账户积分进行兑换抵现对应的金额和扣除账户积分数量，具体抵现比例以无花果平台规则为准。\n" +
                                "6.不同种类商品需使用不同积分，若对应积分不足，则以最高可抵现金额为准；具体商品可使用抵扣积分类型以无花果平台规则为准。\n" +
                                "7.如不想使用积分抵现优惠，用户可手动选择不抵现，则结算时不会扣除账户积分。\n" +
                                "8.积分抵现活动最终解释权归无花果平台所有")
                    )
                )
            }
            2 -> {
                explainAdapter.setNewInstance(
                    arrayListOf(
                        Explain("获得途径：", "1.礼包赠送、购物赠送、无花果平台福利。"),
                        Explain(
                            "兑换券主要有两种类型：",
                            "指定商品免单兑换卷（用户无需另外支付金额，0元购买（即免单兑换券））；\n指定商品折扣兑换券，可用于抵扣无花果商品订单金额，具体使用以兑换券显示折扣和抵现金额为准。"),
                        Explain(
                            "使用须知：",
                            "1.兑换券仅限中国大陆的无花果注册用户使用，可在规定时间内兑换指定商品；\n2.兑换券的有效时间以无花果系统时间为准，所有日期按自然日计算；\n3.兑换券仅限用户个人使用，不可转赠或售卖；\n4.使用兑换券时，兑换券面额不能叠加或拆分，仅限兑换该券指定商品；\n5.使用礼品兑换券兑换的商品订单不支持退换货；\n6.每张兑换券仅限使用一次，用户需在该券有效期内完成兑换交易订单，超出有效期的兑换券将失效；\n7.如何查看自己拥有的礼品兑换券（可在个人中心-礼品，前往礼品兑换列表中查看，有未使用的礼品兑换，点击兑换即可前往该商品加购兑换）\n8.用户在指定商品支付页面勾选兑换券即可使用。\n9.积分抵现活动最终解释权归无花果平台所有。"
                        )
                    )
                )
            }
            else -> {
                explainAdapter.setNewInstance(
                    arrayListOf(
                        Explain(
                            "无花果价：",
                            "无花果价为商品的销售价，是您最终决定是否购买商品的依据。"
                        ),
                        Explain(
                            "划线价：",
                            "商品展示的划横线价格为参考价，并非原价，该价格可能是品牌专柜标价、商品吊牌价或由品牌供应商提供的正品零售价（如厂商指导价、建议零售价等）或其他真实有依据的价格；由于地区、时间的差异性和市场行情波动，品牌专柜标价、商品吊牌价等可能会与您购物时展示的不一致，该价格仅供您参考。",
                        ),
                        Explain(
                            "会员价：",
                            "加入无花果的用户开通无花果会员，购物结算时，可使用积分抵现部分优惠金额，具体抵现比例以无花果平台规则为准。"
                        ),
                        Explain(
                            "折扣：",
                            "如无特殊说明，折扣指销售商在原价、或划线价（如品牌专柜标价、商品吊牌价、厂商指导价、厂商建议零售价）等某一价格基础上计算出的优惠比例或优惠金额；如有疑问，您可在购买前联系销售商进行咨询。"
                        ),
                        Explain(
                            "异常问题：",
                            "商品促销信息以商品详情页“促销”栏中的信息为准；商品的具体售价以订单结算页价格为准；如您发现活动商品售价或促销信息有异常，建议购买前先联系销售商咨询。"
                        )
                    )
                )
            }
        }
    }

    /**
     * 加深透明度
     * @param startColor Int 开始颜色
     * @param fraction Float 百分比
     * @return Int 渐变颜色
     */
    private fun changeAlpha(startColor: Int, fraction: Float): Int {
        // The fraction scales the start color's alpha; for white at 0.5 that gives 127 with RGB
        // unchanged, and 255 or more returns opaque white.
        val alphaAmount = (Color.alpha(startColor) * fraction).toInt()
        return if (alphaAmount >= 255) Color.WHITE else Color.argb(
            alphaAmount, Color.red(startColor),
            Color.green(startColor), Color.blue(startColor)
        )
    }

    /**
     * Cuts a score to one decimal of .0 or .5: "4.7" becomes "4.5", "4.3" becomes "4.0", "4" is
     * returned as is, and null or empty gives "-".
     */
    private fun formatScore(score: String?): String? {
        if (TextUtils.isEmpty(score)) return "-"
        //判断是不是小数
        if (score!!.contains(".")) {
            val split = score.split(".")
            val twoDotNum = split[0]
            // Only the first digit after the point counts, and a missing or non-digit digit counts
            // as 0; for example, "4." gives "4.0" and "4.75" gives "4.5".
            val lastNum = split[1].take(1).toIntOrNull() ?: 0
            return "${split[0]}.${if (lastNum >= 5) 5 else 0}"
        }
        return score
    }

    /**
     * One explanation entry with a title and body text; the deduction tab uses an empty title.
     */
    data class Explain(val title: String, val content: String)

    override fun getTitleStr(): String = "商品详情"

    override fun hasTitleBar(): Boolean = false

    /**
     * The extra keys here are read back by the lazy goodsId, goodsType and goodsSource fields.
     */
    companion object {
        const val ARGS_GOODS_ID = "ARGS_GOODS_ID"
        const val ARGS_GOODS_TYPE = "ARGS_GOODS_TYPE"
        const val ARGS_SOURCE = "ARGS_SOURCE"

        /**
         * The shorter overload passes source 0 (normal goods) to the full one.
         */
        fun start(context: Context, goodsId: Int, goodsType: Int = 1) {
            start(context, goodsId, goodsType, 0)
        }

        /**
         * 参数 source 0 普通 1 自提 2 自营商品
         */
        fun start(context: Context, goodsId: Int, goodsType: Int = 1, source: Int = 0) {
            // All three extras are always written, so the activity's lazy defaults apply only when
            // it is started some other way.
            context.startActivity(Intent(context, GoodsDetailsAct::class.java).apply {
                putExtra(ARGS_GOODS_ID, goodsId)
                putExtra(ARGS_GOODS_TYPE, goodsType)
                putExtra(ARGS_SOURCE, source)
            })
        }
    }
}

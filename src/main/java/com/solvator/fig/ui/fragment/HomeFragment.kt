/*
 * Builds and refreshes the shopping home screen. A location-driven load fills the banners, the
 * category grid, two nearby-store cards and a vertical list of goods sections, while two
 * three-second timers rotate content in place. Control runs from initView through the
 * location-permission check to getLocation, whose one-shot callback always ends in getHomeData;
 * pull-to-refresh and refresh() re-enter the same path. getHomeData awaits each request in turn,
 * turns every non-cancellation failure into null so a broken endpoint only hides its own section,
 * and blocks re-entry through isRequesting. The global EventFlag.HOME_CAN_AUTO_REFRESH, switched
 * by onStart/onStop and page selection, gates both timers.
 */
package com.solvator.fig.ui.fragment

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager
import com.baidu.location.BDLocation
import com.baidu.location.Poi
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.reflect.TypeToken
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.adapter.HomeRvContentAdapter
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseLazyFragment
import com.solvator.fig.base.adapter.SimpleFlagAdapter
import com.solvator.fig.base.adapter.SimpleFlagAdapter.SimpleFlag
import com.solvator.fig.base.helper.LocationHelper
import com.solvator.fig.base.helper.PermissionHelper
import com.solvator.fig.base.view.ConfirmDialogView
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.ConfigHolder
import com.solvator.fig.common.Constants
import com.solvator.fig.common.DataConvertHelper
import com.solvator.fig.common.EventFlag
import com.solvator.fig.common.RxJavaHelper
import com.solvator.fig.common.SimpleResponse
import com.solvator.fig.entity.BannerDataBean
import com.solvator.fig.entity.HomeClassifyEntity
import com.solvator.fig.entity.HomeRvContentItem
import com.solvator.fig.entity.PCACodeEntity
import com.solvator.fig.entity.SimpleGoodsEntity
import com.solvator.fig.entity.VipGoodsEntity
import com.solvator.fig.entity.rsp.CommunityRsp
import com.solvator.fig.entity.rsp.CurrencyPlusNameRsp
import com.solvator.fig.entity.rsp.MobileIndexIconConfigRsp
import com.solvator.fig.entity.rsp.NearbySupermarketRsp
import com.solvator.fig.ui.MainActivity
import com.solvator.fig.ui.activity.GoodsClassifyAct
import com.solvator.fig.ui.activity.GoodsDetailsAct
import com.solvator.fig.ui.activity.HomeSearchAct
import com.solvator.fig.ui.activity.MessageCenterAct
import com.solvator.fig.ui.activity.MyScoreAct
import com.solvator.fig.ui.activity.NearbySupermarketAct
import com.solvator.fig.ui.activity.ShoppingCartAct
import com.solvator.fig.ui.activity.SimpleBrowserAct
import com.solvator.fig.ui.activity.StoreDetailsAct
import com.solvator.fig.utils.GlideUtils
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.PayPwdInputView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import com.xiaosu.view.text.VerticalRollingTextView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Views are looked up with requireView() on almost every use, so any method here that touches the
 * layout may run only while the fragment's view exists. The lazy properties bannerAd and
 * bannerHome cache their view on first access.
 */
class HomeFragment : BaseLazyFragment<BaseActivity>() {
    /**
     * Adapter for the advertising banner. It stays null until initAdBanner receives a non-empty
     * list, and later lists only replace its data.
     */
    private var adBannerAdapter: BannerImageAdapter<BannerDataBean>? = null
    /**
     * Adapter for the top banner. It is created on the first initHomeBanner call even when that
     * call's list is null or empty, and later calls only swap its data.
     */
    var bannerAdapter: BannerImageAdapter<BannerDataBean>? = null

    /**
     * True from the start of getHomeData until its coroutine finishes. Pull-to-refresh, refresh()
     * and the half-swapping methods all check it, so a second load never starts while one runs and
     * lists being rebuilt are not swapped.
     */
    var isRequesting: Boolean = false
    /**
     * Set from the RecyclerView scroll state: true for any state other than idle. The content
     * timer skips its tick while it is true.
     */
    private var isScrolling: Boolean = false
    /**
     * Index in vipGoods of the goods in the first VIP slot. The timer adds 2, and both slots take
     * it modulo the list size.
     */
    private var vipGoodsIndex: Int = 0
    /**
     * Toolbar height (48dp) plus status bar height in pixels. initToolbar sets it, and the app bar
     * listener uses it as the scroll distance over which the toolbar fades to white.
     */
    private var toolbarBaseHeight: Int = 0

    /**
     * Last location delivered to the listener. getRimSale and getSelfServiceKiosks read its
     * latitude and longitude as defaults, falling back to 0.0 while it is null.
     */
    private var location: BDLocation? = null
    /**
     * Rebuilt on every successful load of the recommendation goods; unlike merchantItem it is a
     * new object each time.
     */
    private var recommendationItem: HomeRvContentItem? = null
    /**
     * The two halves of the boutique goods: first holds up to eight goods, second holds the rest
     * or stays null. refreshRecommendation alternates the row between them by identity, and
     * getHomeData sets both to null at the start of each load.
     */
    private var boutiqueRecListFirst: MutableList<SimpleGoodsEntity>? = null
    private var boutiqueRecListSecond: MutableList<SimpleGoodsEntity>? = null

    /**
     * Same pair for the merchant section, split after four goods and swapped by refreshMerchant.
     */
    private var shopOptimizationFirst: MutableList<SimpleGoodsEntity>? = null
    private var shopOptimizationSecond: MutableList<SimpleGoodsEntity>? = null

    /**
     * 本次定位类型
     */
    internal var locationGetType: Int = -1

    private var testPagerRefreshing: Boolean = false

    private var testOnlineRefreshing: Boolean = false

    /**
     * These section rows are reused across loads. getHomeData only replaces their dataList, so
     * getItemPosition(scoreMarketItem) and the list.contains check can find the same object again.
     */
    private val merchantItem: HomeRvContentItem by lazy(MerchantItemInitializer)
    private val testPagerItem: HomeRvContentItem by lazy(TestPagerItemFactory)
    private val testOnlineItem: HomeRvContentItem by lazy(TestOnlineItemFactory)
    internal val scoreMarketItem: HomeRvContentItem by lazy(ScoreMarketItemFactory)
    /**
     * Adapter for the vertical list of sections; each load hands it a fresh list of rows through
     * setNewInstance.
     */
    internal val rvContentAdapter by lazy {
        HomeRvContentAdapter()
    }

    private val bannerImgArray = Array(5) {
        R.drawable.ic_img_placeholder
    }

    /**
     * Resolved on first access, which happens inside initAdBanner. Touching it before the view
     * exists throws from requireView().
     */
    private val bannerAd: Banner<BannerDataBean, BannerImageAdapter<BannerDataBean>> by lazy {
        requireView().findViewById(R.id.banner_ad)
    }

    private val testData: ArrayList<SimpleFlag> by lazy {
        arrayListOf<SimpleFlag>()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_home_main
    }

    /**
     * The order matters. Toolbar padding and the fade listener come first, and the content adapter
     * and its timer are attached before any data arrives. The permission check comes last because,
     * when the permission is already granted, it starts getLocation and so the first load.
     */
    override fun initView() {

        initToolbar()
        initTopMenu()

        // Passing null hides the VIP card and returns early, so the VIP rotation timer is not
        // started from here.
        initVipCard(null)
        initContentView()
        requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener {
                // A pull during a running load is ended at once instead of queuing a second load.
                // Otherwise the gesture goes through getLocation, which ends in getHomeData, and
                // getHomeData calls finishRefresh when it completes.
                if (isRequesting) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout)
                        .finishRefresh()
                    return@setOnRefreshListener
                }
                getLocation()
            }

        checkUserLocationPermission();

    }

    /**
     * With the permission missing, shows a consent dialog that cannot be dismissed by touching
     * outside. Its buttons are handled by HomeFragmentCheckUserLocationListener, which receives
     * both the dialog and this fragment. With the permission held, the load starts directly.
     */
    private fun checkUserLocationPermission() {
        if (!PermissionUtils.isGranted(PermissionConstants.LOCATION)) {
            (XPopup.Builder(attachActivity)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .asCustom(ConfirmDialogView(attachActivity)) as ConfirmDialogView)
                .apply {
                    show()
                    setTitleContent(
                        "温馨提示",
                        StringUtils.getString(R.string.app_name) + "需要使用位置定位权限，用于为您展示附近优选店铺及产品！"
                    )
                    setCancelAndConfirmText("取消申请", "同意申请")
                    setOnBtnClickListener(HomeFragmentCheckUserLocationListener(this, this@HomeFragment))
                }
        } else {
            // Records the granted-at-start path; the field starts at -1 and is internal, so other
            // code in the package can set other values.
            locationGetType = 0
            getLocation()
        }

    }

    /**
     * 获取定位
     */
    internal fun getLocation() {
        // Replaces whatever listener the shared LocationHelper holds, then asks for a single
        // location. The listener removes itself only after a non-null location. Whatever the
        // result, it ends in getHomeData, so every location attempt also reloads the page.
        LocationHelper.instance.mOnLocationListener = object :
            LocationHelper.OnLocationListener {
            override fun onLocationStatus(result: LocationHelper.LocationResult) {
                logi("onLocationStatus:$result")

                val location = result.location
                // With no location, this.location keeps the previous value, the labels keep their
                // previous text and the listener stays registered, but the page is still loaded.
                if (location != null) {
                    this@HomeFragment.location = location
                    location.city
                    requireView().findViewById<SuperTextView>(R.id.stv_title_bar_location).text = "南昌市"
                    LocationHelper.instance.mOnLocationListener = null
                    // A location with POIs picks one and caches its name; a location without POIs
                    // falls back to the cached name.
                    if (!location.poiList.isNullOrEmpty()) {
                        // 优先选用房地产、写字楼、住宅类的兴趣点
                        var poi: Poi? = null
                        // The first POI whose tags contain any of the three words wins. With POIs
                        // A (no matching tag) and B (tags containing 写字楼), B is chosen; if neither
                        // matches, A, the first entry, is used.
                        for (poiItem in location.poiList) {
                            if (poiItem.tags.contains("房地产")
                                || poiItem.tags.contains("写字楼")
                                || poiItem.tags.contains("住宅")
                            ) {
                                poi = poiItem
                                break
                            }
                        }
                        if (poi == null) {
                            poi = location.poiList[0]
                        }
                        // poi is non-null here because either the loop or the index-0 fallback set
                        // it on a list already checked non-empty. The name is cached under
                        // KEY_SAVED_POI_NAME for later locations that arrive without POIs.
                        MMKV.defaultMMKV().encode("KEY_SAVED_POI_NAME", poi!!.name)
                        requireView().findViewById<SuperTextView>(R.id.stv_nearby_preferential_location).text =
                            poi.name
                        requireView().findViewById<SuperTextView>(R.id.stv_supermarket_location).text = poi.name
                    } else {
                        // With nothing cached yet, both labels show "--"; TextUtils.isEmpty treats
                        // a null result from decodeString the same as an empty one.
                        val savedPoiName: CharSequence? = MMKV.defaultMMKV().decodeString("KEY_SAVED_POI_NAME")
                        if (TextUtils.isEmpty(savedPoiName)) {
                            requireView().findViewById<SuperTextView>(R.id.stv_nearby_preferential_location).text =
                                "--"
                            requireView().findViewById<SuperTextView>(R.id.stv_supermarket_location).text = "--"
                        } else {
                            requireView().findViewById<SuperTextView>(R.id.stv_nearby_preferential_location).text =
                                savedPoiName
                            requireView().findViewById<SuperTextView>(R.id.stv_supermarket_location).text =
                                savedPoiName
                        }
                    }
                }

                getHomeData()
            }

        }
        LocationHelper.instance.getMyLocationOnce()

    }

    /**
     * Loads every section in a fixed sequence inside one coroutine: top banner, ad banner,
     * category grid, nearby districts and their stores, supermarket communities and their stores,
     * then the goods sections. Each request is awaited before the next starts, so a slow endpoint
     * delays every section after it. The early return on isRequesting keeps two such sequences
     * from interleaving.
     */
    internal fun getHomeData() {
        if (isRequesting) {
            return
        }
        isRequesting = true

        // The halves are cleared before the first await. The swap methods find the second lists
        // empty and do nothing until this load has rebuilt them.
        boutiqueRecListFirst = null
        boutiqueRecListSecond = null
        shopOptimizationFirst = null
        shopOptimizationSecond = null

        // Every request below follows the same shape: any exception becomes null, so that section
        // is hidden or shown empty. CancellationException is rethrown so that, when lifecycleScope
        // is cancelled, the coroutine stops instead of carrying on against a destroyed view.
        lifecycleScope.launch {
            // Top Banner
            val bdBanner: List<BannerDataBean>? = try {
                KtRetrofitHelper.getApiServer().getBanner()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                null
            }
            initHomeBanner(bdBanner)

            // AD Banner
            val adBanner: List<BannerDataBean>? = try {
                KtRetrofitHelper.getApiServer().getADBanner()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                null
            }
            initAdBanner(adBanner)

            // classify
            val classifyData: SimpleResponse<List<MobileIndexIconConfigRsp>>? = try {
                KtRetrofitHelper.getApiServer().getMobileIndexIconConfig()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                null
            }
            // A null response hides the grid. A non-empty data list gets one extra local entry
            // appended, which initHomeClassify draws with a local icon. An empty or null data list
            // is passed on as it is and also hides the grid, because the extra entry is added only
            // to non-empty lists.
            if (classifyData != null) {
                val data = classifyData.data?.toMutableList()
                if (!data.isNullOrEmpty()) {
                    data.add(MobileIndexIconConfigRsp("全部分类"))
                }
                initHomeClassify(data)
            } else {
                initHomeClassify(null)
            }

            // REFRESH nearby preferential
            try {
                // The district row is emptied first, and districts from earlier loads are pruned
                // from the shared list. removeAll drops flags whose code is positive, so flags
                // with a code of zero or below survive between loads. The size check skips the
                // scan when only one flag is present.
                nearbyPreferentialDistrictAdapter.setNewInstance(null)
                if (nearbyPreferentialDataList.size > 1) {
                    nearbyPreferentialDataList.removeAll { it.code > 0 }
                }
                val districtData: SimpleResponse<List<PCACodeEntity>> =
                    KtRetrofitHelper.getApiServer().getAreaByCity(360100)
                if (districtData.isSuccess && !districtData.data.isNullOrEmpty()) {
                    for (district in districtData.data) {
                        nearbyPreferentialDataList.add(
                            SimpleFlag(
                                district.name,
                                district.code,
                                district
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                // On failure the row gets the pruned list with no new districts; the step just
                // after the try sets it again in either case.
                nearbyPreferentialDistrictAdapter.setNewInstance(nearbyPreferentialDataList)
            }
            // The first load wires up the whole card through initNearbyPreferential; later loads
            // only hand the existing district adapter the updated list.
            if (requireView().findViewById<RecyclerView>(R.id.rv_nearby_preferential_content).adapter == null) {
                initNearbyPreferential(nearbyPreferentialDataList)
            } else {
                nearbyPreferentialDistrictAdapter.setNewInstance(nearbyPreferentialDataList)
            }
            // Stores are always fetched for the first flag, whichever district was selected
            // before. autoEmpty makes a failed request show the empty view rather than the error
            // view.
            getNearbyPreferential(nearbyPreferentialDataList[0], autoEmpty = true)

            // REFRESH supermarket
            supermarketCommunityAdapter?.setNewInstance(null)
            // Same pattern as the district row, but community flags take the community id as their
            // code. The community adapter is null until initSupermarket has run, hence the safe
            // calls before and after this block.
            try {
                if (supermarketFlags.size > 1) {
                    supermarketFlags.removeAll { it.code > 0 }
                }
                val communityData: SimpleResponse<List<CommunityRsp>> =
                    KtRetrofitHelper.getApiServer().getCommunityPageByAreaCode(360111, 1, 10)
                if (communityData.isSuccess && !communityData.data.isNullOrEmpty()) {
                    for (community in communityData.data) {
                        supermarketFlags.add(
                            SimpleFlag(
                                community.name,
                                community.id,
                                community
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                supermarketCommunityAdapter?.setNewInstance(supermarketFlags)
            }
            // initSupermarket builds a new adapter from this list on the first load; later loads
            // reuse the existing adapter.
            if (requireView().findViewById<RecyclerView>(R.id.rv_supermarket_flags).adapter == null) {
                initSupermarket(supermarketFlags)
            } else {
                supermarketCommunityAdapter?.setNewInstance(supermarketFlags)
            }
            // Unlike the nearby card, a failed store request here shows the error view.
            getSupermarketByCommunity(supermarketFlags[0])

            /*进行网络请求____________________________________________________________________________*/
            val scoreData = try {
                KtRetrofitHelper.getApiServer().getCollectPurchase()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                null
            }

            val scoreNotify: SimpleResponse<String>? = try {
                KtRetrofitHelper.getApiServer().getInform()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                null
            }


            val merchantData = try {
                KtRetrofitHelper.getApiServer().getMobileIndexGiftWare()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                null
            }
            val shopOptimizationData = try {
                KtRetrofitHelper.getApiServer().getShopOptimization()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                null
            }
            val testPagerData = try {
                // 推荐试卷增项
                KtRetrofitHelper.getApiServer().getMobileRecommendPaper()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                null
            }
            val testOnlineData = try {
                // 在线测试
                KtRetrofitHelper.getApiServer().getRecommendEvaluation()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                null
            }

            // All remaining responses have been awaited by now, so the content list appears in one
            // setNewInstance call. Rows are added in a fixed order: recommendation, merchant, test
            // paper, online test, then score market. A section whose response fails checkResult is
            // left out.
            val list = arrayListOf<HomeRvContentItem>()
            if (checkResult(merchantData)) {
                // Split example: 13 goods give a first list of 8 and a second of 5; 6 goods put
                // all 6 in the first list and leave the second null, so that row is never swapped.
                // subList returns views over dataList, not copies. The third constructor argument
                // is 1 for at most two goods and 2 otherwise.
                val dataList = DataConvertHelper.changeDataList(merchantData!!.data)
                // 精品推荐
                recommendationItem =
                    HomeRvContentItem(0, "精品推荐", if (dataList.size <= 2) 1 else 2)
                if (dataList.size > 8) {
                    boutiqueRecListFirst = dataList.subList(0, 8)
                    boutiqueRecListSecond = dataList.subList(8, dataList.size)
                } else {
                    boutiqueRecListFirst = dataList
                }

                // The row's dataList is the same object as boutiqueRecListFirst;
                // refreshRecommendation relies on that identity to tell which half is showing.
                recommendationItem!!.dataList = boutiqueRecListFirst
                list.add(recommendationItem!!)
            }

            if (checkResult(shopOptimizationData)) {
                // 商家优选
                val dataList = DataConvertHelper.changeDataList(shopOptimizationData!!.data)
                // Split after four: 7 goods give halves of 4 and 3, while exactly 4 goods leave
                // shopOptimizationSecond null.
                if (dataList.size > 4) {
                    shopOptimizationFirst = dataList.subList(0, 4)
                    shopOptimizationSecond = dataList.subList(4, dataList.size)
                } else {
                    shopOptimizationFirst = dataList
                }

                // The same merchantItem object is reused on every load, so only its contents
                // change.
                merchantItem.dataList = shopOptimizationFirst
                list.add(merchantItem)
            }

            // The test paper and online test rows take their whole converted list, with no second
            // half to alternate.
            if (checkResult(testPagerData)) {
                testPagerItem.dataList = DataConvertHelper.changeDataList(testPagerData!!.data)
                list.add(testPagerItem)
            }

            if (checkResult(testOnlineData)) {
                testOnlineItem.dataList = DataConvertHelper.changeDataList(testOnlineData!!.data)
                list.add(testOnlineItem)
            }

            // The inform payload is a JSON string holding a list of notice lines. A parse failure is
            // logged and the score section is left out at this point; it can still be added below
            // if score goods arrive.
            if (scoreNotify != null && !TextUtils.isEmpty(scoreNotify.data)) {
                try {
                    // HomeFragmentHomeDataResultType supplies the full generic type, so Gson can
                    // build a List<String> despite type erasure.
                    val result: List<String> =
                        GsonUtils.fromJson(scoreNotify.data, HomeFragmentHomeDataResultType().type)
                    // Adding the row here puts the score section in the list even before its goods
                    // are known; the contains check further down stops it from being added twice.
                    scoreMarketItem.setScoreNotifyList(result)
                    list.add(scoreMarketItem)
                    Log.i(TAG, "getHomeData: $result")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.i(TAG, "getHomeData: ${e.message}")
                }
            }

            // Without score goods, the list is published as it stands, which may still hold the
            // score row added for notices. The refresh state is reset on this early exit too.
            if (!checkResult(scoreData)) {
                rvContentAdapter.setNewInstance(list)
                isRequesting = false
                requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout)
                    .finishRefresh()
                return@launch
            }
            // scoreData is non-null here because checkResult returned true for it.
            scoreMarketItem.dataList = DataConvertHelper.changeDataList(scoreData!!.data)

            // 积分种类信息匹配
            val dataList = scoreMarketItem.dataList
            if (!dataList.isNullOrEmpty()) {
                // Each goods with a positive scoreType gets the currency image of the matching
                // config entry. A type missing from the map leaves scoreImgUrl null, and a null or
                // empty map leaves every item as converted. For example, scoreType 3 takes the
                // currencyImageUrl of the entry stored under key 3.
                val scoreConfigMap: SparseArray<CurrencyPlusNameRsp>? =
                    ConfigHolder.instance.getScoreConfigMap()
                if (scoreConfigMap != null && scoreConfigMap.size() != 0) {
                    dataList.forEach {
                        if (it.scoreType > 0) {
                            val scoreInfo = scoreConfigMap[it.scoreType]
                            it.scoreImgUrl = scoreInfo?.currencyImageUrl
                        }
                    }
                }
            }

            // Skipped when the notice branch above already added the row.
            if (!list.contains(scoreMarketItem)) {
                list.add(scoreMarketItem)
            }

            // isRequesting is cleared only after the new rows are installed, so the swap methods
            // see the rebuilt halves.
            rvContentAdapter.setNewInstance(list)
            isRequesting = false
            requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout).finishRefresh()
        }

    }

    /**
     * Counts a list response as usable only when it is non-null, flagged successful and carries a
     * non-empty list; a null list and an empty list both fail.
     */
    private fun <DATA> checkResult(data: SimpleResponse<List<DATA>>?): Boolean {
        return (data != null && data.isSuccess && !data.data.isNullOrEmpty())
    }

    /**
     * Wires the section list. A score-market purchase opens a payment-password popup for the
     * chosen entity, the "more" link routes by row title, and a three-second timer alternates the
     * halves of the rows that are completely visible.
     */
    private fun initContentView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view_content)
            .setLayoutManager(LinearLayoutManager(attachActivity))

        rvContentAdapter.setOnScoreMarketSaleListener { _, entity, _, _ ->
            // 创建支付弹框
            PayPwdInputView.show(attachActivity, HomeFragmentPayPwdNextListener(this, entity))
        }

        rvContentAdapter.addChildClickViewIds(R.id.tv_item_more)
        rvContentAdapter.setOnItemChildClickListener { _, view, position ->
            val item = rvContentAdapter.getItem(position)
            // Routing compares the row title with the literal titles used when the rows are built;
            // any other title does nothing. changePage runs only when the host activity is a
            // MainActivity, with page indexes 1 and 3.
            when (view.id) {
                R.id.tv_item_more -> {
                    if ("积分市场" == item.title) {
                        SimpleBrowserAct.launch(
                            attachActivity,
                            Constants.INDEX_URL_SCORE_MARKET,
                            "积分市场"
                        )
                    } else if ("精品推荐" == item.title) {
                        if (attachActivity is MainActivity) {
                            (attachActivity as MainActivity).changePage(1)
                        }
                    } else if ("商家优选" == item.title) {
                        if (attachActivity is MainActivity) {
                            (attachActivity as MainActivity).changePage(3)
                        }
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_content)
            .setAdapter(rvContentAdapter)

        requireView().findViewById<RecyclerView>(R.id.recycler_view_content)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Dragging and settling both count as scrolling and pause the content timer.
                    isScrolling = (newState != RecyclerView.SCROLL_STATE_IDLE)

                    Log.i(
                        TAG, "onScrollStateChanged: ---- " +
                                "isScroll:$isScrolling" +
                                ",autoRefresh:${EventFlag.HOME_CAN_AUTO_REFRESH}"
                    )

                    // Once the list settles, the rolling notice starts or stops depending on
                    // whether the score row has been reached.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        checkVrTextViewAutoRun()
                    }
                }
            })

        // 自动刷新数据
        RxJavaHelper.autoDispose(Observable.interval(3, TimeUnit.SECONDS), this) {
            // Ticks are ignored while the user scrolls, or while auto refresh is switched off by
            // onStop or onPageUnselected.
            if (isScrolling || !EventFlag.HOME_CAN_AUTO_REFRESH) {
                return@autoDispose
            }

            val layoutManager =
                requireView().findViewById<RecyclerView>(R.id.recycler_view_content).layoutManager
            if (layoutManager !is LinearLayoutManager) {
                return@autoDispose
            }

            Log.i(TAG, "initContent: 自动3秒刷新数据~")

            val linearLayoutManager: LinearLayoutManager = layoutManager
            // Only completely visible rows are refreshed. -1 from either call means no row is
            // fully on screen, for example when one tall row fills the viewport, and the tick then
            // does nothing.
            val firstVisibleItemPosition =
                linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
            Log.i(
                TAG,
                "initContent: firstVisibleItemPosition->lastVisibleItemPosition：$firstVisibleItemPosition->$lastVisibleItemPosition"
            )
            if (firstVisibleItemPosition == -1 || lastVisibleItemPosition == -1) {
                return@autoDispose
            }

            // A single fully visible row takes the first branch; a range such as 1..3 refreshes
            // rows 1, 2 and 3 in turn.
            if (firstVisibleItemPosition == lastVisibleItemPosition) {
                val item = rvContentAdapter.getItem(firstVisibleItemPosition)
                this.refreshItem(item, firstVisibleItemPosition)
                Log.i(TAG, "initContent: 刷新 ：${item.title}")
            } else if (firstVisibleItemPosition <= lastVisibleItemPosition) {
                for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
                    val item = rvContentAdapter.getItem(position)
                    this.refreshItem(item, position)
                    Log.i(TAG, "initContent: 刷新 ：${item.title}")
                }
            }
        }

    }

    /**
     * Together with onStop, this pauses both three-second timers while the fragment is not
     * started. The flag is a shared global, so any other code that sets it affects these timers as
     * well.
     */
    override fun onStart() {
        super.onStart()
        EventFlag.HOME_CAN_AUTO_REFRESH = true
    }

    override fun onStop() {
        super.onStop()
        EventFlag.HOME_CAN_AUTO_REFRESH = false
    }


    /**
     * Starts the rolling notice once the last visible row, even a partly visible one, has reached
     * the score row, and stops it otherwise. With the score row at 4, a last visible position of 3
     * stops it and 5 starts it. Nothing happens when no row is visible or the list has no score
     * row.
     */
    private fun checkVrTextViewAutoRun() {
        val recyclerViewContent =
            requireView().findViewById<RecyclerView>(R.id.recycler_view_content)
        val layoutManager = recyclerViewContent?.layoutManager
        if (layoutManager !is LinearLayoutManager) {
            return
        }
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val scoreMarketIndex = rvContentAdapter.getItemPosition(scoreMarketItem)
        Log.i(TAG, "onScrollStateChanged: $lastVisibleItemPosition")
        if (lastVisibleItemPosition == -1 || scoreMarketIndex == -1) {
            return
        }
        setVrTextViewRun(lastVisibleItemPosition >= scoreMarketIndex)
    }


    /**
     * The notice view is looked up through the adapter, so it exists only while the score row is
     * bound. If that row is off screen and unbound, the call returns quietly. When starting, stop
     * is called before run, so each run begins from a stopped view.
     */
    private fun setVrTextViewRun(run: Boolean = true) {
        val scoreMarketIndex = rvContentAdapter.getItemPosition(scoreMarketItem)
        if (scoreMarketIndex == -1) {
            return
        }

        val view = rvContentAdapter.getViewByPosition(
            scoreMarketIndex,
            R.id.vr_text_view_exchange_notify
        ) ?: return
        val verticalRollingTextView = view as VerticalRollingTextView
        if (run) {
            Log.i(TAG, "initContentView: 开启滚动")
            verticalRollingTextView.stop()
            verticalRollingTextView.run()
        } else {
            Log.i(TAG, "initContentView: 停止滚动")
            verticalRollingTextView.stop()
        }
    }

    /**
     * Only types 0 and 1 alternate halves. Type 4 returns before the view lookup, and any other
     * type passes the checks but matches no branch. The row's inner RecyclerView must be bound and
     * use a BaseQuickAdapter, otherwise nothing happens.
     */
    private fun refreshItem(item: HomeRvContentItem?, position: Int) {
        if (item == null) return
        if (item.itemTypeId == 4) return

        val rvItemContent = rvContentAdapter.getViewByPosition(position, R.id.rv_item_content)
        if (rvItemContent !is RecyclerView) return

        val recyclerViewAdapter = rvItemContent.adapter
        if (recyclerViewAdapter !is BaseQuickAdapter<*, *>) return

        when (item.itemTypeId) {
            // This unchecked cast takes the inner adapter of these rows as holding
            // SimpleGoodsEntity items.
            0 -> this.refreshRecommendation(
                recyclerViewAdapter as BaseQuickAdapter<SimpleGoodsEntity, BaseViewHolder>
            )
            1 -> this.refreshMerchant(
                recyclerViewAdapter as BaseQuickAdapter<SimpleGoodsEntity, BaseViewHolder>
            )
        }
    }

    /**
     * Alternates the recommendation row by reference. If the adapter shows boutiqueRecListFirst,
     * it gets the second list; anything else, including the second list, gets the first. It is
     * skipped during a load and when there is no second half.
     */
    @Synchronized
    private fun refreshRecommendation(adapter: BaseQuickAdapter<SimpleGoodsEntity, BaseViewHolder>) {
        if (isRequesting) {
            return
        }
        if (this.boutiqueRecListSecond.isNullOrEmpty()) {
            return
        }

        val data = adapter.data
        if (data === this.boutiqueRecListFirst) {
            adapter.setNewInstance(this.boutiqueRecListSecond)
        } else {
            adapter.setNewInstance(this.boutiqueRecListFirst)
        }
    }

    /**
     * Same reference-based alternation for the merchant row, between shopOptimizationFirst and
     * shopOptimizationSecond.
     */
    @Synchronized
    private fun refreshMerchant(adapter: BaseQuickAdapter<SimpleGoodsEntity, BaseViewHolder>) {
        if (isRequesting) {
            return
        }
        if (this.shopOptimizationSecond.isNullOrEmpty()) {
            return
        }

        val data = adapter.data
        if (data === this.shopOptimizationFirst) {
            adapter.setNewInstance(this.shopOptimizationSecond)
        } else {
            adapter.setNewInstance(this.shopOptimizationFirst)
        }
    }

    @Synchronized
    private fun refreshTestPager(adapter: BaseQuickAdapter<SimpleGoodsEntity, BaseViewHolder>) {
        if (testPagerRefreshing) {
            return
        }

        testPagerRefreshing = true

        lifecycleScope.launch {

            try {
                // 推荐试卷增项
                val resp =
                    KtRetrofitHelper.getApiServer().getMobileRecommendPaper()
                if (checkResult(resp)) {
                    testPagerItem.dataList = DataConvertHelper.changeDataList(resp.data)
                    adapter.setNewInstance(testPagerItem.dataList)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
            }

            testPagerRefreshing = false
        }
    }

    @Synchronized
    private fun refreshTestOnline(adapter: BaseQuickAdapter<SimpleGoodsEntity, BaseViewHolder>) {
        if (testOnlineRefreshing) {
            return
        }

        testOnlineRefreshing = true

        lifecycleScope.launch {

            try {
                // 在线测试
                val resp = KtRetrofitHelper.getApiServer()
                    .getRecommendEvaluation()
                if (checkResult(resp)) {
                    testOnlineItem.dataList = DataConvertHelper.changeDataList(resp.data)
                    adapter.setNewInstance(testOnlineItem.dataList)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
            }

            testOnlineRefreshing = false
        }
    }

    private fun setTestData(item: HomeRvContentItem, size: Int, showFlag: Boolean = false) {
        val title = item.title
        item.dataList = generateTestData(title, size, showFlag)
    }

    private fun generateTestData(
        title: String,
        size: Int,
        showFlag: Boolean = false
    ): ArrayList<SimpleGoodsEntity> {
        val list = arrayListOf<SimpleGoodsEntity>()
        for (i in 0 until size) {
            val nextInt = Random.nextInt(bannerImgArray.size)
            val entity = SimpleGoodsEntity(
                bannerImgArray[nextInt],
                title
                        + "-" +
                        nextInt,
                "19.99",
                "199.99",
                showFlag
            )
            if (showFlag) {
                entity.flags = arrayListOf("标签${i}", "标签x${i}")
            }
            list.add(entity)
        }
        return list
    }

    /**
     * 广告BANNER 数据
     */
    private fun initAdBanner(datas: List<BannerDataBean>?) {
        // A null or empty list hides the banner but keeps any adapter. The adapter is built only
        // on the first non-empty list, detected through the banner's own adapter, and later lists
        // replace its data. Clicks cast the item to BannerDataBean and go to doBannerClick.
        if (datas.isNullOrEmpty()) {
            bannerAd.visibility = View.GONE
        } else {
            bannerAd.visibility = View.VISIBLE
            if (bannerAd.adapter == null) {
                adBannerAdapter = HomeFragmentAdBannerAdapter(datas)
                bannerAd.setAdapter(adBannerAdapter)
                    .addBannerLifecycleObserver(this@HomeFragment)
                    .setIntercept(false)
                    .setIndicator(RectangleIndicator(attachActivity))
                    .setOnBannerListener { data: Any?, position: Int ->
                        doBannerClick(data as BannerDataBean, position)
                    }
            } else {
                adBannerAdapter?.setDatas(datas)
            }
        }
    }

    /*——————————————————————————————————————————————————————————————————————————————————————————————*/
    // 附近优选
    internal val nearbyPreferentialDistrictAdapter: SimpleFlagAdapter by lazy(NearbyPreferentialDistrictAdapterFactory)
    /**
     * Adapter for the nearby store cards. getNearbyPreferential fills it, and the AdapterHelper
     * calls switch its empty view between loading, empty and error.
     */
    internal val nearbyPreferentialAdapter by lazy(NearbyPreferentialStoreAdapterFactory)
    /**
     * District flags for the nearby card, starting with one local flag. getHomeData prunes and
     * appends to this list on each load and always loads stores for index 0.
     */
    internal val nearbyPreferentialDataList: ArrayList<SimpleFlag> by lazy {
        arrayListOf(SimpleFlag(true, "附近"))
    }

    /**
     * Null until initNearbyPreferential runs. It is passed to every loading, empty and error call
     * for the nearby store adapter.
     */
    internal var nearbyPreferentialEVHolder: AdapterHelper.EmptyViewHolder? = null

    /**
     * Runs on the first load only. It sets up both location shortcuts, the horizontal district row
     * and the horizontal store row. Tapping a district goes through changeDistance, and tapping a
     * store opens StoreDetailsAct with the store id.
     */
    private fun initNearbyPreferential(districtList: MutableList<SimpleFlag>?) {
        requireView().findViewById<SuperTextView>(R.id.stv_nearby_preferential_location)
            .setOnClickListener {
                NearbySupermarketAct.start(attachActivity)
            }
        requireView().findViewById<ImageView>(R.id.iv_card_nearby_preferential_more)
            .setOnClickListener {
                NearbySupermarketAct.start(attachActivity)
            }

        // 行政区域代码
        requireView().findViewById<RecyclerView>(R.id.rv_nearby_preferential_district)
            .setLayoutManager(LinearLayoutManager(attachActivity, RecyclerView.HORIZONTAL, false))


        nearbyPreferentialDistrictAdapter.setNewInstance(districtList)
        nearbyPreferentialDistrictAdapter.setOnItemClickListener { adapter, view, position ->
            val simpleFlag = nearbyPreferentialDistrictAdapter.getItem(position)
            if (simpleFlag != null) {
                changeDistance(simpleFlag)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_nearby_preferential_district)
            .setAdapter(nearbyPreferentialDistrictAdapter)

        requireView().findViewById<ShadowLayout>(R.id.sl_nearby_preferential)
            .visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_nearby_preferential_content)
            .setLayoutManager(
                LinearLayoutManager(
                    attachActivity,
                    RecyclerView.HORIZONTAL,
                    false
                )
            )
        nearbyPreferentialAdapter.addChildClickViewIds(
            R.id.stv_flag_first,
            R.id.stv_flag_second,
            R.id.stv_flag_third
        )
        nearbyPreferentialAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = nearbyPreferentialAdapter.getItem(position)
            when (view.id) {
                R.id.stv_flag_first, R.id.stv_flag_second, R.id.stv_flag_third -> {

                }
            }
        }
        nearbyPreferentialAdapter.setOnItemClickListener { adapter, view, position ->
            val item = nearbyPreferentialAdapter.getItem(position)
            val intent = Intent(attachActivity, StoreDetailsAct::class.java)
            intent.putExtra("ARGS_INT_STORE_ID", item.id)
            startActivity(intent)
        }
        nearbyPreferentialEVHolder =
            AdapterHelper.setAdapterEmptyView(attachActivity, nearbyPreferentialAdapter)
        requireView().findViewById<RecyclerView>(R.id.rv_nearby_preferential_content)
            .setAdapter(nearbyPreferentialAdapter)
    }

    /**
     * Shows the loading state at once, then loads stores for the tapped district in a coroutine
     * tied to the fragment lifecycle.
     */
    internal fun changeDistance(simpleFlag: SimpleFlag) {
        // 切换距离范围
        AdapterHelper.showLoadingAdapter(nearbyPreferentialAdapter, nearbyPreferentialEVHolder)
        // 获取数据
        lifecycleScope.launch { loadNearbyPreferential(simpleFlag, true) }
    }

    /**
     * Three outcomes. Data replaces the list. A successful empty answer, or any failure when
     * autoEmpty is true, shows the empty view with its no-merchants message. A failure without
     * autoEmpty shows the error view.
     */
    private fun getNearbyPreferential(simpleFlag: SimpleFlag, autoEmpty: Boolean = false) {
        lifecycleScope.launch {
            val rimSaleData = getRimSale(simpleFlag)
            if (rimSaleData != null && rimSaleData.isSuccess && !rimSaleData.data.isNullOrEmpty()) {
                nearbyPreferentialAdapter.setNewInstance(rimSaleData.data.toMutableList())
            } else if (autoEmpty || (rimSaleData != null && rimSaleData.isSuccess)) {
                AdapterHelper.showEmptyAdapter(nearbyPreferentialAdapter, nearbyPreferentialEVHolder, "暂无商家入驻")
            } else {
                AdapterHelper.showErrorAdapter(nearbyPreferentialAdapter, nearbyPreferentialEVHolder)
            }
        }
    }

    /**
     * Coordinates are sent in their toString form, so 12.5 becomes "12.5". The defaults are
     * evaluated on each call, so they follow the latest location and are 0.0 while there is none.
     * A failed request returns null, while cancellation still propagates.
     */
    internal suspend fun getRimSale(
        simpleFlag: SimpleFlag? = null,
        lat: Double? = location?.latitude ?: 0.0,
        lng: Double? = location?.longitude ?: 0.0

    ): SimpleResponse<List<NearbySupermarketRsp>>? {
        return try {
            KtRetrofitHelper.getApiServer().getRimSale(lat.toString(), lng.toString())
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            null
        }
    }

    /**
     * A flag with a code of zero or below is queried by coordinates. A positive code is sent as
     * the community id, asking for page 1 with 10 stores.
     */
    private suspend fun getSelfServiceKiosks(
        simpleFlag: SimpleFlag,
        lat: Double? = location?.latitude ?: 0.0,
        lng: Double? = location?.longitude ?: 0.0

    ): SimpleResponse<List<NearbySupermarketRsp>>? {
        return try {
            if (simpleFlag.code <= 0) {
                KtRetrofitHelper.getApiServer().getSelfServiceKiosks(lat.toString(), lng.toString())
            } else {
                KtRetrofitHelper.getApiServer()
                    .getSimpleStorePageByCommunityId(simpleFlag.code, 1, 10)
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            null
        }
    }

    /*——————————————————————————————————————————————————————————————————————————————————————————————*/
    // 附近超市
    private var supermarketCommunityAdapter: SimpleFlagAdapter? = null
    /**
     * Community flags for the supermarket card. Like nearbyPreferentialDataList, it starts with
     * one local flag, and getHomeData prunes and appends to it on each load.
     */
    private val supermarketFlags: ArrayList<SimpleFlag> by lazy {
        arrayListOf(SimpleFlag(true, "附近"))
    }
    private val supermarketAdapter by lazy(SupermarketStoreAdapterFactory)
    private var supermarketEVHolder: AdapterHelper.EmptyViewHolder? = null
    /**
     * With no flags given, a new single-flag list is used instead. Both location shortcuts open
     * NearbySupermarketAct with argument 1, tapping a community calls changeCommunity, and tapping
     * a store opens StoreDetailsAct with the store id.
     */
    private fun initSupermarket(communityList: List<SimpleFlag>?) {

        var tempList = communityList
        if (tempList.isNullOrEmpty()) {
            // 添加 附近
            tempList = arrayListOf(SimpleFlag(true, "附近"))
        }

        requireView().findViewById<SuperTextView>(R.id.stv_supermarket_location)
            .setOnClickListener {
                NearbySupermarketAct.start(attachActivity, 1)
            }

        // card more
        requireView().findViewById<ImageView>(R.id.iv_card_supermarket_more).setOnClickListener {
            NearbySupermarketAct.start(attachActivity, 1)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_supermarket_flags).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_supermarket_flags)
            .setLayoutManager(LinearLayoutManager(attachActivity, RecyclerView.HORIZONTAL, false))

        supermarketCommunityAdapter = SimpleFlagAdapter(tempList)
        supermarketCommunityAdapter?.setOnItemClickListener { adapter, view, position ->
            supermarketCommunityAdapter?.getItem(position)?.let {
                changeCommunity(it)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_supermarket_flags)
            .setAdapter(supermarketCommunityAdapter)

        requireView().findViewById<RecyclerView>(R.id.rv_supermarket_content)
            .setLayoutManager(
                LinearLayoutManager(
                    attachActivity,
                    RecyclerView.HORIZONTAL,
                    false
                )
            )

        supermarketAdapter.setOnItemClickListener { adapter, view, position ->
            val item = supermarketAdapter.getItem(position)
            val intent = Intent(attachActivity, StoreDetailsAct::class.java)
            intent.putExtra("ARGS_INT_STORE_ID", item.id)
            startActivity(intent)
        }
        supermarketEVHolder = AdapterHelper.setAdapterEmptyView(attachActivity, supermarketAdapter)
        requireView().findViewById<RecyclerView>(R.id.rv_supermarket_content)
            .setAdapter(supermarketAdapter)
    }


    /**
     * The loading state is shown before the request starts, so the card shows progress until the
     * answer arrives.
     */
    private fun changeCommunity(simpleFlag: SimpleFlag) {
        AdapterHelper.showLoadingAdapter(supermarketAdapter, supermarketEVHolder)
        getSupermarketByCommunity(simpleFlag)
    }

    /**
     * A successful answer shows either the stores or the empty view; a null or unsuccessful answer
     * shows the error view.
     */
    private fun getSupermarketByCommunity(simpleFlag: SimpleFlag) {
        lifecycleScope.launch {

            val selfServiceData = getSelfServiceKiosks(simpleFlag)
            if (selfServiceData != null && selfServiceData.isSuccess) {
                if (selfServiceData.data.isNullOrEmpty()) {
                    AdapterHelper.showEmptyAdapter(supermarketAdapter, supermarketEVHolder, "暂无商家入驻")
                } else {
                    supermarketAdapter.setNewInstance(selfServiceData.data.toMutableList())
                }

            } else {
                AdapterHelper.showErrorAdapter(supermarketAdapter, supermarketEVHolder)
            }
        }
    }

    /*——————————————————————————————————————————————————————————————————————————————————————————————*/

    private val vipGoods: ArrayList<VipGoodsEntity> = arrayListOf(
        VipGoodsEntity(R.drawable.ic_img_placeholder, "VIP 商品1", "¥149.00"),
        VipGoodsEntity(R.drawable.ic_img_placeholder, "VIP 商品2", "¥199.00"),
        VipGoodsEntity(R.drawable.ic_img_placeholder, "VIP 商品3", "¥89.00"),
        VipGoodsEntity(R.drawable.ic_img_placeholder, "VIP 商品4", "¥249.00"),
    )

    /**
     * Null hides the card and returns before any listener or timer is set. Otherwise both slots
     * show consecutive entries from vipGoods, and each buy button toasts the title of the goods
     * stored in its tag. With four goods, index 0 shows entries 0 and 1, one tick later 2 and 3,
     * then 0 and 1 again.
     */
    private fun initVipCard(data: Any?) {
        if (data == null) {
            requireView().findViewById<ShadowLayout>(R.id.sl_home_vip).visibility = View.GONE
            return
        }
        requireView().findViewById<ShadowLayout>(R.id.sl_home_vip).visibility = View.VISIBLE
        requireView().findViewById<SuperTextView>(R.id.stv_vip_level).setText("SVIP1 专享")
        requireView().findViewById<TextView>(R.id.tv_vip_tips_more).setOnClickListener {
            toastShort("更多品牌特供")
        }
        updateVipGoods(
            requireView().findViewById(R.id.riv_vip_goods_first),
            requireView().findViewById(R.id.tv_vip_goods_first_origin_price),
            requireView().findViewById(R.id.stv_vip_first_goods_buy),
            vipGoods[vipGoodsIndex % vipGoods.size]
        )
        updateVipGoods(
            requireView().findViewById(R.id.riv_vip_goods_second),
            requireView().findViewById(R.id.tv_vip_goods_second_origin_price),
            requireView().findViewById(R.id.stv_vip_second_goods_buy),
            vipGoods[(vipGoodsIndex + 1) % vipGoods.size]
        )
        // The tag is set by updateVipGoods; the fallback text shows only if no goods has been
        // tagged yet.
        requireView().findViewById<SuperTextView>(R.id.stv_vip_first_goods_buy).setOnClickListener {
            val tag = it.tag
            if (tag is VipGoodsEntity) {
                toastShort(tag.title)
            } else {
                toastShort("1元购第一件商品")
            }
        }
        requireView().findViewById<SuperTextView>(R.id.stv_vip_second_goods_buy)
            .setOnClickListener {
                val tag = it.tag
                if (tag is VipGoodsEntity) {
                    toastShort(tag.title)
                } else {
                    toastShort("1元购第二件商品")
                }
            }
        // Ticks while auto refresh is off are skipped without advancing vipGoodsIndex, so the
        // rotation resumes where it stopped.
        RxJavaHelper.autoDispose(Observable.interval(3, TimeUnit.SECONDS), this) {
            if (!EventFlag.HOME_CAN_AUTO_REFRESH) {
                return@autoDispose
            }
            vipGoodsIndex += 2
            updateVipGoods(
                requireView().findViewById(R.id.riv_vip_goods_first),
                requireView().findViewById(R.id.tv_vip_goods_first_origin_price),
                requireView().findViewById(R.id.stv_vip_first_goods_buy),
                vipGoods[vipGoodsIndex % vipGoods.size]
            )
            updateVipGoods(
                requireView().findViewById(R.id.riv_vip_goods_second),
                requireView().findViewById(R.id.tv_vip_goods_second_origin_price),
                requireView().findViewById(R.id.stv_vip_second_goods_buy),
                vipGoods[(vipGoodsIndex + 1) % vipGoods.size]
            )
        }
    }

    /**
     * Everything hangs on the image view: if it is null, the price, the buy-button tag and the
     * flip animation are all left unchanged. The original price is drawn struck through after a
     * yuan sign, and the image flips by scaling its width to zero and back.
     */
    private fun updateVipGoods(
        riv: RoundedImageView?,
        tv: TextView?,
        stvBuy: SuperTextView?,
        entity: VipGoodsEntity
    ) {
        riv?.also {
            it.setImageResource(entity.imgRes)
            tv?.also { text ->
                text.text = SpanUtils()
                    .append("¥${CommonUtils.formatPrice(entity.originPrice)}")
                    .setStrikethrough()
                    .create()
            }
            stvBuy?.also { stv ->
                stv.tag = entity
            }
            ObjectAnimator.ofFloat(it, "scaleX", 1.0f, 0.0f, 1.0f).start()
        }
    }

    private fun changeCity() {
    }

    private val classifyDataList: ArrayList<HomeClassifyEntity> by lazy {
        arrayListOf<HomeClassifyEntity>()
    }


    /**
     * Hides the grid for null or empty data. Otherwise it shows every entry, loading remote icons
     * for all but the all-categories entry, and a tap opens GoodsClassifyAct with that entry's
     * name. Positions are taken modulo the size before indexing.
     */
    private fun initHomeClassify(data: List<MobileIndexIconConfigRsp>?) {
        if (data.isNullOrEmpty()) {
            requireView().findViewById<GridViewPager>(R.id.grid_view_pager_home)
                .visibility = View.GONE
            return
        }
        requireView().findViewById<GridViewPager>(R.id.grid_view_pager_home)
            .visibility = View.VISIBLE
        val size = data.size
        requireView().findViewById<GridViewPager>(R.id.grid_view_pager_home)
            .setDataAllCount(size)
            .setImageTextLoaderInterface { ivIcon: ImageView, tvTitle: TextView, position: Int ->
                val entity = data[position % size]
                if ("全部分类".equals(entity.name)) {
                    ivIcon.setImageResource(R.drawable.ic_classify_more)
                } else {
                    GlideUtils.simpleLoadImage(ivIcon, entity.icon)
                }
                tvTitle.text = entity.name
            }
            .setGridItemClickListener { position: Int ->
                val classifyDatum = data[position % size]
                val intent =
                    Intent(attachActivity, GoodsClassifyAct::class.java)
                intent.putExtra("ARGS_INPUT_NAME", classifyDatum.name)
                startActivity(intent)

            }
        // More than ten entries drop the bottom padding, and ten or fewer keep 16dp of it. For
        // example, 9 server entries plus the added one make 10 and keep the padding.
        if (size > 10 || size <= 0) {
            requireView().findViewById<GridViewPager>(R.id.grid_view_pager_home).setPadding(0, 0, 0, 0)
        } else {
            requireView().findViewById<GridViewPager>(R.id.grid_view_pager_home)
                .setPadding(0, 0, 0, ConvertUtils.dp2px(16f))
        }
        requireView().findViewById<GridViewPager>(R.id.grid_view_pager_home).show()
    }

    private val bannerHome: Banner<BannerDataBean, BannerImageAdapter<BannerDataBean>> by lazy {
        requireView().findViewById(R.id.banner_home)
    }

    /**
     * Visibility follows the list, but the adapter is built on the first call whatever the list
     * holds; every later call only replaces its data.
     */
    private fun initHomeBanner(banners: List<BannerDataBean>?) {
        if (banners.isNullOrEmpty()) {
            bannerHome.visibility = View.GONE
        } else {
            bannerHome.visibility = View.VISIBLE
        }
        // Clicks cast each item to BannerDataBean and go to doBannerClick, the same handler as the
        // ad banner.
        if (bannerAdapter == null) {
            bannerAdapter = HomeBannerAdapter(banners)
            bannerHome.setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(this@HomeFragment)
                .setIntercept(false)
                .setIndicator(RectangleIndicator(attachActivity))
                .setOnBannerListener { data: Any?, position: Int ->
                    doBannerClick(data as BannerDataBean, position)
                }
        } else {
            bannerAdapter?.setDatas(banners)
        }
    }

    /**
     * jumpType 1 sends jumpArgs as the store id, 2 and 3 open fixed screens, and 4 hands jumpArgs
     * to GoodsDetailsAct. Any other type opens jumpUrl in the in-app browser as a hash route, so
     * jumpUrl "pages/a" becomes the H5 base path followed by "/#/pages/a". A null or empty jumpUrl
     * on that path does nothing.
     */
    private fun doBannerClick(data: BannerDataBean, position: Int) {
        when (data.jumpType) {
            1 -> {
                val intent = Intent(attachActivity, StoreDetailsAct::class.java)
                intent.putExtra("ARGS_INT_STORE_ID", data.jumpArgs)
                startActivity(intent)
            }

            2 -> startActivity(MyScoreAct::class.java)
            3 -> startActivity(NearbySupermarketAct::class.java)
            4 -> {
                GoodsDetailsAct.start(attachActivity, data.jumpArgs)
            }

            else -> {
                // 跳转后续所有 h5 页面
                if (!TextUtils.isEmpty(data.jumpUrl)) {
                    SimpleBrowserAct.launch(
                        attachActivity,
                        Constants.API_H5_BASE_PATH + "/#/" + data.jumpUrl
                    )
                }
            }
        }
    }

    /**
     * Sets the click targets of the title bar and the shortcut row. The location label shows a
     * notice when the permission is held and otherwise restarts the permission flow. The scan icon
     * first requests the camera permission and leaves the result to ScanPermissionCallback.
     */
    private fun initTopMenu() {
        requireView().findViewById<SuperTextView>(R.id.stv_title_bar_location)
            .setOnClickListener {
                if (PermissionHelper.hasLocPermission(attachActivity)) {
                    ConfirmDialogView.show(attachActivity, "温馨提示", "当前仅开放南昌市", false)
                } else {
                    checkUserLocationPermission()
                }
            }
        requireView().findViewById<SuperTextView>(R.id.stv_home_search_bar)
            .setOnClickListener { startActivity(HomeSearchAct::class.java) }
        requireView().findViewById<ImageView>(R.id.iv_title_bar_notification).setOnClickListener {
            startActivity(
                MessageCenterAct::class.java
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_title_bar_shopping_cart).setOnClickListener {
            startActivity(
                ShoppingCartAct::class.java
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_title_bar_scan).setOnClickListener {
            PermissionUtils.permission(PermissionConstants.CAMERA)
                .callback(ScanPermissionCallback(this)).request()
        }
        requireView().findViewById<SuperTextView>(R.id.stv_home_test).setOnClickListener {
            SimpleBrowserAct.launch(
                attachActivity,
                Constants.API_H5_BASE_PATH + "/#/pages/myGift/myGift?switchType=2",
                "我的礼包"
            )
        }
        requireView().findViewById<SuperTextView>(R.id.stv_home_store).setOnClickListener {
            NearbySupermarketAct.start(attachActivity, 1)
        }
        requireView().findViewById<SuperTextView>(R.id.stv_home_score)
            .setOnClickListener {
                SimpleBrowserAct.launch(
                    attachActivity,
                    Constants.INDEX_URL_DAILY_GIFT,
                    "每日礼包"
                )
            }
        requireView().findViewById<SuperTextView>(R.id.stv_home_score_mall)
            .setOnClickListener { startActivity(MyScoreAct::class.java) }
        requireView().findViewById<SuperTextView>(R.id.stv_home_generalize)
            .setOnClickListener {
                SimpleBrowserAct.launch(
                    attachActivity,
                    Constants.INDEX_URL_INVITATION_CODE,
                    "我的邀请码"
                )
            }

    }

    /**
     * The toolbar is padded by the status bar height, and that height is also added to the
     * user-info block's current top padding. This must therefore run once per view, or that
     * padding keeps growing.
     */
    private fun initToolbar() {
        val statusBarHeight = BarUtils.getStatusBarHeight()
        toolbarBaseHeight = ConvertUtils.dp2px(48f) + statusBarHeight

        requireView().findViewById<Toolbar>(R.id.toolbar).setPadding(0, statusBarHeight, 0, 0)
        requireView().findViewById<ConstraintLayout>(R.id.constraint_layout_user_info)
            .setPadding(
                0,
                requireView().findViewById<ConstraintLayout>(R.id.constraint_layout_user_info)
                    .paddingTop + statusBarHeight,
                0,
                0
            )

        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(
            object : AppBarLayout.OnOffsetChangedListener {
                // The offset i is 0 when the app bar is fully expanded and becomes more negative
                // as it collapses. Within toolbarBaseHeight, the background alpha follows |i| /
                // toolbarBaseHeight: with a base height of 144 px, i = -72 gives a fraction of 0.5
                // and an alpha of 127. Beyond that distance the toolbar is solid white.
                override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                    Log.i(TAG, "OnOffsetChangedListener: $i")
                    if (i >= -toolbarBaseHeight) {
                        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                            changeAlpha(
                                Color.WHITE,
                                Math.abs(i * 1f) / toolbarBaseHeight
                            )
                        )
                    } else {
                        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.WHITE)
                    }
                }
            })

    }

    /**
     * Only the user profile loads here; the home sections load through the location path started
     * in initView.
     */
    override fun initData() {
        getUserData()
    }

    /**
     * On a successful answer, the phone, real name and ID card are cached in MMKV under fixed
     * keys, and an unsuccessful answer leaves the cache unchanged. Any non-cancellation exception
     * goes to doRequestError.
     */
    private fun getUserData() {
        lifecycleScope.launch {
            try {
                val data = KtRetrofitHelper.getApiServer().getUserData()
                if (data.isSuccess) {
                    if (!MMKV.defaultMMKV().decodeBool("KEY_WAIVE_REAL_NAME_GIFT") &&
                        data.data.realNameStatus == 2
                    ) {
                        data.data.realNameStatus
                    }
                    MMKV.defaultMMKV().encode("KEY_LOGIN_USER_PHONE", data.data.phone)
                    MMKV.defaultMMKV().encode("KEY_LOGIN_USER_REAL_NAME", data.data.realName)
                    MMKV.defaultMMKV().encode("KEY_LOGIN_USER_ID_CARD", data.data.idCard)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                doRequestError()
            }
        }
    }

    /**
     * Scales the colour's alpha by fraction and keeps its RGB. The alpha is truncated, so a
     * fraction of 0.5 on white gives 127. Any result of 255 or more returns plain white, which
     * also keeps a fraction above 1 from producing an out-of-range alpha.
     */
    private fun changeAlpha(color: Int, fraction: Float): Int {
        val alpha = (Color.alpha(color) * fraction).toInt()
        logi("alpha:$alpha  fraction:$fraction")
        if (alpha >= 255) {
            return Color.WHITE
        }
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * This override and onPageUnselected start or stop the rolling notice along with both timers.
     * They use the same global flag as onStart and onStop, so whichever of them ran last decides.
     */
    override fun onPageSelected() {
        checkVrTextViewAutoRun()
        EventFlag.HOME_CAN_AUTO_REFRESH = true
    }

    override fun onPageUnselected() {
        setVrTextViewRun(false)
        EventFlag.HOME_CAN_AUTO_REFRESH = false
    }

    /**
     * Does nothing during a load. Otherwise autoRefresh shows the refresh header and fires the
     * listener set in initView, which locates again and reloads the page.
     */
    fun refresh() {
        if (this.isRequesting) {
            return
        }

        val swipeRefreshLayout: SmartRefreshLayout? =
            requireView().findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout?.autoRefresh()
    }
}

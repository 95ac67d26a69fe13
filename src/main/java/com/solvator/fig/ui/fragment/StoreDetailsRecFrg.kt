/*
 * Shows a store's recommendation page: it loads the store's details and banners, then fills two
 * lists that page on their own. The header list switches among three tabs and loads more through a
 * tap on its footer arrow. The root grid switches between hot-sale goods and services and loads
 * more when the user pulls up in the SmartRefreshLayout. initData starts getStoreData, which
 * starts both lists at page 1 only after the details and banners succeed. Page indices,
 * curDataType and the selected hot-sale tab are shared between click handlers and coroutines, so
 * each request checks its tab again after the await and drops stale results.
 */
package com.solvator.fig.ui.fragment

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import com.bumptech.glide.Glide
import com.coorchice.library.SuperTextView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.hjq.widget.view.SimpleRatingBar
import com.solvator.fig.R
import com.solvator.fig.adapter.ServiceTagAdapter
import com.solvator.fig.adapter.SimpleGoodsGridAdapter
import com.solvator.fig.base.BaseLazyFragment
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.common.ConfigHolder
import com.solvator.fig.common.formatScore
import com.solvator.fig.entity.BannerDataBean
import com.solvator.fig.ui.activity.GoodsDetailsAct
import com.solvator.fig.ui.activity.StoreDetailsAct
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.BottomMenuView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.indicator.RectangleIndicator

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class StoreDetailsRecFrg : BaseLazyFragment<StoreDetailsAct>() {

    /**
     * Text colour for the selected header tab in changeData; NORMAL_COLOR below is used for the
     * other two tabs.
     */
    private val SEL_COLOR by lazy {
        Color.parseColor("#333333")
    }

    private val NORMAL_COLOR by lazy {
        Color.parseColor("#999999")
    }

    /**
     * Stays null until getStoreData succeeds, so a tap on contact before then shows the "no
     * contact" toast.
     */
    private var storeTel: String?= null

    private val rootContentAdapter = SimpleGoodsGridAdapter(false)

    /**
     * Lazily created empty-view handle that every AdapterHelper loading, empty or error call on
     * the root grid needs.
     */
    private val rootContentAdapterEvh by lazy {
        AdapterHelper.setAdapterEmptyView(attachActivity, rootContentAdapter)
    }
    private val headerStoreFlagsAdapter by lazy { ServiceTagAdapter(mutableListOf()) }

    /**
     * Lazy, so it is read through requireView() and kept from the first view it meets after
     * creation.
     */
    private val bannerView by lazy {
        requireView().findViewById<Banner<BannerDataBean, BannerImageAdapter<BannerDataBean>>>(R.id.banner_store_ad)
    }

    /**
     * Tab codes for curDataType; getHeaderContent maps them to the API's type: boutique is 3,
     * recommend is 1 and auction is 2.
     */
    private val DATA_BOUTIQUE = 0
    private val DATA_RECOMMEND = 1
    internal val DATA_AUCTION = 2
    /**
     * Starts on the recommend tab, so changeData returns at once if that tab is tapped first.
     */
    internal var curDataType = DATA_RECOMMEND

    private val headerContentAdapter by lazy {
        HeaderContentAdapter(this)
    }

    private val headerContentAdapterEvh by lazy {
        AdapterHelper.setAdapterEmptyView(attachActivity, headerContentAdapter)
    }

    /**
     * Inflated with no parent and attached as the header adapter's footer in initRv; its arrow
     * loads the next header page.
     */
    private val footerView by lazy {
        View.inflate(attachActivity, R.layout.footer_store_rec_more, null)
    }

    /**
     * Page 1 means the list is replaced and a loading state is shown; higher pages are appended,
     * and they are rolled back when a request fails.
     */
    private var headerContentPageIndex = 1
    private var rootContentPageIndex = 1

    private val footerViewMore by lazy {
        footerView.findViewById<ImageView>(R.id.iv_more)
    }
    
    override fun initView() {
        // An animator for the empty state set matches every state, so the app bar elevation stays
        // at 0.1 whatever state the bar is in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val stateListAnimator = StateListAnimator()
            stateListAnimator.addState(IntArray(0),ObjectAnimator.ofFloat(requireView().findViewById<AppBarLayout>(R.id.app_bar_layout), "elevation", 0.1f))
            requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).stateListAnimator = stateListAnimator
        }

        val layoutManager = GridLayoutManager(attachActivity, 2)
        requireView().findViewById<RecyclerView>(R.id.rv_content).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_content).addItemDecoration(GridItemDecoration())
        requireView().findViewById<RecyclerView>(R.id.rv_content).adapter = rootContentAdapter
        rootContentAdapter.setOnItemClickListener { _, _, position ->
            val simpleGoodsRsp = rootContentAdapter.getItem(position)
            GoodsDetailsAct.start(attachActivity, simpleGoodsRsp.goodsId)
        }
        // Load-more does not fire when the grid is shorter than the screen.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMoreWhenContentNotFull(false)
        // Moves to the next page before fetching; getRootContent steps the index back if that page
        // comes back empty or fails.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener {
            rootContentPageIndex++
            getRootContent()
        }
        initHeaderView()
    }

    private fun initHeaderView() {
        requireView().findViewById<RecyclerView>(R.id.rv_store_flags).layoutManager = FlexboxLayoutManager(attachActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_store_flags).adapter = headerStoreFlagsAdapter
        requireView().findViewById<TextView>(R.id.tv_contact_store).setOnClickListener {
            // A null or empty number shows a toast instead of the menu.
            if (!storeTel.isNullOrEmpty()) {
                // The menu has a single entry, and tapping it opens the dialer with the number
                // filled in (ACTION_DIAL does not place the call).
                BottomMenuView.show(attachActivity, "联系电话", arrayListOf("商家电话：${storeTel}"))
                    .onItemClickListener = object : BottomMenuView.OnItemClickListener {
                        override fun onItemClick(data: String, position: Int, dialog: BottomMenuView) {
                            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$storeTel")))
                        }
                    }
            }else{
                toastShort("暂无联系方式")
            }
        }
        // Both hot-sale buttons go through changeContentData, which reloads page 1 even when the
        // tab that is already selected is tapped again.
        requireView().findViewById<SuperTextView>(R.id.stv_hot_sale_goods).setOnClickListener {
            changeContentData(it)
        }
        requireView().findViewById<SuperTextView>(R.id.stv_hot_sale_service).setOnClickListener {
            changeContentData(it)
        }
        initRv()
    }

    /**
     * isSelected is the real tab state: getRootContent and isOtherHotSaleTab read it to choose
     * type 1 for goods and 2 for services. The orange colour only marks it on screen.
     */
    private fun changeContentData(v: View) {
        requireView().findViewById<SuperTextView>(R.id.stv_hot_sale_goods).setTextColor(if (v.id == R.id.stv_hot_sale_goods) {
            Color.parseColor("#FFB431")
        } else {
            Color.parseColor("#999999")
        })
        requireView().findViewById<SuperTextView>(R.id.stv_hot_sale_goods).isSelected = (v.id == R.id.stv_hot_sale_goods)
        requireView().findViewById<SuperTextView>(R.id.stv_hot_sale_service).setTextColor(if (v.id == R.id.stv_hot_sale_service) {
            Color.parseColor("#FFB431")
        } else {
            Color.parseColor("#999999")
        })
        requireView().findViewById<SuperTextView>(R.id.stv_hot_sale_service).isSelected = (v.id == R.id.stv_hot_sale_service)
        rootContentPageIndex = 1
        getRootContent()
    }

    private fun initRv() {
        requireView().findViewById<TextView>(R.id.tv_indicator_boutique).setOnClickListener {
            changeData(it, DATA_BOUTIQUE)
        }

        requireView().findViewById<TextView>(R.id.tv_indicator_recommend).setOnClickListener {
            changeData(it, DATA_RECOMMEND)
        }

        requireView().findViewById<TextView>(R.id.tv_indicator_auction).setOnClickListener {
            changeData(it, DATA_AUCTION)
        }

        // With nested scrolling off, the list moves with the outer scrolling parent rather than
        // scrolling by itself.
        requireView().findViewById<RecyclerView>(R.id.rv_rec_content).isNestedScrollingEnabled =
            false
        requireView().findViewById<RecyclerView>(R.id.rv_rec_content).layoutManager =
            LinearLayoutManager(attachActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_rec_content).adapter = headerContentAdapter
        footerViewMore.setOnClickListener {
            // Disabled and swapped to a loading gif so repeated taps cannot start overlapping page
            // requests; the finally block in getHeaderContent restores it.
            footerViewMore.isEnabled = false
            Glide
                .with(footerViewMore)
                .load(R.drawable.gif_loading)
                .into(footerViewMore)
            headerContentPageIndex++
            getHeaderContent()
        }
        headerContentAdapter.setOnItemClickListener { _, _, position ->
            val goodsRsp = headerContentAdapter.getItem(position)
            // Opens details only for items with a positive id, and never on the auction tab.
            if (goodsRsp.goodsId > 0 && curDataType != DATA_AUCTION) {
                GoodsDetailsAct.start(attachActivity, goodsRsp.goodsId)
            }
        }

        headerContentAdapter.addFooterView(footerView)
    }

    private fun changeData(view: View, dataType: Int) {
        // Tapping the current tab does nothing, so that tab's data is not loaded twice.
        if (curDataType == dataType) return
        requireView().findViewById<TextView>(R.id.tv_indicator_boutique).setTextColor(if (dataType == DATA_BOUTIQUE) SEL_COLOR else NORMAL_COLOR)
        requireView().findViewById<TextView>(R.id.tv_indicator_recommend).setTextColor(if (dataType == DATA_RECOMMEND) SEL_COLOR else NORMAL_COLOR)
        requireView().findViewById<TextView>(R.id.tv_indicator_auction).setTextColor(if (dataType == DATA_AUCTION) SEL_COLOR else NORMAL_COLOR)
        curDataType = dataType
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.cl_container))
        // Pins the indicator's left and right edges to the tapped tab's edges, which centres it
        // under that tab.
        constraintSet.connect(requireView().findViewById<View>(R.id.view_indicator).id, ConstraintSet.LEFT, view.id, ConstraintSet.LEFT)
        constraintSet.connect(requireView().findViewById<View>(R.id.view_indicator).id, ConstraintSet.RIGHT, view.id, ConstraintSet.RIGHT)
        constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.cl_container))
        val changeBounds = ChangeBounds()
        // Ends any running transition on the container before the 200 ms linear ChangeBounds
        // transition begins.
        TransitionManager.endTransitions(requireView().findViewById<ConstraintLayout>(R.id.cl_container))
        changeBounds.interpolator = LinearInterpolator()
        changeBounds.duration = 200
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.cl_container), changeBounds)
        // A new tab always starts again from page 1.
        headerContentPageIndex = 1
        getHeaderContent()
    }


    override fun initData() {
        getStoreData()
    }

    private fun getStoreData() {
        // The coroutine is tied to the fragment's lifecycle. Each data!! throws when the response
        // has no body data, and the catch below turns that into doRequestError.
        lifecycleScope.launch {
            val storeId = attachActivity.storeId
            try {
                val storeInfoRsp = KtRetrofitHelper.apiServer.getStoreDetail(storeId)
                requireView().findViewById<TextView>(R.id.tv_store_name).text =
                    storeInfoRsp.data!!.storeName
                requireView().findViewById<SuperTextView>(R.id.stv_store_level_flag).text =
                    storeInfoRsp.data!!.shopTypeName
                headerStoreFlagsAdapter.setNewInstance(storeInfoRsp.data!!.serviceTagList)
                // A missing score is treated as "0" both for the rating bar and for the "N分"
                // label.
                requireView().findViewById<SimpleRatingBar>(R.id.srb_store).grade = formatScore(storeInfoRsp.data!!.storeScore ?: "0")
                requireView().findViewById<TextView>(R.id.tv_store_score).text = "${storeInfoRsp.data!!.storeScore ?: "0"}分"
                requireView().findViewById<TextView>(R.id.tv_store_comment_count).text = "todo 评论字段"
                // Uses the contact number when it is not null, otherwise the manager's number.
                storeTel = storeInfoRsp.data?.contactTel?:storeInfoRsp.data?.managerTel
                val bannersRsp = KtRetrofitHelper.apiServer.getStoreBanner(storeId)
                // A null or empty banner list hides the banner view instead of showing an empty
                // carousel.
                if (bannersRsp.data == null || bannersRsp.data!!.isEmpty()) {
                    bannerView.visibility = View.GONE
                } else {
                    bannerView.visibility = View.VISIBLE
                    val banners: MutableList<BannerDataBean> = ArrayList()
                    for (bannerRsp in bannersRsp.data!!) {
                        // Every banner entry must have a non-null banner field, otherwise the
                        // whole store load falls into the catch.
                        banners.add(BannerDataBean(bannerRsp.banner!!, bannerRsp))
                    }
                    val adapter = HomeFragmentAdBannerAdapter(banners)
                    bannerView.setAdapter(adapter)
                        .setIndicator(RectangleIndicator(attachActivity))
                        .addBannerLifecycleObserver(this@StoreDetailsRecFrg)
                        .setIntercept(false)
                }
                // The lists start only here, so any failure above leaves both lists unloaded.
                headerContentPageIndex = 1
                getHeaderContent()
                rootContentPageIndex = 1
                getRootContent()
            }catch (e: Exception){
                // Cancellation is rethrown so that leaving the lifecycle stops the coroutine
                // instead of being reported as a request error.
                if (e is CancellationException) throw e
                e.printStackTrace()
                doRequestError()
            }
        }
    }

    /**
     * Example: on the auction tab curDataType is 2 and the API type is also 2, while the boutique
     * tab (0) sends 3.
     */
    private fun getHeaderContent() {
        val type = if (curDataType == DATA_BOUTIQUE)  {
            3
        }else if(curDataType == DATA_RECOMMEND){
            1
        }else {
            2
        }
        if (1 == headerContentPageIndex) {
            AdapterHelper.showLoadingAdapter(headerContentAdapter, headerContentAdapterEvh)
            // Page 1 shows the footer again, even if an earlier tab's last page hid it.
            footerViewMore.visibility = View.VISIBLE
        }
        // Keeps the tab this request was made for. If the user switches tabs during the await, the
        // late response is dropped instead of overwriting the new tab's list.
        val dataType = curDataType
        lifecycleScope.launch {
            try {
                val response = KtRetrofitHelper.apiServer.getStoreByGoodsList(
                    storeId = attachActivity.storeId,
                    pageNum = headerContentPageIndex,
                    type = type
                )
                if (dataType != curDataType) return@launch
                // An empty first page shows the empty view. An empty later page hides the footer,
                // which stops further taps until a page-1 reload brings it back.
                if(response.data.isNullOrEmpty()) {
                    if (1 == headerContentPageIndex) {
                        AdapterHelper.showEmptyAdapter(headerContentAdapter, headerContentAdapterEvh, "商品整理上架中...")
                    } else {
                        toastShort("没有更多数据了")
                        footerViewMore.visibility = View.GONE
                    }
                    return@launch
                }
                // Auction goods show the currency name from the score config
                val hashMap = if (curDataType == DATA_AUCTION) ConfigHolder.instance.getScoreConfigMap()
                else null
                response.data!!.forEach {
                    // Items whose currencyType is 0 or has no config entry keep the currency name
                    // they already have.
                    if(it.currencyType > 0 && hashMap?.get(it.currencyType) != null){
                        it.currencyName = hashMap[it.currencyType].currencyName
                    }
                }
                if (1 == headerContentPageIndex) {
                    headerContentAdapter.setNewInstance(response.data?.toMutableList())
                }else{
                    headerContentAdapter.addData(response.data!!)
                }
                footerViewMore.visibility = View.VISIBLE
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                // A failure from a tab that is no longer selected is ignored too, but the finally
                // block still resets the footer.
                if (dataType != curDataType) return@launch
                if (1 == headerContentPageIndex) {
                    AdapterHelper.showErrorAdapter(headerContentAdapter,headerContentAdapterEvh)
                } else {
                    // Steps back so that the next tap asks for the same page again.
                    headerContentPageIndex--
                    doRequestError()
                }
                footerViewMore.visibility = View.VISIBLE
            }finally {
                // Runs on success, failure, stale return and cancellation, so the footer arrow is
                // always re-enabled and its icon restored.
                footerViewMore.isEnabled = true
                footerViewMore.setImageResource(R.drawable.arrows_bottom_ic)
            }
        }
    }

    private fun getRootContent() {
        lifecycleScope.launch {
            // The type is taken from the selection when the coroutine starts; isOtherHotSaleTab
            // compares it with the selection after the await.
            val type = if (requireView().findViewById<SuperTextView>(R.id.stv_hot_sale_goods).isSelected) {
                1
            }else {
                2
            }
            if (1 == rootContentPageIndex) {
                AdapterHelper.showLoadingAdapter(rootContentAdapter, rootContentAdapterEvh)
                // A fresh first page clears any earlier "no more data" state and turns load-more
                // back on.
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).resetNoMoreData()
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(true)
            }
            try {
                val response = KtRetrofitHelper.apiServer.getStoreHotSaleList(
                    storeId = attachActivity.storeId,
                    pageNum = rootContentPageIndex,
                    type = type
                )
                if (isOtherHotSaleTab(type)) return@launch
                // An empty first page shows the empty view and turns load-more off. An empty later
                // page steps the index back and marks the footer as having no more data.
                if(response.data.isNullOrEmpty()) {
                    if (1 == rootContentPageIndex) {
                        AdapterHelper.showEmptyAdapter(rootContentAdapter, rootContentAdapterEvh, "商品整理上架中...")
                        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(false)
                    } else {
                        // Steps back so the index stays on the last page that actually loaded.
                        rootContentPageIndex--
                        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                    }
                    return@launch
                }
                if (1 == rootContentPageIndex) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                    rootContentAdapter.setNewInstance(response.data?.toMutableList())
                }else{
                    rootContentAdapter.addData(response.data!!)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                if (isOtherHotSaleTab(type)) return@launch
                if (1 == rootContentPageIndex) {
                    AdapterHelper.showErrorAdapter(rootContentAdapter, rootContentAdapterEvh)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                } else {
                    // Steps back so the next pull-up asks for the failed page again.
                    rootContentPageIndex--
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                }
            }
        }
    }

    /**
     * True when the other hot-sale tab was chosen after this request; its load-more still closes.
     */
    private fun isOtherHotSaleTab(type: Int): Boolean {
        // Example: a request made with type 1 for goods, after the user has selected services,
        // compares 1 with 2. It then closes load-more as failed and returns true so the caller
        // drops the response.
        if (type == (if (requireView().findViewById<SuperTextView>(R.id.stv_hot_sale_goods).isSelected) 1 else 2)) return false
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
        return true
    }

    override fun getLayoutId(): Int = R.layout.fragment_store_details_rec

    fun getTitle(): String = "推荐"
}

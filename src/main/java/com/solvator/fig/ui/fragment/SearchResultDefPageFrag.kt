/*
 * Shows search results as a two-column grid of goods that pages in as the user scrolls, sorted by
 * comprehensive, sales or price, with a right-side filter drawer. Sort taps, filter changes and
 * the first initData all clear hasSearch and go through checkNeedDoSearch, which resets pageIndex
 * to 1 and calls getData. Load-more raises pageIndex and calls getData directly. getData picks an
 * endpoint by pageType and runs the call in lifecycleScope. latestRequest lets a reply be dropped
 * once a newer request has started. The price direction is kept only in the price button's
 * isSelected state, which both changeOrder and getData read.
 */
package com.solvator.fig.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.solvator.fig.R
import com.solvator.fig.adapter.SimpleGoodsGridAdapter
import com.solvator.fig.base.common.SimpleXPopupCallback
import com.solvator.fig.common.Constants
import com.solvator.fig.common.EventFlag
import com.solvator.fig.entity.rsp.SimpleGoodsRsp
import com.solvator.fig.ui.activity.GoodsDetailsAct
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.SearchFilterDrawer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 综合，销量，客单价页
 */

class SearchResultDefPageFrag : BaseSearchResultFrag<SimpleGoodsRsp>() {

    companion object {
        const val ARGS_TYPE = "ARGS_TYPE"

        /**
         * Stores the type in the arguments under ARGS_TYPE. pageType reads it back to pick the
         * endpoint in getData and the last argument passed to GoodsDetailsAct.start.
         */
        fun getInstance(type: Int): SearchResultDefPageFrag {
            val frag = SearchResultDefPageFrag()
            val bundle = Bundle()
            bundle.putInt(ARGS_TYPE, type)
            frag.arguments = bundle
            return frag
        }
    }

    /**
     * getInt falls back to 0 when the key is absent, and the value is null only when arguments is
     * null. Both cases fall to the else branches: getAllGoodsVO, and 0 for the details page.
     */
    private val pageType: Int? by lazy {
        arguments?.getInt(ARGS_TYPE, 0)
    }

    //综合
    private var SORT_TYPE_SYNTHESIZE = 0

    //销量
    private val SORT_TYPE_SALES_VOLUME = 1

    //价格
    private val SORT_TYPE_PRICE = 2

    /**
     * Holds one of the three SORT_TYPE values. changeOrder writes it, and getData reads it to fill
     * priceSort, enableCustomRecommend and enableHot.
     */
    private var curSort = SORT_TYPE_SYNTHESIZE
    /**
     * Page requested by getData. It is set to 1 for a new search and raised for load-more, and
     * every failed or empty load-more takes it back down.
     */
    private var pageIndex = 1
    /**
     * Counter bumped by each getData call. A reply is applied only if its captured id still equals
     * this value.
     */
    private var latestRequest = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_result_def_page
    }

    override fun initChildView() {
        requireView().findViewById<TextView>(R.id.tv_sort_synthesize).setOnClickListener {
            changeOrder(SORT_TYPE_SYNTHESIZE)
        }
        requireView().findViewById<TextView>(R.id.tv_sort_sales_volume).setOnClickListener {
            changeOrder(SORT_TYPE_SALES_VOLUME)
        }
        requireView().findViewById<SuperTextView>(R.id.stv_sort_price).setOnClickListener {
            changeOrder(SORT_TYPE_PRICE)
        }
        requireView().findViewById<SuperTextView>(R.id.stv_filter).setOnClickListener {
            showFilter()
        }

        // The even/odd test assumes the two spans from getLayoutManager. Even positions are the
        // left column: 12dp outside and 5dp inside. Odd positions mirror this. So the columns are
        // 10dp apart, both screen edges get 12dp, and every row gets 10dp below it.
        requireView().findViewById<RecyclerView>(R.id.rv_page).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            var marginSpace = ConvertUtils.dp2px(5f)
            var bottomMarginSpace = ConvertUtils.dp2px(10f)
            var lrMarginSpace = ConvertUtils.dp2px(12f)

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                //默认column为2
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.right = marginSpace
                    outRect.left = lrMarginSpace
                } else {
                    outRect.right = lrMarginSpace
                    outRect.left = marginSpace
                }
                outRect.bottom = bottomMarginSpace
            }
        })

        resultAdapter?.setOnItemClickListener { _, _, position ->
            val item = resultAdapter?.getItem(position)
            if (resultAdapter != null && item != null) {
                toastShort("点击了")
            }
        }

        // pageIndex is raised before the call. getData lowers it again on an empty, failed or
        // thrown result, so the next load-more asks for the same page.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener {
            pageIndex++
            getData()
        }

        //点击店铺
        resultAdapter?.addChildClickViewIds(R.id.tv_item_2_store)
        // Only tv_item_2_store is registered with addChildClickViewIds, so it is the only id that
        // can reach this when branch.
        resultAdapter?.setOnItemChildClickListener { _, view, position ->
            val item = resultAdapter?.getItem(position)
            if (item != null) {
                when (view.id) {
                    R.id.tv_item_2_store -> {
                        toastShort("店铺：${item.storeName}")
                    }
                }
            }
        }

        //点击详情
        resultAdapter?.setOnItemClickListener { _, _, position ->
            val item = resultAdapter?.getItem(position)
            if (item != null) {
                // pageType 1 and 2 pass through as-is and any other value becomes 0. The second
                // argument is always 1.
                GoodsDetailsAct.start(
                    attachActivity,
                    item.goodsId,
                    1,
                    when (pageType) {
                        1 -> 1
                        2 -> 2
                        else -> 0
                    }
                )
            }
        }
    }

    /**
     * Tapping the active comprehensive or sales tab again does nothing. Tapping price again is let
     * through, because it flips the sort direction.
     */
    private fun changeOrder(order: Int) {
        if (curSort == order && curSort != SORT_TYPE_PRICE) {
            return
        }

        // Keeps the adapter's comprehensive flag in step with the new order, as getAdapter does
        // when the adapter is created.
        if (resultAdapter is SimpleGoodsGridAdapter) {
            (resultAdapter as SimpleGoodsGridAdapter).flagIsComprehensive = order == SORT_TYPE_SYNTHESIZE
        }

        requireView().findViewById<TextView>(R.id.tv_sort_synthesize).setTextColor(
            if (order == SORT_TYPE_SYNTHESIZE) {
                Constants.SEL_COLOR
            } else {
                Constants.NORMAL_COLOR
            }
        )
        requireView().findViewById<TextView>(R.id.tv_sort_sales_volume).setTextColor(
            if (order == SORT_TYPE_SALES_VOLUME) {
                Constants.SEL_COLOR
            } else {
                Constants.NORMAL_COLOR
            }
        )
        requireView().findViewById<SuperTextView>(R.id.stv_sort_price).setTextColor(
            if (order == SORT_TYPE_PRICE) {
                Constants.SEL_COLOR
            } else {
                Constants.NORMAL_COLOR
            }
        )

        // The price button's isSelected stores the direction. On the first tap from another tab it
        // is left as it was. Each later tap flips it. When it is false, the first drawable is
        // tinted as selected and getData sends priceSort = true. When it is true, the tints swap
        // and priceSort becomes false.
        if (order == SORT_TYPE_PRICE) {
            //已选中，改变排序方向
            if (curSort == SORT_TYPE_PRICE) {
                requireView().findViewById<SuperTextView>(R.id.stv_sort_price).isSelected =
                    !requireView().findViewById<SuperTextView>(R.id.stv_sort_price).isSelected
            }

            requireView().findViewById<SuperTextView>(R.id.stv_sort_price).setDrawableTint(
                if (requireView().findViewById<SuperTextView>(R.id.stv_sort_price).isSelected) {
                    Constants.NORMAL_COLOR
                } else {
                    Constants.SEL_COLOR
                }
            )

            requireView().findViewById<SuperTextView>(R.id.stv_sort_price).setDrawable2Tint(
                if (requireView().findViewById<SuperTextView>(R.id.stv_sort_price).isSelected) {
                    Constants.SEL_COLOR
                } else {
                    Constants.NORMAL_COLOR
                }
            )
        } else {
            //恢复默认
            requireView().findViewById<SuperTextView>(R.id.stv_sort_price).setDrawableTint(Constants.NORMAL_COLOR)
            requireView().findViewById<SuperTextView>(R.id.stv_sort_price).setDrawable2Tint(Constants.NORMAL_COLOR)
        }

        // curSort must be updated before the reload below, because getData builds its query from
        // curSort.
        curSort = order

        // Clearing hasSearch is what makes checkNeedDoSearch run a fresh page-1 search instead of
        // returning early.
        hasSearch = false
        checkNeedDoSearch()
    }

    /**
     * Runs the first search only if one has not already been started through checkNeedDoSearch.
     */
    override fun initData() {
        if (!hasSearch) {
            checkNeedDoSearch()
        }
    }

    /**
     * The new adapter starts with its comprehensive flag matching curSort.
     */
    override fun getAdapter(): BaseQuickAdapter<SimpleGoodsRsp, BaseViewHolder> =
        SimpleGoodsGridAdapter().apply {
            flagIsComprehensive = curSort == SORT_TYPE_SYNTHESIZE
        }

    /**
     * Two columns. The item decoration's parity test depends on this span count.
     */
    override fun getLayoutManager(): GridLayoutManager {
        return GridLayoutManager(attachActivity, 2)
    }

    /**
     * Setting hasSearch first stops repeat calls from starting duplicate searches until something
     * clears it again. Resetting pageIndex to 1 makes getData show loading and replace the list.
     */
    override fun checkNeedDoSearch() {
        if (!hasSearch) {
            hasSearch = true
            pageIndex = 1
            getData()
        }
    }

    override fun onSearchKeyUpdate() {

    }

    private fun getData() {
        if (pageIndex == 1) {
            showLoadingStatus()
        }

        // The id and page are captured before launching so that the reply can later be matched
        // against the newest request. For example, a page-2 load-more gets id 5, and a sort change
        // then starts id 6 for page 1. When page 2 answers, 5 ≠ 6, so nothing is appended.
        val requestId = ++latestRequest
        val requestPage = pageIndex
        lifecycleScope.launch {
            try {
                // All three calls send the same keyword, page and sort flags. An empty searchKey
                // is sent as null. Only the default branch adds filterTags, taken from
                // attachActivity.typeCode.
                val rs = when (pageType) {
                    1 -> {
                        // priceSort is set only for the price sort, as the inverse of the button's
                        // isSelected. enableCustomRecommend is true only for comprehensive, and
                        // enableHot is true only for sales. Otherwise each is null.
                        KtRetrofitHelper.getApiServer().getGoodsByOwnOperation(
                            keyword = if (TextUtils.isEmpty(searchKey)) null else searchKey,
                            curPage = pageIndex,
                            priceSort = when (curSort) {
                                SORT_TYPE_SYNTHESIZE -> null
                                SORT_TYPE_SALES_VOLUME -> null
                                SORT_TYPE_PRICE -> {
                                    !requireView().findViewById<SuperTextView>(R.id.stv_sort_price).isSelected
                                }
                                else -> null
                            },
                            enableCustomRecommend = when (curSort) {
                                SORT_TYPE_SYNTHESIZE -> true
                                else -> null
                            },
                            enableHot = when (curSort) {
                                SORT_TYPE_SALES_VOLUME -> true
                                else -> null
                            }
                        )
                    }
                    //分类的全部商品
                    2 -> {
                        KtRetrofitHelper.getApiServer().getGoodsByThirdType(
                            keyword = if (TextUtils.isEmpty(searchKey)) null else searchKey,
                            curPage = pageIndex,
                            priceSort = when (curSort) {
                                SORT_TYPE_SYNTHESIZE -> null
                                SORT_TYPE_SALES_VOLUME -> null
                                SORT_TYPE_PRICE -> {
                                    !requireView().findViewById<SuperTextView>(R.id.stv_sort_price).isSelected
                                }
                                else -> null
                            },
                            enableCustomRecommend = when (curSort) {
                                SORT_TYPE_SYNTHESIZE -> true
                                else -> null
                            },
                            enableHot = when (curSort) {
                                SORT_TYPE_SALES_VOLUME -> true
                                else -> null
                            }
                        )
                    }
                    else -> {
                        KtRetrofitHelper.getApiServer().getAllGoodsVO(
                            keyword = if (TextUtils.isEmpty(searchKey)) null else searchKey,
                            curPage = pageIndex,
                            priceSort = when (curSort) {
                                SORT_TYPE_SYNTHESIZE -> null
                                SORT_TYPE_SALES_VOLUME -> null
                                SORT_TYPE_PRICE -> {
                                    !requireView().findViewById<SuperTextView>(R.id.stv_sort_price).isSelected
                                }
                                else -> null
                            },
                            enableCustomRecommend = when (curSort) {
                                SORT_TYPE_SYNTHESIZE -> true
                                else -> null
                            },
                            enableHot = when (curSort) {
                                SORT_TYPE_SALES_VOLUME -> true
                                else -> null
                            },
                            filterTags = if (TextUtils.isEmpty(attachActivity.typeCode)) {
                                null
                            } else attachActivity.typeCode
                        )
                    }
                }
                // The stale check comes before any UI or adapter change, so an outdated reply can
                // neither overwrite nor extend the current list.
                if (isStale(requestId, requestPage)) return@launch
                if (rs.isSuccess) {
                    // Empty data on page 1 clears the list and shows the empty state. On a later
                    // page, pageIndex is rolled back and the footer is marked as having no more
                    // data. For example, an empty page 3 sets pageIndex back to 2.
                    if (rs.data.isNullOrEmpty()) {
                        if (pageIndex == 1) {
                            resultAdapter?.setNewInstance(null)
                            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                            showEmptyStatus()
                        } else {
                            pageIndex--
                            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                        }
                        return@launch
                    }
                    if (pageIndex == 1) {
                        // Page 1 replaces the adapter's data with a mutable copy of the reply.
                        // Later pages are appended and only the load-more footer is closed.
                        resultAdapter?.setNewInstance(rs.data?.toMutableList())
                        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                    } else {
                        resultAdapter?.addData(rs.data)
                        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                    }
                } else {
                    // A failed first page ends the refresh as unsuccessful and shows the server's
                    // msg in the empty state. A failed later page rolls back pageIndex so it can
                    // be retried.
                    if (pageIndex == 1) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh(
                            false
                        )
                        showEmptyStatus(rs.msg)
                    } else {
                        pageIndex--
                        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(
                            false
                        )
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine still ends when lifecycleScope is
                // cancelled, instead of being handled as a failed request.
                if (e is CancellationException) throw e
                // Thrown errors get the same stale check, so an outdated request cannot reset the
                // state of the current one.
                if (isStale(requestId, requestPage)) return@launch
                if (pageIndex == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh(
                        false
                    )
                    showEmptyStatus()
                } else {
                    pageIndex--
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(
                        false
                    )
                }
            }
        }
    }

    /**
     * True when a newer request has started; a superseded load-more still closes its footer.
     */
    private fun isStale(requestId: Int, requestPage: Int): Boolean {
        // A stale page-1 request needs no cleanup, since the newer request finishes the refresh or
        // loading state itself. A stale load-more's footer would otherwise never be closed,
        // because a newer page-1 request only calls finishRefresh.
        if (requestId == latestRequest) return false
        if (requestPage > 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
        }
        return true
    }

    /**
     * Built on first use, so the same SearchFilterDrawer instance is shown each time. It opens
     * from the right, stays open on outside touches and does not open the soft keyboard.
     */
    private val popupView: BasePopupView by lazy {
        XPopup.Builder(attachActivity)
            .autoOpenSoftInput(false)
            .popupPosition(PopupPosition.Right)
            .hasStatusBarShadow(true)
            .dismissOnTouchOutside(false)
            .setPopupCallback(object : SimpleXPopupCallback() {
                // EventFlag.SEARCH_FILTER_SHOWING_FLAG is a shared flag set while the drawer is on
                // screen and cleared when it is dismissed.
                override fun onShow(view: BasePopupView) {
                    EventFlag.SEARCH_FILTER_SHOWING_FLAG = true
                }

                override fun onDismiss(view: BasePopupView) {
                    EventFlag.SEARCH_FILTER_SHOWING_FLAG = false
                }
            })
            .asCustom(SearchFilterDrawer(attachActivity))
    }

    private fun showFilter() {
        // The listener is attached only the first time the drawer is opened. Later opens reuse it
        // instead of replacing it.
        if ((popupView as SearchFilterDrawer).getOnFilterListener() == null) {
            (popupView as SearchFilterDrawer).setOnFilterListener(object :
                SearchFilterDrawer.OnFilterListener {
                // Colors the filter button and its drawable by hasFilter, then clears hasSearch
                // and forces a new page-1 search, just as a sort change does.
                override fun onFilter(hasFilter: Boolean) {
                    requireView().findViewById<SuperTextView>(R.id.stv_filter).setTextColor(
                        if (hasFilter) {
                            Constants.SEL_COLOR
                        } else {
                            Constants.NORMAL_COLOR
                        }
                    )
                    requireView().findViewById<SuperTextView>(R.id.stv_filter).setDrawableTint(
                        if (hasFilter) {
                            Constants.SEL_COLOR
                        } else {
                            Constants.NORMAL_COLOR
                        }
                    )

                    hasSearch = false
                    checkNeedDoSearch()
                }
            })
        }
        popupView.show()
    }
}

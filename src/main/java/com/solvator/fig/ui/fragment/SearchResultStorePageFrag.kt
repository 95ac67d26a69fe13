/*
 * Shows the stores that match the current search key, with each store row carrying a horizontal
 * strip of that store's goods. A search starts in checkNeedDoSearch, which marks the search done,
 * resets pageIndex to 1 and calls getData. getData fetches one page in a lifecycle coroutine: page
 * 1 replaces the list, and later pages are appended. The load-more listener advances pageIndex
 * before it fetches, and an empty or failed page steps it back. Tapping a row or its go-store
 * button opens the store details screen, and tapping a goods cell opens the goods details screen.
 */
package com.solvator.fig.ui.fragment

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.widget.view.SimpleRatingBar
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.formatScore
import com.solvator.fig.entity.rsp.SearchStoreRsp
import com.solvator.fig.ui.activity.GoodsDetailsAct
import com.solvator.fig.ui.activity.StoreDetailsAct
import com.solvator.fig.utils.GlideUtils
import com.solvator.fig.utils.KtRetrofitHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class SearchResultStorePageFrag : BaseSearchResultFrag<SearchStoreRsp>() {

    /**
     * Number of the last requested page, counting from 1. Load-more raises it before the request
     * and getData lowers it when that page fails or comes back empty. For example, if page 3
     * fails, the value returns from 3 to 2, so the next load-more asks for page 3 again.
     */
    private var pageIndex = 1

    override fun initChildView() {
        resultAdapter?.setOnItemClickListener { adapter, view, position ->
            resultAdapter?.getItem(position)?.let {
                val intent = Intent(attachActivity, StoreDetailsAct::class.java)
                intent.putExtra("ARGS_INT_STORE_ID", it.id)
                startActivity(intent)
            }
        }
        // The child click listener below only receives clicks for view ids registered here.
        resultAdapter?.addChildClickViewIds(R.id.stv_item_go_store)
        resultAdapter?.setOnItemChildClickListener { adapter, view, position ->
            resultAdapter?.getItem(position)?.let {
                if (view.id == R.id.stv_item_go_store) {
                    val intent = Intent(attachActivity, StoreDetailsAct::class.java)
                    intent.putExtra("ARGS_INT_STORE_ID", it.id)
                    startActivity(intent)
                }
            }
        }
        // Increments first so that getData requests the next page and takes its append branch
        // rather than its replace branch.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener {
            pageIndex++
            getData()
        }
    }

    override fun initData() {
        // TextUtils.isEmpty also treats a null key as empty, so no request is made without a key.
        if (!hasSearch && !TextUtils.isEmpty(searchKey)) {
            checkNeedDoSearch()
        }
    }

    override fun onSearchKeyUpdate() {

    }

    override fun getAdapter(): BaseQuickAdapter<SearchStoreRsp, BaseViewHolder> {

        return object : BaseQuickAdapter<SearchStoreRsp, BaseViewHolder>(
            R.layout.item_search_result_store,
        ) {

            // Shared by the nested goods lists of all store items
            private val recyclerViewPool: RecyclerView.RecycledViewPool by lazy { RecyclerView.RecycledViewPool() }


            /**
             * Fills the store name, score and logo, then sets up or refreshes the row's nested
             * goods list.
             */
            override fun convert(holder: BaseViewHolder, item: SearchStoreRsp) {
                GlideUtils.simpleLoadAvatar(
                    holder.setText(R.id.tv_item_store_name,item.storeName)
                        .setText(R.id.stv_item_score,item.storeScore)
                        .setText(R.id.stv_item_favorite," ")
                        .getView<RoundedImageView>(R.id.riv_item_avatar),
                    item.logo
                )
                holder.getView<SimpleRatingBar>(R.id.srb_item).apply {
                    isEnabled = false
                    // Disabled above so the bar only displays the score that formatScore derives
                    // from storeScore.
                    grade = formatScore(item.storeScore)
                }
                holder.getView<RecyclerView>(R.id.rv_item_content).apply {
                    // Row holders are recycled, so a nested RecyclerView keeps the layout manager
                    // and adapter from an earlier bind. They are created only on the first bind,
                    // and later binds just swap in the new store's goods through the else branch.
                    if (layoutManager == null) {
                        val simpleCommonLayoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL, false)
                        isNestedScrollingEnabled = false
                        // Sharing one pool lets goods item views from one store row be reused by
                        // another row's nested list.
                        setRecycledViewPool(recyclerViewPool)
                        layoutManager = simpleCommonLayoutManager
                    }
                    if (adapter == null) {
                        val goodsAdapter = object : BaseQuickAdapter<SearchStoreRsp.GoodsBean, BaseViewHolder>(
                            R.layout.item_simple_goods_by_search_store,
                            item.goods,
                        ) {
                            override fun convert(
                                holder: BaseViewHolder,
                                item: SearchStoreRsp.GoodsBean,
                            ) {
                                GlideUtils.simpleLoadImage(
                                    holder.setText(R.id.tv_item_goods_name,item.goodsTitle)
                                        .setText(R.id.tv_item_goods_price,"¥${CommonUtils.formatPrice(item.nowPrice)}")
                                        .setText(R.id.tv_item_goods_integral,"积分全额抵现")
                                        .getView<RoundedImageView>(R.id.riv_item_img),
                                    item.topImages
                                )
                            }
                        }
                        // Reads the clicked goods from the adapter that fired the event, so it
                        // always matches the row's current data after setNewInstance.
                        goodsAdapter.setOnItemClickListener { adapter, view, position ->
                            (adapter.getItem(position) as SearchStoreRsp.GoodsBean).let {
                                GoodsDetailsAct.start(attachActivity, it.goodsId, 1, 0)
                            }
                        }
                        adapter = goodsAdapter
                    } else {
                        (adapter as BaseQuickAdapter<SearchStoreRsp.GoodsBean, BaseViewHolder>).setNewInstance(item.goods)
                    }
                }

            }

        }
    }

    /**
     * Lays out the store rows in a plain vertical list.
     */
    override fun getLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(attachActivity)
    }

    override fun checkNeedDoSearch() {
        // While hasSearch stays true, repeated calls issue no further request.
        if (!hasSearch) {
            hasSearch = true
            pageIndex = 1
            getData()
        }
    }

    private fun getData() {
        if (pageIndex == 1) {
            // Only the first page shows the full loading state; later pages rely on the refresh
            // layout's load-more footer.
            showLoadingStatus()
        }
        lifecycleScope.launch {
            try {
                KtRetrofitHelper.apiServer.getStoreGoodsByStoreName(
                    searchKey ?: "",
                    pageIndex
                ).let {
                    if (it.isSuccess) {
                        // A successful reply with a null or empty list is treated as the end of
                        // the results.
                        if (it.data.isNullOrEmpty()) {
                            if (pageIndex == 1) {
                                // Passing null clears any earlier results before the empty state
                                // is shown.
                                resultAdapter?.setNewInstance(null)
                                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                                showEmptyStatus()
                            } else {
                                // Steps back to the last page that returned data, and the footer
                                // is then marked as having no more data.
                                pageIndex--
                                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                            }
                        } else {
                            if (pageIndex == 1) {
                                // Page 1 replaces the adapter contents with a new mutable copy of
                                // the returned list.
                                resultAdapter?.setNewInstance(it.data?.toMutableList())
                                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                            } else {
                                resultAdapter?.addData(it.data)
                                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                            }
                        }
                    } else {
                        if (pageIndex == 1) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh(false)
                            // Passes the server's message to the empty state; the exception path
                            // below shows the empty state without a message.
                            showEmptyStatus(it.msg)
                        } else {
                            pageIndex--
                            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                        }
                    }
                }
            } catch (e: Exception) {
                // Rethrowing cancellation lets the coroutine stop when the lifecycle ends, instead
                // of treating it as a failed request.
                if (e is CancellationException) throw e
                if (pageIndex == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh(false)
                    showEmptyStatus()
                } else {
                    pageIndex--
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                }
            }

        }
    }

    companion object {
        /**
         * The getter builds a new fragment on each access rather than returning a shared one.
         */
        val instance: SearchResultStorePageFrag get() = SearchResultStorePageFrag()
    }
}

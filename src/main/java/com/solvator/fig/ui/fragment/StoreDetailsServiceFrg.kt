/*
 * Store-details tab that lists a store's services. initData loads the category titles and then the
 * first page. toFilter's pick reselects a title, and doChangeData restarts paging. All of these
 * load through getDataList, which shares pageIndex, latestRequest, curSort and typeCode with the
 * base class, so callers set pageIndex before calling it.
 */
package com.solvator.fig.ui.fragment

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.common.SimpleListConfirm
import com.solvator.fig.entity.SimpleFlagEntity
import com.solvator.fig.ui.activity.GoodsClassifyAct
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class StoreDetailsServiceFrg : BaseStoreDetailsFrag() {

    private var simpleFlagEntity : SimpleFlagEntity? = null

    /**
     * Passes classify type 2, matching the categoryList(2) call below. resultCode is ignored, and
     * a null Intent or a missing RESULT_SELECT_CLASSIFY extra changes nothing.
     */
    override fun toFilter() {
        val intent = Intent(attachActivity, GoodsClassifyAct::class.java)
        intent.putExtra("ARGS_CLASSIFY_TYPE", 2)
        intent.putExtra("ARGS_INT_STORE_ID", attachActivity.storeId)
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                data?.let {
                    it.getStringExtra("RESULT_SELECT_CLASSIFY")?.let {
                        titleClassifyAdapter.updateSelected(it)
                    }
                }
            }
        })
    }

    override fun doChangeData(entity: SimpleFlagEntity?) {
        simpleFlagEntity = entity

        // Page 1 makes getDataList show the loading view and clear the no-more-data state before
        // reloading.
        pageIndex = 1
        getDataList()
    }

    override fun initData() {
        setEmptyStr("抱歉，还没有服务")
        getCategoryList()
    }

    private fun getCategoryList() {
        lifecycleScope.launch {
            // Starting with the 全部 entry keeps the list non-empty, so titleList[0] is always
            // valid. That entry stands alone when the request fails or returns no data.
            val titleList = arrayListOf(SimpleFlagEntity("全部",true))
            try {
                val response = KtRetrofitHelper.apiServer.categoryList(2)
                if (response.isSuccess()) {
                    val data = response.data
                    if (!data.isNullOrEmpty()) {
                        for (rsp in data) {
                            titleList += SimpleFlagEntity(rsp.typeName, rsp)
                        }
                    }
                }
            } catch (e: Exception) {
                // Cancellation must propagate, or the coroutine would go on to set titles and load
                // data after its lifecycle ends.
                if (e is CancellationException) throw e
                // on failure only the "全部" entry is shown
            }
            setIndicator(titleList)
            simpleFlagEntity = titleList[0]
            getDataList()
        }
    }

    override fun getDataList() {
        // A fresh id per call is taken before launching. After the await, isStale is checked with
        // it, and a true result discards the response, leaving pageIndex and the adapter
        // untouched.
        val requestId = ++latestRequest
        lifecycleScope.launch {
            if (pageIndex == 1) {
                AdapterHelper.showLoadingAdapter(simpleGoodsGridAdapter, simpleGoodsGridAdapterEvh)
                smartRefreshLayout.resetNoMoreData()
            }
            try {
                // The sort argument is 1 for an even curSort and 2 for an odd one, e.g. 2 gives 1
                // and 5 gives 2.
                val cardSimpleRsp = KtRetrofitHelper.apiServer.getStoreIndexSearch(
                    attachActivity.storeId,
                    pageIndex,
                    3,
                    "",
                    if (curSort % 2 == 0) 1 else 2,
                    typeCode
                )
                if (isStale(requestId)) return@launch
                // The returned index is stored as the page to request next.
                pageIndex = SimpleListConfirm.autoConfirmResult(
                    cardSimpleRsp,
                    pageIndex,
                    simpleGoodsGridAdapter,
                    simpleGoodsGridAdapterEvh,
                    smartRefreshLayout
                )
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                if (isStale(requestId)) return@launch
                // The error path also sets the next pageIndex before doRequestError runs.
                pageIndex = SimpleListConfirm.autoException(
                    e,
                    pageIndex,
                    simpleGoodsGridAdapter,
                    simpleGoodsGridAdapterEvh,
                    smartRefreshLayout
                )
                doRequestError()
            }
        }
    }

    override fun getTitle() = "服务"

}

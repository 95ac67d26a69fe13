/*
 * Store-details tab that lists a store's goods. initData loads the category titles and then the
 * first page. toFilter's pick reselects a title, and doChangeData restarts paging. All of these
 * load pages through getDataList, which shares pageIndex, latestRequest, curSort and typeCode with
 * the base class, so callers set pageIndex before calling it.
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

class StoreDetailsGoodsFrg : BaseStoreDetailsFrag() {

    private var simpleFlagEntity : SimpleFlagEntity? = null

    /**
     * Passes classify type 1, the same value getCategoryList sends to categoryList. resultCode is
     * ignored, and a null Intent or a missing RESULT_SELECT_CLASSIFY extra leaves the selection as
     * it was.
     */
    override fun toFilter() {
        val intent = Intent(attachActivity, GoodsClassifyAct::class.java)
        intent.putExtra("ARGS_CLASSIFY_TYPE", 1)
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
        setEmptyStr("抱歉，还没有商品")
        getCategoryList()
    }

    private fun getCategoryList() {
        lifecycleScope.launch {
            // The list starts with the 全部 entry, so titleList[0] below always exists. That entry
            // is the only title when the response fails, is unsuccessful or is empty.
            val titleList = arrayListOf(SimpleFlagEntity("全部",true))
            try {
                val response = KtRetrofitHelper.apiServer.categoryList(1)
                if (response.isSuccess()) {
                    val data = response.data
                    if (!data.isNullOrEmpty()) {
                        for (rsp in data) {
                            titleList += SimpleFlagEntity(rsp.typeName, rsp)
                        }
                    }
                }
            } catch (e: Exception) {
                // Rethrown so a destroyed lifecycle stops this coroutine instead of going on to
                // setIndicator and getDataList.
                if (e is CancellationException) throw e
                // on failure only the "全部" entry is shown
            }
            setIndicator(titleList)
            simpleFlagEntity = titleList[0]
            getDataList()
        }
    }

    override fun getDataList() {
        // Each call takes a new id before launching. After the await, isStale is checked with it,
        // and a true result drops the response without changing pageIndex or the adapter.
        val requestId = ++latestRequest
        lifecycleScope.launch {
            if (pageIndex == 1) {
                AdapterHelper.showLoadingAdapter(simpleGoodsGridAdapter, simpleGoodsGridAdapterEvh)
                smartRefreshLayout.resetNoMoreData()
            }
            try {
                // The sort argument is 1 for an even curSort and 2 for an odd one, e.g. 0 gives 1
                // and 3 gives 2.
                val cardSimpleRsp = KtRetrofitHelper.apiServer.getStoreIndexSearch(
                    attachActivity.storeId,
                    pageIndex,
                    2,
                    "",
                    if (curSort % 2 == 0) 1 else 2,
                    typeCode
                )
                if (isStale(requestId)) return@launch
                // The helper's return value becomes the page index for the next call.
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
                // Errors also yield the next pageIndex, and only then is doRequestError run.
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


    override fun getTitle() = "商品"

}

/*
 * Searches one store's goods or services by keyword and shows the hits in a two-column grid with
 * load-more paging. The store id, search type, category code and initial key come from intent
 * extras. doSearch replaces the key with the text in the edit box, resets pageIndex to 1 and calls
 * initData, while load-more advances pageIndex first. initData sends the store id, page, type,
 * key, the value 1 and the category code. SimpleListConfirm turns the reply or failure into
 * adapter content and the next pageIndex.
 */
package com.solvator.fig.ui.activity

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solvator.fig.R
import com.solvator.fig.adapter.SimpleGoodsGridAdapter
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.common.SimpleListConfirm
import com.solvator.fig.ui.fragment.GridItemDecoration
import com.solvator.fig.utils.AnimHelper
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Search inside one store: goods (search type 0) or services (1), within the category code the
 * store tab had; the key can be refined here.
 */
class StoreSearchResultAct @JvmOverloads constructor(@LayoutRes private val contentLayoutId: Int = R.layout.activity_store_search_result) : BaseStatusAct() {

    /**
     * A missing store id reads as -1 and is sent as it is.
     */
    private val storeId by lazy { intent.getIntExtra(StoreDetailsAct.ARGS_INT_STORE_ID, -1) }

    /** The API's type: 3 for services, 2 for goods. */
    private val searchType by lazy { if (intent.getIntExtra("ARGS_SEARCH_TYPE", 0) == 1) 3 else 2 }
    /**
     * Null when the extra is absent; it is passed on unchanged.
     */
    private val typeCode by lazy { intent.getStringExtra("ARGS_TYPE_CODE") }
    private var searchKey = ""
    private var pageIndex = 1
    private val goodsAdapter = SimpleGoodsGridAdapter(false)
    private val goodsAdapterEvh by lazy { AdapterHelper.setAdapterEmptyView(this, goodsAdapter, "没有找到相关内容") }
    private val smartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout) }
    private val editSearch by lazy { findViewById<EditText>(R.id.edit_search) }

    override fun getContentLayoutId() = contentLayoutId

    override fun getTitleStr() = "店内搜索"

    override fun initContentView() {
        // The key from the intent is not checked for emptiness here, unlike in doSearch.
        searchKey = intent.getStringExtra("SEARCH_KEY") ?: ""
        editSearch.setText(searchKey)
        // The keyboard's search action runs doSearch and consumes the event; other actions are not
        // handled.
        editSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch()
                true
            } else false
        }
        findViewById<View>(R.id.stv_btn_search).setOnClickListener { doSearch() }
        findViewById<RecyclerView>(R.id.rv_content).apply {
            layoutManager = GridLayoutManager(this@StoreSearchResultAct, 2)
            addItemDecoration(GridItemDecoration())
            adapter = goodsAdapter
        }
        goodsAdapter.setOnItemClickListener { _, _, position ->
            GoodsDetailsAct.start(this, goodsAdapter.getItem(position).goodsId)
        }
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setOnLoadMoreListener {
            pageIndex++
            initData()
        }
        showContentStatus()
    }

    private fun doSearch() {
        KeyboardUtils.hideSoftInput(editSearch)
        val key = editSearch.text.toString().trim()
        // An empty or blank key keeps the previous key and results and shakes the field instead.
        if (key.isEmpty()) {
            toastShort("请输入关键字")
            AnimHelper.startShake(editSearch)
            return
        }
        searchKey = key
        pageIndex = 1
        initData()
    }

    override fun initData() {
        if (pageIndex == 1) {
            // A new search replaces the old results with the loading state and lets load-more run
            // again after an earlier no-more-data state.
            AdapterHelper.showLoadingAdapter(goodsAdapter, goodsAdapterEvh)
            smartRefreshLayout.resetNoMoreData()
        }
        lifecycleScope.launch {
            try {
                val rsp = KtRetrofitHelper.apiServer.getStoreIndexSearch(storeId, pageIndex, searchType, searchKey, 1, typeCode)
                pageIndex = SimpleListConfirm.autoConfirmResult(rsp, pageIndex, goodsAdapter, goodsAdapterEvh, smartRefreshLayout)
            } catch (e: Exception) {
                // Cancellation is rethrown. Other failures go to SimpleListConfirm, which returns
                // the pageIndex to keep.
                if (e is CancellationException) throw e
                pageIndex = SimpleListConfirm.autoException(e, pageIndex, goodsAdapter, goodsAdapterEvh, smartRefreshLayout)
            }
        }
    }
}

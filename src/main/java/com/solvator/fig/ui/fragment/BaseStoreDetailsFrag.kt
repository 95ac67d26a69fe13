package com.solvator.fig.ui.fragment

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solvator.fig.R
import com.solvator.fig.adapter.SimpleGoodsGridAdapter
import com.solvator.fig.base.BaseLazyFragment
import com.solvator.fig.base.adapter.CommonSelectAdapter
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.entity.SimpleFlagEntity
import com.solvator.fig.entity.rsp.CategoryFirstRsp
import com.solvator.fig.ui.activity.GoodsDetailsAct
import com.solvator.fig.ui.activity.StoreDetailsAct

/**
 * A store tab of goods or services: category chips, a sort row (even curSort = 综合, odd = 销量),
 * a filter button and a paged two-column grid. Subclasses load the categories and the pages.
 */
abstract class BaseStoreDetailsFrag : BaseLazyFragment<StoreDetailsAct>() {

    protected var pageIndex = 1
    protected var curSort = 0
    /** Counts page requests, so a reply overtaken by a newer sort or category can be dropped. */
    protected var latestRequest = 0

    /** Category code of the selected chip, null for "全部". */
    var typeCode: String? = null

    protected val titleClassifyAdapter = CommonSelectAdapter<SimpleFlagEntity>(canNoneSelect = false)
    protected val simpleGoodsGridAdapter = SimpleGoodsGridAdapter(false)
    protected val simpleGoodsGridAdapterEvh: AdapterHelper.EmptyViewHolder by lazy {
        AdapterHelper.setAdapterEmptyView(attachActivity, simpleGoodsGridAdapter)
    }
    protected val smartRefreshLayout: SmartRefreshLayout by lazy { findViewById(R.id.smart_refresh_layout) }
    private val sortViews by lazy {
        arrayOf<TextView>(findViewById(R.id.tv_sort_synthesize), findViewById(R.id.tv_sort_sales_volume))
    }

    abstract fun toFilter()

    abstract fun doChangeData(entity: SimpleFlagEntity?)

    abstract fun getDataList()

    abstract fun getTitle(): String

    override fun getLayoutId() = R.layout.fragment_store_details_goods

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_flags).apply {
            layoutManager = LinearLayoutManager(attachActivity, RecyclerView.HORIZONTAL, false)
            adapter = titleClassifyAdapter
        }
        // A tap and updateSelected (the filter screen's result) both land here.
        titleClassifyAdapter.setOnItemClickListener { _, _, position ->
            val entity = titleClassifyAdapter.getItem(position)
            typeCode = (entity.extra as? CategoryFirstRsp)?.code
            doChangeData(entity)
        }
        findViewById<RecyclerView>(R.id.rv_content).apply {
            layoutManager = GridLayoutManager(attachActivity, 2)
            addItemDecoration(GridItemDecoration())
            adapter = simpleGoodsGridAdapter
        }
        simpleGoodsGridAdapterEvh
        simpleGoodsGridAdapter.setOnItemClickListener { _, _, position ->
            GoodsDetailsAct.start(attachActivity, simpleGoodsGridAdapter.getItem(position).goodsId)
        }
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setOnLoadMoreListener {
            pageIndex++
            getDataList()
        }
        sortViews.forEachIndexed { index, view -> view.setOnClickListener { changeSort(index) } }
        findViewById<View>(R.id.stv_filter).setOnClickListener { toFilter() }
    }

    private fun changeSort(sort: Int) {
        if (curSort % 2 == sort) return
        curSort = sort
        sortViews.forEachIndexed { index, view ->
            view.setTextColor(Color.parseColor(if (index == sort) "#333333" else "#999999"))
        }
        pageIndex = 1
        getDataList()
    }

    /** True when a newer request has started; an overtaken load-more still closes its footer. */
    protected fun isStale(requestId: Int): Boolean {
        if (requestId == latestRequest) return false
        smartRefreshLayout.finishLoadMore(false)
        return true
    }

    fun setEmptyStr(str: String) {
        simpleGoodsGridAdapterEvh.tv.text = str
    }

    /** Fills the category chips; the first one ("全部") comes selected. */
    fun setIndicator(list: ArrayList<SimpleFlagEntity>) {
        titleClassifyAdapter.setNewInstance(list)
    }
}

/*
 * Applies one page of a list response, or a thrown exception, to a BaseQuickAdapter and
 * SmartRefreshLayout, and returns the page index the caller should keep. Page 1 is treated as a
 * refresh: it replaces the data, or it shows the empty or error view. Later pages append their
 * data. When a later page is empty or fails, the index is decremented so the next load-more asks
 * for the same page again.
 */
package com.solvator.fig.common

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 很多列表判断状态 成功  异常  无数据
 */
object SimpleListConfirm {

    interface OnFirstEmptyListener {
        fun onFirstEmpty()
    }

    /**
     * For example, page 3 with empty data returns 2 and marks that there is no more data. Page 3
     * with a failed response also returns 2, but it finishes load-more as failed.
     */
    fun <T> autoConfirmResult(
        dataRsp: SimpleResponse<List<T>>,
        pageIndex: Int,
        quickAdapter: BaseQuickAdapter<T, BaseViewHolder>,
        emptyViewHolder: AdapterHelper.EmptyViewHolder,
        smartRefreshLayout: SmartRefreshLayout?,
        onFirstEmptyListener: OnFirstEmptyListener? = null
    ): Int {
        var newPageIndex = pageIndex
        if (dataRsp.isSuccess) {
            if (dataRsp.`data`.isNullOrEmpty()) {
                //没有更多数据  回退一下
                if (newPageIndex == 1) {
                    //首页无数据 显示暂无数据
                    AdapterHelper.showEmptyAdapter(quickAdapter, emptyViewHolder)
                    smartRefreshLayout?.finishRefresh()
                    // Runs only for a successful but empty first page, not for an error.
                    onFirstEmptyListener?.onFirstEmpty()
                } else {
                    newPageIndex--
                    smartRefreshLayout?.finishLoadMoreWithNoMoreData()
                }
            } else {
                //请求成功显示数据
                if (newPageIndex == 1) {
                    // toMutableList hands the adapter a new mutable list instead of the response's
                    // list.
                    quickAdapter.setNewInstance(dataRsp.`data`?.toMutableList())
                    smartRefreshLayout?.finishRefresh()
                } else {
                    quickAdapter.addData(dataRsp.`data`!!)
                    smartRefreshLayout?.finishLoadMore()
                }
            }
        } else {
            // 如果是首页  首页显示加载异常
            if (newPageIndex == 1) {
                AdapterHelper.showErrorAdapter(quickAdapter, emptyViewHolder)
                smartRefreshLayout?.finishRefresh(false)
            } else {
                // 否则给用户一个点击加载更多的入口
                newPageIndex--
                smartRefreshLayout?.finishLoadMore(false)
            }
        }
        return newPageIndex
    }

    /**
     * Same page handling as the failure branch of autoConfirmResult, used when the request throws.
     * It prints the stack trace first.
     */
    fun <T> autoException(
        e: Exception,
        pageIndex: Int,
        quickAdapter: BaseQuickAdapter<T, BaseViewHolder>,
        adapterEvh: AdapterHelper.EmptyViewHolder,
        smartRefreshLayout: SmartRefreshLayout?

    ): Int {
        var newPageIndex = pageIndex
        e.printStackTrace()
        // 如果是首页  首页显示加载异常
        if (newPageIndex == 1) {
            AdapterHelper.showErrorAdapter(quickAdapter, adapterEvh)
            smartRefreshLayout?.finishRefresh(false)
        } else {
            // 否则给用户一个点击加载更多的入口
            newPageIndex--
            smartRefreshLayout?.finishLoadMore(false)
        }
        return newPageIndex
    }
}

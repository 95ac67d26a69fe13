/*
 * Base for search result pages shown in HomeSearchAct. It fills a RecyclerView using a layout
 * manager and adapter supplied by the subclass. One shared empty view switches its image and text
 * between loading, error and empty states. initView must run first, because it creates that empty
 * view and its two status views; until then the loading and connectivity-checking error methods do
 * nothing. updateSearchKey stores a new key, clears hasSearch and hands control to the subclass.
 */
package com.solvator.fig.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvator.fig.R
import com.solvator.fig.base.BaseLazyFragment
import com.solvator.fig.base.helper.EmptyViewHelper
import com.solvator.fig.ui.activity.HomeSearchAct

abstract class BaseSearchResultFrag<DATA> : BaseLazyFragment<HomeSearchAct>() {
    protected var searchKey: String? = null
    private var tvStatus: TextView? = null
    private var ivStatus: ImageView? = null

    /**
     * Null until initView assigns the result of getAdapter.
     */
    var resultAdapter: BaseQuickAdapter<DATA, BaseViewHolder>? = null
    /**
     * Reset to false on each new key by updateSearchKey.
     */
    var hasSearch = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_result_page
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_page).layoutManager = getLayoutManager()
        resultAdapter = getAdapter()
        // The adapter shows this view whenever its data is empty, so clearing the list reveals the
        // status image and text.
        val emptyView = View.inflate(getAttachActivity(), R.layout.layout_empty_base, null)
        tvStatus = emptyView.findViewById(R.id.tv_bottom_title)
        ivStatus = emptyView.findViewById(R.id.iv_empty_image)
        //设置默认的空数据
        resultAdapter!!.setEmptyView(emptyView)
        requireView().findViewById<RecyclerView>(R.id.rv_page).adapter = resultAdapter
        initChildView()
    }

    //清空列表并显示加载中
    protected fun showLoadingStatus() {
        if (ivStatus != null && tvStatus != null) {
            if (resultAdapter != null) {
                // Passing null empties the list, so the empty view appears carrying the loading
                // message.
                resultAdapter!!.setNewInstance(null)
            }
            EmptyViewHelper.convertLoadingImage(ivStatus, tvStatus, "正在努力加载中...")
        }
    }

    //错误
    protected fun showErrorStatus() {
        if (ivStatus != null && tvStatus != null) {
            // When the device is connected the failure is shown as a server error, otherwise as a
            // missing network, each with its own image and message.
            if (NetworkUtils.isConnected()) {
                showErrorStatus(R.drawable.img_server_error, R.string.network_error)
            } else {
                showErrorStatus(R.drawable.img_network_error, R.string.network_connect_error)
            }
        }
    }

    fun showErrorStatus(res: Int, @StringRes errorRes: Int) {
        showErrorStatus(res, resources.getString(errorRes))
    }

    fun showErrorStatus(errorStr: String?) {
        showErrorStatus(R.drawable.img_server_error, errorStr)
    }

    fun showErrorStatus(@StringRes errorRes: Int) {
        showErrorStatus(R.drawable.img_server_error, resources.getString(errorRes))
    }

    /**
     * Unlike the no-argument overload, this skips the null check and passes the views to
     * EmptyViewHelper as they are.
     */
    fun showErrorStatus(res: Int, errorStr: String?) {
        EmptyViewHelper.convertErrorImage(ivStatus, tvStatus, res, errorStr)
    }

    protected fun showEmptyStatus(emptyStr:String?) {
        showEmptyStatus(R.drawable.img_empty, emptyStr)
    }

    protected fun showEmptyStatus(res: Int = R.drawable.img_empty, @StringRes emptyRes: Int = R.string.empty_tips) {
        showEmptyStatus(res, resources.getString(emptyRes))
    }

    fun showEmptyStatus(res: Int, emptyStr: String?) {
        EmptyViewHelper.convertImage(ivStatus, tvStatus, false, res, "", emptyStr)
    }

    /**
     * Clearing hasSearch before the callback lets the subclass see that the new key has not been
     * searched yet.
     */
    fun updateSearchKey(key:String?) {
        this.searchKey = key
        this.hasSearch = false
        onSearchKeyUpdate()
    }

    abstract fun getAdapter(): BaseQuickAdapter<DATA, BaseViewHolder>

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    abstract fun initChildView()

    abstract fun onSearchKeyUpdate()

    abstract fun checkNeedDoSearch()

}

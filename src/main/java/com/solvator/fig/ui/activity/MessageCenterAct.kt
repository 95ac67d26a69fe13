/*
 * Shows the message centre: a grid row of message types over a list of messages for the selected
 * type, with load-more paging. Selecting a type resets pageIndex to 1 and calls initData. On the
 * first page initData shows the loading state and enables load-more only for types whose
 * messageType is not 0. Later pages come from the load-more listener. Each request captures
 * curType, and SimpleListConfirm turns the reply or exception into list content and the next
 * pageIndex.
 */
package com.solvator.fig.ui.activity

import android.graphics.Color
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solvator.fig.R
import com.solvator.fig.adapter.MsgCenterMsgListAdapter
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.common.SimpleListConfirm
import com.solvator.fig.entity.MsgTypeEntity
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Message centre: a row of message types (news, then the user's messages by messageType) over a
 * paged list of the chosen type; a message opens in MsgInfoAct. News comes in one page.
 */
class MessageCenterAct @JvmOverloads constructor(@LayoutRes private val contentLayoutId: Int = R.layout.activity_message_center) : BaseStatusAct() {

    /**
     * Entries with messageType 0 are loaded in one page from the news endpoint; the other entries
     * use the paged notice endpoint.
     */
    private val msgTypes = arrayListOf(
        MsgTypeEntity("平台公告", 0, 0, R.drawable.ic_home_notification),
        MsgTypeEntity("燃元兑换", 3, 0, R.drawable.ic_home_vp_jfdh),
        MsgTypeEntity("商城下单", 4, 0, R.drawable.ic_my_order),
        MsgTypeEntity("好物兑换", 5, 0, R.drawable.ic_home_vp_jphd)
    )
    /**
     * The first type starts selected. curType and each entry's select flag must change together,
     * as the click handler does.
     */
    private var curType = msgTypes[0].apply { select = true }
    private var pageIndex = 1

    private val typeAdapter = object : BaseQuickAdapter<MsgTypeEntity, BaseViewHolder>(R.layout.item_icon_title, msgTypes) {
        override fun convert(holder: BaseViewHolder, item: MsgTypeEntity) {
            holder.setImageResource(R.id.iv_item_icon, item.iconResId)
                .setText(R.id.tv_item_title, item.title)
                .setTextColor(R.id.tv_item_title, Color.parseColor(if (item.select) "#43ACFF" else "#333333"))
        }
    }
    private val msgAdapter = MsgCenterMsgListAdapter()
    private val msgAdapterEvh by lazy { AdapterHelper.setAdapterEmptyView(this, msgAdapter, "暂无消息") }
    private val smartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout) }

    override fun getContentLayoutId() = contentLayoutId

    override fun getTitleStr() = "消息中心"

    override fun initContentView() {
        findViewById<RecyclerView>(R.id.rv_msg_type).apply {
            // One grid column per type puts every type in a single row.
            layoutManager = GridLayoutManager(this@MessageCenterAct, msgTypes.size)
            adapter = typeAdapter
        }
        typeAdapter.setOnItemClickListener { _, _, position ->
            val type = typeAdapter.getItem(position)
            // Tapping the current type again does nothing, so the list already shown is not
            // reloaded.
            if (type == curType) return@setOnItemClickListener
            curType.select = false
            type.select = true
            curType = type
            typeAdapter.notifyDataSetChanged()
            pageIndex = 1
            initData()
        }
        findViewById<RecyclerView>(R.id.rv_content).apply {
            layoutManager = LinearLayoutManager(this@MessageCenterAct)
            adapter = msgAdapter
        }
        msgAdapter.setOnItemClickListener { _, _, position ->
            MsgInfoAct.start(this, msgAdapter.getItem(position).id)
        }
        // Pull-to-refresh is off. Only load-more, which first advances pageIndex, fetches further
        // pages.
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setOnLoadMoreListener {
            pageIndex++
            initData()
        }
        showContentStatus()
    }

    override fun initData() {
        // Captured so the reply can be matched against the type that is current when it arrives.
        val type = curType
        if (pageIndex == 1) {
            AdapterHelper.showLoadingAdapter(msgAdapter, msgAdapterEvh)
            smartRefreshLayout.resetNoMoreData()
            // News has no paging, so load-more is disabled when messageType is 0.
            smartRefreshLayout.setEnableLoadMore(type.messageType != 0)
        }
        lifecycleScope.launch {
            try {
                // For paged types, a type value of 0 is passed as null instead of as a filter
                // value.
                val rsp = if (type.messageType == 0) KtRetrofitHelper.apiServer.getNewsNoticeList()
                else KtRetrofitHelper.apiServer.getNoticeList(type.messageType, pageIndex, if (type.type == 0) null else type.type)
                // A reply for a type the user has already left is dropped.
                if (type == curType)
                    // The helper fills the adapter and the refresh layout and returns the
                    // pageIndex to use from then on.
                    pageIndex = SimpleListConfirm.autoConfirmResult(rsp, pageIndex, msgAdapter, msgAdapterEvh, smartRefreshLayout)
            } catch (e: Exception) {
                // Coroutine cancellation, for example when lifecycleScope ends with the activity,
                // is rethrown rather than shown as a load error.
                if (e is CancellationException) throw e
                if (type == curType)
                    pageIndex = SimpleListConfirm.autoException(e, pageIndex, msgAdapter, msgAdapterEvh, smartRefreshLayout)
            }
        }
    }
}

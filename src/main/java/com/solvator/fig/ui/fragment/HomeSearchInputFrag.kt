/*
 * Shows two tappable keyword lists for a search screen: recent searches read from the local
 * SearchHistory table, and a shuffled "discover" set drawn from a fixed title array. Tapping an
 * item in either list hands its title to the host activity's doSearch. The history list is loaded
 * in initData and reloaded through updateHistory. Clearing it goes through a confirm dialog that
 * wipes the table. The discover list is filled in initView, can be reshuffled, and can be hidden
 * with the eye toggle, whose selected state is the only record of that choice.
 */
package com.solvator.fig.ui.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.google.android.flexbox.FlexboxLayoutManager
import com.lxj.xpopup.XPopup
import com.solvator.fig.R
import com.solvator.fig.app.AppApplication
import com.solvator.fig.base.BaseLazyFragment
import com.solvator.fig.entity.SearchDiscoverEntity
import com.solvator.fig.entity.green.SearchHistory
import com.solvator.fig.greenDao.db.SearchHistoryDao
import com.solvator.fig.ui.activity.HomeSearchAct
import com.solvator.fig.utils.GlideUtils
import kotlin.random.Random

/**
 * desc  : 搜索输入
 */
class HomeSearchInputFrag : BaseLazyFragment<HomeSearchAct>() {

    /**
     * Written only through setArgsKey; this class never reads it.
     */
    var defArgsSearchKey: String? = null

    private val searchHistoryAdapter by lazy {
        // Each history row is a SuperTextView showing the stored title, with a grey pressed
        // background.
        object : BaseQuickAdapter<SearchHistory, BaseViewHolder>(R.layout.item_simple_flag) {
            override fun convert(holder: BaseViewHolder, item: SearchHistory) {
                // 基础文字
                holder.setText(R.id.stv_item_flag, item.title)
                    .getView<SuperTextView>(R.id.stv_item_flag)
                    .setPressBgColor(Color.parseColor("#DCDCDC"))
            }
        }
    }

    private val searchDiscoverAdapter by lazy {
        object : BaseQuickAdapter<SearchDiscoverEntity, BaseViewHolder>(R.layout.item_search_discover) {
            override fun convert(holder: BaseViewHolder, item: SearchDiscoverEntity) {
                // 基础文字
                holder.setText(R.id.tv_item_discover, item.title).getView<ImageView>(R.id.iv_item_discover_ic).apply {
                    // A non-empty iconUrl wins over iconRes, and an iconRes of 0 means no local
                    // icon. With neither set, the icon is GONE so the title sits alone.
                    val hasUrl = !TextUtils.isEmpty(item.iconUrl)
                    val hasRes = item.iconRes != 0
                    if (hasUrl || hasRes) {
                        visibility = View.VISIBLE
                        if (hasUrl) {
                            GlideUtils.simpleLoadImage(this, item.iconUrl)
                        } else {
                            this.setImageResource(item.iconRes)
                        }
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_search_input
    }

    override fun initView() {
        // 清空历史功能
        requireView().findViewById<ImageView>(R.id.iv_clear_history).setOnClickListener { clearHistory() }
        // 搜索历史
        requireView().findViewById<RecyclerView>(R.id.rv_search_history).layoutManager =
            FlexboxLayoutManager(attachActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_search_history).adapter = searchHistoryAdapter
        // Passes only the title, while discover taps also pass true.
        searchHistoryAdapter.setOnItemClickListener { _, _, position ->
            val entity = searchHistoryAdapter.data[position]
            attachActivity.doSearch(entity.title)
        }

        // 发现隐藏/显示开关
        requireView().findViewById<ImageView>(R.id.iv_discover_eye).setOnClickListener {
            // The selected flag doubles as "discover hidden". Each tap flips it, then every
            // dependent view reads it back, so the icon, refresh button, divider, list and hint
            // always agree.
            requireView().findViewById<ImageView>(R.id.iv_discover_eye).isSelected =
                !requireView().findViewById<ImageView>(R.id.iv_discover_eye).isSelected
            requireView().findViewById<ImageView>(R.id.iv_discover_eye).setImageResource(
                if (requireView().findViewById<ImageView>(R.id.iv_discover_eye).isSelected)
                    R.drawable.ic_eye_close
                else R.drawable.ic_eye_open
            )
            requireView().findViewById<View>(R.id.view_place_line).visibility =
                if (requireView().findViewById<ImageView>(R.id.iv_discover_eye).isSelected) View.GONE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_discover_refresh).visibility =
                if (requireView().findViewById<ImageView>(R.id.iv_discover_eye).isSelected) View.GONE else View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_search_discover).visibility =
                if (requireView().findViewById<ImageView>(R.id.iv_discover_eye).isSelected) View.GONE else View.VISIBLE
            // The hint is the inverse of the other views: it is visible only while the discover
            // block is hidden.
            requireView().findViewById<TextView>(R.id.tv_discover_hide_tips).visibility =
                if (requireView().findViewById<ImageView>(R.id.iv_discover_eye).isSelected) View.VISIBLE else View.GONE
        }
        // 发现刷新
        requireView().findViewById<ImageView>(R.id.iv_discover_refresh).setOnClickListener {
            refreshDiscoverData()
        }
        // 搜索发现
        requireView().findViewById<RecyclerView>(R.id.rv_search_discover).layoutManager =
            GridLayoutManager(attachActivity, 2)
        searchDiscoverAdapter.setOnItemClickListener { _, _, position ->
            val entity = searchDiscoverAdapter.data[position]
            attachActivity.doSearch(entity.title, true)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_search_discover).adapter = searchDiscoverAdapter

        // Fills the discover list once on setup; refresh clicks repeat this with a new draw.
        refreshDiscoverData()
    }

    private fun refreshDiscoverData() {
        val tempList = ArrayList<SearchDiscoverEntity>()
        val tempTitleList = ArrayList<String>()
        // Samples the array with replacement and keeps only new titles until 10 distinct ones are
        // collected. Repeated draws, and the array's own duplicate entries such as the second
        // "手机", are skipped by the contains check. The loop ends because the array holds more than
        // 10 distinct titles.
        while (true) {
            val title = testTitleArray.random()
            if (!tempTitleList.contains(title)) {
                tempTitleList.add(title)
            }
            if (tempTitleList.size >= 10) {
                break
            }
        }
        tempTitleList.forEach {
            // About half the entries get the hot icon; the rest get 0, which the adapter hides.
            tempList.add(SearchDiscoverEntity(it, if ((Random).nextBoolean()) R.drawable.ic_discover_hot else 0))
        }
        // Replaces the whole list rather than appending, so each refresh shows exactly the 10 new
        // titles.
        searchDiscoverAdapter.setNewInstance(tempList)
    }

    /**
     * Declared below its user but initialized with the instance, so it is ready before initView
     * runs.
     */
    private val testTitleArray = arrayOf(
        "茅台", "购机补贴", "芯动表白", "Mac", "新风空调", "正品鉴别", "七夕礼盒", "新款连衣裙",
        "四件套", "潮流T恤", "时尚女鞋", "短裤", "半身裙", "男士外套", "墙纸", "行车记录仪",
        "华为Mate40", "热水器", "手机", "冰箱", "电风扇", "笔记本", "iPhone 13", "洗衣机",
        "儿童手表", "电视", "手机", "冰箱", "电饭煲", "65寸电视", "iphone", "苹果11", "玩具",
        "海尔冰箱", "消毒柜", "打底裤", "绞肉机", "男装", "夹克男", "格力空调"
    )

    private fun clearHistory() {
        XPopup.Builder(attachActivity)
            .asConfirm("温馨提示", "请确认清空搜索历史！", "取消", "确认清空", {
                // Runs only when the confirm button is pressed; cancel does nothing.
                toastShort("清空数据库")
                AppApplication.instance.daoSession.searchHistoryDao.deleteAll()
                // Only the button and list are hidden, and the adapter keeps its old rows. The
                // next getSearchHistory call decides whether they reappear.
                requireView().findViewById<ImageView>(R.id.iv_clear_history).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_search_history).visibility = View.GONE
            }, null, false).show()
    }

    // 页面加载数据
    override fun initData() {
        getSearchHistory()
    }

    // 获取搜索历史
    private fun getSearchHistory() {
        // Newest update first, with ties broken by higher SearchCount, capped at 10 rows. Two rows
        // sharing a timestamp with counts 3 and 7 list the count-7 row first.
        val dataList: MutableList<SearchHistory>? = AppApplication.instance.daoSession.searchHistoryDao.queryBuilder()
            .orderDesc(SearchHistoryDao.Properties.UpdateTimeStamp, SearchHistoryDao.Properties.SearchCount)
            .limit(10).list()
        // An empty result hides the clear button too, so there is never a clear action with
        // nothing to clear.
        if (dataList.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_clear_history).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_search_history).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_clear_history).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_search_history).visibility = View.VISIBLE
            searchHistoryAdapter.setNewInstance(dataList)
        }
    }

    // 刷新数据
    fun updateHistory() {
        // Re-queries the table so the list reflects searches saved since the last load; it needs
        // the view to exist because getSearchHistory calls requireView.
        getSearchHistory()
    }

    fun setArgsKey(searchKey: String?) {
        defArgsSearchKey = searchKey
    }

}

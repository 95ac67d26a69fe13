/*
 * Shows a two-column grid of stores in one of two modes, chosen by the ARGS_TYPE extra, with a
 * horizontal row of filter chips above it and paged load-more below. initView wires the views,
 * asks LocationHelper for one location fix and registers for EventBus. The location result arrives
 * in onMessageEvent, which makes the first getContentData call. initData fills the chips: in the
 * preferential mode it fetches sub-areas, and in the supermarket mode it loads communities for
 * areaCode. getContentData shares curFlagEntity, pageIndex and location with the chip, load-more
 * and location callbacks, and picks the endpoint from the mode and from whether the chosen chip
 * carries an extra.
 */
package com.solvator.fig.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.location.BDLocation
import com.blankj.utilcode.util.BarUtils
import com.solvator.fig.R
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.adapter.CommonSelectAdapter
import com.solvator.fig.base.bean.MessageEvent
import com.solvator.fig.base.helper.LocationHelper
import com.solvator.fig.base.view.ConfirmDialogView
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.entity.PCACodeEntity
import com.solvator.fig.entity.SimpleFlagEntity
import com.solvator.fig.entity.rsp.NearbySupermarketRsp
import com.solvator.fig.ui.fragment.GridItemDecoration
import com.solvator.fig.ui.fragment.NearbyPreferentialStoreAdapter
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.AreaSelectorDrawer
import com.solvator.fig.xpoup.PopMenuView
import kotlinx.android.synthetic.main.activity_nearby_supermarket.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The layout resource is a constructor parameter defaulting to activity_nearby_supermarket, and
 * getLayoutId hands it to BaseActivity.
 */
class NearbySupermarketAct @JvmOverloads constructor(@param:LayoutRes private val layoutId: Int = R.layout.activity_nearby_supermarket) : BaseActivity() {

    /**
     * The chips come from createFlagsAdapter, and a tap on any chip goes to getContentData.
     */
    internal val flagsAdapter: CommonSelectAdapter<SimpleFlagEntity> by lazy { createFlagsAdapter() }
    private val contentAdapter: NearbyPreferentialStoreAdapter by lazy { NearbyPreferentialStoreAdapter() }
    /**
     * This is read once from the launching intent; a missing extra falls back to
     * TYPE_NEARBY_PREFERENTIAL.
     */
    private val type: Int by lazy { intent.getIntExtra(ARGS_TYPE, TYPE_NEARBY_PREFERENTIAL) }
    /**
     * This is the chip whose results are on screen. getContentData compares new chips against it
     * to decide whether paging restarts, and load-more re-requests it.
     */
    private var curFlagEntity: SimpleFlagEntity? = null
    private val cityName = "南昌市"
    /**
     * The drawer is built on first use, and showDrawer only opens it in the TYPE_SUPERMARKET mode.
     */
    private val drawerView: AreaSelectorDrawer by lazy {
        AreaSelectorDrawer.defDrawerView(this).apply {
            onSelectListener = object : AreaSelectorDrawer.OnSelectListener {
                override fun onSelect(selectEntity: AreaSelectorDrawer.SelectEntity) {
                    // The selection is kept even when it carries no usable district code.
                    this@NearbySupermarketAct.selectEntity = selectEntity

                    // A selected area without an id (-1) leaves areaCode and the list unchanged,
                    // but the drawer still closes.
                    selectEntity.districtCode?.takeIf { it != -1 }?.let {
                        areaCode = it
                        getCommunityByAreaCode(it)
                    }
                    this@apply.dismiss()
                }
            }
        }
    }
    /**
     * This is assigned in initView, and getContentData needs it, so no content load may run before
     * initView.
     */
    private lateinit var contentEVH: AdapterHelper.EmptyViewHolder
    /**
     * The page counter is 1-based. Load-more increments it before requesting, and a failed later
     * page decrements it again.
     */
    private var pageIndex = 1
    /**
     * This stays null until a status-2 location event arrives; while null, the coordinate
     * endpoints are sent 0.0 for latitude and longitude.
     */
    private var location: BDLocation? = null
    private var menuPop: PopMenuView? = null
    private var selectEntity: AreaSelectorDrawer.SelectEntity? = null
    /**
     * This is the starting area for the community chips, and a drawer selection with a district
     * code other than -1 replaces it.
     */
    private var areaCode = 360111

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar)

        tv_toolbar_title.text = if (type == TYPE_NEARBY_PREFERENTIAL) "周边特惠" else "社区便利站"
        iv_toolbar_back.setOnClickListener { finish() }
        iv_toolbar_more.setOnClickListener { showMore() }

        stv_location.setOnClickListener {
            showDrawer()
        }
        stv_location.text = if (type == TYPE_NEARBY_PREFERENTIAL) cityName else cityName + "·附近"

        rv_flags.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_flags.adapter = flagsAdapter

        flagsAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as SimpleFlagEntity
            getContentData(item)
        }

        rv_content.layoutManager = GridLayoutManager(this, 2)
        rv_content.addItemDecoration(GridItemDecoration())
        rv_content.adapter = contentAdapter
        contentAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as NearbySupermarketRsp
            val intent = Intent(this, StoreDetailsAct::class.java).apply { putExtra("ARGS_INT_STORE_ID", item.id) }
            startActivity(intent)
        }
        // The empty/loading/error holder is kept so that getContentData can switch the grid
        // between those states.
        contentEVH = AdapterHelper.setAdapterEmptyView(this, contentAdapter)

        // If no chip has been chosen yet, load-more falls back to a fresh 附近 chip without an
        // extra.
        smart_refresh_layout.setOnLoadMoreListener {
            pageIndex += 1
            getContentData(curFlagEntity ?: SimpleFlagEntity("附近"))
        }

        //发送位置请求
        LocationHelper.getInstance().getMyLocationOnce()

        // The isRegistered guard stops a second initView call from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe
    fun onMessageEvent(msg: MessageEvent) {
        Log.i(TAG, "onMessageEvent: $msg")
        val data = msg.data
        // Only key-0 events are handled, and only while location is still null. Status 2 stores
        // the fix and loads; status 1 is ignored. Any other status loads without coordinates and
        // leaves location null, so a later event can trigger another load.
        if (msg.key == 0 && location == null) {
            if (data is LocationHelper.LocationResult) {
                if (data.status == 2) {
                    location = data.location
                    getContentData(SimpleFlagEntity("附近"))
                } else if (data.status != 1) {
                    getContentData(SimpleFlagEntity("附近"))
                }
            }
        }
    }

    private fun showDrawer() {
        // Only the supermarket mode can change area; the other mode shows a notice instead.
        if (type == TYPE_SUPERMARKET) {
            drawerView.show()
            return
        }

        ConfirmDialogView.show(this, "温馨提示", "当前仅开放南昌市", false)
    }

    private fun showMore() {
        // The popup and its click handler are built on the first tap only, and later taps just
        // show the same instance again.
        if (menuPop == null) {
            menuPop = PopMenuView.show(
                this,
                iv_toolbar_more,
                arrayListOf(
                    PopMenuView.MenuEntity(0, "购物车", R.drawable.ic_shopping_cart),
                    PopMenuView.MenuEntity(1, "消息中心", R.drawable.ic_home_notification),
                    PopMenuView.MenuEntity(2, "我的订单", R.drawable.ic_my_order)
                )
            )
            menuPop!!.setOnItemClickList { adapter, _, position ->
                val item = adapter.getItem(position) as PopMenuView.MenuEntity
                when (item.id) {
                    0 -> startActivity(ShoppingCartAct::class.java)
                    1 -> startActivity(MessageCenterAct::class.java)
                    2 -> startActivity(MyOrderAct::class.java)
                    else -> {}
                }

                menuPop?.dismiss()
            }
            return
        }
        menuPop?.show()
    }

    /**
     * The first call adopts the given chip. A chip that differs by != restarts at page 1 and
     * clears the no-more-data state. The same chip keeps pageIndex, which is how load-more
     * requests the next page.
     */
    internal fun getContentData(flag: SimpleFlagEntity) {
        if (curFlagEntity == null) {
            curFlagEntity = flag
        } else if (flag != curFlagEntity) {
            pageIndex = 1
            curFlagEntity = flag
            smart_refresh_layout.resetNoMoreData()
        }

        // Load-more is only enabled for chips with an extra, because only those endpoints take a
        // page index; the coordinate endpoints take no page.
        smart_refresh_layout.setEnableLoadMore(curFlagEntity?.extra != null)

        if (pageIndex == 1)
            AdapterHelper.showLoadingAdapter(contentAdapter, contentEVH)

        lifecycleScope.launch {
            try {
                // In supermarket mode a chip with an extra pages by flag.id with 20 per page, and
                // one without an extra queries by coordinates. In preferential mode the split is
                // the same between the province/city/area endpoint and the coordinate endpoint.
                val response = if (type == TYPE_SUPERMARKET) {
                    if (flag.extra == null) KtRetrofitHelper.apiServer.getSelfServiceKiosks((location?.latitude ?: 0.0).toString(), (location?.longitude ?: 0.0).toString())
                    else KtRetrofitHelper.apiServer.getSimpleStorePageByCommunityId(flag.id, pageIndex, 20)
                } else {
                    if (flag.extra == null) KtRetrofitHelper.apiServer.getRimSale((location?.latitude ?: 0.0).toString(), (location?.longitude ?: 0.0).toString())
                    else {
                        // 请求门店信息
                        val cur = flag.extra as PCACodeEntity
                        KtRetrofitHelper.apiServer.getStoreByProvince(360000, cur.cityCode, cur.code, pageIndex)
                    }
                }

                if (response.isSuccess) {
                    val store = response.data
                    // Page 1 replaces the whole list, or shows the empty view when nothing came
                    // back.
                    if (pageIndex == 1) {
                        if (store.isNullOrEmpty()) {
                            AdapterHelper.showEmptyAdapter(contentAdapter, contentEVH)
                            return@launch
                        }
                        contentAdapter.setNewInstance(store.toMutableList())
                        return@launch
                    }

                    if (store.isNullOrEmpty()) {
                        smart_refresh_layout.finishLoadMoreWithNoMoreData()
                        return@launch
                    }

                    contentAdapter.addData(store)
                    smart_refresh_layout.finishLoadMore()
                    return@launch
                }

                // On page 1 the error view shows the server message. On a later page the counter
                // is rolled back so that the next pull retries that page; for example, a failed
                // page 3 leaves pageIndex at 2, and the next pull asks for 3 again.
                doRequestError()

                if (pageIndex == 1)
                    AdapterHelper.showErrorAdapter(contentAdapter, contentEVH, response.msg)
                else {
                    pageIndex -= 1
                    smart_refresh_layout.finishLoadMore(false)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that lifecycleScope cancelling the request is not
                // shown as a load error.
                if (e is CancellationException) throw e
                doRequestError()

                if (pageIndex == 1)
                    AdapterHelper.showErrorAdapter(contentAdapter, contentEVH)
                else {
                    pageIndex -= 1
                    smart_refresh_layout.finishLoadMore(false)
                }
            }
        }
    }

    override fun initData() {
        // The chip row starts with a single 附近 chip, and the fetched sub-areas are appended after
        // it. Each sub-area wraps its area entity as the extra, which sends its taps down the
        // paged province path.
        if (type == TYPE_NEARBY_PREFERENTIAL) {
            flagsAdapter.setNewInstance(arrayListOf(SimpleFlagEntity(-1, "附近", true)))

            // 获取子地区
            lifecycleScope.launch {
                try {
                    val response = KtRetrofitHelper.apiServer.getAreaByCity(360100)
                    val pca = response.data
                    if (response.isSuccess && !pca.isNullOrEmpty()) {
                        val list = arrayListOf<SimpleFlagEntity>().apply {
                            pca.forEach { add(SimpleFlagEntity(it.name, it)) }
                        }
                        flagsAdapter.addData(list)
                        return@launch
                    }

                    doRequestError()
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    e.printStackTrace()
                    doRequestError()
                }
            }

        } else {
            // Supermarket mode fills the chips from the current areaCode instead.
            getCommunityByAreaCode(areaCode)
        }
    }

    private fun getCommunityByAreaCode(areaCode: Int) {
        // The load runs in lifecycleScope, so it is cancelled together with the activity.
        lifecycleScope.launch {
            loadCommunityByAreaCode(areaCode, this@NearbySupermarketAct)
        }
    }

    companion object {
        const val ARGS_TYPE = "ARGS_TYPE"
        const val TYPE_NEARBY_PREFERENTIAL = 0 // 附近特惠
        const val TYPE_SUPERMARKET = 1 // 附近超市（小区便利站）

        /**
         * Starts the screen in the given mode; omitting type opens the preferential mode.
         */
        fun start(context: Context, type: Int = TYPE_NEARBY_PREFERENTIAL) {
            Intent(context, NearbySupermarketAct::class.java).apply {
                putExtra(ARGS_TYPE, type)
            }.also { context.startActivity(it) }
        }
    }
}

/*
 * Shows a shop's pickup points in a paged, pull-to-refresh list and returns the one the user picks
 * to the calling screen. On start it checks the shop id and asks LocationHelper for a one-time
 * location. The result comes back through EventBus to onMessageEvent, which updates the location
 * label and loads page one. getPickupData queries by coordinates when districtCode is -1, or by
 * district after a pick in the area drawer. pageIndex, districtCode, location and
 * isGettingLocation are shared by the drawer, the refresh listeners, the relocate button and the
 * event handler.
 */
package com.solvator.fig.ui.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.location.BDLocation
import com.blankj.utilcode.util.PermissionUtils
import com.solvator.fig.R
import com.solvator.fig.adapter.PickupPointAdapter
import com.solvator.fig.app.AppApplication
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.base.bean.MessageEvent
import com.solvator.fig.base.helper.LocationHelper
import com.solvator.fig.base.helper.PermissionHelper
import com.solvator.fig.base.view.ConfirmDialogView
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.xpoup.AreaSelectorDrawer
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_pickup_location.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PickupLocationAct @JvmOverloads constructor(
    private val contentLayoutId: Int = R.layout.activity_pickup_location
) : BaseStatusAct() {
    override fun getContentLayoutId() = contentLayoutId
    //商品来源
    private val goodsSource by lazy { intent.getIntExtra(ARGS_GOODS_SOURCE, 0) }

    private val pickupPointAdapter by lazy { PickupPointAdapter() }
    /**
     * The empty-view holder is created lazily from the adapter; the loading, empty and error
     * states all switch through it.
     */
    private val pickupPointEVH by lazy { AdapterHelper.setAdapterEmptyView(this, pickupPointAdapter) }

    //记录用户选择的省份区域信息
    private var cityName: String = "南昌市"
    /**
     * -1 means the "nearby" query by coordinates only; any other value sends getPickupData to the
     * district endpoint.
     */
    private var districtCode: Int = -1
    /**
     * The drawer is built on the first showDrawer call, so its listener can safely touch views
     * that already exist.
     */
    private val drawerView by lazy { AreaSelectorDrawer.defDrawerView(this, -1).apply {
        this.onSelectListener = object : AreaSelectorDrawer.OnSelectListener {
            override fun onSelect(selectEntity: AreaSelectorDrawer.SelectEntity) {
                // The nearby choice shows the relocate button and location label again; a district
                // choice hides them, because coordinates no longer drive the query.
                if (selectEntity.districtCode == -1) {//选择的是“附近”
                    stv_location_flag_tips.text = "附近"
                    stv_relocation.visibility = View.VISIBLE
                    stv_location.visibility = View.VISIBLE
                    districtCode = -1 //默认
                } else {
                    stv_location_flag_tips.text = "$cityName ${selectEntity.districtName}"
                    // A null code falls back to -1, which selects the nearby query.
                    districtCode = selectEntity.districtCode ?: -1
                    stv_relocation.visibility = View.GONE
                    stv_location.visibility = View.GONE
                }
                // The paging state must be reset before the refetch, or load-more would stay
                // disabled after an earlier list reached its end.
                pageIndex = 1
                smart_refresh_layout.resetNoMoreData()
                getPickupData()

                this@apply.dismiss()
            }
        }
    } }

    /**
     * Pages are numbered from 1, and page 1 replaces the list instead of appending to it.
     */
    private var pageIndex: Int = 1
    /**
     * A missing extra gives 0, which initData rejects.
     */
    private val shopId by lazy {intent.getIntExtra(ARGS_INT_SHOP_ID, 0)}

    override fun initContentView() {
        showLoadingStatus()

        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = pickupPointAdapter
        // The adapter only reports clicks for child ids registered here.
        pickupPointAdapter.addChildClickViewIds(R.id.stv_item_choose)
        pickupPointAdapter.setOnItemChildClickListener { _, view, position ->
            val entity = pickupPointAdapter.getItem(position)
            when(view.id) {
                // The chosen entity goes back to the caller under RESULT_PICKUP_POINT, and the
                // screen closes.
                R.id.stv_item_choose -> { //选中提货点后返回
                    val intent = Intent()
                    intent.putExtra(RESULT_PICKUP_POINT, entity)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }

        smart_refresh_layout.setOnRefreshListener {
            pageIndex = 1
            getPickupData()
        }
        smart_refresh_layout.setOnLoadMoreListener {
            // The page number goes up before the request; getPickupData lowers it again on
            // failure. If page 2 fails, it drops back to 1, so the next load-more asks for page 2
            // again.
            pageIndex++
            getPickupData()
        }

        // Source 3 shows the change tip. Source 1 hides the area label, which also removes the
        // only way to open the drawer.
        stv_change_tips.visibility = if (goodsSource == 3) View.VISIBLE else View.GONE
        stv_location_flag_tips.visibility = if (goodsSource == 1) View.GONE else View.VISIBLE
        stv_location_flag_tips.setOnClickListener {
            //选择地区
            showDrawer()
        }

        // Checks run in order: the device location service, then the app permission, then whether
        // a request is already running. Each failed check stops at a dialog.
        stv_relocation.setOnClickListener {
            //执行重新定位操作
            if (!PermissionHelper.isLocServiceEnable(AppApplication.instance)) {
                ConfirmDialogView.show(this, "您手机的位置功能未开启，请开启后重试！", false)
                    .setCancelAndConfirmText("", "好的").show()
                return@setOnClickListener
            }

            //检查定位权限是否有
            if (!PermissionHelper.hasLocPermission(AppApplication.instance)) {
                ConfirmDialogView.show(this, "", "请在设置 > 隐私 > 定位服务中开启无花果定位服务。以获取附近自提点信息 ")
                    .setCancelAndConfirmText("取消", "去设置")
                    .setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener {
                        override fun onBtnClick(isConfirm: Boolean, dialog: ConfirmDialogView) {
                            if (isConfirm) {//跳转去系统权限页面
                                PermissionUtils.launchAppDetailsSettings()
                            }
                            dialog.dismiss()
                        }
                    })
                    .show()
                return@setOnClickListener
            }

            // This guard stops overlapping requests. onMessageEvent clears it on every status
            // other than 1.
            if (isGettingLocation)
                return@setOnClickListener
            isGettingLocation = true
            // The result does not come back from this call; it arrives later as an EventBus event
            // handled by onMessageEvent.
            LocationHelper.getInstance().getMyLocationOnce(TAG)
        }

        // Registration must be in place before any location result is posted, or onMessageEvent
        // never runs.
        EventBus.getDefault().register(this)
    }

    private fun getPickupData(){
        lifecycleScope.launch {
            try {
                // Without a stored location, both queries send "0.0" for latitude and longitude,
                // for example after a failed location request.
                val result = if (districtCode == -1) KtRetrofitHelper.getApiServer().getPickUpPointByStore(shopId, location?.latitude?.toString() ?: "0.0", location?.longitude?.toString() ?: "0.0", pageIndex)
                else KtRetrofitHelper.getApiServer().getPickUpPointByPovince(shopId, districtCode, location?.latitude?.toString() ?: "0.0", location?.longitude?.toString() ?: "0.0", pageIndex)

                if (result.isSuccess()) {
                    // An empty first page shows the empty view. An empty later page marks the end
                    // so load-more stops.
                    if (result.data.isNullOrEmpty()) {
                        if (pageIndex==1) {
                            AdapterHelper.showEmptyAdapter(pickupPointAdapter, pickupPointEVH)
                        } else {
                            smart_refresh_layout.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        if (pageIndex==1) pickupPointAdapter.setNewInstance(result.data?.toMutableList())
                        else {
                            pickupPointAdapter.addData(result.data)
                            smart_refresh_layout.finishLoadMore()
                        }
                    }
                } else {
                    // A server error on page 1 shows its message in the error view; a later page
                    // only rolls back the page number and fails the load-more.
                    if (pageIndex==1) {
                        AdapterHelper.showErrorAdapter(pickupPointAdapter, pickupPointEVH, result.msg)
                    } else {
                        pageIndex--
                        smart_refresh_layout.finishLoadMore(false)
                    }
                }

            } catch (e: Exception) {
                // Cancellation is rethrown so that lifecycleScope can cancel the coroutine,
                // instead of the cancellation being shown as a request error.
                if (e is CancellationException) throw e
                doRequestError()
                if (pageIndex==1) {
                    AdapterHelper.showErrorAdapter(pickupPointAdapter, pickupPointEVH)
                } else {
                    pageIndex--
                    smart_refresh_layout.finishLoadMore(false)
                }
            }
            // This runs after every outcome except cancellation and ends any refresh animation.
            smart_refresh_layout.finishRefresh()
        }
    }

    companion object {
        //商铺ID
        const val ARGS_INT_SHOP_ID = "ARGS_INT_SHOP_ID"
        //商品来源
        const val ARGS_GOODS_SOURCE = "ARGS_GOODS_SOURCE"


        //选择结束后返回
        const val RESULT_PICKUP_POINT = "RESULT_PICKUP_POINT"
    }

    //开启地区选择器
    private fun showDrawer() {
        drawerView.show()
    }


    //------------------------ 以下为获取用户位置相关逻辑 --------------------------
    private var isGettingLocation: Boolean = false
    /**
     * This holds the last successful location, or null until one arrives; getPickupData reads it
     * for coordinates.
     */
    private var location: BDLocation? = null
    //通过事件总线获取定位信息
    @Subscribe
    fun onMessageEvent(msg: MessageEvent) {
        // Only events with key 0 that carry a LocationResult are handled; all others are ignored.
        if(msg.key == 0 && msg.data is LocationHelper.LocationResult) {
            val locationResult = msg.data as LocationHelper.LocationResult
            // Status 2 is the success case, even when its location turns out to be null.
            if (locationResult.status == 2) {//获取成功
                location = locationResult.location
                if (location != null) {
                    if (!location!!.poiList.isNullOrEmpty()) {
                        // The first POI tagged as real estate, office building or residential is
                        // preferred; if none matches, the first POI is used.
                        var defPoi = location!!.poiList.firstOrNull {
                            it.tags.contains("房地产") || it.tags.contains("写字楼") || it.tags.contains("住宅")
                        }
                        if (defPoi == null)
                            defPoi = location!!.poiList[0]

                        //保存到缓存中
                        MMKV.defaultMMKV().encode("KEY_SAVED_POI_NAME", defPoi!!.name)

                        stv_location.text = defPoi!!.name
                    } else {
                        stv_location.text = location!!.addrStr
                    }
                } else {
                    stv_location.text = "未获取到有效位置信息！"
                }

                //开始请求数据
                pageIndex = 1
                smart_refresh_layout.resetNoMoreData()
                getPickupData()
                showContentStatus()
                isGettingLocation = false
                stv_relocation.text = "重新刷新"
            } else if(locationResult.status == 1) {
                // Status 1 means the request is still running. Only the button text changes, and
                // the guard flag stays set.
                stv_relocation.text = "正在获取中..."
            } else {
                when (locationResult.status) {
                    -2-> {
                        stv_location.text = "位置功能未开启"
                    }
                    -1 -> {
                        stv_location.text = "定位服务未授权"
                    }
                    else -> {
                        // Statuses other than -2 and -1 show the helper's own message.
                        stv_location.text = locationResult.msg
                    }
                }

                //开始请求数据
                pageIndex = 1
                smart_refresh_layout.resetNoMoreData()
                // A failed location still loads the list, using the previously stored location or
                // the "0.0" fallback.
                getPickupData()
                showContentStatus()
                isGettingLocation = false
                stv_relocation.text = "重新刷新"
            }
        }
    }



    /**
     * Runs after the views are set up. It needs a positive shop id before it loads anything.
     */
    override fun initData() {
        if (shopId <= 0) {
            showErrorStatus("商店信息获取失败！")
            return
        }

        // The loading page is swapped for the content after 500 ms, while the list itself keeps
        // showing the adapter's loading view until data arrives.
        rv_content.postDelayed({ showContentStatus() }, 500L)
        AdapterHelper.showLoadingAdapter(pickupPointAdapter, pickupPointEVH)
        // Setting the flag makes the relocate button ignore taps until this first result arrives.
        isGettingLocation =true
        LocationHelper.getInstance().getMyLocationOnce(TAG)
    }

    override fun getTitleStr(): String = "选择提货点"
}

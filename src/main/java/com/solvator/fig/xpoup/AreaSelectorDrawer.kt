/*
 * Shows a drawer that lists the districts of one fixed city and, unless in manual mode, the
 * communities of the tapped district, then reports the choice through a listener. On creation it
 * sets up the lists and requests the districts right away. A successful district load puts a local
 * entry first and then loads communities for that entry. Both network calls run in the popup's
 * lifecycle scope and switch each list between loading, empty and error views through
 * AdapterHelper. In mode 0 a community tap sends the result; in mode -1 a confirm button does.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.DrawerPopupView
import com.lxj.xpopup.enums.PopupPosition
import com.solvator.fig.R
import com.solvator.fig.base.adapter.CommonSelectAdapter
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.common.Constants
import com.solvator.fig.entity.PCACodeEntity
import com.solvator.fig.entity.SimpleFlagEntity
import com.solvator.fig.entity.rsp.CommunityRsp
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 *
 *区域选择弹窗
 *
 */

class AreaSelectorDrawer(context: Context,
                         /**
                          * 子选项数据对应的类型：
                          * 0：选择社区后直接回调选择结果
                          *-1：手动
                          */
                         val childDataType: Int) : DrawerPopupView(context)
{
    private val TAG = "AreaSelectorDrawer"

    override fun getImplLayoutId()= R.layout.drawer_area_selector

    /**
     * Receives the result built by doChoose; it must be set before a selection is made, since
     * doChoose does nothing while it is null.
     */
    var onSelectListener: OnSelectListener? = null

    /**
     * Empty-view holders returned by AdapterHelper, needed later to switch each list between
     * loading, empty and error states; secondEVH stays null when childDataType is -1 because the
     * second list is not set up then.
     */
    private var districtEVH: AdapterHelper.EmptyViewHolder? = null
    private var secondEVH: AdapterHelper.EmptyViewHolder? = null

    /**
     * Both adapters use the same row layout and differ only in the data they hold; a row's title
     * colour follows its selected flag.
     */
    private val districtAdapter by lazy {
        object :CommonSelectAdapter<SimpleFlagEntity>(resId = R.layout.item_classify_menu) {
            override fun convert(holder: BaseViewHolder, item: SimpleFlagEntity) {
                holder
                    .setText(R.id.stv_item_title,item.title)
                    .setTextColor(R.id.stv_item_title,if (item.isSelected) Constants.SEL_COLOR else Constants.NORMAL_COLOR)
            }
        }
    }

    private val communityAdapter by lazy {
        object :CommonSelectAdapter<SimpleFlagEntity>(resId = R.layout.item_classify_menu){
            override fun convert(holder: BaseViewHolder, item: SimpleFlagEntity) {
                holder
                    .setText(R.id.stv_item_title,item.title)
                    .setTextColor(R.id.stv_item_title,if (item.isSelected) Constants.SEL_COLOR else Constants.NORMAL_COLOR)
            }
        }
    }

    override fun onCreate() {
        // The status bar height is added to the root's existing top padding so the drawer content
        // starts below the status bar.
        val statusBarH=BarUtils.getStatusBarHeight()
        //设置内间距
        findViewById<ConstraintLayout>(R.id.layout_root).setPadding(0, findViewById<ConstraintLayout>(R.id.layout_root).paddingTop+statusBarH,0,0)

        //area first
        findViewById<RecyclerView>(R.id.rv_first).layoutManager=LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_first).adapter=districtAdapter
        districtEVH=AdapterHelper.setAdapterEmptyView(context, districtAdapter)
        // District taps load communities only when a second list exists; in manual mode (-1) this
        // listener ignores the tap.
        districtAdapter.setOnItemClickListener { adapter, _, i ->
            if(childDataType!= -1)
            {
                getChildData(districtAdapter.getItem(i))
            }
        }
        if(childDataType!=-1)
        {
            findViewById<RecyclerView>(R.id.rv_second).layoutManager=LinearLayoutManager(context)
            communityAdapter.setOnItemClickListener { adapter, _, i ->
                Log.i(TAG, "onCreate: OnItemClickListener::$i")
                //动作类型:0-选择后关闭
                val item=communityAdapter.getItem(i)
                // Only type 0 reports on a community tap; any other non-manual value just logs the
                // tap position.
                if((0== childDataType))
                {
                    doChoose()
                }
            }
            findViewById<RecyclerView>(R.id.rv_second).adapter=communityAdapter
            secondEVH=AdapterHelper.setAdapterEmptyView(context, communityAdapter)
        }
        else
        {
            //手动选择
            val lp=findViewById<ConstraintLayout>(R.id.layout_root).layoutParams
            // In manual mode the root is narrowed to 204 dp, converted to pixels for the screen
            // density, and the group holding the confirm button is shown.
            if (lp != null)
            {
                lp.width = ConvertUtils.dp2px(204f)
                findViewById<ConstraintLayout>(R.id.layout_root).layoutParams=lp
            }
            findViewById<Group>(R.id.group_manual_menu).visibility= View.VISIBLE
            initGroupManualMenu()
        }

        // Runs last so both adapters and their empty-view holders exist before any result arrives.
        getDistrictList()
    }

    private fun getDistrictList() {

        // The loading view shows until the request ends; each outcome below replaces it with data,
        // the empty view or the error view.
        AdapterHelper.showLoadingAdapter(districtAdapter,districtEVH)

        // The list always starts with the local entry with id -1, so after a successful load index
        // 0 is that entry and the server's districts follow it.
        lifecycleScope.launch {
            //先本地拼装
            val list= arrayListOf(
                SimpleFlagEntity(-1,"附近"),
            )
            try {
                //南昌市id：360100
                val rsp= KtRetrofitHelper.apiServer.getAreaByCity(360100)

                if(rsp.isSuccess)
                {
                    // Districts are shown only when the server returns at least one; a success
                    // with null or empty data shows the empty view, so the local entry is never
                    // shown alone.
                    if (!rsp.data.isNullOrEmpty())
                    {
                        for (item in rsp.data!!) {
                            // Each server district keeps its response item as the extra, which
                            // getChildData casts to PCACodeEntity to read the area code.
                            list.add(SimpleFlagEntity(item.code,item.name,item))
                        }
                        districtAdapter.setNewInstance(list)
                        // Loads communities for the first entry, the local one, so the second list
                        // fills before the user taps anything.
                        getChildData(list[0])
                    }
                    else
                    {
                        AdapterHelper.showEmptyAdapter(districtAdapter,districtEVH)
                    }
                }
                else
                {
                    AdapterHelper.showErrorAdapter(districtAdapter,districtEVH,rsp.msg)
                }
            }
            catch (e: Exception){
                // Coroutine cancellation, such as when the popup's lifecycle ends, is rethrown so
                // it is not shown as a load error; any other exception shows the error view
                // without a message.
                if (e is CancellationException) throw e
                AdapterHelper.showErrorAdapter(districtAdapter,districtEVH)
            }
        }
    }

    /**
     * Builds the result from the first selected item of each adapter, with a fixed city name and
     * code. A list with nothing selected gives name "" and code -1; for example, district id 5
     * chosen and no community gives districtCode 5, communityName "" and communityCode -1.
     */
    private fun doChoose()
    {
        if(null!= onSelectListener)
        {
            onSelectListener!!.onSelect(SelectEntity(
                cityName = "南昌市",
                cityCode = 360100,
                districtName = districtAdapter.selectedList.let { if (it.isNullOrEmpty()) "" else it?.get(0)?.title },
                districtCode = districtAdapter.selectedList.let { if (it.isNullOrEmpty()) -1 else it?.get(0)?.id },
                communityName = communityAdapter.selectedList.let { if (it.isNullOrEmpty()) "" else it?.get(0)?.title },
                communityCode = communityAdapter.selectedList.let { if (it.isNullOrEmpty()) -1 else it?.get(0)?.id },
                districtDataList = districtAdapter.data,
                communityDataList = communityAdapter.data,
            ))
        }

    }

    /**
     * Replaces the community list with the first page, page size 20, for the given district entry;
     * called from a district tap and after the districts load.
     */
    private fun getChildData(it: SimpleFlagEntity) {

        AdapterHelper.showLoadingAdapter(communityAdapter,secondEVH)

        lifecycleScope.launch {

            // Server districts carry a PCACodeEntity whose code is used; an entry with no extra,
            // like the local first entry, falls back to 360111.
            val code=if(it.extra == null) 360111 else (it.extra as PCACodeEntity).code

            try {
                // Only page 1 is requested, so the list holds at most what that one page returns.
                val rsp= KtRetrofitHelper.apiServer.getCommunityPageByAreaCode(areaCode = code,pageNum = 1, pageSize = 20)
                if(rsp.isSuccess)
                {
                    if (!rsp.data.isNullOrEmpty())
                    {
                        val list= ArrayList<SimpleFlagEntity>().also { arr->
                            rsp.data!!.forEach{ item: CommunityRsp ->
                                arr.add(SimpleFlagEntity(item.id,item.name,item))
                            }
                        }
                        // Each community keeps its CommunityRsp as the extra, and its id becomes
                        // the community code reported by doChoose.
                        communityAdapter.setNewInstance(list)
                    }
                    else
                    {
                        AdapterHelper.showEmptyAdapter(communityAdapter,secondEVH)
                    }
                }
                else
                {
                    // A failed response shows the error view with the server's message.
                    AdapterHelper.showErrorAdapter(communityAdapter,secondEVH,rsp.msg)
                }
            }
            catch (e: Exception) {
                // As with districts, cancellation propagates and any other failure shows the error
                // view.
                if (e is CancellationException) throw e
                AdapterHelper.showErrorAdapter(communityAdapter,secondEVH)
            }
        }


    }

    /**
     * In manual mode the confirm button is the only path to doChoose, so the result reflects
     * whatever is selected in the lists when it is pressed.
     */
    private fun initGroupManualMenu() {
        findViewById<SuperTextView>(R.id.stv_btn_confirm).setOnClickListener {

            doChoose()
        }

    }

    /**
     * Clears the first selected item found and refreshes only that row, stopping there, so each
     * call clears at most one item.
     */
    private fun clearSelected(adapter: CommonSelectAdapter<SimpleFlagEntity>)
    {
        if(!adapter.data.isNullOrEmpty())
        {
            for (item in adapter.data) {
                if(item.select)
                {
                    item.select=false
                    adapter.notifyItemChanged(adapter.getItemPosition(item))
                    break
                }
            }
        }
    }

    /**
     * defDrawerView builds the drawer through XPopup, sliding in from the right with a status bar
     * shadow and staying open on outside touches; type defaults to 0. Returning the concrete type
     * lets callers set onSelectListener before showing it.
     */
    companion object{


        /**
         * 从右侧弹出的区域选择抽屉
         *
         * @param context
         * @return
         */
        fun defDrawerView(context: Context,
                            childDataType: Int=0):AreaSelectorDrawer = XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .popupPosition(PopupPosition.Right)
            .hasStatusBarShadow(true) //启用状态栏阴影
            .asCustom(AreaSelectorDrawer(context,childDataType)) as AreaSelectorDrawer
    }

    /**
     * Result passed to OnSelectListener; names fall back to "" and codes to -1 when nothing is
     * selected, and the two lists are the adapters' data lists at the time of the call.
     */
    data class SelectEntity(
    val cityName: String?=null,
    val cityCode: Int?=null,
    val districtName: String?=null,
    val districtCode: Int?=null,
    val communityName: String?=null,
    val communityCode: Int?=null,
    val districtDataList: MutableList<SimpleFlagEntity>?=null,
    val communityDataList: MutableList<SimpleFlagEntity>?=null,
    )

    /**
     * Single callback, invoked from doChoose only when a listener is set.
     */
    interface OnSelectListener{

        /**
         * 选择结果
         *
         * @param selectEntity  选中的城市、区域与社区
         */
        fun onSelect(selectEntity: SelectEntity)
    }
}

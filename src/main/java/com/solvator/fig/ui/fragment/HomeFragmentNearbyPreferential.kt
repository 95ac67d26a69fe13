/*
 * Fills the nearby-preferential adapter for a district flag. A flag with a positive code is
 * queried by province with its city and district codes, and any other flag goes through
 * getRimSale. If the current area returns nothing, selection moves to the "青山湖区" entry and
 * changeDistance reloads. Other empty results show the empty view, and null or failed responses
 * show the error view.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.base.adapter.SimpleFlagAdapter
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.entity.PCACodeEntity
import com.solvator.fig.entity.rsp.NearbySupermarketRsp
import com.solvator.fig.utils.KtRetrofitHelper

/**
 * 加载周边特惠数据
 */
internal suspend fun HomeFragment.loadNearbyPreferential(
    simpleFlag: SimpleFlagAdapter.SimpleFlag,
    isSelectCurArea: Boolean,
) {
    val resp = if (simpleFlag.code > 0) {
        // This cast expects every positive-code flag to carry a PCACodeEntity in extra; any other
        // type throws ClassCastException.
        val pcaCodeEntity = simpleFlag.extra as PCACodeEntity
        KtRetrofitHelper.apiServer.getStoreByProvince(
            360000,
            pcaCodeEntity.cityCode,
            pcaCodeEntity.code,
            1
        )
    } else {
        getRimSale(simpleFlag)
    }
    if (resp != null && resp.isSuccess) {
        if (resp.data.isNullOrEmpty()) {
            //当前区域无数据并且是选择的当前区域，默认选择青山湖区
            if (simpleFlag.code > 0 || !isSelectCurArea) {
                AdapterHelper.showEmptyAdapter(nearbyPreferentialAdapter, nearbyPreferentialEVHolder)
            } else {
                //选择青山湖区
                var sflag: SimpleFlagAdapter.SimpleFlag? = null
                if (!nearbyPreferentialDataList.isNullOrEmpty()) {
                    val area =
                        nearbyPreferentialDataList.firstOrNull { it.flag == "青山湖区" }
                    if (area != null) {
                        simpleFlag.select = false
                        // Only position 0 is redrawn, so this expects the unselected current-area
                        // flag to be the first district item.
                        nearbyPreferentialDistrictAdapter?.notifyItemChanged(0)
                        area.select = true
                        sflag = area
                    }
                }
                // No "青山湖区" entry, or an empty district list, leaves sflag null and shows the
                // empty view.
                if (sflag == null) {
                    AdapterHelper.showEmptyAdapter(
                        nearbyPreferentialAdapter,
                        nearbyPreferentialEVHolder
                    )
                } else {
                    // changeDistance reloads for the fallback district. Its position then becomes
                    // the adapter's last selected position and is redrawn.
                    changeDistance(sflag)
                    val position = nearbyPreferentialDistrictAdapter!!.getItemPosition(sflag)
                    nearbyPreferentialDistrictAdapter!!.updateLastSelectPosition(position)
                    nearbyPreferentialDistrictAdapter!!.notifyItemChanged(position)
                }
            }
        } else {
            nearbyPreferentialAdapter?.setNewInstance(resp.data as MutableList<NearbySupermarketRsp>?)
        }
    } else {
        //错误数据处理
        AdapterHelper.showErrorAdapter(nearbyPreferentialAdapter, nearbyPreferentialEVHolder)
    }
}

package com.solvator.fig.ui.activity

import com.solvator.fig.base.adapter.CommonSelectAdapter
import com.solvator.fig.entity.SimpleFlagEntity
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException

/**
 * Single-choice chips of NearbySupermarketAct; one chip always stays selected.
 */
internal fun createFlagsAdapter(): CommonSelectAdapter<SimpleFlagEntity> =
    CommonSelectAdapter(null, canNoneSelect = false)

/**
 * Fills the chips with "附近" and the communities of the area, then loads the stores near by.
 * Each community chip carries the community as extra, so its stores are paged by its id.
 */
internal suspend fun loadCommunityByAreaCode(areaCode: Int, act: NearbySupermarketAct) {
    val nearby = SimpleFlagEntity(-1, "附近", true)
    act.flagsAdapter.setNewInstance(arrayListOf(nearby))
    try {
        val response = KtRetrofitHelper.apiServer.getCommunityPageByAreaCode(areaCode, 1, 20)
        if (response.isSuccess) {
            response.data?.forEach { act.flagsAdapter.addData(SimpleFlagEntity(it.id, it.name, it)) }
        } else {
            act.doRequestError(response.msg)
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        e.printStackTrace()
        act.doRequestError()
    }
    act.getContentData(nearby)
}

/*
 * Loads each banner entry's imageUrl into the holder's image view through GlideUtils, for the home
 * ad banner.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.entity.BannerDataBean
import com.solvator.fig.utils.GlideUtils
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 首页广告Banner
 */
class HomeFragmentAdBannerAdapter(datas: List<BannerDataBean>) :
    BannerImageAdapter<BannerDataBean>(datas) {

    override fun onBindView(
        holder: BannerImageHolder?, data: BannerDataBean?,
        position: Int, size: Int,
    ) {
        // A null holder or data leaves that slot unbound, so no image is requested.
        if (data != null && holder != null) {
            holder.imageView?.let { GlideUtils.simpleLoadImage(it, data.imageUrl) }
        }
    }

}

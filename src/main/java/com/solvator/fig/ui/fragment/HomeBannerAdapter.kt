/*
 * Shows one image slide per banner entry: the base adapter keeps the list passed in and calls
 * onBindView for each slide, which loads that entry's imageUrl through GlideUtils.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.entity.BannerDataBean
import com.solvator.fig.utils.GlideUtils
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

internal class HomeBannerAdapter(bannerData: List<BannerDataBean>?) :
    BannerImageAdapter<BannerDataBean>(bannerData) {
    override fun onBindView(
        holder: BannerImageHolder?,
        data: BannerDataBean?,
        position: Int,
        size: Int
    ) {
        // If the holder, the entry or the holder's image view is null, the slide is left unbound.
        if (data != null && holder != null) {
            holder.imageView?.let {
                GlideUtils.simpleLoadImage(it, data.imageUrl)
            }
        }
    }
}

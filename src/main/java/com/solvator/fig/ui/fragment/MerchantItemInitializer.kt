/*
 * Each call builds a fresh HomeRvContentItem titled 商家优选, passing 1 as both its first and last
 * argument.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.entity.HomeRvContentItem

internal object MerchantItemInitializer : () -> HomeRvContentItem {
    override fun invoke(): HomeRvContentItem {
        return HomeRvContentItem(1, "商家优选", 1)
    }
}

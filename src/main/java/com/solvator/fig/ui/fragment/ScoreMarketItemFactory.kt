/*
 * Each call returns a new HomeRvContentItem titled 积分市场, with 4 as its first argument and 1 as its
 * last.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.entity.HomeRvContentItem

internal object ScoreMarketItemFactory : () -> HomeRvContentItem {
    override fun invoke(): HomeRvContentItem {
        return HomeRvContentItem(4, "积分市场", 1)
    }
}

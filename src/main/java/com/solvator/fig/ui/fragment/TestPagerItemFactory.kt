/*
 * Each call returns a fresh HomeRvContentItem titled 试卷推荐, with 2 as its first argument and 1 as
 * its last.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.entity.HomeRvContentItem

internal object TestPagerItemFactory : () -> HomeRvContentItem {
    override fun invoke(): HomeRvContentItem {
        return HomeRvContentItem(2, "试卷推荐", 1)
    }
}

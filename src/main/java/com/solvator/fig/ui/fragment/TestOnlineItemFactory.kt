/*
 * Each invocation builds a new HomeRvContentItem titled 在线测评, with 3 as its first argument and 1
 * as its last.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.entity.HomeRvContentItem

internal object TestOnlineItemFactory : () -> HomeRvContentItem {
    override fun invoke(): HomeRvContentItem {
        return HomeRvContentItem(3, "在线测评", 1)
    }
}

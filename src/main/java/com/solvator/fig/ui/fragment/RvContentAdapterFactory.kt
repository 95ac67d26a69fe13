/*
 * Each invocation constructs a new HomeRvContentAdapter with no arguments, so each caller gets its
 * own instance.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.adapter.HomeRvContentAdapter

internal object RvContentAdapterFactory : () -> HomeRvContentAdapter {
    override fun invoke(): HomeRvContentAdapter {
        return HomeRvContentAdapter()
    }
}

/*
 * Each invocation creates a new SimpleFlagAdapter, passing null as its initial data.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.base.adapter.SimpleFlagAdapter

internal object NearbyPreferentialDistrictAdapterFactory : () -> SimpleFlagAdapter {
    override fun invoke(): SimpleFlagAdapter {
        return SimpleFlagAdapter(null)
    }
}

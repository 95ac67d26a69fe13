/*
 * Each call returns a new NearbyPreferentialStoreAdapter, so two calls never hand out the same
 * instance.
 */
package com.solvator.fig.ui.fragment

internal object NearbyPreferentialStoreAdapterFactory : () -> NearbyPreferentialStoreAdapter {
    override fun invoke(): NearbyPreferentialStoreAdapter {
        return NearbyPreferentialStoreAdapter()
    }
}

/*
 * Each invocation returns a fresh SupermarketStoreAdapter, so no adapter instance is shared.
 */
package com.solvator.fig.ui.fragment

internal object SupermarketStoreAdapterFactory : () -> SupermarketStoreAdapter {
    override fun invoke(): SupermarketStoreAdapter {
        return SupermarketStoreAdapter()
    }
}

/*
 * Creates a fresh OrderConfirmAdapter each time the object is invoked.
 */
package com.solvator.fig.ui.activity

import com.solvator.fig.adapter.OrderConfirmAdapter

private object OrderConfirmAdapterProvider : () -> OrderConfirmAdapter {
    override fun invoke() = OrderConfirmAdapter()
}

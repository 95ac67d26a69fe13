/*
 * Returns a new GoodsDetailsAdapter on every invoke, serving as a no-argument function object.
 */
package com.solvator.fig.ui.activity

import com.solvator.fig.adapter.GoodsDetailsAdapter

internal object GoodsDetailsAdapterFactory : () -> GoodsDetailsAdapter {
  override fun invoke(): GoodsDetailsAdapter {
    return GoodsDetailsAdapter()
  }
}

/*
 * Builds a new GoodsDetailsItem from the single argument 4 on every invocation.
 */
package com.solvator.fig.ui.activity

import com.solvator.fig.common.GoodsDetailsItem

internal object StoreGoodsDetailsItemFactory : () -> GoodsDetailsItem {
  override fun invoke(): GoodsDetailsItem {
    return GoodsDetailsItem(4)
  }
}

/*
 * Builds a new GoodsDetailsItem from three empty strings each time it is invoked.
 */
package com.solvator.fig.ui.activity

import com.solvator.fig.common.GoodsDetailsItem

internal object SpecGoodsDetailsItemFactory : () -> GoodsDetailsItem {
  override fun invoke(): GoodsDetailsItem {
    return GoodsDetailsItem("","","")
  }
}

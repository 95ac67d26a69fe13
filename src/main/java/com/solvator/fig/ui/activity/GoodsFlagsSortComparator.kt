/*
 * Orders GoodsFlags by sort descending. Negating both values makes compareValues place the larger
 * first, so sorts 3 and 1 yield 3 before 1.
 */
package com.solvator.fig.ui.activity

import com.solvator.fig.adapter.GoodsDetailsAdapter

class GoodsFlagsSortComparator<T> : Comparator<GoodsDetailsAdapter.GoodsFlags> {
    override fun compare(o1: GoodsDetailsAdapter.GoodsFlags, o2: GoodsDetailsAdapter.GoodsFlags): Int {
        val compareValue1 = -o1.sort
        val compareValue2 = -o2.sort
        return compareValues(compareValue1, compareValue2)
    }
}

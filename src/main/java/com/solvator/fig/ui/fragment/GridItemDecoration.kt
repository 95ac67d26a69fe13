package com.solvator.fig.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

/**
 * Even spacing for a grid of spanCount columns: the same gap between the columns, at both edges
 * and below each row.
 */
class GridItemDecoration @JvmOverloads constructor(private val spanCount: Int = 2) : RecyclerView.ItemDecoration() {

    private val space = ConvertUtils.dp2px(10f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        outRect.bottom = space
    }
}

// Stand-in for com.shencoder.pagergridlayoutmanager.PagerGridLayoutManager (PagerGridLayoutManager):
// lays items out in pages of rows x columns, filled row by row, pages side by side; a scroll comes to
// rest on the nearest page.
package com.shencoder.pagergridlayoutmanager;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;

    private final int rows;
    private final int columns;
    private int offset;
    private RecyclerView recyclerView;

    /** Only horizontal paging (orientation 0) is laid out. */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageCount() {
        int perPage = rows * columns;
        return (getItemCount() + perPage - 1) / perPage;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, (pageCount() - 1) * pageWidth());
        offset = Math.min(offset, maxOffset);
        fill(recycler);
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int pageWidth = pageWidth();
        if (pageWidth <= 0 || getItemCount() == 0) {
            return;
        }
        int cellW = pageWidth / columns;
        int cellH = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        int perPage = rows * columns;
        int first = Math.max(0, offset / pageWidth) * perPage;
        int last = Math.min(getItemCount(), first + perPage * 2);
        Rect insets = new Rect();
        for (int p = first; p < last; p++) {
            int page = p / perPage;
            int cell = p % perPage;
            int left = getPaddingLeft() + page * pageWidth + (cell % columns) * cellW - offset;
            int top = getPaddingTop() + (cell / columns) * cellH;
            if (left >= getWidth() || left + cellW <= 0) {
                continue;
            }
            View child = recycler.getViewForPosition(p);
            addView(child);
            calculateItemDecorationsForChild(child, insets);
            child.measure(
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, cellW - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, cellH - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, top, left + cellW, top + cellH);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, (pageCount() - 1) * pageWidth());
        int target = Math.max(0, Math.min(maxOffset, offset + dx));
        int consumed = target - offset;
        offset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        int pageWidth = pageWidth();
        if (state == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && pageWidth > 0) {
            int page = Math.round(offset / (float) pageWidth);
            if (page * pageWidth != offset) {
                recyclerView.smoothScrollBy(page * pageWidth - offset, 0);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        offset = position / (rows * columns) * pageWidth();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        recyclerView.smoothScrollBy(position / (rows * columns) * pageWidth() - offset, 0);
    }
}

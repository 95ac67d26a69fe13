// Stand-in for com.leochuan.ViewPagerLayoutManager (ViewPagerLayoutManager): lays items in a row,
// the current one centred and the others every `interval` px beside it, optionally looping, and
// reports the page a scroll comes to rest on.
package com.leochuan;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lays items out horizontally only, with no reverse layout, whereas the library's
 * ViewPagerLayoutManager can also lay items out vertically.
 */
public class ViewPagerLayoutManager extends RecyclerView.LayoutManager {

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    protected final int interval;
    private int offset;
    private boolean infinite;
    private int lastSelected;
    private OnPageChangeListener onPageChangeListener;

    public ViewPagerLayoutManager(Context context, int interval) {
        this.interval = Math.max(1, interval);
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public int getCurrentPosition() {
        int n = getItemCount();
        if (n == 0) {
            return 0;
        }
        int p = Math.round(offset / (float) interval);
        return infinite ? ((p % n) + n) % n : Math.max(0, Math.min(n - 1, p));
    }

    /** Lets subclasses style an item `distance` intervals away from the centre. */
    protected void setItemViewProperty(View itemView, float distance) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int clamp(int value) {
        return infinite ? value : Math.max(0, Math.min(Math.max(0, getItemCount() - 1) * interval, value));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        offset = clamp(offset);
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            return 0;
        }
        int target = clamp(offset + dx);
        int consumed = target - offset;
        offset = target;
        fill(recycler);
        return consumed;
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int n = getItemCount();
        if (n > 0 && getWidth() > 0) {
            int cur = Math.round(offset / (float) interval);
            int reach = (int) Math.ceil(getWidth() / 2f / interval) + 1;
            if (infinite) {
                reach = Math.min(reach, (n - 1) / 2);
            }
            for (int d = reach; d >= 0; d--) {
                addItem(recycler, cur - d, n);
                if (d > 0) {
                    addItem(recycler, cur + d, n);
                }
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void addItem(RecyclerView.Recycler recycler, int i, int n) {
        if (!infinite && (i < 0 || i >= n)) {
            return;
        }
        View child = recycler.getViewForPosition(((i % n) + n) % n);
        addView(child);
        measureChildWithMargins(child, 0, 0);
        int w = getDecoratedMeasuredWidth(child);
        int h = getDecoratedMeasuredHeight(child);
        int centerX = getWidth() / 2 + i * interval - offset;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        layoutDecorated(child, centerX - w / 2, top, centerX - w / 2 + w, top + h);
        setItemViewProperty(child, (i * interval - offset) / (float) interval);
    }

    /** The px a scroll must move to centre the given adapter position, the short way round when looping. */
    int distanceTo(int position) {
        int n = getItemCount();
        int cur = Math.round(offset / (float) interval);
        int delta = position - getCurrentPosition();
        if (infinite && n > 0) {
            if (delta > n / 2) {
                delta -= n;
            } else if (delta < -n / 2) {
                delta += n;
            }
        }
        return clamp((cur + delta) * interval) - offset;
    }

    @Override
    public void scrollToPosition(int position) {
        offset = clamp(offset + distanceTo(position));
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        recyclerView.smoothScrollBy(distanceTo(position), 0);
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        smoothScrollToPosition(recyclerView, null, position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (onPageChangeListener == null) {
            return;
        }
        onPageChangeListener.onPageScrollStateChanged(state);
        int position = getCurrentPosition();
        if (state == RecyclerView.SCROLL_STATE_IDLE && position != lastSelected) {
            lastSelected = position;
            onPageChangeListener.onPageSelected(position);
        }
    }
}

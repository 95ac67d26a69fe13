// Stand-in for com.leochuan.CenterSnapHelper (ViewPagerLayoutManager): makes a ViewPagerLayoutManager
// list come to rest with an item centred, a fling moving one item on.
package com.leochuan;

import androidx.recyclerview.widget.RecyclerView;

public class CenterSnapHelper extends RecyclerView.OnFlingListener {

    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            RecyclerView.LayoutManager lm = rv.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lm instanceof ViewPagerLayoutManager) {
                ViewPagerLayoutManager vp = (ViewPagerLayoutManager) lm;
                int dx = vp.distanceTo(vp.getCurrentPosition());
                if (dx != 0) {
                    rv.smoothScrollBy(dx, 0);
                }
            }
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView.setOnFlingListener(null);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.setOnFlingListener(this);
        }
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof ViewPagerLayoutManager) || velocityX == 0) {
            return false;
        }
        ViewPagerLayoutManager vp = (ViewPagerLayoutManager) lm;
        // Any nonzero horizontal velocity moves exactly one item, and velocityY is ignored; the
        // library's helper also snaps vertical lists and lets a hard fling skip several items.
        recyclerView.smoothScrollBy(vp.distanceTo(vp.getCurrentPosition() + (velocityX > 0 ? 1 : -1)), 0);
        return true;
    }
}

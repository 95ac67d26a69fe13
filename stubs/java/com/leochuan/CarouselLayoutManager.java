// Stand-in for com.leochuan.CarouselLayoutManager (ViewPagerLayoutManager): a ViewPagerLayoutManager
// whose items shrink towards minScale as they move one interval away from the centre.
package com.leochuan;

import android.content.Context;
import android.view.View;

public class CarouselLayoutManager extends ViewPagerLayoutManager {

    private float minScale = 0.8f;

    public CarouselLayoutManager(Context context, int itemSpace) {
        super(context, itemSpace);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        requestLayout();
    }

    @Override
    protected void setItemViewProperty(View itemView, float distance) {
        float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(distance));
        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
    }
}

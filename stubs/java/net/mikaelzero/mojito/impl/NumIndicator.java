// Stand-in for net.mikaelzero.mojito.impl.NumIndicator (Mojito): "3/5" at the top of the viewer.
package net.mikaelzero.mojito.impl;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.mikaelzero.mojito.interfaces.IIndicator;

public class NumIndicator implements IIndicator {

    private TextView numView;

    @Override
    public void attach(FrameLayout parent) {
        numView = new TextView(parent.getContext());
        numView.setTextColor(Color.WHITE);
        numView.setTextSize(16);
        int top = (int) (48 * parent.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = top;
        parent.addView(numView, lp);
    }

    @Override
    public void onPageSelected(int position, int total) {
        if (numView != null) {
            numView.setText((position + 1) + "/" + total);
        }
    }
}

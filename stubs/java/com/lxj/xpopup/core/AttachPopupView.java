// Stand-in for com.lxj.xpopup.core.AttachPopupView (XPopup): content below atView, moved by offsetX/offsetY
// and kept inside the popup's width.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void placeContent(LayoutParams params) {
        params.gravity = Gravity.TOP | Gravity.START;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo.atView;
        View content = getChildAt(0);
        if (anchor == null || content == null) {
            return;
        }
        int[] at = new int[2];
        int[] self = new int[2];
        anchor.getLocationInWindow(at);
        getLocationInWindow(self);
        int x = at[0] - self[0] + popupInfo.offsetX;
        content.setTranslationX(Math.max(0, Math.min(x, getWidth() - content.getWidth())));
        // The content always goes below atView here, whereas XPopup's attach popup moves above the
        // anchor when there is too little room below it.
        content.setTranslationY(at[1] - self[1] + anchor.getHeight() + popupInfo.offsetY);
    }
}

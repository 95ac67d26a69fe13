// Stand-in for com.lxj.xpopup.impl.AttachListPopupView (XPopup): a list of texts by atView; a tap
// reports the position and text.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends AttachPopupView {

    private final String[] mData;
    private final OnSelectListener mListener;

    public AttachListPopupView(@NonNull Context context, String[] data, OnSelectListener listener) {
        super(context);
        mData = data;
        mListener = listener;
    }

    @Override
    protected void onCreate() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setClickable(true);
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mData.length; i++) {
            int position = i;
            TextView item = new TextView(getContext());
            item.setText(mData[i]);
            item.setPadding(p, p, p * 2, p);
            item.setOnClickListener(v -> {
                mListener.onSelect(position, mData[position]);
                if (popupInfo.autoDismiss) {
                    dismiss();
                }
            });
            list.addView(item);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        placeContent(params);
        addView(list, params);
    }
}

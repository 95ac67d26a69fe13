// Stand-in for com.lxj.xpopup.impl.LoadingPopupView (XPopup): a loading popup on the given layout, whose
// TextView with id tv_title shows the title (hidden when empty).
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {

    private final int mBindLayoutId;
    private CharSequence mTitle;

    public LoadingPopupView(@NonNull Context context, int bindLayoutId) {
        super(context);
        mBindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        // A bind layout id of 0 is returned as is here, whereas XPopup falls back to its built-in
        // loading layout.
        return mBindLayoutId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        applyTitle();
    }

    public LoadingPopupView setTitle(CharSequence title) {
        mTitle = title;
        applyTitle();
        return this;
    }

    private void applyTitle() {
        TextView titleView = findViewById(getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        if (titleView != null) {
            titleView.setText(mTitle);
            titleView.setVisibility(TextUtils.isEmpty(mTitle) ? GONE : VISIBLE);
        }
    }
}

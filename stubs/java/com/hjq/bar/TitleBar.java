// Stand-in for com.hjq.bar.TitleBar (TitleBar library): back view, title and right text.
// XML: android:title (title), android:subtitle (right text), android:navigationIcon (left icon, else a "‹").
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftView = addText(Gravity.START | Gravity.CENTER_VERTICAL);
        mTitleView = addText(Gravity.CENTER);
        mRightView = addText(Gravity.END | Gravity.CENTER_VERTICAL);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Reads the platform title, subtitle and navigationIcon attributes, where the library
        // reads its own, so layouts using the library's attributes show no text here.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.title, android.R.attr.subtitle, android.R.attr.navigationIcon});
        mTitleView.setText(a.getText(0));
        mRightView.setText(a.getText(1));
        Drawable icon = a.getDrawable(2);
        a.recycle();
        if (icon != null) {
            mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        } else {
            mLeftView.setText("\u2039");
            mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        }
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    private TextView addText(int gravity) {
        TextView view = new TextView(getContext());
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(p, 0, p, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF333333);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    /**
     * A null listener throws NullPointerException here, whereas the library stores it and ignores
     * clicks while null.
     */
    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mLeftView.setOnClickListener(listener::onLeftClick);
        mTitleView.setOnClickListener(listener::onTitleClick);
        mRightView.setOnClickListener(listener::onRightClick);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }
}

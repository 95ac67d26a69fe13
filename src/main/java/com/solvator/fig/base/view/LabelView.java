/*
 * Text view styled as a badge when it is built: centred fake-bold text, white unless the XML sets
 * textColor, and a red rounded background with padding unless one is already set.
 */
package com.solvator.fig.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Small corner label over a card (e.g. "礼包一"): white bold text on a red rounded badge, unless
 * the layout sets its own background.
 */
public class LabelView extends AppCompatTextView {

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        // Passes the theme's text view style as the default, as a plain TextView would.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        getPaint().setFakeBoldText(true);
        // Only a textColor written in the XML attributes is detected; in that case it is left as
        // set.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        // Null here means neither the XML nor a style supplied a background.
        if (getBackground() == null) {
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.parseColor("#FF4343"));
            badge.setCornerRadius(ConvertUtils.dp2px(4));
            setBackground(badge);
            // Horizontal padding is twice this value and vertical padding half of it: with 4dp
            // that gives 8dp at the sides and 2dp above and below.
            int padding = ConvertUtils.dp2px(4);
            setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        }
    }
}

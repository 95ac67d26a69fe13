// Stand-in for com.lxj.xpopup.impl.ConfirmPopupView (XPopup): title, content and cancel/confirm buttons,
// built in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {

    private final CharSequence mTitle, mContent, mCancelText, mConfirmText;
    protected OnConfirmListener confirmListener;
    private final OnCancelListener mCancelListener;
    private final boolean mHideCancel;
    /** The title, content and button row, in that order. */
    protected LinearLayout contentLayout;

    public ConfirmPopupView(@NonNull Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener, OnCancelListener cancelListener,
                            boolean isHideCancel) {
        super(context);
        mTitle = title;
        mContent = content;
        mCancelText = TextUtils.isEmpty(cancelText) ? "取消" : cancelText;
        mConfirmText = TextUtils.isEmpty(confirmText) ? "确定" : confirmText;
        this.confirmListener = confirmListener;
        mCancelListener = cancelListener;
        mHideCancel = isHideCancel;
    }

    @Override
    protected void onCreate() {
        float d = getResources().getDisplayMetrics().density;
        // XPopup inflates a layout resource with views by id for the title, content and buttons;
        // here they are built in code, so only contentLayout reaches them.
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setClickable(true);
        int p = (int) (20 * d);
        contentLayout.setPadding(p, p, p, p / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(10 * d);
        contentLayout.setBackground(bg);
        addText(contentLayout, mTitle, 18);
        addText(contentLayout, mContent, 15);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        if (!mHideCancel) {
            addText(buttons, mCancelText, 15).setOnClickListener(v -> {
                if (mCancelListener != null) {
                    mCancelListener.onCancel();
                }
                if (popupInfo.autoDismiss) {
                    dismiss();
                }
            });
        }
        TextView confirm = addText(buttons, mConfirmText, 15);
        confirm.setTextColor(0xFF1E88E5);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (popupInfo.autoDismiss) {
                dismiss();
            }
        });
        contentLayout.addView(buttons);
        addView(contentLayout, new LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.8f),
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Adds a text view, or nothing for an empty text. */
    private static TextView addText(LinearLayout parent, CharSequence text, int sp) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(0xFF333333);
        int p = (int) (10 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(p, p / 2, p, p / 2);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        parent.addView(view);
        return view;
    }
}

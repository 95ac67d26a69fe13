// Stand-in for com.lxj.xpopup.impl.InputConfirmPopupView (XPopup): a confirm popup with an input field
// whose text goes to the listener; inputContent fills the field when shown.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {

    public String inputContent;
    private EditText mEditText;

    public InputConfirmPopupView(@NonNull Context context, CharSequence title, CharSequence content,
                                 OnInputConfirmListener listener) {
        super(context, title, content, null, null, null, null, false);
        confirmListener = () -> listener.onConfirm(mEditText.getText().toString());
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mEditText = new EditText(getContext());
        contentLayout.addView(mEditText, contentLayout.getChildCount() - 1);
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (inputContent != null) {
            mEditText.setText(inputContent);
            mEditText.setSelection(inputContent.length());
        }
    }
}

/*
 * Shows a notice dialog from the shanghu_dialog layout that slides in from the bottom, or scales
 * in once a gravity is set. Its body text can be plain or spannable. Chained setters fill the body
 * before the dialog is shown, and the confirm button simply closes it.
 */
package com.solvator.fig.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.widget.view.SmartTextView;
import com.solvator.fig.R;

public final class ShanghuDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private Button btnConfirm;
        private SmartTextView text;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.shanghu_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);

            btnConfirm = findViewById(R.id.btnConfirm);
            text = findViewById(R.id.text);
            // A transparent highlight stops tapped clickable spans in the body from painting a
            // coloured background.
            text.setHighlightColor(Color.TRANSPARENT);
            setOnClickListener(btnConfirm);
        }

        /**
         * Any explicit gravity switches the entry animation to scale, replacing the bottom slide
         * set in the constructor.
         */
        @Override
        public Builder setGravity(int gravity) {
            // 重新设置对话框的重力
            setAnimStyle(BaseDialog.ANIM_SCALE);
            return super.setGravity(gravity);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
          public Builder setText (String content){
            text.setText(content);
            return  this;
          }
        /**
         * This overload keeps span styling and clickable spans, which the String overload cannot
         * carry.
         */
        public Builder setText(SpannableStringBuilder content){
            text.setText(content);
            return  this;
        }

        /**
         * Exposes the body view so callers can change it beyond what the two setText overloads
         * allow.
         */
        public TextView getContentTextView(){
            return text;
        }
        @Override
        public void onClick(View view) {
            // Confirm closes the dialog directly and calls no listener.
            if (view == btnConfirm) {
                    dismiss();
            }
        }
    }

    public  interface OnListener<T>{

        void onClick(BaseDialog dialog);
    }
}

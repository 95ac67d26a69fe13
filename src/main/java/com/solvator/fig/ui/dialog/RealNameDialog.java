/*
 * Builds a dialog from the real_name_dialog layout that slides in from the bottom, with a confirm
 * button and an image acting as a cancel control. Clicks on either view reach this builder's
 * onClick, which passes the dialog to the caller's OnListener. The listener decides whether and
 * when to dismiss, and it must be set before either view is clicked.
 */
package com.solvator.fig.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.hjq.base.BaseDialog;
import com.solvator.fig.R;

public final class RealNameDialog {

    public static final class Builder
            extends BaseDialog.Builder<RealNameDialog.Builder> {

        private Button btnConfirm;
        private ImageView imageView;
        private RealNameDialog.OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.real_name_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);

            btnConfirm = findViewById(R.id.btnConfirm);
            imageView = findViewById(R.id.imageView);
            // Registering both views routes their clicks to onClick below, where comparing view
            // identity picks the callback.
            setOnClickListener(btnConfirm, imageView);
        }

        /**
         * Setting a gravity also swaps the bottom-slide animation for a scale one, so a later
         * setAnimStyle call would override this.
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

        @Override
        public void onClick(View view) {
            if (view == btnConfirm) {
                // Neither branch dismisses the dialog; the listener gets the dialog so it can
                // dismiss it itself.
                mListener.onClick(getDialog());
            } else if (view == imageView) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onCancel(BaseDialog baseDialog);
        void onClick(BaseDialog baseDialog);
    }
}

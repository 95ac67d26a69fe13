/*
 * Builds a dialog from the dialog_input layout with a title, one text field and cancel and confirm
 * buttons; each setter returns the builder so calls can be chained. Both buttons route their
 * clicks to onClick, which first closes the dialog when auto-dismiss is on and then passes the
 * typed text to the listener's onConfirm, or calls onCancel. The views are found once in the
 * constructor, so every setter writes straight into the inflated layout.
 */
package com.solvator.fig.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.solvator.fig.R;

public final class InputDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final EditText mInputView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        /**
         * True by default, so a button click closes the dialog before the listener runs.
         */
        private boolean mAutoDismiss = true;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_input);

            mTitleView = findViewById(R.id.tv_dialog_title);
            mInputView = findViewById(R.id.edit_content);
            mCancelView = findViewById(R.id.stv_common_dialog_cancel);
            mConfirmView = findViewById(R.id.stv_common_dialog_confirm);
            // Registering both buttons here is what sends their clicks to onClick below.
            setOnClickListener(mCancelView, mConfirmView);
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        /**
         * The cursor goes to the end of the given text.
         */
        public Builder setContent(CharSequence text) {
            mInputView.setText(text);
            mInputView.setSelection(mInputView.getText().length());
            return this;
        }

        public Builder setHint(CharSequence text) {
            mInputView.setHint(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            return this;
        }

        /**
         * With false, neither button closes the dialog; the listener closes it.
         */
        public Builder setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Closing comes first, so with auto-dismiss on the listener is called after dismiss;
            // the text is still read from the input view.
            if (mAutoDismiss) {
                dismiss();
            }
            // With no listener, a click only closes the dialog, or does nothing when auto-dismiss
            // is off.
            if (mListener == null) {
                return;
            }
            if (view == mConfirmView) {
                mListener.onConfirm(getDialog(), mInputView.getText().toString());
            } else if (view == mCancelView) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog, String content);

        /**
         * The empty default leaves onConfirm as the only abstract method, so a lambda can serve as
         * the listener.
         */
        default void onCancel(BaseDialog dialog) {}
    }
}

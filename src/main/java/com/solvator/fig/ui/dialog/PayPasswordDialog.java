/*
 * Shows a six-digit pay password entry from the dialog_pay_pwd_input layout, with a close button
 * and a confirm button and with the forgot-password link hidden. A password is accepted in two
 * ways: typing the sixth digit, or pressing confirm once six digits are entered. Both ways call
 * complete, which dismisses the dialog and passes the password to onCompleted. The close button
 * dismisses the dialog and calls onCancel.
 */
package com.solvator.fig.ui.dialog;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.base.BaseDialog;
import com.matthew.passwordinput.lib.PasswordInputView;
import com.solvator.fig.R;

public final class PayPasswordDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private static final int PASSWORD_LENGTH = 6;

        private final PasswordInputView mInputView;
        private final View mCloseView;
        private final View mConfirmView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_pay_pwd_input);

            mInputView = findViewById(R.id.piv_dialog_input);
            mCloseView = findViewById(R.id.iv_dialog_close);
            mConfirmView = findViewById(R.id.stv_confirm);
            // The layout's forgot-password link is hidden, so this dialog offers no way to reset
            // the password.
            findViewById(R.id.tv_forget_pay_pwd).setVisibility(View.GONE);
            // The sixth digit completes the password by itself.
            mInputView.setInputListener(text -> {
                if (text.length() == PASSWORD_LENGTH) {
                    complete(text);
                }
            });
            setOnClickListener(mCloseView, mConfirmView);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == mConfirmView) {
                String password = mInputView.getText().toString();
                if (password.length() == PASSWORD_LENGTH) {
                    complete(password);
                } else {
                    // With fewer than six digits, a toast asks for the password and the dialog
                    // stays open.
                    ToastUtils.showShort("请输入支付密码");
                }
            } else if (view == mCloseView) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }

        /**
         * Both completion paths end here, so the dialog is always dismissed before the listener
         * receives the password.
         */
        private void complete(String password) {
            dismiss();
            if (mListener != null) {
                mListener.onCompleted(getDialog(), password);
            }
        }
    }

    public interface OnListener {

        void onCompleted(BaseDialog dialog, String password);

        /**
         * onCancel has an empty default, so onCompleted is the only abstract method and a lambda
         * can serve as the listener.
         */
        default void onCancel(BaseDialog dialog) {}
    }
}

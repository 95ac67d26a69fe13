/*
 * Builds a dialog that slides up from the bottom and lets the user type a code or fill it by
 * scanning. The scan icon opens CommonScanAct through the host activity's result callback, and
 * doScanNext copies a successful scan into the text field. Confirm hands the dialog and the
 * current text to the listener given to setListener, and cancel closes the dialog. setListener has
 * to be called before confirm is tapped, because onClick calls the listener directly.
 */
package com.solvator.fig.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.solvator.fig.R;
import com.solvator.fig.app.AppActivity;
import com.solvator.fig.base.BaseActivity;
import com.solvator.fig.ui.activity.CommonScanAct;

/**
 *    desc   : 输入兑换码的弹窗风格
 */
public final class InviteCodeDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private TextView btnConfirm;
        private TextView btnCancal;
        private EditText inviteCode;

        private InviteCodeDialog.OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.invitecode_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);

            btnConfirm = findViewById(R.id.btn_confirm);
            btnCancal = findViewById(R.id.btn_cancal);
            inviteCode = findViewById(R.id.et_invite_code);

            findViewById(R.id.iv_scan).setOnClickListener(view -> {
                // Only an AppActivity or BaseActivity host can launch the scanner. With any other
                // context the tap does nothing.
                if (context instanceof AppActivity) {
                    ((AppActivity) context).startActivityForResult(CommonScanAct.class, ((resultCode, data)-> doScanNext(resultCode,data)));
                } else if (context instanceof BaseActivity) {
                    ((BaseActivity) context).startActivityForResult(CommonScanAct.class, ((resultCode, data)-> doScanNext(resultCode,data)));
                }
            });

            // 设置点击事件
            setOnClickListener(btnConfirm, btnCancal);
        }

        /**
         * The field is overwritten only when the scanner returns RESULT_OK with a non-null intent
         * whose "RESULT_CODE_STR" extra is non-empty. Otherwise the text already typed stays as it
         * is.
         */
        private void doScanNext(int resultCode, Intent data){
            if (resultCode == Activity.RESULT_OK){
                if(data != null){
                    String code = data.getStringExtra("RESULT_CODE_STR");
                    if(!TextUtils.isEmpty(code)){
                        inviteCode.setText(code);
                    }
                }
            }
        }

        /**
         * Setting any gravity replaces the bottom slide animation chosen in the constructor with a
         * scale animation.
         */
        @Override
        public InviteCodeDialog.Builder setGravity(int gravity) {
            setAnimStyle(BaseDialog.ANIM_SCALE);
            return super.setGravity(gravity);
        }

        public Builder setListener(InviteCodeDialog.OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (v == btnConfirm) {
                // The raw field text is passed on, even if it is empty. The dialog stays open
                // unless the listener dismisses it.
                mListener.onClick(getDialog(), inviteCode.getText().toString());
            } else if (v == btnCancal) {
                dismiss();
            }
        }
    }

    public interface OnListener<T> {

        void onClick(BaseDialog dialog, String code);
    }
}

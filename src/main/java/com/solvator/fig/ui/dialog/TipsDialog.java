/*
 * Builds a tip dialog from the tips_dialog layout with an icon, a text line, content text, a
 * confirm button and a close icon. Chained setters fill each view before the dialog is shown.
 * Confirm hands the dialog to the listener if one is set and otherwise dismisses it, while close
 * always dismisses. Setting a gravity switches the entry animation from a bottom slide to a scale.
 */
package com.solvator.fig.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.widget.view.SmartTextView;
import com.solvator.fig.R;

public final class TipsDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private Button btnConfirm;
        private ImageView dialogIcon;
        private SmartTextView tvContent;
        private TextView dialogText;
        private ImageView dialogClose;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.tips_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);

            btnConfirm = findViewById(R.id.btnConfirm);
            dialogIcon = findViewById(R.id.dialog_icon);
            tvContent = findViewById(R.id.tvContent);
            dialogText = findViewById(R.id.dialog_text);
            dialogClose = findViewById(R.id.dialog_close);

            // Both views send their clicks to onClick, which tells them apart by identity.
            setOnClickListener(btnConfirm,dialogClose);
        }

        /**
         * Choosing a gravity replaces the bottom-slide animation with a scale one; a later
         * setAnimStyle call would undo this.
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
                // With a listener set, dismissing is left to the listener; with none, confirm acts
                // like the close icon.
                if (mListener!=null)
                mListener.onClick(getDialog());
                else
                    dismiss();
            }else if (view ==dialogClose){
                dismiss();
            }
        }
        /**
         * Takes a drawable resource id, which is applied through setImageResource.
         */
        public Builder setDialogIcon(int icon){
            dialogIcon.setImageResource(icon);
            return  this;
        }

        /**
         * Fills tvContent, a separate view from the one setDialogText writes to.
         */
        public Builder setContentText(String content){
            tvContent.setText(content);
            return this;
        }

        /**
         * Expects View.VISIBLE, INVISIBLE or GONE; hiding the close icon leaves confirm as the
         * only wired button.
         */
        public Builder setCloseVisibility(int visibility){
            dialogClose.setVisibility(visibility);
            return this;
        }

        /**
         * Replaces the confirm label that comes from the layout.
         */
        public Builder setButtonText(String content){
            btnConfirm.setText(content);
            return this;
        }

        public Builder setDialogText(String content){
            dialogText.setText(content);
            return this;
        }
    }

    public  interface OnListener<T>{

        void onClick(BaseDialog dialog);
    }
}

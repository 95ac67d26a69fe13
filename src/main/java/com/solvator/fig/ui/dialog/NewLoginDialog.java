/*
 * Shows a new-user gift dialog that slides up from the bottom. Its RecyclerView is backed by a
 * NewUserRvAdapter, and a single confirm button closes the dialog. setListener stores a listener
 * and returns the builder so calls can be chained.
 */
package com.solvator.fig.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.solvator.fig.R;
import com.solvator.fig.ui.adapter.NewUserRvAdapter;

/**
 *    desc   : 新人礼包图
 */
public final class NewLoginDialog {

    public static final class Builder
            extends BaseDialog.Builder<NewLoginDialog.Builder> {

        private Button btnConfirm;

        private RecyclerView recyclerView;
        private NewUserRvAdapter newUserRvAdapter;

        private NewLoginDialog.OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_new_user_gift);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);

            btnConfirm = findViewById(R.id.btn_confirm);
            recyclerView = findViewById(R.id.recyclerView);

            // 设置点击事件
            setOnClickListener(btnConfirm);

            // The adapter is built from the builder's activity and attached at once. No items are
            // passed to it here.
            newUserRvAdapter = new NewUserRvAdapter(getActivity());
            recyclerView.setAdapter(newUserRvAdapter);
        }

        /**
         * Setting any gravity replaces the bottom slide animation with a scale animation.
         */
        @Override
        public Builder setGravity(int gravity) {
            setAnimStyle(BaseDialog.ANIM_SCALE);
            return super.setGravity(gravity);
        }

        public Builder setListener(NewLoginDialog.OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Confirm only dismisses the dialog. It does not call mListener.
            if (v == btnConfirm) {
               dismiss();
            }
        }
    }

    public interface OnListener<T> {

        void onClick(BaseDialog dialog);
    }
}

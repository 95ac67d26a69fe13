/*
 * Backs a dialog list whose rows all use frist_dialog_item as it stands, since onBindView sets
 * nothing.
 */
package com.solvator.fig.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;
import com.solvator.fig.R;
import com.solvator.fig.app.AppAdapter;

/**
 * 弹窗列表
 */
public final class FristDialogListAdapter extends AppAdapter<String> {
    public FristDialogListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * The count is fixed at 5 and ignores the data list, so five identical rows appear even when
     * the list is empty.
     */
    @Override
    public int getCount() {
        return 5;
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {


        private ViewHolder() {
            super(R.layout.frist_dialog_item);

        }

        @Override
        public void onBindView(int position) {

        }
    }
}

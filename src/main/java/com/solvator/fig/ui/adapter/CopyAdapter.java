/*
 * An adapter over String items whose holders pass layout id 0 to the base holder and bind nothing.
 * Items only set the count.
 */
package com.solvator.fig.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;
import com.solvator.fig.app.AppAdapter;

/**
 * @Description 复刻
 */
public final class CopyAdapter extends AppAdapter<String> {
    public CopyAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private ViewHolder() {
            super(0);
        }

        /**
         * No view is touched per position, so every row looks the same.
         */
        @Override
        public void onBindView(int position) {

        }
    }
}

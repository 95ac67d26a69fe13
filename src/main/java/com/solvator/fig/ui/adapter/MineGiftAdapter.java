/*
 * Shows five rows of the mine__login_gift_item layout. Binding does nothing, so the rows show the
 * layout exactly as inflated, whatever data is set.
 */
package com.solvator.fig.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.solvator.fig.R;
import com.solvator.fig.app.AppAdapter;

public final class MineGiftAdapter extends AppAdapter<String> {

    public MineGiftAdapter(Context context) {
        super(context);
    }

    @Override
    public MineGiftAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MineGiftAdapter.ViewHolder();
    }

    /**
     * The fixed count of 5 ignores the data list.
     */
    @Override
    public int getCount() {
        return 5;
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder {


        private ViewHolder() {
            super(R.layout.mine__login_gift_item);

        }

        @Override
        public void onBindView(int position) {

        }
    }
}

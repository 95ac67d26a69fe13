/*
 * Shows three rows of the item_layout_gift layout. Binding does nothing, so each row shows the
 * layout as inflated, independent of any data list.
 */
package com.solvator.fig.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.solvator.fig.R;
import com.solvator.fig.app.AppAdapter;

public final class NewUserRvAdapter extends AppAdapter<String> {
    public NewUserRvAdapter(Context context) {
        super(context);
    }

    @Override
    public NewUserRvAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewUserRvAdapter.ViewHolder();
    }

    /**
     * The count is fixed at 3 whatever data is set.
     */
    @Override
    public int getCount() {
        return 3;
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder {


        private ViewHolder() {
            super(R.layout.item_layout_gift);
        }

        @Override
        public void onBindView(int position) {
        }
    }
}

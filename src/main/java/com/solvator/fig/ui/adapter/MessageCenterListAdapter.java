/*
 * Shows ten rows of the message_center_list_item layout. Binding sets nothing, so every row shows
 * the layout exactly as inflated.
 */
package com.solvator.fig.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.solvator.fig.R;
import com.solvator.fig.app.AppAdapter;

public final class MessageCenterListAdapter extends AppAdapter<String> {

    public MessageCenterListAdapter(Context context) {
        super(context);
    }

    @Override
    public MessageCenterListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageCenterListAdapter.ViewHolder();
    }

    /**
     * The count ignores the data list, so ten rows appear even when no items were set.
     */
    @Override
    public int getCount() {
        return 10;
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder {


        private ViewHolder() {
            super(R.layout.message_center_list_item);
        }

        @Override
        public void onBindView(int position) {
        }
    }
}

/*
 * Binds a list of ToolsDataBean items to rows, each showing an icon and a label taken from that
 * item. The row count comes from the base adapter's data.
 */
package com.solvator.fig.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvator.fig.R;
import com.solvator.fig.app.AppAdapter;
import com.solvator.fig.other.ToolsDataBean;

public final class MineToolsAdapter extends AppAdapter<ToolsDataBean> {
    public MineToolsAdapter(Context context) {
        super(context);
    }

    @Override
    public MineToolsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MineToolsAdapter.ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {


        private ImageView imageView;

        private TextView text;


        private ViewHolder() {
            super(R.layout.mine_list_item_1);

            imageView = findViewById(R.id.image);
            text = findViewById(R.id.text);

        }


        @Override
        public void onBindView(int position) {
            // getDrawable is passed to setImageResource, so it must return a valid drawable
            // resource id.
            imageView.setImageResource(getItem(position).getDrawable());
            text.setText(getItem(position).getText());
        }
    }
}

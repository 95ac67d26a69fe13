/*
 * Shows ToolsDataBean items as rows of an icon and a label from home_vp_list_item.
 */
package com.solvator.fig.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;
import com.solvator.fig.R;
import com.solvator.fig.app.AppAdapter;
import com.solvator.fig.other.ToolsDataBean;

/**
 * @Description 首页列表类别
 */
public final class HomeListVpAdapter extends AppAdapter<ToolsDataBean> {

    public HomeListVpAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        /**
         * Both views are found once per holder and reused on each bind.
         */
        private ViewHolder() {
            super(R.layout.home_vp_list_item);
            imageView = findViewById(R.id.image);
            textView = findViewById(R.id.text);
        }

        @Override
        public void onBindView(int position) {
            // getDrawable() is passed as a drawable resource id, so it must hold a valid
            // R.drawable value.
            imageView.setImageResource(getItem(position).getDrawable());
            textView.setText(getItem(position).getText());
        }
    }
}

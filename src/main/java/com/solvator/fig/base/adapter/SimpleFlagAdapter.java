/*
 * Single-choice adapter for text flags drawn as coloured pills. The selection lives in each item's
 * select field, with lastSelectPosition caching its index. A click clears the old item and marks
 * the new one, refreshes just those two rows, then passes the click on to the listener.
 * changeSelect sets the selection from code and redraws every row.
 */
package com.solvator.fig.base.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.solvator.fig.R;

import java.util.List;

public class SimpleFlagAdapter extends BaseQuickAdapter<SimpleFlagAdapter.SimpleFlag, BaseViewHolder> {

    /**
     * Index of the selected item, or -1 when none is selected.
     */
    private int lastSelectPosition = -1;

    public SimpleFlagAdapter(List<SimpleFlag> list) {
        super(R.layout.item_simple_flag, list);
        // Caches the first item marked select in the initial list.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).select) {
                    lastSelectPosition = i;
                    break;
                }
            }
        }
        // A listener must be set for the base to bind item clicks; a caller's listener replaces
        // this empty one and is called from setOnItemClick after a selection change.
        setOnItemClickListener((adapter, view, position) -> {
        });
    }

    @Override
    protected void setOnItemClick(@NonNull View v, int position) {
            // Re-derived because the data or flags may change outside the adapter; with cached
            // index 2 no longer selected and item 0 selected, this yields 0.
            lastSelectPosition = findSelectPosition();
            if (lastSelectPosition != -1) {
                // Clicking the selected item returns before super, so the listener is not called
                // for a repeat click.
                if (lastSelectPosition == position) {
                    //再次点击重复item
                    return;
                }
                getItem(lastSelectPosition).select = false;
                notifyItemChanged(lastSelectPosition);
            }
            getItem(position).select = true;
            notifyItemChanged(position);

            lastSelectPosition = position;
            // The listener runs after the selection state is updated, so it sees the new item as
            // selected.
            super.setOnItemClick(v, position);
    }

    private int findSelectPosition() {
        List<SimpleFlag> data = getData();
        // Uses the cached index while it is in range and still selected; otherwise it scans for
        // the first selected item.
        if (lastSelectPosition >= 0 && lastSelectPosition < data.size()
                && data.get(lastSelectPosition).select) {
            return lastSelectPosition;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).select) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SimpleFlag item) {
        SuperTextView superTextView = baseViewHolder.getView(R.id.stv_item_flag);
        superTextView.setText(item.flag);
        // Selected items get a blue fill and white text, others a light grey fill and grey text.
        superTextView.setSolid(Color.parseColor(item.select ? "#43ACFF" : "#F6F6F6"));
        superTextView.setTextColor(item.select ? Color.WHITE : Color.parseColor("#999999"));
    }

    public void updateLastSelectPosition(int lastSelectPosition) {
        // The value is not checked here; findSelectPosition rechecks it before a click uses it.
        this.lastSelectPosition = lastSelectPosition;
    }

    /**
     * 选择 index 这个选项
     */
    public void changeSelect(int index) {
        // An index outside the data leaves every item unselected, yet it is still stored; with
        // three items, index 5 clears all of them.
        if (getItemCount() > 0) {
            for (int i = 0; i < getData().size(); i++) {
                getItem(i).select = i == index;
            }
            this.lastSelectPosition = index;
            notifyDataSetChanged();
        }
    }

    /**
     * code and extra carry caller data through the adapter; select is false unless given to the
     * two-argument constructor.
     */
    public static class SimpleFlag {
        public int code;
        public Object extra;
        public String flag;
        public boolean select;

        public SimpleFlag(String flag, int code, Object extra) {
            this.flag = flag;
            this.code = code;
            this.extra = extra;
        }

        public SimpleFlag(boolean select, String flag) {
            this.select = select;
            this.flag = flag;
        }

        public SimpleFlag(String flag) {
            this.flag = flag;
        }
    }
}

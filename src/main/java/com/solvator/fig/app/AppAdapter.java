/*
 * Adapter that keeps the list given to setData by reference, reports its size as the item count
 * (zero while none is set) and refreshes every row when it changes.
 */
package com.solvator.fig.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;

import java.util.List;

/**
 * RecyclerView adapter over a list of T; subclasses' view holders extend AppAdapter<?>.ViewHolder.
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    private List<T> mDataSet;

    public AppAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public void setData(List<T> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataSet;
    }

    /**
     * Throws when no data is set or position is out of range.
     */
    public T getItem(int position) {
        return mDataSet.get(position);
    }
}

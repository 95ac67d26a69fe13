// Stand-in for com.xiaosu.view.text.DataSetAdapter (VerticalRollingTextView): the lines a
// VerticalRollingTextView rolls through.
package com.xiaosu.view.text;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSetAdapter<T> {

    private List<T> data;

    public DataSetAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract CharSequence text(T t);

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    int size() {
        return data.size();
    }

    CharSequence textAt(int index) {
        return text(data.get(index));
    }
}

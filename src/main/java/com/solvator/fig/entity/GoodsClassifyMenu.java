/*
 * Selectable goods category entry with a title and an optional list of child categories. Selection
 * is held in the public select flag, which the interface methods read and write.
 */
package com.solvator.fig.entity;

import com.solvator.fig.base.adapter.CommonSelectAdapter;

import java.util.List;

public class GoodsClassifyMenu implements CommonSelectAdapter.SelectableEntity {

    public GoodsClassifyMenu(String title) {
        this.title = title;
    }

    /**
     * Lets an entry start preselected. The one-argument constructor leaves select false, and
     * neither constructor sets menuChildren, so it stays null until assigned.
     */
    public GoodsClassifyMenu(String title, boolean select) {
        this.title = title;
        this.select = select;
    }
    public String title;

    /**
     * 是否选择
     */
    public boolean select;

    /**
     * 子数据分类集合
     */
    public List<GoodsClassifyMenuChild> menuChildren;
    @Override
    public boolean isSelected() {
        return  select;
    }

    @Override
    public void setSelected(boolean selected) {
        select = selected;
    }

    @Override
    public String getTitle() {
        return title;
    }
}

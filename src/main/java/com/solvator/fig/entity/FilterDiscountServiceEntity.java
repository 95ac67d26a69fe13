/*
 * Selectable filter option for an enterprise service. The selection interface methods read and
 * write the public select flag, so calling setSelected and writing the field directly change the
 * same state.
 */
package com.solvator.fig.entity;

import com.solvator.fig.base.adapter.CommonSelectAdapter;

/**
 * 企业服务过滤组件实体类
 */
public class FilterDiscountServiceEntity implements CommonSelectAdapter.SelectableEntity {

    public FilterDiscountServiceEntity(int id, String title){
        this.id = id;
        this.title = title;
    }

    /**
     * Leaves id at 0, so entries built this way cannot be told apart by id.
     */
    public FilterDiscountServiceEntity(String title) {
        this.title = title;
    }
    /**
     * 企业服务id
     */
    public int id;
    /**
     * 企业服务名称
     */
    public String title;

    /**
     * 是否选择
     */
    public boolean select;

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

/*
 * Selectable price-range filter option. getTitle returns the title text, and the selection state
 * lives in the public select flag that the interface methods read and write.
 */
package com.solvator.fig.entity;

import com.solvator.fig.base.adapter.CommonSelectAdapter;

/**
 * 价格区间过滤组件实体类
 */
public class FilterPriceRangeEntity implements CommonSelectAdapter.SelectableEntity {

    /**
     * Builds the title from the bounds; for example, (100, 500) gives "100-500". The id stays 0,
     * and the title is not recomputed if minPrice or maxPrice change later.
     */
    public FilterPriceRangeEntity(int minPrice, int maxPrice){
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;

        title = minPrice + "-" + maxPrice;
    }

    /**
     * minPrice and maxPrice stay 0 here, so the range exists only as title text.
     */
    public FilterPriceRangeEntity(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public FilterPriceRangeEntity(String title) {
        this.title = title;
    }
    /**
     * 价格id
     */
    public int id;
    /**
     * 商品价格区间标题
     */
    public String title;

    /**
     * 最小价格
     */
    public int minPrice;
    /**
     * 最大价格
     */
    public int maxPrice;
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

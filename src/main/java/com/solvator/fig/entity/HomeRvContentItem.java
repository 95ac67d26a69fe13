/*
 * Describes one section of a multi-type list: a section id, title, row count and goods list, plus
 * an optional list of score notices. The three-argument constructor derives the layout type from
 * the section id. getItemType returns that layout type to the adapter library, so score-market
 * sections get their own layout.
 */
package com.solvator.fig.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HomeRvContentItem implements MultiItemEntity {

    /**
     * These are layout types returned by getItemType, separate from the section ids below.
     * TYPE_DEF and TYPE_ID_RECOMMENDATION share the value 0 but mean different things.
     */
    public  static  final  int TYPE_DEF = 0;
    public  static  final  int TYPE_SCORE = 1;
    /**
     * 菜品推荐
     */
    public static final int TYPE_ID_RECOMMENDATION = 0;
    /**
     * 个人测评
     */
    public static final int TYPE_ID_TEST_PAGER = 2;
    /**
     * 在线测试
     */
    public static final int TYPE_ID_TEST_ONLINE = 3;

    /**
     * 好物换领
     */
    public static final int TYPE_ID_SCORE_MARKET = 4;
    /**
     * 商户推荐
     */
    public static final int TYPE_ID_MERCHANT = 1;

    /**
     * Defaults to TYPE_DEF, so the two-argument constructor always yields the default layout.
     */
    private int itemType = TYPE_DEF;

    /**
     * 类型id
     */
    private int itemTypeId;

    /**
     * 块儿标题
     */
    private String title;

    /**
     * 数据行数
     */
    private int rows;

    /**
     * 商品数据列表
     */
    private List<SimpleGoodsEntity> dataList;

    private List<String> scoreNotifyList;

    public int refreshIndex = 0;
    public boolean canRefresh = false;

    public HomeRvContentItem(int itemTypeId, String title, int rows){
        this.itemTypeId = itemTypeId;
        this.title = title;
        this.rows = rows;
        // Only TYPE_ID_SCORE_MARKET (4) maps to TYPE_SCORE; for example, itemTypeId 1 gives
        // TYPE_DEF.
        itemType = (itemTypeId == TYPE_ID_SCORE_MARKET) ? TYPE_SCORE : TYPE_DEF;
    }

    /**
     * Leaves itemTypeId at 0, which equals TYPE_ID_RECOMMENDATION.
     */
    public HomeRvContentItem(String title, int rows) {
        this.title = title;
        this.rows = rows;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getItemTypeId() {
        return itemTypeId;
    }

    public List<String> getScoreNotifyList() {
        return scoreNotifyList;
    }

    public void setScoreNotifyList(List<String> scoreNotifyList) {
        this.scoreNotifyList = scoreNotifyList;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SimpleGoodsEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<SimpleGoodsEntity> dataList) {
        this.dataList = dataList;
    }
}

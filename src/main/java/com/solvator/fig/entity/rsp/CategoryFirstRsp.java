/*
 * Holds one top-level category for a selectable list: its id, code and parent code, display name,
 * sort key, a childNum flag, and several int service or goods-kind codes. It implements the
 * adapter's selectable-entity interface and reports typeName as the title. The selected state
 * lives in a public select field, which the interface methods read and write.
 */
package com.solvator.fig.entity.rsp;

import com.solvator.fig.base.adapter.CommonSelectAdapter;

public class CategoryFirstRsp implements CommonSelectAdapter.SelectableEntity {

    /**
     * Public and outside the accessor pattern, so direct writes and setSelected change the same
     * state.
     */
    public boolean select;

    /**
     * A boolean, exposed as isChildNum rather than getChildNum.
     */
    private boolean childNum;
    private String code;
    private int entityGoods;
    private int id;
    private int onlineService;
    private int paperGoods;
    private String parentCode;
    private int preferentialType;
    private int shopForward;
    /**
     * The sort value is only stored; nothing in this class orders by it.
     */
    private int sort;
    private String typeName;
    private int visitingService;

    public CategoryFirstRsp(){

    }

    /**
     * Every other field keeps its default, so id is 0 and code is null.
     */
    public CategoryFirstRsp(String name){
        this.typeName = name;
    }
    public boolean isChildNum() {
        return childNum;
    }

    public void setChildNum(boolean childNum) {
        this.childNum = childNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getEntityGoods() {
        return entityGoods;
    }

    public void setEntityGoods(int entityGoods) {
        this.entityGoods = entityGoods;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOnlineService() {
        return onlineService;
    }

    public void setOnlineService(int onlineService) {
        this.onlineService = onlineService;
    }

    public int getPaperGoods() {
        return paperGoods;
    }

    public void setPaperGoods(int paperGoods) {
        this.paperGoods = paperGoods;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public int getPreferentialType() {
        return preferentialType;
    }

    public void setPreferentialType(int preferentialType) {
        this.preferentialType = preferentialType;
    }

    public int getShopForward() {
        return shopForward;
    }

    public void setShopForward(int shopForward) {
        this.shopForward = shopForward;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getVisitingService() {
        return visitingService;
    }

    public void setVisitingService(int visitingService) {
        this.visitingService = visitingService;
    }

    @Override
    public boolean isSelected() {
        return select;
    }

    @Override
    public void setSelected(boolean select) {
        this.select = select;
    }

    /**
     * Returns typeName, which is null after the no-argument constructor until setTypeName is
     * called.
     */
    @Override
    public String getTitle() {
        return typeName;
    }
}

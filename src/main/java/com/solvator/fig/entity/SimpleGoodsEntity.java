/*
 * A mutable card model whose fields are public and also exposed through getters. Only seven fields
 * have getters; createTime, scoreType, typeName, num, singlePrice, marketPrice and scoreImgUrl are
 * read straight from the fields.
 */
package com.solvator.fig.entity;

import java.util.List;

/**
 * A goods or score-offer card of the home and score lists. scoreImgUrl is filled in by the app.
 */
public class SimpleGoodsEntity {
    public int goodsId;
    public int imgRes;
    public String title;
    public String curPrice;
    public String marketPrice;
    public String imgUrl;
    public boolean showFlags;
    public List<String> flags;
    public String createTime;
    public int scoreType;
    public String typeName;
    public String num;
    public String singlePrice;
    public String scoreImgUrl;

    /**
     * Leaves every field at its Java default so it can be filled field by field.
     */
    public SimpleGoodsEntity() {
    }

    /**
     * Fills only the five display fields; goodsId stays 0, and imgUrl, flags and the score fields
     * stay null.
     */
    public SimpleGoodsEntity(int imgRes, String title, String curPrice, String marketPrice, boolean showFlags) {
        this.imgRes = imgRes;
        this.title = title;
        this.curPrice = curPrice;
        this.marketPrice = marketPrice;
        this.showFlags = showFlags;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getTitle() {
        return title;
    }

    public String getCurPrice() {
        return curPrice;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isShowFlags() {
        return showFlags;
    }

    public List<String> getFlags() {
        return flags;
    }
}

/*
 * Describes one store for display: logo URL, name, rating, how many times it is favourited, and
 * its list of goods. The constructor takes everything except the logo URL, which stays null until
 * setStoreImageLogoUrl is called. All other access goes through plain getters and setters.
 */
package com.solvator.fig.entity;

import java.util.List;

public class SimpleStoreEntity {
    private String storeImageLogoUrl; //店铺logo
    private String storeName; //店铺名称
    private float starScore; //评分
    private int favoriteCount; //被收藏数量
    private List<SimpleGoodsEntity> goodsList;

    public SimpleStoreEntity (String storeName,
                              float starScore,
                              int favoriteCount,
                              List<SimpleGoodsEntity> goodsList) {
        this.storeName = storeName;
        this.starScore = starScore;
        this.favoriteCount = favoriteCount;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show through getGoodsList.
        this.goodsList = goodsList;
    }
    public String getStoreImageLogoUrl() {
        return storeImageLogoUrl;
    }

    public void setStoreImageLogoUrl(String storeImageLogoUrl) {
        this.storeImageLogoUrl = storeImageLogoUrl;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public float getStarScore() {
        return starScore;
    }

    public void setStarScore(float starScore) {
        this.starScore = starScore;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public List<SimpleGoodsEntity> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<SimpleGoodsEntity> goodsList) {
        this.goodsList = goodsList;
    }
}

/*
 * Holds one goods item for a boutique listing: ids for the goods and shop, a title, current and
 * original prices as strings, a top image string, and deduction-type and own-operation codes. Most
 * fields are private, with getters and setters. giftSign and vipPrice are public fields with no
 * accessors, so code reads and writes them directly.
 */
package com.solvator.fig.entity.rsp;

public class BoutiqueGoodsRsp {

    private int deductType;
    private int goodsId;
    private String goodsTitle;
    /**
     * Prices are strings, so comparing or adding them needs parsing first.
     */
    private String nowPrice;
    private String originalPrice;
    private int ownOperation;
    private int shopId;
    private String topImages;
    public int giftSign;
    public String vipPrice;

    public int getDeductType() {
        return deductType;
    }

    public void setDeductType(int deductType) {
        this.deductType = deductType;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getOwnOperation() {
        return ownOperation;
    }

    public void setOwnOperation(int ownOperation) {
        this.ownOperation = ownOperation;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getTopImages() {
        return topImages;
    }

    public void setTopImages(String topImages) {
        this.topImages = topImages;
    }
}

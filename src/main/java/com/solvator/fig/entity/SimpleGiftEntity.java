/*
 * Carries display data for one gift or goods item: image, title, specification, count, price-like
 * value, status, dates, supplier and a hasMore flag. Three constructors fill overlapping subsets
 * of these public fields. The no-argument constructor leaves every field at its default, for
 * callers that assign fields directly.
 */
package com.solvator.fig.entity;

public class SimpleGiftEntity {
    public String imgUrl;
    public int giftStatus;
    public int type;
    public String title;
    public String value;
    public String supplierName;
    public String remark;

    public String getDate;
    public String exchangeDate;
    public int buyerCount;
    public int goodsCount;
    public String goodsSpecification;  // 规格
    public String getAddress;

    public boolean hasMore;

    public SimpleGiftEntity(){}

    /**
     * Abbreviated arguments map as follows: gsb to goodsSpecification, gsc to goodsCount, buyer to
     * buyerCount, and getAdr to getAddress.
     */
    public SimpleGiftEntity(String imgUrl, int type, String title, String gsb, int gsc, String value, String remark, int buyer, String getAdr, boolean hasMore){
        this.imgUrl = imgUrl;
        this.type = type;
        this.title = title;
        this.goodsSpecification = gsb;
        this.goodsCount = gsc;
        this.value = value;
        this.remark = remark;
        this.buyerCount = buyer;
        this.getAddress = getAdr;
        this.hasMore = hasMore;
    }

    public SimpleGiftEntity(int type, String title,String goodsSpecification,int goodsCount,String originPrice,int giftStatus,String exchangeDate,String supplierName,String getDate){
        this.type = type;
        this.title = title;
        this.goodsSpecification = goodsSpecification;
        this.goodsCount = goodsCount;
        this.value = originPrice;
        this.giftStatus = giftStatus;
        this.exchangeDate=exchangeDate;
        this.supplierName=supplierName;
        this.getDate=getDate;
    }
    /**
     * Here value holds originPrice and remark holds cost_price, so anything reading remark gets a
     * price string when this constructor is used.
     */
    public SimpleGiftEntity(int type, String title,String originPrice,String cost_price,int giftStatus,String getDate,String supplierName){
        this.type = type;
        this.title = title;
        this.value = originPrice;
        this.remark = cost_price;
        this.giftStatus = giftStatus;
        this.getDate = getDate;
        this.supplierName = supplierName;
    }
}

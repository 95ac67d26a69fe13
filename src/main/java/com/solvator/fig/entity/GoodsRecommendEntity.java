package com.solvator.fig.entity;

/**
 * "You may also like" cell; masterGoodsId is the goods whose page shows the cell.
 */
public class GoodsRecommendEntity {
    public int masterGoodsId;
    public int goodsId;
    public int storeId;
    public String title;
    public String price;
    public String vipPrice;
    public String imgUrl;
    public int giftSign;
}

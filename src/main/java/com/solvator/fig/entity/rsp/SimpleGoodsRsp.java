package com.solvator.fig.entity.rsp;

/**
 * A goods card of search and store lists.
 */
public class SimpleGoodsRsp extends BoutiqueGoodsRsp {
    public String storeName;
    public int saleCount;
}

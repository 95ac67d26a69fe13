package com.solvator.fig.entity.rsp;

/**
 * A goods row of a store's ranking lists; currencyName is the point type an auction is paid in.
 */
public class StoreFirstGoodsRsp extends SimpleGoodsRsp {
    public int currencyType;
    public String currencyName;
}

package com.solvator.fig.entity.rsp;

/**
 * A merchant's offer to buy points: who buys (nickName, photo), which point type, how many and at
 * what unit price.
 */
public class CollectPurchaseRsp {
    public int id;
    public String nickName;
    public String photo;
    public String createTime;
    public int type;
    public String typeName;
    public String num;
    public String singlePrice;
}

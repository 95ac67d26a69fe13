package com.solvator.fig.entity;

/**
 * One line of a gift. isToday, getDate and imgResId are filled in by the UI, not by the server.
 */
public class GiftContentDetailVOSDTO {
    public int type;
    public int goodsId;
    public String goodsTitle;
    public String goodsImage;
    public String num;
    public String shopName;
    public String spec1;
    public String singlePrice;
    public String vip;
    public String vipImage;
    public int code;
    public int bugCompanyNum;
    public int imgResId;
    public boolean isToday;
    public String getDate;
}

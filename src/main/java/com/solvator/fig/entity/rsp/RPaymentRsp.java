package com.solvator.fig.entity.rsp;

/**
 * A recharge order; orderType 0 VIP, 1 invite codes, else ambassador.
 */
public class RPaymentRsp {
    public int id;
    public String vipTopUpNo;
    public int orderType;
    public String vipName;
    public String vipImage;
    public int status;
    public String payPrice;
    public int buyNum;
    public int payWay;
    public String createTime;
    public String payTime;
    public String closeTime;
    public String cancelTime;
}

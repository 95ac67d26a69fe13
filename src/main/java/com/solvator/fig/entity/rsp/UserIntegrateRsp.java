package com.solvator.fig.entity.rsp;

/**
 * The user's points of one type. currencyPlusNameRsp is linked by the app, not sent.
 */
public class UserIntegrateRsp {
    public int type;
    public String currencyNum;
    public transient CurrencyPlusNameRsp currencyPlusNameRsp;
}

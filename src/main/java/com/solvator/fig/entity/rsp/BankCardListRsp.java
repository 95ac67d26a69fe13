package com.solvator.fig.entity.rsp;

/**
 * A bound bank card. select is the checked state in the list, kept by the app.
 */
public class BankCardListRsp {
    public int id;
    public String bankCardName;
    public String bankCardNo;
    public String bankType;
    public String bankLogo;
    public boolean select;
}

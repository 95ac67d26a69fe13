/*
 * Describes one currency: image URL, name, status and type codes, and its amount and value as
 * strings. Two public fields sit beside the accessors: userHas, a flag, and details, an optional
 * IntegrateDetailsRsp with prices and daily totals. These stay false and null unless assigned.
 */
package com.solvator.fig.entity.rsp;

public class CurrencyPlusNameRsp {

    private String currencyImageUrl;
    private String currencyName;
    private int status;
    private int type;
    /**
     * Amount and value are strings, so numeric use needs parsing.
     */
    private String currencyNum;
    private String currencyValue;
    public boolean userHas;
    public IntegrateDetailsRsp details;

    public String getCurrencyImageUrl() {
        return currencyImageUrl;
    }

    public void setCurrencyImageUrl(String currencyImageUrl) {
        this.currencyImageUrl = currencyImageUrl;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCurrencyNum() {
        return currencyNum;
    }

    public void setCurrencyNum(String currencyNum) {
        this.currencyNum = currencyNum;
    }

    public String getCurrencyValue() {
        return currencyValue;
    }

    public void setCurrencyValue(String currencyValue) {
        this.currencyValue = currencyValue;
    }
}

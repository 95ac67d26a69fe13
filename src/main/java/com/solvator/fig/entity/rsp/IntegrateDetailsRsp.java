/*
 * Holds price and activity figures as strings: the newest price, today's spending and income, and
 * yesterday's low and high prices. CurrencyPlusNameRsp carries one of these in its details field.
 */
package com.solvator.fig.entity.rsp;

public class IntegrateDetailsRsp {

    /**
     * All figures are strings, so any arithmetic or comparison needs parsing first.
     */
    private String newPrice;
    private String toDayExpend;
    private String toDayIncome;
    private String yesterdayLowPrice;
    private String yesterdayTopPrice;

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getToDayExpend() {
        return toDayExpend;
    }

    public void setToDayExpend(String toDayExpend) {
        this.toDayExpend = toDayExpend;
    }

    public String getToDayIncome() {
        return toDayIncome;
    }

    public void setToDayIncome(String toDayIncome) {
        this.toDayIncome = toDayIncome;
    }

    public String getYesterdayLowPrice() {
        return yesterdayLowPrice;
    }

    public void setYesterdayLowPrice(String yesterdayLowPrice) {
        this.yesterdayLowPrice = yesterdayLowPrice;
    }

    public String getYesterdayTopPrice() {
        return yesterdayTopPrice;
    }

    public void setYesterdayTopPrice(String yesterdayTopPrice) {
        this.yesterdayTopPrice = yesterdayTopPrice;
    }
}

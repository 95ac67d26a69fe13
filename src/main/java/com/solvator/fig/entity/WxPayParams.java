/*
 * The fields are private with getters and no setters, so no shown code writes them; callers only
 * read the values.
 */
package com.solvator.fig.entity;

/**
 * WeChat pay parameters as the settlement call returns them.
 */
public class WxPayParams {
    private String appid;
    private String partnerid;
    private String prepayId;
    private String packAge;
    private String nonceStr;
    /**
     * The timestamp is kept as a String, not a number.
     */
    private String timeStamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackAge() {
        return packAge;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}

/*
 * Sends a real name, an ID number and two ID image values to user/real/auth. Each setter stores
 * one field and returns this, so the four can be chained in any order. The four fields make up the
 * request, and the empty Bean reads nothing back.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class RealNameApi implements IRequestApi {

    private String realName;
    private String idCard;
    private String idCarFrontImg;
    private String idCarVersoImg;

    public RealNameApi setIdCarFrontImg(String idCarFrontImg) {
        this.idCarFrontImg = idCarFrontImg;
        return this;
    }

    public RealNameApi setIdCarVersoImg(String idCarVersoImg) {
        this.idCarVersoImg = idCarVersoImg;
        return this;
    }

    public RealNameApi setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }

    public RealNameApi setRealName(String realName) {
        this.realName = realName;
        return this;
    }

    @Override
    public String getApi() {
        return "user/real/auth";
    }

    public static final class Bean {

    }
}

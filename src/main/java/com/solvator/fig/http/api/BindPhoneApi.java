/*
 * Builds the request for "auth/bandTOPS", carrying an open ID, an access token, a phone number and
 * a code. Each value is set through a chained setter and stays null if that setter is not called.
 * The empty Bean gives the caller no typed reply data.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class BindPhoneApi implements IRequestApi {

    private String openId;
    private String accessToken;
    private String phone;
    private String code;

    public BindPhoneApi setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public BindPhoneApi setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public BindPhoneApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public BindPhoneApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getApi() {
        return "auth/bandTOPS";
    }

    public static final class Bean {

    }
}

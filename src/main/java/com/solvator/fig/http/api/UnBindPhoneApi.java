/*
 * Describes the request to the user/unbindPhone path. setCode, setPhone and setSmsToken each store
 * one value and return this for chaining, and any value left unset stays null.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc : 解绑手机号
 */

public final class UnBindPhoneApi implements IRequestApi {

    private String code;

    private String phone;

    private String smsToken;

    public UnBindPhoneApi setCode(String code) {
        this.code = code;
        return this;
    }

    public UnBindPhoneApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public UnBindPhoneApi setSmsToken(String smsToken) {
        this.smsToken = smsToken;
        return this;
    }

    @Override
    public String getApi() {
        return "user/unbindPhone";
    }

    /**
     * This reply type is empty, so no body field is mapped.
     */
    public static final class Bean {

    }
}

/*
 * Builds the request for "auth/getBandVerification", carrying only a phone number. The reply is
 * not decoded into any fields, since Bean declares none.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetBandVerificationApi implements IRequestApi {

    private String phone;

    public GetBandVerificationApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "auth/getBandVerification";
    }

    /**
     * 获取绑定验证码
     */
    public static final class Bean {
    }
}

/*
 * Sends a single code parameter to auth/loginBandTOPS. The Bean has no fields, so nothing from the
 * reply body is kept.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class LoginBandTOPSApi implements IRequestApi {
    private String code;

    public LoginBandTOPSApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getApi() {
        return "auth/loginBandTOPS";
    }

    public static final class Bean {

    }
}

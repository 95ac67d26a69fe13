/*
 * Describes the request to the auth/unBandTOPS path, carrying a loginType and a loginDevice string
 * set through chained setters. Unset values remain null, and the empty Bean maps no reply field.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @function 解绑三方登录授权
 */

public final class UnBindTopsApi implements IRequestApi {
    private String loginType;
    private String loginDevice;

    public UnBindTopsApi setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public UnBindTopsApi setLoginDevice(String loginDevice) {
        this.loginDevice = loginDevice;
        return this;
    }

    @Override
    public String getApi() {
        return "auth/unBandTOPS";
    }

    public final static class Bean {

    }
}

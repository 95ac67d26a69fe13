/*
 * Builds the request for "user/getSmsCheckToken", sending one code string. The empty Bean leaves
 * the reply untyped.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetSmsCheckApi implements IRequestApi {

    private String code;

    public GetSmsCheckApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getApi() {
        return "user/getSmsCheckToken";
    }

    public static final class Bean {

    }
}

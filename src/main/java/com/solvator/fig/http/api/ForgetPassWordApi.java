/*
 * Builds the request for "user/edit/login/pwd", sending a code and a new login password. Both are
 * set through chained setters, and the empty Bean gives no typed reply.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class ForgetPassWordApi implements IRequestApi {

    private String code;
    private String password;

    public ForgetPassWordApi setCode(String code) {
        this.code = code;
        return this;
    }

    public ForgetPassWordApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "user/edit/login/pwd";
    }

    public static final class Bean {
    }
}

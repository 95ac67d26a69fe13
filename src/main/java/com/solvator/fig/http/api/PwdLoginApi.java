/*
 * Sends phone and password to auth/pwd/login. The chained setters fill those two fields, and the
 * empty Bean keeps nothing from the reply.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class PwdLoginApi implements IRequestApi {

    private String phone;
    private String password;

    public PwdLoginApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public PwdLoginApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "auth/pwd/login";
    }

    public static final class Bean {

    }
}

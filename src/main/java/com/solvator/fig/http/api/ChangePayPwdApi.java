/*
 * Builds the request for "user/updatePayPwd", sending a code together with the new password. Both
 * are filled in through chained setters, and the empty Bean means the reply has no typed data.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class ChangePayPwdApi implements IRequestApi {

    private String code;
    private String password;

    public ChangePayPwdApi setCode(String code) {
        this.code = code;
        return this;
    }

    public ChangePayPwdApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "user/updatePayPwd";
    }

    public static final class Bean {
    }
}

/*
 * Builds the request for "user/deleteBankCad", sending a card ID together with a payment password.
 * Both are Strings set through chained setters, and the reply has no typed data.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class DeleteBankCadApi implements IRequestApi {

    private String id;
    private String payPwd;

    public DeleteBankCadApi setId(String id) {
        this.id = id;
        return this;
    }

    public DeleteBankCadApi setPayPwd(String payPwd) {
        this.payPwd = payPwd;
        return this;
    }

    @Override
    public String getApi() {
        return "user/deleteBankCad";
    }

    public static final class Bean {

    }
}

package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Asks the server to send an SMS code; type 1 register, 2 login, 3 forgotten password.
 */
public final class GetCodeApi implements IRequestApi {

    private String phone;
    private int type;

    public GetCodeApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public GetCodeApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "auth/code";
    }
}

/*
 * Builds the request for "auth/getRePayPwdCode", which has no parameters of its own and no typed
 * reply.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetPayPwdCodeApi implements IRequestApi {
    @Override
    public String getApi() {
        return "auth/getRePayPwdCode";
    }

    public static final class Bean {
    }
}

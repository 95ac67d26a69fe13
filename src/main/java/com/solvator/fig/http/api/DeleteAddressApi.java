/*
 * Builds the request for "user/deleteAddress", which names one address by an ID held as a String.
 * The empty Bean means the reply has no typed data.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class DeleteAddressApi implements IRequestApi {

    private String addressId;

    public DeleteAddressApi setAddressId(String addressId) {
        this.addressId = addressId;
        return this;
    }

    @Override
    public String getApi() {
        return "user/deleteAddress";
    }

    public static final class Bean {
    }
}

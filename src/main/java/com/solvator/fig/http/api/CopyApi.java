/*
 * Describes a request with no fields and an empty path string, paired with an empty Bean.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class CopyApi implements IRequestApi {
    @Override
    public String getApi() {
        return "";
    }

    public static final class Bean {
    }
}

/*
 * Describes a request to the user/info path that sends no fields and maps no reply field.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @mothod 获取用户信息
 */

public final class UserInfoApi implements IRequestApi {
    @Override
    public String getApi() {
        return "user/info";
    }

    public final class Bean {

    }
}

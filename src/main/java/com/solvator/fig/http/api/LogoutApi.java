/*
 * Calls logout with no parameters; getPath supplies "/" as the path segment placed before the api
 * name.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestPath;

public final class LogoutApi implements IRequestApi, IRequestPath {

    @Override
    public String getApi() {
        return "logout";
    }

    @Override
    public String getPath() {
        return "/";
    }
}

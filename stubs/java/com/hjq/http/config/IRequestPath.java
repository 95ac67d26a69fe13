// Stand-in for EasyHttp (com.hjq.http): a path that replaces the server's path for one request.
package com.hjq.http.config;

public interface IRequestPath {

    String getPath();
}

// Stand-in for EasyHttp (com.hjq.http): the api path of a request.
package com.hjq.http.config;

public interface IRequestApi {

    String getApi();
}

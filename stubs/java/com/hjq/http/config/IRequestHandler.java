// Stand-in for EasyHttp (com.hjq.http): the handler the app installs to turn each reply into the callback's result; what it throws reaches onFail.
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception;
}

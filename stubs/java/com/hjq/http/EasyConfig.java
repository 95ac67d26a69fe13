// Stand-in for EasyHttp (com.hjq.http): the global configuration (OkHttp client, server URL, default headers).
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private HttpUrl mServer;
    private IRequestHandler mHandler;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig is not initialised: call into() first");
        }
        return sConfig;
    }

    /** The base URL requests are resolved against, e.g. http://host/mobile/. */
    public EasyConfig setServer(String url) {
        mServer = HttpUrl.get(url);
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig addHeader(String key, String value) {
        if (key != null && value != null) {
            synchronized (mHeaders) {
                mHeaders.put(key, value);
            }
        }
        return this;
    }

    public void into() {
        // Only the server is checked here; EasyHttp's into() also throws IllegalArgumentException
        // when the OkHttp client or request handler is missing.
        if (mServer == null) {
            throw new IllegalArgumentException("The server URL is not set");
        }
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public HttpUrl getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public Map<String, String> getHeaders() {
        synchronized (mHeaders) {
            return new LinkedHashMap<>(mHeaders);
        }
    }
}

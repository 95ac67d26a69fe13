// Stand-in for EasyHttp (com.hjq.http): builds an OkHttp request from the api object's path and fields; the configured request handler turns the reply into the result.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestPath;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fields are passed over here only when they are static, transient or synthetic; the annotations
 * EasyHttp reads on api fields, such as HttpIgnore to leave a field out and HttpRename to send it
 * under another name, have no effect in this stub.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<T extends BaseRequest<?>> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;

    BaseRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    /** The request for these parameters; GET puts them in the query, POST in the body. */
    abstract Request.Builder createRequest(HttpUrl url, Map<String, Object> params);

    public void request(OnHttpListener<?> listener) {
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        EasyConfig config = EasyConfig.getInstance();
        HttpUrl url = config.getServer();
        if (mRequestApi instanceof IRequestPath) {
            url = url.resolve(((IRequestPath) mRequestApi).getPath());
        }
        url = url.resolve(mRequestApi.getApi());
        Request.Builder builder = createRequest(url, params());
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        Call call = config.getClient().newCall(builder.build());
        Type type = resultType(listener);
        Lifecycle lifecycle = mLifecycleOwner.getLifecycle();
        LifecycleEventObserver observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                call.cancel();
            }
        };
        lifecycle.addObserver(observer);
        callback.onStart(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    deliver(config.getHandler().requestSucceed(mLifecycleOwner, mRequestApi, r, type), null);
                } catch (Exception e) {
                    deliver(null, e);
                }
            }

            private void deliver(Object result, Exception error) {
                MAIN.post(() -> {
                    lifecycle.removeObserver(observer);
                    if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                        return;
                    }
                    if (error != null) {
                        callback.onFail(error);
                    } else {
                        callback.onSucceed(result);
                    }
                    callback.onEnd(call);
                });
            }
        });
    }

    /** The api object's set instance fields, by field name. */
    private Map<String, Object> params() {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> c = mRequestApi.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(mRequestApi);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    /** The type argument the listener's class gives HttpCallback or OnHttpListener. */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            Type[] interfaces = c.getGenericInterfaces();
            Type[] types = new Type[interfaces.length + 1];
            types[0] = c.getGenericSuperclass();
            System.arraycopy(interfaces, 0, types, 1, interfaces.length);
            for (Type t : types) {
                if (t instanceof ParameterizedType) {
                    ParameterizedType p = (ParameterizedType) t;
                    if (p.getRawType() == HttpCallback.class || p.getRawType() == OnHttpListener.class) {
                        return p.getActualTypeArguments()[0];
                    }
                }
            }
        }
        return String.class;
    }
}

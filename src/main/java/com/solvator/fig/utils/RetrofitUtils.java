package com.solvator.fig.utils;

import android.text.TextUtils;

import com.solvator.fig.common.ApiServer;
import com.solvator.fig.common.Constants;
import com.solvator.fig.common.converter.CustomConverterFactory;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The one OkHttp client of the app (it sends the login token as header "token") and the RxJava
 * service ApiServer on Constants.API_BASE.
 */
public final class RetrofitUtils {

    private static OkHttpClient sClient;
    private static ApiServer sDefServer;
    private static String sDefServerBase;

    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String token = MMKV.defaultMMKV().decodeString(MMKVHelper.KEY_LOGIN_TOKEN);
                        if (!TextUtils.isEmpty(token) && request.header("token") == null) {
                            request = request.newBuilder().header("token", token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return sClient;
    }

    /**
     * Rebuilt when the environment switch has changed the base URL.
     */
    public static synchronized ApiServer getDefServer() {
        if (sDefServer == null || !Constants.API_BASE.equals(sDefServerBase)) {
            sDefServerBase = Constants.API_BASE;
            sDefServer = new Retrofit.Builder()
                    .baseUrl(sDefServerBase)
                    .client(getClient())
                    .addConverterFactory(CustomConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiServer.class);
        }
        return sDefServer;
    }
}

package com.solvator.fig.http.model;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

/**
 * Turns each EasyHttp reply into the callback's result. A reply the backend refused goes to onFail
 * with the server's message; success (200) and the codes the screens read in onSucceed (0 and
 * 10001 from the register code request, 1019 from the WeChat bind) go to onSucceed.
 */
public final class RequestHandler implements IRequestHandler {

    private static final List<Integer> SUCCEED_CODES = Arrays.asList(200, 0, 10001, 1019);

    /** Void data (HttpData<Void>) is skipped whatever the server sends. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
        @Override
        public void write(JsonWriter out, Void value) {
        }

        @Override
        public Void read(JsonReader in) throws IOException {
            in.skipValue();
            return null;
        }
    }).create();

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        String text = response.body().string();
        if (type == String.class) {
            return text;
        }
        Object result = GSON.fromJson(text, type);
        if (result instanceof HttpData && !SUCCEED_CODES.contains(((HttpData<?>) result).getCode())) {
            throw new IllegalStateException(((HttpData<?>) result).getMessage());
        }
        return result;
    }
}

package com.solvator.fig.common.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson conversion of the answers. When a failed answer carries a data of the wrong shape (for
 * example "" instead of an object), the envelope is still read with its code and msg, data left
 * out.
 */
public final class CustomConverterFactory extends Converter.Factory {

    private final Gson gson;

    private CustomConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomConverterFactory create() {
        return new CustomConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            String json;
            try {
                json = body.string();
            } finally {
                body.close();
            }
            try {
                return adapter.fromJson(json);
            } catch (JsonParseException | IllegalStateException e) {
                JsonElement element = JsonParser.parseString(json);
                if (element.isJsonObject() && element.getAsJsonObject().has("code")) {
                    JsonObject object = element.getAsJsonObject();
                    object.remove("data");
                    return adapter.fromJsonTree(object);
                }
                throw e;
            }
        };
    }
}

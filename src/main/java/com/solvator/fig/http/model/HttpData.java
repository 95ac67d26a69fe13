package com.solvator.fig.http.model;

/**
 * Envelope of the EasyHttp answers, the same JSON as common.SimpleResponse (code, msg, data).
 */
public class HttpData<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

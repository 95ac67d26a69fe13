package com.solvator.fig.common;

/**
 * Envelope of the backend's answers: code 200 is success, msg the text to show, data the payload
 * and totalNum the total count of a paged list.
 */
public class SimpleResponse<T> {

    private int code;
    private String msg;
    private T data;
    private int totalNum;

    public SimpleResponse() {
    }

    public SimpleResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public int getTotalNum() {
        return totalNum;
    }
}

/*
 * Turns a failed network call into an error type code and a localised message for display.
 * doRequestError tests the throwable against HTTP, timeout, unknown host and SSL failures in that
 * order; anything else, null included since instanceof is false for null, becomes the other type.
 * Instances are also built directly by callers that need a fixed message.
 */
package com.solvator.fig.base.bean;

import com.blankj.utilcode.util.StringUtils;
import com.solvator.fig.R;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

public class RequestErrorMsg {

    /**
     * 服务器错误
     */
    public static final int REQUEST_ERROR_CODE_SERVER = 0;
    /**
     * 请求超时
     */
    public static final int REQUEST_ERROR_CODE_TIMEOUT = 1;
    /**
     * 主机错误
     */
    public static final int REQUEST_ERROR_CODE_HOST = 2;
    /**
     * 安全错误
     */
    public static final int REQUEST_ERROR_CODE_SSL = 3;
    /**
     * 其他异常
     */
    public static final int REQUEST_ERROR_CODE_OTHER = 4;

    private int type;

    private String msg;

    /**
     * For example, a SocketTimeoutException yields type 1 with the timeout string. SSL failures
     * and other throwables use the same host-error text as unknown hosts, so only the type code
     * tells them apart.
     */
    public static RequestErrorMsg doRequestError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            ((HttpException) throwable).code();
            return new RequestErrorMsg(REQUEST_ERROR_CODE_SERVER, StringUtils.getString(R.string.network_error));
        } else if (throwable instanceof SocketTimeoutException) {
            return new RequestErrorMsg(REQUEST_ERROR_CODE_TIMEOUT, StringUtils.getString(R.string.network_error_timeout));
        } else if (throwable instanceof UnknownHostException) {
            return new RequestErrorMsg(REQUEST_ERROR_CODE_HOST, StringUtils.getString(R.string.network_error_host));
        } else if (throwable instanceof SSLException) {
            return new RequestErrorMsg(REQUEST_ERROR_CODE_SSL, StringUtils.getString(R.string.network_error_host));
        } else {
            return new RequestErrorMsg(REQUEST_ERROR_CODE_OTHER, StringUtils.getString(R.string.network_error_host));
        }
    }

    /**
     * The message stays null until setMsg is called.
     */
    public RequestErrorMsg(int type) {
        this.type = type;
    }

    public RequestErrorMsg(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

package com.solvator.fig.event;

/**
 * Result of a WeChat authorization: the SDK's error code and the auth code.
 */
public class WXLoginEvent {
    public int resultCode;
    public String code;

    public WXLoginEvent(int resultCode, String code) {
        this.resultCode = resultCode;
        this.code = code;
    }
}

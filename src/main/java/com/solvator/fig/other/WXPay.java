/*
 * Starts WeChat payments through PayHelper and maps its result codes onto the three
 * WXPayResultCallBack methods, using this class's own error constants. init registers the app id
 * with PayHelper's IWXAPI, and doPay first checks that a WeChat client is present.
 */
package com.solvator.fig.other;

import android.content.Context;

import com.solvator.fig.common.PayHelper;

/**
 * WeChat pay with result callbacks, done through PayHelper (its IWXAPI and onWxPayResp).
 */
public final class WXPay {

    /**
     * Error codes handed to onError: no usable WeChat client, a JSON error in the pay parameters
     * reported by PayHelper, and any other failure.
     */
    public static final int NO_OR_LOW_WX = 1;
    public static final int ERROR_PAY_PARAM = 2;
    public static final int ERROR_PAY = 3;

    private static final WXPay sInstance = new WXPay();

    public static void init(Context context, String wxAppId) {
        PayHelper.getInstance().getWxapi().registerApp(wxAppId);
    }

    public static WXPay getInstance() {
        return sInstance;
    }

    public void doPay(String payParam, WXPayResultCallBack callback) {
        if (!PayHelper.getInstance().hasWxClient()) {
            // Returns before PayHelper is called, so no payment is started.
            callback.onError(NO_OR_LOW_WX);
            return;
        }
        PayHelper.getInstance().doWxPay(payParam, (errCode, errMsg) -> {
            if (errCode == PayHelper.PayCallBack.ERR_CODE_OK) {
                callback.onSuccess();
            } else if (errCode == PayHelper.PayCallBack.ERR_CODE_USER_CANCEL) {
                callback.onCancel();
            } else if (errCode == PayHelper.PayCallBack.ERR_CODE_JSON_ERROR) {
                callback.onError(ERROR_PAY_PARAM);
            } else {
                callback.onError(ERROR_PAY);
            }
        });
    }

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }
}

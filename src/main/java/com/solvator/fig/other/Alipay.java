/*
 * Wraps one Alipay payment. The order string given to the constructor is passed to
 * PayHelper.doAliPay when doPay runs, and the error code reported back is mapped onto one of the
 * four AlipayResultCallBack methods.
 */
package com.solvator.fig.other;

import android.app.Activity;

import com.solvator.fig.common.PayHelper;

/**
 * Alipay with result callbacks, done through PayHelper.doAliPay (PayTask.payV2 on a worker
 * thread, result on the main thread).
 */
public final class Alipay {

    private final String mParams;
    private final AlipayResultCallBack mCallback;

    public Alipay(Activity context, String params, AlipayResultCallBack callback) {
        mParams = params;
        mCallback = callback;
    }

    public void doPay() {
        PayHelper.getInstance().doAliPay(mParams, (errCode, errMsg) -> {
            // A null callback drops the result.
            if (mCallback == null) {
                return;
            }
            // Any code other than OK, dealing or user cancel reaches onError unchanged.
            if (errCode == PayHelper.PayCallBack.ERR_CODE_OK) {
                mCallback.onSuccess();
            } else if (errCode == PayHelper.PayCallBack.ERR_CODE_ALIPAY_DEALING) {
                mCallback.onDealing();
            } else if (errCode == PayHelper.PayCallBack.ERR_CODE_USER_CANCEL) {
                mCallback.onCancel();
            } else {
                mCallback.onError(errCode);
            }
        });
    }

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }
}

/*
 * Starts WeChat and Alipay payments and turns each SDK outcome into one PayCallBack code plus a
 * Chinese message. A single lazily created instance owns the WeChat API handle and remembers the
 * latest callback, so only the most recent doWxPay or doAliPay caller is notified. WeChat results
 * arrive later through the public onWxPayResp, which must be given the SDK response. Alipay runs
 * its blocking call on an io thread and reports back on the main thread. Both flows show the
 * loading dialog of the top BaseActivity before paying and hide it once a result is reported.
 */
package com.solvator.fig.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.solvator.fig.app.AppApplication;
import com.solvator.fig.base.BaseActivity;
import com.solvator.fig.entity.WxPayParams;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PayHelper {

    private static final String TAG = "PayHelper";

    private final IWXAPI wxapi;
    private PayCallBack callBack;

    /**
     * Holder idiom: the JVM initialises PayHelperHolder on the first getInstance call, so the
     * WeChat API handle is created once, lazily and without locking.
     */
    private static class PayHelperHolder {
        private static PayHelper instance = new PayHelper();
    }

    public static PayHelper getInstance() {
        return PayHelperHolder.instance;
    }

    /**
     * Creates the WeChat handle from AppApplication.instance and registers the app id before any
     * request is sent. AppApplication.instance therefore has to be set before the first
     * getInstance call.
     */
    private PayHelper() {
        wxapi = WXAPIFactory.createWXAPI(AppApplication.instance, null);
        wxapi.registerApp("YOUR_WX_APP_ID");
    }

    public IWXAPI getWxapi() {
        return wxapi;
    }


    public boolean hasWxClient() {
        return wxapi.isWXAppInstalled();
    }

    /**
     * Asks the package manager whether any activity handles the alipays scheme URI. If none
     * resolves, no Alipay client is treated as installed and the method returns false.
     */
    public boolean hasAliPayClient() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        final ComponentName componentName = intent.resolveActivity(AppApplication.instance.getPackageManager());
        return componentName != null;
    }

    /**
     * Shows the dialog first, then parses the server string. After a successful sendReq the dialog
     * stays up until onWxPayResp hides it.
     */
    public void doWxPay(String wxData, PayCallBack payCallBack) {
        showLoadingDialog();
        this.callBack = payCallBack;
        WxPayParams wxPayParams;
        try {
            // Strips a pair of wrapping quotes when the JSON object arrives as a quoted string, so
            // "{"a":1}" becomes {"a":1}. Each end is checked separately, so a single stray quote
            // at one end loses just that one.
            if (wxData.startsWith("\"{")) {
                wxData = wxData.substring(1);
            }
            if (wxData.endsWith("}\"")) {
                wxData = wxData.substring(0, wxData.length() - 1);
            }
            // Any failure in this block, including a null wxData reaching startsWith, goes to the
            // catch below and is reported as ERR_CODE_JSON_ERROR.
            wxPayParams = GsonUtils.fromJson(wxData, WxPayParams.class);
        } catch (Exception e) {
            e.printStackTrace();
            doLoadingDialog(false);
            if (payCallBack != null) {
                payCallBack.onPayResult(PayCallBack.ERR_CODE_JSON_ERROR, "入参错误！");
            }
            return;
        }
        if (wxPayParams != null) {
            PayReq payReq = new PayReq();
            payReq.appId = wxPayParams.getAppid();
            payReq.partnerId = wxPayParams.getPartnerid();
            payReq.prepayId = wxPayParams.getPrepayId();
            payReq.packageValue = wxPayParams.getPackAge();
            payReq.nonceStr = wxPayParams.getNonceStr();
            payReq.timeStamp = wxPayParams.getTimeStamp();
            payReq.sign = wxPayParams.getSign();
            try {
                // Hides the dialog when sendReq returns false. Only a request that was sent is
                // left waiting for onWxPayResp.
                if (!wxapi.sendReq(payReq)) {
                    doLoadingDialog(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                doLoadingDialog(false);
                payCallBack.onPayResult(PayCallBack.ERR_CODE_OTHER, e.getMessage());
            }
        } else {
            doLoadingDialog(false);
            if (payCallBack != null) {
                payCallBack.onPayResult(PayCallBack.ERR_CODE_OTHER, "请求构建失败！");
            }
        }
    }

    private void showLoadingDialog() {
        doLoadingDialog(true);
    }

    /**
     * Looks up whichever activity is on top at call time and posts to its UI thread, so it can be
     * called from any thread. If the top activity is not a BaseActivity, nothing is shown or
     * hidden.
     */
    private void doLoadingDialog(boolean isShow) {

        Log.i(TAG, "doLoadingDialog: " + isShow);
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof BaseActivity) {
            activity.runOnUiThread(() -> {
                if (isShow) {
                    ((BaseActivity) activity).showLoadingDialog();
                } else {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Maps the WeChat response to a PayCallBack code, and a null response gives
     * ERR_CODE_RESP_EMPTY. The dialog is hidden on every path, even when no callback is set.
     */
    public void onWxPayResp(BaseResp resp) {
        Log.i(TAG, "Pay:-->onWxPayResp: " + resp + ",callBack:" + this.callBack);
        if (resp == null) {
            doLoadingDialog(false);
            if (this.callBack != null) {
                this.callBack.onPayResult(PayCallBack.ERR_CODE_RESP_EMPTY, "支付结果未知");
            }
            return;
        }
        if (this.callBack != null) {
            // For example, a user cancel arrives as ERR_USER_CANCEL and is passed on as
            // ERR_CODE_USER_CANCEL (-104) with the cancel message. Any code not listed falls to
            // ERR_CODE_OTHER.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                this.callBack.onPayResult(PayCallBack.ERR_CODE_OK, "支付成功");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                this.callBack.onPayResult(PayCallBack.ERR_CODE_COMM, "一般错误");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                this.callBack.onPayResult(PayCallBack.ERR_CODE_USER_CANCEL, "取消支付");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
                this.callBack.onPayResult(PayCallBack.ERR_CODE_SENT_FAILED, "发送失败");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                this.callBack.onPayResult(PayCallBack.ERR_CODE_AUTH_DENIED, "认证被否决");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
                this.callBack.onPayResult(PayCallBack.ERR_CODE_UNSUPPORT, "不支持");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_BAN) {
                this.callBack.onPayResult(PayCallBack.ERR_CODE_BAN, "无权限");
            } else {
                this.callBack.onPayResult(PayCallBack.ERR_CODE_OTHER, "未知错误");
            }
        }
        doLoadingDialog(false);
    }

    /**
     * Unlike doWxPay, a null or empty string is rejected before the dialog is shown, so nothing
     * needs hiding on that path.
     */
    public void doAliPay(String aliData, PayCallBack payCallBack) {
        this.callBack = payCallBack;
        if (TextUtils.isEmpty(aliData)) {
            if (payCallBack != null) {
                payCallBack.onPayResult(PayCallBack.ERR_CODE_JSON_ERROR, "入参错误！");
            }
            return;
        }
        if (aliData.startsWith("\"{")) {
            aliData = aliData.substring(1);
        }

        if (aliData.endsWith("}\"")) {
            aliData = aliData.substring(0, aliData.length() - 1);
        }

        // Copied into a final local so the lambda below can capture it.
        final String payParams = aliData;
        doLoadingDialog(true);
        // payV2 blocks until the Alipay flow ends, so it runs on the io scheduler and the result
        // is handled on the main thread. Each run emits exactly one code.
        Observable.create((ObservableEmitter<Integer> emitInt) -> {
                    Activity activity = ActivityUtils.getTopActivity();
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(payParams, true);

                    Log.i(TAG, "doAliPay: " + GsonUtils.toJson(result));
                    if (result == null) {
                        emitInt.onNext(PayCallBack.ERR_CODE_RESP_EMPTY);
                        return;
                    }

                    // resultStatus is compared as a string. For example, "6001" becomes
                    // ERR_CODE_USER_CANCEL, and a missing key gives null, which falls to
                    // ERR_CODE_OTHER.
                    String resultStatus = result.get("resultStatus");

                    if (TextUtils.equals(resultStatus, "9000")) {
                        emitInt.onNext(PayCallBack.ERR_CODE_OK);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        emitInt.onNext(PayCallBack.ERR_CODE_ALIPAY_DEALING);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        emitInt.onNext(PayCallBack.ERR_CODE_USER_CANCEL);
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        emitInt.onNext(PayCallBack.ERR_CODE_ALIPAY_NETWORK_ERROR);
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        emitInt.onNext(PayCallBack.ERR_CODE_COMM);
                    } else {
                        emitInt.onNext(PayCallBack.ERR_CODE_OTHER);
                    }
                    emitInt.onComplete();
                }


        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            if (payCallBack != null) {
                                // Every code the emitter above can produce has a case here, so a
                                // non-null callback always gets one message. The dialog is hidden
                                // afterwards either way.
                                switch (result) {
                                    case PayCallBack.ERR_CODE_USER_CANCEL:
                                        payCallBack.onPayResult(result, "支付取消");
                                        break;
                                    case PayCallBack.ERR_CODE_ALIPAY_DEALING:
                                        payCallBack.onPayResult(result, "支付结果等待渠道确认");
                                        break;
                                    case PayCallBack.ERR_CODE_ALIPAY_NETWORK_ERROR:
                                        payCallBack.onPayResult(result, "支付失败，网络连接错误");
                                        break;
                                    case PayCallBack.ERR_CODE_COMM:
                                        payCallBack.onPayResult(result, "支付错误");
                                        break;
                                    case PayCallBack.ERR_CODE_OK:
                                        payCallBack.onPayResult(result, "支付成功");
                                        break;
                                    case PayCallBack.ERR_CODE_RESP_EMPTY:
                                        payCallBack.onPayResult(result, "支付结果未知");
                                        break;
                                    case PayCallBack.ERR_CODE_OTHER:
                                        payCallBack.onPayResult(result, "未知错误");
                                        break;
                                }
                            }
                            doLoadingDialog(false);
                        }
                );
    }


    /**
     * All codes are negative except ERR_CODE_OK (0), so success can be tested with errCode ==
     * ERR_CODE_OK. ERR_CODE_WX_UNSUPPORT and ERR_CODE_ALIPAY_UNSUPPORT are never produced by
     * PayHelper.
     */
    public interface PayCallBack {
        int ERR_CODE_JSON_ERROR = -101;
        int ERR_CODE_OK = 0;

        //微信支付错误
        int ERR_CODE_WX_UNSUPPORT = -100;

        //支付宝相关错误
        int ERR_CODE_ALIPAY_UNSUPPORT = -99;
        int ERR_CODE_ALIPAY_DEALING = -98;
        int ERR_CODE_ALIPAY_NETWORK_ERROR = -97;

        //结果
        int ERR_CODE_RESP_EMPTY = -102;

        //各支付平台错误码
        int ERR_CODE_USER_CANCEL = -104;
        int ERR_CODE_COMM = -103;
        int ERR_CODE_SENT_FAILED = -105;
        int ERR_CODE_AUTH_DENIED = -106;
        int ERR_CODE_UNSUPPORT = -107;
        int ERR_CODE_BAN = -108;
        int ERR_CODE_OTHER = -109;
        /**
         * For Alipay this runs on the main thread. For WeChat it runs on whatever thread calls
         * doWxPay or onWxPayResp.
         */
        void onPayResult(int errCode, String errMsg);
    }


}

/*
 * Pays for a VIP renewal in two requests. Three checkboxes act as one choice. btnPay turns the
 * choice into a pay type and calls getOrderNo, which creates an order for vipName through the
 * Retrofit server. The returned top-up number and the type go to toPay, whose settlement response
 * goes to the WXPay or Alipay helper. Only a successful WXPay payment sets RESULT_OK and closes
 * the screen.
 */
package com.solvator.fig.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.EasyLog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.solvator.fig.R;
import com.solvator.fig.app.AppActivity;
import com.solvator.fig.common.RxJavaHelper;
import com.solvator.fig.common.SimpleResponse;
import com.solvator.fig.http.api.CreateOrderApi;
import com.solvator.fig.http.api.SettlementsettlementApi;
import com.solvator.fig.http.model.HttpData;
import com.solvator.fig.other.Alipay;
import com.solvator.fig.other.WXPay;
import com.solvator.fig.utils.RetrofitUtils;

/**
功能：续费支付页面
 */
public class PayActivity extends AppActivity {

    public static void start(BaseActivity context) {
        Intent intent = new Intent(context, PayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Key read in initData for the VIP name sent to createOrder.
     */
    public final static String ARGS_VIP_NAME = "ARGS_VIP_NAME";
    private Button btnPay;
    private CheckBox checkboxWallet;
    private CheckBox checkboxWxPay;
    private CheckBox checkboxAliPay;

    /**
     * These values go to the server as the settlement type in toPay.
     */
    private final int WALLET_PAY_TYPE = 0;
    private final int WX_PAY_TYPE = 1;
    private final int ALIPAY_PAY_TYPE = 2;
    private String vipName;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity;
    }

    @Override
    protected void initView() {
        btnPay = findViewById(R.id.btn_pay);
        checkboxWallet = findViewById(R.id.checkbox_wallet);
        checkboxWxPay = findViewById(R.id.checkbox_wx);
        checkboxAliPay = findViewById(R.id.checkbox_alipay);
        setOnClickListener(checkboxWallet, checkboxWxPay, checkboxAliPay, btnPay);
    }

    @Override
    protected void initData() {
       vipName=getString(ARGS_VIP_NAME);
    }

    @Override
    public void onClick(View view) {
        if (view == btnPay) {
            // Alipay wins if checked, then WeChat; otherwise type 0 is used, even when no box is
            // checked. With only checkboxWxPay checked, payType becomes 1.
            int payType = WALLET_PAY_TYPE;
            if (checkboxAliPay.isChecked()) {
                payType = ALIPAY_PAY_TYPE;
            } else if (checkboxWxPay.isChecked()) {
                payType = WX_PAY_TYPE;
            }

            getOrderNo(payType);
        } else if (view == checkboxWallet || view == checkboxAliPay || view == checkboxWxPay) {

            // Unchecking all three, then checking the tapped one, makes the boxes act as a radio
            // group. Tapping an already-checked box toggles it off, and it ends checked again.
            checkboxWallet.setChecked(false);
            checkboxWxPay.setChecked(false);
            checkboxAliPay.setChecked(false);

            if (view == checkboxAliPay) {
                checkboxAliPay.setChecked(true);
            } else if (view == checkboxWxPay) {
                checkboxWxPay.setChecked(true);
            } else {
                checkboxWallet.setChecked(true);
            }
        }
    }

    private void getOrderNo(int payType) {
        // Subscribed through RxJavaHelper.autoDispose with this activity. An unsuccessful response
        // and a thrown error both show the same http_response_error toast.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().createOrder(vipName), this, (SimpleResponse<CreateOrderApi.Bean> s) -> {
            if (s.isSuccess()) {
                // The order's vipTopUpNo becomes the settlement order number, sent with the chosen
                // type.
                toPay(payType, s.getData().getVipTopUpNo());
            } else {
                toast(R.string.http_response_error);
            }
        }, (Throwable e) -> {
            toast(R.string.http_response_error);
        });
    }


    private void toPay(int type, String orderNo) {
        GetRequest getRequest = EasyHttp.get(this)
                .api(new SettlementsettlementApi().setOrderNo(orderNo).setType(type));

        getRequest.request(new HttpCallback<HttpData<SettlementsettlementApi.Bean>>(PayActivity.this) {
            @Override
            public void onSucceed(HttpData<SettlementsettlementApi.Bean> data) {
                // The whole settlement bean is serialized to JSON for WXPay.doPay, and init runs
                // before getInstance on every payment.
                if (type == WX_PAY_TYPE) {
                    EasyLog.print("-----------", new Gson().toJson(data.getData()));
                    WXPay.init(PayActivity.this, "YOUR_WECHAT_APP_ID");
                    WXPay.getInstance().doPay(
                            new Gson().toJson(data.getData()),
                            new WXPay.WXPayResultCallBack() {
                                @Override
                                public void onSuccess() {
                                    toast("成功");
                                    // RESULT_OK tells the launching activity the renewal was paid
                                    // before this screen finishes.
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onError(int error_code) {
                                    toast("错误=" + error_code);
                                }

                                @Override
                                public void onCancel() {
                                    toast("取消");
                                }
                            });
                } else if (type == ALIPAY_PAY_TYPE) {
                    // Only the bean's getAlipay field is used; these callbacks show toasts and
                    // leave the screen open.
                    new Alipay(PayActivity.this,
                            data.getData().getAlipay(),
                            new Alipay.AlipayResultCallBack() {
                                @Override
                                public void onSuccess() {
                                    toast("成功");
                                }

                                @Override
                                public void onDealing() {
                                    EasyLog.print("onDealing");
                                }

                                @Override
                                public void onError(int error_code) {
                                    toast("错误");
                                }

                                @Override
                                public void onCancel() {
                                    toast("取消");
                                }
                            }).doPay();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });

    }

}

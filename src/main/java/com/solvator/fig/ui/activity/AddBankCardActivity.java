/*
 * Form for binding a bank card. On open it loads the user's profile and, based on the real-name
 * status, blocks the form, sends the user to real-name verification, or fills in name and ID
 * number. Typing a card number longer than 10 characters starts a background lookup that fills in
 * the card name. Submitting requires the protocol checkbox, then chains two requests: a bank-info
 * lookup for the entered number, whose bank code, logo and card type feed an add-card post
 * together with the form fields. Success shows a dialog that sets RESULT_OK and closes the screen.
 */
package com.solvator.fig.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.solvator.fig.R;
import com.solvator.fig.app.AppActivity;
import com.solvator.fig.common.RxJavaHelper;
import com.solvator.fig.common.SimpleClickableSpan;
import com.solvator.fig.common.SimpleTextWatcher;
import com.solvator.fig.http.api.AddBankApi;
import com.solvator.fig.http.api.GetBankInfoApi;
import com.solvator.fig.manager.InputTextManager;
import com.solvator.fig.ui.dialog.RealNameDialog;
import com.solvator.fig.ui.dialog.TipsDialog;
import com.solvator.fig.utils.RetrofitUtils;
import com.solvator.fig.xpoup.CommonTipsView;

public class AddBankCardActivity extends AppActivity {
    private EditText cardNumber,cardName,userName,
            userPhone,bankName,userIDCardNumber;
    private Button btnCommit;
    private CheckBox cbPayProtocol;

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, AddBankCardActivity.class));
    }
    @Override
    protected int getLayoutId() {
        return R.layout.add_bank_card_activity;
    }

    @Override
    protected void initView() {
        BarUtils.setStatusBarColor(this, Color.WHITE);

        cardNumber= findViewById(R.id.card_number);
        cardName= findViewById(R.id.card_name);
        userName= findViewById(R.id.user_name);
        userIDCardNumber= findViewById(R.id.user_id_card_number);
        userPhone= findViewById(R.id.et_phone);
        bankName= findViewById(R.id.bank_name);
        btnCommit = findViewById(R.id.btn_commit);
        TextView tvCardTips = findViewById(R.id.tv_card_tips);
        cbPayProtocol = findViewById(R.id.cb_pay_protocol);
        tvCardTips.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        tvCardTips.setText(SpanUtils.with(tvCardTips)
                .append("阅读并同意")
                .append("《银行卡支付用户协议》")
                .setForegroundColor(Color.parseColor("#439FFF"))
                .setClickSpan(new SimpleClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.showShort("需要《银行卡支付用户协议》页面地址");
                    }
                })
                .create());
        // Links the six inputs to the commit button through InputTextManager.
        InputTextManager.with(this).addView(cardNumber).addView(cardName).addView(userName).addView(userPhone).addView(bankName).addView(userIDCardNumber)
                .setMain(btnCommit).build();
        setOnClickListener(btnCommit);
        // Each change to the card number may start a lookup; checkText decides whether it does.
        cardNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkText(s.toString());
            }
        });
    }

    /**
     * Card-number prefix that the current lookup cycle started from; hasBankInfo records whether a
     * lookup for it has succeeded.
     */
    private String checkedCode;
    private boolean hasBankInfo;

    /**
     * Example: with checkedCode empty, typing "12345678901" (11 characters) stores it and looks it
     * up. Adding "2" gives a string that starts with the stored prefix, so it is looked up again
     * only if hasBankInfo is still false. Editing an earlier digit breaks the prefix and starts a
     * new cycle. Strings of 10 characters or fewer are ignored.
     */
    private void checkText(String s) {
        if (s.length()>10){
            if (TextUtils.isEmpty(checkedCode)){
                checkedCode = s;
                hasBankInfo = false;
                checkBankCode(s);
            }else if (s.startsWith(checkedCode)){
                if (!hasBankInfo){
                    checkBankCode(s);
                }
            }else {
                checkedCode = s;
                hasBankInfo = false;
                checkBankCode(s);
            }
        }
    }
    /**
     * Allows only one lookup at a time; checkBankCode drops calls made while this is true.
     */
    private boolean isRequesting;


    private void checkBankCode(String s) {
        if (isRequesting) return;
        isRequesting = true;
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().getBankInfo(s)
                , this,
                response -> {
                    // When the reply comes back, checkedCode is compared with the number that was
                    // sent; a number that no longer starts with it belongs to an older cycle.
                    if (!s.startsWith(checkedCode)) {
                        // The number changed while this lookup ran: drop the old reply and look up
                        // the current number instead.
                        isRequesting = false;
                        checkText(cardNumber.getText().toString());
                        return;
                    }
                    // On success the bank card name is filled in, and hasBankInfo stops more
                    // lookups while the user only appends digits.
                    if (response.isSuccess()) {
                        cardName.setText(response.getData().getBankCardName());
                        hasBankInfo = true;
                    }
                    isRequesting = false;
                }, e -> isRequesting = false);
    }

    @Override
    protected void initData() {
        getUserData();
    }

    private void getUserData() {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getUserData(), this, response -> {
            // Any status other than the five handled cases leaves the form open with nothing
            // filled in.
            if (response.isSuccess()){
                // 实名状态：0、1 审核中，2 已通过，3 审核失败，4 未认证
                switch (response.getData().getRealNameStatus()) {
                    case 4:
                        // Not verified: confirming goes to verification; cancelling closes this
                        // screen as well.
                        new RealNameDialog.Builder(AddBankCardActivity.this)
                                .setListener(new RealNameDialog.OnListener() {
                                    @Override
                                    public void onClick(BaseDialog dialog) {
                                        toRealName();
                                    }

                                    @Override
                                    public void onCancel(BaseDialog dialog) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                        break;
                    case 0:
                    case 1:
                        // Under review: the tip's button closes this screen.
                        CommonTipsView commonTipsView=CommonTipsView.Companion.show(this,
                                "正在审核您的实名认证，请耐心等待！", R.drawable.ic_warning_tips);
                        commonTipsView.setBtnText("好的");
                        commonTipsView.setNextClickListener(v -> finish());
                        break;
                    case 2:
                        // Verified: name and ID number are filled in from the profile.
                        userName.setText(response.getData().getRealName());
                        userIDCardNumber.setText(response.getData().getIdCard());
                        break;
                    case 3:
                        // Rejected: shows the reason from the profile, and the button goes to
                        // verification.
                        new TipsDialog.Builder(AddBankCardActivity.this)
                                .setDialogIcon(R.drawable.ic_tips_authentication_failed)
                                .setDialogText("抱歉,实名认证审核失败！")
                                .setContentText(response.getData().getRealNameReason())
                                .setButtonText("重新认证")
                                .setListener(dialog -> toRealName())
                                .show();
                        break;
                }
            }else {
                // Both a failed reply and a request error close the screen after reporting the
                // error.
                doRequestError(response.getMsg());
                finish();
            }
        }, e -> {
            doRequestError();
            finish();
        });
    }

    /**
     * Opens real-name verification with a flag marking that it came from this screen, then closes
     * this one.
     */
    final void  toRealName() {
        Intent intent = new Intent(this, RealNameActivity.class);
        intent.putExtra("FROM_ADD_BANK_CARD", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == btnCommit){
            // The checkbox is checked only on submit; no request is sent until the protocol is
            // accepted.
            if (!cbPayProtocol.isChecked()){
                toast("请仔细阅读并同意《银行卡支付用户协议》");
                return;
            }
            ((GetRequest)EasyHttp.get(this).api(new GetBankInfoApi().setBankCardNo(cardNumber.getText().toString()))).request(new HttpCallback<com.solvator.fig.http.model.HttpData<GetBankInfoApi.Bean>>(this) {
                @Override
                public void onSucceed(com.solvator.fig.http.model.HttpData<GetBankInfoApi.Bean> data) {
                    ((PostRequest)EasyHttp.post(AddBankCardActivity.this).api(new AddBankApi().setBankCardName(cardName.getText().toString()).setBankCardNo(cardNumber.getText().toString()).setBankCode(data.getData().getBankCode()).setBankLogo(data.getData().getBankLogo()).setBankOfDeposit(bankName.getText().toString()).setBankType(data.getData().getCardType()).setUserName(userName.getText().toString()).setPhone(userPhone.getText().toString()))).request(new HttpCallback<com.solvator.fig.http.model.HttpData<Void>>(this) {
                        @Override
                        public void onSucceed(com.solvator.fig.http.model.HttpData<Void> result) {
                            new TipsDialog.Builder(AddBankCardActivity.this)
                                    .setDialogIcon(R.drawable.add_bank_success_ic)
                                    .setDialogText("银行卡绑定成功")
                                    .setListener(dialog -> {
                                        // Tells the caller a card was added, then closes.
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    })
                                    .show();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // If the add fails, the base handling runs first and then a failure
                            // dialog is shown; dismissing it keeps the form open for another try.
                            new TipsDialog.Builder(AddBankCardActivity.this)
                                    .setDialogIcon(R.drawable.ic_tips_authentication_failed)
                                    .setDialogText("抱歉，您的银行卡绑定失败！")
                                    .setListener(BaseDialog::dismiss)
                                    .show();
                        }
                    });
                }

                @Override
                public void onFail(Exception e) {
                    // A failed bank lookup gets only the base callback's handling; no dialog is
                    // shown and the add request is never sent.
                    super.onFail(e);
                }
            });

        }
    }
}

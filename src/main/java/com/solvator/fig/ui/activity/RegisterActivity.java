/*
 * Collects a phone number, SMS code, nickname and invitation code, and registers the account
 * through RegisterApi. The countdown view doubles as the send-code button: it posts GetCodeApi for
 * the typed phone and starts counting only when the server answers with code 0. The invitation
 * code can be typed in or filled from a QR scan once the camera permission is granted. A
 * successful registration stores the returned session id as a global "token" header and through
 * MMKVHelper, then opens RegisterCompleteActivity and closes this screen.
 */
package com.solvator.fig.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.hjq.base.BaseActivity;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;
import com.solvator.fig.R;
import com.solvator.fig.app.AppActivity;
import com.solvator.fig.common.Constants;
import com.solvator.fig.common.SimpleClickableSpan;
import com.solvator.fig.http.api.GetCodeApi;
import com.solvator.fig.http.api.RegisterApi;
import com.solvator.fig.http.model.HttpData;
import com.solvator.fig.ui.dialog.ShanghuDialog;
import com.solvator.fig.utils.AnimHelper;
import com.solvator.fig.utils.MMKVHelper;
import com.solvator.fig.widget.SimpleInputView;

/**
 *    desc   : 注册界面
 */
public class RegisterActivity extends AppActivity {

    private static final String INTENT_KEY_PHONE = "phone";
    private static final String INTENT_KEY_CODE = "code";
    private static final String INTENT_KEY_INVITATION_CODE = "invitationCode";

    /**
     * Opens the register screen with no extras.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Callback for a finished or cancelled registration that carries the phone and password on
     * success; onCancel does nothing unless it is overridden.
     */
    public interface OnRegisterListener {

        /**
         * 注册成功回调
         */
        void onSucceed(String phone, String password);

        /**
         * 取消注册
         */
        default void onCancel() {}
    }

    private EditText mPhoneView;
    private EditText mInvitationCode;
    private CheckBox btnCheck;
    private TextView textTiaoYue;
    private TextView textShanghu;
    private CountdownView mCountdownView;
    private EditText mCodeView;
    private Button btnRegister;
    private TextView toLogin;
    private SimpleInputView sivUserNickName;

    @Override
    protected int getLayoutId() {
        return R.layout.register_activity;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.et_register_phone);
        mCountdownView = findViewById(R.id.cv_register_countdown);
        mCodeView = findViewById(R.id.et_register_code);
        mInvitationCode = findViewById(R.id.et_register_invitationcode);
        toLogin = findViewById(R.id.to_login);
        btnRegister = findViewById(R.id.btn_register_commit);
        btnCheck = findViewById(R.id.btn_check);
        textTiaoYue = findViewById(R.id.btn_tiaokuan);
        textShanghu = findViewById(R.id.btn_shanghu);
        sivUserNickName = findViewById(R.id.siv_user_nickname);
        findViewById(R.id.iv_scan).setOnClickListener(v -> {
            doScan();
        });
        // A highlight color of 0 is fully transparent, so tapping a link in the agreement text
        // shows no colored background.
        textTiaoYue.setHighlightColor(0);
        // Builds one text with two clickable parts, and each part opens its document in
        // ServiceBrowserAct under a fixed title.
        textTiaoYue.setText(SpanUtils.with(textTiaoYue)
                .append("我已阅读并同意遵守")
                .append("《无花果服务条款》").setForegroundColor(Color.parseColor("#429FFF")).setClickSpan(new SimpleClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        ServiceBrowserAct.Companion.launch(RegisterActivity.this, Constants.REGISTER_AGREEMENT,"无花果服务条款",true);
                    }
                })
                .append("《隐私政策》").setForegroundColor(Color.parseColor("#429FFF")).setClickSpan(new SimpleClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        ServiceBrowserAct.Companion.launch(RegisterActivity.this, Constants.PRIVACY_POLICY,"隐私政策",true);
                    }
                })
                .create());
        // Pushes the logo down by the status bar height so it is not drawn under the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.regisger_logo));
        // These five views send their clicks to onClick below; the scan icon has its own listener
        // above.
        setOnClickListener(toLogin,btnRegister,mCountdownView,btnCheck,textShanghu);
    }

    /**
     * Asks for the camera permission first; the scanner opens only when it is granted, and a
     * denial just shows a toast.
     */
    private void doScan() {
        PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                startActivityForResult(CommonScanAct.class, (resultCode, data) -> {
                    // The result is read from the RESULT_CODE_STR extra; a cancelled scan, missing
                    // data or an empty string leaves the invitation field unchanged.
                    if (resultCode == RESULT_OK && data != null) {
                        String text = data.getStringExtra("RESULT_CODE_STR");
                        if (!TextUtils.isEmpty(text)) {
                            mInvitationCode.setText(text);
                        }
                    }
                });
            }

            @Override
            public void onDenied() {
                toast("未授权，无法扫描");
            }
        }).request();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Checks run in a fixed order: agreement box, a phone of exactly 11 characters, a code
        // whose length equals the sms_code_length resource, a non-empty nickname, then a non-empty
        // invitation code. The first check that fails shows a hint and stops, and shakes its field
        // except for the agreement box. Only lengths and emptiness are tested, not the characters.
        if (v == btnRegister) {
            if (!btnCheck.isChecked()) {
                toast("请勾选并同意遵守《无花果服务条约》");
                return;
            }
            if (mPhoneView.getText().toString().length() != 11) {
                mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
                return;
            }
            if (mCodeView.getText().toString().length() != getResources().getInteger(R.integer.sms_code_length)) {
                mCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_code_error_hint);
                return;
            }
            String s = sivUserNickName.getText();
            if (TextUtils.isEmpty(s)) {
                AnimHelper.startShake(sivUserNickName.getEditTextView());
                toast("请输入昵称");
                return;
            }
            if (TextUtils.isEmpty(mInvitationCode.getText().toString())) {
                mInvitationCode.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_invitation_code_error_hint);
                return;
            }
            // Hides the keyboard of whichever view has focus before the request starts.
            hideKeyboard(getCurrentFocus());

            EasyHttp.post(this)
                    .api(new RegisterApi()
                            .setPhone(mPhoneView.getText().toString())
                            .setCode(mCodeView.getText().toString())
                            .setNickName(s)
                            .setInviteCode(mInvitationCode.getText().toString()))
                    .request(new HttpCallback<HttpData<RegisterApi.Bean>>(this) {

                        @Override
                        public void onSucceed(HttpData<RegisterApi.Bean> data) {
                            // Adding the session id as a global "token" header makes every later
                            // EasyHttp request carry it; the same id, avatar, nickname and phone
                            // are also stored through MMKVHelper.
                            EasyConfig.getInstance().addHeader("token", data.getData().getSessionId());
                            MMKVHelper.saveLoginInfo(data.getData().getSessionId(),data.getData().getUser().getPhoto(),data.getData().getUser().getNickName());
                            MMKVHelper.saveLoginUserPhone(data.getData().getUser().getPhone());
                            RegisterCompleteActivity.start(RegisterActivity.this);
                            // Finishing here takes the form off the back stack, so going back from
                            // the completion screen does not return to it.
                            finish();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
        } else if (v == mCountdownView) {
            // Sending a code needs only the 11-character phone check; the other fields are not
            // looked at.
            if (mPhoneView.getText().toString().length() != 11) {
                mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
                return;
            }
            EasyHttp.post(this)
                    .api(new GetCodeApi()
                            .setPhone(mPhoneView.getText().toString())
                            .setType(1))
                    .request(new HttpCallback<HttpData<Void>>(this) {
                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            // Code 10001 is handled before the others. Its message is shown, and
                            // one second later this screen returns RESULT_OK with the phone under
                            // the "phone" extra and closes. The phone is read when the delay ends,
                            // so an edit made during that second is what gets returned.
                            if (data.getCode() == 10001) {
                                toast(data.getMessage());
                                postDelayed(() -> {
                                    Intent intent = new Intent();
                                    intent.putExtra("phone", mPhoneView.getText().toString());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }, 1000);
                                return;
                            }
                            // Only code 0 starts the countdown; any other code just shows the
                            // server's message.
                            if (data.getCode() == 0) {
                                mCountdownView.start();
                                toast(R.string.common_code_send_hint);
                            } else {
                                toast(data.getMessage());
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // After the base handling, the exception message is also shown as a
                            // toast.
                            toast(e.getMessage());
                        }
                    });
        } else if (v == toLogin) {
            // Going to login just closes this screen and returns to whatever opened it.
            finish();
        } else if (v == textShanghu) {
            // Builds a dialog whose text holds one clickable web address, which opens in
            // SimpleBrowserAct.
            ShanghuDialog.Builder builder = new ShanghuDialog.Builder(this);
            TextView textView = builder.getContentTextView();
            textView.setText(SpanUtils.with(textView)
                    .append("企业或者商户APP正在建设中，请先前往无花果官方网站登录/注册，官方网址“")
                    .append("www.sample-site.example").setForegroundColor(Color.parseColor("#43ACFF")).setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            SimpleBrowserAct.Companion.launch(getContext(),"http://www.sample-site.example",  "", true);
                        }

                        // Left empty so the span applies neither the default link color nor an
                        // underline, and the color set through SpanUtils stays.
                        @Override
                        public void updateDrawState(TextPaint ds) {

                        }
                    })
                    .append("”").create());
            builder.show();
        }
    }
}

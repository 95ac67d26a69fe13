/*
 * Binds a phone number to an account signed in through a third party, whose access token and open
 * id arrive as intent extras set by start. Tapping the countdown view requests a verification code
 * for the entered phone. The commit button posts the phone, code, token and open id to
 * BindPhoneApi. A response with code 1019 asks for an invite code and signs in again through
 * SinginApi using the same phone and third-party values, while any other success logs in at once.
 * Both login paths set the session id as the token header, save the login data through MMKVHelper,
 * start MainActivity and call ActivityManager.finishAllActivities with MainActivity.class.
 */
package com.solvator.fig.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;
import com.solvator.fig.R;
import com.solvator.fig.app.AppActivity;
import com.solvator.fig.http.api.BindPhoneApi;
import com.solvator.fig.http.api.GetBandVerificationApi;
import com.solvator.fig.http.api.LoginApi;
import com.solvator.fig.http.api.SinginApi;
import com.solvator.fig.http.model.HttpData;
import com.solvator.fig.manager.ActivityManager;
import com.solvator.fig.manager.InputTextManager;
import com.solvator.fig.ui.MainActivity;
import com.solvator.fig.ui.dialog.InviteCodeDialog;
import com.solvator.fig.utils.MMKVHelper;

public class BindPhoneActivity extends AppActivity{
    private EditText mPhone;
    private EditText mCode;
    private CountdownView mCountdownView;
    private Button btnCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.bind_phone_activity;
    }

    @Override
    protected void initView() {
        mPhone = findViewById(R.id.et_login_phone);
        mCode = findViewById(R.id.et_login_code);
        btnCommit = findViewById(R.id.btn_commit);
        mCountdownView = findViewById(R.id.cv_countdown);
        setOnClickListener(mCountdownView, btnCommit);
        // The two inputs and the commit button are registered together with InputTextManager. The
        // length checks in onClick still run on every submit.
        InputTextManager.with(this)
                .addView(mPhone)
                .addView(mCode)
                .setMain(btnCommit)
                .build();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view == btnCommit) {
            // Only the length is checked, so any 11-character entry passes as a phone. The code
            // must be exactly 6 characters.
            if (mPhone.getText().toString().length() != 11) {
                // 输入手机号码格式不正确
                mPhone.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
                return;
            }

            if (mCode.getText().toString().length() != 6) {
                mCode.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast("请输入验证码");
                return;
            }
            // The loading dialog is hidden on failure and in both success branches. In the 1019
            // branch it is hidden before the invite dialog is shown.
            showDialog();
            // 提交
            EasyHttp.post(this)
            .api(new BindPhoneApi()
                    .setPhone(mPhone.getText().toString())
                    .setCode(mCode.getText().toString())
                    .setAccessToken(getIntent().getStringExtra("accessToken"))
                    .setOpenId(getIntent().getStringExtra("openid"))
                    )
            .request(new HttpCallback<HttpData<LoginApi.Bean>>(this){

                @Override
                public void onSucceed(HttpData<LoginApi.Bean> data) {
                    // Code 1019 arrives in onSucceed but is handled separately. The login data is
                    // not read in this branch, and singinTops takes over once an invite code is
                    // entered.
                    if (data.getCode() == 1019) {
                        hideDialog();
                        new InviteCodeDialog.Builder(BindPhoneActivity.this)
                                .setListener((dialog, inviteCode) -> {
                                    singinTops(inviteCode);
                                })
                                .show();

                    } else {
                        toast("绑定成功");
                        // The session id becomes the token header for later EasyHttp requests. It
                        // is also saved with the user's photo, nickname and phone.
                        EasyConfig.getInstance()
                                .addHeader("token", data.getData().getSessionId());
                        MMKVHelper.saveLoginInfo(data.getData().getSessionId(), data.getData().getUser().getPhoto(), data.getData().getUser().getNickName());
                        MMKVHelper.saveLoginUserPhone(data.getData().getUser().getPhone());
                        MainActivity.start(BindPhoneActivity.this);
                        ActivityManager.getInstance().finishAllActivities(MainActivity.class);
                        hideDialog();
                    }
                }


                @Override
                public void onFail(Exception e) {
                    hideDialog();
                    toast(e.getMessage());
                }
            });


        } else if (view == mCountdownView) {
            // The same 11-character check guards the code request, so no request goes out for a
            // number of any other length.
            if (mPhone.getText().toString().length() != 11) {
                // 输入手机号码格式不正确
                mPhone.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
                return;
            }
            EasyHttp.get(this)
                    .api(new GetBandVerificationApi()
                    .setPhone(mPhone.getText().toString()))
                    .request(new HttpCallback<HttpData<Void>>(this){
                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            toast(R.string.common_code_send_hint);
                            // The countdown starts only after the server confirms that the code
                            // was sent.
                            mCountdownView.start();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // Error messages are cut to the text after the first colon. For
                            // example, "E12:code busy" is shown as "code busy". Messages without a
                            // colon, and empty ones, are shown unchanged.
                            String errMsg = e.getMessage();
                            if (!TextUtils.isEmpty(errMsg)) {
                                if (errMsg.contains(":")) {
                                    int index = errMsg.indexOf(":");
                                    errMsg = errMsg.substring(index + 1);
                                }
                            }
                            toast(errMsg);
                        }
                    });
        }
    }

    /**
     * 登录
     */
    private void singinTops(String inviteCode) {
        // Reuses the phone still in the input field and the intent's token and open id, so the
        // sign-in matches the earlier bind attempt. On success it runs the same login steps as the
        // direct bind.
        EasyHttp.post(this)
                .api(new SinginApi()
                        .setPhone(mPhone.getText().toString())
                        .setInviteCode(inviteCode)
                        .setAccessToken(getIntent().getStringExtra("accessToken"))
                        .setOpenId(getIntent().getStringExtra("openid"))
                )
                .request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoginApi.Bean> data) {
                        toast("绑定成功");
                        EasyConfig.getInstance()
                                .addHeader("token", data.getData().getSessionId());
                        MMKVHelper.saveLoginInfo(data.getData().getSessionId(), data.getData().getUser().getPhoto(), data.getData().getUser().getNickName());
                        MMKVHelper.saveLoginUserPhone(data.getData().getUser().getPhone());
                        MainActivity.start(BindPhoneActivity.this);
                        ActivityManager.getInstance().finishAllActivities(MainActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Extras are stored under accessToken and openid, the keys that onClick and singinTops read
     * back.
     */
    public static void start(Context context, String accessToken, String openId) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("openid", openId);
        context.startActivity(intent);
    }
}

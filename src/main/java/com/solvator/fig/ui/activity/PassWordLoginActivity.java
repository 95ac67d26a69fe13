/*
 * Logs a user in with phone number and password. initView wires the fields and buttons, initData
 * colors part of the terms text, and onClick validates input before posting PwdLoginApi. On
 * success a type 2 user only sees a notice dialog. Any other user has the session id set as a
 * global "token" header and saved with the profile in MMKVHelper, then MainActivity starts and
 * every other activity is finished. The register and forgot-password buttons just open their
 * screens.
 */
package com.solvator.fig.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.solvator.fig.R;
import com.solvator.fig.app.AppActivity;
import com.solvator.fig.http.api.LoginApi;
import com.solvator.fig.http.api.PwdLoginApi;
import com.solvator.fig.http.model.HttpData;
import com.solvator.fig.manager.ActivityManager;
import com.solvator.fig.manager.InputTextManager;
import com.solvator.fig.ui.MainActivity;
import com.solvator.fig.ui.dialog.ShanghuDialog;
import com.solvator.fig.utils.MMKVHelper;

public class PassWordLoginActivity extends AppActivity {

    private TitleBar titleBar;
    private EditText mAccount;
    private EditText mPassword;
    private Button btnCommit;
    private TextView btnToRegister;
    private TextView btnForgetPassWord;
    private TextView textTiaokuan;
    private CheckBox btnCheck;

    public static void start(BaseActivity context) {
        Intent intent = new Intent(context, PassWordLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.password_login_activity;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        mAccount = findViewById(R.id.et_login_phone);
        mPassword = findViewById(R.id.et_login_pwd);
        btnCommit = findViewById(R.id.btn_login_commit);
        textTiaokuan = findViewById(R.id.btn_tiaokuan);
        btnToRegister = findViewById(R.id.btnToRegister);
        btnForgetPassWord = findViewById(R.id.btnForgetPassWord);
        btnCheck = findViewById(R.id.btn_check);
        //给标题栏加上状态栏高度的间距
        BarUtils.addMarginTopEqualStatusBarHeight(titleBar);

        setOnClickListener(btnCommit, btnToRegister,btnForgetPassWord);
        InputTextManager.with(this)
                .addView(mAccount)
                .addView(mPassword)
                .setMain(btnCommit)
                .build();
    }

    @Override
    protected void initData() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(textTiaokuan.getText().toString());
        // Colors the last nine characters, counting back from the text length; for a 20-character
        // text the span covers indices 11 to 20. A text shorter than nine characters gives a
        // negative start, and setSpan would throw.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_confirm_text_color)), textTiaokuan.getText().toString().length() - 9, textTiaokuan.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTiaokuan.setText(spannableString);
    }

    @Override
    public void onClick(View view) {
        if (view == btnCommit) {
            // The phone number is checked only by length: exactly 11 characters passes, while a
            // 10-digit entry shakes the field and shows an error. The password is not checked
            // here.
            if (mAccount.getText().toString().length() != 11) {
                mAccount.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
                return;
            }
            // No request is sent until the agreement box is ticked.
            if (!btnCheck.isChecked()) {
                toast("请勾选并同意遵守《无花果服务条约》");
                return;
            }
            // The loading dialog is shown before the request, and each outcome below calls
            // hideDialog so it does not stay on screen.
            hideKeyboard(getCurrentFocus());
            showDialog();
            PostRequest postRequest = EasyHttp.post(this)
                    .api(new PwdLoginApi().setPhone(mAccount.getText().toString()).setPassword(mPassword.getText().toString()));
            postRequest.request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {
                @Override
                public void onSucceed(HttpData<LoginApi.Bean> data) {
                    hideDialog();
                    // Type 2 accounts stop here: no token or login info is saved, so the user
                    // stays logged out.
                    if (data.getData().getUser().getUserType() == 2) {
                        showShangeHuDialog();
                    } else {
                        // As a global EasyHttp header, the session id goes out as "token" on every
                        // later request.
                        EasyConfig.getInstance().addHeader("token", data.getData().getSessionId());
                        MMKVHelper.saveLoginInfo(data.getData().getSessionId(), data.getData().getUser().getPhoto(), data.getData().getUser().getNickName());
                        MMKVHelper.saveLoginUserPhone(data.getData().getUser().getPhone());
                        //关闭除了mainactivity的所有页面
                        MainActivity.start(PassWordLoginActivity.this);
                        hideDialog();
                        // MainActivity was started just above, so finishing every other activity
                        // leaves it alone and removes this login page from the back stack.
                        ActivityManager.getInstance().finishAllActivities(MainActivity.class);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // The base callback's failure handling runs first, then the loading dialog is
                    // cleared.
                    super.onFail(e);
                    hideDialog();
                }
            });
        } else if (view == btnToRegister) {
            RegisterActivity.start(this);
        } else if (view == btnForgetPassWord) {
            ForgetPassWordActivity.start(this);
        }
    }

    private void showShangeHuDialog() {
        final ShanghuDialog.Builder builder = new ShanghuDialog.Builder(this);
        TextView contentTextView = builder.getContentTextView();
        // The notice has three SpanUtils pieces: the explanation, the site address colored and
        // clickable (opening SimpleBrowserAct), and a closing quote.
        builder.getContentTextView().setText(SpanUtils.with(contentTextView).append("经检测您的账号为企业账号,商户APP正在建设中,请先前往无花果官方网站登录/注册,官方网站“").append("www.app-portal.example").setForegroundColor(Color.parseColor("#43ACFF")).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SimpleBrowserAct.Companion.launch(getContext(),"http://www.app-portal.example","", true);
            }

            // Left empty so ClickableSpan's default link color and underline are not applied,
            // keeping the foreground color set above.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

            }
        }).append("”").create());
        builder.show();
    }
}

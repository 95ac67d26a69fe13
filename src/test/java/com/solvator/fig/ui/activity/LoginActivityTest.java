/*
 * Covers password and WeChat login from the login screen. open launches LoginActivity and sets the
 * terms checkbox, since each login path checks it first. WeChat replies are simulated by building
 * WXEntryActivity and calling its onResp with a SendAuth.Resp, so no WeChat app takes part.
 * Success means MainActivity was started and the token and phone are stored under their MMKVHelper
 * keys.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.ui.MainActivity;
import com.solvator.fig.utils.MMKVHelper;
import com.solvator.fig.widget.SimpleInputView;
import com.solvator.fig.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** J2 (phone and password) and J4 (WeChat) from the login screen. */
public class LoginActivityTest extends AppTest {
    private LoginActivity login;

    @After
    public void leaveEventBus() {
        // Checks registration first, so tests that never opened the screen, or whose activity
        // already left the bus, pass through.
        if (login != null && EventBus.getDefault().isRegistered(login)) EventBus.getDefault().unregister(login);
    }

    private void open(boolean agreed) {
        login = launch(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(agreed);
    }

    /**
     * Fills both fields and returns the toast the login click produced, so each rejected case is
     * checked by its message alone.
     */
    private String logIn(String phone, String pwd) {
        ((SimpleInputView) login.findViewById(R.id.siv_phone_number)).setText(phone);
        ((SimpleInputView) login.findViewById(R.id.siv_pwd)).setText(pwd);
        return toastAfter(() -> login.findViewById(R.id.stv_login).performClick());
    }

    /** What the WeChat SDK hands the app's callback activity after the user answers. */
    private String weChatAnswers(int errCode, String code) {
        // Only errCode and code are set on the response, so each call varies just those two
        // fields.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // A new callback activity is built for each answer.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        return toastAfter(() -> entry.onResp(resp));
    }

    @Test
    public void passwordLoginOpensTheMainPage() {
        open(true);
        ((SimpleInputView) login.findViewById(R.id.siv_phone_number)).setText("13800000000");
        ((SimpleInputView) login.findViewById(R.id.siv_pwd)).setText("abc123456");
        login.findViewById(R.id.stv_login).performClick();
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertNotNull(stored(MMKVHelper.KEY_LOGIN_TOKEN));
        assertEquals("13800000000", stored(MMKVHelper.KEY_LOGIN_USER_INTACT_PHONE));
    }

    @Test
    public void passwordLoginChecksTermsPhonePasswordAndTheServerAnswer() {
        open(false);
        // With the terms unchecked, login stops before the phone and password are checked.
        assertEquals("请勾选并同意遵守《无花果服务条约》", logIn("13800000000", "abc123456"));
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        // A 7-digit phone and a 3-character password are each rejected with their own message. A
        // well-formed but wrong password must come back with the server's error.
        assertEquals("请输入正确的手机号码！", logIn("1380000", "abc123456"));
        assertEquals("请输入正确的密码！", logIn("13800000000", "abc"));
        assertEquals("手机号或密码错误", logIn("13800000000", "abc1234567"));
        // None of the failed attempts may start a screen or store a token.
        assertNull(nextStarted());
        assertNull(stored(MMKVHelper.KEY_LOGIN_TOKEN));
    }

    @Test
    public void weChatNotInstalledShowsTheAppsMessage() {
        open(false);
        assertEquals("请勾选并同意遵守《无花果服务条约》",
                toastAfter(() -> login.findViewById(R.id.iv_login_wx).performClick()));
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        // No WeChat app is installed under Robolectric, so the click shows a dialog; its text is
        // looked up in ShadowDialog's latest dialog window.
        login.findViewById(R.id.iv_login_wx).performClick();
        idle(200);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "抱歉,您的手机未安装微信"));
    }

    @Test
    public void newWeChatUserBindsAPhoneAndGivesAnInviteCode() {
        // The invite code is fetched first, so the dialog shown after binding can be filled in.
        String invite = newInviteCode();
        open(true);
        // The code is built from a new phone so this WeChat answer is new to the backend, and the
        // reply must ask for phone binding.
        assertEquals("需要绑定手机", weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-" + newPhone()));
        BindPhoneActivity bind = launch(BindPhoneActivity.class, waitStarted());
        String phone = newPhone();
        ((EditText) bind.findViewById(R.id.et_login_phone)).setText(phone);
        // Tapping the countdown asks for an SMS code; Backend.lastCode hands the test the issued
        // code in place of a real SMS.
        bind.findViewById(R.id.cv_countdown).performClick();
        waitFor(() -> Backend.lastCode(phone) != null);
        ((EditText) bind.findViewById(R.id.et_login_code)).setText(Backend.lastCode(phone));
        bind.findViewById(R.id.btn_commit).performClick();

        // Binding opens an invite-code dialog. Confirming it must toast success, start
        // MainActivity and store the bound phone.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog inviteDialog = ShadowDialog.getLatestDialog();
        ((EditText) inviteDialog.findViewById(R.id.et_invite_code)).setText(invite);
        assertEquals("绑定成功", toastAfter(() -> inviteDialog.findViewById(R.id.btn_confirm).performClick()));
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals(phone, stored(MMKVHelper.KEY_LOGIN_USER_INTACT_PHONE));
    }

    @Test
    public void weChatAnswersOtherThanACodeStayOnLogin() {
        open(true);
        // ERR_OK without a code, a user cancel and a general error each toast their own message,
        // and none of them starts a screen.
        assertEquals("微信授权获取失败！", weChatAnswers(BaseResp.ErrCode.ERR_OK, null));
        assertEquals("拒绝授权", weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, "x"));
        assertEquals("用户已取消", weChatAnswers(BaseResp.ErrCode.ERR_COMM, "x"));
        assertNull(nextStarted());
    }
}

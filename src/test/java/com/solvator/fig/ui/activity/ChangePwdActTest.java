/*
 * Tests of the password screen, opened from one of two settings rows: btnPwdChange for the login
 * password and btnPayPwdChange for the pay password. open launches the intent that row starts.
 * sendCode clicks the code button inside the vcode input and waits until the backend holds a
 * different code for the phone; commit returns the toast of the commit button. Checks follow the
 * order the screen validates in: code, new password length, repeat, match.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.utils.MMKVHelper;

import org.junit.Test;

import backend.Backend;

/** J34: the login and pay passwords, changed with an SMS code. */
public class ChangePwdActTest extends AppTest {

    private ChangePwdAct open(int row) {
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        settings.findViewById(row).performClick();
        return launch(ChangePwdAct.class, nextStarted());
    }

    private static void type(ChangePwdAct act, int siv, String text) {
        ((EditText) act.findViewById(siv).findViewById(R.id.edit_siv_input)).setText(text);
    }

    private static void sendCode(ChangePwdAct act, String phone) {
        String before = Backend.lastCode(phone);
        act.findViewById(R.id.siv_vcode).findViewById(R.id.stv_siv_vcode).performClick();
        // before is dereferenced, so the phone must already have a code in the backend when
        // sendCode is called.
        assertTrue(waitFor(() -> !before.equals(Backend.lastCode(phone))));
    }

    private static String commit(ChangePwdAct act) {
        act.findViewById(R.id.btn_commit).performClick();
        return toast();
    }

    @Test
    public void loginPasswordIsChangedWithTheCodeSentToThePhone() {
        String phone = signInNewUser();
        ChangePwdAct act = open(R.id.btnPwdChange);
        sendCode(act, phone);

        // With a code sent but not typed, the code error comes first.
        assertEquals("请输入验证码！", commit(act));
        type(act, R.id.siv_vcode, Backend.lastCode(phone));
        // Five characters fail the six-or-more rule; abc12345 passes it, then the repeat must be
        // filled and identical.
        type(act, R.id.siv_new_pwd, "abc12");
        assertEquals("请输入新密码！(6位以上)", commit(act));
        type(act, R.id.siv_new_pwd, "abc12345");
        assertEquals("请再次输入新密码！", commit(act));
        type(act, R.id.siv_new_pwd_again, "abc12346");
        assertEquals("密码输入不一致", commit(act));
        type(act, R.id.siv_new_pwd_again, "abc12345");
        act.findViewById(R.id.btn_commit).performClick();
        assertTrue(waitFor(() -> findText(dialogView(), "您的账号密码修改成功！") != null));
        dialogView().findViewById(R.id.btnConfirm).performClick();
        assertTrue(act.isFinishing());
        // The new password is proved on the server by logging in with it and getting 200.
        assertEquals(200, post("/mobile/auth/pwd/login", "{\"phone\":\"" + phone + "\",\"password\":\"abc12345\"}").get("code").getAsInt());
    }

    @Test
    public void payPasswordIsSetWithTheCodeSentToTheSignedInUser() {
        String phone = signInNewUser();
        ChangePwdAct act = open(R.id.btnPayPwdChange);
        sendCode(act, phone);

        // A wrong code with valid passwords reaches the backend, whose error 验证码错误或已过期 (wrong or
        // expired code) appears in a dialog rather than a toast.
        type(act, R.id.siv_vcode, "x1");
        type(act, R.id.siv_new_pwd, "654321");
        type(act, R.id.siv_new_pwd_again, "654321");
        act.findViewById(R.id.btn_commit).performClick();
        assertTrue(waitFor(() -> findText(dialogView(), "验证码错误或已过期") != null));

        type(act, R.id.siv_vcode, Backend.lastCode(phone));
        act.findViewById(R.id.btn_commit).performClick();
        assertTrue(waitFor(() -> findText(dialogView(), "您的支付密码修改成功！") != null));
    }

    @Test
    public void loginPasswordCodeNeedsTheStoredPhone() {
        signInNewUser();
        // Without the stored full phone the code button only shows 手机号码获取异常，请重新登录 (phone
        // unavailable, sign in again).
        com.tencent.mmkv.MMKV.defaultMMKV().removeValueForKey(MMKVHelper.KEY_LOGIN_USER_INTACT_PHONE);
        ChangePwdAct act = open(R.id.btnPwdChange);
        act.findViewById(R.id.siv_vcode).findViewById(R.id.stv_siv_vcode).performClick();
        assertEquals("手机号码获取异常，请重新登录！", toast());
        assertNotNull(act);
    }
}

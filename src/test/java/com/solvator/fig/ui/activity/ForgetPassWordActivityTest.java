/*
 * Tests of the two-step password reset screen: a phone and SMS code step, then a new-password step
 * shown in layout_pwd. The helpers share the act field: enter types into a SimpleInputView, next
 * and sendCode return the toast their button produces, and onPasswordStep tells which step is
 * visible. The first test opens the screen from the login screen so the result intent can be fed
 * back and the login form checked.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.widget.SimpleInputView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import backend.Backend;

/** J6: reset a forgotten login password with an SMS code; the login form gets the phone back. */
public class ForgetPassWordActivityTest extends AppTest {
    private ForgetPassWordActivity act;

    private String enter(int id, String text) {
        ((SimpleInputView) act.findViewById(id)).setText(text);
        return text;
    }

    private String next() {
        return toastAfter(() -> act.findViewById(R.id.stv_btn_next).performClick());
    }

    private String sendCode(String phone) {
        enter(R.id.siv_phone_number, phone);
        return toastAfter(() -> act.findViewById(R.id.siv_vcode).findViewById(R.id.stv_siv_vcode).performClick());
    }

    private boolean onPasswordStep() {
        return act.findViewById(R.id.layout_pwd).getVisibility() == View.VISIBLE;
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        String phone = signInNewUser();
        // Clearing the stores signs out locally while the account stays on the server.
        clearStores();
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.stv_forget_pwd).performClick();
        Intent forget = waitStarted();
        act = launch(ForgetPassWordActivity.class, forget);
        EventBus.getDefault().unregister(login);

        sendCode(phone);
        enter(R.id.siv_vcode, Backend.lastCode(phone));
        act.findViewById(R.id.stv_btn_next).performClick();
        // The code is checked by the server, so the password step appears asynchronously.
        assertTrue(waitFor(this::onPasswordStep));
        enter(R.id.siv_new_pwd, "fig654321");
        enter(R.id.siv_new_pwd_again, "fig654321");
        assertEquals("密码重置成功，请登录！", next());
        assertTrue(act.isFinishing());

        // The result intent is delivered to the login screen by hand; its phone field must then
        // hold the reset phone.
        shadowOf(login).receiveResult(forget, Activity.RESULT_OK, shadowOf(act).getResultIntent());
        assertEquals(phone, ((SimpleInputView) login.findViewById(R.id.siv_phone_number)).getText());
        // Logging in with the new password must answer 200.
        assertEquals(200, post("/mobile/auth/pwd/login",
                "{\"phone\":\"" + phone + "\",\"password\":\"fig654321\"}").get("code").getAsInt());
    }

    @Test
    public void phoneAndCodeAreChecked() {
        act = launch(ForgetPassWordActivity.class);
        assertEquals(app().getString(R.string.common_phone_input_error), sendCode("1380000"));
        // A fresh, unregistered phone is refused at sending: 该手机号未注册 (not registered).
        assertEquals("该手机号未注册", sendCode(newPhone()));
        // Relaunched so the next checks start from an empty form.
        act = launch(ForgetPassWordActivity.class);
        sendCode("13800000000");
        assertEquals("请输入验证码！", next());
        // A code different from the issued one is typed: 111111 when the issued code is 000000,
        // otherwise 000000, so the wrong-code path is always taken.
        enter(R.id.siv_vcode, "000000".equals(Backend.lastCode("13800000000")) ? "111111" : "000000");
        assertEquals("验证码错误或已过期", next());
        assertTrue(!onPasswordStep());
    }

    @Test
    public void newPasswordsAreChecked() {
        String phone = signInNewUser();
        clearStores();
        act = launch(ForgetPassWordActivity.class);
        sendCode(phone);
        enter(R.id.siv_vcode, Backend.lastCode(phone));
        act.findViewById(R.id.stv_btn_next).performClick();
        assertTrue(waitFor(this::onPasswordStep));
        // Five characters fail the length rule; then a missing repeat and a mismatched one fail,
        // in that order.
        enter(R.id.siv_new_pwd, "12345");
        assertEquals("请输入新密码！(6位以上)", next());
        enter(R.id.siv_new_pwd, "fig654321");
        assertEquals("请再次输入新密码！", next());
        enter(R.id.siv_new_pwd_again, "fig654320");
        assertEquals("密码输入不一致", next());
    }
}

/*
 * Covers login with an SMS code. requestCode and logIn type into the custom input views, tap the
 * send or login button and return the toast that results. Backend.lastCode reads the code sent to
 * a phone, so the test can log in with it. The second test goes through the error cases in order:
 * no code requested, a bad phone number, an unregistered phone, a short code and a wrong code.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.ui.MainActivity;
import com.solvator.fig.utils.MMKVHelper;
import com.solvator.fig.widget.SimpleInputView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import backend.Backend;

/** J3: log in with the phone and the SMS code the backend sends. */
public class PhoneVCodeLoginActTest extends AppTest {
    private PhoneVCodeLoginAct act;

    private SimpleInputView input(int id) {
        return act.findViewById(id);
    }

    private String requestCode(String phone) {
        input(R.id.siv_phone_number).setText(phone);
        // The send button is inside the code input view, so it is found under that view.
        return toastAfter(() -> input(R.id.siv_vcode).findViewById(R.id.stv_siv_vcode).performClick());
    }

    private String logIn(String code) {
        input(R.id.siv_vcode).setText(code);
        return toastAfter(() -> act.findViewById(R.id.stv_login).performClick());
    }

    @Test
    public void smsCodeLoginOpensTheMainPage() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.iv_login_phone_fast).performClick();
        act = launch(PhoneVCodeLoginAct.class, waitStarted());
        // The login screen is unregistered from the EventBus, so events posted during the login
        // below reach no subscriber on it.
        EventBus.getDefault().unregister(login);

        assertEquals(app().getString(R.string.common_code_send_hint), requestCode("13800000000"));
        input(R.id.siv_vcode).setText(Backend.lastCode("13800000000"));
        act.findViewById(R.id.stv_login).performClick();
        // A successful login opens the main page and stores the full phone number.
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals("13800000000", stored(MMKVHelper.KEY_LOGIN_USER_INTACT_PHONE));
    }

    @Test
    public void codeLoginChecksOrderPhoneCodeAndTheServerAnswer() {
        act = launch(PhoneVCodeLoginAct.class);
        assertEquals("请先获取验证码！", logIn("123456"));
        assertEquals("请输入正确的手机号码！", requestCode("1380000"));
        // newPhone gives a number the backend does not know.
        assertEquals("该手机号未注册", requestCode(newPhone()));
        // A fresh screen, so that the code request below starts from a clean form.
        act = launch(PhoneVCodeLoginAct.class);
        requestCode("13800000000");
        assertEquals("请输入短信验证码！", logIn("12"));
        // Picks a six-digit code that differs from the one sent: if the sent code is 000000 it
        // uses 111111, and otherwise it uses 000000.
        assertEquals("验证码错误或已过期", logIn("000000".equals(Backend.lastCode("13800000000")) ? "111111" : "000000"));
        assertNull(nextStarted());
    }
}

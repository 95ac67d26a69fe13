/*
 * Tests of the phone-binding screen reached after a third-party login that returns no phone.
 * open() logs in through /mobile/auth/TOPSLogin, takes accessToken and openid from topsDataVO and
 * launches the screen with them, storing it in the bind field the helpers use. type fills an
 * input, click returns the toast a click produces, and sendCodeTo requests a code and types the
 * one the backend replacement issued.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.ui.MainActivity;
import com.solvator.fig.utils.MMKVHelper;

import org.junit.Test;

import backend.Backend;

/** J4 after code 1015: binding a phone that already has an account; the input checks. */
public class BindPhoneActivityTest extends AppTest {
    private BindPhoneActivity bind;

    /** The bind screen as LoginActivity opens it for a WeChat account without a phone. */
    private void open() {
        // A fresh phone inside the code gives each open() its own login code.
        JsonObject vo = post("/mobile/auth/TOPSLogin", "{\"code\":\"wx-" + newPhone() + "\"}")
                .getAsJsonObject("data").getAsJsonObject("topsDataVO");
        Intent intent = new Intent(app(), BindPhoneActivity.class)
                .putExtra("accessToken", vo.get("accessToken").getAsString())
                .putExtra("openid", vo.get("openid").getAsString());
        bind = launch(BindPhoneActivity.class, intent);
    }

    private String type(int id, String text) {
        ((EditText) bind.findViewById(id)).setText(text);
        return text;
    }

    private String click(int id) {
        return toastAfter(() -> bind.findViewById(id).performClick());
    }

    private void sendCodeTo(String phone) {
        type(R.id.et_login_phone, phone);
        // A valid phone must give the code-sent hint before the issued code is typed.
        assertEquals(app().getString(R.string.common_code_send_hint), click(R.id.cv_countdown));
        type(R.id.et_login_code, Backend.lastCode(phone));
    }

    @Test
    public void bindingAnExistingPhoneLogsIn() {
        String phone = signInNewUser();
        // Clearing the stores drops the local session of the user just created, so the bind screen
        // starts signed out while that phone already has an account.
        clearStores();
        open();
        sendCodeTo(phone);
        // Binding an existing phone logs straight in: 绑定成功 (bound), MainActivity started, the full
        // phone stored.
        assertEquals("绑定成功", click(R.id.btn_commit));
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals(phone, stored(MMKVHelper.KEY_LOGIN_USER_INTACT_PHONE));
    }

    @Test
    public void aNewPhoneAsksForTheInviteCodeWithoutTheLoadingDialog() {
        open();
        sendCodeTo(newPhone());
        bind.findViewById(R.id.btn_commit).performClick();
        // An unknown phone leads to the invite-code dialog (填写邀请码) instead of a login; after
        // idling no loading indicator may remain in the content.
        assertTrue(waitFor(() -> findText(dialogView(), "填写邀请码") != null));
        idle(300);
        assertNull(content(bind).findViewById(R.id.iv_loading));
    }

    @Test
    public void phoneAndCodeLengthsAreChecked() {
        open();
        String phoneError = app().getString(R.string.common_phone_input_error);
        // Seven digits fail the phone check on both buttons; with eleven digits a three-character
        // code is still refused and nothing starts.
        type(R.id.et_login_phone, "1380000");
        assertEquals(phoneError, click(R.id.cv_countdown));
        assertEquals(phoneError, click(R.id.btn_commit));
        type(R.id.et_login_phone, "13800000000");
        type(R.id.et_login_code, "123");
        assertEquals("请输入验证码", click(R.id.btn_commit));
        assertNull(nextStarted());
    }
}

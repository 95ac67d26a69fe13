/*
 * Tests of changing the bound phone, a two-step screen opened from the phone row of the settings
 * screen. The first step needs a code sent to the old phone stored under KEY_LOGIN_USER_PHONE; the
 * second shows the new-phone section, which needs a valid number and its own code. type and
 * sendCode reach into a composite input view by id. sendCode compares the backend's last code
 * before and after the click, so a code left from an earlier request is never mistaken for the new
 * one.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;

import backend.Backend;

/** J35: the bound phone changed with codes sent to the old and the new number. */
public class ChangePhoneActivityTest extends AppTest {

    private static void type(ChangePhoneActivity act, int siv, String text) {
        ((EditText) act.findViewById(siv).findViewById(R.id.edit_siv_input)).setText(text);
    }

    private static void sendCode(ChangePhoneActivity act, int siv, String phone) {
        String before = Backend.lastCode(phone);
        act.findViewById(siv).findViewById(R.id.stv_siv_vcode).performClick();
        // The null check covers a phone that has never been sent a code, where before is null as
        // well.
        assertTrue(waitFor(() -> Backend.lastCode(phone) != null && !Backend.lastCode(phone).equals(before)));
    }

    private static ChangePhoneActivity open() {
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        settings.findViewById(R.id.user_phone).performClick();
        return launch(ChangePhoneActivity.class, nextStarted());
    }

    @Test
    public void phoneIsChangedAndTheUserSignsInAgain() {
        String phone = signInNewUser();
        // The first step sends its code to the phone under this key; the second test shows the
        // error when it is missing.
        MMKV.defaultMMKV().encode("KEY_LOGIN_USER_PHONE", phone);
        ChangePhoneActivity act = open();
        // Next without a code is refused with 请输入验证码！ (enter the code).
        act.findViewById(R.id.stv_btn_next).performClick();
        assertEquals("请输入验证码！", toast());
        sendCode(act, R.id.siv_vcode, phone);
        type(act, R.id.siv_vcode, Backend.lastCode(phone));
        act.findViewById(R.id.stv_btn_next).performClick();
        // The new-phone section becomes visible only after the old code is accepted, which happens
        // asynchronously.
        assertTrue(waitFor(() -> act.findViewById(R.id.layout_new_phone).getVisibility() == View.VISIBLE));

        // Four digits are refused before any code is sent: 手机号码输入不正确 (number incorrect).
        type(act, R.id.siv_phone_new_number, "1234");
        act.findViewById(R.id.siv_new_vcode).findViewById(R.id.stv_siv_vcode).performClick();
        assertEquals("手机号码输入不正确", toast());
        String newPhone = newPhone();
        type(act, R.id.siv_phone_new_number, newPhone);
        sendCode(act, R.id.siv_new_vcode, newPhone);
        type(act, R.id.siv_new_vcode, Backend.lastCode(newPhone));
        act.findViewById(R.id.stv_btn_next).performClick();
        assertTrue(waitFor(() -> findText(dialogView(), "手机号修改成功！") != null));
        dialogView().findViewById(R.id.btnConfirm).performClick();
        // After the success dialog the user must sign in again: LoginActivity starts and the
        // stored phone is removed.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(MMKV.defaultMMKV().decodeString("KEY_LOGIN_USER_PHONE"));
        // On the server side, a type 2 code request for the new number must answer 200.
        assertEquals(200, post("/mobile/auth/code", "{\"phone\":\"" + newPhone + "\",\"type\":2}").get("code").getAsInt());
    }

    @Test
    public void withoutTheOldPhoneNoCodeIsSentAndTheInvalidLinkPointsToService() {
        signInNewUser();
        ChangePhoneActivity act = open();
        act.findViewById(R.id.siv_vcode).findViewById(R.id.stv_siv_vcode).performClick();
        assertEquals("原手机号码获取失败！", toast());
        // With no stored phone, no code is sent (原手机号码获取失败, old phone unavailable), and the
        // invalid-phone link shows a customer-service message.
        act.findViewById(R.id.tv_phone_invalid).performClick();
        assertTrue(findText(content(act), "您好，请联系我们的官方客服为您办理修改手机号业务！") != null);
    }
}

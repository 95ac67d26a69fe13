/*
 * Drives the registration screen through Robolectric against the test backend. The tests cover the
 * full sign-up path from the login screen to the main page, local checks taken field by field,
 * refusals from the server, the already-registered branch that hands the phone back to login, and
 * filling the invite field from a scan result. Each test types through fill and reads the
 * resulting message through click. Both helpers use the shared field reg, so a test must assign it
 * before calling either.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.ui.MainActivity;
import com.solvator.fig.utils.MMKVHelper;
import com.solvator.fig.widget.SimpleInputView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import backend.Backend;

/** J5: register with an SMS code, a nickname and an inviter's code. */
public class RegisterActivityTest extends AppTest {
    private RegisterActivity reg;

    /**
     * Sets all four inputs together, so every call overwrites what the previous call typed. An
     * empty string clears a field, which the validation test relies on to blank one field at a
     * time while keeping the others valid.
     */
    private void fill(String phone, String code, String nick, String invite) {
        ((EditText) reg.findViewById(R.id.et_register_phone)).setText(phone);
        ((EditText) reg.findViewById(R.id.et_register_code)).setText(code);
        ((SimpleInputView) reg.findViewById(R.id.siv_user_nickname)).setText(nick);
        ((EditText) reg.findViewById(R.id.et_register_invitationcode)).setText(invite);
    }

    /**
     * Performs the click inside toastAfter and returns the text it reports. Each caller compares
     * that text with the message the click should produce.
     */
    private String click(int id) {
        return toastAfter(() -> reg.findViewById(id).performClick());
    }

    @Test
    public void registeringLeadsThroughTheCompletePageToTheMainPage() {
        // The invite code is made before any screen opens, so a valid inviter already exists when
        // the form is committed.
        String invite = newInviteCode();
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.stv_go_register).performClick();
        reg = launch(RegisterActivity.class, waitStarted());
        // The login screen is still registered on the event bus after it opened registration.
        // Unregistering it stops it from receiving events posted while the registration screen
        // runs.
        EventBus.getDefault().unregister(login);

        String phone = newPhone();
        fill(phone, "", "", "");
        // Requesting a code with only the phone filled is expected to show the code-sent hint.
        // After that the backend holds the code that lastCode reads on the next fill.
        assertEquals(app().getString(R.string.common_code_send_hint), click(R.id.cv_register_countdown));
        fill(phone, Backend.lastCode(phone), "小果", invite);
        ((CheckBox) reg.findViewById(R.id.btn_check)).setChecked(true);
        // A real code, a nickname, an invite code and the checked box lead to the completion page.
        // By the time that page opens, the phone and the nickname are already stored under the
        // login keys.
        reg.findViewById(R.id.btn_register_commit).performClick();
        RegisterCompleteActivity done = launch(RegisterCompleteActivity.class, waitStarted());
        assertEquals(phone, stored(MMKVHelper.KEY_LOGIN_USER_INTACT_PHONE));
        assertEquals("小果", stored(MMKVHelper.KEY_LOGIN_USER_NICK_NAME));

        done.findViewById(R.id.btn_complete).performClick();
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
    }

    @Test
    public void theFormIsCheckedFieldByField() {
        reg = launch(RegisterActivity.class);
        fill("13900000001", "123456", "小果", "ABC");
        // The only fault here is the unchecked agreement box, and it is reported before any field
        // is looked at. Each later fill leaves a single field bad, so the expected messages give
        // the order of the checks: box, phone, code, nickname, invite code.
        assertEquals("请勾选并同意遵守《无花果服务条约》", click(R.id.btn_register_commit));
        ((CheckBox) reg.findViewById(R.id.btn_check)).setChecked(true);
        fill("1390000", "123456", "小果", "ABC");
        assertEquals(app().getString(R.string.common_phone_input_error), click(R.id.btn_register_commit));
        // The code button gives the same phone error as the commit button for the seven-digit
        // number.
        assertEquals(app().getString(R.string.common_phone_input_error), click(R.id.cv_register_countdown));
        fill("13900000001", "1234", "小果", "ABC");
        assertEquals(app().getString(R.string.common_code_error_hint), click(R.id.btn_register_commit));
        fill("13900000001", "123456", "", "ABC");
        assertEquals("请输入昵称", click(R.id.btn_register_commit));
        fill("13900000001", "123456", "小果", "");
        assertEquals(app().getString(R.string.common_invitation_code_error_hint), click(R.id.btn_register_commit));
        // None of the failed checks may start another screen.
        assertNull(nextStarted());
    }

    @Test
    public void aRefusedRegistrationShowsTheServerMessageAndMakesNoUser() {
        reg = launch(RegisterActivity.class);
        ((CheckBox) reg.findViewById(R.id.btn_check)).setChecked(true);
        String phone = newPhone();
        fill(phone, "", "", "");
        click(R.id.cv_register_countdown);
        String code = Backend.lastCode(phone);
        // The wrong code is chosen to differ from the real one whichever of the two fixed values
        // the backend sent. A code of 111111 gives 222222, and any other code gives 111111. That
        // way the server, not the local format check, rejects it.
        fill(phone, code.equals("111111") ? "222222" : "111111", "小果", newInviteCode());
        assertEquals("验证码错误或已过期", click(R.id.btn_register_commit));
        // With the correct code but an invite code the backend does not know, the server refuses
        // again with its own message.
        fill(phone, code, "小果", "ZZZZZZ");
        assertEquals("邀请码不存在", click(R.id.btn_register_commit));
        assertNull(nextStarted());
        // A refused registration must leave no phone stored under the login key.
        assertNull(stored(MMKVHelper.KEY_LOGIN_USER_INTACT_PHONE));
    }

    @Test
    public void aRegisteredPhoneGoesBackToLoginWithIt() {
        reg = launch(RegisterActivity.class);
        ((EditText) reg.findViewById(R.id.et_register_phone)).setText("13800000000");
        // The backend already knows this phone. Asking for a code shows the already-registered
        // message instead of sending one.
        assertEquals("该手机号已注册，请直接登录", click(R.id.cv_register_countdown));
        // The 1200 ms of idling lets the screen finish on its own, with RESULT_OK and the number
        // in the "phone" extra for the login screen to pick up.
        idle(1200);
        assertTrue(reg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("13800000000", shadowOf(reg).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void aScannedInviteCodeFillsItsField() {
        // The camera permission is granted up front, so the scan icon goes straight to
        // CommonScanAct instead of asking for it.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        reg = launch(RegisterActivity.class);
        reg.findViewById(R.id.iv_scan).performClick();
        Intent scan = waitStarted();
        assertEquals(CommonScanAct.class.getName(), scan.getComponent().getClassName());
        // Returning RESULT_OK with text under RESULT_CODE_STR, as the scanner would, copies that
        // text into the invite field.
        shadowOf(reg).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CommonScanAct.RESULT_CODE_STR, "A1B2C3"));
        assertEquals("A1B2C3", ((EditText) reg.findViewById(R.id.et_register_invitationcode)).getText().toString());
    }
}

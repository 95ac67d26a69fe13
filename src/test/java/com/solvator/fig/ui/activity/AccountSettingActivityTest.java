/*
 * Robolectric tests of the account settings screen against the backend replacement, each starting
 * with a freshly signed-in user. They click rows, switches and dialog buttons, then check the
 * rows, the toasts, the local stores (MMKV and SPUtils) and what the backend returns from
 * /mobile/user/getUserData. openFromMine reaches the screen the way a user does, through the main
 * activity's mine tab; the other tests launch it directly.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.hjq.widget.view.SwitchButton;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.common.Constants;
import com.solvator.fig.ui.MainActivity;
import com.solvator.fig.utils.MMKVHelper;
import com.tencent.mmkv.MMKV;

import org.junit.Test;

/** J33 avatar and nickname, J8 log out, J40 push switch, J41 terms and privacy policy. */
public class AccountSettingActivityTest extends AppTest {

    @Test
    public void nicknameIsChangedOnTheServer() {
        // The phone returned by sign-in is what the user_phone row must show; a new user has no
        // real-name check, hence 未认证 (not verified).
        String phone = signInNewUser();
        AccountSettingActivity act = launch(AccountSettingActivity.class);
        assertEquals(phone, ((TextView) act.findViewById(R.id.user_phone)).getText().toString());
        assertEquals("未认证", ((TextView) act.findViewById(R.id.id_card_num)).getText().toString());

        // An empty nickname is refused with 昵称不能为空 (nickname cannot be empty); the next steps look
        // up the dialog again and type into it, so it must still be showing.
        act.findViewById(R.id.nick_name).performClick();
        ((EditText) dialogView().findViewById(R.id.edit_content)).setText("");
        dialogView().findViewById(R.id.stv_common_dialog_confirm).performClick();
        assertEquals("昵称不能为空", toast());

        ((EditText) dialogView().findViewById(R.id.edit_content)).setText("Fig fan");
        dialogView().findViewById(R.id.stv_common_dialog_confirm).performClick();
        // The change reaches the backend asynchronously, so the success toast is awaited before
        // the row and the server copy are compared.
        waitFor(() -> "昵称已修改!".equals(toast()));
        assertEquals("昵称已修改!", toast());
        assertEquals("Fig fan", ((TextView) act.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("Fig fan", post("/mobile/user/getUserData", "{}").getAsJsonObject("data").get("nickName").getAsString());
    }

    @Test
    public void avatarPickedInTheSelectorIsUploadedAndSaved() {
        signInNewUser();
        AccountSettingActivity act = launch(AccountSettingActivity.class);
        pickImage(act.findViewById(R.id.head_image));
        // Success is judged on the server: the test waits until getUserData returns a non-empty
        // photo.
        assertTrue(waitFor(() -> !post("/mobile/user/getUserData", "{}").getAsJsonObject("data").get("photo").getAsString().isEmpty()));
        // After the avatar is saved the screen sets RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }

    @Test
    public void pushSwitchIsKeptPerUserAndTurnedOffOnlyAfterConfirming() {
        signInNewUser();
        AccountSettingActivity act = launch(AccountSettingActivity.class);
        SwitchButton sw = act.findViewById(R.id.switch_button);
        // Push starts on. The preference key is per user: KEY_PUSH_SWITCH followed by the stored
        // login user id, e.g. KEY_PUSH_SWITCH42 for user 42.
        assertTrue(sw.isChecked());
        String key = "KEY_PUSH_SWITCH" + MMKV.defaultMMKV().decodeString("KEY_LOGIN_USER_ID");

        // Switching off asks for confirmation; 取消 (cancel) must turn it back on and leave the
        // stored value true, read with default true so a missing key also counts as on.
        sw.setChecked(false);
        findText(content(act), "取消").performClick();
        assertTrue(sw.isChecked());
        assertTrue(SPUtils.getInstance().getBoolean(key, true));

        sw.setChecked(false);
        // Confirming stores false under the per-user key and shows 已关闭消息通知 (notifications off); a
        // fresh launch must read that false back.
        act.findViewById(R.id.tv_confirm).performClick();
        assertEquals("已关闭消息通知", toast());
        assertFalse(SPUtils.getInstance().getBoolean(key, true));
        assertFalse(launch(AccountSettingActivity.class).<SwitchButton>findViewById(R.id.switch_button).isChecked());
    }

    @Test
    public void termsAndPrivacyRowsOpenTheirPages() {
        signInNewUser();
        AccountSettingActivity act = launch(AccountSettingActivity.class);
        act.findViewById(R.id.layout_fig_service_clause).performClick();
        // Each started intent is taken right after its click so the two are not mixed up; terms is
        // checked by component, privacy by its title extra.
        Intent terms = nextStarted();
        act.findViewById(R.id.layout_privacy_policy).performClick();
        Intent privacy = nextStarted();
        assertEquals("隐私政策", privacy.getStringExtra(ServiceBrowserAct.ARGS_STR_ACTIVITY_TITLE));
        assertEquals(ServiceBrowserAct.class.getName(), terms.getComponent().getClassName());
        // Each page is launched from its captured intent, and the WebView's last loaded URL shows
        // which document the extras selected.
        ServiceBrowserAct page = launch(ServiceBrowserAct.class, terms);
        assertEquals(Constants.REGISTER_AGREEMENT, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
        page = launch(ServiceBrowserAct.class, privacy);
        assertEquals(Constants.PRIVACY_POLICY, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    /** Mine tab, then the settings icon. */
    static AccountSettingActivity openFromMine() {
        // The idle after the tab click lets the mine tab show before its settings icon is clicked;
        // the intent that icon starts is then launched.
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.stv_home_tab_mine).performClick();
        idle(300);
        main.findViewById(R.id.iv_title_bar_setting).performClick();
        return launch(AccountSettingActivity.class, waitStarted());
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() {
        signInNewUser();
        AccountSettingActivity settings = openFromMine();
        settings.findViewById(R.id.btn_logout).performClick();
        // The idle lets the logout confirmation appear before its confirm button is clicked.
        idle(200);
        settings.findViewById(R.id.tv_confirm).performClick();
        // Logging out must remove both the token and the full phone from MMKV, then start
        // LoginActivity.
        assertNull(stored(MMKVHelper.KEY_LOGIN_TOKEN));
        assertNull(stored(MMKVHelper.KEY_LOGIN_USER_INTACT_PHONE));
        assertEquals(LoginActivity.class.getName(), waitStarted().getComponent().getClassName());
    }

    @Test
    public void cancellingTheDialogKeepsTheSession() {
        signInNewUser();
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        settings.findViewById(R.id.btn_logout).performClick();
        // Same wait for the confirmation as in the logout test, so the cancel button exists.
        idle(200);
        settings.findViewById(R.id.tv_cancel).performClick();
        // Cancelling keeps the token and starts no activity.
        assertNotNull(stored(MMKVHelper.KEY_LOGIN_TOKEN));
        assertNull(nextStarted());
    }
}

package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.ui.MainActivity;
import com.solvator.fig.utils.MMKVHelper;

import org.junit.Test;

/** J8: log out from the account settings. */
public class AccountSettingActivityTest extends AppTest {

    /** Mine tab, then the settings icon. */
    static AccountSettingActivity openFromMine() {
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
        idle(200);
        settings.findViewById(R.id.tv_confirm).performClick();
        assertNull(stored(MMKVHelper.KEY_LOGIN_TOKEN));
        assertNull(stored(MMKVHelper.KEY_LOGIN_USER_INTACT_PHONE));
        assertEquals(LoginActivity.class.getName(), waitStarted().getComponent().getClassName());
    }

    @Test
    public void cancellingTheDialogKeepsTheSession() {
        signInNewUser();
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        settings.findViewById(R.id.btn_logout).performClick();
        idle(200);
        settings.findViewById(R.id.tv_cancel).performClick();
        assertNotNull(stored(MMKVHelper.KEY_LOGIN_TOKEN));
        assertNull(nextStarted());
    }
}

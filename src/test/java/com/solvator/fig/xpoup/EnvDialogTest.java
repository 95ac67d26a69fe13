/*
 * On a release build, checks that the login screen hides the environment switch and starts on env
 * type 1. It then drives EnvDialog to pick the dev environment and confirms that four things
 * change: the type, the stored preference, the API base and EasyHttp's server. The finally block
 * restores env type 1 and recomputes the URLs, so later tests see the release host again.
 */
package com.solvator.fig.xpoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.solvator.fig.AppTest;
import com.solvator.fig.BuildConfig;
import com.solvator.fig.R;
import com.solvator.fig.common.Constants;
import com.solvator.fig.ui.activity.LoginActivity;

import org.junit.Test;

/** J44: the environment switch is hidden in this release build; the dialog switches the URLs. */
public class EnvDialogTest extends AppTest {

    @Test
    public void releaseHidesTheSwitchAndTheDialogSwitchesTheUrls() {
        LoginActivity login = launch(LoginActivity.class);
        assertNotEquals(View.VISIBLE, login.findViewById(R.id.stv_env).getVisibility());
        assertEquals(1, Constants.env_type);
        try {
            EnvDialog dialog = EnvDialog.Companion.show(login);
            dialog.findViewById(R.id.stv_env_dev).performClick();
            dialog.findViewById(R.id.stv_common_dialog_confirm).performClick();
            assertEquals(0, Constants.env_type);
            // The default of 1 makes this assert fail if the dialog never stored the key.
            assertEquals(0, SPUtils.getInstance().getInt("KEY_ENV_TYPE", 1));
            assertNotEquals(BuildConfig.HOST_URL, Constants.API_BASE);
            assertEquals(Constants.API_BASE + "mobile/", EasyConfig.getInstance().getServer().toString());
        } finally {
            Constants.env_type = 1;
            Constants.updateByEnv();
        }
        assertEquals(BuildConfig.HOST_URL, Constants.API_BASE);
    }
}

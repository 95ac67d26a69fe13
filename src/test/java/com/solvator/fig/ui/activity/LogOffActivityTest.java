/*
 * Reaches the account cancellation screen from account settings for a fresh user. It checks that
 * submitting needs a reason, and that a sent request closes the screen while the account still
 * answers data requests. LogOffActivity is launched from the intent the settings click started, so
 * it gets whatever extras settings passes.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;

/** J9: request the account's cancellation from the account settings. */
public class LogOffActivityTest extends AppTest {

    @Test
    public void aReasonIsNeededThenTheRequestIsSent() {
        signInNewUser();
        AccountSettingActivity settings = AccountSettingActivityTest.openFromMine();
        settings.findViewById(R.id.account_log_off).performClick();
        LogOffActivity act = launch(LogOffActivity.class, waitStarted());

        // With an empty reason the commit only toasts, and the screen stays open.
        assertEquals("未填写注销原因", toastAfter(() -> act.findViewById(R.id.btn_logoff_commit).performClick()));
        assertFalse(act.isFinishing());
        ((EditText) act.findViewById(R.id.edit_content)).setText("不再使用");
        assertEquals("账户注销申请已提交，请等待审核！",
                toastAfter(() -> act.findViewById(R.id.btn_logoff_commit).performClick()));
        assertTrue(act.isFinishing());
        assertEquals(200, post("/mobile/user/getUserData", "{}").get("code").getAsInt()); // kept until reviewed
    }
}

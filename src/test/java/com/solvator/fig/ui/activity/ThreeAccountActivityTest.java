/*
 * Tests the third-party account screen reached from account settings. The fresh user is bound to
 * WeChat through the server first, so the status starts on the unbind label. Confirming the unbind
 * dialog and then the success dialog turns the label to unbound and the server's bandWXStatus to
 * 0. Tapping the status again starts binding, which stops at a dialog saying WeChat is not
 * installed.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;

/** J39: WeChat unbound on the server; binding stops where WeChat is not installed. */
public class ThreeAccountActivityTest extends AppTest {

    @Test
    public void weChatIsUnboundAndBindingNeedsWeChatInstalled() {
        signInNewUser();
        post("/mobile/auth/loginBandTOPS", "{\"code\":\"wx-code-1\"}");
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        settings.findViewById(R.id.btnThreeAccount).performClick();
        ThreeAccountActivity act = launch(ThreeAccountActivity.class, nextStarted());
        TextView status = act.findViewById(R.id.wx_status);
        assertTrue(waitFor(() -> "解绑".equals(status.getText().toString())));

        status.performClick();
        assertTrue(findText(dialogView(), "您确定要解除与微信的绑定吗?") != null);
        dialogView().findViewById(R.id.btnConfirm).performClick();
        assertTrue(waitFor(() -> findText(dialogView(), "恭喜您,解绑成功") != null));
        dialogView().findViewById(R.id.btnConfirm).performClick();
        assertEquals("未绑定", status.getText().toString());
        assertEquals(0, post("/mobile/user/getUserData", "{}").getAsJsonObject("data").get("bandWXStatus").getAsInt());

        status.performClick();
        assertTrue(findText(dialogView(), "抱歉,您的手机未安装微信！") != null);
    }
}

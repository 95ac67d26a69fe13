/*
 * Opens the invitation code dialog through JSApi's showInviteCodeDialog with a JSON payload, then
 * checks the shown code, the copy toast and the clipboard. With an empty code, the bridge answers
 * with an error string instead. The dialog opened directly then refuses to copy and reports that
 * the QR image could not be made.
 */
package com.solvator.fig.xpoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.ClipboardUtils;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.common.js.JSApi;
import com.solvator.fig.ui.activity.MyServiceAct;

import org.junit.Test;

/** J32 the invitation code dialog the H5 page opens through the JS bridge. */
public class InviteCodeDialogTest extends AppTest {

    @Test
    public void showsTheCodeAndCopiesIt() {
        MyServiceAct act = launch(MyServiceAct.class);
        new JSApi("").showInviteCodeDialog("{\"inviteCode\":\"97E657\"}");
        idle(500);
        assertNotNull(findText(content(act), "邀请码：97E657"));
        act.findViewById(R.id.stv_copy_invite_code).performClick();
        assertEquals("已复制到粘贴板", toast());
        assertEquals("97E657", ClipboardUtils.getText().toString());
    }

    @Test
    public void anEmptyCodeIsRefused() {
        MyServiceAct act = launch(MyServiceAct.class);
        assertTrue(new JSApi("").showInviteCodeDialog("{\"inviteCode\":\"\"}").contains("入参结构不正确！"));
        InviteCodeDialog.Companion.show(act, "");
        idle(300);
        act.findViewById(R.id.stv_copy_invite_code).performClick();
        assertEquals("邀请码无效~", toast());
        act.findViewById(R.id.stv_save_img).performClick();
        // Saving the image finishes later than the click, so the toast is waited for rather than
        // read once.
        assertTrue(waitFor(() -> "二维码生成失败！".equals(toast())));
    }
}

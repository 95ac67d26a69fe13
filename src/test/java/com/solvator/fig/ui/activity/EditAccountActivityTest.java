/*
 * Tests of the basic-profile form: nickname, email and avatar. submit fills both inputs and
 * returns the toast of the next button; pickAvatar picks a gallery picture through the avatar
 * view. KEY_USER_TYPE_FLAG is true for a newly signed-in user and must be false once the profile
 * is saved, and the saved values are read back from the server.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.widget.SimpleInputView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** J7: fill in the basic profile (the screen the manifest registers; nothing in the app opens it). */
public class EditAccountActivityTest extends AppTest {
    private EditAccountActivity act;

    private String submit(String nick, String email) {
        ((SimpleInputView) act.findViewById(R.id.siv_user_nickname)).setText(nick);
        ((SimpleInputView) act.findViewById(R.id.siv_user_email)).setText(email);
        return toastAfter(() -> act.findViewById(R.id.stv_btn_next).performClick());
    }

    /** The user picks a picture in the gallery the app opens. */
    private void pickAvatar() {
        pickImage(act.findViewById(R.id.riv_user_avatar));
    }

    @Test
    public void profileIsSavedWithTheUploadedAvatar() throws Exception {
        signInNewUser();
        act = launch(EditAccountActivity.class);
        assertTrue(SPUtils.getInstance().getBoolean("KEY_USER_TYPE_FLAG", false));
        pickAvatar();
        assertEquals("设置成功！", submit("无花果用户", "fig@example.com"));
        assertTrue(act.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("KEY_USER_TYPE_FLAG", true));
        JsonObject user = post("/mobile/user/getUserData", "{}").getAsJsonObject("data");
        assertEquals("无花果用户", user.get("nickName").getAsString());
        assertEquals("fig@example.com", user.get("email").getAsString());
        // The stored photo is the upload URL of the picked picture, not a local path.
        assertTrue(user.get("photo").getAsString().startsWith("http://oss.example:9000/upload/"));
    }

    @Test
    public void eachFieldIsChecked() {
        signInNewUser();
        act = launch(EditAccountActivity.class);
        // Checks run in order: nickname, email present, email form, then avatar; each failure
        // keeps the screen open.
        assertEquals("请输入昵称", submit("", "fig@example.com"));
        assertEquals("请输入邮箱", submit("无花果用户", ""));
        // fig.example.com, with no @, fails the address check.
        assertEquals("请输入正确的邮箱地址", submit("无花果用户", "fig.example.com"));
        // With both fields valid, the missing avatar is the remaining complaint.
        assertEquals("请选择一个头像吧", submit("无花果用户", "fig@example.com"));
        assertFalse(act.isFinishing());
    }
}

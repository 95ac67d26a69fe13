/*
 * Opens the protocol screen for each agreement type and checks both the title loaded from the
 * server and the title bar's text.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;

/** J41 as the manifest's ProtocolActivity (no caller) shows them: terms and privacy policy fetched from the server. */
public class ProtocolActivityTest extends AppTest {

    private static String titleOf(int type) {
        Intent intent = new Intent(app(), ProtocolActivity.class).putExtra(ProtocolActivity.ARGS_TYPE, type);
        ProtocolActivity act = launch(ProtocolActivity.class, intent);
        TextView title = act.findViewById(R.id.tv_title);
        // The title view stays empty until the server answers.
        assertTrue(waitFor(() -> title.getText().length() > 0));
        // Joins the two titles with a bar, as in "隐私政策|《隐私政策》", so a single assertion checks both.
        return title.getText() + "|" + ((com.hjq.bar.TitleBar) act.findViewById(R.id.titleBar)).getTitle();
    }

    @Test
    public void termsAndPrivacyPolicyAreFetched() {
        assertEquals("用户服务协议|《无花果用户使用协议》", titleOf(ProtocolActivity.TYPE_REGISTER_AGREEMENT));
        assertEquals("隐私政策|《隐私政策》", titleOf(ProtocolActivity.TYPE_PRIVACY_POLICY));
    }
}

/*
 * Opens the message center for a fresh user, which must list two notices. It then follows the
 * first row's click into MsgInfoAct and checks the loaded title and subtitle. detail launches
 * MsgInfoAct directly with a message id extra for the missing and expired cases.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;

/** J30 the message center and a message's detail. */
public class MessageCenterActTest extends AppTest {

    private static MsgInfoAct detail(int id) {
        return launch(MsgInfoAct.class, new Intent(app(), MsgInfoAct.class).putExtra(MsgInfoAct.ARGS_MSG_ID, id));
    }

    @Test
    public void listsNoticesAndOpensOneInDetail() {
        signInNewUser();
        MessageCenterAct act = launch(MessageCenterAct.class);
        RecyclerView list = act.findViewById(R.id.rv_content);
        // Counts child views instead of adapter items, so both rows must be laid out before the
        // text lookup.
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertNotNull(findText(list, "新用户注册送好礼"));
        list.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals(MsgInfoAct.class.getName(), intent.getComponent().getClassName());

        MsgInfoAct info = launch(MsgInfoAct.class, intent);
        TextView title = info.findViewById(R.id.tv_title);
        assertTrue(waitFor(() -> "端午节门店营业时间调整".equals(title.getText().toString())));
        assertEquals("平台公告    2024-06-05 10:00:00", ((TextView) info.findViewById(R.id.tv_sub_title)).getText().toString());
    }

    @Test
    public void aMissingOrExpiredMessageSaysSo() {
        signInNewUser();
        // Id -1 is refused at once without a wait. Id 99999 goes to the server, whose answer
        // arrives later, hence the wait.
        MsgInfoAct none = detail(-1);
        assertNotNull(findText(content(none), "消息不存在！"));
        MsgInfoAct gone = detail(99999);
        assertTrue(waitFor(() -> findText(content(gone), "此条消息已失效") != null));
    }
}

/*
 * Drives the bank card list of the demo user, who starts with no cards. addCard goes through the
 * add screen. Cards are unbound by entering unbind mode from the toolbar, selecting all and typing
 * the pay password. The add screen was launched on its own from the captured intent, so its result
 * is handed back to the list by hand with receiveResult, after which the list reloads.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.matthew.passwordinput.lib.PasswordInputView;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J37: bank cards of the verified demo user: listed, added, unbound with the pay password. */
public class MyBankCardListActTest extends AppTest {


    /**
     * Clearing earlier dialogs makes sure the success dialog found below belongs to this add.
     */
    private static void addCard(MyBankCardListAct list, String no) {
        ShadowDialog.reset();
        list.findViewById(R.id.stv_btn_operate).performClick();
        Intent add = nextStarted();
        AddBankCardActivity act = launch(AddBankCardActivity.class, add);
        // Waits until the screen has filled in the holder's name for the verified user before
        // typing the card fields.
        assertTrue(waitFor(() -> "张三".equals(((EditText) act.findViewById(R.id.user_name)).getText().toString())));
        ((EditText) act.findViewById(R.id.card_number)).setText(no);
        ((EditText) act.findViewById(R.id.bank_name)).setText("深圳分行");
        ((EditText) act.findViewById(R.id.et_phone)).setText("13800000000");
        // The card name field is filled by the screen once the number is typed; the commit waits
        // until it is non-empty.
        assertTrue(waitFor(() -> ((EditText) act.findViewById(R.id.card_name)).getText().length() > 0));
        // The protocol box may already be checked; only when it is not is the refusal toast
        // checked before ticking it.
        if (!((CheckBox) act.findViewById(R.id.cb_pay_protocol)).isChecked()) {
            act.findViewById(R.id.btn_commit).performClick();
            assertEquals("请仔细阅读并同意《银行卡支付用户协议》", toast());
            ((CheckBox) act.findViewById(R.id.cb_pay_protocol)).setChecked(true);
        }
        act.findViewById(R.id.btn_commit).performClick();
        assertTrue(waitFor(() -> findText(dialogView(), "银行卡绑定成功") != null));
        dialogView().findViewById(R.id.btnConfirm).performClick();
        // Confirming the success dialog sets RESULT_OK on the add screen, and the same result is
        // passed to the list with the original intent.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        idle(300);
    }

    @Test
    public void cardsAreAddedListedAndUnbound() {
        signInDemo();
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        settings.findViewById(R.id.btnBankCardList).performClick();
        MyBankCardListAct list = launch(MyBankCardListAct.class, nextStarted());
        assertTrue(waitFor(() -> findText(content(list), "还没有银行卡，快去添加吧~") != null));

        addCard(list, "6222021234567890128");
        addCard(list, "6217001234567890122");
        RecyclerView rv = list.findViewById(R.id.rv_bank_card);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
        // Measuring and laying out at 1080×1920 makes RecyclerView bind its rows, so the bank
        // names, last four digits and card type exist as text views.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertNotNull(findText(rv, "中国工商银行"));
        assertNotNull(findText(rv, "中国建设银行"));
        assertNotNull(findText(rv, "0128"));
        assertNotNull(findText(rv, "储蓄卡"));

        // The toolbar menu enters unbind mode, select-all marks every card, and the operate button
        // then opens the pay password dialog.
        list.findViewById(R.id.iv_toolbar_menu).performClick();
        list.findViewById(R.id.tv_left_menu_all).performClick();
        list.findViewById(R.id.stv_btn_operate).performClick();
        PasswordInputView pwd = list.findViewById(R.id.piv_dialog_input);
        // Three digits are refused when confirm is tapped. Six wrong digits submit by themselves,
        // and the server refuses them, which leaves both cards listed.
        pwd.setText("123");
        list.findViewById(R.id.stv_confirm).performClick();
        assertEquals("请输入支付密码", toast());
        pwd.setText("654321");
        assertTrue(waitFor(() -> "支付密码错误".equals(toast())));
        idle(300);
        assertEquals(2, rv.getAdapter().getItemCount());

        // A second round with the right password unbinds both cards, and the empty message
        // returns.
        list.findViewById(R.id.tv_left_menu_all).performClick();
        list.findViewById(R.id.stv_btn_operate).performClick();
        ((PasswordInputView) list.findViewById(R.id.piv_dialog_input)).setText("123456");
        assertTrue(waitFor(() -> "银行卡解绑成功！".equals(toast())));
        assertTrue(waitFor(() -> findText(content(list), "还没有银行卡，快去添加吧~") != null));
    }

    @Test
    public void unbindingTheLastCardLeavesTheUnbindMode() {
        signInDemo();
        MyBankCardListAct list = launch(MyBankCardListAct.class);
        assertTrue(waitFor(() -> findText(content(list), "还没有银行卡，快去添加吧~") != null));
        addCard(list, "6222021234567890128");
        list.findViewById(R.id.iv_toolbar_menu).performClick();
        list.findViewById(R.id.tv_left_menu_all).performClick();
        list.findViewById(R.id.stv_btn_operate).performClick();
        ((PasswordInputView) list.findViewById(R.id.piv_dialog_input)).setText("123456");
        // Once the only card is unbound, the operate button shows the add label again and the
        // adapter is empty, which shows the list has left unbind mode.
        assertTrue(waitFor(() -> findText(content(list), "还没有银行卡，快去添加吧~") != null));
        assertEquals("添加银行卡", ((TextView) list.findViewById(R.id.stv_btn_operate)).getText().toString());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_bank_card)).getAdapter().getItemCount());
    }
}

/*
 * Opens the VIP payment page for a level name and pays it. The first test checks that the payment
 * check boxes act as one choice and that paying from the wallet sets the user's VIP level on the
 * server. The other two tests check the toast for an unknown level and for a payment through the
 * alipay option that is never completed.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;

/** J43: VIP renewal, reached through the manifest's intent, paid from the wallet. */
public class PayActivityTest extends AppTest {

    /** Signs the demo user in and opens the renewal page for a VIP level. */
    private static PayActivity open(String vipName) {
        signInDemo();
        return launch(PayActivity.class, new Intent(app(), PayActivity.class).putExtra(PayActivity.ARGS_VIP_NAME, vipName));
    }

    @Test
    public void payingFromTheWalletMakesTheUserAVip() {
        PayActivity pay = open("黄金会员");
        CheckBox wallet = pay.findViewById(R.id.checkbox_wallet);
        CheckBox wx = pay.findViewById(R.id.checkbox_wx);
        pay.findViewById(R.id.checkbox_alipay).performClick();
        // Checking another box first shows that checking the wallet clears the others.
        wallet.performClick();
        assertTrue(wallet.isChecked());
        assertFalse(wx.isChecked());

        pay.findViewById(R.id.btn_pay).performClick();
        // vip stays JSON null until the server has recorded the payment.
        assertTrue(waitFor(() -> !post("/mobile/user/getUserInfo", "{}").get("data").getAsJsonObject()
                .get("vip").isJsonNull()));
        assertEquals("黄金会员", post("/mobile/user/getUserInfo", "{}").getAsJsonObject("data")
                .get("vip").getAsString());
    }

    @Test
    public void anUnknownVipLevelShowsTheErrorMessage() {
        PayActivity pay = open("青铜会员");
        pay.findViewById(R.id.btn_pay).performClick();
        // An unknown level gets the generic HTTP error string.
        assertEquals(pay.getString(R.string.http_response_error), toast());
    }

    @Test
    public void anAlipayPaymentThatIsNotMadeReportsAnError() {
        PayActivity pay = open("黄金会员");
        pay.findViewById(R.id.checkbox_alipay).performClick();
        // toastAfter runs the click and returns the toast it raises.
        assertEquals("错误", toastAfter(() -> pay.findViewById(R.id.btn_pay).performClick()));
    }
}

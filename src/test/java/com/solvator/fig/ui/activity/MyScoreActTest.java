/*
 * Tests the points screen: the holdings and purchase offers loaded from the server, selling to an
 * offer behind the pay password dialog, and the sale and record sub-pages that open in
 * SimpleBrowserAct. typePayPwd and browserUrl cover those two steps. browserUrl also asserts that
 * the started screen is the browser before it reads the URL.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.common.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J27 my points: holdings, prices, selling to a purchase offer with the pay password, H5 sub-pages. */
public class MyScoreActTest extends AppTest {

    /** Signs in the seeded user, who holds points and has pay password 123456. */

    /** Types into the open pay password dialog; six digits submit by themselves. */
    static void typePayPwd(android.app.Activity act, String pwd) {
        EditText input = act.findViewById(R.id.piv_dialog_input);
        input.setText(pwd);
        // Confirm is only tapped for input shorter than six characters, which is the local refusal
        // path.
        if (pwd.length() < 6) act.findViewById(R.id.stv_confirm).performClick();
    }

    static String browserUrl(Intent intent) {
        assertEquals(SimpleBrowserAct.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(SimpleBrowserAct.ARGS_STR_URL);
    }

    @Test
    public void sellsPointsToAPurchaseOfferWithThePayPassword() {
        signInDemo();
        // Reads the demo user's first point holding from the server so the label and the sale URL
        // can be compared with it.
        String held = post("/mobile/consignForSale/getUserIntegrate", "{}").getAsJsonArray("data").get(0).getAsJsonObject().get("currencyNum").getAsString();
        MyScoreAct act = launch(MyScoreAct.class);
        RecyclerView offers = act.findViewById(R.id.rv_score_market);
        assertTrue(waitFor(() -> offers.getChildCount() == 3));
        assertNotNull(findText(content(act), "健康积分 " + held));
        assertNotNull(findText(content(act), "鲜果商行"));
        assertNotNull(findText(content(act), "¥0.12"));
        act.findViewById(R.id.stv_bottom_score_sale).performClick();
        // The sale URL is the sale page plus typenum=1 and currencyNum set to the held amount.
        assertEquals(Constants.INDEX_URL_SCORE_SALE + "?typenum=1&currencyNum=" + held, browserUrl(nextStarted()));

        // Five digits are refused locally and six wrong digits by the server. The dialog is then
        // reopened from the first offer, and the right password sells to it, which drops the list
        // from 3 offers to 2.
        offers.getChildAt(0).findViewById(R.id.stv_btn_sale).performClick();
        typePayPwd(act, "12345");
        assertEquals("请输入支付密码", toast());
        typePayPwd(act, "000000");
        assertTrue(waitFor(() -> "支付密码错误".equals(toast())));
        offers.getChildAt(0).findViewById(R.id.stv_btn_sale).performClick();
        typePayPwd(act, "123456");
        assertTrue(waitFor(() -> "出售成功，获得¥11.00！".equals(toast())));
        assertTrue(waitFor(() -> offers.getChildCount() == 2));
    }

    @Test
    public void sellWaitsForTheCardsToLoad() {
        signInDemo();
        // Only create has run, so the holdings are not loaded yet and the sale button must start
        // nothing. It opens the sale page only after start, resume and visible let the holdings
        // label appear.
        ActivityController<MyScoreAct> opened = Robolectric.buildActivity(MyScoreAct.class).create();
        try {
            MyScoreAct act = opened.get();
            act.findViewById(R.id.stv_bottom_score_sale).performClick();
            assertNull(nextStarted());
            opened.start().resume().visible();
            assertTrue(waitFor(() -> findText(content(act), "健康积分 ") != null));
            act.findViewById(R.id.stv_bottom_score_sale).performClick();
            assertTrue(browserUrl(nextStarted()).startsWith(Constants.INDEX_URL_SCORE_SALE + "?typenum=1&"));
        } finally {
            // Destroying in finally ends the hand-built activity even when an assertion fails.
            opened.destroy();
        }
    }

    @Test
    public void withoutPointsThereIsNothingToSellAndTheSubPagesOpen() {
        // A new user holds 0 points, so the sale button toasts instead of opening a page, while
        // the record button still opens its URL.
        signInNewUser();
        MyScoreAct act = launch(MyScoreAct.class);
        assertTrue(waitFor(() -> findText(content(act), "健康积分 0") != null));
        act.findViewById(R.id.stv_bottom_score_sale).performClick();
        assertEquals("您还没有健康积分可供出售！", toast());

        act.findViewById(R.id.stv_sale_record).performClick();
        assertEquals(Constants.INDEX_URL_SCORE_RECORD, browserUrl(nextStarted()));
    }
}

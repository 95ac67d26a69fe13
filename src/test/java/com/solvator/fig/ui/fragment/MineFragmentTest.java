/*
 * Tests the Mine tab of MainActivity for a fresh user. It covers the dashboard's nickname, level,
 * cash and gift counters; the entries that open the wallet, invitation, message and service
 * screens; the register gift popup; and claiming the daily gift. mine opens the tab, url checks
 * that an intent targets the browser screen and returns its URL, and dayGet waits for the gift
 * calendar and returns the first day's claim button. Several tests empty the queue of started
 * intents before a tap, so nextStarted returns the intent that tap produced.
 */
package com.solvator.fig.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.common.Constants;
import com.solvator.fig.ui.MainActivity;
import com.solvator.fig.ui.activity.MessageCenterAct;
import com.solvator.fig.ui.activity.MyServiceAct;
import com.solvator.fig.ui.activity.SimpleBrowserAct;

import org.junit.Test;

/** J25 the Mine dashboard, J26 gifts, and the Mine entries of J29 to J32. */
public class MineFragmentTest extends AppTest {

    private MainActivity mine() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.stv_home_tab_mine).performClick();
        return main;
    }

    private static String url(Intent intent) {
        assertEquals(SimpleBrowserAct.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(SimpleBrowserAct.ARGS_STR_URL);
    }

    /**
     * Waits until the waiting-gift counter shows a positive whole number with no leading zero; the
     * pattern rejects 0 and 01. It then waits for all seven calendar days to be bound, with at
     * least one laid out, before reaching into the first day's row.
     */
    private static View dayGet(MainActivity main) {
        RecyclerView days = main.findViewById(R.id.rv_login_gift_calendar);
        TextView waiting = main.findViewById(R.id.tv_wait_draw);
        assertTrue(waitFor(() -> waiting.getText().toString().matches("[1-9]\\d*")));
        idle(1000);
        waitFor(() -> days.getAdapter().getItemCount() == 7 && days.getChildCount() > 0);
        return days.getChildAt(0).findViewById(R.id.stv_item_get);
    }

    @Test
    public void showsTheUserWalletAndGiftsAndOpensItsEntries() {
        signInNewUser();
        // After this gift request is made through the API, the dashboard is expected to show 1 in
        // both gift counters.
        post("/mobile/gift/v2/getEverydayOrRegister", "{}");
        MainActivity main = mine();
        TextView nick = main.findViewById(R.id.tv_nick_name);
        // Waiting on this counter makes sure the user data has loaded before the other fields are
        // compared. The nickname is compared with what the server returns, not with a fixed
        // string.
        assertTrue(waitFor(() -> ((TextView) main.findViewById(R.id.tv_has_draw)).getText().toString().equals("1")));
        assertEquals(post("/mobile/user/getUserData", "{}").getAsJsonObject("data").get("nickName").getAsString(), nick.getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_wait_draw)).getText().toString());
        assertEquals("普通用户", ((TextView) main.findViewById(R.id.stv_user_level)).getText().toString());
        assertEquals("¥0.00", ((TextView) main.findViewById(R.id.tv_withdrawn_cash)).getText().toString());
        assertEquals("¥10.00", ((TextView) main.findViewById(R.id.tv_available_cash)).getText().toString());

        main.findViewById(R.id.stv_my_wallet).performClick();
        assertEquals(Constants.INDEX_URL_MY_WALLET, url(nextStarted()));
        main.findViewById(R.id.stv_act_invitation_code).performClick();
        assertEquals(Constants.INDEX_URL_INVITATION_CODE, url(nextStarted()));
        main.findViewById(R.id.iv_title_bar_notification).performClick();
        assertEquals(MessageCenterAct.class.getName(), nextStarted().getComponent().getClassName());
        RecyclerView service = main.findViewById(R.id.rv_service);
        // The fifth service entry opens MyServiceAct.
        service.getChildAt(4).performClick();
        assertEquals(MyServiceAct.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theRegisterGiftPopsUpAndLeadsToMyGifts() {
        signInNewUser();
        MainActivity main = launch(MainActivity.class);
        assertTrue(waitFor(() -> findText(content(main), "注册礼包") != null));
        assertNotNull(findText(content(main), "健康积分"));
        // Drains the intents already started, such as any from the popup, so the next read is the
        // one from the get button.
        while (nextStarted() != null) { }
        main.findViewById(R.id.stv_get).performClick();
        assertTrue(url(nextStarted()).endsWith("/#/pages/myGift/myGift"));
    }

    @Test
    public void claimingTodaysGiftThenTappingAgainOpensTheExchangePage() {
        signInNewUser();
        MainActivity main = mine();
        dayGet(main).performClick();
        assertEquals("领取成功", toast());
        idle(300);
        while (nextStarted() != null) { }
        // Once the gift is claimed, the same button opens the gift page with switchType=2 instead
        // of claiming again.
        dayGet(main).performClick();
        assertTrue(url(nextStarted()).endsWith("myGift?switchType=2"));
    }

    @Test
    public void claimingAGiftAlreadyTakenShowsTheServerMessage() {
        signInNewUser();
        MainActivity main = mine();
        View get = dayGet(main);
        // Every day's gift is claimed through the API, bypassing the screen. The button fetched
        // earlier still offers a claim, so the tap gets the server's refusal as a toast. The id is
        // copied as its JSON text, so a numeric id goes in unquoted.
        for (JsonElement g : post("/mobile/gift/everyday/obtainDayInfo", "{}").getAsJsonArray("data")) {
            post("/mobile/gift/receive", "{\"id\":" + g.getAsJsonObject().get("id") + "}");
        }
        get.performClick();
        assertEquals("礼包已领取", toast());
    }
}

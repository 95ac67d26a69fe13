/*
 * Checks the point exchange flow from the points page. A signed-in demo user opens the exchange
 * screen, must pick a target type, enters the pay password, and then gets the success toast and
 * RESULT_OK. Around that flow the test replaces the HTTP client held in RetrofitUtils with one
 * that records every request URL. Afterwards it checks that the exchange endpoint was called and
 * that the typed password is in no URL.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.utils.RetrofitUtils;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J28 exchanging one point type for another. */
public class ScoreExchangeActTest extends AppTest {

    @Test
    public void exchangesHealthPointsForStudyPoints() throws Exception {
        // Requests may append from other threads while the test thread reads the list, so a
        // copy-on-write list is used.
        List<String> urls = new CopyOnWriteArrayList<>();
        // sClient is a private static field, which is why reflection is used with a null target.
        // The replacement keeps the current client's settings and adds one interceptor that notes
        // the URL before passing the request on unchanged.
        Field client = RetrofitUtils.class.getDeclaredField("sClient");
        client.setAccessible(true);
        client.set(null, RetrofitUtils.getClient().newBuilder().addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
        try {
            exchange();
        } finally {
            // The field is set back to null even when the flow throws, so later tests do not run
            // with the recording client.
            client.set(null, null);
        }
        assertTrue(urls.toString().contains("/mobile/consignForSale/start"));
        assertFalse("pay password in a URL: " + urls, urls.toString().contains("123456"));
    }

    private void exchange() {
        signInDemo();
        MyScoreAct score = launch(MyScoreAct.class);
        score.findViewById(R.id.stv_bottom_score_change).performClick();
        Intent intent = nextStarted();
        assertEquals(ScoreExchangeAct.class.getName(), intent.getComponent().getClassName());
        ScoreExchangeAct act = launch(ScoreExchangeAct.class, intent);
        RecyclerView amounts = act.findViewById(R.id.rv_use_count);
        RecyclerView targets = act.findViewById(R.id.rv_exchange_type);
        // Two rows in each list show that the server data has arrived before the labels are
        // searched.
        assertTrue(waitFor(() -> amounts.getChildCount() == 2 && targets.getChildCount() == 2));
        assertNotNull(findText(content(act), "500积分"));
        assertNotNull(findText(content(act), "兑换消费积分"));
        assertNotNull(findText(content(act), "40-60积分"));

        // Confirming with no target type selected is refused first. Tapping the first target row
        // supplies one, so the second confirm moves on to pay password entry.
        act.findViewById(R.id.stv_confirm_exchange).performClick();
        assertEquals("请选择兑换类型", toast());
        targets.getChildAt(0).performClick();
        act.findViewById(R.id.stv_confirm_exchange).performClick();
        MyScoreActTest.typePayPwd(act, "123456");
        assertTrue(waitFor(() -> "兑换成功".equals(toast())));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }
}

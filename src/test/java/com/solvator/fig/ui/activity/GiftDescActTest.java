/*
 * Test of the gift-package screen. It opens goods 1001 through GoodsDetailsActTest.open, opens the
 * spec dialog, taps the first of two gift rows and launches the started GiftDescAct with config id
 * 1. It then checks the package count, the first package, the buyer line derived from the
 * backend's current collect-purchase list, and the limits of the previous and next buttons.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;

/** J17: the gift packages of a goods spec, reached from the spec dialog's gift row. */
public class GiftDescActTest extends AppTest {

    @Test
    public void specGiftRowOpensThePackagesOneByOne() {
        GoodsDetailsAct detail = GoodsDetailsActTest.open(1001, 0);
        detail.findViewById(R.id.stv_add_shopping_cart).performClick();
        RecyclerView gifts = detail.findViewById(R.id.rv_gift_spec_content);
        // Both rows must be loaded and the first bound to a view holder before its description can
        // be clicked.
        assertTrue(waitFor(() -> gifts.getAdapter().getItemCount() == 2 && gifts.findViewHolderForAdapterPosition(0) != null));
        gifts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_desc).performClick();
        Intent intent = nextStarted();
        assertEquals(GiftDescAct.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(GiftDescAct.ARGS_INT_CONFIG_ID, 0));

        GiftDescAct act = launch(GiftDescAct.class, intent);
        assertTrue(waitFor(() -> findText(content(act), "共2个礼包活动") != null));
        assertNotNull(findText(content(act), "礼包一"));
        // the 健康积分 buyers the backend holds now (the seed's one, at ¥0.11, unless a test sold it all)
        long buyers = post("/mobile/shopIndex/getCollectPurchase", "{}").getAsJsonArray("data").asList().stream()
                .filter(e -> e.getAsJsonObject().get("type").getAsInt() == 1).count();
        // The count follows the backend: with 1 buyer of type 1 the line reads 当前1家企业正在收购 (1
        // company buying).
        assertNotNull(findText(content(act), "当前" + buyers + "家企业正在收购"));
        // The ¥0.11 value line must appear exactly when at least one such buyer exists.
        assertEquals(buyers > 0, findText(content(act), "价值: ¥0.11") != null);
        assertNull(findText(content(act), "¥0.00")); // nobody buys balance, so it has no value
        // Previous on the first package and next on the second both give boundary toasts, so the
        // screen holds exactly two packages here.
        act.findViewById(R.id.stv_btn_last).performClick();
        assertEquals("已经是第一个了~", toast());
        act.findViewById(R.id.stv_btn_next).performClick();
        assertNotNull(findText(content(act), "礼包二"));
        act.findViewById(R.id.stv_btn_next).performClick();
        assertEquals("已经是最后一个了~", toast());
    }
}

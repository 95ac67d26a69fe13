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

/** J17: the gift packages of a goods spec, reached from the spec dialog's gift row. */
public class GiftDescActTest extends AppTest {

    @Test
    public void specGiftRowOpensThePackagesOneByOne() {
        GoodsDetailsAct detail = GoodsDetailsActTest.open(1001, 0);
        detail.findViewById(R.id.stv_add_shopping_cart).performClick();
        RecyclerView gifts = detail.findViewById(R.id.rv_gift_spec_content);
        assertTrue(waitFor(() -> gifts.getAdapter().getItemCount() == 2 && gifts.findViewHolderForAdapterPosition(0) != null));
        gifts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_desc).performClick();
        Intent intent = nextStarted();
        assertEquals(GiftDescAct.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(GiftDescAct.ARGS_INT_CONFIG_ID, 0));

        GiftDescAct act = launch(GiftDescAct.class, intent);
        assertTrue(waitFor(() -> findText(content(act), "共2个礼包活动") != null));
        assertNotNull(findText(content(act), "礼包一"));
        act.findViewById(R.id.stv_btn_last).performClick();
        assertEquals("已经是第一个了~", toast());
        act.findViewById(R.id.stv_btn_next).performClick();
        assertNotNull(findText(content(act), "礼包二"));
        act.findViewById(R.id.stv_btn_next).performClick();
        assertEquals("已经是最后一个了~", toast());
    }
}

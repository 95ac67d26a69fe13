package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;

/** J18: adding goods to the cart with a spec. */
public class GoodsDetailsActTest extends AppTest {

    @Test
    public void addingTwoGoodsWithASpecFillsTheCart() {
        signInNewUser();
        for (int goodsId : new int[]{1001, 1002}) {
            GoodsDetailsAct act = launch(GoodsDetailsAct.class,
                    new Intent(app(), GoodsDetailsAct.class).putExtra("ARGS_GOODS_ID", goodsId));
            idle(1000);
            act.findViewById(R.id.stv_add_shopping_cart).performClick();
            act.findViewById(R.id.stv_dialog_add2_shopping_cart).performClick();
            assertEquals("已加入购物车", toast());
        }
        JsonArray cart = post("/mobile/shop/cart/detail", "{}").getAsJsonArray("data");
        int rows = 0;
        for (int i = 0; i < cart.size(); i++) {
            rows += cart.get(i).getAsJsonObject().getAsJsonArray("goodsSpecificationsVOList").size();
        }
        assertEquals(2, rows);
    }
}

/*
 * Drives the goods detail screen through its intent extras and reads what it shows from the
 * adapter behind its content list, not from drawn views. open starts the screen with a goods id
 * and a source and returns once that adapter holds rows. rows, row and count then pick rows by
 * item type, so each check targets one section by its type constant. The cart test instead reads
 * the cart back from the server and counts spec entries across stores, so it relies on a freshly
 * signed-in user starting with an empty cart.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.common.GoodsDetailsItem;

import org.junit.Test;

import java.util.List;

/** J16: a goods detail (and J18, adding to the cart) with its specs, gifts, comments, pickup point, store card and recommendations. */
public class GoodsDetailsActTest extends AppTest {

    /**
     * The source extra is passed through unchanged; the tests use 1 for the pickup goods and 0 for
     * the others.
     */
    static GoodsDetailsAct open(int goodsId, int source) {
        Intent intent = new Intent(app(), GoodsDetailsAct.class)
                .putExtra(GoodsDetailsAct.ARGS_GOODS_ID, goodsId).putExtra(GoodsDetailsAct.ARGS_SOURCE, source);
        GoodsDetailsAct act = launch(GoodsDetailsAct.class, intent);
        // Callers look up rows right after this returns, so the detail data must already be in the
        // adapter.
        waitFor(() -> !rows(act).isEmpty());
        return act;
    }

    /**
     * The unchecked cast expects the content list's adapter to be a BaseQuickAdapter of
     * GoodsDetailsItem; any other adapter fails here with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    static List<GoodsDetailsItem> rows(GoodsDetailsAct act) {
        RecyclerView rv = act.findViewById(R.id.rv_content);
        return ((BaseQuickAdapter<GoodsDetailsItem, ?>) rv.getAdapter()).getData();
    }

    /**
     * Gives the first row of the type, or null when the screen has no such section, so a missing
     * section surfaces as a NullPointerException at the caller.
     */
    private static GoodsDetailsItem row(List<GoodsDetailsItem> rows, int type) {
        for (GoodsDetailsItem r : rows) if (r.itemType == type) return r;
        return null;
    }

    /**
     * Counts rows of one type, for sections such as comments that add one row per entry.
     */
    private static long count(List<GoodsDetailsItem> rows, int type) {
        return rows.stream().filter(r -> r.itemType == type).count();
    }

    @Test
    public void pickupGoodsShowsEverySection() {
        GoodsDetailsAct act = open(1001, 1);
        List<GoodsDetailsItem> rows = rows(act);
        GoodsDetailsItem first = row(rows, GoodsDetailsItem.TYPE_FIRST);
        assertEquals("赣南脐橙 5斤装", first.title);
        assertTrue(first.hasGift);
        assertEquals(View.VISIBLE, act.findViewById(R.id.stv_goods_gift_act_tips).getVisibility());
        assertEquals("湖滨自提点", row(rows, GoodsDetailsItem.TYPE_SPEC).pickupStoreName);
        assertEquals(3, count(rows, GoodsDetailsItem.TYPE_COMMENT_ITEM));
        assertTrue(row(rows, GoodsDetailsItem.TYPE_GOODS_RECOMMEND).recommendList.size() > 1);
        assertEquals("首页", ((android.widget.TextView) act.findViewById(R.id.stv_store_bottom_tips)).getText().toString());

        // Adding to the cart opens the spec dialog; the half-second idle lets it appear before its
        // spec text is searched in the content view.
        act.findViewById(R.id.stv_add_shopping_cart).performClick();
        idle(500);
        assertNotNull(findText(content(act), "10斤装"));
    }

    @Test
    public void anotherStoresGoodsShowsItsStoreCardAndOpensTheStore() {
        // Goods 1003 with source 0 must show a store card row that carries store 2 and its manager
        // name.
        GoodsDetailsAct act = open(1003, 0);
        GoodsDetailsItem store = row(rows(act), GoodsDetailsItem.TYPE_STORE);
        assertEquals(2, store.storeId);
        assertEquals("陈店长", store.storeManager);
        act.findViewById(R.id.stv_store_bottom_tips).performClick();
        Intent next = nextStarted();
        assertEquals(StoreDetailsAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mistakesAreTold() {
        // Without any goods id extra the message shows at once, so no wait is needed before the
        // lookup.
        assertNotNull(findText(content(launch(GoodsDetailsAct.class)), "无效的商品id"));

        GoodsDetailsAct act = open(1004, 0);
        // Goods 1004 has too little stock for its spec: buy now opens the dialog, and its buy
        // button must answer with the stock toast instead of going on.
        act.findViewById(R.id.stv_buy_now).performClick();
        idle(300);
        act.findViewById(R.id.stv_dialog_btn_buy).performClick();
        assertEquals("该规格库存不足~", toast());
    }

    /** J18: adding goods to the cart with a spec. */
    @Test
    public void addingTwoGoodsWithASpecFillsTheCart() {
        signInNewUser();
        for (int goodsId : new int[]{1001, 1002}) {
            // Passes no source extra and waits a fixed second instead of using the adapter check
            // in open.
            GoodsDetailsAct act = launch(GoodsDetailsAct.class,
                    new Intent(app(), GoodsDetailsAct.class).putExtra("ARGS_GOODS_ID", goodsId));
            idle(1000);
            act.findViewById(R.id.stv_add_shopping_cart).performClick();
            if (goodsId == 1001) row((RecyclerView) act.findViewById(R.id.rv_dialog_spec_list), 1).performClick(); // 10斤装 over the preselected 5斤装
            assertEquals("已加入购物车", toastAfter(() -> act.findViewById(R.id.stv_dialog_add2_shopping_cart).performClick()));
        }
        // The cart data holds one entry per store, each with a goodsSpecificationsVOList; summing
        // those sizes counts specs across stores, so the two goods must give exactly 2.
        JsonArray cart = post("/mobile/shop/cart/detail", "{}").getAsJsonArray("data");
        int rows = 0;
        for (int i = 0; i < cart.size(); i++) {
            rows += cart.get(i).getAsJsonObject().getAsJsonArray("goodsSpecificationsVOList").size();
        }
        assertEquals(2, rows);
        // Proves the 10斤装 spec picked for goods 1001 reached the server rather than the
        // preselected one.
        assertTrue(cart.toString().contains("10斤装"));
    }
}

/*
 * Exercises the order detail screen. open reaches it as a user does, by tapping the order's footer
 * row in the order list. detail reads the same order from the server, so changes made in the UI
 * can be checked there. The first test changes the pickup point through the picker and the time
 * through the shared selector, marks the order picked up, empties the cart and adds the goods
 * again. The other two tests cover an unpaid VIP order and a time change made before any point is
 * chosen.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J24 (and J20's pickup time): an order's detail, changing its pickup point and time, buying again. */
public class OrderDescActTest extends AppTest {

    /** Opens the order from its row in MyOrderAct. */
    private static OrderDescAct open(String orderNo) {
        MyOrderAct orders = launch(MyOrderAct.class);
        RecyclerView[] rows = new RecyclerView[1];
        // The one-slot array lets the lambda keep the list it found, which stays null until the
        // order's row shows.
        waitFor(() -> (rows[0] = MyOrderActTest.list(content(orders), orderNo)) != null);
        // The footer row's position is where the order's actions are.
        int footer = MyOrderActTest.footer(rows[0], orderNo);
        // child() binds the footer row, and clicking its item view opens the detail, whose intent
        // is launched next.
        child(rows[0], footer, R.id.stv_order_do_cancel);
        rows[0].findViewHolderForAdapterPosition(footer).itemView.performClick();
        OrderDescAct act = launch(OrderDescAct.class, nextStarted());
        RecyclerView rv = act.findViewById(R.id.rv_content);
        // Waits for more than four items, so row 1, which the tests use, is present.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() > 4);
        return act;
    }

    private static JsonObject detail(String orderNo) {
        // The order number goes in the query string, and the body is an empty JSON object.
        return post("/mobile/my/order/detail?orderNo=" + orderNo, "{}").getAsJsonObject("data");
    }

    @Test
    public void changesPickupPointAndTimeThenBuysAgain() {
        signInDemo();
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        JsonObject order = MyOrderActTest.order(true);
        // The order number drives both the lookup in the UI and the checks on the server.
        String orderNo = order.get("orderNo").getAsString();
        OrderDescAct act = open(orderNo);
        RecyclerView rv = act.findViewById(R.id.rv_content);

        child(rv, 1, R.id.tv_pickup_point_change).performClick();
        Intent pick = nextStarted();
        assertEquals(PickupLocationAct.class.getName(), pick.getComponent().getClassName());
        // Unlike choosePickup, this launches the picker itself, so its two points are loaded from
        // the server.
        PickupLocationAct points = launch(PickupLocationAct.class, pick);
        RecyclerView list = points.findViewById(R.id.rv_content);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        child(list, 1, R.id.stv_item_choose).performClick();
        // Passes the picker's own result code and intent back to the detail screen.
        shadowOf(act).receiveResult(pick, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        idle(200);
        child(rv, 1, R.id.tv_pickup_point_change_time).performClick();
        OrderConfirmActTest.chooseTime(act);
        // The server saves the change asynchronously; 102 is the id of the second point in the
        // list.
        waitFor(() -> detail(orderNo).get("pickStoreId").getAsInt() == 102);
        assertEquals(102, detail(orderNo).get("pickStoreId").getAsInt());

        // The merchant pickup call uses the order's pick code; the detail reopened afterwards
        // offers adding the goods to the cart.
        post("/merchant/order/pickup", "{\"pickCode\":\"" + detail(orderNo).get("pickCode").getAsString() + "\"}");
        // Removing both specs first means that finding them in the cart proves they were added
        // again.
        post("/mobile/shop/cart/remove", "{\"specIds\":\"5001,5003\"}");
        act = open(orderNo);
        assertEquals("加入购物车", ((android.widget.TextView) act.findViewById(R.id.stv_btn_stroke_first)).getText().toString());
        ShadowToast.reset();
        act.findViewById(R.id.stv_btn_stroke_first).performClick();
        assertEquals("已加入购物车！", toast());
        String cart = post("/mobile/shop/cart/detail", "{}").get("data").toString();
        // Both spec ids must appear, and the trailing comma keeps 5001 from matching a longer id.
        assertTrue(cart.contains("\"id\":5001,") && cart.contains("\"id\":5003,"));
    }

    @Test
    public void unpaidRechargeOrderIsPlacedAgain() {
        signInDemo();
        // A VIP order is created on the server and opened directly by its type and id.
        int id = post("/mobile/vip/createOrder", "{\"vipName\":\"黄金会员\"}").getAsJsonObject("data").get("id").getAsInt();
        OrderDescAct act = launch(OrderDescAct.class, new Intent(app(), OrderDescAct.class)
                .putExtra(OrderDescAct.ARGS_INT_ORDER_TYPE, OrderDescAct.ORDER_TYPE_RPAYMENT)
                .putExtra(OrderDescAct.ARGS_INT_ORDER_ID, id));
        waitFor(() -> act.findViewById(R.id.stv_btn_solid_full).isShown());
        ShadowToast.reset();
        act.findViewById(R.id.stv_btn_solid_full).performClick();
        // Paying such an order again is refused, with a prompt to place a new one.
        assertEquals("请重新下单！", toast());
    }

    @Test
    public void timeBeforeAPointIsRefused() {
        signInDemo();
        // A new order with one spec and no pickup point, which is expected first in the order
        // list.
        post("/mobile/order/submit", "{\"settlementShop\":[{\"storeId\":1,\"settlementGoodsList\":[{\"specId\":5001,\"buyNum\":1,\"storeId\":1}]}]}");
        OrderDescAct act = open(post("/mobile/my/order/list", "{}").getAsJsonArray("data").get(0).getAsJsonObject().get("orderNo").getAsString());
        ShadowToast.reset();
        child(act.findViewById(R.id.rv_content), 1, R.id.tv_pickup_point_change_time).performClick();
        assertEquals("请先选择提货点！", toast());
    }
}

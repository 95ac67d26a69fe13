/*
 * Tests the order list by creating orders through backend requests and then acting on them through
 * the buttons in each order's footer row. Orders are found by number: list searches the view tree
 * for the order RecyclerView whose adapter holds that order's footer, footer gives that row's
 * adapter position, and clickFooter presses a button inside it. Order state is read back from the
 * detail endpoint, so each step waits on a server status rather than on the screen. order() posts
 * for the signed-in user, so the tests sign in the demo user first.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.entity.OrderItemEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J23: my orders: cancel an unpaid order, show the pickup code and refund a paid one, delete a cancelled one. */
public class MyOrderActTest extends AppTest {

    /** Submits an order of two goods of store 1 with a pickup point; pays it when asked; returns its order. */
    static JsonObject order(boolean pay) {
        // One order for store 1 with pickup point 101: spec 5001 once and spec 5003 twice. The
        // reply's orderPayNo is what the payment request needs.
        String payNo = post("/mobile/order/submit", "{\"settlementShop\":[{\"storeId\":1,\"remark\":\"\","
                + "\"pickAddressVO\":{\"pickStoreId\":101,\"pickTimeString\":\"12月18日 18:00~21:00\"},\"settlementGoodsList\":["
                + "{\"specId\":5001,\"buyNum\":1,\"storeId\":1},{\"specId\":5003,\"buyNum\":2,\"storeId\":1}]}]}")
                .getAsJsonObject("data").get("orderPayNo").getAsString();
        // Pays through the balance settlement endpoint with the demo pay password 123456.
        if (pay) post("/mobile/pay/balance/settlement", "{\"payNo\":\"" + payNo + "\",\"payPwd\":\"123456\",\"payWay\":4}");
        // Returns the first entry of the order list as the order just placed, so the list must put
        // the newest order first.
        return post("/mobile/my/order/list", "{}").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static void clickFooter(MyOrderAct act, String orderNo, int id) {
        // The one-element array lets the wait lambda keep the list it found, since a lambda cannot
        // assign a local variable.
        RecyclerView[] rv = new RecyclerView[1];
        waitFor(() -> (rv[0] = list(content(act), orderNo)) != null);
        // Looks up the button by id inside the view of the footer row at that position.
        child(rv[0], footer(rv[0], orderNo), id).performClick();
    }

    /** The order list (of the two pages) that shows {@code orderNo}. */
    static RecyclerView list(android.view.View v, String orderNo) {
        // Depth-first search that returns the first match. A RecyclerView only matches when its
        // adapter is a BaseQuickAdapter holding this order's footer, so pages that do not show the
        // order are passed over. Returns null when no view matches.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof BaseQuickAdapter && footer((RecyclerView) v, orderNo) >= 0) return (RecyclerView) v;
        if (!(v instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((android.view.ViewGroup) v).getChildAt(i), orderNo);
            if (found != null) return found;
        }
        return null;
    }

    static int footer(RecyclerView rv, String orderNo) {
        // Every adapter item is cast to OrderItemEntity. The first row of item type 2 carrying
        // this order number is taken as its footer; the method returns -1 when there is none.
        java.util.List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            OrderItemEntity e = (OrderItemEntity) data.get(i);
            if (e.getItemType() == 2 && orderNo.equals(e.orderNo)) return i;
        }
        return -1;
    }

    private static int status(String orderNo) {
        return post("/mobile/my/order/detail?orderNo=" + orderNo, "{}").getAsJsonObject("data").get("status").getAsInt();
    }

    @Test
    public void cancelShowCodeRefundAndDelete() {
        signInDemo();
        String unpaid = order(false).get("orderNo").getAsString();
        JsonObject paid = order(true);
        String paidNo = paid.get("orderNo").getAsString();
        // ARGS_PAGE_INDEX 0 opens the first tab, where both orders must appear.
        MyOrderAct act = launch(MyOrderAct.class, new Intent(app(), MyOrderAct.class).putExtra("ARGS_PAGE_INDEX", 0));

        clickFooter(act, unpaid, R.id.stv_order_do_cancel);
        // Cancelling the unpaid order opens a reason list. After confirming, the status must reach
        // 2 and PayResultAct must start with result type 2.
        row(act.findViewById(R.id.rv_cause_list), 0).performClick(); // the preselected reason stays chosen
        findText(content(act), "确定").performClick();
        waitFor(() -> status(unpaid) == 2);
        assertEquals(2, status(unpaid));
        Intent result = waitStarted();
        assertEquals(PayResultAct.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("ARGS_INT_PAY_RESULT_TYPE", 0));

        // On the paid order the same button id shows the pickup code, so the code from the order
        // list must appear on screen.
        clickFooter(act, paidNo, R.id.stv_order_do_cancel);
        assertNotNull(findText(content(act), paid.get("pickCode").getAsString()));

        // The view-desc button on the paid order leads through a confirm to status 5.
        clickFooter(act, paidNo, R.id.stv_order_view_desc);
        findText(content(act), "确定").performClick();
        waitFor(() -> status(paidNo) == 5);
        assertEquals(5, status(paidNo));

        // Relaunched without a page index. Pressing the same button on the cancelled order and
        // confirming removes it, so the detail endpoint then answers with a code other than 200
        // and a not-found message.
        act = launch(MyOrderAct.class, new Intent(app(), MyOrderAct.class));
        clickFooter(act, unpaid, R.id.stv_order_do_cancel);
        findText(content(act), "确定").performClick();
        waitFor(() -> post("/mobile/my/order/detail?orderNo=" + unpaid, "{}").get("code").getAsInt() != 200);
        assertEquals("订单不存在", post("/mobile/my/order/detail?orderNo=" + unpaid, "{}").get("msg").getAsString());
    }

    @Test
    public void unpaidRechargeOrderAsksForANewOne() {
        signInDemo();
        // Two VIP orders are created and only the second's number is used; on tab 4, paying it
        // must ask for a new order.
        post("/mobile/vip/createOrder", "{\"vipName\":\"黄金会员\"}");
        String no = post("/mobile/vip/createOrder", "{\"vipName\":\"钻石会员\"}").getAsJsonObject("data").get("vipTopUpNo").getAsString();
        MyOrderAct act = launch(MyOrderAct.class, new Intent(app(), MyOrderAct.class).putExtra("ARGS_PAGE_INDEX", 4));
        // Clearing earlier toasts makes sure the toast read afterwards comes from this click.
        ShadowToast.reset();
        clickFooter(act, no, R.id.stv_order_do_pay);
        assertEquals("请重新下单！", toast());
    }

    @Test
    public void pageOpensOnTheTabItIsToldOf() {
        signInDemo();
        String unpaid = order(false).get("orderNo").getAsString();
        String paid = order(true).get("orderNo").getAsString();
        launch(MyOrderAct.class);
        // JSApi.toOrderList with index 2 must start MyOrderAct on a tab that shows the paid order
        // but not the unpaid one.
        new com.solvator.fig.common.js.JSApi("").toOrderList("{\"index\":2}");
        MyOrderAct act = launch(MyOrderAct.class, waitStarted());
        waitFor(() -> list(content(act), paid) != null);
        assertNotNull(list(content(act), paid));
        assertNull(list(content(act), unpaid));
    }
}

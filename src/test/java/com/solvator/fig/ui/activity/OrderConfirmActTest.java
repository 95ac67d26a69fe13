/*
 * Walks an order from a filled cart through the confirm screen to payment from the wallet.
 * confirmFromCart selects the goods of two stores in the cart and launches the order screen with
 * the intent that settling started. choosePickup and chooseTime fill a pickup row: the first feeds
 * a point back as the picker's result, and the second picks a time slot in the selector; other
 * tests reuse both. The test checks that a missing pickup blocks submission and that a wrong
 * payment password is refused. It then checks that the right password opens the pay-result screen,
 * that both orders share one pay number and that the balance falls.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.entity.OrderConfirmItem;
import com.solvator.fig.entity.PickupPointEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J21 and J22: submitting an order from the cart and paying it by wallet balance, WeChat or Alipay. */
public class OrderConfirmActTest extends AppTest {


    /** Cart with goods of two stores, all selected and settled, on the order screen. */
    static OrderConfirmAct confirmFromCart() {
        ShoppingCartActTest.fillCart();
        ShoppingCartAct cart = launch(ShoppingCartAct.class);
        RecyclerView rows = cart.findViewById(R.id.rv_content);
        // The cart holds five rows, and clicking the check boxes on rows 0 and 3 selects the goods
        // of both stores.
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        child(rows, 0, R.id.iv_item_checked).performClick();
        child(rows, 3, R.id.iv_item_checked).performClick();
        cart.findViewById(R.id.stv_settle_accounts).performClick();
        // The intent started by settling is launched, so the order screen receives the cart's
        // extras.
        OrderConfirmAct act = launch(OrderConfirmAct.class, nextStarted());
        // Waits for the submit button and more than eight rows, so the order rows exist before
        // callers look up their children.
        waitFor(() -> act.findViewById(R.id.stv_btn_submit).isShown() && ((RecyclerView) act.findViewById(R.id.rv_content)).getAdapter().getItemCount() > 8);
        return act;
    }

    static void choosePickup(Activity act, RecyclerView rv, int position) {
        child(rv, position, R.id.stv_pickup_location).performClick();
        Intent pick = nextStarted();
        assertEquals(PickupLocationAct.class.getName(), pick.getComponent().getClassName());
        PickupPointEntity point = new PickupPointEntity();
        point.id = 101;
        point.storeName = "湖滨自提点";
        point.address = "南昌市青山湖区湖滨东路90号";
        // Delivers the chosen point as the picker's OK result, under the extra key that
        // PickupLocationAct also uses.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("RESULT_PICKUP_POINT", point));
        // Gives the result handler time to rebind the row before its time cell is tapped.
        idle(200);
        child(rv, position, R.id.stv_pickup_time).performClick();
        chooseTime(act);
    }

    /** Picks the last slot of the first day in the open PickupTimeSelector. */
    static void chooseTime(Activity act) {
        // Waits for the time selector to show before its lists are looked up by id.
        idle(800);
        RecyclerView days = act.findViewById(R.id.rv_month_day);
        // The first day is clicked both on its title and on its item view, after child() has made
        // sure that row is bound.
        child(days, 0, R.id.stv_item_title).callOnClick();
        days.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(200);
        RecyclerView times = act.findViewById(R.id.rv_time);
        // Makes sure the last time row is bound before its view holder is read.
        child(times, times.getAdapter().getItemCount() - 1, R.id.stv_item_title);
        times.findViewHolderForAdapterPosition(times.getAdapter().getItemCount() - 1).itemView.performClick();
        findText(content(act), "确定").performClick();
        idle(200);
    }

    private static JsonObject wallet() {
        // Returns the wallet's data object; the callers add its two balance fields together.
        return post("/mobile/myWallet/getMyWallet", "{}").getAsJsonObject("data");
    }

    @Test
    public void ordersOfTwoStoresArePaidFromTheWallet() {
        signInDemo();
        // The sum of both balance kinds is the baseline that the payment must lower.
        double before = wallet().get("canCashBalance").getAsDouble() + wallet().get("cannotCashBalance").getAsDouble();
        OrderConfirmAct act = confirmFromCart();
        RecyclerView rv = act.findViewById(R.id.rv_content);

        // Clears earlier toasts, so toast() returns the one raised by this click.
        ShadowToast.reset();
        act.findViewById(R.id.stv_btn_submit).performClick();
        // Submitting before any pickup point is chosen is refused with a prompt.
        assertEquals("请选择提货信息", toast());

        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            // Item type 1 marks a row with pickup fields, and each such row gets a point and a
            // time.
            if (((OrderConfirmItem) adapter.getData().get(i)).getItemType() == 1) choosePickup(act, rv, i);
        }
        // A tall layout binds every row, including those with the payment choices, before they are
        // looked up by id.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 8000);
        act.findViewById(R.id.stv_pay_way_wallet).performClick();
        act.findViewById(R.id.stv_btn_submit).performClick();
        // Toasts are cleared, and then typing six digits into the password dialog submits it; the
        // wrong password is refused with an error toast.
        ShadowToast.reset();
        ((EditText) act.findViewById(R.id.piv_dialog_input)).setText("111111");
        assertEquals("支付密码错误，请重试！", toast());

        ((EditText) act.findViewById(R.id.piv_dialog_input)).setText("123456");
        // The correct password pays, and the order screen finishes.
        waitFor(act::isFinishing);
        Intent result = nextStarted();
        assertEquals(PayResultAct.class.getName(), result.getComponent().getClassName());
        // The pay-result screen receives result type 1 after this wallet payment.
        assertEquals(1, result.getIntExtra("ARGS_INT_PAY_RESULT_TYPE", 0));
        JsonArray paid = post("/mobile/my/order/list", "{}").getAsJsonArray("data");
        JsonObject a = paid.get(0).getAsJsonObject(), b = paid.get(1).getAsJsonObject();
        // Both stores' orders were paid in one payment, so they share one pay number.
        assertEquals(a.get("orderPayNo").getAsString(), b.get("orderPayNo").getAsString());
        double after = wallet().get("canCashBalance").getAsDouble() + wallet().get("cannotCashBalance").getAsDouble();
        assertTrue(after < before);
        // Neither order may still be in status 0 after the payment.
        assertTrue(a.get("status").getAsInt() != 0 && b.get("status").getAsInt() != 0);
    }
}

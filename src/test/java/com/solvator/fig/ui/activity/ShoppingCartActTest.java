/*
 * Tests the shopping cart screen against the test backend. Goods are added for a fresh user
 * through the cart API, and the screen is opened once its five rows are loaded. The tests then
 * press row buttons and read the total text. One test covers the lower count limit, store
 * selection, deleting a row after a confirm dialog, and handing the selection to order
 * confirmation. The other checks that cancelling the order reloads the cart with no total.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J19: managing the cart: counts, selection, delete, settle. */
public class ShoppingCartActTest extends AppTest {

    /**
     * Puts three goods in the cart across two stores: specs 5001 and 5003 in store 1 with counts 1
     * and 2, and spec 5004 in store 2. These make up the five rows that openFilledCart waits for.
     */
    static void fillCart() {
        post("/mobile/shop/cart/join", "{\"buyNum\":1,\"specId\":5001,\"storeId\":1}");
        post("/mobile/shop/cart/join", "{\"buyNum\":2,\"specId\":5003,\"storeId\":1}");
        post("/mobile/shop/cart/join", "{\"buyNum\":1,\"specId\":5004,\"storeId\":2}");
    }

    /** A new user's cart with two stores' goods, open with its five rows shown. */
    private static ShoppingCartAct openFilledCart() {
        signInNewUser();
        fillCart();
        ShoppingCartAct act = launch(ShoppingCartAct.class);
        // The result of this wait is not asserted. If the rows never appear, the test fails later,
        // on its first read of a row.
        waitFor(() -> ((RecyclerView) act.findViewById(R.id.rv_content)).getAdapter().getItemCount() == 5);
        return act;
    }

    private static String total(ShoppingCartAct act) {
        return ((TextView) act.findViewById(R.id.tv_total_prices)).getText().toString();
    }

    @Test
    public void countsSelectionDeleteAndSettle() {
        ShoppingCartAct act = openFilledCart();

        // Earlier toasts are cleared so that toast() reports the one from the lessen tap. Row 1
        // holds a count of 1, which cannot go lower.
        ShadowToast.reset();
        child(act.findViewById(R.id.rv_content), 1, R.id.iv_item_btn_lessen).performClick();
        assertEquals("该宝贝不能减少哟~", toast());

        child(act.findViewById(R.id.rv_content), 1, R.id.iv_item_btn_add).performClick();
        // The pause lets the count change settle before the selection feeds the total.
        idle(800);
        child(act.findViewById(R.id.rv_content), 0, R.id.iv_item_checked).performClick();
        assertEquals("¥99.60", total(act)); // 2 x 29.90 + 2 x 19.90

        // Deleting row 4 removes the second store's only goods, so after the dialog is confirmed
        // the list drops from five rows to three. The server still shows the first spec at the
        // count of 2 set above.
        child(act.findViewById(R.id.rv_content), 4, R.id.stv_swipe_menu_delete).performClick();
        findText(content(act), "确定").performClick();
        waitFor(() -> ((RecyclerView) act.findViewById(R.id.rv_content)).getAdapter().getItemCount() == 3);
        assertEquals(2, post("/mobile/shop/cart/detail", "{}").getAsJsonArray("data").get(0)
                .getAsJsonObject().getAsJsonArray("goodsSpecificationsVOList").get(0).getAsJsonObject().get("buyNum").getAsInt());

        act.findViewById(R.id.stv_settle_accounts).performClick();
        Intent next = nextStarted();
        assertEquals(OrderConfirmAct.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ARGS_BOOLEAN_FROM_SC", false));
        assertEquals(5, ((List<?>) next.getSerializableExtra("ARGS_GOODS_INFO_LIST")).size());
    }

    @Test
    public void backFromTheOrderTheReloadedCartHasNoTotal() {
        ShoppingCartAct act = openFilledCart();
        child(act.findViewById(R.id.rv_content), 0, R.id.iv_item_checked).performClick();
        // Selecting the first store at the counts from fillCart gives 1 × 29.90 + 2 × 19.90 =
        // 69.70.
        assertEquals("¥69.70", total(act));

        act.findViewById(R.id.stv_settle_accounts).performClick();
        // A cancelled result with no data makes the cart reload, and the total falls back to
        // ¥0.00.
        shadowOf(act).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> "¥0.00".equals(total(act))));
    }
}

/*
 * Checks the pickup point picker. The main test reaches the picker from a confirmed order and
 * chooses the second point. It passes the OK result back to the order screen, picks a time and
 * checks both cells. It then shows that another store's row still refuses a time. The other two
 * tests cover opening without a store id and a pull-to-refresh that returns to idle.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.entity.OrderConfirmItem;
import com.solvator.fig.entity.PickupPointEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;

/** J20: choosing a pickup point of a store's list and a pickup time. */
public class PickupLocationActTest extends AppTest {

    @Test
    public void orderTakesTheSecondPointAndATime() {
        signInDemo();
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        OrderConfirmAct order = OrderConfirmActTest.confirmFromCart();
        RecyclerView rows = order.findViewById(R.id.rv_content);
        int row = 0;
        while (((OrderConfirmItem) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(row)).getItemType() != 1) row++;
        child(rows, row, R.id.stv_pickup_location).performClick();
        Intent pick = nextStarted();
        // The started intent is launched, so the picker loads its points as the order screen
        // asked.
        PickupLocationAct act = launch(PickupLocationAct.class, pick);
        RecyclerView rv = act.findViewById(R.id.rv_content);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 2);
        // The location label reports a failure here, while the list of points still loads.
        assertEquals("获取位置失败", ((TextView) act.findViewById(R.id.stv_location)).getText().toString());
        child(rv, 1, R.id.stv_item_choose).performClick();
        // Choosing a point returns OK, with the point as a serializable extra.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        PickupPointEntity point = (PickupPointEntity) shadowOf(act).getResultIntent().getSerializableExtra("RESULT_PICKUP_POINT");
        // 102 is the id of the second point in the list.
        assertEquals(102, point.id);
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(act).getResultIntent());
        idle(200);
        child(rows, row, R.id.stv_pickup_time).performClick();
        OrderConfirmActTest.chooseTime(order);
        assertEquals(point.storeName, ((TextView) child(rows, row, R.id.stv_pickup_location)).getText().toString());
        // The time reads as a month number with 月, a day number with 日, a space and then the slot
        // text.
        assertTrue(((TextView) child(rows, row, R.id.stv_pickup_time)).getText().toString().matches("\\d+月\\d+日 .+"));
        int other = row + 1;
        while (((OrderConfirmItem) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(other)).getItemType() != 1) other++;
        assertEquals("请先选择提货点！", toastAfter(child(rows, other, R.id.stv_pickup_time)::performClick));
    }

    @Test
    public void withoutAStoreSaysSo() {
        PickupLocationAct act = launch(PickupLocationAct.class);
        // Without a shop id extra, the screen shows a store-loading failure.
        assertNotNull(findText(content(act), "商店信息获取失败！"));
    }

    @Test
    public void pullToRefreshEnds() {
        signInDemo();
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PickupLocationAct act = launch(PickupLocationAct.class,
                new Intent(app(), PickupLocationAct.class).putExtra(PickupLocationAct.ARGS_INT_SHOP_ID, 1));
        RecyclerView rv = act.findViewById(R.id.rv_content);
        assertTrue(waitFor(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 2));
        SmartRefreshLayout refresh = act.findViewById(R.id.smart_refresh_layout);
        // autoRefresh returns true when it starts a refresh, so the state leaves None.
        assertTrue(refresh.autoRefresh());
        assertTrue(refresh.getState() != RefreshState.None);
        // The refresh must end and return to None after the reload.
        assertTrue(waitFor(() -> refresh.getState() == RefreshState.None));
    }
}

package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.entity.PickupPointEntity;

import org.junit.Test;

/** J20: choosing a pickup point of a store's list (the pickup time: OrderDescActTest, OrderConfirmActTest). */
public class PickupLocationActTest extends AppTest {

    @Test
    public void choosesTheSecondPointWithoutAFix() {
        OrderConfirmActTest.signInDemo();
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PickupLocationAct act = launch(PickupLocationAct.class, new Intent(app(), PickupLocationAct.class).putExtra("ARGS_INT_SHOP_ID", 1));
        RecyclerView rv = act.findViewById(R.id.rv_content);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 2);
        assertEquals("获取位置失败", ((TextView) act.findViewById(R.id.stv_location)).getText().toString());
        OrderConfirmActTest.child(rv, 1, R.id.stv_item_choose).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        PickupPointEntity point = (PickupPointEntity) shadowOf(act).getResultIntent().getSerializableExtra("RESULT_PICKUP_POINT");
        assertEquals(102, point.id);
    }

    @Test
    public void withoutAStoreSaysSo() {
        PickupLocationAct act = launch(PickupLocationAct.class);
        assertNotNull(findText(content(act), "商店信息获取失败！"));
    }
}

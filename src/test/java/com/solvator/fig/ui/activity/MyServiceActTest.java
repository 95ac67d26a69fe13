/*
 * Drives the customer-service screen. Tapping the service number opens a confirmation, and
 * cancelling it closes the prompt without starting anything. With phone permissions granted,
 * confirming the second number starts an ACTION_CALL intent for that number.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;

/** J31 customer service: confirming a number dials it; cancelling does nothing. */
public class MyServiceActTest extends AppTest {

    @Test
    public void confirmingTheNumberCallsIt() {
        MyServiceAct act = launch(MyServiceAct.class);
        act.findViewById(R.id.stv_fig_service_number).performClick();
        assertNotNull(findText(content(act), "您确定要拨打13000000000吗"));
        act.findViewById(R.id.tv_cancel).performClick();
        // Lets the dialog dismiss before the test checks that its prompt text is gone.
        idle(300);
        assertNull(findText(content(act), "您确定要拨打"));
        assertNull(nextStarted());

        // The phone permissions are granted before the second number is tapped, so the confirm
        // step can go on to start the call.
        org.robolectric.Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_PHONE_NUMBERS);
        act.findViewById(R.id.stv_fig_number).performClick();
        act.findViewById(R.id.tv_confirm).performClick();
        idle(500);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-12345678", call.getDataString());
    }
}

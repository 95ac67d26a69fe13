/*
 * Checks that an unverified user opening the add-card screen gets a dialog whose confirm starts
 * RealNameActivity flagged as coming from the card screen, and that the card screen finishes.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;

/** J37 and J36: adding a card without a verified real name leads to the real-name form. */
public class AddBankCardActivityTest extends AppTest {

    @Test
    public void unverifiedUserIsSentToRealNameVerification() {
        signInNewUser();
        AddBankCardActivity act = launch(AddBankCardActivity.class);
        // The dialog shows after the screen opens, so the test waits until its image view can be
        // found.
        assertTrue(waitFor(() -> dialogView().findViewById(R.id.imageView) != null));
        dialogView().findViewById(R.id.btnConfirm).performClick();
        Intent next = nextStarted();
        assertEquals(RealNameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(RealNameActivity.FROM_ADD_BANK_CARD, false));
        assertTrue(act.isFinishing());
    }
}

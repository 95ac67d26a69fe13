/*
 * Lays a PriceTextView out at wrap-content size inside a real activity, then sets a longer price
 * and checks that the view grows. A price change made after the first layout must therefore
 * trigger a new measure.
 */
package com.solvator.fig.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The price view as list rows rebind it: a new price after layout, a price ending in a dot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriceTextViewTest {

    @Test
    public void aNewPriceAfterLayoutResizesTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        PriceTextView price = new PriceTextView(activity);
        // -2 is LayoutParams.WRAP_CONTENT for both sides, so the view's width follows its text.
        root.addView(price, new FrameLayout.LayoutParams(-2, -2));
        activity.setContentView(root);
        price.setPrice("8.50");
        // Runs the pending layout passes, so getWidth reports the laid-out width for "8.50".
        ShadowLooper.idleMainLooper();
        int before = price.getWidth();

        // Longer than "8.50" and ending in a dot, the second case the class comment names.
        price.setPrice("12345.");
        ShadowLooper.idleMainLooper();
        assertTrue(price.getWidth() > before);
    }
}

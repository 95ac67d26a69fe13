package com.solvator.fig.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The money input rule: digits and one dot, no leading dot, no "05", two decimals at most. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashierInputFilterTest {

    private final CashierInputFilter filter = new CashierInputFilter();

    /** What typing {@code typed} at the end of {@code before} leaves in the field. */
    private String type(String before, String typed) {
        CharSequence out = filter.filter(typed, 0, typed.length(), new SpannableString(before),
                before.length(), before.length());
        return before + out;
    }

    @Test
    public void keepsOnlyAnAmountWithTwoDecimalsAtMost() {
        assertEquals("12.", type("12", "."));
        assertEquals("12.3", type("12.", "3"));
        assertEquals("0.", type("0", "."));
        assertEquals("1", type("1", "a"));
        assertEquals("", type("", "."));
        assertEquals("1.2", type("1.2", "."));
        assertEquals("0", type("0", "5"));
        assertEquals("12.34", type("12.3", "4"));
        assertEquals("12.34", type("12.34", "5"));
    }
}

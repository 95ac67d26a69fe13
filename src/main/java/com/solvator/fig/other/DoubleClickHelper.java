package com.solvator.fig.other;

import android.os.SystemClock;

/**
 * "Press twice to exit": true when the previous call came less than 1.5 s ago.
 */
public final class DoubleClickHelper {

    private static long sLastTime = -1500;

    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean result = now - sLastTime < 1500;
        sLastTime = now;
        return result;
    }
}

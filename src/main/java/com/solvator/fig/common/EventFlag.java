package com.solvator.fig.common;

/**
 * Process-wide switches shared between screens.
 */
public class EventFlag {
    /** The home page's timed refresh and VIP goods rotation may run. */
    public static boolean HOME_CAN_AUTO_REFRESH = true;
    /** The search filter drawer is showing. */
    public static boolean SEARCH_FILTER_SHOWING_FLAG = false;
}

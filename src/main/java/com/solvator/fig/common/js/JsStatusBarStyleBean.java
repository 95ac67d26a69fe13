package com.solvator.fig.common.js;

/**
 * Status bar style asked for by a web page; the defaults are what an example shows.
 */
public class JsStatusBarStyleBean {
    public String color = "#FFFFFF";
    public boolean visibility = true;
    public boolean lightMode = true;
    public boolean useImmerse;
}

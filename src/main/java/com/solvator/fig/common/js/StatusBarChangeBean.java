package com.solvator.fig.common.js;

/**
 * Posted after a page changed the status bar; flag names the page's web view.
 */
public class StatusBarChangeBean {
    public boolean useImmerse;
    public String flag;

    public StatusBarChangeBean(boolean useImmerse, String flag) {
        this.useImmerse = useImmerse;
        this.flag = flag;
    }
}

package com.solvator.fig.common.js;

/**
 * Arguments of the simple JS bridge calls; each call reads only its own keys.
 */
public class JsSimpleParamsBean {
    public boolean showTitleBar;
    public boolean showTabBar;
    public boolean finishAutoRefresh;
    public boolean openPullRefresh;
    public boolean finishPage;
    public boolean showService;
    public String url;
    public String title;
    public String phoneNumber;
    public String orderNo;
    public String classifyName;
    public String inviteCode;
    public int index;
    public int goodsId;
    public int goodsType;
    public int source;
}

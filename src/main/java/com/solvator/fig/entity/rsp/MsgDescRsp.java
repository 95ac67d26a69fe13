package com.solvator.fig.entity.rsp;

/**
 * A message; content is HTML.
 */
public class MsgDescRsp {
    public String title;
    public String pushName;
    public String pushTime;
    public String content;
}

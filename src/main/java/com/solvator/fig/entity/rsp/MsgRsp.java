package com.solvator.fig.entity.rsp;

/**
 * A message list row; checkStatus 0 is unread, content is HTML.
 */
public class MsgRsp {
    public int id;
    public String title;
    public String msgTypeStr;
    public String content;
    public String pushTime;
    public int checkStatus;
    public String logo;
}

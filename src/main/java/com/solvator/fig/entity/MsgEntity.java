/*
 * Holds one message row's display fields. The constructor fills the title, content, type text,
 * timestamp and unread flag, and always points jumpUrl at a shared constant link.
 */
package com.solvator.fig.entity;

import com.solvator.fig.common.Constants;

public class MsgEntity {

    /**
     * 消息id
     */
    public int id;

    /**
     * 类型
     */
    public int msgType;

    /**
     * 不同类型所对应的购买消息
     */
    public String msgTypeStr;

    /**
     * 消息标题
     */
    public String title;
    /**
     * 消息显示内容
     */
    public String content;
    /**
     * 消息时间戳
     */
    public String  msgTimeStamp;
    /**
     * 是否未读
     */
    public boolean unread;

    /**
     * 消息跳转链接
     */
    public String jumpUrl;

    /**
     * 优惠券指定图片
     */
    public String iconUrl;

    public MsgEntity(String title, String content, String msgTypeStr, String msgTimeStamp, boolean unread){
        this.title = title;
        this.content = content;
        this.msgTypeStr = msgTypeStr;
        this.msgTimeStamp = msgTimeStamp;
        this.unread = unread;
        // Every message built here gets the same jump target from Constants, whatever its type.
        // id, msgType and iconUrl stay at their defaults.
        jumpUrl = Constants.COMMON_INTACT_URL;
    }
}

/*
 * Describes a message category entry with a title and an icon resource. The wider constructors
 * also set an unread flag, or a message type and subtype.
 */
package com.solvator.fig.entity;

public class MsgTypeEntity {

    /**
     * Leaves messageType and type at 0 and hasUnread false.
     */
    public MsgTypeEntity(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }

    public MsgTypeEntity(String title, int iconResId, boolean hasUnread) {
        this.title = title;
        this.iconResId = iconResId;
        this.hasUnread = hasUnread;
    }

    /**
     * Argument order matters: messageType comes before type, and iconResId is last.
     */
    public MsgTypeEntity(String title, int messageType, int type, int iconResId) {
        this.title = title;
        this.messageType = messageType;
        this.type = type;
        this.iconResId = iconResId;
    }

    /**
     * 消息类型 3燃元兑换 4：商城下单 5：好物兑换
     */
    public int messageType;

    /**
     * 消息子类型
     */
    public int type;

    /**
     * 消息标题
     */
    public String title;

    /**
     * 使用的消息图标
     */
    public int iconResId;

    /**
     * 是否选择
     */
    public boolean select;

    public boolean hasUnread;

}

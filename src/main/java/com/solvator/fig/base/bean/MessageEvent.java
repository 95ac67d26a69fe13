/*
 * Event payload of an integer key, one of the constants below, plus optional data of any type.
 */
package com.solvator.fig.base.bean;

import com.blankj.utilcode.util.GsonUtils;

public class MessageEvent {

    /**
     * 定位回调
     */
    public static final int KEY_LOCATION_HELPER = 0;
    /**
     * 更新状态栏占位符
     */
    public static final int KEY_UPDATE_STATUS_BAR_PADDING = 1;
    /**
     * 推送注册成功
     */
    public static final int KEY_PUSH_REGISTER_SUC = 2;
    /**
     * 网页下拉刷新
     */
    public static final int KEY_UPDATE_WEB_PULL_REFRESH = 3;
    /**
     * 订单状态更新为已取消
     */
    public static final int KEY_UPDATE_ORDER_STATUE_CANCELED = 4;

    public int key;

    public Object data;

    public MessageEvent(int key) {
        this.key = key;
    }

    public MessageEvent(int key, Object data) {
        this.key = key;
        this.data = data;
    }

    @Override
    public String toString() {
        // The data is rendered as JSON through Gson, so the string shows its fields rather than
        // its own toString.
        return "MessageEvent{" +
                "key=" + key +
                ", data=" + GsonUtils.toJson(data) +
                '}';
    }
}

/*
 * Plain public fields with no logic. Every time (create, pay, end, receive, cancel) and every
 * price is a String, so callers show or parse them as text.
 */
package com.solvator.fig.entity;

import com.solvator.fig.entity.rsp.OrderListRsp;

/**
 * An order as listed, plus the payment, pickup point and store manager details.
 */
public class OrderDetailRsp extends OrderListRsp {
    public int storeId;
    public int ownOperation;
    public int payWay;
    public int pickStoreId;
    public String orderPayNo;
    public String totalPrice;
    public String address;
    public String createTime;
    public String payTime;
    public String endTime;
    public String receiveTime;
    public String cancelTime;
    public String pickupStoreName;
    public String pickupStoreLogo;
    public String pickAddress;
    /**
     * The pickup point's opening hours come as two separate strings, with pickTimeString as a
     * third text field.
     */
    public String pickupBusinessStarttime;
    public String pickupBusinessEndtime;
    public String pickStoreMobile;
    public String pickTimeString;
    public String managerLog;
    public String managerName;
    public String managerTel;
}

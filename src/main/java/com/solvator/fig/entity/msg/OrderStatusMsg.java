/*
 * Carries an order number together with an int status code.
 */
package com.solvator.fig.entity.msg;

public class OrderStatusMsg {
    public String orderNo;
    public int status;

    public OrderStatusMsg(String orderNo, int status){
        this.orderNo = orderNo;
        this.status = status;
    }
}

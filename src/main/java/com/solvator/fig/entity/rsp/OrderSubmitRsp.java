/*
 * The submitted order's pay number and payable amount, both Strings.
 */
package com.solvator.fig.entity.rsp;

public class OrderSubmitRsp {
    public String orderPayNo;
    public String payPrice;
}

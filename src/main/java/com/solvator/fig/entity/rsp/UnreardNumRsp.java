/*
 * Four order counters, one for each waiting state.
 */
package com.solvator.fig.entity.rsp;

public class UnreardNumRsp {
    public int waitPayNum;
    public int waitDeliveryNum;
    public int waitTakeNum;
    public int waitEvaluateNum;
}

/*
 * Holds four gift counts: a total, how many are out of date, how many were received, and how many
 * are still to receive. Nothing here checks that the total equals the sum of the other three.
 */
package com.solvator.fig.entity.rsp;

public class GiftNumRsp {

    private int countNum;
    private int outOfDate;
    private int receive;
    private int toReceive;

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public int getOutOfDate() {
        return outOfDate;
    }

    public void setOutOfDate(int outOfDate) {
        this.outOfDate = outOfDate;
    }

    public int getReceive() {
        return receive;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }

    public int getToReceive() {
        return toReceive;
    }

    public void setToReceive(int toReceive) {
        this.toReceive = toReceive;
    }
}

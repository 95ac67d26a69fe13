/*
 * Value holder for a deduction voucher. The single constructor fills all four public fields, which
 * stay mutable afterwards, and the face value is kept as a String rather than a number.
 */
package com.solvator.fig.entity;

/**
 *
 * 兑换卷
 */
public class DeductEntity {

    public DeductEntity(int deductType, String deductTypeStr, int deductNumber, String deductPrice){
        this.deductType = deductType;
        this.deductTypeStr = deductTypeStr;
        this.deductNumber = deductNumber;
        this.deductPrice = deductPrice;
    }

    /**
     * 优惠券类型
     */
    public int deductType;

    /**
     * 优惠券类型说明
     */
    public String deductTypeStr;
    /**
     * 数量
     */
    public int deductNumber;

    /**
     * 面值
     */
    public String deductPrice;

}

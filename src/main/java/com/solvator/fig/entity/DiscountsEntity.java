/*
 * Holds a coupon's type label, count and face value. The constructor leaves the numeric type field
 * at its default 0, so it must be assigned separately when used.
 */
package com.solvator.fig.entity;

/**
 *
 * 优惠卷
 */
public class DiscountsEntity {

    public DiscountsEntity(String typeStr, int number, String discountsValue){
        this.typeStr = typeStr;
        this.number = number;
        this.discountsValue = discountsValue;
    }

    /**
     * 优惠券类型
     */
    public int type;

    /**
     * 优惠券类型说明
     */
    public String typeStr;
    /**
     * 优惠券数量
     */
    public int number;

    /**
     * 优惠券面值
     */
    public String discountsValue;
}

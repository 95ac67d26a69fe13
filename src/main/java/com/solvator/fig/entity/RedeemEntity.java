/*
 * Wraps a single redeem code string. The constructor sets it, but the field stays public and
 * mutable.
 */
package com.solvator.fig.entity;

/**
 * 兑换卷类型
 */
public class RedeemEntity {

    /**
     * 燃元券代码
     */
    public String redeemCode;

    public RedeemEntity(String redeemCode){
        this.redeemCode = redeemCode;
    }
}

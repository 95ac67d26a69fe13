/*
 * Four wallet balance figures, each kept as a String.
 */
package com.solvator.fig.entity.rsp;

public class MyWalletRsp {
    public String balanceTotal;
    public String cashBalanceTotal;
    public String canCashBalance;
    public String cannotCashBalance;
}

/*
 * Builds the request that saves a bank card at "user/saveBank". Callers chain the setters to fill
 * in the card, account holder and phone fields, then hand the object to the HTTP library, which
 * takes the path from getApi. None of the fields has a getter or a default value, so any field
 * whose setter is never called stays null. The nested Bean is empty, so the reply gives the caller
 * no typed data.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class AddBankApi  implements IRequestApi {

    private String bankType;
    private String bankLogo;
    private String bankCode;
    private String bankCardName;
    private String bankCardNo;
    private String bankOfDeposit;
    private String phone;
    private String userName;

    public AddBankApi setBankType(String bankType) {
        this.bankType = bankType;
        return this;
    }

    public AddBankApi setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
        return this;
    }

    public AddBankApi setBankCode(String bankCode) {
        this.bankCode = bankCode;
        return this;
    }

    public AddBankApi setBankCardName(String bankCardName) {
        this.bankCardName = bankCardName;
        return this;
    }

    public AddBankApi setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
        return this;
    }

    public AddBankApi setBankOfDeposit(String bankOfDeposit) {
        this.bankOfDeposit = bankOfDeposit;
        return this;
    }

    public AddBankApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public AddBankApi setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    @Override
    public String getApi() {
        return "user/saveBank";
    }

    public static final class Bean {
    }
}

/*
 * Looks up a bank card at "user/getBankInfo" using the card number set through setBankCardNo. Gson
 * maps the reply into Bean through the SerializedName keys, giving the bank code, card name, logo
 * and card type. Every getter turns a missing or null value into "", so callers never get null
 * from this Bean.
 */
package com.solvator.fig.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

public final class GetBankInfoApi implements IRequestApi {
    private String bankCardNo;

    public GetBankInfoApi setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
        return this;
    }

    @Override
    public String getApi() {
        return "user/getBankInfo";
    }

    public static final class Bean {

        @SerializedName("bankCode")
        private String bankCode;
        @SerializedName("bankCardName")
        private String bankCardName;
        @SerializedName("bankLogo")
        private String bankLogo;
        @SerializedName("cardType")
        private String cardType;

        public String getBankCardName() {
            return bankCardName == null ? "" : bankCardName;
        }

        public String getBankLogo() {
            return bankLogo == null ? "" : bankLogo;
        }

        public String getCardType() {
            return cardType == null ? "" : cardType;
        }

        public String getBankCode() {
            return bankCode == null ? "" : bankCode;
        }

    }
}

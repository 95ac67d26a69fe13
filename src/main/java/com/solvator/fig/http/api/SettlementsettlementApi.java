/*
 * Sends orderNo and an int type to pay/vipSettlement and models the payment parameters that come
 * back. Bean holds app and merchant ids, a prepay id, trade type, nonce, signature, timestamp, a
 * package string and an alipay string, plus return and result codes and a message. The String
 * getters fall back to "", while getTimeStamp may return null.
 */
package com.solvator.fig.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

public final class SettlementsettlementApi implements IRequestApi {

    private String orderNo;
    /**
     * A primitive int, so if setType is never called the field holds 0, not null.
     */
    private int type;

    public SettlementsettlementApi setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public SettlementsettlementApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "pay/vipSettlement";
    }

    public static final class Bean {

        @SerializedName("appid")
        private String appid;
        @SerializedName("mchId")
        private String mchId;
        @SerializedName("nonceStr")
        private String nonceStr;
        @SerializedName("prepayId")
        private String prepayId;
        @SerializedName("tradeType")
        private String tradeType;
        @SerializedName("sign")
        private String sign;
        /**
         * The only non-String field in Bean, so getTimeStamp is the one getter that can return
         * null.
         */
        @SerializedName("timeStamp")
        private Integer timeStamp;
        @SerializedName("returnCode")
        private String returnCode;
        @SerializedName("returnMsg")
        private String returnMsg;
        @SerializedName("resultCode")
        private String resultCode;
        @SerializedName("alipay")
        private String alipay;
        @SerializedName("partnerid")
        private String partnerid;
        /**
         * The JSON key is packAge with exactly this casing; Gson matches keys by exact name, so a
         * key spelled any other way would leave this field null.
         */
        @SerializedName("packAge")
        private String packAge;

        public String getPackAge() {
            return packAge == null ? "" : packAge;
        }

        /**
         * Returns "" when the reply lacks the alipay key or sends it as null.
         */
        public String getAlipay() {
            return alipay == null ? "" : alipay;
        }

        public String getMchId() {
            return mchId == null ? "" : mchId;
        }

        public String getResultCode() {
            return resultCode == null ? "" : resultCode;
        }


        public String getSign() {
            return sign == null ? "" : sign;
        }

        public String getNonceStr() {
            return nonceStr == null ? "" : nonceStr;
        }

        public Integer getTimeStamp() {
            return timeStamp;
        }

        public String getReturnCode() {
            return returnCode == null ? "" : returnCode;
        }

        public String getReturnMsg() {
            return returnMsg == null ? "" : returnMsg;
        }

        public String getAppid() {
            return appid == null ? "" : appid;
        }

        public String getPartnerid() {
            return partnerid == null ? "" : partnerid;
        }

        public String getPrepayId() {
            return prepayId == null ? "" : prepayId;
        }

        public String getTradeType() {
            return tradeType == null ? "" : tradeType;
        }
    }
}

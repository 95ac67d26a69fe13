/*
 * Describes the call to vip/getVipIndexTopDate and the shape of its reply. The request class has
 * no fields, so the call sends no parameters of its own. Gson fills the nested Bean from the reply
 * JSON, matching each field to the key in its @SerializedName. The String getters turn a missing
 * or null key into an empty string, while the two Integer getters pass null through, so callers
 * must check sex and endTime before unboxing them.
 */
package com.solvator.fig.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

public final class GetVipIndexTopDateApi implements IRequestApi {

    /**
     * Only the path relative to the configured server is given here; the HTTP library joins it
     * with the base address when the request runs.
     */
    @Override
    public String getApi() {
        return "vip/getVipIndexTopDate";
    }

    public static final class Bean {

        /**
         * nowVip : string
         * endTime : 0
         * nickName : string
         * photo : string
         * popularizeNum : string
         * sex : 0
         * sellIntegralNum : string
         * integralExchangeNum : string
         * askToBuyNum : string
         * auctionNum : string
         * answerDiscountNum : string
         * discount : string
         */

        @SerializedName("photo")
        private String photo;
        @SerializedName("nickName")
        private String nickName;
        @SerializedName("sex")
        private Integer sex;
        @SerializedName("nowVip")
        private String nowVip;
        /**
         * Kept as Integer, not int, so an absent or null endTime stays null instead of becoming 0.
         */
        @SerializedName("endTime")
        private Integer endTime;
        @SerializedName("popularizeNum")
        private String popularizeNum;
        @SerializedName("sellIntegralNum")
        private String sellIntegralNum;
        @SerializedName("integralExchangeNum")
        private String integralExchangeNum;
        @SerializedName("askToBuyNum")
        private String askToBuyNum;
        @SerializedName("auctionNum")
        private String auctionNum;
        @SerializedName("answerDiscountNum")
        private String answerDiscountNum;
        @SerializedName("discount")
        private String discount;

        /**
         * Every String getter in this Bean follows the same rule: a null field, whether the key
         * was missing or sent as null, reads back as "".
         */
        public String getPhoto() {
            return photo == null ? "" : photo;
        }

        public String getNickName() {
            return nickName == null ? "" : nickName;
        }

        public Integer getSex() {
            return sex;
        }

        public String getNowVip() {
            return nowVip == null ? "" : nowVip;
        }

        public Integer getEndTime() {
            return endTime;
        }

        public String getPopularizeNum() {
            return popularizeNum == null ? "" : popularizeNum;
        }

        public String getSellIntegralNum() {
            return sellIntegralNum == null ? "" : sellIntegralNum;
        }

        public String getIntegralExchangeNum() {
            return integralExchangeNum == null ? "" : integralExchangeNum;
        }

        public String getAskToBuyNum() {
            return askToBuyNum == null ? "" : askToBuyNum;
        }

        public String getAuctionNum() {
            return auctionNum == null ? "" : auctionNum;
        }

        public String getAnswerDiscountNum() {
            return answerDiscountNum == null ? "" : answerDiscountNum;
        }

        public String getDiscount() {
            return discount == null ? "" : discount;
        }
    }
}

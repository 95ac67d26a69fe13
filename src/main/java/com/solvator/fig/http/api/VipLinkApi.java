/*
 * Describes the request to the vip/getVipLink path, which sends no fields, and the Bean that Gson
 * fills from the reply. Bean pairs the server's values, read through getters that turn null
 * strings into "", with one client-side flag, selete, that callers may change through setSelete.
 * Integer and Boolean fields are boxed and stay null when their key is missing.
 */
package com.solvator.fig.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

/**
 * @mothod 获取会员体系
 */

public final class VipLinkApi implements IRequestApi {
    @Override
    public String getApi() {
        return "vip/getVipLink";
    }

    public static final class Bean {
        @SerializedName("id")
        private Integer id;
        @SerializedName("vipName")
        private String vipName;
        /**
         * Kept as a string, so getDiscount returns "" when the key is absent, and any numeric use
         * must parse it and handle that empty case.
         */
        @SerializedName("discount")
        private String discount;
        @SerializedName("userType")
        private Integer userType;
        @SerializedName("timeLimit")
        private Integer timeLimit;
        @SerializedName("inviteNum")
        private Integer inviteNum;
        @SerializedName("upThePrice")
        private String upThePrice;
        @SerializedName("askToBuyNum")
        private Integer askToBuyNum;
        @SerializedName("createId")
        private Integer createId;
        @SerializedName("createDate")
        private String createDate;
        @SerializedName("updateDate")
        private String updateDate;
        @SerializedName("prePointId")
        private Integer prePointId;
        @SerializedName("nextPointId")
        private Integer nextPointId;
        @SerializedName("isNowVip")
        private Boolean isNowVip;
        @SerializedName("popularizeNum")
        private Integer popularizeNum;
        @SerializedName("sellIntegralNum")
        private Integer sellIntegralNum;
        @SerializedName("integralExchangeNum")
        private Integer integralExchangeNum;
        @SerializedName("auctionNum")
        private Integer auctionNum;
        @SerializedName("answerDiscountNum")
        private Integer answerDiscountNum;
        @SerializedName("recommendNum")
        private Integer recommendNum;
        private boolean selete;
        public boolean isSelete() {
            return selete;
        }

        public void setSelete(boolean selete) {
            this.selete = selete;
        }
        public Integer getId() {
            return id;
        }

        public String getVipName() {
            return vipName == null ? "" : vipName;
        }

        public String getDiscount() {
            return discount == null ? "" : discount;
        }

        public Integer getUserType() {
            return userType;
        }

        public Integer getTimeLimit() {
            return timeLimit;
        }

        public Integer getInviteNum() {
            return inviteNum;
        }

        public String getUpThePrice() {
            return upThePrice == null ? "" : upThePrice;
        }

        public Integer getAskToBuyNum() {
            return askToBuyNum;
        }

        public Integer getCreateId() {
            return createId;
        }

        public String getCreateDate() {
            return createDate == null ? "" : createDate;
        }

        public String getUpdateDate() {
            return updateDate == null ? "" : updateDate;
        }

        /**
         * Returned as parsed, so it is null when the key is missing and must be checked before
         * unboxing.
         */
        public Integer getPrePointId() {
            return prePointId;
        }

        public Integer getNextPointId() {
            return nextPointId;
        }

        /**
         * Returns the boxed Boolean as parsed, so it is null when isNowVip is absent, and using it
         * directly in an if would then throw NullPointerException.
         */
        public Boolean getNowVip() {
            return isNowVip;
        }

        public Integer getPopularizeNum() {
            return popularizeNum;
        }

        public Integer getSellIntegralNum() {
            return sellIntegralNum;
        }

        public Integer getIntegralExchangeNum() {
            return integralExchangeNum;
        }

        public Integer getAuctionNum() {
            return auctionNum;
        }

        public Integer getAnswerDiscountNum() {
            return answerDiscountNum;
        }

        public Integer getRecommendNum() {
            return recommendNum;
        }
    }
}

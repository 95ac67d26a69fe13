/*
 * Reads pages of purchase log entries from "vip/getVipBuyLog", filtered by the page number, page
 * size and year set on the request. Bean maps each entry's JSON keys through SerializedName. Its
 * String getters return "" for null, while its Integer getters may return null.
 */
package com.solvator.fig.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

public final class GetVipBuyLogApi implements IRequestApi {

    /**
     * pageSize and pageNum are primitive ints and stay 0 unless set, whereas year stays null until
     * setYear is called.
     */
    private int pageSize;
    private int pageNum;
    private String year;

    public GetVipBuyLogApi setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public GetVipBuyLogApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public GetVipBuyLogApi setYear(String year) {
        this.year = year;
        return this;
    }

    @Override
    public String getApi() {
        return "vip/getVipBuyLog";
    }

    public static final class Bean {

        @SerializedName("id")
        private Integer id;
        @SerializedName("userId")
        private Integer userId;
        @SerializedName("buyVipLevel")
        private Integer buyVipLevel;
        /**
         * The price and the times arrive as Strings and are returned unparsed, so converting them
         * to numbers or dates is left to the caller.
         */
        @SerializedName("payPrice")
        private String payPrice;
        @SerializedName("payTime")
        private String payTime;
        @SerializedName("timeLimit")
        private Integer timeLimit;
        @SerializedName("endTime")
        private String endTime;
        @SerializedName("vipName")
        private String vipName;

        public Integer getId() {
            return id;
        }

        public Integer getUserId() {
            return userId;
        }

        public Integer getBuyVipLevel() {
            return buyVipLevel;
        }

        public String getPayPrice() {
            return payPrice == null ? "" : payPrice;
        }

        public String getPayTime() {
            return payTime == null ? "" : payTime;
        }

        public Integer getTimeLimit() {
            return timeLimit;
        }

        public String getEndTime() {
            return endTime == null ? "" : endTime;
        }

        public String getVipName() {
            return vipName == null ? "" : vipName;
        }
    }
}

/*
 * Builds the request for "vip/createOrder". It sends no fields of its own, and its only parameter,
 * type=0, is fixed in the query string of the path. Bean maps the reply's JSON keys through
 * SerializedName. Several reply fields are typed Object, so their getters return whatever Gson
 * built for that JSON value, or null when the value is absent.
 */
package com.solvator.fig.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

public final class CreateOrderApi implements IRequestApi {

    @Override
    public String getApi() {
        // The query string is part of the returned path, so every request built from this class
        // asks for type 0.
        return "vip/createOrder?type=0";
    }

    public static final class Bean {

        @SerializedName("id")
        private Integer id;
        @SerializedName("userId")
        private Integer userId;
        @SerializedName("vipTopUpNo")
        private String vipTopUpNo;
        @SerializedName("payPrice")
        private String payPrice;
        @SerializedName("payWay")
        private Object payWay;
        @SerializedName("payTime")
        private Object payTime;
        @SerializedName("status")
        private Integer status;
        @SerializedName("callbackParams")
        private Object callbackParams;
        @SerializedName("createTime")
        private Object createTime;
        @SerializedName("updateTime")
        private Object updateTime;
        @SerializedName("supplementCallbackParams")
        private Object supplementCallbackParams;
        @SerializedName("logId")
        private Object logId;

        public Integer getId() {
            return id;
        }

        public Integer getUserId() {
            return userId;
        }

        /**
         * This getter and getPayPrice turn null into ""; the Integer and Object getters pass null
         * through unchanged.
         */
        public String getVipTopUpNo() {
            return vipTopUpNo == null ? "" : vipTopUpNo;
        }

        public String getPayPrice() {
            return payPrice == null ? "" : payPrice;
        }

        public Object getPayWay() {
            return payWay;
        }

        public Object getPayTime() {
            return payTime;
        }

        public Integer getStatus() {
            return status;
        }

        public Object getCallbackParams() {
            return callbackParams;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public Object getSupplementCallbackParams() {
            return supplementCallbackParams;
        }

        public Object getLogId() {
            return logId;
        }
    }
}

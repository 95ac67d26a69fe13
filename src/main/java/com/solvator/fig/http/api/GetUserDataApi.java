/*
 * Fetches profile data from "user/getUserData". The request carries no fields, and Gson maps the
 * reply into Bean through the SerializedName keys. Bean is read-only: it has getters but no
 * setters. Its String getters turn null into "", so a missing name, photo or address reads as an
 * empty string.
 */
package com.solvator.fig.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

public final class GetUserDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/getUserData";
    }

    public static final class Bean {

        @SerializedName("realName")
        private String realName;
        @SerializedName("idCard")
        private String idCard;
        @SerializedName("userId")
        private Integer userId;
        @SerializedName("photo")
        private String photo;
        @SerializedName("nickName")
        private String nickName;
        /**
         * sex, realNameStatus, bandQQStatus and bandWXStatus stay nullable Integers, so a key that
         * is absent from the JSON gives null. Unbox these only after a null check.
         */
        @SerializedName("sex")
        private Integer sex;
        @SerializedName("phone")
        private String phone;
        @SerializedName("address")
        private String address;
        @SerializedName("realNameStatus")
        private Integer realNameStatus;
        @SerializedName("realNameReason")
        private String realNameReason;
        @SerializedName("bandQQStatus")
        private Integer bandQQStatus;
        @SerializedName("bandWXStatus")
        private Integer bandWXStatus;

        public String getRealName() {
            return realName == null ? "" : realName;
        }

        public String getIdCard() {
            return idCard == null ? "" : idCard;
        }

        public Integer getUserId() {
            return userId;
        }

        public String getPhoto() {
            return photo == null ? "" : photo;
        }

        public String getNickName() {
            return nickName == null ? "" : nickName;
        }

        public Integer getSex() {
            return sex;
        }

        public String getPhone() {
            return phone == null ? "" : phone;
        }

        public String getAddress() {
            return address == null ? "" : address;
        }

        public Integer getRealNameStatus() {
            return realNameStatus;
        }

        /**
         * Like the other String getters, this returns "" when the server sends no reason.
         */
        public String getRealNameReason() {
            return realNameReason == null ? "" : realNameReason;
        }

        public Integer getBandQQStatus() {
            return bandQQStatus;
        }

        public Integer getBandWXStatus() {
            return bandWXStatus;
        }
    }
}

/*
 * Registers an account by sending phone, code, nickName and inviteCode to auth/register, each set
 * through a chained setter. Gson fills Bean from the reply, and its user key is parsed into
 * LoginApi.Bean.UserDTO, so a registered user has the same type as a logged-in one. The nested
 * UserDTO declared here describes the same keys more loosely, with many fields typed Object. The
 * getters follow the shared rule: String and List values fall back to empty, while Integer and
 * Object values may be null.
 */
package com.solvator.fig.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.ArrayList;
import java.util.List;

public final class RegisterApi implements IRequestApi {

    /**
     * None of these four fields has a getter; they leave this object only as request parameters.
     */
    private String phone;
    private String code;
    private String nickName;
    private String inviteCode;

    public RegisterApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public RegisterApi setCode(String code) {
        this.code = code;
        return this;
    }

    public RegisterApi setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    /**
     * Returns this like the other three setters. They are independent, so any order of calls gives
     * the same request.
     */
    public RegisterApi setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        return this;
    }

    @Override
    public String getApi() {
        return "auth/register";
    }


    /**
     * The registration reply. Compared with LoginApi.Bean, it adds user_data_status, has no msg,
     * and leaves companyList untyped.
     */
    public static final class Bean {
        @SerializedName("gift")
        private List<?> gift;
        @SerializedName("session_id")
        private String sessionId;
        /**
         * Read from a snake_case key. It stays null when absent, and getUserDataStatus returns
         * that null unchanged.
         */
        @SerializedName("user_data_status")
        private Integer userDataStatus;
        /**
         * Typed as LoginApi's UserDTO, so that class's Integer and String fields and its typed
         * roleList apply here, not the Object fields of the UserDTO below.
         */
        @SerializedName("user")
        private LoginApi.Bean.UserDTO user;
        /**
         * An untyped list, so its elements become Gson's generic maps, unlike LoginApi.Bean, where
         * companyList parses into CompanyListDTO.
         */
        @SerializedName("companyList")
        private List<?> companyList;

        /**
         * A missing list gives a new empty ArrayList on each call, so additions to it are not
         * kept.
         */
        public List<?> getGift() {
            return gift == null ? new ArrayList<>() : gift;
        }

        public String getSessionId() {
            return sessionId == null ? "" : sessionId;
        }

        public LoginApi.Bean.UserDTO getUser() {
            return user;
        }

        public List<?> getCompanyList() {
            return companyList == null ? new ArrayList<>() : companyList;
        }

        public Integer getUserDataStatus() {
            return userDataStatus;
        }


        /**
         * Uses the same key names as LoginApi.Bean.UserDTO, but birthday, address, email,
         * realName, idCard, companyId and vip are Object. Gson keeps whatever JSON type arrives in
         * them, and their getters have no empty-string fallback.
         */
        public static class UserDTO {
            @SerializedName("id")
            private Integer id;
            @SerializedName("username")
            private String username;
            @SerializedName("nickName")
            private String nickName;
            @SerializedName("userType")
            private Integer userType;
            @SerializedName("photo")
            private String photo;
            @SerializedName("birthday")
            private Object birthday;
            @SerializedName("sex")
            private Integer sex;
            @SerializedName("address")
            private Object address;
            @SerializedName("email")
            private Object email;
            @SerializedName("phone")
            private String phone;
            @SerializedName("deptId")
            private Object deptId;
            @SerializedName("positionId")
            private Object positionId;
            @SerializedName("positionLevel")
            private Object positionLevel;
            @SerializedName("cash")
            private String cash;
            @SerializedName("balance")
            private String balance;
            @SerializedName("canBalance")
            private String canBalance;
            @SerializedName("healthyCoin")
            private String healthyCoin;
            @SerializedName("studyCoin")
            private String studyCoin;
            @SerializedName("consumeCoin")
            private String consumeCoin;
            @SerializedName("joyCoin")
            private String joyCoin;
            @SerializedName("status")
            private Integer status;
            @SerializedName("createTime")
            private String createTime;
            @SerializedName("updateTime")
            private String updateTime;
            @SerializedName("salt")
            private Object salt;
            @SerializedName("realName")
            private Object realName;
            @SerializedName("idCard")
            private Object idCard;
            /**
             * Object here but Integer in LoginApi's UserDTO. A JSON number read into an Object
             * field becomes a Double, so a companyId of 12 comes back as 12.0.
             */
            @SerializedName("companyId")
            private Object companyId;
            /**
             * Untyped, so role entries come back as maps rather than RoleListDTO objects.
             */
            @SerializedName("roleList")
            private List<?> roleList;
            @SerializedName("expertAuthentication")
            private Integer expertAuthentication;
            @SerializedName("vip")
            private Object vip;
            @SerializedName("selfStatus")
            private Integer selfStatus;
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

            public Integer getId() {
                return id;
            }

            public String getUsername() {
                return username == null ? "" : username;
            }

            public String getNickName() {
                return nickName == null ? "" : nickName;
            }

            public Integer getUserType() {
                return userType;
            }

            public String getPhoto() {
                return photo == null ? "" : photo;
            }

            /**
             * Object getters return the raw field; callers must check for null and test the
             * runtime type before using the value.
             */
            public Object getBirthday() {
                return birthday;
            }

            public Integer getSex() {
                return sex;
            }

            public Object getAddress() {
                return address;
            }

            public Object getEmail() {
                return email;
            }

            public String getPhone() {
                return phone == null ? "" : phone;
            }

            public Object getDeptId() {
                return deptId;
            }

            public Object getPositionId() {
                return positionId;
            }

            public Object getPositionLevel() {
                return positionLevel;
            }

            public String getCash() {
                return cash == null ? "" : cash;
            }

            public String getBalance() {
                return balance == null ? "" : balance;
            }

            public String getCanBalance() {
                return canBalance == null ? "" : canBalance;
            }

            public String getHealthyCoin() {
                return healthyCoin == null ? "" : healthyCoin;
            }

            public String getStudyCoin() {
                return studyCoin == null ? "" : studyCoin;
            }

            public String getConsumeCoin() {
                return consumeCoin == null ? "" : consumeCoin;
            }

            public String getJoyCoin() {
                return joyCoin == null ? "" : joyCoin;
            }

            public Integer getStatus() {
                return status;
            }

            public String getCreateTime() {
                return createTime == null ? "" : createTime;
            }

            public String getUpdateTime() {
                return updateTime == null ? "" : updateTime;
            }

            public Object getSalt() {
                return salt;
            }

            public Object getRealName() {
                return realName;
            }

            public Object getIdCard() {
                return idCard;
            }

            public Object getCompanyId() {
                return companyId;
            }

            /**
             * A missing roleList gives a new empty list on each call, as in LoginApi.
             */
            public List<?> getRoleList() {
                return roleList == null ? new ArrayList<>() : roleList;
            }

            public Integer getExpertAuthentication() {
                return expertAuthentication;
            }

            public Object getVip() {
                return vip;
            }

            public Integer getSelfStatus() {
                return selfStatus;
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

            /**
             * Like the other Integer counters, this returns null when the key is absent, and
             * unboxing that into an int throws.
             */
            public Integer getAnswerDiscountNum() {
                return answerDiscountNum;
            }

        }
    }
}

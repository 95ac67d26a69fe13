/*
 * Describes one request to the auth/TOPSLogin path and the shape of its reply. A caller fills the
 * request's only field through setCode, which returns the same object so calls can be chained, and
 * getApi supplies the path. Gson maps the reply onto Bean, and each @SerializedName key must match
 * the JSON key exactly. Bean also declares TopsDataVODTO, held in its topsDataVO field, and a
 * UserDTO type. Getters turn missing strings and lists into empty values, while Integer and Object
 * fields come back as parsed, possibly null.
 */
package com.solvator.fig.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 三方登录授权
 */

public final class ThreeAuthLoginApi implements IRequestApi {
    /**
     * Nothing in this class reads this field; setCode is the only way to fill it, and it stays
     * null if setCode is never called.
     */
    private String code;

    public ThreeAuthLoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * The path is relative, with no leading slash.
     */
    @Override
    public String getApi() {
        return "auth/TOPSLogin";
    }

    public static final class Bean {
        @SerializedName("topsDataVO")
        private TopsDataVODTO topsDataVO;
        /**
         * The JSON key is snake_case while the field is camelCase, so changing the annotation
         * value would quietly leave sessionId null.
         */
        @SerializedName("session_id")
        private String sessionId;
        /**
         * The getter passes this through unchanged, so it is null when the reply has no user key.
         */
        @SerializedName("user")
        private LoginApi.Bean.UserDTO user;
        /**
         * Elements have no declared type, so Gson picks their runtime type and callers can only
         * read them as Object.
         */
        @SerializedName("companyList")
        private List<?> companyList;
        /**
         * This is a boxed Integer, so an absent key stays null, and unboxing it into an int, as in
         * a switch or comparison, would throw NullPointerException.
         */
        @SerializedName("user_data_status")
        private Integer userDataStatus;
        @SerializedName("gift")
        private List<?> gift;

        /**
         * When gift is null this returns a new empty list on each call, so elements added to the
         * result are not kept in the Bean. With no gift key, two calls give two different empty
         * lists.
         */
        public List<?> getGift() {
            return gift == null ? new ArrayList<>() : gift;
        }


        /**
         * Falls back to an empty string, so the caller cannot tell a missing session id from an
         * empty one.
         */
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
         * This may be null when the reply has no topsDataVO key, so callers must check it before
         * calling getAccessToken or getOpenid.
         */
        public TopsDataVODTO getTopsDataVO() {
            return topsDataVO;
        }



        /**
         * Holds the openid and accessToken pair, and both getters map null to an empty string.
         */
        public static class TopsDataVODTO {
            @SerializedName("openid")
            private String openid;
            @SerializedName("accessToken")
            private String accessToken;

            public String getAccessToken() {
                return accessToken == null ? "" : accessToken;
            }


            public String getOpenid() {
                return openid == null ? "" : openid;
            }

        }
        /**
         * String getters turn null into "", and Integer fields stay nullable. The Object-typed
         * fields keep whatever Gson parsed for them, such as a String, a Double or a map,
         * depending on the JSON.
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
            /**
             * Amounts arrive as strings, and their getters return "" when absent.
             * Double.parseDouble("") throws NumberFormatException, so parsing code must check for
             * the empty case first.
             */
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
            @SerializedName("companyId")
            private Object companyId;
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
             * Uses the same fallback as getGift: a null roleList gives a fresh empty list that is
             * not stored.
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

            public Integer getAnswerDiscountNum() {
                return answerDiscountNum;
            }
        }
    }
}

/*
 * Sends a phone number and a code to auth/code/login and models the login reply. The phone and
 * code fields are what the request carries; each setter stores one of them and returns this, so
 * the two can be chained before the request is issued. Gson fills Bean and its nested UserDTO,
 * RoleListDTO and CompanyListDTO from the reply keys. Their String and List getters replace null
 * with an empty value, while Integer and Object getters return the raw field, which is null when
 * the key is absent. RegisterApi reuses UserDTO for its own user field.
 */
package com.solvator.fig.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.ArrayList;
import java.util.List;

public final class LoginApi implements IRequestApi {

    /**
     * Has no getter; the value leaves this object only as part of the request.
     */
    private String phone;
    private String code;

    /**
     * Returns this so the call can chain straight into setCode and then into the request.
     */
    public LoginApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getApi() {
        return "auth/code/login";
    }

    public static final class Bean {
        @SerializedName("msg")
        private String msg;
        /**
         * Typed as List<?>, so Gson fills it with whatever the JSON holds: maps for objects,
         * Double for numbers, strings for text.
         */
        @SerializedName("gift")
        private List<?> gift;
        /**
         * The reply uses the snake_case key session_id; the annotation is what lets this camelCase
         * field receive it.
         */
        @SerializedName("session_id")
        private String sessionId;
        @SerializedName("user")
        private UserDTO user;
        @SerializedName("companyList")
        private List<CompanyListDTO> companyList;

        public String getMsg() {
            return msg == null ? "" : msg;
        }

        /**
         * A null list yields a fresh empty ArrayList on every call rather than a stored one, so
         * anything added to that result is lost. When the key was present, the parsed list itself
         * is returned and changes to it persist.
         */
        public List<?> getGift() {
            return gift == null ? new ArrayList<>() : gift;
        }

        public String getSessionId() {
            return sessionId == null ? "" : sessionId;
        }

        /**
         * Unlike the other getters in Bean, this returns null when the reply has no user, so
         * callers must check it before reading fields.
         */
        public UserDTO getUser() {
            return user;
        }

        public List<CompanyListDTO> getCompanyList() {
            return companyList == null ? new ArrayList<>() : companyList;
        }

        /**
         * Holds the user record from the login reply. RegisterApi.Bean parses its own user key
         * into this same class, so code that reads a user gets the same type from either endpoint.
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
            private String birthday;
            @SerializedName("sex")
            private Integer sex;
            @SerializedName("address")
            private String address;
            @SerializedName("email")
            private String email;
            @SerializedName("phone")
            private String phone;
            /**
             * deptId, positionId, positionLevel and salt are plain Object: Gson stores whatever
             * JSON value arrives there, such as a Double for a number, a String or a map. A caller
             * must test the runtime type before casting.
             */
            @SerializedName("deptId")
            private Object deptId;
            @SerializedName("positionId")
            private Object positionId;
            @SerializedName("positionLevel")
            private Object positionLevel;
            /**
             * Money and coin amounts are kept as the text the server sends; turning them into
             * numbers is left to the caller.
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
            private String realName;
            @SerializedName("idCard")
            private String idCard;
            @SerializedName("companyId")
            private Integer companyId;
            @SerializedName("roleList")
            private List<RoleListDTO> roleList;
            @SerializedName("expertAuthentication")
            private Integer expertAuthentication;
            @SerializedName("vip")
            private String vip;
            @SerializedName("selfStatus")
            private Integer selfStatus;
            /**
             * These counters are Integer here, while GetVipIndexTopDateApi.Bean models the same
             * key names as String. As a result, these getters return null for a missing key where
             * that class returns "".
             */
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

            /**
             * Integer getters return the boxed field unchanged, so unboxing the result into an int
             * throws NullPointerException when the key was missing.
             */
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

            public String getBirthday() {
                return birthday == null ? "" : birthday;
            }

            public Integer getSex() {
                return sex;
            }

            public String getAddress() {
                return address == null ? "" : address;
            }

            public String getEmail() {
                return email == null ? "" : email;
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

            public String getRealName() {
                return realName == null ? "" : realName;
            }

            public String getIdCard() {
                return idCard == null ? "" : idCard;
            }

            public Integer getCompanyId() {
                return companyId;
            }

            /**
             * Follows the same rule as Bean.getGift: a missing roleList gives a new empty list on
             * each call.
             */
            public List<RoleListDTO> getRoleList() {
                return roleList == null ? new ArrayList<>() : roleList;
            }

            public Integer getExpertAuthentication() {
                return expertAuthentication;
            }

            public String getVip() {
                return vip == null ? "" : vip;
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

            /**
             * One entry of roleList. Its permissionList is untyped like gift, so its entries come
             * back as Gson's generic maps or primitives.
             */
            public static class RoleListDTO {
                @SerializedName("id")
                private Integer id;
                @SerializedName("name")
                private String name;
                @SerializedName("description")
                private String description;
                @SerializedName("permissionList")
                private List<?> permissionList;

                public Integer getId() {
                    return id;
                }

                public String getName() {
                    return name == null ? "" : name;
                }

                public String getDescription() {
                    return description == null ? "" : description;
                }

                public List<?> getPermissionList() {
                    return permissionList == null ? new ArrayList<>() : permissionList;
                }
            }
        }

        /**
         * One entry of companyList. Its companyId is a separate key from UserDTO.companyId, though
         * both are parsed as Integer.
         */
        public static class CompanyListDTO {
            @SerializedName("id")
            private Integer id;
            @SerializedName("companyId")
            private Integer companyId;
            @SerializedName("companyName")
            private String companyName;
            @SerializedName("userId")
            private Integer userId;
            @SerializedName("jobNum")
            private String jobNum;
            @SerializedName("createDate")
            private String createDate;
            @SerializedName("createId")
            private Integer createId;
            @SerializedName("status")
            private Integer status;

            public Integer getId() {
                return id;
            }

            public Integer getCompanyId() {
                return companyId;
            }

            public String getCompanyName() {
                return companyName == null ? "" : companyName;
            }

            public Integer getUserId() {
                return userId;
            }

            public String getCreateDate() {
                return createDate == null ? "" : createDate;
            }

            public Integer getCreateId() {
                return createId;
            }

            /**
             * Stored as a string, so leading zeros or letters in the value are kept exactly as
             * sent.
             */
            public String getJobNum() {
                return jobNum == null ? "" : jobNum;
            }

            public Integer getStatus() {
                return status;
            }
        }
    }
}

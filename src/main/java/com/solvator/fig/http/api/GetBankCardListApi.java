/*
 * Pages through the saved bank cards at "user/getBankCardList". pageNum and pageSize are set on
 * the request, and Bean maps each card's JSON keys through SerializedName. Bean also has two
 * unannotated flags, isCheck and isdelete, with plain void setters, which hold list state next to
 * the server data. Its String getters turn null into "", while its Integer and Object getters may
 * return null.
 */
package com.solvator.fig.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

public final class GetBankCardListApi implements IRequestApi {
    /**
     * Both page fields are primitive ints, so they hold 0 until their setters are called.
     */
    private int pageNum;
    private int pageSize;

    public GetBankCardListApi setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public GetBankCardListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    @Override
    public String getApi() {
        // The query string is fixed inside the returned path, apart from the pageSize field.
        return "user/getBankCardList?pageSize=10";
    }

    public static final class Bean {

        @SerializedName("id")
        private Integer id;
        @SerializedName("userId")
        private Integer userId;
        @SerializedName("userName")
        private String userName;
        @SerializedName("bankCardName")
        private String bankCardName;
        @SerializedName("bankCardNo")
        private String bankCardNo;
        @SerializedName("phone")
        private String phone;
        @SerializedName("bankOfDeposit")
        private String bankOfDeposit;
        /**
         * bankLogo, payPwd and bankCode are typed Object, so their getters return whatever Gson
         * built for that JSON value, or null. Callers have to cast or convert the result
         * themselves.
         */
        @SerializedName("bankLogo")
        private Object bankLogo;
        @SerializedName("payPwd")
        private Object payPwd;
        @SerializedName("bankCode")
        private Object bankCode;
        @SerializedName("bankType")
        private String bankType;
        @SerializedName("status")
        private Integer status;
        @SerializedName("createTime")
        private String createTime;
        @SerializedName("updateTime")
        private Object updateTime;
        @SerializedName("isDefault")
        private Integer isDefault;

        /**
         * These flags are not annotated, so Gson sets them only when the JSON has keys with these
         * exact names; otherwise they start false.
         */
        private boolean isCheck;
        private boolean isdelete;

        public boolean isdelete() {
            return isdelete;
        }

        public void setIsdelete(boolean isdelete) {
            this.isdelete = isdelete;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public Integer getId() {
            return id;
        }

        public Integer getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName == null ? "" : userName;
        }

        public String getBankCardName() {
            return bankCardName == null ? "" : bankCardName;
        }

        public String getBankCardNo() {
            return bankCardNo == null ? "" : bankCardNo;
        }

        public String getPhone() {
            return phone == null ? "" : phone;
        }

        public String getBankOfDeposit() {
            return bankOfDeposit == null ? "" : bankOfDeposit;
        }

        public Object getBankLogo() {
            return bankLogo;
        }

        public Object getPayPwd() {
            return payPwd;
        }

        public Object getBankCode() {
            return bankCode;
        }

        public String getBankType() {
            return bankType == null ? "" : bankType;
        }

        public Integer getStatus() {
            return status;
        }

        public String getCreateTime() {
            return createTime == null ? "" : createTime;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public Integer getIsDefault() {
            return isDefault;
        }
    }
}

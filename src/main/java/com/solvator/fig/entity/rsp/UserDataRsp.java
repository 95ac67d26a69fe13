/*
 * The user profile as private fields with getters only and no setters. Identity, contact,
 * real-name verification and the WeChat and QQ binding states are all plain values. The binding
 * statuses and sex are ints whose meanings are not decoded here.
 */
package com.solvator.fig.entity.rsp;

/**
 * The user's profile. realNameStatus 0 and 1 under review, 2 verified, 3 rejected.
 */
public class UserDataRsp {

    /**
     * userId is a String, unlike the int ids used by the other responses.
     */
    private String userId;
    private String phone;
    private String nickName;
    private String photo;
    private String address;
    private int sex;
    private String realName;
    private String idCard;
    private int realNameStatus;
    private String realNameReason;
    private int bandWXStatus;
    private int bandQQStatus;

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAddress() {
        return address;
    }

    public int getSex() {
        return sex;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public String getRealNameReason() {
        return realNameReason;
    }

    public int getBandWXStatus() {
        return bandWXStatus;
    }

    public int getBandQQStatus() {
        return bandQQStatus;
    }
}

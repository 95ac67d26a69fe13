package com.solvator.fig.entity.rsp;

/**
 * vip is the VIP level name, null for a plain user.
 */
public class UserInfoRsp {
    public String vip;
}

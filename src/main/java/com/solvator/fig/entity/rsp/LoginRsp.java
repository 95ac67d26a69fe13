package com.solvator.fig.entity.rsp;

/**
 * Login result. topsDataVO is sent instead of a session when a WeChat account has no phone yet.
 */
public class LoginRsp {
    public String session_id;
    public User user;
    public TopsDataVO topsDataVO;

    public static class User {
        public int userType;
        public String photo;
        public String nickName;
        public String phone;
    }

    public static class TopsDataVO {
        public String accessToken;
        public String openid;
    }
}

/*
 * Builds the request for "user/edit/user/info", sending a nickname, photo, real name and email.
 * Each setter returns this for chaining, and any field whose setter is not called stays null. The
 * Bean is empty, so the reply carries no typed data.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class EditUserInfoApi implements IRequestApi {

    private String nickName;
    private String photo;
    private String realName;
    private String email;

    public EditUserInfoApi setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public EditUserInfoApi setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public EditUserInfoApi setRealName(String realName) {
        this.realName = realName;
        return this;
    }

    public EditUserInfoApi setEmail(String email) {
        this.email = email;
        return this;
    }

    @Override
    public String getApi() {
        return "user/edit/user/info";
    }

    public static final class Bean {

    }
}

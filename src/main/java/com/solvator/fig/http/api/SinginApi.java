/*
 * Sends openId, accessToken, phone and inviteCode to auth/singInTOPS, each set by a chained setter
 * that returns this. The fields are only sent and never read back here, and the empty Bean keeps
 * nothing from the reply.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class SinginApi implements IRequestApi {


    /**
     * openId : string
     * accessToken : string
     * phone : string
     * inviteCode : string
     */

    private String openId;
    private String accessToken;
    private String phone;
    private String inviteCode;

    public SinginApi setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public SinginApi setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public SinginApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public SinginApi setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        return this;
    }

    @Override
    public String getApi() {
        return "auth/singInTOPS";
    }

    public static final class Bean {

    }
}

/*
 * An agreement's title and content text.
 */
package com.solvator.fig.entity.rsp;

public class UserAgreementRsp {
    public String title;
    public String content;
}

package com.solvator.fig.entity.rsp;

/**
 * A goods comment. fileJson is a JSON array of {url} objects.
 */
public class CommentRsp {
    public String photo;
    public String nickName;
    public String score;
    public String content;
    public String createTime;
    public String fileJson;
}

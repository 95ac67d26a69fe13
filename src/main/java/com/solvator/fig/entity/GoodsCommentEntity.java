/*
 * Holds one product review: the reviewer's avatar and nickname, score text, content and image
 * URLs. id and time are set only by direct assignment.
 */
package com.solvator.fig.entity;

import java.util.List;

public class GoodsCommentEntity {

    /**
     * 评论id
     */
    public int id;
    /**
     * 评论时间
     */
    public String time;
    /**
     * 用户头像
     */
    public String avatar;

    /**
     * 用户名
     */
    public String nickName;

    /**
     * 评分
     */
    public String score;

    /**
     * 评论内容
     */
    public String content;

    /**
     * 图片资源列表
     */
    public List<String> imgList;

    /**
     * Keeps the same imgList reference, so later changes to that list show through here. id and
     * time stay at their defaults.
     */
    public GoodsCommentEntity(String avatar, String nickName, String score, String content, List<String> imgList){
        this.avatar = avatar;
        this.nickName = nickName;
        this.score = score;
        this.content = content;
        this.imgList = imgList;
    }

    public GoodsCommentEntity() {
    }
}

/*
 * Home category tile holding a title with either a local image resource id or an image URL. No
 * constructor sets imgUrl, so it must be assigned directly.
 */
package com.solvator.fig.entity;

/**
 * 首页分类列表实体类
 */
public class HomeClassifyEntity {

    /**
     * 首页分类列表实体类
     * @param title
     * @param imgRes
     */
    public HomeClassifyEntity(String title, int imgRes){
        this.title = title;
        this.imgRes = imgRes;
    }

    public HomeClassifyEntity(int id, String title, int imgRes) {
        this.id = id;
        this.title = title;
        this.imgRes = imgRes;
    }

    public HomeClassifyEntity() {
    }
    /**
     * 分类id
     */
    public int id;
    /**
     * 分类标题
     */
    public String title;

    /**
     * 资源图
     */
    public int imgRes;

    public String imgUrl;
}

/*
 * Search suggestion term with an optional icon, given either as a drawable resource id or as a
 * URL. Each constructor sets at most one of the two, and id is set only by assignment.
 */
package com.solvator.fig.entity;

public class SearchDiscoverEntity {

    public SearchDiscoverEntity(String title) {
        this.title = title;
    }

    public SearchDiscoverEntity(String title, String iconUrl) {
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public SearchDiscoverEntity(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
    /**
     * 搜索词汇id
     */
    public int id;

    /**
     * 搜索发现词汇
     */
    public String title;

    /**
     * 图标资源
     */
    public int iconRes;

    /**
     * 图标片url
     */
    public String iconUrl;

}

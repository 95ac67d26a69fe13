/*
 * Holds one banner entry as public, mutable fields. They can be filled one by one or through five
 * constructors. Each constructor sets an image source, either a remote URL string or a local
 * drawable resource id, plus an optional title, view type or extra payload. getTestData builds a
 * fixed list of sample entries that share one placeholder drawable and view type 1.
 */
package com.solvator.fig.entity;

import com.solvator.fig.R;

import java.util.ArrayList;
import java.util.List;

public class BannerDataBean {

    public int id;
    public String code;
    public String codeName;
    public int type;
    public String typeName;
    public String imageUrl;
    public String jumpUrl;
    public int jumpType;
    /**
     * 0-app内跳转,1-：系统浏览器跳转
     */
    public int jumpArgs;
    public String width;
    public String height;
    /**
     * 为版面专属id (展示于商城、专辑、首页)
     */
    public int stamp;
    /**
     * Declared as Object, so it can carry any payload. Only the two-argument URL constructor sets
     * it.
     */
    public Object extra;

    public String title;
    /**
     * 区分不同类型的UI布局 ：1-类型1：图片带文字
     * 2-类型2：仅图片(图片可以为空)
     */
    public int viewType;

    /**
     * 显示类型：1=置顶专辑，2=置底文字
     */
    public int displayType;

    /**
     * 开始时间
     */
    public String startTime;
    /**
     * 结束时间
     */
    public String endTime;
    /**
     * 显示终端(图片跳转使用)
     * 0-全部终端
     * 1-移动端 (H5)
     * 2-PC端
     */
    public int pcMove;
    /**
     * 创建人ID
     */
    public int createId;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 更新人ID
     */
    public int updateId;
    /**
     * 0:代表垂直专辑 1:代表水平专辑
     */
    public int weight;
    /**
     * 更新时间
     */
    public String updateTime;

    /**
     * Boxed so it can stay null when an entry is built from a URL. No constructor sets both
     * imageRes and imageUrl, so the non-null one shows which image source an entry uses.
     */
    public Integer imageRes;

    public BannerDataBean(String imageUrl, Object extra) {
        this.imageUrl = imageUrl;
        this.extra = extra;
    }

    public BannerDataBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public BannerDataBean(Integer imageRes) {
        this.imageRes = imageRes;
    }

    public BannerDataBean(Integer imageRes, String title, int viewType) {
        this.imageRes = imageRes;
        this.title = title;
        this.viewType = viewType;
    }

    public BannerDataBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
    }

    /**
     * Builds a new ArrayList on each call, so callers may change it freely. It holds five entries
     * in fixed order, each with the placeholder drawable and viewType 1, which the viewType note
     * describes as image with text.
     */
    public static List<BannerDataBean> getTestData() {

        List<BannerDataBean> list = new ArrayList<>();

        Integer imgRes = R.drawable.ic_img_placeholder;
        list.add(new BannerDataBean(imgRes, "相信自己,你努力的样子真的很美", 1));
        list.add(new BannerDataBean(imgRes, "极致简约,梦幻小屋", 1));
        list.add(new BannerDataBean(imgRes, "超级卖梦人", 1));
        list.add(new BannerDataBean(imgRes, "夏季新搭配", 1));
        list.add(new BannerDataBean(imgRes, "绝美风格搭配", 1));

        return list;
    }
}

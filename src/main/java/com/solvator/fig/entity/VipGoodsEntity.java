/*
 * Holds one goods item: an int image resource or an image URL, a title, an original price string
 * and an id.
 */
package com.solvator.fig.entity;

public class VipGoodsEntity {
    public int imgRes; //商品图片
    public String imgUrl;
    public String title;
    public String originPrice; // 商品原价
    public int id;

    public VipGoodsEntity(int imgRes, String title, String of){
        this.imgRes = imgRes;
        this.title = title;
        this.originPrice = of;
    }
    public VipGoodsEntity(){}
}

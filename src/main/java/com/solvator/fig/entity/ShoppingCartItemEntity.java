/*
 * Models a shopping cart row that is either a store header or a goods line, depending on which
 * constructor is used. itemType records the kind, and getItemType reports it to the multi-type
 * adapter. Both kinds carry storeId, which links a goods line to its store header, and each row
 * has its own select flag.
 */
package com.solvator.fig.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ShoppingCartItemEntity implements MultiItemEntity {

    public static final int TYPE_STORE_INFO = 0;
    public static final int TYPE_GOODS_DEF = 1;

    /**
     * 内容类型 0-门店信息 1-商品项
     */
    public int itemType;
    /**
     * 选择的状态
     */
    public boolean select;

    /**
     * 存储id
     */
    public int storeId;

    /**
     * 商品规格id
     */
    public int specId;
    /**
     * 存储名称
     */
    public String storeName;

    /**
     * 存储头像
     */
    public String storeLogo;
    /**
     * 物品照片路径
     */
    public String goodsImgUrl;
    /**
     * 商品标题
     */
    public String goodsTitle;
    /**
     * 商品规格
     */
    public String goodsSpec;
    /**
     * 商品单价
     */
    public String goodsPrice;
    /**
     * 商品购买数量
     */
    public int goodsCount;

    /**
     * 商品id
     */
    public int goodsId;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * 构造器——标签项
     * @param storeId 商家id
     * @param storeName 商家名称
     * @param storeLogo 商家图标
     */
    public ShoppingCartItemEntity(int storeId, String storeName, String storeLogo) {
        // Store header: the goods fields stay null or 0, and select starts false.
        this.storeName = storeName;
        this.storeLogo = storeLogo;
        this.storeId = storeId;
        this.itemType = TYPE_STORE_INFO;
    }

    /**
     * 构造器——正常项
     */
    public ShoppingCartItemEntity(int storeId, int specId, String goodsImgUrl,String goodsTitle,
                                  String goodsSpec, String goodsPrice, int goodsCount) {

        // Goods line: goodsId stays 0, and the store name and logo stay null. The price is kept as
        // text, so any total must parse it first.
        this.goodsImgUrl = goodsImgUrl;
        this.goodsTitle = goodsTitle;
        this.goodsSpec = goodsSpec;
        this.goodsPrice = goodsPrice;
        this.goodsCount = goodsCount;
        this.storeId = storeId;
        this.specId = specId;
        this.itemType = TYPE_GOODS_DEF;
    }
}

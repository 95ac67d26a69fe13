/*
 * Models one row of the order confirmation list. Each constructor fills the fields for its kind of
 * row and fixes itemType. getItemType hands that value to the multi-type adapter library to choose
 * the layout. One class covers the store header, pickup location, goods, remark and pay rows, so
 * most fields stay unused in any given row.
 */
package com.solvator.fig.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solvator.fig.entity.rsp.OrderSettlementRsp;

import java.io.Serializable;
import java.util.List;

public class OrderConfirmItem implements MultiItemEntity, Serializable {

    /**
     * Row kinds returned by getItemType. The first three are set by their matching constructors,
     * while TYPE_REMARK and TYPE_SCAN_BY_FIG_PAY rows come from the constructors that take an
     * explicit itemType.
     */
    public static final int TYPE_STORE_INFO = 0;
    public static final int TYPE_PICKUP_LOCATION_INFO = 1;
    public static final int TYPE_GOODS_INFO = 2;
    public static final int TYPE_REMARK = 3;
    public static final int TYPE_SCAN_BY_FIG_PAY = 4;

    /**
     * Public and mutable, and getItemType returns it as is, so changing it after construction
     * changes the kind the row reports.
     */
    public int itemType;
    public int storeId;
    public int specId;
    public int goodsId;

    /**
     * 门店名称
     */
    public String storeName;
    /**
     * 门店logo url
     */
    public String storeLogoUrl;

    /**
     * 提货地点
     */
    public String pickupLocation;

    /**
     * 提货门店名称
     */
    public String pickupStoreName;

    /**
     * 提货地址id
     */
    public int pickupId;

    /**
     * 提货门店电话
     */
    public String pickStoreMobile;

    public String pickupTimeHours;

    public String pickupTimeYMD;

    /**
     * 提货时间对象
     */
    public String pickupTimeStr;
    /**
     * 商品标题
     */
    public String goodsTitle;
    /**
     * 商品图片路径
     */
    public String goodsImgUrl;
    /**
     * 商品图片标题(新品、限量、推荐)
     */
    public String goodsTitleFlag;
    /**
     * 商品规格
     */
    public String goodsSpec;
    /**
     * 商品价格
     */
    public String goodsPrice;
    /**
     * 商品购买数量
     */
    public int goodsCount;
    /**
     * 订单备注
     */
    public String remark;

    /**
     * 是否使用兑换券（燃元）
     */
    public boolean useRedeemCode;

    /**
     * 订单結算使用的積分
     */
    public DeductEntity deductEntity;


    public String vipName;

    public String vipLogo;
    /**
     * 积分抵扣
     */
    public boolean useScoreDeduction;

    /**
     * 积分抵扣价格说明
     */
    public String scorePrice;

    /**
     * 积分抵扣值描述
     */
    public String scoreDiscountsStr;

    /**
     * 积分抵扣类型： 0-优惠券 1-兑换券
     */
    public int scoreType;

    /**
     * 积分抵扣数量
     */
    public int scoreNumber;

    /**
     * 可用兑换券列表
     */
    public List<OrderSettlementRsp.SettlementGoodsVOListDTO.GoodsExchangeVOListDTO> redeemList;

    /**
     * The entry chosen from redeemList. Nothing in this class keeps it in step with redeemList or
     * with useRedeemCode.
     */
    public OrderSettlementRsp.SettlementGoodsVOListDTO.GoodsExchangeVOListDTO selectRedeemCode;

    /**
     * Store header row; only storeId, storeLogoUrl and storeName are filled.
     */
    public OrderConfirmItem(int storeId, String storeLogoUrl, String storeName){
        this.storeId = storeId;
        this.storeLogoUrl = storeLogoUrl;
        this.storeName = storeName;
        itemType = TYPE_STORE_INFO;
    }

    /**
     * Pickup row. pickupTimeStr is stored as given, while pickupTimeHours, pickupTimeYMD and
     * pickStoreMobile stay null.
     */
    public OrderConfirmItem(int storeId, int pickupId, String pickupStoreName, String pickupLocation, String pickupTimeStr) {
        this.storeId = storeId;
        this.pickupId = pickupId;
        this.pickupStoreName = pickupStoreName;
        this.pickupLocation = pickupLocation;
        this.pickupTimeStr = pickupTimeStr;
        itemType = TYPE_PICKUP_LOCATION_INFO;
    }

    /**
     * Goods row. goodsId stays 0 here, so only specId identifies the item, and goodsPrice is kept
     * as text.
     */
    public OrderConfirmItem(int storeId, int specId, String goodsImgUrl, String goodsTitleFlag,
                            String goodsTitle, String goodsPrice, String goodsSpec, int goodsCount){
        this.storeId = storeId;
        this.specId = specId;
        this.goodsImgUrl = goodsImgUrl;
        this.goodsTitleFlag = goodsTitleFlag;
        this.goodsTitle = goodsTitle;
        this.goodsPrice = goodsPrice;
        this.goodsSpec = goodsSpec;
        this.goodsCount = goodsCount;
        itemType = TYPE_GOODS_INFO;
    }

    /**
     * For rows with no data of their own, such as TYPE_REMARK. Any int is accepted, so the caller
     * must pass one of the TYPE constants.
     */
    public OrderConfirmItem(int itemType) {
        this.itemType = itemType;
    }
    /**
     * Like the one-argument form, but ties the row to a store; for example, new
     * OrderConfirmItem(storeId, TYPE_SCAN_BY_FIG_PAY) gives a row with itemType 4 for that store.
     */
    public OrderConfirmItem(int storeId, int itemType) {
        this.storeId = storeId;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}

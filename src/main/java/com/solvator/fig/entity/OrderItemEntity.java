/*
 * Models one row of the order list: a store header, a goods item or a bottom button bar, with
 * itemType reported to the multi-type adapter. A separate entityType is read only by getStatusStr,
 * to choose between two status-text tables. getStatusStr fills statusStr lazily and caches it
 * until resetStatusStr clears it. After changing status or entityType, call resetStatusStr first,
 * or the old text is returned.
 */
package com.solvator.fig.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OrderItemEntity implements MultiItemEntity {


    /**
     * Row kinds for itemType. No constructor sets entityType, so it stays 0 unless assigned.
     */
    public static final int ITEM_TYPE_STORE_INFO = 0;
    public static final int ITEM_TYPE_GOODS_INFO = 1;
    public static final int ITEM_TYPE_BOTTOM_BTN = 2;
    /**
     * 将实体划分类型
     * 0-顶部主要联系信息 1-商品展示项 2-底部按钮信息
     */
    public int entityType = 0;
    /**
     * Used for layout selection only; getStatusStr ignores it.
     */
    public int itemType;
    /**
     * 订单id
     */
    public int orderId;
    /**
     * 商品id
     */
    public int goodsId;
    /**
     * 门店id
     */
    public int storeId;
    /**
     * 订单状态 0-待付款 1-待发货 2-已取消 3-待提货 4-交易成功 5-已退款
     */
    public int status;

    /**
     * 支付截止时间
     */
    public String closeTime;

    /**
     * 订单类型： 0-正常商家订单， 1-健身卡类型订单
     */
    public int orderType;

    /**
     * 门店图标
     */
    public String storeLogo;

    /**
     * 门店名称
     */
    public String storeName;

    /**
     * 物品照片路径
     */
    public String goodsImg;

    /**
     * 商品标签
     */
    public String goodsFlag;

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
     * 商品VIP信息
     */
    public String goodsVipInfoStr;

    /**
     * 商品购买数量
     */
    public int goodsCount;

    /**
     * 订单总付款金额
     */
    public String totalPayPrice;

    /**
     * 底部需要展示的金额
     * 待付款： 为待付款金额
     * 待提货： 为缩写+实际付款放在
     */
    public String bottomPaymentPrice;

    /**
     * 配送方式
     * 0-自提 1-配送
     */
    public int deliveryType;

    /**
     * 自提码
     */
    public String pickCode;

    /**
     *  自提码状态 0-未使用 1-已使用 2-已过期
     */
    public int pickStatus;

    /**
     * 订单id
     */
    public int id;

    /**
     * 取件码
     */
    public String cavCode;

    /**
     * 订单号
     */
    public String orderNo;

    /**
     * 状态描述
     */
    private String statusStr;

    /**
     * Bare row of the given kind. status defaults to 0, which maps to the first entry of both
     * status tables.
     */
    public OrderItemEntity(int itemType) {
        this.itemType = itemType;
    }

    /**
     * 构造器——底部按钮项
     */
    public OrderItemEntity(int orderId, int storeId, int status, String bottomPaymentPrice) {
        this.orderId = orderId;
        this.storeId = storeId;
        this.status = status;
        this.bottomPaymentPrice = bottomPaymentPrice;
        itemType = ITEM_TYPE_BOTTOM_BTN;
    }

    /**
     * 构造器——指定类型项
     */
    public OrderItemEntity(int itemType, int deliveryType, String orderNo, int orderType) {
        // Takes itemType explicitly and fills the delivery type, order number and order type,
        // leaving orderId, storeId and status at 0.
        this.itemType = itemType;
        this.deliveryType = deliveryType;
        this.orderNo = orderNo;
        this.orderType = orderType;
    }

    /**
     * 构造器——底部按钮项
     */
    public OrderItemEntity(int orderId, int storeId, int status) {
        this.orderId = orderId;
        this.storeId = storeId;
        this.status = status;
        itemType = ITEM_TYPE_BOTTOM_BTN;
    }

    /**
     * 构造器——门店项
     */
    public OrderItemEntity(int orderId, int storeId, String storeLogo, String storeName, int status) {
        // Store header row. Here status comes last, unlike in the bottom-bar constructors.
        this.orderId = orderId;
        this.storeId = storeId;
        this.storeLogo = storeLogo;
        this.storeName = storeName;
        this.status = status;
        itemType = ITEM_TYPE_STORE_INFO;
    }

    /**
     * 构造器——商品项
     */
    public OrderItemEntity(int orderId, int storeId, String goodsImg,
                           String goodsFlag, String goodsVipInfoStr, String goodsTitle,
                           String goodsSpec, String goodsPrice, int goodsCount) {
        // Goods row. goodsId stays 0, and the price is kept as text.
        this.orderId = orderId;
        this.storeId = storeId;
        this.goodsImg = goodsImg;
        this.goodsFlag = goodsFlag;
        this.goodsVipInfoStr = goodsVipInfoStr;
        this.goodsTitle = goodsTitle;
        this.goodsSpec = goodsSpec;
        this.goodsPrice = goodsPrice;
        this.goodsCount = goodsCount;
        itemType = ITEM_TYPE_GOODS_INFO;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * 重置状态text值
     */
    public void resetStatusStr() {
        // Clearing to empty makes the next getStatusStr call rebuild the text from the current
        // status and entityType.
        statusStr = "";
    }

    /**
     * 获取当前状态说明
     *
     * @return 状态映射文本
     */
    public String getStatusStr() {
        // A non-empty cached value is returned without checking status, so stale text survives
        // status changes until resetStatusStr is called.
        if (TextUtils.isEmpty(statusStr)) {
            // entityType 2 uses a short table that covers statuses 0 to 2 only. For example,
            // status 1 gives the deal-done text here but the awaiting-shipment text in the default
            // table.
            if (entityType == 2) {
                if (status == 0) {
                    statusStr = "待付款";
                } else if (status == 1) {
                    statusStr = "已成交";
                } else if (status == 2) {
                    statusStr = "已取消";
                }
            } else {
                // The default table covers statuses 0 to 5. Any other value leaves statusStr
                // unchanged, so it returns null if never set or empty after a reset, and the next
                // call tries again.
                if (status == 0) {
                    statusStr = "待付款";
                } else if (status == 1) {
                    statusStr = "待发货";
                } else if (status == 3) {
                    statusStr = "待提货";
                } else if (status == 2) {
                    statusStr = "已取消";
                } else if (status == 4) {
                    statusStr = "交易完成";
                } else if (status == 5) {
                    statusStr = "已退款";
                }
            }
        }

        return statusStr;
    }
}

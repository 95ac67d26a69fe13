/*
 * Models one row of the order detail list. Each constructor fills the fields for one kind of row
 * and sets itemType, which getItemType reports to the multi-type adapter library to pick a layout.
 * Every constructor that takes order data stores orderNo, storeId and status, so such a row
 * identifies its order on its own. Most public fields belong to one kind of row and stay at their
 * defaults elsewhere. The goods, payment and manager fields are set by direct assignment, since no
 * constructor takes them.
 */
package com.solvator.fig.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OrderDescItem implements MultiItemEntity {

    /**
     * Row kinds. The order-status, pickup and store constructors set the first three themselves,
     * while goods and pay rows come from a constructor that takes itemType.
     */
    public static final int ITEM_TYPE_ORDER_STATUS = 0;
    public static final int ITEM_TYPE_PICKUP_INFO = 1;
    public static final int ITEM_TYPE_STORE_INFO = 2;
    public static final int ITEM_TYPE_GOODS_INFO = 3;
    public static final int ITEM_TYPE_PAY_ORDER_INFO = 4;

    /**
     * 内容类型
     */
    public int itemType;
    /**
     * 订单单号
     */
    public String orderNo;
    /**
     * 门店id
     */
    public int storeId;
    /**
     * 商品规格id
     */
    public int goodsSpecId;
    /**
     * 商品id
     */
    public int goodsId;

    /**
     * 订单状态
     * 0-待付款 1-待发货 2-已取消 3-待提货 4-交易成功 5-已退款
     */
    public int status;

    /**
     * 是否是商家自营商品
     */
    public boolean lastGoods;

    /**
     * 支付订单时间
     */
    public String payTimeOut;

    /**
     * 取件吗
     */
    public String cavCode;

    /**
     * 取件码使用状态： 0-未使用 1-已使用 2-已过期
     */
    public int cavStatus;

    /**
     * 截止时间
     */
    public String cavTime;

    /**
     * 门店名称
     */
    public String storeName;
    /**
     * Unlike storeName, no constructor sets storeAddress, so it is filled by direct assignment.
     */
    public String storeAddress;

    /**
     * 门店头像
     */
    public String storeLogo;

    /**
     * 提货门店名称
     */
    public String pickupPointName;

    /**
     * 提货门店id
     */
    public int pickupPointId;
    /**
     * 提货地址
     */
    public String pickupPointAddress;

    /**
     * 提货门店营业开始时间
     */
    public String pickupBusinessStartTime;

    /**
     * 提货结束门店营业时间
     */
    public String pickupBusinessEndTime;

    /**
     * 提货门店电话
     */
    public String pickupPointTel;
    /**
     * 提货门店头像
     */
    public String pickupStoreLogo;


    /**
     * 预约/取货时间
     */
    public String pickupTime;

    /**
     * 商品标题
     */
    public String goodsTitle;

    /**
     * 商品规格
     */
    public String goodsSpec;

    /**
     * 商品图片
     */
    public String goodsImageUrl;

    /**
     * 商品标题标签：新品、限量、推荐
     */
    public String goodsFlag;
    /**
     * 商品价格
     */
    public String goodsPrice;
    /**
     * 商品购买数量
     */
    public int goodsCount;

    /**
     * 是否精品
     */
    public boolean boutiquesFlag;

    /**
     * 订单类型 0-正常商城单，1-卡项兑换单
     */
    public int orderType;

    /**
     * 商品状态 0-未提货 1-已提货
     */
    public int goodsStatus;
    /**
     * 待支付金额
     */
    public String needPayAmount;
    /**
     * 支付总金额
     */
    public String payTotalAmount;

    /**
     * 支付方式（订单详情展示） 0-微信支付 1-優惠券 2-燃元
     */
    public String orderPayType;

    /**
     * 燃元兑换券
     */
    public String orderPayCode;
    /**
     * 订单创建时间
     */
    public String orderCreateTime;
    /**
     * 支付完成时间
     */
    public String orderPayTime;

    /**
     * 已提货时间
     */
    public String orderGetGoodsTime;

    /**
     * 订单取消时间
     */
    public String orderCanceledTime;

    /**
     * 订单完成时间
     */
    public String orderFinishTime;

    /**
     * 订单关系时间
     */
    public String orderCloseTime;

    /**
     * 商家经理名称
     */
    public String storeManagerName;

    /**
     *  0销售 1管理员 2教练
     */
    public String storeManagerType;

    /**
     * 商家经理电话
     */
    public String storeManagerTel;

    /**
     * 商家经理头像
     */
    public String storeManagerAvatar;

    /**
     * 0-没有操作 1-能够取消 2-能够退款 3-能够提货
     */
    public int ownOperation;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Bare row of the given kind with every other field at its default; for example, new
     * OrderDescItem(ITEM_TYPE_GOODS_INFO) before the goods fields are assigned.
     */
    public OrderDescItem(int itemType){
        this.itemType = itemType;
    }

    /**
     * 基础构造器 （订单状态/提货信息）
     * @param status 订单状态
     */
    public OrderDescItem(String orderNo, int storeId, int status, String payTimeOut) {
        // Always yields an ITEM_TYPE_ORDER_STATUS row. payTimeOut is stored as the given text,
        // with no parsing.
        this.orderNo = orderNo;
        this.storeId = storeId;
        this.status = status;
        this.payTimeOut = payTimeOut;
        itemType = ITEM_TYPE_ORDER_STATUS;
    }


    /**
     * 基础构造器 （订单状态/提货信息）
     * @param status 订单状态
     */
    public OrderDescItem(String orderNo, int storeId, int status,
                         int pickupPointId, String pickupPointName, String pickupStoreLogo,
                         String pickupPointAddress, String pickupBusinessStartTime, String pickupBusinessEndTime,
                         String pickupPointTel, String pickupTime) {
        // Sets ITEM_TYPE_PICKUP_INFO. The business start and end times and pickupTime are plain
        // strings taken in the order passed, so swapping two arguments of the same type still
        // compiles and goes unnoticed.
        this.orderNo = orderNo;
        this.storeId = storeId;
        this.status = status;
        this.pickupPointId = pickupPointId;
        this.pickupPointName = pickupPointName;
        this.pickupStoreLogo = pickupStoreLogo;
        this.pickupPointAddress = pickupPointAddress;
        this.pickupBusinessStartTime = pickupBusinessStartTime;
        this.pickupBusinessEndTime = pickupBusinessEndTime;
        this.pickupPointTel = pickupPointTel;
        this.pickupTime = pickupTime;
        itemType = ITEM_TYPE_PICKUP_INFO;
    }

    /**
     * Store header row; storeAddress is not among its parameters. It starts with the same (String,
     * int, int, String) types as the order-status constructor, so the argument count picks the
     * overload: four arguments give a status row, five give a store row.
     */
    public OrderDescItem(String orderNo, int storeId, int status, String storeLogo, String storeName) {
        this.orderNo = orderNo;
        this.storeId = storeId;
        this.status = status;
        this.storeLogo = storeLogo;
        this.storeName = storeName;
        itemType = ITEM_TYPE_STORE_INFO;
    }

    /**
     * Generic form with itemType first. It fills only orderNo, storeId and status; for example, an
     * ITEM_TYPE_PAY_ORDER_INFO row gets its payment fields assigned afterwards.
     */
    public OrderDescItem(int itemType, String orderNo, int storeId, int status) {
        this.itemType = itemType;
        this.orderNo = orderNo;
        this.storeId = storeId;
        this.status = status;
    }

}

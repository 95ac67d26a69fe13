/*
 * An order header with its item lines. Prices are Strings, and each item carries its goods and
 * spec ids, buy count, its own status and two flags.
 */
package com.solvator.fig.entity.rsp;

import java.util.List;

/**
 * An order of the order list. deliveryType 0 is pickup; pickStatus 0 unused, 1 used, 2 expired.
 */
public class OrderListRsp {
    public String orderNo;
    public int deliveryType;
    public int orderType;
    public String storeLogo;
    public String storeName;
    public int status;
    public String closeTime;
    public String pickCode;
    public int pickStatus;
    public String totalPayPrice;
    public List<OrderItemDTO> orderItems;

    /**
     * One goods line of the order; it has its own status separate from the order's status.
     */
    public static class OrderItemDTO {
        public int goodsId;
        public int specId;
        public String goodsImage;
        public String goodsTitle;
        public String spec1;
        public String payPrice;
        public int buyNum;
        public int status;
        public int exchangeNum;
        public boolean isRecommendFlag;
        public boolean boutiquesFlag;
    }
}

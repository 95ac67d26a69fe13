package com.solvator.fig.entity.rsp;

import java.io.Serializable;
import java.util.List;

/**
 * One store's part of an order being settled.
 */
public class OrderSettlementRsp {
    public int storeId;
    public String storeLogo;
    public String storeName;
    public List<SettlementGoodsVOListDTO> settlementGoodsVOList;

    /**
     * deductType is the point type that may pay deductPrice per unit, deductNumber the points it
     * takes.
     */
    public static class SettlementGoodsVOListDTO {
        public int goodsId;
        public int specId;
        public int goodsType;
        public String goodsImage;
        public String goodsTitle;
        public String spec1;
        public String singlePrice;
        public int buyNum;
        public int deductType;
        public int deductNumber;
        public String deductPrice;
        public List<GoodsExchangeVOListDTO> goodsExchangeVOList;

        /**
         * A redeem voucher covering num units.
         */
        public static class GoodsExchangeVOListDTO implements Serializable {
            public int num;
            public String exchangeCode;
        }
    }
}

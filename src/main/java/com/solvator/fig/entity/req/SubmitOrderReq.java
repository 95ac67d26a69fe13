/*
 * Holds the body of an order submission: a goods-source code and a list of per-store settlement
 * entries. Each SettlementShopDTO names a store, its delivery type, a remark, an optional pick-up
 * address block and the list of goods bought there. Each SettlementGoodsListDTO gives one spec's
 * purchase count, deduction amounts, exchange codes and its own store id. A caller constructs the
 * request with its source, creates shop entries by store id, fills their nested objects through
 * setters, and attaches them with setSettlementShop.
 */
package com.solvator.fig.entity.req;

import java.util.List;

public class SubmitOrderReq {

    private int goodsSource;
    /**
     * Null until setSettlementShop is called, since the constructor only takes the goods source.
     */
    private List<SettlementShopDTO> settlementShop;

    public SubmitOrderReq(int goodsSource){
        this.goodsSource = goodsSource;
    }

    public int getGoodsSource() {
        return goodsSource;
    }

    public void setGoodsSource(int goodsSource) {
        this.goodsSource = goodsSource;
    }

    public List<SettlementShopDTO> getSettlementShop() {
        return settlementShop;
    }

    public void setSettlementShop(List<SettlementShopDTO> settlementShop) {
        this.settlementShop = settlementShop;
    }

    /**
     * One store's part of the order. Its storeId comes from the constructor; every other field
     * starts at its default (0 or null) until set.
     */
    public static class SettlementShopDTO {

        private int deliveryType;
        /**
         * Stays null unless setPickAddressVO is called, so an entry can carry no pick-up details.
         */
        private PickAddressVODTO pickAddressVO;
        private String remark;
        private List<SettlementGoodsListDTO> settlementGoodsList;
        private int storeId;

        public SettlementShopDTO(int storeId){
            this.storeId = storeId;
        }

        public int getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(int deliveryType) {
            this.deliveryType = deliveryType;
        }

        public PickAddressVODTO getPickAddressVO() {
            return pickAddressVO;
        }

        public void setPickAddressVO(PickAddressVODTO pickAddressVO) {
            this.pickAddressVO = pickAddressVO;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<SettlementGoodsListDTO> getSettlementGoodsList() {
            return settlementGoodsList;
        }

        public void setSettlementGoodsList(List<SettlementGoodsListDTO> settlementGoodsList) {
            this.settlementGoodsList = settlementGoodsList;
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        /**
         * Pick-up details for a store entry: address, store id, contact mobile, and a pick time
         * held as a string. It has only the implicit no-argument constructor, so all fields start
         * at 0 or null.
         */
        public static class PickAddressVODTO {

            private String pickAddress;
            private int pickStoreId;
            private String pickStoreMobile;
            private String pickTimeString;

            public String getPickAddress() {
                return pickAddress;
            }

            public void setPickAddress(String pickAddress) {
                this.pickAddress = pickAddress;
            }

            public int getPickStoreId() {
                return pickStoreId;
            }

            public void setPickStoreId(int pickStoreId) {
                this.pickStoreId = pickStoreId;
            }

            public String getPickStoreMobile() {
                return pickStoreMobile;
            }

            public void setPickStoreMobile(String pickStoreMobile) {
                this.pickStoreMobile = pickStoreMobile;
            }

            public String getPickTimeString() {
                return pickTimeString;
            }

            public void setPickTimeString(String pickTimeString) {
                this.pickTimeString = pickTimeString;
            }
        }

        /**
         * One purchased spec within a store entry. It has its own storeId field, separate from the
         * enclosing SettlementShopDTO's storeId. Only the implicit no-argument constructor exists,
         * so every field is filled through setters.
         */
        public static class SettlementGoodsListDTO {

            private int buyNum;
            private int deduct;
            private String exchangeCodes;
            private int exchangeDeduct;
            private int specId;
            private int storeId;

            public int getBuyNum() {
                return buyNum;
            }

            public void setBuyNum(int buyNum) {
                this.buyNum = buyNum;
            }

            public int getDeduct() {
                return deduct;
            }

            public void setDeduct(int deduct) {
                this.deduct = deduct;
            }

            public String getExchangeCodes() {
                return exchangeCodes;
            }

            public void setExchangeCodes(String exchangeCodes) {
                this.exchangeCodes = exchangeCodes;
            }

            public int getExchangeDeduct() {
                return exchangeDeduct;
            }

            public void setExchangeDeduct(int exchangeDeduct) {
                this.exchangeDeduct = exchangeDeduct;
            }

            public int getSpecId() {
                return specId;
            }

            public void setSpecId(int specId) {
                this.specId = specId;
            }

            public int getStoreId() {
                return storeId;
            }

            public void setStoreId(int storeId) {
                this.storeId = storeId;
            }
        }
    }
}

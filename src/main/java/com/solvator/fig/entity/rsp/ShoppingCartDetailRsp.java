package com.solvator.fig.entity.rsp;

import java.util.List;

/**
 * One store's goods in the cart; a spec's id is its spec id.
 */
public class ShoppingCartDetailRsp {
    public int storeId;
    public String storeName;
    public String storeLogo;
    public List<GoodsSpecificationsVO> goodsSpecificationsVOList;

    public static class GoodsSpecificationsVO {
        public int id;
        public String goodsImage;
        public String goodsTitle;
        public String spec1;
        public String singlePrice;
        public int buyNum;
    }
}

/*
 * A store search hit: id, name, score text, logo and its goods cards.
 */
package com.solvator.fig.entity.rsp;

import java.util.List;

public class SearchStoreRsp {
    public int id;
    public String storeName;
    public String storeScore;
    public String logo;
    public List<GoodsBean> goods;

    /**
     * Adds nothing to BoutiqueGoodsRsp.
     */
    public static class GoodsBean extends BoutiqueGoodsRsp {
    }
}

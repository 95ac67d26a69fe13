package com.solvator.fig.entity.rsp;

/**
 * A goods card of the home "merchant choice" and "recommended paper" lists.
 */
public class ShopOptimizationRsp extends BoutiqueGoodsRsp {
}

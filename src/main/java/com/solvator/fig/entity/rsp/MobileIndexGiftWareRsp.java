package com.solvator.fig.entity.rsp;

/**
 * A goods card of the home "boutique" list.
 */
public class MobileIndexGiftWareRsp extends BoutiqueGoodsRsp {
}

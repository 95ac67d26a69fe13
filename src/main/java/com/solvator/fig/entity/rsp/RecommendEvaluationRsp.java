package com.solvator.fig.entity.rsp;

/**
 * A goods card of the home "online test" list.
 */
public class RecommendEvaluationRsp extends BoutiqueGoodsRsp {
}

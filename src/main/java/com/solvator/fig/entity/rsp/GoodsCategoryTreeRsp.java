package com.solvator.fig.entity.rsp;

/**
 * Category tree node; no caller reads its fields.
 */
public class GoodsCategoryTreeRsp {
}

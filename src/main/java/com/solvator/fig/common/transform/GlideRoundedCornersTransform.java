package com.solvator.fig.common.transform;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Centre crop, then rounds the corners of the given type with a radius in dp.
 */
public class GlideRoundedCornersTransform extends RoundedCornersTransform {

    public enum CornerType {
        ALL
    }

    public GlideRoundedCornersTransform(int radiusDp, CornerType cornerType) {
        super(null, ConvertUtils.dp2px(radiusDp));
    }
}

package com.solvator.fig.other;

import com.solvator.fig.common.CommonUtils;

public final class NumberUtils {

    /**
     * Metres as "850m" or "1.2km".
     */
    public static String kmConversion(int metres) {
        return CommonUtils.formatDistance(metres);
    }
}

/*
 * Reads and writes two values in the default SPUtils store: a day string and an environment type.
 */
package com.solvator.fig.common;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SPHelper {

    /**
     * When nothing is saved, it falls back to today's date as yyyy-MM-dd without storing it.
     */
    public static String getQueryDayTime() {
        SPUtils instance = SPUtils.getInstance();
        return instance.getString("KEY_QUERY_PATCH_DAY_TIME", TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)));
    }

    public static void updateQueryDayTime(String dayTime) {
        SPUtils.getInstance().put("KEY_QUERY_PATCH_DAY_TIME", dayTime);
    }

    public static void saveEnvType(int envType) {
        SPUtils.getInstance().put("KEY_ENV_TYPE", envType);
    }

    /**
     * Outside debug mode the stored value is ignored and 1 is returned, so saveEnvType only takes
     * effect in debug mode.
     */
    public static int getEnvType() {
        if (Constants.DEBUG_MODE) {
            return SPUtils.getInstance().getInt("KEY_ENV_TYPE", 1);
        } else {
            return 1;
        }
    }

}

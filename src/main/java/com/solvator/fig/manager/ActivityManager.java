package com.solvator.fig.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * Activity stack operations, on the stack blankj's ActivityUtils keeps once Utils.init has run.
 */
public final class ActivityManager {

    private static final ActivityManager sInstance = new ActivityManager();

    public static ActivityManager getInstance() {
        return sInstance;
    }

    /**
     * Finishes every live activity except those of the given classes.
     */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... classArray) {
        for (Activity activity : ActivityUtils.getActivityList()) {
            boolean keep = false;
            for (Class<? extends Activity> clazz : classArray) {
                if (activity.getClass() == clazz) {
                    keep = true;
                    break;
                }
            }
            if (!keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

// Stand-in for Umeng push in-app messages (com.umeng.message.inapp): keeps the main activity path; with no push server there is no card message to show.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Context;

public final class InAppMessageManager {

    private static InAppMessageManager sInstance;

    private String mMainActivityPath;

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InAppMessageManager();
        }
        return sInstance;
    }

    public void setInAppMsgDebugMode(boolean debugMode) {
    }

    public void setMainActivityPath(String mainActivityPath) {
        mMainActivityPath = mainActivityPath;
    }

    String getMainActivityPath() {
        return mMainActivityPath;
    }

    public void showCardMessage(Activity activity, String label, IUmengInAppMsgCloseCallback callback) {
        if (callback != null) {
            callback.onClose();
        }
    }
}

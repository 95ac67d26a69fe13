// Stand-in for EasyHttp (com.hjq.http): its log printer.
package com.hjq.http;

import android.util.Log;

public final class EasyLog {

    private static final String TAG = "EasyHttp";

    public static void print(String log) {
        Log.d(TAG, String.valueOf(log));
    }

    public static void print(String tag, String log) {
        Log.d(TAG, tag + " " + log);
    }
}

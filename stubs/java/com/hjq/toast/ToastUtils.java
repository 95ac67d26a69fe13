// Stand-in for com.hjq.toast.ToastUtils (ToastUtils library): shows texts through android.widget.Toast.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        // Before init() texts are silently dropped here; the library throws IllegalStateException
        // instead.
        if (sApplication == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable r = () -> Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void show(int id) {
        if (sApplication != null) {
            show(sApplication.getText(id));
        }
    }

    public static void show(Object object) {
        show(String.valueOf(object));
    }
}

/*
 * Boots the Sophix hot-patch engine before the real AppApplication, named through the SophixEntry
 * stub, is created. attachBaseContext installs MultiDex and then configures and starts
 * SophixManager. When a patch reports that it needs a restart, a flag is saved in SPUtils.
 */
package com.solvator.fig.common;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.SPUtils;
import com.solvator.fig.app.AppApplication;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

public class SophixStubApplication extends SophixApplication {
    private final String TAG = "SophixStubApplication";

    @SophixEntry(AppApplication.class)
    static class RealApplicationStub {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        initSophix();
    }

    private void initSophix() {
        //指定APPVERSION
        String appVersion = "1.0.6";

        // Falls back to the value above if the package lookup throws; the exception is ignored.
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        final SophixManager instance = SophixManager.getInstance();
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData("YOUR_SOPHIX_APP_ID",
                        "YOUR_SOPHIX_APP_SECRET",
                        "YOUR_SOPHIX_RSA_SECRET")
                //指定不同操作条件的回调
                .setPatchLoadStatusStub((mode, code, info, handlePatchVersion) -> {
                    Log.i(TAG, "onLoad: mode:" + mode + ",code:" + code + ",info:" + info + ",handlePatchVersion：" + handlePatchVersion);
                    //补丁加载回调通知
                    if (code == 1) {
                        // 表明补丁加载成功
                        Log.i(TAG, "onLoad: 补丁加载成功");
                    } else if (code == 12) {
                        // 表明新补丁生效需要重启，记录状态
                        Log.i(TAG, "onLoad: 新补丁生效需要重启");
                        // This callback only records the flag; it does not restart anything
                        // itself.
                        SPUtils.getInstance().put("KEY_NEED_KILL_BY_PATCH", true);
                    } else if (code == 13) {
                        // 内部引擎异常
                        Log.i(TAG, "onLoad: 内部引擎异常");
                    } else {
                        // 其它错误信息
                        Log.i(TAG, "onLoad: 其它错误信息");
                    }
                });
        // Debug options are set before initialize, which comes last so that every setting above is
        // applied.
        if (Constants.DEBUG_MODE) {
            instance.setEnableDebug(true)
                    .setEnableFullLog();
        }
        instance.initialize();
    }

}

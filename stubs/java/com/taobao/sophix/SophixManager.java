// Stand-in for Aliyun Sophix (com.taobao.sophix): keeps the settings it uses; there is no patch server, so a query reports no patch.
package com.taobao.sophix;

import android.app.Application;
import android.os.Process;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class SophixManager {

    /** Load-status code for "the server has no patch". */
    private static final int CODE_NO_PATCH = 6;

    private static final SophixManager INSTANCE = new SophixManager();

    private Application mContext;
    private String mAppVersion;
    private PatchLoadStatusListener mListener;
    private boolean mInitialized;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        mContext = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    /**
     * The three secrets are ignored here, unlike Sophix, which needs them to authenticate with its
     * patch service.
     */
    public SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        mListener = listener;
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setEnableFullLog() {
        return this;
    }

    public void initialize() {
        if (mContext == null) {
            throw new IllegalStateException("setContext() must be called before initialize()");
        }
        mInitialized = true;
    }

    public void queryAndLoadNewPatch() {
        if (mInitialized && mListener != null) {
            mListener.onLoad(0, CODE_NO_PATCH, "no patch for version " + mAppVersion, 0);
        }
    }

    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }
}

/*
 * Sets up process-wide services in onCreate: the static instance, utility, MMKV and toast
 * libraries, the EasyHttp configuration and the default refresh header and footer. initHttp reads
 * the login token from MMKV, so MMKV.initialize must run first. Agreement-gated work runs here
 * only when the stored agreement flag is true; otherwise checkAgreedInit is left to a later
 * caller. The greenDAO session on fig.db is shared by both accessors.
 */
package com.solvator.fig.app

import android.app.Application
import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.hjq.http.EasyConfig
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solvator.fig.common.Constants
import com.solvator.fig.greenDao.db.DaoMaster
import com.solvator.fig.greenDao.db.DaoSession
import com.solvator.fig.http.model.RequestHandler
import com.solvator.fig.utils.MMKVHelper
import com.solvator.fig.utils.RetrofitUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV

/**
 * The real application, started by SophixStubApplication (its @SophixEntry).
 */
class AppApplication : Application() {

    companion object {
        /**
         * Set in onCreate; reading it before that throws.
         */
        lateinit var instance: AppApplication
    }

    /**
     * Opens the database on first access, not at start-up.
     */
    private val mDaoSession: DaoSession by lazy {
        DaoMaster(DaoMaster.DevOpenHelper(this, "fig.db").writableDb).newSession()
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        MMKV.initialize(this)
        ToastUtils.init(this)
        initHttp()
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
        if (SPUtils.getInstance().getBoolean("KEY_HAS_AGREED", false)) {
            checkAgreedInit()
        }
    }

    private fun initHttp() {
        // Reading Constants here runs its static initializer, so API_BASE already reflects the
        // stored environment.
        val config = EasyConfig.with(RetrofitUtils.getClient())
            .setServer(Constants.API_BASE + "mobile/")
            .setHandler(RequestHandler())
        val token = MMKV.defaultMMKV().decodeString(MMKVHelper.KEY_LOGIN_TOKEN)
        // The header is added only for a non-empty stored token; this config is built once, so a
        // token saved later is not picked up here.
        if (!TextUtils.isEmpty(token)) {
            config.addHeader("token", token)
        }
        config.into()
    }

    /**
     * Starts what may only run once the user has accepted the privacy agreement.
     */
    fun checkAgreedInit() {
        WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true).registerApp(Constants.WX_APP_ID)
    }

    fun getDaoSession(): DaoSession = mDaoSession

    /**
     * Renames the property getter, which would otherwise clash on the JVM with getDaoSession().
     */
    @get:JvmName("daoSessionProp")
    val daoSession: DaoSession
        get() = mDaoSession
}

/*
 * Shows the launch screen and decides where the app goes next, based on a stored login token, a
 * stored user-type flag and whether the user has accepted the agreement dialog. It first points
 * the push library's in-app message target at the main or login screen. If the agreement was
 * accepted, it runs a patch check that is capped per day and opens the next screen after a delay.
 * If not, it shows the agreement dialog, and accepting it saves the flag, runs app init and opens
 * login. Back presses and touches both route through the same dialog field, and canShowDialog
 * gates every attempt to show the dialog.
 */
package com.solvator.fig.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.http.EasyConfig
import com.solvator.fig.R
import com.solvator.fig.app.AppApplication
import com.solvator.fig.common.Constants
import com.solvator.fig.common.SPHelper
import com.solvator.fig.other.DoubleClickHelper
import com.solvator.fig.ui.MainActivity
import com.solvator.fig.xpoup.AgreedDialog
import com.taobao.sophix.SophixManager
import com.tencent.mmkv.MMKV
import com.umeng.message.inapp.InAppMessageManager
import com.umeng.message.inapp.UmengSplashMessageActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 名称：SplashAct（APP 进入主页欢迎页&启动页）
 */
class SplashAct : UmengSplashMessageActivity() {
    /**
     * 协议弹框
     */
    private var agreedDialog: AgreedDialog? = null

    /**
     * 根据条件显示弹框
     */
    var canShowDialog = false

    /**
     * log日志tag
     */
    val TAG = "SplashAct"

    /**
     * APP启动时自定义业务请求操作
     */
    public override fun onCustomPretreatment(): Boolean {
        //初始化友盟消息推送控制消息
        val manager = InAppMessageManager.getInstance(this)
        //设置调试模式
        manager.setInAppMsgDebugMode(Constants.DEBUG_MODE)

        // The token comes from MMKV, but the merchant flag comes from SPUtils and defaults to
        // false, so a missing flag counts as an ordinary user.
        val token = MMKV.defaultMMKV().decodeString("KEY_LOGIN_TOKEN")
        val isMerchant =
            SPUtils.getInstance().getBoolean("KEY_USER_TYPE_FLAG", false)
        //只是当前用户是普通用户时才会带入token
        if (!TextUtils.isEmpty(token) && !isMerchant) {
            //登录的用户身份是普通用户模式时，统一添加token，防止授权失效引起的问题
            EasyConfig.getInstance()
                .addHeader("token", token)

            //有消息推送时跳转主页
            manager.setMainActivityPath(MainActivity::class.java.name)
        } else {
            //检测到无登录状态时，跳转到登录页
            manager.setMainActivityPath(LoginActivity::class.java.name)
        }

        // This flag defaults to false, so the dialog branch below runs on first launch until the
        // accept handler stores true.
        val hasAgreed = SPUtils.getInstance().getBoolean("KEY_HAS_AGREED", false)
        //初始数据
        val mDecorView = findViewById<View>(android.R.id.content)

        if (hasAgreed) {
            checkPatch()
            // Without a content view there is nothing to post the delayed jump on, so the
            // superclass default result is returned and no navigation is scheduled here.
            if (mDecorView == null) {
                return super.onCustomPretreatment()
            }
            // The 2500 ms delay can outlive the activity, for example after a double back press,
            // so the isFinishing check stops it from opening a screen after exit.
            mDecorView.postDelayed({
                if (isFinishing) return@postDelayed
                // Routing here uses only the token, so a merchant with a token still goes to
                // MainActivity, and the header skipped earlier for merchants is added here.
                if (TextUtils.isEmpty(token)) {
                    //未登录
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                } else {
                    //存在token登录状态
                    //登录的用户身份是普通用户模式时，统一添加token，防止授权失效引起的问题
                    EasyConfig.getInstance()
                        .addHeader("token", token)
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }, 2500)
        } else {
            // This must be set before any show attempt, because showAgreedDialog returns early
            // while it is false.
            canShowDialog = true
            if (mDecorView != null) {
                mDecorView.postDelayed({
                    showAgreedDialog()
                }, 1000)
            } else {
                showAgreedDialog()
            }
        }

        // Only the null-view agreed branch returns the superclass result; every other path returns
        // true.
        return true
    }

    /**
     * 手动检测补丁
     */
    private fun checkPatch() {
        // The daily counter is stored under the date string itself as its key, and this value
        // holds the date whose counter is current.
        var queryDayTime = SPHelper.getQueryDayTime()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val nowDayTime = TimeUtils.getNowString(format)
        // When the day changes, the new date is recorded and the old day's counter key is removed,
        // so only one counter key remains and each day starts at 0.
        if (nowDayTime != queryDayTime) {
            SPHelper.updateQueryDayTime(nowDayTime)
            SPUtils.getInstance().remove(queryDayTime)
            queryDayTime = nowDayTime
        }
        val isQueryCount = SPUtils.getInstance().getInt(queryDayTime, 0)
        // Counts 0 through 9 pass, so there are at most 10 patch queries a day; the tenth call
        // stores 10, and the eleventh only logs.
        if (isQueryCount < 10) {
            SPUtils.getInstance().put(queryDayTime, isQueryCount + 1)
            SophixManager.getInstance().queryAndLoadNewPatch()
        } else {
            Log.i(TAG, "checkPatch: 超出每日检查上限")
        }
    }


    /**
     * Back is always consumed, so the default back handling never runs on this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open dialog is only dismissed here, and the exit logic is skipped for that press.
            if (null != agreedDialog && agreedDialog!!.isShow) {
                agreedDialog!!.dismiss()
                return true
            }
            // A single press only shows a hint, and the screen finishes only when
            // DoubleClickHelper reports a repeated press.
            if (!DoubleClickHelper.isOnDoubleClick()) {
                ToastUtils.showShort(R.string.home_exit_hint)
            } else {
                //返回退出应用
                this.finish()
            }
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 显示启动页弹框
     */
    private fun showAgreedDialog() {
        // Until the unagreed branch sets canShowDialog, touches and other calls do nothing.
        if (!canShowDialog) return
        // The dialog and its listener are created once, and later calls reuse the same instance.
        if (null == agreedDialog) {
            agreedDialog = AgreedDialog.show(this)
            agreedDialog!!.onAcceptClickListener = object : AgreedDialog.OnAcceptClickListener {
                override fun onClick(isAccept: Boolean, dialog: AgreedDialog) {
                    // The dialog closes on either choice; declining stores nothing, so a later
                    // touch can reopen it.
                    dialog.dismiss()
                    if (isAccept) {
                        //同意
                        SPUtils.getInstance()
                            .put("KEY_HAS_AGREED", true)
                        // The agreed flag is written before app init runs, and afterwards the user
                        // always goes to login, whatever token is stored.
                        AppApplication.instance.checkAgreedInit()
                        startActivity(Intent(this@SplashAct, LoginActivity::class.java))
                        finish()
                    }
                }
            }

        } else {
            agreedDialog!!.show()
        }
    }

    /**
     * Touching the screen after a decline or a back-key dismissal reopens the dialog.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        showAgreedDialog()
        return super.onTouchEvent(event)
    }


}

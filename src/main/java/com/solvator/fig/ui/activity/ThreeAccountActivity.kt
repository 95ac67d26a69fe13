/*
 * Shows and changes which third-party accounts the signed-in user has bound, with a WeChat
 * bind/unbind flow. initData loads both bind states from the server and fills the two status
 * labels. Tapping the WeChat label either starts a WeChat authorization request or, after
 * confirmation, calls the unbind endpoint. The authorization result comes back as a WXLoginEvent,
 * which onMessageEvent sends to the bind endpoint. The two WeChat flows share wxBindStatus, where
 * 0 means unbound.
 */
package com.solvator.fig.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.hjq.base.BaseActivity
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.common.PayHelper
import com.solvator.fig.entity.rsp.UserDataRsp
import com.solvator.fig.event.WXLoginEvent
import com.solvator.fig.ui.dialog.TipsDialog
import com.solvator.fig.utils.KtRetrofitHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("SetTextI18n")
class ThreeAccountActivity : BaseStatusAct() {
    /**
     * Set from the server in initData and shown in the QQ label; no handler here changes it.
     */
    private var qqBindStatus = 0
    var wxBindStatus = 0
    /**
     * Must be created before doBindWx runs, which is why the click listener is set up after it.
     */
    private var api: IWXAPI? = null
    override fun getTitleStr(): String {
        return "第三方账号绑定"
    }

    override fun getContentLayoutId(): Int {
        return R.layout.three_account_activity
    }

    override fun initContentView() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        findViewById<TextView>(R.id.wx_status).setOnClickListener {
            // A status of 0 offers binding; any other value offers unbinding after a confirmation
            // dialog.
            if (wxBindStatus == 0) {
                if (!PayHelper.getInstance().hasWxClient()) {
                    TipsDialog.Builder(this).setDialogText("抱歉,您的手机未安装微信！").show()
                    return@setOnClickListener
                }
                doBindWx()
            } else {
                TipsDialog.Builder(this)
                    .setDialogIcon(R.drawable.ic_error_tips)
                    .setDialogText("您确定要解除与微信的绑定吗?")
                    .setCloseVisibility(View.VISIBLE)
                    .setListener {
                        // The loading dialog is dismissed after the request, whether it succeeded,
                        // failed or threw a non-cancellation error.
                        showLoadingDialog()
                        lifecycleScope.launch {
                            try {
                                val rsp =
                                    KtRetrofitHelper.apiServer.unBandTOPS("WX", "mobile")
                                if (rsp.isSuccess()) {
                                    // The confirmation dialog closes only on success; after a
                                    // failed response it stays open, so the user can retry.
                                    it.dismiss()
                                    TipsDialog.Builder(this@ThreeAccountActivity)
                                        .setDialogIcon(R.drawable.ic_tips)
                                        .setDialogText("恭喜您,解绑成功")
                                        .setCanceledOnTouchOutside(false)
                                        .setListener {
                                            it?.dismiss()
                                            // The status and label change only when the user acts
                                            // on the success dialog, not when the request returns.
                                            wxBindStatus = 0
                                            findViewById<TextView>(R.id.wx_status).text =
                                                if (wxBindStatus == 0) "未绑定" else "解绑"
                                        }.show()
                                } else {
                                    toastShort(rsp.msg)
                                }
                            } catch (e: Exception) {
                                // Rethrowing lets lifecycle cancellation end the coroutine instead
                                // of being reported as a network error. It also skips the
                                // dismissLoadingDialog call below.
                                if (e is CancellationException) throw e
                                doRequestError()
                            }
                            dismissLoadingDialog()
                        }
                    }.show()
            }

        }
        showContentStatus()
        // Registered here so that onMessageEvent can receive the WXLoginEvent produced by the
        // authorization that doBindWx starts. It is released in onDestroy.
        EventBus.getDefault().register(this)
    }

    private fun doBindWx() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // Only starts authorization; the code it yields comes back through onMessageEvent.
        api!!.sendReq(req)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the dialogs and label can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WXLoginEvent) {
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                val rsp = KtRetrofitHelper.apiServer.loginBandTOPS(event.code)
                if (rsp.isSuccess()) {
                    TipsDialog.Builder(this@ThreeAccountActivity)
                        .setDialogIcon(R.drawable.ic_tips)
                        .setDialogText("恭喜您,绑定成功")
                        .setCanceledOnTouchOutside(false)
                        .setListener {
                            it?.dismiss()
                        }.show()
                    // The status is set as soon as the success dialog is shown, unlike the unbind
                    // flow, which waits for the dialog listener.
                    wxBindStatus = 1
                    findViewById<TextView>(R.id.wx_status).text =
                        if (wxBindStatus == 0) "未绑定" else "解绑"
                } else {
                    toastShort(rsp.msg)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                doRequestError()
            }
            dismissLoadingDialog()
        }
    }

    override fun initData() {
        showLoadingDialog()
        lifecycleScope.launch {

            try {
                val rsp = KtRetrofitHelper.apiServer.getUserData()
                if (rsp.isSuccess()) {
                    rsp.data?.run {
                        // Assumes the response payload is a UserDataRsp; any other type throws,
                        // and the catch below reports it as a request error.
                        this as UserDataRsp
                        wxBindStatus = bandWXStatus
                        qqBindStatus = bandQQStatus
                        findViewById<TextView>(R.id.wx_status).text =
                            if (wxBindStatus == 0) "未绑定" else "解绑"
                        findViewById<TextView>(R.id.qq_status).text =
                            if (qqBindStatus == 0) "未绑定" else "解绑"
                    }
                } else {
                    // A failed response goes to doRequestError with the server message, while the
                    // click flows only toast it.
                    doRequestError(rsp.msg)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                doRequestError()
            }
            dismissLoadingDialog()
        }
    }

    companion object {

        /**
         * Opens this screen from any BaseActivity without extras, because all the data is loaded
         * in initData.
         */
        fun start(activity: BaseActivity) {
            val intent = Intent(activity, ThreeAccountActivity::class.java)
            activity.startActivity(intent)
        }
    }
}

/*
 * Drives the login screen: password login, WeChat authorization login, and navigation to
 * verification-code login, registration and password reset. initView builds the clickable protocol
 * and register texts, wires the buttons, and registers with EventBus so that the WeChat result,
 * posted as a WXLoginEvent, reaches onLoginWXMessageEvent on the main thread. Both login paths
 * require the protocol checkbox, call the API inside lifecycleScope, and on success converge on
 * toMainAct and doNext. doNext stores the session token as a request header and in MMKV, then
 * starts MainActivity and finishes the other activities. In debug mode an extra label shows the
 * backend environment and opens EnvDialog to switch it.
 */
package com.solvator.fig.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.hjq.http.EasyConfig
import com.solvator.fig.R
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.Constants
import com.solvator.fig.common.FixedDoubleClickHelper
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.common.SimpleClickableSpan
import com.solvator.fig.event.WXLoginEvent
import com.solvator.fig.ui.MainActivity
import com.solvator.fig.ui.dialog.TipsDialog
import com.solvator.fig.utils.AnimHelper
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.utils.MMKVHelper
import com.solvator.fig.xpoup.EnvDialog
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.login_activity.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity(private val layoutId: Int = R.layout.login_activity) : BaseActivity() {

    /**
     * Created lazily on first use with this activity as context; the false argument turns off the
     * WeChat SDK's signature check.
     */
    private val wxApi by lazy { WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false) }
    override fun getLayoutId(): Int = layoutId

    @SuppressLint("WrongConstant")
    override fun initView() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        // The status bar is made transparent, so the logo is pushed down by the status bar height
        // to keep it from sitting under the bar.
        BarUtils.addMarginTopEqualStatusBarHeight(iv_logo)
        // A transparent highlight stops the tapped link span from painting a coloured background.
        stv_login_protocol.highlightColor = Color.TRANSPARENT
        // Plain lead-in text is followed by two blue links; each opens ServiceBrowserAct with its
        // URL constant and page title.
        stv_login_protocol.text = SpanUtils.with(stv_login_protocol)
                .append("我已阅读并同意遵守")
                .append("《无花果服务条款》")
                .setForegroundColor(Color.parseColor("#429FFF"))
                .setClickSpan(object : SimpleClickableSpan() {
                    override fun onClick(widget: View) {
                        ServiceBrowserAct.launch(this@LoginActivity, Constants.REGISTER_AGREEMENT, "无花果服务条款")
                    }
                })
                .append("《隐私政策》").setForegroundColor(Color.parseColor("#429FFF"))
                .setClickSpan(object : SimpleClickableSpan() {
                    override fun onClick(widget: View) {
                        ServiceBrowserAct.launch(this@LoginActivity, Constants.PRIVACY_POLICY, "隐私政策")
                    }
                })
                .create()
        stv_login.setOnClickListener { doLogin() }
        stv_forget_pwd.setOnClickListener { doForgetPwd() }

        stv_go_register.highlightColor = Color.TRANSPARENT
        stv_go_register.text = SpanUtils.with(stv_go_register)
                .append("没有账号？").append("去注册").setForegroundColor(Constants.SEL_COLOR)
                .setClickSpan(object : SimpleClickableSpan() {
                    override fun onClick(widget: View) {
                        doRegister()
                    }
                })
                .create()
        // The span click and the view click both route to doRegister, and the touch area is
        // widened by 50 below, so a tap near the text also works.
        stv_go_register.setOnClickListener { doRegister() }
        iv_login_phone_fast.setOnClickListener { doLoginByVCode() }
        iv_login_wx.setOnClickListener { doWeChatLogin() }

        // Registration must happen before doWeChatLogin runs, otherwise the WXLoginEvent carrying
        // the authorization code would have no receiver.
        EventBus.getDefault().register(this)
        ClickUtils.expandClickArea(stv_go_register, 50)
        // The environment label exists only in debug builds and is offset below the status bar
        // like the logo.
        if (Constants.DEBUG_MODE) {
            stv_env.visibility = View.VISIBLE
            stv_env.text = getEnvStr()
            BarUtils.addMarginTopEqualStatusBarHeight(stv_env)
            stv_env.setOnClickListener { view ->
                FixedDoubleClickHelper.doFixedDoubleClick(view)
                showEnvDialog()
            }
        }

    }

    /**
     * Cached so that only one EnvDialog is built; later taps reshow the same instance, and the
     * listener attached at creation keeps the label in step with the selected environment.
     */
    private var envDialog: EnvDialog? = null
    private fun showEnvDialog() {
        if (envDialog == null) {
            envDialog = EnvDialog.show(this)
            envDialog?.onEnvChangeListener = object : EnvDialog.OnEnvChangeListener {
                override fun onEnvChange() {
                    stv_env.text = getEnvStr()
                }
            }
        } else if (envDialog != null) {
            envDialog!!.show()
        }
    }

    /**
     * An env_type of 1 gives the production label; any other value gives the development label.
     */
    private fun getEnvStr(): String {
        return if (Constants.env_type == 1) {
            "当前环境：生产环境"
        } else {
            "当前环境：开发环境"
        }
    }

    /**
     * Shows a toast and stops when the protocol is unchecked, and shows a tip dialog when WeChat
     * isn't installed. Otherwise it sends a snsapi_userinfo auth request. The result comes back
     * later through WXLoginEvent, so the loading dialog is closed after 1000 ms rather than
     * waiting on the request.
     */
    private fun doWeChatLogin() {
        if (!cb_protocol.isChecked) {
            toastShort("请勾选并同意遵守《无花果服务条约》")
            return
        }
        if (!wxApi.isWXAppInstalled) {
            TipsDialog.Builder(this).setDialogText("抱歉,您的手机未安装微信")
                    .setListener { dialog -> dialog.dismiss() }.show()
            return
        }
        showLoadingDialog()
        iv_login_wx.postDelayed({ dismissLoadingDialog() }, 1000)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        wxApi.sendReq(req)
    }

    /**
     * Main-thread delivery lets the handler touch views, toasts and dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginWXMessageEvent(event: WXLoginEvent) {
        when (event.resultCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // A successful response without a code is treated as a failed authorization and
                // the flow ends here.
                if (TextUtils.isEmpty(event.code)) {
                    toastShort("微信授权获取失败！")
                    dismissLoadingDialog()
                    return
                }
                // Shown again because the dialog from doWeChatLogin has usually closed itself by
                // the time the WeChat callback arrives.
                showLoadingDialog()
                lifecycleScope.launch {
                    try {
                        val loginRsp = KtRetrofitHelper.getApiServer().weChatCodeLogin(event.code)
                        if (loginRsp.isSuccess) {
                            dismissLoadingDialog()
                            val rsp = loginRsp.data
                            if (rsp != null && rsp.user != null) {
                                // A userType of 2 shows CommonUtils.showShangeHuDialog instead of
                                // entering MainActivity.
                                if (rsp.user.userType == 2) {
                                    CommonUtils.showShangeHuDialog(this@LoginActivity)
                                    return@launch
                                }
                                toMainAct(rsp.session_id, rsp.user.photo, rsp.user.nickName, rsp.user.phone, rsp.user.userType)
                            } else {
                                toastShort("登录信息获取失败！")
                            }
                        } else {
                            // Code 1015 with a topsDataVO payload opens BindPhoneActivity with its
                            // accessToken and openid. The same code without a payload, or any
                            // other failure code, is reported as an error.
                            if (loginRsp.code == 1015) {
                                //需要绑定手机
                                val data = loginRsp.data
                                val vo = data?.topsDataVO
                                if (vo != null) {
                                    BindPhoneActivity.start(this@LoginActivity, vo.accessToken, vo.openid)
                                    toastShort("需要绑定手机")
                                    dismissLoadingDialog()
                                } else {
                                    toastShort("微信登录数据获取失败！")
                                    dismissLoadingDialog()
                                }
                            } else {
                                doRequestError(loginRsp.msg)
                            }
                        }
                    } catch (e: Exception) {
                        // Rethrown so that cancelling lifecycleScope on destroy stops the
                        // coroutine instead of being shown as a request error.
                        if (e is CancellationException) throw e
                        doRequestError()
                    }
                }
            }
            // Any other WeChat result code falls into the empty else branch and is ignored,
            // leaving the loading dialog to its 1000 ms timeout.
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                toastShort("拒绝授权")
                dismissLoadingDialog()
            }
            BaseResp.ErrCode.ERR_COMM -> {
                toastShort("用户已取消")
                dismissLoadingDialog()
            }
            else -> {
            }
        }
    }

    internal fun toMainAct(sessionId: String, photo: String, nickName: String, phone: String?, userType: Int) {
        doNext(sessionId, photo, nickName, phone)
    }


    /**
     * The token header is set first so that every later EasyConfig request carries it.
     * finishOtherActivities then closes everything except MainActivity, this screen included.
     */
    private fun doNext(sessionId: String, photo: String, nickName: String?, phone: String?) {
        // 设置到请求头中
        EasyConfig.getInstance().addHeader("token", sessionId)
        MMKVHelper.saveLoginInfo(sessionId, photo, nickName)
        MMKVHelper.saveLoginUserPhone(phone)
        startActivity(MainActivity::class.java)
        ActivityUtils.finishOtherActivities(MainActivity::class.java, true)
    }

    private fun doLoginByVCode() {
        startActivity(PhoneVCodeLoginAct::class.java)
    }

    /**
     * RegisterActivity hands back the new number under the "phone" extra. With RESULT_OK it
     * pre-fills the phone field, so the user only has to type the password.
     */
    private fun doRegister() {
        startActivityForResult(RegisterActivity::class.java, object : OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == RESULT_OK && data != null) {
                    val mPhone = data.getStringExtra("phone")
                    siv_phone_number?.setText(mPhone)
                }
            }
        })
    }

    /**
     * Same pattern as doRegister, but the number is read from the "RESULT_PHONE_NUMBER" extra.
     */
    private fun doForgetPwd() {
        startActivityForResult(
                ForgetPassWordActivity::class.java,
                object : OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == RESULT_OK && data != null) {
                            val mPhone = data.getStringExtra("RESULT_PHONE_NUMBER")
                            siv_phone_number?.setText(mPhone)
                        }
                    }
                })
    }

    override fun initData() {
    }

    /**
     * Checks run in order: hide the keyboard, require the checkbox, require a mobile number that
     * passes RegexUtils.isMobileSimple, then require a password of at least 4 characters. For
     * example, "123" shakes the field and stops, while "1234" passes. A failing field is shaken
     * and focused before the toast.
     */
    private fun doLogin() {
        KeyboardUtils.hideSoftInput(this)
        if (!cb_protocol.isChecked) {
            toastShort("请勾选并同意遵守《无花果服务条约》")
            return
        }
        val mobile = siv_phone_number.text
        if (!RegexUtils.isMobileSimple(mobile)) {
            AnimHelper.startShake(siv_phone_number.editTextView)
            siv_phone_number.editTextView.requestFocus()
            toastShort("请输入正确的手机号码！")
            return
        }
        val pwd = siv_pwd.text
        if (TextUtils.isEmpty(pwd) || pwd!!.length < 4) {
            AnimHelper.startShake(siv_pwd.editTextView)
            siv_pwd.editTextView.requestFocus()
            toastShort("请输入正确的密码！")
            return
        }
        lifecycleScope.launch {
            showLoadingDialog()
            val params = HashMap<String, String>()
            params["phone"] = mobile!!
            params["password"] = pwd!!
            // The request body is the JSON object {"phone": mobile, "password": pwd} built with
            // Gson.
            val body = RequestBodyHelper.getParamsBody(GsonUtils.toJson(params))
            try {
                val loginRsp = KtRetrofitHelper.getApiServer().pwdLogin(body)
                if (loginRsp.isSuccess && loginRsp.data != null) {
                    val rsp = loginRsp.data
                    // A userType of 2 stops here with the same dialog as the WeChat path.
                    if (rsp!!.user.userType == 2) {
                        CommonUtils.showShangeHuDialog(this@LoginActivity)
                        dismissLoadingDialog()
                        return@launch
                    }
                    // When the response has no phone, the typed mobile number is stored instead,
                    // so MMKV always receives the number used to log in.
                    toMainAct(rsp.session_id, rsp.user.photo, rsp.user.nickName, if (rsp.user.phone == null) mobile else rsp.user.phone, rsp.user.userType)
                    dismissLoadingDialog()
                } else {
                    doRequestError(loginRsp.msg)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                doRequestError()
            }
            // Placed after the try, so the loading dialog also closes on the error and exception
            // paths.
            dismissLoadingDialog()
        }
    }
}

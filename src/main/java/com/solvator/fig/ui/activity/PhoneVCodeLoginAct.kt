/*
 * Signs a user in with a phone number and an SMS code. The code input's code listener calls
 * getVCode. It validates the number, stores it in phoneNumber and requests a code. On success it
 * locks the phone field and starts a countdown. The login button calls doLogin, which needs that
 * stored number and a code before posting both. A successful login either shows a dialog for
 * userType 2 or hands the session to doNext, which installs the token header, saves the login data
 * and leaves only MainActivity open. Both requests run in lifecycleScope, with a loading dialog
 * shown around them.
 */
package com.solvator.fig.ui.activity

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.coorchice.library.SuperTextView
import com.hjq.http.EasyConfig
import com.solvator.fig.R
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.Constants
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.common.SimpleClickableSpan
import com.solvator.fig.common.SimpleResponse
import com.solvator.fig.entity.rsp.LoginRsp
import com.solvator.fig.ui.MainActivity
import com.solvator.fig.utils.AnimHelper
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.utils.MMKVHelper
import com.solvator.fig.widget.SimpleInputView

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import okhttp3.RequestBody

class PhoneVCodeLoginAct(private val layoutId: Int = R.layout.activity_phone_vcode_login) : BaseActivity() {

    /**
     * Assigned at the start of every getVCode call, even when the number then fails validation,
     * which is why doLogin checks its format again.
     */
    private var phoneNumber: String? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<SimpleInputView>(R.id.siv_vcode).setOnVCodeListener { getVCode()}
        // A transparent highlight stops the tapped clickable span from being painted with a
        // background.
        findViewById<TextView>(R.id.stv_login_protocol).highlightColor=Color.TRANSPARENT
        // Each bracketed title gets the blue colour and its own click span, which opens
        // ServiceBrowserAct with the matching Constants address and title.
        findViewById<TextView>(R.id.stv_login_protocol).text = SpanUtils.with(findViewById<TextView>(R.id.stv_login_protocol))
            .append("我已阅读并同意遵守")
            .append("《无花果服务条款》")
            .setForegroundColor(Color.parseColor("#429FFF"))
            .setClickSpan(object : SimpleClickableSpan() {
                override fun onClick(view: View) {
                    ServiceBrowserAct.launch(this@PhoneVCodeLoginAct, Constants.REGISTER_AGREEMENT, "无花果服务条款")
                }
            })
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#429FFF"))
            .setClickSpan(object : SimpleClickableSpan() {
                override fun onClick(view: View) {
                    ServiceBrowserAct.launch(this@PhoneVCodeLoginAct, Constants.PRIVACY_POLICY, "隐私政策")
                }
            })
            .create()
        findViewById<SuperTextView>(R.id.stv_login).setOnClickListener { doLogin() }
    }

    override fun initData() {
    }


    private fun doLogin() {
        // Only getVCode fills phoneNumber, so an empty value here means no code has been requested
        // yet.
        if (TextUtils.isEmpty(phoneNumber)) {
            toastShort("请先获取验证码！")
            return
        }
        if (!RegexUtils.isMobileSimple(phoneNumber)) {
            AnimHelper.startShake(findViewById<SimpleInputView>(R.id.siv_phone_number).editTextView)
            findViewById<SimpleInputView>(R.id.siv_phone_number).editTextView.requestFocus()
            toastShort("请输入正确的手机号码！")
            return
        }
        var vcode = findViewById<SimpleInputView>(R.id.siv_vcode).text
        // Codes shorter than four characters are rejected. The !! is reached only when isEmpty has
        // already returned false, so vcode is not null there.
        if (TextUtils.isEmpty(vcode) || vcode!!.length < 4) {
            AnimHelper.startShake(findViewById<SimpleInputView>(R.id.siv_vcode).editTextView)
            findViewById<SimpleInputView>(R.id.siv_vcode).editTextView.requestFocus()
            toastShort("请输入短信验证码！")
            return
        }
        // The request runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            showLoadingDialog()

            val params: MutableMap<String, Any?> = HashMap()//创建请求参数集合
            params.put("phone", phoneNumber!!)
            params.put("code", vcode)
            val body: RequestBody = RequestBodyHelper.getParamsBody(GsonUtils.toJson(params))
            try {
                val result: SimpleResponse<LoginRsp> = KtRetrofitHelper.getApiServer().vCodeLogin(body)
                if (result.isSuccess) {
                    // A successful response with no user object is reported as a failure, and
                    // nothing is saved.
                    if (result.data?.user == null) {
                        toastShort("用户信息获取失败！")
                    } else {
                        // Only accounts whose userType is not 2 reach toMainAct. If the user's
                        // phone is null, the number that requested the code is saved instead.
                        if(result.data.user.userType==2){
                            //商家账号 需要切换到商户端登录
                            CommonUtils.showShangeHuDialog(this@PhoneVCodeLoginAct)
                        }else{
                            //账号登录正常
                            toMainAct(result.data.session_id,result.data.user.photo, result.data.user.nickName, result.data.user.phone?:phoneNumber!!,result.data.user.userType)
                        }
                    }
                } else {
                    doRequestError(result.msg)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine ends instead of showing a request
                // error. In that case dismissLoadingDialog below is skipped.
                if (e is CancellationException) throw e
                doRequestError()
                e.printStackTrace()
                Log.i(TAG, "doLogin: ${e.message}")
            }
            dismissLoadingDialog()
        }
    }

    private fun toMainAct(sessionId: String, photo: String?, nickName: String?, phone: String, userType: Int) {
        doNext(sessionId,photo,nickName,phone)
    }

    private fun doNext(sessionId: String, photo: String?, nickName: String?, phone: String) {
        // Later requests built from this EasyConfig instance carry the session id as the "token"
        // header.
        EasyConfig.getInstance().addHeader("token",sessionId)
        MMKVHelper.saveLoginInfo(sessionId, photo, nickName)
        MMKVHelper.saveLoginUserPhone(phone)
        // MainActivity is started before the other activities are finished, so the task is never
        // left empty.
        startActivity(MainActivity::class.java)
        // Closes every activity except MainActivity, including this login screen.
        ActivityUtils.finishOtherActivities(MainActivity::class.java, true)
    }


    /**
     * 获取短信验证码
     */
    private fun getVCode() {
        phoneNumber = findViewById<SimpleInputView>(R.id.siv_phone_number).text
        if (!RegexUtils.isMobileSimple(phoneNumber)) {
            AnimHelper.startShake(findViewById<SimpleInputView>(R.id.siv_phone_number).editTextView)
            findViewById<SimpleInputView>(R.id.siv_phone_number).editTextView.requestFocus()
            toastShort("请输入正确的手机号码！")
            return
        }
        lifecycleScope.launch {
            showLoadingDialog()

            try {
                val params: MutableMap<String, Any?> = HashMap()//创建请求参数集合
                params.put("phone", phoneNumber!!)
                // The value 2 is sent unchanged as the request's type field.
                params.put("type", 2)
                val body: RequestBody = RequestBodyHelper.getParamsBody(GsonUtils.toJson(params))
                val result: SimpleResponse<*> = KtRetrofitHelper.getApiServer().getVCode(body)
                if (result.isSuccess) {
                    // Locking the phone field keeps phoneNumber equal to the number the code was
                    // sent to, until the activity is recreated.
                    findViewById<SimpleInputView>(R.id.siv_phone_number).editTextView.isEnabled = false
                    // Starts a 60-second countdown on the code input.
                    findViewById<SimpleInputView>(R.id.siv_vcode).startTimer(this@PhoneVCodeLoginAct, 60)
                    findViewById<SimpleInputView>(R.id.siv_vcode).inputFocus()
                    toastShort(R.string.common_code_send_hint)
                } else {
                    doRequestError(result.msg)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                doRequestError()
            }
            dismissLoadingDialog()
        }
    }

}

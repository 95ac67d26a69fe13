/*
 * Runs a two-step password reset by SMS code. First the phone number is checked and a code is
 * requested; the server then verifies the code and returns a token. The new password is sent
 * together with that token. One button drives both steps, and verifying the code swaps the phone
 * layout for the password layout. The phoneNumber and smsToken fields carry state between the
 * steps, so a password is only submitted after a successful verification. On success the phone
 * number is set as the activity result and the screen finishes.
 */
package com.solvator.fig.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RegexUtils
import com.coorchice.library.SuperTextView
import com.hjq.base.BaseActivity
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.utils.AnimHelper
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.widget.SimpleInputView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 *    desc   : 忘记密码 Activity
 *    desc   : 1，验证码方式重置密码
 */

class ForgetPassWordActivity(private val contentLayoutId: Int = R.layout.forget_password_activity) :
    BaseStatusAct() {

    companion object {
        @JvmStatic
        fun start(activity: BaseActivity) {
            activity.startActivity(Intent(activity, ForgetPassWordActivity::class.java))
        }

        /**
         * Extra key under which the reset phone number is returned along with RESULT_OK.
         */
        const val RESULT_PHONE_NUMBER = "RESULT_PHONE_NUMBER"
    }

    /**
     * Set as soon as the phone passes the format check in checkSendVCode. Later requests send this
     * value instead of rereading the field.
     */
    private var phoneNumber = ""
    /**
     * Holds the token from verifyCode. It stays empty until verification succeeds, and doSetNewPwd
     * refuses to submit while it is empty.
     */
    private var smsToken: String = ""


    override fun getContentLayoutId() = contentLayoutId

    override fun initData() {

    }

    override fun initContentView() {
        findViewById<SimpleInputView>(R.id.siv_vcode).setOnVCodeListener { checkSendVCode() }
        findViewById<SuperTextView>(R.id.stv_btn_next).setOnClickListener {
            // The phone layout's visibility serves as the step flag: visible means the code is not
            // yet verified, gone means the user is setting the password.
            if (findViewById<LinearLayout>(R.id.layout_phone_input).visibility == View.VISIBLE)
                doCheckVCodeAndNext()
            else
                doSetNewPwd()

        }
        showContentStatus()
    }

    /**
     * 检测验证码
     */
    private fun doCheckVCodeAndNext() {
        findViewById<LinearLayout>(R.id.layout_pwd).scheduleLayoutAnimation()

        val vcode = findViewById<SimpleInputView>(R.id.siv_vcode).text.toString()

        if (TextUtils.isEmpty(vcode)) {
            tipsError(findViewById(R.id.siv_vcode), "请输入验证码！")
            return
        }

        showLoadingDialog()
        // Runs in lifecycleScope, so the request is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            val paramsBody = RequestBodyHelper.getParamsBody(GsonUtils.toJson(HashMap<String, Any>().apply {
                put("phone", phoneNumber)
                put("code", vcode)
            }))
            try {
                val resultInfo = KtRetrofitHelper.apiServer.verifyCode(paramsBody)
                // A success flag with an empty token still counts as failure, because the password
                // step cannot proceed without a token.
                if (resultInfo.isSuccess() && !TextUtils.isEmpty(resultInfo.data)) {
                    smsToken = resultInfo.data!!
                    findViewById<LinearLayout>(R.id.layout_phone_input).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_pwd).visibility = View.VISIBLE
                    findViewById<SimpleInputView>(R.id.siv_new_pwd).inputFocus()
                    findViewById<SuperTextView>(R.id.stv_btn_next).text ="确定"
                } else {
                    doRequestError(resultInfo.msg)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown rather than shown as a request error, so the coroutine
                // ends as cancelled.
                if (e is CancellationException) throw e
                doRequestError()
            }

            dismissLoadingDialog()
        }

    }

    /**
     * 新密码
     */
    private fun doSetNewPwd() {
        val pwd: String = findViewById<SimpleInputView>(R.id.siv_new_pwd).text.toString()
        // A length check: "12345" (5 characters) is rejected and "123456" is accepted.
        if (TextUtils.isEmpty(pwd) || pwd.length < 6) {
            tipsError(findViewById(R.id.siv_new_pwd), "请输入新密码！(6位以上)")
            return
        }

        val rePwd: String = findViewById<SimpleInputView>(R.id.siv_new_pwd_again).text.toString()
        if (TextUtils.isEmpty(rePwd)) {
            tipsError(findViewById(R.id.siv_new_pwd_again), "请再次输入新密码！")
            return
        }
        if (pwd != rePwd) {
            tipsError(findViewById(R.id.siv_new_pwd_again), "密码输入不一致")
            return
        }
        // Covers pressing the button when no token was stored, which is reported as an expired SMS
        // verification.
        if (TextUtils.isEmpty(smsToken)) {
            toastShort("短信验证失效，请重新验证手机！")
            return
        }
        val paramsBody = RequestBodyHelper.getParamsBody(GsonUtils.toJson(HashMap<String, Any>().apply {
            put("phone", phoneNumber)
            // By this point rePwd has been checked equal to pwd, so either value could be sent.
            put("password", rePwd)
            put("token", smsToken)
        }))
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                val resultInfo = KtRetrofitHelper.apiServer.forgetPassword(paramsBody)
                // Only the success flag is checked here; no data is read from this response.
                if (resultInfo.isSuccess()) {
                    val data = Intent()
                    data.putExtra(RESULT_PHONE_NUMBER, phoneNumber)
                    setResult(RESULT_OK, data)
                    toastShort("密码重置成功，请登录！")
                    finish()
                } else {
                    doRequestError(resultInfo.msg)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                doRequestError()
            }

            dismissLoadingDialog()
        }

    }


    /**
     * 验证手机号，然后执行发送验证码
     */
    private fun checkSendVCode() {
        val phone =
            findViewById<SimpleInputView>(R.id.siv_phone_number).text.toString()

        // An empty or badly formatted number stops the flow before any request, and phoneNumber
        // keeps its earlier value.
        if (TextUtils.isEmpty(phone) || !RegexUtils.isMobileSimple(phone)) {
            tipsError(findViewById(R.id.siv_phone_number), getString(R.string.common_phone_input_error))
            return
        }

        phoneNumber = phone
        showLoadingDialog()
        val paramsBody = RequestBodyHelper.getParamsBody(GsonUtils.toJson(HashMap<String, Any>().apply {
            put("phone", phone)
            put("type", 3)
        }))
        lifecycleScope.launch {
            try {
                val resultInfo = KtRetrofitHelper.apiServer.getVCode(paramsBody)
                if (resultInfo.isSuccess()) {
                    // Locks the phone field once the code is sent, so the number being verified
                    // cannot be edited afterwards.
                    findViewById<SimpleInputView>(R.id.siv_phone_number).setInputEnable(false)
                    // Starts a 60-second countdown on the code input.
                    findViewById<SimpleInputView>(R.id.siv_vcode).startTimer(this@ForgetPassWordActivity, 60)
                    findViewById<SimpleInputView>(R.id.siv_vcode).inputFocus()
                    toastShort(R.string.common_code_send_hint)
                    dismissLoadingDialog()
                } else {
                    doRequestError(resultInfo.msg)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                doRequestError()
            }

            dismissLoadingDialog()
        }
    }

    /**
     * Shakes the field's edit text, moves focus to it, and shows the message as a short toast.
     */
    private fun tipsError(siv: SimpleInputView, msg: String) {
        AnimHelper.startShake(siv.editTextView)
        siv.inputFocus()
        toastShort(msg)
    }

    override fun getTitleStr() = "忘记密码"
}

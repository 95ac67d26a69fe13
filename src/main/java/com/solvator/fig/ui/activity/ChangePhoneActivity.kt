/*
 * Two-step screen for changing the account's phone number. In step one the stored number is shown
 * read-only, a code is requested for it, and submitting that code returns a token kept in
 * tempToken. Step two then shows the new-number panel, requests a code for the new number, and
 * submits the new number, its code and the token together. Which step is active is decided only by
 * whether layout_phone_input or layout_new_phone is visible, and the next button and both back
 * paths branch on that. On success the stored login is cleared and the app returns to
 * LoginActivity.
 */
package com.solvator.fig.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RegexUtils
import com.coorchice.library.SuperTextView
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.base.view.ConfirmDialogView
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.ui.dialog.TipsDialog
import com.solvator.fig.utils.AnimHelper
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.utils.MMKVHelper
import com.solvator.fig.widget.SimpleInputView
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class ChangePhoneActivity : BaseStatusAct() {

    private val contentLayoutId = R.layout.change_phone_activity
    /**
     * Read lazily from the default MMKV store on first use; it is null when the key was never
     * written, which getVCode guards against.
     */
    private val originPhoneNumber by lazy {
        MMKV.defaultMMKV().decodeString("KEY_LOGIN_USER_PHONE")
    }

    // Token returned after verifying the old number's code, sent along with the new number
    var tempToken = ""

    override fun getContentLayoutId(): Int = contentLayoutId

    override fun initData() {
    }

    override fun initContentView() {
        // The old number is filled in and its input disabled, so step one always works on the
        // stored number and never on user input.
        val etPhone = findViewById<SimpleInputView>(R.id.siv_phone_number).editTextView
        findViewById<SimpleInputView>(R.id.siv_phone_number).setInputEnable(false)
        etPhone.setText(originPhoneNumber)
        findViewById<SimpleInputView>(R.id.siv_vcode).setOnVCodeListener {
            getVCode()
        }
        findViewById<SimpleInputView>(R.id.siv_new_vcode).setOnVCodeListener {
            getNewVCode()
        }
        findViewById<SuperTextView>(R.id.stv_btn_next).setOnClickListener {
            // The same button serves both steps; checkOldPhoneAndNext switches the panels on
            // success, so the next click goes to checkNewPhoneAndNext.
            if (findViewById<LinearLayout>(R.id.layout_phone_input).isVisible) {
                checkOldPhoneAndNext()
            } else {
                checkNewPhoneAndNext()
            }
        }

        findViewById<TextView>(R.id.tv_phone_invalid).setOnClickListener {
            ConfirmDialogView.show(
                this,
                "您好，请联系我们的官方客服为您办理修改手机号业务！",
                false
            )
        }
        showContentStatus()
    }

    private fun checkNewPhoneAndNext() {
        val phone = findViewById<SimpleInputView>(R.id.siv_phone_new_number).text.toString()
        // The empty check runs first; isMobileSimple only checks the text's shape, not whether the
        // number exists.
        if (TextUtils.isEmpty(phone) || !RegexUtils.isMobileSimple(phone)) {
            tipsError(findViewById<SimpleInputView>(R.id.siv_phone_new_number), getString(R.string.common_phone_input_error))
            return
        }

        val vcode = findViewById<SimpleInputView>(R.id.siv_new_vcode).text.toString()
        if (TextUtils.isEmpty(vcode)) {
            tipsError(findViewById<SimpleInputView>(R.id.siv_new_vcode), "请输入验证码！")
            return
        }

        showLoadingDialog()

        // lifecycleScope cancels this coroutine when the activity is destroyed, so a late response
        // never touches dead views.
        lifecycleScope.launch {
            try {
                val params = hashMapOf<String, Any>(
                    "phone" to phone,
                    "code" to vcode,
                    "smsToken" to tempToken
                )

                val requestBody = RequestBodyHelper.getParamsBody(GsonUtils.toJson(params))
                val response = KtRetrofitHelper.apiServer.unbindPhone(requestBody)

                if (response.isSuccess) {
                    TipsDialog.Builder(this@ChangePhoneActivity)
                        .setDialogIcon(R.drawable.ic_tips)
                        .setDialogText("手机号修改成功！")
                        .setCanceledOnTouchOutside(false)
                        .setListener {
                            // The login info is cleared before LoginActivity starts, and every
                            // other activity is finished, so the user must sign in again with the
                            // new number.
                            MMKVHelper.clearLoginInfo()
                            ActivityUtils.startActivity(LoginActivity::class.java)
                            ActivityUtils.finishOtherActivities(LoginActivity::class.java)
                        }
                        .show()
                } else {
                    TipsDialog.Builder(this@ChangePhoneActivity)
                        .setDialogIcon(R.drawable.ic_error_tips)
                        .setDialogText("手机号修改失败[${response.msg}]！")
                        .setListener {
                            // On failure the whole screen closes rather than returning to step
                            // one.
                            finish()
                        }
                        .show()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that leaving the screen is not reported as a failed
                // change; in that case dismissLoadingDialog below is skipped as well.
                if (e is CancellationException) throw e
                doRequestError()
                TipsDialog.Builder(this@ChangePhoneActivity)
                    .setDialogIcon(R.drawable.ic_error_tips)
                    .setDialogText("手机号修改失败！")
                    .setListener {
                        finish()
                    }
                    .show()
            }
            // Reached after both the success and the error branch, so the loading dialog closes
            // whatever the server answered.
            dismissLoadingDialog()
        }
    }

    private fun checkOldPhoneAndNext() {

        val vcode = findViewById<SimpleInputView>(R.id.siv_vcode).text.toString()
        if (TextUtils.isEmpty(vcode)) {
            tipsError(siv = findViewById(R.id.siv_vcode), "请输入验证码！")
            return
        }

        showLoadingDialog()
        lifecycleScope.launch {
            try {
                // Only the code is sent; the request carries no phone number of its own.
                val response = KtRetrofitHelper.apiServer.getSmsCheckToken(vcode)

                if (response.isSuccess) {
                    // The token is stored before the panels switch, so step two always has a value
                    // from this response to send.
                    tempToken = response.data
                    findViewById<LinearLayout>(R.id.layout_phone_input).isGone = true
                    findViewById<LinearLayout>(R.id.layout_new_phone).isVisible = true
                    findViewById<SimpleInputView>(R.id.siv_phone_new_number).inputFocus()
                    // The changed label is the only visible sign of the second step; reset
                    // restores the first label.
                    findViewById<SuperTextView>(R.id.stv_btn_next).text = "确定"
                } else {
                    doRequestError(response.msg)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                doRequestError()
            }
            dismissLoadingDialog()
        }
    }

    private fun getNewVCode() {
        val phone = findViewById<SimpleInputView>(R.id.siv_phone_new_number).text.toString()
        if (TextUtils.isEmpty(phone) || !RegexUtils.isMobileSimple(phone)) {
            tipsError(findViewById<SimpleInputView>(R.id.siv_phone_new_number), getString(R.string.common_phone_input_error))
            return
        }

        // The new number is locked while its code is requested. It is unlocked again on failure or
        // error, but stays locked on success, so the code sent matches the number submitted, until
        // reset unlocks it.
        findViewById<SimpleInputView>(R.id.siv_phone_new_number).setInputEnable(false)
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                val params = hashMapOf<String, Any>(
                    "phone" to phone,
                    "type" to 1
                )
                val requestBody = RequestBodyHelper.getParamsBody(GsonUtils.toJson(params))
                val response = KtRetrofitHelper.apiServer.getVCode(requestBody)
                if (response.isSuccess) {
                    // Starts a 60-second countdown on this field's code button after the code is
                    // sent.
                    findViewById<SimpleInputView>(R.id.siv_new_vcode).startTimer(this@ChangePhoneActivity, 60)
                    findViewById<SimpleInputView>(R.id.siv_new_vcode).inputFocus()
                    toastShort(R.string.common_code_send_hint)
                } else {
                    doRequestError(response.msg)
                    findViewById<SimpleInputView>(R.id.siv_phone_new_number).setInputEnable(true)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                doRequestError()
                findViewById<SimpleInputView>(R.id.siv_phone_new_number).setInputEnable(true)
            }
            dismissLoadingDialog()
        }
    }

    private fun getVCode() {
        // TextUtils.isEmpty treats null and "" alike, so a missing stored number stops the request
        // before any loading dialog appears.
        if (TextUtils.isEmpty(originPhoneNumber)) {
            toastShort("原手机号码获取失败！")
            return
        }
        showLoadingDialog()
        lifecycleScope.launch {
            try {

                // This request takes no argument, so the code goes to a number the server chooses
                // and not to the one on screen.
                val response = KtRetrofitHelper.apiServer.getRePayPwdCode()
                if (response.isSuccess) {
                    findViewById<SimpleInputView>(R.id.siv_vcode).startTimer(this@ChangePhoneActivity, 60)
                    findViewById<SimpleInputView>(R.id.siv_vcode).inputFocus()
                    toastShort(R.string.common_code_send_hint)
                } else {
                    doRequestError(response.msg)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                doRequestError()
            }
            dismissLoadingDialog()
        }
    }

    /**
     * Shakes the field, moves focus to it and shows the message. Every validation failure on this
     * screen uses this path.
     */
    private fun tipsError(siv: SimpleInputView, msg: String) {
        AnimHelper.startShake(siv.editTextView)
        siv.inputFocus()
        toastShort(msg)
    }

    override fun onToolbarBackClick() {
        // On step two the toolbar back button returns to step one instead of leaving the screen.
        if (findViewById<LinearLayout>(R.id.layout_new_phone).isVisible) {
            reset()
        } else {
            super.onToolbarBackClick()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key follows the same rule; returning true consumes the event so the
        // activity is not finished.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<LinearLayout>(R.id.layout_new_phone).isVisible) {
            reset()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun reset() {
        // The layout animation is scheduled before the panel is shown, so it plays as step one
        // reappears.
        findViewById<LinearLayout>(R.id.layout_phone_input).scheduleLayoutAnimation()
        findViewById<LinearLayout>(R.id.layout_phone_input).isVisible = true
        findViewById<LinearLayout>(R.id.layout_new_phone).isGone = true
        findViewById<SuperTextView>(R.id.stv_btn_next).text = "下一步"
        // The new-number input and its code are cleared and unlocked, so a second attempt starts
        // empty.
        findViewById<SimpleInputView>(R.id.siv_phone_new_number).setText("")
        findViewById<SimpleInputView>(R.id.siv_phone_new_number).setInputEnable(true)
        findViewById<SimpleInputView>(R.id.siv_new_vcode).setText("")
    }

    override fun getTitleStr(): String = "手机号修改"

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts the screen from any Context; no extras are passed, because the old number
            // comes from MMKV.
            context.startActivity(Intent(context, ChangePhoneActivity::class.java))
        }
    }
}

/*
 * Runs one screen that changes either the account password or the pay password, chosen by an
 * intent extra. initContentView wires two flows. The code button requests a verification code and
 * starts a 60-second timer once the request succeeds. The commit button checks the fields in
 * order, posts the new password with the code, and reports the result in a TipsDialog. Each
 * request shows the loading dialog first. showTipsDialog dismisses it on every commit outcome.
 */
package com.solvator.fig.ui.activity

import android.content.Intent
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RegexUtils
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.common.RxJavaHelper
import com.solvator.fig.ui.dialog.TipsDialog
import com.solvator.fig.utils.AnimHelper
import com.solvator.fig.utils.RetrofitUtils
import com.solvator.fig.widget.SimpleInputView
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_change_pwd.*
import okhttp3.RequestBody

/**
 * Every constructor parameter has a default, so a no-argument constructor exists for the system to
 * create the activity; that constructor uses activity_change_pwd.
 */
class ChangePwdAct(private val contentLayoutId: Int = R.layout.activity_change_pwd) : BaseStatusAct() {

    /**
     * This is read lazily because the intent is not available at construction. A missing extra
     * gives TYPE_CHANGE_PWD, and any value other than TYPE_CHANGE_PAY_PWD follows the
     * account-password branches.
     */
    private val changeType: Int by lazy {
        intent.getIntExtra(ARGS_CHANGE_TYPE, TYPE_CHANGE_PWD)
    }

    override fun getContentLayoutId(): Int {
        return contentLayoutId
    }

    override fun getTitleStr(): String {
        return if (changeType == TYPE_CHANGE_PAY_PWD) {
            "支付密码修改"
        } else {
            "账号密码修改"
        }
    }

    override fun initData() {

    }

    override fun initContentView() {
        // This reads a different key from the one used for the code request at 104, and a null
        // result is shown as it is.
        val phoneNumber = MMKV.defaultMMKV().decodeString("KEY_LOGIN_USER_PHONE")
        tv_phone_number.text = phoneNumber
        // 根据区别设置不同的输入类型
        if (changeType == TYPE_CHANGE_PAY_PWD) {
            // Both new-password fields get the same input type, 3 in pay mode and 2 otherwise, so
            // the two entries are typed alike.
            siv_new_pwd.setInputType(3)
            siv_new_pwd_again.setInputType(3)
        } else {
            siv_new_pwd.setInputType(2)
            siv_new_pwd_again.setInputType(2)
        }
        // 获取验证码
        siv_vcode.setOnVCodeListener {
            // Shown before either request. The success branches dismiss it directly, and the early
            // return at 108 dismisses it explicitly.
            showLoadingDialog()
            if (changeType == TYPE_CHANGE_PAY_PWD) {
                // In pay mode the code request sends no body. In account mode it posts the stored
                // phone instead.
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getRePayPwdCode(), this@ChangePwdAct, {
                    if (it.isSuccess()) {
                        // The countdown starts only after the server reports success, so a failed
                        // send lets the user tap again at once.
                        siv_vcode.startTimer(this@ChangePwdAct, 60)
                        siv_vcode.inputFocus()
                        toastShort(R.string.common_code_send_hint)
                        dismissLoadingDialog()
                    } else {
                        doRequestError(it.msg)
                    }
                }, {
                    doRequestError()
                })
            } else {
                val phone = MMKV.defaultMMKV().decodeString("KEY_LOGIN_USER_INTACT_PHONE")
                // An empty or malformed phone stops here before any request. Because of this
                // guard, the non-null assertion at 111 cannot fail.
                if (TextUtils.isEmpty(phone) || !RegexUtils.isMobileSimple(phone)){
                    toastShort("手机号码获取异常，请重新登录！")
                    dismissLoadingDialog()
                    return@setOnVCodeListener
                }
                val paramMap: HashMap<String, Any> = HashMap()
                paramMap["phone"] = phone!!
                paramMap["type"] = 3
                val paramsJson: String = GsonUtils.toJson(paramMap)
                val reqBody: RequestBody = RequestBodyHelper.getParamsBody(paramsJson)
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getVCode(reqBody), this@ChangePwdAct, {
                    if (it.isSuccess()) {
                        siv_vcode.startTimer(this@ChangePwdAct, 60)
                        siv_vcode.inputFocus()
                        toastShort(R.string.common_code_send_hint)
                        dismissLoadingDialog()
                    } else {
                        doRequestError(it.msg)
                    }
                }, {
                    doRequestError()
                })
            }
        }
        // 提交修改
        btn_commit.setOnClickListener {
            // The fields are checked in order: code, new password of at least 6 characters,
            // confirmation, then a match. The first failure marks its field and stops; for
            // example, "12345" stops at the length check.
            val code = siv_vcode.text
            if (TextUtils.isEmpty(code)) {
                tipsError(siv_vcode, "请输入验证码！")
                return@setOnClickListener
            }
            val pwdNew = siv_new_pwd.text
            // TextUtils.isEmpty is true for null, so the short-circuit ensures pwdNew is non-null
            // at the assertion.
            if (TextUtils.isEmpty(pwdNew) || pwdNew!!.length < 6) {
                tipsError(siv_new_pwd, "请输入新密码！(6位以上)")
                return@setOnClickListener
            }
            val pwdNew2 = siv_new_pwd_again.text
            if (TextUtils.isEmpty(pwdNew2)) {
                tipsError(siv_new_pwd_again, "请再次输入新密码！")
                return@setOnClickListener
            }
            // Kotlin's != compares string content, not identity.
            if (pwdNew != pwdNew2) {
                tipsError(siv_new_pwd_again, "密码输入不一致")
                return@setOnClickListener
            }
            showLoadingDialog()
            val paramMap: HashMap<String, Any> = HashMap()
            // Both modes send the same JSON body of password and code; only the endpoint differs.
            paramMap["password"] = pwdNew2
            paramMap["code"] = code!!
            val paramsJson: String = GsonUtils.toJson(paramMap)
            val reqBody: RequestBody = RequestBodyHelper.getParamsBody(paramsJson)
            if (changeType == TYPE_CHANGE_PAY_PWD) {
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().updatePayPwd(reqBody), this, {
                    if (it.isSuccess()) {
                        // This listener replaces the default dismiss, so confirming a success
                        // closes the activity.
                        showTipsDialog(R.drawable.ic_tips_pay_pwd_change_success, "您的支付密码修改成功！", listener = TipsDialog.OnListener<Any> {
                            finish()
                        })
                    } else {
                        val msg = it.msg
                        // The server message is shown with the default button and listener, which
                        // only dismiss the dialog, so the user stays on the form to retry.
                        showTipsDialog(R.drawable.ic_tips_pay_pwd_change_failed, msg)
                    }
                }, {
                    // A request error shows a fixed message and the button text "重新修改" in place of
                    // the default.
                    showTipsDialog(R.drawable.ic_tips_pay_pwd_change_failed, "抱歉，您的支付密码修改失败！", "重新修改")
                })
            } else {
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().changePwd(reqBody), this, {
                    if (it.isSuccess()) {
                        showTipsDialog(R.drawable.ic_tips_pwd_change_success, "您的账号密码修改成功！", listener = TipsDialog.OnListener<Any> {
                            finish()
                        })
                    } else {
                        val msg = it.msg
                        showTipsDialog(R.drawable.ic_tips_pwd_change_failed, msg)
                    }
                }, {
                    showTipsDialog(R.drawable.ic_tips_pwd_change_failed, "您的账号密码修改失败！", "重新修改")
                })
            }
        }
        showContentStatus()
    }

    private fun showTipsDialog(
        @DrawableRes icon: Int,
        msg: String,
        btnStr: String = "确定",
        listener: TipsDialog.OnListener<Any> = TipsDialog.OnListener<Any> { dialog ->
            dialog?.dismiss()
        }
    ) {
        TipsDialog.Builder(this)
            .setDialogIcon(icon)
            .setDialogText(msg)
            .setButtonText(btnStr)
            .setListener(listener)
            .show()
        // Because this dismisses the loading dialog, every commit result that reaches this method
        // clears the spinner.
        dismissLoadingDialog()
    }

    /**
     * 提示输入错误
     */
    private fun tipsError(siv: SimpleInputView, msg: String) {
        // The field shakes, takes focus and a toast explains the error, without clearing its text.
        AnimHelper.startShake(siv.getEditTextView())
        siv.inputFocus()
        toastShort(msg)
    }

    companion object {
        const val ARGS_CHANGE_TYPE = "ARGS_CHANGE_TYPE"
        const val TYPE_CHANGE_PWD = 0
        const val TYPE_CHANGE_PAY_PWD = 1

        @JvmStatic
        fun start(@IntRange(from = TYPE_CHANGE_PWD.toLong(), to = TYPE_CHANGE_PAY_PWD.toLong())
                  changeType: Int = TYPE_CHANGE_PWD) {
            val activity = ActivityUtils.getTopActivity()
            val intent = Intent(activity, ChangePwdAct::class.java)
            intent.putExtra(ARGS_CHANGE_TYPE, changeType)
            activity.startActivity(intent)
        }
    }

}

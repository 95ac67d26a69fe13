/*
 * Collects a payment password in a centered popup that opens the keyboard on show and ignores
 * outside taps. Input is reported to the OnNextListener given at construction. It reaches the
 * listener automatically with type 0 once at least six characters are typed, or with type 1 when
 * confirm is tapped. The popup passes itself along, so the listener can dismiss it or call
 * clearInput to empty the field and reopen the keyboard.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.matthew.passwordinput.lib.PasswordInputView
import com.solvator.fig.R
import com.solvator.fig.ui.activity.ChangePwdAct

class PayPwdInputView(context: Context, val listener: OnNextListener) :
    CenterPopupView(context) {

    companion object {
        fun show(context: Context, listener: OnNextListener): PayPwdInputView {
            return XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .autoOpenSoftInput(true)
                .asCustom(PayPwdInputView(context, listener))
                .show() as PayPwdInputView
        }
    }

    override fun onCreate() {
        super.onCreate()

        val closeIv = findViewById<ImageView>(R.id.iv_dialog_close)
        val inputPwdET: PasswordInputView = findViewById(R.id.piv_dialog_input)
        val forgetPwdTv: TextView = findViewById(R.id.tv_forget_pay_pwd)
        val confirmStv: SuperTextView = findViewById(R.id.stv_confirm)

        closeIv.setOnClickListener {
            dismiss()
        }
        // Enlarges the small close icon's touch area by 80 around it.
        ClickUtils.expandClickArea(closeIv, 80)

        // onNext is called for every change whose text is at least six characters long, so it can
        // be called more than once.
        inputPwdET.setInputListener { inputText ->
            if (inputText.length >= 6) {
                listener.onNext(inputText, 0, this@PayPwdInputView)
            }
        }

        forgetPwdTv.setOnClickListener {
            // Opens the password change screen with argument 1 and leaves this popup open.
            ChangePwdAct.start(1)
        }

        confirmStv.setOnClickListener {
            // The confirm path sends the trimmed text with no length check, so the listener must
            // handle short or empty input.
            val inputText = inputPwdET.text.toString().trim()
            listener.onNext(inputText, 1, this@PayPwdInputView)
        }
    }

    fun clearInput() {
        // Both lookups use findViewById, and setText runs only through a safe call, so a missing
        // input view skips the reset.
        findViewById<PasswordInputView>(R.id.piv_dialog_input)?.setText("")
        showSoftInput(findViewById<PasswordInputView>(R.id.piv_dialog_input))
    }


    override fun getImplLayoutId(): Int = (R.layout.dialog_pay_pwd_input)


    interface OnNextListener {
        fun onNext(etStr: String, type: Int, inputView: PayPwdInputView)
    }
}

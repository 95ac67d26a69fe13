/*
 * Shows a bottom sheet that asks the user to accept or refuse the terms, with two links that open
 * the register agreement and privacy policy pages in ServiceBrowserAct. The companion show builds
 * the popup with outside-touch dismissal turned off, so only the buttons close it. When a caller
 * sets onAcceptClickListener, both buttons only report the choice and pass the dialog, which
 * leaves closing to the caller. Without a listener, accepting opens LoginActivity and refusing
 * dismisses the sheet.
 */
package com.solvator.fig.xpoup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.solvator.fig.R
import com.solvator.fig.common.Constants
import com.solvator.fig.ui.activity.LoginActivity
import com.solvator.fig.ui.activity.ServiceBrowserAct

@SuppressLint("ViewConstructor")
class AgreedDialog(context: Context) : BottomPopupView(context) {

    /**
     * The listener is read when a button is clicked, so it can be set after show() returns and
     * still take effect.
     */
    var onAcceptClickListener: OnAcceptClickListener? = null

    companion object {
        /**
         * Casts the builder's result back to AgreedDialog so the caller can attach a listener to
         * the instance that is on screen.
         */
        fun show(context: Context): AgreedDialog {
            return XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(AgreedDialog(context))
                .show() as AgreedDialog
        }
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_protocol).run {
            setOnClickListener {
                ServiceBrowserAct.launch(
                    this@AgreedDialog.context,
                    Constants.REGISTER_AGREEMENT,
                    "无花果服务条款"
                )
            }
        }
        findViewById<TextView>(R.id.tv_yc).run {
            setOnClickListener {
                ServiceBrowserAct.launch(
                    this@AgreedDialog.context,
                    Constants.PRIVACY_POLICY,
                    "隐私政策"
                )
            }
        }
        findViewById<SuperTextView>(R.id.stv_btn_accept).run {
            setOnClickListener {
                // On this path the dialog does not dismiss itself; the listener gets the dialog so
                // it can close it.
                if (onAcceptClickListener != null) {
                    onAcceptClickListener?.onClick(
                        isAccept = true,
                        this@AgreedDialog
                    )
                } else {
                    ActivityUtils.startActivity(LoginActivity::class.java)
                    // Finishes every other activity, so LoginActivity is left as the only screen
                    // after accepting.
                    ActivityUtils.finishOtherActivities(LoginActivity::class.java)
                }
            }
        }
        findViewById<TextView>(R.id.tv_btn_refuse).run {
            setOnClickListener {
                if (onAcceptClickListener != null) {
                    onAcceptClickListener?.onClick(
                        isAccept = false,
                        this@AgreedDialog
                    )
                } else {
                    dismiss()
                }
            }
        }
    }

    interface OnAcceptClickListener {
        fun onClick(isAccept: Boolean, dialog: AgreedDialog)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_agreed
    }

}

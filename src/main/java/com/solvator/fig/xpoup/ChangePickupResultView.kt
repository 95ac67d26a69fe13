/*
 * Reports the outcome of changing a pickup point in a centered popup that outside taps cannot
 * close. The `success` flag chooses the icon, the tip text, and which block is shown. On success a
 * store card shows the logo, name and address. On failure a subtitle line is shown instead. The
 * close icon and the finish button both just dismiss the popup.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.solvator.fig.R
import com.solvator.fig.utils.GlideUtils

/**
 * 修改取货点结果
 */
class ChangePickupResultView(context: Context, val success: Boolean, val logo: String, val name: String, val address: String) : CenterPopupView(context) {

    companion object {
        fun show(context: Context, success: Boolean, logo: String, name: String, address: String): ChangePickupResultView {
            // Outside touches are disabled, so the close icon or the finish button is the way out.
            return XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(ChangePickupResultView(context, success, logo, name, address)).show() as ChangePickupResultView
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_change_pickup_result
    }

    override fun onCreate() {
        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dismiss()
        }
        findViewById<SuperTextView>(R.id.stv_btn_finish).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_dialog_ic).setImageResource(if (success) R.drawable.ic_success_green else R.drawable.ic_change_failed)
        findViewById<TextView>(R.id.tv_change_tips).text = if (success) "已成功修改至" else "修改失败"
        // The store block appears only on success, and the branch below keeps the subtitle and the
        // store block mutually exclusive.
        findViewById<ConstraintLayout>(R.id.layout_new_pickup).visibility = if (success) View.VISIBLE else View.GONE
        if (success) {
            findViewById<TextView>(R.id.tv_change_subtitle).visibility = View.GONE
            // The logo goes through GlideUtils.simpleLoadImage, unlike the avatar loader used for
            // store logos in CavCodeView.
            GlideUtils.simpleLoadImage(findViewById(R.id.riv_store_logo), logo)
            findViewById<TextView>(R.id.tv_store_name).text = name
            findViewById<TextView>(R.id.tv_store_address).text = address
        }else{
            // on failure the address argument carries the failure reason
            findViewById<TextView>(R.id.tv_change_subtitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_change_subtitle).text = address
        }
    }
}

/*
 * Screen that offers two fixed phone numbers to call and two QR-code images to enlarge. Each
 * number's click goes through callNumber, which asks for confirmation and then requests the PHONE
 * permission, either placing the call or falling back to copying the number and showing a notice.
 * Image clicks open an XPopup image viewer that starts from the tapped ImageView.
 */
package com.solvator.fig.ui.activity

import android.widget.ImageView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.base.view.ConfirmDialogView

/**
 * Every parameter has a default, so the class also has a no-argument constructor, which is the one
 * Android uses to create activities.
 */
class MyServiceAct(private val contentLayoutId: Int = R.layout.activity_my_service) : BaseStatusAct() {
    override fun getContentLayoutId(): Int {
        return contentLayoutId
    }

    override fun initContentView() {
        findViewById<SuperTextView>(R.id.stv_fig_service_number).setOnClickListener {
            callNumber("13000000000")
        }
        findViewById<SuperTextView>(R.id.stv_fig_number).setOnClickListener {
            callNumber("0000-12345678")
        }
        findViewById<ImageView>(R.id.iv_qrcode_official_accounts).setOnClickListener {
            showImageViewer(findViewById(R.id.iv_qrcode_official_accounts), R.drawable.ic_qr_code_official_accounts)
        }
        findViewById<ImageView>(R.id.iv_qrcode_wechat_company).setOnClickListener {
            showImageViewer(findViewById(R.id.iv_qrcode_wechat_company), R.drawable.ic_qr_code_wechat_company)
        }
        // Content is shown right away because this screen loads nothing and initData is empty.
        showContentStatus()
    }

    override fun initData() {

    }

    /**
     * srcView is passed so the viewer can open from that view's on-screen position, while the
     * empty SmartGlideImageLoader subclass loads resId with the library's default Glide behaviour.
     */
    private fun showImageViewer(srcView: ImageView, resId: Int) {
        XPopup.Builder(this)
            .asImageViewer(srcView, resId, object : SmartGlideImageLoader() {})
            .show()
    }

    private fun callNumber(number: String) {
        ConfirmDialogView.show(this, "温馨提醒", "您确定要拨打${number}吗", true)
            .setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener {
                override fun onBtnClick(isConfirm: Boolean, dialog: ConfirmDialogView) {
                    if (isConfirm) {
                        // The PHONE group is requested only after a confirm tap, and the result
                        // decides between dialing directly and the clipboard fallback.
                        PermissionUtils.permission("PHONE")
                            .callback(object : PermissionUtils.SimpleCallback {
                                override fun onGranted() {
                                    PhoneUtils.call(number)
                                }

                                override fun onDenied() {
                                    // Without permission the number is copied so the user can dial it manually
                                    ClipboardUtils.copyText(number)
                                    // This second dialog only informs, so unlike the confirm
                                    // dialog it gets no click listener.
                                    ConfirmDialogView.show(
                                        this@MyServiceAct,
                                        "温馨提醒",
                                        "未授权，无法跳转至拔号页面，号码已复制到剪贴板！",
                                        false
                                    )
                                }
                            }).request()
                    }
                    // The dialog is dismissed for either button, without waiting for the
                    // permission request started above.
                    dialog.dismiss()
                }
            })
    }

}

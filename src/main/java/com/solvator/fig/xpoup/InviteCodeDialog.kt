/*
 * A full-screen popup that shows an invite code as text and as a QR code, with buttons to copy the
 * code and to save the card as an image. onCreate encodes the QR bitmap inside an Observable tied
 * to this popup and caches the result in bitmap. The save button checks that cache to decide
 * whether saving can go ahead, then renders the container layout and stores it in the album.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.FullScreenPopupView
import com.solvator.fig.R
import com.solvator.fig.common.RxJavaHelper
import io.reactivex.Observable

class InviteCodeDialog(context: Context,
                       private val inviteCode: String) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_invite_code
    }

    /**
     * Stays null until encoding emits; the save button treats null as a failed QR code.
     */
    private var bitmap: Bitmap? = null

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_invite_code).text = "邀请码：" + inviteCode

        // QR side length in pixels, 141dp converted for the screen density.
        val width = ConvertUtils.dp2px(141f)
        RxJavaHelper.autoDispose(/* source = */ Observable.create<Bitmap> {
            try {
                it.onNext(QRCodeEncoder.syncEncodeQRCode(inviteCode, width))
            } catch (e: Exception) {

            }
            // If encoding throws, nothing is emitted and the stream only completes, so the image
            // and bitmap stay unset.
            it.onComplete()
        }, /* lifecycleOwner = */ this, /* consumer = */ {
            this.bitmap = it
            findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(it)
        })

        findViewById<SuperTextView>(R.id.stv_copy_invite_code).setOnClickListener {
            // An empty code is rejected before the clipboard is touched.
            if (TextUtils.isEmpty(inviteCode)) {
                ToastUtils.showShort("邀请码无效~")
                return@setOnClickListener
            }
            ClipboardUtils.copyText(inviteCode)
            ToastUtils.showShort("已复制到粘贴板")
        }

        findViewById<SuperTextView>(R.id.stv_save_img).setOnClickListener {
            if (bitmap == null) {
                ToastUtils.showShort("二维码生成失败！")
            } else {
                RxJavaHelper.autoDispose(/* source = */ Observable.create<Boolean> {
                    // Captures the whole container view, not only the QR bitmap, as a PNG; success
                    // means a file was returned and exists on disk.
                    val file = ImageUtils.save2Album(ImageUtils.view2Bitmap(findViewById<ConstraintLayout>(R.id.layout_invite_container)), Bitmap.CompressFormat.PNG)
                    it.onNext(file != null && file.exists())
                    it.onComplete()
                }, /* lifecycleOwner = */ this, /* consumer = */ {
                    if (it) {
                        ToastUtils.showShort("已保存")
                        // The popup closes only after a successful save; on failure it stays open
                        // so the user can retry.
                        dismiss()
                    } else {
                        ToastUtils.showShort("保存失败")
                    }
                })
            }
        }
    }

    companion object {

        /**
         * 一次性自动创建并显示的方法
         */
        fun show(context: Context, inviteCode: String): InviteCodeDialog {
            return XPopup.Builder(context)
                .asCustom(InviteCodeDialog(context, inviteCode)).show() as InviteCodeDialog
        }

    }

}

/*
 * Shows a store's logo, name and a code in a centered popup, and renders that code as a QR bitmap
 * that the user can copy or save. The static `show` builds the popup through XPopup. `onCreate`
 * fills the views and starts the QR encoding. The encoded bitmap is kept in `bitmap`, and the save
 * button checks it before saving an image of the whole info layout to the album.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.solvator.fig.R
import com.solvator.fig.common.RxJavaHelper
import com.solvator.fig.utils.GlideUtils

class CavCodeView(context: Context, val storeLogo: String?, val storeName: String, val cavCode: String) : CenterPopupView(context) {

    /**
     * Set only when QR encoding emits a bitmap. The save button treats null as a failure, although
     * the saved image is taken from the layout, not from this bitmap.
     */
    private var bitmap: Bitmap? = null

    companion object {
        /**
         * The cast holds because `asCustom` is given a CavCodeView.
         */
        fun show(context: Context, storeLogo: String?, storeName: String, cavCode: String): CavCodeView {
            return XPopup.Builder(context).asCustom(CavCodeView(context, storeLogo, storeName, cavCode)).show() as CavCodeView
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_cav_code
    }

    override fun onCreate() {
        GlideUtils.simpleLoadAvatar(findViewById(R.id.iv_store_logo), storeLogo)
        findViewById<TextView>(R.id.tv_store_name).text = storeName
        findViewById<TextView>(R.id.tv_cav_code).text = cavCode
        // 158 dp converted to pixels for the screen density, e.g. 474 px at density 3.0. The QR
        // bitmap is encoded at this size.
        val size = ConvertUtils.dp2px(158f)
        // The encoding is wrapped in an Observable handed to RxJavaHelper.autoDispose with this
        // popup. The trailing lambda receives each emitted bitmap.
        RxJavaHelper.autoDispose(io.reactivex.Observable.create<Bitmap> {
            try {
                val resultBitmap = QRCodeEncoder.syncEncodeQRCode(cavCode, size)
                it.onNext(resultBitmap)
            } catch (e: Exception) {
                // on encoding failure nothing is emitted and the bitmap stays null
            }
            // Runs whether or not encoding threw, so the stream always completes.
            it.onComplete()
        }, this) {
            bitmap = it
            findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(it)
        }

        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            ClipboardUtils.copyText(cavCode)
            ToastUtils.showShort("已复制到粘贴板")
        }
        findViewById<SuperTextView>(R.id.stv_save_qrcode).setOnClickListener {
            // A null bitmap means encoding failed or has not emitted yet, so saving is refused
            // with a toast.
            if(bitmap == null){
                ToastUtils.showShort("二维码生成失败！")
                return@setOnClickListener
            }
            RxJavaHelper.autoDispose(io.reactivex.Observable.create<Boolean> {
                // Renders the info layout into a bitmap and saves it as PNG. Success is reported
                // only when a file came back and it exists.
                val saveFile = ImageUtils.save2Album(ImageUtils.view2Bitmap(findViewById(R.id.layout_cav_code_info)), Bitmap.CompressFormat.PNG)
                it.onNext(saveFile != null && saveFile.exists())
                it.onComplete()
            }, this) {
                // The popup closes only after a successful save. On failure it stays open, so the
                // user can try again.
                if (it){
                    ToastUtils.showShort("已保存")
                    dismiss()
                }else {
                    ToastUtils.showShort("保存失败")
                }
            }
        }
    }
}

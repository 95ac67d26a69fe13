/*
 * Scans barcodes and QR codes from the live camera or from one gallery picture, and returns the
 * raw value of the chosen code to the calling activity. initView connects the MLKit helper's
 * callbacks and the on-screen buttons. Each successful scan goes to showScanResult, which draws
 * the frame and one marker per code and stops the processor. If exactly one code was found, it
 * finishes at once; otherwise the user taps a marker or restarts live scanning. The isFromGallery
 * flag is set before a gallery scan and cleared in every callback, so only an empty gallery scan
 * shows a warning.
 */
package com.solvator.fig.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.BarUtils
import com.coorchice.library.SuperTextView
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.kathline.barcode.BitmapUtils
import com.kathline.barcode.CameraImageGraphic
import com.kathline.barcode.CameraSourcePreview
import com.kathline.barcode.FrameMetadata
import com.kathline.barcode.GraphicOverlay
import com.kathline.barcode.MLKit
import com.kathline.barcode.barcodescanner.WxGraphic
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.solvator.fig.R
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.pictureselector.GlideEngine

/**
 * @Description 通用扫一扫
 */
class CommonScanAct(private val layoutId: Int = R.layout.activity_common_scan) : BaseActivity() {

    /**
     * True only between choosePhoto starting an image scan and the next onSuccess or onFail
     * callback.
     */
    private var isFromGallery = false
    override fun getLayoutId(): Int = layoutId

    companion object {
        /**
         * Intent extra key under which setResultAndFinish stores the barcode's raw value.
         */
        const val RESULT_CODE_STR = "RESULT_CODE_STR"
    }

    /**
     * Lazy, so the views are looked up on first access, which happens in initView.
     */
    private val mlKit: MLKit by lazy {
        MLKit(this, findViewById<CameraSourcePreview>(R.id.preview_view), findViewById<GraphicOverlay>(R.id.graphic_overlay))
    }

    override fun initView() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)//透明状态栏
        mlKit.setPlayBeepAndVibrate(true, true)
        mlKit.setBarcodeFormats(null)
        mlKit.setOnScanListener(object : MLKit.OnScanListener {
            override fun onSuccess(
                barcodes: List<Barcode>,
                graphicOverlay: GraphicOverlay,
                image: InputImage
                ) {
                // An empty camera result passes on to showScanResult, which returns silently; only
                // an empty gallery result warns the user.
                if (barcodes.isEmpty() && isFromGallery) {
                    toastShort("图片中未扫描到条码/二维码")
                    isFromGallery = false
                    return
                }
                isFromGallery = false
                showScanResult(barcodes, graphicOverlay, image)
            }

            override fun onFail(code: Int, e: Exception) {
                isFromGallery = false
                toastShort("图片未扫描到条码/二维码")
            }
        })

        // The status bar is transparent, so these top controls are pushed down by its height to
        // avoid sitting under it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<SuperTextView>(R.id.stv_switch_camera))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<ImageView>(R.id.iv_close))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<SuperTextView>(R.id.stv_toolbar_back))
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.iv_gallery).setOnClickListener { choosePhoto() }
        findViewById<ImageView>(R.id.iv_light_switch).setOnClickListener { mlKit.switchLight() }
        findViewById<SuperTextView>(R.id.stv_switch_camera).setOnClickListener { mlKit.switchCamera() }
        // Undoes the changes made in showScanResult: restarts the stopped processor, hides this
        // button and shows the button group again.
        findViewById<SuperTextView>(R.id.stv_toolbar_back).apply {
            setOnClickListener {
                mlKit.startProcessor()
                visibility = View.GONE
                this@CommonScanAct.findViewById<Group>(R.id.group_btn).visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
    }

    //选择图片
    private fun choosePhoto() {
        // Opens a single-image picker. The scan path is chosen in priority order: compressed, then
        // cropped, then sandbox copy, then real path, then the plain path. For example, a cropped
        // but uncompressed image uses cutPath.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSandboxFileEngine(CommonUtils.getMeSandboxFileEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    if (!result.isNullOrEmpty()) {
                        val media = result[0]
                        if (media != null) {
                            val path =
                                if (media.isCompressed) media.compressPath
                                else if (media.isCut) media.cutPath
                                else if (media.isToSandboxPath) media.sandboxPath
                                else if (!TextUtils.isEmpty(media.realPath)) media.realPath
                                else media.path
                            // Set before scanningImage so the scan callback can tell this result
                            // came from the gallery.
                            isFromGallery = true
                            mlKit.scanningImage(path)
                            return
                        }
                    }
                    // Reached when the result list is null or empty, or its first entry is null.
                    toastShort("图片选取失败~")
                }

                // Cancelling leaves the scanner in its current state.
                override fun onCancel() {
                }
            })
    }

    //显示扫描结果信息
    private fun showScanResult(
        barcodes: List<Barcode>,
        graphicOverlay: GraphicOverlay,
        image: InputImage
    ) {
        if (barcodes.isEmpty()) return
        // Camera frames arrive as a byte buffer and are decoded with the image's width, height and
        // rotation. Gallery images already carry a bitmap. The frame is added to the overlay
        // before the markers, so the markers are drawn over it.
        val currFrameBitmap =
            if (image.byteBuffer != null) BitmapUtils.getBitmap(
                image.byteBuffer,
                FrameMetadata.Builder()
                    .setWidth(image.width).setHeight(image.height)
                    .setRotation(image.rotationDegrees).build()
            ) else image.bitmapInternal
        if (currFrameBitmap != null) {
            graphicOverlay.add(CameraImageGraphic(graphicOverlay, currFrameBitmap))
        }
        for (i in 0 until barcodes.size) {
            val barcode = barcodes[i]
            // Each marker captures its own barcode, so tapping it returns that code.
            val wxGraphic = WxGraphic(graphicOverlay, barcode)
            wxGraphic.setColor(resources.getColor(R.color.colorAccent))
            wxGraphic.setBitmap(BitmapFactory.decodeResource(resources, R.drawable.oval_blue))
            wxGraphic.setOnClickListener {
                setResultAndFinish(barcode)
            }
            graphicOverlay.add(wxGraphic)
        }
        if (barcodes.isNotEmpty()) {
            // Swaps the button group for the restart button and stops processing, so no new
            // results arrive while the user chooses.
            findViewById<SuperTextView>(R.id.stv_toolbar_back).visibility = View.VISIBLE
            findViewById<Group>(R.id.group_btn).visibility = View.GONE
            mlKit.stopProcessor()
            // With one code the result is returned immediately; with two or more, the activity
            // waits for a marker tap.
            if (barcodes.size == 1) {
                setResultAndFinish(barcodes[0])
            }
        }
    }

    private fun setResultAndFinish(barcode: Barcode) {
        val intent = Intent()
        // The caller receives RESULT_OK and reads the value under RESULT_CODE_STR. rawValue is
        // nullable in ML Kit's Barcode, so the extra may be null.
        intent.putExtra(RESULT_CODE_STR, barcode.rawValue)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}

/*
 * Collects a real name, an ID number and front and back photos of an ID card, uploads both photos,
 * then submits everything for real-name authentication. On start, initData loads the user's status
 * and either closes the screen or pre-fills the form after a rejection. Picked photos are kept as
 * file paths in frontFilePath and backFilePath. The commit button checks every input before
 * calling doNext, which uploads the two images one after the other and then sends the
 * authentication request. The outcome is reported through a tips dialog and setResult.
 */
package com.solvator.fig.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.GsonUtils
import com.hjq.shape.view.ShapeButton
import com.hjq.widget.view.RegexEditText
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.common.pictureselector.GlideEngine
import com.solvator.fig.ui.dialog.TipsDialog
import com.solvator.fig.utils.GlideUtils
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Android creates activities through a no-argument constructor. Because every parameter here has a
 * default, Kotlin emits one, so a system-started instance always uses real_name_activity.
 */
class RealNameActivity(private val contentLayoutId: Int = R.layout.real_name_activity) : BaseStatusAct() {
    override fun getContentLayoutId() = contentLayoutId



    companion object{
        /**
         * Boolean intent extra key. When it is true, initData fills the form for a rejected user
         * without showing the rejection dialog.
         */
        const val FROM_ADD_BANK_CARD = "FROM_ADD_BANK_CARD"
    }

    /**
     * Both stay null until a photo is picked. doNext dereferences them with !!, relying on the
     * commit handler having already stopped on an empty value.
     */
    var frontFilePath: String? = null
    var backFilePath: String? = null

    override fun initContentView() {
        showContentStatus()
        // The verso button picks the back of the card and the front button picks the front, via
        // the isFrontPhoto flag.
        findViewById<RelativeLayout>(R.id.btnIDcardVerso).setOnClickListener {
            choosePicture(false)
        }
        findViewById<RelativeLayout>(R.id.btnIDcardFront).setOnClickListener {
            choosePicture(true)
        }
        findViewById<ShapeButton>(R.id.btn_commit).setOnClickListener {
            // 校验
            val realName = findViewById<RegexEditText>(R.id.text_real_name).text.toString().trim()
            if (TextUtils.isEmpty(realName)) {
                toastShort("请输入真实姓名")
                return@setOnClickListener
            }
            val idCard = findViewById<RegexEditText>(R.id.text_id_card_num).text.toString().trim()
            if (TextUtils.isEmpty(idCard)) {
                toastShort("请输入身份证号")
                return@setOnClickListener
            }
            // Only the length is checked here, so a 17-character entry is rejected while any 15-
            // or 18-character text passes.
            if (idCard.length != 15 && idCard.length!=18) {
                toastShort("请输入正确的身份证号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(frontFilePath)) {
                toastShort("请上传身份证正面")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(backFilePath)) {
                toastShort("请上传身份证反面")
                return@setOnClickListener
            }
            doNext()
        }
    }

    /**
     * Opens a single-image gallery with a crop step and a sandbox file engine; the chosen file's
     * path and preview go to the front or back slot.
     */
    private fun choosePicture(isFrontPhoto:Boolean) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCropEngine(CommonUtils.getCropFileEngine().setCircleDimmedLayer(false).setAspect(1.58f,1.0f).setFreeStyleCropEnabled(false).setHideBottomControls(false))
            .setSandboxFileEngine(CommonUtils.getMeSandboxFileEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                    if (result.isNullOrEmpty())
                        return
                    val media = result[0] ?: return
                    // Picks the most processed file available, in this order: compressed, cropped,
                    // sandbox copy, real path, and finally the raw path.
                    val path = when {
                        media.isCompressed -> media.compressPath
                        media.isCut -> media.cutPath
                        media.isToSandboxPath -> media.sandboxPath
                        !TextUtils.isEmpty(media.realPath) -> media.realPath
                        else -> media.path
                    }
                    if (isFrontPhoto){
                         frontFilePath = path
                         GlideUtils.simpleLoadImage(findViewById<ImageView>(R.id.id_card_f), frontFilePath)
                    }else {
                         backFilePath = path
                        GlideUtils.simpleLoadImage(findViewById<ImageView>(R.id.id_card_v), backFilePath)
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Runs as a lifecycleScope coroutine. Any failed step shows a toast, dismisses the loading
     * dialog and returns, so userAuth is only called once both uploads have returned data.
     */
    private fun doNext(){
        lifecycleScope.launch {
            showLoadingDialog()
            //上传证件照图片
            val idFrontFileBody = RequestBodyHelper.getMultipartByFile(frontFilePath!!)
            // A null multipart body means the file could not be turned into a request part, so
            // nothing is uploaded.
            if (idFrontFileBody == null) {
                toastShort("身份证正面获取失败！")
                dismissLoadingDialog()
                return@launch
            }
            val idBackFileBody = RequestBodyHelper.getMultipartByFile(backFilePath!!)
            if (idBackFileBody == null) {
                toastShort("身份证背面获取失败！")
                dismissLoadingDialog()
                return@launch
            }
            val idFrontFileInfo = try {
                KtRetrofitHelper.apiServer.uploadFile(idFrontFileBody)
            }catch (e:Exception){
                // Cancellation is rethrown so that a coroutine cancelled with the activity stops,
                // instead of being reported as an upload failure.
                if (e is CancellationException) throw e
                toastShort("证件上传失败！")
                dismissLoadingDialog()
                return@launch
            }
            val idBackFileInfo = try {
                KtRetrofitHelper.apiServer.uploadFile(idBackFileBody)
            }catch (e:Exception){
                if (e is CancellationException) throw e
                toastShort("证件上传失败！")
                dismissLoadingDialog()
                return@launch
            }
            // Reads the fields again from the views instead of reusing the values checked in the
            // click handler.
            val realName = findViewById<RegexEditText>(R.id.text_real_name).text.toString().trim()
            val idCard = findViewById<RegexEditText>(R.id.text_id_card_num).text.toString().trim()
            val bodyMap = HashMap<String,Any>()
            // A successful upload response with null data is still treated as a failure and aborts
            // the submit.
            bodyMap["idCarFrontImg"] = idFrontFileInfo.data ?: run {
                toastShort("证件上传失败！")
                dismissLoadingDialog()
                return@launch
            }
            bodyMap["idCarVersoImg"] = idBackFileInfo.data ?: run {
                toastShort("证件上传失败！")
                dismissLoadingDialog()
                return@launch
            }
            bodyMap["idCard"] = idCard
            bodyMap["realName"] = realName
            // The JSON body carries four keys: the two upload results, the ID number and the name.
            val requestBody = RequestBodyHelper.getParamsBody(GsonUtils.toJson(bodyMap))
            try {
                val dataRsp = KtRetrofitHelper.apiServer.userAuth(requestBody)
                if (dataRsp.isSuccess) {
                    showTipsDialog(R.drawable.ic_tips_authentication_success,"实名认证已提交","确定"){
                        // Name and ID are returned only when the launching intent's "type" extra
                        // equals "AddBankCardActivity". Any other caller gets RESULT_OK with no
                        // data, and the screen closes only after the dialog button is pressed.
                        if (this@RealNameActivity.intent.getStringExtra("type")=="AddBankCardActivity"){
                            val intent = Intent()
                            intent.putExtra("realName",realName)
                            intent.putExtra("idCard",idCard)
                            setResult(RESULT_OK,intent)
                        }else{
                            setResult(RESULT_OK)
                        }
                        finish()
                    }
                }else{
                    // The failure dialog uses the default listener, which only dismisses it, so
                    // the user stays on the form and can retry.
                    showTipsDialog(R.drawable.ic_tips_authentication_failed,"抱歉，提交实名认证失败！\n${dataRsp.msg}","重新认证")
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                showTipsDialog(R.drawable.ic_tips_authentication_failed,"抱歉，提交实名认证失败！","重新认证")
            }
            // showTipsDialog has already dismissed the loading dialog, so on those paths this is a
            // second dismissal.
            dismissLoadingDialog()
        }
    }

    /**
     * The loading dialog is shown before the coroutine starts and is dismissed after either the
     * success path or the error path.
     */
    override fun initData() {
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                val dataRsp = KtRetrofitHelper.apiServer.getUserData()
                if (dataRsp.isSuccess) {
                    dataRsp.data?.let {
                        when (it.realNameStatus) {
                            // Statuses 0, 1 and 2 all close the screen. Status 2 shows the
                            // approved message and 0 or 1 show the pending one.
                            1,2,0 -> {
                                toastShort(if (it.realNameStatus==2) "账号审核已通过！" else "正在审核中，请耐性等待！")
                                finish()
                            }
                            // Status 3 keeps the screen open. It optionally shows the rejection
                            // reason and pre-fills the previous name and ID number. Any other
                            // status leaves the form empty.
                            3 -> {
                                if (!intent.getBooleanExtra(FROM_ADD_BANK_CARD,false)){
                                    TipsDialog.Builder(this@RealNameActivity)
                                        .setDialogIcon(R.drawable.ic_tips_authentication_failed)
                                        .setDialogText("抱歉,实名认证审核失败！")
                                        .setContentText(it.realNameReason)
                                        .setButtonText("重新认证").show()
                                }
                                // setSelection places the cursor after the filled-in text, so
                                // editing continues from the end.
                                findViewById<RegexEditText>(R.id.text_real_name).apply {
                                    setText(it.realName)
                                    setSelection(text.toString().length)
                                }
                                findViewById<RegexEditText>(R.id.text_id_card_num).apply {
                                    setText(it.idCard)
                                    setSelection(text.toString().length)
                                }
                            }
                            else -> {
                            }
                        }
                    }
                } else {
                    doRequestError(dataRsp.msg)
                }
            }catch (e:Exception){
                if (e is CancellationException) throw e
                doRequestError()
            }
            dismissLoadingDialog()
        }
    }

    @JvmOverloads
    fun showTipsDialog(iconRes: Int, msg: String?, btnStr: String = "确定", listener: TipsDialog.OnListener<Any> = TipsDialog.OnListener {
        it.dismiss()
    }) {
        TipsDialog.Builder(this)
            .setDialogIcon(iconRes)
            .setDialogText(msg)
            .setButtonText(btnStr)
            .setCancelable(false)
            .setListener(listener)
            .show()
        // Also hides the loading dialog, so callers inside doNext need not do it before showing a
        // result.
        dismissLoadingDialog()
    }

    override fun getTitleStr(): String ="实名认证"

}

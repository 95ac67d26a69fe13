/*
 * Collects a new user's nickname, email and avatar and submits them as profile info, ending with
 * RESULT_OK on success or RESULT_CANCELED if the user leaves from the back prompt. The avatar is
 * picked and cropped through PictureSelector, which stores a local path and clears any earlier
 * uploaded URL. On Next, inputs are checked in order, then a coroutine uploads the avatar only
 * when no URL is cached and posts the JSON profile body. A shared-preferences flag is set true
 * when the content view is built and set false only after a successful update.
 */
package com.solvator.fig.ui.activity

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.base.view.ConfirmDialogView
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.common.pictureselector.GlideEngine
import com.solvator.fig.utils.AnimHelper
import com.solvator.fig.utils.GlideUtils
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.android.synthetic.main.edit_account_activity.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class EditAccountActivity(private val contentLayoutId: Int = R.layout.edit_account_activity) : BaseStatusAct() {

    /**
     * Server URL from a successful upload; kept so that a retry after a failed profile update
     * skips the upload, and emptied whenever a new image is chosen.
     */
    private var avatarUrl = ""
    /**
     * Local file of the chosen image; empty means no avatar was picked, which blocks submission.
     */
    private var avatarPath = ""

    override fun getContentLayoutId(): Int = contentLayoutId

    override fun getTitleStr(): String = "填写基础信息"

    /**
     * Toolbar back does not leave directly; it asks the user to either stay and fill in the form
     * or log out.
     */
    override fun onToolbarBackClick() {
        ConfirmDialogView.show(
            this,
            "请填写您的基本信息！"
        ).setCancelAndConfirmText(
            "退出登录",
            "填写基本信息"
        ).setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener{
            override fun onBtnClick(isOk: Boolean, confirmDialogView: ConfirmDialogView) {
                // The confirm button only closes the dialog, while the cancel button returns
                // RESULT_CANCELED and finishes.
                if (isOk) {
                    confirmDialogView.dismiss()
                } else {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        })
    }

    override fun initData() {

    }

    override fun initContentView() {
        // 新老用户区分标识存储
        SPUtils.getInstance().put("KEY_USER_TYPE_FLAG", true)
        // 选择头像
        riv_user_avatar.setOnClickListener {
            chooseAvatar()
        }

        // 下一步
        stv_btn_next.setOnClickListener {
            // Checks run as nickname empty, email empty, email format, then avatar; the first
            // failure stops the click, and the text-field failures also shake that field.
            val nickname = siv_user_nickname.text.toString()
            if (TextUtils.isEmpty(nickname)) {
                AnimHelper.startShake(siv_user_nickname.editTextView)
                toastShort("请输入昵称")
                return@setOnClickListener
            }
            val email = siv_user_email.text.toString()
            if (TextUtils.isEmpty(email)) {
                AnimHelper.startShake(siv_user_email.editTextView)
                toastShort("请输入邮箱")
                return@setOnClickListener
            }
            if (!RegexUtils.isEmail(email)) {
                AnimHelper.startShake(siv_user_email.editTextView)
                toastShort("请输入正确的邮箱地址")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(avatarPath)) {
                toastShort("请选择一个头像吧")
                return@setOnClickListener
            }
            // 修改个人信息
            showLoadingDialog()
            // Launched in lifecycleScope, so the request is cancelled if the activity is
            // destroyed.
            lifecycleScope.launch {
                try {
                    // Example: the first tap uploads and stores avatarUrl, the update fails, and a
                    // second tap goes straight to updatePerfectInfo with the stored URL.
                    if (TextUtils.isEmpty(avatarUrl)) {
                        // 先上传头像文件
                        val uploadFileBody =
                            RequestBodyHelper.getMultipartByFile(avatarPath)
                        // Must dismiss the loading dialog here because returning from the launch
                        // skips the dismiss at the end.
                        if (uploadFileBody == null) {
                            toastShort("图片获取失败！")
                            dismissLoadingDialog()
                            return@launch
                        }
                        val uploadResponse = KtRetrofitHelper.getApiServer()
                            .uploadFileNormal(uploadFileBody)
                        avatarUrl = uploadResponse.data
                    }
                    // Keys are the field names sent in the JSON body.
                    val perfectInfoBody = hashMapOf(
                        "photo" to avatarUrl,
                        "nickName" to nickname,
                        "email" to email
                    )
                    val perfectInfoBodyJsonStr = GsonUtils.toJson(perfectInfoBody)
                    val perfectInfoBodyParams =
                        RequestBodyHelper.getParamsBody(perfectInfoBodyJsonStr)
                    val response =
                        KtRetrofitHelper.getApiServer().updatePerfectInfo(perfectInfoBodyParams)
                    // On success the user-type flag turns false before RESULT_OK is returned.
                    if (response.isSuccess()) {
                        toastShort("设置成功！")
                        // 新老用户区分标识存储
                        SPUtils.getInstance().put("KEY_USER_TYPE_FLAG", false)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        doRequestError(response.msg)
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so it is not reported as a request error; in that
                    // case the final dismiss is not reached.
                    if (e is CancellationException) throw e
                    e.printStackTrace()
                    doRequestError()
                }
                // Reached after success, a server error, or any caught non-cancellation exception.
                dismissLoadingDialog()
            }

        }

        // Switches the base screen from its status view to the form content.
        showContentStatus()
    }

    // 选择头像
    private fun chooseAvatar() {
        // Single-image gallery pick, cropped to a 1:1 aspect with a circular dimmed layer, using
        // the sandbox engine for file access.
        PictureSelector.create(this@EditAccountActivity)
            .openGallery(SelectMimeType.ofImage())
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCropEngine(
                CommonUtils.getCropFileEngine()
                    .setCircleDimmedLayer(true)
                    .setAspect(1f, 1f)
            )
            .setSandboxFileEngine(CommonUtils.getMeSandboxFileEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    if (result != null && result.isNotEmpty()) {
                        // A null first entry is ignored, leaving the previous avatar unchanged.
                        val media: LocalMedia = result[0] ?: return
                        // Takes the most processed file available: compressed, then cropped, then
                        // sandbox copy, then a non-empty real path, else the raw path.
                        val path = if (media.isCompressed) {
                            // 压缩图
                            media.compressPath
                        } else if (media.isCut) {
                            // 裁剪图
                            media.cutPath
                        } else if (media.isToSandboxPath) {
                            // 沙盒图
                            media.sandboxPath
                        } else if (!TextUtils.isEmpty(media.realPath)) {
                            // 原图真实路径
                            media.realPath
                        } else {
                            // 原图
                            media.path
                        }
                        avatarPath = path
                        // Cleared so the next submit uploads this new image instead of reusing the
                        // old URL.
                        avatarUrl = ""
                        GlideUtils.simpleLoadAvatar(riv_user_avatar, avatarPath)
                    }
                }

                // Cancelling the picker keeps any previously chosen avatar.
                override fun onCancel() {

                }
            })
    }
}

/*
 * Builds the signed-in user's account settings screen: it shows the profile, lets the user edit
 * the avatar and nickname in place, and opens other screens for everything else. initData loads
 * the profile through getUserData. initContentView connects each row either to another activity or
 * to a local editor. Avatar and nickname edits send a JSON body to
 * KtRetrofitHelper.apiServer.updateUserInfo, and on success they update the view and set
 * RESULT_OK. The push toggle is stored only locally, in SPUtils, under a key built from the user
 * id kept in MMKV. Each coroutine rethrows CancellationException, so cancellation by
 * lifecycleScope is not reported as a request error.
 */
package com.solvator.fig.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.hjq.base.BaseActivity
import com.hjq.base.BaseDialog
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.hjq.widget.view.SwitchButton
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.base.view.ConfirmDialogView
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.Constants
import com.solvator.fig.common.RequestBodyHelper
import com.solvator.fig.common.pictureselector.GlideEngine
import com.solvator.fig.entity.rsp.UserDataRsp
import com.solvator.fig.ui.dialog.InputDialog
import com.solvator.fig.utils.GlideUtils
import com.solvator.fig.utils.KtRetrofitHelper
import com.solvator.fig.utils.MMKVHelper
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 账号设置
 */
class AccountSettingActivity(private val contentLayoutId: Int = R.layout.account_setting_activity): BaseStatusAct() {
    override fun getTitleStr() = "账号设置"

    /**
     * Returns the constructor value. Because the only constructor parameter has a default, Kotlin
     * also generates a no-argument constructor, and a system-created instance uses
     * account_setting_activity.
     */
    override fun getContentLayoutId(): Int {
        return contentLayoutId
    }

    /**
     * Builds an explicit Intent for this class and starts it from the given activity; nothing on
     * this instance is read or changed.
     */
    fun start(activity: BaseActivity) {
        val launcher = Intent(activity, AccountSettingActivity::class.java)
        activity.startActivity(launcher)
    }

    /**
     * Wires every row listener and restores the saved push switch state. The profile values
     * themselves are filled later by initData.
     */
    override fun initContentView() {
        //头像
        findViewById<RoundedImageView>(R.id.head_image).setOnClickListener {
            choosePhoto()
        }
        //昵称
        findViewById<TextView>(R.id.nick_name).setOnClickListener {
            showNickNameInput()
        }
        findViewById<TextView>(R.id.user_phone).setOnClickListener {
            startActivity(ChangePhoneActivity::class.java)
        }
        findViewById<ShapeLinearLayout>(R.id.btnAddress).setOnClickListener {
            startActivity(ReceivingGoodAddressActivity::class.java)
        }
        findViewById<LinearLayout>(R.id.btnPwdChange).setOnClickListener {
            // The two password rows open the same screen and differ only in this argument: 0 here,
            // 1 for btnPayPwdChange.
            ChangePwdAct.start(0)
        }
        findViewById<LinearLayout>(R.id.btnPayPwdChange).setOnClickListener {
            ChangePwdAct.start(1)
        }
        findViewById<LinearLayout>(R.id.btnBankCardList).setOnClickListener {
            startActivity(MyBankCardListAct::class.java)
        }

        findViewById<LinearLayout>(R.id.btnRealName).setOnClickListener {
            checkRealNameStatusAndNext()
        }
        findViewById<LinearLayout>(R.id.btnThreeAccount).setOnClickListener {
            startActivity(ThreeAccountActivity::class.java)
        }
        findViewById<LinearLayout>(R.id.account_log_off).setOnClickListener {
            startActivity(LogOffActivity::class.java)
        }
        findViewById<LinearLayout>(R.id.layout_fig_service_clause).setOnClickListener {
            ServiceBrowserAct.launch(this, Constants.REGISTER_AGREEMENT,"无花果服务条款")
        }
        findViewById<LinearLayout>(R.id.layout_privacy_policy).setOnClickListener {
            ServiceBrowserAct.launch(this, Constants.PRIVACY_POLICY,"隐私政策")
        }

        findViewById<ShapeButton>(R.id.btn_logout).setOnClickListener {
            logout()
        }
        //消息推送 默认为true 打开  ->  KEY_PUSH_SWITCH+userId
        val userId = MMKV.defaultMMKV().decodeString("KEY_LOGIN_USER_ID")
        // Defaults to true when nothing is stored. The key is the prefix plus the user id, e.g. id
        // "42" gives "KEY_PUSH_SWITCH42". A missing id concatenates as "null", giving
        // "KEY_PUSH_SWITCHnull".
        findViewById<SwitchButton>(R.id.switch_button).isChecked  = SPUtils.getInstance().getBoolean("KEY_PUSH_SWITCH"+userId,true)
        // Switching off is saved only after the user confirms. Switching on is saved at once, with
        // no dialog.
        findViewById<SwitchButton>(R.id.switch_button).setOnCheckedChangeListener { button, isChecked ->
            if(!isChecked){// 表示关闭消息推送

                ConfirmDialogView.show(this,"您确定要关闭消息通知吗？关闭后您将接收不到各类的消息通知！")
                    .setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener{
                        override fun onBtnClick(isConfirm: Boolean, dialog: ConfirmDialogView) {
                            // Confirming saves false. Cancelling puts the switch back on and saves
                            // true. Either way, the dialog is then dismissed below.
                            if(isConfirm){
                                this@AccountSettingActivity.toastShort("已关闭消息通知")
                                changePushSwitch(false)
                            }else{
                                //恢复为原样  再次走回调
                                findViewById<SwitchButton>(R.id.switch_button).isChecked = true
                                changePushSwitch(true)
                            }
                            dialog.dismiss()
                        }
                    })
            }else{
                //表示重新打开消息推送
                changePushSwitch(true)
            }
        }
        showContentStatus()
    }
    /**
     * Reads the user id again at call time and builds the key the same way initContentView does.
     * Reader and writer must agree on this scheme, or the toggle would not survive a restart.
     */
    internal fun changePushSwitch(open:Boolean){
        val userId = MMKV.defaultMMKV().decodeString("KEY_LOGIN_USER_ID")
        SPUtils.getInstance().put("KEY_PUSH_SWITCH"+userId,open)
    }

    /**
     * Opens the gallery for a single image, crops it to a 1:1 circle-dimmed frame and passes it
     * through the sandbox file engine before the result arrives.
     */
    private fun choosePhoto() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCropEngine(CommonUtils.getCropFileEngine().setCircleDimmedLayer(true).setAspect(1f,1f))
            .setSandboxFileEngine(CommonUtils.getMeSandboxFileEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // A null or empty result returns before any loading dialog is shown, so
                    // nothing needs dismissing.
                    if (result.isNullOrEmpty()) {
                        return
                    }
                    val eidtMedia = result!![0]
                    eidtMedia?.let {
                        // Picks the first available path in this order: compressed, cropped,
                        // sandbox copy, non-empty realPath, then path. For example, a cropped but
                        // uncompressed image that also has a sandbox copy uploads cutPath, because
                        // isCut is checked first.
                        val uploadPath = if (it.isCompressed) it.compressPath else(if (it.isCut) it.cutPath else (if (it.isToSandboxPath) it.sandboxPath else (if(!TextUtils.isEmpty(it.realPath)) it.realPath else it.path)))
                        showLoadingDialog()
                        // The avatar changes in two requests: upload the file, then store the
                        // returned data string as "photo" in the user info.
                        lifecycleScope.launch {
                            try {
                                //1.上传图片
                                val multipartBody = RequestBodyHelper.getMultipartByFile(uploadPath)
                                // If no multipart body can be built from the path, no request is
                                // made and the loading dialog is closed here.
                                if(multipartBody == null){
                                    toastShort("图片获取失败！")
                                    dismissLoadingDialog()
                                    return@launch
                                }
                                val uploadFileData = KtRetrofitHelper.apiServer.uploadFileNormal(multipartBody)
                                // Both a success flag and non-empty returned data are needed;
                                // otherwise the profile is not updated and the old avatar stays.
                                if (uploadFileData.isSuccess() && !TextUtils.isEmpty(uploadFileData.data)) {
                                    //更新头像到个人信息
                                    val map = hashMapOf<String, Any>(
                                        "photo" to uploadFileData.data
                                    )
                                    val body = RequestBodyHelper.getParamsBody(GsonUtils.toJson(map))
                                    showLoadingDialog()
                                    // This inner coroutine handles its own errors and dismisses
                                    // the dialog in its finally block. The outer try only covers
                                    // the file upload, because the outer coroutine finishes once
                                    // this one is launched.
                                    lifecycleScope.launch {
                                        try {
                                            val result = KtRetrofitHelper.apiServer.updateUserInfo(body)
                                            if (result.isSuccess()) {
                                                // The new image is loaded into the view only after
                                                // the server accepts the change.
                                                GlideUtils.simpleLoadAvatar(findViewById<RoundedImageView>(R.id.head_image), uploadFileData.data)
                                                setResult(RESULT_OK)
                                            } else {
                                                doRequestError(result.msg)
                                            }
                                        } catch (e: Exception) {
                                            if (e is CancellationException) throw e
                                            doRequestError()
                                        } finally {
                                            dismissLoadingDialog()
                                        }
                                    }
                                } else {
                                    this@AccountSettingActivity.toastShort("头像上传失败！")
                                    dismissLoadingDialog()
                                }
                            } catch (e: Exception) {
                                if (e is CancellationException) throw e
                                this@AccountSettingActivity.toastShort("头像上传失败！")
                                dismissLoadingDialog()
                            }
                        }
                    }
                }
                // Nothing was shown before the picker returned, so cancelling needs no cleanup.
                override fun onCancel() {

                }
            })
    }
    /**
     * Opens an input dialog prefilled with the nickname currently on screen.
     */
    private fun showNickNameInput() {
        InputDialog.Builder(this)
            .setTitle("修改昵称")
            .setContent(findViewById<TextView>(R.id.nick_name).text.toString())
            .setHint("请输入昵称")
            .setConfirm(getString(R.string.common_confirm))
            .setCancel(getString(R.string.common_cancel))
            // 确认后不自动关闭，修改成功后再手动关闭对话框
            .setAutoDismiss(false)
            .setListener(object : InputDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?, content: String?) {
                    // An empty entry keeps the dialog open, because auto-dismiss is off, so the
                    // user can type again.
                    if (TextUtils.isEmpty(content)) {
                        this@AccountSettingActivity.toastShort("昵称不能为空")
                        return
                    }
                    val map = hashMapOf<String, Any>(
                        "nickName" to content!!,
                    )
                    val body = RequestBodyHelper.getParamsBody(GsonUtils.toJson(map))
                    showLoadingDialog()
                    lifecycleScope.launch {
                        try {
                            val result = KtRetrofitHelper.apiServer.updateUserInfo(body)
                            if (result.isSuccess()) {
                                // The view and the dialog change only on success. On failure the
                                // dialog stays open with the entered text, so the user can retry.
                                findViewById<TextView>(R.id.nick_name).text = content
                                this@AccountSettingActivity.toastShort("昵称已修改!")
                                setResult(RESULT_OK)
                                dialog?.dismiss()
                            } else {
                                doRequestError(result.msg)
                            }
                        } catch (e: Exception) {
                            if (e is CancellationException) throw e
                            doRequestError()
                        } finally {
                            dismissLoadingDialog()
                        }
                    }
                }
                override fun onCancel(dialog: BaseDialog?) {
                    dialog?.dismiss()
                }
            })
            .show()
    }
    /**
     * Fetches fresh user data on every tap instead of reusing what getUserData loaded, and then
     * decides what to show from realNameStatus.
     */
    private fun checkRealNameStatusAndNext() {
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                val result = KtRetrofitHelper.apiServer.getUserData()
                if (result.isSuccess()) {
                    result.data?.let { user ->
                        when (user.realNameStatus) {
                            // Status 0 or 1 shows the review message and status 2 shows success.
                            // Any other value, including 3, which updateIdCardNumByStatus labels
                            // as rejected, opens RealNameActivity.
                            0,1 -> ConfirmDialogView.show(
                                this@AccountSettingActivity,
                                "正在审核您的信息,请耐心等待",false
                            )
                            2 -> ConfirmDialogView.show(this@AccountSettingActivity, "实名认证成功", false)

                            else -> startActivityForResult(
                                RealNameActivity::class.java,
                                object : com.solvator.fig.base.BaseActivity.OnActivityCallback {
                                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                                        if (resultCode == RESULT_OK) {
                                            // After a RESULT_OK return, the label is set to the
                                            // in-review text locally, without fetching the profile
                                            // again.
                                            findViewById<TextView>(R.id.id_card_num).text = "认证中"
                                        }
                                    }

                                })

                        }
                        // This runs right after the when, before RealNameActivity returns. The
                        // label shows the fetched status until the result callback overwrites it.
                        updateIdCardNumByStatus(user)
                    }
                } else {
                    doRequestError(result.msg)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                doRequestError()
            } finally {
                dismissLoadingDialog()
            }
        }
    }
    /**
     * 更新实名认证状态
     */
   private  fun updateIdCardNumByStatus(user: UserDataRsp){
        // Both profile loading and the verification check use this mapping: 0 or 1 shows in
        // review, 2 verified, 3 rejected, and any other value unverified.
        findViewById<TextView>(R.id.id_card_num).text = when (user.realNameStatus) {
            0,1 -> "认证中"
            2 ->"已认证"
            3 -> "认证不通过"
            else->"未认证"
        }
    }
    /**
     * Only a confirmed choice clears the stored login. LoginActivity is started before
     * finishOtherActivities, so it is the screen kept when every other activity is closed.
     */
    private fun logout() {
        ConfirmDialogView.show(this,"温馨提示","您是要退出当前账号吗？").setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener{
            override fun onBtnClick(isConfirm: Boolean, dialog: ConfirmDialogView) {
                if(isConfirm){
                    MMKVHelper.clearLoginInfo()
                    ActivityUtils.startActivity(LoginActivity::class.java)
                    ActivityUtils.finishOtherActivities(LoginActivity::class.java)
                }
                dialog.dismiss()
            }
        })
    }

    /**
     * Loads the profile once the views have been wired.
     */
    override fun initData() {
        getUserData()
    }

    private fun getUserData(){
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                val result = KtRetrofitHelper.apiServer.getUserData()
                // A non-success response shows no message and leaves the fields as they were laid
                // out. Only exceptions reach doRequestError.
                if(result.isSuccess()){
                    result.data?.let { userInfo->
                        GlideUtils.simpleLoadAvatar(findViewById<RoundedImageView>(R.id.head_image),userInfo.photo)
                        findViewById<TextView>(R.id.nick_name).text = if(TextUtils.isEmpty(userInfo.nickName)) "" else userInfo.nickName
                        findViewById<TextView>(R.id.user_phone).text = userInfo.phone
                        findViewById<TextView>(R.id.user_address).text = userInfo.address
                        // For example, status 1 with sex 1 still shows "-", because the sex value
                        // is used only when the status is 2.
                        findViewById<TextView>(R.id.user_sex).text = if(userInfo.realNameStatus ==2){ // 通过审核的时  男 =1   女=2 性别-如果没有，则以-表示
                            when(userInfo.sex){
                                1-> "男"
                                2-> "女"
                                else -> "-"
                            }
                        } else "-"
                        // Uses the same status mapping as checkRealNameStatusAndNext, so both
                        // paths show the same label for a given status.
                        updateIdCardNumByStatus(userInfo)
                    }
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                doRequestError()
            } finally {
                dismissLoadingDialog()
            }
        }
    }

}

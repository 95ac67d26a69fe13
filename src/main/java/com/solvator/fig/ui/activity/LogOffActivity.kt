/*
 * Lets the user request account cancellation. The screen needs a non-empty reason, sends it
 * through the API's cancellation call in a coroutine bound to the lifecycle, and closes once the
 * server reports success. A non-success response or a thrown exception goes to doRequestError, and
 * the screen stays open.
 */
package com.solvator.fig.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.hjq.base.BaseActivity
import com.hjq.shape.view.ShapeButton
import com.hjq.widget.view.ClearEditText
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class LogOffActivity : BaseStatusAct() {
    companion object {
        /**
         * This makes start a static method for Java callers, so they need no Companion reference.
         */
        @JvmStatic
        fun start(activity: BaseActivity) {
            activity.startActivity(Intent(activity, LogOffActivity::class.java))
        }
    }

    override fun getTitleStr() = "账号注销"

    override fun getContentLayoutId() = R.layout.log_off_activity

    override fun initContentView() {
        findViewById<TextView>(R.id.tv_logoff_tips).text = ""

        findViewById<ShapeButton>(R.id.btn_logoff_commit).setOnClickListener {
            // The text is trimmed first, so a reason of only spaces counts as empty and is
            // rejected with a toast, with focus sent back to the field.
            val closedDescStr = findViewById<ClearEditText>(R.id.edit_content).text.toString().trim()
            if (TextUtils.isEmpty(closedDescStr)) {
                toastShort("未填写注销原因")
                findViewById<ClearEditText>(R.id.edit_content).requestFocus()
                return@setOnClickListener
            }

            showLoadingDialog()
            // Leaving the screen cancels this request because it runs in lifecycleScope.
            lifecycleScope.launch {
                try {
                    val rsp = KtRetrofitHelper.apiServer.cancellation(closedDescStr)
                    if (rsp.isSuccess) {
                        toastShort("账户注销申请已提交，请等待审核！")
                        finish()
                    } else {
                        doRequestError(rsp.msg)
                    }
                } catch (e: Exception) {
                    // Lifecycle cancellation is rethrown so it ends the coroutine instead of being
                    // reported as a request error.
                    if (e is CancellationException) throw e
                    doRequestError(e)
                }
            }
        }
        // Nothing loads up front, so the form is shown at once.
        showContentStatus()
    }

    override fun initData() {}

}

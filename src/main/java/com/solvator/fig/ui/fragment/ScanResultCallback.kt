/*
 * Receives the result from the scan screen. When the result is OK and carries a non-empty
 * RESULT_CODE_STR extra, it shows that text in a ConfirmDialogView on the fragment's attached
 * activity.
 */
package com.solvator.fig.ui.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.view.ConfirmDialogView

internal class ScanResultCallback(private val fragment: HomeFragment) :
    BaseActivity.OnActivityCallback {
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        // A cancelled scan, or a result with a null intent, is ignored and no message is shown.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getStringExtra("RESULT_CODE_STR")
            if (!TextUtils.isEmpty(result)) {
                val activity: BaseActivity = fragment.attachActivity
                ConfirmDialogView.show(activity, "扫码结果：${result ?: "无效二维码！"}", false)
            }
        }
    }
}

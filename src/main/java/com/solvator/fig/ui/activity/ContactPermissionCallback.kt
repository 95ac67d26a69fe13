/*
 * Reacts to the result of a permission request made from GoodsDetailsAct. If permission is
 * granted, it calls act.managerPhone directly. If it is denied, it copies that number to the
 * clipboard and shows a dialog saying so.
 */
package com.solvator.fig.ui.activity

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import com.solvator.fig.base.view.ConfirmDialogView

class ContactPermissionCallback(private val act: GoodsDetailsAct) : PermissionUtils.SimpleCallback {
    override fun onGranted() {
        PhoneUtils.call(act.managerPhone.toString())
    }

    override fun onDenied() {
        ClipboardUtils.copyText(act.managerPhone.toString())
        ConfirmDialogView.show(act, "温馨提醒", "未授权，无法跳转至拔号页面，号码已复制到剪贴板！", false)
    }
}

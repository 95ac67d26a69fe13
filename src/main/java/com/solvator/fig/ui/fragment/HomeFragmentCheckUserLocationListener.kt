/*
 * Handles the location-permission confirm dialog. Confirming requests location permission: a grant
 * sets locationGetType to 0 and calls getLocation, while a denial shows "未授权" in the title bar and
 * loads home data. Declining loads home data at once. The dialog is dismissed right away, without
 * waiting for the permission result.
 */
package com.solvator.fig.ui.fragment

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.coorchice.library.SuperTextView
import com.solvator.fig.R
import com.solvator.fig.base.view.ConfirmDialogView

/**
 * 确认按钮点击监听
 */

class HomeFragmentCheckUserLocationListener(
    private val confirmPopupView: ConfirmDialogView,
    private val fragment: HomeFragment
) : ConfirmDialogView.OnBtnClickListener {

    override fun onBtnClick(isConfirm: Boolean, dialog: ConfirmDialogView) {
        //点击确认申请定位权限，最后关闭dialog
        if (isConfirm) {
            PermissionUtils.permission(PermissionConstants.LOCATION)
                .rationale { _, shouldRequest ->
                    PermissionUtils.launchAppDetailsSettings()
                    // When a rationale is needed, the app settings page is opened and the
                    // permission is not requested again from here.
                    shouldRequest.again(false)
                }
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        fragment.locationGetType = 0
                        fragment.getLocation()
                    }

                    // Needs the fragment's view to exist; view!! throws if the callback arrives
                    // after the view is destroyed.
                    override fun onDenied() {
                        (fragment.view!!.findViewById<SuperTextView>(R.id.stv_title_bar_location)).text =
                            "未授权"
                        fragment.getHomeData()
                    }
                }).request()
        } else {
            fragment.getHomeData()
        }
        confirmPopupView.dismiss()
    }
}

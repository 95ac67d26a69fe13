/*
 * Handles the answer to a scan permission request. If granted, it opens CommonScanAct and hands
 * its result to ScanResultCallback; if denied, it toasts 未授权，无法扫描.
 */
package com.solvator.fig.ui.fragment

import com.blankj.utilcode.util.PermissionUtils
import com.solvator.fig.ui.activity.CommonScanAct

internal class ScanPermissionCallback(private val fragment: HomeFragment) :
    PermissionUtils.SimpleCallback {
    override fun onGranted() {
        fragment.startActivityForResult(
            CommonScanAct::class.java,
            ScanResultCallback(fragment)
        )
    }

    override fun onDenied() =
        fragment.toastShort("未授权，无法扫描")
}

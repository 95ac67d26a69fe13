/*
 * Gets one device location fix through the Baidu location SDK. It first checks that location
 * permission is granted and that the device's location service is on. Each outcome is wrapped in a
 * LocationResult tagged with the caller's flag. That result goes both to the optional listener and
 * over EventBus. The first SDK callback reports success or failure and, on success, caches the
 * coordinates in MMKV. It then stops and releases the client; a call made while a client still
 * exists restarts that client instead of creating another.
 */
package com.solvator.fig.base.helper

import android.util.Log
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.lxj.xpopup.XPopup
import com.solvator.fig.R
import com.solvator.fig.app.AppApplication
import com.solvator.fig.base.bean.MessageEvent
import com.solvator.fig.base.view.ConfirmDialogView
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus

/**
 * Singleton; the single instance comes from LocationHelperHolder.
 */
class LocationHelper private constructor() {
    companion object {
        /**
         * Renames the generated getter so it does not clash with the explicit getInstance() for
         * Java callers.
         */
        @get:JvmName("instanceProp")
        val instance: LocationHelper = LocationHelperHolder.instance
        fun getInstance() = instance
    }

    private val TAG = "LocationHelper"
    /**
     * Overwritten by every call and stamped on every result, so a second call relabels the results
     * of a fix that is still running.
     */
    private var flag: String? = null
    /**
     * Client and listener are non-null only between starting a fix and its first callback;
     * destroyLocationClient clears both together.
     */
    private var mLocationClient: LocationClient? = null
    private var mLocationListener: BDAbstractLocationListener? = null
    /**
     * Optional direct receiver; every result is also posted to EventBus whether or not this is
     * set.
     */
    var mOnLocationListener: OnLocationListener? = null

    /**
     * Reports results asynchronously; STATUS_GETTING is emitted straight away once a fix has been
     * started.
     */
    fun getMyLocationOnce(flag: String? = null) {
        this.flag = flag
        if (!PermissionHelper.hasLocPermission(AppApplication.Companion.instance)) {
            // On grant, the method reruns with the same flag; on denial or when a rationale is
            // needed, the explanation dialog is shown instead.
            PermissionUtils.permission(PermissionConstants.LOCATION).rationale { _, _ -> doNeedPermissionDialog() }.callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    getMyLocationOnce(flag)
                }

                override fun onDenied() {
                    doNeedPermissionDialog()
                }

            }).request()
            return
        }

        // With the location service off, reports STATUS_FAILED_NO_OPEN and starts no client.
        if (!PermissionHelper.isLocServiceEnable(AppApplication.Companion.instance)) {
            doResultAction(LocationResult(OnLocationListener.STATUS_FAILED_NO_OPEN, "请打开手机位置！"))
            return
        }


        // A client from an earlier call that is still waiting for its fix is stopped and
        // restarted; its existing listener will deliver the result.
        if (mLocationClient != null && mLocationListener != null) {
            if (mLocationClient != null) {
                mLocationClient!!.stop()
            }
            if (mLocationClient != null) {
                mLocationClient!!.start()
            }
            doResultAction(LocationResult(OnLocationListener.STATUS_GETTING, "获取位置中..."))
            return
        }

        mLocationListener = object : BDAbstractLocationListener() {
            override fun onLocDiagnosticMessage(p0: Int, p1: Int, p2: String?) {
                super.onLocDiagnosticMessage(p0, p1, p2)
                Log.i(TAG, "onLocDiagnosticMessage: p0:$p0,p1:$p1,p2:$p2")
            }

            override fun onReceiveLocation(bdLocation: BDLocation?) {
                Log.i(TAG, "onReceiveLocation: $bdLocation")
                if (bdLocation == null) {
                    val locationResult = LocationResult(OnLocationListener.STATUS_FAILED_GET_FAILED, "获取位置失败")
                    doResultAction(locationResult)
                } else {
                    // Double.toString switches to exponent form for tiny magnitudes, so a value
                    // such as 5.0E-4 counts as a failed fix, while 0.0 prints as "0.0" and passes.
                    if (bdLocation.latitude.toString().contains("E-") || bdLocation.longitude.toString().contains("E-")) {
                        val locationResult = LocationResult(OnLocationListener.STATUS_FAILED_GET_FAILED, "获取位置失败")
                        doResultAction(locationResult)
                    } else {
                        // Coordinates are cached only on success.
                        MMKV.defaultMMKV().encode("KEY_DOUBLE_LAT", bdLocation.latitude)
                        MMKV.defaultMMKV().encode("KEY_DOUBLE_LNG", bdLocation.longitude)
                        val locationResult = LocationResult(OnLocationListener.STATUS_SUCCESS, "获取位置成功", bdLocation)
                        doResultAction(locationResult)
                    }

                }
                // Runs after every callback, so each client delivers at most one result before it
                // is released.
                destroyLocationClient()
            }
        }

        // Built with the application context, so the client is not tied to any activity.
        mLocationClient = LocationClient(AppApplication.Companion.instance)
        if (mLocationClient != null) {
            mLocationClient!!.registerLocationListener(mLocationListener)
        }
        val option = LocationClientOption()
        // Asks the SDK to include address details and a nearby POI list in the fix.
        option.setIsNeedAddress(true)
        option.setNeedNewVersionRgc(true)
        option.setIsNeedLocationPoiList(true)
        if (mLocationClient != null) {
            mLocationClient!!.locOption = option
        }
        if (mLocationClient != null) {
            mLocationClient!!.start()
        }
        doResultAction(LocationResult(OnLocationListener.STATUS_GETTING, "获取位置中..."))
    }

    /**
     * Stamps the current flag, notifies the listener if one is set, then posts the result as a
     * MessageEvent with code 0.
     */
    private fun doResultAction(result: LocationResult) {
        result.flag = flag
        if (mOnLocationListener != null) {
            mOnLocationListener!!.onLocationStatus(result)
        }
        EventBus.getDefault().post(MessageEvent(0, result))
    }

    private fun doNeedPermissionDialog() {
        val topActivity = ActivityUtils.getTopActivity()
        // Shown on the current top activity; touching outside cannot dismiss it, and it is
        // destroyed when dismissed.
        val popupView = XPopup.Builder(topActivity).isDestroyOnDismiss(true).dismissOnTouchOutside(false).asCustom(ConfirmDialogView(topActivity)) as ConfirmDialogView
        popupView.show()
        popupView.setTitleContent("温馨提示", StringUtils.getString(R.string.app_name) + "需要使用位置定位权限，用于为您展示附近优选店铺及产品！")
        popupView.setCancelAndConfirmText("取消申请", "同意申请")
        popupView.setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener {
            override fun onBtnClick(isConfirm: Boolean, dialog: ConfirmDialogView) {
                if (isConfirm) { //去开启
                    // Only opens the app settings page; no result is emitted on this path.
                    PermissionUtils.launchAppDetailsSettings()
                } else {
                    // Declining reports STATUS_FAILED_NO_PERMISSION.
                    val locationResult = LocationResult(OnLocationListener.STATUS_FAILED_NO_PERMISSION, "未授于位置权限...")
                    doResultAction(locationResult)
                }
                popupView.dismiss()

            }

        })
    }

    private object LocationHelperHolder {
        val instance = LocationHelper()
    }

    /**
     * Does nothing unless both client and listener exist, so repeated calls are harmless.
     */
    private fun destroyLocationClient() {
        if (mLocationClient != null && mLocationListener != null) {
            if (mLocationClient != null) {
                mLocationClient!!.stop()
            }
            if (mLocationClient != null) {
                mLocationClient!!.unRegisterLocationListener(mLocationListener)
            }
            mLocationClient = null
            mLocationListener = null
        }
    }

    /**
     * flag is mutable so doResultAction can stamp it after creation; location is set only for
     * STATUS_SUCCESS.
     */
    data class LocationResult(val status: Int, val msg: String, val location: BDLocation? = null, var flag: String? = null)

    interface OnLocationListener {
        fun onLocationStatus(locationResult: LocationResult)

        companion object {
            // Negative codes mark failures; positive codes mark in-progress (1) or success (2).
            const val STATUS_FAILED_NO_PERMISSION = -1
            const val STATUS_FAILED_NO_OPEN = -2
            const val STATUS_FAILED_GET_FAILED = -3
            const val STATUS_GETTING = 1
            const val STATUS_SUCCESS = 2
        }
    }
}

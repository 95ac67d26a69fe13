/*
 * Asks the user to turn on message notifications in a centered popup that ignores outside taps, so
 * it closes only through its close icon. onCreate builds the tip text with one highlighted
 * segment. It also makes the action button open the system notification settings for this app,
 * using a different set of extras below API 26. If building or starting that intent throws, it
 * falls back to the app details settings page.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.solvator.fig.R

/**
 *
 * @Desc: 消息推送提示
 *
 */
class NotificationTipsView(context: Context) : CenterPopupView(context) {

    companion object {
        fun show(context: Context): NotificationTipsView {
            return XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .asCustom(NotificationTipsView(context))
                .show() as NotificationTipsView
        }
    }

    override fun getMaxWidth(): Int {
        // Leaves a 120dp total margin. For example, a 1080 px screen at density 3 gives 1080 - 360
        // = 720 px.
        return ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(120f)
    }

    override fun onCreate() {
        super.onCreate()
        val closeIv = findViewById<ImageView>(R.id.iv_dialog_close)
        val tipsTv = findViewById<TextView>(R.id.tv_dialog_tips)
        val goPermissionPageTv =
            findViewById<SuperTextView>(R.id.stv_dialog_go_permission_page)
        closeIv.setOnClickListener {
            dismiss()
        }
        // setForegroundColor applies to the segment appended just before it, so only the second
        // phrase takes colorAccent.
        tipsTv.text = SpanUtils().append("开启消息通知，快速获取")
            .append("物流进度、活动优惠、礼包奖励")
            .setForegroundColor(ColorUtils.getColor(R.color.colorAccent))
            .create()

        goPermissionPageTv.setOnClickListener {
            try {
                val localIntent = Intent()
                // On API 26 and above the package goes in the android.provider.extra.APP_PACKAGE
                // key, and FLAG_ACTIVITY_NEW_TASK is added.
                if (Build.VERSION.SDK_INT >= 26) { // android 8.0引导
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                    localIntent.putExtra(
                        "android.provider.extra.CHANNEL_ID",
                        context.applicationInfo.uid
                    )
                } else {
                    // Below API 26 the same action is used, but the package and uid go in the
                    // plain app_package and app_uid extras.
                    localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    localIntent.putExtra("app_package", AppUtils.getAppPackageName())
                    localIntent.putExtra("app_uid", AppUtils.getAppUid())
                }
                ActivityUtils.startActivity(localIntent)
            } catch (e: Exception) {
                // Any exception from this block opens the app details settings screen instead.
                PermissionUtils.launchAppDetailsSettings()
            }
        }


    }

    override fun getImplLayoutId(): Int = R.layout.dialog_notification_tips
}

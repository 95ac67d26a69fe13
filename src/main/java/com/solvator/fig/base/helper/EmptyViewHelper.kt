/*
 * Sets up a placeholder image and caption for loading, empty or error states. The three shorter
 * methods all delegate to the full convertImage. It resizes the image view to a small square while
 * loading and a larger one otherwise. It then plays the animated loading drawable through Glide or
 * shows a static resource. Finally it fills the text view with the given string, or with a default
 * string resource when that string is null or empty.
 */
package com.solvator.fig.base.helper

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.solvator.fig.R

object EmptyViewHelper {

    /**
     * Converted from dp to pixels once, when the object is first used: 100 dp for empty or error
     * images and 60 dp for the loading image.
     */
    private val emptyIconSize = ConvertUtils.dp2px(100f)
    private val loadingIconSize = ConvertUtils.dp2px(60f)

    fun convertImage(iv: ImageView?, isLoading: Boolean, emptyRes:Int = R.drawable.img_empty) {
        convertImage(iv, null, isLoading, emptyRes)
    }

    fun convertLoadingImage(iv: ImageView?, tv: TextView?, loadingStr: String?) {
       // The 0 passed as emptyRes is never read, because isLoading is true.
       convertImage(iv, tv, true, 0, loadingStr = loadingStr)
    }

    fun convertErrorImage(iv: ImageView?, tv: TextView?, errRes: Int, errorStr: String?) {
        convertImage(iv, tv, false, emptyRes = errRes, emptyStr = errorStr)
    }

    fun convertImage(
        iv: ImageView?,
        tv: TextView?,
        isLoading: Boolean,
        emptyRes: Int = R.drawable.img_empty,
        loadingStr: String? = "",
        emptyStr: String? = ""
    ) {
        if (iv != null) {
            // The existing layout params are changed and then assigned back, so the view picks up
            // the new size.
            val lp = iv.layoutParams
            if (isLoading) {
                lp.height = loadingIconSize
                lp.width = loadingIconSize
            } else {
                lp.height = emptyIconSize
                lp.width = emptyIconSize
            }
            iv.layoutParams = lp
            if (isLoading) {
                Glide.with(iv).load(R.drawable.gif_loading).into(iv)
            } else {
                iv.setImageResource(emptyRes)
            }
        }
        if (tv != null) {
            val str = if (isLoading) {
                // A null or empty loadingStr falls back to the default string; for example, ""
                // shows default_loading_str.
                if (TextUtils.isEmpty(loadingStr)) StringUtils.getString(R.string.default_loading_str) else loadingStr
            } else {
                if (TextUtils.isEmpty(emptyStr)) StringUtils.getString(R.string.default_empty_str) else emptyStr
            }
            tv.text = str
        }
    }
}

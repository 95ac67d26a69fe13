/*
 * A loading popup with its own layout that loads the animated drawable into the iv_loading image
 * with Glide each time it is shown.
 */
package com.solvator.fig.base.view

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lxj.xpopup.impl.LoadingPopupView
import com.solvator.fig.R

class LoadingDialogView(context: Context) : LoadingPopupView(context, R.layout.dialog_app_loading) {

    override fun onShow() {
        super.onShow()

        findViewById<ImageView>(R.id.iv_loading).run {
            Glide.with(this).load(R.drawable.gif_loading).into(this)
        }
    }
}

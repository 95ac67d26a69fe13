/*
 * Wallet screen that restyles the base toolbar in the selected theme color with white icons and
 * title. It also turns the toolbar's menu icon into a bank-card button that opens
 * MyBankCardListAct. Nothing is loaded, so content is shown as soon as the views are set up.
 */
package com.solvator.fig.ui.activity

import android.graphics.Color
import androidx.core.view.isVisible
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.common.Constants

class MyWalletAct(private val contentLayoutId: Int = R.layout.activity_my_wallet) : BaseStatusAct() {
    override fun getContentLayoutId(): Int {
        return contentLayoutId
    }

    override fun getTitleStr(): String {
        return "我的钱包"
    }

    override fun initContentView() {
        BarUtils.setStatusBarColor(this, Constants.SEL_COLOR)
        // Light mode is turned off so the status bar icons are light and readable on the colored
        // bar.
        BarUtils.setStatusBarLightMode(this, false)
        toolBarBase.setBackgroundColor(Constants.SEL_COLOR)

        ivToolbarBack.setColorFilter(Color.WHITE)

        ivToolbarMenu.isVisible = true
        ivToolbarMenu.setImageResource(R.drawable.ic_title_bank_card)
        // 12dp is converted to pixels once and applied on all four sides to shrink the icon inside
        // its view.
        val dp2px = ConvertUtils.dp2px(12f)
        ivToolbarMenu.setPadding(dp2px, dp2px, dp2px, dp2px)
        ivToolbarMenu.setOnClickListener {
            startActivity(MyBankCardListAct::class.java)
        }
        tvToolbarTitle.setTextColor(Color.WHITE)

        showContentStatus()
    }

    override fun initData() {

    }
}

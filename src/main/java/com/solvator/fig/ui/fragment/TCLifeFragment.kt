/*
 * Lazy-loaded fragment that only inflates fragment_home_tc_life. Its initView and initData hooks
 * do nothing.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.R
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseLazyFragment

class TCLifeFragment() : BaseLazyFragment<BaseActivity>() {

    override fun getLayoutId() = R.layout.fragment_home_tc_life

    override fun initView() {

    }

    override fun initData() {

    }
}

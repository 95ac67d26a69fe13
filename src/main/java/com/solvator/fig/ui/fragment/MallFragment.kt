/*
 * Supplies the mall screen's layout as a lazy fragment and leaves view setup and data loading
 * empty.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.R
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseLazyFragment

/**
 * @description 商城
 */
class MallFragment : BaseLazyFragment<BaseActivity>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_mall
    }

    override fun initView() {

    }

    override fun initData() {

    }

}

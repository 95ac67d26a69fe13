/*
 * Lazy-loaded fragment that only inflates fragment_home_yyg. Its initView and initData hooks are
 * empty.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.R
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseLazyFragment

class YYGFragment() : BaseLazyFragment<BaseActivity>() {

    override fun getLayoutId() = R.layout.fragment_home_yyg

    override fun initView() {
    }

    override fun initData() {

    }
}

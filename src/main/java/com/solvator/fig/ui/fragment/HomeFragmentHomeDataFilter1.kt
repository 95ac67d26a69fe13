package com.solvator.fig.ui.fragment

import com.solvator.fig.base.adapter.SimpleFlagAdapter

/**
 * 过滤掉“附近”条件
 */
val HomeFragmentHomeDataFilter1 = { it: SimpleFlagAdapter.SimpleFlag -> it.flag != "附近" }

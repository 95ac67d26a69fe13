package com.solvator.fig.ui.fragment

import com.google.gson.reflect.TypeToken

/**
 * 首页数据解析用的字符串列表类型
 */
class HomeFragmentHomeDataResultType : TypeToken<List<String>>() {
}

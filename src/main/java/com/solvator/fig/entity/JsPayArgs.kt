package com.solvator.fig.entity

/**
 * Desc JS行为支付参数包装
 */
data class JsPayArgs(val type: Int, val data: String) {

}

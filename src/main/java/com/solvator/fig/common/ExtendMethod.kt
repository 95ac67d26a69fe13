/*
 * String extensions that turn numeric text into display values, and fall back instead of throwing
 * on bad input.
 */
package com.solvator.fig.common

import android.text.TextUtils
import java.util.Locale

fun String.formatPrice(): String {
    if (TextUtils.isEmpty(this))
        return "-"
    var price = this?.toString()
    try {
        // "3" becomes "3.00". Unparseable text is returned unchanged, and empty text has already
        // returned "-".
        price = String.format(Locale.CHINA, "%.2f", this!!.toDouble())
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return price!!
}

fun String.formatInt(): String {
    var price = this
    try {
        // Truncates toward zero, so "12.9" becomes "12".
        price = this!!.toDouble().toInt().toString()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return price
}

fun String.formatScore(): Float {
    var score = 0f
    if (!TextUtils.isEmpty(this))
        try {
            if (this.contains(".")) {
                val prices = this.split(".")
                // Only the first decimal digit counts, rounding down to a half step. "4.7" gives
                // 4.5 and "4.3" gives 4.0. "4." has an empty part, so toInt throws and the result
                // is 0.
                val p = prices[1].take(1).toInt()
                score = "${prices[0]}.${if (p >= 5) 5 else 0}".toFloat()
            } else {
                score = this.toFloat()
            }
        } catch (e: java.lang.Exception) {
            score = 0f
        }
    return score
}

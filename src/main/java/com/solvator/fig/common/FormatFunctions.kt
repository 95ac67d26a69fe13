package com.solvator.fig.common

/**
 * Plain forms of the String extensions in ExtendMethod.kt; null is treated as empty.
 */
fun formatPrice(price: String?): String = (price ?: "").formatPrice()

fun formatScore(score: String?): Float = (score ?: "").formatScore()

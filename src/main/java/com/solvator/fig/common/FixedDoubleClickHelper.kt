package com.solvator.fig.common

import android.view.View

/**
 * Guards a view against a quick second click: it is disabled for a short moment after a click.
 */
object FixedDoubleClickHelper {

    private const val FIXED_TIME = 500L

    fun doFixedDoubleClick(view: View) {
        view.isEnabled = false
        view.postDelayed({ view.isEnabled = true }, FIXED_TIME)
    }
}

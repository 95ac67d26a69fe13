/*
 * Each call creates a new one-element mutable list holding a SimpleFlag built from true and 附近, so
 * edits by one caller stay local.
 */
package com.solvator.fig.ui.fragment

import com.solvator.fig.base.adapter.SimpleFlagAdapter

internal object TestDataFactory : () -> ArrayList<SimpleFlagAdapter.SimpleFlag> {
    override fun invoke(): ArrayList<SimpleFlagAdapter.SimpleFlag> {
        return arrayListOf(SimpleFlagAdapter.SimpleFlag(true, "附近"))
    }
}

/*
 * An empty TextWatcher, so subclasses override only the callbacks they need.
 */
package com.solvator.fig.common

import android.text.Editable
import android.text.TextWatcher

open class SimpleTextWatcher :TextWatcher{
    override fun beforeTextChanged(cs: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
    }
}

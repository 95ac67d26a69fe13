/*
 * Builds the "under construction" dialog text with SpanUtils, adding the site name as a coloured,
 * clickable part after the tips. A click opens the site in the in-app browser.
 */
package com.solvator.fig.common

import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.solvator.fig.ui.activity.SimpleBrowserAct
import com.solvator.fig.ui.dialog.ShanghuDialog

object DialogHelper {

    /**
     * "Under construction" dialog: the tips followed by the official site as a link.
     */
    fun showBuilderTipsDialog(context: Context, tips: String) {
        val builder = ShanghuDialog.Builder(context)
        val contentTextView = builder.contentTextView
        // SpanUtils applies the colour and click span to the most recently appended text, so only
        // the site name becomes a link.
        contentTextView.text = SpanUtils.with(contentTextView)
            .append(tips)
            .append("www.official-site.example")
            .setForegroundColor(Color.parseColor("#43ACFF"))
            .setClickSpan(object : SimpleClickableSpan() {
                override fun onClick(widget: View) {
                    SimpleBrowserAct.launch(context, "http://www.official-site.example", "", true)
                }
            })
            .create()
        // Shown only after the content text is set.
        builder.show()
    }
}

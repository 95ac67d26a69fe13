// Stand-in for com.view.text.view.TagTextView (TagTextView): a TextView that puts rounded tags before its
// text, in the order they are added; setting the text again drops them.
package com.view.text.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.view.text.config.TagConfig

fun interface TagBlock {
    fun invoke(config: TagConfig)
}

open class TagTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var tagEnd = 0
    private var addingTag = false

    fun addTextTag(block: TagConfig.() -> Unit) = addTextTag(TagBlock { it.block() })

    fun addTextTag(block: TagBlock) {
        val config = TagConfig().also { block.invoke(it) }
        val label = config.text.ifEmpty { " " }
        val builder = SpannableStringBuilder(text ?: "")
        val at = tagEnd.coerceAtMost(builder.length)
        builder.insert(at, label)
        builder.setSpan(TagSpan(config), at, at + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        addingTag = true
        text = builder
        addingTag = false
        tagEnd = at + label.length
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (!addingTag) tagEnd = 0
        super.setText(text, type)
    }

    private class TagSpan(private val config: TagConfig) : ReplacementSpan() {

        private fun tagPaint(paint: Paint) = Paint(paint).apply {
            if (config.textSize > 0) textSize = config.textSize
        }

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val textWidth = tagPaint(paint).measureText(config.text)
            return (config.marginLeft + config.padding * 2 + textWidth + config.marginRight).toInt()
        }

        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val p = tagPaint(paint)
            val fm = p.fontMetrics
            val left = x + config.marginLeft
            val right = left + config.padding * 2 + p.measureText(config.text)
            val rect = RectF(left, y + fm.ascent - config.padding, right, y + fm.descent + config.padding)
            val bg = Paint(Paint.ANTI_ALIAS_FLAG)
            if (config.startGradientBackgroundColor != 0 || config.endGradientBackgroundColor != 0) {
                bg.shader = LinearGradient(
                    rect.left, 0f, rect.right, 0f,
                    config.startGradientBackgroundColor, config.endGradientBackgroundColor, Shader.TileMode.CLAMP
                )
            } else {
                bg.color = config.backgroundColor
            }
            canvas.drawRoundRect(rect, config.radius, config.radius, bg)
            p.color = config.textColor
            canvas.drawText(config.text, left + config.padding, y.toFloat(), p)
        }
    }
}

/*
 * Base class for clickable text spans that keep the look of the surrounding text; subclasses only
 * implement onClick.
 */
package com.solvator.fig.common;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class SimpleClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        // 不调用super，文字不加下划线也不改颜色
    }
}

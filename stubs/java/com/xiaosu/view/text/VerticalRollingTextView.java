// Stand-in for com.xiaosu.view.text.VerticalRollingTextView (VerticalRollingTextView): shows one line
// of its adapter at a time and, while running, rolls the next one up from below every few seconds.
// Text size and colour come from the usual TextView attributes.
package com.xiaosu.view.text;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class VerticalRollingTextView extends AppCompatTextView {

    private static final long SHOW_MILLIS = 3000;
    private static final long ROLL_MILLIS = 500;

    private DataSetAdapter adapter;
    private int index;
    private float progress;
    private boolean running;
    private ValueAnimator animator;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (!running || adapter == null || adapter.size() < 2) {
                return;
            }
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ROLL_MILLIS);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                if (progress >= 1f) {
                    progress = 0f;
                    index = (index + 1) % adapter.size();
                    postDelayed(roll, SHOW_MILLIS);
                }
                invalidate();
            });
            animator.start();
        }
    };

    public VerticalRollingTextView(Context context) {
        super(context);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataSetAdapter getDataSetAdapter() {
        return adapter;
    }

    public void setDataSetAdapter(DataSetAdapter adapter) {
        this.adapter = adapter;
        index = 0;
        invalidate();
    }

    public void run() {
        if (running) {
            return;
        }
        running = true;
        postDelayed(roll, SHOW_MILLIS);
    }

    public void stop() {
        running = false;
        removeCallbacks(roll);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.size() == 0) {
            return;
        }
        index = index % adapter.size();
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        int h = getHeight();
        float baseline = (h - fm.bottom - fm.top) / 2f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float shift = progress * h;
        drawLine(canvas, adapter.textAt(index), baseline - shift, width);
        if (progress > 0f) {
            drawLine(canvas, adapter.textAt((index + 1) % adapter.size()), baseline + h - shift, width);
        }
    }

    private void drawLine(Canvas canvas, CharSequence text, float baseline, float width) {
        CharSequence line = TextUtils.ellipsize(text == null ? "" : text, getPaint(), width, TextUtils.TruncateAt.END);
        canvas.drawText(line, 0, line.length(), getPaddingLeft(), baseline, getPaint());
    }
}

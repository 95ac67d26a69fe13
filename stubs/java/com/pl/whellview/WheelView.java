// Stand-in for com.pl.whellview.WheelView (the WheelView library module): a vertical wheel of text
// lines; dragging turns it, and on release it settles with the nearest line in the middle, the selected one.
package com.pl.whellview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final List<String> data = new ArrayList<>();
    private float offset;
    private float lastY;
    private ValueAnimator settle;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float itemHeight() {
        return 40 * density;
    }

    public void setData(ArrayList<String> list) {
        offset = 0;
        refreshData(list);
    }

    public void refreshData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        offset = Math.min(offset, Math.max(0, data.size() - 1) * itemHeight());
        invalidate();
    }

    public int getSelected() {
        return data.isEmpty() ? 0 : Math.max(0, Math.min(data.size() - 1, Math.round(offset / itemHeight())));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (VISIBLE_ITEMS * itemHeight()), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float max = Math.max(0, data.size() - 1) * itemHeight();
                offset = Math.max(0, Math.min(max, offset + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle = ValueAnimator.ofFloat(offset, getSelected() * itemHeight()).setDuration(150);
                settle.addUpdateListener(a -> {
                    offset = (float) a.getAnimatedValue();
                    invalidate();
                });
                settle.start();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        paint.setColor(0xFFE5E5E5);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + i * h - offset;
            float distance = Math.abs(y - centerY) / h;
            if (distance > VISIBLE_ITEMS / 2f + 1) {
                continue;
            }
            boolean selected = distance < 0.5f;
            paint.setColor(selected ? 0xFF333333 : 0xFF999999);
            paint.setTextSize((selected ? 16 : 14) * density);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(data.get(i), cx, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}

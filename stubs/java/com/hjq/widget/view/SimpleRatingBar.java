// Stand-in for com.hjq.widget.view.SimpleRatingBar (AndroidProject widget module): five drawn stars
// filled up to the grade; a tap sets the grade while enabled.
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {

    private static final int COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mGrade;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getGrade() {
        return mGrade;
    }

    public void setGrade(float grade) {
        mGrade = Math.max(0, Math.min(COUNT, grade));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setGrade((float) Math.ceil(event.getX() * COUNT / getWidth()));
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (COUNT * 18 * d), widthMeasureSpec), resolveSize((int) (15 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COUNT;
        float r = Math.min(cell, getHeight()) / 2;
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            double a = Math.PI * i / 5 - Math.PI / 2;
            float len = i % 2 == 0 ? r : r * 0.45f;
            float x = (float) (len * Math.cos(a)), y = (float) (len * Math.sin(a));
            if (i == 0) mStar.moveTo(x, y); else mStar.lineTo(x, y);
        }
        mStar.close();
        for (int i = 0; i < COUNT; i++) {
            canvas.save();
            canvas.translate(cell * i + cell / 2, getHeight() / 2f);
            mPaint.setColor(0xFFE0E0E0);
            canvas.drawPath(mStar, mPaint);
            float fill = Math.min(1, mGrade - i);
            if (fill > 0) {
                canvas.clipRect(-r, -r, -r + 2 * r * fill, r);
                mPaint.setColor(0xFFFFB400);
                canvas.drawPath(mStar, mPaint);
            }
            canvas.restore();
        }
    }
}

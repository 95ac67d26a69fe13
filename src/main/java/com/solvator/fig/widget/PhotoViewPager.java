/*
 * Wraps NestedViewPager so that an IllegalArgumentException or ArrayIndexOutOfBoundsException
 * thrown by the superclass's touch interception is treated as not intercepting. The page's child,
 * a PhotoView per the class comment, then keeps handling the gesture.
 */
package com.solvator.fig.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hjq.widget.layout.NestedViewPager;

/**
 * PhotoViewPager，防止和 PhotoView 触摸冲突
 */
public final class PhotoViewPager extends NestedViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }
}

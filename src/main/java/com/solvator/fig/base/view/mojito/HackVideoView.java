/*
 * Extends the player's VideoView so its scale type can be changed at runtime: setScreenScale
 * reaches the parent's private textureView field by reflection, caches it, and forwards the
 * ScaleType to it. The view also declines every touch event.
 */
package com.solvator.fig.base.view.mojito;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.zendevex.artplayer.conduction.ScaleType;
import org.zendevex.artplayer.ui.ResizeTextureView;
import org.zendevex.artplayer.ui.VideoView;

/**
 * 通过反射取出VideoView内部的textureView，以便动态设置ScaleType
 */
public class HackVideoView extends VideoView {

    /**
     * Cached by the first setScreenScale call that finds it; stays null if the reflection fails,
     * so each later call tries the lookup again.
     */
    ResizeTextureView resizeTextureView;

    public HackVideoView(Context context) {
        super(context);
    }

    public HackVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means neither this view nor its children handle
        // touches, so the events go back to the parent.
        return false;
    }

    void setScreenScale(ScaleType scaleType) {
        if (resizeTextureView == null) {
            try {
                Field textureViewField = VideoView.class.getDeclaredField("textureView");
                textureViewField.setAccessible(true);
                Object textureView = textureViewField.get(this);
                resizeTextureView = (ResizeTextureView) textureView;
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (resizeTextureView != null) {
            resizeTextureView.setScreenScale(scaleType);
        }
    }
}

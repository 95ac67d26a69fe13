/*
 * Plays the shake animation resource on a given view, loading it from that view's own context on
 * each call.
 */
package com.solvator.fig.utils;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.solvator.fig.R;

public class AnimHelper {


    /**
     * 抖动动画
     * @param mTargetView 目标view
     */
    public static void startShake(View mTargetView) {
        mTargetView.startAnimation(AnimationUtils.loadAnimation(mTargetView.getContext(), R.anim.shake_anim));


    }

}

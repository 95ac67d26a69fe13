/*
 * Gives implementing classes default toast methods for text, a string resource id or any object,
 * each passing its argument straight to ToastUtils.show.
 */
package com.solvator.fig.action;

import com.hjq.toast.ToastUtils;

/**
 *Description :吐司意图
 */
public interface ToastAction {

    /**
     * 显示吐司
     */
    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    /**
     * 显示吐司
     */
    default void toast(int id) {
        ToastUtils.show(id);
    }

    /**
     * 显示吐司
     */
    default void toast(Object object) {
        ToastUtils.show(object);
    }
}

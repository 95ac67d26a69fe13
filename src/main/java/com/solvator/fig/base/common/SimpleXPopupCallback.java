package com.solvator.fig.base.common;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * Popup callback with empty bodies; subclasses override only onShow / onDismiss as they need.
 */
public class SimpleXPopupCallback extends SimpleCallback {

    @Override
    public void onShow(BasePopupView popupView) {
    }

    @Override
    public void onDismiss(BasePopupView popupView) {
    }
}

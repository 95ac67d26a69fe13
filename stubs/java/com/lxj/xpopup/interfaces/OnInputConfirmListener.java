// Stand-in for com.lxj.xpopup.interfaces.OnInputConfirmListener (XPopup).
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}

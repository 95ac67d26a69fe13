// Stand-in for com.lxj.xpopup.interfaces.OnSelectListener (XPopup).
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}

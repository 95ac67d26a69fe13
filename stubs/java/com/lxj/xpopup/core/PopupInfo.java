// Stand-in for com.lxj.xpopup.core.PopupInfo (XPopup): the options an XPopup.Builder gives a popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean isDestroyOnDismiss;
    public boolean autoDismiss = true;
    public boolean autoOpenSoftInput;
    public boolean autoFocusEditText = true;
    public PopupPosition popupPosition = PopupPosition.Left;
    public View atView;
    public int offsetX;
    public int offsetY;
    public XPopupCallback xPopupCallback;
}

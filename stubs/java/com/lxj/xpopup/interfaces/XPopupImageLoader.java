// Stand-in for com.lxj.xpopup.interfaces.XPopupImageLoader (XPopup): loads a viewer's image.
package com.lxj.xpopup.interfaces;

import android.widget.ImageView;

public interface XPopupImageLoader {
    void loadImage(int position, Object url, ImageView imageView);
}

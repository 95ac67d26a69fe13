// Stand-in for com.lxj.xpopup.core.ImageViewerPopupView (XPopup): one image over a black screen,
// closed by a tap.
package com.lxj.xpopup.core;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class ImageViewerPopupView extends BasePopupView {

    private final Object mUrl;
    private final XPopupImageLoader mLoader;

    public ImageViewerPopupView(@NonNull Context context, Object url, XPopupImageLoader loader) {
        super(context);
        mUrl = url;
        mLoader = loader;
    }

    @Override
    protected void onCreate() {
        setBackgroundColor(0xFF000000);
        ImageView image = new ImageView(getContext());
        image.setOnClickListener(v -> dismiss());
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Shows a single image at position 0; XPopup's viewer can also page through a list of
        // images.
        mLoader.loadImage(0, mUrl, image);
    }
}

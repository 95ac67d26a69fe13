// Stand-in for org.zendevex.artplayer.ui.ResizeTextureView (ArtPlayer): a TextureView that sizes itself
// to the video by the ScaleType.
package org.zendevex.artplayer.ui;

import android.content.Context;
import android.view.TextureView;

import org.zendevex.artplayer.conduction.ScaleType;

public class ResizeTextureView extends TextureView {

    private ScaleType scaleType = ScaleType.DEFAULT;
    private int videoWidth;
    private int videoHeight;

    public ResizeTextureView(Context context) {
        super(context);
    }

    public void setScreenScale(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && scaleType != ScaleType.MATCH_PARENT && width > 0 && height > 0) {
            float ratio = videoWidth / (float) videoHeight;
            boolean widthBound = width / (float) height < ratio;
            if (widthBound == (scaleType == ScaleType.DEFAULT)) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }
        }
        setMeasuredDimension(width, height);
    }
}

// Stand-in for net.mikaelzero.mojito.view.sketch.SketchImageLoadFactory (Mojito): image pages, shown in a
// zoomable PhotoView and loaded with Glide.
package net.mikaelzero.mojito.view.sketch;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import net.mikaelzero.mojito.interfaces.ImageViewLoadFactory;
import net.mikaelzero.mojito.loader.ContentLoader;

public class SketchImageLoadFactory implements ImageViewLoadFactory {

    @Override
    public ContentLoader newContentLoader() {
        return new ContentLoader() {
            private PhotoView view;

            @Override
            public View providerView(Context context) {
                view = new PhotoView(context);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return view;
            }

            @Override
            public void pageChange(boolean selected) {
            }

            @Override
            public void release() {
                Glide.with(view).clear(view);
            }
        };
    }

    @Override
    public void loadSillContent(View view, Uri uri) {
        // Here Glide loads into a PhotoView; the library's factory of this name shows pages with
        // the Sketch image library.
        Glide.with(view).load(uri).into((ImageView) view);
    }

    @Override
    public void loadContentFail(View view, int drawableResId) {
        ((ImageView) view).setImageResource(drawableResId);
    }
}

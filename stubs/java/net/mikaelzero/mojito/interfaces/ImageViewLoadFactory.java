// Stand-in for net.mikaelzero.mojito.interfaces.ImageViewLoadFactory (Mojito): makes the content loader
// of one viewer page and loads the content into the view it provides.
package net.mikaelzero.mojito.interfaces;

import android.net.Uri;
import android.view.View;

import net.mikaelzero.mojito.loader.ContentLoader;

public interface ImageViewLoadFactory {
    ContentLoader newContentLoader();

    void loadSillContent(View view, Uri uri);

    void loadContentFail(View view, int drawableResId);
}

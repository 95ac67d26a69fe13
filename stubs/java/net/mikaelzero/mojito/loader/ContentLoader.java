// Stand-in for net.mikaelzero.mojito.loader.ContentLoader (Mojito): one viewer page's view and its life:
// told when the page becomes or stops being the one shown, and released when the page goes.
package net.mikaelzero.mojito.loader;

import android.content.Context;
import android.view.View;

public interface ContentLoader {
    View providerView(Context context);

    void pageChange(boolean selected);

    void release();
}

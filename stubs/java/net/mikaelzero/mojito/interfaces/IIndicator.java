// Stand-in for net.mikaelzero.mojito.interfaces.IIndicator (Mojito): shows which page of the viewer is on.
package net.mikaelzero.mojito.interfaces;

import android.widget.FrameLayout;

public interface IIndicator {
    void attach(FrameLayout parent);

    void onPageSelected(int position, int total);
}

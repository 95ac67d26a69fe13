// Stand-in for net.mikaelzero.mojito.loader.MultiContentLoader (Mojito): chooses per page the factory
// that loads it, and whether it loads the target URL rather than the origin URL.
package net.mikaelzero.mojito.loader;

import net.mikaelzero.mojito.interfaces.ImageViewLoadFactory;

public interface MultiContentLoader {
    ImageViewLoadFactory providerLoader(int position);

    boolean providerEnableTargetLoad(int position);
}

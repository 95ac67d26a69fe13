// Stand-in for net.mikaelzero.mojito.MojitoBuilder (Mojito): what the viewer is to show.
package net.mikaelzero.mojito;

import net.mikaelzero.mojito.interfaces.IIndicator;
import net.mikaelzero.mojito.loader.MultiContentLoader;

import java.util.ArrayList;
import java.util.List;

public class MojitoBuilder {

    List<String> originUrls = new ArrayList<>();
    List<String> targetUrls = new ArrayList<>();
    IIndicator indicator;
    int position;
    MultiContentLoader multiContentLoader;

    public MojitoBuilder urls(List<String> originUrls, List<String> targetUrls) {
        this.originUrls = originUrls == null ? new ArrayList<String>() : originUrls;
        this.targetUrls = targetUrls == null ? this.originUrls : targetUrls;
        return this;
    }

    public MojitoBuilder setIndicator(IIndicator indicator) {
        this.indicator = indicator;
        return this;
    }

    public MojitoBuilder position(int position) {
        this.position = position;
        return this;
    }

    public MojitoBuilder setMultiContentLoader(MultiContentLoader loader) {
        multiContentLoader = loader;
        return this;
    }
}

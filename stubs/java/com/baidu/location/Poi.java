// Stand-in for the Baidu Location SDK (com.baidu.location): a point of interest near a fix.
package com.baidu.location;

public class Poi {

    private final String mName;
    private final String mTags;

    public Poi(String name, String tags) {
        mName = name;
        mTags = tags;
    }

    public String getName() {
        return mName;
    }

    public String getTags() {
        return mTags;
    }
}

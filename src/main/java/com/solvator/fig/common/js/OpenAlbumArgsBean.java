package com.solvator.fig.common.js;

/**
 * Album options from a web page. A negative minCompressSize (the default) means 5 MB.
 */
public class OpenAlbumArgsBean {
    public boolean isAvatar;
    public boolean isVideo;
    public int count;
    public boolean needCrop;
    public boolean showCropMenu;
    public int aspectRatioX;
    public int aspectRatioY;
    public boolean needCompress;
    public int minCompressSize = -1;
}

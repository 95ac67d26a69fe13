package com.solvator.fig.entity;

/**
 * No constructor. url and type stay null until assigned.
 */
public class SimpleFileEntity {

    /**
     * url
     */
    public String url;
    /**
     * 背景音乐类型
     * 视频-video/ 音频-audio
     */
    public String type;

}

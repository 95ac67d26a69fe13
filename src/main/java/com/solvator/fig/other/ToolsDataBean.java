/*
 * Plain holder for one tool entry: a drawable resource id and its label text, read and written
 * through getters and setters.
 */
package com.solvator.fig.other;

/**
 * 工具入口：图标资源 + 文字
 */
public class ToolsDataBean {

    private int drawable;
    private String text;

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

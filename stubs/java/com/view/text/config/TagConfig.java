// Stand-in for com.view.text.config.TagConfig (TagTextView): the look of one tag (sizes in px).
package com.view.text.config;

public class TagConfig {

    private int backgroundColor;
    private int startGradientBackgroundColor;
    private int endGradientBackgroundColor;
    private int padding;
    private String text = "";
    private float radius;
    private int textColor = 0xFFFFFFFF;
    private float textSize;
    private int marginLeft;
    private int marginRight;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getStartGradientBackgroundColor() {
        return startGradientBackgroundColor;
    }

    public void setStartGradientBackgroundColor(int startGradientBackgroundColor) {
        this.startGradientBackgroundColor = startGradientBackgroundColor;
    }

    public int getEndGradientBackgroundColor() {
        return endGradientBackgroundColor;
    }

    public void setEndGradientBackgroundColor(int endGradientBackgroundColor) {
        this.endGradientBackgroundColor = endGradientBackgroundColor;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }
}

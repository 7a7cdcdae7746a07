/*
 * Holds the fixed settings for one watermark line, which PhotoUtil reads when it draws.
 */
package com.renmevex.sipc.util.photoutil;

/**
 * 一行水印文字：字号、颜色，与图片下边和右边的距离（像素）
 */
public class Watermark {

    private String text;
    private float textSize;
    /**
     * A packed ARGB value that is passed to Paint.setColor.
     */
    private int color;
    /**
     * Measured from the bottom edge to the text baseline, so descenders reach below that point.
     */
    private int marginBottom;
    private int marginRight;

    public Watermark(String text, float textSize, int color, int marginBottom, int marginRight) {
        this.text = text;
        this.textSize = textSize;
        this.color = color;
        this.marginBottom = marginBottom;
        this.marginRight = marginRight;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getColor() {
        return color;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginRight() {
        return marginRight;
    }
}

/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
 * the description text drawn in a chart's corner.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Description {

    private String text = "Description Label";
    private int textColor = Color.BLACK;
    private float textSize = 8f;
    private boolean enabled = true;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * setTextSize keeps the raw value; MPAndroidChart clamps it to 6–24 and converts dp to pixels.
     */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

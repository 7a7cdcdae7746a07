/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
 * one line of a line chart: its points and the style they are drawn in.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    private List<Entry> values;
    private final String label;
    private int color = Color.BLACK;
    private int circleColor = Color.BLACK;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float highlightLineWidth = 0.5f;
    private boolean highlightEnabled = true;
    private int highLightColor = Color.BLACK;
    private float valueTextSize = 10f;
    private boolean drawFilled;
    private IValueFormatter valueFormatter;
    private Drawable fillDrawable;
    private int fillColor = Color.BLACK;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    @Override
    public List<Entry> getValues() {
        return values;
    }

    public void setValues(List<Entry> values) {
        this.values = values;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Stores the width as given; MPAndroidChart clamps it to 0.2–10 and converts dp to pixels.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    /**
     * Does nothing here; MPAndroidChart builds a DashPathEffect from these lengths and phase for
     * the highlight line.
     */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
    }

    public void setHighlightLineWidth(float width) {
        this.highlightLineWidth = width;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setFillDrawable(Drawable drawable) {
        this.fillDrawable = drawable;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }
}

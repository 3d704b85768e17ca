// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }
    private Mode mode = Mode.LINEAR;
    private float lineWidth = 2.5f, circleRadius = 4f, circleHoleRadius = 2f, cubicIntensity = .2f;
    private int circleColor = Color.rgb(140, 234, 255), fillColor = Color.rgb(140, 234, 255), fillAlpha = 85, circleHoleColor = Color.WHITE;
    private boolean drawCircles = true, drawCircleHole = true, drawFilled, drawHorizontalHighlight = true, drawVerticalHighlight = true;
    public LineDataSet(List<Entry> yVals, String label) { super(yVals, label); }
    public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
    @Override public float getLineWidth() { return lineWidth; }
    /**
     * Stored unchecked here; the library clamps the width and converts it from dp to pixels.
     */
    public void setLineWidth(float width) { lineWidth = width; }
    public float getCircleRadius() { return circleRadius; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setCircleHoleRadius(float radius) { circleHoleRadius = radius; }
    public void setCircleColor(int color) { circleColor = color; }
    /**
     * Keeps only the first colour; the library keeps the whole list and colours each circle from
     * it.
     */
    public void setCircleColors(int... colors) { if (colors.length > 0) circleColor = colors[0]; }
    public void setCircleHoleColor(int color) { circleHoleColor = color; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int color) { fillColor = color; }
    public int getFillAlpha() { return fillAlpha; }
    public void setFillAlpha(int alpha) { fillAlpha = alpha; }
    /**
     * Unclamped here; the library limits the intensity to between 0.05 and 1.
     */
    public void setCubicIntensity(float intensity) { cubicIntensity = intensity; }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { drawHorizontalHighlight = enabled; }
    public void setDrawVerticalHighlightIndicator(boolean enabled) { drawVerticalHighlight = enabled; }
    public void setDrawHighlightIndicators(boolean enabled) { drawHorizontalHighlight = drawVerticalHighlight = enabled; }
}

// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends PieRadarChartBase<PieData> {
    private boolean drawHole = true, drawCenterText = true, usePercentValues, drawEntryLabels = true, drawSlicesUnderHole;
    private CharSequence centerText = "";
    private float holeRadius = 50f, transparentCircleRadius = 55f, centerTextSize = 12f, entryLabelTextSize = 13f, maxAngle = 360f;
    private int holeColor = Color.WHITE, transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100, centerTextColor = Color.BLACK, entryLabelColor = Color.WHITE;
    private Typeface centerTextTypeface, entryLabelTypeface;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /** A pie's highlight x is the index of the slice. */
    @Override protected Entry entryFor(Highlight high) {
        IPieDataSet set = mData == null ? null : mData.getDataSet();
        int i = (int) high.getX();
        return set == null || i < 0 || i >= set.getEntryCount() ? null : set.getEntryForIndex(i);
    }

    public boolean isDrawHoleEnabled() { return drawHole; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public int getHoleColor() { return holeColor; }
    /**
     * The color is only stored, so getPaint(PAINT_HOLE) keeps its own color. In the library, this
     * color is set on the same paint that getPaint returns.
     */
    public void setHoleColor(int color) { holeColor = color; }
    public float getHoleRadius() { return holeRadius; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public float getTransparentCircleRadius() { return transparentCircleRadius; }
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }
    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }
    public boolean isDrawCenterTextEnabled() { return drawCenterText; }
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }
    public CharSequence getCenterText() { return centerText; }
    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }
    public void setCenterTextSize(float sizeDp) { centerTextSize = sizeDp; }
    /**
     * Stored only: getPaint(PAINT_CENTER_TEXT) is unaffected, whereas the library colors that
     * paint.
     */
    public void setCenterTextColor(int color) { centerTextColor = color; }
    public void setCenterTextTypeface(Typeface t) { centerTextTypeface = t; }
    public boolean isUsePercentValuesEnabled() { return usePercentValues; }
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public boolean isDrawEntryLabelsEnabled() { return drawEntryLabels; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
    public void setDrawSliceText(boolean enabled) { drawEntryLabels = enabled; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }
    public void setEntryLabelTypeface(Typeface tf) { entryLabelTypeface = tf; }
    public void setDrawSlicesUnderHole(boolean enable) { drawSlicesUnderHole = enable; }
    public float getMaxAngle() { return maxAngle; }
    public void setMaxAngle(float maxAngle) { this.maxAngle = Math.max(90f, Math.min(maxAngle, 360f)); }
}

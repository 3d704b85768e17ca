// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {
    private float[] yVals;
    public BarEntry(float x, float y) { super(x, y); }
    public BarEntry(float x, float y, Object data) { super(x, y, data); }
    public BarEntry(float x, float y, Drawable icon) { super(x, y, icon); }
    public BarEntry(float x, float y, Drawable icon, Object data) { super(x, y, icon, data); }
    public BarEntry(float x, float[] vals) { super(x, sum(vals)); yVals = vals; }
    public BarEntry(float x, float[] vals, Object data) { super(x, sum(vals), data); yVals = vals; }
    public BarEntry(float x, float[] vals, Drawable icon) { super(x, sum(vals), icon); yVals = vals; }
    private static float sum(float[] vals) { float s = 0; if (vals != null) for (float v : vals) s += v; return s; }
    public float[] getYVals() { return yVals; }
    public void setVals(float[] vals) { yVals = vals; setY(sum(vals)); }
    public boolean isStacked() { return yVals != null; }
}

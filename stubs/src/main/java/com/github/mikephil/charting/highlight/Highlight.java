// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX, mY;
    private final int mDataSetIndex, mStackIndex;
    public Highlight(float x, float y, int dataSetIndex) { this(x, y, dataSetIndex, -1); }
    public Highlight(float x, int dataSetIndex, int stackIndex) { this(x, Float.NaN, dataSetIndex, stackIndex); }
    private Highlight(float x, float y, int dataSetIndex, int stackIndex) { mX = x; mY = y; mDataSetIndex = dataSetIndex; mStackIndex = stackIndex; }
    public float getX() { return mX; }
    public float getY() { return mY; }
    public int getDataSetIndex() { return mDataSetIndex; }
    public int getStackIndex() { return mStackIndex; }
}

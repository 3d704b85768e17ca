// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x, y;
    public MPPointF() { }
    public MPPointF(float x, float y) { this.x = x; this.y = y; }
    public static MPPointF getInstance(float x, float y) { return new MPPointF(x, y); }
    public static MPPointF getInstance() { return new MPPointF(); }
    public static void recycleInstance(MPPointF instance) { }
    public float getX() { return x; }
    public float getY() { return y; }
}

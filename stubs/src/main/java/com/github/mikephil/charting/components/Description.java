// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.Paint;
import com.github.mikephil.charting.utils.MPPointF;

public class Description extends ComponentBase {
    private String text = "Description Label";
    private MPPointF position;
    private Paint.Align textAlign = Paint.Align.RIGHT;
    public Description() { mTextSize = 8f; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public void setPosition(float x, float y) { position = MPPointF.getInstance(x, y); }
    public MPPointF getPosition() { return position; }
    public void setTextAlign(Paint.Align align) { textAlign = align; }
    public Paint.Align getTextAlign() { return textAlign; }
}

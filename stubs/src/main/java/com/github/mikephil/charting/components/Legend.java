// Stand-in for MPAndroidChart 3.0.x (not served by any registry here): a chart is a renderer; this one keeps the data and settings the app gives and draws nothing.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }
    private LegendForm form = LegendForm.SQUARE;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
    private boolean drawInside, wordWrap;
    private float formSize = 8f, formLineWidth = 3f, xEntrySpace = 6f, yEntrySpace, formToTextSpace = 5f, stackSpace = 3f, maxSizePercent = 0.95f;
    private int[] colors = new int[0];
    private String[] labels = new String[0];
    /**
     * Keeps these values as plain numbers, whereas the library's constructor converts the text
     * size and offsets from dp to pixels.
     */
    public Legend() { mTextSize = 10f; mXOffset = 5f; mYOffset = 3f; }
    /** The colours and labels of the legend's entries, as the chart computes them from its data. */
    public int[] getColors() { return colors; }
    public String[] getLabels() { return labels; }
    public void setComputedEntries(int[] colors, String[] labels) { this.colors = colors; this.labels = labels; }
    public LegendForm getForm() { return form; }
    public void setForm(LegendForm form) { this.form = form; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment value) { horizontalAlignment = value; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment value) { verticalAlignment = value; }
    public LegendOrientation getOrientation() { return orientation; }
    public void setOrientation(LegendOrientation value) { orientation = value; }
    public LegendDirection getDirection() { return direction; }
    public void setDirection(LegendDirection value) { direction = value; }
    public boolean isDrawInsideEnabled() { return drawInside; }
    public void setDrawInside(boolean value) { drawInside = value; }
    public boolean isWordWrapEnabled() { return wordWrap; }
    public void setWordWrapEnabled(boolean enabled) { wordWrap = enabled; }
    public float getFormSize() { return formSize; }
    public void setFormSize(float size) { formSize = size; }
    public float getFormLineWidth() { return formLineWidth; }
    public void setFormLineWidth(float size) { formLineWidth = size; }
    public float getXEntrySpace() { return xEntrySpace; }
    public void setXEntrySpace(float space) { xEntrySpace = space; }
    public float getYEntrySpace() { return yEntrySpace; }
    public void setYEntrySpace(float space) { yEntrySpace = space; }
    public float getFormToTextSpace() { return formToTextSpace; }
    public void setFormToTextSpace(float space) { formToTextSpace = space; }
    public float getStackSpace() { return stackSpace; }
    public void setStackSpace(float space) { stackSpace = space; }
    public float getMaxSizePercent() { return maxSizePercent; }
    public void setMaxSizePercent(float maxSize) { maxSizePercent = maxSize; }
}

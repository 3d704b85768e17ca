package com.norvirex.android.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/** A span that draws its text in a font asset (fonts/NAME); without the asset the text keeps its font. */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(Context context, String font) {
        this(load(context, font));
    }

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    private static Typeface load(Context context, String font) {
        if (context == null || font == null || font.isEmpty()) return null;
        String path = font.startsWith("fonts/") ? font : "fonts/" + font;
        try {
            return Typeface.createFromAsset(context.getAssets(), path.contains(".") ? path : path + ".ttf");
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (typeface == null) return;
        Typeface old = paint.getTypeface();
        int style = old == null ? 0 : old.getStyle();
        int fake = style & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
        if ((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
        paint.setTypeface(typeface);
    }
}

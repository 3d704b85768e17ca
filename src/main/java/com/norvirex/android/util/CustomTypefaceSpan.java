package com.norvirex.android.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/** Draws the spanned text in a font: a Typeface, or a font file under assets (the default font if there is no such file). */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private static final Map<String, Typeface> CACHE = new HashMap<>();
    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    /** The family name is only a label; the typeface decides. */
    public CustomTypefaceSpan(String family, Typeface typeface) {
        this(typeface);
    }

    public CustomTypefaceSpan(Context context, String fontAsset) {
        this(load(context, fontAsset));
    }

    public Typeface getTypeface() { return typeface; }

    /** The font at assets/fontAsset, loaded once; Typeface.DEFAULT when it can't be read. */
    public static synchronized Typeface load(Context context, String fontAsset) {
        if (fontAsset == null || fontAsset.isEmpty()) return Typeface.DEFAULT;
        Typeface t = CACHE.get(fontAsset);
        if (t == null) {
            try {
                t = Typeface.createFromAsset(context.getAssets(), fontAsset);
            } catch (RuntimeException e) {
                t = Typeface.DEFAULT;
            }
            CACHE.put(fontAsset, t);
        }
        return t;
    }

    @Override
    public void updateDrawState(TextPaint paint) { apply(paint); }

    @Override
    public void updateMeasureState(TextPaint paint) { apply(paint); }

    /** Sets the typeface, keeping the bold/italic that the paint's old typeface asked for and this one lacks. */
    private void apply(Paint paint) {
        Typeface old = paint.getTypeface();
        int wanted = old == null ? Typeface.NORMAL : old.getStyle();
        int missing = wanted & ~typeface.getStyle();
        if ((missing & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
        if ((missing & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
        paint.setTypeface(typeface);
    }
}

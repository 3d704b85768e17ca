/*
 * Checks CustomTypefaceSpan: built with a Typeface, it sets that typeface on both the draw and the
 * measure paint; built from an asset path that doesn't resolve, it leaves Typeface.DEFAULT on the
 * paint.
 */
package com.norvirex.android.util;

import static org.junit.Assert.assertSame;

import android.graphics.Typeface;
import android.text.TextPaint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTypefaceSpanTest {
    @Test
    public void drawsAndMeasuresTheSpannedTextInItsTypeface() {
        CustomTypefaceSpan span = new CustomTypefaceSpan(Typeface.SERIF);
        // Fresh paints start with no typeface set, so anything found afterwards came from the
        // span.
        TextPaint draw = new TextPaint(), measure = new TextPaint();
        span.updateDrawState(draw);
        span.updateMeasureState(measure);
        assertSame(Typeface.SERIF, draw.getTypeface());
        assertSame(Typeface.SERIF, measure.getTypeface());
    }

    @Test
    public void aMissingFontFileFallsBackToTheDefaultFont() {
        TextPaint paint = new TextPaint();
        new CustomTypefaceSpan(RuntimeEnvironment.getApplication(), "fonts/missing.ttf").updateMeasureState(paint);
        // assertSame checks identity, so only the shared DEFAULT instance passes, not an equal
        // copy.
        assertSame(Typeface.DEFAULT, paint.getTypeface());
    }
}

/*
 * Paints a filled circle and then a stroked ring of the same radius, centred in the view, before
 * the image itself, so the image lies on top. Either colour can be changed at any time, and each
 * change redraws the button.
 */
package com.norvirex.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A round button: its image on a filled circle of the button colour, ringed by a shadow of the shadow colour. */
public class CircularButton extends AppCompatImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float shadowWidth;

    public CircularButton(Context context) {
        this(context, null);
    }

    public CircularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring is 3 dp wide, kept in px so onDraw can subtract it from the radius.
        shadowWidth = 3 * getResources().getDisplayMetrics().density;
        circlePaint.setColor(Color.WHITE);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(shadowWidth);
        setClickable(true);
    }

    public void setButtonColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on radius, so half of it sits outside. A 48 px square at density 2
        // gives radius 24 - 6 = 18, with the ring reaching 21.
        float radius = Math.min(cx, cy) - shadowWidth;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.drawCircle(cx, cy, radius, shadowPaint);
        super.onDraw(canvas);
    }
}

/*
 * Draws its drawable centre-cropped into a circle centred in the padded area. It paints an
 * optional fill colour first, then the picture through a scaled BitmapShader, then a border ring
 * just outside the picture. Border width and colour come from civ_border_width and
 * civ_border_color, defaulting to 0 and black. Fill, border colour and border width can all be
 * changed later, and each change forces a redraw.
 */
package com.norvirex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.norvirex.norvirex.R;

/** An image view that shows its picture cropped to a centred circle, with an optional border ring. */
public class CircleImageView extends AppCompatImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by the fill and the border, so onDraw sets its style and colour before each use.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private int borderColor = Color.BLACK;
    private int fillColor = Color.TRANSPARENT;
    private int borderWidth;

    public CircleImageView(Context context) {
        // Built from code, no attributes are read, so the border width stays 0 and no ring is
        // drawn until setBorderWidth is called.
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
        a.recycle();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setBorderColorResource(@ColorRes int colorRes) {
        setBorderColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** The colour drawn inside the circle behind the picture (none by default). */
    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setFillColorResource(@ColorRes int colorRes) {
        setFillColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    /** The radius of the picture's circle: half the smaller side, less the border. */
    public float getImageRadius() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A 100 x 80 padded area with a 4 px border gives 40 - 4 = 36. A border of half the
        // shorter side or more gives 0, and then only the ring is drawn.
        return Math.max(0, Math.min(w, h) / 2f - borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = getImageRadius();
        // A transparent colour counts as no fill, and a zero radius skips drawing.
        if (fillColor != Color.TRANSPARENT && radius > 0) {
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(fillColor);
            canvas.drawCircle(cx, cy, radius, borderPaint);
        }
        if (bitmap != null && radius > 0) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scales the bitmap's shorter side to the diameter and centres it, cropping the longer
            // side. A 200 x 100 bitmap at radius 36 scales by 0.72 to 144 x 72, placed 72 left of
            // and 36 above the centre.
            float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, bitmapPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred half a width out, so the ring covers radius to radius +
            // borderWidth and stays inside the padded area.
            canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap. A ColorDrawable has no size, so it is drawn into 2 x
     * 2 pixels. Other drawables are drawn at their intrinsic size, or give null when that size is
     * missing or zero.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        boolean color = drawable instanceof ColorDrawable;
        int w = color ? 2 : drawable.getIntrinsicWidth();
        int h = color ? 2 : drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}

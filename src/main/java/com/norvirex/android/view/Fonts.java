package com.norvirex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvirex.norvirex.R;

import java.util.HashMap;
import java.util.Map;

/** Loads the asset fonts that the app's text views name (app:typefaceName), once each. */
public final class Fonts {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private Fonts() {
    }

    /** The typeface of an asset path such as fonts/SourceSansPro-Regular.ttf; null when the asset is missing. */
    public static synchronized Typeface get(Context context, String path) {
        if (path == null || path.isEmpty()) return null;
        if (CACHE.containsKey(path)) return CACHE.get(path);
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
        } catch (RuntimeException e) {
            typeface = null;
        }
        CACHE.put(path, typeface);
        return typeface;
    }

    /** Gives the view the font that its XML names, if any. */
    static void apply(TextView view, AttributeSet attrs) {
        if (attrs == null || view.isInEditMode()) return;
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);
        String path = a.getString(R.styleable.FontTextView_typefaceName);
        a.recycle();
        setFont(view, path);
    }

    /** Sets the font of the asset path on the view, keeping its style; false if the font can't be had. */
    public static boolean setFont(TextView view, String path) {
        Typeface typeface = get(view.getContext(), path);
        if (typeface == null) return false;
        Typeface old = view.getTypeface();
        view.setTypeface(typeface, old == null ? Typeface.NORMAL : old.getStyle() & ~typeface.getStyle());
        return true;
    }
}

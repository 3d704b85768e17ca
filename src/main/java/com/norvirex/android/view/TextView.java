package com.norvirex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppUtils;
import com.norvirex.norvirex.R;

/** The app's text view: AppCompatTextView in the font its textFont attribute names (an asset under fonts/). */
public class TextView extends AppCompatTextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this, attrs);
    }

    /** Sets the font that the view's textFont attribute names, if any. */
    static void applyFont(android.widget.TextView view, AttributeSet attrs) {
        if (attrs == null || view.isInEditMode()) return;
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.NorviRexFont);
        try {
            String font = a.getString(R.styleable.NorviRexFont_textFont);
            if (font != null) AppUtils.setTypeface(view.getContext(), view, font);
        } finally {
            a.recycle();
        }
    }

    /** Sets the font asset by name (fonts/NAME). */
    public void setFont(String font) {
        AppUtils.setTypeface(getContext(), this, font);
    }
}

/*
 * Lays out a single auto-complete field at full width in a vertical LinearLayout, built once in
 * the constructor; getEditText returns that same field so callers can set its adapter, text and
 * listeners.
 */
package com.norvirex.android.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norvirex.android.view.AutoCompleteTextView;

/** A tag field: the typed tags' chips above an auto-complete field that suggests more. */
public class ChipsView extends LinearLayout {
    private final AutoCompleteTextView editText;

    public ChipsView(Context context) {
        this(context, null);
    }

    public ChipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new AutoCompleteTextView(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public AutoCompleteTextView getEditText() {
        return editText;
    }
}

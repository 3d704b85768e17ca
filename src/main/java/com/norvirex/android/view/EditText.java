/*
 * Text field that passes its XML attributes to Fonts.apply in the two attribute constructors. The
 * Context-only constructor skips it, leaving the inherited font.
 */
package com.norvirex.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's text field: takes its font from app:typefaceName. */
public class EditText extends AppCompatEditText {

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Fonts.apply(this, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Fonts.apply(this, attrs);
    }
}

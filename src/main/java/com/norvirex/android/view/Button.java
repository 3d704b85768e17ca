/*
 * Button that hands its attributes to Fonts.apply when inflated from XML. The Context-only
 * constructor makes no such call, so buttons built in code keep the inherited font.
 */
package com.norvirex.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The app's button: takes its font from app:typefaceName. */
public class Button extends AppCompatButton {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        Fonts.apply(this, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Fonts.apply(this, attrs);
    }
}

package app.core.common.text.style;

import android.content.Context;

import com.norvirex.android.util.CustomTypefaceSpan;

/** The font span under the name the insights and booking screens use. */
public class CustomTypefaceSpan2 extends CustomTypefaceSpan {
    public CustomTypefaceSpan2(Context context, String font) {
        super(context, font);
    }
}

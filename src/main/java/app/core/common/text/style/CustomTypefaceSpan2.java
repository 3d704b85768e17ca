package app.core.common.text.style;

import android.content.Context;
import android.graphics.Typeface;

import com.norvirex.android.util.CustomTypefaceSpan;

/** The font span under the name that the insights and market screens use. */
public class CustomTypefaceSpan2 extends CustomTypefaceSpan {
    public CustomTypefaceSpan2(Typeface typeface) { super(typeface); }
    public CustomTypefaceSpan2(Context context, String fontAsset) { super(context, fontAsset); }
}

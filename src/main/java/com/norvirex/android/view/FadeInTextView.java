/*
 * Each setText stores the full text and shows it entirely transparent. It then posts a step that
 * makes one more letter visible every letterDuration ms until all letters show, telling the
 * listener at start and end. The whole text is laid out from the start, so only the colour
 * changes.
 */
package com.norvirex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import app.listener.TextAnimationListener;

/** A text view that reveals each new text one letter at a time, letterDuration ms apart. */
public class FadeInTextView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence fullText = "";
    private int shown;
    private long letterDuration = 50;
    private boolean revealing;
    private TextAnimationListener listener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            shown++;
            show();
            if (shown < fullText.length()) {
                handler.postDelayed(this, letterDuration);
            } else if (listener != null) {
                listener.onTextAnimationEnd();
            }
        }
    };

    public FadeInTextView(Context context) {
        super(context);
    }

    public FadeInTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLetterDuration(long letterDuration) {
        this.letterDuration = letterDuration;
    }

    public void setListener(TextAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // handler is null only while the superclass constructor runs, before field initialisers,
        // so text set then is shown plainly. revealing lets show()'s own update pass straight
        // through.
        if (revealing || handler == null) {
            super.setText(text, type);
            return;
        }
        // A new text stops the old reveal. At 50 ms, "abc" shows a after 50 ms, ab after 100 ms,
        // and abc with the end call after 150 ms. Empty text ends after one step.
        handler.removeCallbacks(step);
        fullText = text == null ? "" : text;
        shown = 0;
        show();
        if (listener != null) listener.onTextAnimationStart();
        handler.postDelayed(step, letterDuration);
    }

    /** Draws the letters not yet reached in a transparent colour, so the layout never moves. */
    private void show() {
        SpannableString s = new SpannableString(fullText);
        if (shown < s.length()) {
            s.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), shown, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        revealing = true;
        super.setText(s, BufferType.SPANNABLE);
        revealing = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reveal where it is; reattaching the view does not resume it.
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}

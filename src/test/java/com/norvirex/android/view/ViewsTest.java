package com.norvirex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.listener.TextAnimationListener;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void squaredImageViewIsAsTallAsItIsWide() {
        SquaredImageView view = new SquaredImageView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.AT_MOST));
        assertEquals(120, view.getMeasuredWidth());
        assertEquals(120, view.getMeasuredHeight());
    }

    @Test
    public void fadeInTextViewRevealsOneLetterPerLetterDuration() {
        FadeInTextView view = new FadeInTextView(context);
        boolean[] ended = {false};
        view.setLetterDuration(100);
        view.setListener(new TextAnimationListener() {
            @Override public void onTextAnimationStart() { }
            @Override public void onTextAnimationEnd() { ended[0] = true; }
        });
        view.setText("Sam's");
        assertEquals(0, visibleLetters(view));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(2, visibleLetters(view));
        assertTrue(!ended[0]);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(5, visibleLetters(view));
        assertEquals("Sam's", view.getText().toString());
        assertTrue(ended[0]);
    }

    private static int visibleLetters(android.widget.TextView view) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] hidden = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        return hidden.length == 0 ? text.length() : text.getSpanStart(hidden[0]);
    }
}

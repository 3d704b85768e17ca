/*
 * Exercises three custom views directly on the application context under Robolectric.
 * SquaredImageView's height follows its width, FadeInTextView reveals letters on the main looper's
 * clock and reports the end to its listener, and ChipCloud keeps at most one chip selected while
 * reporting each selection change in order.
 */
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
import com.norvirex.android.chipcloud.ChipCloud;
import com.norvirex.android.chipcloud.ChipListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void squaredImageViewIsAsTallAsItIsWide() {
        SquaredImageView view = new SquaredImageView(context);
        // Width is exactly 120 and height at most 40, yet the measured height is 120, so height
        // copies width even past the height bound.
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
        // Each of the five characters of "Sam's" is revealed after 100 ms, the apostrophe
        // included.
        view.setText("Sam's");
        assertEquals(0, visibleLetters(view));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // After 200 ms of looper time two letters show and the end callback has not fired yet.
        assertEquals(2, visibleLetters(view));
        assertTrue(!ended[0]);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // At 500 ms in total all five letters show, the text is unchanged and the end callback has
        // fired.
        assertEquals(5, visibleLetters(view));
        assertEquals("Sam's", view.getText().toString());
        assertTrue(ended[0]);
    }

    /**
     * Hidden letters carry a ForegroundColorSpan, so the start of the first such span returned is
     * the count of revealed letters; with no such span, the whole text is showing.
     */
    private static int visibleLetters(android.widget.TextView view) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] hidden = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        return hidden.length == 0 ? text.length() : text.getSpanStart(hidden[0]);
    }

    @Test
    public void chipCloudKeepsOneChipSelectedAndTellsWhenAllAreDeselected() {
        ChipCloud cloud = new ChipCloud(context);
        // Chips become children in list order, so T20, ODI and Test sit at indexes 0, 1 and 2.
        cloud.addChips(Arrays.asList("T20", "ODI", "Test"));
        List<String> events = new ArrayList<>();
        cloud.setChipListener(new ChipListener() {
            @Override public void onChipSelected(int index) { events.add("+" + index); }
            @Override public void onChipDeselected(int index) { events.add("-" + index); }
            @Override public void onAllDeselected() { events.add("none"); }
        });
        cloud.getChildAt(0).performClick();
        cloud.getChildAt(2).performClick();
        assertTrue(!cloud.getChildAt(0).isSelected() && cloud.getChildAt(2).isSelected());
        cloud.getChildAt(2).performClick();
        // Selecting chip 2 deselects chip 0 first ("-0" before "+2"); tapping the selected chip
        // again deselects it and then reports that none is selected.
        assertEquals(Arrays.asList("+0", "-0", "+2", "-2", "none"), events);
    }
}

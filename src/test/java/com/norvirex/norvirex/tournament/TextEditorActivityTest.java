/*
 * Opens the text editor with HTML and a minimum and maximum character count, presses Done and
 * checks whether it finishes. The limits are meant to apply to the visible text, not to the HTML
 * tags.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norvirex.norvirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rich-text editor returns its HTML on Done only when the plain text keeps within the caller's limits. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorActivityTest {
    /**
     * The HTML and both limits reach the editor only as intent extras.
     */
    private static TextEditorActivity open(String html, int min, int max) {
        Intent intent = new Intent().putExtra("extra_editor_text", html).putExtra("extra_min_character", min).putExtra("extra_max_character", max);
        return Robolectric.buildActivity(TextEditorActivity.class, intent).setup().get();
    }

    @Test
    public void doneReturnsTheHtmlWithinLimits() {
        // The plain text Good pitch is 10 characters, inside 3 to 50, so Done returns the HTML
        // unchanged, tags included.
        TextEditorActivity activity = open("<p>Good <b>pitch</b></p>", 3, 50);
        activity.findViewById(R.id.btnDone).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("<p>Good <b>pitch</b></p>", shadowOf(activity).getResultIntent().getStringExtra("extra_editor_text"));
    }

    @Test
    public void tooLongOrTooShortTextStays() {
        // Good pitch is 10 characters against a maximum of 5, so Done must not close the screen.
        TextEditorActivity tooLong = open("<p>Good pitch</p>", 0, 5);
        tooLong.findViewById(R.id.btnDone).performClick();
        assertFalse(tooLong.isFinishing());

        // Hi is 2 characters against a minimum of 5, so Done must not close the screen.
        TextEditorActivity tooShort = open("<p>Hi</p>", 5, 0);
        tooShort.findViewById(R.id.btnDone).performClick();
        assertFalse(tooShort.isFinishing());
    }
}

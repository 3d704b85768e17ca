/*
 * Shows the video naming dialog on a plain activity, then clicks OK first with an empty title and
 * then with a title set. The dialog must stay open the first time and close the second. Idling the
 * looper after show() commits the fragment so that btnOk and etVideoTitle exist.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Match videos: a video can't be saved without a title; with one, the naming dialog closes. */
@RunWith(RobolectricTestRunner.class)
public class VideoNameDialogFragmentTest {
    @Test
    public void saveNeedsATitle() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoNameDialogFragment dialog = new VideoNameDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "video_name");
        shadowOf(Looper.getMainLooper()).idle();

        // With the title still empty, OK must leave the dialog showing.
        dialog.btnOk.performClick();
        assertTrue(dialog.getDialog().isShowing());

        dialog.etVideoTitle.setText("Last over");
        dialog.btnOk.performClick();
        assertFalse(dialog.getDialog().isShowing());
    }
}

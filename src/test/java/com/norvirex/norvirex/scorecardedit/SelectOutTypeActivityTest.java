/*
 * Checks that the out-type picker only accepts a dismissal that fits the ball it was opened for. A
 * rejected choice leaves the screen open. An accepted one finishes with RESULT_OK and the chosen
 * dismiss type id.
 */
package com.norvirex.norvirex.scorecardedit;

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

/** Changing the dismissal of an edited ball: a catch off a no-ball can't become LBW, but can become a stumping. */
@RunWith(RobolectricTestRunner.class)
public class SelectOutTypeActivityTest {

    @Test
    public void onlyADismissalThatFitsTheBallReplacesIt() {
        // The ball is caught (out type 2) for no runs and carries extra type id 1.
        Intent intent = new Intent().putExtra("out_type", 2).putExtra("run", 0).putExtra("ball_type", "").putExtra("extra_type_ID", 1);
        SelectOutTypeActivity activity = Robolectric.buildActivity(SelectOutTypeActivity.class, intent).setup().get();
        // LBW does not fit this ball, so the click is ignored and the screen keeps running.
        activity.findViewById(R.id.btnLBW).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnStumped).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Stumped is returned as dismiss type id 3.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("extra_dismiss_type_id", 0));
    }
}

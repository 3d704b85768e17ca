/*
 * Opens the verified-team screen against the test server, waits for its heading, and checks the
 * heading text and that the steps list holds two items.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A team admin's "become a verified team" screen shows the server's heading and steps. */
@RunWith(RobolectricTestRunner.class)
public class BecomeVerifiedTeamActivityKtTest extends ApiServerTest {
    @Test
    public void showsHeadingAndSteps() throws Exception {
        BecomeVerifiedTeamActivityKt activity = Robolectric.buildActivity(BecomeVerifiedTeamActivityKt.class).setup().visible().get();
        TextView heading = activity.findViewById(R.id.tvHeading);
        // The heading stays empty until the server answers, so the test waits on non-empty text.
        // The step count is then read from the adapter without any layout.
        settle(() -> heading.getText().length() != 0);
        assertEquals("Become a verified team", heading.getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}

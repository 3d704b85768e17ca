/*
 * Opens the edited-scorecard notification for match 7 and waits until the change log has loaded
 * from the test API server. It then checks the note text and the first change, and checks that
 * Done starts the scoreboard for the same match id.
 */
package com.norvirex.norvirex.scorecardedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The edited-scorecard notification shows the server's change log and leads on to the match scoreboard. */
@RunWith(RobolectricTestRunner.class)
public class EditMatchScorecardNotificationTest extends ApiServerTest {
    @Test
    public void showsTheChangeLogThenTheScoreboard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMatchScorecardNotification.class).putExtra("match_id", 7);
        EditMatchScorecardNotification screen = Robolectric.buildActivity(EditMatchScorecardNotification.class, intent).setup().get();
        // The changes arrive asynchronously. settle, from the shared server test base, pumps the
        // looper until the list is non-empty.
        settle(() -> !screen.getChanges().isEmpty());
        assertEquals("The scorer edited this scorecard.", ((TextView) screen.findViewById(R.id.tvNote)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycleChanges);
        // The RecyclerView has to be measured and laid out before it creates row views. Without
        // this, getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("4 runs changed to 6 runs", ((TextView) list.getChildAt(0).findViewById(R.id.tvValue)).getText().toString());
        screen.findViewById(R.id.btnDone).performClick();
        // getNextStartedActivity returns the intent that Done started. Its match_id must still be
        // 7.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScoreBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("match_id", 0));
    }
}

/*
 * Checks the step before a tournament match's set-up. The selection screen is opened with one
 * tournament and the tournament flag. It loads that tournament's rounds from the server into
 * roundAdapter, and Next is refused until a round row is tapped. Next then starts
 * StartMatchActivityNew with the tournament id and the tapped round's id. With an empty tournament
 * list, Next starts nothing.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.ApiServerTest;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tournament match needs a round of the tournament (from the server) before the match set-up opens. */
@RunWith(RobolectricTestRunner.class)
public class StartMatchSelectionActivityTest extends ApiServerTest {
    @Test
    public void nextOpensMatchSetupWithTheTappedRound() throws Exception {
        TournamentModel cup = new TournamentModel();
        cup.setTournamentId(801);
        cup.setName("Monsoon Cup");
        ArrayList<TournamentModel> tournaments = new ArrayList<>();
        tournaments.add(cup);
        Intent intent = new Intent().putParcelableArrayListExtra("tournaments", tournaments).putExtra("is_from_tournament", true);
        intent.setClassName("com.norvirex.norvirex", StartMatchSelectionActivity.class.getName());
        StartMatchSelectionActivity activity = Robolectric.buildActivity(StartMatchSelectionActivity.class, intent).setup().visible().get();
        // Polls up to 100 times, each a 50 ms real sleep plus 50 ms of looper time, about ten
        // seconds in all. It stops once the adapter exists and holds the three rounds the server
        // gives tournament 801.
        for (int i = 0; i < 100 && (activity.roundAdapter == null || activity.roundAdapter.getData().size() < 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(3, activity.roundAdapter.getData().size());
        activity.findViewById(R.id.btn_next).performClick();
        // Next before any round is tapped must not leave the screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        RecyclerView rounds = activity.findViewById(R.id.recycle_round);
        shadowOf(Looper.getMainLooper()).idle();
        // The second row is taken only after idling, so the RecyclerView has laid out its
        // children. Its centre is computed from the row's bounds.
        View row = rounds.getChildAt(1);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A real down and up pair 50 ms apart goes through the RecyclerView's own touch handling,
        // as a user's tap would, instead of clicking the row view.
        rounds.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rounds.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.matches.StartMatchActivityNew", next.getComponent().getClassName());
        assertEquals(801, next.getIntExtra("tournament_id", 0));
        // The expected round id is read from the adapter's item at index 1, so the test holds
        // whatever ids the server assigns.
        assertEquals(activity.roundAdapter.getData().get(1).getRoundId(), next.getIntExtra("tournament_round_id", 0));
    }

    @Test
    public void nextWithNoTournamentsStaysOnTheScreen() {
        // An empty but present tournaments list, still flagged as coming from a tournament.
        Intent intent = new Intent().putParcelableArrayListExtra("tournaments", new ArrayList<TournamentModel>()).putExtra("is_from_tournament", true);
        intent.setClassName("com.norvirex.norvirex", StartMatchSelectionActivity.class.getName());
        StartMatchSelectionActivity activity = Robolectric.buildActivity(StartMatchSelectionActivity.class, intent).setup().visible().get();
        activity.findViewById(R.id.btn_next).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Opens the add-award screen for tournament 42 and waits for its two award kinds. The first test
 * types an award name and part of a player name, waits for the search results, taps the second
 * result and presses Add. It then checks that the player handed back carries the tournament, the
 * award id and the award text. The second test checks that a longer name narrows the search to one
 * player.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tournament awards: an award kind is chosen, a tournament player is searched and picked, and the award goes back to the heroes screen. */
@RunWith(RobolectricTestRunner.class)
public class TournamentAddMoreAwardsActivityKtTest extends ApiServerTest {
    @Test
    public void thePickedPlayerGetsTheAward() throws Exception {
        Intent open = new Intent(NorviRex.getInstance(), TournamentAddMoreAwardsActivityKt.class).putExtra("tournament_id", 42);
        TournamentAddMoreAwardsActivityKt activity = Robolectric.buildActivity(TournamentAddMoreAwardsActivityKt.class, open).setup().get();
        Spinner kinds = activity.findViewById(R.id.spinnerAwardType);
        // The award kinds load asynchronously; a count of two means the list has arrived.
        settle(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 2);
        assertEquals("Best Fielder", kinds.getAdapter().getItem(0));

        ((TextView) activity.findViewById(R.id.etAwardName)).setText("Best Fielder");
        ((TextView) activity.findViewById(R.id.etPlayerName)).setText("Vi");
        RecyclerView results = activity.findViewById(R.id.rvSearchResult);
        // Typing Vi starts the player search, which must list at least two players so that the
        // second row exists.
        settle(() -> results.getAdapter() != null && results.getAdapter().getItemCount() >= 2);
        // Exact specs of 800 by 600 and a layout pass create the view holders; without them
        // findViewHolderForAdapterPosition would return null.
        results.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 800, 600);
        View row = results.findViewHolderForAdapterPosition(1).itemView;
        // A point 5 px in from the row's left edge, halfway down. DOWN then UP 50 ms apart form a
        // tap on that row.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        results.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btnAddAward).performClick();
        // Checked with no wait, so Add must set the result within the same click.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Player awarded = shadowOf(activity).getResultIntent().getParcelableExtra("extra_player");
        // 56 is the id of the second search result, 42 is the tournament passed in, and the text
        // is the award name typed.
        assertEquals(56, awarded.getPkPlayerId());
        assertEquals(42, awarded.getTournamentId());
        assertEquals(1, awarded.getTournamentAwardId());
        assertEquals("Best Fielder", awarded.getAwardText());
    }

    /** The player search lists the tournament's players holding what is typed. */
    @Test
    public void theSearchListsThePlayersHoldingTheText() throws Exception {
        Intent open = new Intent(NorviRex.getInstance(), TournamentAddMoreAwardsActivityKt.class).putExtra("tournament_id", 42);
        TournamentAddMoreAwardsActivityKt activity = Robolectric.buildActivity(TournamentAddMoreAwardsActivityKt.class, open).setup().get();
        ((TextView) activity.findViewById(R.id.etPlayerName)).setText("Vinay");
        RecyclerView results = activity.findViewById(R.id.rvSearchResult);
        settle(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        // Vinay narrows the results to exactly one, where Vi gave at least two.
        assertEquals(1, results.getAdapter().getItemCount());
    }
}

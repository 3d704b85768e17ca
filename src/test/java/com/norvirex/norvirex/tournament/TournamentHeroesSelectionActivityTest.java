/*
 * Checks the batting-leader picker for tournament 801. It opens the selection screen, waits for
 * the list to fill from the test server, and lays the RecyclerView out by hand so its first row
 * has real coordinates. It then taps that row with a synthetic down/up pair and reads the result
 * intent set on the finishing activity.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.LeaderBoardModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tournament heroes: "Change" on the best batsman lists the tournament's batting leaders; the tapped one goes back with its team. */
@RunWith(RobolectricTestRunner.class)
public class TournamentHeroesSelectionActivityTest extends ApiServerTest {
    @Test
    public void theTappedLeaderIsHandedBack() throws Exception {
        // The position extra of 1 selects the hero slot being changed; the assertions below expect
        // that slot to be the best batsman.
        Intent intent = new Intent(NorviRex.getInstance(), TournamentHeroesSelectionActivity.class).putExtra("tournamentId", 801).putExtra("position", 1);
        TournamentHeroesSelectionActivity activity = Robolectric.buildActivity(TournamentHeroesSelectionActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvLeaderBoard);
        // settle is given the condition to wait for: the adapter has at least one leader from the
        // server.
        settle(() -> list.getAdapter().getItemCount() > 0);
        // The list is given an exact 800x1200 size and laid out by hand. Without a layout pass,
        // findViewHolderForAdapterPosition has no holder to return and row.getTop() has no
        // meaning.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later, at the same point 5 px below the row's top, reads as
        // a tap rather than a scroll or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, row.getTop() + 5, 0));
        // The result code and intent are checked only once the activity is finishing, after the
        // tap has been handled.
        settle(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen leader travels as a Serializable extra under the best-batsman key, so it is
        // cast back to LeaderBoardModel.
        LeaderBoardModel picked = (LeaderBoardModel) shadowOf(activity).getResultIntent().getSerializableExtra("extra_best_batsman");
        assertEquals("Arjun Rao", picked.getName());
        assertEquals("Lakeside Lions", picked.getTeamName()); // the hero card shows the team
    }
}

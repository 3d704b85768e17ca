/*
 * Checks that the team-picker screen sends back the one team the user taps. The test waits for the
 * list to fill, then lays the list out by hand so its rows exist. It taps the second row with a
 * raw touch-down and touch-up, presses Done, and reads the result the activity set.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Add teams to a tournament from my teams: the user's teams are listed, and the tapped one goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class AddTeamInTournamentFromMyTeamsActivityKtTest extends ApiServerTest {
    @Test
    public void theTappedTeamGoesBackToTheCaller() throws Exception {
        AddTeamInTournamentFromMyTeamsActivityKt activity = Robolectric.buildActivity(AddTeamInTournamentFromMyTeamsActivityKt.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvTeams);
        // Polls up to 100 times until the adapter holds at least two teams. Each pass advances the
        // main looper's clock by 50 ms and sleeps 10 ms of real time, so work running on other
        // threads gets time to finish and post back.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The list is measured and laid out at 800 by 600 here because this test does not rely on
        // a layout pass having run. Without it, no view holders exist and the lookup below returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        // Adapter position 1 is the second team; the assertions below expect it to be "Fort
        // Falcons".
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // The tap point is 5 px inside the row's left edge and at its vertical middle, so it falls
        // on that row and not a neighbour.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point form a tap that is fed
        // through the list's own touch dispatch.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The "Selected Team" extra is read as a list, and exactly one team is expected in it.
        java.util.List<Team> chosen = (java.util.List<Team>) shadowOf(activity).getResultIntent().getExtras().get("Selected Team");
        assertEquals(1, chosen.size());
        assertEquals("Fort Falcons", chosen.get(0).getName());
    }
}

/*
 * Hosts the max-overs dialog in a bare activity that records what OK reports, opens it with a
 * match and the current ball statistics as arguments, then checks the picker's entries and the
 * value sent back. With overs set, the list starts at the over in progress. With balls set, it
 * starts at the next multiple of five above the balls bowled.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.Match;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Changing a match's max overs (or balls): the choices start at what has been bowled, and OK reports the pick to the scoring screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMaxOverFragmentTest {
    /**
     * Stands in for the scoring screen: the dialog hands its pick to this listener, and picked
     * stays null until OK is pressed.
     */
    public static class Host extends FragmentActivity implements ChangeMaxOverFragment.OverSelectionListener {
        String picked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the dialog's views inflate with the app's styles.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onOverSelected(String over) {
            picked = over;
        }
    }

    private static ChangeMaxOverFragment open(Host host, Match match, BallStatistics ball) {
        ChangeMaxOverFragment fragment = ChangeMaxOverFragment.newInstance();
        Bundle args = new Bundle();
        args.putParcelable("match", match);
        args.putParcelable("extra_ball_statistics", ball);
        fragment.setArguments(args);
        fragment.show(host.getSupportFragmentManager(), "overs");
        // Runs the queued fragment transaction so the dialog's views exist before the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void oversStartAtTheCurrentOverAndKeepTheMaxPicked() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Match match = new Match();
        match.setOvers("20");
        BallStatistics ball = new BallStatistics();
        ball.setCurrentOver(3);
        ChangeMaxOverFragment fragment = open(host, match, ball);
        assertEquals("3", fragment.spOverPicker.getItemAtPosition(0));
        assertEquals(43, fragment.spOverPicker.getCount());
        // Left unchanged, OK reports the stored max of 20 rather than the first entry 3, so in
        // overs mode the picker opens on the current max.
        fragment.btnOk.performClick();
        assertEquals("20", host.picked);
    }

    @Test
    public void ballsGoInFivesFromTheBallsBowled() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Match match = new Match();
        match.setBalls(100);
        BallStatistics ball = new BallStatistics();
        ball.setBalls(23);
        ChangeMaxOverFragment fragment = open(host, match, ball);
        // 23 balls bowled rounds up to 25 as the first choice, and the match's 100 balls ends the
        // list; unlike overs mode, OK then reports that first entry.
        assertEquals("25", fragment.spOverPicker.getItemAtPosition(0));
        assertEquals("100", fragment.spOverPicker.getItemAtPosition(fragment.spOverPicker.getCount() - 1));
        fragment.btnOk.performClick();
        assertEquals("25", host.picked);
    }

    @Test
    public void noBallBowledYetStartsTheBallsAtFive() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Match match = new Match();
        match.setBalls(100);
        BallStatistics ball = new BallStatistics();
        ball.setBalls(0);
        ChangeMaxOverFragment fragment = open(host, match, ball);
        // With nothing bowled the list starts at 5, so a max of 0 balls is not among the choices.
        assertEquals("5", fragment.spOverPicker.getItemAtPosition(0));
        fragment.btnOk.performClick();
        assertEquals("5", host.picked);
    }
}

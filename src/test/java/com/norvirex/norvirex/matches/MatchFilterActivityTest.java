/*
 * Opens the match filter screen with four option groups and checks that options toggled on its tab
 * fragments come back checked in the result intent on Apply. list builds unchecked FilterModel
 * entries whose ids are the one-based positions as strings. The pager holds one fragment per group
 * sent plus an extra last tab. Each fragment's toggle works on a position in that fragment's list,
 * which is sorted by name.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.FilterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** My Cricket's match filter: tabs for the groups sent, a tapped option returns checked on Apply, status picks one. */
@RunWith(RobolectricTestRunner.class)
public class MatchFilterActivityTest {

    /**
     * For list("Live", "Upcoming") this gives ids "1" and "2", both unchecked.
     */
    private static ArrayList<FilterModel> list(String... names) {
        ArrayList<FilterModel> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) list.add(new FilterModel(String.valueOf(i + 1), names[i], false));
        return list;
    }

    @Test
    public void tappedOptionsComeBackCheckedOnApply() {
        Intent intent = new Intent(NorviRex.getInstance(), MatchFilterActivity.class)
                .putExtra("tournaments", list("Winter Cup", "Monsoon League"))
                .putExtra("extra_status", list("Live", "Upcoming"))
                .putExtra("ball_type", list("Leather")).putExtra("match_type", list("Limited overs"))
                .putExtra("filterType", "MY_MATCHES");
        MatchFilterActivity screen = Robolectric.buildActivity(MatchFilterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Four groups are sent and the pager has five pages, the fifth being the others tab.
        assertEquals(5, screen.pagerAdapter.getCount()); // tournaments, status, ball type, match type, others

        MatchFilterFragment tournaments = (MatchFilterFragment) screen.pagerAdapter.getFragmentAt(0);
        // After sorting by name, Monsoon League sits at 0 and Winter Cup at 1, so this checks
        // Winter Cup.
        tournaments.toggle(1); // sorted: Monsoon League, Winter Cup
        MatchFilterFragment status = (MatchFilterFragment) screen.pagerAdapter.getFragmentAt(1);
        // Status takes a single choice, so toggling 1 after 0 leaves only position 1 checked, as
        // the last two assertions show.
        status.toggle(0);
        status.toggle(1);
        screen.btnApply.performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<FilterModel> back = shadow.getResultIntent().getParcelableArrayListExtra("tournaments");
        // The returned list keeps the fragment's sorted order, so Winter Cup is still at index 1.
        assertEquals("Winter Cup", back.get(1).getName());
        assertTrue(back.get(1).isCheck());
        assertFalse(back.get(0).isCheck());
        ArrayList<FilterModel> states = shadow.getResultIntent().getParcelableArrayListExtra("extra_status");
        assertFalse(states.get(0).isCheck());
        assertTrue(states.get(1).isCheck());
    }
}

/*
 * Drives the looking-for filter screen through its pager tabs, with locations, card types and ball
 * types built by list(). It ticks an entry, resets, ticks again and applies, then reads the ticks
 * back from the screen and from the result intent. The reset has to come between the two rounds of
 * ticks, because the test checks that it cleared the first one. The result carries card types
 * under "cardType" but locations under "extra_location", not the "location" key they arrived
 * under.
 */
package com.norvirex.norvirex.lookingfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FilterModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The looking-for filter: location, post type and ball type tabs; reset clears the ticks, Apply returns them. */
@RunWith(RobolectricTestRunner.class)
public class LookingForFilterActivityTest {

    /**
     * Builds unticked entries whose ids count up from "1" in argument order, so list("Pune",
     * "Agra") gives Pune id "1" and Agra id "2".
     */
    private static ArrayList<FilterModel> list(String... names) {
        ArrayList<FilterModel> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) list.add(new FilterModel(String.valueOf(i + 1), names[i], false));
        return list;
    }

    @Test
    public void resetClearsAndApplyReturnsTicks() {
        Intent intent = new Intent(NorviRex.getInstance(), LookingForFilterActivity.class)
                .putExtra("location", list("Pune", "Agra")).putExtra("cardType", list("Team", "Ground")).putExtra("ball_type", list("Tennis"));
        LookingForFilterActivity screen = Robolectric.buildActivity(LookingForFilterActivity.class, intent).setup().get();
        // Runs the queued main-looper work so the pager's fragments exist before getFragmentAt is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 holds the entries passed under "cardType", and toggle(0) ticks its first row.
        LookingForFilterFragment types = (LookingForFilterFragment) screen.pagerAdapter.getFragmentAt(1);
        types.toggle(0);
        // Reset is checked through the screen's own card-type list, not through the fragment.
        screen.findViewById(R.id.btnResetFilter).performClick();
        assertFalse(screen.getCardTypeFilters().get(0).isCheck());

        // The second round of ticks starts from a cleared list, so only index 1 and the first
        // location end up ticked.
        types.toggle(1);
        ((LookingForFilterFragment) screen.pagerAdapter.getFragmentAt(0)).toggle(0); // sorted: Agra, Pune
        screen.findViewById(R.id.btnApplyFilter).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Apply ends the screen with RESULT_OK and the lists as extras.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<FilterModel> kinds = shadow.getResultIntent().getParcelableArrayListExtra("cardType");
        assertTrue(kinds.get(1).isCheck());
        // Locations come back in sorted order, so index 0 is the Agra entry ticked on page 0, even
        // though it was passed second.
        ArrayList<FilterModel> places = shadow.getResultIntent().getParcelableArrayListExtra("extra_location");
        assertEquals("Agra", places.get(0).getName());
        assertTrue(places.get(0).isCheck());
    }
}

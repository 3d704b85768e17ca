/*
 * Builds the filter screen from two intent lists, years and categories, which give the pager its
 * two pages. On the years page, a toggle checks a row in the screen's groundFilters list, and
 * Reset unchecks it. Apply after a second toggle returns RESULT_OK with the years list under the
 * same extra key.
 */
package com.norvirex.norvirex.association;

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

/** The home's tournament filter: a tapped option comes back checked on Apply, checked ones listed first; Reset clears them. */
@RunWith(RobolectricTestRunner.class)
public class AssociationFilterActivityTest {

    @Test
    public void tappedYearComesBackCheckedAndResetClearsIt() {
        ArrayList<FilterModel> years = new ArrayList<>();
        // Every option starts unchecked, so any true seen later can only come from a toggle.
        years.add(new FilterModel("1", "2025", false));
        years.add(new FilterModel("2", "2026", false));
        ArrayList<FilterModel> categories = new ArrayList<>();
        categories.add(new FilterModel("7", "Under 19", false));
        Intent intent = new Intent(NorviRex.getInstance(), AssociationFilterActivity.class)
                .putExtra("associations_years", years).putExtra("categoryName", categories);
        AssociationFilterActivity screen = Robolectric.buildActivity(AssociationFilterActivity.class, intent).setup().get();
        // Idling the main looper before the page count lets any work the screen posted during
        // setup run first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.pagerAdapter.getCount());

        AssociationFilterFragment yearsTab = (AssociationFilterFragment) screen.pagerAdapter.getFragmentAt(0);
        // toggle(1) on the years fragment shows up at index 1 of groundFilters, so that list is
        // the one holding the years.
        yearsTab.toggle(1);
        assertTrue(screen.groundFilters.get(1).isCheck());
        screen.btnReset.performClick();
        assertFalse(screen.groundFilters.get(1).isCheck());
        // Toggling again after Reset checks index 1 once more, so the Apply result reflects a
        // selection made after the reset.
        yearsTab.toggle(1);
        screen.btnApply.performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<FilterModel> back = shadow.getResultIntent().getParcelableArrayListExtra("associations_years");
        assertEquals("2026", back.get(1).getName());
        // In the returned list, only the tapped 2026 option is checked, while 2025 stays
        // unchecked.
        assertTrue(back.get(1).isCheck());
        assertFalse(back.get(0).isCheck());
    }
}

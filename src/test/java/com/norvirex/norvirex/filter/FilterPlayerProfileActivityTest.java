/*
 * Opens the player insights filter screen with one list per filter category passed as parcelable
 * extras. It toggles options in the innings tab and then applies. The pager adapter, the view
 * pager and each tab fragment's adapter are read directly from fields. The result intent is read
 * through Robolectric's shadow to confirm that the edited innings list comes back with RESULT_OK
 * and that the screen finishes.
 */
package com.norvirex.norvirex.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FilterModel;

import app.util.AppConstants;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Player insights filters: a tap in a tab checks or unchecks that option, and apply sends back every list with those checks. */
@RunWith(RobolectricTestRunner.class)
public class FilterPlayerProfileActivityTest {

    @Test
    public void tappedInningsOptionComesBackChecked() {
        // Option 1 starts checked and option 2 unchecked, so the two taps below swap them.
        ArrayList<FilterModel> innings = new ArrayList<>();
        innings.add(new FilterModel("1", "1st innings", true));
        innings.add(new FilterModel("2", "2nd innings", false));
        ArrayList<FilterModel> years = new ArrayList<>();
        years.add(new FilterModel("2025", "2025", false));
        // Each category key is supplied, empty where the test does not inspect it, along with
        // playerId and the insights flag set to true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterPlayerProfileActivity.class)
                .putExtra("playerId", 11).putExtra(AppConstants.INSIGHTS_FILTER_EXTRA, true)
                .putExtra("match_inning", innings).putExtra("year", years).putExtra("tournaments", new ArrayList<FilterModel>())
                .putExtra("teams", new ArrayList<FilterModel>()).putExtra("overs", new ArrayList<FilterModel>())
                .putExtra("ball_type", new ArrayList<FilterModel>()).putExtra("filter_data", new ArrayList<FilterModel>());
        FilterPlayerProfileActivity activity = Robolectric.buildActivity(FilterPlayerProfileActivity.class, intent).setup().get();
        // Tab order is not assumed: the innings tab is found by matching its title with the
        // tab_match_innings string. If no title matches, the index stays -1.
        int inningsTab = -1;
        for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
            if (activity.getString(R.string.tab_match_innings).contentEquals(activity.pagerAdapter.getPageTitle(i))) inningsTab = i;
        }
        activity.viewPager.setCurrentItem(inningsTab);
        shadowOf(Looper.getMainLooper()).idle();
        FilterPlayerProfileFragment tab = (FilterPlayerProfileFragment) activity.pagerAdapter.getItem(inningsTab);
        RecyclerView list = tab.requireView().findViewById(R.id.rvFilter);
        // A fragment's list gets no real layout pass here, so measuring it unspecified and laying
        // it out by hand creates the view holders the clicks need.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Tapping option 2 checks it and tapping option 1 unchecks it, leaving only id 2 selected.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("2", tab.adapter.getSelectedIds());

        activity.findViewById(R.id.btnApplyFilter).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The returned list keeps its original order, so index 0 is option 1 and index 1 is option
        // 2.
        ArrayList<FilterModel> sent = shadow.getResultIntent().getParcelableArrayListExtra("match_inning");
        assertFalse(sent.get(0).isCheck());
        assertTrue(sent.get(1).isCheck());
        assertTrue(activity.isFinishing());
    }
}

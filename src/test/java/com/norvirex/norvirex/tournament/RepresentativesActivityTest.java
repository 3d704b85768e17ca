/*
 * Opens the representatives screen and waits for its pager to get an adapter. It then checks that
 * the two groups became two tabs, that the second page is titled Umpires and that the first page's
 * list holds two officials.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Representatives (drawer): one tab per group of officials from the server, each listing its people. */
@RunWith(RobolectricTestRunner.class)
public class RepresentativesActivityTest extends ApiServerTest {
    @Test
    public void groupsBecomeTabsListingTheirOfficials() throws Exception {
        RepresentativesActivity screen = Robolectric.buildActivity(RepresentativesActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        // Up to 300 rounds of idling the main looper and sleeping 10 ms, about three seconds,
        // while the pager still has no adapter.
        for (int i = 0; i < 300 && pager.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs anything posted in the same pass that set the adapter, before the
        // tabs are counted.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Umpires", pager.getAdapter().getPageTitle(1).toString());
        // requireView throws if the first page's fragment has no view yet, so this line also
        // requires that page to have been created.
        RecyclerView officials = screen.getCommonPagerAdapter().getItem(0).requireView().findViewById(R.id.rvRepresentatives);
        assertEquals(2, officials.getAdapter().getItemCount());
    }
}

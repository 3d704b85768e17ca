/*
 * Builds the clubs screen, recreates it as on a configuration change, and idles the main looper
 * for 600 ms. It then reads the fragment manager to confirm one clubs page survives.
 */
package com.norvirex.norvirex.association;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Cricket clubs: the associations page on its clubs tab (4). */
@RunWith(RobolectricTestRunner.class)
public class ClubsActivityKtTest extends ApiServerTest {
    @Test
    public void recreatedScreenKeepsOneClubsPage() {
        // recreate() rebuilds the activity; if the page were added again on top of the restored
        // one, the count below would be two.
        ClubsActivityKt clubs = Robolectric.buildActivity(ClubsActivityKt.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<Fragment> pages = clubs.getSupportFragmentManager().getFragments();
        assertEquals(1, pages.size());
        // The single page must be an AssociationFragment, or the cast throws, and its tabType must
        // be 4.
        assertEquals(4, ((AssociationFragment) pages.get(0)).tabType);
    }
}

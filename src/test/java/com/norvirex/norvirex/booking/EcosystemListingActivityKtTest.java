/*
 * Opens EcosystemListingActivityKt and checks its BookingFragmentHome. The first test starts the
 * screen with ecosystemType UMPIRE and polls until the umpire tab's results list, with type "6",
 * is filled from the server. It then checks that the tab is current and holds a single row. The
 * second test picks the umpire service through onSortSelected, opens the filter dialog and presses
 * Done without changes, then checks that exactly one filter is counted.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.model.TitleValueModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.booking.SearchResultsFragment;

/** Cricket services: opened for umpires (as the feed opens it), the umpire tab lists the server's umpires only. */
@RunWith(RobolectricTestRunner.class)
public class EcosystemListingActivityKtTest extends ApiServerTest {
    /**
     * Returns the rvMatches list of the child SearchResultsFragment whose type matches, but only
     * once that fragment has a view and its adapter has at least one item. Otherwise it returns
     * null, which lets the caller poll; it also returns null while the home fragment is missing or
     * not attached.
     */
    private static RecyclerView listOf(EcosystemListingActivityKt screen, String type) {
        BookingFragmentHome home = screen.getBookingFragment();
        if (home == null || !home.isAdded()) return null;
        for (Fragment f : home.getChildFragmentManager().getFragments())
            if (f instanceof SearchResultsFragment && type.equals(((SearchResultsFragment) f).getType()) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.rvMatches);
                if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) return list;
            }
        return null;
    }

    @Test
    public void theUmpireTabListsTheUmpires() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcosystemListingActivityKt.class).putExtra("ecosystemType", "UMPIRE");
        EcosystemListingActivityKt screen = Robolectric.buildActivity(EcosystemListingActivityKt.class, intent).setup().get();
        RecyclerView list = null;
        // Up to 400 rounds of 100 ms of looper time plus 20 ms of real sleep. If the umpire list
        // never fills, list stays null.
        for (int i = 0; i < 400 && list == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            list = listOf(screen, "6");
        }
        assertEquals("6", screen.getBookingFragment().currentTabName());
        // Measuring and laying out the list gives it a size so it creates view holders;
        // findViewHolderForAdapterPosition returns null for a list that has never been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ravi Menon", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void doneWithoutTouchingKeepsTheChosenService() {
        EcosystemListingActivityKt screen = Robolectric.buildActivity(EcosystemListingActivityKt.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BookingFragmentHome home = screen.getBookingFragment();
        // The service is set as if picked from the sort list. openFilter shows the dialog tagged
        // "ecosystem_filter", and the idle that follows commits it so requireView works.
        home.onSortSelected(new TitleValueModel("Umpire", "6", "UMPIRE"));
        home.openFilter();
        shadowOf(Looper.getMainLooper()).idle();
        ((SortByDialogFragmentKt) home.getChildFragmentManager().findFragmentByTag("ecosystem_filter")).requireView().findViewById(R.id.btnDone).performClick();
        // Done with no changes keeps the chosen service, so it stays the one active filter.
        assertEquals(1, home.getFilterCount());
    }
}

/*
 * Drives the types-of-wickets screen for one player against the test API server. It first waits on
 * the main looper until the pie chart has data, then checks the slice count and the total-wickets
 * label. It then inflates the options menu, clicks the filter action's view to open the filter
 * dialog, and selects a row through the dialog's adapter. Pressing Done applies that row, and the
 * test checks that the total label is redrawn.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.user.adapter.ChooseLanguageAdapter;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.emailverify.FilterDialogFragment;

/** Types of wickets: the server's dismissals become pie slices (none for a type with no wickets) and a total; the LHB filter from the filter dialog redraws them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTypesOfWicketsActivityKtTest extends ApiServerTest {
    /**
     * Polls up to 300 times, idling the main looper and sleeping 10 ms between checks, so the wait
     * lasts about 3 seconds at most. On timeout it returns without failing, so the assertions that
     * follow report the failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void slicesAndTotalThenLeftHandersOnly() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerTypesOfWicketsActivityKt.class)
                .putExtra("playerId", 11).putExtra("playerName", "A. Bowler").putExtra("teamId", 3);
        PlayerTypesOfWicketsActivityKt activity = Robolectric.buildActivity(PlayerTypesOfWicketsActivityKt.class, intent).setup().get();
        PieChart chart = activity.findViewById(R.id.chartTypeOfWicket);
        TextView total = activity.findViewById(R.id.tvTypeOfWicketTotalWickets);
        idleUntil(() -> chart.getData() != null);
        assertEquals(2, chart.getData().getEntryCount());
        // The total label carries a leading space, so each expected string includes it.
        assertEquals(" 7", total.getText().toString());

        // Creating the menu into a MenuBuilder gives access to the filter action's view, whose
        // click opens the dialog tagged fragment_alert.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        menu.findItem(R.id.action_filter).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FilterDialogFragment dialog = (FilterDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        View root = dialog.requireView();
        ((ChooseLanguageAdapter) ((RecyclerView) root.findViewById(R.id.rvFilters)).getAdapter()).setSelection(1);
        root.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" 2", total.getText().toString());
    }
}

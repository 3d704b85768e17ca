/*
 * Checks the single-choice filter dialog through a host activity that records its callback. open
 * builds two rows with row 1 preselected and sets the filter type, then shows the dialog and idles
 * so its view exists. Done must report row 1 and the type. A second dialog's Cancel must report
 * row 0, overwriting the host's stored position.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FilterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.booking.InsightsHost;

/** An insights filter: Done hands the chosen row and the filter's type to the host; Cancel resets it to the first row. */
@RunWith(RobolectricTestRunner.class)
public class FilterDialogFragmentTest {

    /**
     * Records the last onFilterSelected call; both fields stay null until a button reports.
     */
    public static class Host extends AppCompatActivity implements InsightsHost {
        Integer position;
        String type;

        @Override
        public void onFilterSelected(Integer position, String label) {
            this.position = position;
            this.type = label;
        }
    }

    /**
     * Each call shows a new dialog on the host with the same arguments, so the second test step
     * starts from row 1 again.
     */
    private static FilterDialogFragment open(Host host) {
        ArrayList<FilterModel> rows = new ArrayList<>();
        rows.add(new FilterModel("All", false));
        rows.add(new FilterModel("Openers", false));
        Bundle args = new Bundle();
        args.putString("dialog_title", "Batting position");
        args.putParcelableArrayList("filter_data", rows);
        args.putString("filterType", "battingPosition");
        args.putInt("selectedFilter", 1);
        FilterDialogFragment dialog = FilterDialogFragment.Companion.newInstance();
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "filter");
        // Idling lets the dialog's show transaction run so requireView works.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void doneReportsTheChosenRowAndCancelResetsToTheFirst() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        open(host).requireView().findViewById(R.id.btnDone).performClick();
        assertEquals(Integer.valueOf(1), host.position);
        assertEquals("battingPosition", host.type);

        // Cancel reports 0, the first row, even though row 1 was preselected.
        open(host).requireView().findViewById(R.id.btnCancel).performClick();
        assertEquals(Integer.valueOf(0), host.position);
    }
}

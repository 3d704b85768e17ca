/*
 * Checks the innings filter dialog fed by a WagonWheelData built from a JSON string in a Parcel.
 * The host is a headless fragment set as the dialog's target, and it records the five
 * onFilterChanged values joined by spaces. The first test preselects an innings and batsman 77,
 * taps the bowler row for Sam and presses Done. It expects innings, both ids, the type and a
 * "batsman vs bowler" label. The second test uses no players, innings 3 and -1 ids, and expects
 * only the innings name as the label.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.FilterChangeListener;
import com.norvirex.android.spinner.MaterialSpinner;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.WagonWheelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The insights filter: an innings lists its batting side's players against the other side's, and Done hands the picks back. */
@RunWith(RobolectricTestRunner.class)
public class InsightsFilterDialogTest {
    /**
     * picked stays null unless onFilterChanged runs, so a dialog that never reports fails the
     * equality checks.
     */
    public static class Host extends Fragment implements FilterChangeListener {
        String picked;

        @Override
        public void onFilterChanged(Integer innings, String batsmanId, String bowlerId, String filterType, SpannableString label) {
            // null values in this join appear as the word null, so a missing label would show in
            // the failure message.
            picked = innings + " " + batsmanId + " " + bowlerId + " " + filterType + " " + label;
        }
    }

    @Test
    public void inningsPicksBatsmanAgainstBowler() {
        // Team 1, Lions, has batsman Ravi with hand RHB, and team 2, Tigers, has bowler Sam with
        // type LF. The match is in its 2nd innings.
        String json = "{\"match_info\":{\"team_a_id\":1,\"team_a_name\":\"Lions\",\"team_b_id\":2,\"team_b_name\":\"Tigers\",\"inning\":2},"
                + "\"player_data\":[{\"player_id\":77,\"team_id\":1,\"player_name\":\"Ravi\",\"batting_hand\":\"RHB\"},"
                + "{\"player_id\":88,\"team_id\":2,\"player_name\":\"Sam\",\"bowling_type_code\":\"LF\"}]}";
        Parcel parcel = Parcel.obtain();
        parcel.writeString(json);
        // Rewinding to position 0 makes CREATOR read the string just written; without it, reading
        // would start past the end.
        parcel.setDataPosition(0);
        WagonWheelData data = WagonWheelData.CREATOR.createFromParcel(parcel);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        // The host is added by tag with no container, so it has no view and serves only as the
        // target.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        InsightsFilterDialog dialog = InsightsFilterDialog.Companion.newInstance();
        Bundle args = new Bundle();
        args.putString("dialog_title", "Wagon wheel");
        args.putParcelable("filter_data_list", data);
        args.putString("filterType", "wagon");
        args.putInt("selectedFilter", 1); // Lions 1st innings
        args.putInt("selectedFilterBatId", 77);
        dialog.setArguments(args);
        // The dialog reports to its target fragment, which is why the host must be added before
        // this call.
        dialog.setTargetFragment(host, 0);
        dialog.show(activity.getSupportFragmentManager(), "filter");
        // Idling runs the show transaction so the dialog's view and lists exist.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.requireView();
        assertEquals("Lions 1st innings", ((MaterialSpinner) root.findViewById(R.id.spinnerInnings)).getText().toString());
        RecyclerView batsmen = root.findViewById(R.id.rvBatsman);
        RecyclerView bowlers = root.findViewById(R.id.rvBowler);
        assertEquals(2, batsmen.getAdapter().getItemCount()); // all players, Ravi
        assertEquals(2, bowlers.getAdapter().getItemCount()); // all players, Sam
        // Row 0 is the all players entry, so row 1 is Sam.
        View row = bowlers.findViewHolderForAdapterPosition(1).itemView;
        // The tap lands at the row's centre, so the DOWN and UP pair below goes through the list's
        // own touch handling.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bowlers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bowlers.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        root.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Preselected filter 1 comes back as innings 1, with Ravi's 77 and the tapped Sam's 88.
        // The label joins each name with the hand or bowling type in brackets.
        assertEquals("1 77 88 wagon Ravi (RHB) vs Sam (LF)", host.picked);
    }

    @Test
    public void bothTeamsSecondInningsHandsBackItsLabel() {
        Parcel parcel = Parcel.obtain();
        // There is no player_data, so neither list has a player to pick and both ids stay at the
        // given -1.
        parcel.writeString("{\"match_info\":{\"team_a_id\":1,\"team_a_name\":\"Lions\",\"team_b_id\":2,\"team_b_name\":\"Tigers\",\"inning\":2},\"player_data\":[]}");
        parcel.setDataPosition(0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        InsightsFilterDialog dialog = InsightsFilterDialog.Companion.newInstance();
        Bundle args = new Bundle();
        args.putString("dialog_title", "Wagon wheel");
        args.putParcelable("filter_data_list", WagonWheelData.CREATOR.createFromParcel(parcel));
        args.putString("filterType", "wagon");
        args.putInt("selectedFilter", 3); // Both teams 2nd innings
        // -1 stands for no batsman and, below, no bowler, and both come back unchanged.
        args.putInt("selectedFilterBatId", -1);
        args.putInt("selectedFilterBowlId", -1);
        dialog.setArguments(args);
        dialog.setTargetFragment(host, 0);
        dialog.show(activity.getSupportFragmentManager(), "filter");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.requireView().findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no players picked, the label is the innings name alone.
        assertEquals("3 -1 -1 wagon Both teams 2nd innings", host.picked);
    }
}

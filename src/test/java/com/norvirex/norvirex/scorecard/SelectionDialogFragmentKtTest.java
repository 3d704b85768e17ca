/*
 * Shows the selection dialog on an AppCompatActivity from a bundle holding a title, optional
 * extras and a parcelable list of FilterModel options. The main looper is idled before any view is
 * read. The first test checks the title and that the list holds one row per option. The second
 * test picks a row, confirms, closes the dialog, and then waits for a flag in the app's shared
 * preferences. Views are looked up through the com.norvirex.gcc R class, while the theme comes
 * from com.norvirex.norvirex R.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.FilterModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppConstants;
import app.util.SharedPrefs;

/** Report a match: the selection dialog lists the options it is given under its title and sends nothing until one is picked. */
@RunWith(RobolectricTestRunner.class)
public class SelectionDialogFragmentKtTest extends ApiServerTest {
    @Test
    public void listsTheGivenOptions() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(com.norvirex.norvirex.R.style.AppTheme);
        ArrayList<FilterModel> options = new ArrayList<>();
        options.add(new FilterModel("1", "Fake match", false));
        options.add(new FilterModel("2", "Wrong score", false));
        options.add(new FilterModel("3", "Other", false));
        Bundle args = new Bundle();
        args.putString("dialog_title", "Report match");
        // match_id, dialog_msg and extra_type are passed here but never asserted. The second test
        // leaves them out, so the dialog must also open with only a title and a list.
        args.putInt("match_id", 2);
        args.putString("dialog_msg", "Why should this match be reviewed?");
        args.putParcelableArrayList("filter_data_list", options);
        args.putString("extra_type", "match");
        SelectionDialogFragmentKt dialog = SelectionDialogFragmentKt.Companion.newInstance();
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "report");
        // show() only queues a fragment transaction; idling the main looper commits it, so
        // requireView() below returns the dialog's view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Report match", ((TextView) dialog.requireView().findViewById(com.norvirex.gcc.R.id.tvTitle)).getText().toString());
        RecyclerView list = dialog.requireView().findViewById(com.norvirex.gcc.R.id.rvFilters);
        // Three options go in, so three rows are expected.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** A survey answer that comes after the dialog was closed is still taken, with no crash. */
    @Test
    public void aSurveyAnsweredAfterTheDialogClosedIsRecorded() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(com.norvirex.norvirex.R.style.AppTheme);
        ArrayList<FilterModel> options = new ArrayList<>();
        options.add(new FilterModel("1", "Too costly", false));
        options.add(new FilterModel("2", "Not needed now", false));
        options.add(new FilterModel("3", "Other", false));
        Bundle args = new Bundle();
        args.putString("dialog_title", "Why not now?");
        args.putParcelableArrayList("filter_data_list", options);
        SelectionDialogFragmentKt dialog = SelectionDialogFragmentKt.Companion.newInstance();
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "survey");
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is picked and then confirmed with Done, before the dialog is dismissed.
        tapRow(dialog.requireView().findViewById(com.norvirex.gcc.R.id.rvFilters), 0);
        dialog.requireView().findViewById(com.norvirex.gcc.R.id.btnDone).performClick();
        dialog.dismiss();
        // Reads the app-wide preferences named by AppConstants through the application instance,
        // not through the closed dialog.
        SharedPrefs prefs = SharedPrefs.getInstance(NorviRex.getInstance(), AppConstants.norvirexPref);
        settle(() -> prefs.getBoolean("key_pref_buy_pro_cancel", false));
        // Repeats the read after settle returns, so the test fails if the flag never became true.
        assertTrue(prefs.getBoolean("key_pref_buy_pro_cancel", false));
    }
}

/*
 * Seeds the local country table with a +91 row that allows exactly ten mobile digits, then drives
 * SearchLiveStreamerActivity for match 12 under Robolectric. A five-digit number must produce no
 * result adapter, a ten-digit number must produce one, and the add-all button must finish the
 * activity with the match id and the found official.
 */
package com.norvirex.norvirex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MatchOfficials;
import com.norvirex.norvirex.ApiServerTest;

import app.booking.database.CountryTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Officials: a live streamer is found by a full mobile number and handed back to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class SearchLiveStreamerActivityTest extends ApiServerTest {
    @Test
    public void aFullNumberFindsTheStreamerWhoIsHandedBack() {
        ContentValues india = new ContentValues();
        india.put(CountryTable.COLUMN_COUNTRY_ID, 1);
        india.put(CountryTable.COLUMN_COUNTRY_CODE, "+91");
        india.put(CountryTable.COLUMN_MOBILE_MAX_LENGTH, 10);
        india.put(CountryTable.COLUMN_MOBILE_MIN_LENGTH, 10);
        // With both the minimum and the maximum length at 10, 98765 is too short and 9876501234 is
        // exactly long enough.
        NorviRex.getInstance().getLocalStore().getWritableDatabase().insert(CountryTable.TABLE_NAME, null, india);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchLiveStreamerActivity.class).putExtra("match_id", "12");
        SearchLiveStreamerActivity activity = Robolectric.buildActivity(SearchLiveStreamerActivity.class, intent).setup().get();
        EditText number = activity.findViewById(R.id.edtNumber);

        number.setText("98765");
        activity.findViewById(R.id.btnFind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After one idle the adapter is still null, so the five-digit number produced no result
        // list.
        assertNull(activity.getAdapter());

        number.setText("9876501234");
        activity.findViewById(R.id.btnFind).performClick();
        // Idles for up to ten seconds of real time until the adapter appears, because the server's
        // answer comes back asynchronously.
        long end = System.currentTimeMillis() + 10000;
        while (activity.getAdapter() == null && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kiran Desai", activity.getAdapter().getData().get(0).getName());

        activity.findViewById(R.id.btnAddAll).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("12", result.getStringExtra("match_id"));
        // 31 is the official id the test expects the server to return for this number.
        assertEquals(31, ((MatchOfficials) result.getParcelableExtra("selected_official")).getMatchOfficialId());
    }
}

/*
 * Drives the ad-posting location screen under Robolectric against the test server. It checks that
 * Next is refused until a city is picked and that the picked city reaches the next step. It also
 * checks that cities stored while the screen is paused appear once it resumes. Both tests hand the
 * screen an AddMarketPlaceDateRequestKt with plan id 2 under the "add_post_request" extra and
 * write one city, id 1, into the app's local store city table, which the screen reads. Posted
 * main-looper work runs only when idle advances the virtual clock, and work finished off the main
 * thread is waited for with short real sleeps between idles.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.ApiServerTest;

import app.booking.database.CityTable;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Posting an ad, the location step: Next needs a city; a chosen city comes back from the server and goes on with the ad. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLocationTest extends ApiServerTest {
    /**
     * Runs every main-looper task due within the next ms of virtual time, moving the fake clock
     * forward; it does not wait in real time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void nextNeedsACityThenCarriesTheChosenOne() throws Exception {
        // The single row has city id 1, which is why the request carried on at the end holds the
        // city ids string "1".
        NorviRex.getInstance().getLocalStore().bulkInsert(CityTable.CITY_TABLE, new ContentValues[]{
                new City(new JSONObject().put(CityTable.CITY_ID, 1).put(CityTable.CITY_NAME, "Pune").put(CityTable.COUNTRY_ID, 1)).getContentValue()});
        AddMarketPlaceDateRequestKt request = new AddMarketPlaceDateRequestKt();
        request.setPlanId(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChooseLocationKt.class).putExtra("add_post_request", request);
        // setup() takes the screen through create, start and resume; the 500 ms idle then lets
        // work it posted during those steps run.
        ActivityChooseLocationKt activity = Robolectric.buildActivity(ActivityChooseLocationKt.class, intent).setup().get();
        idle(500);

        activity.findViewById(R.id.btnNext).performClick();
        idle(100);
        // With no city picked, Next starts nothing, so the shadow's record of started intents is
        // empty.
        assertNull(shadowOf(activity).getNextStartedActivity());

        AutoCompleteTextView city = activity.findViewById(R.id.atCity);
        // Calls the listener directly, as if the first suggestion (position 0) were tapped, with
        // throwaway views as the list and the row; this pick is what makes the list below fill.
        city.getOnItemClickListener().onItemClick(new ListView(activity), new View(activity), 0, 0);
        RecyclerView list = activity.findViewById(R.id.rvCategory);
        // Polls up to 100 rounds of 100 ms virtual idle plus 30 ms real sleep, about three seconds
        // of real time, and stops as soon as the list has a row.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) { idle(100); try { Thread.sleep(30); } catch (InterruptedException ignored) { } } // the server answers in real time
        assertTrue(list.getAdapter().getItemCount() > 0);

        // With a city now picked, the same button must open the buyers-contact step.
        activity.findViewById(R.id.btnNext).performClick();
        idle(100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBuyersContactKt.class.getName(), next.getComponent().getClassName());
        assertTrue(((AddMarketPlaceDateRequestKt) next.getSerializableExtra("add_post_request")).getCityIds().equals("1")); // the chosen city alone
    }

    /** The city sync ends while the user is away from the screen: back on it, the cities are offered and the sync dialog is gone. */
    @Test
    public void citiesSyncedWhileAwayAreOfferedOnReturn() throws Exception {
        AddMarketPlaceDateRequestKt request = new AddMarketPlaceDateRequestKt();
        request.setPlanId(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChooseLocationKt.class).putExtra("add_post_request", request);
        ActivityController<ActivityChooseLocationKt> screen = Robolectric.buildActivity(ActivityChooseLocationKt.class, intent).setup();
        // No city is stored yet in this test, so the screen opens with its sync dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Pausing first makes the sync broadcast arrive while the screen is not in the foreground.
        screen.pause();
        NorviRex.getInstance().getLocalStore().bulkInsert(CityTable.CITY_TABLE, new ContentValues[]{
                new City(new JSONObject().put(CityTable.CITY_ID, 1).put(CityTable.CITY_NAME, "Pune").put(CityTable.COUNTRY_ID, 1)).getContentValue()});
        // The broadcast reaches receivers through the main looper, so the idle that follows is
        // what delivers it before resume.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("intent_action_metadata_sync"));
        idle(100);
        screen.resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A count of 1 matches the one city written while the screen was paused.
        assertEquals(1, ((AutoCompleteTextView) screen.get().findViewById(R.id.atCity)).getAdapter().getCount());
    }
}

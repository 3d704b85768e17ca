/*
 * Hosts MeamberFragment in a bare AppCompatActivity with the app theme and reads and sets its
 * package-visible fields directly. applyFilters, given "5" and six nulls, loads the members.
 * fetchAssociationPlayers loads a club's players once associationId is set. The tests check the
 * loaded list and its search narrowing, a club with a single player, and that a tap after two
 * reloads starts exactly one activity.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Team profile's members tab: lists the team's members from the server; the search box narrows them by name; a club's players, one or more. */
@RunWith(RobolectricTestRunner.class)
public class MeamberFragmentTest extends ApiServerTest {
    @Test
    public void listsTeamMembersAndSearchNarrowsThem() throws Exception {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup, so the views created in setup are styled
        // with AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        MeamberFragment fragment = new MeamberFragment();
        // commitNow attaches the fragment at once, so its views exist before applyFilters runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.applyFilters("5", null, null, null, null, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // At most 300 rounds of idling and 10 ms sleeps, stopping once the server's reply has
        // filled players.
        for (int i = 0; i < 300 && fragment.players.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, fragment.players.size());
        assertEquals("Arjun Rao", fragment.players.get(0).getName());
        // The first member carries an isCaptain value of 1.
        assertEquals(1, fragment.players.get(0).getIsCaptain());
        assertEquals(2, fragment.recyclerView.getAdapter().getItemCount());
        // Setting the text triggers the search, and idling runs it. Lowercase "vik" must keep the
        // one name starting "Vik", so the match ignores case.
        fragment.edtSearch.setText("vik");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals("Vikram Das", fragment.adapter.getData().get(0).getName());
    }

    @Test
    public void aClubWithOnePlayerListsThatPlayer() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        MeamberFragment fragment = new MeamberFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The field is set before fetchAssociationPlayers(null) reads it.
        fragment.associationId = "2"; // one player in the seed
        fragment.fetchAssociationPlayers(null);
        settle(() -> !fragment.players.isEmpty());
        assertEquals("Dev Patil", fragment.players.get(0).getName());
    }

    /** After the members are filtered twice, a tap on a member opens that player's profile once. */
    @Test
    public void aTapAfterTwoFiltersOpensTheProfileOnce() throws Exception {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        MeamberFragment fragment = new MeamberFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Each round waits until the progress bar is gone and two players are held, so the second
        // load has fully finished on top of the first before the tap.
        for (int round = 0; round < 2; round++) {
            fragment.applyFilters("5", null, null, null, null, null, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            settle(() -> fragment.progressBar.getVisibility() == View.GONE && fragment.players.size() == 2);
        }
        fragment.recyclerView.measure(0, 0);
        fragment.recyclerView.layout(0, 0, 1000, 2000);
        View row = fragment.recyclerView.getChildAt(0);
        // Child positions are relative to the list, so the tap lands 2 px inside the first row's
        // left edge at its vertical middle.
        float x = row.getLeft() + 2, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        fragment.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        fragment.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so non-null then null means the
        // tap started exactly one activity.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

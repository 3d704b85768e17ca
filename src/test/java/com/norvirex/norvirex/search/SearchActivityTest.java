/*
 * Drives SearchActivity under Robolectric against the server behind ApiServerTest: a name search
 * that must give one row, a real touch on that row that opens the verification dialog, the
 * resend-code path, and a recreation with the team-list dialog open. The main looper is advanced
 * by hand through idle, and list rows appear only after an explicit measure and layout, so the
 * tests alternate idling with layout until the views exist.
 */
package com.norvirex.norvirex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.TeamData;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/** A player searched by name to add to a team; a secured player is added only with the last five digits of his number. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ApiServerTest {
    /**
     * Runs the main-looper tasks due within the next 100 ms of looper time. It then sleeps 10 ms
     * of real time so work on other threads can post its results back before the next idle.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }

    @Test
    public void securedPlayerFoundByNameIsAddedOnlyWithTheLastFiveDigits() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("extra_search_type", "player").putExtra("hasAddOption", true);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible();
        SearchActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edt_tool_search)).setText("Ravi");
        RecyclerView list = activity.findViewById(R.id.list_search);
        // Polls up to 300 rounds and stops as soon as a row is laid out. The forced measure and
        // layout make the list create its row views under Robolectric, and the later getChildAt(0)
        // depends on that.
        for (int i = 0; i < 300 && list.getChildCount() < 1; i++) {
            idle();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAddNew).getVisibility());
        // A finger's tap on the screen: the ADD offer beside the list leaves the found player to it.
        idle();
        // The row's window position is read so the tap goes through the decor view at that point.
        // Anything drawn over the row, such as the ADD offer, can then take the touch as it would
        // on a device, which performClick on the row would skip.
        int[] at = new int[2];
        list.getChildAt(0).getLocationInWindow(at);
        View screen = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        // An UP 50 ms after the DOWN at the same point reads as a plain tap rather than a drag.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        idle();

        AddPlayerVerificationFragment verify = (AddPlayerVerificationFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.verify));
        assertNotNull(verify);
        // The wrong code must leave the activity open. Only 43210, which the test expects to be
        // the last five digits of the found player's number, finishes it with RESULT_OK and player
        // 301 under Selected Player.
        verify.etCode.setText("12345");
        verify.btnVerify.performClick();
        assertFalse(activity.isFinishing());

        verify.etCode.setText("43210");
        verify.btnVerify.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Player picked = shadowOf(activity).getResultIntent().getParcelableExtra("Selected Player");
        assertEquals(301, picked.getPkPlayerId());
    }

    /** Resend code asks the server to text the player a code; its answer, which holds no code, leaves the code field to be typed. */
    @Test
    public void resendCodeLeavesTheCodeToBeTyped() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("extra_search_type", "player");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Player player = new Player(301, "Ravi Kale");
        player.setMobile("9876543210");
        player.setCountryCode("+91");
        AddPlayerVerificationFragment verify = AddPlayerVerificationFragment.newInstance(player, false, 0, false);
        verify.show(activity.getSupportFragmentManager(), "verify");
        idle();

        verify.btnResendCode.performClick();
        settle(() -> activity.findViewById(R.id.tvActionMessage) != null); // the server's answer, shown
        assertEquals("", verify.etCode.getText().toString());
    }

    /** The list of a player's teams, open when the screen is rebuilt (a rotation), still lists them. */
    @Test
    public void teamListKeepsItsTeamsWhenTheScreenIsRebuilt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("extra_search_type", "player");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        ArrayList<TeamData> teams = new ArrayList<>();
        teams.add(new TeamData(new JSONObject("{\"team_id\":\"3\",\"team_name\":\"Lakeside Lions\"}")));
        // The dialog is shown on the first activity instance. After recreate, the new instance's
        // fragment manager must restore it by its tag and rebuild the dialog, whose list adapter
        // is then read for the first team name.
        TeamListFragment.newInstance(new Player(301, "Ravi Kale"), teams).show(controller.get().getSupportFragmentManager(), "teams");
        idle();
        controller.recreate();
        idle();
        TeamListFragment list = (TeamListFragment) controller.get().getSupportFragmentManager().findFragmentByTag("teams");
        assertEquals("Lakeside Lions", ((AlertDialog) list.getDialog()).getListView().getAdapter().getItem(0));
    }
}

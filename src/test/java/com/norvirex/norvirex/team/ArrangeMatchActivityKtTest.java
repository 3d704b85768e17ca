/*
 * Drives the arrange-match screen and the team profile under Robolectric against the base class's
 * API server. It checks that the first tab lists nearby teams, that a signed-out first tab hides
 * its progress bar, and that a sent challenge on the third tab is cancelled through a tap and a
 * confirm dialog. It also checks that a challenge made from a team profile shows on that tab with
 * its statement, and that a received challenge is accepted on the profile. signIn runs before
 * every test; list and rows are the shared ways to reach and lay out a tab's RecyclerView. Server
 * state is read back afterwards over plain HTTP from api.baseUrl().
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.pager.TabPagerAdapter;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Arrange a match: teams around the user, a sent challenge cancelled, and a received one accepted on the challenger's profile. */
@RunWith(RobolectricTestRunner.class)
public class ArrangeMatchActivityKtTest extends ApiServerTest {
    /**
     * Every test starts signed in as user 5 in city 3, so a test that needs the signed-out path
     * must call logout itself, as the spinner test does.
     */
    @Before
    public void signIn() {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\",\"city_id\":3}").getAsJsonObject());
    }

    /**
     * Goes through the pager's TabPagerAdapter to the fragment at that page and its rvMatches
     * list. requireView throws if that fragment has no view yet, so call this only after the
     * activity is set up and visible.
     */
    private static RecyclerView list(ArrangeMatchActivityKt activity, int page) {
        ViewPager pager = activity.findViewById(R.id.pager);
        return ((TabPagerAdapter) pager.getAdapter()).getFragment(page).requireView().findViewById(R.id.rvMatches);
    }

    private static int rows(RecyclerView rv) {
        // RecyclerView creates child views only during layout, so measuring at exactly 1000 by
        // 2000 and laying out gives getChildAt something to return. A missing adapter counts as 0
        // rows, so settle conditions can call this before the adapter is attached.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void teamsAroundTheUserAreListed() throws Exception {
        ArrangeMatchActivityKt activity = Robolectric.buildActivity(ArrangeMatchActivityKt.class, new Intent()).setup().visible().get();
        RecyclerView teams = list(activity, 0);
        // The wait covers both the adapter count and the laid-out children, because the assertion
        // reads the first child's view.
        settle(() -> rows(teams) > 0 && teams.getChildCount() > 0);
        assertEquals("Hill Rangers", ((TextView) teams.getChildAt(0).findViewById(R.id.tvTeamName)).getText().toString());
    }

    @Test
    public void signedOutTheTeamsAroundTabStopsItsSpinner() throws Exception {
        NorviRex.getInstance().logout();
        ArrangeMatchActivityKt activity = Robolectric.buildActivity(ArrangeMatchActivityKt.class, new Intent()).setup().visible().get();
        // With no user there are no rows to wait for, so three seconds of main-looper time lets
        // the tab's load finish before the spinner is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the first tab's load has run
        View teamsTab = ((TabPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getFragment(0).requireView();
        assertEquals(View.GONE, teamsTab.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void sentChallengeIsCancelled() throws Exception {
        // The position extra of 2 opens the screen on its third tab, whose list is read below as
        // page 2.
        ArrangeMatchActivityKt activity = Robolectric.buildActivity(ArrangeMatchActivityKt.class,
                new Intent().putExtra("position", 2)).setup().visible().get();
        RecyclerView sent = list(activity, 2);
        settle(() -> rows(sent) > 0 && sent.getChildCount() > 0);
        assertEquals(1, sent.getAdapter().getItemCount());
        View cancel = sent.getChildAt(0).findViewById(R.id.btnIgnore);
        // at holds the button's screen position and rv the list's. The tap is aimed at the
        // button's centre, then shifted by the list's offset, because dispatchTouchEvent on the
        // list expects coordinates relative to the list.
        int[] at = new int[2], rv = new int[2];
        cancel.getLocationOnScreen(at);
        sent.getLocationOnScreen(rv);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // a tap at the button, as the screen and the list see it
            // ACTION_DOWN is 0 and ACTION_UP is 1, so t + action * 50 gives the down at t and the
            // up at t + 50, a 50 ms press.
            MotionEvent tap = MotionEvent.obtain(t, t + action * 50, action, at[0] + cancel.getWidth() / 2f, at[1] + cancel.getHeight() / 2f, 0);
            tap.offsetLocation(-rv[0], -rv[1]);
            sent.dispatchTouchEvent(tap);
        }
        // Idling runs the click so its confirmation dialog exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnAction).performClick();
        assertFalse(confirm.isShowing()); // Yes, I am sure closes the confirmation
        settle(() -> rows(sent) == 0);
        assertEquals(0, sent.getAdapter().getItemCount());
        // The empty view is found two parents above the list, in the tab's own layout, and must
        // show once the last row is gone.
        assertEquals(View.VISIBLE, ((View) sent.getParent().getParent()).findViewById(R.id.viewEmpty).getVisibility());
        // Reading the challenge endpoint for id 32 must echo that id as a string, which ties the
        // cancel to challenge 32. The \A delimiter makes next() return the whole response.
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "challenge?arrangeMatchId=32").openStream(), StandardCharsets.UTF_8))) {
            assertTrue(in.useDelimiter("\\A").next().contains("\"arrangeMatchId\":\"32\""));
        }
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "arrange-match-history?type=YOUR_CHALLENGES").openStream(), StandardCharsets.UTF_8))) {
            assertFalse(in.useDelimiter("\\A").next().contains("\"arrange_match_id\":32")); // the list, read again, has it no more
        }
    }

    @Test
    public void aChallengeSentFromATeamsProfileIsListedWithWhatItSays() throws Exception {
        // teamId goes in as a String and isArrangeMatch as true. The wait on teamData holds
        // arrangeMatch back until the challenged team's data has loaded.
        TeamDetailProfileActivity profile = Robolectric.buildActivity(TeamDetailProfileActivity.class,
                new Intent().putExtra("teamId", "77").putExtra("isArrangeMatch", true)).setup().get();
        settle(() -> profile.teamData != null);
        com.norvirex.norvirex.model.Team mine = new com.norvirex.norvirex.model.Team();
        mine.setPk_teamID(7);
        // Only the team id, 7, is set on the challenging team.
        profile.arrangeMatch(mine); // my team challenges Hill Rangers
        ArrangeMatchActivityKt activity = Robolectric.buildActivity(ArrangeMatchActivityKt.class, new Intent().putExtra("position", 2)).setup().visible().get();
        RecyclerView sent = list(activity, 2);
        // said is a one-element array so the settle lambda can store a result. Each laid-out row's
        // tvMag is scanned for the challenged team's name until one matches.
        String[] said = new String[1];
        settle(() -> { rows(sent);
            for (int i = 0; i < sent.getChildCount(); i++) if (((TextView) sent.getChildAt(i).findViewById(R.id.tvMag)).getText().toString().contains("Hill Rangers")) said[0] = ((TextView) sent.getChildAt(i).findViewById(R.id.tvMag)).getText().toString();
            return said[0] != null; });
        assertEquals("You challenged Hill Rangers", said[0]);
    }

    @Test
    public void receivedChallengeIsAcceptedOnTheChallengersProfile() throws Exception {
        // An arrangeMatchId of 31 opens the profile for a received challenge, and the button must
        // then carry the accept/reject label rather than a challenge label.
        Intent intent = new Intent().putExtra("teamId", "77").putExtra("isArrangeMatch", true).putExtra("arrangeMatchId", 31);
        TeamDetailProfileActivity profile = Robolectric.buildActivity(TeamDetailProfileActivity.class, intent).setup().get();
        TextView challenge = profile.findViewById(R.id.tvChallenge);
        settle(() -> challenge.getText().length() > 0);
        assertEquals(profile.getString(R.string.btn_accept_reject), challenge.getText().toString());
        challenge.performClick();
        // btnPositive on the dialog accepts. Afterwards the same button must turn into the call
        // label and stay visible, and a new dialog's title must be the accepted title.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        settle(() -> challenge.getText().toString().equals(profile.getString(R.string.call)));
        assertEquals(View.VISIBLE, challenge.getVisibility());
        assertEquals(profile.getString(R.string.alert_title_accepted), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        // Reading the challenge endpoint by mappingId 31 must echo 31, matching the arrangeMatchId
        // the profile was opened with.
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "challenge?mappingId=31").openStream(), StandardCharsets.UTF_8))) {
            assertTrue(in.useDelimiter("\\A").next().contains("\"mappingId\":\"31\""));
        }
    }
}

/*
 * Drives SplashActivity against a version verdict that each test sets through put on "version".
 * Each test then waits for the dialog or the next started activity. After each test, noVerdict
 * clears the verdict's flags so that they do not carry into the next test. The deep-link tests
 * build the activity with create() alone and call handleAppLink, onActivityResult or
 * checkLoginAndNavigate directly, so the intents they check come from those calls.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.util.AppConstants;
import app.util.SharedPrefs;

import com.norvirex.norvirex.login.SignUpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/** Launch: config, then the version verdict (maintenance, forced, optional update), then routing. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ApiServerTest {
    @After
    public void noVerdict() throws Exception {
        // Only code, is_maintenance and is_force_update go back to 0; because PUT merges, keys
        // such as title and message set by a test stay in the verdict.
        verdict("{code:0,is_maintenance:0,is_force_update:0}");
    }

    /** Sets the server's version verdict (a setting: PUT merges into it). */
    private static void verdict(String json) throws Exception {
        put("version", json);
    }

    private static Intent awaitNextScreen(SplashActivity activity) throws Exception {
        Intent[] next = {null};
        // The intent is captured inside the condition because getNextStartedActivity removes it
        // from the queue; a second call would return the next one or null.
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static AlertDialog awaitDialog() throws Exception {
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void loggedOutUserIsRoutedToSignUp() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = awaitNextScreen(activity);
        assertNotNull(next);
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        // Routing a logged-out user is also expected to mark onboarding as done in the
        // preferences.
        assertTrue(SharedPrefs.getInstance(activity, AppConstants.PREF_NAME).getBoolean(AppConstants.PREF_ONBOARDED, false));
    }

    @Test
    public void maintenanceOnlyClosesTheApp() throws Exception {
        // Both is_maintenance and is_force_update are 1, yet the dialog must show
        // maintenance_message "Back soon" rather than an update message, so maintenance wins over
        // a forced update.
        verdict("{code:1,is_maintenance:1,is_force_update:1,title:'Down',maintenance_message:'Back soon'}");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = awaitDialog();
        assertNotNull(dialog);
        assertEquals("Back soon", shadowOf(dialog).getMessage().toString());
        // The positive button is hidden, so closing is the only choice offered.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs what the click posted before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The app finishes without routing to any screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateOffersOnlyTheStore() throws Exception {
        verdict("{code:1,is_maintenance:0,is_force_update:1,title:'Update',message:'Must update'}");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = awaitDialog();
        assertEquals("Must update", shadowOf(dialog).getMessage().toString());
        // The positive button leads to an ACTION_VIEW intent whose data holds play.google.com, and
        // the splash finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("play.google.com"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateNotNowIsStoredForThisVersionAndGoesOn() throws Exception {
        verdict("{code:1,is_maintenance:0,is_force_update:0,title:'New',message:'Update?'}");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = awaitDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is stored under a key that ends in the version string 1.0, and routing then
        // continues to SignUpActivity.
        assertTrue(SharedPrefs.getInstance(activity, AppConstants.PREF_NAME).getBoolean("update_app_not_now_1.0", false));
        assertEquals(SignUpActivity.class.getName(), awaitNextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void storedNotNowSkipsTheOptionalDialog() throws Exception {
        verdict("{code:1,is_maintenance:0,is_force_update:0,title:'New',message:'Update?'}");
        // The refusal flag is set before launch, so the optional dialog must not appear and
        // routing goes straight on.
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), AppConstants.PREF_NAME).putBoolean("update_app_not_now_1.0", true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SignUpActivity.class.getName(), awaitNextScreen(activity).getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deepLinksOpenTheirScreenThenHome() {
        // The path segment "12,345" must arrive as match_id 12345, with the comma dropped; the
        // "from" extra must be passed on to the home screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sportsportal.example/scorecard/12,345/final")).putExtra("from", "push");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, link).create().get();

        activity.handleAppLink();
        Intent scorecard = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.scorecard.ScoreBoardActivity", scorecard.getComponent().getClassName());
        assertEquals(12345, scorecard.getIntExtra("match_id", 0));

        // Request code 1 with result 0 (RESULT_CANCELED) and no data stands for the scorecard
        // returning; the splash must then open AssociationMainActivity, keep from="push" and
        // finish.
        activity.onActivityResult(1, 0, null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.tournament.AssociationMainActivity", home.getComponent().getClassName());
        assertEquals("push", home.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wwwPlayerProfileLinkOpensTheProfile() {
        // The www host with the path player-profile/11/kiran must open PlayerProfileActivity with
        // playerId 11.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sportsportal.example/player-profile/11/kiran"));
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, link).create().get();
        activity.handleAppLink();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.login.PlayerProfileActivity", profile.getComponent().getClassName());
        assertEquals(11, profile.getIntExtra("playerId", 0));
    }

    @Test
    public void linkWithoutAnIdOpensHome() {
        // A saved user with an access_token is logged in, so a scorecard link with no numeric id
        // must lead to AssociationMainActivity.
        NorviRex.getInstance().saveCurrentUser(com.google.gson.JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\"}").getAsJsonObject());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sportsportal.example/scorecard/final"));
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, link).create().get();
        activity.checkLoginAndNavigate(true);
        assertEquals("com.norvirex.norvirex.tournament.AssociationMainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

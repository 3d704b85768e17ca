/*
 * Checks the what's-new screen. Its start button must finish the screen with RESULT_OK and store
 * false for the what's-new preference. The image shown depends on the new_user intent extra: the
 * welcome drawable when it is true, and the what's-new drawable when it is absent.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.util.AppConstants;
import app.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewActivityTest {

    @Test
    public void startButtonClosesWithOkAndClearsTheFlag() {
        WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        SharedPrefs prefs = SharedPrefs.getInstance(activity, AppConstants.norvirexPref);
        // The flag is set to true only after the screen is built, so the false read later can only
        // come from the button click.
        prefs.putBoolean(AppConstants.PREF_SHOW_WHATS_NEW, true);

        activity.btn_start.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Reading with a default of true means a missing key fails this check as well, not just a
        // stale true.
        assertFalse(prefs.getBoolean(AppConstants.PREF_SHOW_WHATS_NEW, true));
    }

    @Test
    public void newUserSeesTheWelcomeImageOthersWhatsNew() {
        Intent intent = new Intent().putExtra("new_user", true);
        WhatsNewActivity welcome = Robolectric.buildActivity(WhatsNewActivity.class, intent).setup().get();
        WhatsNewActivity returning = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();

        assertEquals(R.drawable.welcome_screen, shadowOf(welcome.ivWhatsNew.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.whats_new, shadowOf(returning.ivWhatsNew.getDrawable()).getCreatedFromResId());
    }
}

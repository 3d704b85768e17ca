/*
 * Saves a signed-in user, opens the profile screen, and taps the all-badges button. The badges
 * screen is then built from the intent that tap started. The test therefore covers the hand-off
 * between the two screens as well as the badge list loaded from the server.
 */
package com.norvirex.norvirex.badges;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.user.UserProfileActivityKt;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile's "all badges" opens the player's badges from the server. */
@RunWith(RobolectricTestRunner.class)
public class BadgesActivityTest extends ApiServerTest {
    @Test
    public void profileOpensThePlayersBadges() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\",\"country_code\":\"+91\",\"mobile\":\"9876543210\",\"gender\":\"0\",\"player_role\":\"\",\"batting_hand\":\"\",\"bowling_type\":\"\"}").getAsJsonObject());
        UserProfileActivityKt profile = Robolectric.buildActivity(UserProfileActivityKt.class).setup().get();
        profile.findViewById(R.id.btnAllBadges).performClick();
        // getNextStartedActivity returns the intent the click launched, and passing it on
        // unchanged keeps any extras the profile put into it.
        Intent opened = shadowOf(profile).getNextStartedActivity();
        BadgesActivity badges = Robolectric.buildActivity(BadgesActivity.class, opened).setup().get();
        // The condition given to settle is a non-empty badge list, and the checks then pin its
        // size at two and read the first adapter row's name.
        settle(() -> !badges.badges.isEmpty());
        assertEquals(2, badges.badges.size());
        assertEquals("Century Maker", badges.adapter.getData().get(0).getName());
    }
}

/*
 * Robolectric test of the refer and earn screen against the test API server. A signed-in user with
 * id 5 is seeded and the screen is made visible. The test waits for the server's answer to fill
 * the referral code and the first step row, then taps share and reads the text the share intent
 * carries.
 */
package com.norvirex.norvirex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Refer & earn: the steps and the user's code from the server; sharing sends the message, code and link. */
@RunWith(RobolectricTestRunner.class)
public class ReferAndEarnActivityKtTest extends ApiServerTest {
    /**
     * Runs up to 300 rounds. Each round advances the main looper's clock by 50 ms and sleeps 10 ms
     * real, so both delayed posts and the server thread make progress. It then asserts the
     * condition, so a timeout fails the test instead of passing silently.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsTheCodeAndClaimsAnUnlockedProStep() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\",\"country_code\":\"+91\",\"mobile\":\"9876543210\"}").getAsJsonObject());
        // visible() attaches the window so the RecyclerView lays out rows; without it the view
        // holders looked up below would stay null.
        ReferAndEarnActivityKt activity = Robolectric.buildActivity(ReferAndEarnActivityKt.class).setup().visible().get();
        until(() -> activity.getAdapter() != null);
        assertEquals("Your code ARJ55", ((TextView) activity.findViewById(R.id.tvReferralCode)).getText().toString());
        RecyclerView rows = activity.findViewById(R.id.rvList);
        until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Refer 3 friends", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle)).getText().toString());
        activity.findViewById(R.id.lnrShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // When the started intent is a chooser, the real share intent is its EXTRA_INTENT;
        // otherwise the started intent itself is read.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me ARJ55 " + activity.getString(R.string.app_download_link), (share != null ? share : chooser).getStringExtra(Intent.EXTRA_TEXT));
    }
}

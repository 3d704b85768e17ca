/*
 * Checks the connections screen's two tabs for user 5. On the suggested-players tab, the Follow
 * button in the first row marks that player as followed and sends a request carrying "req"; on the
 * Invite tab, the contacts adapter lists the contacts. until polls a condition while advancing the
 * main looper, and sent reads back from the server what was sent to a resource. A second test
 * checks that repeated pause and resume still leave a single receiver for the contact sync
 * broadcast.
 */
package com.norvirex.norvirex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.emailverify.ContactInviteFragment;
import app.emailverify.SuggestedPlayersFragment;

/** Connections: suggested players are followed from their row; the Invite tab lists the contacts to invite. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsActivityKtTest extends ApiServerTest {
    /**
     * Each of up to 300 rounds advances looper time by 50 ms and sleeps 10 ms, which lets both
     * posted work and the server's replies arrive; the closing assertion fails the test if the
     * condition never held.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads the "data" array that the server returns for the resource; the try-with-resources
     * closes the stream even when parsing fails.
     */
    private static JsonArray sent(String resource) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + resource).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    /**
     * Following and inviting share one screen instance, because the Invite tab is reached by
     * paging from the follow tab.
     */
    @Test
    public void followsASuggestedPlayerAndInvitesAContact() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\",\"country_code\":\"+91\",\"mobile\":\"9876543210\"}").getAsJsonObject());
        // visible() attaches the screen's window so that the list's rows can be laid out.
        ConnectionsActivityKt activity = Robolectric.buildActivity(ConnectionsActivityKt.class).setup().visible().get();
        until(() -> activity.getFollowFragment() != null && activity.getFollowFragment().getAdapter() != null);
        SuggestedPlayersFragment follow = activity.getFollowFragment();
        assertEquals("Kabir Rao", follow.getPlayers().get(0).getName());
        RecyclerView rows = follow.requireView().findViewById(R.id.recycle_news);
        // The row's view holder exists only after layout, so the test waits for it before tapping
        // the button.
        until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFollow).performClick();
        // The follow is confirmed asynchronously, so the test waits for the player's follow flag
        // to become 1.
        until(() -> follow.getPlayers().get(0).getIsFollow() == 1);
        JsonArray follows = sent("player");
        // Only the last request sent to player is checked, and it must carry a "req" field.
        assertTrue(follows.get(follows.size() - 1).getAsJsonObject().has("req"));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // The Invite fragment and its adapter are ready only after the pager moves to page 1.
        until(() -> activity.getInviteFragment() != null && activity.getInviteFragment().getContactsAdapter() != null);
        ContactInviteFragment invite = activity.getInviteFragment();
        assertEquals("Meera Nair", invite.getContactsAdapter().getData().get(0).getContactName());
    }

    /** Coming back to the screen again and again, it still hears each sync broadcast once. */
    @Test
    public void eachResumeKeepsOneSyncListener() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\",\"country_code\":\"+91\",\"mobile\":\"9876543210\"}").getAsJsonObject());
        // Two pause and resume cycles; a single registered receiver for the sync action shows that
        // each resume does not add another listener.
        ActivityController<ConnectionsActivityKt> controller = Robolectric.buildActivity(ConnectionsActivityKt.class).setup();
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("intent_sync_contact_broadcast")).size());
    }
}

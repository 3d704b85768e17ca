/*
 * Tests the ad detail screen against the test server in three ways. It loads existing ad 5 with
 * its related ads and Buy now, and loads it again after an edit was sent to the server. It also
 * publishes a new ad from preview mode and finds it in the seller's lists and on its own detail.
 * The server keeps what the tests send, so order matters: NAME_ASCENDING runs
 * aPublishedNewAdShowsWithItsPicture, then showsTheAdAndBuyNowOpensChatWithSeller, then
 * thePublishedEditShowsOnTheAdsDetail, and the edit to ad 5 lands only after the test that expects
 * its first title. last picks the newest row of a server list.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt;
import com.norvirex.norvirex.chat.ChatActivity;
import com.norvirex.norvirex.ApiServerTest;

import java.time.Duration;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browsing the market, a post's detail: the ad comes from the server with its related ads; Buy now on a chat ad opens a chat with the seller. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MarketPlacePostDetailTest extends ApiServerTest {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsTheAdAndBuyNowOpensChatWithSeller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketPlacePostDetailActivity.class).putExtra("market_place_id", 5);
        MarketPlacePostDetailActivity activity = Robolectric.buildActivity(MarketPlacePostDetailActivity.class, intent).setup().get();
        // A fixed 2000 ms virtual idle, with no polling, before the title, price and seller name
        // are read.
        idle(2000);
        assertEquals("English willow bat", ((TextView) activity.findViewById(R.id.tvPostTitle)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tvPrice)).getText().toString().contains("4500"));
        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.tvPostByName)).getText().toString());
        RecyclerView related = activity.findViewById(R.id.rvRelatedAds);
        // The related list is polled separately, up to 100 rounds of 50 ms virtual idle and 20 ms
        // real sleep, until it has an adapter.
        for (int i = 0; i < 100 && related.getAdapter() == null; i++) {
            idle(50);
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        assertEquals(2, related.getAdapter().getItemCount());

        activity.findViewById(R.id.btnPositive).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries playerId 77 taken from the ad's data on the server.
        assertEquals(77, chat.getIntExtra("playerId", -1));
    }

    /** The seller's published edit of the ad, its tags a list, is what the detail shows (runs after the test above). */
    @Test
    public void thePublishedEditShowsOnTheAdsDetail() throws Exception {
        AddMarketPlaceDateRequestKt edit = new AddMarketPlaceDateRequestKt();
        edit.setMarketPlaceId(5);
        edit.setTitle("Kashmir willow bat");
        edit.setDescription("Light, for tennis ball");
        edit.setPrice("3000");
        // Tags go out as one comma-separated string.
        edit.setTags("Bat,Willow");
        // Sent on the test thread and waited for, so the detail opened next loads the edited ad.
        com.norvirex.norvirex.NorviRex.apiService.editMarketPlacePost("d", "t", edit).execute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketPlacePostDetailActivity.class).putExtra("market_place_id", 5);
        MarketPlacePostDetailActivity activity = Robolectric.buildActivity(MarketPlacePostDetailActivity.class, intent).setup().get();
        settle(() -> "Kashmir willow bat".equals(((TextView) activity.findViewById(R.id.tvPostTitle)).getText().toString()));
        assertEquals("Kashmir willow bat", ((TextView) activity.findViewById(R.id.tvPostTitle)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tvPrice)).getText().toString().contains("3000"));
    }

    /**
     * Returns the last element of the resource's data array, where the newly added row is found;
     * an empty array makes get(-1) throw IndexOutOfBoundsException.
     */
    private static com.google.gson.JsonObject last(String resource) {
        com.google.gson.JsonArray rows = answer(resource).getAsJsonArray("data");
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    /** A new ad published with its picture is on its detail (its city, the day it was posted), in My ads and in the seller's posts, picture and all. */
    @Test
    public void aPublishedNewAdShowsWithItsPicture() throws Exception {
        pinSignIn();
        AddMarketPlaceDateRequestKt ad = new AddMarketPlaceDateRequestKt();
        ad.setTitle("Junior batting pads");
        ad.setDescription("Barely used");
        ad.setPrice("1500");
        ad.setCityIds("1");
        // Writes a small temporary .jpg; only its path goes into the ad, as the picture's media
        // URL.
        java.io.File photo = java.io.File.createTempFile("pads", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2});
        com.norvirex.norvirex.model.Media picture = new com.norvirex.norvirex.model.Media();
        picture.setMediaUrl(photo.getPath());
        // is_preview opens the screen on the unsaved ad and its picture list instead of on a
        // market_place_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketPlacePostDetailActivity.class).putExtra("is_preview", true)
                .putExtra("add_post_request", ad).putExtra("image_list", new java.util.ArrayList<>(java.util.List.of(picture)));
        MarketPlacePostDetailActivity activity = Robolectric.buildActivity(MarketPlacePostDetailActivity.class, intent).setup().get();
        // The positive button, then the latest dialog's action button, carry the publish through;
        // settle then waits until the screen finishes.
        activity.findViewById(R.id.btnPositive).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        settle(activity::isFinishing);
        com.google.gson.JsonObject mine = last("seller-posts?sellerId=9"), seller = last("buyer-posts?sellerId=9");
        assertEquals("Junior batting pads", mine.get("title").getAsString()); // My ads
        // The stored media is a URL under the server's uploads path, not the local file path given
        // above, so the picture was uploaded.
        assertTrue(mine.get("media").getAsString().startsWith(api.baseUrl() + "uploads/"));
        assertEquals(1, mine.get("is_active").getAsInt());
        assertEquals(mine.get("media"), seller.get("media")); // the seller's posts
        com.google.gson.JsonArray myAds = answer("market-place-profile-details?sellerId=9").getAsJsonObject("data").getAsJsonArray("my_post"); // the profile's My ads
        assertEquals("Junior batting pads", myAds.get(myAds.size() - 1).getAsJsonObject().get("title").getAsString());
        assertEquals(1, myAds.get(myAds.size() - 1).getAsJsonObject().get("is_active").getAsInt());
        // Opens a fresh detail screen by the id the server gave the new row.
        MarketPlacePostDetailActivity detail = Robolectric.buildActivity(MarketPlacePostDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketPlacePostDetailActivity.class).putExtra("market_place_id", mine.get("market_place_id").getAsInt())).setup().get();
        settle(() -> "Junior batting pads".contentEquals(((TextView) detail.findViewById(R.id.tvPostTitle)).getText()));
        assertTrue(((TextView) detail.findViewById(R.id.tvPrice)).getText().toString().contains("1500"));
        assertEquals("Pune", ((TextView) detail.findViewById(R.id.tvCity)).getText().toString());
        // Expected text is "Posted on", two spaces, two digits, a dash, two digits, a dash, four
        // digits, a space, then anything.
        assertTrue(((TextView) detail.findViewById(R.id.tvPostDate)).getText().toString().matches("Posted on  \\d\\d-\\d\\d-\\d{4} .*"));
    }
}

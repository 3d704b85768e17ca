/*
 * Two tests against the same server. The first builds the signed-in seller's profile screen and
 * follows its "See all" link into the ad list, replaying the started intent into a new activity.
 * The second calls the brand banner endpoints directly through the API service and reads the
 * results back as JSON. It chains add, upload, add, update, upload and delete, and checks the
 * profile and detail endpoints after the update and again after the delete.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.marketplace.model.MarketPlaceProfileModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The market's "you" page: a signed-in user's seller profile, ads, saved ads, the plan offer of an unpaid seller, and "See all" of my ads. */
@RunWith(RobolectricTestRunner.class)
public class SellerProfileTest extends ApiServerTest {
    @Test
    public void aNewUsersProfileShowsAdsSavedAdsPlanOfferAndAllMyAds() {
        // The current user is stored before the activity is built, because setup() runs the
        // screen's creation at once.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":3,\"name\":\"Ravi Kumar\",\"access_token\":\"t\"}").getAsJsonObject());
        SellerProfileActivityKt activity = Robolectric.buildActivity(SellerProfileActivityKt.class).setup().get();
        RecyclerView saved = activity.findViewById(R.id.rvMySavedPost);
        // Only the saved-ads list is waited on, up to 400 passes of 100 ms looper time and 30 ms
        // sleep. The name, the ad list and the plan card below are read without a wait of their
        // own, so they must be filled by then.
        for (int i = 0; i < 400 && (saved.getAdapter() == null || saved.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(30); } catch (InterruptedException ignored) { } // the server answers in real time
        }
        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.tvPlayerName)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvMyPost)).getAdapter().getItemCount());
        assertEquals(1, saved.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardBecomeSeller).getVisibility());
        assertEquals("Rs 499", ((TextView) activity.findViewById(R.id.tvPaymentCardPrice1)).getText().toString());
        assertEquals("Become a seller", ((TextView) activity.findViewById(R.id.btnBecomeSeller)).getText().toString());

        activity.findViewById(R.id.tvMyPostSeeAll).performClick();
        // getNextStartedActivity returns the intent the click started, but Robolectric does not
        // launch it, so the list activity is built here from that intent and its extras.
        ActivityPostListKt myAds = Robolectric.buildActivity(ActivityPostListKt.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView ads = myAds.findViewById(R.id.rvCategory);
        for (int i = 0; i < 400 && ads.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(30); } catch (InterruptedException ignored) { }
        }
        assertEquals(2, ads.getAdapter().getItemCount());
    }

    /** A brand banner's update changes it and answers its own id (two sub-categories picked, no second copy) and takes its edited cover, beside a banner posted before with its picture; its delete, answered with a message, takes it off the seller's banners and its details. */
    @Test
    public void aBannerUpdatedStaysOneAndDeletedGoes() throws Exception {
        // One JSON body serves every call: with update_id 0 a call adds a new banner, and later
        // the same object is changed to carry the returned id.
        JsonObject banner = JsonParser.parseString("{\"update_id\": 0, \"marketplace_brand_id\": 4, \"marketplace_sub_category_id\": \"11\", \"position\": 1}").getAsJsonObject();
        // An empty temporary .png file is the uploaded picture; none of the asserts read its
        // content.
        java.io.File cover = java.io.File.createTempFile("cover", ".png");
        int first = NorviRex.apiService.addUpdateMarketBrandCustomAd("d", "t", banner).execute().body().getAsJsonObject("data").get("custom_ad_id").getAsInt();
        NorviRex.apiService.uploadMedia("d", "t", ProgressRequestBody.createMultipartBodyPart(cover, null), null, null, null, null, first).execute(); // a first banner and its picture
        // This is sent again with update_id still 0, so it makes a second banner with its own id
        // rather than updating the first.
        int id = NorviRex.apiService.addUpdateMarketBrandCustomAd("d", "t", banner).execute().body().getAsJsonObject("data").get("custom_ad_id").getAsInt();
        banner.addProperty("update_id", id);
        banner.addProperty("marketplace_sub_category_id", "11,12");
        banner.addProperty("position", 2);
        // With update_id set, the answer must be the same id, and the profile below still lists
        // two banners, so the update made no copy.
        assertEquals(id, NorviRex.apiService.addUpdateMarketBrandCustomAd("d", "t", banner).execute().body().getAsJsonObject("data").get("custom_ad_id").getAsInt());
        NorviRex.apiService.uploadMedia("d", "t", ProgressRequestBody.createMultipartBodyPart(cover, null), null, null, null, null, id).execute(); // the edited cover, uploaded for the id answered
        MarketPlaceProfileModel profile = new Gson().fromJson(answer("market-place-profile-details?sellerId=9").get("data"), MarketPlaceProfileModel.class);
        assertEquals(2, profile.getBrandAds().size());
        // Index 1 is the second banner, now at position 2 after the update.
        assertEquals(2, (int) profile.getBrandAds().get(1).getMarketBrandAdPosition());
        // api.baseUrl() comes from ApiServerTest. Every media URL must start with it followed by
        // uploads/, which both banners satisfy through the two uploads above.
        assertTrue(profile.getBrandAds().stream().allMatch(ad -> ad.getMarketBrandAdMedia().startsWith(api.baseUrl() + "uploads/"))); // each banner's picture
        assertEquals(2, answer("market-place-brand-ad-details?marketBrandAdId=" + id).getAsJsonObject("data").get("market_brand_ad_position").getAsInt());

        assertEquals("Your ad banner is deleted", NorviRex.apiService.removeMarketPlaceBrandAd("d", "t", id).execute().body().getAsJsonObject("data").get("message").getAsString());
        // After the delete, the profile's brand_ads array drops from 2 to 1, and the details call
        // for that id answers with code 404.
        assertEquals(1, answer("market-place-profile-details?sellerId=9").getAsJsonObject("data").getAsJsonArray("brand_ads").size());
        assertEquals(404, answer("market-place-brand-ad-details?marketBrandAdId=" + id).get("code").getAsInt());
    }
}

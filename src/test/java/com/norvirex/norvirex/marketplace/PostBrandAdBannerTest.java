/*
 * Drives the brand banner ad screen under Robolectric against the server that ApiServerTest
 * provides, in three independent tests. Each test builds the activity from an Intent carrying
 * brand id 4. The first test polls the main looper until server data fills a view. The third
 * clicks through two dialogs. The second first stores a signed-in user and writes a banner
 * straight through the API service, so the editor and the seller profile both read that saved
 * record back.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norvirex.android.spinner.MaterialSpinner;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A new brand banner ad: the form's titles, positions and categories come from the server. */
@RunWith(RobolectricTestRunner.class)
public class PostBrandAdBannerTest extends ApiServerTest {
    @Test
    public void newAdFormLoadsFromServer() {
        // Only the brand id is passed here; the second test adds the ad id and the edit flag to
        // open an existing banner instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostBrandAdBannerActivityKt.class).putExtra("market_place_brand_id", 4);
        PostBrandAdBannerActivityKt activity = Robolectric.buildActivity(PostBrandAdBannerActivityKt.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tvBannerTitle);
        // Polls until the title text is non-empty, for at most 400 passes. Each pass advances the
        // looper's clock 100 ms and also sleeps 30 ms of real time, so the wait is bounded near 12
        // s of wall time. If the title never fills, the loop just ends and the assert below fails.
        for (int i = 0; i < 400 && title.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(30); } catch (InterruptedException ignored) { } // the server answers in real time
        }
        assertEquals("Add your banner", title.getText().toString());
        assertEquals("Show it under", ((TextView) activity.findViewById(R.id.tvCategoriesTitle)).getText().toString());
        // A new ad offers two positions; the edit test below expects only the saved one to remain.
        assertEquals(2, ((MaterialSpinner) activity.findViewById(R.id.spinnerPosition)).getItems().size());
    }

    /** A banner added opens in the editor as it was saved, and is listed among the seller's ad banners. */
    @Test
    public void anAddedBannerOpensInTheEditorAndListsOnTheSellersProfile() throws Exception {
        // The current user is stored before any screen is built, since the seller profile screen
        // opened at the end of this test is built with no extras.
        com.norvirex.norvirex.NorviRex.getInstance().saveCurrentUser(com.google.gson.JsonParser.parseString("{\"user_id\":3,\"name\":\"Ravi Kumar\",\"access_token\":\"t\"}").getAsJsonObject());
        com.google.gson.JsonObject banner = com.google.gson.JsonParser.parseString("{\"update_id\": 0, \"marketplace_brand_id\": 4, \"marketplace_sub_category_id\": \"11\", \"position\": 2}").getAsJsonObject(); // as Add sends it
        // Adds the banner directly through the API, and data.custom_ad_id from its answer is the
        // id the editor is opened with.
        int id = com.norvirex.norvirex.NorviRex.apiService.addUpdateMarketBrandCustomAd("d", "t", banner).execute().body().getAsJsonObject("data").get("custom_ad_id").getAsInt();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostBrandAdBannerActivityKt.class).putExtra("market_place_brand_id", 4)
                .putExtra("market_place_brand_ad_id", id).putExtra("is_tournament_edit", true);
        PostBrandAdBannerActivityKt editor = Robolectric.buildActivity(PostBrandAdBannerActivityKt.class, intent).setup().get();
        MaterialSpinner position = editor.findViewById(R.id.spinnerPosition);
        // The spinner's items arrive from the server later. The condition checks for null first so
        // it does not throw before the items are set, then waits for the list to narrow to one
        // entry.
        settle(() -> position.getItems() != null && position.getItems().size() == 1);
        assertEquals(2, position.getItems().get(0)); // the saved position, the only one
        SellerProfileActivityKt profile = Robolectric.buildActivity(SellerProfileActivityKt.class).setup().get();
        androidx.recyclerview.widget.RecyclerView banners = profile.findViewById(R.id.rvMyAdBannerPost);
        // The wait is only for an adapter to be attached; its count of 1 is the banner added
        // above.
        settle(() -> banners.getAdapter() != null);
        assertEquals(1, banners.getAdapter().getItemCount());
    }

    /** The banner's gallery cover asks through the permission dialog, whose OK asks for the permissions. */
    @Test
    public void galleryCoversPermissionDialogOkAsksForThem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostBrandAdBannerActivityKt.class).putExtra("market_place_brand_id", 4);
        PostBrandAdBannerActivityKt activity = Robolectric.buildActivity(PostBrandAdBannerActivityKt.class, intent).setup().get();
        // Each click shows a dialog, and getLatestDialog returns the one just shown: first the
        // chooser holding rel_gallery, then the dialog whose btnAction is clicked.
        activity.findViewById(R.id.btnSelectBanner).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        // Only the last permission request is inspected, and its requested permissions must
        // include CAMERA.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }
}

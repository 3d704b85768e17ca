/*
 * Drives the contact step of ad posting against the test API server. Settings with two contact
 * types fill the list, the second type is chosen, and an invalid and then a valid email is typed.
 * Next is checked first to stop and then to start the preview. Cancel's dialog action then saves
 * the ad, and the test polls the server's "market-place-post" path until a post appears whose
 * stored fields it checks. The contact type is recorded on the request even while Next refuses to
 * go on.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt;
import com.norvirex.norvirex.marketplace.adapter.BuyerContactsAdapterKt;
import com.norvirex.norvirex.marketplace.model.SettingData;
import com.norvirex.norvirex.ApiServerTest;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Posting an ad, the contact step: the chosen contact must be filled in before the preview; "save as draft" sends the ad. */
@RunWith(RobolectricTestRunner.class)
public class BuyersContactTest extends ApiServerTest {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void contactRulesThenPreviewAndDraftSent() throws Exception {
        // The saved user carries a country code and mobile, alongside the id and token.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":1,\"name\":\"Me\",\"access_token\":\"t\",\"country_code\":\"+91\",\"mobile\":\"9876543210\"}").getAsJsonObject());
        // Gson builds the settings from JSON holding two contact types, CHAT and EMAIL_ME.
        SettingData setting = new Gson().fromJson("{\"BUYER_CONTACT_TYPE_DATA\":[{\"title\":\"Chat with me\",\"key\":\"CHAT\"},{\"title\":\"Email me\",\"key\":\"EMAIL_ME\"}]}", SettingData.class);
        // Plan, category, title and price are filled in here because the contact step only adds
        // the contact fields, and the server post is later checked for the title.
        AddMarketPlaceDateRequestKt request = new AddMarketPlaceDateRequestKt();
        request.setPlanId(1);
        request.setCategoryId(3);
        request.setTitle("English willow bat");
        request.setPrice("4500");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBuyersContactKt.class)
                .putExtra("market_place_setting_data", setting).putExtra("add_post_request", request);
        ActivityBuyersContactKt activity = Robolectric.buildActivity(ActivityBuyersContactKt.class, intent).setup().get();
        // 1200 ms of looper time lets the list set up, after which the first contact type is
        // expected to start selected.
        idle(1200);
        RecyclerView list = activity.findViewById(R.id.rvCategory);
        BuyerContactsAdapterKt adapter = (BuyerContactsAdapterKt) list.getAdapter();
        assertEquals(Boolean.TRUE, adapter.getData().get(0).isSelected());

        // Choosing row 1 selects EMAIL_ME.
        adapter.selectContactType(1);
        idle(100);
        // Laying out the list binds row 1, so getViewByPosition can find its email field.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        EditText email = (EditText) adapter.getViewByPosition(list, 1, R.id.etEmail);
        email.setText("not-an-email");
        activity.findViewById(R.id.btnNext).performClick();
        // Nothing starts because the malformed email holds Next back.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The request already holds EMAIL_ME as its contact type, even though Next was refused.
        assertEquals("EMAIL_ME", activity.getAddPostRequest().getContactType());

        email.setText("seller@example.com");
        activity.findViewById(R.id.btnNext).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals("com.norvirex.norvirex.marketplace.MarketPlacePostDetailActivity", preview.getComponent().getClassName());
        AddMarketPlaceDateRequestKt sent = (AddMarketPlaceDateRequestKt) preview.getSerializableExtra("add_post_request");
        // The preview's request carries the typed email.
        assertEquals("seller@example.com", sent.getEmail());

        activity.findViewById(R.id.btnCancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnAction).performClick();
        JsonArray posts = null;
        // Makes up to 200 rounds: each advances the looper by 50 ms, sleeps 10 ms and fetches the
        // posts. "data" is used only when it is an array; anything else counts as empty, so the
        // loop keeps polling.
        for (int i = 0; i < 200 && (posts == null || posts.size() == 0); i++) {
            idle(50);
            Thread.sleep(10);
            try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "market-place-post").openStream(), StandardCharsets.UTF_8)) {
                JsonObject body = JsonParser.parseReader(in).getAsJsonObject();
                posts = body.get("data").isJsonArray() ? body.getAsJsonArray("data") : new JsonArray();
            }
        }
        // Exactly one post means the draft was sent once.
        assertEquals(1, posts.size());
        JsonObject post = posts.get(0).getAsJsonObject();
        assertEquals("English willow bat", post.get("title").getAsString());
        assertEquals("EMAIL_ME", post.get("contact_type").getAsString());
        assertEquals("seller@example.com", post.get("email").getAsString());
        // is_draft 1 with is_publish 0 marks a draft that was saved but not published.
        assertEquals(1, post.get("is_draft").getAsInt());
        assertEquals(0, post.get("is_publish").getAsInt());
    }
}

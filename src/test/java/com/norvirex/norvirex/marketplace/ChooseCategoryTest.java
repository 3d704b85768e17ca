/*
 * Runs the start of ad posting against the test API server. The market screen's Start selling
 * button, after its server check, starts the category step, which lists categories from the server
 * as rows of chips. Next is pressed twice, first with nothing chosen and then after a chip is
 * tapped, and the request on the started intent is checked for the category and sub-category ids.
 * Intents are read rather than launched, so the category step is built by hand from the intent the
 * market screen started.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.norvirex.android.chipcloud.ChipCloud;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt;
import com.norvirex.norvirex.ApiServerTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Posting an ad, from Start selling: the seller payment check lets a new seller on; categories come from the server as named chips; Next needs a chosen sub-category and carries it on. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCategoryTest extends ApiServerTest {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startSellingPassesThePlanCheckAndNextNeedsANamedSubCategory() {
        // A signed-in user is saved before the market screen is built and Start selling is
        // pressed.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":3,\"name\":\"Asha\",\"access_token\":\"t\"}").getAsJsonObject());
        ActivityWhatsInMarketKt market = Robolectric.buildActivity(ActivityWhatsInMarketKt.class).setup().get();
        market.findViewById(R.id.btnStartSelling).performClick();
        Intent category = null;
        // The category step only starts after the server replies, so the test polls up to 100
        // times, advancing 100 ms and sleeping 30 ms each round.
        for (int i = 0; i < 100 && category == null; i++) { idle(100); try { Thread.sleep(30); } catch (InterruptedException ignored) { } category = shadowOf(market).getNextStartedActivity(); }
        assertEquals(ActivityChooseCategoryKt.class.getName(), category.getComponent().getClassName());
        ActivityChooseCategoryKt activity = Robolectric.buildActivity(ActivityChooseCategoryKt.class, category).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvCategory);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) { idle(100); try { Thread.sleep(30); } catch (InterruptedException ignored) { } } // the server answers in real time
        // The server's data yields two category rows.
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.btnNext).performClick();
        idle(100);
        // With no chip chosen, Next starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Laying out the list binds its rows. Row 0 is the first category, and its chip at index 1
        // is the one tapped.
        ChipCloud chips = ((ViewGroup) list.getChildAt(0)).findViewById(R.id.chipCloud);
        assertEquals("Pads", ((TextView) chips.getChildAt(1)).getText().toString());
        chips.getChildAt(1).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        idle(100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.marketplace.ActivityChooseImageKt", next.getComponent().getClassName());
        AddMarketPlaceDateRequestKt request = (AddMarketPlaceDateRequestKt) next.getSerializableExtra("add_post_request");
        // Tapping "Pads" in the first category gives category id 1 as an Integer and sub-category
        // id "12" as a String.
        assertEquals(Integer.valueOf(1), request.getCategoryId());
        assertEquals("12", request.getSubCategoryId());
    }
}

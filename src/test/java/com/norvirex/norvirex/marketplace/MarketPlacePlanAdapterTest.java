/*
 * Binds MarketPlacePlanAdapter rows by hand, with no server and no RecyclerView, and reads the
 * bound views. Each plan is parsed with Gson from snake_case JSON. A view holder is created under
 * a bare FrameLayout parent for the row's view type, and onBindViewHolder fills it at the plan's
 * position. The checks cover the free plan's posts-left text in place of a price, the categories
 * line hidden when its text is empty, the price built from currency and amount, and the tick.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.marketplace.adapter.MarketPlacePlanAdapter;
import com.norvirex.norvirex.marketplace.model.MarketPlacePlan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Posting an ad, the plan step: each plan card shows its limits and price; the choice ticks show. */
@RunWith(RobolectricTestRunner.class)
public class MarketPlacePlanAdapterTest {
    @Test
    public void planCardsShowLimitsAndPrice() {
        // A plain activity is enough as the context the adapter and its layout inflation need.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        List<MarketPlacePlan> plans = new ArrayList<>();
        plans.add(gson.fromJson("{\"plan_id\":0,\"plan_name\":\"Free\",\"plan_price\":0,\"currency\":\"Rs \",\"post_count\":2,\"photos_count\":\"Up to 2 photos\",\"categories_count\":\"\",\"locations_count\":\"1 city\"}", MarketPlacePlan.class));
        plans.add(gson.fromJson("{\"plan_id\":2,\"plan_name\":\"Gold\",\"plan_price\":499,\"currency\":\"Rs \",\"photos_count\":\"Up to 10 photos\",\"categories_count\":\"3 categories\",\"locations_count\":\"5 cities\"}", MarketPlacePlan.class));
        MarketPlacePlanAdapter adapter = new MarketPlacePlanAdapter(R.layout.raw_market_place_plan, a, plans, true);
        BaseViewHolder free = adapter.createViewHolder(new FrameLayout(a), adapter.getItemViewType(0));
        adapter.onBindViewHolder(free, 0);
        BaseViewHolder gold = adapter.createViewHolder(new FrameLayout(a), adapter.getItemViewType(1));
        adapter.onBindViewHolder(gold, 1);
        // The posts-left text is the free_post_left string with post_count 2 formatted in as "2".
        assertEquals(a.getString(R.string.free_post_left, "2"), ((TextView) free.getView(R.id.tvPostLeft)).getText().toString());
        // categories_count is empty for the free plan, and its categories line is hidden.
        assertEquals(View.GONE, free.getView(R.id.tvUptoCategories).getVisibility());
        // Currency "Rs " already ends in a space, so with price 499 the text is exactly "Rs 499".
        assertEquals("Rs 499", ((TextView) gold.getView(R.id.tvPrice)).getText().toString());
        assertEquals(View.VISIBLE, gold.getView(R.id.tvUptoCategories).getVisibility());
        // The tick shows on the Gold card, bound with the adapter's last constructor argument set
        // to true.
        assertEquals(View.VISIBLE, gold.getView(R.id.ivTick).getVisibility());
    }

    /** The free plan (id 0) shows the posts left instead of a price. */
    @Test
    public void freePlanShowsPostsLeftNotPrice() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<MarketPlacePlan> plans = new ArrayList<>();
        plans.add(new Gson().fromJson("{\"plan_id\":0,\"plan_name\":\"Free\",\"plan_price\":0,\"currency\":\"Rs \",\"post_count\":2}", MarketPlacePlan.class));
        MarketPlacePlanAdapter adapter = new MarketPlacePlanAdapter(R.layout.raw_market_place_plan, a, plans, true);
        BaseViewHolder free = adapter.createViewHolder(new FrameLayout(a), adapter.getItemViewType(0));
        adapter.onBindViewHolder(free, 0);
        assertEquals(View.VISIBLE, free.getView(R.id.tvPostLeft).getVisibility());
        // For plan id 0 the whole price block is hidden, not just the amount.
        assertEquals(View.GONE, free.getView(R.id.lnrPrice).getVisibility());
    }
}

/*
 * Binds shop rows through CricketShopAdapter inside a Robolectric activity and checks which views
 * each row shows. The shops are parsed from JSON with Gson, so the fields under test are exactly
 * the JSON keys that CricketShopsModel maps. One adapter and one list serve both checks. Rows
 * bound after setEditMode(true) follow the owner rules: publish state and Promote. Rows bound
 * before it follow the public rules: rating, distance and partner mark.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.CricketShopsModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Shop listing rows: ratings, distance and partner mark for the public; publish state and promote for the owner. */
@RunWith(RobolectricTestRunner.class)
public class CricketShopAdapterTest {
    /**
     * One Gson per test instance, used only to turn the shop JSON strings into CricketShopsModel
     * objects.
     */
    private final Gson gson = new Gson();

    /**
     * Does what a RecyclerView would do for one row, without a laid-out list: create a holder for
     * the row's view type with a fresh FrameLayout as parent, then bind the position. Each call
     * returns a new holder, so no view state carries over from an earlier bind.
     */
    private BaseViewHolder bind(CricketShopAdapter adapter, Activity activity, int position) {
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void publicRowsShowRatingsAndDistanceOwnerRowsShowPublishState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<CricketShopsModel> shops = new ArrayList<>();
        // The first shop has a rating, a rating count, a non-zero distance and the partner flag.
        // The second has no rating, distance "0" and is_active 0, which drives every hidden-view
        // and "In review" check below.
        shops.add(gson.fromJson("{\"shop_id\":4,\"shop_name\":\"Bat House\",\"address\":\"Dadar\",\"rating\":\"4.5\",\"total_rating\":12,"
            + "\"distance\":\"3.5\",\"is_publish\":1,\"is_active\":1,\"is_partner\":1}", CricketShopsModel.class));
        shops.add(gson.fromJson("{\"shop_id\":5,\"shop_name\":\"Pad Corner\",\"distance\":\"0\",\"is_publish\":1,\"is_active\":0}", CricketShopsModel.class));
        CricketShopAdapter adapter = new CricketShopAdapter(R.layout.raw_book_ground, shops);

        BaseViewHolder rated = bind(adapter, activity, 0);
        // The rating string gets "/5" appended and the distance string gets "Km" appended, with no
        // reformatting: "4.5" becomes "4.5/5" and "3.5" becomes "3.5Km".
        assertEquals("4.5/5", ((TextView) rated.getView(R.id.tvRatings)).getText().toString());
        assertEquals("3.5Km", ((TextView) rated.getView(R.id.tvDistance)).getText().toString());
        assertEquals(View.VISIBLE, rated.getView(R.id.cardPartnerShop).getVisibility());
        assertEquals(View.GONE, rated.getView(R.id.lnrEdit).getVisibility());
        BaseViewHolder unrated = bind(adapter, activity, 1);
        assertEquals(View.GONE, unrated.getView(R.id.lnrRating).getVisibility());
        assertEquals(View.GONE, unrated.getView(R.id.tvDistance).getVisibility());

        // Switched on the same adapter after the public binds. Shop 4 is published and active, so
        // it gets Promote and no unpublished label. Shop 5 is published but inactive, so it shows
        // "In review" and the no-rating view.
        adapter.setEditMode(true);
        BaseViewHolder live = bind(adapter, activity, 0);
        assertEquals(View.VISIBLE, live.getView(R.id.btnPromote).getVisibility());
        assertEquals(View.GONE, live.getView(R.id.tvUnPublished).getVisibility());
        BaseViewHolder inReview = bind(adapter, activity, 1);
        assertEquals(View.GONE, inReview.getView(R.id.btnPromote).getVisibility());
        assertEquals("In review", ((TextView) inReview.getView(R.id.tvUnPublished)).getText().toString());
        assertEquals(View.VISIBLE, inReview.getView(R.id.tvNoRating).getVisibility());
    }
}

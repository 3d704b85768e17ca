/*
 * Opens MarketPlaceFilterActivity with one city, one service and one product, checks two list
 * rows, applies the filter and keeps the result intent. A new NewsFeedActivity on the market tab
 * then receives that intent through its feed fragment's onActivityResult, and the location header
 * is read. The only link between the two activities is the intent handed from one to the other.
 */
package app.market.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.marketplace.MarketPlaceFilterActivity;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.ApiServerTest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The market filter: the cities and kinds of ad the user checks come back to the feed, whose header names the first city and counts the rest. */
@RunWith(RobolectricTestRunner.class)
public class MarketPlaceFilterTest extends ApiServerTest {
    @Test
    public void checkedCityAndProductNameTheFeedHeader() {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        NorviRex.getInstance().saveCurrentUser(user);
        // Each FilterModel starts unchecked; the location, cricket_service and cricket_product
        // extras carry the three groups.
        Intent filter = new Intent(RuntimeEnvironment.getApplication(), MarketPlaceFilterActivity.class)
                .putParcelableArrayListExtra("location", new ArrayList<>(Arrays.asList(new FilterModel("1", "Pune", false))))
                .putParcelableArrayListExtra("cricket_service", new ArrayList<>(Arrays.asList(new FilterModel("21", "Coaching", false))))
                .putParcelableArrayListExtra("cricket_product", new ArrayList<>(Arrays.asList(new FilterModel("11", "Bats", false))));
        MarketPlaceFilterActivity screen = Robolectric.buildActivity(MarketPlaceFilterActivity.class, filter).setup().get();
        // Rows are checked directly through the list's checked state, without click events; the
        // header later counts them as Pune plus one more.
        screen.list.setItemChecked(0, true);
        screen.list.setItemChecked(2, true);
        screen.findViewById(R.id.btnApplyFilter).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Applying the filter sets RESULT_OK and a result intent on the filter screen.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();

        NewsFeedActivity home = Robolectric.buildActivity(NewsFeedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsFeedActivity.class).putExtra("extra_parent_position", NewsFeedActivity.MARKET)).setup().get();
        // idleFor moves the main looper's clock ahead by 200 ms, so delayed startup work runs
        // before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MarketPlaceFeedFragment market = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof MarketPlaceFeedFragment) market = (MarketPlaceFeedFragment) f;
        assertNotNull(market);
        // filterRequestCode is the code the fragment checks for; the result is passed in by hand
        // because the filter screen was not started from this feed.
        market.onActivityResult(MarketPlaceFeedFragment.filterRequestCode, Activity.RESULT_OK, result);
        // The header names the first checked item and counts the rest, so two checked items read
        // "Pune + 1 more".
        assertEquals("Pune + 1 more", ((TextView) market.getView().findViewById(R.id.tvChangeLocation)).getText().toString());
    }
}

/*
 * Checks two things. The association config that the test server sends parses into the bottom
 * pages and settings the home uses. The home layout, inflated on its own, holds the menus and
 * views the home binds. The first test calls the API through the app's service generator against
 * the test server's base URL. The second inflates the layout inside a plain AppCompat activity.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TitleValueModel;
import com.norvirex.norvirex.model.YourAppConfig;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import app.booking.api.ApiConstants;
import app.booking.api.ApiService;
import app.booking.api.ServiceGenerator;
import app.booking.api.ServiceOptions;

/** The home's bottom pages come from the association config the server sends; its layout holds what the home binds. */
@RunWith(RobolectricTestRunner.class)
public class AssociationHomeConfigTest extends ApiServerTest {
    @Test
    public void configFromServerNamesTheBottomPagesInOrder() throws Exception {
        ApiService service = ServiceGenerator.createService(ApiService.class, new ServiceOptions(api.baseUrl()));
        // Calls the association config endpoint with "test", null and the association id, then
        // takes the body synchronously.
        JsonObject body = service.getAssociationAppConfig("test", null, ApiConstants.ASSOCIATION_ID).execute().body();
        // Only the "data" object is mapped onto YourAppConfig.
        YourAppConfig config = new Gson().fromJson(body.getAsJsonObject("data"), YourAppConfig.class);
        List<String> types = new ArrayList<>();
        for (TitleValueModel page : config.getBottomNavigation()) types.add(page.getType());
        // The order of the types is part of the check, because the home shows its pages in this
        // order.
        assertEquals(List.of("TOURNAMENTS", "MATCHES", "MY_CRICKET", "LEADERBOARD", "NEWS"), types);
        // The search flag is an Integer, so it is compared with Integer 1 and not with a boolean.
        assertEquals(Integer.valueOf(1), config.isHavingSearch());
        assertEquals("#1B5E20", config.getColorPrimary());
        assertEquals("Facebook", config.getSocialMedia().get(0).getDisplayName());
    }

    @Test
    public void homeLayoutHasFiveHiddenBottomSlotsAndDrawerMenuInFrame() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before inflating, because the Material navigation views need a suitable
        // theme to inflate.
        activity.setTheme(R.style.AppTheme);
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_association_main, null);
        Menu bottom = ((BottomNavigationView) root.findViewById(R.id.navigation)).getMenu();
        assertEquals(5, bottom.size());
        // All five bottom slots start hidden, so only the pages the config names get shown.
        for (int i = 0; i < 5; i++) assertFalse(bottom.getItem(i).isVisible());
        NavigationView drawer = root.findViewById(R.id.nav_view);
        // The drawer's layout params must be FrameLayout params, which means it sits directly
        // inside a FrameLayout.
        assertTrue(drawer.getLayoutParams() instanceof FrameLayout.LayoutParams);
        assertTrue(drawer.getMenu().findItem(R.id.navLogOut) != null && !drawer.getMenu().findItem(R.id.navFacebook).isVisible());
        // The drawer header's first view has to contain the progress view.
        assertTrue(drawer.getHeaderView(0).findViewById(R.id.layProgress) != null);
    }
}

/*
 * Opens AddPlayerActivity with a Team built from JSON and checks its tabs, its number lookup and
 * its new-player rows against the test server. The tabs helper joins the tab titles into a comma
 * list. The lookup test clicks Find repeatedly and waits for the number field to clear after each
 * search. The last test sends real touches to the new player's row and then asks the server
 * whether the player now exists.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Adding players to a team offers invite, search and add; adding a scorer offers no invite; a number finds its own player, once, and an unknown number a new player's row, which adds a new scorer or player by name. */
@RunWith(RobolectricTestRunner.class)
public class AddPlayerActivityTest extends ApiServerTest {

    /**
     * Builds the activity for one flag value and joins its tab titles with commas, so three tabs
     * give "Invite,Search,Add".
     */
    private static String tabs(boolean scorer) throws Exception {
        Team team = new Team(new JSONObject().put("team_id", 42).put("team_name", "Lions"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPlayerActivity.class)
                .putExtra("team_name", team).putExtra("isAddScorer", scorer);
        AddPlayerActivity activity = Robolectric.buildActivity(AddPlayerActivity.class, intent).setup().get();
        TabLayout tabLayout = activity.findViewById(R.id.tabLayoutPlayer);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabLayout.getTabCount(); i++) titles.append(i == 0 ? "" : ",").append(tabLayout.getTabAt(i).getText());
        return titles.toString();
    }

    @Test
    public void playerTabsAreInviteSearchAddAndScorerTabsSearchAdd() throws Exception {
        assertEquals("Invite,Search,Add", tabs(false));
        assertEquals("Search,Add", tabs(true));
    }

    @Test
    public void aPlayerFoundTwiceIsListedOnce() throws Exception {
        Team team = new Team(new JSONObject().put("team_id", 7).put("team_name", "Lakeside"));
        // This intent has no component; Robolectric.buildActivity sets the activity class on it.
        AddPlayerActivity activity = Robolectric.buildActivity(AddPlayerActivity.class, new Intent().putExtra("team_name", team)).setup().get();
        TextView number = activity.findViewById(R.id.edtNumber);
        RecyclerView found = activity.findViewById(R.id.rvPlayerList);
        // The same number is searched twice, and the list must still hold one player, so a
        // repeated result is not added again.
        for (int i = 0; i < 2; i++) {
            number.setText("9800007071");
            activity.findViewById(R.id.btnFind).performClick();
            settle(() -> number.getText().length() == 0);
        }
        assertEquals(1, found.getAdapter().getItemCount());
        number.setText("9800007072"); // another player's number finds that player
        activity.findViewById(R.id.btnFind).performClick();
        settle(() -> number.getText().length() == 0);
        assertEquals(2, found.getAdapter().getItemCount());
        RecyclerView added = activity.findViewById(R.id.rvNewPlayerList);
        number.setText("9800001234"); // a number with no account: the row to add a new player
        activity.findViewById(R.id.btnFind).performClick();
        // An unknown number fills the new-player list instead, so the wait is on that list's
        // adapter.
        settle(() -> added.getAdapter() != null);
        assertEquals(1, added.getAdapter().getItemCount());
    }

    /** A finger's tap on the view with that id in the list's first row, given to the window as the list's touch listener hears it. */
    private static void tapInFirstRow(RecyclerView list, int id) {
        // getGlobalVisibleRect gives the view's on-screen bounds, and both events land at its
        // centre. The root view receives them as a window would, so they pass through the list's
        // own touch handling.
        Rect shown = new Rect();
        list.getChildAt(0).findViewById(id).getGlobalVisibleRect(shown);
        long now = SystemClock.uptimeMillis();
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        // The UP event comes 50 ms after DOWN at the same point, well short of a long press.
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aNewScorerAndANewPlayerByNumbersNoOneHasAreAddedByName() throws Exception {
        // The current user carries a country code and a city id; in the scorer pass the new
        // player's city is checked back by name.
        com.norvirex.norvirex.NorviRex.getInstance().saveCurrentUser(com.google.gson.JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"country_code\":\"+91\",\"country_id\":1,\"city_id\":2}").getAsJsonObject());
        Team team = new Team(new JSONObject().put("team_id", 7).put("team_name", "Lakeside"));
        for (boolean scorer : new boolean[]{true, false}) {
            // visible() attaches the window, which the real touches and isShown below need.
            AddPlayerActivity activity = Robolectric.buildActivity(AddPlayerActivity.class, new Intent().putExtra("isAddScorer", scorer).putExtra("team_name", team)).setup().visible().get();
            ((ViewPager) activity.findViewById(R.id.pagerPlayer)).setCurrentItem(scorer ? 1 : 2, false); // the Add tab
            TextView number = activity.findViewById(R.id.edtNumber);
            RecyclerView added = activity.findViewById(R.id.rvNewPlayerList), found = activity.findViewById(R.id.rvPlayerList);
            // Each pass uses a different number, so the second pass does not find the player the
            // first pass made.
            String mobile = scorer ? "9811112222" : "9811113333";
            number.setText(mobile);
            activity.findViewById(R.id.btnFind).performClick();
            settle(() -> added.getChildCount() == 1);
            assertTrue(added.isShown());
            tapInFirstRow(added, R.id.btnAdd); // no name: refused
            // The empty name is refused with an error on the name field's layout. String.valueOf
            // turns a null error into "null", so the assert fails with a message instead of
            // throwing.
            assertEquals("Please enter a name", String.valueOf(((TextInputLayout) added.getChildAt(0).findViewById(R.id.ilName)).getError()));
            ((TextView) added.getChildAt(0).findViewById(R.id.etPlayerName)).setText("Kiran Joshi");
            tapInFirstRow(added, R.id.btnAdd);
            settle(() -> found.getAdapter() != null);
            Player made = (Player) ((BaseQuickAdapter<?, ?>) found.getAdapter()).getData().get(0);
            assertEquals("Kiran Joshi", made.getName());
            if (scorer) assertEquals("Nashik", made.getCityName()); // the city posted, named
            assertEquals(made.getPkPlayerId(), answer("player-profile-by-mobile?countryCode=%2B91&text=" + mobile).getAsJsonObject("data").get("player_id").getAsInt()); // a new player, found by that number from now on
        }
    }
}

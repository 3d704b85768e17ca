/*
 * Runs the Add page of the team selection screen end to end. A signed-in user is saved, and the
 * metadata service the screen started is run by hand so the city list reaches the local store. A
 * team name and city are then typed and Add is clicked. The test waits until the screen starts
 * another activity and checks that it is the team profile, carrying the new team with a
 * server-assigned id.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.model.pager.TabPagerAdapter;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.MetaDataIntentService;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A team made on the Add page is created on the server with its city, and its roster screen opens for it. */
@RunWith(RobolectricTestRunner.class)
public class MyMatchTeamSelectionTest extends ApiServerTest {
    @Test
    public void aNewTeamIsCreatedAndItsRosterOpens() throws Exception {
        // A current user must exist before the screen opens.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\"}").getAsJsonObject());
        MyMatchTeamSelection activity = Robolectric.buildActivity(MyMatchTeamSelection.class, new Intent()).setup().get();
        // Robolectric records started services without running them, so the test takes the
        // recorded intent and runs the service itself.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // the Add page asks for the cities
        Robolectric.buildService(MetaDataIntentService.class, sync).create().startCommand(0, 1);
        // Waits until the city is in the local store; typing it before then would leave the team
        // without a city id.
        settle(() -> NorviRex.getInstance().getLocalStore().getCityId("Pune") > 0);
        // The Add page is fragment 1 of the pager. requireView throws if that fragment has no view
        // yet.
        View add = ((TabPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getFragment(1).requireView();
        ((TextView) add.findViewById(R.id.etSearchName)).setText("Riverside Rockets");
        ((TextView) add.findViewById(R.id.atCityTown)).setText("Pune");
        add.findViewById(R.id.btnAdd).performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent roster = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamProfileActivity.class.getName(), roster.getComponent().getClassName());
        Team team = roster.getParcelableExtra("team_name");
        assertEquals("Riverside Rockets", team.getName());
        // A positive id shows the team was created on the server, not only built locally.
        assertTrue(team.getPk_teamID() > 0);
    }
}

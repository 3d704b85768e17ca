/*
 * Stores a signed-in user, starts the news feed activity as host, and shows the invite sheet for
 * team 9 over it. It waits until the team details from the test API server are bound, clicks join,
 * and checks that the started activity is the team profile with the team attached. Each wait goes
 * through settle with a condition on the visible state.
 */
package app.calvalix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.matches.TeamProfileActivity;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A player opening a team's invite sees the team and its captain, joins, and lands on the team's profile. */
@RunWith(RobolectricTestRunner.class)
public class TeamInviteDialogTest extends ApiServerTest {
    @Test
    public void joiningFromTheInviteOpensTheTeam() throws Exception {
        // The user is stored before the host activity and sheet are built, so both start with a
        // signed-in user.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\",\"city_id\":70}").getAsJsonObject());
        NewsFeedActivity host = Robolectric.buildActivity(NewsFeedActivity.class, new Intent()).setup().get();
        TeamInviteDialog sheet = new TeamInviteDialog();
        Bundle args = new Bundle();
        args.putInt("teamId", 9);
        // The sheet gets the team id and a timestamp as arguments before it is shown.
        args.putLong("extra_time_stamp", 1766000000000L);
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), "team_invite");
        // The team name text matching the expected value marks that the server's team response has
        // been bound to the view.
        settle(() -> sheet.getView() != null && "Hawks".contentEquals(((TextView) sheet.getView().findViewById(R.id.tvTeamName)).getText()));
        assertEquals("Captain: Ava", ((TextView) sheet.getView().findViewById(R.id.tvCaptainName)).getText().toString());
        sheet.getView().findViewById(R.id.btnJoinTeam).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        settle(() -> shadowOf(host).peekNextStartedActivity() != null && TeamProfileActivity.class.getName().equals(shadowOf(host).peekNextStartedActivity().getComponent().getClassName()));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TeamProfileActivity.class.getName(), next.getComponent().getClassName());
        // The team travels as a Parcelable under the "team_name" extra.
        assertEquals("Hawks", ((Team) next.getParcelableExtra("team_name")).getName());
    }
}

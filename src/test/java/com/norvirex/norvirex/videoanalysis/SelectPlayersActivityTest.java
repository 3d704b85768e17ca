/*
 * Opens the video-analysis player pick for a team passed in the intent and checks the server's
 * players for that team. A team with players lists them and returns the tapped one as the
 * activity's result. A team without any shows the empty state. Taps reuse
 * SelectTeamActivityTest.tap, which needs the rows to be laid out first.
 */
package com.norvirex.norvirex.videoanalysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Video analysis: the chosen team's players are listed and the tapped one goes back to the team pick. */
@RunWith(RobolectricTestRunner.class)
public class SelectPlayersActivityTest extends ApiServerTest {
    @Test
    public void listsTheTeamsPlayersAndReturnsTheTappedOne() throws Exception {
        Team team = new Team();
        team.setPk_teamID(701);
        // The team travels under the key Selected Team. Only its id is set, and the id decides
        // which players the server returns.
        Intent open = new Intent().putExtra("Selected Team", team);
        SelectPlayersActivity activity = Robolectric.buildActivity(SelectPlayersActivity.class, open).setup().get();
        settle(() -> activity.getPlayerAdapter() != null);
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Idling lays out the rows, so tap can find the row at position 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.getPlayerAdapter().getData().size());

        SelectTeamActivityTest.tap(list, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDone).getVisibility());
        activity.findViewById(R.id.btnDone).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The pick comes back as the activity result rather than by starting a screen: RESULT_OK,
        // with the player tapped at position 1, id 7012, under Selected Player.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(7012, ((Player) shadow.getResultIntent().getParcelableExtra("Selected Player")).getPkPlayerId());
    }

    @Test
    public void aTeamWithoutPlayersShowsTheEmptyState() throws Exception {
        Team team = new Team();
        team.setPk_teamID(702);
        SelectPlayersActivity activity = Robolectric.buildActivity(SelectPlayersActivity.class, new Intent().putExtra("Selected Team", team)).setup().get();
        // The progress bar going away marks the load as finished, so the empty-state checks run on
        // the final state.
        settle(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvList).getVisibility());
        // The empty title uses the no_team_found string, even on this player screen.
        assertEquals(activity.getString(R.string.no_team_found), ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }
}

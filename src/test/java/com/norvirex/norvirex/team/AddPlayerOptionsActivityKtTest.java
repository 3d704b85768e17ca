/*
 * Starts AddPlayerOptionsActivityKt for a team, taps its search field and checks the
 * SearchActivity intent it launches. It then feeds a picked player back as that search's result
 * through ShadowActivity.receiveResult. The activity is expected to finish at once, with its own
 * result intent carrying the same player and a from_search flag.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.search.SearchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** From the add-player options a search opens for players with an add option, and the player picked there goes back to the team marked as found by search. */
@RunWith(RobolectricTestRunner.class)
public class AddPlayerOptionsActivityKtTest {

    @Test
    public void playerPickedInSearchIsReturnedToTheTeam() throws Exception {
        // The Team is built from a JSONObject and passed under the extra key "team_name", the key
        // the activity reads it from.
        Team team = new Team(new JSONObject().put("team_id", 42).put("team_name", "Lions"));
        AddPlayerOptionsActivityKt activity = Robolectric.buildActivity(AddPlayerOptionsActivityKt.class,
                new Intent().putExtra("team_name", team)).setup().get();

        activity.findViewById(R.id.edt_tool_search).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent search = shadow.getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("player", search.getStringExtra("extra_search_type"));
        assertTrue(search.getBooleanExtra("hasAddOption", false));

        Player player = new Player();
        player.setPkPlayerId(301);
        // receiveResult delivers RESULT_OK to the activity's result handling for the search intent
        // it started, as if the search screen had returned player 301.
        shadow.receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("Selected Player", player));
        assertTrue(activity.isFinishing());
        Intent result = shadow.getResultIntent();
        assertTrue(result.getBooleanExtra("from_search", false));
        // The player's id survives the round trip through Parcelable extras, 301 in and 301 out.
        assertEquals(301, ((Player) result.getParcelableExtra("Selected Player")).getPkPlayerId());
    }
}

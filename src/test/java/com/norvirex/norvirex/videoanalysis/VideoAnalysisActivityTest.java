/*
 * Drives the video-analysis screen; unlike its neighbours, the class does not extend
 * ApiServerTest, and the team pick's result is supplied by hand. Start video asks
 * SelectTeamActivity for a result, and each answer carrying a player and a team opens a name
 * dialog. The test fills and confirms that dialog twice, with names that differ only in case and a
 * trailing space. The second name must be refused, so the screen keeps one video.
 */
package com.norvirex.norvirex.videoanalysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Video analysis: Start video picks a team's player, the name dialog names the video, and the row shows it; a used name is refused. */
@RunWith(RobolectricTestRunner.class)
public class VideoAnalysisActivityTest {
    @Test
    public void aPickedPlayersVideoIsNamedAndListed() {
        VideoAnalysisActivity activity = Robolectric.buildActivity(VideoAnalysisActivity.class).setup().get();
        activity.findViewById(R.id.btnStartVideo).performClick();
        // getNextStartedActivityForResult keeps the request, so the same intent can be answered in
        // the loop below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectTeamActivity.class.getName(), pick.getComponent().getClassName());

        Team team = new Team();
        team.setName("Lakeside Lions");
        // The same result intent is used for both rounds. Its player is empty and only the team
        // name is set, and the row shows that name as its description.
        Intent back = new Intent().putExtra("Selected Player", new Player()).putExtra("Selected Team", team);
        // The second name matches the first once case and surrounding spaces are ignored, which is
        // what the final count of one video requires.
        for (String name : new String[]{"Over 12", "over 12 "}) {
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, back);
            // Idling lets the name dialog show before getLatestDialog is read.
            shadowOf(Looper.getMainLooper()).idle();
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etVideoTitle)).setText(name);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, activity.getVideoAnalysisModels().size()); // the second name was taken
        assertEquals(2, activity.getPlayers().size()); // and its player still waits for a name
        RecyclerView list = activity.findViewById(R.id.rvVideos);
        assertEquals("Over 12", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitleVideo)).getText().toString());
        assertEquals("Lakeside Lions", ((TextView) list.getChildAt(0).findViewById(R.id.tvDescriptionVideo)).getText().toString());
    }
}

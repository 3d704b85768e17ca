/*
 * Shows the ball video dialog for two video URLs and checks its title and row count. It then taps
 * the second row and checks that the video player is started with that URL and the share text.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoStreamingActivity;
import com.norvirex.norvirex.videoanalysis.SelectTeamActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A ball's videos: the title names the ball ("5.0" is the sixth ball of over 4) and a tapped row plays its video. */
@RunWith(RobolectricTestRunner.class)
public class BallVideoListFragmentTest {
    @Test
    public void listsTheBallsVideosAndPlaysTheTappedOne() {
        // The theme is set on the activity before setup, so the dialog's views inflate against the
        // app theme.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        Bundle args = new Bundle();
        // Rows follow the order of this list, so tapping position 1 must play the second URL.
        args.putStringArrayList("extra_video_ids", new ArrayList<>(List.of("https://example.org/b1.mp4", "https://example.org/b2.mp4")));
        // The ball label is passed as "5.0", and the title must show it as "4.6".
        args.putString("extra_over_ball", "5.0");
        args.putString("extra_share_text", "Four!");
        BallVideoListFragment dialog = new BallVideoListFragment();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "ball");
        // Idling lets the dialog's show run, so its view fields are bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4.6", dialog.tvTitle.getText().toString());
        assertEquals(2, dialog.recycleSteams.getAdapter().getItemCount());

        // Taps row 1 through the tap helper from SelectTeamActivityTest.
        SelectTeamActivityTest.tap(dialog.recycleSteams, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoStreamingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://example.org/b2.mp4", play.getStringExtra("extra_video_url"));
        // The share text is passed through to the player unchanged.
        assertEquals("Four!", play.getStringExtra("extra_share_text"));
    }
}

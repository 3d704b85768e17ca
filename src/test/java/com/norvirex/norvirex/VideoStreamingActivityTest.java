/*
 * Robolectric tests of VideoStreamingActivity in share mode that fill its static commentaries
 * list, launch it with share and position extras, then step through clips by firing the video
 * view's completion listener. The empty-list case checks that creation alone finishes the
 * activity.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvirex.norvirex.model.CommentaryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Ball videos in share mode: a finished clip plays the next ball, and the last one closes the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoStreamingActivityTest {
    @Test
    public void playsTheNextBallThenCloses() {
        // The list is static and outlives each test, so clearing it first leaves the two added
        // balls as the only entries.
        VideoStreamingActivity.commentaries.clear();
        for (String url : new String[]{"http://127.0.0.1/b1.mp4", "http://127.0.0.1/b2.mp4"}) {
            CommentaryModel ball = new CommentaryModel();
            ball.setVideoUrl(url);
            VideoStreamingActivity.commentaries.add(ball);
        }
        Intent intent = new Intent().putExtra("extra_is_share", true).putExtra("position", 0);
        VideoStreamingActivity activity = Robolectric.buildActivity(VideoStreamingActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/b1.mp4", activity.videoUrl);
        assertTrue(activity.ivShare.isShown());
        // Calling the registered completion listener directly stands in for the clip ending,
        // moving playback from index 0 to 1.
        Shadows.shadowOf(activity.videoview).getOnCompletionListener().onCompletion(null);
        assertEquals(1, activity.currentPosition);
        assertEquals("http://127.0.0.1/b2.mp4", activity.videoUrl);
        assertFalse(activity.isFinishing());
        // At index 1 of two entries no next ball exists, so this completion should finish the
        // activity.
        Shadows.shadowOf(activity.videoview).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    /** After a process restart the static list is empty: the share screen closes instead of crashing. */
    @Test
    public void shareModeWithTheListGoneCloses() {
        VideoStreamingActivity.commentaries.clear();
        Intent intent = new Intent().putExtra("extra_is_share", true).putExtra("position", 0);
        // Only create() runs here, so finishing must happen during creation.
        assertTrue(Robolectric.buildActivity(VideoStreamingActivity.class, intent).create().get().isFinishing());
    }
}

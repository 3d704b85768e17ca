/*
 * Checks the YouTube player screen in two ways. The static youTubeId helper is fed full watch
 * links, short links, live links, a padded bare id and null. The activity is built from an intent
 * carrying a first link, a seek string and a list of two streams, then switched to the second
 * stream. The seek is asserted before and after the switch, because after switching it comes from
 * that stream's own start time.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.norvirex.norvirex.model.StreamDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The player takes the video id from a link or an id, the seek from an int or a string, and switches streams. */
@RunWith(RobolectricTestRunner.class)
public class VideoYouTubePlayerActivityTest {
    @Test
    public void idFromLinks() {
        // The trailing &t=5 query part must not end up in the id, and the underscore and hyphen
        // inside the id are kept.
        assertEquals("abc_12-XYZ", VideoYouTubePlayerActivity.youTubeId("https://www.youtube.com/watch?v=abc_12-XYZ&t=5"));
        assertEquals("abc", VideoYouTubePlayerActivity.youTubeId("https://youtu.be/abc"));
        assertEquals("abc", VideoYouTubePlayerActivity.youTubeId("https://www.youtube.com/live/abc?si=1"));
        // Surrounding spaces are trimmed from a bare id, and the null case below yields an empty
        // string instead of throwing.
        assertEquals("abc", VideoYouTubePlayerActivity.youTubeId(" abc "));
        assertEquals("", VideoYouTubePlayerActivity.youTubeId(null));
    }

    @Test
    public void opensAndSwitchesStream() {
        StreamDetails a = new StreamDetails(), b = new StreamDetails();
        a.setStreamingUrl("https://youtu.be/first");
        b.setStreamingUrl("https://www.youtube.com/watch?v=second");
        b.setStreamStartTime("42");
        ArrayList<StreamDetails> streams = new ArrayList<>();
        streams.add(a);
        streams.add(b);
        // The seek goes in as the string "27" but is read back as a float, so this also covers the
        // string form of the seek.
        Intent intent = new Intent().putExtra("extra_video_id", a.getStreamingUrl()).putExtra("video_seek_seconds", "27")
                .putParcelableArrayListExtra("extra_video_ids", streams);
        VideoYouTubePlayerActivity activity = Robolectric.buildActivity(VideoYouTubePlayerActivity.class, intent).setup().get();
        assertEquals("first", activity.getVideoId());
        assertEquals(27f, activity.getSeekSeconds(), 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvStreams).getVisibility());
        // Index 1 is stream b, so its id and its start time of 42 replace the first link and the
        // intent's 27.
        activity.playStream(1);
        assertEquals("second", activity.getVideoId());
        assertEquals(42f, activity.getSeekSeconds(), 0f);
        VideoYouTubePlayerActivity.toggleOverlay(activity, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layOverlay).getVisibility());
    }
}

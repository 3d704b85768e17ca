/*
 * Hosts MatchVideosFragment in an activity whose intent carries match 7, passes it two streams
 * through its arguments, lays the list out by hand and taps the second row. The intent that tap
 * starts must name the YouTube player activity and carry the tapped URL, the match id and the full
 * list of streams.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.model.StreamDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The match's video list opens the tapped stream in the player, with the match and the other streams. */
@RunWith(RobolectricTestRunner.class)
public class MatchVideosFragmentTest {
    @Test
    public void tappedStreamOpensInThePlayer() {
        ArrayList<StreamDetails> streams = new ArrayList<>();
        for (String url : new String[]{"https://youtu.be/one", "https://youtu.be/two"}) {
            StreamDetails s = new StreamDetails();
            s.setStreamingUrl(url);
            s.setStreamName(url.substring(17));
            streams.add(s);
        }
        // The match id is put on the host activity's intent, which is where the fragment's
        // outgoing intent is expected to take it from.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("match_id", 7)).setup().get();
        MatchVideosFragment fragment = new MatchVideosFragment();
        Bundle args = new Bundle();
        // The streams reach the fragment only through its arguments, under "extra_video_ids".
        args.putParcelableArrayList("extra_video_ids", streams);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.rvRepresentatives);
        // Measuring exactly at 480 by 800 px and laying out places both rows, so child 1 is the
        // second stream.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(1);
        // The touch point is 10 px in from the row's left edge and halfway down; the row's bounds
        // are already in the list's coordinates.
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down 50 ms later at the same point, so the pair forms a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the click the tap posted, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoYouTubePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://youtu.be/two", next.getStringExtra("extra_video_id"));
        assertEquals(7, next.getIntExtra("match_id", 0));
        // Both streams are passed on, not only the tapped one.
        assertEquals(2, next.getParcelableArrayListExtra("extra_video_ids").size());
    }
}

package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Match photos and videos: the share screen opens on a match with its media list in place. */
@RunWith(RobolectricTestRunner.class)
public class ShareMediaActivityTest extends ApiServerTest {
    @Test
    public void opensWithTheMatchMedia() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMediaActivity.class).putExtra("match_id", 1).putExtra("FromShare", true);
        ShareMediaActivity activity = Robolectric.buildActivity(ShareMediaActivity.class, intent).setup().get();
        assertEquals("Share media", activity.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(com.norvirex.gcc.R.id.container) instanceof MediaFragment);
    }
}

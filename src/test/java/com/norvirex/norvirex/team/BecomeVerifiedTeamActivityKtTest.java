package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.stubs.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 35: a team admin's "become a verified team" screen shows the server's heading and steps. */
@RunWith(RobolectricTestRunner.class)
public class BecomeVerifiedTeamActivityKtTest {
    private static ApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = ApiServer.start(0);
        System.setProperty("norvirex.api.url", api.baseUrl());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Test
    public void showsHeadingAndSteps() throws Exception {
        BecomeVerifiedTeamActivityKt activity = Robolectric.buildActivity(BecomeVerifiedTeamActivityKt.class).setup().visible().get();
        TextView heading = activity.findViewById(R.id.tvHeading);
        for (int i = 0; i < 300 && heading.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("Become a verified team", heading.getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}

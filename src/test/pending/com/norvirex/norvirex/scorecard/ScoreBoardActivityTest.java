package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norvirex.stubs.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Follow a match (job 24): the scoreboard of seeded match 1 shows its teams and their scores. Parked until ScoreBoardActivity compiles. */
@RunWith(RobolectricTestRunner.class)
public class ScoreBoardActivityTest {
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
    public void seededMatchShowsItsTeamsAndScore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreBoardActivity.class).putExtra("match_id", 1);
        ScoreBoardActivity activity = Robolectric.buildActivity(ScoreBoardActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && !"Hilltop Hawks".equals(activity.teamB); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Riverside Strikers vs Hilltop Hawks", activity.toolbar.getTitle().toString());
        assertEquals("152/6 (20.0 Ov)", activity.resultTeamA);
        assertEquals("131/9 (20.0 Ov)", activity.resultTeamB);
    }
}

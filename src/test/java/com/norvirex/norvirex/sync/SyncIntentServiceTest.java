/*
 * Checks that the sync services send the locally stored balls of one match's current innings to
 * the test API server and then broadcast "intent_sync_event_broadcast" with the result. Balls are
 * written straight into NorviRex.localStore by ball, and each service is driven by calling its
 * handler directly with a "bundle" extra. The main looper is idled while waiting, because the
 * broadcast is only seen after queued main-thread work runs. The server's "match" resource is then
 * read back to see exactly which balls were posted.
 */
package com.norvirex.norvirex.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SyncIntentServiceTest extends ApiServerTest {
    /**
     * Every ball uses team 7; only the match, innings and run vary between calls.
     */
    private static void ball(int matchId, int inning, int run) {
        BallStatistics ball = new BallStatistics();
        ball.setFkMatchId(matchId);
        ball.setFkTeamId(7);
        ball.setInning(inning);
        ball.setRun(run);
        NorviRex.localStore.insertBallStatistics(ball);
    }

    /**
     * Polls up to 300 times with 10 ms sleeps, roughly three seconds, idling the main looper each
     * round so queued work and broadcasts get through. Returns the first matching broadcast, or
     * null on timeout, which assertNotNull then reports.
     */
    private static Intent waitForBroadcast() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("intent_sync_event_broadcast".equals(sent.getAction())) return sent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void sendsTheCurrentInningsBallsOfTheMatchAndReportsItSynced() throws Exception {
        NorviRex.getInstance();
        // Match 501 gets two first-innings balls (runs 4 and 6) and one second-innings ball, and
        // match 502 gets one ball, so only two of the four should be sent.
        ball(501, 1, 4);
        ball(501, 1, 6);
        ball(501, 2, 1);
        ball(502, 1, 2);

        Bundle bundle = new Bundle();
        bundle.putInt("match_id", 501);
        bundle.putInt("current_inning", 1);
        // leave_scoring is set to check that the service copies it into the result broadcast.
        bundle.putBoolean("leave_scoring", true);
        SyncIntentService service = Robolectric.buildService(SyncIntentService.class).create().get();
        // onHandleIntent is called directly on the test thread, not through startService.
        service.onHandleIntent(new Intent().putExtra("bundle", bundle));

        Intent done = waitForBroadcast();
        assertNotNull(done);
        assertTrue(done.getBooleanExtra("sync_status", false));
        assertTrue(done.getBooleanExtra("leave_scoring", false));

        JsonObject sent;
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "match").openStream(), StandardCharsets.UTF_8)) {
            JsonArray data = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
            // The last element of the server's recorded data is the most recent post, the one this
            // sync made.
            sent = data.get(data.size() - 1).getAsJsonObject();
        }
        assertEquals(501, sent.get("match_id").getAsInt());
        JsonArray balls = sent.getAsJsonArray("tbl_BallStatistics");
        // Two balls: the second-innings ball and the other match's ball are left out, and the runs
        // come back in insertion order, 4 then 6.
        assertEquals(2, balls.size());
        assertEquals(4, balls.get(0).getAsJsonObject().get("run").getAsInt());
        assertEquals(6, balls.get(1).getAsJsonObject().get("run").getAsInt());
    }

    /** The scoring screen's job: its work ends only once the sync is answered and broadcast, so the service is not let go before. */
    @Test
    public void theSyncJobsWorkEndsOnceItsResultIsBroadcast() throws Exception {
        NorviRex.getInstance();
        ball(503, 1, 4);
        Bundle bundle = new Bundle();
        bundle.putInt("match_id", 503);
        bundle.putInt("current_inning", 1);
        SyncJobIntentService service = Robolectric.buildService(SyncJobIntentService.class).create().get();
        // onHandleWork runs on its own thread while this thread idles the main looper between 10
        // ms joins, so callbacks posted there can run; the loop ends only when onHandleWork
        // returns, with no time limit.
        Thread work = new Thread(() -> service.onHandleWork(new Intent().putExtra("bundle", bundle)));
        work.start();
        while (work.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            work.join(10);
        }

        Intent done = null;
        // All broadcasts are scanned after the work ends, keeping the last matching one.
        for (Intent sent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("intent_sync_event_broadcast".equals(sent.getAction())) done = sent;
        }
        assertNotNull(done);
        assertTrue(done.getBooleanExtra("sync_status", false));
    }
}

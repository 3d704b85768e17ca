/*
 * Runs the live match insights screen for match 7 under Robolectric against a local HTTP API
 * server and an MQTT broker, both started once for the class. The API base URL reaches the app
 * through the norvirex.api.url system property. Each test builds the activity and polls with
 * settle until the asynchronously loaded views are filled, then checks texts, chart entries and
 * card visibility. The reload test first changes the server's record with a PUT and only then
 * publishes on the match topic, so the refetch that follows sees the new summary. Two tests save a
 * Pro user on the shared app singleton before building the screen.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.stubs.ApiServer;
import com.norvirex.stubs.MqttBroker;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Live match insights: the match detail and the chase's over-by-over worm from the server, Pro cards held back, and a message on the match's insights topic reloads the screen; a Pro user gets the Pro cards. */
@RunWith(RobolectricTestRunner.class)
public class LiveMatchInsightsActivityTest {
    /**
     * Shared by every test in the class; created in start and shut down in stop.
     */
    private static ApiServer api;
    private static MqttBroker broker;

    @BeforeClass
    public static void start() throws Exception {
        api = ApiServer.start(0);
        // Set before any activity is built, and the reload test's PUT goes to this same base URL.
        System.setProperty("norvirex.api.url", api.baseUrl());
        broker = MqttBroker.start();
    }

    @AfterClass
    public static void stop() {
        api.stop();
        broker.stop();
    }

    /**
     * Polls at most 400 rounds, each advancing the main looper by 100 ms of virtual time and
     * sleeping 20 ms of real time so network and MQTT threads can deliver: at most 40 s of looper
     * time and about 8 s of real time. It never fails on its own; the caller's assertions do.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that already holds costs no idling.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Copies each entry's Y value in index order, so a chart data set can be compared whole with
     * assertArrayEquals.
     */
    private static float[] totals(ILineDataSet set) {
        float[] out = new float[set.getEntryCount()];
        for (int i = 0; i < out.length; i++) out[i] = ((Entry) set.getEntryForIndex(i)).getY();
        return out;
    }

    @Test
    public void showsTheChaseAndReloadsOnAnInsightsMessage() throws Exception {
        Intent intent = new Intent().putExtra("match_id", 7);
        LiveMatchInsightsActivityKt activity = Robolectric.buildActivity(LiveMatchInsightsActivityKt.class, intent).setup().get();
        TextView chase = activity.findViewById(R.id.tvTeamBSummary);
        LineChart worm = activity.findViewById(R.id.chartOverComparison);
        // Only the worm's data is awaited; the summary text and card visibility asserted next are
        // expected to be set by then.
        settle(() -> worm.getData() != null);

        assertEquals("61/2 (8.0)", chase.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardOverComparision).getVisibility());
        // The first data set must hold exactly three points and the second two, compared with zero
        // tolerance.
        assertArrayEquals(new float[]{6, 16, 23}, totals(worm.getData().getDataSetByIndex(0)), 0f);
        assertArrayEquals(new float[]{8, 12}, totals(worm.getData().getDataSetByIndex(1)), 0f);
        // With no Pro user saved, the fighting total card stays hidden and the buy-insights card
        // is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.cardFightingTotal).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardBuyInsights).getVisibility());

        // Changing the server's detail for id 7 before publishing is what lets the reload pick up
        // the new summary.
        HttpURLConnection put = (HttpURLConnection) new URL(api.baseUrl() + "live-match-detail").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = put.getOutputStream()) {
            out.write("{\"id\": 7, \"team_b_summary\": \"75/2 (9.0)\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
        // MemoryPersistence keeps the client's in-flight state in memory, so the test writes no
        // files.
        MqttClient client = new MqttClient(broker.url(), "insights-test", new MemoryPersistence());
        client.connect();
        // Topic is "matchinsights-" plus the match id, QoS 1, retained, so the broker keeps the
        // message for a subscriber that arrives after the publish.
        client.publish("matchinsights-7", "{\"type\":1}".getBytes(StandardCharsets.UTF_8), 1, true);
        // Times out quietly if the reload never lands; the assertion below is what fails.
        settle(() -> chase.getText().toString().equals("75/2 (9.0)"));
        client.disconnect();
        client.close();
        assertEquals("75/2 (9.0)", chase.getText().toString());
    }

    @Test
    public void aProUserGetsTheProCardsOfTheLiveMatch() throws Exception {
        // Saved before the activity is built, so the screen starts with is_pro 1.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"access_token\":\"t\",\"is_pro\":1}").getAsJsonObject());
        LiveMatchInsightsActivityKt activity = Robolectric.buildActivity(LiveMatchInsightsActivityKt.class, new Intent().putExtra("match_id", 7)).setup().get();
        TextView actual = activity.findViewById(R.id.tvActualBattingOrder);
        PieChart bowlers = activity.findViewById(R.id.chartBowlerAnalysis);
        BarChart fighting = activity.findViewById(R.id.chartFightingTotal);
        TextView suggested = activity.findViewById(R.id.tvSuggestedBattingOrder);
        LineChart worm = activity.findViewById(R.id.chartOverComparison);
        // Waits for all five views, as each is filled by its own load.
        settle(() -> actual.getText().length() > 0 && suggested.getText().length() > 0 && bowlers.getData() != null && fighting.getData() != null && worm.getData() != null);
        assertEquals(3, fighting.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals("1. R Iyer\n2. M Shah\n3. K Das", suggested.getText().toString());
        assertEquals("1. M Shah\n2. R Iyer\n3. K Das", actual.getText().toString());
        // getYValueSum adds every slice's value, so the bowler slices must sum to 5.
        assertEquals(5f, bowlers.getData().getYValueSum(), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.cardBuyInsights).getVisibility());
    }

    @Test
    public void theFightingTotalsBarsOfAGroupStandSideBySide() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"access_token\":\"t\",\"is_pro\":1}").getAsJsonObject());
        LiveMatchInsightsActivityKt activity = Robolectric.buildActivity(LiveMatchInsightsActivityKt.class, new Intent().putExtra("match_id", 7)).setup().get();
        BarChart fighting = activity.findViewById(R.id.chartFightingTotal);
        settle(() -> fighting.getData() != null);
        BarData data = fighting.getData();
        for (int i = 0; i < 3; i++) {
            // For each of the three groups, the second set's bar must sit at least one bar width
            // to the right of the first set's, with 1e-4 allowed for float rounding; with a bar
            // width of 0.4 the gap must be at least 0.3999, so the bars do not overlap.
            assertTrue(data.getDataSetByIndex(1).getEntryForIndex(i).getX() - data.getDataSetByIndex(0).getEntryForIndex(i).getX() >= data.getBarWidth() - 1e-4f);
        }
    }
}

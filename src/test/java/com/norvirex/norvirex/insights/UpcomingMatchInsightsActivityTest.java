/*
 * Checks the upcoming-match insights screen against a local MQTT broker and the API server that
 * ApiServerTest supplies. The broker is started once before all tests and stopped once after them,
 * shared through a static field. One test pauses and resumes the screen, publishes a retained
 * match event for match 2 and expects the "Match is live now" dialog. The other shows the screen,
 * waits until the toss card has values, then checks the card and the team B figures.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.stubs.MqttBroker;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** Upcoming match insights: the toss card, once in view, is filled from the server's toss record of the match. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingMatchInsightsActivityTest extends ApiServerTest {
    /**
     * Shared by every test in the class: set in startBroker, read for its URL by the event test,
     * and shut down in stopBroker.
     */
    private static MqttBroker broker;

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = MqttBroker.start();
    }

    @AfterClass
    public static void stopBroker() {
        broker.stop();
    }

    @Test
    public void afterAPauseTheScreenStillHearsTheMatchGoLive() throws Exception {
        ActivityController<UpcomingMatchInsightsActivityKt> screen = Robolectric.buildActivity(UpcomingMatchInsightsActivityKt.class, new Intent().putExtra("match_id", 2)).setup();
        // The pause and resume come before the publish, so the assertion shows the live event
        // still reaches the screen after a lifecycle round trip.
        screen.pause().resume(); // e.g. a notification's screen opened on top and closed
        // Publishing waits until the app's own MQTT client is connected, so the event is sent to a
        // screen that is listening.
        settle(NorviRex.getInstance()::isMqttConnected);
        MqttClient client = new MqttClient(broker.url(), "upcoming-test", new MemoryPersistence());
        client.connect();
        // Published retained at QoS 1 on the topic for match 2, the same id the screen got as its
        // match_id extra.
        client.publish("matchevent-2", "{\"type\":1}".getBytes(StandardCharsets.UTF_8), 1, true);
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle) != null);
        // An empty retained payload clears the retained message on the broker, so later
        // connections do not get this live event again.
        client.publish("matchevent-2", new byte[0], 1, true);
        client.disconnect();
        client.close();
        assertEquals("Match is live now", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle)).getText().toString());
    }

    @Test
    public void showsTheTossRecordOfBothTeams() throws Exception {
        Intent intent = new Intent().putExtra("match_id", 2).putExtra("pro_from_tag", "UpcomingMatchInfoActivityKt");
        // visible() attaches the window, so the toss card counts as being in view.
        UpcomingMatchInsightsActivityKt activity = Robolectric.buildActivity(UpcomingMatchInsightsActivityKt.class, intent).setup().visible().get();
        TextView batFirstA = activity.findViewById(R.id.tvTeamAWonBatFirst);
        // The team A bat-first count becoming non-empty is the sign the toss record has arrived;
        // the other fields are read only after that.
        settle(() -> batFirstA.getText().length() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnrTossInsights).getVisibility());
        assertEquals("Toss insights", ((TextView) activity.findViewById(R.id.tvTossInsights)).getText().toString());
        assertEquals("Hilltop Hawks", ((TextView) activity.findViewById(R.id.tvTeamB)).getText().toString());
        assertEquals("4", batFirstA.getText().toString());
        assertEquals("5", ((TextView) activity.findViewById(R.id.tvTeamBWonFieldFirst)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.tvTeamBFieldFirstWin)).getText().toString());
    }
}

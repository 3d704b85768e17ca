/*
 * Starts the score notification service with a match's JSON in a bundle, then sends MQTT payloads
 * through the app's broadcast on the mini-scorecard topics of matches 7 and 8. The notification
 * text is read back by its fixed ID after each step. The text holds each team's name and summary
 * joined by a bar, and only the topic of the match the service was started with changes it.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.norvirex.norvirex.NorviRex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;

/** Follow a match from the notification: it shows the score it started with, then each mini scorecard that MQTT brings for that match only. */
@RunWith(RobolectricTestRunner.class)
public class MatchScoreNotificationServiceTest {
    @Test
    public void scoreFollowsTheMatchTopicOnly() {
        Bundle bundle = new Bundle();
        // Keys are unquoted and strings single-quoted. The trailing space in team_a's summary does
        // not appear in the expected text.
        bundle.putString("json_data", "{match_id:7,team_a:{name:'Riverside Strikers',summary:'152/6 (20.0 Ov) '},team_b:{name:'Hilltop Hawks',summary:'40/1 (5.0 Ov)'}}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MatchScoreNotificationService.class).putExtra("bundle", bundle);
        // startCommand after create hands the service the intent carrying the bundle, which puts
        // up the first text.
        Robolectric.buildService(MatchScoreNotificationService.class, start).create().startCommand(0, 1);
        assertEquals("Riverside Strikers 152/6 (20.0 Ov) | Hilltop Hawks 40/1 (5.0 Ov)", text());

        NorviRex app = NorviRex.getInstance();
        app.broadcastMqttData(app.miniScorecardPrefix + 7, "{team_a:{name:'Riverside Strikers',summary:'152/6 (20.0 Ov)'},team_b:{name:'Hilltop Hawks',summary:'58/2 (7.0 Ov)'}}");
        // Match 8's payload must leave the text alone; if it were applied, 1/0 would take team_a's
        // place.
        app.broadcastMqttData(app.miniScorecardPrefix + 8, "{team_a:{name:'Other',summary:'1/0'}}");
        // The looper is drained so any delivery queued by the two broadcasts has run before the
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Riverside Strikers 152/6 (20.0 Ov) | Hilltop Hawks 58/2 (7.0 Ov)", text());
    }

    private static String text() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getNotification(AppUtils.SCORE_NOTIFICATION_ID);
        return n.extras.getString(Notification.EXTRA_TEXT);
    }
}

/*
 * onStartCommand stores the first score from the start bundle's json_data and picks the match id.
 * It then registers for local MQTT broadcasts, makes sure the match's topics are subscribed and
 * goes foreground with a notification built from that score. Each matching broadcast replaces
 * score and reposts under the same notification id, so the one notification updates in place.
 * LeanBackActivity also uses miniScore and scoreText to filter broadcasts and format the score.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

/** Keeps a match's live score in an ongoing notification, updated from the match's mini-scorecard MQTT topic. */
public class MatchScoreNotificationService extends Service {
    static final String CHANNEL = "live_score";
    /**
     * Both fields are set in onStartCommand and read by the receiver and by build; a later start
     * overwrites them.
     */
    int matchId;
    JSONObject score;

    private final BroadcastReceiver mqttReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject json = miniScore(intent, matchId);
            if (json != null) {
                score = json;
                notifyScore();
            }
        }
    };

    /** "Team A 152/6 (20.0 Ov) | Team B 131/9 (20.0 Ov)" from a mini scorecard's team_a / team_b. */
    public static String scoreText(JSONObject json) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"team_a", "team_b"}) {
            // A missing team is skipped, so one team gives just its part and none gives an empty
            // string; optString turns a missing name or summary into empty text.
            JSONObject team = json.optJSONObject(key);
            if (team == null) continue;
            if (text.length() > 0) text.append(" | ");
            text.append(team.optString("name")).append(' ').append(team.optString("summary").trim());
        }
        return text.toString().trim();
    }

    /** The mini scorecard that an MQTT broadcast carries for this match, else null. */
    static JSONObject miniScore(Intent intent, int matchId) {
        // The topic must equal the app's mini-scorecard prefix followed by the id, e.g. the prefix
        // plus "42" for match 42; a missing topic extra never matches.
        if (!(NorviRex.getInstance().miniScorecardPrefix + matchId).equals(intent.getStringExtra("extra_topic"))) return null;
        // A missing or malformed payload is caught below and gives null instead of throwing.
        try {
            return new JSONObject(intent.getStringExtra("extra_mqtt_msg"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    static JSONObject startJson(Intent intent) {
        // No intent, no bundle or no json_data all fall back to an empty object, as does text that
        // is not valid JSON.
        Bundle bundle = intent == null ? null : intent.getBundleExtra("bundle");
        try {
            return new JSONObject(bundle == null ? "{}" : bundle.getString("json_data", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static PendingIntent openScoreBoard(Context context, int matchId) {
        Intent open = new Intent(context, ScoreBoardActivity.class).putExtra("match_id", matchId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The match id doubles as the request code, so each match keeps its own pending intent,
        // and FLAG_UPDATE_CURRENT refreshes its extras when reused.
        return PendingIntent.getActivity(context, matchId, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        score = startJson(intent);
        // A match_id in the start JSON wins over the intent extra: JSON {"match_id":7} with extra
        // 9 gives 7, and neither gives 0.
        matchId = score.optInt("match_id", intent == null ? 0 : intent.getIntExtra("match_id", 0));
        // Unregistering first is a no-op when not registered, and it keeps repeated starts from
        // stacking a second registration.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mqttReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mqttReceiver, new IntentFilter("intent_filter_mqtt_data"));
        // A live connection only needs this match's topics; otherwise a match session is
        // connected.
        if (NorviRex.getInstance().isMqttConnected()) NorviRex.getInstance().resubscribeMatchTopics(matchId, -1);
        else NorviRex.getInstance().connectMqtt(NorviRex.SessionType.MATCH, matchId, false, -1);
        // Uses the same notification id as notifyScore, so later updates replace this foreground
        // notification.
        startForeground(AppUtils.SCORE_NOTIFICATION_ID, build());
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY;
    }

    Notification build() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Needed on API 26 and up before posting; creating a channel that already exists does
            // not add a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.live_score_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL) : new Notification.Builder(this);
        // Low importance plus only-alert-once keeps each score update from sounding.
        return builder.setSmallIcon(android.R.drawable.stat_notify_sync).setOngoing(true).setOnlyAlertOnce(true)
                .setContentTitle(getString(R.string.live_score_channel)).setContentText(scoreText(score))
                .setContentIntent(openScoreBoard(this, matchId)).build();
    }

    void notifyScore() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(AppUtils.SCORE_NOTIFICATION_ID, build());
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mqttReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

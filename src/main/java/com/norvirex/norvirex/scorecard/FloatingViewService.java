/*
 * Runs as a started service that puts a small TextView over other apps showing a match's score,
 * updated from broadcasts on intent_filter_mqtt_data. onStartCommand reads the score JSON and the
 * match id through MatchScoreNotificationService, goes foreground on API 26 and up, and stops at
 * once when overlay permission is missing. The bubble, the receiver and the MQTT subscription are
 * set up on the first start only; later starts just rewrite the text. A tap opens the scoreboard
 * and stops the service, and onDestroy unregisters the receiver and removes the bubble.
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
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;

import org.json.JSONObject;

/** A small live-score bubble over other apps; a tap opens the match's scoreboard and closes the bubble. */
public class FloatingViewService extends Service {
    /**
     * Set on each start and passed to miniScore with every broadcast, as well as to the scoreboard
     * intent on tap.
     */
    int matchId;
    /**
     * Null until the first permitted start; its null check gates the one-time setup.
     */
    TextView bubble;

    private final BroadcastReceiver mqttReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject json = MatchScoreNotificationService.miniScore(intent, matchId);
            // An update is ignored when miniScore gives null or no bubble exists yet.
            if (json != null && bubble != null) bubble.setText(MatchScoreNotificationService.scoreText(json));
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JSONObject score = MatchScoreNotificationService.startJson(intent);
        // The JSON's match_id wins; otherwise the intent extra is used, and 0 when the intent is
        // null. For example, JSON without match_id and an extra of 12 give 12.
        matchId = score.optInt("match_id", intent == null ? 0 : intent.getIntExtra("match_id", 0));
        // From API 26 on, a foreground service needs a channel and a notification before
        // startForeground.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(MatchScoreNotificationService.CHANNEL, getString(R.string.live_score_channel), NotificationManager.IMPORTANCE_LOW));
            // Offset by 1 from SCORE_NOTIFICATION_ID, so this notification and the one using that
            // id are separate.
            startForeground(app.util.AppUtils.SCORE_NOTIFICATION_ID + 1, new Notification.Builder(this, MatchScoreNotificationService.CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_notify_sync).setContentTitle(getString(R.string.live_score_channel)).build());
        }
        // Stops before any window is added, so no bubble, receiver or subscription exists on this
        // path.
        if (!Settings.canDrawOverlays(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (bubble == null) {
            bubble = new TextView(this);
            bubble.setBackgroundColor(0xE0202020);
            bubble.setTextColor(0xFFFFFFFF);
            bubble.setPadding(24, 16, 24, 16);
            // The tap sends the scoreboard PendingIntent, ignores a cancelled one, then stops the
            // service, whose onDestroy removes the bubble.
            bubble.setOnClickListener(v -> {
                try {
                    MatchScoreNotificationService.openScoreBoard(this, matchId).send();
                } catch (PendingIntent.CanceledException ignored) {
                }
                stopSelf();
            });
            // FLAG_NOT_FOCUSABLE leaves key input with the app underneath; TRANSLUCENT lets the
            // 0xE0 alpha of the background show through.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Pins the bubble to the top corner on the end side.
            params.gravity = Gravity.TOP | Gravity.END;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(bubble, params);
            // Registered once, alongside the bubble, and paired with the unregister in onDestroy.
            LocalBroadcastManager.getInstance(this).registerReceiver(mqttReceiver, new IntentFilter("intent_filter_mqtt_data"));
            // An open connection is resubscribed for this match; otherwise a match session
            // connection is opened.
            if (NorviRex.getInstance().isMqttConnected()) NorviRex.getInstance().resubscribeMatchTopics(matchId, -1);
        else NorviRex.getInstance().connectMqtt(NorviRex.SessionType.MATCH, matchId, false, -1);
        }
        // Every start, first or later, shows the score carried by its own intent.
        bubble.setText(MatchScoreNotificationService.scoreText(score));
        // Not sticky: the system won't recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // LocalBroadcastManager ignores a receiver that was never registered, as on the
        // no-permission path.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mqttReceiver);
        // Only a bubble that was created was added to the window manager, so only then is it
        // removed.
        if (bubble != null) ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(bubble);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only; binding is not supported.
        return null;
    }
}

/*
 * Shows the title passed in the intent, registers for local MQTT broadcasts, then fetches the
 * current mini scorecard once so a score appears before any live update. After that fetch it asks
 * the app to resubscribe the match's topics. From then on, each broadcast for this match replaces
 * the displayed score. The receiver is added in onCreate and removed in onDestroy.
 */
package com.norvirex.norvirex.scorecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;

/** Lean-back view of a match: its title and live score in large type, screen kept on; the score follows the match's MQTT mini scorecard. */
public class LeanBackActivity extends AppCompatActivity {
    /**
     * Read from the match_id extra, 0 when absent; the receiver compares each broadcast's topic
     * against it, so it is set before the receiver is registered.
     */
    public int matchId;
    public TextView tvLeanTitle, tvLeanScore;

    /**
     * Broadcasts for other matches, or with unreadable payloads, yield null from miniScore and are
     * ignored.
     */
    private final BroadcastReceiver mqttReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject json = MatchScoreNotificationService.miniScore(intent, matchId);
            if (json != null) showScore(json);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lean_back);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        matchId = getIntent().getIntExtra("match_id", 0);
        tvLeanTitle = findViewById(R.id.tvLeanTitle);
        tvLeanScore = findViewById(R.id.tvLeanScore);
        tvLeanTitle.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.btnLeanClose).setOnClickListener(v -> finish());
        LocalBroadcastManager.getInstance(this).registerReceiver(mqttReceiver, new IntentFilter("intent_filter_mqtt_data"));
        ApiClient2.call("get-mini-scorecard", NorviRex.apiService.getMiniScorecard(AppUtils.getUdid(this), NorviRex.getInstance().getAccessToken(), "" + matchId),
                new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse err, BaseResponse response) {
                        // An error, an empty body or a closing activity ends here without
                        // resubscribing.
                        if (err != null || response.getData() == null || isFinishing()) return;
                        try {
                            // The data is turned back into text and reparsed as org.json; if
                            // parsing fails the score stays as it was, but the resubscribe below
                            // still runs.
                            showScore(new JSONObject(response.getData().toString()));
                        } catch (JSONException ignored) {
                        }
                        NorviRex.getInstance().resubscribeMatchTopics(matchId, -1);
                    }
                });
    }

    void showScore(JSONObject json) {
        // scoreText separates teams with " | ", and swapping that for a line break puts each team
        // on its own line, e.g. "Team A 152/6 (20.0 Ov)" over "Team B 131/9 (20.0 Ov)".
        tvLeanScore.setText(MatchScoreNotificationService.scoreText(json).replace(" | ", "\n"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mqttReceiver);
        super.onDestroy();
    }
}

/*
 * Keeps the live-scoring state in public static fields: the current match, the batting and bowling
 * scores, the striker, non-striker and bowler, the ball statistics and the super-over ball. The
 * launcher methods read these fields to build intents for TeamPlayerActivity, for batsman
 * replacement, for picking the dismissed player and for picking the next bowler. Each launcher
 * starts that activity for a result and records its request code in pendingRequestCode. Two API
 * calls run asynchronously: one stores the match settings in shared preferences under keys
 * suffixed with the match id, and one fetches a share message and shows it. A nested pager adapter
 * shows insight video thumbnails that open a YouTube player activity.
 */
package com.norvirex.norvirex.scorecard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.TeamPlayerActivity;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.InsightVideos;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.booking.ScoringCallback;
import app.booking.InsightsHost;
import app.booking.api.ApiCallback;
import app.data.api.ApiExecutor;
import com.norvirex.norvirex.BaseActivity;
import app.logging.core.Logger2;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchScoreCardActivity extends BaseActivity implements OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, EndInningDialogFragment.InningEndListener, ChangeMaxOverFragment.OverSelectionListener
        , PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks
        , MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {
    /**
     * Static, so the values belong to the class and outlive any one activity instance; every
     * launcher below reads these rather than instance fields, so currentMatch and
     * battingMatchScore must be set before those methods run or they throw on dereference.
     */
    public static MatchScore battingMatchScore, bowlingMatchScore;
    public static Match currentMatch;
    public static BallStatistics ballStatistics;
    /**
     * currentOver starts at 1 while the other counters start at the int default of 0.
     */
    public static int currentOver = 1, currentRun, currentExtra, previousBowlerId, matchSyncBall, liveMatchEditScore, currentBall;
    public static boolean isBallBeingRecorded;
    /**
     * Any of these may be null; showReplaceBatsmanDialog refuses to open without both batsmen, and
     * openOutPlayerSelection uses which batsman is null to choose the title it passes.
     */
    public static Player striker, nonStriker, bowler;
    /**
     * Added to the outgoing intents only when the current match reports getIsSuperOver() equal to
     * 1.
     */
    public static BallByBallSuperOver superOverBall = null;
    public SyncStatusReceiver networkReceiver;

    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;

    @BindView(com.norvirex.gcc.R.id.tvTarget)
    public TextView tvTarget;
    public String pendingMessage = "";
    // Player id of the batsman chosen for replacement, 0 while none is chosen
    public int selectedBatsmanId = 0;
    /**
     * Name of the batsman picked in the replacement dialog, sent as extra_batsman_name; cleared to
     * "" each time the dialog opens.
     */
    public String playerNameText = "";
    public String inningEndReason = "";
    /**
     * Stays -1 until a launcher runs, then holds the request code it used: 5 for replacing a
     * batsman, 2 for the out-player selection and 4 for the next bowler.
     */
    public int pendingRequestCode = -1;
    public Handler handler = new Handler();
    public int retryCount = 0;


    public boolean batteryLowWarned;

    /**
     * Builds a two-choice dialog for the current batsmen: tapping a slot records that player, and
     * the positive button opens TeamPlayerActivity in ReplaceBatsman mode for request code 5.
     */
    public final void showReplaceBatsmanDialog() {
        if (striker == null || nonStriker == null) {
            AppUtils.showToast(this, getString(R.string.error_replace_batsman), 1, true);
            return;
        }
        // Reset so that a choice made the last time the dialog was open cannot carry over; the
        // positive button treats 0 as nothing chosen.
        selectedBatsmanId = 0;
        playerNameText = "";

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
        View layout = getLayoutInflater().inflate(R.layout.raw_dialog_strike_change, null);
        dialogBuilder.setView(layout);
        final AlertDialog dialog = dialogBuilder.create();
        // Not cancelable, so only the two buttons close it and the selection state is settled by
        // one of them.
        dialog.setCancelable(false);
        ((TextView) layout.findViewById(com.norvirex.gcc.R.id.tvTitle)).setText(getString(R.string.title_select_batsman_for_replace));

        final View batsman1 = layout.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
        final View batsman2 = layout.findViewById(com.norvirex.gcc.R.id.viewBatsman2);

        batsman1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap overwrites both the id and the name and resets the other slot, so only
                // the last tapped batsman counts; tapping slot one then slot two leaves the
                // non-striker's id.
                selectedBatsmanId = striker.getPkPlayerId();
                playerNameText = striker.getName();
                highlightBatsmanView(batsman1);
                resetBatsmanView(batsman2);
            }
        });

        batsman2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBatsmanId = nonStriker.getPkPlayerId();
                playerNameText = nonStriker.getName();
                highlightBatsmanView(batsman2);
                resetBatsmanView(batsman1);
            }
        });

        ImageView imgPlayer1 = batsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        ImageView imgPlayer2 = batsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);

        TextView tvPlName1 = batsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        TextView tvPlayerName2 = batsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        // The striker fills the first slot and the non-striker the second, matching the players
        // the two click handlers record.
        tvPlName1.setText(striker.getName());
        tvPlayerName2.setText(nonStriker.getName());

        AppUtils.loadImage(MatchScoreCardActivity.this, striker.getPhoto(), imgPlayer1, false, false, -1, false, null, "m", "user_profile/");
        AppUtils.loadImage(MatchScoreCardActivity.this, nonStriker.getPhoto(), imgPlayer2, false, false, -1, false, null, "m", "user_profile/");

        ((Button) layout.findViewById(com.norvirex.gcc.R.id.btnNegative)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) layout.findViewById(com.norvirex.gcc.R.id.btnPositive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the check, so with no choice made the user sees a toast
                // and has to reopen the dialog to try again.
                dialog.dismiss();

                if (selectedBatsmanId != 0) {
                    // In the first innings the name comes from the match and the batting score;
                    // otherwise the text already shown in tvTarget is used. The other launchers
                    // repeat this rule.
                    String teamName = currentMatch.getCurrentInning() == 1 ? AppUtils.getTeamName(currentMatch, battingMatchScore) : tvTarget.getText().toString();

                    Intent intent2 = new Intent(MatchScoreCardActivity.this, TeamPlayerActivity.class);
                    intent2.putExtra("select_bowler", "ReplaceBatsman");
                    intent2.putExtra("team_name", teamName);
                    intent2.putExtra("teamId", battingMatchScore.getFkTeamId());
                    intent2.putExtra("match_id", battingMatchScore.getFkMatchId());
                    intent2.putExtra("bat_match_detail", battingMatchScore);
                    intent2.putExtra("extra_batsman_name", playerNameText);
                    intent2.putExtra("match", currentMatch);
                    intent2.putExtra("current_inning", currentMatch.getCurrentInning());
                    if (currentMatch.getIsSuperOver() == 1) {
                        intent2.putExtra("extra_ball_statistics_super_over", superOverBall);
                    }
                    // The request code is stored only after the launch call returns, so
                    // pendingRequestCode names the last request started.
                    startActivityForResult(intent2, 5);
                    pendingRequestCode = 5;
                } else {
                    AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.msg_select_batsman_for_replace), 1, false);
                }
            }
        });

        dialog.show();
    }

    /**
     * Fetches the server settings for the current match and stores each one in shared preferences
     * under its key plus "-" plus the match id; for match id 42 the no-ball runs go under
     * "pref_no_ball_runs-42".
     */
    public final void fetchMatchSettings() {
        ApiCallback fetchMatchSettingCall = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Fallback extra run for no-balls and wides, used only when the request fails.
                Integer defaultRuns = 1;
                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse);
                    AppUtils.showToast(MatchScoreCardActivity.this, errorResponse.getMessage(), 1, false);

                    // On error only the two run values are written; every other setting keeps
                    // whatever was stored for this match before.
                    SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("pref_no_ball_runs" + "-" + currentMatch.getPkMatchId(), defaultRuns);
                    SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("pref_wide_ball_runs" + "-" + currentMatch.getPkMatchId(), defaultRuns);

                } else {
                    try {
                        // When the response carries no data, nothing is written, not even the
                        // fallback runs.
                        if (baseResponse.getData() != null) {
                            JSONObject data = baseResponse.getJsonObject();
                            Logger2.d("getMatchSettings " + data.toString());

                            // Each flag is true only when the field equals 1; a missing field
                            // reads as 0 through optInt and stores false.
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putBoolean("waagon_eneble_small_runs" + "-" + currentMatch.getPkMatchId(), data.optInt("wagon_wheel_disable_small_runs") == 1 ? true : false);
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putBoolean("waagon_eneble_dot_ball" + "-" + currentMatch.getPkMatchId(), data.optInt("wagon_wheel_disable_dot_ball") == 1 ? true : false);
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putBoolean("pref_wide_ball_legal_ball" + "-" + currentMatch.getPkMatchId(), data.optInt("wides_legal_delivery") == 1 ? true : false);
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putBoolean("pref_no_ball_legal_ball" + "-" + currentMatch.getPkMatchId(), data.optInt("no_balls_legal_delivery") == 1 ? true : false);

                            // optInt gives 0 for a missing field, so a success response without
                            // no_balls_runs stores 0 rather than the fallback of 1.
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("pref_no_ball_runs" + "-" + currentMatch.getPkMatchId(), data.optInt("no_balls_runs"));
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("pref_wide_ball_runs" + "-" + currentMatch.getPkMatchId(), data.optInt("wides_runs"));
                            // optString stores "" when the field is absent, overwriting any
                            // earlier value.
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putString("key_wide_no_ball_ingnor_these_overs" + "-" + currentMatch.getPkMatchId(), data.optString("wide_no_balls_ignore_for_these_overs"));
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putString("key_wide_no_balls_ignore_rules" + "-" + currentMatch.getPkMatchId(), data.optString("wide_no_balls_ignore_rules"));

                            // The pair-cricket scoring rules are stored only for matches AppUtils
                            // reports as pair cricket; other matches leave those keys untouched.
                            if (AppUtils.isPairCricket(currentMatch)) {
                                SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("kay_run_gain" + "-" + currentMatch.getPkMatchId(), data.optInt("runs_gained_per_wicket_pair"));
                                SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("kay_run_loose" + "-" + currentMatch.getPkMatchId(), data.optInt("runs_loos_per_wicket_pair"));
                                SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("kay_penalise_per_wicket" + "-" + currentMatch.getPkMatchId(), data.optInt("penalised_wickets_per_player_pair"));
                                SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("kay_start_inning_run" + "-" + currentMatch.getPkMatchId(), data.optInt("innings_score_start_from_pair"));
                                SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putBoolean("kay_same_pair_allow_in_same_inning" + "-" + currentMatch.getPkMatchId(), data.optInt("same_pair_allow_in_same_innings_pair") == 1 ? true : false);
                                SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putBoolean("pref_key_enable_bonus_runs" + "-" + currentMatch.getPkMatchId(), data.optInt("enable_bonus_runs") == 1 ? true : false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        // The callback runs later and reads currentMatch again to build every key, so the static
        // match must still point to the same match when the response arrives.
        ApiExecutor.execute("get_match_settings", NorviRex.apiService.getMatchSettings(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken(), currentMatch.getPkMatchId()), fetchMatchSettingCall);
    }

    /**
     * Opens TeamPlayerActivity to pick the player involved in a wicket, passing the batting
     * score's wickets, runs and overs, and starts it with request code 2.
     */
    public final void openOutPlayerSelection() {
        String teamName = currentMatch.getCurrentInning() == 1 ? AppUtils.getTeamName(currentMatch, battingMatchScore) : tvTarget.getText().toString();

        Intent intent2 = new Intent(MatchScoreCardActivity.this, TeamPlayerActivity.class);
        intent2.putExtra("select_bowler", "PlayerSelectionOut");
        intent2.putExtra("match_id", currentMatch.getPkMatchId());
        intent2.putExtra("match", currentMatch);

        // A dismiss type of 13 in the ball statistics sends the dismissed player's id. Otherwise,
        // in pair cricket with a striker present, the striker's id is sent; in every other case no
        // playerId extra is added.
        if (ballStatistics != null && ballStatistics.getFkDismissTypeID() == 13) {
            Logger2.d("select bat " + ballStatistics.getFkDismissTypeID() + "and player id " + ballStatistics.getFkDismissPlayerID());
            intent2.putExtra("playerId", ballStatistics.getFkDismissPlayerID());
        } else if (AppUtils.isPairCricket(currentMatch) && striker != null) {
            intent2.putExtra("playerId", striker.getPkPlayerId());
        }
        intent2.putExtra("bat_match_detail", battingMatchScore);
        intent2.putExtra("team_name", teamName);
        intent2.putExtra("teamId", battingMatchScore.getFkTeamId());
        intent2.putExtra("current_inning", currentMatch.getCurrentInning());
        intent2.putExtra("wicket", battingMatchScore.getTotalWicket());
        intent2.putExtra("TOTAlRUN", battingMatchScore.getTotalRun());
        // Matches scored in balls send the balls played as a string, and others send the overs
        // played.
        intent2.putExtra("totalOver", AppUtils.isScoredInBalls(currentMatch) ? String.valueOf(battingMatchScore.getBallsPlayed()) : battingMatchScore.getOversPlayed());

        if (currentMatch.getIsSuperOver() == 1) {
            intent2.putExtra("extra_ball_statistics_super_over", superOverBall);
        }
        // A title is set only in pair cricket with a batsman missing: if both are null it asks for
        // the striker, if only the non-striker is null it asks for the non-striker, and if only
        // the striker is null no title is added.
        if (AppUtils.isPairCricket(currentMatch) && (striker == null || nonStriker == null)) {
            if (striker == null && nonStriker == null) {
                intent2.putExtra("activity_title", getString(R.string.select_striker));
            } else if (nonStriker == null) {
                intent2.putExtra("activity_title", getString(R.string.select_non_striker));
            }
        }
        startActivityForResult(intent2, 2);
        pendingRequestCode = 2;
    }

    /**
     * Asks the API for the match's mini score and passes its share_message to showMessage; errors
     * and an empty data field end the call silently with only a log entry.
     */
    public final void fetchMiniScore() {
        ApiCallback miniScoreCallback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse);
                    return;
                }


                // The Gson tree is turned back into text and parsed again with org.json, so that
                // optString can supply "" when share_message is missing.
                JsonElement data = (JsonObject) baseResponse.getData();

                if (data == null) {
                    return;
                }

                Logger2.d("jsonObject " + data.toString());
                try {
                    String miniScore = new JSONObject(data.toString()).optString("share_message");
                    showMessage(miniScore);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The match id is sent as a string, built by concatenating it to "".
        ApiExecutor.execute("get_mini_score", NorviRex.apiService.getMiniScore(AppUtils.getDeviceId(this),
                NorviRex.getInstance().getAccessToken(), "" + currentMatch.getPkMatchId()), miniScoreCallback);
    }

    /**
     * Opens TeamPlayerActivity to choose the bowler for the next over, with request code 4;
     * bowlerId is 0 when no bowler is set.
     */
    public final void openOverCompleteBowlerSelection() {
        int bowlerId = bowler == null ? 0 : bowler.getPkPlayerId();

        String teamName = currentMatch.getCurrentInning() == 1 ? AppUtils.getTeamName(currentMatch, battingMatchScore) : tvTarget.getText().toString();
        Intent intent2 = new Intent(MatchScoreCardActivity.this, TeamPlayerActivity.class);
        intent2.putExtra("team_name", teamName);
        // The team id and match id come from the bowling side's score, while next_over and
        // bat_match_detail come from the batting side's score.
        intent2.putExtra("teamId", bowlingMatchScore.getFkTeamId());
        intent2.putExtra("bowler_id", bowlerId);
        // Both the current and the previous bowler ids are passed to the selection screen.
        intent2.putExtra("bowler_id_previous", previousBowlerId);
        intent2.putExtra("select_bowler", "BowlerSelectionOverComplete");
        intent2.putExtra("next_over", battingMatchScore.getOversPlayed());
        intent2.putExtra("bat_match_detail", battingMatchScore);
        intent2.putExtra("match", currentMatch);
        intent2.putExtra("match_id", bowlingMatchScore.getFkMatchId());
        intent2.putExtra("current_inning", currentMatch.getCurrentInning());

        startActivityForResult(intent2, 4);
        pendingRequestCode = 4;
    }

    @Override
    public void onOverCompleted() {

    }


    /**
     * Maps a run value to a button key for the values 0, 1, 2, 3, 4 and 6; any other value, for
     * example 5, returns null, so callers must handle null.
     */
    public final String getRunButtonKey(int run) {
        if (run == 0) {
            return "btn_run_zero";
        } else if (run == 1) {
            return "btn_run_one";
        } else if (run == 2) {
            return "btn_run_two";
        } else if (run == 3) {
            return "btn_run_three";
        } else if (run == 4) {
            return "btn_run_four";
        } else if (run == 6) {
            return "btn_run_six";
        } else {
            return null;
        }
    }

    /**
     * Upload progress reports are ignored, and so are the innings-end, match-event and penalty-run
     * callbacks below.
     */
    @Override
    public void onProgressUpdate(int uploadProgress) {

    }

    @Override
    public void onInningsEnded() {

    }

    @Override
    public void onMatchEventDismissed() {

    }

    @Override
    public void onPenaltyRunSelected(Integer runs, String playerId) {

    }

    /**
     * Pages through a list of insight videos, one thumbnail per page; tapping a thumbnail opens
     * the video player with that video's id.
     */
    public class VideoPagerAdapter extends PagerAdapter {
        public int count = 0;
        public List<InsightVideos> insightVideos = new ArrayList<>();

        public VideoPagerAdapter(List<InsightVideos> insightVideos) {
            // The count is taken once here, so entries added to or removed from the list later are
            // not reflected in getCount.
            this.count = insightVideos.size();
            this.insightVideos = insightVideos;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup viewGroup, int position, @NonNull Object object) {
            // Removes the page view that instantiateItem added, which works because
            // instantiateItem returns the view itself as the page key.
            viewGroup.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(MatchScoreCardActivity.this).inflate(R.layout.raw_help_video_tournament, viewGroup, false);
            ImageView imageView = itemView.findViewById(R.id.ivVideos);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // With no media, the default_player placeholder is loaded in its place.
            if (AppUtils.isEmptyString(insightVideos.get(position).getMedia())) {
                AppUtils.loadImage(MatchScoreCardActivity.this, "", (ImageView) itemView.findViewById(R.id.ivVideos), true, true, R.drawable.default_player, false, null, "", "");
            } else {

                Logger2.d("Images Path:" + insightVideos.get(position).getMedia());
                AppUtils.loadImage(MatchScoreCardActivity.this, insightVideos.get(position).getMedia(), (ImageView) itemView.findViewById(R.id.ivVideos), true, true, -1, false, null, "", "");
            }

            itemView.findViewById(R.id.ivVideos).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing player activity throws ActivityNotFoundException, which is caught
                    // and logged so the tap does nothing more.
                    try {
                        Logger2.d("Video id " + insightVideos.get(position).getId());
                        Intent intent = new Intent(MatchScoreCardActivity.this, VideoYouTubePlayerActivity.class);
                        intent.putExtra("extra_video_id", insightVideos.get(position).getId());
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }


                }
            });

            // The page must be attached to the container before it is returned, and the returned
            // view is the key that isViewFromObject compares by identity.
            viewGroup.addView(itemView);

            return itemView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return (view == o);
        }
    }
}

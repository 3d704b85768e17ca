package com.norvirex.norvirex.matches;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.MatchPauseRequest;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.request.SetMatchEndRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchOfficials;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.DateTimePicker;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.util.AppUtils;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.core.main.Analytics;
import app.booking.BaseActivity2;
import app.booking.callback.SelectionListener;
import com.norvirex.norvirex.R;
import app.logging.Logger2;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class StartMatchActivityNew extends BaseActivity2 implements ProgressRequestBody.UploadCallbacks, DateTimePicker.DateTimeListener, SelectionListener, CompoundButton.OnCheckedChangeListener {
    public static long animationDuration = 1000L;
    @BindView(R.id.imgCaptainTeamA1)
    public CircleImageView imgCaptainTeamA1;
    @BindView(R.id.tvTeamBSquad1)
    public TextView tvTeamBSquad1;
    @BindView(R.id.imgCaptainTeamB1)
    public CircleImageView imgCaptainTeamB1;
    @BindView(R.id.tvTeamASquad1)
    public TextView tvTeamASquad1;

    @BindView(R.id.tvTeamASquad)
    public TextView tvTeamASquad;

    @BindView(R.id.tvTeamBSquad)
    public TextView tvTeamBSquad;
    @BindView(R.id.btnSaveForLater)
    public Button btnSaveForLater;
    @BindView(R.id.ivOthers)
    public CircleImageView ivOthers;
    @BindView(R.id.ivScorer)
    public CircleImageView ivScorer;
    @BindView(com.norvirex.gcc.R.id.ivUmpire)
    public CircleImageView ivUmpire;
    @BindView(R.id.tvOthersNumber)
    public TextView tvOthersNumber;
    @BindView(R.id.tvScorerNumber)
    public TextView tvScorerNumber;
    @BindView(R.id.tvUmpireNumber)
    public TextView tvUmpireNumber;
    @BindView(R.id.edtGround)
    public EditText edtGround;
    public Toolbar toolbar;

    public int captainAId = 0;
    public int captainBId = 0;

    public int dialogAction = 0;
    @BindView(R.id.imgCaptainTeamA)
    public CircleImageView imgCaptainTeamA;
    @BindView(R.id.imgCaptainTeamB)
    public CircleImageView imgCaptainTeamB;

    public ArrayList<Player> teamAPlayers;
    public ArrayList<Player> teamBPlayers;
    public Team teamA;
    public Team teamB;
    public Match match;

    public Player captainTeamA;
    public Player captainTeamB;


    public int captainIndexA = 0;
    public int cityIndex = 0;
    
    public DateTimePicker dateTimePicker;
    public int matchFormatIndex = 0;
    public int captainIndexB = 0;
    public String matchSettingsData;
    public boolean isPowerPlayEnabled = false;
    public boolean openOfficialSelection = false;
    public int tournamentId;
    public boolean isMatchSaved = false;

    @BindView(com.norvirex.gcc.R.id.btnNext)
    public Button btnNext;

    public ArrayList<MatchOfficials> matchOfficials = new ArrayList<>();
    public boolean abandonInProgress = false;

    /**
     * The progress dialog is dismissed on both outcomes. The screen closes only when the response
     * data parses as JSON, and an error is only logged, so the user stays on this screen after a
     * failure.
     */
    public final void submitMatchEnd(String resultId, String resultDescription, String type) {

        final Dialog dialog = AppUtils.showProgressDialog(this, true);
        SetMatchEndRequest setMatchEndRequest = new SetMatchEndRequest(String.valueOf(match.getPkMatchId()), resultId, resultDescription, type);
        ApiClient2.call("set_match_end", NorviRex.apiService.setMatchEnd(AppUtils.getAuthHeader(this), NorviRex.getInstance().getAccessToken2(), setMatchEndRequest),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        AppUtils.dismissDialog(dialog);

                        if (errorResponse != null) {
                            Logger2.log("err " + errorResponse);
                        } else {

                            try {
                                Logger2.log("checkUserCanDeleteMatch " + new JSONObject(baseResponse.getData().toString()));
                                AppUtils.goBack(StartMatchActivityNew.this);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    public final void updateOfficialCounts() {
        int umpireCount = 0;
        int scoreCount = 0;
        int othersCount = 0;
        // Service ids 1, 4 and 5 count as umpires, 2 as scorers, 3, 6 and 7 as others
        for (int i = 0; i < matchOfficials.size(); i++) {
            if (matchOfficials.get(i).getMatchServiceId() == 1) {
                umpireCount++;
            } else if (matchOfficials.get(i).getMatchServiceId() == 2) {
                scoreCount++;
            } else if (matchOfficials.get(i).getMatchServiceId() == 3) {
                othersCount++;
            } else if (matchOfficials.get(i).getMatchServiceId() == 4 || matchOfficials.get(i).getMatchServiceId() == 5) {
                umpireCount++;

            } else if (matchOfficials.get(i).getMatchServiceId() == 6 || matchOfficials.get(i).getMatchServiceId() == 7) {
                othersCount++;

            }
        }

        // A badge is shown and recoloured only when its count is positive. A count of zero leaves
        // the view as it was, so a badge that is already visible is never hidden again here.
        if (umpireCount > 0) {
            ivUmpire.setBorderColor(ContextCompat.getColor(this, R.color.win_team));
            tvUmpireNumber.setVisibility(View.VISIBLE);
            tvUmpireNumber.setText(String.valueOf(umpireCount));
        }
        if (scoreCount > 0) {
            ivScorer.setBorderColor(ContextCompat.getColor(this, R.color.win_team));
            tvScorerNumber.setVisibility(View.VISIBLE);
            tvScorerNumber.setText(String.valueOf(scoreCount));
        }
        if (othersCount > 0) {
            ivOthers.setBorderColor(ContextCompat.getColor(this, R.color.win_team));
            tvOthersNumber.setVisibility(View.VISIBLE);
            tvOthersNumber.setText(String.valueOf(othersCount));
        }

    }

    /**
     * The progress dialog is always dismissed first, so an error response does not leave it on
     * screen.
     */
    public final void pauseInning(String reason, String resume) {
        MatchPauseRequest matchPauseRequest = new MatchPauseRequest(String.valueOf(match.getPkMatchId()), reason, resume);
        Logger2.log("request " + matchPauseRequest.toString());

        final Dialog dialog = AppUtils.showProgressDialog(this, true);
        ApiClient2.call("set_pause_inning ", NorviRex.apiService.setPauseInning(AppUtils.getAuthHeader(this), NorviRex.getInstance().getAccessToken2(), matchPauseRequest),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        AppUtils.dismissDialog(dialog);
                        if (errorResponse != null) {
                            Logger2.log("err " + errorResponse);
                            MarketUtilKt.showSuccessToast(StartMatchActivityNew.this,errorResponse.getMessage());

                        } else {

                            if (baseResponse.getData() != null) {
                                JsonObject jsonObject = (JsonObject) baseResponse.getData();
                                Logger2.log("jsonObject " + jsonObject.toString());

                                try {
                                    JSONObject obj = new JSONObject(jsonObject.toString());

                                    MarketUtilKt.showErrorToastWithTitle(StartMatchActivityNew.this,"",obj.getString("message"));
                                    String pauseReason;
                                    int stumpDayBreak = 0;
                                    // Stumps is stored as "End Of Day" with the day-break flag set
                                    // to 1. For the "other" option, the free text passed in resume
                                    // becomes the stored reason. Any other option is stored under
                                    // its own label.
                                    if (reason.equalsIgnoreCase(getString(R.string.opt_event_stumps))) {
                                        pauseReason = "End Of Day";
                                        stumpDayBreak = 1;
                                    } else if (reason.equalsIgnoreCase(getString(R.string.opt_event_other))) {
                                        pauseReason = resume;
                                    } else {
                                        pauseReason = reason;
                                    }
                                    NorviRex.getInstance();
                                    // The pause is saved locally under the selected format index
                                    // and the current match date-time, and only after the server
                                    // accepts the request.
                                    NorviRex.localStore.savePauseStatus(StartMatchActivityNew.getSelectedMatchFormatIndex(StartMatchActivityNew.this), StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getMatchDateTime(), pauseReason, stumpDayBreak);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The screen exits after any successful response that has data,
                                // even if the message inside it cannot be parsed. A response with
                                // null data leaves the user on this screen.
                                confirmExit();

                            }
                        }
                    }
                });
    }

    public final void saveMatchSettings() {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(matchSettingsData, JsonObject.class);

        ApiClient2.call("set_match_settings", NorviRex.apiService.setMatchSettings(AppUtils.getAuthHeader(this), NorviRex.getInstance().getAccessToken2(), match.getPkMatchId(), jsonObject),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        // The callback can arrive after the activity has started finishing, so it
                        // returns before touching any views or dialogs.
                        if (isFinishing()) {
                            return;
                        }
                        if (errorResponse != null) {
                            Logger2.log("set_match_settings err $err");
                            AppUtils.showErrorMessage(StartMatchActivityNew.this, errorResponse.getMessage(), 1, false);
                        } else {
                            JsonObject jsonObject = (JsonObject) baseResponse.getData();
                            Logger2.log("jsonObject " + jsonObject.toString());

                            try {
                                // The preferences are filled from the locally held settings JSON,
                                // not from the server response body. A key missing there is read
                                // as 0, which stores false for the flags and 0 for the run values.
                                JSONObject jsonObject1 = new JSONObject(StartMatchActivityNew.getMatchSettingsJson(StartMatchActivityNew.this));
                                // The flags and run values are keyed by match id, so each match
                                // keeps its own scoring rules.
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putBoolean("waagon_eneble_small_runs-" + StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), jsonObject1.optInt("wagon_wheel_disable_small_runs") == 1);//1=disable small runs
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putBoolean("waagon_eneble_dot_ball-" + StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), jsonObject1.optInt("wagon_wheel_disable_dot_ball") == 1);//1=disable dot ball hit
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putBoolean("pref_wide_ball_legal_ball-" + StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), jsonObject1.optInt("wides_legal_delivery") == 1);//1 means wide balls are legal balls
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putBoolean("pref_no_ball_legal_ball-" + StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), jsonObject1.optInt("no_balls_legal_delivery") == 1);//1 means no balls are legal deliveries
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putInt("pref_no_ball_runs-" + StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), jsonObject1.optInt("no_balls_runs"));
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putInt("pref_wide_ball_runs-" + StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), jsonObject1.optInt("wides_runs"));
                                // These two keys are suffixed with the format index instead of the
                                // match id, so every match of the same format shares them.
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putString("key_wide_no_ball_ingnor_these_overs-" + StartMatchActivityNew.getSelectedMatchFormatIndex(StartMatchActivityNew.this), jsonObject1.optString("wide_no_balls_ignore_for_these_overs"));
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putString("key_wide_no_balls_ignore_rules-" + StartMatchActivityNew.getSelectedMatchFormatIndex(StartMatchActivityNew.this), jsonObject1.optString("\u02c7"));
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                    }
                });
    }

    public final void loadTeamSquads() {

        // Both selections are reset and the match details are filled before the squads are read,
        // and dialogAction goes back to 0 so the next tap on btnNext starts from the create or
        // update step.
        bindTeamASelection(-1);
        bindTeamBSelection(-1);
        fillMatchDetails();
        dialogAction = 0;
        NorviRex.getInstance();
        teamAPlayers = NorviRex.localStore.getTeamPlayers(teamA.getPk_teamID(), match.getPkMatchId(), "", false);

        NorviRex.getInstance();
        teamBPlayers = NorviRex.localStore.getTeamPlayers(teamB.getPk_teamID(), match.getPkMatchId(), "", false);
        NorviRex.getInstance();
        captainTeamA = NorviRex.localStore.getCaptainPlayer(match.getPkMatchId(), teamA.getPk_teamID());
        NorviRex.getInstance();
        captainTeamB = NorviRex.localStore.getCaptainPlayer(match.getPkMatchId(), teamB.getPk_teamID());

        // After the two loops below, matchFormatIndex and captainIndexB hold the substitute player
        // ids of team A and team B, while captainIndexA and cityIndex hold their wicket-keeper
        // ids. These four fields are what btnNext passes to addPlayingSquad and what the squad
        // screens receive as extra_keeper_id and extra_substitute_id, so they must be read with
        // these meanings.
        int index = -1;

        if (teamAPlayers.size() > 0) {

            // If more than one player is flagged as substitute, both the id and the index keep
            // only the last one found. Only that player is removed below, and the others stay in
            // the list.
            for (int i = 0; i < teamAPlayers.size(); i++) {

                Player p1 = teamAPlayers.get(i);
                if (p1.isSubstitute()) {

                    matchFormatIndex = p1.getPkPlayerId();
                    index = i;
                }
                if (p1.getIsWicketKeeper() == 1) {
                    captainIndexA = p1.getPkPlayerId();

                }
            }

            // The removal waits until the loop ends so the index used inside the loop stays valid.
            // For example, 12 stored players with one substitute give a label of "Squad (11)".
            if (index != -1) {
                teamAPlayers.remove(index);
            }

            Logger2.log("teamAKeeperID " + captainIndexA);
            tvTeamASquad.setText("Squad (" + teamAPlayers.size() + ")");
            tvTeamASquad1.setText("Squad (" + teamAPlayers.size() + ")");

        } else {
            tvTeamASquad.setText(getString(R.string.select_squad));
            tvTeamASquad1.setText(getString(R.string.select_squad));
        }

        index = -1;
        if (teamBPlayers.size() > 0) {

            for (int i = 0; i < teamBPlayers.size(); i++) {

                Player p1 = teamBPlayers.get(i);
                if (p1.isSubstitute()) {

                    captainIndexB = p1.getPkPlayerId();
                    index = i;
                }
                if (p1.getIsWicketKeeper() == 1) {
                    cityIndex = p1.getPkPlayerId();

                }
            }

            if (index != -1) {
                teamBPlayers.remove(index);
            }

            Logger2.log("teamBKeeperID " + cityIndex);
            tvTeamBSquad.setText("Squad (" + teamBPlayers.size() + ")");
            tvTeamBSquad1.setText("Squad (" + teamBPlayers.size() + ")");

        } else {
            tvTeamBSquad.setText(getString(R.string.select_squad));
            tvTeamBSquad1.setText(getString(R.string.select_squad));
        }

        // The captain id stays at its previous value, 0 by default, when no captain is stored for
        // the match. A captain without a photo gets the placeholder drawable on both image views.
        if (captainTeamA != null) {
            captainAId = captainTeamA.getPkPlayerId();
            if (captainTeamA.getPhoto() != null) {
                AppUtils.loadImage(this, captainTeamA.getPhoto(), imgCaptainTeamA, true, true, -1, false, null, "s", "user_profile/");
                AppUtils.loadImage(this, captainTeamA.getPhoto(), imgCaptainTeamA1, true, true, -1, false, null, "s", "user_profile/");
            } else {
                imgCaptainTeamA.setImageResource(R.drawable.about);
                imgCaptainTeamA1.setImageResource(R.drawable.about);
            }
        }

        if (captainTeamB != null) {
            captainBId = captainTeamB.getPkPlayerId();
            if (captainTeamB.getPhoto() != null) {
                AppUtils.loadImage(this, captainTeamB.getPhoto(), imgCaptainTeamB, true, true, -1, false, null, "s", "user_profile/");
                AppUtils.loadImage(this, captainTeamB.getPhoto(), imgCaptainTeamB1, true, true, -1, false, null, "s", "user_profile/");
            } else {
                imgCaptainTeamB.setImageResource(R.drawable.about);
                imgCaptainTeamB1.setImageResource(R.drawable.about);
            }
        }
        validateMatchInput();
    }

    @OnClick({R.id.btnMatchOfficialTitle,R.id.btnMatchOfficial,R.id.btnChangeOfficialLabel})
    public void btnMatchOfficial(View view) {
        // This flag tells the later create or update flow that the officials screen was requested.
        openOfficialSelection = true;
        AppUtils.hideKeyboard(this, edtGround);
        if(!validateOfficialInputs()){return;}
        // The officials screen needs a server match id, so a match that has not been saved yet is
        // first created or updated. The true argument is passed to both calls on this path.
        if (match != null && match.getPkMatchId() != 0) {

            Intent teamIntent = new Intent(this, MatchOfficialSelectionActivity.class);
            teamIntent.putExtra("match_id", match.getPkMatchId());
            teamIntent.putExtra("extra_ground_id", match.getFkGroundId());
            teamIntent.putExtra("tournament_id", tournamentId);
            // Request code 10 lets the result handler tell this screen's result apart from the
            // squad screens, which use 3 and 4.
            startActivityForResult(teamIntent, 10);
            AppUtils.setActivityTransition(this, true);

        } else {
            if (dialogAction == 0) {

                if (isMatchSaved) {
                    updateMatch(true);
                } else {
                    checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                }
            }
        }
    }

    @OnClick(R.id.btnNext)
    public void btnNext(View view) {
        // Both flags are cleared so the follow-up steps continue towards the toss and not towards
        // power play or officials selection.
        isPowerPlayEnabled = false;
        openOfficialSelection = false;
        AppUtils.hideKeyboard(this, edtGround);
        if(!validateMatchInputs()){return;}
        // dialogAction moves the button through the steps: 0 creates or updates the match, 1
        // submits team A's squad, and 2 submits team B's squad.
        if (dialogAction == 0) {
            if (!isMatchSaved) {
                if (match == null || match.getPkMatchId() == 0) {
                    checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                } else {
                    updateMatch(true);
                }
            } else {
                updateMatch(true);
            }

        } else if (dialogAction == 1) {
            // The argument order is the team index, then team id, captain, keeper id and
            // substitute id, taken from the fields set in loadTeamSquads.
            addPlayingSquad(AppUtils.showProgressDialog(this, true), 0, teamA.getPk_teamID(), captainAId, captainIndexA, matchFormatIndex, teamAPlayers);
        } else if (dialogAction == 2) {
            addPlayingSquad(AppUtils.showProgressDialog(this, true), 1, teamB.getPk_teamID(), captainBId, cityIndex, captainIndexB, teamBPlayers);
        }

        // Analytics is wrapped so that a logging failure cannot interrupt the flow that has
        // already started. Any tournamentId above 0 is tagged TOURNAMENT.
        try {
            Analytics.getInstance(this).logEvent("start_a_match_toss_button", "TYPE", tournamentId > 0 ? "TOURNAMENT" : "INDIVIDUAL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.imgCaptainTeamA1,R.id.tvTeamASquad1})
    public void btnPlayingSquadForTeamA(View view) {
        // Opening the squad screen needs the team object, so the tap does nothing until the team
        // has been set.
        if (teamA == null) {
            return;
        }
        Logger2.log("captain_id START SQUAD " + captainAId);
        Intent intent = new Intent(this, PlayingSquadActivityNew.class);
        intent.putExtra("selected_team_name", teamA);
        // Team A's list goes under selected_team_a and team B's under selected_team_b, each with
        // its own request code, 3 or 4, so the result can be routed back to the right team.
        intent.putParcelableArrayListExtra("selected_team_a", teamAPlayers);
        intent.putExtra("captain_id", captainAId);
        intent.putExtra("extra_keeper_id",captainIndexA);
        intent.putExtra("extra_substitute_id",matchFormatIndex);
        startActivityForResult(intent, 3);
        AppUtils.setActivityTransition(this, true);
    }

    @OnClick({R.id.imgCaptainTeamB1,R.id.tvTeamBSquad1})
    public void btnPlayingSquadForTeamB(View view) {
        if (teamB == null) {
            return;
        }
        Intent intent = new Intent(this, PlayingSquadActivityNew.class);
        intent.putExtra("selected_team_name", teamB);
        intent.putParcelableArrayListExtra("selected_team_b", teamBPlayers);
        intent.putExtra("captain_id", captainBId);
        intent.putExtra("extra_keeper_id",cityIndex);
        intent.putExtra("extra_substitute_id",captainIndexB);
        startActivityForResult(intent, 4);
        AppUtils.setActivityTransition(this, true);

    }

    @OnClick(R.id.btnSaveForLater)
    public void btnSaveForLater() {
        // Save for later goes through startMatch with true and does not run the validation used by
        // btnNext.
        startMatch(true);
    }

    public class ProgressDismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive while the activity is closing, and then the refresh is
            // skipped. A shown progress dialog is dismissed before the match data is refreshed.
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            StartMatchActivityNew.runRefreshMatchDataAfterReceive(StartMatchActivityNew.this);
        }
    }
}

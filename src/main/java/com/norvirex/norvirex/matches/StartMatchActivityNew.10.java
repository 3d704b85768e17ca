package com.norvirex.norvirex.matches;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.request.CheckUserCreateMatchRequest;
import com.norvirex.norvirex.api.request.CheckUserTokenRequest;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.scorecard.MatchSettingsActivityKt;
import com.norvirex.norvirex.tournament.MapRoundsGroupsActivityKt;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.DateTimePicker;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.media.MediaUploader;
import app.util.DateTimePicker.DateTimeListener;
import app.core.main.Analytics;
import app.booking.BaseActivity2;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class StartMatchActivityNew extends BaseActivity2 implements ProgressRequestBody.UploadCallbacks, DateTimePicker.DateTimeListener,
        DateTimeListener, CompoundButton.OnCheckedChangeListener {
    public Team teamA;
    public Team teamB;
    public int tournamentId;
    public int tournamentRoundId;
    public int selectedOvers;

    public Match match;
    public ArrayList<Player> teamAPlayers;
    public ArrayList<Player> teamBPlayers;
    public int captainAId = 0;
    public int captainBId = 0;
    public int dialogAction = 0;
    public int wicketKeeperAId = 0;
    public int wicketKeeperBId = 0;
    public int ballType = 0;
    public String powerPlayData;
    public String matchSettingsData;
    public DateTimePicker dateTimePicker;
    public MediaUploader liveScoringHelper;
    public ProgressDismissReceiver matchDismissReceiver;
    public boolean isPowerPlayEnabled = false;
    public boolean openOfficialSelection = false;
    public boolean teamChangeLocked = false;
    public String matchType = "Limited Overs";
    public boolean isFormatSelected = false;
    public boolean abandonInProgress = false;
    public boolean delayPending = false;
    public boolean isLive = false;

    @BindView(R.id.edtGround)
    public EditText edtGround;
    public Toolbar toolbar;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                confirmExit();
                break;
            case R.id.action_delete:
                View.OnClickListener deleteListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the dialog's action button deletes; any other click in the dialog
                        // does nothing here.
                        if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                            runCheckUserCanDelete(StartMatchActivityNew.this);
                        }
                    }
                };

                AppUtils.showConfirmDialog(this, getString(R.string.delete_match_title), getString(R.string.alert_msg_confirmed_delete_match),
                        "", Boolean.TRUE, 1,
                        getString(R.string.btn_delete), getString(R.string.btn_cancel),
                        deleteListener, false);
                break;
            case R.id.action_walkover:
                // When no match exists yet, each action validates the input, records what the user
                // wanted in a flag, and starts the create-match check. The requested dialog is
                // opened later from handleDialogAction once a match exists.
                if (match != null) {
                    showWalkoverDialog();
                } else {
                    AppUtils.hideKeyboard(StartMatchActivityNew.this, edtGround);
                    if (validateMatchInput()) {
                        isFormatSelected = true;
                        checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                    }
                }
                break;
            case R.id.action_abandon:
                if (match != null) {
                    showAbandonMatchDialog();
                } else {
                    if (validateMatchInput()) {
                        abandonInProgress = true;
                        checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                    }
                }
                break;
            case R.id.action_delay:
                if (match != null) {
                    showMatchDelayDialog();
                } else {
                    if (validateMatchInput()) {
                        delayPending = true;
                        checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                    }
                }
                break;
            case R.id.action_add_rounds:
                Intent intent = new Intent(StartMatchActivityNew.this, MapRoundsGroupsActivityKt.class);
                intent.putExtra("tournament_id", tournamentId);
                intent.putExtra("matchId", match.getPkMatchId());
                intent.putExtra("tournament_round_id", tournamentRoundId);
                // Request code 6 identifies the rounds/groups result; codes 1, 2, 10 and 11 are
                // used for team A, team B, officials and settings.
                startActivityForResult(intent, 6);
                break;

            case R.id.action_take_photo:
                if (match != null) {
                    liveScoringHelper = new MediaUploader(this, match.getPkMatchId(), false);
                    loadMatchData2();
                } else {
                    if (validateMatchInput()) {
                        isLive = true;
                        checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                    }
                }
                break;
            case R.id.navMatchSettings:
                if (match != null) {
                    // With a saved match the settings screen is started without a result, because
                    // its changes belong to the stored match rather than to local draft data.
                    Intent intent1 = new Intent(this, MatchSettingsActivityKt.class);
                    intent1.putExtra("match_id", match.getPkMatchId());
                    intent1.putExtra("match_overs", Integer.valueOf(match.getOvers()));
                    startActivity(intent1);
                    AppUtils.applyTransition(this, true);
                } else {
                    Intent intent2 = new Intent(this, MatchSettingsActivityKt.class);
                    // -1 for id and overs tells the settings screen there is no saved match yet.
                    // The draft settings travel in matchSettingsData, and the result comes back
                    // under request code 11.
                    intent2.putExtra("match_id", -1);
                    intent2.putExtra("match_overs", -1);
                    intent2.putExtra("extra_match_settings_data", matchSettingsData);
                    startActivityForResult(intent2, 11);
                    AppUtils.applyTransition(this, true);
                }
                break;
            case R.id.action_video_help:
                try {
                    Intent videoIntent = new Intent(StartMatchActivityNew.this, VideoYouTubePlayerActivity.class);
                    // Uses the server-provided help video when the help list is loaded, and the
                    // bundled string resource otherwise.
                    videoIntent.putExtra("extra_video_id", NorviRex.getInstance().getHelpVideos() != null ? NorviRex.getInstance().getHelpVideos().getStartMatchVideo() : getString(R.string.help_video_start_match));
                    startActivity(videoIntent);
                } catch (ActivityNotFoundException ex) {

                    ex.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The field is cleared after unregistering, so a second onPause does not unregister again.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        if (matchDismissReceiver != null) {
            unregisterReceiver(matchDismissReceiver);
            matchDismissReceiver = null;
        }
    }

    public class ProgressDismissReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving while the activity is finishing are ignored, so no dialog or
            // refresh touches a dying window.
            if (!isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                runRefreshMatchDataAfterReceive(StartMatchActivityNew.this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (liveScoringHelper != null) {
            liveScoringHelper.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (liveScoringHelper != null)
            liveScoringHelper.saveState(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (liveScoringHelper != null)
            liveScoringHelper.restoreState(outState);
    }

    @Override
    public void onStop() {
        // Every tagged request started from this screen is cancelled before super.onStop(), so no
        // callback runs against a stopped activity. "check_user_create_match" is not in this list,
        // and its callback relies on the isFinishing check instead.
        ApiClient2.cancel("remove_playing_squad");
        ApiClient2.cancel("add_playing_squad");
        ApiClient2.cancel("create_match");
        ApiClient2.cancel("update_match");
        ApiClient2.cancel("get_team_player");
        ApiClient2.cancel("delete_match");
        ApiClient2.cancel("check_user_can_delete");
        ApiClient2.cancel("set_match_end");
        ApiClient2.cancel("set_pause_inning");
        ApiClient2.cancel("check_for_match_exist");
        ApiClient2.cancel("checkIsChallengeActive");
        ApiClient2.cancel("get_match_data");
        super.onStop();
    }

    public void checkChallengeStatus() {
        final Dialog dialog = AppUtils.showProgressDialog(this, true);
        ApiClient2.call("checkIsChallengeActive", NorviRex.apiService.getChallengeStatus(AppUtils.getAuthHeader(this), NorviRex.getInstance().getAccessToken2(),
                teamA.getPk_teamID(), teamB.getPk_teamID()), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                AppUtils.dismissDialog(dialog);
                // On error the challenge check only logs; the user sees nothing beyond the
                // progress dialog closing.
                if (err != null) {
                    Logger2.log("checkIsChallengeActive err " + err);
                } else {
                    JSONObject jsonObject;
                    // The Gson payload is re-parsed into org.json so the challenge dialog can read
                    // it. A parse failure only logs, and no dialog is shown.
                    JsonObject data = (JsonObject) response.getData();
                    Logger2.log("checkIsChallengeActive " + data);
                    try {
                        jsonObject = new JSONObject(data.toString());
                        showChallengeMatchDialog(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public boolean endMatchPending = false;

    /**
     * The flag is set before createMatch so the create/update callback can tell that ending the
     * match was requested.
     */
    public void requestEndMatch() {
        endMatchPending = true;
        createMatch(true);
    }

    /*
   Checks whether the user may create this match
    */
    public final void checkUserCreateMatch(int teamAId, int teamBId, int tournamentId, boolean isClick) {
        final Dialog dialog = AppUtils.showProgressDialog(this, true);
        CheckUserCreateMatchRequest checkUserCreateMatchRequest = new CheckUserCreateMatchRequest(teamAId, teamBId, tournamentId);


        Logger2.log("checkUserCreateMatch request " + checkUserCreateMatchRequest.toString());
        ApiClient2.call("check_user_create_match", NorviRex.apiService.postCheckUserCreateMatch(AppUtils.getAuthHeader(StartMatchActivityNew.this), NorviRex.getInstance().getAccessToken2(), checkUserCreateMatchRequest), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {

                AppUtils.dismissDialog(dialog);
                // The progress dialog is dismissed before this check, so it never outlives the
                // activity. Only the follow-up work is skipped once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                if (err != null) {
                    Logger2.log("err " + err);
                    // An error does not always block. If a scorer is already set, the flow
                    // continues exactly as on success. Otherwise the server's error message is
                    // shown and the user is offered player verification.
                    if (isScorerSet(StartMatchActivityNew.this)) {
                        runSetEditTextEnabled(StartMatchActivityNew.this, isClick);
                    } else {
                        dialog.dismiss();
                        View.OnClickListener okListener = new View.OnClickListener() {
                            public void onClick(View v) {
                                if (v.getId() == com.norvirex.gcc.R.id.btnPositive) {

                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    // Any fragment already shown under the verify tag is removed
                                    // in the same transaction, so only one verification dialog is
                                    // on screen.
                                    Fragment prev = getSupportFragmentManager().findFragmentByTag(getString(R.string.verify));
                                    if (prev != null) {
                                        ft.remove(prev);
                                    }
                                    ft.addToBackStack(null);

                                    // Candidates for OTP verification are both teams' locally
                                    // stored players, minus the logged-in user. For example,
                                    // squads of 11 and 11 that include the user give 21
                                    // candidates.
                                    final ArrayList<Player> players = new ArrayList<>(), listAll;
                                    listAll = NorviRex.getInstance().getLocalStore().getTeamPlayers(teamA.getPk_teamID());
                                    listAll.addAll(NorviRex.getInstance().getLocalStore().getTeamPlayers(teamB.getPk_teamID()));
                                    int loginUserID = NorviRex.getInstance().getCurrentUser().getUserId();
                                    for (int i = 0; i < listAll.size(); i++) {
                                        if (loginUserID != listAll.get(i).getPkPlayerId()) {
                                            players.add(listAll.get(i));
                                        }
                                    }

                                    TeamVerifyViaOtpFragment newFragment = TeamVerifyViaOtpFragment.newInstance(players, teamA, teamB);
                                    // Style 1 is DialogFragment.STYLE_NO_TITLE, and 0 keeps the
                                    // default theme.
                                    newFragment.setStyle(1, 0);
                                    newFragment.show(getSupportFragmentManager(), getString(R.string.verify));
                                    try {
                                        Analytics.with(StartMatchActivityNew.this).track("verify_individual_match");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };

                        AppUtils.showAlertDialog(StartMatchActivityNew.this, getString(R.string.verify_player),
                                err.getMessage(), getString(R.string.btn_select_player), getString(R.string.btn_cancel),
                                false, okListener, true);
                    }
                } else {
                    runSetEditTextEnabled(StartMatchActivityNew.this, isClick);

                }
            }
        });
    }


    public final void showWalkoverDialog() {
        // Clears the walkover flag on every open. Without this, a later pass through
        // handleDialogAction would reopen this dialog instead of moving on to the toss.
        isFormatSelected = false;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.raw_dialog_end_match, null);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);

        TextView tvTitle = (TextView) view.findViewById(com.norvirex.gcc.R.id.tvTitle);
        EditText edtReason = (EditText) view.findViewById(R.id.edtReason);
        CheckBox cbMatchAbandoned = (com.norvirex.android.view.CheckBox) view.findViewById(R.id.cbMatchDrawn);
        edtReason.setVisibility(View.GONE);

        cbMatchAbandoned.setChecked(false);
        cbMatchAbandoned.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.title_select_won_team));

        View viewBatsman1, viewBatsman2;
        viewBatsman1 = view.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
        viewBatsman2 = view.findViewById(com.norvirex.gcc.R.id.viewBatsman2);

        viewBatsman1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOvers = teamA.getPk_teamID();
                runHandleViewClick(StartMatchActivityNew.this, viewBatsman1);
                runHandleViewSelect(StartMatchActivityNew.this, viewBatsman2);
            }
        });

        viewBatsman2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOvers = teamB.getPk_teamID();
                runHandleViewClick(StartMatchActivityNew.this, viewBatsman2);
                runHandleViewSelect(StartMatchActivityNew.this, viewBatsman1);
            }
        });

        ImageView imgbatsman1, imgbatsman2;
        TextView tvbatsman1, tvbatsman2;
        imgbatsman1 = (ImageView) viewBatsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        imgbatsman2 = (ImageView) viewBatsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        tvbatsman1 = (TextView) viewBatsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        tvbatsman2 = (TextView) viewBatsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

        tvbatsman1.setText(teamA.getName());
        tvbatsman2.setText(teamB.getName());

        //set team logo
        AppUtils.loadImage(StartMatchActivityNew.this, teamA.getTeamLogoUrl(),
                imgbatsman1, false, false, -1, false, null, "m", "team_logo/");
        AppUtils.loadImage(StartMatchActivityNew.this, teamB.getTeamLogoUrl(),
                imgbatsman2, false, false, -1, false, null, "m", "team_logo/");


        Button btnNegative = (Button) view.findViewById(com.norvirex.gcc.R.id.btnNegative);
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        Button btnPositive = (Button) view.findViewById(com.norvirex.gcc.R.id.btnPositive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedOvers holds the chosen team's id here, not an over count. A value of 0
                // means neither team was tapped, so a team id of 0 would be indistinguishable from
                // no choice.
                if (selectedOvers != 0) {
                    alertDialog.dismiss();
                    // The match result is sent as the strings "Resulted" and "Walkover", and the
                    // winning team id as a decimal string.
                    runSubmitTeamNames(StartMatchActivityNew.this, "Resulted", "Walkover", String.valueOf(selectedOvers));
                } else {
                    MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, getString(R.string.select_win_team));
                }
            }
        });
        alertDialog.show();
    }


    /*
    Checks whether the user may delete the match
    */
    public final void checkUserCanDelete() {
        final Dialog dialog = AppUtils.showProgressDialog(this, true);
        // The match id is sent as a string, together with the tournament id, which is 0 for a
        // non-tournament match.
        CheckUserTokenRequest checkUserTokenRequest = new CheckUserTokenRequest("" + match.getPkMatchId(), tournamentId);


        ApiClient2.call("check_user_can_delete", NorviRex.apiService.checkUserCanDelete(AppUtils.getAuthHeader(StartMatchActivityNew.this), NorviRex.getInstance().getAccessToken2(), checkUserTokenRequest), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                AppUtils.dismissDialog(dialog);
                if (err != null) {
                    Logger2.log("err " + err);
                    runUpdateMatchDetails(StartMatchActivityNew.this);
                } else {
                    try {
                        JSONObject jTesponse = new JSONObject(response.getData().toString());
                        Logger2.log("checkUserCanDeleteMatch " + jTesponse);
                        // A successful check marks the toss as done and rebuilds the options menu
                        // so the items match the new state. Match details are refreshed on both
                        // success and error.
                        setTossDone(StartMatchActivityNew.this, true);
                        invalidateOptionsMenu();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    runUpdateMatchDetails(StartMatchActivityNew.this);
                }
            }
        });
    }

    /**
     * Runs only when actionPerform is 1; any other value leaves the dialog open and dialogAction
     * unchanged. On that path dialogAction is reset to 0 first, and the branches below are tried
     * in a fixed priority order where only the first match runs.
     */
    public final void handleDialogAction(Dialog dialog, int actionPerform) {
        if (actionPerform == 1) {
            dialogAction = 0;
            AppUtils.dismissDialog(dialog);

            // An empty or invalid powerPlayData outranks every pending flag below. It goes to
            // submitPowerPlayAndProceed(3) first, so walkover, abandon, live and delay requests
            // wait until power-play data exists.
            if (!AppUtils.isValidString(powerPlayData)) {
                submitPowerPlayAndProceed(3);
            } else if (openOfficialSelection) {
                Intent intent = new Intent(StartMatchActivityNew.this, MatchOfficialSelectionActivity.class);
                intent.putExtra("match_id", match.getPkMatchId());
                intent.putExtra("extra_ground_id", match.getFkGroundId());
                intent.putExtra("tournament_id", tournamentId);
                startActivityForResult(intent, 10);
                AppUtils.applyTransition(this, true);

            } else if (isPowerPlayEnabled) {
                AppUtils.showPowerPlayInfo(StartMatchActivityNew.this);
            } else if (isFormatSelected) {
                showWalkoverDialog();
            } else if (abandonInProgress) {
                showAbandonMatchDialog();
            } else if (isLive) {
                liveScoringHelper = new MediaUploader(this, match.getPkMatchId(), false);
                loadMatchData2();
            } else if (delayPending) {
                showMatchDelayDialog();
            } else {
                Logger2.log("matchType " + matchType);
                // "Pair Cricket" is matched case-insensitively. It opens match settings instead of
                // the toss screen. Either way this activity finishes, so Back does not return to
                // match setup.
                if (matchType.equalsIgnoreCase("Pair Cricket")) {
                    Intent intent = new Intent(StartMatchActivityNew.this, MatchSettingsActivityKt.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("selected_team_a", teamA);
                    bundle.putParcelable("selected_team_b", teamB);
                    bundle.putParcelable("match", match);

                    intent.putExtra("match_id", match.getPkMatchId());
                    intent.putExtra("match_overs", Integer.valueOf(match.getOvers()));
                    intent.putExtra("match_type", matchType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    AppUtils.applyTransition(this, true);
                    finish();
                } else {
                    Intent intent = new Intent(StartMatchActivityNew.this, TossActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("selected_team_a", teamA);
                    bundle.putParcelable("selected_team_b", teamB);
                    bundle.putParcelable("match", match);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    AppUtils.applyTransition(this, true);
                    finish();
                }
            }
        }
    }

    @OnClick({R.id.tvTeamA, R.id.llSelectTeamLogoA})
    public void selectTeamAClick(View view) {
        AppUtils.hideKeyboard(StartMatchActivityNew.this, view);
        // Once teams are locked, both pickers only warn and never open.
        if (teamChangeLocked) {
            MarketUtilKt.showWarningToast(this, getString(R.string.team_not_changed));
            return;
        }
        Intent intent = new Intent(StartMatchActivityNew.this, TeamSelectionActivity.class);
        intent.putExtra("MainActivity", false);
        intent.putExtra("tournament_id", tournamentId);
        // A tournament's stored city narrows team selection. The preference key is the tournament
        // city key plus "_" and the tournament id.
        if (tournamentId != 0) {
            NorviRex.getInstance();
            int cityId = NorviRex.database.getCityId(SharedPrefs.getPreferences(StartMatchActivityNew.this, AppConstants.norvirexPref).getString(AppConstants.tournamentCityPref + "_" + tournamentId));
            intent.putExtra("city_id", cityId);
        }
        intent.putExtra("activity_title", getString(R.string.title_select_team_a_activity));
        intent.putExtra("FromStartMatch", true);
        // Passes the other side's team id, or 0 when it is not chosen yet, so the picker knows
        // which team is already taken.
        intent.putExtra("teamId", teamB != null ? teamB.getPk_teamID() : 0);
        startActivityForResult(intent, 1);
        AppUtils.applyTransition(StartMatchActivityNew.this, true);
        try {
            String matchType;
            // Analytics treats any positive tournament id as a tournament match, while the city
            // lookup above runs for any nonzero id.
            if (tournamentId > 0) {
                matchType = "TOURNAMENT";
            } else {
                matchType = "INDIVIDUAL";
            }
            Analytics.with(this).track("start_match_team_a_select", "TYPE", matchType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.tvTeamB, R.id.llSelectTeamLogoB})
    public void selectTeamBClick(View view) {
        AppUtils.hideKeyboard(StartMatchActivityNew.this, view);
        if (teamChangeLocked) {
            MarketUtilKt.showWarningToast(this, getString(R.string.team_not_changed));
            return;
        }
        Intent intent = new Intent(StartMatchActivityNew.this, TeamSelectionActivity.class);
        intent.putExtra("MainActivity", false);
        intent.putExtra("tournament_id", tournamentId);
        if (tournamentId != 0) {
            NorviRex.getInstance();
            int cityId = NorviRex.database.getCityId(SharedPrefs.getPreferences(StartMatchActivityNew.this, AppConstants.norvirexPref).getString(AppConstants.tournamentCityPref + "_" + tournamentId));
            intent.putExtra("city_id", cityId);
        }
        intent.putExtra("activity_title", getString(R.string.title_select_team_b_activity));
        intent.putExtra("FromStartMatch", true);
        // Mirror of team A selection, with request code 2 and team A's id as the excluded team.
        intent.putExtra("teamId", teamA != null ? teamA.getPk_teamID() : 0);
        startActivityForResult(intent, 2);
        AppUtils.applyTransition(this, true);
        try {
            String matchType;
            if (tournamentId > 0) {
                matchType = "TOURNAMENT";
            } else {
                matchType = "INDIVIDUAL";
            }
            Analytics.with(this).track("start_match_team_b_select", "TYPE", matchType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

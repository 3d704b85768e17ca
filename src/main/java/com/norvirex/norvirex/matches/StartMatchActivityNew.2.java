package com.norvirex.norvirex.matches;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchOfficials;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayingSquad;
import com.norvirex.norvirex.model.PowerPlayOver;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamPlayerMapping;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.DateTimePicker;
import app.util.SharedPrefs;
import app.util.ToastUtils;
import app.booking.BaseActivity2;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.database.DbContract;
import app.booking.database.MatchColumns;
import app.booking.database.PlayerSquadContract;
import app.main.base.db.TeamContract;
import app.main.base.db.TeamPlayerMappingContract;
import app.main.base.listener.ItemActionListener;
import app.logging.core.Logger2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Match setup screen.
 */
public class StartMatchActivityNew extends BaseActivity2 implements ProgressRequestBody.UploadCallbacks,
        DateTimePicker.DateTimeListener, ItemActionListener, CompoundButton.OnCheckedChangeListener {
    public static long animationDuration = 1000L;
    @BindView(com.norvirex.gcc.R.id.btnNext)
    public Button btnNext;

    @BindView(com.norvirex.gcc.R.id.etOvers)
    public EditText etOvers;

    @BindView(com.norvirex.gcc.R.id.ilOversPair)
    public TextInputLayout ilOversPair;

    public Toolbar toolbar;
    @BindView(com.norvirex.norvirex.R.id.tvPowerPlayNumber)
    public TextView tvPowerPlayNumber;
    @BindView(com.norvirex.gcc.R.id.spinMatchType)
    public Spinner spinMatchType;
    public ArrayList<Player> teamAPlayers;
    public ArrayList<Player> teamBPlayers;

    @BindView(com.norvirex.norvirex.R.id.edtGround)
    public EditText edtGround;
    @BindView(com.norvirex.gcc.R.id.edtCityTown)
    public EditText edtCityTown;
    @BindView(com.norvirex.gcc.R.id.rbOther)
    public RadioButton rbOther;
    @BindView(com.norvirex.gcc.R.id.rbLeather)
    public RadioButton rbLeather;
    @BindView(com.norvirex.gcc.R.id.rbTennis)
    public RadioButton rbTennis;
    public int tournamentId;



    public int maxOvers, cityId;

    public int ballsLimit;
    @BindView(com.norvirex.norvirex.R.id.tvInfoOfTheHundred)
    public TextView tvInfoOfTheHundred;

    @BindView(com.norvirex.gcc.R.id.layOvers)
    public LinearLayout layOvers;
    @BindView(com.norvirex.norvirex.R.id.layPowerPlay)
    public LinearLayout layPowerPlay;
    public Match match;
    public int matchId;
    public Team teamA;
    public Team teamB;
    public Player captainTeamA;
    public Player captainTeamB;
    public int captainAId = 0;
    public int captainBId = 0;


    public int matchFormatIndex = 0;
    public int captainIndexB = 0;
    public Dialog alertDialog;
    public ArrayList<City> cities = new ArrayList<>();
    public boolean hasChanges;
    public int currentStep = 1;
    public boolean isSetupComplete = false;

    public class ProgressDismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                runRefreshMatchDataAfterReceive(StartMatchActivityNew.this);
            }
        }
    }






    /**
     * Fetches the full match snapshot, stores teams and players locally, rebuilds both squads and
     * captains, then always moves on to the toss step, even when parsing failed part way.
     */
    public final void loadMatchData() {
        Dialog progressDialog = AppUtils.showProgressDialog(StartMatchActivityNew.this, true);
        ApiClient2.call("get_match_data", NorviRex.apiService.getMatchData(AppUtils.getDeviceId(StartMatchActivityNew.this), NorviRex.getInstance().getAccessToken2(), matchId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgressDialog(progressDialog);
                if (errorResponse == null) {

                    JsonObject resp = (JsonObject) baseResponse.getData();
                    Logger2.log("JSON Clone Data " + resp);

                    try {
                        JSONObject jResponse = new JSONObject(resp.toString());

                        // Each section of the response is keyed by a local table name; a missing
                        // section is skipped, so a reply holding only some tables still loads.
                        JSONArray jArrMatch = jResponse.optJSONArray(MatchColumns.TABLE_NAME);
                        JSONArray jArrPlayerSquad = jResponse.optJSONArray(PlayerSquadContract.TABLE_NAME);
                        JSONArray jArrDbPlayer = jResponse.optJSONArray(DbContract.TABLE_NAME);
                        JSONArray jArrDbTeam = jResponse.optJSONArray(TeamContract.TABLE_NAME);


                        // Every element goes through setCurrentMatch, so with more than one match
                        // entry the last one wins.
                        if (jArrMatch != null) {
                            for (int i = 0; i < jArrMatch.length(); i++) {
                                setCurrentMatch(StartMatchActivityNew.this, new Match(jArrMatch.getJSONObject(i)));
                            }
                        }

                        // The first team in the array becomes teamA and every later one overwrites
                        // teamB, so the order the server sends decides which side is A. With three
                        // teams, teamB ends up as the third.
                        if (jArrDbTeam != null) {
                            ContentValues[] downloadValues = new ContentValues[jArrDbTeam.length()];

                            for (int i = 0; i < jArrDbTeam.length(); i++) {
                                Team team = new Team(jArrDbTeam.getJSONObject(i), true);
                                downloadValues[i] = team.getContentValue();
                                if (i == 0) {
                                    teamA = team;
                                } else {
                                    teamB = team;
                                }
                            }
                            // Teams are written before squads are read because the captain lookup
                            // below compares against teamA and teamB; if the team section is
                            // absent those fields keep their earlier values, or stay null and the
                            // loop throws into the catch.
                            NorviRex.getInstance().database.bulkInsert(TeamContract.TABLE_NAME, downloadValues);
                        }

                        ArrayList<PlayingSquad> playingSquadArrayList = new ArrayList<>();
                        if (jArrPlayerSquad != null) {
                            for (int i = 0; i < jArrPlayerSquad.length(); i++) {
                                PlayingSquad playingSquad = new PlayingSquad(jArrPlayerSquad.getJSONObject(i));
                                playingSquadArrayList.add(playingSquad);
                                // A captain row matches at most one side: it is checked against
                                // teamA first, so a squad row for an unknown team sets neither id.
                                if (playingSquad.getIsCaptain() == 1) {
                                    if (teamA.getPk_teamID() == playingSquad.getFkTeamId()) {
                                        captainAId = playingSquad.getFkPlayerId();
                                    } else if (teamB.getPk_teamID() == playingSquad.getFkTeamId()) {
                                        captainBId = playingSquad.getFkPlayerId();
                                    }
                                }
                            }
                        }

                        // Both player lists are rebuilt from empty each time, so a reload never
                        // keeps players from an earlier response.
                        if (jArrDbPlayer != null) {
                            ContentValues[] downloadValues = new ContentValues[jArrDbPlayer.length()];
                            teamAPlayers = new ArrayList<>();
                            teamBPlayers = new ArrayList<>();
                            for (int i = 0; i < jArrDbPlayer.length(); i++) {
                                Player player = new Player(jArrDbPlayer.getJSONObject(i));
                                downloadValues[i] = player.getContentValue();


                                // Captain ids start at 0, so a player whose id is 0 would be
                                // picked as captainTeamA when no captain row came back.
                                if (captainAId == player.getPkPlayerId()) {
                                    captainTeamA = player;
                                } else if (captainBId == player.getPkPlayerId()) {
                                    captainTeamB = player;
                                }

                                // Every player is checked against every squad row, giving players
                                // times squad rows comparisons; a player listed in both squads is
                                // added to both lists.
                                for (int p = 0; p < playingSquadArrayList.size(); p++) {
                                    PlayingSquad playingSquad = playingSquadArrayList.get(p);
                                    if (playingSquad.getFkPlayerId() == player.getPkPlayerId() && teamA.getPk_teamID() == playingSquad.getFkTeamId()) {
                                        // A substitute is kept out of the player list and only its
                                        // player id is recorded; with several substitutes on one
                                        // side, the last one seen is kept.
                                        if (playingSquad.getIsSubstitute() == 1) {
                                            matchFormatIndex = playingSquad.getFkPlayerId();
                                        } else {
                                            teamAPlayers.add(player);
                                        }
                                    }

                                    if (playingSquad.getFkPlayerId() == player.getPkPlayerId() && teamB.getPk_teamID() == playingSquad.getFkTeamId()) {
                                        if (playingSquad.getIsSubstitute() == 1) {
                                            captainIndexB = playingSquad.getFkPlayerId();
                                        } else {
                                            teamBPlayers.add(player);
                                        }
                                    }
                                }
                            }

                            NorviRex.getInstance().database.bulkInsert(DbContract.TABLE_NAME, downloadValues);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    runTossStep(StartMatchActivityNew.this);

                    return;
                }

                Logger2.log("err " + errorResponse);
            }
        });
    }

    /**
     * Does nothing until a match is loaded, since the request needs its id.
     */
    public final void loadOfficials() {
        if (match == null) {
            return;
        }
        Dialog progressDialog = AppUtils.showProgressDialog(StartMatchActivityNew.this, true);
        ApiClient2.call("get_official", NorviRex.apiService.getOfficials(AppUtils.getDeviceId(StartMatchActivityNew.this), NorviRex.getInstance().getAccessToken2(), match.getPkMatchId()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgressDialog(progressDialog);
                if (errorResponse == null) {

                    JsonArray resp = (JsonArray) baseResponse.getData();
                    Logger2.log("JSON " + resp);

                    try {
                        // The shared officials list is cleared before parsing, so a malformed
                        // reply leaves it empty, not stale.
                        getMatchOfficials(StartMatchActivityNew.this).clear();
                        JSONArray jArrOfficials = new JSONArray(resp.toString());

                        // Players are refreshed only when at least one official came back; an
                        // empty list skips that refresh.
                        if (jArrOfficials.length() > 0) {
                            MatchOfficials official;
                            for (int io = 0; io < jArrOfficials.length(); io++) {
                                official = new MatchOfficials(jArrOfficials.getJSONObject(io));
                                getMatchOfficials(StartMatchActivityNew.this).add(official);
                            }
                            runRefreshPlayers(StartMatchActivityNew.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Team setup is updated on both success and error, so the screen moves forward
                    // whether or not officials load.
                    runUpdateTeamSetup(StartMatchActivityNew.this);

                    return;
                }

                Logger2.log("err " + errorResponse);

                runUpdateTeamSetup(StartMatchActivityNew.this);
            }
        });
    }

    /**
     * Unlike the other loaders this one shows no progress dialog and has no null check on match,
     * so it must only be called once match is set.
     */
    public final void loadPowerPlay() {
        ApiClient2.call("get_power_play_data", NorviRex.apiService.getPowerPlayData(AppUtils.getDeviceId(StartMatchActivityNew.this), NorviRex.getInstance().getAccessToken2(), match.getPkMatchId(), 1), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse == null) {
                    JsonArray resp = (JsonArray) baseResponse.getData();
                    Logger2.log("JSON " + resp);

                    try {
                        JSONArray jArrpowerPlayOver = new JSONArray(resp.toString());
                        // The number shown is the highest power play number among all entries, not
                        // the count of entries. Entries numbered 1, 3 and 2 show 3.
                        int powerPlaySize = 0;

                        if (jArrpowerPlayOver.length() > 0) {
                            PowerPlayOver powerPlayOver;
                            for (int i = 0; i < jArrpowerPlayOver.length(); i++) {
                                powerPlayOver = new Gson().fromJson(jArrpowerPlayOver.get(i).toString(), PowerPlayOver.class);
                                if (powerPlaySize < powerPlayOver.getPowerPlayNumber()) {
                                    powerPlaySize = powerPlayOver.getPowerPlayNumber();
                                }
                            }
                        }
                        // The label is only ever made visible here, never hidden, so a later reply
                        // with no power plays leaves an earlier number on screen.
                        if (powerPlaySize > 0) {
                            tvPowerPlayNumber.setVisibility(View.VISIBLE);
                            tvPowerPlayNumber.setText(String.valueOf(powerPlaySize));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.log("err " + errorResponse);
                }
            }
        });
    }

    /**
     * The request passes a fixed value of 100 along with the team id.
     */
    public final void loadTeamPlayers(Team team) {

        Dialog progressDialog = AppUtils.showProgressDialog(this, true);

        ApiClient2.call("get_team_player", NorviRex.apiService.getTeamPlayers(AppUtils.getDeviceId(this),
                NorviRex.getInstance().getAccessToken2(), String.valueOf(team.getPk_teamID()), 100), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgressDialog(progressDialog);
                if (errorResponse == null) {

                    JsonArray resp = (JsonArray) baseResponse.getData();
                    Logger2.log("JSON " + resp);

                    try {
                        JSONArray jArrDbPlayer = new JSONArray(resp.toString());

                        ContentValues[] playerValues = new ContentValues[jArrDbPlayer.length()];
                        ContentValues[] teamPlayerValues = new ContentValues[jArrDbPlayer.length()];

                        Player player;
                        TeamPlayerMapping teamPlayerMapping;

                        // The team's player mappings are deleted before the loop so the bulk
                        // insert below replaces them rather than adding duplicates; if parsing
                        // then fails, the team is left with no mapped players.
                        NorviRex.getInstance().database.deleteTeamPlayers(team.getPk_teamID());
                        for (int i = 0; i < jArrDbPlayer.length(); i++) {

                            player = new Player(jArrDbPlayer.getJSONObject(i), false);
                            playerValues[i] = player.getContentValue();


                            JSONObject jsonObject = jArrDbPlayer.getJSONObject(i);
                            int isAdmin = jsonObject.optInt("is_admin");
                            int isCaptain = jsonObject.optInt("is_captain");
                            // player_skill is read with getString, so a player without that key
                            // throws and stops the whole import; is_admin and is_captain use
                            // optInt and default to 0.
                            teamPlayerMapping = new TeamPlayerMapping(team.getPk_teamID(), player.getPkPlayerId(), isAdmin, jArrDbPlayer.getJSONObject(i).getString("player_skill"));

                            teamPlayerValues[i] = teamPlayerMapping.getContentValue();

                            // Each captain flag rewrites the team row at once; if several players
                            // are flagged, the last one processed stays as captain.
                            if (isCaptain != 0) {
                                team.setFk_captainID(player.getPkPlayerId());
                                NorviRex.getInstance().database.update(TeamContract.TABLE_NAME, team.getContentValue(), TeamContract.COLUMN_ID + "=='" + team.getPk_teamID() + "'", null);
                            }
                        }

                        // Players are inserted before their mappings, and both arrays are the same
                        // length as the response, with one entry per player.
                        NorviRex.getInstance().database.bulkInsert(DbContract.TABLE_NAME, playerValues);

                        NorviRex.getInstance().database.bulkInsert(TeamPlayerMappingContract.TABLE_NAME, teamPlayerValues);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.log("err " + errorResponse);
                    // Errors are shown through the success toast helper, so they appear with that
                    // toast's style.
                    ToastUtils.showSuccessToast(StartMatchActivityNew.this, errorResponse.getMessage());
                }
            }
        });
    }


    /**
     * Restores the match settings last saved for the tournament, and falls back to the user's
     * own city when no city is set.
     */
    public final void restoreSavedSetup() {


        // Saved settings are keyed by tournament id and are only read for a tournament match that
        // has changes; otherwise only the city fallback at the end runs.
        if (tournamentId != 0) {
            if(hasChanges) {

                String currentOver = SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getString(AppConstants.tournamentOversPref + "_" + tournamentId);
                String matchtype = SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getString("pref_match_type_" + tournamentId);

                // Spinner positions are 0 Limited Overs, 1 Unlimited Overs, 2 The Hundred and 3
                // Pair Cricket; an unknown saved type leaves the spinner and layout as they are.
                if (matchtype.equalsIgnoreCase("Limited Overs")) {
                    currentStep = 1;
                    spinMatchType.setSelection(0);
                    layOvers.setVisibility(View.VISIBLE);

                } else if (matchtype.equalsIgnoreCase("The Hundred")) {
                    currentStep = 1;
                    spinMatchType.setSelection(2);
                    layOvers.setVisibility(View.GONE);
                    tvInfoOfTheHundred.setVisibility(View.VISIBLE);
                    // The Hundred is fixed at 100 balls with the overs field hidden; maxOvers is
                    // set to 20 here.
                    ballsLimit = 100;
                    maxOvers = 20;
                } else if (matchtype.equalsIgnoreCase("Pair Cricket")) {
                    currentStep = 1;
                    spinMatchType.setSelection(3);
                    tvInfoOfTheHundred.setText(AppUtils.getSpannableText(this, getString(com.norvirex.norvirex.R.string.info_text_for_pair_cricket),
                            getString(com.norvirex.norvirex.R.string.click_here_normal), Color.parseColor("#14B493"), 1.0f));
                    tvInfoOfTheHundred.setVisibility(View.VISIBLE);
                    layOvers.setVisibility(View.VISIBLE);
                    ilOversPair.setVisibility(View.VISIBLE);
                    layPowerPlay.setVisibility(View.GONE);
                    // Pair Cricket clears both limits and shows the pair overs field instead, with
                    // power play hidden.
                    ballsLimit = 0;
                    maxOvers = 0;
                    btnNext.setText(com.norvirex.norvirex.R.string.btn_next_setup);
                } else if (matchtype.equalsIgnoreCase("Unlimited Overs")) {
                    // Unlimited Overs starts at step 2, unlike the other formats, which start at
                    // step 1.
                    currentStep = 2;
                    spinMatchType.setSelection(1);
                    layOvers.setVisibility(View.GONE);

                }

                etOvers.setText(currentOver);

                edtCityTown.setText(SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getString(AppConstants.tournamentCityPref + "_" + tournamentId));
                edtGround.setText(SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getString(AppConstants.tournamentGroundPref + "_" + tournamentId));

                // Any stored ball type other than OTHER or LEATHER, including an empty value,
                // selects tennis.
                if (SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getString(AppConstants.tournamentBallTypePref + "_" + tournamentId).equalsIgnoreCase("OTHER")) {
                    rbOther.setChecked(true);
                } else if (SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getString(AppConstants.tournamentBallTypePref + "_" + tournamentId).equalsIgnoreCase("LEATHER")) {
                    rbLeather.setChecked(true);
                } else {
                    rbTennis.setChecked(true);
                }
                // Matching against the loaded list is case-insensitive and trims the field; it may
                // be overridden just below.
                for (City city : cities
                ) {
                    if (edtCityTown.getText().toString().trim().equalsIgnoreCase(city.getCityName())) {
                        cityId = city.getPkCityId();
                        break;
                    }
                }

                // For any non-empty city name the local store lookup replaces the id found in the
                // list, so the list match only counts when that lookup is skipped.
                if (!AppUtils.isEmptyString(edtCityTown.getText().toString())) {

                    cityId = NorviRex.getInstance().getLocalStore().getCityIdFromName(edtCityTown.getText().toString());

                }


                // The stored last-sync time for grounds is passed in, defaulting to 0 when it was
                // never saved.
                syncGroundMetadata(null, null, SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getLong("sync_ground_date_time", 0), cityId);

            }
        }

        // Falls back to the signed-in user's city only while the city field is still empty, so a
        // restored city is never overwritten.
        if (edtCityTown.getText().toString().isEmpty() && !NorviRex.getInstance().isLoggedOut()) {
            cityId = NorviRex.getInstance().getCurrentUser().getCityId();
            edtCityTown.setText(NorviRex.getInstance().database.getCityNameFromId(cityId));
            syncGroundMetadata(null, null, SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getLong("sync_ground_date_time", 0), cityId);
        }

    }


}

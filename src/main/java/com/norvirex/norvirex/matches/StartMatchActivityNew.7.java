package com.norvirex.norvirex.matches;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.AddPlayingSquadRequest;
import com.norvirex.norvirex.api.request.CreateMatchRequest;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.model.Ground;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchFormatModel;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.search.CityGroundSearchActivityKt;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.logging.core.Logger2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.DateTimePicker;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.BaseActivity2;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.database.GroundTable;
import app.booking.database.MatchColumns;
import app.main.core.listener.DateSelectListener;
import app.market.invite.MatchActionHandler;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartMatchActivityNew extends BaseActivity2 implements ProgressRequestBody.UploadCallbacks, DateTimePicker.DateTimeListener, DateSelectListener, CompoundButton.OnCheckedChangeListener {
    @BindView(com.norvirex.norvirex.R.id.layTeamNameA1)
    public LinearLayout layTeamNameA1;
    @BindView(com.norvirex.norvirex.R.id.layTeamNameA2)
    public LinearLayout layTeamNameA2;
    @BindView(com.norvirex.norvirex.R.id.layTeamNameB1)
    public LinearLayout layTeamNameB1;
    @BindView(com.norvirex.norvirex.R.id.layTeamNameB2)
    public LinearLayout layTeamNameB2;
    @BindView(com.norvirex.norvirex.R.id.spinMatchFormat)
    public Spinner spinMatchFormat;

    public Team teamA, teamB;
    public Match match;

    @BindView(com.norvirex.norvirex.R.id.viewVS)
    public RelativeLayout viewVS;

    @BindView(com.norvirex.norvirex.R.id.viewVS2)
    public RelativeLayout viewVS2;
    public static long animationDuration = 1000L;
    @BindView(com.norvirex.gcc.R.id.etOvers)
    public EditText etOvers;
    @BindView(com.norvirex.gcc.R.id.etOversLimit)
    public EditText etOversLimit;
    @BindView(com.norvirex.gcc.R.id.etOversPair)
    public EditText etOversPair;
    @BindView(com.norvirex.gcc.R.id.rbLeather)
    public RadioButton rbLeather;
    @BindView(com.norvirex.gcc.R.id.rbTennis)
    public RadioButton rbTennis;
    @BindView(com.norvirex.norvirex.R.id.edtGround)
    public EditText edtGround;
    @BindView(com.norvirex.gcc.R.id.edtCityTown)
    public EditText edtCityTown;

    @BindView(com.norvirex.gcc.R.id.etDateOrTime)
    public EditText etDateTime;

    public ArrayList<Player> teamAPlayers;
    public ArrayList<Player> teamBPlayers;
    public String matchSettingsData;
    public int maxOvers;
    public int ballsLimit;
    public int oversLimit;
    public int overs;

    public int oversPair;
    public int groundId;

    public int matchCategoryId;
    public int currentStep = 1;
    public int matchFormatId;
    public int captainAId = 0, captainBId = 0;

    public int dialogAction = 0;
    public int captainIndexA = 0, cityIndex = 0, matchFormatIndex = 0;
    public int captainIndexB = 0;
    public MatchActionHandler matchHelper;
    public int ballTypeIndex = -1;

    public boolean openOfficialSelection = false;
    public ArrayList<Ground> groundList = new ArrayList<>();
    public ArrayList<City> cities = new ArrayList<>();
    public int tournamentId, groupId = 0, tournamentRoundId;
    public int cityId;
    public DateTimePicker dateTimePicker;
    public ProgressDialog progressDialog = null;
    public boolean isGroundLoaded = false, isCityLoaded = false;

    @BindView(com.norvirex.norvirex.R.id.lnrMatchFormat)
    public LinearLayout lnrMatchFormat;
    public String matchType = "Limited Overs";
    public boolean abandonInProgress = false;
    public ArrayList<String> officialNames = new ArrayList<>();
    public ArrayList<MatchFormatModel> matchFormats = new ArrayList<>();
    public Toolbar toolbar;


    public final void addPlayingSquad(final Dialog dialog, final int type, final int teamId, int captainId, int wicketKeeperId, int substitutePlayerId, final ArrayList<Player> players) {
        JsonArray selectedPlayers = new JsonArray();
        // The substitute is added to the player id list after the chosen players, and only when
        // its id is positive; 0 means no substitute.
        for (int i = 0; i < players.size(); i++)
            selectedPlayers.add(players.get(i).getPkPlayerId());
        if (substitutePlayerId > 0)
            selectedPlayers.add(substitutePlayerId);

        Logger2.log("SUBSTITUTE PLAYER ID " + substitutePlayerId);
        AddPlayingSquadRequest request = new AddPlayingSquadRequest(match.getPkMatchId(), selectedPlayers, teamId, captainId, wicketKeeperId, substitutePlayerId);

        ApiClient2.enqueue("add_playing_squad", NorviRex.apiService.addPlayingSquad(AppUtils.getAccessToken(this), NorviRex.getInstance().getAccessToken2(), request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

                // dialogAction is set to 1 for team A or 2 for team B before the error check, and
                // is reset to 0 when the call fails.
                if (type == 0)
                    dialogAction = 1;
                else if (type == 1)
                    dialogAction = 2;
                if (errorResponse != null) {
                    if (type == 0)
                        dialogAction = 0;
                    else if (type == 1)
                        dialogAction = 0;

                    AppUtils.dismissDialog(dialog);
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, errorResponse.getMessage());
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = baseResponse.getJsonObject();
                    Logger2.log("jsonObject " + jsonObject.toString());
                    // Each server message is wrapped in <br> tags so the joined text reads as
                    // separate lines in the warning dialog; the share action replaces them with
                    // newlines.
                    if (jsonObject.optJSONArray("message_list") != null && jsonObject.optJSONArray("message_list").length() > 0) {

                        JSONArray messageArray = jsonObject.optJSONArray("message_list");
                        for (int i = 0; i < messageArray.length(); i++) {
                            StartMatchActivityNew.getOfficialNames(StartMatchActivityNew.this).add("<br>" + messageArray.optString(i) + "<br>");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Team A's squad is saved first; its success opens the player picker for team B
                // with team B's captain and players, which chains the two squad saves in order.
                if (type == 0) {
                    StartMatchActivityNew.runRefreshTeams(StartMatchActivityNew.this);
                    StartMatchActivityNew.runShowPlayerPicker(StartMatchActivityNew.this, dialog, 1, teamB.getPk_teamID(), captainBId,
                            cityIndex, captainIndexB, teamBPlayers);
                } else {
                    StartMatchActivityNew.runRefreshSquads(StartMatchActivityNew.this);

                    // Team B finishes the flow: messages gathered in officialNames lead to
                    // runApplyDialogChoice, and an empty list goes straight to
                    // runApplyDialogSelection.
                    if (StartMatchActivityNew.getOfficialNames(StartMatchActivityNew.this).size() > 0) {
                        StartMatchActivityNew.runApplyDialogChoice(StartMatchActivityNew.this, dialog, type);
                    } else {
                        StartMatchActivityNew.runApplyDialogSelection(StartMatchActivityNew.this, dialog, type);
                    }
                }

            }


        });

    }


    public final void updateMatch(final boolean showOffcialList) {
        // Overs are read only for Limited Overs and Pair Cricket, and pair overs only for Pair
        // Cricket; all other types send -1 overs. Integer.parseInt throws on an empty or
        // non-numeric field.
        if (this.matchType.equalsIgnoreCase("Limited Overs") || this.matchType.equalsIgnoreCase("Pair Cricket")) {
            overs = Integer.parseInt(etOvers.getText().toString());
            if (this.matchType.equalsIgnoreCase("Pair Cricket")) {
                oversPair = Integer.parseInt(etOversPair.getText().toString());
            }

        } else {


            overs = -1;

        }

        // The overs-per-bowler limit keeps its previous value when the field is empty.
        if (!AppUtils.isNullOrEmpty(etOversLimit.getText().toString()))
            oversLimit = Integer.parseInt(etOversLimit.getText().toString());

        // The stored ground id is kept only while the local store's name for it still matches the
        // typed text, ignoring case; any edit to the field drops the id and the name is looked up
        // again below.
        if (groundId == 0 || !NorviRex.getInstance().getLocalStore().getGroundName(groundId).equalsIgnoreCase(edtGround.getText().toString().trim())) {
            groundId = 0;
            // The ground list is filled from the local store only when it is empty and a city is
            // set, so a list loaded earlier for another city is still the one searched.
            if (groundList.size() == 0) {
                if (cityId > 0) {
                    groundList = NorviRex.getInstance().getLocalStore().getGroundsByCity(cityId);
                }
            }
            for (Ground ground : groundList) {
                if (edtGround.getText().toString().trim().equalsIgnoreCase(ground.getGroundName())) {
                    groundId = ground.getPkGroundId();
                    break;
                }
            }
        }

        // The city is matched by name, ignoring case, against the loaded city list; with no match
        // cityId keeps its earlier value, and 0 stops the update with a message.
        for (City city : cities) {
            if (edtCityTown.getText().toString().trim().equalsIgnoreCase(city.getCityName())) {
                cityId = city.getPkCityId();
                break;
            }
        }
        if (cityId == 0) {
            MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, getString(com.norvirex.norvirex.R.string.city_no_available));
            return;
        }

        // The ball type is TENNIS or LEATHER from the radio buttons, and OTHER when neither is
        // checked.
        String ballType = "OTHER";
        if (rbTennis.isChecked())
            ballType = "TENNIS";
        else if (rbLeather.isChecked())
            ballType = "LEATHER";

        // The format spinner sets the innings count, category and format id only when its row is
        // visible and formats are loaded; otherwise the earlier values are sent.
        if (lnrMatchFormat.getVisibility() == View.VISIBLE && matchFormats.size() > 0) {
            currentStep = (matchFormats.get(spinMatchFormat.getSelectedItemPosition()).getMatchInning());
            matchCategoryId = (matchFormats.get(spinMatchFormat.getSelectedItemPosition()).getMatchCategoryId());
            matchFormatId = (matchFormats.get(spinMatchFormat.getSelectedItemPosition()).getId());
        }
        // Preferences are saved before the request is sent, so they hold the user's choices even
        // if the server rejects the update.
        saveMatchPrefs(ballType);

        // With no ground id the typed ground name is sent and the id is null; with an id the name
        // is sent as an empty string, so exactly one of the two carries the ground.
        final CreateMatchRequest request = new CreateMatchRequest(String.valueOf(match.getPkMatchId()), String.valueOf(teamA.getPk_teamID()), String.valueOf(teamB.getPk_teamID()), String.valueOf(cityId), groundId == 0 ? null : String.valueOf(groundId), groundId == 0 ? edtGround.getText().toString().trim() : "", AppUtils.toServerDateTime(etDateTime.getText().toString()), overs, ballType, currentStep, this.matchType, tournamentId, tournamentRoundId, groupId, oversLimit, ballsLimit, maxOvers, oversPair, AppUtils.getPlatformId(this), matchCategoryId, matchFormatId);

        Logger2.log("updateMatch_request " + request.toString());
        // This loader is either handed to runShowDialog or dismissed on each path below.
        final Dialog progressDialog = AppUtils.showLoader(this, true);
        ApiClient2.enqueue("update_match", NorviRex.apiService.updateMatch(AppUtils.getAccessToken(this), NorviRex.getInstance().getAccessToken2(), request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                dialogAction = 0;
                if (errorResponse != null) {
                    AppUtils.dismissDialog(progressDialog);
                    Logger2.log("err " + errorResponse);
                    // error 20031: the date/time is replaced with the current one
                    if (errorResponse.getCode() == 20031) {
                        String strDate = AppUtils.getCurrentDateTime();
                        etDateTime.setText(strDate);
                        StartMatchActivityNew.runSetUploading(StartMatchActivityNew.this, showOffcialList);
                    } else {
                        MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, errorResponse.getMessage());
                    }
                    return;
                }

                JsonObject object = (JsonObject) baseResponse.getData();
                Logger2.log("updateMatch jsonObject " + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    jsonObject.optJSONObject("match_details").optInt("match_id");
                    final String ballType = jsonObject.optJSONObject("match_details").optString("ball_type");

                    if (jsonObject.optJSONObject("ground_details") != null) {
                        Ground ground = new Ground(jsonObject.optJSONObject("ground_details"));
                        ground.setIsActive(1);
                        StartMatchActivityNew.setSelectedTeamBIndex(StartMatchActivityNew.this, ground.getPkGroundId());
                        NorviRex.getInstance();
                        NorviRex.localStore.bulkInsert(GroundTable.TABLE_NAME, new ContentValues[]{ground.getContentValue()});
                    }

                    // The local match row is updated from the request values rather than the
                    // response, except for the ground id, which comes from the ground details when
                    // present.
                    ContentValues values = new ContentValues();
                    values.put(MatchColumns.FK_GROUND_ID, StartMatchActivityNew.getSelectedTeamBIndex(StartMatchActivityNew.this));
                    values.put(MatchColumns.OVERS, request.overs);
                    values.put(MatchColumns.BALL_TYPE, request.ballType);
                    values.put(MatchColumns.MATCH_INNING, request.matchInning);
                    values.put(MatchColumns.MATCH_TYPE, request.matchType);
                    values.put(MatchColumns.START_DATETIME, AppUtils.toServerDateTime(etDateTime.getText().toString()));
                    values.put(MatchColumns.OVERS_PER_BOWLER, request.oversPerBowler);
                    // The Hundred is stored with fixed limits of 100 balls per innings and 20
                    // balls per bowler; every other match type stores 0 for both.
                    values.put(MatchColumns.BALLS_PER_INNING, request.matchType.equalsIgnoreCase("The Hundred") ? 100 : 0);
                    values.put(MatchColumns.BALLS_PER_BOWLER, request.matchType.equalsIgnoreCase("The Hundred") ? 20 : 0);
                    values.put(MatchColumns.SCORER_COUNT, StartMatchActivityNew.getSelectedScorerCount(StartMatchActivityNew.this));

                    NorviRex.getInstance();
                    NorviRex.localStore.updateMatch(StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), values);

                    NorviRex.getInstance();
                    // The current match is reloaded from the local store so later steps see the
                    // row that was just written.
                    StartMatchActivityNew.setCurrentMatch(StartMatchActivityNew.this, NorviRex.localStore.getMatchById(StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId()));
                    if (jsonObject.optJSONObject("ground_details") != null) {
                        Ground ground = new Ground(jsonObject.optJSONObject("ground_details"));
                        ground.setIsActive(1);
                        StartMatchActivityNew.setSelectedTeamBIndex(StartMatchActivityNew.this, ground.getPkGroundId());
                        NorviRex.getInstance();
                        NorviRex.localStore.bulkInsert(GroundTable.TABLE_NAME, new ContentValues[]{ground.getContentValue()});
                    }

                    Logger2.log("finalBallType " + ballType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With the official list requested and a valid setup, the flow continues to the
                // dialog; otherwise it moves on by team name or by opening official selection with
                // request code 10, or finishes.
                if (showOffcialList && StartMatchActivityNew.checkSetupValid(StartMatchActivityNew.this)) {
                    StartMatchActivityNew.runShowDialog(StartMatchActivityNew.this, progressDialog);
                } else {
                    AppUtils.dismissDialog(progressDialog);
                    if (!AppUtils.isNullOrEmpty(StartMatchActivityNew.getTeamAName(StartMatchActivityNew.this))) {
                        StartMatchActivityNew.runSetOversLimit(StartMatchActivityNew.this, 2);
                    } else {
                        if (openOfficialSelection) {
                            final Intent intent = new Intent(StartMatchActivityNew.this, MatchOfficialSelectionActivity.class);
                            intent.putExtra("match_id", StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId());
                            intent.putExtra("extra_ground_id", StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getFkGroundId());
                            intent.putExtra("tournament_id", tournamentId);
                            startActivityForResult(intent, 10);
                            AppUtils.applyEnterAnimation(StartMatchActivityNew.this, true);
                        } else {
                            finish();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDateTimeSelected(String dateTime) {
        Logger2.log("date time selected " + dateTime);
        etDateTime.setText(dateTime);

    }

    /**
     * The message is built by joining all collected official names; both buttons apply the
     * selection, and Cancel also shares the text.
     */
    public final void showWarningDialog(final Dialog dialog, final int type) {
        AppUtils.dismissDialog(dialog);
        String officialNames = "";
        for (int i = 0; i < this.officialNames.size(); i++) {
            officialNames = officialNames + this.officialNames.get(i);
        }
        final String messageText = officialNames;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == com.norvirex.gcc.R.id.btnAction) {
                    StartMatchActivityNew.runApplyDialogSelection(StartMatchActivityNew.this, dialog, type);
                } else if (id == com.norvirex.gcc.R.id.btnCancel) {
                    StartMatchActivityNew.runApplyDialogSelection(StartMatchActivityNew.this, dialog, type);
                    AppUtils.shareContent(StartMatchActivityNew.this, null, "text/plain", "Share via", messageText.replace("<br>", "\n"), false, "", "");
                }
            }
        };
        AppUtils.showAlertDialog(StartMatchActivityNew.this, StartMatchActivityNew.this.getString(com.norvirex.norvirex.R.string.warning), officialNames, "", Boolean.FALSE, 3, StartMatchActivityNew.this.getString(com.norvirex.norvirex.R.string.btn_ok), getString(com.norvirex.norvirex.R.string.share), listener, false);

    }

    /**
     * Each pair swaps the first layout out for the second; marking the city as loaded and
     * refreshing the menu lets the options menu update afterwards.
     */
    public final void showVsLayouts() {
        animateViewTransition(layTeamNameA2, layTeamNameA1);
        animateViewTransition(layTeamNameB2, layTeamNameB1);
        animateViewTransition(viewVS2, viewVS);

        isCityLoaded = true;
        invalidateOptionsMenu();
    }

    public final void openCityGroundSearch(boolean isCity, EditText editText) {
        ActivityOptionsCompat activityOptions;
        // The shared-element transition uses the tapped field and its transition name, so that
        // field needs a transition name set.
        activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, editText, editText.getTransitionName());

        Intent intent = new Intent(StartMatchActivityNew.this, CityGroundSearchActivityKt.class);
        intent.putExtra("extra_is_city_search", isCity);
        // Ground search is filtered by the current city and tournament; city search takes no
        // filters. Results return with request code 8 for a city and 9 for a ground.
        if (!isCity) {
            intent.putExtra("city_id", cityId);
            intent.putExtra("tournament_id", tournamentId);

        }
        startActivityForResult(intent, isCity ? 8 : 9, activityOptions.toBundle());
    }

    public final void syncGroundMetadata(final Long pageNumber, final Long metadataTime, final Long serverMetadataTime, final int type) {
        // The progress dialog is created only once across page requests and never while the
        // activity is finishing; any failure to show it is ignored so the sync still runs.
        if (progressDialog == null)
            try {
                if (!isFinishing())
                    progressDialog = AppUtils.showProgressDialog(StartMatchActivityNew.this, getString(com.norvirex.norvirex.R.string.loadin_ground_data), false);
            } catch (Exception e) {

            }


        // Each page asks for up to 5000 grounds, starting from metadataTime, for the given type.
        ApiClient2.enqueue("get_metadata", NorviRex.apiService.getGroundMetadata(AppUtils.getAccessToken(this), type, pageNumber, metadataTime, null, 5000), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // On error the progress dialog is dismissed and runShowOvers still runs, so the
                // screen carries on with whatever grounds are already stored locally.
                if (errorResponse != null) {
                    AppUtils.dismissDialog(progressDialog);
                    Logger2.log(errorResponse.getMessage());

                    StartMatchActivityNew.runShowOvers(StartMatchActivityNew.this, type);
                    return;
                }
                Logger2.log("Citiesresponse: " + baseResponse);

                JSONArray groundArray = null;
                try {
                    groundArray = baseResponse.getJsonArray();
                    if (groundArray != null && groundArray.length() > 0) {
                        ContentValues[] values = new ContentValues[groundArray.length()];
                        for (int i = 0; i < groundArray.length(); i++) {
                            Ground ground = new Ground(groundArray.getJSONObject(i));

                            values[i] = ground.getContentValue();
                        }

                        NorviRex.getInstance();
                        NorviRex.localStore.bulkInsert(GroundTable.TABLE_NAME, values);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // fetch the next page, or store the sync time once all pages are in
                if (baseResponse.hasPage() && baseResponse.getPage().hasNextPage()) {
                    StartMatchActivityNew.runSaveMatchTimes(StartMatchActivityNew.this, baseResponse.getPage().getNextPage(),
                            baseResponse.getPage().getDatetime(), serverMetadataTime, type);
                } else {
                    // The server's page time is stored rather than the device clock, so the next
                    // sync uses the server's own reference time.
                    SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.norvirexPref).putString("sync_ground_date_time", baseResponse.getPage().getServerdatetime());
                    AppUtils.dismissDialog(progressDialog);
                    StartMatchActivityNew.runShowOvers(StartMatchActivityNew.this, type);
                }
            }
        });
    }

    public class ProgressDismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is ignored once the activity is finishing, so no dialog is dismissed
            // and no refresh runs on a closing screen.
            if (!isFinishing()) {
                ProgressDialog dialog = progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                StartMatchActivityNew.runRefreshMatchDataAfterReceive(StartMatchActivityNew.this);
            }
        }
    }

    public void showChallengeMatchDialog(final JSONObject data) {
        // Nothing is shown for null data; confirming stores mapping_id from the data, which reads
        // as 0 when the key is missing.
        if (data != null) {

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                        ballTypeIndex = data.optInt("mapping_id");
                    }
                }
            };


            AppUtils.showAlertDialog(this, getString(com.norvirex.norvirex.R.string.challenge_match), getString(com.norvirex.norvirex.R.string.challenge_match_alert_msg, teamA.getName(), teamB.getName()), "", Boolean.TRUE, 3, getString(com.norvirex.norvirex.R.string.yes_i_am_sure), getString(com.norvirex.norvirex.R.string.btn_cancel), listener, false);
        }
    }
}

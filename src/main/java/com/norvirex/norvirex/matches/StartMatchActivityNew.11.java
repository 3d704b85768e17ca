package com.norvirex.norvirex.matches;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.CheckUserTokenRequest;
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
import com.norvirex.norvirex.model.TitleValueModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.core.common.text.style.CustomTypefaceSpan2;
import app.util.AppUtils;
import app.util.DateTimePicker;
import app.util.MarketUtilKt;
import app.booking.BaseActivity2;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.booking.database.GroundTable;
import app.cricket.main.listener.SetupListener;
import app.media.MediaUploader;
import app.logging.core.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartMatchActivityNew extends BaseActivity2 implements
        ProgressRequestBody.UploadCallbacks, DateTimePicker.DateTimeListener, SetupListener,
        CompoundButton.OnCheckedChangeListener {
    @BindView(com.norvirex.gcc.R.id.edtCityTown)
    public EditText edtCityTown;
    @BindView(R.id.edtGround)
    public EditText edtGround;
    @BindView(com.norvirex.gcc.R.id.etDateOrTime)
    public EditText etDateTime;
    @BindView(com.norvirex.gcc.R.id.etOvers)
    public EditText etOvers;
    @BindView(com.norvirex.gcc.R.id.etOversLimit)
    public EditText etOversLimit;
    @BindView(com.norvirex.gcc.R.id.etOversPair)
    public EditText etOversPair;
    @BindView(R.id.spinMatchFormat)
    public Spinner spinMatchFormat;
    @BindView(com.norvirex.gcc.R.id.spinMatchType)
    public Spinner spinMatchType;
    @BindView(R.id.lnrMatchFormat)
    public LinearLayout lnrMatchFormat;
    @BindView(R.id.lnrMatchType)
    public LinearLayout lnrMatchType;
    @BindView(com.norvirex.gcc.R.id.rbTennis)
    public RadioButton rbTennis;
    @BindView(com.norvirex.gcc.R.id.rbLeather)
    public RadioButton rbLeather;
    @BindView(R.id.tvSelectPowerPlay)
    public TextView tvSelectPowerPlay;
    public int currentStep = 1;
    public static long animationDuration = 1000L; // 1 second
    public int maxOvers;
    public int ballsLimit, ballTypeIndex = -1;
    public int oversPair;
    public int tournamentId;
    public int tournamentRoundId;
    public MediaUploader liveScoringHelper;
    public boolean isEditing = false;
    public Match match;
    public boolean isLive = false;
    public int overs;
    public int oversLimit;
    public int cityId;
    public int groundId;
    public String matchType = "Limited Overs";
    public String powerPlayData;
    public Team teamA;
    public Team teamB;
    public ArrayList<Player> teamAPlayers;
    public ArrayList<Player> teamBPlayers;
    public Toolbar toolbar;
    public boolean openOfficialSelection = false;

    /**
     * Clears delayPending before showing the delay dialog, so the dialog is not queued twice.
     */
    public final void showMatchDelayDialog() {
        delayPending = false;
        MatchDelayDialogFragment dialog;
        FragmentManager fm;
        fm = getSupportFragmentManager();
        dialog = MatchDelayDialogFragment.newInstance();
        // Show DialogFragment
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialog.show(fm, "fragment_alert");
    }

    /**
     * Deletes the current match on the server for this tournament. On success it shows the server
     * message, returns RESULT_OK and closes the activity. Errors only show a toast.
     */
    public final void deleteMatch() {
        Dialog dialog = AppUtils.showProgressDialog(this, true);
        // The match id is sent as a string together with tournamentId.
        final CheckUserTokenRequest checkUserTokenRequest = new CheckUserTokenRequest(match.getPkMatchId() + "", tournamentId);
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse br) {
                AppUtils.dismissDialog(dialog);
                if (err != null) {
                    Logger2.log("err " + err);
                    MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, err.getMessage());
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(br.getData().toString());
                    Logger2.log("deleteMatch " + jsonObject);
                    AppUtils.showMessageDialog(StartMatchActivityNew.this, jsonObject.optString("message"), 2, false);
                    setResult(Activity.RESULT_OK);
                    AppUtils.closeActivity(StartMatchActivityNew.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        ApiClient2.call("delete_match", NorviRex.apiService.deleteMatch(AppUtils.getAuthToken(this), NorviRex.getInstance().getAccessToken2(), checkUserTokenRequest), apiCallback);
    }

    /**
     * The title gets a Roboto Slab span when an action bar exists. Otherwise the platform default
     * is used.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            SpannableString spannableString = new SpannableString(title);
            spannableString.setSpan(new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spannableString);
            AppUtils.setToolbarTitle(spannableString.toString(), getSupportActionBar(), this);
        } else {
            super.setTitle(title);
        }
    }

    public boolean abandonInProgress = false;

    /**
     * Removes the ground only from the local database.
     */
    public final void deleteGroundById(int pkGroundId) {
        NorviRex.getInstance();
        NorviRex.database.deleteGround(pkGroundId);
    }

    public boolean delayPending = false;

    /**
     * Returns a card to its unselected look, with white background, hidden markers and elevation
     * 4.
     */
    public final void resetCardSelection(View v) {
        CardView cv = (CardView) v;
        cv.setCardBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        v.findViewById(R.id.imgSelected).setVisibility(View.GONE);
        v.findViewById(R.id.cvSelectedBackground).setVisibility(View.GONE);
        cv.setCardElevation(4f);
    }

    /**
     * Makes the layout visible first. A fade on a GONE view would not be seen.
     */
    public final void fadeInLayout(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(animationDuration);
        layout.startAnimation(fadeIn);
    }

    /**
     * Opens power-play selection, which needs the overs count. An empty overs field shows an
     * inline error instead.
     */
    @OnClick(R.id.tvSelectPowerPlay)
    public void tvSelectPowerPlay() {
        AppUtils.hideKeyboard(this, edtGround);

        if (TextUtils.isEmpty(etOvers.getText().toString().trim())) {

            TextInputLayout ilInvitation = findViewById(R.id.ilOvers);
            ilInvitation.setError(getString(R.string.error_Please_enter_overs));
            ilInvitation.setErrorEnabled(true);
            etOvers.requestFocus();
        } else {
            Intent intent = new Intent(this, PowerPlaySelectionActivity.class);
            // An unsaved match (null or id 0) is sent as -1 along with any power-play data entered
            // so far. A saved match is identified by its id, so no draft data is sent.
            if (match == null || match.getPkMatchId() == 0) {
                if (!AppUtils.isNullOrEmpty(powerPlayData)) {
                    intent.putExtra("extra_power_play_data", powerPlayData);
                }
                intent.putExtra("match_id", -1);
            } else {
                intent.putExtra("match_id", match.getPkMatchId());
            }
            intent.putExtra("current_inning", 1);
            // This parses the trimmed text. Non-digits still throw here.
            intent.putExtra("match_overs", Integer.parseInt(etOvers.getText().toString().trim()));

            // Request code 7 identifies the power-play result.
            startActivityForResult(intent, 7);
            AppUtils.applyTransition(this, true);
        }
    }

    public int currentUserTeamId = 0;
    public int captainAId = 0, captainBId = 0;
    public int dialogAction = 0;
    public int cityIndex = 0;
    public ArrayList<Ground> groundList = new ArrayList<>();
    public ArrayList<City> cities = new ArrayList<>();
    public DateTimePicker dateTimePicker;
    public ProgressDialog progressDialog = null;

    /**
     * Builds a CreateMatchRequest from the form and posts it. On success it stores the returned
     * match locally and moves to the next setup step. validateCheckbox is passed on to the
     * setup-valid check and to the retry path above.
     */
    public final void createMatch(final boolean validateCheckbox) {
        // Only "Limited Overs" and "Pair Cricket" read the overs field. Every other type sends -1
        // for overs. The comparison ignores case, so it must match the texts used for matchType.
        if (matchType.equalsIgnoreCase("Limited Overs") || matchType.equalsIgnoreCase("Pair Cricket")) {
            // Integer.parseInt throws NumberFormatException on an empty or non-numeric field, so
            // overs must hold digits before this runs.
            overs = Integer.parseInt(etOvers.getText().toString());

            if (matchType.equalsIgnoreCase("Pair Cricket")) {
                // oversPair is read only for pair cricket. For other types it keeps whatever value
                // it held before.
                oversPair = Integer.parseInt(etOversPair.getText().toString());
            }
        } else {
            overs = -1;
        }

        // An empty limit field leaves oversLimit unchanged rather than resetting it to 0.
        if (!AppUtils.isNullOrEmpty(etOversLimit.getText().toString())) {
            oversLimit = Integer.parseInt(etOversLimit.getText().toString());
        }

        // A groundId of 0 means no ground was picked from a list. The typed ground name is then
        // matched, ignoring case, against the known grounds for the city.
        if (groundId == 0) {
            // Grounds come from the local store only when the in-memory list is empty and a city
            // is already known.
            if (groundList.size() == 0 && cityId > 0) {
                groundList = NorviRex.getInstance().getLocalStore().getGroundsByCityId(cityId);
            }

            for (Ground ground : groundList) {
                if (edtGround.getText().toString().trim().equalsIgnoreCase(ground.getGroundName())) {
                    groundId = ground.getPkGroundId();
                    break;
                }
            }
        }

        // The city is always resolved again from the typed text, even when cityId is already set.
        // A match overrides the earlier id. No match keeps the old one.
        for (City city : cities) {
            if (edtCityTown.getText().toString().trim().equalsIgnoreCase(city.getCityName())) {
                cityId = city.getPkCityId();
                break;
            }
        }

        // Without a city id the request is not sent at all.
        if (cityId == 0) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.city_no_available));
            return;
        }

        // Tennis wins over leather if both are checked. Neither checked sends "OTHER".
        String finalBallType;
        if (rbTennis.isChecked()) {
            finalBallType = "TENNIS";
        } else if (rbLeather.isChecked()) {
            finalBallType = "LEATHER";
        } else {
            finalBallType = "OTHER";
        }

        // A match format sets the innings count (stored in currentStep), the category id and the
        // format id. This happens only when the format row is shown and formats have loaded.
        // Otherwise the earlier values are sent.
        if (lnrMatchFormat.getVisibility() == View.VISIBLE && matchFormats.size() > 0) {
            currentStep = matchFormats.get(spinMatchFormat.getSelectedItemPosition()).getMatchInning();
            matchCategoryId = matchFormats.get(spinMatchFormat.getSelectedItemPosition()).getMatchCategoryId();
            matchFormatId = matchFormats.get(spinMatchFormat.getSelectedItemPosition()).getId();
        }

        // Preferences are saved before the call, so they persist even if the request fails.
        saveMatchPrefs(finalBallType);

        // When no ground id was resolved, the ground id is sent as null and the typed name is sent
        // instead. With a resolved id, the name is sent as an empty string.
        final CreateMatchRequest createMatchRequest = new CreateMatchRequest(String.valueOf(teamA.getPk_teamID()),
                String.valueOf(teamB.getPk_teamID()), String.valueOf(cityId), groundId == 0 ? null : String.valueOf(groundId),
                groundId == 0 ? edtGround.getText().toString().trim() : "",
                AppUtils.formatDateForServer(etDateTime.getText().toString()),
                overs, finalBallType, currentStep, matchType, tournamentId, tournamentRoundId, ballTypeIndex,
                oversLimit, ballsLimit, maxOvers,
                oversPair, AppUtils.getDeviceType(this), 0, matchCategoryId, matchFormatId);


        Logger2.log("request " + createMatchRequest.toString());
        final Dialog dialog = AppUtils.showProgressDialog(this, true);
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse br) {
                // The response resets dialogAction on both the error and the success path.
                dialogAction = 0;
                if (err != null) {
                    AppUtils.dismissDialog(dialog);
                    Logger2.log("err " + err);

                    // On this one error code the date field is reset to the current time and the
                    // enable step is rerun with the same flag, instead of showing the server
                    // message. The user can then submit again without retyping the date.
                    if (err.getCode() == 20031) {
                        String newDateTime = AppUtils.getCurrentDateTime();
                        etDateTime.setText(newDateTime);
                        StartMatchActivityNew.runSetEditTextEnabled(StartMatchActivityNew.this, validateCheckbox);
                    } else {
                        MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, err.getMessage());
                    }
                    return;
                }

                // The payload is cast straight to JsonObject, so a non-object response throws
                // ClassCastException here.
                JsonElement jsonObject = (JsonObject) br.getData();
                Logger2.log("jsonObject " + jsonObject.toString());

                try {
                    JSONObject object = new JSONObject(jsonObject.toString());
                    int matchId = object.optJSONObject("match_details").optInt("match_id");
                    String ball = object.optJSONObject("match_details").optString("ball_type");
                    // If the server returns the ground it created or matched, it is marked active,
                    // selected, and written to the local ground table for later lookups.
                    if (object.optJSONObject("ground_details") != null) {
                        Ground ground = new Ground(object.optJSONObject("ground_details"));
                        ground.setIsActive(1);

                        StartMatchActivityNew.setSelectedTeamBIndex(StartMatchActivityNew.this, ground.getPkGroundId());


                        // save ground details in local DB
                        NorviRex.getInstance();
                        NorviRex.database.bulkInsert(GroundTable.TABLE_NAME, new ContentValues[]{ground.getContentValue()});
                    }

                    Logger2.log("finalBallType " + ball);
                    NorviRex.getInstance();
                    // The local match setup is built from the id and ball type returned by the
                    // server, not from the values sent.
                    StartMatchActivityNew.setCurrentMatch(StartMatchActivityNew.this,
                            NorviRex.database.buildMatchSetup(matchId,
                                    StartMatchActivityNew.getMatchType2(StartMatchActivityNew.this), ball,
                                    String.valueOf(StartMatchActivityNew.getTeamAPlayerCount(StartMatchActivityNew.this)),
                                    StartMatchActivityNew.getSelectedTeamAIndex(StartMatchActivityNew.this),
                                    StartMatchActivityNew.getSelectedTeamBIndex(StartMatchActivityNew.this),
                                    AppUtils.formatDateForServer(etDateTime.getText().toString()),
                                    NorviRex.getInstance().getCurrentUser().getUserId(), AppUtils.getTimeZoneId(),
                                    StartMatchActivityNew.getCurrentStep(StartMatchActivityNew.this), teamA, teamB,
                                    tournamentId, tournamentRoundId,
                                    StartMatchActivityNew.getCityIndex(StartMatchActivityNew.this),
                                    StartMatchActivityNew.getUmpireCount(StartMatchActivityNew.this),
                                    StartMatchActivityNew.getSelectedMatchTypeIndex(StartMatchActivityNew.this),
                                    StartMatchActivityNew.getSelectedScorerCount(StartMatchActivityNew.this)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Overs are refreshed only when a team B name is set.
                if (!AppUtils.isNullOrEmpty(StartMatchActivityNew.getTeamBName(StartMatchActivityNew.this))) {
                    StartMatchActivityNew.runUpdateOvers(StartMatchActivityNew.this);
                }

                // If validating and the setup is valid, the same progress dialog is handed on
                // instead of being dismissed.
                if (validateCheckbox && StartMatchActivityNew.checkSetupValid(StartMatchActivityNew.this)) {
                    StartMatchActivityNew.runShowDialog(StartMatchActivityNew.this, dialog);
                } else {
                    AppUtils.dismissDialog(dialog);
                    if (!AppUtils.isNullOrEmpty(StartMatchActivityNew.getTeamAName(StartMatchActivityNew.this))) {
                        StartMatchActivityNew.runUpdateTeamSetup(StartMatchActivityNew.this, 1);
                    } else {
                        // When no team A name is set, the first matching flag in this order
                        // decides the next screen. The order is official selection, match format,
                        // team selection, players, officials. With none set, the activity
                        // finishes.
                        if (openOfficialSelection) {
                            // Request code 10 identifies the official-selection result.
                            Intent intent = new Intent(StartMatchActivityNew.this, MatchOfficialSelectionActivity.class);
                            intent.putExtra("match_id", StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId());
                            intent.putExtra("extra_ground_id", StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getFkGroundId());
                            intent.putExtra("tournament_id", tournamentId);
                            startActivityForResult(intent, 10);
                            AppUtils.applyTransition(StartMatchActivityNew.this, true);
                        } else if (StartMatchActivityNew.isMatchFormatSelected(StartMatchActivityNew.this)) {
                            StartMatchActivityNew.runResetMatchStep(StartMatchActivityNew.this);
                        } else if (StartMatchActivityNew.isTeamSelectionDone(StartMatchActivityNew.this)) {
                            StartMatchActivityNew.runFinishSetup(StartMatchActivityNew.this);
                        } else if (StartMatchActivityNew.isPlayersSetFlag(StartMatchActivityNew.this)) {
                            // A new MediaUploader for the current match id replaces any earlier
                            // one before the match data is reloaded.
                            liveScoringHelper = new MediaUploader(StartMatchActivityNew.this,
                                    StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), false);
                            loadMatchData2();
                        } else if (StartMatchActivityNew.isOfficialsSetFlag(StartMatchActivityNew.this)) {
                            StartMatchActivityNew.runRefreshMatchData(StartMatchActivityNew.this);
                        } else {
                            finish();
                        }
                    }
                }
            }
        };

        ApiClient2.call("create_match", NorviRex.apiService.createMatch(AppUtils.getAuthToken(this), NorviRex.getInstance().getAccessToken2(), createMatchRequest), apiCallback);
    }

    public ArrayList<MatchFormatModel> matchFormats = new ArrayList<>();
    public ArrayList<TitleValueModel> matchTypes = new ArrayList<>();
    public int matchCategoryId, matchFormatId;

    /**
     * Fetches the match formats and match types for the form and fills both spinners. When the
     * flag is true, the current match's saved format and type are preselected, so a current match
     * must exist in that case.
     */
    public void loadCreateMatchFormData(final boolean loadCreateMatchFormData) {
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse br) {

                // On error, the lists and spinners are left as they were.
                if (err != null) {
                    Logger2.log("getCreateMatchFormData err " + err);
                } else {
                    // Both lists are cleared before parsing. A response that is missing either
                    // array leaves that list empty.
                    matchFormats.clear();
                    matchTypes.clear();
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = br.getJsonObject();
                        Logger2.log("getCreateMatchFormData response " + jsonObject.toString());

                        JSONArray matchFormatsMaster = jsonObject.optJSONArray("match_format");
                        JSONArray matchTypeMaster = jsonObject.optJSONArray("match_types");

                        if (matchFormatsMaster != null && matchFormatsMaster.length() > 0) {
                            Type matchFormatType = new TypeToken<ArrayList<MatchFormatModel>>() {
                            }.getType();
                            // Gson replaces the list object, so matchFormats must not be shared
                            // elsewhere by reference across this call.
                            matchFormats = gson.fromJson(matchFormatsMaster.toString(), matchFormatType);

                            List<String> matchFormatList = new ArrayList<>();
                            // The selection defaults to the first entry when no saved id matches.
                            int positionMatchFormat = 0;
                            for (int i = 0; i < matchFormats.size(); i++) {
                                matchFormatList.add(matchFormats.get(i).getText());

                                if (loadCreateMatchFormData && StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this)
                                        .getFkMatchSubCategoryMasterID() == matchFormats.get(i).getId()) {
                                    positionMatchFormat = i;
                                }
                            }

                            ArrayAdapter spinnerMatchFormat = new ArrayAdapter<String>(StartMatchActivityNew.this,
                                    R.layout.raw_spinner_item_chart, matchFormatList);
                            spinnerMatchFormat.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item);
                            spinMatchFormat.setAdapter(spinnerMatchFormat);
                            spinMatchFormat.setSelection(positionMatchFormat);
                            // Formats and the plain match type row are exclusive. When formats
                            // exist, the type row is hidden.
                            lnrMatchFormat.setVisibility(View.VISIBLE);
                            lnrMatchType.setVisibility(View.GONE);
                        } else {
                            lnrMatchFormat.setVisibility(View.GONE);
                            lnrMatchType.setVisibility(View.VISIBLE);
                        }

                        if (matchTypeMaster != null && matchTypeMaster.length() > 0) {
                            Type matchTypesType = new TypeToken<ArrayList<TitleValueModel>>() {
                            }.getType();
                            matchTypes = gson.fromJson(matchTypeMaster.toString(), matchTypesType);

                            List<String> matchTypes2 = new ArrayList<>();
                            int positionMatchType = 0;
                            for (int i = 0; i < matchTypes.size(); i++) {
                                matchTypes2.add(matchTypes.get(i).getText());

                                if (loadCreateMatchFormData && StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this)
                                        .getMatchType().equals(matchTypes.get(i).getText())) {
                                    positionMatchType = i;
                                }
                            }

                            ArrayAdapter spinnerMatchType = new ArrayAdapter<String>(StartMatchActivityNew.this,
                                    R.layout.raw_spinner_item_chart, matchTypes2);
                            spinnerMatchType.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item);
                            spinMatchType.setAdapter(spinnerMatchType);
                            spinMatchType.setSelection(positionMatchType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        ApiClient2.call("getCreateMatchFormData", NorviRex.apiService.getCreateMatchFormData(AppUtils.getAuthToken(this),
                NorviRex.getInstance().getAccessToken2(), ApiConstants.MATCH_TYPE, tournamentId, AppUtils.getDeviceType(this)), apiCallback);
    }

    /**
     * A no-op listener, so callers can override only the callbacks they need.
     */
    public class EmptyAnimatorListener implements Animator.AnimatorListener {
        public EmptyAnimatorListener() {
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * On broadcast, dismisses any progress dialog and refreshes match data, unless the activity is
     * already finishing.
     */
    public class ProgressDismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                ProgressDialog dialog = progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                StartMatchActivityNew.runRefreshMatchDataAfterReceive(StartMatchActivityNew.this);
            }
        }
    }

    @Override
    public void onDateSelected(String date) {

    }

    @Override
    public void onTimeSelected(String time) {

    }

    @Override
    public void onProgressUpdate(int percentage) {

    }
}

package com.norvirex.norvirex.matches;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.model.Ground;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.model.Team;
import com.google.android.material.textfield.TextInputLayout;

import app.booking.BaseActivity2;
import app.booking.database.TeamTable;
import app.util.DateTimePicker.DateTimeListener;
import app.market.invite.MatchActionHandler;
import app.media.MediaUploader;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.DateTimePicker;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.logging.core.Logger2;

/**
 * Hosts the start/schedule match form. Results from team, city, ground, officials, power play and
 * settings screens arrive through onActivityResult, and the ball-count mode is picked through
 * onCheckedChanged.
 */
public class StartMatchActivityNew extends BaseActivity2 implements
        ProgressRequestBody.UploadCallbacks,
        DateTimePicker.DateTimeListener,
        DateTimeListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes must stay distinct from each other and from the literal codes 3, 4 and 6 used
     * in onActivityResult. Any code not matched there is handed to liveScoringHelper.
     */
    public static final int REQUEST_CODE_TEAM_A = 1;
    public static final int REQUEST_CODE_TEAM_B = 2;
    public static final int REQUEST_CODE_SELECT_OFFICIALS = 5;
    public static final int REQUEST_CODE_GROUND = 9;
    public static final int REQUEST_CODE_CITY = 8;
    public static final int REQUEST_CODE_MANAGE_OFFICIALS = 10;
    public static final int REQUEST_CODE_POWER_PLAY = 7;
    public static final int REQUEST_CODE_MORE_MATCH_SETTINGS = 11;
    /**
     * This is static, so the 400 ms value set when resuming scoring stays in force for every later
     * instance in the same process.
     */
    public static long animationDuration = 1000L;
    @BindView(R.id.btnSaveForLater)
    public Button btnSaveForLater;
    @BindView(com.norvirex.gcc.R.id.btnNext)
    public Button btnNext;
    @BindView(R.id.layTeamA2)
    public FrameLayout layTeamA2;
    @BindView(R.id.layTeamB2)
    public FrameLayout layTeamB2;
    @BindView(R.id.ilGrounds)
    public TextInputLayout ilGrounds;
    @BindView(R.id.edtGround)
    public EditText edtGround;
    @BindView(com.norvirex.gcc.R.id.edtCityTown)
    public EditText edtCityTown;
    @BindView(R.id.tvPowerPlayNumber)
    public TextView tvPowerPlayNumber;
    @BindView(com.norvirex.gcc.R.id.rbTennis)
    public RadioButton rbTennis;
    @BindView(com.norvirex.gcc.R.id.rbLeather)
    public RadioButton rbLeather;
    @BindView(com.norvirex.gcc.R.id.rbOther)
    public RadioButton rbOther;
    @BindView(R.id.tvInfoOfTheHundred)
    public TextView tvInfoOfTheHundred;
    @BindView(R.id.lnrBallType)
    public LinearLayout lnrBallType;
    @BindView(com.norvirex.gcc.R.id.etOvers)
    public EditText etOvers;
    @BindView(com.norvirex.gcc.R.id.etOversLimit)
    public EditText etOversLimit;
    @BindView(com.norvirex.gcc.R.id.layOvers)
    public LinearLayout layOvers;
    @BindView(com.norvirex.gcc.R.id.ilOversPair)
    public TextInputLayout ilOversPair;
    @BindView(com.norvirex.gcc.R.id.etOversPair)
    public EditText etOversPair;
    @BindView(com.norvirex.gcc.R.id.ilCityOrTown)
    public TextInputLayout ilCityOrTown;
    /**
     * Set to true whenever a team is picked and to false once officials are returned.
     */
    public boolean isSaveForLater = false;
    public int tournamentId;
    public int tournamentRoundId;
    public int groupId = 0;
    public Match match;
    public boolean resumeScore = false;
    public boolean isCloneMatch = false;
    public Toolbar toolbar;
    public MediaUploader liveScoringHelper;
    public int matchId;
    public boolean hasChanges;
    public boolean isTossDone = false;
    public boolean isCityLoaded = false;
    public MatchActionHandler matchHelper;
    public Team teamA;
    public Team teamB;


    public Dialog alertDialog;
    public int cityId;
    /**
     * Step 2 is used only for "Unlimited Overs". Every other match type uses step 1.
     */
    public int currentStep = 1;
    /**
     * Compared case-insensitively against the literals "Limited Overs", "Pair Cricket", "The
     * Hundred" and "Unlimited Overs", so those spellings must match everywhere.
     */
    public String matchType = "Limited Overs";
    public String powerPlayData, matchSettingsData;
    public boolean isPendingSetup = false;
    public boolean isScheduleMatch = false;

    public int groundId;

    /**
     * Both are 0 unless "The Hundred" is chosen, which sets 100 balls and a 20 over cap.
     */
    public int maxOvers;
    public int ballsLimit;

    // Dismisses the progress dialog and refreshes the match data once the broadcast arrives
    public class RefreshMatchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The isFinishing check skips the dismiss and refresh when the broadcast arrives after
            // the activity has started closing.
            if (!isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                StartMatchActivityNew.runRefreshMatchDataAfterReceive(StartMatchActivityNew.this);
            }
        }
    }

    /**
     * Runs the checks in a fixed order and reports only the first failure. Later checks assume the
     * earlier ones passed; for example, the integer parses assume the overs fields hold digits.
     * The network check comes last, so being offline is only reported for an otherwise complete
     * form.
     */
    public final boolean validateMatchInput() {
        if ((matchType.equalsIgnoreCase("Limited Overs") || matchType.equalsIgnoreCase("Pair Cricket")) && TextUtils.isEmpty(etOvers.getText().toString().trim())) {
            TextInputLayout inputLayout = findViewById(R.id.ilOvers);
            inputLayout.setError(getString(R.string.error_Please_enter_overs));
            inputLayout.setErrorEnabled(true);
            etOvers.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(etOvers.getText().toString().trim()) && Integer.parseInt(etOvers.getText().toString()) == 0) {
            TextInputLayout inputLayout = findViewById(R.id.ilOvers);
            inputLayout.setError(getString(R.string.error_Please_enter_overs));
            inputLayout.setErrorEnabled(true);
            etOvers.requestFocus();
            return false;
        } else if ((matchType.equalsIgnoreCase("Limited Overs") || matchType.equalsIgnoreCase("Pair Cricket"))
                && !TextUtils.isEmpty(etOversLimit.getText().toString().trim()) && Integer.parseInt(etOvers.getText().toString()) < Integer.parseInt(etOversLimit.getText().toString())) {
            TextInputLayout inputLayout = findViewById(R.id.ilOversLimit);
            inputLayout.setError(getString(R.string.error_reduce_over_not_valid));
            inputLayout.setErrorEnabled(true);
            etOversLimit.requestFocus();
            return false;
        } else if (matchType.equalsIgnoreCase("Pair Cricket") && TextUtils.isEmpty(etOversPair.getText().toString().trim())) {
            ilOversPair.setError(getString(R.string.error_Please_enter_overs));
            ilOversPair.setErrorEnabled(true);
            etOversPair.requestFocus();
            return false;
        } else if (matchType.equalsIgnoreCase("Pair Cricket") && Integer.parseInt(etOvers.getText().toString()) < Integer.parseInt(etOversPair.getText().toString())) {
            ilOversPair.setError(getString(R.string.error_Please_enter_valid_overs));
            ilOversPair.setErrorEnabled(true);
            etOversPair.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(edtCityTown.getText().toString().trim())) {
            ilCityOrTown.setError(getString(R.string.error_Please_enter_city_town));
            return false;
        } else if (TextUtils.isEmpty(edtGround.getText().toString().trim())) {
            ilGrounds.setError(getString(R.string.error_Please_enter_ground));
            return false;
        } else if (!AppUtils.isValidName(edtGround.getText().toString().trim())) {
            ilGrounds.setError(getString(R.string.error_please_valid_name));
            return false;
        } else if (!rbTennis.isChecked() && !rbLeather.isChecked() && !rbOther.isChecked()) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.select_ball_type_msg));
            int backgroundColor = ContextCompat.getColor(this, R.color.orange_dark);
            int textColor = ContextCompat.getColor(this, R.color.white);
            AppUtils.animateBackground(lnrBallType, backgroundColor, textColor);
            return false;
        } else if (teamA == null) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.error_msg_please_select_team_a));
            return false;
        } else if (teamB == null) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.error_msg_please_select_team_b));
            return false;
        } else if (!AppUtils.isNetworkAvailable(StartMatchActivityNew.this)) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.error_internet));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.a("RESULT_OK " + resultCode);
        // Stays -1 when no team was selected before, so the selection handlers can tell a first
        // pick from a replacement.
        int previousTeamId = -1;
        // Cancelled or failed results are ignored entirely, including the ones that would
        // otherwise go to liveScoringHelper.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TEAM_A:
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle extras = data.getExtras();
                        isSaveForLater = true;
                        if (extras != null) {
                            if (teamA != null) {
                                previousTeamId = teamA.getPk_teamID();
                            }
                            teamA = extras.getParcelable("Selected Team");
                            if (teamA != null) {
                                // Teams found through search are written to the local team table
                                // so they are available later without another lookup.
                                if (extras.getBoolean("from_search")) {
                                    NorviRex.getApp();
                                    NorviRex.database.insertOrUpdate(TeamTable.TABLE, new ContentValues[]{teamA.getContentValue()});
                                }
                                onTeamASelected(previousTeamId);
                                AppUtils.stopBlink(layTeamA2);
                                // When the picker already returned a squad, the players are
                                // applied and the prompt to pick the other team is skipped.
                                if (data.hasExtra("player_list")) {
                                    setTeamAPlayers(data);
                                    break;
                                }
                                // If the other team is still unset, its slot is made to blink as
                                // the next thing to fill in.
                                if (teamB == null) {
                                    AppUtils.startBlink(this, layTeamB2);
                                }
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_TEAM_B: {
                    isSaveForLater = true;
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        if (teamB != null) {
                            previousTeamId = teamB.getPk_teamID();
                        }
                        teamB = extras.getParcelable("Selected Team");
                        if (teamB != null) {
                            if (extras.getBoolean("from_search")) {
                                NorviRex.getApp();
                                NorviRex.database.insertOrUpdate(TeamTable.TABLE, new ContentValues[]{teamB.getContentValue()});
                            }
                            onTeamBSelected(previousTeamId);
                            AppUtils.stopBlink(layTeamB2);
                            if (data.hasExtra("player_list")) {
                                setTeamBPlayers(data);
                                break;
                            }
                            // Mirrors the team A branch: once team B is set, prompt for team A if
                            // it is still missing.
                            if (teamA == null) {
                                AppUtils.startBlink(this, layTeamA2);
                            }
                        }
                    }
                    break;
                }
                // Codes 3 and 4 return edited squads for team A and team B respectively.
                case 3:
                    if (data.getExtras() != null) {
                        setTeamAPlayers(data);
                    }
                    break;
                case 4:
                    if (data.getExtras() != null) {
                        setTeamBPlayers(data);
                    }
                    break;
                case REQUEST_CODE_SELECT_OFFICIALS:
                    if (resultCode == Activity.RESULT_OK) {
                        isSaveForLater = false;
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            alertDialog = AppUtils.showProgressDialog(StartMatchActivityNew.this, true);
                            // The chosen officials come back with the match item, which is then
                            // passed to matchHelper with a progress dialog shown while the action
                            // runs.
                            final MultipleMatchItem matchItem = (MultipleMatchItem) bundle.getSerializable("match");
                            Logger2.c("matchItem", "=" + matchItem.getTeamA());
                            matchHelper.performMatchAction(0, matchItem.getMatchId(), 2, null, matchItem);
                        }
                    }
                    break;
                // Code 6 either closes this screen and forwards the result, or updates the
                // tournament round and group. The group id arrives as a string, and "0" is the
                // default when it is absent.
                case 6: {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        if (data.hasExtra("isFinishActivity") && extras.getBoolean("isFinishActivity", false)) {
                            setResult(Activity.RESULT_OK, data);
                            finish();
                            break;
                        }
                        tournamentRoundId = extras.getInt("tournament_round_id");
                        groupId = Integer.parseInt(extras.getString("tournament_group_id", "0"));
                    }
                    break;
                }
                case REQUEST_CODE_CITY:
                    if (data.getExtras() != null) {
                        City city = data.getExtras().getParcelable("city_id");
                        cityId = city.getPkCityId();
                        edtCityTown.setText(city.getCityName());
                        ilCityOrTown.setError("");
                        // Picking a city triggers a ground sync for that city, starting from the
                        // last stored sync time. A stored time of 0 is used when no sync has
                        // happened yet.
                        syncGroundMetadata(null, null, SharedPrefs.getInstance(this, AppConstants.norvirexPref)
                                .getLong("sync_ground_date_time", 0), cityId);
                    }
                    break;
                case REQUEST_CODE_GROUND:
                    if (data.getExtras() != null) {
                        Ground ground = data.getExtras().getParcelable("extra_ground_id");
                        edtGround.setText(ground.getGroundName());
                        // groundId is taken from the picker, so it always matches the name shown
                        // in the field.
                        groundId = ground.getPkGroundId();
                        ilGrounds.setError("");
                    }
                    break;
                case REQUEST_CODE_POWER_PLAY:
                    if (data.getExtras() != null) {
                        if (data.hasExtra("extra_power_play_data")) {
                            powerPlayData = data.getExtras().getString("extra_power_play_data");
                        }
                        int value = data.getExtras().getInt("extra_power_play_number");
                        // A count of 0 or less leaves the badge as it was, so an earlier visible
                        // number is not hidden.
                        if (value > 0) {
                            tvPowerPlayNumber.setVisibility(View.VISIBLE);
                            tvPowerPlayNumber.setText(String.valueOf(value));
                        }
                    }
                    break;
                // Officials are reloaded whatever the returned data holds.
                case REQUEST_CODE_MANAGE_OFFICIALS:
                    loadOfficials();
                    break;
                case REQUEST_CODE_MORE_MATCH_SETTINGS:
                    if (data.getExtras() != null) {
                        // The settings payload is replaced only when present, so earlier settings
                        // survive a result that omits it.
                        if (data.hasExtra("extra_match_settings_data")) {
                            matchSettingsData = data.getExtras().getString("extra_match_settings_data");
                        }
                    }
                    break;
                default:
                    liveScoringHelper.handleActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events from the radio group are ignored; only the newly checked button drives
        // the state.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rbOneInning:
                    // Switching back to limited overs clears the overs field and the caps, so
                    // values from "The Hundred" do not carry over.
                    etOvers.setText("");
                    tvInfoOfTheHundred.setVisibility(View.GONE);
                    layOvers.setVisibility(View.VISIBLE);
                    etOvers.requestFocus();
                    currentStep = 1;
                    matchType = "Limited Overs";
                    ballsLimit = 0;
                    maxOvers = 0;
                    break;
                case R.id.rb100Balls:
                    tvInfoOfTheHundred.setVisibility(View.VISIBLE);
                    matchType = "The Hundred";
                    // "The Hundred" and unlimited overs hide the overs input, which means the
                    // overs checks in validateMatchInput only see whatever text the field still
                    // holds.
                    layOvers.setVisibility(View.GONE);
                    currentStep = 1;
                    ballsLimit = 100;
                    maxOvers = 20;
                    break;
                case R.id.rbTwoInning:
                    tvInfoOfTheHundred.setVisibility(View.GONE);
                    matchType = "Unlimited Overs";
                    layOvers.setVisibility(View.GONE);
                    currentStep = 2;
                    ballsLimit = 0;
                    maxOvers = 0;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_match_coordinator_new);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.t(true);
        }
        setupFormListeners();
        // Three entry modes are handled. Resume uses the teams and match passed in, clone loads an
        // existing match by id, and a new match starts by flashing the team A slot.
        resumeScore = getIntent().getBooleanExtra("resume_score", false);
        isCloneMatch = getIntent().getBooleanExtra("extra_is_clone", false);
        if (getIntent().hasExtra("extra_is_schedule")) {
            isScheduleMatch = getIntent().getExtras().getBoolean("extra_is_schedule");
            if (isScheduleMatch) {
                setTitle(getString(R.string.schedule_match_manual));
                btnNext.setVisibility(View.GONE);
                btnSaveForLater.setBackgroundResource(R.drawable.ripple_btn_save);
                btnSaveForLater.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                setTitle(getString(R.string.menu_start_a_match));
            }
        } else {
            setTitle(getString(R.string.menu_start_a_match));
        }
        if (resumeScore) {
            teamA = getIntent().getExtras().getParcelable("selected_team_a");
            teamB = getIntent().getExtras().getParcelable("selected_team_b");
            // match is assigned only on this path, so the later loadCreateMatchFormData call
            // receives true only when resuming.
            match = getIntent().getExtras().getParcelable("match");
            tournamentId = getIntent().getIntExtra("tournament_id", 0);
            tournamentRoundId = getIntent().getIntExtra("tournament_round_id", 0);
            animationDuration = 400L;
            loadTeamSquads();
            loadOfficials();
        } else if (isCloneMatch) {
            matchId = getIntent().getExtras().getInt("match_id", 0);
            // hasChanges is read from "is_tournament_match". Tournament ids are copied only when
            // this flag is set, and otherwise keep their default of 0.
            hasChanges = getIntent().getBooleanExtra("is_tournament_match", false);
            if (hasChanges) {
                tournamentId = getIntent().getIntExtra("tournament_id", 0);
                tournamentRoundId = getIntent().getIntExtra("tournament_round_id", 0);
            }
            loadMatchData();
        } else {
            hasChanges = getIntent().getBooleanExtra("is_tournament_match", false);
            if (hasChanges) {
                tournamentId = getIntent().getIntExtra("tournament_id", 0);
                tournamentRoundId = getIntent().getIntExtra("tournament_round_id", 0);
            }
            AppUtils.startBlink(StartMatchActivityNew.this, layTeamA2);
        }
        LayoutInflater layoutInflater = getLayoutInflater();
        // matchHelper is created after the entry-mode branches. Code in those branches must not
        // use it, because it is still null at that point.
        matchHelper = new MatchActionHandler(this, layoutInflater, this);
        matchHelper.setStartMatchMode(true);
        setTitle(getString(R.string.menu_start_a_match));
        loadCreateMatchFormData(match != null);
        // Runs after the form data is loaded, so previously saved setup values are applied on top
        // of the defaults.
        restoreSavedSetup();

        Logger2.a("click ::::: " + AppUtils.isClickAllowed());
        tvInfoOfTheHundred.setOnClickListener((new View.OnClickListener() {
            public final void onClick(View v) {
                // The tap shows either an info dialog or an info screen, chosen by
                // AppUtils.isClickAllowed at the moment of the tap.
                if (AppUtils.isClickAllowed()) {
                    AppUtils.showInfoDialog(StartMatchActivityNew.this);
                } else {
                    AppUtils.showInfoScreen(StartMatchActivityNew.this);
                }
            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start_match, menu);
        MenuItem menuItemOverflow = menu.findItem(R.id.action_overflow);
        MenuItem scoringHelpItem = menu.findItem(R.id.action_video_help);

        // The video help entry is always hidden on this screen.
        scoringHelpItem.setVisible(false);
        // Once the toss is done, the overflow menu shows match settings, plus rounds for
        // tournament matches. Before the toss, the same menu appears only after the city has
        // loaded, and delete is hidden then.
        if (isTossDone) {
            if (!menuItemOverflow.isVisible()) {
                menuItemOverflow.setVisible(true);
            }
            MenuItem tournamentRoundItem = menu.findItem(R.id.action_add_rounds);
            if (tournamentId > 0) {
                tournamentRoundItem.setVisible(true);
            }

            MenuItem matchSettingsItem = menu.findItem(R.id.navMatchSettings);
            // Match settings are hidden for the special match types reported by
            // AppUtils.isSpecialMatchType.
            matchSettingsItem.setVisible(!AppUtils.isSpecialMatchType(matchType));
        } else if (isCityLoaded) {
            if (!menuItemOverflow.isVisible()) {
                menuItemOverflow.setVisible(true);
            }
            MenuItem deleteMatchMenuItem = menu.findItem(R.id.action_delete);
            deleteMatchMenuItem.setVisible(false);

            MenuItem matchSettingsItem = menu.findItem(R.id.navMatchSettings);
            matchSettingsItem.setVisible(!AppUtils.isSpecialMatchType(matchType));
        }
        return super.onPrepareOptionsMenu(menu);
    }



}

package com.norvirex.norvirex.matches;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.MetaDataIntentJobService;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.model.Ground;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.model.NewsFeed;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;

import app.util.AppConstants;
import app.util.DateTimePicker;
import app.util.SharedPrefs;
import app.util.AppUtils;
import app.media.MediaUploader;
import app.util.DateTimePicker.DateTimeListener;
import app.market.invite.MatchActionHandler;
import app.booking.BaseActivity2;
import app.logging.core.Logger2;
import java.util.ArrayList;

public class StartMatchActivityNew extends BaseActivity2 implements ProgressRequestBody.UploadCallbacks, DateTimePicker.DateTimeListener,
        DateTimeListener, CompoundButton.OnCheckedChangeListener {

    public static long animationDuration = 1000L;
    private static final String MATCH_TYPE_LIMITED_OVERS = "Limited Overs";
    private static final String MATCH_TYPE_PAIR_CRICKET = "Pair Cricket";
    private static final int MAX_OVER_FOR_HUNDRED = 20;
    private static final int MAX_BALLS_FOR_HUNDRED = 100;
    private static final String MATCH_TYPE_THE_HUNDRED = "The Hundred";
    public boolean isLive = false;
    public Dialog alertDialog;
    @BindView(R.id.cvTeamA)
    public CircleImageView cvTeamA;
    @BindView(R.id.cvTeamB)
    public CircleImageView cvTeamB;
    @BindView(com.norvirex.gcc.R.id.imgTeamA)
    public CircleImageView imgTeamA;
    @BindView(com.norvirex.gcc.R.id.imgTeamB)
    public CircleImageView imgTeamB;
    @BindView(R.id.cvTeamA1)
    public CircleImageView cvTeamA1;
    @BindView(R.id.cvTeamB1)
    public CircleImageView cvTeamB1;
    @BindView(R.id.imgTeamA1)
    public CircleImageView imgTeamA1;
    @BindView(R.id.imgTeamB1)
    public CircleImageView imgTeamB1;
    @BindView(R.id.imgCaptainTeamA)
    public CircleImageView imgCaptainTeamA;
    @BindView(R.id.imgCaptainTeamB)
    public CircleImageView imgCaptainTeamB;
    @BindView(R.id.imgCaptainTeamA1)
    public CircleImageView imgCaptainTeamA1;
    @BindView(R.id.imgCaptainTeamB1)
    public CircleImageView imgCaptainTeamB1;
    @BindView(R.id.imgPlusA)
    public ImageView imgPlusA;
    @BindView(R.id.imgPlusB)
    public ImageView imgPlusB;
    @BindView(R.id.imgPlusA1)
    public ImageView imgPlusA1;
    @BindView(R.id.imgPlusB1)
    public ImageView imgPlusB1;
    @BindView(com.norvirex.gcc.R.id.tvTeamA)
    public TextView tvTeamA;
    @BindView(com.norvirex.gcc.R.id.tvTeamB)
    public TextView tvTeamB;
    @BindView(R.id.tvTeamA1)
    public TextView tvTeamA1;
    @BindView(R.id.tvTeamB1)
    public TextView tvTeamB1;
    @BindView(R.id.tvTeamASquad)
    public TextView tvTeamASquad;
    @BindView(R.id.tvTeamASquad1)

    public TextView tvTeamASquad1;
    @BindView(R.id.tvTeamBSquad)
    public TextView tvTeamBSquad;
    @BindView(R.id.tvTeamBSquad1)
    public TextView tvTeamBSquad1;
    @BindView(R.id.edtGround)
    public EditText edtGround;
    @BindView(com.norvirex.gcc.R.id.etDateOrTime)
    public EditText etDateTime;
    @BindView(com.norvirex.gcc.R.id.btnNext)
    public Button btnNext;
    @BindView(com.norvirex.gcc.R.id.etOvers)
    public EditText etOvers;
    @BindView(com.norvirex.gcc.R.id.etOversPair)
    public EditText etOversPair;
    @BindView(com.norvirex.gcc.R.id.etOversLimit)
    public EditText etOversLimit;

    @BindView(com.norvirex.gcc.R.id.edtCityTown)
    public EditText edtCityTown;
    public Match match;
    public Team teamA, teamB;
    public Toolbar toolbar;
    public int tournamentId;
    public DateTimePicker dateTimePicker;
    public int teamAKeeperID = 0;
    public int teamBKeeperID = 0;
    public Player captainTeamA;
    public Player captainTeamB;
    public int captainAId = 0;
    public int captainBId = 0;
    public int captainIndexA = 0;
    public int teamASubstituteId = 0;
    public int teamBSubstituteId = 0;
    public ArrayList<Player> teamAPlayers;
    public ArrayList<Player> teamBPlayers;
    public MediaUploader liveScoringHelper;
    public int maxOvers;
    public int ballsLimit;
    public int cityId;
    public int groundId;
    public ProgressDismissReceiver matchDismissReceiver;
    public boolean startRequested = false;
    public boolean openOfficialSelection = false;
    public ArrayList<Ground> groundList = new ArrayList<>();
    public ArrayList<City> cities = new ArrayList<>();
    public ProgressDialog progressDialog = null;

    public boolean matchPreselected = false;
    public String matchType = MATCH_TYPE_LIMITED_OVERS;
    public boolean abandonInProgress = false;

    public final void saveMatchPrefs(String ballType) {
        // Values are only stored for a tournament. Each key ends in the tournament id so
        // tournaments do not overwrite each other, e.g. the overs key for tournament 42 ends in
        // "_42".
        if (tournamentId != 0) {
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentOversPref + "_" + tournamentId, etOvers.getText().toString());
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentCityPref + "_" + tournamentId, edtCityTown.getText().toString());
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentGroundPref + "_" + tournamentId, edtGround.getText().toString());
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentBallTypePref + "_" + tournamentId, ballType);
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString("pref_match_type_" + tournamentId, matchType);
        }
    }

    public void startMatch(boolean isweb) {
        // The flag is set before validation, so it stays true even when validation fails and the
        // method returns early.
        startRequested = true;
        openOfficialSelection = false;
        AppUtils.hideKeyboard(this, edtGround);

        if (!validateMatchInput()) {
            return;
        }
        Logger2.logDebug("tossClick", "= " + captainIndexA);
        // Nothing happens on a nonzero index. The create or update request is only sent when
        // captainIndexA is 0.
        if (captainIndexA == 0) {

            // A new match is created only when none was picked from the list and there is no saved
            // match id. Otherwise the existing match is updated, so a picked match is never
            // created twice.
            if (!matchPreselected && (match == null || match.getPkMatchId() == 0)) {
                checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
            } else {
                updateMatch(true);
            }
        }
    }


    /**
     * An existing uploader is reused and started again. A new one is built only on first use, and
     * needs match to be non-null at that point.
     */
    public void loadMatchData2() {
        isLive = false;
        if (liveScoringHelper != null) {
            liveScoringHelper.start();
        } else {
            liveScoringHelper = new MediaUploader(this, match.getPkMatchId(), false);
            liveScoringHelper.start();
        }
    }


    /**
     * This receiver dismisses the metadata progress dialog and refreshes the match data. It does
     * nothing once the activity is finishing, to avoid touching a closing window.
     */
    public class ProgressDismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!StartMatchActivityNew.this.isFinishing()) {
                ProgressDialog dialog = StartMatchActivityNew.this.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }

                StartMatchActivityNew.runRefreshMatchDataAfterReceive(StartMatchActivityNew.this);
            }
        }
    }

    public final void highlightSelectedCard(View v) {
        ((CardView) v).setCardBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color));
        v.findViewById(R.id.imgSelected).setVisibility(View.VISIBLE);
        v.findViewById(R.id.cvSelectedBackground).setVisibility(View.VISIBLE);
        ((CardView) v).setCardElevation(10.0f);
    }

    public final void setupCityAutocomplete() {
        NorviRex.getInstance();
        cities = NorviRex.database.getCities();

        // With an empty city table there is nothing to suggest. The method stops here and waits
        // for the sync broadcast to dismiss the progress dialog.
        if (cities.size() == 0) {
            // No cities stored yet: start a metadata sync and wait for its broadcast
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putLong("sync_date_time", 0L);
            MetaDataIntentJobService.enqueueWork(this, new Intent(this, MetaDataIntentJobService.class));
            progressDialog = AppUtils.showProgressDialog(this, getString(R.string.loadin_meta_data), false);
            // The receiver is registered once per activity. A second empty-cache call reuses it
            // instead of stacking duplicate receivers.
            if (matchDismissReceiver == null) {
                matchDismissReceiver = new ProgressDismissReceiver();
                registerReceiver(matchDismissReceiver, new IntentFilter("intent_action_metadata_sync"));
            }
            return;
        }

        String citiesId[] = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            citiesId[i] = cities.get(i).getCityName();
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.raw_autocomplete_city_item, citiesId);

        edtCityTown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the city clears the ground list and the ground text, because a
                // ground belongs to one city.
                groundList.clear();
                edtGround.setText("");
                setSelectedTeamBIndex(StartMatchActivityNew.this, 0);

            }

        });
    }

    public final void loadGrounds(int cityId) {

        // A city id of 0 means no city is chosen, so no grounds are looked up and groundId is left
        // as it is.
        if (cityId != 0) {
            NorviRex.getInstance();
            groundList = NorviRex.database.getGroundsByCity(cityId);
            String grounds[] = new String[groundList.size()];
            for (int i = 0; i < groundList.size(); i++) {
                grounds[i] = groundList.get(i).getGroundName();
                // The ground name is matched case-insensitively and ignoring surrounding spaces.
                // If more than one name matches, the last one's id is used.
                if (edtGround.getText().toString().trim().equalsIgnoreCase(groundList.get(i).getGroundName())) {
                    groundId = groundList.get(i).getPkGroundId();
                }
            }

            // When the field is empty but an id is already known, the name is filled in from that
            // id.
            if (AppUtils.isEmpty(edtGround.getText().toString()) && groundId > 0) {
                NorviRex.getInstance();
                edtGround.setText(NorviRex.database.getGroundName(groundId));
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.raw_autocomplete_city_item, grounds);
        }
    }

    @Override
    public void onMatchSelected(int position, NewsFeed.Match selectedMatch, MultipleMatchItem multipleMatchItem) {
        // These values come from static fields on MatchActionHandler and not from the callback
        // arguments, which are ignored.
        match = MatchActionHandler.selectedMatch;
        teamA = MatchActionHandler.selectedTeamA;
        teamB = MatchActionHandler.selectedTeamB;
        // Marking the match as preselected makes startMatch update it instead of creating a new
        // one.
        matchPreselected = true;
        loadTeamSquads();
        AppUtils.dismissDialog(alertDialog);
    }

    public final void refreshSquads() {

        updateTeamAViews();
        updateTeamBViews();
        fillMatchDetails();
        // Resetting to 0 means a later startMatch call can reach the create or update branch.
        captainIndexA = 0;

        int index = -1;
        // The substitute and keeper ids are only reassigned when a matching player is found. With
        // no such player, the values from an earlier call are kept.
        if (teamAPlayers.size() > 0) {
            for (int i = 0; i < teamAPlayers.size(); i++) {
                if (teamAPlayers.get(i).isSubstitute()) {
                    teamASubstituteId = teamAPlayers.get(i).getPkPlayerId();
                    index = i;
                }
                if (teamAPlayers.get(i).getIsWicketKeeper() == 1) {
                    teamAKeeperID = teamAPlayers.get(i).getPkPlayerId();

                }
            }
            if (index != -1) {
                // Only the last substitute found by the loop is removed, so at most one player per
                // team is dropped. The squad count shown below excludes that player.
                teamAPlayers.remove(index);
            }

            Logger2.log("teamAKeeperID " + teamAKeeperID);
            tvTeamASquad.setText("Squad (" + teamAPlayers.size() + ")");
            tvTeamASquad1.setText("Squad (" + teamAPlayers.size() + ")");
        } else {
            tvTeamASquad.setText(getString(R.string.select_squad));
            tvTeamASquad1.setText(getString(R.string.select_squad));
        }

        if (teamBPlayers.size() > 0) {
            index = -1;
            for (int i = 0; i < teamBPlayers.size(); i++) {
                if (teamBPlayers.get(i).isSubstitute()) {
                    teamBSubstituteId = teamBPlayers.get(i).getPkPlayerId();
                    index = i;
                }
                if (teamBPlayers.get(i).getIsWicketKeeper() == 1) {
                    teamBKeeperID = teamBPlayers.get(i).getPkPlayerId();

                }
            }
            if (index != -1) {
                teamBPlayers.remove(index);
            }

            Logger2.log("teamBKeeperID " + teamBKeeperID);
            tvTeamBSquad.setText("Squad (" + teamBPlayers.size() + ")");
            tvTeamBSquad1.setText("Squad (" + teamBPlayers.size() + ")");
        } else {
            tvTeamBSquad.setText(getString(R.string.select_squad));
            tvTeamBSquad1.setText(getString(R.string.select_squad));
        }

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

        // The match is cleared after its details are copied into the form. Any later read of match
        // in this screen must handle null.
        match = null;
    }

    public final void updateTeamAViews() {
        tvTeamASquad.setVisibility(View.VISIBLE);
        tvTeamASquad1.setVisibility(View.VISIBLE);
        cvTeamA.setColorFilter(ContextCompat.getColor(StartMatchActivityNew.this, R.color.white));
        cvTeamA1.setColorFilter(ContextCompat.getColor(StartMatchActivityNew.this, R.color.white));

        imgTeamA.setFillColorResource(R.color.offwhite);
        if (!AppUtils.isEmpty(teamA.getTeamLogoUrl())) {
            AppUtils.loadImage(StartMatchActivityNew.this, teamA.getTeamLogoUrl(), imgTeamA, true, true, -1, false, null, "m", "team_logo/");
            AppUtils.loadImage(StartMatchActivityNew.this, teamA.getTeamLogoUrl(), imgTeamA1, true, true, -1, false, null, "m", "team_logo/");
        } else {
            imgTeamA.setImageResource(R.drawable.about);
            imgTeamA1.setImageResource(R.drawable.about);
        }
        imgTeamA.setBorderColorResource(R.color.gray_border_opacity);
        imgTeamA.setBorderWidth(1);

        imgTeamA.setVisibility(View.VISIBLE);

        imgTeamA1.setFillColorResource(R.color.offwhite);
        imgTeamA1.setBorderColorResource(R.color.gray_border_opacity);
        imgTeamA1.setBorderWidth(1);
        imgTeamA1.setVisibility(View.VISIBLE);

        imgPlusA.setVisibility(View.GONE);
        imgPlusA1.setVisibility(View.GONE);

        tvTeamA.setText(teamA.getName());
        tvTeamA.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        tvTeamA1.setText(teamA.getName());
        tvTeamA1.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));

        //Team Players
        NorviRex.getInstance();
        // The squad is fetched only when the local database has no players for this team.
        if (NorviRex.database.getSquadPlayers(teamA.getPk_teamID()).size() == 0) {
            loadTeamPlayers(teamA);
        }

        // The versus layout is shown only once both teams are set. updateTeamBViews makes the same
        // check for team A.
        if (teamB != null) {
            showVsLayouts();
        }
    }

    public final void updateTeamBViews() {
        tvTeamBSquad.setVisibility(View.VISIBLE);
        tvTeamBSquad1.setVisibility(View.VISIBLE);
        cvTeamB.setColorFilter(ContextCompat.getColor(StartMatchActivityNew.this, R.color.white));
        cvTeamB1.setColorFilter(ContextCompat.getColor(StartMatchActivityNew.this, R.color.white));
        if (!AppUtils.isEmpty(teamB.getTeamLogoUrl())) {
            AppUtils.loadImage(StartMatchActivityNew.this, teamB.getTeamLogoUrl(), imgTeamB, true, true, -1, false, null, "m", "team_logo/");
            AppUtils.loadImage(StartMatchActivityNew.this, teamB.getTeamLogoUrl(), imgTeamB1, true, true, -1, false, null, "m", "team_logo/");
        } else {
            imgTeamB.setImageResource(R.drawable.about);
            imgTeamB1.setImageResource(R.drawable.about);
        }
        imgTeamB.setFillColorResource(R.color.offwhite);
        imgTeamB.setBorderColorResource(R.color.gray_border_opacity);
        imgTeamB.setBorderWidth(1);
        imgTeamB.setVisibility(View.VISIBLE);

        imgTeamB1.setFillColorResource(R.color.offwhite);
        imgTeamB1.setBorderColorResource(R.color.gray_border_opacity);
        imgTeamB1.setBorderWidth(1);

        imgTeamB1.setVisibility(View.VISIBLE);

        imgPlusB.setVisibility(View.GONE);
        imgPlusB1.setVisibility(View.GONE);

        tvTeamB.setText(teamB.getName());
        tvTeamB.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        tvTeamB1.setText(teamB.getName());
        tvTeamB1.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));

        //Team Players
        NorviRex.getInstance();
        if (NorviRex.database.getSquadPlayers(teamB.getPk_teamID()).size() == 0) {
            loadTeamPlayers(teamB);
        }

        if (teamA != null) {
            showVsLayouts();
        }
    }


    public final void fillMatchDetails() {
        Logger2.log("match.getOvers() " + match.getOvers());

        // The cursor is moved to the end of the overs text after it is filled in.
        etOvers.setText(match.getOvers());
        if (match.getOversPerBowler() > 0) {
            etOversLimit.setText(String.valueOf(match.getOversPerBowler()));
        }

        if (match.getOversPerPair() > 0) {
            etOversPair.setText(String.valueOf(match.getOversPerPair()));
        }
        etOvers.setSelection(etOvers.getText().toString().length());
        cityId = match.getFkCityId();
        groundId = match.getFkGroundId();
        NorviRex.getInstance();
        groundList = NorviRex.database.getGroundsByCity(cityId);
        NorviRex.getInstance();
        edtCityTown.setText(NorviRex.database.getCityName(cityId));
        NorviRex.getInstance();
        edtGround.setText(NorviRex.database.getGroundName(match.getFkGroundId()));
        // Cloned matches keep the date and time already in the field instead of taking the stored
        // match time.
        if (!isCloneMatch) {
            etDateTime.setText(AppUtils.formatDate(match.getMatchDateTime(), "yyyy-MM-dd'T'HH:mm:ss", "EE, MMM dd yyyy hh:mm a"));
        }

        // Unknown ball types leave the radio buttons unchanged. A null ball type would throw here.
        if (match.getBallType().equalsIgnoreCase("TENNIS")) {
            rbTennis.setChecked(true);
        } else if (match.getBallType().equalsIgnoreCase("LEATHER")) {
            rbLeather.setChecked(true);
        } else if (match.getBallType().equalsIgnoreCase("OTHER")) {
            rbOther.setChecked(true);
        }

        // Inning 1 sets up a limited-overs style match at step 1. Any other inning value selects
        // spinner entry 1 and goes to step 2 with the overs input hidden.
        if (match.getInning() == 1) {
            currentStep = 1;
            // Match types that match none of these names leave the spinner and limits unchanged.
            if (match.getMatchType().equalsIgnoreCase(MATCH_TYPE_LIMITED_OVERS)) {
                spinMatchType.setSelection(0);
                layOvers.setVisibility(View.VISIBLE);
            } else if (match.getMatchType().equalsIgnoreCase(MATCH_TYPE_THE_HUNDRED)) {
                spinMatchType.setSelection(2);
                layOvers.setVisibility(View.GONE);
                tvInfoOfTheHundred.setVisibility(View.VISIBLE);

                ballsLimit = MAX_BALLS_FOR_HUNDRED;
                maxOvers = MAX_OVER_FOR_HUNDRED;
            } else if (match.getMatchType().equalsIgnoreCase(MATCH_TYPE_PAIR_CRICKET)) {
                spinMatchType.setSelection(3);
                tvInfoOfTheHundred.setText(AppUtils.getClickableText(this, getString(R.string.info_text_for_pair_cricket), getString(R.string.click_here_normal), Color.parseColor("#14B493"), 1.0F));
                tvInfoOfTheHundred.setVisibility(View.VISIBLE);

                layOvers.setVisibility(View.VISIBLE);
                ilOversPair.setVisibility(View.VISIBLE);
                layPowerPlay.setVisibility(View.GONE);
                ballsLimit = 0;
                maxOvers = 0;

                btnNext.setText(R.string.btn_next_setup);
            }

        } else {
            currentStep = 2;
            spinMatchType.setSelection(1);
            layOvers.setVisibility(View.GONE);
        }

        // A stored value of 0 is used when no ground sync time has been saved yet.
        syncGroundMetadata(null, null, SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getLong("sync_ground_date_time", 0), cityId);
    }
}

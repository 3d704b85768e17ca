package com.norvirex.norvirex.matches;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.scorecard.MatchSettingsActivityKt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import app.util.DateTimePicker;
import app.util.ToastUtils;
import app.booking.BaseActivity2;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.cricket.main.listener.MatchEventListener;
import app.media.MediaUploader;
import app.logging.core.Logger2;
import java.util.ArrayList;
import java.util.Date;

public class StartMatchActivityNew extends BaseActivity2 implements ProgressRequestBody.UploadCallbacks, DateTimePicker.DateTimeListener, MatchEventListener, CompoundButton.OnCheckedChangeListener {
    public int tournamentId;
    public MediaUploader liveScoringHelper;
    public Match match;
    @BindView(R.id.cvTeamA)
    public CircleImageView cvTeamA;
    @BindView(R.id.cvTeamA1)
    public CircleImageView cvTeamA1;
    @BindView(R.id.cvTeamB)
    public CircleImageView cvTeamB;
    @BindView(R.id.cvTeamB1)
    public CircleImageView cvTeamB1;
    @BindView(com.norvirex.gcc.R.id.etDateOrTime)
    public EditText etDateTime;
    public DateTimePicker dateTimePicker;
    public Toolbar toolbar;
    public Team teamA;
    public String powerPlayData;
    public Team teamB;
    @BindView(R.id.imgCaptainTeamA)
    public CircleImageView imgCaptainTeamA;
    @BindView(R.id.imgCaptainTeamA1)
    public CircleImageView imgCaptainTeamA1;
    @BindView(R.id.imgCaptainTeamB)
    public CircleImageView imgCaptainTeamB;
    @BindView(R.id.imgCaptainTeamB1)
    public CircleImageView imgCaptainTeamB1;
    @BindView(R.id.imgPlusA)
    public ImageView imgPlusA;
    @BindView(R.id.imgPlusA1)
    public ImageView imgPlusA1;
    @BindView(R.id.imgPlusB)
    public ImageView imgPlusB;
    @BindView(R.id.imgPlusB1)
    public ImageView imgPlusB1;
    @BindView(com.norvirex.gcc.R.id.imgTeamA)
    public CircleImageView imgTeamA;
    @BindView(R.id.imgTeamA1)
    public CircleImageView imgTeamA1;
    @BindView(com.norvirex.gcc.R.id.imgTeamB)
    public CircleImageView imgTeamB;
    @BindView(R.id.imgTeamB1)
    public CircleImageView imgTeamB1;
    public Player captainTeamA;
    public Player captainTeamB;
    public ArrayList<Player> teamAPlayers;
    @BindView(R.id.layTeamA2)
    public FrameLayout layTeamA2;
    @BindView(R.id.layTeamB2)
    public FrameLayout layTeamB2;
    public ArrayList<Player> teamBPlayers;
    @BindView(com.norvirex.gcc.R.id.tvTeamA)
    public TextView tvTeamA;
    @BindView(R.id.tvTeamA1)
    public TextView tvTeamA1;
    @BindView(R.id.tvTeamASquad)
    public TextView tvTeamASquad;
    @BindView(R.id.tvTeamASquad1)
    public TextView tvTeamASquad1;
    @BindView(com.norvirex.gcc.R.id.tvTeamB)
    public TextView tvTeamB;
    @BindView(R.id.tvTeamB1)
    public TextView tvTeamB1;
    @BindView(R.id.tvTeamBSquad)
    public TextView tvTeamBSquad;
    @BindView(R.id.tvTeamBSquad1)
    public TextView tvTeamBSquad1;

    public int captainAId = 0, captainBId = 0, keeperAId = 0, keeperBId = 0, subAId = 0, subBId = 0;

    public boolean isPowerPlayEnabled = false, openOfficialSelection = false, vsLayoutShown = false, abandonInProgress = false;
    public ArrayList<String> officialNames = new ArrayList<>();

    /**
     * Dismisses the progress dialog and refreshes match data when the broadcast arrives. It does
     * nothing once the activity is finishing.
     */
    public class ProgressDismissReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!(isFinishing())) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                runRefreshMatchDataAfterReceive(StartMatchActivityNew.this);
            }
        }
    }

    /**
     * Sends the stored power-play JSON for the first innings of this match, then moves on.
     * position picks the route: 1, 2 and 3 each branch differently; any other value only logs.
     */
    public final void submitPowerPlayAndProceed(final int position) {
        Gson gson = new Gson();
        // powerPlayData must hold a JSON object; match_id and inning are added to it here.
        JsonObject jsonObject = gson.fromJson(powerPlayData, JsonObject.class);
        jsonObject.addProperty("match_id", match.getPkMatchId());
        jsonObject.addProperty("inning", 1);
        final Dialog dialog = AppUtils.showProgressDialog(this, true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                // Once the activity is finishing, the response is dropped so that no dialog or
                // navigation runs on a closing screen.
                if (isFinishing()) return;
                AppUtils.dismissDialog(dialog);

                // The error is only shown. The step routing below runs whether or not err is set.
                if (err != null) {
                    Logger2.log("submitPowerPlayDetail err $err");
                    AppUtils.showMessage(StartMatchActivityNew.this, err.getMessage(), 1, false);
                }

                Logger2.log("submitPowerPlayDetail JSON $response!!.data");
                // Position 2 goes only to official selection or closes the screen.
                if (position == 2) {
                    if (openOfficialSelection) {
                        Intent intentOfficialSquad = new Intent(StartMatchActivityNew.this, MatchOfficialSelectionActivity.class);
                        intentOfficialSquad.putExtra("match_id", getCurrentMatch(StartMatchActivityNew.this).getPkMatchId());
                        intentOfficialSquad.putExtra("extra_ground_id", getCurrentMatch(StartMatchActivityNew.this).getFkGroundId());
                        intentOfficialSquad.putExtra("tournament_id", tournamentId);
                        // Request code 10 marks the official selection result in onActivityResult,
                        // so it must stay in step with that handler.
                        startActivityForResult(intentOfficialSquad, 10);
                        AppUtils.applyTransition(StartMatchActivityNew.this, true);
                    } else {
                        finish();
                    }

                } else if (position == 1) {
                    if (openOfficialSelection) {
                        Intent intentOfficialSquad = new Intent(StartMatchActivityNew.this, MatchOfficialSelectionActivity.class);
                        intentOfficialSquad.putExtra("match_id", getCurrentMatch(StartMatchActivityNew.this).getPkMatchId());
                        intentOfficialSquad.putExtra("extra_ground_id", getCurrentMatch(StartMatchActivityNew.this).getFkGroundId());
                        intentOfficialSquad.putExtra("tournament_id", tournamentId);

                        startActivityForResult(intentOfficialSquad, 10);
                        AppUtils.applyTransition(StartMatchActivityNew.this, true);

                    } else if (isMatchFormatSelected(StartMatchActivityNew.this)) {
                        runResetMatchStep(StartMatchActivityNew.this);
                    } else if (isTeamSelectionDone(StartMatchActivityNew.this)) {
                        runFinishSetup(StartMatchActivityNew.this);
                    } else if (isPlayersSetFlag(StartMatchActivityNew.this)) {
                        // A new uploader is bound to the current match id before match data is
                        // reloaded.
                        liveScoringHelper = new MediaUploader(StartMatchActivityNew.this, getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), false);
                        loadMatchData2();
                    } else if (isOfficialsSetFlag(StartMatchActivityNew.this)) {
                        runRefreshMatchData(StartMatchActivityNew.this);
                    } else {
                        finish();
                    }
                } else if (position == 3) {
                    if (openOfficialSelection) {
                        Intent intentOfficialSquad = new Intent(StartMatchActivityNew.this, MatchOfficialSelectionActivity.class);
                        intentOfficialSquad.putExtra("match_id", getCurrentMatch(StartMatchActivityNew.this).getPkMatchId());
                        intentOfficialSquad.putExtra("extra_ground_id", getCurrentMatch(StartMatchActivityNew.this).getFkGroundId());
                        intentOfficialSquad.putExtra("tournament_id", tournamentId);
                        startActivityForResult(intentOfficialSquad, 10);
                        AppUtils.applyTransition(StartMatchActivityNew.this, true);
                    } else if (isPowerPlayEnabled) {
                        AppUtils.navigateToNextStep(StartMatchActivityNew.this);
                    } else if (isMatchFormatSelected(StartMatchActivityNew.this)) {
                        runResetMatchStep(StartMatchActivityNew.this);
                    } else if (isTeamSelectionDone(StartMatchActivityNew.this)) {
                        runFinishSetup(StartMatchActivityNew.this);
                    } else if (isPlayersSetFlag(StartMatchActivityNew.this)) {
                        liveScoringHelper = new MediaUploader(StartMatchActivityNew.this, getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), false);
                        loadMatchData2();
                    } else if (getMatchType2(StartMatchActivityNew.this).equalsIgnoreCase("Pair Cricket")) {
                        Intent iS = new Intent(StartMatchActivityNew.this, MatchSettingsActivityKt.class);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("selected_team_a", teamA);
                        bundle.putParcelable("selected_team_b", teamB);
                        bundle.putParcelable("match", getCurrentMatch(StartMatchActivityNew.this));
                        iS.putExtra("match_id", getCurrentMatch(StartMatchActivityNew.this).getPkMatchId());
                        // getOvers() is boxed with Integer.valueOf so that the extra is stored as
                        // an int.
                        iS.putExtra("match_overs", Integer.valueOf(getCurrentMatch(StartMatchActivityNew.this).getOvers()));
                        iS.putExtra("match_type", getMatchType2(StartMatchActivityNew.this));
                        iS.putExtras(bundle);
                        startActivity(iS);
                        AppUtils.applyTransition(StartMatchActivityNew.this, true);
                        // This screen closes after the hand-off, so back does not return to it.
                        finish();
                    } else {
                        Intent iS = new Intent(StartMatchActivityNew.this, TossActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("selected_team_a", teamA);
                        bundle.putParcelable("selected_team_b", teamB);
                        bundle.putParcelable("match", getCurrentMatch(StartMatchActivityNew.this));
                        iS.putExtras(bundle);
                        startActivity(iS);
                        AppUtils.applyTransition(StartMatchActivityNew.this, true);
                        finish();
                    }

                }
            }
        };

        ApiClient2.call("submitPowerPlayDetail", NorviRex.apiService.submitPowerPlay(AppUtils.getClientId(this), NorviRex.getInstance().getAccessToken2(), jsonObject), callback);
    }

    /**
     * Shows team A as picked in both layouts, the plain one and the "1" one. previousTeamIdA is -1
     * when no team was picked before. Does nothing while teamA is null.
     */
    public final void bindTeamASelection(int previousTeamIdA) {
        if (teamA == null) return;

        tvTeamASquad.setVisibility(View.VISIBLE);
        tvTeamASquad1.setVisibility(View.VISIBLE);

        cvTeamA.setColorFilter(ContextCompat.getColor(this, R.color.white));
        cvTeamA1.setColorFilter(ContextCompat.getColor(this, R.color.white));

        imgTeamA.setFillColorResource(R.color.offwhite);
        if (!AppUtils.isNullOrEmpty(teamA.getTeamLogoUrl())) {
            AppUtils.loadImage(this, teamA.getTeamLogoUrl(), imgTeamA, true, true, -1, false, null, "m", "team_logo/");
            AppUtils.loadImage(this, teamA.getTeamLogoUrl(), imgTeamA1, true, true, -1, false, null, "m", "team_logo/");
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

        // Fetch the team's players when none are stored locally
        NorviRex.getInstance();
        // A team with no locally stored players is fetched from the server, so the squad picker
        // has data.
        if (NorviRex.database.getTeamPlayers(teamA.getPk_teamID()).size() == 0) {
            fetchTeamPlayers(teamA);
        }

        // A different team was picked: clear the previous squad and captain
        if (previousTeamIdA != -1) {
            // Picking the same team again keeps the chosen squad, captain, keeper and substitute.
            // Only a different team id resets them to 0 or null.
            if (previousTeamIdA != teamA.getPk_teamID()) {
                teamAPlayers.clear();
                tvTeamASquad.setText(getString(R.string.select_squad));
                tvTeamASquad1.setText(getString(R.string.select_squad));
                captainTeamA = null;
                captainAId = 0;
                keeperAId = 0;
                subAId = 0;

                // Resource 0 clears the captain image.
                imgCaptainTeamA.setImageResource(0);
                imgCaptainTeamA1.setImageResource(0);
            }
        }
        checkExistingMatch(teamA.getPk_teamID());

        // The vs layout is shown once, and only when both teams are set. vsLayoutShown keeps later
        // picks from showing it again.
        if (!vsLayoutShown && teamB != null) {
            showVsLayouts();
        }
    }



    /**
     * Applies the result of squad selection for team A. The intent must carry player_list and
     * player_captain; both are dereferenced without a null check.
     */
    public final void applySquadResultTeamA(Intent data) {
        teamAPlayers = new ArrayList<>();
        teamAPlayers = data.getParcelableArrayListExtra("player_list");
        tvTeamASquad.setText("Squad (" + teamAPlayers.size() + ")");
        tvTeamASquad1.setText("Squad (" + teamAPlayers.size() + ")");
        // Ids missing from the result default to 0, the same value used for "none chosen".
        captainAId = data.getIntExtra("captain_id", 0);
        keeperAId = data.getIntExtra("extra_keeper_id", 0);
        subAId = data.getIntExtra("extra_substitute_id", 0);
        Logger2.log("captain_id START MATCH " + captainAId);
        captainTeamA = data.getParcelableExtra("player_captain");
        // With no captain photo, a placeholder image is shown.
        if (captainTeamA.getPhoto() != null) {
            AppUtils.loadImage(this, captainTeamA.getPhoto(), imgCaptainTeamA, true, true, -1, false, null, "s", "user_profile/");
            AppUtils.loadImage(this, captainTeamA.getPhoto(), imgCaptainTeamA1, true, true, -1, false, null, "s", "user_profile/");
        } else {
            imgCaptainTeamA.setImageResource(R.drawable.about);
            imgCaptainTeamA1.setImageResource(R.drawable.about);
        }
        // While team B is still unset, its second layout stays hidden.
        if (teamB == null)
            AppUtils.hideView(this, layTeamB2);
    }

    @OnClick(R.id.etDateOrTime)
    public void etDateOrTime(View view) {

        // This pattern must equal the picker's date pattern and time pattern joined by a space,
        // for example "Mon, Jan 05 2024 03:30 PM". Text that does not parse falls back to now.
        Date date = AppUtils.parseDate(etDateTime.getText().toString(), "EE, MMM dd yyyy hh:mm a");
        if (date == null) {
            date = new Date();
        }

        // The current time is passed as the lower bound, and the field's date as the initial
        // value.
        dateTimePicker.showDateTimePicker(this, "EE, MMM dd yyyy", "hh:mm a", new Date().getTime(), 0L, date.getTime());
    }

    /**
     * Shows the abandon dialog. A match is abandoned only after a non-empty reason is entered.
     * abandonInProgress is cleared each time the dialog opens.
     */
    public final void showAbandonMatchDialog() {
        abandonInProgress = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.raw_dialog_abandon_match, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);

        final TextView tvTitle = (TextView) view.findViewById(com.norvirex.gcc.R.id.tvTitle);
        TextView tvDesc = (TextView) view.findViewById(com.norvirex.gcc.R.id.tvDesc);
        final EditText edtReason = (EditText) view.findViewById(R.id.edtReason);

        tvTitle.setText(getString(R.string.mnu_abandon));
        tvDesc.setText(getString(R.string.msg_match_abandon));
        Button btnNegative = (Button) view.findViewById(com.norvirex.gcc.R.id.btnNegative);
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnPositive = (Button) view.findViewById(com.norvirex.gcc.R.id.btnPositive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason keeps the dialog open and repeats the abandon message as a
                // toast.
                if (!AppUtils.isNullOrEmpty(edtReason.getText().toString())) {
                    dialog.dismiss();
                    // The status "Abandoned" is sent together with the typed reason.
                    runSubmitTeamNames(StartMatchActivityNew.this, "Abandoned", edtReason.getText().toString(), null);
                } else {
                    ToastUtils.showToast(StartMatchActivityNew.this, getString(R.string.msg_match_abandon));
                }

            }
        });

        dialog.show();

    }


    /**
     * Mirror of bindTeamASelection for team B. Note that the parameter holds the previously picked
     * team B id, not team A's; -1 means no earlier pick.
     */
    public final void bindTeamBSelection(int previousATeamId) {
        if (teamB == null) return;

        tvTeamBSquad.setVisibility(View.VISIBLE);
        tvTeamBSquad1.setVisibility(View.VISIBLE);

        cvTeamB.setColorFilter(ContextCompat.getColor(this, R.color.white));
        cvTeamB1.setColorFilter(ContextCompat.getColor(this, R.color.white));
        if (!AppUtils.isNullOrEmpty(teamB.getTeamLogoUrl())) {
            AppUtils.loadImage(this, teamB.getTeamLogoUrl(), imgTeamB, true, true, -1, false, null, "m", "team_logo/");
            AppUtils.loadImage(this, teamB.getTeamLogoUrl(), imgTeamB1, true, true, -1, false, null, "m", "team_logo/");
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

        // Fetch the team's players when none are stored locally
        NorviRex.getInstance();
        // A team with no locally stored players is fetched from the server, so the squad picker
        // has data.
        if (NorviRex.database.getTeamPlayers(teamB.getPk_teamID()).size() == 0) {
            fetchTeamPlayers(teamB);
        }

        // A different team was picked: clear the previous squad and captain
        if (previousATeamId != -1) {
            // Picking the same team B again keeps its squad. A different id clears the squad,
            // captain, keeper and substitute.
            if (previousATeamId != teamB.getPk_teamID()) {
                teamBPlayers.clear();
                tvTeamBSquad.setText(getString(R.string.select_squad));
                tvTeamBSquad1.setText(getString(R.string.select_squad));
                captainTeamB = null;
                captainBId = 0;
                keeperBId = 0;
                subBId = 0;

                imgCaptainTeamB.setImageResource(0);
                imgCaptainTeamB1.setImageResource(0);
            }
        }
        checkExistingMatch(teamB.getPk_teamID());

        // The vs layout is shown once, and only after team A is also set.
        if (!vsLayoutShown && teamA != null) {
            showVsLayouts();
        }
    }



    /**
     * Applies the result of squad selection for team B. player_list and player_captain must be
     * present in the intent.
     */
    public final void applySquadResultTeamB(Intent data) {
        teamBPlayers = new ArrayList<>();
        teamBPlayers = data.getParcelableArrayListExtra("player_list");
        tvTeamBSquad.setText("Squad (" + teamBPlayers.size() + ")");
        tvTeamBSquad1.setText("Squad (" + teamBPlayers.size() + ")");
        // Ids missing from the result default to 0, meaning none chosen.
        captainBId = data.getIntExtra("captain_id", 0);
        keeperBId = data.getIntExtra("extra_keeper_id", 0);
        subBId = data.getIntExtra("extra_substitute_id", 0);

        captainTeamB = data.getParcelableExtra("player_captain");
        if (captainTeamB.getPhoto() != null) {
            AppUtils.loadImage(this, captainTeamB.getPhoto(), imgCaptainTeamB, true, true, -1, false, null, "s", "user_profile/");
            AppUtils.loadImage(this, captainTeamB.getPhoto(), imgCaptainTeamB1, true, true, -1, false, null, "s", "user_profile/");
        } else {
            imgCaptainTeamB.setImageResource(R.drawable.about);
            imgCaptainTeamB1.setImageResource(R.drawable.about);
        }

        // While team A is still unset, its second layout stays hidden.
        if (teamA == null)
            AppUtils.hideView(this, layTeamA2);
    }
}

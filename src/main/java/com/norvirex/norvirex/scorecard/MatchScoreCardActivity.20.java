/*
 * Drives the over-end and match-end steps of live scoring, working on state held in static fields
 * that the whole activity shares: the match, both teams' score details, the batters, the bowler
 * and the over and ball counters. completeOver syncs the rule data and saves the over counts
 * through the local store when one exists. It writes an end-of-over summary when the over is
 * whole, resets, and then either reports the finished innings or opens the over-complete dialog
 * with a snapshot of that state. rotateStrike swaps the batters' ends according to the match
 * format, and showMatchResultDialog turns the user's choice of winner, draw or abandonment into a
 * result text. writeSyncRequestFile saves a payload under a folder named after the match.
 */
package com.norvirex.norvirex.scorecard;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CheckBox;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.EndOverSummary;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.Team;
import com.google.android.material.navigation.NavigationView;

import app.booking.BaseActivity2;
import app.util.AppUtils;
import app.booking.ScoringCallback;
import app.booking.database.DatabaseHelper;
import app.booking.InsightsHost;
import app.logging.core.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener,
        ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {


    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;

    @BindView(com.norvirex.gcc.R.id.tvTarget)
    public TextView tvTarget;

    /**
     * Static scoring state is shared by every method here and read by the dialogs through bundle
     * copies, so it has to be current before any dialog opens; matchScore is the batting side and
     * otherMatchScore the bowling side.
     */
    public static Match match;
    public static MatchScore matchScore;
    public static MatchScore otherMatchScore;
    public static BallStatistics ballStatistics;
    public static int scoringType;

    /**
     * The over counter starts at 1, so the over in progress is currentOver and the overs completed
     * are currentOver minus 1; the ball counter also starts at 1 and is set back to 1 when an over
     * completes.
     */
    public static int totalOvers;
    public static int currentOver = 1;
    public static int currentBall = 1;

    /**
     * Either batter may be null, and rotateStrike skips a null player instead of failing.
     */
    public static Player striker;
    public static Player nonStriker;
    public static Player bowler;
    /**
     * Set to true while the over-complete dialog is open, which marks a ball or over as still
     * being handled.
     */
    public static boolean isBallBeingRecorded;

    public static Team teamA = null;
    public static Team teamB = null;
    /**
     * The instance is created eagerly, so completeOver can call syncScoringRuleData on it without
     * a null check.
     */
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();

    public LinearLayout layoutContent;

    public String pendingMessage = "";
    public long lastUpdateTime = 0L;
    public boolean isEventSelection = false;
    public int ballCounter = 0;

    @BindView(R.id.switchAutoBallVideo)
    public SwitchCompat switchAutoBallVideo;

    @BindView(R.id.tvVideoStartIn)
    public TextView tvVideoStartIn;

    @BindView(R.id.layTimer)
    public LinearLayout layTimer;

    /**
     * These flags track work deferred to later dialogs: a pending match end, a pending change of
     * bowler, and whether the back button started the current flow.
     */
    public boolean isMatchEndPending = false;
    public boolean isBackPressed = false;
    public boolean isBowlerChangePending = false;
    /**
     * Posts autoVideoRunnable; completeOver and showOverCompleteDialog2 remove that callback so no
     * ball video starts while the over dialog is open.
     */
    public Handler handler = new Handler();
    /**
     * Remembers that auto ball video was switched off only because an over ended, so the earlier
     * setting can be tracked after the dialog closes.
     */
    public boolean autoBallVideoWasOn = false;

    public final void completeOver() {
        // The rule data must be synced from the static fields first, because every step below
        // reads the batting detail and bowler from scoringRuleData rather than from the statics.
        syncScoringRuleData();

        scoringRuleData.battingTeamMatchDetail.updateOversForceEnd();
        // The local store can be null, so the over updates are written to it only when it exists;
        // the in-memory objects are updated either way.
        if (NorviRex.getInstance().localStore != null) {
            NorviRex.getInstance().localStore.updateMatchDetail(scoringRuleData.battingTeamMatchDetail.getPkMatchDetId(), scoringRuleData.battingTeamMatchDetail.getContentValueOverUpdate());
        }

        // The bowler's overs text is split at the dot, and updateOvers runs only when the part
        // after the dot is exactly 5. For example, "3.5" splits into "3" and "5", so updateOvers
        // runs, while "3.2" or a whole "4" leaves the count as it is.
        if (scoringRuleData.bowler.getBowlingInfo().getOvers().contains(".") && Integer.parseInt(scoringRuleData.bowler.getBowlingInfo().getOvers().split("\\.")[1]) == 5) {
            scoringRuleData.bowler.getBowlingInfo().updateOvers();

            if (NorviRex.getInstance().localStore != null) {
                NorviRex.getInstance().localStore.updatePlayerBowling(scoringRuleData.bowler.getBowlingInfo().getPkPlayerBowlId(), scoringRuleData.bowler.getBowlingInfo().getContentValueOverUpdate());
            }
        }

        // An over summary is written only when the batting side's overs played has no fraction.
        // For example, "4" adds an entry, while "4.3" skips it. The entry is keyed by match, team,
        // bowler, current over and inning.
        if (!scoringRuleData.battingTeamMatchDetail.getOversPlayed().contains(".")) {
            Logger2.a("OVER SUMMARY ENTRY " + scoringRuleData.battingTeamMatchDetail.getOversPlayed());
            EndOverSummary endOverSummaryQuery = null;
            if (NorviRex.getInstance().localStore != null) {

                endOverSummaryQuery = NorviRex.getInstance().localStore.getEndOverSummary(
                        scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(),
                        scoringRuleData.bowler.getPkPlayerId(), scoringRuleData.currentBall.getCurrentOver(),
                        scoringRuleData.battingTeamMatchDetail.getInning());

                // An existing summary row is fetched before the insert, so insertEndOverSummary
                // receives the earlier row, which may be null, along with the batter chosen for
                // the summary.
                Player battingPlayerQuery = NorviRex.getInstance().localStore.getOverSummaryPlayer(scoringRuleData.battingTeamMatchDetail, scoringRuleData.bowlingTeamMatchDetail);
                NorviRex.getInstance().localStore.insertEndOverSummary(scoringRuleData, endOverSummaryQuery, battingPlayerQuery);
            }
        }

        // The reset happens after the summary is saved, so the summary still sees this over's
        // data; currentBall then goes back to 1, and a new bowler is flagged as needed.
        resetInnings();
        currentBall = 1;
        isBowlerChangePending = true;

        // When the innings is complete, no over dialog is shown and onScoreUpdated handles the end
        // of the innings instead.
        if (isInningsComplete()) {
            isBackPressed = false;
            onScoreUpdated();
        } else {
            // Both flags are set before the dialog opens, so the screen treats the over as still
            // being handled until the listener callback runs.
            isBallBeingRecorded = true;
            isEventSelection = true;
            OverCompleteFragment overCompleteDialogFragment = OverCompleteFragment.newInstance();
            overCompleteDialogFragment.setCancelable(false);
            // Style 1 is DialogFragment.STYLE_NO_TITLE, and a theme of 0 keeps the default theme.
            overCompleteDialogFragment.setStyle(1, 0);
            Bundle bundle = new Bundle();
            // The dialog receives parcelled snapshots of the current state, so changes it makes
            // come back through OverCompleteListener rather than through these objects.
            bundle.putParcelable("bat_match_detail", matchScore);
            bundle.putParcelable("bowl_match_detail", otherMatchScore);
            bundle.putParcelable("select_bowler", bowler);
            bundle.putParcelable("striker", striker);
            bundle.putParcelable("non_striker", nonStriker);
            bundle.putParcelable("extra_ball_statistics", ballStatistics);
            bundle.putParcelable("match", match);
            bundle.putString("extra_match_summary", tvTarget.getText().toString());
            bundle.putBoolean("is_over_complete", true);
            overCompleteDialogFragment.setArguments(bundle);
            overCompleteDialogFragment.show(getSupportFragmentManager(), "Dialog Fragment");

            // Auto ball video is turned off for the break between overs, and autoBallVideoWasOn
            // records that it had been on.
            if(switchAutoBallVideo.isChecked()){
                switchAutoBallVideo.setChecked(false);
                autoBallVideoWasOn = true;
            }

            // The countdown text, timer row, posted runnable and timer are all cleared, so no
            // countdown that is still running can start a video behind the dialog.
            tvVideoStartIn.setText("");
            layTimer.setVisibility(View.GONE);
            handler.removeCallbacks(autoVideoRunnable);
            cancelTimer();
        }
    }


    public final void rotateStrike() {
        // In ten-ball-set matches the ends change every 10 balls; otherwise after each over
        if ((AppUtils.isTenBallSetMatch(match)) && matchScore.getBallsPlayed() % 10 == 0) {
            if (striker != null) {
                // Each player's flag is flipped on its own rather than swapping the two objects,
                // so a striker and non-striker pair stays a valid pair after the flips.
                if (striker.getBattingInfo().isStriker()) {
                    striker.getBattingInfo().setNonStriker();
                } else {
                    striker.getBattingInfo().setStriker();
                }
            }

            if (nonStriker != null) {
                if (nonStriker.getBattingInfo().isStriker()) {
                    nonStriker.getBattingInfo().setNonStriker();
                } else {
                    nonStriker.getBattingInfo().setStriker();
                }
            }
        } else if (!(AppUtils.isTenBallSetMatch(match))) {
            // Outside ten-ball-set matches, every call counts as an over end, so maidens are
            // updated before the ends change.
            updateBowlerMaidens();

            if (striker != null) {
                if (striker.getBattingInfo().isStriker()) {
                    striker.getBattingInfo().setNonStriker();
                } else {
                    striker.getBattingInfo().setStriker();
                }
            }

            if (nonStriker != null) {
                if (nonStriker.getBattingInfo().isStriker()) {
                    nonStriker.getBattingInfo().setNonStriker();
                } else {
                    nonStriker.getBattingInfo().setStriker();
                }
            }

        }
        // saveStrikeStatus runs on every path, including a ten-ball-set call where nothing was
        // flipped.
        saveStrikeStatus();
    }

    public final void writeSyncRequestFile(String message) {
        File parent = null;

        // On Android 11 (API 30) and later, the folder is placed under the app's own external
        // Pictures directory; older versions use the root of shared external storage. In both
        // cases there is one subfolder per match id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            parent = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator
                + "NorviRexSyncFile" + File.separator + match.getPkMatchId()+File.separator);
        }else {
            parent = new File(Environment.getExternalStorageDirectory() + File.separator
                + "NorviRexSyncFile" + File.separator + match.getPkMatchId()+File.separator);
        }

        if (!parent.exists()) {
            parent.mkdirs();
        }
        // The file name is fixed, so each call replaces the previous payload for this match,
        // because FileOutputStream truncates an existing file when it opens it.
        File file = new File(parent, "syncRequest.json");


        try {
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(message);

            myOutWriter.close();

            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            Logger2.c("Exception", "File write failed: " + e.toString());
        }
    }

    public final void showMatchResultDialog() {
        // The pending match-end flag is cleared as soon as the dialog is built, whether or not the
        // user then confirms a result.
        isMatchEndPending = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
        View dialogView = getLayoutInflater().inflate(R.layout.raw_dialog_end_match, null);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        TextView tvTitle = (TextView) dialogView.findViewById(com.norvirex.gcc.R.id.tvTitle);
        TextView tvDesc = (TextView) dialogView.findViewById(com.norvirex.gcc.R.id.tvDesc);
        TextView tvDrawnTitle = (TextView) dialogView.findViewById(R.id.tvDrawnTitle);
        EditText edtReason = (EditText) dialogView.findViewById(R.id.edtReason);
        CheckBox cbMatchDrawn = (CheckBox) dialogView.findViewById(R.id.cbMatchDrawn);
        CheckBox cbIsAllOut = (CheckBox) dialogView.findViewById(R.id.cbIsAllOut);
        RadioGroup rgMatchDrawn = (RadioGroup) dialogView.findViewById(R.id.rgMatchDrawn);
        RadioButton rbMatchDrawn = (RadioButton) dialogView.findViewById(R.id.rbMatchDrawn);
        RadioButton rbTeamAWin = (RadioButton) dialogView.findViewById(R.id.rbTeamAWin);
        RadioButton rbTeamBWin = (RadioButton) dialogView.findViewById(R.id.rbTeamBWin);
        edtReason.setVisibility(View.VISIBLE);
        cbMatchDrawn.setChecked(false);
        cbMatchDrawn.setVisibility(View.VISIBLE);
        // In the first innings, the checkbox label reads as an abandonment; in later innings it
        // reads as a draw, although from the second innings on the checkbox is hidden anyway.
        cbMatchDrawn.setText(getString(match.getInning() == 1 ? R.string.mnu_abandon : R.string.opt_match_drawn));
        tvTitle.setText(getString(R.string.title_match_result));
        tvDesc.setText(getString(R.string.title_select_won_team));
        tvDesc.setVisibility(View.VISIBLE);
        tvDrawnTitle.setVisibility(View.VISIBLE);
        View viewBatsman1 = dialogView.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
        View viewBatsman2 = dialogView.findViewById(com.norvirex.gcc.R.id.viewBatsman2);

        // In the second innings, the single checkbox is replaced by a radio group with three
        // choices: team A wins on first-innings lead, team B wins on first-innings lead, or drawn.
        if (match.getInning() == 2) {
            cbMatchDrawn.setVisibility(View.GONE);
            rgMatchDrawn.setVisibility(View.VISIBLE);
            rbTeamAWin.setText(getString(R.string.team_win_inning_lead, teamA.getName()));
            rbTeamBWin.setText(getString(R.string.team_win_inning_lead, teamB.getName()));

            rgMatchDrawn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Picking any radio option clears the stored winner id to 0 and deselects both
                    // team tiles, so a radio choice and a tapped team tile never both stand. The
                    // chosen option's text fills the reason box, with the cursor placed at its
                    // end.
                    MatchScoreCardActivity.setElapsedTime(MatchScoreCardActivity.this, 0L);

                    if (group.getCheckedRadioButtonId() == rbTeamAWin.getId()) {
                        edtReason.setText(rbTeamAWin.getText().toString());
                        edtReason.setSelection(edtReason.getText().length());
                    } else if (group.getCheckedRadioButtonId() == rbTeamBWin.getId()) {
                        edtReason.setText(rbTeamBWin.getText().toString());
                        edtReason.setSelection(edtReason.getText().length());
                    } else {
                        edtReason.setText(rbMatchDrawn.getText().toString());
                        edtReason.setSelection(edtReason.getText().length());
                    }
                    Logger2.a("WIN ID " + MatchScoreCardActivity.getElapsedTime(MatchScoreCardActivity.this));
                    MatchScoreCardActivity.deselectTeamView(MatchScoreCardActivity.this, viewBatsman1);
                    MatchScoreCardActivity.deselectTeamView(MatchScoreCardActivity.this, viewBatsman2);
                }
            });
        } else {
            cbMatchDrawn.setVisibility(View.VISIBLE);
            cbIsAllOut.setVisibility(View.VISIBLE);
            // In the first innings, the all-out box starts checked, so confirming will mark the
            // batting side as all out unless the user unchecks it.
            cbIsAllOut.setChecked(true);
            rgMatchDrawn.setVisibility(View.GONE);
        }
        // The one-element array lets the anonymous listeners below write the margin text that the
        // positive button later reads.
        final String[] resultText = {""};
        lastUpdateTime = 0L;
        final View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHelper query = NorviRex.getInstance().localStore;
                // The wicket margin is the team's player count minus 1, minus wickets lost. For
                // example, 11 players and 3 wickets lost give 10 minus 3, so "7 wickets". Only
                // values above 1 use the plural, so both 1 and 0 read "wicket".
                int remaingWickets = query.getTeamPlayerCount(matchScore.getFkMatchId(), matchScore.getFkTeamId()) - 1;
                remaingWickets = (remaingWickets - matchScore.getTotalWicket());

                resultText[0] = remaingWickets > 1 ? remaingWickets + " wickets" : remaingWickets + " wicket";
                // Tapping a team tile clears the draw or abandon choices, so a winner and a draw
                // are never selected at the same time.
                if (match.getInning() == 1) {
                    cbMatchDrawn.setChecked(false);
                } else {
                    rbMatchDrawn.setChecked(false);
                    rbTeamAWin.setChecked(false);
                    rbTeamBWin.setChecked(false);
                    rgMatchDrawn.clearCheck();
                    edtReason.setText("");
                }

                MatchScoreCardActivity.selectTeamView(MatchScoreCardActivity.this, viewBatsman1);
                MatchScoreCardActivity.deselectTeamView(MatchScoreCardActivity.this, viewBatsman2);
                // The batting side's match-detail id is stored as the chosen winner, and the
                // positive button treats any non-zero stored value as a result.
                MatchScoreCardActivity.setElapsedTime(MatchScoreCardActivity.this, matchScore.getPkMatchDetId());
            }
        };
        viewBatsman1.setOnClickListener(itemClick);
        final View.OnClickListener itemClick2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Winning margin in runs for the other team
                int runsLeftTemp;
                // In the first innings, the other side's revised target, when it is positive, is
                // used in place of its total. For example, a target of 150 against 120 scored
                // gives "30 runs".
                int revisedTarget = otherMatchScore.getRevisedTarget();
                if (match.getInning() == 1) {
                    runsLeftTemp = (revisedTarget > 0) ? revisedTarget : otherMatchScore.getTotalRun();
                    runsLeftTemp = runsLeftTemp - matchScore.getTotalRun();
                } else {
                    // From the second innings on, the margin compares whole-match run totals from
                    // the local store rather than a single innings.
                    runsLeftTemp = NorviRex.getInstance().localStore.getTeamTotalRuns(otherMatchScore.getFkTeamId(), match.getPkMatchId());
                    runsLeftTemp = runsLeftTemp - NorviRex.getInstance().localStore.getTeamTotalRuns(matchScore.getFkTeamId(), match.getPkMatchId());
                }

                // A negative margin is clamped to 0, so the text never shows negative runs.
                if (runsLeftTemp < 0) {
                    runsLeftTemp = 0;
                }

                resultText[0] = runsLeftTemp > 1 ? runsLeftTemp + " runs" : runsLeftTemp + " run";
                if (match.getInning() == 1) {
                    cbMatchDrawn.setChecked(false);
                } else {
                    rbMatchDrawn.setChecked(false);
                    rbTeamAWin.setChecked(false);
                    rbTeamBWin.setChecked(false);
                    rgMatchDrawn.clearCheck();
                    edtReason.setText("");
                }
                MatchScoreCardActivity.selectTeamView(MatchScoreCardActivity.this, viewBatsman2);
                MatchScoreCardActivity.deselectTeamView(MatchScoreCardActivity.this, viewBatsman1);
                MatchScoreCardActivity.setElapsedTime(MatchScoreCardActivity.this, otherMatchScore.getPkMatchDetId());
            }
        };
        viewBatsman2.setOnClickListener(itemClick2);

        // Checking draw or abandon clears the winner id and both tiles and unchecks all out;
        // unchecking it only empties the reason box.
        cbMatchDrawn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MatchScoreCardActivity.setElapsedTime(MatchScoreCardActivity.this, 0L);
                    MatchScoreCardActivity.deselectTeamView(MatchScoreCardActivity.this, viewBatsman1);
                    MatchScoreCardActivity.deselectTeamView(MatchScoreCardActivity.this, viewBatsman2);
                    cbIsAllOut.setChecked(false);
                } else {
                    edtReason.setText("");
                }
            }
        });

        // All out and abandoned exclude each other, so checking all out unchecks the draw or
        // abandon box.
        cbIsAllOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbMatchDrawn.setChecked(false);
                }
            }
        });

        ImageView imgPlayer1 = (ImageView) viewBatsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        ImageView imgPlayer2 = (ImageView) viewBatsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        TextView tvPlayerName1 = (TextView) viewBatsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        TextView tvPlayerName2 = (TextView) viewBatsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        // A missing team falls back to an empty name and an empty logo URL, so the tiles still
        // render.
        tvPlayerName1.setText(teamA != null ? teamA.getName() : "");
        tvPlayerName2.setText(teamB != null ? teamB.getName() : "");
        AppUtils.setImage(this, teamA != null ? teamA.getTeamLogoUrl() : "", imgPlayer1, false, false, -1, false, null,
                "m", "team_logo/");
        AppUtils.setImage(this, teamB != null ? teamB.getTeamLogoUrl() : "", imgPlayer2, false, false, -1, false, null,
                "m", "team_logo/");
        Button btnNegative = (Button) dialogView.findViewById(com.norvirex.gcc.R.id.btnNegative);
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        Button btnPositive = (Button) dialogView.findViewById(com.norvirex.gcc.R.id.btnPositive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The all-out flag is saved before the result is recorded, and only in the first
                // innings while its box is checked.
                if (match.getInning() == 1 && cbIsAllOut.isChecked()) {
                    matchScore.setIsAllOut(1);
                    NorviRex.getInstance().localStore.updateMatchDetail(matchScore.getPkMatchDetId(), matchScore.getContentValues());
                }

                Logger2.a("WIN ID >> " + MatchScoreCardActivity.getElapsedTime(MatchScoreCardActivity.this));
                // A stored winner id takes priority: the result text becomes the margin plus the
                // reason in brackets when one is given, recorded as "Resulted" with that id.
                if (MatchScoreCardActivity.getElapsedTime(MatchScoreCardActivity.this) != 0L) {
                    alertDialog.dismiss();
                    MatchScoreCardActivity.recordEventWithTime(MatchScoreCardActivity.this, resultText[0] + (!AppUtils.isEmptyString(edtReason.getText().toString()) ? " (" + edtReason.getText().toString() + ")" : ""), "Resulted", MatchScoreCardActivity.getElapsedTime(MatchScoreCardActivity.this));
                }
                else if (match.getInning() == 1) {
                    if (cbMatchDrawn.isChecked()) {
                        String reason = "Abandoned";
                        if (!AppUtils.isEmptyString(edtReason.getText().toString())) {
                            reason = edtReason.getText().toString();
                        }
                        alertDialog.dismiss();
                        MatchScoreCardActivity.recordEventWithTime(MatchScoreCardActivity.this, reason, "Abandoned", 0L);
                    } else {
                        AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.select_win_team), 1, false);
                    }
                } else if (!rbMatchDrawn.isChecked() && !rbTeamAWin.isChecked() && !rbTeamBWin.isChecked()) {
                    AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.select_win_team), 1, false);
                } else if (!AppUtils.isEmptyString(edtReason.getText().toString())) {
                    alertDialog.dismiss();
                    String reason = edtReason.getText().toString();
                    MatchScoreCardActivity.recordEventWithTime(MatchScoreCardActivity.this, reason, "Drawn", 0L);
                } else {
                    AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.select_win_team), 1, false);
                }

            }
        });
        alertDialog.show();
    }


    public final void showOverCompleteDialog2() {
        // Works like completeOver's dialog branch but does not save or reset anything. It updates
        // maidens first and sets ballCounter to 1.
        isBallBeingRecorded = true;
        updateBowlerMaidens();
        isEventSelection = true;
        ballCounter = 1;
        OverCompleteFragment overCompleteDialogFragment = OverCompleteFragment.newInstance();
        overCompleteDialogFragment.setCancelable(false);
        overCompleteDialogFragment.setStyle(1, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bat_match_detail", matchScore);
        bundle.putParcelable("bowl_match_detail", otherMatchScore);
        bundle.putParcelable("select_bowler", bowler);
        bundle.putParcelable("striker", striker);
        bundle.putParcelable("non_striker", nonStriker);
        bundle.putParcelable("extra_ball_statistics", ballStatistics);
        bundle.putParcelable("match", match);
        bundle.putString("extra_match_summary", tvTarget.getText().toString());
        bundle.putBoolean("is_over_complete", true);
        overCompleteDialogFragment.setArguments(bundle);
        overCompleteDialogFragment.show(getSupportFragmentManager(), "Dialog Fragment");

        if(switchAutoBallVideo.isChecked()){
            switchAutoBallVideo.setChecked(false);
            autoBallVideoWasOn = true;
        }
        handler.removeCallbacks(autoVideoRunnable);
        cancelTimer();
    }

    public String getCurrentBall() {
        // The text is the number of completed overs, a dot, then the ball number. For example,
        // currentOver 3 and currentBall 2 give "2.2", and currentBall 0 gives just "2".
        String ball = (currentOver-1) + "." + currentBall;
        if (currentBall == 0) {
            ball = String.valueOf((currentOver-1));
        }
        Logger2.a("Current BALL " + ball);
        return ball;
    }

}

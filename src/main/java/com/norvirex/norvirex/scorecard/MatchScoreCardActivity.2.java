/*
 * Drives ball-by-ball scoring for one match, keeping the match, the batting side's score, the
 * current ball's statistics and the bowler in static fields that the many listener callbacks
 * share. populateBallTypeTexts reads the stored balls of the current over, or of the current super
 * over, from NorviRex.database and turns each one into a labelled BallTypeText. Dialog and
 * fragment callbacks such as onOverSelected and onPlayerSelected write changes into that shared
 * state and the database, then call the follow-up update methods. handleExtraRunIntent reads a
 * returned Intent's boolean extras and hands it either to ball recording or to dismissal handling.
 */
package com.norvirex.norvirex.scorecard;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.BallTypeText;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.google.android.material.navigation.NavigationView;

import com.norvirex.norvirex.BaseActivity;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.booking.database.BattingDurationKeys;
import app.util.AppUtils;
import java.util.List;

/**
 * Implementing every dialog and fragment listener here lets those fragments call straight back
 * into this activity. Most of the state those callbacks touch lives in the static fields below, so
 * it outlives any one instance.
 */
public class MatchScoreCardActivity extends BaseActivity implements OverCompleteFragment.OverCompleteListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, EndInningDialogFragment.InningEndListener, ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, InsightsHost, ScoringCallback {

    /**
     * Read by populateBallTypeTexts to choose the super-over or regular branch, and changed and
     * persisted by onOverSelected. It must be non-null before either runs.
     */
    public static Match currentMatch;
    /**
     * Supplies the match id and team id for the regular-over ball query in populateBallTypeTexts.
     */
    public static MatchScore battingMatchScore;
    /**
     * While null, populateBallTypeTexts adds nothing for a regular over. Its current over decides
     * which balls are loaded.
     */
    public static BallStatistics ballStatistics;
    /**
     * Replaced whenever onPlayerSelected fires.
     */
    public static Player bowler;
    /**
     * Created up front so saveBatsmenDetails can read its fields without first checking the object
     * itself for null. Its batsmen can still be null.
     */
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    /**
     * While null, the super-over branch of populateBallTypeTexts adds nothing. It supplies the
     * match, team, super-over number and inning keys for that query.
     */
    public static BallByBallSuperOver superOverBall = null;
    /**
     * Not assigned here; it must be set before populateBallTypeTexts runs, because that method
     * calls size() on it.
     */
    public List<BallTypeText> ballTypeTexts;
    public String pendingMessage = "";
    public boolean hasPendingUpdate = false;
    public Handler handler = new Handler();

    /**
     * Appends one BallTypeText per stored ball, in the order the database returns them, but only
     * while ballTypeTexts is empty, so repeated calls don't add duplicates. Each ball is sorted
     * first by extra type (wide, no-ball, 3, 4 or 0), then by its out flag, then by dismiss type.
     * A ball whose extra type matches none of these is still appended, with nothing set on it.
     */
    public final void populateBallTypeTexts() {
        // A value of 1 reads the super-over table; any other value reads the regular per-over
        // statistics.
        if (currentMatch.getIsSuperOver() == 1) {
            if (ballTypeTexts.size() == 0 && superOverBall != null) {
                NorviRex.getApp();
                // This local list shadows the static ballStatistics field for the rest of this
                // branch.
                List<BallByBallSuperOver> ballStatistics = NorviRex.database.getSuperOverBalls(superOverBall.getFkMatchId(), superOverBall.getFkTeamId(), superOverBall.getSuperOverNumber(), superOverBall.getInning());
                for (BallByBallSuperOver data : ballStatistics) {
                    BallTypeText ballType = new BallTypeText();
                    // A wide that is out becomes a "wicket" entry. Its text is the dismissal name
                    // looked up in the database, its extra type is "wide_ball", and it carries the
                    // extra runs.
                    if (AppUtils.isWideBall(data.getFkExtraTypeId())) {
                        if (data.isOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("wide_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("wide_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            // For example, a wide with 1 extra run gives the text "1,wd" and the
                            // type "extra".
                            ballType.setText(data.getExtraRun() + ",wd");
                            ballType.setType("extra");
                        }
                    } else if (AppUtils.isNoBall(data.getFkExtraTypeId())) {

                        if (data.isOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("no_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("no_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            // A no-ball falls back to the batting run when its extra run is zero
                            // or less. With extra run 0 and run 4 the text is "4,nb"; with extra
                            // run 1 it is "1,nb" whatever the run was.
                            int extraRun = data.getExtraRun();
                            if (data.getExtraRun() <= 0) {
                                extraRun = data.getRun();
                            }
                            ballType.setText(extraRun + ",nb");
                            ballType.setType("extra");
                        }

                    } else if (data.getFkExtraTypeId() == 3) {
                        if (data.isOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("leg_bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("leg_bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            ballType.setText(data.getExtraRun() + ",lb");
                            ballType.setType("extra");
                        }

                    } else if (data.getFkExtraTypeId() == 4) {
                        if (data.isOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            ballType.setText(data.getExtraRun() + ",bye");
                            ballType.setType("extra");
                        }

                    } else if (data.getFkExtraTypeId() == 0) {
                        if (data.isOut() == 1) {
                            if (data.getFkDismissTypeID() == 15) {
                                NorviRex.getApp();
                                ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                                ballType.setType("wicket");
                            } else {
                                NorviRex.getApp();
                                ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                                ballType.setType("wicket");
                            }
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                        } else if (data.getFkDismissTypeID() == 15) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                        } else {
                            ballType.setText(String.valueOf(data.getRun()));
                            if (data.isBoundary() == 1) {
                                if (data.getRun() == 4) {
                                    ballType.setType("four");
                                } else if (data.getRun() == 6) {
                                    ballType.setType("six");
                                }
                            } else {
                                ballType.setType("run");
                            }
                        }
                    }

                    // This runs after every branch above, so for dismiss type 6 or 18 it
                    // overwrites the text while keeping the type already set. For example, 1 run
                    // gives "1,RNO".
                    if (data.getFkDismissTypeID() == 6 || data.getFkDismissTypeID() == 18) {
                        ballType.setText(data.getRun() + ",RNO");
                    }
                    // Every row is appended, including one that no branch matched.
                    ballTypeTexts.add(ballType);
                }
            }
        } else {
            // The regular-over path needs the static ballStatistics to be non-null as well as the
            // list to be empty.
            if (ballTypeTexts.size() == 0 && ballStatistics != null) {
                NorviRex.getApp();
                // Because the local list declared here shadows the static field,
                // this.ballStatistics is needed to reach the static current over. The query is
                // keyed on battingMatchScore's match and team ids and currentMatch's current
                // inning.
                List<BallStatistics> ballStatistics = NorviRex.database.getOverBalls(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), this.ballStatistics.getCurrentOver(), currentMatch.getCurrentInning());
                for (BallStatistics data : ballStatistics) {
                    BallTypeText ballType = new BallTypeText();
                    // The classification matches the super-over branch, using the getIsOut and
                    // getIsBoundary accessors of BallStatistics.
                    if (AppUtils.isWideBall(data.getFkExtraTypeId())) {
                        if (data.getIsOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("wide_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("wide_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            ballType.setText(data.getExtraRun() + ",wd");
                            ballType.setType("extra");
                        }
                    } else if (AppUtils.isNoBall(data.getFkExtraTypeId())) {

                        if (data.getIsOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("no_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("no_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            // Same fallback as the super-over no-ball: a non-positive extra run
                            // shows the batting run instead.
                            int extraRun = data.getExtraRun();
                            if (data.getExtraRun() <= 0) {
                                extraRun = data.getRun();
                            }
                            ballType.setText(extraRun + ",nb");
                            ballType.setType("extra");
                        }

                    } else if (data.getFkExtraTypeId() == 3) {
                        if (data.getIsOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("leg_bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("leg_bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            ballType.setText(data.getExtraRun() + ",lb");
                            ballType.setType("extra");
                        }

                    } else if (data.getFkExtraTypeId() == 4) {
                        if (data.getIsOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            ballType.setText(data.getExtraRun() + ",bye");
                            ballType.setType("extra");
                        }

                    } else if (data.getFkExtraTypeId() == 0) {
                        if (data.getIsOut() == 1) {
                            if (data.getFkDismissTypeID() == 15) {
                                NorviRex.getApp();
                                ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                                ballType.setType("wicket");
                            } else {
                                NorviRex.getApp();
                                ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                                ballType.setType("wicket");
                            }
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                        } else if (data.getFkDismissTypeID() == 15) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                        } else {
                            ballType.setText(String.valueOf(data.getRun()));
                            if (data.getIsBoundary() == 1) {
                                if (data.getRun() == 4) {
                                    ballType.setType("four");
                                } else if (data.getRun() == 6) {
                                    ballType.setType("six");
                                }
                            } else {
                                ballType.setType("run");
                            }
                        }
                    }
                    // Same override as the super-over branch: dismiss types 6 and 18 replace the
                    // text with runs plus ",RNO".
                    if (data.getFkDismissTypeID() == 6 || data.getFkDismissTypeID() == 18) {
                        ballType.setText(data.getRun() + ",RNO");
                    }
                    ballTypeTexts.add(ballType);
                }
            }
        }
    }

    @Override
    public void onPermissionDenied() {
        // Only shows the permission-not-granted message; no state changes.
        AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.permission_not_granted), 1, false);
    }

    @Override
    public void onOverSelected(String overs) {
        if (overs != null) {
            // In a balls-based match the value goes through Integer.parseInt, so it must be a
            // plain integer such as "60", or a NumberFormatException is thrown. In any other match
            // the string is stored as given through setOvers.
            if (AppUtils.isBallsMatch(currentMatch)) {
                currentMatch.setBalls(Integer.parseInt(overs));
            } else {
                currentMatch.setOvers(overs);
            }
            NorviRex.getApp();
            // The local database is written before the connectivity check, so the change is kept
            // even offline. When offline, only a toast is shown, and this method never calls
            // updateOverStatics or updateMatchOvers for that change.
            NorviRex.database.updateMatch(currentMatch.getPkMatchId(), currentMatch.getContentValue());
            if (AppUtils.isNetworkAvailable(this)) {
                updateOverStatics();
                updateMatchOvers();
            } else {
                AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, false);
            }
        }
    }

    public final void saveBatsmenDetails() {
        // Nothing is written unless AppUtils.isEmpty reports scoringRuleData.match as non-empty.
        if (!AppUtils.isEmpty(scoringRuleData.match)) {
            // One ContentValues holding the current time is shared by both batsmen, so they get
            // the same timestamp.
            ContentValues cv = new ContentValues();
            cv.put(BattingDurationKeys.COLUMN_TIME, AppUtils.getCurrentTime());
            // Each batsman is written on their own and skipped when null. Two writes are made, the
            // time row through updateBatsman and the batting info through updateBattingInfo, keyed
            // on battingTeamMatchDetail, which must be non-null here.
            if (scoringRuleData.batsmanA != null) {
                NorviRex.getApp();
                NorviRex.database.updateBatsman(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanA.getPkPlayerId(), scoringRuleData.battingTeamMatchDetail.getInning(), cv);
                NorviRex.getApp();
                NorviRex.database.updateBattingInfo(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanA.getPkPlayerId(), scoringRuleData.battingTeamMatchDetail.getInning(), scoringRuleData.batsmanA.getBattingInfo());
            }

            if (scoringRuleData.batsmanB != null) {
                NorviRex.getApp();
                NorviRex.database.updateBatsman(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanB.getPkPlayerId(), scoringRuleData.battingTeamMatchDetail.getInning(), cv);
                NorviRex.getApp();
                NorviRex.database.updateBattingInfo(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanB.getPkPlayerId(), scoringRuleData.battingTeamMatchDetail.getInning(), scoringRuleData.batsmanB.getBattingInfo());
            }
        }
    }

    /**
     * Maps a run type and flags to a button id string, comparing run types without regard to case.
     * An unknown run type returns null, so callers must handle null. runType must be non-null, and
     * so must wagon on the wide and plain no-ball paths.
     */
    public final String getRunButtonId(String runType, String wagon, boolean isBye, boolean isLegBye, boolean isBoundary) {
        if (runType.equalsIgnoreCase("run_type_FIVEORSEVEN")) {
            return "btn_run_five_seven";
        } else if (runType.equalsIgnoreCase("run_type_WIDE ")) {
            // An empty wagon or "0" picks the zero-run button; any other value, such as "2", picks
            // the run button.
            if (wagon.equalsIgnoreCase("") || wagon.equalsIgnoreCase("0")) {
                return "btn_wide_zero";
            } else {
                return "btn_wide_run";
            }
        } else if (runType.equalsIgnoreCase("run_type_NB")) {
            // For a no-ball the bye flag is checked before the leg-bye flag, so if both are true
            // the result is "btn_NB_bye".
            if (isBye) {
                return "btn_NB_bye";
            } else if (isLegBye) {
                return "btn_NB_legbye";
            } else {
                if (wagon.equalsIgnoreCase("") || wagon.equalsIgnoreCase("0")) {
                    return "btn_NB_zero";
                } else {
                    return "btn_NB_run";
                }
            }
        } else if (runType.equalsIgnoreCase("run_type_LBW")) {
            return "btn_leg_bye";
        } else if (runType.equalsIgnoreCase("run_type_BYE")) {
            return "btn_bye";
        }
        return null;
    }

    /**
     * The position argument is ignored.
     */
    public void onPlayerSelected(Player player, int position) {
        // The bowler is set before updateBowlingSideOptions runs, so the refresh sees the new
        // bowler.
        bowler = player;
        updateBowlingSideOptions();
    }

    public final void handleExtraRunIntent(Intent intent) {
        // An Intent with no extras is ignored.
        Bundle extraDataBundle = intent.getExtras();
        if (extraDataBundle != null) {
            // The extra-runs flag is checked first and takes precedence; the out flag is read only
            // when it is false. When both are false, or their keys are missing, since
            // Bundle.getBoolean then returns false, nothing happens.
            boolean isExtraRun = extraDataBundle.getBoolean("extra_is_extra_runs", false);
            if (isExtraRun) {
                // Any string key missing from the bundle is passed on as null, because
                // Bundle.getString returns null for it.
                recordBallEvent(extraDataBundle.getString("run_type"),
                    extraDataBundle.getString("extra_wagon_run"),
                    extraDataBundle.getBoolean("extra_is_bye"),
                    extraDataBundle.getBoolean("extra_is_leg_bye"),
                    extraDataBundle.getBoolean("extra_is_boundary"), intent);
            } else {
                boolean isOut = extraDataBundle.getBoolean("extra_is_out", false);
                if (isOut) {
                    processDismissalResult(intent);
                }
            }
        }
    }

}

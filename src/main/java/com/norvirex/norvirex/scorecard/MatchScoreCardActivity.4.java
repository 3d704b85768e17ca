/*
 * Records one scored delivery of a cricket match from the scorer's chosen ball type and runs. It
 * turns that choice into a ball record with its scoring rule, saves an undo entry, and passes the
 * ball on to recordBall and updateOver. The match, innings, players, current ball record and undo
 * state are held in static fields, so every method here, and every screen that reads them, shares
 * one copy per process. recordBallEvent needs currentMatch, battingMatchScore, striker,
 * nonStriker, bowler and undoRuleData to be set before it runs. The activity also sends a ground's
 * latitude and longitude to the server, and hides the end-over buttons while a pending over end is
 * restored.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import app.booking.BaseActivity2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.booking.api.ApiCallback;
import scoring.undo.UndoManager;
import app.logging.core.Logger2;

import butterknife.BindView;
import com.norvirex.android.view.Button;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.request.SetGroundLatLongRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.BallTypeText;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoringRule;
import com.norvirex.norvirex.model.UndoRuleData;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the over-complete, inning-end, max-over, penalty-run and match-event
 * dialogs, for navigation items, for clicks and for upload progress, so all of those callbacks
 * land on the shared scoring state declared below.
 */
public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener, NavigationView.OnNavigationItemSelectedListener
        , View.OnClickListener, EndInningDialogFragment.InningEndListener, ChangeMaxOverFragment.OverSelectionListener
        , PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks
        , MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {

    /**
     * Static, so the match being scored outlives any single activity instance. The ball-building
     * code reads it without a null check, so it must be assigned before any ball is recorded.
     */
    public static Match currentMatch;
    /**
     * Score of the side now batting. It supplies the team id for every ball record and the innings
     * number for regular, non-super-over records.
     */
    public static MatchScore battingMatchScore;
    /**
     * Regular ball most recently built by recordBallEvent. It is overwritten on each such call and
     * copied into undoRuleData right after.
     */
    public static BallStatistics ballStatistics;
    /**
     * Replaced on every recorded ball by the rule looked up from the local store. Its update-over
     * value is written into the ball record being built.
     */
    public static ScoringRule scoringRule = new ScoringRule();
    /**
     * Must be non-null before recordBallEvent runs, because its ball fields are assigned without a
     * check.
     */
    public static UndoRuleData undoRuleData;
    /**
     * One undo store for the whole process. recordBallEvent pushes a regular or a super-over entry
     * to it for every ball it records.
     */
    public static UndoManager undoManager = new UndoManager();
    /**
     * The striker's batting-info flags decide which of striker and nonStriker fills the striker
     * and non-striker id slots of each ball record. All three must be set before a ball is
     * recorded.
     */
    public static Player striker, nonStriker, bowler;
    public static int isVideoAnalyst = 0;
    @BindView(com.norvirex.norvirex.R.id.btnEndOverInning)
    public Button btnEndOverInning;
    @BindView(com.norvirex.norvirex.R.id.btnEndOverInning1)
    public Button btnEndOverInning1;
    /**
     * Previous regular ball. When it is null, the undo entry uses the current ball as its own
     * previous ball.
     */
    public static BallStatistics lastBallStatistics = null;
    /**
     * Plays the same role as lastBallStatistics, but for super-over balls.
     */
    public static BallByBallSuperOver previousSuperOverBall = null;
    public String pendingMessage = "";
    /**
     * Guards hideEndOverButtons so that restoreBallFromLastBall runs only once. It is set to true
     * there and is not cleared anywhere in this file.
     */
    public boolean isOverEndPending = false;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, which
     * is normally the main thread.
     */
    public Handler handler = new Handler();
    /**
     * Copied unchanged into every regular and super-over ball record.
     */
    public static int bowlingSide = 0;
    /**
     * Innings number for super-over records, used in place of battingMatchScore.getInning().
     */
    public static int superOverInnings = 1;
    /**
     * Placed in super-over records in the argument slot where regular records carry the innings
     * number.
     */
    public static int superOverBallNumber = 1;
    /**
     * Super-over ball most recently built. It is used instead of ballStatistics whenever
     * currentMatch.getIsSuperOver() is 1.
     */
    public static BallByBallSuperOver superOverBall = null;

    /**
     * Builds the record for one delivery, chosen by ballValue (wide, no-ball, leg bye, bye or a
     * plain five-or-seven run), then saves undo, records the ball, and may advance the over. run
     * must be null, empty or a decimal integer string, because Integer.parseInt reads it in every
     * branch. data must be non-null, because its extras are read unconditionally.
     */
    public final void recordBallEvent(String ballValue, String run, boolean isBye, boolean isLegBye, boolean isBoundary,
                                      Intent data) {
        // scoreIds is the first key of the scoring-rule lookup, and the starting "6" is always
        // replaced. For example, run "4" with isBoundary gives "4". Run "4" without isBoundary
        // gives "rn". A null or empty run gives "0" and also sets run to "0", so the later
        // parseInt calls see a number.
        String scoreIds = "6";
        if (run != null && !run.equalsIgnoreCase("")) {
            if (isBoundary && run.equalsIgnoreCase("4")) {
                scoreIds = "4";
            } else if (isBoundary && run.equalsIgnoreCase("6")) {
                scoreIds = "6";
            } else {
                scoreIds = "rn";
            }
        } else {
            run = "0";
            scoreIds = "0";
        }
        // Stays 0 in the five-or-seven branch and when ballValue matches no branch. It is later
        // passed to AppUtils.shouldUpdateOver.
        int ball_id = 0;
        // When a wide or no-ball would end the innings outside a super over, the runs and the
        // scoring key are forced to 0. isBye is also cleared, so the no-ball branch cannot take
        // its bye path. shouldEndInnings is only evaluated for those two ball values.
        if ((ballValue.equals("run_type_WIDE ") ||
                ballValue.equals("run_type_NB"))
                && shouldEndInnings(ballValue) && currentMatch.getIsSuperOver() == 0) {
            run = "0";
            scoreIds = "0";
            isBye = false;
        }
        BallTypeText ballTypeText = new BallTypeText();
        // The wagon-wheel angle and percentage arrive as doubles and are truncated toward zero by
        // the int cast, so 47.9 becomes 47. A missing extra gives 0.
        int wagonAngle = (int) data.getDoubleExtra("extra_wagon_angle", 0.0);
        int wagonPer = (int) data.getDoubleExtra("extra_wagon_percentage", 0.0);
        int playerId,rsPlayerId, runsSaved,rmPlayerId, runsMissed;
        // Fielding extras. Each defaults to 0 when absent and is copied unchanged into whichever
        // record is built.
        playerId = data.getIntExtra("playerId", 0);
        rsPlayerId = data.getIntExtra("rs_playerId", 0);
        runsSaved = data.getIntExtra("runs_saved", 0);
        rmPlayerId = data.getIntExtra("rm_playerId", 0);
        runsMissed = data.getIntExtra("runs_missed", 0);

        // Wide ball. The text key is the runs followed by ",wd", so run "2" gives "2,wd".
        if (ballValue.equals("run_type_WIDE ")) {
            String key = run + ",wd";
            // rn holds the extra runs charged for the wide. It is 1 only when match rules apply
            // and the match uses a fixed wide run. Otherwise it is read from the per-match
            // preference keyed by the match id.
            int rn = 1;
            if (AppUtils.hasMatchRules(currentMatch, battingMatchScore)) {
                if (AppUtils.isFixedWideRun(currentMatch.getPkMatchId())) {
                    rn = 1;
                } else {
                    rn = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                            .getInteger("pref_wide_ball_runs-" + currentMatch.getPkMatchId());
                }
            } else {
                rn = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getInteger("pref_wide_ball_runs-" + currentMatch.getPkMatchId());
            }

            // The code pair starts as the legal-wide variant. It stays legal when no match rules
            // apply and the per-match legal-wide preference is on. It also stays legal when match
            // rules apply, AppUtils.isWideNotLegalByRule is false and the preference is on. Every
            // other case switches to the "wide_ball"/"WD" pair.
            boolean matchRules = AppUtils.hasMatchRules(currentMatch, battingMatchScore);
            String wdBallCode = "wide_ball_l";
            String wd_code = "WD-L";
            if (!matchRules && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getBoolean("pref_wide_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) {
                //Legal wide ball
                wd_code = "WD-L";
            } else if (AppUtils.isWideNotLegalByRule(currentMatch.getPkMatchId())
                    || !SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getBoolean("pref_wide_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) {
                wdBallCode = "wide_ball";
                wd_code = "WD";
            }
            NorviRex.getInstance();
            // The ball-type id is looked up from the short code, and the scoring rule from
            // scoreIds plus the long code. Both lookups go to the local store.
            ball_id = NorviRex.localStore.getBallTypeId(wd_code);
            NorviRex.getInstance();
            scoringRule = NorviRex.localStore.getScoringRule(scoreIds, wdBallCode, "0");

            // Super-over balls go into superOverBall with superOverBallNumber and
            // superOverInnings. Regular balls go into ballStatistics with the innings from
            // battingMatchScore. In both cases the wide's runs go in the slot after rn, and the
            // seventh argument stays 0.
            if (currentMatch.getIsSuperOver() == 1) {
                // The striker slot takes striker's id when striker's batting info marks it as
                // striker, and nonStriker's id otherwise. The non-striker slot is chosen the same
                // way using isNonStriker.
                superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        ball_id, rn, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                        isBoundary ? 1 : 0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(),
                        wdBallCode, wagonAngle, wagonPer, playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                        bowlingSide, superOverInnings, getCurrentBallNumber()
                );

            } else {
                ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        ball_id, rn, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                        isBoundary ? 1 : 0, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), wdBallCode,
                        wagonAngle, wagonPer, playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed, bowlingSide, getCurrentBallNumber(), 0
                );
            }

            // Type "extra" tells recordBall that this text is an extra, not runs off the bat.
            ballTypeText.setText(key);
            ballTypeText.setType("extra");
        } else if (ballValue.equals("run_type_NB")) {
            // No-ball text key, so run "1" gives "1,nb". An innings-ending no-ball gives "0,nb",
            // because run was zeroed above. rn is found the same way as for wides, but from the
            // fixed-no-ball rule and the no-ball preference.
            String noBall = run + ",nb";
            int rn = 1;

            if (AppUtils.hasMatchRules(currentMatch, battingMatchScore)) {
                if (AppUtils.isFixedNoBallRun(currentMatch.getPkMatchId())) {
                    rn = 1;
                } else {
                    rn = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                            .getInteger("pref_no_ball_runs-" + currentMatch.getPkMatchId());
                }
            } else {
                rn = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getInteger("pref_no_ball_runs-" + currentMatch.getPkMatchId());
            }


            // Bye off a no-ball. Because && binds tighter than ||, the legal pair
            // "NB-B-L"/"no_ball_bye_l" is chosen in two cases: no match rules with the
            // legal-no-ball preference on, or AppUtils.isNoBallNotLegalByRule false with that
            // preference on. Otherwise the pair is "NB-B"/"no_ball_bye".
            if (isBye) {
                boolean matchRules = AppUtils.hasMatchRules(currentMatch, battingMatchScore);
                String code = "NB-B-L";
                String no_ball_code;
                if (!matchRules && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)
                        || !AppUtils.isNoBallNotLegalByRule(currentMatch.getPkMatchId())
                        && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) {
                    no_ball_code = "no_ball_bye_l";
                } else {
                    code = "NB-B";
                    no_ball_code = "no_ball_bye";
                }
                NorviRex.getInstance();
                ball_id = NorviRex.localStore.getBallTypeId(code);
                NorviRex.getInstance();
                scoringRule = NorviRex.localStore.getScoringRule(scoreIds, no_ball_code, "0");
                if (currentMatch.getIsSuperOver() == 1) {
                    superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                            currentMatch.getPkMatchId(),
                            bowler.getPkPlayerId(),
                            striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                            striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                            NorviRex.getInstance().getCurrentUser().getUserId(),
                            ball_id, rn, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                            isBoundary ? 1 : 0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(),
                            no_ball_code, wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                            bowlingSide, superOverInnings, getCurrentBallNumber()
                    );
                } else {
                    ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                            currentMatch.getPkMatchId(),
                            bowler.getPkPlayerId(),
                            striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                            striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                            NorviRex.getInstance().getCurrentUser().getUserId(),
                            ball_id, rn, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                            isBoundary ? 1 : 0, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), no_ball_code,
                            wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed, bowlingSide, getCurrentBallNumber(), 0
                    );
                }
            } else if (isLegBye) {
                // Leg bye off a no-ball. It starts from the non-legal pair and switches to
                // "NB-LB-L"/"no_ball_leg_bye_l" under the same two conditions as the bye path,
                // written here as two separate branches.
                String code = "NB-LB";
                String leg_bye_code = "no_ball_leg_bye";

                if (!AppUtils.hasMatchRules(currentMatch, battingMatchScore) && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) {
                    code = "NB-LB-L";
                    leg_bye_code = "no_ball_leg_bye_l";
                } else if (!AppUtils.isNoBallNotLegalByRule(currentMatch.getPkMatchId()) && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) {
                    code = "NB-LB-L";
                    leg_bye_code = "no_ball_leg_bye_l";
                }

                NorviRex.getInstance();
                ball_id = NorviRex.localStore.getBallTypeId(code);
                NorviRex.getInstance();
                scoringRule = NorviRex.localStore.getScoringRule(scoreIds, leg_bye_code, "0");
                if (currentMatch.getIsSuperOver() == 1) {
                    superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                            currentMatch.getPkMatchId(),
                            bowler.getPkPlayerId(),
                            striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                            striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                            NorviRex.getInstance().getCurrentUser().getUserId(),
                            ball_id, rn, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                            isBoundary ? 1 : 0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(),
                            leg_bye_code, wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                            bowlingSide, superOverInnings, getCurrentBallNumber()
                    );
                } else {
                    ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                            currentMatch.getPkMatchId(),
                            bowler.getPkPlayerId(),
                            striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                            striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                            NorviRex.getInstance().getCurrentUser().getUserId(),
                            ball_id, rn, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                            isBoundary ? 1 : 0, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), leg_bye_code,
                            wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed, bowlingSide, getCurrentBallNumber(), 0
                    );
                }
            } else {
                // Plain no-ball. It uses the same legal test as the bye path, giving
                // "NB-L"/"no_ball_l" or "NB"/"no_ball".
                boolean matchRules = AppUtils.hasMatchRules(currentMatch, battingMatchScore);
                String code = "NB-L";
                String nb_code;

                if (!matchRules && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)
                        || !AppUtils.isNoBallNotLegalByRule(currentMatch.getPkMatchId())
                        && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) {
                    nb_code = "no_ball_l";
                } else {
                    code = "NB";
                    nb_code = "no_ball";
                }
                NorviRex.getInstance();
                ball_id = NorviRex.localStore.getBallTypeId(code);
                NorviRex.getInstance();
                scoringRule = NorviRex.localStore.getScoringRule(scoreIds, nb_code, "0");
                // Unlike the other extras, a plain no-ball puts the parsed runs in the seventh
                // argument, just before the user id, and puts 0 in the slot after rn. This keeps
                // runs off the bat separate from the bye-style runs recorded by the other
                // branches.
                if (currentMatch.getIsSuperOver() == 1) {
                    superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                            currentMatch.getPkMatchId(),
                            bowler.getPkPlayerId(),
                            striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                            striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), Integer.parseInt(run),
                            NorviRex.getInstance().getCurrentUser().getUserId(),
                            ball_id, rn, 0, 0, 0, 0, getCurrentOver(),
                            isBoundary ? 1 : 0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(),
                            nb_code, wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                            bowlingSide, superOverInnings, getCurrentBallNumber()
                    );
                } else {
                    ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                            currentMatch.getPkMatchId(),
                            bowler.getPkPlayerId(),
                            striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                            striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), Integer.parseInt(run),
                            NorviRex.getInstance().getCurrentUser().getUserId(),
                            ball_id, rn, 0, 0, 0, 0, getCurrentOver(),
                            isBoundary ? 1 : 0, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), nb_code,
                            wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed, bowlingSide, getCurrentBallNumber(), 0
                    );
                }
            }

            ballTypeText.setText(noBall);
            ballTypeText.setType("extra");
        } else if (ballValue.equals("run_type_LBW")) {
            // "run_type_LBW" is recorded as a leg bye. It uses ball type "LB" and rule code
            // "leg_bye", charges no extra rn (0), and puts the runs in the bye-style slot after
            // rn.
            String legBye = "" + run + ",lb";
            NorviRex.getInstance();
            ball_id = NorviRex.localStore.getBallTypeId("LB");
            NorviRex.getInstance();
            scoringRule = NorviRex.localStore.getScoringRule(scoreIds, "leg_bye", "0");
            if (currentMatch.getIsSuperOver() == 1) {
                superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        ball_id, 0, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                        isBoundary ? 1 : 0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(), "leg_bye",
                        wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                        bowlingSide, superOverInnings, getCurrentBallNumber()
                );
            } else {
                ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        ball_id, 0, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                        isBoundary ? 1 : 0, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), "leg_bye",
                        wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed, bowlingSide, getCurrentBallNumber(), 0
                );
            }
            ballTypeText.setText(legBye);
            ballTypeText.setType("extra");
        } else if (ballValue.equals("run_type_FIVEORSEVEN")) {
            // Five-or-seven run. The rule is looked up with code "0", the ball-type id is left at
            // 0, and the boundary flag is forced to 0. The runs go in the seventh argument, as for
            // runs off the bat.
            NorviRex.getInstance();
            scoringRule = NorviRex.localStore.getScoringRule(scoreIds, "0", "0");

            if (currentMatch.getIsSuperOver() == 1) {
                superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        Integer.parseInt(run),
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        0, 0, 0, 0, 0, 0, getCurrentOver(),
                        0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(),
                        "0", wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                        bowlingSide, superOverInnings, getCurrentBallNumber()
                );
            } else {
                ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        Integer.parseInt(run), NorviRex.getInstance().getCurrentUser().getUserId(),
                        0, 0, 0, 0, 0, 0, getCurrentOver(), 0, getCurrentBall(), battingMatchScore.getInning(),
                        scoringRule.getUpdateOver(), "0", wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                        bowlingSide, getCurrentBallNumber(), 0
                );
            }
            // The text is the bare run value with type "run", so run "5" is shown as "5".
            ballTypeText.setText(run);
            ballTypeText.setType("run");
        } else if (ballValue.equals("run_type_BYE")) {
            // Bye. It uses ball type "B" and rule code "bye", charges rn 0, and puts the runs in
            // the bye-style slot after rn. The text follows the pattern "2,bye".
            String bye = "" + run + ",bye";
            NorviRex.getInstance();
            ball_id = NorviRex.localStore.getBallTypeId("B");
            NorviRex.getInstance();
            scoringRule = NorviRex.localStore.getScoringRule(scoreIds, "bye", "0");
            if (currentMatch.getIsSuperOver() == 1) {
                superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        ball_id, 0, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                        isBoundary ? 1 : 0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(), "bye",
                        wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                        bowlingSide, superOverInnings, getCurrentBallNumber()
                );
            } else {
                ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        ball_id, 0, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                        isBoundary ? 1 : 0, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), "bye",
                        wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed, bowlingSide, getCurrentBallNumber(), 0
                );
            }
            ballTypeText.setText(bye);
            ballTypeText.setType("extra");
        }

        // The undo entry is filled and saved before the ball is passed to recordBall. When
        // ballValue matched none of the branches, no record was built, and the object left from an
        // earlier call is used here.
        if (currentMatch.getIsSuperOver() == 1) {
            undoRuleData.ballStatisticsSuperOver = superOverBall;
            // With no earlier super-over ball, the previous and current ball in the entry are the
            // same value.
            undoRuleData.previousBallSuperOver = previousSuperOverBall != null ? previousSuperOverBall.getBall() : superOverBall.getBall();
            undoRuleData.currentBallSuperOver = superOverBall.getBall();
            undoManager.saveSuperOverUndo(undoRuleData);
        } else {
            undoRuleData.ballStatistics = ballStatistics;
            // With no earlier regular ball, previousBall falls back to the ball just built. So the
            // first ball of a session records itself as its own predecessor.
            undoRuleData.previousBall = lastBallStatistics != null ? lastBallStatistics.getBall() : ballStatistics.getBall();
            undoRuleData.currentBall = ballStatistics.getBall();
            undoManager.saveBallUndo(undoRuleData);
        }

        // recordBall receives only the text and its type. The full record stays in the static
        // fields set above.
        recordBall(ballTypeText);

        // Byes, five-or-seven runs and leg byes always advance the over, even though five-or-seven
        // passes ball_id 0. Wides and no-balls advance it only when AppUtils.shouldUpdateOver
        // accepts their ball-type id.
        if (ballValue.equals("run_type_BYE") || ballValue.equals("run_type_FIVEORSEVEN")
                || ballValue.equals("run_type_LBW")
                || AppUtils.shouldUpdateOver(ball_id)
        ) {
            updateOver();
        }

        //Bonus Run
        if (ballValue.equals("run_type_NB") && AppUtils.isBonusRunAllowed(currentMatch) &&
                SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("pref_key_enable_bonus_runs-" + currentMatch.getPkMatchId(), false)) {
            // Shown only for no-balls, when the match allows bonus runs and the per-match
            // bonus-run preference is on. It runs after recordBall and updateOver have already
            // handled the ball.
            showStrikeChangeDialog();
        }
    }

    /**
     * Sends the latitude and longitude for currentMatch's ground id as strings, asynchronously.
     * currentMatch must be set. The outcome is only logged and shown as a toast, and no state here
     * changes.
     */
    public final void updateGroundLatLong(String lat, String lon) {
        SetGroundLatLongRequest request = new SetGroundLatLongRequest(lat, lon, String.valueOf(currentMatch.getFkGroundId()));
        NorviRex.apiService.setGroundLatLong(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(),
                request).enqueue(new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse response) {
                // An error is only logged. On success, the response data's string form is parsed
                // as JSON and its "message" is shown as a toast; optString gives "" when that key
                // is absent. A parse failure is printed, and no toast appears.
                if (err != null) {
                    Logger2.log(" setGroundLatLong err " + err);
                } else {
                    try {
                        JSONObject responseDataJson = new JSONObject(response.getData().toString());
                        Logger2.log("setGroundLatLong " + responseDataJson);
                        AppUtils.showToast(MatchScoreCardActivity.this, responseDataJson.optString("message"), 2, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Hides both end-over buttons on every call. Only the first call, while isOverEndPending is
     * still false, also restores the last ball. Later calls only hide the buttons, because the
     * flag stays true.
     */
    public final void hideEndOverButtons() {
        btnEndOverInning.setVisibility(View.GONE);
        btnEndOverInning1.setVisibility(View.GONE);
        if (!isOverEndPending) {
            isOverEndPending = true;
            restoreBallFromLastBall();
        }

    }

}

/*
 * Handles the drawer menu of a live cricket scoring screen. Match state lives in static fields so
 * other scoring code can read it: the match, the batting and bowling scores, the last ball, the
 * super-over ball, the current bowler and the rule data. Each menu item does one of three things:
 * it opens a dialog fragment, it starts another activity (usually for a result, noting the request
 * code in pendingRequestCode), or it writes straight to NorviRex.localStore. Most items first
 * record an analytics event inside its own try/catch, so a logging failure cannot stop the action,
 * and many also write an audit-log entry. Items that need the network check connectivity first and
 * show a toast instead when offline.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.norvirex.norvirex.BaseActivity;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.media.MediaUploader;
import scoring.undo.ScoreHelper;
import butterknife.BindView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.matches.MatchOfficialSelectionActivity;
import com.norvirex.norvirex.matches.MatchTeamActivity;
import com.norvirex.norvirex.matches.PowerPlaySelectionActivity;
import com.norvirex.norvirex.matches.TeamPlayerActivity;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.BallTypeText;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchOfficials;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.scorecardedit.ScoreboardEditActivityKt;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

/**
 * Before any menu item is chosen, currentMatch, battingMatchScore and bowlingMatchScore must be
 * set, because most branches dereference them without a null check.
 */
public class MatchScoreCardActivity extends BaseActivity implements
        OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener,
        PenaltyRunFragment.PenaltyRunListener,
        ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {

    /**
     * After every menu selection, onNavigationItemSelected calls this drawer's f method with
     * navigationView.
     */
    @BindView(R.id.drawer_layout_match_settings)
    public DrawerLayout drawer;

    @BindView(R.id.nav_view_match_setting)
    public NavigationView navigationView;

    /**
     * The retired-hurt item reuses this button's click handler rather than duplicating the
     * dismissal flow.
     */
    @BindView(R.id.btnOut)
    public TextView btnOut;

    /**
     * Its current text is forwarded as extra_match_result when the live score editor is opened.
     */
    @BindView(com.norvirex.gcc.R.id.tvTarget)
    public TextView tvTarget;

    /**
     * Static, so one match is shared by every instance and by other classes. Its inning,
     * super-over flag, DL/VJD flags, overs string and team ids drive many of the menu branches.
     */
    public static Match currentMatch;


    /**
     * The batting and bowling sides' score records. They supply the team ids, the match id and the
     * overs played that go into the intents below.
     */
    public static MatchScore battingMatchScore;
    public static MatchScore bowlingMatchScore;

    /**
     * The latest ball of a normal innings, or null before scoring starts. The edit-score item
     * refuses to open while it is null, and the dropped-catch, runs-saved and brilliant-catch
     * items test its extra-type and dismiss-type ids.
     */
    public static BallStatistics ballStatistics;


    public static ScoreHelper ballOutcome;

    public static int pendingBallRequest;
    public static boolean isBallBeingRecorded = false;

    public String pendingMessage = "";

    public static int currentOver = 1;
    public static int matchSyncBall;
    public static int liveMatchEditScore;

    /**
     * Null when no bowler is set. Replace-bowler then falls back to over-complete bowler selection
     * instead of clearing a stored bowler.
     */
    public static Player bowler;
    public static MatchOfficials matchOfficials;
    public static Team teamA;
    public static Team teamB;

    /**
     * Created eagerly, so reads of batsmanA and batsmanB in the replace-batsman branch never
     * dereference a null holder.
     */
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    public static BallStatistics lastBallStatistics = null;
    /**
     * During a super over (currentMatch.getIsSuperOver() == 1), the fielding items consult this
     * ball instead of ballStatistics.
     */
    public static BallByBallSuperOver superOverBall = null;

    /**
     * Set to true just before the replacement picker opens with request code 4.
     */
    public boolean bowlerReplaced = false;
    /**
     * Set to true just before btnOut's click handler runs, so that handler can tell a retired-hurt
     * exit from a normal dismissal.
     */
    public boolean isRetiredHurt = false;


    public List<BallTypeText> ballTypeTexts;
    /**
     * When this is null, the camera item does nothing at all, not even a toast.
     */
    public MediaUploader activityResultHandler;
    /**
     * Holds -1 until a menu item starts an activity for a result. The menu then stores 4, 8, 20,
     * 21, 24 or 100 here, the same value passed to startActivityForResult.
     */
    public int pendingRequestCode = -1;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity.
     */
    public Handler handler = new Handler();


    /**
     * Handles a click on an item of the scoring drawer menu.
     *
     * @param menuItem the selected menu item
     * @return always true
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The id is matched against the drawer resource ids. An id with no case skips the switch
        // and only reaches the drawer call at the end.
        int id = menuItem.getItemId();
        Intent intent;
        switch (id) {
            // The audit log is written before the network check, so the camera selection is
            // recorded even when the chooser is not shown for lack of connectivity.
            case R.id.navCamera:
                saveMatchAuditLog("menu_camera");
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_camera");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (activityResultHandler != null) {
                    if (AppUtils.isNetworkAvailable(this)) {
                        activityResultHandler.showCaptureChooser();
                    } else {
                        AppUtils.showToast(this, getString(R.string.alert_no_internet_found),
                                1, true);
                    }
                }
                break;
            case R.id.navScoreBoard:
                // This item logs analytics before the audit entry, the reverse of the camera item.
                // Neither order affects the scoreboard being opened.
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_fullscoreboard");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_score_board");
                openScoreBoard();
                break;

            case R.id.navChangeLanguage:
                AppUtils.showLanguageDialog(this);
                break;

            // A change of max overs is offered only when getMaxOverChangeError returns an empty
            // message for the bowling score. Any other message leads to the validation toast in
            // the else branch.
            case R.id.navChangeMaxOvers: {
                NorviRex.getInstance();
                if (NorviRex.localStore.getMaxOverChangeError(bowlingMatchScore).equalsIgnoreCase("")) {
                    // Matches flagged DL or VJD are rejected even when the store allows the
                    // change. This break leaves the whole switch from inside the block, skipping
                    // the audit entry and the dialog.
                    if (currentMatch.getIsDL() == 1 || currentMatch.getIsVJD() == 1) {
                        AppUtils.showToast(this, getString(R.string.max_over_change_dls_vjd_msg), 1, false);
                        break;
                    }
                    saveMatchAuditLog("menu_change_max_over");
                    FragmentManager fm = getSupportFragmentManager();
                    // Non-cancelable, so the dialog must be closed through its own buttons. It
                    // receives the match and the current ballStatistics, which may be null before
                    // scoring starts.
                    ChangeMaxOverFragment maxOverFragment = ChangeMaxOverFragment.newInstance();
                    Bundle args = new Bundle();
                    args.putParcelable("match", currentMatch);
                    args.putParcelable("extra_ball_statistics", ballStatistics);
                    maxOverFragment.setArguments(args);
                    maxOverFragment.setCancelable(false);
                    maxOverFragment.show(fm, "fragment_alert");
                } else {
                    // The wording depends on the match type. Ball-based matches get the balls
                    // message, all others the overs message.
                    AppUtils.showToast(this, getString(AppUtils.isBallBasedMatch(currentMatch) ? R.string.max_balls_change_validation_msg : R.string.max_over_change_validation_msg), 1, false);
                }
                break;
            }

            case R.id.navReplaceBowler:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_replace_bowler");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no bowler set, nothing is cleared and the normal over-complete bowler
                // picker is shown instead of the replacement flow.
                if (bowler == null) {
                    openOverCompleteBowlerSelection();
                } else {
                    saveMatchAuditLog("menu_replace_bowler");

                    NorviRex.getInstance();
                    // The stored current bowler is removed for this match, the bowler's team and
                    // the current inning before the picker opens. The store therefore has no
                    // current bowler until a replacement comes back.
                    NorviRex.localStore.clearCurrentBowler(bowler.getBowlingInfo().getFkMatchId(),
                            bowler.getBowlingInfo().getFkTeamId(),
                            currentMatch.getCurrentInning());
                    bowlerReplaced = true;
                    intent = new Intent(this, TeamPlayerActivity.class);
                    intent.putExtra("select_bowler", "ReplaceBowler");
                    intent.putExtra("team_name", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
                    intent.putExtra("teamId", bowlingMatchScore.getFkTeamId());
                    intent.putExtra("bowler_id", bowler != null ? bowler.getPkPlayerId() : 0);
                    // The picker is told the next over from the batting side's overs played,
                    // because that side's progress defines the over being bowled.
                    intent.putExtra("next_over", battingMatchScore.getOversPlayed());
                    intent.putExtra("match_id", bowlingMatchScore.getFkMatchId());
                    intent.putExtra("bat_match_detail", battingMatchScore);
                    intent.putExtra("match", currentMatch);
                    intent.putExtra("current_inning", currentMatch.getCurrentInning());
                    // Request code 4 marks a bowler replacement. pendingRequestCode is set to the
                    // same value right after the launch.
                    startActivityForResult(intent, 4);
                    pendingRequestCode = 4;
                }
                break;
            case R.id.navChangeKeeper:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_change_keeper");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_change_keeper");
                // Uses the same extras as the bowler replacement, with a different select_bowler
                // tag and request code 8. No bowler is cleared here, and a null bowler is sent as
                // bowler_id 0.
                intent = new Intent(this, TeamPlayerActivity.class);
                intent.putExtra("select_bowler", "Change Keeper");
                intent.putExtra("team_name", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
                intent.putExtra("teamId", bowlingMatchScore.getFkTeamId());
                intent.putExtra("bowler_id", bowler != null ? bowler.getPkPlayerId() : 0);
                intent.putExtra("next_over", battingMatchScore.getOversPlayed());
                intent.putExtra("match_id", bowlingMatchScore.getFkMatchId());
                intent.putExtra("bat_match_detail", battingMatchScore);
                intent.putExtra("match", currentMatch);
                intent.putExtra("current_inning", currentMatch.getCurrentInning());
                startActivityForResult(intent, 8);
                pendingRequestCode = 8;
                break;
            case R.id.navReplaceBatsMan:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_replace_batsman");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If either batsman is already set in scoringRuleData, a dialog is shown. Only
                // when both are null is the out-player picker opened directly, and only that path
                // writes the audit entry.
                if (scoringRuleData.batsmanA != null || scoringRuleData.batsmanB != null) {
                    showReplaceBatsmanDialog();
                } else {
                    saveMatchAuditLog("menu_replace_batsman");
                    openOutPlayerSelection();
                }


                break;
            case R.id.navRetiredHurt:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_retired_hurt");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_retired_hurt");
                // The flag must be set before callOnClick, because callOnClick invokes btnOut's
                // listener immediately and that listener reads the flag.
                isRetiredHurt = true;
                btnOut.callOnClick();
                break;

            case R.id.navTakeMediaOftheMatch:
                // The match id is taken from the bowling score. Request code 100 is recorded so
                // the returning result can be matched.
                intent = new Intent(this, ShareMediaActivity.class);
                intent.putExtra("FromShare", true);
                intent.putExtra("match_id", bowlingMatchScore.getFkMatchId());
                startActivityForResult(intent, 100);
                pendingRequestCode = 100;
                break;
            case R.id.navShareScore:
                // Sharing the score requires connectivity. When offline, the audit entry is
                // skipped as well.
                if (AppUtils.isNetworkAvailable(this)) {
                    saveMatchAuditLog("menu_share_score");
                    startIfOnline();
                } else {
                    AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.alert_no_internet_found), 1, true);
                }
                break;

            case R.id.navEndInnings: {
                // Only an inning value of 1 gets the end-innings dialog, titled with end_innings
                // and given the batting score and the match. Any other value goes to the
                // declare-inning dialog.
                if (currentMatch.getInning() == 1) {
                    saveMatchAuditLog("menu_end_inning_one_day");
                    FragmentManager fm = getSupportFragmentManager();
                    EndInningDialogFragment alertDialog = EndInningDialogFragment.newInstance(getString(R.string.end_innings));
                    Bundle args = new Bundle();
                    args.putParcelable("bat_match_detail", battingMatchScore);
                    args.putParcelable("match", currentMatch);
                    alertDialog.setArguments(args);
                    alertDialog.setCancelable(false);
                    alertDialog.show(fm, "fragment_alert");
                } else {
                    saveMatchAuditLog("menu_end_inning_test");
                    showDeclareInningDialog();
                }
                break;
            }
            case R.id.navEvent: {
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_interval");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppUtils.isNetworkAvailable(this)) {
                    saveMatchAuditLog("menu_match_event");
                    FragmentManager fm = getSupportFragmentManager();
                    MatchEventDialogFragment matchEventDialogFragment = MatchEventDialogFragment.newInstance();
                    // DialogFragment style 1 is STYLE_NO_TITLE, and theme 0 keeps the default
                    // theme for that style.
                    matchEventDialogFragment.setStyle(1, 0);

                    Bundle args = new Bundle();
                    args.putParcelable("bat_match_detail", battingMatchScore);
                    args.putParcelable("match", currentMatch);
                    // leave_scoring is false because this dialog is opened from the menu during
                    // scoring, not while leaving it.
                    args.putBoolean("leave_scoring", false);
                    matchEventDialogFragment.setArguments(args);
                    matchEventDialogFragment.setCancelable(false);
                    matchEventDialogFragment.show(fm, "fragment_alert");
                } else {
                    AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true);
                }
                break;
            }

            case R.id.navEndMatch:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_end_match");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_end_match");
                // Analytics and the audit entry are written before the result dialog opens,
                // whatever the scorer then picks.
                showMatchResultDialog();
                break;

            case R.id.navPenaltyRuns:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_penalty_run");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_penalty_run");
                // Penalty runs are offered only outside a super over. In a super over this item
                // just logs and closes the drawer.
                if (currentMatch.getIsSuperOver() == 0) {
                    intent = new Intent(this, PenaltyRunActivityKt.class);
                    intent.putExtra("bat_match_detail", battingMatchScore);
                    intent.putExtra("bowl_match_detail", bowlingMatchScore);
                    intent.putExtra("match", currentMatch);
                    intent.putExtra("extra_is_bonus", false);
                    startActivityForResult(intent, 21);
                    pendingRequestCode = 21;
                }

                break;
            case R.id.navBonusRuns:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_bonus_run");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_penalty_run");
                // Bonus runs use the same activity and request code 21 as penalty runs, told apart
                // only by extra_is_bonus. This item has no super-over check. It logs the same
                // audit key as penalty runs.
                intent = new Intent(this, PenaltyRunActivityKt.class);
                intent.putExtra("bat_match_detail", battingMatchScore);
                intent.putExtra("bowl_match_detail", bowlingMatchScore);
                intent.putExtra("match", currentMatch);
                intent.putExtra("extra_is_bonus", true);
                startActivityForResult(intent, 21);
                pendingRequestCode = 21;
                break;

            case R.id.navShareApp: {
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_share_app");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A bottom sheet with plain-text content shares the app_name text. Its title is
                // the fixed string passed here.
                ShareBottomSheetFragment shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(null);
                Bundle args = new Bundle();
                args.putString("extra_share_type", "text/plain");
                args.putString("dialog_title", "Share via");
                args.putString("extra_share_text", getString(R.string.share_app_text));
                args.putBoolean("extra_is_share", true);
                args.putString("extra_share_content_type", "App share");
                args.putString("extra_share_content_name", getString(R.string.app_name));
                shareBottomSheetFragment.setArguments(args);
                shareBottomSheetFragment.show(getSupportFragmentManager(), shareBottomSheetFragment.getTag());
                break;
            }

            case R.id.navHelp:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_help");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // scoreHelpPref is set to false before setupMenuBadges runs, so the refreshed
                // badges see the new preference value.
                SharedPrefs.getInstance(this, AppConstants.appPref).putBoolean(AppConstants.scoreHelpPref, false);
                setupMenuBadges();
                break;

            case R.id.navSettings:

                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_match_settings");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Started with plain startActivity, so no result or request code is tracked.
                // getOvers is a string converted with Integer.valueOf, which throws
                // NumberFormatException if it is not numeric.
                intent = new Intent(this, MatchSettingsActivityKt.class);
                intent.putExtra("match_id", currentMatch.getPkMatchId());
                intent.putExtra("match_overs", Integer.valueOf(currentMatch.getOvers()));
                intent.putExtra("match_type", currentMatch.getMatchType());
                startActivity(intent);
                AppUtils.startTransition(this, true);
                break;
            case R.id.navOfficials:

                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_match_officials");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Officials can only be chosen online. The match id and ground id are passed for
                // the selection screen.
                if (AppUtils.isNetworkAvailable(this)) {
                    saveMatchAuditLog("menu_match_officials");
                    intent = new Intent(this, MatchOfficialSelectionActivity.class);
                    intent.putExtra("match_id", currentMatch.getPkMatchId());
                    intent.putExtra("extra_ground_id", currentMatch.getFkGroundId());
                    startActivity(intent);
                    AppUtils.startTransition(this, true);
                } else {
                    AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true);
                }
                break;
            case R.id.navMatchNotes: {
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_match_notes");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_match_note");

                FragmentManager fm = getSupportFragmentManager();
                // Non-cancelable notes dialog that receives both sides' scores and the match.
                MatchNotesDialogFragment alertDialog = MatchNotesDialogFragment.newInstance(getString(R.string.add_scorer_notes));
                Bundle args1 = new Bundle();
                args1.putParcelable("bat_match_detail", battingMatchScore);
                args1.putParcelable("bowl_match_detail", bowlingMatchScore);
                args1.putParcelable("match", currentMatch);
                alertDialog.setArguments(args1);
                alertDialog.setCancelable(false);
                alertDialog.show(fm, "fragment_alert");
                break;
            }
            case R.id.navDLMethod:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_DLS");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_dls_method");

                FragmentManager fmDL = getSupportFragmentManager();
                // Built like the notes dialog, but it also receives teamA and teamB. These static
                // fields may still be null if they were never set.
                DLMethodDialogFragment alertDialogDL = DLMethodDialogFragment.newInstance(getString(R.string.add_scorer_notes));
                Bundle argsDL = new Bundle();
                argsDL.putParcelable("bat_match_detail", battingMatchScore);
                argsDL.putParcelable("bowl_match_detail", bowlingMatchScore);
                argsDL.putParcelable("match", currentMatch);
                argsDL.putParcelable("team_A", teamA);
                argsDL.putParcelable("team_B", teamB);
                alertDialogDL.setArguments(argsDL);
                alertDialogDL.setCancelable(false);
                alertDialogDL.show(fmDL, "fragment_alert");
                break;
            case R.id.navModifySquad:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_change_squad");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // team1 and team_A refer to the batting side, and team2 and team_B to the bowling
                // side, so which real team is A depends on who is batting now. The
                // change_playing_squad flag and request code 24 mark a squad edit.
                if (AppUtils.isNetworkAvailable(this)) {
                    saveMatchAuditLog("menu_change_squad");
                    intent = new Intent(this, MatchTeamActivity.class);
                    intent.putExtra("matchId", currentMatch.getPkMatchId());
                    intent.putExtra("team1", AppUtils.getTeamName(currentMatch, battingMatchScore));
                    intent.putExtra("team2", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
                    intent.putExtra("team_A", battingMatchScore.getFkTeamId());
                    intent.putExtra("team_B", bowlingMatchScore.getFkTeamId());
                    intent.putExtra("change_playing_squad", true);
                    startActivityForResult(intent, 24);
                    pendingRequestCode = 24;
                } else {
                    AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true);
                }


                break;
            case R.id.navDroppedCatch:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_drop_catch");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same test applies to superOverBall in a super over and to ballStatistics
                // otherwise. It passes when the extra type is 0 or 5 and the dismiss type is 0, 3,
                // 6, 17 or 18. For example, extra 5 with dismiss 3 opens the fielder filter, while
                // extra 0 with dismiss 2, or a null ball, shows the warning toast.
                if (currentMatch.getIsSuperOver() == 1) {
                    if (superOverBall != null && (superOverBall.getFkExtraTypeId() == 0 || superOverBall.getFkExtraTypeId() == 5) &&
                            (superOverBall.getFkDismissTypeID() == 0 || (superOverBall.getFkDismissTypeID() == 3 && superOverBall.getFkExtraTypeId() != 1)
                                    || superOverBall.getFkDismissTypeID() == 6 || (superOverBall.getFkDismissTypeID() == 17 && superOverBall.getFkExtraTypeId() != 1) || superOverBall.getFkDismissTypeID() == 18)) {
                        showBallFilterDialog(getString(R.string.select_feieder_for_drop_catch), "dropped_catch");
                    } else {
                        AppUtils.showToast(this, getString(R.string.warning_brilliant_catch), 3, true);
                    }
                } else if (ballStatistics != null && (ballStatistics.getFkExtraTypeId() == 0 || ballStatistics.getFkExtraTypeId() == 5) &&
                        (ballStatistics.getFkDismissTypeID() == 0 || (ballStatistics.getFkDismissTypeID() == 3 && ballStatistics.getFkExtraTypeId() != 1)
                                || ballStatistics.getFkDismissTypeID() == 6 || (ballStatistics.getFkDismissTypeID() == 17 && ballStatistics.getFkExtraTypeId() != 1) || ballStatistics.getFkDismissTypeID() == 18)) {
                    showBallFilterDialog(getString(R.string.select_feieder_for_drop_catch), "dropped_catch");
                } else {
                    AppUtils.showToast(this, getString(R.string.warning_brilliant_catch), 3, true);
                }


                break;
            case R.id.navRunsSavedMissed:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_save_miss_run");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the dismiss type is checked here; any extra type is accepted. Dismiss types
                // 0, 2, 4, 6, 11, 16, 18 and 19 open the filter dialog. Dismiss 3 or a null ball
                // shows the same warning toast used by the catch items.
                if (currentMatch.getIsSuperOver() == 1) {
                    if (superOverBall != null && (superOverBall.getFkDismissTypeID() == 0 ||
                            superOverBall.getFkDismissTypeID() == 2 || superOverBall.getFkDismissTypeID() == 4 || superOverBall.getFkDismissTypeID() == 6 || superOverBall.getFkDismissTypeID() == 11 || superOverBall.getFkDismissTypeID() == 16 || superOverBall.getFkDismissTypeID() == 18 || superOverBall.getFkDismissTypeID() == 19)) {
                        showBallFilterDialog(getString(R.string.runs_saved_missed), "runs_saved_missed");
                    } else {
                        AppUtils.showToast(this, getString(R.string.warning_brilliant_catch), 3, true);
                    }
                } else if (ballStatistics != null && (ballStatistics.getFkDismissTypeID() == 0 ||
                        ballStatistics.getFkDismissTypeID() == 2 || ballStatistics.getFkDismissTypeID() == 4 || ballStatistics.getFkDismissTypeID() == 6 || ballStatistics.getFkDismissTypeID() == 11 || ballStatistics.getFkDismissTypeID() == 16 || ballStatistics.getFkDismissTypeID() == 18 || ballStatistics.getFkDismissTypeID() == 19)) {
                    showBallFilterDialog(getString(R.string.runs_saved_missed), "runs_saved_missed");
                } else {
                    AppUtils.showToast(this, getString(R.string.warning_brilliant_catch), 3, true);
                }

                break;
            case R.id.navBrilliantCatch:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_brilliant_catch");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Allowed dismiss types are 2, 4, 10, 16 and 19. In a super over the flag is set
                // on the ball object itself, and its full content values are written back by its
                // super-over ball id.
                if (currentMatch.getIsSuperOver() == 1) {
                    if (superOverBall != null && (superOverBall.getFkDismissTypeID() == 2 || superOverBall.getFkDismissTypeID() == 4 ||
                            superOverBall.getFkDismissTypeID() == 10 || superOverBall.getFkDismissTypeID() == 16 || superOverBall.getFkDismissTypeID() == 19)) {

                        superOverBall.setBrilliantCatch(1);
                        NorviRex.getInstance();
                        NorviRex.localStore.updateSuperOverBall(superOverBall.getPkMatchSuperOverBBID(), superOverBall.getContentValues());

                    } else {
                        AppUtils.showToast(this, getString(R.string.warning_brilliant_catch), 3, true);
                    }
                } else if (ballStatistics != null && (ballStatistics.getFkDismissTypeID() == 2 || ballStatistics.getFkDismissTypeID() == 4 ||
                        ballStatistics.getFkDismissTypeID() == 10 || ballStatistics.getFkDismissTypeID() == 16 || ballStatistics.getFkDismissTypeID() == 19)) {


                    // Outside a super over the store is updated by match, team, inning and
                    // dismissed player id. The ballStatistics object in memory is not modified.
                    NorviRex.getInstance();
                    NorviRex.localStore.markBrilliantCatch(ballStatistics.getFkMatchId(),
                            ballStatistics.getFkTeamId(), ballStatistics.getInning(), ballStatistics.getFkDismissPlayerID());
                } else {
                    AppUtils.showToast(this, getString(R.string.warning_brilliant_catch), 3, true);
                }


                break;
            case R.id.navChangeScorer:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_change_scorer");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opens the dialog titled with change_scorer. No audit entry is written for this
                // item.
                showChangeScorerDialog(getString(R.string.change_scorer));
                break;

            case R.id.navEditScore:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_edit_score");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppUtils.isNetworkAvailable(this)) {
                    // Editing needs both connectivity and at least one recorded ball. With no
                    // recorded ball the start_scoring_first toast is shown and nothing opens.
                    if (ballStatistics == null) {
                        AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.start_scoring_first), 3, true);
                    } else {
                        saveMatchAuditLog("menu_edit_live_score");
                        intent = new Intent(this, ScoreboardEditActivityKt.class);
                        intent.putExtra("match_id", currentMatch.getPkMatchId());
                        intent.putExtra("match_inning", currentMatch.getInning());
                        intent.putExtra("extra_is_live", true);
                        // The text currently shown in tvTarget is forwarded, so the editor
                        // receives exactly what the scorer sees. extra_is_super_over is always 0
                        // from this entry point.
                        intent.putExtra("extra_match_result", tvTarget.getText().toString());
                        intent.putExtra("team_A", currentMatch.getTeamAName());
                        intent.putExtra("team_B", currentMatch.getTeamBName());
                        intent.putExtra("teamId_A", currentMatch.getFkATeamID());
                        intent.putExtra("teamId_B", currentMatch.getFkBTeamID());
                        intent.putExtra("current_inning", currentMatch.getCurrentInning());
                        intent.putExtra("extra_is_super_over", 0);
                        startActivityForResult(intent, 20);
                        pendingRequestCode = 20;
                    }
                } else {
                    AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true);
                }
                break;
            case R.id.navPowerPlay:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_power_play");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppUtils.isNetworkAvailable(this)) {
                    saveMatchAuditLog("menu_power_play");
                    intent = new Intent(this, PowerPlaySelectionActivity.class);
                    intent.putExtra("match_id", currentMatch.getPkMatchId());
                    intent.putExtra("teamId", battingMatchScore.getFkTeamId());
                    intent.putExtra("current_inning", currentMatch.getCurrentInning());
                    // getOvers is parsed with Integer.parseInt, which throws NumberFormatException
                    // for a non-numeric value.
                    intent.putExtra("match_overs", Integer.parseInt(currentMatch.getOvers()));
                    startActivityForResult(intent, 23);
                    AppUtils.startTransition(this, true);
                } else {
                    AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true);
                }
                break;
            case R.id.navForceEndOver:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_force_end_over");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener checks the clicked view's id, so refreshInnings runs only for
                // btnAction. Any other button passed to the listener leaves the innings unchanged.
                View.OnClickListener yesClickListener = v1 -> {
                    int id1 = v1.getId();
                    if (id1 == com.norvirex.gcc.R.id.btnAction) {
                        refreshInnings(this);
                    }
                };

                // The confirm and cancel labels come from resources, and the false flag is passed
                // through as given. The innings change waits for an explicit confirmation.
                AppUtils.showAlertDialog(this, getString(R.string.title_fore_end_over), getString(R.string.alert_msg_confirmed_force_end_over), "", true,
                        3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), yesClickListener, false);

                break;

            case R.id.navAddAnotherBall:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_add_another_ball");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Built the same way as force-end-over, but confirming calls resetInnings instead
                // of refreshInnings.
                View.OnClickListener yesClickListener1 = v1 -> {
                    int id1 = v1.getId();
                    if (id1 == com.norvirex.gcc.R.id.btnAction) {
                        resetInnings(this);
                    }
                };

                AppUtils.showAlertDialog(this, getString(R.string.title_add_another_ball), getString(R.string.alert_msg_confirmed_add_another_ball), "", true,
                        3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), yesClickListener1, false);

                break;
        }

        // Runs after every branch, including those that only show a toast or exit the switch
        // early.
        drawer.f(navigationView);
        // The selection is reported as handled for every id, including ids with no matching case.
        return true;
    }
}

/*
 * Part of the live scoring screen, which keeps the whole match state in static fields: the batting
 * and bowling MatchScore, the current Match, both teams, the players at the crease and the rule
 * data. Because these fields are static, every method here reads and writes the same state, and
 * other classes that use the statics see it too. Innings changes, super overs and end of day all
 * follow the same order: write to the local store, start a sync, then move on, often by launching
 * StartInningsActivity with the state packed into extras. The two result dialogs let the scorer
 * pick a winning team tile and confirm it as a "Resulted" event.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.matches.StartInningsActivity;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchOfficials;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PowerPlayOver;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.Team;
import com.google.android.material.navigation.NavigationView;

import app.booking.BaseActivity2;
import scoring.undo.UndoManager;
import app.util.AppUtils;
import app.tooltip.Tooltip.CardStateEvent;
import app.tooltip.Tooltip.TooltipListener;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import scoring.undo.ScoreHelper;
import app.core.scoring.rules.ScoreTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces of the dialogs and fragments it hosts, so their choices come
 * back as calls on this activity, for example onReasonSelected.
 */
public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener, NavigationView.OnNavigationItemSelectedListener,
		View.OnClickListener, EndInningDialogFragment.InningEndListener, ChangeMaxOverFragment.OverSelectionListener,
		PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener,
		ScoringCallback, InsightsHost {

	/**
	 * Static, so the values outlive finish(). startSuperOver swaps these two references, which
	 * means "batting" always names the side batting in the current innings.
	 */
	public static MatchScore battingMatchScore, bowlingMatchScore;
	@BindView(R.id.btn_record)
	public ImageButton btnRecord;
	public static ScoreHelper ballOutcome;
	public static Match currentMatch;
	public Dialog progressDialog, infoDialog;
	public MatchScore lastScore, pendingScore;
	public Team homeTeam, awayTeam;
	public static Team teamA, teamB;
	public static int currentOver = 1;
	public UndoManager undoManager;
	/**
	 * These int flags are never read for logic in this code; refreshScoreView and startSuperOver
	 * copy them unchanged into the StartInningsActivity intent, so a new field of this kind must
	 * be added to both methods.
	 */
	public static int matchSyncBall;
	public static int fiveSevenBall;
	public static int liveMatchEditScore;
	public static int isVideoAnalyst;
	public static int isBallVideoEnabled;
	public static int isLiveStreaming;
	public static int autoBallVideoTime;
	@BindView(R.id.progressBarSync)
	public ProgressBar progressBarSync;
	@BindView(R.id.switchAutoBallVideo)
	public SwitchCompat switchAutoBallVideo;
	@BindView(R.id.tvAuto)
	public TextView tvAuto;
	@BindView(R.id.tvPowerPlay)
	public TextView tvPowerPlay;
	@BindView(com.norvirex.gcc.R.id.tvTitle)
	public TextView tvTitle;
	/**
	 * When the list is empty, undoLastBall2 leaves the power play label as it is.
	 */
	public List<PowerPlayOver> powerPlayOvers = new ArrayList<>();
	public String pendingMessage = "";
	/**
	 * Reset to 0 each time a super over or super five result dialog opens.
	 */
	public long lastUpdateTime = 0;
	/**
	 * Passed to every startSyncService call; clearSelection sets it to 1 before its sync.
	 */
	public int currentOverIndex = 0;
	public String inningEndReason = "";
	public static Player striker, nonStriker, bowler, fielderPlayer;
	public static MatchOfficials matchOfficials;
	public static ScoringRuleData scoringRuleData = new ScoringRuleData();
	public static ScoreTracker scoreTracker = new ScoreTracker();
	/**
	 * onReasonSelected sets both sync flags back to false just before it starts a sync.
	 */
	public boolean isBattingSynced, isBowlingSynced, isInningChanged = false, isChangeScorer = false;
	/**
	 * -1 until refreshScoreView starts StartInningsActivity for a result, which sets it to 22.
	 */
	public int pendingRequestCode = -1;
	public static int superOverInnings = 1;
	public static int superOverBallNumber = 1;
	public Handler handler = new Handler();
	public static int scoringState;
	public boolean isBallVideoPending = false;
	public boolean isActionPending = false;
	/**
	 * When this is null during a super over, canEndInnings always returns false.
	 */
	public static BallByBallSuperOver superOverBall = null;

	/**
	 * Shows the alert that live streaming has stopped
	 */
	public final void dismissDialogs() {
		// The listener does nothing except read the view id.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getId();
			}
		};
		AppUtils.showAlertDialogWithImage(this, R.drawable.live_streaming_stopped_graphic, getString(R.string.streaming_stops), getString(R.string.alert_msg_streaming_stops), getString(R.string.btn_ok), "", onClickListener, false);
	}

	/**
	 * Called when the reason for ending the innings is chosen
	 *
	 * @param message reason chosen for ending the innings
	 * @param runs    when above zero in the first innings, the batting side is marked all out
	 */
	@Override
	public void onReasonSelected(String message, int runs) {
		// The audit key includes the chosen reason text, so each reason is logged under its own
		// key.
		saveMatchAuditLog("inning_end_event_of_" + message);

		// Batsmen details are saved before the innings end time and flags are written.
		saveBatsmenDetails();

		battingMatchScore.setInningEndTime(AppUtils.getCurrentDateTime());

		// The declared and forfeited flags are set only when getInning() returns 2; a reason that
		// matches neither string sets no flag.
		if (currentMatch.getInning() == 2) {
			if (message.equalsIgnoreCase(getString(R.string.opt_innings_declared))) {
				battingMatchScore.setIsDeclare(1);
			} else if (message.equalsIgnoreCase(getString(R.string.forieted))) {
				battingMatchScore.setIsForfeited(1);
			}
		}

		// Example: inning 1 with runs = 5 gives isAllOut = 1; inning 1 with runs = 0 leaves the
		// flag as it is.
		if (currentMatch.getInning() == 1 && runs > 0) {
			battingMatchScore.setIsAllOut(1);
		}

		// The local store is updated before the network check, so both branches keep the innings
		// end.
		NorviRex.getInstance().localStore.updateMatchDetail(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());

		// Online, the flow shows a progress dialog, stores the reason and starts a sync. Offline,
		// it shows a toast and calls advanceInning straight away.
		if (AppUtils.isNetworkAvailable(this)) {
			progressDialog = AppUtils.showProgress(this, true);

			app.logging.core.Logger2.a("battingTeamMatchDetail.getFkMatchId() " + battingMatchScore.getFkMatchId() + "  battingTeamMatchDetail.getFkTeamId() " + battingMatchScore.getFkTeamId());

			isBattingSynced = false;
			inningEndReason = message;
			isBowlingSynced = false;
			startSyncService(false, currentOverIndex, true);
		} else {
			AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, false);
			advanceInning();
		}
	}

	/**
	 * Sets the power play label for the over now in progress.
	 */
	public final void undoLastBall2() {
		if (powerPlayOvers.size() > 0) {
			// Takes the whole overs played: "4.3" splits to 4, and "4" parses to 4.0, which casts
			// to 4. The increment then gives 5, the over being bowled.
			int oversPlayed = battingMatchScore.getOversPlayed().contains(".") ? Integer.parseInt(battingMatchScore.getOversPlayed().split("\\.")[0]) : (int) Double.parseDouble(battingMatchScore.getOversPlayed());
			oversPlayed++;

			if (oversPlayed > 0) {
				// Example: a PowerPlayOver with over 5 and number 2 shows "P2" and ends the loop.
				// Every non-matching entry before a match hides the label, so if nothing matches,
				// the label ends up hidden.
				for (PowerPlayOver ppoItem : powerPlayOvers) {
					if (oversPlayed == ppoItem.getOver()) {
						tvPowerPlay.setVisibility(View.VISIBLE);
						tvPowerPlay.setText("P" + ppoItem.getPowerPlayNumber());
						break;
					} else {
						tvPowerPlay.setVisibility(View.GONE);
					}
				}
			} else {
				tvPowerPlay.setVisibility(View.GONE);
				tvPowerPlay.setText("");
			}
		}
	}

	/**
	 * Checks whether at least two wickets are left, the overs are not finished and a batsman slot is empty
	 *
	 * @return true when all of these hold, false otherwise
	 */
	public final boolean canEndInnings() {
		int totalTeamWicket = 0;
		boolean isValidated = false;
		// In a super over, wickets left is 3 minus the batting wickets from the local store.
		// Example: 1 wicket down gives 2, which passes; 2 down gives 1, which fails.
		if (currentMatch.getIsSuperOver() == 1) {
			if (superOverBall != null) {
				totalTeamWicket = 3 - NorviRex.getInstance().localStore.getSuperOverScore(superOverBall).getBattingTeamWickets();
				if (totalTeamWicket >= 2) {
					// Also needs the parsed ball value to be below 1, for example "0.4", and at
					// least one of batsmanA or batsmanB to be null.
					if (Double.parseDouble(superOverBall.getBall()) < 1 && (scoringRuleData.batsmanA == null || scoringRuleData.batsmanB == null)) {
						isValidated = true;
					}
				}
			}
		} else {
			// In a normal innings, the playing squad size stands for the wicket count. Example:
			// squad 11 with 9 wickets down leaves 2, which passes; 10 down leaves 1, which fails.
			totalTeamWicket = NorviRex.getInstance().localStore.getPlayingSquadSize(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());
			// Overs are compared as strings, ignoring case, against the match overs, so only exact
			// text equality counts as the overs being finished.
			if (totalTeamWicket - battingMatchScore.getTotalWicket() >= 2 && !battingMatchScore.getOversPlayed().equalsIgnoreCase(currentMatch.getOvers())) {
				if (scoringRuleData.batsmanA == null || scoringRuleData.batsmanB == null) {
					isValidated = true;
				}
			}
		}
		return isValidated;
	}

	/**
	 * Shows the ball video help tooltips one after another
	 */
	public final void resetScoring() {
		// A single listener drives the whole chain by passing itself on: when the record button
		// tooltip hides, the switch tooltip shows; when that hides, the auto label tooltip shows.
		TooltipListener tooltipCallback = new TooltipListener() {
			@Override
			public void onTooltipHidden(CardStateEvent event) {
				if (event.getTooltipId() == btnRecord.getId()) {
					AppUtils.showToolTip(MatchScoreCardActivity.this, switchAutoBallVideo, getString(R.string.switch_toggal_help), this);
				} else if (event.getTooltipId() == switchAutoBallVideo.getId()) {
					AppUtils.showToolTip(MatchScoreCardActivity.this, tvAuto, getString(R.string.record_video_help_auto), this);
				} else if (!switchAutoBallVideo.isChecked()) {
					switchAutoBallVideo.setChecked(true);
					MatchScoreCardActivity.startAutoBallVideo(MatchScoreCardActivity.this);
				}
			}

			@Override
			public void onTooltipClose(CardStateEvent event, boolean isStarted, boolean isDelayed) {

			}

			@Override
			public void onTooltipFailed(CardStateEvent event) {

			}

			@Override
			public void onTooltipShown(CardStateEvent event) {

			}
		};
		AppUtils.showToolTip(this, btnRecord, getString(R.string.record_video_help_manual), tooltipCallback);
	}

	/**
	 * Ends the day's play, records the event and syncs the match
	 */
	public final void clearSelection() {

		// The sync progress bar appears only when online, but startSyncService below runs either
		// way.
		if (AppUtils.isNetworkAvailable(this)) {
			progressBarSync.setVisibility(View.VISIBLE);
		}

		currentOverIndex = 1;
		// The partnership is closed only outside a super over.
		if (currentMatch.getIsSuperOver() == 0) {
			endPartnership(scoringRuleData.partnership);
		}

		// The "End of Day" event and the MATCH_END time are stored before the sync, so the sync
		// carries them.
		NorviRex.getInstance().localStore.insertMatchEvent(scoringRuleData, "End of Day", 1);
		sendMatchTime(NorviRex.getInstance().localStore.getMatchTime("MATCH_END"));

		startSyncService(true, currentOverIndex, false);
	}

	/**
	 * Saves both arguments into the static fields first, whatever the network state.
	 */
	public void changeBowler(Player fielderPlayer, MatchOfficials matchOfficials) {
		MatchScoreCardActivity.fielderPlayer = fielderPlayer;
		MatchScoreCardActivity.matchOfficials = matchOfficials;
		// Bowler innings are updated only when a bowler is set, runs are non-zero and overs played
		// is neither "0" nor "0.0".
		if (bowler != null && battingMatchScore.getTotalRun() != 0 && !battingMatchScore.getOversPlayed().equalsIgnoreCase("0") && !battingMatchScore.getOversPlayed().equalsIgnoreCase("0.0"))
			NorviRex.getInstance().localStore.updateBowlerInnings(bowler.getBowlingInfo().getFkMatchId(), bowler.getBowlingInfo().getFkTeamId(), currentMatch.getCurrentInning());

		// Offline, only a toast appears: isChangeScorer stays unchanged and no sync starts.
		if (AppUtils.isNetworkAvailable(this)) {
			isChangeScorer = true;
			infoDialog = AppUtils.showProgress(this, true);
			startSyncService(true, currentOverIndex, false);
		} else {
			AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, false);
		}
	}

	/**
	 * Dismisses progress and dialog fragments, then clears the cached score and team references
	 * before the innings change.
	 */
	public final void refreshScoreView() {
		if (progressDialog != null)
			AppUtils.dismissProgressDialog(progressDialog);

		dismissDialogFragments();

		lastScore = null;
		pendingScore = null;
		homeTeam = null;
		awayTeam = null;

		// The current inning goes up before updateMatch, so the stored inning values already hold
		// the new inning when the sync starts.
		currentMatch.setCurrentInning(currentMatch.getCurrentInning() + 1);
		endPartnership(scoringRuleData.partnership);
		NorviRex.getInstance().localStore.updateMatch(currentMatch.getPkMatchId(), currentMatch.getContentValueInning());

		startSyncService(false, currentOverIndex, false);

		Intent intent = new Intent(this, StartInningsActivity.class);
		intent.putExtra("match", currentMatch);
		intent.putExtra("bat_match_detail", battingMatchScore);
		intent.putExtra("bowl_match_detail", bowlingMatchScore);
		intent.putExtra("team_A", teamA);
		intent.putExtra("team_B", teamB);
		intent.putExtra("FromStartMatch", true);
		intent.putExtra("extra_change_inning", true);
		intent.putExtra("match_sync_ball", matchSyncBall);
		intent.putExtra("extra_auto_ball_video_time", autoBallVideoTime);
		intent.putExtra("extra_five_seven_ball", fiveSevenBall);
		intent.putExtra("is_live_match_edit_score", liveMatchEditScore);
		intent.putExtra("extra_is_video_analyst", isVideoAnalyst);
		intent.putExtra("extra_is_ball_video_enable", isBallVideoEnabled);
		intent.putExtra("extra_is_live_streaming", isLiveStreaming);
		// When getInning() is 1, StartInningsActivity is started for result with code 22 and this
		// activity stays alive. Otherwise this activity finishes.
		if (currentMatch.getInning() == 1) {
			intent.putExtra("extra_change_inning_from_scoring", true);
			startActivityForResult(intent, 22);
			pendingRequestCode = 22;
		} else {
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Shows the super five winner dialog, which cannot be cancelled; it mirrors
	 * showSuperOverResultDialog except for its strings.
	 */
	public final void enableScoringButtons() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);

		View view = getLayoutInflater().inflate(R.layout.raw_dialog_confirm_super_over, null);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);

		TextView tvTitle = view.findViewById(com.norvirex.gcc.R.id.tvTitle), tvDesc = view.findViewById(com.norvirex.gcc.R.id.tvDesc);
		tvTitle.setText(getString(R.string.super_five));
		tvDesc.setText(getString(R.string.which_team_won_by_super_five));
		tvDesc.setVisibility(View.VISIBLE);
		View viewBatsman1 = view.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
		View viewBatsman2 = view.findViewById(com.norvirex.gcc.R.id.viewBatsman2);

		// A one-element array, because the click listeners can only capture effectively final
		// locals yet must change the selection.
		final String[] selection = {""};
		lastUpdateTime = 0;
		// Tile 1 shows teamA but records the batting side's match detail id; tile 2 shows teamB
		// and records the bowling side's id. Each tap calls onMenuClick on the tapped tile and
		// handleViewClick on the other.
		viewBatsman1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selection[0] = getString(R.string.super_five);

				onMenuClick(MatchScoreCardActivity.this, viewBatsman1);
				handleViewClick(MatchScoreCardActivity.this, viewBatsman2);
				setElapsedTime(MatchScoreCardActivity.this, battingMatchScore.getPkMatchDetId());
			}
		});

		viewBatsman2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selection[0] = getString(R.string.super_five);

				onMenuClick(MatchScoreCardActivity.this, viewBatsman2);
				handleViewClick(MatchScoreCardActivity.this, viewBatsman1);
				setElapsedTime(MatchScoreCardActivity.this, bowlingMatchScore.getPkMatchDetId());
			}
		});

		ImageView imgBatsman1 = viewBatsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
		ImageView imgBatsman2 = viewBatsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);
		TextView tvBatsman1Name = viewBatsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
		TextView tvBatsman2Name = viewBatsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

		tvBatsman1Name.setText(teamA.getName());
		tvBatsman2Name.setText(teamB.getName());

		AppUtils.loadImageFromUrl(this, teamA.getTeamLogoUrl(), imgBatsman1, false, false, -1, false, null, "s", "team_logo/");
		AppUtils.loadImageFromUrl(this, teamB.getTeamLogoUrl(), imgBatsman2, false, false, -1, false, null, "s", "team_logo/");

		Button btnNegative = view.findViewById(com.norvirex.gcc.R.id.btnNegative);
		btnNegative.setVisibility(View.VISIBLE);
		// Cancel closes the dialog. If isOverComplete is true, it also sets free hit pending to
		// true and refreshes the match state.
		btnNegative.setOnClickListener(v -> {
			dialog.dismiss();
			if (isOverComplete(MatchScoreCardActivity.this)) {
				setFreeHitPending(MatchScoreCardActivity.this, true);
				refreshMatchState(MatchScoreCardActivity.this);
			}
		});

		Button btnPositive = view.findViewById(com.norvirex.gcc.R.id.btnPositive);
		btnPositive.setOnClickListener(view1 -> {
			app.logging.core.Logger2.a("WIN ID >> " + getElapsedTime(MatchScoreCardActivity.this));
			// Confirming needs a non-zero value from getElapsedTime, which a tile tap sets through
			// setElapsedTime. Otherwise a toast asks the scorer to pick a team and the dialog
			// stays open.
			if (getElapsedTime(MatchScoreCardActivity.this) != 0) {
				dialog.dismiss();
				recordEventWithTime(MatchScoreCardActivity.this, selection[0], "Resulted", getElapsedTime(MatchScoreCardActivity.this));
			} else {
				AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.select_win_team_for_super_five), 1, false);
			}
		});
		dialog.show();
	}

	public final void syncStrikeStatus() {
		// Save the strike state of both batsmen
		if (NorviRex.getInstance().localStore != null) {
			// Each batsman is written only if set, so one batsman at the crease still gets saved.
			if (striker != null)
				NorviRex.getInstance().localStore.updatePlayerBatting(striker.getBattingInfo().getPkPlayerBatId(), striker.getBattingInfo().getContentValueStrikeUpdate());

			if (nonStriker != null)
				NorviRex.getInstance().localStore.updatePlayerBatting(nonStriker.getBattingInfo().getPkPlayerBatId(), nonStriker.getBattingInfo().getContentValueStrikeUpdate());
		}

		syncScoringRuleData();
		updateBatsmanHighlight();
	}

	public final void startSuperOver(int superOverBallNumber, int superOverInnings) {
		if (progressDialog != null)
			AppUtils.dismissProgressDialog(progressDialog);

		dismissDialogFragments();

		// The arguments replace the static super over counters before the swap test reads them.
		MatchScoreCardActivity.superOverBallNumber = superOverBallNumber;
		MatchScoreCardActivity.superOverInnings = superOverInnings;

		lastScore = null;
		pendingScore = null;
		homeTeam = null;
		awayTeam = null;

		// On even super over innings the batting and bowling sides swap
		if (superOverBallNumber % 2 == 0) {
			MatchScore tempMatchScore = battingMatchScore;
			battingMatchScore = bowlingMatchScore;
			bowlingMatchScore = tempMatchScore;

			Team tempTeam = teamA;
			teamA = teamB;
			teamB = tempTeam;
		}

		// The super over flag is set before updateMatch, so the stored super over values include
		// it.
		currentMatch.setIsSuperOver(1);
		endPartnership(scoringRuleData.partnership);
		NorviRex.getInstance().localStore.updateMatch(currentMatch.getPkMatchId(), currentMatch.getContentValueSuperOver());

		startSyncService(false, currentOverIndex, false);

		Intent intent = new Intent(this, StartInningsActivity.class);
		intent.putExtra("match", currentMatch);
		intent.putExtra("bat_match_detail", battingMatchScore);
		intent.putExtra("bowl_match_detail", bowlingMatchScore);
		intent.putExtra("team_A", teamA);
		intent.putExtra("team_B", teamB);
		intent.putExtra("FromStartMatch", true);
		intent.putExtra("extra_change_inning", true);
		intent.putExtra("match_sync_ball", matchSyncBall);
		intent.putExtra("extra_auto_ball_video_time", autoBallVideoTime);
		intent.putExtra("extra_five_seven_ball", fiveSevenBall);
		intent.putExtra("is_live_match_edit_score", liveMatchEditScore);
		intent.putExtra("extra_is_video_analyst", isVideoAnalyst);
		intent.putExtra("extra_is_ball_video_enable", isBallVideoEnabled);
		intent.putExtra("extra_is_live_streaming", isLiveStreaming);
		intent.putExtra("extra_super_over_innings", superOverBallNumber);
		intent.putExtra("extra_super_over_number", superOverInnings);
		// Unlike refreshScoreView, this always finishes the activity after the launch.
		startActivity(intent);
		finish();
	}

	/**
	 * Shows the super over winner dialog, which cannot be cancelled; tiles, cancel and confirm
	 * work as in enableScoringButtons, but with super over strings.
	 */
	public final void showSuperOverResultDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);

		View view = getLayoutInflater().inflate(R.layout.raw_dialog_confirm_super_over, null);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);

		TextView tvTitle = view.findViewById(com.norvirex.gcc.R.id.tvTitle), tvDesc = view.findViewById(com.norvirex.gcc.R.id.tvDesc);
		tvTitle.setText(getString(R.string.super_over));
		tvDesc.setText(getString(R.string.which_team_won_by_super_over));
		tvDesc.setVisibility(View.VISIBLE);
		View viewBatsman1 = view.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
		View viewBatsman2 = view.findViewById(com.norvirex.gcc.R.id.viewBatsman2);

		final String[] selection = {""};
		lastUpdateTime = 0;
		// Tapping tile 1 records the batting side's match detail id, and tapping tile 2 records
		// the bowling side's; the last tap wins.
		viewBatsman1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selection[0] = getString(R.string.super_over);
				onMenuClick(MatchScoreCardActivity.this, viewBatsman1);
				handleViewClick(MatchScoreCardActivity.this, viewBatsman2);
				setElapsedTime(MatchScoreCardActivity.this, battingMatchScore.getPkMatchDetId());
			}
		});

		viewBatsman2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selection[0] = getString(R.string.super_over);
				onMenuClick(MatchScoreCardActivity.this, viewBatsman2);
				handleViewClick(MatchScoreCardActivity.this, viewBatsman1);
				setElapsedTime(MatchScoreCardActivity.this, bowlingMatchScore.getPkMatchDetId());
			}
		});

		ImageView imgBatsman1 = viewBatsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
		ImageView imgBatsman2 = viewBatsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);
		TextView tvBatsman1Name = viewBatsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
		TextView tvBatsman2Name = viewBatsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

		tvBatsman1Name.setText(teamA.getName());
		tvBatsman2Name.setText(teamB.getName());

		AppUtils.loadImageFromUrl(this, teamA.getTeamLogoUrl(), imgBatsman1, false, false, -1, false, null, "s", "team_logo/");
		AppUtils.loadImageFromUrl(this, teamB.getTeamLogoUrl(), imgBatsman2, false, false, -1, false, null, "s", "team_logo/");

		Button btnNegative = view.findViewById(com.norvirex.gcc.R.id.btnNegative);
		btnNegative.setVisibility(View.VISIBLE);
		btnNegative.setOnClickListener(v -> {
			dialog.dismiss();
			if (isOverComplete(MatchScoreCardActivity.this)) {
				setFreeHitPending(MatchScoreCardActivity.this, true);
				refreshMatchState(MatchScoreCardActivity.this);
			}
		});

		Button btnPositive = view.findViewById(com.norvirex.gcc.R.id.btnPositive);

		btnPositive.setOnClickListener(view1 -> {
			app.logging.core.Logger2.a("WIN ID >> " + getElapsedTime(MatchScoreCardActivity.this));
			// Confirm is refused while no tile has been picked, so no "Resulted" event can be
			// recorded without a winner.
			if (getElapsedTime(MatchScoreCardActivity.this) != 0) {
				dialog.dismiss();
				recordEventWithTime(MatchScoreCardActivity.this, selection[0], "Resulted", getElapsedTime(MatchScoreCardActivity.this));
			} else {
				AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.select_win_team_for_super_over), 1, false);
			}
		});
		dialog.show();
	}
}

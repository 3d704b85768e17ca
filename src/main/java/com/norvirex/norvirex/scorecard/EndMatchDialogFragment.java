/*
 * Builds the end-of-match dialog, which shows both sides' scores and a result line, then returns
 * the outcome to the hosting activity through OverCompleteFragment.OverCompleteListener.
 * onCreateView reads the scores, match, end reason, winner text and winning detail id from the
 * arguments. It then chooses between showing a supplied result and working one out in
 * resolveResult, fills the score rows through showScores, and wires the End Match and Last Over
 * buttons. In one case resolveResult swaps the main panel for a two-option radio panel, and
 * confirming it calls declareResult. A tie sets shouldDismiss, which closes the dialog and calls
 * onMatchTied.
 */
package com.norvirex.norvirex.scorecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.ScoringSummaryData;

import app.util.AppUtils;
import app.logging.core.Logger2;

import java.util.ArrayList;

/**
 * The fields endReason, wonBy and winTeamMatchDetailId are what the End Match button reports to
 * the listener. They start as the bundle values, and resolveResult or declareResult may overwrite
 * them before the click.
 */
public class EndMatchDialogFragment extends DialogFragment {
    @BindView(R.id.tvOverTitle)
    public TextView tvOverTitle;
    @BindView(R.id.tvBatTeamName)
    public TextView tvBatTeamName;
    @BindView(R.id.tvBatTeamRun)
    public TextView tvBatTeamRun;
    @BindView(R.id.tvBatTeamWickets)
    public TextView tvBatTeamWickets;
    @BindView(R.id.tvBatTeamOvers)
    public TextView tvBatTeamOvers;

    @BindView(R.id.tvBowlTeamName)
    public TextView tvBowlTeamName;
    @BindView(R.id.tvBowlTeamRun)
    public TextView tvBowlTeamRun;
    @BindView(R.id.tvBowlTeamWickets)
    public TextView tvBowlTeamWickets;
    @BindView(R.id.tvBowlTeamOvers)
    public TextView tvBowlTeamOvers;
    @BindView(R.id.img_won)
    public ImageView img_won;
    @BindView(R.id.btnLastOver)
    public Button btnLastOver;

    /*** second innings of each team ****/
    @BindView(R.id.tvBatTeamName3)
    public TextView tvBatTeamName3;
    @BindView(R.id.tvBatTeamRun3)
    public TextView tvBatTeamRun3;
    @BindView(R.id.tvBatTeamWickets3)
    public TextView tvBatTeamWickets3;
    @BindView(R.id.tvBatTeamOvers3)
    public TextView tvBatTeamOvers3;

    @BindView(R.id.tvBatTeamName4)
    public TextView tvBatTeamName4;
    @BindView(R.id.tvBatTeamRun4)
    public TextView tvBatTeamRun4;
    @BindView(R.id.tvBatTeamWickets4)
    public TextView tvBatTeamWickets4;
    @BindView(R.id.tvBatTeamOvers4)
    public TextView tvBatTeamOvers4;

    @BindView(R.id.layInn3)
    public LinearLayout layInn3;
    @BindView(R.id.layInn4)
    public LinearLayout layInn4;

    /**
     * Results are judged from battingScore's side: its runs are compared with a target taken from
     * bowlingScore or from battingScore's revised target.
     */
    public MatchScore battingScore;
    public MatchScore bowlingScore;
    public Match match;
    /**
     * Read from the arguments only for super-over matches, and passed to
     * localStore.getSuperOverSummary by showScores and resolveResult.
     */
    public BallByBallSuperOver superOverData;
    /**
     * Set when a tie is found and noResultFlag is false. It makes the dialog close itself and call
     * onMatchTied instead of waiting for a button.
     */
    public boolean shouldDismiss=false;
    public String endReason;
    public String wonBy;
    /**
     * A value of 0 means no winner was passed in. In the super-over branch it is filled with a
     * team id from the summary rather than a match-detail id.
     */
    public long winTeamMatchDetailId;
    public OverCompleteFragment.OverCompleteListener resultListener;

    @BindView(R.id.btnEndMatch)
    public Button btnEndMatch;

    // radio group materials
    @BindView(R.id.radioGroup)
    public RadioGroup radioGroup;
    @BindView(R.id.radio1)
    public RadioButton radio1;
    @BindView(R.id.radio2)
    public RadioButton radio2;
    /**
     * These four views bind to ids in the com.norvirex.gcc resource class, while the rest use this
     * app's R. Both sets of ids must exist in the inflated layout for ButterKnife binding to
     * succeed.
     */
    @BindView(com.norvirex.gcc.R.id.btnPositive)
    public Button btnPositive;
    @BindView(com.norvirex.gcc.R.id.btnNegative)
    public Button btnNegative;
    @BindView(com.norvirex.gcc.R.id.layMain)
    public LinearLayout layMain;
    @BindView(R.id.layResultSelect)
    public RelativeLayout layResultSelect;

    @BindView(com.norvirex.gcc.R.id.tvResult)
    public TextView tvResult;
    /**
     * Taken from the "No" argument key. When true, a tie is still written to the result line but
     * does not auto-close the dialog.
     */
    public boolean noResultFlag=false;

    public EndMatchDialogFragment() {
    }

    /**
     * No arguments are set here. The caller must attach a Bundle with the expected keys before
     * showing, because onCreateView reads getArguments() directly.
     */
    public static EndMatchDialogFragment newInstance() {
        EndMatchDialogFragment fragment = new EndMatchDialogFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;

        view = inflater.inflate(R.layout.raw_dialog_fragment_match_over, container);
        view.setBackgroundResource(R.color.colordialog);
        // Binding must run before any view field is touched, including inside resolveResult and
        // showScores.
        ButterKnife.bind(this, view);

        Bundle b = getArguments();
        battingScore = b.getParcelable("bat_match_detail");
        bowlingScore = b.getParcelable("bowl_match_detail");

        match = b.getParcelable("match");

        // endReason is dereferenced in the branch test below whenever no winner id is supplied,
        // and resolveResult treats an empty value as "compute the margin".
        endReason= b.getString("extra_end_reason");
        wonBy= b.getString("wonBy");
        noResultFlag = b.getBoolean("No");

        // The super-over data has to be loaded before resolveResult and showScores, which both
        // query the summary with it.
        if(match.getIsSuperOver()==1){
            superOverData = b.getParcelable("extra_ball_statistics_super_over");
        }


        // The overs column header reads "B" for ball-count matches and "O" otherwise, matching the
        // values showScores writes into it.
        tvOverTitle.setText(AppUtils.isBallsMatch(match)?"B":"O");

        Logger2.debug("wonBy >> "+wonBy);

        winTeamMatchDetailId = b.getLong("win_team_match_detail_id",0);
        Logger2.debug("winTeamMatchDetailId "+winTeamMatchDetailId);

        // There are four outcomes here: with no winner id and a reason other than Drawn, Abandoned
        // or Tie, the result is computed; a supplied winner id shows the given team and margin; an
        // innings-2 match shows wonBy alone; anything else shows "wonBy between A and B".
        if(winTeamMatchDetailId==0 && !endReason.equalsIgnoreCase("Drawn") && !endReason.equalsIgnoreCase("Abandoned") && !endReason.equalsIgnoreCase("Tie")){
            resolveResult(endReason);
        }else if(winTeamMatchDetailId!=0){
            tvResult.setText(b.getString("team_name")+" won by "+wonBy);
            // With DL or VJD and a revised target, the target is that target minus one, which is
            // the score that ties. For example, a revised target of 150 gives 149.
            int target =0;
            if(match.getIsDL() == 1 || match.getIsVJD() == 1) {
                if(battingScore.getRevisedTarget() == 0){
                    target = bowlingScore.getTotalRun();
                }
                else{
                    target = battingScore.getRevisedTarget() - 1;
                }
            }
            else{
                target = bowlingScore.getTotalRun();
            }

            // Even with a winner supplied, a batting total exactly equal to the target triggers
            // the automatic tie close, unless noResultFlag is set. For example, a target of 149
            // and a batting total of 149 sets the flag.
            if(!noResultFlag && target==battingScore.getTotalRun()){
                shouldDismiss=true;
            }

        }else if(match.getInning()==2 ){
            tvResult.setText(wonBy);
        }else {
            tvResult.setText(wonBy+" between " + AppUtils.getTeamName(match,battingScore) + " and " + AppUtils.getTeamName(match,bowlingScore));
        }


        showScores();
        // The hosting activity must implement OverCompleteListener, or this cast throws
        // ClassCastException. The radio-panel handlers read this field only when clicked, so
        // assigning it after resolveResult is enough.
        resultListener = (OverCompleteFragment.OverCompleteListener) getActivity();

        btnEndMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDialog().dismiss();
                // The getters read the fields at click time, so a margin chosen later through
                // declareResult is what the listener receives.
                resultListener.onEndMatch(getEndReason(EndMatchDialogFragment.this), getWonBy(EndMatchDialogFragment.this),getWinTeamMatchDetailId(EndMatchDialogFragment.this));

            }
        });

        btnLastOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                resultListener.onBackToLastOver(getString(R.string.mnu_title_end_match));
            }
        });

        // A tie found while building the view closes the dialog at once. The flag is cleared, so
        // the same check in onResume does not report it again.
        if(shouldDismiss){ // tied result: close and hand over to the listener
            shouldDismiss = false;
            getDialog().dismiss();
            resultListener.onMatchTied();
        }

        return view;
    }

    /**
     * These static accessors take the fragment instance and return its current field values; the
     * End Match handler passes EndMatchDialogFragment.this.
     */
    public static String getEndReason(EndMatchDialogFragment overCompleteFragment) {
        return overCompleteFragment.endReason;
    }
    public static String getWonBy(EndMatchDialogFragment overCompleteFragment) {
        return overCompleteFragment.wonBy;
    }
    public static long getWinTeamMatchDetailId(EndMatchDialogFragment overCompleteFragment) {
        return overCompleteFragment.winTeamMatchDetailId;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldDismiss) { // tied result: close and hand over to the listener
            getDialog().dismiss();
            resultListener.onMatchTied();
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Commits with commitAllowingStateLoss, so the dialog can be shown after the activity
        // saved its state without an IllegalStateException, though the add may not survive a state
        // restore.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public final void showScores(){

        // For an innings-2 match every stored score for the match is read. Each row is placed by
        // its innings number: innings 1 and 2 go to the top two rows labelled "1st", and innings 3
        // and 4 reveal their hidden rows labelled "2nd".
        if(match.getInning()==2){
            ArrayList<MatchScore> matchScoreArrayList = NorviRex.getInstance().localStore.getMatchScores(match.getPkMatchId());
            for (int i=0;i<matchScoreArrayList.size();i++){
                MatchScore ms=matchScoreArrayList.get(i);
                if(ms.getInning()==1){
                    tvBatTeamName.setText(AppUtils.formatFirstInningName(AppUtils.getTeamName(match,ms)+" 1st"));
                    tvBatTeamRun.setText(""+ms.getTotalRun());
                    tvBatTeamWickets.setText(""+ms.getTotalWicket());
                    tvBatTeamOvers.setText(ms.getOversPlayed());
                }else if(ms.getInning()==2){
                    tvBowlTeamName.setText(AppUtils.formatFirstInningName(AppUtils.getTeamName(match,ms)+" 1st"));
                    tvBowlTeamRun.setText(""+ms.getTotalRun());
                    tvBowlTeamWickets.setText(""+ms.getTotalWicket());
                    tvBowlTeamOvers.setText(ms.getOversPlayed());
                }else if(ms.getInning()==3){
                    layInn3.setVisibility(View.VISIBLE);
                    tvBatTeamName3.setText(AppUtils.formatSecondInningName(AppUtils.getTeamName(match,ms)+" 2nd"));
                    tvBatTeamRun3.setText(""+ms.getTotalRun());
                    tvBatTeamWickets3.setText(""+ms.getTotalWicket());
                    tvBatTeamOvers3.setText(ms.getOversPlayed());
                }else if(ms.getInning()==4){
                    layInn4.setVisibility(View.VISIBLE);
                    tvBatTeamName4.setText(AppUtils.formatSecondInningName(AppUtils.getTeamName(match,ms)+" 2nd"));
                    tvBatTeamRun4.setText(""+ms.getTotalRun());
                    tvBatTeamWickets4.setText(""+ms.getTotalWicket());
                    tvBatTeamOvers4.setText(ms.getOversPlayed());
                }
            }
        }else if(match.getIsSuperOver()==1){
            // In a super over the second row's run column shows the summary's target run rather
            // than a team total, and overs are shown as "-".
            ScoringSummaryData scoringSummaryData = NorviRex.getInstance().localStore.getSuperOverSummary(superOverData);
            tvBatTeamName.setText(AppUtils.getTeamNameById(match, scoringSummaryData.getBattingTeamId()));
            tvBowlTeamName.setText(AppUtils.getTeamNameById(match, scoringSummaryData.getBowlingTeamId()));
            tvBatTeamRun.setText("" + scoringSummaryData.getTotalRun());
            tvBowlTeamRun.setText("" + scoringSummaryData.getTargetRun());
            tvBatTeamWickets.setText("" + scoringSummaryData.getBattingTeamWickets());
            tvBowlTeamWickets.setText("" + scoringSummaryData.getBowlingTeamWickets());
            tvBatTeamOvers.setText("-");
            tvBowlTeamOvers.setText("-");
        }
        else {
            tvBatTeamName.setText(AppUtils.getTeamName(match,battingScore));
            tvBowlTeamName.setText(AppUtils.getTeamName(match,bowlingScore));
            tvBatTeamRun.setText("" + battingScore.getTotalRun());
            tvBowlTeamRun.setText("" + bowlingScore.getTotalRun());
            tvBatTeamWickets.setText("" + battingScore.getTotalWicket());
            tvBowlTeamWickets.setText("" + bowlingScore.getTotalWicket());
            // Ball-count matches show the number of balls played, and other matches show the overs
            // string.
            tvBatTeamOvers.setText(AppUtils.isBallsMatch(match) ? "" + battingScore.getBallsPlayed() : battingScore.getOversPlayed());
            tvBowlTeamOvers.setText(AppUtils.isBallsMatch(match) ? "" + bowlingScore.getBallsPlayed() : bowlingScore.getOversPlayed());
        }
    }

    /**
     * Offers two "won by" margins for the same team by hiding the main panel and showing the radio
     * panel. Nothing is declared until the positive button is pressed with one option checked.
     */
    public final void showResultSelection(final String teamName, final String first, final String second) {
        radio1.setText(teamName + " won by " + first);
        radio2.setText(teamName + " won by " + second);

        layMain.setVisibility(View.GONE);
        layResultSelect.setVisibility(View.VISIBLE);

        btnPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String result = null;

                if (radioGroup.getCheckedRadioButtonId() == R.id.radio1)
                    result = first;
                else if (radioGroup.getCheckedRadioButtonId() == R.id.radio2)
                    result = second;

                // With neither option checked, an error toast is shown and the selection panel
                // stays open.
                if (result == null)
                    AppUtils.showToast(getActivity(), getString(R.string.error_select_match_result),1 , true);
                else {
                    layMain.setVisibility(View.VISIBLE);
                    layResultSelect.setVisibility(View.GONE);
                    declareResult(result);
                }
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layMain.setVisibility(View.VISIBLE);
                layResultSelect.setVisibility(View.GONE);
                // Cancelling restores the main panel, closes the dialog and sends the user back to
                // the last over, with no result recorded.
                getDialog().dismiss();
                resultListener.onBackToLastOver(getString(R.string.mnu_title_end_match));
            }
        });

    }

    /**
     * Always credits the battingScore side as winner, with "Resulted" as the end reason. This fits
     * its only caller, where the batting side has passed the target.
     */
    public void declareResult(String result) {
        wonBy = result;
        endReason = "Resulted";
        winTeamMatchDetailId = battingScore.getPkMatchDetId();
        tvResult.setText(AppUtils.getTeamName(match,battingScore) + " won by " + wonBy);
    }

    /**
     * The endReason parameter shadows the field. The parameter decides whether a margin is
     * computed (empty) or used as given, while this.endReason is what gets written.
     */
    public final void resolveResult(String endReason) {
        int target;
        // In a super over the summary's total is compared with its target: above it the batting
        // team wins, equal means a tie, and below it the bowling team wins.
        if (match.getIsSuperOver() == 1) {
            ScoringSummaryData scoringSummaryData = NorviRex.getInstance().localStore.getSuperOverSummary(superOverData);

            target = scoringSummaryData.getTargetRun();

            if (scoringSummaryData.getTotalRun() > target) {

                // The text opens with "Match Tied (" because the main match was level and the
                // super over decided it, with "super five" used for ball-count matches.
                wonBy = "Match Tied (" + AppUtils.getTeamNameById(match, scoringSummaryData.getBattingTeamId()) + (AppUtils.isBallsMatch(match) ? " won the super five)" : " won the super over)");
                this.endReason = "Resulted";
                winTeamMatchDetailId = scoringSummaryData.getBattingTeamId();
                tvResult.setText(wonBy);
            } else if (scoringSummaryData.getTotalRun() == target) {
                tvResult.setText("Tie between " + AppUtils.getTeamName(match,battingScore) + " and " + AppUtils.getTeamName(match,bowlingScore));
                this.endReason = "Tie";
                // The tie text is "Tie" plus the DL or VJD suffix string when either method
                // applies, and nothing extra otherwise.
                wonBy = "Tie" + (match.getIsDL() == 1 ? getString(R.string.match_result_end_inning_by_run) : (match.getIsVJD() == 1 ? getString(R.string.match_result_end_inning_by_run_vjd) : ""));
                img_won.setVisibility(View.GONE);
                if (!noResultFlag) {
                    shouldDismiss = true;
                }

            } else {
                wonBy = "Match Tied (" + AppUtils.getTeamNameById(match, scoringSummaryData.getBowlingTeamId()) + (AppUtils.isBallsMatch(match) ? " won the super five)" : " won the super over)");
                this.endReason = "Resulted";
                winTeamMatchDetailId = scoringSummaryData.getBowlingTeamId();
                tvResult.setText(wonBy);
            }
        } else {
            if (match.getIsDL() == 1 || match.getIsVJD() == 1) {

                if (battingScore.getRevisedTarget() == 0) {
                    target = bowlingScore.getTotalRun();
                } else {
                    target = battingScore.getRevisedTarget() - 1;
                }

            } else {
                target = bowlingScore.getTotalRun();
            }

            // The batting side has passed the target, so it wins, and the margin is counted in
            // wickets unless a branch below says otherwise.
            if (battingScore.getTotalRun() > target) {

                // teamSize is the squad size minus one, the number of wickets that can fall. For
                // example, a squad of 11 gives 10, and 4 wickets lost gives "6 wickets ".
                int teamSize = NorviRex.getInstance().localStore.getSquadSize(battingScore.getFkMatchId(), battingScore.getFkTeamId()) - 1;

                // Only an empty reason builds a margin here; any other text passed in becomes
                // wonBy unchanged.
                if (endReason.equalsIgnoreCase("")) {
                    int wicketDifference = teamSize - battingScore.getTotalWicket();
                    // The trailing space lets the DL, VJD or reduced-overs suffix be appended
                    // directly after the wicket count.
                    String wickets = wicketDifference + " wicket" + (wicketDifference > 1 ? "s" : "") + " ";
                    if (match.getIsDL() == 1 || match.getIsVJD() == 1) {
                        wonBy = wickets;
                        if (battingScore.getRevisedTarget() > 0) {
                            wonBy += getString((match.getIsDL() == 1 ? R.string.match_result_end_inning : R.string.match_result_end_inning_vjd), battingScore.getRevisedOvers(), battingScore.getRevisedTarget() + "");
                        } else {
                            wonBy += getString(match.getIsDL() == 1 ? R.string.match_result_end_inning_by_run : R.string.match_result_end_inning_by_run_vjd);
                        }
                    } else {
                        if (!AppUtils.isEmpty(match.getOverReduce())) {
                            wonBy = wickets;
                            wonBy += getString(R.string.match_result_first_inning, match.getOverReduce());
                        } else {
                            // Pair matches report a batting-side win in runs over the target. For
                            // example, 160 against a target of 150 gives "10 runs ".
                            if (AppUtils.isPairMatch(match)) {
                                int runDifference = (battingScore.getTotalRun() - target);
                                wonBy = runDifference > 1 ? runDifference + " runs " : runDifference + " run ";
                            } else {
                                // For squads larger than eleven, an all-out side is measured
                                // against ten wickets; otherwise the user picks between a
                                // ten-wicket and a full-squad margin. For example, a squad of 13
                                // with 3 wickets lost offers "7 wickets" and "9 wickets".
                                if (teamSize > 10) {
                                    if(battingScore.getIsAllOut()==1){
                                        int wicketsInHandOfTen = 10 - battingScore.getTotalWicket();
                                        wonBy = wicketsInHandOfTen > 1 ? wicketsInHandOfTen + " wickets" : wicketsInHandOfTen + " wicket";
                                    }else{
                                        int wicketsInHandOfTen = 10 - battingScore.getTotalWicket();
                                        int wicketsInHandOfSquad = teamSize - battingScore.getTotalWicket();

                                        String tenWicketMargin = wicketsInHandOfTen > 1 ? wicketsInHandOfTen + " wickets" : wicketsInHandOfTen + " wicket";
                                        String squadWicketMargin = wicketsInHandOfSquad > 1 ? wicketsInHandOfSquad + " wickets" : wicketsInHandOfSquad + " wicket";
                                        // This path leaves wonBy unchanged, so the result line
                                        // below shows the value from the arguments until the user
                                        // confirms and declareResult rewrites it.
                                        showResultSelection(AppUtils.getTeamName(match,battingScore), tenWicketMargin, squadWicketMargin); //ask user who won
                                    }
                                } else {
                                    // Any difference of 1 or less takes the singular "wicket".
                                    wonBy = wicketDifference > 1 ? wicketDifference + " wickets" : wicketDifference + " wicket";
                                }
                            }
                        }
                    }
                } else {
                    wonBy = endReason;
                }

                // Every batting-win path ends here, recording "Resulted" and the batting side's
                // match-detail id.
                this.endReason = "Resulted";
                winTeamMatchDetailId = battingScore.getPkMatchDetId();
                tvResult.setText(AppUtils.getTeamName(match,battingScore) + " won by " + wonBy);
            } else if (battingScore.getTotalRun() == target) {
                tvResult.setText("Tie between " + AppUtils.getTeamName(match,battingScore) + " and " + AppUtils.getTeamName(match,bowlingScore));
                this.endReason = "Tie";
                wonBy = "Tie" + (match.getIsDL() == 1 ? getString(R.string.match_result_end_inning_by_run) : (match.getIsVJD() == 1 ? getString(R.string.match_result_end_inning_by_run_vjd) : ""));
                img_won.setVisibility(View.GONE);
                if (!noResultFlag) {
                    shouldDismiss = true;
                }
            } else {
                // The batting side fell short, so the bowling side wins. wicketDifference here
                // holds the run gap, target minus batting total; for example, a target of 180 and
                // 172 scored gives "8 runs".
                if (endReason.equalsIgnoreCase("")) {
                    int wicketDifference = target - battingScore.getTotalRun();
                    if (match.getIsDL() == 1 || match.getIsVJD() == 1) {
                        wonBy = wicketDifference > 1 ? wicketDifference + " runs " : wicketDifference + " run ";
                        if (battingScore.getRevisedTarget() > 0) {
                            wonBy += getString((match.getIsDL() == 1 ? R.string.match_result_end_inning : R.string.match_result_end_inning_vjd), battingScore.getRevisedOvers(), battingScore.getRevisedTarget() + "");
                        } else {
                            wonBy += getString(match.getIsDL() == 1 ? R.string.match_result_end_inning_by_run : R.string.match_result_end_inning_by_run_vjd);
                        }
                    } else {
                        if (!AppUtils.isEmpty(match.getOverReduce())) {
                            wonBy = wicketDifference > 1 ? wicketDifference + " runs " : wicketDifference + " run ";
                            wonBy += getString(R.string.match_result_first_inning, match.getOverReduce());
                        } else {
                            // In the third current innings, the text is "an innings and " followed
                            // by the run figure.
                            wonBy = "" + (match.getCurrentInning() == 3 ? "an innings and " : "") + (wicketDifference > 1 ? wicketDifference + " runs" : wicketDifference + " run");
                        }
                    }
                } else {
                    wonBy = endReason;
                }
                this.endReason = "Resulted";
                // The winner id is the bowling side's match-detail id, and the result line names
                // that side.
                winTeamMatchDetailId = bowlingScore.getPkMatchDetId();
                tvResult.setText(AppUtils.getTeamName(match,bowlingScore) + " won by " + wonBy);
            }

        }
    }
}

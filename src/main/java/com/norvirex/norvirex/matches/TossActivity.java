/*
 * Lets the user record which team won the toss and whether that team bats or fields, then reports
 * the choice to the server and moves on to the innings start screen. onCreate loads the two teams
 * and the match, either from the local store by id or from parcelables in the intent. It builds
 * two zeroed MatchScore records and replays any toss already stored on the match. Team taps set
 * the toss winner on match; bat and bowl taps then set the bat-first and field-first ids and the
 * inning numbers. The Play button validates these choices, and submitToss sends them, rewrites
 * local match data and starts StartInningsActivity.
 */
package com.norvirex.norvirex.matches;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.request.UpdateTossDetailsRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.insights.CoinFlipActivityKt;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Team;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.core.content.ContextCompat;
import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.media.MediaUploader;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.core.main.Analytics;
import app.booking.BaseActivity2;
import app.logging.core.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all toss state in match, teamA, teamB and the two MatchScore fields. Every tap handler
 * writes into match, and submitToss reads those values back when building the request.
 */
public class TossActivity extends BaseActivity2 implements View.OnClickListener, ProgressRequestBody.UploadCallbacks{

    /**
     * Created by initMediaHelper during onCreate; the lifecycle and click callbacks forward to it
     * only when it is non-null.
     */
    public MediaUploader mediaHelper;
    @BindView(R.id.ivTeamA)
    public CircleImageView ivTeamA;
    @BindView(R.id.ivTeamB)
    public CircleImageView ivTeamB;
    @BindView(R.id.tvSelectedTeamA)
    public TextView tvSelectedTeamA;
    @BindView(R.id.tvSelectedTeamB)
    public TextView tvSelectedTeamB;
    @BindView(R.id.rel_teamA)
    public LinearLayout relTeamA;
    @BindView(R.id.rel_teamB)
    public LinearLayout rel_ivTeamB;
    @BindView(R.id.rel_ball)
    public LinearLayout relBall;
    @BindView(com.norvirex.gcc.R.id.tvBall)
    public TextView tvBall;
    @BindView(R.id.rel_bat)
    public LinearLayout relBat;
    @BindView(R.id.tvBat)
    public TextView tvBat;
    @BindView(R.id.layoutOptSelection)
    public LinearLayout LayoutForOptSelection;
    @BindView(R.id.rel_child_bowl)
    public RelativeLayout rel_child_bowl;
    @BindView(R.id.rel_child_bat)
    public RelativeLayout rel_child_bat;
    @BindView(R.id.fabCamera)
    public FloatingActionButton fabCamera;
    @BindView(R.id.btnVirtualToss)
    public Button btnVirtualToss;
    /**
     * teamA and teamB are fixed for the screen's lifetime; the toss winner is stored as one of
     * their ids in match, never as a reference.
     */
    public Team teamA;
    public Team teamB;
    public Match match;
    /**
     * batMatchDetail always belongs to teamA and bowlMatchDetail to teamB, whatever their names
     * suggest; the inning numbers set by the bat/bowl handlers decide which of them bats first.
     */
    public MatchScore batMatchDetail;
    public MatchScore bowlMatchDetail;

    /**
     * The guide currently on screen; showShowcase hides it before replacing it, so at most one
     * guide is open.
     */
    public ShowcaseView showcase;

    /**
     * Static entry point used by the delayed tip runnable and by the language toggle inside the
     * guide to rebuild the showcase.
     */
    public static void showHelpFor(TossActivity activity, View targetView) {
        activity.showShowcase(targetView);
    }

    /**
     * Static accessors that expose the activity's toss state to other classes; the setters return
     * the value they just stored.
     */
    public static Match getMatch(TossActivity ta){
        return ta.match;
    }

    public static MatchScore getBatMatchDetail(TossActivity ta) {
        return ta.batMatchDetail;
    }

    public static MatchScore setBatMatchDetail(TossActivity ta, MatchScore matchScore) {
        ta.batMatchDetail = matchScore;
        return ta.batMatchDetail;
    }

    public static MatchScore getBowlMatchDetail(TossActivity ta) {
        return  ta.bowlMatchDetail;
    }

    public static MatchScore setBowlMatchDetail(TossActivity ta, MatchScore matchScore) {
        ta.bowlMatchDetail = matchScore;
        return ta.bowlMatchDetail;
    }

    public static Team getTeamA(TossActivity ta){
        return ta.teamA;
    }

    public static Team getTeamB(TossActivity ta) {
        return  ta.teamB;
    }


    /**
     * The toss is sent only when canPlayMatch passes; a failure while logging analytics is caught
     * so it can never stop submitToss from running.
     */
    @OnClick(R.id.btnPlay)
    public void btnPlay(View view) {
        if (canPlayMatch()) {
            try {
                Analytics.getInstance(this).logEvent("start_a_match_play_button");
            } catch (Exception e) {
                e.printStackTrace();
            }
            submitToss();
        }

    }

    @OnClick(R.id.btnVirtualToss)
    public void btnVirtualToss(View v) {
        // Started without a request code, so no result comes back here; the user still picks the
        // toss winner by tapping a team.
        startActivity(new Intent(this, CoinFlipActivityKt.class));
        AppUtils.applyTransition(this, true);
    }

    /**
     * Clears the bat/field choice in both the UI and the data (ids and innings back to 0) but
     * keeps the toss winner. Because the team handlers call this first, changing the winner forces
     * a fresh bat/field pick, and canPlayMatch blocks Play until one is made.
     */
    public final void resetTossSelection() {
        tvBall.setSelected(false);
        relBall.setBackgroundColor(Color.WHITE);
        tvBat.setSelected(false);
        relBat.setBackgroundColor(Color.WHITE);
        match.setFkBatFirstTeamID(0);
        match.setFkFieldFirstTeamID(0);
        batMatchDetail.setInning(0);
        bowlMatchDetail.setInning(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Capture and gallery results reach mediaHelper through this forward.
        super.onActivityResult(requestCode, resultCode, data);
        if (mediaHelper != null)
            mediaHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it goes through the same confirmation dialog as the toolbar
        // home button.
        confirmLeave();
    }

    @Override
    public void onClick(View v) {
        // Only fabCamera is wired to this listener (in onCreate); the other taps arrive through
        // the @OnClick handlers.
        switch (v.getId()) {
            case R.id.fabCamera:
                if (mediaHelper != null)
                    mediaHelper.showCaptureChooser();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.prepareScreen();

        setContentView(R.layout.activity_toss);

        // Views must be bound before the loop below touches LayoutForOptSelection; every direct
        // child of that layout starts disabled.
        ButterKnife.bind(this);
        for (int i = 0; i < LayoutForOptSelection.getChildCount(); i++) {
            LayoutForOptSelection.getChildAt(i).setEnabled(false);
        }

        Bundle bundle;
        // All team, match and score setup depends on the extras; with none, this whole block is
        // skipped.
        if ((bundle = getIntent().getExtras()) != null) {

            // With FromMatches the ids are resolved through the local store, and the screen closes
            // at once if any of the three records is missing. The early return stops the rest of
            // onCreate from running on null data.
            if (bundle.getBoolean("FromMatches", false)) {
                NorviRex.getInstance();
                teamA = NorviRex.localStore.getTeam(bundle.getInt("team1"));
                NorviRex.getInstance();
                teamB = NorviRex.localStore.getTeam(bundle.getInt("team2"));
                NorviRex.getInstance();
                match = NorviRex.localStore.getMatch(bundle.getInt("match_id"));
                if (teamA == null || teamB == null||match==null) {
                    finish();
                    return;
                }
            } else {
                teamA = bundle.getParcelable("selected_team_a");
                teamB = bundle.getParcelable("selected_team_b");
                match = bundle.getParcelable("match");

            }


            // A team with no logo URL gets a placeholder drawable instead of a remote image.
            if (teamA.getTeamLogoUrl() != null)
                AppUtils.loadImage(this, teamA.getTeamLogoUrl(), ivTeamA, true, false, -1, false, null, "m", "team_logo/");
            else
                ivTeamA.setImageResource(R.drawable.about);

            tvSelectedTeamA.setText(teamA.getName());
            if (teamB.getTeamLogoUrl() != null)
                AppUtils.loadImage(this, teamB.getTeamLogoUrl(), ivTeamB, true, false, -1, false, null, "m", "team_logo/");
            else
                ivTeamB.setImageResource(R.drawable.about);
            tvSelectedTeamB.setText(teamB.getName());

            rel_child_bat.measure(rel_child_bat.getMeasuredWidth(), rel_child_bat.getMeasuredWidth());

            // Fresh score record for teamA, with every counter at 0 and overs as the string "0".
            // Its inning stays unset until a bat or bowl choice is made.
            batMatchDetail = new MatchScore();
            batMatchDetail.setFkMatchId(match.getPkMatchId());
            batMatchDetail.setFkTeamId(teamA.getPk_teamID());
            batMatchDetail.setOversPlayed("0");
            batMatchDetail.setTotalRun(0);
            batMatchDetail.setTotalExtra(0);
            batMatchDetail.setTotalWicket(0);
            batMatchDetail.setPenaltyRun(0);
            batMatchDetail.setTrailBy(0);
            batMatchDetail.setLeadBy(0);
            batMatchDetail.setIsDeclare(0);
            batMatchDetail.setIsForfeited(0);
            batMatchDetail.setIsFollowOn(0);

            // Same zeroed record for teamB.
            bowlMatchDetail = new MatchScore();
            bowlMatchDetail.setFkMatchId(match.getPkMatchId());
            bowlMatchDetail.setFkTeamId(teamB.getPk_teamID());
            bowlMatchDetail.setOversPlayed("0");
            bowlMatchDetail.setTotalRun(0);
            bowlMatchDetail.setTotalExtra(0);
            bowlMatchDetail.setTotalWicket(0);
            bowlMatchDetail.setPenaltyRun(0);
            bowlMatchDetail.setTrailBy(0);
            bowlMatchDetail.setLeadBy(0);
            bowlMatchDetail.setIsDeclare(0);
            bowlMatchDetail.setIsForfeited(0);
            bowlMatchDetail.setIsFollowOn(0);

            // Must run after both MatchScore objects exist, because the tap handlers it calls
            // write innings into them.
            restoreTossSelection();


        }

        setTitle(getString(R.string.toss));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initMediaHelper reads the match id, so it has to come after match is assigned above.
        initMediaHelper();
        fabCamera.setVisibility(View.VISIBLE);
        fabCamera.setOnClickListener(this);

        // The FAB takes the accent colour from the app config when one is loaded; otherwise it
        // keeps the layout's tint.
        if (NorviRex.getInstance().getAppConfig() != null)
            fabCamera.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(NorviRex.getInstance().getAppConfig().getColorAccent())));

        showVirtualTossTipOnce();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar up arrow asks for the same leave confirmation as the back button.
            case android.R.id.home:
                // app icon
                confirmLeave();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission result reaches mediaHelper before the superclass sees it.
        if (mediaHelper != null) {
            mediaHelper.handlePermissionResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mediaHelper != null) {
            mediaHelper.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaHelper != null) {
            mediaHelper.saveState(outState);
        }
    }

    @Override
    public void onStop() {
        // Cancels by the same "update_toss" tag that submitToss enqueues with.
        ApiClient2.cancelCall("update_toss");
        super.onStop();
    }

    public final void initMediaHelper() {
        mediaHelper = new MediaUploader(this, match.getPkMatchId(), false);
    }

    @Override
    public void onProgressUpdate(int percentage) {
    }

    /**
     * The checks run in a fixed order and report only the first failure. Example: with a network
     * connection and a winner picked but no bat/field choice, fkBatFirstTeamID is still 0, so the
     * third toast shows. The field-first id is not checked because the bat/bowl handlers always
     * set it together with the bat-first id.
     */
    public final boolean canPlayMatch() {
        if (!AppUtils.isNetworkAvailable(this)) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.error_internet));
            return false;
        } else if (match.getFkTossWonTeamID() == 0) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.select_team_toss_won));
            return false;
        } else if (match.getFkBatFirstTeamID() == 0) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.select_team_fielf_or_bat));
            return false;
        }
        return true;
    }

    public void confirmLeave() {


        // Only the dialog's btnAction button closes the screen with the exit transition; any other
        // button leaves the user on the toss screen.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                    TossActivity.this.finish();
                    AppUtils.applyExitTransition(TossActivity.this);
                }
            }
        };

        AppUtils.showAlertDialog(TossActivity.this, getString(R.string.leve_start_match_title), getString(R.string.alert_msg_confirmed_leave_start_match), "", Boolean.TRUE, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), onClickListener, false);

    }

    /**
     * The toss winner chose to bat. Example: teamA id 10, teamB id 20, winner 20: bat-first
     * becomes 20 and field-first 10, teamA's score gets inning 2 and teamB's gets inning 1. If the
     * stored winner matches neither team, only a toast is shown, although the highlight has
     * already changed.
     */
    @OnClick(R.id.rel_child_bat)
    public void rel_child_bat(View v) {
        if (hasTossWinner()) {
            tvBat.setSelected(true);
            tvBall.setSelected(false);
            relBall.setBackgroundColor(Color.WHITE);
            relBat.setBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color));

            if (match.getFkTossWonTeamID() == teamA.getPk_teamID()) {
                match.setFkBatFirstTeamID(teamA.getPk_teamID());
                match.setFkFieldFirstTeamID(teamB.getPk_teamID());
                batMatchDetail.setInning(1);
                bowlMatchDetail.setInning(2);
            } else if (match.getFkTossWonTeamID() == teamB.getPk_teamID()) {
                match.setFkBatFirstTeamID(teamB.getPk_teamID());
                match.setFkFieldFirstTeamID(teamA.getPk_teamID());
                batMatchDetail.setInning(2);
                bowlMatchDetail.setInning(1);
            } else {
                MarketUtilKt.showSuccessToast(this, getString(R.string.msg_select_toss_won_team));
            }
        }
    }

    /**
     * Mirror of the bat handler for a winner who fields. Example: teamA id 10, teamB id 20, winner
     * 10: bat-first becomes 20 and field-first 10, teamA's score gets inning 2 and teamB's gets
     * inning 1.
     */
    @OnClick(R.id.rel_child_bowl)
    public void rel_child_bowl(View v) {
        if (hasTossWinner()) {
            tvBall.setSelected(true);
            tvBat.setSelected(false);
            relBat.setBackgroundColor(Color.WHITE);
            relBall.setBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color));
            if (match.getFkTossWonTeamID() == teamA.getPk_teamID()) {
                match.setFkBatFirstTeamID(teamB.getPk_teamID());
                match.setFkFieldFirstTeamID(teamA.getPk_teamID());
                batMatchDetail.setInning(2);
                bowlMatchDetail.setInning(1);
            } else if (match.getFkTossWonTeamID() == teamB.getPk_teamID()) {
                match.setFkBatFirstTeamID(teamA.getPk_teamID());
                match.setFkFieldFirstTeamID(teamB.getPk_teamID());
                batMatchDetail.setInning(1);
                bowlMatchDetail.setInning(2);
            } else {
                MarketUtilKt.showSuccessToast(this, getString(R.string.msg_select_toss_won_team));
            }
        }
    }

    /**
     * Clears any bat/field choice first, then highlights team A, whitens team B's row and records
     * team A's id as the toss winner.
     */
    @OnClick(R.id.rel_teamA)
    public void rel_teamA(View v) {
        resetTossSelection();
        tvSelectedTeamB.setTextColor(Color.BLACK);
        tvSelectedTeamB.setBackgroundColor(Color.WHITE);
        rel_ivTeamB.setBackgroundColor(Color.WHITE);
        relTeamA.setBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color));
        match.setFkTossWonTeamID(teamA.getPk_teamID());
    }

    /**
     * Same as the team A handler with the roles swapped.
     */
    @OnClick(R.id.rel_teamB)
    public void rel_teamB(View v) {
        resetTossSelection();
        tvSelectedTeamA.setTextColor(Color.BLACK);
        tvSelectedTeamA.setBackgroundColor(Color.WHITE);
        relTeamA.setBackgroundColor(Color.WHITE);
        rel_ivTeamB.setBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color));
        match.setFkTossWonTeamID(teamB.getPk_teamID());
    }


    /**
     * Replays a stored toss winner through the same tap handlers the user would trigger, so
     * highlights and ids stay consistent. A winner id of 0, or one matching neither team, leaves
     * the screen unselected.
     */
    public final void restoreTossSelection() {
        if (match.getFkTossWonTeamID() != 0) {
            if (match.getFkTossWonTeamID() == teamA.getPk_teamID()) {
                rel_teamA(tvSelectedTeamA);

                if (match.getFkBatFirstTeamID() == teamA.getPk_teamID()) {
                    rel_child_bat(rel_child_bat);
                } else if (match.getFkFieldFirstTeamID() == teamA.getPk_teamID()) {
                    rel_child_bowl(rel_child_bowl);
                }

            } else if (match.getFkTossWonTeamID() == teamB.getPk_teamID()) {
                rel_teamB(tvSelectedTeamB);

                if (match.getFkBatFirstTeamID() == teamB.getPk_teamID()) {
                    rel_child_bat(rel_child_bat);
                } else if (match.getFkFieldFirstTeamID() == teamB.getPk_teamID()) {
                    rel_child_bowl(rel_child_bowl);
                }
            }
        }
    }

    /**
     * When an action bar exists, the whole title is set with a span that applies the Roboto Slab
     * font; otherwise the framework sets a plain title.
     */
    @Override
    public void setTitle(CharSequence title) {

        if (getSupportActionBar() != null) {
            SpannableString s = new SpannableString(title);
            s.setSpan(new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
            AppUtils.applyActionBarTitle(s.toString(), getSupportActionBar(), this);

        } else
            super.setTitle(title);
    }

    /**
     * A null target is ignored. Tapping the language label switches the guide language, hides the
     * guide and rebuilds it through showHelpFor so the localized texts are read again. Tapping the
     * highlighted target just hides the guide.
     */
    public final void showShowcase(View targetView) {
        if (targetView == null)
            return;
        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int id, View view) {
                if (id == R.id.tvShowCaseLanguage) {
                    AppUtils.switchGuideLanguage(TossActivity.this);
                    showcase.hide();
                    showHelpFor(TossActivity.this, targetView);
                } else if (id == targetView.getId()) {
                    if (showcase != null)
                        showcase.hide();
                }
            }
        };

        if (showcase != null) showcase.hide();

        showcase = new ShowcaseView(this, targetView);
        showcase.setStyle(1)
                .setTitleText(AppUtils.getLocalizedString(this, R.string.virtual_toss_help_title))
                .setDescriptionText(AppUtils.getLocalizedString(this, R.string.virtual_toss_help))
                .setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
                .addClickListener(R.id.tvShowCaseLanguage, showcaseListener)
                .setTargetClickListener(targetView.getId(), showcaseListener)
                .setTargetPadding(AppUtils.dpToPx(this, 0));
        showcase.show();
    }

    /**
     * The choice is derived by comparing ids. Example: winner 10 with bat-first 20 gives "field",
     * and winner 10 with bat-first 10 gives "bat". The progress dialog is dismissed first in the
     * callback on both the success and the error path.
     */
    public final void submitToss() {

        Dialog progressDialog = AppUtils.showProgress(this, true);

        String battingChoice = (match.getFkTossWonTeamID() == match.getFkBatFirstTeamID()) ? "bat" : "field";
        UpdateTossDetailsRequest request = new UpdateTossDetailsRequest(match.getPkMatchId(), match.getFkTossWonTeamID(), battingChoice);

        Logger2.d("TOSS REQUEST " + request.toString());

        ApiClient2.enqueue("update_toss", NorviRex.apiService.updateTossDetails(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken(), request), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse data) {
                AppUtils.dismissProgress(progressDialog);
                if (error != null) {
                    Logger2.d("err " + error);
                    MarketUtilKt.showSuccessToast(TossActivity.this, error.getMessage());
                } else {

                    // All six server flags default to 0; optInt also yields 0 for missing keys. If
                    // parsing throws, any flags not yet read stay 0 and the flow continues.
                    JSONObject jData = null;

                    int matchSyncBall = 0;
                    int isFiveSevenBallOver = 0;
                    int isVideoAnalyst = 0;
                    int isLiveMatchEditScore = 0;
                    int isLiveStreamingEnable = 0;
                    int autoBallVideoTime = 0;
                    try {
                        jData = new JSONObject(data.getData().toString());
                        matchSyncBall = jData.optInt("match_score_sync_ball");
                        isFiveSevenBallOver = jData.optInt("is_five_seven_ball_over");
                        isVideoAnalyst = jData.optInt("is_video_analyst");
                        isLiveMatchEditScore = jData.optInt("is_live_match_edit_score");
                        isLiveStreamingEnable = jData.optInt("is_live_streaming_enable");
                        autoBallVideoTime = jData.optInt("auto_ball_video_time");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Logger2.d("jsonObject " + jData);

                    NorviRex.getInstance();
                    // Local data for this match is cleared before the new score records are
                    // inserted.
                    NorviRex.localStore.clearMatchData(match.getPkMatchId());

                    // apply the saved start-inning run, if any
                    if (AppUtils.hasStartInningRun(match)) {
                        int startRun = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.appPref).getInteger("kay_start_inning_run-" + match.getPkMatchId());
                        if (startRun != 0) {
                            batMatchDetail.setTotalRun(startRun);
                            bowlMatchDetail.setTotalRun(startRun);
                        }
                    }

                    NorviRex.getInstance();
                    // The objects returned by the store replace the fields, and those are what get
                    // passed on to the next screen.
                    batMatchDetail = NorviRex.localStore.insertMatchScore(batMatchDetail);

                    NorviRex.getInstance();
                    bowlMatchDetail = NorviRex.localStore.insertMatchScore(bowlMatchDetail);

                    NorviRex.getInstance();
                    NorviRex.localStore.updateMatch(match.getPkMatchId(), match.getContentValueAll());

                    // Carries the teams, the updated match, both score records and the server
                    // flags to the innings screen.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("team_A", teamA);
                    bundle.putParcelable("team_B", teamB);
                    bundle.putParcelable("match", match);
                    bundle.putParcelable("bat_match_detail", batMatchDetail);
                    bundle.putParcelable("bowl_match_detail", bowlMatchDetail);
                    bundle.putBoolean("FromStartMatch", true);
                    bundle.putInt("match_sync_ball", matchSyncBall);
                    bundle.putInt("extra_five_seven_ball", isFiveSevenBallOver);
                    bundle.putInt("is_live_match_edit_score", isLiveMatchEditScore);
                    bundle.putInt("extra_is_video_analyst", isVideoAnalyst);
                    bundle.putInt("extra_is_live_streaming", isLiveStreamingEnable);
                    bundle.putInt("extra_auto_ball_video_time", autoBallVideoTime);

                    Intent intent = new Intent(TossActivity.this, StartInningsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    // Finishing removes the toss screen from the back stack, so going back from
                    // the innings screen does not return here.
                    TossActivity.this.finish();
                    AppUtils.applyTransition(TossActivity.this, true);
                }
            }
        });
    }

    /**
     * Guard used by the bat and bowl handlers; it shows the same toast as canPlayMatch's winner
     * check.
     */
    public final boolean hasTossWinner() {
        if (match.getFkTossWonTeamID() == 0) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.select_team_toss_won));
            return false;
        }

        return true;
    }

    public void showVirtualTossTipOnce() {

        // The flag is written right after the tip is posted, before it appears one second later.
        // So the tip is offered at most once, even if the user leaves within that second.
        if (SharedPrefs.getInstance(this, AppConstants.appPref).getBoolean("key_virtual_toss", false)) {
            return;
        }

        try {
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    showHelpFor(TossActivity.this, btnVirtualToss);
                }
            }, 1000);

            SharedPrefs.getInstance(this, AppConstants.appPref).putBoolean("key_virtual_toss", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

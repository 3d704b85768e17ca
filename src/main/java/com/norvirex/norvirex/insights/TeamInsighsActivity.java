/*
 * Shows a team's insights and a comparison tab in a pager, only for a logged-in user who is Pro or
 * viewing the sample. onCreate builds both tabs, then either loads the team's profile or shows the
 * Pro nudge. The profile response and each tab's view creation all call showInsights, which binds
 * a fragment once the team is known and that fragment's view exists. The bound and compareBound
 * flags keep each binding to one run, whichever event arrives last.
 */
package com.norvirex.norvirex.insights;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.model.Team;

import java.util.ArrayList;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.core.main.Analytics;
import app.insights.compare.PlayerInsightsNudgeDialog;
import app.insights.compare.TeamCompareFragment;
import app.insights.compare.TeamInsightsFragment;
import app.model.pager.TabPagerAdapter;
import app.util.AppUtils;
import app.util.MarketUtilKt;

/** Team insights (Pro): the team's insight cards in a tab; a non-Pro user is offered Pro instead of the data. */
public class TeamInsighsActivity extends BaseActivity {
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TextView tvTitle;
    public LinearLayout lnrSampleNote;
    public Button btnBecomePro;
    public String teamId;
    public boolean isPro;
    public boolean isSample;
    public String proFromTag = "";
    /**
     * Stays null until the profile call succeeds, and showInsights binds nothing while it is null.
     */
    public Team team;
    public boolean bound;
    public TeamInsightsFragment teamInsightsFragment;
    /** The Compare tab: this team against one the user picks. */
    public TeamCompareFragment teamCompareFragment;
    /**
     * The Compare tab's one-shot flag is kept apart from bound, so either tab can bind as soon as
     * its own view exists.
     */
    public boolean compareBound;
    /** The filters the view-all screen opens with (none chosen on this screen yet). */
    public ArrayList<FilterModel> tournaments = new ArrayList<>(), overs = new ArrayList<>(), teams = new ArrayList<>(), ballType = new ArrayList<>(),
            matchInning = new ArrayList<>(), year = new ArrayList<>(), groundList = new ArrayList<>(), opponentTeams = new ArrayList<>(), otherFilter = new ArrayList<>();
    /**
     * These getters return the live lists, not copies, so a caller that adds to one changes what
     * this screen holds.
     */
    public ArrayList<FilterModel> getTournaments() { return tournaments; }
    public ArrayList<FilterModel> getOvers() { return overs; }
    public ArrayList<FilterModel> getTeams() { return teams; }
    public ArrayList<FilterModel> getBallType() { return ballType; }
    public ArrayList<FilterModel> getMatchInning() { return matchInning; }
    public ArrayList<FilterModel> getYear() { return year; }
    public ArrayList<FilterModel> getGroundList() { return groundList; }
    public ArrayList<FilterModel> getOpponentTeams() { return opponentTeams; }
    public ArrayList<FilterModel> getOtherFilter() { return otherFilter; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player insights layout is reused, and only the ids below are looked up, by hand.
        setContentView(R.layout.activity_player_insights);
        toolbar = findViewById(com.norvirex.gcc.R.id.toolbar);
        viewPager = findViewById(R.id.pagerPlayer);
        tabLayout = findViewById(R.id.tabLayoutPlayer);
        tvTitle = findViewById(com.norvirex.gcc.R.id.tvTitle);
        lnrSampleNote = findViewById(com.norvirex.gcc.R.id.lnrSampleNote);
        btnBecomePro = findViewById(com.norvirex.gcc.R.id.btnBecomePro);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A logged-out user gets a toast and the screen closes before any extra is read, so the
        // code after this can rely on a current user.
        if (NorviRex.getApp().isLoggedOut()) {
            AppUtils.showToast(this, getString(R.string.please_login_msg), 1, true);
            finish();
            return;
        }
        teamId = getIntent().getStringExtra("teamId");
        isSample = getIntent().getBooleanExtra("isSample", false);
        if (getIntent().hasExtra("pro_from_tag")) proFromTag = getIntent().getStringExtra("pro_from_tag");
        // The sample is shown in full to everyone; otherwise only a Pro member gets the data.
        isPro = isSample || NorviRex.getApp().getCurrentUser().getIsPro() == 1;
        lnrSampleNote.setVisibility(isSample ? View.VISIBLE : View.GONE);
        lnrSampleNote.setOnClickListener(v -> finish());
        btnBecomePro.setVisibility(isPro ? View.GONE : View.VISIBLE);
        btnBecomePro.setOnClickListener(v -> showProNudge());
        // When the activity is recreated, the fragment manager brings back the old fragments.
        // Reusing them keeps the pager from holding a second copy and makes the observers and
        // bindings below reach the instances actually shown.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof TeamInsightsFragment) teamInsightsFragment = (TeamInsightsFragment) f;
            else if (f instanceof TeamCompareFragment) teamCompareFragment = (TeamCompareFragment) f;
        }
        if (teamInsightsFragment == null) teamInsightsFragment = new TeamInsightsFragment();
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 1);
        pagerAdapter.addFragment(teamInsightsFragment, getString(R.string.insights));
        if (teamCompareFragment == null) teamCompareFragment = new TeamCompareFragment();
        pagerAdapter.addFragment(teamCompareFragment, getString(R.string.title_compare));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        Analytics.getInstance(this).logEvent("pro_team_insights_visit", "source", proFromTag);
        // This LiveData emits when each fragment's view is created, so whichever comes later, the
        // view or the team, triggers the binding.
        teamInsightsFragment.getViewLifecycleOwnerLiveData().observe(this, owner -> showInsights());
        teamCompareFragment.getViewLifecycleOwnerLiveData().observe(this, owner -> showInsights());
        // A non-Pro user sees the nudge right away and loadTeam never runs, so team stays null and
        // neither tab is bound.
        if (isPro) loadTeam();
        else showProNudge();
    }

    /** Reads the team's name, then has the insights tab load the team's cards. */
    public void loadTeam() {
        ApiClient2.enqueue("get_team_profile", NorviRex.apiService.getTeamProfile(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), teamId, -1), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse err, BaseResponse response) {
                // A response that arrives while the activity is finishing is dropped, so no view
                // of a closing screen is touched.
                if (isFinishing()) return;
                // On error only the message is shown; team stays null, so showInsights binds
                // nothing and nothing retries.
                if (err != null) {
                    MarketUtilKt.showError(TeamInsighsActivity.this, err.getMessage());
                    return;
                }
                // Data that is not a JSON object falls back to an empty one, leaving the name
                // empty instead of throwing.
                JsonObject data = response.getData() instanceof JsonObject ? (JsonObject) response.getData() : new JsonObject();
                team = new Team();
                team.setName(data.has("team_name") ? data.get("team_name").getAsString() : "");
                // teamId must hold a decimal integer here; Integer.parseInt throws
                // NumberFormatException for null or any other text.
                team.setPk_teamID(Integer.parseInt(teamId));
                tvTitle.setText(team.getName());
                showInsights();
            }
        });
    }

    /** Once both the team and the tab's view are there, binding resets the cards and loads the team's insights. */
    public void showInsights() {
        // The compare binding runs first and on its own. If only the Compare tab's view exists, it
        // binds now, and the insights tab waits for its own view event.
        if (team != null && teamCompareFragment.getView() != null && !compareBound) {
            compareBound = true;
            teamCompareFragment.bindMatchData(team, null, null, null, null, null, null, null, null, null);
        }
        if (team == null || teamInsightsFragment.getView() == null || bound) return;
        bound = true;
        teamInsightsFragment.bindTeamInsights(teamId, null, null, team, null, null, null, null, null, null);
    }

    public void showProNudge() {
        PlayerInsightsNudgeDialog nudgeDialog = PlayerInsightsNudgeDialog.InsightsNudgeDialogFactory.newInstance("TEAM_INSIGHTS_NUDGE");
        nudgeDialog.show(getSupportFragmentManager(), nudgeDialog.getTag());
    }
}

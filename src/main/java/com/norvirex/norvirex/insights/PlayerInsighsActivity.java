/*
 * Shows one player's insight screen: a collapsing header with the player's profile above four tabs
 * (batting, bowling, compare, face-off) in a ViewPager, plus filter and search actions. onCreate
 * binds the views, setupViews reads the intent and builds the pager, initInningsFilters seeds a
 * first-innings selection, and loadDataOrShowNoInternet fetches the profile, whose callback then
 * loads the current tab's fragment. The filter action opens a filter screen, fetching its option
 * lists first if any list is empty; the result comes back as checked lists that are joined into
 * comma-separated id strings and passed to every fragment load. A non-null fragment reference
 * marks that fragment as loaded with the current filters. resetFragmentReferences clears these
 * markers so the next refreshFragmentAt reloads the fragment.
 */
package com.norvirex.norvirex.insights;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.SquaredImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.filter.FilterPlayerProfileActivity;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.model.FilterPlayerProfile;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerInsights;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.model.pager.TabPagerAdapter;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.insights.compare.BattingInsightsFragment;
import app.insights.compare.FaceOffFragment;
import app.insights.compare.FaceOffFragment2;
import app.insights.compare.PlayerInsightsNudgeDialog;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the tab listener, so tab taps update the header labels, the filter icon's
 * visibility and the loaded fragment.
 */
public class PlayerInsighsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    @BindView(com.norvirex.gcc.R.id.toolbar)
    public Toolbar toolbar;
    @BindView(com.norvirex.gcc.R.id.collapsing_toolbar)
    public CollapsingToolbarLayout collapsing_toolbar;
    @BindView(com.norvirex.gcc.R.id.imgBg)
    public ImageView imgBg;
    @BindView(com.norvirex.gcc.R.id.imgPlayer)
    public SquaredImageView imgPlayer;
    @BindView(com.norvirex.gcc.R.id.app_bar_layout)
    public AppBarLayout appBarLayout;
    @BindView(R.id.pagerPlayer)
    public ViewPager viewPager;
    @BindView(R.id.tabLayoutPlayer)
    public TabLayout tabLayoutScoreCard;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;
    @BindView(com.norvirex.gcc.R.id.txtDOB)
    public TextView txtDOB;
    @BindView(R.id.txtBattingStyle)
    public TextView txtBattingStyle;
    @BindView(R.id.txtBattingOrder)
    public TextView txtBattingOrder;
    @BindView(R.id.txtPlayerStyleText)
    public TextView txtPlayerStyleText;
    @BindView(R.id.txtBattingOrderText)
    public TextView txtBattingOrderText;
    @BindView(R.id.mainContent)
    public CoordinatorLayout coordinator;
    @BindView(com.norvirex.gcc.R.id.lnrSampleNote)
    public LinearLayout lnrSampleNote;
    @BindView(com.norvirex.gcc.R.id.btnBecomePro)
    public Button btnBecomePro;
    @BindView(com.norvirex.gcc.R.id.layoutNoInternet)
    public LinearLayout layoutNoInternet;
    @BindView(com.norvirex.gcc.R.id.btnRetry)
    public android.widget.Button btnRetry;
    /**
     * True when the intent's "isSample" extra is true; it forces isPro on, hides search and shows
     * the sample note.
     */
    public boolean isSample = false;
    public Gson gson;
    public TabPagerAdapter pagerAdapter;
    public BattingInsightsFragment battingFragment;
    public BowlingInsightsFragment bowlingFragment;
    public FaceOffFragment faceOffFragment;
    public FaceOffFragment2 compareFragment;
    public Player player;
    public MenuItem filterMenuItem;
    public ArrayList<FilterModel> matchInningFilters = new ArrayList<>();
    public ArrayList<FilterModel> ballTypeFilters = new ArrayList<>();
    public ArrayList<FilterModel> teamFilters = new ArrayList<>();
    public ArrayList<FilterModel> tournamentFilters = new ArrayList<>();
    public ArrayList<FilterModel> oversFilters = new ArrayList<>();
    public ArrayList<FilterModel> yearFilters = new ArrayList<>();
    public ArrayList<FilterModel> groundFilters = new ArrayList<>();
    public ArrayList<FilterModel> opponentTeamFilters = new ArrayList<>();
    public ArrayList<FilterModel> otherFilters = new ArrayList<>();
    /** The filters under the extra keys the tabs pass them on with. */
    public ArrayList<FilterModel> getTournaments() { return tournamentFilters; }
    public ArrayList<FilterModel> getTeams() { return teamFilters; }
    public ArrayList<FilterModel> getOvers() { return oversFilters; }
    public ArrayList<FilterModel> getBallType() { return ballTypeFilters; }
    public ArrayList<FilterModel> getMatchInning() { return matchInningFilters; }
    public ArrayList<FilterModel> getYear() { return yearFilters; }
    public ArrayList<FilterModel> getExtraGroundList() { return groundFilters; }
    public ArrayList<FilterModel> getOpponentTeams() { return opponentTeamFilters; }
    public ArrayList<FilterModel> getOtherFilter() { return otherFilters; }
    public ArrayList<FilterPlayerProfile> filterDataList = new ArrayList<>();
    public String associationId;
    public String associationYearId = null;
    public int playerId;
    /**
     * Overwritten in setupViews from the current user's flag; it gates the filter, search and the
     * data level the fragments request.
     */
    public boolean isPro = true;
    /**
     * Running total of checked filters shown on the filter icon's badge. The id builders add to
     * it, so it must be zeroed before they run.
     */
    public int checkedFilterCount = 0;
    public PlayerInsights playerInsights;
    public TextView filterCountView;
    /**
     * Index of the tab whose fragment was last refreshed, or the one chosen from the intent; the
     * profile callback uses it to load that tab.
     */
    public int selectedTabIndex;
    /**
     * These id strings hold comma-joined ids of checked options and stay null when nothing in a
     * list is checked; every fragment load receives them.
     */
    public String otherIds = null;
    public String groundIds = null;
    public String opponentTeamIds = null;
    public String teamIds = null;
    public String tournamentIds = null;
    public String ballTypeIds = null;
    public String matchInningIds = null;
    public String oversIds = null;
    public String yearIds = null;
    /**
     * Only one showcase is held at a time; each new one dismisses the previous one first.
     */
    public ShowcaseView helpShowcase;
    /**
     * Built by applyStyledTitle and shown both in the header and as the collapsed toolbar title.
     */
    public SpannableString styledTitle;

    public String proFromTag = "";
    /**
     * Sent unchanged to the filter screen as the "filterMap" extra.
     */
    public HashMap<Integer, String> filterMap = new HashMap<>();


    /**
     * Purpose - This method is used to bind listener
     */
    public final void setupListeners() {
        // Shows the styled title only once the header has scrolled to within the toolbar plus tab
        // height of full collapse. Example: scroll range 600, toolbar 56 and tabs 48 give a
        // threshold of -496, so offset -500 shows the title and -400 blanks it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset <= -appBarLayout.getTotalScrollRange() + toolbar.getHeight() + tabLayoutScoreCard.getHeight()) {
                    collapsing_toolbar.setTitle(styledTitle);
                    // Loads the typeface from assets on each offset callback that falls in the
                    // collapsed range.
                    Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font_roboto_slab_regular));
                    collapsing_toolbar.setCollapsedTitleTypeface(tf);
                } else {
                    // A single space blanks the title while the header is expanded.
                    collapsing_toolbar.setTitle(" ");
                }
            }
        });
        // Tapping the sample note closes the screen.
        lnrSampleNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Shown only to non-pro users, so it always opens the upgrade nudge.
        btnBecomePro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProNudge();
            }
        });
    }

    /**
     * An explicit tab-name extra wins over a deep link. A link is used only when it has more than
     * one path segment, and its first segment names the tab: segments ["bowling", "123"] select
     * index 1. An unknown name leaves selectedTabIndex unchanged, which is 0 at first.
     */
    public final int resolveInitialTab() {
        if (getIntent().hasExtra("extra_selected_tab_name")) {
            selectTabByName(getIntent().getExtras().getString("extra_selected_tab_name", ""));
        } else if (getIntent().getData() != null && getIntent().getData().getPathSegments().size() > 1) {
            selectTabByName(getIntent().getData().getPathSegments().get(0));
        }
        return selectedTabIndex;
    }

    /**
     * Runs once per install. The flag is saved only when the delayed runnable runs, so closing
     * within the one-second delay shows the help again next time. The header is expanded first so
     * the anchor is visible when the showcase appears.
     */
    public final void displayFilterHelp(View anchor) {

        Logger2.logTag("", "displayFilterHelp: " + SharedPrefs.getInstance(PlayerInsighsActivity.this, AppConstants.APP_PREF)
                .getBoolean("filter_help_insights", false));

        if (SharedPrefs.getInstance(PlayerInsighsActivity.this, AppConstants.APP_PREF).getBoolean("filter_help_insights", false)) {
            return;
        } else {
            appBarLayout.setExpanded(true, true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFilterHelpShowcase(anchor);

                    SharedPrefs.getInstance(getApplicationContext(), AppConstants.APP_PREF)
                            .putBoolean("filter_help_insights", true);
                }
            }, 1000);

        }
    }

    /**
     * Reached when the filter showcase's target is tapped. The 600 ms delay lets that showcase
     * dismiss before the tab help appears, and the flag is saved in the same runnable.
     */
    public void showTabHelpIfNeeded() {
        if (SharedPrefs.getInstance(PlayerInsighsActivity.this, AppConstants.APP_PREF).getBoolean("pref_tab_help", false)) {
            return;
        } else {
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTabHelpShowcase(tabLayoutScoreCard);
                        SharedPrefs.getInstance(getApplicationContext(), AppConstants.APP_PREF).putBoolean("pref_tab_help", true);
                    }
                }, 600);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the names of the checked ball types rather than their ids. Ball-type options from the
     * fetch use the same string for id and name, so the two match. Example: checked entries named
     * "A" and "C" give "A,C" and add 2 to checkedFilterCount.
     */
    public final String buildBallTypeIds() {
        String ids = null;
        if (ballTypeFilters != null && ballTypeFilters.size() > 0) {
            for (int i = 0; i < ballTypeFilters.size(); i++) {
                FilterModel filterModel = ballTypeFilters.get(i);
                if (filterModel.isCheck()) {
                    checkedFilterCount++;
                    if (AppUtils.isEmptyString(ids))
                        ids = filterModel.getName();
                    else
                        ids = ids + "," + filterModel.getName();
                }
            }
        }
        return ids;
    }

    /**
     * Joins the ids of the checked entries in list order and adds one to checkedFilterCount per
     * checked entry. Example: ids 5 (checked), 7 (unchecked) and 9 (checked) give "5,9" and add 2.
     * A null, empty or all-unchecked list returns null.
     */
    public final String buildFilterIds(ArrayList<FilterModel> list) {
        String ids = null;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FilterModel filterModel = list.get(i);
                if (filterModel.isCheck()) {
                    checkedFilterCount++;
                    if (AppUtils.isEmptyString(ids))
                        ids = filterModel.getId();
                    else
                        ids = ids + "," + filterModel.getId();
                }
            }
        }
        return ids;
    }

    public void fetchFilterOptions() {
        // A blocking progress dialog stays up until the callback runs, on either error or success.
        final Dialog dialog = AppUtils.showProgress(this, true);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.hideProgress(dialog);
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showError(PlayerInsighsActivity.this, errorResponse.getMessage());
                } else {
                    try {
                        JSONObject object = baseResponse.getJsonObject();
                        Logger2.log("onApiResponse: " + object);
                        // All nine lists are emptied before parsing, so the server's options
                        // replace any earlier ones, including the two seeded innings entries.
                        tournamentFilters.clear();
                        yearFilters.clear();
                        teamFilters.clear();
                        matchInningFilters.clear();
                        oversFilters.clear();
                        ballTypeFilters.clear();
                        groundFilters.clear();
                        opponentTeamFilters.clear();
                        otherFilters.clear();

                        if (object != null) {

                            JSONArray tournamentArray = object.optJSONArray("tournaments");

                            if (tournamentArray != null) {
                                for (int i = 0; i < tournamentArray.length(); i++) {
                                    FilterModel filterModel;
                                    // These locals shadow the association fields, which is why the
                                    // comparison below reads the fields through the outer-class
                                    // qualifier.
                                    String associationId = tournamentArray.getJSONObject(i).optString("association_id");
                                    String associationYearId = tournamentArray.getJSONObject(i).optString("association_year_id");
                                    filterModel = new FilterModel();
                                    filterModel.setId(tournamentArray.optJSONObject(i).optString("tournament_id"));
                                    filterModel.setName(tournamentArray.optJSONObject(i).optString("tournament_name"));
                                    // Re-checks an option whose id is already in the current
                                    // selection, so choices survive a refetch. The split gives
                                    // exact matches only: with "12,40", id "4" is not checked.
                                    if (!AppUtils.isEmptyString(tournamentIds) && Arrays.asList(tournamentIds.split(",")).contains(filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    }
                                    // A tournament belonging to the screen's association and
                                    // association year is auto-selected. Its id is appended to
                                    // tournamentIds and counted only if it is not already there,
                                    // so repeated fetches neither duplicate the id nor inflate the
                                    // badge.
                                    if (((PlayerInsighsActivity.this.associationYearId != null) || (PlayerInsighsActivity.this.associationId != null)) && ((associationId != null) || (associationYearId != null)) && associationId.equalsIgnoreCase(PlayerInsighsActivity.this.associationId) && associationYearId.equalsIgnoreCase(PlayerInsighsActivity.this.associationYearId)) {
                                        if (AppUtils.isEmptyString(tournamentIds)) {
                                            checkedFilterCount++;
                                            tournamentIds = filterModel.getId();
                                        } else if (!Arrays.asList(tournamentIds.split(",")).contains(filterModel.getId())) {
                                            checkedFilterCount++;
                                            tournamentIds = tournamentIds + "," + filterModel.getId();
                                        }
                                        filterModel.setCheck(true);
                                    }
                                    tournamentFilters.add(filterModel);
                                }
                            }


                            JSONArray teamArray = object.optJSONArray("teams");
                            if (teamArray != null) {
                                for (int i = 0; i < teamArray.length(); i++) {
                                    FilterModel filterModel;
                                    filterModel = new FilterModel();
                                    filterModel.setId(teamArray.optJSONObject(i).optString("team_id"));
                                    filterModel.setName(teamArray.optJSONObject(i).optString("team_name"));
                                    if (!AppUtils.isEmptyString(teamIds) && Arrays.asList(teamIds.split(",")).contains(filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    }
                                    teamFilters.add(filterModel);
                                }
                            }

                            // Overs, years and ball types arrive as arrays of plain strings, so
                            // each value serves as both id and display name.
                            JSONArray oversArray = object.optJSONArray("overs");
                            if (oversArray != null) {
                                for (int i = 0; i < oversArray.length(); i++) {
                                    FilterModel filterModel;
                                    filterModel = new FilterModel();
                                    filterModel.setId(oversArray.optString(i));
                                    filterModel.setName(oversArray.optString(i));
                                    if (!AppUtils.isEmptyString(oversIds) && Arrays.asList(oversIds.split(",")).contains(filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    }

                                    // Entries with id "-1" are dropped here and in the year,
                                    // innings, ground, opponent and "others" lists, but not in the
                                    // tournament, team or ball-type lists.
                                    if (!filterModel.getId().equalsIgnoreCase("-1"))
                                        oversFilters.add(filterModel);
                                }
                            }

                            JSONArray yearsArray = object.optJSONArray("years");
                            if (yearsArray != null) {
                                for (int i = 0; i < yearsArray.length(); i++) {
                                    FilterModel filterModel;
                                    filterModel = new FilterModel();
                                    filterModel.setId(yearsArray.optString(i));
                                    filterModel.setName(yearsArray.optString(i));
                                    if (!AppUtils.isEmptyString(yearIds) && Arrays.asList(yearIds.split(",")).contains(filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    }
                                    if (!filterModel.getId().equalsIgnoreCase("-1"))
                                        yearFilters.add(filterModel);
                                }
                            }

                            JSONArray inningArray = object.optJSONArray("match_inning");
                            if (inningArray != null) {
                                for (int i = 0; i < inningArray.length(); i++) {
                                    FilterModel filterModel;
                                    filterModel = new FilterModel();
                                    filterModel.setId(inningArray.optJSONObject(i).optString("id"));
                                    filterModel.setName(inningArray.optJSONObject(i).optString("name"));
                                    if (!AppUtils.isEmptyString(matchInningIds) && Arrays.asList(matchInningIds.split(",")).contains(filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    }
                                    if (!filterModel.getId().equalsIgnoreCase("-1"))
                                        matchInningFilters.add(filterModel);
                                }
                            }

                            JSONArray ballTypeArray = object.optJSONArray("ball_type");
                            if (ballTypeArray != null) {
                                for (int i = 0; i < ballTypeArray.length(); i++) {
                                    FilterModel filterModel;
                                    filterModel = new FilterModel();
                                    filterModel.setId(ballTypeArray.optString(i));
                                    filterModel.setName(ballTypeArray.optString(i));
                                    if (!AppUtils.isEmptyString(ballTypeIds) && Arrays.asList(ballTypeIds.split(",")).contains(filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    }
                                    ballTypeFilters.add(filterModel);
                                }
                            }

                            JSONArray groundArray = object.optJSONArray("grounds");
                            if (groundArray != null) {
                                for (int i = 0; i < groundArray.length(); i++) {
                                    FilterModel filterModel;
                                    filterModel = new FilterModel();
                                    filterModel.setId(groundArray.optJSONObject(i).optString("ground_id"));
                                    filterModel.setName(groundArray.optJSONObject(i).optString("ground_name"));
                                    if (!AppUtils.isEmptyString(groundIds) && Arrays.asList(groundIds.split(",")).contains(filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    }
                                    if (!filterModel.getId().equalsIgnoreCase("-1"))
                                        groundFilters.add(filterModel);
                                }
                            }

                            JSONArray oppTemArray = object.optJSONArray("opponent_teams");
                            if (oppTemArray != null) {
                                for (int i = 0; i < oppTemArray.length(); i++) {
                                    FilterModel filterModel;
                                    filterModel = new FilterModel();
                                    filterModel.setId(oppTemArray.optJSONObject(i).optString("team_id"));
                                    filterModel.setName(oppTemArray.optJSONObject(i).optString("team_name"));
                                    if (!AppUtils.isEmptyString(opponentTeamIds) && Arrays.asList(opponentTeamIds.split(",")).contains(filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    }
                                    if (!filterModel.getId().equalsIgnoreCase("-1"))
                                        opponentTeamFilters.add(filterModel);
                                }
                            }

                            JSONArray otherArray = object.optJSONArray("others");
                            if (otherArray != null) {
                                for (int i = 0; i < otherArray.length(); i++) {
                                    FilterModel filterModel;
                                    filterModel = new FilterModel();
                                    filterModel.setId(otherArray.optJSONObject(i).optString("id"));
                                    filterModel.setName(otherArray.optJSONObject(i).optString("text"));
                                    if (!AppUtils.isEmptyString(otherIds) && Arrays.asList(otherIds.split(",")).contains(filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    }
                                    if (!filterModel.getId().equalsIgnoreCase("-1"))
                                        otherFilters.add(filterModel);
                                }
                            }


                        }
                        // Rebuilding the menu re-runs onCreateOptionsMenu, which refreshes the
                        // badge with any auto-selected tournaments before the filter screen opens.
                        invalidateOptionsMenu();
                        // Runs only after a parse with no JSONException; on such an exception the
                        // trace is printed and the filter screen stays closed.
                        openFilterScreen();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };


        // The string tag lets onStop cancel this request.
        ApiClient2.makeCall("get-player-filter-insights", NorviRex.apiService.getPlayerFilterInsights(AppUtils.getDeviceId(this), NorviRex.getApp().getAccessToken(), playerId), callback);

    }

    /**
     * Fetches the profile, fills the header and then loads the current tab. The compare and
     * face-off fragments receive playerInsights, so the tab loads only after it has been parsed.
     */
    public final void loadPlayerProfile() {
        collapsing_toolbar.setTitle(" ");
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showError(PlayerInsighsActivity.this, errorResponse.getMessage());
                } else {
                    // The response data is cast to a Gson JsonObject; an empty body shows a retry
                    // message and leaves the tabs unloaded.
                    JsonObject data = (JsonObject) baseResponse.getData();
                    if (data == null) {
                        MarketUtilKt.showError(PlayerInsighsActivity.this, "Please try again.");
                    } else {
                        try {
                            // The org.json round trip exists only for logging, and it is what can
                            // throw the JSONException caught below.
                            Logger2.log("getPlayerProfileApi " + new JSONObject(data.toString()));
                            playerInsights = gson.fromJson(data.toString(), PlayerInsights.class);

                            applyStyledTitle(playerInsights.getName());
                            tvTitle.setText(styledTitle);

                            // A missing or empty date of birth shows "-". Otherwise it shows the
                            // date with the age in brackets, such as "<dob> [<age>]".
                            if (playerInsights.getDob() == null || playerInsights.getDob().equalsIgnoreCase("")) {
                                txtDOB.setText("-");
                            } else {
                                txtDOB.setText(playerInsights.getDob() + " [" + playerInsights.getAge() + "]");
                            }

                            txtBattingStyle.setText(playerInsights.getBattingHand());
                            txtBattingOrder.setText(playerInsights.getPlayingRole());
                            // Without a photo URL the player placeholder drawable is loaded.
                            if (AppUtils.isEmptyString(playerInsights.getProfilePhoto())) {
                                AppUtils.loadImageWithPlaceholder(PlayerInsighsActivity.this, "", R.drawable.ic_placeholder_player,
                                        null, 600, 200, imgPlayer);
                            } else {
                                AppUtils.loadImageFromUrl(PlayerInsighsActivity.this, playerInsights.getProfilePhoto(), imgPlayer, false, false, -1, false, null, "m", "user_profile/");
                            }
                            // The 100 ms delay gives the pager time to attach its fragments, since
                            // refreshFragmentAt skips any fragment not yet added.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshFragmentAt(selectedTabIndex);
                                }
                            }, 100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        ApiClient2.makeCall("get_player_profile_insights", NorviRex.apiService.getPlayerProfileInsights(AppUtils.getDeviceId(this), NorviRex.getApp().getAccessToken(), playerId), callback);
    }

    public void dismissHelpShowcase() {
        if (helpShowcase != null) {
            helpShowcase.dismiss();
        }
    }

    /**
     * Reads the intent and prepares the header and pager. A logged-out user gets a toast and the
     * rest of the setup is skipped.
     */
    public final void setupViews() {
        if (NorviRex.getApp().isLoggedOut()) {
            AppUtils.showToast(this, getString(R.string.please_login_msg), 1, true);
            return;
        }
        isPro = (NorviRex.getApp().getCurrentUser().getIsPro() == 1);
        // A missing or zero playerId extra falls back to the signed-in user's own id.
        playerId = getIntent().getIntExtra("playerId", 0);
        if (playerId == 0)
            playerId = NorviRex.getApp().getCurrentUser().getUserId();

        AppUtils.loadImageFromUrl(this, "https://media.example/android_resources/player_profile_bg.png", imgBg, false, false, -1, false, null, "", "");

        // Sample mode forces pro access and reserves 36dp of bottom padding on the pager so the
        // sample note does not cover the content.
        if (getIntent().hasExtra("isSample") && getIntent().getExtras().getBoolean("isSample", false)) {
            isSample = getIntent().getExtras().getBoolean("isSample", false);
            if (isSample)
                isPro = true;
            invalidateOptionsMenu();
            lnrSampleNote.setVisibility(View.VISIBLE);
            viewPager.setPadding(0, 0, 0, AppUtils.convertDp2Pixels(PlayerInsighsActivity.this, 36));
        } else {
            lnrSampleNote.setVisibility(View.GONE);
            viewPager.setPadding(0, 0, 0, 0);
        }

        if (!isPro) {
            btnBecomePro.setVisibility(View.VISIBLE);
        } else
            btnBecomePro.setVisibility(View.GONE);

        gson = new Gson();

        tabLayoutScoreCard.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutScoreCard.setTabMode(TabLayout.MODE_FIXED);

        tabLayoutScoreCard.addOnTabSelectedListener(this);
        final FragmentManager childFragmentManager = getSupportFragmentManager();
        pagerAdapter = new TabPagerAdapter(childFragmentManager, tabLayoutScoreCard.getTabCount());
        // The order here fixes the tab indices: batting 0, bowling 1, compare 2 and face-off 3.
        // selectTabByName and onTabSelected depend on these indices.
        pagerAdapter.addFragment(new BattingInsightsFragment(), getString(R.string.batting));
        pagerAdapter.addFragment(new BowlingInsightsFragment(), getString(R.string.bowling));
        pagerAdapter.addFragment(new FaceOffFragment2(), getString(R.string.title_compare));
        pagerAdapter.addFragment(new FaceOffFragment(), getString(R.string.face_off));

        // Keeping every page offscreen stops the pager from destroying fragments, so the held
        // fragment references stay valid.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayoutScoreCard.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutScoreCard));
        int tabIndex = resolveInitialTab();
        // The initial tab is set after the adapter is attached, so a deep-linked tab opens
        // directly.
        viewPager.setCurrentItem(tabIndex);


        collapsing_toolbar.setTitle(" ");

        // The source tag is sent with the visit analytics event and stays "" when the extra is
        // absent.
        if (getIntent().hasExtra("pro_from_tag")) {
            proFromTag = getIntent().getExtras().getString("pro_from_tag");
        }

        //logs events
        try {
            Analytics.getInstance(PlayerInsighsActivity.this)
                    .logEvent("pro_player_insights_visit", "source", proFromTag);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Records the tab and loads its fragment only if that fragment's reference is null. Each
     * reference therefore means "loaded with the current filters and player", and a later refresh
     * of the same tab does nothing until resetFragmentReferences clears it.
     */
    public final void refreshFragmentAt(int position) {
        Logger2.log(" position " + position);
        selectedTabIndex = position;
        Fragment fragment = pagerAdapter.getFragmentAt(position);
        if (fragment instanceof BattingInsightsFragment) {
            if (battingFragment == null) {
                battingFragment = (BattingInsightsFragment) pagerAdapter.getFragmentAt(position);
                // A fragment not yet attached is skipped and its reference is not kept, so a
                // later refresh loads it once it is added.
                if (battingFragment != null && battingFragment.isAdded()) {
                    battingFragment.loadBattingInsights(playerId, teamIds, tournamentIds, ballTypeIds, matchInningIds, oversIds, yearIds, isPro, groundIds, opponentTeamIds, otherIds);
                } else {
                    battingFragment = null;
                }
            }
        } else if (fragment instanceof BowlingInsightsFragment) {
            if (bowlingFragment == null) {
                bowlingFragment = (BowlingInsightsFragment) pagerAdapter.getFragmentAt(position);
                if (bowlingFragment != null && bowlingFragment.isAdded()) {
                    bowlingFragment.loadBowlingInsights(playerId, teamIds, tournamentIds, ballTypeIds, matchInningIds, oversIds, yearIds, isPro, groundIds, opponentTeamIds, otherIds);
                } else {
                    bowlingFragment = null;
                }
            }
        } else if (fragment instanceof FaceOffFragment2) {
            if (compareFragment == null) {
                compareFragment = (FaceOffFragment2) pagerAdapter.getFragmentAt(position);
                if (compareFragment != null && compareFragment.isAdded()) {
                    // The compare fragment gets the parsed profile rather than the id, so it needs
                    // loadPlayerProfile to have finished.
                    compareFragment.loadCompareData(playerInsights, teamIds, tournamentIds, ballTypeIds, matchInningIds, oversIds, yearIds, isPro, groundIds, opponentTeamIds, otherIds);
                } else {
                    compareFragment = null;
                }
            }
        } else if (fragment instanceof FaceOffFragment) {
            if (faceOffFragment == null) {
                faceOffFragment = (FaceOffFragment) pagerAdapter.getFragmentAt(position);
                if (faceOffFragment != null && faceOffFragment.isAdded()) {
                    // Face-off receives only the team, tournament, ball-type and innings ids, not
                    // the overs, year, ground, opponent or "others" ids.
                    faceOffFragment.loadFaceOffData(playerInsights, player, teamIds, tournamentIds, ballTypeIds, matchInningIds, isPro);
                } else {
                    faceOffFragment = null;
                }
            }
        }
    }

    /**
     * When offline, collapses the header and shows the no-internet layout in place of the pager.
     * Retry clears the fragment references and loads the profile again without checking the
     * network first. When online, it hides that layout and loads the profile.
     */
    public final void loadDataOrShowNoInternet() {
        if (!AppUtils.isNetworkAvailable(PlayerInsighsActivity.this)) {
            layoutNoInternet.setVisibility(View.VISIBLE);
            appBarLayout.setExpanded(false);
            showNoInternetView(com.norvirex.gcc.R.id.layoutNoInternet, R.id.pagerPlayer, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetFragmentReferences();
                    appBarLayout.setExpanded(true);
                    loadPlayerProfile();
                }
            });
        } else {
            layoutNoInternet.setVisibility(View.GONE);
            loadPlayerProfile();
        }
    }

    /**
     * This method is used to reset opened fragments reference
     */
    public final void resetFragmentReferences() {
        battingFragment = null;
        bowlingFragment = null;
        // The compare fragment's data is cleared explicitly before its reference is dropped, so
        // its next load starts empty.
        if (compareFragment != null)
            compareFragment.clearCompareData();
        compareFragment = null;
        faceOffFragment = null;
    }

    /**
     * Request code 501 routes the returned lists to the filter branch of onActivityResult. That
     * branch reads the lists back under these same extra keys.
     */
    public void openFilterScreen() {
        Intent intent = new Intent(this, FilterPlayerProfileActivity.class);
        intent.putExtra("filterMap", filterMap);
        intent.putExtra("playerId", playerId);
        intent.putExtra("title", "Stats");
        intent.putExtra(AppConstants.INSIGHTS_FILTER_EXTRA, true);
        intent.putExtra("tournaments", tournamentFilters);
        intent.putExtra("overs", oversFilters);
        intent.putExtra("teams", teamFilters);
        intent.putExtra("ball_type", ballTypeFilters);
        intent.putExtra("match_inning", matchInningFilters);
        intent.putExtra("year", yearFilters);
        intent.putExtra("extraGroundList", groundFilters);
        intent.putExtra("opponentTeams", opponentTeamFilters);
        intent.putExtra("otherFilter", otherFilters);
        intent.putParcelableArrayListExtra("filter_data", filterDataList);
        startActivityForResult(intent, 501);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    public final void showProNudge() {
        // The factory key picks which nudge the dialog shows.
        PlayerInsightsNudgeDialog nudgeDialog = PlayerInsightsNudgeDialog.InsightsNudgeDialogFactory.newInstance("PLAYER_INSIGHTS_NUDGE");
        nudgeDialog.show(getSupportFragmentManager(), nudgeDialog.getTag());
    }

    /**
     * Matches case-insensitively; any other name leaves selectedTabIndex unchanged.
     */
    public final void selectTabByName(String tabName) {
        if (tabName.equalsIgnoreCase("batting")) {
            selectedTabIndex = 0;
        } else if (tabName.equalsIgnoreCase("bowling")) {
            selectedTabIndex = 1;
        } else if (tabName.equalsIgnoreCase("compare")) {
            selectedTabIndex = 2;
        } else if (tabName.equalsIgnoreCase("face-off")) {
            selectedTabIndex = 3;
        }
    }


    /**
     * Seeds a first-innings selection so the first fragment load and the badge both start with
     * innings "1" and a count of 1. onCreate calls this before loading the profile, and that load
     * is what triggers the first fragment load.
     */
    public final void initInningsFilters() {
        matchInningIds = "1";
        checkedFilterCount = 1;
        //set initial values
        matchInningFilters.add(new FilterModel("1", getString(R.string.one_inning), true));
        matchInningFilters.add(new FilterModel("2", getString(R.string.two_inning), false));
    }

    /**
     * An empty name leaves styledTitle as it was, which is null before any name has been set.
     */
    public final void applyStyledTitle(String name) {
        if (!AppUtils.isEmptyString(name)) {
            styledTitle = new SpannableString(name);
            CustomTypefaceSpan2 robotoSpan = new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular));
            styledTitle.setSpan(robotoSpan, 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Highlights the filter icon. Tapping the language option switches the guide language and
     * rebuilds this same showcase so the text is reloaded. Tapping the target dismisses it and
     * moves on to the tab help.
     */
    public final void showFilterHelpShowcase(final View view) {
        appBarLayout.setExpanded(true, true);
        if (view == null)
            return;
        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int type, View v) {
                if (type == R.id.tvShowCaseLanguage) {
                    AppUtils.changeGuideLanguage(PlayerInsighsActivity.this);
                    dismissHelpShowcase();
                    showFilterHelpShowcase(view);
                } else if (type == view.getId()) {
                    dismissHelpShowcase();
                    showTabHelpIfNeeded();
                }
            }
        };
        // Dismissing first keeps a single overlay on screen when the showcase is rebuilt after a
        // language change.
        dismissHelpShowcase();

        helpShowcase = new ShowcaseView(this, view);
        helpShowcase.setType(0).setTitleText(AppUtils.getLocaleString(this, R.string.filter_help_insights_title))
                .setDescriptionText(AppUtils.getLocaleString(this, R.string.filter_help_detail_insights))
                .setLanguageText(AppUtils.getLocaleString(this, R.string.guide_language))
                .addClickListener(R.id.tvShowCaseLanguage, showcaseListener)
                .setTargetClickListener(view.getId(), showcaseListener).setOffset(AppUtils.convertDp2Pixels(this, 4));

        helpShowcase.show();
    }

    /**
     * Same flow as the filter showcase, but with type 1, the tab texts, a -4dp offset and no
     * follow-up step after the target tap.
     */
    public final void showTabHelpShowcase(final View view) {
        appBarLayout.setExpanded(true, true);
        if (view == null)
            return;
        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int type, View v) {
                if (type == R.id.tvShowCaseLanguage) {
                    AppUtils.changeGuideLanguage(PlayerInsighsActivity.this);
                    dismissHelpShowcase();
                    showTabHelpShowcase(view);
                } else if (type == view.getId()) {
                    dismissHelpShowcase();
                }
            }
        };
        dismissHelpShowcase();

        helpShowcase = new ShowcaseView(this, view);
        helpShowcase.setType(1).setTitleText(AppUtils.getLocaleString(this, R.string.tab_help_title))
                .setDescriptionText(AppUtils.getLocaleString(this, R.string.tab_help))
                .setLanguageText(AppUtils.getLocaleString(this, R.string.guide_language))
                .addClickListener(R.id.tvShowCaseLanguage, showcaseListener)
                .setTargetClickListener(view.getId(), showcaseListener).setOffset(AppUtils.convertDp2Pixels(this, -4));

        helpShowcase.show();
    }

    /**
     * Does nothing until onCreateOptionsMenu has found the badge view. The update is posted to the
     * UI thread, and a count of zero hides the badge.
     */
    public void updateFilterCount(final int count) {
        if (filterCountView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (count == 0) {
                        filterCountView.setVisibility(View.GONE);
                    } else {
                        filterCountView.setVisibility(View.VISIBLE);
                        filterCountView.setText(Integer.toString(count));
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Requests 1 and 2 are forwarded to the face-off and
        // compare fragments. Request 4 is a player chosen in search, and request 501 is the filter
        // screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (faceOffFragment != null) {
                        faceOffFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                case 2:
                    if (compareFragment != null) {
                        compareFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                case 4:
                    // A search result without a player keeps the current playerId, but the screen
                    // still reloads.
                    Bundle extras = data.getExtras();
                    Player player = extras.getParcelable("Selected Player");
                    if (player != null) {
                        playerId = player.getPkPlayerId();
                    }
                    resetFragmentReferences();
                    loadDataOrShowNoInternet();
                    break;
                case 501:
                    if (data != null) {
                        // Zeroed first because the id builders below add each checked entry to
                        // this total.
                        checkedFilterCount = 0;

                        // The lists are replaced by the copies returned from the filter screen, so
                        // checked states come from there.
                        tournamentFilters = data.getParcelableArrayListExtra("tournaments");
                        teamFilters = data.getParcelableArrayListExtra("teams");
                        oversFilters = data.getParcelableArrayListExtra("overs");
                        ballTypeFilters = data.getParcelableArrayListExtra("ball_type");
                        matchInningFilters = data.getParcelableArrayListExtra("match_inning");
                        yearFilters = data.getParcelableArrayListExtra("year");
                        groundFilters = data.getParcelableArrayListExtra("extraGroundList");
                        opponentTeamFilters = data.getParcelableArrayListExtra("opponentTeams");
                        otherFilters = data.getParcelableArrayListExtra("otherFilter");

                        tournamentIds = buildFilterIds(tournamentFilters);
                        teamIds = buildFilterIds(teamFilters);
                        // Ball types are joined by name; see buildBallTypeIds.
                        ballTypeIds = buildBallTypeIds();
                        matchInningIds = buildFilterIds(matchInningFilters);
                        oversIds = buildFilterIds(oversFilters);
                        yearIds = buildFilterIds(yearFilters);
                        groundIds = buildFilterIds(groundFilters);
                        opponentTeamIds = buildFilterIds(opponentTeamFilters);
                        otherIds = buildFilterIds(otherFilters);

                        if (checkedFilterCount > 0)
                            updateFilterCount(checkedFilterCount);
                        else
                            updateFilterCount(0);
                        invalidateOptionsMenu();
                        // Clearing the references makes the refresh below reload the visible tab
                        // with the new ids. Other tabs reload when they are next selected.
                        resetFragmentReferences();
                        refreshFragmentAt(viewPager.getCurrentItem());
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK to the caller before closing, the same as the toolbar's up button.
        setResult(RESULT_OK);
        AppUtils.finishActivity(this);
    }

    /**
     * Order matters: views are bound before setupViews uses them, the innings filter is seeded
     * before the first load, and listeners are attached before data arrives. finish() only
     * schedules the close, so the calls after it still run, and setupViews returns early for a
     * logged-out user.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance(this);
        setContentView(R.layout.activity_player_insights);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (NorviRex.getApp().isLoggedOut()) {
            AppUtils.showToast(this, getString(R.string.please_login_msg), 1, true);
            finish();
        }
        setupViews();

        initInningsFilters();
        setupListeners();

        loadDataOrShowNoInternet();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search).setVisible(!isSample);
        filterMenuItem = menu.findItem(R.id.action_filter);
        filterMenuItem.setVisible(true);
        View view = menu.findItem(R.id.action_filter).getActionView();

        // Also anchors the one-time filter help on this action view.
        displayFilterHelp(view);

        filterCountView = view
                .findViewById(R.id.txtCount);
        updateFilterCount(checkedFilterCount);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                collapsing_toolbar.setTitle(" ");

                if (isPro) {

                    // The cached lists are reused only when all nine are non-empty. If any list is
                    // empty, such as when the server sent no grounds, each tap fetches the options
                    // again before opening the filter screen.
                    if (matchInningFilters.size() > 0 && ballTypeFilters.size() > 0 && teamFilters.size() > 0 && tournamentFilters.size() > 0 && oversFilters.size() > 0
                            && yearFilters.size() > 0 && groundFilters.size() > 0 && opponentTeamFilters.size() > 0 && otherFilters.size() > 0) {
                        openFilterScreen();
                    } else {
                        fetchFilterOptions();
                    }
                } else {
                    // Non-pro users get the upgrade nudge instead of filters.
                    showProNudge();
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(RESULT_OK);
            AppUtils.finishActivity(PlayerInsighsActivity.this);
        } else if (id == R.id.action_search) {
            if (isPro) {
                Intent intent = new Intent(this, com.norvirex.norvirex.search.SearchActivity.class);
                intent.putExtra("extra_search_type", "player");
                intent.putExtra("hasAddOption", false);
                intent.putExtra("searchMassage", getString(R.string.search_player_insights_by_name));
                startActivityForResult(intent, 4);
            } else {
                showProNudge();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApiClient2.cancelCall("get_player_profile_insights");
        ApiClient2.cancelCall("get-player-filter-insights");
    }

    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            SpannableString s = new SpannableString(title);
            CustomTypefaceSpan2 oswaldSpan = new CustomTypefaceSpan2(PlayerInsighsActivity.this, getString(R.string.font_roboto_slab_regular));
            s.setSpan(oswaldSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
            AppUtils.setActionBarTitle(s.toString(), getSupportActionBar(), this);
        } else
            super.setTitle(title);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        if (tab.getPosition() == 0) {
            txtPlayerStyleText.setText(getResources().getString(R.string.batting_style));
            if (playerInsights != null) {
                txtBattingStyle.setText(playerInsights.getBattingHand());
                txtBattingOrder.setText(playerInsights.getPlayingRole());
            }
            txtBattingOrderText.setVisibility(View.VISIBLE);
            txtBattingOrder.setVisibility(View.VISIBLE);
            if (filterMenuItem != null)
                filterMenuItem.setVisible(true);
        } else if (tab.getPosition() == 1) {
            txtPlayerStyleText.setText(getResources().getString(R.string.bowling_style));
            if (playerInsights != null)
                txtBattingStyle.setText(playerInsights.getBowlingStyle());
            txtBattingOrderText.setVisibility(View.GONE);
            txtBattingOrder.setVisibility(View.GONE);
            if (filterMenuItem != null)
                filterMenuItem.setVisible(true);
        } else if (tab.getPosition() == 2) {
            if (filterMenuItem != null)
                filterMenuItem.setVisible(true);
        } else if (tab.getPosition() == 3) {
            if (filterMenuItem != null)
                filterMenuItem.setVisible(false);
        }
        // Loads the selected tab's fragment if it has not been loaded since the last reset, then
        // blanks the title to match the expanded header.
        refreshFragmentAt(tab.getPosition());
        collapsing_toolbar.setTitle(" ");


        //log event
        try {
            // The tab's display text is upper-cased for the analytics event; a failure here is
            // caught so it cannot break tab switching.
            Analytics.getInstance(PlayerInsighsActivity.this).logEvent("pro_player_insights_activity",
                    "tabName", tab.getText().toString().toUpperCase(), "playerId", String.valueOf(playerId));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

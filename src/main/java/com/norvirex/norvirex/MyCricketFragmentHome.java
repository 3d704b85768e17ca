/*
 * Hosts the "my cricket" screen: a tab pager of child fragments (my matches, my tournaments, my
 * teams), a top banner button, and a filter flow for each tab. The filter flow works like this.
 * refreshCurrentTabData checks the cached FilterModel lists for the current tab and, if they are
 * empty, fetches filter data through loadMatchFilterData or loadFilterData. Those callbacks fill
 * the lists and call openFilterActivity, which starts the filter screen with request code 501.
 * onActivityResult then calls applyFilterResult, which stores the returned lists, joins the
 * checked entries into comma strings and counters, updates the host's badge, and passes the
 * strings to the child fragment's applyFilter. currentTab is the shared switch that every step
 * reads, so it must stay in step with the pager.
 */
package com.norvirex.norvirex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.MatchFilterActivity;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.tournament.AssociationMainActivity;
import com.norvirex.norvirex.tournament.TournamentFilterActivity;
import com.norvirex.norvirex.tournament.TournamentFragment;
import com.norvirex.norvirex.tournament.TournamentRegistrationActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.model.pager.TabPagerAdapter;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.foryou.PlayerStatsFragment;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the TabLayout listener in onViewCreated. Keeps four parallel filter states,
 * indexed 0 to 3 by currentTab, and caches child fragment references the first time
 * loadTabFragment reaches them.
 */
public class MyCricketFragmentHome extends Fragment implements TabLayout.OnTabSelectedListener {
    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them. It
     * is filled from the "cities" array only when filter data is loaded for tab 2.
     * applyFilterResult joins it into allMatchesTournamentIds, and the filter screen result never
     * replaces it.
     */
    public static ArrayList<FilterModel> sharedCityFilters = new ArrayList<>();
    /**
     * The match* lists belong to tab 0, myTournament* to tab 1, allMatches* to tab 2, and
     * allTournament* plus tournamentCategoryFilters to tab 3. applyFilterResult swaps these
     * references for the lists returned by the filter screen. Code that keeps an old reference
     * therefore stops seeing updates.
     */
    public ArrayList<FilterModel> matchTournamentFilters = new ArrayList<>();
    public ArrayList<FilterModel> matchBallTypeFilters = new ArrayList<>();
    public ArrayList<FilterModel> matchTypeFilters = new ArrayList<>();
    public ArrayList<FilterModel> matchLocationFilters = new ArrayList<>();
    public ArrayList<FilterModel> matchTeamFilters = new ArrayList<>();
    public ArrayList<FilterModel> matchOtherFilters = new ArrayList<>();
    public ArrayList<FilterModel> allMatchesBallTypeFilters = new ArrayList<>();
    public ArrayList<FilterModel> allMatchesTypeFilters = new ArrayList<>();
    public ArrayList<FilterModel> allMatchesStatusFilters = new ArrayList<>();
    public ArrayList<FilterModel> myTournamentLocationFilters = new ArrayList<>();
    public ArrayList<FilterModel> myTournamentBallTypeFilters = new ArrayList<>();
    public ArrayList<FilterModel> myTournamentStatusFilters = new ArrayList<>();
    public ArrayList<FilterModel> allTournamentLocationFilters = new ArrayList<>();
    public ArrayList<FilterModel> allTournamentBallTypeFilters = new ArrayList<>();
    public ArrayList<FilterModel> allTournamentStatusFilters = new ArrayList<>();
    public ArrayList<FilterModel> tournamentCategoryFilters = new ArrayList<>();
    /**
     * Comma-joined selections built by joinCheckedIds or joinCheckedNames from the lists above. A
     * value of null means nothing is checked. Each tab's strings are handed unchanged to that
     * tab's child fragment through applyFilter.
     */
    public String matchLocationIds = null;
    public String matchTournamentIds = null;
    public String matchBallTypeNames = null;
    public String matchTypeIds = null;
    public String matchTeamIds = null;
    public String matchOtherIds = null;
    public String allMatchesTournamentIds = null;
    public String allMatchesBallTypeNames = null;
    public String allMatchesTypeIds = null;
    /**
     * Starts as "1" to agree with addMatchStatusFilters, which pre-checks the entry with id 1.
     * applyFilterResult falls back to "1" when no status is checked, so this field is never left
     * null by that method.
     */
    public String allMatchesStatusId = "1";
    public String allTournamentLocationIds = null;
    public String allTournamentStatusIds = null;
    public String allTournamentBallTypeNames = null;
    public String tournamentCategoryIds = null;
    public String myTournamentLocationIds = null;
    public String myTournamentBallTypeNames = null;
    public String myTournamentStatusIds = null;
    /**
     * Per-tab counts of checked filter entries, shown as the host's badge. They only grow inside
     * the join helpers, selected by the type code 0 to 3. applyFilterResult zeroes the one it
     * updates first. allMatchesFilterCount starts at 1 to count the status entry that is checked
     * by default.
     */
    public int matchFilterCount = 0;
    public int allMatchesFilterCount = 1;
    public int tournamentFilterCount = 0;
    public int myTournamentFilterCount = 0;
    /**
     * Child fragments cached by loadTabFragment on first visit. A non-null value means that tab's
     * one-time initial load has already run.
     */
    public MatchesMyMatchesFragment myMatchesFragment;
    public TournamentFragment myTournamentsFragment, otherTournamentsFragment;
    public PlayerStatsFragment myTeamsFragment;
    public MatchesLiveFragment liveMatchesFragment;
    /**
     * Built in onViewCreated and null before that. selectTab and onActivityResult's 501 branch
     * test it, but other methods dereference it directly.
     */
    public TabPagerAdapter pagerAdapter;
    /**
     * These view fields are bound by ButterKnife.bind in onCreateView and stay null until then.
     */
    @BindView(com.norvirex.gcc.R.id.tabLayoutTournament)
    public TabLayout tabLayoutTournament;
    @BindView(com.norvirex.gcc.R.id.pagerTournament)
    public ViewPager pagerTournament;
    @BindView(com.norvirex.gcc.R.id.lnr_btm)
    public LinearLayout lnr_btm;
    @BindView(com.norvirex.gcc.R.id.mainLayoutForTab)
    public RelativeLayout mainRel;
    @BindView(com.norvirex.gcc.R.id.app_bar_layout)
    public AppBarLayout appBarLayout;
    @BindView(com.norvirex.gcc.R.id.collapsing_toolbar)
    public CollapsingToolbarLayout collapsing_toolbar;
    @BindView(com.norvirex.gcc.R.id.btnRegister)
    public TextView btnRegister;
    @BindView(com.norvirex.gcc.R.id.lnr_top)
    public LinearLayout lnr_top;
    @BindView(com.norvirex.gcc.R.id.tvTopTitle)
    public TextView tvTopTitle;
    @BindView(com.norvirex.gcc.R.id.toolbar)
    public Toolbar toolbar;

    /**
     * The no-internet layout. onCreateView hides it, and the retry button hides it again and shows
     * mainRel once the network is available.
     */
    @BindView(com.norvirex.gcc.R.id.layoutNoInternet)
    public View vHide;
    @BindView(com.norvirex.gcc.R.id.txt_error)
    public TextView txt_error;
    @BindView(com.norvirex.gcc.R.id.btnRetry)
    public Button btnRetry;
    @BindView(com.norvirex.gcc.R.id.btn_contact)
    public TextView btnContact;
    /**
     * Written by setDefaultCityFilter from the current user or, when logged out, from the saved
     * "pref_city_id" preference. loadFilterData uses it to pre-check the matching city, but only
     * when the request type is "".
     */
    public int cityId;
    /**
     * Must mirror the pager's current index. It is set in onViewCreated, onTabSelected, selectTab and
     * refreshPagerTab. openFilterActivity, onActivityResult and refreshCurrentFragment branch on
     * it.
     */
    public int currentTab = 0;
    /**
     * Set to true in onCreateView. While it is true, onTabSelected hides the top bar on every tab change and
     * skips the banner text updates in its other branches.
     */
    public boolean hideTopBar = false;
    /**
     * Holds the one tooltip on screen. Both tooltip methods hide the previous one before creating
     * a new one, so two never overlap.
     */
    public ShowcaseView helpTooltip;
    public boolean pendingRefresh = false;

    /**
     * Shows the filter tooltip at most once per install. The flag is written only inside the
     * delayed runnable, so if the fragment detaches within the 700 ms the tooltip is offered again
     * on a later call.
     */
    public void showFilterHelpOnce() {
        if (SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).getBoolean("pref_filter_help", false)) {
            return;
        }
        try {
            // The argument values are passed as shown, before the delayed tooltip is posted.
            appBarLayout.setExpanded(true, true);
            // The no-argument Handler posts to the calling thread's looper. This matters because
            // the runnable touches views.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have detached during the 700 ms delay, in which case
                    // getActivity returns null and nothing is shown or saved.
                    if (getActivity() != null) {
                        // Anchors on the host's contentView, which assumes the host is a
                        // NewsFeedActivity.
                        showFilterTooltip(((NewsFeedActivity) getActivity()).contentView);
                        SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).putBoolean("pref_filter_help", true);
                    }
                }
            }, 700);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same once-only pattern as showFilterHelpOnce, keyed on "pref_key_search_help". The extra
     * isAdded guard comes before reading preferences, because those need a non-null activity.
     */
    public void showSearchHelpOnce() {
        if (!isAdded()) {
            return;
        }

        if (SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).getBoolean("pref_key_search_help", false)) {
            return;
        }
        try {
            appBarLayout.setExpanded(true, true);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        // Looks up the search item in this fragment's own toolbar. If it is
                        // absent, showSearchTooltip returns, but the flag below is still written,
                        // so the hint is not retried.
                        showSearchTooltip(toolbar.findViewById(R.id.action_search));
                        SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).putBoolean("pref_key_search_help", true);
                    }
                }
            }, 700);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches tournament filter data for the request values status and type, then parses four
     * arrays into FilterModel lists and opens the filter screen. A type of "mytournaments" routes
     * results to the tab 1 lists. Any other type routes them to the tab 3 lists only when status
     * is -1; otherwise the parsed entries are dropped. Entries are appended, so callers clear the
     * target lists first, as refreshCurrentTabData does.
     */
    public void loadFilterData(final int status, final String type) {
        final Dialog progressDialog = AppUtils.showProgress(getActivity(), true);
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse response) {
                // If the fragment is no longer attached when the response arrives, it returns
                // before any UI work.
                if (!isAdded()) {
                    return;
                }

                AppUtils.hideProgress(progressDialog);
                // On an error, only the message is shown and the filter screen is not opened.
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showSuccessToast(getActivity(), errorResponse.getMessage());
                } else {
                    try {
                        JSONObject jsonObject = response.getJsonObject();
                        Logger2.log("onApiResponse: " + jsonObject);
                        // A missing body ends the flow silently; the progress dialog has already
                        // been hidden.
                        if (jsonObject == null) {
                            return;
                        }

                        // "ball_type" is a plain string array, and each string serves as both id
                        // and name. That is why applyFilterResult joins ball types with
                        // joinCheckedNames.
                        JSONArray jsoncities = jsonObject.optJSONArray("ball_type");
                        for (int i = 0; i < jsoncities.length(); i++) {
                            FilterModel fm = new FilterModel();
                            try {
                                fm.setName(jsoncities.getString(i));
                                fm.setId(jsoncities.getString(i));
                                fm.setCheck(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (type.equalsIgnoreCase("mytournaments")) {
                                myTournamentBallTypeFilters.add(fm);
                            } else if (status == -1) {
                                allTournamentBallTypeFilters.add(fm);
                            }
                        }

                        // Each status is re-checked when its id occurs inside the previously
                        // joined id string. The test is a substring match, so a stored "1,3"
                        // pre-checks the entries with ids "1" and "3".
                        JSONArray jsonStatus = jsonObject.optJSONArray("status");
                        for (int i = 0; i < jsonStatus.length(); i++) {
                            FilterModel fm = new FilterModel();
                            try {
                                fm.setId(jsonStatus.getJSONObject(i).optString("status_id"));
                                fm.setName(jsonStatus.getJSONObject(i).optString("type"));
                                fm.setCheck(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (type.equalsIgnoreCase("mytournaments")) {
                                if (!AppUtils.isEmptyString(myTournamentStatusIds) && myTournamentStatusIds.contains(fm.getId())) {
                                    fm.setCheck(true);
                                }
                                myTournamentStatusFilters.add(fm);
                            } else if (status == -1) {
                                if (!AppUtils.isEmptyString(allTournamentStatusIds) && allTournamentStatusIds.contains(fm.getId())) {
                                    fm.setCheck(true);
                                }
                                allTournamentStatusFilters.add(fm);
                            }
                        }

                        // jsoncities is reused for each array. A city is pre-checked only when its
                        // id equals cityId and type is "". For example, with cityId 12 and type
                        // "", the entry with city_id "12" is checked; for "mytournaments" every
                        // city starts unchecked.
                        jsoncities = jsonObject.optJSONArray("cities");
                        for (int i = 0; i < jsoncities.length(); i++) {
                            FilterModel fm = new FilterModel();
                            try {
                                fm.setId(jsoncities.getJSONObject(i).optString("city_id"));
                                fm.setName(jsoncities.getJSONObject(i).optString("city_name"));
                                if (String.valueOf(cityId).equalsIgnoreCase(fm.getId()) && type.equalsIgnoreCase("")) {
                                    fm.setCheck(true);
                                } else {
                                    fm.setCheck(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (type.equalsIgnoreCase("mytournaments")) {
                                myTournamentLocationFilters.add(fm);
                            } else if (status == -1) {
                                allTournamentLocationFilters.add(fm);
                            }
                        }

                        // Categories are kept only for requests other than "mytournaments", and
                        // are re-checked from tournamentCategoryIds the same substring way as
                        // statuses.
                        jsoncities = jsonObject.optJSONArray("tournament_category");
                        for (int i = 0; i < jsoncities.length(); i++) {
                            FilterModel fm = new FilterModel();
                            try {
                                fm.setId(jsoncities.getString(i));
                                fm.setName(jsoncities.getString(i));
                                fm.setCheck(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (!type.equalsIgnoreCase("mytournaments")) {
                                if (!AppUtils.isEmptyString(tournamentCategoryIds) && tournamentCategoryIds.contains(fm.getId())) {
                                    fm.setCheck(true);
                                }
                                tournamentCategoryFilters.add(fm);
                            }
                        }

                        // Reached only when every array parsed. A JSONException thrown outside the
                        // inner try blocks skips opening the filter screen.
                        openFilterActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Sends the device id, access token, status, type and the app config's child association
        // ids. The response comes back through apiCallback.
        ApiClient2.call("player_filter_data", NorviRex.apiService.getPlayerFilterData(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), status, type, NorviRex.getInstance().getAppConfig().getChildAssociationIds()), apiCallback);
    }

    /**
     * Joins the names of checked entries with commas and returns null when the list is null, empty
     * or has nothing checked. As a side effect, each checked entry adds 1 to the counter chosen by
     * type: 0 match, 1 my tournaments, 2 all matches, 3 all tournaments. Any other type only
     * joins. For example, checked names "Tennis" and "Leather" produce "Tennis,Leather" and add 2.
     */
    public final String joinCheckedNames(ArrayList<FilterModel> tournament, int type) {
        String joined = null;
        if (tournament != null && tournament.size() > 0) {
            for (int i = 0; i < tournament.size(); i++) {
                FilterModel tr = tournament.get(i);
                if (tr.isCheck()) {
                    if (type == 0) {
                        matchFilterCount = matchFilterCount + 1;
                    } else if (type == 1) {
                        myTournamentFilterCount = myTournamentFilterCount + 1;
                    } else if (type == 2) {
                        allMatchesFilterCount = allMatchesFilterCount + 1;
                    } else if (type == 3) {
                        tournamentFilterCount = tournamentFilterCount + 1;
                    }
                    // Tests the running string rather than the index, so the first checked entry
                    // is never preceded by a comma.
                    if (AppUtils.isEmptyString(joined)) {
                        joined = tr.getName();
                    } else {
                        joined = joined + "," + tr.getName();
                    }
                }
            }
        }
        return joined;
    }

    /**
     * The id counterpart of joinCheckedNames, with the same counter side effect. For example, ids
     * "12", "40" and "7" with checks true, false and true give "12,7" and add 2. Because every
     * call adds to the counter, callers zero it before a full recount.
     */
    public final String joinCheckedIds(ArrayList<FilterModel> tournament, int type) {
        String joined = null;
        if (tournament != null && tournament.size() > 0) {
            for (int i = 0; i < tournament.size(); i++) {
                FilterModel tr = tournament.get(i);
                if (tr.isCheck()) {
                    if (type == 0) {
                        matchFilterCount = matchFilterCount + 1;
                    } else if (type == 1) {
                        myTournamentFilterCount = myTournamentFilterCount + 1;
                    } else if (type == 2) {
                        allMatchesFilterCount = allMatchesFilterCount + 1;
                    } else if (type == 3) {
                        tournamentFilterCount = tournamentFilterCount + 1;
                    }
                    if (AppUtils.isEmptyString(joined)) {
                        joined = tr.getId();
                    } else {
                        joined = joined + "," + tr.getId();
                    }
                }
            }
        }
        return joined;
    }

    /**
     * Fetches match filter data and fills the lists for the given tab. The parameter shadows the
     * currentTab field. Tab 0 fills the match* lists and tab 2 fills the allMatches* lists and
     * sharedCityFilters. For any other value, nothing is cleared and every parsed entry is
     * discarded, yet the filter screen still opens for the field currentTab.
     */
    public void loadMatchFilterData(final int currentTab) {
        final Dialog progressDialog = AppUtils.showProgress(getActivity(), true);
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse response) {
                if (!isAdded()) {
                    return;
                }
                AppUtils.hideProgress(progressDialog);
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showSuccessToast(getActivity(), errorResponse.getMessage());
                } else {
                    try {
                        JSONObject jsonObject = response.getJsonObject();
                        Logger2.log("onApiResponse: " + jsonObject);
                        if (jsonObject == null) {
                            return;
                        }
                        // The lists are cleared first because the loops below append. Without
                        // this, a reload would duplicate every option.
                        if (currentTab == 0) {
                            matchTournamentFilters.clear();
                            matchLocationFilters.clear();
                            matchTeamFilters.clear();
                            matchTypeFilters.clear();
                            matchBallTypeFilters.clear();
                            matchOtherFilters.clear();
                        } else if (currentTab == 2) {
                            sharedCityFilters.clear();
                            allMatchesTypeFilters.clear();
                            allMatchesBallTypeFilters.clear();
                            allMatchesStatusFilters.clear();
                            // Re-seeds the four fixed status choices right after clearing. The
                            // server response does not supply them.
                            addMatchStatusFilters();
                        }
                        JSONArray jsoncities = jsonObject.optJSONArray("cities");
                        for (int i = 0; i < jsoncities.length(); i++) {
                            FilterModel fm = new FilterModel();
                            try {
                                fm.setId(jsoncities.getJSONObject(i).optString("city_id"));
                                fm.setName(jsoncities.getJSONObject(i).optString("city_name"));
                                fm.setCheck(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (currentTab == 0) {
                                matchLocationFilters.add(fm);
                            } else if (currentTab == 2) {
                                sharedCityFilters.add(fm);
                            }
                        }
                        // Only "teams" is null-checked before its loop; the other arrays are
                        // iterated directly.
                        jsoncities = jsonObject.optJSONArray("teams");
                        if (jsoncities != null) {
                            for (int i = 0; i < jsoncities.length(); i++) {
                                FilterModel fm = new FilterModel();
                                try {
                                    fm.setId(jsoncities.getJSONObject(i).optString("team_id"));
                                    fm.setName(jsoncities.getJSONObject(i).optString("team_name"));
                                    fm.setCheck(false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (currentTab == 0) {
                                    matchTeamFilters.add(fm);
                                }
                            }
                        }
                        jsoncities = jsonObject.optJSONArray("ball_type");
                        for (int i = 0; i < jsoncities.length(); i++) {
                            FilterModel fm = new FilterModel();
                            try {
                                fm.setName(jsoncities.getString(i));
                                fm.setId(jsoncities.getString(i));
                                fm.setCheck(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (currentTab == 0) {
                                matchBallTypeFilters.add(fm);
                            } else if (currentTab == 2) {
                                allMatchesBallTypeFilters.add(fm);
                            }
                        }

                        // Inning types become the "match type" options, keyed by inning_type_id.
                        jsoncities = jsonObject.optJSONArray("inning");
                        for (int i = 0; i < jsoncities.length(); i++) {
                            FilterModel fm = new FilterModel();
                            try {
                                fm.setId(jsoncities.getJSONObject(i).optString("inning_type_id"));
                                fm.setName(jsoncities.getJSONObject(i).optString("inning_type"));
                                fm.setCheck(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (currentTab == 0) {
                                matchTypeFilters.add(fm);
                            } else if (currentTab == 2) {
                                allMatchesTypeFilters.add(fm);
                            }

                        }

                        jsoncities = jsonObject.optJSONArray("tournaments");
                        for (int i = 0; i < jsoncities.length(); i++) {
                            FilterModel fm = new FilterModel();
                            try {
                                fm.setId(jsoncities.getJSONObject(i).optString("tournament_id"));
                                fm.setName(jsoncities.getJSONObject(i).optString("tournament_name"));
                                fm.setCheck(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (currentTab == 0) {
                                matchTournamentFilters.add(fm);
                            }
                        }
                        // "other" entries also carry a note. They are re-checked from
                        // matchOtherIds, so after resetToFolloweeMatches sets it to "2" the entry
                        // with other_type_id "2" comes back checked.
                        jsoncities = jsonObject.optJSONArray("other");
                        for (int i = 0; i < jsoncities.length(); i++) {
                            FilterModel fm = new FilterModel();
                            try {
                                fm.setId(jsoncities.getJSONObject(i).optString("other_type_id"));
                                fm.setName(jsoncities.getJSONObject(i).optString("other_type"));
                                fm.setNote(jsoncities.getJSONObject(i).optString("note"));
                                fm.setCheck(false);

                                if (!AppUtils.isEmptyString(matchOtherIds) && matchOtherIds.contains(fm.getId())) {
                                    fm.setCheck(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (currentTab == 0) {
                                matchOtherFilters.add(fm);
                            }
                        }
                        openFilterActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Tab 0 requests with status 0 and type "mymatches"; every other tab sends -1 and "". The
        // first argument is the label passed to ApiClient2.call.
        ApiClient2.call("upload_media", NorviRex.apiService.getMatchFilterData(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), currentTab == 0 ? 0 : -1, currentTab == 0 ? "mymatches" : "", NorviRex.getInstance().getAppConfig().getChildAssociationIds(), 0), apiCallback);
    }

    /**
     * Shows the filter tooltip without the once-only preference check. It is skipped when the
     * host's contentView is null, and it assumes the host is a NewsFeedActivity.
     */
    public void showFilterHelp() {
        if (((NewsFeedActivity) getActivity()).contentView != null) {
            showFilterTooltip(((NewsFeedActivity) getActivity()).contentView);
        }
    }

    /**
     * Unlike showSearchHelpOnce, this anchors on the host activity's toolbar rather than this
     * fragment's toolbar field.
     */
    public void showSearchHelp() {
        if (((NewsFeedActivity) getActivity()).toolbar != null) {
            showSearchTooltip(((NewsFeedActivity) getActivity()).toolbar.findViewById(R.id.action_search));
        } else {
            Logger2.log("search null");
        }
    }

    /**
     * TournamentFilterActivity is the default and serves tabs 1 and 3; tabs 0 and 2 replace the
     * intent with MatchFilterActivity. Each branch sends that tab's current lists, so selections
     * made earlier reappear checked. For a currentTab outside 0 to 3, the screen starts with no
     * extras.
     */
    public void openFilterActivity() {
        Intent intent = new Intent(getActivity(), TournamentFilterActivity.class);
        if (currentTab == 0) {
            intent = new Intent(getActivity(), MatchFilterActivity.class);
            intent.putExtra("location", matchLocationFilters);
            intent.putExtra("ball_type", matchBallTypeFilters);
            intent.putExtra("match_type", matchTypeFilters);
            intent.putExtra("tournaments", matchTournamentFilters);
            intent.putExtra("teams", matchTeamFilters);
            intent.putExtra("otherFilter", matchOtherFilters);
            intent.putExtra("filterType", "MY_MATCHES");
            intent.putExtra("activity_title", getString(R.string.my_matches_filte_title));
        } else if (currentTab == 1) {
            intent.putExtra("extra_location", myTournamentLocationFilters);
            intent.putExtra("ball_type", myTournamentBallTypeFilters);
            intent.putExtra("extra_status", myTournamentStatusFilters);
            // Only the tournament tabs ask the filter screen to show the status section. Tab 2
            // sends statuses but relies on filterType instead.
            intent.putExtra("extra_is_show_status", true);
            intent.putExtra("activity_title", getString(R.string.my_tournament_filte_title));
        } else if (currentTab == 2) {
            intent = new Intent(getActivity(), MatchFilterActivity.class);
            intent.putExtra("ball_type", allMatchesBallTypeFilters);
            intent.putExtra("match_type", allMatchesTypeFilters);
            intent.putExtra("extra_status", allMatchesStatusFilters);
            intent.putExtra("filterType", "ALL_MATCHES");
            intent.putExtra("activity_title", getString(R.string.matches_filte_title));
        } else if (currentTab == 3) {
            intent.putExtra("extra_location", allTournamentLocationFilters);
            intent.putExtra("ball_type", allTournamentBallTypeFilters);
            intent.putExtra("extra_status", allTournamentStatusFilters);
            intent.putExtra("categoryName", tournamentCategoryFilters);
            intent.putExtra("extra_is_show_status", true);
            intent.putExtra("activity_title", getString(R.string.tournament_filte_title));
        }
        // Request code 501 is the value onActivityResult routes back into applyFilterResult.
        startActivityForResult(intent, 501);
        // Replaces the default transition with the slide-in animation right after the start.
        getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Any result other than RESULT_OK is dropped before routing, so cancelling the filter screen
     * keeps the previous selections.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (resultCode != activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Requires both data and the adapter. The filters are applied only when the child
            // fragment at currentTab is attached. After applyFilterResult refreshes the strings,
            // each child receives them only if its class matches the type expected for that tab.
            case 501:
                if (data != null) {
                    if (pagerAdapter != null) {
                        Fragment fragment = pagerAdapter.getFragmentAt(currentTab);
                        if (fragment == null || fragment.getActivity() == null) {
                            return;
                        }
                        applyFilterResult(data, currentTab);
                        if (currentTab == 0 && fragment instanceof MatchesMyMatchesFragment) {
                            ((MatchesMyMatchesFragment) fragment).applyFilter(matchLocationIds, matchTournamentIds, matchBallTypeNames, matchTypeIds, matchTeamIds, matchOtherIds);
                        } else if (currentTab == 1 && fragment instanceof TournamentFragment) {
                            ((TournamentFragment) fragment).applyFilter(myTournamentLocationIds, myTournamentBallTypeNames, myTournamentStatusIds, "");
                        } else if (currentTab == 2 && fragment instanceof MatchesLiveFragment) {
                            ((MatchesLiveFragment) fragment).applyFilter(allMatchesTournamentIds, allMatchesBallTypeNames, allMatchesTypeIds, allMatchesStatusId);
                        } else if (currentTab == 3 && fragment instanceof TournamentFragment) {
                            ((TournamentFragment) fragment).applyFilter(allTournamentLocationIds, allTournamentBallTypeNames, allTournamentStatusIds, tournamentCategoryIds);
                        }
                    }
                }
                break;

            // Request 7 is only logged here.
            case 7:
                Logger2.log("refresh");
                break;
            // Forwards the result to every non-null fragment returned by
            // getChildFragmentManager().getFragments(), and only when data is present.
            case 4:
                Logger2.logTag("MatchesActivity", "onActivityResult");
                if (data != null) {
                    for (Fragment f : getChildFragmentManager().getFragments()) {
                        if (f != null) {
                            f.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
                break;
            // All other codes go to the fragment at the pager's current item, read from the pager
            // rather than currentTab, and only if it is visible. This branch assumes pagerAdapter
            // is set.
            default:
                Fragment fragment = pagerAdapter.getFragmentAt(pagerTournament.getCurrentItem());
                if (fragment != null && fragment.isVisible()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Rebuilds one tab's filter state from the filter screen's result. It zeroes that tab's
     * counter, replaces its lists with the returned ones, re-joins the checked entries into the
     * strings that recount the counter, and then shows the count as the host's badge. Ball types
     * are joined by name and everything else by id. A missing extra yields a null list, which the
     * join helpers turn into a null string.
     */
    public final void applyFilterResult(Intent data, int type) {
        if (type == 0) {
            // Zeroed first because each join below adds its checked entries to this counter.
            matchFilterCount = 0;
            matchLocationFilters = data.getParcelableArrayListExtra("extra_location");
            matchBallTypeFilters = data.getParcelableArrayListExtra("ball_type");
            matchTypeFilters = data.getParcelableArrayListExtra("match_type");
            matchTournamentFilters = data.getParcelableArrayListExtra("tournaments");
            matchTeamFilters = data.getParcelableArrayListExtra("teams");
            matchOtherFilters = data.getParcelableArrayListExtra("otherFilter");

            // Six joins all add to matchFilterCount. For example, two cities and one team checked
            // leave it at 3.
            matchLocationIds = joinCheckedIds(matchLocationFilters, type);
            matchTournamentIds = joinCheckedIds(matchTournamentFilters, type);
            matchBallTypeNames = joinCheckedNames(matchBallTypeFilters, type);
            matchTypeIds = joinCheckedIds(matchTypeFilters, type);
            matchTeamIds = joinCheckedIds(matchTeamFilters, type);
            matchOtherIds = joinCheckedIds(matchOtherFilters, type);

            // The badge is updated only for these two host types; other hosts get no badge update.
            if (getActivity() instanceof NewsFeedActivity) {
                ((NewsFeedActivity) getActivity()).updateThirdBadge(matchFilterCount);
            } else if (getActivity() instanceof AssociationMainActivity) {
                ((AssociationMainActivity) getActivity()).showFilterBadge(matchFilterCount);
            }
        } else if (type == 1) {
            myTournamentFilterCount = 0;
            myTournamentLocationFilters = data.getParcelableArrayListExtra("extra_location");
            myTournamentBallTypeFilters = data.getParcelableArrayListExtra("ball_type");
            myTournamentStatusFilters = data.getParcelableArrayListExtra("extra_status");
            myTournamentLocationIds = joinCheckedIds(myTournamentLocationFilters, type);
            myTournamentBallTypeNames = joinCheckedNames(myTournamentBallTypeFilters, type);
            myTournamentStatusIds = joinCheckedIds(myTournamentStatusFilters, type);

            if (getActivity() instanceof NewsFeedActivity) {
                ((NewsFeedActivity) getActivity()).updateThirdBadge(myTournamentFilterCount);
            } else if (getActivity() instanceof AssociationMainActivity) {
                ((AssociationMainActivity) getActivity()).showFilterBadge(myTournamentFilterCount);
            }
        } else if (type == 2) {
            allMatchesFilterCount = 0;
            allMatchesBallTypeFilters = data.getParcelableArrayListExtra("ball_type");
            allMatchesTypeFilters = data.getParcelableArrayListExtra("match_type");
            allMatchesStatusFilters = data.getParcelableArrayListExtra("extra_status");
            // The tournament id string for tab 2 comes from the static sharedCityFilters, which
            // this result does not replace.
            allMatchesTournamentIds = joinCheckedIds(sharedCityFilters, type);
            allMatchesBallTypeNames = joinCheckedNames(allMatchesBallTypeFilters, type);
            allMatchesTypeIds = joinCheckedIds(allMatchesTypeFilters, type);
            // Only one status is passed on. For example, "2,3" becomes "2", and nothing checked
            // becomes "1". The counter still counts every checked status.
            allMatchesStatusId = joinCheckedIds(allMatchesStatusFilters, type);
            // Only a single status is used; default to the first one (live)
            if (AppUtils.isEmptyString(allMatchesStatusId)) {
                allMatchesStatusId = "1";
            } else if (allMatchesStatusId.contains(",")) {
                allMatchesStatusId = allMatchesStatusId.split(",")[0];
            }

            if (getActivity() instanceof NewsFeedActivity) {
                ((NewsFeedActivity) getActivity()).updateThirdBadge(allMatchesFilterCount);
            } else if (getActivity() instanceof AssociationMainActivity) {
                ((AssociationMainActivity) getActivity()).showFilterBadge(allMatchesFilterCount);
            }
        } else if (type == 3) {
            // Tab 3 casts the host to NewsFeedActivity without the type checks used by the other
            // tabs.
            tournamentFilterCount = 0;
            allTournamentLocationFilters = data.getParcelableArrayListExtra("extra_location");
            allTournamentBallTypeFilters = data.getParcelableArrayListExtra("ball_type");
            allTournamentStatusFilters = data.getParcelableArrayListExtra("extra_status");
            tournamentCategoryFilters = data.getParcelableArrayListExtra("categoryName");
            allTournamentLocationIds = joinCheckedIds(allTournamentLocationFilters, type);
            allTournamentBallTypeNames = joinCheckedNames(allTournamentBallTypeFilters, type);
            allTournamentStatusIds = joinCheckedIds(allTournamentStatusFilters, type);
            tournamentCategoryIds = joinCheckedIds(tournamentCategoryFilters, type);

            // Passes the count when it is positive and 0 otherwise.
            if (tournamentFilterCount > 0) {
                ((NewsFeedActivity) getActivity()).updateThirdBadge(tournamentFilterCount);
            } else {
                ((NewsFeedActivity) getActivity()).updateThirdBadge(0);
            }
        }
        // Makes the host rebuild its options menu so it reflects the new filter state.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Inflates the shared layout and binds the views. The collapsing toolbar stays hidden and
     * hideTopBar is set, so onTabSelected later hides lnr_top even though it is shown here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tournament, container, false);
        ButterKnife.bind(this, view);
        collapsing_toolbar.setVisibility(View.GONE);
        lnr_top.setVisibility(View.VISIBLE);
        hideTopBar = true;
        vHide.setVisibility(View.GONE);
        // When no network is available, a tap on retry does nothing.
        btnRetry.setOnClickListener(v -> {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                mainRel.setVisibility(View.VISIBLE);
                vHide.setVisibility(View.GONE);
            }
        });

        btnContact.setOnClickListener(v -> {
            linitalizeTournamentRegistrationDialog();
        });

        // The action follows the pager's current index: 0 starts a match through the host, 2
        // starts team creation through myTeamsFragment (skipped until that fragment is cached),
        // and every other index opens tournament onboarding. Both host calls assume a
        // NewsFeedActivity. Each analytics call is wrapped so that a logging failure cannot break
        // the click.
        btnRegister.setOnClickListener(v -> {
            if (pagerTournament.getCurrentItem() == 0) {
                // Start a match
                ((NewsFeedActivity) getActivity()).checkCacheSizeIfLoggedIn();
                try {
                    Analytics.getInstance(getActivity()).logEvent("start_a_match", "source", "MY_CRICKET_TOP_BAR");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pagerTournament.getCurrentItem() == 2) {
                // Create a team
                if (myTeamsFragment != null) {
                    myTeamsFragment.onSelectTeamClicked();
                }

                try {
                    Analytics.getInstance(getActivity()).logEvent("create_a_team", "tabName", "my_teams");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Start tournament
                ((NewsFeedActivity) getActivity()).openTournamentOnboarding();
            }
        });
        return view;
    }

    /**
     * Logged-out users get a warning and no dialog. In the listener, only btnAction opens
     * TournamentRegistrationActivity and logs the event; the cancel button has no action here.
     */
    private void linitalizeTournamentRegistrationDialog() {
        if (NorviRex.getInstance().isLoggedOut()) {
            MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
            return;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == com.norvirex.gcc.R.id.btnAction) {
                    Intent intent = new Intent(getActivity(), TournamentRegistrationActivity.class);

                    startActivity(intent);
                    try {
                        Analytics.getInstance(getActivity()).logEvent("register_tournament");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        AppUtils.showAlertDialog(getActivity(), "2131890056", "2131890151", "", Boolean.FALSE, 3, getString(R.string.register), getString(R.string.btn_cancel), listener, true);

    }

    /**
     * After handling the item, it always defers to super and returns super's value, so the handled
     * cases do not report consumption themselves.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                AppUtils.finishActivitySlide(getActivity());
                break;
            case R.id.action_search:
                openGlobalSearch();
                try {
                    Analytics.getInstance(getActivity()).logEvent("Tournament_Search");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_info:
                showTournamentInfo();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens global search, passing the tournament title string as the search type.
     */
    public final void openGlobalSearch() {
        Intent intent;
        intent = new Intent(getActivity(), GlobalSearchActivity.class);
        intent.putExtra("extra_search_type", getString(R.string.title_tournament));
        startActivity(intent);
        AppUtils.startActivityAnimation(getActivity(), true);
    }

    /**
     * Wires the tabs to the pager. The adapter holds MatchesMyMatchesFragment at 0, a
     * TournamentFragment with "position" 0 at 1, and PlayerStatsFragment at 2. The casts in
     * loadTabFragment and onActivityResult rely on this order.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayoutTournament.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutTournament.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Registers this fragment as the tab listener, which is what makes onTabSelected run.
        tabLayoutTournament.addOnTabSelectedListener(MyCricketFragmentHome.this);

        // getTabCount is read before setupWithViewPager fills the tabs from the adapter.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabLayoutTournament.getTabCount());
        pagerAdapter.addFragment(new MatchesMyMatchesFragment(), getString(R.string.fr_my_matches).toUpperCase());
        Bundle mybundle = new Bundle();
        mybundle.putInt("position", 0);
        pagerAdapter.addFragmentWithArgs(new TournamentFragment(), mybundle, getString(R.string.menu_my_tournaments).toUpperCase());
        pagerAdapter.addFragment(new PlayerStatsFragment(), getString(R.string.fr_my_teams).toUpperCase());

        tabLayoutTournament.setupWithViewPager(pagerTournament);
        // The offscreen limit comes from pagerAdapter.getCount().
        pagerTournament.setOffscreenPageLimit(pagerAdapter.getCount());
        pagerTournament.setAdapter(pagerAdapter);
        pagerTournament.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutTournament));

        // The starting tab comes from the host intent's "position" extra, defaulting to 0.
        // currentTab is set before the pager moves, so listeners triggered by the move see the
        // right tab.
        int position = getActivity().getIntent().getIntExtra("position", 0);
        currentTab = position;
        pagerTournament.setCurrentItem(position);
    }

    /**
     * The OnTabSelectedListener callback that reacts to tab changes. It copies tab.getPosition() into currentTab and the
     * pager, runs loadTabFragment, sets the banner text and visibility, and logs the tab's text in
     * upper case. Tabs 1 and 4 get the tournament banner, tab 2 gets the team banner, and all
     * others get the match banner.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        currentTab = tab.getPosition();
        pagerTournament.setCurrentItem(tab.getPosition());
        loadTabFragment(tab.getPosition());
        if (hideTopBar) {
            lnr_top.setVisibility(View.GONE);
        } else if (tab.getPosition() == 1 || tab.getPosition() == 4) {
            lnr_top.setVisibility(View.VISIBLE);
            tvTopTitle.setText(getString(R.string.tournament_host_mesg));
            btnRegister.setText(getString(R.string.register));
        } else if (tab.getPosition() == 2) {
            lnr_top.setVisibility(View.VISIBLE);
            tvTopTitle.setText(getString(R.string.team_create_message));
            btnRegister.setText(getString(R.string.create));
        } else {
            tvTopTitle.setText(getString(R.string.start_match_msg));
            btnRegister.setText(getString(R.string.menu_start_a_match));
            lnr_top.setVisibility(View.VISIBLE);
        }

        // The analytics call is wrapped so that a logging failure cannot interrupt the tab change.
        try {
            Analytics.getInstance(getActivity()).logEvent("mycricket_button_click", "tabName", tab.getText().toString().toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing; of the OnTabSelectedListener callbacks, only onTabSelected changes state here.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Shows the filter tooltip anchored on the given view, or does nothing for null. Picking a
     * language opens the language selector and re-shows the tooltip on the host's contentView
     * rather than on the given view. Tapping the anchor closes it.
     */
    public final void showFilterTooltip(View view) {
        if (view == null) {
            return;
        }

        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onClick(int viewId, View clickedView) {
                if (viewId == R.id.tvShowCaseLanguage) {
                    AppUtils.showLanguageSelection(getActivity());
                    helpTooltip.hide();
                    showFilterTooltip(((NewsFeedActivity) getActivity()).contentView);
                } else if (viewId == view.getId()) {
                    helpTooltip.hide();
                }
            }
        };
        // Hides any earlier tooltip so only the newest one remains on screen.
        if (helpTooltip != null) {
            helpTooltip.hide();
        }
        helpTooltip = new ShowcaseView(getActivity(), view);
        // The texts go through getLocaleString so they follow the chosen guide language. The
        // margin is 4 dp converted to pixels.
        helpTooltip.setType(0).setTitle(AppUtils.getLocaleString(getActivity(), R.string.filter)).setDescription(AppUtils.getLocaleString(getActivity(), R.string.filter_help)).setLanguageText(AppUtils.getLocaleString(getActivity(), R.string.guide_language)).addClickListener(R.id.tvShowCaseLanguage, showcaseListener).addClickListener(view.getId(), showcaseListener).setMargin(AppUtils.convertDp2Pixel(getActivity(), 4));
        helpTooltip.show();
    }

    /**
     * An info dialog with only an OK button and no listener.
     */
    public final void showTournamentInfo() {
        AppUtils.showAlertDialog(getActivity(), getString(R.string.tournament), getString(R.string.info_tournament), "", Boolean.TRUE, 4, getString(R.string.btn_ok), "", null, false);
    }

    /**
     * Same flow as showFilterTooltip, except that after a language change the tooltip re-shows on
     * the same view it was given.
     */
    public final void showSearchTooltip(View view) {
        if (view == null) {
            return;
        }
        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onClick(int viewId, View clickedView) {
                if (viewId == R.id.tvShowCaseLanguage) {
                    AppUtils.showLanguageSelection(getActivity());
                    helpTooltip.hide();
                    showSearchTooltip(view);
                } else if (viewId == view.getId()) {
                    helpTooltip.hide();
                }
            }
        };
        if (helpTooltip != null) {
            helpTooltip.hide();
        }
        helpTooltip = new ShowcaseView(getActivity(), view);
        helpTooltip.setType(0).setTitle(AppUtils.getLocaleString(getActivity(), R.string.search)).setDescription(AppUtils.getLocaleString(getActivity(), R.string.search_help)).setLanguageText(AppUtils.getLocaleString(getActivity(), R.string.guide_language)).addClickListener(R.id.tvShowCaseLanguage, showcaseListener).addClickListener(view.getId(), showcaseListener).setMargin(AppUtils.convertDp2Pixel(getActivity(), 4));
        helpTooltip.show();
    }

    /**
     * Runs the first load for a tab's child fragment and caches it. It always refreshes the menu
     * and, for a NewsFeedActivity host, asks it to load the ad. Positions 0 to 2 load once; later
     * visits do nothing. Positions 3 and 4 also call refreshData on every visit. Each cast assumes
     * the adapter holds the matching fragment type at that position.
     */
    public final void loadTabFragment(int position) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        getActivity().invalidateOptionsMenu();
        Fragment fragment = pagerAdapter.getFragmentAt(position);
        if (getActivity() instanceof NewsFeedActivity) {
            ((NewsFeedActivity) getActivity()).loadMyCricketAd();
        }
        // A fragment not yet attached is skipped, and its cache field stays null, so a later call
        // retries.
        if (fragment != null && fragment.getActivity() != null) {
            if (position == 0) {
                // The cache doubles as a first-time flag, so on later visits the filters are not
                // re-applied here; onActivityResult handles that.
                if (myMatchesFragment == null) {
                    myMatchesFragment = (MatchesMyMatchesFragment) fragment;
                    myMatchesFragment.applyFilter(matchLocationIds, matchTournamentIds, matchBallTypeNames, matchTypeIds, matchTeamIds, matchOtherIds);
                }
            } else if (position == 1) {
                if (myTournamentsFragment == null) {
                    myTournamentsFragment = (TournamentFragment) fragment;
                    myTournamentsFragment.loadTournaments();
                }
            } else if (position == 2) {
                if (myTeamsFragment == null) {
                    myTeamsFragment = (PlayerStatsFragment) fragment;
                    myTeamsFragment.loadData(0);
                }
            } else if (position == 3) {
                if (liveMatchesFragment == null) {
                    liveMatchesFragment = (MatchesLiveFragment) fragment;
                    liveMatchesFragment.setFilterData(allMatchesTournamentIds, allMatchesBallTypeNames, allMatchesTypeIds, true);
                }
                if (liveMatchesFragment != null) {
                    liveMatchesFragment.refreshData();
                }
            } else if (position == 4) {
                if (otherTournamentsFragment == null) {
                    otherTournamentsFragment = (TournamentFragment) fragment;
                    // The status is fixed at "1" here, not taken from allTournamentStatusIds.
                    otherTournamentsFragment.applyFilter(allTournamentLocationIds, allTournamentBallTypeNames, "1", tournamentCategoryIds);
                }
                if (otherTournamentsFragment != null) {
                    otherTournamentsFragment.refreshData();
                }
            }
        }
    }

    /**
     * Re-syncs currentTab with the pager, re-sets the same item, and then runs the full refresh.
     * When the pager is missing or the fragment is detached, it only logs.
     */
    public void refreshPagerTab() {
        if (pagerTournament != null && isAdded()) {
            currentTab = pagerTournament.getCurrentItem();
            pagerTournament.setCurrentItem(currentTab);
            refreshCurrentFragment();
        } else {
            Logger2.log("matches scroll" + (pagerTournament == null) + " and " + isAdded());
        }
    }

    /**
     * Does nothing until the adapter exists. For tab 2, it also moves the cached myTeamsFragment
     * to its first inner tab.
     */
    public void selectTab(final int tab) {
        if (pagerAdapter != null) {
            currentTab = tab;
            pagerTournament.setCurrentItem(tab);

            if (tab == 2) {
                if (myTeamsFragment != null) {
                    myTeamsFragment.selectTab(0);
                }
            }
        }
    }

    /**
     * Resets the default city and status filters on every call. After 1000 ms it loads tabs above
     * 0. After 500 ms it shows the one-time filter help (tabs above 0) or caches and filters the
     * my-matches fragment (tab 0).
     */
    public void refreshCurrentFragment() {
        if (!isAdded()) {
            return;
        }

        // This replaces any tab 3 location choice with the user's city and resets the tab 2
        // statuses to Live only.
        setDefaultCityFilter();

        // Tab 0 is left to the 500 ms runnable below instead.
        if (currentTab > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTabFragment(currentTab);
                }
            }, 1000);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // currentTab is read when the runnable runs, so a tab change during the delay is
                // respected.
                if (currentTab > 0) {
                    showFilterHelpOnce();
                } else if (myMatchesFragment == null) {
                    myMatchesFragment = (MatchesMyMatchesFragment) pagerAdapter.getFragmentAt(currentTab);
                    if (myMatchesFragment != null) {
                        myMatchesFragment.applyFilter(matchLocationIds, matchTournamentIds, matchBallTypeNames, matchTypeIds, matchTeamIds, matchOtherIds);
                    }
                }
            }
        }, 500);

        // Pads the pager's bottom by 65 dp when the pro-plan restriction applies and the banner
        // setting for this screen is 1, so the banner does not cover content.
        if (MarketUtilKt.isProPlanRestricted(getActivity()) && NorviRex.getInstance().getAdsSettings() != null) {
            if (NorviRex.getInstance().getAdsSettings().getAdmobBannerMyCricket() == 1) {
                pagerTournament.setPadding(0, 0, 0, AppUtils.convertDp2Pixel(getActivity(), 65));
            }
        }
    }

    /**
     * Uses the pager's current index as the tab to fetch for.
     */
    public final void loadCurrentTabFilters() {
        loadMatchFilterData(pagerTournament.getCurrentItem());
    }

    /**
     * Decides what a filter request does for the current tab. Tabs 0 and 1 need a login. If the
     * tab's cached option lists are empty, it fetches them, and the fetch opens the filter screen;
     * otherwise it opens the screen directly with the cached lists. Tabs 0 and 1 require all their
     * checked lists to be empty, while tabs 2 and 3 refetch if any list is empty.
     */
    public void refreshCurrentTabData() {
        if (pagerTournament == null) {
            return;
        }

        /*
        Don't allow to apply filter if user is not logged in
         */

        if ((pagerTournament.getCurrentItem() == 0) || (pagerTournament.getCurrentItem() == 1)) {
            // Login required
            if (NorviRex.getInstance().isLoggedOut()) {
                // Show message
                MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
                return;
            }
        }

        // matchOtherFilters is not part of this test, so a list holding only "other" options still
        // triggers a fetch.
        if (matchLocationFilters.size() == 0 && matchTournamentFilters.size() == 0 && matchTypeFilters.size() == 0 && matchBallTypeFilters.size() == 0 && matchTeamFilters.size() == 0 && pagerTournament.getCurrentItem() == 0) {
            loadCurrentTabFilters();
        } else if (myTournamentLocationFilters.size() == 0 && myTournamentBallTypeFilters.size() == 0 && myTournamentStatusFilters.size() == 0 && pagerTournament.getCurrentItem() == 1) {
            myTournamentLocationFilters.clear();
            myTournamentBallTypeFilters.clear();
            myTournamentStatusFilters.clear();
            loadFilterData(-1, "mytournaments");
        } else if ((sharedCityFilters.size() == 0 || allMatchesTypeFilters.size() == 0 || allMatchesBallTypeFilters.size() == 0) && pagerTournament.getCurrentItem() == 2) {
            loadCurrentTabFilters();
        } else if ((allTournamentLocationFilters.size() == 0 || allTournamentBallTypeFilters.size() == 0 || allTournamentStatusFilters.size() == 0 || tournamentCategoryFilters.size() == 0) && pagerTournament.getCurrentItem() == 3) {
            // Cleared because loadFilterData appends and this condition allows some lists to be
            // non-empty. For example, the single default city from setDefaultCityFilter would
            // otherwise be duplicated.
            allTournamentLocationFilters.clear();
            allTournamentBallTypeFilters.clear();
            allTournamentStatusFilters.clear();
            tournamentCategoryFilters.clear();
            loadFilterData(-1, "");
        } else {
            openFilterActivity();
        }
    }

    /**
     * Switches to tab 0 and replaces the "other" filters with one checked entry of id "2". That
     * sets matchOtherIds to "2" and matchFilterCount to 1, while keeping the other match strings.
     * It then updates the badge and menu and applies the filters to the fragment at currentTab,
     * cast as MatchesMyMatchesFragment.
     */
    public void resetToFolloweeMatches() {
        selectTab(0);
        matchFilterCount = 0;
        matchOtherFilters.clear();
        FilterModel filter = new FilterModel();
        filter.setId(String.valueOf(2));
        filter.setName(getString(R.string.followee_matches));
        filter.setCheck(true);
        matchOtherFilters.add(filter);
        // Joining with type 0 adds the one checked entry back to the counter that was zeroed
        // above.
        matchOtherIds = joinCheckedIds(matchOtherFilters, 0);

        if (getActivity() instanceof NewsFeedActivity) {
            ((NewsFeedActivity) getActivity()).updateThirdBadge(matchFilterCount);
        } else if (getActivity() instanceof AssociationMainActivity) {
            ((AssociationMainActivity) getActivity()).showFilterBadge(matchFilterCount);
        }
        getActivity().invalidateOptionsMenu();
        // If the child fragment is missing or detached, the stored state is still updated, so the
        // next applyFilter picks it up.
        MatchesMyMatchesFragment fragment = (MatchesMyMatchesFragment) pagerAdapter.getFragmentAt(currentTab);
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        fragment.applyFilter(matchLocationIds, matchTournamentIds, matchBallTypeNames, matchTypeIds, matchTeamIds, matchOtherIds);
    }

    /**
     * Appends the four fixed status options, ids 1 to 4, with only id 1 checked to match
     * allMatchesStatusId's default. Callers clear allMatchesStatusFilters first to avoid
     * duplicates.
     */
    public final void addMatchStatusFilters() {
        FilterModel filter = new FilterModel();
        filter.setId(String.valueOf(1));
        filter.setName(getString(R.string.live));
        filter.setCheck(true);
        allMatchesStatusFilters.add(filter);

        filter = new FilterModel();
        filter.setId(String.valueOf(2));
        filter.setName(getString(R.string.upcoming));
        filter.setCheck(false);
        allMatchesStatusFilters.add(filter);

        filter = new FilterModel();
        filter.setId(String.valueOf(3));
        filter.setName(getString(R.string.past));
        filter.setCheck(false);
        allMatchesStatusFilters.add(filter);

        filter = new FilterModel();
        filter.setId(String.valueOf(4));
        filter.setName(getString(R.string.menu_live_stream));
        filter.setCheck(false);
        allMatchesStatusFilters.add(filter);
    }

    /**
     * Sets the default tab 3 location to the user's city, taken from the logged-in user or from
     * saved preferences. It also resets the tab 2 status options. Joining with type 3 counts the
     * checked city into tournamentFilterCount.
     */
    public final void setDefaultCityFilter() {
        allTournamentLocationFilters.clear();
        allMatchesStatusFilters.clear();

        User user = NorviRex.getInstance().getCurrentUser();
        FilterModel fm = new FilterModel();
        if (user != null) {
            cityId = user.getCityId();
        } else {
            cityId = SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).getInteger("pref_city_id");
        }
        fm.setId(String.valueOf(cityId));
        fm.setName(String.valueOf(NorviRex.getInstance().localStore.getCityName(cityId)));
        fm.setCheck(true);
        // After the clear above, this single entry is the whole location list, so
        // allTournamentLocationIds becomes just this city id.
        allTournamentLocationFilters.add(fm);
        allTournamentLocationIds = joinCheckedIds(allTournamentLocationFilters, 3);
        addMatchStatusFilters();
    }

    /** A tab's empty list asks for the filters: the same as the filter button. */
    public void openFilters() {
        refreshCurrentTabData();
    }

    /** A tab's empty search result points at the search button of the host's toolbar. */
    public void showSearchHelpFromActivity() {
        showSearchHelp();
    }
}

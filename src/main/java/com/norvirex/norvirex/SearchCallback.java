/*
 * Receives every "global_search" response, using the activity's public fields as shared state. A
 * fresh search stores the response for paging, rebuilds the tab layout and pager with one
 * GlobalSearchFragment per non-empty result array, and records each title's index in tabPositions.
 * In every case, the parsed arrays are then handed to a SearchResultTask scheduled one second
 * later, which fills the fragments on the UI thread. Errors, empty bodies and parse failures
 * instead end that type's load-more state and, where needed, set searchDone.
 */
package com.norvirex.norvirex;

import android.view.View;

import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import app.util.ToastUtils;
import app.model.pager.TabPagerAdapter;
import app.booking.api.ApiCallback;
import app.logging.core.Logger2;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * type is the tab title the request was made for (may be empty for an all-category search);
 * isLoadMore says whether tabs must be kept as they are.
 */
public class SearchCallback extends ApiCallback {
    public final GlobalSearchActivity activity;
    public final String type;
    public final boolean isLoadMore;

    public SearchCallback(GlobalSearchActivity activity, String type, boolean isLoadMore) {
        this.activity = activity;
        this.type = type;
        this.isLoadMore = isLoadMore;
    }

    @Override
    public void onResponse(ErrorResponse err, BaseResponse response) {
        // The progress bar is hidden first, for both errors and successes.
        activity.progressBar.setVisibility(View.GONE);

        JsonObject data;
        if (err != null) {
            Logger2.debug("searchApiCall err " + err);
            try {
                // With no tabs yet, such as a failed fresh search, the tab area is hidden and the
                // server message is shown. With tabs present, such as a failed next page, the tabs
                // stay and that type's fragment stops its load-more.
                if (activity.pagerAdapter == null || activity.pagerAdapter.getCount() <= 0 || activity.tabPositions == null || activity.tabPositions.size() <= 0) {
                    activity.relTab.setVisibility(View.GONE);
                    ToastUtils.showErrorToast(activity, err.getMessage());
                } else {
                    activity.relTab.setVisibility(View.VISIBLE);
                    activity.txt_error.setVisibility(View.GONE);

                    activity.searchFragment = (GlobalSearchFragment) activity.pagerAdapter.getFragment(activity.tabPositions.get(type));
                    if (activity.searchFragment != null && activity.searchFragment.getActivity() != null) {
                        activity.searchFragment.loadMoreEnd(type);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            // The first response after a reset is stored for all four types, because one fresh
            // search returns every category together. Later ones, from loadMore, replace only the
            // cached response for their own type. For example, a fresh search sets all four; then
            // loading more players changes only playersResponse.
            if (activity.searchResponse == null) {
                activity.playersResponse = response;
                activity.tournamentsResponse = response;
                activity.matchesResponse = response;
                activity.teamsResponse = response;
            } else if (type.equalsIgnoreCase(activity.getString(R.string.title_teams))) {
                activity.teamsResponse = response;
            } else if (type.equalsIgnoreCase(activity.getString(R.string.fr_players))) {
                activity.playersResponse = response;
            } else if (type.equalsIgnoreCase(activity.getString(R.string.title_tournament))) {
                activity.tournamentsResponse = response;
            } else if (type.equalsIgnoreCase(activity.getString(R.string.tab_title_matches))) {
                activity.matchesResponse = response;
            }
            activity.searchResponse = response;
            data = (JsonObject) response.getData();
        }

        Logger2.debug("searchApiCall response" + response);
        if (!isLoadMore) {
            // A fresh search starts a new title-to-index map; load-more keeps the one built by the
            // fresh search.
            activity.tabPositions = new HashMap<>();
        }

        activity.laySearchSuggestion.setVisibility(View.GONE);
        JSONObject responseObj;
        JSONArray jsonArrayPlayers;
        JSONArray jsonArrayTeams;
        JSONArray jsonArrayTournaments;
        JSONArray jsonArrayMatches;

        try {
            Logger2.info("json", "=" + data);
            // A null body or one of two characters or fewer, such as "{}", counts as no results
            // and goes to the else branch below.
            if (data != null && data.toString().length() > 2) {
                activity.relTab.setVisibility(View.VISIBLE);
                responseObj = new JSONObject(data.toString());

                if (!isLoadMore) {
                    activity.tabLayout.removeAllTabs();
                    // The tab count is read right after removeAllTabs, so the new adapter is
                    // always built with 0.
                    activity.pagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager(), activity.tabLayout.getTabCount());
                }
                jsonArrayPlayers = responseObj.optJSONArray("players");
                jsonArrayTournaments = responseObj.optJSONArray("tournaments");
                jsonArrayMatches = responseObj.optJSONArray("matches");
                jsonArrayTeams = responseObj.optJSONArray("teams");

                // Tabs are added in a fixed order (players, tournaments, matches, teams), skipping
                // empty arrays, so the index depends on which arrays are present. For example,
                // with players empty and tournaments and teams present, tournaments map to 0 and
                // teams to 1.
                int iTabIndex = 0;
                if (!isLoadMore) {
                    if (jsonArrayPlayers != null && jsonArrayPlayers.length() > 0) {
                        activity.tabPositions.put(activity.getString(R.string.fr_players), iTabIndex);
                        activity.tabLayout.addTab(activity.tabLayout.newTab().setText(activity.getString(R.string.fr_players)));
                        GlobalSearchFragment fragPlayers = new GlobalSearchFragment();
                        activity.pagerAdapter.addFragment(fragPlayers, activity.getString(R.string.fr_players));
                        iTabIndex++;
                    }

                    if (jsonArrayTournaments != null && jsonArrayTournaments.length() > 0) {
                        activity.tabPositions.put(activity.getString(R.string.title_tournament), iTabIndex);
                        activity.tabLayout.addTab(activity.tabLayout.newTab().setText(activity.getString(R.string.title_tournament)));
                        GlobalSearchFragment fragTournament = new GlobalSearchFragment();
                        activity.pagerAdapter.addFragment(fragTournament, activity.getString(R.string.title_tournament));

                        iTabIndex++;
                    }

                    if (jsonArrayMatches != null && jsonArrayMatches.length() > 0) {
                        activity.tabPositions.put(activity.getString(R.string.tab_title_matches), iTabIndex);
                        activity.tabLayout.addTab(activity.tabLayout.newTab().setText(activity.getString(R.string.tab_title_matches)));
                        GlobalSearchFragment fragMatches = new GlobalSearchFragment();
                        activity.pagerAdapter.addFragment(fragMatches, activity.getString(R.string.tab_title_matches));

                        iTabIndex++;
                    }

                    if (jsonArrayTeams != null && jsonArrayTeams.length() > 0) {
                        activity.tabPositions.put(activity.getString(R.string.title_teams), iTabIndex);
                        activity.tabLayout.addTab(activity.tabLayout.newTab().setText(activity.getString(R.string.title_teams)));
                        GlobalSearchFragment fragTeams = new GlobalSearchFragment();
                        activity.pagerAdapter.addFragment(fragTeams, activity.getString(R.string.title_teams));
                    }

                    activity.viewPager.setAdapter(activity.pagerAdapter);
                    // Keeping every page in memory means all result fragments are created and
                    // attached, not just the visible one and its neighbours.
                    activity.viewPager.setOffscreenPageLimit(activity.pagerAdapter.getCount());
                    activity.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(activity.tabLayout));
                    activity.tabLayout.addOnTabSelectedListener(activity);
                    activity.tabLayout.setupWithViewPager(activity.viewPager);
                    // Only all four tabs (more than three) make the tab strip scrollable; one to
                    // three tabs fill the width.
                    if (activity.pagerAdapter.getCount() > 3) {
                        activity.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    } else {
                        activity.tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    }

                    //customize tab layout design
                    for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
                        // Each tab gets its custom view from the adapter; the tab listeners style
                        // and read these views.
                        TabLayout.Tab tab = activity.tabLayout.getTabAt(i);
                        if (tab != null) {
                            tab.setCustomView(activity.pagerAdapter.getTabView(i, activity));
                        }
                    }
                }

                // Delivery is deferred by one second on a new Timer, replacing any delivery still
                // pending from an earlier response.
                activity.searchTimer.cancel();
                activity.searchTimer = new Timer();
                activity.searchTimer.schedule(new SearchResultTask(this, jsonArrayPlayers, jsonArrayTeams, jsonArrayTournaments, jsonArrayMatches), 1000);

                // A fresh response whose arrays are all missing or empty builds no tabs, so it is
                // treated as an error.
                if (activity.pagerAdapter == null || activity.pagerAdapter.getCount() <= 0) {
                    activity.relTab.setVisibility(View.GONE);
                    ToastUtils.showErrorToast(activity, activity.getString(R.string.search_error));
                } else {
                    activity.relTab.setVisibility(View.VISIBLE);
                    activity.txt_error.setVisibility(View.GONE);
                }
            } else {
                // With no data there is nothing to deliver, so searchDone is set here, and the
                // fragment for this type, if tabs exist, stops its load-more.
                activity.searchDone = true;
                if (activity.tabPositions != null && activity.tabPositions.size() > 0) {
                    activity.searchFragment = (GlobalSearchFragment) activity.pagerAdapter.getFragment(activity.tabPositions.get(type));
                    if (activity.searchFragment != null && activity.searchFragment.getActivity() != null) {
                        activity.searchFragment.loadMoreEnd(type);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that cannot be parsed still sets searchDone, so loadMore is not blocked for
            // good.
            activity.searchDone = true;
        }
    }
}

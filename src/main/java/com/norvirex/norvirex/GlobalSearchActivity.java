/*
 * Runs the app-wide search screen: a query, or a category picked from the shortcut rows, goes
 * through performSearchInternal, which waits 1.5 seconds and then calls requestSearch.
 * SearchCallback then builds one tab per non-empty result group. Data moves through this
 * activity's public fields, which SearchCallback, SearchResultTask and SearchResultRunnable read
 * and write directly. These include the cached responses used for paging, tabPositions,
 * pagerAdapter, searchFragment and the searchDone flag. The cross button changes with searchMode,
 * cycling through opening the QR scanner, running the search and clearing the results.
 * Quick-result rows open player, tournament, match or team screens, or follow a tournament.
 */
package com.norvirex.norvirex;

import com.norvirex.norvirex.user.BarcodeScannerActivityKt;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.chipcloud.ChipCloud;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.api.request.SetTournametAsFavoriteRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.marketplace.adapter.RecentSearchAdapterKt;
import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.SearchMultiItemModel;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamData;
import com.norvirex.norvirex.model.TitleValueModel;
import com.norvirex.norvirex.model.TrendingModel;
import com.norvirex.norvirex.notification.NotificationSettingsActivityKt;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.search.TeamListFragment;
import com.norvirex.norvirex.search.TeamVerificationFragment;
import com.norvirex.norvirex.team.TeamDetailProfileActivity;
import com.norvirex.norvirex.tournament.TournamentMatchesActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.util.ToastUtils;
import app.core.main.Analytics;
import app.booking.BaseActivity2;
import app.model.pager.TabPagerAdapter;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.official.verify.ProgressHolder;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Registered as the tab listener, as the click listener for the back and cross buttons, and as the
 * ProgressHolder whose loadMore asks for the next page of one result type.
 */
public class GlobalSearchActivity extends BaseActivity2 implements TabLayout.OnTabSelectedListener, View.OnClickListener, ProgressHolder {
    @BindView(R.id.img_tool_back)
    public ImageView ivback;
    @BindView(R.id.edt_tool_search)
    public EditText edtSearch;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.mainLayoutForTab)
    public RelativeLayout relTab;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.img_tool_cross)
    public ImageView ivCross;
    @BindView(R.id.txt_error)
    public TextView txt_error;
    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    /**
     * Suggestion block: hidden in onCreate for typed searches and by SearchCallback once any
     * successful response arrives.
     */
    @BindView(R.id.laySearchSuggestion)
    public LinearLayout laySearchSuggestion;
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvScanCode)
    public TextView tvScanCode;
    @BindView(R.id.lnrScanCode)
    public LinearLayout lnrScanCode;
    @BindView(R.id.lnrSearchFor)
    public LinearLayout lnrSearchFor;
    @BindView(R.id.lnrPlayerSearch)
    public LinearLayout lnrPlayerSearch;
    @BindView(R.id.lnrMatchSearch)
    public LinearLayout lnrMatchSearch;
    @BindView(R.id.lnrTournamentSearch)
    public LinearLayout lnrTournamentSearch;
    @BindView(R.id.lnrTeamSearch)
    public LinearLayout lnrTeamSearch;
    @BindView(R.id.rtlRecentSearch)
    public RelativeLayout rtlRecentSearch;
    @BindView(R.id.rvQuickSearch)
    public RecyclerView rvQuickSearch;
    @BindView(R.id.rvRecentSearch)
    public RecyclerView rvRecentSearch;
    @BindView(R.id.tvClearRecentSearches)
    public TextView tvClearRecentSearches;
    @BindView(R.id.rtlCategories)
    public RelativeLayout rtlCategories;
    @BindView(R.id.chipCloud)
    public ChipCloud chipCloud;

    /**
     * Maps a tab title string (the same resource strings used for searchType) to its index in
     * pagerAdapter. SearchCallback rebuilds it for every fresh search and keeps it for load-more
     * responses.
     */
    public HashMap<String, Integer> tabPositions;
    /**
     * Read by onClick to decide what the cross button does. requestSearch sets it to 2, so after a
     * search the same button clears it, and any edit to the text sets it back to 1.
     */
    public int searchMode = 0;//0 for QR code, 1 for search, 2 for cross
    /**
     * Delays handing parsed arrays to the tab fragments. resetPagerAdapter and onStop cancel it so
     * a pending delivery can't reach a pager that has been replaced, and SearchCallback creates a
     * new Timer before each schedule.
     */
    public Timer searchTimer = new Timer();
    /**
     * Tab title string that limits the search to one category; empty means all categories.
     * requestSearch turns it into the numeric type sent to the server.
     */
    public String searchType = "";
    /**
     * Also makes requestSearch use searchEmptyQuery instead of searchV2, unless association search
     * is configured, and lets performSearchInternal skip its blank-text check.
     */
    public boolean emptyQueryAllowed = false; //for handle empty search query call from players, team tab
    public TabPagerAdapter pagerAdapter;
    public GlobalSearchFragment searchFragment;
    public int cityId;
    /**
     * Null until the first successful response after performSearchInternal; SearchCallback uses
     * that null to store the first response for all four types at once.
     */
    public BaseResponse searchResponse;
    /**
     * The four per-type responses hold the paging cursor (next page and datetime) that loadMore
     * sends back for that type.
     */
    public BaseResponse playersResponse;
    public BaseResponse tournamentsResponse;
    public BaseResponse matchesResponse;
    public BaseResponse teamsResponse;
    /**
     * False while a request is in flight. Set true by SearchResultRunnable after delivery, or by
     * SearchCallback on an empty or unparsable body; loadMore does nothing while it is false.
     */
    public boolean searchDone;
    /**
     * Read from the launching intent and passed on to the tournament fragment through
     * setTournaments.
     */
    public boolean selectTournamentOnly = false;
    /**
     * Debounce for performSearchInternal. A cancelled java.util.Timer rejects new tasks with
     * IllegalStateException, so each call replaces it with a new Timer after cancelling it.
     */
    public Timer debounceTimer = new Timer();
    public RecentSearchAdapterKt recentAdapter;
    public SearchResultMultiItemAdapterKt multiItemAdapter;
    public ArrayList<TrendingModel> trendingItems = new ArrayList<>();
    public ArrayList<TitleValueModel> titleValueItems = new ArrayList<>();
    public ArrayList<SearchMultiItemModel> searchItems = new ArrayList<>();
    /**
     * Debounce delay in milliseconds: a search starts 1.5 s after the last performSearchInternal
     * call.
     */
    public final long searchDelayMs = 1500L;

    /**
     * Wires every click handler that does not belong to the toolbar. Called once at the end of
     * onCreate, after the views are bound, searchType is set and, in general mode, the recycler
     * layout managers exist.
     */
    public final void setupListeners() {
        tvScanCode.setCompoundDrawablesRelativeWithIntrinsicBounds(AppUtils.getDrawable(R.drawable.ic_qr_code_red_18, this), null, null, null);
        // Same scanner launch as the cross button in QR mode (searchMode 0), with the same two
        // extras.
        tvScanCode.setOnClickListener(v -> {
            Intent intent = new Intent(GlobalSearchActivity.this, BarcodeScannerActivityKt.class);
            intent.putExtra("isPlayer", true);
            intent.putExtra("barcodeScanType", "globalScan");
            startActivity(intent);
            AppUtils.activityOpenAnimation(this, true);
        });

        rvRecentSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                // The adapter is created elsewhere; until it exists, taps on the list are ignored.
                if (recentAdapter == null) {
                    return;
                }
                // Puts the chosen recent term into the box and moves the cursor to its end.
                // Clearing emptyQueryAllowed means the text itself drives the search through
                // searchV2.
                edtSearch.setText(recentAdapter.getData().get(position));
                edtSearch.setSelection(edtSearch.getText().length());
                emptyQueryAllowed = false;
                performSearchInternal();
            }
        });

        tvClearRecentSearches.setOnClickListener(v -> clearRecentSearches());

        // Each category shortcut fixes searchType and allows a blank query, so tapping it with an
        // empty box still lists that whole category. The four handlers differ only in the title
        // string they store.
        lnrPlayerSearch.setOnClickListener(v -> {
            searchType = getString(R.string.fr_players);
            emptyQueryAllowed = true;
            updateSearchHint();
            performSearchInternal();
        });

        lnrMatchSearch.setOnClickListener(v -> {
            searchType = getString(R.string.tab_title_matches);
            emptyQueryAllowed = true;
            updateSearchHint();
            performSearchInternal();
        });

        lnrTournamentSearch.setOnClickListener(v -> {
            searchType = getString(R.string.title_tournament);
            emptyQueryAllowed = true;
            updateSearchHint();
            performSearchInternal();
        });

        lnrTeamSearch.setOnClickListener(v -> {
            searchType = getString(R.string.title_teams);
            emptyQueryAllowed = true;
            updateSearchHint();
            performSearchInternal();
        });

        rvQuickSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are keyed by the tapped sub-view id inside the row; clicks on any
                // other sub-view of a row are ignored.
                super.onItemChildClick(adapter, view, position);
                if (multiItemAdapter == null) {
                    return;
                }

                SearchMultiItemModel multiSearchListModel = multiItemAdapter.getData().get(position);
                // Item type is matched against the getter the code reads for it: 2 reads the
                // player, 3 the tournament, 4 the match item and 5 the team. Other values fall
                // through without action.
                switch (multiSearchListModel.getItemType()) {
                    case 2:
                        if (multiSearchListModel.getPlayer() != null && view.getId() == R.id.tvTeams) {
                            showPlayerTeams(multiSearchListModel.getPlayer());
                        }
                        break;
                    case 3:
                        if (multiSearchListModel.getTournament() != null) {
                            if (view.getId() == R.id.imgNotification) {
                                // Notification settings and follow both need a signed-in user; a
                                // logged-out user only gets a warning toast.
                                if (NorviRex.getInstance().isLoggedOut()) {
                                    ToastUtils.showWarningToast(GlobalSearchActivity.this, getString(R.string.please_login_msg));

                                } else {
                                    if (adapter != null && adapter.getData().size() > 0) {
                                        Intent intent = new Intent(GlobalSearchActivity.this, NotificationSettingsActivityKt.class);
                                        // A match_id of -1 together with type "tournaments" opens
                                        // the settings screen for the whole tournament rather than
                                        // one match. The "canChagne" extra keeps its key spelling
                                        // and is true unless the tournament type is 3.
                                        intent.putExtra("match_id", -1);
                                        intent.putExtra("tournament_id", multiSearchListModel.getTournament().getTournamentId());
                                        intent.putExtra("type", "tournaments");
                                        intent.putExtra("canChagne", multiSearchListModel.getTournament().getType() != 3);
                                        startActivity(intent);
                                        AppUtils.activityChangeAnimation(GlobalSearchActivity.this, true);
                                    }
                                }
                            } else if (view.getId() == R.id.btnFollow) {
                                if (NorviRex.getInstance().isLoggedOut()) {
                                    ToastUtils.showWarningToast(GlobalSearchActivity.this, getString(R.string.please_login_msg));
                                } else {
                                    // The adapter position is passed straight through;
                                    // setTournamentFavourite uses it to index searchItems.
                                    setTournamentFavourite(position);
                                }
                            }
                        }
                        break;
                    case 4:
                        if (multiSearchListModel.getMultipleMatchItem() != null) {
                            if (view.getId() == R.id.imgNotification) {
                                if (NorviRex.getInstance().isLoggedOut()) {
                                    ToastUtils.showWarningToast(GlobalSearchActivity.this, getString(R.string.please_login_msg));

                                } else {
                                    MultipleMatchItem match = multiSearchListModel.getMultipleMatchItem();
                                    Intent intent = new Intent(GlobalSearchActivity.this, NotificationSettingsActivityKt.class);
                                    // Match-level settings pass both the match and its tournament
                                    // id, with the same type-3 rule for "canChagne".
                                    intent.putExtra("match_id", match.getMatchId());
                                    intent.putExtra("tournament_id", match.getTournamentId());
                                    intent.putExtra("type", "matches");
                                    intent.putExtra("canChagne", match.getType() != 3);
                                    startActivity(intent);
                                    AppUtils.activityChangeAnimation(GlobalSearchActivity.this, true);
                                }
                            }
                        }
                        break;
                    case 5:
                        if (multiSearchListModel.getTeam() != null && view.getId() == R.id.tvMembers) {
                            showTeamPlayers(multiSearchListModel.getTeam(), false);
                        }
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (multiItemAdapter == null) {
                    return;
                }

                // Whole-row taps open the item's detail screen; type 6 rows instead switch the
                // pager to a result tab.
                SearchMultiItemModel multiSearchListModel = multiItemAdapter.getData().get(position);

                switch (multiSearchListModel.getItemType()) {
                    case 2:
                        if (multiSearchListModel.getPlayer() != null) {
                            AppUtils.openPlayerProfile(GlobalSearchActivity.this, multiSearchListModel.getPlayer().getPkPlayerId(), null, null);
                        }
                        break;
                    case 3:
                        if (multiSearchListModel.getTournament() != null) {
                            Intent intent;
                            // The tournament screen gets the name, id, logo and cover taken from
                            // the search model.
                            intent = new Intent(GlobalSearchActivity.this, TournamentMatchesActivity.class);
                            intent.putExtra("title", multiSearchListModel.getTournament().getName());
                            intent.putExtra("tournamentId", multiSearchListModel.getTournament().getTournamentId());
                            intent.putExtra("tournament_logo", multiSearchListModel.getTournament().getLogo());
                            intent.putExtra("tournament_cover", multiSearchListModel.getTournament().getCoverPhoto());
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        if (multiSearchListModel.getMultipleMatchItem() != null) {
                            MultipleMatchItem match = multiSearchListModel.getMultipleMatchItem();
                            Intent intent = null;
                            // Match types 1 and 3 go to the scoreboard. Any other type goes to the
                            // upcoming-match info screen.
                            if (match.getType() == 1 || match.getType() == 3) {
                                // An abandoned or walkover result opens the scoreboard only when
                                // at least one side has innings. For example, with teamAInnings
                                // empty and teamBInnings holding one entry, the scoreboard opens;
                                // with both empty or null, the upcoming-match info screen opens
                                // instead.
                                if (match.getMatchResult().equalsIgnoreCase(getString(R.string.abandoned)) || match.getWinby().equalsIgnoreCase(getString(R.string.walkover))) {
                                    if (match.getTeamAInnings() != null && match.getTeamAInnings().size() > 0 || match.getTeamBInnings() != null && match.getTeamBInnings().size() > 0) {
                                        intent = new Intent(GlobalSearchActivity.this, ScoreBoardActivity.class);
                                        intent.putExtra("fromMatch", true);
                                        intent.putExtra("showHeroes", true);
                                        intent.putExtra("isLiveMatch", false);

                                        // The scoreboard always gets the team that batted first as
                                        // team1/teamId_A. For example, teamAId=10, teamBId=20 and
                                        // batFirstTeamId=20 sends team B's name, id 20 and logo in
                                        // the A slots.
                                        if (match.getBatFirstTeamId() == match.getTeamAId()) {
                                            intent.putExtra("team1", match.getTeamA());
                                            intent.putExtra("team2", match.getTeamB());
                                            intent.putExtra("teamId_A", match.getTeamAId());
                                            intent.putExtra("teamId_B", match.getTeamBId());
                                            intent.putExtra("team_A_logo", match.getTeamALogo());
                                            intent.putExtra("team_B_logo", match.getTeamBLogo());
                                        } else {
                                            intent.putExtra("team1", match.getTeamB());
                                            intent.putExtra("team2", match.getTeamA());
                                            intent.putExtra("teamId_A", match.getTeamBId());
                                            intent.putExtra("teamId_B", match.getTeamAId());
                                            intent.putExtra("team_A_logo", match.getTeamBLogo());
                                            intent.putExtra("team_B_logo", match.getTeamALogo());
                                        }

                                        intent.putExtra("groundName", match.getGroundName());
                                        intent.putExtra("match_id", match.getMatchId());
                                        startActivity(intent);
                                        AppUtils.activityChangeAnimation(GlobalSearchActivity.this, true);
                                    } else {
                                        intent = new Intent(GlobalSearchActivity.this, com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
                                        intent.putExtra("matchId", match.getMatchId());
                                        intent.putExtra("team1", match.getTeamA());
                                        intent.putExtra("team2", match.getTeamB());
                                        intent.putExtra("team_A", match.getTeamAId());
                                        intent.putExtra("team_B", match.getTeamBId());
                                        intent.putExtra("tournament_id", match.getTournamentId());
                                        startActivity(intent);
                                    }
                                } else {
                                    intent = new Intent(GlobalSearchActivity.this, ScoreBoardActivity.class);
                                    intent.putExtra("fromMatch", true);
                                    // Type 1 opens as a live match without heroes; type 3 opens as
                                    // finished with heroes shown.
                                    if (match.getType() == 1) {
                                        intent.putExtra("showHeroes", false);
                                        intent.putExtra("isLiveMatch", true);
                                    } else {
                                        intent.putExtra("showHeroes", true);
                                        intent.putExtra("isLiveMatch", false);
                                    }
                                    if (match.getBatFirstTeamId() == match.getTeamAId()) {
                                        intent.putExtra("team1", match.getTeamA());
                                        intent.putExtra("team2", match.getTeamB());
                                        intent.putExtra("teamId_A", match.getTeamAId());
                                        intent.putExtra("teamId_B", match.getTeamBId());
                                        intent.putExtra("team_A_logo", match.getTeamALogo());
                                        intent.putExtra("team_B_logo", match.getTeamBLogo());
                                    } else {
                                        intent.putExtra("team1", match.getTeamB());
                                        intent.putExtra("team2", match.getTeamA());
                                        intent.putExtra("teamId_A", match.getTeamBId());
                                        intent.putExtra("teamId_B", match.getTeamAId());
                                        intent.putExtra("team_A_logo", match.getTeamBLogo());
                                        intent.putExtra("team_B_logo", match.getTeamALogo());
                                    }

                                    intent.putExtra("groundName", match.getGroundName());
                                    intent.putExtra("match_id", match.getMatchId());
                                    startActivity(intent);
                                    AppUtils.activityChangeAnimation(GlobalSearchActivity.this, true);
                                }
                            } else {
                                intent = new Intent(GlobalSearchActivity.this, com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
                                intent.putExtra("matchId", match.getMatchId());
                                intent.putExtra("team1", match.getTeamA());
                                intent.putExtra("team2", match.getTeamB());
                                intent.putExtra("team_A", match.getTeamAId());
                                intent.putExtra("team_B", match.getTeamBId());
                                intent.putExtra("tournament_id", match.getTournamentId());
                                startActivity(intent);
                                AppUtils.activityChangeAnimation(GlobalSearchActivity.this, true);
                            }
                        }

                        break;
                    case 5:
                        if (multiSearchListModel.getTeam() != null) {
                            Intent intent = new Intent(GlobalSearchActivity.this, TeamDetailProfileActivity.class);
                            // The team id is sent as a String by concatenating it with an empty
                            // string.
                            intent.putExtra("teamId", "" + multiSearchListModel.getTeam().getPk_teamID());
                            startActivity(intent);
                        }
                        break;
                    case 6:
                        // Uses a fixed pager index per type string: players title → 0,
                        // "tournament" → 1, "match" → 2, "team" → 3. Any other or empty type
                        // leaves the pager where it is.
                        if (!AppUtils.isEmptyString(multiSearchListModel.getType())) {
                            if (multiSearchListModel.getType().equals(getString(R.string.fr_players))) {
                                viewPager.setCurrentItem(0);
                            } else if (multiSearchListModel.getType().equals("tournament")) {
                                viewPager.setCurrentItem(1);
                            } else if (multiSearchListModel.getType().equals("match")) {
                                viewPager.setCurrentItem(2);
                            } else if (multiSearchListModel.getType().equals("team")) {
                                viewPager.setCurrentItem(3);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Clears the user's recent-search history on the server. Logged-out users only have the block
     * hidden, with no request; otherwise the block is hidden only after a response with no error,
     * and an error leaves it visible.
     */
    public final void clearRecentSearches() {
        if (NorviRex.getInstance().isLoggedOut()) {
            rtlRecentSearch.setVisibility(View.GONE);
            return;
        }
        ApiClient2.call("clearRecentSearch", NorviRex.apiService.clearRecentSearch(AppUtils.getDeviceId(this),
                NorviRex.getInstance().getAccessToken2()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                if (err == null) {
                    rtlRecentSearch.setVisibility(View.GONE);
                    Logger2.debug("clearRecentSearch  " + response.getData().toString());
                } else {
                    Logger2.debug("err $err");
                }
            }
        });
    }

    /**
     * Bind the views first, because everything after this uses the bound fields. Then read the
     * intent extras into searchType and selectTournamentOnly, choose the mode and hint from
     * searchType, attach the text and IME listeners, resolve the city, and finally call
     * setupListeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_search_screen);
        ButterKnife.bind(this);
        ivback.setImageResource(R.drawable.ic_back_arrow_dark);
        ivCross.setVisibility(View.VISIBLE);

        ivback.setOnClickListener(this);
        ivCross.setOnClickListener(this);

        ivCross.setImageResource(R.drawable.search_btn);
        // Default to search mode; the general branch below switches to QR mode.
        searchMode = 1;

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        if (getIntent().hasExtra("extra_search_type")) {
            searchType = getIntent().getExtras().getString("extra_search_type", "");
        }
        if (getIntent().hasExtra("extra_select_tournament")) {
            selectTournamentOnly = getIntent().getExtras().getBoolean("extra_select_tournament", false);
        }

        tabLayout.addOnTabSelectedListener(this);
        // Category shortcuts and categories start hidden in every mode.
        lnrSearchFor.setVisibility(View.GONE);
        rtlCategories.setVisibility(View.GONE);
        // A players, matches or tournament type from the intent gets its own hint and hides the
        // suggestions. Any other value, including empty or teams, uses general mode: a QR icon,
        // searchMode 0 and layout managers for the recent and quick lists.
        if (searchType.equalsIgnoreCase(getString(R.string.title_tournament))) {
            edtSearch.setHint(getString(R.string.global_search_tournaments_hint));
            laySearchSuggestion.setVisibility(View.GONE);
        } else if (searchType.equalsIgnoreCase(getString(R.string.tab_title_matches))) {
            edtSearch.setHint(getString(R.string.global_search_matches_hint));
            laySearchSuggestion.setVisibility(View.GONE);
        } else if (searchType.equalsIgnoreCase(getString(R.string.fr_players))) {
            edtSearch.setHint(getString(R.string.search_player));
            laySearchSuggestion.setVisibility(View.GONE);
        } else {
            searchMode = 0;
            ivCross.setImageResource(R.drawable.ic_qr_code_icon_gray_24);
            edtSearch.setHint(getString(R.string.global_search_hint));
            setupRecyclerLayouts();
        }


        txt_error.setText(getString(R.string.search_error));

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                edtSearch.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With two characters or fewer, the result tabs and error text are hidden. Any
                // edit also turns the cross button back into a search button (mode 1), so it no
                // longer clears or scans.
                int length = s.toString().length();
                if (length <= 2) {
                    relTab.setVisibility(View.GONE);
                    txt_error.setVisibility(View.GONE);
                }
                ivCross.setImageResource(R.drawable.search_btn);
                searchMode = 1;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtSearch.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // passing empty query allowed =false
                    emptyQueryAllowed = false;
                    // perform search
                    performSearchInternal();
                    return true;
                }
                return false;
            }
        });


        // The intent's cityId is kept only if it is 0 and the user is logged in, in which case it
        // is replaced by the user's own city. Every other case, including a non-zero intent value,
        // is overwritten by "pref_city_id" from shared preferences.
        cityId = getIntent().getIntExtra("cityId", 0);
        if (cityId == 0 && !NorviRex.getInstance().isLoggedOut()) {
            cityId = NorviRex.getInstance().getCurrentUser().getCityId();
        } else {
            cityId = SharedPrefs.getInstance(GlobalSearchActivity.this, AppConstants.PREF_FILE).getInteger("pref_city_id");
        }

        setupListeners();
    }

    /**
     * Only general-mode onCreate calls this, so the two lists get layout managers only in that
     * mode.
     */
    public final void setupRecyclerLayouts() {
        rvRecentSearch.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvQuickSearch.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    /**
     * Hides the recent-search block; called when the cross button resets to QR mode.
     */
    public final void hideRecentSearch() {
        if (NorviRex.getInstance().isLoggedOut()) {
            rtlRecentSearch.setVisibility(View.GONE);
            return;
        }
        rtlRecentSearch.setVisibility(View.GONE);
    }

    /**
     * Entry point for every user-started search. It rejects blank text unless a category shortcut
     * allowed it, clears cached responses, cancels any pending debounce, and after searchDelayMs
     * runs requestSearch on the UI thread. Several calls within 1.5 s leave only the last
     * scheduled.
     */
    public final void performSearchInternal() {
        if (AppUtils.isEmptyString(edtSearch.getText().toString())
                && !emptyQueryAllowed) {
            ToastUtils.showSuccessToast(this, getString(R.string.search_validation));
            return;
        }

        // With all cached responses cleared, the next SearchCallback treats its response as the
        // first one and stores it for all four types.
        searchResponse = null;
        playersResponse = null;
        matchesResponse = null;
        teamsResponse = null;
        tournamentsResponse = null;
        // Cancelling drops an earlier scheduled search; the new Timer is needed because the
        // cancelled one cannot schedule again.
        debounceTimer.cancel();
        debounceTimer = new Timer();

        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);

        relTab.setVisibility(View.GONE);

        // Cleared now so the old tabs disappear at once, and again when the timer fires in case a
        // late response rebuilt them meanwhile.
        resetPagerAdapter();
        AppUtils.hideKeyboard(this);
        debounceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so view changes and the request are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rvQuickSearch.setVisibility(View.GONE);
                        resetPagerAdapter();
                        // The query is read when the timer fires, so typing during the delay is
                        // included. It is always a fresh search (isLoadMore false, no paging
                        // cursor).
                        requestSearch(edtSearch.getText().toString(), false, searchType, null, null);
                    }
                });
            }
        }, searchDelayMs);
    }

    /**
     * Empties the pager. Cancelling searchTimer first stops a pending SearchResultTask from giving
     * arrays to fragments of the adapter being dropped. The replacement adapter starts with no
     * fragments until SearchCallback fills it.
     */
    public final void resetPagerAdapter() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }

        tabLayout.removeAllTabs();
        if (getSupportFragmentManager() != null) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 0);
            viewPager.setAdapter(pagerAdapter);
        }
    }


    @Override
    public void onBackPressed() {
        AppUtils.finishActivity(this);
    }

    /**
     * Routes toolbar and no-data clicks; the cross button's action depends on searchMode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layNoData:
                AppUtils.hideSoftKeyboard(this, v);
                break;


            case R.id.img_tool_cross:
                // Mode 0 opens the QR scanner, mode 1 runs a search with the typed text, and mode
                // 2 clears the results.
                if (searchMode == 0) {
                    Intent intent = new Intent(GlobalSearchActivity.this, BarcodeScannerActivityKt.class);
                    intent.putExtra("isPlayer", true);
                    intent.putExtra("barcodeScanType", "globalScan");
                    startActivity(intent);
                    AppUtils.activityOpenAnimation(this, true);
                } else if (searchMode == 1) {
                    emptyQueryAllowed = false;
                    performSearchInternal();
                } else {
                    // Clearing drops every cached response, empties the box and restores
                    // searchType from the intent. With no intent type, the screen returns to QR
                    // mode; updateSearchHint then resets the hint for whichever type is left.
                    searchResponse = null;
                    playersResponse = null;
                    matchesResponse = null;
                    teamsResponse = null;
                    tournamentsResponse = null;
                    edtSearch.setText("");
                    searchMode = 1;
                    ivCross.setImageResource(R.drawable.search_btn);
                    AppUtils.showSoftKeyboard(GlobalSearchActivity.this, v);
                    if (getIntent().hasExtra("extra_search_type")) {
                        searchType = getIntent().getExtras().getString("extra_search_type", "");
                    } else {
                        searchType = "";
                    }
                    if (AppUtils.isEmptyString(searchType)) {
                        searchMode = 0;
                        ivCross.setImageResource(R.drawable.ic_qr_code_icon_gray_24);
                        hideRecentSearch();
                    }
                    updateSearchHint();
                }

                break;

            case R.id.img_tool_back:
                AppUtils.hideSoftKeyboard(this, v);
                onBackPressed();
                break;

        }
    }

    /**
     * Fetches the teams of a player and shows them in a TeamListFragment dialog, with a progress
     * dialog while waiting. On error, it shows a warning toast instead.
     */
    public final void showPlayerTeams(Player player) {
        Dialog dialog = AppUtils.showProgress(GlobalSearchActivity.this, true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                // The progress dialog is dismissed before the finishing check, so it is closed
                // even if the activity is closing.
                AppUtils.hideProgress(dialog);
                if (isFinishing()) {
                    return;
                }
                ArrayList<TeamData> teams = new ArrayList<>();
                JsonArray data;
                if (err == null) {
                    // The Gson JsonArray is turned into text and parsed again with org.json,
                    // because TeamData is built from org.json JSONObjects.
                    data = (JsonArray) response.getData();
                    JSONArray team;
                    try {
                        team = new JSONArray(data.toString());
                        Logger2.debug("getPlayerTeams " + data);
                        String teamObj;
                        for (int i = 0; i < team.length(); i++) {
                            teamObj = team.getJSONObject(i).toString();
                            JSONObject jsonObject = new JSONObject(teamObj);
                            teams.add(new TeamData(jsonObject));
                        }

                        // Both team dialogs use the same "verify" tag, so an open one is removed
                        // before the new one is shown; the transaction is added to the back stack,
                        // so Back returns from the dialog.
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        Fragment prev = getSupportFragmentManager().findFragmentByTag(getString(R.string.verify));
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        TeamListFragment teamListFragment = TeamListFragment.newInstance(player, teams);
                        teamListFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        teamListFragment.show(ft, getString(R.string.verify));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.debug("getTeamPlayer err " + err);
                    ToastUtils.showWarningToast(GlobalSearchActivity.this, getString(R.string.not_teams_for_player));
                }
            }
        };

        ApiClient2.call("getPlayerTeams", NorviRex.apiService.getPlayerTeams(AppUtils.getDeviceId(GlobalSearchActivity.this),
                NorviRex.getInstance().getAccessToken2(), player.getPkPlayerId(), null, null, null,
                null, null, null, null, null, null, null, null), callback);
    }

    /**
     * Fetches a team's players and shows them in a TeamVerificationFragment dialog. It follows the
     * same steps as showPlayerTeams, and isVerified is passed through to the fragment unchanged.
     */
    public final void showTeamPlayers(Team team, boolean isVerified) {
        Dialog dialog = AppUtils.showProgress(GlobalSearchActivity.this, true);

        ApiClient2.call("getTeamPlayer", NorviRex.apiService.getTeamPlayer(AppUtils.getDeviceId(GlobalSearchActivity.this),
                NorviRex.getInstance().getAccessToken2(), String.valueOf(team.getPk_teamID()), 100), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                AppUtils.hideProgress(dialog);
                if (isFinishing()) {
                    return;
                }

                ArrayList<Player> teamPlayers = new ArrayList<>();
                JSONArray players;
                JsonArray data;
                if (err == null) {
                    data = (JsonArray) response.getData();
                    JSONObject playerObj;
                    try {
                        Logger2.debug("getTeamPlayer " + data);
                        players = new JSONArray(data.toString());
                        for (int i = 0; i < players.length(); i++) {
                            // Each element becomes a Player built with false as its second
                            // argument.
                            playerObj = players.getJSONObject(i);
                            teamPlayers.add(new Player(playerObj, false));
                        }


                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        Fragment prev = getSupportFragmentManager().findFragmentByTag(getString(R.string.verify));
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        TeamVerificationFragment verificationFragment = TeamVerificationFragment.newInstance(team, teamPlayers, isVerified);
                        verificationFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        verificationFragment.show(ft, getString(R.string.verify));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.debug("getTeamPlayer err " + err);
                    ToastUtils.showWarningToast(GlobalSearchActivity.this, getString(R.string.no_team_players));
                }
            }
        });
    }

    /**
     * Cancels the in-flight request tagged "global_search" and both timers, so no search response
     * or delayed delivery updates the screen after it stops. Later searches still work because
     * performSearchInternal and SearchCallback each create new Timers before scheduling.
     */
    @Override
    public void onStop() {
        ApiClient2.cancelCall("global_search");
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        if (debounceTimer != null) {
            debounceTimer.cancel();
        }
        super.onStop();
    }


    /**
     * Keeps the pager on the chosen tab, gives its custom view the green selected style, and logs
     * the tab title (upper-cased) with the current query. Any exception from logging, such as a
     * tab without text, is caught.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        View tabView = tab.getCustomView();
        if (tabView != null) {
            tabView.setBackgroundResource(R.drawable.round_corner_green_fill);
            TextView textView = tabView.findViewById(R.id.tvTabText);
            textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        // Choosing a tab other than the first hides the quick-result list and shows the pager.
        if (tab.getPosition() > 0) {
            rvQuickSearch.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }
        switch (tab.getPosition()) {
            default:
                break;
        }

        try {
            Analytics.getInstance(this).logEvent("global_search_click", "type", tab.getText().toString().toUpperCase(), "searchString", edtSearch.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the custom tab view to the gray style with dark text.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView != null) {
            tabView.setBackgroundResource(R.drawable.round_corner_gray_fill);
            TextView textView = tabView.findViewById(R.id.tvTabText);
            textView.setTextColor(ContextCompat.getColor(this, R.color.black_text));
        }
    }

    /**
     * Reselecting the first tab is the only way to swap the quick-result list for the pager on tab
     * 0, since onTabSelected does this only for later tabs.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            rvQuickSearch.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            View tabView = tab.getCustomView();
            if (tabView != null) {
                tabView.setBackgroundResource(R.drawable.round_corner_green_fill);
                TextView textView = tabView.findViewById(R.id.tvTabText);
                textView.setTextColor(ContextCompat.getColor(this, R.color.white));

            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AppUtils.finishActivity(this);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends one search request tagged "global_search" (the tag onStop cancels). searchDone is
     * cleared so loadMore waits for this result, and the full-screen progress bar is shown only
     * for a fresh search. SearchCallback receives typeStr and isLoadMore to route the response.
     */
    public final void requestSearch(final String query, final boolean isLoadMore, String typeStr,
                               Long pagingStart, Long datetime) {
        searchDone = false;
        if (!isLoadMore) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Title to server type: teams → "1", players → "2", tournament → "3", matches → "4". Any
        // other non-empty title sends "", and an empty or null title sends null.
        String type = null;
        if (!AppUtils.isEmptyString(typeStr)) {
            if (typeStr.equalsIgnoreCase(getString(R.string.title_teams))) {
                type = "1";
            } else if (typeStr.equalsIgnoreCase(getString(R.string.fr_players))) {
                type = "2";
            } else if (typeStr.equalsIgnoreCase(getString(R.string.title_tournament))) {
                type = "3";
            } else if (typeStr.equalsIgnoreCase(getString(R.string.tab_title_matches))) {
                type = "4";
            } else {
                type = "";
            }
        }

        // From here on, the cross button clears the results (mode 2).
        ivCross.setImageResource(R.drawable.ic_clear_enabled);
        searchMode = 2;
        Logger2.info("typeStr=" + typeStr);
        Call<JsonObject> call;
        // When the app config has isHavingSearch == 1, association search is used, with the
        // association id and the configured child ids. This path ignores emptyQueryAllowed and
        // always sends the query text.
        if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingSearch() == 1) {
            String childCityIds = null;
            if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingSearch() == 1) {
                childCityIds = NorviRex.getInstance().getAppConfig().getChildAssociationIds();
            }
            call = NorviRex.apiService.searchInAssociation(AppUtils.getDeviceId(this),
                    NorviRex.getInstance().getAccessToken2(), ApiConstants.ASSOCIATION_ID, query,
                    childCityIds, type, pagingStart, datetime);
        } else {
            // Outside association search, a category shortcut sends no query (searchEmptyQuery);
            // typed searches use searchV2.
            if (emptyQueryAllowed) {
                call = NorviRex.apiService.searchEmptyQuery(AppUtils.getDeviceId(this),
                        NorviRex.getInstance().getAccessToken2(), type, pagingStart, datetime);
            } else {
                call = NorviRex.apiService.searchV2(AppUtils.getDeviceId(this),
                        NorviRex.getInstance().getAccessToken2(), query, type,
                        pagingStart, datetime);
            }

        }

        ApiClient2.call("global_search", call, new SearchCallback(this, typeStr, isLoadMore));
    }

    @Override
    public void loadMore(String typeStr) {
        if (searchDone) {
            if (typeStr.equalsIgnoreCase(getString(R.string.fr_players)) && playersResponse != null && playersResponse.hasPage() && playersResponse.getPage().hasNextPage()) {
                Long pagingStart = playersResponse.getPage().getNextPage();
                Long datetime = playersResponse.getPage().getDatetime();
                requestSearch(edtSearch.getText().toString(), true, typeStr, pagingStart, datetime);
            } else if (typeStr.equalsIgnoreCase(getString(R.string.title_teams))
                    && teamsResponse != null && teamsResponse.hasPage()
                    && teamsResponse.getPage().hasNextPage()) {
                Long pagingStart = teamsResponse.getPage().getNextPage();
                Long datetime = teamsResponse.getPage().getDatetime();
                requestSearch(edtSearch.getText().toString(), true, typeStr, pagingStart, datetime);
            } else if (typeStr.equalsIgnoreCase(getString(R.string.title_tournament))
                    && tournamentsResponse != null && tournamentsResponse.hasPage()
                    && tournamentsResponse.getPage().hasNextPage()) {
                Long pagingStart = tournamentsResponse.getPage().getNextPage();
                Long datetime = tournamentsResponse.getPage().getDatetime();
                requestSearch(edtSearch.getText().toString(), true, typeStr, pagingStart, datetime);
            } else if (typeStr.equalsIgnoreCase(getString(R.string.tab_title_matches))
                    && matchesResponse != null && matchesResponse.hasPage()
                    && matchesResponse.getPage().hasNextPage()) {
                Long pagingStart = matchesResponse.getPage().getNextPage();
                Long datetime = matchesResponse.getPage().getDatetime();
                requestSearch(edtSearch.getText().toString(), true, typeStr, pagingStart, datetime);
            } else {
                searchFragment.loadMoreEnd(typeStr);
            }
        } else if (searchDone) {
            searchFragment = ((GlobalSearchFragment) pagerAdapter.getFragment(tabPositions.get(typeStr)));
            if (searchFragment != null && searchFragment.getActivity() != null) {
                searchFragment.loadMoreEnd(typeStr);
            }
        }

    }

    /**
     * Same hint choice as onCreate, plus a teams hint; any other type gets the general hint.
     */
    public final void updateSearchHint() {
        if (searchType.equalsIgnoreCase(getString(R.string.title_tournament))) {
            edtSearch.setHint(getString(R.string.global_search_tournaments_hint));
        } else if (searchType.equalsIgnoreCase(getString(R.string.tab_title_matches))) {
            edtSearch.setHint(getString(R.string.global_search_matches_hint));
        } else if (searchType.equalsIgnoreCase(getString(R.string.fr_players))) {
            edtSearch.setHint(getString(R.string.search_player));
        } else if (searchType.equalsIgnoreCase(getString(R.string.title_teams))) {
            edtSearch.setHint(getString(R.string.search_team));
        } else {
            edtSearch.setHint(getString(R.string.global_search_hint));
        }
    }

    /**
     * Toggles follow on a tournament: a current favourite flag of 1 sends 0, and anything else
     * sends 1. On success it updates the flag in searchItems and redraws the quick-result list;
     * errors are only logged and leave the flag as it was.
     */
    public final void setTournamentFavourite(final int adapterPosition) {
        SetTournametAsFavoriteRequest model = new SetTournametAsFavoriteRequest(
                searchItems.get(adapterPosition).getTournament().getTournamentId(),
                searchItems.get(adapterPosition).getTournament().getIsFavourite() == 1 ? 0 : 1);


        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                if (err == null) {
                    JsonObject data = (JsonObject) response.getData();
                    if (data != null) {
                        Logger2.debug("jsonObject " + data.toString());
                        try {
                            JSONObject object = new JSONObject(data.toString());
                            // The server's message appears only when following (isFavourite 1); a
                            // follow also logs an analytics event with the tournament id.
                            if (model.isFavourite == 1) {
                                ToastUtils.showErrorToastWithTitle(GlobalSearchActivity.this, "", object.optString("message"));

                                try {
                                    Analytics.getInstance(GlobalSearchActivity.this).logEvent(
                                            "global_follow_click", "destination", "tournament",
                                            "destinationId", String.valueOf(model.tournamentId));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            searchItems.get(adapterPosition).getTournament().setIsFavourite(model.isFavourite);
                            multiItemAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Logger2.debug("err " + err);
                }
            }
        };
        // The request goes through ApiClient2 under the name "endorse-player".
        ApiClient2.call("endorse-player", NorviRex.apiService.setTournamentAsFavorite(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), model), callback);
    }
}

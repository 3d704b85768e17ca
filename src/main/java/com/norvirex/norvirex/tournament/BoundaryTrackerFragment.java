/*
 * Shows a tournament's boundary tracker: an overall stats page plus sixes and fours leaderboards
 * in three tabs, with a team spinner that narrows the boundary pages. Once the view exists,
 * setTournamentId starts loading. It fetches boundary data for all teams (id -1) and the team list
 * in parallel, and both fill the child pages through references taken from the tab adapter. The
 * first boundary response also builds the spinner's team list and the stats page. Later spinner
 * picks refetch boundary data for one team only. A premium-settings check decides whether full
 * leaderboards or a pro prompt are shown, and createShareBitmap renders the visible page under a
 * heading for sharing.
 */
package com.norvirex.norvirex.tournament;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.login.StateFragment;
import com.norvirex.norvirex.login.StatesListFragment;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.StatesModel;
import com.norvirex.norvirex.model.Team;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import app.util.MarketUtilKt;
import app.util.AppUtils;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.model.pager.TabPagerAdapter;
import app.model.pager.TeamSpinnerAdapter;
import app.core.main.Analytics;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoundaryTrackerFragment extends Fragment implements TabLayout.OnTabSelectedListener, AdapterView.OnItemSelectedListener {

    @BindView(R.id.btnGoPro)
    Button btnGoPro;
    @BindView(R.id.viewEmpty)
    View viewEmpty;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.rlMainLeaderboard)
    RelativeLayout rlMainLeaderboard;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.leader_pager)
    ViewPager viewPager;
    @BindView(R.id.card_top)
    CardView cardTop;

    @BindView(R.id.spinnerFilter)
    Spinner spinnerFilter;

    @BindView(R.id.tvLangChange)
    TextView tvLangChange;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDetail)
    TextView tvDetail;

    @BindView(R.id.tvHeaderTextOne)
    TextView tvHeaderTextOne;
    @BindView(R.id.tvHeaderTextTwo)
    TextView tvHeaderTextTwo;

    @BindView(R.id.tvDiscoveredProMessage)
    TextView tvDiscoveredProMessage;

    @BindView(R.id.lnrMainData)
    LinearLayout lnrMainData;

    /**
     * Holds the three pages in fixed order: 0 overall stats, 1 sixes, 2 fours. Every getFragmentAt
     * index below relies on this order.
     */
    private TabPagerAdapter adapter;

    /**
     * Both leaderboards are cleared at the start of each boundary fetch and refilled from the
     * response; createShareBitmap also reads their sizes to decide how many rows to capture.
     */
    private List<Player> foursLeaderboard = new ArrayList<>();
    private List<Player> sixesLeaderboard = new ArrayList<>();
    /**
     * Spinner backing list. Index 0 is always a synthetic "All Teams" entry with id -1, so spinner
     * positions map directly to this list.
     */
    private List<Team> teams = new ArrayList<>();
    /**
     * Both lists hold the same Team objects from the team response, each sorted separately (fours
     * or sixes descending) so one page's order does not disturb the other's.
     */
    private List<Team> foursTeams = new ArrayList<>();
    private List<Team> sixesTeams = new ArrayList<>();
    /**
     * Cached lazily from the adapter by fetchBoundaryData and parseBoundaryData; fetchTeamData
     * only fills the team leaderboards once these are non-null.
     */
    private BoundaryTrackerChildFragment sixesFragment;
    private BoundaryTrackerChildFragment foursFragment;
    private StatesListFragment statesFragment;
    int touchSlop;
    private View rootView;
    private List<StatesModel> states = new ArrayList<>();
    private int tournamentId;
    private boolean isLoading = false;
    /**
     * Starts false so the spinner's first onItemSelected callback, fired when the listener is
     * attached, is ignored and only real user picks trigger a refetch.
     */
    private boolean spinnerReady = false;
    private String tournamentName = "";

    /**
     * Renders a view into a new ARGB bitmap of width w and height h + 30, drawing the view's
     * background (or white when it has none) first and the view over it. The layout call
     * re-applies the view's current bounds before drawing. Example: w 720, h 600 gives a 720x630
     * bitmap.
     */
    public static Bitmap captureView(View view, int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, (h + 30), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        view.draw(c);
        return bmp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds the fields, then reads a provisional tournament id from
        // the hosting activity's intent (0 when absent). No data is fetched here: loading starts
        // only when setTournamentId is called.
        rootView = inflater.inflate(R.layout.fragment_player_stats, container, false);
        ButterKnife.bind(this, rootView);
        cardTop.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        rlMainLeaderboard.setBackgroundColor(getResources().getColor(R.color.white));
        tournamentId = getActivity().getIntent().getIntExtra("tournamentId", 0);

        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();

        // Tabs must be set up before setHeaderTexts and setupListeners, and before any fetch,
        // because later code pulls child fragments from the adapter created here.
        setupTabs();
        setHeaderTexts();
        setupListeners();

        return rootView;
    }

    private void setupListeners() {
        // The upgrade intent may be null, so the activity is started only when one is returned.
        btnGoPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppUtils.getProUpgradeIntent(getActivity(), "BOUNDARY_TRACKER_PAYWALL", "", false);
                if (intent != null)
                    startActivity(intent);
            }
        });

        tvLangChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the guide language is switched, the header texts are re-read so the
                // visible strings follow the new language right away.
                AppUtils.switchGuideLanguage(getActivity());

                setHeaderTexts();
            }
        });

        // The spinner stays hidden until team data and tab selection make it relevant.
        spinnerFilter.setVisibility(View.GONE);

    }

    /**
     * true hides the tabs, pager and spinner and shows the blank boundary image and title. false
     * restores tabs, pager and spinner but does not reset the image or title.
     */
    public void setEmptyState(boolean setEmpty) {

        if (setEmpty) {
            System.gc();
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            spinnerFilter.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);

            ivImage.setImageResource(R.drawable.boundary_tracker_blank_state);
            tvTitle.setText(R.string.boundary_tracker_blank_stat);
            tvDetail.setVisibility(View.GONE);
        } else {
            viewEmpty.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            spinnerFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads boundary data for teamId (-1 means all teams). isTeamsLoaded is false on the first
     * load, which lets this call build the team list and stats and blank the screen on error;
     * spinner-driven calls pass true so an error leaves the current display in place.
     */
    private void fetchBoundaryData(int teamId, final boolean isTeamsLoaded) {
        isLoading = true;
        foursLeaderboard.clear();
        sixesLeaderboard.clear();

        // On the first call the child pages are fetched from the adapter (1 sixes, 2 fours); on
        // later calls they already exist and their empty state is cleared before new data arrives.
        if (foursFragment == null || sixesFragment == null) {
            sixesFragment = (BoundaryTrackerChildFragment) adapter.getFragmentAt(1);
            foursFragment = (BoundaryTrackerChildFragment) adapter.getFragmentAt(2);
        } else {
            foursFragment.showEmptyState(false);
            sixesFragment.showEmptyState(false);
        }

        ApiClient2.call("get_boundary_data", NorviRex.apiService.getBoundaryTrackerData(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken(), tournamentId, teamId), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse baseResponse) {

                // The response can arrive after the fragment is detached, so it is dropped then to
                // avoid touching views or getActivity().
                if (!isAdded())
                    return;

                if (error != null) {
                    isLoading = false;
                    Logger2.d("boundary err: %s", error);
                    if (!isTeamsLoaded)
                        setEmptyState(true);
                    return;
                }

                try {
                    JSONObject jsonObject = baseResponse.getJsonObject();

                    // Full data is parsed when the legacy flag is off, premium settings are
                    // missing, the boundary tracker setting is not 1, or a logged-in user is pro.
                    // Only when none of these hold is the paywall path taken. It logs a paywall
                    // visit, shows the pro prompt on both boundary pages and loads the overall
                    // stats only.
                    if (!MarketUtilKt.isLegacyFlagOn(getActivity()) || NorviRex.getInstance().getPremiumFeaturesSettings() == null ||
                            NorviRex.getInstance().getPremiumFeaturesSettings().getBoundaryTracker() != 1 ||
                            (!NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getCurrentUser().getIsPro() == 1)) {
                        parseBoundaryData(jsonObject, teamId, isTeamsLoaded);

                    } else {

                        try {
                            Analytics.getInstance(getActivity()).logEvent("paywall_pro_visit", "source", "BOUNDARY_TRACKER_PAYWALL");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The child references may still be null here if the first fetch ran
                        // before the adapter had created its pages, so they are re-read before
                        // use.
                        if (foursFragment == null || sixesFragment == null) {
                            sixesFragment = (BoundaryTrackerChildFragment) adapter.getFragmentAt(1);
                            foursFragment = (BoundaryTrackerChildFragment) adapter.getFragmentAt(2);
                        }

                        foursFragment.showDiscoveredPro();
                        sixesFragment.showDiscoveredPro();
                        loadStats(jsonObject);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Exceptions from parsing are only printed; the loading flag is reset either way.
                isLoading = false;
            }
        });
    }

    /**
     * Fills the count headers, the team list and stats (first load only), then both leaderboards,
     * all from one response object. The child references are refreshed from the adapter before the
     * count display, so the later leaderboard calls use those instances.
     */
    private void parseBoundaryData(JSONObject jsonObject, int teamId, boolean isTeamsLoaded) {
        try {
            Logger2.d("boundary response: %s", jsonObject.toString());
            JSONArray fourLeaderboardData;
            JSONArray sixesLeaderboardData;
            JSONObject lastFour;
            JSONObject lastSix;
            JSONObject totalBoundaillonry = jsonObject.optJSONObject("total_boundary");

            if (totalBoundaillonry != null) {
                String fourCount = totalBoundaillonry.optString("total_four");
                String sixCount = totalBoundaillonry.optString("total_six");

                // The empty screen is shown only when both totals are exactly "0" for all teams.
                // For example total_four "0", total_six "0", teamId -1 blanks the screen, while
                // the same zeros for team 12 still display. Missing or empty counts skip this
                // check and fall through to display.
                if (!AppUtils.isEmptyString(fourCount) && !AppUtils.isEmptyString(sixCount) && fourCount.equalsIgnoreCase("0") && sixCount.equalsIgnoreCase("0") && teamId == -1) {
                    setEmptyState(true);
                    return;
                } else {
                    Logger2.d("Six:" + sixCount + " and Four:" + fourCount + " teamId:" + teamId);
                    sixesFragment = (BoundaryTrackerChildFragment) adapter.getFragmentAt(1);
                    foursFragment = (BoundaryTrackerChildFragment) adapter.getFragmentAt(2);

                    // The fours page receives only the four count and the sixes page only the six
                    // count; the other argument is passed as an empty string.
                    foursFragment.displaySixCounts(teamId, fourCount, "");
                    sixesFragment.displaySixCounts(teamId, "", sixCount);
                }
            }

            // The team array is read only on the first load. The "All Teams" entry is inserted
            // ahead of the server teams so spinner position 0 means id -1, and the spinner adapter
            // is rebuilt from the full list.
            if (!isTeamsLoaded) {
                JSONArray teamArray = jsonObject.optJSONArray("team");

                if (teamArray != null && teamArray.length() > 0) {
                    teams.clear();

                    Team team = new Team();
                    team.setPk_teamID(-1);
                    team.setName("All Teams");
                    teams.add(team);

                    for (int i = 0; i < teamArray.length(); i++) {
                        team = new Team(teamArray.getJSONObject(i));
                        teams.add(team);
                    }
                    setupTeamSpinner();
                }

                // Stats are parsed only on the first load, since a team filter does not change the
                // overall page.
                parseStats(jsonObject);
            }
            JSONObject fourCounterData = jsonObject.optJSONObject("four_counter");

            // A missing four_counter object leaves the fours page untouched. An empty leaderboard
            // array still calls showFourLeaderBoard with the list that was cleared at the start of
            // the fetch.
            if (fourCounterData != null) {
                fourLeaderboardData = fourCounterData.optJSONArray("leaderboard");
                lastFour = fourCounterData.optJSONObject("last_four");

                if (fourLeaderboardData != null && fourLeaderboardData.length() > 0) {
                    for (int i = 0; i < fourLeaderboardData.length(); i++) {
                        Player playerModel = new Player(fourLeaderboardData.getJSONObject(i));
                        foursLeaderboard.add(playerModel);
                    }
                }

                foursFragment.showFourLeaderBoard(foursLeaderboard);

                if (lastFour != null) {
                    Player playerModel = new Player();
                    playerModel.setLastBoundary(lastFour.toString());
                }
            }

            // Same handling as the four counter, reading last_six and feeding the sixes page.
            JSONObject sixCounterData = jsonObject.optJSONObject("six_counter");

            if (sixCounterData != null) {
                sixesLeaderboardData = sixCounterData.optJSONArray("leaderboard");
                lastSix = sixCounterData.optJSONObject("last_six");

                if (sixesLeaderboardData != null && sixesLeaderboardData.length() > 0) {
                    for (int i = 0; i < sixesLeaderboardData.length(); i++) {
                        Player playerModel = new Player(sixesLeaderboardData.getJSONObject(i));
                        sixesLeaderboard.add(playerModel);
                    }
                }

                sixesFragment.showSixLeaderBoard(sixesLeaderboard);

                //last six setting
                if (lastSix != null) {
                    Player playerModel = new Player();
                    playerModel.setLastBoundary(lastSix.toString());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches per-team boundary totals for the team leaderboards. It runs alongside the first
     * boundary fetch, which normally caches the child pages first, since loadData starts that
     * fetch before this one.
     */
    private void fetchTeamData() {
        isLoading = true;

        ApiClient2.call("get_team_data", NorviRex.apiService
                .getBoundaryTeamData(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken(), tournamentId), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse baseResponse) {

                if (error != null) {
                    isLoading = false;
                    Logger2.d("boundary teams err: %s", error);
                    return;
                }
                // The payload is a Gson JsonArray; it is round-tripped through its string form
                // into an org.json array so Team can be built from JSONObject entries.
                JsonArray boundaryAr = (JsonArray) baseResponse.getData();
                foursTeams.clear();
                sixesTeams.clear();

                try {
                    Logger2.d("boundary teams response: %s", boundaryAr.toString());
                    JSONArray jsonArray = new JSONArray(boundaryAr.toString());
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Team teamModel = new Team(jsonArray.getJSONObject(i));
                            foursTeams.add(teamModel);
                            sixesTeams.add(teamModel);
                        }

                        if (sixesFragment != null) {
                            // Sorts by sixes descending: for teams with 4 and 10 sixes,
                            // compare(4-team, 10-team) returns 10 - 4 = 6, which places the 10-six
                            // team first.
                            Collections.sort(sixesTeams, new Comparator<Team>() {
                                @Override
                                public int compare(Team teamModel, Team t1) {
                                    return t1.getSixs() - teamModel.getSixs();
                                }
                            });
                            sixesFragment.showTeamLeaderBoard(sixesTeams);
                        }

                        if (foursFragment != null) {
                            // Same descending sort, keyed on fours, applied to the separate fours
                            // list.
                            Collections.sort(foursTeams, new Comparator<Team>() {
                                @Override
                                public int compare(Team teamModel, Team t1) {
                                    return t1.getFours() - teamModel.getFours();
                                }
                            });
                            foursFragment.showTeamLeaderBoard(foursTeams);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the three pages in the order the rest of the class indexes them: overall stats, sixes
     * (boundryTracker 6) and fours (boundryTracker 4), each boundary page receiving the tournament
     * id known at this moment.
     */
    private void setupTabs() {
        adapter = new TabPagerAdapter(getChildFragmentManager(), 3);
        adapter.addFragment(StatesListFragment.newInstance(StateFragment.StatsType.BATTING), getString(R.string.overall));
        Bundle bundleSix = new Bundle();
        bundleSix.putInt("boundryTracker", 6);
        bundleSix.putInt("tournamentId", tournamentId);
        adapter.addFragmentWithArgs(new BoundaryTrackerChildFragment(), bundleSix, getString(R.string.sixes_tab));

        Bundle bundleFour = new Bundle();
        bundleFour.putInt("boundryTracker", 4);
        bundleFour.putInt("tournamentId", tournamentId);
        adapter.addFragmentWithArgs(new BoundaryTrackerChildFragment(), bundleFour, getString(R.string.fours_tab));

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter);
        // Keeping every page alive offscreen keeps the fragment references taken from the adapter
        // attached, so leaderboard updates reach pages not currently shown.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Custom tab views are installed after setupWithViewPager, because that call creates the
        // tabs; onTabSelected and onTabUnselected restyle these views.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(adapter.createTabView(i, getActivity()));
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Resets a deselected tab to the gray pill with dark text; tabs without a custom view are
        // left as they are.
        View view = tab.getCustomView();
        if (view != null) {
            view.setBackgroundResource(R.drawable.round_corner_gray_fill);
            TextView tvTabText = (TextView) view.findViewById(R.id.tvTabText);
            tvTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_text));
            tab.getPosition();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Marks the chosen tab with the green pill, white text and 10px padding.
        View view = tab.getCustomView();
        if (view != null) {
            view.setBackgroundResource(R.drawable.round_corner_green_fill);
            TextView tvTabText = (TextView) view.findViewById(R.id.tvTabText);
            tvTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvTabText.setPadding(10, 10, 10, 10);
            tab.getPosition();

        }

        // The team filter is hidden on the overall tab (position 0) and whenever no team list has
        // loaded yet.
        spinnerFilter.setVisibility((tab.getPosition() == 0 || teams.size() == 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * The 100 ms delay defers the fetches past the current frame. The getActivity() check skips
     * them if the fragment has detached in the meantime. The spinner listener is attached only
     * after the first fetch starts, so its initial callback meets spinnerReady false.
     */
    private void loadData() {
        lnrMainData.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    fetchBoundaryData(-1, false);
                    fetchTeamData();

                    spinnerFilter.setOnItemSelectedListener(BoundaryTrackerFragment.this);
                }
            }
        }, 100);
    }


    @Override
    public void onStop() {
        // The tags match those given to ApiClient2.call, so leaving the screen cancels both
        // in-flight requests.
        ApiClient2.cancel("get_boundary_data");
        ApiClient2.cancel("get_team_data");
        super.onStop();
    }


    /**
     * Overrides the id read from the intent and starts loading. Must be called after onCreateView,
     * since loading touches bound views and the tab adapter.
     */
    public void setTournamentId(int tournamentId) {
        this.tournamentId = tournamentId;
        loadData();
    }

    /**
     * Reads each header string through the localized lookup so the texts match the language chosen
     * by the toggle.
     */
    private void setHeaderTexts() {
        tvLangChange.setText(AppUtils.getLocalizedString(getActivity(), R.string.hindi));
        tvHeaderTextOne.setText(AppUtils.getLocalizedString(getActivity(), R.string.you_discovered_a));
        tvHeaderTextTwo.setText(AppUtils.getLocalizedString(getActivity(), R.string.feature));

        tvDiscoveredProMessage.setText(AppUtils.getLocalizedString(getActivity(), R.string.msg_discovered_pro_feature));
    }

    /**
     * Binds the team list to the spinner; skipped when detached because the adapter needs a
     * context.
     */
    private void setupTeamSpinner() {
        if (getActivity() != null) {
            Logger2.d("Teams:" + teams.toString());
            ArrayAdapter<Team> teamAdapter = new TeamSpinnerAdapter(getActivity(), R.layout.raw_spinner_item_chart, android.R.id.text1, teams);
            teamAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item);

            spinnerFilter.setAdapter(teamAdapter);
        }
    }

    /**
     * Positions index straight into teams, so position 0 refetches all teams with id -1. Team data
     * is passed as already loaded, which keeps the team list and stats as they are.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (spinnerReady)
            fetchBoundaryData(teams.get(position).getPk_teamID(), true);

        spinnerReady = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Appends each stats entry to states and passes the whole list to the overall page. The page
     * reference is read from adapter slot 0 on first use.
     */
    private void parseStats(JSONObject jsonObject) {
        try {

            JSONArray statsArray = jsonObject.optJSONArray("stats");
            if (statsArray != null && statsArray.length() > 0) {
                for (int i = 0; i < statsArray.length(); i++) {
                    StatesModel statesModel = new StatesModel(statsArray.getJSONObject(i));
                    states.add(statesModel);
                }
                if (statesFragment == null)
                    statesFragment = (StatesListFragment) adapter.getFragmentAt(0);

                if (statesFragment != null)
                    statesFragment.showStates(states);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadStats(JSONObject jsonObject) {
        parseStats(jsonObject);
    }

    /**
     * Builds a share image of the visible page: a 23dp heading strip, a 14dp strip with the
     * tournament name, then a capture of the page's list. The strips take their width from the
     * sixes page's main layout. Any exception along the way is printed and null is returned, so
     * callers must handle null.
     */
    public Bitmap createShareBitmap() {

        try {
            // The tournament name comes from the hosting activity, which must be a
            // TournamentMatchesActivity for this cast to succeed.
            tournamentName = ((TournamentMatchesActivity) getActivity()).title;

            Bitmap bitmap;
            // Heading
            Bitmap heading = Bitmap.createBitmap((int) (sixesFragment.llMainSix.getWidth()), AppUtils.dpToPx(getActivity(), 23), Bitmap.Config.ARGB_8888);
            Canvas canvasHeading = new Canvas(heading);
            Typeface RobotoBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_roboto_slab_bold));

            Paint paint = new Paint();
            paint.setColor(
                    ContextCompat.getColor(getActivity(), R.color.dark_bold_text));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(RobotoBoldTypeface);
            paint.setTextSize(AppUtils.dpToPx(getActivity(), 16));
            canvasHeading.drawColor(ContextCompat.getColor(getActivity(), R.color.background_color));


            // Subheading
            Bitmap headingSub = Bitmap.createBitmap((int) (sixesFragment.llMainSix.getWidth()), AppUtils.dpToPx(getActivity(), 14), Bitmap.Config.ARGB_8888);
            Canvas canvasHeadingSub = new Canvas(headingSub);
            Typeface OpenSansItalicTypeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_sourcesans_pro_italic));

            Paint paintHeadingSub = new Paint();
            paintHeadingSub.setColor(
                    ContextCompat.getColor(getActivity(), R.color.dark_bold_text));
            paintHeadingSub.setTextAlign(Paint.Align.CENTER);
            paintHeadingSub.setTypeface(OpenSansItalicTypeface);
            paintHeadingSub.setTextSize(AppUtils.dpToPx(getActivity(), 11));
            canvasHeadingSub.drawColor(ContextCompat.getColor(getActivity(), R.color.background_color));

            // The name is drawn centered horizontally with its baseline 11dp down the 14dp strip.
            canvasHeadingSub.drawText(tournamentName, canvasHeadingSub.getWidth() / 2, AppUtils.dpToPx(getActivity(), 11), paintHeadingSub);

            // Page 0 is captured only once the stats page reference has been cached by parseStats.
            // Without it, page 0 falls through to the last branch and bitmap is left null.
            if (viewPager.getCurrentItem() == 0 && statesFragment != null) {
                bitmap = captureView(statesFragment.recyclerBatsmen, statesFragment.recyclerBatsmen.getWidth(), statesFragment.recyclerBatsmen.getHeight());
                Canvas canvas = new Canvas(bitmap);
                statesFragment.recyclerBatsmen.draw(canvas);
                canvasHeading.drawText("Stats", canvasHeading.getWidth() / 2, AppUtils.dpToPx(getActivity(), 12), paint);

            } else if (viewPager.getCurrentItem() == 1) {

                // Row height is taken from the second row when there are at least two players,
                // otherwise from the first, and at most five rows are captured. Example: 8 players
                // with 120px rows give 5 x 120 = 600px, and captureView adds 30 for 630.
                View view = sixesFragment.recycle_6s.getChildAt((sixesLeaderboard.size() > 1 ? 1 : 0));
                bitmap = captureView(sixesFragment.recycle_6s, sixesFragment.recycle_6s.getWidth(), view.getHeight() * ((sixesLeaderboard.size() <= 5) ? sixesLeaderboard.size() : 5));
                Canvas canvas = new Canvas(bitmap);
                sixesFragment.recycle_6s.draw(canvas);

                canvasHeading.drawText("Most 6's", canvasHeading.getWidth() / 2, AppUtils.dpToPx(getActivity(), 12), paint);

            } else if (viewPager.getCurrentItem() == 2) {

                // The fours page uses the same row sizing as sixes, counting foursLeaderboard. Its
                // list field is also named recycle_6s.
                View view = foursFragment.recycle_6s.getChildAt((foursLeaderboard.size() > 1 ? 1 : 0));
                bitmap = captureView(foursFragment.recycle_6s, foursFragment.recycle_6s.getWidth(), view.getHeight() * ((foursLeaderboard.size() <= 5) ? foursLeaderboard.size() : 5));
                Canvas canvas = new Canvas(bitmap);
                foursFragment.recycle_6s.draw(canvas);

                canvasHeading.drawText("Most 4's", canvasHeading.getWidth() / 2, AppUtils.dpToPx(getActivity(), 12), paint);

            } else
                bitmap = null;
            // Merge Heading and list on single canvas

            Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), heading.getHeight() + headingSub.getHeight() + bitmap.getHeight() + 20, Bitmap.Config.ARGB_8888);
            Canvas canvasMaster = new Canvas(resultBitmap);
            canvasMaster.drawColor(ContextCompat.getColor(getActivity(), R.color.background_color));

            canvasMaster.drawBitmap(heading, (float) (bitmap.getWidth() / 2 - heading.getWidth() / 2), 20, null);
            canvasMaster.drawBitmap(headingSub, (float) (bitmap.getWidth() / 2 - headingSub.getWidth() / 2), (float) heading.getHeight() + 20, null);
            canvasMaster.drawBitmap(bitmap, 0f, (float) heading.getHeight() + headingSub.getHeight() + 20, null);

            // The list capture is recycled once copied into the result, leaving only the merged
            // bitmap to return.
            bitmap.recycle();

            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



}

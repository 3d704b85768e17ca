/*
 * Shows a tabbed screen of filter lists for player statistics and returns the user's choices to
 * the launching screen as an activity result. onCreate reads each list and flag from the launching
 * intent. It then adds one FilterPlayerProfileFragment tab per filter kind, choosing the set and
 * order of tabs by whether a player id was given and whether the insights flag is on. The list
 * fields are shared state: the getters fill or reorder them, collectFilterData copies each tab
 * adapter's data back into them, and the apply and save paths put them into the result intent
 * under fixed keys. When saving for public is enabled, a one-time showcase guide points at the
 * reset area, and a pro check gates the save.
 */
package com.norvirex.norvirex.filter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.Button;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.model.FilterPlayerProfile;
import com.norvirex.gcc.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.ActionListener;
import app.core.main.Analytics;
import app.model.pager.TabPagerAdapter;
import app.emailverify.DiscoveredProFeatureDialog;
import app.core.main.filter.FilterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets the user pick player profile filters and returns the selection as the activity result.
 */
public class FilterPlayerProfileActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, ActionListener {

    /**
     * Tab strip whose tabs come from the pager adapter's page titles through setupWithViewPager in
     * onCreate; updateTabIcon reaches into its child views by index, so it depends on this
     * widget's internal view tree.
     */
    @BindView(R.id.tabLayoutMatches)
    public TabLayout tabLayoutMatches;
    @BindView(R.id.pagerMatches)
    public ViewPager viewPager;

    /**
     * Its label and action depend on saveFilterEnabled: when enabled it reads as save-for-public
     * with a pro icon at its end edge, otherwise as reset all. This button and layReset both lead
     * to the same onClick branch.
     */
    @BindView(R.id.btnResetFilter)
    public Button btnReset;

    /**
     * Made visible and wired in onCreate; a click returns the current lists to the caller as they
     * stand, without collecting tab state first.
     */
    @BindView(R.id.btnApplyFilter)
    public Button btnApply;

    @BindView(R.id.layoutNoInternet)
    public LinearLayout layoutNoInternet;

    /**
     * Part of the inflated layout, but onCreate sets it to GONE and nothing in this class shows it
     * again.
     */
    @BindView(com.norvirex.norvirex.R.id.fabStartMatch)
    public FloatingActionButton fabStartMatch;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Read from the "playerId" extra, and Bundle.getInt gives 0 when that key is missing. A value
     * of 0 selects the tab layouts without a TEAMS tab. A positive value, together with
     * isPlayerInsights, turns on tab analytics in onTabSelected.
     */
    public int playerId;

    /**
     * One list per filter kind, each holding FilterModel entries whose check flag marks a
     * selection. onCreate replaces most of them with the launching intent's lists. Grounds,
     * opponentTeams, otherFilters and matchCategories have optional extras, so when their extra is
     * missing they keep these empty lists, which also hides their tabs.
     */
    public ArrayList<FilterModel> matchInnings = new ArrayList<>();
    public ArrayList<FilterModel> ballTypes = new ArrayList<>();
    public ArrayList<FilterModel> teams = new ArrayList<>();
    public ArrayList<FilterModel> tournaments = new ArrayList<>();
    public ArrayList<FilterModel> overs = new ArrayList<>();
    public ArrayList<FilterModel> years = new ArrayList<>();
    public ArrayList<FilterModel> tournamentCategories = new ArrayList<>();
    public ArrayList<FilterModel> grounds = new ArrayList<>();
    public ArrayList<FilterModel> opponentTeams = new ArrayList<>();
    public ArrayList<FilterModel> otherFilters = new ArrayList<>();
    public ArrayList<FilterModel> associations = new ArrayList<>();
    public ArrayList<FilterModel> matchCategories = new ArrayList<>();

    public boolean isPlayerProfile = false;
    /**
     * Chooses the insights tab layout in onCreate. Together with a positive playerId, it also
     * enables per-tab analytics logging in onTabSelected.
     */
    public boolean isPlayerInsights = false;
    /**
     * Holds one fragment per tab in display order. collectFilterData walks it by index, and each
     * fragment's bundle carries the same index as its "position".
     */
    public TabPagerAdapter pagerAdapter;
    @BindView(R.id.mainLayoutForTab)
    public RelativeLayout layoutForTab;
    @BindView(com.norvirex.norvirex.R.id.layReset)
    public RelativeLayout layReset;

    /**
     * True only when the intent sets "extra_enable_save_filter" and
     * MarketUtilKt.isProAndInsightsEnabled also returns true. It turns the reset button into a
     * save-for-public action, shows the toolbar reset item and triggers the one-time guide.
     */
    public boolean saveFilterEnabled = false;
    /**
     * Current showcase, kept so dismissGuide can close it before a new one is built or when the
     * user taps the highlighted view.
     */
    public ShowcaseView guideView;

    /**
     * Raw rows from the "filter_data" extra. When their own list arrives empty, getOvers,
     * getTeams, getTournamentCategories, getTournaments and getYears derive it from these rows,
     * each reading one column.
     */
    public ArrayList<FilterPlayerProfile> filterData = new ArrayList<>();

    /**
     * Uses the boolean "pref_key_save_player_filter" in shared preferences as a seen flag. While
     * the flag is false, the guide opens after a 1500 ms delay and the flag is set to true right
     * after that, so later launches skip the guide. The flag is written only when the delayed
     * runnable actually runs, not when this method is called.
     */
    public final void showGuideOnce(View anchorView) {
        if (!SharedPrefs.getInstance(this, AppConstants.prefsName).getBoolean("pref_key_save_player_filter", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openFilterGuide(FilterPlayerProfileActivity.this, anchorView);
                    SharedPrefs.getInstance(getApplicationContext(), AppConstants.prefsName).putBoolean("pref_key_save_player_filter", true);
                }
            }, 1500);
        }
    }

    /**
     * Reorders the list in place so checked entries come first and unchecked ones follow, each
     * group in case-insensitive name order. Example: names C (checked), A, B (checked) sort to A,
     * B, C. The backward scan then collects C and B, temp sorts to B, C, and appending the rest
     * gives B, C, A. The scan runs from the end so remove(i) never shifts an index still to be
     * visited. A null or empty list is replaced by a new empty one.
     */
    public ArrayList<FilterModel> getAssociations() {
        if (associations != null && associations.size() > 0) {
            sortByName(associations);
            // checked items first, each group sorted by name
            ArrayList<FilterModel> temp = new ArrayList<>();
            for (int i = associations.size() - 1; i >= 0; i--) {
                if (associations.get(i).isCheck()) {
                    temp.add(associations.get(i));
                    associations.remove(i);
                }
            }

            // Needed because the backward scan added the checked items in reverse name order.
            sortByName(temp);
            temp.addAll(associations);
            // The reordered items are copied back into the same list object instead of assigning
            // temp, so any reference already held to this list sees the new order.
            associations.clear();
            associations.addAll(temp);
            return associations;
        } else {
            associations = new ArrayList<>();
            return associations;
        }
    }

    /**
     * Returns a non-empty incoming list unchanged, selections included. Otherwise it builds a
     * fresh list of three fixed entries: TENNIS, LEATHER and OTHER with ids "1" to "3". None of
     * these is marked checked here.
     */
    public ArrayList<FilterModel> getBallTypes() {

        if (ballTypes != null && ballTypes.size() > 0) {
            return ballTypes;
        } else {
            ballTypes = new ArrayList<>();
        }
        FilterModel model = new FilterModel();
        model.setName("TENNIS");
        model.setId("1");
        ballTypes.add(model);

        model = new FilterModel();
        model.setName("LEATHER");
        model.setId("2");
        ballTypes.add(model);

        model = new FilterModel();
        model.setName("OTHER");
        model.setId("3");
        ballTypes.add(model);

        return ballTypes;
    }

    /**
     * Arguments for one tab fragment: the filter kind under "filterType" and the tab index under
     * "position". Callers pass pagerAdapter.getCount() before adding, so the first tab gets 0, the
     * next 1, and so on.
     */
    public final Bundle createFilterBundle(FilterType type, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("filterType", type);
        bundle.putInt("position", position);
        return bundle;
    }

    /**
     * Same checked-first, name-sorted reordering as getAssociations. Grounds have no fallback in
     * filterData, so a null or empty list only becomes a new empty list.
     */
    public ArrayList<FilterModel> getGrounds() {
        if (grounds != null && grounds.size() > 0) {
            sortByName(grounds);
            ArrayList<FilterModel> temp = new ArrayList<>();
            for (int i = grounds.size() - 1; i >= 0; i--) {
                if (grounds.get(i).isCheck()) {
                    temp.add(grounds.get(i));
                    grounds.remove(i);
                }
            }

            sortByName(temp);
            temp.addAll(grounds);
            grounds.clear();
            grounds.addAll(temp);
            return grounds;
        } else {
            grounds = new ArrayList<>();
            return grounds;
        }
    }

    /**
     * Checked-first, name-sorted reordering as in getAssociations. A null or empty list becomes an
     * empty one, and onCreate then leaves out the match type tab.
     */
    public ArrayList<FilterModel> getMatchCategories() {

        if (matchCategories != null && matchCategories.size() > 0) {
            sortByName(matchCategories);
            ArrayList<FilterModel> temp = new ArrayList<>();
            for (int i = matchCategories.size() - 1; i >= 0; i--) {
                if (matchCategories.get(i).isCheck()) {
                    temp.add(matchCategories.get(i));
                    matchCategories.remove(i);
                }
            }

            sortByName(temp);
            temp.addAll(matchCategories);
            matchCategories.clear();
            matchCategories.addAll(temp);
            return matchCategories;
        } else {
            matchCategories = new ArrayList<>();
            return matchCategories;
        }

    }

    /**
     * Returns a non-empty incoming list as is. Otherwise it builds two fixed entries: "Limited
     * Overs" with id "1" and "Test Match" with id "2".
     */
    public ArrayList<FilterModel> getMatchInnings() {
        if (matchInnings != null && matchInnings.size() > 0) {
            return matchInnings;
        } else {
            matchInnings = new ArrayList<>();
        }
        FilterModel model = new FilterModel();
        model.setName("Limited Overs");
        model.setId("1");
        matchInnings.add(model);

        model = new FilterModel();
        model.setName("Test Match");
        model.setId("2");
        matchInnings.add(model);

        return matchInnings;
    }

    /**
     * Checked-first, name-sorted reordering as in getAssociations; a null or empty list becomes a
     * new empty list with no fallback source.
     */
    public ArrayList<FilterModel> getOpponentTeams() {
        if (opponentTeams != null && opponentTeams.size() > 0) {
            sortByName(opponentTeams);
            ArrayList<FilterModel> temp = new ArrayList<>();
            for (int i = opponentTeams.size() - 1; i >= 0; i--) {
                if (opponentTeams.get(i).isCheck()) {
                    temp.add(opponentTeams.get(i));
                    opponentTeams.remove(i);
                }
            }

            sortByName(temp);
            temp.addAll(opponentTeams);
            opponentTeams.clear();
            opponentTeams.addAll(temp);
            return opponentTeams;
        } else {
            opponentTeams = new ArrayList<>();
            return opponentTeams;
        }
    }

    /**
     * Same checked-first, name-sorted reordering; a null or empty list becomes empty, and onCreate
     * then adds no others tab.
     */
    public ArrayList<FilterModel> getOtherFilters() {
        if (otherFilters != null && otherFilters.size() > 0) {
            sortByName(otherFilters);
            ArrayList<FilterModel> temp = new ArrayList<>();
            for (int i = otherFilters.size() - 1; i >= 0; i--) {
                if (otherFilters.get(i).isCheck()) {
                    temp.add(otherFilters.get(i));
                    otherFilters.remove(i);
                }
            }

            sortByName(temp);
            temp.addAll(otherFilters);
            otherFilters.clear();
            otherFilters.addAll(temp);
            return otherFilters;
        } else {
            otherFilters = new ArrayList<>();
            return otherFilters;
        }
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED and keeps its
     * previous filters. The keyboard is hidden before finishing, and the back transition animation
     * is applied afterwards.
     */
    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(this);
        finish();
        overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in, com.norvirex.norvirex.R.anim.activity_back_out);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The reset button and its surrounding layout share this branch. With saving enabled, it
        // returns the current lists plus "extra_save_for_public" set to true. Otherwise it only
        // runs collectFilterData, which pulls each tab's state into the fields and leaves the
        // screen open.
        if (id == R.id.btnResetFilter || id == com.norvirex.norvirex.R.id.layReset) {
            if (saveFilterEnabled) {

                // The pro gate applies only when premium settings exist and their savePlayerFilter
                // value equals 1. In that case, a logged-out or non-pro user gets the paywall
                // dialog, and the method returns before any result is set. When the settings are
                // null or the value is not 1, saving goes through for every user.
                if (NorviRex.getInstance().getPremiumFeaturesSettings() != null && NorviRex.getInstance().getPremiumFeaturesSettings().getSavePlayerFilter() == 1) {
                    if (NorviRex.getInstance().isLoggedOut() || NorviRex.getInstance().getCurrentUser().getIsPro() != 1) {
                        DiscoveredProFeatureDialog dialogFragment = DiscoveredProFeatureDialog.Companion.getInstance("PUBLIC_STATS_FILTER_PAYWALL");
                        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());

                        return;
                    }
                }

                // These keys must match the ones onCreate reads and the ones the caller reads
                // back, for example "ball_type", "match_inning", "year", "extraGroundList" and
                // "otherFilter". The fields are sent as they stand; this path does not call
                // collectFilterData.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("tournaments", tournaments);
                resultIntent.putExtra("teams", teams);
                resultIntent.putExtra("ball_type", ballTypes);
                resultIntent.putExtra("match_inning", matchInnings);
                resultIntent.putExtra("year", years);
                resultIntent.putExtra("overs", overs);
                resultIntent.putExtra(AppConstants.tournamentCategoryExtra, tournamentCategories);
                resultIntent.putExtra("associations", associations);
                resultIntent.putExtra("extraGroundList", grounds);
                resultIntent.putExtra("opponentTeams", opponentTeams);
                resultIntent.putExtra("otherFilter", otherFilters);
                resultIntent.putExtra("matchCategory", matchCategories);

                // Marks the result as a save for public rather than a plain apply; the apply
                // branch leaves this extra out.
                resultIntent.putExtra("extra_save_for_public", true);

                setResult(RESULT_OK, resultIntent);
                finish();
                overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in, com.norvirex.norvirex.R.anim.activity_back_out);
            } else {
                collectFilterData();
            }
        } else if (id == R.id.btnApplyFilter) {
            // Puts the same twelve list extras as the save path, without "extra_save_for_public",
            // and needs no pro check.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("tournaments", tournaments);
            resultIntent.putExtra("teams", teams);
            resultIntent.putExtra("ball_type", ballTypes);
            resultIntent.putExtra("match_inning", matchInnings);
            resultIntent.putExtra("year", years);
            resultIntent.putExtra("overs", overs);
            resultIntent.putExtra(AppConstants.tournamentCategoryExtra, tournamentCategories);
            resultIntent.putExtra("associations", associations);
            resultIntent.putExtra("extraGroundList", grounds);
            resultIntent.putExtra("opponentTeams", opponentTeams);
            resultIntent.putExtra("otherFilter", otherFilters);
            resultIntent.putExtra("matchCategory", matchCategories);

            setResult(RESULT_OK, resultIntent);
            finish();
            overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in, com.norvirex.norvirex.R.anim.activity_back_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvirex.norvirex.R.layout.activity_matches);
        ButterKnife.bind(this);
        setTitle("Filter ");
        layoutNoInternet.setVisibility(View.GONE);

        // Each of these lists is read without a hasExtra check, and getParcelableArrayListExtra
        // returns null when the key is absent. The getters handle a null field by building or
        // creating a new list.
        filterData = getIntent().getParcelableArrayListExtra("filter_data");
        tournaments = getIntent().getParcelableArrayListExtra("tournaments");
        teams = getIntent().getParcelableArrayListExtra("teams");
        overs = getIntent().getParcelableArrayListExtra("overs");
        ballTypes = getIntent().getParcelableArrayListExtra("ball_type");
        matchInnings = getIntent().getParcelableArrayListExtra("match_inning");
        years = getIntent().getParcelableArrayListExtra("year");
        tournamentCategories = getIntent().getParcelableArrayListExtra(AppConstants.tournamentCategoryExtra);
        associations = getIntent().getParcelableArrayListExtra("associations");
        // These four are read only when present. Without the extra, the field keeps its
        // initialized empty list, so the size checks in the tab setup below have a list to test.
        if (getIntent().hasExtra("extraGroundList")) {
            grounds = getIntent().getParcelableArrayListExtra("extraGroundList");
        }
        if (getIntent().hasExtra("opponentTeams")) {
            opponentTeams = getIntent().getParcelableArrayListExtra("opponentTeams");
        }
        if (getIntent().hasExtra("otherFilter")) {
            otherFilters = getIntent().getParcelableArrayListExtra("otherFilter");
        }
        if (getIntent().hasExtra("matchCategory")) {
            matchCategories = getIntent().getParcelableArrayListExtra("matchCategory");
        }
        // Decides the tab set below. A value of 0, which is also the result when the extra is
        // missing, gives the layouts without team tabs.
        playerId = getIntent().getExtras().getInt("playerId");

        if (getIntent().hasExtra("extra_enable_save_filter")) {
            // Both the intent flag and the pro and insights check must hold. Without the extra,
            // the field stays false.
            saveFilterEnabled = getIntent().getExtras().getBoolean("extra_enable_save_filter") && MarketUtilKt.isProAndInsightsEnabled(this);
        }

        if (getIntent().hasExtra("is_player_profile")) {
            isPlayerProfile = getIntent().getExtras().getBoolean("is_player_profile");
        }

        if (getIntent().hasExtra(AppConstants.insightsFilterExtra)) {
            isPlayerInsights = getIntent().getExtras().getBoolean(AppConstants.insightsFilterExtra);
        }

        tabLayoutMatches.setTabGravity(TabLayout.GRAVITY_FILL);

        // Pages are added in display order, and each bundle's position is the count before the
        // add, so it equals the page's index.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayoutMatches.getTabCount());
        // There are four layouts: no player id with or without insights, and a player id with or
        // without insights. Tabs for grounds, opponents, others, associations and match categories
        // appear only when their list has entries, so later tabs move up when one is skipped.
        // Example: in the insights layout without a player id, an empty grounds list puts
        // TOURNAMENT at position 2 instead of 3.
        if (playerId == 0) {

            if (isPlayerInsights) {
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.YEARS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.year));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.OVERS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.overs));
                if (grounds.size() > 0) {
                    pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.GROUND, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.grounds));
                }
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.TOURNAMENT, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.title_tournament));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.BALL_TYPE, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tab_ball_type));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.INNINGS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tab_match_innings));
                if (otherFilters.size() > 0) {
                    pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.OTHERS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.others));
                }

            } else {
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.OVERS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.overs));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.BALL_TYPE, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tab_ball_type));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.YEARS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.year));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.INNINGS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tab_match_innings));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.TOURNAMENT, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.title_tournament));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.TOURNAMENT_CATEGORY, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tournament_catgory));

            }
        } else {
            if (isPlayerInsights) {
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.OVERS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.overs));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.BALL_TYPE, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tab_ball_type));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.INNINGS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tab_match_innings));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.TEAMS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.title_teams));
                if (opponentTeams.size() > 0) {
                    pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.OPPONENT_TEAM, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.title_opponent));
                }
                if (grounds.size() > 0) {
                    pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.GROUND, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.grounds));
                }
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.TOURNAMENT, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.title_tournament));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.YEARS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.year));
                if (otherFilters.size() > 0) {
                    pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.OTHERS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.others));
                }

            } else {
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.OVERS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.overs));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.BALL_TYPE, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tab_ball_type));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.YEARS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.year));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.INNINGS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tab_match_innings));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.TEAMS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.title_teams));
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.TOURNAMENT, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.title_tournament));
                if (grounds.size() > 0) {
                    pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.GROUND, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.grounds));
                }
                if (opponentTeams.size() > 0) {
                    pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.OPPONENT_TEAM, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.title_opponent));
                }

                if (otherFilters.size() > 0) {
                    pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.OTHERS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.others));
                }

                // Associations is the only list null-checked here: its extra is read without a
                // hasExtra guard and may be null.
                if (associations != null && associations.size() > 0) {
                    pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.ASSOCIATIONS, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.associations));
                }
                if (matchCategories.size() > 0) {
                    pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.MATCH_CATEGORY, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.match_type));
                }
                pagerAdapter.addFragment(new FilterPlayerProfileFragment(), createFilterBundle(FilterType.TOURNAMENT_CATEGORY, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tournament_catgory));

            }
        }

        // A limit equal to the page count keeps every tab's page alive while the user moves
        // between tabs, instead of dropping pages far from the current one.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // setupWithViewPager runs before setAdapter, so TabLayout builds its tabs from the
        // adapter's page titles as soon as the adapter is attached.
        tabLayoutMatches.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutMatches));
        tabLayoutMatches.addOnTabSelectedListener(this);

        fabStartMatch.setVisibility(View.GONE);
        // Without a connection, the no-internet layout replaces the tab area; the tabs are still
        // built above.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetLayout(R.id.layoutNoInternet, R.id.mainLayoutForTab);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int value) {

            }

            @Override
            public void onPageScrollStateChanged(int value) {

            }
        });

        btnApply.setVisibility(View.VISIBLE);
        btnApply.setOnClickListener(this);

        // In save mode, the bottom-left action becomes save-for-public; otherwise it reads as
        // reset all, though its click only collects tab state.
        btnReset.setText(getString(saveFilterEnabled ? com.norvirex.norvirex.R.string.btn_save_for_public : com.norvirex.norvirex.R.string.reset_all));
        layReset.setVisibility(View.VISIBLE);
        btnReset.setOnClickListener(this);
        layReset.setOnClickListener(this);

        setSupportActionBar(toolbar);

        // setSupportActionBar must come first, or getSupportActionBar would return no toolbar to
        // configure.
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // In save mode, the guide targets layReset, and the button gets the pro icon on its end
        // side.
        if (saveFilterEnabled) {
            showGuideOnce(layReset);
            btnReset.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    com.norvirex.norvirex.R.drawable.ic_svg_pro,
                    0
            );
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The filter item is always hidden. The reset item shows only in save mode, the mode in
        // which the bottom button saves instead of collecting.
        getMenuInflater().inflate(com.norvirex.norvirex.R.menu.menu_filter, menu);
        MenuItem menuReset = menu.findItem(com.norvirex.norvirex.R.id.action_reset);
        menu.findItem(com.norvirex.norvirex.R.id.action_filter).setVisible(false);
        menuReset.setVisible(saveFilterEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Home behaves like back and returns no result. The reset item runs collectFilterData and
        // keeps the screen open. Both cases still fall through to the superclass call.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == com.norvirex.norvirex.R.id.action_reset) {
            collectFilterData();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Returns a non-empty list as is. Otherwise it builds the list from filterData. Each row with
     * a non-empty overs value becomes an entry whose id and name are that value and whose check
     * flag comes from the row, skipping "-1". Duplicates are then dropped, and the list is sorted
     * by numeric value, largest first.
     */
    public ArrayList<FilterModel> getOvers() {

        if (overs != null && overs.size() > 0) {
            return overs;
        } else {
            overs = new ArrayList<>();
            for (int i = 0; i < filterData.size(); i++) {
                FilterPlayerProfile filterPlayerProfile = filterData.get(i);

                if (!AppUtils.isEmptyString(filterPlayerProfile.getOvers())) {
                    FilterModel model = new FilterModel();
                    model.setCheck(filterPlayerProfile.isChecked());
                    model.setId(filterPlayerProfile.getOvers());
                    model.setName(filterPlayerProfile.getOvers());

                    if (!model.getId().equalsIgnoreCase("-1")) {
                        overs.add(model);
                    }

                }
            }
            // drop duplicates, keeping insertion order
            Map<Integer, FilterModel> hashMap = new LinkedHashMap<>();

            // Keys are parsed ints, so ids must be numeric, or parseInt throws
            // NumberFormatException; "05" and "5" count as the same key. LinkedHashMap keeps the
            // first occurrence's position, but put replaces the value, so a later duplicate's
            // check flag wins. Example: ids 20, 10, 20 give keys 20 then 10, with the third entry
            // stored under 20.
            for (FilterModel match : overs) {
                hashMap.put(Integer.parseInt(match.getId()), match);
            }

            overs.clear();
            overs.addAll(hashMap.values());

            // Subtracting lhs from rhs sorts in descending order. Comparing 10 with 20 returns 20
            // - 10 = 10, a positive value, so 20 sorts first.
            Collections.sort(overs, new Comparator<FilterModel>() {
                @Override
                public int compare(FilterModel lhs, FilterModel rhs) {

                    return Integer.parseInt(rhs.getId()) - Integer.parseInt(lhs.getId());
                }
            });

            return overs;
        }
    }

    /**
     * Sorts in place, ignoring case, and returns the same list. Names must be non-null, or
     * compareToIgnoreCase throws.
     */
    public ArrayList<FilterModel> sortByName(ArrayList<FilterModel> tempList) {
        Collections.sort(tempList, (lhs, rhs) -> lhs.getName().compareToIgnoreCase(rhs.getName()));
        return tempList;
    }

    /**
     * A non-empty list gets the checked-first reordering. Otherwise, entries are built from
     * filterData rows that have a team id, named by team name and checked from the row. They are
     * deduplicated by numeric id in first-seen order but, unlike overs and years, not sorted.
     */
    public ArrayList<FilterModel> getTeams() {

        if (teams != null && teams.size() > 0) {
            sortByName(teams);
            ArrayList<FilterModel> temp = new ArrayList<>();
            for (int i = teams.size() - 1; i >= 0; i--) {
                if (teams.get(i).isCheck()) {
                    temp.add(teams.get(i));
                    teams.remove(i);
                }
            }

            sortByName(temp);
            temp.addAll(teams);
            teams.clear();
            teams.addAll(temp);

            return teams;
        } else {
            teams = new ArrayList<>();
            for (int i = 0; i < filterData.size(); i++) {
                FilterPlayerProfile filterPlayerProfile = filterData.get(i);
                if (!AppUtils.isEmptyString(filterPlayerProfile.getTeamId())) {
                    FilterModel model = new FilterModel();
                    model.setCheck(filterPlayerProfile.isChecked());
                    model.setId(filterPlayerProfile.getTeamId());
                    model.setName(filterPlayerProfile.getTeamName());

                    teams.add(model);
                }
            }
            // Same numeric-key deduplication as getOvers: team ids must parse as int, and a later
            // duplicate replaces the earlier entry's value while keeping its position.
            Map<Integer, FilterModel> hashMap = new LinkedHashMap<>();

            for (FilterModel match : teams) {
                hashMap.put(Integer.parseInt(match.getId()), match);
            }

            teams.clear();
            teams.addAll(hashMap.values());


        }

        return teams;
    }

    /**
     * Built like getOvers, with "-1" skipped, but deduplicated by the raw id string, so there is
     * no numeric parsing and no sort. A non-empty incoming list is returned untouched, without the
     * checked-first reordering.
     */
    public ArrayList<FilterModel> getTournamentCategories() {

        if (tournamentCategories != null && tournamentCategories.size() > 0) {
            return tournamentCategories;
        } else {
            tournamentCategories = new ArrayList<>();
            for (int i = 0; i < filterData.size(); i++) {
                FilterPlayerProfile filterPlayerProfile = filterData.get(i);
                if (!AppUtils.isEmptyString(filterPlayerProfile.getTournamentCategory())) {
                    FilterModel model = new FilterModel();
                    model.setCheck(filterPlayerProfile.isChecked());
                    model.setId(filterPlayerProfile.getTournamentCategory());
                    model.setName(filterPlayerProfile.getTournamentCategory());

                    if (!model.getId().equalsIgnoreCase("-1")) {
                        tournamentCategories.add(model);
                    }
                }
            }
            Map<String, FilterModel> hashMap = new LinkedHashMap<>();

            for (FilterModel match : tournamentCategories) {
                hashMap.put(match.getId(), match);
            }

            tournamentCategories.clear();
            tournamentCategories.addAll(hashMap.values());

            return tournamentCategories;
        }
    }

    /**
     * A non-empty list gets the checked-first reordering. Otherwise, only rows with both a
     * tournament id and a tournament name become entries. These are deduplicated by numeric id in
     * first-seen order and left unsorted.
     */
    public ArrayList<FilterModel> getTournaments() {

        if (tournaments != null && tournaments.size() > 0) {
            sortByName(tournaments);
            ArrayList<FilterModel> temp = new ArrayList<>();
            for (int i = tournaments.size() - 1; i >= 0; i--) {
                if (tournaments.get(i).isCheck()) {
                    temp.add(tournaments.get(i));
                    tournaments.remove(i);
                }
            }

            sortByName(temp);
            temp.addAll(tournaments);
            tournaments.clear();
            tournaments.addAll(temp);
            return tournaments;
        } else {
            tournaments = new ArrayList<>();
            for (int i = 0; i < filterData.size(); i++) {
                FilterPlayerProfile filterPlayerProfile = filterData.get(i);

                if (!AppUtils.isEmptyString(filterPlayerProfile.getTournamentId()) && !AppUtils.isEmptyString(filterPlayerProfile.getTournamentName())) {
                    FilterModel model = new FilterModel();
                    model.setCheck(filterPlayerProfile.isChecked());
                    model.setId(filterPlayerProfile.getTournamentId());
                    model.setName(filterPlayerProfile.getTournamentName());

                    tournaments.add(model);
                }
            }

            Map<Integer, FilterModel> hashMap = new LinkedHashMap<>();

            for (FilterModel match : tournaments) {
                hashMap.put(Integer.parseInt(match.getId()), match);
            }

            tournaments.clear();
            tournaments.addAll(hashMap.values());

            return tournaments;
        }


    }

    /**
     * The non-empty case returns early, so the loop below runs only on a fresh list. It builds
     * entries from row years, skipping "-1", deduplicates by numeric value and sorts in descending
     * order, so later years come first.
     */
    public ArrayList<FilterModel> getYears() {

        if (years != null && years.size() > 0) {
            return years;
        } else {
            years = new ArrayList<>();
        }
        for (int i = 0; i < filterData.size(); i++) {
            FilterPlayerProfile filterPlayerProfile = filterData.get(i);
            if (!AppUtils.isEmptyString(filterPlayerProfile.getYear())) {
                FilterModel model = new FilterModel();
                model.setCheck(filterPlayerProfile.isChecked());
                model.setId(filterPlayerProfile.getYear());
                model.setName(filterPlayerProfile.getYear());

                if (!model.getId().equalsIgnoreCase("-1")) {
                    years.add(model);
                }
            }
        }
        Map<Integer, FilterModel> hashMap = new LinkedHashMap<>();

        for (FilterModel match : years) {
            hashMap.put(Integer.parseInt(match.getId()), match);
        }

        years.clear();
        years.addAll(hashMap.values());

        Collections.sort(years, new Comparator<FilterModel>() {
            @Override
            public int compare(FilterModel lhs, FilterModel rhs) {

                return Integer.parseInt(rhs.getId()) - Integer.parseInt(lhs.getId());
            }
        });

        return years;
    }

    /**
     * Moves the pager to the chosen tab. It logs "player_insights_filter" with the tab title in
     * upper case only for insights with a positive player id. Any exception from logging, such as
     * a tab without text, is printed and ignored.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());

        if (isPlayerInsights && playerId > 0) {
            try {
                Analytics.getInstance(FilterPlayerProfileActivity.this).logEvent("player_insights_filter", "tabName", tab.getText().toString().toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAction() {

    }

    /**
     * Does nothing when no guide exists. The reference is kept after dismissing, so a later call
     * dismisses the same view again.
     */
    public void dismissGuide() {
        if (guideView != null) {
            guideView.dismiss();
        }
    }

    /**
     * Pulls the current selection from every tab back into the matching list field. Each fragment
     * first runs updateSelection, and then its adapter data replaces the field chosen by the
     * fragment's filterType; the cast requires that data to be an ArrayList. A tab whose fragment
     * or adapter is null leaves its field unchanged.
     */
    public final void collectFilterData() {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                FilterPlayerProfileFragment mf = (FilterPlayerProfileFragment) pagerAdapter.getItem(i);
                if (mf != null && mf.adapter != null) {
                    mf.updateSelection();
                    switch (mf.filterType) {
                        case MATCH_CATEGORY:
                            matchCategories = (ArrayList<FilterModel>) mf.adapter.getData();
                            break;
                        case OPPONENT_TEAM:
                            opponentTeams = (ArrayList<FilterModel>) mf.adapter.getData();
                            break;
                        case INNINGS:
                            matchInnings = (ArrayList<FilterModel>) mf.adapter.getData();
                            break;
                        case BALL_TYPE:
                            ballTypes = (ArrayList<FilterModel>) mf.adapter.getData();
                            break;
                        case OVERS:
                            overs = (ArrayList<FilterModel>) mf.adapter.getData();
                            break;
                        case YEARS:
                            years = (ArrayList<FilterModel>) mf.adapter.getData();
                            break;
                        case TEAMS:
                            teams = (ArrayList<FilterModel>) mf.adapter.getData();
                            break;
                        case TOURNAMENT_CATEGORY:
                            tournamentCategories = (ArrayList<FilterModel>) mf.adapter.getData();
                            break;
                        case GROUND:
                            grounds = (ArrayList<FilterModel>) mf.adapter.getData();
                            break;
                        case TOURNAMENT:
                            tournaments = (ArrayList<FilterModel>) mf.adapter.getData();
                            break;
                        case OTHERS:
                            otherFilters = (ArrayList<FilterModel>) mf.adapter.getData();
                            break;
                        case ASSOCIATIONS:
                            associations = (ArrayList<FilterModel>) mf.adapter.getData();
                            break;
                        default:
                            break;
                    }

                }
            }
        }
    }

    /**
     * Depends on TabLayout's view tree: its first child holds one view per tab, and each tab
     * view's second child is the title TextView. Index must be a valid tab position. A selected
     * tab draws shape_active_tab below its title, others draw shape_normal_tab, with 2 dp padding
     * between title and shape.
     */
    public void updateTabIcon(int index, boolean isSelected) {
        LinearLayout vg = (LinearLayout) tabLayoutMatches.getChildAt(0);
        LinearLayout vgTab = (LinearLayout) vg.getChildAt(index);
        TextView myTabTv = (TextView) vgTab.getChildAt(1);

        if (isSelected) {
            myTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, com.norvirex.norvirex.R.drawable.shape_active_tab);
        } else {
            myTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, com.norvirex.norvirex.R.drawable.shape_normal_tab);
        }
        myTabTv.setCompoundDrawablePadding(AppUtils.dpToPx(this, 2));
    }

    /**
     * Builds a showcase on anchorView with a title, a description and language-switch text, after
     * closing any existing guide so only one is on screen. Tapping the language text switches the
     * guide language, closes the guide and opens it again so its strings load in the new language.
     * Tapping the anchor closes it. A null anchor returns early, and exceptions while building or
     * showing are printed and leave no guide shown.
     */
    public final void showFilterGuide(View anchorView) {
        if (anchorView == null) return;
        try {
            ShowcaseListener listener = new ShowcaseListener() {
                @Override
                public void onShowcaseClick(int viewId, View view) {
                    if (viewId == com.norvirex.norvirex.R.id.tvShowCaseLanguage) {
                        AppUtils.switchGuideLanguage(FilterPlayerProfileActivity.this);
                        dismissGuide();
                        openFilterGuide(FilterPlayerProfileActivity.this, anchorView);
                    } else if (viewId == anchorView.getId()) {
                        dismissGuide();
                    }
                }
            };
            dismissGuide();
            (guideView = new ShowcaseView(this, anchorView))
                    .setShowcaseType(1)
                    .setTitle(AppUtils.getLocaleString(this, com.norvirex.norvirex.R.string.public_profile_help_title))
                    .setDescription(AppUtils.getLocaleString(this, com.norvirex.norvirex.R.string.save_filter_help_detail))
                    .setLanguageText(AppUtils.getLocaleString(this, com.norvirex.norvirex.R.string.guide_language))
                    .setOffset(AppUtils.dpToPx(this, 4))
                    .addClickListener(com.norvirex.norvirex.R.id.tvShowCaseLanguage, listener)
                    .setTargetClickListener(anchorView.getId(), listener);
            guideView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point used by the delayed runnable in showGuideOnce and by the language
     * listener. It only forwards to showFilterGuide on the given activity.
     */
    public static void openFilterGuide(FilterPlayerProfileActivity that, View anchorView) {
        that.showFilterGuide(anchorView);
    }
}

/*
 * Shows a tabbed filter screen for matches and returns the chosen filters to the caller. onCreate
 * copies filter lists from the launching intent into fields, then adds one MatchFilterFragment tab
 * per category, passing each its FilterType and its tab index, and skips optional categories whose
 * list is empty. The public getters hand out those same list objects, and several reorder them so
 * checked entries come first. Apply either returns every list as result extras or, for
 * ALL_MATCHES, writes the locations to FilterCache. Reset asks each tab's fragment to clear its
 * selection, except the status tab.
 */
package com.norvirex.norvirex.matches;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.gcc.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.util.AppUtils;
import app.booking.ActionListener;
import app.model.pager.TabPagerAdapter;
import app.booking.BaseActivity2;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.core.main.data.FilterCache;
import app.core.main.filter.FilterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * onAction and the tab unselected and reselected callbacks are empty, so only tab selection and
 * clicks change state here.
 */
public class MatchFilterActivity extends BaseActivity2 implements TabLayout.OnTabSelectedListener, View.OnClickListener,
    ActionListener {
  @BindView(R.id.pagerMatches)
  public ViewPager viewPager;
  @BindView(R.id.tabLayoutMatches)
  public TabLayout tabLayoutMatches;
  @BindView(R.id.layoutNoInternet)
  public LinearLayout layoutNoInternet;
  @BindView(R.id.mainLayoutForTab)
  public RelativeLayout layoutForTab;
  @BindView(com.norvirex.norvirex.R.id.fabStartMatch)
  public FloatingActionButton fabStartMatch;
  @BindView(R.id.toolbar)
  public Toolbar toolbar;
  @BindView(R.id.btnApplyFilter)
  public Button btnApply;
  @BindView(R.id.btnResetFilter)
  public Button btnReset;
  @BindView(com.norvirex.norvirex.R.id.layReset)
  public RelativeLayout layReset;

  /**
   * Null until onCreate builds it, which is why resetFilters checks it before walking the tabs.
   */
  public TabPagerAdapter pagerAdapter;
  /**
   * Every list starts empty. onCreate replaces it with the intent's list when the matching extra
   * is present. Ball type and match type are assigned even when their extra is absent, and then
   * they are null until their getter replaces them.
   */
  public ArrayList<FilterModel> ballTypeFilters = new ArrayList<>();
  public ArrayList<FilterModel> associationFilters = new ArrayList<>();
  public ArrayList<FilterModel> matchTypeFilters = new ArrayList<>();
  public ArrayList<FilterModel> locationFilters = new ArrayList<>();
  public ArrayList<FilterModel> tournamentFilters = new ArrayList<>();
  public ArrayList<FilterModel> statusFilters = new ArrayList<>();
  public ArrayList<FilterModel> teamFilters = new ArrayList<>();
  public ArrayList<FilterModel> otherFilters = new ArrayList<>();
  public String activityTitle;
  /**
   * Stays "" unless the intent has a filterType extra. It decides whether locations go through
   * FilterCache and whether the Others tab is added.
   */
  public String filterType = "";

  /**
   * A null or empty field is replaced with a new empty list. Anyone still holding the old empty
   * instance will not see items later added to the new one.
   */
  public ArrayList<FilterModel> getBallTypeFilters() {
    return null!=ballTypeFilters && ballTypeFilters.size() > 0 ?
        ballTypeFilters : (ballTypeFilters = new ArrayList<>());
  }

  /**
   * position is the adapter's count just before the tab is added, so it equals the tab's own
   * index.
   */
  public final Bundle createTabArguments(FilterType type, int position) {
    Bundle args = new Bundle();
    args.putSerializable("filterType", type);
    args.putInt("position", position);
    return args;
  }

  // Checked filters come first, each group sorted by name.
  public ArrayList<FilterModel> getAssociationFilters() {
    if (null != associationFilters && associationFilters.size() > 0) {
      sortByName(associationFilters);
      ArrayList<FilterModel> checked = new ArrayList<>();
      // The loop runs backwards so that remove(i) only shifts entries that have already been
      // visited. Example: names [b, A, c] with A and c checked sort to [A, b, c]. The loop
      // collects c, then A, which leaves [b].
      for (int i = associationFilters.size() - 1; i >= 0; i--) {
        if (associationFilters.get(i).isCheck()) {
          checked.add(associationFilters.get(i));
          associationFilters.remove(i);
        }
      }
      // The backward loop collected checked items in reverse order, so they are sorted again.
      // Continuing the example, [c, A] becomes [A, c], and appending the rest gives [A, c, b].
      sortByName(checked);
      checked.addAll(associationFilters);
      // The result is copied back into the same list object, so every reference to the field sees
      // the new order.
      associationFilters.clear();
      associationFilters.addAll(checked);
      return associationFilters;
    }
    // Same null-or-empty replacement as getBallTypeFilters.
    return associationFilters = new ArrayList<>();
  }

  public ArrayList<FilterModel> getLocationFilters() {
    // Uses the same checked-first, name-sorted reordering as getAssociationFilters, applied to the
    // location list.
    if (null != locationFilters && locationFilters.size() > 0) {
      sortByName(locationFilters);
      ArrayList<FilterModel> checked = new ArrayList<>();
      for (int i = locationFilters.size() - 1; i >= 0; i--) {
        if (locationFilters.get(i).isCheck()) {
          checked.add(locationFilters.get(i));
          locationFilters.remove(i);
        }
      }
      sortByName(checked);
      checked.addAll(locationFilters);
      locationFilters.clear();
      locationFilters.addAll(checked);
      return locationFilters;
    }

    return locationFilters = new ArrayList<>();
  }

  public ArrayList<FilterModel> getMatchTypeFilters() {
    // Returns the list unsorted, or a new empty list when it is null or empty.
    return null!= matchTypeFilters && matchTypeFilters.size() > 0 ?
        matchTypeFilters : (matchTypeFilters = new ArrayList<>());
  }

  public ArrayList<FilterModel> getTournamentFilters() {
    // Tournaments get the same checked-first reordering.
    if (null != tournamentFilters && tournamentFilters.size() > 0) {
      sortByName(tournamentFilters);
      ArrayList<FilterModel> checked = new ArrayList<>();
      for (int i = tournamentFilters.size() - 1; i >= 0; i--) {
        if (tournamentFilters.get(i).isCheck()) {
          checked.add(tournamentFilters.get(i));
          tournamentFilters.remove(i);
        }
      }
      sortByName(checked);
      checked.addAll(tournamentFilters);
      tournamentFilters.clear();
      tournamentFilters.addAll(checked);
      return tournamentFilters;
    }

    return tournamentFilters = new ArrayList<>();
  }

  public ArrayList<FilterModel> getOtherFilters() {
    // Other filters get the same checked-first reordering.
    if (null != otherFilters && otherFilters.size() > 0) {
      sortByName(otherFilters);
      ArrayList<FilterModel> checked = new ArrayList<>();
      for (int i = otherFilters.size() - 1; i >= 0; i--) {
        if (otherFilters.get(i).isCheck()) {
          checked.add(otherFilters.get(i));
          otherFilters.remove(i);
        }
      }
      sortByName(checked);
      checked.addAll(otherFilters);
      otherFilters.clear();
      otherFilters.addAll(checked);
      return otherFilters;
    }

    return otherFilters = new ArrayList<>();
  }

  /**
   * Sorts in place, ignoring case, and returns the same list. Collections.sort is stable, so names
   * that differ only in case keep their prior order.
   */
  public ArrayList<FilterModel> sortByName(ArrayList<FilterModel> filters) {
    Collections.sort(filters, new Comparator<FilterModel>() {
      @Override
      public int compare(FilterModel user1, FilterModel user2) {
        return user1.getName().compareToIgnoreCase(user2.getName());
      }
    });
    return filters;
  }

  public ArrayList<FilterModel> getStatusFilters() {
    // Status entries keep their incoming order, with the same null-or-empty replacement.
    return null!=statusFilters && statusFilters.size() > 0 ? statusFilters : (statusFilters = new ArrayList<>());
  }

  public ArrayList<FilterModel> getTeamFilters() {
    // Teams get the same checked-first reordering.
    if (null != teamFilters && teamFilters.size() > 0) {
      sortByName(teamFilters);
      ArrayList<FilterModel> checked = new ArrayList<>();
      for (int i = teamFilters.size() - 1; i >= 0; i--) {
        if (teamFilters.get(i).isCheck()) {
          checked.add(teamFilters.get(i));
          teamFilters.remove(i);
        }
      }
      sortByName(checked);
      checked.addAll(teamFilters);
      teamFilters.clear();
      teamFilters.addAll(checked);
      return teamFilters;
    }

    return teamFilters = new ArrayList<>();
  }

  @Override
  public void onBackPressed() {
    AppUtils.hideKeyboard(this);
    finish();
    overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in,
        com.norvirex.norvirex.R.anim.activity_back_out);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.btnApplyFilter) {
      AppUtils.hideKeyboard(this);
      Intent returnIntent = new Intent();
      // This comparison ignores case, while onCreate's checks use exact equals. For ALL_MATCHES,
      // locations go into the shared FilterCache and no location extra is sent. Otherwise they
      // return under "extra_location", even if they arrived under "location".
      if (filterType.equalsIgnoreCase("ALL_MATCHES")) {
        FilterCache.instance.setLocationFilters(locationFilters);
      } else {
        returnIntent.putExtra("extra_location", locationFilters);
      }
      // The remaining lists go back under the same keys onCreate reads. A list may be null here if
      // its extra was missing and its getter was never called.
      returnIntent.putExtra("ball_type", ballTypeFilters);
      returnIntent.putExtra("match_type", matchTypeFilters);
      returnIntent.putExtra("tournaments", tournamentFilters);
      returnIntent.putExtra("extra_status", statusFilters);
      returnIntent.putExtra("teams", teamFilters);
      returnIntent.putExtra("otherFilter", otherFilters);
      returnIntent.putExtra("associations", associationFilters);
      setResult(Activity.RESULT_OK, returnIntent);
      finish();
      overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in,
          com.norvirex.norvirex.R.anim.activity_back_out);
    } else if (id == R.id.btnResetFilter || id == com.norvirex.norvirex.R.id.layReset) {
      resetFilters();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without inflating any menu items.
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.norvirex.norvirex.R.layout.activity_matches);

    // Must follow setContentView, because the bound views are looked up in the layout just set.
    ButterKnife.bind(this);
    layoutNoInternet.setVisibility(View.GONE);

    // Optional extras: when one is absent, the field keeps its initial empty list, so the size
    // checks below are safe.
    if (getIntent().hasExtra("tournaments")) {
      tournamentFilters = getIntent().getParcelableArrayListExtra("tournaments");
    }
    if (getIntent().hasExtra("extra_status")) {
      statusFilters = getIntent().getParcelableArrayListExtra("extra_status");
    }

    if (getIntent().hasExtra("teams")) {
      teamFilters = getIntent().getParcelableArrayListExtra("teams");
    }

    if (getIntent().hasExtra("otherFilter")) {
      otherFilters = getIntent().getParcelableArrayListExtra("otherFilter");
    }

    ballTypeFilters = getIntent().getParcelableArrayListExtra("ball_type");
    matchTypeFilters = getIntent().getParcelableArrayListExtra("match_type");
    // "location" wins over "extra_location" when both are present.
    if (getIntent().hasExtra("location")) {
      locationFilters = getIntent().getParcelableArrayListExtra("location");
    } else if (getIntent().hasExtra("extra_location")) {
      locationFilters = getIntent().getParcelableArrayListExtra("extra_location");
    }

    // For ALL_MATCHES the cached locations replace any passed in; filterType
    // stays "" when the extra is missing.
    if (getIntent().hasExtra("filterType")) {
      if (getIntent().getExtras().getString("filterType", "")
          .equals("ALL_MATCHES")) {
        locationFilters = FilterCache.instance.getLocationFilters();
      }
      // Recorded after the cache check above, so the FilterCache override is keyed on the raw
      // extra and not on this field.
      filterType = getIntent().getExtras().getString("filterType");
    }

    activityTitle = getIntent().getStringExtra("activity_title");
    tabLayoutMatches.setTabGravity(TabLayout.GRAVITY_FILL);
    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayoutMatches.getTabCount());

    // The association tab is added only when the extra exists and holds at least one entry. Its
    // title comes from the app configuration rather than a string resource.
    if (getIntent().hasExtra("associations")) {
      associationFilters = getIntent().getParcelableArrayListExtra("associations");
      if (associationFilters.size() > 0) {
        pagerAdapter.addFragmentWithArgs(new MatchFilterFragment(),
            createTabArguments(FilterType.CHILD_ASSOCIATION,
                pagerAdapter.getCount()),
            NorviRex.getInstance().getAppConfig().getLeaguesOptionText());
      }
    }

    // Tabs are added in a fixed order: associations, tournaments, status, teams, ball type, match
    // type, others. Example: with tournaments and teams only, the indexes are tournament 0, teams
    // 1, ball type 2, match type 3.
    if (tournamentFilters.size() > 0) {
      pagerAdapter.addFragmentWithArgs(new MatchFilterFragment(),
          createTabArguments(FilterType.TOURNAMENT,
              pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.title_tournament));
    }

    if (statusFilters.size() > 0) {
      pagerAdapter.addFragmentWithArgs(new MatchFilterFragment(),
          createTabArguments(FilterType.STATUS,
              pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tab_title_status));
    }

    if (teamFilters.size() > 0) {
      pagerAdapter.addFragmentWithArgs(new MatchFilterFragment(),
          createTabArguments(FilterType.TEAMS, pagerAdapter.getCount()),
          getString(com.norvirex.norvirex.R.string.title_teams));
    }

    // Ball type and match type tabs are always added, whatever their lists hold.
    pagerAdapter.addFragmentWithArgs(new MatchFilterFragment(),
        createTabArguments(FilterType.BALL_TYPE,
            pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tab_ball_type));

    pagerAdapter.addFragmentWithArgs(new MatchFilterFragment(),
        createTabArguments(FilterType.MATCH_TYPE, pagerAdapter.getCount()),
        getString(com.norvirex.norvirex.R.string.match_type));

    // The Others tab appears only for an exact "MY_MATCHES" filterType.
    if (filterType.equals("MY_MATCHES")) {
      pagerAdapter.addFragmentWithArgs(new MatchFilterFragment(),
          createTabArguments(FilterType.OTHERS,
              pagerAdapter.getCount()),
          getString(com.norvirex.norvirex.R.string.other_ball_small));
    }

    // More than three tabs scroll. The four-tab example above scrolls, while the minimal two-tab
    // case stays fixed.
    if (pagerAdapter.getCount() > 3) {
      tabLayoutMatches.setTabMode(TabLayout.MODE_SCROLLABLE);
    } else {
      tabLayoutMatches.setTabMode(TabLayout.MODE_FIXED);
    }

    // Setting the limit to the tab count keeps every page retained off-screen instead of
    // destroyed.
    viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    // Calling setupWithViewPager before setAdapter still works, because TabLayout refreshes its
    // tabs when the pager's adapter is set, taking their titles from the adapter.
    tabLayoutMatches.setupWithViewPager(viewPager);
    viewPager.setAdapter(pagerAdapter);
    // Pager swipes move the tab indicator, and tab taps move the pager through onTabSelected,
    // which keeps the two in step both ways.
    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutMatches));
    tabLayoutMatches.addOnTabSelectedListener(this);
    fabStartMatch.setVisibility(View.GONE);

    // Without a network, the offline view is shown, but the tabs and buttons are still set up
    // below.
    if (!AppUtils.isNetworkAvailable(this)) {
      showNoInternetView(R.id.layoutNoInternet, R.id.mainLayoutForTab);
    }

    btnApply.setVisibility(View.VISIBLE);
    btnApply.setOnClickListener(this);

    layReset.setVisibility(View.VISIBLE);
    btnReset.setOnClickListener(this);

    layReset.setOnClickListener(this);

    // The toolbar becomes the support action bar here, so later getSupportActionBar calls and the
    // setTitle override see a non-null bar.
    setSupportActionBar(toolbar);
    getSupportActionBar().setElevation(0);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Falls back to the default filter title when the intent gave none or an empty one.
    if (AppUtils.isEmpty(activityTitle)) {
      setTitle(getString(com.norvirex.norvirex.R.string.activity_filter_title));
    } else {
      setTitle(activityTitle);
    }
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    viewPager.setCurrentItem(tab.getPosition());
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }

  @Override
  public void onAction() {

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // The home arrow behaves exactly like the back button, closing with no result.
    if (itemId == android.R.id.home) {
      onBackPressed();
    } else if (itemId == com.norvirex.norvirex.R.id.action_filter) {
      // Resets the same way the reset button does.
      resetFilters();
    }
    return super.onOptionsItemSelected(item);
  }

  public final void resetFilters() {
    // Skips missing fragments and fragments without an adapter. It also skips the STATUS tab, so
    // status selections survive a reset.
    if (pagerAdapter != null) {
      for (int i = 0; i < pagerAdapter.getCount(); i++) {
        MatchFilterFragment fragment = (MatchFilterFragment) pagerAdapter.getFragmentAt(i);
        if (fragment != null) {
          if (fragment.adapter != null) {
            if (!fragment.filterType.equals(FilterType.STATUS)) {
              fragment.resetFilter();
            }
          }
        }
      }
    }
  }

  public void updateTabIndicator(int position, boolean active) {
    // Depends on TabLayout's view layout: child 0 is the tab strip, and child 1 of each tab view
    // is cast to a TextView. A tab whose views do not match this layout would fail the casts.
    LinearLayout group =
        (LinearLayout) tabLayoutMatches.getChildAt(0);
    View layoutForText = ((LinearLayout) group.getChildAt(position)).getChildAt(1);
    TextView text = (TextView) layoutForText;
    if (active) {
      // The indicator is a drawable placed below the tab text, with 2dp of padding, switching
      // between active and normal shapes.
      text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, com.norvirex.norvirex.R.drawable.shape_active_tab);
    } else {
      text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, com.norvirex.norvirex.R.drawable.shape_normal_tab);
    }
    text.setCompoundDrawablePadding(AppUtils.dpToPx(this, 2));
  }

  @Override
  public void setTitle(CharSequence title) {
    // When an action bar exists, the whole title is spanned with a Roboto Slab typeface before
    // being shown. Otherwise the platform title is used unstyled.
    if (getSupportActionBar() != null) {
      SpannableString s = new SpannableString(title);
      s.setSpan(new CustomTypefaceSpan2(this,
              getString(com.norvirex.norvirex.R.string.font_roboto_slab_regular)), 0,
          s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      getSupportActionBar().setTitle(s);
      AppUtils.updateActionBarTitle(s.toString(), getSupportActionBar(), this);
    } else {
      super.setTitle(title);
    }
  }
}

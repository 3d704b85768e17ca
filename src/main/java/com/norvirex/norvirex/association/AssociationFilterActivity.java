/*
 * Shows a tabbed filter screen whose tabs and choices come from FilterModel lists in the launching
 * Intent, and returns the edited lists as its result. onCreate picks one of two modes from the
 * isArrangeMatch extra and reads the matching lists into fields. It then adds one
 * AssociationFilterFragment tab per filter kind, passing each its FilterType and tab index through
 * createFilterArgs. The lists are public fields that other code can reach. The arrange and sort
 * methods reorder them in place, and resetFilters clears each fragment's selection and copies back
 * the ground/year and tournament data. Apply returns the lists under the keys they arrived with,
 * while back and home leave without a result.
 */
package com.norvirex.norvirex.association;

import android.content.Intent;
import android.os.Bundle;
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
import com.norvirex.gcc.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.util.AppUtils;
import app.booking.ActionListener;
import app.model.pager.TabPagerAdapter;
import app.core.main.filter.FilterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AssociationFilterActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View
      .OnClickListener, ActionListener {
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
  @BindView(R.id.btnApplyFilter)
  public Button btnApply;
  @BindView(R.id.btnResetFilter)
  public Button btnReset;
  @BindView(com.norvirex.norvirex.R.id.layReset)
  public RelativeLayout layReset;
  @BindView(R.id.toolbar)
  public Toolbar toolbar;
  public TabPagerAdapter pagerAdapter;

  /**
   * The lists start empty so that Apply can put each one into the result even when its extra was
   * never sent; onCreate replaces some of them with lists from the Intent.
   */
  public ArrayList<FilterModel> groundFilters = new ArrayList<>(), ballTypeFilters = new ArrayList<>(), overFilters = new ArrayList<>();
  public ArrayList<FilterModel> winPercentFilters = new ArrayList<>();
  public ArrayList<FilterModel> categoryFilters = new ArrayList<>();
  /**
   * Decides the mode both in onCreate and in onClick, so the keys written on Apply match the keys
   * read on entry.
   */
  public boolean isArrangeMatch=false;

  public ArrayList<FilterModel> statusFilters = new ArrayList<>();
  public ArrayList<FilterModel> tournamentFilters = new ArrayList<>();
  public ArrayList<FilterModel> associationFilters = new ArrayList<>();


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.norvirex.norvirex.R.layout.activity_matches);
    ButterKnife.bind(this);

    setTitle(AppUtils.getLocaleString(this, com.norvirex.norvirex.R.string.filter));
    btnApply.setText(AppUtils.getLocaleString(this, com.norvirex.norvirex.R.string.apply));
    btnReset.setText(AppUtils.getLocaleString(this, com.norvirex.norvirex.R.string.reset_all));
    layoutNoInternet.setVisibility(View.GONE);
    // The adapter is built before any tab is added; each addFragmentWithArgs below raises
    // getCount(), which supplies the position argument.
    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayoutMatches.getTabCount());

    // Arrangement mode needs the extra to be present and true; in every other case the association
    // branch runs.
    if(getIntent().hasExtra("isArrangeMatch") && getIntent().getExtras().getBoolean("isArrangeMatch",false)){
      isArrangeMatch =true;
        // getParcelableArrayListExtra returns null for a missing key, so these fields can become
        // null; the arrange methods turn a null list into a new empty one.
        groundFilters = getIntent().getParcelableArrayListExtra("extraGroundList");
      ballTypeFilters = getIntent().getParcelableArrayListExtra("ball_type");
      overFilters = getIntent().getParcelableArrayListExtra("overs");
      winPercentFilters = getIntent().getParcelableArrayListExtra("winPer");

      // getCount() is read before the fragment is added, so it equals the new tab's index: ground
      // gets 0, ball type 1, overs 2.
      pagerAdapter.addFragmentWithArgs(new
                    AssociationFilterFragment(), createFilterArgs(FilterType.GROUND, pagerAdapter
                    .getCount())
              ,
              getString(com.norvirex.norvirex.R.string.grounds));


      pagerAdapter.addFragmentWithArgs(new
                    AssociationFilterFragment(), createFilterArgs(FilterType.BALL_TYPE, pagerAdapter
                    .getCount())
              ,
              getString(com.norvirex.norvirex.R.string.tab_ball_type));

      pagerAdapter.addFragmentWithArgs(new
                    AssociationFilterFragment(), createFilterArgs(FilterType.OVERS, pagerAdapter
                    .getCount())
              ,
              getString(com.norvirex.norvirex.R.string.overs));

      
       // Win percentage is the only arrangement tab that depends on its data; with a null or empty
       // list it is skipped and three tabs remain.
       if(winPercentFilters!=null && winPercentFilters.size() >0){
         pagerAdapter.addFragmentWithArgs(new
                       AssociationFilterFragment(), createFilterArgs(FilterType.WIN_PER, pagerAdapter
                       .getCount())
                 ,
                 getString(com.norvirex.norvirex.R.string.win_percentage));
       }
      


    }else{
      // In association mode the year list is stored in groundFilters, so that one field serves
      // both modes and goes back under the key of the mode in use.
      groundFilters = getIntent().getParcelableArrayListExtra("associations_years");
      pagerAdapter.addFragmentWithArgs(new
                    AssociationFilterFragment(), createFilterArgs(FilterType.YEARS, pagerAdapter
                    .getCount())
              ,
              AppUtils.getLocaleString(this, com.norvirex.norvirex.R.string.year));

      // Each optional tab is added only when its extra exists and holds at least one entry, so tab
      // indexes shift with what was sent; with no category list, for example, the status tab gets
      // position 1.
      if (getIntent().hasExtra("categoryName")) {
        categoryFilters = getIntent().getParcelableArrayListExtra("categoryName");
        if(categoryFilters.size() >0){
          pagerAdapter.addFragmentWithArgs(new
                        AssociationFilterFragment(), createFilterArgs(FilterType.CATEGORY, pagerAdapter
                        .getCount())
                  ,
                  AppUtils.getLocaleString(this, com.norvirex.norvirex.R.string.tab_category));
        }
      }

      if (getIntent().hasExtra("extra_status")) {
        statusFilters = getIntent().getParcelableArrayListExtra("extra_status");
        if(statusFilters.size() >0){
          pagerAdapter.addFragmentWithArgs(new
                        AssociationFilterFragment(), createFilterArgs(FilterType.STATUS, pagerAdapter
                        .getCount())
                  ,
                  AppUtils.getLocaleString(this, com.norvirex.norvirex.R.string.tab_title_status));
        }
      }

      if (getIntent().hasExtra("tournaments")) {
        tournamentFilters = getIntent().getParcelableArrayListExtra("tournaments");
        if(tournamentFilters.size() >0){
          pagerAdapter.addFragmentWithArgs(new
                        AssociationFilterFragment(), createFilterArgs(FilterType.TOURNAMENT, pagerAdapter
                        .getCount())
                  ,
                  getString(com.norvirex.norvirex.R.string.title_tournament));
        }
      }

      if(getIntent().hasExtra("associations")){
        associationFilters = getIntent().getParcelableArrayListExtra("associations");
        if(associationFilters.size() >0){
          // This tab's title comes from the app configuration instead of a string resource.
          pagerAdapter.addFragmentWithArgs(new
                        AssociationFilterFragment(), createFilterArgs(FilterType.CHILD_ASSOCIATION, pagerAdapter
                        .getCount())
                  ,
                  NorviRex.getInstance().getAppConfig().getLeaguesOptionText());
        }
      }


    }
    tabLayoutMatches.setTabGravity(TabLayout.GRAVITY_FILL);
    // More than three tabs scroll, otherwise they share the width: arrangement mode with win
    // percentage gives 4 tabs and scrolls, without it 3 tabs stay fixed.
    if(pagerAdapter.getCount()>3){
      tabLayoutMatches.setTabMode(TabLayout.MODE_SCROLLABLE);
    }else{
      tabLayoutMatches.setTabMode(TabLayout.MODE_FIXED);
    }

    // An offscreen limit equal to the tab count keeps every tab's fragment alive instead of
    // dropping off-screen ones, so resetFilters can reach all of them.
    viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    tabLayoutMatches.setupWithViewPager(viewPager);

    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutMatches));
    // Tapping a tab moves the pager through onTabSelected.
    tabLayoutMatches.addOnTabSelectedListener(this);

    fabStartMatch.setVisibility(View.GONE);
    // When offline, the ids of the no-internet view and the tab layout go to showNoInternetView.
    if (!AppUtils.isNetworkAvailable(this)) {
      showNoInternetView(R.id.layoutNoInternet, R.id.mainLayoutForTab);
    }

    btnApply.setVisibility(View.VISIBLE);
    btnApply.setOnClickListener(this);
    layReset.setVisibility(View.VISIBLE);
    btnReset.setOnClickListener(this);
    layReset.setOnClickListener(this);

    // The toolbar becomes the action bar, so its up arrow reaches onOptionsItemSelected as
    // android.R.id.home.
    setSupportActionBar(toolbar);
    getSupportActionBar().setElevation(0.0f);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Packs the tab's FilterType, as a Serializable, and its index into the fragment's argument
   * Bundle; the reader must use the same keys, filterType and position.
   */
  public final Bundle createFilterArgs(FilterType type, int position) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("filterType", type);
    bundle.putInt("position", position);
    return bundle;
  }


  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // Keeps the pager on the tapped tab; the unselect and reselect callbacks need no action.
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
    // Home behaves like back, and action_filter clears all selections; both then fall through to
    // the superclass, whose value is returned.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      case com.norvirex.norvirex.R.id.action_filter:
        resetFilters();
        break;
      default:
    }
    return super.onOptionsItemSelected(item);
  }


  // Sorted by name, with checked entries first.
  public ArrayList<FilterModel> arrangeGroundFilters() {

    // Example: names b (checked), A, c (checked) sort to A, b, c; the backward walk collects c
    // then b, which sort to b, c, and appending A gives b, c, A. Walking from the end lets
    // remove(i) run without skipping the next entry.
    if (groundFilters != null && groundFilters.size() > 0) {
      groundFilters = sortByNameAsc(groundFilters);
      ArrayList<FilterModel> removeGroundList = new ArrayList<>();

      for (int i = groundFilters.size() - 1; i >= 0; i--) {
        if (groundFilters.get(i).isCheck()) {
          removeGroundList.add(groundFilters.get(i));
          groundFilters.remove(i);
        }
      }

      removeGroundList = sortByNameAsc(removeGroundList);
      removeGroundList.addAll(groundFilters);
      // Clearing and refilling keeps the same list object, so any holder of that reference sees
      // the new order.
      groundFilters.clear();
      groundFilters.addAll(removeGroundList);

      return groundFilters;
    } else {
      // A null or empty list is replaced by a fresh empty one, so callers never receive null.
      groundFilters = new ArrayList<>();
    }

    return groundFilters;
  }

  public ArrayList<FilterModel> arrangeTournamentFilters() {
    // Tournaments get the same ascending, checked-first arrangement, done in place; a null list
    // likewise becomes empty.
    if (tournamentFilters != null && tournamentFilters.size() > 0) {
      tournamentFilters = sortByNameAsc(tournamentFilters);
      ArrayList<FilterModel> removeTournamentList = new ArrayList<>();

      for (int i = tournamentFilters.size() - 1; i >= 0; i--) {
        if (tournamentFilters.get(i).isCheck()) {
          removeTournamentList.add(tournamentFilters.get(i));
          tournamentFilters.remove(i);
        }
      }

      removeTournamentList = sortByNameAsc(removeTournamentList);
      removeTournamentList.addAll(tournamentFilters);
      tournamentFilters.clear();
      tournamentFilters.addAll(removeTournamentList);

      return tournamentFilters;
    } else {
      tournamentFilters = new ArrayList<>();
    }
    return tournamentFilters;
  }

  public ArrayList<FilterModel> arrangeAssociationFilters() {
    // Association entries get the same in-place ordering, with checked names first.
    if (associationFilters != null && associationFilters.size() > 0) {
      associationFilters = sortByNameAsc(associationFilters);
      ArrayList<FilterModel> removeAssociationList = new ArrayList<>();

      for (int i = associationFilters.size() - 1; i >= 0; i--) {
        if (associationFilters.get(i).isCheck()) {
          removeAssociationList.add(associationFilters.get(i));
          associationFilters.remove(i);
        }
      }

      removeAssociationList = sortByNameAsc(removeAssociationList);
      removeAssociationList.addAll(associationFilters);
      associationFilters.clear();
      associationFilters.addAll(removeAssociationList);

      return associationFilters;
    } else {
      associationFilters = new ArrayList<>();
    }
    return associationFilters;
  }

  public ArrayList<FilterModel> arrangeCategoryFilters() {
    // Categories get the same ordering; an empty category list stays empty.
    if (categoryFilters != null && categoryFilters.size() > 0) {
      categoryFilters = sortByNameAsc(categoryFilters);
      ArrayList<FilterModel> removeCategoriesList = new ArrayList<>();

      for (int i = categoryFilters.size() - 1; i >= 0; i--) {
        if (categoryFilters.get(i).isCheck()) {
          removeCategoriesList.add(categoryFilters.get(i));
          categoryFilters.remove(i);
        }
      }

      removeCategoriesList = sortByNameAsc(removeCategoriesList);
      removeCategoriesList.addAll(categoryFilters);
      categoryFilters.clear();
      categoryFilters.addAll(removeCategoriesList);

      return categoryFilters;
    } else {
      categoryFilters = new ArrayList<>();
    }
    return categoryFilters;
  }

  public ArrayList<FilterModel> arrangeStatusFilters() {
    // Status entries get the same checked-first, case-insensitive ascending order.
    if (statusFilters != null && statusFilters.size() > 0) {
      statusFilters = sortByNameAsc(statusFilters);
      ArrayList<FilterModel> removeStatusList = new ArrayList<>();

      for (int i = statusFilters.size() - 1; i >= 0; i--) {
        if (statusFilters.get(i).isCheck()) {
          removeStatusList.add(statusFilters.get(i));
          statusFilters.remove(i);
        }
      }

      removeStatusList = sortByNameAsc(removeStatusList);
      removeStatusList.addAll(statusFilters);
      statusFilters.clear();
      statusFilters.addAll(removeStatusList);

      return statusFilters;
    } else {
      statusFilters = new ArrayList<>();
    }
    return statusFilters;
  }

  public ArrayList<FilterModel> arrangeBallTypeFilters() {

    // Ball types get the same arrangement; a null list from the Intent becomes empty here.
    if (ballTypeFilters != null && ballTypeFilters.size() > 0) {
      ballTypeFilters = sortByNameAsc(ballTypeFilters);
      ArrayList<FilterModel> removeBallTypeList = new ArrayList<>();

      for (int i = ballTypeFilters.size() - 1; i >= 0; i--) {
        if (ballTypeFilters.get(i).isCheck()) {
          removeBallTypeList.add(ballTypeFilters.get(i));
          ballTypeFilters.remove(i);
        }
      }

      removeBallTypeList = sortByNameAsc(removeBallTypeList);
      removeBallTypeList.addAll(ballTypeFilters);
      ballTypeFilters.clear();
      ballTypeFilters.addAll(removeBallTypeList);

      return ballTypeFilters;
    } else {
      ballTypeFilters = new ArrayList<>();
    }

    return ballTypeFilters;
  }

  public ArrayList<FilterModel> arrangeOverFilters() {

    // Overs entries get the same arrangement; names are compared as text, not as numbers.
    if (overFilters != null && overFilters.size() > 0) {
      overFilters = sortByNameAsc(overFilters);
      ArrayList<FilterModel> removeOversList = new ArrayList<>();

      for (int i = overFilters.size() - 1; i >= 0; i--) {
        if (overFilters.get(i).isCheck()) {
          removeOversList.add(overFilters.get(i));
          overFilters.remove(i);
        }
      }

      removeOversList = sortByNameAsc(removeOversList);
      removeOversList.addAll(overFilters);
      overFilters.clear();
      overFilters.addAll(removeOversList);

      return overFilters;
    } else {
      overFilters = new ArrayList<>();
    }

    return overFilters;
  }

  public ArrayList<FilterModel> arrangeWinPercentFilters() {

    // Win percentage entries get the same text-based ordering with checked entries first.
    if (winPercentFilters != null && winPercentFilters.size() > 0) {
      winPercentFilters = sortByNameAsc(winPercentFilters);
      ArrayList<FilterModel> removeWinList = new ArrayList<>();

      for (int i = winPercentFilters.size() - 1; i >= 0; i--) {
        if (winPercentFilters.get(i).isCheck()) {
          removeWinList.add(winPercentFilters.get(i));
          winPercentFilters.remove(i);
        }
      }

      removeWinList = sortByNameAsc(removeWinList);
      removeWinList.addAll(winPercentFilters);
      winPercentFilters.clear();
      winPercentFilters.addAll(removeWinList);

      return winPercentFilters;
    } else {
      winPercentFilters = new ArrayList<>();
    }

    return winPercentFilters;
  }


  /**
   * Works like arrangeGroundFilters but in descending order: A (checked), b, C sort to C, b, A,
   * and the checked A moves to the front, giving A, C, b.
   */
  public ArrayList<FilterModel> sortGroundFilters() {
    if (groundFilters != null && groundFilters.size() > 0) {
      groundFilters = sortByNameDesc(groundFilters);
      ArrayList<FilterModel> removeGroundList = new ArrayList<>();

      for (int i = groundFilters.size() - 1; i >= 0; i--) {
        if (groundFilters.get(i).isCheck()) {
          removeGroundList.add(groundFilters.get(i));
          groundFilters.remove(i);
        }
      }

      removeGroundList = sortByNameDesc(removeGroundList);
      removeGroundList.addAll(groundFilters);
      groundFilters.clear();
      groundFilters.addAll(removeGroundList);

      return groundFilters;
    } else {
      groundFilters = new ArrayList<>();
    }

    return groundFilters;

  }

  /**
   * Sorts the given list in place, ignoring case, and returns that same list, so the arrange
   * methods keep the field's list object; apple sorts before Banana.
   */
  public ArrayList<FilterModel> sortByNameAsc(ArrayList<FilterModel> groundFilters) {
    Collections.sort(groundFilters, new Comparator<FilterModel>() {
      @Override
      public int compare(FilterModel s1, FilterModel s2) {
        return s1.getName().compareToIgnoreCase(s2.getName());
      }
    });
    return groundFilters;
  }

  public ArrayList<FilterModel> sortByNameDesc(ArrayList<FilterModel> groundFilters) {
    Collections.sort(groundFilters, new Comparator<FilterModel>() {
      @Override
      public int compare(FilterModel s1, FilterModel s2) {
        // Swapping the operands reverses the order, so Banana comes before apple.
        return s2.getName().compareToIgnoreCase(s1.getName());
      }
    });
    return groundFilters;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without inflating any items, so this class adds no menu entries.
    return true;
  }


  public final void resetFilters() {

    // Pages whose fragment or adapter does not yet exist are skipped, so only tabs that have been
    // built are cleared.
    if (pagerAdapter != null) {
      for (int i = 0; i < pagerAdapter.getCount(); i++) {
        AssociationFilterFragment fragment = ((AssociationFilterFragment) pagerAdapter.getFragmentAt(
              i));
        if (fragment != null && fragment.adapter != null) {
          fragment.clearSelection();
          // After clearing, the adapter's data replaces the activity list for year, ground and
          // tournament tabs, while other tab kinds keep their lists. YEARS and GROUND both write
          // groundFilters because both modes keep that tab's data there.
          switch (fragment.filterType) {
            case YEARS:
            case GROUND:
              groundFilters = (ArrayList<FilterModel>) fragment.adapter.getData();
              break;
            case TOURNAMENT:
              tournamentFilters = (ArrayList<FilterModel>) fragment.adapter.getData();
              break;
            default:
              break;
          }
        }
      }


    }

  }

  @Override
  public void onBackPressed() {
    // Finishing without setResult gives the caller RESULT_CANCELED, so filter changes are dropped
    // on back.
    AppUtils.hideKeyboard(this);
    finish();
    overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in, com.norvirex.norvirex.R.anim.activity_back_out);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // The reset button and the layout around it trigger the same reset.
      case R.id.btnResetFilter:
      case com.norvirex.norvirex.R.id.layReset:
        resetFilters();
        break;
      case R.id.btnApplyFilter:
        AppUtils.hideKeyboard(this);
        Intent intent = new Intent();
        // The result keys mirror the extras read in onCreate, so the caller reads each list back
        // under the key it sent.
        if(isArrangeMatch){
          intent.putExtra("extraGroundList", groundFilters);
          intent.putExtra("ball_type", ballTypeFilters);
          intent.putExtra("overs", overFilters);
          intent.putExtra("winPer", winPercentFilters);
        }else{
          intent.putExtra("associations_years", groundFilters);
        }

        // These four lists go into the result in both modes; if their extras were never read, they
        // hold the initial empty lists or the empty lists the arrange methods create.
        intent.putExtra("tournaments", tournamentFilters);
        intent.putExtra("categoryName", categoryFilters);
        intent.putExtra("associations", associationFilters);
        intent.putExtra("extra_status", statusFilters);

        // RESULT_OK together with this intent tells the caller that the filters were applied.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in, com.norvirex.norvirex.R.anim.activity_back_out);
        break;

      default:
        break;
    }
  }

  public void updateTabIcon(int cnt, boolean isEnabled) {
    // Relies on TabLayout's internal view layout: its first child is taken as the row of tabs, and
    // the second child of tab cnt as that tab's title TextView.
    LinearLayout tabs = ((LinearLayout) tabLayoutMatches.getChildAt(0));
    TextView tabTextView = (TextView) ((LinearLayout) tabs.getChildAt(cnt)).getChildAt(1);
    // The bottom drawable marks the tab, shape_active_tab when enabled and shape_normal_tab
    // otherwise, with 2dp between the text and the mark.
    if (isEnabled) {

      tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, com.norvirex.norvirex.R.drawable.shape_active_tab);
    } else {
      tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, com.norvirex.norvirex.R.drawable.shape_normal_tab);
    }
    tabTextView.setCompoundDrawablePadding(AppUtils.convertDpToPixels(this, 2));
  }
}

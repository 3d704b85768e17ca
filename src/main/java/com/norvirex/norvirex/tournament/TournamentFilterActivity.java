/*
 * Hosts the tournament filter screen, with one tab per filter kind (status, location, ball type,
 * category) over a ViewPager of filter pages. onCreate reads the current selections from intent
 * extras, or for locations from shared static lists, and adds only the tabs that the extras call
 * for. It then sizes the pager to the tab count. The getters expose the selection lists and never
 * return null. Apply hands the selections back: ball type, status and category always go in the
 * result intent, while locations go either into the intent or into static state, depending on how
 * the screen was launched. Reset and the filter menu item clear every page's selection.
 */
package com.norvirex.norvirex.tournament;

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
import com.norvirex.norvirex.badges.BadgeLederboardActivity;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.gcc.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.util.AppUtils;
import app.booking.ActionListener;
import app.model.pager.FilterPagerAdapter;
import app.foryou.TournamentExploreFragment;
import app.booking.BaseActivity2;
import app.core.common.text.style.CustomTypefaceSpan2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TournamentFilterActivity extends BaseActivity2 implements TabLayout.OnTabSelectedListener, View.OnClickListener, ActionListener {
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
    public FilterPagerAdapter pagerAdapter;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * These hold the working selections for each filter kind. Any of them can become null in
     * onCreate when the matching extra is absent.
     */
    public ArrayList<FilterModel> locationFilters = new ArrayList<>();
    public ArrayList<FilterModel> ballTypeFilters = new ArrayList<>();
    public ArrayList<FilterModel> statusFilters = new ArrayList<>();
    public ArrayList<FilterModel> categoryFilters = new ArrayList<>();
    public String activityTitle;
    /**
     * This stays empty unless the intent carries a "filterType" extra. The apply step compares it
     * against "ALL_TOURNAMENT".
     */
    public String filterType = "";

    /**
     * When the list is null or empty, the field is replaced with a new empty list and that list is
     * returned. Callers therefore never receive null.
     */
    public ArrayList<FilterModel> getBallTypeFilters() {
        if (ballTypeFilters != null && ballTypeFilters.size() > 0) {
            return ballTypeFilters;
        } else {
            ballTypeFilters = new ArrayList<>();
            return ballTypeFilters;
        }
    }

    public ArrayList<FilterModel> getCategoryFilters() {
        if (categoryFilters != null && categoryFilters.size() > 0) {
            return categoryFilters;
        } else {
            categoryFilters = new ArrayList<>();
            return categoryFilters;
        }
    }

    // Checked locations come first, then the rest; each group sorted by name.
    public ArrayList<FilterModel> getSortedLocationFilters() {
        if (locationFilters != null && locationFilters.size() > 0) {
            sortByName(locationFilters);
            ArrayList<FilterModel> sortedFilterList = new ArrayList<>();
            // The loop walks backwards so that removing index i does not shift the indices still
            // to visit. Example: after sorting, the list is Agra, Delhi (checked), Pune (checked).
            // The loop collects Pune and then Delhi, re-sorting gives Delhi, Pune, and Agra is
            // appended after them.
            for (int i = locationFilters.size() - 1; i >= 0; i--) {
                if (locationFilters.get(i).isCheck()) {
                    sortedFilterList.add(locationFilters.get(i));
                    locationFilters.remove(i);
                }
            }
            sortByName(sortedFilterList);
            sortedFilterList.addAll(locationFilters);
            // The reordered contents are copied back into the same list object. Anything holding
            // the locationFilters reference sees the new order.
            locationFilters.clear();
            locationFilters.addAll(sortedFilterList);
            return locationFilters;
        } else {
            locationFilters = new ArrayList<>();
            return locationFilters;
        }
    }

    /**
     * Sorts in place and returns the same list. The order ignores case, so "delhi" sorts before
     * "Mumbai".
     */
    public ArrayList<FilterModel> sortByName(ArrayList<FilterModel> filters) {
        Collections.sort(filters, new Comparator<FilterModel>() {
            @Override
            public int compare(FilterModel one, FilterModel other) {
                return one.getName().compareToIgnoreCase(other.getName());
            }
        });
        return filters;
    }

    public ArrayList<FilterModel> getStatusFilters() {
        if (statusFilters != null && statusFilters.size() > 0) {
            return statusFilters;
        } else {
            statusFilters = new ArrayList<>();
            return statusFilters;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvirex.norvirex.R.layout.activity_matches);
        ButterKnife.bind(this);
        layoutNoInternet.setVisibility(View.GONE);
        //setting filter data
        if (getIntent().hasExtra("extra_location")) {
            locationFilters = getIntent().getParcelableArrayListExtra("extra_location");
        } else if (getIntent().hasExtra("filterType")) {
            if (getIntent().getExtras().getString("filterType", "").equals("ALL_TOURNAMENT")) {
                locationFilters = TournamentExploreFragment.filterState.getLocationFilters();
            }
            filterType = getIntent().getExtras().getString("filterType");
        } else {
            locationFilters = BadgeLederboardActivity.locationFilterList;
        }

        // A missing extra yields null here. The getters later turn a null into an empty list.
        ballTypeFilters = getIntent().getParcelableArrayListExtra("ball_type");
        statusFilters = getIntent().getParcelableArrayListExtra("extra_status");
        categoryFilters = getIntent().getParcelableArrayListExtra("categoryName");
        activityTitle = getIntent().getStringExtra("activity_title");

        // Badge mode always shows Location, and shows Ball type only when ball-type options were
        // passed in.
        if (getIntent().hasExtra("isBadgesFilter") && getIntent().getExtras().getBoolean("isBadgesFilter", false)) {
            tabLayoutMatches.addTab(tabLayoutMatches.newTab().setText(getString(com.norvirex.norvirex.R.string.location)));
            if (ballTypeFilters != null && ballTypeFilters.size() > 0) {
                tabLayoutMatches.addTab(tabLayoutMatches.newTab().setText(getString(com.norvirex.norvirex.R.string.tab_ball_type)));
            }
        } else {
            // Because of the hasExtra check, the status tab appears only when the extra is present
            // and true. The default of true is never what decides.
            if (getIntent().hasExtra("extra_is_show_status") && getIntent().getExtras().getBoolean("extra_is_show_status", true)) {
                tabLayoutMatches.addTab(tabLayoutMatches.newTab().setText(getString(com.norvirex.norvirex.R.string.tab_title_status)));
            }

            tabLayoutMatches.addTab(tabLayoutMatches.newTab().setText(getString(com.norvirex.norvirex.R.string.location)));
            tabLayoutMatches.addTab(tabLayoutMatches.newTab().setText(getString(com.norvirex.norvirex.R.string.tab_ball_type)));
        }

        // The category tab is always added last, and only when categories were supplied.
        if (categoryFilters != null && categoryFilters.size() > 0) {
            tabLayoutMatches.addTab(tabLayoutMatches.newTab().setText(getString(com.norvirex.norvirex.R.string.tab_category)));
        }

        tabLayoutMatches.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutMatches.setTabMode(TabLayout.MODE_FIXED);
        // This must run after all tabs are added, because the page count is read from the tab
        // layout.
        pagerAdapter = new FilterPagerAdapter(this, getSupportFragmentManager(), tabLayoutMatches.getTabCount());
        // An offscreen limit equal to the tab count keeps every page alive. That lets
        // resetFragmentFilters reach each page's fragment.
        viewPager.setOffscreenPageLimit(tabLayoutMatches.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutMatches));
        tabLayoutMatches.addOnTabSelectedListener(this);
        fabStartMatch.setVisibility(View.GONE);
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternet(R.id.layoutNoInternet, R.id.mainLayoutForTab);
        }
        btnApply.setVisibility(View.VISIBLE);
        btnApply.setOnClickListener(this);
        layReset.setVisibility(View.VISIBLE);
        btnReset.setOnClickListener(this);
        layReset.setOnClickListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A null or empty "activity_title" extra falls back to the default filter title.
        if (AppUtils.isEmptyString(activityTitle)) {
            setTitle(getString(com.norvirex.norvirex.R.string.activity_filter_title));
        } else {
            setTitle(activityTitle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // The filter action item acts as a reset, just like the reset button.
            case com.norvirex.norvirex.R.id.action_filter:
                resetFragmentFilters();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void resetFragmentFilters() {
        for (int i = 0; i < tabLayoutMatches.getTabCount(); i++) {
            // Each page is treated as a TournamentFilterFragment. Null pages, and pages whose
            // adapter was never built because they have no items, are skipped.
            TournamentFilterFragment fragment = (TournamentFilterFragment) pagerAdapter.getFragment(i);
            if (fragment != null && fragment.adapter != null) {
                fragment.clearSelection();
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            // The custom font span covers the whole title. Without an action bar, the plain
            // platform title is used instead.
            SpannableString s = new SpannableString(title);
            s.setSpan(new CustomTypefaceSpan2(this, getString(com.norvirex.norvirex.R.string.font_roboto_slab_regular)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
            AppUtils.adjustActionBarTitle(s.toString(), getSupportActionBar(), this);
        } else {
            super.setTitle(title);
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
    public void applyFilter() {

    }

    /**
     * Reaches into the tab view tree. Child 0 of the TabLayout is taken as the strip, the tab at
     * tabIndex as a LinearLayout, and its child 1 as the label. A different tab structure would
     * fail with a ClassCastException. The label gets an active or normal bottom drawable, padded
     * 2dp.
     */
    public void updateTabIcon(int tabIndex, boolean isFilterApplied) {
        LinearLayout tabStrip = ((LinearLayout) tabLayoutMatches.getChildAt(0));
        TextView tabText = (TextView) ((LinearLayout) tabStrip.getChildAt(tabIndex)).getChildAt(1);
        if (isFilterApplied) {
            tabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, com.norvirex.norvirex.R.drawable.shape_active_tab);
        } else {
            tabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, com.norvirex.norvirex.R.drawable.shape_normal_tab);
        }
        tabText.setCompoundDrawablePadding(AppUtils.dpToPx(this, 2));
    }

    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(this);
        // Finishes without calling setResult, so the caller receives a cancelled result and its
        // filters stay as they were.
        finish();
        overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in, com.norvirex.norvirex.R.anim.activity_back_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnApplyFilter:
                AppUtils.hideKeyboard(this);
                Intent intent = new Intent();
                // Locations go back the same way they came in: through the intent when the screen
                // was launched with "extra_location", into the explore fragment's state for
                // "ALL_TOURNAMENT", and into the badge leaderboard's static list otherwise.
                if (getIntent().hasExtra("extra_location")) {
                    intent.putExtra("extra_location", locationFilters);
                } else if (filterType.equalsIgnoreCase("ALL_TOURNAMENT")) {
                    TournamentExploreFragment.filterState.setLocationFilters(locationFilters);
                } else {
                    BadgeLederboardActivity.locationFilterList = locationFilters;
                }
                // These three are always put, even when null or empty. The caller therefore reads
                // every key from the result.
                intent.putExtra("ball_type", ballTypeFilters);
                intent.putExtra("extra_status", statusFilters);
                intent.putExtra("categoryName", categoryFilters);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in, com.norvirex.norvirex.R.anim.activity_back_out);
                break;
            // The reset layout and the reset button share one action, clearing every page.
            case com.norvirex.norvirex.R.id.layReset:
            case R.id.btnResetFilter:
                resetFragmentFilters();
                break;
        }
    }
}

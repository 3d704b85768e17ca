/*
 * Runs a two-tab filter screen, teams and status, where each tab is its own
 * TournamentDetailsFilterFragment in a view pager. The starting selections arrive as lists under
 * the extras teams and extra_status and are kept in two shared fields. They are pushed into the
 * fragments once the pager has created them, either half a second after onCreate or on a tab
 * selection. Apply sends both lists back with RESULT_OK under the same keys, while reset clears
 * each fragment's selection and adopts its list as the current one.
 */
package com.norvirex.norvirex.tournament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.gcc.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.booking.ActionListener;
import app.model.pager.TabPagerAdapter;
import app.util.AppUtils;
import com.norvirex.android.util.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TournamentDetailsFilterActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, ActionListener {
    /**
     * Pages are added teams first, then status; every getFragmentAt(0) and getFragmentAt(1) call
     * in this class depends on that order.
     */
    public TabPagerAdapter pagerAdapter;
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

    /**
     * Cached once found. initFragments only fills a fragment whose field is still null, so each
     * fragment receives its items once.
     */
    public TournamentDetailsFilterFragment teamsFragment;
    public TournamentDetailsFilterFragment statusFragment;

    public ArrayList<FilterModel> selectedTeams = new ArrayList<>();
    public ArrayList<FilterModel> selectedStatuses = new ArrayList<>();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvirex.norvirex.R.layout.activity_matches);
        ButterKnife.bind(this);
        layoutNoInternet.setVisibility(View.GONE);

        // Either extra may be missing, which leaves the field null. The getters below swap null
        // for an empty list before anything reaches a fragment.
        selectedTeams = getIntent().getParcelableArrayListExtra("teams");
        selectedStatuses = getIntent().getParcelableArrayListExtra("extra_status");

        tabLayoutMatches.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutMatches.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayoutMatches.getTabCount());

        pagerAdapter.addFragment(new TournamentDetailsFilterFragment(), getString(com.norvirex.norvirex.R.string.title_teams));
        pagerAdapter.addFragment(new TournamentDetailsFilterFragment(), getString(com.norvirex.norvirex.R.string.tab_title_status));

        // Keeping as many offscreen pages as there are tabs, here two, holds both fragments alive,
        // so the status fragment can be found without visiting its tab.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutMatches));
        tabLayoutMatches.addOnTabSelectedListener(this);
        tabLayoutMatches.setupWithViewPager(viewPager);

        fabStartMatch.setVisibility(View.GONE);

        // Without a network the no-internet view is shown, but the rest of setup still runs.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetView(R.id.layoutNoInternet, R.id.mainLayoutForTab);
        }

        btnApply.setVisibility(View.VISIBLE);
        btnApply.setOnClickListener(this);

        layReset.setVisibility(View.VISIBLE);
        btnReset.setOnClickListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(com.norvirex.norvirex.R.string.filter));

        // Delayed so the pager has had time to create its fragments. A fragment that is not there
        // yet stays empty until a tab selection calls initFragments again.
        new Handler().postDelayed(initTabsRunnable, 500);
    }

    /**
     * Sorts the given list in place, ignoring case, and returns that same list. For example,
     * alpha, Bravo, charlie keeps that order, even though uppercase B comes before lowercase a by
     * code point.
     */
    public ArrayList<FilterModel> sortByName(ArrayList<FilterModel> selectedTeams) {
        Collections.sort(selectedTeams, new Comparator<FilterModel>() {
            public int compare(FilterModel items, FilterModel other) {
                // ## Ascending order
                return items.getName().compareToIgnoreCase(other.getName()); // To compare string values
            }
        });
        return selectedTeams;
    }

    /**
     * Returns the stored list when it has entries. Otherwise it stores a fresh empty list and
     * returns it, so a null extra never reaches a fragment.
     */
    public ArrayList<FilterModel> getSelectedStatuses() {
        if (selectedStatuses != null && selectedStatuses.size() > 0) {
            return selectedStatuses;
        }
        return selectedStatuses = new ArrayList<>();
    }

    /**
     * Puts checked teams first, with each group in name order. For Delta checked, alpha, Charlie
     * checked, bravo, the first sort gives alpha, bravo, Charlie, Delta. The loop then moves out
     * Delta and Charlie, which are re-sorted to Charlie, Delta. The remaining teams are appended,
     * giving Charlie, Delta, alpha, bravo.
     */
    public ArrayList<FilterModel> getSelectedTeams() {
        if (selectedTeams != null && selectedTeams.size() > 0) {
            sortByName(selectedTeams);
            ArrayList<FilterModel> sortedFilterModels = new ArrayList<>();
            // Walking backwards means remove(i) only shifts entries that have already been
            // visited.
            for (int i = selectedTeams.size() - 1; i >= 0; i--) {
                if (selectedTeams.get(i).isCheck()) {
                    sortedFilterModels.add(selectedTeams.get(i));
                    selectedTeams.remove(i);
                }
            }
            sortByName(sortedFilterModels);
            sortedFilterModels.addAll(selectedTeams);
            // Refills the same list object instead of assigning the new one, so the field keeps
            // its identity.
            selectedTeams.clear();
            selectedTeams.addAll(sortedFilterModels);
            return selectedTeams;
        }
        return selectedTeams = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        // Leaves without setting a result, so the caller receives RESULT_CANCELED with no data.
        AppUtils.hideKeyboard(this);
        this.finish();
        this.overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in, com.norvirex.norvirex.R.anim.activity_back_out);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Also triggers initFragments, so a tab tap fills any fragment the delayed runnable could
        // not reach yet.
        viewPager.setCurrentItem(tab.getPosition());
        initFragments(tab.getPosition());
    }

    @Override
    public void onAction() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnApplyFilter:
                // Returns both current lists under the same keys that onCreate read them from.
                Intent intent = new Intent();
                intent.putExtra("teams", selectedTeams);
                intent.putExtra("extra_status", selectedStatuses);
                setResult(RESULT_OK, intent);
                finish();
                this.overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in, com.norvirex.norvirex.R.anim.activity_back_out);

                break;
            case R.id.btnResetFilter:
            case com.norvirex.norvirex.R.id.layReset:
                syncFromFragments();
                break;
        }
    }

    /**
     * Clears each fragment's selection, then takes that fragment's adapter list as the current
     * selection, so Apply later returns what the fragments show. A fragment or adapter that does
     * not exist yet is skipped, and its list stays as before. The cast expects the adapter data to
     * be an ArrayList.
     */
    public final void syncFromFragments() {
        TournamentDetailsFilterFragment teamsTabFragment = (TournamentDetailsFilterFragment) pagerAdapter.getFragmentAt(0);
        if (teamsTabFragment != null) {
            if (teamsTabFragment.adapter != null) {
                teamsTabFragment.clearSelection();
                selectedTeams = (ArrayList<FilterModel>) teamsTabFragment.adapter.getData();
            }
        }

        TournamentDetailsFilterFragment statusTabFragment = (TournamentDetailsFilterFragment) pagerAdapter.getFragmentAt(1);
        if (statusTabFragment != null) {
            if (statusTabFragment.adapter != null) {
                statusTabFragment.clearSelection();
                selectedStatuses = (ArrayList<FilterModel>) statusTabFragment.adapter.getData();
            }
        }
    }

    public Runnable initTabsRunnable = new Runnable() {
        @Override
        public void run() {
            initFragments(0);
        }
    };

    /**
     * Looks up both fragments by fixed index. Teams gets the checked-first sorted list with 0, and
     * status gets its list with 1.
     */
    public void initFragments(int position) {
        if (teamsFragment == null) {
            teamsFragment = (TournamentDetailsFilterFragment) pagerAdapter.getFragmentAt(0);
            if (teamsFragment != null) {
                teamsFragment.setFilterItems(getSelectedTeams(), 0);
            }
        }
        if (statusFragment == null) {
            statusFragment = (TournamentDetailsFilterFragment) pagerAdapter.getFragmentAt(1);
            if (statusFragment != null) {
                statusFragment.setFilterItems(getSelectedStatuses(), 1);
            }
        }
    }

    /**
     * Relies on TabLayout's child layout: child 0 is the tab strip, and its child at pos is that
     * tab's view. The bottom drawable switches between an active and a normal shape, padded by 2
     * dp converted to pixels.
     */
    public void setTabIndicator(int pos, boolean show) {
        // The tab title is the second child of the tab view
        TextView tvTitle = (TextView) ((LinearLayout) ((LinearLayout) tabLayoutMatches.getChildAt(0)).getChildAt(pos))
                .getChildAt(1);
        if (show) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, com.norvirex.norvirex.R.drawable.shape_active_tab);
        } else {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, com.norvirex.norvirex.R.drawable.shape_normal_tab);
        }
        tvTitle.setCompoundDrawablePadding(AppUtils.dpToPx(this, 2));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here, so the bar shows no menu items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case com.norvirex.norvirex.R.id.action_filter:
                syncFromFragments();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Applies the custom typeface span over the whole title. onCreate calls this after
        // setSupportActionBar, so the styled branch is the one taken there.
        if (getSupportActionBar() != null) {
            SpannableString spannableString = new SpannableString(title);
            spannableString.setSpan(new CustomTypefaceSpan(this, getString(com.norvirex.norvirex.R.string.font_roboto_slab_regular)),
                    0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spannableString);
            AppUtils.applyActionBarTitle(spannableString.toString(), getSupportActionBar(), this);
        } else {
            super.setTitle(title);
        }
    }
}

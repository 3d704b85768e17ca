/*
 * Shows a player's awards on two pager pages, match awards and tournament awards, switched by a
 * tab strip or by two text buttons above it. onCreateView binds the views, then onActivityCreated
 * builds the pager and tabs. Selecting a tab pushes that tab's award list and the stored filters
 * into its AwardListFragment page. refreshAwards stores new filters and, after a delay, clears
 * both cached page references. The visible page is then reloaded, and the other page reloads when
 * it is next selected.
 */
package com.norvirex.norvirex.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.model.AwardModel;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;

import app.model.pager.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AwardFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    @BindView(R.id.leader_pager)
    public ViewPager viewPager;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.txt_error)
    public TextView txt_error;
    @BindView(R.id.card_top)
    public CardView cardTop;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(com.norvirex.norvirex.R.id.txt_fielder1)
    public TextView txtFielder1;
    @BindView(com.norvirex.norvirex.R.id.txt_fielder2)
    public TextView txtFielder2;
    /**
     * Built in setupTabs, so it is null until onActivityCreated has run.
     */
    public TabPagerAdapter pagerAdapter;
    /**
     * Cached page references. Null means the page still needs the awards and filters pushed the
     * next time loadTabContent runs for its position.
     */
    public AwardListFragment tournamentFragment;
    public AwardListFragment matchFragment;
    private Unbinder unbinder;

    /**
     * Filter state last set by refreshAwards, forwarded to the pages by loadTabContent.
     */
    public int playerId;
    public String filterMatchType;
    public String filterSeason;
    public String filterTeam;
    public String filterGround;
    public String filterOpponent;
    public String filterCategory;
    public int filterYear;
    public String filterStage;
    public String filterRound;
    /**
     * Lists handed to the match page (position 0) and the tournament page (position 1); this class
     * never adds to them itself.
     */
    public List<AwardModel> tournamentAwards = new ArrayList<>();
    public List<AwardModel> matchAwards = new ArrayList<>();


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // The custom view is only present once setupTabs has attached it; this restores the
        // unselected styling.
        View view = tab.getCustomView();
        if (view != null) {
            TextView tv = (TextView) view.findViewById(com.norvirex.norvirex.R.id.tvTabText);
            tv.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.black_text));
            view.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_corner_gray_fill);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound tabLayout and viewPager are non-null here.
        setupTabs();
    }


    public final void setupTabs() {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), 2);

        Bundle bundle = new Bundle();
        // Position 0 gets matchAward true and position 1 gets false. loadTabContent and onClick
        // also treat 0 as match and 1 as tournament, so this order must stay in step with them.
        bundle.putBoolean("matchAward", true);
        pagerAdapter.addFragmentWithArgs(new AwardListFragment(), bundle, getString(com.norvirex.norvirex.R.string.tab_title_matches));

        // A fresh Bundle for the second page, so the first page's arguments are not overwritten.
        bundle = new Bundle();
        bundle.putBoolean("matchAward", false);
        pagerAdapter.addFragmentWithArgs(new AwardListFragment(), bundle, getString(com.norvirex.norvirex.R.string.title_tournament));

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps both pages alive off screen, so switching pages does not destroy the page a cached
        // reference points to.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Runs after the adapter is set, so the tabs exist. Each tab gets the adapter's custom
        // view, which onTabSelected and onTabUnselected restyle.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i, getActivity()));
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_player_stats, container, false);
        // The views bound here are set back to null in onDestroyView through this unbinder.
        unbinder = ButterKnife.bind(this, view);
        tabLayout.setVisibility(View.VISIBLE);
        cardTop.setVisibility(View.GONE);
        // These two labels act as a second switch for the same pager; onClick maps them to pages 0
        // and 1.
        txtFielder1.setText("Match");
        txtFielder2.setText("Tournament");
        txtFielder1.setOnClickListener(this);
        txtFielder2.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset make a repeated onDestroyView harmless, because the binding
        // throws if unbind is called twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onClick(View view) {
        // When the page changes, the linked tab layout selects the matching tab and onTabSelected
        // loads its content. The highlight calls only recolor the two text buttons.
        switch (view.getId()) {
            case com.norvirex.norvirex.R.id.txt_fielder1:
                viewPager.setCurrentItem(0);
                highlightMatchTab();
                break;
            case com.norvirex.norvirex.R.id.txt_fielder2:
                viewPager.setCurrentItem(1);
                highlightTournamentTab();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        View view = tab.getCustomView();
        if (view != null) {
            view.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_corner_green_fill);
            TextView tv = (TextView) view.findViewById(com.norvirex.norvirex.R.id.tvTabText);
            tv.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white));
            // setPadding takes pixels, not dp.
            tv.setPadding(10, 10, 10, 10);
        }
        loadTabContent(tab.getPosition());

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Pushes data once per cached reference. For position 1, a null tournamentFragment is fetched
     * from the adapter and given tournamentAwards plus the filters; any other position does the
     * same for page 0 with matchAwards. Later selections skip the push until refreshAwards clears
     * the references. Example: after a refresh with the pager on page 1, only the tournament page
     * is pushed; selecting page 0 later finds matchFragment null and pushes it then.
     */
    public final void loadTabContent(int position) {
        if (position == 1) {
            if (tournamentFragment == null) {
                tournamentFragment = (AwardListFragment) pagerAdapter.getFragmentAt(1);
                if (tournamentFragment != null && tournamentFragment.getActivity() != null) {
                    tournamentFragment.P(tournamentAwards, playerId, filterMatchType, filterSeason, filterTeam, filterGround, filterOpponent, filterCategory, filterRound, filterYear);
                }
            }
        } else {
            if (matchFragment == null) {
                matchFragment = (AwardListFragment) pagerAdapter.getFragmentAt(0);
                if (matchFragment != null && matchFragment.getActivity() != null) {
                    matchFragment.P(matchAwards, playerId, filterMatchType, filterSeason, filterTeam, filterGround, filterOpponent, filterCategory, filterRound, filterYear);
                }
            }
        }
    }


    /**
     * The chosen button gets the filled colors and the other gets the light ones;
     * highlightTournamentTab is the mirror image.
     */
    public final void highlightMatchTab() {
        txtFielder2.setTextColor(Color.parseColor("#2A373F"));
        txtFielder1.setTextColor(Color.WHITE);
        txtFielder2.setBackgroundColor(Color.parseColor("#E7E8EA"));
        txtFielder1.setBackgroundColor(Color.parseColor("#2A373F"));
    }

    public final void highlightTournamentTab() {
        txtFielder2.setTextColor(Color.WHITE);
        txtFielder1.setTextColor(Color.parseColor("#2A373F"));
        txtFielder2.setBackgroundColor(Color.parseColor("#2A373F"));
        txtFielder1.setBackgroundColor(Color.parseColor("#E7E8EA"));
    }

    /**
     * do update award lists whenever the filter params change
     */
    public void refreshAwards(int playerId, String matchTypeId, String seasonId, String teamId, String groundId, String opponentId, String category, int year, String stage, String round) {
        this.playerId = playerId;
        filterMatchType = matchTypeId;
        filterSeason = seasonId;
        filterTeam = teamId;
        filterGround = groundId;
        this.filterOpponent = opponentId;
        filterCategory = category;
        filterYear = year;
        filterStage = stage;
        filterRound = round;


        // Handler() uses the calling thread's looper, so the caller needs a thread that has one.
        // After 400 ms both caches are cleared. The viewPager null check covers the view having
        // been destroyed in the meantime, since unbinding sets it to null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                matchFragment = null;
                tournamentFragment = null;

                if (viewPager == null) {
                    return;
                }
                loadTabContent(viewPager.getCurrentItem());
            }
        }, 400L);
    }
}

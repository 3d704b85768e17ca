/*
 * Hosts three match lists (live, upcoming and past) as tabs of a ViewPager driven by a TabLayout,
 * each a `TournamentMatchesFragment`. Child fragments receive the tournament and filter state
 * lazily: `selectTab` sends it via `setTournamentData` the first time a tab is reached after a
 * reset. On later visits it only calls `updateActionButtons`. `refreshData` stores new state,
 * drops the cached child references and, after a delay, selects the tab derived from `matchType`.
 * `refreshOtherFragments` reloads the tabs other than the one that changed, and activity results
 * are forwarded to every child fragment.
 */
package com.norvirex.norvirex.tournament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;

import app.util.AppUtils;
import app.model.pager.TabPagerAdapter;
import app.logging.core.Logger2;

import java.util.TimeZone;

public class TournamentMatchesMainFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.ivDivider)
    public ImageView ivDivider;
    @BindView(com.norvirex.norvirex.R.id.ivDivider2)
    public ImageView ivDivider2;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.txt_error)
    public TextView txt_error;
    @BindView(R.id.btn_ViewInsights)
    public TextView btnLogin;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.card_top)
    public CardView cardTop;
    @BindView(R.id.leader_pager)
    public ViewPager viewPager;
    @BindView(R.id.lnr_btm)
    public LinearLayout lnrBtm;
    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    @BindView(com.norvirex.norvirex.R.id.rlMainLeaderboard)
    public RelativeLayout rlMainLeaderboard;
    @BindView(com.norvirex.norvirex.R.id.tvMVP)
    public TextView tvMVP;
    @BindView(com.norvirex.norvirex.R.id.txt_fielder1)
    public TextView txtFielder1;
    @BindView(com.norvirex.norvirex.R.id.txt_fielder2)
    public TextView txtFielder2;
    @BindView(R.id.txt_fielding)
    public TextView txt_fielding;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    public View rootView;
    public TabPagerAdapter pagerAdapter;
    /**
     * Cached child references, null until `selectTab` first reaches their position. Null again
     * after `refreshData` resets them, which is what forces the next `setTournamentData`.
     */
    public TournamentMatchesFragment liveMatchesFragment, upcomingMatchesFragment, pastMatchesFragment;
    /**
     * 1 = live, 2 = upcoming, 3 = past, as read by `computeTabIndex`. Any other value falls back
     * to the past tab.
     */
    public int matchType;

    /**
     * Filter state copied into each child by `selectTab`; `refreshData` replaces it.
     */
    public boolean isReadOnly = false;
    public String matchFilter = "";
    public String sourceTag = "";
    public int sortType = 0;
    public String filterText = "";
    public TournamentModel tournamentModel;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with null data reach no child. Every child gets each result, so children must
        // check the request code themselves.
        if(data != null) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_player_stats, container, false);
        // Must run before any `@BindView` field is used below, or those fields are still null.
        ButterKnife.bind(this, rootView);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setBackgroundColor(getResources().getColor(com.norvirex.norvirex.R.color.white));
        viewPager.setVisibility(View.VISIBLE);
        cardTop.setVisibility(View.GONE);
        txtFielder1.setText(getString(com.norvirex.norvirex.R.string.batting_short));
        txtFielder2.setText(getString(com.norvirex.norvirex.R.string.bowling_short));
        txt_fielding.setText(getString(com.norvirex.norvirex.R.string.fielding_short));

        setupTabs();

        Logger2.d("OFFSET " + TimeZone.getTimeZone("EST").getRawOffset());

        return rootView;
    }

    public final void setupTabs() {
        // The order of `addFragment` fixes the positions 0 live, 1 upcoming, 2 past, which
        // `selectTab` and `computeTabIndex` depend on.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), 4);
        pagerAdapter.addFragment(new TournamentMatchesFragment(), getString(com.norvirex.norvirex.R.string.fr_live_matches_title));
        pagerAdapter.addFragment(new TournamentMatchesFragment(), getString(com.norvirex.norvirex.R.string.fr_Upcoming_matches));
        pagerAdapter.addFragment(new TournamentMatchesFragment(), getString(com.norvirex.norvirex.R.string.fr_past_matches));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The listener is registered before the pager is attached, so tab selection events raised
        // by setupWithViewPager reach onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        // `setupWithViewPager` is called before the adapter is set. TabLayout watches for the
        // pager's adapter and builds its tabs once `setAdapter` runs on the next line.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Keeping every page alive means the cached child fragments keep their views while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Swipes in the pager move the tab selection, which in turn runs `onTabSelected` and
        // `selectTab`.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Must run after `setAdapter`, when the tabs exist. Tabs selected before their custom view
        // is set get no selected styling, because `getCustomView` returns null in `onTabSelected`.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = pagerAdapter.createTabView(i, getActivity());
                tab.setCustomView(view);
            }
        }
    }

    /**
     * Compute which tab index corresponds to the current match type filter.
     * Tab 0 = Live (type=1), Tab 1 = Upcoming (type=2), Tab 2 = Past (type=3)
     */
    public final int computeTabIndex() {
        if (matchType == 2) {
            return 1;
        } else if (matchType == 3) {
            return 2;
        } else if (matchType == 1) {
            // The host is cast without a check, so this throws `ClassCastException` unless the
            // fragment sits in `TournamentMatchesActivity`. For example, `matchType` 1 with
            // `liveMatchesCount` 0 gives 2 and opens the past tab.
            if (((TournamentMatchesActivity) getActivity()).liveMatchesCount > 0) {
                return 0;
            } else {
                return 2; // 2 as Past matches index
            }
        } else {
            return 2; // Default: Past matches tab
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // When the selection comes from a swipe, the pager is already on this position and this
        // call changes nothing.
        viewPager.setCurrentItem(tab.getPosition());

        View view = tab.getCustomView();
        if (view != null) {
            view.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_corner_green_fill);
            TextView tvTabText = view.findViewById(com.norvirex.norvirex.R.id.tvTabText);
            tvTabText.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white));
            // Padding is in pixels and is not reset in `onTabUnselected`, so a tab keeps it after
            // losing selection.
            tvTabText.setPadding(10, 10, 10, 10);
        }

        selectTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Reverses the selected styling using the gray background and dark text.
        View view = tab.getCustomView();
        if (view != null) {
            view.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_corner_gray_fill);
            TextView tvTabText = view.findViewById(com.norvirex.norvirex.R.id.tvTabText);
            tvTabText.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.black_text));
        }
    }

    /**
     * Reload the currently visible tab.
     */
    public void reloadCurrentTab() {
        // A full data push happens only for a tab whose cached reference is null, for example
        // after `refreshData`. Otherwise this just refreshes that tab's action buttons.
        int currentTab = viewPager.getCurrentItem();
        selectTab(currentTab);
    }

    /**
     * If `getFragmentAt` returns null, the reference stays null and the lookup is retried on the
     * next call. Positions outside 0–2 only move the pager and notify the activity.
     */
    public void selectTab(int position) {
        viewPager.setCurrentItem(position);
        switch (position) {
            case 0: // Live
                if (liveMatchesFragment == null) {
                    liveMatchesFragment = (TournamentMatchesFragment) pagerAdapter.getFragmentAt(0);
                    if (liveMatchesFragment != null) {
                        // The source tag strings "1", "2" and "3" mark which list a child is;
                        // `refreshOtherFragments` compares against the same strings.
                        liveMatchesFragment.setTournamentData(tournamentModel, isReadOnly,
                                "1", matchFilter, matchType, sortType);
                    }
                } else {
                    liveMatchesFragment.updateActionButtons();
                }
                break;
            case 1: // Upcoming
                if (upcomingMatchesFragment == null) {
                    upcomingMatchesFragment = (TournamentMatchesFragment) pagerAdapter.getFragmentAt(1);
                    if (upcomingMatchesFragment != null) {
                        upcomingMatchesFragment.setTournamentData(tournamentModel, isReadOnly,
                                "2", matchFilter, matchType, sortType);
                    }
                } else {
                    upcomingMatchesFragment.updateActionButtons();
                }
                break;
            case 2: // Past
                if (pastMatchesFragment == null) {
                    pastMatchesFragment = (TournamentMatchesFragment) pagerAdapter.getFragmentAt(2);
                    if (pastMatchesFragment != null) {
                        pastMatchesFragment.setTournamentData(tournamentModel, isReadOnly,
                                "3", matchFilter, matchType, sortType);
                    }
                } else {
                    pastMatchesFragment.updateActionButtons();
                }
                break;
        }

        // Only the activity notification is guarded. The switch above runs even when the fragment
        // is detached.
        if (isAdded() && getActivity() instanceof TournamentMatchesActivity) {
            ((TournamentMatchesActivity) getActivity()).onMatchTabSelected();
        }
    }

    /**
     * Refresh all child fragments with new data
     */
    public void refreshData(TournamentModel tournamentModel, boolean isReadOnly, String sourceTag,
                            String matchFilter, int matchType, int sortType, String filterText) {
        this.tournamentModel = tournamentModel;
        this.isReadOnly = isReadOnly;
        this.sourceTag = sourceTag;
        this.matchFilter = matchFilter;
        this.matchType = matchType;
        this.sortType = sortType;

        // An empty or missing `filterText` leaves the previous one in place instead of clearing
        // it.
        if(!AppUtils.isEmptyString(filterText)) {
            this.filterText = filterText;
        }

        // Clear the recycled views and drop the cached fragment references
        // so the next tab selection sends the new data again.
        if (liveMatchesFragment != null) {
            // A reference is dropped only when its RecyclerView is non-null. If the child's view
            // is gone, the reference stays cached and `selectTab` calls `updateActionButtons`
            // instead of resending data.
            RecyclerView recyclerView = liveMatchesFragment.recyclerView;
            if (recyclerView != null) {
                recyclerView.getRecycledViewPool().clear();

                if (liveMatchesFragment.adapter != null) {
                    liveMatchesFragment.adapter.notifyDataSetChanged();
                }

                liveMatchesFragment = null;
            }
        }
        if (upcomingMatchesFragment != null) {
            RecyclerView recyclerView = upcomingMatchesFragment.recyclerView;
            if (recyclerView != null) {
                recyclerView.getRecycledViewPool().clear();

                if (upcomingMatchesFragment.adapter != null) {
                    upcomingMatchesFragment.adapter.notifyDataSetChanged();
                }

                upcomingMatchesFragment = null;
            }
        }
        if (pastMatchesFragment != null) {
            RecyclerView recyclerView = pastMatchesFragment.recyclerView;
            if (recyclerView != null) {
                recyclerView.getRecycledViewPool().clear();

                if (pastMatchesFragment.adapter != null) {
                    pastMatchesFragment.adapter.notifyDataSetChanged();
                }
                pastMatchesFragment = null;
            }
        }

        // Select the tab for the current match type
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    int tabIndex = computeTabIndex();
                    selectTab(tabIndex);
                }
            }
        }, 700);
    }

    /**
     * `matchSourceTag` must be non-null. For example, "2" (upcoming) reloads the live and past
     * lists, and an unknown tag reloads nothing. Children not yet cached are skipped.
     */
    public void refreshOtherFragments(String matchSourceTag) {
        if (matchSourceTag.equalsIgnoreCase("1")) {
            if(upcomingMatchesFragment != null) {
                upcomingMatchesFragment.refreshMatches(isReadOnly);
            }
            if(pastMatchesFragment != null) {
                pastMatchesFragment.refreshMatches(isReadOnly);
            }
        } else if (matchSourceTag.equalsIgnoreCase("2")) {
            if(liveMatchesFragment != null) {
                liveMatchesFragment.refreshMatches(isReadOnly);
            }
            if(pastMatchesFragment != null) {
                pastMatchesFragment.refreshMatches(isReadOnly);
            }
        } else if (matchSourceTag.equalsIgnoreCase("3")) {
            if(liveMatchesFragment != null) {
                liveMatchesFragment.refreshMatches(isReadOnly);
            }
            if(upcomingMatchesFragment != null) {
                upcomingMatchesFragment.refreshMatches(isReadOnly);
            }
        }
    }
}

/*
 * Shows a team's leaderboard as three tabbed pages: batting, bowling and fielding. Each page is a
 * TeamLeaderBoardListFragment, told apart only by boolean flags in its arguments. onCreateView
 * inflates and binds the layout, reads teamId from the host activity's intent and builds the tabs
 * with setupTabs; onActivityCreated runs setupTabs again once the activity exists. Filter changes
 * arrive through setFilterData, which stores the team and calls updateLeaderBoards to fetch each
 * page from the adapter and pass it the filter ids. Tab selection restyles the custom tab views,
 * and captureView renders the whole layout into a bitmap.
 */
package com.norvirex.norvirex.team;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;

import app.model.pager.TabPagerAdapter;

public class TeamLeaderBoardFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    @BindView(R.id.txt_error)
    public TextView txt_error;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(com.norvirex.norvirex.R.id.txt_fielder1)
    public TextView txtFielder1;
    @BindView(com.norvirex.norvirex.R.id.txt_fielder2)
    public TextView txtFielder2;
    @BindView(R.id.txt_fielding)
    public TextView txt_fielding;
    @BindView(R.id.ivDivider)
    public ImageView ivDivider;
    @BindView(R.id.card_top)
    public CardView cardTop;
    @BindView(R.id.leader_pager)
    public ViewPager viewPager;
    @BindView(R.id.lnr_btm)
    public LinearLayout lnrBtm;
    @BindView(R.id.btn_ViewInsights)
    public TextView btnLogin;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    /**
     * Cached pages from the adapter; a non-null entry means that page has already been refreshed,
     * and updateLeaderBoards will skip it.
     */
    public TeamLeaderBoardListFragment battingFragment, bowlingFragment, fieldingFragment;
    public View rootView;
    /**
     * Starts as "0" but is replaced by the intent extra in onCreateView, which gives null when the
     * extra is absent.
     */
    public String teamId = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_player_stats, container, false);
        // Binding must come before every view access below, since the annotated fields stay null
        // until then.
        ButterKnife.bind(this, rootView);

        tabLayout.setVisibility(View.VISIBLE);

        teamId = getActivity().getIntent().getStringExtra("teamId");
        tabLayout.setBackgroundColor(getResources().getColor(com.norvirex.norvirex.R.color.white));
        viewPager.setVisibility(View.VISIBLE);
        // The top card is hidden, and the pager with its tabs is shown in its place.
        cardTop.setVisibility(View.GONE);

        txtFielder1.setOnClickListener(this);
        txtFielder2.setOnClickListener(this);
        txt_fielding.setOnClickListener(this);

        txt_fielding.setVisibility(View.VISIBLE);
        ivDivider.setVisibility(View.VISIBLE);
        setupTabs();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Builds a fresh adapter with new page fragments and sets it on the pager, replacing the
        // one from onCreateView.
        setupTabs();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public final void setupTabs() {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), 3);

        // A new Bundle per tab keeps each page's flags separate: batting sets batsman, fielding
        // sets fielder, and bowling is the case where all three flags are false.
        Bundle tabArgs = new Bundle();
        tabArgs.putBoolean("batsman", true);
        tabArgs.putBoolean("mvp", false);
        tabArgs.putBoolean("fielder", false);
        pagerAdapter.addFragmentWithArgs(new TeamLeaderBoardListFragment(), tabArgs, getString(com.norvirex.norvirex.R.string.batting));

        tabArgs = new Bundle();
        tabArgs.putBoolean("batsman", false);
        tabArgs.putBoolean("fielder", false);
        tabArgs.putBoolean("mvp", false);
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter.addFragmentWithArgs(new TeamLeaderBoardListFragment(), tabArgs, getString(com.norvirex.norvirex.R.string.bowling));

        tabArgs = new Bundle();
        tabArgs.putBoolean("fielder", true);
        tabArgs.putBoolean("batsman", false);
        tabArgs.putBoolean("mvp", false);
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter.addFragmentWithArgs(new TeamLeaderBoardListFragment(), tabArgs, getString(com.norvirex.norvirex.R.string.fielding));


        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);//setup tab with viewpager
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count, all three pages stay alive off screen, so
        // swiping between tabs does not tear any of them down.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Keeps the tab indicator in step as the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Swaps each tab's default view for one the adapter builds for that index; onTabSelected
        // and onTabUnselected restyle this custom view and skip tabs that lack one.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(pagerAdapter.createTabView(i, getActivity()));
        }
    }

    /**
     * Only pages whose cached field is null are fetched and refreshed, so a second call with
     * nothing cleared does nothing. For example, right after setFilterData all three fields are
     * null, so pages 0, 1 and 2 are each fetched and refreshed once. If getFragmentAt(2) returns
     * null, fieldingFragment stays null and the next call retries that page alone.
     */
    public void updateLeaderBoards(String teamId, String tournamentIds, String ballTypeIds, String inningsIds, String oversIds, String yearIds, String categoryIds) {
        if (battingFragment == null) {
            battingFragment = (TeamLeaderBoardListFragment) pagerAdapter.getFragmentAt(0);
            if (battingFragment != null)
                battingFragment.refreshLeaderBoard(teamId, tournamentIds, ballTypeIds, inningsIds, oversIds, yearIds, categoryIds);
        }

        if (bowlingFragment == null) {
            bowlingFragment = (TeamLeaderBoardListFragment) pagerAdapter.getFragmentAt(1);
            if (bowlingFragment != null)
                bowlingFragment.refreshLeaderBoard(teamId, tournamentIds, ballTypeIds, inningsIds, oversIds, yearIds, categoryIds);
        }

        if (fieldingFragment == null) {
            fieldingFragment = (TeamLeaderBoardListFragment) pagerAdapter.getFragmentAt(2);
            if (fieldingFragment != null)
                fieldingFragment.refreshLeaderBoard(teamId, tournamentIds, ballTypeIds, inningsIds, oversIds, yearIds, categoryIds);
        }
    }

    /** Keeps the team and the profile's filter ids and reloads the three boards with them. */
    public void setFilterData(String teamId, String tournamentIds, String ballTypeIds, String inningsIds, String oversIds, String yearIds, String categoryIds) {
        this.teamId = teamId;
        // Clearing the caches is what makes updateLeaderBoards refresh all three pages with the
        // new filters.
        battingFragment = bowlingFragment = fieldingFragment = null;
        updateLeaderBoards(teamId, tournamentIds, ballTypeIds, inningsIds, oversIds, yearIds, categoryIds);
    }

    /**
     * Returns null instead of throwing when drawing fails. For example, before layout the width
     * and height are 0, Bitmap.createBitmap rejects that size, and the catch returns null.
     */
    public Bitmap captureView() {
        Bitmap bitmap;
        try {
            // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 view needs 1080*1920*4, about 8.3
            // MB.
            bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            rootView.draw(canvas);
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The custom view is null until setupTabs has set it; in that case the tab keeps its
        // default look.
        View view = tab.getCustomView();

        if (view != null) {
            view.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_corner_green_fill);
            TextView tv = view.findViewById(com.norvirex.norvirex.R.id.tvTabText);
            tv.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white));
            // The 10-pixel padding is applied on select and not reset on unselect, so a tab keeps
            // it after being selected once.
            tv.setPadding(10, 10, 10, 10);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();

        if (view != null) {
            view.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_corner_gray_fill);
            TextView tv = view.findViewById(com.norvirex.norvirex.R.id.tvTabText);
            tv.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.black_text));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

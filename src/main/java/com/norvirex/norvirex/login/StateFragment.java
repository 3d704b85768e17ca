/*
 * Shows a player's stats as four swipeable pages (batting, bowling, fielding, captain), with four
 * text labels acting as the page switcher. onCreateView binds the views and routes label clicks to
 * onClick. onActivityCreated then builds the pager in setupTabs and calls loadStats. The stats
 * callback stores the parsed PlayerStats on the hosting PlayerProfileActivity, splits it into four
 * lists and pushes each page its list through getStates. The labels, the pager pages and the
 * highlight methods share one index order from 0 to 3. The insights card and button both lead to
 * showPlayerInsights, which picks a screen from the login and pro state.
 */
package com.norvirex.norvirex.login;

import com.norvirex.norvirex.insights.GoProActivityKt;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.insights.PlayerInsighsActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.PlayerStats;
import com.norvirex.norvirex.model.StatesModel;
import com.norvirex.norvirex.model.User;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;

import app.core.main.Analytics;
import app.insights.compare.AlertDialogFragment;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.model.pager.TabPagerAdapter;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by a PlayerProfileActivity: loadStats, getStates and showPlayerInsights cast
 * getActivity() to it to read or write its playerStats field, so any other host throws
 * ClassCastException there.
 */
public class StateFragment extends Fragment implements View.OnClickListener {


    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.txt_error)
    public TextView txt_error;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.ivDivider)
    public ImageView ivDivider;
    @BindView(com.norvirex.norvirex.R.id.ivDivider2)
    public ImageView ivDivider2;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.card_top)
    public CardView cardTop;
    @BindView(R.id.leader_pager)
    public ViewPager viewPager;
    @BindView(R.id.cardAnalyse)
    public CardView cardAnalyse;
    @BindView(R.id.tvInsightsMessage)
    public TextView tvInsightsMessage;
    /**
     * Despite its name, this is the view-insights button; its click goes to showPlayerInsights.
     */
    @BindView(R.id.btn_ViewInsights)
    public com.norvirex.android.view.TextView btnLogin;
    /**
     * txtFielder1, txtFielder2, txt_fielding and tvMVP map to pager pages 0, 1, 2 and 3, both in
     * onClick and in onPageSelected.
     */
    @BindView(com.norvirex.norvirex.R.id.txt_fielder1)
    public TextView txtFielder1;
    @BindView(com.norvirex.norvirex.R.id.txt_fielder2)
    public TextView txtFielder2;
    @BindView(R.id.txt_fielding)
    public TextView txt_fielding;
    @BindView(com.norvirex.norvirex.R.id.tvMVP)
    public TextView tvMVP;
    public View rootView;
    public String subtitle = "";
    /**
     * All four lists start empty and are replaced whole by the stats callback with stats.get(0) to
     * get(3).
     */
    public List<StatesModel> statesPrimary = new ArrayList<>();
    public List<StatesModel> statesSecondary = new ArrayList<>();
    public List<StatesModel> statesTertiary = new ArrayList<>();
    public List<StatesModel> statesQuaternary = new ArrayList<>();
    /**
     * Null until setupTabs runs; the stats callback walks its pages, so setupTabs must come first.
     */
    public TabPagerAdapter pagerAdapter;
    /**
     * Sent with the stats request and with the insights and pro intents; it stays 0 unless set
     * before onActivityCreated calls loadStats.
     */
    public int playerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_player_stats, container, false);
        // Every @BindView field stays null until this bind, so no view may be touched above it.
        ButterKnife.bind(this, rootView);

        // The tab strip and top card are hidden; the four labels below take their place as the
        // page switcher.
        tabLayout.setBackgroundColor(getResources().getColor(com.norvirex.norvirex.R.color.transparent));
        tabLayout.setVisibility(View.GONE);
        cardTop.setVisibility(View.GONE);

        txtFielder1.setOnClickListener(this);
        txtFielder2.setOnClickListener(this);
        txt_fielding.setOnClickListener(this);
        tvMVP.setOnClickListener(this);

        txt_fielding.setVisibility(View.VISIBLE);
        ivDivider.setVisibility(View.VISIBLE);
        // tvMVP shows the captain label, matching the CAPTAIN page at index 3.
        tvMVP.setText(com.norvirex.norvirex.R.string.captain);
        tvInsightsMessage.setText(AppUtils.getInsightsMessage(getActivity(), getString(com.norvirex.norvirex.R.string.analyse_your_performance), getString(com.norvirex.norvirex.R.string.menu_cric_insight)));

        txtFielder1.setTextSize(16);
        txtFielder2.setTextSize(16);
        txt_fielding.setTextSize(16);
        tvMVP.setTextSize(16);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupTabs runs before loadStats so pagerAdapter exists when the response walks its
        // pages.
        setupTabs();
        loadStats();
    }

    /** Fetches the player's stats (get_player_stat) and fills the four pages. */
    public final void loadStats() {
        // A visible progress bar marks the request as in flight; onStop reads this to decide
        // whether onStart must reload.
        progressBar.setVisibility(View.VISIBLE);
        // The tag "get_player_stat" is what onStop passes to cancelRequests.
        ApiClient2.call("get_player_stat", NorviRex.apiService.getPlayerStat(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), playerId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // A response arriving after the fragment has detached would touch views with no
                // activity behind them, so it is dropped.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                // On error only the message is shown; the lists, the stored playerStats and
                // cardAnalyse are left as they were.
                if (error != null) {
                    txt_error.setText(error.getMessage());
                    txt_error.setVisibility(View.VISIBLE);
                    return;
                }
                // The stats live on the activity, so getStates and showPlayerInsights both read
                // this shared copy.
                PlayerStats stats = new PlayerStats(response.getJsonObject());
                ((PlayerProfileActivity) getActivity()).playerStats = stats;
                // Index order matches StatsType: 0 batting, 1 bowling, 2 fielding, 3 captain.
                statesPrimary = stats.get(0);
                statesSecondary = stats.get(1);
                statesTertiary = stats.get(2);
                statesQuaternary = stats.get(3);
                cardAnalyse.setVisibility(View.VISIBLE);
                // The cast holds because setupTabs adds only StatesListFragment pages; pages whose
                // view is not yet created are skipped here.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    StatesListFragment page = (StatesListFragment) pagerAdapter.getFragment(i);
                    if (page.getView() != null) page.showStates(getStates(page.statType));
                }
            }
        });
    }

    /** The loaded tiles of a stats type, or null until they have come. */
    public List<StatesModel> getStates(StatsType type) {
        // Null here means "not loaded yet", as distinct from an empty list.
        if (((PlayerProfileActivity) getActivity()).playerStats == null) return null;
        // Each type picks its list, e.g. FIELDING returns statesTertiary; CAPTAIN, and any type
        // not named, falls through to statesQuaternary.
        return type == StatsType.BATTING ? statesPrimary : type == StatsType.BOWLING ? statesSecondary : type == StatsType.FIELDING ? statesTertiary : statesQuaternary;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.log("requestCode " + requestCode);
        //Checking the request code of our request
        if (requestCode == 102) {
            //If permission is granted
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (rootView != null) {
                    captureBitmap(rootView);
                }
            } else {
                // A warning-styled toast reports the refusal.
                ToastUtils.showWarningToast(getActivity(), getString(com.norvirex.norvirex.R.string.permission_not_granted));
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick({R.id.btn_ViewInsights, R.id.cardAnalyse})
    public void showPlayerInsights() {
        try {
            // Analytics failures are swallowed so they cannot stop the navigation below.
            Analytics.getInstance(getActivity()).logEvent("From_Player_Profile_Stats_Tab_To_Player_Insights");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged out gives a toast; a pro user on a valid device goes to insights; a pro user on
        // another device gets a dialog; a non-pro user goes to insights for their own profile and
        // to the pro screen otherwise.
        if (NorviRex.getInstance().isLoggedOut()) {
            ToastUtils.showWarningToast(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
        } else {
            User user = NorviRex.getInstance().getCurrentUser();
            if (user.getIsPro() == 1) {
                if (user.getIsValidDevice() == 1) {
                    // Stats not yet loaded (null) still open insights; loaded stats open it only
                    // when items is non-empty, so loaded stats with zero items give the
                    // no-insights toast.
                    if (((PlayerProfileActivity) getActivity()).playerStats == null) {
                        Intent insightsIntent = new Intent(getActivity(), PlayerInsighsActivity.class);
                        insightsIntent.putExtra("playerId", playerId);
                        insightsIntent.putExtra("pro_from_tag", "StatsTab");
                        startActivity(insightsIntent);
                    } else if (((PlayerProfileActivity) getActivity()).playerStats != null && ((PlayerProfileActivity) getActivity()).playerStats.items.size() > 0) {
                        Intent insightsIntent = new Intent(getActivity(), PlayerInsighsActivity.class);
                        insightsIntent.putExtra("pro_from_tag", "StatsTab");
                        insightsIntent.putExtra("playerId", playerId);
                        startActivity(insightsIntent);
                    } else {
                        ToastUtils.showWarningToast(getActivity(), getString(com.norvirex.norvirex.R.string.no_player_insights));
                    }
                } else {
                    // The child fragment manager ties the dialog to this fragment.
                    FragmentManager fm = getChildFragmentManager();

                    AlertDialogFragment alertDialogFragment = AlertDialogFragment.AlertDialogFragmentFactory.create();
                    alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    alertDialogFragment.setCancelable(true);
                    alertDialogFragment.show(fm, "fragment_alert");
                }
            } else {
                // A non-pro user may still open insights when the profile shown is their own user
                // id.
                if (playerId == NorviRex.getInstance().getCurrentUser().getUserId()) {
                    try {
                        Analytics.getInstance(getActivity()).logEvent("my_performance_visit", "source", "player_profile_stats_tab", "is_pro", user.getIsPro() == 1 ? true + "" : false + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent insightsIntent = new Intent(getActivity(), PlayerInsighsActivity.class);
                    insightsIntent.putExtra("playerId", playerId);
                    insightsIntent.putExtra("pro_from_tag", "StatsTab");
                    startActivity(insightsIntent);
                } else {
                    // For any other player's profile, a non-pro user is sent to the pro screen
                    // with this player as the source.
                    Intent intentPro = new Intent(getActivity(), GoProActivityKt.class);
                    intentPro.putExtra("pro_from_tag", "PLAYER_STAT_PRO");
                    intentPro.putExtra("isProFromType", "player");
                    intentPro.putExtra("isProFromTypeId", playerId);
                    startActivity(intentPro);
                    AppUtils.markGoProShown(getActivity(), true);
                }
            }
        }
    }

    /**
     * Set in onStop only when a request was in flight, and cleared in onStart just before the
     * reload.
     */
    private boolean statsRequestCancelled;

    @Override
    public void onStart() {
        super.onStart();
        if (statsRequestCancelled) {
            statsRequestCancelled = false;
            loadStats();
        }
    }

    @Override
    public void onStop() {
        // Cancels the stats request by its tag so a response cannot arrive after the fragment has
        // stopped; a request still in flight is issued again in onStart.
        statsRequestCancelled = progressBar != null && progressBar.getVisibility() == View.VISIBLE;
        ApiClient2.cancelRequests("get_player_stat");
        super.onStop();
    }

    public final void setupTabs() {
        // getChildFragmentManager and getString need the fragment attached, so nothing is built
        // otherwise.
        if (!isAdded()) {
            return;
        }
        // The order of addFragment calls fixes the page indexes that onClick, onPageSelected and
        // loadStats all rely on.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), 4);
        pagerAdapter.addFragment(StatesListFragment.newInstance(StatsType.BATTING), getString(com.norvirex.norvirex.R.string.batting));
        pagerAdapter.addFragment(StatesListFragment.newInstance(StatsType.BOWLING), getString(com.norvirex.norvirex.R.string.bowling));
        pagerAdapter.addFragment(StatesListFragment.newInstance(StatsType.FIELDING), getString(com.norvirex.norvirex.R.string.fielding));
        pagerAdapter.addFragment(StatesListFragment.newInstance(StatsType.CAPTAIN), getString(com.norvirex.norvirex.R.string.captain));

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Selected tabs get the gray fill with black text; unselected tabs get the green fill,
        // white text and 10 px padding. These only apply once the custom views below are set.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    tabView.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_corner_gray_fill);
                    ((TextView) tabView.findViewById(com.norvirex.norvirex.R.id.tvTabText)).setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.black_text));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    tabView.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_corner_green_fill);
                    TextView tvTabName = tabView.findViewById(com.norvirex.norvirex.R.id.tvTabText);
                    tvTabName.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white));
                    tvTabName.setPadding(10, 10, 10, 10);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count, all four pages keep their views, so the stats
        // callback can reach every page.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // The first listener keeps the tab indicator in step; the second recolors the four labels.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions 0, 1 and 2 have their own label; any other position highlights tvMVP.
                if (position == 0) highlightFielder1();
                else if (position == 1) highlightFielder2();
                else if (position == 2) highlightFielding();
                else highlightMvp();
            }
        });

        // This runs after the adapter is attached, so getTabCount reflects the pages.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i, getActivity()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // setCurrentItem fires onPageSelected only when the page changes, so the direct highlight
        // call also covers a click on the current page.
        switch (view.getId()) {
            case com.norvirex.norvirex.R.id.txt_fielder1:
                viewPager.setCurrentItem(0);
                highlightFielder1();
                break;

            case com.norvirex.norvirex.R.id.txt_fielder2:
                viewPager.setCurrentItem(1);
                highlightFielder2();
                break;
            case R.id.txt_fielding:
                viewPager.setCurrentItem(2);
                highlightFielding();
                break;

            case com.norvirex.norvirex.R.id.tvMVP:
                viewPager.setCurrentItem(3);
                highlightMvp();
                break;
        }
    }

    /**
     * Each highlight method gives the chosen label white text on #2A373F and the other three
     * #2A373F text on #E7E8EA.
     */
    public final void highlightFielder1() {
        txtFielder1.setTextColor(Color.WHITE);
        txtFielder2.setTextColor(Color.parseColor("#2A373F"));
        txt_fielding.setTextColor(Color.parseColor("#2A373F"));
        tvMVP.setTextColor(Color.parseColor("#2A373F"));

        txtFielder1.setBackgroundColor(Color.parseColor("#2A373F"));
        txtFielder2.setBackgroundColor(Color.parseColor("#E7E8EA"));
        txt_fielding.setBackgroundColor(Color.parseColor("#E7E8EA"));
        tvMVP.setBackgroundColor(Color.parseColor("#E7E8EA"));

    }

    public final void highlightFielder2() {
        txtFielder1.setTextColor(Color.parseColor("#2A373F"));
        txt_fielding.setTextColor(Color.parseColor("#2A373F"));
        tvMVP.setTextColor(Color.parseColor("#2A373F"));
        txtFielder2.setTextColor(Color.WHITE);

        txtFielder1.setBackgroundColor(Color.parseColor("#E7E8EA"));
        txt_fielding.setBackgroundColor(Color.parseColor("#E7E8EA"));
        txtFielder2.setBackgroundColor(Color.parseColor("#2A373F"));
        tvMVP.setBackgroundColor(Color.parseColor("#E7E8EA"));
    }

    public final void highlightMvp() {
        txtFielder1.setTextColor(Color.parseColor("#2A373F"));
        txtFielder2.setTextColor(Color.parseColor("#2A373F"));
        txt_fielding.setTextColor(Color.parseColor("#2A373F"));

        txtFielder1.setBackgroundColor(Color.parseColor("#E7E8EA"));
        txtFielder2.setBackgroundColor(Color.parseColor("#E7E8EA"));
        txt_fielding.setBackgroundColor(Color.parseColor("#E7E8EA"));

        tvMVP.setTextColor(Color.WHITE);
        tvMVP.setBackgroundColor(Color.parseColor("#2A373F"));

    }

    public final void highlightFielding() {
        txtFielder1.setTextColor(Color.parseColor("#2A373F"));
        txtFielder2.setTextColor(Color.parseColor("#2A373F"));
        txt_fielding.setTextColor(Color.WHITE);

        txtFielder1.setBackgroundColor(Color.parseColor("#E7E8EA"));
        txtFielder2.setBackgroundColor(Color.parseColor("#E7E8EA"));
        txt_fielding.setBackgroundColor(Color.parseColor("#2A373F"));
        tvMVP.setTextColor(Color.parseColor("#2A373F"));
        tvMVP.setBackgroundColor(Color.parseColor("#E7E8EA"));

    }

    /**
     * The declaration order matches the page order built in setupTabs.
     */
    public enum StatsType {
        BATTING,
        BOWLING,
        FIELDING,
        CAPTAIN
    }

    // Draws the view into a bitmap, hiding the insights card while drawing
    public final Bitmap captureBitmap(View rootView) {
        try {
            cardAnalyse.setVisibility(View.GONE);
            // The bitmap is 20 rows taller than the view, e.g. 1080×1920 gives 1080×1940; those
            // extra rows are not drawn into.
            Bitmap bm = Bitmap.createBitmap(rootView.getWidth(), (rootView.getHeight() + 20), Bitmap.Config.ARGB_8888);
            Canvas bigcanvas = new Canvas(bm);
            rootView.draw(bigcanvas);
            cardAnalyse.setVisibility(View.VISIBLE);
            return bm;
        } catch (Exception e) {
            // createBitmap throws on a zero width, e.g. before layout, so the method then returns
            // null.
            e.printStackTrace();
        }
        return null;
    }
}

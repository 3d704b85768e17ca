/*
 * Shows who reacted to a news-feed post, in one of three modes chosen in initViews: a three-column
 * grid of players passed in the intent, a grid filled from a like-users API call for marketplace
 * posts, or a tab pager with one LikedUsersFragment per reaction type. The grid modes share
 * selectedPlayers and adapter, and follow taps update that adapter in place. The tab mode shares
 * newsFeedId and pagerAdapter with onTabSelected, which tells the selected fragment to load its
 * list. onCreate must bind views before initViews runs, and the no-internet retry calls initViews
 * again later.
 */
package com.norvirex.norvirex.newsfeed;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.PlayerIdRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Player;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.model.pager.TabPagerAdapter;
import app.core.main.Analytics;
import app.calvalix.LikedUsersFragment;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewAllPlayerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener {

    @BindView(R.id.layoutEmptyView)
    public View viewEmpty;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.layoutNoInternet)
    public LinearLayout layoutNoInternet;
    @BindView(R.id.recycle_notification)
    public RecyclerView recyclePlayers;
    @BindView(R.id.swipeLayout)
    public SwipeRefreshLayout swipeLayout;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.pager)
    public ViewPager viewPager;

    /**
     * Backs the grid adapter; the intent list replaces it in suggested mode and the parsed API
     * response replaces it in marketplace mode.
     */
    public ArrayList<Player> selectedPlayers = new ArrayList<>();
    public NewsFeedPlayerAdapter adapter;
    public boolean isSuggested;
    /**
     * Set only in the marketplace and tab modes and handed to each LikedUsersFragment through
     * setupFeed; it stays null in suggested mode.
     */
    public String newsFeedId;
    /**
     * Read from an optional extra and defaults to false; it picks the marketplace endpoint in
     * loadReactionUsers, and isSuggested takes precedence over it in initViews.
     */
    public boolean isMarketPlace;
    public TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvirex.norvirex.R.layout.activity_notification);
        ButterKnife.bind(this);

        layoutNoInternet.setVisibility(View.GONE);
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle even when is_suggested is absent.
        isSuggested = getIntent().getExtras().getBoolean("is_suggested", false);

        if (getIntent().hasExtra("is_market_place"))
            isMarketPlace = getIntent().getBooleanExtra("is_market_place", false);

        // Without a connection the views are not set up yet; the retry listener runs initViews on
        // the user's tap, and the action bar setup below still runs in both branches.
        if (!AppUtils.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.GONE);
            showNoInternetView(R.id.layoutNoInternet, R.id.swipeLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initViews();
                }
            });
        } else {
            initViews();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        setTitle(getString(com.norvirex.norvirex.R.string.title_reactions));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AppUtils.finishActivity(this);
        }
        return super.onOptionsItemSelected(item);
    }


    public final void initViews() {
        progressBar.setVisibility(View.GONE);
        // Three players per row; the same grid serves both the suggested and the marketplace
        // modes.
        recyclePlayers.setLayoutManager(new GridLayoutManager(this, 3));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(com.norvirex.norvirex.R.color.colorPrimary,
                com.norvirex.norvirex.R.color.green_background_color,
                com.norvirex.norvirex.R.color.orange_dark,
                com.norvirex.norvirex.R.color.blue);

        // Mode order matters: a suggested intent ignores is_market_place, and the reaction-tab
        // layout is used only when neither flag is set.
        if (isSuggested) {
            selectedPlayers = getIntent().getParcelableArrayListExtra("Selected Player");
            setupPlayerList();
        } else if (isMarketPlace) {
            newsFeedId = getIntent().getStringExtra("extra_news_feed_id");
            loadReactionUsers(newsFeedId);
        } else {
            newsFeedId = getIntent().getStringExtra("extra_news_feed_id");
            setupReactionTabs();
        }
    }

    public final void setupPlayerList() {
        adapter = new NewsFeedPlayerAdapter(this, selectedPlayers, false);
        recyclePlayers.setAdapter(adapter);

        // Child clicks handle the follow button and row clicks open the profile; the Player is
        // looked up by adapter position at click time.
        recyclePlayers.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                if (NorviRex.getApp().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(ViewAllPlayerActivity.this, getString(com.norvirex.norvirex.R.string.please_login_msg));
                } else {
                    final Player player = ((NewsFeedPlayerAdapter) adapter).getItem(position);
                    if (view.getId() == R.id.btnFollow) {
                        // Only a player not yet followed (isFollow 0) triggers the request, so a
                        // second tap on a followed row does nothing.
                        if (player.getIsFollow() == 0) {
                            followPlayer(player, position);
                        }
                    }
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                final Player player = ((NewsFeedPlayerAdapter) adapter).getItem(position);
                AppUtils.openPlayerProfile(ViewAllPlayerActivity.this, player.getPkPlayerId(), null, null);
            }
        });
    }

    public final void setupReactionTabs() {
        Bundle intBundle = getIntent().getExtras();
        int totalAllReaction = 0;
        int totalLike = 0;
        int totalWellplay = 0;
        int totalLove = 0;
        int totalRespect = 0;
        int totalWow = 0;
        int totalSad = 0;

        // Missing extras read as 0 through Bundle.getInt, which hides that reaction's tab.
        totalAllReaction = intBundle.getInt("extra_total_reaction");
        totalLike = intBundle.getInt("extra_total_like");
        totalWellplay = intBundle.getInt("extra_total_wellplay");
        totalLove = intBundle.getInt("extra_total_love");
        totalRespect = intBundle.getInt("extra_total_respect");
        totalWow = intBundle.getInt("extra_total_wow");
        totalSad = intBundle.getInt("extra_total_sad");

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);

        tabLayout.setVisibility(View.VISIBLE);

        // Capacity is one "all" page plus six reaction types; fewer pages are added when some
        // totals are zero.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 1 + 6);// according to tye tab items create tabs
        Bundle bundle = new Bundle();
        bundle.putString("cardType", "all");
        // The "all" page is always first at index 0 and its title carries the total count; the
        // pages after it follow a fixed order (like, wellplay, love, wow, respect, sad), each only
        // when its total is above zero.
        pagerAdapter.addFragmentWithArgs(new LikedUsersFragment(), bundle, getString(com.norvirex.norvirex.R.string.title_all, String.valueOf(totalAllReaction)));
        if (totalLike > 0) {
            bundle = new Bundle();
            bundle.putString("cardType", "like");
            pagerAdapter.addFragmentWithArgs(new LikedUsersFragment(), bundle, String.valueOf(totalLike));
        }
        if (totalWellplay > 0) {
            bundle = new Bundle();
            bundle.putString("cardType", "wellplay");
            pagerAdapter.addFragmentWithArgs(new LikedUsersFragment(), bundle, String.valueOf(totalWellplay));
        }
        if (totalLove > 0) {
            bundle = new Bundle();
            bundle.putString("cardType", "love");
            pagerAdapter.addFragmentWithArgs(new LikedUsersFragment(), bundle, String.valueOf(totalLove));
        }
        if (totalWow > 0) {
            bundle = new Bundle();
            bundle.putString("cardType", "wow");
            pagerAdapter.addFragmentWithArgs(new LikedUsersFragment(), bundle, String.valueOf(totalWow));
        }
        if (totalRespect > 0) {
            bundle = new Bundle();
            bundle.putString("cardType", "respect");
            pagerAdapter.addFragmentWithArgs(new LikedUsersFragment(), bundle, String.valueOf(totalRespect));
        }
        if (totalSad > 0) {
            bundle = new Bundle();
            bundle.putString("cardType", "sad");
            pagerAdapter.addFragmentWithArgs(new LikedUsersFragment(), bundle, String.valueOf(totalSad));
        }

        // The tab pager replaces the swipe-refresh grid in this mode.
        viewPager.setVisibility(View.VISIBLE);
        swipeLayout.setVisibility(View.GONE);

        // Linking the TabLayout before the adapter is set lets the tabs be built from the
        // adapter's pages, so tab i matches page i.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);

        //set only emoji as a tab name
        for (int i = 1; i <= tabLayout.getTabCount(); i++) {
            //set emoji to each tabs

            if (totalLike > 0) {
                // Tabs from index 1 get icons in the same order the pages were added, and each
                // total is zeroed once used so the next tab takes the next nonzero reaction.
                // Example: all=5, like=3, love=2, rest 0 gives pages all, like, love; i=1 takes
                // like, i=2 takes love, and at i=3 every total is 0, so no branch runs and
                // getTabAt is not called with an out-of-range index.
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.createIconTabView(i, this, com.norvirex.norvirex.R.drawable.like_reaction_small));
                totalLike = 0;
            } else if (totalWellplay > 0) {
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.createIconTabView(i, this, com.norvirex.norvirex.R.drawable.wellplayed_reaction_small));
                totalWellplay = 0;
            } else if (totalLove > 0) {
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.createIconTabView(i, this, com.norvirex.norvirex.R.drawable.love_reaction_small));
                totalLove = 0;
            } else if (totalWow > 0) {
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.createIconTabView(i, this, com.norvirex.norvirex.R.drawable.wow_reaction_small));
                totalWow = 0;
            } else if (totalRespect > 0) {
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.createIconTabView(i, this, com.norvirex.norvirex.R.drawable.respect_reaction_small));
                totalRespect = 0;
            } else if (totalSad > 0) {
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.createIconTabView(i, this, com.norvirex.norvirex.R.drawable.sad_reaction_small));
                totalSad = 0;
            }
        }
        // Keeps every reaction page alive, so switching tabs does not destroy fragments.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        // The "all" fragment at index 0 is told to load newsFeedId 500 ms after setup, posted on a
        // Handler created on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LikedUsersFragment playerPerformanceFragment = (LikedUsersFragment) pagerAdapter.getFragmentAt(0);
                playerPerformanceFragment.setupFeed(newsFeedId);
            }
        },500);
    }

    public final void loadReactionUsers(String newsFeedID) {
        // The progress dialog is dismissed first in the callback, whether the call failed or
        // succeeded.
        final Dialog dialog = AppUtils.showProgress(this, true);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse baseResponse) {
                AppUtils.dismissProgress(dialog);
                // An error is only logged; the grid stays empty and the title keeps its reactions
                // text.
                if (err != null) {
                    Logger2.log("err " + err);
                } else {
                    try {
                        JSONArray jsonArray = baseResponse.getJsonArray();
                        if (jsonArray != null) {
                            // A fresh list is built from the response array, one Player per JSON
                            // object, before the grid adapter is created over it.
                            selectedPlayers = new ArrayList<>();
                            Logger2.logJson(jsonArray.toString());
                            Player player;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                player = new Player(jsonArray.getJSONObject(i));
                                selectedPlayers.add(player);
                            }

                            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), selectedPlayers.size());//according to selected players count tabs view
                            for (int i = 0; i < selectedPlayers.size(); i++) {
                                Bundle bundle = new Bundle();
                                pagerAdapter.addFragmentWithArgs(new LikedUsersFragment(), bundle, "ReactionDetail");
                            }

                            // The title shows the number of parsed players, e.g. a 4-element array
                            // puts "4" into the peaple_reacted string.
                            setTitle(getString(com.norvirex.norvirex.R.string.peaple_reacted, String.valueOf(selectedPlayers.size())));
                            setupPlayerList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Both endpoints share the request tag that onStop cancels, and isMarketPlace picks which
        // service method builds the call.
        ApiClient2.call("get-news-feed-like-user", isMarketPlace
                ? NorviRex.apiService.getMarketPlaceLikeUsers(AppUtils.getDeviceId(this),
                        NorviRex.getApp().getAccessToken2(), newsFeedID)
                : NorviRex.apiService.getNewsFeedLikeUsers(AppUtils.getDeviceId(this),
                        NorviRex.getApp().getAccessToken2(), newsFeedID), callback);
    }

    public final void followPlayer(final Player player, final int position) {
        PlayerIdRequest playerIdRequest = new PlayerIdRequest(String.valueOf(player.getPkPlayerId()));

        ApiCallback followUnFollowApiCallback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse baseResponse) {
                if (err != null) {
                    Logger2.log("err " + err);
                } else {
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    if (jsonObject != null) {
                        Logger2.log("jsonObject " + jsonObject.toString());
                        MarketUtilKt.showSuccessToastWithTitle(ViewAllPlayerActivity.this, "", getString(com.norvirex.norvirex.R.string.follow_player_msg));
                        ((Player) adapter.getData().get(position)).setIsFollow(1);
                        adapter.notifyItemChanged(position);
                        // The analytics call is wrapped so that any exception from it is caught
                        // and printed, after the follow state is already updated.
                        try {
                            Analytics.getInstance(ViewAllPlayerActivity.this).logEvent("global_follow_click", "destination", "player",
                                    "destinationId", String.valueOf(player.getPkPlayerId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        ApiClient2.call("follow-player", NorviRex.apiService.followPlayer(AppUtils.getDeviceId(this),
                NorviRex.getApp().getAccessToken2(), playerIdRequest), followUnFollowApiCallback);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending reaction-users request under the tag used by loadReactionUsers;
        // follow requests use another tag and are not cancelled here.
        ApiClient2.cancel("get-news-feed-like-user");
    }

    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            // The whole title is wrapped in a Roboto Slab span before it goes to the action bar;
            // with no action bar the plain title is passed to the superclass.
            SpannableString spannableString = new SpannableString(title);
            spannableString.setSpan(new CustomTypefaceSpan2(this, getString(com.norvirex.norvirex.R.string.font_roboto_slab_regular)),
                    0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spannableString);
            AppUtils.applyActionBarTitle(spannableString.toString(), getSupportActionBar(), this);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        // Only reaction tabs carry custom views; the "all" tab has none, so the null check skips
        // its recolouring.
        View view = tab.getCustomView();
        if (view != null) {
            TextView tvTabText = view.findViewById(com.norvirex.norvirex.R.id.tvTabText);
            tvTabText.setTextColor(ContextCompat.getColor(this, com.norvirex.norvirex.R.color.orange_light));
        }

        //fetch tab data according to selected tab
        Fragment fragment = pagerAdapter.getFragmentAt(tab.getPosition());
        if (fragment != null && fragment instanceof LikedUsersFragment) {
            LikedUsersFragment likedUsersFragment = (LikedUsersFragment) fragment;
            likedUsersFragment.setupFeed(newsFeedId);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Resets the tab text colour set in onTabSelected back to grey.
        View view = tab.getCustomView();
        if (view != null) {
            TextView txt = view.findViewById(com.norvirex.norvirex.R.id.tvTabText);
            txt.setTextColor(ContextCompat.getColor(this, com.norvirex.norvirex.R.color.color_72797f));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only clears the spinner; no data is reloaded.
        swipeLayout.setRefreshing(false);
    }
}

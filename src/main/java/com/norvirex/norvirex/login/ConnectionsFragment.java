/*
 * Shows a player's following and follower lists as two tabs of a ViewPager. setPlayerAndLoad
 * stores the player and schedules fetchConnections on a Handler after 400 ms. onStart reposts a
 * load that is still pending, and onStop drops queued loads and cancels the request tagged
 * get_player_connection. fetchConnections parses the response into followingPlayers and
 * followerPlayers, rebuilds the pager adapter with one FollowsListFragment per list and hands each
 * list to its page through attachFragmentsFromAdapter; on error it shows the empty view with the
 * message instead. Two text buttons switch pages and recolour themselves, and a tab listener
 * restyles the custom tab views.
 */
package com.norvirex.norvirex.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Player;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.model.pager.TabPagerAdapter;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own two text buttons, which onCreateView registers with this.
 */
public class ConnectionsFragment extends Fragment implements View.OnClickListener {

    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(com.norvirex.norvirex.R.id.txt_fielder1)
    public TextView txtFielder1;
    @BindView(com.norvirex.norvirex.R.id.txt_fielder2)
    public TextView txtFielder2;
    @BindView(R.id.txt_error)
    public TextView txt_error;

    @BindView(R.id.card_top)
    public CardView cardTop;

    @BindView(R.id.leader_pager)
    public ViewPager viewPager;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;

    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;

    @BindView(R.id.ivImage)
    public ImageView ivImage;

    /**
     * playerId is sent with the connections request; setPlayerAndLoad sets all five fields before
     * the delayed fetch runs.
     */
    public int playerId;
    public String playerName;
    public String playerRole;
    public String playerTeam;
    public String playerCity;
    public TabPagerAdapter pagerAdapter;
    /**
     * These are cached page fragments. attachFragmentsFromAdapter fills them only while they are
     * null, so the delayed load clears them before each fetch to pick up the new adapter's pages.
     */
    public FollowsListFragment followingFragment;
    public FollowsListFragment followerFragment;
    /**
     * These lists are cleared and refilled in place on every successful response.
     */
    public List<Player> followingPlayers = new ArrayList<>();
    public List<Player> followerPlayers = new ArrayList<>();
    /**
     * Read from the hosting activity's intent extras in onCreateView, with defaults of 0 and
     * false.
     */
    public int connectionPosition = 0;
    public boolean isMyProfile;
    /**
     * Bound to the looper of the thread that creates the fragment, so posted loads run on that
     * thread.
     */
    private final Handler loadHandler = new Handler();
    /**
     * Holds the load waiting on loadHandler. It is non-null from setPlayerAndLoad until the load
     * runs, which lets onStart repost it after onStop removed it.
     */
    private Runnable pendingLoad;

    /**
     * Needs bound views and playerId set. The request is tagged get_player_connection, and onStop
     * cancels it by that same tag.
     */
    public final void fetchConnections() {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient2.call("get_player_connection", NorviRex.apiService.getPlayerConnections(AppUtils.getAuthToken(getActivity()), NorviRex.getApp().getAccessToken2(), playerId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                progressBar.setVisibility(View.GONE);
                // On error the pager and tabs are hidden and the server message becomes the
                // empty-state title.
                if (error != null) {
                    Logger2.logError("err " + error);
                    progressBar.setVisibility(View.GONE);
                    showEmptyState(true, error.getMessage());
                } else {
                    // The Gson payload is reparsed from its string form into org.json so that
                    // optJSONArray can read the arrays; it returns null for a missing key.
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    try {
                        // Skipped when the fragment has no activity, since getString and
                        // getChildFragmentManager need a host.
                        if (getActivity() != null) {
                            JSONObject resObj = new JSONObject(jsonObject.toString());
                            JSONArray following = resObj.optJSONArray("following");
                            JSONArray follower = resObj.optJSONArray("follower");
                            // Both lists are emptied first so that a missing or empty array leaves
                            // its tab with no players rather than the previous player's.
                            followingPlayers.clear();
                            followerPlayers.clear();
                            if (following != null && following.length() > 0) {
                                followingPlayers.clear();
                                for (int i = 0; i < following.length(); i++) {
                                    // Each element becomes a Player. A non-object element throws
                                    // JSONException, which ends the update with the lists partly
                                    // refilled and no view changed.
                                    Player player = new Player(following.getJSONObject(i), false);
                                    followingPlayers.add(player);
                                }
                            }

                            if (follower != null && follower.length() > 0) {
                                followerPlayers.clear();
                                for (int i = 0; i < follower.length(); i++) {
                                    Player player = new Player(follower.getJSONObject(i), false);
                                    followerPlayers.add(player);
                                }
                            }

                            // A fresh adapter is built on every response. Page 0 holds following
                            // and page 1 follower, the order attachFragmentsFromAdapter relies on.
                            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), 2);
                            // For following listing
                            Bundle followingArgs = new Bundle();
                            followingArgs.putBoolean("following", true);
                            // The tab title carries the count only when it is non-zero. For
                            // example, 3 players gives the following label plus " (3)", and 0
                            // gives the bare label.
                            pagerAdapter.addFragmentWithArgs(new FollowsListFragment(), followingArgs, (followingPlayers.size() > 0 ? getString(com.norvirex.norvirex.R.string.following) + " (" + followingPlayers.size() + ")" : getString(com.norvirex.norvirex.R.string.following)));
                            // For follower listing
                            Bundle followerArgs = new Bundle();
                            followerArgs.putBoolean("following", false);
                            pagerAdapter.addFragmentWithArgs(new FollowsListFragment(), followerArgs, (followerPlayers.size() > 0 ? getString(com.norvirex.norvirex.R.string.tab_followers) + " (" + followerPlayers.size() + ")" : getString(com.norvirex.norvirex.R.string.tab_followers)));

                            viewPager.setAdapter(pagerAdapter);
                            tabLayout.setupWithViewPager(viewPager);
                            // The off-screen limit equals the adapter's page count, so every page
                            // stays alive when not shown.
                            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

                            // setupWithViewPager recreates the tabs from the adapter, so custom
                            // tab views must be set after it.
                            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                TabLayout.Tab tab = tabLayout.getTabAt(i);
                                if (tab != null)
                                    tab.setCustomView(pagerAdapter.createTabView(i, getActivity()));
                            }

                            // Pages are looked up only after setAdapter. A page whose fragment has
                            // no activity yet gets no list here.
                            attachFragmentsFromAdapter();
                            showEmptyState(false, null);
                            tabLayout.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.VISIBLE);

                        }


                    } catch (JSONException e) {
                        // Parse failures are only printed: the progress bar is already hidden and
                        // no empty state is shown.
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Hiding only removes the empty view. Callers make the tabs and pager visible themselves, as
     * fetchConnections does.
     */
    public final void showEmptyState(boolean show, String message) {
        if (!show) {

            viewEmpty.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);

            viewEmpty.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.VISIBLE);

            ivImage.setImageResource(com.norvirex.norvirex.R.drawable.connections_blank_stat);
            tvTitle.setText(message);
            // The message goes only into the title, so the detail line is hidden.
            tvDetail.setVisibility(View.GONE);
        }
    }

    /**
     * The following button takes the active text and background colours and the followers button
     * the inactive ones; highlightFollowersTab swaps the same two pairs.
     */
    public final void highlightFollowingTab() {
        txtFielder1.setTextColor(Color.WHITE);
        txtFielder2.setTextColor(Color.parseColor("#2A373F"));

        txtFielder1.setBackgroundColor(Color.parseColor("#2A373F"));
        txtFielder2.setBackgroundColor(Color.parseColor("#E7E8EA"));
    }

    public final void highlightFollowersTab() {
        txtFielder1.setTextColor(Color.parseColor("#2A373F"));
        txtFielder2.setTextColor(Color.WHITE);

        txtFielder1.setBackgroundColor(Color.parseColor("#E7E8EA"));
        txtFielder2.setBackgroundColor(Color.parseColor("#2A373F"));
    }

    /**
     * Each cached fragment is set only while null, so later calls leave it untouched until
     * setPlayerAndLoad's runnable resets both to null.
     */
    public final void attachFragmentsFromAdapter() {
        // 0 = Following, 1 = Follower
        if (followingFragment == null) {
            followingFragment = (FollowsListFragment) pagerAdapter.getFragmentAt(0);
            if (followingFragment != null && followingFragment.getActivity() != null) {
                followingFragment.setPlayers(followingPlayers);
            }
        }

        if (followerFragment == null) {
            followerFragment = (FollowsListFragment) pagerAdapter.getFragmentAt(1);
            if (followerFragment != null && followerFragment.getActivity() != null) {
                followerFragment.setPlayers(followerPlayers);
            }
        }
    }

    /**
     * Stores the player details and reloads the connections after a 400ms delay.
     */
    public void setPlayerAndLoad(int playerId, String playerName, String playerRole, String playerTeam, String playerCity) {
        // All queued messages are removed first, so rapid repeated calls leave only the last
        // player's load, which fires 400 ms after the final call.
        this.playerId = playerId;
        this.playerName = playerName;
        this.playerRole = playerRole;
        this.playerTeam = playerTeam;
        this.playerCity = playerCity;

        loadHandler.removeCallbacksAndMessages(null);
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                // Clearing pendingLoad before fetching stops onStart from reposting a load that
                // already ran. Nulling the cached fragments makes attachFragmentsFromAdapter take
                // the pages of the new adapter.
                pendingLoad = null;
                followingFragment = null;
                followerFragment = null;
                fetchConnections();
            }
        };
        loadHandler.postDelayed(pendingLoad, 400);
    }

    /**
     * Tab styling and the selection listener are set up here, after onCreateView has bound
     * tabLayout.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // attach on tab listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Custom views exist only after fetchConnections installs them; before that, the
                // null check skips styling.
                final View customView = tab.getCustomView();
                if (customView != null) {
                    customView.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_corner_green_fill);
                    TextView tvText = (TextView) customView.findViewById(com.norvirex.norvirex.R.id.tvTabText);
                    tvText.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white));
                    tvText.setPadding(10, 10, 10, 10);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final View customView = tab.getCustomView();
                if (customView != null) {
                    customView.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_corner_gray_fill);
                    TextView tvText = (TextView) customView.findViewById(com.norvirex.norvirex.R.id.tvTabText);
                    tvText.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.black_text));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each button moves the pager directly to its page and recolours both buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.norvirex.norvirex.R.id.txt_fielder1:
                viewPager.setCurrentItem(0);
                highlightFollowingTab();
                break;
            case com.norvirex.norvirex.R.id.txt_fielder2:
                viewPager.setCurrentItem(1);
                highlightFollowersTab();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_player_stats, container, false);
        ButterKnife.bind(this, view);

        // The top card of the shared layout is hidden, and the two text buttons are relabelled for
        // following and followers.
        cardTop.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);

        tabLayout.setBackgroundColor(getResources().getColor(com.norvirex.norvirex.R.color.transparent));
        txtFielder1.setText(getString(com.norvirex.norvirex.R.string.following));
        txtFielder2.setText(getString(com.norvirex.norvirex.R.string.tab_followers));
        txtFielder1.setOnClickListener(this);
        txtFielder2.setOnClickListener(this);

        // Requires an attached activity. Missing extras fall back to page 0 and not my profile.
        connectionPosition = getActivity().getIntent().getIntExtra("connection_position", 0);
        isMyProfile = getActivity().getIntent().getBooleanExtra("myProfile", false);



        return view;
    }

    /**
     * Reposts a load that onStop removed before it ran, giving it a fresh 400 ms delay.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadHandler.removeCallbacksAndMessages(null);
        if (pendingLoad != null)
            loadHandler.postDelayed(pendingLoad, 400);
    }

    /**
     * Drops queued loads and cancels any in-flight request so that no response touches the views
     * while stopped; pendingLoad stays set for onStart.
     */
    @Override
    public void onStop() {
        loadHandler.removeCallbacksAndMessages(null);
        ApiClient2.cancelRequest("get_player_connection");
        super.onStop();
    }
}

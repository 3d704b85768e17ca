package com.norvirex.norvirex.newsfeed;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.android.util.CustomLayoutManager;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.login.SignUpActivity;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.model.NewsfeedViewClick;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.StoryHome;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.tournament.TournamentMatchesActivity;
import com.norvirex.norvirex.user.UserProfileActivityKt;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.BaseFragment;
import app.core.main.Analytics;
import app.booking.FeedReloadListener;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.util.DateTimePicker.DateTimeListener;
import app.logging.core.Logger2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DateTimeListener, BaseQuickAdapter.RequestLoadMoreListener, NewsFeedAdapter.NewsFeedListener, FeedReloadListener {

    public boolean isLoading;
    public double longitude;


    @BindView(com.norvirex.gcc.R.id.swipeLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(com.norvirex.norvirex.R.id.btnLoginGuest)
    public android.widget.Button btnLoginGuest;
    @BindView(com.norvirex.norvirex.R.id.llGuestLogin)
    public LinearLayout llGuestLogin;
    @BindView(com.norvirex.gcc.R.id.imgPlayer)
    public CircleImageView imgPlayer;
    @BindView(com.norvirex.norvirex.R.id.cvNewFeed)
    public CardView cvNewFeed;
    @BindView(com.norvirex.gcc.R.id.layPostOptions)
    public LinearLayout layPostOptions;
    @BindView(com.norvirex.gcc.R.id.rvDashboard)
    public RecyclerView recyclerViewNewsFeed;
    public String cachedFeedJson;
    public NewsFeedAdapter newsFeedAdapter;
    public BaseResponse lastResponse;
    public ArrayList<MainNewsFeed> newsList;
    public CustomLayoutManager layoutManager;
    public final int feedType;
    public ArrayList<NewsfeedViewClick> pendingViewClicks;
    public int pendingCount;


    public boolean cameraGranted;

    public ArrayList<StoryHome> storyList;

    public String sourceTag;

    public String searchQuery;

    public ArrayList<MainNewsFeed> feedItems;

    public long lastRefreshTime;

    public String feedTitle;


    public final void loadFeedData(boolean loadSearch, boolean isRefresh) {

        // The cached feed JSON is shown at once if present. With no cache, a search-mode call
        // shows the blank state instead of fetching.
        cachedFeedJson = SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).getString("pref_news_feed_data");
        if (!AppUtils.isEmptyString(cachedFeedJson)) {
            // set news list adapter here
            recyclerViewNewsFeed.setVisibility(View.VISIBLE);
            showEmptyState(false, "");
            JSONArray feedArray;
            try {
                feedArray = new JSONArray(cachedFeedJson);
                for (int i = 0; i < feedArray.length(); i++) {
                    JSONObject jsonObject = feedArray.getJSONObject(i);
                    MainNewsFeed newsFeed = new MainNewsFeed(getActivity(), jsonObject);
                    // Items of type 0 and sponsored items are dropped from the cached feed.
                    // Sponsored entries are loaded separately through loadSponsors().
                    if (newsFeed.getItemType() != 0 && newsFeed.getIsSponsored() == 0)
                        feedItems.add(newsFeed);

                }
                newsFeedAdapter = new NewsFeedAdapter(NewsFeedFragment.this, feedItems);
                recyclerViewNewsFeed.setAdapter(newsFeedAdapter);
                cvNewFeed.setVisibility(View.VISIBLE);
                // The story row is added, and sponsors loaded, only when both flags are true.
                if (loadSearch && isRefresh) {
                    addStoryHomeToFeed(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (loadSearch) {
                recyclerViewNewsFeed.setVisibility(View.GONE);
                showEmptyState(true, getString(com.norvirex.norvirex.R.string.feed_blak_stat_msg));
            } else
                loadNewsFeed(null, null, false);
        }
    }

    public final void setupClickListeners() {

        imgPlayer.setOnClickListener(view -> {
            // Guests get the login prompt here because getCurrentUser() is only used when signed
            // in.
            if (NorviRex.getInstance().isLoggedOut())
                AppUtils.showLoginRequired(getActivity());
            else {
                Intent intent = new Intent(getActivity(), UserProfileActivityKt.class);
                intent.putExtra("myProfile", true);
                intent.putExtra("edit", true);
                intent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(intent);
                AppUtils.applyTransition(getActivity(), true);
            }
        });

        layPostOptions.setOnClickListener(v -> {
            // The cast assumes this fragment is hosted by NewsFeedActivity, and it throws
            // ClassCastException under any other host.
            if (getActivity() != null) {
                ((NewsFeedActivity) getActivity()).openProfilePhotoEditor();
            }
        });

        btnLoginGuest.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), SignUpActivity.class);
            // The new and clear-task flags drop the current back stack, so Back from sign-up does
            // not return to the guest feed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        // View.setOnScrollChangeListener exists only from API 23. Older devices show the guest
        // login bar permanently instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Guest users get the login option shown or hidden depending on scroll direction
            recyclerViewNewsFeed.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY,
                                           int oldScrollX, int oldScrollY) {
                    if (NorviRex.getInstance().isLoggedOut()) {
                        int dy = Math.abs(scrollY - oldScrollY);
                        // A movement of 5 px or less is ignored, so small jitters do not toggle
                        // the bar. Downward scroll shows it and upward scroll hides it.
                        if (scrollY > oldScrollY && dy > 5) {
                            Logger2.v("SCROLL DOWN:-" + dy);
                            // show login option
                            if (llGuestLogin.getVisibility() == View.GONE)
                                AppUtils.showView(llGuestLogin);
                        } else if (scrollY < oldScrollY && dy > 5) {
                            Logger2.v("SCROLL UP:-" + dy);
                            // hide login option
                            AppUtils.hideView(llGuestLogin);
                        }
                    }
                }
            });
        } else {
            llGuestLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerClick(Player player) {
        AppUtils.openPlayerProfile((AppCompatActivity) getActivity(), player.getPkPlayerId(), null, null);
    }

    public final void toggleBookmark(MainNewsFeed newsFeed, final int position, View view) {
        Logger2.v("is like " + newsFeed.getIsLike());

        // The action sent is the opposite of the current state, so a bookmarked post (1) sends
        // "unbookmark".
        ApiClient2.call("setNewsFeedBookmark", NorviRex.apiService.bookmarkPost(AppUtils.getAccessToken(getActivity()), NorviRex.getInstance().getAccessToken2(), newsFeed.getId(), newsFeed.getIsBookMark() == 1 ? "unbookmark" : "bookmark"),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        // The response can arrive after the fragment is detached, and
                        // getActivity() and the adapter must not be touched then. The same guard
                        // is in every callback below.
                        if (!isAdded())
                            return;
                        if (errorResponse != null) {
                            Logger2.v("err " + errorResponse);
                            return;
                        }

                        try {
                            JSONObject jsonObject = baseResponse.getJsonObject();
                            if (jsonObject != null) {
                                Logger2.v("setNewsFeedBookmark " + jsonObject.toString());
                                Logger2.v("POSITION  " + position);

                                // newsFeed still holds the state from before the request, so
                                // flipping on it toggles the flag: 1 becomes 0 and 0 becomes 1.
                                // The saved-collection flag is true only when the post was
                                // bookmarked before this call.
                                getFeedAdapter(NewsFeedFragment.this).getData().get(position).setIsBookMark(newsFeed.getIsBookMark() == 1 ? 0 : 1);
                                getFeedAdapter(NewsFeedFragment.this).getData().get(position).setViewSavedCollection(newsFeed.getIsBookMark() == 1);
                                getFeedAdapter(NewsFeedFragment.this).notifyItemChanged(position);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public final void reactToPost(MainNewsFeed newsFeed, final int position, View view, String type) {
        Logger2.v("is like " + newsFeed.getIsLike());

        ApiClient2.call("like-unlike-post", NorviRex.apiService.likePost(AppUtils.getAccessToken(getActivity()), NorviRex.getInstance().getAccessToken2(), newsFeed.getId(), type),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        if (!isAdded())
                            return;
                        if (errorResponse != null) {
                            Logger2.v("err " + errorResponse);
                            return;
                        }

                        try {
                            JSONObject jsonObject = baseResponse.getJsonObject();
                            if (jsonObject != null) {
                                Logger2.v("pricingPlanPaymentKt " + jsonObject.toString());
                                Logger2.v("POSITION  " + position);

                                AppUtils.playReactionAnimation(getActivity(), view.findViewById(com.norvirex.norvirex.R.id.tvLike));
                                // The total moves by one only when the reaction state changes.
                                // "unlike" takes one off, and switching from one reaction to
                                // another keeps the count, since hasReacted(newsFeed) reads the
                                // state before the update. A fresh reaction on a post with 10
                                // becomes 11, and changing it from "love" to "wow" leaves 11.
                                getFeedAdapter(NewsFeedFragment.this).getData().get(position).setTotalReaction(type.equalsIgnoreCase("unlike") ? (newsFeed.getTotalReaction() - 1) : AppUtils.hasReacted(newsFeed) ? newsFeed.getTotalReaction() : (newsFeed.getTotalReaction() + 1));
                                // Exactly one reaction flag ends up as 1, the one matching type,
                                // so an earlier reaction is replaced rather than added. For
                                // "unlike" all six flags become 0.
                                getFeedAdapter(NewsFeedFragment.this).getData().get(position).setIsLike(type.equalsIgnoreCase("like") ? 1 : 0);
                                getFeedAdapter(NewsFeedFragment.this).getData().get(position).setIsLove(type.equalsIgnoreCase("love") ? 1 : 0);
                                getFeedAdapter(NewsFeedFragment.this).getData().get(position).setIsRespect(type.equalsIgnoreCase("respect") ? 1 : 0);
                                getFeedAdapter(NewsFeedFragment.this).getData().get(position).setIsWellplay(type.equalsIgnoreCase("wellplay") ? 1 : 0);
                                getFeedAdapter(NewsFeedFragment.this).getData().get(position).setIsWow(type.equalsIgnoreCase("wow") ? 1 : 0);
                                getFeedAdapter(NewsFeedFragment.this).getData().get(position).setIsSad(type.equalsIgnoreCase("sad") ? 1 : 0);
                                getFeedAdapter(NewsFeedFragment.this).notifyItemChanged(position);
                                recordFeedAction(NewsFeedFragment.this, "Like", newsFeed);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            Analytics.getInstance(getActivity()).trackEvent("newsfeed_card_react", "reaction", type, "cardtitle", newsFeed.getHeaderTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onPlayersClick(int position, Player item, int flag, int textVersion) {
        // followPlayer takes textVersion before flag, the reverse of the listener's order.
        followPlayer(position, item, textVersion, flag);
    }

    @Override
    public void onFollowClick(int position, Player item, int flag, int textVersion) {
        followPlayer2(position, item, textVersion, flag);
    }

    @Override
    public void onMorePlayersClick(ArrayList<Player> selectedPlayerCardsList) {
        // The suggestion-click counter is capped at 3: it goes up on each click until it reaches
        // 3, then stays there.
        if (SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).getInt(AppConstants.saveSuggestionClickExtra) < 3)
            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putInt(AppConstants.saveSuggestionClickExtra, SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).getInt(AppConstants.saveSuggestionClickExtra) + 1);
        Intent intent = new Intent(getActivity(), SuggestedPlayerActivity.class);
        intent.putExtra("is_suggested", true);
        intent.putParcelableArrayListExtra("Selected Player", selectedPlayerCardsList);
        startActivity(intent);
        AppUtils.applyTransition(getActivity(), true);
    }

    @Override
    public void onTournamentClick(TournamentModel item) {
        Intent intent = new Intent(getActivity(), TournamentMatchesActivity.class);
        intent.putExtra("title", item.getName());
        intent.putExtra("tournamentId", item.getTournamentId());
        intent.putExtra("tournament_logo", item.getLogo());
        intent.putExtra("tournament_cover", item.getCoverPhoto());
        startActivity(intent);
        AppUtils.applyTransition(getActivity(), true);
    }

    public final void addStoryHomeToFeed(boolean showLoader) {

        if (storyList.size() > 0) {
            MainNewsFeed newsFeed = new MainNewsFeed();
            newsFeed.setId("-1");
            newsFeed.setItemType(38);
            newsFeed.setStoryHomeArrayList(storyList);
            // Without an adapter the story row is not inserted and sponsors are not loaded. With
            // an empty storyList, sponsors still load when showLoader is set.
            if (newsFeedAdapter != null) {
                // The story row has item type 38 and id "-1" and lives only at index 0. If the
                // first item is already a story row it is replaced, so repeated refreshes never
                // stack story rows.
                if (newsFeedAdapter.getData().size() > 0 && newsFeedAdapter.getData().get(0).getItemType() == 38) {
                    feedItems.set(0, newsFeed);
                } else {
                    feedItems.add(0, newsFeed);
                }
                if (showLoader)
                    loadSponsors();
            }
        } else {
            if (showLoader)
                loadSponsors();
        }
    }

    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (!isLoading) {
                // Refresh is throttled to once per 20000 ms (20 s): a pull two seconds after the
                // last accepted refresh just stops the spinner and keeps the current feed.
                // lastRefreshTime of 0 means no refresh was accepted yet, and the next branch
                // takes that case.
                if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime >= 20000L) {
                    lastRefreshTime = System.currentTimeMillis();
                    // Clearing lastResponse before loadStories(true) makes the reload start again
                    // from the first page rather than continue from the last paged response.
                    lastResponse = null;
                    loadStories(true);

                } else if (lastRefreshTime == 0) {
                    lastRefreshTime = System.currentTimeMillis();
                    lastResponse = null;
                    loadStories(true);
                } else {
                    // Every branch that does not start a load must stop the spinner itself, or the
                    // swipe indicator keeps turning.
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }

        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            MarketUtilKt.showSuccessToast(getActivity(), getString(com.norvirex.norvirex.R.string.alert_no_internet_found));
        }
    }

    public final void sendViewAndClickData(ArrayList<NewsfeedViewClick> pendingViewClicks) {

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < pendingViewClicks.size(); i++) {
            jsonArray.put(pendingViewClicks.get(i).getJSON());
        }
        Logger2.logJson(jsonArray.toString());
        // The org.json array is turned into a Gson JsonArray through its string form, because the
        // API call takes a Gson type.
        JsonArray array = new GsonBuilder().create().fromJson(jsonArray.toString(), JsonArray.class);

        Logger2.v("set-news-" + array.size());

        ApiClient2.call("set-news-feed-view-and-click", NorviRex.apiService.sendViewClicks(AppUtils.getAccessToken(getActivity()), NorviRex.getInstance().getAccessToken2(), array),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        if (!isAdded())
                            return;
                        if (errorResponse != null) {
                            Logger2.v("err " + errorResponse);
                            return;
                        }

                        try {
                            // A null JSON object in a successful response would throw
                            // NullPointerException here, which this catch does not handle.
                            Logger2.logJson(baseResponse.getJsonObject().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public final void sendFeedViewAndClick(JsonObject object) {
        ApiClient2.call("set-news-feed-view-and-click", NorviRex.apiService.sendViewClick(AppUtils.getAccessToken(getActivity()), NorviRex.getInstance().getAccessToken2(), object),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        if (!isAdded())
                            return;
                        if (errorResponse != null) {
                            Logger2.v("err " + errorResponse);
                            return;
                        }

                        try {
                            Logger2.logJson(baseResponse.getJsonObject().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public final boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permission_write = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permission_read = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int permission_camera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);


            List<String> listPermissionsNeeded = new ArrayList<>();

            if (permission_write != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permission_read != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permission_camera != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            } else
                cameraGranted = true;

            if (!listPermissionsNeeded.isEmpty()) {
                // Request code 3 must match the one handled in the permission result callback.
                // Returning false means permissions are still pending, so the caller must wait for
                // that result.
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 3);
                return false;
            }
        }
        // Before API 23 permissions are granted at install time, so true is returned without
        // checking.
        return true;
    }

    public void onFeedReload() {
        if (!isAdded())
            return;
        // A reload runs only when there is no cached feed or the feed card is hidden. Otherwise
        // the cached data already on screen is kept.
        if (AppUtils.isEmptyString(cachedFeedJson) || cvNewFeed.getVisibility() == View.GONE)
            loadStories(true);
    }

    public final boolean hasValidResult(MultipleMatchItem matchItem) {
        // A match counts as having a valid result unless it was abandoned or decided by walkover.
        // Even then it is valid if either team has at least one innings recorded. Both getters
        // must return non-null strings, or this throws.
        if (!matchItem.getMatchResult().equalsIgnoreCase(getString(com.norvirex.norvirex.R.string.abandoned)) &&
                !matchItem.getWinby().equalsIgnoreCase(getString(com.norvirex.norvirex.R.string.walkover))) {
            return true;
        } else {
            if (matchItem.getTeamAInnings() != null && matchItem.getTeamAInnings().size() > 0
                    || matchItem.getTeamBInnings() != null && matchItem.getTeamBInnings().size() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }
}

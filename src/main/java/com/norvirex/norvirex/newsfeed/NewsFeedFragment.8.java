package com.norvirex.norvirex.newsfeed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.android.util.CustomLayoutManager;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.GlobalSearchActivity;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.RateNorvirexFragment;
import com.norvirex.norvirex.api.request.PlayerIdRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.MyMatchTeamSelection;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.NewsfeedComment;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.notification.NotificationActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.BaseFragment;
import app.core.main.Analytics;
import app.booking.FeedReloadListener;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.DateTimePicker.DateTimeListener;
import app.core.common.view.GridSpacingItemDecoration;
import app.logging.core.Logger2;
import java.util.ArrayList;

/**
 * Feed screen fragment: it lists news feed cards, refreshes on swipe, pages more cards in on
 * scroll, and handles results coming back from the screens and permission prompts it opens.
 */
public class NewsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DateTimeListener, BaseQuickAdapter.RequestLoadMoreListener, NewsFeedAdapter.NewsFeedListener, FeedReloadListener {
    private static final int PERMISSION_REQUEST = 3;

    public String feedSource;

    public boolean cameraGranted = false;
    private static final int PERMISSION_REQUEST_CAMERA = 9;
    private static final int PERMISSION_REQUEST_WRITE_STORAGE = 102;

    private static final int ACTIVITY_REQUEST_FEED_START_AN_ACTIVITY = 1;
    private static final int ACTIVITY_REQUEST_FEED_SHARE_YOUR_SCORE = 2;
    private static final int ACTIVITY_REQUEST_FEED_ADD_COMMENT = 6;
    private static final int ACTIVITY_REQUEST_HIDE_DIALOG = 60;

    @BindView(com.norvirex.gcc.R.id.btnAction)
    public Button btnAction;
    @BindView(com.norvirex.gcc.R.id.ivImage)
    public ImageView ivImage;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;
    @BindView(com.norvirex.gcc.R.id.tvDetail)
    public TextView tvDetail;
    @BindView(com.norvirex.gcc.R.id.viewEmpty)
    public View viewEmpty;
    @BindView(com.norvirex.gcc.R.id.imgPlayer)
    public CircleImageView imgPlayer;
    @BindView(com.norvirex.gcc.R.id.rvDashboard)
    public RecyclerView recyclerViewNewsFeed;
    @BindView(com.norvirex.gcc.R.id.viewHeader)
    public View headerView;
    @BindView(com.norvirex.gcc.R.id.swipeLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;

    public String pageToken;
    public CustomLayoutManager layoutManager;
    public ArrayList<MainNewsFeed> feedItems;
    public ArrayList<MainNewsFeed> newsList;
    public NewsFeedAdapter newsFeedAdapter;
    public boolean isLoading;
    public BaseResponse lastResponse;
    public int cityId;
    public int pendingCount;
    public Location location;
    public int clickedPosition;
    public double latitude;
    public boolean hasMorePages2;
    public final int feedType;
    public View centerCardView;

    /**
     * Shows select news feed status hint.
     */
    public final void showSelectStatusHint() {
        // The hint appears 2 seconds later, on the thread that called this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(getActivity(), getString(R.string.select_status_on_top));
            }
        }, 2000);
    }

    /**
     * Shares the feed card, asking for storage permission first when it is not granted yet.
     *
     * @param centerCardView the center card view
     * @param position       the position
     */
    public final void requestStoragePermission(View centerCardView, final int position) {
        // Before Android M, permissions are granted at install time, so sharing can go ahead
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareFeed(centerCardView, position);
        } else {
            int storagePermission = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission == PackageManager.PERMISSION_GRANTED) {
                shareFeed(centerCardView, position);
            } else {
                AppUtils.showAlertNew(getActivity(), R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the positive button starts the system prompt. Dismissing the alert
                        // leaves the share undone.
                        if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_STORAGE);
                        }
                    }
                }, false);


            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger2.info("MatchesActivityonActivityResult frag " + requestCode);
        // Every result code other than RESULT_OK is ignored, including cancellation.
        if (resultCode == Activity.RESULT_OK) {
            // This branch reads data without a null check, so the started screen must return an
            // intent. A missing tournament_id is passed on as 0.
            if (requestCode == ACTIVITY_REQUEST_FEED_START_AN_ACTIVITY) {
                int tournamentId = data.getIntExtra("tournament_id", 0);
                Intent intent = new Intent(getActivity(), MyMatchTeamSelection.class);
                intent.putExtra("MainActivity", true);
                intent.putExtra("tournament_id", tournamentId);
                intent.putExtra("activity_title", getString(R.string.title_teams));
                startActivity(intent);
                AppUtils.activityChangeAnimationBottom(getActivity(), true);
            } else if (requestCode == ACTIVITY_REQUEST_FEED_SHARE_YOUR_SCORE) {
            } else if (requestCode == PERMISSION_REQUEST_CAMERA) {
                try {
                    // The feed is reloaded only when the first card holds a story list and a story
                    // adapter. An empty data list makes get(0) throw, and the catch swallows that
                    // so nothing happens.
                    if (newsFeedAdapter.getData() != null && newsFeedAdapter.getData().get(0).getStoryHomeArrayList() != null && newsFeedAdapter.getData().get(0).getStoryAvatarAdapterKt() != null) {
                        Logger2.debug("is refresh");
                        reloadFeed(false);
                    }
                } catch (Exception ex) {
                }
            } else if (requestCode == ACTIVITY_REQUEST_FEED_ADD_COMMENT) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        int position = data.getExtras().getInt("position");
                        NewsfeedComment newsfeedComment = data.getExtras().getParcelable("extra_feed_comment");
                        if (newsfeedComment != null) {
                            // position comes from the comment screen's extras and is used as an
                            // index into the adapter data without a bounds check. The new comment
                            // becomes the card's shown comment and the total goes up by exactly
                            // one, for example from 4 to 5.
                            MainNewsFeed mainNewsFeed = newsFeedAdapter.getData().get(position);
                            mainNewsFeed.setComment(newsfeedComment);
                            mainNewsFeed.setTotalComment(mainNewsFeed.getTotalComment() + 1);
                            newsFeedAdapter.getData().set(position, mainNewsFeed);
                            newsFeedAdapter.notifyItemChanged(position);
                        }
                    }
                }
            } else if (requestCode == ACTIVITY_REQUEST_HIDE_DIALOG) {
                // Passing null page and datetime with true asks for the feed from its start once
                // the hide dialog returns OK.
                fetchNewsFeed(null, null, true);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_feed, null);
        Analytics.getInstance(getActivity());
        ButterKnife.bind(this, rootView);
        cityId = getActivity().getIntent().getIntExtra("cityId", 0);
        // A city passed in the launching intent wins, but only when it is nonzero. Without one, a
        // logged-in user's profile city is used. Note that a nonzero intent city still falls into
        // the else branch and is replaced by the saved preference city.
        if (cityId == 0 && !NorviRex.getInstance().isLoggedOut())
            cityId = NorviRex.getInstance().getCurrentUser().getCityId();
        else
            cityId = SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).getInteger("pref_city_id");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green_background_color, R.color.orange_dark, R.color.blue);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        // The feed data load starts before the layout manager and decoration are set; reloadFeed
        // below runs once that setup is done.
        loadFeedData(false, false);
        headerView.setVisibility(View.GONE);
        if (!NorviRex.getInstance().isLoggedOut()) {
            User user = NorviRex.getInstance().getCurrentUser();
            Analytics.getInstance(getActivity()).setUserProperty("City", NorviRex.getInstance().localStore.getCityNameFromId(user.getCityId()));
        } else {
            Analytics.getInstance(getActivity()).setUserProperty("City", NorviRex.getInstance().localStore.getCityNameFromId(SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).getInteger("pref_city_id")));
        }

        String token = FirebaseInstanceId.getInstance().getToken();
        Logger2.debug("TOKEN " + token);
        // Item animations are turned off, so notifyItemChanged on a card redraws it in place
        // without a fade.
        recyclerViewNewsFeed.setItemAnimator(null);
        layoutManager = new CustomLayoutManager(getActivity());
        recyclerViewNewsFeed.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        // Spacing is the dp_10 dimension converted to pixels, given as the last two offsets of the
        // decoration.
        recyclerViewNewsFeed.h(new GridSpacingItemDecoration(0, 0, 0, spacing, spacing));
        setupClickListeners();
        updateProfileBorder();
        reloadFeed(false);

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging runs only when no load is in flight, the fragment still expects more pages, and
        // the last response reports a next page. The page number and datetime from that response
        // are both passed on, so the next page continues the same listing.
        if (!isLoading && hasMorePages2
                && lastResponse != null
                && lastResponse.hasPage()
                && lastResponse.getPage().hasNextPage()) {
            fetchNewsFeed(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            // When there is nothing left to fetch, load-more is ended after a 1.5 second delay,
            // and only if the feed has loaded. Passing true to loadMoreEnd hides the "no more"
            // footer instead of showing it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NewsFeedFragment.isFeedLoaded(NewsFeedFragment.this)) {
                        NewsFeedFragment.getFeedAdapter(NewsFeedFragment.this).loadMoreEnd(true);
                    }
                }
            }, 1500);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:
                Intent intent = new Intent(getActivity(), GlobalSearchActivity.class);
                intent.putExtra("extra_search_type", "");
                startActivity(intent);
                AppUtils.activityChangeAnimationSlide(getActivity(), true);
                break;

            // A logged-out user gets a login warning instead of the notification screen.
            case R.id.action_notification:
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));

                } else {
                    startActivity(new Intent(getActivity(), NotificationActivity.class));
                    AppUtils.activityChangeAnimationSlide(getActivity(), true);
                }
                break;
        }
        // The superclass is still called after a handled item, so its result is returned in every
        // case.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST:
                if (grantResults.length > 0) {
                    // permissions and grantResults are read by the same index, since the platform
                    // returns one result for each requested permission. Permissions not listed
                    // here are ignored.
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                Logger2.infoWithTag("msg", "storage granted");
                        } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                Logger2.infoWithTag("msg", "READ granted");
                        } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.infoWithTag("msg", "CAMERA granted");
                                cameraGranted = true;
                            }
                        }
                    }

                }
                // The camera opens only after a camera grant in this result. cameraGranted stays
                // true for later results on this request code, because nothing here resets it.
                if (cameraGranted) {
                    openCamera();
                }
                return;

            case PERMISSION_REQUEST_WRITE_STORAGE:
                // Permission is checked again here instead of trusting grantResults. If it is
                // granted, the share the user started earlier runs with the view and position kept
                // in centerCardView and pendingCount.
                int storagePermission = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storagePermission == PackageManager.PERMISSION_GRANTED)
                    shareFeed(centerCardView, pendingCount);
                else
                    MarketUtilKt.showSuccessToast(getActivity(), getString(R.string.permission_not_granted));
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug("onResume");
        Analytics.getInstance(getActivity());
        // The profile image loads only for a logged-in user and only once the view is bound. The
        // profile border is refreshed every time.
        if (!NorviRex.getInstance().isLoggedOut() && imgPlayer != null)
            loadProfileImage();

        updateProfileBorder();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStop() {
        // Every tagged request this screen may start is cancelled on stop, so callbacks do not run
        // against a stopped fragment. A new call that uses a new tag needs its own line here.
        ApiClient2.cancelCall("get_news_feed");
        ApiClient2.cancelCall("get-gamification-detail");
        ApiClient2.cancelCall("like-unlike-post");
        ApiClient2.cancelCall("get-tournaments-by-scorer");
        ApiClient2.cancelCall("get-new-feed-count");
        ApiClient2.cancelCall("get-new-news-feed");
        ApiClient2.cancelCall("set-news-feed-view-and-click");
        ApiClient2.cancelCall("get_newly_badges");
        ApiClient2.cancelCall("set_newly_badges_view");
        ApiClient2.cancelCall("sign_out");
        ApiClient2.cancelCall("update_push_token");
        ApiClient2.cancelCall("get-notifications-count");
        ApiClient2.cancelCall("set_pin");
        ApiClient2.cancelCall("get_side_menu_data");
        ApiClient2.cancelCall("update-app-version");
        ApiClient2.cancelCall("get_stories");

        // The cancellations run before super.onStop().
        super.onStop();
    }

    /**
     * Shows or hides the empty state. Its button always leads to the "for you" section, whatever
     * message is given. It does nothing before the views are bound.
     */
    public final void showEmptyState(boolean show, String message) {
        if (viewEmpty != null) {
            if (!show) {
                viewEmpty.setVisibility(View.GONE);
            } else {
                viewEmpty.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.GONE);
                tvTitle.setText(message);
                tvDetail.setVisibility(View.GONE);

                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText(getString(R.string.go_to_my_match));
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast means the host activity must be a NewsFeedActivity.
                        if (getActivity() != null)
                            ((NewsFeedActivity) getActivity()).selectForYouMainSection();
                    }
                });
            }
        }
    }

    public final void showRateUsDialog() {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case com.norvirex.gcc.R.id.btnNegative:

                        // "Later" moves the first-launch date to now and turns off the rate-app
                        // flag, but leaves "don't show again" unset.
                        SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).putLong(AppConstants.firstLaunchDatePref, System.currentTimeMillis());
                        SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, false);
                        break;
                    case com.norvirex.gcc.R.id.btnPositive:
                        // "Rate now" sets "don't show again" and moves the first-launch date to
                        // now before it opens the store page.
                        SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.dontShowAgainPref, true);
                        SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).putLong(AppConstants.firstLaunchDatePref, System.currentTimeMillis());
                        SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, false);

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_playstore_url))));
                        break;
                }
            }
        };
        AppUtils.showAlert(getActivity(), R.drawable.rate_us_graphic, getString(R.string.rateus_title), getString(R.string.rate_us_msg), getString(R.string.rate_now), getString(R.string.btn_later), true, listener);
    }

    public final void followPlayer2(final int suggestionType, final Player suggestedPlayer, final int playerPosition, final int feedPosition) {
        PlayerIdRequest player3IdRequest = new PlayerIdRequest(String.valueOf(suggestedPlayer.getPkPlayerId()));
        ApiCallback playerFollowCallBack = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse baseResponse) {
                // The response can arrive after the fragment has been detached. Without this
                // check, getActivity() and getString would fail.
                if (!isAdded())
                    return;
                if (error != null) {
                    Logger2.debug("err " + error);
                } else {
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    if (jsonObject != null) {
                        Logger2.debug("pricingPlanPaymentKt " + jsonObject.toString());
                        // The "followed" toast shows only for the first follow while this fragment
                        // is alive. After that the flag stays set.
                        if (!NewsFeedFragment.isPlayerFollowed(NewsFeedFragment.this)) {
                            NewsFeedFragment.setPlayerFollowed(NewsFeedFragment.this, true);
                            MarketUtilKt.showErrorToastWithTitle(getActivity(), "", getActivity().getString(R.string.follow_player_msg));
                        }
                        // Only suggestion type 10 marks the player in the suggestion list of the
                        // card at feedPosition. It then refreshes that single row of the nested
                        // player adapter instead of the whole card.
                        if (suggestionType == 10) {
                            if (NewsFeedFragment.getFeedAdapter(NewsFeedFragment.this).getData() != null && NewsFeedFragment.getFeedAdapter(NewsFeedFragment.this).getData().get(feedPosition).getSuggestedPlayerList() != null) {
                                NewsFeedFragment.getFeedAdapter(NewsFeedFragment.this).getData().get(feedPosition).getSuggestedPlayerList().get(playerPosition).setIsFollow(1);
                                if (NewsFeedFragment.getFeedAdapter(NewsFeedFragment.this).getData().get(feedPosition).getPlayerAdapter() != null) {
                                    NewsFeedFragment.getFeedAdapter(NewsFeedFragment.this).getData().get(feedPosition).getPlayerAdapter().notifyItemChanged(playerPosition);
                                }
                            }
                        }

                        // Analytics failures are caught, so the follow result is still applied.
                        try {
                            Analytics.getInstance(getActivity()).logEvent("global_follow_click", "destination", "player", "destinationId", suggestedPlayer.getPkPlayerId() + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        };
        ApiClient2.call("follow-player", NorviRex.apiService.followPlayer(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), player3IdRequest), playerFollowCallBack);

    }

    public final void showRateNorvirexDialog() {
        // The dialog is skipped while the activity is finishing, because showing a fragment then
        // would fail. The cast means the host must be a NewsFeedActivity.
        if (!getActivity().isFinishing()) {
            FragmentManager fm = getChildFragmentManager();
            final RateNorvirexFragment rateNorvirexFragment = RateNorvirexFragment.newInstance("");
            Bundle bundle = new Bundle();
            bundle.putInt("match", ((NewsFeedActivity) getActivity()).currentTab2);
            rateNorvirexFragment.setArguments(bundle);
            // The dialog cannot be cancelled, so the user has to answer through its own buttons.
            rateNorvirexFragment.setCancelable(false);
            rateNorvirexFragment.show(fm, "fragment_alert");
        }
    }
}

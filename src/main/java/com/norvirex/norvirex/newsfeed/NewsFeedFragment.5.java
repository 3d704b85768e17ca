package com.norvirex.norvirex.newsfeed;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.android.util.CustomLayoutManager;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.request.PlayerIdRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.login.SignUpActivity;
import com.norvirex.norvirex.model.MVPPLayerModel;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.MatchLiveStreamModel;
import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.model.NewsFeed;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.StoryHome;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt;
import com.norvirex.norvirex.story.StoryDetailActivityKt;
import com.norvirex.norvirex.priteno.PlayerPriteNoActivityKt;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.common.base.widget.ReactionPopup;
import app.core.main.Analytics;
import app.booking.BaseFragment;
import app.booking.FeedReloadListener;
import app.util.DateTimePicker.DateTimeListener;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;

import kotlin.jvm.functions.Function1;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DateTimeListener, BaseQuickAdapter.RequestLoadMoreListener, NewsFeedAdapter.NewsFeedListener, FeedReloadListener {
    @BindView(com.norvirex.gcc.R.id.rvDashboard)
    public RecyclerView recyclerViewNewsFeed;
    @BindView(com.norvirex.gcc.R.id.swipeLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public final int feedType;
    public NewsFeedAdapter newsFeedAdapter;
    public int feedPosition;
    public MainNewsFeed currentFeed;
    public boolean isWhatsAppShare;
    public String pageTitle;
    public CustomLayoutManager layoutManager;
    public String shareTitle;
    public ArrayList<StoryHome> storyList;
    public boolean isRefreshRequested;
    public boolean isRefreshing;
    public boolean isRefreshBusy;
    public BaseResponse lastResponse;
    public int likeClicks;
    public int reactionClicks;
    public String feedCategory;
    public double latitude;
    public Location currentLocation;
    public String nextPageKey;

    /**
     * Opens match.
     *
     * @param match the match
     */
    public final void openMatch(NewsFeed.Match match) {
        Intent scoreboardIntent = null;
        if (match.getMatchResult().equalsIgnoreCase(getString(com.norvirex.norvirex.R.string.abandoned)) || match.getWinby().equalsIgnoreCase(getString(com.norvirex.norvirex.R.string.walkover))) {
            if ((match.getTeamAInnings() != null && match.getTeamAInnings().size() > 0) || (match.getTeamBInnings() != null && match.getTeamBInnings().size() > 0)) {
                scoreboardIntent = new Intent(getActivity(), ScoreBoardActivity.class);
                scoreboardIntent.putExtra("isLiveMatch", false);
                scoreboardIntent.putExtra("showHeroes", true);
                scoreboardIntent.putExtra("fromMatch", true);
                if (match.getBatFirstTeamId() == match.getTeamAId()) {
                    scoreboardIntent.putExtra("team1", match.getTeamA());
                    scoreboardIntent.putExtra("team2", match.getTeamB());
                    scoreboardIntent.putExtra("teamId_A", match.getTeamAId());
                    scoreboardIntent.putExtra("teamId_B", match.getTeamBId());
                    scoreboardIntent.putExtra("team_A_logo", match.getTeamALogo());
                    scoreboardIntent.putExtra("team_B_logo", match.getTeamBLogo());
                } else {
                    scoreboardIntent.putExtra("team1", match.getTeamB());
                    scoreboardIntent.putExtra("team2", match.getTeamA());
                    scoreboardIntent.putExtra("teamId_A", match.getTeamBId());
                    scoreboardIntent.putExtra("teamId_B", match.getTeamAId());
                    scoreboardIntent.putExtra("team_A_logo", match.getTeamBLogo());
                    scoreboardIntent.putExtra("team_B_logo", match.getTeamALogo());
                }
                scoreboardIntent.putExtra("groundName", match.getGroundName());
                scoreboardIntent.putExtra("match_id", match.getMatchId());
                startActivity(scoreboardIntent);
            } else {
                scoreboardIntent = new Intent(getActivity(), UpcomingMatchInfoActivityKt.class);
                scoreboardIntent.putExtra("matchId", match.getMatchId());
                scoreboardIntent.putExtra("team1", match.getTeamA());
                scoreboardIntent.putExtra("team2", match.getTeamB());
                scoreboardIntent.putExtra("team_A", match.getTeamAId());
                scoreboardIntent.putExtra("team_B", match.getTeamBId());
                scoreboardIntent.putExtra("tournament_id", match.getTournamentId());
                startActivity(scoreboardIntent);
            }
        } else {
            scoreboardIntent = new Intent(getActivity(), ScoreBoardActivity.class);

            if (match.getType() == 1) {
                scoreboardIntent.putExtra("isLiveMatch", true);
                scoreboardIntent.putExtra("showHeroes", false);
            } else {
                scoreboardIntent.putExtra("isLiveMatch", false);
                scoreboardIntent.putExtra("showHeroes", true);
            }

            scoreboardIntent.putExtra("fromMatch", true);

            if (match.getBatFirstTeamId() == match.getTeamAId()) {
                scoreboardIntent.putExtra("team1", match.getTeamA());
                scoreboardIntent.putExtra("team2", match.getTeamB());
                scoreboardIntent.putExtra("teamId_A", match.getTeamAId());
                scoreboardIntent.putExtra("teamId_B", match.getTeamBId());
                scoreboardIntent.putExtra("team_A_logo", match.getTeamALogo());
                scoreboardIntent.putExtra("team_B_logo", match.getTeamBLogo());
            } else {
                scoreboardIntent.putExtra("team1", match.getTeamB());
                scoreboardIntent.putExtra("team2", match.getTeamA());
                scoreboardIntent.putExtra("teamId_A", match.getTeamBId());
                scoreboardIntent.putExtra("teamId_B", match.getTeamAId());
                scoreboardIntent.putExtra("team_A_logo", match.getTeamBLogo());
                scoreboardIntent.putExtra("team_B_logo", match.getTeamALogo());
            }

            scoreboardIntent.putExtra("groundName", match.getGroundName());
            scoreboardIntent.putExtra("match_id", match.getMatchId());
            startActivity(scoreboardIntent);
        }
        AppUtils.startActivityAnimation(getActivity(), true);
    }

    @Override
    public void onPlayersClick(int playerPosition, ArrayList<MVPPLayerModel> suggestionPlayerList) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        MiniTopPerformerProfileFragment alertDialogFragment = MiniTopPerformerProfileFragment.newInstance();
        alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_new_player_data", suggestionPlayerList);
        args.putBoolean("extra_is_award_dtp", false);
        args.putInt("position", playerPosition);
        alertDialogFragment.setArguments(args);
        alertDialogFragment.setCancelable(true);
        alertDialogFragment.show(fragmentManager, "fragment_alert");
    }

    @Override
    public void onStoryClick(StoryHome story, int position, View itemView) {
        if (NorviRex.getInstance().isLoggedOut()) {
            AppUtils.showLoginRequired(getActivity());
            return;
        }
        // The tapped story plus every later one not viewed yet
        ArrayList<StoryHome> filterStoryList = new ArrayList<>();
        for (int i = position; i < storyList.size(); i++) {
            if (i == position) {
                filterStoryList.add(storyList.get(i));
            } else {
                if (storyList.get(i).isViewed() == 0) {
                    filterStoryList.add(storyList.get(i));
                }
            }
        }
        Intent intent = null;
        switch (story.getTypeCode()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 22:
            case 23:
            case 24:
            case 25:
                intent = new Intent(getActivity(), StoryDetailActivityKt.class);
                intent.putExtra("extra_story", filterStoryList);
                break;
        }
        if (story.getTypeCode() >= 8 && story.getTypeCode() <= 20) {
            intent = new Intent(getActivity(), StoryDetailActivityKt.class);
            intent.putExtra("extra_story", filterStoryList);
        } else if (story.getTypeCode() == 21) {
            intent = new Intent(getActivity(), PlayerPriteNoActivityKt.class);
            intent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
            intent.putExtra("year", story.getType());
        }

        if (intent != null) {
            try {
                Analytics.getInstance(getActivity()).logEvent("view_story", "categories", story.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivityForResult(intent, 9);
            if (newsFeedAdapter.getData() != null && newsFeedAdapter.getData().get(0).getStoryHomeArrayList() != null) {
                newsFeedAdapter.getData().get(0).getStoryHomeArrayList().get(position).setViewed(1);
            }
        }
    }

    @Override
    public void onMatchItemClick(int playerPosition, NewsFeed.Match match, MultipleMatchItem matchInfo) {
        openMatch(match);
    }

    /**
     * Open multiple match.
     *
     * @param matchInfo the match info
     */
    public final void openMultipleMatch(MultipleMatchItem matchInfo) {
        Intent intent = null;
        if (matchInfo.getMatchResult().equalsIgnoreCase(getString(com.norvirex.norvirex.R.string.abandoned)) || matchInfo.getWinby().equalsIgnoreCase(getString(com.norvirex.norvirex.R.string.walkover))) {
            if ((matchInfo.getTeamAInnings() != null && matchInfo.getTeamAInnings().size() > 0) || (matchInfo.getTeamBInnings() != null && matchInfo.getTeamBInnings().size() > 0)) {
                intent = new Intent(getActivity(), ScoreBoardActivity.class);
                intent.putExtra("isLiveMatch", false);
                intent.putExtra("fromMatch", true);
                intent.putExtra("showHeroes", true);
                intent.putExtra("team1", matchInfo.getTeamA());
                intent.putExtra("team2", matchInfo.getTeamB());
                intent.putExtra("teamId_A", matchInfo.getTeamAId());
                intent.putExtra("teamId_B", matchInfo.getTeamBId());
                intent.putExtra("team_A_logo", matchInfo.getTeamALogo());
                intent.putExtra("team_B_logo", matchInfo.getTeamBLogo());
                intent.putExtra("groundName", matchInfo.getGroundName());
                intent.putExtra("match_id", matchInfo.getMatchId());
                startActivity(intent);
                AppUtils.startActivityAnimation(getActivity(), true);
            } else {
                intent = new Intent(getActivity(), UpcomingMatchInfoActivityKt.class);
                intent.putExtra("matchId", matchInfo.getMatchId());
                intent.putExtra("team1", matchInfo.getTeamA());
                intent.putExtra("team2", matchInfo.getTeamB());
                intent.putExtra("team_A", matchInfo.getTeamAId());
                intent.putExtra("team_B", matchInfo.getTeamBId());
                intent.putExtra("tournament_id", matchInfo.getTournamentId());
                startActivity(intent);
            }
        } else {
            intent = new Intent(getActivity(), ScoreBoardActivity.class);
            intent.putExtra("isLiveMatch", false);
            intent.putExtra("fromMatch", true);
            intent.putExtra("showHeroes", true);
            intent.putExtra("team1", matchInfo.getTeamA());
            intent.putExtra("team2", matchInfo.getTeamB());
            intent.putExtra("teamId_A", matchInfo.getTeamAId());
            intent.putExtra("teamId_B", matchInfo.getTeamBId());
            intent.putExtra("team_A_logo", matchInfo.getTeamALogo());
            intent.putExtra("team_B_logo", matchInfo.getTeamBLogo());
            intent.putExtra("groundName", matchInfo.getGroundName());
            intent.putExtra("match_id", matchInfo.getMatchId());
            startActivity(intent);
            AppUtils.startActivityAnimation(getActivity(), true);
        }
    }

    /**
     * Share feed.
     *
     * @param view         the view
     * @param itemPosition the item position
     */
    public void shareFeed(View view, int itemPosition) {
        String shareText = AppUtils.isNullOrEmpty(shareTitle) ? getString(com.norvirex.norvirex.R.string.share_feed, pageTitle) : shareTitle + ": " + pageTitle;

        if (isWhatsAppShare) {
            AppUtils.shareImage(getActivity(), createShareImage(view, itemPosition), "");
            showSelectStatusHint();
        } else {
            if (currentFeed != null) {
                switch (currentFeed.getItemType()) {
                    case 32:
                        shareText = getString(com.norvirex.norvirex.R.string.share_birthday_feed);
                        break;
                    case 44:
                        shareText = getString(com.norvirex.norvirex.R.string.share_last_week_performance, pageTitle);
                        break;
                    case 33:
                        shareText = currentFeed.getHeaderTitle() + "\n" + getString(com.norvirex.norvirex.R.string.share_feed, pageTitle);
                        break;
                    case 30:
                        if (currentFeed.getSubType().equals("OFFER_POST")) {
                            shareText = getString(com.norvirex.norvirex.R.string.share_offer_feed);
                        }
                        break;
                }
            }
            String contentName = currentFeed != null ? (currentFeed.getType() + "-" + currentFeed.getSubType()) : getString(com.norvirex.norvirex.R.string.newsfeed);
            Fragment shareBottomSheet = ShareBottomSheetFragment.newInstance(createShareImage(view, itemPosition));
            Bundle bundle = new Bundle();
            bundle.putString("extra_share_type", "image/*");
            bundle.putString("dialog_title", "Share via");
            bundle.putString("extra_share_text", shareText);
            bundle.putBoolean("extra_is_share", true);
            bundle.putString("extra_share_content_type", "NewsFeed share");
            bundle.putString("extra_share_content_name", contentName);
            shareBottomSheet.setArguments(bundle);

            if (isAdded()) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(shareBottomSheet, shareBottomSheet.getTag());
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onLikeClicked(View view, MainNewsFeed newsFeedData, int position) {
        if (view.getId() == com.norvirex.norvirex.R.id.layLike) {
            ReactionPopup reactionPopup = AppUtils.getReactionPopup(getActivity());
            reactionPopup.setOnReactionSelected(new Function1<Integer, Boolean>() {
                @Override
                public Boolean invoke(Integer value) {
                    Logger2.log("value " + value);
                    if (value >= 0) {
                        NewsFeedFragment.sendReaction(NewsFeedFragment.this, newsFeedData, position, view, getResources().getStringArray(com.norvirex.norvirex.R.array.reaction_value)[value]);
                        likeClicks++;
                        // Enough reactions given: allow asking for an app rating
                        if (likeClicks >= 2 && reactionClicks >= 2) {
                            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, true);
                            NewsFeedFragment.showRateAppDialog(NewsFeedFragment.this);
                        }
                    }
                    return null;
                }
            });
            recyclerViewNewsFeed.suppressLayout(true);
            view.setOnTouchListener(reactionPopup);

            ViewGroup parent = (ViewGroup) view.getParent();
            parent.setVisibility(View.GONE);
            reactionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    recyclerViewNewsFeed.suppressLayout(false);
                    view.setOnTouchListener(null);
                    parent.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    public final void followPlayer(int action, Player data, int suggestionPosition, int itemPosition) {
        PlayerIdRequest playerIdRequest = new PlayerIdRequest(String.valueOf(data.getPkPlayerId()));
        ApiClient2.call("follow-player", NorviRex.apiService.followPlayer(AppUtils.getSessionKey(getActivity()), NorviRex.getInstance().getAccessToken2(), playerIdRequest), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) {
                    return;
                }
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                } else {
                    JsonObject pricingPlanPaymentKt = (JsonObject) baseResponse.getData();
                    if (pricingPlanPaymentKt != null) {
                        Logger2.log("pricingPlanPaymentKt " + pricingPlanPaymentKt.toString());
                        if (action == 10) {
                            if (getNewsFeedAdapter(NewsFeedFragment.this).getData() != null && getNewsFeedAdapter(NewsFeedFragment.this).getData().get(itemPosition).getSuggestedPlayerList() != null
                                    && getNewsFeedAdapter(NewsFeedFragment.this).getData().get(itemPosition).getSuggestedPlayerList().size() > suggestionPosition) {
                                getNewsFeedAdapter(NewsFeedFragment.this).getData().get(itemPosition).getSuggestedPlayerList().remove(suggestionPosition);
                                if (getNewsFeedAdapter(NewsFeedFragment.this).getData().get(itemPosition).getPlayerAdapter() != null) {
                                    getNewsFeedAdapter(NewsFeedFragment.this).getData().get(itemPosition).getPlayerAdapter().notifyItemRemoved(suggestionPosition);
                                }
                                if (getNewsFeedAdapter(NewsFeedFragment.this).getData().get(itemPosition).getSuggestedPlayerList().size() == 0) {
                                    getNewsFeedAdapter(NewsFeedFragment.this).getData().remove(itemPosition);
                                    getNewsFeedAdapter(NewsFeedFragment.this).notifyItemRemoved(itemPosition);
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onMatchClick(NewsFeed.Match match) {
        Intent intent = null;
        if (match.getType() == 1 || match.getType() == 3) {
            openMatch(match);
        } else if (match.getType() == 2) {
            intent = new Intent(getActivity(), UpcomingMatchInfoActivityKt.class);
            intent.putExtra("matchId", match.getMatchId());
            intent.putExtra("team1", match.getTeamA());
            intent.putExtra("team2", match.getTeamB());
            intent.putExtra("team_A", match.getTeamAId());
            intent.putExtra("team_B", match.getTeamBId());
            intent.putExtra("tournament_id", match.getTournamentId());
            startActivity(intent);
            AppUtils.startActivityAnimation(getActivity(), true);
        }
    }

    @Override
    public void onLiveStreamClick(MatchLiveStreamModel matchLiveStream) {
        Intent intent = new Intent(getActivity(), VideoYouTubePlayerActivity.class);
        intent.putExtra("extra_video_id", matchLiveStream.getVideoId());
        intent.putExtra("extra_facebook_video_url", matchLiveStream.getFacebookUrl());
        intent.putExtra("extra_video_status", matchLiveStream.getStatus());
        intent.putExtra("extra_video_ids", matchLiveStream.getYoutubeId());
        intent.putExtra("match_id", matchLiveStream.getMatchId());
        intent.putExtra("tournament_id", matchLiveStream.getTournamentId());
        intent.putExtra("extra_is_live", true);
        intent.putExtra("extra_show_score_link", true);
        startActivity(intent);
    }

    public final void refreshIfNeeded() {
        if (checkAndRequestPermissions()) {
            loadFeed();
        }
    }

    /**
     * Refresh feed.
     */
    public void refreshFeed() {
        if (recyclerViewNewsFeed != null && isAdded()) {
            isRefreshRequested = true;
            recyclerViewNewsFeed.o1(0);
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!NewsFeedFragment.isFirstLoad(NewsFeedFragment.this)) {
                        // Reload at most once every 20 seconds, or on the first refresh
                        if (NewsFeedFragment.getLastRefreshTime(NewsFeedFragment.this) > 0 && (System.currentTimeMillis() - NewsFeedFragment.getLastRefreshTime(NewsFeedFragment.this)) >= 20000) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            NewsFeedFragment.setLastRefreshTime(NewsFeedFragment.this, System.currentTimeMillis());
                            lastResponse = null;
                            NewsFeedFragment.loadNewsFeed(NewsFeedFragment.this, true);
                        } else if (NewsFeedFragment.getLastRefreshTime(NewsFeedFragment.this) == 0) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            NewsFeedFragment.setLastRefreshTime(NewsFeedFragment.this, System.currentTimeMillis());
                            lastResponse = null;
                            NewsFeedFragment.loadNewsFeed(NewsFeedFragment.this, true);
                        }
                    }
                }
            });
        }
    }


    /**
     * Btn login.
     *
     * @param view the view
     */
    @OnClick(com.norvirex.gcc.R.id.btnLogin)
    public void btn_Login(View view) {
        Intent i = new Intent(getActivity(), SignUpActivity.class);
        startActivity(i);
        getActivity().finish();
        AppUtils.startActivityAnimation(getActivity(), true);
    }

    @Override
    public void onItemAction(int actionId) {
        Intent i = null;
        switch (actionId) {
            case 17:
                ((NewsFeedActivity) getActivity()).showTeamsTab();
                break;
            case 35:
                ((NewsFeedActivity) getActivity()).showPlayersTab();
                try {
                    Analytics.getInstance(getActivity()).logEvent("ad_view_feed_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 37:
                i = new Intent(getActivity(), CalvaLixActivityKt.class);
                startActivity(i);
                AppUtils.startActivityAnimation(getActivity(), true);
                break;
            case 42:
                i = new Intent(getActivity(), LiveStreamVideoListingActivityKt.class);
                startActivity(i);
                AppUtils.startActivityAnimation(getActivity(), true);

                try {
                    Analytics.getInstance(getActivity()).logEvent("livestream_view_feed_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 10:
                showInfoDialog(getString(com.norvirex.norvirex.R.string.suggested_player_to_follow), getString(com.norvirex.norvirex.R.string.info_msg_suggested_player));
                break;

            case 45:
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                } else {
                    i = new Intent(getActivity(), PopularShortcutsActivityKt.class);
                    startActivityForResult(i, 60);
                    AppUtils.startActivityAnimation(getActivity(), true);
                }
                break;
        }

        AppUtils.startActivityAnimation(getActivity(), true);
    }

}

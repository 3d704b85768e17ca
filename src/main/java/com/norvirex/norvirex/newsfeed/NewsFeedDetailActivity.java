package com.norvirex.norvirex.newsfeed;

import com.norvirex.norvirex.insights.PastMatchInsightActivityKT;
import com.norvirex.norvirex.sidemenu.GlobalLeaderBoardActivityKt;
import com.norvirex.norvirex.insights.ProLandingScreenActivityKt;
import com.norvirex.norvirex.insights.UpcomingMatchInsightsActivityKt;
import com.norvirex.norvirex.sidemenu.TableToppersActivityKt;
import com.norvirex.norvirex.livecontests.ScorerLeaderBoardActivityKt;
import com.norvirex.norvirex.premium.PremiumFeatureActivity;
import com.norvirex.norvirex.insights.GoProActivityKt;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.android.util.CustomLayoutManager;
import com.norvirex.android.view.SquaredImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.NewsDetailActivity;
import com.norvirex.norvirex.NewsListingActivity;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.RateNorvirexFragment;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import com.norvirex.norvirex.SplashActivity;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.association.AssociationActivity;
import com.norvirex.norvirex.association.AssociationDetailActivity;
import com.norvirex.norvirex.association.ClubsActivityKt;
import com.norvirex.norvirex.booking.AddCommentatorActivityKt;
import com.norvirex.norvirex.booking.AddScorerActivityKt;
import com.norvirex.norvirex.booking.AddUmpireActivityKt;
import com.norvirex.norvirex.booking.BookGroundDetailActivity;
import com.norvirex.norvirex.booking.EcosystemListingActivityKt;
import com.norvirex.norvirex.booking.LiveStreamProviderDetailsActivityKt;
import com.norvirex.norvirex.booking.CoachDetailActivity;
import com.norvirex.norvirex.booking.OtherServiceProviderDetailsActivityKt;
import com.norvirex.norvirex.booking.TournamentOrganizersDetailsActivityKt;
import com.norvirex.norvirex.booking.RegisterAcademyActivityKt;
import com.norvirex.norvirex.booking.RegisterGroundActivityKt;
import com.norvirex.norvirex.booking.RegisterShopActivityKt;
import com.norvirex.norvirex.chat.ChatUserModulesActivity;
import com.norvirex.norvirex.insights.InsightsHelpVideosActivityKt;
import com.norvirex.norvirex.insights.LiveMatchInsightsActivityKt;
import com.norvirex.norvirex.insights.PlayerInsighsActivity;
import com.norvirex.norvirex.login.PlayerProfileActivity;
import com.norvirex.norvirex.login.ReferAndEarnActivityKt;
import com.norvirex.norvirex.marketplace.MarketBrandDetailsActivityKt;
import com.norvirex.norvirex.marketplace.ActivityWhatsInMarketKt;
import com.norvirex.norvirex.marketplace.MarketPlacePostDetailActivity;
import com.norvirex.norvirex.marketplace.model.RecentMarketPlaceAdsData;
import com.norvirex.norvirex.matches.StartMatchActivityNew;
import com.norvirex.norvirex.matches.StartMatchSelectionActivity;
import com.norvirex.norvirex.model.BookCoachModel;
import com.norvirex.norvirex.model.BookGroundModel;
import com.norvirex.norvirex.model.Gamification;
import com.norvirex.norvirex.model.MVPPLayerModel;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.MatchLiveStreamModel;
import com.norvirex.norvirex.model.Media;
import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.model.NewsFeed;
import com.norvirex.norvirex.model.NewsfeedComment;
import com.norvirex.norvirex.model.NewsfeedCommonType;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PopularShortcutModel;
import com.norvirex.norvirex.model.QuizAnswer;
import com.norvirex.norvirex.model.QuizModel;
import com.norvirex.norvirex.model.QuizQuestion;
import com.norvirex.norvirex.model.StoryHome;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.model.TournamentWinner;
import com.norvirex.norvirex.quiz.AllQuizPollActivityKt;
import com.norvirex.norvirex.quiz.PollAnswersAdapter;
import com.norvirex.norvirex.quiz.QuizActivity;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt;
import com.norvirex.norvirex.team.ArrangeMatchActivityKt;
import com.norvirex.norvirex.livecontests.LiveContentsLandingActivity;
import com.norvirex.norvirex.livecontests.MonthlyScorerContestActivity;
import com.norvirex.norvirex.team.TeamDetailProfileActivity;
import com.norvirex.norvirex.tournament.TournamentMatchesActivity;
import com.norvirex.norvirex.tournament.TournamentOnboardingActivityKt;
import com.norvirex.norvirex.user.ConnectionsActivityKt;
import com.norvirex.norvirex.user.LimitedOfferListActivityKt;
import com.norvirex.norvirex.user.UserProfileActivityKt;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import app.common.base.widget.ReactionPopup;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.util.AppConstants;
import app.util.AppUtils;
import lib.cricket.common.util.DialogHelper;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.core.common.view.GridSpacingItemDecoration;
import app.core.main.Analytics;
import app.booking.FeedReloadListener;
import app.core.main.ads.AdBannerHelper;
import app.core.main.ads.BannerAdListener;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.core.image.ImagePicker;
import app.logging.core.Logger2;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvirex.norvirex.premium.PremiumFeatureLandingActivity;
import com.norvirex.norvirex.matches.TournamentSelectionActivity;
import com.norvirex.norvirex.ContactUsActivity;
import com.norvirex.norvirex.matches.MyMatchTeamSelection;
import com.norvirex.norvirex.badges.BadgeDetailActivity;

public class NewsFeedDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, NewsFeedAdapter.NewsFeedListener, BaseQuickAdapter.RequestLoadMoreListener, FeedReloadListener {


    /**
     * The bound views below are filled in by ButterKnife.bind in onCreate and stay null until that
     * call, so no method that touches them may run before it.
     */
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.layoutNoInternet)
    public LinearLayout layoutNoInternet;
    @BindView(R.id.layoutEmptyView)
    public View viewEmpty;
    @BindView(R.id.recycle_notification)
    public RecyclerView recycleFeed;
    @BindView(R.id.swipeLayout)
    public SwipeRefreshLayout swipeLayout;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.lnrAdHolder)
    public LinearLayout lnrAdHolder;
    @BindView(R.id.lnrAdView)
    public LinearLayout lnrAdView;
    @BindView(R.id.tvRemoveAds)
    public TextView tvRemoveAds;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    /**
     * Backing list handed to each new NewsFeedAdapter. loadFeedPage rebuilds it on a first page as
     * the main card, then a related-feed header row of item type 31 when at least one related card
     * came back, then the related cards themselves.
     */
    public ArrayList<MainNewsFeed> feedItems = new ArrayList<>();
    /**
     * Set to true by ensurePermissions when the camera is already granted, or by a request-code-3
     * permission result; when true that result goes on to clearStoredToken.
     */
    public boolean cameraPermissionGranted = false;
    /**
     * Layout type that buildShareImage uses; the detailed share sets it per card type, and it is
     * kept in a field so onRequestPermissionsResult can finish a share after storage permission is
     * granted. Card types whose share case sets no value leave it as it was.
     */
    public int shareType = 0;
    /**
     * Last page response from loadFeedPage. Null means the next response is treated as a first
     * page, which clears and rebuilds feedItems; otherwise its page data supplies the next page
     * key and date that onLoadMoreRequested sends.
     */
    public BaseResponse lastPageResponse = null;
    /**
     * True from the moment loadFeedPage sends a request until its response has been handled,
     * successful or not; onLoadMoreRequested asks for nothing while it is set.
     */
    public boolean isLoading = false;
    /**
     * Cleared when a page request starts and set again when its response has been handled;
     * onLoadMoreRequested needs it true to request a page, and its delayed branch ends load-more
     * only when it is true.
     */
    public boolean canLoadMore;
    /**
     * Coupon code that openGoProScreen and openProFeature pass to the upgrade screen; callers must
     * set it before calling, as the OFFER_POST media redirect and the birthday card do.
     */
    public String promoCode = "";
    /**
     * Mute state shared by every video row. toggleSound flips it and copies it into
     * feedAdapter.muted before rebinding rows, so it starts muted.
     */
    public boolean isMuted = true;
    /**
     * True for the quick share from layAction, false for the detailed share from layShare.
     * shareFeed reads it to choose between sending the image straight to the system share and
     * opening the share bottom sheet.
     */
    public boolean isQuickShare = false;
    /**
     * Card last handled in handleCardAction; shareFeed reads its item type and sub type to pick
     * share text and the content name reported with the share.
     */
    public MainNewsFeed selectedFeed;
    /**
     * Read from the extra_is_my_saved_post intent extra in onCreate; when true, initFeedList sets
     * up the list but loads nothing.
     */
    public boolean isMySavedPost = false;
    /**
     * feedId identifies the card to show and may come from the deep-link extra; shareUrl and
     * shareTitle are rebuilt for every share; relatedFeedTitle and relatedFeedType are copied from
     * the main card when it has related content; pendingAction is cleared before the profile-photo
     * flow.
     */
    public String feedId, shareUrl, shareTitle, relatedFeedTitle = "", relatedFeedType = "", pendingAction;
    /**
     * The card shown on top. loadFeedPage sends its sub type with every page request and puts it
     * first in the rebuilt list, so loadFeedDetail must have set it before any page is loaded.
     */
    public MainNewsFeed mainFeed;
    public NewsFeedAdapter feedAdapter;
    /**
     * Root view of the card being shared, captured in handleCardAction;
     * checkStoragePermissionAndShare and a later permission result both render the share image
     * from it.
     */
    public View selectedCardView;
    /**
     * City sent with page requests and passed to the news listing screens; it stays 0 until
     * loadFeedPage resolves it.
     */
    public int cityId;
    /**
     * Server time taken from the latest page response's page data.
     */
    public Long serverDateTime;
    /**
     * Type number of the heroes or awards entry being shared, set by setShareFrameColor;
     * buildShareImage swaps in the green clap graphics when it is 3.
     */
    public int teamColorType = 0;
    /**
     * Frame color for congratulation share images, set by setShareFrameColor and parsed by
     * buildShareImage with Color.parseColor; it starts as an empty string.
     */
    public String teamColorHex = "";
    /**
     * Set by startCreateTeamFlow so the response in openScorerMatchFlow takes the team-creation
     * path; every path through that response that reads it also clears it, so one request consumes
     * one flag.
     */
    public boolean isStartMatchPending;
    /**
     * Banner helper created by loadBannerAd only when the ad conditions hold; it stays null
     * otherwise.
     */
    public AdBannerHelper adLoader;

    /**
     * Entry for the CREATE_TEAM redirect. A logged-out user gets a warning toast; otherwise the
     * pending flag is raised first and only then is openScorerMatchFlow called, because that
     * method's response reads the flag to choose between team creation and starting a match.
     */
    public final void startCreateTeamFlow() {
        if (NorviRex.getInstance().isLoggedOut()) {
            MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else {
            isStartMatchPending = true;
            openScorerMatchFlow();
        }
    }

    /**
     * Used after a quick share has handed the image to the system share sheet; the toast asking
     * the user to pick a status appears after a 2000 ms delay rather than at once.
     */
    public final void showSelectStatusHint() {
        // new Handler() binds to the looper of the calling thread, so the delayed toast runs on
        // the main thread when this is called from a UI callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(NewsFeedDetailActivity.this, getString(R.string.select_status_on_top));

            }
        }, 2000);
    }


    /**
     * Fetches the card named by feedId. On success it rebuilds feedItems around the parsed card,
     * then either hands over to loadFeedPage for related cards or shows the single card itself,
     * logs a view for sponsored or promoted cards and starts the banner ad. A server error shows
     * its message; a parse failure hides the spinner and shows a generic error.
     */
    public final void loadFeedDetail() {
        progressBar.setVisibility(View.VISIBLE);
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // The refresh indicator is stopped on both outcomes because onRefresh also calls
                // this method.
                swipeLayout.setRefreshing(false);
                if (errorResponse != null) {
                    MarketUtilKt.showSuccessToast(NewsFeedDetailActivity.this, errorResponse.getMessage());
                } else {
                    // A fresh list on every successful response, so a reload does not append the
                    // main card a second time.
                    feedItems = new ArrayList<>();
                    try {
                        JSONObject jsonObject = baseResponse.getJsonObject();
                        Logger2.printJson(jsonObject.toString());
                        // A card whose item type is 0 is not added to the list, here and in
                        // loadFeedPage.
                        mainFeed = new MainNewsFeed(NewsFeedDetailActivity.this, jsonObject);
                        if (mainFeed.getItemType() != 0) {
                            feedItems.add(mainFeed);
                        }
                        // With related content the list is built by loadFeedPage; lastPageResponse
                        // is reset to null so its response counts as a first page, which clears
                        // feedItems and puts mainFeed back at the top. The spinner stays visible
                        // until that page arrives.
                        if (mainFeed != null && mainFeed.isHasRelatedFeed()) {
                            relatedFeedTitle = mainFeed.getRelatedFeedTitle();
                            relatedFeedType = mainFeed.getRelatedFeedType();
                            lastPageResponse = null;
                            loadFeedPage(null, null, false);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            // Without related content the adapter holds only the main card and is
                            // built without load-more, so the list never asks for more pages.
                            feedAdapter = new NewsFeedAdapter(NewsFeedDetailActivity.this, feedItems);
                            feedAdapter.setHasStableIds(true);
                            recycleFeed.setAdapter(feedAdapter);
                            // After 1000 ms the text of the first row's tvTitle becomes the action
                            // bar title; the delay gives the RecyclerView time to lay out that
                            // row, and if the view is still not found the title set in onCreate
                            // stays.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TextView tvTitle = (TextView) feedAdapter.getViewByPosition(recycleFeed, 0, R.id.tvTitle);
                                    if (tvTitle != null)
                                        setTitle(tvTitle.getText().toString());

                                }
                            }, 1000);

                        }
                        // A view event is logged for item types 15 and 30 and for any card whose
                        // sub type equals "sponsered" ignoring case, spelled as the server sends
                        // it; is_viewed 1 with is_clicked 0 counts an impression only.
                        if (mainFeed.getItemType() == 15 || mainFeed.getItemType() == 30 || mainFeed.getSubType().equalsIgnoreCase("sponsered")) {
                            JsonObject object = new JsonObject();
                            object.addProperty("id", mainFeed.getId());
                            object.addProperty("is_viewed", 1);
                            object.addProperty("is_clicked", 0);
                            sendFeedViewAndClick(object);

                        }

                        // The banner ad is requested after every successful detail load, including
                        // reloads from onRefresh.
                        loadBannerAd();

                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        MarketUtilKt.showSuccessToast(NewsFeedDetailActivity.this, getString(R.string.something_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        MarketUtilKt.showSuccessToast(NewsFeedDetailActivity.this, getString(R.string.something_wrong));
                    }
                }
            }
        };
        // The request tag get_news_feed_detail is the one onStop cancels, so leaving the screen
        // before the response drops this call.
        ApiClient2.call("get_news_feed_detail", NorviRex.apiService.getNewsFeedDetail(AppUtils.getLanguageHeader(this), NorviRex.getInstance().getAccessToken2(), feedId), apiCallback);
    }


    /**
     * Loads one page of cards related to the main card. pageKey and dateTime are null for the
     * first page and come from the previous page's data for later ones; showDateSeparator chooses
     * between replacing the adapter contents and appending to them. The result lands in feedItems
     * and feedAdapter, and resumePagingAfterFailure restores paging state on any error.
     */
    public void loadFeedPage(final Long pageKey, final Long dateTime, final boolean showDateSeparator) {
        // The full-screen spinner shows only when no adapter exists yet; once cards are on screen
        // the adapter's own load-more footer shows progress instead.
        if (feedAdapter == null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // Both flags change before the request goes out so a scroll-triggered onLoadMoreRequested
        // cannot send a second page request while this one is in flight.
        canLoadMore = false;
        isLoading = true;
        // With cityId still 0 and a logged-in user, the user's city is used; in every other case
        // the stored pref_city_id is read. Once cityId is non-zero, later calls take the second
        // branch and read the preference.
        if (cityId == 0 && !NorviRex.getInstance().isLoggedOut()) {
            cityId = NorviRex.getInstance().getCurrentUser().getCityId();
        } else {
            cityId = SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getInt("pref_city_id");
        }
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    // On error the flags are reset so the user can retry by scrolling. On a first
                    // page the adapter is built from feedItems, so the main feed set by
                    // loadFeedDetail stays visible; on later pages the current adapter is kept.
                    progressBar.setVisibility(View.GONE);
                    Logger2.debug(errorResponse.getMessage());
                    MarketUtilKt.showSuccessToast(NewsFeedDetailActivity.this, errorResponse.getMessage());
                    resumePagingAfterFailure();

                } else {
                    ArrayList<MainNewsFeed> items = new ArrayList<>();
                    try {
                        JSONArray array = baseResponse.getJsonArray();
                        Logger2.debug(array.toString());

                        // The page data is optional in the response; serverDateTime keeps its old
                        // value when it is missing.
                        if (baseResponse.getPage() != null) {
                            serverDateTime = baseResponse.getPage().getServerdatetime();
                        }
                        // Each array entry is parsed into a card and entries with item type 0 are
                        // skipped, so items may be shorter than the array.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            MainNewsFeed newsFeed = new MainNewsFeed(NewsFeedDetailActivity.this, jsonObject);
                            if (newsFeed.getItemType() != 0) {
                                items.add(newsFeed);
                            }
                        }
                        // First page: the list is rebuilt as main card, header, page; e.g. 0
                        // related cards gives just the main card, 5 gives 7 rows.
                        if (lastPageResponse == null) {
                            feedItems.clear();
                            lastPageResponse = baseResponse;
                            feedItems.add(mainFeed);
                            // The related-feed header row is added only when the page has at least
                            // one card, so an empty page does not show a header with nothing under
                            // it.
                            if (items.size() > 0) {
                                feedItems.add(getRelatedFeedItem());
                            }
                            feedItems.addAll(items);

                            // A new adapter replaces any earlier one, with load-more enabled and
                            // this activity as its load-more listener.
                            attachFeedAdapter();
                            // A response without page data means there is nothing further to load,
                            // so the footer is ended right away and no further load-more request
                            // fires.
                            if (lastPageResponse != null && lastPageResponse.hasPage() == false) {
                                feedAdapter.loadMoreEnd(true);
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TextView tvTitle = (TextView) feedAdapter.getViewByPosition(recycleFeed, 0, R.id.tvTitle);
                                    if (tvTitle != null)
                                        setTitle(tvTitle.getText().toString());

                                }
                            }, 1000);
                        } else {
                            // Later page: the stored response moves forward so onLoadMoreRequested
                            // reads the new next-page key and date.
                            lastPageResponse = baseResponse;
                            // With showDateSeparator the adapter contents are replaced by the new
                            // page and load-more is enabled again, and feedItems is rebuilt as
                            // main card, header and page; without it the page is appended.
                            if (showDateSeparator) {
                                feedAdapter.getData().clear();
                                feedItems.clear();

                                feedItems.add(mainFeed);
                                feedItems.add(getRelatedFeedItem());
                                feedItems.addAll(items);
                                feedAdapter.setNewData(items);
                                feedAdapter.setEnableLoadMore(true);
                            } else {
                                // Appending then calling loadMoreComplete lets the adapter fire
                                // onLoadMoreRequested again when the user reaches the new end.
                                feedAdapter.addData(items);
                                feedAdapter.loadMoreComplete();
                            }
                            // A next page key of 0 marks the last page, so the footer is ended and
                            // no further request is made.
                            if (lastPageResponse != null && lastPageResponse.hasPage() && lastPageResponse.getPage().getNextPage() == 0) {
                                feedAdapter.loadMoreEnd(true);
                            }

                        }

                        // Only after the list has been updated is paging re-enabled, so the next
                        // load-more sees the new lastPageResponse.
                        canLoadMore = true;
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);

                    } catch (Exception e) {
                        // A parse failure gets the same recovery as a server error, so the user
                        // can still retry by scrolling.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        MarketUtilKt.showSuccessToast(NewsFeedDetailActivity.this, getString(R.string.something_wrong));
                        resumePagingAfterFailure();
                    }
                }
            }
        };

        // Pages hold 20 cards and are keyed by the main card id, the related feed type, the main
        // card's sub type, the city and the page cursor; the request needs mainFeed to be set.
        ApiClient2.call("get_news_feed", NorviRex.apiService.getNewsFeed(AppUtils.getLanguageHeader(this), NorviRex.getInstance().getAccessToken2(), feedId, relatedFeedType, mainFeed.getSubType(), cityId, pageKey, dateTime, 20), apiCallback);
    }

    /**
     * The type number of a heroes or awards card maps to a background color for the
     * "congratulations" frame: redType is red, 2 green, 3 orange, and 5 the given title color
     * (match heroes hand in the current color, so their type 5 keeps it). An unmatched type keeps
     * the previous teamColorHex.
     */
    private void setShareFrameColor(int type, int redType, String titleColor) {
        // The type is kept so buildShareImage can swap in the green clap graphics for type 3.
        teamColorType = type;
        // Worked cases: a match-heroes entry of type 1 with redType 1 gives red; a tournament
        // award of type 4 with redType 4 gives red; an award of type 1 with redType 4 matches no
        // branch and keeps the earlier color.
        if (type == redType) {
            teamColorHex = "#AD2112"; //red
        } else if (type == 2) {
            teamColorHex = "#14B393"; //green
        } else if (type == 3) {
            teamColorHex = "#F99E0D"; //org
        } else if (type == 5) {
            teamColorHex = titleColor;
        }
    }

    /**
     * Restores paging after an error or a parse failure so the user can retry by scrolling again.
     */
    private void resumePagingAfterFailure() {
        canLoadMore = true;
        isLoading = false;
        // Before any page has been applied there is no list on screen, so an adapter is built over
        // feedItems, which still holds the main card set by loadFeedDetail; after that the
        // existing adapter only has its load-more footer released.
        if (lastPageResponse == null || feedAdapter == null) {
            attachFeedAdapter();
        } else {
            feedAdapter.loadMoreComplete();
        }
    }

    /** A new feed adapter over feedItems, with stable ids and load-more on, shown in recycleFeed. */
    private void attachFeedAdapter() {
        feedAdapter = new NewsFeedAdapter(this, feedItems);
        feedAdapter.setHasStableIds(true);
        feedAdapter.setEnableLoadMore(true);
        feedAdapter.youTubeInitializer = getLifecycle();
        recycleFeed.setAdapter(feedAdapter);
        recycleFeed.setVisibility(View.VISIBLE);
        // Registering this activity as the load-more listener makes the adapter call
        // onLoadMoreRequested when the user scrolls to the end of the list.
        feedAdapter.setOnLoadMoreListener(this, recycleFeed);
    }

    @Override
    public void onFeedChildClick(View view, MainNewsFeed mainNewsFeed, int position) {
        handleCardAction(mainNewsFeed, view, position);
    }


    /**
     * Fetches the tournaments where the user is a scorer and opens a start-match screen based on
     * the result and on isStartMatchPending. A server error always leads to StartMatchActivityNew.
     * On success with the flag set, tournaments lead to TournamentSelectionActivity for a result
     * and none to team selection; with the flag clear, tournaments lead to
     * StartMatchSelectionActivity and none to StartMatchActivityNew. A JSON error clears the flag
     * and opens nothing.
     */
    public final void openScorerMatchFlow() {
        Dialog progressDialog = AppUtils.showProgressDialog(this, true);

        // The progress dialog is dismissed first in the callback so it closes on every outcome.
        ApiClient2.call("get-tournaments-by-scorer", NorviRex.apiService.getTournamentsByScorer(AppUtils.getLanguageHeader(this), NorviRex.getInstance().getAccessToken2()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissDialog(progressDialog);
                // An error also clears the pending flag so a later plain start-match request does
                // not take the team-creation path.
                if (errorResponse != null) {
                    Logger2.debug("err " + errorResponse);
                    isStartMatchPending = false;
                    Intent i = new Intent(NewsFeedDetailActivity.this, StartMatchActivityNew.class);
                    startActivity(i);
                    AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                } else {
                    try {
                        // The response data is turned into text and parsed again as an org.json
                        // array; each entry becomes a TournamentModel.
                        JSONArray tornaments = new JSONArray(baseResponse.getData().toString());
                        ArrayList<TournamentModel> tournaments = new ArrayList<>();
                        for (int i = 0; i < tornaments.length(); i++) {
                            tournaments.add(new TournamentModel(tornaments.getJSONObject(i)));
                        }

                        // The flag is consumed here, so a create-team request affects only this
                        // one response.
                        if (isStartMatchPending) {
                            isStartMatchPending = false;
                            // Request code 1 brings the chosen tournament back to
                            // onActivityResult, which then opens team selection with that
                            // tournament id.
                            if (tournaments.size() > 0) {
                                Intent intent = new Intent(NewsFeedDetailActivity.this, TournamentSelectionActivity.class);
                                intent.putParcelableArrayListExtra("tournaments", tournaments);
                                startActivityForResult(intent, 1);
                                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                            } else {
                                Intent intent = new Intent(NewsFeedDetailActivity.this, MyMatchTeamSelection.class);
                                intent.putExtra("MainActivity", true);
                                intent.putExtra("activity_title", getString(R.string.title_teams));
                                startActivity(intent);
                                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                            }

                        } else {
                            // Without a pending create-team request this is the plain start-match
                            // path used by startMatchWithLoginCheck.
                            if (tournaments.size() > 0) {
                                Intent intent = new Intent(NewsFeedDetailActivity.this, StartMatchSelectionActivity.class);
                                intent.putParcelableArrayListExtra("tournaments", tournaments);
                                startActivity(intent);
                                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                            } else {
                                Intent i = new Intent(NewsFeedDetailActivity.this, StartMatchActivityNew.class);
                                startActivity(i);
                                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isStartMatchPending = false;
                    }
                }
            }
        });
    }

    /**
     * Asks the server which state a match is in and opens the matching screen: type 1 live, 2
     * upcoming, 3 past. With isInsights the insight screens open; without it the scoreboard or
     * upcoming-info screens do. Any other type opens nothing, and errors are only logged.
     */
    public final void openMatchByType(int matchId, boolean isInsights) {
        ApiClient2.call("get_match_type", NorviRex.apiService.getMatchType(AppUtils.getLanguageHeader(this), NorviRex.getInstance().getAccessToken2(), matchId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    Logger2.debug("err " + errorResponse);
                } else {
                    // The Gson object is written out as text and parsed again with org.json so
                    // getInt can read the type field.
                    JsonObject result = (JsonObject) baseResponse.getData();
                    Logger2.debug("JSON match Type" + result);
                    try {
                        final JSONObject jsonObject = new JSONObject(result.toString());
                        int matchType = jsonObject.getInt("type");
                        NorviRex.getInstance().getCurrentUser();

                        // The live scoreboard opens with showHeroes false, and the past one with
                        // showHeroes true.
                        if (matchType == 1) { //LIVE MATCH
                            if (isInsights) {
                                Intent intent = new Intent(NewsFeedDetailActivity.this, LiveMatchInsightsActivityKt.class);
                                intent.putExtra("match_id", matchId);
                                intent.putExtra("pro_from_tag", "Feed");
                                startActivity(intent);
                                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                            } else {
                                Intent i = new Intent(NewsFeedDetailActivity.this, ScoreBoardActivity.class);
                                i.putExtra("showHeroes", false);
                                i.putExtra("fromMatch", true);
                                i.putExtra("match_id", matchId);
                                i.putExtra("extra_from_notification", true);
                                startActivity(i);
                                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                            }

                        } else if (matchType == 2) { //UPCOMING
                            if (isInsights) {
                                Intent intent = new Intent(NewsFeedDetailActivity.this, UpcomingMatchInsightsActivityKt.class);
                                intent.putExtra("match_id", matchId);
                                intent.putExtra("pro_from_tag", "Feed");
                                startActivity(intent);
                                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                            } else {
                                // The upcoming-info screen gets the id under the matchId key while
                                // the other screens get match_id; keep each key as it is written.
                                Intent i = new Intent(NewsFeedDetailActivity.this, UpcomingMatchInfoActivityKt.class);
                                i.putExtra("matchId", matchId);
                                i.putExtra("from_notification", true);
                                startActivity(i);
                                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                            }

                        } else if (matchType == 3) { //PAST
                            if (isInsights) {
                                Intent intent = new Intent(NewsFeedDetailActivity.this, PastMatchInsightActivityKT.class);
                                intent.putExtra("match_id", matchId);
                                intent.putExtra("pro_from_tag", "Feed");
                                startActivity(intent);
                                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                            } else {
                                Intent i = new Intent(NewsFeedDetailActivity.this, ScoreBoardActivity.class);
                                i.putExtra("showHeroes", true);
                                i.putExtra("fromMatch", true);
                                i.putExtra("match_id", matchId);
                                i.putExtra("extra_from_notification", true);
                                startActivity(i);
                                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens the upgrade flow for a logged-in user. A pro user on trial and a free user both get
     * GoProActivityKt with promoCode and the source tags; only a full pro user gets
     * ProLandingScreenActivityKt, with isProUser passed as is_upgrade_plan. A logged-out user gets
     * a warning toast.
     */
    public void openGoProScreen(String proFromTag, String proFromType, boolean isProUser) {
        if (NorviRex.getInstance().isLoggedOut()) {
            MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else {
            if (NorviRex.getInstance().getCurrentUser().getIsPro() == 1) {
                // The stored pref_is_trial_pro value 1 marks a trial; any other value counts as a
                // full pro plan.
                final int isTrial = SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getInt("pref_is_trial_pro");
                if (isTrial == 1) {  //trial user
                    Intent intent = new Intent(this, GoProActivityKt.class);
                    intent.putExtra("insights_promo_code", promoCode);
                    intent.putExtra("pro_from_tag", proFromTag);
                    intent.putExtra("isProFromType", proFromType);
                    startActivity(intent);
                    AppUtils.applyTransition(this, true);
                } else { //normal pro user
                    // is_upgrade_plan is true for the UPGRADE_PRO redirect and false for the
                    // coupon and birthday paths.
                    Intent intent = new Intent(this, ProLandingScreenActivityKt.class);
                    intent.putExtra("pro_from_tag", proFromTag);
                    intent.putExtra("is_upgrade_plan", isProUser);
                    startActivity(intent);
                    AppUtils.applyTransition(this, true);
                }
            } else {  //Free user
                Intent intent = new Intent(this, GoProActivityKt.class);
                intent.putExtra("insights_promo_code", promoCode);
                intent.putExtra("pro_from_tag", proFromTag);
                intent.putExtra("isProFromType", proFromType);
                startActivity(intent);
                AppUtils.applyTransition(this, true);
            }
        }
    }

    /**
     * Same gate as openGoProScreen, but a full pro user goes straight to the insight screen for
     * the match instead of the pro landing page.
     */
    public void openProFeature(int matchId, String proFromTag, String proFromType) {
        if (NorviRex.getInstance().isLoggedOut()) {
            MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else {
            if (NorviRex.getInstance().getCurrentUser().getIsPro() == 1) {
                final int isTrial = SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getInt("pref_is_trial_pro");
                if (isTrial == 1) {  //trial user
                    Intent intent = new Intent(this, GoProActivityKt.class);
                    intent.putExtra("insights_promo_code", promoCode);
                    intent.putExtra("pro_from_tag", proFromTag);
                    intent.putExtra("isProFromType", proFromType);
                    startActivity(intent);
                    AppUtils.applyTransition(this, true);
                } else {
                    // isInsights true makes openMatchByType open an insight screen whichever state
                    // the match is in.
                    openMatchByType(matchId, true);
                }
            } else {  //Free user
                Intent intent = new Intent(this, GoProActivityKt.class);
                intent.putExtra("insights_promo_code", promoCode);
                intent.putExtra("pro_from_tag", proFromTag);
                intent.putExtra("isProFromType", proFromType);
                startActivity(intent);
                AppUtils.applyTransition(this, true);
            }
        }
    }

    /**
     * Opens the screen named by a banner media item's redirect type, compared ignoring case, in
     * the order written; the first matching branch wins. Most id-based types need a non-zero
     * redirect id; OFFER_POST, GROUND and marketplace_brand do not check it. A type that matches
     * no branch, such as team with id 0, falls through to routeFeedSubType with the card's data
     * sub type and the given URL.
     */
    public final void handleMediaRedirect(Media media, String redirectUrl, MainNewsFeed mainNewsFeed) {
        if (media.getRedirectType().equalsIgnoreCase("player") && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, PlayerProfileActivity.class);
            // The profile opens as the user's own only when someone is logged in and the redirect
            // id equals that user's id; otherwise it opens as another player's profile.
            if (!NorviRex.getInstance().isLoggedOut() && media.getRedirectId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                intent.putExtra("myProfile", true);
            } else {
                intent.putExtra("myProfile", false);
            }
            intent.putExtra("playerId", media.getRedirectId());
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("player_state") && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, PlayerProfileActivity.class);
            if (!NorviRex.getInstance().isLoggedOut() && media.getRedirectId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                intent.putExtra("myProfile", true);
            } else {
                intent.putExtra("myProfile", false);
            }
            intent.putExtra("position", 1);
            intent.putExtra("playerId", media.getRedirectId());
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("player_awards") && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, PlayerProfileActivity.class);
            if (!NorviRex.getInstance().isLoggedOut() && media.getRedirectId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                intent.putExtra("myProfile", true);
            } else {
                intent.putExtra("myProfile", false);
            }
            intent.putExtra("position", 2);
            intent.putExtra("playerId", media.getRedirectId());
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("player_badges") && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, PlayerProfileActivity.class);
            if (!NorviRex.getInstance().isLoggedOut() && media.getRedirectId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                intent.putExtra("myProfile", true);
            } else {
                intent.putExtra("myProfile", false);
            }
            intent.putExtra("position", 3);
            intent.putExtra("playerId", media.getRedirectId());
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("team") && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, TeamDetailProfileActivity.class);
            // Team and association screens get the id as a String, while tournament, market post
            // and ecosystem screens get it as an int.
            intent.putExtra("teamId", String.valueOf(media.getRedirectId()));
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("team_challenge_match") && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, TeamDetailProfileActivity.class);
            intent.putExtra("teamId", String.valueOf(media.getRedirectId()));
            intent.putExtra("isArrangeMatch", true);
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("tournament") && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, TournamentMatchesActivity.class);
            intent.putExtra("tournamentId", media.getRedirectId());
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("match") && media.getRedirectId() != 0) {
            openMatchByType(media.getRedirectId(), false);
        } else if (media.getRedirectType().equalsIgnoreCase("marketpost") && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, MarketPlacePostDetailActivity.class);
            intent.putExtra("market_place_id", media.getRedirectId());
            startActivity(intent);
            AppUtils.applyTransition(this, true);

        } else if ((media.getRedirectType().equalsIgnoreCase("association") || media.getRedirectType().equalsIgnoreCase("club")) && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, AssociationDetailActivity.class);
            intent.putExtra("association_id", String.valueOf(media.getRedirectId()));
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("tournament_organiser") && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, TournamentOrganizersDetailsActivityKt.class);
            intent.putExtra("ecosystemId", media.getRedirectId());
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("LIVE_STREAM_PROVIDER") && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, LiveStreamProviderDetailsActivityKt.class);
            intent.putExtra("ecosystemId", media.getRedirectId());
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("OTHER_SERVICE_PROVIDER") && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, OtherServiceProviderDetailsActivityKt.class);
            intent.putExtra("ecosystemId", media.getRedirectId());
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("NEWS") && media.getRedirectId() != 0) {
            Intent intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("newsId", media.getRedirectId());
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("OFFER_POST")) {
            // The coupon is stored before openGoProScreen runs because that method reads promoCode
            // from the field.
            promoCode = media.getCouponCode();
            openGoProScreen("OFFER_POST", "", false);
        } else if (media.getRedirectType().equalsIgnoreCase("GROUND")) {
            Intent intent = new Intent(this, BookGroundDetailActivity.class);
            intent.putExtra("groundId", media.getRedirectId());
            intent.putExtra("title", "");
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (media.getRedirectType().equalsIgnoreCase("marketplace_brand")) {
            Intent intent = new Intent(this, MarketBrandDetailsActivityKt.class);
            intent.putExtra("market_place_brand_id", media.getRedirectId());
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else {
            // Fallback for a redirect type that matches no branch, or an id-based type with id 0.
            routeFeedSubType(mainNewsFeed.getDataSubType(), redirectUrl, mainNewsFeed);
        }

    }

    /**
     * Acts on a redirect that is either a link or a phone number; null or empty input does
     * nothing. A value containing http or www is a link; a Play Store link opens through the
     * system with ACTION_VIEW, any other link in the app's browser through openWebLink. Anything
     * else is treated as a number and, after a confirmation dialog, opened in the dialer.
     */
    public final void openPhoneOrLink(final String mobileNumberOrLink, final MainNewsFeed newsFeedData) {
        if (!AppUtils.isNullOrEmpty(mobileNumberOrLink)) {
            // The test is a substring check, so a value with www anywhere in it counts as a link
            // even without a scheme; openWebLink then adds https.
            if (mobileNumberOrLink.contains("http") || mobileNumberOrLink.contains("www")) {

                if (mobileNumberOrLink.contains("play.google")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mobileNumberOrLink)));
                } else {
                    openWebLink(mobileNumberOrLink);
                }

            } else {
                // Dialog buttons: btnAction dials, btnCancel does not; for item type 30 cards each
                // choice is also reported, as FEED_CALL_YES or FEED_CALL_NO.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.btnAction:
                                // FEED_CALL_YES makes sendFeedEvent send is_called 1 with
                                // is_viewed and is_clicked 0.
                                if (newsFeedData.getItemType() == 30)
                                    sendFeedEvent(newsFeedData.getId(), "FEED_CALL_YES", newsFeedData);

                                try {
                                    // ACTION_DIAL only opens the dialer with the number filled in
                                    // and places no call, so no call permission is needed; a
                                    // device without a dialer throws, and the catch shows a
                                    // not-supported message.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNumberOrLink));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    MarketUtilKt.showSuccessToast(NewsFeedDetailActivity.this, getString(R.string.error_device_not_supported));
                                }
                                break;
                            case R.id.btnCancel:
                                if (newsFeedData.getItemType() == 30)
                                    sendFeedEvent(newsFeedData.getId(), "FEED_CALL_NO", newsFeedData);
                                break;

                        }
                    }
                };

                AppUtils.showConfirmDialog(NewsFeedDetailActivity.this, getString(R.string.call_now), getString(R.string.title_call_person), "", Boolean.TRUE, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), onClickListener, false);
            }
        }

    }


    /**
     * The listener methods with empty bodies from here on exist to satisfy the listener interfaces
     * this class implements; this screen does nothing for those events.
     */
    @Override
    public void onPopularShortcutClick(final PopularShortcutModel popularShortcutModel) {

    }


    @Override
    public void onNewsFeedViewed(String newsFeedId, String type, MainNewsFeed newsFeedData) {

    }


    @Override
    public void onStoryClick(final StoryHome storyHome, int position, View node) {

    }

    @Override
    public void onMatchClick(NewsFeed.Match match) {

    }

    @Override
    public void onLiveStreamClick(MatchLiveStreamModel matchLiveStreamModel) {

    }

    @Override
    public void onItemAction(int action) {

    }

    @Override
    public void onPlayerClick(Player player) {

    }

    @Override
    public void onFollowClick(int position, Player mPlayer, int nextPosition, int actionType) {

    }

    @Override
    public void onMorePlayersClick(ArrayList<Player> players) {

    }

    @Override
    public void onRemoveClick(int position, Player mPlayer, int arrayPosition, int itemPosition) {

    }

    @Override
    public void onInfoClick(int groupPosition) {

    }

    @Override
    public void onTournamentClick(TournamentModel tournamentModel) {

    }

    /**
     * Shows a banner only when MarketUtilKt.isProPlanRestricted returns true and the ads settings
     * turn the news-feed banner on with the value 1. When the ad loads, the list gets 65 dp of
     * bottom padding without clipping, so the last card can scroll above the banner.
     */
    public final void loadBannerAd() {
        if (MarketUtilKt.isProPlanRestricted(this)) {
            if (NorviRex.getInstance().getAdsSettings() != null && NorviRex.getInstance().getAdsSettings().getAdmobBannerNewsFeed() == 1) {
                // The helper gets tvRemoveAds and the tag REMOVE_ADS_FEED_DETAILS to go with it.
                adLoader = new AdBannerHelper(this, tvRemoveAds, "REMOVE_ADS_FEED_DETAILS");
                adLoader.load(this, lnrAdView, lnrAdHolder, getString(R.string.admob_banner_news_feed), new BannerAdListener() {
                    @Override
                    public void onAdLoaded() {
                        recycleFeed.setClipToPadding(false);
                        try {
                            // The padding is posted to the ad holder's queue so it is applied
                            // after the pending layout pass rather than during the ad callback.
                            lnrAdHolder.post(new Runnable() {
                                @Override
                                public void run() {
                                    recycleFeed.setPadding(0, 0, 0, AppUtils.dpToPx(NewsFeedDetailActivity.this, 65));

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdFailed() {

                    }
                });
            }

        }
    }

    /**
     * Sets up the list and starts loading the card. onCreate calls it, and so does the retry
     * button of the no-internet view, so it may run more than once.
     */
    public final void initFeedList() {
        CustomLayoutManager mLayoutManager = new CustomLayoutManager(this);
        recycleFeed.setLayoutManager(mLayoutManager);
        int spaceInPixels = getResources().getDimensionPixelOffset(R.dimen.dp_15);
        // Each card gets the 15 dp spacing passed as the decoration's last two values.
        recycleFeed.addItemDecoration(new GridSpacingItemDecoration(0, 0, 0, spaceInPixels, spaceInPixels));
        recycleFeed.setPadding(0, 0, 0, 0);
        recycleFeed.setNestedScrollingEnabled(false);
        // The swipe gesture is turned off, so the user cannot pull to refresh; onRefresh only runs
        // when something calls it directly.
        swipeLayout.setEnabled(false);
        if (!isMySavedPost) {
            // A deep-link feed id from the intent replaces any feedId set before.
            if (getIntent().hasExtra("EXTRA_DEEPLINK_FEED_ID")) {
                feedId = getIntent().getStringExtra("EXTRA_DEEPLINK_FEED_ID");
            }

            Logger2.info("newfeedId >>>  " + feedId);
            loadFeedDetail();
        }
    }


    /**
     * Flips the shared mute state and its icon, then rebinds the tapped row and both neighbours so
     * every visible video row picks up the new state.
     */
    public void toggleSound(SquaredImageView volumeUpDownIcon, int position) {
        if (isMuted) {
            volumeUpDownIcon.setImageResource(R.drawable.ic_unmute_icon);
            isMuted = false;
        } else {
            volumeUpDownIcon.setImageResource(R.drawable.ic_mute_icon);
            isMuted = true;
        }

        // Before the first adapter exists only the icon and the field change; refreshAdjacentItems
        // also checks for a missing adapter.
        if (feedAdapter != null) {
            feedAdapter.muted = isMuted;
            feedAdapter.notifyItemChanged(position);
        }
        refreshAdjacentItems(position);
    }

    /**
     * Clears PROFILE_IMAGE_PATH_PREF in the camera preferences, then opens the gallery picker. It
     * is reached from the UPDATE_PROFILE redirect once continueAfterPermissions finds every
     * permission granted, or from a request-code-3 permission result once the camera is granted.
     */
    public final void clearStoredToken() {
        SharedPrefs prefs = SharedPrefs.getPrefs(NewsFeedDetailActivity.this, AppConstants.CAMERA_PREF);

        prefs.putString(AppConstants.PROFILE_IMAGE_PATH_PREF, "");
        ImagePicker.getInstance().openGallery(NewsFeedDetailActivity.this);
    }

    /**
     * Reports a card action to analytics with the card id, header title, sub type and a True or
     * False sponsored flag taken from getIsPromote() == 1; an analytics failure is caught and
     * logged so the tap still goes ahead.
     */
    public final void trackCardAction(String action, MainNewsFeed mainNewsFeed) {
        try {
            Analytics.with(NewsFeedDetailActivity.this)
                    .track("news_feed_card_action", "actionType",
                            action, "cardId",
                            mainNewsFeed.getId(), "cardTitle",
                            mainNewsFeed.getHeaderTitle(), "cardType",
                            mainNewsFeed.getSubType(), "isSponsored", mainNewsFeed.getIsPromote() == 1 ? "True" : "False");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMarketAdClick(RecentMarketPlaceAdsData recentMarketPlaceAdsData) {
        if (recentMarketPlaceAdsData.getItemType() == RecentMarketPlaceAdsData.CREATOR.getTYPE_MARKET_POST()) {
            Intent intent = new Intent(this, MarketPlacePostDetailActivity.class);
            intent.putExtra("market_place_id", recentMarketPlaceAdsData.getMarketPlaceAds().getMarketPlaceId());
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (recentMarketPlaceAdsData.getItemType() == RecentMarketPlaceAdsData.CREATOR.getTYPE_LEARN_MORE()) {
            Intent intent = new Intent(this, ActivityWhatsInMarketKt.class);
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        }
    }

    @Override
    public void onCardClick(View view, MainNewsFeed mainNewsFeed, int position) {
        handleCtaClick(mainNewsFeed, view, position);
    }

    /**
     * Turns an event name into three 0 or 1 flags, each compared ignoring case. FEED_CALL_YES
     * gives is_viewed 0, is_clicked 0, is_called 1; NEWS_FEED_CLICK gives 0, 1, 0; FEED_CALL_NO
     * gives all three 0.
     */
    public final void sendFeedEvent(String newsFeedId, String evenType, MainNewsFeed selectedFeed) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", newsFeedId);
        jsonObject.addProperty("is_viewed", evenType.equalsIgnoreCase("NEWS_FEED_VIEW") ? 1 : 0);
        jsonObject.addProperty("is_clicked", evenType.equalsIgnoreCase("NEWS_FEED_CLICK") ? 1 : 0);
        jsonObject.addProperty("is_called", evenType.equalsIgnoreCase("FEED_CALL_YES") ? 1 : 0);
        Logger2.debug("request " + jsonObject);
        sendFeedViewAndClick(jsonObject);
    }

    @Override
    public void onPlayersClick(int index, ArrayList<MVPPLayerModel> mvpPlayerData) {
        FragmentManager fm = getSupportFragmentManager();
        MiniTopPerformerProfileFragment frag = MiniTopPerformerProfileFragment.newInstance();
        // STYLE_NO_TITLE hides the dialog's title bar.
        int style = androidx.fragment.app.DialogFragment.STYLE_NO_TITLE;
        frag.setStyle(style, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_new_player_data", mvpPlayerData);
        bundle.putInt("position", index);
        bundle.putBoolean("extra_is_award_dtp", false);
        frag.setArguments(bundle);
        frag.setCancelable(true);
        frag.show(fm, "fragment_alert");
    }

    /**
     * Rebinds the rows just before and after a position, skipping any that fall outside the list;
     * e.g. position 0 of 3 rows rebinds only row 1, and position 2 rebinds only row 1. Exceptions
     * are caught and logged.
     */
    public final void refreshAdjacentItems(int position) {
        try {
            if (feedAdapter != null) {
                if (position - 1 >= 0) {
                    Logger2.debug("VIEW TYPE previos");
                    feedAdapter.notifyItemChanged(position - 1);
                }
                if (position + 1 < feedAdapter.getData().size()) {
                    Logger2.debug("VIEW TYPE next");
                    feedAdapter.notifyItemChanged(position + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Handles taps on views inside a card, told apart by view id: bookmark, comments, reactions,
     * detailed and quick share, full-screen video, saved collection, sound, action buttons,
     * view-all, quiz and poll vote.
     */
    public void handleCardAction(MainNewsFeed mainNewsFeed, View view, int position) {
        // The card is recorded first so shareFeed can read its item type once the share runs,
        // which may be after a permission dialog.
        selectedFeed = mainNewsFeed;
        String text = "";
        switch (view.getId()) {

            // Bookmarking needs a login; toggleBookmark sends the opposite of the card's current
            // flag.
            case R.id.imgBookMark:
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
                } else
                    toggleBookmark(mainNewsFeed, position, view);
                break;

            // There is no break after these cases: tvComments and layComment run on into the
            // viewComment block, and layComment plays its label animation first.
            case R.id.tvComments: //got to comment
            case R.id.layComment: //got to comment
                if (view.getId() == R.id.layComment) {
                    AppUtils.playReactionAnimation(this, view.findViewById(R.id.tvCommentLabel));
                }
            case R.id.viewComment: //got to comment
                if (NorviRex.getInstance().isLoggedOut()) {
                    DialogHelper.showLoginPrompt(this, getString(R.string.please_login_msg));
                } else {
                    Intent intent = new Intent(this, NewsFeedCommentActivity.class);
                    intent.putExtra("extra_post_feed_id", mainNewsFeed.getId());
                    intent.putExtra("activity_title", mainNewsFeed.getHeaderTitle());
                    intent.putExtra("position", position);
                    // The keyboard-hiding extra is true only when the comment count text was
                    // tapped.
                    intent.putExtra(AppConstants.hideKeyboardExtra, view.getId() == R.id.tvComments);
                    // Request code 6 brings the newest comment back to onActivityResult, which
                    // stores it on the row at the returned position.
                    startActivityForResult(intent, 6);
                    AppUtils.applyTransition(this, true);
                }
                break;
            // A plain tap removes the user's reaction if there is one and otherwise adds a like;
            // the long-press reaction picker is handled by onLikeClicked.
            case R.id.layLike:
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
                } else {
                    reactToFeedFrom(mainNewsFeed, position, view, AppUtils.isLiked(mainNewsFeed) ? "unlike" : "like");
                }
                break;
            // The list of reacting users opens only when there is at least one reaction, and gets
            // each reaction count as an extra.
            case R.id.layLikes:
                if (mainNewsFeed.getTotalReaction() > 0) {
                    Intent likesIntent = new Intent(this, ViewAllPlayerActivity.class);
                    likesIntent.putExtra("is_suggested", false);
                    likesIntent.putExtra("extra_news_feed_id", mainNewsFeed.getId());
                    likesIntent.putExtra("extra_total_reaction", mainNewsFeed.getTotalReaction());
                    likesIntent.putExtra("extra_total_like", mainNewsFeed.getTotalLikes());
                    likesIntent.putExtra("extra_total_love", mainNewsFeed.getTotalLove());
                    likesIntent.putExtra("extra_total_respect", mainNewsFeed.getTotalRespect());
                    likesIntent.putExtra("extra_total_wellplay", mainNewsFeed.getTotalWellplay());
                    likesIntent.putExtra("extra_total_wow", mainNewsFeed.getTotalWow());
                    likesIntent.putExtra("extra_total_sad", mainNewsFeed.getTotalSad());
                    startActivity(likesIntent);
                }
                break;
            // Detailed share: the URL and title are built from the card and the share opens in the
            // bottom sheet. The URL starts empty each time, so a card type not listed below shares
            // no link.
            case R.id.layShare:
                isQuickShare = false;
                shareUrl = "";

                trackCardAction("Detailed Share", mainNewsFeed);
                // Both views are looked up in the row on screen; without the card view nothing is
                // shared.
                selectedCardView = feedAdapter.getViewByPosition(recycleFeed, position, R.id.layCenterCard);
                TextView tvTitle = (TextView) feedAdapter.getViewByPosition(recycleFeed, position, R.id.tvTitle);
                if (tvTitle != null)
                    shareTitle = tvTitle.getText().toString();
                if (selectedCardView != null) {
                    AppUtils.playReactionAnimation(this, view.findViewById(R.id.tvShare));
                    // The URL is built by item type, and types that add a frame or banner to the
                    // image also set shareType. E.g. a live card with id 501, an empty tournament
                    // name and teams Red Hawks and Blue Kings gets the path
                    // scorecard/501/individual/Red Hawks-vs-Blue Kings, which becomes
                    // Red-Hawks-vs-Blue-Kings once spaces are replaced.
                    switch (mainNewsFeed.getItemType()) {
                        case 4:
                            shareUrl = "https://sportsfeed.example/scorecard/" + mainNewsFeed.getTypeId() + "/individual/" + mainNewsFeed.getMatchHeroes().get(0).getTeamName() + "-vs-" + mainNewsFeed.getMatchHeroes().get(0).getOppTeamName();

                            shareType = 4;
                            // Match heroes use redType 1 and pass the current color as the title
                            // color, so a type-5 entry keeps it.
                            setShareFrameColor(mainNewsFeed.getMatchHeroes().get(0).getType(), 1, teamColorHex);
                            break;
                        case 1:
                            // A missing tournament name is written as individual in the path.
                            text = (AppUtils.isNullOrEmpty(mainNewsFeed.getMatchLive().getTournamentName())) ? "individual" : mainNewsFeed.getMatchLive().getTournamentName();
                            shareUrl = "https://sportsfeed.example/scorecard/" + mainNewsFeed.getTypeId() + "/" + text + "/" + mainNewsFeed.getMatchLive().getTeamA() + "-vs-" + mainNewsFeed.getMatchLive().getTeamB();
                            shareType = 1;
                            break;
                        case 2:
                            shareUrl = "https://sportsfeed.example/upcoming-match/" + mainNewsFeed.getMatchUpcoming().getTeamA() + "/" + mainNewsFeed.getMatchUpcoming().getTeamB() + "/" + mainNewsFeed.getMatchUpcoming().getTeamAId() + "/" + mainNewsFeed.getMatchUpcoming().getTeamBId() + "/" + mainNewsFeed.getMatchUpcoming().getMatchId();
                            shareType = 2;
                            break;
                        case 3:
                            // Abandoned or walkover matches with no innings get the match-detail
                            // link; every other past match gets the scorecard link.
                            if (hasMatchResult(mainNewsFeed.getMatchPast())) {
                                text = (AppUtils.isNullOrEmpty(mainNewsFeed.getMatchPast().getTournamentName())) ? "individual" : mainNewsFeed.getMatchPast().getTournamentName();
                                shareUrl = "https://sportsfeed.example/scorecard/" + mainNewsFeed.getTypeId() + "/" + text + "/" + mainNewsFeed.getMatchPast().getTeamA() + "-vs-" + mainNewsFeed.getMatchPast().getTeamB();
                            } else {
                                shareUrl = "https://sportsfeed.example/match-detail/" + mainNewsFeed.getMatchPast().getTeamA() + "/" + mainNewsFeed.getMatchPast().getTeamB() + "/" + mainNewsFeed.getMatchPast().getTeamAId() + "/" + mainNewsFeed.getMatchPast().getTeamBId() + "/" + mainNewsFeed.getMatchPast().getMatchId();
                            }

                            shareType = 3;
                            break;
                        case 5:
                            shareUrl = "https://sportsfeed.example/gamification/" + mainNewsFeed.getTypeId();
                            shareType = 5;
                            break;
                        // Type 47 shares the current super hero's gamification link but is drawn
                        // with the type-5 badge layout.
                        case 47:
                            shareUrl = "https://sportsfeed.example/gamification/" + mainNewsFeed.getCurrentSupperHero().getPlayerGamificationId();
                            shareType = 5;
                            break;
                        case 6:
                            shareUrl = "https://sportsfeed.example/tournament/" + mainNewsFeed.getTypeId() + "/" + mainNewsFeed.getTournamentAwards().get(0).getTournamentName();

                            shareType = 6;
                            setShareFrameColor(mainNewsFeed.getTournamentAwards().get(0).getType(), 4, mainNewsFeed.getTournamentAwards().get(0).getTitleColor());

                            break;
                        case 9:
                            shareUrl = "https://sportsfeed.example/tournament/" + mainNewsFeed.getTypeId() + "/" + mainNewsFeed.getTournament().getName();

                            shareType = 9;
                            break;
                        case 46:
                            shareUrl = "https://sportsfeed.example/tournament/" + mainNewsFeed.getTypeId() + "/" + mainNewsFeed.getTournamentHeroes().get(0).getTournamentName();

                            shareType = 46;
                            setShareFrameColor(mainNewsFeed.getTournamentHeroes().get(0).getType(), 4, mainNewsFeed.getTournamentHeroes().get(0).getTitleColor());
                            break;
                        case 11:
                            shareUrl = "https://sportsfeed.example/cricket-ground-detail/" + mainNewsFeed.getTypeId() + "/" + mainNewsFeed.getGround().getCityName() + "/" + mainNewsFeed.getGround().getName();
                            break;
                        case 12:
                            shareUrl = "https://sportsfeed.example/cricket-academy/" + mainNewsFeed.getTypeId() + "/" + mainNewsFeed.getAcademy().getCityName() + "/" + mainNewsFeed.getAcademy().getCenterName();
                            break;
                        case 28:
                        case 29:
                            // For news cards whose sub type equals the international news string,
                            // that string is the city segment; otherwise the news item's city name
                            // is used. Only type 8 also sets shareType 8 for the news banner
                            // layout.
                            String city = mainNewsFeed.getSubType().equalsIgnoreCase(getString(R.string.news_international)) ? getString(R.string.news_international) : mainNewsFeed.getNews().getCityName();
                            shareUrl = "https://sportsfeed.example/cricket-news/" + mainNewsFeed.getTypeId() + "/" + city + "/" + mainNewsFeed.getNews().getTitle();

                            break;
                        case 8:
                            String cityName = mainNewsFeed.getSubType().equalsIgnoreCase(getString(R.string.news_international)) ? getString(R.string.news_international) : mainNewsFeed.getNews().getCityName();
                            shareUrl = "https://sportsfeed.example/cricket-news/" + mainNewsFeed.getTypeId() + "/" + cityName + "/" + mainNewsFeed.getNews().getTitle();
                            shareType = 8;
                            break;
                        case 26:
                            // A tournament name of null is written as t so the path never holds
                            // the text null.
                            shareUrl = "https://sportsfeed.example/tournament/" + mainNewsFeed.getWinningTeam().getTournamentId() + "/" + (mainNewsFeed.getWinningTeam().getTournamentName() == null ? "t" : mainNewsFeed.getWinningTeam().getTournamentName());
                            break;
                        case 27:
                            shareUrl = "https://sportsfeed.example/tournament/" + mainNewsFeed.getRunnerUpTeam().getTournamentId() + "/" + (mainNewsFeed.getRunnerUpTeam().getTournamentName() == null ? "t" : mainNewsFeed.getRunnerUpTeam().getTournamentName());
                            break;
                        // These card types share a generic link made from the feed id alone.
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 30:
                        case 33:
                            shareUrl = "https://sportsfeed.example/cricketfeed/" + mainNewsFeed.getId();
                            break;
                    }
                    // String.replace swaps every space in the whole URL, not only the first one.
                    shareUrl = shareUrl.replace(" ", "-");
                    // The image is rendered only after the storage check passes; otherwise a
                    // permission dialog comes first and onRequestPermissionsResult finishes the
                    // share.
                    checkStoragePermissionAndShare(selectedCardView, shareType);
                }
                break;
            // Quick share: the card image goes straight to the system share without the bottom
            // sheet.
            case R.id.layAction:
                // The flag is set before the login check, so it stays true even when a logged-out
                // user only gets the toast.
                isQuickShare = true;
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
                } else {
                    // Only match heroes, tournament awards and tournament heroes get a URL and
                    // frame color here; other types keep an empty URL.
                    selectedCardView = feedAdapter.getViewByPosition(recycleFeed, position, R.id.layCenterCard);
                    TextView quickShareTitleView = (TextView) feedAdapter.getViewByPosition(recycleFeed, position, R.id.tvTitle);
                    shareUrl = "";
                    if (quickShareTitleView != null)
                        shareTitle = quickShareTitleView.getText().toString();

                    if (selectedCardView != null) {
                        AppUtils.playReactionAnimation(this, view.findViewById(R.id.tvShare));
                        switch (mainNewsFeed.getItemType()) {
                            case 4:
                                shareUrl = "https://sportsfeed.example/scorecard/" + mainNewsFeed.getTypeId() + "/individual/" + mainNewsFeed.getMatchHeroes().get(0).getTeamName() + "-vs-" + mainNewsFeed.getMatchHeroes().get(0).getOppTeamName();
                                setShareFrameColor(mainNewsFeed.getMatchHeroes().get(0).getType(), 1, teamColorHex);
                                break;
                            case 6:
                                shareUrl = "https://sportsfeed.example/tournament/" + mainNewsFeed.getTypeId() + "/" + mainNewsFeed.getTournamentAwards().get(0).getTournamentName();
                                setShareFrameColor(mainNewsFeed.getTournamentAwards().get(0).getType(), 4, mainNewsFeed.getTournamentAwards().get(0).getTitleColor());
                                break;
                            case 46:
                                shareUrl = "https://sportsfeed.example/tournament/" + mainNewsFeed.getTypeId() + "/" + mainNewsFeed.getTournamentHeroes().get(0).getTournamentName();
                                setShareFrameColor(mainNewsFeed.getTournamentHeroes().get(0).getType(), 4, mainNewsFeed.getTournamentHeroes().get(0).getTitleColor());
                                break;
                        }
                        shareUrl = shareUrl.replace(" ", "-");
                        // The card's item type is passed as the layout type directly, so
                        // buildShareImage picks the layout from the card itself.
                        checkStoragePermissionAndShare(selectedCardView, mainNewsFeed.getItemType());
                    }
                }
                break;

            // Types 13 and 16 pass the video id and the current playback time as a String of
            // seconds so the player can resume; every type also passes the whole card.
            case R.id.ivFullScreen:

                Intent intent = new Intent(this, VideoYouTubePlayerActivity.class);
                switch (mainNewsFeed.getItemType()) {
                    case 13:
                        intent.putExtra("extra_video_id", mainNewsFeed.getCricketTips().getVideoId());
                        intent.putExtra("video_seek_seconds", String.valueOf(mainNewsFeed.getCricketTips().getCurrentTime()));
                        break;

                    case 16:
                        intent.putExtra("extra_video_id", mainNewsFeed.getCricketVideo().getVideoId());
                        intent.putExtra("video_seek_seconds", String.valueOf(mainNewsFeed.getCricketVideo().getCurrentTime()));
                        break;

                }
                intent.putExtra("extra_news_feed_data", mainNewsFeed);
                startActivity(intent);
                AppUtils.applyTransition(this, true);
                break;
            // Opens the user's own profile in edit mode; a login is needed.
            case R.id.rtlSavedCollection:
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
                } else {
                    intent = new Intent(this, UserProfileActivityKt.class);
                    intent.putExtra("myProfile", true);
                    intent.putExtra("edit", true);
                    intent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                    startActivity(intent);
                    AppUtils.applyTransition(this, true);
                }
                break;
            // The cast is guarded, so a tap on any other kind of view with this id is ignored.
            case R.id.ivSoundController:
                if (view instanceof SquaredImageView)
                    toggleSound((SquaredImageView) view, position);
                break;
            // The action button routes by item type: video and tips cards through routeFeedSubType
            // with their redirect URL, match-tip cards to the pro insight flow; other types do
            // nothing.
            case R.id.btnAction:
                switch (mainNewsFeed.getItemType()) {
                    case 16:
                        routeFeedSubType(mainNewsFeed.getDataSubType(), mainNewsFeed.getCricketVideo().getRedirectUrl(), mainNewsFeed);
                        break;
                    case 13:
                        routeFeedSubType(mainNewsFeed.getDataSubType(), mainNewsFeed.getCricketTips().getRedirectUrl(), mainNewsFeed);
                        break;
                    // A match id of 0 or below opens nothing.
                    case 33:
                        int matchId = mainNewsFeed.getTypeId();
                        if (matchId > 0)
                            openProFeature(matchId, "MATCH_TIPS", "match");
                        break;
                }
                break;
            // Ground and academy cards both restart the task on the main feed screen at parent
            // position 4.
            case R.id.btnViewAll:
                if (mainNewsFeed.getItemType() == 12) {
                    Intent feedTabIntent = new Intent(this, NewsFeedActivity.class);
                    feedTabIntent.putExtra("extra_parent_position", 4);
                    feedTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(feedTabIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getItemType() == 11) {
                    Intent feedTabIntent = new Intent(this, NewsFeedActivity.class);
                    feedTabIntent.putExtra("extra_parent_position", 4);
                    feedTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(feedTabIntent);
                    AppUtils.applyTransition(this, true);
                }
                break;

            // Unlike the type-21 card body tap in handleCtaClick, this button opens the quiz
            // without a login check.
            case R.id.btnStartQuiz:
                Intent quizIntent = new Intent(this, QuizActivity.class);
                quizIntent.putExtra("extra_quiz_id", mainNewsFeed.getTypeId());
                quizIntent.putExtra("extra_news_feed_id", mainNewsFeed.getId());
                startActivity(quizIntent);
                AppUtils.applyTransition(this, true);
                break;

            // Voting needs a login. A poll the user has already answered opens the list of all
            // polls; otherwise the selected answer is read from the row's answer list and sent.
            case R.id.btnVoteShare:
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
                } else {
                    QuizModel pollModel = mainNewsFeed.getPollNew();

                    // getIsApplied() == 1 marks a poll the user has already answered.
                    if (pollModel.getIsApplied() == 1) {
                        Intent quizPollIntent = new Intent(this, AllQuizPollActivityKt.class);
                        quizPollIntent.putExtra("extra_is_quiz", false);
                        startActivity(quizPollIntent);
                        AppUtils.applyTransition(this, true);
                    } else {

                        // The answer list is the RecyclerView inside the tapped row; its adapter
                        // holds the selected index.
                        RecyclerView recyclerView = (RecyclerView) feedAdapter.getViewByPosition(recycleFeed, position, R.id.recycleAnswersResult);

                        PollAnswersAdapter pollAnswersAdapter = (PollAnswersAdapter) recyclerView.getAdapter();
                        // A selected position of -1 means no answer was chosen, so a hint is shown
                        // and the method returns before anything is sent.
                        if (pollAnswersAdapter != null && pollAnswersAdapter.selectedPosition == -1) {
                            MarketUtilKt.showSuccessToast(this, getString(R.string.error_select_answer_poll));
                            return;
                        }
                        if (pollAnswersAdapter != null) {
                            // Only the first question is used; the chosen answer is marked
                            // answered on the model that submitPollAnswer then serializes.
                            QuizQuestion question = pollModel.getListQuestions().get(0);
                            QuizAnswer answer = question.getListAnswers().get(pollAnswersAdapter.selectedPosition);
                            answer.setIsAnswered(1);

                            submitPollAnswer(pollModel, position, mainNewsFeed);
                        }
                    }
                }
                break;

        }
    }

    /**
     * Sends one poll vote and swaps the server's updated poll into the card. The body holds the
     * survey id, type POLL, the answered id and the first question with every answer and its
     * flags. A server error is only logged; the spinner is hidden on both outcomes.
     */
    public final void submitPollAnswer(QuizModel quizModel, int position, MainNewsFeed feedData) {
        progressBar.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // answer_id stays 0 when no answer is marked answered.
            int answerId = 0;
            QuizQuestion question = quizModel.getListQuestions().get(0);
            JSONObject questionObject = new JSONObject();
            questionObject.put("question_id", question.getQuestionId());
            questionObject.put("question", question.getQuestion());
            questionObject.put("photo", question.getPhoto());

            JSONArray arrayAnswers = new JSONArray();
            // Each answer repeats the question fields beside its own id and flags.
            for (int j = 0; j < question.getListAnswers().size(); j++) {
                QuizAnswer answer = question.getListAnswers().get(j);
                JSONObject answerObject = new JSONObject();
                answerObject.put("question_id", question.getQuestionId());
                answerObject.put("question", question.getQuestion());
                answerObject.put("photo", question.getPhoto());
                answerObject.put("answer", answer.getAnswer());
                answerObject.put("answer_id", answer.getAnswerId());
                answerObject.put("isCorrect", answer.getIsCorrect());
                answerObject.put("isAnswered", answer.getIsAnswered());

                // The loop keeps overwriting answerId, so the last answer marked answered wins;
                // e.g. answers 7, 8, 9 with only 8 marked gives 8.
                if (answer.getIsAnswered() == 1)
                    answerId = answer.getAnswerId();

                arrayAnswers.put(answerObject);
            }
            questionObject.put("answers", arrayAnswers);
            array.put(questionObject);
            jsonObject.put("user_survey_id", quizModel.getUserEngagementId());
            jsonObject.put("type", "POLL");
            jsonObject.put("answer_id", answerId);
            jsonObject.put("question_id", question.getQuestionId());

            jsonObject.put("answers", array);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        Logger2.printJson(jsonObject.toString());

        // The org.json body is written out and parsed again by Gson, because the API call takes a
        // Gson JsonObject.
        Gson gson = new GsonBuilder().create();
        JsonObject jp = gson.fromJson(jsonObject.toString(), JsonObject.class);

        ApiClient2.call("submit-quiz_data", NorviRex.apiService.submitQuizData(AppUtils.getLanguageHeader(this), NorviRex.getInstance().getAccessToken2(), jp), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                progressBar.setVisibility(View.GONE);
                if (errorResponse != null) {
                    Logger2.debug("err " + errorResponse);
                } else {
                    try {
                        JSONObject jsonObject = baseResponse.getJsonObject();
                        Logger2.debug("jsonObject " + jsonObject.toString());
                        QuizModel quizModel = new QuizModel(jsonObject, true, NewsFeedDetailActivity.this);
                        // The parsed result replaces the card's poll and the row at the same
                        // position is rebound to show the results.
                        feedData.setPollNew(quizModel);
                        feedAdapter.getData().set(position, feedData);
                        feedAdapter.notifyItemChanged(position);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Handles a tap on a card body: logs a Detailed CTA analytics event, then opens a screen
     * chosen by item type. Types with no case here only get the analytics event.
     */
    public void handleCtaClick(MainNewsFeed mainNewsFeed, View view, int position) {

        trackCardAction("Detailed CTA", mainNewsFeed);

        switch (mainNewsFeed.getItemType()) {
            // Live match: scoreboard without heroes, using the live match's own id.
            case 1:
                Intent i = new Intent(NewsFeedDetailActivity.this, ScoreBoardActivity.class);
                i.putExtra("showHeroes", false);
                i.putExtra("fromMatch", true);
                i.putExtra("match_id", mainNewsFeed.getMatchLive().getMatchId());
                startActivity(i);
                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                break;
            case 2:
                Intent upcomingMatchIntent = new Intent(NewsFeedDetailActivity.this, UpcomingMatchInfoActivityKt.class);
                upcomingMatchIntent.putExtra("matchId", mainNewsFeed.getMatchUpcoming().getMatchId());
                upcomingMatchIntent.putExtra("team1", mainNewsFeed.getMatchUpcoming().getTeamA());
                upcomingMatchIntent.putExtra("team2", mainNewsFeed.getMatchUpcoming().getTeamB());
                upcomingMatchIntent.putExtra("team_A", mainNewsFeed.getMatchUpcoming().getTeamAId());
                upcomingMatchIntent.putExtra("team_B", mainNewsFeed.getMatchUpcoming().getTeamBId());
                upcomingMatchIntent.putExtra("tournament_id", mainNewsFeed.getMatchUpcoming().getTournamentId());
                startActivity(upcomingMatchIntent);
                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                break;
            // Match heroes: scoreboard with heroes, using the card's type id as the match id.
            case 4:
                Intent scoreboardIntent = new Intent(NewsFeedDetailActivity.this, ScoreBoardActivity.class);
                scoreboardIntent.putExtra("showHeroes", true);
                scoreboardIntent.putExtra("fromMatch", true);
                scoreboardIntent.putExtra("match_id", mainNewsFeed.getTypeId());
                startActivity(scoreboardIntent);
                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                break;
            // Past match: openMatchResult picks the scoreboard or the upcoming-info screen from
            // the result and innings.
            case 3:
                openMatchResult(mainNewsFeed.getMatchPast());
                break;
            case 9:
                TournamentModel tournamentModel = mainNewsFeed.getTournament();
                Intent intent = new Intent(NewsFeedDetailActivity.this, TournamentMatchesActivity.class);
                intent.putExtra("title", tournamentModel.getName());
                intent.putExtra("tournamentId", tournamentModel.getTournamentId());
                intent.putExtra("tournament_logo", tournamentModel.getLogo());
                intent.putExtra("tournament_cover", tournamentModel.getCoverPhoto());
                startActivity(intent);
                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                break;
            // Badge cards open the badge detail with an empty badge list; the gamification id is
            // the card's type id for type 5 and the current super hero's id for type 47.
            case 5:
            case 47:
                Intent badgeIntent = new Intent(this, BadgeDetailActivity.class);
                badgeIntent.putExtra("position", 0);
                badgeIntent.putExtra("my_badges", false);
                badgeIntent.putExtra("extra_is_news_feed", true);
                badgeIntent.putExtra("badges_list", new ArrayList<Gamification>());
                if (mainNewsFeed.getItemType() == 5)
                    badgeIntent.putExtra("gamification_id", mainNewsFeed.getTypeId());
                else {
                    Gamification currentSupperHero = mainNewsFeed.getCurrentSupperHero();
                    badgeIntent.putExtra("gamification_id", currentSupperHero.getPlayerGamificationId());
                }
                startActivity(badgeIntent);
                AppUtils.applyTransition(this, true);
                break;

            // Sponsor cards are routed by data sub type, compared ignoring case and checked in the
            // order written; premium features each open the premium screen with their own type. A
            // click event is sent afterwards whatever branch ran.
            case 15:
                NewsfeedCommonType sponsor = mainNewsFeed.getSponsor();
                Logger2.debug("URL " + sponsor.getRedirectUrl());
                if (mainNewsFeed.getDataSubType().equalsIgnoreCase("POWER_PROMOTE")) {
                    Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
                    premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "POWER_PROMOTE");
                    startActivity(premiumIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("SUPER_SPONSOR")) {
                    Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
                    premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "SUPER_SPONSOR");
                    startActivity(premiumIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("WHITE_LABEL_APP")) {
                    Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
                    premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "WHITE_LABEL_APP");
                    startActivity(premiumIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("YOUR_NEWS")) {
                    Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
                    premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "YOUR_NEWS");
                    startActivity(premiumIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("LIVE_STREAMING")) {
                    Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
                    premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "LIVE_STREAMING");
                    startActivity(premiumIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("SCORE_TICKER")) {
                    Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
                    premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "SCORE_TICKER");
                    startActivity(premiumIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("EMBED_CODE")) {
                    Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
                    premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "EMBED_CODE");
                    startActivity(premiumIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("TOURNAMENT_PLUS")) {
                    Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
                    premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "TOURNAMENT_PLUS");
                    startActivity(premiumIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("INVITE_WIN")) {
                    Intent referIntent = new Intent(this, ReferAndEarnActivityKt.class);
                    startActivity(referIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("PROMOTE_TOURNAMENT") && !AppUtils.isNullOrEmpty(mainNewsFeed.getRedirectId()) && AppUtils.isNullOrEmpty(sponsor.getRedirectUrl())) {
                    // PROMOTE_TOURNAMENT, PROMOTE_GROUND and PROMOTE_ACADEMY open their detail
                    // screen only when a redirect id exists and the sponsor has no redirect URL;
                    // otherwise the URL branch further down handles them.
                    Intent tournamentIntent = new Intent(this, TournamentMatchesActivity.class);
                    // Integer.parseInt needs the redirect id to be a plain decimal integer string.
                    tournamentIntent.putExtra("tournamentId", Integer.parseInt(mainNewsFeed.getRedirectId()));
                    startActivity(tournamentIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("PROMOTE_GROUND") && !AppUtils.isNullOrEmpty(mainNewsFeed.getRedirectId()) && AppUtils.isNullOrEmpty(sponsor.getRedirectUrl())) {
                    Intent groundIntent = new Intent(this, BookGroundDetailActivity.class);
                    groundIntent.putExtra("groundId", Integer.parseInt(mainNewsFeed.getRedirectId()));
                    groundIntent.putExtra("title", "");
                    startActivity(groundIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("PROMOTE_ACADEMY") && !AppUtils.isNullOrEmpty(mainNewsFeed.getRedirectId()) && AppUtils.isNullOrEmpty(sponsor.getRedirectUrl())) {
                    Intent academyIntent = new Intent(this, CoachDetailActivity.class);
                    academyIntent.putExtra("centerId", Integer.parseInt(mainNewsFeed.getRedirectId()));
                    academyIntent.putExtra("title", "");
                    startActivity(academyIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("LIVE_CONTESTS")) {
                    Intent liveContestsIntent = new Intent(this, LiveContentsLandingActivity.class);
                    startActivity(liveContestsIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("MONTHLY_SCORER_CONTESTS")) {
                    Intent scorerContestIntent = new Intent(this, MonthlyScorerContestActivity.class);
                    startActivity(scorerContestIntent);
                    AppUtils.applyTransition(this, true);
                } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("SCORER_LEADERBOARD")) {
                    Intent scorerLeaderboardIntent = new Intent(this, ScorerLeaderBoardActivityKt.class);
                    startActivity(scorerLeaderboardIntent);
                    AppUtils.applyTransition(this, true);
                } else if (!AppUtils.isNullOrEmpty(sponsor.getRedirectUrl())) {
                    // A sponsor URL without http or www is treated as a phone number: confirming
                    // opens the dialer with nothing reported, and cancelling reports FEED_CALL_NO;
                    // Play Store links open through the system; other links open in the app's
                    // browser.
                    if (!sponsor.getRedirectUrl().contains("http") && !sponsor.getRedirectUrl().contains("www")) {
                        View.OnClickListener callListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                int id = clickedView.getId();
                                if (id == R.id.btnAction) {
                                    try {
                                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sponsor.getRedirectUrl()));
                                        dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(dialIntent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        MarketUtilKt.showSuccessToast(NewsFeedDetailActivity.this, getString(R.string.error_device_not_supported));
                                    }
                                } else if (id == R.id.btnCancel) {
                                    sendFeedEvent(mainNewsFeed.getId(), "FEED_CALL_NO", mainNewsFeed);
                                }
                            }
                        };
                        AppUtils.showConfirmDialog(this, getString(R.string.call_now), getString(R.string.title_call_person), "", Boolean.TRUE, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), callListener, false);
                    } else if (sponsor.getRedirectUrl().contains("play.google")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getRedirectUrl())));
                    } else {
                        openWebLink(sponsor.getRedirectUrl());
                    }
                }
                // is_clicked 1 with is_viewed 0 counts one click; it is sent for every sponsor
                // tap, even when no branch above opened anything.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("id", mainNewsFeed.getId());
                jsonObject.addProperty("is_viewed", 0);
                jsonObject.addProperty("is_clicked", 1);

                sendFeedViewAndClick(jsonObject);

                break;
            // Tournament awards and heroes open the tournament's matches using the card's type id.
            case 6:
            case 46:
                Intent in = new Intent(this, TournamentMatchesActivity.class);
                in.putExtra("tournamentId", mainNewsFeed.getTypeId());
                startActivity(in);
                AppUtils.applyTransition(this, true);
                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                break;

            // Announcements use the shared sub-type router with their own redirect URL as the
            // fallback link.
            case 14:
                NewsfeedCommonType adsPost = mainNewsFeed.getAnnouncement();
                Logger2.debug("URL " + adsPost.getRedirectUrl());

                routeFeedSubType(mainNewsFeed.getDataSubType(), adsPost.getRedirectUrl(), mainNewsFeed);

                break;

            case 11:
                BookGroundModel ground = mainNewsFeed.getGround();

                Intent groundIntent = new Intent(NewsFeedDetailActivity.this, BookGroundDetailActivity.class);
                groundIntent.putExtra("groundId", ground.getGroundId());
                groundIntent.putExtra("title", ground.getName());
                startActivity(groundIntent);
                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                break;
            case 12:
                BookCoachModel academy = mainNewsFeed.getAcademy();

                Intent academyIntent = new Intent(NewsFeedDetailActivity.this, CoachDetailActivity.class);
                academyIntent.putExtra("centerId", academy.getCenterId());
                academyIntent.putExtra("title", academy.getCenterName());
                startActivity(academyIntent);
                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                break;

            // The birthday coupon is stored before openGoProScreen, which reads promoCode.
            case 32:
                promoCode = mainNewsFeed.getBirthdayData().getCouponCode();
                openGoProScreen("BIRTHDAY", "", false);
                break;
            case 33:
                int matchId = mainNewsFeed.getTypeId();
                if (matchId > 0)
                    openProFeature(matchId, "MATCH_TIPS", "match");
                break;
            // Trivia and rule cards open their redirect only when one is set; openRedirectUrl
            // chooses between the browser and an in-app link.
            case 23:
                NewsfeedCommonType trivia = mainNewsFeed.getTrivia();
                if (!AppUtils.isNullOrEmpty(trivia.getRedirectUrl()))
                    openRedirectUrl(trivia.getRedirectUrl());
                break;
            case 24:
                NewsfeedCommonType rule = mainNewsFeed.getRule();
                if (!AppUtils.isNullOrEmpty(rule.getRedirectUrl()))
                    openRedirectUrl(rule.getRedirectUrl());
                break;
            // Quiz cards need a login here, unlike the btnStartQuiz tap in handleCardAction.
            case 21:
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
                } else {
                    Intent quizIntent = new Intent(this, QuizActivity.class);
                    quizIntent.putExtra("extra_quiz_id", mainNewsFeed.getTypeId());
                    quizIntent.putExtra("extra_news_feed_id", mainNewsFeed.getId());
                    startActivity(quizIntent);
                    AppUtils.applyTransition(this, true);
                }
                break;
            // These cards only show the upgrade dialog.
            case 41:
                AppUtils.showUpgradeDialog(this);
                break;
            // Winner and runner-up cards open the tournament from the winner model, not from the
            // card's type id.
            case 26:
                TournamentWinner winningTeamModel = mainNewsFeed.getWinningTeam();

                Intent intentWinnerTeam = new Intent(NewsFeedDetailActivity.this, TournamentMatchesActivity.class);
                intentWinnerTeam.putExtra("title", winningTeamModel.getTournamentName());
                intentWinnerTeam.putExtra("tournamentId", winningTeamModel.getTournamentId());
                startActivity(intentWinnerTeam);
                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                break;
            case 27:
                TournamentWinner tournamentRunnerTeam = mainNewsFeed.getRunnerUpTeam();

                Intent intentRunnerTeam = new Intent(NewsFeedDetailActivity.this, TournamentMatchesActivity.class);
                intentRunnerTeam.putExtra("title", tournamentRunnerTeam.getTournamentName());
                intentRunnerTeam.putExtra("tournamentId", tournamentRunnerTeam.getTournamentId());
                startActivity(intentRunnerTeam);
                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                break;

            // All three news types open the news detail by the news item's id.
            case 8:
            case 28:
            case 29:
                NewsFeed.News news = mainNewsFeed.getNews();

                Intent intentNews = new Intent(NewsFeedDetailActivity.this, NewsDetailActivity.class);
                intentNews.putExtra("newsId", news.getNewsId());
                startActivity(intentNews);
                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
                break;

            // Banner cards act on the page the ViewPager is showing: media with a redirect type
            // goes to handleMediaRedirect, otherwise routeFeedSubType uses the media's URL. If the
            // pager view is not found in the row, nothing happens.
            case 30: {
                ViewPager imageViewPager = (ViewPager) feedAdapter.getViewByPosition(recycleFeed, position, R.id.imageViewPager);
                if (imageViewPager != null) {
                    Media media = mainNewsFeed.getBannerOnly().getMediaList().get(imageViewPager.getCurrentItem());
                    if (!AppUtils.isNullOrEmpty(media.getRedirectType())) {
                        handleMediaRedirect(media, media.getRedirectUrl(), mainNewsFeed);
                    } else {
                        routeFeedSubType(mainNewsFeed.getDataSubType(), media.getRedirectUrl(), mainNewsFeed);
                    }
                }
                break;
            }

            // Connections need a login; a logged-out user gets a warning toast.
            case 36: {
                if (!NorviRex.getInstance().isLoggedOut()) {
                    Intent connectionsIntent = new Intent(this, ConnectionsActivityKt.class);
                    connectionsIntent.putExtra("isFromSource", "Feed");
                    startActivity(connectionsIntent);
                    AppUtils.applyTransition(this, true);
                } else
                    MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
                break;
            }

        }
    }

    /**
     * Opens the right screen for a finished match. An abandoned or walkover match with innings for
     * either team, and every other result, opens the scoreboard with heroes; an abandoned or
     * walkover match with no innings opens the upcoming-info screen, without the transition
     * animation. The choice matches hasMatchResult.
     */
    public final void openMatchResult(MultipleMatchItem multipleMatchData) {

        // Both strings are compared with localized resource text, ignoring case.
        if (multipleMatchData.getMatchResult().equalsIgnoreCase(getString(R.string.abandoned)) || multipleMatchData.getWinby().equalsIgnoreCase(getString(R.string.walkover))) {
            if (multipleMatchData.getTeamAInnings() != null && multipleMatchData.getTeamAInnings().size() > 0 || multipleMatchData.getTeamBInnings() != null && multipleMatchData.getTeamBInnings().size() > 0) {
                Intent matchResultIntent = new Intent(NewsFeedDetailActivity.this, ScoreBoardActivity.class);
                matchResultIntent.putExtra("isLiveMatch", false);
                matchResultIntent.putExtra("fromMatch", true);
                matchResultIntent.putExtra("showHeroes", true);
                matchResultIntent.putExtra("team1", multipleMatchData.getTeamA());
                matchResultIntent.putExtra("team2", multipleMatchData.getTeamB());
                matchResultIntent.putExtra("teamId_A", multipleMatchData.getTeamAId());
                matchResultIntent.putExtra("teamId_B", multipleMatchData.getTeamBId());
                matchResultIntent.putExtra("team_A_logo", multipleMatchData.getTeamALogo());
                matchResultIntent.putExtra("team_B_logo", multipleMatchData.getTeamBLogo());
                matchResultIntent.putExtra("groundName", multipleMatchData.getGroundName());
                matchResultIntent.putExtra("match_id", multipleMatchData.getMatchId());
                startActivity(matchResultIntent);
                AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
            } else {
                Intent matchIntent = new Intent(NewsFeedDetailActivity.this, UpcomingMatchInfoActivityKt.class);
                matchIntent.putExtra("matchId", multipleMatchData.getMatchId());
                matchIntent.putExtra("team1", multipleMatchData.getTeamA());
                matchIntent.putExtra("team2", multipleMatchData.getTeamB());
                matchIntent.putExtra("team_A", multipleMatchData.getTeamAId());
                matchIntent.putExtra("team_B", multipleMatchData.getTeamBId());
                matchIntent.putExtra("tournament_id", multipleMatchData.getTournamentId());
                startActivity(matchIntent);
            }

        } else {
            Intent i = new Intent(NewsFeedDetailActivity.this, ScoreBoardActivity.class);
            i.putExtra("isLiveMatch", false);
            i.putExtra("fromMatch", true);
            i.putExtra("showHeroes", true);
            i.putExtra("team1", multipleMatchData.getTeamA());
            i.putExtra("team2", multipleMatchData.getTeamB());
            i.putExtra("teamId_A", multipleMatchData.getTeamAId());
            i.putExtra("teamId_B", multipleMatchData.getTeamBId());
            i.putExtra("team_A_logo", multipleMatchData.getTeamALogo());
            i.putExtra("team_B_logo", multipleMatchData.getTeamBLogo());
            i.putExtra("groundName", multipleMatchData.getGroundName());
            i.putExtra("match_id", multipleMatchData.getMatchId());
            startActivity(i);
            AppUtils.applyTransition(NewsFeedDetailActivity.this, true);
        }
    }

    /**
     * Opens tournament registration for a logged-in user; a logged-out user gets a warning toast.
     */
    public final void openTournamentOnboarding() {
        if (NorviRex.getInstance().isLoggedOut()) {
            MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else {
            Intent intent = new Intent(this, TournamentOnboardingActivityKt.class);
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        }
    }

    /**
     * ensurePermissions returns true only when storage and camera are all granted; otherwise it
     * has requested them with code 3, and onRequestPermissionsResult continues to clearStoredToken
     * once the camera is granted.
     */
    public final void continueAfterPermissions() {
        if (ensurePermissions()) {
            clearStoredToken();
        }
    }

    /**
     * Sends bookmark or unbookmark, chosen from the card's current flag: 1 sends unbookmark,
     * anything else bookmark. On success the flag on the adapter's row is flipped and the row
     * rebound; a server error is only logged and a null JSON result changes nothing.
     */
    public final void toggleBookmark(MainNewsFeed mainNewsFeed, int position, View view) {
        Logger2.debug("is like " + mainNewsFeed.getIsLike());

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

                if (errorResponse != null) {
                    Logger2.debug("err " + errorResponse);
                } else {
                    try {
                        JSONObject jsonObject = baseResponse.getJsonObject();
                        if (jsonObject == null) {
                            return;
                        }
                        Logger2.debug("setNewsFeedBookmark " + jsonObject.toString());

                        // The new flag is the opposite of the value read from mainNewsFeed, e.g. 1
                        // becomes 0; the saved-collection flag is read from mainNewsFeed after
                        // that first setter has run.
                        Logger2.debug("POSITION  " + position);
                        ((MainNewsFeed) feedAdapter.getData().get(position)).setIsBookMark(mainNewsFeed.getIsBookMark() == 1 ? 0 : 1);
                        ((MainNewsFeed) feedAdapter.getData().get(position)).setViewSavedCollection(mainNewsFeed.getIsBookMark() == 1);
                        feedAdapter.notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    // The analytics event runs only when the row update succeeded, because the
                    // catch above returns first.
                    try {
                        Analytics.with(NewsFeedDetailActivity.this)
                                .track("News_Feed_Card_BookMark", "item_name",
                                        mainNewsFeed.getType(), "item_id",
                                        mainNewsFeed.getId());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        ApiClient2.call("setNewsFeedBookmark", NorviRex.apiService.setNewsFeedBookmark(AppUtils.getLanguageHeader(this), NorviRex.getInstance().getAccessToken2(), mainNewsFeed.getId(), mainNewsFeed.getIsBookMark() == 1 ? "unbookmark" : "bookmark"), apiCallback);
    }

    /**
     * Reloads the whole card and its related pages through loadFeedDetail.
     */
    @Override
    public void onRefresh() {
        loadFeedDetail();
    }


    @Override
    public void onLikeClicked(View view, MainNewsFeed mainNewsFeedData, int feedPosition) {
        // Before the first adapter exists the long press does nothing.
        if (feedAdapter == null) return;
        // Only the like area opens the reaction picker; other views passed here are ignored.
        if (view.getId() == R.id.layLike) {
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_8);
            // The popup acts as the like view's touch listener, so the finger that started the
            // long press can slide onto a reaction and pick it.
            ReactionPopup popup = AppUtils.createReactionPopup(this);

            popup.setOnReactionSelected(new Function1<Integer, Boolean>() {
                @Override
                public Boolean invoke(Integer value) {
                    Logger2.debug("value " + value);
                    // A negative index means the user picked nothing; otherwise it indexes the
                    // reaction_value string array, e.g. 2 sends the third entry.
                    if (value >= 0) {
                        reactToFeedFrom(mainNewsFeedData, feedPosition, view, getResources().getStringArray(R.array.reaction_value)[value]);
                    }

                    return null;
                }
            });

            // List layout is suppressed while the picker is open so the list cannot scroll or
            // relayout under the finger.
            recycleFeed.suppressLayout(true);
            view.setOnTouchListener(popup);
            ViewGroup parent = (ViewGroup) view.getParent();
            // The like view's parent is hidden while the picker is shown; the dismiss listener
            // restores visibility, layout and the touch listener together.
            parent.setVisibility(View.GONE);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    recycleFeed.suppressLayout(false);
                    view.setOnTouchListener(null);
                    parent.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Sends one reaction (like, love, respect, wellplay, wow, sad, or unlike) and updates the
     * row's counts and flags when the server answers with a JSON object. Analytics for the
     * reaction is sent on any successful response; a server error is only logged.
     */
    public final void reactToFeedFrom(MainNewsFeed mainNewsFeed, int position, View view, String reaction) {
        Logger2.debug("is like " + mainNewsFeed.getIsLike());

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

                if (errorResponse != null) {
                    Logger2.debug("err " + errorResponse);
                } else {
                    try {
                        JSONObject jsonObject = baseResponse.getJsonObject();
                        // A null JSON result leaves the row unchanged.
                        if (jsonObject != null) {
                            Logger2.debug("pricingPlanPaymentKt " + jsonObject.toString());


                            // The total is lowered by 1 for unlike, kept when the user already had
                            // a reaction and is only changing it, and raised by 1 otherwise; e.g.
                            // 10 with no reaction plus love gives 11, switching to wow keeps 11,
                            // and unlike gives 10. Then exactly the flag for the sent reaction is
                            // set to 1 and the rest to 0.
                            Logger2.debug("POSITION  " + position);
                            AppUtils.playReactionAnimation(NewsFeedDetailActivity.this, view.findViewById(R.id.tvLike));
                            ((MainNewsFeed) feedAdapter.getData().get(position)).setTotalReaction(reaction.equalsIgnoreCase("unlike") ? (mainNewsFeed.getTotalReaction() - 1) : (AppUtils.isLiked(mainNewsFeed) ? mainNewsFeed.getTotalReaction() : mainNewsFeed.getTotalReaction() + 1));
                            ((MainNewsFeed) feedAdapter.getData().get(position)).setIsLike((reaction.equalsIgnoreCase("like") ? 1 : 0));
                            ((MainNewsFeed) feedAdapter.getData().get(position)).setIsLove((reaction.equalsIgnoreCase("love") ? 1 : 0));
                            ((MainNewsFeed) feedAdapter.getData().get(position)).setIsRespect((reaction.equalsIgnoreCase("respect") ? 1 : 0));
                            ((MainNewsFeed) feedAdapter.getData().get(position)).setIsWellplay((reaction.equalsIgnoreCase("wellplay") ? 1 : 0));
                            ((MainNewsFeed) feedAdapter.getData().get(position)).setIsWow((reaction.equalsIgnoreCase("wow") ? 1 : 0));
                            ((MainNewsFeed) feedAdapter.getData().get(position)).setIsSad((reaction.equalsIgnoreCase("sad") ? 1 : 0));
                            // Only the changed row is rebound.
                            feedAdapter.notifyItemChanged(position);
                            trackCardAction("Like", mainNewsFeed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Analytics.with(NewsFeedDetailActivity.this)
                                .track("newsfeed_card_react", "reaction",
                                        reaction,
                                        "cardtitle",
                                        mainNewsFeed.getHeaderTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Request tag like-unlike-post; the reaction string goes to the server as is.
        ApiClient2.call("like-unlike-post", NorviRex.apiService.likeUnlikePost(AppUtils.getLanguageHeader(this), NorviRex.getInstance().getAccessToken2(), mainNewsFeed.getId(), reaction), apiCallback);
    }


    /**
     * Sends a view, click or call event for a card; the server's answer is only logged, and errors
     * do not reach the user.
     */
    public final void sendFeedViewAndClick(JsonObject jsonObject) {
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

                if (errorResponse != null) {
                    Logger2.debug("err " + errorResponse);
                } else {
                    try {
                        Logger2.printJson(baseResponse.getJsonObject().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        ApiClient2.call("set-news-feed-view-and-click", NorviRex.apiService.setNewsFeedViewAndClick(AppUtils.getLanguageHeader(this), NorviRex.getInstance().getAccessToken2(), jsonObject), apiCallback);
    }


    /**
     * Hands the rendered card image to a share target. A quick share goes straight to the system
     * share with no text and then shows the status hint; a detailed share opens
     * ShareBottomSheetFragment with the image and a text built from the title and URL. Any
     * exception is caught and logged, so a failed share shows nothing.
     */
    public final void shareFeed(View cardView, int type) {
        try {
            String shareCardText = "";
            // With a URL the text is title, colon, URL, or the share_feed string around the URL
            // when there is no title; with no URL the text stays empty.
            if (!AppUtils.isNullOrEmpty(shareUrl))
                shareCardText = AppUtils.isNullOrEmpty(shareTitle) ? getString(R.string.share_feed, shareUrl) : shareTitle + ": " + shareUrl;


            if (isQuickShare) {
                AppUtils.shareImage(this, buildShareImage(cardView, type), "");
                showSelectStatusHint();
            } else {
                // Some card types replace that text: match tips get the header title plus the
                // share line, offer banners and birthday cards get fixed texts.
                if (selectedFeed != null)
                    switch (selectedFeed.getItemType()) {
                        case 33:
                            shareCardText = selectedFeed.getHeaderTitle() + "\n" + getString(R.string.share_feed, shareUrl);
                            break;
                        case 30:
                            // The OFFER_POST test here is an exact, case-sensitive equals, unlike
                            // the ignore-case tests elsewhere.
                            if (selectedFeed.getSubType().equals("OFFER_POST"))
                                shareCardText = getString(R.string.share_offer_feed);
                            break;
                        case 32:
                            shareCardText = getString(R.string.share_birthday_feed);
                            break;
                    }


                // buildShareImage returns null when rendering throws, and that value is passed on
                // to the share target as is.
                ShareBottomSheetFragment shareFragment = ShareBottomSheetFragment.newInstance(buildShareImage(cardView, type));
                Bundle bundle = new Bundle();
                bundle.putString("extra_share_type", "image/*");
                bundle.putString("dialog_title", "Share via");
                bundle.putString("extra_share_text", shareCardText);
                bundle.putBoolean("extra_is_share", true);
                bundle.putString("extra_share_content_type", "NewsFeed share");
                // Content name is type-subtype of the selected card, or the newsfeed string when
                // no card is recorded.
                bundle.putString("extra_share_content_name", selectedFeed != null ? selectedFeed.getType() + "-" + selectedFeed.getSubType() : getString(R.string.newsfeed));

                shareFragment.setArguments(bundle);
                shareFragment.show(getSupportFragmentManager(), shareFragment.getTag());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the card into a bitmap, then builds a taller image around it: a white strip with the
     * logo on top, an optional banner chosen by type, the card, and a footer with the website
     * text. Types 1 to 3 get a match banner, 4, 6 and 46 a colored congratulations frame with
     * claps, 5 and 47 a badge frame, 8 a news banner, and any other type just logo, card and
     * footer. Any exception returns null.
     */
    public final Bitmap buildShareImage(View cardView, int type) {
        Bitmap bitmap;
        try {
            // Bitmap.createBitmap throws for a width or height of 0, as with a view not yet laid
            // out; the catch then makes this method return null.
            bitmap = Bitmap.createBitmap(cardView.getWidth(), cardView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bgCanvas = new Canvas(bitmap);
            Logger2.debug("Type is" + type);

            Bitmap norvirexLogo = BitmapFactory.decodeResource(getResources(), R.drawable.norvirex_logo);
            Bitmap leftClap = BitmapFactory.decodeResource(getResources(), R.drawable.left_clap);
            // The right clap is the left clap mirrored, so only one graphic is loaded for each
            // color.
            Bitmap rightClap = AppUtils.mirrorBitmap(leftClap);
            // The card draws itself onto the first canvas, so the bitmap matches what is on
            // screen.
            cardView.draw(bgCanvas);
            Bitmap matchResultBanner = BitmapFactory.decodeResource(getResources(), R.drawable.match_result_graphic);
            // Top strip is the logo height plus 20 px, with the logo centred and 10 px down; e.g.
            // an 80 px logo gives a 100 px strip with 10 px above and below it.
            Bitmap templateTop = Bitmap.createBitmap(bitmap.getWidth(), norvirexLogo.getHeight() + 20, Bitmap.Config.ARGB_8888);
            Canvas topOverlayCanvas = new Canvas(templateTop);
            topOverlayCanvas.drawColor(ContextCompat.getColor(this, R.color.white));
            topOverlayCanvas.drawBitmap(norvirexLogo, bitmap.getWidth() / 2 - norvirexLogo.getWidth() / 2, 10, null);

            // The 35 dp footer shows the website text centred, with its baseline 18 dp from the
            // top.
            Bitmap templateBottom = Bitmap.createBitmap(bgCanvas.getWidth(), AppUtils.dpToPx(this, 35), Bitmap.Config.ARGB_8888);
            Canvas bottomOverlayCanvas = new Canvas(templateBottom);
            Typeface face = Typeface.createFromAsset(getAssets(), getString(R.string.font_sourcesans_pro_regular));


            Paint textPaint = new Paint();
            textPaint.setColor(ContextCompat.getColor(NewsFeedDetailActivity.this, R.color.color_72797f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(face);
            textPaint.setTextSize(AppUtils.dpToPx(this, 14));
            bottomOverlayCanvas.drawColor(ContextCompat.getColor(NewsFeedDetailActivity.this, R.color.background_color_old));
            bottomOverlayCanvas.drawText(getString(R.string.website_link), bottomOverlayCanvas.getWidth() / 2, AppUtils.dpToPx(this, 18), textPaint);


            // Match layouts: an 85 dp banner with the header text; live and upcoming cards draw
            // the live-upcoming graphic over it, past cards keep the match-result graphic.
            if (type == 1 || type == 2 || type == 3) {
                String textHeader = "";

                Bitmap matchBanner = null;
                if (type == 1) {
                    matchResultBanner = BitmapFactory.decodeResource(getResources(), R.drawable.match_live_upcoming_graphic);
                    textHeader = getString(R.string.resume_match_title);
                    matchBanner = AppUtils.createBannerBitmap(this, bgCanvas.getWidth(), AppUtils.dpToPx(this, 85), R.color.white, R.color.dark_bold_text, AppUtils.dpToPx(this, 65), textHeader, AppUtils.dpToPx(this, 32), "");
                } else if (type == 3) {
                    textHeader = getString(R.string.title_match_result);
                    matchBanner = AppUtils.createBannerBitmap(this, bgCanvas.getWidth(), AppUtils.dpToPx(this, 85), R.color.white, R.color.match_team_a_bg_color, AppUtils.dpToPx(this, 65), textHeader, AppUtils.dpToPx(this, 32), "");
                } else if (type == 2) {
                    matchResultBanner = BitmapFactory.decodeResource(getResources(), R.drawable.match_live_upcoming_graphic);
                    textHeader = getString(R.string.upcoming_match_title);
                    matchBanner = AppUtils.createBannerBitmap(this, bgCanvas.getWidth(), AppUtils.dpToPx(this, 85), R.color.white, R.color.dark_bold_text, AppUtils.dpToPx(this, 65), textHeader, AppUtils.dpToPx(this, 32), "");

                }


                // The total height is card + banner + logo + footer, plus the 20 px margin under
                // the logo that the content starts after.
                Bitmap returnedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + matchBanner.getHeight() + norvirexLogo.getHeight() + templateBottom.getHeight() + 20, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                canvas.drawColor(ContextCompat.getColor(this, R.color.white));
                canvas.drawBitmap(norvirexLogo, bitmap.getWidth() / 2 - norvirexLogo.getWidth() / 2, 10, null);
                canvas.drawBitmap(matchBanner, 0, norvirexLogo.getHeight() + 20, null);
                canvas.drawBitmap(templateBottom, 0, norvirexLogo.getHeight() + matchBanner.getHeight() + bitmap.getHeight() + 20, null);
                canvas.drawBitmap(bitmap, 0, norvirexLogo.getHeight() + matchBanner.getHeight() + 20, null);
                // The match graphic is drawn last at the banner's position, so it sits on top of
                // the banner.
                canvas.drawBitmap(matchResultBanner, 0, norvirexLogo.getHeight() + 20, null);
                bitmap = returnedBitmap;

            } else if (type == 4 || type == 6 || type == 46) {
                // Congratulations banner 100 dp high, colored with teamColorHex.
                Bitmap matchBanner = AppUtils.createBannerBitmap(this, bgCanvas.getWidth(), AppUtils.dpToPx(this, 100), R.color.white, 0, AppUtils.dpToPx(this, 65), getString(R.string.congratulations), AppUtils.dpToPx(this, 28), teamColorHex);
                // Type 3 entries swap both claps for the green version.
                if (teamColorType == 3) {
                    leftClap = BitmapFactory.decodeResource(getResources(), R.drawable.left_clap_green);
                    rightClap = AppUtils.mirrorBitmap(leftClap);
                }

                Bitmap returnedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + matchBanner.getHeight() + norvirexLogo.getHeight() + templateBottom.getHeight() + 20, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                // teamColorHex is set from the card by both the detailed and the quick share.
                canvas.drawColor(Color.parseColor(teamColorHex));
                canvas.drawBitmap(templateTop, 0, 0, null);
                canvas.drawBitmap(matchBanner, 0, norvirexLogo.getHeight() + 20, null);
                canvas.drawBitmap(leftClap, 0, norvirexLogo.getHeight() + 20, null);
                // The right clap's left edge sits 70 dp in from the right side of the card.
                canvas.drawBitmap(rightClap, bitmap.getWidth() - AppUtils.dpToPx(this, 70), norvirexLogo.getHeight() + 20, null);
                canvas.drawBitmap(bitmap, 0, norvirexLogo.getHeight() + matchBanner.getHeight() + 20, null);
                canvas.drawBitmap(templateBottom, 0, norvirexLogo.getHeight() + matchBanner.getHeight() + bitmap.getHeight() + 20, null);


                bitmap = returnedBitmap;

            } else if (type == 5 || type == 47) {
                // Badge layout: a congratulations banner in dark gray on white, with claps on both
                // sides.
                Bitmap matchBanner = AppUtils.createBannerBitmap(this, bgCanvas.getWidth(), AppUtils.dpToPx(this, 100), R.color.white, R.color.dark_gray, AppUtils.dpToPx(this, 65), getString(R.string.congratulations), AppUtils.dpToPx(this, 28), "");

                // This height is card plus banner plus logo plus footer with no extra margin,
                // unlike the other layouts.
                Bitmap returnedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + matchBanner.getHeight() + norvirexLogo.getHeight() + templateBottom.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                canvas.drawColor(ContextCompat.getColor(this, R.color.white));
                canvas.drawBitmap(norvirexLogo, bitmap.getWidth() / 2 - norvirexLogo.getWidth() / 2, 10, null);
                canvas.drawBitmap(matchBanner, 0, norvirexLogo.getHeight() + 20, null);
                canvas.drawBitmap(leftClap, 0, norvirexLogo.getHeight() + 20, null);
                canvas.drawBitmap(rightClap, bitmap.getWidth() - AppUtils.dpToPx(this, 70), norvirexLogo.getHeight() + 20, null);
                canvas.drawBitmap(bitmap, 0, norvirexLogo.getHeight() + matchBanner.getHeight(), null);
                canvas.drawBitmap(templateBottom, 0, norvirexLogo.getHeight() + matchBanner.getHeight() + bitmap.getHeight(), null);

                bitmap = returnedBitmap;
            } else if (type == 8) {
                // News layout: a 65 dp news banner on a light gray background under the logo
                // strip.
                Bitmap matchBanner = AppUtils.createBannerBitmap(this, bgCanvas.getWidth(), AppUtils.dpToPx(this, 65), R.color.red_link, R.color.gray_light, AppUtils.dpToPx(this, 45), getString(R.string.feed_cricket_news_title), AppUtils.dpToPx(this, 32), "");

                // This layout adds 30 px instead of 20, leaving a gap above the footer.
                Bitmap returnedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + matchBanner.getHeight() + norvirexLogo.getHeight() + templateBottom.getHeight() + 30, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                canvas.drawColor(ContextCompat.getColor(this, R.color.gray_light));
                canvas.drawBitmap(templateTop, 0, 0, null);
                canvas.drawBitmap(matchBanner, 0, norvirexLogo.getHeight() + 20, null);
                canvas.drawBitmap(bitmap, 0, norvirexLogo.getHeight() + matchBanner.getHeight() + 20, null);
                canvas.drawBitmap(templateBottom, 0, norvirexLogo.getHeight() + matchBanner.getHeight() + bitmap.getHeight() + 30, null);

                bitmap = returnedBitmap;
            } else {
                Bitmap returnedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + norvirexLogo.getHeight() + templateBottom.getHeight() + 20, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                canvas.drawColor(ContextCompat.getColor(this, R.color.white));
                canvas.drawBitmap(norvirexLogo, bitmap.getWidth() / 2 - norvirexLogo.getWidth() / 2, 10, null);
                canvas.drawBitmap(bitmap, 0, norvirexLogo.getHeight() + 20, null);
                canvas.drawBitmap(templateBottom, 0, norvirexLogo.getHeight() + bitmap.getHeight() + 20, null);

                bitmap = returnedBitmap;


            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shares right away below Android 6.0, where storage permission needs no runtime grant, or
     * when write access is already granted. Otherwise an explanatory dialog appears first; only
     * its OK button requests the permission with code 102, whose result is handled in
     * onRequestPermissionsResult, and not now drops the share.
     */
    public final void checkStoragePermissionAndShare(final View cardView, final int type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareFeed(cardView, type);
        } else {
            int permissionCheckStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheckStorage == PackageManager.PERMISSION_GRANTED) {

                shareFeed(cardView, type);
            } else {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.btnAction:
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);

                                break;

                        }
                    }
                };

                AppUtils.showPermissionDialog(this, R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), listener, false);
            }
        }
    }

    /**
     * Shows the rating dialog unless the activity is finishing, since showing a fragment on a
     * finishing activity can fail; it cannot be dismissed by tapping outside.
     */
    public final void showRateDialog() {
        if (!isFinishing()) {
            FragmentManager fm = getSupportFragmentManager();
            RateNorvirexFragment frag = RateNorvirexFragment.newInstance("");
            Bundle bundle = new Bundle();

            frag.setArguments(bundle);
            frag.setCancelable(false);
            frag.show(fm, "fragment_alert");
        }
    }

    /**
     * Starts a match without raising the create-team flag, so openScorerMatchFlow takes the plain
     * start-match path.
     */
    public final void startMatchWithLoginCheck() {
        if (NorviRex.getInstance().isLoggedOut()) {
            MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else {
            openScorerMatchFlow();
        }
    }


    /**
     * Returns true when write storage, read storage and camera are all granted, or below Android
     * 6.0. Otherwise it requests only the missing ones with code 3 and returns false; e.g. both
     * storage permissions granted and camera denied requests just CAMERA.
     */
    public final boolean ensurePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);


            int isEnough = PackageManager.PERMISSION_GRANTED;
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (permissionWrite != isEnough) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissionRead != isEnough) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // A granted camera sets cameraPermissionGranted even when storage is still missing.
            if (permissionCamera != isEnough) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            } else {
                cameraPermissionGranted = true;
            }
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 3);
                return false;
            }
            return true;
        } else {


            return true;
        }
    }

    /**
     * Handles results that come back with RESULT_OK: code 6 from the comment screen and code 1
     * from tournament selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6) {
                if (data != null && data.getExtras() != null) {
                    // The comment screen returns the row position it was opened for and the newest
                    // comment; without a comment the row stays as it is.
                    int postPosition = data.getExtras().getInt("position");
                    NewsfeedComment comment = data.getExtras().getParcelable("extra_feed_comment");
                    if (comment != null) {
                        ((MainNewsFeed) feedAdapter.getData().get(postPosition)).setComment(comment);
                        feedAdapter.notifyItemChanged(postPosition);
                    }
                }
            } else if (requestCode == 1) {
                // Code 1 returns the chosen tournament, defaulting to 0, and opens team selection
                // for it.
                int tournamentId = data.getIntExtra("tournament_id", 0);
                Intent intent = new Intent(this, MyMatchTeamSelection.class);
                intent.putExtra("MainActivity", true);
                intent.putExtra("tournament_id", tournamentId);
                intent.putExtra("activity_title", getString(R.string.title_teams));
                startActivity(intent);
                AppUtils.applyTransition(this, true);
            }
        }
    }

    /**
     * Back opens the splash screen when AppUtils.isSplashRequired says so, otherwise sets
     * RESULT_OK for the caller, and then always finishes through AppUtils.finishActivity instead
     * of the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.isSplashRequired(this)) {
            startActivity(new Intent(this, SplashActivity.class));
        } else {
            setResult(Activity.RESULT_OK);
        }
        AppUtils.finishActivity(this);

    }

    /**
     * Inflates the screen, binds views and reads the saved-post flag before initFeedList runs,
     * because initFeedList checks that flag. Without a network the no-internet view is shown and
     * its retry runs initFeedList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);
        Analytics.with(this);
        ButterKnife.bind(this);
        layoutNoInternet.setVisibility(View.GONE);
        if (getIntent().hasExtra("extra_is_my_saved_post")) {
            isMySavedPost = getIntent().getExtras().getBoolean("extra_is_my_saved_post", false);
        }
        if (!AppUtils.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.GONE);
            showNoInternetView(R.id.layoutNoInternet, R.id.swipeLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initFeedList();
                }
            });
        } else {
            initFeedList();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A placeholder title until the card's own title replaces it about a second after the list
        // is set.
        setTitle(getString(R.string.title_feed_detail));
    }


    /**
     * Called by the adapter when the user reaches the end of the list.
     */
    @Override
    public void onLoadMoreRequested() {
        // A page is requested only when no request is running, paging is enabled, and the last
        // response has page data with a next page; it passes that page's key and date and appends
        // the result.
        if (!(isLoading || !canLoadMore) && lastPageResponse != null && lastPageResponse.hasPage() && lastPageResponse.getPage().hasNextPage()) {
            loadFeedPage(lastPageResponse.getPage().getNextPage(), lastPageResponse.getPage().getDatetime(), false);
        } else {
            // Otherwise, after 1500 ms the footer is ended if paging is enabled by then; e.g. on
            // the last page, with no next page and no request running, the footer disappears after
            // 1.5 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (canLoadMore)
                        feedAdapter.loadMoreEnd(true);

                }
            }, 1500);
        }
    }

    /**
     * The up arrow behaves the same as back: splash when required, else RESULT_OK, then finish.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                if (AppUtils.isSplashRequired(this)) {
                    startActivity(new Intent(this, SplashActivity.class));
                } else {
                    setResult(Activity.RESULT_OK);
                }
                AppUtils.finishActivity(this);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Code 102 is the storage request from a share and code 3 the combined request from
     * ensurePermissions; other codes are left to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 102) {
            // The grant is checked again directly, then the share resumes from selectedCardView
            // and shareType stored before the dialog.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                shareFeed(selectedCardView, shareType);
            } else {
                MarketUtilKt.showErrorToast(NewsFeedDetailActivity.this, getString(R.string.permission_not_granted));


            }
        } else if (requestCode == 3) {
            // Each result is only logged, except the camera grant, which also sets the flag.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.info("msg", "storage granted");
                        }
                    } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.info("msg", "READ granted");
                        }
                    } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.info("msg", "CAMERA granted");
                            cameraPermissionGranted = true;
                        }
                    }
                }
            }
            // Continuing needs only the camera grant, from this result or an earlier one; storage
            // grants are not checked here.
            if (cameraPermissionGranted) {
                clearStoredToken();
            }

        }
    }

    @Override
    public void onStop() {
        // Only the request tagged get_news_feed_detail is cancelled here; page, reaction, bookmark
        // and poll requests are not.
        ApiClient2.cancel("get_news_feed_detail");

        super.onStop();
    }

    /**
     * Sets the title in the Roboto Slab font across its whole length and passes the plain text to
     * AppUtils.applyActionBarTitle; without an action bar the default title handling is used.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            SpannableString s = new SpannableString(title);
            s.setSpan(new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
            AppUtils.applyActionBarTitle(s.toString(), getSupportActionBar(), this);
        } else
            super.setTitle(title);
    }

    /**
     * Builds the header row shown between the main card and its related cards: item type 31 with
     * the main card's related-feed title, a new object on each call.
     */
    public final MainNewsFeed getRelatedFeedItem() {
        MainNewsFeed feedItem = new MainNewsFeed();
        feedItem.setItemType(31);
        feedItem.setRelatedFeedTitle(mainFeed.getRelatedFeedTitle());
        return feedItem;
    }

    /**
     * False only for an abandoned or walkover match where neither team has innings; e.g.
     * abandoned, team A innings empty and team B innings null gives false. Every other result,
     * including abandoned with any innings, gives true.
     */
    public final boolean hasMatchResult(MultipleMatchItem mainNewsFeed) {
        if (mainNewsFeed.getMatchResult().equalsIgnoreCase(getString(R.string.abandoned)) || mainNewsFeed.getWinby().equalsIgnoreCase(getString(R.string.walkover))) {
            if (mainNewsFeed.getTeamAInnings() != null && mainNewsFeed.getTeamAInnings().size() > 0 || mainNewsFeed.getTeamBInnings() != null && mainNewsFeed.getTeamBInnings().size() > 0)
                return true;
            else
                return false;

        } else {
            return true;
        }
    }

    /**
     * Opens a screen chosen by a feed sub type and falls back to treating feedRedirectUrl as a
     * link or phone number. Some branches test the card's data sub type and others the feedSubType
     * argument; every caller in this class passes mainNewsFeed.getDataSubType() as that argument,
     * so both read the same value. Branches are checked in the order written, ignoring case, and
     * the first match wins; a click event follows for banner cards and sponsored video and tips
     * cards.
     */
    public final void routeFeedSubType(String feedSubType, String feedRedirectUrl, MainNewsFeed mainNewsFeed) {
        if (mainNewsFeed.getDataSubType().equalsIgnoreCase("POWER_PROMOTE")) {
            Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
            premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "POWER_PROMOTE");
            startActivity(premiumIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("SUPER_SPONSOR")) {
            Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
            premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "SUPER_SPONSOR");
            startActivity(premiumIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("WHITE_LABEL_APP")) {
            Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
            premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "WHITE_LABEL_APP");
            startActivity(premiumIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("YOUR_NEWS")) {
            Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
            premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "YOUR_NEWS");
            startActivity(premiumIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("LIVE_STREAMING")) {
            Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
            premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "LIVE_STREAMING");
            startActivity(premiumIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("SCORE_TICKER")) {
            Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
            premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "SCORE_TICKER");
            startActivity(premiumIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("EMBED_CODE")) {
            Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
            premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "EMBED_CODE");
            startActivity(premiumIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("TOURNAMENT_PLUS")) {
            Intent premiumIntent = new Intent(this, PremiumFeatureActivity.class);
            premiumIntent.putExtra("PREMIUM_FEATURE_TYPE", "TOURNAMENT_PLUS");
            startActivity(premiumIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("INVITE_WIN")) {
            Intent referIntent = new Intent(this, ReferAndEarnActivityKt.class);
            startActivity(referIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("RATE_APP")) {
            // RATE_APP shows the rating dialog in place instead of opening a screen.
            showRateDialog();
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("GROUND")) {
            // Listing types are passed to EcosystemListingActivityKt as given; SHOP, SCORER,
            // UMPIRE, COMMENTATOR and ORGANIZER open it without the transition animation.
            Intent ecosystemIntent = new Intent(this, EcosystemListingActivityKt.class);
            ecosystemIntent.putExtra("ecosystemType", "GROUND");
            startActivity(ecosystemIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("ACADEMY")) {
            Intent ecosystemIntent = new Intent(this, EcosystemListingActivityKt.class);
            ecosystemIntent.putExtra("ecosystemType", "ACADEMY");
            startActivity(ecosystemIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("SERVICES")) {
            Intent feedTabIntent = new Intent(this, NewsFeedActivity.class);
            feedTabIntent.putExtra("extra_parent_position", 4);
            feedTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(feedTabIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("SHOP")) {
            Intent ecosystemIntent = new Intent(this, EcosystemListingActivityKt.class);
            ecosystemIntent.putExtra("ecosystemType", "SHOP");
            startActivity(ecosystemIntent);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("SCORER")) {
            Intent ecosystemIntent = new Intent(this, EcosystemListingActivityKt.class);
            ecosystemIntent.putExtra("ecosystemType", "SCORER");
            startActivity(ecosystemIntent);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("UMPIRE")) {
            Intent ecosystemIntent = new Intent(this, EcosystemListingActivityKt.class);
            ecosystemIntent.putExtra("ecosystemType", "UMPIRE");
            startActivity(ecosystemIntent);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("COMMENTATOR")) {
            Intent ecosystemIntent = new Intent(this, EcosystemListingActivityKt.class);
            ecosystemIntent.putExtra("ecosystemType", "COMMENTATOR");
            startActivity(ecosystemIntent);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("ORGANIZER")) {
            Intent ecosystemIntent = new Intent(this, EcosystemListingActivityKt.class);
            // ORGANIZER is sent to the listing screen under the spelling ORGANISER.
            ecosystemIntent.putExtra("ecosystemType", "ORGANISER");
            startActivity(ecosystemIntent);
        } else if (feedSubType.equalsIgnoreCase("LIVE_STREAM_PROVIDER")) {
            Intent ecosystemIntent = new Intent(this, EcosystemListingActivityKt.class);
            ecosystemIntent.putExtra("ecosystemType", "LIVE_STREAM_PROVIDER");
            startActivity(ecosystemIntent);
        } else if (feedSubType.contains("OTHER_SERVICE_PROVIDER")) {
            Intent ecosystemIntent = new Intent(this, EcosystemListingActivityKt.class);
            // The listing type is the text after the first '#'; e.g. OTHER_SERVICE_PROVIDER#PHYSIO
            // gives PHYSIO, so the value must contain a '#' followed by the type.
            ecosystemIntent.putExtra("ecosystemType", feedSubType.split("#")[1]);
            startActivity(ecosystemIntent);

        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("CONTACT_US")) {
            Intent contactUsIntent = new Intent(this, ContactUsActivity.class);
            contactUsIntent.putExtra("extra_contact_type", "HOME");
            startActivity(contactUsIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("CHALLENGE_MATCH")) {
            Intent intent = new Intent(this, ArrangeMatchActivityKt.class);
            startActivity(intent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("MARKETPLACE")) {
            // Feed-tab redirects restart the task on the main feed screen with the parent and
            // child tab positions given here.
            Intent feedTabIntent = new Intent(this, NewsFeedActivity.class);
            feedTabIntent.putExtra("extra_parent_position", 3);
            feedTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(feedTabIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("LOOKING_FOR")) {
            Intent feedTabIntent = new Intent(this, NewsFeedActivity.class);
            feedTabIntent.putExtra("extra_parent_position", 1);
            feedTabIntent.putExtra("child_position", 1);
            feedTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(feedTabIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("EXPLORE")) {
            Intent feedTabIntent = new Intent(this, NewsFeedActivity.class);
            feedTabIntent.putExtra("extra_parent_position", 1);
            feedTabIntent.putExtra("child_position", 0);
            feedTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(feedTabIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("LIVE_CONTESTS")) {
            Intent liveContestsIntent = new Intent(this, LiveContentsLandingActivity.class);
            startActivity(liveContestsIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("MONTHLY_SCORER_CONTESTS")) {
            Intent scorerContestIntent = new Intent(this, MonthlyScorerContestActivity.class);
            startActivity(scorerContestIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("SCORER_LEADERBOARD")) {
            Intent scorerLeaderboardIntent = new Intent(this, ScorerLeaderBoardActivityKt.class);
            startActivity(scorerLeaderboardIntent);
            AppUtils.applyTransition(this, true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("UPDATE_PROFILE")) {
            // UPDATE_PROFILE does nothing for a logged-out user; otherwise it clears pendingAction
            // and goes through the permission check to the gallery picker.
            if (!NorviRex.getInstance().isLoggedOut()) {
                pendingAction = null;
                continueAfterPermissions();
            }
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("CRICINSIGHT_ANNOUNCEMENT")) {
            // Opens a fixed store listing through the system with ACTION_VIEW.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norvirex.norvirex.alpha"));
            startActivity(browserIntent);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("MATCH_INSIGHTS")) {
            // MATCH_INSIGHTS leaves this screen through the same path as the back button.
            onBackPressed();
        } else if (feedSubType.equalsIgnoreCase("UPGRADE_PRO")) {
            // UPGRADE_PRO passes true, so a full pro user sees the landing page as an upgrade.
            openGoProScreen("UPGRADE_PRO", "", true);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("CRICINSIGHT_ANNOUNCEMENT")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norvirex.norvirex.alpha"));
            startActivity(browserIntent);
        } else if (mainNewsFeed.getDataSubType().equalsIgnoreCase("WAGON_WHEEL_ANNOUNCEMENT")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norvirex.norvirex.alpha"));
            startActivity(browserIntent);
        } else if (feedSubType.equalsIgnoreCase("REGISTER_GROUND")) {
            // Each registration redirect needs a login; a logged-out user gets a warning toast
            // instead.
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(this, RegisterGroundActivityKt.class));
                AppUtils.applyTransition(this, true);
            } else
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else if (feedSubType.equalsIgnoreCase("REGISTER_ACADEMY")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(this, RegisterAcademyActivityKt.class));
                AppUtils.applyTransition(this, true);
            } else
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else if (feedSubType.equalsIgnoreCase("REGISTER_SHOP")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(this, RegisterShopActivityKt.class));
                AppUtils.applyTransition(this, true);
            } else
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else if (feedSubType.equalsIgnoreCase("REGISTER_UMPIRE")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(this, AddUmpireActivityKt.class));
                AppUtils.applyTransition(this, true);
            } else
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else if (feedSubType.equalsIgnoreCase("REGISTER_SCORER")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(this, AddScorerActivityKt.class));
                AppUtils.applyTransition(this, true);
            } else
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else if (feedSubType.equalsIgnoreCase("REGISTER_COMMENTATOR")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(this, AddCommentatorActivityKt.class));
                AppUtils.applyTransition(this, true);
            } else
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else if (feedSubType.equalsIgnoreCase("FIND_FRIENDS")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent connectionsIntent = new Intent(this, ConnectionsActivityKt.class);
                connectionsIntent.putExtra("isFromSource", "Feed");
                startActivity(connectionsIntent);
                AppUtils.applyTransition(this, true);
            } else
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else if (feedSubType.equalsIgnoreCase("MY_PROFILE")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent editProfileIntent = new Intent(this, UserProfileActivityKt.class);
                editProfileIntent.putExtra("myProfile", true);
                editProfileIntent.putExtra("edit", true);
                editProfileIntent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(editProfileIntent);
                AppUtils.applyTransition(this, true);
            } else
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else if (feedSubType.equalsIgnoreCase("MY_STATS")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                // The profile screen gets position 1 for stats, 2 for awards and 3 for badges, and
                // none for the plain profile.
                Intent profileIntent = new Intent(this, PlayerProfileActivity.class);
                profileIntent.putExtra("myProfile", true);
                profileIntent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                profileIntent.putExtra("position", 1);
                startActivity(profileIntent);
                AppUtils.applyTransition(this, true);
            } else
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else if (feedSubType.equalsIgnoreCase("MY_AWARDS")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent profileIntent = new Intent(this, PlayerProfileActivity.class);
                profileIntent.putExtra("myProfile", true);
                profileIntent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                profileIntent.putExtra("position", 2);
                startActivity(profileIntent);
                AppUtils.applyTransition(this, true);
            } else
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else if (feedSubType.equalsIgnoreCase("MY_BADGES")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent profileIntent = new Intent(this, PlayerProfileActivity.class);
                profileIntent.putExtra("myProfile", true);
                profileIntent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                profileIntent.putExtra("position", 3);
                startActivity(profileIntent);
                AppUtils.applyTransition(this, true);
            } else
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else if (feedSubType.equalsIgnoreCase("MY_CRICKET_PROFILE")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent profileIntent = new Intent(this, PlayerProfileActivity.class);
                profileIntent.putExtra("myProfile", true);
                profileIntent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(profileIntent);
                AppUtils.applyTransition(this, true);
            } else
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else if (feedSubType.equalsIgnoreCase("POLLS")) {
            // Polls and quizzes open the same list screen, told apart by extra_is_quiz.
            if (NorviRex.getInstance().isLoggedOut()) {
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
            } else {
                Intent quizPollIntent = new Intent(this, AllQuizPollActivityKt.class);
                quizPollIntent.putExtra("extra_is_quiz", false);
                startActivity(quizPollIntent);
                AppUtils.applyTransition(this, true);
            }
        } else if (feedSubType.equalsIgnoreCase("QUIZZES")) {
            if (NorviRex.getInstance().isLoggedOut()) {
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
            } else {
                Intent quizPollIntent = new Intent(this, AllQuizPollActivityKt.class);
                quizPollIntent.putExtra("extra_is_quiz", true);
                startActivity(quizPollIntent);
                AppUtils.applyTransition(this, true);
            }
        } else if (feedSubType.equalsIgnoreCase("MY_PERFORMANCE")) {
            if (NorviRex.getInstance().isLoggedOut()) {
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
            } else {
                Intent insightsIntent = new Intent(this, PlayerInsighsActivity.class);
                // The insights screen is tagged with the main feed screen's class name as its
                // source.
                insightsIntent.putExtra("pro_from_tag", NewsFeedActivity.class.getSimpleName());
                insightsIntent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(insightsIntent);
                AppUtils.applyTransition(this, true);
            }
        } else if (feedSubType.equalsIgnoreCase("LOCAL_NEWS")) {
            Intent newsListingIntent = new Intent(this, NewsListingActivity.class);
            // cityId is still 0 here when no page has been loaded yet.
            newsListingIntent.putExtra("cityId", cityId);
            newsListingIntent.putExtra("position", 0);
            startActivity(newsListingIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("INTERNATIONAL_NEWS")) {
            Intent newsListingIntent = new Intent(this, NewsListingActivity.class);
            newsListingIntent.putExtra("cityId", cityId);
            newsListingIntent.putExtra("position", 1);
            startActivity(newsListingIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("FAQS")) {
            openWebPage(ApiConstants.helpFaqUrl, R.string.help_faq);
        } else if (feedSubType.equalsIgnoreCase("MY_MATCHES")) {
            Intent feedTabIntent = new Intent(this, NewsFeedActivity.class);
            feedTabIntent.putExtra("extra_parent_position", 2);
            feedTabIntent.putExtra("child_position", 0);
            feedTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(feedTabIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("MY_TOURNAMENTS")) {
            Intent feedTabIntent = new Intent(this, NewsFeedActivity.class);
            feedTabIntent.putExtra("extra_parent_position", 2);
            feedTabIntent.putExtra("child_position", 1);
            feedTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(feedTabIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("MY_TEAMS")) {
            if (NorviRex.getInstance().isLoggedOut()) {
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
            } else {
                Intent feedTabIntent = new Intent(this, NewsFeedActivity.class);
                feedTabIntent.putExtra("extra_parent_position", 2);
                feedTabIntent.putExtra("child_position", 2);
                feedTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(feedTabIntent);
                AppUtils.applyTransition(this, true);
            }
        } else if (feedSubType.equalsIgnoreCase("PREMIUM_FEATURE_LISTING")) {
            // Premium listing opens without a login check.
            Intent premiumLandingIntent = new Intent(this, PremiumFeatureLandingActivity.class);
            startActivity(premiumLandingIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("STATE_ASSOCIATION")) {
            // Association lists open at position 0 to 3 for state, district, ICC and other
            // associations.
            Intent associationIntent = new Intent(this, AssociationActivity.class);
            associationIntent.putExtra("position", 0);
            startActivity(associationIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("DISTRICT_ASSOCIATION")) {
            Intent associationIntent = new Intent(this, AssociationActivity.class);
            associationIntent.putExtra("position", 1);
            startActivity(associationIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("ICC_ASSOCIATION")) {
            Intent associationIntent = new Intent(this, AssociationActivity.class);
            associationIntent.putExtra("position", 2);
            startActivity(associationIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("OTHER_ASSOCIATION")) {
            Intent associationIntent = new Intent(this, AssociationActivity.class);
            associationIntent.putExtra("position", 3);
            startActivity(associationIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("CLUBS")) {
            Intent clubsIntent = new Intent(this, ClubsActivityKt.class);
            clubsIntent.putExtra("position", 2);
            startActivity(clubsIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("DAILY_TOP_PERFORMER")) {
            // The time filter passed is the localized daily, weekly or monthly string.
            Intent topPerformersIntent = new Intent(this, CalvaLixActivityKt.class);
            topPerformersIntent.putExtra("extra_time_filter", getString(R.string.daily));
            startActivity(topPerformersIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("WEEKLY_TOP_PERFORMER")) {
            Intent topPerformersIntent = new Intent(this, CalvaLixActivityKt.class);
            topPerformersIntent.putExtra("extra_time_filter", getString(R.string.weekly));
            startActivity(topPerformersIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("MONTHLY_TOP_PERFORMER")) {
            Intent topPerformersIntent = new Intent(this, CalvaLixActivityKt.class);
            topPerformersIntent.putExtra("extra_time_filter", getString(R.string.monthly));
            startActivity(topPerformersIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("CRICINSIGHT_VIDEO")) {
            Intent helpVideosIntent = new Intent(this, InsightsHelpVideosActivityKt.class);
            startActivity(helpVideosIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("LIMITED_OFFERS")) {
            if (NorviRex.getInstance().isLoggedOut()) {
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
            } else {
                // A pro user goes to the pro landing page flagged as a limited offer; a free user
                // goes to the offers list.
                if (NorviRex.getInstance().getCurrentUser().getIsPro() == 1) {
                    Intent proLandingIntent = new Intent(this, ProLandingScreenActivityKt.class);
                    proLandingIntent.putExtra("pro_from_tag", "LIMITED_OFFER_CLICK");
                    proLandingIntent.putExtra("is_limited_offer", true);
                    proLandingIntent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                    startActivity(proLandingIntent);
                    AppUtils.applyTransition(this, true);
                } else {
                    Intent offersIntent = new Intent(this, LimitedOfferListActivityKt.class);
                    offersIntent.putExtra("isFromSource", "feed redirection");
                    startActivity(offersIntent);
                    AppUtils.applyTransition(this, true);
                }
            }
        } else if (feedSubType.equalsIgnoreCase("CH_LEADER_BOARD")) {
            Intent leaderboardIntent = new Intent(this, GlobalLeaderBoardActivityKt.class);
            startActivity(leaderboardIntent);
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("TABLE_TOPPER")) {
            startActivity(new Intent(this, TableToppersActivityKt.class));
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("NORVIREX_DM")) {
            startActivity(new Intent(this, ChatUserModulesActivity.class));
            AppUtils.applyTransition(this, true);
        } else if (feedSubType.equalsIgnoreCase("START_MATCH")) {
            // START_MATCH only checks the login, while CREATE_TEAM also raises the pending flag so
            // the response goes to team creation.
            startMatchWithLoginCheck();
        } else if (feedSubType.equalsIgnoreCase("REGISTER_TOURNAMENT")) {
            openTournamentOnboarding();
        } else if (feedSubType.equalsIgnoreCase("CREATE_TEAM")) {
            startCreateTeamFlow();
        } else if (feedSubType.equalsIgnoreCase("CRICKET_TIPS")) {
            // Cricket tips open a fixed page in the app's browser.
            openWebPage(ApiConstants.cricketTipsUrl, R.string.cricket_tips);
        } else
            openPhoneOrLink(feedRedirectUrl, mainNewsFeed);

        // Banner cards always count the click; video and tips cards count it only when their sub
        // type is sponsered, e.g. a type-16 card with sub type SPONSERED sends NEWS_FEED_CLICK and
        // a plain one sends nothing.
        if (mainNewsFeed.getItemType() == 30) {
            sendFeedEvent(mainNewsFeed.getId(), "NEWS_FEED_CLICK", mainNewsFeed);
        } else if ((mainNewsFeed.getItemType() == 13 || mainNewsFeed.getItemType() == 16) && mainNewsFeed.getSubType().equalsIgnoreCase("sponsered")) {
            sendFeedEvent(mainNewsFeed.getId(), "NEWS_FEED_CLICK", mainNewsFeed);
        }
    }

    /** A web page in the app's browser under the given title. */
    public void openWebPage(String url, int titleRes) {
        // The page title comes from the given string resource, resolved here.
        Intent intent = new Intent(this, com.norvirex.norvirex.WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", getString(titleRes));
        startActivity(intent);
        AppUtils.applyTransition(this, true);
    }

    /** A card's web link, in the app's browser. */
    public void openWebLink(String url) {
        if (!AppUtils.isEmptyString(url)) openWebPage(url.startsWith("http") ? url : "https://" + url, R.string.app_name);
    }

    /** A card's redirect: a web address opens in the app's browser, anything else as a link the app routes. */
    public void openRedirectUrl(String url) {
        // Empty input does nothing.
        if (AppUtils.isEmptyString(url)) return;
        // Anything starting with http, including https, opens in the app's browser under the app
        // name.
        if (url.startsWith("http")) {
            openWebPage(url, R.string.app_name);
        } else {
            try {
                // setPackage limits the match to this app's own activities, so a non-web link
                // opens only if one of them handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(getPackageName()));
            } catch (android.content.ActivityNotFoundException e) {
                // No matching screen just logs the link; the user sees nothing.
                Logger2.debug("no screen for " + url);
            }
        }
    }
}

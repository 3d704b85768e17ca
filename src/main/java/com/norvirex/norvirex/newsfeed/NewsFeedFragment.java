package com.norvirex.norvirex.newsfeed;

import com.norvirex.norvirex.insights.PastMatchInsightActivityKT;
import com.norvirex.norvirex.insights.ProLandingScreenActivityKt;
import com.norvirex.norvirex.insights.UpcomingMatchInsightsActivityKt;
import com.norvirex.norvirex.story.StoryDetailActivityKt;
import com.norvirex.norvirex.sidemenu.GlobalLeaderBoardActivityKt;
import com.norvirex.norvirex.sidemenu.TableToppersActivityKt;
import com.norvirex.norvirex.livecontests.ScorerLeaderBoardActivityKt;
import com.norvirex.norvirex.premium.PremiumFeatureActivity;
import com.norvirex.norvirex.insights.GoProActivityKt;
import com.norvirex.norvirex.matches.MyMatchTeamSelection;
import com.norvirex.norvirex.team.ArrangeMatchActivityKt;
import com.norvirex.norvirex.livecontests.LiveContentsLandingActivity;
import com.norvirex.norvirex.livecontests.MonthlyScorerContestActivity;
import com.norvirex.norvirex.team.TeamDetailProfileActivity;
import com.norvirex.norvirex.badges.BadgeDetailActivity;
import com.norvirex.norvirex.insights.InsightsHelpVideosActivityKt;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.BindView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.android.util.CustomLayoutManager;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.association.AssociationDetailActivity;
import com.norvirex.norvirex.GlobalSearchActivity;
import com.norvirex.norvirex.ContactUsActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.NewsfeedViewClick;
import com.norvirex.norvirex.model.PopularShortcutModel;
import com.norvirex.norvirex.model.StoryHome;
import app.util.AppConstants;
import app.util.AppUtils;
import com.norvirex.norvirex.quiz.QuizActivity;
import com.norvirex.norvirex.login.SignUpActivity;
import com.norvirex.norvirex.login.PlayerProfileActivity;
import com.norvirex.norvirex.login.ReferAndEarnActivityKt;
import com.norvirex.norvirex.NewsDetailActivity;
import lib.cricket.common.util.DialogHelper;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.booking.BaseFragment;
import app.booking.FeedReloadListener;
import app.util.DateTimePicker.DateTimeListener;
import java.util.ArrayList;
import app.util.MarketUtilKt;
import app.logging.core.Logger2;
import com.norvirex.android.view.SquaredImageView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.model.QuizModel;
import com.norvirex.norvirex.model.TournamentWinner;
import com.norvirex.norvirex.quiz.AllQuizPollActivityKt;
import com.norvirex.norvirex.quiz.PollAnswersAdapter;
import android.net.Uri;
import com.norvirex.norvirex.marketplace.model.RecentMarketPlaceAdsData;
import com.norvirex.norvirex.model.Media;
import com.google.gson.JsonObject;
import app.core.image.ImagePicker;
import androidx.viewpager.widget.ViewPager;
import com.norvirex.norvirex.model.BookCoachModel;
import com.norvirex.norvirex.model.BookGroundModel;
import com.norvirex.norvirex.model.Gamification;
import com.norvirex.norvirex.model.NewsFeed;
import com.norvirex.norvirex.model.NewsfeedCommonType;
import com.norvirex.norvirex.model.TournamentModel;
import app.util.ToastUtils;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import butterknife.OnClick;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import com.norvirex.norvirex.api.request.PlayerIdRequest;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.MVPPLayerModel;
import com.norvirex.norvirex.model.MatchLiveStreamModel;
import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.model.Player;
import app.common.base.widget.ReactionPopup;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import kotlin.jvm.functions.Function1;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvirex.norvirex.association.ClubsActivityKt;
import com.norvirex.norvirex.booking.RegisterAcademyActivityKt;
import com.norvirex.norvirex.booking.RegisterGroundActivityKt;
import com.norvirex.norvirex.booking.RegisterShopActivityKt;
import com.norvirex.norvirex.chat.ChatUserModulesActivity;
import com.norvirex.norvirex.user.ConnectionsActivityKt;
import com.norvirex.norvirex.user.LimitedOfferListActivityKt;
import app.booking.api.ApiConstants;
import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import androidx.annotation.NonNull;
import butterknife.ButterKnife;
import com.norvirex.norvirex.RateNorvirexFragment;
import com.norvirex.norvirex.model.NewsfeedComment;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.notification.NotificationActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import app.core.common.view.GridSpacingItemDecoration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.app.Dialog;
import android.content.ContentValues;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.QuizAnswer;
import com.norvirex.norvirex.model.QuizQuestion;
import com.google.gson.Gson;
import app.booking.database.DbContract;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import okhttp3.MultipartBody;
import com.norvirex.norvirex.insights.PlayerInsighsActivity;
import com.norvirex.norvirex.user.UserProfileActivityKt;
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.marketplace.MarketBrandDetailsActivityKt;
import com.norvirex.norvirex.marketplace.ActivityWhatsInMarketKt;
import com.norvirex.norvirex.marketplace.MarketPlacePostDetailActivity;
import com.norvirex.norvirex.booking.BookGroundDetailActivity;
import com.norvirex.norvirex.booking.AddCommentatorActivityKt;
import com.norvirex.norvirex.booking.AddScorerActivityKt;
import com.norvirex.norvirex.booking.AddUmpireActivityKt;
import com.norvirex.norvirex.booking.CoachDetailActivity;
import com.norvirex.norvirex.booking.OtherServiceProviderDetailsActivityKt;
import com.norvirex.norvirex.booking.TournamentOrganizersDetailsActivityKt;
import com.norvirex.norvirex.WebViewActivity;
import com.norvirex.norvirex.association.AssociationActivity;
import com.norvirex.norvirex.booking.LiveStreamProviderDetailsActivityKt;




/**
 * The fragment registers itself as the swipe-refresh listener, the adapter's load-more listener
 * and the adapter's card listener, so most user interaction arrives through callbacks into the
 * methods below. Its state lives in public fields, which the static helpers further down also read
 * and write.
 */
public class NewsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DateTimeListener,
    BaseQuickAdapter.RequestLoadMoreListener,
    NewsFeedAdapter.NewsFeedListener, FeedReloadListener {

  /**
   * ButterKnife.bind in onCreateView injects the views declared below, so they are null until the
   * view has been created. Every network callback in this class checks isAdded before it touches
   * them.
   */
  @BindView(com.norvirex.gcc.R.id.viewHeader)
  public View headerView;
  @BindView(com.norvirex.gcc.R.id.swipeLayout)
  public SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(com.norvirex.gcc.R.id.rvDashboard)
  public RecyclerView recyclerViewNewsFeed;
  @BindView(com.norvirex.gcc.R.id.viewEmpty)
  public View viewEmpty;
  @BindView(com.norvirex.gcc.R.id.imgPlayer)
  public CircleImageView imgPlayer;
  @BindView(com.norvirex.gcc.R.id.tvTitle)
  public TextView tvTitle;
  @BindView(com.norvirex.gcc.R.id.tvDetail)
  public TextView tvDetail;
  @BindView(com.norvirex.gcc.R.id.tvShowPin)
  public TextView tvShowPin;
  @BindView(com.norvirex.gcc.R.id.btnSubmit)
  public Button btnSubmit;
  @BindView(com.norvirex.gcc.R.id.btnAction)
  public Button btnAction;
  @BindView(com.norvirex.gcc.R.id.btnMaybeLate)
  public Button btnMaybeLate;
  @BindView(com.norvirex.gcc.R.id.lnr_btm)
  public LinearLayout lnrBtm;
  @BindView(com.norvirex.gcc.R.id.layMain)
  public RelativeLayout layMain;
  @BindView(com.norvirex.gcc.R.id.layoutNoInternet)
  public LinearLayout layoutNoInternet;
  @BindView(com.norvirex.gcc.R.id.btnRetry)
  public android.widget.Button btnRetry;
  @BindView(com.norvirex.gcc.R.id.ivImage)
  public ImageView ivImage;
  @BindView(com.norvirex.gcc.R.id.tvPhoneNumber)
  public TextView tvPhoneNumber;
  @BindView(com.norvirex.norvirex.R.id.btnLoginGuest)
  public android.widget.Button btnLoginGuest;
  @BindView(com.norvirex.norvirex.R.id.btn_Login)
  public TextView btnLogin;
  @BindView(com.norvirex.norvirex.R.id.imgPlayerBorder)
  public CircleImageView imgPlayerBorder;
  @BindView(com.norvirex.norvirex.R.id.layPin)
  public LinearLayout layPin;
  /**
   * The guest login bar. For logged-out users the scroll listener in setupClickListeners shows it
   * on downward scrolls and hides it on upward ones.
   */
  @BindView(com.norvirex.norvirex.R.id.llGuestLogin)
  public LinearLayout llGuestLogin;
  /**
   * The "new feed" card. loadFeedData shows it when cached cards are displayed, loadNewsFeed hides
   * it when a load runs with its loader flag, and onFeedReload reloads only while it is hidden or
   * no cache exists.
   */
  @BindView(com.norvirex.norvirex.R.id.cvNewFeed)
  public CardView cvNewFeed;
  @BindView(com.norvirex.norvirex.R.id.tvNewFeed)
  public TextView tvNewFeed;
  @BindView(com.norvirex.gcc.R.id.layPostOptions)
  public LinearLayout layPostOptions;
  @BindView(com.razorpay.R.id.progressBar)
  public ProgressBar progressBar;
  @BindView(com.norvirex.norvirex.R.id.viewLookingFor)
  public LinearLayout viewLookingFor;
  public final int feedType = 9;
  /**
   * The list the adapter is built on. loadNewsFeed, loadFeedData, addStoryHomeToFeed and
   * loadSponsors change it in place, so the adapter's data and this list have to stay the same
   * object for those changes to show.
   */
  public ArrayList<MainNewsFeed> feedItems = new ArrayList<>();
  public int currentPage;
  /**
   * The card view captured for sharing. It is kept in a field so that a share held up by the
   * storage permission prompt can resume from onRequestPermissionsResult with the same view.
   */
  public View centerCardView;
  /**
   * Sponsor cards from the latest loadSponsors response. The list is cleared before each response
   * is parsed and then merged into feedItems.
   */
  public ArrayList<MainNewsFeed> newsList = new ArrayList<>();
  /**
   * Chooses the share path in shareFeed. layAction sets it to true for a direct image share with
   * the status hint, and layShare sets it to false for the bottom sheet with link text.
   */
  public boolean isWhatsAppShare = false;
  /**
   * awardType comes from the shared award card and picks the title color and the clap graphic in
   * createShareImage. cityId is resolved once in onCreateView and is then sent with every feed
   * request and passed to the news listing screens.
   */
  public int awardType = 0, cityId;
  public CustomLayoutManager layoutManager;
  /**
   * When non-null, loadNewsFeed copies its coordinates into latitude and longitude before each
   * request.
   */
  public Location location;
  /**
   * awardColor is a color string used as the whole image background for award shares. If no award
   * case has set it yet, Color.parseColor throws, and createShareImage drops to its catch and
   * returns null. cachedFeedJson holds the cached feed cards as JSON text and goes to the server
   * with each feed request.
   */
  public String awardColor = "", cachedFeedJson = "";
  public double longitude, latitude;
  /**
   * isRefreshRequested is raised by refreshFeed and cleared when a feed response arrives; while it
   * is set, recordViewClick drops every event. isLoading is true from the start of loadNewsFeed
   * until its response is handled. isRefreshBusy stores the video mute state that toggleMute
   * flips; it starts as true, which means muted.
   */
  public boolean isRefreshing, isRefreshRequested = false, hasMorePages = false, isLoading,
      isRefreshPaused = false, isRefreshBusy = true;
  /**
   * The card whose child view was tapped last. shareFeed reads it to pick share text for birthday,
   * match tips, offer and type 44 cards.
   */
  public MainNewsFeed currentFeed;
  /**
   * Server timestamp from the last feed page. It is kept in preferences and sent back with the
   * next request, or sent as null while it is 0.
   */
  public Long serverDateTime;
  public String filterText = "";

  /**
   * lastLoadTime throttles refreshFeed. It holds the time of the last reload that method started,
   * and 0 means it has not run yet.
   */
  public long lastUpdateTime = 30000L, lastLoadTime;
  /**
   * Coupon code sent to the pro purchase screens. Offer-post banners and birthday cards set it,
   * and it keeps its value until one of them overwrites it.
   */
  public String promoCode = "";
  /**
   * When null, the next feed response replaces the whole list and builds a new adapter; refresh
   * paths null it for that reason. Otherwise it is the last response, whose page data drives
   * paging and the end-of-list check.
   */
  public BaseResponse lastResponse = null;
  /**
   * Counts of likes or reactions and of shares since the fragment was created. Once both reach 2,
   * each further like or share enables the rate-app preference and checks whether the rating
   * prompt is due.
   */
  public int likeClicks, reactionClicks;

  /**
   * Set to the item type of several share cases in onFeedChildClick. Only the tvShareMyPerformance
   * case reads it, as the layout type for createShareImage, so it carries over from the previous
   * share, or is 0 before any.
   */
  public int pendingCount = 0;
  public NewsFeedAdapter newsFeedAdapter;

  /**
   * View and click events waiting to be sent. recordViewClick appends one per event and flushes
   * the list to the server once it holds 20.
   */
  public ArrayList<NewsfeedViewClick> pendingViewClicks = new ArrayList<>();
  /**
   * pageTitle is the share link built per card type, with spaces turned into hyphens. The
   * UPDATE_PROFILE action clears pageToken.
   */
  public String pageToken, pageTitle;
  /**
   * isLoadedOnce becomes true after the first feed response, success or error, and lets
   * onLoadMoreRequested end paging. isPlayerFollowed makes the follow toast appear only once per
   * fragment instance.
   */
  public boolean isLoadedOnce = false, isPlayerFollowed = false;
  public boolean isStoriesLoaded = false, isShortcutsLoaded = false;
  /**
   * Adapter position of the card whose child was tapped last. createShareImage uses it to find the
   * tournament button again and make it visible after the capture.
   */
  public int clickedPosition = 0, feedPosition = 0;
  /**
   * Stories from the last loadStories response, already filtered and sorted with unviewed first.
   * The story row at index 0 of the feed is built from this list.
   */
  public ArrayList<StoryHome> storyList = new ArrayList<>();


  public NewsFeedFragment() {
    // Required empty public constructor
  }

  /**
   * The static helpers below give code that holds a fragment reference access to its fields and
   * loaders. Anonymous callbacks in this class also call them with NewsFeedFragment.this. Each
   * setter returns the value it stores.
   */
  public static ArrayList storyListOf(NewsFeedFragment fragment) {
    return fragment.storyList;
  }

  /**
   * Reloads stories without chaining a feed load. On success loadStories then puts the story row
   * in place and loads sponsors.
   */
  public static void callLoadStories(NewsFeedFragment fragment) {
    fragment.loadStories(false);
  }

  public static boolean isRefreshingOf(NewsFeedFragment fragment) {
    return fragment.isRefreshing;
  }

  public static boolean setRefreshingOf(NewsFeedFragment fragment, boolean value) {
    fragment.isRefreshing = value;
    return value;
  }

  /**
   * Forwards to loadFeedData, the loader that reads the cached feed JSON, not the network loader.
   * The first flag becomes loadSearch and the second isRefresh.
   */
  public static void callLoadNewsFeed(NewsFeedFragment fragment, boolean first, boolean second) {
    fragment.loadFeedData(first, second);
  }

  public static Long serverDateTimeOf(NewsFeedFragment fragment) {
    return fragment.serverDateTime;
  }

  public static Long setServerDateTimeOf(NewsFeedFragment fragment, Long value) {
    fragment.serverDateTime = value;
    return value;
  }

  /**
   * Only logs the card-action analytics event; no screen is opened.
   */
  public static void callHandleFeedAction(NewsFeedFragment fragment, String action, MainNewsFeed feed) {
    fragment.trackNewsCardAction(action, feed);
  }

  public static boolean isLoadingOf(NewsFeedFragment fragment) {
    return fragment.isLoading;
  }

  public static boolean setLoadingOf(NewsFeedFragment fragment, boolean value) {
    fragment.isLoading = value;
    return value;
  }

  /**
   * The type argument is dropped, and the rest is reordered into onCardClick's view, feed,
   * position order.
   */
  public static void callOnFeedItemClick(NewsFeedFragment fragment, MainNewsFeed feed, int position, View view, String type) {
    fragment.onCardClick(view, feed, position);
  }

  /**
   * Shows the empty state with a blank title when feedItems holds nothing, and hides it otherwise.
   */
  public static void callUpdateEmptyView(NewsFeedFragment fragment) {
    fragment.showEmptyState(fragment.feedItems.isEmpty(), "");
  }

  public static void callShowLoader(NewsFeedFragment fragment, boolean show) {
    fragment.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public static NewsFeedAdapter adapterOf(NewsFeedFragment fragment) {
    return fragment.newsFeedAdapter;
  }

  public static NewsFeedAdapter setAdapterOf(NewsFeedFragment fragment, NewsFeedAdapter adapter) {
    fragment.newsFeedAdapter = adapter;
    return adapter;
  }

  public static boolean isRefreshPausedOf(NewsFeedFragment fragment) {
    return fragment.isRefreshPaused;
  }

  public static boolean setRefreshPausedOf(NewsFeedFragment fragment, boolean value) {
    fragment.isRefreshPaused = value;
    return value;
  }

  public static long lastLoadTimeOf(NewsFeedFragment fragment) {
    return fragment.lastLoadTime;
  }

  public static long setLastLoadTimeOf(NewsFeedFragment fragment, long value) {
    fragment.lastLoadTime = value;
    return value;
  }

  /**
   * With true, the stories response is followed by a full feed load; with false, only the story
   * row and the sponsors are refreshed.
   */
  public static void callRefreshData(NewsFeedFragment fragment, boolean value) {
    fragment.loadStories(value);
  }

  /**
   * The first string becomes the id of the view/click request and the second the event name that
   * sets its flags, so callers pass the feed id first.
   */
  public static void callHandleFeedOption(NewsFeedFragment fragment, String action, String type, MainNewsFeed feed) {
    fragment.sendFeedViewClick(action, type, feed);
  }

  /**
   * Routes a pro-only tap. Logged-out users get a login prompt. A pro user whose trial flag is 1
   * and any non-pro user go to the purchase screen with the promo code and the source tags. A pro
   * user not on trial goes through openMatchByType, which treats isProFromType as a match id and
   * opens the matching insights screen.
   */
  public void openGoProFlow(int isProFromType, String proFrom, String isProFromTypeString) {
    if (NorviRex.getInstance().isLoggedOut()) {
      DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
    } else {
      // getIsPro() == 1 marks a pro user; the trial flag is then read from preferences to split
      // trial users from paying ones.
      if (NorviRex.getInstance().getCurrentUser().getIsPro() == 1) {
        int isProTrial = SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref)
            .getInteger("pref_is_trial_pro");
        if (isProTrial == 1) {
          Intent it = new Intent(getActivity(), GoProActivityKt.class);
          it.putExtra("insights_promo_code", promoCode);
          it.putExtra("pro_from_tag", proFrom);
          it.putExtra("isProFromType", isProFromTypeString);
          it.putExtra("isProFromTypeId", isProFromType);
          startActivity(it);
          AppUtils.applyActivityTransition(getActivity(), true);
        } else {
          openMatchByType(isProFromType, true);
        }
      } else {
        Intent it = new Intent(getActivity(), GoProActivityKt.class);
        it.putExtra("insights_promo_code", promoCode);
        it.putExtra("pro_from_tag", proFrom);
        it.putExtra("isProFromType", isProFromTypeString);
        it.putExtra("isProFromTypeId", isProFromType);
        startActivity(it);
        AppUtils.applyActivityTransition(getActivity(), true);
      }
    }
  }

  /**
   * Maps a shortcut action string to a call on the host activity. The casts assume the fragment
   * sits in NewsFeedActivity. A null action makes the String switch throw a NullPointerException,
   * and an action without a case does nothing but is still logged.
   */
  @Override
  public void onPopularShortcutClick(PopularShortcutModel m) {
    switch (m.getAction()) {
      case "search":
        ((NewsFeedActivity) getActivity()).openGlobalSearch();
        break;
      case "challenge_a_team":
        Intent in = new Intent(getActivity(), ArrangeMatchActivityKt.class);
        startActivity(in);
        AppUtils.applyActivityTransition(getActivity(), true);
        break;
      // Besides opening team creation, this shortcut logs its own event with the tab name before
      // the common shortcut event below.
      case "create_a_team":
        ((NewsFeedActivity) getActivity()).onActionClicked();
        try {
          Analytics.getInstance(getActivity()).logEvent("create_a_team", "tabName", "shortcut");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case "my_performance":
        ((NewsFeedActivity) getActivity()).openPlayerInsights();
        break;
      case "my_stats":
        ((NewsFeedActivity) getActivity()).openPlayerProfile();
        break;
      case "ecosystem":
        ((NewsFeedActivity) getActivity()).selectEcosystemTab();
        break;
      case "looking":
        ((NewsFeedActivity) getActivity()).showScoreboardTab();
        break;
      case "polls":
        ((NewsFeedActivity) getActivity()).openQuizPolls();
        break;
      case "quizzes":
        ((NewsFeedActivity) getActivity()).openQuizzes();
        break;
      // Starting a match goes through the host's cache-size check and is logged with its source
      // before the common shortcut event.
      case "start_a_match":
        ((NewsFeedActivity) getActivity()).checkCacheSizeIfLoggedIn();
        try {
          Analytics.getInstance(getActivity()).logEvent("start_a_match", "source", "SHORTCUT");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case "market":
        ((NewsFeedActivity) getActivity()).showPlayersTab();
        break;
      case "add_a_tournament":
        ((NewsFeedActivity) getActivity()).openTournamentOnboarding();
        break;
      case "cricket_associations":
        ((NewsFeedActivity) getActivity()).openAssociations();
        break;
      case "all_tournaments":
        ((NewsFeedActivity) getActivity()).selectForYouSection();
        break;
      case "my_teams":
        ((NewsFeedActivity) getActivity()).showMyCricketTab2();
        break;
      case "all_matches":
        ((NewsFeedActivity) getActivity()).selectForYouMainSection();
        break;
      case "my_matches":
        ((NewsFeedActivity) getActivity()).showTeamsTab();
        break;
      case "my_tournaments":
        ((NewsFeedActivity) getActivity()).showNewsFeedTab();
        break;
      case "pro_profile":
        ((NewsFeedActivity) getActivity()).bannerLayout.callOnClick();
        break;
    }
    // Runs after the switch for every click, matched or not, so analytics record every shortcut
    // action string.
    try {
      Analytics.getInstance(getActivity()).logEvent("feed_shortcut", "SHORTCUT", m.getAction());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
    /**
     * Text of the shared card's title view, or the header title for a performance share. shareFeed
     * puts it in front of the link as "title: link".
     */
    public String shareTitle;

    /**
     * Central handler for taps on child views inside a card. It stops when no adapter exists yet,
     * because most branches look views up through the adapter. It stores the position and feed in
     * fields first, so share and permission callbacks later know which card was meant.
     */
    @Override
    public void onFeedChildClick(View view, MainNewsFeed newsFeed, int pos) {
        if (newsFeedAdapter == null) {
            return;
        }
        clickedPosition = pos;
        currentFeed = newsFeed;
        switch (view.getId()) {
            // Logs the CTA and then branches on item type: cricket tips (13) and cricket video
            // (16) hand their redirect URL to handleFeedItemAction, connection requests (36) need
            // a login, and match tips (33) go through the pro flow only for a positive id. Other
            // types only log.
            case com.norvirex.gcc.R.id.btnAction:
                trackNewsCardAction("CTA", newsFeed);
                Logger2.log("Action click");
                switch (newsFeed.getItemType()) {
                    case 13:
                        handleFeedItemAction(newsFeed.getDataSubType(), newsFeed.getCricketTips().getRedirectUrl(), newsFeed);
                        break;
                    case 36:
                        if (!NorviRex.getInstance().isLoggedOut()) {
                            Intent intent = new Intent(getActivity(), ConnectionsActivityKt.class);
                            intent.putExtra("isFromSource", "Feed");
                            startActivity(intent);
                            AppUtils.openTransition(getActivity(), true);
                        } else {
                            DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                        }
                        break;
                    case 16:
                        handleFeedItemAction(newsFeed.getDataSubType(), newsFeed.getCricketVideo().getRedirectUrl(), newsFeed);
                        break;
                    case 33:
                        int tipId = newsFeed.getTypeId();
                        if (tipId > 0) {
                            openTipsScreen(tipId, "MATCH_TIPS", "match");
                        }
                        break;
                }
                break;
            case com.norvirex.gcc.R.id.btnGoPro:
                // Logged-out users get the login dialog; others go to the pro screen with the
                // follower pro card source tag and no upgrade flag.
                if (NorviRex.getInstance().isLoggedOut())
                    DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                else
                    openProScreen("FOLLOWER_PRO_CARD", "", false);
                break;
            // The instanceof check lets the button do nothing when the fragment is hosted
            // elsewhere, instead of failing on a cast.
            case R.id.btnViewAll:
                if (getActivity() != null && getActivity() instanceof NewsFeedActivity) {
                    ((NewsFeedActivity) getActivity()).selectEcosystemTab();
                }
                break;
            // The quiz screen gets both the quiz id (the card's type id) and the card id, so the
            // quiz can be tied back to this feed card.
            case R.id.btnStartQuiz:
                if (NorviRex.getInstance().isLoggedOut()) {
                    DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                } else {
                    Intent intent = new Intent(getActivity(), QuizActivity.class);
                    intent.putExtra("extra_quiz_id", newsFeed.getTypeId());
                    intent.putExtra("extra_news_feed_id", newsFeed.getId());
                    startActivity(intent);
                    AppUtils.openTransition(getActivity(), true);
                }
                break;
            case R.id.btnViewMyPerformance:
                // Unlike most login checks in this method, this branch shows a warning toast
                // rather than the login dialog.
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
                } else {
                    Intent intent = new Intent(getActivity(), PlayerInsighsActivity.class);
                    intent.putExtra("pro_from_tag", NewsFeedActivity.class.getSimpleName());
                    intent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                    startActivity(intent);
                    AppUtils.openTransition(getActivity(), true);

                    // The analytics call sits in its own try so a tracking failure cannot stop the
                    // screen that was already started.
                    try {
                        Analytics.with(getActivity())
                                .trackEvent("my_performance_visit", "source", "news_feed"
                                        , "is_pro", "" + (NorviRex.getInstance().getCurrentUser().getIsPro() == 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // A poll the user has already answered opens the poll list. Otherwise the selection is
            // read from the nested PollAnswersAdapter in the card's answer list, where
            // selectedPosition -1 means nothing was picked.
            case R.id.btnVoteShare:
                if (NorviRex.getInstance().isLoggedOut()) {
                    DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                } else {
                    QuizModel quizData = newsFeed.getPollNew();
                    if (quizData.getIsApplied() == 1) {
                        Intent i = new Intent(getActivity(), AllQuizPollActivityKt.class);
                        i.putExtra("extra_is_quiz", false);
                        startActivity(i);
                        AppUtils.openTransition(getActivity(), true);
                    } else {
                        // The list is found through the adapter by card position, so it is only
                        // available while the card's view is bound.
                        RecyclerView rvPollAnswers = (RecyclerView) (newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, R.id.recycleAnswersResult));

                        PollAnswersAdapter pollAnswersAdapter = (PollAnswersAdapter) rvPollAnswers.getAdapter();

                        if (pollAnswersAdapter != null && pollAnswersAdapter.selectedPosition == -1) {
                            MarketUtilKt.showSuccessToast(getActivity(), getString(R.string.error_select_answer_poll));
                            return;
                        }

                        if (pollAnswersAdapter != null) {
                            // Marks the chosen answer in the model before submitPollAnswer,
                            // because that request takes answer_id from the answer whose
                            // isAnswered is 1. For example, picking the third option sets index 2,
                            // and the request carries that answer's id.
                            quizData.getListQuestions().get(0).getListAnswers().get(pollAnswersAdapter.selectedPosition).setIsAnswered(1);
                            submitPollAnswer(quizData, pos, newsFeed);
                        }

                    }

                }
                break;
            // Only match tips cards (33) respond to the unlock view; other types only log.
            case com.norvirex.gcc.R.id.lnrUnlockPro:
                Logger2.log("Action click");
                switch (newsFeed.getItemType()) {
                    case 33:
                        int tipId = newsFeed.getTypeId();
                        if (tipId > 0) {
                            openTipsScreen(tipId, "MATCH_TIPS", "match");
                        }
                        break;
                }
                break;
            // Builds a share link for the card and then shares its rendered image. pageTitle
            // starts empty, so a type without a case below is shared with an empty link.
            case R.id.layShare:
                isWhatsAppShare = false;
                trackNewsCardAction("Share", newsFeed);
                pageTitle = "";
                // Winner and runner-up cards hide the view-tournament button so it is not drawn
                // into the shared image; createShareImage makes it visible again afterwards.
                if (newsFeed.getItemType() == 26 || newsFeed.getItemType() == 27) {
                    if (newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, R.id.btnViewTournament) != null)
                        newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, R.id.btnViewTournament).setVisibility(View.GONE);
                }
                // If the card is not laid out, this view is null, the whole share block below is
                // skipped, and the share does not count toward the rating prompt.
                centerCardView = newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, R.id.layCenterCard);
                TextView t = (TextView) newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, com.norvirex.gcc.R.id.tvTitle);
                if (t != null)
                    shareTitle = t.getText().toString();

                if (centerCardView != null) {
                    AppUtils.animateIcon(getActivity(), view.findViewById(com.norvirex.gcc.R.id.tvShare));
                    // The link pattern depends on the card type, and some cases also record the
                    // type in pendingCount and pick the award color for the image.
                    switch (newsFeed.getItemType()) {
                        // Live match: a scorecard link made from the type id, the tournament name
                        // or "individual" when it is blank, and "teamA-vs-teamB".
                        case 1:
                            String schedule = AppUtils.isBlank(newsFeed.getMatchLive().getTournamentName()) ? "individual" : newsFeed.getMatchLive().getTournamentName();
                            pageTitle = "https://norvirex.in/scorecard/" +
                                    newsFeed.getTypeId() + "/" + schedule + "/" +
                                    newsFeed.getMatchLive().getTeamA() + "-vs-" +
                                    newsFeed.getMatchLive().getTeamB();
                            pendingCount = 1;
                            break;
                        // Upcoming match: both team names, both team ids and the match id, in that
                        // order.
                        case 2:
                            pageTitle = "https://norvirex.in/upcoming-match/" +
                                    newsFeed.getMatchUpcoming().getTeamA() + "/" +
                                    newsFeed.getMatchUpcoming().getTeamB() + "/" +
                                    newsFeed.getMatchUpcoming().getTeamAId() + "/" +
                                    newsFeed.getMatchUpcoming().getTeamBId() + "/" +
                                    newsFeed.getMatchUpcoming().getMatchId();
                            pendingCount = 2;

                            break;

                        // Past match: hasValidResult picks between a scorecard link, when a result
                        // or innings exist, and a match-detail link for abandoned or walkover
                        // games without innings.
                        case 3:
                            schedule = AppUtils.isBlank(newsFeed.getMatchPast().getTournamentName()) ? "individual" : newsFeed.getMatchPast().getTournamentName();
                            if (hasValidResult(newsFeed.getMatchPast())) {
                                //result available
                                pageTitle = "https://norvirex.in/scorecard/" +
                                        newsFeed.getTypeId() + "/" + schedule + "/" +
                                        newsFeed.getMatchPast().getTeamA() + "-vs-" +
                                        newsFeed.getMatchPast().getTeamB();
                            } else {
                                //does not have result
                                pageTitle = "https://norvirex.in/match-detail/" +
                                        newsFeed.getMatchPast().getTeamA() + "/" +
                                        newsFeed.getMatchPast().getTeamB() + "/" +
                                        newsFeed.getMatchPast().getTeamAId() + "/" +
                                        newsFeed.getMatchPast().getTeamBId() + "/" +
                                        newsFeed.getMatchPast().getMatchId();
                            }
                            pendingCount = 3;
                            break;
                        // Match heroes: the link and the award style come from the first hero
                        // only. Award types 1 to 3 each map to a fixed color; any other type keeps
                        // the color left by an earlier share.
                        case 4:
                            pageTitle = "https://norvirex.in/scorecard/" +
                                    newsFeed.getTypeId() + "/" + "individual" + "/" +
                                    newsFeed.getMatchHeroes().get(0).getTeamName() + "-vs-" +
                                    newsFeed.getMatchHeroes().get(0).getOppTeamName();
                            pendingCount = 4;
                            awardType = newsFeed.getMatchHeroes().get(0).getType();
                            if (awardType == 1)
                                awardColor = "#AD2112";
                            else if (awardType == 2)
                                awardColor = "#14B393";
                            else if (awardType == 3)
                                awardColor = "#F99E0D";
                            Logger2.log("Award Type Is:" + newsFeed.getMatchHeroes().get(0).getType());
                            break;
                        // Tournament award: types 2, 3 and 4 map to fixed colors, and type 5 takes
                        // the title color that comes with the award itself.
                        case 6:
                            pageTitle = "https://norvirex.in/tournament/" +
                                    newsFeed.getTypeId() + "/" + newsFeed.getTournamentAwards().get(0).getTournamentName();
                            pendingCount = 6;
                            awardType = newsFeed.getTournamentAwards().get(0).getType();
                            if (awardType == 4)
                                awardColor = "#AD2112";
                            else if (awardType == 2)
                                awardColor = "#14B393";
                            else if (awardType == 3)
                                awardColor = "#F99E0D";
                            else if (awardType == 5)
                                awardColor = newsFeed.getTournamentAwards().get(0).getTitleColor();
                            Logger2.log("Award Type Is:" + newsFeed.getTournamentAwards().get(0).getType()
                                    + "\n Color Is:" + newsFeed.getTournamentAwards().get(0).getTitleColor());
                            break;
                        // Tournament heroes use the same color rules as tournament awards, read
                        // from the first hero.
                        case 46:
                            pageTitle = "https://norvirex.in/tournament/" +
                                    newsFeed.getTypeId() + "/" + newsFeed.getTournamentHeroes().get(0).getTournamentName();
                            pendingCount = 46;
                            awardType = newsFeed.getTournamentHeroes().get(0).getType();
                            if (awardType == 4)
                                awardColor = "#AD2112";
                            else if (awardType == 2)
                                awardColor = "#14B393";
                            else if (awardType == 3)
                                awardColor = "#F99E0D";
                            else if (awardType == 5)
                                awardColor = newsFeed.getTournamentHeroes().get(0).getTitleColor();
                            Logger2.log("Award Type Is:" + newsFeed.getTournamentHeroes().get(0).getType()
                                    + "\n Color Is:" + newsFeed.getTournamentHeroes().get(0).getTitleColor());
                            break;
                        // Ground and academy links do not change pendingCount, so it keeps its
                        // previous value.
                        case 11:
                            pageTitle = "https://norvirex.in/cricket-ground-detail/" + newsFeed.getTypeId() + "/" + newsFeed.getGround().getCityName() + "/" + newsFeed.getGround().getName();
                            break;
                        case 12:
                            pageTitle = "https://norvirex.in/cricket-academy/" + newsFeed.getTypeId() + "/" + newsFeed.getAcademy().getCityName() + "/" + newsFeed.getAcademy().getCenterName();
                            break;
                        case 5:
                            pageTitle = "https://norvirex.in/gamification/" + newsFeed.getTypeId();
                            pendingCount = 5;
                            break;
                        case 47:
                            pageTitle = "https://norvirex.in/gamification/" + newsFeed.getCurrentSupperHero().getPlayerGamificationId();
                            pendingCount = 5;
                            break;
                        // News: the city part of the link is the "international" label string when
                        // the sub type equals it, and otherwise the news item's city.
                        case 8:
                            String city = !newsFeed.getSubType().equalsIgnoreCase(getString(R.string.news_international)) ? newsFeed.getNews().getCityName() : getString(R.string.news_international);
                            pageTitle = "https://norvirex.in/cricket-news/" + newsFeed.getTypeId() + "/" + city + "/" + newsFeed.getNews().getTitle();
                            pendingCount = 8;
                            break;
                        // These news variants also fall back to the card's type when the city
                        // comes out blank, so the link never has an empty city part.
                        case 28:
                        case 29:
                            city = !newsFeed.getSubType().equalsIgnoreCase(getString(R.string.news_international)) ? newsFeed.getNews().getCityName() : getString(R.string.news_international);
                            city = AppUtils.isBlank(city) ? newsFeed.getType() : city;
                            pageTitle = "https://norvirex.in/cricket-news/" + newsFeed.getTypeId() + "/" + city + "/" + newsFeed.getNews().getTitle();
                            break;
                        // Winner and runner-up links use the tournament data inside the card, with
                        // "t" standing in for a null tournament name.
                        case 26:
                            TournamentWinner data = newsFeed.getWinningTeam();
                            pageTitle = "https://norvirex.in/tournament/" + data.getTournamentId() + "/" + (data.getTournamentName() == null ? "t" : data.getTournamentName());
                            break;
                        case 27:
                            data = newsFeed.getRunnerUpTeam();
                            pageTitle = "https://norvirex.in/tournament/" + data.getTournamentId() + "/" + (data.getTournamentName() == null ? "t" : data.getTournamentName());
                            break;
                        case 9:
                            pageTitle = "https://norvirex.in/tournament/" + newsFeed.getTypeId() + "/" + (newsFeed.getTournament() == null ? "t" : newsFeed.getTournament().getName());
                            pendingCount = 9;
                            break;
                        // Tips, videos, announcements and the other listed types share a generic
                        // link built only from the card id.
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

                            pageTitle = "https://norvirex.in/cricketfeed/" + newsFeed.getId();
                            break;
                    }
                    Logger2.log("Feed Type Is:" + pendingCount);
                    // Spaces become hyphens, so names such as "Red Lions" and "Blue Hawks" produce
                    // "Red-Lions-vs-Blue-Hawks".
                    pageTitle = pageTitle.replace(" ", "-");
                    // The card's item type is passed as the position argument, and
                    // createShareImage uses it to choose the image layout.
                    requestStoragePermission(centerCardView, newsFeed.getItemType());

                    // A share counts toward the rating prompt only after a card view was found.
                    // Two shares and two likes set the enable flag and run the due check each time
                    // after that.
                    reactionClicks++;
                    if (likeClicks >= 2 && reactionClicks >= 2) {
                        SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, true);
                        showRatingPromptIfDue();
                    }
                }
                break;
            // Logged-out users are stopped before the counter below, so their taps do not count
            // toward the rating prompt.
            case R.id.layLike:
                if (NorviRex.getInstance().isLoggedOut()) {
                    DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                    return;
                }
                // The tap toggles: a card already liked sends "unlike", and any other state sends
                // "like".
                boolean isLike = AppUtils.isLiked(newsFeed);
                reactToPost(newsFeed, pos, view, isLike ? "unlike" : "like");

                likeClicks++;
                if (likeClicks >= 2 && reactionClicks >= 2) {
                    SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, true);
                    showRatingPromptIfDue();
                }
                break;
            // After animating its label, this case falls through into the shared comment handling
            // below, which also serves the comment count and the comment view.
            case R.id.layComment:
                AppUtils.animateIcon(getActivity(), view.findViewById(R.id.tvCommentLabel));
            case R.id.tvComments:
            case R.id.viewComment:
                if (NorviRex.getInstance().isLoggedOut()) {
                    DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                } else {
                    Intent intent = new Intent(getActivity(), NewsFeedCommentActivity.class);
                    intent.putExtra("extra_post_feed_id", newsFeed.getId());
                    intent.putExtra("activity_title", newsFeed.getHeaderTitle());
                    intent.putExtra("position", pos);
                    // The keyboard is hidden only when the comment count was tapped, meaning the
                    // user wants to read rather than type.
                    intent.putExtra(AppConstants.hideKeyboardExtra, view.getId() == R.id.tvComments);
                    // Request code 6 matches ACTIVITY_REQUEST_FEED_ADD_COMMENT, so a returned
                    // comment updates this card's preview and count in onActivityResult.
                    startActivityForResult(intent, 6);
                    AppUtils.activityChangeAnimation(getActivity(), true);
                }
                break;
            // Full-screen playback resumes where the inline player stopped: a positive current
            // time wins over the seek time that came with the card. Only video (16) and tips (13)
            // cards get a video id; other types pass only the card itself.
            case R.id.ivFullScreen:
                Intent i = new Intent(getActivity(), VideoYouTubePlayerActivity.class);
                switch (newsFeed.getItemType()) {
                    case 16:
                        i.putExtra("extra_video_id", newsFeed.getCricketVideo().getVideoId());
                        i.putExtra("video_seek_seconds", newsFeed.getCricketVideo().getCurrentTime() > 0 ? String.valueOf(newsFeed.getCricketVideo().getCurrentTime()) : (newsFeed.getCricketVideo().getSeekToTime()));
                        break;

                    case 13:
                        i.putExtra("extra_video_id", newsFeed.getCricketTips().getVideoId());
                        i.putExtra("video_seek_seconds", newsFeed.getCricketTips().getCurrentTime() > 0 ? String.valueOf(newsFeed.getCricketTips().getCurrentTime()) : newsFeed.getCricketTips().getSeekToTime());
                        break;
                }

                i.putExtra("extra_news_feed_data", newsFeed);
                startActivity(i);
                AppUtils.openTransition(getActivity(), true);
                break;
            case R.id.ivSoundController:
                // The sound control is only handled when the view is a SquaredImageView, because
                // toggleMute swaps its image resource.
                if (view instanceof SquaredImageView) {
                    toggleMute((SquaredImageView) view, pos);
                }
                break;
            // A performance share uses a fixed page link and the card header as title. It passes
            // pendingCount as the layout type, so the image uses whatever type the last share
            // recorded, or the plain layout when that is 0.
            case R.id.tvShareMyPerformance:
                pageTitle = "https://home-screen.in/explore/for-you";
                centerCardView = newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, R.id.layCenterCard);
                shareTitle = newsFeed.getHeaderTitle();
                if (centerCardView != null) {
                    pageTitle = pageTitle.replace(" ", "-");
                    requestStoragePermission(centerCardView, pendingCount);
                }
                break;
            case R.id.rtlSavedCollection:
                // Both the saved-collection link and the bookmark icon need a login and show a
                // toast rather than the login dialog.
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
                } else {
                    Intent intent = new Intent(getActivity(), UserProfileActivityKt.class);
                    intent.putExtra("myProfile", true);
                    intent.putExtra("edit", true);
                    intent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                    startActivity(intent);
                    AppUtils.openTransition(getActivity(), true);
                }
                break;
            case R.id.imgBookMark:
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
                } else {
                    toggleBookmark(newsFeed, pos, view);
                }
                break;
            // The reaction list opens only when the card has at least one reaction, and it gets
            // the per-reaction counts so it can label its tabs without another request.
            case R.id.layLikes:
                Logger2.log("newsFeed.getTotalReaction() " + newsFeed.getTotalReaction());
                if (newsFeed.getTotalReaction() > 0) {
                    Intent reactionsIntent = new Intent(getActivity(), ViewAllPlayerActivity.class);
                    reactionsIntent.putExtra("is_suggested", false);
                    reactionsIntent.putExtra("extra_news_feed_id", newsFeed.getId());
                    reactionsIntent.putExtra("extra_total_reaction", newsFeed.getTotalReaction());
                    reactionsIntent.putExtra("extra_total_like", newsFeed.getTotalLikes());
                    reactionsIntent.putExtra("extra_total_love", newsFeed.getTotalLove());
                    reactionsIntent.putExtra("extra_total_respect", newsFeed.getTotalRespect());
                    reactionsIntent.putExtra("extra_total_wellplay", newsFeed.getTotalWellplay());
                    reactionsIntent.putExtra("extra_total_wow", newsFeed.getTotalWow());
                    reactionsIntent.putExtra("extra_total_sad", newsFeed.getTotalSad());
                    reactionsIntent.putExtra("extra_is_news_feed", true);
                    startActivity(reactionsIntent);
                }
                break;
            // Direct image share. The flag is set before the login check, so a logged-out tap
            // still changes it. Only award-style cards (4, 6, 46) get a link, and other types
            // share with an empty pageTitle.
            case R.id.layAction:
                isWhatsAppShare = true;

                if (NorviRex.getInstance().isLoggedOut()) {
                    DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                } else {
                    trackNewsCardAction("Share Whatsapp Status", newsFeed);
                    centerCardView = newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, R.id.layCenterCard);
                    pageTitle = "";
                    TextView shareTitleView = (TextView) newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, com.norvirex.gcc.R.id.tvTitle);
                    if (shareTitleView != null)
                        shareTitle = shareTitleView.getText().toString();

                    if (centerCardView != null) {
                        AppUtils.animateIcon(getActivity(), view.findViewById(com.norvirex.gcc.R.id.tvShare));
                        switch (newsFeed.getItemType()) {
                            case 4:
                                pageTitle = "https://norvirex.in/scorecard/" +
                                        newsFeed.getTypeId() + "/" + "individual" + "/" +
                                        newsFeed.getMatchHeroes().get(0).getTeamName() + "-vs-" +
                                        newsFeed.getMatchHeroes().get(0).getOppTeamName();
                                pendingCount = 4;
                                awardType = newsFeed.getMatchHeroes().get(0).getType();
                                if (awardType == 1)
                                    awardColor = "#AD2112";
                                else if (awardType == 2)
                                    awardColor = "#14B393";
                                else if (awardType == 3)
                                    awardColor = "#F99E0D";
                                break;
                            case 6:
                                pageTitle = "https://norvirex.in/tournament/" +
                                        newsFeed.getTypeId() + "/" + newsFeed.getTournamentAwards().get(0).getTournamentName();
                                pendingCount = 6;
                                awardType = newsFeed.getTournamentAwards().get(0).getType();
                                if (awardType == 4)
                                    awardColor = "#AD2112";
                                else if (awardType == 2)
                                    awardColor = "#14B393";
                                else if (awardType == 3)
                                    awardColor = "#F99E0D";
                                else if (awardType == 5)
                                    awardColor = newsFeed.getTournamentAwards().get(0).getTitleColor();
                                break;
                            case 46:
                                pageTitle = "https://norvirex.in/tournament/" +
                                        newsFeed.getTypeId() + "/" + newsFeed.getTournamentHeroes().get(0).getTournamentName();
                                pendingCount = 46;
                                awardType = newsFeed.getTournamentHeroes().get(0).getType();
                                if (awardType == 4)
                                    awardColor = "#AD2112";
                                else if (awardType == 2)
                                    awardColor = "#14B393";
                                else if (awardType == 3)
                                    awardColor = "#F99E0D";
                                else if (awardType == 5)
                                    awardColor = newsFeed.getTournamentHeroes().get(0).getTitleColor();
                                break;
                        }
                        pageTitle = pageTitle.replace(" ", "-");
                        requestStoragePermission(centerCardView, newsFeed.getItemType());
                    }
                }
                break;

            default:
                break;
        }
    }
    public int positionOnScreen;
    public String shareLink;

    /**
     * Opens the target of one banner media item, chosen by its redirect type with case ignored.
     * Most types need a non-zero redirect id; OFFER_POST, GROUND and marketplace_brand are matched
     * without that check. Anything else falls back to handleFeedItemAction with the card's data
     * sub type and the given URL string.
     */
    public final void openMediaRedirect(Media mMedia, String type, MainNewsFeed mition) {
        if (mMedia.getRedirectType().equalsIgnoreCase("player") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), PlayerProfileActivity.class);
            // The profile screen opens in own-profile mode only when a user is logged in and the
            // redirect id equals that user's id; the three later player variants differ only in
            // the tab position 1, 2 or 3.
            if (!NorviRex.getInstance().isLoggedOut() && mMedia.getRedirectId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                intent.putExtra("myProfile", true);
            } else {
                intent.putExtra("myProfile", false);
            }
            intent.putExtra("playerId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("player_state") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), PlayerProfileActivity.class);
            if (!NorviRex.getInstance().isLoggedOut() && mMedia.getRedirectId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                intent.putExtra("myProfile", true);
            } else {
                intent.putExtra("myProfile", false);
            }
            intent.putExtra("position", 1);
            intent.putExtra("playerId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("player_awards") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), PlayerProfileActivity.class);
            if (!NorviRex.getInstance().isLoggedOut() && mMedia.getRedirectId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                intent.putExtra("myProfile", true);
            } else {
                intent.putExtra("myProfile", false);
            }
            intent.putExtra("position", 2);
            intent.putExtra("playerId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("player_badges") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), PlayerProfileActivity.class);
            if (!NorviRex.getInstance().isLoggedOut() && mMedia.getRedirectId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                intent.putExtra("myProfile", true);
            } else {
                intent.putExtra("myProfile", false);
            }
            intent.putExtra("position", 3);
            intent.putExtra("playerId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("team") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), TeamDetailProfileActivity.class);
            intent.putExtra("teamId", String.valueOf(mMedia.getRedirectId()));
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("team_challenge_match") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), TeamDetailProfileActivity.class);
            intent.putExtra("teamId", String.valueOf(mMedia.getRedirectId()));
            intent.putExtra("isArrangeMatch", true);
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("tournament") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), com.norvirex.norvirex.tournament.TournamentMatchesActivity.class);
            intent.putExtra("tournamentId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("match") && mMedia.getRedirectId() != 0) {
            openMatchByType(mMedia.getRedirectId(), false);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("marketpost") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), MarketPlacePostDetailActivity.class);
            intent.putExtra("market_place_id", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if ((mMedia.getRedirectType().equalsIgnoreCase("association") || mMedia.getRedirectType().equalsIgnoreCase("club")) && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), AssociationDetailActivity.class);
            intent.putExtra("association_id", String.valueOf(mMedia.getRedirectId()));
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("tournament_organiser") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), TournamentOrganizersDetailsActivityKt.class);
            intent.putExtra("ecosystemId", mMedia.getRedirectId());
            startActivity(intent);

            AppUtils.applyActivityTransition(getActivity(), true);

        } else if (mMedia.getRedirectType().equalsIgnoreCase("LIVE_STREAM_PROVIDER") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), LiveStreamProviderDetailsActivityKt.class);
            intent.putExtra("ecosystemId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("OTHER_SERVICE_PROVIDER") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), OtherServiceProviderDetailsActivityKt.class);
            intent.putExtra("ecosystemId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("NEWS") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra("newsId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("OFFER_POST")) {
            // The offer's coupon is stored in promoCode before openProScreen, which reads that
            // field when it builds the purchase intent.
            promoCode = mMedia.getCouponCode();
            openProScreen("OFFER_POST", "", false);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("GROUND")) {
            Intent intent = new Intent(getActivity(), BookGroundDetailActivity.class);
            intent.putExtra("groundId", mMedia.getRedirectId());
            intent.putExtra("title", "");
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("marketplace_brand")) {
            Intent intent = new Intent(getActivity(), MarketBrandDetailsActivityKt.class);
            intent.putExtra("market_place_brand_id", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else {
            handleFeedItemAction(mition.getDataSubType(), type, mition);
        }
    }

    /**
     * Opens a card's link or starts a call. An empty link does nothing. Play Store links open
     * straight away with no disclaimer, other web links pass through the disclaimer dialog when
     * the card enables one, and anything else is dialled after a confirmation dialog.
     */
    public final void handleLinkOrCall(String link, MainNewsFeed mition) {
        if (!AppUtils.isEmptyString(link)) {
            // Anything that does not look like a web link is treated as a phone number
            if (link.contains("http") || link.contains("www")) {
                if (link.contains("play.google")) {
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(urlIntent);
                } else {
                    if (mition.getIsDisclaimerEnabled() == 1) {
                        // The dialog calls this listener for its buttons, and the link opens only
                        // for the positive button.
                        View.OnClickListener onClickListenerYes = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case com.norvirex.gcc.R.id.btnAction:
                                        AppUtils.openUrl(getActivity(), link);
                                        break;
                                }
                            }
                        };

                        AppUtils.showAlertDialog(getActivity(),
                                mition.getDisclaimerTitle(), mition.getDisclaimerDesc(), "", true, 3,
                                mition.getDisclaimerBtnText(),
                                "", onClickListenerYes, false);

                    } else {
                        AppUtils.openUrl(getActivity(), link);
                    }
                }
            } else {
                View.OnClickListener onClickListenerYes = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case com.norvirex.gcc.R.id.btnAction:
                                // Only banner cards (30) report the call answer to the server,
                                // through sendFeedViewClick with "FEED_CALL_YES" or
                                // "FEED_CALL_NO".
                                if (mition.getItemType() == 30) {
                                    sendFeedViewClick(mition.getId(), "FEED_CALL_YES", mition);
                                }

                                try {
                                    // ACTION_DIAL only fills the dialler with the number. A device
                                    // with no dialler throws, and the catch shows a not-supported
                                    // toast instead.
                                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + link));
                                    dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(dialIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MarketUtilKt.showSuccessToast(getActivity(), getString(com.norvirex.norvirex.R.string.error_device_not_supported));
                                }
                                break;
                            case com.norvirex.gcc.R.id.btnCancel:
                                if (mition.getItemType() == 30) {
                                    sendFeedViewClick(mition.getId(), "FEED_CALL_NO", mition);
                                }
                        }
                    }


                };
                AppUtils.showAlertDialog(getActivity(), getString(com.norvirex.norvirex.R.string.call_now),
                        getString(com.norvirex.norvirex.R.string.title_call_person), "", true, 3,
                        getString(com.norvirex.norvirex.R.string.yes_i_am_sure),
                        getString(com.norvirex.norvirex.R.string.btn_cancel), onClickListenerYes, false);
            }
        }
    }

    //mute unmute video
    public void toggleMute(SquaredImageView imgMute, int position) {
        if (isRefreshBusy) {
            imgMute.setImageResource(com.norvirex.norvirex.R.drawable.ic_unmute_icon);
            isRefreshBusy = false;
        } else {
            imgMute.setImageResource(com.norvirex.norvirex.R.drawable.ic_mute_icon);
            isRefreshBusy = true;
        }
        if (newsFeedAdapter != null) {
            newsFeedAdapter.muted = isRefreshBusy;
            newsFeedAdapter.notifyItemChanged(position);
        }
        refreshNeighbourItems(position);
    }

    /**
     * Clears the stored camera image path and resets the image picker, so the next pick starts
     * with nothing selected.
     */
    public final void resetProfileImage() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance(getActivity(), AppConstants.cameraPref);
        sharedPrefs.putString(AppConstants.profileImagePathPref, "");
        ImagePicker.getInstance().reset(getActivity());
    }

    /**
     * The adapter's first string is passed on as the event id and the second as the event type.
     */
    @Override
    public void onNewsFeedViewed(String type, String action, MainNewsFeed mition) {
        recordViewClick(type, action, mition);
    }

    /**
     * Logs one analytics event carrying the action and the card's id, title, type, sub type and
     * sponsored state. Any exception is swallowed so that a tracking failure cannot interrupt the
     * click that called it.
     */
    public final void trackNewsCardAction(String action, MainNewsFeed mition) {
        try {
            Analytics.getInstance(getActivity())
                    .logEvent("news_feed_card_action", "actionType", action, "cardId", mition.getId(), "cardTitle", mition.getHeaderTitle(),
                            "feedId", mition.getId(), "cardMainType", mition.getType(),
                            "cardType", mition.getSubType(), "isSponsored", mition.getIsPromote() == 1 ? "True" : "False");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a single-event request whose three flags are 0 or 1 depending on the action name. For
     * example, "NEWS_FEED_CLICK" sets is_clicked to 1 only, and "FEED_CALL_NO" leaves all three at
     * 0.
     */
    public final void sendFeedViewClick(String id, String action, MainNewsFeed mition) {
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.addProperty("is_viewed", action.equalsIgnoreCase("NEWS_FEED_VIEW") ? 1 : 0);
        request.addProperty("is_clicked", action.equalsIgnoreCase("NEWS_FEED_CLICK") ? 1 : 0);
        request.addProperty("is_called", action.equalsIgnoreCase("FEED_CALL_YES") ? 1 : 0);
        Logger2.log("request " + request);

        sendFeedViewAndClick(request);

    }

    /**
     * Rebinds the items before and after startPosition. Each index is checked against the list
     * bounds, so the first and last items rebind only one neighbour.
     */
    public final void refreshNeighbourItems(int startPosition) {
        try {
            if (newsFeedAdapter != null) {
                int previousPos = startPosition - 1;
                if (previousPos >= 0) {
                    Logger2.log("VIEW TYPE previos");
                    newsFeedAdapter.notifyItemChanged(previousPos);
                }

                int nextPos = startPosition + 1;
                if (nextPos < newsFeedAdapter.getData().size()) {
                    Logger2.log("VIEW TYPE next");
                    newsFeedAdapter.notifyItemChanged(nextPos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * An OK-only alert whose button just dismisses it, since no listener is passed.
     */
    public final void showOkDialog(String title, String message) {
        AppUtils.showAlertDialog(getActivity(), title, message, "", false, 4,
                getString(com.norvirex.norvirex.R.string.btn_ok), "", null, false);
    }

    /**
     * Market post items open their post, the "learn more" item logs an event and opens the market
     * overview, and other item types are ignored.
     */
    @Override
    public void onMarketAdClick(RecentMarketPlaceAdsData mData) {
        if (mData.getItemType() == RecentMarketPlaceAdsData.CREATOR.getTYPE_MARKET_POST()) {
            Intent intent = new Intent(getActivity(), MarketPlacePostDetailActivity.class);
            intent.putExtra("market_place_id", mData.getMarketPlaceAds().getMarketPlaceId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mData.getItemType() == RecentMarketPlaceAdsData.CREATOR.getTYPE_LEARN_MORE()) {
            try {
                Analytics.getInstance(getActivity()).logEvent("learn_more_market_feed");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getActivity(), ActivityWhatsInMarketKt.class);
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        }
    }

    public int visibleItemCount;

    public String lastFeedId;

    /**
     * Handles a tap on a whole card. It logs the card action, opens the screen for the card's item
     * type, and then records a NEWS_FEED_CLICK for every type, including types with no case here.
     * recordViewClick still drops that click for the story row or while a refresh is pending.
     */
    @Override
    public void onCardClick(View v, MainNewsFeed feed, int pos) {
        if (newsFeedAdapter == null) {
            return;
        }
        trackNewsCardAction("Card Click", feed);

        switch (feed.getItemType()) {
            case 8: // news
            case 28:
            case 29:
                NewsFeed.News news = feed.getNews();
                Intent i = new Intent(getActivity(), NewsDetailActivity.class);
                i.putExtra("newsId", news.getNewsId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            case 3: // past match
                // Past matches go through openMultipleMatch, which picks the scoreboard or the
                // match info screen from the result and the innings.
                openMultipleMatch(feed.getMatchPast());
                break;
            case 1: // live match
                i = new Intent(getActivity(), ScoreBoardActivity.class);
                i.putExtra("showHeroes", false);
                i.putExtra("fromMatch", true);
                i.putExtra("match_id", feed.getMatchLive().getMatchId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            case 2: // upcoming match
                i = new Intent(getActivity(), com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
                i.putExtra("matchId", feed.getMatchUpcoming().getMatchId());
                i.putExtra("team1", feed.getMatchUpcoming().getTeamA());
                i.putExtra("team2", feed.getMatchUpcoming().getTeamB());
                i.putExtra("team_A", feed.getMatchUpcoming().getTeamAId());
                i.putExtra("team_B", feed.getMatchUpcoming().getTeamBId());
                i.putExtra("tournament_id", feed.getMatchUpcoming().getTournamentId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            case 4: // match heroes
                // A heroes card opens the scoreboard of the match in its type id, with the heroes
                // view turned on.
                i = new Intent(getActivity(), ScoreBoardActivity.class);
                i.putExtra("showHeroes", true);
                i.putExtra("fromMatch", true);
                i.putExtra("match_id", feed.getTypeId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            case 5: // badge
                i = new Intent(getActivity(), BadgeDetailActivity.class);
                i.putExtra("position", 0);
                i.putExtra("my_badges", false);
                i.putExtra("extra_is_news_feed", true);
                // An empty badge list is passed, so the badge screen loads the one badge named by
                // gamification_id.
                i.putExtra("badges_list", new ArrayList());
                i.putExtra("gamification_id", feed.getTypeId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            case 47: // current super hero badge
                Gamification currentSupperHero = feed.getCurrentSupperHero();
                i = new Intent(getActivity(), BadgeDetailActivity.class);
                i.putExtra("position", 0);
                i.putExtra("my_badges", false);
                i.putExtra("extra_is_news_feed", true);
                i.putExtra("badges_list", new ArrayList());
                i.putExtra("gamification_id", currentSupperHero.getPlayerGamificationId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            case 6: // tournament by type id
            case 46:
                i = new Intent(getActivity(), com.norvirex.norvirex.tournament.TournamentMatchesActivity.class);
                i.putExtra("tournamentId", feed.getTypeId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            case 9: // tournament
                TournamentModel tournament = feed.getTournament();
                i = new Intent(getActivity(), com.norvirex.norvirex.tournament.TournamentMatchesActivity.class);
                i.putExtra("title", tournament.getName());
                i.putExtra("tournamentId", tournament.getTournamentId());
                i.putExtra("tournament_logo", tournament.getLogo());
                i.putExtra("tournament_cover", tournament.getCoverPhoto());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            case 11: // ground
                BookGroundModel ground = feed.getGround();
                i = new Intent(getActivity(), BookGroundDetailActivity.class);
                i.putExtra("groundId", ground.getGroundId());
                i.putExtra("title", ground.getName());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            case 12: // academy
                BookCoachModel academy = feed.getAcademy();
                i = new Intent(getActivity(), CoachDetailActivity.class);
                i.putExtra("centerId", academy.getCenterId());
                i.putExtra("title", academy.getCenterName());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            case 14: // announcement
                NewsfeedCommonType announcement = feed.getAnnouncement();
                Logger2.log("URL " + announcement.getRedirectUrl());
                handleFeedItemAction(feed.getDataSubType(), announcement.getRedirectUrl(), feed);
                break;
            case 15: // sponsor
                NewsfeedCommonType sponsor = feed.getSponsor();
                Logger2.log("URL " + sponsor.getRedirectUrl());
                // Sponsor cards are routed by data sub type. The premium feature types open the
                // feature screen with their own name, and the promote types open the promoted
                // tournament, ground or academy only when a redirect id exists and no redirect URL
                // does. Otherwise the redirect URL is handled as a phone number, a Play Store link
                // or a web link.
                if (feed.getDataSubType().equalsIgnoreCase("POWER_PROMOTE")) {
                    i = new Intent(getActivity(), PremiumFeatureActivity.class);
                    i.putExtra("PREMIUM_FEATURE_TYPE", "POWER_PROMOTE");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("SUPER_SPONSOR")) {
                    i = new Intent(getActivity(), PremiumFeatureActivity.class);
                    i.putExtra("PREMIUM_FEATURE_TYPE", "SUPER_SPONSOR");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("WHITE_LABEL_APP")) {
                    i = new Intent(getActivity(), PremiumFeatureActivity.class);
                    i.putExtra("PREMIUM_FEATURE_TYPE", "WHITE_LABEL_APP");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("YOUR_NEWS")) {
                    i = new Intent(getActivity(), PremiumFeatureActivity.class);
                    i.putExtra("PREMIUM_FEATURE_TYPE", "YOUR_NEWS");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("LIVE_STREAMING")) {
                    i = new Intent(getActivity(), PremiumFeatureActivity.class);
                    i.putExtra("PREMIUM_FEATURE_TYPE", "LIVE_STREAMING");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("SCORE_TICKER")) {
                    i = new Intent(getActivity(), PremiumFeatureActivity.class);
                    i.putExtra("PREMIUM_FEATURE_TYPE", "SCORE_TICKER");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("EMBED_CODE")) {
                    i = new Intent(getActivity(), PremiumFeatureActivity.class);
                    i.putExtra("PREMIUM_FEATURE_TYPE", "EMBED_CODE");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("TOURNAMENT_PLUS")) {
                    i = new Intent(getActivity(), PremiumFeatureActivity.class);
                    i.putExtra("PREMIUM_FEATURE_TYPE", "TOURNAMENT_PLUS");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("INVITE_WIN")) {
                    startActivity(new Intent(getActivity(), ReferAndEarnActivityKt.class));
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("PROMOTE_TOURNAMENT") && !AppUtils.isBlankString(feed.getRedirectId()) && AppUtils.isBlankString(sponsor.getRedirectUrl())) {
                    i = new Intent(getActivity(), com.norvirex.norvirex.tournament.TournamentMatchesActivity.class);
                    // The redirect id arrives as a string and is parsed as an int here; the blank
                    // check above keeps empty ids out.
                    i.putExtra("tournamentId", Integer.parseInt(feed.getRedirectId()));
                    i.putExtra("extra_selected_tab_name", "aboutus");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("PROMOTE_GROUND") && !AppUtils.isBlankString(feed.getRedirectId()) && AppUtils.isBlankString(sponsor.getRedirectUrl())) {
                    i = new Intent(getActivity(), BookGroundDetailActivity.class);
                    i.putExtra("groundId", Integer.parseInt(feed.getRedirectId()));
                    i.putExtra("title", "");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("PROMOTE_ACADEMY") && !AppUtils.isBlankString(feed.getRedirectId()) && AppUtils.isBlankString(sponsor.getRedirectUrl())) {
                    i = new Intent(getActivity(), CoachDetailActivity.class);
                    i.putExtra("centerId", Integer.parseInt(feed.getRedirectId()));
                    i.putExtra("title", "");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("LIVE_CONTESTS")) {
                    startActivity(new Intent(getActivity(), LiveContentsLandingActivity.class));
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("MONTHLY_SCORER_CONTESTS")) {
                    startActivity(new Intent(getActivity(), MonthlyScorerContestActivity.class));
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("SCORER_LEADERBOARD")) {
                    startActivity(new Intent(getActivity(), ScorerLeaderBoardActivityKt.class));
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (!AppUtils.isBlankString(sponsor.getRedirectUrl())) {
                    // A redirect without "http" or "www" is treated as a phone number
                    if (!(sponsor.getRedirectUrl().contains("http") || sponsor.getRedirectUrl().contains("www"))) {
                        View.OnClickListener onClickShareView = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                switch (view.getId()) {
                                    case com.norvirex.gcc.R.id.btnAction:
                                        // Sponsor calls always report the answer, unlike
                                        // handleLinkOrCall, which does so only for banner cards.
                                        sendFeedViewClick(feed.getId(), "FEED_CALL_YES", feed);
                                        try {
                                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sponsor.getRedirectUrl()));
                                            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(callIntent);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            ToastUtils.showSuccessToast(getActivity(), getString(com.norvirex.norvirex.R.string.error_device_not_supported));
                                        }
                                        break;
                                    case com.norvirex.gcc.R.id.btnCancel:
                                        sendFeedViewClick(feed.getId(), "FEED_CALL_NO", feed);
                                        break;

                                }

                            }

                        };
                        AppUtils.showActionDialog(getActivity(), getString(com.norvirex.norvirex.R.string.call_now), getString(com.norvirex.norvirex.R.string.title_call_person), ""
                                , true, 3, getString(com.norvirex.norvirex.R.string.yes_i_am_sure), getString(com.norvirex.norvirex.R.string.btn_cancel), onClickShareView, false);
                    } else if (sponsor.getRedirectUrl().contains("play.google")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getRedirectUrl())));
                    } else {
                        // With a disclaimer enabled, the link opens only from the dialog's
                        // positive button; without one it opens at once.
                        if (feed.getIsDisclaimerEnabled() == 1) {
                            View.OnClickListener onClickShareView = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    switch (view.getId()) {
                                        case com.norvirex.gcc.R.id.btnAction:
                                            AppUtils.openUrl(getActivity(), sponsor.getRedirectUrl());
                                            break;

                                    }
                                }
                            };
                            AppUtils.showActionDialog(getActivity(), feed.getDisclaimerTitle(), feed.getDisclaimerDesc(), ""
                                    , true, 3, feed.getDisclaimerBtnText(), "", onClickShareView, false);
                        } else {
                            AppUtils.openUrl(getActivity(), sponsor.getRedirectUrl());
                        }
                    }
                }

                break;
            case 21: // quiz
                // Quiz cards need a login; the quiz screen gets the quiz id from the card's type
                // id and the card id.
                if (NorviRex.getInstance().isLoggedOut()) {
                    DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                } else {
                    i = new Intent(getActivity(), QuizActivity.class);
                    i.putExtra("extra_quiz_id", feed.getTypeId());
                    i.putExtra("extra_news_feed_id", feed.getId());
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                }
                break;
            case 24: // rule
                NewsfeedCommonType rule = feed.getRule();
                // Rule and trivia cards act only when they carry a redirect URL, and otherwise the
                // tap only records the click.
                if (!AppUtils.isBlankString(rule.getRedirectUrl())) {
                    AppUtils.openUrl(getActivity(), rule.getRedirectUrl());
                }
                break;
            case 23: // trivia
                NewsfeedCommonType trivia = feed.getTrivia();
                if (!AppUtils.isBlankString(trivia.getRedirectUrl())) {
                    AppUtils.openUrl(getActivity(), trivia.getRedirectUrl());
                }

                break;
            case 36: // connection requests
                if (NorviRex.getInstance().isLoggedOut()) {
                    DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                } else {
                    i = new Intent(getActivity(), ConnectionsActivityKt.class);
                    i.putExtra("isFromSource", "Feed");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                }

                break;

            case 41: // upgrade plan message
                AppUtils.showUpgradeDialog(getActivity());
                break;
            case 26: { // tournament winner
                TournamentWinner winningTeam = feed.getWinningTeam();
                i = new Intent(getActivity(), com.norvirex.norvirex.tournament.TournamentMatchesActivity.class);
                i.putExtra("title", winningTeam.getTournamentName());
                i.putExtra("tournamentId", winningTeam.getTournamentId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
            }
            break;
            case 27: { // tournament runner-up
                TournamentWinner runnerUpTeam = feed.getRunnerUpTeam();
                i = new Intent(getActivity(), com.norvirex.norvirex.tournament.TournamentMatchesActivity.class);
                i.putExtra("title", runnerUpTeam.getTournamentName());
                i.putExtra("tournamentId", runnerUpTeam.getTournamentId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
            }
            break;
            case 32: { // birthday
                // The birthday coupon goes into promoCode before openProScreen, which forwards it
                // to the purchase screen.
                promoCode = feed.getBirthdayData().getCouponCode();
                openProScreen("BIRTHDAY", "", false);
            }
            break;
            case 33: { // match tips
                int matchId = feed.getTypeId();
                Logger2.log("Match id " + matchId);
                // Match tips open only for a positive match id, through the pro gate in
                // openGoProFlow.
                if (matchId > 0) {
                    openMatchTips(matchId, "MATCH_TIPS", "match");
                }
            }
            break;
            case 30: { // banner
                // The banner's image pager tells which media item is on screen. That item's
                // redirect type decides between openMediaRedirect and the sub-type routing, and if
                // the pager is not bound the tap does nothing.
                ViewPager viewPager = (ViewPager) newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, com.norvirex.norvirex.R.id.imageViewPager);
                if (viewPager != null) {
                    boolean isForward = !AppUtils.isBlankString(feed.getBannerOnly().getMediaList().get(viewPager.getCurrentItem()).getRedirectType());
                    if (isForward) {
                        openMediaRedirect(feed.getBannerOnly().getMediaList().get(viewPager.getCurrentItem()), feed.getBannerOnly().getMediaList().get(viewPager.getCurrentItem()).getRedirectUrl(), feed);
                    } else {
                        handleFeedItemAction(feed.getDataSubType(), feed.getBannerOnly().getMediaList().get(viewPager.getCurrentItem()).getRedirectUrl(), feed);
                    }
                }

            }
            break;
        }
        recordViewClick(feed.getId(), "NEWS_FEED_CLICK", feed);
    }
    public String feedCategory;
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
                // Teams are ordered so that team1 is the side that batted first. If team B batted
                // first, B's name, id and logo fill the team1 and teamId_A extras.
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
                scoreboardIntent = new Intent(getActivity(), com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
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

            // Type 1 opens the scoreboard live without heroes; every other type opens it finished
            // with heroes.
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

    /**
     * Shows the top performer mini profile as a dialog fragment that starts at the tapped player
     * and can be swiped through the whole suggestion list.
     */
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

    /**
     * Opens a story with the tapped one first. The filter below keeps every later unviewed story,
     * so for stories marked viewed 0, 1, 0 a tap on the first gives [first, third] and a tap on
     * the second gives [second, third].
     */
    @Override
    public void onStoryClick(StoryHome story, int position, View itemView) {
        if (NorviRex.getInstance().isLoggedOut()) {
            DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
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
        // The listed codes and codes 8 to 20 open the story viewer with the filtered list. Code 21
        // opens a yearly player screen with the story's type as the year. Any other code leaves
        // intent null, and the tap does nothing.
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
            intent = new Intent(getActivity(), com.norvirex.norvirex.priteno.PlayerPriteNoActivityKt.class);
            intent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
            intent.putExtra("year", story.getType());
        }

        if (intent != null) {
            try {
                Analytics.getInstance(getActivity()).logEvent("view_story", "categories", story.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Request code 9 equals PERMISSION_REQUEST_CAMERA, so when the viewer finishes with
            // RESULT_OK, onActivityResult reloads stories to refresh their viewed state.
            startActivityForResult(intent, 9);
            // Marks the tapped story as viewed in the story row, assuming the row sits at index 0
            // and its list is ordered like storyList.
            if (newsFeedAdapter.getData() != null && newsFeedAdapter.getData().get(0).getStoryHomeArrayList() != null) {
                newsFeedAdapter.getData().get(0).getStoryHomeArrayList().get(position).setViewed(1);
            }
        }
    }

    /**
     * The position and the match info are ignored; the match alone decides the screen.
     */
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
                intent = new Intent(getActivity(), com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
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
            // createShareImage can return null when drawing fails, and that value goes to the
            // share helper as is.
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
            // The content name sent with the share is "type-subType" of the tapped card, or the
            // generic newsfeed label when no card was recorded.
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

            // The sheet is added only while the fragment is attached. commitAllowingStateLoss lets
            // a share that finishes after the state was saved, for example from a permission
            // result, go ahead without an exception.
            if (isAdded()) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(shareBottomSheet, shareBottomSheet.getTag());
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shows the reaction picker over the like button. The chosen index maps to a reaction string
     * through the reaction_value array, and a negative index means the picker closed without a
     * choice.
     */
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
                            showRatingPromptIfDue();
                        }
                    }
                    return null;
                }
            });
            // While the popup tracks the finger, list layout is suppressed and the button's parent
            // is hidden; the dismiss listener undoes all three changes, including the touch
            // listener.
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


    /**
     * Sends the follow-player request; onRemoveClick reaches it with its arguments reordered. On
     * success with action 10, it removes the suggestion from the card's list and the nested
     * adapter, and drops the whole card once that list is empty.
     */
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
                            // The suggestion index is checked against the list size, so a stale
                            // index after earlier removals leaves the list untouched.
                            if (adapterOf(NewsFeedFragment.this).getData() != null && adapterOf(NewsFeedFragment.this).getData().get(itemPosition).getSuggestedPlayerList() != null
                                    && adapterOf(NewsFeedFragment.this).getData().get(itemPosition).getSuggestedPlayerList().size() > suggestionPosition) {
                                adapterOf(NewsFeedFragment.this).getData().get(itemPosition).getSuggestedPlayerList().remove(suggestionPosition);
                                if (adapterOf(NewsFeedFragment.this).getData().get(itemPosition).getPlayerAdapter() != null) {
                                    adapterOf(NewsFeedFragment.this).getData().get(itemPosition).getPlayerAdapter().notifyItemRemoved(suggestionPosition);
                                }
                                if (adapterOf(NewsFeedFragment.this).getData().get(itemPosition).getSuggestedPlayerList().size() == 0) {
                                    adapterOf(NewsFeedFragment.this).getData().remove(itemPosition);
                                    adapterOf(NewsFeedFragment.this).notifyItemRemoved(itemPosition);
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Live (1) and past (3) matches go through openMatch, upcoming (2) opens the match info
     * screen, and other types do nothing.
     */
    @Override
    public void onMatchClick(NewsFeed.Match match) {
        Intent intent = null;
        if (match.getType() == 1 || match.getType() == 3) {
            openMatch(match);
        } else if (match.getType() == 2) {
            intent = new Intent(getActivity(), com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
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

    /**
     * Reloads stories and then the feed only when all three permissions are already granted.
     * Otherwise checkAndRequestPermissions starts the request, and no reload follows from it.
     */
    public final void refreshIfNeeded() {
        if (checkAndRequestPermissions()) {
            loadStories(true);
        }
    }

    /**
     * Refresh feed.
     */
    public void refreshFeed() {
        if (recyclerViewNewsFeed != null && isAdded()) {
            isRefreshRequested = true;
            recyclerViewNewsFeed.smoothScrollToPosition(0);
            // Posting to the swipe layout defers the check until after the current frame, so the
            // spinner can be shown once the layout is ready.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadingOf(NewsFeedFragment.this)) {
                        // Reload at most once every 20 seconds, or on the first refresh
                        if (lastLoadTimeOf(NewsFeedFragment.this) > 0 && (System.currentTimeMillis() - lastLoadTimeOf(NewsFeedFragment.this)) >= 20000) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            setLastLoadTimeOf(NewsFeedFragment.this, System.currentTimeMillis());
                            // Nulling lastResponse makes the coming response rebuild the adapter
                            // instead of appending. For example, a refresh 25 seconds after the
                            // last one reloads, and one 10 seconds after it only clears the
                            // request flag.
                            lastResponse = null;
                            loadStories(true);
                        } else if (lastLoadTimeOf(NewsFeedFragment.this) == 0) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            setLastLoadTimeOf(NewsFeedFragment.this, System.currentTimeMillis());
                            lastResponse = null;
                            loadStories(true);
                        } else {
                            isRefreshRequested = false;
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
    @OnClick(com.norvirex.norvirex.R.id.btn_Login)
    public void btn_Login(View view) {
        Intent i = new Intent(getActivity(), SignUpActivity.class);
        startActivity(i);
        getActivity().finish();
        AppUtils.startActivityAnimation(getActivity(), true);
    }

    /**
     * Routes the adapter's header actions by id; ids without a case do nothing. The transition at
     * the end runs for every id, including those that opened no screen.
     */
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
                    // Request code 60 equals ACTIVITY_REQUEST_HIDE_DIALOG, so a RESULT_OK from the
                    // shortcuts editor reloads the feed.
                    startActivityForResult(i, 60);
                    AppUtils.startActivityAnimation(getActivity(), true);
                }
                break;
        }

        AppUtils.startActivityAnimation(getActivity(), true);
    }


    /**
     * Set when the camera permission is found or granted. onRequestPermissionsResult opens the
     * profile photo editor while it is true.
     */
    public boolean cameraGranted;

    public String sourceTag;

    /**
     * Holds the path of the last profile photo that loadProfileImage uploaded or displayed, and is
     * compared with the stored path to detect a new photo.
     */
    public String searchQuery;

    /**
     * Throttle timestamp for swipe refreshes, kept apart from lastLoadTime, which throttles
     * refreshFeed.
     */
    public long lastRefreshTime;

    public String feedTitle;


    /**
     * Shows the cached feed, if any, before the network answers. Cached cards with type 0 or
     * marked sponsored are skipped, and the rest are appended to whatever feedItems already holds.
     * A JSON error stops parsing at the bad card and leaves the adapter as it was.
     */
    public final void loadFeedData(boolean loadSearch, boolean isRefresh) {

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
                    if (newsFeed.getItemType() != 0 && newsFeed.getIsSponsored() == 0)
                        feedItems.add(newsFeed);

                }
                // A new adapter is built on feedItems itself, so later changes to that list reach
                // the view after a notify.
                newsFeedAdapter = new NewsFeedAdapter(NewsFeedFragment.this, feedItems);
                recyclerViewNewsFeed.setAdapter(newsFeedAdapter);
                cvNewFeed.setVisibility(View.VISIBLE);
                // Only a search-and-refresh call puts the story row in front, and through
                // addStoryHomeToFeed(true) that also loads sponsors.
                if (loadSearch && isRefresh) {
                    addStoryHomeToFeed(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without a cache, a search call shows the empty state, and any other call starts a
            // network load without the loader flag.
            if (loadSearch) {
                recyclerViewNewsFeed.setVisibility(View.GONE);
                showEmptyState(true, getString(com.norvirex.norvirex.R.string.feed_blak_stat_msg));
            } else
                loadNewsFeed(null, null, false);
        }
    }

    public final void setupClickListeners() {

        // The avatar opens the user's own editable profile, or the login prompt for guests.
        imgPlayer.setOnClickListener(view -> {
            if (NorviRex.getInstance().isLoggedOut())
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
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
            if (getActivity() != null) {
                ((NewsFeedActivity) getActivity()).openProfilePhotoEditor();
            }
        });

        // The two flags start sign-up in a new task and clear the current one, so the guest
        // session's screens are gone afterwards.
        btnLoginGuest.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), SignUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        // View.setOnScrollChangeListener needs API 23, so older devices show the guest login bar
        // all the time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Guest users get the login option shown or hidden depending on scroll direction
            recyclerViewNewsFeed.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY,
                                           int oldScrollX, int oldScrollY) {
                    if (NorviRex.getInstance().isLoggedOut()) {
                        // Changes of 5 pixels or less are ignored, so small jitters do not toggle
                        // the bar.
                        int dy = Math.abs(scrollY - oldScrollY);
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

    /**
     * Sends the opposite of the card's current bookmark state. On success it updates the card at
     * the position captured when the icon was tapped, including the saved-collection marker, and
     * rebinds that row.
     */
    public final void toggleBookmark(MainNewsFeed newsFeed, final int position, View view) {
        Logger2.v("is like " + newsFeed.getIsLike());

        ApiClient2.call("setNewsFeedBookmark", NorviRex.apiService.bookmarkPost(AppUtils.getAccessToken(getActivity()), NorviRex.getInstance().getAccessToken2(), newsFeed.getId(), newsFeed.getIsBookMark() == 1 ? "unbookmark" : "bookmark"),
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
                                Logger2.v("setNewsFeedBookmark " + jsonObject.toString());
                                Logger2.v("POSITION  " + position);

                                adapterOf(NewsFeedFragment.this).getData().get(position).setIsBookMark(newsFeed.getIsBookMark() == 1 ? 0 : 1);
                                adapterOf(NewsFeedFragment.this).getData().get(position).setViewSavedCollection(newsFeed.getIsBookMark() == 1);
                                adapterOf(NewsFeedFragment.this).notifyItemChanged(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends a reaction of the given type. On success it updates the total and the per-reaction
     * flags of the card at the captured position: exactly one flag is set to 1 for a reaction, and
     * all are 0 for "unlike".
     */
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
                                // Total: "unlike" subtracts 1, switching from one reaction to
                                // another keeps the total, and a first reaction adds 1. For
                                // example, with 10 reactions, love then wow stays 10, a first like
                                // gives 11, and unlike gives 9.
                                adapterOf(NewsFeedFragment.this).getData().get(position).setTotalReaction(type.equalsIgnoreCase("unlike") ? (newsFeed.getTotalReaction() - 1) : AppUtils.hasReacted(newsFeed) ? newsFeed.getTotalReaction() : (newsFeed.getTotalReaction() + 1));
                                adapterOf(NewsFeedFragment.this).getData().get(position).setIsLike(type.equalsIgnoreCase("like") ? 1 : 0);
                                adapterOf(NewsFeedFragment.this).getData().get(position).setIsLove(type.equalsIgnoreCase("love") ? 1 : 0);
                                adapterOf(NewsFeedFragment.this).getData().get(position).setIsRespect(type.equalsIgnoreCase("respect") ? 1 : 0);
                                adapterOf(NewsFeedFragment.this).getData().get(position).setIsWellplay(type.equalsIgnoreCase("wellplay") ? 1 : 0);
                                adapterOf(NewsFeedFragment.this).getData().get(position).setIsWow(type.equalsIgnoreCase("wow") ? 1 : 0);
                                adapterOf(NewsFeedFragment.this).getData().get(position).setIsSad(type.equalsIgnoreCase("sad") ? 1 : 0);
                                adapterOf(NewsFeedFragment.this).notifyItemChanged(position);
                                trackNewsCardAction("Like", newsFeed);
                            }
                        } catch (Exception e) {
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

    /**
     * The listener's arguments are reordered: position becomes the action, where 10 removes the
     * suggestion; textVersion becomes the index inside the suggestion list; flag becomes the
     * card's position.
     */
    @Override
    public void onRemoveClick(int position, Player item, int flag, int textVersion) {
        followPlayer(position, item, textVersion, flag);
    }

    /**
     * Same reordering for follows: position becomes the suggestion type, textVersion the player
     * index, and flag the card position.
     */
    @Override
    public void onFollowClick(int position, Player item, int flag, int textVersion) {
        followPlayer2(position, item, textVersion, flag);
    }

    @Override
    public void onMorePlayersClick(ArrayList<Player> selectedPlayerCardsList) {
        // The count of "more players" taps is stored but stops at 3: a stored 2 becomes 3, and 3
        // stays 3.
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
        Intent intent = new Intent(getActivity(), com.norvirex.norvirex.tournament.TournamentMatchesActivity.class);
        intent.putExtra("title", item.getName());
        intent.putExtra("tournamentId", item.getTournamentId());
        intent.putExtra("tournament_logo", item.getLogo());
        intent.putExtra("tournament_cover", item.getCoverPhoto());
        startActivity(intent);
        AppUtils.applyTransition(getActivity(), true);
    }

    /**
     * Puts the story row at index 0 as a made-up card with id "-1", which recordViewClick skips,
     * and item type 38. An existing story row is replaced rather than duplicated. The check reads
     * the adapter data but writes feedItems, which works while the adapter shows feedItems.
     */
    public final void addStoryHomeToFeed(boolean showLoader) {

        if (storyList.size() > 0) {
            MainNewsFeed newsFeed = new MainNewsFeed();
            newsFeed.setId("-1");
            newsFeed.setItemType(38);
            newsFeed.setStoryHomeArrayList(storyList);
            if (newsFeedAdapter != null) {
                if (newsFeedAdapter.getData().size() > 0 && newsFeedAdapter.getData().get(0).getItemType() == 38) {
                    feedItems.set(0, newsFeed);
                } else {
                    feedItems.add(0, newsFeed);
                }
                // No notify happens here: with showLoader, loadSponsors notifies once sponsors are
                // merged in; without it, the caller refreshes the adapter.
                if (showLoader)
                    loadSponsors();
            }
        } else {
            // With no stories, sponsors are still fetched when asked for, even if no adapter
            // exists yet.
            if (showLoader)
                loadSponsors();
        }
    }

    /**
     * Swipe refresh. Every early exit stops the spinner: no network shows a toast, a load in
     * flight is left alone, and a swipe within 20 seconds of the last accepted one is ignored.
     * Accepted swipes null lastResponse so the response rebuilds the list.
     */
    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (!isLoading) {
                if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime >= 20000L) {
                    lastRefreshTime = System.currentTimeMillis();
                    lastResponse = null;
                    loadStories(true);

                } else if (lastRefreshTime == 0) {
                    lastRefreshTime = System.currentTimeMillis();
                    lastResponse = null;
                    loadStories(true);
                } else {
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

    /**
     * Sends the buffered events as one array. The org.json array is serialised and parsed back as
     * a Gson JsonArray, the type the API method takes. The array is built before this method
     * returns, so the caller clearing the list afterwards does not change what is sent.
     */
    public final void sendViewAndClickData(ArrayList<NewsfeedViewClick> pendingViewClicks) {

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < pendingViewClicks.size(); i++) {
            jsonArray.put(pendingViewClicks.get(i).getJSON());
        }
        Logger2.logJson(jsonArray.toString());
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
                            Logger2.logJson(baseResponse.getJsonObject().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends a single event built by sendFeedViewClick; the response is only logged.
     */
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
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns true below API 23 or when storage write, storage read and camera are all granted.
     * Otherwise it requests only the missing ones with code 3 and returns false. For example, with
     * read denied and the others granted it requests read alone, sets cameraGranted, and returns
     * false.
     */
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
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 3);
                return false;
            }
        }
        return true;
    }

    /**
     * Reloads only when no cached feed exists or the new-feed card is hidden, which stops a reload
     * from replacing cached cards still on display.
     */
    public void onFeedReload() {
        if (!isAdded())
            return;
        if (AppUtils.isEmptyString(cachedFeedJson) || cvNewFeed.getVisibility() == View.GONE)
            loadStories(true);
    }

    /**
     * A match has a showable result unless it was abandoned or a walkover. Even then, innings for
     * either team count: an abandoned game with team A's innings returns true, and a walkover with
     * no innings returns false.
     */
    public final boolean hasValidResult(MultipleMatchItem matchItem) {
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


    // Opens the screen that matches the action of a tapped feed item
    public final void handleFeedItemAction(String actionType, String actionData, MainNewsFeed itemData) {
        if (actionType.equalsIgnoreCase("POWER_PROMOTE")) {
            Intent i = new Intent(getActivity(), PremiumFeatureActivity.class);
            i.putExtra("PREMIUM_FEATURE_TYPE", "POWER_PROMOTE");
            startActivity(i);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("SUPER_SPONSOR")) {
            Intent i = new Intent(getActivity(), PremiumFeatureActivity.class);
            i.putExtra("PREMIUM_FEATURE_TYPE", "SUPER_SPONSOR");
            startActivity(i);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("WHITE_LABEL_APP")) {
            Intent i = new Intent(getActivity(), PremiumFeatureActivity.class);
            i.putExtra("PREMIUM_FEATURE_TYPE", "WHITE_LABEL_APP");
            startActivity(i);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (itemData.getDataSubType().equalsIgnoreCase("YOUR_NEWS")) {
            Intent i = new Intent(getActivity(), PremiumFeatureActivity.class);
            i.putExtra("PREMIUM_FEATURE_TYPE", "YOUR_NEWS");
            startActivity(i);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (itemData.getDataSubType().equalsIgnoreCase("LIVE_STREAMING")) {
            Intent i = new Intent(getActivity(), PremiumFeatureActivity.class);
            i.putExtra("PREMIUM_FEATURE_TYPE", "LIVE_STREAMING");
            startActivity(i);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (itemData.getDataSubType().equalsIgnoreCase("SCORE_TICKER")) {
            Intent i = new Intent(getActivity(), PremiumFeatureActivity.class);
            i.putExtra("PREMIUM_FEATURE_TYPE", "SCORE_TICKER");
            startActivity(i);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (itemData.getDataSubType().equalsIgnoreCase("EMBED_CODE")) {
            Intent i = new Intent(getActivity(), PremiumFeatureActivity.class);
            i.putExtra("PREMIUM_FEATURE_TYPE", "EMBED_CODE");
            startActivity(i);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (itemData.getDataSubType().equalsIgnoreCase("TOURNAMENT_PLUS")) {
            Intent i = new Intent(getActivity(), PremiumFeatureActivity.class);
            i.putExtra("PREMIUM_FEATURE_TYPE", "TOURNAMENT_PLUS");
            startActivity(i);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("INVITE_WIN")) {
            startActivity(new Intent(getActivity(), ReferAndEarnActivityKt.class));
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("RATE_APP")) {
            showRateNorvirexDialog();
        } else if (actionType.equalsIgnoreCase("GROUND")) {
            // The ecosystem actions relaunch NewsFeedActivity with a URI as its intent data, so
            // the activity can open the section named in the URI.
            Intent i = new Intent(getActivity(), NewsFeedActivity.class);
            i.setData(Uri.parse("https://portal.example/ecosystem/grounds"));
            startActivity(i);
        } else if (actionType.equalsIgnoreCase("ACADEMY")) {
            Intent i = new Intent(getActivity(), NewsFeedActivity.class);
            i.setData(Uri.parse("https://portal.example/ecosystem/academies"));
            i.putExtra("pos", 0);
            startActivity(i);
        } else if (actionType.equalsIgnoreCase("SERVICES")) {
            if (getActivity() != null && getActivity() instanceof NewsFeedActivity) {
                ((NewsFeedActivity) getActivity()).selectEcosystemTab();
            }
        } else if (actionType.equalsIgnoreCase("SHOP")) {
            Intent i = new Intent(getActivity(), NewsFeedActivity.class);
            i.setData(Uri.parse("https://portal.example/ecosystem/shops"));
            startActivity(i);
        } else if (actionType.equalsIgnoreCase("SCORER")) {
            Intent i = new Intent(getActivity(), NewsFeedActivity.class);
            i.setData(Uri.parse("https://portal.example/ecosystem/scorers"));
            startActivity(i);
        } else if (actionType.equalsIgnoreCase("UMPIRE")) {
            Intent i = new Intent(getActivity(), NewsFeedActivity.class);
            i.setData(Uri.parse("https://portal.example/ecosystem/umpires"));
            startActivity(i);
        } else if (actionType.equalsIgnoreCase("ORGANIZER")) {
            Intent i = new Intent(getActivity(), NewsFeedActivity.class);
            i.setData(Uri.parse("https://portal.example/ecosystem/organisers"));
            startActivity(i);
        } else if (actionType.equalsIgnoreCase("COMMENTATOR")) {
            Intent i = new Intent(getActivity(), NewsFeedActivity.class);
            i.setData(Uri.parse("https://portal.example/ecosystem/commentators"));
            startActivity(i);
        } else if (actionType.equalsIgnoreCase("LIVE_STREAM_PROVIDER")) {
            Intent i = new Intent(getActivity(), NewsFeedActivity.class);
            i.setData(Uri.parse("https://portal.example/ecosystem/live-stream-provider"));
            startActivity(i);
        } else if (actionType.contains("OTHER_SERVICE_PROVIDER")) {
            // The provider id follows the '#' in the action type
            String[] data = actionType.split("#");
            Intent i = new Intent(getActivity(), NewsFeedActivity.class);
            i.setData(Uri.parse("https://portal.example/ecosystem/other-service-provider/" + data[1]));
            startActivity(i);
        } else if (actionType.equalsIgnoreCase("CONTACT_US")) {

            Intent i = new Intent(getActivity(), ContactUsActivity.class);
            i.putExtra("extra_contact_type", "ANNOUNCEMENT(HOME)");
            startActivity(i);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("CHALLENGE_MATCH")) {
            startActivity(new Intent(getActivity(), ArrangeMatchActivityKt.class));
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("MARKETPLACE")) {
            ((NewsFeedActivity) getActivity()).showPlayersTab();
        } else if (actionType.equalsIgnoreCase("LOOKING_FOR")) {
            ((NewsFeedActivity) getActivity()).showScoreboardTab();
        } else if (actionType.equalsIgnoreCase("EXPLORE")) {
            ((NewsFeedActivity) getActivity()).showMyCricketTab();
        } else if (itemData.getDataSubType().equalsIgnoreCase("LIVE_CONTESTS")) {
            Intent intent = new Intent(getActivity(), LiveContentsLandingActivity.class);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (itemData.getDataSubType().equalsIgnoreCase("MONTHLY_SCORER_CONTESTS")) {
            Intent intent = new Intent(getActivity(), MonthlyScorerContestActivity.class);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (itemData.getDataSubType().equalsIgnoreCase("SCORER_LEADERBOARD")) {
            Intent intent = new Intent(getActivity(), ScorerLeaderBoardActivityKt.class);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("UPDATE_PROFILE")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                // Clearing pageToken and calling refreshIfNeeded reloads stories and the feed for
                // logged-in users, but only when the permissions are already granted.
                pageToken = null;
                refreshIfNeeded();
            }
        } else if (actionType.equalsIgnoreCase("CRICINSIGHT_ANNOUNCEMENT")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norvirex.norvirex.alpha")));
        } else if (actionType.equalsIgnoreCase("UPGRADE_PRO")) {
            openProScreen("UPGRADE_PRO", "", true);
        } else if (actionType.equalsIgnoreCase("MATCH_INSIGHTS")) {
            ((NewsFeedActivity) getActivity()).showTeamsTab();
        } else if (actionType.equalsIgnoreCase("WAGON_WHEEL_ANNOUNCEMENT")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norvirex.norvirex.alpha")));
        } else if (actionType.equalsIgnoreCase("REGISTER_GROUND")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(getActivity(), RegisterGroundActivityKt.class));
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            }
        } else if (actionType.equalsIgnoreCase("REGISTER_ACADEMY")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(getActivity(), RegisterAcademyActivityKt.class));
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            }
        } else if (actionType.equalsIgnoreCase("REGISTER_SHOP")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(getActivity(), RegisterShopActivityKt.class));
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            }
        } else if (actionType.equalsIgnoreCase("REGISTER_UMPIRE")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(getActivity(), AddUmpireActivityKt.class));
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            }
        } else if (actionType.equalsIgnoreCase("REGISTER_SCORER")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(getActivity(), AddScorerActivityKt.class));
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            }
        } else if (actionType.equalsIgnoreCase("REGISTER_COMMENTATOR")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(getActivity(), AddCommentatorActivityKt.class));
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            }
        } else if (actionType.equalsIgnoreCase("FIND_FRIENDS")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent intent = new Intent(getActivity(), ConnectionsActivityKt.class);
                intent.putExtra("isFromSource", "Feed");
                startActivity(intent);
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            }
        } else if (actionType.equalsIgnoreCase("MY_PROFILE")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent i = new Intent(getActivity(), UserProfileActivityKt.class);
                i.putExtra("myProfile", true);
                i.putExtra("edit", true);
                i.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(i);
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            }
        } else if (actionType.equalsIgnoreCase("MY_STATS")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent i = new Intent(getActivity(), PlayerProfileActivity.class);
                i.putExtra("myProfile", true);
                i.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                i.putExtra("position", 1);
                startActivity(i);
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            }

        } else if (actionType.equalsIgnoreCase("MY_AWARDS")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent i = new Intent(getActivity(), PlayerProfileActivity.class);
                i.putExtra("myProfile", true);
                i.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                i.putExtra("position", 2);
                startActivity(i);
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            }
        } else if (actionType.equalsIgnoreCase("MY_BADGES")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent i = new Intent(getActivity(), PlayerProfileActivity.class);
                i.putExtra("myProfile", true);
                i.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                i.putExtra("position", 3);
                startActivity(i);
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            }


        } else if (actionType.equalsIgnoreCase("MY_CRICKET_PROFILE")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent i = new Intent(getActivity(), PlayerProfileActivity.class);
                i.putExtra("myProfile", true);
                i.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(i);
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            }

        } else if (actionType.equalsIgnoreCase("POLLS")) {
            if (NorviRex.getInstance().isLoggedOut()) {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            } else {
                Intent intent = new Intent(getActivity(), AllQuizPollActivityKt.class);
                intent.putExtra("extra_is_quiz", false);
                startActivity(intent);
                AppUtils.animateActivityTransition(getActivity(), true);
            }
        } else if (actionType.equalsIgnoreCase("QUIZZES")) {
            if (NorviRex.getInstance().isLoggedOut()) {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            } else {
                Intent intent = new Intent(getActivity(), AllQuizPollActivityKt.class);
                intent.putExtra("extra_is_quiz", true);
                startActivity(intent);
                AppUtils.animateActivityTransition(getActivity(), true);
            }
        } else if (actionType.equalsIgnoreCase("MY_PERFORMANCE")) {
            if (NorviRex.getInstance().isLoggedOut()) {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            } else {
                Intent intent = new Intent(getActivity(), PlayerInsighsActivity.class);
                intent.putExtra("pro_from_tag", NewsFeedActivity.class.getSimpleName());
                intent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(intent);
                AppUtils.animateActivityTransition(getActivity(), true);
            }
        } else if (actionType.equalsIgnoreCase("LOCAL_NEWS")) {
            Intent intent = new Intent(getActivity(), com.norvirex.norvirex.NewsListingActivity.class);
            intent.putExtra("cityId", cityId);
            intent.putExtra("position", 0);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("INTERNATIONAL_NEWS")) {
            Intent intent = new Intent(getActivity(), com.norvirex.norvirex.NewsListingActivity.class);
            intent.putExtra("cityId", cityId);
            intent.putExtra("position", 1);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("FAQS")) {
            openWebPage(ApiConstants.HELP_FAQ, R.string.help_faq);
        } else if (actionType.equalsIgnoreCase("MY_MATCHES")) {
            ((NewsFeedActivity) getActivity()).showTeamsTab();

        } else if (actionType.equalsIgnoreCase("MY_TOURNAMENTS")) {
            ((NewsFeedActivity) getActivity()).showNewsFeedTab();
        } else if (actionType.equalsIgnoreCase("MY_TEAMS")) {

            if (NorviRex.getInstance().isLoggedOut()) {
                DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
            } else {
                ((NewsFeedActivity) getActivity()).showMyCricketTab2();
            }
        } else if (actionType.equalsIgnoreCase("PREMIUM_FEATURE_LISTING")) {
            Intent intent = new Intent(getActivity(), com.norvirex.norvirex.premium.PremiumFeatureLandingActivity.class);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("STATE_ASSOCIATION")) {
            Intent intent = new Intent(getActivity(), AssociationActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("DISTRICT_ASSOCIATION")) {
            Intent intent = new Intent(getActivity(), AssociationActivity.class);
            intent.putExtra("position", 1);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("ICC_ASSOCIATION")) {
            Intent intent = new Intent(getActivity(), AssociationActivity.class);
            intent.putExtra("position", 2);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("OTHER_ASSOCIATION")) {
            Intent intent = new Intent(getActivity(), AssociationActivity.class);
            intent.putExtra("position", 3);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("CLUBS")) {
            Intent intent = new Intent(getActivity(), ClubsActivityKt.class);
            intent.putExtra("position", 2);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("DAILY_TOP_PERFORMER")) {
            Intent intent = new Intent(getActivity(), CalvaLixActivityKt.class);
            intent.putExtra("extra_time_filter", getString(R.string.daily));
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("WEEKLY_TOP_PERFORMER")) {
            Intent intent = new Intent(getActivity(), CalvaLixActivityKt.class);
            intent.putExtra("extra_time_filter", getString(R.string.weekly));
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("MONTHLY_TOP_PERFORMER")) {
            Intent intent = new Intent(getActivity(), CalvaLixActivityKt.class);
            intent.putExtra("extra_time_filter", getString(R.string.monthly));
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("CRICINSIGHT_VIDEO")) {
            startActivity(new Intent(getActivity(), InsightsHelpVideosActivityKt.class));
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("LIMITED_OFFERS")) {
            // Limited offers: guests get a toast, pro users go to the pro landing screen in offer
            // mode, and other users go to the offer list.
            if (NorviRex.getInstance().isLoggedOut()) {
                MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
            } else if (NorviRex.getInstance().getCurrentUser().getIsPro() == 1) {
                Intent intent = new Intent(getActivity(), ProLandingScreenActivityKt.class);
                intent.putExtra("pro_from_tag", "LIMITED_OFFER_CLICK");
                intent.putExtra("is_limited_offer", true);
                intent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(intent);
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                Intent intent = new Intent(getActivity(), LimitedOfferListActivityKt.class);
                intent.putExtra("isFromSource", "feed redirection");
                startActivity(intent);
                AppUtils.animateActivityTransition(getActivity(), true);
            }
        } else if (actionType.equalsIgnoreCase("CRICINSIGHT_VIDEO")) {
            startActivity(new Intent(getActivity(), InsightsHelpVideosActivityKt.class));
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("CRICKET_TIPS")) {
            openWebPage(ApiConstants.CRICKET_TIPS, R.string.cricket_tips);
        } else if (actionType.equalsIgnoreCase("RATE_APP")) {
            AppUtils.rateApp(getActivity());
        } else if (actionType.equalsIgnoreCase("CH_LEADER_BOARD")) {
            startActivity(new Intent(getActivity(), GlobalLeaderBoardActivityKt.class));
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("TABLE_TOPPER")) {
            startActivity(new Intent(getActivity(), TableToppersActivityKt.class));
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("NORVIREX_DM")) {
            startActivity(new Intent(getActivity(), ChatUserModulesActivity.class));
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("START_MATCH")) {
            (((NewsFeedActivity) getActivity())).checkCacheSizeIfLoggedIn();
        } else if (actionType.equalsIgnoreCase("REGISTER_TOURNAMENT")) {
            (((NewsFeedActivity) getActivity())).openTournamentOnboarding();
        } else if (actionType.equalsIgnoreCase("CREATE_TEAM")) {
            (((NewsFeedActivity) getActivity())).onActionClicked();
        } else {
            // Any action not named above is treated as a link by handleFeedRedirect.
            handleFeedRedirect(actionData, itemData);
        }
        // Sponsored banners also report the click
        if ((itemData.getItemType() == 13 || itemData.getItemType() == 16) && itemData.getSubType().equalsIgnoreCase("sponsered")) {
            recordViewClick(itemData.getId(), "NEWS_FEED_CLICK", itemData);
        }
    }
    /**
     * Request code for the multi-permission check in checkAndRequestPermissions, which passes the
     * same value 3 as a literal.
     */
    private static final int PERMISSION_REQUEST = 3;

    public String feedSource;
    /**
     * Also the activity request code the story viewer is started with, so its result reloads
     * stories.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 9;
    private static final int PERMISSION_REQUEST_WRITE_STORAGE = 102;

    private static final int ACTIVITY_REQUEST_FEED_START_AN_ACTIVITY = 1;
    private static final int ACTIVITY_REQUEST_FEED_SHARE_YOUR_SCORE = 2;
    /**
     * Matches the literal 6 passed when the comment screen is opened.
     */
    private static final int ACTIVITY_REQUEST_FEED_ADD_COMMENT = 6;
    /**
     * Matches the literal 60 passed when the shortcuts editor is opened.
     */
    private static final int ACTIVITY_REQUEST_HIDE_DIALOG = 60;
    /**
     * False from the start of a feed request until its response is handled; onLoadMoreRequested
     * will not page while it is false.
     */
    public boolean feedResponseReceived;
    /**
     * The layout type of a share waiting on the storage permission prompt; the permission result
     * passes it back to shareFeed.
     */
    private int pendingShareType;

    /**
     * Shows select news feed status hint.
     */
    public final void showSelectStatusHint() {
        // The hint appears 2 seconds after the share sheet opens, so the user sees it on return.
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
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareFeed(centerCardView, position);
        } else {
            int storagePermission = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission == PackageManager.PERMISSION_GRANTED) {
                shareFeed(centerCardView, position);
            } else {
                pendingShareType = position;
                AppUtils.showAlertDialog(getActivity(), R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_STORAGE);
                        }
                    }
                }, false);


            }
        }
    }

    /**
     * Only RESULT_OK results are handled, and each request code maps to one follow-up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger2.info("MatchesActivityonActivityResult frag " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ACTIVITY_REQUEST_FEED_START_AN_ACTIVITY) {
                // The created tournament's id, or 0 when none is returned, is passed to the team
                // selection screen.
                int tournamentId = data.getIntExtra("tournament_id", 0);
                Intent intent = new Intent(getActivity(), MyMatchTeamSelection.class);
                intent.putExtra("MainActivity", true);
                intent.putExtra("tournament_id", tournamentId);
                intent.putExtra("activity_title", getString(R.string.title_teams));
                startActivity(intent);
                AppUtils.activityChangeAnimation(getActivity(), true);
            } else if (requestCode == ACTIVITY_REQUEST_FEED_SHARE_YOUR_SCORE) {
            } else if (requestCode == PERMISSION_REQUEST_CAMERA) {
                try {
                    // Stories reload only when the first card carries story data and a story
                    // adapter. Any exception, such as an empty feed, is ignored.
                    if (newsFeedAdapter.getData() != null && newsFeedAdapter.getData().get(0).getStoryHomeArrayList() != null && newsFeedAdapter.getData().get(0).getStoryAvatarAdapterKt() != null) {
                        Logger2.debug("is refresh");
                        loadStories(true);
                    }
                } catch (Exception ex) {
                }
            } else if (requestCode == ACTIVITY_REQUEST_FEED_ADD_COMMENT) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        // The comment screen returns the card position it was given, so the new
                        // comment preview and the count, raised by 1, land on the same card.
                        int position = data.getExtras().getInt("position");
                        NewsfeedComment newsfeedComment = data.getExtras().getParcelable("extra_feed_comment");
                        if (newsfeedComment != null) {
                            MainNewsFeed mainNewsFeed = newsFeedAdapter.getData().get(position);
                            mainNewsFeed.setComment(newsfeedComment);
                            mainNewsFeed.setTotalComment(mainNewsFeed.getTotalComment() + 1);
                            newsFeedAdapter.getData().set(position, mainNewsFeed);
                            newsFeedAdapter.notifyItemChanged(position);
                        }
                    }
                }
            } else if (requestCode == ACTIVITY_REQUEST_HIDE_DIALOG) {
                // lastResponse is not cleared here, so with the loader flag the response replaces
                // the adapter data rather than building a new adapter.
                loadNewsFeed(null, null, true);
            }
        }
    }


    /**
     * Builds the view, resolves the city, shows the cached feed, configures the list and then
     * starts a fresh stories and feed load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_feed, null);
        Analytics.getInstance(getActivity());
        // Binding must run before any injected view is used; the city, swipe setup and cached feed
        // below all touch injected views.
        ButterKnife.bind(this, rootView);
        cityId = getActivity().getIntent().getIntExtra("cityId", 0);
        // A city passed in the launching intent wins, but only when it is nonzero. Without one, a
        // logged-in user's profile city is used, and otherwise the saved preference city.
        if (cityId == 0 && !NorviRex.getInstance().isLoggedOut())
            cityId = NorviRex.getInstance().getCurrentUser().getCityId();
        else if (cityId == 0)
            cityId = SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).getInteger("pref_city_id");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green_background_color, R.color.orange_dark, R.color.blue);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        // The cached cards are shown before the network load, so the feed is not blank while
        // loadStories runs.
        loadFeedData(false, false);
        headerView.setVisibility(View.GONE);
        if (!NorviRex.getInstance().isLoggedOut()) {
            User user = NorviRex.getInstance().getCurrentUser();
            // The analytics city comes from the user's profile when logged in, and otherwise from
            // the saved city preference.
            Analytics.getInstance(getActivity()).setUserProperty("City", NorviRex.getInstance().localStore.getCityNameFromId(user.getCityId()));
        } else {
            Analytics.getInstance(getActivity()).setUserProperty("City", NorviRex.getInstance().localStore.getCityNameFromId(SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).getInteger("pref_city_id")));
        }

        try { // without the push service's configuration there is no token to log
        String token = FirebaseInstanceId.getInstance().getToken();
        Logger2.debug("TOKEN " + token);
        } catch (IllegalStateException e) {
            Logger2.debug("no push token: " + e.getMessage());
        }
        // Without an item animator, notifyItemChanged rebinds cards in place with no crossfade,
        // which the frequent single-item updates here rely on.
        recyclerViewNewsFeed.setItemAnimator(null);
        layoutManager = new CustomLayoutManager(getActivity());
        recyclerViewNewsFeed.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        recyclerViewNewsFeed.addItemDecoration(new GridSpacingItemDecoration(0, 0, 0, spacing, spacing));
        setupClickListeners();
        updateProfileBorder();
        // Starts stories first; its callback loads the feed with the loader flag.
        loadStories(true);

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging runs only when no load is in flight, a response to the last request has arrived, and
        // the last response reports a next page. The page number and datetime from that response
        // are both passed on, so the next page continues the same listing.
        if (!isLoading && feedResponseReceived
                && lastResponse != null
                && lastResponse.hasPage()
                && lastResponse.getPage().hasNextPage()) {
            loadNewsFeed(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            // Without a next page, after 1.5 seconds the adapter is told loading has ended, but
            // only once any feed response has arrived, so an early request does not close paging.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLoadedOnce) {
                        adapterOf(NewsFeedFragment.this).loadMoreEnd(true);
                    }
                }
            }, 1500);
        }
    }

    /**
     * Search opens global search, and notifications need a login. The super call runs for every
     * item, so the host can handle ids not listed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:
                Intent intent = new Intent(getActivity(), GlobalSearchActivity.class);
                intent.putExtra("extra_search_type", "");
                startActivity(intent);
                AppUtils.activityChangeAnimationSlide(getActivity(), true);
                break;

            case R.id.action_notification:
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));

                } else {
                    startActivity(new Intent(getActivity(), NotificationActivity.class));
                    AppUtils.activityChangeAnimationSlide(getActivity(), true);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 3 logs each granted permission and opens the photo editor while cameraGranted is
        // true, which may have been set earlier by checkAndRequestPermissions. That case returns
        // before the super call.
        switch (requestCode) {
            case PERMISSION_REQUEST:
                if (grantResults.length > 0) {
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
                if (cameraGranted) {
                    openCamera();
                }
                return;

            case PERMISSION_REQUEST_WRITE_STORAGE:
                // Permission is checked again here instead of trusting grantResults. If it is
                // granted, the share the user started earlier runs with the view and position kept
                // in centerCardView and pendingShareType.
                int storagePermission = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storagePermission == PackageManager.PERMISSION_GRANTED)
                    shareFeed(centerCardView, pendingShareType);
                else
                    MarketUtilKt.showErrorToast(getActivity(), getString(R.string.permission_not_granted));
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * When logged in, the avatar is reloaded on resume, which also uploads a newly picked photo;
     * the pro border is refreshed for all users.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug("onResume");
        Analytics.getInstance(getActivity());
        if (!NorviRex.getInstance().isLoggedOut() && imgPlayer != null)
            loadProfileImage();

        updateProfileBorder();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Cancels the named requests when the fragment stops. Requests not named here keep running,
     * and their callbacks return early once the fragment is no longer added.
     */
    @Override
    public void onStop() {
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

        super.onStop();
    }

    /**
     * Without a bound empty view this does nothing. When showing, it hides the image and detail,
     * shows the message as the title (which may be blank), and makes the action button jump to the
     * host's main section.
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
                        if (getActivity() != null)
                            ((NewsFeedActivity) getActivity()).selectForYouMainSection();
                    }
                });
            }
        }
    }

    /**
     * "Later" resets the first launch date and turns the enable flag off, so the prompt waits 7
     * more days and needs two more likes and two more shares to be enabled again. "Rate now" sets
     * don't-show-again and opens the store page.
     */
    public final void showRateUsDialog() {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case com.norvirex.gcc.R.id.btnNegative:

                        SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).putLong(AppConstants.firstLaunchDatePref, System.currentTimeMillis());
                        SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, false);
                        break;
                    case com.norvirex.gcc.R.id.btnPositive:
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

    /**
     * Follows a suggested player. The first success per fragment shows a toast; for suggestion
     * type 10 it marks the player as followed in the card's list and rebinds that item, then logs
     * the follow.
     */
    public final void followPlayer2(final int suggestionType, final Player suggestedPlayer, final int playerPosition, final int feedPosition) {
        PlayerIdRequest player3IdRequest = new PlayerIdRequest(String.valueOf(suggestedPlayer.getPkPlayerId()));
        ApiCallback playerFollowCallBack = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse baseResponse) {
                if (!isAdded())
                    return;
                if (error != null) {
                    Logger2.debug("err " + error);
                } else {
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    if (jsonObject != null) {
                        Logger2.debug("pricingPlanPaymentKt " + jsonObject.toString());
                        if (!isPlayerFollowed) {
                            isPlayerFollowed = true;
                            MarketUtilKt.showSuccessToastWithTitle(getActivity(), "", getActivity().getString(R.string.follow_player_msg));
                        }
                        if (suggestionType == 10) {
                            if (adapterOf(NewsFeedFragment.this).getData() != null && adapterOf(NewsFeedFragment.this).getData().get(feedPosition).getSuggestedPlayerList() != null) {
                                adapterOf(NewsFeedFragment.this).getData().get(feedPosition).getSuggestedPlayerList().get(playerPosition).setIsFollow(1);
                                if (adapterOf(NewsFeedFragment.this).getData().get(feedPosition).getPlayerAdapter() != null) {
                                    adapterOf(NewsFeedFragment.this).getData().get(feedPosition).getPlayerAdapter().notifyItemChanged(playerPosition);
                                }
                            }
                        }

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

    /**
     * Shows the rating dialog unless the activity is finishing. It cannot be cancelled by tapping
     * outside and gets the host's current tab under the "match" key.
     */
    public final void showRateNorvirexDialog() {
        if (!getActivity().isFinishing()) {
            FragmentManager fm = getChildFragmentManager();
            final RateNorvirexFragment rateNorvirexFragment = RateNorvirexFragment.newInstance("");
            Bundle bundle = new Bundle();
            bundle.putInt("match", ((NewsFeedActivity) getActivity()).currentTab2);
            rateNorvirexFragment.setArguments(bundle);
            rateNorvirexFragment.setCancelable(false);
            rateNorvirexFragment.show(fm, "fragment_alert");
        }
    }
    public String awardTitle;

    /**
     * Renders the card view into a bitmap and frames it with the logo, an optional title band,
     * clap graphics and a footer. The layout depends on the type. Any failure, such as a
     * zero-sized view, lands in the catch and returns null.
     */
    public final Bitmap createShareImage(View earnedView, int type) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(earnedView.getWidth(),
                    earnedView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Logger2.log("Type is" + type);
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.norvirex_logo);
            Bitmap le = BitmapFactory.decodeResource(getResources(), R.drawable.left_clap);
            // mirrored copy of the clap for the right side
            Bitmap re = AppUtils.mirrorBitmap(le);
            earnedView.draw(canvas);
            Bitmap closedGraphic = BitmapFactory.decodeResource(getResources(), R.drawable.match_result_graphic);
            // A white strip with the logo centred and 10px of padding above and below; only the
            // news and award layouts draw it.
            Bitmap logo = Bitmap.createBitmap(bitmap.getWidth(), logoBitmap.getHeight() + 20, Bitmap.Config.ARGB_8888);
            Canvas canvasLogo = new Canvas(logo);

            canvasLogo.drawColor(ContextCompat.getColor(getActivity(), R.color.white));
            canvasLogo.drawBitmap(logoBitmap, (bitmap.getWidth() / 2) - (logoBitmap.getWidth() / 2), 10, null);

            //footer
            Bitmap bitmapFooter = Bitmap.createBitmap(canvas.getWidth(), AppUtils.dpToPx(getActivity(), 35), Bitmap.Config.ARGB_8888);
            Canvas canvasFooter = new Canvas(bitmapFooter);
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_sourcesans_pro_regular));
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(getActivity(), R.color.color_72797f));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(font);
            paint.setTextSize(AppUtils.dpToPx(getActivity(), 14));

            canvasFooter.drawColor(ContextCompat.getColor(getActivity(), R.color.background_color_old));
            canvasFooter.drawText(getString(R.string.website_link), canvasFooter.getWidth() / 2, AppUtils.dpToPx(getActivity(), 18), paint);
            Bitmap combineBitmap;
            // Live, upcoming and past match layouts: logo, title band, capture, footer. The match
            // graphic is drawn over the title band last.
            if (type == 1 || type == 2 || type == 3) {
                Bitmap bitmapTitle;
                if (type == 1) {
                    closedGraphic = BitmapFactory.decodeResource(getResources(), R.drawable.match_live_upcoming_graphic);
                    bitmapTitle = AppUtils.createTitleBitmap(getActivity(), canvas.getWidth(), AppUtils.dpToPx(getActivity(), 85), R.color.white, R.color.dark_bold_text, AppUtils.dpToPx(getActivity(), 65), getString(R.string.resume_match_title), AppUtils.dpToPx(getActivity(), 32), "");
                } else if (type == 3) {
                    bitmapTitle = AppUtils.createTitleBitmap(getActivity(), canvas.getWidth(), AppUtils.dpToPx(getActivity(), 85), R.color.white, R.color.match_team_a_bg_color, AppUtils.dpToPx(getActivity(), 65), getString(R.string.title_match_result), AppUtils.dpToPx(getActivity(), 32), "");
                } else {
                    closedGraphic = BitmapFactory.decodeResource(getResources(), R.drawable.match_live_upcoming_graphic);
                    bitmapTitle = AppUtils.createTitleBitmap(getActivity(), canvas.getWidth(), AppUtils.dpToPx(getActivity(), 85), R.color.white, R.color.dark_bold_text, AppUtils.dpToPx(getActivity(), 65), getString(R.string.upcoming_match_title), AppUtils.dpToPx(getActivity(), 32), "");
                }
                // The final height is the capture plus the title, the logo, the footer and the
                // 20px padding around the logo.
                combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + bitmapTitle.getHeight() + logoBitmap.getHeight() + bitmapFooter.getHeight() + 20, Bitmap.Config.ARGB_8888);
                Canvas combinedCanvas = new Canvas(combineBitmap);
                combinedCanvas.drawColor(ContextCompat.getColor(getActivity(), R.color.white));
                combinedCanvas.drawBitmap(logoBitmap, (bitmap.getWidth() / 2) - (logoBitmap.getWidth() / 2), 10, null);
                combinedCanvas.drawBitmap(bitmapTitle, 0, logoBitmap.getHeight() + 20, null);
                combinedCanvas.drawBitmap(bitmapFooter, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + bitmap.getHeight() + 20, null);
                combinedCanvas.drawBitmap(bitmap, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + 20, null);
                combinedCanvas.drawBitmap(closedGraphic, 0, logoBitmap.getHeight() + 20, null);
            } else if (type == 5 || type == 47) {
                Bitmap bitmapTitle = AppUtils.createTitleBitmap(getActivity(), canvas.getWidth(), AppUtils.dpToPx(getActivity(), 100), R.color.white, R.color.dark_gray, AppUtils.dpToPx(getActivity(), 65), getString(R.string.congratulations), AppUtils.dpToPx(getActivity(), 28), "");
                combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + bitmapTitle.getHeight() + logoBitmap.getHeight() + bitmapFooter.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas combinedCanvas = new Canvas(combineBitmap);
                combinedCanvas.drawColor(ContextCompat.getColor(getActivity(), R.color.white));
                combinedCanvas.drawBitmap(logoBitmap, (bitmap.getWidth() / 2) - (logoBitmap.getWidth() / 2), 10, null);
                combinedCanvas.drawBitmap(bitmapTitle, 0, logoBitmap.getHeight() + 20, null);
                combinedCanvas.drawBitmap(le, 0, logoBitmap.getHeight() + 20, null);
                combinedCanvas.drawBitmap(re, bitmap.getWidth() - AppUtils.dpToPx(getActivity(), 70), logoBitmap.getHeight() + 20, null);
                combinedCanvas.drawBitmap(bitmap, 0, logoBitmap.getHeight() + bitmapTitle.getHeight(), null);
                combinedCanvas.drawBitmap(bitmapFooter, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + bitmap.getHeight(), null);
            } else if (type == 8) {
                Bitmap bitmapTitle = AppUtils.createTitleBitmap(getActivity(), canvas.getWidth(), AppUtils.dpToPx(getActivity(), 65), R.color.red_link, R.color.gray_light, AppUtils.dpToPx(getActivity(), 45), getString(R.string.feed_cricket_news_title), AppUtils.dpToPx(getActivity(), 32), "");
                combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + bitmapTitle.getHeight() + logoBitmap.getHeight() + bitmapFooter.getHeight() + 30, Bitmap.Config.ARGB_8888);
                Canvas combinedCanvas = new Canvas(combineBitmap);
                combinedCanvas.drawColor(ContextCompat.getColor(getActivity(), R.color.gray_light));
                combinedCanvas.drawBitmap(logo, 0, 0, null);
                combinedCanvas.drawBitmap(bitmapTitle, 0, logoBitmap.getHeight() + 20, null);
                combinedCanvas.drawBitmap(bitmap, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + 20, null);
                combinedCanvas.drawBitmap(bitmapFooter, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + bitmap.getHeight() + 30, null);
            } else if (type == 4 || type == 6 || type == 46) {
                Bitmap bitmapTitle = AppUtils.createTitleBitmap(getActivity(), canvas.getWidth(), AppUtils.dpToPx(getActivity(), 100), R.color.white, R.color.dark_bold_text, AppUtils.dpToPx(getActivity(), 65), getString(R.string.congratulations), AppUtils.dpToPx(getActivity(), 28), awardColor);
                if (awardType == 3) {
                    le = BitmapFactory.decodeResource(getResources(), R.drawable.left_clap_green);
                    re = AppUtils.mirrorBitmap(le);
                }
                combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + bitmapTitle.getHeight() + logoBitmap.getHeight() + bitmapFooter.getHeight() + 20, Bitmap.Config.ARGB_8888);
                Canvas combinedCanvas = new Canvas(combineBitmap);
                combinedCanvas.drawColor(Color.parseColor(awardColor));
                combinedCanvas.drawBitmap(logo, 0, 0, null);
                combinedCanvas.drawBitmap(bitmapTitle, 0, logoBitmap.getHeight() + 20, null);
                combinedCanvas.drawBitmap(le, 0, logoBitmap.getHeight() + 20, null);
                combinedCanvas.drawBitmap(re, bitmap.getWidth() - AppUtils.dpToPx(getActivity(), 70), logoBitmap.getHeight() + 20, null);
                combinedCanvas.drawBitmap(bitmap, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + 20, null);
                combinedCanvas.drawBitmap(bitmapFooter, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + bitmap.getHeight() + 20, null);
            } else {
                combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + logoBitmap.getHeight() + bitmapFooter.getHeight() + 20, Bitmap.Config.ARGB_8888);
                Canvas combinedCanvas = new Canvas(combineBitmap);
                combinedCanvas.drawColor(ContextCompat.getColor(getActivity(), R.color.white));
                combinedCanvas.drawBitmap(logoBitmap, (bitmap.getWidth() / 2) - (logoBitmap.getWidth() / 2), 10, null);
                combinedCanvas.drawBitmap(bitmap, 0, logoBitmap.getHeight() + 20, null);
                combinedCanvas.drawBitmap(bitmapFooter, 0, logoBitmap.getHeight() + bitmap.getHeight() + 20, null);
            }

            // The tournament button hidden before capture is made visible again for winner and
            // runner-up shares, on success and in the catch alike.
            if ((type == 26 || type == 27) && newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, clickedPosition, R.id.btnViewTournament) != null) {
                newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, clickedPosition, R.id.btnViewTournament).setVisibility(View.VISIBLE);
            }

            return combineBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            if ((type == 26 || type == 27) && newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, clickedPosition, R.id.btnViewTournament) != null)
                newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, clickedPosition, R.id.btnViewTournament).setVisibility(View.VISIBLE);
            return null;
        }
    }

    /**
     * The prompt shows only when don't-show-again is false and the enable flag is on. With a first
     * launch date stored it waits a week from that date, and without one it needs more than 5 app
     * launches. For example, a date 3 days old does nothing and 8 days old shows it.
     */
    public final void showRatingPromptIfDue() {

        Long firstLaunchDate = SharedPrefs.getInstance(getActivity(), AppConstants.appPref).getLong(AppConstants.firstLaunchDatePref, 0);
        if (!SharedPrefs.getInstance(getActivity(), AppConstants.appPref).getBoolean(AppConstants.dontShowAgainPref, false) && SharedPrefs.getInstance(getActivity(), AppConstants.appPref).getBoolean(AppConstants.rateAppEnablePref, false)) {

            if (firstLaunchDate > 0)
            {
                // 7 days in milliseconds
                if (System.currentTimeMillis() >= firstLaunchDate + 604800000L)
                {
                    showRateUsDialog();
                }
            } else if (SharedPrefs.getInstance(getActivity(), AppConstants.appPref).getInteger("key_app_launch") > 5) {
                showRateUsDialog();
            }
        }
    }


    /**
     * Fetches one feed page of 20 cards. p is the page and s the datetime from the previous page,
     * both null for a first page. With showLoader, the response replaces the list and puts the
     * story row in front; without it, a non-first response is appended.
     */
    public void loadNewsFeed(Long p, Long s, boolean showLoader) {
        if (!isAdded())
            return;
        if (progressBar != null) {
            // The spinner shows only before any adapter exists; later loads rely on the swipe
            // spinner or the load-more footer.
            if (newsFeedAdapter == null)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);
        }
        feedResponseReceived = false;
        if (p == null && s == null && showLoader) {
            hasMorePages = false;
        }
        isLoading = true;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        if (showLoader)
            cvNewFeed.setVisibility(View.GONE);

        // The stored server time goes with the request so the server can compare against it; 0,
        // meaning none stored, is sent as null.
        serverDateTime = SharedPrefs.getInstance(getActivity(), AppConstants.appPref).getLong("key_server_date_time", 0);
        showEmptyState(false, "");
        Logger2.log("cityId " + cityId);
        ApiClient2.call("get_news_feed", NorviRex.apiService.getNewsFeed(AppUtils.getUdid(getActivity()),
                NorviRex.getInstance().getAccessToken2(),
                null, null,
                cityId, AppUtils.getCurrentCountryId(getActivity()),
                p, s, 20,
                AppUtils.toRequestValue(cachedFeedJson), (serverDateTime == 0 ? null : serverDateTime)), new ApiCallback() {
            @Override
            public void onApiResponse(final ErrorResponse errorResponse, BaseResponse baseResponse) {

                if (!isAdded()) {
                    return;
                }
                isRefreshRequested = false;
                feedResponseReceived = true;
                recyclerViewNewsFeed.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                if (errorResponse != null) {
                    isLoadedOnce = true;
                    setLoadingOf(NewsFeedFragment.this, false);
                    progressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (adapterOf(NewsFeedFragment.this) != null) {
                        adapterOf(NewsFeedFragment.this).setEnableLoadMore(true);
                    }
                    // Errors are shown as a toast except for code 1998. The empty state appears
                    // only when no cards are on screen at all.
                    if (errorResponse.getCode() != 1998)
                        MarketUtilKt.showSuccessToast(getActivity(), errorResponse.getMessage());
                    headerView.setVisibility(View.GONE);
                    if (feedItems.size() == 0)
                        showEmptyState(true, getString(com.norvirex.norvirex.R.string.feed_blak_stat_msg));
                    return;
                }
                ArrayList<MainNewsFeed> tempFeedItems = new ArrayList<>();
                try {
                    JSONArray cards = baseResponse.getJsonArray();
                    Logger2.log(cards.toString());
                    if (baseResponse.getPage() != null) {

                        // The page's server time is stored for the next request before the cards
                        // are parsed.
                        setServerDateTimeOf(NewsFeedFragment.this, baseResponse.getPage().getServerdatetime());
                        SharedPrefs.getInstance(getActivity(), AppConstants.appPref).putLong("key_server_date_time", serverDateTimeOf(NewsFeedFragment.this));

                    }
                    for (int i = 0; i < cards.length(); i++) {
                        JSONObject cardObject = cards.getJSONObject(i);
                        MainNewsFeed mainNewsFeed = new MainNewsFeed(getActivity(), cardObject);
                        // Cards the model maps to type 0 are dropped.
                        if (mainNewsFeed.getItemType() != 0) {
                            tempFeedItems.add(mainNewsFeed);
                        }

                    }
                    // A null lastResponse marks a fresh load: the raw cards are saved as the new
                    // cache, a new adapter with stable ids is attached, and the load-more listener
                    // is registered. A response without page data ends paging straight away.
                    if (lastResponse == null) {
                        feedItems.clear();
                        SharedPrefs.getInstance(getActivity(), AppConstants.appPref).putString("pref_news_feed_data", cards.toString());
                        lastResponse = baseResponse;
                        feedItems.addAll(tempFeedItems);
                        setAdapterOf(NewsFeedFragment.this, new NewsFeedAdapter(NewsFeedFragment.this, feedItems));
                        adapterOf(NewsFeedFragment.this).setHasStableIds(true);

                        adapterOf(NewsFeedFragment.this).setEnableLoadMore(true);
                        adapterOf(NewsFeedFragment.this).youTubeInitializer = getLifecycle();

                        recyclerViewNewsFeed.setAdapter(adapterOf(NewsFeedFragment.this));
                        adapterOf(NewsFeedFragment.this).setOnLoadMoreListener(NewsFeedFragment.this, recyclerViewNewsFeed);
                        if (lastResponse != null && !lastResponse.hasPage()) {
                            adapterOf(NewsFeedFragment.this).loadMoreEnd(true);
                        }
                        if (showLoader) // a reload after the stories: their row goes first
                            addStoryHomeToFeed(false);

                    } else {
                        // Later responses: a loader-flag load (such as the new-feed tap) replaces
                        // the data in place, and a page load appends and completes the footer. A
                        // next page of 0 ends paging.
                        lastResponse = baseResponse;
                        if (showLoader) {
                            adapterOf(NewsFeedFragment.this).getData().clear();
                            feedItems.clear();
                            feedItems.addAll(tempFeedItems);
                            adapterOf(NewsFeedFragment.this).setNewData(feedItems); // the adapter shows feedItems, as the story row and paging expect
                            adapterOf(NewsFeedFragment.this).setEnableLoadMore(true);
                            addStoryHomeToFeed(false);
                        } else {
                            adapterOf(NewsFeedFragment.this).addData(tempFeedItems);
                            adapterOf(NewsFeedFragment.this).loadMoreComplete();
                        }
                        if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                            adapterOf(NewsFeedFragment.this).loadMoreEnd(true);
                        }
                    }
                    isLoadedOnce = true;
                    setLoadingOf(NewsFeedFragment.this, false);
                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                    setLoadingOf(NewsFeedFragment.this, false);
                    progressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    MarketUtilKt.showSuccessToast(getActivity(), getString(R.string.something_wrong));
                }
                // The swipe spinner stops on every handled response, success or parse failure.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    public int errorCount;


    /**
     * Drops the story row (id "-1") and every event while a refresh is pending. Sponsor (15) and
     * banner (30) cards, and cards whose sub type is "sponsered", are also sent at once. Every
     * accepted event is buffered; for example, the 20th sends all 20 and clears the list.
     */
    public void recordViewClick(String id, String sub_type, MainNewsFeed mainNewsFeed) {
        if (id.equalsIgnoreCase("-1")) {
            return;
        }
        if (!isRefreshRequested) {
            // Sponsored and poll items also report their click on their own
            if (mainNewsFeed.getItemType() == 15
                    || mainNewsFeed.getItemType() == 30 || mainNewsFeed.getSubType().equalsIgnoreCase("sponsered")) {
                sendFeedViewClick(id, sub_type, mainNewsFeed);
            }
            // View clicks are sent in batches of 20
            pendingViewClicks.add(new NewsfeedViewClick(id, sub_type));
            if (pendingViewClicks.size() >= 20) {
                sendViewAndClickData(pendingViewClicks);
                pendingViewClicks.clear();
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                }
            };
            new Thread(runnable).start();
        }
    }

    /**
     * Builds the poll answer request from the first question, repeating the question fields in
     * each answer. answer_id is the last answer marked as answered, or 0 if none is. A
     * JSONException leaves a partly filled request that is still sent.
     */
    public final void submitPollAnswer(QuizModel quizModel, int position, MainNewsFeed mainNewsFeed) {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject requestObject = new JSONObject();
        JSONArray questionsArray = new JSONArray();
        try {
            QuizQuestion question = (QuizQuestion) quizModel.getListQuestions().get(0);
            JSONObject questionObject = new JSONObject();
            questionObject.put("question_id", question.getQuestionId());
            questionObject.put("question", question.getQuestion());
            questionObject.put("photo", question.getPhoto());
            JSONArray answersArray = new JSONArray();
            int selectedAnswerId = 0;
            for (int i = 0; i < question.getListAnswers().size(); i++) {
                QuizAnswer answer = (QuizAnswer) question.getListAnswers().get(i);
                JSONObject answerObject = new JSONObject();
                answerObject.put("question_id", question.getQuestionId());
                answerObject.put("question", question.getQuestion());
                answerObject.put("photo", question.getPhoto());
                answerObject.put("answer", answer.getAnswer());
                answerObject.put("answer_id", answer.getAnswerId());
                answerObject.put("isCorrect", answer.getIsCorrect());
                answerObject.put("isAnswered", answer.getIsAnswered());
                if (answer.getIsAnswered() == 1) {
                    selectedAnswerId = answer.getAnswerId();
                }
                answersArray.put(answerObject);
            }
            questionObject.put("answers", answersArray);
            questionsArray.put(questionObject);
            requestObject.put("user_survey_id", quizModel.getUserEngagementId());
            requestObject.put("type", "POLL");
            requestObject.put("answer_id", selectedAnswerId);
            requestObject.put("question_id", question.getQuestionId());
            requestObject.put("answers", questionsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.logJson(requestObject.toString());
        // The org.json request is converted to a Gson JsonObject by serialising and parsing,
        // because the API method takes that type.
        JsonObject request = new GsonBuilder().create().fromJson(requestObject.toString(), JsonObject.class);

        ApiClient2.call("submit-quiz_data", NorviRex.apiService.submitQuizData(AppUtils.getDeviceId(getActivity()),
                NorviRex.getInstance().getAccessToken2(), request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);

                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    return;
                }

                try {
                    JSONObject jsonObject = baseResponse.getJsonObject();
                    Logger2.log("jsonObject " + jsonObject.toString());
                    // The server returns the updated poll, which replaces the card's poll model at
                    // the same position so the results view binds.
                    QuizModel pollModel = new QuizModel(jsonObject, true, getActivity());
                    mainNewsFeed.setPollNew(pollModel);
                    adapterOf(NewsFeedFragment.this).getData().set(position, mainNewsFeed);
                    adapterOf(NewsFeedFragment.this).notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Jumps to the top, shows the header until the response hides it, hides the new-feed card, and
     * reloads. lastResponse stays set, so the response replaces the data in place.
     */
    @OnClick(com.norvirex.norvirex.R.id.tvNewFeed)
    public void tvNewFeed(View view) {
        recyclerViewNewsFeed.scrollToPosition(0);
        headerView.setVisibility(View.VISIBLE);
        cvNewFeed.setVisibility(View.GONE);
        loadStories(true);
    }


    /**
     * Fetches sponsor cards and merges them into feedItems. Errors and parse failures still notify
     * the adapter, so a story row added by the caller appears either way.
     */
    public final void loadSponsors() {

        ApiClient2.call("get_", NorviRex.apiService.getSponsorFeeds(AppUtils.getDeviceId(getActivity()),
                NorviRex.getInstance().getAccessToken2()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) return;

                if (errorResponse != null) {
                    Logger2.log("err sponsor " + errorResponse);
                    if (adapterOf(NewsFeedFragment.this) != null) {
                        adapterOf(NewsFeedFragment.this).notifyDataSetChanged();
                    }

                    return;
                }

                Logger2.log("Sponsor response " + baseResponse);
                try {
                    JSONArray dataArray = baseResponse.getJsonArray();
                    Gson gson = new Gson();
                    newsList.clear();
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            MainNewsFeed mainNewsFeed = new MainNewsFeed(getActivity(), dataArray.getJSONObject(i));

                            if (mainNewsFeed.getItemType() != 0) {
                                newsList.add(mainNewsFeed);
                            }
                        }
                    }

                    // Each sponsor item goes after its given position, or at the end of a shorter feed
                    if (newsList.size() > 0) {
                        for (int j = 0; j < newsList.size(); j++) {
                            // A sponsor with position 3 goes to index 4, or to the end when the
                            // feed has fewer than 4 cards. Sponsors are placed in response order,
                            // so each index counts sponsors already inserted.
                            int positionAt = newsList.get(j).getPosition() + 1;

                            if (feedItems.size() < positionAt)
                                feedItems.add(newsList.get(j));
                            else
                                feedItems.add(positionAt, newsList.get(j));
                        }

                    }
                    if (adapterOf(NewsFeedFragment.this) != null) {
                        adapterOf(NewsFeedFragment.this).notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (adapterOf(NewsFeedFragment.this) != null) {
                        adapterOf(NewsFeedFragment.this).notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * A stored photo path means a new local photo. The first one seen, or one different from
     * searchQuery, is uploaded and shown from the file, and the same path again changes nothing.
     * With no stored path, the user's server photo is shown.
     */
    public final void loadProfileImage() {
        String filePath = SharedPrefs.getInstance(getActivity(), AppConstants.PREF_USER).getString(AppConstants.KEY_PROFILE_PHOTO_PATH);

        if (!filePath.equalsIgnoreCase("")) {
            Logger2.logTagged("filePath", "= " + filePath);
            if (AppUtils.isEmptyString(filePath)) {
                return;
            } else {
                File media = new File(filePath);

                if (searchQuery == null) {

                    Logger2.logTagged("userImagePath null", "= " + filePath);
                    searchQuery = filePath;
                    uploadProfilePicture();

                    AppUtils.loadImage(getActivity(), "", imgPlayer, false, false, -1, true, media, "s", "default/");
                } else if (!AppUtils.isEmptyString(searchQuery) && !searchQuery.equalsIgnoreCase(filePath)) {
                    searchQuery = filePath;
                    uploadProfilePicture();
                    AppUtils.loadImage(getActivity(), "", imgPlayer, false, false, -1, true, media, "", "");
                } else {
                    searchQuery = filePath;
                }


            }
        } else {
            User user = NorviRex.getInstance().getCurrentUser();
            AppUtils.loadImage(getActivity(), user.getProfilePhoto(), imgPlayer, false, false, -1, false, null, "s", "user_profile/");
        }
    }

    /**
     * The border around the avatar shows only when the host's proStatus is 2.
     */
    public void updateProfileBorder() {

        if (getActivity() == null || !isAdded() || imgPlayerBorder == null) {
            return;
        }

        if (((NewsFeedActivity) getActivity()).proStatus == 2) {
            imgPlayerBorder.setVisibility(View.VISIBLE);

        } else {
            imgPlayerBorder.setVisibility(View.GONE);
        }
    }

    /**
     * The item type is ignored; the same top performers info dialog appears for every card.
     */
    @Override
    public void onInfoClick(int itemType) {
        AppUtils.showAlertDialog(getActivity(), getString(com.norvirex.norvirex.R.string.title_daily_top_performers), getString(com.norvirex.norvirex.R.string.info_msg_daily_top_performers), getString(com.norvirex.norvirex.R.string.top_performers_popup_info), false, 4, getString(com.norvirex.norvirex.R.string.btn_ok), "", null, false);

    }


    /**
     * Uploads the file named by searchQuery with a blocking progress dialog. On success it clears
     * the stored path, so later resumes show the server photo, and saves the returned URL on the
     * user in memory, in preferences and in the local users table. A missing "url" gives an empty
     * string.
     */
    public final void uploadProfilePicture() {


        MultipartBody.Part userPart = ProgressRequestBody.createMultipartBodyPart(new File(searchQuery), null);
        final Dialog dialog = AppUtils.showProgress(getActivity(), true);

        ApiClient2.call("upload_media", NorviRex.apiService.uploadMedia(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().isLoggedOut() ? null : NorviRex.getInstance().getCurrentUser().getAccessToken(), NorviRex.getInstance().getCurrentUser().getUserId(), null, null, null, null, null, null, null, null, null, null, null, userPart), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) return;
                AppUtils.dismissProgress(dialog);

                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    ToastUtils.showToast(getActivity(), errorResponse.getMessage());

                    return;
                }

                JsonObject jsonElement = (JsonObject) baseResponse.getData();
                Logger2.log("uploadPlayerProfilePic " + jsonElement);

                try {
                    SharedPrefs.getInstance(getActivity(), AppConstants.PREF_USER).putString(AppConstants.KEY_PROFILE_PHOTO_PATH, "");

                    User user = NorviRex.getInstance().getCurrentUser();
                    JSONObject jsonObject = new JSONObject(jsonElement.toString());
                    user.setProfilePhoto(jsonObject.optString("url"));
                    NorviRex.getInstance().getCurrentUser().setProfilePhoto(jsonObject.optString("url"));
                    NorviRex.getInstance().saveCurrentUser(user.toJson());
                    NorviRex.getInstance().localStore.bulkInsert(DbContract.USERS, new ContentValues[]{user.getContentValue()});

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Fetches stories. On error the list is cleared and either the feed loads or the spinner
     * stops. On success each story keeps its raw "data" object or array as a string. The list is
     * filtered and sorted with unviewed first, and Collections.sort is stable, so the server order
     * holds within each group.
     */
    public final void loadStories(boolean isNeedToCallFeed) {
        ApiClient2.call("get_stories", NorviRex.apiService.getStories(AppUtils.getDeviceId(getActivity()),
                NorviRex.getInstance().getAccessToken2()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) return;
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    storyListOf(NewsFeedFragment.this).clear();
                    if (isNeedToCallFeed) {
                        loadNewsFeed(null, null, true);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    return;
                }

                Logger2.log("stories response " + baseResponse);

                try {
                    JSONArray dataArray = baseResponse.getJsonArray();
                    Gson gson = new Gson();
                    storyListOf(NewsFeedFragment.this).clear();
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i <dataArray.length(); i++) {

                            StoryHome storyHome = gson.fromJson(dataArray.optJSONObject(i).toString(), StoryHome.class);
                            JSONObject jsonObject = dataArray.optJSONObject(i).optJSONObject("data");
                            if (jsonObject != null) {
                                storyHome.setData(jsonObject.toString());
                            } else {
                                JSONArray jsonArray = dataArray.optJSONObject(i).optJSONArray("data");
                                if (jsonArray != null) {
                                    storyHome.setData(jsonArray.toString());
                                }
                            }

                            // Only type codes 1 to 25 are shown, except 5 and 7
                            if (storyHome.getTypeCode() <= 0 || storyHome.getTypeCode() == 7 || storyHome.getTypeCode() == 5 || storyHome.getTypeCode() > 25) {
                                continue;
                            }
                            storyListOf(NewsFeedFragment.this).add(storyHome);
                        }
                        Collections.sort(storyListOf(NewsFeedFragment.this), new Comparator<StoryHome>() {
                            @Override
                            public int compare(StoryHome story1, StoryHome story2)     //overriding the compare method
                            {
                                return story1.isViewed() - story2.isViewed();             //returning the difference
                            }
                        });
                        // Without a feed reload, the story row is put in place and sponsors are
                        // loaded here.
                        if (!isNeedToCallFeed) {
                            addStoryHomeToFeed(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The feed reload runs even when story parsing threw, so the feed does not depend
                // on stories.
                if (isNeedToCallFeed) {
                    loadNewsFeed(null, null, true);
                }
            }

        });
    }

    /**
     * Asks the server for the match type and opens the matching screen: 1 live, 2 upcoming, 3
     * past, each in an insights version or a normal one. Any other type, or a response without
     * "type", opens nothing.
     */
    public final void openMatchByType(final int matchId, final boolean isOpenFromInsights) {
        ApiClient2.call("get_match_type", NorviRex.apiService.getMatchType(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), matchId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) return;

                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);

                    return;
                }

                JsonObject jsonElement = (JsonObject) baseResponse.getData();

                Logger2.log("JSON match Type" + jsonElement);
                try {
                    JSONObject jsonObject = new JSONObject(jsonElement.toString());
                    int matchType = jsonObject.getInt("type");
                    User user = NorviRex.getInstance().getCurrentUser();

                    if (matchType == 1) {
                        if (isOpenFromInsights) {
                            Intent intent = new Intent(getActivity(), com.norvirex.norvirex.insights.LiveMatchInsightsActivityKt.class);
                            intent.putExtra("match_id", matchId);
                            intent.putExtra("pro_from_tag", "Feed");
                            startActivity(intent);
                            AppUtils.applyTransition(getActivity(), true);
                        } else {
                            Intent intent = new Intent(getActivity(), ScoreBoardActivity.class);
                            intent.putExtra("showHeroes", false);
                            intent.putExtra("fromMatch", true);
                            intent.putExtra("match_id", matchId);
                            intent.putExtra("extra_from_notification", true);
                            startActivity(intent);
                            AppUtils.applyTransition(getActivity(), true);
                        }
                    } else if (matchType == 2) {
                        if (isOpenFromInsights) {
                            Intent intent = new Intent(getActivity(), UpcomingMatchInsightsActivityKt.class);
                            intent.putExtra("match_id", matchId);
                            intent.putExtra("pro_from_tag", "Feed");
                            startActivity(intent);
                            AppUtils.applyTransition(getActivity(), true);
                        } else {
                            Intent intent = new Intent(getActivity(), UpcomingMatchInfoActivityKt.class);
                            intent.putExtra("matchId", matchId);
                            intent.putExtra("from_notification", true);
                            startActivity(intent);
                            AppUtils.applyTransition(getActivity(), true);
                        }
                    } else if (matchType == 3) {

                        if (isOpenFromInsights) {
                            Intent intent = new Intent(getActivity(), PastMatchInsightActivityKT.class);
                            intent.putExtra("match_id", matchId);
                            intent.putExtra("pro_from_tag", "Feed");
                            startActivity(intent);
                            AppUtils.applyTransition(getActivity(), true);
                        } else {
                            Intent intent = new Intent(getActivity(), ScoreBoardActivity.class);
                            intent.putExtra("showHeroes", true);
                            intent.putExtra("fromMatch", true);
                            intent.putExtra("match_id", matchId);
                            intent.putExtra("extra_from_notification", true);
                            startActivity(intent);
                            AppUtils.applyTransition(getActivity(), true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Guests get the login prompt. Non-pro users go to the purchase screen tagged with their own
     * user id. Pro users on trial go to the purchase screen tagged with the click group. Other pro
     * users go to the pro landing screen, with the upgrade flag.
     */
    public void openProScreen(String openProFrom, String clickGroup, boolean isUpgrade) {
        if (NorviRex.getInstance().isLoggedOut()) {
            DialogHelper.showLoginPrompt(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
        } else {

            User user = NorviRex.getInstance().getCurrentUser();
            if (user.getIsPro() != 1) {
                Intent intent = new Intent(getActivity(), GoProActivityKt.class);
                intent.putExtra("insights_promo_code", promoCode);
                intent.putExtra("pro_from_tag", openProFrom);
                intent.putExtra("isProFromType", "player");
                intent.putExtra("isProFromTypeId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(intent);
                AppUtils.applyTransition(getActivity(), true);

            } else if (SharedPrefs.getInstance(getActivity(), AppConstants.PREF_APP).getInteger("pref_is_trial_pro") == 1) {
                Intent intent = new Intent(getActivity(), GoProActivityKt.class);
                intent.putExtra("insights_promo_code", promoCode);
                intent.putExtra("pro_from_tag", openProFrom);
                intent.putExtra("isProFromType", clickGroup);
                startActivity(intent);
                AppUtils.applyTransition(getActivity(), true);


            } else {
                Intent intent = new Intent(getActivity(), ProLandingScreenActivityKt.class);
                intent.putExtra("pro_from_tag", openProFrom);
                intent.putExtra("is_upgrade_plan", isUpgrade);
                startActivity(intent);
                AppUtils.applyTransition(getActivity(), true);
            }
        }
    }

    /**
     * Lets the reaction popup's anonymous callback reach reactToPost through an explicit fragment
     * reference.
     */
    public static void sendReaction(NewsFeedFragment fragment, MainNewsFeed newsFeed, int position, View view, String type) {
        fragment.reactToPost(newsFeed, position, view, type);
    }

    /** Match tips are a pro feature. */
    public void openMatchTips(int matchId, String proFrom, String proFromType) {
        openGoProFlow(matchId, proFrom, proFromType);
    }

    /**
     * Passes the tip id to openGoProFlow, which, for a pro user not on trial, treats it as a match
     * id.
     */
    public void openTipsScreen(int tipId, String proFrom, String proFromType) {
        openGoProFlow(tipId, proFrom, proFromType);
    }

    /**
     * Opens an in-app web view with the given URL and a title taken from the string resource.
     */
    public void openWebPage(String url, int titleRes) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", getString(titleRes));
        startActivity(intent);
        AppUtils.animateActivityTransition(getActivity(), true);
    }

    /**
     * An OK-only alert like showOkDialog; the suggested players info action uses it.
     */
    public void showInfoDialog(String title, String message) {
        AppUtils.showAlertDialog(getActivity(), title, message, "", false, 4, getString(com.norvirex.norvirex.R.string.btn_ok), "", null, false);
    }

    /** With the camera granted, the user goes on to change the profile photo. */
    public void openCamera() {
        ((NewsFeedActivity) getActivity()).openProfilePhotoEditor();
    }

    /** An action the feed does not name: a web address opens in the app's browser, anything else as a link the app routes. */
    public void handleFeedRedirect(String actionData, MainNewsFeed item) {
        if (AppUtils.isEmptyString(actionData)) return;
        if (actionData.startsWith("http")) {
            openWebPage(actionData, R.string.app_name);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionData)).setPackage(getActivity().getPackageName()));
            } catch (android.content.ActivityNotFoundException e) {
                Logger2.log("no screen for " + actionData);
            }
        }
    }
}

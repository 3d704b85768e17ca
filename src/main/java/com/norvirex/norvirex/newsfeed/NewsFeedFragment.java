package com.norvirex.norvirex.newsfeed;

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
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.insights.GoProActivityKt;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.NewsfeedViewClick;
import com.norvirex.norvirex.model.PopularShortcutModel;
import com.norvirex.norvirex.model.StoryHome;
import com.norvirex.norvirex.team.ArrangeMatchActivityKt;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.booking.BaseFragment;
import app.booking.FeedReloadListener;
import app.util.DateTimePicker.DateTimeListener;
import java.util.ArrayList;

/**
 * Home feed screen: hosts swipe-to-refresh, paged loading through the adapter's load-more
 * callback, and feed item and shortcut callbacks. State lives in public fields so the static
 * accessors below can read and write it from outside the class.
 */
public class NewsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DateTimeListener,
    BaseQuickAdapter.RequestLoadMoreListener,
    NewsFeedAdapter.NewsFeedListener, FeedReloadListener {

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
  @BindView(com.norvirex.norvirex.R.id.llGuestLogin)
  public LinearLayout llGuestLogin;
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
  /**
   * Fixed feed type identifier for this screen, passed where the feed kind is needed.
   */
  public final int feedType = 9;
  public ArrayList<MainNewsFeed> feedItems = new ArrayList<>();
  public int currentPage;
  public View centerCardView;
  public ArrayList<MainNewsFeed> newsList = new ArrayList<>();
  public boolean isWhatsAppShare = false;
  public int awardType = 0, cityId;
  public CustomLayoutManager layoutManager;
  public Location location;
  public String awardColor = "", cachedFeedJson = "";
  public double longitude, latitude;
  public boolean isRefreshing, isRefreshRequested = false, hasMorePages = false, isLoading,
      isRefreshPaused = false, isRefreshBusy = true;
  public MainNewsFeed currentFeed;
  public Long serverDateTime;
  public String filterText = "";

  /**
   * Starts at 30000 ms; this is kept apart from lastLoadTime, which records when a load last
   * happened.
   */
  public long lastUpdateTime = 30000L, lastLoadTime;
  public String promoCode = "";
  public BaseResponse lastResponse = null;
  public int likeClicks, reactionClicks;

  public int pendingCount = 0;
  public NewsFeedAdapter newsFeedAdapter;

  /**
   * Views and clicks collected while browsing, held here until they are sent in a batch.
   */
  public ArrayList<NewsfeedViewClick> pendingViewClicks = new ArrayList<>();
  public String pageToken, pageTitle;
  public boolean isLoadedOnce = false;
  public boolean isStoriesLoaded = false, isShortcutsLoaded = false;
  public int clickedPosition = 0, feedPosition = 0;
  public ArrayList<StoryHome> storyList = new ArrayList<>();


  public NewsFeedFragment() {
    // Required empty public constructor
  }

  /**
   * Static accessors let code outside the class read and change fragment state and trigger loads.
   * Each setter returns the value it stored, so it can be used inside an expression.
   */
  public static ArrayList storyListOf(NewsFeedFragment fragment) {
    return fragment.storyList;
  }

  public static void callLoadStories(NewsFeedFragment fragment) {
    fragment.loadStories();
  }

  public static boolean isRefreshingOf(NewsFeedFragment fragment) {
    return fragment.isRefreshing;
  }

  /**
   * Sets the flag and hands the same value back, so a caller can assign and test in one step.
   */
  public static boolean setRefreshingOf(NewsFeedFragment fragment, boolean value) {
    fragment.isRefreshing = value;
    return value;
  }

  /**
   * Forwards both flags unchanged to loadNewsFeed; what they mean is decided there.
   */
  public static void callLoadNewsFeed(NewsFeedFragment fragment, boolean first, boolean second) {
    fragment.loadNewsFeed(first, second);
  }

  public static Long serverDateTimeOf(NewsFeedFragment fragment) {
    return fragment.serverDateTime;
  }

  public static Long setServerDateTimeOf(NewsFeedFragment fragment, Long value) {
    fragment.serverDateTime = value;
    return value;
  }

  public static void callHandleFeedAction(NewsFeedFragment fragment, String action, MainNewsFeed feed) {
    fragment.handleFeedAction(action, feed);
  }

  public static boolean isLoadingOf(NewsFeedFragment fragment) {
    return fragment.isLoading;
  }

  public static boolean setLoadingOf(NewsFeedFragment fragment, boolean value) {
    fragment.isLoading = value;
    return value;
  }

  public static void callOnFeedItemClick(NewsFeedFragment fragment, MainNewsFeed feed, int position, View view, String type) {
    fragment.onFeedItemClick(feed, position, view, type);
  }

  public static void callUpdateEmptyView(NewsFeedFragment fragment) {
    fragment.updateEmptyView();
  }

  public static void callShowLoader(NewsFeedFragment fragment, boolean show) {
    fragment.showLoader(show);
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

  public static void callRefreshData(NewsFeedFragment fragment, boolean value) {
    fragment.refreshData(value);
  }

  public static void callHandleFeedOption(NewsFeedFragment fragment, String action, String type, MainNewsFeed feed) {
    fragment.handleFeedOption(action, type, feed);
  }

  /**
   * Entry point for pro-gated features. A logged-out user gets the login prompt. A non-pro user,
   * or a pro user whose pref_is_trial_pro flag is 1, is sent to GoProActivityKt. Only a full pro
   * user goes straight to the feature through openMatchByType.
   */
  public void openGoProFlow(int isProFromType, String proFrom, String isProFromTypeString) {
    if (NorviRex.getInstance().isLoggedOut()) {
      AppUtils.openLoginPrompt(getActivity());
    } else {
      // getIsPro() == 1 marks a pro account; any other value takes the upsell path in the outer
      // else.
      if (NorviRex.getInstance().getCurrentUser().getIsPro() == 1) {
        int isProTrial = SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref)
            .getInteger("pref_is_trial_pro");
        // A trial pro still sees the upsell screen, carrying the same extras as a non-pro user, so
        // the promo code and source tag reach the purchase flow either way.
        if (isProTrial == 1) {
          Intent it = new Intent(getActivity(), GoProActivityKt.class);
          it.putExtra("insights_promo_code", promoCode);
          it.putExtra("pro_from_tag", proFrom);
          it.putExtra("isProFromType", isProFromTypeString);
          // Sends the type both as a number (isProFromTypeId) and as a string (isProFromType); the
          // receiving screen reads each under its own key.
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

  @Override
  public void onPopularShortcutClick(PopularShortcutModel m) {
    // Dispatches on the action string sent with the shortcut; an action with no matching case
    // opens nothing, but the "feed_shortcut" event below is still logged for it. A null action
    // would throw here, since switching on a null String throws NullPointerException.
    switch (m.getAction()) {
      case "search":
        ((NewsFeedActivity) getActivity()).openGlobalSearch();
        break;
      case "challenge_a_team":
        Intent in = new Intent(getActivity(), ArrangeMatchActivityKt.class);
        startActivity(in);
        AppUtils.applyActivityTransition(getActivity(), true);
        break;
      case "create_a_team":
        ((NewsFeedActivity) getActivity()).onActionClicked();
        // The analytics call is wrapped so a logging failure cannot undo or interrupt the
        // navigation that has already started.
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
      // Reuses the click handler already attached to the activity's banner, so the pro-profile
      // shortcut behaves exactly like tapping the banner.
      case "pro_profile":
        ((NewsFeedActivity) getActivity()).bannerLayout.callOnClick();
        break;
    }
    // Logged after the action has run, so even if the screen has already been left, each tap still
    // records which shortcut was used. Analytics failures are caught so they never break
    // navigation.
    try {
      Analytics.getInstance(getActivity()).logEvent("feed_shortcut", "SHORTCUT", m.getAction());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

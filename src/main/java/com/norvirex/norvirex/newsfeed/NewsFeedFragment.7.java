package com.norvirex.norvirex.newsfeed;

import android.content.Intent;
import android.net.Uri;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.norvirex.ContactUsActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.NewsListingActivity;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.association.AssociationActivity;
import com.norvirex.norvirex.association.ClubsActivityKt;
import com.norvirex.norvirex.booking.AddCommentatorActivityKt;
import com.norvirex.norvirex.booking.AddScorerActivityKt;
import com.norvirex.norvirex.booking.AddUmpireActivityKt;
import com.norvirex.norvirex.booking.RegisterAcademyActivityKt;
import com.norvirex.norvirex.booking.RegisterGroundActivityKt;
import com.norvirex.norvirex.booking.RegisterShopActivityKt;
import com.norvirex.norvirex.chat.ChatUserModulesActivity;
import com.norvirex.norvirex.insights.InsightsHelpVideosActivityKt;
import com.norvirex.norvirex.insights.PlayerInsighsActivity;
import com.norvirex.norvirex.insights.ProLandingScreenActivityKt;
import com.norvirex.norvirex.livecontests.LiveContentsLandingActivity;
import com.norvirex.norvirex.livecontests.MonthlyScorerContestActivity;
import com.norvirex.norvirex.livecontests.ScorerLeaderBoardActivityKt;
import com.norvirex.norvirex.login.PlayerProfileActivity;
import com.norvirex.norvirex.login.ReferAndEarnActivityKt;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.premium.PremiumFeatureActivity;
import com.norvirex.norvirex.premium.PremiumFeatureLandingActivity;
import com.norvirex.norvirex.quiz.AllQuizPollActivityKt;
import com.norvirex.norvirex.sidemenu.GlobalLeaderBoardActivityKt;
import com.norvirex.norvirex.sidemenu.TableToppersActivityKt;
import com.norvirex.norvirex.team.ArrangeMatchActivityKt;
import com.norvirex.norvirex.user.ConnectionsActivityKt;
import com.norvirex.norvirex.user.LimitedOfferListActivityKt;
import com.norvirex.norvirex.user.UserProfileActivityKt;
import app.util.MarketUtilKt;
import app.util.AppUtils;
import app.booking.BaseFragment;
import app.booking.FeedReloadListener;
import app.util.DateTimePicker.DateTimeListener;
import app.booking.api.ApiConstants;

/**
 * Feed screen that pages through news feed items and turns taps on them into navigation. It
 * refreshes on swipe, loads more on scroll, and reloads when asked.
 */
public class NewsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DateTimeListener, BaseQuickAdapter.RequestLoadMoreListener, NewsFeedAdapter.NewsFeedListener, FeedReloadListener {
    public String pageToken;

    public int cityId;

    public NewsFeedAdapter newsFeedAdapter;


    // Opens the screen that matches the action of a tapped feed item
    public final void handleFeedItemAction(String actionType, String actionData, MainNewsFeed itemData) {
        // Branches are tried top to bottom and the first match wins. Checks on actionType are
        // mixed with checks on the item's data sub-type, so moving a branch changes which screen
        // opens for items that match both.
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
            // The referral screen opens for everyone, with no login check, unlike the REGISTER_*
            // and MY_* branches below.
            startActivity(new Intent(getActivity(), ReferAndEarnActivityKt.class));
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("RATE_APP")) {
            showRateNorvirexDialog();
        } else if (actionType.equalsIgnoreCase("GROUND")) {
            // Ecosystem listings reopen NewsFeedActivity with a URI as the intent data, not a
            // dedicated activity. The path's last segment names the listing to show.
            Intent i = new Intent(getActivity(), NewsFeedActivity.class);
            i.setData(Uri.parse("https://portal.example/ecosystem/grounds"));
            startActivity(i);
        } else if (actionType.equalsIgnoreCase("ACADEMY")) {
            Intent i = new Intent(getActivity(), NewsFeedActivity.class);
            i.setData(Uri.parse("https://portal.example/ecosystem/academies"));
            // Only the academy link also passes a "pos" extra of 0.
            i.putExtra("pos", 0);
            startActivity(i);
        } else if (actionType.equalsIgnoreCase("SERVICES")) {
            // This switches tabs only when the fragment sits inside NewsFeedActivity. Otherwise
            // the tap does nothing.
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
            // The part after the first '#' becomes the last path segment, and anything after a
            // second '#' is dropped. For example, "OTHER_SERVICE_PROVIDER#7" opens
            // .../other-service-provider/7.
            i.setData(Uri.parse("https://portal.example/ecosystem/other-service-provider/" + data[1]));
            startActivity(i);
        } else if (actionType.equalsIgnoreCase("CONTACT_US")) {

            Intent i = new Intent(getActivity(), ContactUsActivity.class);
            // This tag tells the contact screen the request came from a home announcement.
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
            // These sub-type branches are reached only after every actionType name above has
            // failed to match.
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
            // A logged-out user gets no dialog here. The tap simply does nothing.
            if (!NorviRex.getInstance().isLoggedOut()) {
                // Clearing the page token first makes the refresh start from the first page rather
                // than continue paging.
                pageToken = null;
                refreshIfNeeded();
            }
        } else if (actionType.equalsIgnoreCase("CRICINSIGHT_ANNOUNCEMENT")) {
            // ACTION_VIEW on a store URL lets whichever app handles it open the listing, usually
            // the store app or a browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norvirex.norvirex.alpha")));
        } else if (actionType.equalsIgnoreCase("UPGRADE_PRO")) {
            // This opens the Pro screen tagged with the action name, with an empty second argument
            // and true as the third.
            openProScreen("UPGRADE_PRO", "", true);
        } else if (actionType.equalsIgnoreCase("MATCH_INSIGHTS")) {
            ((NewsFeedActivity) getActivity()).showTeamsTab();
        } else if (actionType.equalsIgnoreCase("WAGON_WHEEL_ANNOUNCEMENT")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norvirex.norvirex.alpha")));
        } else if (actionType.equalsIgnoreCase("REGISTER_GROUND")) {
            // Each REGISTER_* action sends logged-out users to the login-required dialog instead
            // of opening the form.
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(getActivity(), RegisterGroundActivityKt.class));
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                AppUtils.showLoginRequiredDialog(getActivity());
            }
        } else if (actionType.equalsIgnoreCase("REGISTER_ACADEMY")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(getActivity(), RegisterAcademyActivityKt.class));
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                AppUtils.showLoginRequiredDialog(getActivity());
            }
        } else if (actionType.equalsIgnoreCase("REGISTER_SHOP")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(getActivity(), RegisterShopActivityKt.class));
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                AppUtils.showLoginRequiredDialog(getActivity());
            }
        } else if (actionType.equalsIgnoreCase("REGISTER_UMPIRE")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(getActivity(), AddUmpireActivityKt.class));
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                AppUtils.showLoginRequiredDialog(getActivity());
            }
        } else if (actionType.equalsIgnoreCase("REGISTER_SCORER")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(getActivity(), AddScorerActivityKt.class));
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                AppUtils.showLoginRequiredDialog(getActivity());
            }
        } else if (actionType.equalsIgnoreCase("REGISTER_COMMENTATOR")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(getActivity(), AddCommentatorActivityKt.class));
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                AppUtils.showLoginRequiredDialog(getActivity());
            }
        } else if (actionType.equalsIgnoreCase("FIND_FRIENDS")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent intent = new Intent(getActivity(), ConnectionsActivityKt.class);
                intent.putExtra("isFromSource", "Feed");
                startActivity(intent);
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                AppUtils.showLoginRequiredDialog(getActivity());
            }
        } else if (actionType.equalsIgnoreCase("MY_PROFILE")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent i = new Intent(getActivity(), UserProfileActivityKt.class);
                i.putExtra("myProfile", true);
                i.putExtra("edit", true);
                // The current user is read only inside the logged-in branch, where it is expected
                // to be present.
                i.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(i);
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                AppUtils.showLoginRequiredDialog(getActivity());
            }
        } else if (actionType.equalsIgnoreCase("MY_STATS")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent i = new Intent(getActivity(), PlayerProfileActivity.class);
                i.putExtra("myProfile", true);
                i.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                // "position" picks the tab to open on the profile: 1 for stats, 2 for awards, 3
                // for badges. MY_CRICKET_PROFILE passes none and gets the screen's default.
                i.putExtra("position", 1);
                startActivity(i);
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                AppUtils.showLoginRequiredDialog(getActivity());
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
                AppUtils.showLoginRequiredDialog(getActivity());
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
                AppUtils.showLoginRequiredDialog(getActivity());
            }


        } else if (actionType.equalsIgnoreCase("MY_CRICKET_PROFILE")) {
            if (!NorviRex.getInstance().isLoggedOut()) {
                Intent i = new Intent(getActivity(), PlayerProfileActivity.class);
                i.putExtra("myProfile", true);
                i.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(i);
                AppUtils.animateActivityTransition(getActivity(), true);
            } else {
                AppUtils.showLoginRequiredDialog(getActivity());
            }

        } else if (actionType.equalsIgnoreCase("POLLS")) {
            if (NorviRex.getInstance().isLoggedOut()) {
                AppUtils.showLoginRequiredDialog(getActivity());
            } else {
                Intent intent = new Intent(getActivity(), AllQuizPollActivityKt.class);
                // One activity serves both lists. The boolean extra picks quizzes (true) or polls
                // (false).
                intent.putExtra("extra_is_quiz", false);
                startActivity(intent);
                AppUtils.animateActivityTransition(getActivity(), true);
            }
        } else if (actionType.equalsIgnoreCase("QUIZZES")) {
            if (NorviRex.getInstance().isLoggedOut()) {
                AppUtils.showLoginRequiredDialog(getActivity());
            } else {
                Intent intent = new Intent(getActivity(), AllQuizPollActivityKt.class);
                intent.putExtra("extra_is_quiz", true);
                startActivity(intent);
                AppUtils.animateActivityTransition(getActivity(), true);
            }
        } else if (actionType.equalsIgnoreCase("MY_PERFORMANCE")) {
            if (NorviRex.getInstance().isLoggedOut()) {
                AppUtils.showLoginRequiredDialog(getActivity());
            } else {
                Intent intent = new Intent(getActivity(), PlayerInsighsActivity.class);
                // The source tag is the host activity's simple class name.
                intent.putExtra("pro_from_tag", NewsFeedActivity.class.getSimpleName());
                intent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(intent);
                AppUtils.animateActivityTransition(getActivity(), true);
            }
        } else if (actionType.equalsIgnoreCase("LOCAL_NEWS")) {
            Intent intent = new Intent(getActivity(), NewsListingActivity.class);
            // The current cityId field goes along with the request. Position 0 opens local news
            // and position 1 international news.
            intent.putExtra("cityId", cityId);
            intent.putExtra("position", 0);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("INTERNATIONAL_NEWS")) {
            Intent intent = new Intent(getActivity(), NewsListingActivity.class);
            intent.putExtra("cityId", cityId);
            intent.putExtra("position", 1);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("FAQS")) {
            // This opens the help FAQ URL with the string resource as the page title.
            openWebPage(ApiConstants.HELP_FAQ, R.string.help_faq);
        } else if (actionType.equalsIgnoreCase("MY_MATCHES")) {
            ((NewsFeedActivity) getActivity()).showTeamsTab();

        } else if (actionType.equalsIgnoreCase("MY_TOURNAMENTS")) {
            ((NewsFeedActivity) getActivity()).showNewsFeedTab();
        } else if (actionType.equalsIgnoreCase("MY_TEAMS")) {

            // MY_TEAMS is gated on login, but MY_MATCHES and MY_TOURNAMENTS switch tabs without
            // any check.
            if (NorviRex.getInstance().isLoggedOut()) {
                AppUtils.showLoginRequiredDialog(getActivity());
            } else {
                ((NewsFeedActivity) getActivity()).showMyCricketTab2();
            }
        } else if (actionType.equalsIgnoreCase("PREMIUM_FEATURE_LISTING")) {
            Intent intent = new Intent(getActivity(), PremiumFeatureLandingActivity.class);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("STATE_ASSOCIATION")) {
            Intent intent = new Intent(getActivity(), AssociationActivity.class);
            // Each association type maps to a fixed tab index: state 0, district 1, ICC 2, other
            // 3.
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
            // Clubs also opens at position 2.
            intent.putExtra("position", 2);
            startActivity(intent);
            AppUtils.animateActivityTransition(getActivity(), true);
        } else if (actionType.equalsIgnoreCase("DAILY_TOP_PERFORMER")) {
            Intent intent = new Intent(getActivity(), CalvaLixActivityKt.class);
            // The time filter is sent as a localized string resource, so the receiving screen gets
            // text in the current locale rather than a fixed key.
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
            if (NorviRex.getInstance().isLoggedOut()) {
                // Logged-out users get a warning toast here, not the login dialog used by the
                // other gated actions.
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
            // Any action type not named above falls through to the generic redirect, which
            // receives the raw actionData and the item.
            handleFeedRedirect(actionData, itemData);
        }
        // Sponsored banners also report the click
        if ((itemData.getItemType() == 13 || itemData.getItemType() == 16) && itemData.getSubType().equalsIgnoreCase("sponsered")) {
            recordViewClick(itemData.getId(), "NEWS_FEED_CLICK", itemData);
        }
    }

}

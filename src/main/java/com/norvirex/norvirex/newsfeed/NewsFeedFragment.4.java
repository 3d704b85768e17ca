package com.norvirex.norvirex.newsfeed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.android.view.Button;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.NewsDetailActivity;
import com.norvirex.norvirex.badges.BadgeDetailActivity;
import com.norvirex.norvirex.booking.BookGroundDetailActivity;
import com.norvirex.norvirex.booking.CoachDetailActivity;
import com.norvirex.norvirex.livecontests.LiveContentsLandingActivity;
import com.norvirex.norvirex.livecontests.MonthlyScorerContestActivity;
import com.norvirex.norvirex.livecontests.ScorerLeaderBoardActivityKt;
import com.norvirex.norvirex.login.ReferAndEarnActivityKt;
import com.norvirex.norvirex.model.BookCoachModel;
import com.norvirex.norvirex.model.BookGroundModel;
import com.norvirex.norvirex.model.Gamification;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.NewsFeed;
import com.norvirex.norvirex.model.NewsfeedCommonType;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.model.TournamentWinner;
import com.norvirex.norvirex.premium.PremiumFeatureActivity;
import com.norvirex.norvirex.quiz.QuizActivity;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt;
import com.norvirex.norvirex.tournament.TournamentMatchesActivity;
import com.norvirex.norvirex.user.ConnectionsActivityKt;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.booking.BaseFragment;
import app.booking.FeedReloadListener;
import app.util.DateTimePicker.DateTimeListener;
import app.logging.core.Logger2;
import java.util.ArrayList;

/**
 * Feed fragment that routes taps on feed cards by item type. It also keeps paging state, the
 * location and a promo code that a card can set.
 */
public class NewsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DateTimeListener,
        BaseQuickAdapter.RequestLoadMoreListener, NewsFeedAdapter.NewsFeedListener, FeedReloadListener {

    @BindView(com.norvirex.gcc.R.id.rvDashboard)
    public RecyclerView recyclerViewNewsFeed;

    @BindView(com.norvirex.gcc.R.id.btnAction)
    public Button btnAction;

    public NewsFeedAdapter newsFeedAdapter;

    public boolean isLoading;

    public double latitude;

    public int currentPage;

    public int visibleItemCount;

    public String lastFeedId;

    public String promoCode;

    /**
     * Every tap is recorded twice: once with recordCardClick before routing, and once with
     * recordViewClick after the switch. Both use the same feed. An item type with no case still
     * gets both records but opens nothing.
     */
    @Override
    public void onCardClick(View v, MainNewsFeed feed, int pos) {
        // If the adapter is not yet set, the tap is dropped. Nothing is recorded, because case 30
        // reads the tapped banner view through this adapter.
        if (newsFeedAdapter == null) {
            return;
        }
        recordCardClick("Card Click", feed);

        // Each case expects the payload that matches its type to be non-null, such as getNews for
        // 8, getGround for 11 or getTournament for 9. A missing payload ends this method with an
        // exception before the second click record.
        switch (feed.getItemType()) {
            // Types 8, 28 and 29 all open the same news detail screen, keyed by news id.
            case 8: // news
            case 28:
            case 29:
                NewsFeed.News news = feed.getNews();
                Intent i = new Intent(getActivity(), NewsDetailActivity.class);
                i.putExtra("newsId", news.getNewsId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            // A past match goes through openMultipleMatch, not straight to the scoreboard. Only
            // live (1) and heroes (4) build the scoreboard intent here.
            case 3: // past match
                openMultipleMatch(feed.getMatchPast());
                break;
            // Live and heroes cards open the same activity; showHeroes picks the view. Live takes
            // its id from the match payload, while heroes uses getTypeId as the match id.
            case 1: // live match
                i = new Intent(getActivity(), ScoreBoardActivity.class);
                i.putExtra("showHeroes", false);
                i.putExtra("fromMatch", true);
                i.putExtra("match_id", feed.getMatchLive().getMatchId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            // The upcoming screen gets team names and ids separately under team1/team2 and
            // team_A/team_B. Both pairs come from the same payload.
            case 2: // upcoming match
                i = new Intent(getActivity(), UpcomingMatchInfoActivityKt.class);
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
                i = new Intent(getActivity(), ScoreBoardActivity.class);
                i.putExtra("showHeroes", true);
                i.putExtra("fromMatch", true);
                i.putExtra("match_id", feed.getTypeId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            // The badge screen is opened with an empty list and position 0, so it shows only the
            // badge named by gamification_id. Type 5 takes that id from getTypeId.
            case 5: // badge
                i = new Intent(getActivity(), BadgeDetailActivity.class);
                i.putExtra("position", 0);
                i.putExtra("my_badges", false);
                i.putExtra("extra_is_news_feed", true);
                i.putExtra("badges_list", new ArrayList());
                i.putExtra("gamification_id", feed.getTypeId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            // This is the same as type 5 except that the id comes from the current super hero
            // payload's player gamification id.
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
            // Only the tournament id is passed here. Title, logo and cover are left to the target
            // screen, unlike case 9.
            case 6: // tournament by type id
            case 46:
                i = new Intent(getActivity(), TournamentMatchesActivity.class);
                i.putExtra("tournamentId", feed.getTypeId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
                // The transition is called twice in a row only in this case.
                AppUtils.enterActivityTransition(getActivity(), true);
                break;
            case 9: // tournament
                TournamentModel tournament = feed.getTournament();
                i = new Intent(getActivity(), TournamentMatchesActivity.class);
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
            // Announcements are routed through handleFeedItemAction by sub type together with
            // their redirect URL. The sponsor case below routes inline instead.
            case 14: // announcement
                NewsfeedCommonType announcement = feed.getAnnouncement();
                Logger2.log("URL " + announcement.getRedirectUrl());
                handleFeedItemAction(feed.getDataSubType(), announcement.getRedirectUrl(), feed);
                break;
            // Sponsor routing goes in order. Named premium sub types come first, then the
            // promote-with-id sub types, then the contest screens, and last any non-blank redirect
            // URL. A sponsor matching none of these, with a blank URL, does nothing.
            // getDataSubType must be non-null, or equalsIgnoreCase throws.
            case 15: // sponsor
                NewsfeedCommonType sponsor = feed.getSponsor();
                Logger2.log("URL " + sponsor.getRedirectUrl());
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
                    i = new Intent(getActivity(), TournamentMatchesActivity.class);
                    i.putExtra("tournamentId", Integer.parseInt(feed.getRedirectId()));
                    i.putExtra("extra_selected_tab_name", "aboutus");
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                } else if (feed.getDataSubType().equalsIgnoreCase("PROMOTE_GROUND") && !AppUtils.isBlankString(feed.getRedirectId()) && AppUtils.isBlankString(sponsor.getRedirectUrl())) {
                    i = new Intent(getActivity(), BookGroundDetailActivity.class);
                    i.putExtra("groundId", Integer.parseInt(feed.getRedirectId()));
                    // An empty title is passed because the feed only carries the ground id. The
                    // same applies to the academy below.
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
                                        // Both Yes and Cancel are recorded with the feed id, as
                                        // FEED_CALL_YES or FEED_CALL_NO, before any dial attempt.
                                        recordCallResponse(NewsFeedFragment.this, feed.getId(), "FEED_CALL_YES", feed);
                                        // If no app can take the dial intent, startActivity
                                        // throws. The error is shown as a toast instead of
                                        // crashing the feed.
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
                                        recordCallResponse(NewsFeedFragment.this, feed.getId(), "FEED_CALL_NO", feed);
                                        break;

                                }

                            }

                        };
                        AppUtils.showActionDialog(getActivity(), getString(com.norvirex.norvirex.R.string.call_now), getString(com.norvirex.norvirex.R.string.title_call_person), ""
                                , true, 3, getString(com.norvirex.norvirex.R.string.yes_i_am_sure), getString(com.norvirex.norvirex.R.string.btn_cancel), onClickShareView, false);
                    } else if (sponsor.getRedirectUrl().contains("play.google")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getRedirectUrl())));
                    } else {
                        // The disclaimer shows only when getIsDisclaimerEnabled is exactly 1. Its
                        // title, text and button label all come from the feed, and the cancel
                        // label is empty.
                        if (feed.getIsDisclaimerEnabled() == 1) {
                            View.OnClickListener onClickShareView = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    switch (view.getId()) {
                                        case com.norvirex.gcc.R.id.btnAction:
                                            // The URL opens only from the action button. Closing
                                            // the dialog in any other way opens nothing.
                                            openWebUrl(sponsor.getRedirectUrl());
                                            break;

                                    }
                                }
                            };
                            AppUtils.showActionDialog(getActivity(), feed.getDisclaimerTitle(), feed.getDisclaimerDesc(), ""
                                    , true, 3, feed.getDisclaimerBtnText(), "", onClickShareView, false);
                        } else {
                            openWebUrl(sponsor.getRedirectUrl());
                        }
                    }
                }

                break;
            case 21: // quiz
                // Quiz and connections both require login. A logged-out user gets the login prompt
                // and the target screen is not opened.
                if (NorviRex.getInstance().isLoggedOut()) {
                    AppUtils.showLoginRequired(getActivity());
                } else {
                    i = new Intent(getActivity(), QuizActivity.class);
                    i.putExtra("extra_quiz_id", feed.getTypeId());
                    i.putExtra("extra_news_feed_id", feed.getId());
                    startActivity(i);
                    AppUtils.enterActivityTransition(getActivity(), true);
                }
                break;
            // Rule and trivia open their URL with openUrl rather than openWebUrl. A blank URL
            // makes the tap a no-op apart from the click records.
            case 24: // rule
                NewsfeedCommonType rule = feed.getRule();
                if (!AppUtils.isBlankString(rule.getRedirectUrl())) {
                    openUrl(rule.getRedirectUrl());
                }
                break;
            case 23: // trivia
                NewsfeedCommonType trivia = feed.getTrivia();
                if (!AppUtils.isBlankString(trivia.getRedirectUrl())) {
                    openUrl(trivia.getRedirectUrl());
                }

                break;
            case 36: // connection requests
                if (NorviRex.getInstance().isLoggedOut()) {
                    AppUtils.showLoginRequired(getActivity());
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
                i = new Intent(getActivity(), TournamentMatchesActivity.class);
                i.putExtra("title", winningTeam.getTournamentName());
                i.putExtra("tournamentId", winningTeam.getTournamentId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
            }
            break;
            case 27: { // tournament runner-up
                TournamentWinner runnerUpTeam = feed.getRunnerUpTeam();
                i = new Intent(getActivity(), TournamentMatchesActivity.class);
                i.putExtra("title", runnerUpTeam.getTournamentName());
                i.putExtra("tournamentId", runnerUpTeam.getTournamentId());
                startActivity(i);
                AppUtils.enterActivityTransition(getActivity(), true);
            }
            break;
            case 32: { // birthday
                // The birthday coupon is stored on the fragment before the pro screen opens. It
                // stays set until a later birthday tap replaces it.
                promoCode = feed.getBirthdayData().getCouponCode();
                openProScreen("BIRTHDAY", "", false);
            }
            break;
            case 33: { // match tips
                int matchId = feed.getTypeId();
                Logger2.log("Match id " + matchId);
                // A match id of 0 or below is skipped, so the tips screen never opens with an
                // unset id.
                if (matchId > 0) {
                    openMatchTips(matchId, "MATCH_TIPS", "match");
                }
            }
            break;
            // A banner card can page through several images, so the tapped view pager is looked up
            // to find the current page. If that view is not found, for example when scrolled away,
            // the tap does nothing. The current page index is used to read the media list. A list
            // shorter than the pager's page count would throw here.
            case 30: { // banner
                ViewPager viewPager = (ViewPager) newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, com.norvirex.norvirex.R.id.imageViewPager);
                if (viewPager != null) {
                    // A media item with its own redirect type opens through openMediaLink.
                    // Otherwise the card's sub type is handled together with the media's redirect
                    // URL.
                    boolean isForward = !AppUtils.isBlankString(feed.getBannerOnly().getMediaList().get(viewPager.getCurrentItem()).getRedirectType());
                    if (isForward) {
                        openMediaLink(feed.getBannerOnly().getMediaList().get(viewPager.getCurrentItem()), feed.getBannerOnly().getMediaList().get(viewPager.getCurrentItem()).getRedirectUrl(), feed);
                    } else {
                        handleFeedItemAction(feed.getDataSubType(), feed.getBannerOnly().getMediaList().get(viewPager.getCurrentItem()).getRedirectUrl(), feed);
                    }
                }

            }
            break;
        }
        recordViewClick(feed.getId(), "NEWS_FEED_CLICK", feed);
    }

}

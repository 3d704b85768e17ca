package com.norvirex.norvirex.newsfeed;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.booking.BaseFragment;
import app.booking.FeedReloadListener;
import app.util.DateTimePicker.DateTimeListener;
import app.logging.core.Logger2;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.android.view.SquaredImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.insights.PlayerInsighsActivity;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.QuizModel;
import com.norvirex.norvirex.model.TournamentWinner;
import com.norvirex.norvirex.quiz.AllQuizPollActivityKt;
import com.norvirex.norvirex.quiz.PollAnswersAdapter;
import com.norvirex.norvirex.quiz.QuizActivity;
import com.norvirex.norvirex.user.ConnectionsActivityKt;
import com.norvirex.norvirex.user.UserProfileActivityKt;

public class NewsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DateTimeListener, BaseQuickAdapter.RequestLoadMoreListener, NewsFeedAdapter.NewsFeedListener, FeedReloadListener {
    @BindView(com.norvirex.gcc.R.id.rvDashboard)
    public RecyclerView recyclerViewNewsFeed;

    public NewsFeedAdapter newsFeedAdapter;
    public MainNewsFeed currentFeed;
    public int clickedPosition;
    public View centerCardView;
    public String shareTitle, pageTitle;
    public boolean isWhatsAppShare;
    public int pendingCount;// feed type of the card being shared
    public int awardType;
    public String awardColor;
    public int likeClicks, reactionClicks;

    @Override
    public void onFeedChildClick(View view, MainNewsFeed newsFeed, int pos) {
        // Taps that arrive before the adapter exists are ignored. Many branches read row views
        // through it.
        if (newsFeedAdapter == null) {
            return;
        }
        // The tapped card and position are saved before dispatch so later callbacks can refer to
        // them.
        clickedPosition = pos;
        currentFeed = newsFeed;
        switch (view.getId()) {
            case com.norvirex.gcc.R.id.btnAction:
                trackFeedClick("CTA", newsFeed);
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
                            AppUtils.showLoginPrompt(getActivity());
                        }
                        break;
                    case 16:
                        handleFeedItemAction(newsFeed.getDataSubType(), newsFeed.getCricketVideo().getRedirectUrl(), newsFeed);
                        break;
                    case 33:
                        int tipId = newsFeed.getTypeId();
                        // A tips screen opens only for a positive id. A zero or negative id does
                        // nothing.
                        if (tipId > 0) {
                            openTipsScreen(tipId, "MATCH_TIPS", "match");
                        }
                        break;
                }
                break;
            case com.norvirex.gcc.R.id.btnGoPro:
                if (NorviRex.getInstance().isLoggedOut())
                    AppUtils.showLoginPrompt(getActivity());
                else
                    openProScreen("FOLLOWER_PRO_CARD", "", false);
                break;
            case R.id.btnViewAll:
                // The tab switch works only when the host is NewsFeedActivity. Any other host
                // ignores the tap.
                if (getActivity() != null && getActivity() instanceof NewsFeedActivity) {
                    ((NewsFeedActivity) getActivity()).selectEcosystemTab();
                }
                break;
            case R.id.btnStartQuiz:
                if (NorviRex.getInstance().isLoggedOut()) {
                    AppUtils.showLoginPrompt(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), QuizActivity.class);
                    intent.putExtra("extra_quiz_id", newsFeed.getTypeId());
                    intent.putExtra("extra_news_feed_id", newsFeed.getId());
                    startActivity(intent);
                    AppUtils.openTransition(getActivity(), true);
                }
                break;
            case R.id.btnViewMyPerformance:
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
                } else {
                    Intent intent = new Intent(getActivity(), PlayerInsighsActivity.class);
                    intent.putExtra("pro_from_tag", NewsFeedActivity.class.getSimpleName());
                    intent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                    startActivity(intent);
                    AppUtils.openTransition(getActivity(), true);

                    // A failure while tracking this event is caught so it cannot undo the
                    // navigation already started above.
                    try {
                        Analytics.with(getActivity())
                                .trackEvent("my_performance_visit", "source", "news_feed"
                                        , "is_pro", "" + (NorviRex.getInstance().getCurrentUser().getIsPro() == 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btnVoteShare:
                if (NorviRex.getInstance().isLoggedOut()) {
                    AppUtils.showLoginPrompt(getActivity());
                } else {
                    QuizModel quizData = newsFeed.getPollNew();
                    // An already answered poll (isApplied == 1) does not vote again. It opens the
                    // full poll list with the quiz flag off.
                    if (quizData.getIsApplied() == 1) {
                        Intent i = new Intent(getActivity(), AllQuizPollActivityKt.class);
                        i.putExtra("extra_is_quiz", false);
                        startActivity(i);
                        AppUtils.openTransition(getActivity(), true);
                    } else {
                        // The answers list is read from the on-screen row at pos. The cast assumes
                        // that view is a RecyclerView that is currently bound.
                        RecyclerView rvPollAnswers = (RecyclerView) (newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, R.id.recycleAnswersResult));

                        PollAnswersAdapter pollAnswersAdapter = (PollAnswersAdapter) rvPollAnswers.getAdapter();

                        // selectedPosition of -1 means no answer is chosen yet. The user gets a
                        // toast and the vote is not sent.
                        if (pollAnswersAdapter != null && pollAnswersAdapter.selectedPosition == -1) {
                            MarketUtilKt.showSuccessToast(getActivity(), getString(R.string.error_select_answer_poll));
                            return;
                        }

                        // If the answers list has no adapter, nothing is submitted and no message
                        // is shown.
                        if (pollAnswersAdapter != null) {
                            // Only the first question of the poll is marked. The chosen index
                            // comes straight from the answers adapter and is used as an index into
                            // that question's answer list.
                            quizData.getListQuestions().get(0).getListAnswers().get(pollAnswersAdapter.selectedPosition).setIsAnswered(1);
                            submitPollAnswer(quizData, pos, newsFeed);
                        }

                    }

                }
                break;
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
            case R.id.layShare:
                // This marks an ordinary share. layAction sets the flag to true for the WhatsApp
                // status path, and shareCardView receives no other signal for this.
                isWhatsAppShare = false;
                trackFeedClick("Share", newsFeed);
                // Cleared before the switch so types with no case still pass a non-null, empty
                // link to the replace below.
                pageTitle = "";
                // Winner and runner-up cards (types 26 and 27) hide their View Tournament button
                // before the card view is captured. It is not shown again here.
                if (newsFeed.getItemType() == 26 || newsFeed.getItemType() == 27) {
                    if (newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, R.id.btnViewTournament) != null)
                        newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, R.id.btnViewTournament).setVisibility(View.GONE);
                }
                // The share image is built from this center card view. If the row is off screen
                // and the view is null, nothing is shared and the counters do not move.
                centerCardView = newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, R.id.layCenterCard);
                // shareTitle is updated only when a title view exists. Otherwise it keeps the text
                // from the last share.
                TextView t = (TextView) newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, com.norvirex.gcc.R.id.tvTitle);
                if (t != null)
                    shareTitle = t.getText().toString();

                if (centerCardView != null) {
                    AppUtils.animateIcon(getActivity(), view.findViewById(com.norvirex.gcc.R.id.tvShare));
                    switch (newsFeed.getItemType()) {
                        case 1:
                            // A blank tournament name is replaced with "individual" so the link
                            // never has an empty path segment.
                            String schedule = AppUtils.isBlank(newsFeed.getMatchLive().getTournamentName()) ? "individual" : newsFeed.getMatchLive().getTournamentName();
                            pageTitle = "https://norvirex.in/scorecard/" +
                                    newsFeed.getTypeId() + "/" + schedule + "/" +
                                    newsFeed.getMatchLive().getTeamA() + "-vs-" +
                                    newsFeed.getMatchLive().getTeamB();
                            pendingCount = 1;
                            break;
                        case 2:
                            pageTitle = "https://norvirex.in/upcoming-match/" +
                                    newsFeed.getMatchUpcoming().getTeamA() + "/" +
                                    newsFeed.getMatchUpcoming().getTeamB() + "/" +
                                    newsFeed.getMatchUpcoming().getTeamAId() + "/" +
                                    newsFeed.getMatchUpcoming().getTeamBId() + "/" +
                                    newsFeed.getMatchUpcoming().getMatchId();
                            pendingCount = 2;

                            break;

                        case 3:
                            schedule = AppUtils.isBlank(newsFeed.getMatchPast().getTournamentName()) ? "individual" : newsFeed.getMatchPast().getTournamentName();
                            // A past match with a valid result links to its scorecard. Otherwise
                            // it uses the match-detail form built from team names, team ids and
                            // match id.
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
                        case 4:
                            // Only the first hero entry is used. An empty hero list throws here.
                            pageTitle = "https://norvirex.in/scorecard/" +
                                    newsFeed.getTypeId() + "/" + "individual" + "/" +
                                    newsFeed.getMatchHeroes().get(0).getTeamName() + "-vs-" +
                                    newsFeed.getMatchHeroes().get(0).getOppTeamName();
                            pendingCount = 4;
                            // Award colours for this type map 1, 2 and 3. Any other award type
                            // keeps the colour from the previous share.
                            awardType = newsFeed.getMatchHeroes().get(0).getType();
                            if (awardType == 1)
                                awardColor = "#AD2112";
                            else if (awardType == 2)
                                awardColor = "#14B393";
                            else if (awardType == 3)
                                awardColor = "#F99E0D";
                            Logger2.log("Award Type Is:" + newsFeed.getMatchHeroes().get(0).getType());
                            break;
                        case 6:
                            pageTitle = "https://norvirex.in/tournament/" +
                                    newsFeed.getTypeId() + "/" + newsFeed.getTournamentAwards().get(0).getTournamentName();
                            pendingCount = 6;
                            awardType = newsFeed.getTournamentAwards().get(0).getType();
                            // The tournament award types map 4, 2 and 3 to fixed colours, and 5
                            // takes the colour sent with the award. Other values keep the previous
                            // colour.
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
                            // This shares the gamification link by the super hero's id but records
                            // 5, the same count used for type 5.
                            pendingCount = 5;
                            break;
                        case 8:
                            // International news uses the localized "international" label as the
                            // city segment. Other news uses the article's city.
                            String city = !newsFeed.getSubType().equalsIgnoreCase(getString(R.string.news_international)) ? newsFeed.getNews().getCityName() : getString(R.string.news_international);
                            pageTitle = "https://norvirex.in/cricket-news/" + newsFeed.getTypeId() + "/" + city + "/" + newsFeed.getNews().getTitle();
                            pendingCount = 8;
                            break;
                        case 28:
                        case 29:
                            city = !newsFeed.getSubType().equalsIgnoreCase(getString(R.string.news_international)) ? newsFeed.getNews().getCityName() : getString(R.string.news_international);
                            // If the city is still blank, the feed's type string fills that
                            // segment.
                            city = AppUtils.isBlank(city) ? newsFeed.getType() : city;
                            pageTitle = "https://norvirex.in/cricket-news/" + newsFeed.getTypeId() + "/" + city + "/" + newsFeed.getNews().getTitle();
                            break;
                        case 26:
                            TournamentWinner data = newsFeed.getWinningTeam();
                            // A null tournament name becomes the placeholder "t" so the link keeps
                            // its segment count.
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

                            // These types all share one generic link keyed by the feed id rather
                            // than the type id.
                            pageTitle = "https://norvirex.in/cricketfeed/" + newsFeed.getId();
                            break;
                    }
                    // For item types whose case does not assign pendingCount (11, 12, 26–30, 13–33
                    // tip/video group), the value logged here and kept in the field is whatever
                    // the previous share left behind.
                    Logger2.log("Feed Type Is:" + pendingCount);
                    // Every space in the built link becomes a hyphen. For example, team names
                    // "Blue Stars" and "Red XI" give "Blue-Stars-vs-Red-XI". This runs after the
                    // switch, so it also covers segments taken from server fields. Only spaces are
                    // replaced; other characters pass through unchanged.
                    pageTitle = pageTitle.replace(" ", "-");
                    shareCardView(centerCardView, newsFeed.getItemType());

                    // Each share tap counts toward the rate-app prompt. Both likeClicks and
                    // reactionClicks must reach 2 within this fragment's lifetime before the
                    // preference is set and the prompt is checked. For example, 2 likes followed
                    // by a 2nd share triggers it.
                    reactionClicks++;
                    if (likeClicks >= 2 && reactionClicks >= 2) {
                        SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, true);
                        showRatingPromptIfDue();
                    }
                }
                break;
            case R.id.layLike:
                if (NorviRex.getInstance().isLoggedOut()) {
                    AppUtils.showLoginPrompt(getActivity());
                    return;
                }
                // The current liked state decides the action, so repeated taps alternate between
                // "like" and "unlike".
                boolean isLike = AppUtils.isLiked(newsFeed);
                reactToPost(newsFeed, pos, view, isLike ? "unlike" : "like");

                // The counter is increased after the reaction request is sent, whether the action
                // was like or unlike. Once both counters reach 2, every further like or share sets
                // the preference again and calls the prompt check again.
                likeClicks++;
                if (likeClicks >= 2 && reactionClicks >= 2) {
                    SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, true);
                    showRatingPromptIfDue();
                }
                break;
            case R.id.layComment:
                // No break here on purpose: after animating the comment icon, a tap on layComment
                // falls through and opens the comment screen exactly like tvComments and
                // viewComment do.
                AppUtils.animateIcon(getActivity(), view.findViewById(R.id.tvCommentLabel));
            case R.id.tvComments:
            case R.id.viewComment:
                if (NorviRex.getInstance().isLoggedOut()) {
                    AppUtils.showLoginPrompt(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), NewsFeedCommentActivity.class);
                    intent.putExtra("extra_post_feed_id", newsFeed.getId());
                    intent.putExtra("activity_title", newsFeed.getHeaderTitle());
                    intent.putExtra("position", pos);
                    // The keyboard-hiding extra is true only when the tap came from tvComments.
                    // Taps on layComment or viewComment pass false.
                    intent.putExtra(AppConstants.hideKeyboardExtra, view.getId() == R.id.tvComments);
                    // Request code 6 identifies this launch when the comment screen returns. The
                    // position extra travels with it so the result can be matched back to this
                    // card.
                    startActivityForResult(intent, 6);
                    AppUtils.startForResultTransition(getActivity(), true);
                }
                break;
            case R.id.ivFullScreen:
                Intent i = new Intent(getActivity(), VideoYouTubePlayerActivity.class);
                switch (newsFeed.getItemType()) {
                    case 16:
                        i.putExtra("extra_video_id", newsFeed.getCricketVideo().getVideoId());
                        // The seek time prefers the live playback position when it is above 0,
                        // turned into a string. Otherwise it uses the stored seek value as given.
                        i.putExtra("video_seek_seconds", newsFeed.getCricketVideo().getCurrentTime() > 0 ? String.valueOf(newsFeed.getCricketVideo().getCurrentTime()) : (newsFeed.getCricketVideo().getSeekToTime()));
                        break;

                    case 13:
                        i.putExtra("extra_video_id", newsFeed.getCricketTips().getVideoId());
                        i.putExtra("video_seek_seconds", newsFeed.getCricketTips().getCurrentTime() > 0 ? String.valueOf(newsFeed.getCricketTips().getCurrentTime()) : newsFeed.getCricketTips().getSeekToTime());
                        break;
                }

                // The whole feed item goes along for every item type. Types other than 16 and 13
                // get no video id.
                i.putExtra("extra_news_feed_data", newsFeed);
                startActivity(i);
                AppUtils.openTransition(getActivity(), true);
                break;
            case R.id.ivSoundController:
                if (view instanceof SquaredImageView) {
                    toggleSound((SquaredImageView) view, pos);
                }
                break;
            case R.id.tvShareMyPerformance:
                // This fixed link has no spaces, so the replace below leaves it unchanged. It runs
                // only to keep the same steps as the other share paths.
                pageTitle = "https://home-screen.in/explore/for-you";
                centerCardView = newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, R.id.layCenterCard);
                shareTitle = newsFeed.getHeaderTitle();
                if (centerCardView != null) {
                    pageTitle = pageTitle.replace(" ", "-");
                    // This passes pendingCount rather than the card's item type, so the share uses
                    // whatever type the last share recorded. On a fresh fragment that is the int
                    // default, 0.
                    shareCardView(centerCardView, pendingCount);
                }
                break;
            case R.id.rtlSavedCollection:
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
            case R.id.layLikes:
                Logger2.log("newsFeed.getTotalReaction() " + newsFeed.getTotalReaction());
                // The reaction list opens only when there is at least one reaction. The counts
                // passed are the ones on the card, not fresh ones.
                if (newsFeed.getTotalReaction() > 0) {
                    Intent i1 = new Intent(getActivity(), ViewAllPlayerActivity.class);
                    i1.putExtra("is_suggested", false);
                    i1.putExtra("extra_news_feed_id", newsFeed.getId());
                    i1.putExtra("extra_total_reaction", newsFeed.getTotalReaction());
                    i1.putExtra("extra_total_like", newsFeed.getTotalLikes());
                    i1.putExtra("extra_total_love", newsFeed.getTotalLove());
                    i1.putExtra("extra_total_respect", newsFeed.getTotalRespect());
                    i1.putExtra("extra_total_wellplay", newsFeed.getTotalWellplay());
                    i1.putExtra("extra_total_wow", newsFeed.getTotalWow());
                    i1.putExtra("extra_total_sad", newsFeed.getTotalSad());
                    i1.putExtra("extra_is_news_feed", true);
                    startActivity(i1);
                }
                break;
            case R.id.layAction:
                // The flag is set before the login check, so it stays true even when the user is
                // only asked to log in.
                isWhatsAppShare = true;

                if (NorviRex.getInstance().isLoggedOut()) {
                    AppUtils.showLoginPrompt(getActivity());
                } else {
                    trackFeedClick("Share Whatsapp Status", newsFeed);
                    centerCardView = newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, R.id.layCenterCard);
                    pageTitle = "";
                    TextView t1 = (TextView) newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, pos, com.norvirex.gcc.R.id.tvTitle);
                    if (t1 != null)
                        shareTitle = t1.getText().toString();

                    if (centerCardView != null) {
                        AppUtils.animateIcon(getActivity(), view.findViewById(com.norvirex.gcc.R.id.tvShare));
                        // The WhatsApp status path builds links only for types 4, 6 and 46. Other
                        // types share with an empty link.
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
                        shareCardView(centerCardView, newsFeed.getItemType());
                    }
                }
                break;

            default:
                break;
        }
    }
}

/*
 * Renders a scrolling feed of mixed cards, where each MainNewsFeed item's integer type picks a row
 * layout, a one-time setup step and a bind branch. The constructor fills the type-to-layout tables
 * and takes both listener interfaces from the same context object. onCreateDefViewHolder inflates
 * the layout and attaches listeners that live as long as the holder: nested horizontal lists,
 * pager counters, the bar chart and the YouTube player. convert then fills the row on every bind,
 * and bindReactions and bindBookmark draw the shared like, comment and bookmark footer. Taps reach
 * FeedReloadListener through setItemClick as card or child clicks, while nested-list and section
 * buttons reach NewsFeedListener; mute state, the user id and the video lifecycle are adapter
 * fields shared by all rows.
 */
package com.norvirex.norvirex.newsfeed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.util.CircleIndicator;
import com.norvirex.android.util.CustomTypefaceSpan;
import com.norvirex.android.view.SquaredImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.dashboard.DashboardMatchAdapter;
import com.norvirex.norvirex.dashboard.LiveStreamVideoAdapter;
import com.norvirex.norvirex.dashboard.MarketAdsAdapter;
import com.norvirex.norvirex.home.adapter.LastWeekPerformanceAdapterKt;
import com.norvirex.norvirex.marketplace.model.RecentMarketPlaceAdsData;
import com.norvirex.norvirex.model.BookCoachModel;
import com.norvirex.norvirex.model.BookGroundModel;
import com.norvirex.norvirex.model.CricketTips;
import com.norvirex.norvirex.model.Gamification;
import com.norvirex.norvirex.model.LastWeekPerformanceChartData;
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
import com.norvirex.norvirex.model.QuizModel;
import com.norvirex.norvirex.model.StoryHome;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.model.TournamentWinner;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.story.StoryAvatarAdapterKt;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.core.main.Analytics;
import app.booking.FeedReloadListener;
import com.bumptech.glide.Glide;
import app.booking.chart.ChartMarkerView;
import app.booking.chart.XAxisLabelFormatter;
import app.logging.core.Logger2;
import app.core.common.view.RecyclerItemDecoration;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.SharedPrefs;
import app.ui.tooltip.TooltipBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A feed card type is defined in four places that must agree: the itemLayouts map, the addItemType
 * registration, a case in convert that reads that type's payload, and a case in
 * onCreateDefViewHolder if the row holds a nested list, pager, chart or player. NewsFeedViewHolder
 * is an inner class, so each holder reads the adapter's muted flag and data list directly.
 */
public class NewsFeedAdapter extends BaseMultiItemQuickAdapter<MainNewsFeed, NewsFeedAdapter.NewsFeedViewHolder> {

    //region Member Variables
    public ImageView newsImageView;
    /**
     * newsImageView, newsImageHeight and displayMetrics are scratch fields that several convert
     * branches overwrite. They only hold whatever the most recent bind wrote, so no other code
     * should treat them as describing a particular row.
     */
    public int newsImageHeight;

    public DisplayMetrics displayMetrics;


    /**
     * This is the same list object passed to super(data), so items added or removed through either
     * reference are visible to both without copying.
     */
    public List<MainNewsFeed> feedItems;
    /**
     * onCreateDefViewHolder inflates rows from this map. A view type with no entry returns null
     * here, and unboxing that null for getItemView throws a NullPointerException, so every type
     * the data can carry must be listed.
     */
    public HashMap<Integer, Integer> itemLayouts = new HashMap<>();
    /**
     * Each separator is HTML for Html.fromHtml, placed between parts of a card's info line.
     * matchTitle is overwritten on every live-match bind, and the highlight call reads it later in
     * the same bind.
     */
    public String greenSeparator = "", greySeparator = "", whiteSeparator = "", redSeparator = "", blackSeparator = "", matchTitle = "";
    /**
     * Both listener fields hold the constructor's context cast to an interface. feedListener
     * receives nested-list taps, section buttons, info icons and view reports; itemActionListener
     * receives card, child, like and pager callbacks.
     */
    public NewsFeedListener feedListener;
    public FeedReloadListener itemActionListener;
    /**
     * No other member shown reads or writes this flag.
     */
    public boolean isEnabled = false;
    /**
     * This is one sound switch shared by every video row. While true, setMuted sets volume 0; each
     * bind of types 13 and 16 applies it to the player and chooses the mute or unmute icon from
     * it.
     */
    public boolean muted = true;
    /**
     * New video holders register their player view with this lifecycle as an observer. It must be
     * assigned before any type 13 or 16 holder is created, because the observer is only added when
     * the field is non-null at creation time.
     */
    public Lifecycle youTubeInitializer;
    /**
     * This is read once, in the constructor. It stays at Java's default 0 for a logged-out
     * session, and the super-hero card compares it with the card's player id to decide whether to
     * show the owner's action area.
     */
    public int userId;


    //endregion
    //region Constructor

    public NewsFeedAdapter(Object context, List<MainNewsFeed> data) {
        // The base adapter keeps this list and serves it through getData(); it also reads each
        // item's type from it to pick view types.
        super(data);
        //region Node View Item Types

        itemLayouts.put(1, R.layout.raw_news_feed_match_upcoming_new);
        itemLayouts.put(2, R.layout.raw_news_feed_match_upcoming_new);
        itemLayouts.put(3, R.layout.raw_news_feed_match_past);
        itemLayouts.put(4, R.layout.raw_news_feed_media);
        itemLayouts.put(5, R.layout.raw_news_feed_super_hero);
        itemLayouts.put(6, R.layout.raw_news_feed_media);
        itemLayouts.put(10, R.layout.raw_suggested_list_item);
        itemLayouts.put(7, R.layout.raw_news_feed_media);
        itemLayouts.put(9, R.layout.raw_news_feed_tournament);
        itemLayouts.put(26, R.layout.raw_news_feed_tournament_result);
        itemLayouts.put(27, R.layout.raw_news_feed_tournament_result);
        itemLayouts.put(8, R.layout.raw_news_feed_news_new);
        itemLayouts.put(11, R.layout.raw_news_feed_ground);
        itemLayouts.put(12, R.layout.raw_news_feed_ground);
        itemLayouts.put(13, R.layout.raw_news_video_item);
        itemLayouts.put(14, R.layout.raw_news_feed_news);
        itemLayouts.put(15, R.layout.raw_news_feed_news);
        itemLayouts.put(16, R.layout.raw_news_video_item);
        itemLayouts.put(17, R.layout.raw_suggested_list_item);
        itemLayouts.put(21, R.layout.raw_news_feed_quiz);
        itemLayouts.put(22, R.layout.raw_news_feed_poll_new);
        itemLayouts.put(23, R.layout.raw_news_feed_trivia_rule);
        itemLayouts.put(24, R.layout.raw_news_feed_trivia_rule);
        itemLayouts.put(25, R.layout.raw_news_feed_follower_pro);
        itemLayouts.put(28, R.layout.raw_news_feed_news);
        itemLayouts.put(29, R.layout.raw_news_feed_news);
        itemLayouts.put(30, R.layout.raw_news_feed_media);
        itemLayouts.put(31, R.layout.raw_related_news_feed_divider);
        itemLayouts.put(32, R.layout.raw_news_feed_birthday);
        itemLayouts.put(33, R.layout.raw_news_feed_quick_tips);
        itemLayouts.put(35, R.layout.raw_suggested_list_item);
        itemLayouts.put(36, R.layout.raw_news_feed_find_friends);
        itemLayouts.put(37, R.layout.raw_suggested_list_item);
        itemLayouts.put(38, R.layout.raw_story_list_item);
        itemLayouts.put(39, R.layout.raw_news_feed_comment);
        itemLayouts.put(40, R.layout.raw_suggested_list_item);
        itemLayouts.put(41, R.layout.raw_rate_app);
        itemLayouts.put(42, R.layout.raw_suggested_list_item);
        itemLayouts.put(43, R.layout.raw_suggested_list_item);
        itemLayouts.put(44, R.layout.raw_last_week_performance);
        itemLayouts.put(45, R.layout.raw_suggested_list_item);
        itemLayouts.put(46, R.layout.raw_news_feed_media);
        itemLayouts.put(47, R.layout.raw_news_feed_media);


        // These registrations repeat the type numbers in itemLayouts for the base multi-type
        // adapter. When a layout changes, it should be changed in both tables so they keep naming
        // the same file for each type.
        addItemType(1, R.layout.raw_news_feed_match_upcoming_new);
        addItemType(2, R.layout.raw_news_feed_match_upcoming_new);
        addItemType(3, R.layout.raw_news_feed_match_past);
        addItemType(4, R.layout.raw_news_feed_media);
        addItemType(5, R.layout.raw_news_feed_super_hero);
        addItemType(6, R.layout.raw_news_feed_media);
        addItemType(10, R.layout.raw_suggested_list_item);
        addItemType(7, R.layout.raw_news_feed_media);
        addItemType(9, R.layout.raw_news_feed_tournament);
        addItemType(26, R.layout.raw_news_feed_tournament_result);
        addItemType(27, R.layout.raw_news_feed_tournament_result);
        addItemType(8, R.layout.raw_news_feed_news_new);
        addItemType(11, R.layout.raw_news_feed_ground);
        addItemType(12, R.layout.raw_news_feed_ground);
        addItemType(13, R.layout.raw_news_video_item);
        addItemType(14, R.layout.raw_news_feed_news);
        addItemType(15, R.layout.raw_news_feed_news);
        addItemType(16, R.layout.raw_news_video_item);
        addItemType(17, R.layout.raw_suggested_list_item);
        addItemType(21, R.layout.raw_news_feed_quiz);
        addItemType(22, R.layout.raw_news_feed_poll_new);
        addItemType(23, R.layout.raw_news_feed_trivia_rule);
        addItemType(24, R.layout.raw_news_feed_trivia_rule);
        addItemType(25, R.layout.raw_news_feed_follower_pro);
        addItemType(28, R.layout.raw_news_feed_news);
        addItemType(29, R.layout.raw_news_feed_news);
        addItemType(30, R.layout.raw_news_feed_media);
        addItemType(31, R.layout.raw_related_news_feed_divider);
        addItemType(32, R.layout.raw_news_feed_birthday);
        addItemType(33, R.layout.raw_news_feed_quick_tips);
        addItemType(35, R.layout.raw_suggested_list_item);
        addItemType(36, R.layout.raw_news_feed_find_friends);
        addItemType(37, R.layout.raw_suggested_list_item);
        addItemType(38, R.layout.raw_suggested_list_item);
        addItemType(39, R.layout.raw_news_feed_comment);
        addItemType(40, R.layout.raw_suggested_list_item);
        addItemType(41, R.layout.raw_rate_app);
        addItemType(42, R.layout.raw_suggested_list_item);
        addItemType(43, R.layout.raw_suggested_list_item);
        addItemType(44, R.layout.raw_last_week_performance);
        addItemType(45, R.layout.raw_suggested_list_item);
        addItemType(46, R.layout.raw_news_feed_media);
        addItemType(47, R.layout.raw_news_feed_media);


        //endregion

        //region Click Methods
        feedListener = (NewsFeedListener) context;
        itemActionListener = (FeedReloadListener) context;
        //endregion

        feedItems = data;

        // Each string wraps a pipe in two non-breaking spaces on each side inside a coloured font
        // tag, so Html.fromHtml shows a coloured " | " whose padding does not collapse. The red
        // one has four non-breaking spaces and no pipe.
        greenSeparator = "<font color='#14987D'>&#160&#160" + " | " + "&#160&#160</font>";
        greySeparator = "<font color='#444444'>&#160&#160" + " | " + "&#160&#160</font>";
        whiteSeparator = "<font color='#FFFFFF'>&#160&#160" + " | " + "&#160&#160</font>";
        redSeparator = "<font color='#BA4234'>&#160&#160&#160&#160</font>";
        blackSeparator = "<font color='#000000'>&#160&#160" + " | " + "&#160&#160</font>";

        // Only a signed-in session has a current user to read. When the user is logged out this is
        // skipped, leaving userId at 0.
        if (!NorviRex.getInstance().isLoggedOut()) {
            userId = NorviRex.getInstance().getCurrentUser().getUserId();
        }

    }

    //endregion

    public Typeface typeface = null;

    //region Overridden Methods

    /**
     * Binds the feed item to the row of its view type.
     *
     * @param item The object to bind data from
     */
    @Override
    public void convert(final NewsFeedViewHolder helper, final MainNewsFeed item) {
        // These are the substrings handed to AppUtils.formatTitle as the words to style in a card
        // title. The list is new on every bind, so words collected for one row never appear in
        // another.
        final ArrayList<String> boldSpan = new ArrayList<>();
        try {
            // This logs a scroll-depth event when a row at position 15, 30, 45 and so on is bound.
            // Position 0 fails the first test, and so does -1, which a holder reports when it has
            // no position. Any exception is caught so that analytics can never stop the row from
            // binding.
            if (helper.getAdapterPosition() > 0 && helper.getAdapterPosition() % 15 == 0) {
                Analytics.getInstance(mContext).logEvent("news_feed_scroll", "item_count", String.valueOf(helper.getAdapterPosition()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Horizontal list cards are not reported as viewed
        if (helper.getItemViewType() != 10 && helper.getItemViewType() != 17 && helper.getItemViewType() != 42
                && mContext instanceof NewsFeedActivity) {
            // The view is reported on every bind, not once per item, so scrolling a card off
            // screen and back reports it again. Only a NewsFeedActivity host triggers it.
            feedListener.onNewsFeedViewed(item.getId(), "NEWS_FEED_VIEW", item);
        }
        // Each case reads the payload getter that belongs to its type, such as getMatchLive for 1
        // or getNews for 8. The item's type and the payload it carries must therefore agree, or
        // the branch dereferences the wrong payload.
        switch (helper.getItemViewType()) {
            case 2:
                //region Upcoming Match
                bindReactions(helper, item);
                MultipleMatchItem upComingMatch = item.getMatchUpcoming();
                CardView cvMatchStatus = helper.getView(R.id.cvMatchStatus);
                cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_light));
                // In this helper, setGone(id, true) makes a view visible and setGone(id, false)
                // sets it GONE. Upcoming cards always hide the divider and the summary that live
                // cards may show in the same layout.
                helper.setGone(com.norvirex.gcc.R.id.ivDivider, false);
                helper.setGone(R.id.tvSummary, false);
                helper.setText(R.id.tvMatchStatus, mContext.getString(R.string.upcoming));
                // The start time is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern and shown as
                // dd-MMM-yy. The same conversion, with the same patterns, is repeated for every
                // match and tournament date in this method.
                String personalMatchCity = upComingMatch.getCityName() + ", is about begin on " + AppUtils.formatDate(upComingMatch.getMatchStartTime(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy");
                Logger2.logInfo("Team A Logo:-" + upComingMatch.getTeamALogo() + "\nTeam B Logo:-" + upComingMatch.getTeamBLogo());

                if (!AppUtils.isEmpty(upComingMatch.getTeamALogo())) {
                    AppUtils.loadCircleImage(mContext, upComingMatch.getTeamALogo(), ((ImageView) helper.getView(com.norvirex.gcc.R.id.civTeamALogo)), false);
                }
                if (!AppUtils.isEmpty(upComingMatch.getTeamBLogo())) {
                    AppUtils.loadCircleImage(mContext, upComingMatch.getTeamBLogo(), ((ImageView) helper.getView(com.norvirex.gcc.R.id.civTeamBLogo)), false);

                }
                String scoreString = "";
                // With a round name, the text reads "<round> of <tournament>". Without one, it
                // reads the match_of string followed by the tournament. Matches outside a
                // tournament use the individual_match_type string instead. In each case, the parts
                // used are also added as styled words.
                if (!AppUtils.isEmpty(upComingMatch.getTournamentName())) {
                    String roundName;
                    if (!AppUtils.isEmpty(upComingMatch.getTournamentRoundName())) {
                        roundName = upComingMatch.getTournamentRoundName();
                        scoreString += roundName;
                        scoreString += " of " + upComingMatch.getTournamentName();
                    } else {
                        roundName = mContext.getString(R.string.match_of);
                        scoreString += roundName;
                        scoreString += " " + upComingMatch.getTournamentName();
                    }
                    boldSpan.add(roundName);
                    boldSpan.add(upComingMatch.getTournamentName());
                } else {
                    scoreString += mContext.getString(R.string.individual_match_type);
                    boldSpan.add(mContext.getString(R.string.individual_match_type));
                }
                scoreString += ", " + personalMatchCity;

                boldSpan.add(personalMatchCity);
                helper.setText(com.norvirex.gcc.R.id.tvTitle, mContext.getString(R.string.upcoming_match_card_title));

                helper.setText(com.norvirex.gcc.R.id.tvTeamName, Html.fromHtml(upComingMatch.getTeamA() + " vs " + upComingMatch.getTeamB()));

                // The overs count is appended only for a single-innings match with a positive
                // number of overs. For example, 20 overs gives "Ground, City | <date> | 20 Ov.",
                // and any other match stops after the date.
                if (upComingMatch.getMatchInning() == 1 && upComingMatch.getOvers() > 0) {
                    helper.setText(com.norvirex.gcc.R.id.tvGroundName, Html.fromHtml(upComingMatch.getGroundName() + ", " + upComingMatch.getCityName() + whiteSeparator + AppUtils.formatDate(upComingMatch.getMatchStartTime(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy") + whiteSeparator + upComingMatch.getOvers() + " Ov."));
                } else {
                    helper.setText(com.norvirex.gcc.R.id.tvGroundName, Html.fromHtml(upComingMatch.getGroundName() + ", " + upComingMatch.getCityName() + whiteSeparator + AppUtils.formatDate(upComingMatch.getMatchStartTime(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy")));

                }
                break;
            //endregion
            case 1:
                //region Live Match
                bindReactions(helper, item);
                MultipleMatchItem liveMatch = item.getMatchLive();
                CardView cvMatchStatusLive = helper.getView(R.id.cvMatchStatus);
                cvMatchStatusLive.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.red_text));

                helper.setText(R.id.tvMatchStatus, mContext.getString(R.string.live));

                // matchTitle is the full "A vs B" text that highlightText searches below. It must
                // therefore contain whichever team name is picked as batting, and both names are
                // taken directly from the match.
                matchTitle = liveMatch.getTeamA() + " vs " + liveMatch.getTeamB().trim();
                String scoreString1 = "";
                if (!AppUtils.isEmpty(liveMatch.getTournamentName())) {
                    String roundName;
                    if (!AppUtils.isEmpty(liveMatch.getTournamentRoundName())) {
                        roundName = liveMatch.getTournamentRoundName();
                    } else {
                        roundName = mContext.getString(R.string.match_of);
                    }
                    // The live title always joins the round and the tournament with " of ",
                    // including when the round text is the fallback match_of string.
                    scoreString1 += roundName;
                    scoreString1 += " of " + liveMatch.getTournamentName();

                    boldSpan.add(roundName);
                    boldSpan.add(liveMatch.getTournamentName());


                } else {
                    scoreString1 += mContext.getString(R.string.individual_match_type);
                    boldSpan.add(mContext.getString(R.string.individual_match_type));
                }

                // formatTitle receives the assembled text together with the round and tournament
                // words collected above, which it uses as the words to style.
                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.formatTitle(mContext, scoreString1, boldSpan));

                helper.setText(com.norvirex.gcc.R.id.tvTeamName, matchTitle);

                if (liveMatch.getMatchInning() == 1 && liveMatch.getOvers() > 0) {
                    helper.setText(com.norvirex.gcc.R.id.tvGroundName, Html.fromHtml(liveMatch.getGroundName() + ", " + liveMatch.getCityName() + whiteSeparator + AppUtils.formatDate(liveMatch.getMatchStartTime(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy") + whiteSeparator + liveMatch.getOvers() + " Ov."));
                } else {
                    helper.setText(com.norvirex.gcc.R.id.tvGroundName, Html.fromHtml(liveMatch.getGroundName() + ", " + liveMatch.getCityName() + whiteSeparator + AppUtils.formatDate(liveMatch.getMatchStartTime(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy")));
                }


                if (!AppUtils.isEmpty(liveMatch.getTeamALogo())) {
                    AppUtils.loadCircleImage(mContext, liveMatch.getTeamALogo(), ((ImageView) helper.getView(com.norvirex.gcc.R.id.civTeamALogo)), false);
                }
                if (!AppUtils.isEmpty(liveMatch.getTeamBLogo()))
                    AppUtils.loadCircleImage(mContext, liveMatch.getTeamBLogo(), ((ImageView) helper.getView(com.norvirex.gcc.R.id.civTeamBLogo)), false);

                // These two names are the words formatTitle styles inside the live summary text
                // further down.
                ArrayList<String> teamNames = new ArrayList<>();
                teamNames.add(liveMatch.getTeamA());
                teamNames.add(liveMatch.getTeamB());
                String battingTeamName = liveMatch.getTeamA() + " vs " + liveMatch.getTeamB().trim();
                // The batting side is found by comparing the current inning number with the first
                // and second innings of Team A, then of Team B, in that order, with Team A as the
                // fallback. For example, if the current inning is 2 and Team B's first innings is
                // numbered 2, Team B is chosen. The size checks keep get(0) and get(1) inside each
                // list.
                if (liveMatch.getTeamAInnings().size() > 0 && liveMatch.getCurrentInning() == liveMatch.getTeamAInnings().get(0).getInning()) {
                    battingTeamName = liveMatch.getTeamA();
                } else if (liveMatch.getTeamAInnings().size() > 1 && liveMatch.getCurrentInning() == liveMatch.getTeamAInnings().get(1).getInning()) {
                    battingTeamName = liveMatch.getTeamA();
                } else if (liveMatch.getTeamBInnings().size() > 0 && liveMatch.getCurrentInning() == liveMatch.getTeamBInnings().get(0).getInning()) {
                    battingTeamName = liveMatch.getTeamB();
                } else if (liveMatch.getTeamBInnings().size() > 1 && liveMatch.getCurrentInning() == liveMatch.getTeamBInnings().get(1).getInning()) {
                    battingTeamName = liveMatch.getTeamB();
                } else {
                    battingTeamName = liveMatch.getTeamA();
                }


                // This replaces the plain team line set earlier with the same "A vs B" text, where
                // highlightText colours the batting team green.
                helper.setText(com.norvirex.gcc.R.id.tvTeamName, AppUtils.highlightText(mContext, matchTitle, battingTeamName, ContextCompat.getColor(mContext, R.color.green_background_color), 1f));

                // The summary and its divider appear only when the match has a summary. Both are
                // hidden otherwise, because a reused holder may still show them from an earlier
                // bind.
                if (!AppUtils.isEmpty(liveMatch.getMatchSummary())) {
                    helper.setGone(R.id.tvSummary, true);
                    helper.setGone(com.norvirex.gcc.R.id.ivDivider, true);
                    helper.setText(R.id.tvSummary, AppUtils.formatTitle(mContext, liveMatch.getMatchSummary(), teamNames));
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.ivDivider, false);
                    helper.setGone(R.id.tvSummary, false);
                }


                break;
            //endregion
            case 3:
                //region Past Match
                bindReactions(helper, item);
                MultipleMatchItem pastMatch = item.getMatchPast();

                // The info line starts as "City, dd-MMM-yy". Overs are appended with a grey
                // separator below, only for a single-innings match.
                String personalPastMatchCity = pastMatch.getCityName() + ", " + AppUtils.formatDate(pastMatch.getMatchStartTime(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy");
                CardView cvMatchStatusPast = helper.getView(R.id.cvMatchStatus);
                cvMatchStatusPast.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.match_team_b_bg_color));
                helper.setText(R.id.tvMatchStatus, mContext.getString(R.string.result));
                // The title starts from a fixed prefix and then follows the same round and
                // tournament rules as the upcoming card. For example, it reads "Here's the result
                // of Final of <tournament>", or uses the individual_match_type string when the
                // match has no tournament.
                String scoreString2 = "Here's the result of ";
                if (!AppUtils.isEmpty(pastMatch.getTournamentName())) {
                    String roundName;
                    if (!AppUtils.isEmpty(pastMatch.getTournamentRoundName())) {
                        roundName = pastMatch.getTournamentRoundName();
                        scoreString2 += roundName;
                        scoreString2 += " of " + pastMatch.getTournamentName();
                    } else {
                        roundName = mContext.getString(R.string.match_of);
                        scoreString2 += roundName;
                        scoreString2 += " " + pastMatch.getTournamentName();
                    }

                    boldSpan.add(roundName);
                    boldSpan.add(pastMatch.getTournamentName());
                } else {
                    scoreString2 += mContext.getString(R.string.individual_match_type);
                    boldSpan.add(mContext.getString(R.string.individual_match_type));
                }
                // The event is added in brackets only when present. For example, a summary "Team A
                // won by 5 runs" with an event "Final" becomes "Team A won by 5 runs (Final)".
                String summary = pastMatch.getMatchSummary() + (AppUtils.isEmpty(pastMatch.getMatchEvent()) ? "" : (" (" + pastMatch.getMatchEvent() + ")"));

                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.formatTitle(mContext, scoreString2, boldSpan));

                helper.setText(com.norvirex.gcc.R.id.tvTeamAName, pastMatch.getTeamA());
                helper.setText(com.norvirex.gcc.R.id.tvTeamBName, pastMatch.getTeamB());
                helper.setText(R.id.tvSummary, summary);
                // Both score colours are reset to white on every bind, so a holder reused from
                // another match starts from the same colours.
                helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAScore, Color.parseColor("#FFFFFF"));
                helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBScore, Color.parseColor("#FFFFFF"));

                // A single-innings match shows each side's first-innings score and overs. Any
                // other match shows each team's whole-match summary and blanks the overs column.
                // In both layouts, a team with no innings gets empty texts, so values from a
                // reused holder are cleared.
                if (pastMatch.getMatchInning() == 1) {
                    if (pastMatch.getOvers() > 0) {
                        helper.setText(R.id.tvMatchInfo, Html.fromHtml(personalPastMatchCity + greySeparator + pastMatch.getOvers() + " Ov."));
                    } else {
                        helper.setText(R.id.tvMatchInfo, Html.fromHtml(personalPastMatchCity));
                    }

                    if (pastMatch.getTeamAInnings() != null && pastMatch.getTeamAInnings().size() > 0) {
                        helper.setText(com.norvirex.gcc.R.id.tvTeamAScore, pastMatch.getTeamAInnings().get(0).getScoreSummary());
                        helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, pastMatch.getTeamAInnings().get(0).getOverSummary());
                    } else {
                        helper.setText(com.norvirex.gcc.R.id.tvTeamAScore, "");
                        helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, "");
                    }

                    if (pastMatch.getTeamBInnings() != null && pastMatch.getTeamBInnings().size() > 0) {
                        helper.setText(com.norvirex.gcc.R.id.tvTeamBScore, pastMatch.getTeamBInnings().get(0).getScoreSummary());
                        helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, pastMatch.getTeamBInnings().get(0).getOverSummary());
                    } else {
                        helper.setText(com.norvirex.gcc.R.id.tvTeamBScore, "");
                        helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, "");
                    }
                } else {

                    helper.setText(R.id.tvMatchInfo, Html.fromHtml(personalPastMatchCity));
                    if (pastMatch.getTeamAInnings() != null && pastMatch.getTeamAInnings().size() > 0) {
                        helper.setText(com.norvirex.gcc.R.id.tvTeamAScore, pastMatch.getTeamASummary());
                        helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, "");
                    } else {
                        helper.setText(com.norvirex.gcc.R.id.tvTeamAScore, "");
                        helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, "");
                    }

                    if (pastMatch.getTeamBInnings() != null && pastMatch.getTeamBInnings().size() > 0) {
                        helper.setText(com.norvirex.gcc.R.id.tvTeamBScore, pastMatch.getTeamBSummary());
                        helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, "");
                    } else {
                        helper.setText(com.norvirex.gcc.R.id.tvTeamBScore, "");
                        helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, "");
                    }
                }

                // The winner is matched against both team names, ignoring case, and is drawn green
                // in the semibold font while the other team is white and regular. When neither
                // name matches, as in a draw or tie, both teams are white and regular.
                // getWinningTeam must be non-null here.
                if (pastMatch.getWinningTeam().equalsIgnoreCase(pastMatch.getTeamA())) {
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAName, Color.parseColor("#41AA85"));
                    AppUtils.setFont(mContext, (TextView) helper.getView(com.norvirex.gcc.R.id.tvTeamAName), mContext.getString(R.string.font_sourcesans_pro_semibold));
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBName, Color.parseColor("#FFFFFF"));
                    AppUtils.setFont(mContext, (TextView) helper.getView(com.norvirex.gcc.R.id.tvTeamBName), mContext.getString(R.string.font_sourcesans_pro_regular));
                } else if (pastMatch.getWinningTeam().equalsIgnoreCase(pastMatch.getTeamB())) {
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBName, Color.parseColor("#41AA85"));
                    AppUtils.setFont(mContext, (TextView) helper.getView(com.norvirex.gcc.R.id.tvTeamBName), mContext.getString(R.string.font_sourcesans_pro_semibold));
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAName, Color.parseColor("#FFFFFF"));
                    AppUtils.setFont(mContext, (TextView) helper.getView(com.norvirex.gcc.R.id.tvTeamAName), mContext.getString(R.string.font_sourcesans_pro_regular));
                } else {
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAName, Color.parseColor("#FFFFFF"));
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBName, Color.parseColor("#FFFFFF"));
                    AppUtils.setFont(mContext, (TextView) helper.getView(com.norvirex.gcc.R.id.tvTeamBName), mContext.getString(R.string.font_sourcesans_pro_regular));
                    AppUtils.setFont(mContext, (TextView) helper.getView(com.norvirex.gcc.R.id.tvTeamAName), mContext.getString(R.string.font_sourcesans_pro_regular));
                }

                break;
            //endregion
            case 5:
                //region Super Hero
                bindReactions(helper, item);

                bindBookmark(helper, item);

                Gamification gamification = item.getSuperHero();



                helper.setText(com.norvirex.gcc.R.id.tvPlayerName, gamification.getPlayerName());
                helper.setText(com.norvirex.gcc.R.id.tvName, gamification.getName());
                helper.setText(com.norvirex.gcc.R.id.tvDesc, gamification.getDescription());

                // An empty photo value shows the bundled placeholder. Any other value is loaded
                // from the folder argument that goes with that kind of image.
                if (AppUtils.isEmpty(gamification.getPlayerPhoto())) {
                    helper.setImageResource(com.norvirex.gcc.R.id.ivPlayerPhoto, R.drawable.ic_placeholder_player);
                } else {
                    AppUtils.loadImage(mContext, gamification.getPlayerPhoto(), (ImageView) helper.getView(com.norvirex.gcc.R.id.ivPlayerPhoto), true, true, -1, false
                            , null, "m", "user_profile/");

                }

                if (AppUtils.isEmpty(gamification.getIcon())) {
                    helper.setImageResource(R.id.ivUnlockedBadge, R.drawable.ic_placeholder_player);
                } else {
                    AppUtils.loadImage(mContext, gamification.getIcon(), (ImageView) helper.getView(R.id.ivUnlockedBadge), true, true, -1, false
                            , null, "m", "gamification_icon/");
                }


                // The super_heroes string is formatted with the player's name, and that name is
                // the only styled word in the title.
                String superHeroTitle = mContext.getString(R.string.super_heroes, gamification.getPlayerName());
                ArrayList<String> boldSpan1 = new ArrayList<>();
                boldSpan1.add(gamification.getPlayerName());
                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.formatTitle(mContext, superHeroTitle, boldSpan1));

                // The pro tag is shown only when the flag is exactly 1; every other value hides
                // it.
                if (gamification.getIsPlayerPro() == 1) {
                    helper.setGone(com.norvirex.gcc.R.id.ivProTag, true);
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.ivProTag, false);
                }

                // The action area is shown, and made clickable as a child view, only when the hero
                // is the signed-in user. A logged-out session leaves userId at 0, so the area then
                // shows only for a player whose id is 0.
                if (userId == gamification.getPlayerId()) {
                    helper.setGone(R.id.layAction, true);
                    setItemClick(helper.getView(R.id.layAction), item, helper);
                } else {
                    helper.setGone(R.id.layAction, false);
                }

                break;
            //endregion
            case 4:
                //region Match photos
                bindReactions(helper, item);
                bindBookmark(helper, item);

                boldSpan.add("Awards");
                // The pages come from a pager adapter stored on the item, so the same page views
                // can be attached again on each rebind. When the hero list is empty, the card
                // keeps whatever pager and title the holder already had.
                if (item.getMatchHeroes().size() > 0) {
                    Player firstItem = item.getMatchHeroes().get(0);
                    String title = "Awards of " + firstItem.getTeamName() + " vs " + firstItem.getOppTeamName();


                    ViewPager pagerImages = helper.getView(R.id.imageViewPager);
                    // setAdapter returns the pager to its first page, which the "1/n" counter text
                    // assumes. The counter listener attached in onCreateDefViewHolder then updates
                    // the counter as the user swipes.
                    helper.setText(R.id.tvPager, "1/" + item.getMatchHeroes().size());
                    CircleIndicator indicator = helper.getView(com.norvirex.gcc.R.id.indicator);
                    pagerImages.setAdapter(item.getNewsFeedMatchHeroesPagerAdapter());
                    indicator.setViewPager(pagerImages);
                    // The offscreen limit is set to the number of pages. For example, 5 heroes
                    // keep up to 5 pages alive on each side of the current one, so every page
                    // stays built instead of being rebuilt during swipes.
                    pagerImages.setOffscreenPageLimit(item.getMatchHeroes().size());
                    // The dot indicator is hidden for a single page, and the "current/total"
                    // counter is shown only when there is more than one page. A one-page card
                    // therefore shows neither.
                    indicator.setVisibility(item.getMatchHeroes().size() == 1 ? View.GONE : View.VISIBLE);
                    helper.setGone(R.id.tvPager, item.getMatchHeroes().size() > 1);
                    helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.formatTitle(mContext, title, boldSpan));
                    helper.setGone(com.norvirex.gcc.R.id.animationView, true);

                    // The pager adapter receives the row's listener, the item and the position at
                    // bind time, so taps inside a page can be reported against this card.
                    item.getNewsFeedMatchHeroesPagerAdapter().setFeedItemInfo(itemActionListener, item, helper.getLayoutPosition());

                    // The swipe-hint animation is loaded from a remote JSON file. Any failure is
                    // swallowed so that the rest of the card still binds.
                    try {
                        LottieAnimationView animation = helper.getView(com.norvirex.gcc.R.id.animationView);
                        AppUtils.loadLottie(mContext, animation, "https://media.feedapp.example/android_resources/swipe_hand_right_to_left.json");
                    } catch (Exception e) {

                    }
                }

                break;
            //endregion
            case 6:
                //region Tournament awards
                bindReactions(helper, item);
                bindBookmark(helper, item);
                boldSpan.add("Awards");
                // Tournament awards follow the same pager setup as match awards: the counter
                // starts at 1/n, all pages are kept built, and the indicator and counter show only
                // for more than one page.
                if (item.getTournamentAwards().size() > 0) {
                    String title = "Awards of " + item.getTournamentAwards().get(0).getTournamentName();

                    ViewPager pagerImages = helper.getView(R.id.imageViewPager);
                    helper.setText(R.id.tvPager, "1/" + item.getTournamentAwards().size());
                    CircleIndicator indicator = helper.getView(com.norvirex.gcc.R.id.indicator);
                    pagerImages.setAdapter(item.getNewsFeedTournamentAwardsPagerAdapter());
                    indicator.setViewPager(pagerImages);
                    pagerImages.setOffscreenPageLimit(item.getTournamentAwards().size());
                    indicator.setVisibility(item.getTournamentAwards().size() == 1 ? View.GONE : View.VISIBLE);
                    helper.setGone(R.id.tvPager, item.getTournamentAwards().size() > 1);
                    helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.formatTitle(mContext, title, boldSpan));
                    helper.setGone(com.norvirex.gcc.R.id.animationView, true);


                    try {
                        LottieAnimationView animation = helper.getView(com.norvirex.gcc.R.id.animationView);
                        AppUtils.loadLottie(mContext, animation, "https://media.feedapp.example/android_resources/swipe_hand_right_to_left.json");
                    } catch (Exception e) {

                    }
                    item.getNewsFeedTournamentAwardsPagerAdapter().setFeedItemInfo(itemActionListener, item, helper.getLayoutPosition());
                }

                break;
            //endregion
            case 10:
                //region Suggested Player List
                setItemClick(helper.itemView, item, helper);
                helper.setText(com.norvirex.gcc.R.id.tvTitle, mContext.getString(R.string.suggested_player_to_follow));
                helper.setGone(R.id.btnBottomViewMore, false);
                helper.setGone(R.id.btnMore, true);

                final RecyclerView recyclerView1 = helper.getView(R.id.dataViewer);
                if (recyclerView1 != null) {
                    // A new nested adapter is built on each bind from the item's shown players.
                    // The full list is set afterwards through setAllPlayers. The horizontal layout
                    // manager and the click listeners were attached once in onCreateDefViewHolder.
                    SuggestedPlayerAdapter playerAdapter = new SuggestedPlayerAdapter(R.layout.raw_news_feed_suggested_player, mContext, item.getSuggestedPlayerList(), true);
                    recyclerView1.setAdapter(playerAdapter);
                    playerAdapter.setAllPlayers(item.getSuggestedPlayerListAll());
                    // The nested adapter is stored on the data item at this row's position, so
                    // code holding the item can later reach the adapter that shows its players.
                    getData().get(helper.getLayoutPosition()).setPlayerAdapter(playerAdapter);
                }

                break;
            //endregion
            case 7:
                //region Tournament photos
                bindReactions(helper, item);
                bindBookmark(helper, item);

                // The first media entry names the card. It uses its tournament name when there is
                // one and "TeamA vs TeamB" otherwise, and that name is the styled word in the
                // title. An empty media list leaves the title untouched.
                Media media = null;
                if (item.getMediaList().size() > 0) {
                    media = item.getMediaList().get(0);
                }
                if (media != null) {
                    String mediaName;
                    if (AppUtils.isEmpty(media.getTournamentName())) {
                        mediaName = media.getTeamA() + " vs " + media.getTeamB();
                    } else {
                        mediaName = media.getTournamentName();
                    }
                    String mediaTitle = mContext.getString(R.string.media_title_news_feed, mediaName);
                    boldSpan.add(mediaName);
                    helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.formatTitle(mContext, mediaTitle, boldSpan));
                }

                ViewPager photosPager = helper.getView(R.id.imageViewPager);
                // The counter total comes from the pager adapter's page count, while the indicator
                // and counter visibility are decided from the size of the media list.
                helper.setText(R.id.tvPager, "1/" + item.getNewsFeedPagerAdapter().getCount());
                CircleIndicator photosIndicator = helper.getView(com.norvirex.gcc.R.id.indicator);
                photosPager.setAdapter(item.getNewsFeedPagerAdapter());
                photosPager.setOffscreenPageLimit(item.getNewsFeedPagerAdapter().getCount());
                photosIndicator.setViewPager(photosPager);
                photosIndicator.setVisibility(item.getMediaList().size() == 1 ? View.GONE : View.VISIBLE);
                helper.setGone(R.id.tvPager, item.getMediaList().size() > 1);

                break;
            //endregion
            case 9:
                //region Tournament
                bindReactions(helper, item);
                // The "promoted" label is shown only when isPromote is 1, and its text is set
                // every time so that a reused holder shows the right string.
                helper.setGone(R.id.tvIsPromote, item.getIsPromote() == 1);
                helper.setText(R.id.tvIsPromote, mContext.getString(R.string.promoted));


                String tournamentTitle;
                TournamentModel tournamentModel = item.getTournament();
                // Type 2 is labelled upcoming and shows the start date, type 1 is labelled ongoing
                // and shows both dates, and every other value is labelled past and shows the end
                // date. Each branch also sets the badge colour, the status text and the dates
                // added as styled words.
                if (tournamentModel.getType() == 2) {
                    tournamentTitle = tournamentModel.getName() + ", " + tournamentModel.getCityName() + " will begin on " + AppUtils.formatDate(tournamentModel.getFromDate(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy");
                    boldSpan.add(tournamentModel.getName());
                    boldSpan.add(AppUtils.formatDate(tournamentModel.getFromDate(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy"));
                    cvMatchStatus = helper.getView(R.id.cvMatchStatus);
                    cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_light));
                    helper.setText(R.id.tvMatchStatus, mContext.getString(R.string.upcoming));

                } else if (tournamentModel.getType() == 1) {
                    tournamentTitle = tournamentModel.getName() + ", " + tournamentModel.getCityName() + "  is going on from " + AppUtils.formatDate(tournamentModel.getFromDate(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy") + " to " + AppUtils.formatDate(tournamentModel.getToDate(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy");
                    boldSpan.add(tournamentModel.getName());
                    boldSpan.add(AppUtils.formatDate(tournamentModel.getFromDate(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy"));
                    boldSpan.add(AppUtils.formatDate(tournamentModel.getToDate(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy"));

                    cvMatchStatus = helper.getView(R.id.cvMatchStatus);
                    cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.red_link));
                    helper.setText(R.id.tvMatchStatus, mContext.getString(R.string.ongoing));

                } else {
                    tournamentTitle = tournamentModel.getName() + ", " + tournamentModel.getCityName() + " ended on " + AppUtils.formatDate(tournamentModel.getToDate(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy");
                    boldSpan.add(tournamentModel.getName());
                    boldSpan.add(AppUtils.formatDate(tournamentModel.getToDate(), "yyyy-MM-dd\'T\'HH:mm:ss", "dd-MMM-yy"));
                    cvMatchStatus = helper.getView(R.id.cvMatchStatus);
                    cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                    helper.setText(R.id.tvMatchStatus, mContext.getString(R.string.past));
                }

                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.formatTitle(mContext, tournamentTitle, boldSpan));

                ImageView ivTournament = helper.getView(R.id.ivTournament);

                if (AppUtils.isEmpty(tournamentModel.getCoverPhoto())) {
                    helper.setImageResource(R.id.ivTournament, R.drawable.ic_placeholder_player);
                } else {
                    // An image path that contains "newsfeed_content/" is loaded with that folder
                    // argument. Any other path is treated as a tournament cover. The same check
                    // appears in the news, ground and coach branches.
                    if (tournamentModel.getCoverPhoto().contains("newsfeed_content/")) {
                        AppUtils.loadImage(mContext, tournamentModel.getCoverPhoto(), ivTournament, true, true, -1, false
                                , null, "l", "newsfeed_content/");
                    } else {
                        AppUtils.loadImage(mContext, tournamentModel.getCoverPhoto(), ivTournament, true, true, -1, false
                                , null, "l", "tournament_cover/");
                    }
                    // A tooltip anchored to the cover image is built and shown each time a cover
                    // is loaded. The cast requires the adapter's context to be an Activity.
                    new TooltipBuilder.Builder(((Activity) mContext)).anchor(ivTournament).show();
                }
                break;
            //endregion
            case 26:
                //region Tournament Winner
                bindReactions(helper, item);
                bindBookmark(helper, item);
                TournamentWinner tournamentWinner = item.getWinningTeam();
                // The card's background is a fixed remote image, loaded with empty size and folder
                // arguments.
                AppUtils.loadImage(mContext, "https://media.feedapp.example/android_resources/tournament_winner_card_bg_v1.png", (ImageView) helper.getView(com.norvirex.gcc.R.id.imgBg), false, false, -1, false, null, "", "");

                boldSpan.add(tournamentWinner.getTeamName());
                boldSpan.add(tournamentWinner.getTournamentName());
                String tournamentWinnerTitle = mContext.getString(R.string.title_tournament_winner, tournamentWinner.getTeamName(), tournamentWinner.getTournamentName());
                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.formatTitle(mContext, tournamentWinnerTitle, boldSpan));

                helper.setText(R.id.tvWinner, mContext.getString(R.string.winners));
                helper.setText(com.norvirex.gcc.R.id.tvTournamentName, tournamentWinner.getTournamentName());

                if (AppUtils.isEmpty(tournamentWinner.getTeamLogo())) {
                    helper.setImageResource(R.id.ivTeamPhoto, R.drawable.ic_placeholder_player);
                } else {
                    AppUtils.loadImage(mContext, tournamentWinner.getTeamLogo(), (ImageView) helper.getView(R.id.ivTeamPhoto), true, true, -1, false
                            , null, "m", "team_logo/");
                }

                // The stats row is shown only when the matches, won and lost values are all
                // non-empty. The text set below is formatted from the same three values.
                if (!AppUtils.isEmpty(tournamentWinner.getStatMatches()) && !AppUtils.isEmpty(tournamentWinner.getStatMatchesWon()) && !AppUtils.isEmpty(tournamentWinner.getStatMatchesLost())) {
                    helper.setGone(com.norvirex.gcc.R.id.lnrStats, true);
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.lnrStats, false);
                }


                // The match-details line is shown only when ball type, overs and city are all
                // present.
                if (!AppUtils.isEmpty(tournamentWinner.getBallType()) && !AppUtils.isEmpty(tournamentWinner.getOvers()) && !AppUtils.isEmpty(tournamentWinner.getCityName())) {
                    helper.setGone(R.id.tvMatchDate, true);
                } else {
                    helper.setGone(R.id.tvMatchDate, false);
                }

                helper.setText(com.norvirex.gcc.R.id.tvStats, mContext.getString(R.string.feed_tournament_stats, tournamentWinner.getStatMatches(), tournamentWinner.getStatMatchesWon(), tournamentWinner.getStatMatchesLost()));

                // An overs value of "-1" selects the details string that takes no overs argument.
                // Any other value is formatted with the overs count. getOvers must be non-null,
                // because equalsIgnoreCase is called on it.
                if (tournamentWinner.getOvers().equalsIgnoreCase("-1")) {
                    helper.setText(R.id.tvMatchDate, mContext.getString(R.string.feed_tournament_match_details_test_match, tournamentWinner.getBallType(), tournamentWinner.getCityName()));
                } else
                    helper.setText(R.id.tvMatchDate, mContext.getString(R.string.feed_tournament_match_details, tournamentWinner.getBallType(), tournamentWinner.getOvers(), tournamentWinner.getCityName()));


                helper.setText(com.norvirex.gcc.R.id.tvTeamName, tournamentWinner.getTeamName());
                helper.setText(R.id.tvOppTeamName, "vs " + tournamentWinner.getOppositionTeamName());

                break;
            //endregion
            case 27:
                //region Tournament Runner Up Team

                bindReactions(helper, item);
                bindBookmark(helper, item);
                // The runner-up card repeats the winner card's steps on the runner-up payload,
                // with its own background and the runner_up_of label. The stats, details and "-1"
                // overs rules are the same.
                TournamentWinner tournamentRunner = item.getRunnerUpTeam();
                AppUtils.loadImage(mContext, "https://media.feedapp.example/android_resources/tournament_runner_up_card_bg_v1.png", (ImageView) helper.getView(com.norvirex.gcc.R.id.imgBg), false, false, -1, false, null, "", "");
                boldSpan.add(tournamentRunner.getTeamName());
                boldSpan.add(tournamentRunner.getTournamentName());
                String runnerUpTitle = mContext.getString(R.string.title_tournament_runnerUp, tournamentRunner.getTeamName(), tournamentRunner.getTournamentName());
                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.formatTitle(mContext, runnerUpTitle, boldSpan));

                helper.setText(R.id.tvWinner, mContext.getString(R.string.runner_up_of));
                helper.setText(com.norvirex.gcc.R.id.tvTournamentName, tournamentRunner.getTournamentName());

                if (AppUtils.isEmpty(tournamentRunner.getTeamLogo())) {
                    helper.setImageResource(R.id.ivTeamPhoto, R.drawable.ic_placeholder_player);
                } else {
                    AppUtils.loadImage(mContext, tournamentRunner.getTeamLogo(), (ImageView) helper.getView(R.id.ivTeamPhoto), true, true, -1, false
                            , null, "m", "team_logo/");
                }

                if (!AppUtils.isEmpty(tournamentRunner.getStatMatches()) && !AppUtils.isEmpty(tournamentRunner.getStatMatchesWon()) && !AppUtils.isEmpty(tournamentRunner.getStatMatchesLost())) {
                    helper.setGone(com.norvirex.gcc.R.id.lnrStats, true);
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.lnrStats, false);
                }

                if (!AppUtils.isEmpty(tournamentRunner.getBallType()) && !AppUtils.isEmpty(tournamentRunner.getOvers()) && !AppUtils.isEmpty(tournamentRunner.getCityName())) {
                    helper.setGone(R.id.tvMatchDate, true);
                } else {
                    helper.setGone(R.id.tvMatchDate, false);
                }

                helper.setText(com.norvirex.gcc.R.id.tvStats, mContext.getString(R.string.feed_tournament_stats, tournamentRunner.getStatMatches(), tournamentRunner.getStatMatchesWon(), tournamentRunner.getStatMatchesLost()));

                if (tournamentRunner.getOvers().equalsIgnoreCase("-1")) {
                    helper.setText(R.id.tvMatchDate, mContext.getString(R.string.feed_tournament_match_details_test_match, tournamentRunner.getBallType(), tournamentRunner.getCityName()));
                } else
                    helper.setText(R.id.tvMatchDate, mContext.getString(R.string.feed_tournament_match_details, tournamentRunner.getBallType(), tournamentRunner.getOvers(), tournamentRunner.getCityName()));


                helper.setText(com.norvirex.gcc.R.id.tvTeamName, tournamentRunner.getTeamName());
                helper.setText(R.id.tvOppTeamName, "vs " + tournamentRunner.getOppositionTeamName());

                break;
            //endregion
            case 8:
                //region News
                bindReactions(helper, item);
                bindBookmark(helper, item);
                // The label shows "international" when the subtype matches the news_international
                // string, ignoring case, and "local" for anything else. getSubType must be
                // non-null.
                helper.setGone(R.id.tvIsPromote, true);
                helper.setText(R.id.tvIsPromote, item.getSubType().equalsIgnoreCase(mContext.getString(R.string.news_international)) ? mContext.getString(R.string.news_international) : mContext.getString(R.string.news_local));
                ((TextView) helper.getView(com.norvirex.gcc.R.id.tvNewsDesc)).setMaxLines(1);
                NewsFeed.News news = item.getNews();
                // An empty header title falls back to the default cricket-news heading. Most of
                // the later card types use the same fallback pattern with their own default
                // string.
                helper.setText(R.id.tvCardTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.feed_cricket_news_title) : item.getHeaderTitle());
                helper.setText(com.norvirex.gcc.R.id.tvTitle, Html.fromHtml(news.getTitle()));

                if (!AppUtils.isEmpty(news.getDescription())) {
                    helper.setGone(com.norvirex.gcc.R.id.tvNewsDesc, true);
                    helper.setText(com.norvirex.gcc.R.id.tvNewsDesc, Html.fromHtml(news.getDescription()));
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.tvNewsDesc, false);
                }

                displayMetrics = mContext.getResources().getDisplayMetrics();
                newsImageView = (ImageView) helper.getView(R.id.ivNewsImage);
                // The image is sized to the full screen width and 66% of it in height, using
                // integer division. For example, a 1080 px wide screen gives 66 * 1080 / 100 = 712
                // px of height.
                newsImageHeight = (66 * displayMetrics.widthPixels) / 100;
                newsImageView.getLayoutParams().height = newsImageHeight;
                newsImageView.getLayoutParams().width = displayMetrics.widthPixels;
                newsImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (AppUtils.isEmpty(news.getMediaUrl())) {
                    helper.setImageResource(R.id.ivNewsImage, R.drawable.ic_placeholder_player);
                } else {
                    if (news.getMediaUrl().contains("newsfeed_content/")) {
                        AppUtils.loadImage(mContext, news.getMediaUrl(), (ImageView) helper.getView(R.id.ivNewsImage), true, true, -1, false
                                , null, "l", "newsfeed_content/");
                    } else {
                        AppUtils.loadImage(mContext, news.getMediaUrl(), (ImageView) helper.getView(R.id.ivNewsImage), true, true, -1, false
                                , null, "l", "news_media/");
                    }
                    new TooltipBuilder.Builder(((Activity) mContext)).anchor(helper.getView(R.id.ivNewsImage)).show();
                }

                break;
            //endregion
            case 11:
                //region Ground Recommendation
                bindReactions(helper, item);
                bindBookmark(helper, item);
                helper.setGone(R.id.tvIsPromote, item.getIsPromote() == 1);
                helper.setText(R.id.tvIsPromote, mContext.getString(R.string.promoted));
                BookGroundModel groundItem = item.getGround();
                // The title is built from the ground heading and the word "ground" through
                // getTitleWithSubtitle. The ground type line is shown here and hidden on the coach
                // card, which shares this layout.
                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.getTitleWithSubtitle(mContext, mContext.getString(R.string.newsfeed_ground_title), mContext.getString(R.string.ground)));
                helper.setText(com.norvirex.gcc.R.id.tvName, groundItem.getName());
                helper.setText(com.norvirex.gcc.R.id.tvLocation, groundItem.getCityName());
                helper.setText(com.norvirex.gcc.R.id.tvGround, groundItem.getGroundType());
                helper.setText(R.id.btnViewAll, mContext.getString(R.string.view_other_grounds));

                helper.setGone(com.norvirex.gcc.R.id.tvGround, true);

                if (AppUtils.isEmpty(groundItem.getPrice())) {
                    helper.setText(com.norvirex.gcc.R.id.tvCost, "N/A");
                } else {
                    // The price is split on "/": the first part is the cost and the second part
                    // becomes the unit. For example, "500/hour" shows "500" and "Per hour", while
                    // a value with no slash shows only the cost.
                    String[] groundPrice = groundItem.getPrice().split("/");
                    helper.setText(com.norvirex.gcc.R.id.tvCost, groundPrice[0]);
                    if (groundPrice.length > 1) {
                        helper.setText(R.id.tvUnit, "Per " + groundPrice[1]);
                    }
                }

                if (AppUtils.isEmpty(groundItem.getMedia())) {
                    helper.setImageResource(com.norvirex.gcc.R.id.ivGround, R.drawable.ic_placeholder_player);
                } else {
                    if (groundItem.getMedia().contains("newsfeed_content/")) {
                        AppUtils.loadImage(mContext, groundItem.getMedia(), (ImageView) helper.getView(com.norvirex.gcc.R.id.ivGround), true, true, -1, false
                                , null, "l", "newsfeed_content/");
                    } else {
                        AppUtils.loadImage(mContext, groundItem.getMedia(), (ImageView) helper.getView(com.norvirex.gcc.R.id.ivGround), true, true, -1, false
                                , null, "l", "ground_media/");
                    }
                    new TooltipBuilder.Builder(((Activity) mContext)).anchor(helper.getView(R.id.ivNewsImage)).show();
                }
                // The "view other grounds" button is reported as a child click, so the listener
                // can tell it apart from a tap on the card.
                setItemClick(helper.getView(R.id.btnViewAll), item, helper);

                break;
            //endregion
            case 12:
                //region Coach Recommendation
                bindReactions(helper, item);
                bindBookmark(helper, item);
                helper.setGone(R.id.tvIsPromote, item.getIsPromote() == 1);
                helper.setText(R.id.tvIsPromote, mContext.getString(R.string.promoted));
                BookCoachModel coachItem = item.getAcademy();
                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.getTitleWithSubtitle(mContext, mContext.getString(R.string.newsfeed_coach_title), mContext.getString(R.string.academy)));
                // The name and age group are joined with no separator, and the spans style them as
                // two parts. For example, "Star Academy" (12 characters) and "U-14" give the title
                // "Star AcademyU-14": dark text over 0 to 12, and grey 38 px text over 12 to 16.
                // The group's position comes from indexOf, so the first match of the group text in
                // the title is the part that gets styled.
                String coachTitle = coachItem.getCenterName() + coachItem.getAgrGroup();
                // The typeface is created from assets each time a coach card binds; nothing caches
                // it between binds.
                Typeface typefaceA = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_roboto_slab_regular));
                SpannableString ssA = new SpannableString(coachTitle);
                ssA.setSpan(new CustomTypefaceSpan("", typefaceA), 0, coachItem.getCenterName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssA.setSpan(new ForegroundColorSpan(Color.parseColor("#2A373F")), 0, coachItem.getCenterName().length(), 0);
                if (!AppUtils.isEmpty(coachItem.getAgrGroup())) {
                    ssA.setSpan(new CustomTypefaceSpan("", typefaceA), coachTitle.indexOf(coachItem.getAgrGroup()), coachTitle.indexOf(coachItem.getAgrGroup()) + coachItem.getAgrGroup().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    ssA.setSpan(new ForegroundColorSpan(Color.parseColor("#72797F")), coachTitle.indexOf(coachItem.getAgrGroup()), coachTitle.indexOf(coachItem.getAgrGroup()) + coachItem.getAgrGroup().length(), 0);
                    ssA.setSpan(new AbsoluteSizeSpan(38), coachTitle.indexOf(coachItem.getAgrGroup()), coachTitle.indexOf(coachItem.getAgrGroup()) + coachItem.getAgrGroup().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                helper.setText(com.norvirex.gcc.R.id.tvName, ssA);
                helper.setText(com.norvirex.gcc.R.id.tvLocation, coachItem.getAddress());


                helper.setGone(com.norvirex.gcc.R.id.tvGround, false);

                if (AppUtils.isEmpty(coachItem.getPrice())) {
                    helper.setText(com.norvirex.gcc.R.id.tvCost, "N/A");
                } else {
                    String[] coachPrice = coachItem.getPrice().split("/");
                    helper.setText(com.norvirex.gcc.R.id.tvCost, coachPrice[0]);
                    if (coachPrice.length > 1) {
                        helper.setText(R.id.tvUnit, "Per " + coachPrice[1]);
                    }
                }

                if (AppUtils.isEmpty(coachItem.getMedia())) {
                    helper.setImageResource(com.norvirex.gcc.R.id.ivGround, R.drawable.ic_placeholder_player);
                } else {
                    if (coachItem.getMedia().contains("newsfeed_content/")) {
                        AppUtils.loadImage(mContext, coachItem.getMedia(), (ImageView) helper.getView(com.norvirex.gcc.R.id.ivGround), true, true, -1, false
                                , null, "l", "newsfeed_content/");
                    } else {
                        AppUtils.loadImage(mContext, coachItem.getMedia(), (ImageView) helper.getView(com.norvirex.gcc.R.id.ivGround), true, true, -1, false
                                , null, "l", "coaching_center/");
                    }
                    new TooltipBuilder.Builder(((Activity) mContext)).anchor(helper.getView(R.id.ivNewsImage)).show();
                }

                helper.setText(R.id.btnViewAll, mContext.getString(R.string.view_other_academies));
                setItemClick(helper.getView(R.id.btnViewAll), item, helper);
                break;
            //endregion
            case 13:
                //region Cricket Tips
                bindReactions(helper, item);
                bindBookmark(helper, item);
                // Cricket tips rows carry a YouTube player whose listener was attached in the
                // holder constructor. This branch only sets the texts, the action button and the
                // playback state.
                CricketTips tipsItem = item.getCricketTips();

                helper.setText(R.id.tvCardTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.feed_cricket_tips_title) : item.getHeaderTitle());
                helper.setText(com.norvirex.gcc.R.id.tvTitle, tipsItem.getTitle());

                if (!AppUtils.isEmpty(tipsItem.getDescription())) {
                    helper.setGone(com.norvirex.gcc.R.id.tvNewsDesc, true);
                    helper.setText(com.norvirex.gcc.R.id.tvNewsDesc, Html.fromHtml(tipsItem.getDescription()));
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.tvNewsDesc, false);
                }

                // The action button is shown only when it has text. Its background and text
                // colours come from the payload when present and must be strings that
                // Color.parseColor accepts, such as #RRGGBB; any other value throws
                // IllegalArgumentException.
                if (!AppUtils.isEmpty(tipsItem.getActionText())) {
                    helper.setGone(com.norvirex.gcc.R.id.btnAction, true);
                    setItemClick(helper.getView(com.norvirex.gcc.R.id.btnAction), item, helper);
                    helper.setText(com.norvirex.gcc.R.id.btnAction, tipsItem.getActionText());
                    if (!AppUtils.isEmpty(tipsItem.getActionButtonColor())) {
                        helper.setBackgroundColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(tipsItem.getActionButtonColor()));
                    }

                    if (!AppUtils.isEmpty(tipsItem.getActionButtonTextColor())) {
                        helper.setTextColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(tipsItem.getActionButtonTextColor()));
                    }
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.btnAction, false);
                }

                // The sound and full-screen icons are reported as child clicks. The host reacts to
                // them, for example by changing muted and rebinding.
                setItemClick(helper.getView(R.id.ivSoundController), item, helper);

                setItemClick(helper.getView(R.id.ivFullScreen),item,helper);

                helper.setImageResource(R.id.ivSoundController, muted ? R.drawable.ic_mute_icon : R.drawable.ic_unmute_icon);
                // resumeVideo stores the item's video id, and it starts or restarts playback only
                // under the conditions described on that method. setMuted then applies the
                // adapter-wide volume.
                helper.resumeVideo(tipsItem.getVideoId(), tipsItem.getSeekToTime());
                helper.setMuted(muted);
                break;
            //endregion
            case 14:
                //region Announcement
                bindReactions(helper, item);
                bindBookmark(helper, item);
                NewsfeedCommonType announcementItem = item.getAnnouncement();
                helper.setText(R.id.tvCardTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.feed_anouncement_title) : item.getHeaderTitle());
                helper.setText(com.norvirex.gcc.R.id.tvTitle, announcementItem.getTitle());

                if (!AppUtils.isEmpty(announcementItem.getDescription())) {
                    helper.setGone(com.norvirex.gcc.R.id.tvNewsDesc, true);
                    helper.setText(com.norvirex.gcc.R.id.tvNewsDesc, Html.fromHtml(announcementItem.getDescription()));
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.tvNewsDesc, false);
                }
                // With no photo, a placeholder is shown. The action button is set only inside the
                // photo branch, so without a photo the button's visibility is not changed by this
                // bind.
                if (AppUtils.isEmpty(announcementItem.getPhoto())) {

                    helper.setImageResource(R.id.ivNewsImage, R.drawable.ic_placeholder_player);
                } else {
                    newsImageView = (ImageView) helper.getView(R.id.ivNewsImage);
                    displayMetrics = mContext.getResources().getDisplayMetrics();
                    // The announcement image is 52% of the screen width in height. For example, 52
                    // * 1080 / 100 = 561 px on a 1080 px wide screen.
                    newsImageHeight = (52 * displayMetrics.widthPixels) / 100;
                    newsImageView.getLayoutParams().height = newsImageHeight;
                    newsImageView.getLayoutParams().width = displayMetrics.widthPixels;
                    AppUtils.loadImage(mContext, announcementItem.getPhoto(), newsImageView, true, false, -1, false
                            , null, "", "newsfeed_content/");
                    new TooltipBuilder.Builder(((Activity) mContext)).anchor(newsImageView).show();

                    if (!AppUtils.isEmpty(announcementItem.getActionText())) {
                        helper.setGone(com.norvirex.gcc.R.id.btnAction, true);

                        helper.setText(com.norvirex.gcc.R.id.btnAction, announcementItem.getActionText());
                        if (!AppUtils.isEmpty(announcementItem.getActionButtonColor())) {
                            helper.setBackgroundColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(announcementItem.getActionButtonColor()));
                        } else {
                            // Fall back to the dominant colour of the photo
                            Glide.with(newsImageView.getContext())
                                    .asBitmap()
                                    .load(announcementItem.getPhoto())
                                    .into(new SimpleTarget<Bitmap>() {

                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            // The bitmap arrives after convert has returned.
                                            // ColorUtils.getDominantColor picks the button
                                            // background from it, and a null bitmap leaves the
                                            // background as it was.
                                            if (resource != null) {
                                                helper.setBackgroundColor(com.norvirex.gcc.R.id.btnAction, ColorUtils.getDominantColor(resource));

                                            }
                                        }
                                    });
                        }

                        if (!AppUtils.isEmpty(announcementItem.getActionButtonTextColor())) {
                            helper.setTextColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(announcementItem.getActionButtonTextColor()));
                        }
                    } else {
                        helper.setGone(com.norvirex.gcc.R.id.btnAction, false);
                    }


                }

                break;
            //endregion
            case 15:
                //region Sponsored
                bindReactions(helper, item);
                bindBookmark(helper, item);
                helper.setGone(R.id.tvIsPromote, item.getIsPromote() == 1);
                helper.setText(R.id.tvIsPromote, mContext.getString(R.string.promoted));
                NewsfeedCommonType sponsoredItem = item.getSponsor();
                helper.setText(R.id.tvCardTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.feed_sponsered_title) : item.getHeaderTitle());
                helper.setText(com.norvirex.gcc.R.id.tvTitle, sponsoredItem.getTitle());

                if (!AppUtils.isEmpty(sponsoredItem.getDescription())) {
                    helper.setGone(com.norvirex.gcc.R.id.tvNewsDesc, true);
                    helper.setText(com.norvirex.gcc.R.id.tvNewsDesc, Html.fromHtml(sponsoredItem.getDescription()));
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.tvNewsDesc, false);
                }
                // The sponsored card follows the announcement card: 52% image height, and a button
                // colour taken from the payload or, when none is given, from the photo's dominant
                // colour.
                if (AppUtils.isEmpty(sponsoredItem.getPhoto())) {
                    helper.setImageResource(R.id.ivNewsImage, R.drawable.ic_placeholder_player);
                } else {
                    newsImageView = (ImageView) helper.getView(R.id.ivNewsImage);
                    AppUtils.loadImage(mContext, sponsoredItem.getPhoto(), newsImageView, true, false, -1, false, null, "", "newsfeed_content/");
                    new TooltipBuilder.Builder(((Activity) mContext)).anchor(newsImageView).show();
                    displayMetrics = mContext.getResources().getDisplayMetrics();
                    newsImageHeight = (52 * displayMetrics.widthPixels) / 100;
                    newsImageView.getLayoutParams().height = newsImageHeight;
                    newsImageView.getLayoutParams().width = displayMetrics.widthPixels;

                    if (!AppUtils.isEmpty(sponsoredItem.getActionText())) {
                        helper.setGone(com.norvirex.gcc.R.id.btnAction, true);

                        helper.setText(com.norvirex.gcc.R.id.btnAction, sponsoredItem.getActionText());
                        if (!AppUtils.isEmpty(sponsoredItem.getActionButtonColor())) {
                            helper.setBackgroundColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(sponsoredItem.getActionButtonColor()));
                        } else {
                            // Fall back to the dominant colour of the photo
                            Glide.with(newsImageView.getContext())
                                    .asBitmap()
                                    .load(sponsoredItem.getPhoto())
                                    .into(new SimpleTarget<Bitmap>() {

                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            if (resource != null) {
                                                helper.setBackgroundColor(com.norvirex.gcc.R.id.btnAction, ColorUtils.getDominantColor(resource));

                                            }
                                        }
                                    });
                        }

                        if (!AppUtils.isEmpty(sponsoredItem.getActionButtonTextColor())) {
                            helper.setTextColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(sponsoredItem.getActionButtonTextColor()));
                        }
                    } else {
                        helper.setGone(com.norvirex.gcc.R.id.btnAction, false);
                    }

                }

                break;
            //endregion
            case 16:
                //region Cricket video
                bindReactions(helper, item);
                bindBookmark(helper, item);
                CricketTips videoItem = item.getCricketVideo();
                // The "sponsored" label is shown only when the subtype equals the literal
                // "sponsered", ignoring case. getSubType must be non-null.
                helper.setGone(R.id.tvIsPromote, item.getSubType().equalsIgnoreCase("sponsered") ? true : false);
                helper.setText(R.id.tvIsPromote, mContext.getString(R.string.feed_sponsered_title));
                helper.setText(R.id.tvCardTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.feed_cricket_video_title) : item.getHeaderTitle());
                helper.setText(com.norvirex.gcc.R.id.tvTitle, videoItem.getTitle());
                ((TextView) helper.getView(com.norvirex.gcc.R.id.tvNewsDesc)).setMaxLines(3);
                if (!AppUtils.isEmpty(videoItem.getDescription())) {
                    helper.setGone(com.norvirex.gcc.R.id.tvNewsDesc, true);
                    helper.setText(com.norvirex.gcc.R.id.tvNewsDesc, Html.fromHtml(videoItem.getDescription()));
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.tvNewsDesc, false);
                }

                if (!AppUtils.isEmpty(videoItem.getActionText())) {
                    helper.setGone(com.norvirex.gcc.R.id.btnAction, true);
                    setItemClick(helper.getView(com.norvirex.gcc.R.id.btnAction), item, helper);
                    helper.setText(com.norvirex.gcc.R.id.btnAction, videoItem.getActionText());
                    if (!AppUtils.isEmpty(videoItem.getActionButtonColor())) {
                        helper.setBackgroundColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(videoItem.getActionButtonColor()));
                    }

                    if (!AppUtils.isEmpty(videoItem.getActionButtonTextColor())) {
                        helper.setTextColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(videoItem.getActionButtonTextColor()));
                    }
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.btnAction, false);
                }

                setItemClick(helper.getView(R.id.ivFullScreen), item, helper);
                setItemClick(helper.getView(R.id.ivSoundController), item, helper);
                helper.setImageResource(R.id.ivSoundController, muted ? R.drawable.ic_mute_icon : R.drawable.ic_unmute_icon);
                helper.resumeVideo(videoItem.getVideoId(), videoItem.getSeekToTime());
                helper.setMuted(muted);
                break;
            //endregion
            case 17:
                //region Matches around you
                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.matches_around_you) : item.getHeaderTitle());
                final RecyclerView recyclerView = helper.getView(R.id.dataViewer);
                if (recyclerView != null) {
                    // A new DashboardMatchAdapter is attached on each bind. The horizontal layout
                    // manager and the tap listener that reads adapter.getData() were set up once
                    // when the holder was created.
                    DashboardMatchAdapter matchAdapter = new DashboardMatchAdapter(mContext, item.getMatchesList());
                    recyclerView.setAdapter(matchAdapter);
                }

                break;
            //endregion
            case 21:
                //region Quiz
                bindReactions(helper, item);
                bindBookmark(helper, item);
                // The start button is reported as a child click.
                setItemClick(helper.getView(R.id.btnStartQuiz), item, helper);
                NewsfeedCommonType quizItem = item.getQuiz();
                helper.setText(com.norvirex.gcc.R.id.tvTitle, quizItem.getTitle());
                // trim is called on the description, so quiz payloads must carry a non-null
                // description.
                helper.setText(com.norvirex.gcc.R.id.tvDesc, quizItem.getDescription().trim());
                ImageView ivImage = helper.getView(com.norvirex.gcc.R.id.ivImage);
                if (AppUtils.isEmpty(quizItem.getPhoto())) {
                    helper.setImageResource(com.norvirex.gcc.R.id.ivImage, R.drawable.ic_placeholder_player);
                } else {
                    AppUtils.loadImage(mContext, quizItem.getPhoto(), ivImage, true, true, -1, false
                            , null, "", "survey_media/");
                    new TooltipBuilder.Builder(((Activity) mContext)).anchor(ivImage).show();
                    DisplayMetrics quizMetrics = mContext.getResources().getDisplayMetrics();
                    // The quiz image is 60% of the screen width in height. For example, 60 * 1080
                    // / 100 = 648 px on a 1080 px wide screen.
                    int quizImageHeight = (60 * quizMetrics.widthPixels) / 100;
                    ivImage.getLayoutParams().height = quizImageHeight;
                    ivImage.getLayoutParams().width = quizMetrics.widthPixels;

                }
                break;
            //endregion
            case 22:

                //region Poll
                bindReactions(helper, item);
                bindBookmark(helper, item);
                setItemClick(helper.getView(R.id.btnVoteShare), item, helper);
                QuizModel pollModelNew = item.getPollNew();
                helper.setText(com.norvirex.gcc.R.id.tvTitle, item.getHeaderTitle());


                // The total vote count is converted to a string and inserted into the votes format
                // string.
                helper.setText(R.id.tvVotes, mContext.getString(R.string.votes, String.valueOf(pollModelNew.getTotalVotes())));

                // The dot and the time-left text depend on whether the poll has a remaining time.
                // When there is none, only the dot is hidden, and the time-left text keeps its
                // earlier value.
                if (!AppUtils.isEmpty(pollModelNew.getRemainingTime())) {
                    helper.setGone(R.id.ivDot, true);
                    helper.setText(R.id.tvLeftTIme, mContext.getString(R.string.time_left, String.valueOf(pollModelNew.getRemainingTime())));
                } else {
                    helper.setGone(R.id.ivDot, false);
                }

                RecyclerView recycleAnswersResult1 = helper.getView(R.id.recycleAnswersResult);
                ImageView ivQuestion = helper.getView(R.id.ivQuestion);

                // An isApplied value of 1 means the user already voted. The question image is then
                // hidden, the button reads "view all polls", and the result adapter stored on the
                // poll model is shown. Otherwise, the image, the "vote" button and the answers
                // adapter are shown. Taps on answers are handled by the PollAnswerClickListener
                // attached at creation.
                if (pollModelNew.getIsApplied() == 1) { // already answered
                    ivQuestion.setVisibility(View.GONE);
                    helper.setText(R.id.btnVoteShare, mContext.getString(R.string.view_all_polLs));
                    // The question text and answer list come from the first question only. When
                    // there are no questions, the list and the question text keep whatever the
                    // holder showed before.
                    if (pollModelNew.getListQuestions() != null && pollModelNew.getListQuestions().size() > 0) {
                        helper.setText(R.id.tvQuestion, pollModelNew.getListQuestions().get(0).getQuestion());
                        recycleAnswersResult1.setAdapter(pollModelNew.getPollAnswersResultAdapter());
                    }

                } else {
                    ivQuestion.setVisibility(View.VISIBLE);
                    // Only a null photo gets the placeholder; any other value, even an empty one,
                    // is passed to loadImage.
                    if (pollModelNew.getPhoto() == null) {
                        ivQuestion.setImageResource(R.drawable.ic_placeholder_player);
                    } else {
                        AppUtils.loadImage(mContext, pollModelNew.getPhoto(), ivQuestion, false
                                , false, -1, false, null, "", "question/");
                        displayMetrics = mContext.getResources().getDisplayMetrics();
                        // The question image is 38% of the screen width in height. For example, 38
                        // * 1080 / 100 = 410 px on a 1080 px wide screen.
                        newsImageHeight = (38 * displayMetrics.widthPixels) / 100;
                        ivQuestion.getLayoutParams().height = newsImageHeight;
                        ivQuestion.getLayoutParams().width = displayMetrics.widthPixels;
                    }
                    helper.setText(R.id.btnVoteShare, mContext.getString(R.string.vote));
                    if (pollModelNew.getListQuestions() != null && pollModelNew.getListQuestions().size() > 0) {
                        helper.setText(R.id.tvQuestion, pollModelNew.getListQuestions().get(0).getQuestion());
                        recycleAnswersResult1.setAdapter(pollModelNew.getAnswersAdapter());

                    }
                }

                break;
            //endregion
            case 23:
                //region Trivia
                bindReactions(helper, item);
                NewsfeedCommonType triviaItem = item.getTrivia();
                helper.setText(R.id.tvLabel, mContext.getString(R.string.trivia));
                helper.setText(com.norvirex.gcc.R.id.tvTitle, triviaItem.getTitle());
                helper.setText(com.norvirex.gcc.R.id.tvDetail, Html.fromHtml(triviaItem.getDescription().trim()));
                // Trivia and rule cards share a layout and are told apart only by label, detail
                // text colour and centre background, which both branches set on every bind.
                helper.setTextColor(com.norvirex.gcc.R.id.tvDetail, ContextCompat.getColor(mContext, R.color.dark_bold_text));
                helper.setBackgroundRes(R.id.layCenterCard, R.color.trivia_bg);

                break;
            //endregion
            case 24:
                //region Rule of the day
                bindReactions(helper, item);
                bindBookmark(helper, item);
                NewsfeedCommonType ruleItem = item.getRule();
                helper.setText(R.id.tvLabel, mContext.getString(R.string.rule));
                helper.setText(com.norvirex.gcc.R.id.tvTitle, ruleItem.getTitle());
                helper.setText(com.norvirex.gcc.R.id.tvDetail, Html.fromHtml(ruleItem.getDescription().trim()));
                helper.setTextColor(com.norvirex.gcc.R.id.tvDetail, ContextCompat.getColor(mContext, R.color.white));
                helper.setBackgroundRes(R.id.layCenterCard, R.color.rule_bg);

                break;
            //endregion
            case 25:
                //region Follow Pro
                bindReactions(helper, item);
                bindBookmark(helper, item);
                NewsfeedCommonType followerPro = item.getFollowerPro();
                helper.setText(com.norvirex.gcc.R.id.tvTitle, followerPro.getTitle());
                helper.setText(com.norvirex.gcc.R.id.tvPlayerName, followerPro.getPlayerName());
                // The description is read as HTML after trimming, so it must be non-null.
                helper.setText(com.norvirex.gcc.R.id.tvDesc, Html.fromHtml(followerPro.getDescription().trim()));
                setItemClick(helper.getView(com.norvirex.gcc.R.id.btnGoPro), item, helper);


                if (AppUtils.isEmpty(followerPro.getPhoto())) {
                    helper.setImageResource(com.norvirex.gcc.R.id.ivPlayerPhoto, R.drawable.ic_placeholder_player);
                } else {
                    AppUtils.loadImage(mContext, followerPro.getPhoto(), (ImageView) helper.getView(com.norvirex.gcc.R.id.ivPlayerPhoto), true, true, -1
                            , false, null, "m", "user_profile/");
                }
                break;
            //endregion
            case 28:
                //region News Video
                bindReactions(helper, item);
                bindBookmark(helper, item);
                // News video and stadium news always hide the promote label, yet they still set
                // its text from the subtype.
                helper.setGone(R.id.tvIsPromote, false);
                helper.setText(R.id.tvIsPromote, item.getSubType().equalsIgnoreCase(mContext.getString(R.string.news_international)) ? mContext.getString(R.string.news_international) : mContext.getString(R.string.news_local));
                news = item.getNews();
                helper.setText(R.id.tvCardTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.feed_anouncement_title) : item.getHeaderTitle());
                helper.setText(com.norvirex.gcc.R.id.tvTitle, Html.fromHtml(news.getTitle()));
                // The description is set without an emptiness check, unlike the plain news card,
                // so the view stays visible even when the description is blank.
                helper.setText(com.norvirex.gcc.R.id.tvNewsDesc, Html.fromHtml(news.getDescription()));
                displayMetrics = mContext.getResources().getDisplayMetrics();
                newsImageView = (ImageView) helper.getView(R.id.ivNewsImage);
                newsImageHeight = (66 * displayMetrics.widthPixels) / 100;
                newsImageView.getLayoutParams().height = newsImageHeight;
                newsImageView.getLayoutParams().width = displayMetrics.widthPixels;
                if (AppUtils.isEmpty(news.getMediaUrl())) {
                    helper.setImageResource(R.id.ivNewsImage, R.drawable.ic_placeholder_player);
                } else {
                    if (news.getMediaUrl().contains("newsfeed_content/")) {
                        AppUtils.loadImage(mContext, news.getMediaUrl(), (ImageView) helper.getView(R.id.ivNewsImage), true, false, -1
                                , false, null, "", "newsfeed_content/");
                    } else {
                        AppUtils.loadImage(mContext, news.getMediaUrl(), (ImageView) helper.getView(R.id.ivNewsImage), true, false, -1
                                , false, null, "", "news_media/");
                    }
                    new TooltipBuilder.Builder(((Activity) mContext)).anchor(helper.getView(R.id.ivNewsImage)).show();
                }
                break;
            //endregion
            case 29:
                //region Stadium News
                bindReactions(helper, item);
                bindBookmark(helper, item);
                helper.setGone(R.id.tvIsPromote, false);
                // The stadium background, title, city and block are shown, and the plain title is
                // hidden. The stadium title repeats the news title.
                helper.setGone(R.id.ivStadiumBg, true);
                helper.setGone(R.id.tvStadiumTitle, true);
                helper.setGone(R.id.tvStadiumCity, true);
                helper.setGone(R.id.lnrStadium, true);
                helper.setGone(com.norvirex.gcc.R.id.tvTitle, false);
                helper.setText(R.id.tvIsPromote, item.getSubType().equalsIgnoreCase(mContext.getString(R.string.news_international)) ? mContext.getString(R.string.news_international) : mContext.getString(R.string.news_local));
                news = item.getNews();
                helper.setText(R.id.tvCardTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.feed_anouncement_title) : item.getHeaderTitle());
                helper.setText(com.norvirex.gcc.R.id.tvTitle, Html.fromHtml(news.getTitle()));
                helper.setText(R.id.tvStadiumTitle, Html.fromHtml(news.getTitle()));
                // The city text is set only when there is one; otherwise the city view keeps its
                // earlier text.
                if (!AppUtils.isEmpty(news.getCityName())) {
                    helper.setText(R.id.tvStadiumCity, Html.fromHtml(news.getCityName()));
                }
                helper.setText(com.norvirex.gcc.R.id.tvNewsDesc, Html.fromHtml(news.getDescription()));
                displayMetrics = mContext.getResources().getDisplayMetrics();
                newsImageView = (ImageView) helper.getView(R.id.ivNewsImage);
                newsImageHeight = (66 * displayMetrics.widthPixels) / 100;
                newsImageView.getLayoutParams().height = newsImageHeight;
                newsImageView.getLayoutParams().width = displayMetrics.widthPixels;
                if (AppUtils.isEmpty(news.getMediaUrl())) {
                    helper.setImageResource(R.id.ivNewsImage, R.drawable.ic_placeholder_player);
                } else {
                    if (news.getMediaUrl().contains("newsfeed_content/")) {
                        AppUtils.loadImage(mContext, news.getMediaUrl(), (ImageView) helper.getView(R.id.ivNewsImage), true, false, -1
                                , false, null, "", "newsfeed_content/");
                    } else {
                        AppUtils.loadImage(mContext, news.getMediaUrl(), (ImageView) helper.getView(R.id.ivNewsImage), true, false, -1
                                , false, null, "", "news_media/");
                    }
                    new TooltipBuilder.Builder(((Activity) mContext)).anchor(helper.getView(R.id.ivNewsImage)).show();
                }
                break;
            //endregion
            case 30:
                //region Banner only
                bindReactions(helper, item);
                bindBookmark(helper, item);
                final NewsfeedCommonType banner = item.getBannerOnly();
                helper.setGone(R.id.tvIsPromote, item.getSubType().equalsIgnoreCase("sponsered") ? true : false);
                helper.setText(R.id.tvIsPromote, mContext.getString(R.string.feed_sponsered_title));

                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.feed_anouncement_title) : item.getHeaderTitle());
                // The title's semibold typeface is created from assets on every bind.
                Typeface type = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_sourcesans_pro_semibold));
                helper.setTypeface(com.norvirex.gcc.R.id.tvTitle, type);


                // The pager and its button are set up only when the banner has both a media list
                // and a pager adapter. Otherwise only the action button is hidden.
                if (banner.getMediaList() != null && banner.getNewsFeedPagerAdapter() != null) {

                    final ViewPager pagerImages = helper.getView(R.id.imageViewPager);
                    displayMetrics = mContext.getResources().getDisplayMetrics();
                    // The banner pager is made square by setting its height to the screen width in
                    // pixels.
                    pagerImages.getLayoutParams().height = displayMetrics.widthPixels;

                    final TextView pagerCounter = helper.getView(R.id.tvPager);
                    helper.setText(R.id.tvPager, "1/" + banner.getNewsFeedPagerAdapter().getCount());
                    CircleIndicator indicator = helper.getView(com.norvirex.gcc.R.id.indicator);
                    pagerImages.setAdapter(banner.getNewsFeedPagerAdapter());

                    indicator.setViewPager(pagerImages);
                    indicator.setVisibility(banner.getMediaList().size() == 1 ? View.GONE : View.VISIBLE);
                    helper.setGone(R.id.tvPager, banner.getMediaList().size() > 1);
                    banner.getNewsFeedPagerAdapter().setFeedItemInfo(itemActionListener, item, helper.getLayoutPosition());

                    if (!AppUtils.isEmpty(banner.getActionText())) {
                        helper.setGone(com.norvirex.gcc.R.id.btnAction, true);
                        helper.setText(com.norvirex.gcc.R.id.btnAction, banner.getActionText());
                        // The button colours follow the page shown at bind time. When that page
                        // has no background colour, the colour falls back to the dominant colour
                        // of the first image, loaded through Glide. Both lookups index the media
                        // list with getCurrentItem, so the list must have at least as many entries
                        // as there are pager pages.
                        if (!AppUtils.isEmpty(banner.getMediaList().get(pagerImages.getCurrentItem()).getActionButtonColor())) {
                            helper.setBackgroundColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(banner.getMediaList().get(pagerImages.getCurrentItem()).getActionButtonColor()));
                        } else if (!AppUtils.isEmpty(banner.getMediaList().get(0).getMediaUrl())) {
                            // Fall back to the dominant colour of the first banner image
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(banner.getMediaList().get(0).getMediaUrl())
                                    .into(new SimpleTarget<Bitmap>() {

                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            if (resource != null) {
                                                helper.setBackgroundColor(com.norvirex.gcc.R.id.btnAction, ColorUtils.getDominantColor(resource));

                                            }
                                        }
                                    });
                        }

                        if (!AppUtils.isEmpty(banner.getMediaList().get(pagerImages.getCurrentItem()).getActionButtonTextColor())) {
                            helper.setTextColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(banner.getMediaList().get(pagerImages.getCurrentItem()).getActionButtonTextColor()));
                        }

                    } else {
                        helper.setGone(com.norvirex.gcc.R.id.btnAction, false);
                    }

                    // This listener replaces the one from the previous bind of this holder. It
                    // updates the counter and button.
                    replacePageChangeListener(pagerImages, new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            pagerCounter.setText((position + 1) + "/" + pagerImages.getAdapter().getCount());
                            // The position check keeps get(position) inside the media list. A page
                            // with no colours leaves the button as the previous page set it.
                            if (position < banner.getMediaList().size() && !AppUtils.isEmpty(banner.getMediaList().get(position).getActionButtonColor())) {
                                helper.setBackgroundColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(banner.getMediaList().get(position).getActionButtonColor()));

                            }

                            if (position < banner.getMediaList().size() && !AppUtils.isEmpty(banner.getMediaList().get(position).getActionButtonTextColor())) {
                                helper.setTextColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(banner.getMediaList().get(position).getActionButtonTextColor()));
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.btnAction, false);
                }

                break;
            //endregion
            case 31:
                //region Related news feed divider
                setItemClick(helper.itemView, item, helper);
                // The related-feed title is shown only when it is non-empty. The whole divider row
                // is clickable as a card.
                if (AppUtils.isEmpty(item.getRelatedFeedTitle())) {
                    helper.setGone(R.id.tvRelatedFeedTitle, false);
                } else {
                    helper.setGone(R.id.tvRelatedFeedTitle, true);
                    helper.setText(R.id.tvRelatedFeedTitle, item.getRelatedFeedTitle());
                }

                break;
            //endregion
            case 32:
                //region Birthday
                bindReactions(helper, item);
                bindBookmark(helper, item);
                NewsfeedCommonType birthday = item.getBirthdayData();
                helper.setText(R.id.tvCardTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.feed_birthday_title) : item.getHeaderTitle());

                helper.setText(R.id.tvBirthdayTitle, AppUtils.isEmpty(birthday.getTitle()) ? mContext.getString(R.string.feed_birthday_title) : birthday.getTitle());
                // A logged-out session shows an empty name instead of reading the current user.
                helper.setText(com.norvirex.gcc.R.id.tvPlayerName, NorviRex.getInstance().isLoggedOut() ? "" : NorviRex.getInstance().getCurrentUser().getName());
                helper.setText(R.id.tvOfferDesc, Html.fromHtml(birthday.getDescription()));

                if (!AppUtils.isEmpty(birthday.getActionText())) {
                    helper.setGone(com.norvirex.gcc.R.id.btnAction, true);

                    helper.setText(com.norvirex.gcc.R.id.btnAction, birthday.getActionText());
                    if (!AppUtils.isEmpty(birthday.getActionButtonColor())) {
                        helper.setBackgroundColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(birthday.getActionButtonColor()));
                    } else {
                        // Without a configured colour, the button falls back to the primary colour
                        // resource, unlike the announcement card, which derives it from the photo.
                        helper.setBackgroundRes(com.norvirex.gcc.R.id.btnAction, R.color.colorPrimary);
                    }

                    if (!AppUtils.isEmpty(birthday.getActionButtonTextColor())) {
                        helper.setTextColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(birthday.getActionButtonTextColor()));
                    }
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.btnAction, false);
                }

                ImageView ivNewsImage = helper.getView(R.id.ivNewsImage);
                displayMetrics = mContext.getResources().getDisplayMetrics();
                // The background image is square: both its height and its width are set to the
                // screen width.
                newsImageHeight = displayMetrics.widthPixels;
                ivNewsImage.getLayoutParams().height = newsImageHeight;
                ivNewsImage.getLayoutParams().width = displayMetrics.widthPixels;
                AppUtils.loadImage(mContext, "https://media.feedapp.example/android_resources/bg_img.png", ivNewsImage, false, false, -1, false, null, "", "");

                AppUtils.loadImage(mContext, "https://media.feedapp.example/android_resources/photo_frame.png", (ImageView) helper.getView(R.id.ivFrame), false, false, -1, false, null, "", "");
                // A logged-out session passes an empty string as the profile photo; a signed-in
                // one passes the user's own photo.
                AppUtils.loadImage(mContext, NorviRex.getInstance().isLoggedOut() ? "" : NorviRex.getInstance().getCurrentUser().getProfilePhoto(), (ImageView) helper.getView(com.norvirex.gcc.R.id.ivPlayerPhoto), false, false, -1, false, null, "", "");


                break;
            //endregion
            case 33:
                //region Match Tips
                bindReactions(helper, item);
                bindBookmark(helper, item);
                // Three separate targets are wired: the whole card as a card click, and the action
                // button and the unlock row as child clicks.
                setItemClick(helper.itemView, item, helper);
                setItemClick(helper.getView(com.norvirex.gcc.R.id.btnAction), item, helper);
                setItemClick(helper.getView(com.norvirex.gcc.R.id.lnrUnlockPro), item, helper);
                NewsfeedCommonType matchTips = item.getMatchTips();
                helper.setText(R.id.tvCardTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.quick_tips) : item.getHeaderTitle());

                helper.setText(com.norvirex.gcc.R.id.tvTipsTitle, AppUtils.isEmpty(matchTips.getTitle()) ? mContext.getString(R.string.quick_tips) : matchTips.getTitle());
                User currentUser = NorviRex.getInstance().getCurrentUser();
                // Only a signed-in user whose isPro is 1 sees the configured action button, and
                // the unlock row is hidden for them. Everyone else sees the unlock message, with
                // the title text coloured yellow, and a fixed "go pro today" button.
                // getCurrentUser is read before the logged-out check, and its result is used only
                // when the user is signed in.
                if (!NorviRex.getInstance().isLoggedOut() && currentUser.getIsPro() == 1) {
                    helper.setGone(com.norvirex.gcc.R.id.lnrUnlockPro, false);

                    if (!AppUtils.isEmpty(matchTips.getActionText())) {
                        helper.setGone(com.norvirex.gcc.R.id.btnAction, true);
                        helper.setText(com.norvirex.gcc.R.id.btnAction, matchTips.getActionText());
                        if (!AppUtils.isEmpty(matchTips.getActionButtonColor())) {
                            helper.setBackgroundColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(matchTips.getActionButtonColor()));
                        } else {
                            helper.setBackgroundRes(com.norvirex.gcc.R.id.btnAction, R.color.colorPrimary);
                        }

                        if (!AppUtils.isEmpty(matchTips.getActionButtonTextColor())) {
                            helper.setTextColor(com.norvirex.gcc.R.id.btnAction, Color.parseColor(matchTips.getActionButtonTextColor()));
                        }
                    } else {
                        helper.setGone(com.norvirex.gcc.R.id.btnAction, false);
                    }

                } else {
                    helper.setGone(com.norvirex.gcc.R.id.lnrUnlockPro, true);
                    helper.setText(com.norvirex.gcc.R.id.tvUnlockQuickInsightsText, AppUtils.highlightText(mContext, mContext.getString(R.string.unlock_quick_tips_msg), mContext.getString(R.string.unlock_quick_tips_title), ContextCompat.getColor(mContext, R.color.yellow_text), 1f));
                    helper.setGone(com.norvirex.gcc.R.id.btnAction, true);
                    helper.setText(com.norvirex.gcc.R.id.btnAction, mContext.getString(R.string.go_pro_today));
                    helper.setBackgroundRes(com.norvirex.gcc.R.id.btnAction, R.color.win_team);
                }


                RecyclerView dataViewer = helper.getView(R.id.dataViewer);

                if (dataViewer != null) {
                    // A new statements adapter is attached on each bind. The vertical layout
                    // manager with nested scrolling off was set once at creation.
                    dataViewer.setAdapter(new NewsFeedMatchTipsAdapter(matchTips.getStatements()));
                }

                break;
            //endregion
            case 35:
                //region Latest Market Ads
                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.latest_market_ads) : item.getHeaderTitle());
                RecyclerView recyclerViewPromotedLiveMatch = helper.getView(R.id.dataViewer);

                if (recyclerViewPromotedLiveMatch != null) {
                    // The market-ads list gets a new adapter per bind. At creation, the row made
                    // its "more" button visible and routed taps to onItemAction(35).
                    MarketAdsAdapter adsAdapter = new MarketAdsAdapter(mContext, item.getMarketPlaceAdsList());
                    recyclerViewPromotedLiveMatch.setAdapter(adsAdapter);
                }

                break;
            //endregion
            case 36:
                //region Find Friends
                setItemClick(helper.itemView, item, helper);
                NewsfeedCommonType feedCommonType = item.getFindFriends();
                helper.setText(com.norvirex.gcc.R.id.tvTitle, Html.fromHtml(feedCommonType.getTitle()));

                // The action button is shown and wired as a child click only when it has text.
                // Either way, the whole row is clickable as a card.
                if (!AppUtils.isEmpty(feedCommonType.getActionText())) {
                    helper.setGone(com.norvirex.gcc.R.id.btnAction, true);
                    setItemClick(helper.getView(com.norvirex.gcc.R.id.btnAction), item, helper);
                    helper.setText(com.norvirex.gcc.R.id.btnAction, feedCommonType.getActionText());
                } else {
                    helper.setGone(com.norvirex.gcc.R.id.btnAction, false);
                }

                break;
            //endregion
            case 37:
                //region Daily Top Performers
                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.title_daily_top_performers) : item.getHeaderTitle());
                final RecyclerView recyclerCalvaLix = helper.getView(R.id.dataViewer);
                if (recyclerCalvaLix != null) {
                    // When there are performers, the three-column grid gets a new adapter, which
                    // is also stored on the item. With none, the grid is hidden and the empty
                    // state is filled in instead, with its image, text and a leaderboard button.
                    // Nothing makes the grid visible again on a later bind.
                    if (item.getCalvaLix() != null && item.getCalvaLix().size() > 0) {
                        NewsFeedTopPerformersAdapter dailyTopPerformerAdapter = new NewsFeedTopPerformersAdapter(R.layout.raw_news_feed_daily_top_performers, mContext, item.getCalvaLix());
                        recyclerCalvaLix.setAdapter(dailyTopPerformerAdapter);
                        getData().get(helper.getLayoutPosition()).setNewsFeedTopPerformersAdapter(dailyTopPerformerAdapter);
                    } else {
                        recyclerCalvaLix.setVisibility(View.GONE);
                        helper.setVisible(com.norvirex.gcc.R.id.viewEmpty, true);
                        helper.setVisible(R.id.btnViewAll, false);
                        helper.setText(com.norvirex.gcc.R.id.tvDetail, mContext.getString(R.string.feed_daily_top_performers_empty_stat));
                        helper.setImageResource(com.norvirex.gcc.R.id.ivImage, R.drawable.ic_daily_top_performers_blank_state);
                        helper.setText(com.norvirex.gcc.R.id.btnAction, mContext.getString(R.string.view_leaderboard));
                    }
                }

                break;
            //endregion
            case 38:
                //region Story list

                setItemClick(helper.itemView, item, helper);
                RecyclerView storyRecyclerView = helper.getView(R.id.dataViewer);

                if (storyRecyclerView != null) {
                    // Story avatars get a new adapter per bind, stored on the item at this row's
                    // position. The horizontal list and the tap routing to onStoryClick were set
                    // up once at creation.
                    StoryAvatarAdapterKt storyAvatarAdapterKt = new StoryAvatarAdapterKt(item.getStoryHomeArrayList());
                    storyRecyclerView.setAdapter(storyAvatarAdapterKt);

                    getData().get(helper.getLayoutPosition()).setStoryAvatarAdapterKt(storyAvatarAdapterKt);
                }

                break;
            //endregion
            case 39:
                //region Latest comment

                NewsfeedComment newsfeedComment = item.getComment();
                // The standalone comment row shows one comment. The profile photo, the user name
                // and the menu icon are each wired as child clicks, so the host can tell which one
                // was tapped.
                helper.setText(R.id.tvUserName, newsfeedComment.getName());
                helper.setText(R.id.tvComment, newsfeedComment.getComment());
                helper.setText(com.norvirex.gcc.R.id.tvAgo, newsfeedComment.getTimeAgo());

                setItemClick(helper.getView(R.id.ivProfile), item, helper);
                setItemClick(helper.getView(R.id.tvUserName), item, helper);
                setItemClick(helper.getView(R.id.imgMenu), item, helper);

                AppUtils.loadImage(mContext, newsfeedComment.getProfilePhoto(),
                        (ImageView) helper.getView(R.id.ivProfile),
                        true, true, -1, false, null, "s", "user_profile/");


                break;
            //endregion
            case 43:
                //region Tournaments around you
                setItemClick(helper.itemView, item, helper);
                // The featured-tournaments list uses a horizontal layout set at creation. Its taps
                // go to onTournamentClick, and this bind attaches a new adapter each time.
                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.tournaments_around_you) : item.getHeaderTitle());

                RecyclerView featured_tournaments = helper.getView(R.id.dataViewer);

                if (featured_tournaments != null) {


                    FeaturedTournamentAdapterKt featuredTournamentAdapterKt = new FeaturedTournamentAdapterKt(R.layout.raw_featured_tournaments, mContext, item.getTournamentsList());
                    featured_tournaments.setAdapter(featuredTournamentAdapterKt);


                }


                break;
            //endregion
            case 41:
                //region Rate app
                SharedPrefs.getPrefs(mContext, AppConstants.NORVIREX_PREF).putBoolean("rate_app", false);
                setItemClick(helper.itemView, item, helper);
                NewsfeedCommonType rateApp = item.getRateApp();
                helper.setText(com.norvirex.gcc.R.id.tvTitle, rateApp.getTitle());
                helper.setText(com.norvirex.gcc.R.id.tvDesc, rateApp.getActionText());
                LottieAnimationView micImageView = helper.getView(com.norvirex.gcc.R.id.animationView);
                // The star animation is a remote Lottie file. Its load is not wrapped in
                // try/catch, unlike the swipe hints in the pager cards.
                AppUtils.loadLottie(mContext, micImageView, "https://media.feedapp.example/android_resources/five_star.json");
                break;
            //endregion


            case 42:
                //region Live stream videos
                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.latest_job_ads) : item.getHeaderTitle());
                final RecyclerView liveStreamRecyclerView = helper.getView(R.id.dataViewer);
                if (liveStreamRecyclerView != null) {
                    LiveStreamVideoAdapter liveStreamVideoAdapter = new LiveStreamVideoAdapter(R.layout.raw_news_feed_match_video, mContext, item.getLiveStreamVideoList(), true);
                    liveStreamRecyclerView.setAdapter(liveStreamVideoAdapter);
                }

                break;
            //endregion


            case 44: {
                //region Last week performance
                setItemClick(helper.getView(R.id.btnViewMyPerformance), item, helper);
                setItemClick(helper.getView(R.id.tvShareMyPerformance), item, helper);

                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.last_weel_performance) : item.getHeaderTitle());
                final RecyclerView recyclerViewBest = helper.getView(com.norvirex.gcc.R.id.recyclerView);
                if (recyclerViewBest != null) {
                    // The stat rows and the chart both come from the item's last-week payload. The
                    // chart's axes and styling were set once at creation, and only the data is
                    // replaced on each bind.
                    LastWeekPerformanceAdapterKt lastWeekPerformanceAdapterKt = new LastWeekPerformanceAdapterKt(R.layout.raw_last_week_performance_stat, item.getLastWeekPerformance().getStatData());
                    recyclerViewBest.setAdapter(lastWeekPerformanceAdapterKt);
                }

                BarChart chart1 = helper.getView(com.norvirex.gcc.R.id.chartLastWeekPerformance);
                SquaredImageView ivShowingStatsMoreThanSevenDays = helper.getView(com.norvirex.gcc.R.id.ivArrowRight);
                // The arrow image view is passed in so that populateBarChart can show it when
                // there are more than seven days of data.
                setupLastWeekChart(chart1, ivShowingStatsMoreThanSevenDays, item.getLastWeekPerformance().getChartDatumForYous());

                break;
                //endregion
            }

            case 45:
                //region Popular shortcuts
                setItemClick(helper.itemView, item, helper);
                // The section's "more" button is relabelled with the upper-cased "change" string.
                // At creation, its taps were routed to onItemAction(45).
                helper.setText(R.id.btnMore, mContext.getString(R.string.change).toUpperCase());
                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.isEmpty(item.getHeaderTitle()) ? mContext.getString(R.string.shortcuts_title) : item.getHeaderTitle());

                final RecyclerView popularShortcutsRecyclerView = helper.getView(R.id.dataViewer);

                if (popularShortcutsRecyclerView != null) {
                    FeedPopularActionAdapterKt popularActionAdapterKt = new FeedPopularActionAdapterKt(R.layout.raw_feed_popular_action, mContext, item.getPopularShortcutModels());
                    popularShortcutsRecyclerView.setAdapter(popularActionAdapterKt);
                }

                break;
            //endregion

            case 46:
                //region Signature event awards
                bindReactions(helper, item);
                bindBookmark(helper, item);

                boldSpan.add("Awards");
                // Signature event awards use the same pager steps as tournament awards, reading
                // from the tournament-heroes list and its pager adapter.
                if (item.getTournamentHeroes().size() > 0) {
                    String title = "Awards of " + item.getTournamentHeroes().get(0).getTournamentName();

                    ViewPager pagerImages = helper.getView(R.id.imageViewPager);
                    helper.setText(R.id.tvPager, "1/" + item.getTournamentHeroes().size());
                    CircleIndicator indicator = helper.getView(com.norvirex.gcc.R.id.indicator);
                    pagerImages.setAdapter(item.getNewsFeedTournamentHeroesPagerAdapter());
                    indicator.setViewPager(pagerImages);
                    pagerImages.setOffscreenPageLimit(item.getTournamentHeroes().size());
                    indicator.setVisibility(item.getTournamentHeroes().size() == 1 ? View.GONE : View.VISIBLE);
                    helper.setGone(R.id.tvPager, item.getTournamentHeroes().size() > 1);
                    helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.formatTitle(mContext, title, boldSpan));
                    helper.setGone(com.norvirex.gcc.R.id.animationView, true);


                    try {
                        LottieAnimationView animation = helper.getView(com.norvirex.gcc.R.id.animationView);
                        AppUtils.loadLottie(mContext, animation, "https://media.feedapp.example/android_resources/swipe_hand_right_to_left.json");
                    } catch (Exception e) {

                    }
                    item.getNewsFeedTournamentHeroesPagerAdapter().setFeedItemInfo(itemActionListener, item, helper.getLayoutPosition());
                }
                break;
            //endregion
            case 47:
                //region Signature Match heroes
                bindReactions(helper, item);
                bindBookmark(helper, item);

                if (item.getSuperHeroesMatch().size() > 0) {
                    // The title uses the hero stored on the item by the page listener below. After
                    // a rebind, the title therefore shows the last hero that was selected.
                    String title = mContext.getString(R.string.super_heroes, item.getCurrentSupperHero().getPlayerName());

                    boldSpan.add(item.getCurrentSupperHero().getPlayerName());

                    ViewPager pagerImages = helper.getView(R.id.imageViewPager);
                    helper.setText(R.id.tvPager, "1/" + item.getSuperHeroesMatch().size());
                    CircleIndicator indicator = helper.getView(com.norvirex.gcc.R.id.indicator);
                    pagerImages.setAdapter(item.getNewsFeedSuperHeroesPagerAdapter());
                    indicator.setViewPager(pagerImages);
                    pagerImages.setOffscreenPageLimit(item.getSuperHeroesMatch().size());
                    indicator.setVisibility(item.getSuperHeroesMatch().size() == 1 ? View.GONE : View.VISIBLE);
                    helper.setGone(R.id.tvPager, item.getSuperHeroesMatch().size() > 1);
                    helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.formatTitle(mContext, title, boldSpan));
                    helper.setGone(com.norvirex.gcc.R.id.animationView, true);

                    // Replaces the previous bind's listener, like the banner listener. It rewrites
                    // the title for the selected page.
                    replacePageChangeListener(pagerImages, new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // The position check keeps get(position) inside the hero list. On a
                            // valid page, the title is rewritten for that hero and the hero is
                            // stored as current.
                            if (position < item.getSuperHeroesMatch().size()) {
                                Gamification gamification = item.getSuperHeroesMatch().get(position);
                                helper.setText(com.norvirex.gcc.R.id.tvTitle, AppUtils.getTitleWithSubtitle(mContext, mContext.getString(R.string.super_heroes, gamification.getPlayerName()), gamification.getPlayerName()));
                                item.setCurrentSupperHero(gamification);
                                Logger2.log("DESC  " + gamification.getDescription());
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    try {
                        LottieAnimationView animation = helper.getView(com.norvirex.gcc.R.id.animationView);
                        AppUtils.loadLottie(mContext, animation, "https://media.feedapp.example/android_resources/swipe_hand_right_to_left.json");
                    } catch (Exception e) {

                    }

                    item.getNewsFeedSuperHeroesPagerAdapter().setFeedItemInfo(itemActionListener, item, helper.getLayoutPosition());

                }

                break;
            //endregion
            default:

                break;
        }


    }

    /**
     * Converts density-independent pixels to screen pixels using the device's display density. For
     * example, 16 dp at a density of 2.625 returns 42 px.
     */
    public Float dpToPixels(Float dp) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * The listener is kept in the pager's tag under the pager's id, so the one added on the
     * previous bind can be found and removed. Each pager therefore keeps at most one listener
     * added through this method. The counter listener added in onCreateDefViewHolder is not stored
     * in that tag, so it stays attached.
     */
    private void replacePageChangeListener(ViewPager pager, ViewPager.OnPageChangeListener listener) {
        Object previous = pager.getTag(R.id.imageViewPager);
        if (previous instanceof ViewPager.OnPageChangeListener) {
            pager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) previous);
        }
        pager.setTag(R.id.imageViewPager, listener);
        pager.addOnPageChangeListener(listener);
    }

    //endregion


//region Methods

    public final void setItemClick(final View view, final MainNewsFeed item, final BaseViewHolder holder) {
        // This replaces any click listener already on the view, so calling it again on every bind
        // does not stack handlers. The position is read from the holder when the tap happens, so
        // it reflects any moves since the bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap whose view id matches the row's root id is a card click. Every other view,
                // such as the like or share area, is a child click and is passed to
                // onFeedChildClick with the tapped view.
                if (view.getId() == holder.itemView.getId()) {
                    Logger2.log("Click if " + item.getItemType());

                    itemActionListener.onCardClick(view, item, holder.getLayoutPosition());
                } else {
                    Logger2.log("Click else " + item.getItemType());
                    itemActionListener.onFeedChildClick(view, item, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public NewsFeedViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed to the holder constructor so that video rows can set up their
        // player at creation. itemLayouts.get must return a layout for this type.
        final NewsFeedViewHolder helper = new NewsFeedViewHolder(getItemView(itemLayouts.get(viewType), parent), viewType);
        try {

            // Any row layout that contains a reply list gets a vertical, non-scrolling layout
            // manager here. getView returns null when the layout has no such list, and any
            // exception during this setup is printed and ignored.
            RecyclerView recyclerView = helper.getView(R.id.recyclerReply);
            if (recyclerView != null) {

                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.suppressLayout(false);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Everything in this switch runs once per holder, and holders are reused for other items
        // of the same type. The listeners attached here therefore read the adapter or data when
        // the event fires, not the item that was bound first.
        switch (viewType) {
            case 4:
            case 6:
            case 7:
            case 46:
            case 47:
                // Keep the "current/total" counter in sync with the pager
                final ViewPager pagerImages = helper.getView(R.id.imageViewPager);
                final TextView pagerCounter = helper.getView(R.id.tvPager);
                // This listener keeps the counter in step with swipes. For example, selecting
                // index 2 of 5 pages shows "3/5". It reads the pager's current adapter, so it
                // follows whatever adapter the latest bind set.
                pagerImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        pagerCounter.setText((position + 1) + "/" + pagerImages.getAdapter().getCount());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                break;
            case 10:
                final RecyclerView recyclerView1 = helper.getView(R.id.dataViewer);
                recyclerView1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                // Any fling listener is cleared before RecyclerItemDecoration is attached to the
                // list. The same order is used for every horizontal list in this method.
                recyclerView1.setOnFlingListener(null);
                new RecyclerItemDecoration(Gravity.START, false).attachTo(recyclerView1);

                // The "more players" button passes the players currently held by the nested list's
                // adapter. It does nothing before a bind has attached one, and the cast expects
                // the SuggestedPlayerAdapter that convert sets.
                helper.getView(R.id.btnMore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (recyclerView1.getAdapter() != null) {
                            SuggestedPlayerAdapter playerAdapter = ((SuggestedPlayerAdapter) recyclerView1.getAdapter());
                            feedListener.onMorePlayersClick((ArrayList<Player>) playerAdapter.getPlayers());
                        }
                    }
                });

                ImageView ivInfo1 = helper.getView(R.id.ivInfo);
                ivInfo1.setVisibility(View.VISIBLE);
                ivInfo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger2.log("click 1");
                        if (feedListener != null) {
                            Logger2.log("click 1-1");

                            feedListener.onItemAction(10);
                        }
                    }
                });

                // A logged-out user gets the login prompt and nothing else. Follow is sent only
                // for players not yet followed (isFollow 0), and the cross icon sends remove. Both
                // pass the outer row's current position and the index tapped within the nested
                // list.
                recyclerView1.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (NorviRex.getInstance().isLoggedOut()) {
                            AppUtils.showLoginRequired(mContext);
                            return;
                        }

                        Player selectedPlayer = ((SuggestedPlayerAdapter) adapter).getItem(position);
                        if (view.getId() == com.norvirex.gcc.R.id.btnFollow && selectedPlayer.getIsFollow() == 0) {
                            feedListener.onFollowClick(10, selectedPlayer, helper.getLayoutPosition(), position);
                        } else if (view.getId() == com.norvirex.gcc.R.id.ivCross) {
                            feedListener.onRemoveClick(10, selectedPlayer, helper.getLayoutPosition(), position);
                        }
                    }

                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        SuggestedPlayerAdapter playerAdapter = (SuggestedPlayerAdapter) adapter;
                        Player selectedPlayer = (Player) adapter.getData().get(position);
                        feedListener.onPlayerClick(selectedPlayer);
                    }
                });
                break;
            case 13:
            case 16:
                //region Video
                YouTubePlayerView youTubePlayerView = helper.getView(R.id.youtubePlayerView);

                // The player view follows the lifecycle set on the adapter. When the field is null
                // at creation time, the player is not registered with any lifecycle.
                if (youTubeInitializer != null) {
                    youTubeInitializer.addObserver(youTubePlayerView);

                }
                //endregion
                break;
            case 17:
                RecyclerView matchRecyclerView = helper.getView(R.id.dataViewer);
                matchRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                matchRecyclerView.setOnFlingListener(null);
                new RecyclerItemDecoration(Gravity.START, false).attachTo(matchRecyclerView);

                View btnMoreMatches = helper.getView(R.id.btnMore);
                btnMoreMatches.setVisibility(View.VISIBLE);
                btnMoreMatches.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (feedListener != null) {
                            feedListener.onItemAction(17);
                        }
                    }
                });

                matchRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Taps on a nested match card hand the tapped element of the nested
                        // adapter's data, cast to NewsFeed.Match, to the listener.
                        feedListener.onMatchClick((NewsFeed.Match) adapter.getData().get(position));
                    }
                });
                break;
            case 22:
                RecyclerView recycleAnswersResult = helper.getView(R.id.recycleAnswersResult);
                recycleAnswersResult.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                recycleAnswersResult.setNestedScrollingEnabled(false);

                // The poll's answer list gets a vertical, non-scrolling layout. Answer taps are
                // handled by PollAnswerClickListener, which receives this adapter and the holder.
                recycleAnswersResult.addOnItemTouchListener(new PollAnswerClickListener(NewsFeedAdapter.this, helper));
                break;
            case 30:
                ViewPager bannerPager = helper.getView(R.id.imageViewPager);
                break;
            case 33:
                RecyclerView tipsRecyclerView = helper.getView(R.id.dataViewer);
                tipsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                tipsRecyclerView.setNestedScrollingEnabled(false);
                break;
            case 35:
                RecyclerView recyclerViewMarketAdsMatch = helper.getView(R.id.dataViewer);
                recyclerViewMarketAdsMatch.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                recyclerViewMarketAdsMatch.setOnFlingListener(null);
                new RecyclerItemDecoration(Gravity.START, false).attachTo(recyclerViewMarketAdsMatch);

                // The "more ads" button is shown and routes taps to onItemAction(35); a tap on an
                // ad passes that ad to onMarketAdClick.
                helper.setGone(R.id.btnMore, true);
                View btnMoreAds = helper.getView(R.id.btnMore);
                btnMoreAds.setVisibility(View.VISIBLE);
                btnMoreAds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (feedListener != null) {
                            feedListener.onItemAction(35);
                        }
                    }
                });

                recyclerViewMarketAdsMatch.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        feedListener.onMarketAdClick((RecentMarketPlaceAdsData) adapter.getData().get(position));
                    }
                });
                break;
            case 37:
                RecyclerView recyclerViewTopPerformers = helper.getView(R.id.dataViewer);
                // The top-performers list is a three-column grid with nested scrolling off, so it
                // takes the full height of its rows inside the feed.
                recyclerViewTopPerformers.setLayoutManager(new GridLayoutManager(mContext, 3));
                recyclerViewTopPerformers.setOnFlingListener(null);
                recyclerViewTopPerformers.setNestedScrollingEnabled(false);

                helper.getView(R.id.btnMore).setVisibility(View.GONE);
                com.norvirex.android.view.Button btnViewAll = helper.getView(R.id.btnViewAll);
                com.norvirex.android.view.Button btnAction = helper.getView(com.norvirex.gcc.R.id.btnAction);
                btnViewAll.setVisibility(View.VISIBLE);
                ImageView ivInfo = helper.getView(R.id.ivInfo);
                ivInfo.setVisibility(View.VISIBLE);
                ivInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (feedListener != null) {
                            feedListener.onInfoClick(37);
                        }
                    }
                });

                // The action button and the view-all button both send onItemAction(37), and the
                // info icon sends onInfoClick(37).
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedListener != null) {
                            feedListener.onItemAction(37);
                        }
                    }
                });

                btnViewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (feedListener != null) {
                            feedListener.onItemAction(37);
                        }
                    }
                });

                recyclerViewTopPerformers.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (NorviRex.getInstance().isLoggedOut()) {
                            AppUtils.showLoginRequired(mContext);
                        } else {
                            // Follow is sent only for a signed-in user tapping the follow button
                            // on a player not yet followed. The tapped index within the grid is
                            // passed as the last argument.
                            Player selectedPlayer = (Player) adapter.getItem(position);
                            if (view.getId() == com.norvirex.gcc.R.id.btnFollow && selectedPlayer.getIsFollow() == 0) {
                                feedListener.onFollowClick(37, selectedPlayer, helper.getLayoutPosition(), position);
                            }
                        }
                    }

                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // A plain tap passes the tapped index and the whole grid data, cast to a
                        // list of MVPPLayerModel.
                        feedListener.onPlayersClick(position, (ArrayList<MVPPLayerModel>) adapter.getData());
                    }
                });
                break;
            case 38:
                final RecyclerView storyRecyclerView1 = helper.getView(R.id.dataViewer);
                storyRecyclerView1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

                storyRecyclerView1.setOnFlingListener(null);
                new RecyclerItemDecoration(Gravity.START, false).attachTo(storyRecyclerView1);

                storyRecyclerView1.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The tapped avatar's view is found through the layout manager by its
                        // position and passed along with the story. It is null when that child is
                        // not laid out.
                        feedListener.onStoryClick((StoryHome) adapter.getData().get(position), position, storyRecyclerView1.getLayoutManager().findViewByPosition(position));
                    }
                });
                break;
            case 40:
                RecyclerView listRecyclerView = helper.getView(R.id.dataViewer);
                listRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                listRecyclerView.setOnFlingListener(null);
                new RecyclerItemDecoration(Gravity.START, false).attachTo(listRecyclerView);

                helper.setGone(R.id.btnMore, true);
                View btnMoreList = helper.getView(R.id.btnMore);
                btnMoreList.setVisibility(View.VISIBLE);
                // The list's "more" button routes taps to onItemAction(40).
                btnMoreList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (feedListener != null) {
                            feedListener.onItemAction(40);
                        }
                    }
                });

                listRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    }
                });
                break;
            case 42:
                RecyclerView recyclerViewLiveStreamMatch = helper.getView(R.id.dataViewer);
                recyclerViewLiveStreamMatch.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                recyclerViewLiveStreamMatch.setOnFlingListener(null);
                new RecyclerItemDecoration(Gravity.START, false).attachTo(recyclerViewLiveStreamMatch);

                helper.setGone(R.id.btnMore, true);
                View btnMoreVideos = helper.getView(R.id.btnMore);
                btnMoreVideos.setVisibility(View.VISIBLE);
                btnMoreVideos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (feedListener != null) {
                            feedListener.onItemAction(42);
                        }
                    }
                });

                // Taps on a live-stream item pass it, cast to MatchLiveStreamModel, to
                // onLiveStreamClick.
                recyclerViewLiveStreamMatch.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        feedListener.onLiveStreamClick((MatchLiveStreamModel) adapter.getData().get(position));
                    }
                });
                break;
            case 43:
                RecyclerView recyclerViewTournamentsList = helper.getView(R.id.dataViewer);
                // The tournaments row hides its "more" button and uses a horizontal list without
                // the item decoration the other lists get.
                helper.getView(R.id.btnMore).setVisibility(View.GONE);
                recyclerViewTournamentsList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                recyclerViewTournamentsList.setOnFlingListener(null);

                recyclerViewTournamentsList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        feedListener.onTournamentClick((TournamentModel) adapter.getData().get(position));
                    }
                });
                break;
            case 44:
                BarChart barChart = helper.getView(com.norvirex.gcc.R.id.chartLastWeekPerformance);

                // The typeface must be created before setupBarChart runs, because styleXAxis,
                // styleYAxis and styleChartPaint all read this field. A null field leaves the
                // chart's default font.
                typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_sourcesans_pro_regular));

                setupBarChart(barChart);
                break;
            case 45:
                RecyclerView popularShortcutsRecyclerView = helper.getView(R.id.dataViewer);
                View btnChange = helper.getView(R.id.btnMore);

                btnChange.setVisibility(View.VISIBLE);
                btnChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (feedListener != null) {
                            feedListener.onItemAction(45);
                        }
                    }
                });

                popularShortcutsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                popularShortcutsRecyclerView.setOnFlingListener(null);

                popularShortcutsRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Taps on a shortcut pass it, cast to PopularShortcutModel, to
                        // onPopularShortcutClick.
                        feedListener.onPopularShortcutClick((PopularShortcutModel) adapter.getData().get(position));
                    }
                });


                break;
            default:
                break;
        }


        return helper;
    }

    /**
     * Styles the chart once, when the holder is created: no grid, border, description or zoom, and
     * tap highlights shown with markers. The left axis is styled and then disabled, and the right
     * axis is off. The legend stays on, centred, and the chart's info paint gets the adapter's
     * typeface.
     */
    public final void setupBarChart(BarChart barChart) {

        barChart.setDrawGridBackground(false);

        Description desc = barChart.getDescription();
        desc.setEnabled(false);

        barChart.setDrawBorders(false);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);

        // Tapping either bar in a group highlights it, and the marker attached in
        // setupLastWeekChart shows the highlighted entry.
        barChart.setHighlightFullBarEnabled(true);

        barChart.setDrawMarkers(true);
        barChart.setHighlightPerTapEnabled(true);
        barChart.setTouchEnabled(true);


        XAxis xAxis = barChart.getXAxis();
        styleXAxis(xAxis);

        YAxis yLeft = barChart.getAxisLeft();
        styleYAxis(yLeft);

        YAxis yRight = barChart.getAxisRight();
        yRight.setEnabled(false);


        Legend l = barChart.getLegend();

        l.setEnabled(true);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        // The extra bottom offset gives the centred legend room below the x-axis labels.
        barChart.setExtraBottomOffset(5f);
        barChart.setTag(1);
        styleChartPaint(barChart);

    }


    public final void styleChartPaint(Chart chart) {
        // The info paint draws the chart's text when it has no data. It is set to 16 dp in the
        // grey colour and the adapter's typeface.
        Paint p = chart.getPaint(Chart.PAINT_INFO);
        p.setTextSize(dpToPixels(16f));
        p.setColor(mContext.getResources().getColor(R.color.color_72797f));
        p.setTypeface(typeface);
    }

    /**
     * Rebuilds the chart from two entry lists that share x positions, with one dataset for runs
     * and one for wickets. start must equal the x of the first entry so that groupBars lines the
     * groups up with the labels.
     */
    public final void populateBarChart(BarChart chart, SquaredImageView ivShowingStatsMoreThanSevenDays, ArrayList<BarEntry> values1, ArrayList<BarEntry> values2, Float start) {
        // Clearing first removes the previous bind's data. When both lists are empty, the chart
        // stays cleared and the arrow keeps its earlier visibility.
        chart.clear();
        chart.getXAxis().setCenterAxisLabels(true);

        if (values1.size() > 0 || values2.size() > 0) {

            // one data set for runs and one for wickets, shown as grouped bars
            BarDataSet dataSet1 = new BarDataSet(values1, mContext.getString(R.string.runs).toUpperCase());

            BarDataSet dataSet2 = new BarDataSet(values2, mContext.getString(R.string.wickets).toUpperCase());

            dataSet1.setDrawIcons(true);
            dataSet2.setDrawIcons(true);
            dataSet1.setDrawValues(false);
            dataSet2.setDrawValues(false);
            BarData barData = new BarData();
            // The bar width is set on the data and set again after setData, so groupBars works
            // with 0.4 x units per bar.
            barData.setBarWidth(0.4f);
            dataSet1.setColor(Color.parseColor("#F9E4C2"));
            dataSet2.setColor(Color.parseColor("#8EDBCB"));
            barData.addDataSet(dataSet1);
            barData.addDataSet(dataSet2);

            chart.setData(barData);

            chart.getBarData().setBarWidth(0.4f);

            chart.getXAxis().setAxisMinimum(start);
            if (barData.getDataSets().size() > 1) {
                // Each group is as wide as the datasets times (bar width plus bar space), plus the
                // group space: 2 * (0.4 + 0.03) + 0.14 = 1.0 x unit. With seven days starting at
                // 1, the axis ends at 1 + 1.0 * 7 = 8, so each day fills one unit.
                chart.getXAxis().setAxisMaximum((start + chart.getBarData().getGroupWidth(0.14f, 0.03f) * (values1.size() > values2.size() ? values1.size() : values2.size())));
                chart.groupBars(start, 0.14f, 0.03f);
            }
            // Setting both the minimum and the maximum to seven fixes the window at seven days.
            // These run after setData and groupBars, so they apply to the grouped axis range, and
            // longer data scrolls sideways.
            chart.setVisibleXRangeMaximum(7);
            chart.setVisibleXRangeMinimum(7);
            chart.invalidate();

            chart.animateXY(1500, 1500);
            // The arrow is shown only when either list has more than seven entries, which is when
            // data lies outside the seven-day window.
            ivShowingStatsMoreThanSevenDays.setVisibility(values1.size() > 7 || values2.size() > 7 ? View.VISIBLE : View.GONE);
        }


    }

    /**
     * The holder adds a YouTube player to video rows. It tracks the player, its last reported
     * state and the last video id given to it, and the adapter drives playback through resumeVideo
     * and setMuted on each bind.
     */
    public class NewsFeedViewHolder extends BaseViewHolder {
        public YouTubePlayerView playerView;
        public YouTubePlayer youTubePlayer;
        public PlayerConstants.PlayerState playerState;
        public String videoId;


        /**
         * Only types 13 and 16 set up a player, so every other holder leaves playerView and
         * youTubePlayer null. The listener is attached once per holder.
         */
        public NewsFeedViewHolder(View view, final int viewType) {
            super(view);

            if (viewType == 13 || viewType == 16) {
                playerView = view.findViewById(R.id.youtubePlayerView);
                playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(YouTubePlayer youTubePlayer) {
                        // Until onReady fires, youTubePlayer is null, and resumeVideo and setMuted
                        // only record or skip. Here the player is stored, the last video id is
                        // cued at second 0, and the adapter's mute state is applied.
                        NewsFeedViewHolder.this.youTubePlayer = youTubePlayer;
                        youTubePlayer.cueVideo(videoId, 0);
                        setMuted(muted);
                    }

                    @Override
                    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                        super.onStateChange(youTubePlayer, state);
                        Logger2.log("jsonObject stateeee " + state);
                        // The last reported state is what resumeVideo checks to decide whether a
                        // rebind should load the video.
                        playerState = state;
                    }

                    @Override
                    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                        super.onCurrentSecond(youTubePlayer, second);

                        try {
                            // Each reported second is written to the payload of the item this
                            // holder currently shows. The bounds check skips holders with no
                            // position (-1) or a position past the end of the data, and any
                            // exception is printed and ignored.
                            if (viewType == 13) {

                                if (getAdapterPosition() < getData().size() && getAdapterPosition() > -1) {
                                    getData().get(getAdapterPosition()).getCricketTips().setCurrentTime(second);
                                }
                            } else if (viewType == 16) {

                                if (getAdapterPosition() < getData().size() && getAdapterPosition() > -1) {
                                    getData().get(getAdapterPosition()).getCricketVideo().setCurrentTime(second);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
            }
        }

        /**
         * Loads when the row gets a different video, or when the player is not playing: unstarted,
         * unknown, cued or paused. A row that is already playing its own video is never restarted
         * by a rebind.
         */
        public void resumeVideo(String videoId, String seekTime) {
            // changed is true only for a non-null id that differs from the stored one; a null id
            // never counts as a change. The id is stored before the player check so that onReady
            // can cue it once the player exists.
            boolean changed = videoId != null && !videoId.equals(this.videoId);
            this.videoId = videoId;
            if (youTubePlayer == null)
                return;
            Logger2.log("jsonObject stateeee while playing" + playerState + " ID " + videoId);
            if (changed || (playerState != PlayerConstants.PlayerState.PLAYING && playerState == PlayerConstants.PlayerState.UNSTARTED) || playerState == PlayerConstants.PlayerState.UNKNOWN || playerState == PlayerConstants.PlayerState.VIDEO_CUED || playerState == PlayerConstants.PlayerState.PAUSED) {
                // The seek time is parsed as whole seconds, with an empty value meaning 0. A
                // non-numeric value throws NumberFormatException out of this method.
                youTubePlayer.loadVideo(videoId, AppUtils.isEmpty(seekTime) ? 0 : Integer.parseInt(seekTime));
            }

        }

        /**
         * Volume 0 mutes and 70 is used for sound. Before the player is ready this does nothing,
         * and exceptions from the player are printed and swallowed.
         */
        public void setMuted(boolean value) {
            try {
                if (youTubePlayer == null) {
                    return;
                }

                youTubePlayer.setVolume(value ? 0 : 70);
                Logger2.log("jsonObject muteUnmuteVolume" + playerState);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * The bookmark icon is set to GONE, but its image and click routing are still updated.
     * addOnClickListener sends taps on the icon and on the saved-collection banner to the base
     * adapter's item-child click listener.
     */
    public final void bindBookmark(final NewsFeedViewHolder helper, final MainNewsFeed item) {
        helper.setGone(R.id.imgBookMark, false);

        helper.addOnClickListener(R.id.imgBookMark);
        helper.addOnClickListener(R.id.rtlSavedCollection);

        if (item.getIsBookMark() == 0) {
            helper.setImageResource(R.id.imgBookMark, R.drawable.ic_bookmark_empty);
        } else {
            helper.setImageResource(R.id.imgBookMark, R.drawable.ic_bookmark_fill);
        }

        // The saved-collection banner appears once after a save. A Handler on the binding thread
        // hides it after 3000 ms and clears the flag on the item, so later binds of the same item
        // do not show it again.
        if (item.isViewSavedCollection()) {
            final RelativeLayout rtlSavedCollection = helper.getView(R.id.rtlSavedCollection);
            TextView btnViewSavedCollection = helper.getView(R.id.tvViewSavedCollection);
            btnViewSavedCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, AppUtils.getDrawable(R.drawable.ic_right_arrow_white, mContext), null);
            AppUtils.showView(rtlSavedCollection);

            // Hide the "saved to collection" banner after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.hideView(rtlSavedCollection);
                    item.setViewSavedCollection(false);
                }
            }, 3000);

        }
    }

    /**
     * Fills the footer shared by most cards: the reaction icons and count, the comment count, the
     * preview of the latest comment with its newest reply, the date and the like button. It then
     * routes every footer control through setItemClick, with a long press on like going to
     * onLikeClicked. convert calls it before the type-specific fields.
     */
    public final void bindReactions(final BaseViewHolder helper, final MainNewsFeed item) {
        // The counts row is shown when there are reactions or comments. Media pager cards show it
        // even at zero.
        helper.setGone(R.id.layLikeCount, item.getTotalReaction() > 0
                || item.getTotalComment() > 0
                || isMediaItem(item.getItemType()));

        // The comment preview appears only when comments are enabled (flag 1) and there is a
        // non-empty latest comment.
        helper.setGone(R.id.viewComment, item.getIsCommentEnable() == 1
                && item.getComment() != null && !AppUtils.isEmpty(item.getComment().getComment()));

        if (item.getComment() != null && !AppUtils.isEmpty(item.getComment().getComment())) {
            helper.setGone(R.id.imgMenu, false);

            helper.setGone(R.id.layReplay, false);
            NewsfeedComment comment = item.getComment();
            helper.setText(R.id.tvUserName, comment.getName());
            helper.setText(R.id.tvComment, comment.getComment());
            helper.setText(com.norvirex.gcc.R.id.tvAgo, comment.getTimeAgo());

            AppUtils.loadImage(mContext, comment.getProfilePhoto(), (ImageView) helper.getView(R.id.ivProfile), true, true, -1, false, null, "s", "user_profile/");

            // getComments must be non-null whenever a comment is present. The reply list is shown
            // only when there is at least one reply.
            helper.setGone(R.id.recyclerReply, comment.getComments().size() > 0);

            if (comment.getComments().size() > 0) {
                // Only the latest reply is previewed
                ArrayList<NewsfeedComment> commentsList = new ArrayList<>();
                // Only the last reply is copied into a one-element list. For example, with four
                // replies, the one at index 3 is previewed.
                commentsList.add(comment.getComments().get(comment.getComments().size() - 1));

                NewsFeedCommentAdapter adapter = new NewsFeedCommentAdapter(mContext, R.layout.raw_news_feed_comment_reply, commentsList, true);
                adapter.replyMode = false;
                RecyclerView recyclerView1 = helper.getView(R.id.recyclerReply);
                recyclerView1.setAdapter(adapter);
                // Taps on the reply preview are reported as a child click on the reply list view.
                setItemClick(helper.getView(R.id.recyclerReply), item, helper);

            }

        }

        // The icon views are filled from left to right with the non-zero entries of
        // getReactionIcons, and any unused slot is hidden. For example, with more than two
        // reactions and icons {r1, 0, r3}, the first slot shows r1, the second r3, and the third
        // is hidden. Two reactions use two slots and one reaction uses one.
        if (item.getTotalReaction() > 0) {
            if (item.getTotalReaction() > 2) {
                helper.setGone(R.id.ivLikes1, true);
                helper.setGone(R.id.ivLikes2, true);
                helper.setGone(R.id.ivLikes3, true);
                // The array has one entry per requested slot, three here. A zero entry means no
                // icon for that slot.
                int res[] = AppUtils.getReactionIcons(item, 3);

                if (res[0] == 0) {
                    helper.setGone(R.id.ivLikes3, false);

                    if (res[1] == 0) {
                        helper.setGone(R.id.ivLikes2, false);
                        helper.setImageResource(R.id.ivLikes1, res[2]);
                    } else {
                        helper.setImageResource(R.id.ivLikes1, res[1]);
                        helper.setImageResource(R.id.ivLikes2, res[2]);

                    }
                } else {
                    if (res[1] == 0) {
                        helper.setGone(R.id.ivLikes3, false);

                        helper.setImageResource(R.id.ivLikes1, res[0]);
                        helper.setImageResource(R.id.ivLikes2, res[2]);
                    } else {
                        helper.setImageResource(R.id.ivLikes1, res[0]);
                        helper.setImageResource(R.id.ivLikes2, res[1]);
                        helper.setImageResource(R.id.ivLikes3, res[2]);
                    }
                }


            } else if (item.getTotalReaction() > 1) {
                helper.setGone(R.id.ivLikes1, true);
                helper.setGone(R.id.ivLikes2, true);
                helper.setGone(R.id.ivLikes3, false);
                // With exactly two reactions, the third slot is always hidden and the non-zero
                // icons go into the first two slots; a zero leaves only the first slot shown.
                int res[] = AppUtils.getReactionIcons(item, 2);

                if (res[0] == 0) {
                    helper.setGone(R.id.ivLikes2, false);
                    helper.setImageResource(R.id.ivLikes1, res[1]);


                } else {
                    if (res[1] == 0) {
                        helper.setGone(R.id.ivLikes2, false);
                        helper.setImageResource(R.id.ivLikes1, res[0]);


                    } else {
                        helper.setImageResource(R.id.ivLikes1, res[0]);
                        helper.setImageResource(R.id.ivLikes2, res[1]);

                    }
                }


            } else {
                helper.setGone(R.id.ivLikes1, true);
                helper.setGone(R.id.ivLikes2, false);
                helper.setGone(R.id.ivLikes3, false);
                // A single reaction shows one icon in the first slot and hides the other two.
                int res[] = AppUtils.getReactionIcons(item, 1);
                helper.setImageResource(R.id.ivLikes1, res[0]);
            }

            // The reaction count is inserted into the reactions format string. With no reactions,
            // the text is blanked and all three icons are hidden, so nothing stays from a reused
            // holder.
            helper.setText(R.id.tvLikes, mContext.getString(R.string.reactions, String.valueOf(item.getTotalReaction())));
        } else {
            helper.setText(R.id.tvLikes, "");
            helper.setGone(R.id.ivLikes1, false);
            helper.setGone(R.id.ivLikes2, false);
            helper.setGone(R.id.ivLikes3, false);
        }

        if (item.getTotalComment() > 0) {

            helper.setText(R.id.tvComments, mContext.getString(R.string.comments, String.valueOf(item.getTotalComment())));
        } else {
            helper.setText(R.id.tvComments, "");
        }

        helper.setText(com.norvirex.gcc.R.id.tvDateTime, item.getPublishedDate());

        TextView tvLike = helper.getView(R.id.tvLike);

        AppUtils.setLikeButton(mContext, item, tvLike);

        helper.setGone(R.id.tvComments, true);
        helper.setGone(R.id.layLikes, true);
        // The comment button is shown only when comments are enabled (flag 1). The like area and
        // the comment count are always shown.
        helper.setGone(R.id.layComment, item.getIsCommentEnable() == 1 ? true : false);


        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // A long press on the like area reports the like view, the item and the current
                // position through onLikeClicked, and returns true so the press does not also
                // count as a tap.
                itemActionListener.onLikeClicked(helper.getView(R.id.layLike), item, helper.getLayoutPosition());
                return true;


            }
        };

        setItemClick(helper.getView(R.id.layLike), item, helper);
        // Because the root view is passed, a tap on the card body is reported as a card click,
        // while the other footer views are reported as child clicks.
        setItemClick(helper.itemView, item, helper);
        setItemClick(helper.getView(R.id.layComment), item, helper);
        setItemClick(helper.getView(R.id.tvComments), item, helper);
        setItemClick(helper.getView(R.id.layShare), item, helper);
        setItemClick(helper.getView(R.id.layLikes), item, helper);
        setItemClick(helper.getView(R.id.viewComment), item, helper);


        helper.getView(R.id.layLike).setOnLongClickListener(onLongClickListener);

    }

    /**
     * These are the five pager-based media types (match, tournament and signature awards,
     * tournament photos, signature heroes) whose counts row stays visible even with no reactions
     * or comments.
     */
    public final boolean isMediaItem(int itemType) {
        return itemType == 4
                || itemType == 46
                || itemType == 7
                || itemType == 6
                || itemType == 47;
    }

    /**
     * Turns the weekly data into two lists of entries with matching x positions, sets the label
     * formatter and attaches a new marker view, then hands everything to populateBarChart starting
     * at x = 1.
     */
    public final void setupLastWeekChart(BarChart barChart, SquaredImageView ivShowingStatsMoreThanSevenDays, ArrayList<LastWeekPerformanceChartData> performanceArrayList) {

        MarkerView mv = new ChartMarkerView(mContext);
        // set the marker to the chart
        mv.setChartView(barChart);

        barChart.setMarker(mv);


        ArrayList<BarEntry> listRuns = new ArrayList<>();
        ArrayList<BarEntry> listWickets = new ArrayList<>();

        // The x positions start at 1 and go up by one per day. For example, three days give x = 1,
        // 2 and 3, each with a runs entry and a wickets entry. The third argument attaches a "Runs
        // : n" or "Wickets : n" text as the entry's data.
        for (int i = 0; i < performanceArrayList.size(); i++) {
            float position = 1f;
            position += i;

            listRuns.add(new BarEntry(position,
                    performanceArrayList.get(i).getTotalRuns(), "Runs : " + performanceArrayList.get(i).getTotalRuns()));
            listWickets.add(new BarEntry(position,
                    performanceArrayList.get(i).getTotalWickets(), "Wickets : " + performanceArrayList.get(i).getTotalWickets()));

        }

        // The formatter receives the same list the entries were built from, so each x position can
        // be mapped back to its day.
        barChart.getXAxis().setValueFormatter(new XAxisLabelFormatter(performanceArrayList));
        populateBarChart(barChart, ivShowingStatsMoreThanSevenDays, listRuns, listWickets, 1.0f);


    }

    /**
     * The labels are placed below the bars, one per x unit because of the granularity of 1. The
     * axis and grid lines are not drawn.
     */
    public final void styleXAxis(final XAxis xAxis) {
        xAxis.setTypeface(typeface);
        xAxis.setTextSize(12f);
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(mContext.getResources().getColor(R.color.color_72797f));
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.dark_gray));
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
    }

    /**
     * Even though the axis is hidden, its minimum of 0 keeps bars starting at zero, and the 15%
     * top space leaves room above the tallest bar.
     */
    public final void styleYAxis(final YAxis yAxis) {
        yAxis.setTypeface(typeface);
        yAxis.setEnabled(false);
        yAxis.setLabelCount(8, false);
        yAxis.setTextSize(12f);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setSpaceTop(15f);
        yAxis.setGridColor(mContext.getResources().getColor(R.color.dark_gray));
        yAxis.setDrawGridLines(false);
        yAxis.setTextColor(mContext.getResources().getColor(R.color.color_72797f));
        yAxis.setAxisMinimum(0);
        yAxis.setGranularity(1f);
        yAxis.setAxisLineColor(mContext.getResources().getColor(R.color.dark_gray));
        yAxis.setDrawAxisLine(false);
    }

    //endregion

    public interface NewsFeedListener {
        /**
         * Called with the tapped match from the "matches around you" list.
         */
        void onMatchClick(NewsFeed.Match match);

        /**
         * The argument is the card's view type, which tells the host which section's button or
         * "more" link was tapped: 10, 17, 35, 37, 40, 42 or 45.
         */
        void onItemAction(int itemType);

        /**
         * Called when the info icon on the top-performers card (37) is tapped.
         */
        void onInfoClick(int itemType);

        /**
         * Receives the players currently held by the suggested-players list when its "more" button
         * is tapped.
         */
        void onMorePlayersClick(ArrayList<Player> players);

        /**
         * Receives the tapped index and the whole top-performers list.
         */
        void onPlayersClick(int position, ArrayList<MVPPLayerModel> players);

        void onMarketAdClick(RecentMarketPlaceAdsData match);

        /**
         * The view argument is the tapped avatar as the list's layout manager returned it, and may
         * be null.
         */
        void onStoryClick(StoryHome storyHome, int position, View containerView);

        /**
         * itemType is 10 or 37. postion is the feed row's position, and totalCount receives the
         * tapped index within the nested list.
         */
        void onFollowClick(int itemType, Player player, int postion, int totalCount);

        void onLiveStreamClick(MatchLiveStreamModel matchLiveStreamModel);

        void onPlayerClick(Player player);

        void onTournamentClick(TournamentModel tournamentModel);

        /**
         * Called from the suggested-players card (type 10) with the same row and index arguments
         * as onFollowClick.
         */
        void onRemoveClick(int itemType, Player player, int postion, int totalCount);

        void onPopularShortcutClick(PopularShortcutModel popularShortcutModel);

        /**
         * Called from convert with the type "NEWS_FEED_VIEW" each time a card is bound, except for
         * types 10, 17 and 42.
         */
        void onNewsFeedViewed(String id, String type, MainNewsFeed item);
    }
}

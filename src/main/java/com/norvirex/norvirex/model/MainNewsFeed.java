/*
 * Turns one server JSON object into a single news-feed row and carries it between Android
 * components as a Parcelable. The JSON constructor first copies the counters, reaction flags,
 * comment and disclaimer that every row shares. It then branches on type and sub_type to fill the
 * payload for that kind, build any pager adapter it needs, and choose itemType. getItemType hands
 * that value to the multi-item list adapter to pick a layout. A kind the chain does not handle
 * leaves itemType at 0, and some kinds fall back to 0 when their list is empty. The Parcel
 * constructor and writeToParcel must keep one shared field order, and no adapter field is part of
 * it; a separate constructor wraps a lone NewsfeedComment as a comment row.
 */
package com.norvirex.norvirex.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.marketplace.model.RecentMarketPlaceAdsData;
import com.norvirex.norvirex.newsfeed.NewsFeedTopPerformersAdapter;
import com.norvirex.norvirex.newsfeed.SuggestedPlayerAdapter;
import com.norvirex.norvirex.story.StoryAvatarAdapterKt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.calvalix.MatchHeroesPagerAdapter;
import app.calvalix.MatchMediaPagerAdapter;
import app.calvalix.SuperHeroesPagerAdapter;
import app.calvalix.TournamentPagerAdapter;
import app.logging.core.Logger2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both interfaces shape the class: MultiItemEntity makes getItemType the value a multi-type list
 * adapter switches on, and Parcelable lets a whole row travel inside an Intent or Bundle through
 * CREATOR and writeToParcel.
 */
public class MainNewsFeed implements Parcelable, MultiItemEntity {
    /**
     * Server identifier read from the _id key; optString gives an empty string, not null, when the
     * key is missing.
     */
    private String id;
    private String type;
    private String subType;
    private String dataSubType;
    private String redirectId;
    private String relatedFeedType;
    private String headerTitle;
    private String publishedDate;
    /**
     * Numeric type code from type_id; the constructor stores it but never branches on it, since
     * every layout choice is made from the type and sub_type strings.
     */
    private int typeId;
    private int totalLikes;
    private int totalViews;
    /**
     * Like, bookmark and the reaction flags further down are kept as the raw ints from the JSON;
     * optInt turns a missing key into 0, and nothing here limits them to 0 or 1.
     */
    private int isLike;
    private int isBookMark;
    private Gamification superHero;
    private List<Media> mediaList;
    private NewsFeed.News news;
    private TournamentModel tournament;
    /**
     * Public as well as behind accessors. The JSON constructor sets it to true only when
     * has_related_feed equals exactly 1, so a value such as 2 reads as false.
     */
    public boolean hasRelatedFeed;
    /**
     * Neither the JSON constructor nor the comment constructor touches it, so it starts false; it
     * travels through the parcel as one byte.
     */
    public boolean isViewSavedCollection = false;
    /**
     * Layout key returned by getItemType. It stays 0 until the constructor picks a TYPE_ constant,
     * and several branches set it back to 0 when the content they need is missing or empty.
     */
    private int itemType;
    /**
     * The constructors never assign it; it is filled only through setPlayerAdapter and, like every
     * adapter field here, is not written to the parcel.
     */
    private SuggestedPlayerAdapter playerAdapter;
    /**
     * The pager adapters below are built by the JSON constructor with the caller's Context for
     * media, match-hero, tournament-hero, tournament-award and super-hero-match rows; because
     * writeToParcel skips them, a row rebuilt from a Parcel has them all null.
     */
    private MatchMediaPagerAdapter newsFeedPagerAdapter;
    private MatchHeroesPagerAdapter newsFeedMatchHeroesPagerAdapter;
    private TournamentPagerAdapter newsFeedTournamentHeroesPagerAdapter;
    private TournamentPagerAdapter newsFeedTournamentAwardsPagerAdapter;
    private SuperHeroesPagerAdapter newsFeedSuperHeroesPagerAdapter;
    private NewsFeedTopPerformersAdapter newsFeedTopPerformersAdapter;
    /**
     * For suggested rows both fields receive the same shuffled list object, so an in-place change
     * through one getter shows through the other until a setter replaces one of them. After a
     * parcel round trip they are two separate lists.
     */
    private ArrayList<Player> suggestedPlayerList, suggestedPlayerListAll;
    private BookGroundModel ground;
    private BookCoachModel academy;
    private CricketTips cricketTips;
    /**
     * Announcement and sponsor share NewsfeedCommonType; which one is filled depends on whether
     * type is announcement or sponsered.
     */
    private NewsfeedCommonType announcement, sponsor;
    private CricketTips cricketVideo;
    private ArrayList<NewsFeed.Match> matchesList;
    private ArrayList<TournamentModel> tournamentsList;
    private ArrayList<NewsFeed.News> newsList;
    private ArrayList<Player> heroesList;
    private ArrayList<RecentMarketPlaceAdsData> marketPlaceAdsList;
    /**
     * Live-stream entries for the customize live-stream-videos sub_type; the capitalised field is
     * reached only through getLiveStreamVideoList and setLiveStreamVideoList.
     */
    private ArrayList<MatchLiveStreamModel> LiveStreamVideoList;
    private int isPromote;
    private NewsfeedCommonType quiz;
    private NewsfeedCommonType poll;
    /**
     * Poll rows from the JSON constructor land here as a QuizModel; the poll field above is filled
     * only through setPoll or a parcel.
     */
    private QuizModel pollNew;
    private NewsfeedCommonType trivia;
    private NewsfeedCommonType rule;
    private NewsfeedCommonType followerPro;
    private NewsfeedCommonType bannerOnly;
    private MultipleMatchItem matchLive;
    private MultipleMatchItem matchPast;
    private MultipleMatchItem matchUpcoming;
    private TournamentWinner winningTeam;
    private TournamentWinner runnerUpTeam;
    private NewsfeedCommonType birthdayData;
    private NewsfeedCommonType matchTips;
    private NewsfeedCommonType findFriends;
    private ArrayList<StoryHome> storyHomeArrayList;
    private StoryAvatarAdapterKt storyAvatarAdapterKt;
    /**
     * Per-reaction flags for the viewer, read from is_loved, is_respected, is_wellplayed, is_wow
     * and is_sad; the totals on the next line come from the matching total_ keys.
     */
    private int isLove, isRespect, isWellplay, isWow, isSad;
    private int totalComment, totalReaction, totalLove, totalRespect, totalWellplay, totalWow, totalSad;
    /**
     * isCommentEnable defaults to 1 when is_comment_enabled is missing, unlike the other ints
     * here, which default to 0; position is copied from the JSON as is.
     */
    private int isSponsored, isCommentEnable, position;
    /**
     * Set from the comment object when one is present, or by the comment-row constructor;
     * otherwise null.
     */
    private NewsfeedComment comment;
    /**
     * These constants are the layout keys the list adapter switches on, so each must stay unique
     * and must not be 0, which the constructor uses for a row with nothing to show. There are no
     * constants for 18 to 20 or for 34.
     */
    public static final int TYPE_MATCH_LIVE = 1;
    public static final int TYPE_MATCH_UPCOMING = 2;
    public static final int TYPE_MATCH_PAST = 3;
    public static final int TYPE_PLAYER_MATCH_HEROES = 4;
    public static final int TYPE_PLAYER_SUPER_HEROES = 5;
    public static final int TYPE_PLAYER_TOURNAMENT_HEROES_AWARDS = 6;
    public static final int TYPE_MEDIA = 7;
    public static final int TYPE_NEWS = 8;
    public static final int TYPE_TOURNAMENT = 9;
    public static final int TYPE_SUGGESTED_PLAYER = 10;

    public static final int TYPE_GROUND = 11;
    public static final int TYPE_ACADEMY = 12;
    public static final int TYPE_CRICKET_TIP = 13;
    public static final int TYPE_ANNOUNCEMENT = 14;
    public static final int TYPE_SPONSERED = 15;
    public static final int TYPE_CRICKET_VIDEO = 16;
    public static final int TYPE_CUSTOM_MATCH = 17;
    public static final int TYPE_QUIZ = 21;
    public static final int TYPE_POLL = 22;
    public static final int TYPE_TRIVIA = 23;
    public static final int TYPE_RULE = 24;
    public static final int TYPE_FOLLOWER_PRO = 25;
    public static final int TYPE_TOURNAMENT_WINNER = 26;
    public static final int TYPE_TOURNAMENT_RUNNER_UP = 27;
    public static final int TYPE_UNSUNG_HEROES = 28;
    public static final int TYPE_INTERNATIONAL_STADIUM = 29;
    public static final int TYPE_BANNER_ONLY = 30;
    public static final int TYPE_RELATED_FEED_TITLE = 31;
    public static final int TYPE_BIRTHDAY_POST = 32;
    public static final int TYPE_MATCH_TIP = 33;

    public static final int TYPE_CUSTOM_FIND_FRIENDS = 36;

    public static final int TYPE_STORY = 38;
    public static final int TYPE_COMMENTS = 39;

    // custom type
    public static final int TYPE_CUSTOM_MARKET_ADS = 35;
    /**
     * Numbers in this block are out of order, with 35 and 47 leading it, so scan every constant
     * before taking a new value.
     */
    public static final int TYPE_PLAYER_SUPER_HEROES_MATCH = 47;
    public static final int TYPE_CUSTOM_JOBS_ADS = 40;
    public static final int TYPE_RATE_APP = 41;
    public static final int TYPE_DAILY_TOP_PERFORMERS = 37;
    public static final int TYPE_CUSTOM_LIVE_STREAM_VIDEOS = 42;
    public static final int TYPE_FEATURED_TOURNAMENTS = 43;
    public static final int TYPE_LAST_WEEK_PERFORMANCE = 44;
    public static final int TYPE_POPULAR_ACTION = 45;
    private LastWeekPerformance lastWeekPerformance;

    public static final int TYPE_PLAYER_TOURNAMENT_HEROES = 46;
    /**
     * These four lists start empty, so on rows of any other kind their getters return an empty
     * list instead of null; their own branches replace them with freshly built lists, which may
     * also be empty.
     */
    private ArrayList<Player> matchHeroes = new ArrayList<>();
    private ArrayList<Player> tournamentHeroes = new ArrayList<>();
    private ArrayList<Player> tournamentAwards = new ArrayList<>();
    private ArrayList<Gamification> superHeroesMatch = new ArrayList<>();
    /**
     * First entry of superHeroesMatch when that list is non-empty; otherwise null.
     */
    private Gamification currentSupperHero;

    /**
     * Android calls createFromParcel to rebuild a row and newArray to size typed arrays; they
     * delegate to the Parcel constructor and a plain array allocation.
     */
    public static final Parcelable.Creator<MainNewsFeed> CREATOR = new Parcelable.Creator<MainNewsFeed>() {
        @Override
        public MainNewsFeed createFromParcel(Parcel parcel) {
            return new MainNewsFeed(parcel);
        }

        @Override
        public MainNewsFeed[] newArray(int i) {
            return new MainNewsFeed[i];
        }
    };
    /**
     * Filled only when the rate-app visibility test in the constructor passes; otherwise null, and
     * the row keeps itemType 0.
     */
    private NewsfeedCommonType rateApp;
    /**
     * Parsed with Gson from each object in the daily-top-performers data array; stays null when
     * that data is not an array.
     */
    private ArrayList<MVPPLayerModel> calvaLix;
    /**
     * Gson result for the popular-action data array; may be null or empty, in which case the row
     * keeps itemType 0.
     */
    private ArrayList<PopularShortcutModel> popularShortcutModels;

    /**
     * Disclaimer fields are filled from the optional disclaimer object; when it is absent the flag
     * stays 0 and the three texts stay null.
     */
    private int isDisclaimerEnabled = 0;
    private String disclaimerTitle;
    private String disclaimerDesc;
    private String disclaimerBtnText;

    /**
     * Every branch of the JSON constructor calls this, so type must be non-null there; optString
     * ensures that for JSON input, but a row from the no-argument or comment constructor returns
     * null.
     */
    public String getType() {
        return type;
    }

    /**
     * Leaves every field at its default: type and subType null, itemType 0, and the four hero
     * lists empty.
     */
    public MainNewsFeed() {
    }

    /**
     * Order matters: the shared counters, flags, comment and disclaimer are copied first so every
     * kind of row gets them, then one if-else chain picks the payload. The specific player
     * sub_types are tested before the final else, which handles every remaining type from a single
     * data object. Context is needed for the pager adapters, the SharedPrefs lookup and the
     * Context-taking model constructors.
     */
    public MainNewsFeed(Context context, JSONObject jsonObject) {
        setId(jsonObject.optString("_id"));
        setType(jsonObject.optString("type"));
        setSubType(jsonObject.optString("sub_type"));
        setTypeId(jsonObject.optInt("type_id"));
        // Reformats the server timestamp from the yyyy-MM-dd'T'HH:mm:ss pattern to day-month-year
        // with a 12-hour clock and AM/PM marker for display.
        setPublishedDate(AppUtils.formatDate(jsonObject.optString("published_date"), "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy hh:mm a"));
        setTotalLikes(jsonObject.optInt("total_like"));
        setTotalComment(jsonObject.optInt("total_comment"));
        setTotalViews(jsonObject.optInt("total_view"));
        setTotalReaction(jsonObject.optInt("total_reaction"));
        setTotalLove(jsonObject.optInt("total_love"));
        setTotalRespect(jsonObject.optInt("total_respect"));
        setTotalWellplay(jsonObject.optInt("total_wellplay"));
        setTotalWow(jsonObject.optInt("total_wow"));
        setTotalSad(jsonObject.optInt("total_sad"));

        setIsLike(jsonObject.optInt("is_liked"));
        setIsLove(jsonObject.optInt("is_loved"));
        setIsRespect(jsonObject.optInt("is_respected"));
        setIsWellplay(jsonObject.optInt("is_wellplayed"));
        setIsWow(jsonObject.optInt("is_wow"));
        setIsSad(jsonObject.optInt("is_sad"));

        setIsBookMark(jsonObject.optInt("is_bookmarked"));
        // The related-feed fields are copied for every kind; relatedFeedTitle is declared further
        // down the class, next to its accessors.
        setRelatedFeedTitle(jsonObject.optString("related_feed_title"));
        setRelatedFeedType(jsonObject.optString("related_feed_type"));
        // Only the value 1 counts as true; 0, a missing key or any other number gives false.
        setHasRelatedFeed(jsonObject.optInt("has_related_feed") == 1);
        setIsSponsored(jsonObject.optInt("is_sponsored"));
        // The default of 1 keeps comments enabled when the server omits the key.
        setIsCommentEnable(jsonObject.optInt("is_comment_enabled", 1));
        setPosition(jsonObject.optInt("position"));

        // The comment object is optional; without it, comment stays null and views must check
        // before use.
        JSONObject commentObj = jsonObject.optJSONObject("comment");
        if (commentObj != null) {
            setComment(new NewsfeedComment(commentObj, false, ""));
        }

        // Inside a present object each key has its own fallback: is_enabled becomes 0 and each
        // missing text becomes an empty string.
        JSONObject disclaimerObj = jsonObject.optJSONObject("disclaimer");
        if (disclaimerObj != null) {
            setIsDisclaimerEnabled(disclaimerObj.optInt("is_enabled", 0));
            setDisclaimerTitle(disclaimerObj.optString("title"));
            setDisclaimerDesc(disclaimerObj.optString("description"));
            setDisclaimerBtnText(disclaimerObj.optString("button_text"));
        }

        // Scratch object reused by every branch for the current element or data object.
        JSONObject json;
        // The chain compares with equalsIgnoreCase, so a type of MEDIA or Media takes the same
        // path; the first match wins and every later else-if is skipped.
        if (getType().equalsIgnoreCase("media")) {
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // itemType is TYPE_MEDIA even when data is missing or empty; then mediaList and the
            // pager adapter stay null, so the media view has to cope with both.
            setItemType(TYPE_MEDIA);
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<Media> mediaList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    json = jsonArray.optJSONObject(i);
                    mediaList.add(new Media(json));
                }
                setMediaList(mediaList);
                // The adapter is built once around the same list object passed to setMediaList, so
                // later edits to that list are what the pager sees.
                newsFeedPagerAdapter = new MatchMediaPagerAdapter(context, mediaList, true);
                setNewsFeedPagerAdapter(newsFeedPagerAdapter);
            }
        } else if (getType().equalsIgnoreCase("suggested")) {
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // Suggested rows keep TYPE_SUGGESTED_PLAYER even with no data, leaving both player
            // lists null.
            setItemType(TYPE_SUGGESTED_PLAYER);
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<Player> playerList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    json = jsonArray.optJSONObject(i);
                    playerList.add(new Player(json));
                }
                // Shuffled before storing, so the same response shows players in a different order
                // each time it is parsed; five players, for example, can come back in any of 120
                // orders.
                Collections.shuffle(playerList);
                setSuggestedPlayerListAll(playerList);
                setSuggestedPlayerList(playerList);
            }
        } else if (getType().equalsIgnoreCase("customize")) {
            // Customize rows read data as an array and the top-level title up front; the
            // find-friends and rate-app sub_types instead read data as a single object themselves.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            setHeaderTitle(jsonObject.optString("title"));
            // The match and tournament sub_types get itemType 0 and no payload.
            if (getSubType().equalsIgnoreCase("match")) {
                setItemType(0);
            } else if (getSubType().equalsIgnoreCase("tournament")) {
                setItemType(0);
            } else if (getSubType().equalsIgnoreCase("daily-top-performers")) {
                // Unlike the hero branches, this one does not fall back to 0 when the list ends up
                // empty; an empty data array still gives TYPE_DAILY_TOP_PERFORMERS with an empty
                // list.
                setItemType(TYPE_DAILY_TOP_PERFORMERS);
                if (jsonArray != null) {
                    ArrayList<MVPPLayerModel> playerModelList = new ArrayList<>();
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // getJSONObject throws JSONException when an element is not an object;
                            // the catch prints it and skips that element, so a data array of four
                            // with one string yields three models.
                            playerModelList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), MVPPLayerModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setCalvaLix(playerModelList);
                }
            } else if (getSubType().equalsIgnoreCase("popular-action")) {
                // Starts at 0 and moves to TYPE_POPULAR_ACTION only when Gson returns at least one
                // shortcut, so an empty array or missing data leaves the row with no layout.
                setItemType(0);
                if (jsonArray != null) {
                    Gson gson = new Gson();
                    // The TypeToken carries the generic List<PopularShortcutModel> type to Gson;
                    // for a List target Gson builds an ArrayList, which is what lets the result be
                    // assigned to an ArrayList variable.
                    Type TYPE = new TypeToken<List<PopularShortcutModel>>() {
                    }.getType();
                    ArrayList<PopularShortcutModel> shortcutList = gson.fromJson(jsonArray.toString(), TYPE);
                    setPopularShortcutModels(shortcutList);
                    if (shortcutList != null && shortcutList.size() > 0) {
                        setItemType(TYPE_POPULAR_ACTION);
                    }
                }
            } else if (getSubType().equalsIgnoreCase("marketplace-ads")) {
                // TYPE_CUSTOM_MARKET_ADS is set before the list is built and kept even when no ads
                // pass the filter.
                setItemType(TYPE_CUSTOM_MARKET_ADS);
                if (jsonArray != null) {
                    ArrayList<RecentMarketPlaceAdsData> marketList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.optJSONObject(i);
                        RecentMarketPlaceAdsData marketAd = new RecentMarketPlaceAdsData(json);
                        // Each ad reports its own item type, and one reporting 0 is dropped; with
                        // three elements of which one reports 0, the stored list has two.
                        if (marketAd.getItemType() != 0) {
                            marketList.add(marketAd);
                        }
                    }
                    setMarketPlaceAdsList(marketList);
                }
            } else if (getSubType().equalsIgnoreCase("find-friends")) {
                // find-friends reads data as a single object, not the array fetched at the top of
                // this branch.
                setItemType(TYPE_CUSTOM_FIND_FRIENDS);
                json = jsonObject.optJSONObject("data");
                setFindFriends(new NewsfeedCommonType(json));
            } else if (getSubType().equalsIgnoreCase("live-stream-videos")) {
                setItemType(TYPE_CUSTOM_LIVE_STREAM_VIDEOS);
                if (jsonArray != null) {
                    ArrayList<MatchLiveStreamModel> liveStreamList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.optJSONObject(i);
                        liveStreamList.add(new MatchLiveStreamModel(json));
                    }
                    setLiveStreamVideoList(liveStreamList);
                }
            } else if (getSubType().equalsIgnoreCase("rate-app")) {
                // rate-app shows only when is_force_display is 1, or when it is 0 (also the value
                // for a missing key) and the rate_app preference is still false. Any other value,
                // such as 2, or a missing data object leaves itemType 0 and rateApp null; for
                // example, force 0 with the preference true hides the row.
                json = jsonObject.optJSONObject("data");
                if (json != null && ((json.optInt("is_force_display") == 0 && !SharedPrefs.getInstance(context, AppConstants.APP_PREF).getBoolean("rate_app", false))
                        || json.optInt("is_force_display") == 1)) {
                    setItemType(TYPE_RATE_APP);
                    setRateApp(new NewsfeedCommonType(json));
                    Logger2.log("Data of Rate App:-" + json.toString());
                }
            } else if (getSubType().equalsIgnoreCase("featured-tournament")) {
                // Re-reads data with the same call as above and keeps TYPE_FEATURED_TOURNAMENTS
                // even if the list ends up empty.
                setItemType(TYPE_FEATURED_TOURNAMENTS);
                jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    ArrayList<TournamentModel> tournamentList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // Each element is turned into text and parsed again; an element whose
                            // text is not a JSON object throws JSONException, which is printed,
                            // and that element is skipped.
                            json = new JSONObject(jsonArray.get(i).toString());
                            tournamentList.add(new TournamentModel(json));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setTournamentsList(tournamentList);
                }
            }
        } else if (getType().equalsIgnoreCase("player") && getSubType().equalsIgnoreCase("match-norvirex-MH")) {
            // This first assignment is overwritten below once the list size is known.
            setItemType(TYPE_PLAYER_MATCH_HEROES);
            JSONArray heroesArray = jsonObject.optJSONArray("data");

            ArrayList<Player> heroesList = new ArrayList<>();
            if (heroesArray != null && heroesArray.length() > 0) {
                for (int i = 0; i < heroesArray.length(); i++) {
                    json = heroesArray.optJSONObject(i);
                    if (json != null) {
                        // Label, kind code and icon all come from the element's own sub_type, so
                        // one row can mix best batsman, best bowler and player of the match.
                        // Elements that are not objects are skipped.
                        Player player = new Player(json, getHeroType(json.optString("sub_type")), true, getType(json.optString("sub_type")));
                        player.setResHeroIcon(getHeroMatchHeroIcon(json.optString("sub_type")));
                        heroesList.add(player);
                    }
                }
            }

            setMatchHeroes(heroesList);
            // The adapter is created even for an empty list, though the row then gets itemType 0
            // and the adapter is reachable only through its getter.
            newsFeedMatchHeroesPagerAdapter = new MatchHeroesPagerAdapter(context, getMatchHeroes(), true);
            setNewsFeedMatchHeroesPagerAdapter(newsFeedMatchHeroesPagerAdapter);

            if (heroesList.size() > 0) {
                setItemType(MainNewsFeed.TYPE_PLAYER_MATCH_HEROES);
            } else {
                setItemType(0);
            }
        } else if (getType().equalsIgnoreCase("player") && getSubType().equalsIgnoreCase("tournament-norvirex-TH")) {
            // Tournament heroes follow the match-hero pattern but also copy tournament_name onto
            // each player.
            JSONArray heroesArray = jsonObject.optJSONArray("data");

            ArrayList<Player> tournamentHeroList = new ArrayList<>();
            if (heroesArray != null && heroesArray.length() > 0) {
                for (int i = 0; i < heroesArray.length(); i++) {
                    json = heroesArray.optJSONObject(i);
                    if (json != null) {
                        // The empty award text is passed on purpose: for the POT, BBa and BBo
                        // sub_types the label is fixed, and awardText is used only for
                        // "tournament-norvirex-award".
                        Player player = new Player(json, getTournamentHeroType("", json.optString("sub_type")), false, getType(json.optString("sub_type")));
                        player.setTournamentName(json.optString("tournament_name"));
                        player.setResHeroIcon(getTournamentHeroIcon(json.optString("sub_type")));
                        tournamentHeroList.add(player);
                    }
                }
            }
            setTournamentHeroes(tournamentHeroList);
            // Reads the field just set by setTournamentHeroes, so the adapter and
            // getTournamentHeroes share one list.
            newsFeedTournamentHeroesPagerAdapter = new TournamentPagerAdapter(context, tournamentHeroes, true);
            setNewsFeedTournamentHeroesPagerAdapter(newsFeedTournamentHeroesPagerAdapter);

            if (tournamentHeroList.size() > 0) {
                setItemType(MainNewsFeed.TYPE_PLAYER_TOURNAMENT_HEROES);
            } else {
                setItemType(0);
            }
        } else if (getType().equalsIgnoreCase("player") && getSubType().equalsIgnoreCase("tournament-award")) {
            JSONArray heroesArray = jsonObject.optJSONArray("data");

            ArrayList<Player> tournamentAwardList = new ArrayList<>();
            if (heroesArray != null && heroesArray.length() > 0) {
                for (int i = 0; i < heroesArray.length(); i++) {
                    json = heroesArray.optJSONObject(i);
                    if (json != null) {
                        // At most ten awards are kept; later elements are still iterated but
                        // dropped, so a data array of fourteen objects stores the first ten.
                        if (tournamentAwardList.size() < 10) {
                            // Award rows always use the "tournament-norvirex-award" kind, so the
                            // label comes from award_text and getType returns 5. The icon still
                            // depends on the element's own sub_type.
                            Player player = new Player(json, getTournamentHeroType(json.optString("award_text"), "tournament-norvirex-award"), false, getType("tournament-norvirex-award"));
                            player.setTournamentName(json.optString("tournament_name"));
                            player.setResHeroIcon(getTournamentHeroIcon(json.optString("sub_type")));
                            tournamentAwardList.add(player);
                        }
                    }
                }
            }

            setTournamentAwards(tournamentAwardList);
            newsFeedTournamentAwardsPagerAdapter = new TournamentPagerAdapter(context, getTournamentAwards(), true);
            setNewsFeedTournamentAwardsPagerAdapter(newsFeedTournamentAwardsPagerAdapter);

            if (tournamentAwardList.size() > 0) {
                setItemType(TYPE_PLAYER_TOURNAMENT_HEROES_AWARDS);
            } else {
                setItemType(0);
            }
        } else if (getType().equalsIgnoreCase("player") && getSubType().equalsIgnoreCase("super-norvirex-match")) {
            // Builds up to ten Gamification entries, logging the raw object, the data array and
            // the resulting count through Logger2 along the way.
            Logger2.log(jsonObject);
            JSONArray heroesArray = jsonObject.optJSONArray("data");
            Logger2.log("DATA " + heroesArray);
            ArrayList<Gamification> heroesList = new ArrayList<>();
            if (heroesArray != null && heroesArray.length() > 0) {
                for (int i = 0; i < heroesArray.length(); i++) {
                    json = heroesArray.optJSONObject(i);
                    if (json != null) {
                        if (heroesList.size() < 10) {
                            heroesList.add(new Gamification(json));
                        }
                    }
                }
            }
            Logger2.log("Player lis size "+heroesList.size());
            setSuperHeroesMatch(heroesList);
            newsFeedSuperHeroesPagerAdapter = new SuperHeroesPagerAdapter(context, getSuperHeroesMatch(), true);
            setNewsFeedSuperHeroesPagerAdapter(newsFeedSuperHeroesPagerAdapter);

            if (heroesList.size() > 0) {
                // The first hero becomes currentSupperHero; nothing later in the constructor
                // changes it.
                setCurrentSupperHero(heroesList.get(0));

                setItemType(MainNewsFeed.TYPE_PLAYER_SUPER_HEROES_MATCH);
            } else {
                setItemType(0);
            }
        } else {
            // Every remaining type reads data as one object. With no such object the row keeps
            // itemType 0, and only the shared fields from the top of the constructor are set.
            json = jsonObject.optJSONObject("data");
            if (json != null) {
                // These three come from inside data, not the top level, and are set before the
                // type check, so they exist even when no branch below matches.
                setDataSubType(json.optString("sub_type"));
                setRedirectId(json.optString("redirect_id"));
                setHeaderTitle(json.optString("header_title"));
                // A match row whose sub_type is not live, past or upcoming keeps itemType 0; each
                // of the three kinds stores a MultipleMatchItem in a field of its own.
                if (getType().equalsIgnoreCase("match")) {
                    if (getSubType().equalsIgnoreCase("live")) {
                        setItemType(TYPE_MATCH_LIVE);
                        setMatchLive(new MultipleMatchItem(json));
                    } else if (getSubType().equalsIgnoreCase("past")) {
                        setItemType(TYPE_MATCH_PAST);
                        setMatchPast(new MultipleMatchItem(json));
                    } else if (getSubType().equalsIgnoreCase("upcoming")) {
                        setItemType(TYPE_MATCH_UPCOMING);
                        setMatchUpcoming(new MultipleMatchItem(json));
                    }
                } else if (getType().equalsIgnoreCase("player")) {
                    // Only the plain super-hero sub_type is handled here; the match-hero,
                    // tournament-hero, award and super-hero-match sub_types were caught by earlier
                    // branches, and any other player sub_type leaves itemType 0.
                    if (getSubType().equalsIgnoreCase("super-norvirex")) {
                        setItemType(TYPE_PLAYER_SUPER_HEROES);
                        setSuperHero(new Gamification(json));
                    }
                } else if (getType().equalsIgnoreCase("news")) {
                    // news, unsungheroes and internationalstadium all store a NewsFeed.News in the
                    // same news field; only itemType tells them apart.
                    setItemType(TYPE_NEWS);
                    setNews(new NewsFeed.News(json));
                } else if (getType().equalsIgnoreCase("unsungheroes")) {
                    setItemType(TYPE_UNSUNG_HEROES);
                    setNews(new NewsFeed.News(json));
                } else if (getType().equalsIgnoreCase("internationalstadium")) {
                    setItemType(TYPE_INTERNATIONAL_STADIUM);
                    setNews(new NewsFeed.News(json));
                } else if (getType().equalsIgnoreCase("tournament")) {
                    // winner and runner-up map the whole data object onto TournamentWinner by Gson
                    // field matching. Every other tournament sub_type, including an empty one,
                    // builds a TournamentModel, and all three copy is_promote.
                    Gson gson = new Gson();
                    if (getSubType().equalsIgnoreCase("winner")) {
                        setItemType(TYPE_TOURNAMENT_WINNER);
                        setIsPromote(json.optInt("is_promote"));
                        setWinningTeam(gson.fromJson(json.toString(), TournamentWinner.class));
                    } else if (getSubType().equalsIgnoreCase("runner-up")) {
                        setItemType(TYPE_TOURNAMENT_RUNNER_UP);
                        setIsPromote(json.optInt("is_promote"));
                        setRunnerUpTeam(gson.fromJson(json.toString(), TournamentWinner.class));
                    } else {
                        setItemType(TYPE_TOURNAMENT);
                        setIsPromote(json.optInt("is_promote"));
                        setTournament(new TournamentModel(json));
                    }
                } else if (getType().equalsIgnoreCase("ground")) {
                    setItemType(TYPE_GROUND);
                    setIsPromote(json.optInt("is_promote"));
                    setGround(new BookGroundModel(json));
                } else if (getType().equalsIgnoreCase("academy")) {
                    setItemType(TYPE_ACADEMY);
                    setIsPromote(json.optInt("is_promote"));
                    setAcademy(new BookCoachModel(json));
                } else if (getType().equalsIgnoreCase("crickettip")) {
                    setItemType(TYPE_CRICKET_TIP);
                    setIsPromote(json.optInt("is_promote"));
                    setCricketTips(new CricketTips(json));
                } else if (getType().equalsIgnoreCase("announcement")) {
                    setItemType(TYPE_ANNOUNCEMENT);
                    setAnnouncement(new NewsfeedCommonType(json));
                } else if (getType().equalsIgnoreCase("sponsered")) {
                    setItemType(TYPE_SPONSERED);
                    setIsPromote(json.optInt("is_promote"));
                    setSponsor(new NewsfeedCommonType(json));
                } else if (getType().equalsIgnoreCase("cricketvideo")) {
                    setItemType(TYPE_CRICKET_VIDEO);
                    setIsPromote(json.optInt("is_promote"));
                    setCricketVideo(new CricketTips(json));
                } else if (getType().equalsIgnoreCase("quiz")) {
                    setItemType(TYPE_QUIZ);
                    setQuiz(new NewsfeedCommonType(json));
                } else if (getType().equalsIgnoreCase("poll")) {
                    // A poll is shown only if the parsed QuizModel has at least one question;
                    // otherwise itemType stays 0, pollNew stays null, and the header title from
                    // data.header_title is kept.
                    QuizModel quizModel = new QuizModel(json, true, context);
                    if (quizModel.getListQuestions() != null && quizModel.getListQuestions().size() > 0) {
                        setItemType(TYPE_POLL);
                        setHeaderTitle(json.optString("title"));
                        setPollNew(new QuizModel(json, true, context));
                    }
                } else if (getType().equalsIgnoreCase("crickettrivia")) {
                    setItemType(TYPE_TRIVIA);
                    setTrivia(new NewsfeedCommonType(json));
                } else if (getType().equalsIgnoreCase("cricketrules")) {
                    setItemType(TYPE_RULE);
                    setRule(new NewsfeedCommonType(json));
                } else if (getType().equalsIgnoreCase("followerpro")) {
                    setItemType(TYPE_FOLLOWER_PRO);
                    setFollowerPro(new NewsfeedCommonType(json));
                } else if (getType().equalsIgnoreCase("banneronly")) {
                    // banneronly, birthday and matchtips use the NewsfeedCommonType constructor
                    // that also takes the Context; the other common types above use the JSON-only
                    // one.
                    setBannerOnly(new NewsfeedCommonType(context, json));
                    setIsPromote(json.optInt("is_promote"));
                    setItemType(TYPE_BANNER_ONLY);
                } else if (getType().equalsIgnoreCase("birthday")) {
                    setBirthdayData(new NewsfeedCommonType(context, json));
                    setItemType(TYPE_BIRTHDAY_POST);
                } else if (getType().equalsIgnoreCase("matchtips")) {
                    setMatchTips(new NewsfeedCommonType(context, json));
                    setItemType(TYPE_MATCH_TIP);
                }
            }
        }

    }

    /**
     * Returns a drawable resource id for a match-hero sub_type, compared without case; the
     * player-of-the-match icon doubles as the fallback for anything unrecognised, including an
     * empty string.
     */
    private int getHeroMatchHeroIcon(String subType) {
        if (subType.equalsIgnoreCase("match-norvirex-POM")) {
            return R.drawable.newsfeed_man_of_the_match;
        } else if (subType.equalsIgnoreCase("match-norvirex-BBa")) {
            return R.drawable.batsman_newsfeed_icon;
        } else if (subType.equalsIgnoreCase("match-norvirex-BBo")) {
            return R.drawable.bowler_newsfeed_icon;
        } else {
            return R.drawable.newsfeed_man_of_the_match;
        }
    }

    /**
     * Tournament counterpart of getHeroMatchHeroIcon. The award sub_type has no icon of its own
     * and falls through to the player-of-the-tournament icon.
     */
    private int getTournamentHeroIcon(String subType) {
        if (subType.equalsIgnoreCase("tournament-norvirex-POT")) {
            return R.drawable.newsfeed_award_player_of_the_tournament;
        } else if (subType.equalsIgnoreCase("tournament-norvirex-BBa")) {
            return R.drawable.newsfeed_tournament_batsam;
        } else if (subType.equalsIgnoreCase("tournament-norvirex-BBo")) {
            return R.drawable.newsfeed_tournament_bowler;
        } else {
            return R.drawable.newsfeed_award_player_of_the_tournament;
        }
    }

    /**
     * Gives a display label for a tournament sub_type. awardText is returned unchanged only for
     * the award sub_type, so an empty award_text gives an empty label; unknown sub_types also give
     * an empty string.
     */
    private String getTournamentHeroType(String awardText, String subType) {
        if (subType.equalsIgnoreCase("tournament-norvirex-POT")) {
            return "Player Of The Tournament";
        } else if (subType.equalsIgnoreCase("tournament-norvirex-BBa")) {
            return "Best Batsman Of The Tournament";
        } else if (subType.equalsIgnoreCase("tournament-norvirex-BBo")) {
            return "Best Bowler Of The Tournament";
        } else if (subType.equalsIgnoreCase("tournament-norvirex-award")) {
            return awardText;
        } else {
            return "";
        }
    }

    /**
     * Display label for match-hero sub_types; unlike getType, an unrecognised value gives an empty
     * string rather than the player-of-the-match entry.
     */
    private String getHeroType(String subType) {
        if (subType.equalsIgnoreCase("match-norvirex-POM")) {
            return "Player Of The Match";
        } else if (subType.equalsIgnoreCase("match-norvirex-BBa")) {
            return "Best Batsman";
        } else if (subType.equalsIgnoreCase("match-norvirex-BBo")) {
            return "Best Bowler";
        } else {
            return "";
        }
    }

    /**
     * Maps a sub_type to a hero kind: POM=1, BBa=2, BBo=3, POT=4, award=5. Batsman and bowler
     * share codes across match and tournament, for example both "match-norvirex-BBa" and
     * "tournament-norvirex-BBa" give 2. Anything unrecognised gives 1, the same as POM.
     */
    private int getType(String subType) {
        if (subType.equalsIgnoreCase("match-norvirex-POM")) {
            return 1;
        } else if (subType.equalsIgnoreCase("match-norvirex-BBa") ||
                subType.equalsIgnoreCase("tournament-norvirex-BBa")) {
            return 2;
        } else if (subType.equalsIgnoreCase("match-norvirex-BBo")
                || subType.equalsIgnoreCase("tournament-norvirex-BBo")) {
            return 3;
        } else if (subType.equalsIgnoreCase("tournament-norvirex-POT")) {
            return 4;
        } else if (subType.equalsIgnoreCase("tournament-norvirex-award")) {
            return 5;
        } else {
            return 1;
        }
    }

    /**
     * Builds a comment row. Only itemType and comment are set, so type, subType and the counters
     * stay at their defaults and getType returns null.
     */
    public MainNewsFeed(NewsfeedComment comment) {
        setItemType(TYPE_COMMENTS);
        setComment(comment);
    }

    /**
     * Reads every field in the exact order writeToParcel writes them; the Parcel carries no field
     * names, so adding, removing or reordering a field on one side without the other shifts every
     * later read.
     */
    public MainNewsFeed(Parcel in) {
        id = in.readString();
        type = in.readString();
        subType = in.readString();
        dataSubType = in.readString();
        redirectId = in.readString();
        headerTitle = in.readString();
        publishedDate = in.readString();
        typeId = in.readInt();
        totalLikes = in.readInt();
        totalViews = in.readInt();
        isLike = in.readInt();
        isBookMark = in.readInt();
        superHero = in.readParcelable(Player.class.getClassLoader());
        mediaList = in.createTypedArrayList(Media.CREATOR);
        news = in.readParcelable(NewsFeed.News.class.getClassLoader());
        tournament = in.readParcelable(TournamentModel.class.getClassLoader());
        itemType = in.readInt();
        suggestedPlayerList = in.createTypedArrayList(Player.CREATOR);
        suggestedPlayerListAll = in.createTypedArrayList(Player.CREATOR);
        ground = in.readParcelable(BookGroundModel.class.getClassLoader());
        academy = in.readParcelable(BookCoachModel.class.getClassLoader());
        cricketTips = in.readParcelable(CricketTips.class.getClassLoader());
        announcement = in.readParcelable(NewsfeedCommonType.class.getClassLoader());
        sponsor = in.readParcelable(NewsfeedCommonType.class.getClassLoader());
        cricketVideo = in.readParcelable(CricketTips.class.getClassLoader());
        matchesList = in.createTypedArrayList(NewsFeed.Match.CREATOR);
        tournamentsList = in.createTypedArrayList(TournamentModel.CREATOR);
        newsList = in.createTypedArrayList(NewsFeed.News.CREATOR);
        heroesList = in.createTypedArrayList(Player.CREATOR);
        marketPlaceAdsList = in.createTypedArrayList(RecentMarketPlaceAdsData.CREATOR);
        LiveStreamVideoList = in.createTypedArrayList(MatchLiveStreamModel.CREATOR);
        isPromote = in.readInt();
        quiz = in.readParcelable(NewsfeedCommonType.class.getClassLoader());
        poll = in.readParcelable(NewsfeedCommonType.class.getClassLoader());
        pollNew = in.readParcelable(QuizModel.class.getClassLoader());
        trivia = in.readParcelable(NewsfeedCommonType.class.getClassLoader());
        rule = in.readParcelable(NewsfeedCommonType.class.getClassLoader());
        followerPro = in.readParcelable(NewsfeedCommonType.class.getClassLoader());
        bannerOnly = in.readParcelable(NewsfeedCommonType.class.getClassLoader());
        winningTeam = in.readParcelable(TournamentWinner.class.getClassLoader());
        runnerUpTeam = in.readParcelable(TournamentWinner.class.getClassLoader());
        birthdayData = in.readParcelable(NewsfeedCommonType.class.getClassLoader());
        matchTips = in.readParcelable(NewsfeedCommonType.class.getClassLoader());
        findFriends = in.readParcelable(NewsfeedCommonType.class.getClassLoader());
        // Booleans come back from one byte, where any non-zero value is true.
        isViewSavedCollection = in.readByte() != 0;
        storyHomeArrayList = in.createTypedArrayList(StoryHome.CREATOR);
        isLove = in.readInt();
        isRespect = in.readInt();
        isWellplay = in.readInt();
        isWow = in.readInt();
        isSad = in.readInt();
        totalComment = in.readInt();
        totalReaction = in.readInt();
        totalLove = in.readInt();
        totalRespect = in.readInt();
        totalWellplay = in.readInt();
        totalWow = in.readInt();
        totalSad = in.readInt();
        isSponsored = in.readInt();
        isCommentEnable = in.readInt();
        position = in.readInt();
        // createTypedArrayList returns null for a list written as null, so a list set to null
        // through its setter survives the round trip as null rather than as an empty list.
        matchHeroes = in.createTypedArrayList(Player.CREATOR);
        tournamentHeroes = in.createTypedArrayList(Player.CREATOR);
        tournamentAwards = in.createTypedArrayList(Player.CREATOR);
        superHeroesMatch = in.createTypedArrayList(Gamification.CREATOR);
        currentSupperHero = in.readParcelable(Gamification.class.getClassLoader());
        relatedFeedType = in.readString();
        relatedFeedTitle = in.readString();
        hasRelatedFeed = in.readByte() != 0;
        matchLive = in.readParcelable(MultipleMatchItem.class.getClassLoader());
        matchPast = in.readParcelable(MultipleMatchItem.class.getClassLoader());
        matchUpcoming = in.readParcelable(MultipleMatchItem.class.getClassLoader());
        rateApp = in.readParcelable(NewsfeedCommonType.class.getClassLoader());
        calvaLix = in.createTypedArrayList(MVPPLayerModel.CREATOR);
        popularShortcutModels = in.createTypedArrayList(PopularShortcutModel.CREATOR);
        comment = in.readParcelable(NewsfeedComment.class.getClassLoader());
        isDisclaimerEnabled = in.readInt();
        disclaimerTitle = in.readString();
        disclaimerDesc = in.readString();
        disclaimerBtnText = in.readString();
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; the adapters, including the
     * story avatar adapter, are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(subType);
        dest.writeString(dataSubType);
        dest.writeString(redirectId);
        dest.writeString(headerTitle);
        dest.writeString(publishedDate);
        dest.writeInt(typeId);
        dest.writeInt(totalLikes);
        dest.writeInt(totalViews);
        dest.writeInt(isLike);
        dest.writeInt(isBookMark);
        dest.writeParcelable(superHero, flags);
        // writeTypedList accepts a null list and records it, so the reader gets null back.
        dest.writeTypedList(mediaList);
        dest.writeParcelable(news, flags);
        dest.writeParcelable(tournament, flags);
        dest.writeInt(itemType);
        dest.writeTypedList(suggestedPlayerList);
        dest.writeTypedList(suggestedPlayerListAll);
        dest.writeParcelable(ground, flags);
        dest.writeParcelable(academy, flags);
        dest.writeParcelable(cricketTips, flags);
        dest.writeParcelable(announcement, flags);
        dest.writeParcelable(sponsor, flags);
        dest.writeParcelable(cricketVideo, flags);
        dest.writeTypedList(matchesList);
        dest.writeTypedList(tournamentsList);
        dest.writeTypedList(newsList);
        dest.writeTypedList(heroesList);
        dest.writeTypedList(marketPlaceAdsList);
        dest.writeTypedList(LiveStreamVideoList);
        dest.writeInt(isPromote);
        dest.writeParcelable(quiz, flags);
        dest.writeParcelable(poll, flags);
        dest.writeParcelable(pollNew, flags);
        dest.writeParcelable(trivia, flags);
        dest.writeParcelable(rule, flags);
        dest.writeParcelable(followerPro, flags);
        dest.writeParcelable(bannerOnly, flags);
        dest.writeParcelable(winningTeam, flags);
        dest.writeParcelable(runnerUpTeam, flags);
        dest.writeParcelable(birthdayData, flags);
        dest.writeParcelable(matchTips, flags);
        dest.writeParcelable(findFriends, flags);
        // Written as a single byte to match readByte() in the Parcel constructor
        dest.writeByte((byte) (isViewSavedCollection ? 1 : 0));
        dest.writeTypedList(storyHomeArrayList);
        dest.writeInt(isLove);
        dest.writeInt(isRespect);
        dest.writeInt(isWellplay);
        dest.writeInt(isWow);
        dest.writeInt(isSad);
        dest.writeInt(totalComment);
        dest.writeInt(totalReaction);
        dest.writeInt(totalLove);
        dest.writeInt(totalRespect);
        dest.writeInt(totalWellplay);
        dest.writeInt(totalWow);
        dest.writeInt(totalSad);
        dest.writeInt(isSponsored);
        dest.writeInt(isCommentEnable);
        dest.writeInt(position);
        dest.writeTypedList(matchHeroes);
        dest.writeTypedList(tournamentHeroes);
        dest.writeTypedList(tournamentAwards);
        dest.writeTypedList(superHeroesMatch);
        dest.writeParcelable(currentSupperHero, flags);
        dest.writeString(relatedFeedType);
        dest.writeString(relatedFeedTitle);
        // Same one-byte encoding as isViewSavedCollection above.
        dest.writeByte((byte) (hasRelatedFeed ? 1 : 0));
        dest.writeParcelable(matchLive, flags);
        dest.writeParcelable(matchPast, flags);
        dest.writeParcelable(matchUpcoming, flags);
        dest.writeParcelable(rateApp, flags);
        dest.writeTypedList(calvaLix);
        dest.writeTypedList(popularShortcutModels);
        dest.writeParcelable(comment, flags);
        dest.writeInt(isDisclaimerEnabled);
        dest.writeString(disclaimerTitle);
        dest.writeString(disclaimerDesc);
        dest.writeString(disclaimerBtnText);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changing type after construction does not rerun the branches, so itemType and the payload
     * fields stay as they were.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public int getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(int totalViews) {
        this.totalViews = totalViews;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * The multi-item adapter calls this to choose the layout for the row; 0 matches none of the
     * TYPE_ constants.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Setting this switches the layout the adapter uses but does not fill the payload that layout
     * reads, so choose a type whose field is already set.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    /**
     * Replacing the list does not rebuild newsFeedPagerAdapter, which still holds the list it was
     * created with.
     */
    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * The only way this adapter is set; the constructors leave it null.
     */
    public void setPlayerAdapter(SuggestedPlayerAdapter playerAdapter) {
        this.playerAdapter = playerAdapter;
    }

    public SuggestedPlayerAdapter getPlayerAdapter() {
        return playerAdapter;
    }

    public MatchMediaPagerAdapter getNewsFeedPagerAdapter() {
        return newsFeedPagerAdapter;
    }

    public void setNewsFeedPagerAdapter(MatchMediaPagerAdapter newsFeedPagerAdapter) {
        this.newsFeedPagerAdapter = newsFeedPagerAdapter;
    }

    public MatchHeroesPagerAdapter getNewsFeedMatchHeroesPagerAdapter() {
        return newsFeedMatchHeroesPagerAdapter;
    }

    public void setNewsFeedMatchHeroesPagerAdapter(MatchHeroesPagerAdapter newsFeedMatchHeroesPagerAdapter) {
        this.newsFeedMatchHeroesPagerAdapter = newsFeedMatchHeroesPagerAdapter;
    }

    public TournamentPagerAdapter getNewsFeedTournamentHeroesPagerAdapter() {
        return newsFeedTournamentHeroesPagerAdapter;
    }

    public void setNewsFeedTournamentHeroesPagerAdapter(TournamentPagerAdapter newsFeedTournamentHeroesPagerAdapter) {
        this.newsFeedTournamentHeroesPagerAdapter = newsFeedTournamentHeroesPagerAdapter;
    }

    public TournamentPagerAdapter getNewsFeedTournamentAwardsPagerAdapter() {
        return newsFeedTournamentAwardsPagerAdapter;
    }

    public void setNewsFeedTournamentAwardsPagerAdapter(TournamentPagerAdapter newsFeedTournamentAwardsPagerAdapter) {
        this.newsFeedTournamentAwardsPagerAdapter = newsFeedTournamentAwardsPagerAdapter;
    }

    public NewsFeed.News getNews() {
        return news;
    }

    public void setNews(NewsFeed.News news) {
        this.news = news;
    }

    public TournamentModel getTournament() {
        return tournament;
    }

    public void setTournament(TournamentModel tournament) {
        this.tournament = tournament;
    }

    /**
     * For suggested rows this is the same list object as getSuggestedPlayerListAll.
     */
    public ArrayList<Player> getSuggestedPlayerList() {
        return suggestedPlayerList;
    }

    public void setSuggestedPlayerList(ArrayList<Player> suggestedPlayerList) {
        this.suggestedPlayerList = suggestedPlayerList;
    }

    public ArrayList<Player> getSuggestedPlayerListAll() {
        return suggestedPlayerListAll;
    }

    /**
     * Replaces only this field; suggestedPlayerList keeps whatever object it pointed to.
     */
    public void setSuggestedPlayerListAll(ArrayList<Player> suggestedPlayerListAll) {
        this.suggestedPlayerListAll = suggestedPlayerListAll;
    }

    public Gamification getSuperHero() {
        return superHero;
    }

    public void setSuperHero(Gamification superHero) {
        this.superHero = superHero;
    }

    public int getIsBookMark() {
        return isBookMark;
    }

    public void setIsBookMark(int isBookMark) {
        this.isBookMark = isBookMark;
    }

    /**
     * Same value as the public hasRelatedFeed field.
     */
    public boolean isHasRelatedFeed() {
        return hasRelatedFeed;
    }

    public void setHasRelatedFeed(boolean hasRelatedFeed) {
        this.hasRelatedFeed = hasRelatedFeed;
    }

    /**
     * Filled from related_feed_title for every JSON row and written to the parcel right after
     * relatedFeedType.
     */
    private String relatedFeedTitle;

    public String getRelatedFeedTitle() {
        return relatedFeedTitle;
    }

    public void setRelatedFeedTitle(String relatedFeedTitle) {
        this.relatedFeedTitle = relatedFeedTitle;
    }

    public BookGroundModel getGround() {
        return ground;
    }

    public void setGround(BookGroundModel ground) {
        this.ground = ground;
    }

    public BookCoachModel getAcademy() {
        return academy;
    }

    public void setAcademy(BookCoachModel academy) {
        this.academy = academy;
    }

    public CricketTips getCricketTips() {
        return cricketTips;
    }

    public void setCricketTips(CricketTips cricketTips) {
        this.cricketTips = cricketTips;
    }

    public NewsfeedCommonType getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(NewsfeedCommonType announcement) {
        this.announcement = announcement;
    }

    public CricketTips getCricketVideo() {
        return cricketVideo;
    }

    public void setCricketVideo(CricketTips cricketVideo) {
        this.cricketVideo = cricketVideo;
    }

    /**
     * The JSON constructor does not fill this list; it arrives only through the setter or a
     * parcel.
     */
    public ArrayList<NewsFeed.Match> getMatchesList() {
        return matchesList;
    }

    public void setMatchesList(ArrayList<NewsFeed.Match> matchesList) {
        this.matchesList = matchesList;
    }

    /**
     * Filled by the featured-tournament customize branch; null for other rows.
     */
    public ArrayList<TournamentModel> getTournamentsList() {
        return tournamentsList;
    }

    public void setTournamentsList(ArrayList<TournamentModel> tournamentsList) {
        this.tournamentsList = tournamentsList;
    }

    public ArrayList<NewsFeed.News> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<NewsFeed.News> newsList) {
        this.newsList = newsList;
    }

    public ArrayList<Player> getHeroesList() {
        return heroesList;
    }

    public void setHeroesList(ArrayList<Player> heroesList) {
        this.heroesList = heroesList;
    }

    /**
     * Only ads whose own item type is non-zero are in this list.
     */
    public ArrayList<RecentMarketPlaceAdsData> getMarketPlaceAdsList() {
        return marketPlaceAdsList;
    }

    public void setMarketPlaceAdsList(ArrayList<RecentMarketPlaceAdsData> marketPlaceAdsList) {
        this.marketPlaceAdsList = marketPlaceAdsList;
    }

    /**
     * Returns the capitalised LiveStreamVideoList field.
     */
    public ArrayList<MatchLiveStreamModel> getLiveStreamVideoList() {
        return LiveStreamVideoList;
    }

    public void setLiveStreamVideoList(ArrayList<MatchLiveStreamModel> liveStreamVideoList) {
        LiveStreamVideoList = liveStreamVideoList;
    }

    /**
     * is_promote is copied for tournament, ground, academy, cricket tip, sponsored, cricket video
     * and banner rows; every other kind leaves it 0.
     */
    public int getIsPromote() {
        return isPromote;
    }

    public void setIsPromote(int isPromote) {
        this.isPromote = isPromote;
    }

    public NewsfeedCommonType getSponsor() {
        return sponsor;
    }

    public void setSponsor(NewsfeedCommonType sponsor) {
        this.sponsor = sponsor;
    }

    public NewsfeedCommonType getQuiz() {
        return quiz;
    }

    public void setQuiz(NewsfeedCommonType quiz) {
        this.quiz = quiz;
    }

    /**
     * The JSON constructor does not fill this; poll rows use getPollNew.
     */
    public NewsfeedCommonType getPoll() {
        return poll;
    }

    public void setPoll(NewsfeedCommonType poll) {
        this.poll = poll;
    }

    /**
     * Null unless the poll data yielded at least one question.
     */
    public QuizModel getPollNew() {
        return pollNew;
    }

    public void setPollNew(QuizModel pollNew) {
        this.pollNew = pollNew;
    }

    public NewsfeedCommonType getBannerOnly() {
        return bannerOnly;
    }

    public void setBannerOnly(NewsfeedCommonType bannerOnly) {
        this.bannerOnly = bannerOnly;
    }

    /**
     * Null unless the rate-app display test passed.
     */
    public NewsfeedCommonType getRateApp() {
        return rateApp;
    }

    public void setRateApp(NewsfeedCommonType rateApp) {
        this.rateApp = rateApp;
    }

    /**
     * Taken from data.redirect_id, so only rows that went through the final data-object branch
     * have it; others keep null.
     */
    public String getRedirectId() {
        return redirectId;
    }

    public void setRedirectId(String redirectId) {
        this.redirectId = redirectId;
    }

    public NewsfeedCommonType getTrivia() {
        return trivia;
    }

    public void setTrivia(NewsfeedCommonType trivia) {
        this.trivia = trivia;
    }

    public NewsfeedCommonType getRule() {
        return rule;
    }

    public void setRule(NewsfeedCommonType rule) {
        this.rule = rule;
    }

    public NewsfeedCommonType getFollowerPro() {
        return followerPro;
    }

    public void setFollowerPro(NewsfeedCommonType followerPro) {
        this.followerPro = followerPro;
    }

    public MultipleMatchItem getMatchLive() {
        return matchLive;
    }

    public void setMatchLive(MultipleMatchItem matchLive) {
        this.matchLive = matchLive;
    }

    public MultipleMatchItem getMatchUpcoming() {
        return matchUpcoming;
    }

    public void setMatchUpcoming(MultipleMatchItem matchUpcoming) {
        this.matchUpcoming = matchUpcoming;
    }

    public MultipleMatchItem getMatchPast() {
        return matchPast;
    }

    public void setMatchPast(MultipleMatchItem matchPast) {
        this.matchPast = matchPast;
    }

    public TournamentWinner getWinningTeam() {
        return winningTeam;
    }

    public void setWinningTeam(TournamentWinner winningTeam) {
        this.winningTeam = winningTeam;
    }

    /**
     * Read from data.sub_type, distinct from getSubType, which returns the top-level sub_type.
     */
    public String getDataSubType() {
        return dataSubType;
    }

    public void setDataSubType(String dataSubType) {
        this.dataSubType = dataSubType;
    }

    /**
     * The source depends on the kind: customize rows use the top-level title, data-object rows use
     * data.header_title, and a poll with questions replaces that with data.title; other kinds
     * leave it null.
     */
    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public NewsfeedCommonType getBirthdayData() {
        return birthdayData;
    }

    public void setBirthdayData(NewsfeedCommonType birthdayData) {
        this.birthdayData = birthdayData;
    }

    /**
     * Neither JSON-based constructor sets this; callers flip it through setViewSavedCollection.
     */
    public boolean isViewSavedCollection() {
        return isViewSavedCollection;
    }

    public void setViewSavedCollection(boolean viewSavedCollection) {
        isViewSavedCollection = viewSavedCollection;
    }

    public NewsfeedCommonType getMatchTips() {
        return matchTips;
    }

    public void setMatchTips(NewsfeedCommonType matchTips) {
        this.matchTips = matchTips;
    }

    public TournamentWinner getRunnerUpTeam() {
        return runnerUpTeam;
    }

    public void setRunnerUpTeam(TournamentWinner runnerUpTeam) {
        this.runnerUpTeam = runnerUpTeam;
    }

    /**
     * Only the Parcel constructor fills this among the constructors; otherwise it is set through
     * the setter.
     */
    public ArrayList<StoryHome> getStoryHomeArrayList() {
        return storyHomeArrayList;
    }

    public void setStoryHomeArrayList(ArrayList<StoryHome> storyHomeArrayList) {
        this.storyHomeArrayList = storyHomeArrayList;
    }

    /**
     * Like the other adapters, not part of the parcel.
     */
    public StoryAvatarAdapterKt getStoryAvatarAdapterKt() {
        return storyAvatarAdapterKt;
    }

    public void setStoryAvatarAdapterKt(StoryAvatarAdapterKt storyAvatarAdapterKt) {
        this.storyAvatarAdapterKt = storyAvatarAdapterKt;
    }

    /**
     * Reaction flags hold whatever int the server sent for the viewer; nothing here keeps them
     * consistent with the totals.
     */
    public int getIsLove() {
        return isLove;
    }

    public void setIsLove(int love) {
        isLove = love;
    }

    public int getIsRespect() {
        return isRespect;
    }

    public void setIsRespect(int respect) {
        isRespect = respect;
    }

    public int getIsWellplay() {
        return isWellplay;
    }

    public void setIsWellplay(int wellplay) {
        isWellplay = wellplay;
    }

    public int getIsWow() {
        return isWow;
    }

    public void setIsWow(int wow) {
        isWow = wow;
    }

    public int getIsSad() {
        return isSad;
    }

    public void setIsSad(int sad) {
        isSad = sad;
    }

    public int getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    /**
     * total_reaction is stored as sent; it is not computed from the per-reaction totals below.
     */
    public int getTotalReaction() {
        return totalReaction;
    }

    public void setTotalReaction(int totalReaction) {
        this.totalReaction = totalReaction;
    }

    public int getTotalLove() {
        return totalLove;
    }

    public void setTotalLove(int totalLove) {
        this.totalLove = totalLove;
    }

    public int getTotalRespect() {
        return totalRespect;
    }

    public void setTotalRespect(int totalRespect) {
        this.totalRespect = totalRespect;
    }

    public int getTotalWellplay() {
        return totalWellplay;
    }

    public void setTotalWellplay(int totalWellplay) {
        this.totalWellplay = totalWellplay;
    }

    public int getTotalWow() {
        return totalWow;
    }

    public void setTotalWow(int totalWow) {
        this.totalWow = totalWow;
    }

    public int getTotalSad() {
        return totalSad;
    }

    public void setTotalSad(int totalSad) {
        this.totalSad = totalSad;
    }

    /**
     * Set only for the customize find-friends sub_type.
     */
    public NewsfeedCommonType getFindFriends() {
        return findFriends;
    }

    public void setFindFriends(NewsfeedCommonType findFriends) {
        this.findFriends = findFriends;
    }

    public int getIsSponsored() {
        return isSponsored;
    }

    public void setIsSponsored(int sponsored) {
        isSponsored = sponsored;
    }

    public String getRelatedFeedType() {
        return relatedFeedType;
    }

    public void setRelatedFeedType(String relatedFeedType) {
        this.relatedFeedType = relatedFeedType;
    }

    /**
     * Empty rather than null for rows of other kinds, since the field starts as an empty list.
     */
    public ArrayList<Player> getMatchHeroes() {
        return matchHeroes;
    }

    public void setMatchHeroes(ArrayList<Player> matchHeroes) {
        this.matchHeroes = matchHeroes;
    }

    public ArrayList<Player> getTournamentHeroes() {
        return tournamentHeroes;
    }

    public void setTournamentHeroes(ArrayList<Player> tournamentHeroes) {
        this.tournamentHeroes = tournamentHeroes;
    }

    public ArrayList<Player> getTournamentAwards() {
        return tournamentAwards;
    }

    public void setTournamentAwards(ArrayList<Player> tournamentAwards) {
        this.tournamentAwards = tournamentAwards;
    }

    /**
     * Built in the constructor around getSuperHeroesMatch, so it shares that list.
     */
    public SuperHeroesPagerAdapter getNewsFeedSuperHeroesPagerAdapter() {
        return newsFeedSuperHeroesPagerAdapter;
    }

    public void setNewsFeedSuperHeroesPagerAdapter(SuperHeroesPagerAdapter newsFeedSuperHeroesPagerAdapter) {
        this.newsFeedSuperHeroesPagerAdapter = newsFeedSuperHeroesPagerAdapter;
    }

    public ArrayList<Gamification> getSuperHeroesMatch() {
        return superHeroesMatch;
    }

    public void setSuperHeroesMatch(ArrayList<Gamification> superHeroesMatch) {
        this.superHeroesMatch = superHeroesMatch;
    }

    /**
     * Null when the super-hero-match data had no objects.
     */
    public Gamification getCurrentSupperHero() {
        return currentSupperHero;
    }

    public void setCurrentSupperHero(Gamification currentSupperHero) {
        this.currentSupperHero = currentSupperHero;
    }

    /**
     * Null unless this is a daily-top-performers row whose data was an array.
     */
    public ArrayList<MVPPLayerModel> getCalvaLix() {
        return calvaLix;
    }

    /**
     * The constructors never create it; callers attach it with the setter, and it is not parceled.
     */
    public NewsFeedTopPerformersAdapter getNewsFeedTopPerformersAdapter() {
        return newsFeedTopPerformersAdapter;
    }

    public void setNewsFeedTopPerformersAdapter(NewsFeedTopPerformersAdapter newsFeedTopPerformersAdapter) {
        this.newsFeedTopPerformersAdapter = newsFeedTopPerformersAdapter;
    }

    public void setCalvaLix(ArrayList<MVPPLayerModel> calvaLix) {
        this.calvaLix = calvaLix;
    }

    /**
     * 1 when is_comment_enabled is missing, since the constructor passes that default.
     */
    public int getIsCommentEnable() {
        return isCommentEnable;
    }

    public void setIsCommentEnable(int commentEnable) {
        isCommentEnable = commentEnable;
    }

    /**
     * Null for rows without a comment object.
     */
    public NewsfeedComment getComment() {
        return comment;
    }

    public void setComment(NewsfeedComment comment) {
        this.comment = comment;
    }

    /**
     * Copied from position, 0 when missing.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public LastWeekPerformance getLastWeekPerformance() {
        return lastWeekPerformance;
    }

    public void setLastWeekPerformance(LastWeekPerformance lastWeekPerformance) {
        this.lastWeekPerformance = lastWeekPerformance;
    }

    /**
     * Null when data was not an array and possibly empty otherwise; only a non-empty list gives
     * the row TYPE_POPULAR_ACTION.
     */
    public ArrayList<PopularShortcutModel> getPopularShortcutModels() {
        return popularShortcutModels;
    }

    public void setPopularShortcutModels(ArrayList<PopularShortcutModel> popularShortcutModels) {
        this.popularShortcutModels = popularShortcutModels;
    }

    /**
     * Stores the raw int from disclaimer.is_enabled, where 0 is also the value for a missing key
     * or object.
     */
    public void setIsDisclaimerEnabled(int isEnabled) {
        this.isDisclaimerEnabled = isEnabled;
    }

    public int getIsDisclaimerEnabled() {
        return isDisclaimerEnabled;
    }

    public void setDisclaimerTitle(String title) {
        this.disclaimerTitle = title;
    }

    public String getDisclaimerTitle() {
        return disclaimerTitle;
    }

    public void setDisclaimerDesc(String desc) {
        this.disclaimerDesc = desc;
    }

    public String getDisclaimerDesc() {
        return disclaimerDesc;
    }

    public void setDisclaimerBtnText(String btnText) {
        this.disclaimerBtnText = btnText;
    }

    /**
     * Empty when the disclaimer object lacks button_text, and null when there is no disclaimer
     * object.
     */
    public String getDisclaimerBtnText() {
        return disclaimerBtnText;
    }
}

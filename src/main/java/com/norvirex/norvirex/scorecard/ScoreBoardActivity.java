/*
 * Runs one match's screen: a ViewPager of fragment tabs (info, summary, scorecard, commentary,
 * graph, heroes, an optional MVP tab, media) that read the activity's public fields and call its
 * setters, while the activity owns the toolbar menu, sponsor banners, ads, chat badge and guide
 * tours. Live data arrives as local broadcasts that MqttDataReceiver routes by topic to the
 * summary, scorecard, viewer-count and chat handlers, and a REST fetch of the mini score takes
 * over when only sync pings keep coming. Sponsor lists are fetched, merged with a SharedPrefs
 * cache and rotated on a Handler; each shown or tapped sponsor id is collected and reported before
 * the screen finishes. Match settings decide which menu items appear, and menu actions launch
 * editing, cloning, deletion, streaming, pinned-score services, a composed share image and a
 * zipped log upload. Fragments are looked up by fixed pager index, so the tab order built in
 * prepareSummaryTabData is relied on throughout the class.
 */
package com.norvirex.norvirex.scorecard;

import com.norvirex.norvirex.insights.PastMatchInsightActivityKT;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.GifView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.matches.MatchOfficialSelectionActivity;
import com.norvirex.norvirex.matches.StartMatchActivityNew;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.MatchesActivity;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import com.norvirex.norvirex.SplashActivity;
import com.norvirex.norvirex.api.request.CheckUserTokenRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.CommentaryModel;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.model.MatchAuditLog;
import com.norvirex.norvirex.model.MatchInning;
import com.norvirex.norvirex.model.Media;
import com.norvirex.norvirex.model.PlayerStatsData;
import com.norvirex.norvirex.model.SponsorModel;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.tournament.AssociationMainActivity;
import com.norvirex.norvirex.tournament.SponsorDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.logging.core.Logger2;
import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import com.norvirex.android.util.CustomTypefaceSpan;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.booking.MediaSelectionListener;
import app.booking.RefreshScoreBoardListener;
import app.model.pager.TabPagerAdapter;
import app.core.main.ads.AdBannerHelper;
import app.core.main.ads.BannerAdListener;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.booking.api.UploadService;
import app.media.BonusPointDialogFragment;
import app.media.MatchInfoFragment;
import app.media.MediaUploader;
import app.media.PlayerStatsDialog;
import app.shared.service.remote.StreamingService;
import app.shared.service.remote.StreamingServiceConnector;
import app.shared.service.remote.VideoAnalystService;
import app.shared.service.remote.VideoAnalystServiceConnector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nl.dionsegijn.konfetti.KonfettiView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.norvirex.norvirex.premium.ScoreTickerThemeSelectionActivityKt;
import com.norvirex.norvirex.scorecardedit.ScoreboardEditActivityKt;
import com.norvirex.norvirex.premium.LiveStreamingOptionSelectionActivityKt;

/**
 * Activity which manages match details, scorecard, commentary, graphs, chat, heroes and media
 */
public class ScoreBoardActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, RefreshScoreBoardListener,
        MediaSelectionListener {

    /**
     * These views are injected by ButterKnife.bind(this) in onCreate, which runs after
     * setContentView; any method that touches one of them before that point sees null, so nothing
     * that reads a bound view may be called earlier in onCreate.
     */
    @BindView(com.norvirex.gcc.R.id.tabLayoutScoreBoard)
    public TabLayout tabLayoutScoreCard;
    @BindView(com.norvirex.gcc.R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.viewKonfetti)
    public KonfettiView viewKonfetti;
    @BindView(R.id.animateImageView)
    public ImageView animateImageView;
    @BindView(R.id.gifImageView)
    public GifView gifImageView;
    @BindView(R.id.layAnimation)
    public FrameLayout layAnimation;
    @BindView(R.id.layInReview)
    public LinearLayout layInReview;
    @BindView(com.norvirex.gcc.R.id.pagerTeam)
    public ViewPager viewPager;
    @BindView(R.id.chatCircle)
    public CircleImageView chatCircle;
    @BindView(R.id.txtCount)
    public TextView txtCount;
    @BindView(com.norvirex.gcc.R.id.layBottom)
    public RelativeLayout layBottom;
    @BindView(com.norvirex.gcc.R.id.layChat)
    public RelativeLayout layChat;
    @BindView(com.norvirex.gcc.R.id.ivBannerView)
    public ImageView ivBannerView;
    @BindView(com.norvirex.gcc.R.id.layBanner)
    public FrameLayout layBanner;
    @BindView(com.norvirex.gcc.R.id.lnrAdHolder)
    public LinearLayout lnrAdHolder;
    @BindView(com.norvirex.gcc.R.id.lnrAdView)
    public LinearLayout lnrAdView;
    @BindView(com.norvirex.gcc.R.id.tvLearnMore)
    public TextView tvLearnMore;
    @BindView(com.norvirex.gcc.R.id.tvRemoveAds)
    public TextView tvRemoveAds;

    /**
     * Each team's score summary, trimmed, taken from the last full score response in refreshScore;
     * shareMatch uses both to build its fallback share text when the summary tab has no share
     * message.
     */
    public String resultTeamA;
    public String resultTeamB;
    /**
     * Scorecard array handed in through setScoreCardJson, which also forwards it to the scorecard
     * tab at pager index 2.
     */
    public JSONArray scoreCardJson;
    public int mRoundId;
    public JSONObject scoreJSON;
    /**
     * Counts tab selections, except when the user has turned app rating off; once it passes 3,
     * leaving the screen sets the CAN_SHOW_APP_RATING preference.
     */
    public int selectedScreen;
    /**
     * City used for sponsor impression and visit logs when tournamentId is not positive;
     * showSponsors overwrites it with the city passed in, which is 0 for every list that comes
     * from getSponsors.
     */
    public int cityId;
    public MediaUploader mediaUploader;
    /**
     * Chooses the premium event types ("premium-impression", "premium-visit") in the sponsor logs;
     * once sponsors arrive through getSponsors it is true, because that path always calls
     * showSponsors with true.
     */
    public boolean isSponsorPremium;
    public String matchStartTime;
    public String matchGroundName;
    /**
     * Created lazily by the first loadAds call that passes the ad checks, reused for every later
     * banner or interstitial load, and destroyed in onDestroy.
     */
    public AdBannerHelper adBannerHelper;
    public String tournamentName;
    /**
     * Like the other permission flags below (delete, log report, media, heroes, rounds, chat,
     * bonus points, rating), this is set from the 0/1 fields of the match settings reply in
     * getMatchSettings and read when the options menu is rebuilt.
     */
    public boolean isCloneMatch;
    public String roundName;
    public String scorecardLink;
    /**
     * The guide overlay shown now; each show*Help method hides it through hideShowcase and builds
     * a new one before showing, so at most one tour step is on screen.
     */
    public ShowcaseView showcaseView;

    //player info popup
    public PlayerStatsData mOutPlayerData;
    /**
     * Together with mOutPlayerData above and mNewBowlerData below, this forms a queue of at most
     * three player cards, shown one at a time in the order out batter, new batter, new bowler;
     * onPlayerStatsDialogComplete drops the one just shown.
     */
    public PlayerStatsData mNewBatsmanData;
    public PlayerStatsData mNewBowlerData;

    public int matchOvers;
    /**
     * Read from "is_super_over" in refreshScore; 0 gives the normal innings layout, any other
     * value gives the super-over layout with up to ten innings slots.
     */
    public int isSuperOver;
    /**
     * When 1, setMatchDetails shows the in-review strip whose "learn more" link lets the user mark
     * the match as not fake.
     */
    public int isMatchInReview;
    /**
     * Built in prepareSummaryTabData. Pages sit at fixed indexes: 0 info, 1 summary, 2 scorecard,
     * 3 commentary, 4 graph, 5 heroes, then MVP when enabled and media last. Most methods fetch a
     * fragment with getFragmentAt(n) and cast it, so changing that order breaks them.
     */
    public TabPagerAdapter adapter;
    /**
     * Read from the launching intent in onCreate; fromMatch keeps the team placeholders from being
     * reset in getIntentData and is also the default for the past-match flag in onActivityResult.
     */
    public boolean fromMatch;
    public boolean news;
    public boolean fromScoring;
    /**
     * The fragment references here start null and are filled the first time their tab is selected;
     * onTabSelected uses the null check to run each tab's first load once. setMatchTitle clears
     * the heroes and MVP references so they load again.
     */
    public HeroesFragment heroesFragment;
    public MatchMVPFragment mvpFragment;
    public CommentaryFragment tabCommentaryFragment;
    public TeamScoreCardFragment tabTeamScoreCardFragment;
    public MatchInfoFragment tabMatchInfoFragment;
    public boolean isComingFromLiveMatch;
    public GraphFragment tabGraphFragment;
    /**
     * True once a sponsor banner is shown; chat visibility checks read it to keep the chat button
     * hidden while an ad or banner takes the bottom area.
     */
    public boolean isShowingAd;
    public MediaFragment tabMediaFragment;
    /**
     * Registered for the "intent_filter_mqtt_data" action in onResume and unregistered in onPause,
     * so live updates reach the activity only while it is in the foreground.
     */
    public MqttDataReceiver mqttMessageReceiver;
    public String city;
    /**
     * Cancelled in onDestroy when set; loadSponsors does nothing unless it is null.
     */
    public Timer mQueueTick;
    /**
     * A fresh Handler is created by each displaySponsor call; onDestroy removes the rotation
     * runnable and all messages from the last one so no banner change fires after the activity is
     * gone.
     */
    public Handler handlerB;
    public int groundId;
    /**
     * Both remote service stubs are set in onServiceConnected and set back to null when the
     * service disconnects.
     */
    public StreamingService mStreamingService;
    public VideoAnalystService mVideoAnalystService;
    public View settingsView;
    public View shareView;
    /**
     * Built by getSignedUrl and then reused by uploadLogFile, so uploadLogFile may only run after
     * getSignedUrl has created it.
     */
    public UploadService apiService2;
    public int tabCount;
    /**
     * Set in onCreate; exitMatchBoardData logs the minutes since then.
     */
    public long startTime;
    public int mMatchId;
    /**
     * Innings-per-team count from the score response; refreshScore treats 1 as a two-slot
     * scorecard and anything else as a multi-innings match with follow-on handling.
     */
    public int matchInning;
    /**
     * Innings currently in progress, from "current_inning"; copied onto each MatchInning and into
     * matchCurrentInning by setStreamingData.
     */
    public int currentInning;
    public int teamAId;
    public int teamBId;

    /*match title*/
    public String matchTitle = "";
    /*ground name*/
    public String groundName = "";
    public boolean isMatchMediaEnable = false;
    public String teamA = "TeamA";
    public String teamB = "TeamA";
    /**
     * The download menu item shows only when this is non-empty.
     */
    public String mPdfDownloadUrl = "";
    public int tournamentRoundId = 0;
    /**
     * Stays -1 unless the intent carries "position". While it is -1, refreshScore moves the pager
     * to the requested tab; otherwise refreshScore leaves the pager alone and jumps to the Heroes
     * tab instead.
     */
    public int selectedMatchInning = -1;
    public boolean isChangeMatchHeroes = false;
    public boolean isMapIntoTournamentRounds = false;
    public boolean isOfficial = false;
    public boolean isInningActive = false;
    public boolean isMatchChat = false;
    public boolean isBouncePointEnable = false;
    public boolean canPlayerRateMatch = false;
    /**
     * Set from the "extra_delete_match_db" extra; when it and the bonus-point flag are both true,
     * loading match settings opens the bonus point dialog at once.
     */
    public boolean isDeleteMatchDb = false;
    public boolean isPremium = false;
    public int videoAnalystPlanId = 0;
    public int streamingTransactionId = 0;
    /**
     * Streaming purchase details kept with matchCurrentInning and passed as extras to the
     * streaming app in startStreaming.
     */
    public int streamingPurchasedInning = 0;
    /**
     * Inning the streaming screens are told about; set by setStreamingData and setInningData and
     * sent as "current_inning" by goToQuickAddPlayer and startStreaming.
     */
    public int matchCurrentInning = 0;
    public String matchResult = "";
    public String matchStartDate = "";
    /**
     * Team A's innings followed by team B's, rebuilt from scratch on every full score refresh and
     * passed to the commentary tab and the scorecard editor.
     */
    public ArrayList<MatchInning> matchInnings = new ArrayList<>();
    /**
     * True while tournament sponsors are expected; set in loadSponsors for a positive tournament
     * id and cleared when the sponsor request fails or yields nothing to show, after which
     * Google-style ad banners are loaded instead.
     */
    public boolean isSponsorAd = false;
    /**
     * Index into sponsorModels of the banner on screen. The rotation runnable advances it, taps
     * read it, and onDestroy saves it per tournament so showSponsors can resume from it on the
     * next visit.
     */
    public int pageCount = 0;
    /**
     * showSponsors appends every sponsor whose is_deleted is 0; the list is not cleared here.
     */
    public ArrayList<SponsorModel> sponsorModels = new ArrayList<>();
    /**
     * True only for pager positions 0 to 2, and combined with isComingFromLiveMatch to decide
     * whether the refresh menu item shows.
     */
    public boolean isRefreshVisible = true;
    public boolean isSponsorRequested = false;
    public int tournamentId = -1;
    public int noOfMessages = 0;
    /**
     * Ids of sponsors whose banner was displayed since the last report; as a set, a banner that
     * rotates into view many times is counted once. Cleared after a non-exit report.
     */
    public HashSet<Integer> sponsorLog = new HashSet<>();
    /**
     * Ids of sponsors whose banner was tapped, reported and cleared together with sponsorLog.
     */
    public HashSet<Integer> adSponsorClickIDsArrayList = new HashSet<>();
    public boolean isBannerAdLoaded = false;

    /*rotates the sponsor banners*/
    public Runnable sponsorRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances to the next sponsor and wraps to the start: with 3 sponsors and pageCount
            // 2, ++pageCount gives 3, which is not below 3, so it resets to 0. displaySponsor then
            // posts this runnable again, which keeps the rotation going.
            if (++pageCount >= sponsorModels.size()) {
                pageCount = 0;
            }
            displaySponsor(sponsorModels.size(), isSponsorPremium, sponsorModels, sponsorModels.get(pageCount));
        }
    };

    /**
     * Set from "is_delete_match" in the settings reply; the delete menu item shows only when it is
     * true and the app config has scoring enabled.
     */
    public boolean canDeleteMatch = false;
    public boolean isAdRequested = false;
    public boolean isMatchLogReportEnable = false;
    public boolean isScoreEditor = false;
    /**
     * Inning progress values pushed by the tabs through setInningData.
     */
    public String currentOver = "0";
    public String currentScore = "";
    public String shareText = "";
    public String lastBall = "";
    /**
     * Count of consecutive "lastsync" messages since the last mini score; reaching 2 makes the
     * receiver drop the topics and fetch the score over REST.
     */
    public int lastSyncCount = 0;
    // Read and written by the tabs: the match's format (from the summary), whether it is live, its overs label, the hero page shown, the quick-insight lines.
    public String matchType = "";
    /** The batting format the team scorecards show (pairs in pair cricket): the match type. */
    public String getScorecardExtra() { return matchType; }
    public boolean isLive = false;
    public String matchFormatLabel = "";
    public int selectedHeroPosition = 0;
    public JSONArray quickInsights;

    // The summary asks for the tournament's sponsors once it knows the tournament (premium ones or the city's).
    public void loadTournamentDetails(int tournamentId, int sponsorCityId) {
        // The city is stored before the load so that non-premium sponsor logs have a fallback when
        // the tournament id is not positive.
        cityId = sponsorCityId;
        loadSponsors(tournamentId);
    }

    /**
     * Marking the sponsors premium before the load makes the logs use the premium event types even
     * before the list arrives.
     */
    public void loadPremiumTournament(int tournamentId) {
        isSponsorPremium = true;
        loadSponsors(tournamentId);
    }

    public void setInsightStatements(JSONArray statements) {
        quickInsights = statements;
    }

    public void setMatchResult(String result) {
        matchResult = result;
    }

    /**
     * Rebuilding the menu makes the camera item follow the new flag.
     */
    public void setMatchMediaEnable(boolean enable) {
        isMatchMediaEnable = enable;
        invalidateOptionsMenu();
    }

    public final void showPlayerComingInDialog(JSONObject dataObject) {

        // Each of the three objects is optional; a missing one sets its field to null, so cards
        // left over from an earlier ball are dropped rather than shown later.
        JSONObject jsonObjectOutBatsman = dataObject.optJSONObject("out_batsman");
        JSONObject jsonObjectNextBatsman = dataObject.optJSONObject("next_batsman");
        JSONObject jsonObjectNextBowler = dataObject.optJSONObject("next_bowler");

        Gson gson = new Gson();
        //parse data
        if (jsonObjectOutBatsman != null)
            mOutPlayerData = gson.fromJson(jsonObjectOutBatsman.toString(), PlayerStatsData.class);
        else
            mOutPlayerData = null;

        if (jsonObjectNextBatsman != null)
            mNewBatsmanData = gson.fromJson(jsonObjectNextBatsman.toString(), PlayerStatsData.class);
        else
            mNewBatsmanData = null;

        if (jsonObjectNextBowler != null)
            mNewBowlerData = gson.fromJson(jsonObjectNextBowler.toString(), PlayerStatsData.class);
        else
            mNewBowlerData = null;

        // Only one card is shown per call, chosen in the order out batter, new batter, new bowler;
        // the other cards stay in their fields until onPlayerStatsDialogComplete shows them in
        // turn.
        if (mOutPlayerData != null || mNewBatsmanData != null || mNewBowlerData != null) {
            FragmentManager fm = getSupportFragmentManager();
            PlayerStatsDialog alertDialog = PlayerStatsDialog.Companion.create();
            alertDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            Bundle b = new Bundle();
            b.putInt("match_id", mMatchId);
            // The out batter is shown as a batter with the out flag set; a new batter uses the
            // same dialog without it, and anything else falls through to the bowler card.
            if (mOutPlayerData != null) {
                b.putBoolean("isBatsman", true);
                b.putBoolean("extra_is_out", true);
                b.putParcelable("extra_new_player_data", mOutPlayerData);
            } else if (mNewBatsmanData != null) {
                b.putBoolean("isBatsman", true);
                b.putBoolean("extra_is_out", false);
                b.putParcelable("extra_new_player_data", mNewBatsmanData);
            } else {
                b.putBoolean("isBatsman", false);
                b.putBoolean("extra_is_out", false);
                b.putParcelable("extra_new_player_data", mNewBowlerData);
            }
            alertDialog.setArguments(b);
            alertDialog.setCancelable(true);
            alertDialog.show(fm, "fragment_alert");
        }
    }

    public final void prepareSummaryTabData(boolean isFirstTime) {
        // The adapter is given the tab count and filled with pages whose position is fixed by the
        // order of these calls; getFragmentAt callers across the class depend on info at 0,
        // summary at 1, scorecard at 2, commentary at 3, graph at 4 and heroes at 5.
        adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayoutScoreCard.getTabCount());
        adapter.addFragment(new MatchInfoFragment(), getString(R.string.info));
        adapter.addFragment(new SummaryFragment(), getString(R.string.tab_title_summary));
        Bundle bundle = new Bundle();
        bundle.putBoolean("first", true);
        bundle.putInt("position", 2);
        Fragment fragment = new TeamScoreCardFragment();
        fragment.setArguments(bundle);
        adapter.addFragment(fragment, getString(R.string.tab_title_scorecard));
        adapter.addFragment(new CommentaryFragment(), getString(R.string.tab_title_commentary));
        adapter.addFragment(new GraphFragment(), getString(R.string.tab_title_graph));
        adapter.addFragment(new HeroesFragment(), getString(R.string.menu_Heroes));
        // The MVP page is added only when the app config says so, which moves the media page from
        // index 6 to 7; code that needs media uses the last index for that reason.
        if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingMVP().intValue() == 1) {
            adapter.addFragment(new MatchMVPFragment(), getString(R.string.mvp_tab));
        }
        // Media is always added last, so getTabCount() - 1 always finds it.
        adapter.addFragment(new MediaFragment(), getString(R.string.tab_title_media));
        viewPager.setAdapter(adapter);
        // Keeping every page in memory means getFragmentAt returns live fragments for tabs that
        // have not been opened, which the index-based updates elsewhere rely on.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    public void setScoreCardJson(JSONArray array) {
        scoreCardJson = array;
        // The scorecard tab sits at pager index 2; the array is forwarded only when that fragment
        // exists.
        TeamScoreCardFragment fragment = (TeamScoreCardFragment) adapter.getFragmentAt(2);
        if (fragment != null) {
            fragment.setScoreCardData(array);
        }
    }

    /**
     * Show sponsor banner or ads according to selected tab
     */
    public final void updateAdsForTab(int position) {
        // Refresh stays available only on info, summary and scorecard (positions 0 to 2).
        isRefreshVisible = position <= 2;
        // From position 4 (graph, heroes, MVP, media) the sponsor banner, or else the chat button,
        // is hidden and regular ads are loaded. On positions 0 to 3 a sponsor banner replaces ads;
        // without sponsors, chat shows unless an ad is showing, and ads load.
        if (position > 3) {
            if (isSponsorAd) {
                layBanner.setVisibility(View.GONE);
            } else if (isMatchChat) {
                layChat.setVisibility(View.GONE);
            }
            loadAds();
        } else if (isSponsorAd) {
            lnrAdHolder.setVisibility(View.GONE);
            showSponsorBanner();
        } else {
            if (isMatchChat) {
                layChat.setVisibility(isShowingAd ? View.GONE : View.VISIBLE);
            }
            loadAds();
        }
        invalidateOptionsMenu();
    }

    public void setStreamingData(int official, int videoAnalystPlan, int premium, int transactionId, int purchasedInning) {
        // Flags arrive as ints where 1 means true. currentInning is copied into matchCurrentInning
        // at call time, so the streaming screens see the inning current when this data came in.
        isOfficial = official == 1;
        isPremium = premium == 1;
        videoAnalystPlanId = videoAnalystPlan;
        streamingTransactionId = transactionId;
        streamingPurchasedInning = purchasedInning;
        matchCurrentInning = currentInning;
        Logger2.log("Transaction ID " + transactionId);
        invalidateOptionsMenu();
    }

    public void setMatchDetails(int teamAId, int teamBId, int tournamentId, int roundId, JSONObject scoreJson) {
        this.tournamentId = tournamentId;
        mRoundId = roundId;
        this.teamAId = teamAId;
        this.teamBId = teamBId;
        scoreJSON = scoreJson;
        // The review strip follows isMatchInReview each time match details are set.
        layInReview.setVisibility(isMatchInReview == 1 ? View.VISIBLE : View.GONE);
    }

    public final void showSponsors(JSONArray sponsors, int sponsorTournamentId, boolean isPremiumSponsor, int sponsorCityId) {
        isSponsorPremium = isPremiumSponsor;
        cityId = sponsorCityId;
        // Deleted sponsors are filtered out; valid ones are appended to sponsorModels.
        for (int i = 0; i < sponsors.length(); i++) {
            JSONObject object = sponsors.optJSONObject(i);
            if (object != null && object.optInt("is_deleted") == 0) {
                SponsorModel model = new SponsorModel(object);
                sponsorModels.add(model);
            }
        }
        // Premium lists resume at the page saved in onDestroy for that tournament, clamped to the
        // last valid index: a saved page of 5 with 3 sponsors becomes 2. Other lists always start
        // at 0.
        if (isPremiumSponsor) {
            pageCount = SharedPrefs.getInstance(this, AppConstants.PREF_NAME).getInteger("tournament_ad_current_page-" + sponsorTournamentId);
            pageCount = pageCount > sponsorModels.size() - 1 ? sponsorModels.size() - 1 : pageCount;
        } else {
            pageCount = 0;
        }
        // An empty list, or a page index outside it, falls to the else branch, which drops the
        // sponsor mode and loads regular ads.
        if (sponsorModels.size() > 0 && pageCount < sponsorModels.size()) {
            ivBannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pageCount is read when the banner is tapped, not when the listener is set,
                    // so the tap always refers to the sponsor on screen after rotation.
                    SponsorModel sponsorModel = sponsorModels.get(pageCount);
                    adSponsorClickIDsArrayList.add(sponsorModel.getSponsorId());
                    // A sponsor with a redirection type or description opens the sponsor dialog on
                    // the full list at the current position and returns; only a sponsor with
                    // neither goes straight to its site, and only when a site URL exists.
                    if (!AppUtils.isEmptyString(sponsorModel.getRedirectionType()) || !AppUtils.isEmptyString(sponsorModel.getDescription())) {
                        Logger2.log("PAGE DETAIL " + pageCount);
                        FragmentManager fm = getSupportFragmentManager();
                        SponsorDialogFragment fragment = SponsorDialogFragment.newInstance();
                        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("sponsor_list", sponsorModels);
                        bundle.putInt("position", pageCount);
                        bundle.putInt("tournament_id", sponsorTournamentId);
                        bundle.putInt("extra_match_city_id", sponsorCityId);
                        bundle.putBoolean("is_extra_premium", isPremiumSponsor);
                        fragment.setArguments(bundle);
                        fragment.show(fm, "fragment_alert");
                        return;
                    }
                    // Opening the site is preceded by a "visit" event; taps that open the dialog
                    // are recorded only as click ids for the later impression report.
                    if (!AppUtils.isEmptyString(sponsorModel.getSiteUrl())) {
                        sendSponsorVisit(sponsorModel);
                        AppUtils.openUrl(ScoreBoardActivity.this, sponsorModel.getSiteUrl());
                    }
                }
            });
            // The banner takes the bottom area: chat is hidden, isShowingAd marks the slot as
            // taken, and displaySponsor shows the first banner and, with more than one sponsor,
            // starts the rotation.
            layChat.setVisibility(View.GONE);
            showSponsorBanner();
            isShowingAd = true;
            displaySponsor(sponsorModels.size(), isPremiumSponsor, sponsorModels, sponsorModels.get(pageCount));
        } else {
            // Without sponsors to show, the screen returns to regular ads and gives the chat
            // button back its place unless an ad is already showing.
            isSponsorAd = false;
            if (isMatchChat) {
                layChat.setVisibility(isShowingAd ? View.GONE : View.VISIBLE);
            }
            layBanner.setVisibility(View.GONE);
            loadAds();
        }
        invalidateOptionsMenu();
    }

    public final void showKonfetti() {
        // Posting lets the view be laid out first, so its width and height are real when the burst
        // centre is computed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int centerX = viewKonfetti.getWidth() / 2;
                int centerY = viewKonfetti.getHeight() / 2;
                viewKonfetti.build()
                        .addColors(Color.parseColor("#f99f0d"),
                                Color.parseColor("#5acab2"),
                                Color.parseColor("#ad2112"))
                        .setDirection(0.0d, 359.0d)
                        .setSpeed(3f, 10f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(10000L)
                        .addShapes(nl.dionsegijn.konfetti.models.Shape.RECT, nl.dionsegijn.konfetti.models.Shape.CIRCLE)
                        .addSizes(new nl.dionsegijn.konfetti.models.Size(12, 5f))
                        .setPosition(centerX, centerY)
                        .burst(500);
            }
        });
    }

    public void loadSponsors(int sponsorTournamentId) {
        // Nothing happens unless mQueueTick is null. The request flag and tournament id are always
        // updated then, but the sponsor fetch runs, and isSponsorAd turns on, only for a positive
        // tournament id.
        if (mQueueTick == null) {
            isSponsorRequested = true;
            if (sponsorTournamentId > 0) {
                isSponsorAd = true;
                getSponsors(sponsorTournamentId);
            }
            tournamentId = sponsorTournamentId;
            invalidateOptionsMenu();
        }
    }

    /**
     * Fade out the current banner and fade in the next sponsor
     */
    public final void animateBanner(ImageView imageView, SponsorModel sponsorModel) {
        // Each change takes about 2.3 seconds: a 150 ms delay, a 1 s fade-out, then another 150 ms
        // delay and a 1 s fade-in.
        Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeOut.setDuration(1000L);
        fadeOut.setStartOffset(150L);
        try {
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The next sponsor's image is loaded only when the fade-out ends, so the swap
                    // happens while the banner is invisible.
                    try {
                        imageView.startAnimation(fadeIn);
                        AppUtils.loadImage(ScoreBoardActivity.this, sponsorModel.getBanner(), imageView, false, false, -1, false, null, "", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        } catch (Exception e) {
        }
        fadeIn.setDuration(1000L);
        fadeIn.setStartOffset(150L);
        try {
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        } catch (Exception e) {
        }
        // Starting the fade-out is what drives the sequence; the fade-in is started only from its
        // end callback.
        imageView.startAnimation(fadeOut);
    }

    /**
     * Handle share option
     */
    public void shareMatch() {
        // On the heroes tab the heroes fragment builds its own share, and the rest of this method
        // is skipped.
        if (adapter.getFragmentAt(viewPager.getCurrentItem()) instanceof HeroesFragment) {
            HeroesFragment fragment = (HeroesFragment) adapter.getFragmentAt(viewPager.getCurrentItem());
            if (fragment != null && fragment.getActivity() != null) {
                fragment.triggerShare();
                return;
            }
        }
        // The summary's own share message is preferred; without one, a line is built such as
        // "Lions 150/6  VS  Tigers 148/9 at Park Oval, Springfield." from the team names,
        // summaries, ground and city.
        SummaryFragment summaryFragment = (SummaryFragment) adapter.getFragmentAt(1);
        if (summaryFragment != null && !AppUtils.isEmptyString(summaryFragment.shareMessage)) {
            shareText = summaryFragment.shareMessage;
            Logger2.log("if " + shareText);
        } else {
            shareText = teamA + " " + resultTeamA + "  VS  " + teamB + " " + resultTeamB + " at " + groundName + ", " + city + ". \n";
            Logger2.log("else " + shareText);
        }
        // The summary's views, insights button and streaming section are hidden so they do not
        // appear in the captured share image.
        if (adapter != null && adapter.getFragmentAt(1) instanceof SummaryFragment) {
            SummaryFragment tabSummaryFragment = (SummaryFragment) adapter.getFragmentAt(1);
            if (tabSummaryFragment.getActivity() != null) {
                tabSummaryFragment.layViews.setVisibility(View.GONE);
                tabSummaryFragment.btnViewInsights.setVisibility(View.GONE);
                tabSummaryFragment.layStreaming.setVisibility(View.GONE);
            }
        }

        // The 50 ms delay gives the layout a pass to apply those GONE changes before
        // getShareBitmap captures the summary.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ShareBottomSheetFragment shareSheet = ShareBottomSheetFragment.newInstance(getShareBitmap());

                Bundle b = new Bundle();
                b.putString("extra_share_type", "image/*");
                b.putString("dialog_title", getString(R.string.alert_title_share_score));
                b.putString("extra_share_text", shareText);
                b.putBoolean("extra_is_share", true);
                b.putString("extra_share_content_type", getString(R.string.mnu_title_score_board));
                b.putString("extra_share_content_name", "Score share");
                shareSheet.setArguments(b);

                shareSheet.show(getSupportFragmentManager(), shareSheet.getTag());

            }
        }, 50L);
    }

    public void showPlayerStatsDialog() {
        // Same card choice as showPlayerComingInDialog, but on the data already stored; with all
        // three null nothing is shown, which ends the card sequence.
        if (mOutPlayerData != null || mNewBatsmanData != null || mNewBowlerData != null) {
            FragmentManager fm = getSupportFragmentManager();
            PlayerStatsDialog alertDialog = PlayerStatsDialog.Companion.create();
            alertDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            Bundle b = new Bundle();
            b.putInt("match_id", mMatchId);
            if (mOutPlayerData != null) {
                b.putBoolean("isBatsman", true);
                b.putBoolean("extra_is_out", true);
                b.putParcelable("extra_new_player_data", mOutPlayerData);
            } else if (mNewBatsmanData != null) {
                b.putBoolean("isBatsman", true);
                b.putBoolean("extra_is_out", false);
                b.putParcelable("extra_new_player_data", mNewBatsmanData);
            } else {
                b.putBoolean("isBatsman", false);
                b.putBoolean("extra_is_out", false);
                b.putParcelable("extra_new_player_data", mNewBowlerData);
            }
            alertDialog.setArguments(b);
            alertDialog.setCancelable(true);
            alertDialog.show(fm, "fragment_alert");
        }
    }

    /**
     * Animate view on six or four
     *
     * @param animationId
     */
    public final void playBoundaryAnimation(int animationId) {
        // A non-zero drawable must be an AnimationDrawable background, because it is cast and
        // started as a frame animation; 0 hides the image and leaves only the confetti.
        if (animationId != 0) {
            animateImageView.setVisibility(View.VISIBLE);
            animateImageView.setBackgroundResource(animationId);
            AnimationDrawable frameAnimation = (AnimationDrawable) animateImageView.getBackground();
            frameAnimation.start();
        } else {
            animateImageView.setVisibility(View.GONE);
        }

        layAnimation.setVisibility(View.VISIBLE);
        showKonfetti();

        // After 3.5 seconds the overlay is hidden whatever is still playing, so animations from
        // quick successive boundaries do not stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layAnimation.setVisibility(View.GONE);
                viewKonfetti.clearAnimation();
            }
        }, 3500L);
    }

    /*check permission and grant access for capture score*/
    public final boolean isCapturePermisionGranted(AppCompatActivity activity) {
        // Below API 23 permissions are granted at install, so true is returned at once. Otherwise,
        // without write access, both storage permissions are requested with code 5 and false is
        // returned; onRequestPermissionsResult sends the audit log once code 5 is granted.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, 5);
            return false;
        }
        return true;
    }

    public final void showSponsorBanner() {
        // The sponsor banner and the ad holder share the bottom area, so showing one hides the
        // other.
        layBanner.setVisibility(View.VISIBLE);
        lnrAdHolder.setVisibility(View.GONE);
        // The summary adjusts its scroll padding for the banner only while it is the visible page.
        if (viewPager.getCurrentItem() == 1) {
            SummaryFragment summaryFragment = (SummaryFragment) adapter.getFragmentAt(1);
            if (summaryFragment != null) {
                summaryFragment.updateNestedScrollPadding();
            }
        }
        // The info tab is told the banner appeared so it can react to it.
        Fragment fragment = adapter.getFragmentAt(0);
        if (fragment instanceof MatchInfoFragment) {
            tabMatchInfoFragment = (MatchInfoFragment) fragment;
            if (tabMatchInfoFragment != null) {
                tabMatchInfoFragment.onSponsorBannerShown();
            }
        }
    }

    /**
     * Send sponsor impressions and clicks to the server
     */
    public final void sendAdLogToServer(boolean isExit) {
        // Impression and click ids are sent as comma-separated strings. The set {12, 7} becomes
        // "12,7" or "7,12", since the order comes from HashSet iteration.
        JsonObject jsonObject = new JsonObject();
        ArrayList<Integer> impressionIds = new ArrayList<>(sponsorLog);
        String clickedIds = "";
        String sponsorIds = "";
        for (int i = 0; i < impressionIds.size(); i++) {
            if (i == 0) {
                sponsorIds = String.valueOf(impressionIds.get(i));
            } else {
                sponsorIds = sponsorIds + "," + impressionIds.get(i);
            }
        }
        ArrayList<Integer> clickIds = new ArrayList<>(adSponsorClickIDsArrayList);
        for (int i = 0; i < clickIds.size(); i++) {
            if (i == 0) {
                clickedIds = String.valueOf(clickIds.get(i));
            } else {
                clickedIds = clickedIds + "," + clickIds.get(i);
            }
        }
        jsonObject.addProperty("ad_sponsor_id", sponsorIds);
        jsonObject.addProperty("add_clicked_ids", clickedIds);
        // Premium logs always carry the tournament; non-premium logs carry the tournament when its
        // id is positive, and the city otherwise.
        if (isSponsorPremium) {
            jsonObject.addProperty("tournament_id", tournamentId);
            jsonObject.addProperty("type", "premium-impression");
        } else {
            if (tournamentId > 0) {
                jsonObject.addProperty("tournament_id", tournamentId);
            } else {
                jsonObject.addProperty("city_id", cityId);
            }
            jsonObject.addProperty("type", "impression");
        }
        Logger2.log(jsonObject);
        ApiClient2.call("get-tournament-sponsor-detail",
                NorviRex.apiService.sendSponsorAdEvent(AppUtils.getUdid(this), NorviRex.getInstance().getAccessToken(), jsonObject),
                new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse err, BaseResponse response) {
                        // The callback does not check err, so whatever the reply, an exit request
                        // finishes the screen only after the report returns, and a non-exit report
                        // clears both sets.
                        if (isExit) {
                            if (selectedScreen > 3) {
                                SharedPrefs.getInstance(ScoreBoardActivity.this, AppConstants.PREF_NAME).putBoolean(AppConstants.CAN_SHOW_APP_RATING, true);
                            }
                            exitMatchBoardData();
                        } else {
                            // Clearing after the reply means ids logged while the request was in
                            // flight are also dropped.
                            sponsorLog.clear();
                            adSponsorClickIDsArrayList.clear();
                        }
                    }
                });
    }

    public final void showBonusPointDialog() {
        // The progress dialog is dismissed in the callback on both success and error.
        Dialog progressDialog = AppUtils.showProgressDialog(this, true);
        ApiClient2.call("get_match_teams_points",
                NorviRex.apiService.getMatchTeamsPoints(AppUtils.getUdid(this), NorviRex.getInstance().getAccessToken(), mMatchId),
                new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse err, BaseResponse baseResponse) {
                        AppUtils.dismissProgressDialog(progressDialog);
                        if (err != null) {
                            Logger2.log("err " + err);
                            return;
                        }
                        try {
                            // The points data is handed to the dialog as a raw JSON string, and
                            // the dialog cannot be dismissed by tapping outside it.
                            JSONObject json = new JSONObject(baseResponse.getData().toString());
                            Logger2.log("get_match_teams_points " + json);

                            BonusPointDialogFragment dialog = BonusPointDialogFragment.Companion.newInstance();
                            dialog.setCancelable(false);
                            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                            Bundle b = new Bundle();
                            b.putString("json_data", json.toString());
                            dialog.setArguments(b);
                            dialog.show(getSupportFragmentManager(), "Dialog Fragmenft");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void refreshScore(JSONObject response, String fromWhere, boolean showSummery, int tabPosition, boolean isForcefullyCalled, boolean refreshCommentry, boolean checkMarkAsVisible) {
        Logger2.log("refreshScore " + checkMarkAsVisible);

        if (getIntent().getBooleanExtra("showHeroes", false)) {
            NorviRex.getInstance().isLoggedOut();
        }

        // When the summary is requested, the call only switches to page 1; the response is not
        // parsed.
        if (showSummery) {
            viewPager.setCurrentItem(1);
        } else {
            // With a response, ground, super-over flag, city and both teams' names, summaries and
            // ids are taken from it, and the team fields are updated before the innings are built.
            if (response != null) {
                groundName = response.optString("ground_name");
                groundId = response.optInt("ground_id");
                isSuperOver = response.optInt("is_super_over");
                city = response.optString("city_name");
                try {
                    JSONObject scorecardTeam1 = response.getJSONObject("team_a");
                    JSONObject scorecardTeam2 = response.getJSONObject("team_b");

                    teamA = scorecardTeam1.optString("name");
                    teamB = scorecardTeam2.optString("name");
                    resultTeamA = scorecardTeam1.optString("summary").trim();
                    resultTeamB = scorecardTeam2.optString("summary").trim();

                    teamAId = scorecardTeam1.optInt("id");
                    teamBId = scorecardTeam2.optInt("id");

                    matchInning = response.optInt("match_inning");
                    currentInning = response.optInt("current_inning");
                    // The launching intent is rewritten with the current team ids and names, so
                    // later code that reads getIntent() sees this response's teams.
                    getIntent().putExtra("teamId_A", teamAId);
                    getIntent().putExtra("teamId_B", teamBId);
                    getIntent().putExtra("team1", teamA);
                    getIntent().putExtra("team2", teamB);

                    setTitle(teamA + " vs " + teamB);

                    JSONArray jsonArrayInningTeam1 = scorecardTeam1.optJSONArray("innings");
                    JSONArray jsonArrayInningTeam2 = scorecardTeam2.optJSONArray("innings");

                    JSONArray jsonArrayScoreCardTeam1 = scorecardTeam1.optJSONArray("scorecard");
                    JSONArray jsonArrayScoreCardTeam2 = scorecardTeam2.optJSONArray("scorecard");

                    // Innings are built per team and tagged with the team name and the current
                    // inning; matchInnings then holds team A's innings followed by team B's.
                    ArrayList<MatchInning> matchInningsA = new ArrayList<>();
                    ArrayList<MatchInning> matchInningsB = new ArrayList<>();
                    MatchInning inning;
                    if (jsonArrayInningTeam1 != null && jsonArrayInningTeam1.length() > 0) {
                        for (int i = 0; i < jsonArrayInningTeam1.length(); i++) {
                            JSONObject jsonObjectInningBatTeamA = jsonArrayInningTeam1.getJSONObject(i);
                            inning = new MatchInning(jsonObjectInningBatTeamA, teamA);
                            inning.setTeamA(teamA);
                            inning.setCurrentInning(currentInning);
                            matchInningsA.add(inning);
                        }
                    }

                    if (jsonArrayInningTeam2 != null && jsonArrayInningTeam2.length() > 0) {
                        for (int i = 0; i < jsonArrayInningTeam2.length(); i++) {
                            JSONObject jsonObjectInningBatTeamB = jsonArrayInningTeam2.getJSONObject(i);
                            inning = new MatchInning(jsonObjectInningBatTeamB, teamB);
                            inning.setTeamB(teamB);
                            inning.setCurrentInning(currentInning);
                            matchInningsB.add(inning);
                        }
                    }

                    matchInnings.clear();
                    matchInnings.addAll(matchInningsA);
                    matchInnings.addAll(matchInningsB);

                    //commentary team name details
                    if (refreshCommentry) {
                        // When commentary is asked to refresh, the commentary page at index 3 is
                        // cached on first use. Otherwise commentary is updated only when it is the
                        // page on screen.
                        if (tabCommentaryFragment == null && adapter.getFragmentAt(3) instanceof CommentaryFragment) {
                            tabCommentaryFragment = (CommentaryFragment) adapter.getFragmentAt(3);
                            if (tabCommentaryFragment != null)
                                tabCommentaryFragment.setInnings(matchInnings, matchInning, currentInning, checkMarkAsVisible, isSuperOver);
                        } else {
                            tabCommentaryFragment.setInnings(matchInnings, matchInning, currentInning, checkMarkAsVisible, isSuperOver);
                        }
                    } else if (tabCommentaryFragment != null && viewPager.getCurrentItem() == 3) {
                        tabCommentaryFragment.setInnings(matchInnings, matchInning, currentInning, checkMarkAsVisible, isSuperOver);
                    }

                    // One innings per team fills scorecard slots 1 and 2. A team without innings
                    // or scorecard data gets a "Yet To Bat" placeholder with the team name in the
                    // opponent position.
                    if (matchInning == 1) {
                        //get fragment instance of batting team Innings fragment
                        TeamScoreCardFragment scoreCardFragment = (TeamScoreCardFragment) adapter.getFragmentAt(2);
                        // Slots are numbered from 1 in display order; slot 1 is always team A's
                        // first innings and slot 2 team B's.
                        if (scoreCardFragment != null) {
                            if (matchInningsA.size() > 0 && jsonArrayScoreCardTeam1 != null && jsonArrayScoreCardTeam1.length() > 0) {
                                scoreCardFragment.showInningFragment(1, matchInningsA.get(0), jsonArrayScoreCardTeam1.getJSONObject(0), teamA, teamB, matchInning, isSuperOver);
                            } else {
                                // Passing null innings and scorecard data makes the slot a
                                // placeholder rather than a filled scorecard.
                                scoreCardFragment.showInningFragment(1, null, null, "Yet To Bat", teamA, matchInning, isSuperOver);
                            }

                            if (matchInningsB.size() > 0 && jsonArrayScoreCardTeam2 != null && jsonArrayScoreCardTeam2.length() > 0) {
                                scoreCardFragment.showInningFragment(2, matchInningsB.get(0), jsonArrayScoreCardTeam2.getJSONObject(0), teamB, teamA, matchInning, isSuperOver);
                            } else {
                                scoreCardFragment.showInningFragment(2, null, null, "Yet To Bat", teamB, matchInning, isSuperOver);
                            }

                            // The pager moves to the requested tab only when no specific innings
                            // was asked for in the intent.
                            if (selectedMatchInning == -1)
                                viewPager.setCurrentItem(tabPosition);

                            TeamScoreCardFragment scoreCardFragmentInning = (TeamScoreCardFragment) adapter.getFragmentAt(2);
                            scoreCardFragmentInning.updateInningPosition();
                        }
                    } else {
                        //get fragment instance of batting team Innings fragment
                        TeamScoreCardFragment scoreCardFragment = (TeamScoreCardFragment) adapter.getFragmentAt(2);
                        if (scoreCardFragment != null) {
                            try {

                                // For a multi-innings match without a super over, slots 1 and 2
                                // hold the first innings, and the order of slots 3 and 4 follows
                                // the follow-on flag.
                                if (isSuperOver == 0) {
                                    if (matchInningsA.size() > 0 && jsonArrayScoreCardTeam1 != null && jsonArrayScoreCardTeam1.length() > 0) {
                                        scoreCardFragment.showInningFragment(1, matchInningsA.get(0), jsonArrayScoreCardTeam1.getJSONObject(0), teamA, teamB, matchInning, isSuperOver);
                                    } else {
                                        scoreCardFragment.showInningFragment(1, null, null, "Yet To Bat", "", matchInning, isSuperOver);
                                    }

                                    if (matchInningsB.size() > 0 && jsonArrayScoreCardTeam2 != null && jsonArrayScoreCardTeam2.length() > 0) {
                                        scoreCardFragment.showInningFragment(2, matchInningsB.get(0), jsonArrayScoreCardTeam2.getJSONObject(0), teamB, teamA, matchInning, isSuperOver);
                                    } else {
                                        scoreCardFragment.showInningFragment(2, null, null, "Yet To Bat", "", matchInning, isSuperOver);
                                    }

                                    //previous follow on check
                                    if (matchInningsB.size() > 1 && jsonArrayScoreCardTeam2 != null && jsonArrayScoreCardTeam2.length() > 1 && matchInningsB.get(1).getIsFollowon() == 1) {
                                        // If team B's second innings is a follow-on, B batted
                                        // again right away, so B's second innings goes in slot 3
                                        // and A's in slot 4. Example: A bats, B bats and follows
                                        // on, then A bats again.
                                        scoreCardFragment.showInningFragment(3, matchInningsB.get(1), jsonArrayScoreCardTeam2.getJSONObject(1), teamB, teamA, matchInning, isSuperOver);

                                        if (matchInningsA.size() > 1 && jsonArrayScoreCardTeam1 != null && jsonArrayScoreCardTeam1.length() > 1) {
                                            scoreCardFragment.showInningFragment(4, matchInningsA.get(1), jsonArrayScoreCardTeam1.getJSONObject(1), teamA, teamB, matchInning, isSuperOver);
                                        }
                                    } else {

                                        // Without a follow-on the usual order holds: A's second
                                        // innings in slot 3, then B's in slot 4.
                                        if (matchInningsA.size() > 1 && jsonArrayScoreCardTeam1 != null && jsonArrayScoreCardTeam1.length() > 1) {
                                            scoreCardFragment.showInningFragment(3, matchInningsA.get(1), jsonArrayScoreCardTeam1.getJSONObject(1), teamA, teamB, matchInning, isSuperOver);
                                        }

                                        if (matchInningsB.size() > 1 && jsonArrayScoreCardTeam2 != null && jsonArrayScoreCardTeam2.length() > 1) {
                                            scoreCardFragment.showInningFragment(4, matchInningsB.get(1), jsonArrayScoreCardTeam2.getJSONObject(1), teamB, teamA, matchInning, isSuperOver);
                                        }
                                    }

                                    if (selectedMatchInning == -1)
                                        viewPager.setCurrentItem(tabPosition);

                                    scoreCardFragment.updateInningPosition();
                                } else {
                                    //super over
                                    int teamAInningCount = matchInningsA.size();
                                    // The two counts are logged to show how many innings each team
                                    // has when slots are filled for a super-over match.
                                    int teamBInningCount = matchInningsB.size();
                                    Logger2.log("matchInningsA " + teamAInningCount + " matchInningsB " + teamBInningCount);

                                    //Team1
                                    if (matchInningsA.size() > 0 && jsonArrayScoreCardTeam1 != null && jsonArrayScoreCardTeam1.length() > 0) {
                                        // Slots 1 to 4 hold the regular innings, with B before A
                                        // in slots 3 and 4; slots 5 to 10 hold the super-over
                                        // innings from index 2 onward, pairing A then B, then B
                                        // then A, then A then B.
                                        scoreCardFragment.showInningFragment(1, matchInningsA.get(0), jsonArrayScoreCardTeam1.getJSONObject(0), teamA, teamB, matchInning, isSuperOver);
                                    } else {
                                        scoreCardFragment.showInningFragment(1, null, null, "Yet To Bat", "", matchInning, isSuperOver);
                                    }

                                    //Team2
                                    if (matchInningsB.size() > 0 && jsonArrayScoreCardTeam2 != null && jsonArrayScoreCardTeam2.length() > 0) {
                                        scoreCardFragment.showInningFragment(2, matchInningsB.get(0), jsonArrayScoreCardTeam2.getJSONObject(0), teamB, teamA, matchInning, isSuperOver);
                                    } else {
                                        scoreCardFragment.showInningFragment(2, null, null, "Yet To Bat", "", matchInning, isSuperOver);
                                    }

                                    // Example: with three innings per team, slots 1 to 6 are
                                    // filled and slots 7 to 10 stay as they were.
                                    if (matchInningsB.size() > 1 && jsonArrayScoreCardTeam2 != null && jsonArrayScoreCardTeam2.length() > 1) {
                                        scoreCardFragment.showInningFragment(3, matchInningsB.get(1), jsonArrayScoreCardTeam2.getJSONObject(1), teamB, teamA, matchInning, isSuperOver);
                                    }

                                    if (matchInningsA.size() > 1 && jsonArrayScoreCardTeam1 != null && jsonArrayScoreCardTeam1.length() > 1) {
                                        scoreCardFragment.showInningFragment(4, matchInningsA.get(1), jsonArrayScoreCardTeam1.getJSONObject(1), teamA, teamB, matchInning, isSuperOver);
                                    }

                                    //super Over 1
                                    if (matchInningsA.size() > 2 && jsonArrayScoreCardTeam1 != null && jsonArrayScoreCardTeam1.length() > 1) {
                                        // Errors from reading an innings index that the scorecard
                                        // array lacks are caught just below, which ends slot
                                        // filling for this response.
                                        scoreCardFragment.showInningFragment(5, matchInningsA.get(2), jsonArrayScoreCardTeam1.getJSONObject(2), teamA, teamB, matchInning, isSuperOver);
                                    }

                                    if (matchInningsB.size() > 2 && jsonArrayScoreCardTeam2 != null && jsonArrayScoreCardTeam2.length() > 1) {
                                        scoreCardFragment.showInningFragment(6, matchInningsB.get(2), jsonArrayScoreCardTeam2.getJSONObject(2), teamB, teamA, matchInning, isSuperOver);
                                    }

                                    if (matchInningsB.size() > 3 && jsonArrayScoreCardTeam2 != null && jsonArrayScoreCardTeam2.length() > 1) {
                                        scoreCardFragment.showInningFragment(7, matchInningsB.get(3), jsonArrayScoreCardTeam2.getJSONObject(3), teamB, teamA, matchInning, isSuperOver);
                                    }

                                    if (matchInningsA.size() > 3 && jsonArrayScoreCardTeam1 != null && jsonArrayScoreCardTeam1.length() > 1) {
                                        scoreCardFragment.showInningFragment(8, matchInningsA.get(3), jsonArrayScoreCardTeam1.getJSONObject(3), teamA, teamB, matchInning, isSuperOver);
                                    }

                                    //Last
                                    if (matchInningsA.size() > 4 && jsonArrayScoreCardTeam1 != null && jsonArrayScoreCardTeam1.length() > 1) {
                                        // The final pair, index 4 for each team, goes into slots 9
                                        // and 10.
                                        scoreCardFragment.showInningFragment(9, matchInningsA.get(4), jsonArrayScoreCardTeam1.getJSONObject(4), teamA, teamB, matchInning, isSuperOver);
                                    }

                                    if (matchInningsB.size() > 4 && jsonArrayScoreCardTeam2 != null && jsonArrayScoreCardTeam2.length() > 1) {
                                        scoreCardFragment.showInningFragment(10, matchInningsB.get(4), jsonArrayScoreCardTeam2.getJSONObject(4), teamB, teamA, matchInning, isSuperOver);
                                    }

                                    if (selectedMatchInning == -1)
                                        viewPager.setCurrentItem(tabPosition);

                                    scoreCardFragment.updateInningPosition();
                                }
                            } catch (JSONException je) {
                                je.printStackTrace();
                            } catch (Exception ioe) {
                                ioe.printStackTrace();
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After a full refresh, the bottom area is reset as for the first tab.
                updateAdsForTab(0);
            }
            Logger2.log("position >>" + selectedMatchInning);
            // When the intent named an innings position, the heroes tab is found by its localized
            // title rather than by index, since the MVP tab can shift positions.
            if (selectedMatchInning != -1) {
                for (int i = 0; i < tabLayoutScoreCard.getTabCount(); i++) {
                    if (tabLayoutScoreCard.getTabAt(i).getText().toString().equalsIgnoreCase(getString(R.string.menu_Heroes))) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
    }

    public final void exitMatchBoardData() {
        try {
            // Minutes are whole: a visit of 150,000 ms logs 2.
            Logger2.log("minutes spent " + (System.currentTimeMillis() - startTime) / 60000L);
            if (AppUtils.isSplashRequired(this)) {
                startActivity(new Intent(this, SplashActivity.class));
            }
            // RESULT_OK is set before finishing so the caller can tell the screen was left
            // normally.
            setResult(RESULT_OK);
            AppUtils.finishActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showChatHelp(View targetView) {
        if (targetView == null) {
            return;
        }
        // Each step of the guide tour replaces the previous overlay; the tour runs chat, then
        // settings, then share.
        hideShowcase();
        ShowcaseListener clickListener = new ShowcaseListener() {
            @Override
            public void onClick(int id, View clickedView) {
                // Switching the guide language re-shows the same step in the new language instead
                // of moving on.
                if (id == R.id.tvShowCaseLanguage) {
                    AppUtils.switchGuideLanguage(ScoreBoardActivity.this);
                    hideShowcase();
                    showChatHelp(targetView);
                } else if (id == targetView.getId()) {
                    // Tapping the highlighted chat button or Next moves the tour to the settings
                    // step, which may jump straight to share if settings was already shown; Skip
                    // ends the tour.
                    hideShowcase();
                    checkSettingsHelp();
                } else if (id == com.norvirex.gcc.R.id.btnNext) {
                    hideShowcase();
                    checkSettingsHelp();
                } else if (id == com.norvirex.gcc.R.id.btnSkip) {
                    hideShowcase();
                }
            }
        };
        showcaseView = new ShowcaseView(this, targetView);
        showcaseView.setShapeType(0).setTitle(AppUtils.getLocaleString(this, R.string.chat_help_title))
                .setDescription(AppUtils.getLocaleString(this, R.string.chat_help_detail))
                .setLanguageText(AppUtils.getLocaleString(this, R.string.guide_language))
                .addClickListener(R.id.tvShowCaseLanguage, clickListener).addClickListener(targetView.getId(), clickListener)
                .setShowNextButton(true).setShowSkipButton(true)
                .setPadding(AppUtils.convertDpToPixel(this, 5));
        showcaseView.show();
    }

    public final void bindStreamingService() {
        // Once connected, streaming starts for this match and the current user, with a title made
        // from the match title, start date and time, and ground.
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mStreamingService = StreamingService.Stub.asInterface(binder);
                try {
                    User user = NorviRex.getInstance().getCurrentUser();
                    Logger2.log("youtube id " + mMatchId + ", " + user.getUserId() + ", " + user.getName() + ", "
                            + getString(R.string.match_streaming_title, matchTitle, matchStartDate + " " + matchStartTime, matchGroundName));
                    // Both log lines call startStreaming inside the log argument, so the remote
                    // call happens as part of building the log text.
                    Logger2.log("youtube id " + mStreamingService.startStreaming(mMatchId, user.getUserId(), user.getName(), user.getAccessToken(),
                            getString(R.string.match_streaming_title, matchTitle, matchStartDate + " " + matchStartTime, matchGroundName),
                            getString(R.string.match_streaming_desc, matchTitle, matchGroundName), AppUtils.getUdid(ScoreBoardActivity.this)));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mStreamingService = null;
            }
        };
        // A failed bind shows an error toast; the result is also logged.
        boolean bindService = bindService(StreamingServiceConnector.getServiceIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
        if (!bindService) {
            MarketUtilKt.showErrorToast(this, getString(R.string.something_wrong));
        }
        Logger2.d("Connection initiated: " + bindService);
    }

    public void setChatVisibility(boolean visibility) {
        // Chat is hidden when it is turned off for the match or when the caller passes true, which
        // getMatchSettings does while an ad is showing.
        if (!isMatchChat || visibility) {
            layChat.setVisibility(View.GONE);
        } else {
            layChat.setVisibility(View.VISIBLE);
            // Even when chat is enabled, a visible sponsor banner keeps it hidden, because both
            // use the same bottom area.
            if (layBanner.getVisibility() == View.VISIBLE) {
                layChat.setVisibility(View.GONE);
            }
            invalidateOptionsMenu();
        }
    }

    public final void bindVideoAnalystService() {
        // Same binding pattern as the streaming service, starting video analysis for this match
        // with the current user and videoAnalystPlanId.
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mVideoAnalystService = VideoAnalystService.Stub.asInterface(binder);
                try {
                    User user = NorviRex.getInstance().getCurrentUser();
                    Logger2.log("youtube id " + mMatchId + ", " + user.getUserId() + ", " + user.getName() + ", "
                            + getString(R.string.match_streaming_title, matchTitle, matchStartDate + " " + matchStartTime, matchGroundName));
                    // The remote call to start analysis runs while building the log text.
                    Logger2.log("youtube id " + mVideoAnalystService.startVideoAnalysis(mMatchId, user.getUserId(),
                            user.getName(), user.getAccessToken(), videoAnalystPlanId));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mVideoAnalystService = null;
            }
        };
        boolean bindService = bindService(VideoAnalystServiceConnector.getServiceIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
        if (!bindService) {
            MarketUtilKt.showErrorToast(this, getString(R.string.something_wrong));
        }
        Logger2.d("Connection initiated: " + bindService);
    }

    public final void showLiveStreamingSettingsHelp(View targetView) {
        if (targetView == null) {
            return;
        }
        hideShowcase();
        // This help step stands alone: it has no next step and no preference gate.
        ShowcaseListener clickListener = new ShowcaseListener() {
            @Override
            public void onClick(int id, View clickedView) {
                if (id == R.id.tvShowCaseLanguage) {
                    AppUtils.switchGuideLanguage(ScoreBoardActivity.this);
                    hideShowcase();
                    showLiveStreamingSettingsHelp(targetView);
                } else if (id == targetView.getId()) {
                    // Tapping the settings icon only closes the overlay.
                    hideShowcase();
                }
            }
        };
        showcaseView = new ShowcaseView(this, targetView);
        showcaseView.setShapeType(0).setTitle(AppUtils.getLocaleString(this, R.string.live_streaming_settings_help_title))
                .setDescription(AppUtils.getLocaleString(this, R.string.live_streaming_settings_help))
                .setLanguageText(AppUtils.getLocaleString(this, R.string.guide_language))
                .setPadding(AppUtils.convertDpToPixel(this, 4)).setTargetClickListener(targetView.getId(), clickListener)
                .setShowSkipButton(true).setShowNextButton(true).addClickListener(R.id.tvShowCaseLanguage, clickListener);
        showcaseView.show();
    }

    public final void deleteMatch() {
        Dialog progressDialog = AppUtils.showProgressDialog(this, true);
        // The match id is sent as a string along with the tournament id.
        CheckUserTokenRequest request = new CheckUserTokenRequest("" + mMatchId, tournamentId);
        ApiClient2.call("delete_match",
                NorviRex.apiService.deleteMatch(AppUtils.getUdid(this), NorviRex.getInstance().getAccessToken(), request),
                new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse err, BaseResponse response) {
                        AppUtils.dismissProgressDialog(progressDialog);
                        if (err != null) {
                            Logger2.log("err " + err);
                            MarketUtilKt.showErrorToast(ScoreBoardActivity.this, err.getMessage());
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.getData().toString());
                            Logger2.log("deleteMatch " + jsonObject);
                            AppUtils.showToast(ScoreBoardActivity.this, jsonObject.optString("message"), 2, false);
                            Intent intent = new Intent(ScoreBoardActivity.this, AssociationMainActivity.class);
                            // After a delete, the task is cleared and the association main screen
                            // starts fresh, so back cannot return to the deleted match.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            AppUtils.applyTransition(ScoreBoardActivity.this, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Show score at notification tray
     */
    public void showScoreNotification() {
        // Only a known score can be pinned; without scoreJSON nothing happens.
        if (scoreJSON != null) {
            // Any running notification service is stopped first, so at most one score notification
            // is shown.
            stopScoreNotification();
            Bundle bundle = new Bundle();
            bundle.putString("json_data", scoreJSON.toString());
            Intent intent = new Intent(this, MatchScoreNotificationService.class);
            intent.putExtra("bundle", bundle);
            // API 26 and later require startForegroundService for this start; older versions use
            // startService.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            invalidateOptionsMenu();
        }
    }

    public void checkChatHelp() {
        // The chat guide is attempted once: after the preference is set, this returns at once.
        if (SharedPrefs.getInstance(this, AppConstants.PREF_NAME).getBoolean("key_chat_help", false)) {
            return;
        }
        // The check waits 1.5 s for the layout to settle and shows the guide only if the chat
        // button is then visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layChat.getVisibility() == View.VISIBLE) {
                    showChatHelp(layChat);
                }
            }
        }, 1500L);
        // The preference is written right away, before the delayed check runs, so even if the chat
        // button turns out hidden the guide is not tried again.
        SharedPrefs.getInstance(this, AppConstants.PREF_NAME).putBoolean("key_chat_help", true);
    }

    public final void showSettingsHelp(View targetView) {
        if (targetView == null) {
            return;
        }
        hideShowcase();
        ShowcaseListener clickListener = new ShowcaseListener() {
            @Override
            public void onClick(int id, View clickedView) {
                if (id == R.id.tvShowCaseLanguage) {
                    AppUtils.switchGuideLanguage(ScoreBoardActivity.this);
                    hideShowcase();
                    showSettingsHelp(targetView);
                } else if (id == targetView.getId()) {
                    // Finishing the settings step, by tapping the icon or Next, moves on to the
                    // share step; Skip ends the tour.
                    hideShowcase();
                    checkShareHelp();
                } else if (id == com.norvirex.gcc.R.id.btnNext) {
                    hideShowcase();
                    checkShareHelp();
                } else if (id == com.norvirex.gcc.R.id.btnSkip) {
                    hideShowcase();
                }
            }
        };
        showcaseView = new ShowcaseView(this, targetView);
        showcaseView.setShapeType(0).setTitle(AppUtils.getLocaleString(this, R.string.settings_title))
                .setDescription(AppUtils.getLocaleString(this, R.string.settings_help))
                .setLanguageText(AppUtils.getLocaleString(this, R.string.guide_language))
                .setPadding(AppUtils.convertDpToPixel(this, 4)).setTargetClickListener(targetView.getId(), clickListener)
                .setShowSkipButton(true).setShowNextButton(true).addClickListener(R.id.tvShowCaseLanguage, clickListener);
        showcaseView.show();
    }

    public void checkLiveStreamingSettingsHelp() {
        try {
            // The 500 ms delay gives the toolbar time to create the menu item view that
            // findViewById looks up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    settingsView = toolbar.findViewById(R.id.action_settings);
                    showLiveStreamingSettingsHelp(settingsView);
                }
            }, 500L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showShareHelp(View targetView) {
        if (targetView == null) {
            return;
        }
        hideShowcase();
        ShowcaseListener clickListener = new ShowcaseListener() {
            @Override
            public void onClick(int id, View clickedView) {
                // The share step is the last one, so its listener only handles the language
                // switch, hiding this overlay and showing the step again.
                if (id == R.id.tvShowCaseLanguage) {
                    AppUtils.switchGuideLanguage(ScoreBoardActivity.this);
                    showcaseView.hide();
                    showShareHelp(targetView);
                }
            }
        };
        showcaseView = new ShowcaseView(this, targetView);
        showcaseView.setShapeType(0).setTitle(AppUtils.getLocaleString(this, R.string.share))
                .setDescription(AppUtils.getLocaleString(this, R.string.share_help))
                .setLanguageText(AppUtils.getLocaleString(this, R.string.guide_language))
                .setPadding(AppUtils.convertDpToPixel(this, 4)).setTargetClickListener(targetView.getId(), clickListener)
                .addClickListener(R.id.tvShowCaseLanguage, clickListener);
        showcaseView.show();
    }

    public void checkSettingsHelp() {
        // When the settings step was already shown, the tour goes straight to the share step.
        if (SharedPrefs.getInstance(this, AppConstants.PREF_NAME).getBoolean("keySettingHelp", false)) {
            checkShareHelp();
            return;
        }
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    settingsView = toolbar.findViewById(R.id.action_settings);
                    showSettingsHelp(settingsView);
                }
            }, 500L);
            // The preference is written before the delayed step runs, so the settings guide is
            // tried once.
            SharedPrefs.getInstance(this, AppConstants.PREF_NAME).putBoolean("keySettingHelp", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displaySponsor(int size, boolean isPremiumSponsor, ArrayList<SponsorModel> list, SponsorModel model) {
        // With more than one sponsor, the next rotation is scheduled from the current sponsor's
        // interval in seconds, or 5000 ms when that interval is 0 or less: an interval of 8 gives
        // an 8000 ms wait.
        handlerB = new Handler();
        if (list.size() > 1) {
            handlerB.postDelayed(sponsorRunnable, list.get(pageCount).getTimeInterval() > 0 ? list.get(pageCount).getTimeInterval() * 1000 : 5000L);
        }
        if (model != null) {
            if (ivBannerView.getVisibility() == View.GONE) {
                ivBannerView.setVisibility(View.VISIBLE);
            }
            // A single sponsor is loaded directly and never rotates; several sponsors change
            // through the fade animation.
            if (size == 1) {
                AppUtils.loadImage(this, model.getBanner(), ivBannerView, false, false, -1, false, null, "", "");
            } else {
                animateBanner(ivBannerView, model);
            }
            // Each display adds the sponsor to the impression set, which is reported on exit.
            sponsorLog.add(model.getSponsorId());
        }
    }

    public void checkShareHelp() {
        // Same once-only pattern as the other guide steps, keyed on "key_share_help".
        if (SharedPrefs.getInstance(this, AppConstants.PREF_NAME).getBoolean("key_share_help", false)) {
            return;
        }
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareView = toolbar.findViewById(R.id.action_share);
                    showShareHelp(shareView);
                }
            }, 500L);
            SharedPrefs.getInstance(this, AppConstants.PREF_NAME).putBoolean("key_share_help", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startFloatingScore(boolean isFinishActivity) {
        // Nothing starts without a score. isFinishActivity is passed to the floating service
        // inside the bundle, next to the score JSON.
        if (scoreJSON != null) {
            Bundle bundle = new Bundle();
            bundle.putString("json_data", scoreJSON.toString());
            bundle.putBoolean("isFinishActivity", isFinishActivity);
            Intent intent = new Intent(this, FloatingViewService.class);
            intent.putExtra("bundle", bundle);
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    public final void markMatchNotFake() {
        // The request carries the match id, a fixed type id and the comment "Is Not Fake Match".
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("match_id", mMatchId);
        jsonObject.addProperty("type_id", 6);
        jsonObject.addProperty("comment", "Is Not Fake Match");
        ApiClient2.call("match_not_fake",
                NorviRex.apiService.markMatchAsNotFake(AppUtils.getUdid(this), NorviRex.getInstance().getAccessToken(), jsonObject),
                new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse err, BaseResponse response) {
                        // The reply is ignored if the activity is already finishing, so no toast
                        // is shown for a screen being closed.
                        if (isFinishing()) {
                            return;
                        }
                        if (err != null) {
                            Logger2.log("match_not_fake err " + err);
                            return;
                        }
                        JsonObject data = (JsonObject) response.getData();
                        if (data != null) {
                            Logger2.log("match_not_fake jsonObject " + data.toString());
                            try {
                                AppUtils.showToast(ScoreBoardActivity.this, response.getJsonObject().optString("message"), 2, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Go to buy plan screen for live streaming
     */
    public void goToQuickAddPlayer() {
        // Logged-out users get a login warning and no screen.
        if (NorviRex.getInstance().isLoggedOut()) {
            MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
            return;
        }

        Intent intent = new Intent(this, LiveStreamingOptionSelectionActivityKt.class);
        intent.putExtra("match_id", mMatchId);
        intent.putExtra("overs", matchOvers);
        intent.putExtra("current_inning", matchCurrentInning);
        // The result comes back to onActivityResult under request code 8, which either opens theme
        // selection or starts streaming.
        startActivityForResult(intent, 8);
    }

    public void updateQueueTick(int first, int second) {
        Timer queueTick = mQueueTick;
    }

    public void stopScoreNotification() {
        // Cancelling the notification and stopping its service, then rebuilding the menu, lets pin
        // items follow the new state.
        AppUtils.cancelScoreNotification(this);
        stopService(new Intent(this, MatchScoreNotificationService.class));
        invalidateOptionsMenu();
    }

    public final File getDisk(String name) {
        // The folder "ScoreApp" sits at the root of external storage; null is returned when it
        // does not exist and cannot be created.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ScoreApp");
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        // Only a File path is returned; no file is created.
        return new File(file.getPath() + File.separator + name);
    }

    public void submitBonusPoints(JSONObject jsonObject) {
        Logger2.log(jsonObject);
        // The org.json object is converted to Gson's JsonObject through its string form, since the
        // API call takes the Gson type.
        JsonObject request = new Gson().fromJson(jsonObject.toString(), JsonObject.class);
        Dialog progressDialog = AppUtils.showProgressDialog(this, true);
        ApiClient2.call("submit_bonus_point_match",
                NorviRex.apiService.submitBonusPoints(AppUtils.getUdid(this), NorviRex.getInstance().getAccessToken(), request),
                new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse err, BaseResponse response) {
                        AppUtils.dismissProgressDialog(progressDialog);
                        if (err != null) {
                            Logger2.log("err " + err);
                            MarketUtilKt.showErrorToast(ScoreBoardActivity.this, err.getMessage());
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response.getData().toString());
                            Logger2.log("submit_bonus_point_match " + json);
                            MarketUtilKt.showSuccessDialog(ScoreBoardActivity.this, "", json.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public final void getIntentData() {
        // On the first pass (news false) the live flag and ground come from the intent,
        // placeholder team names are set and news becomes true. On a later pass the intent is
        // marked "showHeroes" instead.
        if (!news) {
            isComingFromLiveMatch = getIntent().getBooleanExtra("isLiveMatch", false);
            news = true;
            teamA = "TeamA";
            teamB = "TeamB";
            groundName = getIntent().getStringExtra("groundName");
            setTitle(teamA + " vs " + teamB);
        } else {
            getIntent().putExtra("showHeroes", true);
        }

        // Unless the screen was opened from a match list, the team names are reset to
        // placeholders; refreshScore replaces them once a score arrives.
        if (!fromMatch) {
            teamA = "TeamA";
            teamB = "TeamB";
        }
    }

    public void refreshMatchInfo() {
        // Only a MatchInfoFragment at index 0 is refreshed; a missing adapter or another fragment
        // type makes this a no-op.
        if (adapter != null && adapter.getFragmentAt(0) instanceof MatchInfoFragment) {
            tabMatchInfoFragment = (MatchInfoFragment) adapter.getFragmentAt(0);
            if (tabMatchInfoFragment != null) {
                tabMatchInfoFragment.refreshInfo();
            }
        }
    }

    /**
     * Build the share image: logo, title, captured tab and website link
     */
    public final Bitmap getShareBitmap() {
        try {
            Bitmap bitmap;
            // On the MVP tab the MVP fragment supplies the image; on any other tab the summary at
            // index 1 is captured.
            if (adapter != null && adapter.getFragmentAt(viewPager.getCurrentItem()) instanceof MatchMVPFragment) {
                MatchMVPFragment fragment = (MatchMVPFragment) adapter.getFragmentAt(viewPager.getCurrentItem());
                if (fragment != null && fragment.getActivity() != null) {
                    bitmap = fragment.getShareBitmap();
                } else {
                    bitmap = null;
                }
            } else {
                // A fragment not attached to an activity has no image, so the capture is null.
                if (adapter != null && adapter.getFragmentAt(1) instanceof SummaryFragment) {
                    SummaryFragment fragment = (SummaryFragment) adapter.getFragmentAt(1);
                    if (fragment.getActivity() != null) {
                        bitmap = fragment.captureShareImage();
                    } else {
                        bitmap = null;
                    }
                } else {
                    bitmap = null;
                }
            }
            // Any exception while composing, including one from a null capture, is caught below
            // and null is returned.
            Canvas canvas = new Canvas(bitmap);
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.norvirex_logo);
            // The link strip is 35 dp tall and the title strip 65 dp, both as wide as the capture
            // and both filled with the old background colour before their text is drawn.
            Bitmap linkBitmap = Bitmap.createBitmap(canvas.getWidth(), AppUtils.convertDpToPixel(this, 35), Bitmap.Config.ARGB_8888);
            Canvas linkCanvas = new Canvas(linkBitmap);
            Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_sourcesans_pro_regular));
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(this, R.color.color_72797f));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(typeface);
            paint.setTextSize(AppUtils.convertDpToPixel(this, 14));
            linkCanvas.drawColor(ContextCompat.getColor(this, R.color.background_color_old));
            linkCanvas.drawText(getString(R.string.website_link), linkCanvas.getWidth() / 2, AppUtils.convertDpToPixel(this, 16), paint);
            Bitmap titleBitmap = Bitmap.createBitmap(canvas.getWidth(), AppUtils.convertDpToPixel(this, 65), Bitmap.Config.ARGB_8888);
            Canvas titleCanvas = new Canvas(titleBitmap);
            Typeface titleTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_pacifico_regular));
            Paint titlePaint = new Paint();
            titlePaint.setColor(ContextCompat.getColor(this, R.color.dark_bold_text));
            titlePaint.setTextAlign(Paint.Align.CENTER);
            titlePaint.setTypeface(titleTypeface);
            titlePaint.setTextSize(AppUtils.convertDpToPixel(this, 36));
            titleCanvas.drawColor(ContextCompat.getColor(this, R.color.background_color_old));
            titleCanvas.drawText(getString(R.string.title_match_summary), titleCanvas.getWidth() / 2, AppUtils.convertDpToPixel(this, 45), titlePaint);
            // The result is as wide as the capture and as tall as logo, title, capture and link
            // strip together, on a white background.
            Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                    logoBitmap.getHeight() + titleBitmap.getHeight() + bitmap.getHeight() + linkBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(resultBitmap);
            resultCanvas.drawColor(ContextCompat.getColor(this, R.color.white));
            // The logo is centred 10 px from the top. The title starts 20 px below the logo's
            // height, the capture after logo and title plus 20 px: with a 100 px logo and a 130 px
            // title, the title is at y 120 and the capture at y 250.
            resultCanvas.drawBitmap(logoBitmap, bitmap.getWidth() / 2 - logoBitmap.getWidth() / 2, 10.0F, null);
            resultCanvas.drawBitmap(titleBitmap, 0.0F, logoBitmap.getHeight() + 20, null);
            resultCanvas.drawBitmap(bitmap, 0.0F, logoBitmap.getHeight() + titleBitmap.getHeight() + 20, null);
            resultCanvas.drawBitmap(linkBitmap, 0.0F, logoBitmap.getHeight() + titleBitmap.getHeight() + bitmap.getHeight() + 25, null);
            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setMatchTitle(String title) {
        // The overridden setTitle also stores the title in matchTitle.
        matchTitle = title;
        setTitle(title);
        // Dropping the heroes and MVP references makes the next selection of those tabs run
        // onTabVisible again.
        mvpFragment = null;
        heroesFragment = null;
    }

    public final void sendMatchAuditLog() {
        // Audit logs for this match come from the local store, one entry per line. With none,
        // nothing is written or uploaded.
        ArrayList<MatchAuditLog> auditLogs = NorviRex.getInstance().getLocalStore().getMatchAuditLogs(mMatchId);
        if (auditLogs.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (MatchAuditLog log : auditLogs) {
                builder.append(log.toString());
                builder.append("\n");
            }
            Logger2.log(builder.toString());
            // Writing starts the whole chain: write file, zip it, get a signed URL, upload the
            // zip.
            writeLogFile(builder.toString());
        }
    }

    public void clearSummarySnapshot() {
        if (adapter != null && adapter.getFragmentAt(1) instanceof SummaryFragment) {
            SummaryFragment fragment = (SummaryFragment) adapter.getFragmentAt(1);
            // Only an added summary fragment has its snapshot cleared, so the next share capture
            // starts fresh.
            if (fragment != null && fragment.isAdded()) {
                fragment.snapshotBitmap = null;
            }
        }
    }

    public void getMatchSettings(int tournamentId) {
        // The tournament id is stored before the call because both the request and later menu
        // actions use it.
        this.tournamentId = tournamentId;
        Dialog progressDialog = AppUtils.showProgressDialog(this, true);
        ApiClient2.call("get_match_settings",
                NorviRex.apiService.getMatchSettings(AppUtils.getUdid(this), NorviRex.getInstance().getAccessToken(), this.tournamentId, mMatchId),
                new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse err, BaseResponse response) {
                        AppUtils.dismissProgressDialog(progressDialog);
                        if (err != null) {
                            Logger2.log("err " + err);
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.getData().toString());
                            Logger2.log("get_match_settings " + jsonObject);
                            // Each permission flag is true only when its reply field is exactly 1;
                            // a missing field reads as 0 and turns the feature off.
                            isScoreEditor = jsonObject.optInt("is_post_match_edit") == 1;
                            isCloneMatch = jsonObject.optInt("is_clone_match") == 1;
                            canDeleteMatch = jsonObject.optInt("is_delete_match") == 1;
                            isMatchLogReportEnable = jsonObject.optInt("is_upload_match_log") == 1;
                            isMatchMediaEnable = jsonObject.optInt("is_upload_match_media") == 1;
                            isChangeMatchHeroes = jsonObject.optInt("is_change_match_heroes") == 1;
                            isMapIntoTournamentRounds = jsonObject.optInt("is_match_map_into_tournament_round_or_group") == 1;
                            isMatchChat = jsonObject.optInt("is_match_chat") == 1;
                            isBouncePointEnable = jsonObject.optInt("is_bonus_point") == 1;
                            canPlayerRateMatch = jsonObject.optInt("is_player_can_rate_match") == 1;
                            // Chat visibility and the menu are refreshed at once so newly enabled
                            // features appear without a tab change.
                            setChatVisibility(isShowingAd);
                            invalidateOptionsMenu();
                            // Media is found at the last index because an optional MVP tab can
                            // shift its position.
                            if (adapter != null && adapter.getFragmentAt(tabLayoutScoreCard.getTabCount() - 1) instanceof MediaFragment) {
                                MediaFragment fragment = (MediaFragment) adapter.getFragmentAt(tabLayoutScoreCard.getTabCount() - 1);
                                if (fragment != null) {
                                    fragment.setCanUploadMedia(isMatchMediaEnable);
                                }
                            }
                            if (adapter != null && adapter.getFragmentAt(1) instanceof SummaryFragment) {
                                SummaryFragment fragment = (SummaryFragment) adapter.getFragmentAt(1);
                                if (fragment != null) {
                                    fragment.setRateHereVisible(canPlayerRateMatch);
                                    fragment.updateStreamingVisibility(isOfficial ? 1 : 0, isPremium ? 1 : 0);
                                }
                            }
                            if (adapter != null && adapter.getFragmentAt(0) instanceof MatchInfoFragment) {
                                MatchInfoFragment fragment = (MatchInfoFragment) adapter.getFragmentAt(0);
                                if (fragment != null) {
                                    fragment.onMatchSettingsLoaded();
                                }
                            }
                            // Bonus points are offered at once when the match was opened to delete
                            // its local data and bonus points are enabled.
                            if (isDeleteMatchDb && isBouncePointEnable) {
                                showBonusPointDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void uploadLogFile(String signedUrl, File file) {
        Logger2.log("exist  " + file.exists());
        Logger2.log("path " + file.getAbsolutePath());
        Logger2.log("NAME " + file.getName());
        // The zip goes up as the raw request body with a zip media type and the file's length.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip; charset=utf-8"), file);
        Logger2.log("lenth " + file.length());
        // The result is only logged; a failed upload is not retried.
        apiService2.uploadFile("application/zip; charset=utf-8", file.length(), signedUrl, requestBody).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger2.log("response " + response.isSuccessful());
                Logger2.log("response code " + response.code());
                Logger2.log("response msg " + response.message());
                Logger2.log("response body " + response.body());
            }
        });
    }

    public String getMatchNameForFile() {
        // Spaces in the title become hyphens, so "Lions vs Tigers" gives "Lions-vs-Tigers". With
        // an empty title the team names are joined with "vs", giving "LionsvsTigers".
        return AppUtils.isEmptyString(matchTitle) ? teamA + "vs" + teamB : matchTitle.replace(" ", "-");
    }

    public final void sendSponsorVisit(SponsorModel model) {
        JsonObject jsonObject = new JsonObject();
        // A visit uses the same tournament-or-city rule as impressions, with one sponsor id and
        // the type "visit" or "premium-visit".
        if (isSponsorPremium) {
            jsonObject.addProperty("tournament_id", tournamentId);
            jsonObject.addProperty("ad_sponsor_id", model.getSponsorId());
            jsonObject.addProperty("type", "premium-visit");
        } else {
            if (tournamentId > 0) {
                jsonObject.addProperty("tournament_id", tournamentId);
            } else {
                jsonObject.addProperty("city_id", cityId);
            }
            jsonObject.addProperty("ad_sponsor_id", model.getSponsorId());
            jsonObject.addProperty("type", "visit");
        }
        Logger2.log(jsonObject);
        ApiClient2.call("get-tournament-sponsor-detail",
                NorviRex.apiService.sendSponsorAdEvent(AppUtils.getUdid(this), NorviRex.getInstance().getAccessToken(), jsonObject),
                new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse err, BaseResponse response) {
                        // Failures are only logged.
                        if (err != null) {
                            Logger2.log("getSponsorsList err " + err);
                        }
                    }
                });
    }

    public final void getMiniScore() {
        // The receiver calls this after repeated sync pings with no mini score, so the score is
        // fetched over REST instead.
        ApiClient2.call("get_mini_score",
                NorviRex.apiService.getMiniScorecard(AppUtils.getUdid(this), NorviRex.getInstance().getAccessToken(), "" + mMatchId),
                new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse err, BaseResponse response) {
                        if (err != null) {
                            Logger2.log("err " + err);
                            // An expired session is handled app-wide; other errors just stop here.
                            if (MarketUtilKt.isSessionExpiredError(ScoreBoardActivity.this, err)) {
                                AppUtils.handleSessionExpired(ScoreBoardActivity.this, err, true);
                            }
                            return;
                        }
                        JsonObject data = (JsonObject) response.getData();
                        if (data == null) {
                            return;
                        }
                        Logger2.log("jsonObject " + data.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(data.toString());
                            // The fetched score goes through the same summary update path as a
                            // live mini score message.
                            updateMiniScore(jsonObject.toString());
                            // Resubscribing after the fetch lets live mini scores flow again,
                            // since the receiver unsubscribed before calling this.
                            NorviRex.getInstance().resubscribeMatchTopics(mMatchId, -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public final void writeLogFile(String log) {
        try {
            // The log is written to the app's internal files directory under a name built from the
            // match id, then zipped to the sync folder from there.
            String fileName = getString(R.string.logFile, String.valueOf(mMatchId));
            OutputStreamWriter writer = new OutputStreamWriter(openFileOutput(fileName, 0));
            writer.write(log);
            writer.close();
            getDisk(fileName);
            // Zipping is what starts the upload, so writing the file must finish before this call.
            zipLogFile(new File(getFilesDir(), fileName).getAbsolutePath(), getString(R.string.logFileZip, String.valueOf(mMatchId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final File getSyncFile(String name) {
        File file;
        // From API 30 the sync folder lives in the app's external pictures directory; on older
        // versions it sits at the root of external storage.
        if (Build.VERSION.SDK_INT >= 30) {
            file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "ScoreAppSyncFile" + File.separator);
        } else {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "ScoreAppSyncFile" + File.separator);
        }
        // Null is returned when the folder cannot be created; zipLogFile then does nothing.
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        return new File(file.getPath() + File.separator + name);
    }

    public void zipLogFile(String filePath, String zipName) {
        // Without a sync file location the zip is skipped, and so is the upload.
        File file = getSyncFile(zipName);
        if (file != null) {
            String absolutePath = file.getAbsolutePath();
            try {
                FileOutputStream outputStream = new FileOutputStream(absolutePath);
                ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(outputStream));
                byte[] buffer = new byte[2048];
                Logger2.i("Compress", "Adding: " + filePath);
                FileInputStream inputStream = new FileInputStream(filePath);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 2048);
                // The archive holds one entry, named after the text after the last "/" in the
                // source path.
                zipOutputStream.putNextEntry(new ZipEntry(filePath.substring(filePath.lastIndexOf("/") + 1)));
                // The file is copied in 2048-byte chunks until read returns -1.
                while (true) {
                    int read = bufferedInputStream.read(buffer, 0, 2048);
                    if (read == -1) {
                        break;
                    }
                    zipOutputStream.write(buffer, 0, read);
                }
                bufferedInputStream.close();
                // Closing the zip stream writes the archive's end, so the upload below reads a
                // complete zip.
                zipOutputStream.close();
                // The upload chain starts only after the zip is closed.
                getSignedUrl(mMatchId, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMediaSelected(Media media) {
        // The media tab is the last page, so new media goes there whether or not the MVP tab
        // exists.
        if (adapter.getFragmentAt(tabLayoutScoreCard.getTabCount() - 1) instanceof MediaFragment) {
            MediaFragment fragment = (MediaFragment) adapter.getFragmentAt(tabLayoutScoreCard.getTabCount() - 1);
            if (fragment != null) {
                fragment.addUploadedMedia(media);
            }
        }
    }

    public final void getMatchReportReasons() {
        // The progress dialog is dismissed in the callback on every reply.
        Dialog progressDialog = AppUtils.showProgressDialog(this, true);
        ApiClient2.call("getMatchReportReasons",
                NorviRex.apiService.getMatchReportReasons(AppUtils.getUdid(this), NorviRex.getInstance().getAccessToken(), mMatchId),
                new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse err, BaseResponse response) {
                        AppUtils.dismissProgressDialog(progressDialog);
                        if (err != null) {
                            Logger2.log("err " + err);
                            MarketUtilKt.showErrorToast(ScoreBoardActivity.this, err.getMessage());
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.getData().toString());
                            Logger2.log("getMatchReportReasons " + jsonObject);
                            JSONArray reasons = jsonObject.optJSONArray("reasons");
                            ArrayList<FilterModel> filterModels = new ArrayList<>();
                            // Each reason becomes an unchecked filter model with its "value" as id
                            // and "title" as name.
                            if (reasons != null && reasons.length() > 0) {
                                for (int i = 0; i < reasons.length(); i++) {
                                    FilterModel model = new FilterModel();
                                    model.setId(reasons.optJSONObject(i).optString("value"));
                                    model.setName(reasons.optJSONObject(i).optString("title"));
                                    model.setCheck(false);
                                    filterModels.add(model);
                                }
                            }
                            // With no reasons, no dialog is shown.
                            if (filterModels.size() > 0) {
                                SelectionDialogFragmentKt dialog = SelectionDialogFragmentKt.Companion.newInstance();
                                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                Bundle bundle = new Bundle();
                                bundle.putString("dialog_title", jsonObject.optString("header_title"));
                                bundle.putString("dialog_msg", jsonObject.optString("header_description"));
                                bundle.putString("extra_error_message", jsonObject.optString("error_message"));
                                // The dialog receives whether this user may report the match, plus
                                // the error text it shows when they may not.
                                bundle.putBoolean("extra_is_report_match", jsonObject.optInt("is_user_can_report_match") == 1);
                                bundle.putString("filterType", "");
                                bundle.putInt("match_id", mMatchId);
                                bundle.putParcelableArrayList("filter_data_list", filterModels);
                                dialog.setArguments(bundle);
                                dialog.setCancelable(true);
                                dialog.show(getSupportFragmentManager(), "fragment_alert");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetch a signed url and upload the zipped log file to it
     */
    public final void getSignedUrl(int matchId, File file) {
        (apiService2 = new Retrofit.Builder().baseUrl(ApiConstants.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build()
                .create(UploadService.class))
                .getSignedUrl("https://api.example/production/sync-fail?key=" + matchId)
                .enqueue(new Callback<JsonObject>() {
                    // A failed request is only printed; nothing is uploaded.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        t.printStackTrace();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The reply is logged, then its body is read for the upload URL.
                        Logger2.log("response " + response.isSuccessful());
                        Logger2.log("response code " + response.code());
                        Logger2.log("response msg " + response.message());
                        try {
                            // A null body becomes the string "null", which JSONObject rejects; the
                            // JSONException is caught and nothing is uploaded.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            String signedUrl = jsonObject.optString("signed_url");
                            // Only a non-empty signed URL leads to uploadLogFile, which uses the
                            // apiService2 built at the start of this call.
                            if (!AppUtils.isEmptyString(signedUrl)) {
                                uploadLogFile(signedUrl, file);
                            }
                            Logger2.log("response body " + jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetch tournament sponsors and merge them with the cached list
     */
    public final void getSponsors(int sponsorTournamentId) {
        // The server time saved from the last reply is sent back so the server can return only
        // changes; with none saved (0 or less), null asks for the full list.
        Long lastDateTime = SharedPrefs.getInstance(this, AppConstants.PREF_NAME).getLong("tournament_ad_date_time-" + sponsorTournamentId, 0);
        ApiClient2.call("get-tournament-sponsor-detail",
                NorviRex.apiService.getTournamentSponsors(AppUtils.getUdid(this), NorviRex.getInstance().getAccessToken(), sponsorTournamentId,
                        lastDateTime.longValue() <= 0L ? null : lastDateTime),
                new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse err, BaseResponse response) {
                        // On a failed request the screen falls back to regular ads and shows chat
                        // unless an ad is already showing.
                        if (err != null) {
                            Logger2.log("getSponsorsList err " + err);
                            isSponsorAd = false;
                            if (isMatchChat) {
                                layChat.setVisibility(isShowingAd ? View.GONE : View.VISIBLE);
                            }
                            layBanner.setVisibility(View.GONE);
                            loadAds();
                            invalidateOptionsMenu();
                            return;
                        }
                        try {
                            JSONObject jsonObject = response.getJsonObject();
                            if (jsonObject != null) {
                                Logger2.log("getSponsorsList " + jsonObject);
                                // The server's time is saved for the next incremental request.
                                long serverDateTime = jsonObject.optLong("serverdatetime");
                                Logger2.log("datetime " + serverDateTime);
                                SharedPrefs.getInstance(ScoreBoardActivity.this, AppConstants.PREF_NAME).putLong("tournament_ad_date_time-" + sponsorTournamentId, serverDateTime);
                                String oldData = SharedPrefs.getInstance(ScoreBoardActivity.this, AppConstants.PREF_NAME).getString("tournament_ad_data-" + sponsorTournamentId);
                                Logger2.log("oldData " + oldData);
                                JSONArray adSponsors = jsonObject.optJSONArray("ad_sponsors");
                                if (adSponsors == null) adSponsors = new JSONArray(); // a reply without the array has no sponsors
                                // When a non-empty cached list exists, the reply is merged into
                                // it; otherwise the reply alone is cached and shown.
                                if (!AppUtils.isEmptyString(oldData) && new JSONArray(oldData).length() != 0) {
                                    JSONArray newSponsors = new JSONArray();
                                    JSONArray mergedSponsors = new JSONArray();
                                    // An empty reply keeps the cached list as it is.
                                    if (adSponsors != null && adSponsors.length() > 0) {
                                        JSONArray oldSponsors = new JSONArray(oldData);
                                        // Every sponsor in the reply goes into newSponsors,
                                        // whether or not it was cached, so the reply's version and
                                        // order win.
                                        for (int i = 0; i < adSponsors.length(); i++) {
                                            JSONObject sponsor = adSponsors.getJSONObject(i);
                                            boolean found = false;
                                            for (int j = 0; j < oldSponsors.length(); j++) {
                                                if (oldSponsors.getJSONObject(j).optInt("tournament_sponsor_id")
                                                        == sponsor.optInt("tournament_sponsor_id")) {
                                                    newSponsors.put(sponsor);
                                                    found = true;
                                                    break;
                                                }
                                            }
                                            if (!found) {
                                                newSponsors.put(sponsor);
                                            }
                                        }
                                        for (int i = 0; i < newSponsors.length(); i++) {
                                            mergedSponsors.put(newSponsors.getJSONObject(i));
                                        }
                                        // keep the cached sponsors that were not sent again
                                        for (int i = 0; i < oldSponsors.length(); i++) {
                                            // Cached sponsors whose tournament_sponsor_id is
                                            // absent from the reply follow at the end: a cache of
                                            // [1, 2, 3] and a reply of [2, 4] merge to [2, 4, 1,
                                            // 3].
                                            JSONObject oldSponsor = oldSponsors.optJSONObject(i);
                                            boolean found = false;
                                            for (int j = 0; j < newSponsors.length(); j++) {
                                                JSONObject newSponsor = newSponsors.optJSONObject(j);
                                                if (oldSponsor.optInt("tournament_sponsor_id")
                                                        == newSponsor.optInt("tournament_sponsor_id")) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                            if (!found) {
                                                mergedSponsors.put(oldSponsor);
                                            }
                                        }
                                        // The merged list replaces the cache, so the next
                                        // incremental reply merges against it.
                                        SharedPrefs.getInstance(ScoreBoardActivity.this, AppConstants.PREF_NAME)
                                                .putString("tournament_ad_data-" + sponsorTournamentId, mergedSponsors.toString());
                                    } else {
                                        // An empty reply leaves the cache unchanged, and the
                                        // cached list is shown.
                                        mergedSponsors = new JSONArray(oldData);
                                        SharedPrefs.getInstance(ScoreBoardActivity.this, AppConstants.PREF_NAME)
                                                .putString("tournament_ad_data-" + sponsorTournamentId, mergedSponsors.toString());
                                    }
                                    // Lists from this call are always shown as premium with city
                                    // 0, which also sets isSponsorPremium and cityId.
                                    showSponsors(mergedSponsors, sponsorTournamentId, true, 0);
                                } else {
                                    // Without a usable cache, the reply is stored and shown as is.
                                    SharedPrefs.getInstance(ScoreBoardActivity.this, AppConstants.PREF_NAME).putString("tournament_ad_data-" + sponsorTournamentId, adSponsors.toString());
                                    showSponsors(adSponsors, sponsorTournamentId, true, 0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void updateSummaryText(String text) {
        // The summary at index 1 gets the text directly.
        SummaryFragment fragment = (SummaryFragment) adapter.getFragmentAt(1);
        if (fragment != null) {
            fragment.updateSummaryText(text);
        }
    }

    public void hideShowcase() {
        if (showcaseView != null) {
            showcaseView.hide();
        }
    }

    /**
     * Show ads if need and set on different option
     */
    public final void loadAds() {
        // Ads load only when isProLite returns true and ad settings exist; otherwise the call does
        // nothing.
        if (MarketUtilKt.isProLite(this) && NorviRex.getInstance().getAdsSettings() != null) {
            // The helper is created once and reused, so repeated calls do not add new banner
            // holders.
            if (adBannerHelper == null) {
                adBannerHelper = new AdBannerHelper(this, tvRemoveAds, "REMOVE_ADS_SCORECARD");
            }
            // The banner loads only when the score card banner setting is 1.
            if (NorviRex.getInstance().getAdsSettings().getFbBannerScoreCard() == 1) {
                adBannerHelper.loadBanner(this, lnrAdView, lnrAdHolder, getString(R.string.admob_banner_score_card), new BannerAdListener() {
                    @Override
                    public void onAdLoaded() {
                        try {
                            lnrAdHolder.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On pages 0 to 3 a sponsor banner takes priority, so a banner
                                    // ad that loads while a sponsor is active or the sponsor bar
                                    // is visible is hidden.
                                    if (viewPager.getCurrentItem() < 4) {
                                        if (isSponsorAd || layBanner.getVisibility() == View.VISIBLE) {
                                            lnrAdView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClick() {
                    }
                });
                // The loaded flag is set as soon as the load is requested, before the ad has
                // arrived.
                isBannerAdLoaded = true;
            }
            // An interstitial is preloaded only when its own setting is 1.
            if (NorviRex.getInstance().getAdsSettings().getAdmobInterstitialScoreCard() == 1) {
                adBannerHelper.loadInterstitial(getString(R.string.admob_interstitial_score_card));
            }
        }
    }

    public void updateViewerCount(String msg) {
        // Empty messages and a missing pager are ignored.
        if (viewPager != null && !AppUtils.isEmptyString(msg)) {
            try {
                // The message carries "live_view" and "total_view", passed to the summary as text.
                JSONObject jsonObject = new JSONObject(msg);
                SummaryFragment fragment = (SummaryFragment) adapter.getFragmentAt(1);
                if (fragment != null) {
                    fragment.setLiveViewsText(jsonObject.optString("live_view"));
                    fragment.setTotalViewsText(jsonObject.optString("total_view"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handle and display notification messages
     *
     * @param msg : Notification message
     */
    public final void onChatMessage(String msg) {
        // The message text is not read; each message raises the unread count, and the badge shows
        // only while chat is visible.
        noOfMessages++;
        updateCount();
    }

    public void updateMiniScore(String msg) {
        if (viewPager != null && !AppUtils.isEmptyString(msg)) {
            // Resetting the sync counter tells the receiver live scores are arriving, so no REST
            // fallback is needed.
            lastSyncCount = 0;
            SummaryFragment fragment = (SummaryFragment) adapter.getFragmentAt(1);
            if (fragment != null) {
                try {
                    fragment.handleSummaryResponse(new JSONObject(msg));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger2.log("requestCode " + requestCode);
        // Only RESULT_OK results are handled by request code; cancelled results are handled
        // further down only for the overlay settings screens.
        if (resultCode == RESULT_OK) {
            Logger2.e("MatchesActivity", "onActivityResult");
            // This result resets the unread chat count. The summary is refetched when the screen
            // was not reopened for heroes and the result marks a past match, defaulting to
            // fromMatch.
            if (requestCode == 2) {
                noOfMessages = 0;
                updateCount();
                // With a RESULT_OK result the returned intent is read here without a null check.
                if (!getIntent().getBooleanExtra("showHeroes", false)
                        && intent.getBooleanExtra("extra_is_past_match", fromMatch)) {
                    SummaryFragment fragment = (SummaryFragment) adapter.getFragmentAt(1);
                    if (fragment != null) {
                        fragment.fetchSummary(true);
                    }
                }
            } else if (requestCode == 3) {
                // Request 3 comes from the add-rounds screen: it either asks this screen to
                // finish, passing its intent back, or reloads the summary and the scorecard.
                if (intent.hasExtra("isFinishActivity") && intent.getExtras().getBoolean("isFinishActivity", false)) {
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The reload keeps the user on the current page.
                    SummaryFragment fragment = (SummaryFragment) adapter.getFragmentAt(1);
                    if (fragment != null) {
                        fragment.reloadSummary();
                    }
                    TeamScoreCardFragment scoreCardFragment = (TeamScoreCardFragment) adapter.getFragmentAt(2);
                    if (scoreCardFragment != null) {
                        scoreCardFragment.fetchScoreCard(false, viewPager.getCurrentItem(), false);
                    }
                }
            } else if (requestCode == 4) {
                // Request 4 is the overlay settings screen opened by checkOverlayPermission
                // without finishing; returning OK starts the floating score.
                startFloatingScore(false);
            } else if (requestCode == 6) {
                // Request 6 comes from the scorecard editor; the screen is restarted for the same
                // match with fromMatch and showHeroes set, with no transition animation.
                Intent intentForSCore = new Intent(this, ScoreBoardActivity.class);
                intentForSCore.putExtra("match_id", mMatchId);
                intentForSCore.putExtra("fromMatch", true);
                intentForSCore.putExtra("showHeroes", true);
                startActivity(intentForSCore);
                finish();
                overridePendingTransition(0, 0);
            } else if (requestCode == 8) {
                // Request 8 comes from the streaming options screen: it either opens theme
                // selection after payment or records the purchase and may start streaming.
                if (intent != null && intent.hasExtra("extra_is_select_theme")) {
                    Intent intentTheme = new Intent(this, ScoreTickerThemeSelectionActivityKt.class);
                    intentTheme.putExtra("match_id", mMatchId);
                    intentTheme.putExtra("afterPaymentScreen", 1);
                    startActivity(intentTheme);
                    AppUtils.applyTransition(this, true);
                } else if (intent != null && intent.hasExtra("extra_is_start_streaming")) {
                    // A returned streaming purchase makes the match premium and updates the
                    // transaction and inning fields before streaming starts.
                    isPremium = true;
                    if (intent.hasExtra("extra_transaction_id")) {
                        streamingTransactionId = intent.getExtras().getInt("extra_transaction_id");
                    }
                    if (intent.hasExtra("extra_streaming_purchased_plan_inning")) {
                        streamingPurchasedInning = intent.getExtras().getInt("extra_streaming_purchased_plan_inning");
                    }
                    // Streaming starts only when the returned flag is true, not just present.
                    if (intent.getExtras().getBoolean("extra_is_start_streaming")) {
                        startStreaming();
                    }
                }
            } else {
                // Any other request goes to the media uploader and then to every attached
                // fragment, so fragment-started requests reach their owners.
                mediaUploader.handleActivityResult(requestCode, resultCode, intent);
                if (intent != null) {
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment != null) {
                            fragment.onActivityResult(requestCode, resultCode, intent);
                        }
                    }
                }
            }
        } else if (requestCode == 4 && Settings.canDrawOverlays(this)) {
            // Overlay settings screens usually return without RESULT_OK, so the permission itself
            // is checked: request 4 starts the floating score if drawing over apps is now allowed.
            startFloatingScore(false);
        } else if (requestCode == 7) {
            // Request 7 was started when the screen should close: the floating score starts if
            // allowed, and the screen finishes after 500 ms either way.
            try {
                if (Settings.canDrawOverlays(this)) {
                    startFloatingScore(true);
                }
                // The delay gives the floating score service time to start before the activity
                // goes away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isSplashRequired(ScoreBoardActivity.this)) {
                            Intent i = new Intent(ScoreBoardActivity.this, SplashActivity.class);
                            startActivity(i);
                        }
                        setResult(RESULT_OK);
                        AppUtils.finishActivity(ScoreBoardActivity.this);
                    }
                }, 500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handle back press event
     */
    @Override
    public void onBackPressed() {
        // With no sponsor ids to report the screen exits at once; otherwise exit waits for the ad
        // report to return. Finishing goes through exitMatchBoardData, not the default back
        // handling.
        if (sponsorLog.size() <= 0 && adSponsorClickIDsArrayList.size() <= 0) {
            if (selectedScreen > 3) {
                SharedPrefs.getInstance(this, AppConstants.PREF_NAME).putBoolean(AppConstants.CAN_SHOW_APP_RATING, true);
            }
            exitMatchBoardData();
        } else {
            // The report's callback finishes the screen because exit is true.
            sendAdLogToServer(true);
        }
        // The exit event logs the current tab's title in upper case, the match, the user (-1 when
        // logged out) and the tournament; any failure here is only printed.
        try {
            Analytics.getInstance(this).trackEvent("match_profile_visit",
                    "tabName",
                    tabLayoutScoreCard.getTabAt(viewPager.getCurrentItem()).getText().toString().toUpperCase(),
                    "action",
                    "exit",
                    "matchid",
                    String.valueOf(mMatchId),
                    "userId",
                    NorviRex.getInstance().isLoggedOut() ? "-1" : String.valueOf(NorviRex.getInstance().getCurrentUser().getUserId()),
                    "tournamentId",
                    String.valueOf(tournamentId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideAppBar();
        // The layout must be set before ButterKnife binds the views below.
        setContentView(R.layout.activity_score_board);
        Analytics.getInstance(this);
        ButterKnife.bind(this);

        //keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // news and fromMatch are read before getIntentData, which branches on both.
        news = getIntent().getBooleanExtra("news", false);
        fromMatch = getIntent().getBooleanExtra("fromMatch", false);
        fromScoring = getIntent().getBooleanExtra("extra_from_scoring", false);
        // The rating preference starts from whether the user came from scoring; later tab counts
        // can turn it on when leaving.
        SharedPrefs.getInstance(this, AppConstants.PREF_NAME).putBoolean(AppConstants.CAN_SHOW_APP_RATING, fromScoring);
        mMatchId = getIntent().getIntExtra("match_id", 0);
        // A "position" extra means a specific innings or heroes view was asked for, which changes
        // how refreshScore picks the page.
        if (getIntent().hasExtra("position")) {
            selectedMatchInning = getIntent().getIntExtra("position", 0);
        }
        //fetch intent data
        getIntentData();
        // The receiver is created here but registered only in onResume.
        mqttMessageReceiver = new MqttDataReceiver();

        tabLayoutScoreCard.setTabGravity(0);
        tabLayoutScoreCard.setTabMode(0);
        if (NorviRex.getInstance().getAppConfig() != null) {
            applyColorForLollipop(this, NorviRex.getInstance().getAppConfig().getColorPrimary(), NorviRex.getInstance().getAppConfig().getColorPrimaryDark());
        }

        //prepare match tab data fragment
        prepareSummaryTabData(true);
        // The pager is filled before setupWithViewPager so the tab layout gets one tab per page.
        // The summary page then becomes the default.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutScoreCard));
        tabLayoutScoreCard.addOnTabSelectedListener(this);
        // Linking the tab layout to the pager also creates the tabs whose titles refreshScore and
        // the analytics events read.
        tabLayoutScoreCard.setupWithViewPager(viewPager);

        /*show default match summary*/
        viewPager.setCurrentItem(1);
        // The toolbar becomes the action bar only here, so setTitle calls made earlier in onCreate
        // fall back to the framework title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The delete-db flag is read only if the extra exists and is true.
        if (getIntent().hasExtra("extra_delete_match_db") && getIntent().getBooleanExtra("extra_delete_match_db", false)) {
            isDeleteMatchDb = true;
        }
        chatCircle.setColorFilter(ContextCompat.getColor(this, R.color.green_background_color), PorterDuff.Mode.SRC_ATOP);

        //for media uploader
        mediaUploader = new MediaUploader(this, mMatchId, false);
        // The bottom area is first set up as for the info tab, before any sponsor or settings
        // reply arrives.
        updateAdsForTab(0);
        startTime = System.currentTimeMillis();

        // The in-review link asks for confirmation; only the action button marks the match as not
        // fake.
        tvLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                            markMatchNotFake();
                        }
                    }
                };

                AppUtils.showAlertDialog(ScoreBoardActivity.this, getString(R.string.in_review_title), getString(R.string.in_review_msg),
                        "", Boolean.TRUE, 4,
                        getString(R.string.btn_not_fake), getString(R.string.btn_cancel), clickListener, false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Every rebuild inflates the menu fresh, so visibility comes only from the current fields;
        // invalidateOptionsMenu calls across the class re-run this.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        menu.findItem(R.id.action_share);
        MenuItem menuLeanback = menu.findItem(R.id.action_lean_back);
        MenuItem menuOfficial = menu.findItem(R.id.action_official);
        MenuItem menuCamera = menu.findItem(R.id.action_camera);
        MenuItem menuReport = menu.findItem(R.id.action_report);
        MenuItem cloneMatch = menu.findItem(R.id.action_clone);
        MenuItem addRouds = menu.findItem(R.id.action_add_rounds);
        MenuItem delete = menu.findItem(R.id.action_delete);
        menu.findItem(R.id.action_video);
        MenuItem action_log_report = menu.findItem(R.id.action_log_report);
        MenuItem actionEditScorecard = menu.findItem(R.id.action_edit_scorecard);
        MenuItem bonusPointMatchOption = menu.findItem(R.id.action_bonus_point);

        // The download item shows only with a PDF link.
        menu.findItem(R.id.action_download).setVisible(!AppUtils.isNullOrEmpty(mPdfDownloadUrl));
        actionEditScorecard.setVisible(isScoreEditor);
        // For a score editor, the scorecard is loaded once, the first time the menu is built with
        // the editor flag, so the editor has data.
        if (isScoreEditor && tabTeamScoreCardFragment == null) {
            //first load the scorecard data
            tabTeamScoreCardFragment = (TeamScoreCardFragment) adapter.getFragmentAt(2);
            if (tabTeamScoreCardFragment != null)
                tabTeamScoreCardFragment.fetchScoreCard(false, 1, false);
        }

        // Refresh shows only on a live match while on pages 0 to 2.
        if (isComingFromLiveMatch && isRefreshVisible) {
            refreshItem.setVisible(true);
        } else {
            refreshItem.setVisible(false);
        }
        menuLeanback.setVisible(isComingFromLiveMatch);
        // Clone, delete, log report, rounds and bonus point items are shown or hidden only when
        // the app config has scoring; otherwise they keep their inflated visibility.
        if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingScoring().intValue() == 1) {
            cloneMatch.setVisible(isCloneMatch);
            delete.setVisible(canDeleteMatch);
            action_log_report.setVisible(isMatchLogReportEnable);
            addRouds.setVisible(isMapIntoTournamentRounds);
            // Each rebuild with log reporting enabled and storage permission granted runs
            // sendMatchAuditLog, starting the upload chain; without permission the request from
            // isCapturePermisionGranted leads to code 5 and the log is sent once it is granted.
            if (isMatchLogReportEnable && isCapturePermisionGranted(this)) {
                sendMatchAuditLog();
            }
            bonusPointMatchOption.setVisible(isBouncePointEnable);
        }
        // Reporting requires a logged-in user; the official item is always hidden.
        menuReport.setVisible(!NorviRex.getInstance().isLoggedOut());
        menuOfficial.setVisible(false);
        menuCamera.setVisible(isMatchMediaEnable);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The ad helper is destroyed before super.onDestroy.
        if (adBannerHelper != null) {
            adBannerHelper.destroy();
        }
        super.onDestroy();
        // Removing the rotation callbacks stops sponsorRunnable from changing banners after the
        // views are gone.
        if (handlerB != null) {
            handlerB.removeCallbacks(sponsorRunnable);
            handlerB.removeCallbacksAndMessages(null);
        }
        // The timer is cancelled only if one exists.
        if (mQueueTick != null) {
            mQueueTick.cancel();
        }
        // The sponsor page is saved only while a banner is showing; showSponsors restores it for
        // premium lists of the same tournament.
        if (layBanner.getVisibility() == View.VISIBLE) {
            SharedPrefs.getInstance(this, AppConstants.PREF_NAME).putInteger("tournament_ad_current_page-" + tournamentId, pageCount);
        }
    }

    /**
     * Handle menu option click
     *
     * @param item :Menu item
     * @return : boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each case ends in the call to super.onOptionsItemSelected below.
        switch (item.getItemId()) {

            case android.R.id.home:
                // Home behaves like back: exit now, or report sponsor ids and exit when the report
                // returns.
                if (sponsorLog.size() <= 0 && adSponsorClickIDsArrayList.size() <= 0) {
                    if (selectedScreen > 3) {
                        SharedPrefs.getInstance(this, AppConstants.PREF_NAME).putBoolean(AppConstants.CAN_SHOW_APP_RATING, true);
                    }
                    exitMatchBoardData();
                } else {
                    sendAdLogToServer(true);
                }

                try {
                    Analytics.getInstance(this).trackEvent("match_profile_visit",
                            "tabName",
                            tabLayoutScoreCard.getTabAt(viewPager.getCurrentItem()).getText().toString().toUpperCase(),
                            "action",
                            "exit",
                            "matchid",
                            String.valueOf(mMatchId),
                            "userId",
                            NorviRex.getInstance().isLoggedOut() ? "-1" : String.valueOf(NorviRex.getInstance().getCurrentUser().getUserId()),
                            "tournamentId",
                            String.valueOf(tournamentId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.action_add_rounds:
                Intent intentAddRounds = new Intent(this, com.norvirex.norvirex.tournament.MapRoundsGroupsActivityKt.class);
                intentAddRounds.putExtra("tournament_id", tournamentId);
                intentAddRounds.putExtra("matchId", mMatchId);
                intentAddRounds.putExtra("tournament_round_id", tournamentRoundId);
                // Request 3 brings back either a finish request or a reload of summary and
                // scorecard.
                startActivityForResult(intentAddRounds, 3);
                break;

            case R.id.action_bonus_point:
                showBonusPointDialog();
                break;

            case R.id.action_camera:
                captureMedia();
                break;

            case R.id.action_clone:
                View.OnClickListener clickListenerClone = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == com.norvirex.gcc.R.id.btnAction) {

                            Intent intentCloneMatch = new Intent(ScoreBoardActivity.this, StartMatchActivityNew.class);
                            intentCloneMatch.putExtra("match_id", mMatchId);
                            // A tournament match also carries its tournament and round, so the
                            // clone is set up in the same round.
                            intentCloneMatch.putExtra("is_tournament_match", tournamentId > 0);
                            if (tournamentId > 0) {
                                intentCloneMatch.putExtra("tournament_id", tournamentId);
                                intentCloneMatch.putExtra("tournament_round_id", mRoundId);
                            }
                            intentCloneMatch.putExtra("match_id", mMatchId);
                            intentCloneMatch.putExtra("extra_is_clone", true);
                            startActivity(intentCloneMatch);
                            // This screen finishes once the clone starts.
                            finish();
                        }
                    }
                };

                AppUtils.showAlertDialog(this, getString(R.string.alert_title_clone_match), getString(R.string.alert_msg_clone_match),
                        "", Boolean.TRUE, 3,
                        getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), clickListenerClone, false);
                break;

            case R.id.action_delete:
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                            // Deletion runs only from the dialog's action button.
                            deleteMatch();
                        }
                    }
                };

                AppUtils.showAlertDialog(this, getString(R.string.delete_match_title), getString(R.string.alert_msg_confirmed_delete_live_match),
                        "", Boolean.TRUE, 1,
                        getString(R.string.btn_delete), getString(R.string.btn_cancel), clickListener, false);
                break;

            case R.id.action_download:
                // The PDF link is built from the match id and a file name such as
                // "summary_scorecard_42.pdf" for match 42.
                AppUtils.openUrl(this, getString(R.string.scorecard_pdf_url, String.valueOf(mMatchId), "summary_scorecard_" + mMatchId + ".pdf"));
                break;

            case R.id.action_edit_scorecard:
                Intent intent = new Intent(this, ScoreboardEditActivityKt.class);
                intent.putExtra("match_id", mMatchId);
                intent.putExtra("match_inning", matchInning);
                intent.putExtra("extra_match_result", matchResult);
                intent.putExtra("extra_match_innings", matchInnings);
                intent.putExtra("teamId_A", teamAId);
                intent.putExtra("teamId_B", teamBId);
                intent.putExtra("team_A", teamA);
                intent.putExtra("team_B", teamB);
                intent.putExtra("extra_is_live", false);
                intent.putExtra("extra_is_super_over", isSuperOver);
                // Request 6 restarts this screen with heroes selected after editing.
                startActivityForResult(intent, 6);
                break;

            case R.id.action_lean_back:
                Intent leanBack = new Intent(this, LeanBackActivity.class);
                leanBack.putExtra("match_id", mMatchId);
                SummaryFragment summaryFragment = (SummaryFragment) adapter.getFragmentAt(1);
                // The lean-back title falls back to "Individual Match" when the summary has no
                // tournament name.
                if (AppUtils.isEmptyString(summaryFragment.tournamentName)) {
                    leanBack.putExtra("title", "Individual Match");
                } else {
                    leanBack.putExtra("title", summaryFragment.tournamentName);
                }
                startActivity(leanBack);
                overridePendingTransition(R.anim.slide_up, R.anim.hold);
                break;

            case R.id.action_log_report:
                // Without storage permission, the request is made and the log is sent from the
                // permission result instead.
                if (isCapturePermisionGranted(this))
                    sendMatchAuditLog();
                break;

            case R.id.action_notification_score:
                //show score notification
                showScoreNotification();
                break;

            case R.id.action_official:
                Intent officialIntent = new Intent(this, MatchOfficialSelectionActivity.class);
                officialIntent.putExtra("match_id", mMatchId);
                officialIntent.putExtra("extra_ground_id", groundId);
                officialIntent.putExtra("tournament_id", tournamentId);
                startActivity(officialIntent);
                AppUtils.applyTransition(this, true);
                break;

            //open pin screen option
            case R.id.action_pin_score:
                showPinScoreDialog();
                break;

            case R.id.action_refresh:
                // Refresh needs a network. On the summary page only the summary reloads; on any
                // other page the scorecard is fetched.
                if (AppUtils.isNetworkAvailable(this)) {
                    if (viewPager.getCurrentItem() == 1) {
                        SummaryFragment tabSummaryFragment = (SummaryFragment) adapter.getFragmentAt(1);
                        if (tabSummaryFragment != null)
                            tabSummaryFragment.reloadSummary();
                        break;
                    }
                    TeamScoreCardFragment scoreCardFragment = (TeamScoreCardFragment) adapter.getFragmentAt(2);
                    if (scoreCardFragment != null) {
                        scoreCardFragment.fetchScoreCard(false, 1, false);
                    } else {
                        Logger2.d("LOG_TAG", "MATCH B 2 is not initialized");
                    }
                } else {
                    MarketUtilKt.showErrorToast(this, getString(R.string.alert_no_internet_found));
                }
                break;

            case R.id.action_report:
                getMatchReportReasons();
                break;

            case R.id.action_share:
                // Below API 23, or with write permission granted, sharing starts at once;
                // otherwise an explanation dialog is shown first.
                if (Build.VERSION.SDK_INT < 23) {
                    //share story
                    shareMatch();
                } else if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    //share story
                    shareMatch();
                } else {
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                                // Code 102 brings the grant back to onRequestPermissionsResult,
                                // which then starts sharing.
                                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 102);
                            }
                        }
                    };

                    AppUtils.showPermissionDialog(this, R.drawable.files_graphic, getString(R.string.permission_title),
                            getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), onClickListener, false);
                }

                try {
                    Analytics.getInstance(this).trackEvent("match_profile_visit",
                            "tabName",
                            tabLayoutScoreCard.getTabAt(viewPager.getCurrentItem()).getText().toString().toUpperCase(),
                            "action",
                            "share",
                            "matchid",
                            String.valueOf(mMatchId),
                            "userId",
                            NorviRex.getInstance().isLoggedOut() ? "-1" : String.valueOf(NorviRex.getInstance().getCurrentUser().getUserId()),
                            "tournamentId",
                            String.valueOf(tournamentId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.action_stream:
                goToQuickAddPlayer();
                break;

            case R.id.action_tournament:
                Intent tournamnetIntent = new Intent(this, com.norvirex.norvirex.tournament.TournamentMatchesActivity.class);
                tournamnetIntent.putExtra("match_id", mMatchId);
                tournamnetIntent.putExtra("tournamentId", tournamentId);
                // The matches list is told not to refresh when the tournament screen opens.
                MatchesActivity.isRefreshNeeded = false;
                startActivity(tournamnetIntent);
                AppUtils.applyTransition(this, true);
                break;

            case R.id.action_video:
                // With the video analyst app installed, the service is bound; otherwise its APK is
                // downloaded, asking for storage permission with code 104 on API 23 and later when
                // it is not granted.
                if (AppUtils.isAppInstalled("com.norvirex.videoanalyst", this)) {
                    bindVideoAnalystService();
                    break;
                }
                if (Build.VERSION.SDK_INT < 23) {
                    new ApkDownloadTask().execute("https://downloads.example/resources/ScoreAppVideoAnalyst.apk");
                    break;
                }
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    new ApkDownloadTask().execute("https://downloads.example/resources/ScoreAppVideoAnalyst.apk");
                    break;
                }
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 104);
                break;

            case R.id.action_watch_live:
                SummaryFragment liveSummaryFragment = (SummaryFragment) adapter.getFragmentAt(1);
                if (liveSummaryFragment != null && liveSummaryFragment.getActivity() != null) {
                    // Watch live reuses the summary's play button handler.
                    liveSummaryFragment.ivPlay.callOnClick();
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // The receiver is unregistered on every pause, matching the registration in onResume.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mqttMessageReceiver);
            // While the floating score or score notification service runs, the connection stays
            // open and only this screen's match topics are dropped; otherwise it is closed.
            if (!AppUtils.isServiceRunning(this, FloatingViewService.class) && !AppUtils.isServiceRunning(this, MatchScoreNotificationService.class)) {
                NorviRex.getInstance().disconnectMqtt(false);
            } else {
                NorviRex.getInstance().unsubscribeMatchTopics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle onRequestPermissionsResult method permission result
     *
     * @param requestCode  :Request code
     * @param permissions  :Permission array
     * @param grantResults :Grant result array when permission granted or denied
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The media uploader sees every permission result before the codes below are handled.
        if (mediaUploader != null) {
            mediaUploader.handlePermissionResult(requestCode, permissions, grantResults);
        }
        // Codes 102, 103, 104 and 5 continue the share, streaming-app download, analyst-app
        // download and audit-log actions once write access is granted; denial shows a toast.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                //share story
                shareMatch();
            } else {
                MarketUtilKt.showErrorToast(this, getString(R.string.permission_not_granted));
            }
        } else if (requestCode == 103) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                new ApkDownloadTask().execute("https://downloads.example/resources/ScoreAppStreaming.apk");
            } else {
                MarketUtilKt.showErrorToast(this, getString(R.string.permission_not_granted));
            }
        } else if (requestCode == 104) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                new ApkDownloadTask().execute("https://downloads.example/resources/ScoreAppVideoAnalyst.apk");
            } else {
                MarketUtilKt.showErrorToast(this, getString(R.string.permission_not_granted));
            }
        } else if (requestCode == 5) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                sendMatchAuditLog();
            } else {
                MarketUtilKt.showErrorToast(this, getString(R.string.permission_not_granted));
            }
        } else {
            // Unknown codes are forwarded to every attached fragment.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The uploader saves and restores its state through the activity bundle, so a pending pick
        // survives recreation.
        if (mediaUploader != null) {
            mediaUploader.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The receiver is registered before connecting, so the first messages after resume are
            // not missed.
            LocalBroadcastManager.getInstance(this).registerReceiver(mqttMessageReceiver, new IntentFilter("intent_filter_mqtt_data"));

            // After 2 seconds, a missing connection is opened for this match; an existing one just
            // resubscribes to its topics.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //check for mqtt connection, if not connected, try to connect using mqtt connection
                    if (!NorviRex.getInstance().isMqttConnected()) {
                        NorviRex.getInstance().connectMqtt(NorviRex.SessionType.MATCH, mMatchId, false, -1);
                    } else {
                        NorviRex.getInstance().resubscribeMatchTopics(mMatchId, -1);
                    }
                }
            }, 2000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaUploader != null) {
            mediaUploader.saveState(outState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requests are cancelled by the same tags passed to ApiClient2.call, so replies for a
        // stopped screen are not delivered.
        ApiClient2.cancelRequest("get_match_settings");
        ApiClient2.cancelRequest("getMatchReportReasons");
        ApiClient2.cancelRequest("get_match_teams_points");
        ApiClient2.cancelRequest("submit_bonus_point_match");
        ApiClient2.cancelRequest("getMatchEcoSystemRatingData");
    }

    public void updateScoreCard(String msg) {
        if (viewPager != null && !AppUtils.isEmptyString(msg)) {
            // The scorecard at index 2 applies the live data for the page now on screen.
            TeamScoreCardFragment fragment = (TeamScoreCardFragment) adapter.getFragmentAt(2);
            if (fragment != null) {
                try {
                    fragment.applyScoreCardData(new JSONObject(msg), viewPager.getCurrentItem());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Open the streaming app with match details, or its store page when it is not installed
     */
    public final void startStreaming() {
        // With the streaming app installed, an explicit SEND intent carries the match, user, token
        // and descriptions; without it, the store page opens.
        if (AppUtils.isAppInstalled("com.norvirex.streaming", this)) {
            try {
                User user = NorviRex.getInstance().getCurrentUser();
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setPackage("com.norvirex.streaming");
                intent.putExtra("matchId", mMatchId);
                intent.putExtra("userId", user.getUserId());
                intent.putExtra("userName", user.getName());
                intent.putExtra("accessToken", user.getAccessToken());
                intent.putExtra("matchName",
                        getString(R.string.match_streaming_title, matchTitle, matchStartDate + " " + matchStartTime, matchGroundName));
                // The description is built from optional pieces: scorecard link, round, teams,
                // tournament, a fixed paragraph and hashtags. Spaces are removed for tags, so a
                // tournament named "Summer Cup" adds "#SummerCup" and a round "Quarter Final" adds
                // " #QuarterFinal".
                intent.putExtra("matchDesc",
                        new StringBuilder()
                                .append(AppUtils.isEmptyString(scorecardLink) ? "" : getString(R.string.scorecard_link_video, scorecardLink))
                                .append(AppUtils.isEmptyString(roundName) ? "" : getString(R.string.round_name_video, roundName))
                                .append(getString(R.string.teams_video, matchTitle))
                                .append(AppUtils.isEmptyString(tournamentName) ? "" : getString(R.string.tournament_video, tournamentName))
                                .append(getString(R.string.second_para_video))
                                .append(getString(R.string.hastag_text_video, teamA.replace(" ", ""),
                                        teamB.replace(" ", ""), groundName.replace(" ", "")))
                                .append(AppUtils.isEmptyString(tournamentName) ? "" : "#" + tournamentName.replace(" ", ""))
                                .append(!AppUtils.isEmptyString(roundName) ? " #" + roundName.replace(" ", "") : "").toString());
                intent.putExtra("udid", AppUtils.getUdid(this));
                intent.putExtra("extra_is_official", isOfficial ? 1 : 0);
                intent.putExtra("extra_transaction_id", streamingTransactionId);
                intent.putExtra("current_inning", matchCurrentInning);
                intent.putExtra("extra_streaming_purchased_plan_inning", streamingPurchasedInning);
                Logger2.log("EXTRS " + intent.getExtras());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // If starting the app fails, the streaming service is bound instead.
                bindStreamingService();
            }
        } else {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.app_playstore_streaming_url))));
        }
    }

    public void checkOverlayPermission(boolean isFinishActivity) {
        // From API 23, without overlay permission, the settings screen opens with request 7 when
        // the screen should close afterwards, or 4 when it should stay.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            try {
                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + getPackageName())), isFinishActivity ? 7 : 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With permission, the floating score starts at once; when closing, the screen waits
            // 500 ms before finishing.
            startFloatingScore(isFinishActivity);
            if (isFinishActivity) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isSplashRequired(ScoreBoardActivity.this)) {
                            Intent intent = new Intent(ScoreBoardActivity.this, SplashActivity.class);
                            startActivity(intent);
                        }
                        setResult(RESULT_OK);
                        AppUtils.finishActivity(ScoreBoardActivity.this);
                    }
                }, 500L);
            }
        }
    }

    public void onMatchCompleted() {
        // A finished match is no longer live, so rebuilding the menu hides refresh and lean-back.
        isComingFromLiveMatch = false;
        invalidateOptionsMenu();
        if (heroesFragment != null) {
            heroesFragment.onTabVisible();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title is ignored.
        if (title != null) {
            // Every title set here also becomes matchTitle, so team-name titles from refreshScore
            // overwrite a title set earlier.
            matchTitle = title.toString();
            // With an action bar the title gets the custom font span and marquee; without one, the
            // framework sets it.
            if (getSupportActionBar() != null) {
                SpannableString spannableString = new SpannableString(title);
                spannableString.setSpan(new CustomTypefaceSpan(this, getString(R.string.font_roboto_slab_regular)), 0,
                        spannableString.length(), 33);
                getSupportActionBar().setTitle(spannableString);
                AppUtils.applyMarqueeTitle(spannableString.toString(), getSupportActionBar(), this);
            } else {
                super.setTitle(title);
            }
        }
    }

    /**
     * Ask where to pin the score: on the phone screen or in the notification tray
     */
    public void showPinScoreDialog() {
        try {
            // The dialog offers two ways to pin the score: an overlay on the phone screen or a
            // notification.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
            View view = getLayoutInflater().inflate(R.layout.raw_dialog_pin_score_selection, null);
            builder.setView(view);
            AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(true);
            Button btnOnePhoneScreen = (com.norvirex.android.view.Button) view.findViewById(R.id.btnOnePhoneScreen);
            Button btnOneNotificationScreen = (com.norvirex.android.view.Button) view.findViewById(R.id.btnOneNotificationScreen);
            ImageButton btnClose = (ImageButton) view.findViewById(com.norvirex.gcc.R.id.btnClose);
            // Pinning to the screen may first send the user to overlay permission settings.
            btnOnePhoneScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    checkOverlayPermission(false);
                }
            });
            btnOneNotificationScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showScoreNotification();
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void captureMedia() {
        // The uploader is created on demand if it is not there yet.
        if (mediaUploader != null) {
            mediaUploader.openMediaPicker();
        } else {
            (mediaUploader = new MediaUploader(this, mMatchId, false)).openMediaPicker();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Logger2.log("onTabSelected" + tab.getText().toString());
        // Tab selections count toward the rating prompt only if the user has not turned it off.
        if (!SharedPrefs.getInstance(this, AppConstants.PREF_NAME).getBoolean(AppConstants.DONT_SHOW_APP_RATING, false)) {
            selectedScreen++;
        }
        // The pager follows the tab, and the bottom area is set for the new position.
        viewPager.setCurrentItem(tab.getPosition());
        updateAdsForTab(tab.getPosition());
        Fragment fragment = adapter.getFragmentAt(tab.getPosition());
        // Each tab's first load runs only once, the first time it is selected, which is when its
        // cached reference is still null.
        if (fragment instanceof TeamScoreCardFragment && tabTeamScoreCardFragment == null) {
            tabTeamScoreCardFragment = (TeamScoreCardFragment) fragment;
            if (tabTeamScoreCardFragment != null)
                tabTeamScoreCardFragment.fetchScoreCard(false, tab.getPosition(), false);
        } else if (fragment instanceof CommentaryFragment) {
            // Commentary gets the innings if they are already known. Otherwise, if the scorecard
            // is not cached, a scorecard fetch is started with commentary position 3.
            if (tabCommentaryFragment == null) {
                if (matchInnings.size() > 0) {
                    tabCommentaryFragment = (CommentaryFragment) fragment;
                    if (tabCommentaryFragment != null)
                        tabCommentaryFragment.setInnings(matchInnings, matchInning, currentInning, false, isSuperOver);
                } else if (tabTeamScoreCardFragment == null && adapter.getFragmentAt(2) instanceof TeamScoreCardFragment) {
                    // The scorecard reference is cached here too, so the scorecard tab will not
                    // fetch again when opened.
                    tabTeamScoreCardFragment = (TeamScoreCardFragment) adapter.getFragmentAt(2);
                    if (tabTeamScoreCardFragment != null)
                        tabTeamScoreCardFragment.fetchScoreCard(false, 3, true);
                }
            } else {
                tabCommentaryFragment.setInnings(matchInnings, matchInning, currentInning, false, isSuperOver);
            }
        } else if (fragment instanceof GraphFragment && tabGraphFragment == null) {
            // The graph refreshes once, on its first selection.
            tabGraphFragment = (GraphFragment) fragment;
            if (tabGraphFragment != null)
                tabGraphFragment.refreshGraph();
        } else if (fragment instanceof HeroesFragment && heroesFragment == null) {
            // Heroes and MVP get onTabVisible on their first selection; setMatchTitle clears them
            // so a new title triggers it again.
            heroesFragment = (HeroesFragment) fragment;
            if (heroesFragment != null)
                heroesFragment.onTabVisible();
        } else if (fragment instanceof MatchMVPFragment && mvpFragment == null) {
            mvpFragment = (MatchMVPFragment) fragment;
            if (mvpFragment != null) {
                mvpFragment.onTabVisible();
            }
        } else if (fragment instanceof MediaFragment && tabMediaFragment == null) {
            // Media loads on its first selection.
            tabMediaFragment = (MediaFragment) fragment;
            if (tabMediaFragment != null) {
                tabMediaFragment.loadMedia(true);
            }
        }

        // Every tab selection is logged with the tab's title in upper case, the match, the user
        // (-1 when logged out) and the tournament.
        try {
            Analytics.getInstance(this).trackEvent("match_profile_visit",
                    "tabName",
                    tab.getText().toString().toUpperCase(),
                    "matchid",
                    String.valueOf(mMatchId),
                    "userId",
                    NorviRex.getInstance().isLoggedOut() ? "-1" : String.valueOf(NorviRex.getInstance().getCurrentUser().getUserId()),
                    "tournamentId",
                    String.valueOf(tournamentId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show unread chat message count
     */
    public final void updateCount() {
        // The badge shows only with a visible chat button and at least one unread message; any
        // other case hides it.
        if (layChat.getVisibility() == View.VISIBLE) {
            if (noOfMessages > 0) {
                txtCount.setText(String.valueOf(noOfMessages));
                txtCount.setVisibility(View.VISIBLE);
                return;
            }
        }
        txtCount.setVisibility(View.GONE);
    }

    public void setCurrentTab(int position) {
        ViewPager viewPager = this.viewPager;
        // A null pager is ignored.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void setMatchInfo(JSONObject jsonObject, boolean isRefresh) {
        Fragment fragment = adapter.getFragmentAt(0);
        // Overs are kept for the streaming options screen, which receives them as "overs".
        matchOvers = jsonObject.optInt("overs");
        if (fragment instanceof MatchInfoFragment) {
            tabMatchInfoFragment = (MatchInfoFragment) fragment;
            if (tabMatchInfoFragment != null) {
                tabMatchInfoFragment.setMatchInfo(jsonObject, isRefresh);
            }
        }
    }

    /**
     * Play four or six animation for a boundary ball
     */
    public void showBoundaryAnimation(CommentaryModel model, boolean checkLastBall, boolean skipOnWicket, int inningType) {
        // Innings type 1 never animates.
        if (inningType == 1) {
            return;
        }
        // When asked, the same ball label is animated only once: a repeat of the last ball returns
        // early.
        if (checkLastBall) {
            if (!AppUtils.isEmptyString(lastBall) && lastBall.equalsIgnoreCase(model.getBall())) {
                return;
            }
            lastBall = model.getBall();
        }
        // A boundary animates unless it is a wicket ball with a dismissed player and skipOnWicket
        // is set.
        if ((model.getIsOut() != 1 || model.getDismissPlayerId() <= 0 || !skipOnWicket) && model.getIsBoundry() == 1) {
            // Four is chosen when run or extra run is 4, six otherwise: run 6 plays six, and run 0
            // with extra run 4 plays four.
            if (model.getRun() != 4 && model.getExtraRun() != 4) {
                playBoundaryAnimation(R.drawable.animated_six);
            } else {
                playBoundaryAnimation(R.drawable.animated_four);
            }
        }
    }

    public void setInningData(int inning, String over, String score, boolean isActive, int matchInning) {
        // Rebuilding the menu makes inning-dependent items follow the new values.
        matchCurrentInning = inning;
        currentOver = over;
        currentScore = score;
        isInningActive = isActive;
        this.matchInning = matchInning;
        Logger2.log("matchCurrentInning" + matchCurrentInning);
        invalidateOptionsMenu();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Broadcast messages are routed by topic prefix followed by this match's id; unknown topics
     * are ignored.
     */
    public class MqttDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String topic = intent.getStringExtra("extra_topic");
            String msg = intent.getStringExtra("extra_mqtt_msg");
            // Two sync pings with no mini score in between mean live scores stopped: topics are
            // dropped and the score is fetched over REST, which resubscribes. Example: lastsync,
            // lastsync gives a count of 2 and a fetch.
            if (topic.startsWith("lastsync_android-" + mMatchId)) {
                Logger2.log("topicLastSyncAndroid msg " + msg);
                lastSyncCount++;
                if (lastSyncCount >= 2) {
                    NorviRex.getInstance().unsubscribeMatchTopics();
                    getMiniScore();
                }
            } else if (topic.startsWith("miniscorecard-" + mMatchId)) {
                // A mini score resets the sync count, updates the summary, then offers the player
                // cards from its "data" object.
                lastSyncCount = 0;
                updateMiniScore(msg);

                //handle player performance data
                try {
                    // Malformed messages are caught and only printed.
                    JSONObject jData = new JSONObject(msg).optJSONObject("data");
                    showPlayerComingInDialog(jData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (topic.startsWith("scorecard-" + mMatchId)) {
                // Full scorecard, viewer count and chat topics each go to their own handler.
                updateScoreCard(msg);
            } else if (topic.startsWith("viewercount-" + mMatchId)) {
                updateViewerCount(msg);
            } else if (topic.startsWith("chat-match-" + mMatchId)) {
                onChatMessage(msg);
            }
        }
    }

    /**
     * Download APK
     */
    public class ApkDownloadTask extends AsyncTask<String, String, String> {
        /**
         * The dialog is created in onPreExecute and dismissed in onPostExecute; fileName and
         * folder carry the download result between the two threads.
         */
        public ProgressDialog progressDialog;
        public String fileName;
        public String folder;

        @Override
        public String doInBackground(String... f_url) {
            try {
                // Only the first URL is downloaded.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // The content length is used as the denominator for the progress percentage.
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                String date = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date());
                // The saved name is the URL's last path segment prefixed with the current time, so
                // repeated downloads do not overwrite each other.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
                fileName = date + "_" + fileName;
                folder = getCacheDir() + File.separator + "StreamingApp/"; // the app's own storage: no other app can swap the APK before it is installed
                File directory = new File(folder);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // The file is written in 1024-byte chunks until read returns -1.
                OutputStream output = new FileOutputStream(folder + fileName);
                byte[] data = new byte[1024];
                long total = 0L;
                while (true) {
                    int count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // Progress is the percentage of bytes read: 512000 of 2048000 bytes gives 25,
                    // which onProgressUpdate passes to the dialog.
                    publishProgress("" + (int) (100L * total / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return "Downloaded at: " + folder + File.separator + fileName;
            } catch (Exception e) {
                Logger2.e("Error: " + e.getMessage());
                fileName = null; // nothing whole to install
                return "Something went wrong";
            }
        }

        @Override
        public void onPostExecute(String message) {
            // A null fileName means the download failed and the message is shown as an error;
            // otherwise the installer is opened.
            progressDialog.dismiss();
            if (fileName == null) {
                MarketUtilKt.showErrorToast(ScoreBoardActivity.this, message);
                return;
            }
            Logger2.log("file " + folder + File.separator + fileName);

            File file = new File(folder + File.separator + fileName);
            Uri uri;
            // From API 24 the file is shared through the app's FileProvider; earlier versions use
            // a file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(ScoreBoardActivity.this, ScoreBoardActivity.this.getApplicationContext().getPackageName() + ".provider", file);
            } else {
                file.setReadable(true, false); // the installer reads it by its path: readable, not writable, by others
                file.getParentFile().setExecutable(true, false);
                uri = Uri.fromFile(file);
            }
            Logger2.log("uri " + uri);

            // The install intent names the package-archive type and grants read access to the URI
            // so the installer can open it.
            Intent promptInstall = new Intent("android.intent.action.VIEW");
            promptInstall.setDataAndType(uri, "application/vnd.android.package-archive");
            promptInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(promptInstall);
        }

        @Override
        public void onProgressUpdate(String... progress) {
            // The progress string is the percentage published by doInBackground.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(ScoreBoardActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getString(R.string.downloading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /** Live state of the match: the topic its ball-by-ball updates arrive on. */
    public static class LiveMatchState {
        public String topicName;

        public LiveMatchState(String topicName) {
            this.topicName = topicName;
        }
    }

    /**
     * Created by startLiveUpdates with the topic "match/" followed by the match id.
     */
    public LiveMatchState liveMatchState;
    public JSONObject cachedMatchData;
    public JSONObject ballByBallCache;
    public boolean isLiveMatch;
    public boolean isScorer;
    public boolean hasCommentary = true;

    public void switchToScorecard() {
        // The scorecard is pager index 2.
        setCurrentTab(2);
    }

    /** A finished match (result mode) gets no live updates; a live one does. */
    public void setMatchResultMode(boolean isResult) {
        isLive = !isResult;
        isLiveMatch = !isResult;
        invalidateOptionsMenu();
    }

    public void startLiveUpdates() {
        // Live mode is switched on before connecting, so the menu and tabs treat the match as
        // live.
        setMatchResultMode(false);
        // Like onResume, this connects if needed or resubscribes, but right away, with no delay.
        liveMatchState = new LiveMatchState("match/" + mMatchId);
        if (!NorviRex.getInstance().isMqttConnected()) {
            NorviRex.getInstance().connectMqtt(NorviRex.SessionType.MATCH, mMatchId, false, -1);
        } else {
            NorviRex.getInstance().resubscribeMatchTopics(mMatchId, -1);
        }
    }

    public void hideStreamingView() {
        if (adapter != null && adapter.getFragmentAt(1) instanceof SummaryFragment) {
            SummaryFragment summary = (SummaryFragment) adapter.getFragmentAt(1);
            // The streaming section is hidden only if it exists.
            if (summary.layStreaming != null) summary.layStreaming.setVisibility(View.GONE);
        }
    }

    public void pinMatchScore(boolean fromMenu) {
        // The pin dialog opens whatever fromMenu holds.
        showPinScoreDialog();
    }

    public void onEcoRatingUpdated() {
        // Both of these calls only refresh the info tab.
        refreshMatchInfo();
    }

    public void refreshData() {
        refreshMatchInfo();
    }

    /** Opens the match insights screen. */
    public void openInsights(String fromTag) {
        Intent intent = new Intent(this, PastMatchInsightActivityKT.class);
        intent.putExtra("match_id", mMatchId);
        intent.putExtra("pro_from_tag", fromTag);
        startActivity(intent);
    }

    /** The stats card just shown is done: show the next pending one (out batter, new batter, new bowler). */
    public void onPlayerStatsDialogComplete() {
        // Fields are cleared in the same order the dialogs pick them, so the card just shown is
        // removed. With out batter and bowler pending, the out batter is cleared and the bowler
        // card shows next.
        if (mOutPlayerData != null) {
            mOutPlayerData = null;
        } else if (mNewBatsmanData != null) {
            mNewBatsmanData = null;
        } else {
            mNewBowlerData = null;
        }
        // Once all three fields are null, showPlayerStatsDialog shows nothing and the sequence
        // ends.
        showPlayerStatsDialog();
    }

}

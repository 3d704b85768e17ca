/*
 * Shows one tournament's profile screen. It fetches the tournament detail by id, fills a header
 * with logo, cover, dates, view count and follow state, and fills a ViewPager of tab fragments.
 * Organiser tools sit in a side drawer that unlocks only when the server marks the user as a
 * tournament scorer. Pages are built by populateTabs or populateScorerTabs and bound lazily in
 * loadTabFragment, which pushes the loaded detail into each fragment the first time its page is
 * shown. Fields filled in loadTournamentDetail (tournamentType, isTournamentScores, teamsJson,
 * category and others) drive the options menu, ads area, tutorial hints and share image, so most
 * behaviour assumes that response has arrived. Sharing renders the header and the current tab into
 * one bitmap after a storage permission check, and a chain of one-time showcase hints is gated by
 * shared preferences.
 */
package com.norvirex.norvirex.tournament;

import com.norvirex.norvirex.booking.EcosystemListingActivityKt;
import com.norvirex.norvirex.insights.GoProActivityKt;
import com.norvirex.norvirex.insights.TournamentInsightsActivityKt;
import com.norvirex.norvirex.user.ViewScanTagActivityKt;
import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.norvirex.android.util.CircleIndicator;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.ImageDetailActivity;
import com.norvirex.norvirex.MatchesActivity;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import com.norvirex.norvirex.SplashActivity;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.request.SetTournametAsFavoriteRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.model.InsightVideos;
import com.norvirex.norvirex.model.Media;
import com.norvirex.norvirex.model.ScorerModelKt;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.scorecard.SelectionDialogFragmentKt;
import com.norvirex.norvirex.scorecard.TournamentSettingsActivityKt;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import com.norvirex.android.util.CustomTypefaceSpan;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.booking.BaseActivity2;
import app.booking.InsightsHost;
import app.booking.MediaSelectionListener;
import app.model.pager.TabPagerAdapter;
import app.core.main.ads.AdBannerHelper;
import app.core.main.ads.BannerAdListener;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.media.MediaUploader;
import app.insights.compare.AlertDialogFragment;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import com.norvirex.norvirex.matches.StartMatchSelectionActivity;
import com.norvirex.norvirex.premium.PremiumFeatureLandingActivity;

/**
 * One instance owns every fragment reference and all tournament state below. It takes tab
 * callbacks through onTabSelected, onTabUnselected and onTabReselected, view clicks through onClick, drawer item picks through
 * onNavigationItemSelected, and media through onMediaSelected.
 */
public class TournamentMatchesActivity extends BaseActivity2 implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, MediaSelectionListener, InsightsHost {

    /**
     * Created on first need in updateAdsLayout and released in onDestroy; stays null when the user
     * or tournament is not eligible for ads.
     */
    public AdBannerHelper adLoader;
    /**
     * Shown in onCreate and again by deleteTournament, which overwrites this reference; each is
     * hidden in its own API callback on both success and error.
     */
    public Dialog progressDialog;
    /**
     * Each fragment reference below stays null until loadTabFragment, or a drawer action, binds it
     * to the pager's instance and pushes data into it. clearFragmentRefs nulls them all so the
     * next visit pushes fresh data.
     */
    public TournamentMatchesMainFragment matchesFragment;
    public SponsorsFragment sponsorsFragment;
    public StandingsFragment standingsFragment;
    public TournamentHeroesFragment heroesFragment;
    public TournamentAboutUsFragment aboutUsFragment;
    public TournamentMediaFragment mediaFragment;
    public TournamentNewsFragment newsFragment;
    public TournamentTeamFragment teamFragment;
    public LeaderBoardFragment leaderBoardFragment;
    public BoundaryTrackerFragment boundaryFragment;
    /**
     * Built from tournamentJson on each successful detail load and null until then; it is passed
     * in intents for match selection, QR code, edit, NRR and settings.
     */
    public TournamentModel tournament;
    /**
     * Copied from the server field "type" and 0 until the detail loads. The value 2 moves the
     * About page to the front of the tabs. The value 3 sends organiser actions to
     * showOrganiserDialog. The values 1 and 2, together with scorer access, keep ads off.
     */
    public int tournamentType;
    public int tournamentInning;
    /**
     * Compared with the logged-in user's id to unlock creator-only actions: edit, awards
     * management, heroes editing and the change-end-date path in showOrganiserDialog.
     */
    public int creatorId = 0;
    public boolean isWhiteLabel = false;
    public boolean isSharePinEnabled = false;
    /**
     * True only when a user is logged in and the server returns user_is_tournament_scores as 1. It
     * unlocks the drawer and settings item, loads help videos, hides the participate button and
     * suppresses ads for types 1 and 2.
     */
    public boolean isTournamentScores = false;
    public boolean isOrganiser;
    public String whiteLabelUrl;
    public String shareUrl = "";
    public String coverUrl, logoUrl;
    public String organiserName, organiserContact;
    public String organiserCountryCode;
    public boolean isTabTracked;
    /**
     * Recomputed on every loadTabFragment call and true only on the leaderboard and standings
     * pages; onCreateOptionsMenu reads it after invalidateOptionsMenu to show the download item.
     */
    public boolean isDownloadVisible;
    @BindView(R.id.app_bar_layout)
    public AppBarLayout appBarLayout;
    @BindView(R.id.btnFollow)
    public TextView btnFollow;
    @BindView(R.id.btnInsights)
    public TextView btnInsights;
    @BindView(R.id.btnPrimaryAction)
    public Button btnPrimaryAction;
    @BindView(R.id.btnSecondaryAction)
    public Button btnSecondaryAction;
    @BindView(R.id.collapsing_toolbar)
    public CollapsingToolbarLayout collapsing_toolbar;
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawerLayout;
    @BindView(R.id.imgBlurBackground)
    public ImageView imgBlurBackground;
    @BindView(R.id.imgPlayer)
    public CircleImageView imgPlayer;
    @BindView(R.id.indicatorVideos)
    public CircleIndicator indicatorVideos;
    @BindView(R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.ivFollow)
    public ImageView ivFollow;
    @BindView(R.id.ivNext)
    public ImageView ivNext;
    @BindView(R.id.layFollow)
    public LinearLayout layFollow;
    @BindView(R.id.layInReview)
    public LinearLayout layInReview;
    @BindView(R.id.layInsights)
    public LinearLayout layInsights;
    @BindView(R.id.layoutcollapse)
    public RelativeLayout layoutcollapse;
    @BindView(R.id.lnrDownloadYourApp)
    public LinearLayout lnrDownloadYourApp;
    @BindView(R.id.lnrHelpVideos)
    public LinearLayout lnrHelpVideos;
    @BindView(R.id.lnrShowHelpVideos)
    public LinearLayout lnrShowHelpVideos;
    @BindView(R.id.lottieInsights)
    public LottieAnimationView lottieInsights;
    @BindView(R.id.nav_view)
    public NavigationView navigationView;
    @BindView(R.id.pagerVideos)
    public ViewPager pagerVideos;
    @BindView(R.id.tabLayoutPlayer)
    public TabLayout tabLayoutScoreCard;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tvCall)
    public TextView tvCall;
    @BindView(R.id.tvDownloadMsg)
    public TextView tvDownloadMsg;
    @BindView(R.id.tvParticipate)
    public TextView tvParticipate;
    @BindView(R.id.tvPlayerName)
    public TextView tvPlayerName;
    @BindView(R.id.tvShowHideVideos)
    public TextView tvShowHideVideos;
    @BindView(R.id.tv_help_line)
    public TextView tv_help_line;
    @BindView(R.id.txt_date)
    public TextView txt_date;
    @BindView(R.id.tvLearnMore)
    public TextView tvLearnMore;
    @BindView(R.id.tvRemoveAds)
    public TextView tvRemoveAds;
    @BindView(R.id.lnrAdView)
    public LinearLayout lnrAdView;
    @BindView(R.id.lnrAdHolder)
    public LinearLayout lnrAdHolder;
    /**
     * The no-internet overlay; onCreate hides it and the retry button hides it again once a
     * network is available.
     */
    @BindView(R.id.layoutNoInternet)
    public View vHide;
    /**
     * The tournament page pager. updateAdsLayout changes its bottom padding so the content stays
     * clear of the banner or the primary action button.
     */
    @BindView(R.id.pagerPlayer)
    public ViewPager viewPager;
    @BindView(R.id.imgPremiumIcon)
    public ImageView imgPremiumIcon;
    @BindView(R.id.tvViewer)
    public TextView tvViewer;

    public int totalViews, liveMatchesCount;
    /**
     * The view counter shows only when this is 1 and totalViews is above 0.
     */
    public int isDisplayView;
    /**
     * Captured in onCreateOptionsMenu, so it is null until the menu exists; loadTournamentDetail
     * null-checks it for that reason.
     */
    public MenuItem settingsMenuItem;
    /**
     * A value equal to "PREMIUM", ignoring case, disables ads, shows the premium icon and badges
     * the sponsor tab; it is passed to the sponsors and matches fragments.
     */
    public String category = "";
    public TabPagerAdapter tabAdapter;
    /**
     * canContact of 0 hides the participate button and is passed to the edit screen as a boolean;
     * associationId stays 0 unless the detail supplies one.
     */
    public int tournamentId, cityId, associationId = 0, canContact;
    /**
     * 1 means the user follows the tournament. followTournament sends the opposite value and
     * copies it back here only on success.
     */
    public int favoriteState;
    public int smartNrrEnabled;
    public int bonusPointEnabled;
    public String title = "";
    public ArrayList<ScorerModelKt> scorers;
    public TextView filterCountView;
    public View filterActionView;
    /**
     * Team filter entries that persist between filter sessions. The first filter tap builds them
     * from teamsJson, and the list returned with request code 501 replaces them.
     */
    public ArrayList<FilterModel> filterList = new ArrayList<>();
    /**
     * The detail's "teams" array, replaced on every load; it may be null, and then the NRR action
     * refuses and the filter list stays empty.
     */
    public JSONArray teamsJson;
    public boolean isFirstLoad = true;
    public boolean isEditingTournament = false;
    /**
     * selectedTeamIds holds the comma-joined ids of checked teams produced by buildTeamIdFilter,
     * or null when none is checked; both strings are handed to the matches fragment through
     * refreshData.
     */
    public String selectedTeamIds = "", selectedFilterIds = "";
    /**
     * Initial page from the "position" extra. A matching selectedTabName in the populate methods
     * overrides it. loadTournamentDetail treats the value 9 as the last page.
     */
    public int selectedTabIndex;

    /**
     * Matched case-insensitively against the fixed keys "aboutus", "pointsTable", "sponsered",
     * "extra_tournament_hero" and "team" while pages are added.
     */
    public String selectedTabName = "";
    /**
     * buildTeamIdFilter increments this instead of resetting it, so it must be set to 0 before
     * each call, as onActivityResult does.
     */
    public int selectedFilterCount = 0;
    public LinearLayout footerLayout;
    /**
     * True only while page 0 is selected; onCreateOptionsMenu reads it to show or hide the filter
     * item.
     */
    public boolean isFilterVisible = false;
    /**
     * The single showcase on screen. Every show method dismisses the previous one through
     * dismissHelpTutorial before replacing this reference.
     */
    public ShowcaseView tutorialShowCase;
    /**
     * Mirrors whether the participate button was made visible. The share hint uses it to chain
     * either to the contact hint or straight to the filter hint.
     */
    public boolean isContactHelpShown = false;
    /**
     * shareLink and shareText are set by shareTournament just before the share flow; an empty
     * shareText picks the share bottom sheet over AppUtils.shareImage.
     */
    public String shareLink;
    public String shareText;
    /**
     * The title with a custom typeface span; the collapsing toolbar shows it only once the app bar
     * is scrolled past the threshold in setupAppBarListener.
     */
    public SpannableString titleSpan;
    public boolean fromAssociation;
    /**
     * Raw tournament detail; null until the first successful load, and updateAdsLayout returns
     * early while it is null.
     */
    public JSONObject tournamentJson;
    /**
     * Created in onCreate, or on demand in showHelpTutorial; it also receives permission results,
     * unmatched activity results and saved instance state.
     */
    public MediaUploader tutorialHelper;

    public HelpVideosPagerAdapter helpVideosAdapter;

    /**
     * Moves the pager to the tab's index and sets isFilterVisible before loadTabFragment runs.
     * That order matters, because loadTabFragment ends with invalidateOptionsMenu and the rebuilt
     * menu reads the flag. Example: choosing index 0 shows the filter item, and choosing index 3
     * hides it.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        isTabTracked = false;
        if (tab.getPosition() == 0) {
            isFilterVisible = true;
        } else {
            isFilterVisible = false;
        }
        loadTabFragment(tab.getPosition());

        // The tab text is upper-cased for the event name; any exception while building or sending
        // the event is printed and ignored so switching tabs is never blocked.
        try {
            Analytics.getInstance(this).logEvent("tournament_profile_visit",
                    "tabName", tab.getText().toString().toUpperCase(),
                    "tournamentId", String.valueOf(tournamentId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /** A tab of the matches page was picked: the menu shows the match filter again. */
    public void onMatchTabSelected() {
        isFilterVisible = true;
        invalidateOptionsMenu();
    }

    /**
     * Builds a fresh adapter with the full page set and replaces the previous one. When a page
     * whose key matches selectedTabName is added, selectedTabIndex is set to tabAdapter.getCount() - 1 at
     * that moment. Traced order for a type other than 2: Matches 0, Leaderboard 1, Standings 2,
     * Boundary 3, Sponsors 4, Heroes 5, Team 6, Media 7, About 8. For type 2, About is inserted
     * first and every other page shifts up by one, so "team" yields 7. The current page is not set
     * here.
     */
    public void populateTabs() {
        Logger2.debug("addAllFragments");
        // The tab layout's current tab count is passed to the adapter constructor when the adapter
        // is created.
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayoutScoreCard.getTabCount());

        if (tournamentType == 2) {
            tabAdapter.addFragment(new TournamentAboutUsFragment(), getString(R.string.tab_title_about));

            if (selectedTabName.equalsIgnoreCase("aboutus")) {
                selectedTabIndex = tabAdapter.getCount() - 1;
            }
        }

        // An existing matches fragment is reused so a rebuild keeps that instance and its loaded
        // state; a new one is created only when none is bound yet.
        if (matchesFragment != null) {
            tabAdapter.addFragment(matchesFragment, AppUtils.getLocalizedString(this, R.string.tab_title_matches));
        } else {
            tabAdapter.addFragment(new TournamentMatchesMainFragment(), AppUtils.getLocalizedString(this, R.string.tab_title_matches));
        }

        tabAdapter.addFragment(new LeaderBoardFragment(), AppUtils.getLocalizedString(this, R.string.tab_title_Leaderboard));

        tabAdapter.addFragment(new StandingsFragment(), AppUtils.getLocalizedString(this, R.string.tab_title_standings));
        if (selectedTabName.equalsIgnoreCase("pointsTable")) {
            selectedTabIndex = tabAdapter.getCount() - 1;
        }

        tabAdapter.addFragment(new BoundaryTrackerFragment(), getString(R.string.tab_title_stats));

        tabAdapter.addFragment(new SponsorsFragment(), getString(R.string.tab_title_sponsor));
        if (selectedTabName.equalsIgnoreCase("sponsered")) {
            selectedTabIndex = tabAdapter.getCount() - 1;
        }


        tabAdapter.addFragment(new TournamentHeroesFragment(), getString(R.string.menu_Heroes));
        if (selectedTabName.equalsIgnoreCase("extra_tournament_hero")) {
            selectedTabIndex = tabAdapter.getCount() - 1;
        }

        tabAdapter.addFragment(new TournamentTeamFragment(), AppUtils.getLocalizedString(this, R.string.title_teams));
        if (selectedTabName.equalsIgnoreCase("team")) {
            selectedTabIndex = tabAdapter.getCount() - 1;
        }

        tabAdapter.addFragment(new TournamentMediaFragment(), AppUtils.getLocalizedString(this, R.string.tab_title_media));

        if (tournamentType != 2) {
            tabAdapter.addFragment(new TournamentAboutUsFragment(), getString(R.string.tab_title_about));
            if (selectedTabName.equalsIgnoreCase("aboutus")) {
                selectedTabIndex = tabAdapter.getCount() - 1;
            }
        }

        // The adapter is attached first, and setupWithViewPager in onCreate mirrors its pages into
        // tabs. The offscreen limit then uses tabAdapter.getCount(), so the pager keeps every page alive
        // and the cached fragment references keep pointing at live instances.
        viewPager.setAdapter(tabAdapter);

        viewPager.setOffscreenPageLimit(tabAdapter.getCount());
    }

    /**
     * Opens match selection for this tournament as a one-element list. It marks
     * MatchesActivity.isRefreshNeeded and stores isScheduleMatch true in preferences; back and
     * home reset that flag to false. Only the schedule path adds extra_is_auto_schedule, set to
     * false; the start path leaves it out.
     */
    public void startMatchSelection(boolean isScheduleOnly) {
        MatchesActivity.isRefreshNeeded = true;

        ArrayList<TournamentModel> tournamentModels = new ArrayList<>();
        tournamentModels.add(tournament);
        Intent intent = new Intent(this, StartMatchSelectionActivity.class);
        intent.putParcelableArrayListExtra("tournaments", tournamentModels);
        intent.putExtra("is_from_tournament", true);
        if (isScheduleOnly) {
            intent.putExtra("extra_is_auto_schedule", false);
        }

        startActivity(intent);
        AppUtils.activityChangeAnimationSlide(this, true);

        SharedPrefs sharedPrefs = SharedPrefs.getInstance(this, AppConstants.norvirexPref);
        sharedPrefs.putBoolean("isScheduleMatch", true);

    }

    /**
     * Used instead of populateTabs when the user is a scorer and the tournament has no matches
     * yet, and builds a shorter page set. Traced for a type other than 2: Matches 0, Sponsors 1,
     * Team 2, Standings 3, About 4, so "pointsTable" selects 3. For type 2, About comes first and
     * Team moves to 3. standingsFragment is nulled so the new standings page is rebound and
     * reloaded on its next visit.
     */
    public void populateScorerTabs() {
        Logger2.debug("addScorerFragment");
        standingsFragment = null;
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayoutScoreCard.getTabCount());

        if (tournamentType == 2) {
            tabAdapter.addFragment(new TournamentAboutUsFragment(), getString(R.string.tab_title_about));
            if (selectedTabName.equalsIgnoreCase("aboutus")) {
                selectedTabIndex = tabAdapter.getCount() - 1;
            }
        }


        if (matchesFragment != null) {
            tabAdapter.addFragment(matchesFragment, AppUtils.getLocalizedString(this, R.string.tab_title_matches));
        } else {
            tabAdapter.addFragment(new TournamentMatchesMainFragment(), AppUtils.getLocalizedString(this, R.string.tab_title_matches));
        }

        tabAdapter.addFragment(new SponsorsFragment(), getString(R.string.tab_title_sponsor));
        if (selectedTabName.equalsIgnoreCase("sponsered")) {
            selectedTabIndex = tabAdapter.getCount() - 1;
        }

        tabAdapter.addFragment(new TournamentTeamFragment(), AppUtils.getLocalizedString(this, R.string.title_teams));
        if (selectedTabName.equalsIgnoreCase("team")) {
            selectedTabIndex = tabAdapter.getCount() - 1;
        }

        tabAdapter.addFragment(new StandingsFragment(), AppUtils.getLocalizedString(this, R.string.tab_title_standings));
        if (selectedTabName.equalsIgnoreCase("pointsTable")) {
            selectedTabIndex = tabAdapter.getCount() - 1;
        }

        if (tournamentType != 2) {
            tabAdapter.addFragment(new TournamentAboutUsFragment(), getString(R.string.tab_title_about));

            if (selectedTabName.equalsIgnoreCase("aboutus")) {
                selectedTabIndex = tabAdapter.getCount() - 1;
            }
        }

        viewPager.setOffscreenPageLimit(tabAdapter.getCount());
        viewPager.setAdapter(tabAdapter);

        // Clamps the requested page. Any selectedTabIndex at or above tabAdapter.getCount() - 1, such as
        // 9 from an intent, lands on tabAdapter.getCount() - 1; smaller values are used as they are.
        if (selectedTabIndex >= tabAdapter.getCount() - 1) {
            viewPager.setCurrentItem(tabAdapter.getCount() - 1);
        } else {
            viewPager.setCurrentItem(selectedTabIndex);
        }
        // This page set has no heroes page, so the drawer's heroes item is hidden.
        navigationView.getMenu().findItem(R.id.navTournamentHeroes).setVisible(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // No break here, so a tap on btnFollow runs the same code as a tap on layFollow.
            case R.id.btnFollow:

            case R.id.layFollow:
                // Logged-out users get a login toast. For logged-in users every branch calls
                // followTournament, which reads favoriteState itself to choose between follow and
                // unfollow.
                if (!NorviRex.getInstance().isLoggedOut()) {
                    if (isOrganiser) {
                        if (favoriteState == 1) {
                            followTournament();
                        } else {
                            followTournament();
                        }
                    } else {
                        if (favoriteState == 1) {
                            followTournament();
                        } else {
                            followTournament();
                        }
                    }
                } else {
                    MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
                }
                break;
            case R.id.btnInsights:
            case R.id.layInsights:
            case R.id.lottieInsights:
                // Requires login. A pro user on a valid device opens insights with the tournament
                // id and title. A pro user on another device gets an alert dialog fragment. A
                // non-pro user is sent to the upgrade screen tagged with the tournament source.
                if (!NorviRex.getInstance().isLoggedOut()) {
                    User user = NorviRex.getInstance().getCurrentUser();
                    if (user.getIsPro() == 1) {
                        if (user.getIsValidDevice() == 1) {
                            Intent intent = new Intent(this, TournamentInsightsActivityKt.class);
                            intent.putExtra("tournament_id", tournamentId);
                            intent.putExtra("title", title);
                            intent.putExtra("pro_from_tag", getClass().getSimpleName());
                            startActivity(intent);
                        } else {
                            FragmentManager fm = getSupportFragmentManager();
                            AlertDialogFragment sbf = AlertDialogFragment.Companion.newInstance();
                            sbf.setStyle(1, 0);
                            sbf.setCancelable(true);
                            sbf.show(fm, "fragment_alert");
                        }

                    } else {
                        Intent intent = new Intent(this, GoProActivityKt.class);
                        intent.putExtra("pro_from_tag", "TOURNAMENT_DETAILS_PRO");
                        intent.putExtra("isProFromType", "tournament");
                        intent.putExtra("isProFromTypeId", tournamentId);
                        startActivity(intent);
                        AppUtils.activityChangeAnimationSlide(this, true);
                    }
                } else {
                    MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
                }
                break;
            case R.id.tvParticipate:
                // The join click is logged before the login check, so logged-out taps are counted
                // too.
                try {
                    Analytics.getInstance(this).logEvent("tournament_join_button_click",
                            "tournamentId", String.valueOf(tournamentId));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!NorviRex.getInstance().isLoggedOut()) {
                    String name = NorviRex.getInstance().getCurrentUser().getName();
                    // The message target is the organiser's country code and contact number joined
                    // with no separator; the text is built from the organiser's name and the
                    // current user's name.
                    String contact = organiserCountryCode + organiserContact;
                    AppUtils.openWhatsApp(this, contact, getString(R.string.share_whatsapp_interested_message, organiserName, name));
                } else {
                    MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
                }
                break;
            case R.id.btnPrimaryAction:
                startMatchSelection(false);
                break;
            case R.id.btnSecondaryAction:
                scheduleMatch();
                break;
            // Retry only hides the overlay when a network is available; it does not reload the
            // tournament.
            case R.id.btnRetry:
                if (AppUtils.isNetworkAvailable(this)) {
                    vHide.setVisibility(View.GONE);
                }
                break;
            case R.id.lnrShowHelpVideos:
                // Opens the tournament FAQ in a browser and then calls drawerLayout.closeDrawers().
                AppUtils.openUrl(this, ApiConstants.faqTournamentUrl);
                drawerLayout.closeDrawers();
                break;
            case R.id.tvLearnMore:
                // The in-review explanation dialog uses this listener; both of its button cases
                // take no further action, so the dialog only informs.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case com.norvirex.gcc.R.id.btnAction:

                                break;
                            case com.norvirex.gcc.R.id.btnCancel:

                                break;
                        }
                    }
                };
                AppUtils.showAlertDialog(this, getString(R.string.in_review_title), getString(R.string.in_review_msg), "",
                        true, 4, getString(R.string.btn_ok_understood), "", clickListener, false);

                break;
            case R.id.lnrDownloadYourApp:
                // The download-app dialog is offered only for white-label tournaments that have an
                // Android URL, and not to scorers.
                if (isWhiteLabel && !AppUtils.isEmptyString(whiteLabelUrl) && !isTournamentScores) {
                    showDownloadAppDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance(this);

        setContentView(R.layout.activity_tournament_profile);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // setDisplayHomeAsUpEnabled(true) is applied to the action bar here and again below after the header setup.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title and images from the launching intent fill the header before the network call
        // returns; loadTournamentDetail overwrites them with server values.
        title = getIntent().getStringExtra("title");
        collapsing_toolbar.setTitle(" ");

        // A missing extra gives tournament id 0, which is still sent to the detail API.
        tournamentId = getIntent().getIntExtra("tournamentId", 0);
        selectedTabIndex = getIntent().getIntExtra("position", 0);
        if (getIntent().hasExtra("extra_selected_tab_name")) {
            selectedTabName = getIntent().getStringExtra("extra_selected_tab_name");
        }

        fromAssociation = getIntent().getBooleanExtra("isFromAssociation", false);


        // Header images are loaded here only when a title came with the intent; otherwise the
        // header waits for the detail response.
        if (!AppUtils.isEmptyString(title)) {
            logoUrl = getIntent().getStringExtra("tournament_logo");
            coverUrl = getIntent().getStringExtra("tournament_cover");
            setTitleSpan(title);
            loadHeaderImages();
        }
        Logger2.debugWithTag("coverPicUrl", "= " + coverUrl);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Theme colours are applied only when an app config is loaded; otherwise the layout's own
        // colours stay.
        if (NorviRex.getInstance().getAppConfig() != null) {
            applyThemeColors(this, NorviRex.getInstance().getAppConfig().getColorPrimary(),
                    NorviRex.getInstance().getAppConfig().getColorPrimaryDark());
        }


        tv_help_line.setText(AppUtils.getLocalizedString(this, R.string.for_further_assistance));

        btnFollow.setOnClickListener(this);
        layFollow.setOnClickListener(this);
        btnInsights.setOnClickListener(this);
        lottieInsights.setOnClickListener(this);
        layInsights.setOnClickListener(this);
        tvParticipate.setOnClickListener(this);
        btnPrimaryAction.setOnClickListener(this);
        btnSecondaryAction.setOnClickListener(this);
        lnrShowHelpVideos.setOnClickListener(this);
        tvLearnMore.setOnClickListener(this);

        tabLayoutScoreCard.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutScoreCard.setTabMode(TabLayout.MODE_SCROLLABLE);

        vHide.setVisibility(View.GONE);

        // Unless opened from an association, the participate button starts hidden and the menu is
        // rebuilt; loadTournamentDetail decides its final visibility.
        if (!fromAssociation) {
            isContactHelpShown = false;
            tvParticipate.setVisibility(View.GONE);
            invalidateOptionsMenu();
        }

        layFollow.setVisibility(View.VISIBLE);
        txt_date.setVisibility(View.VISIBLE);

        // Hidden as the first step of the loadTournamentDetail callback, on both error and
        // success.
        progressDialog = AppUtils.showProgress(this, true);

        // Opens the full-size logo, passing an empty string when there is no logo URL.
        imgPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TournamentMatchesActivity.this, ImageDetailActivity.class);
                if (AppUtils.isEmptyString(logoUrl))
                    intent.putExtra("userPicUrl", "");
                else
                    intent.putExtra("userPicUrl", logoUrl);

                startActivity(intent);
            }
        });

        // Pager and tabs are linked in both directions before the detail request starts. Pages are
        // then built without server data; loadTournamentDetail rebuilds them when the tournament
        // is type 2 or the user is a scorer with no matches.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutScoreCard));
        tabLayoutScoreCard.addOnTabSelectedListener(this);
        loadTournamentDetail();
        navigationView.setNavigationItemSelectedListener(this);
        tabLayoutScoreCard.setupWithViewPager(viewPager);
        populateTabs();

        // With extra_show_menu set to true, drawerLayout.openDrawer(Gravity.END, true) runs 2000 ms later,
        // after the screen has settled.
        if (getIntent().hasExtra("extra_show_menu") && getIntent().getExtras().getBoolean("extra_show_menu", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.openDrawer(Gravity.END, true);
                }
            }, 2000);
        }

        // The insights entry depends only on login, app config and pro status, so it can be set
        // before the detail arrives. The follow row is hidden again after being made visible
        // above.
        updateInsightsLayout();
        layFollow.setVisibility(View.GONE);

        // In onDrawerOpened(View), when selectedTabIndex is 2 the team fragment is told through onMenuOpened.
        // The bound reference is used if present, otherwise the adapter's page 2 if it is a
        // TournamentTeamFragment. In the populateScorerTabs order for types other than 2, index 2
        // is the team page.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                if (selectedTabIndex == 2) {
                    if (teamFragment == null) {
                        Fragment fragment = tabAdapter.getFragmentAt(selectedTabIndex);
                        if (fragment instanceof TournamentTeamFragment) {
                            ((TournamentTeamFragment) fragment).onMenuOpened();
                        }
                    } else {
                        teamFragment.onMenuOpened();
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int i) {
            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerSlide(View view, float v) {

            }
        });
        // Created after all views are bound, with the tournament id and true; other lifecycle
        // methods forward their events to it.
        tutorialHelper = new MediaUploader(this, tournamentId, true);
    }

    /**
     * Rebuilt on each invalidateOptionsMenu. Filter and download visibility come from
     * isFilterVisible and isDownloadVisible, which loadTabFragment and onTabSelected set, and the settings
     * item follows isTournamentScores. The QR code and share items are always shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tournament, menu);

        filterActionView = menu.findItem(R.id.action_filter).getActionView();
        MenuItem filter = menu.findItem(R.id.action_filter);
        MenuItem menuItemShare = menu.findItem(R.id.action_share);
        MenuItem viewQRCode = menu.findItem(R.id.action_view_qr_code);

        MenuItem action_download = menu.findItem(R.id.action_download);
        filter.setVisible(isFilterVisible);
        viewQRCode.setVisible(true);
        action_download.setVisible(isDownloadVisible);

        // The filter action view carries a count badge; updateFilterBadge does nothing while this
        // reference is null, that is, before the menu is first created.
        filterCountView = (TextView) filterActionView.findViewById(R.id.txtCount);

        updateFilterBadge(selectedFilterCount);
        filterActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter list is built from teamsJson only on first use, so checked teams
                // survive later taps.
                if (filterList.size() == 0) {
                    loadTeamFilters();
                } else {
                    openFilterActivity();
                }
            }
        });

        settingsMenuItem = menu.findItem(R.id.action_settings);

        if (isTournamentScores) {
            settingsMenuItem.setVisible(true);
        } else {
            settingsMenuItem.setVisible(false);
        }

        if (!TextUtils.isEmpty(category) && category.equalsIgnoreCase("PREMIUM")) {
            imgPremiumIcon.setVisibility(View.VISIBLE);
            // Walks the tab strip as the TabLayout's first child, then each tab view, then that
            // tab's second child as its text view. The text is compared with the localized sponsor
            // title, so the badge goes on whichever tab carries it. This depends on that view
            // nesting.
            for (int i = 0; i < tabLayoutScoreCard.getTabCount(); i++) {
                LinearLayout tabStrip = ((LinearLayout) tabLayoutScoreCard.getChildAt(0));
                LinearLayout tabView = ((LinearLayout) tabStrip.getChildAt(i));
                AppCompatTextView tabTextView = (AppCompatTextView) tabView.getChildAt(1);
                if (tabTextView.getText().toString().equalsIgnoreCase(getString(R.string.tab_title_sponsor))) {
                    Logger2.debug("POS " + i);
                    tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sponsors_tab_badge, 0);
                    tabTextView.setCompoundDrawablePadding(10);
                    tabTextView.setPadding(0, 0, 0, 0);
                }
            }
        }

        menuItemShare.setVisible(true);
        // The follow label is refreshed whenever the menu is rebuilt, so it reflects favoriteState
        // after loads and follow toggles.
        updateFollowButton();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_download:
                // Download acts only when the current page is a leaderboard or standings fragment
                // and the matching reference has already been bound by loadTabFragment.
                androidx.fragment.app.Fragment fragment = tabAdapter.getFragmentAt(viewPager.getCurrentItem());
                if (fragment != null && fragment instanceof LeaderBoardFragment && leaderBoardFragment != null) {
                    checkStoragePermissionAndShare();
                } else if (fragment != null && fragment instanceof StandingsFragment && standingsFragment != null) {
                    standingsFragment.sharePointTablePdf();
                }
                break;
            case R.id.action_filter:
                if (filterList.size() == 0) {
                    loadTeamFilters();
                } else {
                    openFilterActivity();
                }
                break;

            case R.id.action_follow:
                layFollow.callOnClick();
                break;
            case R.id.action_share:
                shareTournament("");
                break;
            case R.id.action_info:
                // Jumps to the last page, which holds About for every type except 2.
                viewPager.setCurrentItem(tabLayoutScoreCard.getTabCount() - 1);
                break;

            case R.id.action_settings:
                toggleDrawer();
                break;

            case R.id.action_premium:
                viewPager.setCurrentItem(1);
                break;
            case R.id.action_contact:
                // Contact reuses the participate button's click path, including its analytics and
                // login check.
                tvParticipate.callOnClick();
                break;

            case R.id.action_view_qr_code:
                Intent intent = new Intent(this, ViewScanTagActivityKt.class);
                intent.putExtra("barcodeScanType", "tournament");
                intent.putExtra("extra_tournament_data", tournament);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
                break;

            // If this is the last activity, the splash screen is started first so the app does not
            // close. isScheduleMatch is cleared and RESULT_OK is returned so the caller can
            // refresh.
            case android.R.id.home:
                if (AppUtils.isLastActivity(this)) {
                    Intent splashIntent = new Intent(this, SplashActivity.class);
                    startActivity(splashIntent);
                }
                SharedPrefs sharedPrefs = SharedPrefs.getInstance(this, AppConstants.norvirexPref);
                sharedPrefs.putBoolean("isScheduleMatch", false);
                setResult(RESULT_OK);
                AppUtils.finishActivitySlide(this);
                break;
            default:
                break;
        }

        // Every item, handled or not, also reaches the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {

        if (adLoader != null) {
            adLoader.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Cancels the in-flight detail and delete-reason requests by the same tags used in
        // loadTournamentDetail and loadDeleteReasons; the follow and delete-schedule calls use
        // other tags and are not cancelled here.
        ApiClient2.cancel("get_tournament_detail");
        ApiClient2.cancel("getDeleteTournamentReasons");
        super.onStop();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Saved state belongs to tutorialHelper, so it is restored only when the helper exists.
        if (tutorialHelper != null) {
            tutorialHelper.restoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tutorialHelper != null) {
            tutorialHelper.saveInstanceState(outState);
        }
    }

    /**
     * Binds the fragment at position on its first visit and pushes the loaded tournament data into
     * it; later visits to the same page push nothing, except that the matches page reloads its
     * current tab. The action buttons and download flag are reset first, and the page branches
     * re-enable what they need. Pages after index 0 collapse the app bar. The ads layout and
     * options menu are refreshed at the end.
     */
    public void loadTabFragment(int position) {
        Logger2.debug("POS " + position);
        isDownloadVisible = false;
        Fragment fragment = tabAdapter.getFragmentAt(position);
        btnPrimaryAction.setVisibility(View.GONE);
        btnSecondaryAction.setVisibility(View.GONE);
        if (fragment instanceof TournamentMatchesMainFragment) {
            // The first bind passes the whole filter state. Because the filter result nulls
            // matchesFragment before calling here with 0, new team ids reach refreshData rather
            // than reloadCurrentTab.
            if (matchesFragment == null) {
                matchesFragment = (TournamentMatchesMainFragment) tabAdapter.getFragmentAt(position);
                if (matchesFragment != null) {
                    matchesFragment.refreshData(tournament, isTournamentScores, selectedFilterIds, selectedTeamIds, tournamentType, selectedFilterCount, category);
                }
            } else {
                matchesFragment.reloadCurrentTab();
            }
        } else if (fragment instanceof LeaderBoardFragment) {
            if (leaderBoardFragment == null) {
                leaderBoardFragment = (LeaderBoardFragment) tabAdapter.getFragmentAt(position);
                if (leaderBoardFragment != null) {

                    leaderBoardFragment.loadTabFragment(0);
                }
            }
            isTabTracked = true;
            isDownloadVisible = true;
        } else if (fragment instanceof BoundaryTrackerFragment) {
            if (boundaryFragment == null) {
                boundaryFragment = (BoundaryTrackerFragment) tabAdapter.getFragmentAt(position);
                if (boundaryFragment != null) {
                    boundaryFragment.setTournamentId(tournamentId);
                }

            }
            isTabTracked = true;
        } else if (fragment instanceof TournamentHeroesFragment) {
            if (heroesFragment == null) {
                heroesFragment = (TournamentHeroesFragment) tabAdapter.getFragmentAt(position);
                if (heroesFragment != null) {
                    // The last argument makes the heroes page editable only for a logged-in user
                    // who is the creator.
                    heroesFragment.initialize(tournamentId, true, title,
                            !NorviRex.getInstance().isLoggedOut() &&
                                    NorviRex.getInstance().getCurrentUser().getUserId() == creatorId);
                }
            }
            isTabTracked = true;
        } else if (fragment instanceof SponsorsFragment) {
            if (sponsorsFragment == null) {
                sponsorsFragment = (SponsorsFragment) tabAdapter.getFragmentAt(position);
                if (sponsorsFragment != null)
                    sponsorsFragment.setCategory(category);
            }
        } else if (fragment instanceof TournamentTeamFragment) {
            if (teamFragment == null) {
                teamFragment = (TournamentTeamFragment) tabAdapter.getFragmentAt(position);
                if (teamFragment != null) {
                    // Tournament state is set before populateTeams so the team list is built with
                    // the scorer, share-pin and type flags already in place.
                    teamFragment.setTournamentState(isTournamentScores, isSharePinEnabled, tournamentType);
                    teamFragment.populateTeams(teamsJson, tournamentId);
                }
            }
        } else if (fragment instanceof StandingsFragment) {
            if (standingsFragment == null) {
                Logger2.debug(" standingsFragment null");
                standingsFragment = (StandingsFragment) tabAdapter.getFragmentAt(position);
                if (standingsFragment != null) {
                    Logger2.debug(" standingsFragment null not " + isTournamentScores);
                    // Display options are set before reloadStandings so the first load uses the
                    // scorer flag, type and innings count.
                    standingsFragment.setDisplayOptions(isTournamentScores, tournamentType, tournamentInning);
                    standingsFragment.reloadStandings();
                }

            }
            isTabTracked = true;
            isDownloadVisible = true;
        } else if (fragment instanceof TournamentMediaFragment) {
            if (mediaFragment == null) {
                mediaFragment = (TournamentMediaFragment) tabAdapter.getFragmentAt(position);
                if (mediaFragment != null) {
                    mediaFragment.loadMedia();
                }
            }
        } else if (fragment instanceof TournamentNewsFragment) {
            if (newsFragment == null) {
                newsFragment = (TournamentNewsFragment) tabAdapter.getFragmentAt(position);
                if (newsFragment != null) {
                    newsFragment.refreshNews();
                }
            }
        } else if (fragment instanceof TournamentAboutUsFragment) {
            if (aboutUsFragment == null) {
                aboutUsFragment = (TournamentAboutUsFragment) tabAdapter.getFragmentAt(position);
                if (aboutUsFragment != null) {
                    // The about page receives the raw detail JSON, which is null if the detail has
                    // not loaded yet, plus a placeholder string for blank stats.
                    aboutUsFragment.setAboutData(tournamentJson, getResources().getString(R.string.about_blank_stat));
                }
            }
        }

        // Page 0 keeps the header expanded; every other page collapses it through collapseAppBar.
        if (position > 0) {
            collapseAppBar();
        }

        updateAdsLayout();
        invalidateOptionsMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Logger2.debug("requestCode " + requestCode);
        // tutorialHelper sees every permission result first, for its own request codes.
        if (tutorialHelper != null) {
            tutorialHelper.handlePermissionsResult(requestCode, permissions, grantResults);
        }
        // 102 is the request code used by checkStoragePermissionAndShare. On grant the share
        // continues. On denial a toast is shown and the participate and insights views, hidden
        // when the share began, are restored.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareScreenshot(layoutcollapse);
            } else {
                MarketUtilKt.showErrorToast(this, getString(R.string.permission_not_granted));
                updateParticipateVisibility(true);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // If drawerLayout.isDrawerOpen(Gravity.END) holds, back only calls closeDrawer(Gravity.END) and the activity
        // stays open.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            // Otherwise it finishes like the home button: the splash is started when this is the
            // last activity, RESULT_OK is set, and the isScheduleMatch flag is cleared.
            if (AppUtils.isLastActivity(this)) {
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
            }
            setResult(RESULT_OK);
            AppUtils.finishActivitySlide(this);

            SharedPrefs sharedPrefs = SharedPrefs.getInstance(this, AppConstants.norvirexPref);
            sharedPrefs.putBoolean("isScheduleMatch", false);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.navAddScorer) {
            // For tournamentType 3, the scorer, rounds, add-match, schedule, add-teams and groups
            // items all open showOrganiserDialog instead of their screens.
            if (tournamentType == 3) {
                showOrganiserDialog();
            } else {
                Intent intent = new Intent(this, TournamentScorerActivityKt.class);
                intent.putExtra("tournament_id", tournamentId);
                intent.putExtra("scorerId", creatorId);
                intent.putExtra("city_id", cityId);
                startActivity(intent);
            }
        } else if (id == R.id.navRounds) {
            if (tournamentType == 3) {
                showOrganiserDialog();
            } else {
                Intent intent = new Intent(this, TournamentRoundsActivityKt.class);
                intent.putExtra("tournament_id", tournamentId);
                startActivity(intent);
            }
        } else if (id == R.id.navAddMatch) {
            // drawerLayout.closeDrawer(Gravity.END) runs before the match and schedule actions, whatever the
            // tournament type.
            drawerLayout.closeDrawer(Gravity.END);
            if (tournamentType == 3) {
                showOrganiserDialog();
            } else {
                startMatchSelection(false);
            }
        } else if (id == R.id.navScheduleMatch) {
            drawerLayout.closeDrawer(Gravity.END);
            if (tournamentType == 3) {
                showOrganiserDialog();
            } else {
                scheduleMatch();
            }
        } else if (id == R.id.navDeleteSchedule) {
            drawerLayout.closeDrawer(Gravity.END);
            confirmDeleteSchedule();
        } else if (id == R.id.navAddTeams) {
            if (tournamentType == 3) {
                showOrganiserDialog();
            } else {
                // Makes sure a bound team fragment exists, switches the pager to it, then opens
                // its add-teams flow. When no reference is bound yet, the team page is found in
                // the adapter and given its state and teams first, as loadTabFragment would do.
                if (teamFragment != null) {
                    teamFragment.addTeams();
                    for (int i = 0; i < tabAdapter.getCount(); i++) {
                        if (tabAdapter.getFragmentAt(i) instanceof TournamentTeamFragment) {
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < tabAdapter.getCount(); i++) {
                        if (tabAdapter.getFragmentAt(i) instanceof TournamentTeamFragment) {
                            teamFragment = (TournamentTeamFragment) tabAdapter.getFragmentAt(i);
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }
                    if (teamFragment != null) {
                        teamFragment.setTournamentState(isTournamentScores, isSharePinEnabled, tournamentType);
                        teamFragment.populateTeams(teamsJson, tournamentId);
                        teamFragment.addTeams();
                    }
                }
                collapseAppBar();
            }
        } else if (id == R.id.navGroups) {
            if (tournamentType == 3) {
                showOrganiserDialog();

            } else {
                Intent intent = new Intent(this, TournamentGroupsActivityKt.class);
                intent.putExtra("tournament_id", tournamentId);
                startActivity(intent);
            }
        } else if (id == R.id.navEditTournament) {
            // Request code 0 comes back to onActivityResult, which either finishes with a refresh
            // result or reloads the detail.
            isEditingTournament = true;
            Intent intent = new Intent(this, TournamentRegistrationActivity.class);
            intent.putExtra("is_tournament_edit", tournament);
            intent.putExtra("extra_org_name", organiserName);
            intent.putExtra("extra_org_number", organiserContact);
            intent.putExtra("extra_can_contact", canContact == 1);
            startActivityForResult(intent, 0);
        } else if (id == R.id.navTournamentHeroes) {
            Intent intent = new Intent(this, TournamentHeroesChangeActivityKt.class);
            intent.putExtra("tournament_id", tournamentId);
            // Request code 5 makes onActivityResult re-initialize the heroes page when it is
            // bound.
            startActivityForResult(intent, 5);
        } else if (id == R.id.navDeleteTournament) {
            loadDeleteReasons();
        } else if (id == R.id.navPremiumFeatures) {
            Intent intent = new Intent(this, PremiumFeatureLandingActivity.class);
            intent.putExtra("is_tournament_match", true);
            startActivity(intent);
            AppUtils.activityChangeAnimationSlide(this, true);
        } else if (id == R.id.navFindScorer) {
            Intent intent = new Intent(this, EcosystemListingActivityKt.class);
            startActivity(intent);
            AppUtils.activityChangeAnimationSlide(this, true);

            try {
                Analytics.getInstance(this).logEvent("find_officials");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.navTournamentOfficial) {
            Intent intent = new Intent(this, TournamentOfficialsActivityKt.class);
            intent.putExtra("tournament_id", tournamentId);
            intent.putExtra("scorerId", creatorId);
            intent.putExtra("association_id", associationId);
            startActivity(intent);
            AppUtils.activityChangeAnimationSlide(this, true);
        } else if (id == R.id.navHelpFaqs) {
            AppUtils.openWebUrl(this, ApiConstants.faqUrl);
        } else if (id == R.id.navChangeLanguage) {
            AppUtils.showLanguageDialog(this);
        } else if (id == R.id.navNrr) {
            // The NRR calculator needs the teams array; without it the user gets a warning toast
            // and no screen opens.
            if (teamsJson == null) {
                MarketUtilKt.showWarningToast(this, getString(R.string.error_no_teams_in_tounrnament));
            } else {
                Intent intent = new Intent(this, CalculateNRRActivityKt.class);
                intent.putExtra("tournaments", tournament);
                intent.putExtra("teams", teamsJson.toString());
                startActivity(intent);
            }

        } else if (id == R.id.navViewQrCode) {
            Intent intent = new Intent(this, ViewScanTagActivityKt.class);
            intent.putExtra("barcodeScanType", "tournament");
            intent.putExtra("extra_tournament_data", tournament);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
        } else if (id == R.id.navSettings) {
            Intent intent = new Intent(this, TournamentSettingsActivityKt.class);
            intent.putExtra("tournament_id", tournamentId);
            intent.putExtra("match_type", tournament.getTournamentType());
            startActivity(intent);
        }

        // Every item, including ones with no branch above, is logged by title and reported as
        // handled.
        try {
            Analytics.getInstance(this).logEvent("tournament_side_menu_item_click", "item_name", menuItem.getTitle().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void collapseAppBar() {
        // Posted with a 100 ms delay, so the collapse via setExpanded(false, true) runs after pending layout
        // and page changes have been processed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarLayout.setExpanded(false, true);
            }
        }, 100);
    }

    /**
     * Creates the helper if it was lost, then starts it.
     */
    public void showHelpTutorial() {
        if (tutorialHelper != null) {
            tutorialHelper.start();
        } else {
            tutorialHelper = new MediaUploader(this, tournamentId, true);
            tutorialHelper.start();
        }
    }

    /**
     * Called only for scorers after a successful load. The offscreen limit equals the number of
     * help videos, so every video page stays inflated, and clip-to-padding is turned off for the
     * pager.
     */
    public final void setupHelpVideos() {
        helpVideosAdapter = new HelpVideosPagerAdapter(tournament.getHelpTournamentVideo());
        pagerVideos.setAdapter(helpVideosAdapter);
        pagerVideos.setOffscreenPageLimit(tournament.getHelpTournamentVideo().size());
        pagerVideos.setClipToPadding(false);
        indicatorVideos.setViewPager(pagerVideos);
    }

    /**
     * Posted through runOnUiThread so callers on any thread can use it. A count of 0 hides the
     * badge; 3 shows "3". Nothing happens before the menu has created filterCountView.
     */
    public void updateFilterBadge(final int count) {
        if (filterCountView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (count == 0) {
                        filterCountView.setVisibility(View.GONE);
                    } else {
                        filterCountView.setVisibility(View.VISIBLE);
                        filterCountView.setText(Integer.toString(count));
                    }
                }
            });
        }
    }

    /**
     * Fetches the detail and, on success, refreshes every piece of screen state in order: header,
     * flags, follow state, participate button, page set, drawer lock, teams, navigation menu,
     * dates and category, page 0 binding, and finally the selected page. It runs from onCreate and
     * again after the edit screen returns without a refresh request.
     */
    public void loadTournamentDetail() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance(this, AppConstants.norvirexPref);
        // isSelectTeam is reset in shared preferences before every detail request.
        sharedPrefs.putBoolean("isSelectTeam", false);

        Call<JsonObject> tournamentDetailCall = NorviRex.apiService.getTournamentDetail(
                AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(),
                tournamentId);
        ApiClient2.call("get_tournament_detail", tournamentDetailCall, new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, final BaseResponse br) {
                AppUtils.hideProgress(progressDialog);
                if (err != null) {
                    Logger2.debug("err " + err);
                    // A not-allowed error shows its dedicated dialog. Any other error shows a
                    // toast and still installs the app-bar title listener, leaving the header and
                    // pages as built from the intent.
                    if (MarketUtilKt.isNotAllowedError(TournamentMatchesActivity.this, err)) {
                        AppUtils.handleApiError(TournamentMatchesActivity.this, err, true);
                    } else {
                        MarketUtilKt.showSuccessToast(TournamentMatchesActivity.this, err.getMessage());
                        setupAppBarListener();
                    }
                } else {
                    JsonObject jsonElement = (JsonObject) br.getData();
                    Logger2.debug("getTournamentDetail " + jsonElement);
                    if (jsonElement != null) {
                        try {
                            // Fields read with opt default to "" or 0. The getString keys for
                            // logo, cover and organiser fields are required: a missing one throws
                            // JSONException and skips the rest of this try block, although the
                            // page selection and app-bar listener after it still run.
                            tournamentJson = new JSONObject(jsonElement.toString());
                            title = tournamentJson.optString("name");
                            logoUrl = tournamentJson.getString("tournament_logo");
                            coverUrl = tournamentJson.getString("tournament_cover");
                            organiserName = tournamentJson.getString("organizer_name");
                            organiserContact = tournamentJson.getString("organizer_contact_number");
                            organiserCountryCode = tournamentJson.getString("organizer_country_code");
                            tournamentType = tournamentJson.optInt("type");
                            tournamentInning = tournamentJson.optInt("tournament_inning");
                            creatorId = tournamentJson.optInt("creator_id");
                            isOrganiser = tournamentJson.optInt("is_organiser") == 1;
                            smartNrrEnabled = tournamentJson.optInt("is_smart_NRR_calculator_enable");
                            bonusPointEnabled = tournamentJson.optInt("is_bonus_point");
                            associationId = tournamentJson.optInt("association_id");

                            setTitleSpan(title);
                            loadHeaderImages();


                            isWhiteLabel = tournamentJson.optInt("is_white_label_app") == 1;
                            isSharePinEnabled = tournamentJson.optInt("is_share_pin_enabled") == 1;
                            shareUrl = tournamentJson.optString("share_url");
                            whiteLabelUrl = tournamentJson.optString("android_white_label_url");

                            // The model is rebuilt from the same JSON each time, so any earlier
                            // instance passed to other screens is not updated.
                            tournament = new TournamentModel(tournamentJson);

                            // When logged out the flag is not read, so it keeps its earlier value.
                            if (!NorviRex.getInstance().isLoggedOut()) {
                                isTournamentScores = tournamentJson.optInt("user_is_tournament_scores") == 1;
                            }

                            if (isTournamentScores) {
                                setupHelpVideos();
                            }

                            favoriteState = tournamentJson.optInt("is_favourite");
                            canContact = tournamentJson.optInt("can_contact");

                            Logger2.debug("isFavorite " + favoriteState);

                            totalViews = tournamentJson.optInt("total_views");
                            isDisplayView = tournamentJson.optInt("is_display_view");
                            cityId = tournamentJson.optInt("city_id");

                            // Example: is_display_view 1 and total_views 1200 give "•   1200
                            // views"; total_views 0 hides the counter.
                            if (isDisplayView == 1 && totalViews > 0) {
                                tvViewer.setVisibility(View.VISIBLE);
                                tvViewer.setText("\u2022   " + String.valueOf(totalViews) + " views");
                            } else {
                                tvViewer.setVisibility(View.GONE);
                            }

                            updateFollowButton();

                            // Participate is hidden for association entry, type 3, can_contact 0
                            // or scorers; updateParticipateVisibility applies the same rule when
                            // it restores visibility.
                            if (fromAssociation || tournamentType == 3 || canContact == 0 || isTournamentScores) {
                                isContactHelpShown = false;
                                tvParticipate.setVisibility(View.GONE);
                            } else {
                                isContactHelpShown = true;
                                tvParticipate.setVisibility(View.VISIBLE);

                            }
                            int matchCount = tournamentJson.optInt("match_count");
                            liveMatchesCount = tournamentJson.optInt("live_matches_count");

                            // A scorer with a match count of 0 gets the short page set. Otherwise
                            // only type 2 triggers a rebuild, because the pages built in onCreate
                            // already place About last for every other type.
                            if (isTournamentScores && matchCount == 0) {
                                populateScorerTabs();
                            } else if (tournamentType == 2) {
                                populateTabs();
                            }

                            // Only scorers can open the drawer. Everyone else has it locked closed
                            // and is shown the share, contact and filter hint chain instead.
                            if (isTournamentScores) {
                                if (settingsMenuItem != null) {
                                    settingsMenuItem.setVisible(true);
                                }
                                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            } else {
                                if (settingsMenuItem != null) {
                                    settingsMenuItem.setVisible(false);
                                }
                                showShareHelp();
                                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                            }

                            scorers = new ArrayList<>();
                            if (tournamentJson.optJSONArray("scorers") != null) {
                                JSONArray jsonArray = tournamentJson.optJSONArray("scorers");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    scorers.add(new ScorerModelKt(jsonArray.optJSONObject(i)));
                                }
                            }

                            if (teamsJson != null) {
                                teamsJson = null;
                            }
                            // The teams array is replaced on every load and may become null when
                            // the response has no teams.
                            teamsJson = tournamentJson.optJSONArray("teams");
                            // When tabAdapter.getCount() is above 5 and page 1 is a LeaderBoardFragment,
                            // as in the populateTabs order for types other than 2, the leaderboard
                            // receives the teams directly.
                            if (tabAdapter.getCount() > 5) {
                                androidx.fragment.app.Fragment fragment = tabAdapter.getFragmentAt(1);
                                if (fragment instanceof LeaderBoardFragment) {
                                    ((LeaderBoardFragment) fragment).setTeamList(teamsJson);
                                }
                            }
                            setupNavigationMenu();

                            hideDownloadApp();
                            // Both server timestamps are reformatted into day, short month and
                            // year and joined with " to ".
                            txt_date.setText(AppUtils.formatDate(tournamentJson.optString("from_date"), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy") + " to " + AppUtils.formatDate(tournamentJson.optString("to_date"), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"));
                            // category is set before loadTabFragment(0) so a first bind of the
                            // sponsors or matches page, and the ads check, see the loaded value.
                            category = tournamentJson.optString("tournament_category");
                            // Binds page 0 with the new data. matchesFragment is nulled first so the
                            // matches page gets a full refresh with the loaded data, not a reload.
                            matchesFragment = null;
                            loadTabFragment(0);
                            layInReview.setVisibility(tournament.getIsInReview() == 1 ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // 9 is treated as a request for the last page; any other index is passed to
                    // the pager as it is.
                    if (selectedTabIndex == 9) {
                        viewPager.setCurrentItem(tabAdapter.getCount() - 1);
                    } else {
                        viewPager.setCurrentItem(selectedTabIndex);
                    }
                    setupAppBarListener();
                }
            }
        });
    }

    public void hideDownloadApp() {
        lnrDownloadYourApp.setVisibility(View.GONE);
    }

    public void dismissHelpTutorial() {
        if (tutorialShowCase != null) {
            tutorialShowCase.dismiss();
        }
    }

    /**
     * Loads ads only when all of these hold: the download banner is hidden, the category is not
     * premium, and the user is not a scorer of a type 1 or 2 tournament. Pro-plan restriction and
     * ad settings must also allow it. When an ad is not allowed, the banner is hidden and the
     * pager padding is reset. Example: a premium tournament with a visible primary button gets
     * bottom padding equal to that button's height plus 4 dp.
     */
    public void updateAdsLayout() {
        if (tournamentJson == null) {
            return;
        }

        if (lnrDownloadYourApp.getVisibility() != View.VISIBLE && !category.equalsIgnoreCase("PREMIUM")
                && !(isTournamentScores
                && (tournamentType == 1 || tournamentType == 2))) {

            // Without an eligible ad setup the layout is left as it is
            if (MarketUtilKt.isProPlanRestricted(this)
                    && NorviRex.getInstance().getAdsSettings() != null) {

                if (adLoader == null) {
                    adLoader = new AdBannerHelper(this, tvRemoveAds, "REMOVE_ADS_TOURNAMENT");
                }

                // The banner and the interstitial are switched on separately by their own ad
                // settings flags.
                if (NorviRex.getInstance().getAdsSettings().getFbBannerTournamentDetails() == 1) {
                    adLoader.loadBannerAd(this, lnrAdView, lnrAdHolder, getString(R.string.admob_banner_tournament_profile), new BannerAdListener() {
                        @Override
                        public void onAdLoaded() {
                            viewPager.setClipToPadding(false);
                            try {
                                // Posted so the holder has been laid out and has a real height;
                                // the pager is padded by that height plus 4 dp so its last rows
                                // sit above the ad.
                                lnrAdHolder.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewPager.setPadding(0, 0, 0, lnrAdHolder.getHeight() + AppUtils.dpToPx(TournamentMatchesActivity.this, 4));
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad() {

                        }
                    });
                }

                if (NorviRex.getInstance().getAdsSettings().getAdmobInterstitialTournamentProfile() == 1) {
                    adLoader.loadInterstitialAd(getString(R.string.admob_interstitial_tournament_profile));
                }
            }

        } else {
            lnrAdView.setVisibility(View.GONE);
            if (btnPrimaryAction.getVisibility() == View.VISIBLE) {
                viewPager.setPadding(0, 0, 0, btnPrimaryAction.getHeight() + AppUtils.dpToPx(this, 4));
            } else {
                viewPager.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Shared by the share flow: false hides the insights row and participate button while the
     * header is captured, and true restores them. Insights is touched only for logged-in pro users
     * in an insights-enabled config. Participate keeps the same eligibility rule as
     * loadTournamentDetail.
     */
    public final void updateParticipateVisibility(boolean isVisible) {
        if (!NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getAppConfig() != null
                && NorviRex.getInstance().getAppConfig().isHavingInsights() == 1
                && NorviRex.getInstance().getCurrentUser().getIsPro() == 1) {
            layInsights.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (!fromAssociation && tournamentType != 3 && canContact != 0 && !isTournamentScores) {
            tvParticipate.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            tvParticipate.setVisibility(View.GONE);
        }
    }

    /**
     * Adds an offset listener to the app bar. Once i is at or below minus the total scroll range
     * plus the tab strip height, the styled title shows; above that a blank title hides it.
     * Example: scroll range 600 and tab height 120 give a threshold of -480, so -500 shows the
     * title and -300 hides it.
     */
    public final void setupAppBarListener() {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

                if (i <= -appBarLayout.getTotalScrollRange() + tabLayoutScoreCard.getHeight()) {

                    collapsing_toolbar.setTitle(titleSpan);
                    Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_roboto_slab_regular));
                    collapsing_toolbar.setCollapsedTitleTypeface(fontBold);
                } else {
                    collapsing_toolbar.setTitle(" ");
                }
            }
        });
    }

    /**
     * The typeface span covers the whole title; an empty title gives an empty span.
     */
    public final void setTitleSpan(String text) {
        titleSpan = new SpannableString(text);

        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(this, getString(R.string.font_roboto_slab_regular));

        titleSpan.setSpan(typefaceSpan, 0, titleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * An empty logo URL loads the about drawable as a placeholder, and an empty cover loads a
     * blurred placeholder at 600 by 200; otherwise both URLs load directly.
     */
    public final void loadHeaderImages() {
        tvPlayerName.setText(title);

        if (AppUtils.isEmptyString(logoUrl)) {
            AppUtils.setImageFromUrl(this, "", imgPlayer, true, true, R.drawable.about, false, null, "", "");
        } else {
            AppUtils.loadImage(this, logoUrl, imgPlayer, false);
        }

        if (AppUtils.isEmptyString(coverUrl)) {
            AppUtils.loadImage(this, "", R.drawable.about, null, 600, 200, imgBlurBackground);
        } else {
            AppUtils.loadImage(this, coverUrl, imgBlurBackground, false);
        }
    }

    /**
     * Rebuilds the filter list from teamsJson with every team unchecked, then opens the filter
     * screen. A JSON failure on one entry still adds that model with whatever fields were set.
     * Null teamsJson opens the screen with an empty list.
     */
    public void loadTeamFilters() {
        filterList.clear();
        if (teamsJson != null) {
            for (int i = 0; i < teamsJson.length(); i++) {
                FilterModel model = new FilterModel();
                try {
                    model.setId(teamsJson.getJSONObject(i).optString("team_id"));
                    model.setName(teamsJson.getJSONObject(i).optString("team_name"));
                    model.setCheck(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                filterList.add(model);
            }
        }
        openFilterActivity();
    }


    @Override
    public void onSelectLanguage(Integer languageId, String language) {
        // The new language is applied and then the same intent is restarted, so this screen is
        // recreated with its original extras and no transition animation.
        AppUtils.setLanguage(this, languageId);
        startActivity(getIntent());
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Builds a share poster, with the width of content, as a stack: logo strip, "tournament"
     * banner with mirrored cups, logo snapshot, name, date, the optional content bitmap and the
     * website line. Any failure, such as a zero-size view or a null content bitmap, is caught and
     * returns null.
     */
    public final Bitmap composeShareImage(Bitmap content, boolean includeContent) {
        try {
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.norvirex_logo);
            // Snapshots the circular logo view over the link colour, so imgPlayer must already be
            // laid out with a non-zero size.
            Bitmap profile = Bitmap.createBitmap(imgPlayer.getWidth(), imgPlayer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas profileCanvas = new Canvas(profile);
            profileCanvas.drawColor(ContextCompat.getColor(this, R.color.red_link));
            imgPlayer.draw(profileCanvas);
            Bitmap leftCup = BitmapFactory.decodeResource(getResources(), R.drawable.left_tournament_cup);
            Bitmap rightCup = AppUtils.mirrorBitmap(leftCup);
            Bitmap header = AppUtils.createTextBannerBitmap(this, content.getWidth(), AppUtils.dpToPx(this, 100), R.color.white,
                    R.color.red_link, AppUtils.dpToPx(this, 65), getString(R.string.menu_tournament),
                    AppUtils.dpToPx(this, 36), "");

            Bitmap nameBitmap = Bitmap.createBitmap(content.getWidth(), AppUtils.dpToPx(this, 50), Bitmap.Config.ARGB_8888);
            Canvas nameCanvas = new Canvas(nameBitmap);
            Typeface nameTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_sourcesans_pro_regular));
            Paint namePaint = new Paint();
            namePaint.setColor(ContextCompat.getColor(this, R.color.white));
            namePaint.setTextAlign(Paint.Align.CENTER);
            namePaint.setTypeface(nameTypeface);
            namePaint.setTextSize(AppUtils.dpToPx(this, 18));
            nameCanvas.drawColor(ContextCompat.getColor(this, R.color.red_link));
            nameCanvas.drawText(tvPlayerName.getText().toString(), nameCanvas.getWidth() / 2, AppUtils.dpToPx(this, 18), namePaint);

            Bitmap dateBitmap = Bitmap.createBitmap(content.getWidth(), AppUtils.dpToPx(this, 35), Bitmap.Config.ARGB_8888);
            Canvas dateCanvas = new Canvas(dateBitmap);
            Typeface dateTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_sourcesans_pro_italic));
            Paint datePaint = new Paint();
            datePaint.setColor(ContextCompat.getColor(this, R.color.white));
            datePaint.setTextAlign(Paint.Align.CENTER);
            datePaint.setTypeface(dateTypeface);
            datePaint.setTextSize(AppUtils.dpToPx(this, 16));
            dateCanvas.drawColor(ContextCompat.getColor(this, R.color.red_link));
            dateCanvas.drawText("Date: " + txt_date.getText().toString(), dateCanvas.getWidth() / 2, AppUtils.dpToPx(this, 18), datePaint);

            Bitmap websiteBitmap = Bitmap.createBitmap(content.getWidth(), AppUtils.dpToPx(this, 35), Bitmap.Config.ARGB_8888);
            Canvas websiteCanvas = new Canvas(websiteBitmap);
            Typeface websiteTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_sourcesans_pro_regular));
            Paint websitePaint = new Paint();
            websitePaint.setColor(ContextCompat.getColor(this, R.color.color_72797f));
            websitePaint.setTextAlign(Paint.Align.CENTER);
            websitePaint.setTypeface(websiteTypeface);
            websitePaint.setTextSize(AppUtils.dpToPx(this, 14));
            websiteCanvas.drawColor(ContextCompat.getColor(this, R.color.background_color_old));
            websiteCanvas.drawText(getString(R.string.website_link), websiteCanvas.getWidth() / 2, AppUtils.dpToPx(this, 16), websitePaint);

            // The logo strip is 20 px taller than the logo, and the logo is drawn centred 10 px
            // from its top.
            Bitmap logoBitmap = Bitmap.createBitmap(content.getWidth(), logo.getHeight() + 20, Bitmap.Config.ARGB_8888);
            Canvas logoCanvas = new Canvas(logoBitmap);
            logoCanvas.drawColor(ContextCompat.getColor(this, R.color.white));
            logoCanvas.drawBitmap(logo, content.getWidth() / 2 - logo.getWidth() / 2, 10.0F, null);

            // Height is the sum of the parts, with the content counted only when includeContent is
            // true. Example: logo 80, header 200, profile 200, name 100, date 70, website 70 and
            // content 500 give 1220 px.
            Bitmap result = Bitmap.createBitmap(content.getWidth(),
                    profile.getHeight() + header.getHeight() + logo.getHeight() + nameBitmap.getHeight()
                            + dateBitmap.getHeight() + websiteBitmap.getHeight() + (includeContent ? content.getHeight() : 0),
                    Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);
            resultCanvas.drawColor(ContextCompat.getColor(this, R.color.red_link));
            // With those numbers the header starts at 95, the cups at 110, the profile at 300, the
            // name at 510 and the date at 555. The content starts at 670 and the website line at
            // 1170.
            resultCanvas.drawBitmap(logoBitmap, 0.0F, 0.0F, null);
            resultCanvas.drawBitmap(header, 0.0F, logo.getHeight() + 15, null);
            resultCanvas.drawBitmap(leftCup, 0.0F, logo.getHeight() + 30, null);
            resultCanvas.drawBitmap(rightCup, content.getWidth() - AppUtils.dpToPx(this, 70), logo.getHeight() + 30, null);
            resultCanvas.drawBitmap(profile, content.getWidth() / 2 - profile.getWidth() / 2,
                    logo.getHeight() + header.getHeight() + 20, null);
            resultCanvas.drawBitmap(nameBitmap, 0.0F, logo.getHeight() + header.getHeight() + profile.getHeight() + 30, null);
            resultCanvas.drawBitmap(dateBitmap, 0.0F,
                    logo.getHeight() + header.getHeight() + profile.getHeight() + dateBitmap.getHeight() + 5, null);
            if (includeContent) {
                resultCanvas.drawBitmap(content, 0.0F,
                        logo.getHeight() + header.getHeight() + profile.getHeight() + nameBitmap.getHeight()
                                + dateBitmap.getHeight() + 20, null);
                resultCanvas.drawBitmap(websiteBitmap, 0.0F,
                        logo.getHeight() + header.getHeight() + profile.getHeight() + nameBitmap.getHeight()
                                + dateBitmap.getHeight() + content.getHeight() + 20, null);
            } else {
                resultCanvas.drawBitmap(websiteBitmap, 0.0F,
                        logo.getHeight() + header.getHeight() + profile.getHeight() + nameBitmap.getHeight()
                                + dateBitmap.getHeight() + 20, null);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Captures the given view into a bitmap and builds the share text. The current tab then
     * decides whether a leaderboard, stats or standings bitmap goes on the poster. Any exception
     * still restores the views hidden by shareTournament.
     */
    public final void shareScreenshot(View view) {

        try {
            Bitmap bitmap;
            String content = "";

            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

            String shareString = "";


            // A server shareUrl takes precedence over the deep link built from shareLink; with
            // neither, the text has only the title and the app mention. An empty title falls back
            // to the activity title.
            if (!AppUtils.isEmptyString(shareLink)) {
                if (!AppUtils.isEmptyString(shareUrl)) {
                    shareString = getString(R.string.share_tournament_msg, AppUtils.isEmptyString(this.title) ? getTitle().toString() : this.title)
                            + " " + shareUrl + " " + getString(R.string.share_via_app);
                } else {
                    shareString = getString(R.string.share_tournament_msg, AppUtils.isEmptyString(this.title) ? getTitle().toString() : this.title)
                            + " " + getString(R.string.deep_link_common, shareLink) + " " + getString(R.string.share_via_app);
                }
            } else {
                shareString = getString(R.string.share_tournament_msg, AppUtils.isEmptyString(this.title) ? getTitle().toString() : this.title)
                        + " " + getString(R.string.share_via_app);
            }

            Bitmap shareBitmap = null;
            if (tabAdapter.getFragmentAt(this.viewPager.getCurrentItem()) instanceof LeaderBoardFragment) {
                content = "Leaderboard of ";
                LeaderBoardFragment fragment = (LeaderBoardFragment) tabAdapter.getFragmentAt(this.viewPager.getCurrentItem());
                if (fragment.getActivity() != null) {
                    shareBitmap = fragment.createShareBitmap();
                    shareBitmap = composeShareImage(shareBitmap, true);
                }

                // The leaderboard's own pager index picks the label from
                // tournament_leaderboard_array, so the text names the sub-tab being shared.
                if (!AppUtils.isEmptyString(shareLink)) {
                    String[] leaderboardTabs = getResources().getStringArray(R.array.tournament_leaderboard_array);
                    shareString = getString(R.string.share_tournament_tabs_msg,
                            leaderboardTabs[fragment.viewPager.getCurrentItem()], AppUtils.isEmptyString(this.title) ? getTitle().toString() : this.title) +
                            " " + getString(R.string.deep_link_common, shareLink) + " " + getString(R.string.share_via_app);
                } else {
                    shareString = getString(R.string.share_tournament_tabs_msg, "leaderboard ",
                            AppUtils.isEmptyString(this.title) ? getTitle().toString() : this.title) +
                            " " + getString(R.string.share_via_app);
                }
            } else if (tabAdapter.getFragmentAt(this.viewPager.getCurrentItem()) instanceof BoundaryTrackerFragment) {
                content = "Boundary tracker of ";
                BoundaryTrackerFragment fragment = (BoundaryTrackerFragment) tabAdapter.getFragmentAt(this.viewPager.getCurrentItem());
                if (!AppUtils.isEmptyString(shareLink)) {
                    shareString = getString(R.string.share_tournament_tabs_msg, "stats",
                            AppUtils.isEmptyString(this.title) ? getTitle().toString() : this.title) +
                            " " + getString(R.string.deep_link_common, shareLink) + " " + getString(R.string.share_via_app);
                } else {
                    shareString = getString(R.string.share_tournament_tabs_msg, "stats",
                            AppUtils.isEmptyString(this.title) ? getTitle().toString() : this.title) +
                            " " + getString(R.string.share_via_app);
                }
                if (fragment != null && fragment.getActivity() != null) {
                    shareBitmap = fragment.createShareBitmap();
                    shareBitmap = composeShareImage(shareBitmap, true);

                }

            } else if (tabAdapter.getFragmentAt(this.viewPager.getCurrentItem()) instanceof StandingsFragment) {
                StandingsFragment fragment = (StandingsFragment) tabAdapter.getFragmentAt(this.viewPager.getCurrentItem());
                if (!AppUtils.isEmptyString(shareLink)) {
                    shareString = getString(R.string.share_tournament_tabs_msg, "points table ",
                            AppUtils.isEmptyString(this.title) ? getTitle().toString() : this.title) +
                            " " + getString(R.string.deep_link_common, shareLink) + " " + getString(R.string.share_via_app);
                } else {
                    shareString = getString(R.string.share_tournament_tabs_msg, "points table ",
                            AppUtils.isEmptyString(this.title) ? getTitle().toString() : this.title) +
                            " " + getString(R.string.share_via_app);
                }

                if (fragment != null && fragment.getActivity() != null) {
                    shareBitmap = fragment.getRecyclerBitmap();
                    shareBitmap = composeShareImage(shareBitmap, true);
                }
                content = "Standing of ";
            } else {
                // Other pages share the header screenshot. It is copied and passed with
                // includeContent false, so composeShareImage uses it only for its width and does
                // not draw it.
                Bitmap headerCopy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(headerCopy);
                bitmapCanvas.drawBitmap(bitmap, 0, 0, null);

                shareBitmap = composeShareImage(headerCopy, false);
            }

            // Without shareText the bottom sheet is used, falling back to a text/plain share when
            // the poster is null. With shareText the raw header screenshot is shared instead of
            // the poster.
            if (AppUtils.isEmptyString(shareText)) {

                ShareBottomSheetFragment bottomSheet = ShareBottomSheetFragment.newInstance(shareBitmap);
                Bundle bundle = new Bundle();
                bundle.putString("extra_share_type", shareBitmap == null ? "text/plain" : "image/*");
                bundle.putString("dialog_title", "Share via");
                bundle.putString("extra_share_text", shareString);
                bundle.putBoolean("extra_is_share", true);
                bundle.putString("extra_share_content_type", content);
                bundle.putString("extra_share_content_name", this.title);
                bottomSheet.setArguments(bundle);
                bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
            } else {

                AppUtils.shareImage(this, bitmap, "image/*", "Share Via", shareString, true, "News share", this.title, shareText);
            }

            updateParticipateVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
            updateParticipateVisibility(true);
        }
    }

    /**
     * Hides the participate and insights views before the screenshot, stores the share text and
     * builds a link from tournamentId and title. Every space in the link becomes a hyphen: id 42
     * and title "City Cup" end in /42/City-Cup.
     */
    public void shareTournament(String text) {
        updateParticipateVisibility(false);
        shareText = text;
        shareLink = "https://scoreapp.example/tournament/" + tournamentId + "/" + title;
        shareLink = shareLink.replace(" ", "-");
        checkStoragePermissionAndShare();
    }

    public final void checkStoragePermissionAndShare() {
        // Below API level 23 no runtime permission is needed, so sharing proceeds directly.
        if (Build.VERSION.SDK_INT < 23) {
            shareScreenshot(layoutcollapse);
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case com.norvirex.gcc.R.id.btnAction:
                            if (Build.VERSION.SDK_INT >= 23) {
                                // Request code 102 returns to onRequestPermissionsResult, which
                                // continues or cancels the share. Cancelling the dialog restores
                                // the hidden views right away.
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        102);
                            }
                            break;
                        case com.norvirex.gcc.R.id.btnCancel:
                            updateParticipateVisibility(true);
                            break;
                    }
                }
            };
            AppUtils.showPermissionDialog(this, R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok), getString(R.string.not_now), onClickListener, false);
        } else {
            shareScreenshot(layoutcollapse);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 0 comes from the edit screen. With is_refresh true, this screen
            // finishes and passes the refresh request to its caller. Otherwise it clears the
            // fragment references and reloads the detail so every page is rebound.
            if (requestCode == 0) {
                if (data != null && data.hasExtra("is_refresh") && data.getExtras().getBoolean("is_refresh")) {
                    Intent refreshData = new Intent();
                    refreshData.putExtra("is_refresh", true);
                    setResult(RESULT_OK, refreshData);
                    AppUtils.finishActivitySlide(this);
                } else {
                    clearFragmentRefs();
                    loadTournamentDetail();
                }
            } else if (requestCode == 99) {
                // A result carrying isFinishActivity true reopens the drawer 1 s later through
                // drawerLayout.openDrawer(Gravity.END, true).
                if (data != null && data.hasExtra("isFinishActivity") && data.getExtras().getBoolean("isFinishActivity", false)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.openDrawer(Gravity.END, true);
                        }
                    }, 1000);

                }
            } else if (requestCode == 501) {
                if (data != null) {
                    // The counter is reset because buildTeamIdFilter adds to it. matchesFragment
                    // is then nulled so loadTabFragment(0) calls refreshData with the new team ids
                    // rather than reloadCurrentTab.
                    selectedFilterCount = 0;
                    filterList = data.getParcelableArrayListExtra("teams");
                    selectedTeamIds = buildTeamIdFilter(filterList);
                    if (selectedFilterCount > 0) {
                        updateFilterBadge(selectedFilterCount);
                    } else {
                        updateFilterBadge(0);
                    }
                    matchesFragment = null;
                    loadTabFragment(0);
                }
            } else {
                // A heroes result with a bound heroes page re-initializes it and stops there;
                // every other code, including 5 when the page is unbound, goes to tutorialHelper.
                if (requestCode == 5) {
                    if (heroesFragment != null) {
                        heroesFragment.initialize(tournamentId, true, title,
                                !NorviRex.getInstance().isLoggedOut()
                                        && NorviRex.getInstance().getCurrentUser().getUserId() == creatorId);
                        return;
                    }
                }
                tutorialHelper.handleActivityResult(requestCode, resultCode, data);

                if (data != null) {
                    // Results with data are also forwarded to every non-null fragment from
                    // getSupportFragmentManager().getFragments(), so fragments that started activities
                    // through this activity receive them.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment != null) {
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the ids of checked entries with commas and adds one to selectedFilterCount per checked
     * entry. Example: entries with ids 4, 7 and 9 where 4 and 9 are checked return "4,9" and add
     * 2. A null or empty list, or no checks, returns null.
     */
    public final String buildTeamIdFilter(ArrayList<FilterModel> filterList) {
        String selectedIds = null;
        if (filterList != null && filterList.size() > 0) {
            for (int i = 0; i < filterList.size(); i++) {
                FilterModel filterModel = filterList.get(i);
                if (filterModel.isCheck()) {
                    selectedFilterCount++;
                    if (AppUtils.isEmptyString(selectedIds)) {
                        selectedIds = filterModel.getId();
                    } else {
                        selectedIds = selectedIds + "," + filterModel.getId();
                    }
                }
            }
        }
        return selectedIds;
    }

    /**
     * Request code 501 brings the edited list back to onActivityResult.
     */
    public void openFilterActivity() {
        Intent intent = new Intent(this, TournamentDetailsFilterActivity.class);
        intent.putExtra("teams", filterList);
        startActivityForResult(intent, 501);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Sends the opposite of the current follow state: favoriteState 1 sends 0 and anything else
     * sends 1. The state and button change only when the call succeeds with data. A follow shows
     * the server message and logs an event; an unfollow is silent.
     */
    public final void followTournament() {
        SetTournametAsFavoriteRequest request = new SetTournametAsFavoriteRequest(tournamentId, favoriteState == 1 ? 0 : 1);

        Call<JsonObject> setTournametAsFavoriteCall = NorviRex.apiService.setTournamentAsFavorite(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), request);

        ApiClient2.call("endorse-player", setTournametAsFavoriteCall, new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, final BaseResponse br) {
                if (err != null) {
                    Logger2.debug("err " + err);
                } else {
                    JsonObject jsonElement = (JsonObject) br.getData();
                    if (jsonElement != null) {
                        Logger2.debug("jsonObject " + jsonElement.toString());
                        try {
                            JSONObject jo = new JSONObject(jsonElement.toString());
                            favoriteState = request.isFavourite;
                            updateFollowButton();
                            if (request.isFavourite == 1) {
                                MarketUtilKt.showErrorToastWithTitle(TournamentMatchesActivity.this, "", jo.optString("message"));
                                try {
                                    Analytics.getInstance(TournamentMatchesActivity.this).logEvent("global_follow_click",
                                            "destination", "tournament",
                                            "destinationId", String.valueOf(request.tournamentId));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public final void updateFollowButton() {
        // A logged-out user has the follow row hidden; the label and icon are still set from
        // favoriteState.
        if (NorviRex.getInstance().isLoggedOut()) {
            layFollow.setVisibility(View.GONE);
        }

        if (favoriteState == 1) {
            btnFollow.setText(getString(R.string.following));
            ivFollow.setImageResource(R.drawable.ic_tick_white);
        } else {
            btnFollow.setText(getString(R.string.follow));
            ivFollow.setImageResource(R.drawable.ic_plus_white);
        }

    }

    /**
     * Shows insights and loads its remote Lottie animation only for logged-in pro users in an
     * insights-enabled config; everyone else has it hidden.
     */
    public final void updateInsightsLayout() {
        if (!NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getAppConfig() != null &&
                NorviRex.getInstance().getAppConfig().isHavingInsights() == 1 && NorviRex.getInstance().getCurrentUser().getIsPro() == 1) {
            layInsights.setVisibility(View.VISIBLE);
            AppUtils.loadLottieAnimation(this, lottieInsights, "https://media.scoreapp.example/android_resources/insights.json");
        } else {
            layInsights.setVisibility(View.GONE);
        }
    }

    /**
     * Confirmation gate: only the action button proceeds, to deleteTournament; cancel just closes.
     */
    public void confirmDeleteSchedule() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case com.norvirex.gcc.R.id.btnAction:
                        deleteTournament();
                        break;
                    case com.norvirex.gcc.R.id.btnCancel:

                        break;
                }
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.mnu_title_delete),
                getString(R.string.alert_msg_confirmed_delete_tournament_schedule),
                "", true, 1,
                getString(R.string.btn_delete), getString(R.string.btn_cancel), onClickListener, false);
    }

    /**
     * Calls the schedule-delete endpoint for this tournament under its own progress dialog. On
     * success the server message is shown and the matches page is asked to refresh the others with
     * "1", if it is bound.
     */
    public final void deleteTournament() {

        Call<JsonObject> deleteScheduleCall = NorviRex.apiService.deleteTournamentSchedule(AppUtils.getDeviceId(this),
                NorviRex.getInstance().getAccessToken2(), tournamentId);

        progressDialog = AppUtils.showProgress(this, true);

        ApiClient2.call("deleteTournament", deleteScheduleCall, new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, final BaseResponse br) {
                AppUtils.hideProgress(progressDialog);
                if (err != null) {
                    Logger2.debug("err " + err);
                    MarketUtilKt.showSuccessToast(TournamentMatchesActivity.this,
                            err.getMessage());
                } else {
                    try {
                        Logger2.debug("delete schedule " + br.getJsonObject());
                        JSONObject jsonObject = br.getJsonObject();
                        MarketUtilKt.showErrorToast(TournamentMatchesActivity.this, jsonObject.optString("message"));
                        if (matchesFragment != null) {
                            matchesFragment.refreshOtherFragments("1");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Fetches the localized delete reasons and maps each "value" to an id and each "title" to a
     * name, all unchecked. The selection dialog opens only when at least one reason exists and
     * carries the header texts and tournament id. An empty list shows nothing.
     */
    public final void loadDeleteReasons() {
        final Dialog dialog = AppUtils.showProgress(this, true);
        ApiClient2.call("getDeleteTournamentReasons", NorviRex.apiService.getDeleteTournamentReasons(AppUtils.getDeviceId(this),
                NorviRex.getInstance().getAccessToken2(), AppUtils.getAppLanguage(this)), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, final BaseResponse br) {
                AppUtils.hideProgress(dialog);
                if (err != null) {
                    Logger2.debug("getDeleteTournamentReasons err " + err);
                    MarketUtilKt.showSuccessToast(TournamentMatchesActivity.this, err.getMessage());
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(br.getData().toString());
                    Logger2.debug("getDeleteTournamentReasons " + jsonObject);
                    JSONArray reasons = jsonObject.optJSONArray("reasons");
                    ArrayList<FilterModel> reasonList = new ArrayList<>();
                    if (reasons != null && reasons.length() > 0) {
                        for (int i = 0; i < reasons.length(); i++) {
                            FilterModel model = new FilterModel();
                            model.setId(reasons.optJSONObject(i).optString("value"));
                            model.setName(reasons.optJSONObject(i).optString("title"));
                            model.setCheck(false);
                            reasonList.add(model);
                        }
                    }
                    if (reasonList.size() > 0) {
                        SelectionDialogFragmentKt selectionDialog = SelectionDialogFragmentKt.Companion.newInstance();
                        selectionDialog.setStyle(1, 0);
                        Bundle bundle = new Bundle();
                        bundle.putString("dialog_title", jsonObject.optString("header_title"));
                        bundle.putString("dialog_msg", jsonObject.optString("header_description"));
                        bundle.putString("extra_type", "tournament");
                        bundle.putInt("tournament_id", tournamentId);
                        bundle.putParcelableArrayList("filter_data_list", reasonList);
                        selectionDialog.setArguments(bundle);
                        selectionDialog.setCancelable(true);
                        selectionDialog.show(getSupportFragmentManager(), "fragment_alert");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One-time hint: once pref_filter_help is true nothing is shown. Otherwise the showcase
     * appears after 1 s and the flag is saved then, so leaving within that second lets it show
     * again later.
     */
    public final void displayFilterHelp(final View v) {

        Logger2.debug("displayFilterHelp " + SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("pref_filter_help", false));
        if (SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("pref_filter_help", false)) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFilterShowcase(v);
                SharedPrefs sf = SharedPrefs.getInstance(getApplicationContext(), AppConstants.norvirexPref);
                sf.putBoolean("pref_filter_help", true);
            }
        }, 1000);
    }

    /**
     * Nulls every cached fragment reference so the next loadTabFragment call for each page binds
     * and pushes data again; used before reloading after an edit.
     */
    public final void clearFragmentRefs() {
        matchesFragment = null;
        leaderBoardFragment = null;
        heroesFragment = null;
        boundaryFragment = null;
        sponsorsFragment = null;
        teamFragment = null;
        mediaFragment = null;
        standingsFragment = null;
        newsFragment = null;
        aboutUsFragment = null;
    }

    public final void toggleDrawer() {
        // drawerLayout.isDrawerOpen(Gravity.END) picks between closeDrawer(Gravity.END) and openDrawer(Gravity.END).
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            drawerLayout.openDrawer(Gravity.END);
        }

    }

    public void scheduleMatch() {
        startMatchSelection(true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Uses the bound media page, or else the adapter's page 7, which is the media page in the
     * populateTabs order for types other than 2. When neither applies, the media is dropped.
     */
    @Override
    public void onMediaSelected(Media mediaObj) {
        if (mediaFragment != null) {
            mediaFragment.addMedia(mediaObj);
        } else if (tabAdapter.getFragmentAt(7) instanceof TournamentMediaFragment) {
            mediaFragment = (TournamentMediaFragment) tabAdapter.getFragmentAt(7);
            if (mediaFragment != null) {
                mediaFragment.addMedia(mediaObj);
            }
        }
    }

    /**
     * If the contact hint was already shown, the chain moves on to the filter hint. Otherwise the
     * contact showcase is posted after 1 s.
     */
    public void showContactHelp() {
        if (SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("key_contact_organiser_share_help", false)) {
            displayFilterHelp(filterActionView);
        } else {
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showContactShowcase(tvParticipate);
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null target is ignored, for example when the menu has not created filterActionView. The
     * language link switches the guide language and reopens this same showcase. Tapping the target
     * dismisses it.
     */
    public final void showFilterShowcase(final View v) {
        if (v == null)
            return;

        ShowcaseListener targetClick = new ShowcaseListener() {
            @Override
            public void onViewClick(int viewId, View view) {
                switch (viewId) {
                    case com.norvirex.norvirex.R.id.tvShowCaseLanguage:

                        AppUtils.switchGuideLanguage(TournamentMatchesActivity.this);
                        dismissHelpTutorial();
                        showFilterShowcase(v);
                        break;
                    default:
                        if (viewId == v.getId()) {
                            dismissHelpTutorial();
                        }
                        break;
                }
            }
        };

        dismissHelpTutorial();
        tutorialShowCase = new ShowcaseView(this, v);
        tutorialShowCase.setStyle(0).setTitle(AppUtils.getLocalizedString(this, R.string.filter))
                .setDescription(AppUtils.getLocalizedString(this, R.string.filter_help))
                .setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
                .setViewClickListener(com.norvirex.norvirex.R.id.tvShowCaseLanguage, targetClick)
                .setTargetClickListener(v.getId(), targetClick);
        tutorialShowCase.show();
    }

    public final void showContactShowcase(final View v) {
        if (v == null)
            return;

        // The seen flag is saved before the showcase appears, so the contact hint is offered at
        // most once even if it is dismissed another way.
        SharedPrefs sf = SharedPrefs.getInstance(getApplicationContext(), AppConstants.norvirexPref);
        sf.putBoolean("key_contact_organiser_share_help", true);

        ShowcaseListener targetClick = new ShowcaseListener() {
            @Override
            public void onViewClick(int viewId, View view) {
                switch (viewId) {
                    case com.norvirex.norvirex.R.id.tvShowCaseLanguage:

                        AppUtils.switchGuideLanguage(TournamentMatchesActivity.this);
                        dismissHelpTutorial();
                        showContactShowcase(v);
                        break;
                    default:
                        // Tapping the participate target chains to the filter hint before
                        // dismissing; other taps leave the showcase open.
                        if (viewId == v.getId()) {
                            displayFilterHelp(filterActionView);
                            dismissHelpTutorial();
                        }
                        break;
                }
            }
        };

        dismissHelpTutorial();
        tutorialShowCase = new ShowcaseView(this, v);
        tutorialShowCase.setStyle(0).setTitle(AppUtils.getLocalizedString(this, R.string.contact_organiser_help_title))
                .setDescription(AppUtils.getLocalizedString(this, R.string.contact_organiser_help))
                .setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
                .setViewClickListener(com.norvirex.norvirex.R.id.tvShowCaseLanguage, targetClick)
                .setTargetClickListener(v.getId(), targetClick);
        tutorialShowCase.show();
    }

    /**
     * Entry point of the hint chain for non-scorers. Once the share hint has been seen, it goes to
     * the contact hint when participate is shown, or else straight to the filter hint. Otherwise
     * the share showcase targets the toolbar's share item after 1 s.
     */
    public void showShareHelp() {
        if (SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("key_share_help", false)) {
            if (isContactHelpShown) {
                showContactHelp();
            } else {
                displayFilterHelp(filterActionView);
            }
        } else {
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showShareShowcase(toolbar.findViewById(R.id.action_share));
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public final void showShareShowcase(final View v) {
        if (v == null)
            return;

        // Marked as seen before display, like the contact hint, so it appears at most once.
        SharedPrefs sf = SharedPrefs.getInstance(getApplicationContext(), AppConstants.norvirexPref);
        sf.putBoolean("key_share_help", true);

        ShowcaseListener targetClick = new ShowcaseListener() {
            @Override
            public void onViewClick(int viewId, View view) {
                switch (viewId) {
                    case com.norvirex.norvirex.R.id.tvShowCaseLanguage:

                        AppUtils.switchGuideLanguage(TournamentMatchesActivity.this);
                        dismissHelpTutorial();
                        showShareShowcase(v);
                        break;
                    default:
                        // Both branches dismiss and continue the chain the same way, so any tap
                        // other than the language link moves on to the next hint.
                        if (viewId == v.getId()) {
                            dismissHelpTutorial();
                            if (isContactHelpShown) {
                                showContactHelp();
                            } else {
                                displayFilterHelp(filterActionView);
                            }
                        } else {
                            dismissHelpTutorial();
                            if (isContactHelpShown) {
                                showContactHelp();
                            } else {
                                displayFilterHelp(filterActionView);
                            }
                        }
                        break;
                }
            }
        };

        dismissHelpTutorial();
        tutorialShowCase = new ShowcaseView(this, v);
        tutorialShowCase.setStyle(0).setTitle(AppUtils.getLocalizedString(this, R.string.share))
                .setDescription(AppUtils.getLocalizedString(this, R.string.share_help))
                .setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
                .setViewClickListener(com.norvirex.norvirex.R.id.tvShowCaseLanguage, targetClick)
                .setShowNextButton(isContactHelpShown)
                .setTargetClickListener(v.getId(), targetClick);
        tutorialShowCase.show();
    }

    /**
     * Does nothing for logged-out users. The creator is offered a change of end date, which opens
     * the edit screen with request code 0. Other users are offered a call to the organiser number;
     * a device that cannot dial gets a toast.
     */
    public final void showOrganiserDialog() {
        if (NorviRex.getInstance().isLoggedOut()) {
            return;
        }
        final boolean isCreator = NorviRex.getInstance().getCurrentUser().getUserId() == creatorId;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == com.norvirex.gcc.R.id.btnAction) {
                    if (isCreator) {
                        isEditingTournament = true;
                        Intent intent = new Intent(TournamentMatchesActivity.this, TournamentRegistrationActivity.class);
                        intent.putExtra("is_tournament_edit", tournament);
                        intent.putExtra("extra_org_name", organiserName);
                        intent.putExtra("extra_org_number", organiserContact);
                        intent.putExtra("extra_can_contact", canContact == 1);
                        startActivityForResult(intent, 0);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + organiserContact));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MarketUtilKt.showSuccessToast(TournamentMatchesActivity.this, getString(R.string.error_device_not_supported));
                        }
                    }
                }
            }
        };
        if (isCreator) {
            AppUtils.showAlertDialog(this, getString(R.string.tournament_over_scorer_title),
                    getString(R.string.tournament_over_organiser_message), "", true,
                    4, getString(R.string.btn_change_end_date), "", clickListener, false);
        } else {
            AppUtils.showAlertDialog(this, getString(R.string.tournament_over_scorer_title),
                    getString(R.string.tournament_over_scorer_message), "", true, 4,
                    getString(R.string.contact_now), "", clickListener, false);
        }
    }

    /**
     * Skipped while the activity is finishing. The dialog cannot be cancelled by outside taps, and
     * each of its three buttons shows the download banner and hides the ad view. The positive
     * button also opens whiteLabelUrl, ignoring any failure. The logo loads after show, only when
     * a URL exists.
     */
    public void showDownloadAppDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_download_your_app, null);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alertDialog.setCancelable(false);
            android.widget.Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
            android.widget.Button btnNegative = (Button) dialogView.findViewById(R.id.btnNegative);
            android.widget.TextView tvInfoMsg = (TextView) dialogView.findViewById(R.id.tvInfoMsg);
            CircleImageView imgIcon = (CircleImageView) dialogView.findViewById(R.id.imgIcon);
            tvInfoMsg.setText(AppUtils.getSpannableText(this, getString(R.string.download_your_app_note, title), title));
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    lnrDownloadYourApp.setVisibility(View.VISIBLE);
                    lnrAdView.setVisibility(View.GONE);
                    if (!AppUtils.isEmptyString(whiteLabelUrl)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(whiteLabelUrl));
                            startActivity(intent);
                        } catch (Exception e) {
                            // no app can open the link
                        }
                    }
                }
            });
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    lnrDownloadYourApp.setVisibility(View.VISIBLE);
                    lnrAdView.setVisibility(View.GONE);
                }
            });
            ((ImageButton) dialogView.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    lnrDownloadYourApp.setVisibility(View.VISIBLE);
                    lnrAdView.setVisibility(View.GONE);
                }
            });
            alertDialog.show();
            if (!AppUtils.isEmptyString(logoUrl)) {
                AppUtils.loadImage(this, logoUrl, imgIcon, false);
            }
        }
    }

    public final void setupNavigationMenu() {


        // Runs only for logged-in users, after each successful load, since it needs creatorId,
        // smartNrrEnabled and the page set.
        if (!NorviRex.getInstance().isLoggedOut()) {
            User user = NorviRex.getInstance().getCurrentUser();

            Menu m = navigationView.getMenu();
            MenuItem nTeam = m.findItem(R.id.navAddTeams);
            MenuItem nRound = m.findItem(R.id.navRounds);
            MenuItem nGroups = m.findItem(R.id.navGroups);
            MenuItem nScore = m.findItem(R.id.navAddMatch);
            MenuItem nScorer = m.findItem(R.id.navAddScorer);
            MenuItem nEdit = m.findItem(R.id.navEditTournament);
            MenuItem nHeroes = m.findItem(R.id.navTournamentHeroes);
            MenuItem nOfficial = m.findItem(R.id.navTournamentOfficial);
            MenuItem nPremium = m.findItem(R.id.navPremiumFeatures);

            // Titles are set again with localized strings so the drawer follows the chosen app
            // language; some items are retitled twice below with the same strings.
            nTeam.setTitle(AppUtils.getLocalizedString(this, R.string.add_teams));
            nRound.setTitle(AppUtils.getLocalizedString(this, R.string.rounds_menu));
            nGroups.setTitle(AppUtils.getLocalizedString(this, R.string.groups_menu));
            nScorer.setTitle(AppUtils.getLocalizedString(this, R.string.scorers));
            nEdit.setTitle(AppUtils.getLocalizedString(this, R.string.edit_tournament));
            nHeroes.setTitle(AppUtils.getLocalizedString(this, R.string.tournament_awards));
            nOfficial.setTitle(AppUtils.getLocalizedString(this, R.string.menu_tournament_official));
            nPremium.setTitle(AppUtils.getLocalizedString(this, R.string.menu_premium_feature));

            MenuItem navNrr = m.findItem(R.id.navNrr);
            navNrr.setTitle(AppUtils.getLocalizedString(this, R.string.smart_nrr_calulator));
            MenuItem addMatch = m.findItem(R.id.navAddMatch);
            MenuItem addTeams = m.findItem(R.id.navAddTeams);
            MenuItem addScorer = m.findItem(R.id.navAddScorer);
            MenuItem tournamentOfficial = m.findItem(R.id.navTournamentOfficial);
            MenuItem premiumFeatures = m.findItem(R.id.navPremiumFeatures);
            MenuItem findOfficials = m.findItem(R.id.navFindScorer);
            MenuItem rounds = m.findItem(R.id.navRounds);
            MenuItem groups = m.findItem(R.id.navGroups);
            MenuItem heroes = m.findItem(R.id.navTournamentHeroes);
            MenuItem nrr = m.findItem(R.id.navNrr);
            MenuItem settings = m.findItem(R.id.navSettings);

            addTeams.setTitle(AppUtils.getLocalizedString(this, R.string.add_teams));

            addScorer.setTitle(AppUtils.getLocalizedString(this, R.string.scorers));
            tournamentOfficial.setTitle(AppUtils.getLocalizedString(this, R.string.menu_tournament_official));
            premiumFeatures.setTitle(AppUtils.getLocalizedString(this, R.string.menu_premium_feature));
            findOfficials.setTitle(AppUtils.getLocalizedString(this, R.string.find_scorers_umpires));
            rounds.setTitle(AppUtils.getLocalizedString(this, R.string.rounds_menu));
            groups.setTitle(AppUtils.getLocalizedString(this, R.string.groups_menu));
            heroes.setTitle(AppUtils.getLocalizedString(this, R.string.tournament_awards));
            nrr.setTitle(AppUtils.getLocalizedString(this, R.string.smart_nrr_calulator));

            // Add-match appears only when the app config enables scoring. Premium features and
            // find-officials stay hidden whatever the config.
            if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingScoring() == 1) {
                addMatch.setVisible(true);
            } else {
                addMatch.setVisible(false);
            }
            premiumFeatures.setVisible(false);

            findOfficials.setVisible(false);

            // Creator-only items: edit is shown, and the heroes item depends on tabAdapter.getCount()
            // being above 5. Non-creators keep whatever visibility the menu resource gives.
            if (user.getUserId() == creatorId) {
                MenuItem edit = m.findItem(R.id.navEditTournament);
                MenuItem navDeleteTournament = m.findItem(R.id.navDeleteTournament);
                MenuItem navTournamentHeroes = m.findItem(R.id.navTournamentHeroes);
                edit.setTitle(AppUtils.getLocalizedString(this, R.string.edit_tournament));
                edit.setVisible(true);

                if (tabAdapter.getCount() > 5) {
                    navTournamentHeroes.setVisible(true);
                } else {
                    navTournamentHeroes.setVisible(false);
                }
            }

            // The NRR item is switched on when enabled but never switched off here.
            if (smartNrrEnabled == 1) {
                navNrr.setVisible(true);
            }

            // MenuItemCompat.getActionView returns each item's view, cast to ImageView, and both get the same arrow icon.
            ImageView language = (ImageView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.navChangeLanguage));

            ImageView settingsIcon = (ImageView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.navSettings));
            language.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            language.setImageResource(R.drawable.new_arrow);
            settingsIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            settingsIcon.setImageResource(R.drawable.new_arrow);

            MenuItem menuItem = m.findItem(R.id.navHelpFaqs);
            menuItem.setVisible(false);

            footerLayout = (LinearLayout) navigationView.findViewById(R.id.layFooter);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At the first video, back does nothing; otherwise it steps one page left.
                    if (pagerVideos.getCurrentItem() == 0) {

                    } else {
                        pagerVideos.setCurrentItem(pagerVideos.getCurrentItem() - 1);
                    }
                }
            });
            ivNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pagerVideos.setCurrentItem(pagerVideos.getCurrentItem() + 1);
                }
            });

            footerLayout.setVisibility(View.GONE);
            tvCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Dials the support number from resources; a device without a dialer gets
                        // a toast.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contact_phone_number)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MarketUtilKt.showSuccessToast(TournamentMatchesActivity.this, getString(R.string.error_device_not_supported));
                    }

                }
            });

        }
    }

    /**
     * Pager adapter for the scorer help videos: each page shows a thumbnail that opens the video
     * player with the video id.
     */
    public class HelpVideosPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public int count = 0;
        public List<InsightVideos> videos = new ArrayList<>();


        /**
         * count is captured once here, so later changes to the list are not reflected in the page
         * count.
         */
        public HelpVideosPagerAdapter(List<InsightVideos> videos) {
            count = videos.size();
            this.videos = videos;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(TournamentMatchesActivity.this);
            View layout = inflater.inflate(R.layout.raw_help_video_tournament, container, false);
            ImageView ivVideos = (ImageView) layout.findViewById(R.id.ivVideos);
            ivVideos.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (AppUtils.isEmptyString(videos.get(position).getMedia())) {
                AppUtils.setImageFromUrl(TournamentMatchesActivity.this, "", (ImageView) layout.findViewById(R.id.ivVideos), true, true, R.drawable.default_player,
                        false, null, "", "");
            } else {
                Logger2.debug("Images Path:" + videos.get(position).getMedia());
                AppUtils.setImageFromUrl(TournamentMatchesActivity.this, videos.get(position).getMedia(), (ImageView) layout.findViewById(R.id.ivVideos), true, true, -1, false, null, "", "");
            }

            layout.findViewById(R.id.ivVideos).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(TournamentMatchesActivity.this, VideoYouTubePlayerActivity.class);
                        intent.putExtra("extra_video_id", videos.get(position).getId());
                        startActivity(intent);
                    } catch (ActivityNotFoundException cn) {
                        cn.printStackTrace();

                    }
                }
            });
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


}

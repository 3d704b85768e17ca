/*
 * Shows one team's profile screen. A collapsing header holds the logo, name, city and follow
 * state, above six tabs whose fragments receive the team id and the current filter ids. onCreate
 * builds the tabs and calls loadTeamProfile, whose response fills teamData, team and mappingId,
 * drives the header and the challenge button, and hands filters to the visible tab through
 * setupFragmentAt. In arrange-match mode the challenge button works as a small state machine:
 * hideChallengeButton sets its label from a status, and onClick reads that label to send, cancel,
 * accept, reject or call. Filters go to the filter screen under request 501 and come back as
 * comma-joined id strings, and resetFragments clears cached fragments so the next setup pushes
 * those ids again.
 */
package com.norvirex.norvirex.team;

import com.norvirex.norvirex.insights.SelectPlayerActivity;
import com.norvirex.norvirex.insights.GoProActivityKt;
import com.norvirex.norvirex.user.ViewScanTagActivityKt;
import android.Manifest;
import android.app.Dialog;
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
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import com.norvirex.norvirex.SplashActivity;
import com.norvirex.norvirex.api.request.ContactUsRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.filter.FilterPlayerProfileActivity;
import com.norvirex.norvirex.login.TeamStatsFragment;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.model.FilterPlayerProfile;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamData;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.scorecard.MediaFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import app.core.main.Analytics;
import app.core.main.ads.AdBannerHelper;
import app.core.main.ads.BannerAdListener;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import lib.app.main.adapter.TeamProfilePagerAdapter;
import app.insights.compare.AlertDialogFragment;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.util.MarketUtilKt;
import androidx.appcompat.app.AlertDialog;
import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvirex.norvirex.insights.TeamInsighsActivity;

/**
 * Acts as its own tab listener and click listener. onClick serves the insights, follow, challenge
 * and verified-tag views wired up in onCreate, and onTabSelected serves the tab bar.
 */
public class TeamDetailProfileActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    /**
     * followStatus is 1 while the current user follows the team and 0 otherwise; it is set from
     * is_follow and flipped by toggleFollow. mappingId identifies the challenge between the two
     * teams, and -1 means none; cancelChallenge, acceptChallenge and rejectChallenge do nothing
     * while it is -1.
     */
    public int followStatus, mappingId = -1;
    /**
     * Each of the six *FilterIds strings holds the ids of checked filter entries joined by commas,
     * or null when nothing is checked, as built by buildFilterIds. They are passed unchanged to
     * every tab fragment in setupFragmentAt.
     */
    public String teamName = "Team Profile", associationId, tournamentFilterIds = null, ballTypeFilterIds = null,
            inningsFilterIds = null, oversFilterIds = null, yearFilterIds = null, categoryFilterIds = null, associationYears = null;
    /**
     * Built in onCreate with the tab count. getFragment(position) is how this activity reaches
     * each tab's fragment, both for setup and for screen captures.
     */
    public TeamProfilePagerAdapter pagerAdapter;
    /**
     * Set by setTitleText and shown in the collapsing toolbar only once the header has scrolled
     * far enough up (see setupAppBarListener).
     */
    public SpannableString titleText;
    /**
     * teamId comes from the teamId intent extra. Several calls parse it with Integer.parseInt, so
     * it must hold a decimal integer or those calls throw NumberFormatException. shareUrl is
     * rebuilt each time the share action is picked.
     */
    public String teamId = "0", shareUrl;
    /**
     * teamData and team are both built from the same profile response in loadTeamProfile, and
     * teamJson keeps that response. All three stay null until the first successful load.
     */
    public TeamData teamData;
    public Team team;
    public JSONObject teamJson;
    /**
     * statsTabSelected is true only while tab index 1 (stats) is selected. canLeaveTeam controls
     * the leave button after each profile load, and clearLeaveState sets it to false.
     */
    public boolean canLeaveTeam,statsTabSelected;
    /**
     * Filter option lists in the form the filter screen shows them; each entry carries an id, a
     * name and a checked flag. loadFilterData fills them from the server, and onActivityResult
     * replaces them with the lists the filter screen returns.
     */
    public ArrayList<FilterModel> inningsFilters = new ArrayList<>(), ballTypeFilters = new ArrayList<>(),
            teamFilters = new ArrayList<>(), tournamentFilters = new ArrayList<>(), yearFilters = new ArrayList<>(), categoryFilters = new ArrayList<>(), oversFilters = new ArrayList<>();
    /**
     * Count badge inside the filter menu item's action view. It exists only after
     * onCreateOptionsMenu has run, so updateFilterCount ignores earlier calls.
     */
    public TextView filterCountView;
    public String searchQuery = null;
    /**
     * Cached tab fragments. Each one is assigned on the first setupFragmentAt call for its tab,
     * which is also when filters are pushed to it; while it is set, later visits skip the push.
     * resetFragments nulls all of them except playerInfoFragment so that new filters reach them.
     */
    public MeamberFragment memberFragment;
    public TeamLeaderBoardFragment leaderBoardFragment;
    public TeamStatsFragment statsFragment;
    public MatchesFragment matchesFragment;
    public MediaFragment mediaFragment;
    public PlayerInfoFragment playerInfoFragment;
    /**
     * isLoading is true while the profile request is in flight. isArrangeMatch comes from the
     * intent and is required before hideChallengeButton will show the challenge button.
     */
    public boolean isLoading = false, isArrangeMatch = false;
    /**
     * The current guide overlay, if any. showHelpShowcase hides the previous one before replacing
     * it, so at most one is tracked.
     */
    public ShowcaseView helpShowcase;
    public AdBannerHelper adHelper;
    /**
     * Turned true by a successful checkCanViewQrCode. onCreateOptionsMenu reads it for the QR
     * item, and it is passed to the profile tab.
     */
    public boolean showQrCode = false;
    /**
     * Running count of checked filter entries shown on the badge. buildFilterIds adds one for each
     * checked entry it sees, so it has to be zeroed before a full rebuild over all the lists.
     */
    public int selectedFilterCount = 0;
    /**
     * A tournament to pre-tick when filter data loads; 0 means none is preselected.
     */
    public int selectedTournamentId = 0;


    @BindView(R.id.layoutNoInternet)
    public LinearLayout layoutNoInternet;
    @BindView(R.id.txt_error)
    public TextView txt_error;
    @BindView(R.id.app_bar_layout)
    public AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tabLayoutPlayer)
    public TabLayout tabLayoutScoreCard;
    @BindView(R.id.pagerPlayer)
    public ViewPager viewPager;
    @BindView(R.id.container)
    public RelativeLayout layoutPlayerProfile;
    @BindView(R.id.layoutcollapse)
    public RelativeLayout layoutcollapse;
    @BindView(R.id.imgPlayer)
    public CircleImageView imgPlayer;

    @BindView(R.id.imgBlurBackground)
    public ImageView imgBlurBackground;
    @BindView(R.id.tvPlayerName)
    public TextView tvPlayerName;
    @BindView(R.id.tvRemoveAds)
    public TextView tvRemoveAds;
    @BindView(R.id.collapsing_toolbar)
    public CollapsingToolbarLayout collapsing_toolbar;
    @BindView(R.id.ivProTag)
    public AppCompatImageView ivProTag;
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawerLayout;
    @BindView(R.id.lnrAdView)
    public LinearLayout lnrAdView;
    @BindView(R.id.lnrAdHolder)
    public LinearLayout lnrAdHolder;
    /**
     * Bound to the city view and shown only when the team has a city; loadTeamProfile switches it
     * to italic when an arrange-match note is present.
     */
    @BindView(R.id.tvCityName)
    public TextView tvDetail;
    @BindView(R.id.tvViewer)
    public TextView tvViewer;
    @BindView(R.id.ivFollow)
    public ImageView ivFollow;
    @BindView(R.id.layFollow)
    public LinearLayout layFollow;
    @BindView(R.id.btnFollow)
    public TextView btnFollow;
    /**
     * Row of header icons that is hidden while a share is being prepared and shown again when it
     * ends.
     */
    @BindView(R.id.lnrIcons)
    public LinearLayout lnrIcons;
    @BindView(R.id.fabShare)
    public FloatingActionButton fabShare;
    /**
     * The challenge button. Its text also records the challenge state: hideChallengeButton writes
     * it and onClick reads it back.
     */
    @BindView(R.id.tvChallenge)
    public TextView btnChallengeTeam;
    @BindView(R.id.btnLeaveTeam)
    public Button btnLeaveTeam;
    @BindView(R.id.btnInsights)
    public TextView btnInsights;
    @BindView(R.id.layInsights)
    public LinearLayout layInsights;
    @BindView(R.id.lottieInsights)
    public LottieAnimationView lottieInsights;

    /**
     * Builds the tab bar and pager, reads the intent extras, starts the profile load (or shows the
     * offline view with a retry), and decides whether the insights entry is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail_profile);
        // Binding has to happen before any annotated view field is touched. Every line below
        // depends on it.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A single space keeps the expanded header free of a title. setupAppBarListener swaps in
        // titleText when the header collapses and puts the space back when it expands.
        collapsing_toolbar.setTitle(" ");
        setTitleText("Profile");
        AppUtils.configureWindow(this);
        // The tab order fixes positions used elsewhere: 0 members, 1 stats, 2 matches, 3
        // leaderboard, 4 photos, 5 profile. onTabSelected treats 1 as stats, shareProfileImage
        // captures tabs 1 and 3, and clearLeaveState expects the members list at page 0.
        tabLayoutScoreCard.addTab(tabLayoutScoreCard.newTab().setText(R.string.tab_title_member));
        tabLayoutScoreCard.addTab(tabLayoutScoreCard.newTab().setText(R.string.tab_title_stats));
        tabLayoutScoreCard.addTab(tabLayoutScoreCard.newTab().setText(R.string.tab_title_matches));
        tabLayoutScoreCard.addTab(tabLayoutScoreCard.newTab().setText(R.string.tab_title_Leaderboard));
        tabLayoutScoreCard.addTab(tabLayoutScoreCard.newTab().setText(R.string.tab_title_photos));
        tabLayoutScoreCard.addTab(tabLayoutScoreCard.newTab().setText(R.string.profile));
        tabLayoutScoreCard.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutScoreCard.setTabMode(TabLayout.MODE_SCROLLABLE);
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new TeamProfilePagerAdapter(fm, tabLayoutScoreCard.getTabCount());
        // The offscreen page limit equals the tab count (6), so the pager keeps every page alive.
        // That lets getFragment return a fragment for tabs that are not on screen.
        viewPager.setOffscreenPageLimit(tabLayoutScoreCard.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // These two listeners keep the tab bar and pager in step in both directions. Swiping moves
        // the tab indicator, and that selection runs onTabSelected, which does the fragment setup.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutScoreCard));
        tabLayoutScoreCard.addOnTabSelectedListener(this);
        fabShare.setVisibility(View.GONE);

        // The share button stays hidden, and a click on it only shows a warning toast. Sharing
        // goes through the share menu item instead.
        fabShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MarketUtilKt.showWarningToast(TeamDetailProfileActivity.this, getString(R.string.msg_under_development));
            }
        });

        // The challenge button starts hidden. Only the arrange-match path below, and later
        // hideChallengeButton, make it visible.
        btnChallengeTeam.setVisibility(View.GONE);
        layoutNoInternet.setVisibility(View.GONE);
        btnChallengeTeam.setOnClickListener(TeamDetailProfileActivity.this);
        btnChallengeTeam.setOnClickListener(TeamDetailProfileActivity.this);
        ivProTag.setOnClickListener(TeamDetailProfileActivity.this);
        // The team and association values come straight from the launching intent. A missing
        // teamId extra leaves teamId null.
        teamId = getIntent().getStringExtra("teamId");
        associationId = getIntent().getStringExtra("association_id");
        associationYears = getIntent().getStringExtra("associations_years");
        layFollow.setOnClickListener(this);
        btnFollow.setOnClickListener(this);

        // hasExtra is checked first and getBoolean defaults to false, so arrange mode needs the
        // extra to be present and true. arrangeMatchId becomes mappingId (-1 if absent), and the
        // pager gets bottom padding equal to the button's height.
        if (getIntent().hasExtra("isArrangeMatch") && getIntent().getExtras().getBoolean("isArrangeMatch", false)) {
            isArrangeMatch = true;
            mappingId = getIntent().getExtras().getInt("arrangeMatchId", -1);
            btnChallengeTeam.setVisibility(View.VISIBLE);

            updateViewPagerPadding(true);
        } else {
            // Outside arrange mode the follow control is hidden here. updateFollowUi only changes
            // its icon and text afterwards and never shows it again.
            layFollow.setVisibility(View.GONE);
        }

        // Offline, the offline view replaces the container and its retry listener calls
        // loadTeamProfile. Online, the load starts at once.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetView(R.id.layoutNoInternet, R.id.container, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTeamProfile();
                }
            });
        } else {
            loadTeamProfile();
        }
        setupAppBarListener();
        // The drawer is locked closed, so it cannot be swiped open on this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        btnInsights.setOnClickListener(this);
        lottieInsights.setOnClickListener(this);
        lottieInsights.setVisibility(View.VISIBLE);
        // The text label's compound drawables are cleared because the lottie animation next to it
        // serves as the icon.
        btnInsights.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        layInsights.setOnClickListener(this);

        // The insights entry appears only when the app config exists with isHavingInsights equal
        // to 1 and a logged-in pro user is present. Only then is the animation loaded; in every
        // other case the entry stays hidden.
        if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingInsights() == 1) {
            if (NorviRex.getInstance().isLoggedOut() || NorviRex.getInstance().getCurrentUser().getIsPro() != 1) {
                layInsights.setVisibility(View.GONE);
            } else {
                layInsights.setVisibility(View.VISIBLE);
                AppUtils.loadLottieAnimation(this, lottieInsights, "https://media.sportsapp.example/android_resources/insights.json");
            }
        } else {
            layInsights.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every tab change. It switches the page, records whether stats is current, rebuilds
     * the menu, sets up the page's fragment and logs the visit.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        if(tab.getPosition()==1){
            statsTabSelected = true;
        }else{
            statsTabSelected = false;
        }
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, which finds filterCountView
        // again and reapplies selectedFilterCount to it.
        invalidateOptionsMenu();
        setupFragmentAt(tab.getPosition());
        try {
            // Wrapped so that an analytics failure never stops a tab change. tab.getText() can be null
            // if a tab has no text.
            Analytics.getInstance(this).logEvent("team_profile_visit", "tabName", tab.getText().toString().toUpperCase(), "teamId", String.valueOf(teamId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id. The three insights views share one branch, and so do the two
        // follow views.
        switch (view.getId()) {
            case R.id.btnInsights:
            case R.id.layInsights:
            case R.id.lottieInsights:
                // Insights flow: logged-out users get a login prompt. A pro user on a valid device
                // opens the insights screen, a pro user on another device sees an alert dialog,
                // and any other user is sent to the upgrade screen tagged with this team.
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(TeamDetailProfileActivity.this, getString(R.string.please_login_msg));
                } else {

                    User user = NorviRex.getInstance().getCurrentUser();
                    if (user.getIsPro() == 1) {
                        if (user.getIsValidDevice() == 1) {
                            Intent intent = new Intent(TeamDetailProfileActivity.this, TeamInsighsActivity.class);
                            intent.putExtra("pro_from_tag", getClass().getSimpleName());
                            intent.putExtra("teamId", teamId);
                            startActivity(intent);
                        } else {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            AlertDialogFragment dialogFragment = AlertDialogFragment.Companion.newInstance();
                            // Show DialogFragment
                            dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                            dialogFragment.setCancelable(true);
                            dialogFragment.show(fragmentManager, "fragment_alert");
                        }
                    } else {
                        Intent intent = new Intent(TeamDetailProfileActivity.this, GoProActivityKt.class);
                        intent.putExtra("pro_from_tag", "TEAM_PROFILE_PRO");
                        intent.putExtra("isProFromType", "team");
                        // Integer.parseInt throws NumberFormatException if teamId is not numeric;
                        // this branch has no try around it.
                        intent.putExtra("isProFromTypeId", Integer.parseInt(teamId));
                        startActivity(intent);
                        AppUtils.animateActivityTransition(this, true);
                    }
                }
                break;

            case R.id.layFollow:
            case R.id.btnFollow:
                // Both branches call toggleFollow, which reads followStatus itself to decide
                // between follow and unfollow.
                if (followStatus == 1) {
                    toggleFollow();
                } else {
                    toggleFollow();
                }

                break;
            case R.id.tvChallenge:
                // The button's current label selects the action. hideChallengeButton sets one of
                // these four strings, and this chain compares case-insensitively. A label matching
                // none of them does nothing.
                if (btnChallengeTeam.getText().toString().equalsIgnoreCase(getString(R.string.challenge_this_team))) {
                    showChallengeDialog();
                } else if (btnChallengeTeam.getText().toString().equalsIgnoreCase(getString(R.string.btn_accept_reject))) {
                    // Opens the confirm dialog in accept mode (isSend false), which offers accept
                    // and reject. The message names this team in the possessive form.
                    showChallengeConfirmDialog(false, getString(R.string.accept_challenge), AppUtils.formatText(this, getString(R.string.accept_challenge_msg, teamName + "'s"), teamName + "'s"), null);
                } else if (btnChallengeTeam.getText().toString().equalsIgnoreCase(getString(R.string.call))) {
                    callTeam();
                } else if (btnChallengeTeam.getText().toString().equalsIgnoreCase(getString(R.string.btn_cancel_challenge))) {
                    showCancelChallengeDialog();
                }
                break;
            case R.id.ivProTag:
                // The verified tag opens the verification screen. The analytics call is wrapped so
                // that a logging failure cannot stop the navigation.
                startActivity(new Intent(this, BecomeVerifiedTeamActivityKt.class));
                AppUtils.animateActivityTransition(this, true);
                try {
                    Analytics.getInstance(this).logEvent("verification_tick_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Opens the dialer with the team's mobile number. Nothing happens before the profile has
     * loaded or when the number is empty. ACTION_DIAL only fills in the number and places no call;
     * if no app can handle it, the exception is caught and a toast reports it.
     */
    public final void callTeam() {
        if (teamData != null) {
            String mobileNo = teamData.getMobile();
            if (!AppUtils.isEmptyString(mobileNo)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNo));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();

                    MarketUtilKt.showSuccessToast(TeamDetailProfileActivity.this, getString(R.string.error_device_not_supported));
                }
            }
        }
    }

    /**
     * Withdraws a challenge this team has pending, identified by mappingId. On success it shows
     * the server message and returns the button to the challenge label. On error it shows the
     * error message and leaves the button as it was.
     */
    public void cancelChallenge() {
        if (mappingId != -1) {
            final Dialog progressDialog = AppUtils.showProgress(this, true);
            ApiClient2.enqueue("cancelChallenge", NorviRex.apiClient.cancelChallenge(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), mappingId), new ApiCallback() {
                @Override
                public void onApiResponse(ErrorResponse error, BaseResponse response) {
                    AppUtils.dismissProgress(progressDialog);
                    if (error != null) {
                        Logger2.d("cancelChallenge err " + error);
                        MarketUtilKt.showErrorToastWithTitle(TeamDetailProfileActivity.this, error.getMessage());
                        return;
                    }
                    // The response data arrives as a Gson JsonObject and is turned into an
                    // org.json object by parsing its string form, so optString can be used on it.
                    JsonObject json = (JsonObject) response.getData();
                    Logger2.d("cancelChallenge " + json);

                    try {
                        JSONObject responseJson = new JSONObject(json.toString());


                        MarketUtilKt.showSuccessToast(TeamDetailProfileActivity.this, responseJson.optString("message"));
                        hideChallengeButton("CHALLENGE");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Shows an accepted challenge with the opposing captain's details from the accept response: an
     * HTML statement, the phone number, the player's name and the photo. It reuses the
     * send-challenge layout, hides the mobile and note rows and shows the grid. Nothing appears
     * when there is no current user.
     */
    public void showAcceptedChallengeDialog(final JSONObject challenge) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.dialog_send_challenge, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Back presses and outside touches do not close it. Only the call, later and close buttons
        // dismiss it.
        dialog.setCancelable(false);
        final User user = NorviRex.getInstance().getCurrentUser();

        if (user != null) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
            TextView tvNote = view.findViewById(R.id.tvNote);
            TextView tvMobile = (TextView) view.findViewById(R.id.tvMobile);
            Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
            Button btnNegative = (Button) view.findViewById(R.id.btnNegative);
            TextView tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            TextView tvPlayerName = view.findViewById(R.id.tvPlayerName);
            CircleImageView imgPlayer = view.findViewById(R.id.imgPlayer);
            LinearLayout linearLayoutGrid = view.findViewById(R.id.linearLayoutGrid);

            tvMobile.setVisibility(View.GONE);
            tvNote.setVisibility(View.GONE);
            linearLayoutGrid.setVisibility(View.VISIBLE);

            tvTitle.setText(getString(R.string.alert_title_accepted));
            tvMsg.setText(Html.fromHtml(challenge.optString("statement")));
            // The label shows the country code and the mobile number, but the call button below
            // dials the mobile value alone.
            tvNumber.setText(challenge.optString("country_code") + " " + challenge.optString("mobile"));
            tvPlayerName.setText(challenge.optString("player_name"));
            tvPlayerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_squad_captain, 0);
            tvPlayerName.setCompoundDrawablePadding(10);
            // The photo is loaded only when profile_photo is non-empty; otherwise the layout's
            // default image stays.
            if (!AppUtils.isEmptyString(challenge.optString("profile_photo"))) {
                AppUtils.loadImage(TeamDetailProfileActivity.this, challenge.optString("profile_photo"), imgPlayer, true, true, -1, false, null, "s", "user_profile/");
            }
            btnPositive.setText(getString(R.string.call));
            btnNegative.setText(getString(R.string.btn_later));
            btnNegative.setVisibility(View.VISIBLE);

            // ScrollingMovementMethod lets a long statement scroll inside its text view instead of
            // being cut off.
            tvMsg.setMovementMethod(new ScrollingMovementMethod());
            btnPositive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + challenge.optString("mobile")));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MarketUtilKt.showSuccessToast(TeamDetailProfileActivity.this, getString(R.string.error_device_not_supported));
                    }
                }
            });
            btnNegative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            ImageButton btnClose = (ImageButton) view.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Makes the follow control match followStatus. For logged-out users it also hides the
     * challenge and follow controls and removes the pager's bottom padding. In arrange mode the
     * menu is rebuilt as well.
     */
    public final void updateFollowUi() {
        if (isArrangeMatch) {
            invalidateOptionsMenu();
        }

        if (NorviRex.getInstance().isLoggedOut()) {
            btnChallengeTeam.setVisibility(View.GONE);
            updateViewPagerPadding(false);
            layFollow.setVisibility(View.GONE);
        }


        // 1 shows a tick with the following text; any other value shows a plus with the follow
        // text.
        if (followStatus == 1) {
            ivFollow.setImageResource(R.drawable.ic_tick_white);
            btnFollow.setText(getString(R.string.following));

        } else {
            ivFollow.setImageResource(R.drawable.ic_plus_white);
            btnFollow.setText(getString(R.string.follow));
        }
    }

    /**
     * Asks the server whether the user may view this team's QR code. A response without error
     * whose data parses as JSON counts as yes: showQrCode turns true, the follow control is hidden
     * and the menu is rebuilt so the QR item appears. The body is only logged. An error leaves the
     * QR item hidden without any message.
     */
    public final void checkCanViewQrCode() {
        final Dialog progressDialog = AppUtils.showProgress(this, true);
        ApiClient2.enqueue("checkUserCanViewTeamQrCode", NorviRex.apiClient.checkUserCanViewTeamQrCode(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), teamId), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                AppUtils.dismissProgress(progressDialog);
                if (error != null) {
                    Logger2.d("err " + error);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.getData().toString());
                    Logger2.d("checkUserCanViewTeamQrCode " + json);
                    showQrCode = true;
                    layFollow.setVisibility(View.GONE);
                    invalidateOptionsMenu();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows the challenge guide once. The stored flag is checked first and set only after the
     * delayed guide has been shown. The one-second delay leaves time for the screen to settle
     * before the overlay measures its anchor.
     */
    public final void showFollowHelp(final View anchor) {

        if (SharedPrefs.getInstance(TeamDetailProfileActivity.this, AppConstants.PREF_NAME).getBoolean("pref_challenge_team_help", false)) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showHelpShowcase(anchor);
                SharedPrefs.getInstance(getApplicationContext(), AppConstants.PREF_NAME).putBoolean("pref_challenge_team_help", true);
            }
        }, 1000);
    }

    /**
     * Sends the opposite of followStatus: 0 asks to follow with 1, and 1 asks to unfollow with 0.
     * followStatus flips only after a response with no error and non-null data, and then the UI is
     * refreshed. Errors are only logged and the control stays as it was. Only a follow brings a
     * confirmation toast.
     */
    public final void toggleFollow() {
        if (teamData == null) {
            return;
        }
        if (followStatus == 0) {
            try {
                // A follow attempt is logged before the request is sent, and an unfollow is not
                // logged. A failure here is swallowed so the request still goes out.
                Analytics.getInstance(TeamDetailProfileActivity.this).logEvent("global_follow_click", "destination", "team", "destinationId", teamData.getTeamId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ApiClient2.enqueue("follow-team", NorviRex.apiClient.followTeam(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), Integer.parseInt(teamData.getTeamId()), followStatus == 0 ? 1 : 0), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    Logger2.d("err " + error);
                    return;
                }
                JsonObject json = (JsonObject) response.getData();
                if (json != null) {
                    Logger2.d("jsonObject " + json.toString());
                    followStatus = followStatus == 1 ? 0 : 1;
                    if (followStatus == 1) {
                        MarketUtilKt.showErrorToastWithTitle(TeamDetailProfileActivity.this, "", getString(R.string.follow_team_msg));
                    }

                    updateFollowUi();
                }
            }
        });
    }

    /**
     * Does nothing when no guide has been created yet.
     */
    public void dismissShowcase() {
        if (helpShowcase != null) {
            helpShowcase.hide();
        }
    }

    /**
     * Loads a banner only when the pro-plan check passes, the ads settings exist with the
     * team-profile banner flag set to 1, and the challenge button is hidden. The banner and the
     * challenge button both set the pager's bottom padding. This runs on every setupFragmentAt
     * call.
     */
    public final void loadAdBanner() {
        if (MarketUtilKt.isProPlanRestricted(this) && NorviRex.getInstance().getAdsSettings() != null && NorviRex.getInstance().getAdsSettings().getAdmobBannerTeamProfile() == 1 && btnChallengeTeam.getVisibility() == View.GONE) {
            adHelper = new AdBannerHelper(this, tvRemoveAds, "REMOVE_ADS_TEAM");
            adHelper.loadBannerAd(this, lnrAdView, lnrAdHolder, getString(R.string.admob_banner_team_profile), new BannerAdListener() {
                @Override
                public void onAdLoaded() {
                    // After an ad loads, the pager's bottom padding becomes the holder's height
                    // plus 4 dp. The post waits for layout so that getHeight returns the measured
                    // size.
                    viewPager.setClipToPadding(false);
                    try {
                        lnrAdHolder.post(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setPadding(0, 0, 0, lnrAdHolder.getHeight() + AppUtils.dpToPx(TeamDetailProfileActivity.this, 4));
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

    /**
     * Wires the fragment on page position. The first setup after a reset pushes teamId and the six
     * filter id strings; the profile tab gets team data instead. For example, a first visit to the
     * leaderboard caches it, pushes the filters and collapses the header because 3 > 1.
     */
    public final void setupFragmentAt(int position) {
        Logger2.d(" position " + position);
        // getFragment can return null for a page that has not been created; instanceof is false
        // for null, so no branch runs and the tab is set up on a later call.
        Fragment selectedFragment = pagerAdapter.getFragment(position);
        if (selectedFragment instanceof MeamberFragment) {
            if (memberFragment == null) {
                memberFragment = (MeamberFragment) pagerAdapter.getFragment(position);
                if (memberFragment != null) {
                    memberFragment.applyFilters(teamId, tournamentFilterIds, ballTypeFilterIds, inningsFilterIds, oversFilterIds, yearFilterIds, categoryFilterIds);
                }
            }

        } else if (selectedFragment instanceof TeamLeaderBoardFragment) {
            if (leaderBoardFragment == null) {
                leaderBoardFragment = (TeamLeaderBoardFragment) pagerAdapter.getFragment(position);
                if (leaderBoardFragment != null) {
                    leaderBoardFragment.setFilterData(teamId, tournamentFilterIds, ballTypeFilterIds, inningsFilterIds, oversFilterIds, yearFilterIds, categoryFilterIds);
                }
            }

        } else if (selectedFragment instanceof MatchesFragment) {
            if (matchesFragment == null) {
                matchesFragment = (MatchesFragment) pagerAdapter.getFragment(position);
                if (matchesFragment != null) {
                    matchesFragment.setFilterData(teamId, tournamentFilterIds, ballTypeFilterIds, inningsFilterIds, oversFilterIds, yearFilterIds, categoryFilterIds);
                }
            }

        } else if (selectedFragment instanceof TeamStatsFragment) {
            if (statsFragment == null) {
                statsFragment = (TeamStatsFragment) pagerAdapter.getFragment(position);
                if (statsFragment != null) {
                    statsFragment.updateFilters(teamId, tournamentFilterIds, ballTypeFilterIds, inningsFilterIds, oversFilterIds, yearFilterIds, categoryFilterIds);
                }
            }
        } else if (selectedFragment instanceof MediaFragment) {
            if (mediaFragment == null) {
                mediaFragment = (MediaFragment) pagerAdapter.getFragment(position);
                if (mediaFragment != null) {
                    mediaFragment.applyTeamFilters(teamId, tournamentFilterIds, ballTypeFilterIds, inningsFilterIds, oversFilterIds, yearFilterIds, categoryFilterIds);
                }
            }
        } else if (selectedFragment instanceof PlayerInfoFragment) {
            if (playerInfoFragment == null) {
                playerInfoFragment = (PlayerInfoFragment) pagerAdapter.getFragment(position);
                if (playerInfoFragment != null) {
                    // The profile tab receives teamData, team and showQrCode instead of filters.
                    // resetFragments leaves this reference in place, so the profile tab gets its
                    // data at its first setup only.
                    playerInfoFragment.setTeamData(teamData, team, showQrCode);
                }
            }
        }

        // Tabs from index 2 on (matches, leaderboard, photos, profile) collapse the header so more
        // of the list is visible.
        if (position > 1) {
            collapseAppBar();
        }

        loadAdBanner();
    }

    /**
     * Called at the end of a successful profile load; its body is empty.
     */
    public final void onLoadComplete() {

    }


    /**
     * Asks the server to remove the current user from this team. The team is dropped from the
     * local store as soon as the response parses. If the response has a data array of matches, a
     * dialog shows the message: confirming sends a contact message listing those matches, and
     * cancelling shows a notice and clears the leave state. Without the array, the message is
     * shown and the leave state is cleared.
     */
    public final void leaveTeam() {
        final Dialog progressDialog = AppUtils.showProgress(this, true);

        ApiClient2.enqueue("left_team", NorviRex.apiClient.leaveTeam(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), Integer.parseInt(teamId)), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                AppUtils.dismissProgress(progressDialog);
                if (error != null) {
                    Logger2.d("err " + error);
                    MarketUtilKt.showSuccessToast(TeamDetailProfileActivity.this, error.getMessage());
                    return;
                }
                JsonObject json = (JsonObject) response.getData();
                Logger2.d("JSON " + json);
                try {
                    JSONObject responseJson = new JSONObject(json.toString());

                    NorviRex.getInstance();
                    // The removal from the local store happens before the data array is checked,
                    // so it happens in both branches.
                    NorviRex.localStore.removeTeam(Integer.parseInt(teamId));

                    if (responseJson.optJSONArray("data") != null) {
                        final JSONArray matchesJson = responseJson.getJSONArray("data");
                        OnClickListener onClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                if (id == R.id.btnAction) {
                                    // The match array is put into the text as JSON via toString,
                                    // and LEFT_TEAM goes in as the description.
                                    sendContactMessage(NorviRex.getInstance().getCurrentUser().getName() + " want to leave from these matches " + matchesJson.toString(), "LEFT_TEAM");
                                } else if (id == R.id.btnCancel) {
                                    MarketUtilKt.showErrorToastWithTitle(TeamDetailProfileActivity.this, "", getString(R.string.not_remove_from_match_msg));
                                    clearLeaveState();
                                }
                            }
                        };

                        AppUtils.showAlertDialog(TeamDetailProfileActivity.this, getString(R.string.title_team_leave), responseJson.optString("message"), "", true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), onClickListener, false);
                    } else {
                        MarketUtilKt.showErrorToastWithTitle(TeamDetailProfileActivity.this, "", responseJson.optString("message"));
                        clearLeaveState();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the cached tab fragments, plus the leaderboard's three inner ones, then sets up the
     * current tab so it gets the new filters. Other tabs get them the next time they are selected.
     */
    public final void resetFragments() {
        matchesFragment = null;
        memberFragment = null;
        if (leaderBoardFragment != null) {
            leaderBoardFragment.battingFragment = null;
            leaderBoardFragment.bowlingFragment = null;
            leaderBoardFragment.fieldingFragment = null;
        }
        leaderBoardFragment = null;
        statsFragment = null;
        mediaFragment = null;

        setupFragmentAt(viewPager.getCurrentItem());
    }

    /**
     * Asks for confirmation. Only the action button calls cancelChallenge; any other button just
     * closes the dialog.
     */
    public final void showCancelChallengeDialog() {
        AppUtils.showAlertDialog(this, getString(R.string.cancel_challenge), getString(R.string.cancel_challenge_msg, teamName), "", false, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnAction) {
                    cancelChallenge();
                }
            }
        }, false);
    }

    /**
     * On confirmation, opens the player picker in team-select mode under request 502.
     * onActivityResult then shows the send-mode confirm dialog, which leads to arrangeMatch.
     */
    public final void showChallengeDialog() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnAction) {
                    Intent intent = new Intent(TeamDetailProfileActivity.this, SelectPlayerActivity.class);
                    intent.putExtra("isSelectTeam", true);
                    intent.putExtra("team_name", teamName);
                    startActivityForResult(intent, 502);

                    try {
                        Analytics.getInstance(TeamDetailProfileActivity.this).logEvent("challenge_team_click");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.challenge), getString(R.string.challenge_request_msg, teamName), "", false, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), onClickListener, false);
    }

    /**
     * Removes the current user from the members tab and hides the leave button. It reads page 0
     * from the adapter instead of the cached memberFragment, which stays null until that tab has
     * been set up. The cast assumes page 0 is the members list, as added first in onCreate.
     */
    public final void clearLeaveState() {
        MeamberFragment memberFragment = (MeamberFragment) pagerAdapter.getFragment(0);
        if (memberFragment != null) {
            memberFragment.removeCurrentUser();
        }
        canLeaveTeam = false;
        btnLeaveTeam.setVisibility(View.GONE);
    }


    /**
     * Runs when the menu is created and again after each invalidateOptionsMenu. Share and filter
     * are always visible, and QR follows showQrCode. The filter item uses a custom action view, so
     * its clicks arrive at the listener set here, not at onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_team_detail_profile, menu);
        MenuItem itemQR = menu.findItem(R.id.action_view_qr_code);
        MenuItem itemShare = menu.findItem(R.id.action_share);

        itemShare.setVisible(true);
        itemQR.setVisible(showQrCode);
        menu.findItem(R.id.action_filter).setVisible(true);
        MenuItem menuItem = menu.findItem(R.id.action_filter);
        View actionView = menuItem.getActionView();
        // The badge is found again on every rebuild, and the stored count is applied to it right
        // away.
        filterCountView = (TextView) actionView.findViewById(R.id.txtCount);
        updateFilterCount(selectedFilterCount);

        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen opens directly once filter data is present, with the user's
                // ticks kept: a preselected tournament with several tournaments loaded, or any
                // years, innings, ball types, overs or categories loaded. Otherwise the data is
                // fetched first.
                if ((selectedTournamentId > 0 && tournamentFilters.size() > 1) || yearFilters.size() > 0 || inningsFilters.size() > 0
                        || ballTypeFilters.size() > 0 || oversFilters.size() > 0 || categoryFilters.size() > 0) {
                    openFilterScreen();
                } else {
                    loadFilterData();
                }
            }
        });

        return true;
    }

    /**
     * Posts a contact request with the current user's name, mobile and country code plus the given
     * title and description. On success it shows the removed-from-matches message and clears the
     * leave state. On error it shows the error text.
     */
    public void sendContactMessage(String title, String description) {
        final Dialog progressDialog = AppUtils.showProgress(this, true);
        ContactUsRequest contactUsRequest = new ContactUsRequest(NorviRex.getInstance().getCurrentUser().getName(), NorviRex.getInstance().getCurrentUser().getMobile(), title, description, NorviRex.getInstance().getCurrentUser().getCountryCode());
        ApiClient2.enqueue("contact_us", NorviRex.apiClient.writeContactApi(AppUtils.getDeviceId(this), contactUsRequest), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                AppUtils.dismissProgress(progressDialog);
                if (error != null) {
                    Logger2.d("writeContactApi err " + error);
                    MarketUtilKt.showSuccessToast(TeamDetailProfileActivity.this, error.getMessage());
                    return;
                }

                MarketUtilKt.showErrorToastWithTitle(TeamDetailProfileActivity.this, "", getString(R.string.remove_from_match_msg));
                clearLeaveState();

            }
        });
    }

    /**
     * Shared confirm dialog for both directions. With isSend true, the positive button sends the
     * challenge via arrangeMatch for selectedTeam. With isSend false, it accepts via
     * acceptChallenge, and a second button rejects. Nothing appears when there is no current user.
     */
    public void showChallengeConfirmDialog(final boolean isSend, String title, SpannableString msg, final Team selectedTeam) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.dialog_send_challenge, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dialog.setCancelable(false);
        final User user = NorviRex.getInstance().getCurrentUser();

        if (user != null) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
            TextView tvNote = view.findViewById(R.id.tvNote);
            TextView tvMobile = (TextView) view.findViewById(R.id.tvMobile);
            Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
            Button btnNegative = (Button) view.findViewById(R.id.btnNegative);

            tvTitle.setText(title);
            tvMsg.setText(msg);
            // The mobile row shows the current user's country code and number.
            tvMobile.setText(user.getCountryCode() + " " + user.getMobile());

            // Send mode shows one button, and the note keeps the layout's text. Accept mode shows
            // accept and reject, and replaces the note with the reject note.
            if (isSend) {
                btnPositive.setText(getString(R.string.btn_sure_send_challenge));
                btnNegative.setVisibility(View.GONE);
                tvNote.setVisibility(View.VISIBLE);
            } else {
                btnPositive.setText(getString(R.string.btn_accept));
                btnNegative.setText(getString(R.string.btn_reject));
                btnNegative.setVisibility(View.VISIBLE);
                tvNote.setVisibility(View.VISIBLE);
                tvNote.setText(getString(R.string.reject_note));
            }

            tvMsg.setMovementMethod(new ScrollingMovementMethod());
            btnPositive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog closes before the request starts. Each request then shows and
                    // dismisses its own progress dialog.
                    if (isSend) {
                        arrangeMatch(selectedTeam);
                    } else {
                        acceptChallenge();
                    }
                }
            });
            // The negative button is visible only in accept mode, so rejectChallenge runs only
            // from there.
            btnNegative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    rejectChallenge();
                }

            });

            ImageButton btnClose = (ImageButton) view.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Declines a received challenge by mappingId. On success it shows the server message and
     * returns the button to the challenge label; on error it shows the error message. Parse
     * failures are caught and only printed.
     */
    public void rejectChallenge() {
        if (mappingId != -1) {
            final Dialog progressDialog = AppUtils.showProgress(this, true);
            ApiClient2.enqueue("rejectChallenge", NorviRex.apiClient.rejectChallenge(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), mappingId), new ApiCallback() {
                @Override
                public void onApiResponse(ErrorResponse error, BaseResponse response) {
                    AppUtils.dismissProgress(progressDialog);
                    if (error != null) {
                        Logger2.d("rejectChallenge err " + error);
                        MarketUtilKt.showErrorToastWithTitle(TeamDetailProfileActivity.this, error.getMessage());
                        return;
                    }
                    JsonObject json = (JsonObject) response.getData();
                    Logger2.d("rejectChallenge " + json);

                    try {
                        JSONObject responseJson = new JSONObject(json.toString());


                        MarketUtilKt.showSuccessToast(TeamDetailProfileActivity.this, responseJson.optString("message"));
                        hideChallengeButton("CHALLENGE");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Collapses the header with animation after 100 ms, so the collapse runs after the tab switch
     * that asked for it.
     */
    public void collapseAppBar() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarLayout.setExpanded(false, true);
            }
        }, 100);
    }

    /**
     * Sends a challenge between the team picked in the player picker and this profile's team. It
     * needs both and returns without a message otherwise. On success the button turns to the
     * cancel label (via SENT) before the body is read. Then mapping_id replaces mappingId so a
     * later cancel targets the new challenge; a missing mapping_id makes optInt return 0, not -1.
     */
    public void arrangeMatch(final Team team) {

        if (team == null || teamData == null) {
            return;
        }
        final Dialog progressDialog = AppUtils.showProgress(this, true);

        ApiClient2.enqueue("arrangeMatch", NorviRex.apiClient.arrangeMatch(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), team.getPk_teamID(), teamData.getTeamId()), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                AppUtils.dismissProgress(progressDialog);
                if (error != null) {
                    Logger2.d("arrangeMatch err " + error);
                    MarketUtilKt.showSuccessToast(TeamDetailProfileActivity.this, error.getMessage());
                    return;
                }

                hideChallengeButton("SENT");

                JsonObject json = (JsonObject) response.getData();
                Logger2.d("arrangeMatch " + json);

                try {
                    JSONObject responseJson = new JSONObject(json.toString());
                    mappingId = responseJson.optInt("mapping_id");
                    MarketUtilKt.showErrorToastWithTitle(TeamDetailProfileActivity.this, "", responseJson.optString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Accepts a received challenge by mappingId. An is_expired value of 1 shows a warning and
     * hides the button through EXPIRED, an unmatched status. Any other result switches the button
     * to the call label and shows the captain's details. Only that last path reaches the analytics
     * event, because the expired and failure paths return first.
     */
    public void acceptChallenge() {
        if (mappingId != -1) {
            final Dialog progressDialog = AppUtils.showProgress(this, true);
            ApiClient2.enqueue("acceptChallenge", NorviRex.apiClient.acceptChallenge(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), mappingId), new ApiCallback() {
                @Override
                public void onApiResponse(ErrorResponse error, BaseResponse response) {
                    AppUtils.dismissProgress(progressDialog);
                    if (error != null) {
                        Logger2.d("acceptChallenge err " + error);
                        MarketUtilKt.showSuccessToast(TeamDetailProfileActivity.this, error.getMessage());
                        return;
                    }
                    JsonObject json = (JsonObject) response.getData();
                    Logger2.d("acceptChallenge " + json);

                    try {
                        JSONObject responseJson = new JSONObject(json.toString());

                        if (responseJson.optInt("is_expired") == 1) {
                            MarketUtilKt.showWarningToast(TeamDetailProfileActivity.this, responseJson.optString("message"));
                            hideChallengeButton("EXPIRED");
                            return;
                        } else {
                            hideChallengeButton("CALL");
                            showAcceptedChallengeDialog(responseJson);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        Analytics.getInstance(TeamDetailProfileActivity.this).logEvent("accept_challenge");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Reserves room below the pager for the challenge button: the bottom padding is the button's
     * height plus 4 dp when enable is true, and 0 otherwise. Posting to the button waits for
     * layout so the height is not 0. For example, a 96 px button at density 2 gives 96 + 8 = 104
     * px.
     */
    public void updateViewPagerPadding(final boolean enable) {
        // clipToPadding false lets pager content scroll through the padded strip instead of being
        // cut off at its edge.
        viewPager.setClipToPadding(false);

        try {
            btnChallengeTeam.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setPadding(0, 0, 0, (enable ? (btnChallengeTeam.getHeight() + AppUtils.dpToPx(TeamDetailProfileActivity.this, 4)) : 0));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The challenge button offers the next step for the status: challenge the team, cancel a sent
     * challenge, accept or reject a received one, call an accepted one. Any other status (expired)
     * hides it and releases its padding.
     */
    public void hideChallengeButton(String status) {
        // The field is copied into a local variable of the same name, so the two checks below use
        // a single value.
        boolean isArrangeMatch = this.isArrangeMatch;
        // Maps the status to a label resource, ignoring case. For example, SENT in arrange mode
        // sets the cancel label, shows the button and adds padding. EXPIRED maps to 0: the text is
        // left unchanged, and the button is hidden with padding 0.
        int label = "CHALLENGE".equalsIgnoreCase(status) ? R.string.challenge_this_team : "SENT".equalsIgnoreCase(status) ? R.string.btn_cancel_challenge
                : "ACCEPT".equalsIgnoreCase(status) ? R.string.btn_accept_reject : "CALL".equalsIgnoreCase(status) ? R.string.call : 0;
        if (label != 0) btnChallengeTeam.setText(label);
        btnChallengeTeam.setVisibility(isArrangeMatch && label != 0 ? View.VISIBLE : View.GONE);
        updateViewPagerPadding(isArrangeMatch && label != 0);

    }

    /**
     * Shows titleText only when the header has scrolled to within one tab-bar height of fully
     * collapsed. For example, with a scroll range of 600 and a tab bar 120 high, the threshold is
     * -480: an offset of -500 shows the title and -400 blanks it.
     */
    public final void setupAppBarListener() {
        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset <= -appBarLayout.getTotalScrollRange() + tabLayoutScoreCard.getHeight()) {
                    collapsing_toolbar.setTitle(titleText);

                    // The collapsed title font is loaded from assets and applied again on each
                    // offset event that lands past the threshold.
                    Typeface mediumFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_roboto_slab_regular));
                    collapsing_toolbar.setCollapsedTitleTypeface(mediumFont);
                } else {
                    collapsing_toolbar.setTitle(" ");
                }
            }
        });
    }

    /**
     * Wraps the title in a span covering its full length that uses the regular slab font.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either end.
     * Nothing is applied to a view here; the app-bar listener does that.
     */
    public final void setTitleText(String title) {
        titleText = new SpannableString(title);
        CustomTypefaceSpan2 typefaceSpan = new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular));
        titleText.setSpan(typefaceSpan, 0, titleText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Builds the share image: the header view drawn to a bitmap, a capture of the stats or
     * leaderboard tab below it, a heading strip, then the footer. For example, an 800 px header
     * and a 1200 px stats capture give a 2000 px canvas; the heading sits at y = 600, the capture
     * at y = 800, and the footer makes it 2080.
     */
    public final void shareProfileImage(View view) {
        try {
            // The bitmap takes the view's current size. A view that has not been laid out has
            // width or height 0, and createBitmap then throws, which the catch below handles.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            view.draw(canvas);

            Bitmap bm = null;
            String title = getString(R.string.tab_title_stats);

            // Only tab 1 (stats) and tab 3 (leaderboard) add a capture, and each only while its
            // fragment is attached. Any other tab shares the header alone with the stats heading.
            if (viewPager.getCurrentItem() == 1) {
                if (pagerAdapter.getFragment(1) instanceof TeamStatsFragment) {
                    TeamStatsFragment teamStatsFragment = (TeamStatsFragment) pagerAdapter.getFragment(1);
                    if (teamStatsFragment.getActivity() != null) {
                        bm = teamStatsFragment.captureWithTitle("Statistics of team " + teamName);
                    }
                }
            } else if (viewPager.getCurrentItem() == 3) {
                if (pagerAdapter.getFragment(3) instanceof TeamLeaderBoardFragment) {
                    TeamLeaderBoardFragment teamLeaderBoardFragment = (TeamLeaderBoardFragment) pagerAdapter.getFragment(3);
                    if (teamLeaderBoardFragment.getActivity() != null) {
                        bm = teamLeaderBoardFragment.captureView();
                        title = getString(R.string.tab_title_Leaderboard);
                    }
                }
            }

            int height = bitmap.getHeight();

            if (bm != null) {
                height += bm.getHeight();
            }

            Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(mutableBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);

            // Heading strip 65 dp tall, with white 36 dp text centred horizontally on a 45 dp
            // baseline. Its bitmap is otherwise transparent, so the header shows through.
            Bitmap heading = Bitmap.createBitmap(canvas.getWidth(), AppUtils.dpToPx(this, 65), Bitmap.Config.ARGB_8888);
            Canvas headingCanvas = new Canvas(heading);

            Typeface mediumFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_pacifico_regular));
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(this, R.color.white));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(mediumFont);
            paint.setTextSize(AppUtils.dpToPx(this, 36));
            headingCanvas.drawText(title, headingCanvas.getWidth() / 2, AppUtils.dpToPx(this, 45), paint);

            // The heading is drawn starting at three quarters of the header's height, over the
            // header's lower part rather than below it.
            canvas.drawBitmap(heading, 0, bitmap.getHeight() - (bitmap.getHeight() / 4), null);
            if (bm != null) {
                canvas.drawBitmap(bm, 0, bitmap.getHeight(), null);
            }
            bitmap = mutableBitmap;

            bitmap = addFooterToBitmap(bitmap);

            String strMessage = "";

            // action_share sets shareUrl before any share starts, so the deep-link text is the
            // usual case. Its first argument is the team_array entry for the current tab index.
            // The plain text is the fallback when no link exists.
            if (!AppUtils.isEmptyString(shareUrl)) {
                strMessage = getString(R.string.share_team_stats_deep_link, getResources().getStringArray(R.array.team_array)[viewPager.getCurrentItem()], teamName, shareUrl);
                strMessage += " " + getString(R.string.share_via_app);
            } else {
                strMessage = getString(R.string.share_team_stats, teamName);
                strMessage += " " + getString(R.string.share_via_app);
            }
            // The bitmap and the share texts go to the bottom sheet, which handles the actual
            // sharing.
            ShareBottomSheetFragment bottomSheetFragment = ShareBottomSheetFragment.newInstance(bitmap);
            Bundle bundle = new Bundle();
            bundle.putString("extra_share_type", "image/*");
            bundle.putString("dialog_title", "Share via");
            bundle.putString("extra_share_text", strMessage);
            bundle.putBoolean("extra_is_share", true);
            bundle.putString("extra_share_content_type", "Team Profile Insights");
            bundle.putString("extra_share_content_name", teamName);

            bottomSheetFragment.setArguments(bundle);
            bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
            // The header icons are shown again whether the share sheet opened or an exception
            // occurred.
            setIconsVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            setIconsVisible(true);
        }
    }

    /**
     * Shares at once below API 23 or when write-storage permission is already granted. Otherwise
     * it first explains the request in a dialog.
     */
    public final void checkStoragePermissionAndShare() {
        if (Build.VERSION.SDK_INT < 23) {
            shareProfileImage(layoutcollapse);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareProfileImage(layoutcollapse);
        } else {
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();

                    if (id == R.id.btnAction) {
                        // Request code 102 is the one onRequestPermissionsResult checks before
                        // retrying the share.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    } else if (id == R.id.btnCancel) {
                        // Declining restores the header icons that action_share hid.
                        setIconsVisible(true);
                    }
                }
            };

            AppUtils.showPermissionDialog(this, R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), onClickListener, false);
        }
    }

    /**
     * Shows or hides the header icon row.
     */
    public final void setIconsVisible(boolean flag) {
        lnrIcons.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the challenge guide on anchor. A null anchor is ignored.
     */
    public final void showHelpShowcase(final View anchor) {
        if (anchor == null) {
            return;
        }

        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int tagId, View view) {

                // The language option switches the guide language and builds the guide again on
                // the same anchor, so its texts reload through getLocalizedString. A tap on the
                // target itself only closes the guide.
                if (tagId == R.id.tvShowCaseLanguage) {
                    AppUtils.switchGuideLanguage(TeamDetailProfileActivity.this);
                    dismissShowcase();
                    showHelpShowcase(anchor);
                } else if (tagId == anchor.getId()) {
                    dismissShowcase();
                }
            }
        };

        // Any guide already on screen is hidden first, so a rebuild never stacks overlays.
        dismissShowcase();
        helpShowcase = new ShowcaseView(this, anchor);
        helpShowcase.setShowcaseType(1).
                setTitle(AppUtils.getLocalizedString(this, R.string.challenge_team_help_title)).setDescription(AppUtils.getLocalizedString(this, R.string.challenge_team_help))
                .setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language)).addClickListener(R.id.tvShowCaseLanguage, showcaseListener)
                .setTargetClickListener(anchor.getId(), showcaseListener);

        helpShowcase.show();

    }

    /**
     * If this is the task's last activity, the splash screen is started before finishing so the
     * app does not close. RESULT_OK is always set for the caller.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.isLastActivity(this)) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        setResult(RESULT_OK);
        AppUtils.finishWithAnimation(this);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow behaves exactly like the back path above.
            case android.R.id.home:
                if (AppUtils.isLastActivity(this)) {
                    startActivity(new Intent(this, SplashActivity.class));
                }
                setResult(RESULT_OK);
                AppUtils.finishWithAnimation(this);
                break;
            case R.id.action_share:
                // The icons are hidden before sharing starts, and each share exit path shows them
                // again.
                setIconsVisible(false);
                // The link path is built from teamId and teamName, with every space replaced by a
                // hyphen. For example, a team named Blue Sharks becomes Blue-Sharks in the path.
                shareUrl = "https://sportsapp.example/team-profile/" + teamId + "/" + teamName;
                shareUrl = shareUrl.replace(" ", "-");
                checkStoragePermissionAndShare();
                break;
            case R.id.action_view_qr_code:
                // Opens the QR view for this team and passes the parsed Team as a parcelable
                // extra.
                Intent intent = new Intent(TeamDetailProfileActivity.this, ViewScanTagActivityKt.class);
                intent.putExtra("barcodeScanType", "team");
                intent.putExtra("Selected Team", team);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
                break;

        }
        // Every item, whether handled here or not, also goes through the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 501:
                    if (data != null) {
                        // The count is zeroed, then each buildFilterIds call below adds its
                        // checked entries, so the badge shows the total across the six lists.
                        // teamFilters is stored but not turned into ids.
                        selectedFilterCount = 0;
                        tournamentFilters = data.getParcelableArrayListExtra("tournaments");
                        teamFilters = data.getParcelableArrayListExtra("teams");
                        ballTypeFilters = data.getParcelableArrayListExtra("ball_type");
                        inningsFilters = data.getParcelableArrayListExtra("match_inning");
                        oversFilters = data.getParcelableArrayListExtra("overs");
                        yearFilters = data.getParcelableArrayListExtra("year");
                        categoryFilters = data.getParcelableArrayListExtra(AppConstants.tournamentCategoryExtra);

                        tournamentFilterIds = buildFilterIds(tournamentFilters);
                        ballTypeFilterIds = buildFilterIds(ballTypeFilters);
                        inningsFilterIds = buildFilterIds(inningsFilters);
                        oversFilterIds = buildFilterIds(oversFilters);
                        yearFilterIds = buildFilterIds(yearFilters);
                        categoryFilterIds = buildFilterIds(categoryFilters);

                        if (selectedFilterCount > 0) {
                            updateFilterCount(selectedFilterCount);
                        } else {
                            updateFilterCount(0);
                        }
                        // Rebuilding the menu refreshes the badge, and resetFragments makes the
                        // current tab reload with the new ids.
                        invalidateOptionsMenu();
                        resetFragments();
                    }

                    break;

                case 502:
                    // The picker returns the chosen team under Selected Team, which goes to the
                    // send-mode confirm dialog.
                    Team selectedTeam = data.getParcelableExtra("Selected Team");
                    showChallengeConfirmDialog(true, getString(R.string.send_challenge), SpannableString.valueOf(getString(R.string.send_challenge_msg)), selectedTeam);
                    break;

            }
        }
    }

    /**
     * Joins the ids of checked entries with commas in list order and adds one to
     * selectedFilterCount for each. For example, entries 3 (checked), 5 (unchecked) and 7
     * (checked) give "3,7" and add 2. A null or empty list, or one with nothing checked, gives
     * null.
     */
    public final String buildFilterIds(ArrayList<FilterModel> list) {
        String filterIds = null;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FilterModel data = list.get(i);
                if (data.isCheck()) {
                    selectedFilterCount++;
                    if (AppUtils.isEmptyString(filterIds)) {
                        filterIds = data.getId();
                    } else {
                        filterIds += "," + data.getId();
                    }

                }
            }
        }
        return filterIds;
    }

    /**
     * Draws the logo 20 px from the top of src. The result is src with an 80 px footer band
     * below, and the canvas is 80 px taller than src. For example, a 1200 px source gives a
     * 1280 px result, and the footer starts at y = 1200.
     */
    public final Bitmap addFooterToBitmap(Bitmap src) {
        // The logo is drawn straight onto src, so src must be a mutable bitmap, which
        // shareProfileImage passes in. Any exception returns null instead of a bitmap.
        try {
            Canvas canvas = new Canvas(src);

            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.norvirex_logo_white);

            canvas.drawBitmap(logo, src.getWidth() / 2 - logo.getWidth() / 2, 20, null);

            // The footer band takes the app background colour, with the website text centred at
            // size 40 on a 40 px baseline.
            Bitmap newBitmap = Bitmap.createBitmap(canvas.getWidth(), 80, Bitmap.Config.ARGB_8888);
            Canvas footerCanvas = new Canvas(newBitmap);

            Typeface mediumFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_sourcesans_pro_regular));
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(this, R.color.black_text));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(mediumFont);
            paint.setTextSize(40);
            footerCanvas.drawColor(ContextCompat.getColor(this, R.color.background_color));
            footerCanvas.drawText(getString(R.string.website_link), footerCanvas.getWidth() / 2, 40, paint);

            Bitmap mutableBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight() + newBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(mutableBitmap);

            canvas.drawBitmap(src, 0, 0, null);
            canvas.drawBitmap(newBitmap, 0, src.getHeight(), null);

            return mutableBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each tag matches the one its request was enqueued with, so these pending calls are cancelled
     * when the screen stops.
     */
    @Override
    public void onStop() {
        ApiClient2.cancelRequest("get_team_profile");
        ApiClient2.cancelRequest("team_filter_data");
        ApiClient2.cancelRequest("acceptChallenge");
        ApiClient2.cancelRequest("arrangeMatch");
        ApiClient2.cancelRequest("rejectChallenge");
        ApiClient2.cancelRequest("checkUserCanViewTeamQrCode");
        super.onStop();
    }

    /**
     * Bound to the leave button by annotation. It asks for confirmation, and only the action
     * button calls leaveTeam.
     */
    @OnClick(R.id.btnLeaveTeam)
    public void btnLeaveTeam(View v) {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnAction) {
                    leaveTeam();
                }
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.title_team_leave), getString(R.string.leave_team_msg, teamName), "", true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), onClickListener, false);
    }

    /**
     * Shows count on the filter badge, or hides the badge when count is 0. For example, 3 shows
     * "3". runOnUiThread lets it be called from any thread.
     */
    public void updateFilterCount(final int count) {
        if (filterCountView == null) {
            return;
        }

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

    /**
     * Fetches the team profile for teamId and mappingId and applies it. It sets follow state,
     * teamData, team and mappingId, updates the challenge button in arrange mode, and fills the
     * title, since-date, logo, verified tag and city. Then it sets up the first tab or reapplies
     * tournament filters, checks QR access and offers the challenge guide.
     */
    public final void loadTeamProfile() {

        isLoading = true;
        final Dialog progressDialog = AppUtils.showProgress(this, true);
        ApiClient2.enqueue("get_team_profile", NorviRex.apiClient.getTeamProfile(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), teamId, mappingId), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    AppUtils.dismissProgress(progressDialog);
                    isLoading = false;
                    Logger2.d("err " + error);
                    // Errors the helper classes as not allowed go to the shared error handler. Any
                    // other error replaces the profile container with the error text.
                    if (MarketUtilKt.isNotAllowedError(TeamDetailProfileActivity.this, error)) {
                        AppUtils.handleApiError(TeamDetailProfileActivity.this, error, true);
                    } else {
                        layoutPlayerProfile.setVisibility(View.GONE);
                        txt_error.setVisibility(View.VISIBLE);
                        txt_error.setText(error.getMessage());
                    }
                    return;
                }
                JsonObject json = (JsonObject) response.getData();
                // A response without data closes the screen.
                if (json == null) {
                    AppUtils.dismissProgress(progressDialog);
                    finish();
                    return;
                }

                Logger2.d("getTeamProfileApi " + json);
                try {
                    JSONObject responseJson = new JSONObject(json.toString());

                    // is_follow defaults to 0 when absent, so a missing field shows the follow
                    // state.
                    followStatus = responseJson.optInt("is_follow", 0);
                    teamData = new TeamData(responseJson);
                    team = new Team(responseJson);

                    // The server's mapping id replaces the value from the intent, so later
                    // challenge calls use it.
                    mappingId = teamData.getMappingId();

                    if (isArrangeMatch) {
                        // The challenge label follows the server's status only in arrange mode.
                        hideChallengeButton(teamData.getArrangeMatchStatus());
                    }

                    teamName = teamData.getTeamName();
                    setTitleText(teamName);
                    tvPlayerName.setText(teamName);
                    // The creation date is converted from the server pattern to a day, short month
                    // and year pattern and prefixed with Since.
                    tvViewer.setText(("Since " + AppUtils.formatDate(teamData.getDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy")));

                    // Without a logo, the blurred background gets the placeholder and the avatar a
                    // local image. With one, both load from the logo path.
                    if (AppUtils.isEmptyString(teamData.getLogo())) {

                        AppUtils.loadImage(TeamDetailProfileActivity.this, "", R.drawable.ic_placeholder_player, null, 600, 200, imgBlurBackground);
                        imgPlayer.setImageResource(R.drawable.about);
                    } else {
                        AppUtils.loadImage(TeamDetailProfileActivity.this, teamData.getLogo(), -1, null, 600, 200, imgBlurBackground);
                        AppUtils.loadImage(TeamDetailProfileActivity.this, teamData.getLogo(), imgPlayer, true, true, -1, false, null, "m", "team_logo/");
                    }

                    // Tapping the avatar opens the logo full screen; this listener is attached
                    // whether or not a logo exists.
                    imgPlayer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.showFullImage(TeamDetailProfileActivity.this, teamData.getLogo());
                        }
                    });

                    if (teamData.getIsVerified() == 1) {
                        ivProTag.setVisibility(View.VISIBLE);
                        ivProTag.setImageResource(R.drawable.ic_verified_tag);
                    } else {
                        ivProTag.setVisibility(View.GONE);
                    }


                    // Runs after followStatus has been set above, so the control shows the loaded
                    // state.
                    updateFollowUi();
                    teamJson = responseJson;

                    btnLeaveTeam.setVisibility(canLeaveTeam ? View.VISIBLE : View.GONE);

                    // Tournament filters left from an earlier round are turned into ids again and
                    // the fragments are reset. Otherwise only the first tab is set up.
                    if (tournamentFilters.size() > 0) {
                        tournamentFilterIds = buildFilterIds(tournamentFilters);

                        if (selectedFilterCount > 0) {
                            updateFilterCount(selectedFilterCount);
                        } else {
                            updateFilterCount(0);
                        }
                        invalidateOptionsMenu();
                        resetFragments();
                    } else {
                        setupFragmentAt(0);
                    }
                    // In arrange mode with a status note, the detail line switches to the italic
                    // font.
                    if (isArrangeMatch && !AppUtils.isEmptyString(teamData.getArrangeMatchStatusNote())) {
                        Typeface italicFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_sourcesans_pro_italic));
                        tvDetail.setTypeface(italicFont);
                    }

                    if (!AppUtils.isEmptyString(teamData.getCity())) {
                        tvDetail.setVisibility(View.VISIBLE);
                        tvDetail.setText(teamData.getCity());
                    } else {
                        tvDetail.setVisibility(View.GONE);
                    }

                    onLoadComplete();

                    // The QR check runs after each successful profile load.
                    checkCanViewQrCode();

                    // After 100 ms, the guide is offered only if the challenge button ended up
                    // visible.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (btnChallengeTeam.getVisibility() == View.VISIBLE) {
                                showFollowHelp(btnChallengeTeam);
                            }
                        }
                    }, 100);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after a parse failure as well, so the progress dialog never stays up
                // once a response has arrived.
                isLoading = false;
                AppUtils.dismissProgress(progressDialog);

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.d("requestCode " + requestCode);
        if (requestCode == 102) {
            // The permission is checked again directly rather than through grantResults. If it was
            // granted the share proceeds; otherwise the user is told and the icons come back.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareProfileImage(layoutcollapse);
            } else {
                MarketUtilKt.showErrorToast(this, getString(R.string.permission_not_granted));
                setIconsVisible(true);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the filter screen with all filter lists under fixed keys, playerId 0 and the Stats
     * title. The result returns under request 501.
     */
    public void openFilterScreen() {
        Intent intent = new Intent(this, FilterPlayerProfileActivity.class);
        intent.putExtra("filterMap", filterMap);
        intent.putExtra("playerId", 0);
        intent.putExtra("title", "Stats");
        intent.putExtra("tournaments", tournamentFilters);
        intent.putExtra("teams", teamFilters);
        intent.putExtra("ball_type", ballTypeFilters);
        intent.putExtra("match_inning", inningsFilters);
        intent.putExtra("overs", oversFilters);
        intent.putExtra("year", yearFilters);
        intent.putExtra(AppConstants.tournamentCategoryExtra, categoryFilters);
        intent.putParcelableArrayListExtra("filter_data", filterData);
        startActivityForResult(intent, 501);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * filterData and filterMap are forwarded to the filter screen as they are.
     */
    public ArrayList<FilterPlayerProfile> filterData = new ArrayList<>();
    public HashMap<Integer, String> filterMap = new HashMap<>();

    /**
     * Fetches this team's filter options and then opens the filter screen. Errors show the message
     * and stop there. Any exception while building the lists is printed and the screen is not
     * opened.
     */
    public void loadFilterData() {
        final Dialog progressDialog = AppUtils.showProgress(this, true);
        ApiClient2.enqueue("team_filter_data", NorviRex.apiClient.getTeamFilterData(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), Integer.parseInt(teamId)), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                AppUtils.dismissProgress(progressDialog);
                if (error != null) {
                    Logger2.d("err " + error);
                    MarketUtilKt.showSuccessToast(TeamDetailProfileActivity.this, error.getMessage());

                    return;
                }

                try {
                    JSONObject json = response.getJsonObject();
                    Logger2.d("getTeamFilter response: " + json.toString());
                    // Only the tournament and year lists are emptied before being refilled.
                    tournamentFilters.clear();
                    yearFilters.clear();

                    JSONArray tournamentList = json.optJSONArray("tournaments");

                    if (tournamentList != null) {
                        FilterModel filterModel = null;
                        for (int i = 0; i < tournamentList.length(); i++) {
                            filterModel = new FilterModel();
                            filterModel.setId(tournamentList.optJSONObject(i).optString("tournament_id"));
                            filterModel.setName(tournamentList.optJSONObject(i).optString("tournament_name"));
                            // A tournament is ticked only when selectedTournamentId is set and
                            // equals its id as a string, ignoring case. For example, 42 ticks the
                            // entry whose tournament_id is "42".
                            filterModel.setCheck((selectedTournamentId > 0 && filterModel.getId().equalsIgnoreCase(String.valueOf(selectedTournamentId))));
                            tournamentFilters.add(filterModel);
                        }
                    }

                    JSONArray yearList = json.optJSONArray("years");

                    if (yearList != null) {
                        FilterModel filterModel = null;
                        for (int i = 0; i < yearList.length(); i++) {
                            filterModel = new FilterModel();
                            // Years, ball types, overs and categories arrive as plain string
                            // arrays, and each value is both the id and the name. Tournaments and
                            // innings arrive as objects with separate id and name fields.
                            filterModel.setId(yearList.optString(i));
                            filterModel.setName(yearList.optString(i));
                            filterModel.setCheck(false);
                            yearFilters.add(filterModel);
                        }
                    }

                    JSONArray inningList = json.optJSONArray("match_inning");

                    if (inningList != null) {
                        FilterModel filterModel = null;
                        for (int i = 0; i < inningList.length(); i++) {
                            filterModel = new FilterModel();
                            filterModel.setId(inningList.optJSONObject(i).optString("id"));
                            filterModel.setName(inningList.optJSONObject(i).optString("name"));
                            filterModel.setCheck(false);
                            inningsFilters.add(filterModel);
                        }
                    }

                    JSONArray ballTypeList = json.optJSONArray("ball_type");

                    if (ballTypeList != null) {
                        FilterModel filterModel = null;
                        for (int i = 0; i < ballTypeList.length(); i++) {
                            filterModel = new FilterModel();
                            filterModel.setId(ballTypeList.optString(i));
                            filterModel.setName(ballTypeList.optString(i));
                            filterModel.setCheck(false);
                            ballTypeFilters.add(filterModel);
                        }
                    }

                    JSONArray oversList = json.optJSONArray("overs");

                    if (oversList != null) {
                        FilterModel filterModel;
                        for (int i = 0; i < oversList.length(); i++) {
                            filterModel = new FilterModel();
                            filterModel.setId(oversList.optString(i));
                            filterModel.setName(oversList.optString(i));
                            filterModel.setCheck(false);
                            // An overs value of "-1" is left out of the list.
                            if (!filterModel.getId().equalsIgnoreCase("-1")) {
                                oversFilters.add(filterModel);
                            }
                        }
                    }

                    JSONArray categoryList = json.optJSONArray("tournament_category");

                    if (categoryList != null) {
                        FilterModel filterModel;
                        for (int i = 0; i < categoryList.length(); i++) {
                            filterModel = new FilterModel();
                            filterModel.setId(categoryList.optString(i));
                            filterModel.setName(categoryList.optString(i));
                            filterModel.setCheck(false);
                            categoryFilters.add(filterModel);
                        }
                    }

                    // The filter screen opens only after every list has been built.
                    openFilterScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

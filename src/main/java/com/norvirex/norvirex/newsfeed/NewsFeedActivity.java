package com.norvirex.norvirex.newsfeed;

import com.norvirex.norvirex.insights.GoProActivityKt;
import app.foryou.ForYouFragment;
import app.emailverify.EmailVerifyDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import app.booking.BaseActivity2;
import app.util.AppUtils;
import butterknife.ButterKnife;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvirex.android.view.CustomViewPager;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.MyCricketFragmentHome;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.login.PlayerProfileActivity;
import com.norvirex.norvirex.login.SignUpActivity;
import com.norvirex.norvirex.quiz.AllQuizPollActivityKt;
import app.home.ExploreHomeFragmentKt;
import app.market.promote.MarketPlaceFeedFragment;
import java.util.ArrayList;
import java.util.List;
import com.norvirex.norvirex.insights.PlayerInsighsActivity;
import com.norvirex.norvirex.tournament.TournamentOnboardingActivityKt;

/**
 * The signed-in host of the bottom tabs: for-you, the news feed, my cricket (its inner tab is currentTab2), the marketplace
 * and looking-for. extra_parent_position picks the first tab;
 * intent data under /ecosystem or /explore open the for-you tab.
 */
public class NewsFeedActivity extends BaseActivity2 {
    public static final int FOR_YOU = 0, FEED = 1, MY_CRICKET = 2, MARKET = 3, LOOKING_FOR = 4;
    static final String[] TITLES = {"For You", "Feed", "My Cricket", "Market", "Looking For"};

    public Toolbar toolbar;
    public CustomViewPager viewPager;
    public LinearLayout layoutNoInternet, layPin, lnrBtm, lnrAdHolder, lnrAdView;
    public RelativeLayout layMain;
    public Button btnRetry;
    public ProgressBar progressBar;
    public TextView tvShowPin, tvPhoneNumber, tvPinTitle, btnLogin, tvRemoveAds;
    public com.norvirex.android.view.Button btnMaybeLate, btnSubmit;
    public ImageView ivAppLogo;
    public BottomNavigationView bottomNavigationView;
    public BottomAppBar bottomBar;
    /** Pro banner (tapped by the pro-profile shortcut), the filter anchor for my cricket's tooltips. */
    public View bannerLayout, contentView;
    /** Tab showing, my cricket's inner tab (0 matches, 1 tournaments, 2 teams), for-you's section, pro status (2 = pro). */
    public int currentTab, currentTab2, forYouSection, proStatus;
    public long lastCheckTime, serverDateTime;
    /** The tabs, in bottom-bar order (indexes into TITLES). */
    public final List<Integer> tabs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feed);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        bannerLayout = findViewById(R.id.ivAppLogo);
        contentView = toolbar;
        layPin.setVisibility(View.GONE);
        btnLogin.setVisibility(NorviRex.getInstance().isLoggedOut() ? View.VISIBLE : View.GONE);
        // A signed-in user with no verified email is offered its verification (EmailVerifyDialog hides the offer once done).
        View tvVerifyEmail = findViewById(R.id.tvVerifyEmail);
        tvVerifyEmail.setVisibility(!NorviRex.getInstance().isLoggedOut() && AppUtils.isEmpty(NorviRex.getInstance().getCurrentUser().getEmail()) ? View.VISIBLE : View.GONE);
        tvVerifyEmail.setOnClickListener(v -> EmailVerifyDialog.Companion.newInstance(1, "").show(getSupportFragmentManager(), "fragment_alert"));
        for (int i = 0; i < TITLES.length; i++) {
            tabs.add(i);
            bottomNavigationView.getMenu().add(0, i, tabs.size(), TITLES[i]).setIcon(R.drawable.norvirex_logo);
        }
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override public int getCount() { return tabs.size(); }
            @Override public Fragment getItem(int position) { return page(tabs.get(position)); }
            @Override public CharSequence getPageTitle(int position) { return TITLES[tabs.get(position)]; }
        });
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof MarketPlaceFeedFragment) ((MarketPlaceFeedFragment) f).scrollToTopAndRefresh(); // the market loads when shown
                else if (f instanceof ForYouFragment) ((ForYouFragment) f).refreshIfStale(); // and so does for-you
            }
        }, false);
        bottomNavigationView.setOnItemSelectedListener(item -> {
            if (item.getItemId() != currentTab) selectTab(item.getItemId()); // selectTab marks the item itself
            return true;
        });
        Uri data = getIntent().getData();
        int first = getIntent().getIntExtra("extra_parent_position", data != null ? FOR_YOU : FEED);
        selectTab(tabs.contains(first) ? first : tabs.get(0));
    }

    /** A new instance of tab i's fragment. */
    public Fragment page(int i) {
        return i == FOR_YOU ? new ForYouFragment() : i == FEED ? new NewsFeedFragment() : i == MY_CRICKET ? new MyCricketFragmentHome()
                : i == MARKET ? new MarketPlaceFeedFragment() : new ExploreHomeFragmentKt();
    }

    /** Shows tab i when it is one; returns whether it did. */
    public boolean selectTab(int i) {
        int at = tabs.indexOf(i);
        if (at < 0) return false;
        currentTab = i;
        viewPager.setCurrentItem(at, false);
        if (bottomNavigationView.getSelectedItemId() != i) bottomNavigationView.setSelectedItemId(i);
        return true;
    }

    public void btn_Login(View view) {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    public void selectForYouTab() { selectTab(FOR_YOU); }
    public void selectForYouTabWithRefresh() { selectForYouTab(); }
    public void selectForYouMainSection() { forYouSection = 1; selectForYouTab(); }
    public void selectForYouSection() { forYouSection = 2; selectForYouTab(); }
    public void selectEcosystemTab() { forYouSection = 3; selectForYouTab(); }
    public void showMyCricketTab() { selectMyCricketTab(); }
    public void onEcosystemTabClick(int postType) { forYouSection = postType; selectForYouTab(); }
    public void selectMyCricketTab() { selectTab(MY_CRICKET); }
    public void showTeamsTab() { currentTab2 = 0; selectMyCricketTab(); }
    public void openMyMatches() { showTeamsTab(); }
    public void goToMyMatches() { showTeamsTab(); }
    public void showNewsFeedTab() { currentTab2 = 1; selectMyCricketTab(); }
    public void showMyCricketTab2() { currentTab2 = 2; selectMyCricketTab(); }
    public void showPlayersTab() { selectTab(MARKET); }
    /** Back on the looking-for tab (its feed shows the posts filtered by the last post). */
    public void showLookingFilterHelp() { selectTab(LOOKING_FOR); }
    public void showScoreboardTab() { selectTab(LOOKING_FOR); }

    /** Shows count on the my-cricket tab's badge, or takes the badge off for 0. */
    public void updateThirdBadge(int count) {
        if (count > 0) {
            BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(MY_CRICKET);
            badge.setNumber(count);
        } else {
            bottomNavigationView.removeBadge(MY_CRICKET);
        }
    }

    public void loadMyCricketAd() {
        lnrAdHolder.setVisibility(proStatus == 2 ? View.GONE : View.VISIBLE);
    }

    public void openGlobalSearch() { go(screen(com.norvirex.norvirex.GlobalSearchActivity.class.getName(), false)); }
    /** A team just joined (or already joined) from its invite: the team's profile. */
    public void openTeam(com.norvirex.norvirex.model.Team team) {
        go(new Intent(this, com.norvirex.norvirex.matches.TeamProfileActivity.class).putExtra("team_name", team));
    }
    /** Creating a team starts from my teams. */
    public void onActionClicked() { showMyCricketTab2(); }
    public void openPlayerInsights() { go(screen(PlayerInsighsActivity.class.getName(), true)); }
    public void openPlayerProfile() {
        go(screen(PlayerProfileActivity.class.getName(), true).putExtra("playerId", NorviRex.getInstance().isLoggedOut() ? 0 : NorviRex.getInstance().getCurrentUser().getUserId()));
    }
    public void openProfilePhotoEditor() { openPlayerProfile(); }
    public void openQuizPolls() { go(new Intent(this, AllQuizPollActivityKt.class).putExtra("extra_is_quiz", false)); }
    public void openQuizzes() { go(new Intent(this, AllQuizPollActivityKt.class).putExtra("extra_is_quiz", true)); }
    public void checkCacheSizeIfLoggedIn() { go(screen(com.norvirex.norvirex.matches.StartMatchActivityNew.class.getName(), true)); }
    public void openTournamentOnboarding() { go(screen(TournamentOnboardingActivityKt.class.getName(), true)); }
    public void openAssociations() { go(new Intent(this, com.norvirex.norvirex.tournament.AssociationMainActivity.class)); }
    public void goToProPlan(String from, String type) {
        go(screen(GoProActivityKt.class.getName(), false).putExtra("pro_from_tag", from).putExtra("pro_from_feature", type));
    }
    public void openWebsite(String url) {
        if (!AppUtils.isEmpty(url)) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The named screen, or sign-up for a signed-out user when it asks for login. */
    Intent screen(String name, boolean login) {
        return new Intent().setClassName(this, login && NorviRex.getInstance().isLoggedOut() ? SignUpActivity.class.getName() : name);
    }

    void go(Intent intent) {
        startActivity(intent);
        AppUtils.animateActivityTransition(this, true);
    }

    /** My Cricket's filter tip (once per install), from its tournament list. */
    public void showMatchFilterHelp() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCricketFragmentHome) ((MyCricketFragmentHome) f).showFilterHelpOnce();
        }
    }

    /** The share sheet with the app's invite text (inviting an opponent from my teams). */
    public void showShareAppSheet() {
        com.norvirex.norvirex.ShareBottomSheetFragment sheet = com.norvirex.norvirex.ShareBottomSheetFragment.newInstance(null);
        Bundle args = new Bundle();
        args.putString("dialog_title", getString(R.string.invite_opponent));
        args.putString("extra_share_text", getString(R.string.share_app_text));
        args.putBoolean("extra_is_share", true);
        sheet.setArguments(args);
        sheet.show(getSupportFragmentManager(), "share_app");
    }

    /** The explore tab's banner: the ad holder shows for users without pro (the ad network itself is not here). */
    public void loadExploreAd(String bannerTitle) {
        loadMyCricketAd();
    }
}

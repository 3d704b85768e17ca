/*
 * A player's profile: the header (photo, name, city, skills, pro and association tags, views) from
 * player-profile, follow / unfollow, share, and the profile's tabs; "position" picks a tab by its
 * place in the full tab order (matches, stats, awards, badges, teams, photos, connections).
 */
package com.norvirex.norvirex.login;

import e.g.b.playerstats.PlayerStatsFragment2;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.PlayerIdRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerStats;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.model.pager.TabPagerAdapter;
import app.util.AppUtils;
import com.norvirex.norvirex.insights.PlayerInsighsActivity;

/**
 * The screen runs in one order. onCreate resolves the player id and whether the profile is the
 * user's own, builds the tab pages, then requests the profile. showProfile fills the header and
 * pushes the player id into each tab fragment that getTab can find. The follow toggle does nothing
 * until that answer has set player.
 */
public class PlayerProfileActivity extends BaseActivity {
    /** Places of the tabs in the full order that the "position" extra counts in. */
    public static final int TAB_MATCHES = 0, TAB_STATS = 1, TAB_AWARDS = 2, TAB_BADGES = 3, TAB_TEAMS = 4, TAB_PHOTOS = 5, TAB_CONNECTIONS = 6, TAB_BALL_STATS = 7;

    public ViewPager viewPager;
    public RelativeLayout layoutPlayerProfile;
    public RelativeLayout layoutcollapse;
    public DrawerLayout drawerLayout;
    public TabLayout tabLayoutScoreCard;
    public ImageView imgPlayer;
    public ImageView imgBlurBackground;
    public TextView tvPlayerName;
    public LinearLayout layFollow;
    public ImageView ivFollow;
    public TextView btnFollow;
    public TextView btnInsights;
    public FloatingActionButton fabShare;
    public LinearLayout layoutNoInternet;
    public AppBarLayout appBarLayout;
    public Button btnRetry;
    public Toolbar toolbar;
    public CollapsingToolbarLayout collapsing_toolbar;
    public TextView tvViewer;
    public TextView tvSkills;
    public TextView tvCityName;
    public TextView tvBatterCategory;
    public ImageView ivProTag;
    public ImageView ivCamera;
    public TextView tvAssociationTag;
    public RelativeLayout rlLogo;
    public LinearLayout lnrIcons;
    public LottieAnimationView lottieInsights;
    public LinearLayout layInsights;
    public LinearLayout lnrAdHolder;
    public LinearLayout lnrAdView;
    public TextView tvRemoveAds;

    /** The player's name (the stats tabs pass it on to the screens they open). */
    public String playerName = "";
    /**
     * Taken from the int extra, or from its digits-only text form; it is 0 when neither gives one.
     */
    public int playerId;
    /**
     * True when the intent says so or the logged-in user's id equals playerId; it hides the follow
     * control and shows the camera.
     */
    public boolean myProfile;
    /**
     * Null until the first profile answer arrives; toggleFollow returns early without it.
     */
    public Player player;
    /** The stats tab's career stats, null until they have come. */
    public PlayerStats playerStats;
    /**
     * Holds the pages in the order addTab was called; tabKinds mirrors that order.
     */
    public TabPagerAdapter pagerAdapter;
    /** What the profile answer offers beyond the player (its insights), null until it has come. */
    public ProfileData profileData;

    /**
     * Keeps only the entries of "insights" that are JSON objects; a missing array gives an empty
     * list.
     */
    public static class ProfileData {
        public final List<JSONObject> insights = new ArrayList<>();

        ProfileData(JSONObject data) {
            org.json.JSONArray list = data.optJSONArray("insights");
            for (int i = 0; list != null && i < list.length(); i++) if (list.optJSONObject(i) != null) insights.add(list.optJSONObject(i));
        }
    }
    /**
     * tabKinds.get(i) is the TAB_ kind of page i, so indexOf turns a kind into a page index.
     */
    private final List<Integer> tabKinds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_profile);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        playerId = getIntent().getIntExtra("playerId", 0);
        String idText = getIntent().getStringExtra("playerId");
        // Links and notifications hand the id over as text.
        if (playerId == 0 && idText != null && idText.trim().matches("\\d+")) playerId = Integer.parseInt(idText.trim());
        myProfile = getIntent().getBooleanExtra("myProfile", false)
                || (!NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getCurrentUser() != null
                && NorviRex.getInstance().getCurrentUser().getUserId() == playerId);
        layFollow.setVisibility(myProfile ? View.GONE : View.VISIBLE);
        ivCamera.setVisibility(myProfile ? View.VISIBLE : View.GONE);
        // Ads and the offline notice start hidden; loadProfile shows the notice when there is no
        // network.
        lnrAdHolder.setVisibility(View.GONE);
        layoutNoInternet.setVisibility(View.GONE);

        layFollow.setOnClickListener(v -> toggleFollow());
        btnFollow.setOnClickListener(v -> toggleFollow());
        fabShare.setOnClickListener(v -> shareProfile());
        btnRetry.setOnClickListener(v -> loadProfile());
        btnInsights.setOnClickListener(v -> openInsights());
        layInsights.setOnClickListener(v -> openInsights());
        // The tabs come first so that getTab finds the fragments when the profile answer reaches
        // showProfile.
        setupTabs();
        loadProfile();
    }

    private void setupTabs() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 1);
        StateFragment stats = new StateFragment();
        // The stats page gets its player id directly, before the profile answer.
        stats.playerId = playerId;
        addTab(TAB_STATS, stats, getString(R.string.title_stats));
        addTab(TAB_BALL_STATS, new PlayerStatsFragment2(), getString(R.string.title_ball_stats));
        addTab(TAB_AWARDS, new AwardFragment(), getString(R.string.title_awards));
        addTab(TAB_CONNECTIONS, new ConnectionsFragment(), getString(R.string.title_connections));
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page alive, so the fragments reached through
        // getTab stay in place while the user switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayoutScoreCard.setupWithViewPager(viewPager);
        // Only stats, ball stats, awards and connections are added, so kinds such as the default
        // TAB_MATCHES are not found: indexOf gives -1 and Math.max picks page 0. A "position" of
        // TAB_AWARDS (2) finds index 2 in [1, 7, 2, 6] and opens the awards page.
        int wanted = tabKinds.indexOf(getIntent().getIntExtra("position", TAB_MATCHES));
        viewPager.setCurrentItem(Math.max(0, wanted));
    }

    /**
     * Both lists must grow together, or getTab would map kinds to the wrong pages.
     */
    private void addTab(int kind, Fragment fragment, String title) {
        tabKinds.add(kind);
        pagerAdapter.addFragment(fragment, title);
    }

    /** The tab of that kind, or null while it is not shown. */
    public Fragment getTab(int kind) {
        int i = tabKinds.indexOf(kind);
        return i < 0 ? null : pagerAdapter.getFragment(i);
    }

    public final void loadProfile() {
        // Without a network nothing is requested; btnRetry calls this method again.
        if (!AppUtils.isNetworkAvailable(this)) {
            layoutNoInternet.setVisibility(View.VISIBLE);
            return;
        }
        layoutNoInternet.setVisibility(View.GONE);
        ApiClient2.call("get_player_profile", NorviRex.apiService.getPlayerProfile(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), playerId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // A screen that is closing by the time the answer comes is left alone.
                if (isFinishing()) return;
                if (error != null) {
                    AppUtils.showToast(PlayerProfileActivity.this, error.getMessage());
                    return;
                }
                JSONObject data = response.getJsonObject();
                // A successful call with no body changes nothing.
                if (data != null) showProfile(data);
            }
        });
    }

    private void showProfile(JSONObject data) {
        player = new Player(data);
        playerName = player.getName();
        // Rebuilt on every load, so its insights always match the latest answer.
        profileData = new ProfileData(data);
        tvPlayerName.setText(playerName);
        collapsing_toolbar.setTitle(playerName);
        tvCityName.setText(player.getCityName());
        tvSkills.setText(player.getPlayerSkill());
        tvBatterCategory.setText(player.getBattingHand());
        // optInt yields 0 when profile_views is missing.
        tvViewer.setText(String.valueOf(data.optInt("profile_views")));
        String tag = data.optString("association_tag");
        tvAssociationTag.setText(tag);
        tvAssociationTag.setVisibility(tag.isEmpty() ? View.GONE : View.VISIBLE);
        ivProTag.setVisibility(player.getIsPlayerPro() == 1 ? View.VISIBLE : View.GONE);
        // An empty photo keeps the layout's image.
        if (!player.getPhoto().isEmpty()) AppUtils.loadImage(this, player.getPhoto(), imgPlayer, true);
        showFollow(player.getIsFollow() == 1);
        Fragment awards = getTab(TAB_AWARDS);
        // The awards are reloaded with the player id and every filter empty (nulls and a year of
        // 0).
        if (awards != null) ((AwardFragment) awards).refreshAwards(playerId, null, null, null, null, null, null, 0, null, null);
        Fragment ballStats = getTab(TAB_BALL_STATS); // its tabs are built on its view, which may come after the profile
        // The view-lifecycle LiveData hands its current owner to a new observer once the activity
        // is active. So the stats are set now if the view exists, and again whenever the page
        // makes a new view; a null owner means the view is gone.
        if (ballStats != null) ballStats.getViewLifecycleOwnerLiveData().observe(this, owner -> { if (owner != null) ((PlayerStatsFragment2) ballStats).setPlayerStats(playerId, null, null, null, null, null, null, 0, null, null, null); });
        Fragment connections = getTab(TAB_CONNECTIONS);
        // The connections page receives the id together with the player's name, skill, team and
        // city from this answer.
        if (connections != null) {
            ((ConnectionsFragment) connections).setPlayerAndLoad(playerId, playerName, player.getPlayerSkill(), player.getTeamName(), player.getCityName());
        }
    }

    private void showFollow(boolean following) {
        // The text and the icon are always updated together, so they cannot disagree.
        btnFollow.setText(following ? R.string.following : R.string.follow_player);
        ivFollow.setSelected(following);
    }

    /** Follows the player, or unfollows one already followed; only a logged-in user may. */
    public final void toggleFollow() {
        if (player == null) return;
        if (NorviRex.getInstance().isLoggedOut()) {
            AppUtils.showToast(this, getString(R.string.please_login_msg));
            return;
        }
        // Decided from the current state: isFollow 1 unfollows and any other value follows; the
        // same choice picks the request.
        final boolean follow = player.getIsFollow() != 1;
        PlayerIdRequest request = new PlayerIdRequest(String.valueOf(playerId));
        ApiClient2.call("follow-player", follow
                ? NorviRex.apiService.followPlayer(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), request)
                : NorviRex.apiService.unfollowPlayer(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (isFinishing()) return;
                if (error != null) {
                    AppUtils.showToast(PlayerProfileActivity.this, error.getMessage());
                    return;
                }
                // player and the button change only after the server accepts, so a failed call
                // leaves both as they were.
                player.setIsFollow(follow ? 1 : 0);
                showFollow(follow);
            }
        });
    }

    private void shareProfile() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // playerName is empty until the profile has loaded; the link uses playerId, which is known
        // from the intent.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_player_profile, playerName, "https://sportsportal.example/player-profile/" + playerId));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    /** Player insights of this player. */
    private void openInsights() {
        Intent intent = new Intent(this, PlayerInsighsActivity.class);
        intent.putExtra("playerId", playerId);
        startActivity(intent);
        AppUtils.activityChangeAnimation(this, true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to whatever opened it, not to a fixed parent screen.
        finish();
        return true;
    }
}

/*
 * Shows one association, named by the association_id string extra, as a collapsing header over a
 * three-page pager of players, teams and leaderboard. onCreate builds the pages, picks the
 * starting page from the position extra and asks the server for the header. The players and teams
 * pages start their own loads through a fragment lifecycle callback once their views exist. The
 * detail answer fills the title, the address and the admin flag, which shows or hides the primary
 * action button.
 */
package com.norvirex.norvirex.association;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.MyTeamsFragment;
import com.norvirex.norvirex.team.MeamberFragment;
import com.norvirex.norvirex.tournament.LeaderBoardFragment;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.model.pager.TabPagerAdapter;
import app.util.AppUtils;

/**
 * An association's page: its name and place over tabs of its players, teams and leaderboard. The "position" extra
 * picks the first tab (4 leaderboard, 5 teams, 6 players).
 */
public class AssociationDetailActivity extends BaseActivity {
    public DrawerLayout drawerLayout;
    public AppBarLayout appBarLayout;
    public ViewPager viewPager;
    public RelativeLayout layoutcollapse;
    public View vHide;
    public CircleImageView imgPlayer;
    public Button btnPrimaryAction;
    public ImageView imgBlurBackground;
    public TextView tvTitle;
    public TextView tvDetail;
    public LinearLayout lnrIcons;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public CollapsingToolbarLayout collapsing_toolbar;
    public LinearLayout layBottom;

    /**
     * The string from the intent, passed unchanged to the teams page, the players search and the
     * detail request.
     */
    public String associationId;
    /**
     * False until a detail answer says is_admin is 1, so the action button starts hidden.
     */
    public boolean isAdmin;
    public TabPagerAdapter pagerAdapter;
    public MeamberFragment playersFragment;
    public MyTeamsFragment teamsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association_detail);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        associationId = getIntent().getStringExtra("association_id");
        int position = getIntent().getIntExtra("position", 6);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 0);
        playersFragment = new MeamberFragment();
        teamsFragment = new MyTeamsFragment();
        // Set before the page is added to the pager, ahead of the showMyTeams call made once its
        // view is created.
        teamsFragment.childAssociationIds = associationId;
        // The players and teams pages load this association's players and teams as soon as their views exist.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f == playersFragment) playersFragment.startSearch(associationId, "player");
                if (f == teamsFragment) teamsFragment.showMyTeams(false);
            }
        }, false);
        // Codes and pages line up by index: position 6 selects players, 5 teams and 4 the
        // leaderboard. Any other value leaves the first page, players, which is also what the
        // default of 6 gives. For example position 5 sets selected to 1.
        int[] codes = {6, 5, 4};
        Fragment[] pages = {playersFragment, teamsFragment, new LeaderBoardFragment()};
        String[] titles = {getString(R.string.fr_players), getString(R.string.title_teams), getString(R.string.leaderboard)};
        int selected = 0;
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == position) selected = i;
            pagerAdapter.addFragment(pages[i], titles[i].toUpperCase());
        }
        // The limit equals the page count, so every page stays alive while swiping instead of
        // being destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(selected);
        refreshPrimaryAction();
        fetchDetail();
    }

    /** The header from the association's detail: its name, place and whether the user is its admin. */
    public void fetchDetail() {
        ApiClient2.call("association_detail", NorviRex.apiService.getAssociationDetail(AppUtils.getDeviceId(this),
                NorviRex.getInstance().getAccessToken2(), associationId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // An answer that arrives after the screen began finishing is dropped, so a closing
                // screen's views are never touched. A failed answer, or one whose data is not an
                // object, leaves the header as it was.
                if (isFinishing()) return;
                if (error == null && response.getData() instanceof JsonObject) {
                    JsonObject data = (JsonObject) response.getData();
                    // A missing name or address key shows empty text instead.
                    tvTitle.setText(data.has("name") ? data.get("name").getAsString() : "");
                    tvDetail.setText(data.has("address") ? data.get("address").getAsString() : "");
                    isAdmin = data.has("is_admin") && data.get("is_admin").getAsInt() == 1;
                    refreshPrimaryAction();
                }
            }
        });
    }

    /** The admin's action button shows only to the association's admins. */
    public void refreshPrimaryAction() {
        btnPrimaryAction.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AppUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

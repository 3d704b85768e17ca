/*
 * Lets the user pick a captain, a wicket keeper and, when substitutes exist, a substitute for a
 * team, each on its own tab backed by a PlayerSelectionFragment. The squad, the substitutes and
 * the preselected ids come from the launch intent. Each tab's fragment is looked up and filled
 * only the first time it is needed: the captain tab after a 500 ms delay, and the others when
 * their tab is selected. Done, back and the home arrow all return a result carrying the squad and
 * the chosen ids, with 0 for a keeper or substitute not chosen; back and home without a captain
 * close with no result.
 */
package com.norvirex.norvirex.matches;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.google.android.material.tabs.TabLayout;

import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.model.pager.TabPagerAdapter;
import app.market.invite.PlayerSelectionFragment;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.android.util.CustomTypefaceSpan;

import java.util.ArrayList;

public class CaptainSelectionActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    @BindView(com.norvirex.gcc.R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(com.norvirex.gcc.R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.recyclerCaptain)
    public RecyclerView recyclerCaptain;
    @BindView(R.id.recyclerWicketKeeper)
    public RecyclerView recyclerWicketKeeper;
    @BindView(R.id.recyclerSubstitute)
    public RecyclerView recyclerSubstitute;
    @BindView(R.id.laySubstitute)
    public LinearLayout laySubstitute;
    @BindView(R.id.btnDonePlayingSquad)
    public Button btnDonePlayingSquad;
    /**
     * Preselected ids read from the intent, 0 when the extra is absent; each is handed to its
     * tab's fragment when that tab is filled.
     */
    public int captainId, keeperId, substituteId;
    /**
     * playerList is the same list object as squadPlayers, so the keeper and captain tabs offer the
     * same players.
     */
    public ArrayList<Player> playerList, squadPlayers, substituteList;
    public int gravity = Gravity.START;
    public Team team;
    public String teamName;

    public TabPagerAdapter tabPagerAdapter;
    /**
     * Each stays null until its tab is filled. A null keeper or substitute fragment yields id 0 in
     * the result.
     */
    public PlayerSelectionFragment captainFragment;
    public PlayerSelectionFragment keeperFragment;
    public PlayerSelectionFragment substituteFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareScreen();
        setContentView(R.layout.activity_captain_selection);
        ButterKnife.bind(this);

        // The intent must carry the team, because its name is read right away.
        team = getIntent().getParcelableExtra("selected_team_name");
        teamName = team.getName();
        setTitle(getString(R.string.title_playing_captain, teamName));


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        captainId = getIntent().getIntExtra("captain_id", 0);
        keeperId = getIntent().getIntExtra("extra_keeper_id", 0);
        substituteId = getIntent().getIntExtra("extra_substitute_id", 0);
        squadPlayers = getIntent().getParcelableArrayListExtra("player_list");
        // This list must be present, because its size is read below to size the pager.
        substituteList = getIntent().getParcelableArrayListExtra("player_list_substitute");
        playerList = squadPlayers;

        // Three pages when there is at least one substitute, otherwise two. For example, an empty
        // substitute list gives the Captain and Wicket Keeper tabs only.
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                substituteList.size() > 0 ? 3 : 2);

        // The add order fixes the indices the switch in ensureFragmentLoaded relies on: 0 is
        // captain, 1 is keeper and 2 is substitute.
        tabPagerAdapter.addFragment(new PlayerSelectionFragment(), getString(R.string.captain));
        tabPagerAdapter.addFragment(new PlayerSelectionFragment(), getString(R.string.wicketKeeper));
        if (substituteList.size() > 0) {
            tabPagerAdapter.addFragment(new PlayerSelectionFragment(), getString(R.string.substitute));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setOffscreenPageLimit(tabPagerAdapter.getCount());
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Each tab gets the adapter's custom view. onTabSelected and onTabUnselected restyle that view through its
        // tvTabText child.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabItem = tabLayout.getTabAt(i);
            if (tabItem != null) {
                tabItem.setCustomView(tabPagerAdapter.createTabView(i, this));
            }
        }


        // After 500 ms the captain fragment is fetched from the adapter and filled. If the fetch
        // returns null, the field stays null and tab 0 retries on its next selection. The done
        // button appears only when this runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captainFragment == null) {
                    captainFragment = (PlayerSelectionFragment) tabPagerAdapter.getFragmentAt(0);
                    if (captainFragment != null) {
                        captainFragment.setCaptainPlayers(squadPlayers, captainId);
                    }
                }

                btnDonePlayingSquad.setVisibility(View.VISIBLE);

            }
        }, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home arrow returns the current selection instead of discarding it.
            submitSelection();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            SpannableString s = new SpannableString(title);
            s.setSpan(new CustomTypefaceSpan(this, getString(R.string.font_roboto_slab_regular)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
            AppUtils.updateActionBarTitle(s.toString(), getSupportActionBar(), CaptainSelectionActivity.this);
        } else
            super.setTitle(title);
    }

    @OnClick({R.id.btnDonePlayingSquad})
    public void btnDonePlayingSquad(View view) {
        // A captain is required. Without one, a message is shown and the screen stays open.
        if (captainFragment.playerAdapterCaptain.selectedPlayer == null) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.error_msg_please_select_any_player));
        } else {
            submitSelection();
        }
    }

    /**
     * The result of done and back: the squad and the chosen ids, 0 for a keeper or substitute not
     * chosen. Without a captain (no captain fragment filled yet, or nobody picked there) the
     * screen closes with no result, as the caller needs one.
     */
    public final void submitSelection() {
        Player captain = captainFragment != null ? captainFragment.playerAdapterCaptain.selectedPlayer : null;
        if (captain == null) {
            finish();
            AppUtils.applyExitTransition(this, false);
            return;
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("player_list", squadPlayers);
        intent.putExtra("captain_id", captain.getPkPlayerId());
        intent.putExtra("player_captain", captain);

        int keeperId = (keeperFragment != null && keeperFragment.playerAdapterkeeper.selectedPlayer != null)
                ? keeperFragment.playerAdapterkeeper.selectedPlayer.getPkPlayerId() : 0;
        intent.putExtra("extra_keeper_id", keeperId);

        int substituteId = (substituteFragment != null && substituteFragment.playerAdapterSubstitute != null && substituteFragment.playerAdapterSubstitute.selectedPlayer != null)
                ? substituteFragment.playerAdapterSubstitute.selectedPlayer.getPkPlayerId() : 0;
        intent.putExtra("extra_substitute_id", substituteId);

        setResult(RESULT_OK, intent);
        finish();
        // The exit transition is applied after finish() so it affects the closing animation.
        AppUtils.applyExitTransition(this, false);
    }

    @Override
    public void onBackPressed() {
        submitSelection();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View headerView = tab.getCustomView();
        if (headerView != null) {
            headerView.setBackgroundResource(R.drawable.round_corner_green_fill);
            TextView tvTabText = headerView.findViewById(R.id.tvTabText);
            tvTabText.setTextColor(ContextCompat.getColor(this,
                    R.color.white));
        }
        ensureFragmentLoaded(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View headerView = tab.getCustomView();
        if (headerView != null) {
            headerView.setBackgroundResource(R.drawable.round_corner_gray_fill);
            TextView tvTabText = headerView.findViewById(R.id.tvTabText);
            tvTabText.setTextColor(ContextCompat.getColor(this,
                    R.color.black_text));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Fills each role's fragment at most once, keyed by page index. A fragment the adapter cannot
     * yet return leaves its field null, so a later call tries again. Positions outside 0 to 2 do
     * nothing.
     */
    public final void ensureFragmentLoaded(int position) {
        switch (position) {
            case 0: {
                if (captainFragment == null) {
                    captainFragment = (PlayerSelectionFragment) tabPagerAdapter.getFragmentAt(position);
                    if (captainFragment != null) {
                        captainFragment.setCaptainPlayers(squadPlayers, captainId);
                    }
                }
                break;
            }
            case 1: {
                if (keeperFragment == null) {
                    keeperFragment = (PlayerSelectionFragment) tabPagerAdapter.getFragmentAt(position);
                    if (keeperFragment != null) {
                        keeperFragment.setKeeperPlayers(playerList, keeperId);
                    }
                }
                break;
            }
            case 2: {
                if (substituteFragment == null) {
                    substituteFragment = (PlayerSelectionFragment) tabPagerAdapter.getFragmentAt(position);
                    if (substituteFragment != null) {
                        substituteFragment.setSubstitutePlayers(substituteList, substituteId);
                    }
                }
                break;
            }
        }
    }
}

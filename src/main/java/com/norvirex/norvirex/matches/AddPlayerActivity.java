/*
 * Hosts a tabbed pager where players are searched, added or invited, and acts as the host that is
 * told when a player is saved. setupTabs() picks the tabs from the "isAddScorer" extra and
 * AppUtils.showAddTabFirst(), then wires the pager, the tab strip and this activity as tab
 * listener. Saving a player rebuilds the tabs and returns to the tab that was showing.
 * forwardIntentToFragment() hands an intent to whichever add fragment that same choice produced.
 */
package com.norvirex.norvirex.matches;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;

import app.util.AppUtils;
import app.model.pager.TabPagerAdapter;
import app.booking.InsightsHost;
import app.market.invite.AddPlayerFragment;
import app.market.invite.InvitePlayerFragment;
import app.market.invite.AddPlayerFragment2;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.android.util.CustomTypefaceSpan;
import app.logging.core.Logger2;

public class AddPlayerActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, InsightsHost {

    /**
     * Remembers the pager page across a rebuild of the tabs in onPlayerSaved().
     */
    public int selectedTabIndex = 0;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(com.norvirex.norvirex.R.id.pagerPlayer)
    public ViewPager viewPager;
    @BindView(com.norvirex.norvirex.R.id.tabLayoutPlayer)
    public TabLayout tabLayoutPlayer;
    @BindView(R.id.layoutNoInternet)
    public LinearLayout layoutNoInternet;
    public TabPagerAdapter pagerAdapter;

    /**
     * Set from the launch intent on every setupTabs() call; forwardIntentToFragment() reads it to
     * find the right add fragment.
     */
    public boolean addScorerMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvirex.norvirex.R.layout.activity_add_player);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The keyboard stays hidden when the screen opens, even if a search field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupTabs();

    }

    public final void setupTabs() {
        // The launching intent must carry an extras bundle, because getBoolean is called on it
        // directly; a missing key gives false.
        addScorerMode = getIntent().getExtras().getBoolean("isAddScorer", false);

        tabLayoutPlayer.setTabGravity(TabLayout.GRAVITY_FILL);
        layoutNoInternet.setVisibility(View.GONE);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayoutPlayer.getTabCount());
        // Three layouts result. In scorer mode the tabs are Search then Add (AddPlayerFragment2).
        // Without scorer mode and with add-first off, they are Invite, Search and Add
        // (AddPlayerFragment2). With add-first on and no scorer mode, they are Add
        // (AddPlayerFragment) then Search.
        if (!AppUtils.showAddTabFirst() || addScorerMode) {
            if (!addScorerMode) {
                // Inserting at 0 puts Invite ahead of the Search and Add pages added after it.
                pagerAdapter.insertFragment(0, new InvitePlayerFragment(), AppUtils.getString(this, com.norvirex.norvirex.R.string.tab_title_invite));
            }
            pagerAdapter.addFragment(new AddOrSearchPlayerFragment(), AppUtils.getString(this, com.norvirex.norvirex.R.string.search));
            pagerAdapter.addFragment(new AddPlayerFragment2(), AppUtils.getString(this, com.norvirex.norvirex.R.string.btn_title_add));


        } else {

            pagerAdapter.addFragment(new AddPlayerFragment(), AppUtils.getString(this, com.norvirex.norvirex.R.string.btn_title_add));
            pagerAdapter.addFragment(new AddOrSearchPlayerFragment(), AppUtils.getString(this, com.norvirex.norvirex.R.string.search));
        }

        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // The tab strip is linked before the adapter is attached, and it takes its tab titles from
        // the adapter once the adapter is set. It also follows the pager's pages itself, with one
        // listener that a later call replaces.
        tabLayoutPlayer.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Registers this activity for tab events; onTabSelected is the one that acts on them.
        tabLayoutPlayer.removeOnTabSelectedListener(this);
        tabLayoutPlayer.addOnTabSelectedListener(this);

    }

    @Override
    public void onPlayerSaved(Integer playerId, String fromNonseniorSearch) {
        AppUtils.onPlayerAdded(this, playerId);
        Logger2.d("id " + playerId + " type " + fromNonseniorSearch);
        // This must be read before setupTabs() replaces the adapter; after the rebuild the pager
        // reports the new adapter's position.
        selectedTabIndex = viewPager.getCurrentItem();
        setupTabs();
        viewPager.setCurrentItem(selectedTabIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.norvirex.norvirex.R.menu.menu_hindi, menu);


        MenuItem actionMultiLang = menu.findItem(com.norvirex.norvirex.R.id.action_multilang);
        // The menu is inflated, but its language action is hidden, so the language branch in
        // onOptionsItemSelected is not reached from this menu.
        actionMultiLang.setVisible(false);



        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar home arrow goes through onBackPressed(), so the keyboard is hidden
            // before the screen closes.
            onBackPressed();
        } else if (id == com.norvirex.norvirex.R.id.action_multilang) {
            AppUtils.showLanguageDialog(this);
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            SpannableString s = new SpannableString(title);
            s.setSpan(new CustomTypefaceSpan(this, getString(com.norvirex.norvirex.R.string.font_roboto_slab_regular)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
            AppUtils.updateActionBarTitle(s.toString(), getSupportActionBar(), AddPlayerActivity.this);
        } else
            super.setTitle(title);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        AppUtils.hideKeyboard(this);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Does nothing if the tabs were never set up. The branch test matches the one in setupTabs():
     * in the add-first, non-scorer layout the intent goes to AddPlayerFragment.handleIntent, and
     * otherwise to AddPlayerFragment2.focusNumberField. The pager switches to that page first, and
     * only the first matching page is used.
     */
    public void forwardIntentToFragment(Intent data) {
        if (pagerAdapter != null) {
            if (AppUtils.showAddTabFirst() && !addScorerMode) {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = pagerAdapter.getItem(i);
                    if (fragment != null && fragment instanceof AddPlayerFragment) {
                        AddPlayerFragment addPlayerFragment = (AddPlayerFragment) fragment;
                        viewPager.setCurrentItem(i);
                        addPlayerFragment.handleIntent(data);
                        break;
                    }
                }
            } else {

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = pagerAdapter.getItem(i);
                    if (fragment != null && fragment instanceof AddPlayerFragment2) {
                        AddPlayerFragment2 addPlayerFragment = (AddPlayerFragment2) fragment;
                        viewPager.setCurrentItem(i);
                        addPlayerFragment.focusNumberField(data);
                        break;
                    }
                }
            }

        }

    }
}

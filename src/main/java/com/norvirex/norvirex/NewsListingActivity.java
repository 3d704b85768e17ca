/*
 * Shows news in a tabbed pager. onCreate binds the views and sets up the toolbar. It shows either
 * the no-internet layout or the content, then builds a TabPagerAdapter holding one NewsFragment
 * and links the TabLayout and ViewPager in both directions. The tab strip is hidden, and one
 * second later the pager jumps to the page index passed in the launching intent. When the user
 * picks tab index 1, onTabSelected fetches that fragment from the adapter and asks it to load
 * news, once per activity instance.
 */
package com.norvirex.norvirex;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import app.util.AppUtils;
import app.model.pager.TabPagerAdapter;

public class NewsListingActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @BindView(com.norvirex.gcc.R.id.pagerNews)
    public ViewPager pagerNews;
    @BindView(com.norvirex.gcc.R.id.mainLayoutForTab)
    public RelativeLayout mainRel;

    @BindView(com.norvirex.gcc.R.id.btnRetry)
    public Button btnRetry;
    @BindView(com.norvirex.gcc.R.id.layoutNoInternet)
    public View vHide;

    public TabPagerAdapter pagerAdapter;
    @BindView(com.norvirex.gcc.R.id.tabLayoutTournament)
    public TabLayout tabLayoutNews;

    @BindView(com.norvirex.gcc.R.id.toolbar)
    public Toolbar toolbar;

    public NewsFragment newsFragment;

    @Override
    public void onBackPressed() {
        // The hardware back button and the toolbar up arrow both route through the same
        // AppUtils.goBack helper.
        AppUtils.goBack(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_listing);
        // Must follow setContentView: the binding looks each field up in the inflated layout, and
        // every @BindView field stays null until this returns.
        ButterKnife.bind(this);


        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar-backed bar after setSupportActionBar above,
        // so these calls depend on that order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        setTitle(getString(R.string.cricket_news));

        boolean isAvailable2 = AppUtils.isNetworkAvailable(this);
        if (!isAvailable2) {
            // Offline at start: the base-class helper is handed the ids of the no-internet layout
            // and the main content layout to swap between.
            showNoInternetView(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.mainLayoutForTab);
        } else {
            vHide.setVisibility(View.GONE);
        }
        // Retry only re-checks connectivity and swaps the layouts back; if still offline, nothing
        // changes, and no page is reloaded here.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final boolean isNetworkAvailable = AppUtils.isNetworkAvailable(NewsListingActivity.this);
                if (isNetworkAvailable) {
                    mainRel.setVisibility(View.VISIBLE);
                    vHide.setVisibility(View.GONE);
                }
            }
        });
        tabLayoutNews.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutNews.setTabMode(TabLayout.MODE_SCROLLABLE);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayoutNews.getTabCount());
        Bundle bundle = new Bundle();
        // Each page receives its index under the "position" key in its fragment arguments.
        bundle.putInt("position", 0);

        pagerAdapter.addFragmentWithArgs(new NewsFragment(), bundle, getString(R.string.local));

        Bundle bundle1 = new Bundle();
        bundle1.putInt("position", 1);


        // Setting the offscreen limit to the page count keeps every created page alive instead of
        // rebuilding it when swiped away.
        pagerNews.setOffscreenPageLimit(pagerAdapter.getCount());
        // setupWithViewPager registers for adapter changes, so the tabs are filled when the
        // adapter is set on the next line.
        tabLayoutNews.setupWithViewPager(pagerNews);
        pagerNews.setAdapter(pagerAdapter);
        pagerNews.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutNews));
        tabLayoutNews.addOnTabSelectedListener(this);

        // Only the tab strip is hidden; the pager still pages by swipe and by setCurrentItem.
        tabLayoutNews.setVisibility(View.GONE);

        // Waits 1000 ms, then selects the page named by the intent extra "position"; with no extra
        // it stays on page 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = getIntent().getIntExtra("position", 0);
                pagerNews.setCurrentItem(position);
            }
        }, 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up arrow is handled like back, but the item is still passed on to super afterwards.
        if (id == android.R.id.home) {
            AppUtils.goBack(this);
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pagerNews.setCurrentItem(tab.getPosition());
        // Caching newsFragment limits loadNews to one call; if getFragmentAt returns null, the
        // cache stays empty and the next selection of tab 1 tries again.
        if (tab.getPosition() == 1 && newsFragment == null) {
            newsFragment = (NewsFragment) pagerAdapter.getFragmentAt(tab.getPosition());
            if (newsFragment != null)
                newsFragment.loadNews(null,null,false);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

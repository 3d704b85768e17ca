/*
 * Hosts a three-tab filter screen for location, type and ball type, whose pages are all
 * LookingForFilterFragment instances; each page is told its filter type and position through a
 * Bundle. The activity owns the filter lists. onCreate fills the location filters from the
 * launching intent or from TournamentExploreFragment.FilterStoreHelper, and the card-type and
 * ball-type filters from the intent. The public getters hand out those same list objects, creating
 * an empty list where one is missing. Apply returns the lists to the caller as a result and
 * finishes, Reset asks every created page to clear its selection, and Back or Home finish without
 * a result.
 */
package com.norvirex.norvirex.lookingfor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.Button;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.gcc.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.core.common.text.style.CustomTypefaceSpan2;
import app.util.AppUtils;
import app.booking.ActionListener;
import app.booking.BaseActivity2;
import app.foryou.TournamentExploreFragment;
import app.model.pager.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Looking for filter screen with location, type and ball type tabs
 */
public class LookingForFilterActivity extends BaseActivity2 implements TabLayout.OnTabSelectedListener, View.OnClickListener, ActionListener {

    @BindView(R.id.pagerMatches)
    public ViewPager viewPager;
    @BindView(R.id.tabLayoutMatches)
    public TabLayout tabLayoutMatches;
    /**
     * Built in onCreate; clearFragmentFilters tolerates it being null.
     */
    public TabPagerAdapter pagerAdapter;
    @BindView(R.id.layoutNoInternet)
    public LinearLayout layoutNoInternet;
    @BindView(R.id.mainLayoutForTab)
    public RelativeLayout layoutForTab;
    @BindView(com.norvirex.norvirex.R.id.fabStartMatch)
    public FloatingActionButton fabStartMatch;
    @BindView(R.id.btnApplyFilter)
    public Button btnApply;
    @BindView(R.id.btnResetFilter)
    public Button btnReset;
    @BindView(com.norvirex.norvirex.R.id.layReset)
    public RelativeLayout layReset;
    /**
     * The getters below may replace a null or empty list with a new one, so a reference taken
     * earlier can stop being the one Apply sends back.
     */
    public ArrayList<FilterModel> locationFilters = new ArrayList<>();
    public ArrayList<FilterModel> cardTypeFilters = new ArrayList<>();
    public ArrayList<FilterModel> tournamentFilters = new ArrayList<>();
    public ArrayList<FilterModel> ballTypeFilters = new ArrayList<>();
    @BindView(R.id.toolbar)
    public Toolbar toolbar;


    /*
     * Get maintained list of ArrayList<FilterModel> for ball type
     * @return ArrayList<FilterModel> maintained list for ball type
     * */
    public ArrayList<FilterModel> getBallTypeFilters() {
        // Returns the existing list only when it has entries; otherwise it installs and returns a
        // fresh empty list, so the result is never null. For example, when the intent had no
        // "ball_type" extra, onCreate leaves the field null and the first call here replaces it.
        if (ballTypeFilters != null && ballTypeFilters.size() > 0)
            return ballTypeFilters;
        else {
            ballTypeFilters = new ArrayList<>();
            return ballTypeFilters;
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller sees the default result, RESULT_CANCELED, and
        // no filters.
        AppUtils.hideKeyboard(this);
        finish();
        overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in, com.norvirex.norvirex.R.anim.activity_back_out);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnApplyFilter) {
            AppUtils.hideKeyboard(this);
            Intent intent = new Intent();
            // Locations arrive under "location" but go back under "extra_location". Without that
            // input extra, locations are not put in the result at all; they are written to
            // FilterStoreHelper, from which onCreate reads them on the next launch.
            if (getIntent().hasExtra("location")) {
                intent.putExtra("extra_location", locationFilters);
            } else {
                TournamentExploreFragment.FilterStoreHelper.saveLocationFilters(locationFilters);
            }

            // These lists are sent as they stand at the moment of the tap; ball_type and cardType
            // can be null if the intent lacked them and their getters were never called.
            intent.putExtra("ball_type", ballTypeFilters);
            intent.putExtra("cardType", cardTypeFilters);
            intent.putExtra("tournaments", tournamentFilters);
            setResult(Activity.RESULT_OK, intent);

            finish();
            overridePendingTransition(com.norvirex.norvirex.R.anim.activity_back_in, com.norvirex.norvirex.R.anim.activity_back_out);
        } else if (id == R.id.btnResetFilter || id == com.norvirex.norvirex.R.id.layReset) {
            clearFragmentFilters();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvirex.norvirex.R.layout.activity_matches);
        // Binding must come before every use of the annotated fields below.
        ButterKnife.bind(this);

        layoutNoInternet.setVisibility(View.GONE);
        if (getIntent().hasExtra("location")) {
            // getParcelableArrayListExtra returns null when the extra is absent; the getters later
            // replace such nulls with empty lists.
            locationFilters = getIntent().getParcelableArrayListExtra("location");
        } else {
            locationFilters = TournamentExploreFragment.FilterStoreHelper.getLocationFilters();
        }
        cardTypeFilters = getIntent().getParcelableArrayListExtra("cardType");
        ballTypeFilters = getIntent().getParcelableArrayListExtra("ball_type");

        tabLayoutMatches.setTabGravity(TabLayout.GRAVITY_FILL);

        // The adapter's initial size comes from the tab layout, which is not yet linked to the
        // pager at this point.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayoutMatches.getTabCount());
        // Each page's position is the adapter's count just before it is added, so the order of
        // these three calls sets the tab order.
        pagerAdapter.addFragmentWithArgs(new LookingForFilterFragment(), createFragmentArgs(LookingForFilterFragment.FilterType.LOCATION, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.location));

        pagerAdapter.addFragmentWithArgs(new LookingForFilterFragment(), createFragmentArgs(LookingForFilterFragment.FilterType.MATCH_TYPE, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.type));

        pagerAdapter.addFragmentWithArgs(new LookingForFilterFragment(), createFragmentArgs(LookingForFilterFragment.FilterType.BALL_TYPE, pagerAdapter.getCount()), getString(com.norvirex.norvirex.R.string.tab_ball_type));

        // With these three tabs the count is not above 3, so the tabs are fixed and fill the
        // width; a fourth tab would make them scroll.
        if (pagerAdapter.getCount() > 3) {
            tabLayoutMatches.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayoutMatches.setTabMode(TabLayout.MODE_FIXED);
        }

        // A limit equal to the page count keeps every page alive off screen, so switching tabs
        // does not destroy a page and its selection.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        tabLayoutMatches.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // TabLayoutOnPageChangeListener moves the tab indicator as the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutMatches));
        tabLayoutMatches.addOnTabSelectedListener(this);
        fabStartMatch.setVisibility(View.GONE);


        // When offline, the no-internet layout is shown for the tab area, but the pages are still
        // set up.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetLayout(R.id.layoutNoInternet, R.id.mainLayoutForTab);
        }

        btnApply.setVisibility(View.VISIBLE);
        btnApply.setOnClickListener(this);

        layReset.setVisibility(View.VISIBLE);
        btnReset.setOnClickListener(this);
        layReset.setOnClickListener(this);

        // The toolbar must become the action bar before getSupportActionBar is used below and
        // before setTitle, which applies the custom font only when an action bar exists.
        setSupportActionBar(toolbar);

        getSupportActionBar().setElevation(0.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(com.norvirex.norvirex.R.string.looking_filter_title));

    }

    /**
     * Create bundle for fragment to add filter type and position
     *
     * @param filterType {@link com.norvirex.norvirex.lookingfor.LookingForFilterFragment.FilterType} type of filter to add fragment
     * @param postion    int to set the position of fragment
     * @return Bundle having filter type and position
     */
    public final Bundle createFragmentArgs(LookingForFilterFragment.FilterType filterType, int postion) {

        // The keys "filterType" and "position" are plain strings, and whatever reads these
        // arguments must use the same ones.
        Bundle args = new Bundle();
        args.putSerializable("filterType", filterType);
        args.putInt("position", postion);
        return args;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onAction() {

    }

    /*
     * Get maintained list of ArrayList<FilterModel>, checked items first
     * @return ArrayList<FilterModel> maintained list for location type
     * */
    public ArrayList<FilterModel> getLocationFilters() {
        // Reorders the list in place so checked entries come first, with each group sorted A to Z.
        // Example: [Delhi (checked), agra, Mumbai (checked), Pune] sorts to [agra, Delhi, Mumbai,
        // Pune]. The backward scan then takes Mumbai and then Delhi, which are sorted again to
        // [Delhi, Mumbai], and the rest follow, giving [Delhi, Mumbai, agra, Pune].
        if (locationFilters != null && locationFilters.size() > 0) {
            sortByName(locationFilters);
            ArrayList<FilterModel> mySelectedList = new ArrayList<>();
            // Scanning from the end lets remove(i) run without shifting the indices still to be
            // visited.
            for (int i = locationFilters.size() - 1; i >= 0; i--) {
                if (locationFilters.get(i).isCheck()) {
                    mySelectedList.add(locationFilters.get(i));
                    locationFilters.remove(i);
                }
            }
            sortByName(mySelectedList);
            mySelectedList.addAll(locationFilters);
            // The result is copied back into the same list object instead of being returned as a
            // new one, so anyone already holding locationFilters sees the new order.
            locationFilters.clear();
            locationFilters.addAll(mySelectedList);
            return locationFilters;
        } else {
            // A null or empty list is replaced by a new empty one, as in the other getters.
            locationFilters = new ArrayList<>();
            return locationFilters;
        }
    }

    public ArrayList<FilterModel> getCardTypeFilters() {
        if (cardTypeFilters != null && cardTypeFilters.size() > 0)
            return cardTypeFilters;
        else {
            cardTypeFilters = new ArrayList<>();
            return cardTypeFilters;
        }
    }

    /**
     * Get maintained list of ArrayList<FilterModel>, checked items first
     *
     * @return ArrayList<FilterModel> maintained list for tournaments
     */
    public ArrayList<FilterModel> getTournamentFilters() {
        // Uses the same checked-first, A to Z ordering as getLocationFilters; this list is never
        // filled from the intent in onCreate, so it starts empty.
        if (tournamentFilters != null && tournamentFilters.size() > 0) {
            sortByName(tournamentFilters);
            ArrayList<FilterModel> mySelectedList = new ArrayList<>();
            for (int i = tournamentFilters.size() - 1; i >= 0; i--) {
                if (tournamentFilters.get(i).isCheck()) {
                    mySelectedList.add(tournamentFilters.get(i));
                    tournamentFilters.remove(i);
                }
            }
            sortByName(mySelectedList);
            mySelectedList.addAll(tournamentFilters);
            tournamentFilters.clear();
            tournamentFilters.addAll(mySelectedList);

            return tournamentFilters;
        } else {
            tournamentFilters = new ArrayList<>();
            return tournamentFilters;
        }
    }


    /**
     * Sort list of filter objects by name in A to Z order
     *
     * @param modelList list of calling filter objects
     * @return list of sorted filter objects
     */
    public ArrayList<FilterModel> sortByName(ArrayList<FilterModel> modelList) {
        // Sorts in place by a case-insensitive name comparison, so "agra" comes before "Delhi";
        // names equal apart from case keep their previous order, and the returned list is the
        // argument itself.
        Collections.sort(modelList, new Comparator<FilterModel>() {
            public int compare(FilterModel g1, FilterModel g2) {
                return g1.getName().compareToIgnoreCase(g2.getName());
            }
        });
        return modelList;

    }

    /**
     * clear all filter from all tab by 1 by 1
     */
    public final void clearFragmentFilters() {
        // Does nothing before onCreate builds the adapter; pages whose fragment or filterAdapter
        // does not exist yet are skipped rather than cleared.
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                // The cast holds because every page added in onCreate is a
                // LookingForFilterFragment.
                LookingForFilterFragment matchFragment = (LookingForFilterFragment) pagerAdapter.getFragmentAt(i);
                if (matchFragment != null && matchFragment.filterAdapter != null) {
                    matchFragment.clearFilters();
                }
            }
        }
    }


    /**
     * Method used to update the bottom drawable of a tab
     *
     * @param position int of position of the tab
     * @param selected boolean to set drawable selected /unselected
     */
    public void updateTabIcon(int position, boolean selected) {
        // Walks the tab layout's own child views: its first child holds one view per tab, and
        // child 1 of that tab view is taken as its text, so a different hierarchy makes these
        // casts throw.
        LinearLayout viewGroup = (LinearLayout) ((LinearLayout) tabLayoutMatches.getChildAt(0)).getChildAt(position);
        TextView tabTextIcon = (TextView) viewGroup.getChildAt(1);
        if (selected) {

            tabTextIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, com.norvirex.norvirex.R.drawable.shape_active_tab);
        } else {
            tabTextIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, com.norvirex.norvirex.R.drawable.shape_normal_tab);
        }
        // 2 dp is converted to pixels for the current screen density.
        tabTextIcon.setCompoundDrawablePadding(AppUtils.dpToPx(this, 2));

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the bar shows no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow behaves exactly like back and finishes without a result; super still runs
        // afterwards for every item.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == com.norvirex.norvirex.R.id.action_filter) {
            clearFragmentFilters();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Without an action bar, the plain platform title is used and no font is applied.
        if (getSupportActionBar() != null) {
            SpannableString s = new SpannableString(title);
            // The typeface span covers the whole title, from 0 to its length.
            s.setSpan(new CustomTypefaceSpan2(this, getString(com.norvirex.norvirex.R.string.font_roboto_slab_regular)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Update the action bar title with the TypefaceSpan instance
            getSupportActionBar().setTitle(s);
            AppUtils.updateActionBarTitle(s.toString(), getSupportActionBar(), this);
        } else {
            super.setTitle(title);
        }

    }
}

/*
 * Builds a leaderboard screen: a tab bar over a view pager with one LeaderBoardListFragment per
 * stat type (batting, bowling, fielding and, when the app config allows it, MVP), an empty-state
 * view, and a builder for a shareable image. onCreateView binds the views and then calls
 * setupTabs, which creates the pager adapter and registers this class as the tab listener. Every
 * tab selection then goes through loadTabFragment, which hands a child either the team list or the
 * current filter state the first time that tab is reached. applyFilter and fetchLeaderboardFilter
 * share the filter fields and clear the cached child references, so each tab is fed again.
 * createShareBitmap stacks a title strip, a header strip and a capture of the visible list into
 * one bitmap.
 */
package com.norvirex.norvirex.tournament;

import com.norvirex.norvirex.association.AssociationDetailActivity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.model.pager.TabPagerAdapter;
import app.model.pager.PlayerStatType;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Registered as the TabLayout listener in setupTabs; the onClick handler receives the four label
 * views set up in onCreateView.
 */
public class LeaderBoardFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    @BindView(R.id.txt_error)
    public TextView txt_error;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(com.norvirex.norvirex.R.id.txt_fielder1)
    public TextView txtFielder1;
    @BindView(com.norvirex.norvirex.R.id.txt_fielder2)
    public TextView txtFielder2;
    @BindView(R.id.txt_fielding)
    public TextView txt_fielding;
    @BindView(R.id.ivDivider)
    public ImageView ivDivider;
    @BindView(com.norvirex.norvirex.R.id.tvMVP)
    public TextView tvMVP;
    @BindView(com.norvirex.norvirex.R.id.ivDivider2)
    public ImageView ivDivider2;
    @BindView(R.id.card_top)
    public CardView cardTop;

    @BindView(R.id.leader_pager)
    public ViewPager viewPager;
    @BindView(R.id.lnr_btm)
    public LinearLayout lnrBtm;
    @BindView(R.id.btn_ViewInsights)
    public TextView btnLogin;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(com.norvirex.norvirex.R.id.rlMainLeaderboard)
    public RelativeLayout rlMainLeaderboard;
    public View rootView;
    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.ivImage)
    public ImageView ivImage;

    /**
     * Cached children, filled lazily by loadTabFragment from pagerAdapter. Null means that tab has
     * not been handed data since creation or since the last applyFilter.
     */
    public LeaderBoardListFragment battingFragment, bowlingFragment, fieldingFragment, mvpFragment;
    /**
     * Set in onCreateView to 4 when the host is TournamentMatchesActivity or
     * AssociationDetailActivity and to 2 otherwise; setupTabs decides the real page count on its
     * own.
     */
    public int tabCount;
    /**
     * Read from the host activity's intent extra "tournamentId", defaulting to 0, and sent to the
     * leaderboard filter API.
     */
    public int tournamentId;
    public TabPagerAdapter pagerAdapter;
    /**
     * "-1" is the id that setTeamList pairs with the "All Teams" entry, so the default selects
     * that entry.
     */
    public String selectedTeamId = "-1";
    public String filterTournamentId = null, filterSeasonId = null;
    /**
     * Parallel lists: index i in teamNames names the team whose id sits at index i in teamIds.
     * After setTeamList, index 0 is always "All Teams" / "-1".
     */
    public ArrayList<String> teamNames = new ArrayList<>();
    public ArrayList<String> teamIds = new ArrayList<>();
    public String filterTypeId;
    /**
     * Parsed filter API result. applyFilter calls the API only while this is null, so once it is
     * set, later filter changes reuse it.
     */
    public JSONObject filterResponse;
    public String headerText = "";
    /**
     * Set to true only by applyFilter and never reset here. Once it is true, loadTabFragment
     * passes filter data to children instead of the team list.
     */
    public boolean filtersApplied = false;
    /**
     * Shown while the filter request runs and dismissed at the start of its callback.
     */
    public Dialog progressDialog;

    /**
     * This function used to take screenshot of view
     * @return Bitmap
     */
    public static Bitmap captureView(View v, int width, int height) {
        // The bitmap uses the size the caller gives, not the view's measured size, so the capture
        // can be taller than the visible list.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bmp);
        // Forces the view's bounds to exactly width x height so that drawing fills the bitmap.
        // This also changes the bounds of the live view.
        v.layout(0, 0, width, height);

        // The background is painted first and the view is drawn over it; white is used when the
        // view has no background, so the capture never has transparent gaps.
        final Drawable backgroundDrawable = v.getBackground();
        if (backgroundDrawable != null)
            backgroundDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);

        v.draw(c);
        return bmp;
    }

    public LeaderBoardFragment() {
    }

    /**
     * This function used to create bitmap of recyclerview to share top stats
     *
     * @return Bitmap
     */
    public Bitmap createShareBitmap() {
        try {
            // The cast requires the host to be TournamentMatchesActivity. Any other host throws,
            // the exception is caught below, and the method returns null.
            headerText = ((TournamentMatchesActivity) getActivity()).title;

            // The first visible row of the batting list supplies the row height used for whichever
            // tab is captured.
            LeaderBoardListFragment battingFragment = (LeaderBoardListFragment) pagerAdapter.getFragmentAt(0);
            View firstRow = battingFragment.recyclerBatsmen.getChildAt(0);

            Logger2.log("Height:" + firstRow.getHeight() + "\nSize:" + battingFragment.statsList.size());

            // Title strip 25dp tall and as wide as the batting list; its text is drawn at the end
            // of the if block below.
            Bitmap b = Bitmap.createBitmap(battingFragment.recyclerBatsmen.getWidth(), AppUtils.dpToPx(getActivity(),25),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);

            Typeface tfThin = Typeface.createFromAsset(getActivity().getAssets(), getString(com.norvirex.norvirex.R.string.font_roboto_slab_bold));
            Paint paintText = new Paint();
            paintText.setColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.dark_bold_text));
            paintText.setTextAlign(Paint.Align.CENTER);
            paintText.setTypeface(tfThin);
            paintText.setTextSize(AppUtils.dpToPx(getActivity(), 16));

            // The background fill must come before drawText in the if block, or it would paint
            // over the title.
            c.drawColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.background_color));

            // The 14dp header strip with headerText is drawn and placed on bFinal below the title strip.
            Bitmap bHeader = Bitmap.createBitmap(battingFragment.recyclerBatsmen.getWidth(), AppUtils.dpToPx(getActivity(), 14),
                    Bitmap.Config.ARGB_8888);
            Canvas cHeader = new Canvas(bHeader);

            Typeface tfHeader = Typeface.createFromAsset(getActivity().getAssets(), getString(com.norvirex.norvirex.R.string.font_sourcesans_pro_italic));
            Paint paintHeader = new Paint();
            paintHeader.setColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.dark_bold_text));
            paintHeader.setTextAlign(Paint.Align.CENTER);
            paintHeader.setTypeface(tfHeader);
            paintHeader.setTextSize(AppUtils.dpToPx(getActivity(), 11));

            cHeader.drawColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.background_color));
            // With Align.CENTER, the x value is the text's midpoint, so half the width centres it;
            // the 12dp baseline leaves 2dp below it in the 14dp strip.
            cHeader.drawText(headerText, cHeader.getWidth() / 2, AppUtils.dpToPx(getActivity(), 12), paintHeader);

            LeaderBoardListFragment fragment = null;
            fragment = ((LeaderBoardListFragment) pagerAdapter.getFragmentAt(viewPager.getCurrentItem()));
            Bitmap bSecond = null;
            if (fragment != null) {
                int topstatSize;
                // Page 3 is the MVP tab, whose rows are counted from mvpList instead of statsList.
                if (viewPager.getCurrentItem() == 3) {
                    topstatSize = fragment.mvpList.size();
                } else {
                    topstatSize = fragment.statsList.size();
                }
                // Up to 10 rows are captured as they are; more than 10 captures 10 row heights.
                // For example, 7 rows of 60px give a 420px capture.
                int size = Math.min(topstatSize, 10);
                bSecond = captureView(fragment.recyclerBatsmen, fragment.recyclerBatsmen.getWidth(), firstRow.getHeight() * size);

                Canvas cSecond = new Canvas(bSecond);
                // Draws the list a second time over the capture that captureView has already
                // produced.
                fragment.recyclerBatsmen.draw(cSecond);

                // Title text is centred horizontally with its baseline at 14dp inside the 25dp
                // strip.
                c.drawText(fragment.shareTitle, c.getWidth() / 2, AppUtils.dpToPx(getActivity(), 14), paintText);
            }


            // Final height is a 20px top margin plus the three strips. For example, a 50px title,
            // a 28px header and 420px of rows give 518px.
            Bitmap bFinal = Bitmap.createBitmap(bSecond.getWidth(), 20 + b.getHeight() + bHeader.getHeight() + bSecond.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas cFinal = new Canvas(bFinal);
            cFinal.drawColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.background_color));
            // The title strip is centred horizontally and both strips are pushed 20px down. With b
            // 25dp tall, the header starts at 20 + b's height and the rows follow the header.
            cFinal.drawBitmap(b, bSecond.getWidth() / 2 - b.getWidth() / 2, 20, null);
            cFinal.drawBitmap(bHeader, 0, 20 + b.getHeight(), null);
            cFinal.drawBitmap(bSecond, 0, 20 + b.getHeight() + bHeader.getHeight(), null);

            // bSecond can be recycled because its pixels have already been copied into bFinal.
            bSecond.recycle();
            return bFinal;

        } catch (Exception e) {
            // Any failure logs and falls through to return null, so callers must handle null.
            // Examples are a list with no first child (firstRow is null), a null current fragment
            // (bSecond stays null), or a different host activity.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each case acts only while its cached field is null, so a tab is fed at most once per
     * applyFilter and reselecting it does nothing. If getFragmentAt returns null, the field stays
     * null and the next selection tries again.
     */
    public void loadTabFragment(int position) {
        LeaderBoardListFragment fragment;
        switch (position) {

            case 0:
                if (battingFragment == null) {
                    fragment = ((LeaderBoardListFragment) pagerAdapter.getFragmentAt(0));
                    battingFragment = fragment;
                    if (battingFragment != null) {
                        if (filtersApplied) {
                            battingFragment.setFilterData(filterResponse, filterTournamentId, selectedTeamId, filterTypeId, filterSeasonId);
                        } else {
                            battingFragment.setTeamList(teamNames, teamIds);
                        }
                    }
                }

                break;

            case 1:
                if (bowlingFragment == null) {
                    fragment = ((LeaderBoardListFragment) pagerAdapter.getFragmentAt(1));
                    bowlingFragment = fragment;
                    if (bowlingFragment != null) {
                        if (filtersApplied) {
                            bowlingFragment.setFilterData(filterResponse, filterTournamentId, selectedTeamId, filterTypeId, filterSeasonId);
                        } else {
                            bowlingFragment.setTeamList(teamNames, teamIds);
                        }
                    }
                }
                break;

            case 2:
                if (fieldingFragment == null) {
                    fragment = ((LeaderBoardListFragment) pagerAdapter.getFragmentAt(2));
                    fieldingFragment = fragment;
                    if (fieldingFragment != null) {
                        if (filtersApplied) {
                            fieldingFragment.setFilterData(filterResponse, filterTournamentId, selectedTeamId, filterTypeId, filterSeasonId);
                        } else {
                            fieldingFragment.setTeamList(teamNames, teamIds);
                        }
                    }
                }
                break;
            case 3:
                if (mvpFragment == null) {
                    fragment = ((LeaderBoardListFragment) pagerAdapter.getFragmentAt(3));
                    mvpFragment = fragment;
                    if (mvpFragment != null) {
                        if (filtersApplied) {
                            mvpFragment.setFilterData(filterResponse, filterTournamentId, selectedTeamId, filterTypeId, filterSeasonId);
                        } else {
                            mvpFragment.setTeamList(teamNames, teamIds);
                        }
                    }
                }
                break;
        }
    }

    /**
     * this function used to set Team List
     */
    public void setTeamList(JSONArray jsonArray) {
        // Rebuilds both lists from scratch with "All Teams" / "-1" first. An element that fails to
        // parse is skipped and logged, and a missing key becomes "" through optString.
        String teamId;
        teamNames = new ArrayList<>();
        teamIds = new ArrayList<>();
        // Replacing the list objects does not update children that were already fed; only tabs
        // whose cached field is still null pick up the new lists.
        teamNames.add("All Teams");
        teamIds.add("-1");

        JSONObject jsonObject;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    teamId = jsonObject.optString("team_id");

                    teamNames.add(jsonObject.optString("team_name"));
                    teamIds.add(teamId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A size of 1 means the array was null, empty, or had no parseable element, so only "All
        // Teams" remains and the empty state is shown. Three teams give size 4, and the tabs stay
        // visible.
        if (teamNames.size() == 1) {
            showEmptyState(true, "");
        } else {
            showEmptyState(false, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_player_stats, container, false);
        // Must run before any bound field is used below.
        ButterKnife.bind(this, rootView);
        tabLayout.setVisibility(View.VISIBLE);
        tournamentId = getActivity().getIntent().getIntExtra("tournamentId",0);
        tabLayout.setBackgroundColor(getResources().getColor(com.norvirex.norvirex.R.color.white));
        viewPager.setVisibility(View.VISIBLE);
        cardTop.setVisibility(View.GONE);

        txtFielder1.setOnClickListener(this);
        txtFielder2.setOnClickListener(this);
        txt_fielding.setOnClickListener(this);
        tvMVP.setOnClickListener(this);

        txtFielder1.setText(getString(com.norvirex.norvirex.R.string.batting_short));
        txtFielder2.setText(getString(com.norvirex.norvirex.R.string.bowling_short));
        txt_fielding.setText(getString(com.norvirex.norvirex.R.string.fielding_short));

        // The final instanceof check is outside the null guard; with a null activity it is false,
        // and tabCount becomes 2.
        if (getActivity() != null && getActivity() instanceof TournamentMatchesActivity || getActivity() instanceof AssociationDetailActivity) {
            txt_fielding.setVisibility(View.VISIBLE);
            tvMVP.setVisibility(View.VISIBLE);
            ivDivider.setVisibility(View.VISIBLE);
            ivDivider2.setVisibility(View.VISIBLE);

            tabCount = 4;
        }
        else {
            tabCount = 2;
        }

        // Runs after binding because it needs tabLayout and viewPager.
        setupTabs();
        return rootView;
    }

    /**
     * Only the page currently shown is refreshed; the other tabs keep their data.
     */
    public void refreshCurrentFragment() {
        LeaderBoardListFragment fragment = ((LeaderBoardListFragment) pagerAdapter.getFragmentAt(viewPager.getCurrentItem()));
        if (fragment != null) {
            fragment.refreshData();
        }
    }
    /**
     * Bind empty layout view
     *
     * @param shouldShow  true when no feed available else false
     * @param emptyString message to be display in case of no Feed
     */
    public void showEmptyState(boolean shouldShow, String emptyString) {
        if (!shouldShow) {
            viewEmpty.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            ivImage.setImageResource(com.norvirex.norvirex.R.drawable.leaderboard_blankstate);
            // An empty message, as passed by setTeamList, falls back to the default blank-state
            // text.
            if (AppUtils.isEmptyString(emptyString)) {
                tvTitle.setText(com.norvirex.norvirex.R.string.leaderbord_blank_stat);
            } else {
                tvTitle.setText(emptyString);
            }

            // The detail line is always hidden in the empty state, whatever message is given.
            tvDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This function used to call api to get leaderboard filter data
     */
    public void fetchLeaderboardFilter() {
        // Sends selectedTeamId and filterTypeId as they stand, so applyFilter assigns them before
        // it triggers this call.
        Call<JsonObject> callGetLeaderboardFilterApi = NorviRex.apiService.getLeaderboardFilter(AppUtils.getAccessToken(getActivity()),
                NorviRex.getInstance().getAccessToken2(), selectedTeamId, tournamentId, filterTypeId);
        progressDialog = AppUtils.showProgressDialog(getActivity(), true);
        ApiClient2.call("getLeaderboardFilter", callGetLeaderboardFilterApi, new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse err, BaseResponse bResp) {

                // Dismissed before the error check so the dialog closes on both failure and
                // success.
                AppUtils.dismissDialog(progressDialog);
                if (err != null) {
                    Logger2.log("getLeaderboardFilter err " + err);
                    // The error message is shown through showSuccessToast, and filterResponse
                    // stays null, so the next applyFilter tries the request again.
                    MarketUtilKt.showSuccessToast(getActivity(), err.getMessage());
                    return;
                }
                JsonObject jsonObject = (JsonObject) bResp.getData();
                Logger2.log("getLeaderboardFilter " + jsonObject);
                if (jsonObject != null) {

                    try {
                        // Converts the Gson JsonObject to an org.json JSONObject by re-parsing its
                        // string, because children take a JSONObject in setFilterData.
                        filterResponse = new JSONObject(jsonObject.toString());
                        // Only the visible tab is fed now; the others are fed when they are
                        // selected.
                        loadTabFragment(viewPager.getCurrentItem());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step with taps on the tab bar.
        viewPager.setCurrentItem(tab.getPosition());

        View view = tab.getCustomView();
        if (view != null) {
            view.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_corner_green_fill);

            TextView tv = view.findViewById(com.norvirex.norvirex.R.id.tvTabText);
            tv.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white));
            // Padding is in raw pixels; onTabUnselected does not reset it.
            tv.setPadding(10, 10, 10, 10);
        }

        int position = tab.getPosition();
        loadTabFragment(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view != null) {
            view.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_corner_gray_fill);
            TextView tv = view.findViewById(com.norvirex.norvirex.R.id.tvTabText);
            tv.setTextColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.black_text));
        }
    }

    public final void setupTabs() {
        // The adapter is created with 4 whatever number of pages is added below.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), 4);
        pagerAdapter.addFragment(LeaderBoardListFragment.newInstance(PlayerStatType.BATTING), getString(com.norvirex.norvirex.R.string.batting_short));
        pagerAdapter.addFragment(LeaderBoardListFragment.newInstance(PlayerStatType.BOWLING), getString(com.norvirex.norvirex.R.string.bowling_short));
        pagerAdapter.addFragment(LeaderBoardListFragment.newInstance(PlayerStatType.FIELDING), getString(com.norvirex.norvirex.R.string.fielding_short));

        // MVP is added only when the host is neither association activity and the app config
        // reports isHavingMVP() == 1, so the pager has 3 or 4 pages. Page 3 is MVP when it exists,
        // which createShareBitmap relies on.
        if (!(getActivity() instanceof AssociationDetailActivity) && !(getActivity() instanceof AssociationMainActivity)
                && NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingMVP() == 1) {
            pagerAdapter.addFragment(LeaderBoardListFragment.newInstance(PlayerStatType.MVP), getString(com.norvirex.norvirex.R.string.mvp_tab));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(this);
        // Called before setAdapter; TabLayout listens for the adapter change and creates the tabs
        // when setAdapter runs.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every child fragment alive off-screen, so the
        // cached references stay in use.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Custom views are attached only after the tabs exist; onTabSelected and onTabUnselected
        // then restyle these views.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(pagerAdapter.createTabView(i, getActivity()));
        }
    }

    /**
     * This function used to reset and reload fragment to get changed filtered data
     */
    public void applyFilter(String filterTeamIds, String filterStatTypeId, String tournamentId, String seasonId) {
        // The stored values are what fetchLeaderboardFilter and loadTabFragment read.
        this.selectedTeamId = filterTeamIds;
        filtersApplied = true;
        this.filterTypeId = filterStatTypeId;
        this.filterTournamentId = tournamentId;
        this.filterSeasonId = seasonId;
        // reset and reload all fragment for api again
        battingFragment = null;
        bowlingFragment = null;
        fieldingFragment = null;
        mvpFragment = null;
        // The filter API is called only the first time; later calls reuse the stored
        // filterResponse and only re-feed the current tab.
        if (filterResponse == null) {
            fetchLeaderboardFilter();
        } else {
            loadTabFragment(viewPager.getCurrentItem());
        }

    }
}

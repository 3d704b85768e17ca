/*
 * Shows a paged list of cricket tournaments for one tab and lets the user follow tournaments, open
 * them, and tap sponsor promotions. The tab number comes from the fragment arguments in
 * onCreateView and chooses which API call fetchTournaments makes, how empty states look, and
 * whether the first page is cached. fetchTournaments sends the request, and its callback either
 * builds the adapter (first page), replaces the rows (pull-to-refresh) or appends them (load
 * more). The callback also merges sponsor items into the first page. The loading, lastResponse and
 * promotionItems fields carry state between successive requests, and onLoadMoreRequested reads
 * them to decide whether another page may be fetched.
 */
package com.norvirex.norvirex.tournament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.MyCricketFragmentHome;
import com.norvirex.norvirex.api.request.SetTournametAsFavoriteRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.association.AssociationDetailActivity;
import com.norvirex.norvirex.login.SignUpActivity;
import com.norvirex.norvirex.model.SponsorPromotion;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.notification.NotificationSettingsActivityKt;
import com.norvirex.norvirex.premium.LiveStreamingOptionSelectionActivityKt;
import com.norvirex.gcc.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.booking.PromotionListener;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.foryou.TournamentExploreFragment;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the load-more listener for the adapter, the pull-to-refresh listener for the swipe
 * layout, and the promotion listener. The host activity or parent fragment starts most reloads
 * through the public methods near the end of the class.
 */
public class TournamentFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, PromotionListener {

    @BindView(R.id.recycle_tournament)
    public RecyclerView recycleTournament;

    /**
     * Backing list for the rows on screen. onCreateView creates it, and it holds tournaments mixed
     * with sponsor items of item type 2. The first page fills it, and a pull-to-refresh clears and
     * refills it.
     */
    public ArrayList<TournamentModel> tournamentList;

    /**
     * Null until the first successful page arrives or the cache fallback runs. Several click
     * handlers and toggleFavourite read it without a null check.
     */
    public TournamentAdapter adapter;
    @BindView(R.id.swipeLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set to false when fetchTournaments sends a request and to true once any response has been
     * handled. A true value means no list request is pending, which onLoadMoreRequested requires;
     * it also stops later fetches from showing the centre spinner.
     */
    public boolean loading;

    /**
     * Holds the most recent successful list response so that its paging data (next page, datetime)
     * feeds the next load-more request. onCreateView resets it to null, which marks the next
     * success as a first page.
     */
    public BaseResponse lastResponse;
    /**
     * Tab number read from the "position" argument (default -1). It is 0 for my tournaments, 2 for
     * search, 3 for favourites and 4 for association, and every other value uses the
     * all-tournaments request.
     */
    public int position;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.btnAction)
    public Button btnAction;
    @BindView(R.id.btnActionSecondary)
    public Button btnActionSecondary;
    @BindView(R.id.layRoot)
    public RelativeLayout layRoot;
    @BindView(R.id.tvChangeLocation)
    public TextView tvChangeLocation;
    @BindView(R.id.viewLocation)
    public LinearLayout viewLocation;
    @BindView(R.id.tvPostLocation)
    public TextView tvPostLocation;
    /**
     * Guest layout with a login button. While it is visible, reloadTournaments, loadTournaments
     * and setLocation skip fetching.
     */
    @BindView(com.norvirex.norvirex.R.id.layoutGuestUser)
    public View vHide;
    @BindView(com.norvirex.norvirex.R.id.btnLogin)
    public Button btnLogin;
    /**
     * Location filter values sent with the my, search and all tournaments requests. setLocation
     * sets them, and they are null until it is called.
     */
    public String cityName, stateName, countyName, zoneName;
    /**
     * Filter object copied from the response's filter on tab 4 only.
     */
    public JSONObject filter;
    /**
     * Association whose tournaments tab 4 requests. It is also passed to the registration screen,
     * and it falls back to "-1" when the argument is absent.
     */
    public String associationId;
    /**
     * Sponsor rows parsed from the response's "sponsor_data". They are cleared on a first-page or
     * pull-to-refresh response and refilled only while empty, so load-more pages reuse them
     * without parsing them again.
     */
    public ArrayList<TournamentModel> promotionItems = new ArrayList<>();
    /**
     * Code of the last failed list request. The value 1998 switches the empty-state image on tabs
     * 1 and 2 and makes filterClicked show search help instead of the filters.
     */
    public int errorCode;
    /**
     * Text read from the tournament cache by loadCachedTournaments. While it is empty, the
     * all-tournaments request sends true in its boolean argument; once a cache has been read it
     * sends false.
     */
    public String cachedJson = "";

    /**
     * Asks a NewsFeedActivity host to show its match filter help. With no host activity, or with
     * any other host, it does nothing.
     */
    public void refreshFromNewsFeed() {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof NewsFeedActivity) {
            NewsFeedActivity newsFeedActivity = (NewsFeedActivity) getActivity();
            newsFeedActivity.showMatchFilterHelp();
        }
    }

    /**
     * Shows or hides the empty state. The image, title and buttons are chosen by tab: favourites,
     * search and all tabs, or the rest. Any exception raised while updating views is printed and
     * swallowed, so a missing view or a wrong layout-params type leaves the screen unchanged.
     */
    public final void updateEmptyView(boolean showEmptyView, String message) {
        if (!isAdded())
            return;

        try {
            // Hiding the empty state restores the primary action of an association host, but only
            // when the current user is an admin there.
            if (!showEmptyView) {
                viewEmpty.setVisibility(View.GONE);

                if (getActivity() instanceof AssociationDetailActivity) {
                    if (((AssociationDetailActivity) getActivity()).isAdmin) {
                        ((AssociationDetailActivity) getActivity()).btnPrimaryAction.setVisibility(View.VISIBLE);
                        ((AssociationDetailActivity) getActivity()).refreshPrimaryAction();
                    }
                }
            } else {
                // The location link bar and the empty view are never shown together.
                viewLocation.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);

                // Favourites tab: uses a fixed image, title and detail text, and ignores the
                // message argument.
                if (position == 3) {
                    ivImage.setImageResource(com.norvirex.norvirex.R.drawable.favourite_blankstate);
                    tvTitle.setText(getString(com.norvirex.norvirex.R.string.tournament_favorite_title));
                    tvDetail.setText(getString(com.norvirex.norvirex.R.string.tournament_favorite_detail));
                } else if (position == 1 || position == 2) {

                    // Search and all tabs: the empty view gets a 10-pixel top margin, its title
                    // shows the given message, and the detail text and both buttons are hidden.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewEmpty.getLayoutParams();
                    layoutParams.setMargins(0, 10, 0, 0);
                    viewEmpty.setLayoutParams(layoutParams);

                    // For example, a failure with error code 1998 on tab 2 shows the blank-state
                    // image with search; any other code shows the plain all-tournaments image.
                    if (errorCode == 1998) {
                        ivImage.setImageResource(com.norvirex.norvirex.R.drawable.tournament_blankstate_with_search);
                    } else {
                        ivImage.setImageResource(com.norvirex.norvirex.R.drawable.tournament_all_blank_state);
                    }
                    tvTitle.setText(message);
                    tvDetail.setVisibility(View.GONE);
                    btnAction.setVisibility(View.GONE);
                    btnActionSecondary.setVisibility(View.GONE);
                    // The filter label is set on a button that was hidden just above.
                    // filterClicked handles taps on the root layout instead.
                    btnAction.setText(getString(com.norvirex.norvirex.R.string.go_to_filters));
                } else {

                    // Other tabs: the margins on the params object are zeroed but not reapplied
                    // with setLayoutParams here.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewEmpty.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);

                    ivImage.setImageResource(com.norvirex.norvirex.R.drawable.my_tournaments_blankstate);
                    tvTitle.setText(message);
                    tvDetail.setVisibility(View.GONE);
                    btnAction.setText(getString(com.norvirex.norvirex.R.string.register));
                    btnActionSecondary.setText(getString(com.norvirex.norvirex.R.string.btn_view_tournament));
                    // Only an admin of an association host sees the registration button, and the
                    // host's own primary action is hidden so the two do not both appear.
                    if (getActivity() instanceof AssociationDetailActivity) {
                        if (((AssociationDetailActivity) getActivity()).isAdmin) {
                            btnAction.setText(getString(com.norvirex.norvirex.R.string.tournament_registration));
                            btnAction.setVisibility(View.VISIBLE);
                            if (getActivity() instanceof AssociationDetailActivity) {
                                if (((AssociationDetailActivity) getActivity()).isAdmin) {
                                    ((AssociationDetailActivity) getActivity()).btnPrimaryAction.setVisibility(View.GONE);
                                    ((AssociationDetailActivity) getActivity()).refreshPrimaryAction();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of tournaments for the given tab. nextPage and datetime are null for a
     * first page, and onLoadMoreRequested takes them from the previous response. isPullToRefresh
     * replaces the current rows instead of appending. The position and cityName parameters hide
     * the fields of the same name inside this method and its callback.
     */
    public void fetchTournaments(Long nextPage, Long datetime, boolean isPullToRefresh, int position, String cityName) {
        // The spinner appears only while loading is false. That covers the very first request, or
        // a request sent while another is still pending, so load-more and refresh requests after a
        // response don't show it.
        if (!loading)
            progressBar.setVisibility(View.VISIBLE);

        // Marks a request as pending, so onLoadMoreRequested refuses to start another page until
        // this one is answered.
        loading = false;
        updateEmptyView(false, "");

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse pErrorResponse, BaseResponse pBaseResponse) {

                // The response can arrive after the fragment is detached, when view access and
                // getString would fail.
                if (!isAdded())
                    return;

                progressBar.setVisibility(View.GONE);
                recycleTournament.setVisibility(View.VISIBLE);

                // Failure path: any rows already shown are dropped, then the tab decides between
                // the cached list and the empty state.
                if (pErrorResponse != null) {
                    loading = true;
                    Logger2.log("err " + pErrorResponse);

                    mSwipeRefreshLayout.setRefreshing(false);

                    // With an adapter and rows present, the load-more footer shows a failure and
                    // the rows are cleared. The size check below then passes, and the fallback
                    // runs.
                    if (adapter != null) {
                        if (tournamentList.size() > 0) {
                            adapter.loadMoreFail();
                            tournamentList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // This return is taken only when no adapter exists yet but the list already
                    // holds rows.
                    if (tournamentList.size() > 0)
                        return;

                    errorCode = pErrorResponse.getCode();

                    // Tab 1 and tabs above 4 fall back to the cached first page. The other tabs
                    // hide the list and show the error message in the empty state.
                    if (position > 4 || position == 1) {
                        loadCachedTournaments(pErrorResponse.getMessage());
                    } else {
                        recycleTournament.setVisibility(View.GONE);
                        updateEmptyView(true, pErrorResponse.getMessage());
                    }
                } else {
                    // Success path: the page's rows are parsed into a new list, then either become
                    // the first page or are merged into the adapter.
                    ArrayList<TournamentModel> newTournamentList = new ArrayList<>();

                    Logger2.log("getTournamentList " + pBaseResponse);
                    JsonArray data = (JsonArray) pBaseResponse.getData();

                    updateEmptyView(false, "");

                    JSONObject jsonObject = pBaseResponse.getJsonConfig();

                    // Sponsor items are parsed again for a new first page or a refresh. A
                    // load-more page keeps the earlier ones.
                    if (isPullToRefresh || nextPage == null) {
                        promotionItems.clear();
                    }

                    if (data != null) {

                        try {
                            // Only the association tab stores the response filter.
                            if (position == 4) {
                                filter = new JSONObject(String.valueOf(pBaseResponse.getFilter()));
                            }
                            if (jsonObject != null) {
                                // Each sponsor entry becomes a row of item type 2 that wraps a
                                // SponsorPromotion, which onSimpleItemClick uses to tell
                                // promotions from tournaments.
                                if (promotionItems.size() == 0) {
                                    JSONArray promotionArray = jsonObject.optJSONArray("sponsor_data");
                                    if (promotionArray != null && promotionArray.length() > 0) {
                                        Gson gson = new Gson();
                                        for (int i = 0; i < promotionArray.length(); i++) {
                                            TournamentModel tournament = new TournamentModel();
                                            tournament.setItemType(2);
                                            tournament.setPromotionl(gson.fromJson(promotionArray.getJSONObject(i).toString(), SponsorPromotion.class));
                                            promotionItems.add(tournament);
                                        }
                                    }
                                }
                            }

                            // Converts the Gson array to an org.json array so that each element
                            // can build a TournamentModel. A parse failure is caught below, and
                            // the list stays as it was.
                            JSONArray mArray = new JSONArray(data.toString());
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject mJsonObject = mArray.getJSONObject(i);
                                newTournamentList.add(new TournamentModel(mJsonObject));
                            }

                            // lastResponse is null only before the first successful page of this
                            // view's life; a pull-to-refresh later falls to the else branch, so
                            // the adapter is built here exactly once per successful first load.
                            if (lastResponse == null) {
                                //first page
                                lastResponse = pBaseResponse;
                                tournamentList.addAll(newTournamentList);

                                // Each sponsor row goes at its 1-based position, or at the end of
                                // the list if that is shorter. With 5 tournaments, a sponsor at
                                // position 3 becomes index 2, the third row; a sponsor at position
                                // 9 (index 8) is appended as the sixth row. Sponsors are inserted
                                // one after another, so earlier insertions shift later indexes.
                                if (promotionItems.size() > 0) {
                                    for (int i = 0; i < promotionItems.size(); i++) {
                                        TournamentModel tournament = promotionItems.get(i);
                                        int position = tournament.getPromotionl().getPosition() - 1;

                                        if (tournamentList.size() < position) {
                                            tournamentList.add(tournament);
                                        } else {
                                            tournamentList.add(position, tournament);
                                        }
                                    }
                                }

                                //Cache the list so it can be shown when a later request fails.
                                if (position > 4 || position == 1) {
                                    // Here position is the method parameter again, because the
                                    // loop's local of the same name has gone out of scope. Only
                                    // the tournaments of the page are cached, without the sponsor
                                    // rows.
                                    SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).putString("pref_tournament_data", mArray.toString());
                                }

                                // Only this branch attaches a load-more listener. The rows from
                                // the cache fallback never trigger paging.
                                adapter = new TournamentAdapter(getActivity(), com.norvirex.norvirex.R.layout.raw_tournament, tournamentList, TournamentFragment.this);
                                // Notification icons are enabled only when the app config exists
                                // and its notification flag equals 1.
                                adapter.showNotification = (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingNotification() == 1);
                                adapter.setEnableLoadMore(true);
                                recycleTournament.setAdapter(adapter);
                                adapter.setOnLoadMoreListener(TournamentFragment.this, recycleTournament);

                                // A first page without paging data ends load-more immediately.
                                if (lastResponse != null && !lastResponse.hasPage()) {
                                    adapter.loadMoreEnd(true);
                                }
                            } else {
                                //next page
                                lastResponse = pBaseResponse;
                                // Pull-to-refresh after the first page: the adapter's data and the
                                // backing list are both emptied, then refilled with the new page
                                // and sponsor rows placed as in the first-page branch. setNewData
                                // then hands the list to the adapter, and load-more is enabled
                                // again.
                                if (isPullToRefresh) {
                                    adapter.getData().clear();
                                    tournamentList.clear();
                                    tournamentList.addAll(newTournamentList);
                                    if (promotionItems.size() > 0) {
                                        for (int i = 0; i < promotionItems.size(); i++) {
                                            TournamentModel tournament = promotionItems.get(i);
                                            int position = tournament.getPromotionl().getPosition() - 1;

                                            if (tournamentList.size() < position) {
                                                tournamentList.add(tournament);
                                            } else {
                                                tournamentList.add(position, tournament);
                                            }
                                        }
                                    }
                                    adapter.setNewData(tournamentList);
                                    adapter.setEnableLoadMore(true);
                                } else {
                                    // A load-more page is appended as-is, with no sponsor rows
                                    // inserted, and the footer returns to its idle state.
                                    adapter.addData(newTournamentList);
                                    adapter.loadMoreComplete();
                                }

                                // Paging stops when the new response reports a next page of 0.
                                if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                    adapter.loadMoreEnd(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A success with no data array shows the no-tournaments message. It is
                        // still checked again below once the list size is known.
                        updateEmptyView(true, getString(com.norvirex.norvirex.R.string.error_no_tournament));
                    }

                    mSwipeRefreshLayout.setRefreshing(false);
                    // Set only after the list has been updated, so a load-more requested during
                    // parsing is refused.
                    loading = true;

                    // Also covers a first page that parses to zero rows.
                    if (tournamentList.size() == 0) {
                        updateEmptyView(true, getString(com.norvirex.norvirex.R.string.error_no_tournament));
                    }
                }
            }
        };


        // The "get_tournament" tag lets onStop cancel this request. The tab picks the endpoint: 0
        // my tournaments, 2 search, 3 favourites, 4 association, and every other value, including
        // 1 and -1, the all-tournaments endpoint. Tabs 1 and 2 both use getAllTournaments: search
        // passes false as the boolean, while the default branch passes whether the cache text is
        // still empty.
        ApiClient2.call("get_tournament",
                position == 0 //My tournaments
                        ? NorviRex.apiService.getMyTournaments(AppUtils.getDeviceId(getActivity()),
                        NorviRex.getInstance().getAccessToken2(),
                        stateName,
                        this.cityName,
                        countyName,
                        NorviRex.getInstance().getAppConfig().getChildAssociationIds(),
                        nextPage,
                        datetime,
                        "my_tournament_tab")
                        : position == 2 //Search tournaments
                        ? NorviRex.apiService.getAllTournaments(AppUtils.getDeviceId(getActivity()),
                        NorviRex.getInstance().getAccessToken2(),
                        stateName,
                        this.cityName,
                        countyName,
                        zoneName,
                        nextPage,
                        datetime,
                        false,
                        "all_tournament_tab")
                        : position == 3 //Favorite Tournaments
                        ? NorviRex.apiService.getFavouriteTournaments(AppUtils.getDeviceId(getActivity()),
                        NorviRex.getInstance().getAccessToken2(),
                        nextPage,
                        datetime)
                        : position == 4
                        ? NorviRex.apiService.getAssociationTournaments(AppUtils.getDeviceId(getActivity()),
                        NorviRex.getInstance().getAccessToken2(),
                        associationId,
                        null,
                        0,
                        cityName,
                        null,
                        null,
                        nextPage,
                        datetime, "association_tournament_tab")
                        //All tournaments
                        : NorviRex.apiService.getAllTournaments(AppUtils.getDeviceId(getActivity()),
                        NorviRex.getInstance().getAccessToken2(),
                        stateName,
                        this.cityName,
                        countyName,
                        zoneName,
                        nextPage,
                        datetime,
                        AppUtils.isEmptyString(cachedJson),
                        "all_tournament_tab"),
                callback);
    }

    /**
     * Time of the last accepted pull-to-refresh in milliseconds. It stays 0 until the first one,
     * and onRefresh uses it to throttle.
     */
    public long lastRefreshTime = 0L;

    /**
     * Fallback for a failed request on tabs that cache: shows the cached first page, or the error
     * in the empty state when no cache exists.
     */
    public final void loadCachedTournaments(String errorMessage) {
        // Storing the read value in the field also changes the boolean that later all-tournaments
        // requests send.
        cachedJson = SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).getString("pref_tournament_data");

        if (!AppUtils.isEmptyString(cachedJson)) {
            try {
                // Uses a local list, so the tournamentList field and its rows are not touched;
                // only the adapter shows the cached rows.
                ArrayList<TournamentModel> tournamentList = new ArrayList<>();
                JSONArray mArray = new JSONArray(cachedJson);
                Logger2.log("old data " + mArray.toString());

                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject mJsonObject = mArray.getJSONObject(i);
                    tournamentList.add(new TournamentModel(mJsonObject));
                }
                // This adapter has no load-more listener and no notification setting, unlike the
                // one built for a first page.
                adapter = new TournamentAdapter(getActivity(), com.norvirex.norvirex.R.layout.raw_tournament, tournamentList, TournamentFragment.this);
                recycleTournament.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An empty cache shows the failure message instead.
            recycleTournament.setVisibility(View.GONE);
            updateEmptyView(true, errorMessage);
        }
    }

    /**
     * Shows a location line formatted with the city name and makes the name tappable.
     */
    public void showLocationLink(String cityName) {

        viewLocation.setVisibility(View.VISIBLE);

        // A tap refreshes the filter through the parent only when the parent is a
        // TournamentExploreFragment; for any other parent it does nothing.
        ClickableSpan loc = new ClickableSpan() {
            @Override
            public void onClick(View tv) {
                if (getParentFragment() instanceof TournamentExploreFragment) {
                    ((TournamentExploreFragment) getParentFragment()).refreshFilterIfEmpty();
                }
            }
        };

        tvPostLocation.setText(getString(com.norvirex.norvirex.R.string.all_tournament_in, cityName));
        // The city name is passed as the text to link, so it must appear inside the formatted
        // string for the span to be applied.
        AppUtils.makeLinks(tvPostLocation, new String[]{cityName}, new ClickableSpan[]{loc});
    }

    /**
     * Shows the no-tournaments empty state when the list is empty and hides it otherwise, so it
     * can be called after rows change outside a fetch.
     */
    public void checkEmptyState() {
        updateEmptyView(tournamentList.size() == 0, getString(com.norvirex.norvirex.R.string.error_no_tournament));
    }

    /**
     * Handles a tap on the root layout. It acts only while the fragment is attached under a
     * MyCricketFragmentHome parent.
     */
    @OnClick(R.id.layRoot)
    public void filterClicked() {
        if (getActivity() == null || !(getParentFragment() instanceof MyCricketFragmentHome) || !isAdded()) {
            return;
        }

        // On the search and all tabs, the last error code chooses between search help (1998) and
        // the filter screen.
        if (position == 1 || position == 2) {
            if (errorCode == 1998)
                ((MyCricketFragmentHome) getParentFragment()).showSearchHelpFromActivity();
            else
                ((MyCricketFragmentHome) getParentFragment()).openFilters();
        }else if(position == 0){
            // On my tournaments, a tap reloads the first page in place of the current rows.
            fetchTournaments(null, null, true, position, cityName);
        }
    }

    /**
     * Pull-to-refresh handler, also called from onActivityResult. The first call always fetches.
     */
    @Override
    public void onRefresh() {
        // Refreshes within 20 seconds of the last accepted one only stop the spinner. For example,
        // after an accepted refresh at 100000 ms, a refresh at 110000 ms (10 s later) is dropped,
        // and one at 125000 ms is fetched and becomes the new reference time.
        if (lastRefreshTime != 0) {
            if (lastRefreshTime <= 0 ||
                    (System.currentTimeMillis() - lastRefreshTime) < 20 * 1000) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
        }

        lastRefreshTime = System.currentTimeMillis();

        fetchTournaments(null, null, true, position, cityName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reloads the list when a launched screen returns RESULT_OK. Code 5 is used when a tournament
     * is opened and 502 when registration is opened. Both reloads go through onRefresh, so they
     * share its 20-second throttle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent pdata) {
        super.onActivityResult(requestCode, resultCode, pdata);
        if (resultCode == Activity.RESULT_OK) {
            Logger2.log("fregmrnt result");
            // The tournament screen must return an "is_refresh" extra set to true; a plain OK
            // result changes nothing.
            if (requestCode == 5) {
                if (pdata != null && pdata.hasExtra("is_refresh")) {
                    boolean isRefresh = pdata.getExtras().getBoolean("is_refresh");
                    if (isRefresh) {
                        onRefresh();
                    }
                }
            } else if (requestCode == 502) {
                // A successful registration always asks for a refresh.
                onRefresh();
            }
        }
    }

    /**
     * Inflates and binds the views, resets the paging state, reads the tab arguments, and then
     * either starts the first fetch or shows the guest layout. The host activity decides which.
     * getArguments() must be non-null here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_tournament, container, false);
        ButterKnife.bind(this, v);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(com.norvirex.norvirex.R.color.colorPrimary, com.norvirex.norvirex.R.color.green_background_color, com.norvirex.norvirex.R.color.orange_dark, com.norvirex.norvirex.R.color.blue);

        // A new list and a null lastResponse make the next successful fetch take the first-page
        // branch, even when the view is recreated.
        recycleTournament.setLayoutManager(new LinearLayoutManager(getActivity()));
        tournamentList = new ArrayList<>();
        lastResponse = null;
        // No item animations run when rows are removed or changed by the favourite toggle.
        recycleTournament.setItemAnimator(null);

        position = getArguments().getInt("position", -1);

        if (getArguments().getString("association_id", "-1") != null) {
            associationId = getArguments().getString("association_id", "-1");
        }

        Logger2.log("POS" + position);

        // Signed-in users, and the search and all tabs for everyone, see the list. A
        // TournamentActivity host loads only tab 0 here; a NewsFeedActivity host loads nothing, so
        // its own calls must trigger the fetch; any other host loads now.
        if (!NorviRex.getInstance().isLoggedOut() || position == 1 || position == 2) {
            progressBar.setVisibility(View.VISIBLE);
            vHide.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            if (isTournamentActivity(getActivity())) {
                if (position == 0)
                    fetchTournaments(null, null, false, position, cityName);
            } else if (getActivity() instanceof NewsFeedActivity) {
                //Do nothing
            } else {
                fetchTournaments(null, null, false, position, cityName);
            }
        } else {
            Logger2.log("POS >> " + position);
            // Guests on other tabs see the login layout when the host is the tournament page, the
            // news feed or the association main page. Other hosts still show and load the list.
            if(isTournamentActivity(getActivity())) {
                vHide.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
                updateEmptyView(false, "");
            } else if (getActivity() instanceof NewsFeedActivity || getActivity() instanceof AssociationMainActivity) {
                vHide.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
                updateEmptyView(false, "");
            } else {
                // Guest fallback for every other host: the list is shown and loaded as for a
                // signed-in user.
                progressBar.setVisibility(View.VISIBLE);
                vHide.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);

                if (isTournamentActivity(getActivity())) {
                    if (position == 0)
                        fetchTournaments(null, null, false, position, cityName);
                } else {
                    fetchTournaments(null, null, false, position, cityName);
                }
            }
        }

        // Opens sign-up and finishes the host, so going back does not return to this guest screen.
        btnLogin.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), SignUpActivity.class);
            startActivity(i);
            getActivity().finish();
        });

        // The empty-state button opens onboarding on the news feed. On any other host it opens
        // registration for this association, whose OK result (502) refreshes the list.
        btnAction.setOnClickListener(view -> {
            if (getActivity() instanceof NewsFeedActivity) {
                ((NewsFeedActivity) getActivity()).openTournamentOnboarding();
            } else {
                Intent mIntent = new Intent(getActivity(), TournamentRegistrationActivity.class);
                mIntent.putExtra("association_id", associationId);
                startActivityForResult(mIntent, 502);
                AppUtils.setActivityTransition(getActivity(), true);
            }

        });

        // The cast assumes a NewsFeedActivity host.
        btnActionSecondary.setOnClickListener(view -> {
            ((NewsFeedActivity) getActivity()).selectForYouTab();
        });

        // Child-view clicks (match status, follow, notification) and whole-row clicks are both
        // handled in this listener, by position in the adapter's data.
        recycleTournament.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int pos) {

                // Negative positions are ignored.
                if (pos < 0)
                    return;

                Logger2.log("position " + pos);

                switch (view.getId()) {
                    // Status tap: shows the in-review dialog with a single OK button, and its
                    // click listener takes no action on either button id.
                    case com.norvirex.norvirex.R.id.cvMatchStatus:
                        View.OnClickListener clickListenr = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.positive:
                                        break;

                                    case R.id.btnNegative:
                                        break;

                                }
                            }
                        };
                        AppUtils.showAlertDialog(getActivity(), getString(com.norvirex.norvirex.R.string.in_review_title), getString(com.norvirex.norvirex.R.string.in_review_tournament_msg), "", Boolean.TRUE, 4, getString(com.norvirex.norvirex.R.string.btn_ok_understood), "", clickListenr, false);
                        break;

                    // Guests only get a login prompt. For a signed-in user, a non-organizer row
                    // toggles the favourite whatever its current flag is, and an organizer row
                    // opens the live-streaming options.
                    case R.id.btnFollow:
                        if (NorviRex.getInstance().isLoggedOut()) {
                            MarketUtilKt.showErrorMessage(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                        } else {
                            if (!TournamentFragment.this.adapter.getData().get(pos).isOrganizer()) {
                                if (TournamentFragment.this.adapter.getData().get(pos).getIsFavourite() == 1) {  // UnFollow
                                    toggleFavourite(pos);
                                } else {
                                    toggleFavourite(pos);
                                }
                            } else {
                                // The streaming options are opened with no match: match id -1, 0
                                // overs, first innings.
                                Intent streamingOptionsIntent = new Intent(getActivity(), LiveStreamingOptionSelectionActivityKt.class);
                                streamingOptionsIntent.putExtra("match_id", -1);
                                streamingOptionsIntent.putExtra("overs", 0);
                                streamingOptionsIntent.putExtra("current_inning", 1);
                                startActivity(streamingOptionsIntent);
                                AppUtils.setActivityTransition(getActivity(), true);
                            }
                        }
                        break;

                    // Opens notification settings for the tapped tournament. Changes are allowed
                    // unless its type is 3.
                    case com.norvirex.norvirex.R.id.imgNotification:
                        if (NorviRex.getInstance().isLoggedOut()) {
                            MarketUtilKt.showErrorMessage(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
                        } else {
                            // Returns when no rows exist yet; guests get the login prompt above
                            // before this check.
                            if (TournamentFragment.this.adapter == null || TournamentFragment.this.adapter.getData().size() <= 0) {
                                return;
                            }
                            TournamentModel tournament = TournamentFragment.this.adapter.getData().get(pos);
                            Intent notificationSettingsIntent = new Intent(getActivity(), NotificationSettingsActivityKt.class);
                            notificationSettingsIntent.putExtra("match_id", -1);
                            notificationSettingsIntent.putExtra("tournament_id", tournament.getTournamentId());
                            notificationSettingsIntent.putExtra("type", "tournaments");
                            notificationSettingsIntent.putExtra("canChagne", (tournament.getType() != 3));
                            startActivity(notificationSettingsIntent);
                            AppUtils.setActivityTransition(getActivity(), true);
                        }
                        break;
                }
            }

            // Row tap: type 1 rows open the tournament, and all other types are treated as sponsor
            // rows.
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // The checks use the adapter passed to the listener, but the row is then read from
                // the fragment's adapter field.
                if (adapter == null || adapter.getData().size() <= 0 || pos < 0) {
                    return;
                }

                TournamentModel tournament = TournamentFragment.this.adapter.getData().get(pos);
                // The tournament screen is started with request code 5 so that its result can
                // refresh this list.
                if (tournament.getItemType() == 1) {

                    Intent i = new Intent(getActivity(), TournamentMatchesActivity.class);
                    i.putExtra("title", TournamentFragment.this.adapter.getData().get(pos).getName());
                    i.putExtra("tournamentId", TournamentFragment.this.adapter.getData().get(pos).getTournamentId());
                    i.putExtra("tournament_logo", TournamentFragment.this.adapter.getData().get(pos).getLogo());
                    i.putExtra("tournament_cover", TournamentFragment.this.adapter.getData().get(pos).getCoverPhoto());
                    if (getActivity() instanceof AssociationDetailActivity) {
                        i.putExtra("isFromAssociation", true);
                    }
                    startActivityForResult(i, 5);
                } else {
                    // A sponsor tap is reported as a click before its URL, if any, is opened.
                    reportPromotionView(tournament.getPromotionl(), false);
                    if (!AppUtils.isEmptyString(tournament.getPromotionl().getRedirectionUrl())) {
                        AppUtils.openUrl(getActivity(), tournament.getPromotionl().getRedirectionUrl());
                    }
                }
            }
        });

        return v;
    }

    /**
     * Called by the adapter when the end of the list is reached. It fetches the next page only
     * when nothing is pending and the last response reports a next page; otherwise it ends
     * load-more.
     */
    @Override
    public void onLoadMoreRequested() {
        Logger2.log("LOAD MORE " + loading);
        // The end is posted with a 1.5-second delay.
        if (!loading || lastResponse == null || !lastResponse.hasPage() || !lastResponse.getPage().hasNextPage()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreEnd(true);
                }
            }, 1500);
            return;
        }

        // Continues from the last response's page number and datetime, appending instead of
        // replacing.
        fetchTournaments(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false, position, cityName);
    }

    /**
     * Sends the opposite of the row's favourite flag (1 becomes 0, any other value becomes 1) and
     * updates the row only after the server confirms. An out-of-range position sends nothing.
     */
    public final void toggleFavourite(int pPosition) {
        if (adapter.getData().size() > pPosition) {
            final SetTournametAsFavoriteRequest teamRequest = new SetTournametAsFavoriteRequest(adapter.getData().get(pPosition).getTournamentId(), (adapter.getData().get(pPosition).getIsFavourite() == 1 ? 0 : 1));

            ApiClient2.call("endorse-player", NorviRex.apiService.setTournamentAsFavourite(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), teamRequest), new ApiCallback() {
                @Override
                public void onApiResponse(ErrorResponse pErrorResponse, BaseResponse pBaseResponse) {
                    // The response may come after the view is gone.
                    if (!isAdded())
                        return;

                    if (pErrorResponse != null) {
                        Logger2.log("err " + pErrorResponse);
                    } else {
                        JsonObject jsonObject = (JsonObject) pBaseResponse.getData();
                        if (jsonObject != null) {
                            Logger2.log("jsonObject " + jsonObject.toString());
                            try {
                                JSONObject mJsonObject = new JSONObject(jsonObject.toString());
                                // Rows may have been removed or reloaded while the request was
                                // pending. A position now past the end is ignored, but a shifted
                                // list can still update a different row at the same index.
                                if (pPosition >= adapter.getData().size()) return;
                                // The success message and the analytics event are shown and logged
                                // for follows only. An analytics failure is printed and does not
                                // undo the change.
                                if (teamRequest.isFavourite == 1) {
                                    MarketUtilKt.showSuccessMessage(getActivity(), "", mJsonObject.optString("message"));
                                    if (adapter.getData().size() > 0) {
                                        adapter.getData().get(pPosition).setIsFavourite(teamRequest.isFavourite);
                                        adapter.notifyItemChanged(pPosition);
                                    }

                                    try {
                                        Analytics.getInstance(getActivity()).logEvent("global_follow_click", "destination", "tournament", "destinationId", String.valueOf(teamRequest.tournamentId));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // On tab 3 an unfollowed tournament is removed from the list;
                                    // on other tabs only its flag changes.
                                    if (position == 3 && adapter.getData().size() > 0) {
                                        // The last remaining row is followed by a full data
                                        // refresh instead of an item-removal animation, and then
                                        // by the empty state.
                                        adapter.getData().remove(pPosition);
                                        if (adapter.getData().size() > 0) {
                                            adapter.notifyItemRemoved(pPosition);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }

                                        if (adapter.getData().size() == 0) {
                                            recycleTournament.setVisibility(View.GONE);
                                            updateEmptyView(true, getString(com.norvirex.norvirex.R.string.error_no_tournament));
                                        }
                                    } else if (adapter.getData().size() > 0) {
                                        adapter.getData().get(pPosition).setIsFavourite(teamRequest.isFavourite);
                                        adapter.notifyItemChanged(pPosition);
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
    }

    @Override
    public void onStop() {
        //Cancel the pending tournament request
        ApiClient2.cancelCall("get_tournament");
        // Cancels only requests tagged "get_tournament"; favourite and promotion calls use other
        // tags and are not cancelled here.
        super.onStop();

    }

    /**
     * Promotion-view callback; it records a view, not a click.
     */
    @Override
    public void onPromotionViewed(SponsorPromotion promotion) {
        reportPromotionView(promotion, true);
    }

    /**
     * Reports a sponsor row to the server as either viewed or clicked, never both. Any error
     * response is only logged.
     */
    public final void reportPromotionView(SponsorPromotion sponsorPromotion, boolean isViewed) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("master_id", sponsorPromotion.getListingAdMasterId());
        jsonObject.addProperty("transaction_id", sponsorPromotion.getListingAdTransactionId());
        jsonObject.addProperty("newsfeed_content_id", sponsorPromotion.getNewsfeedContentId());
        jsonObject.addProperty("type", sponsorPromotion.getType());
        jsonObject.addProperty("screen_location", sponsorPromotion.getScreenLocation());
        jsonObject.addProperty("position", sponsorPromotion.getPosition());
        // isViewed true sends is_viewed 1 and is_clicked 0; false sends the reverse. is_called is
        // always 0.
        jsonObject.addProperty("is_viewed", isViewed ? 1 : 0);
        jsonObject.addProperty("is_clicked", isViewed ? 0 : 1);
        jsonObject.addProperty("is_called", 0);

        // A successful reply is only logged, and a failure to log it is printed and ignored.
        ApiClient2.call("set-news-feed-view-and-click", NorviRex.apiService.setNewsFeedViewAndClick(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), jsonObject), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse pErrorResponse, BaseResponse pBaseResponse) {

                if (!isAdded())
                    return;

                if (pErrorResponse != null) {
                    Logger2.log("err " + pErrorResponse);
                } else {
                    try {
                        Logger2.logJson(pBaseResponse.getJsonObject().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reloads the first page, replacing the current rows, unless the guest layout is showing.
     */
    public void reloadTournaments() {
        if (vHide.getVisibility() != View.VISIBLE)
            fetchTournaments(null, null, true, position, cityName);
    }

    /**
     * Stores all four location values before fetching, so the request reads the new ones. The
     * values are kept even when the guest layout blocks the fetch.
     */
    public void setLocation(String cityName, String stateName, String countyName, String zoneName) {
        this.cityName = cityName;
        this.stateName = stateName;
        this.countyName = countyName;
        this.zoneName = zoneName;

        if (vHide.getVisibility() != View.VISIBLE)
            fetchTournaments(null, null, true, position, cityName);
    }

    /** Whether the host is the tournament page (TournamentActivity, checked by its class name). */
    static boolean isTournamentActivity(Activity activity) {
        return activity != null && activity.getClass().getName().equals("com.norvirex.norvirex.tournament.TournamentActivity");
    }

    /** My Cricket's filters: city ids, ball type names, status ids and categories, then the list again. */
    public void applyFilter(String cityIds, String ballTypeNames, String statusIds, String categoryIds) {
        // Passes the four values straight to setLocation, which stores them as the city, state,
        // county and zone names and then reloads.
        setLocation(cityIds, ballTypeNames, statusIds, categoryIds);
    }

    /** Loads the first page when its tab is first shown, in place of a first page already loaded. */
    public void loadTournaments() {
        // Runs the same first-page request as reloadTournaments, with the same guest check.
        if (vHide.getVisibility() != View.VISIBLE) fetchTournaments(null, null, true, position, cityName);
    }

    /**
     * Same as reloadTournaments.
     */
    public void refreshData() {
        reloadTournaments();
    }

    /** The explore page's filter label above the list; tapping it opens the filters. */
    public void setCityLabel(String label) {
        // An empty label leaves the location bar as it is instead of hiding it.
        if (!AppUtils.isEmptyString(label)) showLocationLink(label);
    }
}

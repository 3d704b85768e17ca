/*
 * Loads a list of tournaments for a set of filters, one page at a time, into a RecyclerView.
 * applyFilter stores the filter ids and fetches the first page, or sets isFilterPending so
 * onCreateView does it once the views exist. Pull to refresh also reloads page one, and the
 * adapter's load-more hook calls loadNextPage, which continues from lastResponse. Each fetch posts
 * one request under the tag "get_association_tournaments". Its callback fills the shared
 * tournaments list, updates lastResponse and the load-more state, and shows or hides the empty
 * view. onStop cancels requests under that tag.
 */
package com.norvirex.norvirex.tournament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.SponsorPromotion;
import com.norvirex.norvirex.model.TournamentModel;

import org.json.JSONArray;

import java.util.ArrayList;

import app.booking.PromotionListener;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.logging.core.Logger2;
import app.util.AppUtils;

/**
 * The home's tournaments page: the association's tournaments under the filters the home passes in
 * applyFilter (associations, years, categories, statuses), one page at a time. A row opens the
 * tournament.
 */
public class TournamentListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, PromotionListener {
    public RecyclerView rvTournaments;
    public SwipeRefreshLayout swipeLayout;
    public ProgressBar progressBar;
    public View viewEmpty;
    public TextView tvTitle;

    /**
     * The adapter is built over this very list, so each change must be followed by a notify call
     * before the rows update.
     */
    public final ArrayList<TournamentModel> tournaments = new ArrayList<>();
    public TournamentAdapter adapter;
    /**
     * The latest successful response. Its page block supplies the next page number and the
     * datetime sent with it.
     */
    public BaseResponse lastResponse;
    /**
     * True while a request is in flight; loadNextPage will not start another while it is set.
     */
    public boolean loading;
    /**
     * Sent unchanged with every page, so later pages use the same filters as the first.
     */
    public String associationIds, yearIds, categoryIds, statusIds;
    /** A filter that arrives before the view exists is loaded when the view is made. */
    public boolean isFilterPending;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tournament_list, container, false);
        rvTournaments = view.findViewById(R.id.rvTournaments);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        progressBar = view.findViewById(com.razorpay.R.id.progressBar);
        viewEmpty = view.findViewById(R.id.viewEmpty);
        tvTitle = view.findViewById(R.id.tvTitle);
        rvTournaments.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TournamentAdapter(getActivity(), R.layout.raw_tournament, tournaments, this);
        // Opens the tournament at the tapped index of the list the adapter shows.
        adapter.setOnItemClickListener((a, v, position) -> openTournament(tournaments.get(position)));
        adapter.setOnLoadMoreListener(this::loadNextPage, rvTournaments);
        rvTournaments.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this);
        // Fetches filters that arrived before the view existed.
        if (isFilterPending) {
            fetchTournaments(null, null);
        }
        return view;
    }

    /** Keeps the filters (comma-joined ids, null for none) and loads the first page with them. */
    public void applyFilter(String associationIds, String yearIds, String categoryIds, String statusIds) {
        this.associationIds = associationIds;
        this.yearIds = yearIds;
        this.categoryIds = categoryIds;
        this.statusIds = statusIds;
        // rvTournaments is null until onCreateView has run. In that case only the flag is set and
        // the fetch waits for the view.
        isFilterPending = rvTournaments == null;
        if (!isFilterPending) {
            fetchTournaments(null, null);
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh restarts at the first page, which replaces the list.
        fetchTournaments(null, null);
    }

    public final void loadNextPage() {
        // Ends load-more without a request in three cases: a fetch is already running, no page has
        // loaded yet, or the last response reported no next page.
        if (loading || lastResponse == null || !lastResponse.hasPage() || !lastResponse.getPage().hasNextPage()) {
            adapter.loadMoreEnd(true);
            return;
        }
        // Both the page number and the datetime come from the last successful response.
        fetchTournaments(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime());
    }

    /** nextPage null loads the first page and replaces the list; a page number appends to it. */
    public void fetchTournaments(Long nextPage, Long datetime) {
        // Set before the call and cleared first thing in the callback. That includes errors and
        // replies arriving after the fragment has left its activity.
        loading = true;
        // The progress bar shows only for a first-page load not started by pull to refresh, since
        // the swipe layout already shows its own indicator.
        if (nextPage == null && !swipeLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        ApiClient2.call("get_association_tournaments", NorviRex.apiService.getAssociation(AppUtils.getRequestHeader(getActivity()), NorviRex.getInstance().getAccessToken2(),
                "" + ApiConstants.ASSOCIATION_ID, associationIds, 0, yearIds, categoryIds, statusIds, nextPage, datetime, "association_tournament_tab"), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                loading = false;
                // Once the fragment is detached, its views and getString must not be used. The
                // callback stops here, after loading has been reset.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                // On error, load-more is marked failed. The error message shows only while the
                // list is still empty, so a failed next page keeps the rows already shown.
                if (errorResponse != null) {
                    Logger2.d("get_association_tournaments err " + errorResponse);
                    adapter.loadMoreFail();
                    showEmpty(tournaments.isEmpty() ? errorResponse.getMessage() : null);
                    return;
                }
                // Only a first-page reply replaces the list. For example, with 10 rows shown, a
                // page-2 reply of 10 gives 20 rows, while a refresh reply of 10 gives 10.
                if (nextPage == null) {
                    tournaments.clear();
                }
                JSONArray array = baseResponse.getJsonArray();
                // A missing array is treated as a page with no rows.
                for (int i = 0; array != null && i < array.length(); i++) {
                    TournamentModel tournament = new TournamentModel(array.optJSONObject(i));
                    tournament.setItemType(1);
                    tournaments.add(tournament);
                }
                // Replaced only on success, so a failed page leaves the earlier page information
                // in place for the next try.
                lastResponse = baseResponse;
                adapter.notifyDataSetChanged();
                // loadMoreComplete allows another load-more, while loadMoreEnd stops further loads
                // when the server reports no next page.
                if (baseResponse.hasPage() && baseResponse.getPage().hasNextPage()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
                // Shows no_data when the list is still empty after this page, and hides the empty
                // view otherwise.
                showEmpty(tournaments.isEmpty() ? getString(R.string.no_data) : null);
            }
        });
    }

    /**
     * A null message hides the empty view; any other text shows it with that text.
     */
    public final void showEmpty(String message) {
        viewEmpty.setVisibility(message == null ? View.GONE : View.VISIBLE);
        if (message != null) {
            tvTitle.setText(message);
        }
    }

    /**
     * Starts TournamentMatchesActivity with the tournament's name, id, logo and cover, and marks
     * it as opened from an association.
     */
    public final void openTournament(TournamentModel tournament) {
        Intent intent = new Intent(requireActivity(), com.norvirex.norvirex.tournament.TournamentMatchesActivity.class);
        intent.putExtra("title", tournament.getName());
        intent.putExtra("tournamentId", tournament.getTournamentId());
        intent.putExtra("tournament_logo", tournament.getLogo());
        intent.putExtra("tournament_cover", tournament.getCoverPhoto());
        intent.putExtra("isFromAssociation", true);
        startActivity(intent);
    }

    /**
     * Sponsor promotions are not acted on in this list.
     */
    @Override
    public void onPromotionViewed(SponsorPromotion promotion) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels by the same tag the request was made under.
        ApiClient2.cancelRequest("get_association_tournaments");
    }
}

/*
 * Lists association matches in pages, with pull-to-refresh, and opens a match's scoreboard on tap.
 * fetchMatches drives everything: a null page means start over and replace the list, while a page
 * number appends to it. The stored lastResponse tells loadNextPage whether another page exists and
 * which page and datetime to ask for. The request is tagged "get_association_matches" so onStop
 * can cancel it, and pendingFetch, pendingPage and pendingDatetime let onStart re-issue a request
 * that was cut off. The loading flag keeps scroll-triggered paging from overlapping a request
 * already in flight.
 */
package com.norvirex.norvirex;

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
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.MultipleMatchItem;

import org.json.JSONArray;

import java.util.ArrayList;

import app.booking.PromotionListener;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.logging.core.Logger2;
import app.util.AppUtils;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;

/** The home's MATCHES page: the matches of the association (or the filtered child associations), paged, newest first as the server sends them. */
public class MatchesFragmentHome extends Fragment implements SwipeRefreshLayout.OnRefreshListener, PromotionListener {
    public RecyclerView rvMatches;
    public SwipeRefreshLayout swipeLayout;
    public ProgressBar progressBar;
    public View viewEmpty;
    public TextView tvTitle;

    public final ArrayList<MultipleMatchItem> matches = new ArrayList<>();
    public MyMatchesAdapter adapter;
    /**
     * Last successful response, whose page block supplies the next page and datetime; for example,
     * a response with next page 2 and datetime T makes loadNextPage call fetchMatches(2, T).
     */
    public BaseResponse lastResponse;
    public boolean loading;
    /**
     * Comma-separated ids; null or empty falls back to the app's ASSOCIATION_ID.
     */
    public String associationIds;
    /** Filters applied on this page; the home shows it on the filter badge. */
    public int filterCount;
    /**
     * Set in onStop when a request was still in flight, so onStart repeats it with the saved page
     * and datetime.
     */
    private boolean pendingFetch;
    private Long pendingPage, pendingDatetime;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matches_home, container, false);
        rvMatches = view.findViewById(R.id.rvMatches);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        progressBar = view.findViewById(com.razorpay.R.id.progressBar);
        viewEmpty = view.findViewById(R.id.viewEmpty);
        tvTitle = view.findViewById(R.id.tvTitle);
        rvMatches.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyMatchesAdapter(getActivity(), matches, false, this);
        adapter.setOnItemClickListener((a, v, position) -> openMatch(matches.get(position)));
        adapter.setOnLoadMoreListener(this::loadNextPage, rvMatches);
        rvMatches.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this);
        fetchMatches(null, null);
        return view;
    }

    /** Matches of these association ids (comma separated); reloads when the page is up. */
    public void setSearchFilter(String associationIds) {
        this.associationIds = associationIds;
        // Before onCreateView the ids are only stored, and onCreateView's own first fetch then
        // uses them.
        if (rvMatches != null) {
            fetchMatches(null, null);
        }
    }

    public void reloadMatches() {
        if (rvMatches != null) {
            fetchMatches(null, null);
        }
    }

    @Override
    public void onRefresh() {
        fetchMatches(null, null);
    }

    public final void loadNextPage() {
        // Ends the footer instead of fetching while a request runs or when the last response
        // reported no further page.
        if (loading || lastResponse == null || !lastResponse.hasPage() || !lastResponse.getPage().hasNextPage()) {
            adapter.loadMoreEnd(true);
            return;
        }
        fetchMatches(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime());
    }

    public void fetchMatches(Long nextPage, Long datetime) {
        loading = true;
        // The requested page is remembered on every call, so a stop and restart can replay exactly
        // this request.
        pendingFetch = false;
        pendingPage = nextPage;
        pendingDatetime = datetime;
        // The centre spinner appears only for a first-page load that swipe-to-refresh is not
        // already showing.
        if (nextPage == null && !swipeLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        String ids = AppUtils.isNullOrEmpty(associationIds) ? "" + ApiConstants.ASSOCIATION_ID : associationIds;
        ApiClient2.call("get_association_matches", NorviRex.apiService.getAssociationMatches(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(),
                ids, nextPage, datetime), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Cleared before the isAdded check, so a result arriving after detach still
                // unblocks paging.
                loading = false;
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                if (errorResponse != null) {
                    Logger2.d("get_association_matches err " + errorResponse);
                    adapter.loadMoreFail();
                    // An error shows the empty view only when nothing is listed yet; rows already
                    // shown stay, and the footer goes to its failed state.
                    showEmpty(matches.isEmpty() ? errorResponse.getMessage() : null);
                    return;
                }
                // A first-page result replaces the list; later pages append to it.
                if (nextPage == null) {
                    matches.clear();
                }
                JSONArray array = baseResponse.getJsonArray();
                // A missing array adds nothing but still counts as a valid page.
                for (int i = 0; array != null && i < array.length(); i++) {
                    matches.add(new MultipleMatchItem(array.optJSONObject(i)));
                }
                lastResponse = baseResponse;
                adapter.notifyDataSetChanged();
                if (baseResponse.hasPage() && baseResponse.getPage().hasNextPage()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
                // An empty list after a successful load shows the no-matches text; otherwise the
                // empty view is hidden.
                showEmpty(matches.isEmpty() ? getString(R.string.matches_blank_stat) : null);
            }
        });
    }

    public final void showEmpty(String message) {
        viewEmpty.setVisibility(message == null ? View.GONE : View.VISIBLE);
        if (message != null) {
            tvTitle.setText(message);
        }
    }

    /** A match card opens its scoreboard; a sponsor card (type 4) opens nothing here. */
    public final void openMatch(MultipleMatchItem match) {
        if (match.getType() == 4) return;
        Intent intent = new Intent(requireActivity(), ScoreBoardActivity.class);
        intent.putExtra("match_id", match.getMatchId());
        intent.putExtra("fromMatch", true);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pendingFetch) {
            fetchMatches(pendingPage, pendingDatetime);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Read before cancelling, so only a request still running at stop time is replayed.
        pendingFetch = loading;
        ApiClient2.cancelRequest("get_association_matches");
    }
}

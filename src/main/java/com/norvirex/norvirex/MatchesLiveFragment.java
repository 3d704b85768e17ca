/*
 * Shows matches from the general matches endpoint under city, ball type, match type and status
 * filters, with pull-to-refresh. ButterKnife binds the views in onCreateView, and onDestroyView
 * releases them. Filters can be set at any time, but refreshData only loads while the view exists
 * and the fragment has an activity. Each load replaces the whole list with the Gson-parsed
 * response. request() is the one place the call is built, so a subclass can swap the endpoint and
 * keep the loading and display logic.
 */
package com.norvirex.norvirex;

import android.content.Intent;
import android.os.Bundle;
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
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.dashboard.DashboardMatchAdapter;
import com.norvirex.norvirex.model.NewsFeed;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt;
import java.util.ArrayList;
import java.util.List;
import retrofit2.Call;
import com.google.gson.JsonObject;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;

/** All matches (live, upcoming or past by status), filtered by city, ball type and match type; a tap opens the match. */
public class MatchesLiveFragment extends Fragment {
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public View viewEmpty;
    public TextView tvTitle, tvDetail, tvPostLocation, tvChangeLocation;
    public ImageView ivImage;
    public Button btnAction;
    public RelativeLayout layRoot;
    public LinearLayout viewLocation;
    /**
     * Filter values are sent exactly as stored, nulls included; statusId starts at "1", and
     * setFilterData with reset puts it back there.
     */
    public String cityIds, ballTypes, typeIds, statusId = "1", cityLabel;
    public final List<NewsFeed.Match> matches = new ArrayList<>();
    DashboardMatchAdapter adapter;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matches_p02, container, false);
        // Binding must come before any field use below; the view fields are null until here.
        unbinder = ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DashboardMatchAdapter(getActivity(), matches);
        adapter.setOnItemClickListener((a, v, position) -> openMatch(matches.get(position)));
        recyclerView.setAdapter(adapter);
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);
        // Re-applies a label that may have been set before the view existed.
        setCityLabel(cityLabel);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void applyFilter(String cityIds, String ballTypes, String typeIds, String statusId) {
        // Stores the filters without resetting the status, then sets the requested status before a
        // single reload.
        setFilterData(cityIds, ballTypes, typeIds, false);
        this.statusId = statusId;
        refreshData();
    }

    public void applyFilters(String cityIds, String ballTypes, String typeIds, String statusId) {
        applyFilter(cityIds, ballTypes, typeIds, statusId);
    }

    /** Sets the filters without loading; reset puts the status back to live. */
    public void setFilterData(String cityIds, String ballTypes, String typeIds, boolean reset) {
        this.cityIds = cityIds;
        this.ballTypes = ballTypes;
        this.typeIds = typeIds;
        if (reset) statusId = "1";
    }

    public void setInitialFilters(String cityIds, String ballTypes, String typeIds, boolean reset) {
        setFilterData(cityIds, ballTypes, typeIds, reset);
    }

    /** The location line above the list (shown once a label is set). */
    public void setCityLabel(String label) {
        cityLabel = label;
        // The location line is only ever shown here, never hidden, and a null label leaves it as
        // it is.
        if (viewLocation == null || label == null) return;
        viewLocation.setVisibility(View.VISIBLE);
        tvPostLocation.setText(label);
    }

    public void refreshMatches() {
        refreshData();
    }

    /** Loads the first page of matches under the current filters (once the view is there). */
    public void refreshData() {
        // Calls made before the view is bound are dropped, not queued; the next refresh uses
        // whatever filters are stored by then.
        if (recyclerView == null || getActivity() == null) return;
        progressBar.setVisibility(View.VISIBLE);
        ApiClient2.call("matches", request(), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // A result that arrives once recyclerView is null is discarded.
                if (recyclerView == null) return;
                progressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // The list is cleared even on error, so a failed refresh shows the empty view with
                // the server's message.
                matches.clear();
                if (error == null && response.getJsonArray() != null)
                    matches.addAll(new Gson().<List<NewsFeed.Match>>fromJson(response.getJsonArray().toString(), new TypeToken<List<NewsFeed.Match>>() { }.getType()));
                adapter.notifyDataSetChanged();
                viewEmpty.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
                // The title text is always updated, but it is only seen when the empty view is
                // visible.
                tvTitle.setText(error != null ? error.getMessage() : getString(R.string.no_matches_found));
            }
        });
    }

    /**
     * Overridden by MatchesMyMatchesFragment; only this version sends the status filter.
     */
    Call<JsonObject> request() {
        return NorviRex.apiService.getMatches(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), cityIds, ballTypes, typeIds, statusId);
    }

    /** The empty view's image: opens the host page's filters (My Cricket's). */
    public void filterClicked() {
        Fragment host = getParentFragment();
        // Does nothing unless the parent fragment is MyCricketFragmentHome.
        if (host instanceof MyCricketFragmentHome) ((MyCricketFragmentHome) host).openFilterActivity();
    }

    void openMatch(NewsFeed.Match match) {
        // Type 2 opens the upcoming-match info screen with both teams and the tournament id; any
        // other type, including 4, opens the scoreboard.
        Intent intent = match.getType() == 2
                ? new Intent(getActivity(), UpcomingMatchInfoActivityKt.class).putExtra("matchId", match.getMatchId())
                .putExtra("team1", match.getTeamA()).putExtra("team2", match.getTeamB()).putExtra("tournament_id", match.getTournamentId())
                : new Intent(getActivity(), ScoreBoardActivity.class).putExtra("match_id", match.getMatchId()).putExtra("fromMatch", true);
        startActivity(intent);
    }
}

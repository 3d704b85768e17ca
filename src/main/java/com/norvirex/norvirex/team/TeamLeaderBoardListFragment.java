/*
 * Loads and shows one leaderboard category for a team's players, choosing batting, bowling or
 * fielding from boolean arguments. refreshLeaderBoard records its team and filter ids in filters
 * and, once the views are bound, asks the server for that category. Each reply row becomes a
 * LeaderBoardModel through toModel, which LeaderBoardListFragment also uses. A refresh requested
 * before onCreateView is replayed there from filters, so the host may call it at any point.
 */
package com.norvirex.norvirex.team;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.observablescrollview.ObservableRecyclerView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.LeaderBoardModel;
import com.norvirex.norvirex.sidemenu.GlobalLeaderBoardAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;
import app.model.pager.PlayerStatType;

/** One page of a team's leaderboard (batting, bowling or fielding, from its arguments): the team's players ranked from the server. */
public class TeamLeaderBoardListFragment extends Fragment {
    @BindView(R.id.rvLeaderBoard)
    public ObservableRecyclerView recyclerBatsmen;
    @BindView(com.norvirex.gcc.R.id.viewEmpty)
    public View viewEmpty;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;
    @BindView(com.norvirex.gcc.R.id.tvDetail)
    public TextView tvDetail;
    @BindView(com.norvirex.gcc.R.id.ivImage)
    public ImageView ivImage;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.spinnerFilter)
    public Spinner spinnerFilter;
    @BindView(R.id.spinnerFilterTeam)
    public Spinner spinnerFilterTeam;
    @BindView(R.id.lnrFilter)
    public LinearLayout lnrFilter;
    /**
     * The adapter's backing list, cleared and refilled in place on each reply.
     */
    public final ArrayList<LeaderBoardModel> leaderBoardList = new ArrayList<>();
    public GlobalLeaderBoardAdapter adapter;
    /** The last team and filters asked for; loaded once the view exists. */
    public String[] filters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_leaderboard_list, container, false);
        ButterKnife.bind(this, view);
        recyclerBatsmen.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GlobalLeaderBoardAdapter(R.layout.raw_leaderboard, leaderBoardList, getStatType());
        recyclerBatsmen.setAdapter(adapter);
        // Replays a refresh that arrived before the views were bound. The indexes follow
        // refreshLeaderBoard's parameter order.
        if (filters != null) refreshLeaderBoard(filters[0], filters[1], filters[2], filters[3], filters[4], filters[5], filters[6]);
        return view;
    }

    public PlayerStatType getStatType() {
        Bundle args = getArguments();
        // When both flags are set, batsman wins. With neither flag, or with no arguments at all,
        // the page is bowling.
        if (args != null && args.getBoolean("batsman")) return PlayerStatType.BATTING;
        return args != null && args.getBoolean("fielder") ? PlayerStatType.FIELDING : PlayerStatType.BOWLING;
    }

    /** Loads this page's board for the team and the profile's filter ids (null: no filter). */
    public void refreshLeaderBoard(String teamId, String tournamentIds, String ballTypeIds, String inningsIds, String oversIds, String yearIds, String categoryIds) {
        filters = new String[]{teamId, tournamentIds, ballTypeIds, inningsIds, oversIds, yearIds, categoryIds};
        // Without bound views the request is put off; filters already holds it for onCreateView.
        if (progressBar == null) return;
        progressBar.setVisibility(View.VISIBLE);
        final PlayerStatType type = getStatType();
        // The stat parameter is the lower-case enum name, so BATTING sends "batting".
        ApiClient2.enqueue("team_leaderboard_" + type, NorviRex.apiService.getTeamLeaderboard(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(),
                teamId, type.name().toLowerCase(), tournamentIds, ballTypeIds, inningsIds, oversIds, yearIds, categoryIds), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                // Drops replies that arrive after the fragment is detached or its views are gone.
                if (!isAdded() || progressBar == null) return;
                progressBar.setVisibility(View.GONE);
                // Cleared before the error check, so a failed load doesn't leave the previous
                // board on screen.
                leaderBoardList.clear();
                if (error != null) {
                    showEmpty(error.getMessage());
                    return;
                }
                try {
                    String data = response.getData().toString();
                    // A reply that is a single JSON object is wrapped as a one-row array, so both
                    // shapes go through the same loop.
                    JSONArray rows = data.startsWith("{") ? new JSONArray().put(new JSONObject(data)) : new JSONArray(data);
                    for (int i = 0; i < rows.length(); i++) leaderBoardList.add(toModel(rows.getJSONObject(i), type));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // A successful reply with no rows shows the no_data text.
                if (leaderBoardList.isEmpty()) showEmpty(getString(R.string.no_data));
                else viewEmpty.setVisibility(View.GONE);
            }
        });
    }

    public void showEmpty(String message) {
        viewEmpty.setVisibility(View.VISIBLE);
        tvTitle.setText(message);
        tvDetail.setText("");
        ivImage.setImageResource(R.drawable.ic_placeholder_player);
    }

    /** A row: the headline figure of its kind (runs, wickets or dismissals) and the matches it came from. */
    public static LeaderBoardModel toModel(JSONObject obj, PlayerStatType type) {
        // Missing keys fall back to optInt's 0 and optString's empty string, so a partial row
        // still builds.
        LeaderBoardModel model = new LeaderBoardModel();
        model.setPlayerId(obj.optInt("player_id"));
        model.setName(obj.optString("name"));
        model.setTeamName(obj.optString("team_name"));
        model.setProfilePhoto(obj.optString("profile_photo"));
        model.setRank(obj.optInt("rank"));
        model.setTotalMatch(obj.optString("total_match"));
        // Any type other than BATTING or BOWLING, including MVP, gets the dismissals figure. For
        // example, BOWLING with total_wickets 12 gives the detail "<b>Wickets: 12</b>".
        String figure = type == PlayerStatType.BATTING ? "Runs: " + obj.optString("total_runs")
                : type == PlayerStatType.BOWLING ? "Wickets: " + obj.optString("total_wickets") : "Dismissals: " + obj.optString("total_dismissal");
        model.setDetail("<b>" + figure + "</b>");
        model.setMoreDetails("Matches: " + obj.optString("total_match"));
        return model;
    }
}

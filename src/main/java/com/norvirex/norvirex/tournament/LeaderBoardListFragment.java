/*
 * Shows one tournament leaderboard tab for the stat type passed to newInstance, optionally
 * narrowed to one team. The team, tournament and type filter ids live in fields. setTeamList and
 * setFilterData change them and trigger refreshData, which asks the server and rebuilds statsList
 * or mvpList depending on the tab. Rows are built with TeamLeaderBoardListFragment.toModel, and
 * MVP rows then get their points as the detail line. Throughout, a null teamId stands for all
 * teams, and the "-1" id from callers is mapped to it.
 */
package com.norvirex.norvirex.tournament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norvirex.android.observablescrollview.ObservableRecyclerView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.LeaderBoardModel;
import com.norvirex.norvirex.sidemenu.GlobalLeaderBoardAdapter;
import com.norvirex.norvirex.team.TeamLeaderBoardListFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.model.pager.PlayerStatType;
import app.util.AppUtils;

/** One tab of a tournament's leaderboard (batting, bowling, fielding or MVP): its players ranked, for all teams or the one picked. */
public class LeaderBoardListFragment extends Fragment {
    public ObservableRecyclerView recyclerBatsmen;
    public TextView tvMvpCalculation, tvTitle, tvDetail;
    public View viewEmpty;
    public ImageView ivImage;
    public ProgressBar progressBar;
    public Spinner spinnerFilter, spinnerFilterTeam, spinnerFilterTournament, spinnerBattingBowlingTypeFilter;
    public LinearLayout lnrFilter;
    /**
     * Two backing lists: the MVP tab and the other tabs each give the adapter one of them in
     * onCreateView, and refreshData fills that same one.
     */
    public final ArrayList<LeaderBoardModel> statsList = new ArrayList<>(), mvpList = new ArrayList<>();
    public String shareTitle = "";
    public PlayerStatType statType;
    public GlobalLeaderBoardAdapter adapter;
    public String teamId, tournamentId, filterTypeId;
    public List<String> teamIds = new ArrayList<>();

    public static LeaderBoardListFragment newInstance(PlayerStatType type) {
        LeaderBoardListFragment fragment = new LeaderBoardListFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard_list, container, false);
        new LeaderBoardListFragment_ViewBinding(this, view);
        statType = (PlayerStatType) getArguments().getSerializable("extra_type");
        // A tournament id set by setFilterData before the view exists is kept. Otherwise it comes
        // from the host activity's intent, as "0" when the extra is absent.
        if (tournamentId == null) tournamentId = String.valueOf(getActivity().getIntent().getIntExtra("tournamentId", 0));
        // For example, BATTING becomes "Batting leaders".
        shareTitle = statType.name().charAt(0) + statType.name().substring(1).toLowerCase() + " leaders";
        tvMvpCalculation.setVisibility(statType == PlayerStatType.MVP ? View.VISIBLE : View.GONE);
        recyclerBatsmen.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets statType(), not statType, so an MVP tab hands it FIELDING.
        adapter = new GlobalLeaderBoardAdapter(R.layout.raw_leaderboard, statType == PlayerStatType.MVP ? mvpList : statsList, statType());
        recyclerBatsmen.setAdapter(adapter);
        // Each time the view is created, the tab loads with whatever filter fields are set at that
        // moment.
        refreshData();
        return view;
    }

    public PlayerStatType statType() {
        // Maps MVP, and any other type besides batting and bowling, to FIELDING for the adapter
        // and for toModel.
        return statType == PlayerStatType.BATTING ? PlayerStatType.BATTING : statType == PlayerStatType.BOWLING ? PlayerStatType.BOWLING : PlayerStatType.FIELDING;
    }

    /** The team spinner: "All Teams" (id -1) first, as the leaderboard screen builds it. */
    public void setTeamList(List<String> names, final List<String> ids) {
        // Ids are stored even when the spinner stays hidden, and they share indexes with names.
        teamIds = ids;
        // With fewer than two names there is nothing to pick besides the first entry, so the
        // filter row stays hidden.
        if (spinnerFilterTeam == null || names == null || names.size() < 2) return;
        lnrFilter.setVisibility(View.VISIBLE);
        spinnerFilterTeam.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
        spinnerFilterTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes teamIds; "-1" becomes null, meaning all teams.
                String picked = "-1".equals(teamIds.get(position)) ? null : teamIds.get(position);
                // Reloads only when the pick differs from the current team. A selection event that
                // repeats the current team, such as the spinner's first item when nothing was
                // filtered, causes no extra load.
                if (picked == null ? teamId != null : !picked.equals(teamId)) {
                    teamId = picked;
                    refreshData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setFilterData(JSONObject filter, String tournamentId, String teamId, String typeId, String seasonId) {
        // A null tournament id keeps the current one.
        if (tournamentId != null) this.tournamentId = tournamentId;
        this.teamId = "-1".equals(teamId) ? null : teamId;
        filterTypeId = typeId;
        // Before onCreateView, progressBar is null; the stored fields are then used by the load
        // that onCreateView starts.
        if (progressBar != null) refreshData();
    }

    public void refreshData() {
        progressBar.setVisibility(View.VISIBLE);
        // The request uses the full lower-case name, so MVP is requested as "mvp" even though its
        // rows are built as fielding.
        final String type = statType.name().toLowerCase();
        ApiClient2.enqueue("tournament_leaderboard_" + type, NorviRex.apiService.getTeamLeaderboard(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(),
                teamId, type, tournamentId, filterTypeId, null, null, null, null), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                if (!isAdded() || progressBar == null) return;
                progressBar.setVisibility(View.GONE);
                // Chooses the same list that onCreateView gave the adapter.
                ArrayList<LeaderBoardModel> list = statType == PlayerStatType.MVP ? mvpList : statsList;
                list.clear();
                if (error == null) {
                    try {
                        String data = response.getData().toString();
                        JSONArray rows = data.startsWith("{") ? new JSONArray().put(new JSONObject(data)) : new JSONArray(data);
                        for (int i = 0; i < rows.length(); i++) {
                            LeaderBoardModel model = TeamLeaderBoardListFragment.toModel(rows.getJSONObject(i), statType());
                            // MVP rows replace toModel's dismissals line. For example,
                            // total_points 48 gives "<b>Points: 48</b>".
                            if (statType == PlayerStatType.MVP) model.setDetail("<b>Points: " + rows.getJSONObject(i).optString("total_points") + "</b>");
                            list.add(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
                // An error or a reply with no rows leaves the list empty. The empty view then
                // shows the server's message or no_data.
                viewEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                if (list.isEmpty()) {
                    tvTitle.setText(error != null ? error.getMessage() : getString(R.string.no_data));
                    tvDetail.setText("");
                    ivImage.setImageResource(R.drawable.ic_placeholder_player);
                }
            }
        });
    }
}

/*
 * Shows one category of global search results in a list and turns taps into navigation. The search
 * screen feeds it pages through setPlayers, setTournaments, setMatches or setTeams, which all go
 * through add; add wraps each JSON object in the matching model and appends it. Rows that arrive
 * before the view exists are buffered in items and handed to the adapter when it is built.
 * Scrolling to the end asks the host, as a ProgressHolder, for the next page of the last category
 * added, and the host answers with another add call or with loadMoreEnd.
 */
package com.norvirex.norvirex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.SearchMultiItemModel;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.team.TeamDetailProfileActivity;
import com.norvirex.norvirex.tournament.TournamentMatchesActivity;

import app.official.verify.ProgressHolder;
import app.util.AppUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/** One category tab of the global search: its rows, paging through the host, and what a tap opens. */
public class GlobalSearchFragment extends Fragment {
    public SearchResultMultiItemAdapterKt adapter;
    /**
     * Category label passed back to the host on load-more; it stays null until add first runs, and
     * load-more makes no request while it is null.
     */
    public String type;
    public boolean selectTournamentOnly;
    public ArrayList<SearchMultiItemModel> items = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.fragment_global_search, container, false);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchResultMultiItemAdapterKt();
        adapter.separator = " | ";
        adapter.setNewData(items);
        recycler.setAdapter(adapter);
        // Paging only happens when the host activity implements ProgressHolder; otherwise no
        // request is made.
        adapter.setOnLoadMoreListener(() -> {
            if (getActivity() instanceof ProgressHolder && type != null) ((ProgressHolder) getActivity()).loadMore(type);
        }, recycler);
        adapter.setOnItemClickListener((a, view, position) -> open(adapter.getData().get(position)));
        // Child taps assume the host is GlobalSearchActivity: the teams link lists a player's
        // teams, the members link lists a team's players, and a tap on a row without that model
        // does nothing.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            SearchMultiItemModel item = adapter.getData().get(position);
            if (view.getId() == R.id.tvTeams && item.getPlayer() != null) ((GlobalSearchActivity) getActivity()).showPlayerTeams(item.getPlayer());
            else if (view.getId() == R.id.tvMembers && item.getTeam() != null) ((GlobalSearchActivity) getActivity()).showTeamPlayers(item.getTeam(), false);
        });
        return recycler;
    }

    /**
     * Checks the row's model in a fixed order (player, team, tournament, match) and acts on the
     * first one present; a row with none of them is ignored.
     */
    public void open(SearchMultiItemModel item) {
        Activity activity = getActivity();
        if (item.getPlayer() != null) {
            AppUtils.openPlayerProfile(activity, item.getPlayer().getPkPlayerId(), null, null);
        } else if (item.getTeam() != null) {
            startActivity(new Intent(activity, TeamDetailProfileActivity.class).putExtra("teamId", "" + item.getTeam().getPk_teamID()));
        } else if (item.getTournament() != null && selectTournamentOnly) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("tournament", item.getTournament()));
            activity.finish();
        } else if (item.getTournament() != null) {
            startActivity(new Intent(activity, TournamentMatchesActivity.class)
                    .putExtra("title", item.getTournament().getName()).putExtra("tournamentId", item.getTournament().getTournamentId()));
        } else if (item.getMultipleMatchItem() != null) {
            MultipleMatchItem match = item.getMultipleMatchItem();
            // isLiveMatch is true only when the match type is 1; both teams are passed as team1
            // and team2.
            startActivity(new Intent(activity, ScoreBoardActivity.class).putExtra("match_id", match.getMatchId()).putExtra("fromMatch", true)
                    .putExtra("isLiveMatch", match.getType() == 1).putExtra("team1", match.getTeamA()).putExtra("team2", match.getTeamB()));
        }
    }

    /** Adds one page of a category; the first call names this tab's category for paging. */
    public void add(JSONArray array, int itemType, String category) {
        // Overwritten on every call, so paging follows whichever category was added last.
        type = category;
        for (int i = 0; i < array.length(); i++) {
            SearchMultiItemModel item = new SearchMultiItemModel();
            item.itemType = itemType;
            // Type 2 builds a Player, 3 a TournamentModel, 4 a MultipleMatchItem, and any other
            // value a Team; setTeams passes 5.
            if (itemType == 2) item.setPlayer(new Player(array.optJSONObject(i), false));
            else if (itemType == 3) item.setTournament(new TournamentModel(array.optJSONObject(i)));
            else if (itemType == 4) item.setMultipleMatchItem(new MultipleMatchItem(array.optJSONObject(i)));
            else item.setTeam(new Team(array.optJSONObject(i)));
            if (adapter != null) adapter.addData(item);
            else items.add(item);
        }
        // Marks the page as arrived so the load-more footer can fire again; before the adapter
        // exists there is nothing to mark.
        if (adapter != null) adapter.loadMoreComplete();
    }

    public void setPlayers(JSONArray players) {
        add(players, 2, getString(R.string.fr_players));
    }

    public void setTournaments(JSONArray tournaments, boolean selectOnly) {
        selectTournamentOnly = selectOnly;
        add(tournaments, 3, getString(R.string.title_tournament));
    }

    public void setMatches(JSONArray matches) {
        add(matches, 4, getString(R.string.tab_title_matches));
    }

    public void setTeams(JSONArray teams) {
        add(teams, 5, getString(R.string.title_teams));
    }

    /**
     * Switches this tab's footer to its end state so scrolling stops requesting pages; before the
     * view exists it does nothing.
     */
    public void loadMoreEnd(String category) {
        if (adapter != null) adapter.loadMoreEnd(true);
    }
}

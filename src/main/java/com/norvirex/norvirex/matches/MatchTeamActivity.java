/*
 * Keeps two parallel sets of state, index 0 for team A and 1 for team B: the players shown, the
 * ids in the squad, and the captain and keeper ids. onCreate reads the extras. loadSquads then
 * fills that state from the local squad tables or, when both are empty, from the server. showTab
 * sets tab, which the adapter reads for every row. Taps on players and on the captain and keeper
 * labels change the current tab's state, and saveSquads rewrites the local rows and posts both
 * squads.
 */
package com.norvirex.norvirex.matches;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.AddPlayingSquadRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.Player;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.database.PlayerSquadContract;
import app.util.AppUtils;

/** A match's two teams and their playing squads, in two tabs: view them, pick a hero, or change a squad (captain, keeper) during scoring. */
public class MatchTeamActivity extends BaseActivity {
    /**
     * tab is 0 or 1 and selects which team's arrays the adapter and the click handlers use.
     */
    public int matchId, teamAId, teamBId, tab;
    public String teamAName, teamBName;
    public boolean changeSquad, changeHero;
    @SuppressWarnings("unchecked")
    public final ArrayList<Player>[] players = new ArrayList[]{new ArrayList<Player>(), new ArrayList<Player>()};
    @SuppressWarnings("unchecked")
    public final LinkedHashSet<Integer>[] squad = new LinkedHashSet[]{new LinkedHashSet<Integer>(), new LinkedHashSet<Integer>()};
    /**
     * Captain and keeper player ids per team; 0 means none.
     */
    public final int[] captain = new int[2], keeper = new int[2];
    TextView tvTeamA, tvTeamB;
    public RecyclerView rvPlayers;
    public Button btnDone;
    /**
     * Server squad saves not yet acknowledged.
     */
    private int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_team);
        tvTeamA = findViewById(R.id.tvTeamA);
        tvTeamB = findViewById(R.id.tvTeamB);
        rvPlayers = findViewById(R.id.rvPlayers);
        btnDone = findViewById(R.id.btnDone);
        // Without extras every read falls back to its default: match 0 and all modes off.
        readExtras(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        rvPlayers.setLayoutManager(new LinearLayoutManager(this));
        rvPlayers.setAdapter(new SquadAdapter());
        tvTeamA.setOnClickListener(v -> showTab(0));
        tvTeamB.setOnClickListener(v -> showTab(1));
        btnDone.setVisibility(changeSquad ? View.VISIBLE : View.GONE);
        btnDone.setOnClickListener(v -> saveSquads());
        loadSquads();
    }

    /** Scoring screens pass the team ids (team1/team2 are names); hero and deep-link openings pass the match alone. */
    protected void readExtras(Bundle e) {
        matchId = e.getInt("matchId");
        changeSquad = e.getBoolean("change_playing_squad");
        changeHero = e.getBoolean("changeHero");
        Match match = NorviRex.database.getMatchById(matchId);
        // The team_A extra wins; otherwise the stored match's team, or 0 when the match is not in
        // the database.
        teamAId = e.getInt("team_A", match == null ? 0 : match.getFkATeamID());
        teamBId = e.getInt("team_B", match == null ? 0 : match.getFkBTeamID());
        // team1 counts only when it is a String; otherwise the name comes from
        // AppUtils.getTeamFromMatch for teamAId.
        teamAName = e.get("team1") instanceof String ? e.getString("team1") : AppUtils.getTeamFromMatch(match, teamAId);
        teamBName = e.get("team2") instanceof String ? e.getString("team2") : AppUtils.getTeamFromMatch(match, teamBId);
    }

    /** The local squads while the match is scored here; the server's otherwise. */
    protected void loadSquads() {
        // The server is asked only when both local squads are empty: 11 plus 0 stays local, 0 plus
        // 0 goes to the API.
        if (NorviRex.database.getSquadSize(matchId, teamAId) + NorviRex.database.getSquadSize(matchId, teamBId) == 0) {
            loadFromApi();
            return;
        }
        for (int i = 0; i < 2; i++) {
            int teamId = i == 0 ? teamAId : teamBId;
            Player c = NorviRex.database.getCaptainPlayer(matchId, teamId), k = NorviRex.database.getTeamPlayer(teamId, matchId);
            captain[i] = c == null ? 0 : c.getPkPlayerId();
            keeper[i] = k == null ? 0 : k.getPkPlayerId();
            // Squad members come first and are checked; add returning false skips a repeated id.
            for (Player p : NorviRex.database.getTeamPlayers(teamId, matchId, "", false))
                if (squad[i].add(p.getPkPlayerId())) players[i].add(p);
            // In change mode the rest of the team follows, unchecked, so they can be added to the
            // squad.
            if (changeSquad)
                for (Player p : NorviRex.database.getPlayersOfTeam(teamId))
                    if (!squad[i].contains(p.getPkPlayerId())) players[i].add(p);
        }
        showTab(tab);
    }

    protected void loadFromApi() {
        ApiClient2.call("get_match_squads", NorviRex.apiService.getMatchSquads(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), matchId), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    AppUtils.showToast(MatchTeamActivity.this, error.getMessage());
                    return;
                }
                JSONObject data = response.getJsonObject();
                for (int i = 0; i < 2; i++) {
                    // A missing array is skipped through the null test in the loop condition.
                    JSONArray list = data.optJSONArray(i == 0 ? "team_a_players" : "team_b_players");
                    for (int j = 0; list != null && j < list.length(); j++) {
                        Player p = new Player(list.optJSONObject(j));
                        if (squad[i].add(p.getPkPlayerId())) players[i].add(p);
                        // The captain comes from the raw is_captain flag and the keeper from the
                        // parsed player; if several are flagged, the last one wins.
                        if (list.optJSONObject(j).optInt("is_captain") == 1) captain[i] = p.getPkPlayerId();
                        if (p.getIsWicketKeeper() == 1) keeper[i] = p.getPkPlayerId();
                    }
                }
                // Server names fill only the names that the extras and the match left empty.
                if (AppUtils.isEmptyString(teamAName)) teamAName = data.optString("team_a");
                if (AppUtils.isEmptyString(teamBName)) teamBName = data.optString("team_b");
                showTab(tab);
            }
        });
    }

    /**
     * Names are set on every switch, since the server load may fill them late; the other tab is
     * dimmed.
     */
    public void showTab(int position) {
        tab = position;
        tvTeamA.setText(teamAName);
        tvTeamB.setText(teamBName);
        tvTeamA.setAlpha(position == 0 ? 1f : 0.5f);
        tvTeamB.setAlpha(position == 1 ? 1f : 0.5f);
        rvPlayers.getAdapter().notifyDataSetChanged();
    }

    /**
     * In hero mode the tapped player is returned at once. In change mode a tap flips membership:
     * remove returns false for a player not in the squad, who is then added.
     */
    public void onPlayerClick(Player p) {
        if (changeHero) {
            setResult(RESULT_OK, new Intent().putExtra("Selected Player", p));
            finish();
        } else if (changeSquad && !squad[tab].remove(p.getPkPlayerId())) {
            squad[tab].add(p.getPkPlayerId());
        }
        rvPlayers.getAdapter().notifyDataSetChanged();
    }

    /** Stores both squads locally (captain, keeper) and sends them; RESULT_OK once the server has both. */
    public void saveSquads() {
        // Each team needs at least one player before anything is stored or sent.
        if (squad[0].isEmpty() || squad[1].isEmpty()) {
            AppUtils.showToast(this, getString(R.string.error_select_playing_squad));
            return;
        }
        // Set to 2 before either call; each success counts down, and only the second ends the
        // screen with RESULT_OK. An error shows a toast and leaves the count above zero, so the
        // screen stays open, and a new tap starts again from 2.
        pending = 2;
        for (int i = 0; i < 2; i++) {
            int teamId = i == 0 ? teamAId : teamBId;
            // The local rows for this match and team are deleted and rewritten before the server
            // answers, so the database holds the new squad whatever the server returns.
            NorviRex.database.getWritableDatabase().delete(PlayerSquadContract.TABLE_NAME, PlayerSquadContract.COLUMN_MATCH_ID + "=? AND "
                    + PlayerSquadContract.COLUMN_TEAM_ID + "=?", new String[]{String.valueOf(matchId), String.valueOf(teamId)});
            JsonArray ids = new JsonArray();
            // Walking players rather than the set keeps the displayed order; unchecked players are
            // skipped.
            for (Player p : players[i]) {
                if (!squad[i].contains(p.getPkPlayerId())) continue;
                ids.add(p.getPkPlayerId());
                ContentValues v = new ContentValues();
                v.put(PlayerSquadContract.COLUMN_MATCH_ID, matchId);
                v.put(PlayerSquadContract.COLUMN_TEAM_ID, teamId);
                v.put(PlayerSquadContract.COLUMN_PLAYER_ID, p.getPkPlayerId());
                v.put(PlayerSquadContract.COLUMN_PLAYER_NAME, p.getName());
                v.put(PlayerSquadContract.COLUMN_IS_CAPTAIN, p.getPkPlayerId() == captain[i] ? 1 : 0);
                v.put(PlayerSquadContract.COLUMN_IS_WICKET_KEEPER, p.getPkPlayerId() == keeper[i] ? 1 : 0);
                v.put(PlayerSquadContract.COLUMN_IS_EXTRA_PLAYER, 0);
                // The keeper is also stored as current keeper.
                v.put(PlayerSquadContract.COLUMN_IS_CURRENT_KEEPER, p.getPkPlayerId() == keeper[i] ? 1 : 0);
                v.put(PlayerSquadContract.COLUMN_STATUS_FLAG, 0);
                NorviRex.database.insert(PlayerSquadContract.TABLE_NAME, v);
            }
            AddPlayingSquadRequest request = new AddPlayingSquadRequest(matchId, ids, teamId, captain[i], keeper[i], 0);
            // Each team's call has its own tag, ending in 0 or 1.
            ApiClient2.call("add_playing_squad" + i, NorviRex.apiService.addPlayingSquad(AppUtils.getAccessToken(this), NorviRex.getInstance().getAccessToken2(), request), new ApiCallback() {
                @Override
                public void onApiResponse(ErrorResponse error, BaseResponse response) {
                    if (error != null) {
                        AppUtils.showToast(MatchTeamActivity.this, error.getMessage());
                    } else if (--pending == 0) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }

    class SquadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_match_team_player, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Player p = players[tab].get(position);
            int id = p.getPkPlayerId();
            CheckBox cbPlayer = holder.itemView.findViewById(R.id.cbPlayer);
            TextView tvCaptain = holder.itemView.findViewById(R.id.tvCaptain), tvKeeper = holder.itemView.findViewById(R.id.tvKeeper);
            cbPlayer.setText(p.getName());
            cbPlayer.setChecked(squad[tab].contains(id));
            // The checkbox responds only in squad-change or hero mode.
            cbPlayer.setEnabled(changeSquad || changeHero);
            cbPlayer.setOnClickListener(v -> onPlayerClick(p));
            // In change mode every row shows both labels, bright for the holder and dimmed for the
            // rest; otherwise only the holder's labels show.
            tvCaptain.setVisibility(changeSquad || captain[tab] == id ? View.VISIBLE : View.GONE);
            tvKeeper.setVisibility(changeSquad || keeper[tab] == id ? View.VISIBLE : View.GONE);
            tvCaptain.setAlpha(captain[tab] == id ? 1f : 0.3f);
            tvKeeper.setAlpha(keeper[tab] == id ? 1f : 0.3f);
            // Making a player captain or keeper also adds them to the squad; outside change mode
            // the labels take no taps.
            tvCaptain.setOnClickListener(changeSquad ? v -> { captain[tab] = id; squad[tab].add(id); notifyDataSetChanged(); } : null);
            tvKeeper.setOnClickListener(changeSquad ? v -> { keeper[tab] = id; squad[tab].add(id); notifyDataSetChanged(); } : null);
        }

        @Override
        public int getItemCount() {
            return players[tab].size();
        }
    }
}

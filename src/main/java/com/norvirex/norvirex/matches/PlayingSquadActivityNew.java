/*
 * Lets the user pick a team's playing squad from its roster, then hands the chosen list to
 * CaptainSelectionActivity and passes that screen's result back to this activity's caller.
 * refreshSquadList reads the roster from the local database and, on its first run, calls
 * loadTeamPlayers. loadTeamPlayers fetches the players from the server, rewrites the team's player
 * and mapping rows, and calls refreshSquadList again to redraw. Players added through
 * AddPlayerActivity come back in onActivityResult and are sent to the server by addPlayersToTeam
 * or addPlayerSecure. addPlayersToSquad then stores them and starts another reload. Before most
 * reloads the adapter's selection is copied into selectedPlayers, and refreshSquadList puts it
 * back, so picks survive each redraw.
 */
package com.norvirex.norvirex.matches;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.AddPlayerToTeamRequest;
import com.norvirex.norvirex.api.request.AddPlayerToTeamRequestWithSecurity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamPlayerMapping;
import com.norvirex.gcc.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.BaseActivity2;
import app.booking.database.DbContract;
import app.booking.database.TeamContract;
import app.booking.database.TeamPlayerMappingContract;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayingSquadActivityNew extends BaseActivity2 implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(com.norvirex.norvirex.R.id.rvSelectedPlayerInPlayingSquad)
    public RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    public SwipeRefreshLayout swipeLayout;
    @BindView(com.norvirex.norvirex.R.id.btnDonePlayingSquad)
    public Button btnDonePlayingSquad;
    @BindView(com.norvirex.norvirex.R.id.btnSkipPlayingSquad)
    public Button btnSkipPlayingSquad;
    @BindView(R.id.img_tool_cross)
    public ImageView ivCross;
    @BindView(R.id.btnAddPlayer)
    public Button btnAddPlayer;
    @BindView(com.norvirex.norvirex.R.id.tvSquadSize)
    public TextView tvSquadSize;
    @BindView(com.norvirex.norvirex.R.id.txt_select_all)
    public TextView txtSelectAll;
    @BindView(R.id.edt_tool_search)
    public EditText edtSearch;

    /**
     * Full roster shown in the list. refreshSquadList clears the old list and then replaces this
     * reference with the database result, so search filtering and the adapter work on the new
     * object.
     */
    public ArrayList<Player> players = new ArrayList<>();
    /**
     * Players parsed from the last server response. refreshSquadList matches them by id and copies
     * their played-last-match flag onto the database players.
     */
    public ArrayList<Player> teamPlayers = new ArrayList<>();
    public Player captainPlayer;
    public Team team;
    public String teamName;
    /**
     * Index of the captain in whichever list was scanned last: players in refreshSquadList, or the
     * adapter data in btnDonePlayingSquad. It stays 0 until a captain is found.
     */
    public int captainIndex = 0;
    /**
     * Set on the first refreshSquadList call so that only that call starts a server load. Without
     * it, loadTeamPlayers and refreshSquadList would keep calling each other, because a successful
     * load always redraws through refreshSquadList.
     */
    public boolean playersLoaded = false;
    /**
     * Selection carried across reloads. It is taken from the intent at start and from the adapter
     * before reloads, then put back by refreshSquadList when it is not empty.
     */
    public ArrayList<Player> selectedPlayers = new ArrayList<>();
    /**
     * Alone decides which way the select-all label toggles. It is not reset when the list reloads
     * or is filtered.
     */
    public boolean allSelected = false;
    /**
     * Captain, keeper and substitute ids come from the caller and are forwarded to
     * CaptainSelectionActivity. Keeper and substitute default to -1 and the captain to 0 when the
     * extras are absent.
     */
    public int captainId;
    public int keeperId;
    public int substituteId;
    public ShowcaseView showcaseGuide;
    /**
     * True when opened from search, in which case onCreate starts an extra server load.
     */
    public boolean fromSearch = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initialize();
        setContentView(com.norvirex.norvirex.R.layout.activity_playing_squad_new);
        ButterKnife.bind(this);

        // The team extra is required. Its name sets the title, and its id drives every database
        // read and server call in this class.
        team = getIntent().getParcelableExtra("selected_team_name");

        teamName = team.getName();
        setTitle(getString(com.norvirex.norvirex.R.string.title_playing_squad, teamName));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(com.norvirex.norvirex.R.color.colorPrimary,
                com.norvirex.norvirex.R.color.green_background_color,
                com.norvirex.norvirex.R.color.orange_dark,
                com.norvirex.norvirex.R.color.blue);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        captainId = getIntent().getIntExtra("captain_id", 0);
        keeperId = getIntent().getIntExtra("extra_keeper_id", -1);
        substituteId = getIntent().getIntExtra("extra_substitute_id", -1);
        fromSearch = getIntent().getBooleanExtra("from_search", false);
        Logger2.log("captain_id SQUAD " + captainId);
        mRecyclerView = (RecyclerView) findViewById(com.norvirex.norvirex.R.id.rvSelectedPlayerInPlayingSquad);

        // When both team extras are present, the team B list wins because it is read second.
        if (getIntent().getParcelableArrayListExtra("selected_team_a") != null) {
            selectedPlayers = getIntent().getParcelableArrayListExtra("selected_team_a");
        }
        if (getIntent().getParcelableArrayListExtra("selected_team_b") != null) {
            selectedPlayers = getIntent().getParcelableArrayListExtra("selected_team_b");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts on the players list, and refreshSquadList replaces that list right
        // after.
        playerAdapter = new PlayerAdapterNew(com.norvirex.norvirex.R.layout.raw_player_horizontal, players, this);
        mRecyclerView.setAdapter(playerAdapter);
        // Fills the list from the local database and, because playersLoaded is still false, also
        // starts the first server load.
        refreshSquadList();

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position refers to the adapter's current data, which is the filtered list while
                // a search is active, so the toggled player is the row the user tapped.
                Player player = playerAdapter.getItem(position);
                playerAdapter.toggleSelection(view, player, position);
                tvSquadSize.setText("(" + playerAdapter.getSelectedPlayers().size() + ")");
                // After a pick during a search, clicking the cross view clears the box. The
                // TextWatcher then restores the full roster with the new selection kept by the
                // adapter.
                if (!AppUtils.isEmptyString(edtSearch.getText().toString())) {
                    ivCross.callOnClick();
                }
            }
        });

        txtSelectAll.setOnClickListener(this);
        ivCross.setOnClickListener(this);
        btnAddPlayer.setOnClickListener(this);

        // This load runs alongside the one refreshSquadList already started, so two responses may
        // each rewrite the rows and redraw.
        if (fromSearch) {
            loadTeamPlayers(team);
        }

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change to the text, including the clearing done by the
                // cross view.
                filterSquadBySearch();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Shows the skip hint only when the stored flag says it has not been shown before.
        showSkipHintOnce();
    }

    /**
     * Opens AddPlayerActivity with request code 2, the same launch as the add-player case in
     * onClick. It passes the team, the current captain id and the joined roster ids, excluding the
     * first roster entry, as player_ids.
     */
    public void btnAddNewPlayer(View view) {
        Intent newPlayerAddIntent = new Intent(PlayingSquadActivityNew.this, AddPlayerActivity.class);
        newPlayerAddIntent.putExtra("team_name", team);
        newPlayerAddIntent.putExtra("captain_id", captainId);
        String playerIds = joinPlayerIds();
        newPlayerAddIntent.putExtra("player_ids", playerIds);
        startActivityForResult(newPlayerAddIntent, 2);
        AppUtils.applyTransition(PlayingSquadActivityNew.this, true);
    }

    /**
     * Needs at least two players in the adapter's selection, or in the roster when nobody is
     * selected; with zero or one it shows a toast and stops. Otherwise it resolves the captain and
     * keeper, then opens CaptainSelectionActivity with request code 3. onActivityResult passes
     * that screen's OK result straight to this activity's caller.
     */
    @OnClick(com.norvirex.norvirex.R.id.btnDonePlayingSquad)
    public void btnDonePlayingSquad(View view) {
        ArrayList<Player> squad = getSquadPlayers();
        if (squad.size() == 0) {
            MarketUtilKt.showSuccessToast(PlayingSquadActivityNew.this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_any_player));
        } else if (squad.size() == 1) {
            MarketUtilKt.showSuccessToast(PlayingSquadActivityNew.this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_any_player_Max_player, team.getName()));
        } else {
            // With distinct ids, a team captain present in the data always ends up as
            // captainPlayer. For example, a passed captain 30 and team captain 10 give captain 10
            // in both orders, [10, 30] and [30, 10], because the else branch rewrites captainId.
            // The passed id only counts when the team's captain is absent.
            for (int i = 0; i < squad.size(); i++) {
                if (captainId == squad.get(i).getPkPlayerId()) {
                    captainIndex = i;
                    captainPlayer = squad.get(i);
                } else if (team.getFk_captainID() == squad.get(i).getPkPlayerId()) {
                    captainIndex = i;
                    captainPlayer = squad.get(i);
                    captainId = squad.get(i).getPkPlayerId();
                }
                // Every player whose skill text contains WK overwrites keeperId, so the last such
                // player in list order wins over the keeper id passed in.
                if (!AppUtils.isEmptyString(squad.get(i).getPlayerSkill()) && squad.get(i).getPlayerSkill().contains("WK")) {
                    keeperId = squad.get(i).getPkPlayerId();
                }
            }
            Intent intent = new Intent(PlayingSquadActivityNew.this, CaptainSelectionActivity.class);
            intent.putParcelableArrayListExtra("player_list", squad);
            // Substitutes are roster players missing from the squad, computed at the moment the
            // button is pressed.
            intent.putParcelableArrayListExtra("player_list_substitute", getSubstitutePlayers(squad));
            intent.putExtra("captain_id", captainId);
            intent.putExtra("extra_keeper_id", keeperId);
            intent.putExtra("extra_substitute_id", substituteId);
            intent.putExtra("player_captain", captainPlayer);
            intent.putExtra("selected_team_name", team);
            startActivityForResult(intent, 3);
            AppUtils.applyTransition(this, true);
        }
    }

    /**
     * The squad is the adapter's selection; with nobody selected it is the whole adapter data.
     */
    public final ArrayList<Player> getSquadPlayers() {
        return playerAdapter.getSelectedPlayers().size() > 0 ? playerAdapter.getSelectedPlayers() : playerAdapter.data;
    }

    /**
     * Returns roster players whose id does not appear in the squad, using a nested scan of
     * players times squad comparisons.
     */
    public final ArrayList<Player> getSubstitutePlayers(ArrayList<Player> selected) {
        ArrayList<Player> substitutePlayers = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            boolean isSelected = false;
            for (int j = 0; j < selected.size(); j++) {
                if (players.get(i).getPkPlayerId() == selected.get(j).getPkPlayerId()) {
                    isSelected = true;
                    break;
                }
            }
            if (!isSelected) {
                substitutePlayers.add(players.get(i));
            }
        }

        return substitutePlayers;
    }


    @OnClick(com.norvirex.norvirex.R.id.btnSkipPlayingSquad)
    public void btnSkipPlayingSquad(View view) {
        // Returns RESULT_OK with an empty intent, so the caller receives no squad, captain or
        // keeper extras.
        setResult(RESULT_OK, new Intent());
        finish();
        AppUtils.applyTransition(this, false);
    }

    /**
     * Saves the adapter's current selection before reloading, so refreshSquadList can put it back
     * after the server answers.
     */
    @Override
    public void onRefresh() {
        Logger2.logWithTag("onRefresh", "onRefresh");
        if (playerAdapter != null) {
            selectedPlayers = playerAdapter.getSelectedPlayers();
        }
        loadTeamPlayers(team);
    }


    /**
     * Fetches the team's players from the server and replaces the team's local rows with them. On
     * success it calls refreshSquadList, which redraws from the database and stops the refresh
     * spinner. On error only the spinner is stopped, and the list keeps its cached rows.
     */
    public final void loadTeamPlayers(final Team team) {
        final Dialog progressDialog = AppUtils.showProgress(PlayingSquadActivityNew.this, true);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse result) {
                // The dialog is hidden before either branch, so it never stays open after a
                // response.
                AppUtils.hideProgress(progressDialog);
                if (error != null) {
                    Logger2.log("err " + error);
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                } else {
                    JsonArray jsonArray = (JsonArray) result.getData();
                    Logger2.log("getTeamPlayer JSON " + jsonArray);
                    try {
                        Player player;
                        // Existing team rows are deleted after parsing, so after the bulk inserts
                        // the database holds only this response's players for the team.
                        teamPlayers.clear();
                        JSONArray jsonArr = new JSONArray(jsonArray.toString());
                        // Both arrays are sized to the response, one player row and one team
                        // mapping row per entry, and both are written in bulk after the loop.
                        ContentValues[] values = new ContentValues[jsonArr.length()];
                        ContentValues[] playerTeamMappingValue = new ContentValues[jsonArr.length()];
                        for (int i = 0; i < jsonArr.length(); i++) {
                            player = new Player(jsonArr.getJSONObject(i), false);
                            values[i] = player.getContentValue();
                            int isAdmin = jsonArr.getJSONObject(i).optInt("is_admin");
                            int isCaptain = jsonArr.getJSONObject(i).optInt("is_captain");
                            // getString throws if an entry has no player_skill. The catch then
                            // stops the spinner, and the team's existing rows are kept.
                            playerTeamMappingValue[i] = new TeamPlayerMapping(team.getPk_teamID(), player.getPkPlayerId(), isAdmin, jsonArr.getJSONObject(i).getString("player_skill")).getContentValue();
                            // A nonzero is_captain updates the team's captain id in memory and in
                            // its table row, so later captain lookups follow the server's captain.
                            if (isCaptain != 0) {
                                team.setFk_captainID(player.getPkPlayerId());
                                NorviRex.getInstance().database.update(TeamContract.TABLE,
                                        team.getContentValue(),
                                        TeamContract.COLUMN_ID + "=='" + team.getPk_teamID() + "'",
                                        null);
                            }
                            teamPlayers.add(player);
                        }
                        NorviRex.getInstance().database.deleteTeamPlayers(team.getPk_teamID());
                        NorviRex.getInstance().database.insertBulk(DbContract.TABLE, values);
                        NorviRex.getInstance().database.insertBulk(TeamPlayerMappingContract.TABLE, playerTeamMappingValue);
                        refreshSquadList();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                    }
                }

            }
        };

        // The request is tagged get_team_player so onStop can cancel it by that tag.
        ApiClient2.call("get_team_player", NorviRex.apiService.getTeamPlayers(AppUtils.getDeviceId(PlayingSquadActivityNew.this),
                NorviRex.getInstance().getAccessToken2(), String.valueOf(team.getPk_teamID()), 100), callback);


    }

    /**
     * Holds the players returned through the contact path of onActivityResult.
     */
    public ArrayList<Player> addedPlayers = new ArrayList<>();

    /**
     * Request code 2 comes back from AddPlayerActivity, and only RESULT_OK (-1) is handled. Its
     * extras choose between a single picked player, a contact import or a list of players. Request
     * code 3 comes back from CaptainSelectionActivity and is passed to this activity's caller
     * when its result code is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("Selected Player")) {
                        Player player = (Player) data.getExtras().getParcelable("Selected Player");

                        ArrayList<Player> players = new ArrayList<>();
                        players.add(player);

                        // A player found by search must be added on the server. If a pin came
                        // back, the secure call is used; otherwise the plain team call is used.
                        if (data.hasExtra("from_search") && data.getExtras().getBoolean("from_search")) {
                            // secure add player
                            if (data.hasExtra("extra_pin")) {
                                addPlayerSecure(player, data.getStringExtra("extra_pin"), data.getStringExtra("extra_otp"), true);
                            } else {
                                addPlayersToTeam(players);
                            }
                        } else {
                            // Other single players are shown in the list at once, then confirmed
                            // by a reload from the server after the selection is saved.
                            playerAdapter.addData(players);

                            if (playerAdapter != null) {
                                selectedPlayers = playerAdapter.getSelectedPlayers();
                            }
                            loadTeamPlayers(team);
                        }
                    } else if (data.hasExtra("is_from_contact")) {

                        // The contact path only keeps the returned players, shows the message and
                        // reloads; it sends no add request itself.
                        if (data.hasExtra("extra_added_players")) {
                            addedPlayers = (ArrayList<Player>) data.getExtras().get("extra_added_players");
                        }
                        if (data.hasExtra("extra_message")) {
                            MarketUtilKt.showErrorToastWithTitle(PlayingSquadActivityNew.this, "", data.getExtras().getString("extra_message"));
                        }
                        loadTeamPlayers(team);
                    } else {
                        // Any other result carries a player list, which is sent to the server in
                        // one request.
                        ArrayList<Player> players = data.getParcelableArrayListExtra("player_list");
                        addPlayersToTeam(players);
                    }

                    // The count here reflects the adapter before any started request answers;
                    // refreshSquadList updates it again later.
                    if (playerAdapter != null)
                        tvSquadSize.setText("(" + playerAdapter.getSelectedPlayers().size() + ")");
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                    AppUtils.applyTransition(PlayingSquadActivityNew.this, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the players, writes their player and mapping rows locally, then reloads from the
     * server, which replaces those rows again when it answers. The admin flag is 1 only for the
     * player whose id equals the signed-in user's id.
     */
    public final void addPlayersToSquad(ArrayList<Player> players) {
        playerAdapter.addData(players);
        playerAdapter.notifyDataSetChanged();

        ContentValues playerMapValue[] = new ContentValues[players.size()];
        ContentValues[] values = new ContentValues[players.size()];
        for (int i = 0; i < players.size(); i++) {
            int isAdmin = 0;
            if (NorviRex.getInstance().getCurrentUser().getUserId() == players.get(i).getPkPlayerId()) {
                isAdmin = 1;
            }

            playerMapValue[i] = new TeamPlayerMapping(team.getPk_teamID(), players.get(i).getPkPlayerId(), isAdmin, players.get(i).getPlayerSkill()).getContentValue();
            values[i] = players.get(i).getContentValue();
        }

        NorviRex.getInstance().database.insertBulk(DbContract.TABLE, values);
        NorviRex.getInstance().database.insertBulk(TeamPlayerMappingContract.TABLE, playerMapValue);


        // Saves the selection so the reload started next can put it back.
        if (playerAdapter != null) {
            selectedPlayers = playerAdapter.getSelectedPlayers();
        }
        loadTeamPlayers(team);
    }

    /**
     * Sends all ids in one request. On success it passes a subset of the input list, chosen from
     * the two id arrays in the response, to addPlayersToSquad.
     */
    public final void addPlayersToTeam(final ArrayList<Player> playerArrayList) {

        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < playerArrayList.size(); i++) {
            jsonArray.add(playerArrayList.get(i).getPkPlayerId());
        }
        Logger2.log("PLAYER IDS " + jsonArray);

        AddPlayerToTeamRequest addPlayerToTeamRequest = new AddPlayerToTeamRequest(jsonArray, String.valueOf(team.getPk_teamID()));

        final Dialog progressDialog = AppUtils.showProgress(PlayingSquadActivityNew.this, true);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse result) {
                AppUtils.hideProgress(progressDialog);

                if (error != null) {
                    Logger2.log("err " + error);
                    MarketUtilKt.showSuccessToast(PlayingSquadActivityNew.this, error.getMessage());
                } else {
                    JsonObject jsonObject = (JsonObject) result.getData();
                    Logger2.log("addPlayersToTeam JSON " + jsonObject);
                    try {
                        JSONObject resObject = new JSONObject(jsonObject.toString());
                        // The server's message is shown before the lists are examined, whatever
                        // they contain.
                        MarketUtilKt.showErrorToastWithTitle(PlayingSquadActivityNew.this, "", resObject.optString("message"));
                        JSONArray jsonArrayNotAdded = resObject.optJSONArray("not_added_players");
                        JSONArray jsonArrayAddedPlayers = resObject.optJSONArray("already_added_players");
                        ArrayList<Player> existedPlayers = new ArrayList<>();
                        // When not_added_players is not empty, every sent player missing from it
                        // is kept. Sending [5, 6, 7] with not_added [7] keeps 5 and 6.
                        if (jsonArrayNotAdded.length() > 0) {
                            for (int i = 0; i < playerArrayList.size(); i++) {
                                boolean visible = false;
                                for (int j = 0; j < jsonArrayNotAdded.length(); j++) {
                                    if (jsonArrayNotAdded.optInt(j) == playerArrayList.get(i).getPkPlayerId()) {
                                        visible = true;
                                        break;
                                    }
                                }
                                if (!visible) {
                                    existedPlayers.add(playerArrayList.get(i));
                                }
                            }
                        }

                        // When already_added_players is not empty, sent players found in it are
                        // kept as well. A player absent from the first array and present in this
                        // one is appended only once.
                        if (jsonArrayAddedPlayers.length() > 0) {
                            for (int i = 0; i < playerArrayList.size(); i++) {
                                boolean visible = false;
                                for (int j = 0; j < jsonArrayAddedPlayers.length(); j++) {
                                    if (jsonArrayAddedPlayers.optInt(j) == playerArrayList.get(i).getPkPlayerId()) {
                                        visible = true;
                                        break;
                                    }
                                }
                                if (visible && !existedPlayers.contains(playerArrayList.get(i))) {
                                    existedPlayers.add(playerArrayList.get(i));
                                }
                            }
                        }

                        // With both arrays empty, every sent player is kept.
                        if (jsonArrayAddedPlayers.length() == 0 && jsonArrayNotAdded.length() == 0) {
                            existedPlayers.addAll(playerArrayList);
                        }

                        // addPlayersToSquad also starts a reload, so the list is then rebuilt from
                        // the server's data.
                        addPlayersToSquad(existedPlayers);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        ApiClient2.call("add_player_team", NorviRex.apiService.addPlayersToTeam(AppUtils.getDeviceId(PlayingSquadActivityNew.this),
                NorviRex.getInstance().getAccessToken2(), addPlayerToTeamRequest), callback);

    }

    public void showSkipHintOnce() {
        // The flag lives in the shared preference file, so the hint is tied to the install rather
        // than to this screen instance.
        boolean isShowCaseShown = SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("key_skip_playing_squad", false);
        if (isShowCaseShown) {
            return;
        }

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide(btnSkipPlayingSquad);
                }
            }, 1000);

            // The flag is saved right away, before the delayed guide runs, so the hint is tried at
            // most once even if the screen closes within the one-second delay.
            SharedPrefs.getInstance(this, AppConstants.norvirexPref).putBoolean("key_skip_playing_squad", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one player with the pin, first passed through AppUtils.encodePin, plus the player's
     * country code, mobile number and otp. On success the returned profile_photo is stored on the
     * player before addPlayersToSquad shows and saves it.
     */
    public final void addPlayerSecure(Player player, String pin, String otp, boolean actionAdd) {

        AddPlayerToTeamRequestWithSecurity addPlayerToTeamRequest = new AddPlayerToTeamRequestWithSecurity(String.valueOf(player.getPkPlayerId()),
                String.valueOf(team.getPk_teamID()), AppUtils.encodePin(pin), player.getCountryCode(), player.getMobile(), otp);


        final Dialog progressDialog = AppUtils.showProgress(PlayingSquadActivityNew.this, true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse result) {
                AppUtils.hideProgress(progressDialog);

                if (error != null) {
                    Logger2.log("err " + error);
                    MarketUtilKt.showSuccessToast(PlayingSquadActivityNew.this, error.getMessage());
                } else {
                    JsonObject jsonObject = (JsonObject) result.getData();
                    Logger2.log("JSON " + jsonObject);
                    try {
                        JSONObject resObject = new JSONObject(jsonObject.toString());
                        // The success message comes from a string resource, not from the response
                        // body; only profile_photo is read from the body.
                        MarketUtilKt.showErrorToastWithTitle(PlayingSquadActivityNew.this, "", getString(com.norvirex.norvirex.R.string.player_add_success));
                        player.setPhoto(resObject.optString("profile_photo"));
                        ArrayList<Player> players = new ArrayList<>();
                        players.add(player);
                        addPlayersToSquad(players);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        ApiClient2.call("add_player_to_team_secure", NorviRex.apiService.addPlayerToTeamSecure(AppUtils.getDeviceId(PlayingSquadActivityNew.this),
                NorviRex.getInstance().getAccessToken2(), addPlayerToTeamRequest), callback);

    }

    /**
     * Rebuilds the roster from the database, merges played-last-match flags from teamPlayers,
     * sorts the list, hands it to the adapter and puts back the saved selection. The first call
     * also starts the server load, whose success calls this method again.
     */
    public final void refreshSquadList() {
        players.clear();

        players = NorviRex.getInstance().database.getPlayersOfTeam(team.getPk_teamID());

        // With more than 12 players the select-all control is hidden, and nothing in this class
        // makes it visible again.
        if (players.size() > 12) {
            txtSelectAll.setVisibility(View.GONE);
        }
        playerNames = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            playerNames.add(players.get(i).getName());
            // Same captain rule as btnDonePlayingSquad: with distinct ids, the team's captain,
            // when present, always ends up as captainPlayer.
            if (captainId == players.get(i).getPkPlayerId()) {
                captainIndex = i;
                captainPlayer = players.get(i);
            } else if (team.getFk_captainID() == players.get(i).getPkPlayerId()) {
                captainIndex = i;
                captainPlayer = players.get(i);
                captainId = players.get(i).getPkPlayerId();
            }

            // Copies the server's played-last-match flag onto the database player with the same
            // id. Before the first server answer teamPlayers is empty, so the flags stay as read
            // from the database.
            if (teamPlayers.size() > 0) {
                for (int j = 0; j < teamPlayers.size(); j++) {
                    if (players.get(i).getPkPlayerId() == teamPlayers.get(j).getPkPlayerId()) {
                        players.get(i).setIsPlayedLastMatch(teamPlayers.get(j).getIsPlayedLastMatch());
                    }
                }
            }
        }

        // Players who played the last match come first
        Collections.sort(players, new Comparator<Player>() {
            @Override
            public int compare(Player p1, Player p2) {
                // p2's flag is compared against p1's, which reverses the order so a flag of 1
                // sorts first. For p1 with 1 and p2 with 0, compare(false, true) gives -1 and p1
                // comes first. Collections.sort is stable, so order within each group stays as the
                // database returned it.
                boolean isNewPlayer1 = p2.getIsPlayedLastMatch() == 1;
                boolean isNewPlayer2 = p1.getIsPlayedLastMatch() == 1;
                return Boolean.compare(isNewPlayer1, isNewPlayer2);
            }
        });

        // The adapter now points at the same list object that filtering and the substitute scan
        // read.
        playerAdapter.setNewData(players);
        playerAdapter.selectionEnabled = true;
        playerAdapter.checkable = true;
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

        Logger2.log("selected size " + selectedPlayers.size());
        // An empty saved selection is not applied, so the adapter keeps whatever selection it
        // already holds.
        if (selectedPlayers.size() > 0) {
            playerAdapter.setSelectedPlayers(selectedPlayers);
        }
        playerAdapter.notifyDataSetChanged();

        tvSquadSize.setText("(" + playerAdapter.getSelectedPlayers().size() + ")");
        if (!playersLoaded) {
            playersLoaded = true;
            loadTeamPlayers(team);
        }
    }


    /**
     * Builds a comma-separated id string starting at index 1, so the first roster entry is left
     * out. Ids 4, 8, 9 give "8,9", and a roster of zero or one player gives an empty string.
     */
    public final String joinPlayerIds() {
        String ids = "";
        for (int i = 1; i < players.size(); i++) {
            if (i == 1) {
                ids = "" + players.get(i).getPkPlayerId();
            } else {
                ids += "," + players.get(i).getPkPlayerId();
            }
        }
        return ids;
    }

    /**
     * Cancels pending requests by the tags used in loadTeamPlayers and addPlayersToTeam before the
     * activity stops.
     */
    @Override
    public void onStop() {
        ApiClient2.cancel("get_team_player");
        ApiClient2.cancel("add_player_team");
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.norvirex.norvirex.R.id.txt_select_all:
                // Selecting or clearing all updates the label and the count. allSelected decides
                // the direction, not the adapter's current selection, so manual picks in between
                // do not change which action the next tap takes.
                if (allSelected) {
                    allSelected = false;
                    txtSelectAll.setText(getString(com.norvirex.norvirex.R.string.select_all));
                    playerAdapter.deselectAll();
                    tvSquadSize.setText("(" + playerAdapter.getSelectedPlayers().size() + ")");
                } else {
                    txtSelectAll.setText(getString(com.norvirex.norvirex.R.string.unselect_all));
                    allSelected = true;
                    playerAdapter.selectAll();
                    tvSquadSize.setText("(" + playerAdapter.getSelectedPlayers().size() + ")");
                }
                break;
            case R.id.btnAddPlayer:
                boolean isAddPlayerFeature = AppConstants.isEnabled;
                Intent newPlayerAddIntent = new Intent(PlayingSquadActivityNew.this, AddPlayerActivity.class);
                newPlayerAddIntent.putExtra("team_name", team);
                newPlayerAddIntent.putExtra("captain_id", captainId);
                String playerIds = joinPlayerIds();
                newPlayerAddIntent.putExtra("player_ids", playerIds);
                startActivityForResult(newPlayerAddIntent, 2);
                AppUtils.applyTransition(PlayingSquadActivityNew.this, true);
                break;
            // Clearing the text fires the TextWatcher, which restores the full roster and hides
            // this cross view.
            case R.id.img_tool_cross:
                edtSearch.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Adapter shared by every handler. Its data list is what the done button and substitute scan
     * read, and what search filtering swaps.
     */
    public PlayerAdapterNew playerAdapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(com.norvirex.norvirex.R.menu.menu_squd_refresh, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen without setting a result.
        if (id == android.R.id.home) {
            finish();
            AppUtils.applyTransition(PlayingSquadActivityNew.this, false);
        } else if (id == com.norvirex.norvirex.R.id.action_refresh) {
            // The refresh is posted to the swipe layout so the spinner is set before onRefresh
            // saves the selection and starts the load.
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Roster names in list order, rebuilt on every refreshSquadList call.
     */
    public List<String> playerNames;

    /**
     * Shows a showcase over the given view, dismissing any earlier guide first so only one is on
     * screen. Tapping the language link opens language selection and rebuilds the guide on the
     * same view. Tapping the target view only dismisses the guide.
     */
    public final void showGuide(final View view) {
        if (view == null) {
            return;
        }

        ShowcaseListener listener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int viewId, View current) {
                if (viewId == com.norvirex.norvirex.R.id.tvShowCaseLanguage) {
                    AppUtils.openLanguageSelection(PlayingSquadActivityNew.this);
                    showcaseGuide.dismiss();
                    showGuide(view);
                } else if (viewId == view.getId()) {
                    if (showcaseGuide != null) {
                        showcaseGuide.dismiss();
                    }
                }
            }
        };


        if (showcaseGuide != null) {
            showcaseGuide.dismiss();
        }
        showcaseGuide = new ShowcaseView(this, view);
        showcaseGuide.setShapeType(1).setTitleText(
                AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.msg_creating_schedule))
                .setDescriptionText(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.skip_playing_eleven)).setLanguageText(
                AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.guide_language)).addClickListener(
                com.norvirex.norvirex.R.id.tvShowCaseLanguage, listener

        ).setTargetClickListener(view.getId(), listener).setTargetPadding(
                AppUtils.convertDpToPixel(this, 0));
        showcaseGuide.show();
    }

    /**
     * Non-empty search text shows the filtered list and the cross view. Empty text puts the full
     * roster back and hides the cross view.
     */
    public final void filterSquadBySearch() {

        if (playerAdapter != null) {
            if (edtSearch.getText().toString().length() > 0) {
                playerAdapter.setNewData(filterPlayers());
                ivCross.setVisibility(View.VISIBLE);
            } else {
                playerAdapter.setNewData(players);
                ivCross.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps players whose lower-cased name contains the lower-cased search text, so "ke" matches
     * names containing Ke or KE. It returns the roster itself when the adapter is missing or the
     * roster is empty.
     */
    public final ArrayList<Player> filterPlayers() {

        if (playerAdapter == null || players.size() <= 0) {
            return players;
        }

        ArrayList<Player> filteredNotAddedPlayers = new ArrayList<>();

        for (int i = 0; i < players.size(); i++) {
            if ((players.get(i).getName().toLowerCase()).contains(edtSearch.getText().toString().toLowerCase())) {
                filteredNotAddedPlayers.add(players.get(i));
            }
        }

        return filteredNotAddedPlayers;
    }

    /**
     * Spans the roboto slab typeface over the whole title before handing it to the action bar.
     * Without an action bar, the framework sets the plain title unchanged.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            SpannableString title1 = new SpannableString(title);
            title1.setSpan(new CustomTypefaceSpan2(this, getString(com.norvirex.norvirex.R.string.font_roboto_slab_regular)), 0, title1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(title1);
            AppUtils.applyActionBarTitle(title1.toString(), getSupportActionBar(), this);
        } else {
            super.setTitle(title);
        }
    }

}

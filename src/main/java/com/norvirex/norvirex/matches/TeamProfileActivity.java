/*
 * Shows a team's roster to the signed-in user and lets team admins add, remove and edit players,
 * edit or delete the team, and open related screens. onCreate reads the team from the intent and
 * calls setupViews, which wires the buttons and starts loadTeamPlayers. That request rebuilds the
 * players list and hands it to refreshPlayerAdapter, which recomputes adminMode and inTeam through
 * updatePermissions, binds the adapter, updates the empty state and starts the one-time help
 * tours. Each roster change (add, secure add, skill update, remove) ends by reloading from the
 * server or by updating the adapter. The options menu is rebuilt with invalidateOptionsMenu, so
 * its items and the add buttons follow adminMode and the roster size, and results go back to the
 * caller through setResult with a leftTeam flag.
 */
package com.norvirex.norvirex.matches;

import com.norvirex.norvirex.insights.GoProActivityKt;
import com.norvirex.norvirex.user.ViewScanTagActivityKt;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.request.AddPlayerToTeamRequest;
import com.norvirex.norvirex.api.request.AddPlayerToTeamRequestWithSecurity;
import com.norvirex.norvirex.api.request.RemovePlayerFromTeamRequest;
import com.norvirex.norvirex.api.request.UpdatePlayerProfileInTeamRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamPlayerMapping;
import com.norvirex.norvirex.model.TeamPlayers;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.team.BecomeVerifiedTeamActivityKt;
import com.norvirex.norvirex.team.TeamDetailProfileActivity;
import com.norvirex.gcc.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.tooltip.Tooltip.CardStateEvent;
import app.tooltip.Tooltip.TooltipListener;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.core.main.Analytics;
import app.booking.BaseActivity2;
import app.booking.InsightsHost;
import app.insights.compare.AlertDialogFragment;
import e.g.b.playerstats.TeamScreenCallback;
import app.market.invite.VerificationType;
import app.market.invite.VerificationDialogFragment;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvirex.norvirex.insights.TeamInsighsActivity;

public class TeamProfileActivity extends BaseActivity2 implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, TeamScreenCallback, InsightsHost {
    /**
     * Team being shown, read from the team_name extra and replaced when EditTeamProfileActivity
     * returns a new one under request 21. It is null when the extra is absent, and loadTeamPlayers
     * then returns without doing anything.
     */
    public Team team;
    /**
     * Current roster. loadTeamPlayers and updatePlayerProfiles assign a new list here rather than
     * editing the old one in place. Its size drives the empty state, the menu rules and which help
     * tour runs.
     */
    public ArrayList<TeamPlayers> players = new ArrayList<>();
    public TeamPlayerAdapter playerAdapter;
    public RecyclerView playerList;
    @BindView(R.id.swipeLayout)
    public SwipeRefreshLayout swipeLayout;
    @BindView(com.norvirex.norvirex.R.id.btnLeaveTeam)
    public Button btnLeaveTeam;
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.btnAddPlayer)
    public Button btnAddPlayer;
    @BindView(R.id.btnAction)
    public Button btnAction;
    @BindView(R.id.layoutNoInternet)
    public LinearLayout layoutNoInternet;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(com.norvirex.norvirex.R.id.btnTeamProfile)
    public Button btnTeamProfile;
    @BindView(com.norvirex.norvirex.R.id.lnrBecomeVerifiedTeam)
    public LinearLayout lnrBecomeVerifiedTeam;
    /**
     * selectionMode is only ever set back to false, in removePlayers. fromStartMatch comes from
     * the FromStartMatch extra and makes onBackPressed return the team along with the result.
     */
    public boolean selectionMode, fromStartMatch;
    /**
     * Filled from the extra_added_players extra of the add-player screen's contact flow, and
     * cleared after every successful roster load.
     */
    public ArrayList<Player> addedPlayers = new ArrayList<>();
    /**
     * Only updatePermissions sets this, and only to true, so once a reload grants admin rights the
     * screen stays in admin mode for the life of the activity.
     */
    public boolean adminMode = false;
    public boolean inTeam = false;
    public ShowcaseView showcaseView;
    public View anchorView;
    public boolean helpMenuVisible = false;
    public boolean isHighlight = false;
    /**
     * Row of the signed-in user in the last loaded roster, used as the anchor row of the my-card
     * tour. It keeps its old value (0 at start) when the user is not in the list.
     */
    public int currentUserIndex = 0;
    public VerificationDialogFragment verificationDialog;
    /**
     * Opened when the batter-category tooltip is closed by a touch inside it. It is read from
     * shared preferences in onCreate.
     */
    public String batterInfoUrl = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvirex.norvirex.R.layout.activity_team_profile);


        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read once per activity instance; a language change recreates the activity through
        // restartWithMessage, which reads it again.
        batterInfoUrl= SharedPrefs.getInstance(this, AppConstants.appPref)
                .getString("pref_key_batter_style_more_info_url");
        // The team travels under the team_name key both into this screen and into the screens it
        // starts.
        team = getIntent().getParcelableExtra("team_name");
        fromStartMatch = getIntent().getBooleanExtra("FromStartMatch", false);
        // isHighlight picks which tour follows an already-seen settings or player-role tour: the
        // my-card tour when true, the CricPay tour otherwise.
        if (getIntent().hasExtra("extra_is_highlight")) {
            isHighlight = getIntent().getBooleanExtra("extra_is_highlight", false);
        }
        // Falls back to the generic screen title when no team was passed.
        setTitle(team != null ? team.getName() : getString(com.norvirex.norvirex.R.string.title_team_profile_screen));
        setupViews();

    }

    /**
     * Wires listeners and the list, then fills it. players starts empty on a new instance, so the
     * size check takes the network branch: loadTeamPlayers when online, the no-internet layout
     * otherwise. updatePermissions runs before any roster is loaded, so at this point only the
     * creator-admin rule and the tournament extra can grant adminMode.
     */
    public final void setupViews() {
        if (team != null) {
            if (team.getIsVerified() == 1) {
                lnrBecomeVerifiedTeam.setVisibility(View.GONE);
            } else {
                lnrBecomeVerifiedTeam.setVisibility(View.GONE);
            }
        }
        // The verified-team banner opens BecomeVerifiedTeamActivityKt and logs become_verified; an
        // analytics failure is printed and does not stop the navigation.
        lnrBecomeVerifiedTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamProfileActivity.this, BecomeVerifiedTeamActivityKt.class);
                startActivity(intent);
                AppUtils.applyTransition(TeamProfileActivity.this, true);
                try {
                    Analytics.getInstance(TeamProfileActivity.this).logEvent("become_verified");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Both the no-internet view and the empty view start hidden; the load path turns on
        // whichever applies.
        layoutNoInternet.setVisibility(View.GONE);
        showEmptyState(false, "");

        // Pulling down the list calls back into this activity, which reloads the roster through
        // loadTeamPlayers.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(com.norvirex.norvirex.R.color.colorPrimary,
                com.norvirex.norvirex.R.color.green_background_color,
                com.norvirex.norvirex.R.color.orange_dark,
                com.norvirex.norvirex.R.color.blue);

        playerList = (RecyclerView) findViewById(R.id.rvSelectedPlayer);
        playerList.setLayoutManager(new LinearLayoutManager(this));

        btnAddPlayer.setOnClickListener(this);
        btnLeaveTeam.setOnClickListener(this);
        updatePermissions();

        if (players.size() > 1) {
            refreshPlayerAdapter();
        } else {
            if (AppUtils.isNetworkAvailable(this)) {
                loadTeamPlayers(team);
            } else {
                showNoInternetView(R.id.layoutNoInternet, com.norvirex.norvirex.R.id.layoutForTeamProfile);
            }
        }

        btnAction.setText(getString(com.norvirex.norvirex.R.string.add_player));
        // btnAction and btnAddPlayer both open AddPlayerActivity under request code 11 with the
        // team and the comma-joined current ids from getPlayerIds; onActivityResult case 11
        // handles what comes back.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = AppConstants.isEnabled;
                Intent intent = new Intent(TeamProfileActivity.this, AddPlayerActivity.class);
                intent.putExtra("team_name", team);
                intent.putExtra("player_ids", getPlayerIds());
                startActivityForResult(intent, 11);
            }

        });

        // In admin mode both add buttons show and the leave button is hidden. For non-admins,
        // onCreateOptionsMenu hides the add buttons and updatePermissions may show the leave
        // button.
        if (adminMode) {
            btnAddPlayer.setVisibility(View.VISIBLE);
            btnAction.setVisibility(View.VISIBLE);
            btnLeaveTeam.setVisibility(View.GONE);
        }

        // Opens the team detail screen; the id is sent as a String under teamId.
        btnTeamProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamProfileActivity.this, TeamDetailProfileActivity.class);
                intent.putExtra("teamId", String.valueOf(team.getPk_teamID()));
                startActivity(intent);
            }
        });


    }

    /**
     * Called after each successful roster load. It first recomputes permissions from the new
     * roster and rebuilds the menu. It then creates the adapter on the first call or swaps its
     * data later, and finally updates the help tours, the empty state and the refresh spinner.
     */
    public final void refreshPlayerAdapter() {
        updatePermissions();
        invalidateOptionsMenu();
        if (playerAdapter == null) {
            playerAdapter = new TeamPlayerAdapter(com.norvirex.norvirex.R.layout.raw_team_player, players, this);
            // adminMode is copied into the adapter only here, at creation; a later change to the
            // activity's flag is not pushed into an existing adapter.
            playerAdapter.adminMode = adminMode;

            playerAdapter.selectionEnabled = true;
            playerList.setAdapter(playerAdapter);
            // Child clicks cover two views in a row: tvVerify opens the verification dialog for
            // that player, and tvBatterCategory logs an event and shows the player's
            // batter-category tooltip.
            playerList.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    TeamPlayers tp = playerAdapter.getItem(position);
                    if (view.getId() == com.norvirex.norvirex.R.id.tvVerify) {
                        showVerifyDialog(tp);
                    } else if (view.getId() == com.norvirex.norvirex.R.id.tvBatterCategory) {
                        try{
                            Analytics.getInstance(TeamProfileActivity.this)
                                    .logEvent("batter_tag_view","source","MY_TEAM_PROFILE");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        AppUtils.showTooltip(TeamProfileActivity.this,view,tp.getBatterCategoryInfo(),new TooltipListener() {
                            @Override
                            public void onTooltipClose(CardStateEvent event, boolean fromUser, boolean containsTouch) {
                                Logger2.log("onTooltipClose fromUser "+fromUser+"   containsTouch  "+containsTouch);
                                // containsTouch true means the tooltip was dismissed by a tap
                                // inside it, which opens batterInfoUrl and logs the redirect;
                                // other closes only log.
                                if (containsTouch) {
                                    AppUtils.openUrl(TeamProfileActivity.this,batterInfoUrl);
                                    try{
                                        Analytics.getInstance(TeamProfileActivity.this)
                                                .logEvent("batter_tag_redirect","source","MY_TEAM_PROFILE");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onTooltipShown(CardStateEvent event) {
                                Logger2.log("onTooltipShown");
                            }

                            @Override
                            public void onTooltipHidden(CardStateEvent event) {
                                Logger2.log("onTooltipHidden");
                            }

                            @Override
                            public void onTooltipFailed(CardStateEvent event) {
                                Logger2.log("onTooltipFailed");
                            }
                        });


                    }
                }

                @Override
                public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    TeamPlayers tp = playerAdapter.getItem(position);
                    if (adminMode) {
                        playerAdapter.showPlayerOptions(view, tp, position);
                    } else {
                        AppUtils.openPlayerProfile(TeamProfileActivity.this, tp.getPlayerId(), null, null);
                    }
                }
            });
            // The adapter reports a selection with its own admin flag. The skill dialog gets both
            // that flag and the activity's adminMode, plus the row index.
            playerAdapter.setPlayerSelectionListener(new TeamPlayerAdapter.PlayerSelectionListener() {
                @Override
                public void onPlayerSelected(View view, int index, boolean adminMode) {
                    showPlayerSkillDialog(playerAdapter.getData().get(index), adminMode, TeamProfileActivity.this.adminMode, index);
                }
            });

        } else {

            // loadTeamPlayers always assigns a newly created list to players before calling here,
            // so clearing the adapter's previous data cannot empty the list passed to setNewData.
            playerAdapter.getData().clear();
            playerAdapter.setNewData(players);
            playerAdapter.notifyDataSetChanged();
        }

        // On the first admin visit the pref is still false, so the help item stays hidden here.
        // showPlayerRoleHelp below then sets the pref, sets helpMenuVisible to true and rebuilds
        // the menu. Example: admin, 5 players, pref false gives false here and true once
        // showPlayerRoleHelp has run.
        helpMenuVisible = players.size() > 0 && adminMode && SharedPrefs.getInstance(TeamProfileActivity.this, AppConstants.appPref).getBoolean("pref_key_set_player_role", false);

        // Non-admins get the settings tour chain, admins with at least one player get the
        // player-role chain, and an admin with an empty roster gets neither.
        if (!adminMode) {
            showSettingsHelp();
        }
        invalidateOptionsMenu();
        if (players.size() > 0 && adminMode) {
            showPlayerRoleHelp();
        }

        // With no players the empty-state view takes over and btnAddPlayer is hidden; btnAction
        // stays available when onCreateOptionsMenu shows it.
        if (players.size() == 0) {
            showEmptyState(true, "");
            btnAddPlayer.setVisibility(View.GONE);
        } else {
            showEmptyState(false, "");
            btnAddPlayer.setVisibility(View.VISIBLE);
        }

        // Stops the swipe refresh indicator once the list is bound.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Grants rights from four sources in this order. The signed-in user appears in the roster
     * (inTeam). The user appears with isAdmin 1 (adminMode, and the loop stops). The user created
     * the team while getIsCreatorTeamAdmin is 1. The intent carries is_tournament_match true.
     * Nothing here clears either flag, and a logged-out user can gain admin only through the
     * tournament extra. Example: user 42 listed with isAdmin 0 gives inTeam true and adminMode
     * false, so the leave button shows.
     */
    public final void updatePermissions() {
        for (TeamPlayers player : players) {

            // The membership check comes before the admin check, so an admin row also sets inTeam
            // before the break.
            if (!NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getCurrentUser().getUserId() == player.getPlayerId()) {
                inTeam = true;
            }

            if (!NorviRex.getInstance().isLoggedOut() && player.getIsAdmin() == 1 && NorviRex.getInstance().getCurrentUser().getUserId() == player.getPlayerId()) {
                adminMode = true;
                break;
            }
        }
        if (!NorviRex.getInstance().isLoggedOut() && !adminMode && team != null) {
            if (team.getIsCreatorTeamAdmin() == 1 && team.getFk_createdBy() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                adminMode = true;
            }
        }

        if (!adminMode && getIntent().hasExtra("is_tournament_match")) {
            if (getIntent().getBooleanExtra("is_tournament_match", false))
                adminMode = true;
        }

        // This is the only place the leave button is made visible; setupViews hides it when
        // adminMode is already true.
        if (inTeam && !adminMode) {
            btnLeaveTeam.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddPlayer:
                boolean b = AppConstants.isEnabled;
                Intent intent = new Intent(this, AddPlayerActivity.class);
                intent.putExtra("team_name", team);
                intent.putExtra("player_ids", getPlayerIds());
                startActivityForResult(intent, 11);
                break;
            case com.norvirex.norvirex.R.id.btnLeaveTeam:
                // The confirmation dialog reports its button clicks here. Only a view whose id is
                // btnAction starts leaveTeam, and any other button id does nothing.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.btnAction) {
                            leaveTeam();
                        }
                    }
                };
                AppUtils.showAlertDialog(this, getString(com.norvirex.norvirex.R.string.title_team_leave), getString(com.norvirex.norvirex.R.string.leave_team_msg, team.getName()), "", Boolean.TRUE, 3, getString(com.norvirex.norvirex.R.string.yes_i_am_sure), getString(com.norvirex.norvirex.R.string.btn_cancel), onClickListener, false);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 11:
                    // Case 11 has three outcomes: one chosen player under Selected Player, a
                    // contact-flow result marked is_from_contact, or a list under player_list.
                    if (data.hasExtra("Selected Player")) {
                        Player player = data.getExtras().getParcelable("Selected Player");
                        ArrayList<Player> list = new ArrayList<>();
                        list.add(player);

                        // A player picked from search is added from here: through addPlayerSecure
                        // when the result has extra_pin, and through addPlayersToTeam otherwise.
                        // When from_search is absent or false, only the roster is reloaded.
                        if (data.hasExtra("from_search") && data.getExtras().getBoolean("from_search")) {
                            if (data.hasExtra("extra_pin")) {
                                addPlayerSecure(player, data.getStringExtra("extra_pin"), data.getStringExtra("extra_otp"), true);
                            } else {
                                addPlayersToTeam(list, true);
                            }
                        } else {
                            loadTeamPlayers(team);
                        }

                    } else if (data.hasExtra("is_from_contact")) {

                        // The contact flow reports its players and an optional message; the roster
                        // itself is always re-fetched rather than built from addedPlayers.
                        if (data.hasExtra("extra_added_players")) {
                            addedPlayers = (ArrayList<Player>) data.getExtras().get("extra_added_players");
                        }
                        if (data.hasExtra("extra_message")) {
                            MarketUtilKt.showSuccessMessage(this, "", data.getExtras().getString("extra_message"));
                        }

                        loadTeamPlayers(team);
                    } else {
                        // A multi-select result is sent to the server as not registered through
                        // the search flow (isRegistered false).
                        ArrayList<Player> list = data.getParcelableArrayListExtra("player_list");
                        addPlayersToTeam(list, false);
                    }

                    break;
                case 21:
                    // The edited team replaces the current one and renames the screen; the roster
                    // is not reloaded for this request.
                    if (data.hasExtra("team_name")) {
                        team = data.getExtras().getParcelable("team_name");
                        setTitle(team.getName());

                    }
                    break;

                case 22:
                    if (data.hasExtra("Selected Player")) {
                        loadTeamPlayers(team);
                    }
                    break;
            }
        }
    }

    /**
     * Builds a TeamPlayerMapping and player ContentValues for each entry, with isAdmin 1 only for
     * the signed-in user, then reloads the roster from the server. The list shown always comes
     * from that reload, not from the list passed in.
     */
    public final void saveAddedPlayers(ArrayList<Player> list, boolean junior) {
        ContentValues[] contentValues = new ContentValues[list.size()];
        ContentValues[] playerValue = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            int isAdmin = 0;
            if (NorviRex.getInstance().getCurrentUser().getUserId() == list.get(i).getPkPlayerId()) {
                isAdmin = 1;
            }
            TeamPlayerMapping mapping = new TeamPlayerMapping(team.getPk_teamID(), list.get(i).getPkPlayerId(), isAdmin, list.get(i).getPlayerSkill());
            contentValues[i] = mapping.getContentValue();
            playerValue[i] = list.get(i).getContentValue();
        }

        loadTeamPlayers(team);

    }

    /**
     * Joins the current player ids with commas and no trailing separator. Example: ids 12, 34, 56
     * give "12,34,56"; an empty roster gives "".
     */
    public final String getPlayerIds() {
        String str = "";
        for (int i = 0; i < players.size(); i++) {
            if (i == 0)
                str = str + players.get(i).getPlayerId();
            else
                str = str + "," + players.get(i).getPlayerId();
        }

        return str;
    }

    @Override
    public void onDeletePlayer(int id, int pos) {
        Logger2.logWithTag("delete", "delete " + id);
        if (AppUtils.isNetworkAvailable(this)) {
            removePlayers(String.valueOf(id), pos);
        }

    }

    /**
     * Applies the skills and admin and captain flags from currentPlayer to the matching roster
     * entry, keeps a single captain and updates the team's captain id, then sends the whole roster
     * to the server.
     */
    public void updatePlayerSkills(String skills, int player_id, TeamPlayers currentPlayer) {

        List<TeamPlayers> currentPrayers = new ArrayList<>();
        // The new list holds the same TeamPlayers objects as players, so the setters below change
        // those entries at once, before the server replies.
        currentPrayers.addAll(players);

        for (int i = 0; i < currentPrayers.size(); i++) {
            if (player_id == currentPrayers.get(i).getPlayerId()) {
                currentPrayers.get(i).setPlayerSkills(skills);
                currentPrayers.get(i).setIsAdmin(currentPlayer.getIsAdmin());
                currentPrayers.get(i).setIsCaptain(currentPlayer.getIsCaptain());
            }

            // Marking someone captain clears every other row. Example: players 7 and 9 with 9 as
            // captain; saving 7 with isCaptain 1 sets 7 to 1 and 9 to 0, and fk_captainID ends as
            // 7. When currentPlayer is not captain, the other rows keep their flags.
            if (currentPlayer.getIsCaptain() == 1) {
                if (player_id == currentPrayers.get(i).getPlayerId()) {
                    currentPrayers.get(i).setIsCaptain(currentPlayer.getIsCaptain());
                } else {
                    currentPrayers.get(i).setIsCaptain(0);
                }
            }

            // Runs for every row, so if several rows still hold captain 1, the last of them in
            // list order sets fk_captainID.
            if (currentPrayers.get(i).getIsCaptain() == 1) {
                team.setFk_captainID(currentPrayers.get(i).getPlayerId());
            }
        }
        updatePlayerProfiles(currentPrayers);
    }

    /**
     * Opens PlayerSkillFragment for the tapped row with both admin flags, the team and the row
     * position.
     */
    public void showPlayerSkillDialog(TeamPlayers teamPlayer, boolean isAdminClicked, boolean isAdmin, int position) {
        PlayerSkillFragment fragAddunderplay = PlayerSkillFragment.newInstance(teamPlayer, isAdminClicked, isAdmin, team, position);
        fragAddunderplay.setStyle(1, 0);
        fragAddunderplay.show(getSupportFragmentManager(), "run_type_FIVEORSEVEN");
    }

    public final void updatePlayerProfiles(final List<TeamPlayers> currentPrayers) {
        // The progress dialog blocks the screen until handleResult dismisses it on both success
        // and error.
        final Dialog dialog = AppUtils.showProgress(this, true);

        // Sends the team id, the captain id that updatePlayerSkills just set, and the full
        // roster's skills as built by buildSkillsJson.
        UpdatePlayerProfileInTeamRequest request = new UpdatePlayerProfileInTeamRequest(String.valueOf(team.getPk_teamID()), String.valueOf(team.getFk_captainID()), buildSkillsJson(currentPrayers));

        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgress(dialog);

                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showErrorMessage(TeamProfileActivity.this, errorResponse.getMessage());
                } else {
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    Logger2.log("JSON " + jsonObject);
                    // players is replaced only on success and the adapter gets the new list; on
                    // error only a message shows, although the TeamPlayers entries already hold
                    // the edited values.
                    players = new ArrayList<>();
                    players.addAll(currentPrayers);
                    playerAdapter.updatePlayers(players);
                }
            }
        };

        ApiClient2.call("update_player_profile", NorviRex.apiService.updatePlayerProfileInTeam(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), request), callback);
    }

    /**
     * Builds one entry per player with player_id, a skill array from splitting the comma-separated
     * skills string, and is_team_admin, which is true only when getIsAdmin() is 1. Example:
     * "Batsman,Captain" becomes ["Batsman","Captain"]; an empty string splits into one empty
     * element, [""].
     */
    public final JsonArray buildSkillsJson(List<TeamPlayers> currentPrayers) {
        JsonArray data_array = new JsonArray();
        for (int i = 0; i < currentPrayers.size(); i++) {
            JsonObject player = new JsonObject();
            player.addProperty("player_id", currentPrayers.get(i).getPlayerId());

            JsonArray tempArray = new JsonArray();
            String[] skills = currentPrayers.get(i).getPlayerSkills().split(",");
            for (int j = 0; j < skills.length; j++) {
                tempArray.add(skills[j]);
            }
            player.add("skill", tempArray);
            player.addProperty("is_team_admin", currentPrayers.get(i).getIsAdmin() == 1);
            data_array.add(player);
        }

        Logger2.log("SKILL " + data_array.toString());
        return data_array;
    }

    /**
     * Fetches the roster for the given team and rebuilds players from the response; success ends
     * in refreshPlayerAdapter, which drives every view that depends on the roster.
     */
    public void loadTeamPlayers(final Team team) {
        // A null team returns before any progress dialog is shown.
        if (team == null) return;
        final Dialog dialog = AppUtils.showProgress(TeamProfileActivity.this, true);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgress(dialog);
                // On error the spinner is stopped. The empty state, permission check and menu
                // rebuild run only when no roster is loaded yet, so an error after a good load
                // leaves the old list on screen.
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }

                    if (players.size() == 0) {
                        showEmptyState(true, "");
                        btnAddPlayer.setVisibility(View.GONE);
                        updatePermissions();
                        invalidateOptionsMenu();
                    }
                } else {
                    // The Gson array is turned into org.json through its string form because
                    // TeamPlayers is built from a JSONObject.
                    JsonArray jsonArray = (JsonArray) baseResponse.getData();
                    Logger2.log("JSON " + jsonArray);
                    try {
                        JSONArray jsonArrayTeam = new JSONArray(jsonArray.toString());
                        int userId = NorviRex.getInstance().getCurrentUser().getUserId();
                        players = new ArrayList<>();
                        // currentUserIndex ends as the last row whose player id matches the
                        // signed-in user.
                        for (int i = 0; i < jsonArrayTeam.length(); i++) {
                            TeamPlayers teamPlayers = new TeamPlayers(jsonArrayTeam.getJSONObject(i));
                            if (userId == teamPlayers.getPlayerId()) {
                                currentUserIndex = i;
                            }
                            players.add(teamPlayers);
                        }
                        // addedPlayers is cleared only after the new roster has been parsed.
                        addedPlayers.clear();
                        refreshPlayerAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        // Both branches use the same call tag, get_team_player, which onStop cancels; the
        // versioned form also sends ApiConstants.versionCode.
        if (AppUtils.useVersionedApi()) {
            ApiClient2.call("get_team_player", NorviRex.apiService.getTeamPlayersVersioned(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), ApiConstants.versionCode, String.valueOf(team.getPk_teamID()), 100), callback);
        } else {
            ApiClient2.call("get_team_player", NorviRex.apiService.getTeamPlayers(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), String.valueOf(team.getPk_teamID()), 100), callback);
        }
    }

    @Override
    public void onRefresh() {
        loadTeamPlayers(team);
    }

    @Override
    public void onStop() {
        ApiClient2.cancelCall("resend_otp");
        ApiClient2.cancelCall("verify_otp");
        ApiClient2.cancelCall("update_player_profile");
        ApiClient2.cancelCall("remove_player");
        ApiClient2.cancelCall("get_team_player");
        ApiClient2.cancelCall("add_player_to_team");
        ApiClient2.cancelCall("left_team");
        ApiClient2.cancelCall("contact_us");
        ApiClient2.cancelCall("add_player_to_team_secure");
        super.onStop();
    }

    /**
     * Asks the server to remove the signed-in user from the team. On success it shows the server
     * message and returns leftTeam true to the caller before closing.
     */
    public final void leaveTeam() {
        final Dialog dialog = AppUtils.showProgress(this, true);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgress(dialog);
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showErrorMessage(TeamProfileActivity.this, errorResponse.getMessage());
                } else {
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    Logger2.log("JSON " + jsonObject);
                    try {
                        JSONObject jsonObjectMain = new JSONObject(jsonObject.toString());
                        AppUtils.showToast(TeamProfileActivity.this, jsonObjectMain.optString("message"), 2, true);
                        Intent intent = new Intent();
                        intent.putExtra("leftTeam", true);
                        setResult(RESULT_OK, intent);
                        // finish() sits inside the try, so if the response cannot be read as JSON
                        // the screen stays open.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        };
        ApiClient2.call("left_team", NorviRex.apiService.leaveTeam(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), team.getPk_teamID()), callback);
    }

    @Override
    public void onBackPressed() {

        if (fromStartMatch) {
            Intent intent = new Intent();
            Bundle args = new Bundle();
            args.putParcelable("team_name", team);
            intent.putExtras(args);
            intent.putExtra("leftTeam", false);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("leftTeam", false);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.norvirex.norvirex.R.menu.menu_main, menu);
        MenuItem editPlayer = menu.findItem(com.norvirex.norvirex.R.id.action_editPlayer);
        MenuItem delete = menu.findItem(com.norvirex.norvirex.R.id.action_delete);
        MenuItem help = menu.findItem(com.norvirex.norvirex.R.id.action_help);
        MenuItem insight = menu.findItem(com.norvirex.norvirex.R.id.action_insight);
        MenuItem language = menu.findItem(com.norvirex.norvirex.R.id.action_multilang);
        MenuItem cricPay = menu.findItem(com.norvirex.norvirex.R.id.action_cric_pay);
        help.setVisible(helpMenuVisible);


        // Insights show only when the app config exists and has insights set to 1, the user is
        // logged in, and the user is pro.
        if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingInsights() == 1 && !NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getCurrentUser().getIsPro() == 1) {
            insight.setVisible(true);
        } else {
            insight.setVisible(false);
        }
        cricPay.setVisible(false);

        // An admin or an empty roster shows edit and delete and the empty-state button. Otherwise
        // both add buttons are hidden; btnAddPlayer for admins is set by refreshPlayerAdapter, not
        // here.
        if (adminMode || players.size() == 0) {
            editPlayer.setVisible(true);
            delete.setVisible(true);
            language.setVisible(false);
            if (btnAction != null) {
                btnAction.setVisibility(View.VISIBLE);
            }
        } else {
            editPlayer.setVisible(false);
            delete.setVisible(false);
            btnAddPlayer.setVisibility(View.GONE);
            btnAction.setVisibility(View.GONE);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case com.norvirex.norvirex.R.id.action_editPlayer:
                Intent intent = new Intent(this, com.norvirex.norvirex.login.EditTeamProfileActivity.class);
                intent.putExtra("team_name", team);
                // Request 21 brings back the edited team in onActivityResult.
                startActivityForResult(intent, 21);
                break;
            case com.norvirex.norvirex.R.id.action_delete:
                // As with leaving, only a dialog click whose view id is btnAction calls
                // deleteTeam.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.btnAction) {
                            deleteTeam();
                        }
                    }
                };
                AppUtils.showAlertDialog(this, getString(com.norvirex.norvirex.R.string.delete_team), getString(com.norvirex.norvirex.R.string.delete_team_msg), "", Boolean.TRUE, 1, getString(com.norvirex.norvirex.R.string.btn_delete), getString(com.norvirex.norvirex.R.string.btn_cancel), onClickListener, false);
                break;
            case com.norvirex.norvirex.R.id.action_profile:
                Intent teamProfileIntent = new Intent(this, TeamDetailProfileActivity.class);
                teamProfileIntent.putExtra("teamId", String.valueOf(team.getPk_teamID()));
                startActivity(teamProfileIntent);
                break;
            case com.norvirex.norvirex.R.id.action_team_qr_code:
                Intent scanTagIntent = new Intent(this, ViewScanTagActivityKt.class);
                scanTagIntent.putExtra("barcodeScanType", "team");
                scanTagIntent.putExtra("Selected Team", team);
                startActivity(scanTagIntent);
                overridePendingTransition(com.norvirex.norvirex.R.anim.activity_zoom_in, com.norvirex.norvirex.R.anim.activity_zoom_out);
                break;
            case com.norvirex.norvirex.R.id.action_help:
                // Scrolls the list, then after 500 ms on a Handler on the calling thread runs the
                // player-role tour on the layout manager's D(0) result, if that is not null.
                if (playerList != null) {
                    playerList.scrollToPosition(0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playerList.getLayoutManager().findViewByPosition(0) != null) {
                                showPlayingRoleTour(playerList.getLayoutManager().findViewByPosition(0));
                            }
                        }
                    }, 500);
                }
                break;
            case com.norvirex.norvirex.R.id.action_multilang:
                AppUtils.showLanguageDialog(TeamProfileActivity.this);
                break;
            case com.norvirex.norvirex.R.id.action_cric_pay:

                Intent intent1CricPay = new Intent(TeamProfileActivity.this, com.norvirex.norvirex.team.CricPayExpensesActivityKt.class);
                intent1CricPay.putExtra("teamId", team.getPk_teamID());
                intent1CricPay.putExtra("team_name", team.getName());
                startActivity(intent1CricPay);
                AppUtils.applyTransition(this, true);

                try {
                    Analytics.getInstance(this).logEvent("cricpay_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case com.norvirex.norvirex.R.id.action_insight:
                // Pro users on a valid device open team insights. Pro users on any other device
                // get an alert dialog. Non-pro users go to the Go Pro screen tagged with this
                // team.
                User user = NorviRex.getInstance().getCurrentUser();
                if (user.getIsPro() == 1) {
                    if (user.getIsValidDevice() == 1) {
                        Intent intent2Insights = new Intent(this, TeamInsighsActivity.class);
                        intent2Insights.putExtra("teamId", String.valueOf(team.getPk_teamID()));
                        intent2Insights.putExtra("pro_from_tag", getClass().getSimpleName());
                        startActivity(intent2Insights);
                    } else {

                        FragmentManager fm = getSupportFragmentManager();
                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.AlertDialogFragmentFactory.newInstance();
                        alertDialogFragment.setStyle(1, 0);
                        alertDialogFragment.setCancelable(true);
                        alertDialogFragment.show(fm, "fragment_alert");
                    }
                } else {
                    Intent intent2Pro = new Intent(this, GoProActivityKt.class);
                    intent2Pro.putExtra("pro_from_tag", "TEAM_DETAIL_PRO");
                    intent2Pro.putExtra("isProFromType", "team");
                    intent2Pro.putExtra("isProFromTypeId", team.getPk_teamID());
                    startActivity(intent2Pro);
                    AppUtils.applyTransition(this, true);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server to delete the team. Unlike leaveTeam, the result and finish() run after the
     * try, so the screen closes even when reading the message fails; an error response keeps it
     * open. The result carries is_app_update_available true.
     */
    public final void deleteTeam() {
        final Dialog dialog = AppUtils.showProgress(this, true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    AppUtils.dismissProgress(dialog);
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showErrorMessage(TeamProfileActivity.this, errorResponse.getMessage());
                } else {
                    AppUtils.dismissProgress(dialog);
                    try {
                        JSONObject jsonObject = baseResponse.getJsonObject();
                        Logger2.log("jsonObject " + jsonObject.toString());
                        MarketUtilKt.showSuccessMessage(TeamProfileActivity.this, "", jsonObject.optString("message"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("is_app_update_available", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };
        ApiClient2.call("delete_team", NorviRex.apiService.deleteTeam(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), team.getPk_teamID()), callback);
    }

    /**
     * Keeps the dialog in verificationDialog and passes it the player's mobile, country code,
     * name, the player itself and the team, with dialogtype SENDVERIFICATIONCODE.
     */
    @Override
    public void showVerifyDialog(TeamPlayers teamPlayers) {
        //show verification code dialog
        verificationDialog = VerificationDialogFragment.newInstance(VerificationType.SENDVERIFICATIONCODE);
        verificationDialog.setCancelable(true);
        Bundle args = new Bundle();
        args.putString("number", teamPlayers.getMobile());
        args.putString("countryCode", teamPlayers.getCountryCod());
        args.putString("name", teamPlayers.getName());
        args.putString("dialogtype", VerificationType.SENDVERIFICATIONCODE.toString());
        args.putParcelable("Selected Player", teamPlayers);
        args.putParcelable("team_name", team);
        verificationDialog.setArguments(args);
        verificationDialog.show(getSupportFragmentManager(), "Dialog Fragment");
    }

    /**
     * Only the true branch fills the view: the image, its video link, and the title and detail
     * texts built with the app name. The false branch only hides viewEmpty.
     */
    public final void showEmptyState(boolean flag, String message) {
        if (flag) {

            ivImage.setVisibility(View.VISIBLE);
            AppUtils.loadImage(this, "https://media.sports-app.example/android_resources/add_players_thumbnail.png", ivImage, true, true, -1, false, null, "", "");

            viewEmpty.setVisibility(View.VISIBLE);
            // Tapping the empty-state image plays the video whose id comes from the
            // add_player_team_video_id string resource.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TeamProfileActivity.this, VideoYouTubePlayerActivity.class);
                    intent.putExtra("extra_video_id", getString(com.norvirex.norvirex.R.string.add_player_team_video_id));
                    startActivity(intent);
                }
            });

            tvTitle.setText(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.title_team_detail_empty));
            tvDetail.setText(getString(com.norvirex.norvirex.R.string.msg_team_detail_empty_white_label, getString(com.norvirex.norvirex.R.string.app_name)));
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the chosen language, redraws the empty state if it is showing, then relaunches this
     * screen with its own intent and finishes this instance so all text is reloaded;
     * overridePendingTransition(0, 0) removes the switch animation.
     */
    @Override
    public void onSelectLanguage(Integer type, String message) {
        AppUtils.setLanguage(TeamProfileActivity.this, type);
        if (viewEmpty.getVisibility() == View.VISIBLE) {
            showEmptyState(true, "");
        }
        startActivity(getIntent());
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * All tours share the single showcaseView field: each one dismisses the tour on screen, builds
     * a new one on the anchor and shows it. A tap on the language label toggles the guide language
     * and rebuilds this same tour on the same anchor. A null anchor skips the tour.
     */
    public final void showCricPayTour(final View anchorView) {
        if (anchorView == null) {
            return;
        }
        if (showcaseView != null)
            showcaseView.dismiss();

        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int viewId, View view) {
                if (viewId == com.norvirex.norvirex.R.id.tvShowCaseLanguage) {

                    AppUtils.switchGuideLanguage(TeamProfileActivity.this);
                    showcaseView.dismiss();
                    showCricPayTour(anchorView);

                }

            }


        };
        showcaseView = new ShowcaseView(this, anchorView);
        showcaseView.setType(0);
        showcaseView.setTitle(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.cric_pay));
        showcaseView.setDescription(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.cric_pay_expense_help));
        showcaseView.setLanguageText(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.guide_language));
        showcaseView.setPadding(AppUtils.dpToPx(this, 4));
        showcaseView.setTargetClickListener(anchorView.getId(), showcaseListener);
        showcaseView.addClickListener(com.norvirex.norvirex.R.id.tvShowCaseLanguage, showcaseListener);
        showcaseView.show();
    }

    /**
     * Same pattern as the CricPay tour, except that a tap on the highlighted view ends this tour
     * and moves on to showCricPayHelp, which chains the settings tour into the CricPay tour.
     */
    public final void showSettingsTour(final View anchorView) {
        if (anchorView == null) {
            return;
        }
        if (showcaseView != null)
            showcaseView.dismiss();

        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int viewId, View view) {
                if (viewId == com.norvirex.norvirex.R.id.tvShowCaseLanguage) {

                    AppUtils.switchGuideLanguage(TeamProfileActivity.this);
                    showcaseView.dismiss();
                    showSettingsTour(anchorView);

                } else if (viewId == anchorView.getId()) {

                    dismissTour();
                    showCricPayHelp();

                }

            }


        };
        showcaseView = new ShowcaseView(this, anchorView);
        showcaseView.setType(0);
        showcaseView.setTitle(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.settings_title));
        showcaseView.setDescription(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.settings_help));
        showcaseView.setLanguageText(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.guide_language));
        showcaseView.setPadding(AppUtils.dpToPx(this, 4));
        showcaseView.setTargetClickListener(anchorView.getId(), showcaseListener);
        showcaseView.addClickListener(com.norvirex.norvirex.R.id.tvShowCaseLanguage, showcaseListener);
        showcaseView.show();
    }

    /**
     * Uses type 1 instead of 0; otherwise it follows the same dismiss, build and show steps, with
     * the language toggle rebuilding it on the same row.
     */
    public final void showMyCardTour(final View anchorView) {
        if (anchorView == null) {
            return;
        }
        if (showcaseView != null)
            showcaseView.dismiss();

        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int viewId, View view) {
                if (viewId == com.norvirex.norvirex.R.id.tvShowCaseLanguage) {

                    AppUtils.switchGuideLanguage(TeamProfileActivity.this);
                    showcaseView.dismiss();
                    showMyCardTour(anchorView);

                }

            }


        };
        showcaseView = new ShowcaseView(this, anchorView);
        showcaseView.setType(1);
        showcaseView.setTitle(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.my_card_help_title));
        showcaseView.setDescription(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.my_card_help));
        showcaseView.setLanguageText(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.guide_language));
        showcaseView.setPadding(AppUtils.dpToPx(this, 4));
        showcaseView.setTargetClickListener(anchorView.getId(), showcaseListener);
        showcaseView.addClickListener(com.norvirex.norvirex.R.id.tvShowCaseLanguage, showcaseListener);
        showcaseView.show();
    }

    /**
     * Tapping the highlighted row only dismisses the tour. The language branch looks up the anchor
     * again from the layout manager's D(0), and re-runs the tour only when that result is not
     * null.
     */
    public final void showPlayingRoleTour(final View anchorView) {
        if (anchorView == null) {
            return;
        }
        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int viewId, View view) {
                if (viewId == anchorView.getId()) {

                    showcaseView.dismiss();

                } else if (viewId == com.norvirex.norvirex.R.id.tvShowCaseLanguage) {

                    AppUtils.switchGuideLanguage(TeamProfileActivity.this);
                    showcaseView.dismiss();
                    if (playerList.getLayoutManager().findViewByPosition(0) != null)
                        showPlayingRoleTour(playerList.getLayoutManager().findViewByPosition(0));

                }

            }


        };
        if (showcaseView != null)
            showcaseView.dismiss();
        showcaseView = new ShowcaseView(this, anchorView);
        showcaseView.setType(1);
        showcaseView.setTitle(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.playing_role));
        showcaseView.setDescription(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.player_role_help));
        showcaseView.setLanguageText(AppUtils.getLocalizedString(this, com.norvirex.norvirex.R.string.guide_language));
        showcaseView.setTargetClickListener(anchorView.getId(), showcaseListener);
        showcaseView.show();

    }

    /**
     * Safe to call with no tour ever shown, since it checks showcaseView for null.
     */
    public void dismissTour() {
        if (showcaseView != null) {
            showcaseView.dismiss();
        }
    }

    /**
     * An empty id string leaves selection mode and restores the add button without a server call.
     * Otherwise it removes the ids from the team and, on success, drops the row at pos from the
     * adapter and updates the help item and the empty state.
     */
    public final void removePlayers(String args, final int pos) {
        final Dialog dialog;
        Logger2.log(" ids " + args);

        if (args.equalsIgnoreCase("")) {
            playerAdapter.selectionMode = false;
            selectionMode = false;
            playerAdapter.notifyDataSetChanged();
            invalidateOptionsMenu();

            btnAddPlayer.setVisibility(View.VISIBLE);
        } else {
            dialog = AppUtils.showProgress(this, true);

            RemovePlayerFromTeamRequest request = new RemovePlayerFromTeamRequest(String.valueOf(team.getPk_teamID()), args);

            ApiCallback callback = new ApiCallback() {
                @Override
                public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                    AppUtils.dismissProgress(dialog);
                    if (errorResponse != null) {
                        Logger2.log("err " + errorResponse);
                        MarketUtilKt.showErrorMessage(TeamProfileActivity.this, errorResponse.getMessage());
                    } else {
                        JsonObject jsonObject = (JsonObject) baseResponse.getData();
                        Logger2.log("JSON " + jsonObject);
                        try {
                            JSONObject responseJson = new JSONObject(jsonObject.toString());
                            MarketUtilKt.showMessage(TeamProfileActivity.this, responseJson.optString("message"));
                            // Removes by position, so pos must still match the row that was
                            // deleted; players is not re-fetched after a removal.
                            playerAdapter.remove(pos);
                            playerAdapter.selectionMode = false;
                            selectionMode = false;
                            // Unlike refreshPlayerAdapter, this check ignores the player-role
                            // pref, so after a removal the help item shows whenever an admin has
                            // players left.
                            helpMenuVisible = playerAdapter.getData().size() > 0 && adminMode;

                            invalidateOptionsMenu();

                            btnAddPlayer.setVisibility(View.VISIBLE);
                            if (playerAdapter.getData().size() == 0) {
                                showEmptyState(true, "");
                                btnAddPlayer.setVisibility(View.GONE);
                            } else {
                                showEmptyState(false, "");
                                btnAddPlayer.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            ApiClient2.call("remove_player", NorviRex.apiService.removePlayerFromTeam(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), request), callback);
        }
    }

    /**
     * Runs once per install: the keyCricPayHelp flag is set when the tour is scheduled, not when
     * it is shown. If the toolbar lookup 600 ms later returns null, showCricPayTour returns
     * without showing anything.
     */
    public void showCricPayHelp() {
        if (SharedPrefs.getInstance(this, AppConstants.appPref).getBoolean("keyCricPayHelp", false)) {
            return;
        }
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    anchorView = toolbar.findViewById(com.norvirex.norvirex.R.id.action_cric_pay);
                    showCricPayTour(anchorView);
                }
            }, 600);

            SharedPrefs.getInstance(TeamProfileActivity.this, AppConstants.appPref).putBoolean("keyCricPayHelp", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On later visits, once the pref is set, it goes on to the my-card tour or the CricPay tour.
     * The first time, it schedules the player-role tour on the first row 600 ms later, shows the
     * help menu item and sets the pref at once, so the tour is not offered again even if the row
     * is missing.
     */
    public void showPlayerRoleHelp() {
        if (SharedPrefs.getInstance(this, AppConstants.appPref).getBoolean("pref_key_set_player_role", false)) {
            if (isHighlight) {
                showMyCardHelp();
            } else {
                showCricPayHelp();
            }
            return;
        }

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playerList != null && playerList.getLayoutManager().findViewByPosition(0) != null) {
                        showPlayingRoleTour(playerList.getLayoutManager().findViewByPosition(0));
                    }
                }
            }, 600);
            helpMenuVisible = true;
            invalidateOptionsMenu();
            SharedPrefs.getInstance(this, AppConstants.appPref).putBoolean("pref_key_set_player_role", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showHelpTour() {
        showSettingsHelp();
    }

    /**
     * Sends the players' ids to the server in one request, works out which of them count as added
     * from the response, and passes those to saveAddedPlayers, which reloads the roster.
     */
    public final void addPlayersToTeam(final ArrayList<Player> list, boolean isRegistered) {
        final Dialog dialog = AppUtils.showProgress(this, true);
        JsonArray data_array = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            data_array.add(list.get(i).getPkPlayerId());
        }

        Logger2.log("PLAYER IDS " + data_array);
        AddPlayerToTeamRequest request = new AddPlayerToTeamRequest(data_array, String.valueOf(team.getPk_teamID()));

        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgress(dialog);
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showErrorMessage(TeamProfileActivity.this, errorResponse.getMessage());
                } else {
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    Logger2.log("JSON " + jsonObject);
                    try {
                        JSONObject jsonObjectMain = new JSONObject(jsonObject.toString());
                        MarketUtilKt.showSuccessMessage(TeamProfileActivity.this, "", jsonObjectMain.optString("message"));

                        JSONArray jsonArrayNotAdded = jsonObjectMain.optJSONArray("not_added_players");
                        JSONArray jsonArrayAlready = jsonObjectMain.optJSONArray("already_added_players");

                        ArrayList<Player> tempList = new ArrayList<>();

                        // With not_added_players present, each player not listed there is kept.
                        // Example: ids [1,2,3] with not_added [2] and no already-added ids keep
                        // [1,3].
                        if (jsonArrayNotAdded.length() > 0) {
                            for (int i = 0; i < list.size(); i++) {

                                boolean contains = false;
                                for (int j = 0; j < jsonArrayNotAdded.length(); j++) {
                                    if (jsonArrayNotAdded.optInt(j) == list.get(i).getPkPlayerId()) {
                                        contains = true;
                                        break;
                                    }
                                }

                                if (!contains) {
                                    tempList.add(list.get(i));
                                }
                            }
                        }

                        // Players the server lists as already on the team are kept as well.
                        // Example: ids [1,2,3] with already [3] and no not_added ids keep [3].
                        if (jsonArrayAlready.length() > 0) {
                            for (int i = 0; i < list.size(); i++) {

                                boolean contains = false;
                                for (int j = 0; j < jsonArrayAlready.length(); j++) {
                                    if (jsonArrayAlready.optInt(j) == list.get(i).getPkPlayerId()) {
                                        contains = true;
                                        break;
                                    }
                                }

                                if (contains) {
                                    tempList.add(list.get(i));
                                }
                            }
                        }

                        // When the server lists neither group, every player sent is kept.
                        if (jsonArrayAlready.length() == 0 && jsonArrayNotAdded.length() == 0) {
                            tempList.addAll(list);
                        }

                        // The roster shown comes from the reload inside saveAddedPlayers; tempList
                        // does not change what is displayed.
                        saveAddedPlayers(tempList, isRegistered);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        ApiClient2.call("add_player_to_team", NorviRex.apiService.addPlayersToTeam(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), request), callback);
    }

    /**
     * Non-admin entry to the help chain. The first time, it schedules the settings tour on the
     * toolbar's action_settings view 600 ms later and sets keySettingHelp at once. Afterwards it
     * goes on to the my-card tour when isHighlight is true and to the CricPay tour otherwise.
     */
    public void showSettingsHelp() {
        if (SharedPrefs.getInstance(this, AppConstants.appPref).getBoolean("keySettingHelp", false)) {
            if (isHighlight) {
                showMyCardHelp();
            } else {
                showCricPayHelp();
            }
            return;
        }

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    anchorView = toolbar.findViewById(com.norvirex.norvirex.R.id.action_settings);
                    showSettingsTour(anchorView);
                }
            }, 600);

            SharedPrefs.getInstance(this, AppConstants.appPref).putBoolean("keySettingHelp", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per install: extra_my_card_help is set when the tour is scheduled. The anchor is
     * the layout manager's findViewByPosition(currentUserIndex) result 600 ms later, and the tour is skipped when
     * that is null.
     */
    public void showMyCardHelp() {
        if (SharedPrefs.getInstance(this, AppConstants.appPref).getBoolean("extra_my_card_help", false)) {
            return;
        }
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playerList != null && playerList.getLayoutManager().findViewByPosition(currentUserIndex) != null) {
                        showMyCardTour(playerList.getLayoutManager().findViewByPosition(currentUserIndex));
                    }
                }
            }, 600);

            SharedPrefs.getInstance(this, AppConstants.appPref).putBoolean("extra_my_card_help", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onActivityResult passes the extra_pin value as the third argument and extra_otp as the
     * fourth. The third goes through AppUtils.encodePin before entering the request, along with
     * the player's id, country code and mobile and the team id. On success the player takes
     * profile_photo from the response and saveAddedPlayers reloads the roster.
     */
    public final void addPlayerSecure(Player player, String countryCodeSelected, String mobileNumberToSearch, final boolean isRegistered) {
        AddPlayerToTeamRequestWithSecurity request = new AddPlayerToTeamRequestWithSecurity(String.valueOf(player.getPkPlayerId()), String.valueOf(team.getPk_teamID()), AppUtils.encodePin(countryCodeSelected), player.getCountryCode(), player.getMobile(), mobileNumberToSearch);

        final Dialog dialog = AppUtils.showProgress(this, true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgress(dialog);
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showErrorMessage(TeamProfileActivity.this, errorResponse.getMessage());
                } else {
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    Logger2.log("JSON " + jsonObject);

                    try {
                        JSONObject responseJson = new JSONObject(jsonObject.toString());
                        MarketUtilKt.showSuccessMessage(TeamProfileActivity.this, "", getString(com.norvirex.norvirex.R.string.player_add_success));
                        player.setPhoto(responseJson.optString("profile_photo"));
                        ArrayList<Player> list = new ArrayList<Player>();
                        list.add(player);

                        saveAddedPlayers(list, isRegistered);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        ApiClient2.call("add_player_to_team_secure", NorviRex.apiService.addPlayerToTeamWithSecurity(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), request), callback);
    }
}

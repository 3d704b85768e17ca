/*
 * Lets the user search for a player or a team, as the "extra_search_type" intent extra decides,
 * and hands the pick back to the caller through setResult and finish. Typing is debounced. Once
 * the field holds more than two characters, a 12-per-page search request goes out. The first page
 * builds a fresh adapter, and later pages are appended by the load-more callback. A tap on a
 * result either returns the item at once or opens a verification dialog, depending on the launch
 * flags, team admin status, team membership or the stored list of own player ids. The paged calls
 * share the loading and canLoadMore flags and keep their last responses as page cursors.
 */
package com.norvirex.norvirex.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.ScreenCaptureActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.PlayerAdapter;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamData;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.logging.core.Logger2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the toolbar and no-data views, and as the load-more listener
 * for all three paged lists.
 */
public class SearchActivity extends ScreenCaptureActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.img_tool_back)
    public ImageView ivback;

    /**
     * Gets the shared-element transition name in onCreate, so the opening transition can animate
     * into this card.
     */
    @BindView(com.norvirex.norvirex.R.id.card)
    public View cardView;

    @BindView(R.id.img_tool_cross)
    public ImageView ivCross;

    @BindView(com.norvirex.norvirex.R.id.layTabBar)
    public LinearLayout layTabBar;

    @BindView(com.norvirex.norvirex.R.id.dialogProgressBar)
    public ProgressBar dialogProgressBar;

    @BindView(com.norvirex.norvirex.R.id.layNoData)
    public RelativeLayout layNoData;

    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;

    @BindView(R.id.btnDone)
    public Button btnDone;

    @BindView(R.id.viewPager)
    public ViewPager viewPager;

    /**
     * Main result list. It holds either the player adapter or the team adapter; searchType decides
     * which, and it is replaced on each new query.
     */
    @BindView(com.norvirex.norvirex.R.id.list_search)
    public RecyclerView recyclerView;

    /**
     * Shown in player mode whenever search results are hidden, so it takes the place of the result
     * list rather than sitting beside it.
     */
    @BindView(com.norvirex.norvirex.R.id.recyclerViewMyNetwork)
    public RecyclerView recyclerViewMyNetwork;

    @BindView(R.id.edt_tool_search)
    public EditText edtSearch;

    /**
     * Bound to the txt_empty view. Like layNoData and tvAddNew, a click on it returns the typed
     * text to the caller.
     */
    @BindView(com.norvirex.norvirex.R.id.txt_empty)
    public TextView tvAddNew;

    /**
     * Shows the label ADD "query" when hasAddOption is true, so the caller can create an entry
     * with the typed text.
     */
    @BindView(com.norvirex.norvirex.R.id.tvAddNew)
    public TextView tvAddNewNoData;

    @BindView(com.norvirex.norvirex.R.id.txt_no_data)
    public TextView tvNodata;

    private SearchTeamAdapter teamAdapter;
    private SearchPlayerAdapter playerAdapter;
    /**
     * Created lazily by the first successful loadMyPlayers response that contains data, then
     * reused for later pages and refreshes.
     */
    public PlayerAdapter myNetworkAdapter;
    /**
     * Compared case-insensitively. Any value other than "player" takes the team paths in the
     * watcher, the click handlers and showResults.
     */
    private String searchType;
    /**
     * Starts as true but onCreate overwrites it from the "hasAddOption" extra (default false) once
     * the type-specific branches have run.
     */
    private Boolean hasAddOption = true;
    /**
     * No code in this class reassigns it, so it stays false. It seeds isAddScorer and drives the
     * my-network adapter flags and the tap rule.
     */
    private Boolean addScorerValue = false;
    /**
     * In player mode the "isAddScorer" extra overrides it. It decides whether picking a searched
     * player must pass verification.
     */
    private Boolean isAddScorer = addScorerValue;
    /**
     * Backing lists given to the adapters when they are created. They are cleared on each new
     * query before the adapter is dropped.
     */
    private List<Team> teamList = new ArrayList<>();
    private List<Player> playerList = new ArrayList<>();
    public ArrayList<Player> myPlayerList = new ArrayList<>();
    /**
     * Captured when the debounce timer fires, then reused for the request and for the ADD label if
     * that request fails.
     */
    private String playerQuery = "";
    private String teamQuery = "";
    /**
     * The last responses of each paged call. Their page info (next page and datetime) is the
     * cursor that onLoadMoreRequested sends back.
     */
    private BaseResponse playerSearchResponse;
    private BaseResponse myPlayersResponse;
    private BaseResponse teamSearchResponse;
    /**
     * Shared by all three paged calls. Each request sets it to false, and a finished response sets
     * it back to true, so a load-more can start only after the previous call has completed.
     */
    private boolean canLoadMore;
    /**
     * True while any paged request is in flight. onLoadMoreRequested checks it so that at most one
     * page request runs at a time.
     */
    private boolean loading;
    /**
     * Team id left out of team results. Without the "teamId" extra it stays 0, so only a team
     * whose id is 0 would be filtered.
     */
    private int excludeTeamId;
    private int tournamentId;
    /**
     * Sent as a string to both search endpoints and as an int to the association team-players
     * endpoint. The "association_id" extra overrides it.
     */
    private int associationId = ApiConstants.DEFAULT_ASSOCIATION_ID;
    /**
     * Team ids of the current user, looked up with user id 0 when nobody is signed in. Here it is
     * only loaded and logged.
     */
    private ArrayList<String> currentTeamId = new ArrayList<>();
    /**
     * Teams in this list are returned at once when tapped, without the membership check that
     * openTeamVerification runs.
     */
    public ArrayList<Integer> excludedTeamIds = new ArrayList<>();
    private boolean isTournamentMatch = false;
    private boolean isSelectTeam = false;
    /**
     * When true, a tap on a my-network player returns that player to the caller instead of opening
     * the verification dialog.
     */
    private boolean onlyMyNetwork = false;

    /**
     * Asks the user to confirm adding the team to a tournament; used when isTournamentMatch is
     * set. Confirming returns the team under "Selected Team" with "from_search" set to true.
     */
    public void showAddTeamConfirm(final Team team) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the action button leads to a result. Any other click that reaches this
                // listener leaves the activity open with no result set.
                if (v.getId() == R.id.btnAction) {

                    if (isTeamAdmin(team)) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("Selected Team", team);
                        returnIntent.putExtra("from_search", true);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("Selected Team", team);
                        returnIntent.putExtra("from_search", true);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }
            }
        };
        AppUtils.showConfirmDialog(this, getString(com.norvirex.norvirex.R.string.add_teams), AppUtils.getFormattedString(this, com.norvirex.norvirex.R.string.alert_msg_confirmed_add_team, team.getName()), "", true
                , 3, getString(com.norvirex.norvirex.R.string.yes_i_am_sure), getString(com.norvirex.norvirex.R.string.btn_cancel), onClickListener, false);
    }

    /**
     * Reads the launch extras to choose player or team mode, binds views, and wires the debounced
     * search and the tap handling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this runs ahead of
        // super.onCreate and the layout inflation.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(com.norvirex.norvirex.R.layout.activity_search);
        // Fills every @BindView field. No view field may be touched before this line.
        ButterKnife.bind(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardView.setTransitionName(getString(com.norvirex.norvirex.R.string.activity_text_trans));
        }
        // Keeps the soft keyboard open, so the user can type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The intent must carry extras with "extra_search_type". searchType is dereferenced with
        // no null check a few lines below.
        Bundle extras = getIntent().getExtras();
        searchType = extras.getString("extra_search_type");
        if (getIntent().hasExtra("extra_only_my_network")) {
            onlyMyNetwork = getIntent().getExtras().getBoolean("extra_only_my_network");
        }
        ivback.setImageResource(com.norvirex.norvirex.R.drawable.ic_back_arrow_dark);
        ivCross.setVisibility(View.VISIBLE);
        // Player mode hides the tabs and sets a player-name hint. The "searchMassage" extra can
        // replace that hint.
        if (searchType.equalsIgnoreCase("player")) {
            layTabBar.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            edtSearch.setHint(getString(com.norvirex.norvirex.R.string.search_by_player_name));
            if (getIntent().hasExtra("isAddScorer")) {
                isAddScorer = getIntent().getExtras().getBoolean("isAddScorer");
            }

            // getString with a default falls back to the generic search hint when the key maps to
            // null.
            if (getIntent().hasExtra("searchMassage")) {
                edtSearch.setHint(getIntent().getExtras()
                        .getString("searchMassage", getString(com.norvirex.norvirex.R.string.search)));
            }
            if (hasAddOption && isAddScorer) {
            }
        } else if (searchType.equalsIgnoreCase("team")) {
            // Team mode loads the user's team ids and reads the exclusion, tournament and
            // selection extras that decide what happens on a team tap.
            NorviRex.getInstance();
            currentTeamId = NorviRex.localStore.getTeamIds(NorviRex.getInstance().getCurrentUser() != null ? NorviRex.getInstance().getCurrentUser().getUserId() : 0, 0);
            Logger2.log("team id " + currentTeamId);
            if (getIntent().hasExtra("teamId")) {
                excludeTeamId = getIntent().getExtras().getInt("teamId");
            }
            if (getIntent().hasExtra("tournament_id")) {
                tournamentId = getIntent().getExtras().getInt("tournament_id");
            }

            if (getIntent().hasExtra("is_tournament_match")) {
                isTournamentMatch = getIntent().getExtras().getBoolean("is_tournament_match");
            }

            if (getIntent().hasExtra("isSelectTeam")) {
                isSelectTeam = getIntent().getExtras().getBoolean("isSelectTeam");
            }

            // When present, this replaces the empty default list with the caller's list of ids
            // that skip verification.
            if (getIntent().hasExtra("extra_team_ids")) {
                excludedTeamIds = getIntent().getExtras().getIntegerArrayList("extra_team_ids");
            }
            layTabBar.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (getIntent().hasExtra("association_id")) {
            associationId = getIntent().getExtras().getInt("association_id");
        }
        // Read after the mode branches, so only the item-tap and response handlers see this value.
        // The check inside the player branch still sees the initial true.
        hasAddOption = getIntent().getExtras().getBoolean("hasAddOption", false);
        // The tab bar stays hidden in both modes; the tabs and view pager are never populated
        // here.
        layTabBar.setVisibility(View.GONE);

        // All five views route to onClick below, which dispatches on the view id.
        ivback.setOnClickListener(this);
        ivCross.setOnClickListener(this);
        tvAddNew.setOnClickListener(this);
        layNoData.setOnClickListener(this);
        tvAddNewNoData.setOnClickListener(this);

        // Searches only after typing has paused for the delay
        edtSearch.addTextChangedListener(new TextWatcher() {

            // A cancelled java.util.Timer cannot schedule again, so each keystroke cancels the old
            // timer and makes a new one. Only the last keystroke's task ever runs.
            private Timer timer = new Timer();
            private final long DELAY = 1500; // in milliseconds

            @Override
            public void afterTextChanged(final Editable text) {
                timer.cancel();
                timer = new Timer();
                // The threshold is at least three characters. "ab" hides the spinner, while "abc"
                // shows the spinner and hides the list until the delayed search responds.
                if (text.toString().length() > 2) {
                    dialogProgressBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else
                    dialogProgressBar.setVisibility(View.GONE);

                // The task runs on the timer's background thread, so the view and adapter work is
                // posted back through runOnUiThread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // text is the field's live Editable, so this test sees the content
                                // at firing time. If the user deleted back to two characters
                                // during the delay, results are hidden and no request is sent.
                                if (text.toString().length() > 2) {
                                    if (searchType.equalsIgnoreCase("player")) {
                                        // A new query clears the old list and nulls the adapter,
                                        // so the response builds a fresh adapter instead of
                                        // appending. Resetting canLoadMore to false makes
                                        // searchPlayers show the full-screen spinner.
                                        playerQuery = edtSearch.getText().toString();
                                        playerList.clear();
                                        if (playerAdapter != null) {
                                            playerAdapter.notifyDataSetChanged();
                                        }
                                        // Both flags are reset, so a load-more callback from the
                                        // old adapter cannot start a request for the previous
                                        // query.
                                        loading = false;
                                        canLoadMore = false;
                                        playerAdapter = null;
                                        searchPlayers(null, null);
                                    } else {
                                        teamList.clear();
                                        if (teamAdapter != null) {
                                            teamAdapter.notifyDataSetChanged();
                                        }
                                        loading = false;
                                        canLoadMore = false;
                                        teamAdapter = null;
                                        teamQuery = edtSearch.getText().toString();
                                        searchTeams(null, null);
                                    }

                                } else {
                                    // In player mode, hiding results brings back the my-network
                                    // list; in team mode the list simply disappears.
                                    showResults(false);
                                    tvAddNew.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.GONE);
                                    layNoData.setVisibility(View.GONE);
                                    ivCross.setImageResource(com.norvirex.norvirex.R.drawable.ic_clear_enabled);
                                }
                            }
                        });
                    }
                }, DELAY);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Runs before the edit. If the previous text passed the threshold, results stay
                // visible while the edit is applied.
                if (edtSearch.getText().toString().length() > 2)
                    showResults(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs after the edit. Dropping to two characters or fewer clears the result and
                // no-data views at once, without waiting for the debounce.
                if (s.toString().length() <= 2) {
                    showResults(false);
                    tvAddNew.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.GONE);
                    layNoData.setVisibility(View.GONE);
                    ivCross.setImageResource(com.norvirex.norvirex.R.drawable.ic_clear_enabled);
                }
            }
        });

        // Positions index into the current adapter field. A new query that nulls the adapter
        // changes what a later tap resolves to.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hides the keyboard before any dialog opens or the activity finishes.
                AppUtils.hideKeyboard(SearchActivity.this, edtSearch);
                // Ignores taps on an empty adapter and negative positions. Larger out-of-range
                // positions are not guarded here.
                if (adapter != null && adapter.getData().size() > 0 && position >= 0) {
                    if (searchType.equalsIgnoreCase("player")) {
                        // With the add option, a player is returned directly only if one condition
                        // holds: the user is a tournament scorer (non-zero flag), the player is
                        // not secured (isSecured other than 1), or the player's id is in the
                        // stored list of own ids. Otherwise the verification dialog opens.
                        if (hasAddOption) {
                            Player player = playerAdapter.getData().get(position);
                            Logger2.log("is secured " + player.getIsSecured());
                            // The scorer flag comes from the most recent search response, which
                            // may be a later page than the one holding the tapped row.
                            if (playerSearchResponse.getIsUserIsTournamentScorer() != 0 || player.getIsSecured() != 1 || isMyPlayerId(player.getPkPlayerId())) {
                                // Even when direct return is allowed, adding a scorer requires
                                // verification if the app config says verification is needed
                                // (value 0). A null config skips to the direct return.
                                if (isAddScorer && NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isAddTeamWithoutVerifyNumber() == 0) {
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    Fragment prev = getSupportFragmentManager().findFragmentByTag(getString(com.norvirex.norvirex.R.string.verify));
                                    if (prev != null) {
                                        ft.remove(prev);
                                    }
                                    ft.addToBackStack(null);
                                    // The last argument false marks a pick from search results;
                                    // the my-network path passes true.
                                    DialogFragment playerVerificationFragment = AddPlayerVerificationFragment.newInstance(player, isAddScorer, position, false);
                                    playerVerificationFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                    playerVerificationFragment.show(getSupportFragmentManager(), getString(com.norvirex.norvirex.R.string.verify));
                                } else {
                                    // Returns the tapped player under "Selected Player" and closes
                                    // the screen.
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("Selected Player", (Player) adapter.getData().get(position));
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();

                                }
                            } else {
                                // Secured players that are not the user's own and not allowed by
                                // scorer status go through verification, passing the position and
                                // the add-scorer flag.
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                Fragment prev = getSupportFragmentManager().findFragmentByTag(getString(com.norvirex.norvirex.R.string.verify));
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                ft.addToBackStack(null);
                                DialogFragment playerVerificationFragment = AddPlayerVerificationFragment.newInstance(player, isAddScorer, position, false);
                                playerVerificationFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                playerVerificationFragment.show(getSupportFragmentManager(), getString(com.norvirex.norvirex.R.string.verify));
                            }
                        } else {
                            // Without the add option, any tap returns the player at once.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("Selected Player", playerAdapter.getData().get(position));
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    } else {
                        // Team taps take one of three paths: the tournament confirm dialog, a
                        // direct return when isSelectTeam is set, or otherwise a direct return for
                        // admins and excluded ids and membership verification for everyone else.
                        Team team = teamAdapter.getData().get(position);
                        // isTournamentMatch is checked first, so it wins over isSelectTeam when
                        // both extras are true.
                        if (isTournamentMatch) {
                            showAddTeamConfirm(team);
                        } else if (isSelectTeam) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("Selected Team", team);
                            returnIntent.putExtra("from_search", true);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        } else {
                            // Admins of the team, and ids the caller listed, skip the membership
                            // check that openTeamVerification makes.
                            if (isTeamAdmin(team) || excludedTeamIds.contains(team.getPk_teamID())) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("Selected Team", team);
                                returnIntent.putExtra("from_search", true);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            } else openTeamVerification(team, true);

                        }
                    }
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (!searchType.equalsIgnoreCase("player") && view.getId() == com.norvirex.norvirex.R.id.tvMembers) {
                    Team team = teamAdapter.getData().get(position);
                    openTeamVerification(team, false);

                } else if (searchType.equalsIgnoreCase("player") && view.getId() == R.id.tvTeams) {
                    // The child id decides which dialog opens, and the search type guards the cast
                    // to the right adapter.
                    Player player = playerAdapter.getData().get(position);
                    openPlayerTeams(player);
                }
            }
        });

        // The Done button returns the player adapter's multi-selection under the same "Selected
        // Player" key that single picks use.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // The cast relies on a player search having built playerAdapter already.
                returnIntent.putExtra("Selected Player", ((SearchPlayerAdapter) playerAdapter).getSelectedPlayers());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
        // Focus and keyboard are requested last, after all listeners are attached.
        edtSearch.requestFocus();
        AppUtils.showKeyboard(this, edtSearch);
    }

    /**
     * Fetches up to 100 players of the team, from the association endpoint when association mode
     * is on. It then either returns the team or opens TeamVerificationFragment. For an add
     * request, the team is returned directly only if the current user appears among its players.
     */
    private void openTeamVerification(Team team, boolean isAddRequest) {

        (AppUtils.isAssociationMode()
                ? NorviRex.apiService.getAssociationTeamPlayers(AppUtils.getAppToken(this), NorviRex.getInstance().getAccessToken2(), associationId, String.valueOf(team.getPk_teamID()), 100)
                : NorviRex.apiService.getTeamPlayers(AppUtils.getAppToken(this), NorviRex.getInstance().getAccessToken2(), String.valueOf(team.getPk_teamID()), 100))
                .enqueue(new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse baseResponse) {
                // On error, the toast wording depends on the case: tournament add, match start, or
                // plain member view (isAddRequest false).
                if (err != null) {
                    Logger2.log("getTeamPlayer err " + err);
                    if (isAddRequest) {
                        if (isTournamentMatch)
                            ToastUtils.showWarningToast(SearchActivity.this, getString(com.norvirex.norvirex.R.string.not_team_player_add_tournament));
                        else
                            ToastUtils.showWarningToast(SearchActivity.this, getString(com.norvirex.norvirex.R.string.not_team_player_start_match));
                    } else
                        ToastUtils.showWarningToast(SearchActivity.this, getString(com.norvirex.norvirex.R.string.no_team_players));
                } else {
                    // Gson's JsonArray is turned back into text and re-parsed with org.json,
                    // because the Player constructor takes a JSONObject.
                    JsonArray playersJson = (JsonArray) baseResponse.getData();
                    try {
                        Logger2.log("getTeamPlayer " + playersJson);
                        ArrayList<Player> players = new ArrayList<Player>();
                        JSONArray jsonArray = new JSONArray(playersJson.toString());
                        boolean validate = false;
                        // Assumes a signed-in user; the current user is dereferenced without a
                        // null check.
                        int playerId = NorviRex.getInstance().getCurrentUser().getUserId();
                        // The loop stops at the first match. If the user is the third of ten
                        // players, players holds only three entries; with no match it holds all
                        // ten.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Player player = new Player(jsonObject, false);
                            players.add(player);
                            if (player.getPkPlayerId() == playerId) {
                                validate = true;
                                break;
                            }
                        }
                        // For an add request, a member gets the team back at once, while a
                        // non-member sees the verification dialog with the players collected so
                        // far.
                        if (isAddRequest) {

                            if (validate) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("Selected Team", team);
                                returnIntent.putExtra("from_search", true);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            } else {
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                androidx.fragment.app.Fragment prev = getSupportFragmentManager().findFragmentByTag(getString(com.norvirex.norvirex.R.string.verify));
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                ft.addToBackStack(null);
                                androidx.fragment.app.DialogFragment verificationFragment = TeamVerificationFragment.newInstance(team, players, isAddRequest);
                                verificationFragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, 0);
                                verificationFragment.show(getSupportFragmentManager(), getString(com.norvirex.norvirex.R.string.verify));
                            }
                        } else {
                            // Viewing members always shows the dialog, whether or not the user is
                            // in the team.
                            androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            androidx.fragment.app.Fragment prev = getSupportFragmentManager().findFragmentByTag(getString(com.norvirex.norvirex.R.string.verify));
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);
                            androidx.fragment.app.DialogFragment verificationFragment = TeamVerificationFragment.newInstance(team, players, isAddRequest);
                            verificationFragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, 0);
                            // show(ft, tag) commits the given transaction, so the removal of any
                            // earlier verify dialog and the back-stack entry take effect together.
                            verificationFragment.show(ft, getString(com.norvirex.norvirex.R.string.verify));
                        }

                    } catch (JSONException e) {
                        // A parse failure only prints the stack trace: no dialog opens and no
                        // result is set.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Both must hold: the creator-is-admin flag equals 1, and the creator id equals the signed-in
     * user's id. The method assumes a current user exists.
     */
    private boolean isTeamAdmin(Team team) {
        return team.getIsCreatorTeamAdmin() == 1 && team.getFk_createdBy() == NorviRex.getInstance().getCurrentUser().getUserId();
    }


    /**
     * Loads the player's teams and shows them in TeamListFragment, reusing the verify tag so it
     * replaces any open verification dialog.
     */
    private void openPlayerTeams(Player player) {
        // Only the player id is given. Every other filter and paging argument is null, so one
        // request returns the full list.
        NorviRex.apiService.getPlayerTeams(AppUtils.getAppToken(this), NorviRex.getInstance().getAccessToken2(), player.getPkPlayerId(), null, null, null, null, null, null, null, null, null, null, null)
                .enqueue(new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse baseResponse) {

                // On error only a toast appears; no dialog opens.
                if (err != null) {
                    Logger2.log("getTeamPlayer err " + err);
                    ToastUtils.showWarningToast(SearchActivity.this, getString(com.norvirex.norvirex.R.string.not_teams_for_player));
                } else {
                    // Each array element becomes a TeamData. An empty array still opens the dialog
                    // with an empty list.
                    ArrayList<TeamData> teams = new ArrayList<TeamData>();
                    JsonArray playersJson = (JsonArray) baseResponse.getData();
                    try {
                        JSONArray jsonArray = new JSONArray(playersJson.toString());
                        Logger2.log("getPlayerTeams " + playersJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            teams.add(new TeamData(jsonObject));
                        }

                        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        androidx.fragment.app.Fragment prev = getSupportFragmentManager().findFragmentByTag(getString(com.norvirex.norvirex.R.string.verify));
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        androidx.fragment.app.DialogFragment verificationFragment = TeamListFragment.newInstance(player, teams);
                        verificationFragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, 0);
                        verificationFragment.show(ft, getString(com.norvirex.norvirex.R.string.verify));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Checks the player id against the comma-separated "my_player_ids" preference by whole-token
     * string equality.
     */
    private boolean isMyPlayerId(int playerId) {
        // An empty preference returns false without splitting.
        String playerIds = SharedPrefs.getPrefs(SearchActivity.this, AppConstants.PREF_NAME).getString("my_player_ids");
        Logger2.log("PREF_MY_PLAYER_IDS " + playerIds);
        if (!playerIds.equalsIgnoreCase("")) {
            // With "12,45", the id 45 matches the token "45" and the id 4 matches nothing, because
            // tokens are compared whole. A token with a space, such as " 45", never matches.
            String[] ids = playerIds.split(",");
            boolean idExists = false;
            for (String id : ids) {
                if (id.equalsIgnoreCase(String.valueOf(playerId))) {
                    idExists = true;
                    break;
                }
            }
            return idExists;
        } else {
            return false;
        }
    }

    /**
     * Requests one page of 12 players for playerQuery. Both arguments are null for the first page;
     * otherwise they hold the cursor from the previous response.
     */
    private void searchPlayers(Long page, Long datetime) {
        // The full-screen spinner shows only for a fresh query, where canLoadMore was reset to
        // false. Load-more pages rely on the adapter's footer instead.
        if (!canLoadMore)
            dialogProgressBar.setVisibility(View.VISIBLE);
        // Both flags stay blocked until the response arrives, so load-more cannot fire a second
        // request for the same page.
        canLoadMore = false;
        loading = true;

        // The "search_player" tag lets onStop cancel this call.
        ApiClient2.call("search_player", NorviRex.apiService.searchPlayer(AppUtils.getAppToken(this),
                NorviRex.getInstance().getAccessToken2(), String.valueOf(associationId), playerQuery, page, datetime, 12), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse baseResponse) {
                dialogProgressBar.setVisibility(View.GONE);
                // Re-enabling canLoadMore after an error lets a later load-more try again. The
                // no-data panel offers to add the query only when hasAddOption is true.
                if (err != null) {
                    Logger2.log("err " + err);
                    canLoadMore = true;
                    loading = false;
                    showResults(false);
                    ivCross.setImageResource(com.norvirex.norvirex.R.drawable.ic_clear_enabled);
                    if (hasAddOption) {
                        layNoData.setVisibility(View.VISIBLE);
                        tvAddNewNoData.setVisibility(View.VISIBLE);
                        tvAddNewNoData.setText("ADD \"" + playerQuery + "\"");
                    } else {
                        layNoData.setVisibility(View.GONE);
                        tvAddNewNoData.setVisibility(View.GONE);
                    }
                } else {
                    // Kept both as the paging cursor and for the tournament-scorer check in the
                    // tap handler.
                    playerSearchResponse = baseResponse;
                    Logger2.logWithTag(SearchActivity.class.getSimpleName(), "response: "+baseResponse);
                    JsonArray playersJson = (JsonArray) baseResponse.getData();
                    Logger2.log("JSON " + playersJson);
                    try {
                        // Whenever hasAddOption is true, the ADD label is shown even when results
                        // exist, whatever the value of isAddScorer.
                        if (hasAddOption) {
                            if (isAddScorer) {
                                layNoData.setVisibility(View.VISIBLE);
                                tvAddNewNoData.setVisibility(View.VISIBLE);
                                tvAddNewNoData.setText("ADD \"" + playerQuery + "\"");
                            } else {
                                layNoData.setVisibility(View.VISIBLE);
                                tvAddNewNoData.setVisibility(View.VISIBLE);
                                tvAddNewNoData.setText("ADD \"" + playerQuery +"\"");
                            }
                        } else {
                            tvAddNewNoData.setVisibility(View.GONE);
                            layNoData.setVisibility(View.GONE);
                        }
                        // Each element becomes a Player built from search data (second argument
                        // true).
                        List<Player> players = new ArrayList<Player>();
                        JSONArray jsonArray = new JSONArray(playersJson.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            players.add(new Player(jsonObject, true));
                        }

                        // A null adapter means this is the first page of a new query, so the
                        // adapter is built; otherwise the page is appended.
                        if (playerAdapter == null) {


                            LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);

                            playerList.addAll(players);
                            // The adapter takes playerList, which was cleared when the query
                            // started and has just been filled with this page.
                            playerAdapter = new SearchPlayerAdapter(com.norvirex.norvirex.R.layout.raw_player_search, playerList, SearchActivity.this, true);
                            playerAdapter.setEnableLoadMore(true);
                            recyclerView.setVisibility(View.VISIBLE);

                            recyclerViewMyNetwork.setVisibility(View.GONE);
                            recyclerView.setAdapter(playerAdapter);

                            // Registers this activity's onLoadMoreRequested for scroll-to-end on
                            // this list.
                            playerAdapter.setOnLoadMoreListener(SearchActivity.this, recyclerView);
                            // A response without page info has no further pages, so load-more ends
                            // at once.
                            if (playerSearchResponse != null && !playerSearchResponse.hasPage()) {
                                playerAdapter.loadMoreEnd(true);
                            }

                            // An empty first page hides the list; in player mode that shows the
                            // my-network list instead.
                            if (playerList.size() == 0) {
                                showResults(false);
                                ivCross.setImageResource(com.norvirex.norvirex.R.drawable.ic_clear_enabled);
                                if (hasAddOption) {
                                    layNoData.setVisibility(View.VISIBLE);
                                    tvAddNewNoData.setVisibility(View.VISIBLE);
                                    // Uses the field's current text rather than playerQuery, so
                                    // the label follows anything typed since the request was sent.
                                    tvAddNewNoData.setText("ADD \"" + edtSearch.getText().toString()  + "\"");
                                } else {
                                    layNoData.setVisibility(View.GONE);
                                    tvAddNewNoData.setVisibility(View.GONE);
                                }
                            } else {
                                showResults(true);
                                ivCross.setImageResource(com.norvirex.norvirex.R.drawable.ic_clear_enabled);
                            }
                        } else {
                            //Add player data
                            playerAdapter.addData(players);
                            // Ends the loading footer so the next scroll to the end can ask for
                            // another page.
                            playerAdapter.loadMoreComplete();

                            // A next-page value of 0 marks the last page.
                            if (playerSearchResponse != null && playerSearchResponse.hasPage()) {
                                if (playerSearchResponse.getPage().getNextPage() == 0) {
                                    playerAdapter.loadMoreEnd(true);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reset after any successful response, even one whose parsing threw, so paging
                    // is not left locked.
                    loading = false;
                    canLoadMore = true;

                }
            }
        });
    }

    /**
     * Team counterpart of searchPlayers. It uses the same flag handshake and page size, sends
     * teamQuery, and uses the "search_team" tag.
     */
    private void searchTeams(Long page, Long datetime) {

        // The spinner shows only for a fresh query; load-more pages use the adapter footer.
        if (!canLoadMore)
            dialogProgressBar.setVisibility(View.VISIBLE);
        canLoadMore = false;
        loading = true;

        // associationId is sent as a string, and the 12 is the page size.
        ApiClient2.call("search_team", NorviRex.apiService.searchTeam(AppUtils.getAppToken(this), NorviRex.getInstance().getAccessToken2(),
                    String.valueOf(associationId), teamQuery, page, datetime, 12), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse baseResponse) {
                dialogProgressBar.setVisibility(View.GONE);

                // The error path keeps the list hidden. layNoData is not made visible when the add
                // option is off.
                if (err != null) {
                    canLoadMore = true;
                    loading = false;
                    Logger2.log("err " + err);
                    showResults(false);
                    ivCross.setImageResource(com.norvirex.norvirex.R.drawable.ic_clear_enabled);
                    // With the add option, the no-data panel offers to create a team named after
                    // the query.
                    if (hasAddOption) {
                        layNoData.setVisibility(View.VISIBLE);
                        tvAddNewNoData.setVisibility(View.VISIBLE);
                        tvAddNewNoData.setText("ADD \"" + teamQuery + "\"");
                    } else {
                        // Without the add option only the ADD label is hidden; layNoData keeps
                        // whatever visibility it had.
                        tvAddNewNoData.setVisibility(View.GONE);
                    }
                } else {
                    // Stored as the team paging cursor for onLoadMoreRequested.
                    teamSearchResponse = baseResponse;
                    JsonArray playersJson = (JsonArray) baseResponse.getData();
                    Logger2.log("JSON " + playersJson);
                    try {
                        List<Team> teams = new ArrayList<Team>();
                        JSONArray jsonArray = new JSONArray(playersJson.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Team team = new Team(jsonObject);
                            // Filtering happens per page, so a page can hold fewer than 12 teams,
                            // and an all-filtered first page shows the no-data state.
                            if (excludeTeamId != team.getPk_teamID())
                                teams.add(team);
                        }
                        // The first page builds the adapter; later pages append.
                        if (teamAdapter == null) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            teamList.addAll(teams);
                            teamAdapter = new SearchTeamAdapter(com.norvirex.norvirex.R.layout.raw_team_search, teamList, SearchActivity.this, true);
                            teamAdapter.setEnableLoadMore(true);
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView.setAdapter(teamAdapter);

                            teamAdapter.setOnLoadMoreListener(SearchActivity.this, recyclerView);
                            // No page info means this is the only page.
                            if (teamSearchResponse != null && !teamSearchResponse.hasPage()) {
                                teamAdapter.loadMoreEnd(true);
                            }

                            // An empty first page, including one emptied by the exclusion filter,
                            // shows the no-data state.
                            if (teamList.size() == 0) {
                                showResults(false);
                                ivCross.setImageResource(com.norvirex.norvirex.R.drawable.ic_clear_enabled);
                                if (hasAddOption) {
                                    layNoData.setVisibility(View.VISIBLE);
                                    tvAddNewNoData.setVisibility(View.VISIBLE);
                                    tvAddNewNoData.setText("ADD \"" + edtSearch.getText().toString() + "\"");
                                } else {
                                    tvAddNewNoData.setVisibility(View.GONE);
                                }
                            } else {
                                showResults(true);
                                // When teams were found the no-data panel is hidden, even with the
                                // add option on. The player path keeps it showing in that case.
                                layNoData.setVisibility(View.GONE);
                                ivCross.setImageResource(com.norvirex.norvirex.R.drawable.ic_clear_enabled);
                            }

                        } else {
                            //Add team data
                            teamAdapter.addData(teams);
                            // Clears the footer's loading state so the next page can be requested.
                            teamAdapter.loadMoreComplete();

                            // Next page 0 marks the end of the team results.
                            if (teamSearchResponse != null && teamSearchResponse.hasPage()) {
                                if (teamSearchResponse.getPage().getNextPage() == 0) {
                                    teamAdapter.loadMoreEnd(true);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Unlocks paging after a successful response, including one where parsing
                    // failed.
                    loading = false;
                    canLoadMore = true;
                }
            }
        });

    }

    /**
     * Switches between showing results and hiding them. In player mode, hiding results reveals the
     * my-network list; in team mode the result list is simply hidden.
     */
    private void showResults(boolean show) {
        // Player mode swaps the two lists, so exactly one of them is visible.
        if (searchType.equalsIgnoreCase("player")) {
            if (show) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewMyNetwork.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                recyclerViewMyNetwork.setVisibility(View.VISIBLE);
            }
        } else {
            // Team mode has no second list to fall back to.
            if (show) {
                recyclerView.setVisibility(View.VISIBLE);
            } else
                recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the toolbar buttons and the three no-data views.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_tool_back:
                AppUtils.hideKeyboard(this, view);
                onBackPressed();
                break;

            // Clearing the text fires the watcher, which hides results and resets the no-data
            // views. The icon then switches to its disabled look.
            case R.id.img_tool_cross:
                edtSearch.setText("");
                ivCross.setImageResource(com.norvirex.norvirex.R.drawable.ic_clear_disabled);
                break;

            // All three views return the typed text under "search" with "pos" 0. The caller can
            // use it to create a new entry.
            case com.norvirex.norvirex.R.id.layNoData:
            case com.norvirex.norvirex.R.id.tvAddNew:
            case com.norvirex.norvirex.R.id.txt_empty:
                AppUtils.hideKeyboard(this, view);
                // The result is set before leaving, so the caller receives it when the activity
                // finishes.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("pos", 0);
                returnIntent.putExtra("search", edtSearch.getText().toString());
                setResult(Activity.RESULT_OK, returnIntent);
                // Leaves through onBackPressed rather than finish, the same way the back arrow
                // does.
                onBackPressed();
                break;
        }
    }

    /**
     * Tries the player, team and my-network cursors in that order. Each call sets loading to true,
     * so once one request starts, the later checks fail and their else branches see canLoadMore as
     * false. At most one page request starts per callback.
     */
    @Override
    public void onLoadMoreRequested() {
        // A next page is requested only when no call is in flight, the last one finished, and the
        // stored response reports a next page.
        if (!loading && canLoadMore && (playerSearchResponse != null &&
                playerSearchResponse.hasPage() && playerSearchResponse.getPage().hasNextPage())) {
            searchPlayers(playerSearchResponse.getPage().getNextPage(), playerSearchResponse.getPage().getDatetime());
        } else {
            // With no next page, the footer is ended, but only when the last call has finished and
            // the adapter exists.
            if (canLoadMore && playerAdapter != null)
                playerAdapter.loadMoreEnd(true);
        }

        // Team mode reaches this branch; in player mode teamSearchResponse stays null.
        if (!loading && canLoadMore && (teamSearchResponse != null &&
                teamSearchResponse.hasPage() && teamSearchResponse.getPage().hasNextPage())) {
            searchTeams(teamSearchResponse.getPage().getNextPage(), teamSearchResponse.getPage().getDatetime());
        } else {
            if (canLoadMore && teamAdapter != null)
                teamAdapter.loadMoreEnd(true);
        }


        // The my-network cursor is set only by loadMyPlayers itself, so this branch follows on
        // from an earlier my-network load.
        if (!loading && canLoadMore && (myPlayersResponse != null &&
                myPlayersResponse.hasPage() && myPlayersResponse.getPage().hasNextPage())) {
            loadMyPlayers(myPlayersResponse.getPage().getNextPage(), myPlayersResponse.getPage().getDatetime(), false);
        } else {
            // Ends the my-network footer when there is nothing more to load.
            if (canLoadMore && myNetworkAdapter != null)
                myNetworkAdapter.loadMoreEnd(true);
        }
    }

    /**
     * Loads one page of 12 of the user's own players into the my-network list. With
     * isFromPullRefresh true it replaces the list instead of appending.
     */
    private void loadMyPlayers(Long page, Long datetime, boolean isFromPullRefresh) {
        // Same spinner rule as the searches: the spinner shows only when not continuing a paged
        // load.
        if (!canLoadMore)
            dialogProgressBar.setVisibility(View.VISIBLE);

        canLoadMore = false;
        loading = true;

        // The "get_my_player" tag is separate from the two search tags.
        ApiClient2.call("get_my_player", NorviRex.apiService.getMyPlayers(
                AppUtils.getAppToken(this),
                NorviRex.getInstance().getAccessToken2(), page, datetime, 12), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse baseResponse) {
                dialogProgressBar.setVisibility(View.GONE);
                // The error path unlocks paging so a later load-more can retry.
                if (err != null) {
                    Logger2.log("err " + err);
                    canLoadMore = true;
                    loading = false;
                } else {
                    // Stored as the cursor for later my-network pages.
                    myPlayersResponse = baseResponse;
                    Logger2.log("JSON " + baseResponse);
                    try {
                        // The response supplies an org.json array directly here, unlike the
                        // searches, which convert from Gson.
                        JSONArray jsonArray = baseResponse.getJsonArray();

                        // Only a non-empty array restores canLoadMore and loading. An empty or
                        // null array leaves them as this request set them.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ArrayList<Player> players = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                players.add(new Player(jsonArray.getJSONObject(i), true));
                            }


                            recyclerViewMyNetwork.setVisibility(View.VISIBLE);
                            // The first load builds the adapter and attaches its tap listener
                            // exactly once. Later loads only add to or replace its data.
                            if (myNetworkAdapter == null) {

                                myPlayerList.addAll(players);
                                myNetworkAdapter = new PlayerAdapter(com.norvirex.norvirex.R.layout.raw_team_player_list_activity, myPlayerList, SearchActivity.this);
                                myNetworkAdapter.setEnableLoadMore(true);
                                // These adapter flags fix the row mode. isFromManageAdmin is true
                                // because addScorerValue stays false.
                                myNetworkAdapter.isSwitchScorer = false;
                                myNetworkAdapter.isAddRemovePlayer = false;
                                // Tied to addScorerValue, so the manage-admin mode and the toggle
                                // rule in the tap handler always agree.
                                myNetworkAdapter.isFromManageAdmin = !addScorerValue;
                                recyclerViewMyNetwork.setAdapter(myNetworkAdapter);

                                // Tap rules: a player already selected is deselected; in
                                // only-my-network mode the player is returned; otherwise the
                                // verification dialog opens.
                                recyclerViewMyNetwork.addOnItemTouchListener(new OnItemClickListener() {
                                    @Override
                                    public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

                                        Player player = myNetworkAdapter.getItem(position);
                                        // With addScorerValue false, tapping a selected player
                                        // only toggles it off and never returns it.
                                        if (!addScorerValue && player.isSelected()) {
                                            myNetworkAdapter.togglePlayerSelection(view, player, position);
                                        } else if (onlyMyNetwork) {
                                            // Returns the tapped player directly, with no
                                            // verification.
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("Selected Player", myNetworkAdapter.getData().get(position));
                                            setResult(Activity.RESULT_OK, returnIntent);
                                            finish();
                                        } else {
                                            // Opens the verification dialog with the last argument
                                            // true, marking a pick from the user's own network.
                                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                            Fragment prev = getSupportFragmentManager().findFragmentByTag(getString(com.norvirex.norvirex.R.string.verify));
                                            if (prev != null) {
                                                ft.remove(prev);
                                            }
                                            ft.addToBackStack(null);
                                            // The tapped position is passed to the dialog along
                                            // with the player.
                                            DialogFragment playerVerificationFragment = AddPlayerVerificationFragment.newInstance(player, isAddScorer, position, true);
                                            playerVerificationFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                            playerVerificationFragment.show(getSupportFragmentManager(), getString(com.norvirex.norvirex.R.string.verify));
                                        }

                                    }
                                });
                                myNetworkAdapter.setOnLoadMoreListener(SearchActivity.this, recyclerViewMyNetwork);
                                if (myPlayersResponse != null && !myPlayersResponse.hasPage()) {
                                    myNetworkAdapter.loadMoreEnd(true);
                                }
                            } else {
                                // A pull refresh drops the old rows and selections and installs
                                // this page as the new data set with load-more re-enabled.
                                if (isFromPullRefresh) {
                                    myNetworkAdapter.getData().clear();
                                    myPlayerList.clear();

                                    myPlayerList.addAll(players);
                                    // setNewData takes the new page list, and myPlayerList
                                    // receives a copy of the same players.
                                    myNetworkAdapter.setNewData(players);
                                    myNetworkAdapter.setEnableLoadMore(true);
                                    myNetworkAdapter.selectedItems.clear();

                                } else {
                                    //Add player data
                                    myNetworkAdapter.addData(players);
                                    // Appends the page, then clears the footer's loading state.
                                    myNetworkAdapter.loadMoreComplete();
                                }


                                // Next page 0 marks the end of the user's players.
                                if (myPlayersResponse != null && myPlayersResponse.hasPage()) {
                                    if (myPlayersResponse.getPage().getNextPage() == 0) {
                                        myNetworkAdapter.loadMoreEnd(true);
                                    }
                                }

                            }
                            // Paging is unlocked here, inside the non-empty branch.
                            canLoadMore = true;

                            myPlayerList.size();
                            loading = false;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Cancels the pending player and team search calls by their tags, so their callbacks do not
     * update views after the screen stops.
     */
    @Override
    public void onStop() {
        // The my-network request uses its own tag and is not cancelled here.
        ApiClient2.cancelRequests("search_player");
        ApiClient2.cancelRequests("search_team");
        super.onStop();
    }
}

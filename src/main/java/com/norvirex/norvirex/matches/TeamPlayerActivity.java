/*
 * Lets a scorer pick a player from one team's match squad for the scoring step named by the
 * "select_bowler" extra: the bowler for the next over, an incoming or replacement batsman, a
 * replacement bowler, a new keeper, or a fielder for a dismissal or dropped catch. setupPlayerList
 * reads the intent extras, loads candidates from the local database, sets the title and score
 * header, and builds a PlayerAdapter. Taps on a row may raise warning dialogs or style-capture
 * fragments, and btnDone passes the choice to the adapter's submitSelection. The other outcomes
 * (all out, innings end or declare, match end, match event, DL method, out applied) go back to the
 * caller through setResult and finish. In the over-complete bowler mode an image picker is also
 * set up so a camera photo can be uploaded against the match.
 */
package com.norvirex.norvirex.matches;

import com.norvirex.norvirex.scorecard.DeclareInningFragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayingSquad;
import com.norvirex.norvirex.scorecard.BattingStyleFragment;
import com.norvirex.norvirex.scorecard.BowlingStyleFragment;
import com.norvirex.norvirex.scorecard.EndInningDialogFragment;
import com.norvirex.norvirex.scorecard.MatchEventDialogFragment;
import com.norvirex.gcc.R;

import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.BaseActivity2;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.core.image.ImagePicker;
import app.logging.core.Logger2;
import okhttp3.MultipartBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;

public class TeamPlayerActivity extends BaseActivity2 implements ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, EndInningDialogFragment.InningEndListener {
    /**
     * Request code for the camera permission prompt. onRequestPermissionsResult opens the camera
     * only for this code and forwards every other code to mediaPicker.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 7469;

    /**
     * Copied into the adapter's bowlerMode. It is true for the over-complete and ReplaceBowler
     * modes and routes row taps into the bowler checks.
     */
    public boolean bowlerSelectionMode;
    /**
     * Full candidate list for the current mode. Search filtering builds a separate copy, so this
     * list keeps every candidate while text is typed.
     */
    public ArrayList<Player> players = new ArrayList<>();
    public boolean showMenu;
    @BindView(R.id.edt_tool_search)
    public EditText edSearch;
    @BindView(R.id.img_tool_cross)
    public ImageView ivCross;
    public boolean isFielderSelection = false;
    /**
     * Ids of bowlers already used in the current over. It is filled only in ReplaceBowler mode
     * outside a super over, and btnDone asks for confirmation when the picked player is in it.
     */
    public ArrayList<Integer> overBowlerIds = new ArrayList<>();
    /**
     * Batsmen already out in the super over. Picking one of them raises a confirmation dialog
     * instead of a silent selection.
     */
    public ArrayList<Integer> outBatsmanIds = new ArrayList<>();
    /**
     * Bowlers who have already bowled in the super over. Used only to warn on a tap.
     */
    public ArrayList<Integer> superOverBowlerIds = new ArrayList<>();
    @BindView(R.id.btnAllOut)
    public Button btnAllOut;
    @BindView(R.id.viewSearch)
    public CardView viewSearch;
    /**
     * Passed to the adapter. It is set true only in the PlayerSelectionOut and ReplaceBatsman
     * branch.
     */
    public boolean selectionEnabled;
    public String activityTitle;
    @BindView(R.id.btnAddPlayer)
    public Button btnAddPlayer;
    @BindView(R.id.tvSelectBowlerForOver)
    public TextView tvSelectBowlerForOver;
    @BindView(R.id.rvSelectedPlayer)
    public RecyclerView mRecyclerView;
    /**
     * True for BowlerSelectionOverComplete and PlayerSelectionOut. It decides whether the image
     * picker exists, whether the options menu shows, and whether picker state is saved and
     * restored.
     */
    public boolean isBowlerSelectionOver;
    /**
     * Inning number from the intent. It is used for the per-player bowling info lookups and the
     * batsman skip lists.
     */
    public int currentInning;
    /**
     * Created only when isBowlerSelectionOver is true and null in every other mode. Each use
     * either checks for null or sits behind that same flag.
     */
    public ImagePicker mediaPicker;
    /**
     * Mode string from the intent. Every branch of setupPlayerList and of the tap handler compares
     * against it.
     */
    public String selectBowler;
    /**
     * Score passed in as "bat_match_detail". Some branches of setupPlayerList declare a local with
     * the same name, read from the same extra.
     */
    public MatchScore matchScore;
    @BindView(R.id.btnDone)
    public Button btnDone;
    public int matchId;
    public Match match;
    public int teamId;
    public PlayerAdapter playerAdapter;
    public ShowcaseView showcaseView;
    private boolean itemTouchListenerAdded;
    /**
     * Current super-over ball from the intent. Its striker and non-striker ids are excluded from
     * the incoming batsman list.
     */
    public BallByBallSuperOver superOverBall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareScreen();
        setContentView(R.layout.activity_team_player);
        // Keeps the screen on while a scorer waits on this picker.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // teamId must arrive as an extra. Every database query in setupPlayerList is scoped to it.
        teamId = getIntent().getExtras().getInt("teamId");
        matchScore = getIntent().getParcelableExtra("bat_match_detail");
        match = getIntent().getParcelableExtra("match");
        // Defaults to true, so the innings, event, match and DL menu items appear unless the
        // caller passes false.
        showMenu = getIntent().getBooleanExtra("extra_show_menu", true);

        // Runs after ButterKnife.bind because it writes to the bound views. It also runs before
        // the search watcher is attached, so the adapter already exists when the first filter pass
        // happens.
        setupPlayerList();

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher, which restores the full list through
                // refreshPlayerList.
                edSearch.setText("");
                if (AppUtils.isEmptyString(edSearch.getText().toString())) {
                    AppUtils.hideKeyboard(TeamPlayerActivity.this,edSearch);
                }
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters on every keystroke, so the list always matches the current search
                // text.
                refreshPlayerList();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the keyboard once the search box becomes empty, whether the text was
                // deleted by hand or cleared with the cross.
                if (AppUtils.isEmptyString(edSearch.getText().toString())) {
                    AppUtils.hideKeyboard(TeamPlayerActivity.this,edSearch);
                }
            }
        });

    }

    /**
     * Called from onCreate and again whenever MatchTeamActivity returns RESULT_OK for request 9.
     * It recomputes the candidates and title for the current mode and replaces the adapter, so
     * squad changes show up at once.
     */
    public final void setupPlayerList() {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(TeamPlayerActivity.this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        selectBowler = getIntent().getStringExtra("select_bowler");
        // The exact match on the extra picks the mode. Each branch below sets the player list,
        // title, header visibility and mode flags for one kind of selection.
        if (selectBowler.equals("BowlerSelectionOverComplete")) {
            isBowlerSelectionOver = true;
            tvSelectBowlerForOver.setVisibility(View.VISIBLE);
            btnAddPlayer.setVisibility(View.VISIBLE);
            bowlerSelectionMode = true;
            // The next over arrives as a string. It is either whole overs such as "4" or a partial
            // over such as "4.3", and the title logic below depends on which form it has.
            String nextOver = getIntent().getExtras().getString("next_over");
            matchId = getIntent().getExtras().getInt("match_id");
            currentInning = getIntent().getExtras().getInt("current_inning");
            int bowlerId = getIntent().getExtras().getInt("bowler_id");
            MatchScore matchScore = getIntent().getExtras().getParcelable("bat_match_detail");
            double oversPlayed = Double.parseDouble(matchScore.getOversPlayed());
            String allPlayerIds = "";
            // The set holds only the current bowler's id, so the join loop produces a single id
            // such as "17". The comma join would also handle several ids.
            HashSet<Integer> allPlayerId = new HashSet<>();
            allPlayerId.add(bowlerId);
            ArrayList<Integer> playerIdList = new ArrayList<>(allPlayerId);
            for (int i = 0; i < playerIdList.size(); i++) {
                if (AppUtils.isEmptyString(allPlayerIds)) {
                    allPlayerIds = String.valueOf(playerIdList.get(i));
                } else {
                    allPlayerIds += "," + String.valueOf(playerIdList.get(i));
                }
            }
            NorviRex.getInstance();
            // Loads the bowler candidates for this team and match, given the current bowler's id
            // string.
            this.players = NorviRex.database.getPlayersForBowling(teamId, matchId, allPlayerIds);

            // In ball format the title is fixed. Otherwise a whole over "4" becomes a title for
            // over 5, while a partial value like "4.3" is shown as it is and the score header is
            // hidden.
            if (AppUtils.isBallsMatch(match)) {
                activityTitle = getString(R.string.title_bowler_next_over);
            } else {
                if (nextOver != null && !nextOver.contains(".")) {
                    activityTitle = getString(R.string.tv_bowler_selection, String.valueOf(Integer.parseInt(nextOver) + 1));
                } else {
                    tvSelectBowlerForOver.setVisibility(View.GONE);
                    activityTitle = getString(R.string.tv_bowler_selection, String.valueOf(nextOver));
                }
            }

            // The header shows the team and score, e.g. "Team: 120/3 at 15.0 Ov.", in the first
            // current inning. Later innings begin with "Score :" and put the team name in
            // brackets, and a super over shows only the team name with its brackets removed.
            if (match.getCurrentInning() == 1) {
                if (AppUtils.isBallsMatch(match)) {
                    tvSelectBowlerForOver.setText(getIntent().getStringExtra("team_name").trim() + ": " + matchScore.getTotalRun() + "/" + matchScore.getTotalWicket() + " at " + matchScore.getBallsPlayed() + " Balls");
                } else {
                    tvSelectBowlerForOver.setText(getIntent().getStringExtra("team_name").trim() + ": " + matchScore.getTotalRun() + "/" + matchScore.getTotalWicket() + " at " + matchScore.getOversPlayed() + " Ov.");
                }
            } else {
                if (match.getIsSuperOver() == 1) {
                    tvSelectBowlerForOver.setText(getIntent().getStringExtra("team_name").replace("(", "").replace(")", ""));
                } else {

                    if (AppUtils.isBallsMatch(match)) {
                        tvSelectBowlerForOver.setText("Score : " + matchScore.getTotalRun() + "/" + matchScore.getTotalWicket() + " at " + matchScore.getBallsPlayed() + " Balls. (" + getIntent().getStringExtra("team_name") + ")");
                    } else {
                        tvSelectBowlerForOver.setText("Score : " + matchScore.getTotalRun() + "/" + matchScore.getTotalWicket() + " at " + matchScore.getOversPlayed() + " Ov. (" + getIntent().getStringExtra("team_name") + ")");
                    }
                }
            }

            // Attaches each candidate's bowling figures for the current inning. The sort and the
            // over or ball limit warnings on tap both read these figures.
            for (int i = 0; i < players.size(); i++) {
                NorviRex.getInstance();
                players.get(i).setBowlingInfo(NorviRex.database.getPlayerBowlingInfo(players.get(i).getPkPlayerId(), teamId, matchId, currentInning));
            }
            sortPlayersByBowlingTime();
        } else if (selectBowler.equals("PlayerSelectionOut") || selectBowler.equals("ReplaceBatsman")) {
            // PlayerSelectionOut picks the incoming batsman after a wicket and keeps the photo
            // menu. ReplaceBatsman does neither.
            isBowlerSelectionOver = !selectBowler.equals("ReplaceBatsman");
            // Cleared because this method can run again after the squad changes.
            players.clear();
            btnAddPlayer.setVisibility(View.VISIBLE);
            matchId = getIntent().getExtras().getInt("match_id");
            currentInning = getIntent().getExtras().getInt("current_inning");
            String playerIds = "";
            // Builds the comma list of ids to leave out. Outside a super over an incoming batsman
            // skips those who have already batted, except in pair format when the per-match
            // preference allows the same pair again, in which case nobody is skipped. A
            // replacement uses its own skip list.
            if (match.getIsSuperOver() == 0) {
                if (isBowlerSelectionOver) {
                    if (AppUtils.isPairMatch(match) && SharedPrefs.getInstance(this, AppConstants.APP_PREF).getBoolean("kay_same_pair_allow_in_same_inning-" + matchId, false)) {
                        playerIds = "";
                    } else {
                        NorviRex.getInstance();
                        playerIds = NorviRex.database.getBatsmanIdsToSkip(teamId, matchId, currentInning);
                    }
                } else {
                    NorviRex.getInstance();
                    playerIds = NorviRex.database.getBatsmanIdsToSkip(teamId, matchId, currentInning);
                }
            } else {

                // In a super over, the striker and non-striker on the current ball are added to
                // the super-over batsmen, e.g. "12,14" + ",5" + ",8" gives "12,14,5,8". Without
                // earlier batsmen it is just "5,8".
                if (getIntent().hasExtra("extra_ball_statistics_super_over")) {
                    BallByBallSuperOver ballByBallSuperOver = getIntent().getParcelableExtra("extra_ball_statistics_super_over");
                    this.superOverBall = ballByBallSuperOver;
                    if (superOverBall != null) {
                        NorviRex.getInstance();
                        String allPlayerId = NorviRex.database.getSuperOverBatsmanIds(teamId, matchId, ballByBallSuperOver.getInning());
                        if (AppUtils.isEmptyString(allPlayerId)) {
                            playerIds = String.valueOf(ballByBallSuperOver.getFkSbPlayerId()) + "," + String.valueOf(ballByBallSuperOver.getFkNsbPlayerId());
                        } else {
                            allPlayerId = allPlayerId + "," + String.valueOf(ballByBallSuperOver.getFkSbPlayerId());
                            playerIds = allPlayerId + "," + String.valueOf(ballByBallSuperOver.getFkNsbPlayerId());
                        }
                    }
                }
                NorviRex.getInstance();
                outBatsmanIds = NorviRex.database.getSuperOverOutBatsmanIds(teamId, matchId);
            }

            // The batsman passed as "playerId" is also left out. It is appended with a comma only
            // when other ids are already present.
            if (getIntent().hasExtra("playerId")) {
                int batsmanId = getIntent().getExtras().getInt("playerId");
                Logger2.d("REH bat id " + batsmanId);
                if (AppUtils.isEmptyString(playerIds)) {
                    playerIds = String.valueOf(batsmanId);
                } else {
                    playerIds += "," + batsmanId;
                }
            }

            Logger2.d("ids " + playerIds);
            NorviRex.getInstance();
            // Loads the team's squad for this match minus every id in the list built above.
            this.players = NorviRex.database.getPlayersExcept(teamId, matchId, playerIds);
            tvSelectBowlerForOver.setVisibility(View.VISIBLE);
            selectionEnabled = true;
            bowlerSelectionMode = false;
            if (selectBowler.equals("PlayerSelectionOut")) {
                // With this extra the screen returns "extra_out_apply" at once. finish() does not
                // stop this method, so the rest of the setup still runs before the activity
                // closes.
                if (getIntent().hasExtra("extra_out_screen")) {
                    finishWithOutApply();
                }
                if (getIntent().hasExtra("activity_title")) {
                    activityTitle = getIntent().getStringExtra("activity_title");
                } else {
                    activityTitle = getString(R.string.tv_player_selection);
                }
                // Here the score comes from separate extras ("TOTAlRUN", "wicket", "totalOver")
                // rather than matchScore. " Balls" is appended only in ball format.
                if (match.getCurrentInning() == 1) {
                    tvSelectBowlerForOver.setText(getIntent().getStringExtra("team_name").trim() + ": " + getIntent().getIntExtra("TOTAlRUN", 0) + "/" + getIntent().getIntExtra("wicket", 0) + " at " + getIntent().getStringExtra("totalOver") + (AppUtils.isBallsMatch(match) ? " Balls" : ""));
                } else {
                    if (match.getIsSuperOver() == 1) {
                        tvSelectBowlerForOver.setText(getIntent().getStringExtra("team_name").replace("(", "").replace(")", ""));
                    } else {
                        tvSelectBowlerForOver.setText("Score: " + getIntent().getIntExtra("TOTAlRUN", 0) + "/" + getIntent().getIntExtra("wicket", 0) + " at " + getIntent().getStringExtra("totalOver") + (AppUtils.isBallsMatch(match) ? " Balls" : "") + " (" + getIntent().getStringExtra("team_name").replace("(", "").replace(")", "") + ")");
                    }
                }

                NorviRex.getInstance();
                // The all-out button replaces Add Player when the squad has more than 11 players
                // and at least 10 wickets are down. For example, a 12-player squad at 10 down
                // could still send a batsman, so the scorer is offered the choice.
                if (NorviRex.database.getSquadPlayerCount(matchScore.getFkMatchId(), matchScore.getFkTeamId(), matchScore.getInning()) > 11 && matchScore.getTotalWicket() > 9) {
                    btnAllOut.setVisibility(View.VISIBLE);
                    btnAddPlayer.setVisibility(View.GONE);
                    prepareAllOut();

                    // The showcase is shown at once and again 100 ms later. showShowcase dismisses
                    // any earlier instance first, so only one stays on screen.
                    showShowcase(btnAllOut);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showShowcase(btnAllOut);
                        }
                    }, 100);
                }
            } else {
                // ReplaceBatsman names the outgoing batsman in the title. The header is hidden in
                // the first current inning and shows the team name otherwise.
                activityTitle = getString(R.string.select_batsman_for_replace, getIntent().getStringExtra("extra_batsman_name"));
                if (match.getCurrentInning() == 1) {
                    tvSelectBowlerForOver.setVisibility(View.GONE);
                } else {
                    tvSelectBowlerForOver.setText(getIntent().getStringExtra("team_name"));
                }
            }


        } else if (selectBowler.equals("ReplaceBowler")) {
            isBowlerSelectionOver = false;
            currentInning = getIntent().getExtras().getInt("current_inning");
            matchId = getIntent().getExtras().getInt("match_id");
            int bowlerId = getIntent().getExtras().getInt("bowler_id");
            String playerIds = "";
            MatchScore matchScore = getIntent().getExtras().getParcelable("bat_match_detail");

            if (match.getIsSuperOver() == 0) {
                double oversPlayed = Double.parseDouble(matchScore.getOversPlayed());
                NorviRex.getInstance();
                // Fetches the bowlers of the over in progress. The cast truncates overs played, so
                // "7.3" becomes over 7.
                HashSet<Integer> allPlayerId = NorviRex.database.getOverBowlerIds(matchId, matchScore.getInning(), (int) oversPlayed);
                overBowlerIds = new ArrayList<>(allPlayerId);
            } else {
                NorviRex.getInstance();
                superOverBowlerIds = NorviRex.database.getSuperOverBowlerIds(teamId, matchId);
            }

            // playerIds is always empty at this point, so the list excludes exactly the bowler
            // being replaced.
            if (AppUtils.isEmptyString(playerIds)) {
                playerIds = String.valueOf(bowlerId);
            }
            NorviRex.getInstance();
            players = NorviRex.database.getPlayersExcept(teamId, matchId, playerIds);
            tvSelectBowlerForOver.setVisibility(View.VISIBLE);
            bowlerSelectionMode = true;
            if (match.getIsSuperOver() == 1) {
                NorviRex.getInstance();
                tvSelectBowlerForOver.setText(getString(R.string.msg_replace_bowler_with) + " " + NorviRex.database.getPlayerName(bowlerId) + " with..");
            } else {
                NorviRex.getInstance();
                tvSelectBowlerForOver.setText(getString(R.string.msg_replace_bowler_with) + " " + NorviRex.database.getPlayerName(bowlerId) + " with.. (" + matchScore.getTotalRun() + "/" + matchScore.getTotalWicket() + " at " + (AppUtils.isBallsMatch(match) ? matchScore.getBallsPlayed() : matchScore.getOversPlayed()) + ")");
            }
            activityTitle = getIntent().getStringExtra("team_name");
            // Bowling figures are attached here too, so the limit checks and recency sort work the
            // same way as in the over-complete mode.
            for (int i = 0; i < players.size(); i++) {
                NorviRex.getInstance();
                players.get(i).setBowlingInfo(NorviRex.database.getPlayerBowlingInfo(players.get(i).getPkPlayerId(), teamId, matchId, currentInning));
            }
            sortPlayersByBowlingTime();
        } else if (selectBowler.equals("Change Keeper")) {
            isBowlerSelectionOver = false;
            currentInning = getIntent().getExtras().getInt("current_inning");
            matchId = getIntent().getExtras().getInt("match_id");
            int playerId = getIntent().getExtras().getInt("bowler_id");
            PlayingSquad playingSquad = null;

            NorviRex.getInstance();
            // The current keeper's id (passed as "bowler_id") goes to the keeper options query,
            // and the header names the current keeper or nothing when none is recorded.
            players = NorviRex.database.getKeeperOptions(teamId, matchId, String.valueOf(playerId));

            tvSelectBowlerForOver.setVisibility(View.VISIBLE);
            NorviRex.getInstance();
            playingSquad = NorviRex.database.getWicketKeeper(teamId, matchId);
            tvSelectBowlerForOver.setText(getString(R.string.change_keeper_with, playingSquad != null ? playingSquad.getPlayerName() : ""));
            activityTitle = getIntent().getStringExtra("team_name");
        } else if (selectBowler.equals("Select Fielder")) {
            viewSearch.setVisibility(View.VISIBLE);
            isBowlerSelectionOver = false;

            NorviRex.getInstance();
            players = NorviRex.database.getFielders(teamId, matchScore.getFkMatchId(), "", false);
            String playerIds = "";
            // Joins the fielder ids with no trailing comma, e.g. 3, 9, 11 becomes "3,9,11". The
            // substitute lookup below receives this string.
            for (int i = 0; i < players.size(); i++) {
                if (i == (players.size() - 1)) {
                    playerIds = playerIds + players.get(i).getPkPlayerId();
                } else {
                    playerIds = playerIds + players.get(i).getPkPlayerId() + ",";
                }
            }

            NorviRex.getInstance();
            ArrayList<Player> tempPlayers = NorviRex.database.getSubstitutes(teamId, playerIds);
            // Substitutes are flagged with setSubstitute(true) and appended after the regular
            // fielders, so they appear at the end of the list.
            for (int i = 0; i < tempPlayers.size(); i++) {
                tempPlayers.get(i).setSubstitute(true);
                players.add(tempPlayers.get(i));
            }
            activityTitle = selectBowler;
            isFielderSelection = true;
        } else if (selectBowler.equals("Select Fielder Out")) {
            viewSearch.setVisibility(View.VISIBLE);
            isBowlerSelectionOver = false;
            int bowlerId = getIntent().getExtras().getInt("bowler_id");
            boolean isOutStumps = getIntent().getExtras().getBoolean("is_out_stups");
            NorviRex.getInstance();
            // The bowler id and the stumping flag go into the fielder query, so the candidate set
            // depends on the kind of dismissal.
            players = NorviRex.database.getFielders(teamId, matchScore.getFkMatchId(), String.valueOf(bowlerId), isOutStumps);
            String playerIds = "";
            for (int i = 0; i < players.size(); i++) {
                if (i == (players.size() - 1)) {
                    playerIds = playerIds + players.get(i).getPkPlayerId();
                } else {
                    playerIds = playerIds + players.get(i).getPkPlayerId() + ",";
                }
            }

            NorviRex.getInstance();
            ArrayList<Player> tempPlayers = NorviRex.database.getSubstitutes(teamId, playerIds);
            for (int i = 0; i < tempPlayers.size(); i++) {
                // A substitute whose id equals the bowler's is skipped, so the bowler cannot be
                // listed as a substitute fielder for this dismissal.
                if (bowlerId != tempPlayers.get(i).getPkPlayerId()) {
                    tempPlayers.get(i).setSubstitute(true);
                    players.add(tempPlayers.get(i));
                }
            }
            isFielderSelection = true;
            activityTitle = selectBowler;
        } else if (selectBowler.equals("Drop catch player select")) {
            // Loads the same fielder and substitute list as plain fielder selection and differs
            // only in the title.
            viewSearch.setVisibility(View.VISIBLE);
            isBowlerSelectionOver = false;

            NorviRex.getInstance();
            players = NorviRex.database.getFielders(teamId, matchScore.getFkMatchId(), "", false);
            String playerIds = "";
            for (int i = 0; i < players.size(); i++) {
                if (i == (players.size() - 1)) {
                    playerIds = playerIds + players.get(i).getPkPlayerId();
                } else {
                    playerIds = playerIds + players.get(i).getPkPlayerId() + ",";
                }
            }

            NorviRex.getInstance();
            ArrayList<Player> tempPlayers = NorviRex.database.getSubstitutes(teamId, playerIds);
            for (int i = 0; i < tempPlayers.size(); i++) {
                tempPlayers.get(i).setSubstitute(true);
                players.add(tempPlayers.get(i));
            }
            activityTitle = getString(R.string.select_feieder_for_drop_catch);
            isFielderSelection = true;
        } else {
            matchId = getIntent().getExtras().getInt("match_id");
            // Default modes such as Striker and Non-striker. In a super over, striker modes load
            // the out-batsmen warning list and other modes load the bowled-bowler list. Outside a
            // super over, Add Player is shown instead.
            if (match.getIsSuperOver() == 1) {
                if (selectBowler.equalsIgnoreCase("Striker") || selectBowler.equalsIgnoreCase("Non-striker")) {
                    NorviRex.getInstance();
                    outBatsmanIds = NorviRex.database.getSuperOverOutBatsmanIds(teamId, matchId);
                } else {
                    NorviRex.getInstance();
                    superOverBowlerIds = NorviRex.database.getSuperOverBowlerIds(teamId, matchId);
                }
            } else {
                btnAddPlayer.setVisibility(View.VISIBLE);
            }
            // A "player_ids" extra excludes those ids. Without it, the whole team for the match is
            // listed.
            if (getIntent().hasExtra("player_ids")) {
                NorviRex.getInstance();
                this.players = NorviRex.database.getPlayersExcept(teamId, matchId, getIntent().getExtras().getString("player_ids"));
            } else {
                NorviRex.getInstance();
                this.players = NorviRex.database.getTeamPlayers(teamId, matchId, "", false);
            }
            tvSelectBowlerForOver.setVisibility(View.GONE);
            // Chooses the title format depending on whether the caller passed a team name.
            if (getIntent().getStringExtra("team_name") == null) {
                activityTitle = getString(R.string.title_teamplayeractivity_withoutteamname, getIntent().getStringExtra("select_bowler"));
            } else {
                activityTitle = getString(R.string.title_activity_name, getIntent().getStringExtra("select_bowler"), getIntent().getStringExtra("team_name"));
            }

        }

        // Goes through the overridden setTitle, which applies the custom font to the action bar
        // title.
        setTitle(activityTitle);
        // A new adapter is built on every call, configured from the mode flags computed above.
        // Ball format changes how the adapter shows bowling figures.
        playerAdapter = new PlayerAdapter(R.layout.raw_team_player_list_activity, players, this);
        playerAdapter.checkBoxInvisible = false;
        playerAdapter.enableCheckboxVisibility = true;
        playerAdapter.checkAll = false;
        playerAdapter.bowlerMode = bowlerSelectionMode;
        playerAdapter.selectionEnabled = selectionEnabled;
        playerAdapter.ballsFormat = AppUtils.isBallsMatch(match);
        playerAdapter.setOnPlayerCheckListener(new PlayerAdapter.OnPlayerCheckListener() {
            @Override
            public void onPlayerChecked(View view, int pos, boolean isChecked) {
            }
        });
        mRecyclerView.setAdapter(playerAdapter);


        // The tap listener reads the current adapter and mode fields, so it is attached once only.
        if (!itemTouchListenerAdded) {
            itemTouchListenerAdded = true;
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap first lets the adapter record the selection. The branches below only
                // add warnings or prompts for missing details and never block the selection.
                Player player = playerAdapter.getItem(position);
                playerAdapter.onPlayerClick(view, player, position);
                Logger2.d("BOWPLAYING ID  " + player.getFkBowlingTypeId());
                Logger2.d("BAtting Hand  " + player.getBattingHand());
                // Dialogs and fragments are shown only while the activity is still running.
                if (AppUtils.isActivityAlive(TeamPlayerActivity.this)) {
                    // The bowler path covers the bowler-mode flag and any mode string containing
                    // "Bowler", such as ReplaceBowler.
                    if (isBowlerMode() || selectBowler.contains("Bowler")) {
                        if (getMatch().getIsSuperOver() == 1) {
                            // Confirming the warning runs btnDone, so "yes" both accepts the
                            // warning and submits the pick.
                            View.OnClickListener buttonClick = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v.getId() == R.id.btnAction) {
                                        btnDone.callOnClick();
                                    }
                                }
                            };

                            // In a super over the only check is whether this bowler already bowled
                            // in it. Otherwise the tap just selects.
                            if (superOverBowlerIds.contains(player.getPkPlayerId())) {
                                AppUtils.showConfirmDialog(TeamPlayerActivity.this, getString(R.string.title_bowler_select),
                                        AppUtils.isBallsMatch(TeamPlayerActivity.this.match) ? getString(R.string.msg_select_bowler_super_five_bowled) : getString(R.string.msg_select_bowler_super_over_bowled), "",
                                        true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), buttonClick, false);
                            }
                        } else if (player.getFkBowlingTypeId() >= 1 && player.getFkBowlingTypeId() != 15 || selectBowler.equals("Change Keeper") || selectBowler.equals("Drop catch player select") || selectBowler.equals("Select Fielder Out")) {
                            // Reached when the player has a bowling type id of at least 1 other
                            // than 15, or the mode is a keeper or fielder one; && binds before ||.
                            // When getInning() is 1 in overs format and the player's overs reach
                            // the per-bowler limit, e.g. 4.0 ≥ 4, a confirm dialog appears. A
                            // limit of 0 disables the check.
                            if (getMatch().getInning() == 1 && player.getBowlingInfo() != null && !AppUtils.isEmptyString(player.getBowlingInfo().getOvers()) && getMatch().getOversPerBowler() > 0 && Double.parseDouble(player.getBowlingInfo().getOvers()) >= getMatch().getOversPerBowler() && !AppUtils.isBallsMatch(getMatch())) {
                                View.OnClickListener buttonClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.btnAction) {
                                            btnDone.callOnClick();
                                        }
                                    }
                                };

                                AppUtils.showConfirmDialog(TeamPlayerActivity.this, getString(R.string.title_bowler_over_limit),
                                        getString(R.string.msg_bowler_over_limit), "", true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), buttonClick, false);
                            } else if (getMatch().getInning() == 1 && player.getBowlingInfo() != null && player.getBowlingInfo().getBalls() > 0 && getMatch().getBallsPerBowler() > 0 && player.getBowlingInfo().getBalls() >= getMatch().getBallsPerBowler() && AppUtils.isBallsMatch(getMatch())) {
                                // Ball-format version of the same limit check, comparing balls
                                // bowled with balls per bowler, e.g. 20 ≥ 20 raises the warning.
                                View.OnClickListener buttonClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.btnAction) {
                                            btnDone.callOnClick();
                                        }
                                    }
                                };

                                AppUtils.showConfirmDialog(TeamPlayerActivity.this, getString(R.string.title_bowler_ball_limit),
                                        getString(R.string.msg_bowler_ball_limit), "", true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), buttonClick, false);
                            }
                        } else if (player.getBowlingInfo() != null && (player.getBowlingInfo() == null || AppUtils.isEmptyString(player.getBowlingInfo().getOvers()) || !(Double.parseDouble(player.getBowlingInfo().getOvers()) < 3))) {
                            // Reached when the player's bowling type fails the check above but
                            // bowling info exists with empty overs or at least 3 overs. The same
                            // over and ball limit warnings apply.
                            if (getMatch().getInning() == 1 && player.getBowlingInfo() != null && !AppUtils.isEmptyString(player.getBowlingInfo().getOvers()) && getMatch().getOversPerBowler() > 0 && Double.parseDouble(player.getBowlingInfo().getOvers()) >= getMatch().getOversPerBowler() && !AppUtils.isBallsMatch(getMatch())) {
                                View.OnClickListener buttonClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.btnAction) {
                                            btnDone.callOnClick();
                                        }
                                    }
                                };

                                AppUtils.showConfirmDialog(TeamPlayerActivity.this, getString(R.string.title_bowler_over_limit),
                                        getString(R.string.msg_bowler_over_limit), "", true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), buttonClick, false);
                            } else if (getMatch().getInning() == 1 && player.getBowlingInfo() != null && player.getBowlingInfo().getBalls() > 0 && getMatch().getBallsPerBowler() > 0 && player.getBowlingInfo().getBalls() >= getMatch().getBallsPerBowler() && AppUtils.isBallsMatch(getMatch())) {
                                View.OnClickListener buttonClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.btnAction) {
                                            btnDone.callOnClick();
                                        }
                                    }
                                };

                                AppUtils.showConfirmDialog(TeamPlayerActivity.this, getString(R.string.title_bowler_ball_limit),
                                        getString(R.string.msg_bowler_ball_limit), "", true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), buttonClick, false);
                            }
                        } else {
                            getSupportFragmentManager().beginTransaction().addToBackStack(null);
                            // In every other bowler case the bowling style is asked for. The
                            // dialog cannot be cancelled, so a style must be chosen before going
                            // on.
                            BowlingStyleFragment bowlingStyleFragment = BowlingStyleFragment.newInstance(player, position);
                            bowlingStyleFragment.setCancelable(false);
                            bowlingStyleFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                            bowlingStyleFragment.show(getSupportFragmentManager(), getString(R.string.verify));
                        }
                    } else if (getMatch().getIsSuperOver() == 1 && selectBowler.equals("PlayerSelectionOut") || selectBowler.equals("ReplaceBatsman") || selectBowler.equals("Striker") || selectBowler.equals("Non-striker")) {

                        // Because && binds before ||, the super-over test applies only to
                        // PlayerSelectionOut. ReplaceBatsman, Striker and Non-striker always enter
                        // this branch, and the dialog appears only when the batsman is in
                        // outBatsmanIds.
                        View.OnClickListener buttonClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.btnAction) {
                                    btnDone.callOnClick();
                                }
                            }
                        };

                        if (outBatsmanIds.contains(player.getPkPlayerId())) {
                            AppUtils.showConfirmDialog(TeamPlayerActivity.this, getString(R.string.title_batsman_select),
                                    AppUtils.isBallsMatch(TeamPlayerActivity.this.match) ? getString(R.string.msg_select_batsman_super_five_out) : getString(R.string.msg_select_batsman_super_over_out), "",
                                    true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), buttonClick, false);
                        }
                    } else if (!AppUtils.isEmptyString(player.getBattingHand()) || selectBowler.equals("Change Keeper") || selectBowler.contains("Select Fielder") ||selectBowler.equals("Drop catch player select") || selectBowler.equals("Select Fielder Out")) {

                    } else {

                        getSupportFragmentManager().beginTransaction().addToBackStack(null);
                        // A batsman with no batting hand recorded is asked for a batting style
                        // through a dialog that cannot be cancelled. Players who already have a
                        // hand, and the keeper and fielder modes, need nothing more.
                        DialogFragment battingStyleFragment = BattingStyleFragment.newInstance(player, position);
                        battingStyleFragment.setCancelable(false);
                        battingStyleFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        battingStyleFragment.show(getSupportFragmentManager(), getString(R.string.verify));
                    }
                }
            }
        });
        }

        // The picker is created only in the modes that show the take-photo menu item.
        if (isBowlerSelectionOver) {
            setupImagePicker();
        }

    }

    public final void prepareAllOut() {
    }

    /**
     * Matches by case-insensitive substring, e.g. "ra" keeps "Rahul" and "Kiran". With no adapter
     * or no players it returns the backing list itself.
     */
    public final ArrayList<Player> getFilteredPlayers() {
        if (playerAdapter == null || players.size() == 0) {
            return players;
        }
        ArrayList<Player> filteredPlayerList = new ArrayList<>();

        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getName().toLowerCase().contains(edSearch.getText().toString().toLowerCase())) {
                filteredPlayerList.add(players.get(i));
            }
        }
        return filteredPlayerList;
    }

    /**
     * Returns early until an adapter exists. With search text it shows a filtered copy and the
     * cross button. With empty text it shows the full list again and hides the cross.
     */
    public final void refreshPlayerList() {
        if (playerAdapter == null) {
            return;
        }
        if (edSearch.getText().toString().length() > 0) {
            playerAdapter.setNewData(getFilteredPlayers());
            ivCross.setVisibility(View.VISIBLE);
        } else {
            playerAdapter.setNewData(players);
            ivCross.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnAddPlayer)
    public void btnAddPlayer(View view) {
        int teamB;
        if (match.getFkATeamID() == teamId) {
            teamB = match.getFkBTeamID();
        } else {
            teamB = match.getFkATeamID();
        }

        Intent intent = new Intent(TeamPlayerActivity.this, MatchTeamActivity.class);
        intent.putExtra("matchId", matchId);
        intent.putExtra("team1", AppUtils.getTeamFromMatch(match, teamId));
        intent.putExtra("team2", AppUtils.getTeamFromMatch(match, teamB));
        intent.putExtra("team_A", teamId);
        intent.putExtra("team_B", teamB);
        intent.putExtra("change_playing_squad", true);
        startActivityForResult(intent, 9);
    }

    @OnClick(R.id.btnAllOut)
    public void btnAllOut(View view) {
        View.OnClickListener buttonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnAction) {
                    // The pairs (getInning 1, current 2) and (getInning 2, current 4) return
                    // "extra_is_all_out". In any other state, getInning 1 ends the innings as all
                    // out with an empty reason, and otherwise an innings end with declare result 0
                    // and the all-out flag set is returned.
                    if ((match.getInning() == 1 && match.getCurrentInning() == 2) ||
                            (match.getInning() == 2 && match.getCurrentInning() == 4)) {
                        Intent intentAllOut = new Intent();
                        intentAllOut.putExtra("extra_is_all_out", true);
                        setResult(RESULT_OK, intentAllOut);
                        finish();
                    } else if (match.getInning() == 1) {
                        onReasonSelected("", 1);
                    } else {
                        Intent intentInningsEnd = new Intent();
                        intentInningsEnd.putExtra("is_inning_end", true);
                        intentInningsEnd.putExtra("end_or_declare_result", 0);
                        intentInningsEnd.putExtra("inning_end_all_out", 1);
                        intentInningsEnd.putExtra("extra_end_reason", "");
                        setResult(RESULT_OK, intentInningsEnd);
                        finish();
                    }
                }
            }
        };
        AppUtils.showConfirmDialog(TeamPlayerActivity.this, getString(R.string.opt_all_out),
                getString(R.string.alert_confirm_msg_team_all_out), "", true, 3, getString(R.string.btn_all_out), getString(R.string.btn_cancel), buttonClick, false);
    }

    @OnClick(R.id.btnDone)
    public void btnDone(View view) {
        // In ReplaceBowler mode, picking someone who already bowled in the current over needs
        // confirmation before submission. Every other case submits straight away, with the
        // keyboard hidden first.
        if (selectBowler.equals("ReplaceBowler") && !playerAdapter.checkAll && playerAdapter.selectedPlayer != null && overBowlerIds.contains(playerAdapter.selectedPlayer.getPkPlayerId())) {
            View.OnClickListener buttonClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btnAction) {
                        AppUtils.hideKeyboard(TeamPlayerActivity.this,edSearch);
                        playerAdapter.submitSelection(TeamPlayerActivity.this);
                    }
                }
            };
            AppUtils.showConfirmDialog(TeamPlayerActivity.this, getString(R.string.mnu_replace_bowler),
                    getString(R.string.replace_bowler_msg, playerAdapter.selectedPlayer.getName()), "", true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), buttonClick, false);
            return;
        }
        AppUtils.hideKeyboard(TeamPlayerActivity.this,edSearch);
        playerAdapter.submitSelection(TeamPlayerActivity.this);
    }

    private boolean isBowlerMode() {
        return bowlerSelectionMode;
    }

    private Match getMatch() {
        return match;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9 reloads the squad only on RESULT_OK. Every other request, such as a camera
        // capture, is forwarded to the picker when one exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                setupPlayerList();
            }
        } else {
            if (mediaPicker != null) {
                mediaPicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // super is never called, so back never closes this screen. In the over-complete mode it
        // acts like pressing Done, and in other modes it does nothing.
        if (selectBowler.equals("BowlerSelectionOverComplete")) {
            btnDone(btnDone);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_score_card, menu);
        // The overflow item is visible only in the bowler-over or incoming-batsman modes outside a
        // super over. The submenu items are then switched on or off from showMenu, the innings
        // state and the match format.
        MenuItem item = menu.getItem(0);
        if (isBowlerSelectionOver && match.getIsSuperOver() == 0) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        Menu menu2 = menu.getItem(0).getSubMenu();
        MenuItem takePhoto = menu2.findItem(R.id.action_take_photo);
        MenuItem menuEndInnings = menu2.findItem(R.id.navEndInnings);
        MenuItem menuEvent = menu2.findItem(R.id.navEvent);
        MenuItem menuEndMatch = menu2.findItem(R.id.navEndMatch);
        MenuItem itemDl = menu2.findItem(R.id.navDLMethod);

        if (isBowlerSelectionOver && match.getIsSuperOver() == 0) {
            takePhoto.setVisible(true);

            if (showMenu) {
                menuEndMatch.setVisible(true);
                // End Innings is hidden in the same innings pairs that btnAllOut treats as all
                // out. Otherwise it is shown and titled as innings declared.
                if ((match.getInning() == 1 && match.getCurrentInning() == 2) ||
                        (match.getInning() == 2 && match.getCurrentInning() == 4)) {
                    menuEndInnings.setVisible(false);
                } else {
                    menuEndInnings.setVisible(true);
                    menuEndInnings.setTitle(getString(R.string.opt_innings_declared));
                }

                if (match.getInning() == 2) {
                    menuEvent.setVisible(true);
                    itemDl.setVisible(false);
                } else {
                    menuEvent.setVisible(true);
                    itemDl.setVisible(!AppUtils.isBallsMatch(match));
                }
            } else {
                menuEndInnings.setVisible(false);
                menuEvent.setVisible(false);
                menuEndMatch.setVisible(false);
                itemDl.setVisible(false);
            }

            // Pair format hides the DL and event items even when showMenu would show them.
            if (AppUtils.isPairMatch(match)) {
                itemDl.setVisible(false);
                menuEvent.setVisible(false);
            }

        } else {
            takePhoto.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu2);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key press goes to onBackPressed and is consumed. Repeats of a held key
        // fall through to the default handling.
        if ((Integer.parseInt(Build.VERSION.SDK) > 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only ReplaceBowler sets RESULT_CANCELED explicitly before the screen closes on
                // the home button.
                if (selectBowler.equals("ReplaceBowler")) {
                    setResult(RESULT_CANCELED);
                }
                TeamPlayerActivity.this.finish();
                break;
            case R.id.action_take_photo:
                if (checkCameraPermission()) {
                    openCamera();
                }
                break;
            case R.id.navScoreBoard:
                Intent intent = new Intent(TeamPlayerActivity.this, ScoreBoardActivity.class);
                intent.putExtra("match_id", matchId);
                startActivity(intent);
                break;

            case R.id.navEndInnings:
                // When getInning() is 1, the end-innings dialog receives the score and match as
                // arguments. Otherwise the declare dialog is shown.
                if (getMatch().getInning() == 1) {
                    FragmentManager fm = getSupportFragmentManager();
                    EndInningDialogFragment endInningDialogFragment = EndInningDialogFragment.newInstance("End Innings");
                    Bundle args = new Bundle();
                    args.putParcelable("bat_match_detail", matchScore);
                    args.putParcelable("match", match);
                    endInningDialogFragment.setArguments(args);
                    endInningDialogFragment.show(fm, "fragment_alert");
                } else {
                    showDeclareInningDialog();
                }

                break;

            case R.id.navEvent:
                FragmentManager fragmentManager = getSupportFragmentManager();
                MatchEventDialogFragment matchEventDialogFragment = MatchEventDialogFragment.newInstance();
                matchEventDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                Bundle params = new Bundle();
                params.putParcelable("match", match);
                params.putBoolean("leave_scoring", false);
                matchEventDialogFragment.setArguments(params);
                matchEventDialogFragment.show(fragmentManager, "fragment_alert");
                break;

            case R.id.navEndMatch:
                confirmEndMatch();
                break;

            case R.id.navDLMethod:
                // Returns only the "is_dl_applyed" flag. The caller decides what applying the DL
                // method involves.
                Intent intentDFApply = new Intent();
                intentDFApply.putExtra("is_dl_applyed", true);
                setResult(RESULT_OK, intentDFApply);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation, then returns "is_match_end" as RESULT_OK and closes.
     */
    public final void confirmEndMatch() {

        View.OnClickListener buttonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnAction) {
                    Intent intentMatchEnd = new Intent();
                    intentMatchEnd.putExtra("is_match_end", true);
                    setResult(RESULT_OK, intentMatchEnd);
                    finish();
                }
            }
        };

        AppUtils.showConfirmDialog(TeamPlayerActivity.this, getString(R.string.mnu_title_end_match),
                getString(R.string.end_match_msg), "", true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), buttonClick, false);
    }

    public final void showDeclareInningDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Passes this activity to the fragment's factory, so the fragment can call back into it.
        DeclareInningFragment declareInningFragment = DeclareInningFragment.newInstance(this);
        declareInningFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        declareInningFragment.show(fm, "fragment_alert");
    }

    @Override
    public void onMatchEventSelected(String event, String eventDescription, boolean isSelected) {
        Intent intentMatchEvent = new Intent();
        intentMatchEvent.putExtra("is_match_event", true);
        intentMatchEvent.putExtra("extra_match_event", event);
        intentMatchEvent.putExtra("extra_match_event_desc", eventDescription);
        setResult(RESULT_OK, intentMatchEvent);
        finish();
    }

    @Override
    public void onReasonSelected(String reason, int isAllOut) {
        Intent intentInningsEnd = new Intent();
        intentInningsEnd.putExtra("is_inning_end", true);
        intentInningsEnd.putExtra("inning_end_all_out", isAllOut);
        intentInningsEnd.putExtra("extra_end_reason", reason);
        setResult(RESULT_OK, intentInningsEnd);
        finish();
    }

    /**
     * Returns true below API 23 or when camera access is already granted. Otherwise it starts the
     * permission request and returns false, and the camera opens later from
     * onRequestPermissionsResult.
     */
    public final boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {


            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {

                // When the system says a rationale is due, an explanation dialog is shown first
                // and its positive button starts the request.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(TeamPlayerActivity.this, R.style.CustomAlertDialogStyle);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("Camera storage permission is necessary");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int id) {
                        ActivityCompat.requestPermissions(TeamPlayerActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                });
                androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(TeamPlayerActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Guarded by the same flag that created the picker. setupPlayerList runs in onCreate, so
        // the flag is set before restoration happens.
        if (isBowlerSelectionOver) {
            mediaPicker.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isBowlerSelectionOver) {
            mediaPicker.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                MarketUtilKt.showSuccessToast(TeamPlayerActivity.this, "You need to grant camera permission to use camera");
            }
        } else {
            if (mediaPicker != null) {
                mediaPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onProgressUpdate(int percentage) {

    }

    public final void openCamera() {
        // Asks for a 1000 x 1000 image. mediaPicker is non-null here because the photo item that
        // leads here is only visible in the modes that create it.
        mediaPicker.setImageSize(1000, 1000);
        mediaPicker.openCamera(this);
    }

    /**
     * On success the chosen file is wrapped as a multipart part and uploaded for this match with a
     * progress dialog. Only errors are reported to the user. The call is tagged "upload_media" so
     * onStop can cancel it.
     */
    public final void setupImagePicker() {
        mediaPicker = new ImagePicker(TeamPlayerActivity.this);
        mediaPicker.setPickerListener(new ImagePicker.PickerListener() {

            @Override
            public void onError() {
                MarketUtilKt.showSuccessToast(TeamPlayerActivity.this, "select image file error");
            }


            @Override
            public void onSuccess(final String path) {

                if (!AppUtils.isEmptyString(path)) {
                    Logger2.d("mCurrentSelectFile ", "- " + path);
                    if (AppUtils.isEmptyString(path)) {
                        return;
                    }
                    File file = new File(path);
                    MultipartBody.Part image = ProgressRequestBody.createMultipartBodyPart(file, TeamPlayerActivity.this);
                    Dialog pd = AppUtils.showProgressDialog(TeamPlayerActivity.this, true);
                    ApiClient2.enqueue("upload_media", NorviRex.apiService.uploadMedia(AppUtils.getApiHeader(TeamPlayerActivity.this), NorviRex.getInstance().getAccessToken(),
                            null, null, getMatchId(), null, null, null, null, null, null, null, null, null, image), new ApiCallback() {
                        @Override
                        public void handleResult(ErrorResponse error, BaseResponse data) {
                            // The progress dialog is dismissed on both success and error, before
                            // any error toast.
                            AppUtils.dismissDialog(pd);
                            if (error != null) {
                                Logger2.d("err " + error);
                                MarketUtilKt.showSuccessToast(TeamPlayerActivity.this, error.getMessage());
                            }
                        }
                    });

                } else {
                    MarketUtilKt.showSuccessToast(TeamPlayerActivity.this, "select image file error");
                }

            }
        });
    }

    private int getMatchId() {
        return matchId;
    }

    @Override
    public void onStop() {
        // Cancels a pending photo upload by the same tag it was enqueued with.
        ApiClient2.cancelCall("upload_media");
        super.onStop();
    }

    /**
     * Does nothing when isInningEnd is false. Otherwise it returns an innings end with the given
     * declare result and all-out 0.
     */
    public void declareInnings(boolean isInningEnd, int declareInning) {
        if (isInningEnd) {
            Intent intentInningsEnd = new Intent();
            intentInningsEnd.putExtra("is_inning_end", true);
            intentInningsEnd.putExtra("end_or_declare_result", declareInning);
            intentInningsEnd.putExtra("inning_end_all_out", 0);
            intentInningsEnd.putExtra("extra_end_reason", "");
            setResult(RESULT_OK, intentInningsEnd);
            finish();
        }
    }


    @Override
    public void setTitle(CharSequence s) {
        // Applies the Roboto Slab span to the whole title. Without an action bar it falls back to
        // the platform title, unstyled.
        if (getSupportActionBar() != null) {
            Spannable spannableString = new SpannableString(s);
            spannableString.setSpan(new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spannableString);
            AppUtils.setActionBarTitle(spannableString.toString(), getSupportActionBar(), this);
        } else {
            super.setTitle(s);
        }
    }

    public final void finishWithOutApply() {
        // Returns "extra_out_apply" as RESULT_OK and closes. The PlayerSelectionOut branch calls
        // it when the caller passes "extra_out_screen".
        Intent intentOutApply = new Intent();
        intentOutApply.putExtra("extra_out_apply", true);
        setResult(RESULT_OK, intentOutApply);
        finish();
    }

    public void updatePlayerAt(Player player, int pos) {
        // Lets a caller write an edited player back at its adapter position and mark it selected,
        // so a later Done submits the updated data.
        if (playerAdapter != null) {
            playerAdapter.selectedPlayer = player;
            playerAdapter.setData(pos, player);
        }
    }

    public final void showShowcase(final View view) {
        // Any earlier showcase is dismissed first. Tapping the language link opens the language
        // dialog and shows the showcase again, and tapping the target view just dismisses it.
        if (view == null) {
            return;
        }
        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onViewClick(int type, View view1) {
                if (type == R.id.tvShowCaseLanguage) {
                    AppUtils.showLanguageDialog(TeamPlayerActivity.this);
                    dismissShowcase();
                    showShowcase(view);
                } else if (type == view.getId()) {
                    dismissShowcase();
                }
            }
        };
        if (showcaseView != null) {
            showcaseView.dismiss();
        }

        showcaseView = new ShowcaseView(this, view);
        showcaseView.setType(1).setTitle(AppUtils.getStyledText(this, R.string.title_all_out))
                .setMessage(AppUtils.getStyledText(this, R.string.alert_msg_team_all_out))
                .setLanguageText(AppUtils.getStyledText(this, R.string.guide_language))
                .addClickListener(R.id.tvShowCaseLanguage, showcaseListener)
                .setTargetClickListener(view.getId(), showcaseListener)
                .setOffset(AppUtils.dpToPx(this, -4));

        showcaseView.show();
    }

    public void dismissShowcase() {
        if (showcaseView != null) {
            showcaseView.dismiss();
        }
    }

    // Most recently updated bowlers come first
    public final void sortPlayersByBowlingTime() {
        // Players without bowling info count as time 0, so they sort after everyone with a
        // timestamp. For example, times 1000 and 2000 give Long.compare(2000, 1000) = 1, so the
        // 2000 player comes first. Collections.sort is stable, so ties keep the database order.
        Collections.sort(players, new Comparator<Player>() {

            @Override
            public int compare(Player o1, Player o2) {
                Date firstInnDate = null, secondInnDate = null;
                long firstInning = 0, secondInning = 0;
                if (o1.getBowlingInfo() != null) {
                    firstInnDate = AppUtils.parseDate(o1.getBowlingInfo().getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                    firstInning = firstInnDate.getTime();
                }
                if (o2.getBowlingInfo() != null) {
                    secondInnDate = AppUtils.parseDate(o2.getBowlingInfo().getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                    secondInning = secondInnDate.getTime();
                }
                return Long.compare(secondInning, firstInning);
            }
        });
    }
}

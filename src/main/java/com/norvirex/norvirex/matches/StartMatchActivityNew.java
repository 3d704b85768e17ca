package com.norvirex.norvirex.matches;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.booking.BaseActivity2;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.booking.database.DbContract;
import app.booking.database.GroundTable;
import app.booking.database.MatchColumns;
import app.booking.database.TeamTable;
import app.core.main.Analytics;
import app.booking.database.PlayerSquadContract;
import app.core.main.listener.MatchActionCallback;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.logging.core.Logger2;
import app.booking.database.TeamContract;
import app.booking.database.TeamPlayerMappingContract;
import app.util.ToastUtils;
import app.market.invite.MatchActionHandler;
import app.media.MediaUploader;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.DateTimePicker;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.MetaDataIntentJobService;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.request.AddPlayingSquadRequest;
import com.norvirex.norvirex.api.request.CheckUserCreateMatchRequest;
import com.norvirex.norvirex.api.request.CheckUserTokenRequest;
import com.norvirex.norvirex.api.request.CreateMatchRequest;
import com.norvirex.norvirex.api.request.MatchPauseRequest;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.request.SetMatchEndRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.model.Ground;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchFormatModel;
import com.norvirex.norvirex.model.MatchOfficials;
import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.model.NewsFeed;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayingSquad;
import com.norvirex.norvirex.model.PowerPlayOver;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamPlayerMapping;
import com.norvirex.norvirex.model.TitleValueModel;
import com.norvirex.norvirex.scorecard.MatchSettingsActivityKt;
import com.norvirex.norvirex.search.CityGroundSearchActivityKt;
import com.norvirex.norvirex.tournament.MapRoundsGroupsActivityKt;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartMatchActivityNew extends BaseActivity2 implements ProgressRequestBody.UploadCallbacks, DateTimePicker.DateTimeListener, MatchActionCallback, CompoundButton.OnCheckedChangeListener {
    /**
     * Media uploader for the current match id. It is started by loadMatchData2, which creates one
     * only when this is still null, and it also receives permission results, saved and restored
     * instance state, and every activity result whose request code has no case of its own in
     * onActivityResult.
     */
    public MediaUploader liveScoringHelper;
    /**
     * JSON text returned by the match-settings screen (request code 11) while no match exists yet.
     * It is handed back to that screen when it is reopened and, once createMatch succeeds, parsed
     * and posted to the new match by saveMatchSettings.
     */
    public String matchSettingsData;
    /**
     * JSON text returned by the power-play screen (request code 7). When it is non-empty after a
     * create or update, submitPowerPlayAndProceed posts it with match_id and inning 1; before a
     * match exists it is handed back to the power-play screen so the earlier picks reappear there.
     */
    public String powerPlayData;

    /**
     * Milliseconds used both as the length and as the start delay of animateViewTransition, and as
     * the fade length in fadeInLayout. With 1000, a team block starts moving one second after
     * showVsLayouts and lands one second later. onCreate lowers it to 400 when resuming a match;
     * the field is static, so that value stays for any later instance in the same process.
     */
    public static long animationDuration = 1000L;

    /**
     * Progress dialog shown while matchHelper loads an existing match picked from the
     * duplicate-match dialog or from the upcoming-match list; onMatchSelected dismisses it when
     * that match arrives.
     */
    public Dialog alertDialog;

    /**
     * Every field annotated with BindView is filled by ButterKnife.bind in onCreate, so all of
     * them are null before that call. Most team widgets come in two copies, the plain name and the
     * one ending in 1, and the methods that show a team, its squad or its captain write to both
     * copies so the two layouts stay in step.
     */
    @BindView(com.norvirex.norvirex.R.id.cvTeamA)
    public CircleImageView cvTeamA;
    @BindView(com.norvirex.gcc.R.id.tvTeamA)
    public TextView tvTeamA;
    @BindView(com.norvirex.norvirex.R.id.layTeamA1)
    public FrameLayout layTeamA1;
    @BindView(com.norvirex.norvirex.R.id.cvTeamA1)
    public CircleImageView cvTeamA1;
    @BindView(com.norvirex.norvirex.R.id.tvTeamA1)
    public TextView tvTeamA1;
    @BindView(com.norvirex.norvirex.R.id.layTeamA2)
    public FrameLayout layTeamA2;
    @BindView(com.norvirex.norvirex.R.id.layTeamNameA1)
    public LinearLayout layTeamNameA1;
    @BindView(com.norvirex.norvirex.R.id.layTeamNameA2)
    public LinearLayout layTeamNameA2;
    @BindView(com.norvirex.norvirex.R.id.cvTeamB)
    public CircleImageView cvTeamB;
    @BindView(com.norvirex.gcc.R.id.tvTeamB)
    public TextView tvTeamB;
    @BindView(com.norvirex.norvirex.R.id.layTeamB1)
    public FrameLayout layTeamB1;
    @BindView(com.norvirex.norvirex.R.id.cvTeamB1)
    public CircleImageView cvTeamB1;
    @BindView(com.norvirex.norvirex.R.id.tvTeamB1)
    public TextView tvTeamB1;
    @BindView(com.norvirex.norvirex.R.id.layTeamB2)
    public FrameLayout layTeamB2;
    @BindView(com.norvirex.norvirex.R.id.layTeamNameB1)
    public LinearLayout layTeamNameB1;
    @BindView(com.norvirex.norvirex.R.id.layTeamNameB2)
    public LinearLayout layTeamNameB2;
    @BindView(com.norvirex.gcc.R.id.edtCityTown)
    public EditText edtCityTown;
    @BindView(com.norvirex.gcc.R.id.etDateOrTime)
    public EditText etDateTime;
    @BindView(com.norvirex.norvirex.R.id.spinMatchFormat)
    public Spinner spinMatchFormat;
    @BindView(com.norvirex.gcc.R.id.spinMatchType)
    public Spinner spinMatchType;
    @BindView(com.norvirex.gcc.R.id.etOvers)
    public EditText etOvers;
    @BindView(com.norvirex.gcc.R.id.etOversPair)
    public EditText etOversPair;
    @BindView(com.norvirex.norvirex.R.id.edtGround)
    public EditText edtGround;
    @BindView(com.norvirex.gcc.R.id.ivUmpire)
    public CircleImageView ivUmpire;
    @BindView(com.norvirex.norvirex.R.id.tvSelectPowerPlay)
    public TextView tvSelectPowerPlay;
    @BindView(com.norvirex.norvirex.R.id.tvTeamASquad)
    public TextView tvTeamASquad;
    @BindView(com.norvirex.norvirex.R.id.tvTeamBSquad)
    public TextView tvTeamBSquad;
    @BindView(com.norvirex.norvirex.R.id.tvInfoOfTheHundred)
    public TextView tvInfoOfTheHundred;
    @BindView(com.norvirex.norvirex.R.id.tvScorerNumber)
    public TextView tvScorerNumber;
    @BindView(com.norvirex.norvirex.R.id.tvUmpireNumber)
    public TextView tvUmpireNumber;
    @BindView(com.norvirex.norvirex.R.id.tvOthersNumber)
    public TextView tvOthersNumber;
    @BindView(com.norvirex.norvirex.R.id.tvPowerPlayNumber)
    public TextView tvPowerPlayNumber;
    @BindView(com.norvirex.gcc.R.id.imgTeamA)
    public CircleImageView imgTeamA;
    @BindView(com.norvirex.gcc.R.id.imgTeamB)
    public CircleImageView imgTeamB;
    @BindView(com.norvirex.norvirex.R.id.imgTeamA1)
    public CircleImageView imgTeamA1;
    @BindView(com.norvirex.norvirex.R.id.imgTeamB1)
    public CircleImageView imgTeamB1;
    @BindView(com.norvirex.norvirex.R.id.tvTeamASquad1)
    public TextView tvTeamASquad1;
    @BindView(com.norvirex.norvirex.R.id.tvTeamBSquad1)
    public TextView tvTeamBSquad1;
    @BindView(com.norvirex.norvirex.R.id.viewVS)
    public RelativeLayout viewVS;
    @BindView(com.norvirex.norvirex.R.id.viewVS2)
    public RelativeLayout viewVS2;
    @BindView(com.norvirex.norvirex.R.id.layoutMatchData)
    public LinearLayout layoutMatchData;
    @BindView(com.norvirex.norvirex.R.id.lnrMatchFormat)
    public LinearLayout lnrMatchFormat;
    @BindView(com.norvirex.norvirex.R.id.lnrMatchType)
    public LinearLayout lnrMatchType;
    @BindView(com.norvirex.norvirex.R.id.lnrBallType)
    public LinearLayout lnrBallType;
    @BindView(com.norvirex.norvirex.R.id.layPowerPlay)
    public LinearLayout layPowerPlay;
    @BindView(com.norvirex.gcc.R.id.etOversLimit)
    public EditText etOversLimit;
    @BindView(com.norvirex.gcc.R.id.layOvers)
    public LinearLayout layOvers;
    @BindView(com.norvirex.norvirex.R.id.ivScorer)
    public CircleImageView ivScorer;
    @BindView(com.norvirex.norvirex.R.id.ivOthers)
    public CircleImageView ivOthers;
    @BindView(com.norvirex.norvirex.R.id.imgPlusA)
    public ImageView imgPlusA;
    @BindView(com.norvirex.norvirex.R.id.imgBackground)
    public ImageView imgBackground;
    @BindView(com.norvirex.norvirex.R.id.imgPlusA1)
    public ImageView imgPlusA1;
    @BindView(com.norvirex.norvirex.R.id.imgPlusB)
    public ImageView imgPlusB;
    @BindView(com.norvirex.norvirex.R.id.imgPlusB1)
    public ImageView imgPlusB1;
    @BindView(com.norvirex.norvirex.R.id.imgCaptainTeamA)
    public CircleImageView imgCaptainTeamA;
    @BindView(com.norvirex.norvirex.R.id.imgCaptainTeamA1)
    public CircleImageView imgCaptainTeamA1;
    @BindView(com.norvirex.norvirex.R.id.imgCaptainTeamB)
    public CircleImageView imgCaptainTeamB;
    @BindView(com.norvirex.norvirex.R.id.imgCaptainTeamB1)
    public CircleImageView imgCaptainTeamB1;
    @BindView(com.norvirex.norvirex.R.id.ilGrounds)
    public TextInputLayout ilGrounds;
    @BindView(com.norvirex.gcc.R.id.ilOversPair)
    public TextInputLayout ilOversPair;
    @BindView(com.norvirex.norvirex.R.id.ilOvers)
    public TextInputLayout ilOvers;
    @BindView(com.norvirex.gcc.R.id.rbLeather)
    public RadioButton rbLeather;
    @BindView(com.norvirex.gcc.R.id.rbTennis)
    public RadioButton rbTennis;
    @BindView(com.norvirex.gcc.R.id.rbOther)
    public RadioButton rbOther;
    @BindView(com.norvirex.gcc.R.id.btnNext)
    public Button btnNext;
    @BindView(com.norvirex.norvirex.R.id.btnSaveForLater)
    public Button btnSaveForLater;
    @BindView(com.norvirex.norvirex.R.id.layoutButtonSaveOrNext)
    public LinearLayout layoutButtonSaveOrNext;
    @BindView(com.norvirex.gcc.R.id.ilCityOrTown)
    public TextInputLayout ilCityOrTown;
    /**
     * Created in onCreate in start-match mode with this activity as its MatchActionCallback.
     * loadMatch and performMatchAction fetch an existing match, and the loaded match, team A and
     * team B come back through onMatchSelected.
     */
    public MatchActionHandler matchHelper;
    /**
     * Registered only by setupCityAutocomplete when no cities are stored, and at most once because
     * it is created only while this is null; onDestroy unregisters it and sets it back to null.
     */
    public ProgressDismissReceiver matchDismissReceiver;
    /**
     * The match being set up. Null, or a match whose id is 0, means nothing exists on the server
     * yet, which sends startMatch and btnNext to checkUserCreateMatch instead of updateMatch. The
     * create and update callbacks replace it with the locally stored row, and refreshSquads ends
     * by setting it to null.
     */
    public Match match;
    public DateTimePicker dateTimePicker;
    /**
     * 20 for The Hundred and 0 for every other type; sent next to ballsLimit in the create and
     * update requests.
     */
    public int maxOvers;
    public Team teamA;
    public Team teamB;
    public Player teamACaptain;
    public Player teamBCaptain;
    /**
     * Team A's chosen playing players without the substitute, whose id is kept in substituteAId.
     * setupFormListeners starts it empty, and squad results, loadTeamSquads and loadMatchData
     * replace the whole list. Both validation paths and hasEnoughPlayers ask for at least two
     * players, while null skips those checks.
     */
    public ArrayList<Player> teamAPlayers;
    /**
     * Player id of team A's captain, 0 for none. saveTeam1Players compares each player id with it
     * to set the captain flag, and addPlayingSquad sends it to the server.
     */
    public int captainAId = 0;
    public ArrayList<Player> teamBPlayers;
    public int captainBId = 0;
    public boolean vsLayoutShown = false;
    /**
     * Tracks the squad upload chain. addPlayingSquad sets it to 1 after team A's squad is accepted
     * and to 2 after team B's; any create, update or squad error, and handleDialogAction, put it
     * back to 0. At 0 the next tap creates or updates the match, at 1 btnNext resends team A's
     * squad (which chains on to team B), and at 2 it resends team B's alone.
     */
    public int dialogAction = 0;

    /**
     * Team A's wicket-keeper player id, 0 for none; substituteAId holds its substitute, and
     * keeperBId and substituteBId the same two for team B.
     */
    public int keeperAId = 0;
    /**
     * Stored id of the chosen ground, 0 while the typed name has not been matched to one. With 0
     * the create and update requests send a null id plus the typed name, and a ground_details
     * object in the reply supplies the new id.
     */
    public int groundId;
    /**
     * Id of the chosen city. createMatch and updateMatch stop with a toast when it is still 0
     * after looking the typed name up among cities, and the ground field only opens its search
     * once it is above 0.
     */
    public int cityId;
    public int keeperBId = 0;
    /**
     * Set together with matchCategoryId and currentStep from the selected entry of matchFormats
     * just before a create or update, and only while the format row is visible; otherwise these
     * keep their earlier values.
     */
    public int matchFormatId;
    /**
     * Overs per bowler, parsed from etOversLimit before a request; an empty field leaves the
     * previous value in place.
     */
    public int oversLimit;
    public int matchCategoryId;
    public int substituteAId = 0;
    /** Team B's substitute player id, 0 for none. */
    public int substituteBId = 0;
    /**
     * Overs sent to the server: the parsed overs field for Limited Overs and Pair Cricket, and -1
     * for the other types. fillMatchDetails and the type spinner show a stored -1 as an empty
     * overs field.
     */
    public int overs;

    /**
     * 0 for an individual match. A non-zero id keys the per-tournament preferences written by
     * saveMatchPrefs, shows the rounds menu item after the toss is marked done, and picks the
     * TOURNAMENT label for analytics.
     */
    public int tournamentId;
    public int tournamentRoundId;

    /**
     * Starts at -1 and is replaced by the mapping_id from the challenge-match reply when the user
     * confirms that dialog; createMatch sends it in its request.
     */
    public int ballTypeIndex = -1;
    /**
     * Cleared by btnNext; handleDialogAction and submitPowerPlayAndProceed with position 3 check
     * it before their walkover, abandon, live and delay branches.
     */
    public boolean isPowerPlayEnabled = false;
    /**
     * True when a save was started from the officials buttons, false when started from btnNext or
     * startMatch. After a successful save it makes each follow-up path open
     * MatchOfficialSelectionActivity with request code 10 instead of moving on to the toss or
     * closing.
     */
    public boolean openOfficialSelection = false;
    /**
     * Holds the is_tournament_match extra. When true, onCreate reads the tournament ids and
     * restoreSavedSetup refills the form from that tournament's saved preferences; it also makes
     * confirmExit ask before leaving even while no team is picked.
     */
    public boolean hasChanges;

    /**
     * Balls per innings sent with the match: 100 for The Hundred, 0 for every other type.
     */
    public int ballsLimit;
    /**
     * Overs per pair for Pair Cricket, parsed before a request only when that type is chosen.
     */
    public int oversPair;
    public int powerPlayOvers;

    /**
     * Grounds stored for the current city, reloaded by loadGrounds and fillMatchDetails and
     * emptied whenever the city text changes. createMatch and updateMatch search it by name when
     * the ground id is unresolved, first loading it for cityId when it is empty.
     */
    public ArrayList<Ground> groundList = new ArrayList<>();
    /**
     * Every city in the local database, loaded by setupCityAutocomplete. Until then it is empty,
     * and the name lookups in createMatch, updateMatch and restoreSavedSetup find nothing in it.
     */
    public ArrayList<City> cities = new ArrayList<>();

    /**
     * Set when a team comes back from team selection and cleared once an existing match is chosen
     * for loading. checkExistingMatch asks the server about matches between the two teams only
     * while it is true.
     */
    public boolean isSaveForLater = false;

    /**
     * Tournament group id returned by the rounds screen (request code 6), parsed from a string
     * with 0 as the default, and sent in the update request.
     */
    public int groupId = 0;
    /**
     * In the walkover dialog, the pk id of the team picked as winner; 0 means no pick yet, which
     * keeps the dialog open with a toast.
     */
    public int selectedOvers;
    /**
     * Shared progress dialog for the city metadata sync and the ground sync. syncGroundMetadata
     * creates a new one only while this is null, and both broadcast receivers dismiss it.
     */
    public ProgressDialog progressDialog = null;
    public boolean isUploadingFlag = false;
    public boolean isCloneMatch = false;
    /**
     * Set by a successful delete check. onCreateOptionsMenu then shows the overflow, the rounds
     * item for tournaments, and the match-settings item unless the type is special.
     */
    public boolean isTossDone = false;

    /**
     * Set by showVsLayouts once both teams are shown; while isTossDone is false it lets
     * onCreateOptionsMenu show the overflow with the delete item hidden.
     */
    public boolean isCityLoaded = false;
    /**
     * Innings value sent as matchInning: 1 for the single-innings types and 2 for Unlimited Overs.
     * When the format row is visible, the chosen format's inning count replaces it just before a
     * create or update.
     */
    public int currentStep = 1;
    /**
     * One of Limited Overs, Unlimited Overs, The Hundred or Pair Cricket, matching type spinner
     * positions 0 to 3; the strings are compared ignoring case almost everywhere in this class.
     */
    public String matchType = "Limited Overs";
    /**
     * Set when the walkover item is picked before a match exists. After the match is created, the
     * create or squad callbacks open the walkover dialog, and showWalkoverDialog clears it.
     */
    public boolean isFormatSelected = false;
    /**
     * Same role as isFormatSelected for the abandon item; showAbandonMatchDialog clears it.
     */
    public boolean abandonInProgress = false;
    /**
     * Same role for the delay item; showMatchDelayDialog clears it.
     */
    public boolean delayPending = false;
    /**
     * Same role for the photo item; loadMatchData2 clears it when it starts the uploader.
     */
    public boolean isLive = false;
    /**
     * Server messages from the squad uploads, each wrapped in <br> tags. Cleared at the start of
     * team A's upload so both teams' messages collect in one list; a non-empty list after team B
     * leads to showWarningDialog.
     */
    public ArrayList<String> officialNames = new ArrayList<>();
    /**
     * Set only by requestEndMatch, just before it calls createMatch.
     */
    public boolean endMatchPending = false;
    public Toolbar toolbar;
    /**
     * Officials of the current match, refilled by loadOfficials. Entries with service id 2 are
     * counted as scorers by getSelectedScorerCount, which feeds the local match row and the
     * fallback in checkUserCreateMatch.
     */
    public ArrayList<MatchOfficials> matchOfficials = new ArrayList<>();
    /**
     * Formats and types from getCreateMatchFormData. Their order matches the spinner items, so a
     * spinner position indexes straight into these lists.
     */
    public ArrayList<MatchFormatModel> matchFormats = new ArrayList<>();
    public ArrayList<TitleValueModel> matchTypes = new ArrayList<>();
    /**
     * From the extra_is_schedule extra. When true, btnNext is hidden and Save for later becomes
     * the main button.
     */
    public boolean isScheduleMatch = false;


    /**
     * Receives the intent_action_metadata_sync broadcast; setupCityAutocomplete registers it after
     * enqueueing MetaDataIntentJobService.
     */
    public class ProgressDismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive while the screen is closing; then neither the dialog nor the
            // city list is touched.
            if (!isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Runs setupCityAutocomplete again so the city list is built from what the sync
                // stored. If there are still no cities it starts another sync, but the receiver is
                // not registered a second time because the field is no longer null.
                setupCityAutocomplete();
            }
        }
    }
    /**
     * Id of the match to clone, read from match_id when extra_is_clone is set.
     */
    public int matchId;
    /**
     * Captain Player objects whose photos fill the captain images; loadTeamSquads and
     * refreshSquads copy their ids into captainAId and captainBId.
     */
    public Player captainTeamA;
    public Player captainTeamB;
    public boolean isSetupComplete = false;






    /**
     * Clone path: fetches the match to copy and fills the screen state from it, storing its teams
     * and players locally. The reply holds one array per local table, each looked up by that
     * table's name. A JSON error stops parsing where it happened, and loadOfficials still runs
     * after any successful reply.
     */
    public final void loadMatchData() {
        Dialog progressDialog = AppUtils.showProgressDialog(StartMatchActivityNew.this, true);
        ApiClient2.call("get_match_data", NorviRex.apiService.getMatchData(AppUtils.getDeviceId(StartMatchActivityNew.this), NorviRex.getInstance().getAccessToken2(), matchId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // The dialog is dismissed before both the success and the error handling.
                AppUtils.dismissProgressDialog(progressDialog);
                if (errorResponse == null) {

                    JsonObject resp = (JsonObject) baseResponse.getData();
                    Logger2.log("JSON Clone Data " + resp);

                    try {
                        JSONObject jResponse = new JSONObject(resp.toString());

                        JSONArray jArrMatch = jResponse.optJSONArray(MatchColumns.TABLE_NAME);
                        JSONArray jArrPlayerSquad = jResponse.optJSONArray(PlayerSquadContract.TABLE_NAME);
                        JSONArray jArrDbPlayer = jResponse.optJSONArray(DbContract.TABLE);
                        JSONArray jArrDbTeam = jResponse.optJSONArray(TeamContract.TABLE_NAME);


                        // Each match entry replaces the current match, so with several entries the
                        // last one is kept.
                        if (jArrMatch != null) {
                            for (int i = 0; i < jArrMatch.length(); i++) {
                                setCurrentMatch(StartMatchActivityNew.this, new Match(jArrMatch.getJSONObject(i)));
                            }
                        }

                        if (jArrDbTeam != null) {
                            // Entry order decides the sides: entry 0 becomes teamA and every later
                            // entry is written to teamB, so with the usual two entries index 1 is
                            // team B. All teams are also bulk inserted into the local team table.
                            ContentValues[] downloadValues = new ContentValues[jArrDbTeam.length()];

                            for (int i = 0; i < jArrDbTeam.length(); i++) {
                                Team team = new Team(jArrDbTeam.getJSONObject(i), true);
                                downloadValues[i] = team.getContentValue();
                                if (i == 0) {
                                    teamA = team;
                                } else {
                                    teamB = team;
                                }
                            }
                            NorviRex.getInstance().database.bulkInsert(TeamContract.TABLE_NAME, downloadValues);
                        }

                        // Squad rows are read before players because the player loop below needs
                        // captainAId and captainBId already set, and it also matches each player
                        // against these rows.
                        ArrayList<PlayingSquad> playingSquadArrayList = new ArrayList<>();
                        if (jArrPlayerSquad != null) {
                            for (int i = 0; i < jArrPlayerSquad.length(); i++) {
                                PlayingSquad playingSquad = new PlayingSquad(jArrPlayerSquad.getJSONObject(i));
                                playingSquadArrayList.add(playingSquad);
                                // A captain row sets the id of whichever team its fk team id
                                // matches; captain rows of any other team are skipped. This reads
                                // teamA and teamB, so the team array has to be parsed first.
                                if (playingSquad.getIsCaptain() == 1) {
                                    if (teamA.getPk_teamID() == playingSquad.getFkTeamId()) {
                                        captainAId = playingSquad.getFkPlayerId();
                                    } else if (teamB.getPk_teamID() == playingSquad.getFkTeamId()) {
                                        captainBId = playingSquad.getFkPlayerId();
                                    }
                                }
                            }
                        }

                        if (jArrDbPlayer != null) {
                            ContentValues[] downloadValues = new ContentValues[jArrDbPlayer.length()];
                            // Fresh lists so the clone's players replace anything shown before.
                            teamAPlayers = new ArrayList<>();
                            teamBPlayers = new ArrayList<>();
                            for (int i = 0; i < jArrDbPlayer.length(); i++) {
                                Player player = new Player(jArrDbPlayer.getJSONObject(i));
                                downloadValues[i] = player.getContentValue();


                                // Example: with captainAId 12 and captainBId 30, player 12 becomes
                                // captainTeamA and player 30 captainTeamB. The else-if lets one
                                // player fill at most one captain slot.
                                if (captainAId == player.getPkPlayerId()) {
                                    captainTeamA = player;
                                } else if (captainBId == player.getPkPlayerId()) {
                                    captainTeamB = player;
                                }

                                // A player is placed by its squad rows: a team A row with the
                                // substitute flag sets substituteAId, any other team A row adds
                                // the player to teamAPlayers, and team B works the same way. A
                                // player with no squad row is stored but joins neither list.
                                for (int p = 0; p < playingSquadArrayList.size(); p++) {
                                    PlayingSquad playingSquad = playingSquadArrayList.get(p);
                                    if (playingSquad.getFkPlayerId() == player.getPkPlayerId() && teamA.getPk_teamID() == playingSquad.getFkTeamId()) {
                                        if (playingSquad.getIsSubstitute() == 1) {
                                            substituteAId = playingSquad.getFkPlayerId();
                                        } else {
                                            teamAPlayers.add(player);
                                        }
                                    }

                                    if (playingSquad.getFkPlayerId() == player.getPkPlayerId() && teamB.getPk_teamID() == playingSquad.getFkTeamId()) {
                                        if (playingSquad.getIsSubstitute() == 1) {
                                            substituteBId = playingSquad.getFkPlayerId();
                                        } else {
                                            teamBPlayers.add(player);
                                        }
                                    }
                                }
                            }

                            // Players are bulk inserted only after every one is parsed, so a JSON
                            // error partway through stores none of them.
                            NorviRex.getInstance().database.bulkInsert(DbContract.TABLE, downloadValues);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Officials load next and their callback loads the power play, so the clone
                    // path runs match data, officials and power play strictly in that order.
                    loadOfficials(StartMatchActivityNew.this);

                    return;
                }

                // An error only gets logged; the form stays as setupFormListeners and
                // restoreSavedSetup left it.
                Logger2.log("err " + errorResponse);
            }
        });
    }

    /**
     * Loads the match's officials, refreshes the count badges, then goes on to loadPowerPlay. It
     * runs on resume, after the clone data, and whenever the officials screen returns with request
     * code 10.
     */
    public final void loadOfficials() {
        // Without a match there is no id to ask for, so neither officials nor power play are
        // loaded.
        if (match == null) {
            return;
        }
        Dialog progressDialog = AppUtils.showProgressDialog(StartMatchActivityNew.this, true);
        ApiClient2.call("get_official", NorviRex.apiService.getOfficials(AppUtils.getDeviceId(StartMatchActivityNew.this), NorviRex.getInstance().getAccessToken2(), match.getPkMatchId()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgressDialog(progressDialog);
                if (errorResponse == null) {

                    // One official comes back as that record alone, more as a list.
                    JsonElement data = (JsonElement) baseResponse.getData();
                    JsonArray resp = data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
                    if (data.isJsonObject()) resp.add(data);
                    Logger2.log("JSON " + resp);

                    try {
                        // Clearing first keeps officials from being counted twice when the list is
                        // reloaded after the officials screen.
                        getMatchOfficials(StartMatchActivityNew.this).clear();
                        JSONArray jArrOfficials = new JSONArray(resp.toString());

                        // Official counts are updated only when at least one official came back;
                        // an empty list skips that update.
                        if (jArrOfficials.length() > 0) {
                            MatchOfficials official;
                            for (int io = 0; io < jArrOfficials.length(); io++) {
                                official = new MatchOfficials(jArrOfficials.getJSONObject(io));
                                getMatchOfficials(StartMatchActivityNew.this).add(official);
                            }
                            // Counts are refreshed only after the whole list is rebuilt, so the
                            // badges show the totals for the full reply.
                            updateOfficialCounts(StartMatchActivityNew.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Power-play data is loaded on both success and error, so the screen moves forward
                    // whether or not officials load.
                    loadPowerPlay(StartMatchActivityNew.this);

                    return;
                }

                Logger2.log("err " + errorResponse);

                // On error the power play is still loaded, matching the success path.
                loadPowerPlay(StartMatchActivityNew.this);
            }
        });
    }

    /**
     * Loads inning 1's power-play overs and shows how many power plays they span. It reads match
     * without a null check; its only caller, loadOfficials, has already returned when match is
     * null.
     */
    public final void loadPowerPlay() {
        ApiClient2.call("get_power_play_data", NorviRex.apiService.getPowerPlayData(AppUtils.getDeviceId(StartMatchActivityNew.this), NorviRex.getInstance().getAccessToken2(), match.getPkMatchId(), 1), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse == null) {
                    JsonArray resp = (JsonArray) baseResponse.getData();
                    Logger2.log("JSON " + resp);

                    try {
                        JSONArray jArrpowerPlayOver = new JSONArray(resp.toString());
                        int powerPlaySize = 0;

                        // The badge shows the highest power-play number among the entries, not the
                        // entry count. Example: entries numbered 1, 1, 2 and 2 give 2. With no
                        // entries the size stays 0 and the badge is left as it was.
                        if (jArrpowerPlayOver.length() > 0) {
                            PowerPlayOver powerPlayOver;
                            for (int i = 0; i < jArrpowerPlayOver.length(); i++) {
                                powerPlayOver = new Gson().fromJson(jArrpowerPlayOver.get(i).toString(), PowerPlayOver.class);
                                if (powerPlaySize < powerPlayOver.getPowerPlayNumber()) {
                                    powerPlaySize = powerPlayOver.getPowerPlayNumber();
                                }
                            }
                        }
                        if (powerPlaySize > 0) {
                            tvPowerPlayNumber.setVisibility(View.VISIBLE);
                            tvPowerPlayNumber.setText(String.valueOf(powerPlaySize));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.log("err " + errorResponse);
                }
            }
        });
    }

    /**
     * Downloads a team's players and replaces that team's locally stored players and team-player
     * mappings with them. The team binders call it only when the local store holds no players for
     * the team.
     */
    public final void loadTeamPlayers(Team team) {

        Dialog progressDialog = AppUtils.showProgressDialog(this, true);

        ApiClient2.call("get_team_player", NorviRex.apiService.getTeamPlayers(AppUtils.getDeviceId(this),
                NorviRex.getInstance().getAccessToken2(), String.valueOf(team.getPk_teamID()), 100), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgressDialog(progressDialog);
                if (errorResponse == null) {

                    JsonArray resp = (JsonArray) baseResponse.getData();
                    Logger2.log("JSON " + resp);

                    try {
                        JSONArray jArrDbPlayer = new JSONArray(resp.toString());

                        ContentValues[] playerValues = new ContentValues[jArrDbPlayer.length()];
                        ContentValues[] teamPlayerValues = new ContentValues[jArrDbPlayer.length()];

                        Player player;
                        TeamPlayerMapping teamPlayerMapping;

                        // The team's old local players are deleted before the new ones are
                        // inserted, so players who left the team do not linger. A JSON error
                        // inside the loop comes after this delete and skips both bulk inserts,
                        // leaving the team with no stored players.
                        NorviRex.getInstance().database.deleteTeamPlayers(team.getPk_teamID());
                        for (int i = 0; i < jArrDbPlayer.length(); i++) {

                            player = new Player(jArrDbPlayer.getJSONObject(i), false);
                            playerValues[i] = player.getContentValue();


                            JSONObject jsonObject = jArrDbPlayer.getJSONObject(i);
                            // optInt gives 0 for a missing key, so absent flags read as not admin
                            // and not captain.
                            int isAdmin = jsonObject.optInt("is_admin");
                            int isCaptain = jsonObject.optInt("is_captain");
                            teamPlayerMapping = new TeamPlayerMapping(team.getPk_teamID(), player.getPkPlayerId(), isAdmin, jArrDbPlayer.getJSONObject(i).getString("player_skill"));

                            teamPlayerValues[i] = teamPlayerMapping.getContentValue();

                            // A captain flag writes that player into the team's captain field and
                            // updates the stored team row whose id column equals the team id; with
                            // several flagged players the last one is kept.
                            if (isCaptain != 0) {
                                team.setFk_captainID(player.getPkPlayerId());
                                NorviRex.getInstance().database.update(TeamContract.TABLE_NAME, team.getContentValue(), TeamContract.COLUMN_ID + "=='" + team.getPk_teamID() + "'", null);
                            }
                        }

                        // Players go in before their mappings, so every mapping refers to a stored
                        // player.
                        NorviRex.getInstance().database.bulkInsert(DbContract.TABLE, playerValues);

                        NorviRex.getInstance().database.bulkInsert(TeamPlayerMappingContract.TABLE_NAME, teamPlayerValues);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.log("err " + errorResponse);
                    // The server's error message is shown to the user as well as logged.
                    ToastUtils.showSuccessToast(StartMatchActivityNew.this, errorResponse.getMessage());
                }
            }
        });
    }


    /**
     * Restores the match settings last saved for the tournament, and falls back to the user's
     * own city when no city is set.
     */
    public final void restoreSavedSetup() {


        // The saved setup is per tournament and is read only for a tournament match with
        // hasChanges set; every key ends in the tournament id, as saveMatchPrefs writes them.
        if (tournamentId != 0) {
            if(hasChanges) {

                String currentOver = SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getString(AppConstants.tournamentOversPref + "_" + tournamentId);
                String matchtype = SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getString("pref_match_type_" + tournamentId);

                // The stored type name picks a spinner position: Limited Overs 0, Unlimited Overs
                // 1, The Hundred 2, Pair Cricket 3, with the same layout and limit changes the
                // spinner listener makes. A name matching none of the four leaves the type as it
                // was.
                if (matchtype.equalsIgnoreCase("Limited Overs")) {
                    currentStep = 1;
                    spinMatchType.setSelection(0);
                    layOvers.setVisibility(View.VISIBLE);

                } else if (matchtype.equalsIgnoreCase("The Hundred")) {
                    currentStep = 1;
                    spinMatchType.setSelection(2);
                    layOvers.setVisibility(View.GONE);
                    tvInfoOfTheHundred.setVisibility(View.VISIBLE);
                    // The Hundred is fixed at 100 balls and 20 as maxOvers, and its overs row
                    // stays hidden.
                    ballsLimit = 100;
                    maxOvers = 20;
                } else if (matchtype.equalsIgnoreCase("Pair Cricket")) {
                    currentStep = 1;
                    spinMatchType.setSelection(3);
                    tvInfoOfTheHundred.setText(AppUtils.getSpannableText(this, getString(com.norvirex.norvirex.R.string.info_text_for_pair_cricket),
                            getString(com.norvirex.norvirex.R.string.click_here_normal), Color.parseColor("#14B493"), 1.0f));
                    tvInfoOfTheHundred.setVisibility(View.VISIBLE);
                    layOvers.setVisibility(View.VISIBLE);
                    ilOversPair.setVisibility(View.VISIBLE);
                    layPowerPlay.setVisibility(View.GONE);
                    ballsLimit = 0;
                    maxOvers = 0;
                    // Pair Cricket continues to the match-settings screen, so the button shows the
                    // setup label.
                    btnNext.setText(com.norvirex.norvirex.R.string.btn_next_setup);
                } else if (matchtype.equalsIgnoreCase("Unlimited Overs")) {
                    currentStep = 2;
                    spinMatchType.setSelection(1);
                    layOvers.setVisibility(View.GONE);

                }

                // The stored overs text is applied whatever the type, including when nothing was
                // stored.
                etOvers.setText(currentOver);

                // City text is set before ground text because the city field's watcher, once
                // setupCityAutocomplete has added it, clears the ground field on every change.
                edtCityTown.setText(SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getString(AppConstants.tournamentCityPref + "_" + tournamentId));
                edtGround.setText(SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getString(AppConstants.tournamentGroundPref + "_" + tournamentId));

                // OTHER and LEATHER are matched ignoring case; anything else, including nothing
                // stored, checks Tennis.
                if (SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getString(AppConstants.tournamentBallTypePref + "_" + tournamentId).equalsIgnoreCase("OTHER")) {
                    rbOther.setChecked(true);
                } else if (SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getString(AppConstants.tournamentBallTypePref + "_" + tournamentId).equalsIgnoreCase("LEATHER")) {
                    rbLeather.setChecked(true);
                } else {
                    rbTennis.setChecked(true);
                }
                // The city id is looked up first among the loaded cities and then, for non-empty
                // text, replaced by the local store's lookup by name, so the store's answer is the
                // one kept.
                for (City city : cities
                ) {
                    if (edtCityTown.getText().toString().trim().equalsIgnoreCase(city.getCityName())) {
                        cityId = city.getPkCityId();
                        break;
                    }
                }

                if (!AppUtils.isEmptyString(edtCityTown.getText().toString())) {

                    cityId = NorviRex.getInstance().getLocalStore().getCityIdFromName(edtCityTown.getText().toString());

                }


                // Grounds for that city are synced from the last stored ground sync time, and
                // loadGrounds then matches the restored ground name to an id.
                syncGroundMetadata(null, null, SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getLong("sync_ground_date_time", 0), cityId);

            }
        }

        // Fallback for every entry path: an empty city field takes the logged-in user's city id
        // and name and syncs that city's grounds. A logged-out user keeps an empty field.
        if (edtCityTown.getText().toString().isEmpty() && !NorviRex.getInstance().isLoggedOut()) {
            cityId = NorviRex.getInstance().getCurrentUser().getCityId();
            edtCityTown.setText(NorviRex.getInstance().database.getCityNameFromId(cityId));
            syncGroundMetadata(null, null, SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.appPref).getLong("sync_ground_date_time", 0), cityId);
        }

    }
    public boolean isUploading = false;

    /**
     * Wires the form's listeners and defaults once, from onCreate and before any intent data is
     * read: the type and format spinners, the overs to per-bowler link, the date picker, the city
     * and ground search fields, and a delayed city list load. It ends by starting both player
     * lists empty, which the entry paths can then replace.
     */
    public final void setupFormListeners() {
        dateTimePicker = new DateTimePicker(this);

        spinMatchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label returns to the toss text on every pick; only Pair Cricket sets the
                // setup text, because that type goes on to the match-settings screen instead of
                // the toss.
                btnNext.setText(R.string.btn_next_toss);
                // Positions follow the type list: 0 Limited Overs, 1 Unlimited Overs, 2 The
                // Hundred, 3 Pair Cricket. Each case sets matchType, currentStep, ballsLimit and
                // maxOvers together so the request values agree with the chosen type.
                switch (position) {
                    case 0:
                        tvInfoOfTheHundred.setVisibility(View.GONE);
                        ilOversPair.setVisibility(View.GONE);
                        layOvers.setVisibility(View.VISIBLE);
                        layPowerPlay.setVisibility(View.VISIBLE);
                        etOvers.requestFocus();
                        currentStep = 1;
                        matchType = "Limited Overs";
                        ballsLimit = 0;
                        maxOvers = 0;
                        // A stored match with overs -1 shows an empty field; with no match the
                        // field keeps whatever the user typed.
                        if (getCurrentMatch() != null && !getCurrentMatch().getOvers().equalsIgnoreCase("-1")) {
                            etOvers.setText(getCurrentMatch().getOvers());
                        } else if (getCurrentMatch() != null && getCurrentMatch().getOvers().equalsIgnoreCase("-1")) {
                            etOvers.setText("");
                        }
                        break;

                    case 1:
                        tvInfoOfTheHundred.setVisibility(View.GONE);
                        matchType = "Unlimited Overs";
                        layOvers.setVisibility(View.GONE);
                        ilOversPair.setVisibility(View.GONE);
                        // Unlimited Overs sends two innings and hides the overs field, since overs
                        // becomes -1 on save.
                        currentStep = 2;
                        ballsLimit = 0;
                        maxOvers = 0;
                        break;

                    case 2:
                        tvInfoOfTheHundred.setText(AppUtils.getClickableSpanText(StartMatchActivityNew.this, getString(R.string.info_text_for_the_hundred), getString(R.string.click_here_normal), Color.parseColor("#14B493"), 1.0f));
                        tvInfoOfTheHundred.setVisibility(View.VISIBLE);
                        matchType = "The Hundred";
                        layOvers.setVisibility(View.GONE);
                        ilOversPair.setVisibility(View.GONE);
                        currentStep = 1;
                        // The Hundred uses 100 balls and 20 as maxOvers, with no overs field to
                        // fill.
                        ballsLimit = 100;
                        maxOvers = 20;
                        break;
                    case 3:
                        tvInfoOfTheHundred.setText(AppUtils.getClickableSpanText(StartMatchActivityNew.this, getString(R.string.info_text_for_pair_cricket), getString(R.string.click_here_normal), Color.parseColor("#14B493"), 1.0f));
                        tvInfoOfTheHundred.setVisibility(View.VISIBLE);
                        matchType = "Pair Cricket";
                        layOvers.setVisibility(View.VISIBLE);
                        ilOversPair.setVisibility(View.VISIBLE);
                        layPowerPlay.setVisibility(View.GONE);
                        currentStep = 1;
                        ballsLimit = 0;
                        maxOvers = 0;
                        // Pair Cricket shows the pair-overs field and hides the power-play row.
                        btnNext.setText(R.string.btn_next_setup);
                        if (getCurrentMatch() != null && !getCurrentMatch().getOvers().equalsIgnoreCase("-1")) {
                            etOvers.setText(getCurrentMatch().getOvers());
                        } else if (getCurrentMatch() != null && getCurrentMatch().getOvers().equalsIgnoreCase("-1")) {
                            etOvers.setText("");
                        }
                        break;
                }
                // The menu's match-settings item depends on the type through isSpecialMatchType,
                // so the menu is rebuilt after each pick.
                invalidateOptionsMenu();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Picking a format selects the type whose id equals the format's match type id. Example: a
        // format with match type id 3 and types with ids 1, 2 and 3 selects position 2, which then
        // runs the type listener above. With no matching id the type stays as it was.
        spinMatchFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < matchTypes.size(); i++) {
                    if (matchFormats.get(position).getMatchTypeId() == matchTypes.get(i).getId()) {
                        spinMatchType.setSelection(i, true);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // TYPE_NULL keeps the soft keyboard away; the value changes only through the date-time
        // picker.
        etDateTime.setInputType(InputType.TYPE_NULL);
        final String dateTime = AppUtils.getCurrentDateTime();
        // The field starts at the current date-time; fillMatchDetails replaces it for a known
        // match but not for a clone.
        etDateTime.setText(dateTime);


        //set overs
        etOvers.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable edt) {
                // Non-digit or empty text clears the per-bowler limit, while 0 leaves it as it is.
                String values = etOvers.getText().toString().trim();
                if (values.length() > 0 && TextUtils.isDigitsOnly(values)) {
                    if (Integer.parseInt(values) > 0) {
                        // overs per bowler: a fifth of the overs above 12, else a quarter
                        float overCota;
                        if (Integer.parseInt(values) > 12) {
                            overCota = Float.parseFloat(values) / 5;
                        } else {
                            overCota = Float.parseFloat(values) / 4;
                        }
                        Logger2.log("over cota " + overCota);

                        // Math.round rounds half up. Example: 20 overs is above 12, so 20 / 5 = 4
                        // and the field shows 4; 10 overs gives 10 / 4 = 2.5, shown as 3; 12 overs
                        // gives 3; 13 gives 2.6, also 3.
                        etOversLimit.setText(String.valueOf(Math.round(overCota)));
                    }
                } else {
                    etOversLimit.setText("");
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        etOvers.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String values = etOvers.getText().toString().trim();
                // On losing focus with some text, the overs error that validation showed is
                // cleared.
                if (!b) {
                    if (values.length() > 0) {

                        TextInputLayout inputLayoutEmail = (TextInputLayout) findViewById(R.id.ilOvers);
                        inputLayoutEmail.setErrorEnabled(false);
                        inputLayoutEmail.setError(null);
                    }
                }
            }
        });

        etDateTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    //hide keyboard
                    AppUtils.hideKeyboard(StartMatchActivityNew.this, view);

                    // The picker gets the current time and the field's parsed value in the display
                    // format used throughout this class.
                    Date date = AppUtils.parseDate(etDateTime.getText().toString(), "EE, MMM dd yyyy hh:mm a");
                    dateTimePicker.showDateTimePicker(StartMatchActivityNew.this,
                            "EE, MMM dd yyyy", "hh:mm a", new Date().getTime(), 0,
                            date.getTime());
                }
            }
        });


        // reload match data and apply the stored ground sync time after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Two seconds after setup, setupCityAutocomplete builds the city list, or starts a
                // metadata sync instead when no cities are stored.
                refreshMatchDataAfterReceive();
                long serverTime = SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.PREF_FILE_NAME).getLong("sync_ground_date_time", 0);
                // cityId is passed in the argument slot used here. It holds the city
                // id resolved by the ground listeners.
                saveMatchTimes(null, null, serverTime, cityId);
            }
        }, 2 * 1000);


        // The transition name is the shared-element key openCityGroundSearch passes to the search
        // screen; edtGround gets its own name below.
        edtCityTown.setTransitionName("search");
        edtCityTown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping or focusing the city field opens the city search, which returns with
                // request code 8.
                setEditTextState(true, edtCityTown);
            }
        });

        edtCityTown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setEditTextState(true, edtCityTown);
                }
            }
        });

        edtGround.setTransitionName("searchGround");
        edtGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A city typed but not yet resolved is looked up by name first. The ground search
                // is scoped by city_id, so it opens only with an id above 0; otherwise a toast
                // asks for a valid city.
                if (cityId == 0 && !AppUtils.isEmptyString(edtCityTown.getText().toString())) {
                    cityId = NorviRex.getInstance().getLocalStore().getCityIdByName(edtCityTown.getText().toString());
                }

                if (cityId > 0) {
                    setEditTextState(false, edtGround);
                } else {

                    MarketUtilKt.showSuccessToastWithTitle(StartMatchActivityNew.this, "", getString(R.string.error_valid_city));
                }
            }
        });

        edtGround.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (cityId == 0 && !AppUtils.isEmptyString(edtCityTown.getText().toString())) {
                        cityId = NorviRex.getInstance().getLocalStore().getCityIdByName(edtCityTown.getText().toString());
                    }

                    if (cityId > 0) {
                        setEditTextState(false, edtGround);
                    } else {

                        MarketUtilKt.showSuccessToastWithTitle(StartMatchActivityNew.this, "", getString(R.string.error_valid_city));
                    }
                }
            }
        });

        // Empty lists rather than null, so the squad checks report missing players instead of
        // skipping.
        teamAPlayers = new ArrayList<>();
        teamBPlayers = new ArrayList<>();
    }

    /**
     * Writes the local squad row for a substitute: not captain or keeper, extra-player flag 1, and
     * the name looked up from the stored player. saveTeam1Players and saveTeam2Players call it
     * after their loops when a substitute id is set.
     */
    public final void saveTeamRow(int playerId, int teamId) {
        ContentValues values = new ContentValues();
        values.put(PlayerSquadContract.COLUMN_MATCH_ID, match.getPkMatchId());
        values.put(PlayerSquadContract.COLUMN_TEAM_ID, teamId);
        values.put(PlayerSquadContract.COLUMN_PLAYER_ID, playerId);
        values.put(PlayerSquadContract.COLUMN_PLAYER_NAME, NorviRex.getInstance().database.getPlayerNameById(playerId));
        values.put(PlayerSquadContract.COLUMN_IS_CAPTAIN, 0);
        values.put(PlayerSquadContract.COLUMN_IS_WICKET_KEEPER, 0);
        values.put(PlayerSquadContract.COLUMN_IS_EXTRA_PLAYER, 1);
        values.put(PlayerSquadContract.COLUMN_IS_CURRENT_KEEPER, 0);
        values.put(PlayerSquadContract.COLUMN_STATUS_FLAG, 0);
        NorviRex.getInstance().database.insert(PlayerSquadContract.TABLE_NAME, values);
    }

    /**
     * Writes one local squad row per team A player for the current match, then the substitute's
     * row. Example: players 11, 12 and 13 with captain 12, keeper 13 and substitute 20 give rows
     * for 11 with no flags, 12 as captain, 13 as keeper and current keeper, plus the row for 20
     * from saveTeamRow.
     */
    public final void saveTeam1Players() {
        for (int i = 0; i < teamAPlayers.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(PlayerSquadContract.COLUMN_MATCH_ID, match.getPkMatchId());
            values.put(PlayerSquadContract.COLUMN_TEAM_ID, teamA.getPk_teamID());
            values.put(PlayerSquadContract.COLUMN_PLAYER_ID, teamAPlayers.get(i).getPkPlayerId());
            values.put(PlayerSquadContract.COLUMN_PLAYER_NAME, teamAPlayers.get(i).getName());
            values.put(PlayerSquadContract.COLUMN_IS_CAPTAIN, teamAPlayers.get(i).getPkPlayerId() == captainAId ? 1 : 0);
            // The keeper id sets both the wicket-keeper flag and the current-keeper flag, so the
            // named keeper starts as the keeper in play.
            values.put(PlayerSquadContract.COLUMN_IS_WICKET_KEEPER, teamAPlayers.get(i).getPkPlayerId() == keeperAId ? 1 : 0);
            // The substitute is normally already taken out of this list, so this flag is usually 0
            // here, and the substitute's own row comes from saveTeamRow below.
            values.put(PlayerSquadContract.COLUMN_IS_EXTRA_PLAYER, teamAPlayers.get(i).getPkPlayerId() == substituteAId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_IS_CURRENT_KEEPER, teamAPlayers.get(i).getPkPlayerId() == keeperAId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_STATUS_FLAG, 0);
            NorviRex.getInstance().database.insert(PlayerSquadContract.TABLE_NAME, values);
        }

        if (substituteAId > 0)
            saveTeamRow(substituteAId, teamA.getPk_teamID());
    }

    /**
     * Team B's counterpart of saveTeam1Players, using teamBPlayers, captainBId, keeperBId and
     * substituteBId.
     */
    public final void saveTeam2Players() {
        for (int i = 0; i < teamBPlayers.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(PlayerSquadContract.COLUMN_MATCH_ID, match.getPkMatchId());
            values.put(PlayerSquadContract.COLUMN_TEAM_ID, teamB.getPk_teamID());
            values.put(PlayerSquadContract.COLUMN_PLAYER_ID, teamBPlayers.get(i).getPkPlayerId());
            values.put(PlayerSquadContract.COLUMN_PLAYER_NAME, teamBPlayers.get(i).getName());
            values.put(PlayerSquadContract.COLUMN_IS_CAPTAIN, teamBPlayers.get(i).getPkPlayerId() == captainBId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_IS_WICKET_KEEPER, teamBPlayers.get(i).getPkPlayerId() == keeperBId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_IS_EXTRA_PLAYER, teamBPlayers.get(i).getPkPlayerId() == substituteBId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_IS_CURRENT_KEEPER, teamBPlayers.get(i).getPkPlayerId() == keeperBId ? 1 : 0);
            values.put(PlayerSquadContract.COLUMN_STATUS_FLAG, 0);
            NorviRex.getInstance().database.insert(PlayerSquadContract.TABLE_NAME, values);
        }

        if (substituteBId > 0)
            saveTeamRow(substituteBId, teamB.getPk_teamID());
    }

    /**
     * With no team picked and no tournament match, the screen closes at once; otherwise a
     * confirmation dialog closes it only through its action button. Back, the home arrow and a
     * successful pause all come here.
     */
    public void confirmExit() {
        if (teamA == null && teamB == null && !hasChanges) {
            AppUtils.finishActivity(StartMatchActivityNew.this);
        } else {
            View.OnClickListener dialogBtnClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                        AppUtils.finishActivity(StartMatchActivityNew.this);
                    }
                }
            };
            AppUtils.showConfirmationDialog(StartMatchActivityNew.this,
                    getString(R.string.leve_start_match_title),
                    getString(R.string.alert_msg_confirmed_leave_start_match),
                    "",
                    Boolean.TRUE, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), dialogBtnClick, false);
        }
    }

    /**
     * The title becomes the pause reason and the message the free text that pauseInning uses when
     * the reason is the other option.
     */
    public void showAlertMessage(String title, String message) {
        pauseInning(title, message);
    }

    /**
     * Decides whether a save goes on to upload squads. Each team needs at least two players, and a
     * null list passes. Example: team A with 11 players and team B with 1 returns false, so
     * createMatch and updateMatch skip the squad chain.
     */
    public final boolean hasEnoughPlayers() {
        if (teamAPlayers != null && teamAPlayers.size() == 0) {
            return false;
        }

        if (teamBPlayers != null && teamBPlayers.size() == 0) {
            return false;
        }

        if (teamAPlayers != null && teamAPlayers.size() <= 1) {
            return false;
        }

        return teamBPlayers == null || teamBPlayers.size() > 1;
    }

    /**
     * First step of the squad chain: the server drops the match's squads, then the local squad
     * rows for the match are deleted and team A's squad is sent, which chains on to team B. The
     * same dialog is passed along and only dismissed here on error.
     */
    public final void removePlayingSquad(final Dialog dialog) {
        ApiClient2.call("remove_playing_squad", NorviRex.apiService.removePlayingSquad(AppUtils.getDeviceId(StartMatchActivityNew.this), NorviRex.getInstance().getAccessToken2(), match.getPkMatchId()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse responseMain) {
                if (error != null) {
                    AppUtils.dismissDialog(dialog);
                    Logger2.log("err " + error);
                    MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, error.getMessage());
                    return;
                }

                JsonObject jsonObject = (JsonObject) responseMain.getData();
                Logger2.log("jsonObject " + jsonObject.toString());
                // runShowStep deletes this match's local squad rows, so the rows each upload
                // writes do not add to stale ones.
                runShowStep(getCurrentMatch().getPkMatchId());
                // showPlayerPicker sends team A's squad through addPlayingSquad with type 0.
                showPlayerPicker(dialog, 0, teamA.getPk_teamID(), captainAId, keeperAId, substituteAId, teamAPlayers);
            }
        });
    }
    private static final String MATCH_TYPE_LIMITED_OVERS = "Limited Overs";
    private static final String MATCH_TYPE_PAIR_CRICKET = "Pair Cricket";
    private static final int MAX_OVER_FOR_HUNDRED = 20;
    private static final int MAX_BALLS_FOR_HUNDRED = 100;
    private static final String MATCH_TYPE_THE_HUNDRED = "The Hundred";
    /**
     * Keeper and substitute ids filled by refreshSquads; the saves and the squad screens read
     * keeperAId, keeperBId, substituteAId and substituteBId instead.
     */
    public int teamAKeeperID = 0;
    public int teamBKeeperID = 0;
    public int teamASubstituteId = 0;
    public int teamBSubstituteId = 0;
    /**
     * Set by every startMatch call.
     */
    public boolean startRequested = false;

    /**
     * Set when an existing match is picked through matchHelper, so startMatch updates that match
     * rather than creating a new one.
     */
    public boolean matchPreselected = false;

    /**
     * Saves the form for the next match of the same tournament: overs text, city, ground, ball
     * type and match type, each under a key ending in the tournament id. Both save paths call it
     * before their request is sent, so the values stay saved even when the request fails.
     * Individual matches save nothing.
     */
    public final void saveMatchPrefs(String ballType) {
        if (tournamentId != 0) {
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentOversPref + "_" + tournamentId, etOvers.getText().toString());
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentCityPref + "_" + tournamentId, edtCityTown.getText().toString());
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentGroundPref + "_" + tournamentId, edtGround.getText().toString());
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentBallTypePref + "_" + tournamentId, ballType);
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString("pref_match_type_" + tournamentId, matchType);
        }
    }

    /**
     * Save-for-later path. It uses validateMatchInput, which checks the form and both teams but
     * not the squads, so a match can be saved before squads are chosen.
     */
    public void startMatch(boolean isweb) {
        startRequested = true;
        openOfficialSelection = false;
        AppUtils.hideKeyboard(this, edtGround);

        // Validation marks the failing field or shows a toast itself, so returning is enough here.
        if (!validateMatchInput()) {
            return;
        }
        Logger2.logDebug("tossClick", "= " + keeperAId);
        // Nothing happens while a squad step is pending. The create or update request is only
        // sent when dialogAction is 0.
        if (dialogAction == 0) {

            // A new match is created when none was preselected and there is no match id yet;
            // otherwise the existing one is updated.
            if (!matchPreselected && (match == null || match.getPkMatchId() == 0)) {
                checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
            } else {
                updateMatch(true);
            }
        }
    }


    /**
     * Starts the media uploader for the current match, creating one only when none exists; the
     * callers that want a fresh uploader build one just before calling. The live flag is cleared
     * first so the pending-action checks do not pick it up again.
     */
    public void loadMatchData2() {
        isLive = false;
        if (liveScoringHelper != null) {
            liveScoringHelper.start();
        } else {
            liveScoringHelper = new MediaUploader(this, match.getPkMatchId(), false);
            liveScoringHelper.start();
        }
    }

    /**
     * Marks a walkover team card as picked: green background, the selected mark and its background
     * shown, elevation 10. The view has to be a CardView holding imgSelected and
     * cvSelectedBackground; resetCardSelection undoes all of this.
     */
    public final void highlightSelectedCard(View v) {
        ((CardView) v).setCardBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color));
        v.findViewById(R.id.imgSelected).setVisibility(View.VISIBLE);
        v.findViewById(R.id.cvSelectedBackground).setVisibility(View.VISIBLE);
        ((CardView) v).setCardElevation(10.0f);
    }

    /**
     * Builds the city name list from the stored cities. With none stored it starts a metadata sync
     * and waits for the broadcast, whose receiver calls this method again.
     */
    public final void setupCityAutocomplete() {
        NorviRex.getInstance();
        cities = NorviRex.database.getCities();

        if (cities.size() == 0) {
            // No cities stored yet: start a metadata sync and wait for its broadcast
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putLong("sync_date_time", 0L);
            MetaDataIntentJobService.enqueueWork(this, new Intent(this, MetaDataIntentJobService.class));
            progressDialog = AppUtils.showProgressDialog(this, getString(R.string.loadin_meta_data), false);
            // The receiver is registered only once, even when this method runs again while cities
            // are still missing.
            if (matchDismissReceiver == null) {
                matchDismissReceiver = new ProgressDismissReceiver();
                registerReceiver(matchDismissReceiver, new IntentFilter("intent_action_metadata_sync"));
            }
            return;
        }

        String citiesId[] = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            citiesId[i] = cities.get(i).getCityName();
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.raw_autocomplete_city_item, citiesId);

        // Any change to the city text, typed or set by code, empties the ground list, the ground
        // text and the ground id, since a ground belongs to one city. Code that sets both fields
        // has to set the city first.
        edtCityTown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                groundList.clear();
                edtGround.setText("");
                setGroundId(StartMatchActivityNew.this, 0);

            }

        });
    }

    /**
     * Loads the stored grounds of a city and matches the ground field's text to an id, ignoring
     * case; with several equal names the last match wins because the loop does not stop early. A
     * city id of 0 does nothing.
     */
    public final void loadGrounds(int cityId) {

        if (cityId != 0) {
            NorviRex.getInstance();
            groundList = NorviRex.database.getGroundsByCity(cityId);
            String grounds[] = new String[groundList.size()];
            for (int i = 0; i < groundList.size(); i++) {
                grounds[i] = groundList.get(i).getGroundName();
                if (edtGround.getText().toString().trim().equalsIgnoreCase(groundList.get(i).getGroundName())) {
                    groundId = groundList.get(i).getPkGroundId();
                }
            }

            // When the field is empty but a ground id is known, the field shows that ground's
            // stored name.
            if (AppUtils.isEmpty(edtGround.getText().toString()) && groundId > 0) {
                NorviRex.getInstance();
                edtGround.setText(NorviRex.database.getGroundName(groundId));
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.raw_autocomplete_city_item, grounds);
        }
    }

    /**
     * Called by matchHelper once an existing match, chosen from the duplicate-match dialog or the
     * upcoming-match list, has loaded. The match and its teams come from the handler's static
     * fields, and matchPreselected makes later saves update that match.
     */
    @Override
    public void onMatchSelected(int position, NewsFeed.Match selectedMatch, MultipleMatchItem multipleMatchItem) {
        match = MatchActionHandler.selectedMatch;
        teamA = MatchActionHandler.selectedTeamA;
        teamB = MatchActionHandler.selectedTeamB;
        matchPreselected = true;
        loadTeamSquads();
        AppUtils.dismissDialog(alertDialog);
    }

    /**
     * Refreshes both team blocks and the form from match, strips the substitute from each player
     * list, and redraws squad counts and captain images. It reads match through fillMatchDetails
     * and sets it to null at the end, so a later save finds no match id.
     */
    public final void refreshSquads() {

        updateTeamAViews();
        updateTeamBViews();
        fillMatchDetails();
        // Clears team A's keeper id; the loop below fills teamAKeeperID, not keeperAId.
        keeperAId = 0;

        // index records the last substitute found, and only that one is removed. Example: players
        // p1, sub and p3 give index 1, the list becomes p1 and p3, and the label reads Squad (2).
        int index = -1;
        if (teamAPlayers.size() > 0) {
            for (int i = 0; i < teamAPlayers.size(); i++) {
                if (teamAPlayers.get(i).isSubstitute()) {
                    teamASubstituteId = teamAPlayers.get(i).getPkPlayerId();
                    index = i;
                }
                if (teamAPlayers.get(i).getIsWicketKeeper() == 1) {
                    teamAKeeperID = teamAPlayers.get(i).getPkPlayerId();

                }
            }
            if (index != -1) {
                teamAPlayers.remove(index);
            }

            Logger2.log("teamAKeeperID " + teamAKeeperID);
            tvTeamASquad.setText("Squad (" + teamAPlayers.size() + ")");
            tvTeamASquad1.setText("Squad (" + teamAPlayers.size() + ")");
        } else {
            tvTeamASquad.setText(getString(R.string.select_squad));
            tvTeamASquad1.setText(getString(R.string.select_squad));
        }

        if (teamBPlayers.size() > 0) {
            index = -1;
            for (int i = 0; i < teamBPlayers.size(); i++) {
                if (teamBPlayers.get(i).isSubstitute()) {
                    teamBSubstituteId = teamBPlayers.get(i).getPkPlayerId();
                    index = i;
                }
                if (teamBPlayers.get(i).getIsWicketKeeper() == 1) {
                    teamBKeeperID = teamBPlayers.get(i).getPkPlayerId();

                }
            }
            if (index != -1) {
                teamBPlayers.remove(index);
            }

            Logger2.log("teamBKeeperID " + teamBKeeperID);
            tvTeamBSquad.setText("Squad (" + teamBPlayers.size() + ")");
            tvTeamBSquad1.setText("Squad (" + teamBPlayers.size() + ")");
        } else {
            tvTeamBSquad.setText(getString(R.string.select_squad));
            tvTeamBSquad1.setText(getString(R.string.select_squad));
        }

        // The captain id is taken from the Player object, and its photo, or a default image when
        // it has none, fills both captain views.
        if (captainTeamA != null) {
            captainAId = captainTeamA.getPkPlayerId();
            if (captainTeamA.getPhoto() != null) {
                AppUtils.loadImage(this, captainTeamA.getPhoto(), imgCaptainTeamA, true, true, -1, false, null, "s", "user_profile/");
                AppUtils.loadImage(this, captainTeamA.getPhoto(), imgCaptainTeamA1, true, true, -1, false, null, "s", "user_profile/");
            } else {
                imgCaptainTeamA.setImageResource(R.drawable.about);
                imgCaptainTeamA1.setImageResource(R.drawable.about);
            }
        }
        if (captainTeamB != null) {
            captainBId = captainTeamB.getPkPlayerId();
            if (captainTeamB.getPhoto() != null) {
                AppUtils.loadImage(this, captainTeamB.getPhoto(), imgCaptainTeamB, true, true, -1, false, null, "s", "user_profile/");
                AppUtils.loadImage(this, captainTeamB.getPhoto(), imgCaptainTeamB1, true, true, -1, false, null, "s", "user_profile/");
            } else {
                imgCaptainTeamB.setImageResource(R.drawable.about);
                imgCaptainTeamB1.setImageResource(R.drawable.about);
            }
        }

        match = null;
    }

    /**
     * Shows team A in both team blocks: logo or default image, borders, name and squad labels,
     * with the plus icons hidden. When the local store has no squad players for the team they are
     * fetched, and once team B is also set the vs layouts animate in.
     */
    public final void updateTeamAViews() {
        tvTeamASquad.setVisibility(View.VISIBLE);
        tvTeamASquad1.setVisibility(View.VISIBLE);
        cvTeamA.setColorFilter(ContextCompat.getColor(StartMatchActivityNew.this, R.color.white));
        cvTeamA1.setColorFilter(ContextCompat.getColor(StartMatchActivityNew.this, R.color.white));

        imgTeamA.setFillColorResource(R.color.offwhite);
        if (!AppUtils.isEmpty(teamA.getTeamLogoUrl())) {
            AppUtils.loadImage(StartMatchActivityNew.this, teamA.getTeamLogoUrl(), imgTeamA, true, true, -1, false, null, "m", "team_logo/");
            AppUtils.loadImage(StartMatchActivityNew.this, teamA.getTeamLogoUrl(), imgTeamA1, true, true, -1, false, null, "m", "team_logo/");
        } else {
            imgTeamA.setImageResource(R.drawable.about);
            imgTeamA1.setImageResource(R.drawable.about);
        }
        imgTeamA.setBorderColorResource(R.color.gray_border_opacity);
        imgTeamA.setBorderWidth(1);

        imgTeamA.setVisibility(View.VISIBLE);

        imgTeamA1.setFillColorResource(R.color.offwhite);
        imgTeamA1.setBorderColorResource(R.color.gray_border_opacity);
        imgTeamA1.setBorderWidth(1);
        imgTeamA1.setVisibility(View.VISIBLE);

        imgPlusA.setVisibility(View.GONE);
        imgPlusA1.setVisibility(View.GONE);

        tvTeamA.setText(teamA.getName());
        tvTeamA.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        tvTeamA1.setText(teamA.getName());
        tvTeamA1.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));

        //Team Players
        NorviRex.getInstance();
        if (NorviRex.database.getSquadPlayers(teamA.getPk_teamID()).size() == 0) {
            loadTeamPlayers(teamA);
        }

        // The vs animation needs both teams, so each team's view method checks for the other.
        if (teamB != null) {
            showVsLayouts();
        }
    }

    /**
     * Team B's counterpart of updateTeamAViews, starting the vs animation once team A is set.
     */
    public final void updateTeamBViews() {
        tvTeamBSquad.setVisibility(View.VISIBLE);
        tvTeamBSquad1.setVisibility(View.VISIBLE);
        cvTeamB.setColorFilter(ContextCompat.getColor(StartMatchActivityNew.this, R.color.white));
        cvTeamB1.setColorFilter(ContextCompat.getColor(StartMatchActivityNew.this, R.color.white));
        if (!AppUtils.isEmpty(teamB.getTeamLogoUrl())) {
            AppUtils.loadImage(StartMatchActivityNew.this, teamB.getTeamLogoUrl(), imgTeamB, true, true, -1, false, null, "m", "team_logo/");
            AppUtils.loadImage(StartMatchActivityNew.this, teamB.getTeamLogoUrl(), imgTeamB1, true, true, -1, false, null, "m", "team_logo/");
        } else {
            imgTeamB.setImageResource(R.drawable.about);
            imgTeamB1.setImageResource(R.drawable.about);
        }
        imgTeamB.setFillColorResource(R.color.offwhite);
        imgTeamB.setBorderColorResource(R.color.gray_border_opacity);
        imgTeamB.setBorderWidth(1);
        imgTeamB.setVisibility(View.VISIBLE);

        imgTeamB1.setFillColorResource(R.color.offwhite);
        imgTeamB1.setBorderColorResource(R.color.gray_border_opacity);
        imgTeamB1.setBorderWidth(1);

        imgTeamB1.setVisibility(View.VISIBLE);

        imgPlusB.setVisibility(View.GONE);
        imgPlusB1.setVisibility(View.GONE);

        tvTeamB.setText(teamB.getName());
        tvTeamB.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        tvTeamB1.setText(teamB.getName());
        tvTeamB1.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));

        //Team Players
        NorviRex.getInstance();
        if (NorviRex.database.getSquadPlayers(teamB.getPk_teamID()).size() == 0) {
            loadTeamPlayers(teamB);
        }

        if (teamA != null) {
            showVsLayouts();
        }
    }


    /**
     * Copies a stored match into the form: overs and limits, city, ground, date, ball type and
     * type. It needs a non-null match, and it ends by syncing the grounds of the match's city.
     */
    public final void fillMatchDetails() {
        Logger2.log("match.getOvers() " + match.getOvers());

        etOvers.setText(match.getOvers());
        // Per-bowler and per-pair limits are written only when above 0, so an unset value leaves
        // the field as it is.
        if (match.getOversPerBowler() > 0) {
            etOversLimit.setText(String.valueOf(match.getOversPerBowler()));
        }

        if (match.getOversPerPair() > 0) {
            etOversPair.setText(String.valueOf(match.getOversPerPair()));
        }
        // Puts the cursor after the overs text.
        etOvers.setSelection(etOvers.getText().toString().length());
        cityId = match.getFkCityId();
        groundId = match.getFkGroundId();
        NorviRex.getInstance();
        groundList = NorviRex.database.getGroundsByCity(cityId);
        NorviRex.getInstance();
        // The city text is set before the ground text because the city watcher clears the ground
        // field on every city change.
        edtCityTown.setText(NorviRex.database.getCityName(cityId));
        NorviRex.getInstance();
        edtGround.setText(NorviRex.database.getGroundName(match.getFkGroundId()));
        // A clone keeps the current date-time set by setupFormListeners instead of the source
        // match's date.
        if (!isCloneMatch) {
            etDateTime.setText(AppUtils.formatDate(match.getMatchDateTime(), "yyyy-MM-dd'T'HH:mm:ss", "EE, MMM dd yyyy hh:mm a"));
        }

        // A ball type matching none of the three leaves the radio buttons as they are.
        if (match.getBallType().equalsIgnoreCase("TENNIS")) {
            rbTennis.setChecked(true);
        } else if (match.getBallType().equalsIgnoreCase("LEATHER")) {
            rbLeather.setChecked(true);
        } else if (match.getBallType().equalsIgnoreCase("OTHER")) {
            rbOther.setChecked(true);
        }

        // Inning 1 picks the type by name, and a name matching none of the three leaves the
        // spinner alone; any other inning value is shown as Unlimited Overs.
        if (match.getInning() == 1) {
            currentStep = 1;
            if (match.getMatchType().equalsIgnoreCase(MATCH_TYPE_LIMITED_OVERS)) {
                spinMatchType.setSelection(0);
                layOvers.setVisibility(View.VISIBLE);
            } else if (match.getMatchType().equalsIgnoreCase(MATCH_TYPE_THE_HUNDRED)) {
                spinMatchType.setSelection(2);
                layOvers.setVisibility(View.GONE);
                tvInfoOfTheHundred.setVisibility(View.VISIBLE);

                ballsLimit = MAX_BALLS_FOR_HUNDRED;
                maxOvers = MAX_OVER_FOR_HUNDRED;
            } else if (match.getMatchType().equalsIgnoreCase(MATCH_TYPE_PAIR_CRICKET)) {
                spinMatchType.setSelection(3);
                tvInfoOfTheHundred.setText(AppUtils.getClickableText(this, getString(R.string.info_text_for_pair_cricket), getString(R.string.click_here_normal), Color.parseColor("#14B493"), 1.0F));
                tvInfoOfTheHundred.setVisibility(View.VISIBLE);

                layOvers.setVisibility(View.VISIBLE);
                ilOversPair.setVisibility(View.VISIBLE);
                layPowerPlay.setVisibility(View.GONE);
                ballsLimit = 0;
                maxOvers = 0;

                btnNext.setText(R.string.btn_next_setup);
            }

        } else {
            currentStep = 2;
            spinMatchType.setSelection(1);
            layOvers.setVisibility(View.GONE);
        }

        // The ground sync ends in loadGrounds, which matches the ground name just set to an id.
        syncGroundMetadata(null, null, SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getLong("sync_ground_date_time", 0), cityId);
    }
    /**
     * Read by btnNext and the officials buttons: when true they update the match rather than
     * create one.
     */
    public boolean isMatchSaved = false;

    /**
     * Ends the match with a result on the server and closes the screen on success. The walkover
     * dialog sends Resulted, Walkover and the winning team id; the abandon dialog sends Abandoned,
     * the typed reason and null. An error is only logged.
     */
    public final void submitMatchEnd(String resultId, String resultDescription, String type) {

        final Dialog dialog = AppUtils.showProgressDialog(this, true);
        SetMatchEndRequest setMatchEndRequest = new SetMatchEndRequest(String.valueOf(match.getPkMatchId()), resultId, resultDescription, type);
        ApiClient2.call("set_match_end", NorviRex.apiService.setMatchEnd(AppUtils.getAuthHeader(this), NorviRex.getInstance().getAccessToken2(), setMatchEndRequest),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        AppUtils.dismissDialog(dialog);

                        if (errorResponse != null) {
                            Logger2.log("err " + errorResponse);
                        } else {

                            try {
                                Logger2.log("checkUserCanDeleteMatch " + new JSONObject(baseResponse.getData().toString()));
                                // goBack runs inside the try after the reply is parsed, so a reply
                                // that is not a JSON object keeps the screen open.
                                AppUtils.goBack(StartMatchActivityNew.this);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * Counts the loaded officials by kind and shows a number badge and border colour for each kind
     * with at least one. Example: service ids 1, 2, 2 and 6 give one umpire, two scorers and one
     * other.
     */
    public final void updateOfficialCounts() {
        int umpireCount = 0;
        int scoreCount = 0;
        int othersCount = 0;
        // Service ids 1, 4 and 5 count as umpires, 2 as scorers, 3, 6 and 7 as others
        for (int i = 0; i < matchOfficials.size(); i++) {
            if (matchOfficials.get(i).getMatchServiceId() == 1) {
                umpireCount++;
            } else if (matchOfficials.get(i).getMatchServiceId() == 2) {
                scoreCount++;
            } else if (matchOfficials.get(i).getMatchServiceId() == 3) {
                othersCount++;
            } else if (matchOfficials.get(i).getMatchServiceId() == 4 || matchOfficials.get(i).getMatchServiceId() == 5) {
                umpireCount++;

            } else if (matchOfficials.get(i).getMatchServiceId() == 6 || matchOfficials.get(i).getMatchServiceId() == 7) {
                othersCount++;

            }
        }

        // A count of 0 leaves that badge as it was.
        if (umpireCount > 0) {
            ivUmpire.setBorderColor(ContextCompat.getColor(this, R.color.win_team));
            tvUmpireNumber.setVisibility(View.VISIBLE);
            tvUmpireNumber.setText(String.valueOf(umpireCount));
        }
        if (scoreCount > 0) {
            ivScorer.setBorderColor(ContextCompat.getColor(this, R.color.win_team));
            tvScorerNumber.setVisibility(View.VISIBLE);
            tvScorerNumber.setText(String.valueOf(scoreCount));
        }
        if (othersCount > 0) {
            ivOthers.setBorderColor(ContextCompat.getColor(this, R.color.win_team));
            tvOthersNumber.setVisibility(View.VISIBLE);
            tvOthersNumber.setText(String.valueOf(othersCount));
        }

    }

    /**
     * Sends a pause for the current match with a reason and free text. The pause is saved locally
     * only after the server accepts it, and the screen then offers to close through confirmExit.
     * An error shows the server message; a success without data does nothing more.
     */
    public final void pauseInning(String reason, String resume) {
        MatchPauseRequest matchPauseRequest = new MatchPauseRequest(String.valueOf(match.getPkMatchId()), reason, resume);
        Logger2.log("request " + matchPauseRequest.toString());

        final Dialog dialog = AppUtils.showProgressDialog(this, true);
        ApiClient2.call("set_pause_inning", NorviRex.apiService.setPauseInning(AppUtils.getAuthHeader(this), NorviRex.getInstance().getAccessToken2(), matchPauseRequest),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        AppUtils.dismissDialog(dialog);
                        if (errorResponse != null) {
                            Logger2.log("err " + errorResponse);
                            MarketUtilKt.showSuccessToast(StartMatchActivityNew.this,errorResponse.getMessage());

                        } else {

                            if (baseResponse.getData() != null) {
                                JsonObject jsonObject = (JsonObject) baseResponse.getData();
                                Logger2.log("jsonObject " + jsonObject.toString());

                                try {
                                    JSONObject pauseReply = new JSONObject(jsonObject.toString());

                                    // The server's message is shown before the local save,
                                    // whatever the reason.
                                    MarketUtilKt.showErrorToastWithTitle(StartMatchActivityNew.this,"",pauseReply.getString("message"));
                                    String pauseReason;
                                    int stumpDayBreak = 0;
                                    // Example: the stumps option is saved as End Of Day with
                                    // day-break flag 1; the other option saves the free text
                                    // instead; any other reason is saved as given, with flag 0.
                                    if (reason.equalsIgnoreCase(getString(R.string.opt_event_stumps))) {
                                        pauseReason = "End Of Day";
                                        stumpDayBreak = 1;
                                    } else if (reason.equalsIgnoreCase(getString(R.string.opt_event_other))) {
                                        pauseReason = resume;
                                    } else {
                                        pauseReason = reason;
                                    }
                                    NorviRex.getInstance();
                                    // The pause is saved locally under the match id
                                    // and the current match date-time, and only after the server
                                    // accepts the request.
                                    NorviRex.localStore.savePauseStatus(StartMatchActivityNew.getMatchId(StartMatchActivityNew.this), StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getMatchDateTime(), pauseReason, stumpDayBreak);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                confirmExit();

                            }
                        }
                    }
                });
    }

    /**
     * Posts the settings chosen before the match existed to the new match. createMatch runs it
     * once matchSettingsData is set; on success the same settings are written into preferences
     * keyed by the match id.
     */
    public final void saveMatchSettings() {
        Gson gson = new Gson();
        // The stored text is parsed into a Gson object and sent as the body, with the match id as
        // a separate argument.
        JsonObject jsonObject = gson.fromJson(matchSettingsData, JsonObject.class);

        ApiClient2.call("set_match_settings", NorviRex.apiService.setMatchSettings(AppUtils.getAuthHeader(this), NorviRex.getInstance().getAccessToken2(), match.getPkMatchId(), jsonObject),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        // A reply that arrives after the screen began finishing is dropped.
                        if (isFinishing()) {
                            return;
                        }
                        if (errorResponse != null) {
                            Logger2.log("set_match_settings err $err");
                            AppUtils.showErrorMessage(StartMatchActivityNew.this, errorResponse.getMessage(), 1, false);
                        } else {
                            JsonObject jsonObject = (JsonObject) baseResponse.getData();
                            Logger2.log("jsonObject " + jsonObject.toString());

                            try {
                                // The preference values come from matchSettingsData as it was
                                // sent, not from the server's reply, which is only logged.
                                JSONObject matchSettings = new JSONObject(StartMatchActivityNew.getMatchSettingsJson(StartMatchActivityNew.this));
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putBoolean("waagon_eneble_small_runs-" + StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), matchSettings.optInt("wagon_wheel_disable_small_runs") == 1);//1=disable small runs
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putBoolean("waagon_eneble_dot_ball-" + StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), matchSettings.optInt("wagon_wheel_disable_dot_ball") == 1);//1=disable dot ball hit
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putBoolean("pref_wide_ball_legal_ball-" + StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), matchSettings.optInt("wides_legal_delivery") == 1);//1 means wide balls are legal balls
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putBoolean("pref_no_ball_legal_ball-" + StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), matchSettings.optInt("no_balls_legal_delivery") == 1);//1 means no balls are legal deliveries
                                // optInt gives 0 for a missing key, so an absent run setting is
                                // stored as 0.
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putInt("pref_no_ball_runs-" + StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), matchSettings.optInt("no_balls_runs"));
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putInt("pref_wide_ball_runs-" + StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), matchSettings.optInt("wides_runs"));
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putString("key_wide_no_ball_ingnor_these_overs-" + StartMatchActivityNew.getMatchId(StartMatchActivityNew.this), matchSettings.optString("wide_no_balls_ignore_for_these_overs"));
                                SharedPrefs.getSharedPrefs(StartMatchActivityNew.this, AppConstants.norvirexPref).putString("key_wide_no_balls_ignore_rules-" + StartMatchActivityNew.getMatchId(StartMatchActivityNew.this), matchSettings.optString("\u02c7"));
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Fills the screen from a match already known, on the resume path or after a match is picked
     * through matchHelper. Team blocks and form come first, then each team's squad for this match
     * and its captain are read from the local store.
     */
    public final void loadTeamSquads() {

        // -1 means no previous team, so the binders keep the squad fields.
        bindTeamASelection(-1);
        bindTeamBSelection(-1);
        fillMatchDetails();
        // 0 so the next tap saves the match instead of resending a squad.
        dialogAction = 0;
        NorviRex.getInstance();
        teamAPlayers = NorviRex.localStore.getTeamPlayers(teamA.getPk_teamID(), match.getPkMatchId(), "", false);

        NorviRex.getInstance();
        teamBPlayers = NorviRex.localStore.getTeamPlayers(teamB.getPk_teamID(), match.getPkMatchId(), "", false);
        NorviRex.getInstance();
        captainTeamA = NorviRex.localStore.getCaptainPlayer(match.getPkMatchId(), teamA.getPk_teamID());
        NorviRex.getInstance();
        captainTeamB = NorviRex.localStore.getCaptainPlayer(match.getPkMatchId(), teamB.getPk_teamID());

        // After the two loops below, substituteAId and substituteBId hold the substitute player
        // ids of team A and team B, while keeperAId and keeperBId hold their wicket-keeper
        // ids. These four fields are what btnNext passes to addPlayingSquad and what the squad
        // screens receive as extra_keeper_id and extra_substitute_id, so they must be read with
        // these meanings.
        int index = -1;

        if (teamAPlayers.size() > 0) {

            for (int i = 0; i < teamAPlayers.size(); i++) {

                Player p1 = teamAPlayers.get(i);
                if (p1.isSubstitute()) {

                    substituteAId = p1.getPkPlayerId();
                    index = i;
                }
                if (p1.getIsWicketKeeper() == 1) {
                    keeperAId = p1.getPkPlayerId();

                }
            }

            // Only the last substitute found is removed, leaving the playing players that the
            // squad label counts.
            if (index != -1) {
                teamAPlayers.remove(index);
            }

            Logger2.log("teamAKeeperID " + keeperAId);
            tvTeamASquad.setText("Squad (" + teamAPlayers.size() + ")");
            tvTeamASquad1.setText("Squad (" + teamAPlayers.size() + ")");

        } else {
            tvTeamASquad.setText(getString(R.string.select_squad));
            tvTeamASquad1.setText(getString(R.string.select_squad));
        }

        // index is reset so team B's removal does not use team A's position.
        index = -1;
        if (teamBPlayers.size() > 0) {

            for (int i = 0; i < teamBPlayers.size(); i++) {

                Player p1 = teamBPlayers.get(i);
                if (p1.isSubstitute()) {

                    substituteBId = p1.getPkPlayerId();
                    index = i;
                }
                if (p1.getIsWicketKeeper() == 1) {
                    keeperBId = p1.getPkPlayerId();

                }
            }

            if (index != -1) {
                teamBPlayers.remove(index);
            }

            Logger2.log("teamBKeeperID " + keeperBId);
            tvTeamBSquad.setText("Squad (" + teamBPlayers.size() + ")");
            tvTeamBSquad1.setText("Squad (" + teamBPlayers.size() + ")");

        } else {
            tvTeamBSquad.setText(getString(R.string.select_squad));
            tvTeamBSquad1.setText(getString(R.string.select_squad));
        }

        if (captainTeamA != null) {
            captainAId = captainTeamA.getPkPlayerId();
            if (captainTeamA.getPhoto() != null) {
                AppUtils.loadImage(this, captainTeamA.getPhoto(), imgCaptainTeamA, true, true, -1, false, null, "s", "user_profile/");
                AppUtils.loadImage(this, captainTeamA.getPhoto(), imgCaptainTeamA1, true, true, -1, false, null, "s", "user_profile/");
            } else {
                imgCaptainTeamA.setImageResource(R.drawable.about);
                imgCaptainTeamA1.setImageResource(R.drawable.about);
            }
        }

        if (captainTeamB != null) {
            captainBId = captainTeamB.getPkPlayerId();
            if (captainTeamB.getPhoto() != null) {
                AppUtils.loadImage(this, captainTeamB.getPhoto(), imgCaptainTeamB, true, true, -1, false, null, "s", "user_profile/");
                AppUtils.loadImage(this, captainTeamB.getPhoto(), imgCaptainTeamB1, true, true, -1, false, null, "s", "user_profile/");
            } else {
                imgCaptainTeamB.setImageResource(R.drawable.about);
                imgCaptainTeamB1.setImageResource(R.drawable.about);
            }
        }
        // The result is ignored; the call only marks any missing field on the form.
        validateMatchInput();
    }

    /**
     * Officials buttons. An existing match opens the officials screen with request code 10 at
     * once. Otherwise the match is saved first with openOfficialSelection set, and the save
     * callbacks open that screen once the match exists.
     */
    @OnClick({R.id.btnMatchOfficialTitle,R.id.btnMatchOfficial,R.id.btnChangeOfficialLabel})
    public void btnMatchOfficial(View view) {
        openOfficialSelection = true;
        AppUtils.hideKeyboard(this, edtGround);
        // validateOfficialInputs uses validateMatchInput, so squads are not needed on this path.
        if(!validateOfficialInputs()){return;}
        if (match != null && match.getPkMatchId() != 0) {

            Intent teamIntent = new Intent(this, MatchOfficialSelectionActivity.class);
            teamIntent.putExtra("match_id", match.getPkMatchId());
            teamIntent.putExtra("extra_ground_id", match.getFkGroundId());
            teamIntent.putExtra("tournament_id", tournamentId);
            startActivityForResult(teamIntent, 10);
            AppUtils.setActivityTransition(this, true);

        } else {
            // With a squad step pending, dialogAction 1 or 2, nothing is sent.
            if (dialogAction == 0) {

                if (isMatchSaved) {
                    updateMatch(true);
                } else {
                    checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                }
            }
        }
    }

    /**
     * Main button. It clears the power-play and officials flags, checks the full form including
     * squads with validateMatchInputs, then saves the match or resends a pending squad according
     * to dialogAction.
     */
    @OnClick(R.id.btnNext)
    public void btnNext(View view) {
        isPowerPlayEnabled = false;
        openOfficialSelection = false;
        AppUtils.hideKeyboard(this, edtGround);
        if(!validateMatchInputs()){return;}
        if (dialogAction == 0) {
            // A match with an id is updated even when isMatchSaved is false; only an unsaved match
            // without an id is created.
            if (!isMatchSaved) {
                if (match == null || match.getPkMatchId() == 0) {
                    checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                } else {
                    updateMatch(true);
                }
            } else {
                updateMatch(true);
            }

        } else if (dialogAction == 1) {
            // With dialogAction 1, team A's squad is sent again and chains on to team B; with 2,
            // only team B's is sent.
            addPlayingSquad(AppUtils.showProgressDialog(this, true), 0, teamA.getPk_teamID(), captainAId, keeperAId, substituteAId, teamAPlayers);
        } else if (dialogAction == 2) {
            addPlayingSquad(AppUtils.showProgressDialog(this, true), 1, teamB.getPk_teamID(), captainBId, keeperBId, substituteBId, teamBPlayers);
        }

        // The analytics call is wrapped so a logging failure cannot break the tap.
        try {
            Analytics.getInstance(this).logEvent("start_a_match_toss_button", "TYPE", tournamentId > 0 ? "TOURNAMENT" : "INDIVIDUAL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the squad screen for team A with its current players, captain, keeper and substitute;
     * the result comes back with request code 3 and goes to applySquadResultTeamA. Nothing happens
     * before team A is chosen.
     */
    @OnClick({R.id.imgCaptainTeamA1,R.id.tvTeamASquad1})
    public void btnPlayingSquadForTeamA(View view) {
        if (teamA == null) {
            return;
        }
        Logger2.log("captain_id START SQUAD " + captainAId);
        Intent intent = new Intent(this, PlayingSquadActivityNew.class);
        intent.putExtra("selected_team_name", teamA);
        intent.putParcelableArrayListExtra("selected_team_a", teamAPlayers);
        intent.putExtra("captain_id", captainAId);
        intent.putExtra("extra_keeper_id",keeperAId);
        intent.putExtra("extra_substitute_id",substituteAId);
        startActivityForResult(intent, 3);
        AppUtils.setActivityTransition(this, true);
    }

    /**
     * Team B's counterpart, returning with request code 4; the list goes under the selected_team_b
     * key.
     */
    @OnClick({R.id.imgCaptainTeamB1,R.id.tvTeamBSquad1})
    public void btnPlayingSquadForTeamB(View view) {
        if (teamB == null) {
            return;
        }
        Intent intent = new Intent(this, PlayingSquadActivityNew.class);
        intent.putExtra("selected_team_name", teamB);
        intent.putParcelableArrayListExtra("selected_team_b", teamBPlayers);
        intent.putExtra("captain_id", captainBId);
        intent.putExtra("extra_keeper_id",keeperBId);
        intent.putExtra("extra_substitute_id",substituteBId);
        startActivityForResult(intent, 4);
        AppUtils.setActivityTransition(this, true);

    }

    /**
     * Save for later runs startMatch, which checks the form and teams but not the squads.
     */
    @OnClick(R.id.btnSaveForLater)
    public void btnSaveForLater() {
        startMatch(true);
    }

    /**
     * Posts the chosen power plays for inning 1, then moves to the next screen. The position tells
     * who called: 1 is createMatch, 2 is updateMatch, and 3 is handleDialogAction after the squads
     * are saved.
     */
    public final void submitPowerPlayAndProceed(final int position) {
        Gson gson = new Gson();
        // Gson returns null for a null string, which the next line turns into an empty object.
        JsonObject jsonObject = gson.fromJson(powerPlayData, JsonObject.class);
        if (jsonObject == null) jsonObject = new JsonObject(); // no power play chosen: only the match and innings are sent
        jsonObject.addProperty("match_id", match.getPkMatchId());
        jsonObject.addProperty("inning", 1);
        final Dialog dialog = AppUtils.showProgressDialog(this, true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                // A reply after the screen began finishing does nothing, not even dismissing the
                // dialog.
                if (isFinishing()) return;
                AppUtils.dismissDialog(dialog);

                // An error shows its message but does not stop the flow; the next screen is still
                // chosen below.
                if (err != null) {
                    Logger2.log("submitPowerPlayDetail err $err");
                    AppUtils.showMessage(StartMatchActivityNew.this, err.getMessage(), 1, false);
                }

                Logger2.log("submitPowerPlayDetail JSON $response!!.data");
                // After an update only two outcomes exist: the officials screen or closing.
                if (position == 2) {
                    if (openOfficialSelection) {
                        Intent intentOfficialSquad = new Intent(StartMatchActivityNew.this, MatchOfficialSelectionActivity.class);
                        intentOfficialSquad.putExtra("match_id", getCurrentMatch(StartMatchActivityNew.this).getPkMatchId());
                        intentOfficialSquad.putExtra("extra_ground_id", getCurrentMatch(StartMatchActivityNew.this).getFkGroundId());
                        intentOfficialSquad.putExtra("tournament_id", tournamentId);
                        startActivityForResult(intentOfficialSquad, 10);
                        AppUtils.applyTransition(StartMatchActivityNew.this, true);
                    } else {
                        finish();
                    }

                } else if (position == 1) {
                    // After a create, the pending flags are tried in the same order as in
                    // createMatch: officials, walkover, abandon, live, delay, then closing.
                    if (openOfficialSelection) {
                        Intent intentOfficialSquad = new Intent(StartMatchActivityNew.this, MatchOfficialSelectionActivity.class);
                        intentOfficialSquad.putExtra("match_id", getCurrentMatch(StartMatchActivityNew.this).getPkMatchId());
                        intentOfficialSquad.putExtra("extra_ground_id", getCurrentMatch(StartMatchActivityNew.this).getFkGroundId());
                        intentOfficialSquad.putExtra("tournament_id", tournamentId);

                        startActivityForResult(intentOfficialSquad, 10);
                        AppUtils.applyTransition(StartMatchActivityNew.this, true);

                    } else if (isMatchFormatSelected(StartMatchActivityNew.this)) {
                        showWalkoverDialog(StartMatchActivityNew.this);
                    } else if (isAbandonInProgress(StartMatchActivityNew.this)) {
                        showAbandonMatchDialog(StartMatchActivityNew.this);
                    } else if (isLive(StartMatchActivityNew.this)) {
                        liveScoringHelper = new MediaUploader(StartMatchActivityNew.this, getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), false);
                        loadMatchData2();
                    } else if (isDelayPending(StartMatchActivityNew.this)) {
                        showMatchDelayDialog(StartMatchActivityNew.this);
                    } else {
                        finish();
                    }
                } else if (position == 3) {
                    // After the squads the order is officials, the power-play flag, walkover,
                    // abandon, live, then Pair Cricket to match settings and every other type to
                    // the toss screen; the delay flag is not part of this branch.
                    if (openOfficialSelection) {
                        Intent intentOfficialSquad = new Intent(StartMatchActivityNew.this, MatchOfficialSelectionActivity.class);
                        intentOfficialSquad.putExtra("match_id", getCurrentMatch(StartMatchActivityNew.this).getPkMatchId());
                        intentOfficialSquad.putExtra("extra_ground_id", getCurrentMatch(StartMatchActivityNew.this).getFkGroundId());
                        intentOfficialSquad.putExtra("tournament_id", tournamentId);
                        startActivityForResult(intentOfficialSquad, 10);
                        AppUtils.applyTransition(StartMatchActivityNew.this, true);
                    } else if (isPowerPlayEnabled) {
                        AppUtils.navigateToNextStep(StartMatchActivityNew.this);
                    } else if (isMatchFormatSelected(StartMatchActivityNew.this)) {
                        showWalkoverDialog(StartMatchActivityNew.this);
                    } else if (isAbandonInProgress(StartMatchActivityNew.this)) {
                        showAbandonMatchDialog(StartMatchActivityNew.this);
                    } else if (isLive(StartMatchActivityNew.this)) {
                        liveScoringHelper = new MediaUploader(StartMatchActivityNew.this, getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), false);
                        loadMatchData2();
                    } else if (getMatchType2(StartMatchActivityNew.this).equalsIgnoreCase("Pair Cricket")) {
                        Intent iS = new Intent(StartMatchActivityNew.this, MatchSettingsActivityKt.class);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("selected_team_a", teamA);
                        bundle.putParcelable("selected_team_b", teamB);
                        bundle.putParcelable("match", getCurrentMatch(StartMatchActivityNew.this));
                        iS.putExtra("match_id", getCurrentMatch(StartMatchActivityNew.this).getPkMatchId());
                        iS.putExtra("match_overs", Integer.valueOf(getCurrentMatch(StartMatchActivityNew.this).getOvers()));
                        iS.putExtra("match_type", getMatchType2(StartMatchActivityNew.this));
                        iS.putExtras(bundle);
                        startActivity(iS);
                        AppUtils.applyTransition(StartMatchActivityNew.this, true);
                        // finish runs after the next screen starts, so back from there does not
                        // return to this form.
                        finish();
                    } else {
                        Intent iS = new Intent(StartMatchActivityNew.this, TossActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("selected_team_a", teamA);
                        bundle.putParcelable("selected_team_b", teamB);
                        bundle.putParcelable("match", getCurrentMatch(StartMatchActivityNew.this));
                        iS.putExtras(bundle);
                        startActivity(iS);
                        AppUtils.applyTransition(StartMatchActivityNew.this, true);
                        finish();
                    }

                }
            }
        };

        ApiClient2.call("submitPowerPlayDetail", NorviRex.apiService.submitPowerPlay(AppUtils.getClientId(this), NorviRex.getInstance().getAccessToken2(), jsonObject), callback);
    }

    /**
     * Shows a newly picked team A and brings the rest of the screen in line with it: logos, names,
     * a player fetch when none are stored, clearing the old squad when the team changed, a check
     * for existing matches between the teams, and the vs animation.
     */
    public final void bindTeamASelection(int previousTeamIdA) {
        if (teamA == null) return;

        tvTeamASquad.setVisibility(View.VISIBLE);
        tvTeamASquad1.setVisibility(View.VISIBLE);

        cvTeamA.setColorFilter(ContextCompat.getColor(this, R.color.white));
        cvTeamA1.setColorFilter(ContextCompat.getColor(this, R.color.white));

        imgTeamA.setFillColorResource(R.color.offwhite);
        if (!AppUtils.isNullOrEmpty(teamA.getTeamLogoUrl())) {
            AppUtils.loadImage(this, teamA.getTeamLogoUrl(), imgTeamA, true, true, -1, false, null, "m", "team_logo/");
            AppUtils.loadImage(this, teamA.getTeamLogoUrl(), imgTeamA1, true, true, -1, false, null, "m", "team_logo/");
        } else {
            imgTeamA.setImageResource(R.drawable.about);
            imgTeamA1.setImageResource(R.drawable.about);
        }

        imgTeamA.setBorderColorResource(R.color.gray_border_opacity);
        imgTeamA.setBorderWidth(1);
        imgTeamA.setVisibility(View.VISIBLE);

        imgTeamA1.setFillColorResource(R.color.offwhite);
        imgTeamA1.setBorderColorResource(R.color.gray_border_opacity);
        imgTeamA1.setBorderWidth(1);
        imgTeamA1.setVisibility(View.VISIBLE);

        imgPlusA.setVisibility(View.GONE);
        imgPlusA1.setVisibility(View.GONE);

        tvTeamA.setText(teamA.getName());
        tvTeamA.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        tvTeamA1.setText(teamA.getName());
        tvTeamA1.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));

        // Fetch the team's players when none are stored locally
        NorviRex.getInstance();
        // Only a team with no locally stored players is fetched from the server.
        if (NorviRex.database.getTeamPlayers(teamA.getPk_teamID()).size() == 0) {
            fetchTeamPlayers(teamA);
        }

        // A different team was picked: clear the previous squad and captain
        if (previousTeamIdA != -1) {
            // Example: previous id 15 and new id 15 keep the squad; new id 22 clears the players,
            // captain, keeper and substitute and blanks both captain images. A previous id of -1
            // skips this.
            if (previousTeamIdA != teamA.getPk_teamID()) {
                teamAPlayers.clear();
                tvTeamASquad.setText(getString(R.string.select_squad));
                tvTeamASquad1.setText(getString(R.string.select_squad));
                captainTeamA = null;
                captainAId = 0;
                keeperAId = 0;
                substituteAId = 0;

                imgCaptainTeamA.setImageResource(0);
                imgCaptainTeamA1.setImageResource(0);
            }
        }
        // The argument is team A's id; checkExistingMatch only compares it with -1 and asks about
        // both teams.
        checkExistingMatch(teamA.getPk_teamID());

        if (!vsLayoutShown && teamB != null) {
            showVsLayouts();
        }
    }



    /**
     * Applies the squad screen's result for team A: the player list, the captain, keeper and
     * substitute ids, and the captain's photo. If team B is still missing, its empty slot is
     * hidden.
     */
    public final void applySquadResultTeamA(Intent data) {
        teamAPlayers = new ArrayList<>();
        teamAPlayers = data.getParcelableArrayListExtra("player_list");
        tvTeamASquad.setText("Squad (" + teamAPlayers.size() + ")");
        tvTeamASquad1.setText("Squad (" + teamAPlayers.size() + ")");
        // Missing extras read as 0, meaning no captain, keeper or substitute.
        captainAId = data.getIntExtra("captain_id", 0);
        keeperAId = data.getIntExtra("extra_keeper_id", 0);
        substituteAId = data.getIntExtra("extra_substitute_id", 0);
        Logger2.log("captain_id START MATCH " + captainAId);
        captainTeamA = data.getParcelableExtra("player_captain");
        if (captainTeamA.getPhoto() != null) {
            AppUtils.loadImage(this, captainTeamA.getPhoto(), imgCaptainTeamA, true, true, -1, false, null, "s", "user_profile/");
            AppUtils.loadImage(this, captainTeamA.getPhoto(), imgCaptainTeamA1, true, true, -1, false, null, "s", "user_profile/");
        } else {
            imgCaptainTeamA.setImageResource(R.drawable.about);
            imgCaptainTeamA1.setImageResource(R.drawable.about);
        }
        if (teamB == null)
            AppUtils.hideView(this, layTeamB2);
    }

    /**
     * Date field tap. Text that does not parse falls back to now, and the picker gets the current
     * time and that value.
     */
    @OnClick(R.id.etDateOrTime)
    public void etDateOrTime(View view) {

        Date date = AppUtils.parseDate(etDateTime.getText().toString(), "EE, MMM dd yyyy hh:mm a");
        if (date == null) {
            date = new Date();
        }

        dateTimePicker.showDateTimePicker(this, "EE, MMM dd yyyy", "hh:mm a", new Date().getTime(), 0L, date.getTime());
    }

    /**
     * Asks for a reason and ends the match as Abandoned with it. The pending abandon flag is
     * cleared as soon as the dialog is built, so one request shows it once.
     */
    public final void showAbandonMatchDialog() {
        abandonInProgress = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.raw_dialog_abandon_match, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);

        final TextView tvTitle = (TextView) view.findViewById(com.norvirex.gcc.R.id.tvTitle);
        TextView tvDesc = (TextView) view.findViewById(com.norvirex.gcc.R.id.tvDesc);
        final EditText edtReason = (EditText) view.findViewById(R.id.edtReason);

        tvTitle.setText(getString(R.string.mnu_abandon));
        tvDesc.setText(getString(R.string.msg_match_abandon));
        Button btnNegative = (Button) view.findViewById(com.norvirex.gcc.R.id.btnNegative);
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnPositive = (Button) view.findViewById(com.norvirex.gcc.R.id.btnPositive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason keeps the dialog open and repeats the dialog's message as a
                // toast.
                if (!AppUtils.isNullOrEmpty(edtReason.getText().toString())) {
                    dialog.dismiss();
                    submitMatchEnd(StartMatchActivityNew.this, "Abandoned", edtReason.getText().toString(), null);
                } else {
                    ToastUtils.showToast(StartMatchActivityNew.this, getString(R.string.msg_match_abandon));
                }

            }
        });

        dialog.show();

    }


    /**
     * Team B's counterpart of bindTeamASelection; previousATeamId holds team B's previous id, and
     * -1 keeps the squad.
     */
    public final void bindTeamBSelection(int previousATeamId) {
        if (teamB == null) return;

        tvTeamBSquad.setVisibility(View.VISIBLE);
        tvTeamBSquad1.setVisibility(View.VISIBLE);

        cvTeamB.setColorFilter(ContextCompat.getColor(this, R.color.white));
        cvTeamB1.setColorFilter(ContextCompat.getColor(this, R.color.white));
        if (!AppUtils.isNullOrEmpty(teamB.getTeamLogoUrl())) {
            AppUtils.loadImage(this, teamB.getTeamLogoUrl(), imgTeamB, true, true, -1, false, null, "m", "team_logo/");
            AppUtils.loadImage(this, teamB.getTeamLogoUrl(), imgTeamB1, true, true, -1, false, null, "m", "team_logo/");
        } else {
            imgTeamB.setImageResource(R.drawable.about);
            imgTeamB1.setImageResource(R.drawable.about);
        }

        imgTeamB.setFillColorResource(R.color.offwhite);
        imgTeamB.setBorderColorResource(R.color.gray_border_opacity);
        imgTeamB.setBorderWidth(1);
        imgTeamB.setVisibility(View.VISIBLE);

        imgTeamB1.setFillColorResource(R.color.offwhite);
        imgTeamB1.setBorderColorResource(R.color.gray_border_opacity);
        imgTeamB1.setBorderWidth(1);
        imgTeamB1.setVisibility(View.VISIBLE);

        imgPlusB.setVisibility(View.GONE);
        imgPlusB1.setVisibility(View.GONE);

        tvTeamB.setText(teamB.getName());
        tvTeamB.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        tvTeamB1.setText(teamB.getName());
        tvTeamB1.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));

        // Fetch the team's players when none are stored locally
        NorviRex.getInstance();
        if (NorviRex.database.getTeamPlayers(teamB.getPk_teamID()).size() == 0) {
            fetchTeamPlayers(teamB);
        }

        // A different team was picked: clear the previous squad and captain
        if (previousATeamId != -1) {
            if (previousATeamId != teamB.getPk_teamID()) {
                teamBPlayers.clear();
                tvTeamBSquad.setText(getString(R.string.select_squad));
                tvTeamBSquad1.setText(getString(R.string.select_squad));
                captainTeamB = null;
                captainBId = 0;
                keeperBId = 0;
                substituteBId = 0;

                imgCaptainTeamB.setImageResource(0);
                imgCaptainTeamB1.setImageResource(0);
            }
        }
        checkExistingMatch(teamB.getPk_teamID());

        if (!vsLayoutShown && teamA != null) {
            showVsLayouts();
        }
    }



    /**
     * Team B's counterpart of applySquadResultTeamA; with team A missing, team A's slot is hidden.
     */
    public final void applySquadResultTeamB(Intent data) {
        teamBPlayers = new ArrayList<>();
        teamBPlayers = data.getParcelableArrayListExtra("player_list");
        tvTeamBSquad.setText("Squad (" + teamBPlayers.size() + ")");
        tvTeamBSquad1.setText("Squad (" + teamBPlayers.size() + ")");
        captainBId = data.getIntExtra("captain_id", 0);
        keeperBId = data.getIntExtra("extra_keeper_id", 0);
        substituteBId = data.getIntExtra("extra_substitute_id", 0);

        captainTeamB = data.getParcelableExtra("player_captain");
        if (captainTeamB.getPhoto() != null) {
            AppUtils.loadImage(this, captainTeamB.getPhoto(), imgCaptainTeamB, true, true, -1, false, null, "s", "user_profile/");
            AppUtils.loadImage(this, captainTeamB.getPhoto(), imgCaptainTeamB1, true, true, -1, false, null, "s", "user_profile/");
        } else {
            imgCaptainTeamB.setImageResource(R.drawable.about);
            imgCaptainTeamB1.setImageResource(R.drawable.about);
        }

        if (teamA == null)
            AppUtils.hideView(this, layTeamA2);
    }
    public boolean isGroundLoaded = false;


    /**
     * Sends one team's squad for the current match and, on success, stores it locally and chains
     * on: type 0, team A, goes on to team B, and type 1, team B, ends the chain. The same progress
     * dialog travels through the whole chain.
     */
    public final void addPlayingSquad(final Dialog dialog, final int type, final int teamId, int captainId, int wicketKeeperId, int substitutePlayerId, final ArrayList<Player> players) {
        JsonArray selectedPlayers = new JsonArray();
        // The ids sent are the playing players plus the substitute when its id is above 0.
        // Example: players 11 and 12 with substitute 20 send 11, 12 and 20; with substitute 0 only
        // 11 and 12 go.
        for (int i = 0; i < players.size(); i++)
            selectedPlayers.add(players.get(i).getPkPlayerId());
        if (substitutePlayerId > 0)
            selectedPlayers.add(substitutePlayerId);

        Logger2.log("SUBSTITUTE PLAYER ID " + substitutePlayerId);
        AddPlayingSquadRequest request = new AddPlayingSquadRequest(match.getPkMatchId(), selectedPlayers, teamId, captainId, wicketKeeperId, substitutePlayerId);

        ApiClient2.enqueue("add_playing_squad", NorviRex.apiService.addPlayingSquad(AppUtils.getAccessToken(this), NorviRex.getInstance().getAccessToken2(), request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

                // dialogAction is set from the type before the error check and the error path puts
                // it back to 0, so only a success leaves 1 or 2 behind.
                if (type == 0)
                    dialogAction = 1;
                else if (type == 1)
                    dialogAction = 2;
                if (errorResponse != null) {
                    if (type == 0)
                        dialogAction = 0;
                    else if (type == 1)
                        dialogAction = 0;

                    AppUtils.dismissDialog(dialog);
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, errorResponse.getMessage());
                    return;
                }
                JSONObject jsonObject = null;
                // Messages are gathered fresh for each chain: team A's call clears them and team
                // B's adds to them.
                if (type == 0)
                    StartMatchActivityNew.getOfficialNames(StartMatchActivityNew.this).clear();
                try {
                    jsonObject = baseResponse.getJsonObject();
                    Logger2.log("jsonObject " + jsonObject.toString());
                    if (jsonObject.optJSONArray("message_list") != null && jsonObject.optJSONArray("message_list").length() > 0) {

                        JSONArray messageArray = jsonObject.optJSONArray("message_list");
                        for (int i = 0; i < messageArray.length(); i++) {
                            // Each message is wrapped in <br> so the joined text shows one message
                            // per line in the warning dialog.
                            StartMatchActivityNew.getOfficialNames(StartMatchActivityNew.this).add("<br>" + messageArray.optString(i) + "<br>");
                        }
                    }
                } catch (RuntimeException e) {
                    // A failure while reading messages is logged and the chain still goes on.
                    e.printStackTrace();
                }


                // Team A's squad is saved first; then team B's squad is sent (addPlayingSquad)
                // with team B's captain and players, which chains the two squad saves in order.
                if (type == 0) {
                    // Team A's rows are written locally before team B's request goes out, with
                    // team B's own captain, keeper, substitute and players.
                    StartMatchActivityNew.saveTeam1Players(StartMatchActivityNew.this);
                    StartMatchActivityNew.addPlayingSquad(StartMatchActivityNew.this, dialog, 1, teamB.getPk_teamID(), captainBId,
                            keeperBId, substituteBId, teamBPlayers);
                } else {
                    StartMatchActivityNew.saveTeam2Players(StartMatchActivityNew.this);

                    // Team B finishes the flow: messages gathered in officialNames lead to
                    // showWarningDialog, and an empty list goes straight to
                    // handleDialogAction.
                    if (StartMatchActivityNew.getOfficialNames(StartMatchActivityNew.this).size() > 0) {
                        StartMatchActivityNew.showWarningDialog(StartMatchActivityNew.this, dialog, type);
                    } else {
                        StartMatchActivityNew.handleDialogAction(StartMatchActivityNew.this, dialog, type);
                    }
                }

            }


        });

    }


    /**
     * Saves the form to the existing match: reads overs and limits, resolves ground and city ids
     * by name, sends the update, mirrors the result into the local match row, then goes on to the
     * squad chain, power play, officials or closing.
     */
    public final void updateMatch(final boolean showOffcialList) {
        // Limited Overs and Pair Cricket parse the overs field, which validation has checked;
        // other types send -1.
        if (this.matchType.equalsIgnoreCase("Limited Overs") || this.matchType.equalsIgnoreCase("Pair Cricket")) {
            overs = Integer.parseInt(etOvers.getText().toString());
            if (this.matchType.equalsIgnoreCase("Pair Cricket")) {
                oversPair = Integer.parseInt(etOversPair.getText().toString());
            }

        } else {


            overs = -1;

        }

        // An empty per-bowler field keeps the previous oversLimit.
        if (!AppUtils.isNullOrEmpty(etOversLimit.getText().toString()))
            oversLimit = Integer.parseInt(etOversLimit.getText().toString());

        // A stored ground id is kept only while its stored name still equals the field text.
        // Example: groundId 7 named Oval with the field changed to Oval Park resets the id to 0;
        // if no ground of the city has that name, the name is sent and the server can return a new
        // ground.
        if (groundId == 0 || !NorviRex.getInstance().getLocalStore().getGroundName(groundId).equalsIgnoreCase(edtGround.getText().toString().trim())) {
            groundId = 0;
            if (groundList.size() == 0) {
                if (cityId > 0) {
                    groundList = NorviRex.getInstance().getLocalStore().getGroundsByCity(cityId);
                }
            }
            for (Ground ground : groundList) {
                if (edtGround.getText().toString().trim().equalsIgnoreCase(ground.getGroundName())) {
                    groundId = ground.getPkGroundId();
                    break;
                }
            }
        }

        // The city id follows the typed name when it matches a loaded city; otherwise the earlier
        // id stays.
        for (City city : cities) {
            if (edtCityTown.getText().toString().trim().equalsIgnoreCase(city.getCityName())) {
                cityId = city.getPkCityId();
                break;
            }
        }
        if (cityId == 0) {
            MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, getString(com.norvirex.norvirex.R.string.city_no_available));
            return;
        }

        // OTHER is the default when neither Tennis nor Leather is checked.
        String ballType = "OTHER";
        if (rbTennis.isChecked())
            ballType = "TENNIS";
        else if (rbLeather.isChecked())
            ballType = "LEATHER";

        // Example: a selected format with inning count 2 sends currentStep 2, whichever type the
        // spinner shows.
        if (lnrMatchFormat.getVisibility() == View.VISIBLE && matchFormats.size() > 0) {
            currentStep = (matchFormats.get(spinMatchFormat.getSelectedItemPosition()).getMatchInning());
            matchCategoryId = (matchFormats.get(spinMatchFormat.getSelectedItemPosition()).getMatchCategoryId());
            matchFormatId = (matchFormats.get(spinMatchFormat.getSelectedItemPosition()).getId());
        }
        saveMatchPrefs(ballType);

        // A ground id of 0 sends null as the id plus the typed name; a known id sends an empty
        // name.
        final CreateMatchRequest request = new CreateMatchRequest(String.valueOf(match.getPkMatchId()), String.valueOf(teamA.getPk_teamID()), String.valueOf(teamB.getPk_teamID()), String.valueOf(cityId), groundId == 0 ? null : String.valueOf(groundId), groundId == 0 ? edtGround.getText().toString().trim() : "", AppUtils.toServerDateTime(etDateTime.getText().toString()), overs, ballType, currentStep, this.matchType, tournamentId, tournamentRoundId, groupId, oversLimit, ballsLimit, maxOvers, oversPair, AppUtils.getPlatformId(this), matchCategoryId, matchFormatId);

        Logger2.log("updateMatch_request " + request.toString());
        // This loader is either handed to removePlayingSquad or dismissed on each path below.
        final Dialog progressDialog = AppUtils.showLoader(this, true);
        ApiClient2.enqueue("update_match", NorviRex.apiService.updateMatch(AppUtils.getAccessToken(this), NorviRex.getInstance().getAccessToken2(), request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Any reply resets the squad step to 0.
                dialogAction = 0;
                if (errorResponse != null) {
                    AppUtils.dismissDialog(progressDialog);
                    Logger2.log("err " + errorResponse);
                    // error 20031: the date/time is replaced with the current one
                    if (errorResponse.getCode() == 20031) {
                        String strDate = AppUtils.getCurrentDateTime();
                        etDateTime.setText(strDate);
                        // The retry keeps showOffcialList, so the flow continues as the first call
                        // would have.
                        StartMatchActivityNew.updateMatch(StartMatchActivityNew.this, showOffcialList);
                    } else {
                        MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, errorResponse.getMessage());
                    }
                    return;
                }

                JsonObject object = (JsonObject) baseResponse.getData();
                Logger2.log("updateMatch jsonObject " + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    jsonObject.optJSONObject("match_details").optInt("match_id");
                    final String ballType = jsonObject.optJSONObject("match_details").optString("ball_type");

                    // A new ground from the server is stored as active and its id replaces
                    // groundId before FK_GROUND_ID is written, so the local match row points at
                    // it.
                    if (jsonObject.optJSONObject("ground_details") != null) {
                        Ground ground = new Ground(jsonObject.optJSONObject("ground_details"));
                        ground.setIsActive(1);
                        StartMatchActivityNew.setGroundId(StartMatchActivityNew.this, ground.getPkGroundId());
                        NorviRex.getInstance();
                        NorviRex.localStore.bulkInsert(GroundTable.TABLE_NAME, new ContentValues[]{ground.getContentValue()});
                    }

                    ContentValues values = new ContentValues();
                    values.put(MatchColumns.FK_GROUND_ID, StartMatchActivityNew.getGroundId(StartMatchActivityNew.this));
                    // The row is built from the request just sent; only the date is converted
                    // again from the field.
                    values.put(MatchColumns.OVERS, request.overs);
                    values.put(MatchColumns.BALL_TYPE, request.ballType);
                    values.put(MatchColumns.MATCH_INNING, request.matchInning);
                    values.put(MatchColumns.MATCH_TYPE, request.matchType);
                    values.put(MatchColumns.START_DATETIME, AppUtils.toServerDateTime(etDateTime.getText().toString()));
                    values.put(MatchColumns.OVERS_PER_BOWLER, request.oversPerBowler);
                    // Example: The Hundred stores 100 balls per innings and 20 balls per bowler;
                    // every other type stores 0 for both.
                    values.put(MatchColumns.BALLS_PER_INNING, request.matchType.equalsIgnoreCase("The Hundred") ? 100 : 0);
                    values.put(MatchColumns.BALLS_PER_BOWLER, request.matchType.equalsIgnoreCase("The Hundred") ? 20 : 0);
                    // The scorer count is the number of loaded officials with service id 2.
                    values.put(MatchColumns.SCORER_COUNT, StartMatchActivityNew.getSelectedScorerCount(StartMatchActivityNew.this));

                    NorviRex.getInstance();
                    NorviRex.localStore.updateMatch(StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), values);

                    NorviRex.getInstance();
                    // The match object is reloaded from the updated row so the next steps read the
                    // saved values.
                    StartMatchActivityNew.setCurrentMatch(StartMatchActivityNew.this, NorviRex.localStore.getMatchById(StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId()));
                    if (jsonObject.optJSONObject("ground_details") != null) {
                        Ground ground = new Ground(jsonObject.optJSONObject("ground_details"));
                        ground.setIsActive(1);
                        StartMatchActivityNew.setGroundId(StartMatchActivityNew.this, ground.getPkGroundId());
                        NorviRex.getInstance();
                        NorviRex.localStore.bulkInsert(GroundTable.TABLE_NAME, new ContentValues[]{ground.getContentValue()});
                    }

                    Logger2.log("finalBallType " + ballType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With the official list requested and a valid setup, the flow continues to the
                // dialog; otherwise it moves on by power-play data or by opening official selection with
                // request code 10, or finishes.
                if (showOffcialList && StartMatchActivityNew.hasEnoughPlayers(StartMatchActivityNew.this)) {
                    StartMatchActivityNew.removePlayingSquad(StartMatchActivityNew.this, progressDialog);
                } else {
                    AppUtils.dismissDialog(progressDialog);
                    // Power-play data is submitted with position 2, which then chooses between
                    // officials and closing itself.
                    if (!AppUtils.isNullOrEmpty(StartMatchActivityNew.getPowerPlayData(StartMatchActivityNew.this))) {
                        StartMatchActivityNew.submitPowerPlayAndProceed(StartMatchActivityNew.this, 2);
                    } else {
                        if (openOfficialSelection) {
                            final Intent intent = new Intent(StartMatchActivityNew.this, MatchOfficialSelectionActivity.class);
                            intent.putExtra("match_id", StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId());
                            intent.putExtra("extra_ground_id", StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getFkGroundId());
                            intent.putExtra("tournament_id", tournamentId);
                            startActivityForResult(intent, 10);
                            AppUtils.applyEnterAnimation(StartMatchActivityNew.this, true);
                        } else {
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * The picker's formatted text goes into the field; the save methods convert it back for the
     * server.
     */
    @Override
    public void onDateTimeSelected(String dateTime) {
        Logger2.log("date time selected " + dateTime);
        etDateTime.setText(dateTime);

    }

    /**
     * Shows the squad upload messages and continues the flow whichever button is pressed. The
     * progress dialog is dismissed first; type is 1 from team B's upload, the value
     * handleDialogAction acts on.
     */
    public final void showWarningDialog(final Dialog dialog, final int type) {
        AppUtils.dismissDialog(dialog);
        String officialNames = "";
        for (int i = 0; i < this.officialNames.size(); i++) {
            // Example: messages <br>A<br> and <br>B<br> join into <br>A<br><br>B<br>, and sharing
            // turns each <br> into a newline.
            officialNames = officialNames + this.officialNames.get(i);
        }
        final String messageText = officialNames;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == com.norvirex.gcc.R.id.btnAction) {
                    StartMatchActivityNew.handleDialogAction(StartMatchActivityNew.this, dialog, type);
                } else if (id == com.norvirex.gcc.R.id.btnCancel) {
                    StartMatchActivityNew.handleDialogAction(StartMatchActivityNew.this, dialog, type);
                    // Share also continues the flow, then opens a plain-text share of the
                    // messages.
                    AppUtils.shareContent(StartMatchActivityNew.this, null, "text/plain", "Share via", messageText.replace("<br>", "\n"), false, "", "");
                }
            }
        };
        AppUtils.showAlertDialog(StartMatchActivityNew.this, StartMatchActivityNew.this.getString(com.norvirex.norvirex.R.string.warning), officialNames, "", Boolean.FALSE, 3, StartMatchActivityNew.this.getString(com.norvirex.norvirex.R.string.btn_ok), getString(com.norvirex.norvirex.R.string.share), listener, false);

    }

    /**
     * Moves the team names and the vs marker from the second layout into the first one's places
     * with animateViewTransition. isCityLoaded is then set and the menu rebuilt so the overflow
     * items appear.
     */
    public final void showVsLayouts() {
        animateViewTransition(layTeamNameA2, layTeamNameA1);
        animateViewTransition(layTeamNameB2, layTeamNameB1);
        animateViewTransition(viewVS2, viewVS);

        isCityLoaded = true;
        invalidateOptionsMenu();
    }

    /**
     * Opens the city or ground search with the field as a shared element. City searches return
     * with request code 8; ground searches, scoped by city_id and tournament_id, return with 9.
     */
    public final void openCityGroundSearch(boolean isCity, EditText editText) {
        ActivityOptionsCompat activityOptions;
        activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, editText, editText.getTransitionName());

        Intent intent = new Intent(StartMatchActivityNew.this, CityGroundSearchActivityKt.class);
        intent.putExtra("extra_is_city_search", isCity);
        if (!isCity) {
            intent.putExtra("city_id", cityId);
            intent.putExtra("tournament_id", tournamentId);

        }
        startActivityForResult(intent, isCity ? 8 : 9, activityOptions.toBundle());
    }

    /**
     * Downloads ground metadata page by page for a city, stores each page locally, then loads the
     * city's grounds into the form. The type argument carries the city id. Page 1 is asked for
     * when pageNumber is null, and each later page passes the previous page's datetime as
     * metadataTime.
     */
    public final void syncGroundMetadata(final Long pageNumber, final Long metadataTime, final Long serverMetadataTime, final int type) {
        // One shared dialog covers all pages; a new one is made only while none exists, and a
        // failure to show it is ignored so the sync still runs.
        if (progressDialog == null)
            try {
                if (!isFinishing())
                    progressDialog = AppUtils.showProgressDialog(StartMatchActivityNew.this, getString(com.norvirex.norvirex.R.string.loadin_ground_data), false);
            } catch (Exception e) {

            }


        ApiClient2.enqueue("get_metadata", NorviRex.apiService.getGroundMetadata(AppUtils.getAccessToken(this), type, pageNumber == null ? Long.valueOf(1) : pageNumber, metadataTime, null, 5000), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // On error the progress dialog is dismissed and loadGrounds still runs, so the
                // screen carries on with whatever grounds are already stored locally.
                if (errorResponse != null) {
                    AppUtils.dismissDialog(progressDialog);
                    Logger2.log(errorResponse.getMessage());

                    StartMatchActivityNew.loadGrounds(StartMatchActivityNew.this, type);
                    return;
                }
                Logger2.log("Citiesresponse: " + baseResponse);

                JSONArray groundArray = null;
                try {
                    groundArray = baseResponse.getJsonArray();
                    // An empty or missing page stores nothing but still moves on to the paging
                    // check.
                    if (groundArray != null && groundArray.length() > 0) {
                        ContentValues[] values = new ContentValues[groundArray.length()];
                        for (int i = 0; i < groundArray.length(); i++) {
                            Ground ground = new Ground(groundArray.getJSONObject(i));

                            values[i] = ground.getContentValue();
                        }

                        NorviRex.getInstance();
                        NorviRex.localStore.bulkInsert(GroundTable.TABLE_NAME, values);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // fetch the next page, or store the sync time once all pages are in
                if (baseResponse.hasPage() && baseResponse.getPage().hasNextPage()) {
                    StartMatchActivityNew.syncGroundMetadata(StartMatchActivityNew.this, baseResponse.getPage().getNextPage(),
                            baseResponse.getPage().getDatetime(), serverMetadataTime, type);
                } else {
                    // The last page's server datetime becomes the stored ground sync time.
                    if (baseResponse.getPage() != null)
                        SharedPrefs.getInstance(StartMatchActivityNew.this, AppConstants.norvirexPref).putLong("sync_ground_date_time", baseResponse.getPage().getServerdatetime());
                    AppUtils.dismissDialog(progressDialog);
                    StartMatchActivityNew.loadGrounds(StartMatchActivityNew.this, type);
                }
            }
        });
    }

    /**
     * Asks whether to start a challenge match between the two teams. Confirming stores the reply's
     * mapping_id in ballTypeIndex, which createMatch sends. A null reply shows nothing.
     */
    public void showChallengeMatchDialog(final JSONObject data) {
        if (data != null) {

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                        ballTypeIndex = data.optInt("mapping_id");
                    }
                }
            };


            AppUtils.showAlertDialog(this, getString(com.norvirex.norvirex.R.string.challenge_match), getString(com.norvirex.norvirex.R.string.challenge_match_alert_msg, teamA.getName(), teamB.getName()), "", Boolean.TRUE, 3, getString(com.norvirex.norvirex.R.string.yes_i_am_sure), getString(com.norvirex.norvirex.R.string.btn_cancel), listener, false);
        }
    }
    public boolean isDataChanged = false;

    /**
     * Animates a view onto another view's position and size: X, Y, width and height run together
     * from the moving view's current values to the target's, with fast-out slow-in easing,
     * starting after animationDuration and lasting as long. The values are read when called, so
     * both views need to be laid out; before layout they read as 0.
     */
    public final void animateViewTransition(final View viewToMove, final View viewToAlignto) {

        final float startTransitionX = viewToMove.getX();
        final float startTransitionY = viewToMove.getY();

        final float endTransitionX = viewToAlignto.getX();
        final float endTransitionY = viewToAlignto.getY();

        int startTransitionViewWidth = viewToMove.getWidth();
        int startTransitionViewHeight = viewToMove.getHeight();

        int endTransitionViewWidth = viewToAlignto.getWidth();
        int endTransitionViewheight = viewToAlignto.getHeight();

        AnimatorSet animationSet = new AnimatorSet();

        ValueAnimator translateX = ValueAnimator.ofFloat(startTransitionX, endTransitionX);
        translateX.setDuration(animationDuration);
        translateX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewToMove.setX((float) animation.getAnimatedValue());
            }
        });

        ValueAnimator translateY = ValueAnimator.ofFloat(startTransitionY, endTransitionY);
        translateY.setDuration(animationDuration);
        translateY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewToMove.setY((float) animation.getAnimatedValue());
            }
        });

        ValueAnimator resizeWidth = ValueAnimator.ofInt(startTransitionViewWidth, endTransitionViewWidth);
        resizeWidth.setDuration(animationDuration);
        resizeWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Width and height go through the layout params, so the view is really resized
                // rather than scaled.
                int newViewWidth = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = viewToMove.getLayoutParams();
                layoutParams.width = newViewWidth;
                viewToMove.setLayoutParams(layoutParams);
            }
        });

        ValueAnimator resizeHeight = ValueAnimator.ofInt(startTransitionViewHeight, endTransitionViewheight);
        resizeHeight.setDuration(animationDuration);
        resizeHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newViewHeight = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = viewToMove.getLayoutParams();
                layoutParams.height = newViewHeight;
                viewToMove.setLayoutParams(layoutParams);
            }
        });

        animationSet.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        animationSet.playTogether(translateX, translateY, resizeWidth, resizeHeight);
        animationSet.addListener(new TeamLayoutAnimationListener(this));
        animationSet.setStartDelay(animationDuration);
        animationSet.start();
    }

    /**
     * Full check used by btnNext, covering the form, both teams and both squads. Checks run in
     * order and the first failure marks its field or shows a toast and returns false. Unequal
     * squad sizes also return false but open a dialog whose confirm button saves anyway.
     */
    public final boolean validateMatchInputs() {
        if ((matchType.equalsIgnoreCase("Limited Overs") || matchType.equalsIgnoreCase("Pair Cricket")) && TextUtils.isEmpty(etOvers.getText().toString().trim())) {
            TextInputLayout ilOvers = (TextInputLayout) findViewById(com.norvirex.norvirex.R.id.ilOvers);
            ilOvers.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_overs));
            ilOvers.setErrorEnabled(true);
            etOvers.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(etOvers.getText().toString().trim()) && Integer.parseInt(etOvers.getText().toString()) == 0) {
            TextInputLayout ilOvers = (TextInputLayout) findViewById(com.norvirex.norvirex.R.id.ilOvers);
            ilOvers.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_overs));
            ilOvers.setErrorEnabled(true);
            etOvers.requestFocus();
            return false;
        } else if ((matchType.equalsIgnoreCase("Limited Overs") || matchType.equalsIgnoreCase("Pair Cricket")) && !TextUtils.isEmpty(etOversLimit.getText().toString().trim()) && Integer.parseInt(etOvers.getText().toString()) < Integer.parseInt(etOversLimit.getText().toString())) {
            TextInputLayout ilOversLimit = (TextInputLayout) findViewById(com.norvirex.norvirex.R.id.ilOversLimit);
            ilOversLimit.setError(getString(com.norvirex.norvirex.R.string.error_reduce_over_not_valid));
            ilOversLimit.setErrorEnabled(true);
            etOversLimit.requestFocus();
            return false;
        } else if (matchType.equalsIgnoreCase("Pair Cricket") && TextUtils.isEmpty(etOversPair.getText().toString().trim())) {
            ilOversPair.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_overs));
            ilOversPair.setErrorEnabled(true);
            etOversPair.requestFocus();
            return false;
        } else if (matchType.equalsIgnoreCase("Pair Cricket") && (Integer.parseInt(etOvers.getText().toString()) < Integer.parseInt(etOversPair.getText().toString()) || Integer.parseInt(etOversPair.getText().toString().trim()) < 1)) {
            ilOversPair.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_valid_overs));
            ilOversPair.setErrorEnabled(true);
            etOversPair.requestFocus();
            return false;
        } else if (matchType.equalsIgnoreCase("Pair Cricket") && Integer.parseInt(etOversPair.getText().toString()) > 0 && Integer.parseInt(etOvers.getText().toString()) % Integer.parseInt(etOversPair.getText().toString()) != 0) {
            ilOversPair.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_valid_overs));
            ilOversPair.setErrorEnabled(true);
            etOversPair.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(edtCityTown.getText().toString().trim())) {
            ilCityOrTown.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_city_town));
            return false;
        } else if (TextUtils.isEmpty(edtGround.getText().toString().trim())) {
            ilGrounds.setError(getString(com.norvirex.norvirex.R.string.error_Please_enter_ground));
            return false;
        } else if (teamA == null) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_team_a));
            return false;
        } else if (teamB == null) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_team_b));
            return false;
        } else if (teamAPlayers != null && teamAPlayers.size() == 0) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_any_player_a, teamA.getName()));
            int orangeColor = ContextCompat.getColor(this, com.norvirex.norvirex.R.color.orange_dark);
            int white = ContextCompat.getColor(this, com.norvirex.norvirex.R.color.green_background_color);
            AppUtils.highlightViews(tvTeamASquad1, orangeColor, white);
            return false;
        } else if (teamBPlayers != null && teamBPlayers.size() == 0) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_any_player_a, teamB.getName()));
            int orangeColor = ContextCompat.getColor(this, com.norvirex.norvirex.R.color.orange_dark);
            int white = ContextCompat.getColor(this, com.norvirex.norvirex.R.color.green_background_color);
            AppUtils.highlightViews(tvTeamBSquad1, orangeColor, white);
            return false;
        } else if (teamAPlayers != null && teamAPlayers.size() <= 1) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_any_player_Max_player, teamA.getName()));
            return false;
        } else if (teamBPlayers != null && teamBPlayers.size() <= 1) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_msg_please_select_any_player_Max_player, teamB.getName()));
            return false;
        } else if (!rbTennis.isChecked() && !rbLeather.isChecked() && !rbOther.isChecked()) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.select_ball_type_msg));
            int orangeColor = ContextCompat.getColor(StartMatchActivityNew.this, com.norvirex.norvirex.R.color.orange_dark);
            int white = ContextCompat.getColor(StartMatchActivityNew.this, com.norvirex.norvirex.R.color.white);
            AppUtils.highlightViews(lnrBallType, orangeColor, white);
            return false;
        } else if (!AppUtils.isNetworkAvailable(this)) {
            MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.error_internet));
            return false;
        } else if (teamAPlayers != null && teamBPlayers != null && teamAPlayers.size() != teamBPlayers.size()) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case com.norvirex.gcc.R.id.btnAction:
                            // The value of dialogAction, set elsewhere, picks what the confirm
                            // button does. With 0, a new match is created (checkUserCreateMatch)
                            // only when no upload is in progress and no match with a non-zero id
                            // is current; otherwise the match is updated.
                            if (dialogAction == 0) {
                                if (!isUploadingFlag(StartMatchActivityNew.this) && (getCurrentMatch(StartMatchActivityNew.this) == null || getCurrentMatch(StartMatchActivityNew.this).getPkMatchId() == 0)) {
                                    checkUserCreateMatch(StartMatchActivityNew.this, teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                                } else {
                                    updateMatch(StartMatchActivityNew.this, true);
                                }
                            } else if (dialogAction == 1) {
                                Dialog d = AppUtils.showProgressDialog(StartMatchActivityNew.this, true);
                                addPlayingSquad(StartMatchActivityNew.this, d, 0, teamA.getPk_teamID(), captainAId, keeperAId, substituteAId, teamAPlayers);
                            } else if (dialogAction == 2) {
                                Dialog d = AppUtils.showProgressDialog(StartMatchActivityNew.this, true);
                                // The arguments are passed in a different order from the team A
                                // call above. keeperBId and substituteBId go where keeperAId
                                // and substituteAId sit for team A.
                                addPlayingSquad(StartMatchActivityNew.this, d, 1, teamB.getPk_teamID(), captainBId, keeperBId, substituteBId, teamBPlayers);
                            }
                            break;
                    }
                }
            };

            AppUtils.showConfirmDialog(StartMatchActivityNew.this, getString(com.norvirex.norvirex.R.string.playing_squad), getString(com.norvirex.norvirex.R.string.Playing_Squad_fail_mesg, teamA.getName(), teamB.getName())
                    , "", Boolean.TRUE, 3, getString(com.norvirex.norvirex.R.string.yes_i_am_sure), getString(com.norvirex.norvirex.R.string.btn_cancel), onClickListener, false);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks the server for matches already set up between team A and team B and offers to load one.
     * It runs only when both teams are set, the argument is not -1, and isSaveForLater is true.
     * Both team binders call it, passing a team id.
     */
    public final void checkExistingMatch(int pkMatchId) {

        if (teamA != null && teamB != null && pkMatchId != -1 && isSaveForLater) {
            ApiCallback callback = new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse err, BaseResponse response) {

                    // On error the challenge check runs instead.
                    if (err != null) {
                        Logger2.print("err " + err);
                        checkChallengeStatus();
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        Logger2.print("checkExistingMatch " + jsonObject);
                        final JSONArray d = jsonObject.optJSONArray("matches");
                        // With no existing match nothing more happens here, and no challenge check
                        // runs.
                        if (d != null && d.length() > 0) {
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    switch (view.getId()) {
                                        case com.norvirex.gcc.R.id.btnAction:
                                            // One match loads straight through matchHelper, whose
                                            // result comes back to onMatchSelected; several open
                                            // the upcoming-match list, which returns with request
                                            // code 5.
                                            if (d.length() == 1) {
                                                isSaveForLater = false;
                                                alertDialog = AppUtils.showProgressDialog(StartMatchActivityNew.this, true);
                                                try {
                                                    JSONObject matchItem = d.getJSONObject(0);
                                                    Logger2.printTagged("matchItem", "=" + matchItem.optInt("match_id"));
                                                    matchHelper.loadMatch(0, matchItem.optInt("match_id"), 2, null, null);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Intent intent = new Intent(StartMatchActivityNew.this, SelectUpcomingMatchActivity.class);
                                                intent.putExtra("matchArray", d.toString());
                                                startActivityForResult(intent, 5);
                                                AppUtils.applyTransition(StartMatchActivityNew.this, true);
                                            }
                                            break;

                                        // Declining goes on to the challenge check.
                                        case com.norvirex.gcc.R.id.btnCancel:
                                            checkChallengeStatus();
                                            break;
                                    }
                                }
                            };


                            AppUtils.showConfirmDialog(StartMatchActivityNew.this, getString(com.norvirex.norvirex.R.string.same_match_alert), getString(com.norvirex.norvirex.R.string.same_upcoming_match_alert_mesg), ""
                                    , Boolean.TRUE, 3, getString(com.norvirex.norvirex.R.string.btn_same_match), getString(com.norvirex.norvirex.R.string.btn_cancel), onClickListener, false);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            ApiClient2.call("check_for_match_exist", NorviRex.apiService.checkMatchExist(AppUtils.getSessionToken(this), NorviRex.getInstance().getAccessToken2(), teamA.getPk_teamID(), teamB.getPk_teamID()), callback);
        }
    }

    /**
     * Request codes of the screens started from here. The squad screens use 3 and 4 and the rounds
     * screen 6 as literals. Code 5 is the one SelectUpcomingMatchActivity is started with, and its
     * case reads the chosen match.
     */
    public static final int REQUEST_CODE_TEAM_A = 1;
    public static final int REQUEST_CODE_TEAM_B = 2;
    public static final int REQUEST_CODE_SELECT_OFFICIALS = 5;
    public static final int REQUEST_CODE_GROUND = 9;
    public static final int REQUEST_CODE_CITY = 8;
    public static final int REQUEST_CODE_MANAGE_OFFICIALS = 10;
    public static final int REQUEST_CODE_POWER_PLAY = 7;
    public static final int REQUEST_CODE_MORE_MATCH_SETTINGS = 11;
    /**
     * From the resume_score extra; selects the resume path in onCreate.
     */
    public boolean resumeScore = false;
    public boolean isPendingSetup = false;

    // Dismisses the progress dialog and refreshes the match data once the broadcast arrives
    public class RefreshMatchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                StartMatchActivityNew.runRefreshMatchDataAfterReceive(StartMatchActivityNew.this);
            }
        }
    }

    /**
     * Lighter check used by startMatch, the officials buttons, the menu actions and
     * loadTeamSquads: form fields and team choice but no squads. It also requires the ground name
     * to pass isValidName, and it checks pair overs only against the total, without the
     * divisibility rule of validateMatchInputs.
     */
    public final boolean validateMatchInput() {
        if ((matchType.equalsIgnoreCase("Limited Overs") || matchType.equalsIgnoreCase("Pair Cricket")) && TextUtils.isEmpty(etOvers.getText().toString().trim())) {
            TextInputLayout inputLayout = findViewById(R.id.ilOvers);
            inputLayout.setError(getString(R.string.error_Please_enter_overs));
            inputLayout.setErrorEnabled(true);
            etOvers.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(etOvers.getText().toString().trim()) && Integer.parseInt(etOvers.getText().toString()) == 0) {
            TextInputLayout inputLayout = findViewById(R.id.ilOvers);
            inputLayout.setError(getString(R.string.error_Please_enter_overs));
            inputLayout.setErrorEnabled(true);
            etOvers.requestFocus();
            return false;
        } else if ((matchType.equalsIgnoreCase("Limited Overs") || matchType.equalsIgnoreCase("Pair Cricket"))
                && !TextUtils.isEmpty(etOversLimit.getText().toString().trim()) && Integer.parseInt(etOvers.getText().toString()) < Integer.parseInt(etOversLimit.getText().toString())) {
            TextInputLayout inputLayout = findViewById(R.id.ilOversLimit);
            inputLayout.setError(getString(R.string.error_reduce_over_not_valid));
            inputLayout.setErrorEnabled(true);
            etOversLimit.requestFocus();
            return false;
        } else if (matchType.equalsIgnoreCase("Pair Cricket") && TextUtils.isEmpty(etOversPair.getText().toString().trim())) {
            ilOversPair.setError(getString(R.string.error_Please_enter_overs));
            ilOversPair.setErrorEnabled(true);
            etOversPair.requestFocus();
            return false;
        } else if (matchType.equalsIgnoreCase("Pair Cricket") && Integer.parseInt(etOvers.getText().toString()) < Integer.parseInt(etOversPair.getText().toString())) {
            ilOversPair.setError(getString(R.string.error_Please_enter_valid_overs));
            ilOversPair.setErrorEnabled(true);
            etOversPair.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(edtCityTown.getText().toString().trim())) {
            ilCityOrTown.setError(getString(R.string.error_Please_enter_city_town));
            return false;
        } else if (TextUtils.isEmpty(edtGround.getText().toString().trim())) {
            ilGrounds.setError(getString(R.string.error_Please_enter_ground));
            return false;
        } else if (!AppUtils.isValidName(edtGround.getText().toString().trim())) {
            ilGrounds.setError(getString(R.string.error_please_valid_name));
            return false;
        } else if (!rbTennis.isChecked() && !rbLeather.isChecked() && !rbOther.isChecked()) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.select_ball_type_msg));
            int backgroundColor = ContextCompat.getColor(this, R.color.orange_dark);
            int textColor = ContextCompat.getColor(this, R.color.white);
            AppUtils.animateBackground(lnrBallType, backgroundColor, textColor);
            return false;
        } else if (teamA == null) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.error_msg_please_select_team_a));
            return false;
        } else if (teamB == null) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.error_msg_please_select_team_b));
            return false;
        } else if (!AppUtils.isNetworkAvailable(StartMatchActivityNew.this)) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.error_internet));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Results from the screens this activity starts. Only RESULT_OK is handled; a cancelled screen
     * leaves everything as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d("RESULT_OK " + resultCode);
        // -1 means no previous team, which keeps the squad in the team binders.
        int previousTeamId = -1;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TEAM_A:
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle extras = data.getExtras();
                        isSaveForLater = true;
                        if (extras != null) {
                            if (teamA != null) {
                                previousTeamId = teamA.getPk_teamID();
                            }
                            // A team chosen through search is written to the local team table
                            // before binding.
                            teamA = extras.getParcelable("Selected Team");
                            if (teamA != null) {
                                if (extras.getBoolean("from_search")) {
                                    NorviRex.getApp();
                                    NorviRex.database.insertOrUpdate(TeamTable.TABLE, new ContentValues[]{teamA.getContentValue()});
                                }
                                onTeamASelected(previousTeamId);
                                AppUtils.stopBlink(layTeamA2);
                                // When the team screen also returns players, they become the squad
                                // and the prompt on the other slot is skipped.
                                if (data.hasExtra("player_list")) {
                                    setTeamAPlayers(data);
                                    break;
                                }
                                // The other slot blinks to prompt for team B.
                                if (teamB == null) {
                                    AppUtils.startBlink(this, layTeamB2);
                                }
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_TEAM_B: {
                    isSaveForLater = true;
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        if (teamB != null) {
                            previousTeamId = teamB.getPk_teamID();
                        }
                        teamB = extras.getParcelable("Selected Team");
                        if (teamB != null) {
                            if (extras.getBoolean("from_search")) {
                                NorviRex.getApp();
                                NorviRex.database.insertOrUpdate(TeamTable.TABLE, new ContentValues[]{teamB.getContentValue()});
                            }
                            onTeamBSelected(previousTeamId);
                            AppUtils.stopBlink(layTeamB2);
                            if (data.hasExtra("player_list")) {
                                setTeamBPlayers(data);
                                break;
                            }
                            if (teamA == null) {
                                AppUtils.startBlink(this, layTeamA2);
                            }
                        }
                    }
                    break;
                }
                // 3 and 4 are team A's and team B's squad screens.
                case 3:
                    if (data.getExtras() != null) {
                        setTeamAPlayers(data);
                    }
                    break;
                case 4:
                    if (data.getExtras() != null) {
                        setTeamBPlayers(data);
                    }
                    break;
                // Code 5 returns a chosen upcoming match; matchHelper loads it and onMatchSelected
                // applies it.
                case REQUEST_CODE_SELECT_OFFICIALS:
                    if (resultCode == Activity.RESULT_OK) {
                        isSaveForLater = false;
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            alertDialog = AppUtils.showProgressDialog(StartMatchActivityNew.this, true);
                            final MultipleMatchItem matchItem = (MultipleMatchItem) bundle.getSerializable("match");
                            Logger2.d("matchItem", "=" + matchItem.getTeamA());
                            matchHelper.performMatchAction(0, matchItem.getMatchId(), 2, null, matchItem);
                        }
                    }
                    break;
                case 6: {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The rounds screen can ask this screen to close too, passing its data on
                        // as the result.
                        if (data.hasExtra("isFinishActivity") && extras.getBoolean("isFinishActivity", false)) {
                            setResult(Activity.RESULT_OK, data);
                            finish();
                            break;
                        }
                        tournamentRoundId = extras.getInt("tournament_round_id");
                        groupId = Integer.parseInt(extras.getString("tournament_group_id", "0"));
                    }
                    break;
                }
                // A chosen city fills the field, which clears the ground through the city watcher,
                // and starts a ground sync for that city.
                case REQUEST_CODE_CITY:
                    if (data.getExtras() != null) {
                        City city = data.getExtras().getParcelable("city_id");
                        cityId = city.getPkCityId();
                        edtCityTown.setText(city.getCityName());
                        ilCityOrTown.setError("");
                        syncGroundMetadata(null, null, SharedPrefs.getInstance(this, AppConstants.norvirexPref)
                                .getLong("sync_ground_date_time", 0), cityId);
                    }
                    break;
                // A chosen ground sets both the field and its id, so no name lookup is needed on
                // save.
                case REQUEST_CODE_GROUND:
                    if (data.getExtras() != null) {
                        Ground ground = data.getExtras().getParcelable("extra_ground_id");
                        edtGround.setText(ground.getGroundName());
                        groundId = ground.getPkGroundId();
                        ilGrounds.setError("");
                    }
                    break;
                case REQUEST_CODE_POWER_PLAY:
                    if (data.getExtras() != null) {
                        if (data.hasExtra("extra_power_play_data")) {
                            powerPlayData = data.getExtras().getString("extra_power_play_data");
                        }
                        // getInt gives 0 when the extra is missing, and 0 leaves the badge
                        // unchanged.
                        int value = data.getExtras().getInt("extra_power_play_number");
                        if (value > 0) {
                            tvPowerPlayNumber.setVisibility(View.VISIBLE);
                            tvPowerPlayNumber.setText(String.valueOf(value));
                        }
                    }
                    break;
                // Back from the officials screen: reload the officials, which also reloads the
                // power play.
                case REQUEST_CODE_MANAGE_OFFICIALS:
                    loadOfficials();
                    break;
                case REQUEST_CODE_MORE_MATCH_SETTINGS:
                    if (data.getExtras() != null) {
                        if (data.hasExtra("extra_match_settings_data")) {
                            matchSettingsData = data.getExtras().getString("extra_match_settings_data");
                        }
                    }
                    break;
                // Any other code goes to the media uploader.
                default:
                    liveScoringHelper.handleActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Radio-button counterpart of the type spinner for the three inning options, setting the same
     * fields as the matching spinner cases.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rbOneInning:
                    etOvers.setText("");
                    tvInfoOfTheHundred.setVisibility(View.GONE);
                    layOvers.setVisibility(View.VISIBLE);
                    etOvers.requestFocus();
                    currentStep = 1;
                    matchType = "Limited Overs";
                    ballsLimit = 0;
                    maxOvers = 0;
                    break;
                case R.id.rb100Balls:
                    tvInfoOfTheHundred.setVisibility(View.VISIBLE);
                    matchType = "The Hundred";
                    layOvers.setVisibility(View.GONE);
                    currentStep = 1;
                    ballsLimit = 100;
                    maxOvers = 20;
                    break;
                case R.id.rbTwoInning:
                    tvInfoOfTheHundred.setVisibility(View.GONE);
                    matchType = "Unlimited Overs";
                    layOvers.setVisibility(View.GONE);
                    currentStep = 2;
                    ballsLimit = 0;
                    maxOvers = 0;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the screen and picks one of three entry paths from the intent: resume a known match,
     * clone a match by id, or start fresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_match_coordinator_new);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Listeners and defaults come before the entry paths, so values those paths write, such as
        // the overs text, already drive the per-bowler calculation.
        setupFormListeners();
        resumeScore = getIntent().getBooleanExtra("resume_score", false);
        isCloneMatch = getIntent().getBooleanExtra("extra_is_clone", false);
        if (getIntent().hasExtra("extra_is_schedule")) {
            isScheduleMatch = getIntent().getExtras().getBoolean("extra_is_schedule");
            if (isScheduleMatch) {
                setTitle(getString(R.string.schedule_match_manual));
                btnNext.setVisibility(View.GONE);
                btnSaveForLater.setBackgroundResource(R.drawable.ripple_btn_save);
                btnSaveForLater.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                setTitle(getString(R.string.menu_start_a_match));
            }
        } else {
            setTitle(getString(R.string.menu_start_a_match));
        }
        // Resume: teams, match and tournament come from the intent, the animation is shortened to
        // 400 ms, and squads and officials load from the local store and the server.
        if (resumeScore) {
            teamA = getIntent().getExtras().getParcelable("selected_team_a");
            teamB = getIntent().getExtras().getParcelable("selected_team_b");
            match = getIntent().getExtras().getParcelable("match");
            tournamentId = getIntent().getIntExtra("tournament_id", 0);
            tournamentRoundId = getIntent().getIntExtra("tournament_round_id", 0);
            animationDuration = 400L;
            loadTeamSquads();
            loadOfficials();
        } else if (isCloneMatch) {
            matchId = getIntent().getExtras().getInt("match_id", 0);
            hasChanges = getIntent().getBooleanExtra("is_tournament_match", false);
            if (hasChanges) {
                tournamentId = getIntent().getIntExtra("tournament_id", 0);
                tournamentRoundId = getIntent().getIntExtra("tournament_round_id", 0);
            }
            loadMatchData();
        } else {
            hasChanges = getIntent().getBooleanExtra("is_tournament_match", false);
            if (hasChanges) {
                tournamentId = getIntent().getIntExtra("tournament_id", 0);
                tournamentRoundId = getIntent().getIntExtra("tournament_round_id", 0);
            }
            // Fresh start: team A's empty slot blinks to prompt the first pick.
            AppUtils.startBlink(StartMatchActivityNew.this, layTeamA2);
        }
        LayoutInflater layoutInflater = getLayoutInflater();
        matchHelper = new MatchActionHandler(this, layoutInflater, this);
        matchHelper.setStartMatchMode(true);
        setTitle(getString(isScheduleMatch ? R.string.schedule_match_manual : R.string.menu_start_a_match));
        // true when a match is known, so the format and type spinners preselect that match's
        // values.
        loadCreateMatchFormData(match != null);
        // Runs after the entry paths so a saved tournament setup or the user's city can fill an
        // empty form.
        restoreSavedSetup();

        Logger2.d("click ::::: " + AppUtils.isClickAllowed());
        tvInfoOfTheHundred.setOnClickListener((new View.OnClickListener() {
            public final void onClick(View v) {
                if (AppUtils.isClickAllowed()) {
                    AppUtils.showInfoDialog(StartMatchActivityNew.this);
                } else {
                    AppUtils.showInfoScreen(StartMatchActivityNew.this);
                }
            }
        }));
    }

    /**
     * Menu items follow the state: the help item is hidden each time; once the toss is marked
     * done, the overflow, the rounds item for tournaments, and match settings unless the type is
     * special; once both teams are shown, the overflow with delete hidden and match settings.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start_match, menu);
        MenuItem menuItemOverflow = menu.findItem(R.id.action_overflow);
        MenuItem scoringHelpItem = menu.findItem(R.id.action_video_help);

        scoringHelpItem.setVisible(false);
        if (isTossDone) {
            if (!menuItemOverflow.isVisible()) {
                menuItemOverflow.setVisible(true);
            }
            MenuItem tournamentRoundItem = menu.findItem(R.id.action_add_rounds);
            if (tournamentId > 0) {
                tournamentRoundItem.setVisible(true);
            }

            MenuItem matchSettingsItem = menu.findItem(R.id.navMatchSettings);
            matchSettingsItem.setVisible(!AppUtils.isSpecialMatchType(matchType));
        } else if (isCityLoaded) {
            if (!menuItemOverflow.isVisible()) {
                menuItemOverflow.setVisible(true);
            }
            MenuItem deleteMatchMenuItem = menu.findItem(R.id.action_delete);
            deleteMatchMenuItem.setVisible(false);

            MenuItem matchSettingsItem = menu.findItem(R.id.navMatchSettings);
            matchSettingsItem.setVisible(!AppUtils.isSpecialMatchType(matchType));
        }
        return super.onPrepareOptionsMenu(menu);
    }
    public int ballType = 0;
    /**
     * When true, both team pickers show a warning instead of opening.
     */
    public boolean teamChangeLocked = false;

    /**
     * Walkover, abandon, delay and photo act at once on an existing match. Without one, the form
     * is checked, the matching pending flag is set and the match is created first, and the create
     * callbacks then open that action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                confirmExit();
                break;
            // Deleting first checks permission with the server; deleteMatch runs only after that
            // check succeeds.
            case R.id.action_delete:
                View.OnClickListener deleteListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                            checkUserCanDelete(StartMatchActivityNew.this);
                        }
                    }
                };

                AppUtils.showConfirmDialog(this, getString(R.string.delete_match_title), getString(R.string.alert_msg_confirmed_delete_match),
                        "", Boolean.TRUE, 1,
                        getString(R.string.btn_delete), getString(R.string.btn_cancel),
                        deleteListener, false);
                break;
            case R.id.action_walkover:
                if (match != null) {
                    showWalkoverDialog();
                } else {
                    AppUtils.hideKeyboard(StartMatchActivityNew.this, edtGround);
                    if (validateMatchInput()) {
                        isFormatSelected = true;
                        checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                    }
                }
                break;
            case R.id.action_abandon:
                if (match != null) {
                    showAbandonMatchDialog();
                } else {
                    if (validateMatchInput()) {
                        abandonInProgress = true;
                        checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                    }
                }
                break;
            case R.id.action_delay:
                if (match != null) {
                    showMatchDelayDialog();
                } else {
                    if (validateMatchInput()) {
                        delayPending = true;
                        checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                    }
                }
                break;
            // The rounds screen gets the tournament, the current match id and the round, and
            // returns with request code 6.
            case R.id.action_add_rounds:
                Intent intent = new Intent(StartMatchActivityNew.this, MapRoundsGroupsActivityKt.class);
                intent.putExtra("tournament_id", tournamentId);
                intent.putExtra("matchId", match.getPkMatchId());
                intent.putExtra("tournament_round_id", tournamentRoundId);
                startActivityForResult(intent, 6);
                break;

            case R.id.action_take_photo:
                if (match != null) {
                    liveScoringHelper = new MediaUploader(this, match.getPkMatchId(), false);
                    loadMatchData2();
                } else {
                    if (validateMatchInput()) {
                        isLive = true;
                        checkUserCreateMatch(teamA.getPk_teamID(), teamB.getPk_teamID(), tournamentId, true);
                    }
                }
                break;
            // With a match, settings open for it and are saved by that screen; without one, the
            // screen gets -1 and the current matchSettingsData and returns its choices with
            // request code 11.
            case R.id.navMatchSettings:
                if (match != null) {
                    Intent settingsIntent = new Intent(this, MatchSettingsActivityKt.class);
                    settingsIntent.putExtra("match_id", match.getPkMatchId());
                    settingsIntent.putExtra("match_overs", Integer.valueOf(match.getOvers()));
                    startActivity(settingsIntent);
                    AppUtils.applyTransition(this, true);
                } else {
                    Intent settingsIntent = new Intent(this, MatchSettingsActivityKt.class);
                    settingsIntent.putExtra("match_id", -1);
                    settingsIntent.putExtra("match_overs", -1);
                    settingsIntent.putExtra("extra_match_settings_data", matchSettingsData);
                    startActivityForResult(settingsIntent, 11);
                    AppUtils.applyTransition(this, true);
                }
                break;
            case R.id.action_video_help:
                try {
                    Intent videoIntent = new Intent(StartMatchActivityNew.this, VideoYouTubePlayerActivity.class);
                    // The video id comes from the app's help videos when they are loaded, else
                    // from a string resource.
                    videoIntent.putExtra("extra_video_id", NorviRex.getInstance().getHelpVideos() != null ? NorviRex.getInstance().getHelpVideos().getStartMatchVideo() : getString(R.string.help_video_start_match));
                    startActivity(videoIntent);
                } catch (ActivityNotFoundException ex) {

                    ex.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after unregistering, so it is not unregistered again.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        if (matchDismissReceiver != null) {
            unregisterReceiver(matchDismissReceiver);
            matchDismissReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (liveScoringHelper != null) {
            liveScoringHelper.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (liveScoringHelper != null)
            liveScoringHelper.restoreState(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (liveScoringHelper != null)
            liveScoringHelper.saveState(outState);
    }

    /**
     * Pending calls are cancelled by tag when the screen stops, so their callbacks do not run
     * against a hidden screen.
     */
    @Override
    public void onStop() {
        ApiClient2.cancel("remove_playing_squad");
        ApiClient2.cancel("add_playing_squad");
        ApiClient2.cancel("create_match");
        ApiClient2.cancel("update_match");
        ApiClient2.cancel("get_team_player");
        ApiClient2.cancel("delete_match");
        ApiClient2.cancel("check_user_can_delete");
        ApiClient2.cancel("set_match_end");
        ApiClient2.cancel("set_pause_inning");
        ApiClient2.cancel("check_for_match_exist");
        ApiClient2.cancel("checkIsChallengeActive");
        ApiClient2.cancel("get_match_data");
        super.onStop();
    }

    /**
     * Asks the server whether a challenge is active between the two teams and shows the challenge
     * dialog with the reply. An error is only logged.
     */
    public void checkChallengeStatus() {
        final Dialog dialog = AppUtils.showProgressDialog(this, true);
        ApiClient2.call("checkIsChallengeActive", NorviRex.apiService.getChallengeStatus(AppUtils.getAuthHeader(this), NorviRex.getInstance().getAccessToken2(),
                teamA.getPk_teamID(), teamB.getPk_teamID()), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                AppUtils.dismissDialog(dialog);
                if (err != null) {
                    Logger2.log("checkIsChallengeActive err " + err);
                } else {
                    JSONObject jsonObject;
                    JsonObject data = (JsonObject) response.getData();
                    Logger2.log("checkIsChallengeActive " + data);
                    try {
                        jsonObject = new JSONObject(data.toString());
                        showChallengeMatchDialog(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Flags the end-match request and creates the match with the squad step enabled.
     */
    public void requestEndMatch() {
        endMatchPending = true;
        createMatch(true);
    }

    /*
   Checks whether the user may create this match
    */
    public final void checkUserCreateMatch(int teamAId, int teamBId, int tournamentId, boolean isClick) {
        // Asks the server whether the user may create a match between these teams; success creates
        // the match.
        final Dialog dialog = AppUtils.showProgressDialog(this, true);
        CheckUserCreateMatchRequest checkUserCreateMatchRequest = new CheckUserCreateMatchRequest(teamAId, teamBId, tournamentId);


        Logger2.log("checkUserCreateMatch request " + checkUserCreateMatchRequest.toString());
        ApiClient2.call("check_user_create_match", NorviRex.apiService.postCheckUserCreateMatch(AppUtils.getAuthHeader(StartMatchActivityNew.this), NorviRex.getInstance().getAccessToken2(), checkUserCreateMatchRequest), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {

                AppUtils.dismissDialog(dialog);
                // A reply after the screen began finishing does nothing more than dismiss the
                // dialog.
                if (isFinishing()) {
                    return;
                }
                if (err != null) {
                    Logger2.log("err " + err);
                    // A refusal is passed over when a scorer is already among the loaded
                    // officials; otherwise the user is offered OTP verification of a player.
                    if (isScorerSet(StartMatchActivityNew.this)) {
                        createMatch(StartMatchActivityNew.this, isClick);
                    } else {
                        dialog.dismiss();
                        View.OnClickListener okListener = new View.OnClickListener() {
                            public void onClick(View v) {
                                if (v.getId() == com.norvirex.gcc.R.id.btnPositive) {

                                    // Any earlier verify fragment is removed first so only one is
                                    // shown.
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    Fragment prev = getSupportFragmentManager().findFragmentByTag(getString(R.string.verify));
                                    if (prev != null) {
                                        ft.remove(prev);
                                    }
                                    ft.addToBackStack(null);

                                    // Candidates are both teams' stored players except the current
                                    // user. Example: team A with 5 and 6, team B with 7 and 8, and
                                    // current user 6 give 5, 7 and 8.
                                    final ArrayList<Player> players = new ArrayList<>(), listAll;
                                    listAll = NorviRex.getInstance().getLocalStore().getTeamPlayers(teamA.getPk_teamID());
                                    listAll.addAll(NorviRex.getInstance().getLocalStore().getTeamPlayers(teamB.getPk_teamID()));
                                    int loginUserID = NorviRex.getInstance().getCurrentUser().getUserId();
                                    for (int i = 0; i < listAll.size(); i++) {
                                        if (loginUserID != listAll.get(i).getPkPlayerId()) {
                                            players.add(listAll.get(i));
                                        }
                                    }

                                    TeamVerifyViaOtpFragment newFragment = TeamVerifyViaOtpFragment.newInstance(players, teamA, teamB);
                                    newFragment.setStyle(1, 0);
                                    newFragment.show(getSupportFragmentManager(), getString(R.string.verify));
                                    try {
                                        Analytics.with(StartMatchActivityNew.this).track("verify_individual_match");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };

                        AppUtils.showAlertDialog(StartMatchActivityNew.this, getString(R.string.verify_player),
                                err.getMessage(), getString(R.string.btn_select_player), getString(R.string.btn_cancel),
                                false, okListener, true);
                    }
                } else {
                    createMatch(StartMatchActivityNew.this, isClick);

                }
            }
        });
    }


    /**
     * Lets the user pick the winning team and ends the match as a walkover. The pending walkover
     * flag is cleared as the dialog is built, and the reason field and checkbox of the shared
     * layout are hidden.
     */
    public final void showWalkoverDialog() {
        isFormatSelected = false;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.raw_dialog_end_match, null);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);

        TextView tvTitle = (TextView) view.findViewById(com.norvirex.gcc.R.id.tvTitle);
        EditText edtReason = (EditText) view.findViewById(R.id.edtReason);
        CheckBox cbMatchAbandoned = (com.norvirex.android.view.CheckBox) view.findViewById(R.id.cbMatchDrawn);
        edtReason.setVisibility(View.GONE);

        cbMatchAbandoned.setChecked(false);
        cbMatchAbandoned.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.title_select_won_team));

        View viewBatsman1, viewBatsman2;
        viewBatsman1 = view.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
        viewBatsman2 = view.findViewById(com.norvirex.gcc.R.id.viewBatsman2);

        viewBatsman1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a card stores that team's id as the winner, highlights it and resets the
                // other card.
                selectedOvers = teamA.getPk_teamID();
                highlightSelectedCard(StartMatchActivityNew.this, viewBatsman1);
                resetCardSelection(StartMatchActivityNew.this, viewBatsman2);
            }
        });

        viewBatsman2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOvers = teamB.getPk_teamID();
                highlightSelectedCard(StartMatchActivityNew.this, viewBatsman2);
                resetCardSelection(StartMatchActivityNew.this, viewBatsman1);
            }
        });

        ImageView imgbatsman1, imgbatsman2;
        TextView tvbatsman1, tvbatsman2;
        imgbatsman1 = (ImageView) viewBatsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        imgbatsman2 = (ImageView) viewBatsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        tvbatsman1 = (TextView) viewBatsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        tvbatsman2 = (TextView) viewBatsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

        tvbatsman1.setText(teamA.getName());
        tvbatsman2.setText(teamB.getName());

        //set team logo
        AppUtils.loadImage(StartMatchActivityNew.this, teamA.getTeamLogoUrl(),
                imgbatsman1, false, false, -1, false, null, "m", "team_logo/");
        AppUtils.loadImage(StartMatchActivityNew.this, teamB.getTeamLogoUrl(),
                imgbatsman2, false, false, -1, false, null, "m", "team_logo/");


        Button btnNegative = (Button) view.findViewById(com.norvirex.gcc.R.id.btnNegative);
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        Button btnPositive = (Button) view.findViewById(com.norvirex.gcc.R.id.btnPositive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a picked team the dialog stays open with a toast.
                if (selectedOvers != 0) {
                    alertDialog.dismiss();
                    submitMatchEnd(StartMatchActivityNew.this, "Resulted", "Walkover", String.valueOf(selectedOvers));
                } else {
                    MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, getString(R.string.select_win_team));
                }
            }
        });
        alertDialog.show();
    }


    /*
    Checks whether the user may delete the match
    */
    public final void checkUserCanDelete() {
        final Dialog dialog = AppUtils.showProgressDialog(this, true);
        // The match id is sent as a string together with the tournament id.
        CheckUserTokenRequest checkUserTokenRequest = new CheckUserTokenRequest("" + match.getPkMatchId(), tournamentId);


        ApiClient2.call("check_user_can_delete", NorviRex.apiService.checkUserCanDelete(AppUtils.getAuthHeader(StartMatchActivityNew.this), NorviRex.getInstance().getAccessToken2(), checkUserTokenRequest), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                AppUtils.dismissDialog(dialog);
                if (err != null) {
                    Logger2.log("err " + err);
                    MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, err.getMessage());
                } else {
                    try {
                        JSONObject jTesponse = new JSONObject(response.getData().toString());
                        Logger2.log("checkUserCanDeleteMatch " + jTesponse);
                        // A successful check marks the toss as done and rebuilds the options menu
                        // so the items match the new state. The match is deleted only when the
                        // check succeeds.
                        setTossDone(StartMatchActivityNew.this, true);
                        invalidateOptionsMenu();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The delete runs after any successful reply, even one whose body failed to
                    // parse.
                    deleteMatch(StartMatchActivityNew.this);
                }
            }
        });
    }

    /**
     * Continues after the squad uploads. Only action 1, from team B's upload, does anything: it
     * resets dialogAction, dismisses the dialog and opens the next step.
     */
    public final void handleDialogAction(Dialog dialog, int actionPerform) {
        if (actionPerform == 1) {
            dialogAction = 0;
            AppUtils.dismissDialog(dialog);

            // Valid powerPlayData outranks every pending flag below. It goes to
            // submitPowerPlayAndProceed(3) first, which then handles the walkover, abandon, live
            // and delay requests itself.
            if (AppUtils.isValidString(powerPlayData)) {
                submitPowerPlayAndProceed(3);
            } else if (openOfficialSelection) {
                Intent intent = new Intent(StartMatchActivityNew.this, MatchOfficialSelectionActivity.class);
                intent.putExtra("match_id", match.getPkMatchId());
                intent.putExtra("extra_ground_id", match.getFkGroundId());
                intent.putExtra("tournament_id", tournamentId);
                startActivityForResult(intent, 10);
                AppUtils.applyTransition(this, true);

            } else if (isPowerPlayEnabled) {
                AppUtils.showPowerPlayInfo(StartMatchActivityNew.this);
            } else if (isFormatSelected) {
                showWalkoverDialog();
            } else if (abandonInProgress) {
                showAbandonMatchDialog();
            } else if (isLive) {
                liveScoringHelper = new MediaUploader(this, match.getPkMatchId(), false);
                loadMatchData2();
            } else if (delayPending) {
                showMatchDelayDialog();
            } else {
                Logger2.log("matchType " + matchType);
                // Pair Cricket goes to the match-settings screen with the match, teams and overs;
                // finish keeps back from returning here.
                if (matchType.equalsIgnoreCase("Pair Cricket")) {
                    Intent intent = new Intent(StartMatchActivityNew.this, MatchSettingsActivityKt.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("selected_team_a", teamA);
                    bundle.putParcelable("selected_team_b", teamB);
                    bundle.putParcelable("match", match);

                    intent.putExtra("match_id", match.getPkMatchId());
                    intent.putExtra("match_overs", Integer.valueOf(match.getOvers()));
                    intent.putExtra("match_type", matchType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    AppUtils.applyTransition(this, true);
                    finish();
                } else {
                    Intent intent = new Intent(StartMatchActivityNew.this, TossActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("selected_team_a", teamA);
                    bundle.putParcelable("selected_team_b", teamB);
                    bundle.putParcelable("match", match);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    AppUtils.applyTransition(this, true);
                    finish();
                }
            }
        }
    }

    /**
     * Opens team selection for team A, returning with request code 1. The other team's id, 0 if
     * none, goes as teamId, and a tournament match also passes the city id looked up from the
     * tournament's saved city.
     */
    @OnClick({R.id.tvTeamA, R.id.llSelectTeamLogoA})
    public void selectTeamAClick(View view) {
        AppUtils.hideKeyboard(StartMatchActivityNew.this, view);
        if (teamChangeLocked) {
            MarketUtilKt.showWarningToast(this, getString(R.string.team_not_changed));
            return;
        }
        Intent intent = new Intent(StartMatchActivityNew.this, TeamSelectionActivity.class);
        intent.putExtra("MainActivity", false);
        intent.putExtra("tournament_id", tournamentId);
        if (tournamentId != 0) {
            NorviRex.getInstance();
            int cityId = NorviRex.database.getCityId(SharedPrefs.getPreferences(StartMatchActivityNew.this, AppConstants.norvirexPref).getString(AppConstants.tournamentCityPref + "_" + tournamentId));
            intent.putExtra("city_id", cityId);
        }
        intent.putExtra("activity_title", getString(R.string.title_select_team_a_activity));
        intent.putExtra("FromStartMatch", true);
        intent.putExtra("teamId", teamB != null ? teamB.getPk_teamID() : 0);
        startActivityForResult(intent, 1);
        AppUtils.applyTransition(StartMatchActivityNew.this, true);
        try {
            String matchType;
            if (tournamentId > 0) {
                matchType = "TOURNAMENT";
            } else {
                matchType = "INDIVIDUAL";
            }
            Analytics.with(this).track("start_match_team_a_select", "TYPE", matchType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Team B's counterpart, returning with request code 2.
     */
    @OnClick({R.id.tvTeamB, R.id.llSelectTeamLogoB})
    public void selectTeamBClick(View view) {
        AppUtils.hideKeyboard(StartMatchActivityNew.this, view);
        if (teamChangeLocked) {
            MarketUtilKt.showWarningToast(this, getString(R.string.team_not_changed));
            return;
        }
        Intent intent = new Intent(StartMatchActivityNew.this, TeamSelectionActivity.class);
        intent.putExtra("MainActivity", false);
        intent.putExtra("tournament_id", tournamentId);
        if (tournamentId != 0) {
            NorviRex.getInstance();
            int cityId = NorviRex.database.getCityId(SharedPrefs.getPreferences(StartMatchActivityNew.this, AppConstants.norvirexPref).getString(AppConstants.tournamentCityPref + "_" + tournamentId));
            intent.putExtra("city_id", cityId);
        }
        intent.putExtra("activity_title", getString(R.string.title_select_team_b_activity));
        intent.putExtra("FromStartMatch", true);
        intent.putExtra("teamId", teamA != null ? teamA.getPk_teamID() : 0);
        startActivityForResult(intent, 2);
        AppUtils.applyTransition(this, true);
        try {
            String matchType;
            if (tournamentId > 0) {
                matchType = "TOURNAMENT";
            } else {
                matchType = "INDIVIDUAL";
            }
            Analytics.with(this).track("start_match_team_b_select", "TYPE", matchType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean isEditing = false;

    /**
     * Shows the delay dialog fragment without a title and clears the pending delay flag.
     */
    public final void showMatchDelayDialog() {
        delayPending = false;
        MatchDelayDialogFragment dialog;
        FragmentManager fm;
        fm = getSupportFragmentManager();
        dialog = MatchDelayDialogFragment.newInstance();
        // Show DialogFragment
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialog.show(fm, "fragment_alert");
    }

    /**
     * Deletes the current match; on success shows the server's message, sets RESULT_OK and closes.
     * An error shows its message and keeps the screen open.
     */
    public final void deleteMatch() {
        Dialog dialog = AppUtils.showProgressDialog(this, true);
        final CheckUserTokenRequest checkUserTokenRequest = new CheckUserTokenRequest(match.getPkMatchId() + "", tournamentId);
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse br) {
                AppUtils.dismissDialog(dialog);
                if (err != null) {
                    Logger2.log("err " + err);
                    MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, err.getMessage());
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(br.getData().toString());
                    Logger2.log("deleteMatch " + jsonObject);
                    AppUtils.showMessageDialog(StartMatchActivityNew.this, jsonObject.optString("message"), 2, false);
                    setResult(Activity.RESULT_OK);
                    AppUtils.closeActivity(StartMatchActivityNew.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        ApiClient2.call("delete_match", NorviRex.apiService.deleteMatch(AppUtils.getAuthToken(this), NorviRex.getInstance().getAccessToken2(), checkUserTokenRequest), apiCallback);
    }

    /**
     * The title gets the font named by font_roboto_slab_regular across its whole text; without an
     * action bar the platform title is used.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            SpannableString spannableString = new SpannableString(title);
            spannableString.setSpan(new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spannableString);
            AppUtils.setToolbarTitle(spannableString.toString(), getSupportActionBar(), this);
        } else {
            super.setTitle(title);
        }
    }

    /**
     * Removes a stored ground by id from the local database.
     */
    public final void deleteGroundById(int pkGroundId) {
        NorviRex.getInstance();
        NorviRex.database.deleteGround(pkGroundId);
    }

    /**
     * Reverses highlightSelectedCard: white background, selection marks hidden, elevation 4.
     */
    public final void resetCardSelection(View v) {
        CardView cv = (CardView) v;
        cv.setCardBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        v.findViewById(R.id.imgSelected).setVisibility(View.GONE);
        v.findViewById(R.id.cvSelectedBackground).setVisibility(View.GONE);
        cv.setCardElevation(4f);
    }

    /**
     * Shows the layout and fades it in over animationDuration.
     */
    public final void fadeInLayout(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(animationDuration);
        layout.startAnimation(fadeIn);
    }

    /**
     * Opens power-play selection, which needs the overs; an empty overs field marks an error
     * instead.
     */
    @OnClick(R.id.tvSelectPowerPlay)
    public void tvSelectPowerPlay() {
        AppUtils.hideKeyboard(this, edtGround);

        if (TextUtils.isEmpty(etOvers.getText().toString().trim())) {

            TextInputLayout ilInvitation = findViewById(R.id.ilOvers);
            ilInvitation.setError(getString(R.string.error_Please_enter_overs));
            ilInvitation.setErrorEnabled(true);
            etOvers.requestFocus();
        } else {
            Intent intent = new Intent(this, PowerPlaySelectionActivity.class);
            // Before a match exists the screen gets -1 and any earlier picks; with a match it gets
            // the id instead. It returns with request code 7.
            if (match == null || match.getPkMatchId() == 0) {
                if (!AppUtils.isNullOrEmpty(powerPlayData)) {
                    intent.putExtra("extra_power_play_data", powerPlayData);
                }
                intent.putExtra("match_id", -1);
            } else {
                intent.putExtra("match_id", match.getPkMatchId());
            }
            intent.putExtra("current_inning", 1);
            intent.putExtra("match_overs", Integer.parseInt(etOvers.getText().toString().trim()));

            startActivityForResult(intent, 7);
            AppUtils.applyTransition(this, true);
        }
    }

    public int currentUserTeamId = 0;

    /**
     * Creates the match on the server from the form, builds the local match from the reply, saves
     * pending settings, then runs the squad chain or the next pending action.
     */
    public final void createMatch(final boolean validateCheckbox) {
        if (matchType.equalsIgnoreCase("Limited Overs") || matchType.equalsIgnoreCase("Pair Cricket")) {
            overs = Integer.parseInt(etOvers.getText().toString());

            if (matchType.equalsIgnoreCase("Pair Cricket")) {
                oversPair = Integer.parseInt(etOversPair.getText().toString());
            }
        } else {
            overs = -1;
        }

        if (!AppUtils.isNullOrEmpty(etOversLimit.getText().toString())) {
            oversLimit = Integer.parseInt(etOversLimit.getText().toString());
        }

        // Unlike updateMatch, a non-zero groundId is used as it is; only an unresolved id is
        // looked up by name.
        if (groundId == 0) {
            if (groundList.size() == 0 && cityId > 0) {
                groundList = NorviRex.getInstance().getLocalStore().getGroundsByCityId(cityId);
            }

            for (Ground ground : groundList) {
                if (edtGround.getText().toString().trim().equalsIgnoreCase(ground.getGroundName())) {
                    groundId = ground.getPkGroundId();
                    break;
                }
            }
        }

        for (City city : cities) {
            if (edtCityTown.getText().toString().trim().equalsIgnoreCase(city.getCityName())) {
                cityId = city.getPkCityId();
                break;
            }
        }

        if (cityId == 0) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.city_no_available));
            return;
        }

        String finalBallType;
        if (rbTennis.isChecked()) {
            finalBallType = "TENNIS";
        } else if (rbLeather.isChecked()) {
            finalBallType = "LEATHER";
        } else {
            finalBallType = "OTHER";
        }

        if (lnrMatchFormat.getVisibility() == View.VISIBLE && matchFormats.size() > 0) {
            currentStep = matchFormats.get(spinMatchFormat.getSelectedItemPosition()).getMatchInning();
            matchCategoryId = matchFormats.get(spinMatchFormat.getSelectedItemPosition()).getMatchCategoryId();
            matchFormatId = matchFormats.get(spinMatchFormat.getSelectedItemPosition()).getId();
        }

        saveMatchPrefs(finalBallType);

        // No match id is sent; the reply's match_details gives the new id.
        final CreateMatchRequest createMatchRequest = new CreateMatchRequest(String.valueOf(teamA.getPk_teamID()),
                String.valueOf(teamB.getPk_teamID()), String.valueOf(cityId), groundId == 0 ? null : String.valueOf(groundId),
                groundId == 0 ? edtGround.getText().toString().trim() : "",
                AppUtils.formatDateForServer(etDateTime.getText().toString()),
                overs, finalBallType, currentStep, matchType, tournamentId, tournamentRoundId, ballTypeIndex,
                oversLimit, ballsLimit, maxOvers,
                oversPair, AppUtils.getDeviceType(this), 0, matchCategoryId, matchFormatId);


        Logger2.log("request " + createMatchRequest.toString());
        final Dialog dialog = AppUtils.showProgressDialog(this, true);
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse br) {
                dialogAction = 0;
                if (err != null) {
                    AppUtils.dismissDialog(dialog);
                    Logger2.log("err " + err);

                    // On this one error code the date field is reset to the current time and the
                    // match is sent again (createMatch) with the same flag, instead of showing the server
                    // message. The user can then submit again without retyping the date.
                    if (err.getCode() == 20031) {
                        String newDateTime = AppUtils.getCurrentDateTime();
                        etDateTime.setText(newDateTime);
                        StartMatchActivityNew.createMatch(StartMatchActivityNew.this, validateCheckbox);
                    } else {
                        MarketUtilKt.showSuccessToast(StartMatchActivityNew.this, err.getMessage());
                    }
                    return;
                }

                JsonElement jsonObject = (JsonObject) br.getData();
                Logger2.log("jsonObject " + jsonObject.toString());

                try {
                    JSONObject object = new JSONObject(jsonObject.toString());
                    // The new id and ball type come from match_details.
                    int matchId = object.optJSONObject("match_details").optInt("match_id");
                    String ball = object.optJSONObject("match_details").optString("ball_type");
                    if (object.optJSONObject("ground_details") != null) {
                        Ground ground = new Ground(object.optJSONObject("ground_details"));
                        ground.setIsActive(1);

                        StartMatchActivityNew.setGroundId(StartMatchActivityNew.this, ground.getPkGroundId());


                        // save ground details in local DB
                        NorviRex.getInstance();
                        NorviRex.database.bulkInsert(GroundTable.TABLE_NAME, new ContentValues[]{ground.getContentValue()});
                    }

                    Logger2.log("finalBallType " + ball);
                    NorviRex.getInstance();
                    // The local match is built from the reply's id and the form values, with the
                    // form date converted again rather than read from the reply.
                    StartMatchActivityNew.setCurrentMatch(StartMatchActivityNew.this,
                            NorviRex.database.buildMatchSetup(matchId,
                                    StartMatchActivityNew.getMatchType2(StartMatchActivityNew.this), ball,
                                    String.valueOf(StartMatchActivityNew.getOvers(StartMatchActivityNew.this)),
                                    StartMatchActivityNew.getCityId(StartMatchActivityNew.this),
                                    StartMatchActivityNew.getGroundId(StartMatchActivityNew.this),
                                    AppUtils.formatDateForServer(etDateTime.getText().toString()),
                                    NorviRex.getInstance().getCurrentUser().getUserId(), AppUtils.getTimeZoneId(),
                                    StartMatchActivityNew.getCurrentStep(StartMatchActivityNew.this), teamA, teamB,
                                    tournamentId, tournamentRoundId,
                                    StartMatchActivityNew.getKeeperBId(StartMatchActivityNew.this),
                                    StartMatchActivityNew.getBallsLimit(StartMatchActivityNew.this),
                                    StartMatchActivityNew.getMaxOvers(StartMatchActivityNew.this),
                                    StartMatchActivityNew.getSelectedScorerCount(StartMatchActivityNew.this)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Match settings are saved only when matchSettingsData is set.
                if (!AppUtils.isNullOrEmpty(StartMatchActivityNew.getMatchSettingsData(StartMatchActivityNew.this))) {
                    StartMatchActivityNew.saveMatchSettings(StartMatchActivityNew.this);
                }

                // With validateCheckbox set and at least two players per team, the squad chain
                // runs next and keeps the dialog; otherwise the dialog closes here.
                if (validateCheckbox && StartMatchActivityNew.hasEnoughPlayers(StartMatchActivityNew.this)) {
                    StartMatchActivityNew.removePlayingSquad(StartMatchActivityNew.this, dialog);
                } else {
                    AppUtils.dismissDialog(dialog);
                    // Power-play data goes first with position 1, which then handles the pending
                    // flags itself.
                    if (!AppUtils.isNullOrEmpty(StartMatchActivityNew.getPowerPlayData(StartMatchActivityNew.this))) {
                        StartMatchActivityNew.submitPowerPlayAndProceed(StartMatchActivityNew.this, 1);
                    } else {
                        // When no power-play data is set, the first matching flag in this order
                        // decides the next screen. The order is official selection, match format
                        // (walkover), abandon, live, delay. With none set, the activity
                        // finishes.
                        if (openOfficialSelection) {
                            Intent intent = new Intent(StartMatchActivityNew.this, MatchOfficialSelectionActivity.class);
                            intent.putExtra("match_id", StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId());
                            intent.putExtra("extra_ground_id", StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getFkGroundId());
                            intent.putExtra("tournament_id", tournamentId);
                            startActivityForResult(intent, 10);
                            AppUtils.applyTransition(StartMatchActivityNew.this, true);
                        } else if (StartMatchActivityNew.isMatchFormatSelected(StartMatchActivityNew.this)) {
                            StartMatchActivityNew.showWalkoverDialog(StartMatchActivityNew.this);
                        } else if (StartMatchActivityNew.isAbandonInProgress(StartMatchActivityNew.this)) {
                            StartMatchActivityNew.showAbandonMatchDialog(StartMatchActivityNew.this);
                        } else if (StartMatchActivityNew.isLive(StartMatchActivityNew.this)) {
                            liveScoringHelper = new MediaUploader(StartMatchActivityNew.this,
                                    StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this).getPkMatchId(), false);
                            loadMatchData2();
                        } else if (StartMatchActivityNew.isDelayPending(StartMatchActivityNew.this)) {
                            StartMatchActivityNew.showMatchDelayDialog(StartMatchActivityNew.this);
                        } else {
                            finish();
                        }
                    }
                }
            }
        };

        ApiClient2.call("create_match", NorviRex.apiService.createMatch(AppUtils.getAuthToken(this), NorviRex.getInstance().getAccessToken2(), createMatchRequest), apiCallback);
    }

    /**
     * Loads the match formats and types offered for the tournament and fills the spinners. The
     * flag says whether a match is known; if so, its format and type are preselected.
     */
    public void loadCreateMatchFormData(final boolean loadCreateMatchFormData) {
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse br) {

                if (err != null) {
                    Logger2.log("getCreateMatchFormData err " + err);
                } else {
                    matchFormats.clear();
                    matchTypes.clear();
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = br.getJsonObject();
                        Logger2.log("getCreateMatchFormData response " + jsonObject.toString());

                        JSONArray matchFormatsMaster = jsonObject.optJSONArray("match_format");
                        JSONArray matchTypeMaster = jsonObject.optJSONArray("match_types");

                        // When formats exist, the format spinner replaces the type row, and
                        // picking a format sets the type through its listener. With no formats the
                        // type row is shown.
                        if (matchFormatsMaster != null && matchFormatsMaster.length() > 0) {
                            Type matchFormatType = new TypeToken<ArrayList<MatchFormatModel>>() {
                            }.getType();
                            matchFormats = gson.fromJson(matchFormatsMaster.toString(), matchFormatType);

                            List<String> matchFormatList = new ArrayList<>();
                            int positionMatchFormat = 0;
                            for (int i = 0; i < matchFormats.size(); i++) {
                                matchFormatList.add(matchFormats.get(i).getText());

                                // Example: formats with ids 4 and 9 and a match whose sub category
                                // is 9 select position 1; with no match position 0 stays.
                                if (loadCreateMatchFormData && StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this)
                                        .getFkMatchSubCategoryMasterID() == matchFormats.get(i).getId()) {
                                    positionMatchFormat = i;
                                }
                            }

                            ArrayAdapter spinnerMatchFormat = new ArrayAdapter<String>(StartMatchActivityNew.this,
                                    R.layout.raw_spinner_item_chart, matchFormatList);
                            spinnerMatchFormat.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item);
                            spinMatchFormat.setAdapter(spinnerMatchFormat);
                            spinMatchFormat.setSelection(positionMatchFormat);
                            lnrMatchFormat.setVisibility(View.VISIBLE);
                            lnrMatchType.setVisibility(View.GONE);
                        } else {
                            lnrMatchFormat.setVisibility(View.GONE);
                            lnrMatchType.setVisibility(View.VISIBLE);
                        }

                        if (matchTypeMaster != null && matchTypeMaster.length() > 0) {
                            Type matchTypesType = new TypeToken<ArrayList<TitleValueModel>>() {
                            }.getType();
                            matchTypes = gson.fromJson(matchTypeMaster.toString(), matchTypesType);

                            List<String> matchTypes2 = new ArrayList<>();
                            int positionMatchType = 0;
                            for (int i = 0; i < matchTypes.size(); i++) {
                                matchTypes2.add(matchTypes.get(i).getText());

                                // Types are matched by exact text, case included.
                                if (loadCreateMatchFormData && StartMatchActivityNew.getCurrentMatch(StartMatchActivityNew.this)
                                        .getMatchType().equals(matchTypes.get(i).getText())) {
                                    positionMatchType = i;
                                }
                            }

                            ArrayAdapter spinnerMatchType = new ArrayAdapter<String>(StartMatchActivityNew.this,
                                    R.layout.raw_spinner_item_chart, matchTypes2);
                            spinnerMatchType.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item);
                            spinMatchType.setAdapter(spinnerMatchType);
                            spinMatchType.setSelection(positionMatchType);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        ApiClient2.call("getCreateMatchFormData", NorviRex.apiService.getCreateMatchFormData(AppUtils.getAuthToken(this),
                NorviRex.getInstance().getAccessToken2(), ApiConstants.MATCH_TYPE, tournamentId, AppUtils.getDeviceType(this)), apiCallback);
    }

    /**
     * Animator listener with empty methods, so a subclass overrides only the callbacks it needs.
     */
    public class EmptyAnimatorListener implements Animator.AnimatorListener {
        public EmptyAnimatorListener() {
        }

        /** For subclasses outside this file (TeamLayoutAnimationListener), which pass an unused placeholder. */
        public EmptyAnimatorListener(Object unused) {
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * The separate date and time callbacks are not used; the combined value arrives in
     * onDateTimeSelected.
     */
    @Override
    public void onDateSelected(String date) {

    }

    @Override
    public void onTimeSelected(String time) {

    }

    /**
     * Upload progress is not shown on this screen.
     */
    @Override
    public void onProgressUpdate(int percentage) {

    }
    // Accessors the listeners call by their outer-class names.
    public Match getCurrentMatch() { return match; }
    public static Match getCurrentMatch(StartMatchActivityNew a) { return a.match; }
    public static void setCurrentMatch(StartMatchActivityNew a, Match m) { a.match = m; }
    public static ArrayList<MatchOfficials> getMatchOfficials(StartMatchActivityNew a) { return a.matchOfficials; }
    public static ArrayList<String> getOfficialNames(StartMatchActivityNew a) { return a.officialNames; }
    /**
     * getMatchType2 and getMatchType return the same field.
     */
    public static String getMatchType2(StartMatchActivityNew a) { return a.matchType; }
    public static String getMatchType(StartMatchActivityNew a) { return a.matchType; }
    /**
     * Both settings getters return matchSettingsData.
     */
    public static String getMatchSettingsJson(StartMatchActivityNew a) { return a.matchSettingsData; }
    public static String getMatchSettingsData(StartMatchActivityNew a) { return a.matchSettingsData; }
    public static String getPowerPlayData(StartMatchActivityNew a) { return a.powerPlayData; }
    public static boolean isMatchFormatSelected(StartMatchActivityNew a) { return a.isFormatSelected; }
    public static boolean isAbandonInProgress(StartMatchActivityNew a) { return a.abandonInProgress; }
    public static boolean isLive(StartMatchActivityNew a) { return a.isLive; }
    public static boolean isDelayPending(StartMatchActivityNew a) { return a.delayPending; }
    public static boolean isUploadingFlag(StartMatchActivityNew a) { return a.isUploadingFlag; }
    public static void setTossDone(StartMatchActivityNew a, boolean done) { a.isTossDone = done; }
    public static int getGroundId(StartMatchActivityNew a) { return a.groundId; }
    public static void setGroundId(StartMatchActivityNew a, int groundId) { a.groundId = groundId; }
    public static int getCityId(StartMatchActivityNew a) { return a.cityId; }
    public static int getBallsLimit(StartMatchActivityNew a) { return a.ballsLimit; }
    public static int getMaxOvers(StartMatchActivityNew a) { return a.maxOvers; }
    public static int getOvers(StartMatchActivityNew a) { return a.overs; }
    public static int getCurrentStep(StartMatchActivityNew a) { return a.currentStep; }
    public static int getKeeperBId(StartMatchActivityNew a) { return a.keeperBId; }
    /**
     * Counts officials with service id 2. Example: ids 1, 2 and 2 give 2.
     */
    public static int getSelectedScorerCount(StartMatchActivityNew a) {
        int n = 0;
        for (MatchOfficials o : a.matchOfficials) if (o.getMatchServiceId() == 2) n++;
        return n;
    }
    public static boolean hasEnoughPlayers(StartMatchActivityNew a) { return a.hasEnoughPlayers(); }
    public static void loadOfficials(StartMatchActivityNew a) { a.loadOfficials(); }
    public static void updateOfficialCounts(StartMatchActivityNew a) { a.updateOfficialCounts(); }
    public static void loadPowerPlay(StartMatchActivityNew a) { a.loadPowerPlay(); }
    public static void submitPowerPlayAndProceed(StartMatchActivityNew a, int position) { a.submitPowerPlayAndProceed(position); }
    public static void saveMatchSettings(StartMatchActivityNew a) { a.saveMatchSettings(); }
    public static void showWalkoverDialog(StartMatchActivityNew a) { a.showWalkoverDialog(); }
    public static void showAbandonMatchDialog(StartMatchActivityNew a) { a.showAbandonMatchDialog(); }
    public static void showMatchDelayDialog(StartMatchActivityNew a) { a.showMatchDelayDialog(); }
    public static void checkUserCanDelete(StartMatchActivityNew a) { a.checkUserCanDelete(); }
    public static void deleteMatch(StartMatchActivityNew a) { a.deleteMatch(); }
    public static void submitMatchEnd(StartMatchActivityNew a, String resultId, String description, String type) { a.submitMatchEnd(resultId, description, type); }
    public static void updateMatch(StartMatchActivityNew a, boolean showOfficialList) { a.updateMatch(showOfficialList); }
    public static void createMatch(StartMatchActivityNew a, boolean validate) { a.createMatch(validate); }
    public static void removePlayingSquad(StartMatchActivityNew a, Dialog dialog) { a.removePlayingSquad(dialog); }
    public static void saveTeam1Players(StartMatchActivityNew a) { a.saveTeam1Players(); }
    public static void saveTeam2Players(StartMatchActivityNew a) { a.saveTeam2Players(); }
    public static void showWarningDialog(StartMatchActivityNew a, Dialog dialog, int type) { a.showWarningDialog(dialog, type); }
    public static void handleDialogAction(StartMatchActivityNew a, Dialog dialog, int type) { a.handleDialogAction(dialog, type); }
    public static void highlightSelectedCard(StartMatchActivityNew a, View v) { a.highlightSelectedCard(v); }
    public static void resetCardSelection(StartMatchActivityNew a, View v) { a.resetCardSelection(v); }
    public static void loadGrounds(StartMatchActivityNew a, int cityId) { a.loadGrounds(cityId); }
    /**
     * Takes primitive page and time and boxes them into the Long parameters of the instance
     * method.
     */
    public static void syncGroundMetadata(StartMatchActivityNew a, long page, long time, Long serverTime, int cityId) { a.syncGroundMetadata(page, time, serverTime, cityId); }
    /**
     * Alias of syncGroundMetadata, used by the delayed start in setupFormListeners.
     */
    public final void saveMatchTimes(Long page, Long time, Long serverTime, int cityId) { syncGroundMetadata(page, time, serverTime, cityId); }
    /**
     * true opens the city search, false the ground search.
     */
    public final void setEditTextState(boolean isCity, EditText editText) { openCityGroundSearch(isCity, editText); }
    public static void addPlayingSquad(StartMatchActivityNew a, Dialog d, int type, int teamId, int captainId, int keeperId, int substituteId, ArrayList<Player> players) { a.addPlayingSquad(d, type, teamId, captainId, keeperId, substituteId, players); }
    /**
     * Used by removePlayingSquad to send team A's squad.
     */
    public final void showPlayerPicker(Dialog d, int type, int teamId, int captainId, int keeperId, int substituteId, ArrayList<Player> players) { addPlayingSquad(d, type, teamId, captainId, keeperId, substituteId, players); }
    /**
     * Reads match without a null check, so it needs a current match.
     */
    public static int getMatchId(StartMatchActivityNew a) { return a.match.getPkMatchId(); }
    public final void onTeamASelected(int previousTeamId) { bindTeamASelection(previousTeamId); }
    public final void onTeamBSelected(int previousTeamId) { bindTeamBSelection(previousTeamId); }
    public final void setTeamAPlayers(Intent data) { applySquadResultTeamA(data); }
    public final void setTeamBPlayers(Intent data) { applySquadResultTeamB(data); }
    public final void fetchTeamPlayers(Team team) { loadTeamPlayers(team); }
    /** The officials screen needs the two teams picked and the form valid, since the match is saved first. */
    public final boolean validateOfficialInputs() { return validateMatchInput(); }
    /** After the server dropped the match's playing squads, the local squad rows go too. */
    public final void runShowStep(int matchId) { NorviRex.localStore.deleteByMatch(PlayerSquadContract.TABLE_NAME, matchId); }
    /**
     * True when at least one scorer is among the loaded officials; checkUserCreateMatch then
     * creates the match despite a refusal.
     */
    public static boolean isScorerSet(StartMatchActivityNew a) { return getSelectedScorerCount(a) > 0; }
    public static void checkUserCreateMatch(StartMatchActivityNew a, int teamAId, int teamBId, int tournamentId, boolean isClick) { a.checkUserCreateMatch(teamAId, teamBId, tournamentId, isClick); }
    /** The metadata sync finished: the city suggestions are built again from the stored cities. */
    public final void refreshMatchDataAfterReceive() { setupCityAutocomplete(); }
    /**
     * Called by RefreshMatchReceiver.
     */
    public static void runRefreshMatchDataAfterReceive(StartMatchActivityNew a) { a.refreshMatchDataAfterReceive(); }
    /**
     * Fades a layout in through fadeInLayout.
     */
    public static void runShowLayout(StartMatchActivityNew a, LinearLayout layout) { a.fadeInLayout(layout); }
}

package com.norvirex.norvirex.matches;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.model.Ground;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchFormatModel;
import com.norvirex.norvirex.model.MatchOfficials;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TitleValueModel;
import com.google.android.material.textfield.TextInputLayout;

import app.util.DateTimePicker;
import app.media.MediaUploader;
import app.booking.BaseActivity2;
import app.core.main.listener.MatchActionCallback;
import app.market.invite.MatchActionHandler;
import java.util.ArrayList;

/**
 * Screen for setting up and starting a match. It handles teams, captains, format, overs, ground,
 * city, ball type, officials and power play. It also receives upload progress, date-time picks,
 * match action results and checkbox changes through the interfaces it implements.
 */
public class StartMatchActivityNew extends BaseActivity2 implements ProgressRequestBody.UploadCallbacks, DateTimePicker.DateTimeListener, MatchActionCallback, CompoundButton.OnCheckedChangeListener {
    public MediaUploader liveScoringHelper;
    public String matchSettingsData;
    public String powerPlayData;

    /**
     * Default animation length in milliseconds (1000 ms is one second). It is static, so changing
     * it affects every instance of this screen.
     */
    public static long animationDuration = 1000L;

    public Dialog alertDialog;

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
    public MatchActionHandler matchHelper;
    public ProgressDismissReceiver matchDismissReceiver;
    public Match match;
    public DateTimePicker dateTimePicker;
    public int maxOvers;
    public Team teamA;
    public Team teamB;
    public Player teamACaptain;
    public Player teamBCaptain;
    public ArrayList<Player> teamAPlayers;
    /**
     * 0 stands for no captain chosen for team A. Player ids are taken to be positive, so 0 never
     * matches a real player.
     */
    public int captainAId = 0;
    public ArrayList<Player> teamBPlayers;
    /**
     * 0 stands for no captain chosen for team B, with the same rule as captainAId.
     */
    public int captainBId = 0;
    public int dialogAction = 0;

    /**
     * Position of team A's captain in teamAPlayers, starting at 0. It only holds when it stays
     * within that list's bounds.
     */
    public int captainIndexA = 0;
    public int groundId;
    public int cityId;
    public int cityIndex = 0;
    public int matchFormatId;
    public int oversLimit;
    public int matchCategoryId;
    public int matchFormatIndex = 0;
    /**
     * Position of team B's captain in teamBPlayers, with the same bounds rule as captainIndexA.
     */
    public int captainIndexB = 0;
    public int overs;

    public int tournamentId;
    public int tournamentRoundId;

    /**
     * -1 means no ball type has been chosen yet. Any index of 0 or more is a real selection among
     * the ball type options.
     */
    public int ballTypeIndex = -1;
    public boolean isPowerPlayEnabled = false;
    public boolean openOfficialSelection = false;
    public boolean hasChanges;

    public int ballsLimit;
    public int oversPair;
    public int powerPlayOvers;

    /**
     * Created empty rather than left null, so lookups and adapters can read it before any grounds
     * have loaded.
     */
    public ArrayList<Ground> groundList = new ArrayList<>();
    /**
     * Created empty for the same reason as groundList. isCityLoaded records whether it has
     * actually been filled.
     */
    public ArrayList<City> cities = new ArrayList<>();

    public boolean isSaveForLater = false;

    /**
     * 0 means the match belongs to no group.
     */
    public int groupId = 0;
    public int selectedOvers;
    /**
     * Null whenever no progress dialog is on screen. Code that dismisses it must check for null
     * first.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Set while an upload is in progress, so a second upload or leaving the screen can check it
     * first.
     */
    public boolean isUploadingFlag = false;
    public boolean isCloneMatch = false;
    public boolean isTossDone = false;

    public boolean isCityLoaded = false;
    /**
     * Steps of the start-match flow count from 1, so the activity opens on the first step.
     */
    public int currentStep = 1;
    /**
     * Default match type until the user or a loaded match picks another. Code that compares
     * against it has to use this exact spelling.
     */
    public String matchType = "Limited Overs";
    public boolean isFormatSelected = false;
    public boolean abandonInProgress = false;
    public boolean delayPending = false;
    public boolean isLive = false;
    /**
     * Kept empty rather than null, so the official summary views can be built before any officials
     * are picked.
     */
    public ArrayList<String> officialNames = new ArrayList<>();
    public boolean endMatchPending = false;
    public Toolbar toolbar;
    /**
     * Matches officials by position in officialNames, so the two lists need to change together.
     */
    public ArrayList<MatchOfficials> matchOfficials = new ArrayList<>();
    public ArrayList<MatchFormatModel> matchFormats = new ArrayList<>();
    public ArrayList<TitleValueModel> matchTypes = new ArrayList<>();
    public boolean isScheduleMatch = false;


    /**
     * Receiver that closes the progress dialog and then sets up city autocomplete. It is an inner
     * class, so it reads progressDialog and isFinishing() from the activity instance that created
     * it.
     */
    public class ProgressDismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skip the work once the activity is finishing, so a late broadcast does not touch a
            // dialog or views that are being torn down.
            if (!isFinishing()) {
                // progressDialog starts as null and is only set while a dialog is shown, so a
                // broadcast that arrives with no dialog up must not dereference it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // This runs even when no dialog was showing, so every delivered broadcast sets up
                // city autocomplete again while the activity is alive.
                setupCityAutocomplete();
            }
        }
    }

}

/*
 * Records a run-out during live scoring: the user taps the striker or non-striker card to mark who
 * is out, picks up to two fielders through TeamPlayerActivity, and can add an extra (wide, no
 * ball, bye or leg bye) and the runs completed. The static extraType, extraTypeId and extraTypeRun
 * fields are reset in initViews and toggled by btnCommonClick. They are then read by the run-field
 * watcher, by validateExtras and by both result paths. Tapping out runs validateExtras and then
 * submitOut. submitOut either returns the dismissal to the caller at once, or first opens
 * TeamPlayerActivity with request code 99 to pick the incoming batsman. In that case
 * onActivityResult adds the same dismissal extras to the picker's reply before finishing.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.SquaredImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.matches.TeamPlayerActivity;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoringSummaryData;
import com.norvirex.gcc.R;

import app.core.common.text.style.CustomTypefaceSpan2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;

import java.util.ArrayList;

public class RunOutActivity extends OutBaseActivity implements View.OnClickListener {
    public ImageView batsman1Image;
    public ImageView batsman2Image;
    public TextView batsman1Name;
    public TextView batsman2Name;

    /**
     * Chosen fielders stay null until a picker returns with request code 3 or 4; submitOut moves
     * fielder2 into this slot when only the second fielder was picked.
     */
    public Player fielder1;
    public int teamId;
    public MatchScore matchScore;
    public Player fielder2;
    /**
     * Set only by tapping a batsman card; submitOut refuses to proceed while it is null.
     */
    public Player dismissedBatsman;

    public int gravity = Gravity.START;
    public String teamName;
    @BindView(R.id.layBye)
    public RadioGroup layBye;

    /**
     * Static, so the selection outlives this activity instance; initViews clears all three on
     * every launch. A null extraType means no extra is selected.
     */
    public static String extraType = "";
    public static int extraTypeId;
    /**
     * Penalty runs for a wide or no ball, taken from preferences or fixed at 1; always 0 for bye
     * and leg bye, whose runs come from edtRun.
     */
    public static int extraTypeRun;

    @BindView(R.id.btnBye)
    public Button btnBye;
    @BindView(R.id.btnLegBye)
    public Button btnLegBye;
    @BindView(R.id.btnNoBall)
    public Button btnNoBall;
    @BindView(R.id.btnWideBall)
    public Button btnWide;
    @BindView(R.id.cbBye)
    public RadioButton cbBye;
    @BindView(R.id.cbLegBye)
    public RadioButton cbLegBye;
    @BindView(R.id.cbFromBat)
    public RadioButton cbFromBat;

    /**
     * One of WD, WD-L, NB or NB-L, used only to look up extraTypeId in the database.
     */
    public String ballCode;
    public Match match;
    /**
     * Static; submitOut compares it with the overs already played to tell whether the innings'
     * overs are used up.
     */
    public static String matchOvers;
    @BindView(R.id.edtRun)
    public EditText edtRun;
    public Player striker;
    public Player nonStriker;
    public BallByBallSuperOver superOverBall;
    public ArrayList<Player> players = new ArrayList<Player>();

    @BindView(R.id.recycle_player)
    public RecyclerView recyclePlayer;
    @BindView(R.id.recycle_player2)
    public RecyclerView recycle_player2;
    @BindView(R.id.txt_fielder1)
    public TextView txtFielder1;
    @BindView(R.id.txt_fielder2)
    public TextView txtFielder2;
    @BindView(R.id.tvFielder1)
    public TextView tvFielder1;
    @BindView(R.id.tvFielder2)
    public TextView tvFielder2;
    @BindView(R.id.ivFielder1)
    public SquaredImageView ivFielder1;
    @BindView(R.id.ivFielder2)
    public SquaredImageView ivFielder2;
    @BindView(R.id.viewBatsman1)
    public View viewBatsman1;
    @BindView(R.id.viewBatsman2)
    public View viewBatsman2;
    @BindView(R.id.btn_out)
    public Button btnOut;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initViews, because initViews calls methods on the bound
        // views and they are null until binding.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_out);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title"));

        Bundle b = getIntent().getExtras();
        // Throws if the intent has no extras at all, since getExtras then returns null.
        matchOvers = b.getString("match_overs");
        initViews();

    }

    /**
     * Wires the listeners, reads match state from the intent and shows both batsmen. The intent
     * must carry both striker and non_striker, because their photo and name are read straight
     * away.
     */
    public final void initViews() {
        txtFielder1.setOnClickListener(this);
        txtFielder2.setOnClickListener(this);

        viewBatsman2.setOnClickListener(this);
        viewBatsman1.setOnClickListener(this);
        btnOut.setOnClickListener(this);

        btnLegBye.setOnClickListener(this);
        btnBye.setOnClickListener(this);
        btnWide.setOnClickListener(this);
        btnNoBall.setOnClickListener(this);

        // Both batsman cards use the same inner layout, so the image and name views are looked up
        // inside each card, not on the activity.
        batsman1Image = viewBatsman1.findViewById(R.id.imgPlayer);
        batsman2Image = viewBatsman2.findViewById(R.id.imgPlayer);

        batsman1Name = viewBatsman1.findViewById(R.id.tvPlayerName);
        batsman2Name = viewBatsman2.findViewById(R.id.tvPlayerName);

        striker = getIntent().getParcelableExtra("striker");
        nonStriker = getIntent().getParcelableExtra("non_striker");
        teamId = getIntent().getExtras().getInt("teamId");
        matchScore = getIntent().getParcelableExtra("bat_match_detail");
        match = getIntent().getParcelableExtra("match");
        superOverBall = getIntent().getParcelableExtra("extra_ball_statistics_super_over");
        teamName = getIntent().getStringExtra("team_name");

        AppUtils.loadImage(this,striker.getPhoto(),batsman1Image,true,false,-1,false,null,"m","user_profile/");
        AppUtils.loadImage(this,nonStriker.getPhoto(),batsman2Image,true,false,-1,false,null,"m","user_profile/");

        batsman1Name.setText(striker.getName());
        batsman2Name.setText(nonStriker.getName());

        // Clears any selection left from an earlier run-out screen, because the extra fields are
        // static and survive between launches.
        fielder1 = null;
        fielder2 = null;
        dismissedBatsman = null;
        extraType = null;
        extraTypeId = 0;
        extraTypeRun = 0;

        // Bye / leg bye / from bat options are shown only for a no ball with runs
        edtRun.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty or zero runs hide the option group and uncheck all three choices. Typing
                // "2" while a no ball (legal or not) is active shows the group. For any other
                // extra, or none, visibility is left as it was.
                if (AppUtils.isEmptyString(edtRun.getText().toString()) || Integer.parseInt(edtRun.getText().toString()) == 0) {
                    layBye.setVisibility(View.INVISIBLE);
                    cbBye.setChecked(false);
                    cbLegBye.setChecked(false);
                    cbFromBat.setChecked(false);
                } else if (extraType != null && (extraType.equalsIgnoreCase("no_ball") || extraType.equalsIgnoreCase("no_ball_l"))) {
                    layBye.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // When an action bar exists, the title gets a custom typeface span across its whole length
        // and is passed to the shared action-bar helper; otherwise the platform default is used.
        if (getSupportActionBar() != null) {
            SpannableString ss = new SpannableString(title);
            ss.setSpan(new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(ss);
            AppUtils.applyActionBarTitle(ss.toString(),
                    getSupportActionBar(), this);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier fielder selection and the screen state as they
        // were.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        switch (requestCode) {
            case 3:
                // Request code 3 comes from cardFielder1 and code 4 from cardFielder2; the picker
                // returns the chosen player under "Selected Player".
                fielder1 = data.getExtras().getParcelable("Selected Player");

                tvFielder1.setText(fielder1.getName());
                AppUtils.loadImage(this, fielder1.getPhoto(), ivFielder1, true, false, -1, false, null, "m", "user_profile/");
                break;
            case 4:
                fielder2 = data.getExtras().getParcelable("Selected Player");

                tvFielder2.setText(fielder2.getName());
                AppUtils.loadImage(this, fielder2.getPhoto(), ivFielder2, true, false, -1, false, null, "m", "user_profile/");
                break;
            // Reply from the incoming-batsman picker that submitOut opened. The dismissal details
            // are added to that same intent, and it is passed back as this activity's result, so
            // the caller gets the picker's data and the run-out together.
            case 99:
                data.putExtra("dismissed_batsman", dismissedBatsman);
                // The substitute flag follows fielder1. fielder2 can only turn it to true, for
                // example a regular fielder1 and a substitute fielder2 gives true. With fielder2
                // alone, which submitOut has already moved into fielder1, the flag follows that
                // player.
                boolean isFielder1Substitute = false;
                if (fielder1 != null) {
                    data.putExtra("fielder1", fielder1);
                    if (fielder1.isSubstitute()) {
                        data.putExtra("substitute", true);
                        isFielder1Substitute = true;
                    } else {
                        data.putExtra("substitute", false);
                        isFielder1Substitute = false;
                    }
                }
                if (fielder2 != null) {
                    data.putExtra("fielder2", fielder2);
                    if (fielder2.isSubstitute() && !isFielder1Substitute)
                        data.putExtra("substitute", true);
                }

                // Extra keys are sent only when an extra is selected, so the receiver sees no
                // extra_type at all for a plain delivery.
                if (extraType != null) {
                    data.putExtra("extra_type", extraType);
                    data.putExtra("extra_type_ID", extraTypeId);
                    data.putExtra("extra_type_run", extraTypeRun);
                }

                // With an empty run field only run 0 is sent; the bye, leg-bye and boundary flags
                // are sent only when runs were typed.
                if (edtRun.getText().toString().equalsIgnoreCase("")) {
                    data.putExtra("run", 0);
                } else {
                    data.putExtra("run", Integer.parseInt(edtRun.getText().toString()));
                    data.putExtra("extra_is_boundary", false);
                    data.putExtra("extra_is_bye_run", cbBye.isChecked());
                    data.putExtra("extra_is_leg_bye_run", cbLegBye.isChecked());
                }

                data.putExtra("run_type", "rn");
                setResult(RESULT_OK, data);
                finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the four extra buttons to one shared handler, the out button through validation,
        // the fielder tabs to the list switch, and the batsman cards to dismissal selection.
        switch (v.getId()) {
            case R.id.btnBye:
            case R.id.btnLegBye:
            case R.id.btnNoBall:
            case R.id.btnWideBall:
                btnCommonClick(v);
                break;
            case R.id.btn_out:
                // validateExtras checks only extra and run combinations; submitOut then checks the
                // batsman and fielder choices separately.
                if (validateExtras()) {
                    submitOut();
                }
                break;
            case R.id.txt_fielder1:
                // The two fielder tabs swap colours and show one player list while hiding the
                // other, so only one list is visible at a time.
                txtFielder1.setTextColor(Color.WHITE);
                txtFielder2.setTextColor(Color.parseColor("#2A373F"));
                txtFielder1.setBackgroundColor(Color.parseColor("#2A373F"));
                txtFielder2.setBackgroundColor(Color.parseColor("#E7E8EA"));
                recyclePlayer.setVisibility(View.VISIBLE);
                recycle_player2.setVisibility(View.GONE);
                break;
            case R.id.txt_fielder2:
                txtFielder1.setTextColor(Color.parseColor("#2A373F"));
                txtFielder2.setTextColor(Color.WHITE);
                txtFielder1.setBackgroundColor(Color.parseColor("#E7E8EA"));
                txtFielder2.setBackgroundColor(Color.parseColor("#2A373F"));
                recyclePlayer.setVisibility(View.GONE);
                recycle_player2.setVisibility(View.VISIBLE);
                break;
            case R.id.viewBatsman1:
                // Each batsman card selects its own player and deselects the other card, so
                // exactly one batsman is marked as dismissed after the first tap.
                dismissedBatsman = striker;
                selectCard(viewBatsman1);
                deselectCard(viewBatsman2);
                break;

            case R.id.viewBatsman2:
                dismissedBatsman = nonStriker;
                selectCard(viewBatsman2);
                deselectCard(viewBatsman1);
                break;
        }
    }

    /**
     * Returns false and shows a message in two cases. Bye or leg bye with empty or zero runs (""
     * or "0" both fail). A no ball with runs above zero but none of bye, leg bye or from bat
     * checked, for example "3" with nothing checked. A wide, or no extra, always passes.
     */
    public final boolean validateExtras() {
        boolean isToReturn = true;
        if (!AppUtils.isEmptyString(extraType) && (extraType.equalsIgnoreCase("bye") || extraType.equalsIgnoreCase("leg_bye"))) {
            if (!AppUtils.isEmptyString(edtRun.getText().toString()) && Integer.parseInt(edtRun.getText().toString()) < 1) {
                MarketUtilKt.showSuccessToast(this, getString(R.string.bye_run_non_zero));
                isToReturn = false;
            } else if (AppUtils.isEmptyString(edtRun.getText()
                    .toString())) {
                MarketUtilKt.showSuccessToast(this, getString(R.string.bye_run_non_zero));
                isToReturn = false;
            }
        } else if (!AppUtils.isEmptyString(extraType) && (extraType.equalsIgnoreCase("no_ball") || extraType.equalsIgnoreCase("no_ball_l"))) {
            if (!AppUtils.isEmptyString(edtRun.getText().toString()) && Integer.parseInt(edtRun.getText().toString()) > 0) {
                if (!cbBye.isChecked() && !cbLegBye.isChecked() && !cbFromBat.isChecked()) {
                    MarketUtilKt.showSuccessToast(this, getString(R.string.error_bye_legbye_frombat));
                    isToReturn = false;
                }
            }
        }
        return isToReturn;
    }

    /**
     * Resets all four buttons and the bye options first, then applies the tapped button as a
     * toggle. Tapping the extra that is already active clears extraType, extraTypeId and
     * extraTypeRun and returns. Any other tap selects that extra and computes its type, id and
     * penalty runs.
     */
    public final void btnCommonClick(View v) {

        btnWide.setSelected(false);
        btnNoBall.setSelected(false);
        btnBye.setSelected(false);
        btnLegBye.setSelected(false);
        layBye.setVisibility(View.INVISIBLE);
        layBye.clearCheck();
        cbBye.setChecked(false);
        cbLegBye.setChecked(false);
        cbFromBat.setChecked(false);


        switch (v.getId()) {
            case R.id.btnWideBall:
                // The legal and non-legal wide variants both count as the active wide, so a second
                // tap turns either one off.
                if (extraType != null && (extraType.equalsIgnoreCase("wide_ball") || extraType.equalsIgnoreCase("wide_ball_l"))) {
                    btnWide.setBackgroundResource(R.drawable.score_out_selector);
                    extraTypeRun = 0;
                    extraTypeId = 0;
                    extraType = null;
                    return;
                }
                btnWide.setSelected(true);
                // The legal-wide variant WD-L is chosen when the per-match preference is on and
                // either the match has no rules or its rules do not mark wides as not legal. For
                // example, rules that say a wide is not legal give WD whatever the preference
                // says.
                if (!AppUtils.hasMatchRules(match, matchScore)
                        && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getBoolean("pref_wide_ball_legal_ball-" + match.getPkMatchId(), false)) {
                    ballCode = "WD-L";
                    extraType = "wide_ball_l";
                } else if (!AppUtils.isWideNotLegalByRule(match.getPkMatchId()) && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getBoolean("pref_wide_ball_legal_ball-" + match.getPkMatchId(), false)) {
                    ballCode = "WD-L";
                    extraType = "wide_ball_l";
                } else {
                    ballCode = "WD";
                    extraType = "wide_ball";
                }
                extraTypeId = NorviRex.getInstance().database.getBallTypeId(ballCode);

                // Penalty runs come from the per-match preference when there are no match rules,
                // or when the rules do not fix the wide run; otherwise they are fixed at 1.
                if (!AppUtils.hasMatchRules(match, matchScore)) {
                    extraTypeRun = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getInteger("pref_wide_ball_runs-" + match.getPkMatchId());
                } else if (!AppUtils.isFixedWideRun(match.getPkMatchId())) {
                    extraTypeRun = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getInteger("pref_wide_ball_runs-" + match.getPkMatchId());
                } else {
                    extraTypeRun = 1;
                }

                // The accent colour is applied only when an app config exists; the other three
                // buttons go back to the default selector.
                if (NorviRex.getInstance().getAppConfig() != null)
                    btnWide.setBackgroundColor(Color.parseColor(NorviRex.getInstance().getAppConfig().getColorAccent()));

                btnNoBall.setBackgroundResource(R.drawable.score_out_selector);
                btnBye.setBackgroundResource(R.drawable.score_out_selector);
                btnLegBye.setBackgroundResource(R.drawable.score_out_selector);

                break;
            case R.id.btnNoBall:
                if (extraType != null && (extraType.equalsIgnoreCase("no_ball") || extraType.equalsIgnoreCase("no_ball_l"))) {
                    btnNoBall.setBackgroundResource(R.drawable.score_out_selector);
                    extraTypeRun = 0;
                    extraTypeId = 0;
                    extraType = null;
                    return;
                }

                // Shows the bye, leg-bye and from-bat options at once if runs are already typed;
                // the text watcher handles runs typed after the no ball is chosen.
                if (!AppUtils.isEmptyString(edtRun.getText().toString())
                        && Integer.parseInt(edtRun.getText().toString()) > 0) {
                    layBye.setVisibility(View.VISIBLE);
                }

                btnNoBall.setSelected(true);
                // Same choice as for wides: NB-L needs the per-match legal-no-ball preference, and
                // either no match rules or rules that do not mark no balls as not legal.
                if (!AppUtils.hasMatchRules(match, matchScore)
                        && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getBoolean("pref_no_ball_legal_ball-" + match.getPkMatchId(), false)) {
                    ballCode = "NB-L";
                    extraType = "no_ball_l";
                } else {
                    if (!AppUtils.isNoBallNotLegalByRule(match.getPkMatchId()) && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getBoolean("pref_no_ball_legal_ball-" + match.getPkMatchId(), false)) {
                        ballCode = "NB-L";
                        extraType = "no_ball_l";
                    } else {
                        ballCode = "NB";
                        extraType = "no_ball";
                    }
                }
                extraTypeId = NorviRex.getInstance().database.getBallTypeId(ballCode);
                // Same run rule as for wides: the preference value unless the match rules fix
                // no-ball runs, in which case 1.
                if (!AppUtils.hasMatchRules(match, matchScore)) {
                    extraTypeRun = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getInteger("pref_no_ball_runs-" + match.getPkMatchId());
                } else if (!AppUtils.isFixedNoBallRun(match.getPkMatchId())) {
                    extraTypeRun = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getInteger("pref_no_ball_runs-" + match.getPkMatchId());
                } else {
                    extraTypeRun = 1;
                }

                btnWide.setBackgroundResource(R.drawable.score_out_selector);
                if (NorviRex.getInstance().getAppConfig() != null)
                    btnNoBall.setBackgroundColor(Color.parseColor(NorviRex.getInstance().getAppConfig().getColorAccent()));

                btnBye.setBackgroundResource(R.drawable.score_out_selector);
                btnLegBye.setBackgroundResource(R.drawable.score_out_selector);
                break;
            case R.id.btnBye:
                if (extraType != null && (extraType.equalsIgnoreCase("bye"))) {
                    btnBye.setBackgroundResource(R.drawable.score_out_selector);
                    extraTypeRun = 0;
                    extraTypeId = 0;
                    extraType = null;
                    return;
                }
                btnBye.setSelected(true);
                // A bye carries no penalty runs; validateExtras later requires at least one run in
                // edtRun.
                extraType = "bye";
                extraTypeId = NorviRex.getInstance().database.getBallTypeId("B");
                extraTypeRun = 0;

                btnWide.setBackgroundResource(R.drawable.score_out_selector);
                btnNoBall.setBackgroundResource(R.drawable.score_out_selector);
                if (NorviRex.getInstance().getAppConfig() != null)
                    btnBye.setBackgroundColor(Color.parseColor(NorviRex.getInstance().getAppConfig().getColorAccent()));

                btnLegBye.setBackgroundResource(R.drawable.score_out_selector);
                break;
            case R.id.btnLegBye:
                if (extraType != null && (extraType.equalsIgnoreCase("leg_bye"))) {
                    btnLegBye.setBackgroundResource(R.drawable.score_out_selector);
                    extraTypeRun = 0;
                    extraTypeId = 0;
                    extraType = null;
                    return;
                }
                btnLegBye.setSelected(true);
                // A leg bye, like a bye, has 0 penalty runs and needs at least one typed run to
                // pass validateExtras.
                extraType = "leg_bye";
                extraTypeId = NorviRex.getInstance().database.getBallTypeId("LB");
                extraTypeRun = 0;

                btnWide.setBackgroundResource(R.drawable.score_out_selector);
                btnNoBall.setBackgroundResource(R.drawable.score_out_selector);
                btnBye.setBackgroundResource(R.drawable.score_out_selector);
                if (NorviRex.getInstance().getAppConfig() != null)
                    btnLegBye.setBackgroundColor(Color.parseColor(NorviRex.getInstance().getAppConfig().getColorAccent()));

                break;
        }

    }

    @OnClick(R.id.cardFielder2)
    public void cardFielder2(View v) {
        // Fielders come from the side that is not batting. If the batting team id equals team A's
        // id, team B's id is used, otherwise team A's; this local value shadows the teamId field.
        int teamId = matchScore.getFkTeamId() == match.getFkATeamID() ? match.getFkBTeamID() : match.getFkATeamID();

        Intent i = new Intent(this, TeamPlayerActivity.class);
        i.putExtra("team_name", teamName);
        i.putExtra("teamId", teamId);
        i.putExtra("select_bowler", "Select Fielder");
        i.putExtra("match_id", matchScore.getFkMatchId());
        i.putExtra("bat_match_detail", matchScore);
        i.putExtra("match", match);
        i.putExtra("current_inning", matchScore.getInning());
        i.putExtra("wicket", matchScore.getTotalWicket());
        // Ball-based matches send the raw count of balls played; others send the formatted overs.
        i.putExtra("totalOver", AppUtils.isBallsMatch(match) ? String.valueOf(matchScore.getBallsPlayed()) : AppUtils.formatOvers(matchScore.getOversPlayed(), false));
        i.putExtra("TOTAlRUN", matchScore.getTotalRun());
        i.putExtra("extra_ball_statistics_super_over", superOverBall);

        // Request code 4 routes the chosen player to fielder2 in onActivityResult.
        startActivityForResult(i, 4);
    }

    @OnClick(R.id.cardFielder1)
    public void cardFielder1(View v) {
        int teamId = matchScore.getFkTeamId() == match.getFkATeamID() ? match.getFkBTeamID() : match.getFkATeamID();

        Intent i = new Intent(this, TeamPlayerActivity.class);
        i.putExtra("team_name", teamName);
        i.putExtra("teamId", teamId);
        i.putExtra("select_bowler", "Select Fielder");
        i.putExtra("match_id", matchScore.getFkMatchId());
        i.putExtra("bat_match_detail", matchScore);
        i.putExtra("match", match);
        i.putExtra("current_inning", matchScore.getInning());
        i.putExtra("wicket", matchScore.getTotalWicket());
        i.putExtra("totalOver", AppUtils.isBallsMatch(match) ? String.valueOf(matchScore.getBallsPlayed()) : AppUtils.formatOvers(matchScore.getOversPlayed(), false));
        i.putExtra("TOTAlRUN", matchScore.getTotalRun());
        i.putExtra("extra_ball_statistics_super_over", superOverBall);

        // Request code 3 routes the chosen player to fielder1.
        startActivityForResult(i, 3);
    }

    /**
     * The view must be a CardView containing imgSelected and cvSelectedBackground; selected cards
     * are raised to elevation 10, and deselectCard puts them back to 4.
     */
    public final void selectCard(View view) {
        CardView cv = (CardView) view;
        cv.setCardBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color));
        view.findViewById(R.id.imgSelected).setVisibility(View.VISIBLE);
        view.findViewById(R.id.cvSelectedBackground).setVisibility(View.VISIBLE);
        cv.setCardElevation(10);
    }

    public final void deselectCard(View view) {
        CardView cv = (CardView) view;
        cv.setCardBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        view.findViewById(R.id.imgSelected).setVisibility(View.GONE);
        view.findViewById(R.id.cvSelectedBackground).setVisibility(View.GONE);
        cv.setCardElevation(4);
    }

    public void submitOut() {
        // Needs a dismissed batsman and at least one fielder; either fielder slot is enough.
        if (dismissedBatsman == null || (fielder1 == null && fielder2 == null)) {
            MarketUtilKt.showSuccessToast(this, getString(R.string.batsman_fielder_out_check_msg));
            return;
        }
        // Moves a lone second fielder into the first slot, so the result always carries fielder1
        // whenever any fielder was picked.
        if (fielder1 == null) {
            fielder1 = fielder2;
            fielder2 = null;
        }

        ScoringSummaryData ball = null;
        // Squad size used as the wicket limit: fixed at 3 in a super over, otherwise the squad
        // count from the database. An innings can continue only while wickets before this ball
        // stay below this count minus 2.
        int playerWithoutBatting = 0;
        if (match.getIsSuperOver() == 1) {
            playerWithoutBatting = 3;
            if (superOverBall != null) {
                ball = NorviRex.getInstance().database.getSuperOverSummary(superOverBall);
            }
        } else {
            playerWithoutBatting = NorviRex.getInstance().database.getSquadPlayerCount(matchScore.getFkMatchId(), matchScore.getFkTeamId(), matchScore.getInning());
        }

        // The wicket is returned directly unless a new batsman has to be picked first
        if (AppUtils.isPairMatch(match) ||
                !((AppUtils.isBallsMatch(match) && matchScore.getBallsPlayed() < (match.getBalls() - 1) && match.getIsSuperOver() == 0 && matchScore.getTotalWicket() < (playerWithoutBatting - 2)) ||
                        ((extraType == "wide_ball" || extraType == "no_ball") && (match.getIsSuperOver() == 1 ? (superOverBall == null || (ball != null && ball.getBattingTeamWickets() < (playerWithoutBatting - 2))) : matchScore.getTotalWicket() < (playerWithoutBatting - 2))) ||
                        (!AppUtils.isBallsMatch(match) && match.getIsSuperOver() == 0 && matchScore.getTotalWicket() < (playerWithoutBatting - 2)
                                && !matchScore.getOversPlayed().equalsIgnoreCase(matchOvers)) ||
                        (match.getIsSuperOver() == 1 && (superOverBall == null || (ball != null && ball.getBattingTeamWickets() < (playerWithoutBatting - 2) && Double.parseDouble(superOverBall.getBall()) < 1))))
        ) {
            Intent i = new Intent();
            i.putExtra("dismissed_batsman", dismissedBatsman);
            boolean isFielder1Substitute = false;
            if (fielder1 != null) {
                i.putExtra("fielder1", fielder1);
                if (fielder1.isSubstitute()) {
                    i.putExtra("substitute", true);
                    isFielder1Substitute = true;
                } else {
                    i.putExtra("substitute", false);
                    isFielder1Substitute = false;
                }
            }
            if (fielder2 != null) {
                i.putExtra("fielder2", fielder2);
                if (fielder2.isSubstitute() && !isFielder1Substitute)
                    i.putExtra("substitute", true);
            }

            if (extraType != null) {
                i.putExtra("extra_type", extraType);
                i.putExtra("extra_type_ID", extraTypeId);
                i.putExtra("extra_type_run", extraTypeRun);
            }

            if (edtRun.getText().toString().equalsIgnoreCase("")) {
                i.putExtra("run", 0);
            } else {
                i.putExtra("run", Integer.parseInt(edtRun.getText().toString()));
                i.putExtra("extra_is_boundary", false);
                i.putExtra("extra_is_bye_run", cbBye.isChecked());
                i.putExtra("extra_is_leg_bye_run", cbLegBye.isChecked());
            }

            // Pair matches also send the dismissed batsman as the selected player, because no new
            // batsman is picked in that mode.
            if (AppUtils.isPairMatch(match)) {
                i.putExtra("Selected Player", dismissedBatsman);
            }

            i.putExtra("run_type", "rn");
            setResult(RESULT_OK, i);
            finish();

        } else {

            // Opens the batting team's player list in out-selection mode. Request code 99 brings
            // the reply back to onActivityResult, which sends the dismissal and finishes.
            Intent i = new Intent(this, TeamPlayerActivity.class);
            i.putExtra("team_name", teamName);
            i.putExtra("teamId", matchScore.getFkTeamId());
            i.putExtra("select_bowler", "PlayerSelectionOut");
            i.putExtra("match_id", matchScore.getFkMatchId());
            i.putExtra("bat_match_detail", matchScore);
            i.putExtra("match", match);
            i.putExtra("current_inning", matchScore.getInning());

            // The shown total includes this delivery. For example, a total of 120, a wide worth 1
            // and 2 typed runs sends 123.
            if (edtRun.getText().toString().equalsIgnoreCase("")) {
                i.putExtra("TOTAlRUN", extraTypeRun + matchScore.getTotalRun());
            } else {
                i.putExtra("TOTAlRUN", extraTypeRun + matchScore.getTotalRun() + Integer.parseInt(edtRun.getText().toString()));
                i.putExtra("extra_is_boundary", false);
                i.putExtra("extra_is_bye_run", cbBye.isChecked());
                i.putExtra("extra_is_leg_bye_run", cbLegBye.isChecked());
            }

            // Only the wide_ball and no_ball values pass true to formatOvers, while the legal
            // variants pass false like other deliveries; ball-based matches send the ball count
            // either way.
            if (((extraType == "wide_ball")) || ((extraType == "no_ball"))) {
                i.putExtra("totalOver", AppUtils.isBallsMatch(match) ? String.valueOf(matchScore.getBallsPlayed()) : AppUtils.formatOvers(matchScore.getOversPlayed(), true));
            } else {
                i.putExtra("totalOver", AppUtils.isBallsMatch(match) ? String.valueOf(matchScore.getBallsPlayed()) : AppUtils.formatOvers(matchScore.getOversPlayed(), false));
            }

            // Sends the wicket count including this dismissal, one more than the score currently
            // holds.
            i.putExtra("wicket", matchScore.getTotalWicket() + 1);

            i.putExtra("extra_out_screen", 4);
            i.putExtra("extra_ball_statistics_super_over", superOverBall);
            startActivityForResult(i, 99);
        }
    }
}

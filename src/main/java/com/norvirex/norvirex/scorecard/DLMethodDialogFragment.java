/*
 * Dialog for handling an interrupted innings, either through a DLS target calculated by the server
 * or through reduced overs, revised targets and results that the scorer enters by hand.
 * onCreateDialog reads the match and both innings' score records from the fragment arguments,
 * binds the views and shows the DLS or the manual panel, locking the choice once the match has
 * used either method. On the DLS path, the overs-lost watcher and fetchDlsScore fill oversLost and
 * revisedTarget, and submitDls then reads both. On the manual path, the Continue/End cards and
 * team cards set the flags and selectedMatchDetId that onClick reads. An accepted choice updates
 * the models and writes them to the local store, sends the result to the host
 * MatchScoreCardActivity and dismisses the dialog.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CheckBox;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchDLS;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Team;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.database.MatchDlsKeys;
import app.logging.core.Logger2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DLMethodDialogFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.edtRunsCont)
    public EditText edtRunsCont;
    @BindView(R.id.tvInfoMsgCont)
    public TextView tvInfoMsgCont;
    @BindView(R.id.edtOversCont)
    public EditText edtOversCont;
    @BindView(R.id.layRunCont)
    public LinearLayout layRunCont;
    @BindView(R.id.layContinueMain)
    public LinearLayout layContinueMain;
    @BindView(R.id.layEndMain)
    public LinearLayout layEndMain;
    @BindView(R.id.layTeams)
    public LinearLayout layTeams;
    @BindView(R.id.layVJD)
    public LinearLayout layVJD;
    @BindView(R.id.layDLS)
    public LinearLayout layDLS;
    @BindView(R.id.layEndFirst)
    public LinearLayout layEndFirst;
    @BindView(R.id.layEndSecond)
    public LinearLayout layEndSecond;
    @BindView(R.id.tvInfoMsgEnd)
    public TextView tvInfoMsgEnd;
    @BindView(R.id.edtOversEnd)
    public EditText edtOversEnd;
    @BindView(R.id.edtRunsEnd)
    public EditText edtRunsEnd;
    @BindView(R.id.viewContinue)
    public View viewContinue;
    @BindView(R.id.viewEnd)
    public View viewEnd;
    @BindView(R.id.viewTeam1)
    public View viewTeam1;
    @BindView(R.id.viewTeam2)
    public View viewTeam2;
    @BindView(R.id.edtOversLost)
    public EditText edtOversLost;
    @BindView(R.id.tvDlsInfoMsg)
    public TextView tvDlsInfoMsg;
    @BindView(R.id.tvDlsInfoMsg2)
    public TextView tvDlsInfoMsg2;
    @BindView(R.id.tvVjdInfoMsg2)
    public TextView tvVjdInfoMsg2;
    @BindView(R.id.cbTie)
    public CheckBox cbTie;
    @BindView(R.id.edtRunsWin)
    public EditText edtRunsWin;
    @BindView(com.norvirex.gcc.R.id.btnOk)
    public Button btnOk;
    @BindView(com.norvirex.gcc.R.id.btnCancel)
    public Button btnCancel;
    @BindView(R.id.btnCalculateTarget)
    public Button btnCalculateTarget;
    @BindView(R.id.rgDLSOptions)
    public RadioGroup rgDLSOptions;
    @BindView(R.id.rbDLS)
    public RadioButton rbDLS;
    @BindView(R.id.rbVJDOther)
    public RadioButton rbVJDOther;
    @BindView(R.id.tvRevisedTarget)
    public TextView tvRevisedTarget;
    @BindView(R.id.layWinRun)
    public LinearLayout layWinRun;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;

    /**
     * isContinueSelected and isEndSelected are set as a pair by the card handlers and by
     * submitDls, so at most one of them is true. The OK branch in onClick relies on this when it
     * picks a path.
     */
    public boolean isContinueSelected = false;
    public boolean isEndSelected = false;
    /**
     * Starts at -1, meaning no team has been picked. The tie checkbox sets it to 0. Otherwise it
     * holds the score-record id of the winning side, which validateWinRuns requires to be at least
     * 1.
     */
    public long selectedMatchDetId = -1;
    public Team teamA = null;
    public Team teamB = null;

    public Match match;
    public MatchScore batMatchDetail;
    public MatchScore bowlMatchDetail;
    /**
     * Copied from the match in onCreateDialog. It decides between first-innings handling (reduce
     * overs or end the innings) and second-innings handling (revise the target or end the match).
     */
    public int currentInning = 0;
    /**
     * True while the DLS radio option is active. OK then goes through submitDls instead of the
     * manual card paths.
     */
    public boolean isDls = false;
    /**
     * Result code passed to handleMatchResult. 1 is set for overs reduced in the first innings, 2
     * for a revised second-innings target, 3 for ending the first innings and 4 for ending the
     * match.
     */
    public int resultType = 0;
    /**
     * Written only by fetchDlsScore from the server response. submitDls reads it later as the DLS
     * target, so it stays 0 until a response has been parsed.
     */
    public int revisedTarget = 0;
    /**
     * Raw overs-lost text, kept in step with the field by the text watcher and read by the server
     * request and by submitDls.
     */
    public String oversLost = "";
    /**
     * Static, so every instance shares it, and each newInstance call overwrites the value for all
     * of them.
     */
    public static String matchKey;
    public DLMethodDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment and stores the given key.
     *
     * @param matchKey the match key.
     * @return A new instance of fragment DLMethodDialogFragment.
     */
    public static DLMethodDialogFragment newInstance(String matchKey) {
        // No arguments bundle is set here. The caller must attach one with the keys read in
        // onCreateDialog before the dialog is created, or the match lookup there fails.
        DLMethodDialogFragment fragment = new DLMethodDialogFragment();
        DLMethodDialogFragment.matchKey = matchKey;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.DialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated by hand and bound with ButterKnife before any field is touched,
        // because every bound view is null until bind runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.raw_dl_method_dilog, null);
        ButterKnife.bind(this, dialogView);

        // The arguments must carry "match", both score records and both teams. match is
        // dereferenced immediately and the score records are used by almost every later step.
        Bundle bundle = getArguments();
        batMatchDetail = bundle.getParcelable("bat_match_detail");
        bowlMatchDetail = bundle.getParcelable("bowl_match_detail");
        match = bundle.getParcelable("match");
        teamA = bundle.getParcelable("team_A");
        teamB = bundle.getParcelable("team_B");
        currentInning = match.getCurrentInning();

        // Runs after currentInning is set, because the End card's label and icon depend on the
        // innings.
        setContinueEndCards();

        // Both overs fields take the decimal filter built with 3 and 1. The reduce and end
        // validators then reject ball digits above 5.
        edtOversCont.setFilters(new InputFilter[]{new DecimalInputFilter(3, 1)});
        edtOversEnd.setFilters(new InputFilter[]{new DecimalInputFilter(3, 1)});

        // Team cards are filled only in the second innings, where ending the match needs a winning
        // side to be chosen.
        if (currentInning == 2) {
            setupTeamViews();
            tvTitle.setText(AppUtils.getSpannableText(getActivity(), getString(R.string.title_dl_method, "(Second Innings)"), "(Second Innings)"));
        } else {
            tvTitle.setText(AppUtils.getSpannableText(getActivity(), getString(R.string.title_dl_method, "(First Innings)"), "(First Innings)"));
        }

        // Ticking tie clears both team cards and the winning-runs field and hides those controls.
        // Unticking only shows the controls again, so a new team and margin must be chosen.
        cbTie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    deselectCard(viewTeam2);
                    deselectCard(viewTeam1);
                    // 0 marks a tie and is different from the "nothing chosen" value -1.
                    selectedMatchDetId = 0;
                    edtRunsWin.setText("");
                    layTeams.setVisibility(View.GONE);
                    layWinRun.setVisibility(View.GONE);
                } else {
                    layTeams.setVisibility(View.VISIBLE);
                    layWinRun.setVisibility(View.VISIBLE);
                }
            }
        });

        // The three buttons share this fragment's onClick, which branches on the view id.
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCalculateTarget.setOnClickListener(this);

        // OK stays hidden until a Continue/End card is tapped or a DLS response with a positive
        // target arrives, so it cannot submit an empty choice.
        btnOk.setVisibility(View.GONE);
        // Switching to DLS hides the manual Continue/End panels, because submitDls works out
        // continue versus end from the overs itself. Switching to the other option shows its panel
        // and hides the DLS panel.
        rgDLSOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rbDLS) {
                    isDls = true;
                    layDLS.setVisibility(View.VISIBLE);
                    layVJD.setVisibility(View.GONE);
                    tvVjdInfoMsg2.setVisibility(View.GONE);
                    layEndMain.setVisibility(View.GONE);
                    layContinueMain.setVisibility(View.GONE);
                    // Extra DLS information is read from the app preferences and shown only when
                    // it is non-empty. Otherwise the text view keeps its layout text.
                    String url = SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).getString("key_dls_version_info");
                    if (!AppUtils.isEmptyString(url)) {
                        tvDlsInfoMsg2.setText(url);
                    }

                    // The explanation text depends on which innings the batting record belongs to.
                    if (batMatchDetail.getInning() == 1) {
                        tvDlsInfoMsg.setText(R.string.over_lost_to_msg_inn1);
                    } else {
                        tvDlsInfoMsg.setText(R.string.over_lost_to_msg_inn2);
                    }
                } else if (i == R.id.rbVJDOther) {
                    isDls = false;
                    layVJD.setVisibility(View.VISIBLE);
                    tvVjdInfoMsg2.setVisibility(View.VISIBLE);
                    layDLS.setVisibility(View.GONE);
                }
            }
        });

        // A match that already used DLS keeps DLS and disables the other option, and the reverse
        // holds for the manual method. The same panels are set here directly for the preselected
        // option.
        if (match.getIsDL() == 1) {
            rbVJDOther.setEnabled(false);
            rbDLS.setChecked(true);
            isDls = true;
            layDLS.setVisibility(View.VISIBLE);
            layVJD.setVisibility(View.GONE);
            layEndMain.setVisibility(View.GONE);
            layContinueMain.setVisibility(View.GONE);

            String url = SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).getString("key_dls_version_info");
            if (!AppUtils.isEmptyString(url)) {
                tvDlsInfoMsg2.setText(url);
            }
        } else if (match.getIsVJD() == 1) {
            rbDLS.setEnabled(false);
            rbVJDOther.setChecked(true);
            isDls = false;
            layDLS.setVisibility(View.GONE);
            layVJD.setVisibility(View.VISIBLE);
        }
        // Only afterTextChanged does work. The other two callbacks are required by TextWatcher.
        edtOversLost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the field leaves the previous oversLost and
                // button state in place.
                if (!AppUtils.isEmptyString(edtOversLost.getText().toString())) {
                    // Typing ".3" becomes "0.3" and the cursor moves to the end. setText runs this
                    // watcher again, but "0.3" no longer starts with ".", so the second pass
                    // continues normally without looping.
                    if (edtOversLost.getText().toString().startsWith(".")) {
                        edtOversLost.setText("0" + edtOversLost.getText());
                        edtOversLost.setSelection(edtOversLost.length());
                    }
                    oversLost = edtOversLost.getText().toString();
                    // The overs limit is the revised overs when set, else the match overs. The
                    // same limit is used in fetchDlsScore and submitDls.
                    float totalOvers = AppUtils.oversToFloat(AppUtils.isEmptyString(batMatchDetail.getRevisedOvers()) ? match.getOvers() : batMatchDetail.getRevisedOvers());
                    float verifySumOver = AppUtils.oversToFloat(batMatchDetail.getOversPlayed()) + AppUtils.oversToFloat(oversLost);

                    // In the second innings a server target is always needed, so the calculate
                    // button is shown and OK waits for its answer. In the first innings it is
                    // shown only when the loss exactly uses up the remaining overs. Otherwise OK
                    // is shown, and the revised target is hidden because it would be out of date.
                    if (batMatchDetail.getInning() == 2 || totalOvers == verifySumOver) {
                        btnOk.setVisibility(View.GONE);
                        btnCalculateTarget.setVisibility(View.VISIBLE);
                    } else {
                        btnOk.setVisibility(View.VISIBLE);
                        btnCalculateTarget.setVisibility(View.GONE);
                        tvRevisedTarget.setVisibility(View.GONE);
                    }

                }
            }
        });

        // The returned AlertDialog wraps the inflated layout. No builder buttons are used, because
        // OK and Cancel are part of the layout.
        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment in a transaction committed with commitAllowingStateLoss, so showing it
        // after the activity has saved its state does not throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sends the match id and the overs-lost text to the DLS score service. The response sets
     * revisedTarget and the target text, and shows OK only when the target is positive.
     */
    public final void fetchDlsScore() {
        JsonObject object = new JsonObject();
        object.addProperty("match_id", match.getPkMatchId());
        object.addProperty("over_lost", oversLost);
        Logger2.d("request " + object);

        ApiClient2.call("get_dls_score", NorviRex.apiService.getDlsScore(AppUtils.getUdid(getActivity()), NorviRex.getInstance().getAccessToken(), object), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Once the fragment is detached, the response is dropped, because the views and
                // getString would no longer be usable.
                if (!isAdded()) {
                    return;
                }
                // On an error or missing data the method only logs or returns, so the target text
                // and OK keep their earlier state.
                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse);
                    return;
                }
                JsonObject jsonObject = (JsonObject) baseResponse.getData();
                if (jsonObject == null) {
                    return;
                }
                Logger2.d("jsonObject " + jsonObject.toString());
                try {
                    JSONObject revisedTargetObject = new JSONObject(jsonObject.toString());
                    // optInt yields 0 when "target" is missing or not numeric, which falls into
                    // the error message below.
                    revisedTarget = revisedTargetObject.optInt("target");
                    tvRevisedTarget.setVisibility(View.VISIBLE);

                    if (revisedTarget > 0) {
                        // The displayed overs are the limit minus the overs lost. If the
                        // conversions give 50 and 10, the target is shown for 40 overs.
                        float overs = AppUtils.oversToFloat(AppUtils.isEmptyString(batMatchDetail.getRevisedOvers()) ? match.getOvers() : batMatchDetail.getRevisedOvers());
                        float actualOver = AppUtils.oversToFloat(oversLost);
                        overs = overs - actualOver;
                        String revisedOver = AppUtils.floatToOvers(overs);
                        tvRevisedTarget.setText(getString(R.string.dls_revised_target_is, "" + revisedTarget, revisedOver));
                    } else {
                        tvRevisedTarget.setText(getString(R.string.dls_revised_target_error));
                    }

                    // OK appears only after a response with a positive target has been parsed, so
                    // submitDls sees the freshly set revisedTarget.
                    btnOk.setVisibility(revisedTarget > 0 ? View.VISIBLE : View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Input filter for the overs fields. It tests the field's current text against a pattern built
     * from the two digit counts.
     */
    public class DecimalInputFilter implements InputFilter {

        public Pattern pattern;

        public DecimalInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
            // With the arguments 3 and 1 used in onCreateDialog, the quantifiers become {0,2} and
            // {0,0}.
            String regex = "[0-9]{0," + (digitsBeforeDecimal - 1) + "}+((\\.[0-9]{0," + (digitsAfterDecimal - 1) + "})?)||(\\.)?";
            pattern = Pattern.compile(regex);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Matching is done on dest, the text before the edit. Returning "" drops the new
            // input, and returning null accepts it unchanged.
            Matcher matcher = pattern.matcher(dest);
            if (!matcher.matches()) {
                return "";
            }

            return null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCalculateTarget:
                // The text is copied into oversLost again, so the request uses exactly what was
                // validated even if the watcher skipped an empty state.
                if (validateOversLost()) {
                    oversLost = edtOversLost.getText().toString();
                    fetchDlsScore();
                }
                break;
            case com.norvirex.gcc.R.id.btnCancel:
                AppUtils.hideKeyboard(getActivity(), btnCancel);
                getDialog().dismiss();
                break;
            case com.norvirex.gcc.R.id.btnOk:
                // The host activity must be MatchScoreCardActivity, because the result is
                // delivered through its handleMatchResult.
                MatchScoreCardActivity matchScoreCardActivity = (MatchScoreCardActivity) getActivity();
                // On the DLS path only the overs-lost format is checked here. submitDls checks the
                // range against the overs limit.
                if (isDls) {
                    if (validateOversLost()) {
                        submitDls();
                    }
                } else if (isContinueSelected) {
                    if (currentInning == 1) {
                        if (!validateReducedOvers()) {
                            return;
                        }

                        // Model changes come only after validation, so a rejected entry leaves the
                        // match and score records as they were.
                        match.setIsVJD(1);
                        match.setOverReduce(edtOversCont.getText().toString());
                        resultType = 1;
                        // Both innings' records get the same revised overs, so either record gives
                        // the new limit.
                        batMatchDetail.setRevisedOvers(edtOversCont.getText().toString());
                        bowlMatchDetail.setRevisedOvers(edtOversCont.getText().toString());
                        submitOversReduced();

                    } else {
                        if (!validateRevisedTarget()) {
                            return;
                        }
                        match.setIsVJD(1);
                        resultType = 2;
                        batMatchDetail.setRevisedOvers(edtOversCont.getText().toString());
                        // parseInt cannot fail on empty text here, because validateRevisedTarget
                        // already rejected blank runs.
                        batMatchDetail.setRevisedTarget(Integer.parseInt(edtRunsCont.getText().toString()));
                        bowlMatchDetail.setRevisedOvers(edtOversCont.getText().toString());
                        bowlMatchDetail.setRevisedTarget(Integer.parseInt(edtRunsCont.getText().toString()));
                        submitDlsInSecondInning();

                    }
                    // The three store updates come after the event is logged and before the
                    // activity is told, so the activity works with data that is already saved.
                    NorviRex.getInstance().localStore.updateMatch(match.getPkMatchId(), match.getContentValueForDL());
                    NorviRex.getInstance().localStore.updateMatchDetail(batMatchDetail.getPkMatchDetId(), batMatchDetail.getContentValueForDL());
                    NorviRex.getInstance().localStore.updateMatchDetail(bowlMatchDetail.getPkMatchDetId(), bowlMatchDetail.getContentValueForDL());
                    matchScoreCardActivity.handleMatchResult(resultType, match, batMatchDetail, bowlMatchDetail, selectedMatchDetId, 0);
                    AppUtils.hideKeyboard(getActivity(), view);
                    getDialog().dismiss();
                } else if (isEndSelected) {

                    // Ending the first innings sets the overs and target for the chase (result 3).
                    // Ending the second innings records a tie or a winning side and margin (result
                    // 4).
                    match.setIsVJD(1);
                    int winningRuns = 0;
                    if (currentInning == 1) {


                        if (!validateEndOvers()) {
                            return;
                        }
                        resultType = 3;
                        batMatchDetail.setRevisedOvers(edtOversEnd.getText().toString());
                        batMatchDetail.setRevisedTarget(Integer.parseInt(edtRunsEnd.getText().toString()));
                        bowlMatchDetail.setRevisedOvers(edtOversEnd.getText().toString());
                        bowlMatchDetail.setRevisedTarget(Integer.parseInt(edtRunsEnd.getText().toString()));
                        // In this branch the store is updated before the event is logged, the
                        // opposite of the continue branch.
                        NorviRex.getInstance().localStore.updateMatch(match.getPkMatchId(), match.getContentValueForDL());
                        NorviRex.getInstance().localStore.updateMatchDetail(batMatchDetail.getPkMatchDetId(), batMatchDetail.getContentValueForDL());
                        NorviRex.getInstance().localStore.updateMatchDetail(bowlMatchDetail.getPkMatchDetId(), bowlMatchDetail.getContentValueForDL());
                        submitDlsInFirstInning();
                    } else {
                        if (!validateWinRuns()) {
                            return;
                        }
                        int margineRuns = -1;
                        // With tie ticked, validateWinRuns returns at once, so no team or margin
                        // is needed. winningRuns is sent as -1.
                        if (cbTie.isChecked()) {
                            // A tie: target is one more than the batting side's total
                            margineRuns = (batMatchDetail.getTotalRun() + 1);
                            winningRuns = -1;
                            resultType = 4;
                            batMatchDetail.setRevisedOvers(batMatchDetail.getOversPlayed());
                            bowlMatchDetail.setRevisedOvers(batMatchDetail.getOversPlayed());
                            NorviRex.getInstance().localStore.updateMatch(match.getPkMatchId(), match.getContentValueForDL());
                            batMatchDetail.setRevisedTarget(margineRuns);
                            bowlMatchDetail.setRevisedTarget(margineRuns);
                            NorviRex.getInstance().localStore.updateMatchDetail(batMatchDetail.getPkMatchDetId(), batMatchDetail.getContentValueForDL());
                            NorviRex.getInstance().localStore.updateMatchDetail(bowlMatchDetail.getPkMatchDetId(), bowlMatchDetail.getContentValueForDL());
                        } else {

                            winningRuns = Integer.parseInt(edtRunsWin.getText().toString());
                            // The margin is turned into a target for the record. If the batting
                            // side wins by 20 with 150 on the board, the target is 151 - 20 = 131.
                            // If the bowling side wins by 20, the target is 150 + 20 + 1 = 171.
                            if (selectedMatchDetId == batMatchDetail.getPkMatchDetId()) {
                                margineRuns = ((batMatchDetail.getTotalRun() + 1) - winningRuns);
                            } else if (selectedMatchDetId == bowlMatchDetail.getPkMatchDetId()) {
                                margineRuns = (batMatchDetail.getTotalRun() + winningRuns) + 1;
                            }

                            // A margin that would give a target of zero or less, such as the
                            // batting side winning by 11 with 10 runs, is refused with a toast and
                            // nothing is saved.
                            if (margineRuns <= 0) {
                                AppUtils.showToast(getActivity(), getString(R.string.error_proper_run), 1, true);
                                return;
                            }

                            resultType = 4;
                            batMatchDetail.setRevisedOvers(batMatchDetail.getOversPlayed());
                            bowlMatchDetail.setRevisedOvers(batMatchDetail.getOversPlayed());
                            NorviRex.getInstance().localStore.updateMatch(match.getPkMatchId(), match.getContentValueForDL());
                            batMatchDetail.setRevisedTarget(margineRuns);
                            bowlMatchDetail.setRevisedTarget(margineRuns);
                            NorviRex.getInstance().localStore.updateMatchDetail(batMatchDetail.getPkMatchDetId(), batMatchDetail.getContentValueForDL());
                            NorviRex.getInstance().localStore.updateMatchDetail(bowlMatchDetail.getPkMatchDetId(), bowlMatchDetail.getContentValueForDL());
                        }
                    }
                    AppUtils.hideKeyboard(getActivity(), view);
                    // The keyboard is hidden before dismissing, while the view that was clicked
                    // still has a window.
                    matchScoreCardActivity.handleMatchResult(resultType, match, batMatchDetail, bowlMatchDetail, selectedMatchDetId, winningRuns);
                    getDialog().dismiss();
                }
                break;
        }
    }

    /**
     * Fills the two team cards with names and logos. viewTeam1 shows teamA and viewTeam2 shows
     * teamB, and the click handlers map them to the batting and bowling records.
     */
    public final void setupTeamViews() {
        ImageView imgTeam1, imgTeam2;
        TextView tvName1, tvName2;

        imgTeam1 = viewTeam1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        imgTeam2 = viewTeam2.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        tvName1 = viewTeam1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        tvName2 = viewTeam2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

        tvName1.setText(teamA.getName());
        tvName2.setText(teamB.getName());

        // Logos are loaded from each team's logo URL into the cards' image views. The other
        // arguments are passed through to AppUtils unchanged.
        AppUtils.setImageFromUrl(getActivity(), teamA.getTeamLogoUrl(), imgTeam1
                , false, false, -1, false, null, "m", "team_logo/");

        AppUtils.setImageFromUrl(getActivity(), teamB.getTeamLogoUrl(), imgTeam2
                , false, false, -1, false, null, "m", "team_logo/");
    }

    /**
     * Choosing Continue resets any earlier team selection to -1. In the second innings it also
     * shows the runs field, because a revised target is needed there.
     */
    @OnClick(R.id.viewContinue)
    public void viewContinue(View view) {
        isContinueSelected = true;
        btnOk.setVisibility(View.VISIBLE);
        isEndSelected = false;
        selectCard(view);
        deselectCard(viewEnd);
        layEndMain.setVisibility(View.GONE);
        layContinueMain.setVisibility(View.VISIBLE);
        selectedMatchDetId = -1;
        if (currentInning == 1) {
            tvInfoMsgCont.setText(getString(R.string.dl_first_inning_continue_msg));
            layRunCont.setVisibility(View.GONE);
        } else {
            tvInfoMsgCont.setText(getString(R.string.dl_second_inning_continue_msg));
            layRunCont.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Choosing End shows the first-innings overs/runs inputs or the second-innings winner inputs,
     * depending on currentInning. selectedMatchDetId is left as it was.
     */
    @OnClick(R.id.viewEnd)
    public void viewEnd(View view) {
        isContinueSelected = false;
        btnOk.setVisibility(View.VISIBLE);
        isEndSelected = true;
        selectCard(view);
        deselectCard(viewContinue);
        layEndMain.setVisibility(View.VISIBLE);
        layContinueMain.setVisibility(View.GONE);
        if (currentInning == 1) {
            tvInfoMsgEnd.setText(getString(R.string.dl_first_inning_end_msg));
            layEndSecond.setVisibility(View.GONE);
            layEndFirst.setVisibility(View.VISIBLE);
        } else {
            layEndSecond.setVisibility(View.VISIBLE);
            layEndFirst.setVisibility(View.GONE);
            tvInfoMsgEnd.setText(getString(R.string.title_select_won_team));
        }
    }

    /**
     * Tapping the first team card records the batting side's detail id as the winner. The second
     * card records the bowling side's id.
     */
    @OnClick(R.id.viewTeam1)
    public void viewTeam1(View view) {
        selectedMatchDetId = batMatchDetail.getPkMatchDetId();
        selectCard(view);
        deselectCard(viewTeam2);
    }

    @OnClick(R.id.viewTeam2)
    public void viewTeam2(View view) {
        selectedMatchDetId = bowlMatchDetail.getPkMatchDetId();
        selectCard(view);
        deselectCard(viewTeam1);
    }

    /**
     * Both option cards reuse a layout with an image and a name. The End card reads "end innings"
     * in the first innings and "end match" later.
     */
    public final void setContinueEndCards() {
        ImageView imgContinue = viewContinue.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        ImageView imgEnd = viewEnd.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        TextView tvContinue = viewContinue.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        TextView tvEnd = viewEnd.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

        tvContinue.setText(getString(R.string.opt_continue_inning));
        tvEnd.setText(getString(currentInning == 1 ? R.string.end_innings : R.string.mnu_title_end_match));
        imgContinue.setImageResource(R.drawable.continue_inning);
        imgEnd.setImageResource(currentInning == 1 ? R.drawable.end_inning : R.drawable.stop_match);
    }

    /**
     * Checks the reduced overs in order: blank, invalid format, not above overs played, not above
     * the match overs, then the ball digit. The blank check comes first so parseDouble never sees
     * empty text.
     */
    public final boolean validateReducedOvers() {

        if (AppUtils.isEmptyString(edtOversCont.getText().toString())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_reduse_over_blank), 1, true);
            return false;
        } else if (AppUtils.isInvalidOvers(edtOversCont.getText().toString())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_not_valid), 1, true);
            return false;
        } else if (Double.parseDouble(edtOversCont.getText().toString()) <= Double.parseDouble(batMatchDetail.getOversPlayed())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_reduse_over_not_less), 1, true);
            return false;
        } else if (Double.parseDouble(edtOversCont.getText().toString()) > Double.parseDouble(match.getOvers())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_reduse_over_not_more), 1, true);
            return false;
        } else if (edtOversCont.getText().toString().contains(".")) {
            // An over has six balls, so a ball digit above 5 such as "12.6" is refused. "12."
            // splits into one part, because split drops the trailing empty string, and is refused
            // as invalid.
            String[] arrOvs = edtOversCont.getText().toString().split("\\.");
            if (arrOvs.length > 1 && Integer.parseInt(arrOvs[1]) > 5) {
                AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_round), 1, true);
                return false;
            } else if (arrOvs.length == 1) {
                AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_not_valid), 1, true);
                return false;
            }
        }
        return true;
    }

    /**
     * Same order of checks as validateReducedOvers, plus a target that must exceed the batting
     * total. With 150 scored, 150 is refused and 151 is accepted.
     */
    public final boolean validateRevisedTarget() {

        if (AppUtils.isEmptyString(edtOversCont.getText().toString()) || AppUtils.isEmptyString(edtRunsCont.getText().toString())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_or_run_blank), 1, true);
            return false;
        } else if (AppUtils.isInvalidOvers(edtOversCont.getText().toString())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_not_valid), 1, true);
            return false;
        } else if (Integer.parseInt(edtRunsCont.getText().toString()) <= batMatchDetail.getTotalRun()) {
            AppUtils.showToast(getActivity(), getString(R.string.error_revised_target_not_less), 1, true);
            return false;
        } else if (Double.parseDouble(edtOversCont.getText().toString()) <= Double.parseDouble(batMatchDetail.getOversPlayed())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_revised_over_not_less), 1, true);
            return false;
        } else if (Double.parseDouble(edtOversCont.getText().toString()) > Double.parseDouble(match.getOvers())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_revised_over_not_more), 1, true);
            return false;
        } else if (edtOversCont.getText().toString().contains(".")) {
            String[] arrOvs = edtOversCont.getText().toString().split("\\.");
            if (arrOvs.length > 1 && Integer.parseInt(arrOvs[1]) > 5) {
                AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_round), 1, true);
                return false;
            } else if (arrOvs.length == 1) {
                AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_not_valid), 1, true);
                return false;
            }
        }
        return true;
    }

    /**
     * The end-of-innings overs must be above zero and within the match overs, and the target must
     * be at least 1 run. The ball-digit rule is the same as for reduced overs.
     */
    public final boolean validateEndOvers() {

        if (AppUtils.isEmptyString(edtOversEnd.getText().toString()) || AppUtils.isEmptyString(edtRunsEnd.getText().toString())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_or_run_blank), 1, true);
            return false;
        } else if (AppUtils.isInvalidOvers(edtOversEnd.getText().toString())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_not_valid), 1, true);
            return false;
        } else if (Double.parseDouble(edtOversEnd.getText().toString()) > Double.parseDouble(match.getOvers())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_reduse_over_not_more), 1, true);
            return false;
        } else if (Integer.parseInt(edtRunsEnd.getText().toString()) < 1) {
            AppUtils.showToast(getActivity(), getString(R.string.error_reduce_run_not_more), 1, true);
            return false;
        } else if (Double.parseDouble(edtOversEnd.getText().toString()) <= 0) {
            AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_not_valid), 1, true);
            return false;
        } else if (edtOversEnd.getText().toString().contains(".")) {
            String[] arrOvs = edtOversEnd.getText().toString().split("\\.");
            if (arrOvs.length > 1 && Integer.parseInt(arrOvs[1]) > 5) {
                AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_round), 1, true);
                return false;
            } else if (arrOvs.length == 1) {
                AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_not_valid), 1, true);
                return false;
            }
        }
        return true;
    }

    /**
     * With tie ticked, all other checks are skipped. Otherwise a positive margin and a chosen team
     * are needed, and -1 (none) or 0 (tie) both count as no team.
     */
    public final boolean validateWinRuns() {

        if (cbTie.isChecked()) {
            return true;
        } else if (AppUtils.isEmptyString(edtRunsWin.getText().toString())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_win_run_blank), 1, true);
            return false;
        } else if (Integer.parseInt(edtRunsWin.getText().toString()) < 1) {
            AppUtils.showToast(getActivity(), getString(R.string.error_win_run_blank), 1, true);
            return false;
        } else if (selectedMatchDetId < 1) {
            AppUtils.showToast(getActivity(), getString(R.string.error_win_select_team), 1, true);
            return false;
        }
        return true;
    }

    /**
     * Only blank text and the ball digit are checked here. Whether played plus lost overs fit the
     * limit is decided in submitDls.
     */
    public final boolean validateOversLost() {

        if (AppUtils.isEmptyString(edtOversLost.getText().toString())) {
            AppUtils.showToast(getActivity(), getString(R.string.error_over_lost), 1, true);
            return false;
        } else if (edtOversLost.getText().toString().contains(".")) {
            String[] arrOvs = edtOversLost.getText().toString().split("\\.");
            if (arrOvs.length > 1 && Integer.parseInt(arrOvs[1]) > 5) {
                AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_round), 1, true);
                return false;
            } else if (arrOvs.length == 1) {
                AppUtils.showToast(getActivity(), getString(R.string.error_reduce_over_not_valid), 1, true);
                return false;
            }
        }
        return true;
    }

    /**
     * Logs a first-innings DLS overs reduction as a match event whose JSON holds the overs played
     * and the new limit.
     */
    public final void submitDlsRevisedOver(String revisedOver) {
        JSONObject joDlsData = new JSONObject();
        try {
            joDlsData.put("overs", batMatchDetail.getOversPlayed());
            joDlsData.put("revised_over", revisedOver);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NorviRex.getInstance().localStore.addMatchEvent(match, batMatchDetail, joDlsData.toString(), NorviRex.getInstance().localStore.getEventTypeId("DLS_30_1"));
    }

    /**
     * Logs a second-innings DLS change with the server target read from revisedTarget, so it must
     * run after fetchDlsScore has set it.
     */
    public final void submitDlsRevisedTarget(String revisedOver) {
        JSONObject joDlsData = new JSONObject();
        try {
            joDlsData.put("overs", batMatchDetail.getOversPlayed());
            joDlsData.put("revised_target", revisedTarget);
            joDlsData.put("revised_over", revisedOver);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NorviRex.getInstance().localStore.addMatchEvent(match, batMatchDetail, joDlsData.toString(), NorviRex.getInstance().localStore.getEventTypeId("DLS_30_2"));
    }

    /**
     * Logs a manual overs reduction using the entered overs and the overs played so far.
     */
    public final void submitOversReduced() {
        JSONObject joDlsData = new JSONObject();
        try {
            joDlsData.put("reduce_over", edtOversCont.getText().toString());
            joDlsData.put("current_over", batMatchDetail.getOversPlayed());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        NorviRex.getInstance().localStore.addMatchEvent(match, batMatchDetail, joDlsData.toString(), NorviRex.getInstance().localStore.getEventTypeId("OVERS_REDUCED"));
    }

    /**
     * Logs the manual second-innings revision using the raw text of the runs and overs fields.
     */
    public final void submitDlsInSecondInning() {
        JSONObject joDlsData = new JSONObject();
        try {
            joDlsData.put("current_over", batMatchDetail.getOversPlayed());
            joDlsData.put("revise_target", edtRunsCont.getText().toString());
            joDlsData.put("revise_over", edtOversCont.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        NorviRex.getInstance().localStore.addMatchEvent(match, batMatchDetail, joDlsData.toString(), NorviRex.getInstance().localStore.getEventTypeId("DLS_IN_SECOND_INNING"));
    }

    /**
     * Logs the manual end of the first innings using the raw text of the overs and runs fields.
     */
    public final void submitDlsInFirstInning() {
        JSONObject joDlsData = new JSONObject();
        try {
            joDlsData.put("current_over", batMatchDetail.getOversPlayed());
            joDlsData.put("revise_target", edtRunsEnd.getText().toString());
            joDlsData.put("revise_over", edtOversEnd.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        NorviRex.getInstance().localStore.addMatchEvent(match, batMatchDetail, joDlsData.toString(), NorviRex.getInstance().localStore.getEventTypeId("DLS_IN_FIRST_INNING"));
    }

    /**
     * Marks a card as chosen with the green background, the selection icon and overlay, and a
     * raised elevation. deselectCard reverses each of these.
     */
    public final void selectCard(View view) {
        CardView cardView;
        cardView = (CardView) view;
        cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_background_color));
        view.findViewById(R.id.imgSelected).setVisibility(View.VISIBLE);
        view.findViewById(R.id.cvSelectedBackground).setVisibility(View.VISIBLE);
        cardView.setCardElevation(10);
    }

    public final void deselectCard(View view) {
        CardView cardView = (CardView) view;
        cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_color));
        view.findViewById(R.id.imgSelected).setVisibility(View.GONE);
        view.findViewById(R.id.cvSelectedBackground).setVisibility(View.GONE);
        cardView.setCardElevation(4);
    }

    /**
     * Decides between continuing and ending from the overs. If played plus lost overs pass the
     * limit, it refuses. If they fall short, the innings continues with a shorter limit. If they
     * equal the limit, the innings or match ends.
     */
    public final void submitDls() {
        Button btn = btnOk;
        AppUtils.hideKeyboard(getActivity(), btn);
        MatchScoreCardActivity matchScoreCardActivity = (MatchScoreCardActivity) getActivity();
        // If the conversions give a limit of 50 with 30 played and 10 lost, the sum of 40 is below
        // 50, so the innings continues. With 40 lost the sum equals 50 and the end path is taken.
        float oversRequired = AppUtils.oversToFloat(AppUtils.isEmptyString(batMatchDetail.getRevisedOvers()) ? match.getOvers() : batMatchDetail.getRevisedOvers());
        float verifySumOver = AppUtils.oversToFloat(batMatchDetail.getOversPlayed()) + AppUtils.oversToFloat(oversLost);
        if (verifySumOver > oversRequired) {
            AppUtils.showToast(getActivity(), getString(R.string.error_over_lost_not_morethen), 1, true);
            return;
        } else if (verifySumOver < oversRequired) {
            isContinueSelected = true;
            isEndSelected = false;
        } else {
            isEndSelected = true;
            isContinueSelected = false;
        }

        // The new limit is the old limit minus the overs lost. In the example above it is 50 - 10
        // = 40, on both paths.
        String revisedOver = AppUtils.floatToOvers(oversRequired - AppUtils.oversToFloat(oversLost));

        if (isContinueSelected) {
            batMatchDetail.setRevisedOvers(revisedOver);
            bowlMatchDetail.setRevisedOvers(revisedOver);
            // Setting isDL before the store update saves the flag, so the next opening of this
            // dialog locks to DLS.
            match.setIsDL(1);
            if (currentInning == 1) {
                resultType = 1;
                match.setOverReduce(revisedOver);
                submitDlsRevisedOver(revisedOver);
            } else {
                resultType = 2;
                batMatchDetail.setRevisedTarget(revisedTarget);
                bowlMatchDetail.setRevisedTarget(revisedTarget);
                submitDlsRevisedTarget(revisedOver);
            }

            NorviRex.getInstance().localStore.updateMatch(match.getPkMatchId(), match.getContentValueForDL());
            NorviRex.getInstance().localStore.updateMatchDetail(batMatchDetail.getPkMatchDetId(), batMatchDetail.getContentValueForDL());
            NorviRex.getInstance().localStore.updateMatchDetail(bowlMatchDetail.getPkMatchDetId(), bowlMatchDetail.getContentValueForDL());

            // A DLS row records the score, wickets, overs played and overs lost at the
            // interruption. It is inserted on both the continue and end paths.
            MatchDLS matchDLS = new MatchDLS(match.getPkMatchId(), batMatchDetail.getFkTeamId(), batMatchDetail.getInning(), batMatchDetail.getTotalRun(), batMatchDetail.getTotalWicket(), batMatchDetail.getOversPlayed(), oversLost);


            NorviRex.getInstance().localStore.bulkInsert(MatchDlsKeys.TABLE, new ContentValues[]{matchDLS.getContentValues()});
            matchScoreCardActivity.handleMatchResult(resultType, match, batMatchDetail, bowlMatchDetail, selectedMatchDetId, 0);
            getDialog().dismiss();

        } else if (isEndSelected) {
            int winningRuns = 0;
            match.setIsDL(1);
            batMatchDetail.setRevisedOvers(revisedOver);
            bowlMatchDetail.setRevisedOvers(revisedOver);
            batMatchDetail.setRevisedTarget(revisedTarget);
            bowlMatchDetail.setRevisedTarget(revisedTarget);

            NorviRex.getInstance().localStore.updateMatch(match.getPkMatchId(), match.getContentValueForDL());
            NorviRex.getInstance().localStore.updateMatchDetail(batMatchDetail.getPkMatchDetId(), batMatchDetail.getContentValueForDL());
            NorviRex.getInstance().localStore.updateMatchDetail(bowlMatchDetail.getPkMatchDetId(), bowlMatchDetail.getContentValueForDL());
            MatchDLS matchDLS = new MatchDLS(match.getPkMatchId(), batMatchDetail.getFkTeamId(), batMatchDetail.getInning(), batMatchDetail.getTotalRun(), batMatchDetail.getTotalWicket(), batMatchDetail.getOversPlayed(), oversLost);

            NorviRex.getInstance().localStore.bulkInsert(MatchDlsKeys.TABLE, new ContentValues[]{matchDLS.getContentValues()});

            // Ending the first innings gives result 3 with the server target. Ending the second
            // innings turns the target into a winner and margin below.
            if (currentInning == 1) {
                resultType = 3;
            } else {
                // The result is derived from the server target. A target of the batting total
                // plus one means a tie: winningRuns becomes -1 and the target stays at
                // total + 1.
                if (revisedTarget == batMatchDetail.getTotalRun() + 1) {
                    // A tie is passed on as -1
                    winningRuns = -1;
                    resultType = 4;
                } else if (batMatchDetail.getTotalRun() >= revisedTarget) {
                    winningRuns = (batMatchDetail.getTotalRun() + 1) - revisedTarget;
                    selectedMatchDetId = batMatchDetail.getPkMatchDetId();
                    resultType = 4;
                } else {
                    // With 150 scored and a target of 171, the bowling side wins by 171 - 150 - 1
                    // = 20, matching the 150 + 20 + 1 target built in onClick.
                    winningRuns = revisedTarget - batMatchDetail.getTotalRun();
                    winningRuns = winningRuns - 1;
                    selectedMatchDetId = bowlMatchDetail.getPkMatchDetId();
                    resultType = 4;
                }
            }

            matchScoreCardActivity.handleMatchResult(resultType, match, batMatchDetail, bowlMatchDetail, selectedMatchDetId, winningRuns);
            getDialog().dismiss();

        }
    }
}

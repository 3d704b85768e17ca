/*
 * Shows a dialog for recording the runs of one delivery extra (leg bye, bye, no-ball, wide, or a
 * five-or-seven run) and hands the entered value to the hosting MatchScoreCardActivity.
 * newInstance packs the run type, keeper name, match and score into arguments, onCreate reads them
 * back, and onCreateView configures the shared layout per run type and wires listeners that keep
 * the run field, the bye/leg-bye/from-bat radios and the boundary box consistent. The run field is
 * the single source of the value: a run list, text watchers, the keyboard listener and
 * setKeeperPlayer all write to it, and the Done handler reads it once before calling
 * openWagonWheel and dismissing.
 */
package app.media;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CheckBox;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.scorecard.MatchScoreCardActivity;
import com.norvirex.norvirex.search.RunSelectionAdapter;
import com.norvirex.gcc.R;

import app.util.AppConstants;
import app.util.SharedPrefs;
import app.util.AppUtils;
import app.logging.core.Logger2;

import java.util.ArrayList;

/**
 * The host context is cast to MatchScoreCardActivity by the Done, keeper and settings handlers, so
 * the dialog must be attached to that activity.
 */
public class RunInputDialog extends DialogFragment {
    public String runType;
    public RecyclerView runsList;
    public TextView runTypeView;
    public TextView titleView;
    public TextView runView;
    public TextView fiveOrSevenMsgView;
    public EditText runEdit;
    public Button doneButton;
    public Button cancelButton;
    public RadioButton legByeRadio;
    public RadioGroup byeGroup;
    public RadioButton byeRadio;
    public RadioButton fromBatRadio;
    public CheckBox boundaryCheck;
    public TextView changeKeeperView;
    public TextView keeperNameView;
    public ImageView wicketKeeperIcon;
    public ImageView settingsIcon;
    public String keeperName;
    public TextView plusView;

    /**
     * Filled from the arguments in onCreate and passed to AppUtils.hasMatchRules when choosing the
     * default extra run for no-balls and wides.
     */
    public MatchScore matchScore;
    /**
     * Captured in onAttach; later used both as a Context for keyboard and preferences calls and as
     * the activity that receives the result.
     */
    public Context context;
    public Match match;
    public boolean hasPendingSelection = false;

    /**
     * The argument keys written here must match the ones read in onCreate; onCreateView calls
     * runType.equals without a null check, so the dialog is expected to be created through this
     * factory rather than the bare constructor.
     */
    public static RunInputDialog newInstance(String runType, String keeperName, Match match, MatchScore batMatchDetail) {
        RunInputDialog f = new RunInputDialog();
        Bundle args = new Bundle();
        args.putString("run_type", runType);
        args.putString("extra_keeper_name", keeperName);
        args.putParcelable("match", match);
        args.putParcelable("bat_match_detail", batMatchDetail);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(@NonNull Context context1) {
        super.onAttach(context1);
        this.context = context1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a dialog window without a title bar, using the app's DialogStyle theme.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
        if (getArguments() != null) {
            runType = getArguments().getString("run_type");
            keeperName = getArguments().getString("extra_keeper_name");
            match = getArguments().getParcelable("match");
            matchScore = getArguments().getParcelable("bat_match_detail");
        }
    }

    /**
     * Backing list for the run selector; setupRunOptions and setupSingleRun append to it before
     * creating the adapter over it.
     */
    public ArrayList<String> runOptions = new ArrayList<>();
    /**
     * Only created in setupRunOptions or setupSingleRun, so it stays null for the five-or-seven
     * mode and anything that reads it needs one of those to have run.
     */
    public RunSelectionAdapter runAdapter;

    @Override
    public View onCreateView(
            @NonNull android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.raw_dialog_fragment_common_outlike_legbye, container, false);
        titleView = view.findViewById(R.id.tvTitle);
        runTypeView = view.findViewById(R.id.tvRunType);
        runView = view.findViewById(R.id.tvRun);
        fiveOrSevenMsgView = view.findViewById(R.id.tvFiveOrSevenRunMsg);
        keeperNameView = view.findViewById(R.id.tvKeeperName);
        runEdit = view.findViewById(R.id.etRun);
        byeRadio = view.findViewById(R.id.cbBye);
        legByeRadio = view.findViewById(R.id.cbLegBye);
        fromBatRadio = view.findViewById(R.id.cbFromBat);
        byeGroup = view.findViewById(R.id.layBye);
        boundaryCheck = view.findViewById(R.id.cbBoundary);
        runsList = view.findViewById(R.id.recyclerviewRuns);
        changeKeeperView = view.findViewById(R.id.tvChangeKeeper);
        plusView = view.findViewById(R.id.tvPlus);
        wicketKeeperIcon = view.findViewById(R.id.ivWK);
        settingsIcon = view.findViewById(R.id.ivSettings);
        // Registered before the per-type setup so the keyboard-open behaviour applies to every run
        // type.
        registerKeyboardListener();

        // Leg-bye mode: the run list offers 1 to 4 plus "+", and the free-text field stays hidden
        // until "+" is picked.
        if (runType.equals("run_type_LBW")) {
            // Apply layout params
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1.0f
                    );

            runsList.setLayoutParams(params);

            runTypeView.setText(R.string.runs);
            runView.setText("");
            titleView.setText(getString(R.string.tv_leg_bye));
            runEdit.setText("");
            runEdit.setVisibility(View.GONE);
            runEdit.setSelectAllOnFocus(true);
            // Selects the first option and copies it into the run field, so a leg bye starts with
            // a value rather than empty.
            setupRunOptions();
            runEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // For a leg bye both 4 and 6 show and tick the boundary box; any other
                    // non-zero value hides and unticks it, and 0 leaves it as it was. Example:
                    // choosing "4" from the list writes "4" to the field, which makes the box
                    // visible and ticked.
                    if (!AppUtils.isEmptyString(runEdit.getText().toString())) {
                        int leg = Integer.parseInt(runEdit.getText().toString());
                        if (leg != 0) {
                            if (leg == 4 || leg == 6) {
                                boundaryCheck.setVisibility(View.VISIBLE);
                                boundaryCheck.setChecked(true);
                            } else {
                                boundaryCheck.setVisibility(View.GONE);
                                boundaryCheck.setChecked(false);
                            }
                        }
                    }
                }
            });
        } else if (runType.equals("run_type_BYE")) {
            // Apply layout params
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1.0f
                    );

            runsList.setLayoutParams(params);
            runTypeView.setText(R.string.runs);
            runView.setText("");
            titleView.setText(getString(R.string.btn_bye));
            runEdit.setText("");
            runEdit.setVisibility(View.GONE);
            setupRunOptions();
            keeperNameView.setVisibility(View.VISIBLE);
            wicketKeeperIcon.setVisibility(View.VISIBLE);
            changeKeeperView.setVisibility(View.VISIBLE);

            // With no keeper known yet the link reads as "set keeper"; setKeeperPlayer later
            // switches it to the change label once a name is supplied.
            if (AppUtils.isEmptyString(keeperName)) {
                changeKeeperView.setText(R.string.set_keeper);
            }

            keeperNameView.setText(AppUtils.isEmptyString(keeperName) ? "" : keeperName);
            runEdit.setSelectAllOnFocus(true);

            runEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Unlike leg byes, only 4 counts as a boundary for byes here; 6 hides and
                    // unticks the box.
                    if (!AppUtils.isEmptyString(runEdit.getText().toString())) {
                        int bye = Integer.parseInt(runEdit.getText().toString());
                        if (bye != 0) {
                            if (bye == 4) {
                                boundaryCheck.setVisibility(View.VISIBLE);
                                boundaryCheck.setChecked(true);
                            } else {
                                boundaryCheck.setVisibility(View.GONE);
                                boundaryCheck.setChecked(false);
                            }
                        }
                    }
                }
            });
        } else if (runType.equals("run_type_NB")) {
            // The settings shortcut is hidden during a super over (getIsSuperOver() == 1) and
            // shown otherwise.
            settingsIcon.setVisibility((match.getIsSuperOver() != 1) ? View.VISIBLE : View.GONE);
            runTypeView.setText(getString(R.string.nb_run));
            titleView.setText(getString(R.string.title_nb));
            // For a no-ball the field holds the extra runs off the bat or byes, added on top of
            // the fixed no-ball penalty, so it starts at 0.
            runEdit.setText("0");
            plusView.setVisibility(View.VISIBLE);

            // The penalty falls back to 1 only when the match has rules and
            // AppUtils.isFixedNoBallRun reports a fixed value; in both other cases it is read from
            // the per-match preference key "pref_no_ball_runs-" plus the match id.
            int defaultRun = 1;
            if (!AppUtils.hasMatchRules(match, matchScore)) {
                defaultRun = SharedPrefs.getInstance(context, AppConstants.PREF_NAME).getInteger("pref_no_ball_runs-" + match.getPkMatchId());
            } else if (!AppUtils.isFixedNoBallRun(match.getPkMatchId())) {
                defaultRun = SharedPrefs.getInstance(context, AppConstants.PREF_NAME).getInteger("pref_no_ball_runs-" + match.getPkMatchId());
            }

            // The run list here shows just the penalty value as a single, already selected option.
            setupSingleRun(defaultRun);
            runView.setText(" = " + defaultRun);
            // Copied into an effectively final local so the anonymous watcher below can capture
            // it.
            int finalDefaultRun = defaultRun;
            runEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // The label shows penalty plus extra runs: with a penalty of 1 and "2" typed
                    // it reads " = 3", and an emptied field falls back to " = 1". A non-zero value
                    // reveals the bye/leg-bye/from-bat choice; 0 hides it and clears all three
                    // radios together with the boundary box.
                    if (!AppUtils.isEmptyString(runEdit.getText().toString())) {
                        int nb = Integer.parseInt(runEdit.getText().toString());
                        if (nb != 0) {
                            byeGroup.setVisibility(View.VISIBLE);
                            // No-ball boundaries accept both 4 and 6.
                            if (nb == 4 || nb == 6) {
                                boundaryCheck.setVisibility(View.VISIBLE);
                                boundaryCheck.setChecked(true);
                            } else {
                                boundaryCheck.setVisibility(View.GONE);
                                boundaryCheck.setChecked(false);

                            }
                        } else {
                            boundaryCheck.setVisibility(View.GONE);
                            boundaryCheck.setChecked(false);
                            byeGroup.setVisibility(View.GONE);
                            byeGroup.clearCheck();
                            legByeRadio.setChecked(false);
                            byeRadio.setChecked(false);
                            fromBatRadio.setChecked(false);
                        }

                        runView.setText(" = " + (nb + finalDefaultRun));
                    } else {
                        runView.setText(" = " + finalDefaultRun);
                        legByeRadio.setChecked(false);
                        byeRadio.setChecked(false);
                        fromBatRadio.setChecked(false);
                    }
                }
            });

        } else if (runType.equals("run_type_WIDE ")) {
            settingsIcon.setVisibility((match.getIsSuperOver() == 1) ? View.GONE : View.VISIBLE);
            runTypeView.setText(getString(R.string.wd_run));
            titleView.setText(getString(R.string.title_wide));
            boundaryCheck.setVisibility(View.GONE);
            plusView.setVisibility(View.VISIBLE);
            boundaryCheck.setChecked(false);
            runEdit.setText("0");
            int defaultRun = 1;

            // Same default rule as the no-ball: 1 only when the match has rules and the wide run
            // is fixed, otherwise the per-match "pref_wide_ball_runs-" preference.
            if (!AppUtils.hasMatchRules(match, matchScore)) {
                defaultRun = SharedPrefs.getInstance(context, AppConstants.PREF_NAME).getInteger("pref_wide_ball_runs-" + match.getPkMatchId());
            } else if (!AppUtils.isFixedWideRun(match.getPkMatchId())) {
                defaultRun = SharedPrefs.getInstance(context, AppConstants.PREF_NAME).getInteger("pref_wide_ball_runs-" + match.getPkMatchId());
            }

            runView.setText(" = " + defaultRun);
            setupSingleRun(defaultRun);
            int finalDefaultRun1 = defaultRun;
            runEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only 4 counts as a boundary for wides. The label adds the typed value to the
                    // wide penalty, so with a penalty of 1 and "4" typed it shows " = 5" and ticks
                    // the box.
                    if (!AppUtils.isEmptyString(runEdit.getText().toString())) {
                        int boundary = Integer.parseInt(runEdit.getText().toString());
                        if (boundary != 0) {
                            if (boundary == 4) {
                                boundaryCheck.setVisibility(View.VISIBLE);
                                boundaryCheck.setChecked(true);
                            } else {
                                boundaryCheck.setVisibility(View.GONE);
                                boundaryCheck.setChecked(false);
                            }
                        }

                        runView.setText(" = " + (boundary + finalDefaultRun1));
                    } else {
                        runView.setText(" = " + finalDefaultRun1);
                    }
                }
            });

        } else if (runType.equals("run_type_FIVEORSEVEN")) {

            // Five-or-seven mode shows an explanatory message instead of a run label and sets up
            // no run list, so the field keeps whatever the layout gives it and runAdapter stays
            // null.
            runTypeView.setText("");
            titleView.setText(R.string.tv_fiveorseven_more);
            fiveOrSevenMsgView.setVisibility(View.VISIBLE);
            fiveOrSevenMsgView.setText(getString(R.string.five_seven_info_msg));
        }

        // Each of the three radios refuses to be checked while the run field is empty or not
        // positive: it shows the non-zero-runs message, unchecks itself and moves focus and the
        // keyboard to the field.
        byeRadio.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                if (runEdit.getText().toString().equalsIgnoreCase("") || Integer.parseInt(runEdit.getText().toString()) <= 0) {
                    AppUtils.showToast(getActivity(), getActivity().getString(R.string.bye_run_non_zero), Toast.LENGTH_LONG, false);
                    byeRadio.setChecked(false);
                    runEdit.requestFocus();
                    AppUtils.showKeyboard(getActivity(), runEdit);
                }
            }
        });

        legByeRadio.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                if (runEdit.getText().toString().equalsIgnoreCase("") || Integer.parseInt(runEdit.getText().toString()) <= 0) {
                    AppUtils.showToast(getActivity(), getActivity().getString(R.string.bye_run_non_zero), Toast.LENGTH_LONG, false);
                    legByeRadio.setChecked(false);
                    runEdit.requestFocus();
                    AppUtils.showKeyboard(getActivity(), runEdit);
                }
            }
        });

        fromBatRadio.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                if (runEdit.getText().toString().equalsIgnoreCase("") || Integer.parseInt(runEdit.getText().toString()) <= 0) {
                    AppUtils.showToast(getActivity(), getActivity().getString(R.string.bye_run_non_zero), Toast.LENGTH_LONG, false);
                    fromBatRadio.setChecked(false);
                    runEdit.requestFocus();
                    AppUtils.showKeyboard(getActivity(), runEdit);
                }
            }
        });

        // The box may only stay ticked when the field holds 4 or 6. The warning is shown only
        // while the box is visible, so unticking a hidden box from code stays silent.
        boundaryCheck.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                if (runEdit.getText().toString().equalsIgnoreCase("") || (Integer.parseInt(runEdit.getText().toString()) != 4 && Integer.parseInt(runEdit.getText().toString()) != 6)) {
                    if (boundaryCheck.getVisibility() == View.VISIBLE) {
                        AppUtils.showToast(getActivity(), getActivity().getString(R.string.no_ball_boundary_check), Toast.LENGTH_LONG, false);
                    }
                    boundaryCheck.setChecked(false);
                    runEdit.requestFocus();
                    AppUtils.showKeyboard(getActivity(), runEdit);
                } else {
                    boundaryCheck.setChecked(true);
                }
            }
        });

        cancelButton = view.findViewById(R.id.btnCancel);
        // Cancel closes without reporting anything to the host activity.
        cancelButton.setOnClickListener((v) -> {
            AppUtils.hideKeyboard(context, v);
            getDialog().dismiss();
        });

        doneButton = view.findViewById(R.id.btnDone);
        // The keyboard is hidden first; an empty field counts as 0 runs. Each run-type branch
        // validates, calls openWagonWheel once, and falls through to dismissDialog; a return after
        // a validation toast keeps the dialog open for correction.
        doneButton.setOnClickListener((v) -> {
            AppUtils.hideKeyboard(context, v);
            int run_point = runEdit.getText().toString().equalsIgnoreCase("") ? 0 : Integer.parseInt(runEdit.getText().toString());
            if (runType.equals("run_type_NB")) {
                // A no-ball with extra runs must say where they came from, so at least one of bye,
                // leg bye or from bat has to be checked.
                if (run_point > 0) {
                    if (!byeRadio.isChecked() && !legByeRadio.isChecked() && !fromBatRadio.isChecked()) {
                        AppUtils.showToast(getActivity(), getActivity().getString(R.string.error_bye_legbye_frombat), Toast.LENGTH_LONG, false);
                        return;
                    }
                }

                if (byeRadio.isChecked() && run_point == 0) {
                    AppUtils.showToast(getActivity(), getActivity().getString(R.string.bye_run_non_zero), Toast.LENGTH_LONG, false);
                    return;
                }

                // The boundary flag is passed only when the box is ticked and the value really is
                // 4 or 6. Example: a no-ball with 4 from the bat and the box ticked calls
                // openWagonWheel(runType, "4", false, false, true).
                if (boundaryCheck.isChecked() && (run_point == 4 || run_point == 6)) {
                    ((MatchScoreCardActivity) context).openWagonWheel(runType, String.valueOf(run_point), byeRadio.isChecked(), legByeRadio.isChecked(), true);
                } else {
                    ((MatchScoreCardActivity) context).openWagonWheel(runType, String.valueOf(run_point), byeRadio.isChecked(), legByeRadio.isChecked(), false);
                }
            } else if (runType.equals("run_type_WIDE ")) {
                // For a wide the first boolean argument is true whenever extra runs were entered
                // (run_point > 0), and the boundary flag requires the box ticked with exactly 4.
                if (boundaryCheck.isChecked() && run_point == 4) {
                    ((MatchScoreCardActivity) context).openWagonWheel(runType, String.valueOf(run_point), true, false, true);
                } else {
                    ((MatchScoreCardActivity) context).openWagonWheel(runType, String.valueOf(run_point), run_point > 0, false, false);
                }
            } else if (runType.equals("run_type_BYE") || runType.equals("run_type_LBW")) {
                // Byes and leg byes must carry at least one run; the two run types are sent with
                // the same flag pattern and differ only in runType.
                if (run_point == 0) {
                    AppUtils.showToast(getActivity(), getActivity().getString(R.string.bye_run_non_zero), Toast.LENGTH_LONG, false);
                    return;
                }

                if (boundaryCheck.isChecked() && (run_point == 4 || run_point == 6)) {
                    ((MatchScoreCardActivity) context).openWagonWheel(runType, String.valueOf(run_point), false, false, true);
                } else {
                    ((MatchScoreCardActivity) context).openWagonWheel(runType, String.valueOf(run_point), false, false, false);
                }
            } else {

                // Any other run type, including five-or-seven, also rejects 0 but shows the
                // general enter-runs message instead.
                if (run_point == 0) {
                    AppUtils.showToast(getActivity(), getActivity().getString(R.string.error_enter_run), Toast.LENGTH_LONG, false);
                    return;
                }

                if (boundaryCheck.isChecked() && (run_point == 4 || run_point == 6)) {
                    ((MatchScoreCardActivity) context).openWagonWheel(runType, String.valueOf(run_point), false, false, true);
                } else {
                    ((MatchScoreCardActivity) context).openWagonWheel(runType, String.valueOf(run_point), false, false, false);
                }
            }

            dismissDialog();
        });

        // Added after the per-type watchers, so it runs after them on each change. An emptied
        // field hides the bye choice and boundary box and clears every radio and the box. For a
        // no-ball with any non-empty value it ticks the boundary box, and the boundary listener
        // then unticks it again unless the value is 4 or 6.
        runEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (runType.equals("run_type_NB") && !runEdit.getText().toString().equalsIgnoreCase("")
                        && (Integer.parseInt(runEdit.getText().toString()) != 4 || Integer.parseInt(runEdit.getText().toString()) != 6)) {
                    boundaryCheck.setChecked(true);
                } else if (AppUtils.isEmptyString(runEdit.getText().toString())) {
                    byeGroup.setVisibility(View.GONE);
                    byeGroup.clearCheck();
                    legByeRadio.setChecked(false);
                    byeRadio.setChecked(false);
                    fromBatRadio.setChecked(false);
                    boundaryCheck.setVisibility(View.GONE);
                    boundaryCheck.setChecked(false);
                }
            }
        });

        // Opens the host's keeper picker while this dialog stays open; setKeeperPlayer updates the
        // shown keeper afterwards.
        changeKeeperView.setOnClickListener(v -> ((MatchScoreCardActivity) context).openChangeKeeperScreen());

        // Dismisses after opening the match settings for the current run type, so the dialog does
        // not stay on top of them.
        settingsIcon.setOnClickListener(v -> {
            ((MatchScoreCardActivity) context).openMatchSettings(runType);
            getDialog().dismiss();
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener is attached to the activity's content view, which outlives this dialog's
        // views, so it must be removed here; otherwise it would keep firing and touching runEdit
        // after the view is gone.
        if (keyboardRootView != null && keyboardListener != null) {
            keyboardRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        keyboardListener = null;
        keyboardRootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Uses getDialog(), so it is only meaningful while the dialog exists, that is between
     * onCreateView and onDestroyView.
     */
    public void dismissDialog() {
        getDialog().dismiss();
    }

    /**
     * Adds the fragment through a transaction instead of the base show; the call to commitAllowingStateLoss finishes
     * the transaction.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // The transaction adds no back-stack entry, and because state loss is allowed the dialog
        // can be added even after the host has saved its state, at the cost of not being restored
        // with it.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the chosen keeper and reapplies the current run selection to the field: if "+"
     * (position 4) is selected the free-entry field is shown and emptied, otherwise it gets the
     * selected option again. It reads runAdapter and keeperNameView, so it needs the bye or
     * leg-bye setup from onCreateView to have run.
     */
    public void setKeeperPlayer(Player player) {
        Logger2.log("name " + player.getName() + " player name " + player.getPlayerName());
        keeperName = player.getName();
        keeperNameView.setText(keeperName);
        if (runAdapter.selectedPosition == 4) {
            runEdit.setVisibility(View.VISIBLE);
            runEdit.setText("");
        } else {
            runEdit.setText(runAdapter.selectedRun);
        }
        // The link text follows the name: empty keeps the set-keeper label, anything else switches
        // to the change label.
        if (AppUtils.isEmptyString(keeperName)) {
            changeKeeperView.setText(R.string.set_keeper);
        } else {
            changeKeeperView.setText(R.string.change_link);
        }
    }

    /**
     * Tracks the last seen keyboard state so the field is cleared only on the closed-to-open
     * transition, not on every layout pass while the keyboard stays up.
     */
    public boolean keyboardVisible = false;
    private View keyboardRootView;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    // Clears the run input once when the soft keyboard opens
    public void registerKeyboardListener() {
        try {
            // Keyboard visibility is inferred from the activity's content view: when the window
            // root is more than 100 pixels taller than the content, the keyboard is taken to be
            // open.
            View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            keyboardRootView = rootView;
            keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (rootView.getRootView().getHeight() - rootView.getHeight() > 100) {
                        if (!keyboardVisible) {
                            keyboardVisible = true;
                            // Clearing the field here fires the text watchers, which reset the
                            // labels, radios and boundary box as for an empty value.
                            runEdit.setText("");
                        }
                    } else {
                        if (keyboardVisible) {
                            keyboardVisible = false;
                        }
                    }
                }
            };
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the five-option run list used by byes and leg byes: positions 0 to 3 are the fixed
     * runs "1" to "4", and position 4 is "+", which opens the free-entry field. Because it only
     * appends to runOptions, the list holds exactly five options only when it starts empty.
     */
    public final void setupRunOptions() {
        // Make the RecyclerView visible and add options 1-4 and "+"
        runsList.setVisibility(View.VISIBLE);
        runOptions.add("1");
        runOptions.add("2");
        runOptions.add("3");
        runOptions.add("4");
        runOptions.add("+");

        runAdapter = new RunSelectionAdapter(getActivity(), R.layout.raw_select_run, runOptions);
        runsList.setAdapter(runAdapter);
        runsList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's selection is updated first, since the branches below read
                // selectedRun or rely on the new position.
                runAdapter.toggleSelection(position);

                // Picking "+" scrolls it into view and shows an empty field for a custom value;
                // picking a fixed run hides the field and writes that run into it, so the Done
                // handler always reads the value from the same place.
                if (position == 4) {
                    runsList.smoothScrollToPosition(4);
                    runEdit.setVisibility(View.VISIBLE);
                    runEdit.setText("");
                } else {
                    runEdit.setVisibility(View.GONE);
                    runEdit.setText(runAdapter.selectedRun);
                }
            }
        });

        // Set default selection at 0
        runAdapter.toggleSelection(0);
        runEdit.setVisibility(View.GONE);
        // Writing the default selection into the field triggers the type's watcher, so boundary
        // state is correct from the start.
        runEdit.setText(runAdapter.selectedRun);
    }

    /**
     * Shows the no-ball or wide penalty as a single preselected option; clicks are not wired, so
     * the list here only displays the value while the extra runs are typed in the field.
     */
    public final void setupSingleRun(int runPoint) {
        runsList.setVisibility(View.VISIBLE);
        runOptions.add(String.valueOf(runPoint));
        runAdapter = new RunSelectionAdapter(getActivity(), R.layout.raw_select_run, runOptions);
        runsList.setAdapter(runAdapter);
        runAdapter.toggleSelection(0);
    }

}
